package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The PTZ serial port settings of a channel (record 515): on or off, the camera's address on the
 * line, the baud rate (an index into the page's rate list) and the protocol id. Four bytes.
 */
public class ChannelConfig {
    public byte enabled;
    public byte address;
    public byte baudRate;
    public byte protocol;

    public static short size() {
        return 4;
    }

    /** Writes this record at offset and returns the offset after it. */
    public int encode(byte[] data, int offset) {
        ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN)
                .put(this.enabled).put(this.address).put(this.baudRate).put(this.protocol);
        return offset + size();
    }

    public static ChannelConfig parse(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN);
        ChannelConfig config = new ChannelConfig();
        config.enabled = buffer.get();
        config.address = buffer.get();
        config.baudRate = buffer.get();
        config.protocol = buffer.get();
        return config;
    }
}
