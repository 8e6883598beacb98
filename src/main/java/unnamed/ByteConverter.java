package unnamed;

/**
 * Converts between the device's little-endian numbers and Java's.
 */
public class ByteConverter {
    /** Reverses the byte order, so that a DataOutputStream writes the value little-endian. */
    public int convertInt(int value) {
        return Integer.reverseBytes(value);
    }
}
