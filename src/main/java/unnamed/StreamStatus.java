package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The device's answer to a login that succeeded: its description and channels.
 */
public class StreamStatus {
    public int id;
    public int channelMask;
    public int recordState;
    public int channelCount;
    public int modelCode;
    public int serialNumber;
    /** ASCII, up to the first NUL of its 32 bytes. */
    public String version = "";
    /** The device's name, UTF-8, NUL-padded. */
    public byte[] aliasBytes = new byte[64];
    public int typeCode;

    public static int size() {
        return 124;
    }

    public static StreamStatus parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, size());
        StreamStatus status = new StreamStatus();
        status.id = in.getInt();
        status.channelMask = in.getInt();
        status.recordState = in.getInt();
        status.channelCount = in.getInt();
        status.modelCode = in.getInt();
        status.serialNumber = in.getInt();
        byte[] version = new byte[32];
        in.get(version);
        status.version = new String(version, "ISO-8859-1").split("\u0000", -1)[0];
        in.get(status.aliasBytes);
        status.typeCode = in.getInt();
        return status;
    }
}
