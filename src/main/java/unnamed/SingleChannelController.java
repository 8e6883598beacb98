package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.sdk.mediacodec.H264Decode;

import java.io.File;
import java.util.ArrayList;

/**
 * The playback page's single-channel session, its thumbnail strip: while the page shows one
 * window, it is bound to that window's device and channel and holds the stream the page asks the
 * device for (requestThumbnail: the channel + 1000, from a time, under a stream id of its own).
 * It takes that stream's frames (the page hands it the frames of player index over 1000), makes a
 * picture of a key frame every THUMBNAIL_SPACING seconds of the recording's time and hands its
 * pictures to the page (ListListener.updateFrameList) for the gallery. The page recycles the
 * pictures (recycleFrames): it holds the same FrameBuffers.
 */
public class SingleChannelController {
    /** The codec type H264Decode is started with. */
    private static final int CODEC_H264 = 1;
    /** The least recording time, in seconds, between two pictures. */
    private static final int THUMBNAIL_SPACING = 10;

    private final Context context;
    /** The page, told of the pictures. */
    private ListListener listener;
    private ServerClient serverClient;
    /** The channel (1-based) the session is bound to; -1 none. */
    private int channel = -1;
    /** The id of the stream asked for; 0 none. */
    private int streamId = 0;
    /** The span asked for, seconds since 1970; 0 none. */
    private int startTime = 0;
    private int endTime = 0;
    /** The pictures made, in the order of their time. */
    private final ArrayList<PlaybackPanel.FrameBuffer> frames = new ArrayList<>();
    private H264Decode decoder;
    private int decoderWidth;
    private int decoderHeight;
    /** Hidden (hide) or stopped, the frames that still come are dropped. */
    private boolean hidden = false;
    private boolean stopped = false;

    public SingleChannelController(Context context) {
        this.context = context;
    }

    /** The page, told of the pictures (the same as setListener). */
    public void setCallback(ListListener listener) {
        this.listener = listener;
    }

    /** The page, told of the pictures. */
    public void setListener(ListListener listener) {
        this.listener = listener;
    }

    /** The device the session's stream comes from (the same as setServerClient). */
    public void setServer(ServerClient serverClient) {
        setServerClient(serverClient);
    }

    /** The device the session's stream comes from; another device forgets the stream and the pictures of the one before. */
    public synchronized void setServerClient(ServerClient serverClient) {
        if (this.serverClient != serverClient) {
            this.streamId = 0;
            this.startTime = 0;
            this.endTime = 0;
            clear();
        }
        this.serverClient = serverClient;
        this.stopped = false;
    }

    public ServerClient getServerClient() {
        return this.serverClient;
    }

    /** The channel (1-based) the session is bound to; another channel forgets the pictures of the one before. */
    public synchronized void setChannel(int channel) {
        if (this.channel != channel) {
            clear();
        }
        this.channel = channel;
    }

    public int getChannel() {
        return this.channel;
    }

    public int getStreamId() {
        return this.streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Where pictures asked for from startTime (seconds since 1970) can end: at the first picture
     * the session already has after it, since from there on they are made; 0 when it has none
     * after it (the page then asks for the rest of the day).
     */
    public synchronized int findEndTime(int startTime) {
        long from = startTime * 1000L;
        for (PlaybackPanel.FrameBuffer frame : this.frames) {
            if (frame.timestamp > from) {
                return (int) (frame.timestamp / 1000L);
            }
        }
        return 0;
    }

    /**
     * The part of the span from start to end (seconds since 1970) that the session's pictures were
     * made of, from its first picture in it to its last, as {start, end}; null when none is in it.
     */
    public synchronized long[] getSelectedRange(long start, long end) {
        long first = -1;
        long last = -1;
        for (PlaybackPanel.FrameBuffer frame : this.frames) {
            long seconds = frame.timestamp / 1000L;
            if (seconds < start || seconds > end) {
                continue;
            }
            if (first < 0) {
                first = seconds;
            }
            last = seconds;
        }
        if (first < 0 || last <= first) {
            return null;
        }
        return new long[] { first, last };
    }

    /**
     * A frame of the session's stream (player index channel + 1000; length bytes, timestamp the
     * recording's time in µs): a key frame THUMBNAIL_SPACING seconds or more from the last picture
     * is decoded into a picture, and the pictures go to the page with the new one selected.
     */
    public void onFrame(int playerIndex, byte[] data, int length, long timestamp, boolean keyFrame, int width, int height,
                        long sequence, int ch, int frameType, int audioEncType) {
        ArrayList<PlaybackPanel.FrameBuffer> list;
        int selected;
        ListListener target;
        synchronized (this) {
            if (this.hidden || this.stopped || this.channel == -1 || playerIndex != this.channel + 1000
                    || !keyFrame || data == null || width <= 0 || height <= 0) {
                return;
            }
            long time = timestamp / 1000L;
            for (PlaybackPanel.FrameBuffer other : this.frames) {
                if (Math.abs(time - other.timestamp) < THUMBNAIL_SPACING * 1000L) {
                    return;
                }
            }
            Bitmap picture = decode(data, length, width, height);
            if (picture == null) {
                return;
            }
            PlaybackPanel.FrameBuffer frame = new PlaybackPanel.FrameBuffer();
            frame.bitmap = picture;
            frame.timestamp = time;
            frame.width = width;
            frame.height = height;
            // Kept in the order of their time, so the gallery and findEndTime read them in order.
            int index = this.frames.size();
            while (index > 0 && this.frames.get(index - 1).timestamp > time) {
                index--;
            }
            this.frames.add(index, frame);
            for (int i = 0; i < this.frames.size(); i++) {
                this.frames.get(i).index = i;
                this.frames.get(i).type = i;
            }
            list = new ArrayList<>(this.frames);
            selected = index;
            target = this.listener;
        }
        if (target != null) {
            target.updateFrameList(list, selected);
        }
    }

    /** A key frame decoded into a picture of the gallery's size (PlaybackPanel.loadThumbnail's), or null. */
    private Bitmap decode(byte[] data, int length, int width, int height) {
        if (this.decoder == null || this.decoderWidth != width || this.decoderHeight != height) {
            releaseDecoder();
            this.decoder = new H264Decode();
            this.decoder.init(CODEC_H264, width, height, this.context);
            this.decoderWidth = width;
            this.decoderHeight = height;
        }
        String file = pictureFile();
        if (this.decoder.decodeFrame(data, length, width, height, file) < 0) {
            return null;
        }
        return PlaybackPanel.loadThumbnail(this.context, file, AppConfig.screenHeight * 3 / 10, AppConfig.screenHeight / 5);
    }

    /** Where the decoder writes the session's pictures. */
    private String pictureFile() {
        return new File(this.context.getCacheDir(), "thumbnail" + System.identityHashCode(this) + ".bmp").getPath();
    }

    private void releaseDecoder() {
        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
            new File(pictureFile()).delete();
        }
    }

    /** Forgets the pictures (the page recycles them) and the decoder's state; the stream's id and span stay. */
    public synchronized void clear() {
        this.frames.clear();
        releaseDecoder();
    }

    /**
     * True after the page emptied its gallery (resetThumbnail): a hidden session takes frames
     * again, and each new picture hands all its pictures over.
     */
    public synchronized void setNeedRefresh(boolean needRefresh) {
        if (needRefresh) {
            this.hidden = false;
        }
    }

    /** At the end of the session's stream the page asks for the span picked: the session takes no pictures until the page refreshes them (setNeedRefresh). */
    public synchronized void hide() {
        this.hidden = true;
    }

    /** The session ends (the page closes): no frame is taken any more, and its pictures and decoder are let go. */
    public synchronized void stop() {
        this.stopped = true;
        this.listener = null;
        clear();
    }
}
