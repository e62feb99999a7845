package app.bytes;

/**
 * Utility methods related to byte arrays.
 */
public enum ByteArrayUtils {
    ; // Don't use me like that.

    /**
     * Throws an exception if the given array is not large enough to hold an element at the given
     * index.
     *
     * @param array the array in question
     * @param at location from when the check is done
     */
    public static void checkIndex(byte[] array, int at) {
        if ((at < 0) || (at >= array.length)) {
            throw new ArrayIndexOutOfBoundsException(at);
        }
    }

    /**
     * Reads a 32 bit int in little-endian form from the given array at the given offset.
     *
     * @param array the array to read from
     * @param offset offset in <code>byte</code>s into <code>array</code> to read at
     * @return the read value
     */
    public static int readIntLe(byte[] array, int offset) {
        return ((array[offset] & 0xff)) |
                ((array[offset + 1] & 0xff) << 8) |
                ((array[offset + 2] & 0xff) << 16) |
                ((array[offset + 3] & 0xff) << 24);
    }

    /**
     * Checks that the given range is within the size of the given array, throwing an
     * appropriate exception if not.
     *
     * @param array the in-question array
     * @param offset first offset into <code>array</code> of the range
     * @param length length of the range in <code>byte</code>s
     * @throws IllegalArgumentException if <code>length < 0</code>
     * @throws NullPointerException if <code>array == null</code> and <code>length > 0</code>
     * @throws ArrayIndexOutOfBoundsException if the range does not lie within <code>array</code>
     */
    public static void checkRange(byte[] array, int offset, int length) {
        checkLength(length);
        if (length > 0) {
            checkIndex(array, offset); // Checks for <code>null</code> too.
            checkIndex(array, offset + length - 1);
        }
    }

    /**
     * Checks the length of a requested copy against the usual validity criteria: throws if length
     * is negative.
     *
     * @param length length of the thing in question
     */
    public static void checkLength(int length) {
        if (length < 0) {
            throw new IllegalArgumentException("lengths must be >= 0");
        }
    }
}
