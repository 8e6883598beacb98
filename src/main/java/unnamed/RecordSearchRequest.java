package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A record search of the families that address channels by mask (6, 9), sent with
 * ServerClient.sendSearch: the recordings of the channels in channelMask (bit channel-1) from
 * startTime to endTime (seconds since 1970) of eventType (0 all), at most limit of them (-1 no
 * limit). On the wire: searchType, requestId, channelMask, reserved (8 bytes), startTime,
 * endTime, eventType, limit, flags, little-endian (40 bytes).
 */
public class RecordSearchRequest {
    public int searchType;
    public int requestId;
    public int channelMask;
    public long reserved;
    public int startTime;
    public int endTime;
    public int eventType;
    public int limit;
    public int flags;

    /** The request's bytes, each char one byte (as ServerClient.send takes them). */
    public String toRequest() throws IOException {
        byte[] body = ArrayUtils.writer(40).putInt(searchType).putInt(requestId).putInt(channelMask).putLong(reserved)
                .putInt(startTime).putInt(endTime).putInt(eventType).putInt(limit).putInt(flags).array();
        return new String(body, StandardCharsets.ISO_8859_1);
    }
}
