package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A user logged in to a recorder of family 8, an entry of reply 114 (entries back to back): the
 * name and the address as text, UTF-8 and NUL-padded.
 */
public class OnlineUserLite {
    public byte[] userName = new byte[32];
    public byte[] address = new byte[16];

    public static int size() {
        return 48;
    }

    public static OnlineUserLite parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, size());
        OnlineUserLite user = new OnlineUserLite();
        in.get(user.userName);
        in.get(user.address);
        return user;
    }
}
