package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The type of a packet and the length of its payload, after the PacketHeader.
 */
public class PacketInfo {
    public int type;
    public int length;

    public static int size() {
        return 8;
    }

    public static PacketInfo parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, size());
        PacketInfo info = new PacketInfo();
        info.type = in.getInt();
        info.length = in.getInt();
        return info;
    }

    public byte[] encode() throws IOException {
        return ArrayUtils.writer(size()).putInt(this.type).putInt(this.length).array();
    }
}
