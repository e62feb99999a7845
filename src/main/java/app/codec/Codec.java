package app.codec;

/**
 * Base class for codecs.
 */
public abstract class Codec {
    /**
     * Factory for instances of codec implementations.
     */
    interface Factory {
        /**
         * Creates a new instance of the defined implementation of {@link Codec}.
         *
         * @param quality quality setting for the created instance
         * @return the newly-allocated instance
         */
        Codec create(int quality);
    }
}
