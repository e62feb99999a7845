package app.codec;

/**
 * Base class for anything that implements some sort of data transformation.
 */
public abstract class Transformer {
    /**
     * Processes the given data.
     *
     * @param in input buffer
     * @param offset offset to the next un-processed input
     * @param inLength maximum number of <code>byte</code>s to read from <code>in</code>
     * @param mode processing mode
     * @return result of the processing
     */
    public abstract int process(byte[] in, int offset, int inLength, int mode);

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
