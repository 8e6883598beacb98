package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A preset as the device sends and takes it (records 63488 + channel): on or off, its number, and
 * its name in 32 bytes of UTF-8, NUL-padded. 36 bytes.
 */
public class PresetPacket {
    public short enabled;
    public short presetId;
    public byte[] name = new byte[32];

    public static short size() {
        return 36;
    }

    /** Writes this record at offset and returns the offset after it. */
    public int encode(byte[] data, int offset) {
        ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN)
                .putShort(this.enabled).putShort(this.presetId).put(this.name, 0, 32);
        return offset + size();
    }

    public static PresetPacket parse(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN);
        PresetPacket packet = new PresetPacket();
        packet.enabled = buffer.getShort();
        packet.presetId = buffer.getShort();
        buffer.get(packet.name);
        return packet;
    }
}
