package unnamed;

import java.io.IOException;

/**
 * A touch-to-position command of a camera (command 2821): the point on the picture, from -1000
 * to 1000 either way from its centre, the mode and the speed. target is the stream the point was
 * taken on; it goes with the command's channel, not in the bytes.
 */
public class PtzPositionParam {
    public int x;
    public int y;
    public ByteListener target;
    public int mode;
    public int speed;

    public static int getSize() {
        return 16;
    }

    public byte[] toBytes() throws IOException {
        return ArrayUtils.writer(getSize()).putInt(this.x).putInt(this.y).putInt(this.mode).putInt(this.speed).array();
    }
}
