package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Follows a PacketHeader of length -1: one fragment of a frame packet. index counts from 1 to
 * channel, the number of fragments; total is the size of the assembled packet.
 */
public class SubHeader {
    public int length;
    public int index;
    public int channel;
    public int total;

    public static int size() {
        return 16;
    }

    public static SubHeader parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, size());
        SubHeader header = new SubHeader();
        header.length = in.getInt();
        header.index = in.getInt();
        header.channel = in.getInt();
        header.total = in.getInt();
        return header;
    }
}
