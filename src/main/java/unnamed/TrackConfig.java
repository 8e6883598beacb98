package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Whether a channel's PTZ track (a recorded path of moves) is on (record 533): one int, 1 on.
 */
public class TrackConfig {
    public int enabled;

    public static int size() {
        return 4;
    }

    /** Writes this record at offset and returns the offset after it. */
    public int encode(byte[] data, int offset) {
        ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN).putInt(this.enabled);
        return offset + size();
    }

    public static TrackConfig parse(byte[] data, int offset) {
        TrackConfig config = new TrackConfig();
        config.enabled = ArrayUtils.readInt(data, offset);
        return config;
    }
}
