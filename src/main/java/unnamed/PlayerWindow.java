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

    /** The play states of a played-back stream (the device's codes) and the move directions of a seek. */
    static final int PLAY_NORMAL = 4608;
    static final int PLAY_PAUSED = 4609;
    static final int PLAY_FAST = 4610;
    static final int PLAY_SLOW = 4611;
    static final int PLAY_STOPPED = 4615;
    static final int PLAY_FAST_PAUSED = 4616;
    static final int PLAY_SLOW_PAUSED = 4617;
    static final int MOVE_NONE = 5120;

    /** Whether the window plays a recording (PlaybackPanel) rather than the live channel. */
    private boolean playbackMode;
    private boolean playbackEnabled;
    /** Whether the recording is the device's (remote) rather than a local file. */
    private boolean remotePlay;
    private boolean talkEnabled = true;
    /** The played-back stream's state: one of the PLAY_ codes. */
    private int playState = PLAY_NORMAL;
    /** The event (record) type the day's records are searched with. */
    private int eventType;
    private int moveDirectionType = MOVE_NONE;
    /** Seeks asked for and not yet answered by the stream. */
    private int pendingMoves;
    private int requestId;
    private int searchStep;
    /** Midnight of the played day, in seconds. */
    private int dayStart = todayStart();
    /** Where the playback starts, in seconds. */
    private int startTime;
    /** The time of the alarm push the playback was opened for, in microseconds; 0 when none. */
    private long pushTime;
    /** The time of the frame shown last, in microseconds (the frames' timestamps); 0 before the first. */
    private long playTime;
    /** The played range inside the day, in seconds from dayStart. */
    private int rangeStart;
    private int rangeEnd = 86399;
    private boolean autoPlay;
    private boolean muted;
    private boolean capturing;
    private boolean segmentsLoaded;
    private boolean decodeError;
    private int playCount;
    private boolean renderChanged;
    private DeviceInfo deviceInfo;
    private ChannelInfo2 channelInfo;
    private String preServerAddress = "";
    /** Whether the window's stream was opened and not yet closed by PlaybackPanel. */
    public boolean active;
    /** The window's place in the grid. */
    private int videoWindowIndex;
    /** The day's records of the channel (the TimeRange spans the time bar shows). */
    private ArrayList<Object> records = new ArrayList<Object>();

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

    /** Keeps the channel (and device) the window shows before it is emptied. */
    public void setPrePlayIndex(int index) {
        this.prePlayIndex = index;
        this.preServerAddress = this.serverAddress;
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
            this.listener.onReopenRequested(this, this.serverClient, this.playerIndex, true);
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
        synchronized (AppConfig.recordLock) {
            if (this.recording && this.recorder != null) {
                this.recorder.writeVideoFrame(data, 0, length, timestamp);
            }
        }
        if (!this.playing || this.stopped || width <= 0 || height <= 0) {
            return;
        }
        if (this.playbackMode) {
            this.playTime = timestamp;
            this.playCount++;
            // The page's time bar follows the played time.
            if (this.listener instanceof PlayerListener) {
                ((PlayerListener) this.listener).onPlaybackTime(this, this.playerIndex, timestamp);
            }
            if (this.pendingMoves > 0) {
                this.pendingMoves--;
            }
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
        if (!this.keyFrameSeen) {
            if (!keyFrame) {
                return;
            }
            this.keyFrameSeen = true;
        }
        String file = pictureFile();
        if (this.decoder.decodeFrame(data, length, width, height, file) < 0) {
            this.decodeError = true;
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
            this.recorder = null;
        }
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
                    PlayerWindow.this.listener.onRecordStateChanged(PlayerWindow.this);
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

    /* ---- Playback: the window plays a recording; PlaybackPanel sets and reads these. ---- */

    /** Makes the window play recordings (or the live channel again). */
    public void setPlaybackMode(boolean playback) {
        this.playbackMode = playback;
        if (!playback) {
            resetProgress();
        }
    }

    /** Puts the window in playback mode with the given play state (PLAY_NORMAL for a new channel). */
    public void setPlaybackMode(int state) {
        setPlaybackMode(true);
        setPlayState(state);
    }

    /** Whether the window may be given a recording to play. */
    public void setPlaybackEnabled(boolean enabled) {
        this.playbackEnabled = enabled;
        setPlayEnabled(enabled);
    }

    public void setRemotePlay(boolean remote) {
        this.remotePlay = remote;
    }

    /** Whether the window plays the live channel rather than a recording. */
    public boolean isLive() {
        return !this.playbackMode;
    }

    /** Whether talking to the camera is offered for the window (not while it plays back). */
    public void setTalkEnabled(boolean enabled) {
        this.talkEnabled = enabled;
        if (!enabled) {
            stopTalk();
        }
    }

    /** Starts playing the window's channel from the next key frame (as play, in playback mode). */
    public void startPlayback() {
        this.active = true;
        setPlayEnabled(true);
        this.playbackMode = true;
        play();
    }

    public void startPlay() {
        startPlayback();
    }

    /** Plays the stream again from its next key frame after it was stopped. */
    public void restart() {
        setStopped(false);
        startPlayback();
    }

    /** The window was opened for a stream: the next frames are its first. */
    public void onPlaybackStarted() {
        this.playCount = 0;
        this.decodeError = false;
    }

    /** Prepares the window for a local file: decoding starts again at the file's first key frame. */
    public void prepare() {
        releaseDecoder();
        onPlaybackStarted();
        this.stopped = false;
        this.playing = true;
    }

    /** Pauses the played-back stream: the picture stays. */
    public void pause() {
        setPaused(true);
    }

    public void resume() {
        setPaused(false);
    }

    /** Pauses (PLAY_PAUSED, or the paused form of fast and slow play) or plays again. */
    public void setPaused(boolean paused) {
        if (paused) {
            this.playState = this.playState == PLAY_FAST ? PLAY_FAST_PAUSED
                    : this.playState == PLAY_SLOW ? PLAY_SLOW_PAUSED : PLAY_PAUSED;
        } else {
            this.playState = this.playState == PLAY_FAST_PAUSED ? PLAY_FAST
                    : this.playState == PLAY_SLOW_PAUSED ? PLAY_SLOW : PLAY_NORMAL;
        }
        stateChanged();
    }

    public boolean isPaused() {
        return this.playState == PLAY_PAUSED || this.playState == PLAY_FAST_PAUSED
                || this.playState == PLAY_SLOW_PAUSED;
    }

    /** Whether the window plays a channel's stream, paused or not, that is not stopped. */
    public boolean isActive() {
        return this.playerIndex >= 0 && (this.playing || isPaused()) && this.playState != PLAY_STOPPED;
    }

    /** Suspends the window: it keeps its picture and decodes nothing until played again. */
    public void suspend() {
        this.playing = false;
        releaseDecoder();
    }

    /** Stops the window's stream (as stopPlay) and marks it stopped. */
    public void stop() {
        stopPlay();
        this.playState = PLAY_STOPPED;
    }

    /** Stops decoding; the next frames start at a key frame. */
    public void stopDecode() {
        releaseDecoder();
    }

    /** Starts the decoder over (after a decoding error or a change of stream). */
    public void resetDecoder() {
        releaseDecoder();
        this.decodeError = false;
    }

    /** Whether a frame could not be decoded since the decoder was last reset. */
    public boolean hasDecodeError() {
        return this.decodeError;
    }

    /** Forgets the frames of the old stream: the decoder waits for a key frame again. */
    public void clearBuffer() {
        releaseDecoder();
    }

    public void clearFrames() {
        clearBuffer();
    }

    public void resetStream() {
        clearBuffer();
    }

    /** Empties the picture shown. */
    public void clearDisplay() {
        clearFrame();
    }

    public void clearScreen() {
        clearFrame();
    }

    /** Forgets the picture and the decoder's state. */
    public void clearCache() {
        clearBuffer();
        clearFrame();
    }

    /** Forgets the playback of the old stream: its records, its time and its picture. */
    public void clearPlayback() {
        clearRecords();
        resetProgress();
        clearBuffer();
    }

    /** The window's state as before any playback: plain play, no seek pending, no time. */
    public void resetState() {
        this.playState = PLAY_NORMAL;
        this.moveDirectionType = MOVE_NONE;
        this.pendingMoves = 0;
        resetProgress();
    }

    /** The play state back to plain play. */
    public void clearPlayState() {
        this.playState = PLAY_NORMAL;
    }

    /** Clears the state texts (loading, offline, disconnected, no permission). */
    public void clearStatus() {
        resetView();
    }

    /** Shows the loading text until the first frame. */
    public void showLoading() {
        setLoading(true);
    }

    /** The window has no record to play: it shows nothing and stops. */
    public void showNoRecord() {
        this.playState = PLAY_STOPPED;
        setLoading(false);
        clearFrame();
    }

    /** The played time back to nothing. */
    public void resetProgress() {
        this.playTime = 0;
    }

    public void resetPosition() {
        resetZoom();
    }

    public void setDisconnected(boolean disconnected) {
        if (disconnected) {
            showDisconnected();
        } else {
            this.disconnected = false;
            stateChanged();
        }
    }

    /** The connection states back to none, before the channel is opened again. */
    public void resetConnectState() {
        this.disconnected = false;
        this.offline = false;
        this.noPermission = false;
        stateChanged();
    }

    /** Marks the channel as opened again after it was lost. */
    public void setReconnected(boolean reconnected) {
        this.reconnect = !reconnected;
    }

    /** 4096 while the channel is loading, 4099 when it was lost (offline, disconnected, no permission), else 0. */
    public int getConnectState() {
        return this.loading ? 4096 : this.offline || this.disconnected || this.noPermission ? 4099 : 0;
    }

    /** The device's connection state code: 7 while the window shows no channel. */
    public int getStateCode() {
        return this.playerIndex < 0 ? 7 : this.disconnected ? 6 : this.offline ? 9 : 0;
    }

    /** The state of the played-back stream (one of the PLAY_ codes). */
    public int getPlayState() {
        return this.playState;
    }

    public void setPlayState(int state) {
        this.playState = state;
        stateChanged();
    }

    public int getPlayStatus() {
        return getPlayState();
    }

    public int getStatus() {
        return getPlayState();
    }

    public void setStatus(int state) {
        setPlayState(state);
    }

    public void setStreamState(int state) {
        setPlayState(state);
    }

    public int getPlayCommand() {
        return getPlayState();
    }

    public void setPlayCommand(int state) {
        setPlayState(state);
    }

    public int getRecPlayType() {
        return getPlayState();
    }

    public void setRecPlayType(int state) {
        setPlayState(state);
    }

    public int getTaskType() {
        return getPlayState();
    }

    public void setTaskType(int state) {
        setPlayState(state);
    }

    /** The stream's kind: 7 for a local file, else the window's play type. */
    public int getPlaybackType() {
        return this.remotePlay || !this.playbackMode ? this.playType : 7;
    }

    /** Whether the window may play (PLAY_NORMAL) or not (PLAY_STOPPED). */
    public void setPlayable(boolean playable) {
        if (!playable) {
            this.playState = PLAY_STOPPED;
        } else if (this.playState == PLAY_STOPPED) {
            this.playState = PLAY_NORMAL;
        }
    }

    /** Whether frames are decoded and shown (true) or the window holds still. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            this.stopped = false;
        }
    }

    /** The window was given (true) or lost (false) a stream to play. */
    public void setOpened(boolean opened) {
        setPlaying(opened);
        if (!opened) {
            releaseDecoder();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getEventType() {
        return this.eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getPlayMode() {
        return getEventType();
    }

    /** The stream type the recordings are asked for with (main or sub stream). */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamId() {
        return getStreamType();
    }

    public void setStreamId(int streamType) {
        setStreamType(streamType);
    }

    public int getCodeType() {
        return getStreamType();
    }

    public void setCodeType(int streamType) {
        setStreamType(streamType);
    }

    public int getRecordType() {
        return getStreamType();
    }

    public void setRecordType(int streamType) {
        setStreamType(streamType);
    }

    /** The stream's clarity: 1 for the pre-coded (sub) stream, 0 for the main stream. */
    public int getClarity() {
        return getEncodeType();
    }

    /** Whether the channel offers a sub stream (the device said which streams it has). */
    public boolean hasSubStream() {
        return this.videoEncodeInfoList.size() > 1;
    }

    /** The picture's size in pixels (width times height). */
    public int getResolution() {
        return this.videoWidth * this.videoHeight;
    }

    /** How a seek moves: MOVE_NONE, or the direction a seek was asked in (each counts as pending). */
    public int getMoveDirectionType() {
        return this.moveDirectionType;
    }

    public void setMoveDirectionType(int type) {
        this.moveDirectionType = type;
        if (type == MOVE_NONE) {
            this.pendingMoves = 0;
        } else {
            this.pendingMoves++;
        }
    }

    public int getPendingMoveCount() {
        return this.pendingMoves;
    }

    /** The id of the last playback request, so answers to older ones can be told apart. */
    public int getRequestId() {
        return this.requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /** How many seconds a search step goes. */
    public void setSearchStep(int seconds) {
        this.searchStep = seconds;
    }

    /** Midnight of the played day, in seconds. */
    /** Local midnight of today, in seconds: the day a window shows until another is picked. */
    private static int todayStart() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        return (int) (day.getTimeInMillis() / 1000);
    }

    public int getDayStart() {
        return this.dayStart;
    }

    public void setDayStart(int seconds) {
        this.dayStart = seconds;
        this.startTime = seconds;
    }

    public int getDayStartTime() {
        return getDayStart();
    }

    public void setDayStartTime(int seconds) {
        setDayStart(seconds);
    }

    public int getBaseTime() {
        return getDayStart();
    }

    public int getSearchStartTime() {
        return getDayStart();
    }

    /** The days since 1970 of the played day (for grouping records by day). */
    public int getDayIndex() {
        return this.dayStart / 86400;
    }

    /** Where the playback starts, in seconds. */
    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int seconds) {
        this.startTime = seconds;
    }

    /** Where the playback starts, in microseconds. */
    public void setStartTime(long micros) {
        this.startTime = (int) (micros / 1000000L);
    }

    /** The push time in microseconds, 0 when the playback was not opened for a push. */
    public long getPushTime() {
        return this.pushTime;
    }

    public void setPushTime(long micros) {
        this.pushTime = micros;
    }

    public void setPushTime(int micros) {
        setPushTime((long) micros);
    }

    /** The time of the frame shown last, in microseconds; 0 before the first. */
    public long getPlayTime() {
        return this.playTime;
    }

    public void setPlayTime(long micros) {
        this.playTime = micros;
    }

    public long getCurrentTime() {
        return getPlayTime();
    }

    public void setCurrentTime(long micros) {
        setPlayTime(micros);
    }

    public long getCurrentTimeUs() {
        return getPlayTime();
    }

    public void setCurrentTimeUs(long micros) {
        setPlayTime(micros);
    }

    public long getCurrentPlayTime() {
        return getPlayTime();
    }

    public long getPlayTimeUs() {
        return getPlayTime();
    }

    public long getCurrentTimestamp() {
        return getPlayTime();
    }

    public long getStreamStamp() {
        return getPlayTime();
    }

    public void setStreamStamp(long micros) {
        setPlayTime(micros);
    }

    /** The play time in seconds from the day's start; 0 before the first frame. */
    public long getOffsetTime() {
        return this.playTime == 0 ? 0 : this.playTime / 1000000L - this.dayStart;
    }

    /** How much of the day its records span: the end of the last, in seconds from the day's start; 0 without records. */
    public int getLoadedDuration() {
        return getEndTimeMicros() == 0 ? 0 : (int) (getEndTimeMicros() / 1000000L - this.dayStart);
    }

    /** The end of the day's last record, in microseconds; 0 without records. */
    public long getEndTimeMicros() {
        long end = -1;
        for (Object record : this.records) {
            if (record instanceof Span) {
                end = Math.max(end, ((Span) record).getEnd());
            }
        }
        return end < 0 ? 0 : (this.dayStart + end) * 1000000L;
    }

    /** The played range inside the day, in seconds from the day's start. */
    public int getRangeStart() {
        return this.rangeStart;
    }

    public int getRangeEnd() {
        return this.rangeEnd;
    }

    /** How many frames were shown since the stream was opened. */
    public int getPlayCount() {
        return this.playCount;
    }

    /** The window's render model was switched (after a change of stream). */
    public void setRenderChanged(boolean changed) {
        this.renderChanged = changed;
    }

    public void setRenderSwitched(boolean switched) {
        setRenderChanged(switched);
    }

    /** Switches between the plain view and the first fish-eye view. */
    public void switchRenderModel() {
        setRenderModel(this.renderModel == 0 ? 1 : 0);
    }

    /** Whether the picture is drawn with a fish-eye view. */
    public boolean isFisheyeRendering() {
        return this.renderModel != 0;
    }

    /** Draws the picture again. */
    public void requestRender() {
        refresh();
    }

    /** Turns the fish-eye view by the phone's turn (the gyroscope's angles). */
    public void applyGyroscope(float[] angles) {
        if (isFisheyeRendering()) {
            setRenderMatrix(angles);
        }
    }

    public boolean isHardwareDecoding() {
        return this.decodeState == 1;
    }

    /** Whether the selected window is this one. */
    public boolean isWindowSelected() {
        return this.selectState;
    }

    /** Whether the window has a record of type eventType today (0, or -1 the page's no filter: any). */
    public boolean hasRecordOfType(int eventType) {
        for (Object record : this.records) {
            if (record instanceof Span && (eventType <= 0 || ((Span) record).getType() == eventType)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRecord(int eventType) {
        return hasRecordOfType(eventType);
    }

    /** The window's place in the grid (the grid sets it). */
    public int getVideoWindowIndex() {
        return this.videoWindowIndex;
    }

    void setVideoWindowIndex(int index) {
        this.videoWindowIndex = index;
    }

    /** Whether a record of the day holds time (seconds since 1970). */
    public boolean containsTime(long time) {
        long second = time - this.dayStart;
        for (Object record : this.records) {
            if (record instanceof Span && ((Span) record).getStart() <= second && second <= ((Span) record).getEnd()) {
                return true;
            }
        }
        return false;
    }

    /** The day's records of the channel (TimeRange spans, seconds from the day's start). */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getRecordList() {
        return (ArrayList<T>) (ArrayList<?>) this.records;
    }

    /** The day's records; null forgets them. */
    public void setRecordList(ArrayList<?> records) {
        this.records = records == null ? new ArrayList<Object>() : new ArrayList<Object>(records);
        this.segmentsLoaded = records != null;
    }

    public <T> ArrayList<T> getRecords() {
        return getRecordList();
    }

    public <T> ArrayList<T> getSegments() {
        return getRecordList();
    }

    public <T> ArrayList<T> getRecordSegments() {
        return getRecordList();
    }

    public <T> ArrayList<T> getRecordRanges() {
        return getRecordList();
    }

    public void setSegments(ArrayList<?> records) {
        setRecordList(records);
    }

    public void setTimeRanges(ArrayList<?> records) {
        setRecordList(records);
    }

    public void setRecordSegments(ArrayList<?> records) {
        setRecordList(records);
    }

    public void setRecordRanges(ArrayList<?> records) {
        setRecordList(records);
    }

    /** The records of a local file's play: its spans, the first one's bounds as the played range. */
    public void setPlaybackRanges(ArrayList<?> records) {
        setRecordList(records);
        if (!this.records.isEmpty() && this.records.get(0) instanceof Span) {
            this.rangeStart = (int) ((Span) this.records.get(0)).getStart();
            this.rangeEnd = (int) ((Span) this.records.get(this.records.size() - 1)).getEnd();
        }
    }

    public void clearRecords() {
        setRecordList(null);
    }

    /** The stream was played again at normal speed (leaving backward play): as resetSpeed; the day's records stay. */
    public void clearSegments() {
        resetSpeed();
    }

    /** The day's records were searched (even when there were none). */
    public void markSegmentsLoaded() {
        this.segmentsLoaded = true;
    }

    /** Asks the time bar to show the records again: they count as not searched yet. */
    public void refreshSegments() {
        this.segmentsLoaded = false;
    }

    /** Whether the recording is being recorded to a local file. */
    public boolean getRecordState() {
        return isRecording();
    }

    /** The played-back stream's sound: whether it is played. */
    public void setAudioState(boolean enabled) {
        this.soundEnabled = enabled && !this.muted;
    }

    /** Whether the stream carries sound (local files and device recordings do, unless muted). */
    public boolean isAudioSupported() {
        return this.playerIndex >= 0 && !this.muted;
    }

    public boolean hasAudio() {
        return isAudioSupported();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) {
            this.soundEnabled = false;
        }
    }

    public void stopAudio() {
        this.soundEnabled = false;
    }

    /** The sound back off, as for a new stream. */
    public void resetAudio() {
        this.soundEnabled = false;
        this.muted = false;
    }

    /** The speed went back to normal play. */
    public void resetSpeed() {
        if (this.playState == PLAY_FAST || this.playState == PLAY_SLOW) {
            this.playState = PLAY_NORMAL;
        } else if (this.playState == PLAY_FAST_PAUSED || this.playState == PLAY_SLOW_PAUSED) {
            this.playState = PLAY_PAUSED;
        }
    }

    /** The speed changed: the frames of the old speed are dropped. */
    public void setSpeedChanged(boolean changed) {
        if (changed) {
            clearBuffer();
        }
    }

    /** Whether a picture is being captured (the capture button waits for it). */
    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
    }

    /** The device the window's channel belongs to. */
    public void setDeviceInfo(DeviceInfo info) {
        this.deviceInfo = info;
        if (info != null) {
            setServerName(info.deviceName);
            setServerAddress(info.serverAddress);
            setServerClient(info.serverClient);
        }
    }

    /** Live mode (false: the window plays back). */
    public void setLiveMode(boolean live) {
        setPlaybackMode(!live);
    }

    /** The channel's name and details; a local file's window is named after its channel. */
    public void setChannelInfo(ChannelInfo2 info) {
        this.channelInfo = info;
        if (info != null && info.channelName != null) {
            setServerName(info.channelName);
        }
    }

    /** The address of the device the window showed before it was emptied. */
    public String getPreServerAddr() {
        return this.preServerAddress;
    }

    public int getPrePlayerIndex() {
        return getPrePlayIndex();
    }

    /** The window must be opened again (the grid gave its channel away). */
    public void setNeedRefresh(boolean needRefresh) {
        if (needRefresh) {
            markReconnect(true);
        }
    }

    /** A span of the day's records (TimeRange): start and end in seconds from the day's start, and the record type. */
    public interface Span {
        long getStart();

        long getEnd();

        int getType();
    }
}
