package app.codec;

/**
 * Base class for codecs.
 */
public abstract class CodecBase {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
