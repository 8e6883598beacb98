package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A cruise as the device sends and takes it (records 63552 + channel): its number, its count of
 * steps, where its steps start in the record's data (stepOffset, after all the cruises), and its
 * name in 32 bytes of UTF-8, NUL-padded. 44 bytes.
 */
public class CruisePacket {
    public int index;
    public int stepCount;
    public int stepOffset;
    public byte[] name = new byte[32];

    public static int size() {
        return 44;
    }

    /** Writes this record at offset and returns the offset after it. */
    public int encode(byte[] data, int offset) {
        ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(this.index).putInt(this.stepCount).putInt(this.stepOffset).put(this.name, 0, 32);
        return offset + size();
    }

    public static CruisePacket parse(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN);
        CruisePacket packet = new CruisePacket();
        packet.index = buffer.getInt();
        packet.stepCount = buffer.getInt();
        packet.stepOffset = buffer.getInt();
        buffer.get(packet.name);
        return packet;
    }
}
