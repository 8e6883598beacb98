package unnamed;

import java.io.IOException;

/**
 * The head of a binary config packet: it is followed by count AlarmRecord descriptors and then
 * their bodies, back to back (8 bytes: sequence, type, command, count).
 */
public class MessageHeader {
    private static int lastSequence = 0;

    public short sequence;
    public byte type;
    public byte command;
    public int count;

    public static int size() {
        return 8;
    }

    /** The sequence number of the next packet this app sends. */
    public static synchronized short nextSequence() {
        lastSequence = (lastSequence + 1) & 0x7fff;
        return (short) lastSequence;
    }

    static MessageHeader parse(byte[] buffer, int offset) throws IOException {
        MessageHeader header = new MessageHeader();
        java.nio.ByteBuffer reader = ArrayUtils.reader(buffer, offset, size());
        header.sequence = reader.getShort();
        header.type = reader.get();
        header.command = reader.get();
        header.count = reader.getInt();
        return header;
    }

    public byte[] toBytes() throws IOException {
        return ArrayUtils.writer(size()).putShort(this.sequence).put(this.type).put(this.command).putInt(this.count).array();
    }
}
