package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The login the app sends once the device's greeting has arrived: the client type, the user
 * name and password (NUL-terminated ISO-8859-1), the protocol version and its options.
 */
public class LoginRequest {
    public int clientType;
    public byte[] username = new byte[32];
    public byte[] password = new byte[32];
    public int protocol;
    public int[] options = new int[4];

    public static int size() {
        return 88;
    }

    public byte[] encode() throws IOException {
        ByteBuffer out = ArrayUtils.writer(size()).putInt(this.clientType).put(this.username).put(this.password).putInt(this.protocol);
        for (int option : this.options) {
            out.putInt(option);
        }
        return out.array();
    }
}
