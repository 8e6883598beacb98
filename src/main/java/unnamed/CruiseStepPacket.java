package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A step of a cruise as the device sends and takes it: the preset to go to, the speed, and how
 * long to stay there in seconds. 4 bytes.
 */
public class CruiseStepPacket {
    public byte presetId;
    public byte speed;
    public short dwellTime;

    public static int size() {
        return 4;
    }

    /** Writes this record at offset and returns the offset after it. */
    public int encode(byte[] data, int offset) {
        ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN)
                .put(this.presetId).put(this.speed).putShort(this.dwellTime);
        return offset + size();
    }

    public static CruiseStepPacket parse(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN);
        CruiseStepPacket packet = new CruiseStepPacket();
        packet.presetId = buffer.get();
        packet.speed = buffer.get();
        packet.dwellTime = buffer.getShort();
        return packet;
    }
}
