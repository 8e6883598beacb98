package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads and writes the device's little-endian records.
 */
public class ArrayUtils {
    public static int readInt(byte[] buffer, int offset) {
        return ByteBuffer.wrap(buffer, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public static void writeInt(int value, byte[] buffer, int offset) {
        ByteBuffer.wrap(buffer, offset, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(value);
    }

    /**
     * Copies src from the offset on into the start of dst, as many bytes as both hold; with
     * src == dst it moves the rest of a buffer to its start.
     */
    public static void copyFrom(byte[] src, byte[] dst, long offset) {
        int from = (int) offset;
        System.arraycopy(src, from, dst, 0, Math.max(0, Math.min(dst.length, src.length - from)));
    }

    /** A reader of size bytes at offset; fewer bytes there is a short read. */
    static ByteBuffer reader(byte[] buffer, int offset, int size) throws IOException {
        if (offset < 0 || buffer.length - offset < size) {
            throw new IOException("short read: " + size + " bytes wanted at " + offset + " of " + buffer.length);
        }
        return ByteBuffer.wrap(buffer, offset, size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static ByteBuffer writer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
