package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One stream's encode parameters of a channel, as the device lists them in its encode-info reply
 * and as they are sent back to set a stream: the resolution, the bitrates it offers, the frame
 * rates, the quality and the rate mode. The same record holds the values the live view chose
 * (currentFrameRate, currentBitrate). Its wire form is size() little-endian bytes.
 */
public class ListAnimator {
    /** 1 when the device offers this entry. */
    public int state;
    /** 1 for the channel's own (main) stream entry, 0 for the entries to choose from. */
    public int kind;
    /** Which of the channel's streams the entry sets (1 or 2). */
    public int streamIndex;
    public int streamType;
    /** "WIDTHXHEIGHT", zero-padded. */
    public byte[] resolution = new byte[32];
    /** The entry's name in the stream list, zero-padded. */
    public byte[] encodeName = new byte[32];
    /** The bitrates offered in Kbps; a zero ends a group (a second group may follow). */
    public int[] bitrates = new int[12];
    /** The encode modes of the entry, the first being the one in use. */
    public byte[] encodeModes = new byte[4];
    public int quality;
    public int maxFrameRate;
    public int frameRate;
    public int defaultFrameRate;
    public int currentFrameRate;
    public int bitrate;
    public int currentBitrate;
    /** Constant or variable bitrate. */
    public int rateMode;
    /** 1 when the device is to apply the entry at once. */
    public int applyFlag;

    public static int size() {
        return 4 * 4 + 32 + 32 + 12 * 4 + 4 + 9 * 4;
    }

    public static ListAnimator parse(byte[] data, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(data, offset, size());
        ListAnimator info = new ListAnimator();
        info.state = in.getInt();
        info.kind = in.getInt();
        info.streamIndex = in.getInt();
        info.streamType = in.getInt();
        in.get(info.resolution);
        in.get(info.encodeName);
        for (int i = 0; i < info.bitrates.length; i++) {
            info.bitrates[i] = in.getInt();
        }
        in.get(info.encodeModes);
        info.quality = in.getInt();
        info.maxFrameRate = in.getInt();
        info.frameRate = in.getInt();
        info.defaultFrameRate = in.getInt();
        info.currentFrameRate = in.getInt();
        info.bitrate = in.getInt();
        info.currentBitrate = in.getInt();
        info.rateMode = in.getInt();
        info.applyFlag = in.getInt();
        return info;
    }

    public byte[] toBytes() throws IOException {
        ByteBuffer out = ArrayUtils.writer(size());
        out.putInt(this.state).putInt(this.kind).putInt(this.streamIndex).putInt(this.streamType);
        out.put(this.resolution, 0, 32).put(this.encodeName, 0, 32);
        for (int i = 0; i < 12; i++) {
            out.putInt(this.bitrates[i]);
        }
        out.put(this.encodeModes, 0, 4);
        out.putInt(this.quality).putInt(this.maxFrameRate).putInt(this.frameRate).putInt(this.defaultFrameRate)
                .putInt(this.currentFrameRate).putInt(this.bitrate).putInt(this.currentBitrate).putInt(this.rateMode)
                .putInt(this.applyFlag);
        return out.array();
    }
}
