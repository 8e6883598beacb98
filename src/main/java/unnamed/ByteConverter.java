package unnamed;

/**
 * Converts between the device's little-endian numbers and Java's.
 */
public class ByteConverter {
    /** Reverses the byte order, so that a DataOutputStream writes the value little-endian. */
    public int convertInt(int value) {
        return Integer.reverseBytes(value);
    }

    /** The little-endian int in the first 4 bytes. */
    public int bytesToInt(byte[] bytes) {
        return ArrayUtils.readInt(bytes, 0);
    }

    public int toInt(byte[] bytes) {
        return bytesToInt(bytes);
    }

    /** The little-endian short in the first 2 bytes. */
    public short toShort(byte[] bytes) {
        return (short) ((bytes[0] & 0xFF) | (bytes[1] << 8));
    }
}
