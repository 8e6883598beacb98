package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The head of a frame packet's payload: the frame's type and 0-based channel, the picture's
 * width (length) and height (flags), the data length, key frame flag, two parameters, the
 * timestamp in microseconds and the sequence number.
 */
public class FrameHeader2 {
    public int type;
    public int channel;
    public int length;
    public int flags;
    public int dataLength;
    public int keyFrame;
    public int param1;
    public int param2;
    public long timestamp;
    public long sequence;

    public static int size() {
        return 48;
    }

    public static FrameHeader2 parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, size());
        FrameHeader2 header = new FrameHeader2();
        header.type = in.getInt();
        header.channel = in.getInt();
        header.length = in.getInt();
        header.flags = in.getInt();
        header.dataLength = in.getInt();
        header.keyFrame = in.getInt();
        header.param1 = in.getInt();
        header.param2 = in.getInt();
        header.timestamp = in.getLong();
        header.sequence = in.getLong();
        return header;
    }

    public byte[] encode() throws IOException {
        return ArrayUtils.writer(size()).putInt(this.type).putInt(this.channel).putInt(this.length).putInt(this.flags)
                .putInt(this.dataLength).putInt(this.keyFrame).putInt(this.param1).putInt(this.param2)
                .putLong(this.timestamp).putLong(this.sequence).array();
    }
}
