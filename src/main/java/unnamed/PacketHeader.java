package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The head of every packet between the app and a device: the magic 0x31313131 and the length
 * of what follows (a PacketInfo and its payload); -1 marks a fragment, 0 a heartbeat. Like all
 * of the device's numbers, little-endian.
 */
public class PacketHeader {
    public int magic;
    public int length;

    public static int size() {
        return 8;
    }

    public static PacketHeader parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, size());
        PacketHeader header = new PacketHeader();
        header.magic = in.getInt();
        header.length = in.getInt();
        return header;
    }

    public byte[] encode() throws IOException {
        return ArrayUtils.writer(size()).putInt(this.magic).putInt(this.length).array();
    }
}
