package unnamed;

import java.io.IOException;

/**
 * Starts, changes or stops the live channels: the selected channel's bit and the masks of the
 * channels to enable and disable.
 */
public class ControlCommand {
    public long channelBit;
    public long enableMask;
    public long disableMask;
    public int flag;

    public static int size() {
        return 28;
    }

    public byte[] encode() throws IOException {
        return ArrayUtils.writer(size()).putLong(this.channelBit).putLong(this.enableMask).putLong(this.disableMask).putInt(this.flag).array();
    }
}
