package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A PTZ protocol the device knows (record -982): its id, a flag, and its name in 32 bytes of
 * UTF-8, NUL-padded. 40 bytes.
 */
public class NamePacket {
    public int protocolId;
    public int flag;
    public byte[] name = new byte[32];

    public static int size() {
        return 40;
    }

    public static NamePacket parse(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, size()).order(ByteOrder.LITTLE_ENDIAN);
        NamePacket packet = new NamePacket();
        packet.protocolId = buffer.getInt();
        packet.flag = buffer.getInt();
        buffer.get(packet.name);
        return packet;
    }
}
