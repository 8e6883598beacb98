package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.beldevo.network.RecorderInterface;
import com.hifocus.velocity.R;
import com.sdk.mediacodec.H264Decode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A window of the player, showing one channel: it takes the channel's H.264 frames, decodes them
 * (H264Decode writes each picture as a BMP that BitmapFactory opens) and draws the picture, with
 * the states the live view sets drawn over it: loading, offline, disconnected, no permission,
 * recording, and a border while it is the selected window. It can record its channel to a local
 * file through RecorderInterface.
 */
public class PlayerWindow extends AbsoluteLayout {
    /** The codec type H264Decode is started with. */
    private static final int CODEC_H264 = 1;
    /** The folder of the app's files that holds the local recordings. */
    private static final String RECORD_FOLDER = "record";

    /** Told of the window's events; the grid sets it. */
    private PlayerStateListener listener;
    /** The channel shown, 1-based; -1 when the window is empty. */
    private int playerIndex = -1;
    /** The channel shown before the window was emptied. */
    private int prePlayIndex = -1;
    private ServerClient serverClient;
    private String serverAddress = "";
    private String serverName = "";
    /** The id of the channel on the device (face alarms name the channel by it). */
    private String playerID = "";
    /** The face alarm to show once the channel is ready (shown once, then cleared). */
    private AlarmInfo faceMessageInfo;

    private boolean selectState;
    private boolean playEnabled;
    private boolean playing;
    private boolean stopped;
    private boolean loading;
    private boolean offline;
    private boolean disconnected;
    private boolean noPermission;
    private boolean reconnect;
    /** Whether the channel's sound is played. */
    public boolean soundEnabled;
    /** Whether a talk session runs to this channel's camera. */
    private boolean ipcTalkState;
    /** Whether the window was opened for an alarm. */
    private boolean alarmPlay;
    /** Whether the channel is asked for with its pre-coded (sub) stream. */
    private boolean preCodeStream;
    private boolean canPtzShow;
    private boolean canColorShow;
    /** Whether touches on the picture go to the picture (zoom, drag) rather than to the grid. */
    private boolean touchState;

    /** The picture's render model (0 plain, others fish-eye views) and its cruise. */
    private int renderModel;
    private boolean autoCruise;
    private boolean cruising;
    private float[] renderMatrix;
    /** The zoom of the picture: its scale and where its centre is. */
    private float zoomScale = 1f;
    private float zoomX = 0.5f;
    private float zoomY = 0.5f;
    private boolean zooming;

    private int videoWidth;
    private int videoHeight;
    /** The stream's video format (4096 when it is not H.264 video). */
    private int videoMode;
    private int channelType;
    private int deviceType;
    private int localChannelCount;
    private int encodeMode;
    private int streamType;
    /** 0 soft decoding, 1 hardware decoding. */
    private int decodeState;
    /** What the window plays: 0 live, or the play type the grid gives it. */
    private int playType;
    private ArrayList<ListAnimator> videoEncodeInfoList = new ArrayList<ListAnimator>();
    private ListAnimator videoParam;

    private H264Decode decoder;
    private int decoderWidth;
    private int decoderHeight;
    private boolean keyFrameSeen;
    private final Object frameLock = new Object();
    private Bitmap picture;
    private long loadStart;

    private RecorderInterface recorder;
    private boolean recording;
    private String recordFile;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Finds the double taps on the window, for the listener the grid gives (setDoubleTapListener). */
    private GestureDetector gestureDetector;

    public PlayerWindow(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
    }

    public void setListener(PlayerStateListener listener) {
        this.listener = listener;
    }

    /** What a double tap on the window does; the grid sets it. */
    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
        this.gestureDetector.setOnDoubleTapListener(listener);
    }

    /** A touch goes to the double-tap detector, then makes the window's click as usual. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public int getPlayerIndex() {
        return this.playerIndex;
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    public void setPrePlayIndex(int index) {
        this.prePlayIndex = index;
    }

    public int getPrePlayIndex() {
        return this.prePlayIndex;
    }

    public ServerClient getServerClient() {
        return this.serverClient;
    }

    public void setServerClient(ServerClient client) {
        this.serverClient = client;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public void setServerAddress(String address) {
        this.serverAddress = address == null ? "" : address;
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String name) {
        this.serverName = name == null ? "" : name;
    }

    public String getPlayerID() {
        return this.playerID;
    }

    public void setPlayerID(String id) {
        this.playerID = id == null ? "" : id;
    }

    public AlarmInfo getFaceMessageInfo() {
        return this.faceMessageInfo;
    }

    public void setFaceMessageInfo(AlarmInfo info) {
        this.faceMessageInfo = info;
    }

    /** Binds the window to channel playerIndex of a device, as the grid's playChannel does. */
    public void setChannel(String name, ServerClient client, int playerIndex, String address) {
        setServerName(name);
        setServerClient(client);
        setPlayerIndex(playerIndex);
        setServerAddress(address);
        this.offline = false;
        this.disconnected = false;
        this.noPermission = false;
        this.stopped = false;
        invalidate();
    }

    public boolean getSelectState() {
        return this.selectState;
    }

    /** Marks the window as the selected one (a border) or not. */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selectState = selected;
        invalidate();
    }

    /** Whether the window takes frames: play() starts only an enabled window. */
    public void setPlayEnabled(boolean enabled) {
        this.playEnabled = enabled;
    }

    /** Starts showing the channel: frames are decoded from the next key frame on. */
    public void play() {
        if (!this.playEnabled || this.playerIndex < 0) {
            return;
        }
        this.playing = true;
        this.stopped = false;
        this.keyFrameSeen = false;
        setLoading(true);
    }

    /** Stops showing the channel: no more frames are decoded and a recording is ended. */
    public void stopPlay() {
        this.playing = false;
        stopRecord();
        releaseDecoder();
        this.loading = false;
        invalidate();
    }

    public boolean isPlaying() {
        return this.playing;
    }

    /** Whether the window was stopped by the live view (e.g. after a recording error). */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
        if (stopped) {
            this.playing = false;
        }
    }

    /** Asks the live view to open the channel again after it was lost. */
    public void markReconnect(boolean reconnect) {
        this.reconnect = reconnect;
        if (reconnect && this.listener != null && this.serverClient != null && this.playerIndex > 0) {
            this.listener.onPlayerStateChanged(this, this.serverClient, this.playerIndex, true);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            this.loadStart = System.currentTimeMillis();
            this.offline = false;
            this.disconnected = false;
            this.noPermission = false;
        }
        stateChanged();
    }

    public void setNoPermission(boolean noPermission) {
        this.noPermission = noPermission;
        if (noPermission) {
            this.loading = false;
        }
        stateChanged();
    }

    public boolean isOffline() {
        return this.offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
        if (offline) {
            this.loading = false;
        }
        stateChanged();
    }

    /** The device was lost: the picture stays, marked disconnected, and recording stops. */
    public void showDisconnected() {
        this.disconnected = true;
        this.loading = false;
        this.playing = false;
        stopRecord();
        stateChanged();
    }

    /** Forgets the picture. */
    public void clearFrame() {
        synchronized (this.frameLock) {
            if (this.picture != null) {
                this.picture.recycle();
                this.picture = null;
            }
        }
        postInvalidate();
    }

    /** Empties the window's picture and states, keeping its channel. */
    public void resetView() {
        clearFrame();
        this.loading = false;
        this.offline = false;
        this.disconnected = false;
        this.noPermission = false;
        resetZoom();
        stateChanged();
    }

    /** Redraws the window. */
    public void refresh() {
        postInvalidate();
    }

    /** Starts the fish-eye playback views over from the plain view. */
    public void resetPlayback() {
        this.renderModel = 0;
        this.renderMatrix = null;
        this.cruising = false;
        refresh();
    }

    public void setCanPtzShow(boolean show) {
        this.canPtzShow = show;
    }

    public void setCanColorShow(boolean show) {
        this.canColorShow = show;
    }

    public boolean getAudioState() {
        return this.soundEnabled;
    }

    public boolean getIPCTalkState() {
        return this.ipcTalkState;
    }

    public void setIPCTalkState(boolean talking) {
        this.ipcTalkState = talking;
    }

    /** Ends a talk session to the channel's camera. */
    public void stopTalk() {
        this.ipcTalkState = false;
    }

    public boolean isAlarmPlay() {
        return this.alarmPlay;
    }

    public boolean getPreCodeStream() {
        return this.preCodeStream;
    }

    public void setPreCodeStream(boolean preCode) {
        this.preCodeStream = preCode;
    }

    public void setTouchState(boolean touchState) {
        this.touchState = touchState;
    }

    /** Whether two fingers scale the picture. */
    public boolean getIfScaleWithTwoFingers() {
        return this.touchState;
    }

    public int getRenderModel() {
        return this.renderModel;
    }

    public void setRenderModel(int model) {
        this.renderModel = model;
        refresh();
    }

    public void setRenderMatrix(float[] matrix) {
        this.renderMatrix = matrix;
        refresh();
    }

    public boolean getAutoCruise() {
        return this.autoCruise;
    }

    public void setAutoCruise(boolean autoCruise) {
        this.autoCruise = autoCruise;
    }

    /** Starts turning the fish-eye view by itself. */
    public void startCruise() {
        this.cruising = true;
        refresh();
    }

    public void stopCruise() {
        this.cruising = false;
    }

    public boolean isZooming() {
        return this.zooming;
    }

    /** Zooms the picture by scale about (x, y), given as fractions of the window. */
    public void zoom(float scale, float x, float y) {
        this.zoomScale = Math.max(1f, Math.min(scale, 8f));
        this.zoomX = x;
        this.zoomY = y;
        this.zooming = this.zoomScale > 1f;
        refresh();
        if (this.listener != null) {
            this.listener.onMatrixUpdated(new float[]{this.zoomScale, this.zoomX, this.zoomY});
        }
    }

    public void stopZoom() {
        this.zooming = false;
    }

    public void resetZoom() {
        this.zoomScale = 1f;
        this.zoomX = 0.5f;
        this.zoomY = 0.5f;
        this.zooming = false;
        refresh();
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    /** The stream's size and format, from the device's video info. */
    public void setVideoSize(int width, int height, int videoMode) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.videoMode = videoMode;
    }

    public int getVideoMode() {
        return this.videoMode;
    }

    public int getChannelType() {
        return this.channelType;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getLocalChannelCount() {
        return this.localChannelCount;
    }

    public int getEncodeMode() {
        return this.encodeMode;
    }

    /** 1 while the channel plays its pre-coded (sub) stream, whose bitrates are the device's second group. */
    public int getEncodeType() {
        return this.preCodeStream ? 1 : 0;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public int getDecodeState() {
        return this.decodeState;
    }

    /** 0 soft decoding, 1 hardware decoding. */
    public void setDecodeState(int state) {
        this.decodeState = state;
    }

    public int getPlayType() {
        return this.playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public ArrayList<ListAnimator> getVideoEncodeInfoList() {
        return this.videoEncodeInfoList;
    }

    /** The streams the device offers for the channel; null forgets them. */
    public void setVideoEncodeInfoList(ArrayList<ListAnimator> list) {
        this.videoEncodeInfoList = list == null ? new ArrayList<ListAnimator>() : list;
    }

    public ListAnimator getVideoParam() {
        return this.videoParam;
    }

    /**
     * The encode parameters the channel plays with; applied tells that they were just sent to the
     * device, so the stream's type and mode follow them.
     */
    public void setVideoParam(ListAnimator param, boolean applied) {
        this.videoParam = param;
        if (param != null) {
            this.streamType = param.streamType;
            if (applied) {
                this.encodeMode = param.encodeModes[0];
            }
        }
        if (this.listener != null && this.selectState) {
            this.listener.refreshPlayerState(this);
        }
    }

    /**
     * A video frame of the channel: it goes to the recording, then, while the window plays, is
     * decoded from the first key frame on and shown. It runs on the receive thread; the decoder is
     * released (releaseDecoder) under the same lock, so a frame never meets a released decoder.
     */
    public synchronized void pushFrame(byte[] data, int length, long timestamp, boolean keyFrame, int width, int height) {
        if (this.recording && this.recorder != null) {
            this.recorder.writeVideoFrame(data, 0, length, timestamp);
        }
        if (!this.playing || this.stopped || width <= 0 || height <= 0) {
            return;
        }
        if (!this.keyFrameSeen) {
            if (!keyFrame) {
                return;
            }
            this.keyFrameSeen = true;
        }
        this.videoWidth = width;
        this.videoHeight = height;
        if (this.decoder == null || this.decoderWidth != width || this.decoderHeight != height) {
            releaseDecoder();
            this.decoder = new H264Decode();
            this.decoder.init(CODEC_H264, width, height, getContext());
            this.decoderWidth = width;
            this.decoderHeight = height;
        }
        String file = pictureFile();
        if (this.decoder.decodeFrame(data, length, width, height, file) < 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        if (bitmap == null) {
            return;
        }
        boolean first;
        synchronized (this.frameLock) {
            first = this.picture == null || this.loading;
            if (this.picture != null) {
                this.picture.recycle();
            }
            this.picture = bitmap;
        }
        if (first) {
            post(new Runnable() {
                @Override
                public void run() {
                    PlayerWindow.this.loading = false;
                    stateChanged();
                    if (PlayerWindow.this.listener != null) {
                        PlayerWindow.this.listener.onPlayerProgress(PlayerWindow.this, 100,
                                System.currentTimeMillis() - PlayerWindow.this.loadStart);
                        PlayerWindow.this.listener.onPlayerReady(PlayerWindow.this);
                    }
                }
            });
        }
        postInvalidate();
    }

    /** Where the decoder writes this window's pictures. */
    private String pictureFile() {
        return new File(getContext().getCacheDir(), "player" + System.identityHashCode(this) + ".bmp").getPath();
    }

    private synchronized void releaseDecoder() {
        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
            new File(pictureFile()).delete();
        }
        this.keyFrameSeen = false;
    }

    /** The picture as it is shown now, or null. */
    public Bitmap getPicture() {
        synchronized (this.frameLock) {
            return this.picture == null ? null : this.picture.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public boolean isRecording() {
        return this.recording;
    }

    /** The file being recorded to, or the last one recorded. */
    public String getRecordFile() {
        return this.recordFile;
    }

    /** Prepares a recording: forgets a recorder left from an earlier one. */
    public void prepareRecord() {
        if (!this.recording) {
            this.recorder = null;
        }
    }

    /**
     * Starts recording the channel's frames to a new file of the app's record folder,
     * name#@#address/channel/yyyy-MM-dd-HH-mm-ss.rec. Does nothing without a stream.
     */
    public void startRecord() {
        if (this.recording || this.playerIndex < 0 || this.serverClient == null) {
            return;
        }
        File folder = new File(new File(getContext().getFilesDir(), RECORD_FOLDER),
                this.serverName + "#@#" + this.serverAddress.replace(':', '_') + "/" + this.playerIndex);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".rec";
        // The stream's format header: 40 bytes, width at 4, height at 8, compression code at 16.
        byte[] header = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).putInt(40).putInt(this.videoWidth)
                .putInt(this.videoHeight).putShort((short) 1).putShort((short) 12).putInt(0x34363248).array();
        RecorderInterface recorder = new RecorderInterface();
        String path = new File(folder, name).getPath();
        if (recorder.createAviFile(path, 1 << Math.max(0, this.playerIndex - 1), 25, 8000, 1, header) <= 0) {
            return;
        }
        this.recorder = recorder;
        this.recordFile = path;
        this.recording = true;
        recordChanged();
    }

    /** Ends the recording and closes its file. */
    public void stopRecord() {
        if (!this.recording) {
            return;
        }
        this.recording = false;
        synchronized (AppConfig.recordLock) {
            this.recorder.finishAviWrite();
        }
        this.recorder = null;
        recordChanged();
    }

    /** Starts or stops recording. */
    public void toggleRecord() {
        if (this.recording) {
            stopRecord();
        } else {
            prepareRecord();
            startRecord();
        }
    }

    /** A recording that could not go on: it is ended and its file removed when it holds nothing. */
    public void resetRecord() {
        String file = this.recordFile;
        stopRecord();
        if (file != null) {
            File f = new File(file);
            if (f.length() == 0) {
                f.delete();
            }
        }
    }

    private void recordChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                if (PlayerWindow.this.listener != null) {
                    PlayerWindow.this.listener.onPlayerChanged2(PlayerWindow.this);
                }
            }
        });
    }

    /** Redraws the overlays and tells the live view when the selected window's state changed. */
    private void stateChanged() {
        postInvalidate();
        if (this.listener != null && this.selectState) {
            this.listener.refreshPlayerState(this);
        }
    }

    /** The text drawn over the picture for the window's state, or null. */
    private String stateText() {
        if (this.noPermission) {
            return getResources().getString(R.string.LiveView_Player_NoPermission);
        }
        if (this.offline) {
            return getResources().getString(R.string.Information_Offline);
        }
        if (this.disconnected) {
            return getResources().getString(R.string.LiveView_Player_Disconnected);
        }
        if (this.loading) {
            return getResources().getString(R.string.LiveView_Player_Loading);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        synchronized (this.frameLock) {
            if (this.picture != null && !this.picture.isRecycled()) {
                Matrix matrix = new Matrix();
                matrix.setRectToRect(new RectF(0, 0, this.picture.getWidth(), this.picture.getHeight()),
                        new RectF(0, 0, w, h), Matrix.ScaleToFit.FILL);
                if (this.zoomScale > 1f) {
                    matrix.postScale(this.zoomScale, this.zoomScale, this.zoomX * w, this.zoomY * h);
                }
                canvas.drawBitmap(this.picture, matrix, this.paint);
            }
        }
        float textSize = Math.max(12f, Math.min(w, h) / 12f);
        this.paint.setTextSize(textSize);
        this.paint.setStyle(Paint.Style.FILL);
        if (this.playerIndex > 0) {
            this.paint.setColor(Color.WHITE);
            this.paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(this.serverName + " " + this.playerIndex, textSize / 2, textSize * 1.2f, this.paint);
        }
        String text = stateText();
        if (text != null) {
            this.paint.setColor(this.loading ? Color.LTGRAY : Color.rgb(0xff, 0xa0, 0x40));
            this.paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, w / 2f, h / 2f + textSize / 3, this.paint);
        }
        if (this.recording) {
            this.paint.setColor(Color.RED);
            this.paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawCircle(w - textSize * 3.2f, textSize * 0.85f, textSize / 3, this.paint);
            canvas.drawText(getResources().getString(R.string.LiveView_Player_Recording), w - textSize / 2,
                    textSize * 1.2f, this.paint);
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.selectState ? 4f : 1f);
        this.paint.setColor(this.selectState ? Color.rgb(0x20, 0xa0, 0xff) : Color.DKGRAY);
        canvas.drawRect(1, 1, w - 1, h - 1, this.paint);
    }
}
