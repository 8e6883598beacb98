package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A user logged in to a recorder of family 6, an entry of reply 393219 (a count, then one entry
 * and 4 more bytes a user): the name, UTF-8 and NUL-padded, and the IPv4 address it is at.
 */
public class OnlineUser {
    public byte[] userName = new byte[32];
    public int address;

    public static int size() {
        return 36;
    }

    public static OnlineUser parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, size());
        OnlineUser user = new OnlineUser();
        in.get(user.userName);
        user.address = in.getInt();
        return user;
    }
}
