package unnamed;

import java.io.IOException;

/**
 * Sets one value of a channel: the value, the 0-based channel, what to set (mode) and an option.
 */
public class ChannelConfig2 {
    public int value;
    public int channel;
    public int mode;
    public int param;

    public static int size() {
        return 16;
    }

    public byte[] encode() throws IOException {
        return ArrayUtils.writer(size()).putInt(this.value).putInt(this.channel).putInt(this.mode).putInt(this.param).array();
    }
}
