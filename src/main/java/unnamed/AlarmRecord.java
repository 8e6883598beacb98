package unnamed;

import java.io.IOException;

/**
 * One item descriptor of a binary config packet, after its MessageHeader (12 bytes): the item id,
 * the number of entries, the size of one entry (channel), their total size and the length of
 * the item's body.
 */
public class AlarmRecord {
    /** The item's id, e.g. 3918 the audio setting. */
    public short command;
    public short count;
    /** The size of one entry. */
    public short channel;
    /** count * channel. */
    public short size;
    /** The length of the item's body. */
    public int dataLength;

    public static int size() {
        return 12;
    }

    static AlarmRecord parse(byte[] buffer, int offset) throws IOException {
        AlarmRecord record = new AlarmRecord();
        java.nio.ByteBuffer reader = ArrayUtils.reader(buffer, offset, size());
        record.command = reader.getShort();
        record.count = reader.getShort();
        record.channel = reader.getShort();
        record.size = reader.getShort();
        record.dataLength = reader.getInt();
        return record;
    }

    public byte[] toBytes() throws IOException {
        return ArrayUtils.writer(size()).putShort(this.command).putShort(this.count).putShort(this.channel)
                .putShort(this.size).putInt(this.dataLength).array();
    }
}
