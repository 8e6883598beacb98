package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.network.RecorderInterface;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.AbsoluteLayout;
import java.util.Calendar;
import java.util.GregorianCalendar;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;
import com.beldevo.skin.UIProgressBar;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.Log;
import android.view.animation.AnimationUtils;
import com.sdk.mediacodec.H264Decode;
import com.beldevo.feedback.interfaceJNI;
import java.io.File;
import android.os.SystemClock;
import java.io.IOException;
import java.text.SimpleDateFormat;
import com.beldevo.network.FileManagerActivity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Playback screen. It builds its own child views in setupLayout() and starts playback of the
 * channels in channelIndexes on the device found by channelKey. When playbackOnly is false, the
 * start goes through startPlayback2 instead. fullScreen is true in portrait, because it is set
 * from orientation == 1.
 */
@SuppressLint("NewApi")
public class PlaybackPanel extends BaseActivityView implements SourceMenu.MenuListener, PlaybackCallback, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {
    private static String blankText = " ";
    DeviceSession deviceSession;
    private boolean layoutPending;
    private int smallPadding;
    private int itemPadding;
    private int backgroundColor;
    private int secondaryBackgroundColor;
    private int textColor;
    private TextView titleText;
    private Button backButton;
    private BaseActivityView titleBar;
    private TextView closeAllIcon;
    private AlarmOutView alarmOutView;
    private RecordListView.Callback recordListCallback;
    private FloatingPanel floatingPanel;
    private BaseActivityView floatingContainer;
    private CaptureControl captureButtonPanel;
    private boolean closed = false;
    private final int channelCount;
    private final Object lock;
    private boolean isPlaying;
    private ReentrantLock stateLock;
    private ArrayList<ChannelEntry> channelInfos;
    private ReentrantLock frameLock;
    private ArrayList<ChannelEntry> activeItems;
    private ReentrantLock activeLock;
    private RecorderInterface recorder;
    private BaseActivityView anchorView;
    private BaseActivityView topBar;
    private PlaybackManager playbackManager;
    private BaseActivityView controlBarContainer;
    private BaseActivityView containerView;
    private BaseActivityView leftPanel;
    private BaseActivityView normalScreenButton;
    private BaseActivityView bottomLayout2;
    private PlaybackController channelSelector;
    private BaseActivityView loadingView;
    private OverlayPanel dateSelector;
    private BaseActivityView menuView;
    private BaseActivityView alarmHolder;
    private BaseActivityView infoView;
    private SourceMenu channelSource;
    private BaseActivityView colorView;
    private BaseActivityView overlayView;
    private BaseActivityView audioIcon;
    private BaseActivityView audioButton;
    private BaseActivityView alarmButtonHolder;
    private BaseActivityView popupContainer;
    private BaseActivityView gridView;
    private BaseActivityView eventPanel;
    private BaseActivityView clarityPanel;
    private TextView channelLabel;
    private TextView dateLabel;
    private TextView timeLabel;
    private TextView speedLabel;
    private TextView statusLabel;
    private boolean fullScreen;
    private boolean playbackOnly;
    private String channelKey;
    private String deviceName;
    private List<Integer> channelIndexes;
    private int viewWidth;
    private int viewHeight;
    private int marginTop;
    private int marginBottom;
    private int selectedIndex;
    private int backButtonSize;
    private int circleSize;
    private int controlGap;
    private int controlHeight;
    private int buttonSize;
    private int gapSpacing;
    private int lastPlayerIndex;
    private int extraMargin;
    private Handler uiHandler;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private Timer recordTimer;
    private TimerTask autoHideTask;
    private Timer frameTimer;
    private TimerTask frameTask;
    private Button playButton;
    private Button rewindButton;
    private Button forwardButton;
    private Button singleFrameButton;
    private Button fullScreenButton;
    private Button captureButton;
    private Button actionButton;
    private TextView alarmButton;
    private TextView fishEyeText;
    private TextView clarityText;
    private TextView dataText;
    private TextView eventText;
    private PlaybackProgressBar progressBar;
    private DatePicker calendarPopup;
    private CalendarView progressDialog;
    private FrameLayout surfaceContainer;
    private TextView timeText;
    private TextView dateText2;
    private TextView dateText3;
    private boolean dateSelected;
    private ScaleView brightnessPanel;
    private PlaybackOperationView operationView;
    private ZoomBar modePanel;
    private TextView hardwareButton;
    private TextView centerStatusView;
    private TextView clarityLabel;
    private TextView audioText;
    private TextView alarmLabel;
    private TextView centerLabel;
    private Button exitButton;
    private LinearLayout bottomBar;
    private ConstraintLayout leftConstraint;
    private ConstraintLayout bottomLayout;
    private ConstraintLayout centerConstraint;
    private boolean audioEnabled;
    private boolean audioPaused;
    private boolean isLocked;
    private int playMode;
    private int sourceType;
    private int eventType;
    private int recordIndex;
    private int frameCount;
    private int frameRate;
    private int codecType;
    private int basePadding;
    private int startSecond;
    private int endSecond;
    private int currentSecond;
    private long lastFrameTime;
    private long lastUpdateTime;
    private int speedIndex;
    private ArrayList<Long> frameTimes;
    private long frameInterval;
    private long elapsedTime;
    private Date currentDate;
    private boolean hasRecording;
    private LiveOperationPanel liveOperationPanel;
    private boolean captured;
    private int pageIndex;
    private int pageCount;
    private long currentTime;
    private boolean isFullScreen;
    private PlaybackHelper playbackHelper;
    private MediaPlayer capturePlayer;
    private boolean audioPending;
    private String channelTitle;
    private PlaybackHelper playbackHelper2;
    private Gallery gallery;
    private GalleryAdapter galleryAdapter;
    private ArrayList<FrameBuffer> frames;
    private ArrayList<Long> audioChannels;
    private int pendingState;
    ArrayList<AlarmOutItem> alarmOutputs;
    private Animation.AnimationListener leftAnimListener;
    private Animation.AnimationListener rightAnimListener;
    private int selectedIndex2;
    private boolean animating;
    private FaceMessage faceMessage;
    private String deviceAddress;
    private int windowIndex;
    private int lastWindowIndex;
    private String lastKey;
    private SingleChannelController currentChannel;
    private int eventIndex;
    private int eventCount;
    private int eventOffset;
    private PlayerWindow currentPlayer;
    private BaseActivityView currentView;
    private PlaybackController[] channelSlots;
    private TextView errorLabel;
    private ListView channelList;
    private ChannelListAdapter channelAdapter;
    private ArrayList<DeviceInfo> channelItems;
    private PopupWindow datePopup;
    private int playMode2;
    private PopupWindow datePopup2;
    private final Object lockObject;
    private int dayIndex;
    private MessageRunnable hideRunnable;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;
    private boolean isDrawing;
    private boolean audioThreadRunning;
    private boolean isWorkPending;
    private boolean audioEnabled2;
    private Runnable loopRunnable;
    private BaseActivityView bottomView;
    private BaseActivityView topView;
    private BaseActivityView sideView;
    private int audioFrameIndex;
    private long startTime;
    private AudioTrack audioTrack;
    private ReentrantLock audioLock;

    public PlaybackPanel(android.content.Context context, MainViewActivity parent, boolean playbackOnly, String channelKey, String deviceName, List<Integer> channelIndexes, LiveOperationPanel liveOperationPanel, long currentTime, ArrayList<String> recordNames) {
        super(context, parent);
        this.channelCount = 0;
        this.lock = new Object();
        this.isPlaying = false;
        this.stateLock = new ReentrantLock();
        this.channelInfos = new ArrayList<>();
        this.frameLock = new ReentrantLock();
        this.activeItems = new ArrayList<>();
        this.activeLock = new ReentrantLock();
        this.recorder = null;
        this.anchorView = null;
        this.topBar = null;
        this.playbackManager = null;
        this.controlBarContainer = null;
        this.containerView = null;
        this.leftPanel = null;
        this.normalScreenButton = null;
        this.bottomLayout2 = null;
        this.channelSelector = null;
        this.loadingView = null;
        this.dateSelector = null;
        this.menuView = null;
        this.alarmHolder = null;
        this.infoView = null;
        this.channelSource = null;
        this.colorView = null;
        this.overlayView = null;
        this.audioIcon = null;
        this.audioButton = null;
        this.alarmButtonHolder = null;
        this.popupContainer = null;
        this.gridView = null;
        this.eventPanel = null;
        this.clarityPanel = null;
        this.channelLabel = null;
        this.dateLabel = null;
        this.timeLabel = null;
        this.speedLabel = null;
        this.statusLabel = null;
        this.fullScreen = true;
        this.playbackOnly = false;
        this.channelKey = "";
        this.deviceName = "";
        this.channelIndexes = null;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.marginTop = 0;
        this.marginBottom = 0;
        this.selectedIndex = 0;
        this.backButtonSize = 0;
        this.circleSize = 0;
        this.controlGap = 0;
        this.controlHeight = 0;
        this.buttonSize = 0;
        this.gapSpacing = 0;
        this.lastPlayerIndex = 0;
        this.extraMargin = 0;
        this.uiHandler = null;
        this.refreshTimer = null;
        this.refreshTask = null;
        this.recordTimer = null;
        this.autoHideTask = null;
        this.frameTimer = null;
        this.frameTask = null;
        this.playButton = null;
        this.rewindButton = null;
        this.forwardButton = null;
        this.singleFrameButton = null;
        this.fullScreenButton = null;
        this.captureButton = null;
        this.actionButton = null;
        this.alarmButton = null;
        this.fishEyeText = null;
        this.clarityText = null;
        this.dataText = null;
        this.eventText = null;
        this.progressBar = null;
        this.calendarPopup = null;
        this.progressDialog = null;
        this.surfaceContainer = null;
        this.timeText = null;
        this.dateText2 = null;
        this.dateText3 = null;
        this.dateSelected = false;
        this.brightnessPanel = null;
        this.operationView = null;
        this.modePanel = null;
        this.hardwareButton = null;
        this.centerStatusView = null;
        this.clarityLabel = null;
        this.audioText = null;
        this.alarmLabel = null;
        this.centerLabel = null;
        this.exitButton = null;
        this.bottomBar = null;
        this.leftConstraint = null;
        this.bottomLayout = null;
        this.centerConstraint = null;
        this.audioEnabled = true;
        this.audioPaused = false;
        this.isLocked = false;
        this.playMode = 0;
        this.sourceType = 0;
        this.eventType = 4608;
        this.recordIndex = 0;
        this.frameCount = 0;
        this.frameRate = 0;
        this.codecType = 0;
        this.basePadding = 0;
        this.startSecond = 0;
        this.endSecond = 0;
        this.currentSecond = 0;
        this.lastFrameTime = 0L;
        this.lastUpdateTime = 0L;
        this.speedIndex = 0;
        this.frameTimes = null;
        this.frameInterval = 30L;
        this.elapsedTime = 0L;
        this.currentDate = null;
        this.hasRecording = false;
        this.liveOperationPanel = null;
        this.captured = false;
        this.pageIndex = 0;
        this.pageCount = 0;
        this.currentTime = 0L;
        this.isFullScreen = false;
        this.playbackHelper = null;
        this.capturePlayer = null;
        this.audioPending = false;
        this.channelTitle = "";
        this.playbackHelper2 = null;
        this.gallery = null;
        this.galleryAdapter = null;
        this.frames = new ArrayList<>();
        this.audioChannels = new ArrayList<>();
        this.pendingState = 4608;
        this.alarmOutputs = new ArrayList<>();
        this.leftAnimListener = null;
        this.rightAnimListener = null;
        this.selectedIndex2 = -1;
        this.animating = false;
        this.faceMessage = null;
        this.deviceAddress = null;
        this.windowIndex = 0;
        this.lastWindowIndex = -1;
        this.lastKey = "";
        this.currentChannel = null;
        this.eventIndex = 0;
        this.eventCount = 0;
        this.eventOffset = 0;
        this.currentPlayer = null;
        this.currentView = null;
        // Four slots, the same as the largest window count that startPlayback and refreshPlayers
        // ever use.
        this.channelSlots = new PlaybackController[4];
        this.errorLabel = null;
        this.channelList = null;
        this.channelAdapter = null;
        this.channelItems = null;
        this.datePopup = null;
        this.playMode2 = 0;
        this.datePopup2 = null;
        this.lockObject = new Object();
        this.dayIndex = 0;
        this.hideRunnable = new PlaybackPanel.MessageRunnable();
        // Button ids are handled as numbers. Each view that uses this listener must carry one of
        // these ids, or the click only restarts the auto-hide timer.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case 4096:
                        Logger.info("operation--->BUTTON_PLAY");
                        onPlayPauseClick();
                        break;
                    case 4097:
                        Logger.info("operation--->BUTTON_REWIND");
                        onRewindClick();
                        break;
                    case 4098:
                        Logger.info("operation--->BUTTON_FORWARD");
                        toggleFastForward();
                        break;
                    case 4099:
                        Logger.info("operation--->BUTTON_SINGLE_FRAME");
                        playSelected();
                        break;
                    case 4100:
                        Logger.info("operation--->BUTTON_FULL_SCREEN");
                        pausePlayback();
                        break;
                    case 4101:
                        Logger.info("operation--->BUTTON_OPEN_DATE");
                        BurialPointUtil.getInstance().sendClickEventPlaybackDateChange();
                        updateOperationPosition();
                        break;
                    case 4102:
                        Logger.info("operation--->BUTTON_ONE_MODE");
                        BurialPointUtil.getInstance().sendClickEventPlaybackDivisionMode();
                        setWindowCount(1);
                        // Swaps the id so the next click on the same button picks the opposite
                        // case. One-window mode leaves the button as 4103 (four windows), and
                        // four-window mode leaves it as 4102.
                        view.setId(4103);
                        break;
                    case 4103:
                        Logger.info("operation--->BUTTON_FOUR_MODE");
                        BurialPointUtil.getInstance().sendClickEventPlaybackDivisionMode();
                        setWindowCount(4);
                        view.setId(4102);
                        break;
                    case 4104:
                        Logger.info("operation--->BUTTON_HARDWARE");
                        PlaybackPanel.this.updateStatusColors();
                        break;
                    case 4105:
                        Logger.info("operation--->BUTTON_CLARITY");
                        PlaybackPanel.this.showPopupWindow();
                        break;
                    case 4106:
                        Logger.info("operation--->BUTTON_OPEN_EVENT");
                        BurialPointUtil.getInstance().sendClickEventPlaybackRecordingType();
                        PlaybackPanel.this.showScalePopup();
                        break;
                    case 4108:
                        PlaybackPanel.this.toggleFisheyeView();
                        break;
                    default:
                        break;
                }

                // In landscape every click restarts the auto-hide timer. Button 4100 only cancels
                // it, so the controls stay visible after that button.
                if(!PlaybackPanel.this.fullScreen){
                    cancelAutoHide();
                    if (id != 4100)
                        scheduleAutoHide();
                }
            }
        };
        this.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int id = view.getId();
                int actionMode = motionEvent.getAction();
                boolean handleEvent = false;
                // Runs for every touch on any view using this listener, before the switch, so a
                // touch anywhere closes the fisheye view first.
                hideFisheyeView();
                switch (id) {
                    case 4107: {
                        if(actionMode == MotionEvent.ACTION_DOWN){
                            closeAllIcon.setBackgroundResource(R.drawable.closeallvideo_on);
                        }
                        else if(actionMode == MotionEvent.ACTION_UP){
                            closeAllIcon.setBackgroundResource(R.drawable.closeallvideo_white);
                            showCloseAllChannelsTip();
                        }
                        break;
                    }
                    // Only reacts when the selected channel's server reports that channel as
                    // fisheye. Otherwise the pressed image is never shown.
                    case 4108: {
                        if (playbackManager == null)
                            break;
                        PlayerWindow playbackChannel = playbackManager.getSelectedChannel();
                        if (playbackChannel == null
                                || playbackChannel.getServerClient() == null
                                || !playbackChannel.getServerClient().supportsFishEye(playbackChannel.getPlayerIndex()))
                            break;
                        if (actionMode == MotionEvent.ACTION_DOWN) {
                            fishEyeText.setBackgroundResource(R.drawable.fish_eye_on);
                        } else if (actionMode == MotionEvent.ACTION_UP) {
                            fishEyeText.setBackgroundResource(R.drawable.fish_eye_normal);
                            toggleFisheyeView();
                        } else if (actionMode == MotionEvent.ACTION_CANCEL) {
                            fishEyeText.setBackgroundResource(R.drawable.fish_eye_normal);
                        }
                        break;
                    }
                    case 4352: {
                        if (actionMode == MotionEvent.ACTION_UP) {
                            BurialPointUtil.getInstance().sendClickEventPlaybackDevSelect();
                            toggleCalendarView();
                        }
                        break;
                    }
                    case 4353: {
                        if (actionMode == MotionEvent.ACTION_DOWN) {
                            view.setBackgroundResource(R.drawable.capture_themecolor);
                        } else if (actionMode == MotionEvent.ACTION_CANCEL) {
                            view.setBackgroundResource(R.drawable.capturewhite);
                        } else if (actionMode == MotionEvent.ACTION_UP) {
                            view.setBackgroundResource(R.drawable.capturewhite);
                            captureScreenshot();
                        }
                        break;
                    }
                    case 4354: {
                        if (actionMode == MotionEvent.ACTION_DOWN) {
                            toggleRecord();
                        }
                        break;
                    }
                    case 4355: {
                        if (actionMode == MotionEvent.ACTION_DOWN) {
                            toggleAudio();
                        }
                        break;
                    }
                    case 4356: {
                        if (actionMode == MotionEvent.ACTION_DOWN) {
                            toggleAudioButton();
                        }
                        break;
                    }
                    case 4357: {
                        if (actionMode == MotionEvent.ACTION_DOWN) {
                            refreshView();
                        }
                        break;
                    }
                    case 4359: {
                        if (actionMode == MotionEvent.ACTION_UP) {
                            showPlaybackPanel();
                        }
                        break;
                    }
                    case 4360: {
                        if (actionMode == MotionEvent.ACTION_DOWN) {
                            alarmButton.setBackgroundResource(R.drawable.alarm_themecolor_with_shadow);
                        } else if (actionMode == MotionEvent.ACTION_UP) {
                            alarmButton.setBackgroundResource(R.drawable.alarm_white_with_shadow);

                            queryAlarmOutStatus();
                        } else if (actionMode == MotionEvent.ACTION_CANCEL) {
                            alarmButton.setBackgroundResource(R.drawable.alarm_white_with_shadow);
                        }
                        break;
                    }
                    case 4361: {
                        if (calendarPopup != null) {
                            if (calendarPopup.isShowing()) {
                                calendarPopup.dismiss();
                            } else {
                                // The popup sits below the top bar, the title bar and
                                // marginBottom. For example, a top bar of 100, a title bar of 60
                                // and marginBottom of 20 give a y offset of 180.
                                int yOffset = AppConfig.topBarHeight;
                                if (pushCallback != null) {
                                    yOffset += pushCallback.getTitleBarHeight();
                                }
                                calendarPopup.showAt(anchorView, 0, 0, marginBottom + yOffset);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (!fullScreen) {
                    cancelAutoHide();
                    scheduleAutoHide();
                }
                // Every touch is reported as consumed, whatever the id or action, so the view gets
                // no further handling of these events, such as its own click.
                handleEvent=true;

                return handleEvent;
            }
        };
        this.isDrawing = false;
        this.audioThreadRunning = false;
        this.isWorkPending = true;
        this.audioEnabled2 = false;
        // Worker loop: calls processAudioFrame() again as soon as the previous call reports it is done
        this.loopRunnable = new Runnable() {
            @Override
            public void run() {
                // The flags are set here, at the start of run(). Clearing audioThreadRunning
                // before the thread begins does not stop it, because run() sets it back to true.
                audioThreadRunning = true;
                isWorkPending = true;

                while (audioThreadRunning) {
                    // Nothing to do, so it polls again after 1 ms. Only clearing
                    // audioThreadRunning ends the loop. An interrupt is printed and the loop
                    // carries on.
                    if (!isWorkPending) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    isWorkPending = false;
                    // A false result marks work as pending again, so processAudioFrame() is called
                    // on the next pass. A true result leaves the flag cleared until other code
                    // sets isWorkPending again.
                    if (!processAudioFrame())
                        isWorkPending = true;
                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Only reached once audioThreadRunning has been cleared and the loop has exited.
                isDrawing = true;
            }
        };
        this.bottomView = null;
        this.topView = null;
        this.sideView = null;
        this.audioFrameIndex = 0;
        this.startTime = 0L;
        this.audioTrack = null;
        this.audioLock = new ReentrantLock();

        this.playbackOnly = playbackOnly;
        this.channelKey = channelKey;
        this.deviceName = deviceName;
        this.channelIndexes = new ArrayList<>();
        // A null list leaves channelIndexes empty, and startPlayback() then returns without
        // playing anything.
        if (channelIndexes != null)
            this.channelIndexes.addAll(channelIndexes);
        this.liveOperationPanel = liveOperationPanel;
        this.currentTime = currentTime;
        this.recordNames = recordNames;
        // Called before uiHandler is created, so anything it triggers here cannot post to this
        // panel's handler yet.
        if (parent != null)
            parent.refreshState();


        this.uiHandler = new SafeHandler(new SafeHandler.HandlerCallback() {
            @Override
            public void handleMessage(Message msg) {
                PlaybackPanel.this.handleMessage(msg);
            }
        });
        this.playbackHelper2 = new PlaybackHelper();
    }

    /**
     * Replaces the playback target and restarts playback at currentTime. channelIndexes must not
     * be null, because ArrayList.addAll(null) throws NullPointerException after the old list has
     * already been cleared.
     */
    public void reload(boolean playbackOnly, String channelKey, String deviceName, List<Integer> channelIndexes, long currentTime) {
        this.playbackOnly = playbackOnly;
        this.channelKey = channelKey;
        this.deviceName = deviceName;
        this.channelIndexes.clear();
        this.channelIndexes.addAll(channelIndexes);
        this.currentTime = currentTime;
        this.startPlayback(currentTime);
        if(this.channelSelector != null) {
            // Runs after startPlayback so the selector shows the channel chosen for the new list.
            this.channelSelector.refresh(true, this.getSelectChannelIndex());
        }

    }

    /**
     * Closes every open window and returns its channel to the manager. This applies only in
     * playbackOnly mode and needs the manager to exist.
     */
    public void refreshPlayers() {
        if (!playbackOnly)
            return;

        if (playbackManager == null)
            return;

        hideAllPopups(false);
        playbackManager.resetLayout();


        // In four-window mode all four windows are walked, whatever getWindowCount() returns.
        int count = playbackManager.getWindowCount();
        if (playbackManager.isFourWindowMode())
            count = 4;

        for (int i = 0; i < count; i++) {

            PlayerWindow playbackChannel = playbackManager.getChannel(i);
            if (playbackChannel != null) {
                int channelIndex = playbackChannel.getPlayerIndex();
                if (channelIndex != -1) {
                    // Read before closePlayback, so the audio state the channel had is the one
                    // passed on and used below.
                    boolean audioState = playbackChannel.getAudioState();

                    sendStreamCommand(playbackChannel.getServerClient(),
                            channelIndex,
                            audioState,
                            playbackChannel.getDayStartTime(),
                            playbackChannel.getDayStartTime() + 86399,
                            false,
                            playbackChannel.getStreamType(),
                            playbackChannel.getPreCodeStream(),
                            playbackChannel.getEventType());

                    if (audioState) {
                        playbackChannel.setAudioState(false);
                        playbackChannel.stopAudio();
                    }

                    if (playbackChannel.getRecordState())
                        playbackChannel.stopRecord();

                    if (playbackChannel.getAudioState())
                        playbackChannel.setAudioState(false);

                    if (playbackChannel.getSelectState()) {
                        if (operationView != null)
                            operationView.setAudioState(0);

                        if (captureButtonPanel != null)
                            captureButtonPanel.setButtonState(2, false);
                    }
                    // Puts the channel back in the same mode and enabled state that startPlayback
                    // gives a new channel.
                    playbackChannel.setPlaybackMode(4608);
                    playbackChannel.setPlaybackEnabled(true);
                }
                // Every non-null channel is released, including those whose player index is -1.
                playbackManager.releaseChannel(playbackChannel);
            }
        }
    }

    /**
     * The selected channel is paused before all playback stops. audioPaused is set last, after the
     * control states have been refreshed.
     */
    public void pausePanel() {
        PlaybackManager playbackManager = this.playbackManager;
        if (playbackManager != null) {
            PlayerWindow playbackChannel = playbackManager.getSelectedChannel();
            if (playbackChannel != null) {
                playbackChannel.pause();
            }
        }
        stopAllPlayback();
        updateControlStates();
        audioPaused = true;
    }

    public void setupLayout() {
        // orientation 1 is portrait. In landscape the screen size is re-read and swapped if
        // needed, so screenWidth always holds the smaller side.
        fullScreen = getResources().getConfiguration().orientation == 1;
        if (!fullScreen) {
            AppConfig.updateScreenSize(getContext());
            if (AppConfig.screenWidth > AppConfig.screenHeight) {
                int swap = AppConfig.screenHeight;
                AppConfig.screenHeight = AppConfig.screenWidth;
                AppConfig.screenWidth = swap;
            }
            backgroundColor = getResources().getColor(R.color.playback_background_land);
            // -1 is opaque white and -16777216 (0xFF000000) is opaque black, as ARGB ints.
            secondaryBackgroundColor = -1;
            textColor = -16777216;
        } else {
            backgroundColor = getResources().getColor(R.color.playback_backgound);
            secondaryBackgroundColor = getResources().getColor(R.color.playback_backgound1);
            textColor = getResources().getColor(R.color.common_text);
        }
        viewWidth = getLayoutParams().width;
        viewHeight = getLayoutParams().height;
        // Sizes are scaled from a design height of 1136 with integer math, multiplied first and
        // then divided. For example, 40 on a screen 1920 high gives 40 * 1920 / 1136 = 67, with
        // the fraction dropped.
        marginTop = Dimens.marginTop * AppConfig.screenHeight / 1136;
        circleSize = Dimens.circleSize * AppConfig.screenHeight / 1136;
        selectedIndex = Dimens.controlPadding * AppConfig.screenHeight / 1136;
        backButtonSize = Dimens.controlPadding * AppConfig.screenHeight / 1136;
        controlGap = Dimens.controlGap * AppConfig.screenHeight / 1136;
        gapSpacing = Dimens.gapSpacing * AppConfig.screenHeight / 1136;
        controlHeight = Dimens.controlHeight * AppConfig.screenHeight / 1136;
        buttonSize = Dimens.buttonSize * AppConfig.screenHeight / 1136;
        lastPlayerIndex = Dimens.labelSize * AppConfig.screenHeight / 1136;
        itemPadding = Dimens.itemPadding * AppConfig.screenHeight / 1136;
        smallPadding = Dimens.smallPadding * AppConfig.screenHeight / 1136;
        titleBarHeight = Dimens.titleBarHeight * AppConfig.screenHeight / 1136;
        // Every other view is added under anchorView, so it must be created before the build and
        // init calls below.
        anchorView = createChildLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        anchorView.setBackgroundColor(backgroundColor);
        // Swallows clicks so they do not reach the views underneath
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
        buildTitleBar();
        buildPlayerView();
        buildControlBar();
        buildCloseAllButton();
        buildActionBar();
        buildTimeline();
        buildOperationBar();
        buildChannelPanel();
        buildPopupPanel();
        buildFullscreenButton();
        // The alarm-output button (4360); refreshStatusViews decides whether it shows.
        buildAlarmButton();
        createButtons();
        initPopupList();
        initPlaybackView();
        initTimelinePopup();
        initFisheyeView();
        initSelectionMark();
        initCalendarAndWeek();
        initBrightnessPanel();
        initModePanel();
        initCaptureView();
        initGallery();
        initChannelList();
        initAlarmOutView();
        initEventPopup();
        initDatePopup();
        initAudioPlayer();
        // Runs after all children exist, so it can raise the top views above the ones added later.
        bringTopViewsToFront();
        // Set before the help check, so it is true even when a help screen stops the method below.
        AppConfig.playbackLayoutReady = true;
        // A help screen is tried only in portrait: the instant-playback one when playbackOnly is
        // set, the local one otherwise. If it returns true, playback is not started here.
        if (fullScreen && playbackOnly ? showInstantPlaybackHelp() : fullScreen && !playbackOnly ? showLocalPlaybackHelp() : false) {
            return;
        }
        // In landscape the screen goes full screen with the play button shown disabled and the
        // controls turned off. Playback still starts below.
        if (!fullScreen) {
            fullScreenButton.setBackgroundResource(R.drawable.playback_exitfs_black);
            AppConfig.enterFullScreen(getContext());
            playButton.setBackgroundResource(R.drawable.playback_pause_disable);
            setControlsEnabled(false);
        } else if (!playbackOnly) {
            initLocalPlaybackView();
        }
        startPlayback(currentTime);
        // After starting, every online device with serverType 10 and a client has its active
        // playback index reset to -1.
        for (DeviceInfo deviceInfo : AppConfig.deviceManager.getDevices()) {
            if (deviceInfo != null && deviceInfo.online && deviceInfo.serverClient != null && deviceInfo.serverType == 10) {
                deviceInfo.serverClient.setActivePlaybackIndex(-1);
            }
        }
    }

    public void startPlayback(long startTime) {
        // Records the current time in whole seconds, taken on every call, including the
        // non-playbackOnly path.
        this.sourceType = (int)(TextUtil.currentTimeMillis() / 1000L);

        if (!PlaybackPanel.this.playbackOnly) {
            startPlayback2(PlaybackPanel.this.channelKey);
            return;
        }
        if (PlaybackPanel.this.channelIndexes.size() == 0 || PlaybackPanel.this.channelKey == null)
            return;
        if (this.playbackManager == null)
            return;

        // Always drops back to one window first. Only a positive startTime widens the layout again
        // below.
        playbackManager.setWindowCount(1, false);

        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(PlaybackPanel.this.channelKey, true);
        if (deviceInfo == null)
            return;
        if (!deviceInfo.online) {
            connectAndPlay(startTime);
            return;
        }

        int serverVersion = deviceInfo.serverType;
        // Server types 6, 9 and 10 skip the support check. A null client also skips it, and the
        // method then returns at the null check below.
        if (serverVersion != 6 &&
                serverVersion != 9 &&
                serverVersion != 10 &&
                deviceInfo.serverClient != null &&
                !deviceInfo.serverClient.supportsPlayback() ) {
            PlaybackPanel.this.showToast(PlaybackPanel.this.getContext(), PlaybackPanel.this.getResources().getString(R.string.Playback_Not_Support_Playback));
            return;
        }

        ServerClient server = deviceInfo.serverClient;
        if (server == null)
            return;
        // With no start time only the first listed channel is played. Otherwise up to four are
        // played, one per window.
        int count = 1;
        if(startTime > 0) {
            count = channelIndexes.size();
            if (count > 4) {
                count = 4;
            }
            playbackManager.setWindowCount(toWindowCount(count), false);
        }

        // The pre-code stream is used only for a single window with streamMode 1 and playMode2 1.
        boolean isPreCodeStream = count == 1 && AppConfig.streamMode == 1 && playMode2 == 1;
        for (int i = 0, index = 0; i < count; i++) {
            // channelIndexes are zero-based and the server channel is one-based, so an entry of 0
            // plays channel 1.
            int channelIndex = channelIndexes.get(i) + 1;
            // index advances even when the window is missing, so window i always pairs with
            // channelIndexes[i].
            PlayerWindow playbackChannel = playbackManager.getChannel(index++);
            if (playbackChannel == null)
                continue;
            playbackChannel.setPlaybackMode(4608);
            playbackChannel.setPlaybackEnabled(true);
            int streamType = AppConfig.getDefaultStreamType();
            playbackChannel.setStreamType(streamType);
            prepareChannelPlayback(playbackChannel, server, channelIndex);
            // Works out to isPreCodeStream, or server type 10 with a channel that has no
            // sub-stream.
            playbackChannel.setPreCodeStream(!isPreCodeStream && serverVersion == 10 && !server.supportsSubStream(channelIndex) ? true : isPreCodeStream);
            if (startTime != 0) {
                Date date = new Date(startTime);
                // Truncates to local midnight in the default time zone. For example, 14:30:15
                // becomes 00:00:00 of the same day, and the division then drops the milliseconds
                // to give epoch seconds.
                date.setHours(0);
                date.setMinutes(0);
                date.setSeconds(0);
                playbackChannel.setDayStartTime((int) (date.getTime() / 1000));
                long pushTime = startTime * 1000;
                playbackChannel.setPlayTime(pushTime);
                playbackChannel.setPushTime(pushTime);
            }
            // Asks for the whole day's records, from dayStart to dayStart + 86399, with the
            // channel's current event type.
            queryRecordFiles(server,
                    serverVersion,
                    channelIndex,
                    playbackChannel.getDayStartTime(),
                    playbackChannel.getDayStartTime() + 86399,
                    streamType,
                    playbackChannel.getEventType());
            playbackChannel.startPlayback();

            // Only the selected window loads the week's dates.
            if (playbackChannel.getSelectState()) {

                refreshWeekDates(server, (long) channelIndex);
            }
        }
        updateControlStates();
        if (this.channelSelector != null)
            this.channelSelector.selectDevice(channelKey, getSelectChannelIndex());
    }

    /**
     * A dialog's answer (DialogManager's confirm): the page acts on its id as on its own
     * messages (showDialog 5633, showMessage/showTip 5376).
     */
    @Override
    public void onMenuAction(int id) {
        onHandlerMessage(id);
    }

    /** The back key leaves the page as its own close does: playback stops and the live view gets its frames again. */
    @Override
    public void handleBack() {
        destroy();
        super.handleBack();
    }

    /** The hardware-decode state shows in the status colours of the controls. */
    @Override
    public void updateHardwareDecodeStatus() {
        updateStatusColors();
    }

    /** Between live view and playback: the host switches, as it does for the live view. */
    @Override
    public void forwardPlayback(boolean liveMode, boolean itemAnimation, int positionAfterDelete, boolean startNow) {
        if (pushCallback != null) {
            pushCallback.onPlaybackModeChanged(liveMode, itemAnimation, positionAfterDelete, startNow);
        }
    }

    /**
     * Posted later to hide the controls. It only sends message 5377 to uiHandler, so the work
     * itself runs in handleMessage on that handler's thread.
     */
    public class MessageRunnable implements Runnable {
        @Override
        public void run() {
            PlaybackPanel.this.uiHandler.sendEmptyMessage(5377);
        }
    }

    /**
     * Plain holder for one frame's data and size. Numbers start at 0 and references start at null.
     */
    public static class FrameBuffer {
        public int index = 0;
        public int type = 0;
        public long timestamp = 0L;
        public Bitmap bitmap = null;
        public byte[] data = null;
        public int width = 0;
        public int height = 0;
    }


    /**
     * Starts with an empty name and an index of -1.
     */
    class ChannelEntry {
        public String name = "";
        public int index = -1;
    }

    /**
     * Asks the device for a channel's (1-based) records of a day, from dayStart to dayEnd
     * (seconds since 1970), by the search of its family (type, as requestSearch takes it), with
     * the stream and event type of the window; the answer comes to onChannelBuffer.
     */
    private void queryRecordFiles(ServerClient server, int type, int channel, int dayStart, int dayEnd, int streamType,
            int eventType) {
        requestSearch(server, type, channel, dayStart, dayEnd, streamType, eventType);
    }

    /**
     * The device of channelKey is not logged in: logs in to it, and once it is, plays from
     * startTime as startPlayback does. A device that can't be reached or refuses the user
     * plays nothing.
     */
    private void connectAndPlay(final long startTime) {
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(this.channelKey, true);
        if (deviceInfo == null) {
            return;
        }
        AppConfig.deviceManager.login(deviceInfo.serialNumber, deviceInfo.serverAddress, deviceInfo.userName,
                deviceInfo.password, new DeviceConnection() {
                    @Override
                    public void onDeviceStatus(ServerClient client, DeviceInfo info, int status) {
                        if (status == 0 && info.online) {
                            startPlayback(startTime);
                        }
                    }
                });
    }

    /** The size of a channel's picture as its stream begins: as onBasicStrmCB takes it (param2 the stream's type). */
    @Override
    public void onVideoSize(int channel, int width, int height, ServerClient client, int format, int param1, int param2) {
        onBasicStrmCB(channel, width, height, client, format, param1, param2);
    }

    /** A channel's sound plays through the client's own player (ServerClient.setAudioState); the page keeps no samples. */
    @Override
    public void onPcmData(int channel, byte[] data, int length) {
    }

    /** The playback page shows no transfer rate. */
    @Override
    public void onSpeed(double speed, boolean active) {
    }

    /** Settings are not saved from the playback page, so no save result comes to it. */
    @Override
    public void onPause(boolean paused) {
    }

    /** The playback page has no two-way talk to send the phone's sound to. */
    @Override
    public void onExtraData(byte[] data, int length) {
    }

    /** The audio session (two-way talk) is the live view's; its start and end mean nothing here. */
    @Override
    public void onStreamStarted() {
    }

    @Override
    public void onStreamEnded() {
    }

    private TextView dateText;
    private TextView endTimeLabel;
    private BaseActivityView centerLayout;
    private Button closeAllButton;
    private TextView closeDivider;

    /**
     * Local playback's start (playbackOnly false): reads and plays the record file fileName names,
     * or else the first of recordNames, unless one is being read already (setupLayout's
     * initLocalPlaybackView, or a help screen's start after it).
     */
    private void startPlayback2(String fileName) {
        if (recorder != null || animating) {
            return;
        }
        if (fileName != null && !fileName.equals("")) {
            openRecord(fileName);
        } else {
            initLocalPlaybackView();
        }
    }

    private void startPlayback2(long time) {
        List arrayList;
        boolean z;
        // Returns without stopping anything if channels, key, manager or push callback are
        // missing; only a missing face message stops channels.
        if (this.channelIndexes.size() == 0 || this.channelKey == null || this.playbackManager == null || this.pushCallback == null) {
            return;
        }
        ChannelInfo2 server = AppConfig.channelRegistry.findChannel(this.channelKey, true);
        if (server == null) {
            return;
        }
        // The message is cached in faceMessage and kept across calls; it is dropped only once at
        // least one player id was taken from it, so a message with an empty list is reused next
        // time.
        if (this.faceMessage == null) {
            this.faceMessage = this.pushCallback.takeFaceMessage();
        }
        if (this.faceMessage == null) {
            stopChannelsFrom(this.channelIndexes.size());
            return;
        }
        this.pushCallback.clearFaceMessage();
        AppConfig.playbackStarted = true;
        if (this.faceMessage.type.equals("FaceMatch") || this.faceMessage.type.equals("vfd")) {
            z = true;
        } else {
            z = false;
        }
        arrayList = new ArrayList();
        arrayList.addAll(this.faceMessage.faces);
        // face messages play back a single entry of the message's player list
        if (z && arrayList.size() > 0) {
            arrayList.clear();
            arrayList.add(this.faceMessage.faces.get(2));
        }
        // At least one window is always started; windows past the end of the id list get the
        // default player index and id.
        int size = arrayList.size();
        if (size == 0) {
            size = 1;
        }
        // The value from getSpeedMultiplier is used as the split count, so the layout follows the
        // number of ids.
        int i = getSpeedMultiplier(size);

        this.playbackManager.setSplitCount(i, false);
        Date date = new Date(time);
        // Truncate to local midnight of the playback day; the calendar views below are set to this
        // same day.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        int i2 = 0;
        while (i2 < size) {
            PlayerWindow window = this.playbackManager.getPlayer(i2);
            // A missing window is skipped, not created; its slot then plays nothing.
            if (window != null) {
                window.setServerAddress(server.address);
                window.setServerName(server.name);
                window.setPlayType(4608);
                window.setPlaybackMode(true);
                window.setStreamType(AppConfig.getStreamType());
                window.setCanColorShow(false);
                window.setCanPtzShow(false);
                window.setTalkEnabled(false);
                window.resetState();
                window.setRemotePlay(true);
                // The pre-code stream is used only for a single window with playMode2 and
                // codeStreamMode both 1.
                window.setPreCodeStream(size == 1 && this.playMode2 == 1 && AppConfig.streamMode == 1);
                window.setDayStart((int) (date.getTime() / 1000));
                // time is in milliseconds, as Date takes it, so start and push times get time*1000
                // while dayStart is in whole seconds; leftover milliseconds of the midnight Date
                // are discarded by the /1000.
                window.setStartTime(1000 * time);
                window.setPushTime(1000 * time);
                if (arrayList.size() > i2) {
                    window.setPlayerID((String) arrayList.get(i2));
                } else {
                    window.setPlayerIndex(PlayerConstants.defaultPlayerIndex);
                    window.setPlayerID(PlayerConstants.defaultPlayerId);
                }
                // Face details go only to FaceMatch and vfd messages.
                if (z) {
                    window.setFaceMessageInfo(this.faceMessage);
                }
                window.startPlay();
            }
            i2++;
        }
        if (arrayList.size() > 0) {
            this.faceMessage = null;
        }
        if (this.channelSelector != null) {
            this.channelSelector.refresh();
        }
        if (this.calendarPopup != null) {
            this.calendarPopup.setDate(date);
        }
        if (this.progressDialog != null) {
            this.progressDialog.setDate(date);
        }
    }

    private void buildTitleBar() {
        String remoteText;
        int icon = this.backButtonSize;
        // Margins scale against a 640-pixel-wide reference; Dimens.margin 20 on a 1080 screen
        // gives 21600/640 = 33.
        int margin = (Dimens.margin * AppConfig.screenWidth) / 640;
        int verDiff = (this.marginTop - icon) / 2;
        this.topBar = addLayout(getContext(), this.anchorView, this.viewWidth, this.marginTop, 0, 0);
        this.topBar.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_title_bg));
        OnClickListener titleListener = new OnClickListener() {
            public void onClick(View v) {
                // In full screen a title tap does nothing.
                if (!PlaybackPanel.this.fullScreen) {
                    PlaybackPanel.this.hideControls();
                    PlaybackPanel.this.cancelAutoHide();
                }
            }
        };
        this.topBar.setOnClickListener(titleListener);
        // The back area is wider than the icon by a margin on each side, enlarging the tap target;
        // verDiff centres the icon vertically.
        AbsoluteLayout backLayout = addLayout(getContext(), this.topBar, icon + (margin * 2), this.marginTop, 0, 0);
        addTextView(getContext(), backLayout, "", icon, icon, margin, verDiff, 1).setBackgroundResource(com.hifocus.velocity.R.drawable.returnbtn_white);
        OnClickListener backListener = new OnClickListener() {
            public void onClick(View v) {
                PlaybackPanel.this.handleBackPress();
            }
        };
        backLayout.setOnClickListener(backListener);
        String remote = getResources().getString(com.hifocus.velocity.R.string.Playback_Remote);
        if (!this.playbackOnly) {
            remoteText = getResources().getString(com.hifocus.velocity.R.string.Playback_Local);
        } else {
            remoteText = remote;
        }
        this.titleText = addLabel(getContext(), this.topBar, remoteText, getResources().getColor(com.hifocus.velocity.R.color.common_title_text), AppConfig.titleTextSize, 17, this.viewWidth, this.marginTop, 0, 0, 1);
        // Right-aligned one margin from the edge; it shares id 4100 and clickListener with
        // fullScreenButton, and starts GONE.
        this.endTimeLabel = addButton(getContext(), this.topBar, "", icon, icon, (this.viewWidth - icon) - margin, verDiff, 1);
        this.endTimeLabel.setId(4100);
        this.endTimeLabel.setOnClickListener(this.clickListener);
        this.endTimeLabel.setBackgroundResource(com.hifocus.velocity.R.drawable.fullscreen_selector);
        this.endTimeLabel.setVisibility(8);
    }

    private void buildPlayerView() {
        // Player height is two thirds of the screen width, measured below the title bar; width
        // 1080 with marginTop 96 gives 816, where the control bar starts.
        this.marginBottom = (AppConfig.screenWidth * 2 / 3) + this.marginTop;
        this.playbackManager = new PlaybackManager(getContext(), this, this, true);
        this.playbackManager.setLayoutParams(new AbsoluteLayout.LayoutParams(this.viewWidth, this.marginBottom, 0, 0));
        if (this.playbackOnly) {
            // Remote playback allows up to 16 windows, local only one, but both start with a
            // single split.
            this.playbackManager.setMaxWindows(16);
        } else {
            this.playbackManager.setMaxWindows(1);
        }
        this.playbackManager.setSplitCount(1, false);
        this.anchorView.addView(this.playbackManager);
        AppConfig.playbackWidth = this.viewWidth;
        // Unlike the layout height, this excludes the title bar height.
        AppConfig.playbackHeight = AppConfig.screenWidth * 2 / 3;
        if (!this.playbackOnly) {
            this.playbackManager.setScrollEnabled(false);
        }
    }

    private void buildCloseAllButton() {
        int diameter = this.circleSize;
        int iconSize = this.selectedIndex;
        int margin = (Dimens.margin * AppConfig.screenWidth) / 640;
        int spacing;
        if (this.playbackOnly) {
            // Remote mode stacks three circles with four equal gaps between the bars; local mode
            // centres one circle with two gaps. E.g. height 1920, marginTop 96, gapSpacing 0,
            // circle 120: remote (1728-360)/4 = 342.
            spacing = (this.viewHeight - this.marginTop * 2 - this.gapSpacing - diameter * 3) / 4;
        } else {
            spacing = (this.viewHeight - this.marginTop * 2 - this.gapSpacing - diameter) / 2;
        }
        int top = this.marginTop + spacing;
        if (this.playbackOnly) {
            this.centerLayout = addLayout(getContext(), this.anchorView, diameter, diameter, (this.viewWidth - diameter) - margin, top + (spacing + iconSize));
            this.centerLayout.setBackgroundResource(com.hifocus.velocity.R.drawable.background_circle);
            // Alpha is on the 0 to 255 scale, so 178 leaves the circle about 70 percent opaque.
            this.centerLayout.getBackground().setAlpha(178);
            this.centerLayout.setId(4107);
            this.centerLayout.setOnTouchListener(this.touchListener);
            this.centerLayout.setVisibility(4);
            // (circleSize - iconSize) / 2 centres the icon; a 120 circle with an 80 icon gives an
            // inset of 20.
            this.closeAllIcon = addTextView(getContext(), this.centerLayout, "", iconSize, iconSize, (this.circleSize - iconSize) / 2, (this.circleSize - iconSize) / 2, 1);
            this.closeAllIcon.setBackgroundResource(com.hifocus.velocity.R.drawable.closeallvideo_white);
        }
    }

    public void buildAlarmButton() {
        int diameter = this.circleSize;
        int iconSize = this.selectedIndex;
        int margin = (Dimens.margin * AppConfig.screenWidth) / 640;
        // A single circle is centred vertically between the bars, one margin from the left edge.
        int top = this.marginTop + (this.viewHeight - this.marginTop * 2 - this.gapSpacing - diameter) / 2;
        this.alarmHolder = addLayout(getContext(), this.anchorView, diameter, diameter, margin, top);
        this.alarmHolder.setBackgroundResource(com.hifocus.velocity.R.drawable.background_circle);
        this.alarmHolder.getBackground().setAlpha(178);
        this.alarmHolder.setId(4360);
        this.alarmHolder.setOnTouchListener(this.touchListener);
        this.alarmHolder.setVisibility(4);
        this.alarmButton = addTextView(getContext(), this.alarmHolder, "", iconSize, iconSize, (this.circleSize - iconSize) / 2, (this.circleSize - iconSize) / 2, 1);
        // Gravity 17 is CENTER, horizontal and vertical.
        this.alarmButton.setGravity(17);
        this.alarmButton.setBackgroundResource(com.hifocus.velocity.R.drawable.alarm_white_with_shadow);
    }

    private void buildControlBar() {
        int count;
        if (this.playbackOnly) {
            count = 5;
        } else {
            count = 4;
        }
        int barWidth = this.viewWidth;
        int barHeight = this.marginTop;
        int btnSize = this.selectedIndex;
        // remaining is split into 2*count margins, e.g. width 1080, five buttons of 96: remaining
        // 600, margin 60; after count-- the gap spreads the rest over four gaps, (600-120)/4 =
        // 120, so the last button ends 60 from the right edge. count is 4 or 5, so the divisor is
        // never zero.
        int remaining = barWidth - (count * btnSize);
        int margin = remaining / (count * 2);
        int verDiff = (barHeight - btnSize) / 2;
        // Decrement only after margin is set, because gap divides by the number of spaces between
        // buttons, one fewer than buttons.
        count--;
        int gap = (remaining - (margin * 2)) / count;
        this.controlBarContainer = addLayout(getContext(), this.anchorView, barWidth, barHeight, 0, this.marginBottom);
        this.controlBarContainer.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.playback_middle_bg));
        this.controlBarContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!PlaybackPanel.this.fullScreen) {
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                }
            }
        });
        LayoutInflater inflater = LayoutInflater.from(getContext());
        this.bottomBar = (LinearLayout)inflater.inflate(com.hifocus.velocity.R.layout.playback_remote_control_view, null);
        // The local layout replaces the remote one; the close, fisheye and rate views below exist
        // only in the remote layout.
        if(!this.playbackOnly) this.bottomBar = (LinearLayout)inflater.inflate(com.hifocus.velocity.R.layout.playback_local_control_view, null);
        this.controlBarContainer.addView(this.bottomBar, new AbsoluteLayout.LayoutParams(barWidth, barHeight, 0, 0));
        singleFrameButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_single_frame);
        singleFrameButton.setId(4099);
        // The Boolean tag is the enabled flag; it starts false, and the touch listener reads it on
        // every event.
        singleFrameButton.setTag(Boolean.valueOf(false));
        singleFrameButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_single_frame_disable);
        singleFrameButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed even when disabled, so no click ever reaches this button.
                if (((Boolean) v.getTag()).booleanValue() && PlaybackPanel.this.hasActivePlayer()) {
                    switch (event.getAction()) {
                        case 0:
                            PlaybackPanel.this.singleFrameButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_single_frame_click);
                            break;
                        // Only the release steps playback; the restored image depends on
                        // fullScreen.
                        case 1:
                            int i;
                            Button releasedButton = PlaybackPanel.this.singleFrameButton;
                            if (PlaybackPanel.this.fullScreen) {
                                i = com.hifocus.velocity.R.drawable.playback_single_frame;
                            } else {
                                i = com.hifocus.velocity.R.drawable.playback_single_frame_lan;
                            }
                            releasedButton.setBackgroundResource(i);
                            PlaybackPanel.this.playSelected();
                            break;
                        case 3:
                            Button cancelledButton = PlaybackPanel.this.singleFrameButton;
                            if (PlaybackPanel.this.fullScreen) {
                                i = com.hifocus.velocity.R.drawable.playback_single_frame;
                            } else {
                                i = com.hifocus.velocity.R.drawable.playback_single_frame_lan;
                            }
                            cancelledButton.setBackgroundResource(i);
                            break;
                    }
                    // Every handled touch restarts the auto-hide countdown.
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                    return true;
                }
                return true;
            }
        });
        this.rewindButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_previous);
        this.rewindButton.setId(4097);
        this.rewindButton.setOnClickListener(this.clickListener);
        this.rewindButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_rewind_disable);
        this.forwardButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_next);
        this.forwardButton.setId(4098);
        this.forwardButton.setOnClickListener(this.clickListener);
        this.forwardButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_forward_disable);
        this.playButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_play);
        this.playButton.setId(4096);
        this.playButton.setOnClickListener(this.clickListener);
        this.playButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_play_disable);
        if (this.playbackOnly) {
            this.closeDivider = new TextView(getContext());
            this.closeDivider.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_line));
            this.bottomLayout = (ConstraintLayout) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_close_parent);
            this.closeAllButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_close);
            this.closeAllButton.setId(4107);
            this.closeAllButton.setBackgroundResource(com.hifocus.velocity.R.drawable.closeallvideo_black);
            this.closeAllButton.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Press shows the pressed image; release restores it and asks for confirmation
                    // before closing all channels.
                    switch (event.getAction()) {
                        case 0:
                            PlaybackPanel.this.closeAllButton.setBackgroundResource(com.hifocus.velocity.R.drawable.closeallvideo_on);
                            break;
                        case 1:
                            PlaybackPanel.this.closeAllButton.setBackgroundResource(com.hifocus.velocity.R.drawable.closeallvideo_black);
                            PlaybackPanel.this.showCloseAllChannelsTip();
                            break;
                    }
                    return true;
                }
            });
            this.centerConstraint = (ConstraintLayout)this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_fish_parent);
            this.exitButton = (Button)this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_fish);
            this.exitButton.setId(4108);
            this.exitButton.setOnClickListener(this.clickListener);
            this.centerConstraint.setVisibility(View.GONE);// 去掉鱼眼
            this.leftConstraint = (ConstraintLayout)this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_rate_parent);
            this.clarityLabel = (TextView)this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_rate);
            this.clarityLabel.setId(4105);
            this.clarityLabel.setOnClickListener(this.clickListener);
            this.clarityLabel.setBackgroundResource(com.hifocus.velocity.R.drawable.clarity_gray);
            this.leftConstraint.setVisibility(View.GONE);  //去掉画质
        }
        fullScreenButton = addButton(getContext(), this.controlBarContainer, "", btnSize, btnSize, margin + ((btnSize + gap) * 0), verDiff, 1);
        this.fullScreenButton.setId(4100);
        this.fullScreenButton.setOnClickListener(this.clickListener);
        this.fullScreenButton.setBackgroundResource(com.hifocus.velocity.R.drawable.fullscreen_selector);
        this.fullScreenButton.setVisibility(4);
        this.hardwareButton = addButton(getContext(), this.controlBarContainer, "", btnSize, btnSize, margin + ((btnSize + gap) * 1), verDiff, 1);
        this.hardwareButton.setId(4104);
        this.hardwareButton.setOnClickListener(this.clickListener);
        this.hardwareButton.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_gray_with_shadow);
        this.hardwareButton.setVisibility(4);
        // A 1-pixel rule along the bottom edge of the bar.
        addTextView(getContext(), this.controlBarContainer, "", barWidth, 1, 0, barHeight - 1, 1).setBackgroundColor(Color.rgb(215, 215, 215));
    }




    PlaybackHelper helper;
    private int titleBarHeight;
    private int bottomBarHeight;
    private int horizontalGap;
    private int verticalGap;
    private TextView channelText;
    private TextView startTimeLabel;
    private PreviewLoader previewLoader;
    private boolean initialized = false;


    private void buildTimeline() {
        int width = viewWidth;
        int panelHeight = viewHeight - marginBottom - titleBarHeight;
        int timeRowTop = panelHeight - this.lastPlayerIndex - this.controlHeight;
        // The dimensions are scaled against a 1136-pixel reference height, multiplying before
        // dividing. For example, 80 × 1920 / 1136 gives 135.
        int padding = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        extraMargin = Dimens.extraHeight * AppConfig.screenHeight / 1136;
        containerView = createContainer(getContext(), anchorView, width, panelHeight, 0, marginBottom);
        // Midnight of today, or of the day given by currentTime
        Calendar calTime = new GregorianCalendar();
        // 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND. The millisecond field is left
        // as it is.
        calTime.set(11, 0);
        calTime.set(12, 0);
        calTime.set(13, 0);
        Date timeDay = calTime.getTime();
        long timeline = this.currentTime;
        if (timeline != 0L) {
            timeDay = new Date(timeline);
            // The deprecated Date setters work in the default time zone and leave the milliseconds
            // untouched.
            timeDay.setHours(0);
            timeDay.setMinutes(0);
            timeDay.setSeconds(0);
        }
        surfaceContainer = new FrameLayout(getContext());
        // The surface sits below the top control-height strip and ends one control height above
        // the time row.
        containerView.addView(surfaceContainer, new AbsoluteLayout.LayoutParams(width, timeRowTop - this.controlHeight, 0, this.controlHeight));
        menuView = createContainer(getContext(), containerView, width, this.controlHeight, 0, timeRowTop);
        menuView.setId(4101);
        menuView.setBackgroundColor(secondaryBackgroundColor);
        int textSize = AppConfig.textSize;
        this.timeText = createLabel(getContext(), menuView, "", getResources().getColor(com.hifocus.velocity.R.color.common_text), textSize, 17, width,
                this.controlHeight, 0, 0, 1);
        clarityText = createTextView(getContext(), containerView, "", width, 1, 0, 0, 1);
        clarityText.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_line));
        dateText2 = createTextView(getContext(), containerView, "", width, 1, 0, timeRowTop - 1, 1);
        dateText2.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_line));
        dateText3 = createTextView(getContext(), containerView, "", width, 1, 0, panelHeight - this.lastPlayerIndex - 1, 1);
        dateText3.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_line));
        this.progressBar = new PlaybackProgressBar(getContext());
        this.progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(width, this.lastPlayerIndex, 0, panelHeight - this.lastPlayerIndex));
        this.progressBar.initView();
        this.progressBar.setOrientation(1);
        this.progressBar.setCurrentDate(timeDay);
        // Whole seconds of timeDay, so startDate is timeDay with its milliseconds dropped; for
        // example 1000123 ms becomes 1000000 ms.
        Date startDate = new Date((timeDay.getTime() / 1000L - 0L) * 1000L);
        this.progressBar.setStartDate(startDate);
        // Start the timeline at noon of the chosen day
        this.progressBar.setProgress(timeDay.getTime() / 1000L + 43200L - startDate.getTime() / 1000L);
        this.progressBar.setColors(secondaryBackgroundColor, backgroundColor, textColor);
        this.progressBar.setOnSeekBarChangeListener(new PlaybackProgressBar.SeekBarChangeListener() {
            @Override
            public void onStartZoom(PlaybackProgressBar bar) {
                PlaybackPanel.this.dateSelected = true;
                PlaybackPanel.this.cancelAutoHide();
            }

            @Override
            public void onStartTrackingTouch(PlaybackProgressBar bar, float x, float y) {
                PlaybackPanel.this.dateSelected = true;
                // The played time leaves the bar to the finger until it is let go (onPlaybackTime).
                PlaybackPanel.this.seeking = true;
                PlaybackPanel.this.cancelAutoHide();
            }

            @Override
            public void onProgressChanged(PlaybackProgressBar bar, float x, float y, long progress, int pointCount) {
                // The cast keeps only the low 32 bits if progress goes past the int range.
                PlaybackPanel.this.eventOffset = (int) progress;
                PlaybackPanel.this.dateSelected = true;
                PlaybackPanel.this.cancelAutoHide();
                String progressText = bar.formatProgress(bar.getProgress());
                if (PlaybackPanel.this.timeText != null) {
                    // Only in windowed record mode, the text is split at its first space and
                    // rejoined with separator. This needs at least one space, because indexOf
                    // returning -1 makes substring(0, -1) throw.
                    String displayText = !PlaybackPanel.this.fullScreen && PlaybackPanel.this.playbackOnly
                            ? progressText.substring(0, progressText.indexOf(" ")) + PlaybackPanel.blankText + progressText.substring(progressText.indexOf(" ") + 1) : progressText;
                    PlaybackPanel.this.timeText.setText(displayText);
                }
                if (!PlaybackPanel.this.playbackOnly) {
                    if (PlaybackPanel.this.gridView != null && PlaybackPanel.this.gallery != null) {
                        // 4 is View.INVISIBLE and 0 is View.VISIBLE, here and below.
                        if (PlaybackPanel.this.gridView.getVisibility() == 4) {
                            PlaybackPanel.this.gridView.setVisibility(0);
                            PlaybackPanel.this.gridView.bringToFront();
                        }
                        if (!PlaybackPanel.this.isInTimeRange((long) PlaybackPanel.this.eventOffset)) {
                            PlaybackPanel.this.errorLabel.setVisibility(0);
                        } else {
                            PlaybackPanel.this.errorLabel.setVisibility(4);
                            // getProgress is relative to the start date, so the start date in
                            // seconds is added back to look up the thumbnail by absolute time.
                            int index = PlaybackPanel.this.findThumbnailIndex((long) bar.getProgress() + bar.getStartDate().getTime() / 1000L);
                            PlaybackPanel.this.gallery.setSelection(index);
                            PlaybackPanel.this.galleryAdapter.setSelectedIndex(index);
                        }
                    }
                } else {
                    // Two or more pointers mean a pinch, not a scrub. The preview is hidden and
                    // its time reset to 0 instead.
                    if (pointCount >= 2) {
                        if (PlaybackPanel.this.gridView != null && PlaybackPanel.this.gridView.getVisibility() == 0) {
                            PlaybackPanel.this.gridView.setVisibility(4);
                        }
                        if (PlaybackPanel.this.previewLoader != null) {
                            PlaybackPanel.this.previewLoader.setPreviewTime(0L);
                        }
                        return;
                    }
                    if (PlaybackPanel.this.isDirectDevice() && PlaybackPanel.this.previewLoader != null) {
                        if (PlaybackPanel.this.calendarPopup != null && PlaybackPanel.this.calendarPopup.isShowing()) {
                            PlaybackPanel.this.calendarPopup.dismiss();
                        }
                        if (PlaybackPanel.this.gridView.getVisibility() == 4) {
                            PlaybackPanel.this.gridView.setVisibility(0);
                            PlaybackPanel.this.gridView.bringToFront();
                        }
                        if (!PlaybackPanel.this.hasRecordAt((long) PlaybackPanel.this.eventOffset)) {
                            PlaybackPanel.this.currentView.setVisibility(4);
                            PlaybackPanel.this.errorLabel.setVisibility(0);
                        } else {
                            PlaybackPanel.this.errorLabel.setVisibility(4);
                            // A loaded preview hides currentView. Otherwise currentView stays
                            // shown, and the error label is also shown while the adapter has no
                            // thumbnails.
                            if (PlaybackPanel.this.previewLoader.isPreviewLoaded((long) PlaybackPanel.this.eventOffset)) {
                                PlaybackPanel.this.currentView.setVisibility(4);
                            } else {
                                PlaybackPanel.this.currentView.setVisibility(0);
                                if (PlaybackPanel.this.galleryAdapter.getCount() == 0) {
                                    PlaybackPanel.this.errorLabel.setVisibility(0);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(PlaybackProgressBar bar, long progress, int pointCount) {
                Logger.d("-----------onStopTrackingTouch-------------");
                PlaybackPanel.this.seeking = false;
                if (PlaybackPanel.this.gridView != null && PlaybackPanel.this.gridView.getVisibility() == 0) {
                    PlaybackPanel.this.gridView.setVisibility(4);
                }
                if (PlaybackPanel.this.previewLoader != null) {
                    PlaybackPanel.this.previewLoader.setPreviewTime(0L);
                }
                if (bar != null && PlaybackPanel.this.playbackManager != null) {
                    if (!PlaybackPanel.this.fullScreen) {
                        PlaybackPanel.this.scheduleAutoHide();
                    }
                    // A progress of 0 is treated as no selection. The auto-hide timer has already
                    // been restarted by this point.
                    if (progress == 0L) {
                        return;
                    }
                    Date currentDate2 = bar.getCurrentDate();
                    if (currentDate2 == null) {
                        return;
                    }
                    int moveType = 5121;
                    // Here progress is absolute seconds, so subtracting the start date gives the
                    // offset inside the bar. Only an offset past playMode moves the bar and
                    // switches moveType from 5121 to 5122.
                    long offset = progress - bar.getStartDate().getTime() / 1000L;
                    if (offset > PlaybackPanel.this.playMode) {
                        bar.setProgress(offset);
                        moveType = 5122;
                    }
                    int cnt = PlaybackPanel.this.playbackManager.getChannelCount();
                    int i = 0;
                    while (true) {
                        if (i >= cnt) {
                            break;
                        }
                        // Each window gets the type in multi-window playback. With single
                        // playback, single-window mode or one channel, only the selected window
                        // gets it, and single playback stops after the first pass.
                        PlayerWindow playerItem = (!AppConfig.singlePlayback && !PlaybackPanel.this.playbackManager.isSingleWindowMode() && cnt != 1) ? PlaybackPanel.this.playbackManager.getWindow(i) : PlaybackPanel.this.playbackManager.getSelectedWindow();
                        if (playerItem != null) {
                            playerItem.setMoveDirectionType(moveType);
                        }
                        if (AppConfig.singlePlayback) {
                            break;
                        }
                        i++;
                    }
                    // progress is in seconds and Date takes milliseconds.
                    Date selectedDate = new Date(1000L * progress);
                    if (PlaybackPanel.this.calendarPopup != null) {
                        // progressDialog is used without its own null check, so it must be set
                        // whenever summaryDialog is.
                        PlaybackPanel.this.calendarPopup.setDate(selectedDate);
                        PlaybackPanel.this.progressDialog.setDate(selectedDate);
                    }
                    if (PlaybackPanel.this.timeText != null) {
                        PlaybackPanel.this.timeText.setText(AppConfig.getDateFormat("yyyy-MM-dd HH:mm:ss").format(selectedDate));
                        String progressText = PlaybackPanel.this.timeText.getText().toString();
                        String displayText = !PlaybackPanel.this.fullScreen && PlaybackPanel.this.playbackOnly
                                ? progressText.substring(0, progressText.indexOf(" ")) + PlaybackPanel.blankText + progressText.substring(progressText.indexOf(" ") + 1) : progressText;
                        PlaybackPanel.this.timeText.setText(displayText);
                    }
                    String dateString = AppConfig.getDateFormat("yyyy-MM-dd").format(selectedDate);
                    String currentDateString = AppConfig.getDateFormat("yyyy-MM-dd").format(currentDate2);
                    // Days are compared as formatted yyyy-MM-dd strings. In record mode a
                    // different day loads that day through onDateResponse instead of seeking.
                    // dateSelected is cleared on both paths.
                    if (PlaybackPanel.this.playbackOnly && !dateString.equals(currentDateString)) {
                        PlaybackPanel.this.onDateResponse(selectedDate);
                        PlaybackPanel.this.dateSelected = false;
                        return;
                    }
                    PlaybackPanel.this.seekPlayback(progress);
                    PlaybackPanel.this.dateSelected = false;
                    return;
                }
            }

            @Override
            public void onStopZoom(PlaybackProgressBar bar, float scale) {
                Logger.d("-----------onStopZoom-------------");
                if (!PlaybackPanel.this.fullScreen) {
                    // Cancel and then schedule, so the auto-hide countdown restarts from now.
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                }
                PlaybackPanel.this.dateSelected = false;
            }

            @Override
            public void onLongPressed() {
                Logger.d("----------1-------onLongPressed-------------");
                if (!PlaybackPanel.this.playbackOnly) {
                    return;
                }
                // A long press acts only with exactly one pointer. Otherwise the preview is hidden
                // just as for a pinch.
                if (PlaybackPanel.this.progressBar != null && PlaybackPanel.this.progressBar.getPointCount() != 1) {
                    if (PlaybackPanel.this.gridView != null && PlaybackPanel.this.gridView.getVisibility() == 0) {
                        PlaybackPanel.this.gridView.setVisibility(4);
                    }
                    if (PlaybackPanel.this.previewLoader != null) {
                        PlaybackPanel.this.previewLoader.setPreviewTime(0L);
                    }
                    return;
                }
                if (!PlaybackPanel.this.hasRecordAt((long) PlaybackPanel.this.eventOffset)) {
                    return;
                }
                if (PlaybackPanel.this.isDirectDevice() && PlaybackPanel.this.previewLoader != null && !PlaybackPanel.this.previewLoader.isPreviewLoaded((long) PlaybackPanel.this.eventOffset)) {
                    // Playback is reset and the loader cleared before the new preview time is set,
                    // so the loader starts from empty for this offset.
                    PlaybackPanel.this.resetThumbnail();
                    PlaybackPanel.this.previewLoader.clear();
                    PlaybackPanel.this.previewLoader.setPreviewTime((long) PlaybackPanel.this.eventOffset);
                    PlaybackPanel.this.requestThumbnail(PlaybackPanel.this.eventOffset, 0);
                }
            }
        });
        this.containerView.addView(this.progressBar);
        // Without record mode the bar cannot zoom and is fixed at scale 120 and progress 1252800.
        if (!this.playbackOnly) {
            this.progressBar.setCanZoom(false);
            this.progressBar.setScale(120.0f);
            this.progressBar.setProgress(1252800.0f);
            this.timeText.setText(this.progressBar.formatProgress(this.progressBar.getProgress()));
        } else {
            if (this.currentTime > 0L) {
                // currentTime is in milliseconds and the progress is in seconds from startDate.
                // For example, 15:30 on the chosen day gives 55800.
                this.progressBar.setProgress(this.currentTime / 1000L - this.progressBar.getStartDate().getTime() / 1000L);
            }
            this.timeText.setText(this.progressBar.formatProgress(this.progressBar.getProgress()));
        }
    }

    /**
     * True only with exactly one channel whose selected window has a client with protocol type 10.
     * With one channel the selected window must not be null.
     */
    public boolean isDirectDevice() {
        if (this.playbackManager.getChannelCount() == 1) {
            PlayerWindow playerItem = this.playbackManager.getSelectedWindow();
            if (playerItem.getServerClient() != null && playerItem.getServerClient().getProtocolType() == 10) {
                return true;
            }
        }
        return false;
    }

    private void buildOperationBar() {
        int containerWidth = viewWidth;
        int barHeight = this.titleBarHeight;
        int spacing = this.bottomBarHeight;
        int contentWidth = containerWidth - spacing * 4;
        int selectButtonWidth = contentWidth / 8;
        int selectButtonY = (barHeight - spacing) / 2;
        int play_width = (contentWidth - selectButtonWidth * 2) / 3;
        leftPanel = createContainer(getContext(), anchorView, containerWidth, barHeight, 0, viewHeight - barHeight);
        leftPanel.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_title_bg));
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!PlaybackPanel.this.fullScreen) {
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                }
            }
        });
        eventText = createTextView(getContext(), leftPanel, "", containerWidth, 1, 0, 0, 1);
        eventText.setBackgroundColor(Color.rgb(215, 215, 215));
        operationView = new PlaybackOperationView(getContext());
        operationView.setLayoutParams(new AbsoluteLayout.LayoutParams(containerWidth, barHeight, 0, 0));
        operationView.initView();
        operationView.setEventState(2);
        operationView.setCallback(new PlaybackOperationView.OperationCallback() {

            @Override
            public void onDeviceSelect() {
                BurialPointUtil.getInstance().sendClickEventPlaybackDevSelect();
                PlaybackPanel.this.toggleCalendarView();
            }

            @Override
            public void onAudioClick() {
                // If the audio toggle reports failure, the button is put back to state 0.
                if (!PlaybackPanel.this.toggleAudio()) {
                    PlaybackPanel.this.operationView.setAudioState(0);
                }
            }

            @Override
            public void onDivisionModeClick(View data) {
                BurialPointUtil.getInstance().sendClickEventPlaybackDivisionMode();
                PlaybackPanel.this.toggleModePanel(data);
            }

            @Override
            public void onRecordTypeClick() {
                BurialPointUtil.getInstance().sendClickEventPlaybackRecordingType();
                PlaybackPanel.this.showScalePopup();
            }

            @Override
            public void onDateClick() {
                BurialPointUtil.getInstance().sendClickEventPlaybackDateChange();
                PlaybackPanel.this.toggleCalendarView2();
            }
        });
        leftPanel.addView(operationView);
        // The operation bar and the action bar share the same bottom slot. The operation bar shows
        // only in record mode and the action bar only outside it, so exactly one is visible.
        if (!playbackOnly) {
            leftPanel.setVisibility(4);
        }
    }

    private void buildActionBar() {
        int containerWidth = viewWidth;
        int barHeight = this.titleBarHeight;
        int iconSize = this.selectedIndex;
        // Two icons, each placed a quarter of the way across. With width 720 and icon 60, spacing
        // is 150, the icons sit at x=150 and x=510, and their centres are at 180 and 540.
        int iconSpacing = (containerWidth - iconSize * 2) / 4;
        int iconY = (barHeight - iconSize) / 2;
        this.normalScreenButton = createContainer(getContext(), anchorView, containerWidth, barHeight, 0, viewHeight - barHeight);
        this.normalScreenButton.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_title_bg));
        // An empty listener still makes the bar clickable, so taps on it are consumed and don't
        // reach views underneath.
        this.normalScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        dataText = createTextView(getContext(), this.normalScreenButton, "", containerWidth, 1, 0, 0, 1);
        dataText.setBackgroundColor(Color.rgb(215, 215, 215));
        captureButton = createButton(getContext(), this.normalScreenButton, "", iconSize, iconSize, iconSpacing, iconY, 1);
        captureButton.setId(4353);
        captureButton.setBackgroundResource(com.hifocus.velocity.R.drawable.capturewhite);
        captureButton.setOnTouchListener(touchListener);
        actionButton = createButton(getContext(), this.normalScreenButton, "", iconSize, iconSize, iconSize + iconSpacing * 3, iconY, 1);
        actionButton.setId(4356);
        actionButton.setBackgroundResource(com.hifocus.velocity.R.drawable.audiowhite);
        actionButton.setOnTouchListener(touchListener);
        if (playbackOnly) {
            this.normalScreenButton.setVisibility(4);
        }
    }

    private void buildChannelPanel() {
        int containerWidth = viewWidth;
        // The height excludes the title bar and both margins. The panel starts at marginBottom +
        // marginTop.
        int screenHeight = viewHeight - marginBottom - titleBarHeight - marginTop;
        bottomLayout2 = createContainer(getContext(), anchorView, containerWidth, screenHeight, 0, marginBottom + marginTop);
        bottomLayout2.setBackgroundColor(-1);
        startTimeLabel = createTextView(getContext(), bottomLayout2, "", containerWidth, 1, 0, 0, 1);
        startTimeLabel.setBackgroundColor(Color.rgb(215, 215, 215));
        if (playbackOnly) {
            channelSelector = new PlaybackController(getContext(), PlaybackPanel.this, PlaybackPanel.this, anchorView, pushCallback, true);
            // Starting at y=1 leaves the 1-pixel line at the top of the panel uncovered.
            channelSelector.setLayoutParams(new AbsoluteLayout.LayoutParams(containerWidth, screenHeight - 1, 0, 1));
            channelSelector.setPanelVisible(true);
            channelSelector.setChannelSelected(true, getSelectChannelIndex());
            bottomLayout2.addView(channelSelector);
        }
        bottomLayout2.setVisibility(View.INVISIBLE);
    }

    private void buildPopupPanel() {
        int panelWidth = viewWidth * 2 / 5;
        // The panel is a quarter of the gap between marginTop and marginBottom and is centred in
        // it. For example, with 100 and 900 it is 200 high at y=400.
        int panelHeight = (this.marginBottom - this.marginTop) / 4;
        // The right margin is 5/640 of the screen width, so 1080 gives 8.
        int rightMargin = AppConfig.screenWidth * 5 / 640;
        int panelX = viewWidth - panelWidth - rightMargin;
        loadingView = createContainer(getContext(), this.anchorView, panelWidth, panelHeight, panelX, (this.marginBottom - this.marginTop - panelHeight) / 2 + this.marginTop);
        loadingView.setVisibility(4);
        dateSelector = new OverlayPanel(getContext());
        dateSelector.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight, 0, 0));
        dateSelector.initView();
        loadingView.addView(dateSelector);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timers are cancelled before hiding, so a pending timer cannot act on the overlay
                // after it is gone.
                PlaybackPanel.this.cancelUiTimers();
                PlaybackPanel.this.hideOverlay();
            }
        });
    }

    private void buildFullscreenButton() {
        infoView = createContainer(getContext(), anchorView, buttonSize, buttonSize, 0, 0);
        infoView.setBackgroundColor(0);
        TextView infoButton = createTextView(getContext(), infoView, "", buttonSize, buttonSize, 0, 0, 1);
        infoButton.setGravity(17);
        infoButton.setBackgroundResource(com.hifocus.velocity.R.drawable.enterfs_white_with_shadow);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlaybackPanel.this.bottomLayout2 == null) {
                    return;
                }
                // This only acts while the channel panel is visible. In fullscreen it stops after
                // hiding the panel. Otherwise it refreshes the windows, disables the panel and
                // restarts auto-hide.
                if (PlaybackPanel.this.bottomLayout2.getVisibility() == 0) {
                    PlaybackPanel.this.bottomLayout2.setVisibility(View.INVISIBLE);
                    if (PlaybackPanel.this.operationView != null) {
                        PlaybackPanel.this.operationView.setDeviceState(0);
                    }
                    if (PlaybackPanel.this.fullScreen) {
                        return;
                    }
                    if (PlaybackPanel.this.playbackManager != null) {
                        PlaybackPanel.this.playbackManager.refreshWindows();
                    }
                    PlaybackPanel.this.setPanelEnabled(false);
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                }
            }
        });
        infoView.setVisibility(View.INVISIBLE);
    }



    private OptionsView bottomPanelHelper;
    private boolean popupAllowed;
    private BaseActivityView alarmPanel;

    private void createButtons() {
        // Scales iconPadding against a 640 px wide baseline. Integer division truncates, so
        // iconPadding 8 gives 16 on a 1280 px screen and 13 on 1080.
        int marginHorizontal = Dimens.iconPadding * AppConfig.screenWidth / 640;
        int buttonTotalSize = buttonSize + marginHorizontal * 2;
        // The five-slot strip is right-aligned. With buttonSize 40 and marginHorizontal 10, each
        // slot is 60 px and the strip is 300 px, so on a 1080 px screen it starts at x = 780.
        int leftPosition = AppConfig.screenWidth - buttonTotalSize * 5;
        int channelPosition = marginTop;

        colorView = createLayout(getContext(), anchorView,
                buttonTotalSize * 5, buttonTotalSize,
                leftPosition, channelPosition);

        // Each button's x is buttonTotalSize * 5 minus a whole number of slots. This one lands in
        // the last slot, x = 4 * slot. alarmButtonHolder takes slot 3, audioButton slot 1 and
        // audioIcon slot 0.
        overlayView = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                buttonTotalSize * 5 - buttonTotalSize, 0);

        overlayView.setVisibility(View.INVISIBLE);
        TextView overlayContent = createLabel(getContext(),
                overlayView, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        overlayContent.setGravity(Gravity.CENTER);
        overlayContent.setBackgroundResource(R.drawable.enterfs_white_with_shadow);

        overlayView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true from every action, including early exits, keeps the whole gesture.
            // Android only delivers the later UP and CANCEL events to a listener that consumed
            // DOWN.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.enterfs_themecolor_with_shadow);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                        hidePanel(false);
                        pausePlayback();
                        colorView.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        alarmButtonHolder = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                buttonTotalSize * 5 - buttonTotalSize * 2, 0);

        alarmButtonHolder.setVisibility(View.INVISIBLE);
        alarmLabel = createLabel(getContext(),
                alarmButtonHolder, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        alarmLabel.setGravity(Gravity.CENTER);
        alarmLabel.setBackgroundResource(R.drawable.alarm_white_with_shadow);

        alarmButtonHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.alarm_themecolor_with_shadow);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // Restarts the auto-hide only while the strip is showing. Removing the
                        // pending hide before posting again leaves a single hideRunnable, 5 s out.
                        if (colorView != null && colorView.getVisibility() == View.VISIBLE) {
                            cancelPanelHide();
                            colorView.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(hideRunnable, 5000L);
                        }
                        hideFisheyeView();
                        queryAlarmOutStatus();
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.alarm_white_with_shadow);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.alarm_white_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        audioButton = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                buttonTotalSize * 5 - buttonTotalSize * 4, 0);

        audioButton.setVisibility(View.INVISIBLE);
        audioText = createLabel(getContext(),
                audioButton, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        audioText.setGravity(Gravity.CENTER);
        audioText.setBackgroundResource(R.drawable.clarity_white_with_shadow);

        audioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the channel is missing, in one of these play states or has no records, the
                // touch is swallowed. The icon never takes the theme colour in that case.
                PlayerWindow channel = playbackManager.getSelectedChannel();
                if (channel == null || channel.getPlayStatus() == 4609 ||
                        channel.getPlayStatus() == 4616 ||
                        channel.getPlayStatus() == 4617)
                    return true;

                if (channel.getRecords().size() == 0)
                    return true;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.clarity_themecolor);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.clarity_white_with_shadow);
                        if (colorView != null && colorView.getVisibility() == View.VISIBLE) {
                            cancelPanelHide();
                            colorView.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(hideRunnable, 5000L);
                        }
                        hideFisheyeView();
                        showPopupWindow();
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.clarity_white_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        audioIcon = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                buttonTotalSize * 5 - buttonTotalSize * 5, 0);

        audioIcon.setVisibility(View.INVISIBLE);
        centerStatusView = createLabel(getContext(),
                audioIcon, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        centerStatusView.setGravity(Gravity.CENTER);
        centerStatusView.setBackgroundResource(R.drawable.hardware_white_with_shadow);
        audioIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only in manager mode 1 and only for a selected channel that has records and
                // is not in play status 4609 or connect state 4096/4099.
                if (playbackManager == null || playbackManager.getMode() != 1)
                    return true;

                PlayerWindow channel = playbackManager.getSelectedChannel();
                if (channel == null ||
                        channel.getPlayStatus() == 4609 ||
                        channel.getRecords().size() == 0)
                    return true;

                int playerState = channel.getConnectState();
                if (playerState == 4096 ||
                        playerState == 4099)
                    return true;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.hardware_white_with_shadow);
                        if (colorView != null && colorView.getVisibility() == View.VISIBLE) {
                            cancelPanelHide();
                            colorView.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(hideRunnable, 5000L);
                        }
                        updateStatusColors();
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.hardware_white_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        // Placed at x 0 in colorView, the same spot as audioIcon.
        alarmPanel = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                0, 0);

        alarmPanel.setVisibility(View.INVISIBLE);
        centerLabel = createLabel(getContext(),
                alarmPanel, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        centerLabel.setGravity(Gravity.CENTER);
        centerLabel.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
        alarmPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (playbackManager == null || playbackManager.getMode() != 1)
                    return true;
                PlayerWindow channel = playbackManager.getSelectedChannel();
                // Only a fish-eye player reacts; every other touch is consumed without feedback.
                if (channel == null || channel.getServerClient() == null ||
                        !channel.getServerClient().supportsFishEye(channel.getPlayerIndex()))
                    return true;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        // On press, the icon shows the state the toggle will switch to. If
                        // bottomPanelHelper is already visible, it shows the normal icon.
                        if (bottomPanelHelper != null && bottomPanelHelper.getVisibility() == View.VISIBLE)
                            icon.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
                        else
                            icon.setBackgroundResource(R.drawable.fish_eye_on_with_shadow);
                    }
                    break;
                    // UP does not restore the icon here; it keeps what DOWN set.
                    case MotionEvent.ACTION_UP: {
                        toggleFisheyeView();
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        // Hides the whole strip at the end. Each button was also set INVISIBLE, so showing
        // colorView alone reveals none of them.
        colorView.setVisibility(View.INVISIBLE);
    }

    /**
     * The list fills the height left after marginBottom and the title bar, and the popup is sized
     * to match.
     */
    private void initPopupList() {
        int viewWidth = this.viewWidth;
        int listViewHeight = this.viewHeight - marginBottom - titleBarHeight;

        channelItems = new ArrayList<>();
        DeviceInfo channelInfo = new DeviceInfo();
        channelInfo.title = getResources().getString(R.string.Configure_NVMS_Record_Sub_Stream);
        channelInfo.checked = true;
        channelItems.add(channelInfo);

        DeviceInfo secondInfo = new DeviceInfo();
        secondInfo.title = getResources().getString(R.string.Configure_Local_Main_Code_Stream);
        secondInfo.checked = false;
        channelItems.add(secondInfo);

        // Index 0 is checked above and playMode2 starts at 0; keep the two in step.
        playMode2 = 0;

        popupContainer = new BaseActivityView(getContext());
        popupContainer.setBackgroundColor(Color.WHITE);

        channelList = createListView(getContext(),
                popupContainer, viewWidth, listViewHeight, 0, 0,
                1);

        channelList.setCacheColorHint(Color.TRANSPARENT);
        channelList.setDivider(null);
        channelList.setSelector(R.drawable.info_listview_shape);
        channelList.setVerticalScrollBarEnabled(true);
        channelList.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        channelAdapter = new ChannelListAdapter(getContext(),
                channelItems, this, 3, listViewHeight, false);

        channelList.setAdapter(channelAdapter);

        datePopup = new PopupWindow(popupContainer);
        datePopup.setWidth(viewWidth);
        datePopup.setHeight(listViewHeight);
        // PopupWindow needs a non-null background before setOutsideTouchable takes effect on older
        // Android releases. Without it, outside taps would not dismiss the list.
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        datePopup.setOutsideTouchable(true);
        datePopup.setFocusable(true);
    }

    private void initPlaybackView() {

        int margin = Dimens.iconPadding * AppConfig.screenWidth / 640;
        final int containerWidth = AppConfig.screenWidth;
        final int containerHeight = AppConfig.screenHeight - marginBottom - titleBarHeight - lastPlayerIndex - controlHeight - marginTop;
        // Items are 3:2. A 400 px tall container gives 600 px wide items.
        final int itemWidth = containerHeight * 3 / 2;
        final int itemHeight = containerHeight;
        // This is the x offset that centres an item. With width 1080 and itemWidth 600 it is 240.
        final int itemVerticalOffset = (containerWidth - itemWidth) / 2;
        // Works out to marginBottom + marginTop once containerHeight is substituted, so the grid's
        // top edge does not depend on the title bar, control height or lastPlayerIndex.
        int topOffset = AppConfig.screenHeight - containerHeight - lastPlayerIndex - controlHeight - titleBarHeight;

        gridView = createLayout(getContext(), anchorView,
                containerWidth, containerHeight,
                margin, topOffset);

        gallery = new ReverseGallery(getContext());
        // Selection callbacks wait until a fling settles, not every frame passed on the way.
        gallery.setCallbackDuringFling(false);
        // A negative spacing makes neighbouring frames overlap by 3.5% of viewWidth, about 35 px
        // when viewWidth is 1000.
        gallery.setSpacing(-(int) (viewWidth * 0.035));
        gallery.setLayoutParams(new AbsoluteLayout.LayoutParams(
                itemWidth, itemHeight, itemVerticalOffset, 0));
        gridView.addView(gallery);

        galleryAdapter = new GalleryAdapter(getContext(),
                frames, itemWidth, itemHeight);
        gallery.setAdapter(galleryAdapter);
        previewLoader = new PreviewLoader();
        gridView.setVisibility(View.INVISIBLE);

        errorLabel = createLabel(getContext(),
                gridView, "",
                itemWidth, itemHeight, itemVerticalOffset, 0,
                1);

        errorLabel.setBackgroundResource(R.drawable.playback_error);
        errorLabel.setVisibility(View.INVISIBLE);

        // Added after the gallery and errorLabel, so this dimmed overlay draws above both when
        // visible.
        currentView = createLayout(getContext(), gridView,
                itemWidth, itemHeight, itemVerticalOffset, 0);

        currentView.setBackgroundColor(Color.BLACK);
        // Alpha 170 of 255 is about two-thirds opaque black.
        currentView.getBackground().setAlpha(170);

        ProgressBar progressBar = new UIProgressBar(getContext());
        // A square a third of the item height, centred horizontally, with its top a third down, so
        // it is centred in both axes. For itemHeight 300 and itemWidth 450 it is 100 x 100 at
        // (175, 100).
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                itemHeight / 3, itemHeight / 3,
                (itemWidth - itemHeight / 3) / 2, itemHeight / 3));
        currentView.addView(progressBar);
        currentView.setVisibility(View.INVISIBLE);
    }

    private void showPopupWindow() {
        if (datePopup == null)
            return;

        // A tap while the popup is open always dismisses it, before any of the checks below. The
        // popup can close even when those conditions no longer hold.
        if (datePopup.isShowing()) {
            datePopup.dismiss();
            return;
        }

        if (!popupAllowed)
            return;
        if (playbackManager == null)
            return;
        if (playbackManager.getMode() != 1)
            return;
        PlayerWindow channel = playbackManager.getSelectedChannel();
        if (channel == null)
            return;

        if (channel.getPlayStatus() == 4609 ||
                channel.getPlayStatus() == 4616 ||
                channel.getPlayStatus() == 4617)
            return;

        ServerClient client = channel.getServerClient();
        if (client == null)
            return;
        // Stream switching is offered only for device type 10 with a playing channel, and only if
        // the client reports support for this player.
        if (client.getDeviceType() != 10 || !channel.isPlaying())
            return;
        if (!client.supportsClarity(channel.getPlayerIndex()))
            return;

        // In full screen the list drops down from playbackManager; otherwise it is pinned to the
        // right edge of anchorView.
        if (fullScreen)
            datePopup.showAsDropDown(playbackManager);
        else
            datePopup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);

        // Cancels any pending auto-hide and hides the controls while the list is open.
        cancelAutoHide();
        hideControls();
    }


	private BigImageCallback bigImgCallback;
	private boolean showSeconds;
	/**
	 * Runs on the UI thread and dispatches on msg.what. A null message is ignored. Cases that cast
	 * msg.obj rely on the sender posting the matching type.
	 */
	private void handleMessage(Message msg)
	{
		if (msg == null) {
			return;
		}
		
		int msgType = msg.what;
		switch (msgType) {
		case 4864:
		case 4865:
			break;
		case 4867:
			{
				String serverAddress = (String)msg.obj;
				int channelIndex = msg.arg1;
				if (playbackManager == null) {
					break;
				}
				
				PlayerWindow player = playbackManager.findPlayer(channelIndex, serverAddress, false);
				if (player == null) {
					break;
				}
				
				if (player.getSelectState()) {
					if (progressBar != null) {
						progressBar.setPlaybackTime(new ArrayList<TimeRange>());
						// Progress is in whole seconds since the bar's start date. For example,
						// start 00:00:00 and current 10:30:00 give 37800.
						progressBar.setProgress(
							progressBar.getCurrentDate().getTime() / 1000 - 
							progressBar.getStartDate().getTime() / 1000
						);
						
						if (timeText != null) {
							// formatTime must return text containing a space. Otherwise indexOf
							// gives -1 and substring(0, -1) throws.
							String progressString = progressBar.formatTime(progressBar.getProgress());
							if (!fullScreen) {
								if (showSeconds) {
									progressString = progressString.substring(0, progressString.indexOf(" ")) + blankText + progressString.substring(progressString.indexOf(" ") + 1); 
								}
							}
							timeText.setText(progressString);
						}
					}
				}
				
				// The player is reset in full, even when it is not selected. Only the selected one
				// refreshes the shared controls.
				player.setCapturing(false);
				player.setTimeRanges(new ArrayList<TimeRange>());
				player.clearFrames();
				player.stopAudio();
				player.clearStatus();
				player.setLoading(false);
				player.setCanPtzShow(false);
				player.setCanColorShow(false);
				player.resetProgress();
				player.resetZoom();
				player.setCurrentTime(0L);
				if (player.getSelectState()) {
					updatePlayerControls(player);
				}
				
				if (channelSelector != null) {
					channelSelector.updateRecordState(false, getSelectChannelIndex());
				}
			}
			break;
		case 4869:
			hideOverlay();
			break;
		case 4870:
			hideControls();
			break;
		case 4871:
			{
				ArrayList<TimeRange> timeRanges = (ArrayList<TimeRange>)msg.obj;
				
				if (progressBar != null) {
					progressBar.setPlaybackTime(timeRanges);
				}
				
				if (playbackManager != null) {
					updatePlayerControls(playbackManager.getSelectedPlayer());
				}
			}
			break;
		case 4872:
			{
				int progress = msg.arg1;
				if (progressBar == null) {
					break;
				}
				
				playbackManager.getSelectedPlayer();
				progressBar.setProgress(progress);
				if (timeText != null) {
					String progressString = progressBar.formatTime(progressBar.getProgress());
					if (!fullScreen) {
						if (showSeconds) {
							progressString = progressString.substring(0, progressString.indexOf(" ")) + blankText + progressString.substring(progressString.indexOf(" ") + 1); 
						}
					}					
					timeText.setText(progressString);
				}
			}
			break;
		case 4868:
			{				
				captured = true;
				String message="";
				
				String filePathAndTime = (String)msg.obj;
				if (filePathAndTime != null) {
					// msg.obj must be "path/&&/time". Without the separator, lst[1] throws. For
					// example, "a.jpg/&&/12:00" gives path "a.jpg" and time "12:00". With a null
					// obj an empty string is logged.
					String[] lst = filePathAndTime.split("/&&/");
	                String path = lst[0];
	                String time = lst[1];                     
					
	                message = path;
	                
					if (bigImgCallback != null) {
						bigImgCallback.onImageCaptured(path, time);					
					}
				}
				
				if (fullScreen) {
					if (captureButton != null) {
						captureButton.setEnabled(true);
						captureButton.setBackgroundResource(com.hifocus.velocity.R.drawable.capturewhite);
					}					
				}
				
				if (captureButtonPanel != null) {
					captureButtonPanel.setButtonState(1, false);
				}
				
				updatePlayerControls(playbackManager.getSelectedPlayer());
				
				Logger.info(message);
				break;
			}
		case 5124:
			if (captureButtonPanel != null) {
				captureButtonPanel.setButtonState(2, false);
			}
			// The flag is one-shot: the tip shows once, then the flag is cleared.
			if (closed) {
				closed = false;
				String tips = getResources().getString(com.hifocus.velocity.R.string.LiveView_Record_Stop_Tips);
				showTips(
					getContext(), 
					tips
				);
			}
			
			break;
		case 5634:
			handleSessionEnd();
			break;
		case 4877:
			hidePanel(false);
			break;
		case 5377:
			hidePanel(true);
			break;
		case 4873:
		case 4881:
		case 4883:
			break;			
		case 4892:
			if (gridView != null) {
				if (galleryAdapter != null) {
					galleryAdapter.replaceItems(frames);
				}
				
				if (calendarPopup != null) {
					if (calendarPopup.isShowing()) {
						calendarPopup.dismiss();
					}
				}
				
				// This branch assumes currentView, errorLabel and gallery exist whenever gridView
				// does.
				if (gridView.getVisibility() == View.INVISIBLE) {
					gridView.setVisibility(View.VISIBLE);
					gridView.bringToFront();
				}
				currentView.setVisibility(View.INVISIBLE);				
				errorLabel.setVisibility(View.INVISIBLE);
				
				int idx = msg.arg1;
				gallery.setSelection(idx);
				if (galleryAdapter != null) {					
					galleryAdapter.setSelectedIndex(idx);
				}
			}
			break;
		case 5379:
			if (galleryAdapter != null) {
				galleryAdapter.setItems((ArrayList<FrameBuffer>)msg.obj);
			}
			break;			
		case 4893:			
			if (galleryAdapter != null) {
				galleryAdapter.replaceItems(frames);
			}
			break;	
		case 5378:
			alarmOutView.setPanelVisible(true);
			alarmOutView.updateItems(alarmOutputs);
			break;
		case 5380:
			onChannelDisconnected((String)msg.obj, msg.arg1);
			break;
		case 5381:
			onChannelReconnected((String)msg.obj, msg.arg1);
			break;
		case 4874:
			showStoppedState();
			break;
		case 4875:
		{
			String tips = getResources().getString(com.hifocus.velocity.R.string.No_Use_Tip11);
			showTips(
				getContext(), 
				tips
			);
			break;
		}
		case 4876:
			{
				PlayerWindow player = (PlayerWindow)msg.obj;
				if (player == null || !player.getSelectState()) {
					break;
				}
				
				if (operationView != null) {
					operationView.setAudioState(0);
				}
				if (captureButtonPanel != null) {
					captureButtonPanel.setButtonState(2, false);
				}
			}
			break;
		case 4884:
			if (operationView != null) {
				operationView.setAudioState(0);
			}
			if (captureButtonPanel != null) {
				captureButtonPanel.setButtonState(2, false);
			}
			break;
		case 4878:
			if (channelSelector != null) {
				// calendarPopup is used without a null check here.
				Date date = calendarPopup.getSelectedDate();
				String dateText = AppConfig.getDateFormat("yyyy-MM-dd").format(date);
				channelSelector.setDateText(dateText);
			}
			break;
		case 4879:
			if (fullScreen) {
				if (colorView != null && colorView.getVisibility() == View.VISIBLE) {
					hidePanel(false);
				}
			}
			if (centerStatusView != null) {
				centerStatusView.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_themecolor_with_shadow);
			}
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_themecolor_with_shadow);
			}
			break;
		case 4880:
			if (centerStatusView != null) {
				centerStatusView.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_failed_with_shadow);
			}
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_failed_with_shadow);
			}
			break;
		case 4882:
			updateControlStates();
			break;
		case 4887:
			// msg.obj must be a Boolean. Unboxing null throws.
			applyPlaybackRange(((Boolean)msg.obj).booleanValue());
			refreshView(anchorView);
			break;
		case 4888:
			// msg.obj must be a Float.
			progressBar.setProgress((Float)msg.obj);
			break;
		case 4889:
			disableControls();
			break;
		case 4890:
			updatePlayerControls(playbackManager.getSelectedPlayer());
			break;
		case 4891:
			{
				// msg.obj must be a non-null PlayerWindow.
				PlayerWindow player = (PlayerWindow)msg.obj;
				player.setOpened(false);
				player.setStreamState(4615);
				player.resetProgress();	
				
				updatePlayerControls(player);     		
				if (player.getSelectState()) {
		    		if (progressBar != null) {	    			
		        		progressBar.setProgress(
		        			progressBar.getCurrentDate().getTime() / 1000 - 
		        			progressBar.getStartDate().getTime() / 1000
		        		);
		        		
		        		if (timeText != null) {
		        			String progressString = progressBar.formatTime(progressBar.getProgress());
		        			if (!fullScreen) {
		        				if (showSeconds) {
			        				progressString = progressString.substring(0, progressString.indexOf(" ")) + blankText + progressString.substring(progressString.indexOf(" ") + 1); 
		        				}
		        			}
		        			timeText.setText(progressString);	        			
		        		}
		    		}     			
	      		}     			
			}
			break;
		case 4885:
			{
				PlayerWindow channel = (PlayerWindow)msg.obj;
				if (channel == null) {
					break;
				}
				
				channel.clearFrames();
				channel.clearRecords();
				channel.clearDisplay();
				channel.setStreamState(4615);
				if (channel.getSelectState()) {
					updatePlayerControls(channel);
				}			
			}
			break;
		case 4886:
			{
				PlayerWindow channel = (PlayerWindow)msg.obj;
				if (channel == null || channel.getSelectState() == false) {
					break;					
				}
			
				updatePlayerControls(channel);
			}
			break;		
		default:
			break;
		}		
	}
	
	/**
	 * Builds the alarm-output view and its popup once. Later calls reuse both. Height leaves out
	 * the bottom margin and title bar: viewHeight 1000, margin 100 and bar 50 give 850.
	 */
	void initTimelinePopup()
	{
		int width = viewWidth;
		int height = viewHeight - marginBottom - titleBarHeight;
		
		if (alarmOutView == null) {
			alarmOutView = new AlarmOutView(getContext());
			
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				width, 
				height, 
				0, 
				0
			);
			
			alarmOutView.setLayoutParams(layoutParams);
			
			alarmOutView.setBackgroundColor(
				getResources().getColor(com.hifocus.velocity.R.color.common_background_single)
			);
			
			alarmOutView.setOnTouchListener(touchListener);			
			alarmOutView.setItems(width, height, null);
			alarmOutView.setListener(new AlarmOutView.Listener() {
				
				@Override
				public void onTriggerClick(int index) {
				}
				
				@Override
				public void onEditRequest(String id) {
				}
				
				@Override
				public void onClearClick(int index) {				
				}
				
				// Of the listener callbacks, only onCommand does anything.
				@Override
				public void onCommand(String alarmOutputId) {	
					
					sendAlarmOutStatus(alarmOutputId);
				}

				@Override
				public void onItemSelected(String id) {					
				}
			});
		}
		
		if (datePopup2 == null) {
			datePopup2 = new PopupWindow(alarmOutView);
			datePopup2.setWidth(width);
			datePopup2.setHeight(height);
			// A background drawable is set so that outside touches can dismiss the popup.
			datePopup2.setBackgroundDrawable(new BitmapDrawable());
			datePopup2.setOutsideTouchable(true);
			datePopup2.setFocusable(true);
		}		
	}
	
	/**
	 * Needs initTimelinePopup to have run first, since datePopup2 is dereferenced at once.
	 * Dismissing also empties the item list.
	 */
	private void toggleTimelinePopup(ArrayList<AlarmOutItem> alarmOutputs)
	{
		if (datePopup2.isShowing()) {
			if (alarmOutView != null) {
				alarmOutView.setPanelVisible(false);
				alarmOutView.updateItems(new ArrayList<AlarmOutItem>());				
			}
			datePopup2.dismiss();
		} else {
			hideControls();
			cancelAutoHide();
			
			Configuration configuration = getContext().getResources().getConfiguration();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the popup is pinned to the right edge. For example, screenWidth
				// 1920, ratio 0.5 and viewHeight 1000 put it at x 1420.
				datePopup2.showAtLocation(
						anchorView, 
						Gravity.NO_GRAVITY, 
						AppConfig.screenWidth - (int)(Dimens.popupWidthRatio * viewHeight), 
						0
				);
			} else {
				datePopup2.showAsDropDown(playbackManager);
			}
			alarmOutView.setPanelVisible(true);
			alarmOutView.updateItems(alarmOutputs);
		}
	}
	
	/**
	 * Any missing input makes this return silently and leave the channel untouched. The start time
	 * is the selected date in whole seconds.
	 */
	private void prepareChannelPlayback(PlayerWindow channel, ServerClient server, int channelNumber)
	{
		if (channel == null) {
			return;
		}
		
		if (playbackManager == null) {
			return;
		}
		
		if (server == null) {
			return;
		}
		
		if (calendarPopup == null) {
			return;
		}

		Date date = calendarPopup.getSelectedDate();
		if (date == null) {
			return;
		}
		
		int time = (int)(date.getTime() / 1000);
		DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(server);
		if (deviceInfo == null) {
			return;
		}
		
		// -1 means no event filter. It is replaced only in event playback mode.
		int eventType = -1;
		if (AppConfig.eventPlayback) {
			eventType = selectedIndex2;
		}

		channel.setEventType(eventType);
		if (channel.getSelectState()) {
			// progressBar is not null-checked here. Only the selected channel's event type reaches
			// the shared bar.
			progressBar.setEventType(eventType);
		}
		channel.setMoveDirectionType(5120);
		channel.setCanColorShow(false);
		channel.setCanPtzShow(false);
		channel.setPaused(false);
		channel.showLoading();
		channel.setLoading(true);
		channel.setStartTime(time);
		
		playbackManager.openPlayback(
			deviceInfo.userName,
			server,
			channelNumber,
			channel, 
			deviceInfo.password
		);
		
		// Checked after opening because the pre-code stream flag is only cleared, never set, here.
		if (server.getDeviceType() == 10 && !server.supportsPreCodeStream(channelNumber)) {
			channel.setPreCodeStream(false);
		}
	}
	
	private void playRecordSegments(ServerClient server, ArrayList<RecordItem> records)
	{
		if (records == null || records.size() == 0) {
			return;
		}
		
		if (server == null) {
			return;
		}
		
		if (playbackManager == null) {
			return;
		}
		
		PlayerWindow channel=null;
		int baseTime = 0;
		int diffTime = 0;
		ArrayList<TimeRange> timeRanges = new ArrayList<TimeRange>();
		int lastChannelIndex = 0;
		int streamType = 0;
		
		int size = records.size();
		for (int i = 0; i < size; ++i) {
			RecordItem recordItem = records.get(i);
			lastChannelIndex = recordItem.channel;
			
			// Only the first record with a usable player fixes the channel, stream type and
			// baseTime. If the player is missing or its baseTime is 0, the lookup repeats on the
			// next record. Record channels are zero-based, so the player index is channel + 1.
			if (baseTime == 0) {
				channel = playbackManager.findChannel(
					server.getAddress(), 
					recordItem.channel + 1
				);
				if (channel != null) {
					streamType = channel.getStreamType();
					baseTime = channel.getBaseTime();
					// getPlayTime() is divided by 1,000,000 before baseTime is subtracted, and the
					// result is wrapped into 0..86400. For example, baseTime 1000 and play time
					// 940,000,000 give -60, which wraps to 86340. A play time of 0 means start at
					// offset 0.
					diffTime = (int)(channel.getPlayTime() / 1000000 - baseTime);
					if (channel.getPlayTime() == 0) {
						diffTime = 0;
					}
					while (diffTime < 0) {
						diffTime += 24 * 60 * 60;
					}		
					while (diffTime > 24 * 60 * 60) {
						diffTime -= 24 * 60 * 60;
					}
				}
			}
			
			// Ranges are stored as seconds relative to baseTime and clamped to 0..86400. End is
			// not compared with start, so a range can come out empty or reversed.
			int time1 = recordItem.startTime - baseTime;
			int time2 = recordItem.endTime - baseTime;
			if (time1 < 0) {
				time1 = 0;
			}
			if (time2 > 24 * 60 * 60) {
				time2 = 24 * 60 * 60;
			}
			
			timeRanges.add(new TimeRange(time1, time2, recordItem.type));
		}
		
		if (channel != null) {
			channel.setTimeRanges(timeRanges);
			
			if (channel.getSelectState()) {
				Message msg = uiHandler.obtainMessage();
				msg.obj = timeRanges;
				msg.what = 4871;
				uiHandler.sendMessage(msg);
			}
		}
		
		if (shouldSkipChannel(
			server.getAddress(), 
			lastChannelIndex + 1)
		) {
			return;
		}
		
		if (channel == null) {
			return;
		}
		
		// Playback only starts when the resolved player is the one named by the last record, on
		// the same server. Otherwise the ranges are stored and nothing is played.
		if (channel.getPlayerIndex() != lastChannelIndex + 1 || 
			!channel.getServerAddress().equals(server.getAddress())) {
			return;
		}									
		
		int type = 9;
		// 5120 is the direction set by prepareChannelPlayback, so a freshly opened channel starts
		// at the beginning of the day. With eventPlayback on, the block below overrides this with
		// the manager's current time.
		if (channel.getMoveDirectionType() == 5120) {
			diffTime = 0;
		}

		// This assigns the eventType field, not a local. It decides below which command follows
		// startSegment.
		eventType = channel.getPlayMode();
		if (AppConfig.eventPlayback) {
			long currentTime = playbackManager.getCurrentTime(true, false);
			diffTime = (int)(currentTime / 1000000 - baseTime);
			if (currentTime == 0) {
				diffTime = 0;
			}
			while (diffTime < 0) {
				diffTime += 24 * 60 * 60;
			}		
			while (diffTime > 24 * 60 * 60) {
				diffTime -= 24 * 60 * 60;
			}
		}
		
		int startTime = baseTime + diffTime;
		// The window always ends at the last second of the day, baseTime + 86399.
		int endTime = baseTime + (24 * 60 * 60 - 1);
		
		startSegment(
			server, 
			lastChannelIndex + 1, 
			false, 
			startTime,
			endTime,
			true,
			streamType,
			true,
			channel.getEventType()
		);
		// As for the XML family's records: a single window shows the thumbnails of its day.
		if (playbackManager != null && playbackManager.getLayoutCount() == 1) {
			if (currentChannel == null) {
				currentChannel = new SingleChannelController(getContext());
			}
			currentChannel.setCallback(this);
			currentChannel.setServer(server);
			currentChannel.setChannel(lastChannelIndex + 1);
			resetThumbnail();
			requestThumbnail(0, 0);
		}
		channel.markSegmentsLoaded();
		
		if (eventType == 4610) {
			sendSegment(
				server, 
				lastChannelIndex, 
				true, 
				type, 
				channel.getStreamType(), 
				startTime,
				endTime
			);
		} else if (eventType == 4611) {
			server.sendCommand(
				1286, 
				1 << (lastChannelIndex - 1), 
				type, 
				channel.getStreamType(), 
				startTime, 
				endTime
			);
		}
	}
	
	private void playRecordEntries(ServerClient server, ArrayList<ChannelItem> channelEntries)
	{
		if (server == null) {
			return;
		}
		
		if (channelEntries == null) {
			return;
		}
		
		int currentTime = (int)(System.currentTimeMillis() / 1000);
		int minStartTime = 0;
		int maxEndTime = 0;
		int baseTime = 0;
		int diffTime = 0;
		ArrayList<TimeRange> timeRanges = new ArrayList<TimeRange>();
		int lastChannelIndex = -1;
		int recordType = 9;
		
		int size = channelEntries.size();
		PlayerWindow channel=null;
		int streamType = 0;
		
		for (int i = 0; i < size; ++i) {
			ChannelItem channelItem = channelEntries.get(i);
			if (channelItem == null) {
				continue;
			}
			
			// A type 0 entry adds no range. It only supplies the time used to close ranges that
			// have no end yet.
			if (channelItem.type == 0) {
				currentTime = channelItem.endTime;
				continue;
			}
			
			unnamed.ChannelEntry channelEntry = channelItem.channel;
			// 获取通道号
			lastChannelIndex = server.getChannelIndex(channelEntry.name);
			// Names the server cannot resolve to a positive channel index are skipped.
			if (lastChannelIndex <= 0) {
				continue;
			}
			
			if (baseTime == 0) {
				channel = playbackManager.findChannel(
					server.getAddress(), 
					lastChannelIndex
				);
				if (channel == null) {
					continue;
				}
				
				streamType = channel.getStreamType();
				baseTime = channel.getBaseTime();
				diffTime = (int)(channel.getPlayTime() / 1000000 - baseTime);
				if (channel.getPlayTime() == 0) {
					diffTime = 0;
				}
				while (diffTime < 0) {
					diffTime += 24 * 60 * 60;
				}		
				while (diffTime > 24 * 60 * 60) {
					diffTime -= 24 * 60 * 60;
				}
			}
			
			int startTime = channelItem.startTime - baseTime;
			int endTime = channelItem.endTime - baseTime;
			if (startTime < 0) {
				startTime = 0;
			}
			if (endTime > 24 * 60 * 60) {
				endTime = 24 * 60 * 60;
			}
			// An end at or before baseTime is treated as still open and replaced by the type 0
			// time. If no such entry was seen, the current wall-clock time is used.
			if (endTime <= 0) {
				endTime = currentTime - baseTime;
			}						
			
			if (minStartTime > startTime) {
				minStartTime = startTime;					
			}
			if (maxEndTime < endTime) {
				maxEndTime = endTime;					
			}
			
			timeRanges.add(new TimeRange(
					startTime, 
					endTime, 
					channelItem.type)
			);
		}
		
		boolean preCodeStream = false;
		
		if (channel != null) {
			preCodeStream = channel.getPreCodeStream();
			channel.setTimeRanges(timeRanges);				
			
			// The UI-thread handler gets the ranges (4871) only for the selected player, since
			// only it drives the progress bar.
			if (channel.getSelectState()) {
				Message msg = uiHandler.obtainMessage();
				msg.obj = timeRanges;
				msg.what = 4871;
				uiHandler.sendMessage(msg);
			}				
		}			
		
		if (shouldSkipChannel(server.getAddress(), lastChannelIndex)) {
			return;
		}
		
		if (channel == null || channel.getPlayerIndex() != lastChannelIndex || 
			!channel.getServerAddress().equals(server.getAddress())) {
			return;
		}
		
		// With no record for the channel's event type, the UI is told (4891) to close and reset
		// the player, and no segment is requested.
		if (!channel.hasRecord(channel.getEventType())) {
			Message msg = uiHandler.obtainMessage();
			msg.obj = channel;
			msg.what = 4891;
			uiHandler.sendMessage(msg);
			return;
		}
		
		if (channel.getMoveDirectionType() == 5120
				&& channel.getPushTime() > 0) {
			channel.setPushTime(0);
		}
		
		if (AppConfig.eventPlayback) {
			long currentTime2 = playbackManager.getCurrentTime(true, false);
			diffTime = (int)(currentTime2 / 1000000 - baseTime);
			if (diffTime < 0) {
				diffTime = 0;
			}
			if (currentTime2 == 0) {
				diffTime = 0;
			}
			while (diffTime < 0) {
				diffTime += 24 * 60 * 60;
			}					
			while (diffTime > 24 * 60 * 60) {
				diffTime -= 24 * 60 * 60;
			}
		}
		
		this.eventType = channel.getPlayMode();
		
		if (this.eventType == 4610) {
			int startTime2 = baseTime + diffTime;
			int endTime2 = baseTime + (24 * 60 * 60 - 1);
			
			startSegment(
				server, 
				lastChannelIndex, 
				false, 
				startTime2, 
				endTime2, 
				true,
				streamType,
				preCodeStream,
				channel.getEventType());				
			
			// Here the end is one second before the window end passed to startSegment.
			sendSegment(
				server, 
				lastChannelIndex, 
				true, 
				recordType, 
				channel.getStreamType(), 
				startTime2, 
				endTime2 - 1
			);
		} else if (this.eventType == 4611) {
			startSegment(
				server, 
				lastChannelIndex, 
				false, 
				baseTime, 
				baseTime + (24 * 60 * 60 - 1), 
				true, 
				streamType,
				preCodeStream,
				channel.getEventType()
			);			
			
			// In this mode the range is passed backwards, from one second before the play position
			// down to baseTime, with the direction flag false.
			sendSegment(
				server, 
				lastChannelIndex, 
				false, 
				recordType, 
				channel.getStreamType(), 
				baseTime + diffTime - 1, 
				baseTime
			);
		} else {
			startSegment(
				server, 
				lastChannelIndex, 
				false, 
				baseTime + diffTime, 
				baseTime + (24 * 60 * 60 - 1), 
				true,
				streamType,
				preCodeStream,
				channel.getEventType()
			);			
		}
		
		// With a single-cell layout the controller is created once, then reused and rebound to
		// this server and channel.
		if (playbackManager != null && playbackManager.getLayoutCount() == 1) {
            if(currentChannel == null) {
                currentChannel = new SingleChannelController(getContext());
            }
            
            currentChannel.setCallback(this);
            currentChannel.setServer(server);                
            currentChannel.setChannel(lastChannelIndex);
            
            Logger.debug("-----1---m_PBThumbnail.setChannel = " + lastChannelIndex);
    		resetThumbnail();
    		requestThumbnail(0, 0);
		}
		
		// Reached only when a segment was started. Every early return leaves the channel without
		// this mark.
		channel.markSegmentsLoaded();
	}


	private boolean attached;
	private long firstTimestamp; // First timestamp
	private int rangeStart; // Video width
	private int rangeEnd; // Video height
	private int bottomMargin; // Number of audio frames
	private long endTimeMillis; // End timestamp
	private BaseActivityView audioToggle; // Audio toggle button

	/**
	 * Builds the day's segments for a channel's window. If the channel has none yet, it requests
	 * playback from the current offset to the end of the day.
	 */
	private void setRecordSegments(ServerClient serverClient,
			ArrayList<RecordItem> records) {
		
		// Nothing is done without records, a client or a playback manager.
		if(records == null || records.size() == 0 || serverClient == null){
			return;
		}
		
		if(null == playbackManager){
			return;
		}
		
		// Record segments
		ArrayList<TimeRange> recordRanges = new ArrayList<TimeRange>();

		PlayerWindow window = null;

		int channelNumber = 0;
		int startOfDay = 0;
		int groupingValue = 0;
		int endTimeOffset = 0; // Read start time offset in seconds
		for (int recordIndex = 0; recordIndex < records.size(); recordIndex++) {
			RecordItem record = records.get(recordIndex);

			RecordItem item = record;

			channelNumber = record.channel;

			// Get offset from local midnight
			if(0 == startOfDay){
				window = playbackManager.findWindow(serverClient.getAddress(),
						channelNumber + 1);
				if (window != null) {
					groupingValue = window.getDayIndex();
					startOfDay = window.getBaseTime();
					// Seconds from the day base. With an end at base + 90000, the offset is 90000,
					// which wraps to 3600. Exactly 86400 is kept, because only larger values wrap.
					endTimeOffset = (int) (window.getEndTimeMicros() / 1000000L - startOfDay);
					if (window.getEndTimeMicros() == 0) {
						endTimeOffset = 0;
					}
					// Wrap into one day
					while (endTimeOffset < 0) {
						endTimeOffset += 86400;
					}
					while (endTimeOffset > 86400) {
						endTimeOffset -= 86400;
					}
				}
			}
			
			// Get offset from local midnight
			int startSecondsFromMidnight = item.startSec - startOfDay;
			int endSecondsFromMidnight = item.endSec - startOfDay;
			if (startSecondsFromMidnight < 0) {
				startSecondsFromMidnight = 0;
			}
			if (endSecondsFromMidnight > 86400) {
				endSecondsFromMidnight = 86400;
			}
			recordRanges.add(new TimeRange(startSecondsFromMidnight,
					endSecondsFromMidnight, item.type));
		}
		if (window != null) {
			window.setSegments(recordRanges);

			if (window.getSelectState()) {
				Message message = uiHandler.obtainMessage();
				// The same list object given to window.setSegments is passed along.
				message.obj = recordRanges;
				message.what = 4871;
				uiHandler.sendMessage(message);
			}
		}

		// Playback is requested only while this channel has no segments yet.
		if (shouldSkipChannel(serverClient.getAddress(), channelNumber + 1)) {
			return;
		}

		// Stops unless the last window found still matches this channel number and server address.
		if (window == null || window.getPlayerIndex() != channelNumber + 1
				|| !window.getServerAddress().equals(serverClient.getAddress())) {
			return;
		}

		// For this move direction type, playback starts from the day base.
		if (window.getMoveDirectionType() == 5120) {
			endTimeOffset = 0;
		}

		int channel = channelNumber + 1;

		eventType = window.getVideoMode();
		// When enabled, the current playback end replaces the window's end time as the start
		// offset.
		if (AppConfig.useTimeOffset) {
			long playbackEnd = playbackManager.getPlaybackEnd(true, false);
			endTimeOffset = 0;
			if (playbackEnd != 0) {
				endTimeOffset = (int) (playbackEnd / 1000000L - startOfDay);
			}
			// Wrap into one day
			while (endTimeOffset < 0) {
				endTimeOffset += 86400;
			}
			while (endTimeOffset > 86400) {
				endTimeOffset -= 86400;
			}
		}

		// Playback runs from base + offset to base + 86399, the last second of the day.
		int startTime = startOfDay + endTimeOffset;

		int endOf24h = startOfDay + 86399;
		sendStreamCommand(serverClient, channel, false, startTime, endOf24h,
				true, groupingValue, true, window.getEventType());

		window.refreshSegments();
		if (eventType == 4610) {
			sendSeekCommand(serverClient, channelNumber, true,
					9, window.getDayIndex(),
					startTime, endOf24h);
		}
	}

	private void hideOverlay() {
		if (loadingView != null) {
			loadingView.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Timers and tasks are set to null after cancelling, so a call on an idle panel does nothing.
	 */
	private void cancelUiTimers() {
		if (null != refreshTimer) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (null != refreshTask) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	private void hideControls() {
		// Controls are hidden only when not in full screen and no date is selected.
		if (!(!fullScreen && !dateSelected)) {
			return;
		}
		if (null != topBar) {
			topBar.setVisibility(INVISIBLE);
		}
		if (!playbackOnly) {
			if (null != normalScreenButton) {
				normalScreenButton.setVisibility(INVISIBLE);
			}
		} else {
			if (null != leftPanel) {
				leftPanel.setVisibility(INVISIBLE);
			}
		}
		if (null != controlBarContainer) {
			controlBarContainer.setVisibility(INVISIBLE);
		}
		if (null != containerView) {
			containerView.setVisibility(INVISIBLE);
		}

		if (null != alarmHolder) {
			alarmHolder.setVisibility(INVISIBLE);
		}
		if (null != audioToggle) {
			audioToggle.setVisibility(INVISIBLE);
		}
		if (null != centerLayout) {
			centerLayout.setVisibility(INVISIBLE);
		}
		if (null != floatingContainer) {
			floatingContainer.setVisibility(GONE);
		}
	}

	private void refreshStatusViews() {
		if(fullScreen){
			return;
		}
		PlayerWindow window = playbackManager.getSelectedWindow();

		if (null == window) {
			return;
		}

		int controlMode = playbackManager.getMode();
		String serverAddress = window.getServerAddress();
		DeviceInfo deviceInfo = AppConfig.deviceManager.getDeviceInfo(
				serverAddress, true);

		if (null != alarmHolder) {
			if (deviceInfo != null && deviceInfo.online == true
					&& deviceInfo.deviceType == 10) {
				alarmHolder.setVisibility(BaseActivityView.VISIBLE);
				alarmHolder.bringToFront();
			} else {
				alarmHolder.setVisibility(BaseActivityView.INVISIBLE);
			}
			alarmHolder.setVisibility(BaseActivityView.GONE);
		}

		if (null != hardwareButton) {
			if (controlMode == 1) {
				int status = window.getStatus();
				if (status == 4096
						|| status == 4099) {
					hardwareButton
							.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
				} else if (status == 4097) {
					hardwareButton
							.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
				} else {
					hardwareButton
							.setBackgroundResource(R.drawable.hardware_gray_with_shadow);
				}

			} else {
				hardwareButton
						.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
			}
		}

		if (null != clarityLabel) {
			clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
			if (controlMode == 1) {
				ServerClient serverClient = window.getServerClient();
				if ((serverClient != null)
						&& (serverClient.getDeviceType() == 10)
						&& (window.getSegments().size() > 0)
						&& serverClient.isChannelEnabled(window.getPlayerIndex())) {
					clarityLabel
							.setBackgroundResource(R.drawable.clarity_gray);
				}
			}
		}

		PlayerWindow selectedWindow = playbackManager
				.getSelectedWindow();
		
		if(null != selectedWindow){
			if (playbackOnly) {
				ServerClient serverClient = selectedWindow.getServerClient();
				boolean isPreview = false;
				if ((playbackManager.getMode() == 1)
						&& (null != serverClient)
						&& serverClient.isChannelOnline(selectedWindow
								.getPlayerIndex())) {
					isPreview = true;
				}

				// The unit scales with screen width relative to 640 px. The center layout is
				// placed in the middle of the width left after the circle, margins and gap.
				int iconSize = Dimens.baseUnit
						* AppConfig.screenWidth / 640;
				int width = AppConfig.screenWidth
						- circleSize - 2 * marginTop
						- gapSpacing;

				positionView(centerLayout, circleSize, circleSize,
						iconSize, marginTop + width / 2);

				if (null != exitButton) {
					if (isPreview) {
						exitButton.setEnabled(true);
					} else {
						exitButton.setEnabled(false);
					}
				}
				if (null != audioToggle) {
					audioToggle.setVisibility(GONE);
				}
			}
		}
	}

	/**
	 * Show control panel
	 */
	private void showControls() {
		if (null == playbackManager) {
			return;
		}
		if (null != topBar) {
			topBar.setVisibility(BaseActivityView.VISIBLE);
			topBar.bringToFront();
		}
		if (null != infoView) {
			infoView.bringToFront();
		}

		if (!playbackOnly) {
			if (null != normalScreenButton) {
				normalScreenButton
						.setVisibility(BaseActivityView.VISIBLE);
				normalScreenButton.bringToFront();
			}
		} else {
			if (null != leftPanel) {
				leftPanel.setVisibility(BaseActivityView.VISIBLE);
				leftPanel.bringToFront();
			}
		}
		
		if (null != controlBarContainer) {
			controlBarContainer
					.setVisibility(BaseActivityView.VISIBLE);
			controlBarContainer.bringToFront();
		}
		if (null != centerLayout) {
			centerLayout.setVisibility(BaseActivityView.VISIBLE);
			centerLayout.bringToFront();
		}
		
		if (playbackOnly ) {
			if (null != audioToggle) {
				audioToggle.setVisibility(BaseActivityView.VISIBLE);
				audioToggle.bringToFront();
			}
		} 
		if (gridView != null) {
			gridView.bringToFront();
		}
		if (null != containerView) {
			containerView.setVisibility(BaseActivityView.VISIBLE);
			containerView.bringToFront();
		}

		// floatingContainer is shown unless the panel is full screen outside NVR mode.
		boolean visible = true;
		if (playbackOnly || !fullScreen) {
			visible = true;
		} else {
			visible = false;
		}

		if (null != floatingContainer && visible) {
			floatingContainer.setVisibility(VISIBLE);
			floatingContainer.bringToFront();
		}

		refreshStatusViews();
		scheduleAutoHide();
	}

	private void scheduleAutoHide() {
		if (autoHideTask != null) {
			cancelAutoHide();
		}

		// The task runs on the timer thread, so creation and cancellation share the same lock. A
		// new Timer is made for each schedule, and the panel hides after 10 s.
		synchronized (lock) {
			autoHideTask = new TimerTask() {

				@Override
				public void run() {
					// The task cancels its own timer before posting, so the timer thread ends.
					cancelAutoHide();
					uiHandler
							.sendEmptyMessage(4870);
				}
			};
			recordTimer = new Timer();
			recordTimer.schedule(autoHideTask, 10000L);
		}
	}

	/**
	 * Cancel auto hide
	 */
	private void cancelAutoHide() {
		synchronized (lock) {
			if (null != autoHideTask) {
				autoHideTask.cancel();
				autoHideTask = null;
			}
			if (null != recordTimer) {
				recordTimer.cancel();
				recordTimer = null;
			}
		}
	}

	private void layoutButtons() {
		if (!fullScreen) {
			return;
		}
		PlayerWindow window = playbackManager
				.getSelectedWindow();
		if (null == window) {
			return;
		}

		int mode = playbackManager.getMode();

		boolean enableDirectAudio = false;
		boolean enableAlarm = false;
		boolean enableDirectSoundOfAudio = false;
		
		if (mode == 1) {
			ServerClient serverClient = window.getServerClient();
			if (serverClient != null) {
				if ((serverClient.getDeviceType() == 10)
						&& (window.getSegments().size() > 0)
						&& serverClient.isChannelEnabled(window
								.getPlayerIndex())) {
					enableDirectAudio = true;
				}

				// Clarity mode 0 turns off the audio button whatever the device supports.
				if (AppConfig.clarityMode == 0) {
					enableDirectAudio = false;
				}

				if (serverClient.isChannelOnline(window.getPlayerIndex())) {
					enableAlarm = true;
				}

			}
			int status = window.getStatus();
			if (status != 4096) {
				if (status == 4099) {
					if (null != centerStatusView) {
						centerStatusView
								.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					}
				} else {
					if (null != centerStatusView) {
						centerStatusView
								.setBackgroundResource(window.isLive() ? R.drawable.hardware_themecolor_with_shadow
										: R.drawable.hardware_white_with_shadow);
					}
				}
			}
		}

		if (playbackOnly) {
			if (null != window.getServerClient()) {
				ServerClient serverClient = window.getServerClient();
				if (serverClient.getDeviceType() == 10) {
					enableDirectSoundOfAudio = true;
				}
			}
		}

		overlayView.setVisibility(INVISIBLE);
		alarmButtonHolder.setVisibility(INVISIBLE);
		audioButton.setVisibility(INVISIBLE);
		audioIcon.setVisibility(INVISIBLE);
		alarmPanel.setVisibility(INVISIBLE);

		// The icon unit scales with screen height relative to 640 px, e.g. baseUnit 10 at a 1280
		// px height gives 20.
		int iconSize = Dimens.baseUnit * AppConfig.screenHeight / 640;
		int spacing = iconSize * 2;

		// Buttons are laid out from the fourth slot towards the first
		int left = (buttonSize + spacing) * 4;

		overlayView.setVisibility(VISIBLE);
		positionView(overlayView, -1, -1, left, -1);

		left -= buttonSize + spacing;

		if (enableDirectSoundOfAudio) {
			alarmButtonHolder.setVisibility(VISIBLE);
			positionView(alarmButtonHolder, -1, -1, left, -1);
			left -= buttonSize + spacing;
		}

		if (enableDirectAudio) { // If has subcode stream
			if (null != audioButton) {
				audioButton.setVisibility(VISIBLE);
			}
			if (null != audioText) {
				audioText
						.setBackgroundResource(R.drawable.clarity_white_with_shadow);
			}
			positionView(audioButton, -1, -1, left, -1);

			left -= buttonSize + spacing;
		}
		if (enableAlarm) {
			alarmPanel.setVisibility(VISIBLE);
			positionView(alarmPanel, -1, -1, left, -1);
		}
	}

	/**
	 * Show panel
	 */
	public void showPanel() {
		// Buttons are created lazily. colorView must be non-null after this.
		if (colorView == null) {
			createButtons();
		}
		layoutButtons();

		// If already shown, the 5 s hide countdown restarts now. Otherwise it starts when the
		// slide-in animation ends.
		if (colorView.getVisibility() == VISIBLE) {
			cancelPanelHide();
			uiHandler.postDelayed(hideRunnable, 5000L);
			colorView.bringToFront();
		} else {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.right_in);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					cancelPanelHide();
					uiHandler.postDelayed(hideRunnable,
							5000L);
				}
			});
			colorView.startAnimation(animation);
			colorView.setVisibility(VISIBLE);
			colorView.bringToFront();
		}

		boolean visible = true;
		if (playbackOnly || !fullScreen) {
			visible = true;
		} else {
			visible = false;
		}
		if (null != floatingContainer && visible) {
			floatingContainer.setVisibility(VISIBLE);
			floatingContainer.bringToFront();
		}
	}

	public void cancelPanelHide() {
		uiHandler.removeCallbacks(hideRunnable);
	}

	/**
	 * The pending hide is removed first, so it cannot fire during or after this hide. With
	 * animation, the views are hidden only when the slide-out ends.
	 */
	public void hidePanel(boolean animHide) {
		cancelPanelHide();
		if (animHide) {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.right_out);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					colorView.setVisibility(INVISIBLE);
					overlayView.setVisibility(INVISIBLE);
					alarmButtonHolder.setVisibility(INVISIBLE);
					audioButton.setVisibility(INVISIBLE);
					audioIcon.setVisibility(INVISIBLE);
					if (null != floatingContainer) {
						floatingContainer.setVisibility(GONE);
					}
				}
			});
			colorView.startAnimation(animation);
		} else {
			colorView.setVisibility(INVISIBLE);
			overlayView.setVisibility(INVISIBLE);
			alarmButtonHolder.setVisibility(INVISIBLE);
			audioButton.setVisibility(INVISIBLE);
			audioIcon.setVisibility(INVISIBLE);

			if (null != floatingContainer) {
				floatingContainer.setVisibility(GONE);
			}
		}
	}


	/**
	 * Open record file
	 */
	private void openRecord(final String filePath) {
		if (filePath == null || filePath.equals("")) {
			return;
		}
		// Set before scheduling. The thumbnail loop runs while it stays true, and it is cleared
		// when the worker finishes.
		animating = true;
		showLoadingView(getContext(), anchorView, viewWidth, viewHeight, 0, 0);
		TaskScheduler.getInstance().schedule(0, 0L, new SchedulerCallback() {

			@Override
			public void onSchedule(int what) {
				long startTime = 0;

				boolean success = false;

				// After the marker and one separator character, the path is read as
				// "title#@#address/index/yyyy-MM-dd-HH-mm-ss.ext". Each piece is optional and is
				// only taken if its separator is found.
				int index = filePath.indexOf(AppConfig.recordMarker);
				if (index != -1) {
					String str = filePath.substring(index
							+ AppConfig.recordMarker.length() + 1);

					String[] strArray1 = str.split("#@#");
					// Without the title separator the first path part is encrypted
					if(strArray1.length != 2){
						String[] strArray2 = str.split("/");
						index = str.indexOf("/");
						if(index != -1){
							// The first segment has '@' in place of '/'. It is decrypted,
							// Base64-decoded, trimmed and then rejoined with the rest of the path.
							str = new String(Base64.decode(interfaceJNI.getInstance().aes256_decrypt_string("1.0",strArray2[0].replaceAll("@","/").getBytes()), Base64.NO_WRAP)).trim() + str.substring(index);
						}
					}
					index = str.indexOf("#@#");
					if (index != -1) {
						channelTitle = str.substring(0, index);
						str = str.substring(index + 3, str.length());
					}
					index = str.indexOf("/");
					if (index != -1) {
						deviceAddress = str.substring(0, index);
						str = str.substring(index + 1, str.length());
					}
					
					index = str.indexOf("/");
					if (index != -1) {
						try{
							recordIndex = Integer.parseInt(str.substring(0, index));
						}catch(NumberFormatException e){
							Log.e("error",e.toString());
						}
						str = str.substring(index + 1, str.length());
					}
					
					index = str.indexOf(".");
					if (index != -1) {
						try {
							startTime = AppConfig
									.getDateFormat("yyyy-MM-dd-HH-mm-ss")
									.parse(str.substring(0, index)).getTime();
						} catch (Exception e) {
							// Without a parsable time, synthetic timestamps would start from 0.
							e.printStackTrace();
							startTime = 0;
						}
					}
				}

				// Any earlier reader is closed before a new file is opened.
				if (recorder != null) {
					recorder.closeReadFile();
					recorder = null;
				}
				recorder = new RecorderInterface();
				long result = recorder.openReadAviFile(filePath);
				ArrayList<Integer> indexes = new ArrayList<Integer>();
				// Results from -6 to 0 count as a failed open. Any other value is read as success.
				if (result > 0 || result < -6) {
					frameTimes = new ArrayList<Long>();
					frameCount = recorder.getFrameCount();
					rangeStart = recorder.getVideoWidth();
					rangeEnd = recorder.getVideoHeight();
					frameRate = recorder.getFrameRate();
					codecType = recorder.readFrameType2();
					bottomMargin = recorder.getAudioCount2();
					endTimeMillis = 0;
					firstTimestamp = 0;

					frames.clear();
					basePadding = (int) (endTimeMillis / 1000 - firstTimestamp / 1000);
					boolean tagged = false;
					for (int i = 0; i < frameCount; i++) {
						// The lock is held only around reader calls, so the display thread can use
						// the recorder between frames.
						activeLock.lock();
						recorder.seekFrame(i);
						recorder.readFrame(i);
						recorder.readFrameLength(i);
						boolean isKey = recorder.readFrameKey(i) > 0;
						long timestamp = recorder.readFrameTimestamp(i) / 1000;
						activeLock.unlock();

						// The first time a frame repeats the first non-zero timestamp, the
						// timeline switches for good to times built from the file name. That frame
						// and every later one get synthetic timestamps.
						if (timestamp == firstTimestamp
								&& firstTimestamp != 0) {
							// Repeated timestamps: rebuild them from the file name time
							firstTimestamp = startTime;
							tagged = true;
						}
						if (tagged) {
							// Integer division gives whole milliseconds per frame, so frameRate
							// must be non-zero here. At 25 fps each frame is 40 ms, so frame 10
							// gets startTime + 400. At 30 fps it is 33 ms, so the synthetic times
							// fall slightly behind real time.
							timestamp = 1000 / frameRate * i + startTime;
						}
						// frameTimes stores a running maximum, so it never decreases. Raw times
						// 100, 90, 120 are stored as 100, 100, 120.
						if (endTimeMillis < timestamp) {
							endTimeMillis = timestamp;
						}
						frameTimes.add(endTimeMillis);
						// A first frame stamped 0 leaves firstTimestamp at 0, so the next frame
						// becomes the reference instead.
						if (firstTimestamp == 0) {
							firstTimestamp = endTimeMillis;
						}
						if (isKey) {
							indexes.add(i);
						}
					}
					for (int i = 0; i < bottomMargin; i++) {
						recorder.readAudio(i);
						long timestamp = recorder.readAudioTimestamp(i) / 1000;
						audioChannels.add(timestamp);
					}
					success = true;
				}
				Message message = uiHandler.obtainMessage();
				message.obj = success;
				message.what = 4887;
				uiHandler.sendMessage(message);
				String name = getFileName();
				H264Decode decoder = new H264Decode();
				decoder.init(codecType, rangeStart, rangeEnd, getContext());
				// The loop stops as soon as animating turns false. It is checked again before
				// adding, and a bitmap decoded after a stop is recycled.
				for (int i = 0; i < indexes.size() && animating; i++) {
					activeLock.lock();
					int keyIndex = indexes.get(i);
					recorder.seekFrame(keyIndex);
					byte[] frame = recorder.readFrame(keyIndex);
					int frameLength = recorder.readFrameLength(keyIndex);
					boolean isKey = recorder.readFrameKey(keyIndex) > 0;
					activeLock.unlock();
					if (isKey) {
						long t1 = System.currentTimeMillis();
						result = decoder.decodeFrame(frame, frameLength, rangeStart,
								rangeEnd, name);
						long t2 = System.currentTimeMillis();
						@SuppressWarnings("unused")
						long elapsedTime = t2 - t1;
						if (result >= 0) {
							// The thumbnail box is 3/10 by 1/5 of the screen height, e.g. 324 x
							// 216 for a 1080 px height.
							Bitmap image = loadThumbnail(
									getContext(),
									name,
									AppConfig.screenHeight * 3 / 10,
									AppConfig.screenHeight / 5);
							if (image != null) {
								FrameBuffer frame_info = new FrameBuffer();
								frame_info.bitmap = image;
								frame_info.type = keyIndex;
								frame_info.index = keyIndex;
								// Uses the running-maximum or synthetic time from the first pass,
								// not the raw frame time.
								frame_info.timestamp = frameTimes.get(keyIndex);
								if (animating) {
									frames.add(frame_info);
								} else {
									image.recycle();
								}
							}
						}
						// The shared list is sent about every five thumbnails. The send after the
						// loop covers any remainder.
						if (frames.size() % 5 == 0) {
							Message message2 = uiHandler.obtainMessage();
							message2.what = 5379;
							message2.obj = frames;
							uiHandler.sendMessage(message2);
						}
					}
				}
				// Every key frame decodes into the same temporary file name, which is removed once
				// all thumbnails are done.
				File file = new File(name);
				if (file.exists()) {
					file.delete();
				}
				decoder.release();
				animating = false;
				Message message3 = uiHandler.obtainMessage();
				message3.what = 5379;
				message3.obj = frames;
				uiHandler.sendMessage(message3);
			}
		});
	}

    /** The app's own record files to play back locally (playbackOnly false), as the constructor got them. */
    private ArrayList<String> recordNames;

    /** addPanel under the names this page's builders call it by. */
    public BaseActivityView createChildLayout(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return addPanel(context, parent, w, h, x, y);
    }

    public BaseActivityView createContainer(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return addPanel(context, parent, w, h, x, y);
    }

    /** addButton under the name this page calls it by. */
    public Button createButton(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        return addButton(context, parent, text, w, h, x, y, mode);
    }

    /** A plain text view (addTextView) under the name this page calls it by. */
    public TextView createLabel(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        return addTextView(context, parent, text, w, h, x, y, mode);
    }

    /** addListView under the name this page calls it by. */
    public ListView createListView(Context context, ViewGroup parent, int w, int h, int x, int y, int mode) {
        return addListView(context, parent, w, h, x, y, mode);
    }

    /** Moves view to (x, y) with the size w by h; -1 keeps that value (layoutView). */
    public void positionView(View view, int w, int h, int x, int y) {
        layoutView(view, w, h, x, y);
    }

    /** The waiting sign over parent (showLoading) while a record file is read. */
    public void showLoadingView(Context context, ViewGroup parent, int w, int h, int x, int y) {
        showLoading(context, parent, w, h, x, y);
    }

    /** A short message over the page (showToast). */
    public void showTips(Context context, String message) {
        showToast(context, message);
    }

    /** The window count that shows count players: 1 or 4 (toWindowCount). */
    private int getSpeedMultiplier(int count) {
        return toWindowCount(count);
    }

    /** Starts (bExit true) or stops a record stream of a channel: sendStreamCommand. */
    private void startSegment(ServerClient net, int nChannel, boolean bRecordFile, int iStartTime, int iEndTime, boolean bExit,
                              int nStreamType, boolean bPreCodeStream, int nEventType) {
        sendStreamCommand(net, nChannel, bRecordFile, iStartTime, iEndTime, bExit, nStreamType, bPreCodeStream, nEventType);
    }

    /** Sets a channel's playback direction, forward or back: sendSeekCommand. */
    private void sendSegment(ServerClient net, int nChannel, boolean bForward, int iStartTime, int iEndTime, int iStamp1, int iStamp2) {
        sendSeekCommand(net, nChannel, bForward, iStartTime, iEndTime, iStamp1, iStamp2);
    }

    /** Turns the play, rewind, forward, single-frame, capture and sound buttons on or off. */
    private void setControlsEnabled(boolean enabled) {
        Button[] buttons = {playButton, rewindButton, forwardButton, singleFrameButton, captureButton, actionButton};
        for (Button button : buttons) {
            if (button != null) {
                button.setEnabled(enabled);
            }
        }
    }

    /** Lets the channel panel (bottomLayout2) take taps, or not, while it is hidden. */
    private void setPanelEnabled(boolean enabled) {
        if (bottomLayout2 != null) {
            bottomLayout2.setEnabled(enabled);
        }
        if (channelSelector != null) {
            channelSelector.setEnabled(enabled);
        }
    }

    /** The device ended its playback session: every window stops and the controls show it. */
    private void handleSessionEnd() {
        stopAllPlayback();
        updateControlStates();
    }

    /** A tap on a frame of the local record's frame strip plays the record from that frame's time. */
    private void initGallery() {
        if (gallery == null) {
            return;
        }
        gallery.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                FrameBuffer frame = (FrameBuffer) galleryAdapter.getItem(position);
                if (frame != null) {
                    // FrameBuffer timestamps are seekPlayback's seconds times 1000.
                    seekPlayback(frame.timestamp / 1000L);
                }
            }
        });
    }

    /** The stream list (sub or main stream) and its popup; initPopupList builds them. */
    private void initChannelList() {
        if (channelList == null) {
            initPopupList();
        }
    }

    /** The alarm-output list and its popup; initTimelinePopup builds them. */
    private void initAlarmOutView() {
        if (alarmOutView == null || datePopup2 == null) {
            initTimelinePopup();
        }
    }

    /** The event-type popup (brightnessPanel); initBrightnessPanel builds it. */
    private void initEventPopup() {
        if (brightnessPanel == null) {
            initBrightnessPanel();
        }
    }

    /** The date popup and the inline calendar; initCalendarAndWeek builds them. */
    private void initDatePopup() {
        if (calendarPopup == null || progressDialog == null) {
            initCalendarAndWeek();
        }
    }

    /** The capture sound, loaded here so the first capture plays it without a wait (playCaptureSound). */
    private void initAudioPlayer() {
        if (capturePlayer == null) {
            capturePlayer = MediaPlayer.create(getContext(), R.raw.captureaudio);
        }
    }

    /** Local playback in portrait: opens the first of the record files the page was given. */
    private void initLocalPlaybackView() {
        if (recordNames != null && !recordNames.isEmpty()) {
            openRecord(recordNames.get(0));
        }
    }



	private int lastSelectedIndex;
	private int placeholderCount;
	private int layoutRows;
	private int currentIndex;//当前预览标签通道位置ID
	private BaseActivityView instantPlaybackView;
	private BaseActivityView instantListenerView;
	private void applyPlaybackRange(boolean success)
	{
		if (success)
		{
			if (frameTimes.size() == 0)
			{
				showToast(getContext(), getResources().getString(R.string.No_Use_Tip5) + "0");
				return;
			}
			// frameCount must be non-zero here, because the long division throws on zero. Example:
			// a 600000 ms span over 100 frames gives 600000 / 1000 / 100 = 6.
			frameInterval = (int)((endTimeMillis - firstTimestamp) / 1000 / frameCount);
			//帧间隔取偶数
			frameInterval = (frameInterval % 2 != 0)?(frameInterval - 1):frameInterval;
			// A zero or negative interval falls back to 1000 / frameRate, so frameRate must also
			// be non-zero. For example, an interval of 1 is made even to 0, and at 25 fps the
			// fallback gives 40.
			elapsedTime = (frameInterval <= 0)?(1000 / frameRate):frameInterval;
			elapsedTime = (elapsedTime > 2000)?(1000 / frameRate):elapsedTime;
			elapsedTime = (elapsedTime > 2000)?330:elapsedTime;
			frameInterval = elapsedTime;

			// The deprecated setters clear only hours, minutes and seconds in local time, so the
			// milliseconds of firstTimestamp stay. For 08:30:15.250 this gives 00:00:00.250.
			Date date = new Date(firstTimestamp);
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			ArrayList<TimeRange> ranges = new ArrayList<>();
			// The range is in seconds since that day start. For example, 08:30:15.250 gives 30615.
			ranges.add(new TimeRange((firstTimestamp - date.getTime()) / 1000, (endTimeMillis - date.getTime()) / 1000, 1));

			if (playbackManager != null)
			{
				// Player 0 gets its device info, live mode off and ranges before openChannel. It
				// is restarted before the playback request is sent.
				PlayerWindow player = playbackManager.getPlayer(0);
				if (player != null)
				{
					DeviceInfo info = new DeviceInfo();
					info.title = channelTitle;
					info.deviceName = deviceName;
					info.serverAddress = deviceAddress;
					player.setDeviceInfo(info);
					player.setLiveMode(false);
					player.setPlaybackRanges(ranges);
					playbackManager.openChannel(info.deviceName, null, recordIndex, player, "");
					player.restart();
					playbackManager.requestPlayback(recordIndex, rangeStart, rangeEnd, null, codecType, 0, 0);
				}
			}

			if (progressBar != null)
			{
				// This drops the leftover milliseconds, so 00:00:00.250 becomes 00:00:00.000 and
				// the progress offset is counted from a whole second.
				currentDate = new Date((date.getTime() / 1000) * 1000);
				progressBar.setCurrentDate(date);
				progressBar.setStartDate(currentDate);
				progressBar.setProgress((firstTimestamp - currentDate.getTime()) / 1000);
				progressBar.setPlaybackTime(ranges);
				String time = progressBar.formatTime(progressBar.getProgress());
				// When not full screen and in playback mode, formatTime must return text
				// containing a space. Otherwise indexOf gives -1 and substring throws.
				String text = (!fullScreen && playbackOnly)?(time.substring(0, time.indexOf(" ")) + blankText + time.substring(time.indexOf(" ") + 1)):time;
				timeText.setText(text);
			}

			if (playbackManager != null)
			{
				eventType = 4608;
				PlayerWindow player = playbackManager.getCurrentPlayer();
				if (player != null)
				{
					player.setPlaying(true);
					player.setPlayCommand(eventType);
					// audioChannels must not be null. Audio is turned on only when at least one
					// audio channel exists.
					player.setAudioState((audioChannels.size() > 0)?audioEnabled2:false);
				}
			}

			if (galleryAdapter != null)
			{
				galleryAdapter.setItems(frames);
			}
			updateControlStates();
			// Scroll only after the adapter has the new frame list.
			scrollToFrame(0);
			startPlaybackAt(0);
		}
		else
		{
			showToast(getContext(), getResources().getString(R.string.No_Use_Tip5) + "1");
		}
	}

	public void disableControls()
	{
		singleFrameButton.setTag(false);
		singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);
		rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
		forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
		playButton.setBackgroundResource(R.drawable.playback_play_disable);
		if (operationView != null) operationView.setEventState(2);
	}

	private void updateControlStates()
	{
		if (playButton != null)
		{
			if (captureButtonPanel != null) captureButtonPanel.setButtonState(1, false);
			if(fullScreen)
			{
				playButton.setBackgroundResource(R.drawable.playback_pause);
				captureButton.setEnabled(true);
				captureButton.setBackgroundResource(R.drawable.capturewhite);
			}
			else
			{
				playButton.setBackgroundResource(R.drawable.playback_pause_lan);
			}
		}
		if (rewindButton != null)
		{
			rewindButton.setBackgroundResource(fullScreen?R.drawable.playback_rewind:R.drawable.playback_rewind_lan);
		}
		if (forwardButton != null)
		{
			forwardButton.setBackgroundResource(fullScreen?R.drawable.playback_forward:R.drawable.playback_forward_lan);
		}
		
		if (singleFrameButton != null)
		{
			singleFrameButton.setTag(false);
			singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);

		}
		
		if ((operationView != null) && (playbackManager != null) && (playbackManager.getCurrentPlayer() != null))
		{
			ServerClient client = playbackManager.getCurrentPlayer().getServerClient();
			if ((client != null) && (client.getServerType() == 10))
			{
				int state = ((brightnessPanel != null) && (brightnessPanel.isVisible()))?1:0;
				operationView.setEventState(state);
			}
			else
			{
				operationView.setEventState(2);
			}
		}
	}

	private void handleBackPress()
	{
		if ((instantPlaybackView != null) && (instantPlaybackView.getVisibility() == VISIBLE))
		{
			// Closing an instant view resumes playback at currentTime instead of leaving the
			// panel.
			if (instantPlaybackView != null)
				instantPlaybackView.setVisibility(INVISIBLE);
			startPlayback(currentTime);
		}
		else if ((instantListenerView != null) && (instantListenerView.getVisibility() == VISIBLE))
		{
			if (instantListenerView != null)
				instantListenerView.setVisibility(INVISIBLE);
			startPlayback(currentTime);
		}
		else if ((calendarPopup != null) && (calendarPopup.isShowing()))
		{
			calendarPopup.dismiss();
			operationView.setCalendarState(0);
		}
		else
		{
			// Back presses are ignored while the slide-out animation is still running.
			if ((null != rightOutAnim) && (!rightOutAnim.hasEnded())) return; //正在执行动画时不处理
			animating = false;
			//播放线程结束
			audioThreadRunning = false;
			audioPaused = true;
			//播放结束标志
			recordIndex = -1;
			//当前预览标签选中ID
			currentIndex = 0;
			// destroy runs before stopAll, so frames and sessions are released before the players
			// stop.
			destroy();
			//停止播放器
			if (playbackManager != null)
			{
				playbackManager.stopAll();
			}
			if (playbackOnly)
			{
				if (rightOutAnim == null) rightOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.right_out_for_view);
				// The listener is built once and reused on every later back press.
				if (leftAnimListener == null)
				{
					leftAnimListener = new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							// The push callback is posted to the handler instead of being called
							// from inside the animation callback.
							uiHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (pushCallback != null)
									{
										pushCallback.onPush("", 2);
									}
								}
							});
						}
					};
				}

				rightOutAnim.setAnimationListener(leftAnimListener);
				startAnimation(rightOutAnim);
			}
		}
	}

	@Override
	public void destroy()
	{
		if (pushCallback != null) pushCallback.onPlaybackStop();
		
		int i = 0;
		audioThreadRunning = false;
		// This waits while isDrawing is false, for at most 99 sleeps of 1 ms, so the calling
		// thread can block for about 0.1 s. An interrupt is printed and the wait goes on, and the
		// thread's interrupt flag is cleared.
		while ((!isDrawing) && (++i < 100))
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		refreshPlayers();
		
		release();
		
		recycleFrames();

		if (liveOperationPanel != null)
			liveOperationPanel.setCaptured(captured);

		if (gridView != null)
			gridView.setVisibility(INVISIBLE);
		
		if (currentChannel != null)
		{
			currentChannel.stop();
			currentChannel = null;
		}
		
		if (channelSelector != null)
		{
			channelSelector.destroy();
			channelSelector = null;
		}
		
		// The destroyed flag is set only after every release step above has run.
		closed = true;
	}

	public void recycleFrames()
	{
		if (frames != null)
		{
			if (frames.size() > 0)
			{
				// The copy is shallow, so the FrameBuffer objects are shared and nulling bitmap also
				// changes the entries in frames. Recycled bitmaps must not be drawn again.
				ArrayList<FrameBuffer> temp = (ArrayList<FrameBuffer>)frames.clone();
				
				for (FrameBuffer frame : temp)
				{
					if (frame != null && frame.bitmap != null )
					{
						frame.bitmap.recycle();//回收图片所占的内存
						frame.bitmap = null;
					}
				}
				frames.clear();
			}
		}
	}

	public void updatePlayerControls(PlayerWindow player)
	{
		if (player == null) return;
		// A player with index -1 or no segments gets every control disabled. The 4615 and audio
		// overrides below still apply.
		if ((player.getPlayerIndex() == -1) || (player.getSegments().size() == 0))
		{
			singleFrameButton.setTag(false);			
			singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);
			rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
			forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
			playButton.setBackgroundResource(R.drawable.playback_play_disable);
			if (captureButtonPanel != null)
				captureButtonPanel.setButtonImage(1, R.drawable.capture_disable);
			if (captureButtonPanel != null)
				captureButtonPanel.setButtonImage(2, R.drawable.record_disable);
		}
		else
		{
			if (captureButtonPanel != null)
				captureButtonPanel.setButtonState(1, false);
			if (captureButtonPanel != null)
				captureButtonPanel.setButtonState(2, player.getRecordState());
			
			if (clarityLabel != null)
				if(1 == player.getClarity())
					clarityLabel.setBackgroundResource(R.drawable.clarity_gray);
				else
					clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
			
			if (audioText != null)
				audioText.setBackgroundResource(R.drawable.clarity_white_with_shadow);


			if (operationView != null)
			{
				if (player.getAudioState())
				{
					operationView.setAudioState(1);

				}
				else
				{
					operationView.setAudioState(0);
				}

			}
			singleFrameButton.setTag(false);
			singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);
			//默认可以使用（快进、快退、暂停）等
			if (fullScreen) {
				rewindButton.setBackgroundResource(R.drawable.playback_rewind);
				playButton.setBackgroundResource(R.drawable.playback_pause);
				forwardButton.setBackgroundResource(R.drawable.playback_forward);
				captureButton.setEnabled(true);
				captureButton.setBackgroundResource(R.drawable.capturewhite);
			}else {
				rewindButton.setBackgroundResource(R.drawable.playback_rewind_lan);
				playButton.setBackgroundResource(R.drawable.playback_pause_lan);
				forwardButton.setBackgroundResource(R.drawable.playback_forward_lan);
			}
			
			switch(player.getPlayCommand())
			{
				// These are the three commands onPlayPauseClick produces when pausing from 4608,
				// 4610 and 4611. Single-frame stepping is enabled only in these states.
				case 4609:
				case 4617:
				case 4616:
				{
					playButton.setBackgroundResource(fullScreen?R.drawable.playback_play:R.drawable.playback_play_lan);
					if (captureButtonPanel != null)
						captureButtonPanel.setButtonImage(1, R.drawable.capture_disable);
					if (captureButtonPanel != null)
						captureButtonPanel.setButtonImage(2, R.drawable.record_disable);
					if(fullScreen){
						singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame);
						captureButton.setEnabled(false);
						captureButton.setBackgroundResource(R.drawable.capture_disable);
					}else{
						singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_lan);
					}
					// The tag marks the single-frame button as usable. Every other path sets it to
					// false.
					singleFrameButton.setTag(true);
					rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
					forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
					hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					centerStatusView.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					if (clarityLabel != null)
						clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
					if (audioText != null)
						audioText.setBackgroundResource(R.drawable.clarity_disable);
					break;
				}
				case 4614:
				{
					if (playButton != null)
					{
						if (captureButtonPanel != null)
							captureButtonPanel.setButtonImage(1, R.drawable.capture_disable);
						if (fullScreen) {
							playButton.setBackgroundResource(R.drawable.playback_play);
							captureButton.setEnabled(false);
							captureButton.setBackgroundResource(R.drawable.capture_disable);
						}else {
							playButton.setBackgroundResource(R.drawable.playback_play_lan);
						}
						
						rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
						forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
					}
					break;
				}
				case 4610:
				{
					forwardButton.setBackgroundResource(R.drawable.playback_forward_click);
					break;
				}
				case 4611:
				{
					rewindButton.setBackgroundResource(R.drawable.playback_rewind_click);
					break;
				}
				default:
					break;
			}
			
			// In state 7, rewind and forward stay disabled whatever the command is. onRewindClick
			// also refuses state 7.
			if (player.getStateCode() == 7)
			{
				rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
				forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
			}
			
			if (player.getStateCode() == 7 || player.getStateCode() == 6 || player.getStateCode() == 9)
			{
				if (clarityLabel != null)
					clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
				if (audioText != null)
					audioText.setBackgroundResource(R.drawable.clarity_disable);
			}
		}
		
		
		// This runs after both branches, so a 4615 command overrides the icons set above whenever
		// segments exist.
		if (player.getPlayCommand() == 4615)
		{
			if (player.getSegments().size() != 0)
			{
				singleFrameButton.setTag(false);
				singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);
				rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
				forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
				if (captureButtonPanel != null)
					captureButtonPanel.setButtonImage(1, R.drawable.capture_disable);
				if (captureButtonPanel != null)
					captureButtonPanel.setButtonImage(2, R.drawable.record_disable);
				if(fullScreen) {
					playButton.setBackgroundResource(R.drawable.playback_play);
					captureButton.setEnabled(false);
					captureButton.setBackgroundResource(R.drawable.capture_disable);
				}else
					playButton.setBackgroundResource(R.drawable.playback_play_lan);
			}
		}

		if ((operationView != null) && (playbackManager != null) && (playbackManager.getCurrentPlayer() != null))
		{
			ServerClient client = playbackManager.getCurrentPlayer().getServerClient();
			if ((client != null) && (client.getServerType() == 10))
			{
				int state = ((brightnessPanel != null) && (brightnessPanel.isVisible()))?1:0;
				operationView.setEventState(state);
			}
			else
			{
				operationView.setEventState(2);
			}
		}
		// This comes last so audio shows as off for index -1 even after the earlier settings.
		if ((player.getPlayerIndex() == -1) && (operationView != null))
		{
			operationView.setAudioState(0);
		}
	}

	public boolean hasActivePlayer()
	{
		if (playbackManager == null) return false;
		PlayerWindow player = playbackManager.getCurrentPlayer();
		if (player == null) return false;
		return player.isActive();
	}

	private void onPlayPauseClick()
	{
		if (playbackManager == null) return;
		PlayerWindow player = playbackManager.getCurrentPlayer();
		if (player == null) return;
		if (player.getPlayerIndex() == -1) return;
		// In playback mode the current player must also be active. Outside playback mode this
		// check is skipped.
		if (!hasActivePlayer() && playbackOnly) return;
		if (player.getSegments().size() == 0) return;

		updateControlStates();

		eventType = player.getPlayCommand();

		// Play and pause toggle in pairs: 4608↔4609, 4610↔4616 and 4611↔4617, and 4614 resumes to
		// 4608. Any other command, including 4615, is kept.
		if (eventType == 4616) eventType = 4610;
		else if (eventType == 4617) eventType = 4611;
		else if (eventType == 4610) eventType = 4616;
		else if (eventType == 4611) eventType = 4617;
		else if ((eventType == 4609) || (eventType == 4614))
		{
			eventType = 4608; 
		}
		else if (eventType == 4608) eventType = 4609;


		player.setPlayCommand(eventType);
		updatePlayerControls(player);

		if (playbackOnly)
		{
            // 4615 is only reached when the player already holds it. It seeks to offset plus base
            // time instead of toggling.
            if (eventType == 4615)
			{
				long channelTime = player.getOffsetTime() + player.getBaseTime();
				seekPlayback(channelTime);
				return;
			}
			else
			{
				audioEnabled = !player.isPaused();
				player.setPlaying(audioEnabled);
					
				if (AppConfig.multiChannelEnabled)
				{
					int playerCount = playbackManager.getPlayerCount();

					PlayerWindow activePlayer;
					for (int i = 0; i < playerCount; i++)
					{
						activePlayer = playbackManager.getPlayer(i);

						// With multi-channel sync, the command and play state are copied to every
						// player that is not selected.
						if ((activePlayer != null) && (!activePlayer.getSelectState()))
						{
							activePlayer.setPlayCommand(eventType);
							activePlayer.setPlaying(audioEnabled);
						}
					}			
				}
			}
		}
		else
		{
			// After handleBackPress sets audioPaused, play restarts the whole range instead of
			// toggling.
			if (audioPaused)
			{
				applyPlaybackRange(true);
				return;
			}

			player.setPlaying(!audioEnabled);
			isWorkPending = true;
			audioEnabled = !audioEnabled;
		}
		
		if (audioEnabled)
		{
			layoutButtons();
			refreshStatusViews();
		}
	}

	private void onRewindClick()
	{
		if (playbackManager == null) return;
		PlayerWindow player = playbackManager.getCurrentPlayer();
		if (player == null) return;
		if (player.getPlayerIndex() == -1) return;
		if (!hasActivePlayer()) return;

		int streamType, baseTime, intervalSeconds;
		
		eventType = player.getPlayCommand();
		// Rewind is refused in the paused states and in 4615.
		if ((eventType == 4609) || (eventType == 4617) || (eventType == 4616) || (eventType == 4615)) return;
		if (player.getSegments().size() == 0) return;
		if (player.getStateCode() == 7) return;
		if (player.getRecordState())
		{
			showToast(getContext(), getResources().getString(R.string.Playback_Cannot_Record));
			return;
		}
		
		updateControlStates();

		int requestType;
		// A second rewind press returns to 4608 with request type 6. A first press switches to
		// 4611 with request type 9.
		if (eventType == 4611)
		{
			eventType = 4608;
			requestType = 6;
		}
		else
		{
			eventType = 4611;
			if (rewindButton != null)
				rewindButton.setBackgroundResource(R.drawable.playback_rewind_click);
			
			requestType = 9;
		}

		player.setPlayCommand(eventType);
		if (playbackOnly)
		{
			int playerCount = playbackManager.getPlayerCount();
			// This time is in microseconds. Without multi-channel sync, the current player's own
			// timestamp is used instead.
			long baseTimeMicro = playbackManager.computeSyncTime(false, true);

			if (!AppConfig.multiChannelEnabled)
			{
				baseTimeMicro = player.getCurrentTimestamp();
			}
			
			for (int i = 0; i < playerCount; i++)
			{
				// In single-window mode the same current player is handled on every pass of the
				// loop.
				if (playbackManager.isSingleWindow())
				{
					player = playbackManager.getCurrentPlayer();
				}
				else
				{
					player = playbackManager.getPlayer(i);
				}
				
				if (player == null) continue;

				if (player.getSelectState())
					player.setPlayCommand(eventType);
				//非多通道同步时只处理选中的窗口
				if (!AppConfig.multiChannelEnabled)
				{
					// Without multi-channel sync, unselected windows get no command and no
					// request.
					if (!player.getSelectState())
						continue;
				}
				
				// With multi-channel sync, every player gets the command, not only selected ones.
				player.setPlayCommand(eventType);
				if (player.getSegments().size() == 0) continue;
				
				ServerClient client = player.getServerClient();
				if (client == null) continue;
				
				streamType = player.getStreamType();
				// Microseconds are converted to seconds. A time below the player's base time is
				// moved on by 60. For example, 100 with base 120 becomes 160.
				baseTime = (int)(baseTimeMicro / 1000000);
				baseTime = (baseTime < player.getBaseTime())?(baseTime + 60):baseTime;
				
				if (requestType == 6)
				{
					int serverType = client.getServerType();
					final boolean audioState = player.getAudioState();
					// Server types 6 and 9 use scheduleSegment. With request type 6, any type
					// other than 6, 9 or 10 sends no request.
					if ((serverType == 6) || (client.getServerType() == 9))
					{
						// The end is base plus 86399 seconds, which is one second short of a full
						// day after base.
						intervalSeconds = player.getBaseTime() + 86399;
						sendPlaybackCommand(client, player.getPlayerIndex(), audioState, false, baseTime, intervalSeconds, streamType, player.getPreCodeStream(), player.getEventType());
					}	
					else if (serverType == 10)
					{
						intervalSeconds = player.getBaseTime() + 86399;
						sendStreamCommand(client, player.getPlayerIndex(), audioState, baseTime, intervalSeconds, false, streamType, player.getPreCodeStream(), player.getEventType());
						// For server type 10, both variants are scheduled, first false and then
						// true, and the speed goes back to normal afterwards.
						sendStreamCommand(client, player.getPlayerIndex(), audioState, baseTime, intervalSeconds, true, streamType, player.getPreCodeStream(), player.getEventType());
						player.clearSegments();
					}
				}
				else
				{
					sendSeekCommand(client, player.getPlayerIndex(), false, requestType, streamType, baseTime, player.getBaseTime() + 86399);
				}
			}
		}
		else
		{
			// Outside playback mode, only the frame interval is reset from elapsedTime.
			frameInterval = elapsedTime;
		}
	}


	private int playModeIndex;
	private boolean audioToggleEnabled;
	private void toggleFastForward(){
		if(playbackManager == null)
			return;
		PlayerWindow rc =  playbackManager.getSelectedChannel();
		if(rc == null)
			return;
		if(rc.getPlayerIndex() == -1){
				return;
		}
		if(!hasActivePlayer())
				return;
		eventType = rc.getPlayState();
		// States 4609, 4615, 4616 and 4617 leave the speed unchanged; a channel with no record
		// list or with playback type 7 is skipped too.
		if(eventType == 4609 || eventType == 4617
			|| eventType == 4616
			|| eventType == 4615)
			return;
		int iCtrlNum = rc.getRecordList().size();
		if(iCtrlNum == 0)
			return;
		if(rc.getPlaybackType() == 7)
			return;

		boolean bRecord = rc.getRecordState();
		// Speed cannot change while the selected channel is recording; the user gets a tip
		// instead.
		if(bRecord){
			String strInfo = getResources().getString(com.hifocus.velocity.R.string.Playback_Cannot_Record);
			showToast(getContext(), strInfo);
			return;
		}

		updateControlStates();
		int iCtrlCmdCode;
		boolean resendStream;
		// From state 4610 this toggles back: command 6 and state 4608. From any other state it
		// sends command 9 and sets state 4610, and leaving state 4611 also reopens each stream
		// before the speed command.
		if(eventType == 4610)
		{
			iCtrlCmdCode = 6;
			resendStream = false;
			eventType = 4608;
		}
		else{
			resendStream = eventType == 4611;
			eventType = 4610;
			if(forwardButton != null)
				forwardButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_forward_click);
			iCtrlCmdCode = 9;
		}
		rc.setPlayState(eventType);

		// Only multi-channel mode sends commands; otherwise only frameInterval is updated.
		if(playbackOnly){
			int iPlayChannnelCount = playbackManager.getChannelCount();
			long timeUs_current = playbackManager.getCurrentTimeUs(true, true);
			// Without channel sync the start time follows the selected channel instead of the
			// shared playback clock.
			if((!AppConfig.syncPlayback))
				timeUs_current = rc.getPlayTimeUs();

			for(int i =0 ; i < iPlayChannnelCount; i++){
				// In single view, or with only one channel, every pass acts on the selected
				// channel instead of channel i.
				if(!playbackManager.isSingleView() && iPlayChannnelCount != 1)
					rc = playbackManager.getChannel(i);
				else
					rc = playbackManager.getSelectedChannel();
				if(rc == null)
					continue;

				if ((!AppConfig.syncPlayback)
					&& (!rc.getSelectState()))
					continue;

				rc.setPlayState(eventType);
				iCtrlNum =rc.getRecordList().size();
				if(iCtrlNum == 0)
					continue;

				ServerClient ai = rc.getServerClient();
				if (ai == null)
					continue;
				boolean bRcdAudio = rc.getAudioState();
				// Microseconds to whole seconds, e.g. 1,700,000,000,000,000 us gives 1,700,000,000
				// s.
				int iStartTime = (int)(timeUs_current / 1000000L);
				int iStartRelTime = rc.getDayStartTime();
				int iEventType = rc.getStreamId();
				int iDevType = ai.getDeviceType();
				// 当天的结束时间(23:59:59)
				int iEndTime = iStartRelTime + 86399;
				//如果开始时间比结束时间大，则将开始时间往前推一分钟
				if(iStartTime > iEndTime)
					iStartTime -= 60;

				// Command 6 sends no control command. Device types 6 and 9 restart the stream,
				// type 10 closes and reopens it, and any other type sends nothing for this
				// channel.
				if(iCtrlCmdCode == 6){
					if ( (iDevType != 6) && (ai.getDeviceType() != 9))
					{
						if(iDevType == 10){
							sendStreamCommand(ai,  rc.getPlayerIndex(), bRcdAudio,  iStartTime,  iEndTime, false, iEventType,rc.getPreCodeStream(),rc.getEventType());
							sendStreamCommand(ai,  rc.getPlayerIndex(), bRcdAudio,  iStartTime,  iEndTime, true, iEventType,rc.getPreCodeStream(),rc.getEventType());
							rc.resetSpeed();
						}
					}
					else {
						restartStream(ai,  rc.getPlayerIndex(), rc.getAudioState(), false,   iStartTime,  iEndTime, iEventType,rc.getPreCodeStream(),rc.getEventType());
					}
					continue;
				}
				// Close (false) then reopen (true) the stream under the same id, so the speed
				// command that follows acts on a fresh stream.
				if(resendStream)
				{
					sendStreamCommand(ai,  rc.getPlayerIndex(), bRcdAudio,  iStartTime, iEndTime, false, iEventType,rc.getPreCodeStream(),rc.getEventType());
					sendStreamCommand(ai,  rc.getPlayerIndex(), bRcdAudio,  iStartTime,  iEndTime, true, iEventType,rc.getPreCodeStream(),rc.getEventType());
					rc.resetSpeed();
				}
				sendSeekCommand(ai, rc.getPlayerIndex(), true, iCtrlCmdCode, iEventType, iStartTime, iEndTime);
			}
			return;
		}
		frameInterval = elapsedTime;
	}


	private void playSelected(){
		if(playbackManager == null)
			return;
		PlayerWindow rc =  playbackManager.getSelectedChannel();
		if(rc == null)
			return;
		if(rc.getPlayerIndex() == -1 ){
			return ;
		}

		// audioEnabled here records whether the selected channel is already playing; nothing is
		// resumed in that case.
		audioEnabled = rc.isPlaying();
		if(audioEnabled){
			return;
		}
		if (playbackOnly){
			if(playbackManager == null)
				return;
			//普通多通道
			int iPlayChannnelCount = playbackManager.getChannelCount();
			for(int i =0 ; i < iPlayChannnelCount; i++){
				if(!playbackManager.isSingleView() && iPlayChannnelCount != 1)
					rc = playbackManager.getChannel(i);
				else
					rc = playbackManager.getSelectedChannel();
				// Without channel sync only selected channels resume.
				if (rc != null && ((AppConfig.syncPlayback)|| (rc.getSelectState())))
					rc.resume();
			}
		}
		else {
            rc.resume();
            audioThreadRunning = true;
		}
	}

	/**
	 * Multi-channel mode pauses through pushCallback, single mode through liveOperationPanel; a
	 * null target means nothing happens.
	 */
	private void pausePlayback(){
		if(playbackOnly){
			if(pushCallback != null){
				pushCallback.pause();
			}
		}
		else{
			if(liveOperationPanel != null)
				liveOperationPanel.pause();
		}
	}

	private void toggleCalendarView(){
		if(bottomLayout2 == null)
			return;
    	// Showing the calendar hides the time bar and resets the file list to the date picked in
    	// calendarPopup. Hiding it reloads the week dates for the selected channel.
    	if(bottomLayout2.getVisibility() == INVISIBLE){
    		this.playbackManager.resetLayout();
    		//显示日历层
			bottomLayout2.setVisibility(VISIBLE);
			//隐藏播放回放的时间轴层
			this.containerView.setVisibility(INVISIBLE);

			if(channelSelector != null){
				Date tmpDate = calendarPopup.getDate();
				String startStr = AppConfig.getDateFormat("yyyy-MM-dd").format(tmpDate);
				channelSelector.clear();
				channelSelector.setFileDate(startStr);
			}

			hideAllPopups(true);

			PlayerWindow rc =  this.playbackManager.getSelectedChannel();
		    // The channel is preselected only when its device allows channel search.
		    if(rc != null && rc.getPlayerIndex() > -1)// 有通道存在
		    {
		    	DeviceInfo dInfo = AppConfig.deviceManager.findDevice(rc.getServerName(),false);
			     if(dInfo != null && dInfo.channelSearchEnabled){
				    	if(channelSelector != null)
							channelSelector.selectChannel(rc.getServerName(),rc.getPlayerIndex());
			     }
		     }
		}
    	else {
	    	//隐藏日历层
	    	bottomLayout2.setVisibility(INVISIBLE);
	    	//显示播放回放的时间轴层
	    	this.containerView.setVisibility(VISIBLE);

	    	if(this.playbackManager != null){
	    		PlayerWindow rc =  this.playbackManager.getSelectedChannel();
	    		if(rc != null){
	    			this.refreshWeekDates(rc.getServerClient(), (long) rc.getPlayerIndex());
	    		}
	    	}

	    	if(this.operationView != null){
				this.operationView.setDeviceState(0);
			}
    	}
		// Outside full screen the overlay is shown and its auto-hide timer restarted, so the bar
		// stays for a full delay after each toggle.
		if(!fullScreen){
			setOverlayVisible(true);
			cancelAutoHide();
			scheduleAutoHide();
		}
	}


	private void showPlaybackPanel(){
		if(this.containerView != null){
			// Acts only when the time bar is hidden and controlBarContainer exists; bottomLayout2
			// must then be non-null.
			if(this.containerView.getVisibility() == INVISIBLE){
				if(this.controlBarContainer != null){
					this.containerView.setVisibility(VISIBLE);
					this.controlBarContainer.setVisibility(VISIBLE);
					this.bottomLayout2.setVisibility(INVISIBLE);
					if(this.operationView != null){
						this.operationView.setDeviceState(0);
	    			}
					if(!fullScreen){
						cancelAutoHide();
						scheduleAutoHide();
					}

				}

			}
		}
	}

	private void captureScreenshot(){

		BurialPointUtil.getInstance().sendClickEventPlaybackCamera();
		if(this.playbackManager == null)
	    	return;

		boolean isbCaptureOptimization;
        // Segment mode may capture as many shots as there are playing channels; normal mode needs
        // a selected player and uses the configured shot count.
        if(AppConfig.captureAllChannels)//分段抓拍
    	{
            // 分段模式可以抓拍多张
			this.pageIndex = this.playbackManager.getPlayChsCount();
			isbCaptureOptimization = this.playbackManager.isSegmentCaptureBlocked();
    	}
    	else//普通通道抓拍
    	{
			int plyIndex = this.playbackManager.getSelectedPlayerIndex();

			if (plyIndex == -1)
				return;

			this.pageIndex = AppConfig.captureCount;
			isbCaptureOptimization = this.playbackManager.isCaptureBlocked();

    	}
		Logger.info("operation--->capture-m_bSegModeScreenShot="
				+ AppConfig.captureAllChannels + ";m_iCurScreenShotNum=" + this.pageIndex);
		if(isbCaptureOptimization)
		{
			String info = this.getResources().getString(com.hifocus.velocity.R.string.NO_Use_Tip2);
			showToast(this.getContext(), info);
			return;
		}
		// A shot count of zero leaves nothing to capture.
		if(this.pageIndex == 0)
	    	return;

		if(captureButtonPanel!= null)
			captureButtonPanel.setButtonResource(1, com.hifocus.velocity.R.drawable.capture_disable);
		if (fullScreen){
			captureButton.setEnabled(false);
			captureButton.setBackgroundResource(com.hifocus.velocity.R.drawable.capture_disable);
		}

		// The capture button shows its disabled look; message 4868 reaches uiHandler one second
		// later.
		Message msg = uiHandler.obtainMessage();
		msg.what = 4868;
		uiHandler.sendMessageDelayed(msg, 1000L);

	}



	private void toggleRecord(){
		BurialPointUtil.getInstance().sendClickEventPlaybackRecord();
		if(this.playbackManager == null)
			return;
		PlayerWindow primary = this.playbackManager.getSelectedChannel();
		if(primary == null)
			return;
		int playState = primary.getPlayState();
		// Recording is refused in states 4610, 4611, 4616 and 4617.
		if(playState == 4610 ||
		   playState == 4611 ||
		   playState == 4616 ||
		   playState == 4617)
		{
			String wrong_info = this.getResources().getString(com.hifocus.velocity.R.string.Playback_Cannot_Record);
			showToast(this.getContext(), wrong_info);
			return;
		}

		int recordCount = this.playbackManager.getRecordingCount();

		// Unless multi-record is enabled, starting a second recording asks first through dialog
		// 5633; stopping this channel's own recording always goes through.
		if(!AppConfig.allowMultiRecord && recordCount >= 1 && (!primary.getRecordState())){

			dialogManager.showDialog(this.getResources().getString(com.hifocus.velocity.R.string.LiveView_Record_Tips), 5633);
		}
		else
			startRecordingStream(primary);
	}


	private void startRecordingStream(PlayerWindow primary){
		if(this.playbackManager == null)
			return;
		//开始录制
		this.playbackManager.toggleRecord(primary.getServerClient(), primary);

		if (this.captureButtonPanel != null)
			this.captureButtonPanel.setButtonState(2, primary.getRecordState());

		if(fullScreen)
			return;

		cancelAutoHide();
		scheduleAutoHide();
	}



	private boolean toggleAudio(){
		BurialPointUtil.getInstance().sendClickEventPlaybackAudio();
		if (this.playbackManager == null)
			return false;
	    PlayerWindow primary = this.playbackManager.getSelectedChannel();
	    if (primary != null
	    		&& primary.hasAudio()){
			ServerClient ai = primary.getServerClient();
			if (ai == null)
				return false;

			int channelId = primary.getPlayerIndex();
			if (channelId == -1)
				return false;

			DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(primary.getServerAddress(), true);
			if (deviceInfo == null)
				return false;

			cancelAutoHide();
			scheduleAutoHide();

			int dtype = deviceInfo.deviceType;
			if ((dtype == 6) || (ai.getDeviceType() == 9)){
				if ((deviceInfo.audioChannelCount > 0 && deviceInfo.audioChannelLimit > 0)
						&& (channelId > deviceInfo.audioChannelOffset)
				        && (channelId <= deviceInfo.audioChannelOffset)){
					String str = getResources().getString(com.hifocus.velocity.R.string.Live_View_No_Audio_Author);
					showToast(this.getContext(), str);
					return false;
				}
			}

			boolean bAudio = primary.getAudioState();
			// Turning audio off: for device types other than 10 and 7 the stream is closed and
			// reopened under a new stream id without audio. Types 10 and 7 switch audio through
			// setPlaybackAudio.
			if(bAudio){
				//原开启如今关闭
				if(this.operationView != null)
					this.operationView.setAudioState(0);
				if(dtype != 10 && dtype != 7)
				{
					sendStreamCommand(ai,  channelId, false,  (int) (primary.getCurrentTimeUs()/1000000L),  primary.getDayStartTime() + 86399, false, primary.getStreamId(),primary.getPreCodeStream(),primary.getEventType());
					int iNewStrId = AppConfig.newStreamId();
					primary.setStreamId(iNewStrId);
					sendStreamCommand(ai,  channelId, false,  (int) (primary.getCurrentTimeUs()/1000000L),  primary.getDayStartTime() + 86399, true, iNewStrId,primary.getPreCodeStream(),primary.getEventType());
				}
				else
				{
					ai.setPlaybackAudio(channelId, false, 0, 0);
				}
				primary.setAudioState(false);
				primary.resetAudio();
				return true;
			}

			// 关闭所有音频
			stopAllAudio();
			this.playbackManager.toggleAudio(primary.getServerClient(), channelId);
			if(primary.getAudioState()){
				if(this.operationView != null)
					this.operationView.setAudioState(1);
				if((dtype != 10) && (dtype != 7))
				{
					int iStartTime = (int) (primary.getCurrentTimeUs()/1000000L);
					int iStartRelTime = primary.getDayStartTime();
					// bAudio is always false here because the audio-on case returned above, so the
					// old stream is always closed first.
					if(!bAudio){
						sendStreamCommand(ai,  channelId, primary.getAudioState(),  iStartTime,  iStartRelTime + 86399, false, primary.getStreamId(),primary.getPreCodeStream(),primary.getEventType());
					}
					boolean bNewAudio = primary.getAudioState();
					int iEndTime = iStartRelTime + 86399;
					sendStreamCommand(ai,  channelId, bNewAudio,  iStartTime,  iEndTime, true, primary.getStreamId(),primary.getPreCodeStream(),primary.getEventType());
					// The reopened stream is followed by the fast-forward command again: true for
					// state 4610, false for state 4611.
					int iEventType = this.eventType;
					if(iEventType == 4610)
						sendSeekCommand(ai, channelId, true, 9, primary.getStreamId(), iStartTime, iEndTime);
					else if(iEventType == 4611)
						sendSeekCommand(ai, channelId, false, 9, primary.getStreamId(), iStartTime, iEndTime);
				}
				else {
					ai.setPlaybackAudio(channelId, true, 0, 0);
				}
			}
			return true;
		}

		return false;
	}

	private void toggleAudioButton(){
		ArrayList<Long> channels = audioChannels;
		if (channels == null)
			return;

		if (channels.size() <= 0)
			return;

		if (!audioToggleEnabled)
			return;

		PlayerWindow channel = playbackManager.getSelectedChannel();
		audioEnabled2 = !channel.getAudioState();
		channel.setAudioState(audioEnabled2);

		if (fullScreen){
			actionButton.setBackgroundResource(!audioEnabled2 ? com.hifocus.velocity.R.drawable.audiowhite:com.hifocus.velocity.R.drawable.audio_themecolor);
		}
		else{
			actionButton.setBackgroundResource(!audioEnabled2 ? com.hifocus.velocity.R.drawable.audiogray:com.hifocus.velocity.R.drawable.audio_themecolor);
		}
	}
	private void refreshView(){
		this.refreshPlayers();
		this.release();
	}

	private void onDateResponse(Date date){

		if (this.progressBar == null)
			return;

		Logger.debug((Object)("DateResponse time " + AppConfig.getDateFormat("yyyy-MM-dd HH:mm:ss").format(date)));

		// Copy of the date cut to local midnight; the deprecated setters use the default time zone
		// and keep the milliseconds, e.g. 14:30:15.250 becomes 00:00:00.250.
		Date dateCur = new Date(date.getTime());
		dateCur.setHours(0);
		dateCur.setMinutes(0);
		dateCur.setSeconds(0);
		this.progressBar.setStartDate(dateCur);
		this.progressBar.setCurrentDate(dateCur);

		if( this.playbackManager == null)
			return ;


        if(channelSelector!=null )
            channelSelector.setFileDate(AppConfig.getDateFormat("yyyy-MM-dd").format(dateCur));

		int iPlayChannnelCount = playbackManager.getChannelCount();
		PlayerWindow rc =  null;
		boolean bResponse = false;
		for(int i =0; i<iPlayChannnelCount;i++){
			rc = null;
			if(!playbackManager.isSingleView() && iPlayChannnelCount != 1)
				rc = playbackManager.getChannel(i);
			else
				rc = playbackManager.getSelectedChannel();
			if (rc == null)
				continue;

			if ((!AppConfig.syncPlayback)
					&& (!rc.getSelectState()))
				continue;

			int playerIndex = rc.getPlayerIndex();
			if(playerIndex == -1)
				continue;

			ServerClient serverClient = rc.getServerClient();
			if(serverClient == null)
				continue;

			//先关闭流
			sendStreamCommand(rc.getServerClient(), rc.getPlayerIndex(), rc.getAudioState(), (int) (rc.getCurrentTimeUs()/1000000L),
					rc.getDayStartTime() + 86399, false, rc.getStreamId(),rc.getPreCodeStream(),rc.getEventType());

			// Recording and audio stop because the stream they belong to was just closed.
			if(rc.getRecordState())
				rc.stopRecord();

			if(rc.getAudioState()){
				rc.setAudioState(false);
			}

			if (rc.getSelectState()){
				if( this.operationView != null){
					this.operationView.setAudioState(0);
				}
				if(this.captureButtonPanel != null)
					this.captureButtonPanel.setButtonState(2, false);
			}

			int renderModel = rc.getRenderModel();
			boolean lastAutoCruise = rc.getAutoCruise();

			// Render model and auto cruise are saved before the release and restored only if the
			// server still reports the channel active.
			// The window's day is the picked one before its release tells the bar and the calendar of it.
			rc.setDayStartTime((int) (dateCur.getTime() / 1000L));
			this.playbackManager.releaseChannel(rc);
			rc.setNeedRefresh(true);

			if((rc.getPlayState() == 4609) || (rc.getPlayState() == 4615)){
				rc.setPlayState(4608);
			}

			rc.setTimeRanges(new ArrayList<TimeRange>());
			audioEnabled = true;
			int streamId = AppConfig.newStreamId();
			rc.setStreamId(streamId);
			rc.setPrePlayIndex(-1);

			// prepareChannelPlayback may change the event type, so it is saved and written back.
			int eventStatus = rc.getEventType();
			this.prepareChannelPlayback(rc, serverClient, playerIndex);
			rc.setEventType(eventStatus);
			this.progressBar.setEventType(eventStatus);
			// The request covers the whole day, midnight in seconds up to midnight + 86399. The
			// play position keeps the original time in microseconds, e.g. 1,000 ms gives 1,000,000
			// us.
			int iTimeStamp = (int)(dateCur.getTime()/1000L);

			rc.setCurrentTimeUs(date.getTime() * 1000L);

			// playMode2 == 1 selects the pre-code stream.
			rc.setPreCodeStream(playMode2 == 1);
			this.requestSearch(serverClient, serverClient.getDeviceType(), playerIndex, iTimeStamp,
					iTimeStamp + 86399, streamId,rc.getEventType());

		    rc.resetSpeed();

			if(rc.getServerClient()!=null&& (rc.getServerClient().isChannelEnabled(rc.getPlayerIndex()))){
				rc.setRenderModel(renderModel);
				rc.setAutoCruise(lastAutoCruise);
				if(bottomPanelHelper != null && rc.getSelectState()){
					bottomPanelHelper.setModel(renderModel);
					bottomPanelHelper.setAutoCruise(lastAutoCruise);
				}
			}
			this.refreshStatusViews();

			bResponse = true;
		}
		// No channel took the new date, so message 4872 goes to the handler with arg1 as a seek
		// offset in seconds from the time bar start. The start date was just set to dateCur, so
		// the offset is 0 and arg1 is 43200, noon of that day.
		if(bResponse == false){
			Message message = this.uiHandler.obtainMessage();
			int offset = (int)((dateCur.getTime() - this.progressBar.getStartDate().getTime())/1000L);
			// 偏移到当天中午(12小时)
			message.arg1 = offset + 43200;
			message.what = 4872;
			this.uiHandler.sendMessage(message);
		}
	}

	private void updateOperationPosition(){
		if(this.calendarPopup == null)
			return;

		if(!playbackOnly)
			return;

		if (this.calendarPopup.isShowing()){
			this.calendarPopup.dismiss();
		}
		else{
			// In full screen the popup sits above marginBottom plus the app message bar and any
			// push popup height; otherwise it anchors to the end edge.
			if (fullScreen){
				int appMsgBarHeightLand = AppConfig.appMsgBarHeight;
				if (this.pushCallback != null)
				{
					appMsgBarHeightLand += this.pushCallback.getPopupHeight();
				}
				this.calendarPopup.showAt(this.anchorView, 0, 0,
						this.marginBottom + appMsgBarHeightLand);
			}
			else
			{
				this.calendarPopup.showAt(this.anchorView, Gravity.END, 0, 0);
			}
		}

		if(this.playbackManager == null)
	    	return;

		PlayerWindow rc =  this.playbackManager.getSelectedChannel();
		if(rc == null)
			return;

		this.refreshWeekDates(rc.getServerClient(), (long) rc.getPlayerIndex());
	}

	@Override
	public void onBasicStrmCB(int playerIndex, int width, int height, ServerClient serverClient, int status, int dev_type, int strm_type){
		// Player indexes above 1000 take no stream setup here; a null server, no manager, or a
		// stream type of 0 or below is ignored.
		if (serverClient == null || (this.playbackManager == null) || (strm_type <= 0))
			return;

		if (playerIndex > 1000)
			return;

		synchronized(lock){
			this.playbackManager.onBasicStrmCB(playerIndex, width, height, serverClient, status, dev_type, strm_type);
		}
	}

	@Override
	public void onFrame(int playerIndex, byte[] data, int status, long timestamp, boolean forwardFrame, int width, int height, long frameTime, ServerClient serverClient, int ch, int frameType, int audioEncType) {
		if(frameType <= 0)
			return;

		// The lock serialises frame delivery with stream setup. Indexes up to 1000 go to
		// playbackManager, higher ones to currentChannel.
		synchronized(lock){
			if(playerIndex <= 1000){
				if(this.playbackManager != null)
					this.playbackManager.onFrame(playerIndex, data, status, timestamp, forwardFrame, width, height, frameTime, serverClient, ch, frameType, audioEncType);
				return;
			}
			// 远程回放回调
			if (currentChannel != null)
				currentChannel.onFrame(playerIndex, data, status, timestamp, forwardFrame, width, height, frameTime, ch, frameType, audioEncType);
		}
	}

	@Override
	public void onFileInfo(String devName, int channel, String fileName, int reserved) {
		// Only file info with reserved equal to 0 is forwarded.
		if (reserved == 0) {
			if(this.playbackManager != null)
				this.playbackManager.onFileInfo(devName, channel, fileName);
		}
	}

	@Override
	public void onVideoData(int playerType, byte[] data, int length, long timestamp, long reserved2) {
		if(this.playbackManager != null)
			this.playbackManager.onVideoData(playerType, data, length, timestamp, reserved2);
	}

	@Override
	public void onChannelEvent(int winid, int event){
		if(this.playbackManager != null)
			this.playbackManager.onChannelEvent(winid, event);
	}

	private void stopAllAudio(){
		if(this.playbackManager == null)
			return;
		PlayerWindow rc =  null;
		int iPlayChannnelCount = this.playbackManager.getChannelCount();
		// Stops after the first channel whose stream was reopened. Channels on device types 10 and
		// 7 only clear their local audio flag.
		for(int i = 0; i<iPlayChannnelCount ;i++){
			rc = this.playbackManager.getChannel(i);
			if (rc == null)
				continue;
			if(rc.getAudioState()){
				rc.setAudioState(false);
				rc.resetAudio();
				ServerClient tmpserver = rc.getServerClient();
				if (tmpserver == null || (tmpserver.getDeviceType() != 10 && tmpserver.getDeviceType() != 7))
			    {
					this.sendStreamCommand(rc.getServerClient(), rc.getPlayerIndex(), false, (int)(rc.getCurrentTimeUs()/1000000L), 86399 + rc.getDayStartTime(), true, rc.getStreamId(),rc.getPreCodeStream(),rc.getEventType());
					return;
			    }
			}
		}
	}

	@Override
	public void onConfigChanged(Configuration newConfig){

		viewWidth = this.getLayoutParams().width;
		viewHeight = this.getLayoutParams().height;
		this.anchorView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, viewHeight,0,0));
		//通过方向型确定分屏、全屏
		if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE){
			fullScreen =true;
		}
		else{
			fullScreen = false;
		}

		// The alarm output list is hidden and emptied before its popup closes.
		if(this.datePopup2 != null && this.datePopup2.isShowing()){
			if(alarmOutView != null){
				alarmOutView.setPanelVisible(false);
				alarmOutView.updateItems(new ArrayList<AlarmOutItem>());
			}
			this.datePopup2.dismiss();
		}
		if(isOverlayShown())
			this.setAnimationBounds(this.getContext(), viewWidth, viewHeight, 0, 0);

		if(this.playbackManager != null)
        	this.playbackManager.resetLayout();

		hideAllPopups(false);

		if(!fullScreen) {
			backgroundColor = this.getResources().getColor(com.hifocus.velocity.R.color.playback_background_land);
			secondaryBackgroundColor = 0xFFFFFFFF;
			textColor = 0xFF000000;
			// bottomPanelHelper must be non-null here.
			setOverlayVisible((bottomLayout2.getVisibility() == VISIBLE || (bottomPanelHelper.getVisibility() == VISIBLE)));
		} else {
			backgroundColor = this.getResources().getColor(com.hifocus.velocity.R.color.playback_backgound);
			secondaryBackgroundColor = this.getResources().getColor(com.hifocus.velocity.R.color.playback_backgound1);
			textColor = this.getResources().getColor(com.hifocus.velocity.R.color.common_text);
			cancelAutoHide();
			showControls();
			refreshClarityText();
		}

		if(this.playbackManager != null){
			PlayerWindow rc = this.playbackManager.getSelectedChannel();
			if(rc != null){
	        	this.refreshWeekDates(rc.getServerClient(), (long) rc.getPlayerIndex());
	        }
		}

		// In multi-channel mode playback resumes after the change if the selected channel was not
		// playing.
		if(!audioEnabled && playbackOnly)
			playSelected();
	}

	@Override
	public void onDeviceUpdated(ServerClient server, DeviceInfo deviceInfo,int status) {
		super.onDeviceUpdated(server, deviceInfo, status);
		if(this.channelSelector != null)
			this.channelSelector.onServerStatus(server, deviceInfo, status);
		// Status 0 clears the server's selected channel to -1.
		if(status == 0)
			server.setSelectedChannel(-1);
	}


    private FloatingView floatingView;
    private BaseView timeBar;
    private TextView fullscreenView;
    private TextView timeDivider;
    /**
     * layout for normal screen
     */
    private void layoutNormalScreen() {
        anchorView.setBackgroundColor(backgroundColor);
        dataText.setVisibility(View.VISIBLE);
        eventText.setVisibility(View.VISIBLE);
        topBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        dateText.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        dateText.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        topBar.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        fullscreenView.setVisibility(View.GONE);
        if (centerLayout != null)
            centerLayout.setVisibility(View.INVISIBLE);
        if (alarmHolder != null) alarmHolder.setVisibility(View.INVISIBLE);
        playbackManager.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginBottom, 0, 0));
        playbackManager.setFullScreen(false);
        PlayerWindow playerWindow = playbackManager.getCurrentWindow();
        int buttonCount = playbackOnly ? 5 : 4;
        // selectedIndex is the side of each square button. With viewWidth 720, selectedIndex 80
        // and 4 buttons: freeWidth is 400, spacing 50, buttonX 100, intervalX 100 and step 150.
        // buttonCount is never below 4, so the division by buttonCount - 1 cannot be by zero.
        int freeWidth = viewWidth - buttonCount * selectedIndex;
        int spacing = freeWidth / (buttonCount * 2);
        int buttonY = (marginTop - selectedIndex) / 2;
        int buttonX = spacing * 2;
        int intervalX = (freeWidth - buttonX) / (buttonCount - 1);

        bottomBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        controlBarContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, marginBottom));
        controlBarContainer.setBackgroundColor(getResources().getColor(R.color.playback_middle_bg));
        if (playbackOnly) {
            bottomLayout.setVisibility(View.VISIBLE);
            centerConstraint.setVisibility(View.GONE);
            leftConstraint.setVisibility(View.GONE);
        }

        int step = spacing + intervalX;
        fullScreenButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, buttonX, buttonY));
        fullScreenButton.setVisibility(View.INVISIBLE);
        hardwareButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, buttonX + step * 1, buttonY));
        hardwareButton.setVisibility(View.INVISIBLE);

        updatePlayerControls(playerWindow);
        eventType = playerWindow.getPlayState();
        int menuHeight = viewHeight - marginBottom - titleBarHeight - marginTop;
        // The menu starts below the top bar and the area of height marginBottom, and ends where
        // the bottom title bar begins.
        menuView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, menuHeight, 0, marginBottom + marginTop));
        menuView.setBackgroundColor(Color.WHITE);
        // This raises the menu above its siblings. bottomPanelHelper is raised later, so it ends
        // on top of the menu.
        menuView.bringToFront();
        clarityText.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, 1, 0, 0));
        clarityText.setVisibility(View.VISIBLE);
        if (channelSelector != null) {
            // The selector starts 1 px down, below the 1 px clarityText line at the menu top.
            channelSelector.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, menuHeight - 1, 0, 1));
            channelSelector.updateLayout(false, true);
        }
        infoView.setVisibility(View.INVISIBLE);

        int floatWidth = viewWidth * 2 / 5;
        int floatHeight = (marginBottom - marginTop) / 4;
        // The floating panel is 2/5 of the width. It sits against the right edge with a gap scaled
        // from a 640 px reference, and is vertically centred between marginTop and marginBottom.
        // With viewWidth 720 and screenWidth 640, it is 288 wide at x = 720 - 288 - 5 = 427.
        floatingPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(floatWidth, floatHeight,
                viewWidth - floatWidth - AppConfig.screenWidth * 5 / 640,
                (marginBottom - marginTop - floatHeight) / 2 + marginTop));
        floatingView.setLayoutParams(new AbsoluteLayout.LayoutParams(floatWidth, floatHeight, 0, 0));

        if (playbackOnly) {
            leftPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, titleBarHeight, 0,
                    viewHeight - titleBarHeight));
            leftPanel.setVisibility(View.VISIBLE);
            leftPanel.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            operationView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, titleBarHeight, 0, 0));
            operationView.setNormalLayout(true);
            if (menuView.getVisibility() == View.INVISIBLE)
                operationView.setDeviceState(0);
        } else {
            int width = (viewWidth - selectedIndex * 2) / 4;
            int buttonTop = (titleBarHeight - selectedIndex) / 2;
            normalScreenButton.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, titleBarHeight, 0, viewHeight - titleBarHeight));
            normalScreenButton.setVisibility(View.VISIBLE);
            normalScreenButton.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            captureButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, width, buttonTop));
            captureButton.setVisibility(View.VISIBLE);

            actionButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, width * 3 + selectedIndex, buttonTop));
            if (!audioEnabled2) {
                if (audioChannels.size() > 0 && audioThreadRunning) {
                    actionButton.setBackgroundResource(R.drawable.audiowhite);

                } else
                    actionButton.setBackgroundResource(R.drawable.audio_disable);
            } else {
                if (audioThreadRunning)
                    actionButton.setBackgroundResource(R.drawable.audio_themecolor);
                else
                    actionButton.setBackgroundResource(R.drawable.audio_disable);

            }
        }

        int winSize = viewHeight - marginBottom - titleBarHeight;
        int activeH = winSize - lastPlayerIndex - marginTop;
        int sideWidth = playbackOnly ? (int) (viewWidth * 0.26) : 0;
        if (playbackOnly) {
            int extWidth = (sideWidth - extraMargin) / 4;
        }
        int controlH = Dimens.barHeight * AppConfig.screenHeight / 1136;

        // The progress is read before the bar is resized and written back after updateLayout, so
        // the shown position is kept across the relayout.
        float currentProgress = progressBar.getProgress();
        containerView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, winSize, 0, marginBottom));
        if (menuView.getVisibility() == View.VISIBLE) {
            containerView.setVisibility(View.INVISIBLE);
        }
        timeDivider.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, 1, 0, 0));
        dateText3.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, 1, 0, activeH - 1));
        // These rows stack to fill winSize exactly: a divider at activeH - 1, then the time bar of
        // height marginTop, then a divider, then the progress bar of height lastPlayerIndex ending
        // at winSize. This holds because activeH + marginTop = winSize - lastPlayerIndex.
        timeBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, activeH));
        timeBar.setBackgroundColor(secondaryBackgroundColor);
        timeText.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        timeText.setGravity(Gravity.CENTER);
        // This turns the full screen separator back into a plain space.
        String currtime = timeText.getText().toString().replace(blankText, " ");
        timeText.setText(currtime);

        dateText2.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, 1, 0, winSize - lastPlayerIndex - 1));
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, lastPlayerIndex, 0, winSize - lastPlayerIndex));
        progressBar.setColors(secondaryBackgroundColor, backgroundColor, textColor);
        progressBar.updateLayout();
        progressBar.setProgress(currentProgress);
        progressBar.invalidate();

        timeBar.setBackgroundColor(secondaryBackgroundColor);
        timeText.setTextColor(textColor);

        layoutView(channelList, viewWidth, viewHeight - marginBottom - circleSize, -1, -1);
        popupContainer.setBackgroundColor(Color.WHITE);
        // A zero cache colour hint keeps the list drawing over its own background colour while
        // scrolling. This matters in full screen, where that background is transparent.
        channelList.setCacheColorHint(0);
        channelList.setBackgroundColor(Color.WHITE);
        // The adapter gets the same height as the list and the popup, so rows are laid out for the
        // visible area.
        channelAdapter.setFullScreen(false, viewHeight - marginBottom - circleSize);
        channelAdapter.notifyDataSetChanged();
        // PopupWindow size changes apply only the next time the popup is shown. Dismissing here
        // makes the next show use the new size.
        datePopup.setWidth(viewWidth);
        datePopup.setHeight(viewHeight - marginBottom - circleSize);
        datePopup.dismiss();

        // The gallery height is taken from its current layout params, so they must be set before
        // this runs. The width follows at 3:2, for example 180 gives 270.
        int panelHeight = gridView.getLayoutParams().height;
        int panelWidth = panelHeight * 3 / 2;
        gridView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth,
                panelHeight, 0,
                AppConfig.screenHeight - panelHeight - lastPlayerIndex
                        - controlHeight - titleBarHeight));
        gallery.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
                    (viewWidth - panelWidth) / 2, 0));
        galleryAdapter.setItemSize(panelWidth, panelHeight);
        errorLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight, (viewWidth - panelWidth) / 2, 0));
        currentView.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight, (viewWidth - panelWidth) / 2, 0));
        View child = currentView.getChildAt(0);
        if (child != null) {
            // The icon is a third of the panel height and is centred in the 3:2 panel. With
            // panelHeight 180 it is 60 px square at x 105 and y 60, so its centre lands at (135,
            // 90), the middle of the 270 x 180 panel.
            child.setLayoutParams(new AbsoluteLayout.LayoutParams(panelHeight / 3,
                    panelHeight / 3, panelHeight * 7 / 12, panelHeight / 3));
        }
        int dateH = viewHeight - marginBottom - titleBarHeight;
        alarmOutView.getBackground().setAlpha(255);
        alarmOutView.setSize(viewWidth, dateH, null);

        datePopup2.setWidth(viewWidth);
        datePopup2.setHeight(dateH);
        bottomPanelHelper.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, dateH, 0, marginBottom));
        bottomPanelHelper.updateLayout();
        bottomPanelHelper.bringToFront();
        audioToggle.setVisibility(View.INVISIBLE);
        modePanel.updateLayout(true, viewWidth, dateH);
        dateSelector.setSize(viewWidth, (int) getResources().getDimension(R.dimen.screen_size_920px));
        brightnessPanel.setSize(viewWidth, dateH);
        // The surface spans the area above the time bar, minus controlHeight at the top, and
        // overlaps the row above by 1 px.
        surfaceContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, activeH - controlHeight, 0, controlHeight - 1));
        updateCaptureView();
        if (playbackOnly) {
            progressDialog.applyNormalLayout();
        }
    }

    /**
     * layout for full screen, optionally with the side menu shown
     */
    private void layoutSidePanel(boolean showSidePanel) {
        anchorView.setBackgroundColor(backgroundColor);
        int bottomY = secondaryBackgroundColor;
        // Compact mode drops two button slots, so bottomCount is 9 in landscape and 3 in portrait.
        int bottomCount = playbackOnly ? 11 : 5;
        if (AppConfig.compactMode)
            bottomCount -= 2;
        int winWidth = viewWidth;
        int menuW = (int) (Dimens.menuWidthRatio * viewHeight);
        // With the side menu shown, the video area, button spacing, time row and gallery all
        // shrink by menuW. The menu itself still sits at viewWidth - menuW.
        if (showSidePanel)
            winWidth -= menuW;
        int buttonY = (marginTop - selectedIndex) / 2;
        // This gives equal slots across the window. With winWidth 1280, selectedIndex 80 and 11
        // buttons, space is (1280 - 880) / 11 = 36 and startX is 18. If the buttons are wider than
        // winWidth, space goes negative.
        int space = (winWidth - selectedIndex * bottomCount) / bottomCount;
        int startX = space / 2;
        // The right inset is scaled from a 640 px reference by screen height. The back button
        // margin below uses screen width.
        int rightSpace = Dimens.edgeMargin * AppConfig.screenHeight / 640;
        if (playbackOnly) {
            if (centerLayout != null) {
                // The right-hand column holds three circles split by equal gaps of free / 4, where
                // free = viewHeight - 2 * marginTop - gapSpacing - 3 * circleSize. This circle is
                // the second one. With the numbers above, free is 220 and y = 100 + 110 + 80 =
                // 290.
                centerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(circleSize, circleSize,
                        winWidth - circleSize - rightSpace, marginTop + 2 * (viewHeight - 2 * marginTop - gapSpacing - 3 * circleSize) / 4 + circleSize));
                centerLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (playbackOnly) {
            if (audioToggle != null) {
                // This is the third circle, below centerLayout: y = marginTop + 3 * free / 4 + 2 *
                // circleSize. With free 220 that gives 100 + 165 + 160 = 425.
                audioToggle.setLayoutParams(new AbsoluteLayout.LayoutParams(circleSize, circleSize,
                        winWidth - circleSize - rightSpace, marginTop + 3 * (viewHeight - 2 * marginTop - gapSpacing - 3 * circleSize) / 4 + 2 * circleSize));
                audioToggle.setVisibility(View.INVISIBLE);
            }
        }
        // The alarm button is built on first use, since normal screen only touches it when it is
        // not null.
        if (alarmHolder == null) buildAlarmButton();
        // Centres the alarm circle in the free height on the left edge. With viewHeight 720,
        // marginTop 100, gapSpacing 60 and circleSize 80, y = 100 + (720 - 200 - 60 - 80) / 2 =
        // 290. That matches the y of the middle circle on the right side.
        alarmHolder.setLayoutParams(new AbsoluteLayout.LayoutParams(circleSize, circleSize, rightSpace, marginTop + (viewHeight - 2 * marginTop - gapSpacing - circleSize) / 2));
        alarmHolder.setVisibility(View.INVISIBLE);
        dataText.setVisibility(View.INVISIBLE);
        eventText.setVisibility(View.INVISIBLE);
        topBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        topBar.setBackgroundResource(0);
        dateText.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        dateText.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.INVISIBLE);
        int fullscreenMargin = Dimens.edgeMargin * AppConfig.screenWidth / 640;
        fullscreenView.setVisibility(View.VISIBLE);
        layoutView(fullscreenView, backButtonSize, backButtonSize, viewWidth - backButtonSize - fullscreenMargin, (marginTop - backButtonSize) / 2);

        playbackManager.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, viewHeight, 0, 0));
        playbackManager.setFullScreen(true);
        int leftWidth;
        int barWidth;
        int firstX;
        if (playbackOnly) {
            // In landscape the left part gets 5 of bottomCount slots, 5/11 of the width or 5/9 in
            // compact mode. The control bar takes the rest, starting at x = leftWidth.
            leftWidth = viewWidth * 5 / bottomCount;
            barWidth = viewWidth - leftWidth;
            leftPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(leftWidth, marginTop, 0, viewHeight - marginTop));
            leftPanel.setVisibility(View.INVISIBLE);
            leftPanel.setBackgroundColor(bottomY);
            operationView.setLayoutParams(new AbsoluteLayout.LayoutParams(leftWidth, marginTop, 0, 0));
            operationView.setNormalLayout(false);
            if (menuView.getVisibility() == View.INVISIBLE) operationView.setDeviceState(0);
            firstX = startX;
        } else {
            leftWidth = viewWidth / 5;
            barWidth = viewWidth - leftWidth;
            normalScreenButton.setLayoutParams(new AbsoluteLayout.LayoutParams(leftWidth, marginTop, 0, viewHeight - marginTop));
            normalScreenButton.setVisibility(View.INVISIBLE);
            normalScreenButton.setBackgroundColor(bottomY);

            actionButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, (leftWidth - selectedIndex) / 2, buttonY));
            captureButton.setVisibility(View.INVISIBLE);

            if (!audioEnabled2) {
                if (audioChannels.size() > 0)
                    actionButton.setBackgroundResource(R.drawable.audiogray);
                else
                    actionButton.setBackgroundResource(R.drawable.audio_disable);
            } else {
                if (audioThreadRunning)
                    actionButton.setBackgroundResource(R.drawable.audio_themecolor);
                else
                    actionButton.setBackgroundResource(R.drawable.audio_disable);
            }
            firstX = space;
        }

        bottomBar.setLayoutParams(new AbsoluteLayout.LayoutParams(barWidth, marginTop, 0, 0));
        controlBarContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(barWidth, marginTop, leftWidth, viewHeight - marginTop));
        controlBarContainer.setVisibility(View.INVISIBLE);
        controlBarContainer.setBackgroundColor(bottomY);
        // In compact mode the full screen button moves one slot, space + selectedIndex, to the
        // left of firstX.
        int mulX = AppConfig.compactMode ? -1 : 0;
        if (playbackOnly) {
            centerConstraint.setVisibility(View.VISIBLE);
            leftConstraint.setVisibility(View.VISIBLE);
        }
        if (playbackOnly) {
            if (bottomLayout != null) bottomLayout.setVisibility(View.GONE);
        }
        fullScreenButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, firstX + mulX * (space + selectedIndex), buttonY));
        if (AppConfig.compactMode) {
            fullScreenButton.setVisibility(View.INVISIBLE);
        } else {
            fullScreenButton.setVisibility(View.INVISIBLE);
        }
        clarityText.setVisibility(View.INVISIBLE);
        singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);

        PlayerWindow playerWindow = playbackManager.getCurrentWindow();
        if (playerWindow != null) {
            int nState = playerWindow.getPlayState();
            // Each button keeps its current drawable only when the play state matches its code.
            // Otherwise it gets the disabled image. An absent window leaves every button as it
            // was.
            if (nState != 4610)
                forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
            if (nState != 4611)
                rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
            if (nState == 4608) {
                playButton.setBackgroundResource(R.drawable.playback_pause_disable);
                if (captureButtonPanel != null)
                    captureButtonPanel.setButtonBackground(1, R.drawable.capture_disable);
            } else if (nState == 4609)
                playButton.setBackgroundResource(fullScreen ? R.drawable.playback_play : R.drawable.playback_play_lan);
        }

        if (!playbackOnly) {
            updatePlayerControls(playerWindow);
        }

        menuView.setLayoutParams(new AbsoluteLayout.LayoutParams(menuW, viewHeight, viewWidth - menuW, 0));
        menuView.setBackgroundColor(Color.WHITE);
        if (channelSelector != null) {
            channelSelector.setLayoutParams(new AbsoluteLayout.LayoutParams(menuW, viewHeight, 0, 0));
            channelSelector.updateLayout(true, true);
        }

        // The info button sits at the top right of the video area, left of the menu, inset by
        // startX on both axes.
        infoView.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonSize, buttonSize,
                viewWidth - menuW - buttonSize - startX, startX));
        infoView.setVisibility(View.INVISIBLE);
        if (showSidePanel) {
            infoView.setVisibility(View.VISIBLE);
        }
        int panelH = viewHeight - marginTop - marginTop;
        int knobW = playbackOnly ? (int) (winWidth * 0.3 * 2.0 / 5.0) : 0;
        int halfHeight = panelH / 2;
        if (playbackOnly) {
            int extWidth = (knobW - extraMargin) / 4;
        }

        // This keeps the progress across the relayout, as in normal screen.
        float currentProgress = progressBar.getProgress();
        containerView.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, panelH, 0, marginTop));
        containerView.setVisibility(View.INVISIBLE);
        dateText3.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, 1, 0, panelH - gapSpacing - 1));
        dateText2.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, 1, 0, panelH - 1));
        int timeWidth = winWidth * 2 / 5;
        timeDivider.setLayoutParams(new AbsoluteLayout.LayoutParams(1, gapSpacing, timeWidth - 1, panelH - gapSpacing));
        timeBar.setLayoutParams(new AbsoluteLayout.LayoutParams(timeWidth, gapSpacing, 0, panelH - gapSpacing));
        timeBar.setBackgroundColor(bottomY);
        timeText.setLayoutParams(new AbsoluteLayout.LayoutParams(timeWidth, gapSpacing, 0, 0));
        timeText.setGravity(Gravity.CENTER);
        String currDate = timeText.getText().toString();
        // Only landscape text that contains a space is split, at the first space, into date and
        // time and rejoined with separator. Empty text, or text with no space, is kept as it is.
        if (playbackOnly) {
            if (!currDate.equals("") && currDate.contains(" ")) {
                String date = currDate.substring(0, currDate.indexOf(" "));
                String time = currDate.substring(currDate.indexOf(" ") + 1);
                currDate = date + blankText + time;
            }
        }
        timeText.setText(currDate);
        timeText.setTextColor(textColor);
        int progressW = winWidth * 3 / 5;
        // The bottom row splits 2/5 for the time and 3/5 for the seek bar. With winWidth 1280 that
        // is 512 + 768.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(progressW, gapSpacing, timeWidth, panelH - gapSpacing));
        progressBar.setColors(secondaryBackgroundColor, backgroundColor, textColor);
        progressBar.updateLayout();
        progressBar.setProgress(currentProgress);
        if (!playbackOnly) timeText.setLayoutParams(new AbsoluteLayout.LayoutParams(timeWidth, gapSpacing, 0, 0));

        hidePanel(false);
        layoutView(channelList, menuW, viewHeight, -1, -1);
        popupContainer.setBackgroundColor(bottomY);
        channelList.setCacheColorHint(0);
        channelList.setBackgroundColor(0);
        channelAdapter.setFullScreen(true, viewHeight);
        channelAdapter.notifyDataSetChanged();
        datePopup.setWidth(menuW);
        datePopup.setHeight(viewHeight);
        datePopup.dismiss();

        int panelHeight = gridView.getLayoutParams().height;
        gridView.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, panelHeight,
                0, AppConfig.screenHeight - panelHeight - gapSpacing - marginTop));

        gridView.bringToFront();
        int panelWidth = panelHeight * 3 / 2;
        gallery.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
                (winWidth - panelWidth) / 2, 0));
        galleryAdapter.setItemSize(panelWidth, panelHeight);
        errorLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
                (winWidth - panelWidth) / 2, 0));
        currentView.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
                (winWidth - panelWidth) / 2, 0));
        View child = currentView.getChildAt(0);
        if (child != null) {
            // This uses the same centring rule as normal screen: 7/12 h + h/6 equals half of the
            // 3h/2 panel width.
            child.setLayoutParams(new AbsoluteLayout.LayoutParams(panelHeight / 3,
                    panelHeight / 3, panelHeight * 7 / 12, panelHeight / 3));
        }
        // In full screen the date controller background is slightly translucent (230 of 255) over
        // the video. In normal screen it is opaque.
        alarmOutView.getBackground().setAlpha(230);
        alarmOutView.setSize(menuW, viewHeight, null);
        datePopup2.setWidth(menuW);
        // The height here is the full screen height, not viewHeight.
        datePopup2.setHeight(AppConfig.screenHeight);
        bottomPanelHelper.setLayoutParams(new AbsoluteLayout.LayoutParams(menuW, viewHeight, viewWidth - menuW, 0));
        bottomPanelHelper.updateLayout();
        bottomPanelHelper.bringToFront();
        // This must run after the side panel check above. When the options panel is showing it
        // covers the menu area, so the info button is hidden again.
        if (bottomPanelHelper.getVisibility() == View.VISIBLE) infoView.setVisibility(View.INVISIBLE);
        modePanel.updateLayout(false, menuW, viewHeight);
        // The date selector takes 44% of the width in full screen.
        dateSelector.setSize((int) (viewWidth * 0.44f), viewHeight);
        brightnessPanel.setSize(menuW, viewHeight);
        updateCaptureView();
        progressDialog.applyFullScreenLayout();
    }


	DeviceSession controller;
	private BaseView popupView;
	private Button menuButton;

	/**
	 * 根据播放回放的类型向服务器请求回放回放文件信息
	 */
	private void requestSearch(ServerClient net, int nEventType,
			int nChannelMask, int iStartTime, int iEndTime, int sreachType,
			int eventTypes) {
		if (net == null)
			return;

		ChannelEntry ce = new ChannelEntry();
		ce.index = nChannelMask;
		ce.name = net.getAddress();

		stateLock.lock();
		channelInfos.add(ce);
		stateLock.unlock();

		// preparePlayback passes the server type as nEventType, so types 6 and 9 take the bit-mask
		// search.
		if (nEventType == 6
				|| net.getServerType() == 9) {
			// Turns the 1-based channel number into a one-bit mask. For example, channel 3 becomes
			// 1 << 2 = 4. OR-ing with 0 leaves the value unchanged.
			int nPlaybackMask = nChannelMask;
			nPlaybackMask -= 1;
			nPlaybackMask = 1 << nPlaybackMask;
			nPlaybackMask = 0 | nPlaybackMask;
			try {
				RecordSearchRequest search = new RecordSearchRequest();
				search.searchType = 2;
				search.requestId = AppConfig.nextStreamId();
				search.channelMask = nPlaybackMask;
				search.reserved = 0L;
				search.startTime = iStartTime;
				search.endTime = iEndTime;
				search.eventType = 0;
				search.limit = -1;
				search.flags = 0;
				String strRequest = search.toRequest();
				net.sendSearch(strRequest);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (nEventType == 10) {
			FileSearchRequest search = new FileSearchRequest();
			search.startTime = iStartTime;
			search.endTime = iEndTime;
			search.pageIndex = 1;
			search.limit = -1;
			// sendChannelSearch takes a 0-based channel, so channel 3 is sent as 2.
			nChannelMask -= 1;

			try {
				String strRequest = search.toRequest();
				net.sendChannelSearch(nChannelMask, strRequest);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (nEventType == 7) { // XML回放文件搜索
			StringBuffer sTypes = new StringBuffer();
			String[] strTypes = { "manual", "schedule", "motion", "sensor",
					"intel detection", "nic broken" };
			for (String str : strTypes) {
				sTypes.append(AppConfig.format("<item>%s</item>", str));
			}
			// The times are in seconds. The multiplication by 1000L is done in long, so the int
			// seconds do not overflow when converted to milliseconds.
			SimpleDateFormat format = AppConfig
					.createDateFormat("yyyy-MM-dd HH:mm:ss");
			String sSearch = AppConfig.format(
					"<?xml version='1.0' encoding='UTF-8'?>"
							+ "<config version='1.0' xmlns='http://www.ipc.com/ver10'>"
							+ "<search><recTypes type='list'>"
							+ "<itemType type='recType'></itemType>"
							+ "%s</recTypes>"
							+ "<starttime type='string'><![CDATA[%s]]></starttime>"
							+ "<endtime type='string'><![CDATA[%s]]></endtime>"
							+ "</search>" + "</config> ", sTypes,
					format.format(new Date(iStartTime * 1000L)),
					format.format(new Date(iEndTime * 1000L)));

			// Same 1-based to 0-based conversion as the type 10 branch.
			nChannelMask -= 1;
			net.sendChannelSearch(nChannelMask, sSearch.getBytes());
		}
	}

	/**
	 * 发送回放流请求
	 */
	private void sendStreamCommand(ServerClient net, int nChannel,
			boolean bRecordFile, int iStartTime, int iEndTime, boolean bExit,
			int nStreamType, boolean bPreCodeStream, int nEventType) {
		if (net == null)
			return;
		int serverType = net.getServerType();
		if (serverType == 6
				|| net.getServerType() == 9) {
			// Types 6 and 9 address channels by bit mask, while types 10 and 7 take the plain
			// channel number.
			int nRealPlayChannelMask = 1 << (nChannel - 1) | 0;
			int nCmd = 1287;
			if (bExit) {
				nCmd = 1282;
			}
			net.sendPlayCommand(nCmd, nRealPlayChannelMask, bRecordFile, iStartTime, iEndTime,
					nStreamType, bPreCodeStream, nEventType);

			// Only types 6 and 9 block until the previous stream has stopped before returning.
			if (bExit) {
				// 等待上次停止
				net.waitForStop();
			}
		} else if (serverType == 10) {
			int nCmd = 2055;
			if (bExit) {
				nCmd = 2051;
			}
			net.sendPlayCommand(nCmd, nChannel, bRecordFile, iStartTime, iEndTime,
					nStreamType, bPreCodeStream, nEventType);
		} else if (serverType == 7) {
			int nCmd = 2312;
			if (bExit) {
				nCmd = 2307;
			}
			net.sendPlayCommand(nCmd, nChannel, bRecordFile, iStartTime,
					iEndTime, nStreamType, bPreCodeStream, nEventType);
		}
	}

	/**
	 * 发送视频回放请求
	 */
	private void sendPlaybackCommand(ServerClient net, int nChannel,
			boolean bRecordFile, boolean bExit, int iStartTime, int iEndTime,
			int nStreamType, boolean bPreCodeStream, int nEventType) {
		if (net == null)
			return;
		int serverType = net.getServerType();
		if (serverType == 6
				|| net.getServerType() == 9) {
			int nPlaybackMask = 1 << (nChannel - 1) | 0;
			int nCmd = 1284;
			if (bExit) {
				nCmd = 1283;
			}
			net.sendPlayCommand(nCmd, nPlaybackMask, bRecordFile, iStartTime, iEndTime,
					nStreamType, bPreCodeStream, nEventType);
		} else if (serverType == 10) {
			int nCmd = 2051;
			if (bExit) {
				nCmd = 2055;
			}
			net.sendPlayCommand(nCmd, nChannel, bRecordFile, iStartTime, iEndTime,
					nStreamType, bPreCodeStream, nEventType);
		} else if (serverType == 7) {
			int nCmd = 2310;
			if (bExit) {
				nCmd = 2312;
			}
			net.sendPlayCommand(nCmd, nChannel, bRecordFile, iStartTime,
					iEndTime, nStreamType, bPreCodeStream, nEventType);
		}
	}

	/** Restarts a channel's stream from a time at normal speed: sendPlaybackCommand's play (the mask families' 1284). */
	private void restartStream(ServerClient net, int nChannel, boolean bRecordFile, boolean bExit, int iStartTime, int iEndTime,
			int nStreamType, boolean bPreCodeStream, int nEventType) {
		sendPlaybackCommand(net, nChannel, bRecordFile, bExit, iStartTime, iEndTime, nStreamType, bPreCodeStream, nEventType);
	}

	/**
	 * 设置前进后退方向
	 */
	private void sendSeekCommand(ServerClient net, int nChannel,
			boolean bForward, int iStartTime, int iEndTime, int iStamp1,
			int iStamp2) {
		if (net == null)
			return;
		int serverType = net.getServerType();
		int nCmd = 0;
		if (serverType == 6
				|| net.getServerType() == 9) {
			nCmd = 1285;
			if (!bForward)
				nCmd = 1286;

			// Stamps are sent relative to the selected calendar day in seconds. For example, a
			// stamp 3600 s after that day's midnight is sent as 3600. Without a calendar the
			// offset is 0, so absolute seconds are sent.
			int mask = 1 << (nChannel - 1);
			int start = 0;
			if (calendarPopup != null) {
				start = (int) (calendarPopup.getSelectedDate().getTime() / 1000);
			}
			net.sendSeek(nCmd, mask, iStartTime, iEndTime, iStamp1 - start, iStamp2
					- start);
		} else if (serverType == 10) {
			PlayerWindow playerWindow = null;
			if (playbackManager == null)
				return;
			playerWindow = playbackManager.findWindow(net.getAddress(), nChannel);
			if (playerWindow == null)
				return;
			nCmd = 2059;
			FrameRequest frame = new FrameRequest();
			// 86399 is one day minus one second, so a forward search covers the whole day from the
			// window's start. A backward search ends at the start itself.
			frame.endTime = playerWindow.getStartTime() + 86399;
			if (!bForward) {
				frame.endTime = playerWindow.getStartTime();
				nCmd = 2061;
			}
			// Seconds are converted to milliseconds in long arithmetic.
			frame.startStamp.setMillis(iStamp1 * 1000L);
			try {
				String req = frame.toRequest();
				net.sendReplayRequest(nCmd, nChannel, req);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求缩略图
	 */
	public void requestThumbnail(int iStartTime, int iEndTime) {
		if (!isThumbnailVisible()) {
			return;
		}
		if (currentChannel == null
				|| currentChannel.getServerClient() == null) {
			return;
		}
		PlayerWindow playerWindow = playbackManager.getSelectedWindow();
		if (playerWindow == null) {
			return;
		}
		// 如果回放通道和当前选中窗口的通道不一样，则不处理缩略图
		int iChannel = currentChannel.getChannel();
		// Thumbnails are produced only for the channel shown in the selected window. -1 means no
		// channel.
		if (iChannel == -1 || iChannel != playerWindow.getPlayerIndex()) {
			return;
		}
		ServerClient net = currentChannel.getServerClient();
		FrameRequest frame = new FrameRequest();
		// With no start given, the whole day of the window is requested.
		if (iStartTime == 0) {
			iStartTime = playerWindow.getStartTime();
			frame.endTime = iStartTime + 86399;
		} else if (iEndTime == 0) {
			frame.endTime = currentChannel.findEndTime(iStartTime);
			if (frame.endTime == 0) {
				frame.endTime = playerWindow.getStartTime() + 86399;
			}
			iStartTime -= 60;
			if (iStartTime < playerWindow.getStartTime()) {
				iStartTime = playerWindow.getStartTime();
			}
		} else {
			frame.endTime = iEndTime;
		}
		frame.startStamp.setMillis(iStartTime * 1000L);

		// A stream id of 0 means none is allocated. A new one is drawn once and reused until
		// stopThumbnailData resets it.
		if (currentChannel.getStreamId() == 0) {
			int mStreamIndex = AppConfig.nextStreamId();
			currentChannel.setStreamId(mStreamIndex);
		}
		Logger
				.debug("-------------RequestThumbnailData------------2----m_iThumbnailStreamID = "
						+ currentChannel.getStreamId()
						+ ",m_strThumbnailServerAddr = "
						+ playerWindow.getServerAddress()
						+ ",m_iThumbnailChannel = "
						+ iChannel
						+ ",iStartTime = " + iStartTime);
		// 发送缩略图请求
		sendStreamCommand(net, iChannel + 1000, false, iStartTime,
				frame.endTime, true, currentChannel.getStreamId(), false,
				playerWindow.getEventType());
		currentChannel.setStartTime(iStartTime);
		currentChannel
				.setEndTime(frame.endTime);
		// 发送视频回放请求
		try {
			String strRequest = frame.toRequest();
			net.sendReplayRequest(2059, iChannel
					+ 1000, strRequest);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止缩略图
	 */
	public void stopThumbnailData() {
		if (currentChannel == null
				|| currentChannel.getServerClient() == null
				|| currentChannel.getStreamId() == 0) {
			return;
		}
		PlayerWindow playerWindow = playbackManager.getSelectedWindow();
		if (playerWindow == null) {
			return;
		}
		int iChannel = currentChannel.getChannel();
		if (iChannel == -1) {
			return;
		}
		Logger
				.debug("------------StopThumbnailData----------iChannel = "
						+ iChannel
						+ ",m_iThumbnailStreamID = "
						+ currentChannel.getStreamId());
		// 停止缩略图流
		sendStreamCommand(
				currentChannel.getServerClient(),
				iChannel + 1000,
				false,
				currentChannel.getStartTime(),
				currentChannel.getEndTime(),
				false,
				currentChannel.getStreamId(), false,
				playerWindow.getEventType());
		// Zeroing the stored range and id makes a second stop call return early and makes the next
		// request allocate a fresh id.
		currentChannel.setStartTime(0);
		currentChannel.setEndTime(0);
		currentChannel.setStreamId(0);
	}

	/**
	 * 重置缩略图
	 */
	public void resetThumbnail() {
		stopThumbnailData();
		if (currentChannel != null) {
			currentChannel.clear();
			currentChannel.setNeedRefresh(true);
		}
		recycleFrames();
		uiHandler.sendEmptyMessage(4893);
	}

	private void startPlaybackAt(int nTimeIndex) {
		audioEnabled = true;
		currentIndex = nTimeIndex;
		audioPaused = false;
		eventType = 4608;
		if (actionButton != null) {
			boolean audioState = false;
			if (playbackManager != null) {
				PlayerWindow playerWindow = playbackManager.getSelectedWindow();
				if (playerWindow != null) {
					audioState = playerWindow.getAudioState();
				}
			}
			if (audioChannels != null) {
				if (audioChannels.size() > 0) {
					actionButton.setEnabled(true);
					actionButton
							.setBackgroundResource(audioState ? R.drawable.audio_themecolor
									: fullScreen ? R.drawable.audiowhite
											: R.drawable.audiogray);
				} else {
					actionButton.setEnabled(false);
					actionButton.setBackgroundResource(R.drawable.audio_disable);
				}
			}
		}
		// Each call starts a new frame-reading thread on loopRunnable.
		new Thread(loopRunnable, "LocalPlayback").start();
		if (audioChannels != null) {
			if (audioChannels.size() > 0) {
				startAudioPlayback();
			}
		}
	}

	/**
	 * One pass of the local playback loop: the next frame (playNextFrame); when one went to the
	 * window, the loop may take the next after the frame interval (isWorkPending). False as
	 * playNextFrame.
	 */
	private boolean processAudioFrame() {
		int index = currentIndex;
		if (!playNextFrame()) {
			return false;
		}
		if (currentIndex != index) {
			try {
				Thread.sleep(frameInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isWorkPending = true;
		}
		return true;
	}

	/**
	 * Returns false when no frame was handed to the decoder: closed, paused, not enabled, no
	 * recorder or manager, or a zero-length frame. Returns true when a frame was added or the
	 * end-of-range message 4874 was posted.
	 */
	private boolean playNextFrame() {
		if (closed)
			return false;
		if (audioPaused)
			return false;
		if (!audioEnabled && !isLocked)
			return false;
		// isLocked lets exactly one frame through even while audioEnabled is false, then clears
		// itself.
		if (isLocked) {
			isLocked = false;
		}
		if (recorder == null)
			return false;
		if (playbackManager == null)
			return false;
		int nIndex = currentIndex;
		if (nIndex < 0) {
			uiHandler.sendEmptyMessage(4874);
			return true;
		} else if (nIndex >= frameCount) {
			uiHandler.sendEmptyMessage(4874);
			return true;
		}
		// 修正页跳转播放
		if (eventType == 4613) {
			if (pageCount > 0) {
				currentIndex = pageCount;
				pageCount = 0;
			}
		}
		byte[] frameData = null;
		int blen = 0;
		boolean bIFrame = false;
		long currentTime = 0;
		if (eventType == 4608
				|| eventType == 4609) {
			// The seek and the three reads happen under one lock, so data, length and type all
			// belong to the same frame.
			activeLock.lock();
			recorder.seekFrame(currentIndex); // seek到当前帧
			frameData = recorder.getFrameData(currentIndex);
			blen = recorder.getFrameLength(currentIndex);
			bIFrame = recorder.getFrameType(currentIndex) > 0;
			activeLock.unlock();

			// frameTimes holds milliseconds, matching the seconds * 1000 used in seekPlayback. The
			// multiplication by 1000 gives microseconds for the decoder.
			currentTime = frameTimes.get(currentIndex);
			currentTime *= 1000;

			++currentIndex;
		} else if (eventType == 4610
				|| eventType == 4616
				|| eventType == 4611
				|| eventType == 4617
				|| eventType == 4613) {
			// 按方向查找下一个关键帧
			while (true) {
				if (bIFrame) {
					break;
				}
				if (currentIndex >= 0 && currentIndex < frameCount) {
					activeLock.lock();
					recorder.seekFrame(currentIndex); // seek到当前帧
					frameData = recorder.getFrameData(currentIndex);
					bIFrame = recorder.getFrameType(currentIndex) > 0;
					blen = recorder.getFrameLength(currentIndex);
					activeLock.unlock();

					if (bIFrame) {
						currentTime = frameTimes.get(currentIndex);
						currentTime *= 1000;

						// Once the seek lands on a key frame, the temporary 4613 state is replaced
						// by the window's play state, or by 5120 when there is no window.
						if (eventType == 4613) {
							eventType = 5120;
							if (playbackManager != null) {
								PlayerWindow playerWindow = playbackManager
										.getSelectedWindow();
								if (playerWindow != null) {
									eventType = playerWindow.getPlayState();
								}
							}
						}
					}
				} else {
					uiHandler
							.sendEmptyMessage(4874);
					return true;
				}

				if (eventType == 4610
						|| eventType == 4616
						|| eventType == 4613) {
					++currentIndex;
				} else if (eventType == 4611
						|| eventType == 4617) {
					--currentIndex;
				}
			}
		}
		if (blen == 0)
			return false;

		if (!dateSelected) {
			if (currentIndex < frameTimes.size() && currentIndex >= 0) {
				Message msg = uiHandler.obtainMessage();
				// Converts microseconds to milliseconds, subtracts the selected day, and converts
				// to seconds. For example, a frame 3 600 000 ms after the day start gives arg1 =
				// 3600.
				msg.arg1 = (int) ((currentTime / 1000 - currentDate.getTime()) / 1000);
				msg.arg2 = currentIndex;
				msg.what = 4872;
				uiHandler.sendMessage(msg);
			}
		}
		playbackManager
				.addFrame(recordIndex, frameData, blen, currentTime,
						bIFrame, rangeStart, rangeEnd, currentTime,
						null, 0, 0, codecType);
		return true;
	}

	private void showStoppedState() {
		if (playbackManager != null) {
			playbackManager.stopPlayback();
		}
		if (!playbackOnly) {
			release();

			// audioPaused is set to true here. seekPlayback uses that flag to rebind and restart
			// the decoder instead of only changing state.
			audioPaused = true;
			audioThreadRunning = false;
			PlayerWindow playerWindow = null;
			if (playbackManager != null) {
				playerWindow = playbackManager.getSelectedWindow();
			}
			if (playerWindow != null) {
				playerWindow.stop();
				eventType = 4614;
				playerWindow.setPlayState(eventType);
			}
			if (playButton != null) {
				if (captureButtonPanel != null) {
					captureButtonPanel.setButtonImage(1,
							R.drawable.capture_disable);
				}
				if (fullScreen) {
					playButton.setBackgroundResource(R.drawable.playback_play);
					if (captureButton != null) {
						captureButton.setEnabled(false);
						captureButton
								.setBackgroundResource(R.drawable.capture_disable);
					}
					if (actionButton != null) {
						actionButton.setEnabled(false);
						actionButton.setBackgroundResource(R.drawable.audio_disable);
					}
				} else {
					playButton
							.setBackgroundResource(R.drawable.playback_play_lan);
					if (captureButtonPanel != null) {
						captureButtonPanel.setButtonImage(1,
								R.drawable.capture_disable);
					}
				}

				rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
				forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
			}
		}
	}

	private void seekPlayback(long iSelectedTime) {
		if (playbackManager == null) {
			return;
		}
		PlayerWindow playerWindow = playbackManager.getSelectedWindow();
		if (playerWindow == null) {
			return;
		}
		if (!playbackOnly) {
			int seekType = 4610;
			if (frameTimes == null) {
				return;
			}
			long newPos = iSelectedTime * 1000;
			int nCount = frameTimes.size();
			// A target after the last frame shows a no-data toast and leaves the position
			// unchanged.
			if (newPos > frameTimes.get(nCount - 1)) {
				showToast(
						getContext(),
						getResources().getString(
								R.string.VideoView_Info_No_Data));
				return;
			}
			// pageCount becomes the first frame at or after the target. If none is found it keeps
			// its old value.
			for (int i = 0; i < nCount; i++) {
				if (frameTimes.get(i) >= newPos) {
					pageCount = i;
					break;
				}
			}
			nCount = audioChannels.size();
			for (int i = 0; i < nCount; i++) {
				if (audioChannels.get(i) >= newPos) {
					audioFrameIndex = i;
					break;
				}
			}
			updateControlStates();
			frameInterval = elapsedTime;
			// Setting 4613 makes playNextFrame jump to pageCount and then scan forward for a key
			// frame.
			eventType = 4613;
			pendingState = 4618;
			isWorkPending = true;
			if (audioPaused) {
				audioPaused = false;
				ChannelInfo2 fInfo = new ChannelInfo2();
				fInfo.channelName = channelTitle;
				playerWindow.setChannelInfo(fInfo);
				playerWindow.setStopped(false);
				playbackManager.bindWindow("", null,
						recordIndex, playerWindow, "");
				audioEnabled = true;
				playerWindow.setPlaying(true);
				playerWindow.prepare();
				playbackManager.startDecoder(recordIndex,
						rangeStart, rangeEnd, null, codecType, 0, 0);

				startPlaybackAt(pageCount);
				playerWindow.setPlayState(4608);
				return;
			}
			// Maps the window state to the state after the seek: 4609 becomes 4608, 4616 keeps
			// 4610, 4617 becomes 4611, and any other state is kept.
			int nState = playerWindow.getPlayState();
			if (nState == 4609) {
				seekType = 4608;
			} else if (nState != 4616) {
				seekType = nState == 4617 ? 4611 : nState;
			}
			audioEnabled = true;
			playerWindow.setPlaying(true);
			playerWindow.setPlayState(seekType);
			updatePlayerControls(playerWindow);
		} else {
			int size = playbackManager.getWindowCount();
			for (int i = 0; i < size; i++) {
				PlayerWindow playerWindow2 = null;
				// In single mode, or with one window, every pass acts on the selected window.
				if (playbackManager.isSingleMode()
						|| size == 1) {
					playerWindow2 = playbackManager.getSelectedWindow();
				} else {
					playerWindow2 = playbackManager.getWindow(i);
				}
				if (playerWindow2 == null) {
					continue;
				}
				// Unless all windows are synchronised, only selected windows are moved.
				if (!AppConfig.syncPlayback) {
					if (!playerWindow2.getSelectState()) {
						continue;
					}
				}
				ServerClient net = playerWindow2.getServerClient();
				if (net == null)
					continue;
				int nChannel = playerWindow2.getPlayerIndex();
				if (nChannel == -1) {
					continue;
				}
				boolean bRecordState = playerWindow2.getRecordState();
				// An active recording is stopped before the stream is restarted. A selected window
				// uses toggleRecord so the controls follow.
				if (bRecordState) {
					if (playerWindow2.getSelectState()) {
						toggleRecord();
					} else {
						playerWindow2.stopRecord();
					}
				}
				eventType = playerWindow2.getPlayState();
				int iStartTime = playerWindow2.getStartTime();
				if (!audioPaused
						&& eventType != 4615) {
					sendStreamCommand(net, nChannel,
							playerWindow2.getAudioState(), iStartTime,
							iStartTime + 86399,
							false, playerWindow2.getStreamId(),
							playerWindow2.getPreCodeStream(),
							playerWindow2.getEventType());
				} else {
					if (playerWindow2.getSelectState()) {
						updateControlStates();
					}
					playerWindow2.setPlaying(true);
					audioEnabled = true;
					eventType = 4608;
					playerWindow2
							.setPlayState(4608);
				}
				playerWindow2.clearBuffer();
				// The target must lie inside the already loaded duration, and that duration must
				// be non-zero. Otherwise the window is marked 4615 with the target stamp and
				// suspended.
				if ((iSelectedTime - iStartTime) <= playerWindow2
						.getLoadedDuration()
						&& (playerWindow2.getLoadedDuration() != 0)) {
					if (eventType != 4610
							&& eventType != 4616
							&& eventType != 4611
							&& eventType != 4617) {
						playerWindow2.setSearchStep(30);
					} else {
						playerWindow2.clearBuffer();
						playerWindow2.setSearchStep(5);
					}
					if (eventType == 4610
							|| eventType == 4616) {
						sendStreamCommand(net, nChannel,
								playerWindow2.getAudioState(),
								(int) iSelectedTime, iStartTime + 86399,
								true, playerWindow2.getStreamId(),
								playerWindow2.getPreCodeStream(),
								playerWindow2.getEventType());
						// A short pause lets the restarted stream be sent before the direction
						// seek. The arguments are positional: 9 and the stream id fill iStartTime
						// and iEndTime.
						SystemClock.sleep(10);
						sendSeekCommand(net, nChannel, true, 9,
								playerWindow2.getStreamId(), (int) iSelectedTime,
								iStartTime + 86399);
						playerWindow2.setPlayState(4610);
					} else if (eventType == 4611
							|| eventType == 4617) {
						if (net.getServerType() == 10) {
							sendStreamCommand(net, nChannel,
									playerWindow2.getAudioState(),
									(int) iSelectedTime, iStartTime + 86399,
									true, playerWindow2.getStreamId(),
									playerWindow2.getPreCodeStream(),
									playerWindow2.getEventType());
						} else {
							sendStreamCommand(net, nChannel,
									playerWindow2.getAudioState(),
									(int) iSelectedTime, iStartTime + 86399,
									true, playerWindow2.getStreamId(),
									playerWindow2.getPreCodeStream(),
									playerWindow2.getEventType());
						}
						SystemClock.sleep(10);
						sendSeekCommand(net, nChannel, false, 9,
								playerWindow2.getStreamId(), (int) iSelectedTime,
								iStartTime + 86399);
						playerWindow2.setPlayState(4611);
					} else {
						sendStreamCommand(net, nChannel,
								playerWindow2.getAudioState(),
								(int) iSelectedTime, iStartTime + 86399,
								true, playerWindow2.getStreamId(),
								playerWindow2.getPreCodeStream(),
								playerWindow2.getEventType());
						playerWindow2.setPlayState(4608);
					}

					playerWindow2.refresh();

					playerWindow2.setPlaying(true);

					if (playerWindow2.getSelectState()) {
						updatePlayerControls(playerWindow2);
					}
					continue;
				}
				playerWindow2.setPlayState(4615);
				// Seconds are converted to microseconds in long arithmetic.
				playerWindow2.setStreamStamp(1000000L * iSelectedTime);
				if (playerWindow2.getSelectState()) {
					updatePlayerControls(playerWindow2);
				}
				playerWindow2.setPlaying(false);
				playerWindow2.suspend();
			}
		}
	}

	// 操作播放列表方法

	/**
	 * Whether another record search of the device's channel (1-based) is still waiting for its
	 * answer: then the answer in hand is an older one, and its playback is skipped.
	 */
	private boolean shouldSkipChannel(String address, int channel) {
		stateLock.lock();
		try {
			for (ChannelEntry entry : channelInfos) {
				if (entry.index == channel && entry.name.equals(address)) {
					return true;
				}
			}
			return false;
		} finally {
			stateLock.unlock();
		}
	}

	private boolean removeChannelEntry(String ip, int macIndex) {
		if (channelInfos == null) {
			return false;
		}
		boolean b = false;
		stateLock.lock();
		for (int i = 0; i < channelInfos.size(); i++) {
			ChannelEntry ai = channelInfos.get(i);
			// Only the first entry matching both name and index is removed.
			if (ai.index == macIndex && ai.name.equals(ip)) {
				channelInfos.remove(i);
				b = true;
				break;
			}
		}
		stateLock.unlock();
		return b;
	}

	private int removeChannelIndex(String ip) {
		if (channelInfos == null) {
			return -1;
		}
		stateLock.lock();
		int index = -1;
		for (int i = 0; i < channelInfos.size(); i++) {
			ChannelEntry ai = channelInfos.get(i);
			// Returns the index of the first entry with this name and removes it. Returns -1 when
			// no entry matches or the list is null.
			if (ai.name.equals(ip)) {
				index = ai.index;
				channelInfos.remove(i);
				break;
			}
		}
		stateLock.unlock();
		return index;
	}

	private boolean removeActiveItem(String sn, int channel) {
		if (activeItems == null) {
			return false;
		}
		frameLock.lock();
		int nCount = activeItems.size();
		ChannelEntry item = null;
		boolean b = false;
		for (int i = 0; i < nCount; i++) {
			item = activeItems.get(i);
			if (item != null && item.name.equals(sn)
					&& item.index == channel) {
				// Removal is followed by break, so the loop never reads past the shortened list.
				activeItems.remove(item);
				b = true;
				break;
			}
		}
		frameLock.unlock();
		return b;
	}

	/**
	 * 准备播放
	 */
	@Override
	public void preparePlayback(final PlayerWindow playerWindow,
			final ServerClient net, final int nChannel, boolean bIntercom) {
		if (playerWindow == null || net == null)
			return;
		playerWindow.setPlaying(true);
		eventType = 4608;
		audioEnabled = true;
		playerWindow.setPlaying(true);
		// In synchronised mode a new window starts at the shared play position and takes the
		// selected window's state.
		if (AppConfig.syncPlayback) {
			playerWindow
					.setStreamStamp(playbackManager.getPlayPosition(true, false));
			PlayerWindow curWnd = playbackManager.getSelectedWindow();
			if (curWnd != null) {
				eventType = curWnd.getPlayState();
			}
		}

		playerWindow.setPlayState(eventType);
		int iStartTime = playerWindow.getStartTime();
		int nStreamId = AppConfig.nextStreamId();
		int nEventType = playerWindow.getEventType();
		// These values are captured before prepareChannelPlayback and written back after it, so
		// they survive whatever that call sets.
		long nCurrentSteamStamp = playerWindow.getStreamStamp();
		playerWindow.setStreamId(nStreamId);
		prepareChannelPlayback(playerWindow, net, nChannel);
		playerWindow.setStartTime(iStartTime);
		playerWindow.setMoveDirectionType(5123);
		playerWindow
				.setPreCodeStream(playerWindow.getPreCodeStream());
		playerWindow.setEventType(nEventType);
		playerWindow.setStreamStamp(nCurrentSteamStamp);
		// The server type goes in as nEventType and the new stream id as sreachType. The search
		// covers one day from the window start.
		requestSearch(net, net.getServerType(), nChannel, playerWindow.getStartTime(),
				playerWindow.getStartTime() + 86399,
				nStreamId, playerWindow.getEventType());
		playerWindow.refresh();
		if (playerWindow.getSelectState()) {
			refreshWeekDates(net, nChannel);
		}
	}



	private BaseView bottomLayout1;
	private OptionPanel optionPanel;
	private BaseView sidePanel;
	private BaseView toolPanel;
	private int screenWidth;
	private int screenHeight;
	private int panelWidth;
	private int panelHeight;
	private int touchX;
	private int touchY;
	private boolean seeking;
	private ConstraintLayout rootLayout;
	private int progressOffset;
	@Override
	public void onPlayerStopped(PlayerWindow player, ServerClient server, int channel)
	{
		if(player == null || server == null) return;
		// The position is passed in seconds (microseconds divided by 1,000,000). The end is the
		// start plus 86,399, one second short of a full day.
		sendStreamCommand(server, channel, player.getAudioState(), (int) (player.getCurrentTime() / 1000000L),
				player.getStartTime() + 86399, false, player.getCodeType(), player.getPreCodeStream(), player.getEventType());
		resetThumbnail();
		player.setPlayState(4608);
		this.audioEnabled = true;
		player.setMuted(true);
		player.setRecordList(new ArrayList<>());

		if (player.getSelectState())
		{
			if (this.captureButtonPanel != null)
				this.captureButtonPanel.setButtonState(2, false);
			if (this.operationView != null)
				this.operationView.setAudioState(0);
			if(this.progressBar != null)
			{
				this.progressBar.setPlaybackTime(new ArrayList<>());
			}
			if (this.calendarPopup != null)
			{
				// Both calendars get the same placeholder list. progressDialog is used whenever
				// calendarPopup is non-null.
				String[] pMonth={"0-0-0"};
				this.calendarPopup.setRecordDates(pMonth);
				this.progressDialog.setRecordDates(pMonth);
			}
			player.setCurrentTime(0x00l);
		}

		if(player.getRecordState())
		{
			player.stopRecord();
		}
		if(player.getAudioState())
		{
			player.setAudioState(false);
		}

		if(this.playbackManager != null)
		{
			this.playbackManager.stopPlayer(player);
			boolean lastMulti = AppConfig.syncPlayback;
			AppConfig.syncPlayback = this.playbackManager.isSyncPlayback();

			// Only a change from non-sync to sync starts the other channels, and lastWindowIndex
			// is reset before they start.
			if(lastMulti == false && AppConfig.syncPlayback)
			{
				this.lastWindowIndex = -1;
				playUnselectedChannels();
			}
		}
		if(popupPanel != null)
		{
			popupPanel.setShowing(false);
			popupPanel.dismiss();
		}
	}

	@Override
	public boolean onChannelSwitch(PlayerWindow anchor, int state, boolean isNext) {
		if(anchor == null)
			return false;
		// Only state 1 switches channels; any other state returns true without changes.
		if(state == 1)
		{
			int channelIndex = anchor.getPlayerIndex();
			if(channelIndex == -1) return false;
			ChannelInfo2 channelInfo = AppConfig.channelStore.findChannel(anchor.getServerAddress(), true);
			if(channelInfo == null) return false;
			int channelCount = channelInfo.channelCount;
			if(isNext)
			{
				// Channel numbers are 1-based and wrap. With 4 channels, next from 4 gives 1 and
				// previous from 1 gives 4.
				channelIndex = (channelIndex == channelCount) ? 1 : channelIndex + 1;
			}else
			{
				channelIndex = (channelIndex == 1) ? channelCount : channelIndex - 1;
			}
			playServerChannel(anchor.getServerAddress(), channelIndex, -1, true);
			
			if (this.channelSelector != null)
				this.channelSelector.updateSelection(true, getSelectChannelIndex()); //上一个或调一个通道       
			if(popupPanel != null)
			{
				popupPanel.setShowing(false);
				popupPanel.dismiss();
			}
			
			if (!fullScreen && this.operationView != null && this.operationView.getVisibility() == View.VISIBLE) 
				showControls();
		} 
		return true;
	}
	/**
	 * The player is created once and then reused. The second raw resource is used when the first
	 * cannot be created.
	 */
	private void playCaptureSound()
	{

		if (this.capturePlayer == null) 
		{
			this.capturePlayer = MediaPlayer.create(getContext(), R.raw.captureaudio);
			if (this.capturePlayer == null)
				this.capturePlayer = MediaPlayer.create(getContext(), R.raw.captureaudio1);

			if (capturePlayer != null) this.capturePlayer.start();
		} 
		else 
		{
			try
			{
				if (capturePlayer != null) capturePlayer.start();
			}
			catch (IllegalStateException e)
			{
				// A reused player that throws is released and rebuilt once with the same fallback.
				// If both creations fail, no sound plays.
				e.printStackTrace();
				this.capturePlayer.release();
				this.capturePlayer = null;
				this.capturePlayer = MediaPlayer.create(getContext(), R.raw.captureaudio);
				if (this.capturePlayer == null)
					this.capturePlayer = MediaPlayer.create(getContext(), R.raw.captureaudio1);

				if (capturePlayer != null) this.capturePlayer.start();
			}
		}
	}

	@Override
	public void onFileOperationDone(String path, String filio) {
		// Only an empty path leaves the pending flag unchanged; a null path also marks the capture
		// sound as pending.
		if (path == null || !path.equals("")) this.audioPending = true;
		// pageIndex counts outstanding file operations. The sound and the refresh message go out
		// only when the count reaches zero.
		--this.pageIndex;
		if (this.pageIndex == 0 && this.audioPending)
		{
			playCaptureSound();
			this.audioPending = false;
		}
		if (this.pageIndex == 0)
		{
			Message msg = uiHandler.obtainMessage();
			msg.what = 0x1304;
			// Path and name are joined with "/&&/" only when both are non-empty; otherwise the
			// message carries no object.
			if(path != null && !path.equals("") && !filio.equals(""))
				msg.obj = path + "/&&/" + filio;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPlayerInfoChanged(PlayerWindow player)
	{
		if(player == null)
		{
			return;
		}
		if (!fullScreen)
		{
			// An open brightness or calendar popup skips the whole update, not just the control
			// toggling.
			if (this.brightnessPanel != null && this.brightnessPanel.isShowing())
				return;

			if (this.calendarPopup != null && this.calendarPopup.isShowing())
				return;
			int playerCount = this.playbackManager != null ? this.playbackManager.getPlayerCount(): 1;

			// Controls reappear only when the top bar and both bottom panels are all invisible.
			// Otherwise, a single player hides them and cancels auto-hide, while several players
			// keep them shown.
			if (this.topBar != null && this.topBar.getVisibility() == View.INVISIBLE)
			{
				if (this.bottomLayout2 != null && this.bottomLayout2.getVisibility() == View.INVISIBLE
						&& this.bottomPanelHelper != null && this.bottomPanelHelper.getVisibility() == View.INVISIBLE)
					showControls();
			}
			else if (playerCount == 1)
			{
				hideControls();
				cancelAutoHide();
			} 
			else 
			{
				showControls();
			}
		} 
		else
		{
			showPanel();
		}

		// Before the panel is ready, only control visibility changes.
		if(!this.playbackOnly) return;

		uiHandler.sendEmptyMessage(0x1304);

		String serverName = player.getServerName();
		if(serverName != null && !serverName.equals("") && this.channelSelector != null)
		{
			this.channelSelector.setCurrentChannel(serverName, player.getPlayerIndex());
		}
		this.audioEnabled = player.isAudioSupported();

		updatePlayerControls(player);
		int starttime = player.getStartTime();
		if (starttime == 0)
		{
		    int inttime = (int) (this.calendarPopup.getSelectedDate().getTime() / 1000L);
			starttime = inttime;
			player.setStartTime(inttime);
		}
		// The seconds value is widened to long by 1000L before multiplying, so it cannot overflow
		// int. Its milliseconds are already zero, so clearing hours, minutes and seconds lands
		// exactly on local midnight.
		Date date = new Date(starttime * 1000L);

		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);

		if (this.progressBar != null)
		{
			this.progressBar.setEventType(player.getEventType());
			this.progressBar.setPlaybackTime(player.getRecordList());
			int stopTime = (int) (player.getCurrentTime() / 1000000L);
			if (stopTime == 0)
			{
				stopTime = starttime + 12 * 60 * 60;
			}
			if(player.getRecordList().size()==0)
				stopTime = starttime + 12 * 60 * 60;
			this.progressBar.setCurrentDate(date);
			this.progressBar.setStartDate(date);
			// This is the offset in seconds from local midnight. With no position, the stop time
			// falls 43,200 seconds (12 hours) after the start time, so a start at midnight puts
			// the bar at 43,200.
			int maxOffset = (int) (stopTime - this.progressBar.getStartDate().getTime() / 1000L); // 时间位置与进度条位置的映射关系
			this.progressBar.setProgress(maxOffset);
		}

		if(player.getStartTime() != 0 )
		{
			this.calendarPopup.setSelectedDate(date);
			this.progressDialog.setSelectedDate(date);
			refreshWeekDates(player.getServerClient(), player.getPlayerIndex());
		}

		String strText = "";
		if (this.timeText != null)
		{
			if (this.progressBar != null) 
				strText = this.progressBar.formatTime(this.progressBar.getProgress());
			// When not full screen, the formatted time must contain a space, or indexOf returns -1
			// and substring throws.
			if (this.fullScreen || !this.playbackOnly) 
				this.timeText.setText(strText);
			else
				this.timeText.setText(strText.substring(0, strText.indexOf(" "))
						+ PlaybackPanel.blankText + strText.substring(strText.indexOf(" ") + 1));
		}
	}

	@Override
	public void onPlayerStateChanged(PlayerWindow player)
	{
		if(player == null)
		{
			return;
		}
		if (this.captureButtonPanel != null)
			this.captureButtonPanel.setButtonState(2, player.getRecordState());
		if(player.getAudioState())
		{
			if (this.operationView != null)
				this.operationView.setAudioState(1);
			actionButton.setBackgroundResource(R.drawable.audio_themecolor);
		}
		else
		{
			if (this.fullScreen)
				actionButton.setBackgroundResource(R.drawable.audiowhite);
			else
				actionButton.setBackgroundResource(R.drawable.audiogray);
			if (this.operationView != null)
				this.operationView.setAudioState(0);
			// An empty, non-null audio channel list replaces the gray or white icon with the
			// disabled one.
			if (this.audioChannels != null && this.audioChannels.size() <= 0)
				actionButton.setBackgroundResource(R.drawable.audio_disable);
		}
		updatePlayerControls(player);
		int starttime = player.getStartTime();
		// An unbound player (index -1) always takes its start time from the calendar's selected
		// date.
		if(player.getPlayerIndex() == -1)
			starttime = 0;
		if(starttime == 0)
		{
			starttime = (int)(this.calendarPopup.getSelectedDate().getTime() / 1000L);
			player.setStartTime(starttime);
		}

		Date date = new Date(starttime * 1000L);
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		int stopTime;
		if (this.progressBar != null)
		{
			this.progressBar.setPlaybackTime(player.getRecordList());
			stopTime = (int) (player.getCurrentTime() / 1000000L);
			if (stopTime == 0)
				stopTime = player.getStartTime() + 12 * 60 * 60; 
			this.progressBar.setCurrentDate(date);
			this.progressBar.setStartDate(date);
			
			int maxOffset = (int) (stopTime - this.progressBar.getStartDate().getTime() / 1000L); // 时间位置与进度条位置的映射关系
			this.progressBar.setProgress(maxOffset);
		}

		if(player.getStartTime() != 0)
		{
			this.calendarPopup.setSelectedDate(date);
			this.progressDialog.setSelectedDate(date);
			refreshWeekDates(player.getServerClient(), player.getPlayerIndex());
		}

		String strText = "";
		if (this.timeText != null)
		{
			if (this.progressBar != null) 
				strText = this.progressBar.formatTime(this.progressBar.getProgress());
			if (this.fullScreen || !this.playbackOnly) 
				this.timeText.setText(strText);
			else 
				this.timeText.setText(strText.substring(0, strText.indexOf(" "))	+ PlaybackPanel.blankText + strText.substring(strText.indexOf(" ") + 1));
		}
	}

	@Override
	public void onPlaybackTime(PlayerWindow player, int playerIndex, long time)
	{
		if(time == 0)
		{
			return;
		}
		// Before the panel is ready, only the flag is set and the time itself is discarded.
		if(!this.playbackOnly)
		{
			this.dateSelected = true;
			return;
		}		
		if (this.progressBar == null) return;
		if (player == null) return;
		if(player.getSelectState() == false) return;
		if (player.getPlayerIndex() != playerIndex) return;
		if (player.getPlayState() == 4614) return;
		// These two negative values are signals rather than times. They are checked before the
		// seeking flag, so they reach the handler even during a seek.
		if (time == -256)
		{
			uiHandler.sendEmptyMessage(0x1319);
			return;
		} 
		else if (time == -257)
		{
			uiHandler.sendEmptyMessage(0x131A);
			return;
		}
		if (this.seeking) return;

		// Current time arrives in microseconds and the bar's start date in milliseconds, so both
		// are reduced to seconds. For example, 1,000,036,000,000,000 µs against a start of
		// 1,000,000,000,000 ms gives an offset of 36,000 seconds.
		int timeOffset = (int) (time / 1000000L - this.progressBar.getStartDate().getTime() / 1000L);
		
		// While moves of type 5121 or 5122 are pending, reported times are dropped and the
		// direction is left as it is. Only when none are pending is it reset to 5120.
		if (player.getMoveDirectionType() == 5122 && player.getPendingMoveCount() > 0)
		{
			return;
		}
		
		if (player.getMoveDirectionType() == 5121 && player.getPendingMoveCount() > 0)
		{
			return;
		}

		player.setMoveDirectionType(5120);
		Date curDate = new Date(time/1000L);
		Date selDate = this.calendarPopup.getSelectedDate();
		if(selDate == null) return;

		// a date change while playing an ONVIF-type server asks for a reload of the records
		String sDate = AppConfig.getDateFormat("yyyy-MM-dd").format(curDate);
		if (this.playbackOnly &&  !sDate.equals(AppConfig.getDateFormat("yyyy-MM-dd").format(selDate)))
		{
			if((player.getPlayState() == 4611) && (player.getServerClient().getServerType() == 6
					|| player.getServerClient().getServerType() == 9))
			{
				sendRecordMessage(player);
			}
		}
		
		this.progressOffset = timeOffset;

		Message msg = uiHandler.obtainMessage();
		msg.arg1 = timeOffset;
		msg.what = 0x1308;
		uiHandler.sendMessage(msg);
	}

	private void sendRecordMessage(PlayerWindow player)
	{
		Message msg = uiHandler.obtainMessage();
		msg.obj = player;
		msg.what = 0x1315;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void playServerChannel(String serverAddr, int channelNo, int playIndex, boolean seek)
	{
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			this.hidePanel(false);
		if(this.playbackManager == null) return;
		uiHandler.sendEmptyMessage(0x1304);
		int playerCount = this.playbackManager.getPlayerCount();
		ChannelInfo2 channelInfo = AppConfig.channelStore.findChannel(serverAddr, true);
		if(channelInfo == null) return;
		int channelType = channelInfo.serverType;
		// Server types 6, 9 and 10 skip the playback-support check.
		if(channelType != 6 && channelType != 9 && channelType != 10 && channelInfo.server != null)
		{
			if (channelInfo.server.supportsPlayback() == false)
			{
				showToast(getContext(), getResources().getString(R.string.Playback_Not_Support_Playback));
				return;
			}
		}

		this.playbackManager.prepareSwitch();

		PlayerWindow player;
		if(playIndex == -1)
		{
			player = this.playbackManager.getSelectedPlayer();
		}
		else
			player = this.playbackManager.getPlayer(playIndex);

		if(player == null) return;

		// 检查相同通道是否已经打开
		PlayerWindow sameChannel = this.playbackManager.findPlayer(channelNo, serverAddr, true);
		if (sameChannel != null)
		{
			showToast(getContext(), getResources().getString(R.string.Serverlist_Same_Channel));
			return;
		}
		if(popupPanel != null)
		{
			popupPanel.setShowing(false);
			popupPanel.dismiss();
		}
		if(this.playbackManager.isMaximized())
		{
			this.playbackManager.setMaximized(false);
		}
		if(AppConfig.syncPlayback)
		{
			// A bound player keeps its own state and is toggled through onPlayPauseClick when in
			// state 4616, 4617 or 4609. An unbound player copies the first other bound, unselected
			// player, or gets 4608 if there is none.
			if (player.getPlayerIndex() != -1 && player.getPlayState() != 4615)
			{
				int mPlayState = player.getPlayState();
				if ((mPlayState == 4616) || (mPlayState == 4617)
						|| (mPlayState == 4609))
					onPlayPauseClick();
			} 
			else if (playerCount != 1)
			{
				// take the play state of the first other bound channel
				int playState = 4608;
				for (int i = 0; i < playerCount; i++)
				{
					PlayerWindow mPlayer = this.playbackManager.getPlayer(i);
					if (mPlayer != null && mPlayer.getSelectState() == false
							&& mPlayer.getPlayerIndex() != -1
							&& mPlayer.getPlayState() != 4615)
					{
						playState = mPlayer.getPlayState();
						break;
					}
				}
				player.setPlayState(playState);
			}
			else
				player.setPlayState(4608);
		}
		
		int startTime = 0;
		// The previous position, or the start time when none was reached, is kept so a
		// single-player layout can seek back to it after the restart.
		if (player.getPlayerIndex() != -1 && player.getRecordList().size() > 0)
		{
			int lastTime = (int) (player.getCurrentTime() / 1000000L);
			if (lastTime == 0) 
				startTime = player.getStartTime();
			else 
				startTime = lastTime;
			
			this.sendStreamCommand(player.getServerClient(), player.getPlayerIndex(), player.getAudioState(), player.getStartTime(),
					player.getStartTime() + 86399, false, player.getCodeType(), player.getPreCodeStream(), player.getEventType());

			if (player.getRecordState())
			{
				player.stopRecord();
			}
			if (player.getAudioState())
			{
				player.setAudioState(false);
			}

			if(player.getSelectState())
			{
				if (this.operationView != null)
					this.operationView.setAudioState(0);
				// 抓拍与录像
				if (this.captureButtonPanel != null)
					this.captureButtonPanel.setButtonState(2, false);
				if(this.progressBar != null)
				{
					this.progressBar.setPlaybackTime(new ArrayList<>());
				}
			}
		}
		int lastEvent = player.getEventType();
		player.getPlayState();
		this.playbackManager.stopSync();
		this.playbackManager.stopPlayer(player);
		player.setCurrentTime(0x00l);
		resetThumbnail();
		this.lastWindowIndex = -1;
		if(player.getSelectState())
			updateControlStates();
		player.setMuted(true);
		this.audioEnabled = true;

		player.setMuted(true);
		ServerClient server = channelInfo.server;
		if (server == null) return;
		int codeType = AppConfig.getCodeType();
		prepareChannelPlayback(player, server, channelNo);
		boolean isRTSP = true;
		// The flag can be true only for a single player with streamMode 1 and playMode2 1. A type
		// 10 server forces it on when the channel is not supported.
		if (playerCount == 1 && AppConfig.streamMode == 1)
		{
			if (this.playMode2 == 1)
				isRTSP = true;
			else
				isRTSP = false;
		} 
		else
			isRTSP = false;

		if (!isRTSP && (channelType == 10 && !server.isChannelSupported(channelNo)))
		{
			isRTSP = true;
		}
		
		boolean wasSync = AppConfig.syncPlayback;
		AppConfig.syncPlayback = this.playbackManager.isSyncPlayback();
		// On a change into sync mode, the new player starts at the manager's maximum start time,
		// both calendars follow it, and the unselected channels are started.
		if(wasSync ==false && AppConfig.syncPlayback)
		{
			int time = this.playbackManager.getMaxStartTime();
			player.setStartTime(time);
			this.calendarPopup.setSelectedDate(new Date(time * 1000l));
			this.progressDialog.setSelectedDate(new Date(time * 1000l));
			playUnselectedChannels();
		}			
		else if(!AppConfig.syncPlayback)
			player.setPlayState(4608);
		if(playerCount == 1)
		{
			player.setPlayState(4608);
			if(seek)
				player.setCurrentTime(startTime * 1000000L);
		}
		else if(playerCount == 4 && wasSync && AppConfig.syncPlayback)
		{
			// In a four-player layout that stays in sync, the previous event type is carried over
			// to the new channel.
			player.setEventType(lastEvent);

			if(this.progressBar != null)
				this.progressBar.setEventType(lastEvent);
		}
		player.setCodeType(codeType);
		player.setPreCodeStream(isRTSP);
		this.requestSearch(server, channelType, channelNo, player.getStartTime(), player.getStartTime()+86399, codeType, player.getEventType());
		player.startPlay();
		if(player.getSelectState())
			this.refreshWeekDates(server,channelNo);
	}

	@Override
	public void playChannelList(ArrayList<ChannelInfo2> channels, int type)
	{
		if(this.playbackManager == null) return;
		if(channels == null) return;

		// Only a lone channel gets a toast for an unsupported server; in a longer list, such
		// channels are skipped without notice.
		if(channels.size() == 1)
		{
			ChannelInfo2 tempInfo = AppConfig.channelStore.findChannel(channels.get(0).serverAddress, true);
			if(tempInfo == null)
			{
				showToast(getContext(),getResources().getString(R.string.Playback_Not_Support_Playback));
				return;
			}
			int channelType = tempInfo.serverType;
			if ((channelType != 6) && (channelType != 9) && (channelType != 10) && tempInfo.server!=null)
			    if (tempInfo.server.supportsPlayback() == false) {
					showToast(getContext(), getResources().getString(R.string.Playback_Not_Support_Playback));
					return;
				}
		}

		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			this.hidePanel(true);

		this.refreshPlayers();

		// One channel gets a one-window layout, and any other count gets four windows. An index
		// whose player is null is skipped in the loop.
		if (channels.size() == 1)
		{
			this.playbackManager.setLayout(1, false);
		} 
		else
		{
			this.playbackManager.setLayout(4, false);
		}
		
		this.lastWindowIndex = -1;

		for (int i = 0; i < channels.size(); i++)
		{
			PlayerWindow player = this.playbackManager.getPlayer(i);
			if (player == null) 
				continue;
			ChannelInfo2 channel = channels.get(i);
			if (channel == null) 
				continue;

			ChannelInfo2 tempInfo = AppConfig.channelStore.findChannel(channel.serverAddress, true);
			if(tempInfo == null)
			{
				continue;
			}
			int channelType = tempInfo.serverType;
			if ((channelType != 6)
					&& (channelType != 9)
					&& (channelType != 10))
			{
				// Among the types not exempted, only type 7 is checked for playback support.
				if(channelType == 7)
				{
					if(tempInfo.server == null) continue;
					if (tempInfo.server.supportsPlayback() == false) continue;
				}
			}			
			
			ServerClient server=tempInfo.server;
			if(server == null) continue;

			prepareChannelPlayback(player, server, channel.channelNo);
			int codeType = AppConfig.getCodeType();
			player.setCodeType(codeType);
			boolean isRTSP = true;
			if (channels.size() == 1)
			{
				if (this.playMode2 == 1
						&& AppConfig.streamMode == 1)
					isRTSP = true;
				else
					isRTSP = false;
			} 
			else
				isRTSP = false;

			if (!isRTSP && (server.getServerType() == 10 && !server.isChannelSupported(channel.channelNo))) {
				isRTSP = true;
			}
			player.setPreCodeStream(isRTSP);
			player.setMuted(true);
			player.setPlayState(4608);
			player.setCurrentTime(0x00l);
			// The previous play index is cleared when the previous server and index match the
			// current ones.
			if(player.getPreServerAddr().equals(player.getServerAddress()) && player.getPrePlayerIndex() == player.getPlayerIndex()) {
				player.setPrePlayIndex(-1);
			}

			this.requestSearch(server, server.getServerType(), channel.channelNo, player.getStartTime(), player.getStartTime()+86399,
					codeType, player.getEventType());
			player.startPlay();
		}

		// 通道选择控件
		if (this.channelSelector != null) 
			this.channelSelector.updateSelection(false, getSelectChannelIndex());

		this.updatePlayerControls(playbackManager.getSelectedPlayer());
		// Sync playback is switched on after every list start, whatever its earlier value.
		AppConfig.syncPlayback = true;
		if(popupPanel != null)
		{
			popupPanel.setShowing(false);
			popupPanel.dismiss();
		}
	}

	/** The slide-out animation of the page, loaded on the first back press that closes it. */
	private Animation rightOutAnim;
	/** The popup panel open over the page, if any; it closes when the played channels change. */
	private PopupPanel popupPanel;

	/**
	 * Shows the controls over the video (title bar, control bar, side buttons) when visible, and
	 * hides them otherwise.
	 */
	private void setOverlayVisible(boolean visible) {
		if (visible) {
			showControls();
		} else {
			hideControls();
		}
	}

	/**
	 * Shows the selected window's clarity on the clarity label in full screen, where
	 * refreshStatusViews leaves it: lit when the window's clarity can be switched.
	 */
	private void refreshClarityText() {
		if (clarityLabel == null || playbackManager == null) {
			return;
		}
		PlayerWindow window = playbackManager.getSelectedWindow();
		clarityLabel.setBackgroundResource((window != null && window.getClarity() == 1)
				? R.drawable.clarity_gray : R.drawable.clarity_disable);
	}

	/** Whether the page has its thumbnail strip over the time bar (and the preview loader of its drag), where the thumbnails show. */
	private boolean isThumbnailVisible() {
		return gridView != null && previewLoader != null;
	}

	/** Selects frame index of the local recording in the frame gallery and marks it there. */
	private void scrollToFrame(int index) {
		if (gallery != null) {
			gallery.setSelection(index);
		}
		if (galleryAdapter != null) {
			galleryAdapter.setSelectedIndex(index);
		}
	}

	/**
	 * Stops and clears the thumbnails of the single-channel playback (resetThumbnail) when a window
	 * stops, the layout changes or a search finds nothing.
	 */
	private void resetPlaybackState() {
		resetThumbnail();
	}



	
	
	/**
	 * Switches the grid to windowCount windows. Visible windows with a channel keep or restart
	 * playback, and windows past the new count are stopped, hidden and recycled. Nothing changes
	 * if no manager exists, apart from hiding the fisheye view and, in portrait, the panel.
	 */
	public void setWindowCount(int windowCount)
	{
		hideFisheyeView();
		
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			hidePanel(false);
		}
		
		if(playbackManager==null)
		{
			return;
		}
		
		
		// A single window maximizes the selected one instead of relayouting, so the other windows
		// stay allocated.
		if (windowCount == 1) {
			playbackManager.toggleMaximize(playbackManager.getSelectedWindow().getVideoWindowIndex());
		} else {
			resetPlaybackState();
			
			// Un-maximize first so the selected window is laid out in the new grid.
			if (playbackManager.isMaximized()) {
				playbackManager.toggleMaximize( playbackManager.getSelectedWindow()
						.getVideoWindowIndex());
			}
            
			PlayerWindow playerWindow = playbackManager.getSelectedWindow();

            int recordType= playerWindow.getTaskType();
            
            // map the current task to the one used when several windows play together
            if (recordType == 4609
					|| recordType == 4615) {
				recordType = 4608;
			} else if (recordType == 4616) {
				recordType = 4610;
			} else if (recordType == 4617) {
				recordType = 4611;
			}
			
			playerWindow.setAutoPlay(true);
			
			playerWindow.setTaskType(recordType);
			
			updatePlayerControls(playerWindow);
			
			ServerClient serverClient = playerWindow.getServerClient();
            
			int index = playerWindow.getPlayerIndex();
			
			if (serverClient != null) {
				int maxChannel = serverClient.getChannelCount();
				// Only as many windows are filled as the device has channels, e.g. windowCount 9
				// on a 4-channel device fills 4.
				int channelCount = windowCount < maxChannel ? windowCount : maxChannel;
				
				for (int i = 0; i < channelCount; ++i) {
					PlayerWindow pwItem = playbackManager
							.getWindow(i);

					// Unselected windows take the channels after the selected one and wrap to 1
					// past maxChannel, e.g. selected 3 of 4 gives 4, 1, 2.
					if (!pwItem.getSelectState()) {
						++index;
						if (index > maxChannel) {
							index = 1;
						}

						// Each refilled window gets a fresh request id, so replies to its earlier
						// requests can be told apart in onStatus.
						pwItem.setRequestId(AppConfig.nextRequestId());

						prepareChannelPlayback(pwItem, serverClient, index);

						pwItem.setPreCodeStream(true);
						
						pwItem.setTaskType(recordType);
						
						pwItem.setAutoPlay(true);
						
						pwItem.setEventType(playerWindow.getEventType());
					}
				}
			}
		}

		playbackManager.refreshLayout();		
		
		playbackManager.setLayout(windowCount, false);
		
		
		
		if(windowCount==1)
		{
			PlayerWindow playerWindow=playbackManager.getSelectedWindow();
			
			if(playerWindow!=null&&playerWindow.getServerClient()!=null)
			{
				
				if(	currentChannel==null)
				{
					currentChannel=new SingleChannelController(getContext());
				}
				
				currentChannel.setListener(this);
				
				currentChannel.setServerClient(playerWindow.getServerClient());
				
				currentChannel.setChannel(playerWindow.getPlayerIndex());
			}
			resetPlaybackState();
			
			applyTimeRange(0,0);
		}
		
		
		
			// Set before the loop, so the playbackSync check for unselected windows below always
			// aligns play time to startSecond.
			AppConfig.syncPlayback = true;

			
			
			if(pushCallback!=null)
			{
				pushCallback.updateState(false);
				
				pushCallback.refreshView();
			}
			
			

		int currentWindowCount=windowCount;
		
		// The window's pre-coded stream flag is wanted only for one window with playMode2 1 and
		// streamMode 1. Windows whose flag differs are restarted.
		boolean preCodeStream =currentWindowCount == 1&&playMode2==1&&AppConfig.streamMode==1; 
		
		// Walks all 16 slots, not just the new count, so that slots beyond it are released.
		for (int i = 0; i < 16; ++i) {
			PlayerWindow playerWindow = playbackManager
					.getWindow(i);

			if (playerWindow != null) {
				
				// Play time is kept in units of 1/1,000,000 s, e.g. 36,000,000,000 is 36000 s.
				// Zero means not started, so playback falls back to the start of the day.
				int startSecond = (int) (playerWindow.getPlayTime() / 1000000L);

				if (startSecond == 0) {
					startSecond = playerWindow.getDayStart();
				}
				
				if (playerWindow.getPlayerIndex() == -1) {
					playerWindow.setPlayTime(0L);
				} else if (i < currentWindowCount) {
					ServerClient serverClient = playerWindow
							.getServerClient();
					if (serverClient != null) {
						if ( playerWindow.getPreCodeStream()!=preCodeStream)
						{
							boolean refreshVideo=false;
							
							// A channel without clarity support is always refreshed. Otherwise the
							// refresh follows the wanted flag.
							if(!serverClient.supportsClarity(playerWindow.getPlayerIndex()))
							{
								refreshVideo=true;
							}else
							{
								refreshVideo=preCodeStream;
							}
							
							if (playerWindow.getSelectState()) {
								if (serverClient.getDeviceType() == 10&&playerWindow.getRecordRanges().size()>0) {
									// Issued twice with the same request id: first with the flag
									// false, as disconnectServer does before stopping, then with
									// true and audio off. The day range ends at dayStart + 86399,
									// the last second of a 24-hour day.
									sendStreamCommand(playerWindow.getServerClient(), playerWindow.getPlayerIndex(), playerWindow.getAudioState(), startSecond, playerWindow.getDayStart() + 86399, false, playerWindow.getRequestId(), refreshVideo,playerWindow.getEventType());
									
									playerWindow.resetProgress();
									
									playerWindow.setAudioState(false);
									
									sendStreamCommand(playerWindow.getServerClient(), playerWindow.getPlayerIndex(), false, startSecond, playerWindow.getDayStart() + 86399, true, playerWindow.getRequestId(), refreshVideo,playerWindow.getEventType());
									
									
									int recordType= playerWindow.getTaskType();
                                    
									if (recordType == 4610) {
										sendSeekCommand(serverClient, playerWindow.getPlayerIndex(), true,
												9, playerWindow.getRequestId(), startSecond, playerWindow.getDayStart());
	
									} else if (recordType == 4611) {
										sendSeekCommand(serverClient, playerWindow.getPlayerIndex(), false,
												9, playerWindow.getRequestId(), startSecond, playerWindow.getDayStart());
									}
								}
							} else {

								if(AppConfig.syncPlayback)
								{
									playerWindow.setPlayTime(startSecond * 1000000L);
								}

								playerWindow.resetProgress();

								playerWindow.setMoveDirectionType(5123);

								requestSearch(serverClient, serverClient.getDeviceType(),
										playerWindow.getPlayerIndex(), playerWindow.getDayStart(),
										playerWindow.getDayStart() + 86399,
										playerWindow.getRequestId(),playerWindow.getEventType());
							}							
							// Stored so the next layout change compares against what was actually
							// requested.
							playerWindow.setPreCodeStream(refreshVideo);
						}
						else if (playerWindow.getAudioState()) {
							ServerClient serverClientAudio = playerWindow.getServerClient();
							
							// Types 6 and 9 switch audio off by reissuing the request under a new
							// request id. Types 10 and 7 only get setAudio(false).
							if (serverClient.getDeviceType() == 6||serverClient.getDeviceType() == 9) {								
								sendStreamCommand(serverClient, playerWindow.getPlayerIndex(),
										false, startSecond, playerWindow.getDayStart()
												+ 86399,
										false, playerWindow.getRequestId(),
										playerWindow.getPreCodeStream(),playerWindow.getEventType());
								
								playerWindow.setRequestId(AppConfig.nextRequestId());
								
								sendStreamCommand(serverClientAudio, playerWindow.getPlayerIndex(),
										false, startSecond, playerWindow.getDayStart()
												+ 86399,
										true, playerWindow.getRequestId(),
										preCodeStream,playerWindow.getEventType());
							
							} else if (serverClient.getDeviceType() == 10|| serverClient.getDeviceType() == 7) {
								serverClientAudio.setAudio(playerWindow.getPlayerIndex(), false, 0, 0);
							}
							
							playerWindow.setAudioState(false);
						}

						// In a single window at high resolution, types 6 and 9 and channels
						// without clarity support leave render model 0 for the other model. The
						// switch is recorded on the window.
						if(currentWindowCount == 1&&playerWindow.getResolution()>=FrameListener.Defaults.defaultTimeout)
						{
							if((serverClient.getDeviceType() == 6||serverClient.getDeviceType() == 9)||!serverClient.supportsClarity(playerWindow.getPlayerIndex()))
							{
								if(playerWindow.getRenderModel() != 0)
								{	
									playerWindow.switchRenderModel();
									
									playerWindow.setRenderSwitched(true);
								}
							}
						}
						
						
						if (playerWindow.getRecordState()) {
							playerWindow.stopRecord();
						}

						if (playerWindow.getSelectState()) {
							if (operationView != null) {
								operationView.setAudioState(0);
							}

							if (captureButtonPanel != null) {
								captureButtonPanel.setButtonState(2, false);
							}
						}
						
						refreshRenderModeForServer(playerWindow.getServerAddress(), false);
						
					}
				} else {
					// Windows beyond the new count: the stream is stopped and recording, audio and
					// ranges are cleared before the window is hidden and recycled.
					ChannelInfo2 ci = new ChannelInfo2();
					ci.serverAddress = playerWindow.getServerAddress();
					ci.channel = playerWindow.getPlayerIndex();

					if (playerWindow.getServerClient() != null) {

						sendStreamCommand(playerWindow.getServerClient(), playerWindow.getPlayerIndex(),
								playerWindow.getAudioState(), startSecond, playerWindow.getDayStart()
										+ 86399,
								false, playerWindow.getRequestId(),
								playerWindow.getPreCodeStream(),playerWindow.getEventType());
						
						if (playerWindow.getRecordState()) {
							playerWindow.stopRecord();
						}

						if (playerWindow.getAudioState()) {
							playerWindow.setAudioState(false);
						}

						if (playerWindow.getSelectState()) {
							if (operationView != null) {
								operationView.setAudioState(0);
							}

							if (captureButtonPanel != null) {
								captureButtonPanel.setButtonState(2, false);
							}

						}
						playerWindow.setRecordRanges(new ArrayList<TimeRange>());
					}

					playerWindow.setPlayTime(0L);
					
					playerWindow.setPreCodeStream(false);
					
					playerWindow.setVisibility(View.INVISIBLE);
					
					playbackManager.recycleWindow(playerWindow);
				}
			}
		}



		PlayerWindow playerWindow = playbackManager.getSelectedWindow();
		
		
		
		if(playerWindow!=null)
		{
			
			// Default icon for the audio text when the device has no clarity support.
			int focusResId=R.drawable.clarity_disable;
			
			if(windowCount==1)
			{
				audioIcon.setVisibility(View.GONE);
				
				int recordRanderMode=playerWindow.getDecodeState();
				
				if(recordRanderMode==4096)
				{
					audioIcon.setVisibility(View.INVISIBLE);
					
					if(hardwareButton!=null)
					{
						hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					}
				}else if(recordRanderMode==4099)
				{
					if(centerStatusView!=null)
					{
						centerStatusView.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					}
					
					if(hardwareButton!=null)
					{
						hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					}
				}else
				{
					if(centerStatusView!=null)
					{
						centerStatusView.setBackgroundResource(playerWindow.isHardwareDecoding()?R.drawable.hardware_themecolor_with_shadow:R.drawable.hardware_white_with_shadow);
					}
					
					if(hardwareButton!=null)
					{
						hardwareButton.setBackgroundResource(playerWindow.isHardwareDecoding()==false?R.drawable.hardware_gray_with_shadow:R.drawable.hardware_themecolor_with_shadow);
					}
				}
				ServerClient serverClient = playerWindow
						.getServerClient();
				
				if (serverClient != null) {
					audioButton.setVisibility(View.VISIBLE);
					
					int videoFormatType=serverClient.getDeviceType();
					
					boolean audioTrack=false;
					
					// The forward button and panel show only on type 10 devices with a sub stream,
					// streamMode not 0 and clarity support.
					if (!(videoFormatType == 10&&playerWindow.hasSubStream()&&AppConfig.streamMode != 0&&serverClient.supportsClarity(playerWindow.getPlayerIndex()))) {						
						audioButton.setVisibility(View.INVISIBLE);
					}else
					{
						audioTrack=true;
					}
					
					if(clarityLabel!=null)
					{

						clarityLabel.setBackgroundResource((videoFormatType==10&&serverClient.supportsClarity(playerWindow.getPlayerIndex()))?R.drawable.clarity_gray:R.drawable.clarity_disable);
						
					}
					
					if(audioText!=null)
					{
						audioText.setBackgroundResource((videoFormatType==10&&serverClient.supportsClarity(playerWindow.getPlayerIndex()))?R.drawable.clarity_white_with_shadow:focusResId);
					}
					
					
					onPanelVisibility(audioTrack);
					
				}else
				{					
					audioButton.setVisibility(View.INVISIBLE);
					
					onPanelVisibility(false);
				}
				
				if(progressBar!=null)
				{									
					progressBar.setPlaybackTime( playerWindow.getRecordRanges());
					
					int time = (int) (playerWindow.getPlayTime() / 1000000L);
					
					if(time!=0)
					{
						// Progress is seconds from the bar's start. getStartDate().getTime() is
						// divided by 1000, so it is in milliseconds. E.g. play time 36000 s past
						// that start gives progress 36000.
						int second = (int) (time-(progressBar.getStartDate().getTime() / 1000L));
						
						progressBar.setProgress(second);
					}
				}
				
				ServerClient serverClient2 = playerWindow.getServerClient();
						
				refreshWeekDates(serverClient2,(long) playerWindow.getPlayerIndex());
				
				updatePlayerControls(playerWindow);
			}else
			{
				audioIcon.setVisibility(View.INVISIBLE);
				
				if(hardwareButton!=null)
				{
					hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
				}
				
				audioButton.setVisibility(View.INVISIBLE);
				
				if(clarityLabel!=null)
				{					
					clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
				}
			}
			
			if(channelSelector!=null)
			{
				channelSelector.refreshData(false,getSelectChannelIndex());
			}
		}
	}
	
	
	/**
	 * Player index of the selected window, or -1 when there is no manager or no selection.
	 */
	public int getSelectChannelIndex() {
		
		if (playbackManager != null) {
			PlayerWindow window = playbackManager
					.getSelectedWindow();

			if (window != null) {
				return window.getPlayerIndex();
			}
		}

		return -1;
	}
	
	@Override
	public int getSelectChannelPosition()
	{
		return this.getSelectChannelIndex();
	}
	
	@Override
	public int getChannelCount()
	{
		if(playbackManager!=null)
		{
			return playbackManager.getWindowCount();
		}
		return 0;
	}
	@Override
	public ArrayList<ChannelInfo2> getServerInfos(String serverAddress) {
		ArrayList<ChannelInfo2> items = new ArrayList<ChannelInfo2>();
		
		if(playbackManager == null)
		{
			return items;
		}

		for (int i = 0; i < playbackManager.getWindowCount(); ++i) {

			PlayerWindow playerWindow = null;

			if (playbackManager.getWindowCount() == 1) {
				playerWindow = playbackManager
						.getSelectedWindow();
			} else {
				playerWindow =  playbackManager
						.getWindow(i);
			}

			if (playerWindow != null && playerWindow.getPlayerIndex() != -1) {
				if (serverAddress.equals("")
						|| playerWindow.getServerAddress().equals(
								serverAddress)) {
					

					ChannelInfo2 info =new ChannelInfo2();
					info.serverAddress = playerWindow.getServerAddress();
					info.channel = playerWindow.getPlayerIndex();
					items.add(info);
				}
			}
		}

		return items;
	}
	
	@Override
	public void disconnectServer(String serverAddress) {
		if(!playbackOnly)
		{
			return;
		}
		if (playbackManager == null || serverAddress == null) {
			return;
		}

		for (int i = 0; i < playbackManager.getWindowCount(); ++i) {
			PlayerWindow playerWindow = (PlayerWindow) playbackManager
					.getWindow(i);

			if (playerWindow != null) {

				String ipAddress = playerWindow.getServerAddress();

				if (ipAddress != null && ipAddress.equals(serverAddress)) {
					ServerClient serverClient = playerWindow
							.getServerClient();

					if (serverClient != null) {
						if (playerWindow.getAudioState()) {
							playerWindow.setAudioState(false);
						}
					}


					if (playerWindow.getRecordState()) {
						playerWindow.stopRecord();
					}

					if (playerWindow.getAudioState()) {
						playerWindow.setAudioState(false);
					}

					if (playerWindow.getSelectState()) {
						if (operationView != null) {
							operationView.setAudioState(0);
						}

						if (captureButtonPanel != null) {
							captureButtonPanel.setButtonState(2, false);
						}
					}
					
					if(playerWindow.active)
					{
						playerWindow.active=false;
					}
					
					int seconds=(int) (playerWindow.getPlayTime() / 1000000L);

					// Uses the window's current play time as start, read before stopPlay resets
					// the view.
					sendStreamCommand(serverClient, playerWindow.getPlayerIndex(),
							false, seconds, playerWindow.getDayStart()
									+ 86399, false,
							playerWindow.getRequestId(),playerWindow.getPreCodeStream(),playerWindow.getEventType());
					
					
					
					playerWindow.stopPlay();
					
					playerWindow.clearScreen();
					
					playerWindow.resetView();
					
					playerWindow.clearCache();
					
					playerWindow.setDisconnected(true);
					
					Message message=uiHandler.obtainMessage();
					message.obj=playerWindow;
   					message.what=4876;
   					uiHandler.sendMessage(message);
					
				}
			}
		}
	}
	
	@Override
	public void reconnectServer(String serverAddress) {
		
		if(!playbackOnly)
		{
			return;
		}

		if (playbackManager == null || pushCallback == null) {
			return;
		}
		
		
		DeviceManager am=AppConfig.deviceManager;
		
		boolean byAddress=true;
		
		DeviceInfo info=am.findDevice(serverAddress, byAddress);
		
		if(info==null)
		{
			return;
		}
		
		int channelCount=playbackManager.getWindowCount();
		
		PlayerWindow playerWindow = playbackManager
				.getWindow(0);

		// A single window on this server still holding the default player id and index gets a full
		// grid. Its size comes from getSpeedMultiplier, and channel names are numbered from 1.
		if(playerWindow!=null&&channelCount==1&&playerWindow.getServerAddress().equals(serverAddress)&&(playerWindow.getPlayerID().equals(PlayerConstants.DEFAULT_PLAYER_ID)&&playerWindow.getPlayerIndex()== PlayerConstants.DEFAULT_PLAYER_INDEX))
		{
			
			int count=getSpeedMultiplier(info.channelCount);
			
			channelCount=count;
			
			playbackManager.setLayout(count, false);
			
			for(int i=0;i<count;i++)
			{
				faceMessage.channelNames.add(info.serverClient.getChannel(i+1).getName());
			}
		
			startPlayback2(currentTime);
		}
		
		if(playerWindow!=null)
		{
			if(playerWindow.getFaceMessageInfo() != null)
			{
				// Only FaceMatch and vfd messages are shown, but any pending message is cleared.
				boolean match = (playerWindow.getFaceMessageInfo().type.equals("FaceMatch") ||playerWindow.getFaceMessageInfo().type.equals("vfd") );
				
				if(match)
				{
					if(pushCallback!=null)
					{
						pushCallback.showFaceMessage(playerWindow.getFaceMessageInfo());
					}
				}
				
				playerWindow.setFaceMessageInfo(null);
			}
		}
		
		for(int i=0;i<channelCount;i++)
		{
			PlayerWindow windowItem=playbackManager.getWindow(i);
			if(windowItem.getServerAddress()!=null&&windowItem.getServerAddress().equals(serverAddress))
			{
				// Remaps each window to the channel number found for its player id. A result of 0
				// keeps the old index.
				int channel=info.serverClient.findChannel(ByteListener.parseId(windowItem.getPlayerID()));
				if(channel!=0)
				{
					windowItem.setPlayerIndex(channel);
				}
			}
		}
		// Re-read because the default-window case above may have changed the layout.
		channelCount=playbackManager.getWindowCount();
		
		if (playbackManager.isMaximized()||channelCount==1) {
			playerWindow = playbackManager
					.getSelectedWindow();
			
			if (playerWindow == null) {
				return;
			}

			int index = playerWindow.getPlayerIndex();

			if (!(index < 0 || playerWindow.getServerAddress() == null || !playerWindow
					.getServerAddress().equals(serverAddress))) {
				
				playerWindow.setServerClient(info.serverClient);

				// A new request id per restart lets onStatus drop replies to the previous request.
				int playerId = AppConfig.nextRequestId();

				playerWindow.setRequestId(playerId);
				
				boolean supportPreCodeStream=playMode2==0&&AppConfig.streamMode == 1?true:false;
				
				if(!supportPreCodeStream)
				{
					if(info.serverClient.getDeviceType()==10)
					{
						info.serverClient.supportsClarity(index);
					}
				}
					
				

				requestSearch(info.serverClient, info.deviceType,
						index, playerWindow.getDayStart(),
						playerWindow.getDayStart() + 86399, playerId,playerWindow.getEventType());
				
				playerWindow.resetProgress();
				
				if(channelSelector!=null&&playerWindow.getSelectState())
				{
					channelSelector.refreshData(false,getSelectChannelIndex());
				}
				
				if(pushCallback!=null)
				{
					pushCallback.updateServerInfo(faceMessage);
				}
			}
		} else {
			for (int i = 0;
					i < channelCount; ++i) {
				playerWindow = playbackManager
						.getWindow(i);
				if (playerWindow == null) {
					continue;
				}
				
				int index = playerWindow.getPlayerIndex();

				if (index < 0 || playerWindow.getServerAddress() == null || !playerWindow
						.getServerAddress().equals(serverAddress)) {
					continue;
				}

				playerWindow.setServerClient(info.serverClient);

				int playerId = AppConfig.nextRequestId();

				playerWindow.setRequestId(playerId);
				
				boolean supportPreCodeStream=(channelCount==1&&playMode2==0&&AppConfig.streamMode == 1)?true:false;
				
				if(!supportPreCodeStream)
				{
					if(info.serverClient.getDeviceType()==10)
					{
						info.serverClient.supportsClarity(index);
					}
				}
				
				requestSearch(info.serverClient, info.deviceType,
						index, playerWindow.getDayStart(),
						playerWindow.getDayStart() + 86399, playerId,playerWindow.getEventType());
				
	
				
				playerWindow.resetProgress();
				
				if(channelSelector!=null&&playerWindow.getSelectState())
				{
					channelSelector.refreshData(false,getSelectChannelIndex());
				}
			}
		}		

	}
	
	@Override
	public int findWindowAt(int x, int y) {
		if(playbackManager==null)
		{
			return -1;
		}
		int windowIndex=-1;
		int[] location = new int[2];

		
		for (int i = 0; i < AppConfig.maxWindowCount; ++i) {
		
			PlayerWindow playerWindow = playbackManager
					.getWindow(i);
			
			boolean currentNoSelectWindow=(playbackManager.isMaximized()&&!playerWindow.getSelectState());
			
			if ( currentNoSelectWindow||playerWindow==null) {
				continue;
			}

			playerWindow.getLocationOnScreen(location);

			int left = location[0];
			int top = location[1];

			if (left < x && left + playerWindow.getWidth() > x&&top < y
					&& top + playerWindow.getHeight() > y) {
				windowIndex = i;
				break;
			}
		}
		return windowIndex;
	}
	

	@Override
	public boolean isPointInside(int x, int y) {
		int[] location = new int[2];

		playbackManager.getLocationOnScreen(location);

		// x is checked against 0 and the manager's width, y against marginTop and its height.
		return (x > 0 && playbackManager.getWidth() + 0 > x && marginTop + 0 < y && playbackManager
				.getHeight() + 0 > y);
	}

	@Override
	public void onChannelReady(ServerClient serverClient, int arg1) {
		
		int maxChannel = 0;

		String ipAddress ="";

		if (serverClient != null) {
			maxChannel = serverClient.getChannelCount();
			ipAddress = serverClient
					.getServerAddress();
		}
		
		
		if(arg1==7)
		{
			uiHandler.sendEmptyMessage(4875);
			
		}else if(arg1>=4096&&arg1<4096+maxChannel)
		{
			Message message = uiHandler.obtainMessage();
			message.what = 5380;
			// Codes from 4096 up to 4096 + maxChannel - 1 carry a zero-based channel, e.g. 4098
			// gives 2.
			message.arg1 = arg1-4096;
			message.obj = ipAddress;
			uiHandler.sendMessage(message);
		}else if(arg1==12295)
		{
			final String ipAddress2 = ipAddress;
			
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshRenderModeForServer(ipAddress2, false);
				}
			});
		}else if(arg1 == 12300)
		{
			Message message = uiHandler.obtainMessage();
			message.what = 5381;
			message.arg1 = 0;
			message.obj=ipAddress;
			uiHandler.sendMessage(message);
			
		}else if (arg1 == 12302){
			Message message = uiHandler.obtainMessage();
			message.what = 5634;
			uiHandler.sendMessage(message);
		}	
	}

	@Override
	public void onStatus(String serverAddress, int channel, int event) {
		
		if(playbackManager==null)
		{
			return;
		}
		
		int windowCount=playbackManager.getWindowCount();
		
		boolean ptzCmd =playbackManager.isMaximized();
		
		for (int i = 0; i < windowCount; ++i) {
			PlayerWindow playerWindow = null;

			if (ptzCmd||windowCount==1) {
				playerWindow = playbackManager.getSelectedWindow();
			} else
			{
				playerWindow =playbackManager.getWindow(i);
			}

			if (playerWindow != null) {
				
				if(channel>1000)
				{
					SingleChannelController cController=this.currentChannel;
					
					if(cController!=null)
					{
						long seconds[]=cController.getSelectedRange(playerWindow.getDayStart()+playerWindow.getRangeStart(),playerWindow.getDayStart()+playerWindow.getRangeEnd());
						
						if(seconds!=null)
						{			
							clearPlaybackWindows();				
							
							currentChannel.hide();
							
							applyTimeRange((int)seconds[0],(int)seconds[1]);
						}
					}
					
					return;
				}else
				{
					if (playerWindow.getServerAddress().equals(serverAddress)
							&& playerWindow.getPlayerIndex() == channel) {

						ServerClient serverClient = playerWindow
								.getServerClient();

						if (serverClient != null) {
							
							// A positive event that differs from the window's request id belongs
							// to an older request and is ignored.
							if (event > 0&&event!=playerWindow.getRequestId()) {
									continue;
							}
							
							boolean audioState = playerWindow.getAudioState();
							
							int startSecond = (int) playerWindow.getDayStart();


							// Type 7 streams are reset before the stop request is sent.
							if(serverClient.getDeviceType()==7)
							{
								playerWindow.resetStream();
							}
								

							sendStreamCommand(serverClient, playerWindow.getPlayerIndex(),
									audioState, startSecond, startSecond
											+ 86399,
									false, playerWindow.getRequestId(),playerWindow.getPreCodeStream(),playerWindow.getEventType());
							
							

							if (playerWindow.getRecordState()) {								
								playerWindow.stopRecord();
							}

							if (playerWindow.getAudioState()) {
								playerWindow.setAudioState(false);
							}

							if (playerWindow.getSelectState()) {
								uiHandler.sendEmptyMessage(4884);
							}
							
							Message message=uiHandler.obtainMessage();
							message.obj=playerWindow;
							message.what=4885;
							uiHandler.sendMessage(message);
							
							// Only the first matching window is handled.
							break;
						}

					}
				}
			}
		}
	}
	


    private boolean panelShown;
    @Override
    public void onChannelBuffer(ServerClient client, byte[] data, int offset, int len) {
        if ((client == null) || (data == null)) {
            return;
        }
        try {
        	//录像返回
            if ((client.getDeviceType() == 6) || (client.getDeviceType() == 9)) {
                ArrayList<RecordItem> records = new ArrayList<RecordItem>();
                int maxIndex = 0;

                for (int i = 0; i < len; i++) {
                    RecordItem record = RecordItem.parse(data, offset);
                    // maxIndex ends as the last record's channel plus one. For example, a last
                    // record on channel 3 gives 4.
                    maxIndex = record.channel + 1;
                    records.add(record);
                    offset += RecordItem.getSize();
                }
                
                if (records.size() == 0) {
                    int channelIndex = removeChannelIndex(client.getAddress());
                    if (channelIndex == -1) {
                        return;
                    }
                    DeviceInfo device = AppConfig.deviceManager.findDevice(client);
                    if (device == null) {
                        return;
                    }
                    // The strip drops the thumbnails of the day shown before.
                    resetPlaybackState();
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 4867;
                    msg.obj = device.serverAddress;
                    msg.arg1 = channelIndex;
                    uiHandler.sendMessage(msg);
                } else {
                    // The result is ignored here, while the type 10 branch starts playback only
                    // when it returns true.
                    removeChannelEntry(client.getAddress(), maxIndex);
                    playRecordSegments(client, records);
                }
            } else if (client.getDeviceType() == 7) {
                ArrayList<RecordItem> records = new ArrayList<RecordItem>();
                int maxIndex = 0;
                for (int i = 0; i < len; i++) {
                    RecordItem record = RecordItem.parse(data, offset);
                    maxIndex = record.channel + 1;
                    records.add(record);
                    offset += RecordItem.getSize();
                }
                
                if (records.size() == 0) {
                    int channelIndex = removeChannelIndex(client.getAddress());
                    if (channelIndex == -1) {
                        return;
                    }
                    DeviceInfo device = AppConfig.deviceManager.findDevice(client);
                    if (device == null) {
                        return;
                    }
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 4867;
                    msg.obj = device.serverAddress;
                    msg.arg1 = channelIndex;
                    uiHandler.sendMessage(msg);
                } else {
                    removeChannelEntry(client.getAddress(), maxIndex);
                    setRecordSegments(client, records);
                }
            } else if (client.getDeviceType() == 10) {
                ArrayList<ChannelItem> items = new ArrayList<ChannelItem>();
                int maxIndex = 0;
                
                for (int i = 0; i < len; i++) {
                    ChannelItem item = ChannelItem.parse(data, offset);
                    // For type 10, only the first item's channel sets maxIndex, mapped through
                    // getChannelNumber.
                    if (maxIndex == 0) {
                        maxIndex = client.getChannelNumber(item.header.channel);
                    }
                    items.add(item);
                    offset += ChannelItem.getSize();
                }
                
                if (items.size() == 0) {
                    int channelIndex = removeChannelIndex(client.getAddress());
                    if (channelIndex == -1) {
                        return;
                    }
                    DeviceInfo device = AppConfig.deviceManager.findDevice(client);
                    if (device == null) {
                        return;
                    }
                    
                    // The type 10 branch, as the types 6 and 9 one, resets the players before posting the empty-result
                    // message.
                    resetPlaybackState();
                    
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 4867;
                    msg.obj = device.serverAddress;
                    msg.arg1 = channelIndex;
                    uiHandler.sendMessage(msg);
                } else {
                    if (removeChannelEntry(client.getAddress(), maxIndex)) {
                        playRecordEntries(client, items);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileData(String request, int result, String filePath, byte[] content, int contentLength) {
        // Only result 4141 carries the alarm output list; any other result is ignored.
        if (result == 4141) {
            try {
            	alarmOutputs = AlarmOutItem.parseList(new String(content, "UTF-8"));
                // Iterating from the end means each removal does not shift items that are still to
                // be checked.
                for (int i = alarmOutputs.size() - 1; i >= 0; i--) {
                    if (!alarmOutputs.get(i).enabled) {
                        alarmOutputs.remove(i);
                    }
                }
                // The message is posted after alarmOutputs has been replaced, so the handler sees
                // the filtered list.
                uiHandler.sendEmptyMessage(5378);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPlaybackModeChanged(boolean reversed) {
        if (channelSelector == null || playbackManager == null) {
            return;
        }

        PlayerWindow currentChannel = playbackManager.getSelectedChannel();
        if (currentChannel == null) {
            return;
        }

        DeviceInfo currentDevice = channelSelector.getCurChooseDevice();
        if (currentDevice == null) {
            return;
        }

        boolean singleChannel;
        if (playbackManager.getWindowCount() == 1) {
            singleChannel = true;
        } else {
            ArrayList<DeviceInfo> devices = playbackManager.getPlayerDevice();
            singleChannel = (devices != null && devices.size() == 1);
        }

        if (singleChannel) {
            if (currentDevice.serverAddress.equals(currentChannel.getServerAddress())) {
                scheduleDevicePlayback(false, currentDevice, reversed);
            } else {
                scheduleDevicePlayback(true, currentDevice, reversed);
            }
        } else {
            scheduleDevicePlayback(true, currentDevice, reversed);
        }
    }

    /**
     * Only device types 6 and 10 are handled. Every window is stopped and released first, then
     * channels of the device are assigned to windows from the computed offset.
     */
    private void scheduleDevicePlayback(boolean removeOthers, DeviceInfo device, boolean reversed) {
        if (device == null || playbackManager == null) {
            return;
        }
        if (device.deviceType != 6 && device.deviceType != 10) {
            return;
        }

        int offset;
        if (reversed) {
            offset = playbackManager.getNextPageOffset();
        } else {
            offset = playbackManager.getPrevPageOffset();
        }

        int totalWindows = playbackManager.getWindowCount();
        int firstTime = 0;

        for (int index = 0; index < totalWindows; index++) {
            PlayerWindow window = playbackManager.getChannel(index);
            // With a single window, the selected channel is used instead of the channel at index
            // 0.
            if (totalWindows == 1) {
                window = playbackManager.getSelectedChannel();
            }
            if (window == null) {
                continue;
            }

            int playerIndex = window.getPlayerIndex();
            ServerClient client = window.getServerClient();
            if (playerIndex != -1 && client != null) {
                if (window.getRecordState()) {
                    window.stopRecord();
                }
                if (window.getAudioState()) {
                    window.setAudioState(false);
                }
                if (window.getSelectState()) {
                    if (operationView != null) {
                        operationView.setAudioState(0);
                    }
                    if (captureButtonPanel != null) {
                        captureButtonPanel.setButtonState(2, false);
                    }
                }

                // Dividing play time by 1,000,000 puts it on the same seconds scale as the search
                // start and as Date.getTime() / 1000. The selected window's position becomes the
                // start time for the new searches.
                int startTime = (int) (window.getCurrentPlayTime() / 1000000L);
                if (window.getSelectState()) {
                    firstTime = startTime;
                }

                // The stop request spans one full day: 86399 is 24 × 3600 − 1, so a search start
                // of 0 gives an end of 86399, the last second of that day.
                sendStreamCommand(client, playerIndex,
                        window.getAudioState(),
                        window.getSearchStartTime(),
                        window.getSearchStartTime() + 86399,
                        false,
                        window.getRecordType(),
                        window.getPreCodeStream(),
                        window.getEventType());
            }

            // The window is released even when it had no player or client, so every window is
            // freed before channels are reassigned.
            playbackManager.releaseChannel(window);
        }

        // If no selected window had a play position, fall back to the calendar's selected date.
        // getTime() is in milliseconds, so it is divided by 1000.
        if (firstTime == 0 && calendarPopup != null) {
            Date selectedDate = calendarPopup.getSelectedDate();
            firstTime = (int) (selectedDate.getTime() / 1000L);
        }

        updateControlStates();

        int maxChannels = device.channelCount;

        // Determine starting offset and count for assignment
        int assignOffset;
        boolean forward;
        // Starting from 0 and moving forward means the first window gets channel 1.
        if (removeOthers) {
            assignOffset = 0;
            forward = true;
        } else {
            assignOffset = offset;
            forward = reversed;
        }

        // assignCount is the smaller of the window count and the device's channel count. For
        // example, 16 windows on a 4-channel device fill only 4 of them.
        int assignCount;
        if (maxChannels >= totalWindows) {
            assignCount = totalWindows;
        } else {
            assignCount = maxChannels;
        }

        int channelNumber = assignOffset;
        int windowIndex = 0;

        for (int i = assignOffset; i < assignOffset + assignCount; i++) {
            PlayerWindow window = playbackManager.getChannel(windowIndex);
            if (totalWindows == 1) {
                window = playbackManager.getSelectedChannel();
            }
            if (window == null) {
                continue;
            }

            // The channel number moves first and then wraps into 1..maxChannels. Going forward
            // from 4 of 4 gives 1, and going backward from 1 gives 4. So the first window shows
            // offset + 1 going forward, or offset − 1 going backward.
            channelNumber = forward ? channelNumber + 1 : channelNumber - 1;
            if (channelNumber > maxChannels) {
                channelNumber = 1;
            } else if (channelNumber <= 0) {
                channelNumber = maxChannels;
            }

            window.setLoading(true);
            eventType = 4608;
            window.setPlayState(4608);
            audioEnabled = true;
            window.setLoading(true);

            ServerClient serverClient = device.serverClient;
            prepareChannelPlayback(window, serverClient, channelNumber);

            int playResult = AppConfig.getDefaultRecordType();
            window.setRecordType(playResult);

            // The low-bitrate pre-code stream is chosen only when exactly one channel is assigned,
            // playMode is 1 and the global mode is 1.
            boolean preferLowBitrate = (assignCount == 1 && playMode == 1 && AppConfig.streamMode == 1);
            window.setPreCodeStream(preferLowBitrate);

            int channelType = serverClient != null ? serverClient.getDeviceType() : 0;
            // Each window searches one day of records, starting at firstTime.
            requestSearch(serverClient, channelType, channelNumber, firstTime, firstTime + 86399, playResult, window.getEventType());
            window.onPlaybackStarted();
            windowIndex++;
        }

        if (channelSelector != null) {
            channelSelector.updateSelection(false, getSelectChannelIndex());
        }
    }
private void refreshWeekDates(ServerClient client, long channel) {
    // Clear existing date arrays before fetching new ones
    if (calendarPopup != null) {
        // progressDialog is used whenever calendarPopup exists, so both must be set together.
        // Marks are cleared before the client check, so a null client or missing date data leaves
        // both calendars unmarked.
        String[] emptyDates = new String[0];
        calendarPopup.setMarkedDates(emptyDates);
        progressDialog.setMarkedDates(emptyDates);
    }

    if (client == null) {
        return;
    }

    ArrayList<RecordDate> weekData = client.getRecordDates((int) channel);
    if (weekData == null) {
        return;
    }

    int count = weekData.size();
    String[] dateStrings = new String[count];

    for (int i = 0; i < count; i++) {
        RecordDate item = weekData.get(i);
        if (item != null) {
            // Dates have no zero padding, so month 3 day 7 ends in "-3-7". A null item leaves a
            // null entry.
            dateStrings[i] = item.year + "-" + item.month + "-" + item.day;
        }
    }

    // Update calendar and progress picker
    if (calendarPopup != null) {
        calendarPopup.setMarkedDates(dateStrings);
        Log.d("DefaultWeekView", "DefaultWeekView dateArray111  " + dateStrings.toString());
        
        progressDialog.setMarkedDates(dateStrings);
        Log.d("DefaultWeekView", "DefaultWeekView dateArray222  " + dateStrings.toString());
    }
}

    @Override
    public void bringOverlaysToFront() {
        if (!fullScreen) {
            hideControls();
        }
        for (int i = 0; i < anchorView.getChildCount(); i++) {
            View v = anchorView.getChildAt(i);
            if (v == playbackManager) {
                continue;
            }
            if (v == topBar) {
                if (fullScreen) {
                    v.bringToFront();
                }
            } else if (v == controlBarContainer) {
                if (bottomLayout2.getVisibility() == View.INVISIBLE) {
                    v.bringToFront();
                }
            } else {
                v.bringToFront();
            }
        }
        if (gridView != null) {
            gridView.bringToFront();
        }
    }

    @Override
    public void refreshSelectedChannel() {
        if (channelSelector != null) {
            channelSelector.updateSelection(false, getSelectChannelIndex());
        }
        PlaybackManager pm = playbackManager;
        if (pm != null) {
            PlayerWindow ch = pm.getSelectedChannel();
            refreshChannelState(ch);
        }
    }

    @Override
    public void applyServerValue(String serverAddr, String value) {
        if (serverAddr == null || playbackManager == null) {
            return;
        }
        
        // Every channel must be non-null and have a non-null address. All windows on the matching
        // server are renamed.
        for (int i = 0; i < playbackManager.getWindowCount(); i++) {
            PlayerWindow ch = playbackManager.getChannel(i);
            if (ch.getServerAddress().equals(serverAddr)) {
                ch.setServerName(value);
            }
        }
    }

    @Override
    public void switchToDevice(PlayerWindow channel) {
        PlaybackManager pm = playbackManager;
        if (pm == null) {
            return;
        }
        
        int listLen = pm.getWindowCount();
        
        if (listLen == 1) {
            if (channel != null && channel.getServerClient() != null) {
                if (currentChannel == null) {
                    currentChannel = new SingleChannelController(getContext());
                }
                currentChannel.setListener(this);
                currentChannel.setServerClient(channel.getServerClient());
                currentChannel.setChannel(channel.getPlayerIndex());
            }
            resetPlaybackState();
            applyWindowLayout(0, 0);
        } else {
            resetPlaybackState();
        }

        // This is computed before the null check on channel, from the window count alone.
        boolean usePrecodeStream = (listLen == 1) && (AppConfig.streamMode == 1) && (playMode == 1);
        
        if (channel == null) {
            return;
        }
        playbackManager.getSelectedChannel();
        ServerClient client = channel.getServerClient();
        if (client == null) {
            return;
        }
        int playerIndex = channel.getPlayerIndex();
        if (playerIndex == -1) {
            return;
        }

        boolean preCodeStream = channel.getPreCodeStream();
        // The stream is switched only for type 10 clients that support pre-code on this player.
        // Playback stops with the old stream flag and restarts with the new one. Then the paused
        // or reversed state is sent again with control 9, using startTime as both start and end.
        if (preCodeStream != usePrecodeStream && client.getDeviceType() == 10 && client.supportsPreCodeStream(playerIndex)) {
            int startTime = (int) (channel.getCurrentPlayTime() / 1000000L);
            // A window that has not played yet has a play time of 0, so it falls back to its
            // search start.
            if (startTime == 0) {
                startTime = channel.getSearchStartTime();
            }
            int endTime = startTime + 86399;
            sendStreamCommand(channel.getServerClient(), playerIndex, channel.getAudioState(), startTime, endTime,
                    false, channel.getRecordType(), preCodeStream, channel.getEventType());
            sendStreamCommand(channel.getServerClient(), playerIndex, channel.getAudioState(), startTime, endTime,
                    true, channel.getRecordType(), usePrecodeStream, channel.getEventType());
            channel.onPlaybackStarted();
            int playState = channel.getPlayState();
            if (playState == 4610) {
                sendSeekCommand(client, playerIndex, true, 9, channel.getRecordType(), startTime, startTime);
            } else if (playState == 4611) {
                sendSeekCommand(client, playerIndex, false, 9, channel.getRecordType(), startTime, startTime);
            }
            channel.setPreCodeStream(usePrecodeStream);
        }
        
        //单分屏情况下
        if (listLen == 1 && channel.getPlayCount() >= FrameListener.Defaults.defaultTimeout
                && (client.getDeviceType() == 6 || client.getDeviceType() == 9 || !client.supportsPreCodeStream(channel.getPlayerIndex()))
                && channel.getRenderModel() != 0) {
            // In single-window mode, after renderSwitchCount plays, the decoder is reset and the
            // render marked changed. This needs a non-zero render model, and either a type 6 or 9
            // device or a player without pre-code support.
            channel.resetDecoder();
            channel.setRenderChanged(true);
        }

        if (channelSelector != null) {
            channelSelector.updateSelection(false, getSelectChannelIndex());
        }
        refreshRenderModeForServer(channel.getServerAddress(), true);
        applyChannelSelection(channel);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // Visibility 0 is View.VISIBLE; the speed control is told only when it is visible.
        // playbackManager is then reactivated and must not be null.
        if (channelSource != null && channelSource.getVisibility() == 0) {
            channelSource.onWindowHidden();
        }
        playbackManager.setActive(true);
    }

    /**
     * While the panel is not shown, this only sets isPlaying and returns, leaving every window
     * untouched.
     */
    private void stopAllPlayback() {
        PlaybackManager pm = playbackManager;
        if (pm == null) {
            return;
        }
        if (!panelShown) {
            isPlaying = true;
            return;
        }

        int windowCount = pm.getWindowCount();
        boolean isSingleMode = playbackManager.isSingleMode();
        
        for (int i = 0; i < windowCount; i++) {
            PlayerWindow window;
            if (isSingleMode || windowCount == 1) { 
            	window = playbackManager.getSelectedChannel();
            } else {
            	window = playbackManager.getChannel(i);
            }
            if (window == null) {
                continue;
            }
            int playerIndex = window.getPlayerIndex();
            if (playerIndex == -1) {
                continue;
            }

            if (window.getSelectState()) {
                if (captureButtonPanel != null) {
                    captureButtonPanel.setButtonState(2, false);
                }
                if (window.getAudioState() && operationView != null) {
                    operationView.setAudioState(0);
                }
            }
            if (window.getRecordState()) {
                window.stopRecord();
            }

            // Audio state is read before setAudioState(false), so device audio is turned off only
            // when it was on.
            boolean audioState = window.getAudioState();
            
            // The stop starts from the current position and ends a day after the search start.
            sendStreamCommand(window.getServerClient(), playerIndex, audioState,
                    (int) (window.getCurrentPlayTime() / 1000000L),
                    window.getSearchStartTime() + 86399, false,
                    window.getRecordType(), window.getPreCodeStream(),window.getEventType());

            ServerClient client = window.getServerClient();
            if (audioState && client != null) {
                // Types 10 and 7 turn audio off on the client; type 7 also stops local audio.
                if (client.getDeviceType() == 10 || client.getDeviceType() == 7) {
                    client.setAudio(window.getPlayerIndex(), false, 0, 0);
                }
                if (client.getDeviceType() == 7) {
                    window.stopAudio();
                }
                
            }
            window.setAudioState(false);
        }
    }

    /**
     * While the panel is not shown, this only clears isPlaying. Windows without a player or client
     * are skipped, and a window with a decode error gets a fresh decoder before it restarts.
     */
    private void resumeAllPlayback() {
        PlaybackManager pm = playbackManager;
        if (pm == null) {
            return;
        }
        if (!panelShown) {
            isPlaying = false;
            return;
        }

        int windowCount = pm.getWindowCount();
        boolean isSingleMode = playbackManager.isSingleMode();
        
        for (int i = 0; i < windowCount; i++) {
            PlayerWindow window;
            if (isSingleMode || windowCount == 1) {
                window = playbackManager.getSelectedChannel();
            } else {
            	window = playbackManager.getChannel(i);
            }
            if (window == null) {
                continue;
            }
            int playerIndex = window.getPlayerIndex();
            if (playerIndex == -1) {
                continue;
            }
            
            ServerClient client = window.getServerClient();
            if (client == null) {
                continue;
            }
            if (window.hasDecodeError()) {  //解码异常
            	window.resetDecoder();
            } 

            int startTime = (int) (window.getCurrentPlayTime() / 1000000L);  // 播放时间

            int selectedStart = window.getSearchStartTime();  // 查询时间
            
            boolean audioState = window.getAudioState();   // 局部声音状态
            
            if (startTime == 0) {
                startTime = selectedStart;  
            }

            // eventType is overwritten by each window's play state, so the last restarted window's
            // state is what remains.
            eventType = window.getPlayState();
            if (eventType == 4610) {
                sendStreamCommand(client, playerIndex, audioState,
                        startTime,
                        selectedStart + 86399, true, 
                        window.getRecordType(), window.getPreCodeStream(),window.getEventType());
                sendSeekCommand(client, playerIndex, true, 9, window.getRecordType(), startTime, selectedStart + 86399);
            } else if (eventType == 4611) {
                // For state 4611 on type 10, the range runs from the search start to the current
                // position, not from the current position to the end of the day.
                if (client.getDeviceType() == 10) {
                    sendStreamCommand(client, playerIndex, audioState, selectedStart,
                            startTime, true, window.getRecordType(), window.getPreCodeStream(),window.getEventType());
                } else {
                    sendStreamCommand(client, playerIndex, audioState,
                            startTime, selectedStart + 86399, true,
                            window.getRecordType(), window.getPreCodeStream(),window.getEventType());
                }
                sendSeekCommand(client, playerIndex, false, 9, window.getRecordType(), startTime, selectedStart + 86399);
            } else {
                sendStreamCommand(client, playerIndex, audioState,
                        startTime,
                        selectedStart + 86399, true,
                        window.getRecordType(), window.getPreCodeStream(),window.getEventType());
            }

            window.onPlaybackStarted();
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        
        PlaybackManager pm = playbackManager;
        if (pm != null) {
            pm.stopTimers();
        }
        // Stop all channel playback
        stopAllPlayback();
        
        // cleanup the date popup
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }
        // stop all channel
        PlaybackManager pm2 = playbackManager; 
        if (pm2 != null) {
            pm2.stopAll();
        }
        
        // cleanup the alarm popup
        if (datePopup2 != null && datePopup2.isShowing()) {
            if (alarmOutView != null) {
                alarmOutView.setShown(false);
                alarmOutView.setItems(new ArrayList<AlarmOutItem>());
            }
            datePopup2.dismiss();
        }
    }

    @Override
    public void onFileManagerOpen(String value, String extra) {
        if (value == null || value.equals("")) {
            return;
        }
        if (operationView != null) {
            operationView.setAudioState(0);
        }
        if (captureButtonPanel != null) {
            captureButtonPanel.setButtonState(2, false); 
        }
        initialized = true;        
        
        playbackManager.setActive(false);        
        stopAllPlayback();
        playbackManager.pausePlayers();      
        playbackManager.hideSurfaces();
        
        if (panelShown) {
        	FileManagerActivity.start(pushCallback, 2);
        } else {
        	FileManagerActivity.start((android.app.Activity) getContext(), 2);
        }
    }

    @Override
    public void onPlaybackReady() {
        // Surfaces are shown before playback resumes, and playbackResumed is set only after the
        // resume has run.
        playbackManager.showSurfaces();
        resumeAllPlayback();
        pushCallback.playbackResumed = true;
    }

    @Override
    public void onTabChanged(int tab, boolean fromPause) {
        super.onTabChanged(tab, fromPause);

        if (pushCallback != null) {
            if ((instantPlaybackView != null) && (instantPlaybackView.getVisibility() == View.VISIBLE)) {
                pushCallback.onInstantPlaybackShown();
            } else {
                pushCallback.onInstantPlaybackHidden();
            }
        }
        // Playback resumes on every tab change. With one window, decode state 4098 only resets the
        // decoder, while 4097 stops decoding first.
        resumeAllPlayback();
        
        PlaybackManager pm = playbackManager;
        if (pm != null && pm.getWindowCount() == 1) {
            PlayerWindow channel = playbackManager.getSelectedChannel();
            if (channel != null) {
                if (channel.getDecodeState() == 4098) {
                    channel.resetDecoder();
                } else if (channel.getDecodeState() == 4097) {
                    channel.stopDecode();
                    channel.resetDecoder();
                }
            }
        }
    }

    @Override
    public void bringTopViewsToFront() {
        if (infoView != null) {
            infoView.bringToFront();
        }
        if (colorView != null) {
            colorView.bringToFront();
        }
    }

    @Override
    public void onDismissPanels() {
        toggleCalendarView();
        if (!fullScreen) {
            updatePanelVisibility(false);
        }
        // The operation position is updated only if the calendar is still showing after the
        // toggle.
        if ((calendarPopup != null) && (calendarPopup.isShowing())) {                  
            updateOperationPosition();
        }
    }


	private PlaybackStateSource.PlaybackStateListener stateListener;
	private PlaybackController controlPanel;
	private int audioFrameTotal;
	private boolean showInstantPlaybackHelp() {
		if (AppConfig.skipHelpGuide)
			return false;
		if (AppConfig.hideRemoteHelp())
			return false;
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences(
						getResources().getString(R.string.app_name)
								+ AppConfig.prefsSuffix, Context.MODE_PRIVATE);
		String value = sharedPreferences.getString("Instant_Playback", "");
		// Only the exact string "true" marks the guide as seen. A missing or different value shows
		// it again.
		if (value.equals("true"))
			return false;

		if (pushCallback != null) {
			pushCallback.onHelpShow();
		}

		int halfWidth = viewWidth / 2;
		// Sizes are scaled from a 640x1136 reference layout, multiplying before dividing so
		// integer truncation happens once. A value of 88 on a 1920-high screen becomes
		// 88*1920/1136 = 148.
		int rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
		int iconWidth = viewWidth * 2 / 5;
		int largeRowHeight = Dimens.largeRowHeight * AppConfig.screenHeight / 1136;
		int sideMargin = Dimens.sideMargin * AppConfig.screenWidth / 640; //左右间距

		instantPlaybackView = createOverlay(getContext(), anchorView,
				viewWidth, viewHeight, 0, 0);
		instantPlaybackView
				.setBackgroundResource(R.drawable.instant_listener_playback);
		// The empty listener lets the overlay take every tap so nothing underneath reacts while
		// the guide is up.
		instantPlaybackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		this.instantListenerView = createOverlay(getContext(), anchorView,
				viewWidth, viewHeight, 0, 0);
		this.instantListenerView
				.setBackgroundResource(R.drawable.instant_listener_playback1);
		// Starts hidden. The first button swaps it in for the first overlay, and the second button
		// hides both, records the flag, then starts playback.
		this.instantListenerView.setVisibility(View.INVISIBLE);
		this.instantListenerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		TextView textBlackVLogOne = createTextView(getContext(),
				instantPlaybackView, "", (int) (viewWidth * 0.75), rowHeight,
				sideMargin * 4, viewHeight - (int) (marginTop * 4.6), 1);
		textBlackVLogOne.setTextSize(AppConfig.helpTextSize);
		textBlackVLogOne.setText(getResources().getString(
				R.string.Help_Remote_Playback_Select_Date));
		textBlackVLogOne.setGravity(Gravity.CENTER);

		TextView title = createTextView(getContext(), instantPlaybackView, "",
				(int) (viewWidth * 0.42), (int) (rowHeight * 1.5), sideMargin,
				viewHeight - (int) (marginTop * 1.8), 1);
		title.setTextSize(AppConfig.helpTextSize);
		title.setText(getResources().getString(
				R.string.Remote_Playback_Select_Record_Type_Btn));
		title.setGravity(Gravity.END | Gravity.BOTTOM);

		Button next = createButton(getContext(), instantPlaybackView,
				getResources().getString(R.string.Instant_Konw), iconWidth,
				rowHeight, (viewWidth - iconWidth) / 2, viewHeight / 4, 1);
		next.setGravity(Gravity.CENTER);
		next.setTextColor(Color.WHITE);
		next.setTextSize(AppConfig.buttonTextSize);
		next.setBackgroundResource(R.drawable.background_whitecolorbox_click);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (instantPlaybackView != null) {
					instantPlaybackView.setVisibility(View.INVISIBLE);
				}
				if (instantListenerView != null) {
					instantListenerView.setVisibility(View.VISIBLE);
				}
			}
		});

		int thirdWidth = (viewWidth - sideMargin) / 3;
		int textHeight = rowHeight * 3;
		int halfMargin = sideMargin / 2;
		TextView textHasRecordDay = createTextView(getContext(),
				this.instantListenerView, "", thirdWidth, textHeight,
				halfMargin, viewHeight - (int) (marginTop * 8.7), 1);
		textHasRecordDay.setTextSize(AppConfig.helpTextSize);
		textHasRecordDay.setText(getResources().getString(
				R.string.Help_Remote_Playback_Has_Record_Day));
		textHasRecordDay.setGravity(Gravity.BOTTOM);

		TextView textNoRecordDay = createTextView(
				getContext(),
				this.instantListenerView,
				"",
				thirdWidth,
				textHeight,
				thirdWidth + halfMargin,
				viewHeight - (int) (marginTop * 8.2),
				1);
		textNoRecordDay.setTextSize(AppConfig.helpTextSize);
		textNoRecordDay.setText(getResources().getString(
				R.string.Help_Remote_Playback_None_Record_Day));
		textNoRecordDay.setGravity(Gravity.BOTTOM);

		TextView textCurrentDay = createTextView(
				getContext(),
				this.instantListenerView,
				"",
				thirdWidth,
				textHeight,
				thirdWidth * 2 + halfMargin,
				viewHeight - (int) (marginTop * 7.6),
				1);
		textCurrentDay.setTextSize(AppConfig.helpTextSize);
		textCurrentDay.setText(getResources().getString(
				R.string.Help_Remote_Playback_Current_Day));
		textCurrentDay.setGravity(Gravity.BOTTOM);

		TextView textBlackVLogTwo3 = createTextView(getContext(),
				this.instantListenerView, "", thirdWidth,
				rowHeight * 2, (int) (sideMargin * 10.5),
				viewHeight - (int) (marginTop * 1.9),
				1);
		textBlackVLogTwo3.setTextSize(AppConfig.helpTextSize);
		textBlackVLogTwo3.setText(getResources().getString(
				R.string.Help_Remote_Playback_Select_Day));
		textBlackVLogTwo3.setGravity(Gravity.TOP);

		Button nextButton = createButton(getContext(),
				this.instantListenerView,
				getResources().getString(R.string.Instant_Konw), iconWidth,
				rowHeight, (viewWidth - iconWidth) / 2, viewHeight / 4,
				1);
		nextButton.setGravity(Gravity.CENTER);
		nextButton.setTextColor(Color.WHITE);
		nextButton.setTextSize(AppConfig.buttonTextSize);
		nextButton
				.setBackgroundResource(R.drawable.background_whitecolorbox_click);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (instantPlaybackView != null) {
					instantPlaybackView.setVisibility(View.INVISIBLE);
				}
				if (instantListenerView != null) {
					instantListenerView.setVisibility(View.INVISIBLE);
				}
				saveInstantPlaybackShown();
				startPlayback(currentTime);
			}
		});
		return true;
	}

	private boolean showLocalPlaybackHelp() {
		if (AppConfig.skipHelpGuide)
			return false;
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences(
						getResources().getString(R.string.app_name)
								+ AppConfig.prefsSuffix, Context.MODE_PRIVATE);
		String value = sharedPreferences.getString("Instant_Playback_local", "");
		if (value.equals("true"))
			return false;
		if (pushCallback != null) {
			pushCallback.onHelpShow();
		}

		int rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
		int iconWidth = viewWidth * 2 / 5;
		int largeRowHeight = Dimens.largeRowHeight * AppConfig.screenHeight / 1136;
		int sideMargin = Dimens.sideMargin * AppConfig.screenWidth / 640;
		this.bottomView = createOverlay(getContext(), anchorView, viewWidth,
				viewHeight, 0, 0);
		this.bottomView.setBackgroundResource(R.drawable.instant_listener_playback_local);
		this.bottomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		int itemWidth = (int) (viewWidth * 0.5);
		int filterY = rowHeight * 2;
		TextView textBlackVLogOne = createTextView(
				getContext(),
				this.bottomView,
				"",
				itemWidth,
				filterY,
				(int) (sideMargin * 8.5),
				(int) (marginTop * 4.3),
				1);
		textBlackVLogOne.setTextSize(AppConfig.helpTextSize);
		textBlackVLogOne.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		textBlackVLogOne
				.setText(getResources().getString(R.string.Help_File_Manager_Thumbnails));

		TextView textBlackVLogTwo = createTextView(getContext(),
				this.bottomView, "", viewWidth, filterY,
				0,
				viewHeight - (int) (marginTop * 4.2),
				1);
		textBlackVLogTwo.setTextSize(AppConfig.helpTextSize);
		textBlackVLogTwo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		textBlackVLogTwo.setText(getResources().getString(
				R.string.Playback_Select_Time));

		Button buttonImp = createButton(
				getContext(),
				this.bottomView,
				getResources().getString(R.string.Instant_Konw),
				iconWidth,
				marginTop,
				(viewWidth - iconWidth) / 2,
				viewHeight / 3,
				1);
		buttonImp.setGravity(Gravity.CENTER);
		buttonImp.setTextColor(Color.WHITE);
		buttonImp.setTextSize(AppConfig.buttonTextSize);
		buttonImp
				.setBackgroundResource(R.drawable.background_whitecolorbox_click);
		buttonImp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bottomView != null) {
					bottomView.setVisibility(View.INVISIBLE);
				}
				saveLocalPlaybackShown();
				resetPlaybackViews();
				startPlayback(currentTime);
			}
		});
		return true;
	}

	private void saveLocalPlaybackShown() {
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences(
						getResources().getString(R.string.app_name)
								+ AppConfig.prefsSuffix, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Instant_Playback_local", "true");
		// commit writes synchronously, so the flag is stored before playback starts. The key must
		// match the one read in showLocalPlaybackHelp.
		editor.commit();
		if (pushCallback != null) {
			pushCallback.onHelpDismiss();
		}
		return;
	}

	private void saveInstantPlaybackShown() {
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences(
						getResources().getString(R.string.app_name)
								+ AppConfig.prefsSuffix, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Instant_Playback", "true");
		// The key must match the one read in showInstantPlaybackHelp.
		editor.commit();
		if (pushCallback != null) {
			pushCallback.onHelpDismiss();
		}
		return;
	}

	@Override
	public void onPlaybackStateChanged(boolean isPlaying, boolean hasData,
			int playMode, boolean flag) {
		if (pushCallback != null) {
			pushCallback.onPlaybackState(isPlaying, hasData, playMode, flag);
		}
		if (stateListener != null) {
			stateListener.onPlaybackState(isPlaying, hasData, playMode, flag);
		}
	}

	@Override
	public void onChannelUpdated(PlayerWindow channel) {
		// Channel updates are ignored while audio is enabled.
		if (!audioEnabled) {
			handleChannelUpdate();
		}
	}

	@Override
	public void onRecordingToggled(boolean flag) {
		// Posted through uiHandler so views are changed on that handler's thread.
		uiHandler.sendEmptyMessage(flag ? 4879 : 4880);
	}

	private void updateStatusColors() {
		if (playbackManager == null) {
			return;
		}
		int channelCount = playbackManager.getChannelCount();
		// Colors are only set for a single-channel layout, a status other than 4609, and a channel
		// with at least one record segment.
		if (channelCount != 1) {
			return;
		}
		playbackManager.refresh();
		PlayerWindow channel = playbackManager.getSelectedChannel();
		if (channel == null) {
			return;
		}
		if (channel.getStatus() == 4609) {
			return;
		}
		if (channel.getRecordSegments().size() == 0) {
			return;
		}
		int playType = channel.getPlayType();
		if (playType == 4096
				|| playType == 4099) {
			if (centerStatusView != null) {
				centerStatusView
						.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
			}
			if (hardwareButton != null) {
				hardwareButton
						.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
			}
			return;
		}
		// Checks hardware or software decoding depending on the playbackOnly setting.
		boolean isAutoMaticDecode = playbackOnly ? playbackManager
				.isHardwareDecode() : playbackManager.isSoftwareDecode();
		if (!isAutoMaticDecode) {
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(R.drawable.hardware_gray_with_shadow);
			}
			if (centerStatusView != null) {
				centerStatusView.setBackgroundResource(R.drawable.hardware_white_with_shadow);
			}
			return;
		}
		if (hardwareButton != null) {
			hardwareButton.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
		}
		if (centerStatusView != null) {
			centerStatusView.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
		}
	}

	private void refreshChannelSelection() {
		if (channelItems == null) {
			return;
		}
		int items = channelItems.size();
		// Leaves exactly one item selected when playMode2 is in range, and none otherwise.
		for (int i = 0; i < items; i++) {
			DeviceInfo deviceInfo = channelItems.get(i);
			deviceInfo.checked = false;
			if (i == playMode2) {
				deviceInfo.checked = true;
			}
			channelItems.set(i, deviceInfo);
		}
		if (channelAdapter != null) {
			channelAdapter.notifyDataSetChanged();
		}
	}

	private void switchChannel(int index) {
		if (playbackManager == null) {
			return;
		}
		playbackManager.refresh();
		PlayerWindow channel = playbackManager.getSelectedChannel();
		if (channel == null) {
			return;
		}
		// playMode2 is already updated when the returns below are taken, even though no request is
		// sent.
		playMode2 = index;
		boolean streamMode = false;
		// Only index 1 selects the alternate stream, and only when codeStreamSupport is 1.
		if (index == 1 && AppConfig.streamMode == 1) {
			streamMode = true;
		}

		if (channel.getServerClient() == null) {
			return;
		}
		int playerIndex = channel.getPlayerIndex();
		if (playerIndex == -1) {
			return;
		}
		Logger.debug("operation---> Clarity-bCodeStream:" + streamMode);

		// The first request carries the channel's previous code stream and the second the new one.
		// Both must run before setPreCodeStream at 515 overwrites the previous value. The end
		// bound is start+86399, an inclusive span of 86,400 units, one day if the quotient is in
		// seconds. For example, 1,700,000,000 to 1,700,086,399.
		sendStreamCommand(channel.getServerClient(), playerIndex,
				channel.getAudioState(),
				(int) (channel.getStartTime() / 1000000L),
				(int) (channel.getStartTime() / 1000000L) + 86399, false,
				channel.getStreamType(), channel.getPreCodeStream(),
				channel.getEventType());
		sendStreamCommand(channel.getServerClient(), playerIndex,
				channel.getAudioState(),
				(int) (channel.getStartTime() / 1000000L),
				(int) (channel.getStartTime() / 1000000L) + 86399, true,
				channel.getStreamType(), streamMode, channel.getEventType());

		channel.clearPlayback();
		channel.setStatus(4608);
		channel.setPreCodeStream(streamMode);

		refreshChannelSelection();
		updatePlayerControls(channel);
		refreshStatusViews();
	}

	@Override
	public void onChannelSelected(int index, String channel) {
		if (index < 0) {
			return;
		}
		// Out-of-range indices and the already-active index are ignored, so no request is
		// repeated.
		if (index > channelItems.size() - 1) {
			return;
		}
		if (playMode2 == index) {
			return;
		}
		switchChannel(index);
	}

	@Override
	public void onZoomStart() {
		if (brightnessPanel == null) {
			brightnessPanel = new ScaleView();
		}
		brightnessPanel.attach(pushCallback);
	}

	@Override
	public void onPageChanged() {
		updateStatusColors();
	}

	@Override
	public void updateRecordStatusIcon() {
		if (playbackManager == null) {
			return;
		}
		int channelCount = playbackManager.getChannelCount();
		PlayerWindow channel = playbackManager.getSelectedChannel();
		if (channel == null) {
			return;
		}
		int playType = channel.getPlayType();
		if (fullScreen) {
			// In full screen with more than one channel, only the audio icon is touched.
			if (channelCount != 1) {
				if (audioIcon != null) {
					audioIcon.setVisibility(View.INVISIBLE);
				}
				return;
			}
			if (playType == 4096) {
				if (audioIcon != null) {
					audioIcon.setVisibility(View.INVISIBLE);
				}
			} else if (playType == 4099) {
				if (centerStatusView != null) {
					centerStatusView
							.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
				}
			} else {
				if (centerStatusView != null) {
					centerStatusView
							.setBackgroundResource(channel.isWindowSelected() ? R.drawable.hardware_themecolor_with_shadow
									: R.drawable.hardware_white_with_shadow);
				}
			}
		} else if (playType == 4096
				|| playType == 4099) {
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
			}
		} else {
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(channel.isWindowSelected() ? R.drawable.hardware_themecolor_with_shadow
						: R.drawable.hardware_gray_with_shadow);
			}
		}
	}

	@Override
	public void onDeviceError(String errorMsg) {
		uiHandler.sendEmptyMessage(5124);
	}

	@Override
	public void onHandlerMessage(int msgId) {
		if (msgId == 5633) {
			AppConfig.shakeCloseAll = true;
			if (playbackManager != null) {
				PlayerWindow channel = playbackManager.getSelectedChannel();
				startRecordingStream(channel);
			}
		} else if (msgId == 5376) {
			// Every channel is reset to type 0, start 0, no segments and status 4608 before the
			// manager's list is cleared. commit runs last, after views reflect the empty state.
			refreshPlayers();
			if (playbackManager == null) {
				return;
			}
			int channelCount = playbackManager.getChannelCount();
			for (int i = 0; i < channelCount; i++) {
				PlayerWindow channel = playbackManager.getChannel(i);
				if (channel == null) {
					continue;
				}
				channel.setPlayType(0);
				channel.setStartTime(0L);
				channel.setRecordSegments(new ArrayList<TimeRange>());
				channel.setStatus(4608);
			}
			playbackManager.clearChannels();
			if (progressBar != null) {
				progressBar.setPlaybackTime(new ArrayList<>());
			}
			if (channelSelector != null) {
				channelSelector.setSelected(false, getSelectChannelIndex());
			}
			updatePlayerControls(playbackManager.getSelectedChannel());
			// In full screen the panel is shown and then hidden, rather than re-laid out.
			if (fullScreen) {
				showPanel();
				hidePanel(false);
			} else {
				resetLayout();
			}
			playbackManager.commit();
		}
	}

	@Override
	public void onShakeToCloseAll() {
		if (playbackManager == null) {
			return;
		}
		if (!playbackManager.getIfPlayChs()) {
			return;
		}
		if (dialogManager != null) {
			// Passes 5376, the same id onHandlerMessage acts on to reset all channels. Nothing is
			// shown unless some channel is playing.
			dialogManager
					.showMessage(
							getResources()
									.getString(
											R.string.Shake_Phone_Close_All_Channel_Tip),
							5376);
		}
		if (playbackHelper2 != null) {
			playbackHelper2.start(getContext());
		}
	}

	private String getFileName() {
		String outPath = AppConfig.rootPath + "/" + AppConfig.snapshotDir;
		File outFile = new File(outPath);
		if (!outFile.exists()) {
			// If the folder cannot be made, the folder path itself is returned without a file
			// name. mkdir creates only the last level.
			if (!outFile.mkdir()) {
				return outPath;
			}
		}
		outPath += "/" + AppConfig.formatDate("-") + "-" + AppConfig.formatTime("-") + ".bmp";
		return outPath;
	}

	private int findThumbnailIndex(long timestamp) {
		if (galleryAdapter == null) {
			return 0;
		}
		// Scaled by 1000 to match FrameBuffer timestamps. Returns the first frame strictly later
		// than the time. With frames at 1000, 2000 and 3000, an input of 2 gives index 2. An input
		// of 5 finds no later frame, and the last frame is older, so it also gives index 2. With
		// no adapter, or one frame or none, the result falls back to 0.
		timestamp *= 1000L;
		int index = 0;
		int count = galleryAdapter.getCount();
		for (int i = 0; i < count; i++) {
			FrameBuffer frame = (FrameBuffer) galleryAdapter.getItem(i);
			if (frame != null && frame.timestamp > timestamp) {
				index = i;
				break;
			}
		}
		if (count > 1) {
			FrameBuffer frame = (FrameBuffer) galleryAdapter.getItem(count - 1);
			if (frame.timestamp < timestamp) {
				index = count - 1;
			}
		}
		return index;
	}

	private void startAudioPlayback() {
		// Plays 8 kHz mono 16-bit PCM with the smallest buffer the platform accepts for that
		// format.
		int sampleRate = 8000;
		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;//8ksample,MONO
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		audioLock.lock();
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				sampleRate, channelConfig, audioFormat, bufferSize,
				AudioTrack.MODE_STREAM);
		audioTrack.play();
		audioLock.unlock();
		// Reset before the reader thread starts so it begins at the first recorded frame.
		audioFrameIndex = 0;
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					long timeDiff = 0;
					// The loop runs only while audioThreadRunning is true, so the caller must set
					// it before starting. An InterruptedException ends the thread.
					while (audioThreadRunning) {
						// Idles at 1 ms while paused, while neither audioEnabled nor isLocked is
						// set, or while every recorded frame has been consumed.
						if (audioPaused) {
							Thread.sleep(1);
							continue;
						}
						if (!audioEnabled && !isLocked) {
							Thread.sleep(1);
							continue;
						}
						if (audioFrameIndex >= audioFrameTotal) {
							Thread.sleep(1);
							continue;
						}
						int status = 4608;
						if (playbackManager != null) {
							PlayerWindow channel = playbackManager
									.getSelectedChannel();
							if (channel != null) {
								status = channel.getStatus();
							}
						}
						// Frames read while the channel is in status 4610 or 4611 are skipped but
						// still counted, so audio stays aligned with the frame index.
						if (status == 4610 || status == 4611) {
							++audioFrameIndex;
							Thread.sleep(1);
							continue;
						}
						AudioFrame audioData = new AudioFrame();
						recorder.seekFrame(audioFrameIndex);
						audioData.data = recorder
								.readAudio(audioFrameIndex);
						audioData.length = recorder
								.readAudioLength(audioFrameIndex);
						audioData.timestamp = recorder
								.readAudioTimestamp(audioFrameIndex) / 1000;
						++audioFrameIndex;
						// wait until the video has caught up with this audio frame
						while (true) {
							// Waits until the next video frame has caught up with this audio
							// frame. Each pass sleeps the square root of the lead, so a lead of
							// 400 sleeps 20 ms, then 100 sleeps 10 ms, shrinking as the video
							// nears. The wait ends when no next video frame exists, when the audio
							// is no longer ahead, or when the thread is stopping.
							int nextIndex = currentIndex + 1;
							if (nextIndex < 0
									|| nextIndex > frameTimes.size() - 1) {
								break;
							}
							timeDiff = audioData.timestamp - frameTimes.get(nextIndex);
							if (timeDiff <= 0) {
								break;
							}
							// A pending 4618 is consumed here, reset to 4608, and ends the wait at
							// once.
							if (pendingState == 4618) {
								pendingState = 4608;
								break;
							}
							// The index is stepped back so this frame is read again once audio is
							// enabled, instead of being lost.
							if (!audioEnabled) {
								--audioFrameIndex;
								break;
							}
							if (!audioThreadRunning) {
								break;
							}
							Thread.sleep((long) Math.sqrt(timeDiff));
						}
						// A frame that trails the next video frame by more than 100 is dropped
						// rather than written, so late audio never plays behind the picture.
						int nextIndex = currentIndex + 1;
						if (nextIndex >= 0
								&& nextIndex <= frameTimes.size() - 1) {
							timeDiff = audioData.timestamp - frameTimes.get(nextIndex);
							if (timeDiff < -100) {
								continue;
							}
						}
						// The write runs under audioLock so stopAudioPlayback cannot stop and
						// release the track during a write. The null check covers a track that was
						// already released.
						audioLock.lock();
						if (audioEnabled && audioThreadRunning
								&& audioEnabled2) {
							if (audioTrack != null) {
								audioTrack.write(audioData.data, 0, audioData.length);
							}
						}
						audioLock.unlock();
						audioData.data = null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Nulls the track under the same lock the writer takes, so the writer's null check sees either
	 * a live track or none.
	 */
	private void stopAudioPlayback() {
		audioLock.lock();
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
		audioLock.unlock();
	}

	public static Bitmap loadThumbnail(Context context, String path, int width,
			int height) {
		try {
			// An empty path, a missing file, a null path (caught below) or a failed decode all
			// yield the error drawable, so callers never get null from this branch.
			if (path.equals("")) {
				return BitmapFactory.decodeResource(context.getResources(),
						R.drawable.playback_error);
			}
			if (!new File(path).exists()) {
				return BitmapFactory.decodeResource(context.getResources(),
						R.drawable.playback_error);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// The +1 keeps the sample size at least 1 and above the width ratio. A 1920-wide image
			// at width 320 gives 1920/320+1 = 7, and a 1080 height becomes 1080/7 = 154. A width
			// of 0 throws, and the catch below returns the error drawable.
			options.inSampleSize = options.outWidth / width + 1;
			options.outWidth = width;
			options.outHeight = options.outHeight / options.inSampleSize;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.playback_error);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.playback_error);
	}


	private  BrightAudioPanel.BrightAudioCallback brightAudioCallback;
	private  final int SHOW_CLOSE_ALL_CHANNELS_TIP = 5376;
    PanelModel panelModel;
    private boolean paused;
    private BaseView bottomBarView;
    private BaseView toolBar;
    private BaseView optionsLayer;
    private BaseView speedLayer;
    private BaseView snapshotLayer;
    private BaseView recordLayer;
    private BaseView volumeLayer;
    private BaseView zoomLayer;
    private TextView titleLabel;
    private boolean remoteState;
    private int buttonSpacing;
    private Button prevButton;
    private Button nextButton;
    private ConstraintLayout topLayout;
    private boolean viewsCreated;
    private boolean landscape;
    private boolean visibleToUser;
    private int lastWidth;
    private int lastHeight;
    private int speedLevel;
    private ArrayList<ChannelEntry> selectedChannels;


    public void queryAlarmOutStatus() {
            // The list is cleared and handed to the timeline popup before the query is sent.
            if (alarmOutputs != null) {
                alarmOutputs.clear();
            }
            Logger.info("operation---> Alarm Response");
            toggleTimelinePopup(alarmOutputs);

        hideControls();
        cancelAutoHide();

        if (playbackManager == null) return;
        PlayerWindow playerWindow = playbackManager.getSelectedWindow();
        if (playerWindow == null) return;

        String address = playerWindow.getServerAddress();
        DeviceInfo device = AppConfig.deviceManager.findDevice(address, true);

        // The query goes out only for a logged-in device with a protocol handler; otherwise
        // nothing is sent and nothing is reported.
        if (device != null && device.online && device.serverClient != null) {
            device.serverClient.sendCommand(4141, "getAlarmOutStatus", "");
        }
    }


    public void sendAlarmOutStatus(String result) {
        if (playbackManager == null) return;
        PlayerWindow playerWindow = playbackManager.getSelectedWindow();
        if (playerWindow == null) return;

        String address = playerWindow.getServerAddress();
        DeviceInfo device = AppConfig.deviceManager.findDevice(address, true);

        // The command goes out only for a logged-in device with a protocol handler; otherwise it
        // is dropped silently.
        if (device != null && device.online && device.serverClient != null) {
            device.serverClient.sendCommand(4142, "setAlarmOutStatus", result);
        }
    }


    public void setBigImgCallBack(BigImageCallback callBack) {
        bigImgCallback = callBack;
    }

    public void setBrightAudioCallBack(BrightAudioPanel.BrightAudioCallback callBack) {
        brightAudioCallback = callBack;
    }

    public boolean getRemoteState() {
        return remoteState;
    }


    /**
     * 显示事件类型浮层
     */
    private void showScalePopup() {
        if (brightnessPanel == null) {
            return;
        }
        // Acts as a toggle: a call while the panel is showing only dismisses it.
        if (brightnessPanel.isShowing()){
            brightnessPanel.dismiss();
            return;
        }

        // The calendar is closed first so that it and this panel are never shown together.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
            if (operationView != null) operationView.setCalendarState(0);
        }

        if (playbackManager == null) {
            return ;
        }
        if  (anchorView == null) {
            return;
        }
        PlayerWindow playerWindow =  playbackManager.getSelectedWindow();
        if (playerWindow == null) {
            return;
        }
        if (playerWindow.getPlayerIndex() == -1) {
            return;
        }
        ServerClient serverClient =	playerWindow.getServerClient();
        if (serverClient == null) {
            return;
        }
        // Only device type 10 gets this panel; every other type returns without showing it.
        if (serverClient.getDeviceType() != 10) {
            return;
        }

        // In full screen the panel is offset by the bottom margin plus the status and navigation
        // bar heights. Otherwise it is anchored to the end edge and auto-hide is cancelled.
        if (fullScreen) {
            int padding = AppConfig.statusBarHeight;
            if (pushCallback != null) padding += pushCallback.getNavigationBarHeight();
            brightnessPanel.showAt(anchorView, 0, 0, marginBottom + padding);
        } else {
            brightnessPanel.showAt(anchorView, Gravity.END, 0, 0);
            cancelAutoHide();
            hideControls();
        }

        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
            if (operationView!=null) operationView.setCalendarState(0);
        }

        int eventType = 	playerWindow.getEventType();
        brightnessPanel.setEventType(eventType);
    }

	/**
	 * 事件类型选择响应函数
	 */
	private void applyEventTypeToChannels(int eventType) {
        if (playbackManager == null) {
            return;
        }

		if (AppConfig.syncPlayback) {
			selectedIndex2 = eventType;
		}

        if (progressBar != null) {
        	progressBar.setEventType(eventType);
        }

		int itemCount = playbackManager.getWindowCount();
		boolean isSingleItem = playbackManager.isSingleMode();
		if (isSingleItem) {
			itemCount = 1;
		}

		// The shared play time in whole seconds. It is used as every window's start time only when
		// syncPlayback is on.
		long playbackTimeSecs = playbackManager.getPlayTime(true,false)/1000000;

		for (int i = 0; i < itemCount; i++) {
			PlayerWindow playerWindow =  playbackManager.getWindow(i);
			// In single mode the loop runs once, on the selected window instead of window 0.
			if (isSingleItem) {
				playerWindow = playbackManager.getSelectedWindow();
			}

			if (playerWindow == null) {
				continue;
			}

			// Without sync only selected windows take the new event type; with sync every window
			// does.
			if (!AppConfig.syncPlayback && !playerWindow.getSelectState()) {
				continue;
			}

			ServerClient serverClient =	playerWindow.getServerClient();
			if (serverClient == null) {
				continue;
			}

			if (serverClient.getDeviceType() != 10) {
				continue;
			}

			int playerIndex = playerWindow.getPlayerIndex();
			// This call still carries the window's old event type, because setEventType only runs
			// after it.
			sendStreamCommand(serverClient, playerIndex,
					playerWindow.getAudioState(),playerWindow.getDayStartTime(),
                    playerWindow.getDayStartTime()+86399, false,
                    playerWindow.getStreamType(),
                    playerWindow.getPreCodeStream(),
                    playerWindow.getEventType());

			playerWindow.clearPlayState();
			playerWindow.setEventType(eventType);
            playerWindow.setStreamType(AppConfig.getDefaultStreamType());
            playerWindow.setMoveDirectionType(5123);

			int recType = playerWindow.getRecPlayType();

			// The window's own current time, truncated to int seconds.
			int startTime = (int)(playerWindow.getCurrentTime()/1000000);
			if(AppConfig.syncPlayback){
				startTime = (int)playbackTimeSecs;
			}

            int startOfDayTime =  playerWindow.getDayStartTime();
            // An empty record list means nothing to seek in, so the whole day is searched again
            // with the new event type.
            if (playerWindow.getRecordList().size() == 0) {
				// Record type mapping: 4609 and 4615 become 4608, 4616 becomes 4610, and 4617
				// becomes 4611. Other values stay unchanged. The same mapping is repeated in the
				// branch below.
				if (recType == 4609 || recType == 4615 ) {
                    playerWindow.setRecPlayType(4608);
                    playerWindow.setPlayable(true);
                } else if (recType == 4616) {
                    playerWindow.setRecPlayType(4610);
                    playerWindow.setPlayable(true);
                } else if (recType == 4617) {
                    playerWindow.setRecPlayType(4611);
                    playerWindow.setPlayable(true);
                }

                if (playerWindow.getSelectState()) updatePlayerControls(playerWindow);

                int streamType = AppConfig.getDefaultStreamType();
                playerWindow.setStreamType(streamType);

                requestSearch(serverClient, serverClient.getDeviceType(), playerIndex,
                        startOfDayTime, startOfDayTime + 86399,streamType, eventType);
			} else {
                // With records present, playback resumes only if one matches the new event type.
                // Otherwise the window is marked unplayable with 4615 and shows the no-record
                // state.
                if (playerWindow.hasRecordOfType(eventType)) {
					if (recType == 4609 || recType == 4615 ) {
                        playerWindow.setRecPlayType(4608);
                        playerWindow.setPlayable(true);
                    } else if (recType == 4616) {
                        playerWindow.setRecPlayType(4610);
                        playerWindow.setPlayable(true);
                    } else if (recType == 4617) {
                        playerWindow.setRecPlayType(4611);
                        playerWindow.setPlayable(true);
                    }

					// The type is re-read because the mapping above may have changed it, and the
					// tag search below depends on the mapped value.
					recType = playerWindow.getRecPlayType();

					if (playerWindow.getSelectState()) updatePlayerControls(playerWindow);

                    sendStreamCommand(serverClient,playerIndex,
								playerWindow.getAudioState(),
                            startTime,
                                startOfDayTime+86399,
                                true,
								playerWindow.getStreamType(),
								playerWindow.getPreCodeStream(),
                                playerWindow.getEventType());

					// A tag search runs only for 4610 (flag true) and 4611 (flag false), from
					// startTime to the end of the day.
					if (recType == 4610) {
                        sendSeekCommand(serverClient,playerIndex,
                        		true, 9,
                        		playerWindow.getStreamType(), startTime,
									startOfDayTime+86399);
					} else if (recType == 4611) {
                        sendSeekCommand(serverClient,playerIndex,
                                false, 9,
                                playerWindow.getStreamType(), startTime,
                                	startOfDayTime+86399);
					}

                    refreshTimeline();
					refreshProgress(0, 0);
				} else {
                    playerWindow.setPlayable(false);
					playerWindow.setRecPlayType(4615);

                    // Unlike the branches above, controls are refreshed here even for an
                    // unselected window.
                    updatePlayerControls(playerWindow);
                    playerWindow.showNoRecord();
                    refreshTimeline();
				}
			}

		}
	}

    private void playUnselectedChannels() {
        if (playbackManager == null) return;
        
        int itemCount = playbackManager.getWindowCount();
        // With only one window, or in single mode, there are no other channels to align.
        if (itemCount == 1) return;

        if (playbackManager.isSingleMode()) return;

        int baseTime = playbackManager.getMaxStartTime();
        long playbackTimeMicros = playbackManager.getPlayTime(true,false);

        // Play time is divided by 1,000,000 and treated as seconds, then made relative to
        // baseTime. For example, 1,000,090,000,000 gives 1,000,090 s; with baseTime 1,000,000 the
        // offset is 90.
        int playbackTimeOfDay = (int)(playbackTimeMicros/1000000 - baseTime);
        // A zero play time means there is no clock yet, so the offset is forced to 0 rather than
        // becoming a large negative value that the loop below would wrap.
        if(playbackTimeMicros == 0) {
            playbackTimeOfDay = 0;
        }

        // Negative offsets are wrapped by whole days, so -100 becomes 86300.
        while (playbackTimeOfDay<0) {
            playbackTimeOfDay += 86400;
        }

        // Only values above 86400 are reduced; exactly 86400 is left as it is, so the range kept
        // is 0 to 86400 inclusive.
        while (playbackTimeOfDay > 86400) {
            playbackTimeOfDay -= 86400;
        }

        PlayerWindow playerWindow;
        for (int i = 0; i < itemCount; i++) {
            playerWindow = 	playbackManager.getWindow(i);
            if (playerWindow == null) continue;

            if (playerWindow.getPlayerIndex() == -1) continue;

            // Selected windows are skipped; only unselected ones are moved to the shared time.
            if (playerWindow.getSelectState()) {
                continue;
            }

            ServerClient serverClient =	playerWindow.getServerClient();
            int playerIndex = playerWindow.getPlayerIndex();
            // The call with false and the full day range comes before the window's stream and
            // record type are reset. The later call with true restarts from the computed time.
            sendStreamCommand(serverClient, playerIndex,
                    playerWindow.getAudioState(),playerWindow.getDayStartTime(),
                    playerWindow.getDayStartTime()+86399,
                    false,
                    playerWindow.getStreamType(),
                    playerWindow.getPreCodeStream(),
                    playerWindow.getEventType());

            playerWindow.setStreamType(AppConfig.getDefaultStreamType());
            playerWindow.setRecPlayType(4608);

            // A window on a different day than baseTime gets a fresh record search over baseTime's
            // whole day. A window on the same day seeks straight to baseTime plus the offset.
            if (baseTime  != playerWindow.getDayStartTime()) {
                prepareChannelPlayback(playerWindow, serverClient, playerIndex);
                requestSearch(serverClient, serverClient != null ? serverClient.getDeviceType() : 0, playerIndex,
                        baseTime, baseTime + 86399,
                        playerWindow.getStreamType(), playerWindow.getEventType());
            } else {
                playerWindow.setEventType(selectedIndex2);
                sendStreamCommand(serverClient, playerIndex,
                        playerWindow.getAudioState(), baseTime + playbackTimeOfDay,
                            baseTime + 86399,true,
                            playerWindow.getStreamType(),
                            playerWindow.getPreCodeStream(),
                            playerWindow.getEventType());
            }
        }
    }


	private void onChannelReconnected(String address, int playerIndex) {
        if (playbackManager == null) return;

        int itemCount = playbackManager.getWindowCount();

		boolean isSingleItem = playbackManager.isSingleMode();
		for (int i = 0; i < itemCount; i++) {
			PlayerWindow playerWindow =  playbackManager.getWindow(i);
			// In single mode, or with a single window, the selected window is checked instead of
			// window i.
			if (isSingleItem) {
                playerWindow = playbackManager.getSelectedWindow();
            } else if (itemCount == 1) {
                playerWindow = playbackManager.getSelectedWindow();
            }

			if (playerWindow == null) continue;

			if (!playerWindow.getServerAddress().equals(address)) continue;

			// The window's player index is one greater than the index reported for the channel.
			if (playerWindow.getPlayerIndex() != playerIndex +1) continue;

			playerWindow.resetConnectState();
			playerWindow.setReconnected(true);
			// Only the first matching window is updated.
			break;
		}
	}

    /**
     * 隐藏各个浮层
     */
    public void hideAllPopups(boolean isCloseDialog) {
        // Each open popup is dismissed and its operation-view state is reset to 0. The dialog is
        // closed only when isCloseDialog is true.
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }

        if (datePopup2 !=null && datePopup2.isShowing()) {
            datePopup2.dismiss();
        }

        if (brightnessPanel != null && brightnessPanel.isShowing()) {
        	brightnessPanel.dismiss();
			if (operationView != null) operationView.setEventState(0);
		}

		if (calendarPopup != null  && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
			if (operationView != null) operationView.setCalendarState(0);
		}

        if (modePanel != null  && modePanel.isShowing()) {
            modePanel.dismiss();
            if (operationView != null) operationView.setModeState(0);
        }
        if (playbackManager != null) {
            playbackManager.hideMenus();
        }

        if (isCloseDialog) {
            dialogManager.dismissDialog();
        }
	}
	
    /**
     * 摇一摇关闭所有通道的提示
     */
    private void showCloseAllChannelsTip() {
        // The click event is recorded before the checks, so it is counted even when no tip
        // appears.
        BurialPointUtil.getInstance().sendClickEventPlaybackClose();

        if (playbackManager == null) {
            return;
        }

        // The tip is shown only while channels are playing.
        if (!playbackManager.getIfPlayChs()) {
            return;
        }

        if (dialogManager != null) {
            String msg = getResources().getString(R.string.Shake_Phone_Close_All_Channel_Tip);
            dialogManager.showTip(msg, SHOW_CLOSE_ALL_CHANNELS_TIP);
        }
    }
	
	/**
	 * 初始化鱼眼浮层
	 */
	private void initFisheyeView() {
		int width = viewWidth;
		// The panel fills the view minus the bottom margin and title bar, placed at y =
		// marginBottom. For example, 1000-120-80 gives 800.
		int height = viewHeight - marginBottom - titleBarHeight;

		bottomPanelHelper = new OptionsView(getContext(), pushCallback);
		bottomPanelHelper.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, marginBottom));
		bottomPanelHelper.init();

		bottomPanelHelper.setCallback(new OptionsView.OptionsCallback() {
			@Override
			public void onModelSelected(int modelValue) {
                PlayerWindow playerWindow = playbackManager.getSelectedWindow();
				if (playerWindow == null) {
					return;
				}

				if (playerWindow.isFisheyeRendering()) {
					playerWindow.resetView();
                    playerWindow.requestRender();
				}

				if (bottomPanelHelper.isCloseItem(modelValue)) {
					setFisheyeVisible(false);
				} else if (bottomPanelHelper.isCruiseItem(modelValue) && playerWindow.getRenderModel() != 0) {
					boolean cruise = bottomPanelHelper.getCruised();
                    playerWindow.setAutoCruise(cruise);
					if (cruise) {
                        playerWindow.startCruise();
					} else {
                        playerWindow.stopCruise();
					}
				} else {
					if (playerWindow.isFisheyeRendering()) {
                        playerWindow.requestRender();
					}

					if (bottomPanelHelper.needsFullRender(modelValue)) {
						// If full rendering cannot be enabled, the panel reverts to the window's
						// model and a 2000 ms toast is shown.
						if (pushCallback.setFisheyeRender(true)) {
							
							playerWindow.setRenderModel(modelValue);
							pushCallback.enterFisheyeMode();
						} else {
							bottomPanelHelper.setModel(playerWindow.getRenderModel());
							showToast(getContext(), getResources().getString(R.string.No_Support), 2000);
						}
					} else {
						playerWindow.setRenderModel(modelValue);
						pushCallback.setFisheyeRender(false);
						pushCallback.exitFisheyeMode();
					}
				}
			}
		});
		bottomPanelHelper.setFocusable(true);
		bottomPanelHelper.setFocusableInTouchMode(true);
		anchorView.addView(bottomPanelHelper);
		// Added invisible; toggleFisheyeView shows the panel only while it is INVISIBLE.
		bottomPanelHelper.setVisibility(BaseView.INVISIBLE);
	}

	/**
	 * 切换鱼眼显示状态
	 */
	private void toggleFisheyeView() {
		// Created lazily on first toggle.
		if (bottomPanelHelper == null) {
			initFisheyeView();
		}
        setFisheyeVisible(bottomPanelHelper.getVisibility() == BaseView.INVISIBLE);
	}

    /**
     * 设置鱼眼显示状态
     */
    private void setFisheyeVisible(boolean visible) {
        // Precondition: bottomPanelHelper has been created and a window is selected, since both
        // are used without null checks.
        PlayerWindow playerWindow = playbackManager.getSelectedWindow();

        if (visible) {
			bottomPanelHelper.setVisibility(BaseView.VISIBLE);
			bottomPanelHelper.bringToFront();

			// Outside full screen, the side panel, toolbar, controls and info view are hidden so
			// they do not overlap the fisheye panel.
			if(!fullScreen) {
                hidePanel(true);
                updateToolbar(false);

                hideControls();
                if (infoView != null) infoView.setVisibility(BaseView.INVISIBLE);
            }

            playerWindow.setTouchState(true);

            if (playerWindow.getAutoCruise()) {
                playerWindow.startCruise();
            }
            // Render model 5 also switches the activity into fisheye mode when the panel is shown.
            if ((pushCallback != null)
                    && (playerWindow.getRenderModel() == 5)) {
                pushCallback.setFisheyeRender(true);
                pushCallback.enterFisheyeMode();
            }
        } else {
            if(!fullScreen) {
                hidePanel(false);
                updateToolbar(false);
            }

			bottomPanelHelper.setVisibility(BaseView.INVISIBLE);
			centerLabel.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);

            playerWindow.resetPosition();
            playerWindow.stopCruise();
            playerWindow.setTouchState(false);
		}

        if (playerWindow.isFisheyeRendering()) {
            playerWindow.resetView();
            playerWindow.requestRender();
        }

        // After either branch the panel is re-synced from the window's model and cruise flag.
        bottomPanelHelper.setModel(playerWindow.getRenderModel());
        bottomPanelHelper.setAutoCruise(playerWindow.getAutoCruise());
	}

	/**
	 * 隐藏鱼眼浮层
	 */
	public void hideFisheyeView() {
        if ((bottomPanelHelper != null) && (bottomPanelHelper.getVisibility() == BaseView.VISIBLE)) {
            setFisheyeVisible(false);
        }
	}

	


	/**
	 * 初始化标记
	 */
	public void initSelectionMark() {
		final int btnWidth = circleSize;
		final int btnHeight = circleSize;

		final int textViewWidth = selectedIndex;
		final int textViewHeight = selectedIndex;

		// markMargin is scaled from a 640-wide reference. For example, 20 on a 1280-wide screen
		// gives 40.
		final int bottomMargin = Dimens.markMargin * AppConfig.screenWidth / 640;
		// Vertical position is marginTop plus one third of the height left after two margins, the
		// gap and two buttons. For example, 1000 height, 100 margin, 40 gap and 80 buttons give
		// 100 + (1000-200-40-160)/3 = 300.
		final int outerCircleMargin = marginTop + (viewHeight - marginTop * 2 - gapSpacing - btnHeight * 2) / 3;

		// Centers the inner text inside the circle. For example, circle 100 and text 60 give an
		// offset of 20 on each side.
		final int borderMarging = (circleSize - selectedIndex) / 2;

		audioToggle =addContainer(getContext(), anchorView, btnWidth, btnHeight,
				bottomMargin, outerCircleMargin);
        audioToggle.setBackgroundResource(R.drawable.background_circle);
        // Alpha 178 out of 255 makes the circle roughly 70% opaque.
        audioToggle.getBackground().setAlpha(178);
        audioToggle.setId(R.id.fisheye_view_selected_img);
        audioToggle.setOnTouchListener(touchListener);
        audioToggle.setVisibility(BaseView.INVISIBLE);

        Context context = getContext();
        fishEyeText =addTextView(context, audioToggle, "", textViewWidth, textViewHeight, borderMarging, borderMarging, 1);
        fishEyeText.setGravity(Gravity.CENTER);
        fishEyeText.setBackgroundResource(R.drawable.fish_eye_normal);
	}

    /**
     * 单通道时判断选中窗口在该时间是否有录像
     */
    public boolean hasRecordAt(long time) {
        // With more than one window this always returns false.
        if (playbackManager.getWindowCount() == 1) {
            PlayerWindow playerWindow = playbackManager.getSelectedWindow();
            if (playerWindow != null && playerWindow.containsTime(time)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInTimeRange(long time) {
        // Both bounds are divided by 1000 before comparing, so time must be in those coarser
        // units. Both ends are inclusive; for example, firstTimestamp 5,000,000 admits 5,000.
        return time >= firstTimestamp / 1000L && time <= endTimeMillis / 1000L;
    }

	/**
	 * 初始化日历和周检索浮层
	 */
    private void initCalendarAndWeek() {
    	int width = viewWidth;
		int height = (int) getResources().getDimension(R.dimen.screen_size_920px);
        calendarPopup = new DatePicker(getContext(), width, height, marginTop);
        calendarPopup.setCallback(new DatePicker.DatePickerCallback() {

            @Override
            public void onDaySelected(Date date) {
            	Logger.debug((Object) ("Week onDaySelected11 date is " + AppConfig.getDateFormat("yyyy-MM-dd HH:mm:ss").format(date)));
                if(progressDialog != null) progressDialog.setDate(date);
                onDateResponse(date);
            }

            @Override
            public void onDismiss() {
            	if(operationView!=null) operationView.setCalendarState(0);
            }

        });

        progressDialog = new CalendarView(getContext(),surfaceContainer);
        if(!remoteState){
        	progressDialog.hide();
        }
        progressDialog.setCallback(new CalendarView.CalendarCallback() {
            @Override
            public void onDaySelected(Date date) {
                Logger.debug((Object) ("onDaySelected time " + AppConfig.getDateFormat("yyyy-MM-dd HH:mm:ss").format(date)));
                if(calendarPopup != null) calendarPopup.setDate(date);
                onDateResponse(date);
            }
        });

        refreshPlaybackStream();

    }
    
	/**
	 * 显示或隐藏日历浮层
	 */
	private void toggleCalendarView2() {
        if (calendarPopup == null) {
            return;
        }

        if (calendarPopup.isShowing()) {
            calendarPopup.dismiss();
            return;
        }

		if (brightnessPanel != null && brightnessPanel.isShowing()) {
			brightnessPanel.dismiss();
			if (operationView != null) operationView.setEventState(0);
		}

        if (fullScreen) {
            int padding = AppConfig.statusBarHeight;
            if (pushCallback != null) padding += pushCallback.getNavigationBarHeight();
            calendarPopup.showAt(anchorView, Gravity.BOTTOM, 0,0);
        } else {
        	calendarPopup.showAt(anchorView, Gravity.END, 0, 0);
        	cancelAutoHide();
            hideControls();
		}

        // Progress is clamped to 0..86399 seconds of the day, then converted to milliseconds past
        // the bar's start date. For example, 3600 gives start + 3,600,000 ms.
        long time = (long) progressBar.getProgress();
		if (time < 0) {
			time = 0;
		}

		if (time >= 86399) {
			time = 86399;
		}

		calendarPopup.setTime(time * 1000L + progressBar.getStartDate().getTime());

		refreshPlaybackStream();

    }


    private void refreshPlaybackStream() {
        if (playbackManager == null) {
            return;
        }

        PlayerWindow playerWindow =  playbackManager.getSelectedWindow();
		if (playerWindow == null) {
			return;
		}

		ServerClient serverClient = playerWindow.getServerClient();
		long playerIndex = playerWindow.getPlayerIndex();
        refreshWeekDates(serverClient, playerIndex);
    }









    @Override
    public void updateFrameList(ArrayList<FrameBuffer> list, int selected) {
        if ((frames == null) || (list == null)) {
            return;
        }

        // The contents are copied into the existing list and the caller's list is not kept.
        // Nothing happens until frames has been created.
        frames.clear();
        frames.addAll(list);

        // The selected index travels as arg1 of message 4892, so the UI update runs on the
        // handler's thread.
        Message msg = uiHandler.obtainMessage();
        msg.what = 4892;
        msg.arg1 = selected;
        uiHandler.sendMessage(msg);
    }



    /**
     * 更新陀螺仪数据
     */
    @Override
    public void applyGyroscopeData(float[] gyroscope) {
        if (playbackManager == null) return;
        PlayerWindow playerWindow = playbackManager.getSelectedWindow();
        if (playerWindow == null) return;
        playerWindow.applyGyroscope(gyroscope);
    }

    private void refreshRenderModeForServer(String serverAddress, boolean allServers) {
        if ((playbackManager == null) || (serverAddress == null)) return;

        boolean isSingleItem = playbackManager.isSingleMode();
        int itemCount = isSingleItem ? 1 : playbackManager.getWindowCount();

        PlayerWindow playerWindow;
        for (int i = 0; i < itemCount; i++) {
            playerWindow = playbackManager.getWindow(i);
            if (isSingleItem) {
                playerWindow = playbackManager.getSelectedWindow();
            }

            if ((playerWindow == null) || (playerWindow.getServerClient() == null)) continue;
            if (!playerWindow.getServerClient()
                    .isFisheyeChannel(playerWindow.getPlayerIndex())) continue;
            // With allServers set, the address filter is ignored and every fisheye window is
            // refreshed.
            if (!allServers && !playerWindow.getServerAddress().equals(serverAddress)) continue;

            // A model of 0 is promoted to 1 with cruise on. A selected window that already has a
            // model instead takes the panel's current choice.
            if (playerWindow.getRenderModel() == 0) {
                playerWindow.setRenderModel(1);
                playerWindow.setAutoCruise(true);
                if ((bottomPanelHelper != null) && playerWindow.getSelectState()) {
                    bottomPanelHelper.setModel(1);
                    bottomPanelHelper.setAutoCruise(true);
                }
            } else if (playerWindow.getSelectState() && (bottomPanelHelper != null)) {
                playerWindow.setRenderModel(bottomPanelHelper.getModel());
                playerWindow.setAutoCruise(bottomPanelHelper.getCruised());
            }

            if (playerWindow.isFisheyeRendering()) {
                playerWindow.resetView();
                playerWindow.requestRender();
            }
        }

        // Buttons are laid out again only while colorView is visible.
        if ((colorView != null) && (colorView.getVisibility() == BaseView.VISIBLE)) {
            layoutButtons();
        }
    }

    public void resetRenderModels() {
        if (playbackManager == null) {
            return;
        }
        for (int i = 0; i < playbackManager.getWindowCount(); i++) {
            PlayerWindow playerWindow = playbackManager.getWindow(i);
            if (playerWindow != null) {
                // Windows drop to model 0 while the panel shows 1; refreshRenderModeForServer
                // later turns a 0 into 1.
                playerWindow.setRenderModel(0);
                playerWindow.setAutoCruise(true);
                playerWindow.stopCruise();
            }
        }

        if (bottomPanelHelper != null) {
            bottomPanelHelper.setModel(1);
            bottomPanelHelper.setAutoCruise(true);
        }
    }














    @Override
    public boolean isAnyPopupShowing() {
        if ((instantPlaybackView != null) && (instantPlaybackView.getVisibility() == BaseView.VISIBLE)) {
            return true;
        }
        if ((instantListenerView != null) && (instantListenerView.getVisibility() == BaseView.VISIBLE)) {
            return true;
        }
        return (bottomView != null && bottomView.getVisibility() == BaseView.VISIBLE);
    }

    public void onBigImgClicked() {
        if (bigImgCallback != null){
            bigImgCallback.showBigImg();
        }
    }



    public void connectPendingServers() {
        if (ConfigManager.INSTANCE.isOfflineMode()) {
            return;
        }

        // Precondition: playbackManager is not null.
        int itemCount = playbackManager.getWindowCount();
        PlayerWindow playerWindow;
        DeviceInfo info2;
        for (int i = 0; i < itemCount; i++) {
            playerWindow = playbackManager.getWindow(i);
            if (playerWindow == null) continue;
            if (playerWindow.getServerAddress() == null) continue;
            info2 = AppConfig.deviceManager.findDevice(playerWindow.getServerAddress(), true);
            // connectRequested is set and stored before connecting, so a device shared by several
            // windows is asked to connect only once.
            if ((info2 == null) || info2.connectRequested || (channelSelector == null)) continue;
            info2.connectRequested = true;
            AppConfig.deviceManager.updateDevice(info2);
            channelSelector.connectDevice(info2.deviceId);
        }
    }

    private void stopChannelsFrom(int startIndex) {
        if (playbackManager == null) return;

        // The speed is applied once to the manager, then windows below startIndex are flagged as
        // changed.
        int speed = getSpeedMultiplier(startIndex);
        playbackManager.setSpeed(speed, false);
        PlayerWindow playerWindow;
        for (int i = 0; i < startIndex; i++) {
            playerWindow = playbackManager.getWindow(i);
            if (playerWindow != null) playerWindow.setSpeedChanged(true);
        }
    }

	private void onChannelDisconnected(String address, int playerIndex) {
        if (playbackManager == null) return;

        int itemCount = playbackManager.getWindowCount();

		boolean isSingleItem = playbackManager.isSingleMode();
		for (int i = 0; i < itemCount; i++) {
			PlayerWindow playerWindow =  playbackManager.getWindow(i);
			if (isSingleItem) {
                playerWindow = playbackManager.getSelectedWindow();
            } else if (itemCount == 1) {
                playerWindow = playbackManager.getSelectedWindow();
            }

			if (playerWindow == null) continue;

			if (!playerWindow.getServerAddress().equals(address)) continue;

			// The window's player index is one greater than the index reported for the channel;
			// the loop stops at the first match.
			if (playerWindow.getPlayerIndex() != playerIndex +1) continue;

			playerWindow.resetConnectState();
            playerWindow.setDisconnected(true);
			break;
		}
		
	}


    private boolean isPaused;
    private int selectedChannel;
    private int bottomOffset;

    private void initBrightnessPanel() {
        int width = viewWidth;
        // The panel fills the area below the title bar and above the bottom margin. For example,
        // 1080 - 120 - 80 = 880.
        int height = viewHeight - marginBottom - titleBarHeight;
        brightnessPanel = new ScaleView(getContext(), width, height);
        brightnessPanel.setListener(
                new PopupPanel.Listener() {
                    @Override
                    public void onItemSelected(int type) {
                        PlaybackPanel.this.applyEventTypeToChannels(type);
                    }

                    @Override
                    public void onDismiss() {
                        if (PlaybackPanel.this.operationView != null
                                && PlaybackPanel.this.operationView.getEventEnable()) {
                            PlaybackPanel.this.operationView.setEventState(0);
                        }
                    }
                });
    }

    private void initModePanel() {
        int width = viewWidth;
        int height = viewHeight - marginBottom - titleBarHeight;
        modePanel = new ZoomBar(getContext(), width, height);
        modePanel.setListener(
                new ZoomBar.ModeListener() {
                    @Override
                    public void onOneWindow() {
                        // The mode buttons map to fixed layouts of 1, 4, 9 and 16 windows.
                        PlaybackPanel.this.setWindowCount(1);
                    }

                    @Override
                    public void onFourWindows() {
                        PlaybackPanel.this.setWindowCount(4);
                    }

                    @Override
                    public void onNineWindows() {
                        PlaybackPanel.this.setWindowCount(9);
                    }

                    @Override
                    public void onSixteenWindows() {
                        PlaybackPanel.this.setWindowCount(16);
                    }

                    @Override
                    public void onDismiss() {
                        // Resets the mode button state whenever the panel closes, however it was
                        // closed.
                        if (PlaybackPanel.this.operationView != null) {
                            PlaybackPanel.this.operationView.setModeState(0);
                        }
                    }
                });
    }

    private void toggleModePanel(View anchor) {
        if (modePanel == null) return;

        // A second call while the panel is showing only dismisses it, so the same control toggles
        // the panel.
        if (modePanel.isShowing()) {
            modePanel.dismiss();
            return;
        }

        if (fullScreen) {
            // In full screen the panel is lifted above the toolbar and, if present, the navigation
            // bar. For example, marginBottom 40, toolbar 60 and bar 48 give a y offset of 148.
            int offset = AppConfig.toolbarHeight;
            if (pushCallback != null) {
                offset += pushCallback.getNavigationBarHeight();
            }
            modePanel.showAtLocation(anchorView, 0, 0, marginBottom + offset);
        } else {
            // Gravity 5 is Gravity.RIGHT. While the panel is open outside full screen, the
            // controls are hidden and their auto-hide timer is cancelled.
            modePanel.showAtLocation(anchorView, 5, 0, 0);
            cancelAutoHide();
            hideControls();
        }
    }

    private void initCaptureView() {
        var floatParams = getLandFloatViewParams();
        int x = floatParams.x;
        int y = floatParams.y;

        // Starts at x and stretches to the right screen edge, so its width is screenWidth - x, and
        // it is marginTop pixels tall.
        floatingContainer = createChildView(
                getContext(),
                anchorView,
                x,
                y,
                AppConfig.screenWidth - x,
                marginTop);
        // The record-and-capture layout is inflated first and replaced by the capture-only layout
        // when playbackOnly is off. CaptureControl receives the same playbackOnly flag, so the flag
        // and the chosen layout must stay in step.
        var captureView = View.inflate(getContext(), com.hifocus.velocity.R.layout.playback_cap_rec_view, null);
        if (!playbackOnly) {
            captureView = View.inflate(getContext(), com.hifocus.velocity.R.layout.playback_capture_view, null);
        }

        captureView.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        floatingContainer.addView(captureView);
        // The capture bar starts hidden and is shown elsewhere.
        floatingContainer.setVisibility(View.GONE);

        captureButtonPanel = new CaptureControl(captureView, playbackOnly);
        captureButtonPanel.setOnButtonClickListener(this);
        captureButtonPanel.setCallback(this);
    }

    // Position of the capture float view, scaled from a 640-wide layout.
    private Point getLandFloatViewParams() {
        int x;
        int y;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait scales by screen width and landscape by screen height, so x follows the
            // shorter side. Multiplying before dividing keeps precision: a 100-pixel button plus
            // spacing on a 1280-pixel side gives 100 * 1280 / 640 = 200.
            x = (Dimens.buttonWidth + Dimens.buttonSpacing) * AppConfig.screenWidth / 640;
            y = marginBottom - marginTop;
        } else {
            x = (Dimens.buttonWidth + Dimens.buttonSpacing) * AppConfig.screenHeight / 640;
            // For example, a 720-pixel height with marginTop 60 and gapSpacing 20 gives 720 - 120
            // - 20 = 580.
            y = AppConfig.screenHeight - marginTop * 2 - gapSpacing;
        }
        return new Point(x, y);
    }

    private void updateCaptureView() {
        var floatParams = getLandFloatViewParams();
        int x = floatParams.x;
        int y = floatParams.y;

        // Reapplies the orientation-dependent position and hides the bar again, matching its
        // initial state.
        layoutChildView(floatingContainer, x, y, AppConfig.screenWidth - x, marginTop);
        floatingContainer.setVisibility(View.GONE);
    }

    @Override
    public void onButtonClick(int id) {
        switch (id) {
            case com.hifocus.velocity.R.id.iv_record_bg:
                toggleRecord();
                break;
            case com.hifocus.velocity.R.id.iv_capture_bg:
            // Either capture view, the background or the source image, takes the same screenshot.
            case com.hifocus.velocity.R.id.iv_capture_src:
                captureScreenshot();
                break;
            default:
                break;
        }
    }

    public void setPlaybackEnabled(boolean enabled) {
        if (playbackManager != null) {
            playbackManager.setPlaybackEnabled(enabled);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the calendar popup is showing, every touch is consumed here and never reaches the
        // children.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onPanelVisibility(boolean visible) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onRateChanged(double rate, boolean success) {
    }

    @Override
    public void onChannelSelected(int index) {
    }

    @Override
    public void onConnectResult(
            int statusCode,
            int channelIndex,
            String sessionId,
            int connectionType,
            int remotePort) {
    }

    @Override
    public void onAudioData(int channelIndex, byte[] data, int length) {
    }

    @Override
    public void onViewTouched(MotionEvent event) {
    }

    @Override
    public void onText(String message, int severity) {
    }

    @Override
    public void onAlarm(
            String alarmType,
            int channelIndex,
            int alarmLevel,
            int captureResult,
            boolean isPlayback) {
    }

    @Override
    public void onRecordResult(String sessionId, int result, Callbacks.CodecOptionE recordInfo) {
    }

    @Override
    public void onSearchResult(
            String searchKey, int totalCount, Callbacks.CodecOptionG fileInfo) {
    }

    @Override
    public void onSearchItem(String itemId, int channelIndex, Callbacks.CodecOptionI item) {
    }

    @Override
    public void onChannelStatus(ServerClient client, int channelIndex, int status) {
    }

    @Override
    public void onChannelData(ServerClient client, int channelIndex, byte[] data, int length) {
    }

    @Override
    public void onLoginResult(boolean success, String sessionId, int resultCode) {
    }

    @Override
    public void onModeChanged(boolean active, boolean playbackMode) {
    }

    @Override
    public void onRawData(byte[] data, int offset, int length, ServerClient client) {
    }

    @Override
    public void onDescriptor(byte[] data, ByteListener listener) {
    }

    @Override
    public void onListCleared() {
    }

    @Override
    public boolean isListEnabled() {
        // Always reports the list as enabled.
        return true;
    }

    @Override
    public void onPlayState(boolean playing) {
    }

    @Override
    public void onListRefreshed() {
    }

    @Override
    public void onChannelCountChanged(int count) {
    }

    @Override
    public void onChannelName(int index, String name) {
    }

    @Override
    public void onVideoData(int channelIndex, byte[] data, int length) {
    }

    @Override
    public void onMessage(String action) {
    }

    @Override
    public void onQueryResult(String searchKey, int totalCount, Callbacks.CodecOptionG fileInfo) {
    }

    @Override
    public void onChannelClosed(ServerClient client, int channelIndex) {
    }

    @Override
    public void onStateChange(boolean isSingleWindow) {
    }

    @Override
    public void onLayoutChanged(boolean landscape) {
    }

    @Override
    public void onConfigData(byte[] data, int length) {
    }

    public int toWindowCount(int count) {
        // Zero and negative counts give 1. Every count above 1 gives 4, never 9 or 16.
        if (count <= 1) {
            return 1;
        }
        return 4;
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onSearchStarted() {
    }

    @Override
    public void onItemChanged(int position) {
    }

    @Override
    public void onSearchFinished() {
    }

    @Override
    public void onDeviceRemoved(DeviceItem device) {
    }

    @Override
    public void onListEmpty() {
    }

    @Override
    public void onDateCleared() {
    }

    @Override
    public void onAudioStateChanged(boolean enabled) {
    }

    @Override
    public ListSource getListSource() {
        return null;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDismiss() {
    }


    class ThumbnailAdapter extends BaseAdapter {
        private Context context = null;
        private ArrayList<FrameBuffer> items = new ArrayList<FrameBuffer>();
        private int cellWidth = 0;
        private int cellHeight = 0;
        private int selectedIndex = 0;

        public ThumbnailAdapter(
                Context ctx, ArrayList<FrameBuffer> list, int width, int height) {
            this.context = ctx;
            // Copies the element references into the adapter's own list, so later changes to the
            // caller's list do not change what is shown.
            this.items.addAll(list);
            this.cellWidth = width;
            this.cellHeight = height;
        }

        /**
         * Clears and refills under the adapter's monitor, then notifies so the gallery reloads.
         */
        public synchronized void setItems(ArrayList<FrameBuffer> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public synchronized void replaceItems(ArrayList<FrameBuffer> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void setCellSize(int width, int height) {
            cellWidth = width;
            cellHeight = height;
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;

            if (view == null) {
                view = new ImageView(this.context);
                view.setScaleType(ScaleType.FIT_XY);
                // Recycled bitmaps are skipped because drawing them throws. The image is set only
                // when a new view is created.
                if ((items.get(position).bitmap != null)
                        && (!items.get(position).bitmap.isRecycled())) {
                    view.setImageBitmap(items.get(position).bitmap);
                }
            }
            // Applied on every call, so a size set through setCellSize also reaches reused views.
            view.setLayoutParams(new Gallery.LayoutParams(cellWidth, cellHeight));
            return view;
        }
    }

    /** requestThumbnail under the name a new window layout and the thumbnail stream's end use: 0, 0 asks for the whole day. */
    private void applyTimeRange(int startSecond, int endSecond) {
        requestThumbnail(startSecond, endSecond);
    }

    /** requestThumbnail under the name switchToDevice uses. */
    private void applyWindowLayout(int startSecond, int endSecond) {
        requestThumbnail(startSecond, endSecond);
    }

    /** Clears every window's picture and play state before another span is played. */
    private void clearPlaybackWindows() {
        if (playbackManager == null) {
            return;
        }
        for (int i = 0; i < playbackManager.getWindowCount(); i++) {
            PlayerWindow window = playbackManager.getWindow(i);
            if (window != null) {
                window.clearScreen();
                window.clearPlayState();
            }
        }
    }

    /** Brings the controls and the time bar in line with the window ch (the selected one). */
    private void refreshChannelState(PlayerWindow ch) {
        updatePlayerControls(ch);
        onPlayerInfoChanged(ch);
        onPlayerStateChanged(ch);
    }

    /** The window switched to, channel, becomes what the controls and the time bar show. */
    private void applyChannelSelection(PlayerWindow channel) {
        refreshChannelState(channel);
    }

    /** A channel's data changed: the controls follow the selected window. */
    private void handleChannelUpdate() {
        if (playbackManager != null) {
            refreshChannelState(playbackManager.getSelectedChannel());
        }
    }

    /** Shows (true) or hides the side panel, without the slide animation. */
    private void updatePanelVisibility(boolean visible) {
        if (visible) {
            showPanel();
        } else {
            hidePanel(false);
        }
    }

    /** Shows (true) or hides the control bar. */
    private void updateToolbar(boolean visible) {
        if (visible) {
            showControls();
        } else {
            hideControls();
        }
    }

    /** Lays the page out again for the normal (not full) screen. */
    private void resetLayout() {
        layoutNormalScreen();
    }

    /** Puts the page back to its state before a playback, when local playback starts again. */
    private void resetPlaybackViews() {
        hideOverlay();
        resetThumbnail();
        updateControlStates();
    }

    /** Redraws the time bar with the windows' records as they are now. */
    private void refreshTimeline() {
        if (progressBar != null) {
            progressBar.invalidate();
        }
    }

    /** requestThumbnail under the name a change of the record type uses, once the window plays its records of that type. */
    private void refreshProgress(int startSecond, int endSecond) {
        requestThumbnail(startSecond, endSecond);
    }

    /** A short message over the page, for duration ms: more than 2 s is Android's long toast. */
    public void showToast(Context context, String message, int duration) {
        android.widget.Toast.makeText(context, message, duration > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }

    /** createOverlayView under the name the help overlays use. */
    private BaseActivityView createOverlay(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return createOverlayView(context, parent, w, h, x, y);
    }

    /** addPanel under the name the fisheye selection mark uses. */
    private BaseActivityView addContainer(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return addPanel(context, parent, w, h, x, y);
    }

    /** A panel at (x, y) of w by h: addPanel with the position first, as the capture bar gives it. */
    private BaseActivityView createChildView(Context context, ViewGroup parent, int x, int y, int w, int h) {
        return addPanel(context, parent, w, h, x, y);
    }

    /** Moves view to (x, y) with the size w by h. */
    private void layoutChildView(View view, int x, int y, int w, int h) {
        resetLayout(getContext(), view, w, h, x, y);
    }
}
