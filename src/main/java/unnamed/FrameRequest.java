package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A request for a channel's recorded frames from startStamp to endTime (seconds since 1970), sent
 * with ServerClient.sendReplayRequest (the XML family's seek and thumbnails). On the wire: the
 * start in milliseconds (8 bytes), then endTime, little-endian (12 bytes).
 */
public class FrameRequest {
    /** A point in time, kept in milliseconds since 1970. */
    public static class TimeStamp {
        public long millis;

        public void setMillis(long millis) {
            this.millis = millis;
        }
    }

    public final TimeStamp startStamp = new TimeStamp();
    public int endTime;

    /** The request's bytes, each char one byte. */
    public String toRequest() throws IOException {
        byte[] body = ArrayUtils.writer(12).putLong(startStamp.millis).putInt(endTime).array();
        return new String(body, StandardCharsets.ISO_8859_1);
    }
}
