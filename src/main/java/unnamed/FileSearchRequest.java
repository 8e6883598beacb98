package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A record search of a channel for the XML family (10), sent with ServerClient.sendChannelSearch:
 * the recordings from startTime to endTime (seconds since 1970), page pageIndex (1-based) of limit
 * (-1 all). On the wire: startTime, endTime, pageIndex, limit, little-endian (16 bytes).
 */
public class FileSearchRequest {
    public int startTime;
    public int endTime;
    public int pageIndex;
    public int limit;

    /** The request's bytes, each char one byte. */
    public String toRequest() throws IOException {
        byte[] body = ArrayUtils.writer(16).putInt(startTime).putInt(endTime).putInt(pageIndex).putInt(limit).array();
        return new String(body, StandardCharsets.ISO_8859_1);
    }
}
