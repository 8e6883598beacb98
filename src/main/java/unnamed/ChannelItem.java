package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One recording the XML family (10) found in a channel's record search (the answer 4221 to
 * ServerClient.sendChannelSearch): the 16 bytes of a RecordItem (the channel, 0-based, the event
 * type, and the start and end in seconds since 1970), then the channel as the device's channel
 * list names it: its id (16 bytes) and its name (32 bytes of UTF-8, NUL-padded), getSize bytes in
 * all, little-endian. A record of type 0 is no recording: its end is the device's time now, which
 * closes the records still open.
 */
public class ChannelItem {
    private static final int NAME_SIZE = 32;

    /** The record's channel, type and times as the other families send them. */
    public RecordItem header;
    public int type;
    public int startTime;
    public int endTime;
    /** The channel the record is of; the page finds its number by the name. */
    public ChannelEntry channel = new ChannelEntry();

    public static int getSize() {
        return RecordItem.getSize() + 16 + NAME_SIZE;
    }

    public static ChannelItem parse(byte[] buffer, int offset) throws IOException {
        ChannelItem item = new ChannelItem();
        item.header = RecordItem.parse(buffer, offset);
        item.type = item.header.type;
        item.startTime = item.header.startTime;
        item.endTime = item.header.endTime;
        ByteBuffer in = ArrayUtils.reader(buffer, offset + RecordItem.getSize(), 16 + NAME_SIZE);
        in.get(item.channel.guid.bytes);
        byte[] name = new byte[NAME_SIZE];
        in.get(name);
        int length = 0;
        while (length < name.length && name[length] != 0) {
            length++;
        }
        item.channel.name = new String(name, 0, length, StandardCharsets.UTF_8);
        return item;
    }
}
