package unnamed;

import java.io.IOException;

/**
 * The header in front of a channel's encode parameters (ListAnimator entries), both in the
 * device's reply and in what the live view sends back: the channel and the length of what follows.
 */
public class RequestHeader {
    public int channel;
    /** The bytes that follow the header. */
    public int dataLength;

    public static int size() {
        return 8;
    }

    public static RequestHeader parse(byte[] buffer, int offset) throws IOException {
        RequestHeader header = new RequestHeader();
        java.nio.ByteBuffer reader = ArrayUtils.reader(buffer, offset, size());
        header.channel = reader.getInt();
        header.dataLength = reader.getInt();
        return header;
    }

    public byte[] toBytes() throws IOException {
        return ArrayUtils.writer(size()).putInt(this.channel).putInt(this.dataLength).array();
    }
}
