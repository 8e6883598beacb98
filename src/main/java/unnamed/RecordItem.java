package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One recording the device found in a record search (the families that address channels by mask,
 * 6, 7 and 9): its channel (0-based), event type and start and end in seconds since 1970, as
 * little-endian ints in this order (getSize bytes). startSec and endSec are the same times under
 * the names some of the playback page's code reads.
 */
public class RecordItem {
    public int channel;
    public int type;
    public int startTime;
    public int endTime;
    public int startSec;
    public int endSec;

    public static int getSize() {
        return 16;
    }

    public static RecordItem parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, getSize());
        RecordItem item = new RecordItem();
        item.channel = in.getInt();
        item.type = in.getInt();
        item.startTime = item.startSec = in.getInt();
        item.endTime = item.endSec = in.getInt();
        return item;
    }
}
