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

/**
 * Playback screen. It builds its own child views in setupLayout() and starts playback of the
 * channels in channelIndexes on the device found by channelKey. When playbackOnly is false, the
 * start goes through startPlayback2 instead. fullScreen is true in portrait, because it is set
 * from orientation == 1.
 */
@SuppressLint("NewApi")
public class PlaybackPanel extends BaseActivityView implements SourceMenu.MenuListener, PlaybackCallback, FrameListener, ChannelSelector.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {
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
    private ChannelSelector channelSelector;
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
    private TimeProgressBar progressBar;
    private CalendarPopup calendarPopup;
    private EventPopup progressDialog;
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
    ArrayList<AlarmOutput> alarmOutputs;
    private Animation.AnimationListener leftAnimListener;
    private Animation.AnimationListener rightAnimListener;
    private int selectedIndex2;
    private boolean animating;
    private FaceMessage faceMessage;
    private String deviceAddress;
    private int windowIndex;
    private int lastWindowIndex;
    private String lastKey;
    private PlaybackController currentChannel;
    private int eventIndex;
    private int eventCount;
    private int eventOffset;
    private PlaybackChannel currentPlayer;
    private BaseActivityView currentView;
    private PlaybackController[] channelSlots;
    private TextView errorLabel;
    private ListView channelList;
    private ChannelAdapter channelAdapter;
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
                        LogUtil.log("operation--->BUTTON_PLAY");
                        onPlayPauseClick();
                        break;
                    case 4097:
                        LogUtil.log("operation--->BUTTON_REWIND");
                        onRewindClick();
                        break;
                    case 4098:
                        LogUtil.log("operation--->BUTTON_FORWARD");
                        toggleFastForward();
                        break;
                    case 4099:
                        LogUtil.log("operation--->BUTTON_SINGLE_FRAME");
                        playSelected();
                        break;
                    case 4100:
                        LogUtil.log("operation--->BUTTON_FULL_SCREEN");
                        pausePlayback();
                        break;
                    case 4101:
                        LogUtil.log("operation--->BUTTON_OPEN_DATE");
                        BurialPointUtil.getInstance().sendClickEventPlaybackDateChange();
                        updateOperationPosition();
                        break;
                    case 4102:
                        LogUtil.log("operation--->BUTTON_ONE_MODE");
                        BurialPointUtil.getInstance().sendClickEventPlaybackDivisionMode();
                        setWindowCount(1);
                        // Swaps the id so the next click on the same button picks the opposite
                        // case. One-window mode leaves the button as 4103 (four windows), and
                        // four-window mode leaves it as 4102.
                        view.setId(4103);
                        break;
                    case 4103:
                        LogUtil.log("operation--->BUTTON_FOUR_MODE");
                        BurialPointUtil.getInstance().sendClickEventPlaybackDivisionMode();
                        setWindowCount(4);
                        view.setId(4102);
                        break;
                    case 4104:
                        LogUtil.log("operation--->BUTTON_HARDWARE");
                        PlaybackPanel.this.updateStatusColors();
                        break;
                    case 4105:
                        LogUtil.log("operation--->BUTTON_CLARITY");
                        PlaybackPanel.this.showClarityMenu();
                        break;
                    case 4106:
                        LogUtil.log("operation--->BUTTON_OPEN_EVENT");
                        BurialPointUtil.getInstance().sendClickEventPlaybackRecordingType();
                        PlaybackPanel.this.toggleEventPopup();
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
                        PlaybackChannel playbackChannel = playbackManager.getSelectedChannel();
                        if (playbackChannel == null
                                || playbackChannel.getServerClient() == null
                                || !playbackChannel.getServerClient().isFisheye(playbackChannel.getPlayerIndex()))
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
                                if (mainView != null) {
                                    yOffset += mainView.getTitleBarHeight();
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

        dismissPopups();
        playbackManager.resetLayout();


        // In four-window mode all four windows are walked, whatever getWindowCount() returns.
        int count = playbackManager.getWindowCount();
        if (playbackManager.isFourWindowMode())
            count = 4;

        for (int i = 0; i < count; i++) {

            PlaybackChannel playbackChannel = playbackManager.getChannel(i);
            if (playbackChannel != null) {
                int channelIndex = playbackChannel.getPlayerIndex();
                if (channelIndex != -1) {
                    // Read before closePlayback, so the audio state the channel had is the one
                    // passed on and used below.
                    boolean audioState = playbackChannel.getAudioState();

                    closePlayback(playbackChannel.getServerClient(),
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
            PlaybackChannel playbackChannel = playbackManager.getSelectedChannel();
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
            playbackManager.setWindowCount(getLayoutCount(count), false);
        }

        // The pre-code stream is used only for a single window with streamMode 1 and playMode2 1.
        boolean isPreCodeStream = count == 1 && AppConfig.streamMode == 1 && playMode2 == 1;
        for (int i = 0, index = 0; i < count; i++) {
            // channelIndexes are zero-based and the server channel is one-based, so an entry of 0
            // plays channel 1.
            int channelIndex = channelIndexes.get(i) + 1;
            // index advances even when the window is missing, so window i always pairs with
            // channelIndexes[i].
            PlaybackChannel playbackChannel = playbackManager.getChannel(index++);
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
}
