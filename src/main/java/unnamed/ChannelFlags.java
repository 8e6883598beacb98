package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A status event of a device: the channel's bit number and its new value.
 */
public class ChannelFlags {
    public int bit;
    public int value;

    public static ChannelFlags parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, 8);
        ChannelFlags flags = new ChannelFlags();
        flags.bit = in.getInt();
        flags.value = in.getInt();
        return flags;
    }
}
