package unnamed;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.FileManagerActivity;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DropView;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import com.hifocus.velocity.R;
import com.beldevo.network.TestActivity;
import java.util.List;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import java.io.IOException;
import android.content.Intent;
import android.net.Uri;
import android.view.animation.AnimationUtils;
import android.content.SharedPreferences;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import android.widget.Button;
import java.util.Collections;
import java.util.Comparator;

/**
 * Live-view screen that handles playback, talk, PTZ, color and alarm events. Every UI change from
 * other threads goes through uiHandler as a message code, and the constructor wires up all
 * listeners before the activity and context are stored. It is also the listener for double taps,
 * frames, playback, menus, settings and live events, so all of these callbacks arrive on this one
 * object.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener, MenuView.MenuListener, FrameListener, PlaybackView.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener, ViewCallback, ConfigCallback, LiveOperationPanel {

    /**
     * Runnable that only posts message 1025 to this layout's handler. It can therefore be
     * scheduled from a timer or another thread, and the real work runs on the handler's looper
     * thread.
     */
    public class Message1025Task implements Runnable {
        @Override
        public void run() {
            // Only the message code is sent; what 1025 triggers is decided by the handler's
            // message handling.
            LiveViewLayout.this.uiHandler.sendEmptyMessage(1025);
        }
    }

    /**
     * Same pattern as Message1025Task, but it posts message 1022.
     */
    public class Message1022Task implements Runnable {
        @Override
        public void run() {
            LiveViewLayout.this.uiHandler.sendEmptyMessage(1022);
        }
    }

    // Brightens the view's background while it is pressed and restores it on release.
    public static final View.OnTouchListener touchHighlightListener = new View.OnTouchListener() {

        // This is a 4x5 color matrix in row-major order. The identity part keeps each channel, and
        // the fifth column adds 50 to red, green and blue (0–255 scale) while alpha is unchanged.
        // For example, a pixel (100, 120, 200) becomes (150, 170, 250), and any channel above 205
        // clamps at 255.
        public final float[] pressedMatrix = { 1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0 };
        // Identity matrix with zero offsets, so applying it shows the colors unchanged. The filter
        // stays set rather than being cleared.
        public final float[] normalMatrix = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The whole getAction() value is compared, so secondary-pointer down and up events in
            // a multi-touch gesture match neither branch. Any other action leaves whatever filter
            // is already set.
            if(event.getAction() == event.ACTION_DOWN) {
                // The filter is set on the drawable object returned by getBackground(), not on the
                // view.
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(pressedMatrix));
                v.setBackgroundDrawable(v.getBackground());
            } else if(event.getAction() == event.ACTION_UP) {
                // Release brings the background back to its unfiltered colors by swapping in the
                // identity matrix.
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(normalMatrix));
                v.setBackgroundDrawable(v.getBackground());
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // click listeners still run after the highlight changes.
            return false;
        }
    };
    private int topBarHeight;
    private int itemSpacing;
    AlarmOutView controlPanel;
    private SelectImageView captureImage;
    private SelectImageView portraitAudioIcon;
    private SelectImageView landTalkIcon;
    private SelectImageView audioButton;
    private SelectImageView hardwareIcon;
    private CaptureButtonBar captureButtons;
    private BaseActivityView configView;
    private OptionsView optionsView;
    private int baseX;
    private int baseY;
    private int baseWidth;
    private int baseHeight;
    private int marginSize;
    private int spacingSize;
    LayoutHelper layoutHelper;
    LayoutHelper secondLayoutHelper;
    private SelectImageView toolButton1;
    private SelectImageView toolButton2;
    private SelectImageView toolButton3;
    private SelectImageView toolButton4;
    private SelectImageView toolButton6;
    private SelectImageView toolButton7;
    private SelectImageView toolButton8;
    private SelectImageView toolButton9;
    private SelectImageView toolButton10;
    private SelectImageView toolButton11;
    private SelectImageView toolButton12;
    private SelectImageView toolButton13;
    private SelectImageView toolButton14;
    private SelectImageView toolButton15;
    private FrameLayout videoFrame;
    private ConstraintLayout topBarLayout;
    private ConstraintLayout bottomBarLayout;
    private ImageView statusIcon1;
    private ImageView statusIcon2;
    private ImageView statusIcon3;
    private ImageView statusIcon5;
    private ImageView statusIcon6;
    private ImageView statusIcon7;
    private ImageView backgroundImage;
    private int imageState;
    private ImageView arrowImage;
    private View maskView;
    private BaseActivityView childView;
    private TextView secondTitleText;
    private int titleState;
    private AbsoluteLayout mainLayout;
    private BaseActivityView parentView;
    private AbsoluteLayout secondContentLayout;
    private RelativeLayout controlPanel1;
    private RelativeLayout controlPanel2;
    private RelativeLayout controlPanel3;
    private RelativeLayout controlPanel4;
    private RelativeLayout controlPanel5;
    /**
     * These final fields have no initializer here, so Java requires every constructor to assign
     * each of them exactly once before it returns.
     */
    final int audioChannelBase;
    final int alarmColorIndex;
    final int captureChannelBase;
    final int bottomMargin;
    final int cmdRecord;
    final int buttonSize;
    final int iconSize;
    final int itemPadding;
    final int itemMargin;
    final int textPadding;
    final int smallTextSize;
    final int normalTextSize;
    final int largeTextSize;
    final int titleTextSize;
    final int bottomInset;
    final int innerPadding;
    final int cornerRadius;
    final int borderRadius;
    final int tabWidth;
    final int spacingDp;
    final int leftMarginDp;
    final int messageBase;
    final int colorMask;
    private int iconWidth;
    private int iconHeight;
    private int menuHeight;
    private int menuWidth;
    private int bottomBarHeight;
    AbsoluteLayout rootLayout;
    AbsoluteLayout contentLayout;
    AbsoluteLayout topLayout;
    AbsoluteLayout topToolbarLayout;
    private AbsoluteLayout backLayout;
    AbsoluteLayout ptzLayout;
    AbsoluteLayout controlLayout;
    AbsoluteLayout splitLayout;
    AbsoluteLayout alarmLayout;
    private AbsoluteLayout configTabsLayout;
    private AbsoluteLayout titleSelectLayout;
    AbsoluteLayout operationLayout;
    private TextView hardwareButton;
    private TextView titleText;
    private TextView userButton;
    private ImageView backIcon;
    private TextView snapLabel;
    private TextView recordLabel;
    private TextView settingsLabel;
    private TextView statusText;
    private AbsoluteLayout splitOptionLayout;
    private AbsoluteLayout figureSettingLayout;
    private TextView menuLabel;
    private AbsoluteLayout recordButtonLayout;
    private AbsoluteLayout ptzButtonLayout;
    private AbsoluteLayout snapButtonLayout;
    private AbsoluteLayout talkButtonLayout;
    private AbsoluteLayout bottomMenuLayout;
    private AbsoluteLayout remoteSettingLayout;
    private AbsoluteLayout channelListLayout;
    private AbsoluteLayout fillLightLayout;
    private AbsoluteLayout menuOptionLayout;
    private TextView settingsTitle;
    public int displayMode;
    public boolean alarmEnabled;
    public boolean alarmNotified;
    boolean autoHideControls;
    MediaPlayer alarmPlayer;
    MediaPlayer mediaPlayer;
    boolean talkDisabled;
    boolean captureRunning;
    boolean talkShowing;
    boolean previewPaused;
    boolean fullScreen;
    private AbsoluteLayout setMenuLayout;
    private TextView setMenuTitle;
    private ArrayList<DeviceInfo> channelItems;
    private ReentrantLock channelLock;
    private boolean firstLoad;
    private ArrayList<DeviceGroup> groupItems;
    private int selectedGroup;
    private int splitMode;
    private DeviceInfo currentChannel;
    private int lastChannelIndex;
    private int lastGroupIndex;
    private int pageIndex;
    private int pageCount;
    private int playMode;
    private long lastDownTime;
    private long lastMoveTime;
    private long frameTimestamp;
    float[][] touchPoints;
    private boolean scaling;
    byte[] frameData;
    ImageView[] channelIcons;
    ServerClient talkClient;
    SeekBar volumeSeekBar;
    TimerTask enableSeekBarTask;
    TimerTask hideTask;
    Timer timer;
    ArrayList<Integer> recordList;
    int recordCount;
    /**
     * Blank finals as well; each constructor must assign them exactly once.
     */
    final int frameRateLow;
    final int gridRows;
    final int gridColumns;
    final int maxChannels;
    final int maxGroups;
    final int gridCount;
    public TextView hintText;
    private EditText configEdit;
    private MediaService talkView;
    public boolean talkOpened;
    private AbsoluteLayout talkLayout;
    private QrCodeView qrCodeView;
    private AbsoluteLayout menuLayout;
    private TextView menuTitle;
    private ScrollView menuScroll;
    private ArrayList<AbsoluteLayout> menuItemLayouts;
    private TextView colorTitle;
    private RemoteSeekBar redSeekBar;
    private RemoteSeekBar greenSeekBar;
    private RemoteSeekBar blueSeekBar;
    private RemoteSeekBar alphaSeekBar;
    private TextView redValue;
    private TextView greenValue;
    private TextView blueValue;
    private TextView alphaValue;
    private TextView brightLabel;
    private TextView contrastLabel;
    private TextView resolutionValueLabel;
    private TextView sharpnessLabel;
    private TextView hueLabel;
    private TextView gainLabel;
    private TextView applyButton;
    private TextView applyHighlight;
    private int selectedColor;
    private Context context;
    private ToggleButtonView audioToggle;
    private SelectImageView moreIcon;
    private ArrayList<DeviceInfo> favoriteChannels;
    private int listType;
    private int listPosition;
    private ListView recordListView;
    private ChannelListAdapter channelAdapter;
    private AbsoluteLayout channelListRoot;
    private AbsoluteLayout.LayoutParams channelListParams;
    private PopupWindow menuPopup;
    private PopupWindow morePopup;
    private AbsoluteLayout popupLayout;
    private AbsoluteLayout loadingLayout;
    private AbsoluteLayout morePopupLayout;
    private AbsoluteLayout menuItemsLayout;
    private AbsoluteLayout menuPopupLayout;
    private int popupWidth;
    private int popupHeight;
    private int popupOffset;
    private LocalPreviewPanel localPreviewPanel;
    private int screenWidth;
    private int screenHeight;
    private AbsoluteLayout tipLayout;
    private TextView tipText;
    private AbsoluteLayout remoteLayout;
    private TextView remoteText;
    private AbsoluteLayout localLayout;
    private TextView localText;
    private TextView versionText;
    private int screenOrientation;
    private int maxSplitCount;
    private int splitIndex;
    /**
     * Blank finals; every constructor path must set each one exactly once, or the class will not
     * compile.
     */
    // view ids of the PTZ, color and menu items
    final int idRemoteConfig;
    final int idPresetSet;
    final int idPresetCall;
    final int idPtzLeft;
    final int idPtzRight;
    final int idPtzUp;
    final int idPtzDown;
    final int idZoomIn;
    final int idZoomOut;
    final int idFocusNear;
    final int idFocusFar;
    final int idIrisOpen;
    final int idIrisClose;
    final int idColorApply;
    final int idColorReset;
    final int idWiperOn;
    final int idWiperOff;
    final int idLightOn;
    final int idLightOff;
    final int idAutoScan;
    final int idRemoteSetting;
    final int idLocalSetting;
    final int idPushSetting;
    final int idDeviceList;
    final int idFileManager;
    final int idNotifications;
    final int idHelp;
    final int idAbout;
    final int idSpeed;
    private PlaybackManager playerManager;
    private int streamIndex;
    private String deviceName;
    private ImageView cursorIcon;
    private ImageView arrowIcon;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Animation slideAnimation;
    private Animation leftInAnimation;
    private Animation leftOutAnimation;
    private Animation rightInAnimation;
    private Animation rightOutAnimation;
    private Animation topInAnimation;
    private Animation topOutAnimation;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private Animation menuInAnimation;
    private Animation menuOutAnimation;
    private Animation listInAnimation;
    private Animation listOutAnimation;
    private Animation ptzInAnimation;
    private Animation ptzOutAnimation;
    private Animation configInAnimation;
    private Animation configOutAnimation;
    private Animation alarmInAnimation;
    private Animation alarmOutAnimation;
    private Animation popupInAnimation;
    private Animation popupOutAnimation;
    private Animation toolbarInAnimation;
    private Animation toolbarOutAnimation;
    private Animation talkInAnimation;
    private Animation talkOutAnimation;
    private Animation tipInAnimation;
    private Animation tipOutAnimation;
    private Animation scaleInAnimation;
    private Animation scaleOutAnimation;
    private Animation rotateAnimation;
    private int animationState;
    private HelpDialog divisionDialog;
    private double goldenRatio;
    private AbsoluteLayout itemsLayout;
    private AbsoluteLayout liveConfigLayout;
    private AbsoluteLayout extraLayout;
    private AbsoluteLayout floatLayout;
    private AnimatorSet animatorSet;
    Animation alarmAnimation;
    ArrayList<AlarmOutItem> alarmItems;
    private TextView alarmTitleText;
    private TextView alarmTimeText;
    private TextView alarmInfoText;
    private ServerClient currentClient;
    private Animation.AnimationListener playerStateListener;
    private ListView alarmListView;
    public MainViewActivity mainActivity;
    private boolean firstShow;
    private boolean autoSwitchEnabled;
    private int talkChannelIndex;
    private PlaybackStatus audioDataHandler;
    private RelativeLayout eventSearchItem;
    int touchDownX;
    int touchDownY;
    long lastClickTime;
    long lastTime;
    float scaleFactor;
    /**
     * Blank finals; they are fixed once the constructor finishes and cannot be changed afterwards.
     */
    private final int gridSmall;
    private final int gridMedium;
    private final int gridLarge;
    private View.OnClickListener hardwareClickListener;
    private int touchCount;
    private int touchIndex;
    ServerClient clientSession;
    int capturePending;
    ServerClient talkSession;
    boolean controlsVisible;
    View.OnTouchListener userTouchListener;
    View.OnTouchListener userOrReturnTouchListener;
    View.OnTouchListener splitModeTouchListener;
    View.OnClickListener splitModeClickListener;
    View.OnClickListener menuClickListener;
    private int selectedTab;
    boolean twoFingerScaleEnabled;
    private PlaybackController alarmListener;
    Object lock;
    /**
     * Message1022Task and Message1025Task send their messages through this handler. It must be
     * assigned before either task runs, or their run() will throw.
     */
    Handler uiHandler;
    private LiveViewLayout.Message1022Task autoHideTask;
    private boolean showTips;
    private Message1025Task refreshTask;
    private boolean isPaused;
    boolean configChanged;
    private DropView gestureDetector;
    private DropView scaleDetector;
    private View.OnTouchListener touchListener;
    private long lastTapTime;
    private long lastScaleTime;
    private BaseActivityView toastView;
    private BaseActivityView toastText;
    private BaseActivityView talkPopupView;
    private BaseActivityView talkPopupText;
    private PopupMenuHelper talkPopupIcon;
    private PopupWindow talkPopup;
    private View.OnKeyListener keyListener;

    public LiveViewLayout(MainViewActivity mainActivity, Context context) {
        super(context, mainActivity);
        audioChannelBase = 4096;
        alarmColorIndex = 25;
        captureChannelBase = 24;
        bottomMargin = 45;
        cmdRecord = 104;
        buttonSize = 48;
        iconSize = 30;
        itemPadding = 20;
        itemMargin = 20;
        textPadding = 7;
        smallTextSize = 12;
        normalTextSize = 12;
        largeTextSize = 18;
        titleTextSize = 18;
        bottomInset = 6;
        innerPadding = 6;
        cornerRadius = 20;
        borderRadius = 20;
        tabWidth = 50;
        spacingDp = 20;
        leftMarginDp = 100;
        messageBase = 65537;
        colorMask = 50529536;
        iconWidth = 0;
        iconHeight = 0;
        menuHeight = 0;
        menuWidth = 0;
        bottomBarHeight = 0;
        rootLayout = null;
        contentLayout = null;
        topLayout = null;
        topToolbarLayout = null;
        backLayout = null;
        ptzLayout = null;
        controlLayout = null;
        splitLayout = null;
        alarmLayout = null;
        configTabsLayout = null;
        titleSelectLayout = null;
        operationLayout = null;
        hardwareButton = null;
        titleText = null;
        userButton = null;
        backIcon = null;
        snapLabel = null;
        recordLabel = null;
        settingsLabel = null;
        statusText = null;
        splitOptionLayout = null;
        figureSettingLayout = null;
        menuLabel = null;
        recordButtonLayout = null;
        ptzButtonLayout = null;
        snapButtonLayout = null;
        talkButtonLayout = null;
        bottomMenuLayout = null;
        remoteSettingLayout = null;
        channelListLayout = null;
        fillLightLayout = null;
        menuOptionLayout = null;
        settingsTitle = null;
        displayMode = 0;
        alarmEnabled = false;
        alarmNotified = false;
        autoHideControls = false;
        alarmPlayer = null;
        mediaPlayer = null;
        talkDisabled = false;
        captureRunning = false;
        talkShowing = false;
        previewPaused = false;
        fullScreen = false;
        setMenuLayout = null;
        setMenuTitle = null;
        channelItems = null;
        // Lock held around channel list access. channelItems starts null and is filled later.
        channelLock = new ReentrantLock();
        firstLoad = true;
        groupItems = null;
        selectedGroup = -1;
        splitMode = 0;
        currentChannel = null;
        lastChannelIndex = -1;
        lastGroupIndex = -1;
        pageIndex = 0;
        pageCount = 0;
        playMode = 0;
        lastDownTime = 0L;
        lastMoveTime = 0L;
        frameTimestamp = -1L;
        touchPoints = null;
        scaling = false;
        frameData = null;
        channelIcons = null;
        talkClient = null;
        volumeSeekBar = null;
        enableSeekBarTask = null;
        hideTask = null;
        // One shared Timer thread runs the seek-bar re-enable tasks. Cancelling a TimerTask does
        // not stop the timer itself.
        timer = new Timer();
        recordList = new ArrayList<>();
        recordCount = 0;
        frameRateLow = 30;
        gridRows = 256;
        gridColumns = 384;
        maxChannels = 512;
        maxGroups = 768;
        gridCount = 1536;
        hintText = null;
        configEdit = null;
        talkView = null;
        talkOpened = false;
        talkLayout = null;
        qrCodeView = null;
        menuLayout = null;
        menuTitle = null;
        menuScroll = null;
        menuItemLayouts = null;
        colorTitle = null;
        redSeekBar = null;
        greenSeekBar = null;
        blueSeekBar = null;
        alphaSeekBar = null;
        redValue = null;
        greenValue = null;
        blueValue = null;
        alphaValue = null;
        brightLabel = null;
        contrastLabel = null;
        resolutionValueLabel = null;
        sharpnessLabel = null;
        hueLabel = null;
        gainLabel = null;
        applyButton = null;
        applyHighlight = null;
        // -1 marks that no color is stored. Handler message 1024 fills it only while it is still
        // -1, and color apply overwrites it.
        selectedColor = -1;
        this.context = null;
        audioToggle = null;
        moreIcon = null;
        favoriteChannels = null;
        listType = 0;
        listPosition = 0;
        recordListView = null;
        channelAdapter = null;
        channelListRoot = null;
        channelListParams = null;
        menuPopup = null;
        morePopup = null;
        popupLayout = null;
        loadingLayout = null;
        morePopupLayout = null;
        menuItemsLayout = null;
        menuPopupLayout = null;
        popupWidth = 0;
        popupHeight = 0;
        popupOffset = 0;
        localPreviewPanel = null;
        screenWidth = 0;
        screenHeight = 0;
        tipLayout = null;
        tipText = null;
        remoteLayout = null;
        remoteText = null;
        localLayout = null;
        localText = null;
        versionText = null;
        screenOrientation = 1;
        maxSplitCount = 4;
        splitIndex = 0;
        idRemoteConfig = 4099;
        idPresetSet = 4100;
        idPresetCall = 4101;
        idPtzLeft = 4102;
        idPtzRight = 4103;
        idPtzUp = 4104;
        idPtzDown = 4105;
        idZoomIn = 4106;
        idZoomOut = 4107;
        idFocusNear = 4108;
        idFocusFar = 4116;
        idIrisOpen = 4117;
        idIrisClose = 4118;
        // These two values are matched as literals in menuClickListener; keep them in step.
        idColorApply = 4132;
        idColorReset = 4133;
        idWiperOn = 4134;
        idWiperOff = 4135;
        idLightOn = 4136;
        idLightOff = 4137;
        idAutoScan = 4138;
        // idRemoteSetting to idAbout are matched as the literals 4139-4146 in menuClickListener.
        idRemoteSetting = 4139;
        idLocalSetting = 4140;
        idPushSetting = 4141;
        idDeviceList = 4142;
        idFileManager = 4143;
        idNotifications = 4144;
        idHelp = 4145;
        idAbout = 4146;
        idSpeed = 4148;
        playerManager = null;
        streamIndex = 0;
        deviceName = null;
        cursorIcon = null;
        arrowIcon = null;
        fadeInAnimation = null;
        fadeOutAnimation = null;
        slideAnimation = null;
        leftInAnimation = null;
        leftOutAnimation = null;
        rightInAnimation = null;
        rightOutAnimation = null;
        topInAnimation = null;
        topOutAnimation = null;
        bottomInAnimation = null;
        bottomOutAnimation = null;
        menuInAnimation = null;
        menuOutAnimation = null;
        listInAnimation = null;
        listOutAnimation = null;
        ptzInAnimation = null;
        ptzOutAnimation = null;
        configInAnimation = null;
        configOutAnimation = null;
        alarmInAnimation = null;
        alarmOutAnimation = null;
        popupInAnimation = null;
        popupOutAnimation = null;
        toolbarInAnimation = null;
        toolbarOutAnimation = null;
        talkInAnimation = null;
        talkOutAnimation = null;
        tipInAnimation = null;
        tipOutAnimation = null;
        scaleInAnimation = null;
        scaleOutAnimation = null;
        rotateAnimation = null;
        animationState = 0;
        divisionDialog = null;
        goldenRatio = 0.618;
        itemsLayout = null;
        liveConfigLayout = null;
        extraLayout = null;
        floatLayout = null;
        animatorSet = null;
        alarmAnimation = null;
        alarmItems = new ArrayList<>();
        alarmTitleText = null;
        alarmTimeText = null;
        alarmInfoText = null;
        currentClient = null;
        playerStateListener = null;
        alarmListView = null;
        this.mainActivity = null;
        firstShow = true;
        autoSwitchEnabled = false;
        talkChannelIndex = 0;
        audioDataHandler = null;
        eventSearchItem = null;
        touchDownX = -1;
        touchDownY = -1;
        lastClickTime = 0L;
        lastTime = 0L;
        scaleFactor = 0.0F;
        gridSmall = 2;
        gridMedium = 3;
        gridLarge = 4;
        // Every click on the hardware button only refreshes its state; results arrive later as
        // handler messages 1016, 1018 and 1019.
        hardwareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveViewLayout.this.refreshHardwareButton();
            }
        };
        touchCount = 0;
        touchIndex = 0;
        clientSession = null;
        capturePending = 0;
        talkSession = null;
        controlsVisible = true;
        userTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Down (0) shows the pressed drawable and cancel (3) restores the normal one. Up
                // (1) runs the menu logic and leaves the pressed drawable in place.
                int action = event.getAction();
                if (action != 3) {
                    switch (action) {
                        case 0:
                            LiveViewLayout.this.userButton.setBackgroundResource(com.hifocus.velocity.R.drawable.user_clicked);
                            break;
                        case 1:
                            BurialPointUtil.getInstance().sendClickEventMenuSettingPage();
                            // Before the menu toggles, the set menu gives way to the controls, the
                            // options view hides and any config view closes, so the menu opens
                            // over the live view alone.
                            if (LiveViewLayout.this.setMenuLayout != null && LiveViewLayout.this.setMenuLayout.getVisibility() == 0) {
                                LiveViewLayout.this.showControls();
                            }
                            if (LiveViewLayout.this.optionsView != null && LiveViewLayout.this.optionsView.getVisibility() == 0) {
                                LiveViewLayout.this.updateFishEyeState(false);
                            }
                            LiveViewLayout.this.closeConfigView();
                            LiveViewLayout.this.toggleMenu();
                            break;
                        default:
                            break;
                    }
                } else {
                    LiveViewLayout.this.userButton.setBackgroundResource(com.hifocus.velocity.R.drawable.user);
                }
                // Always consumes the event so the button receives the up after its down.
                return true;
            }
        };
        // shows the user menu or goes back, depending on the app mode
        userOrReturnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != 3) {
                    switch (action) {
                        case 0:
                            // AppConfig.userMenuEnabled picks both the drawable and the action.
                            // The same flag in the constructor decides whether the screen stays
                            // on.
                            if (AppConfig.userMenuEnabled) {
                                LiveViewLayout.this.userButton.setBackgroundResource(com.hifocus.velocity.R.drawable.user_clicked);
                                break;
                            }
                            LiveViewLayout.this.userButton.setBackgroundResource(com.hifocus.velocity.R.drawable.returnbtn_clicked);
                            break;
                        case 1:
                            if (AppConfig.userMenuEnabled) {
                                LiveViewLayout.this.userButton.setBackgroundResource(com.hifocus.velocity.R.drawable.user);
                                // Controls are hidden before the menu toggles, so the menu does
                                // not open over the toolbar.
                                LiveViewLayout.this.hideControls();
                                LiveViewLayout.this.toggleMenu();
                                break;
                            }
                            LiveViewLayout.this.userButton.setBackgroundResource(com.hifocus.velocity.R.drawable.returnbtn_white);
                            if (LiveViewLayout.this.mainActivity != null) {
                                LiveViewLayout.this.mainActivity.goBack();
                            }
                            break;
                        default:
                            break;
                    }
                } else if (AppConfig.userMenuEnabled) {
                    LiveViewLayout.this.userButton.setBackgroundResource(com.hifocus.velocity.R.drawable.user);
                } else {
                    LiveViewLayout.this.userButton.setBackgroundResource(com.hifocus.velocity.R.drawable.returnbtn_white);
                }
                return true;
            }
        };
        splitModeTouchListener = new View.OnTouchListener() {
            private int[] location = new int[2];
            // mode is a field of the listener, not of one gesture. A press on an id not listed
            // keeps the mode from the previous press, which starts at -1.
            int mode = -1;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The split mode is picked on ACTION_DOWN (0) and applied on ACTION_UP (1).
                // ACTION_CANCEL (3) applies nothing, so sliding off a button cancels the choice.
                int action = event.getAction();
                if (action != 3) {
                    switch (action) {
                        case 0:
                            switch (view.getId()) {
                                case com.hifocus.velocity.R.id.iv_mode_1:
                                    mode = 1;
                                    break;
                                case com.hifocus.velocity.R.id.iv_mode_13:
                                    mode = 13;
                                    break;
                                case com.hifocus.velocity.R.id.iv_mode_16:
                                    mode = 16;
                                    break;
                                case com.hifocus.velocity.R.id.iv_mode_2:
                                    mode = 2;
                                    break;
                                case com.hifocus.velocity.R.id.iv_mode_4:
                                    mode = 4;
                                    break;
                                case com.hifocus.velocity.R.id.iv_mode_6:
                                    mode = 6;
                                    break;
                                case com.hifocus.velocity.R.id.iv_mode_8:
                                    mode = 8;
                                    break;
                                case com.hifocus.velocity.R.id.iv_mode_9:
                                    mode = 9;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            Logger.info("operation--->segmentation mode=" + view.getId());
                            // The mode is applied before the alarm listener hears of it, so it
                            // reads the new layout's selected channel. The split panel is closed
                            // last.
                            LiveViewLayout.this.updateControlsForMode(mode);
                            if (LiveViewLayout.this.alarmListener != null) {
                                LiveViewLayout.this.alarmListener.onSegmentChanged(false, LiveViewLayout.this.getSelectChannelIndex());
                            }
                            LiveViewLayout.this.showSplitPanel(false);
                            break;
                        default:
                            break;
                    }
                }
                // Returning true consumes ACTION_DOWN. Without it the view would never get the
                // ACTION_UP that applies the mode.
                return true;
            }
        };
        splitModeClickListener = new View.OnClickListener() {
            // Same mapping as the touch listener, but applied on a single click. An unlisted id
            // reuses the last mode, which starts at -1.
            public int mode = -1;

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case com.hifocus.velocity.R.id.iv_mode_1:
                        mode = 1;
                        break;
                    case com.hifocus.velocity.R.id.iv_mode_13:
                        mode = 13;
                        break;
                    case com.hifocus.velocity.R.id.iv_mode_16:
                        mode = 16;
                        break;
                    case com.hifocus.velocity.R.id.iv_mode_2:
                        mode = 2;
                        break;
                    case com.hifocus.velocity.R.id.iv_mode_4:
                        mode = 4;
                        break;
                    case com.hifocus.velocity.R.id.iv_mode_6:
                        mode = 6;
                        break;
                    case com.hifocus.velocity.R.id.iv_mode_8:
                        mode = 8;
                        break;
                    case com.hifocus.velocity.R.id.iv_mode_9:
                        mode = 9;
                        break;
                    default:
                        break;
                }
                Logger.info("operation--->segmentation mode=" + view.getId());
                LiveViewLayout.this.setWindowCount(mode);
                if (LiveViewLayout.this.alarmListener != null) {
                    LiveViewLayout.this.alarmListener.onSegmentChanged(false, LiveViewLayout.this.getSelectChannelIndex());
                }
                LiveViewLayout.this.showSplitPanel(false);
            }
        };
        menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    // 4132 and 4133 are the values of idColorApply and idColorReset, and the cases
                    // at 726-779 match idRemoteSetting to idAbout (4139-4146). Renumbering those
                    // fields means changing these literals too.
                    case 4132:
                        {
                            LiveViewLayout layout = LiveViewLayout.this;
                            // Apply first stores the color currently set on the bars, so a later
                            // 1024 message does not overwrite it. If playerManager is null, the
                            // stored color is not pushed to the device.
                            layout.selectedColor = layout.getCurrentColor();
                            if (LiveViewLayout.this.playerManager == null) {
                                break;
                            }
                            int index = LiveViewLayout.this.playerManager.getSelectedChannelNumber();
                            LiveViewLayout.this.currentChannel.colorConfig.setColor(index - 1, LiveViewLayout.this.selectedColor, 3);
                            break;
                        }
                    case 4133:
                        {
                            if (LiveViewLayout.this.playerManager == null) {
                                break;
                            }
                            int index = LiveViewLayout.this.playerManager.getSelectedChannelNumber();
                            // Reset sends color 0 with mode 2 for the selected window (index - 1,
                            // as in apply), leaving selectedColor unchanged.
                            LiveViewLayout.this.currentChannel.colorConfig.setColor(index - 1, 0, 2);
                            break;
                        }
                    default:
                        switch (id) {
                            case 4139:
                                BurialPointUtil.getInstance().sendClickEventMenuRemoteSetting();
                                // Most entries close the menu and toggle it before opening the
                                // next screen, so the side menu is gone when the new screen
                                // appears. Local settings is the one entry that opens its screen
                                // first.
                                LiveViewLayout.this.closeMenu();
                                LiveViewLayout.this.toggleMenu();
                                if (LiveViewLayout.this.mainActivity != null) {
                                    LiveViewLayout.this.mainActivity.showRemoteSetting();
                                }
                                break;
                            case 4140:
                                BurialPointUtil.getInstance().sendClickEventMenuLocalSetting();
                                if (LiveViewLayout.this.mainActivity != null) {
                                    LiveViewLayout.this.mainActivity.showLocalSetting(false);
                                }
                                LiveViewLayout.this.closeMenu();
                                LiveViewLayout.this.toggleMenu();
                                break;
                            case 4141:
                                BurialPointUtil.getInstance().sendClickEventPushSetting();
                                LiveViewLayout.this.closeMenu();
                                LiveViewLayout.this.toggleMenu();
                                if (LiveViewLayout.this.mainActivity != null) {
                                    LiveViewLayout.this.mainActivity.showPushSetting();
                                }
                                break;
                            case 4142:
                                BurialPointUtil.getInstance().sendClickEventMenuDevList();
                                LiveViewLayout.this.closeMenu();
                                LiveViewLayout.this.toggleMenu();
                                if (LiveViewLayout.this.mainActivity != null) {
                                    LiveViewLayout.this.mainActivity.showDeviceList(false);
                                }
                                break;
                            case 4143:
                                BurialPointUtil.getInstance().sendClickEventMenuFile();
                                LiveViewLayout.this.closeMenu();
                                LiveViewLayout.this.toggleMenu();
                                // Unlike the other entries, mainActivity is passed here without a
                                // null check.
                                FileManagerActivity.start(LiveViewLayout.this.mainActivity, 1);
                                break;
                            case 4144:
                                BurialPointUtil.getInstance().sendClickEventNotificationsPage();
                                LiveViewLayout.this.closeMenu();
                                LiveViewLayout.this.toggleMenu();
                                if (LiveViewLayout.this.mainActivity != null) {
                                    LiveViewLayout.this.mainActivity.showNotifications();
                                }
                                break;
                            case 4145:
                                LiveViewLayout.this.closeMenu();
                                LiveViewLayout.this.toggleMenu();
                                if (LiveViewLayout.this.mainActivity != null) {
                                    LiveViewLayout.this.mainActivity.showHelp();
                                }
                                break;
                            case 4146:
                                BurialPointUtil.getInstance().sendClickEventAboutPage();
                                LiveViewLayout.this.closeMenu();
                                LiveViewLayout.this.toggleMenu();
                                if (LiveViewLayout.this.mainActivity != null) {
                                    LiveViewLayout.this.mainActivity.showAbout();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        };
        selectedTab = 0;
        twoFingerScaleEnabled = true;
        alarmListener = null;
        lock = new Object();
        // uiHandler is a single dispatcher. Each default branch opens another switch, so every
        // message code is handled in exactly one nested case. A new code must go into one level
        // only, or the outer case will catch it first.
        uiHandler = new SafeHandler(new SafeHandler.HandlerCallback() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                boolean enabled = true;
                switch (what) {
                    case 1007:
                        // Talk-started updates are dropped while talk is disabled. With auto
                        // switch on, only the floating talk control is shown and the talk icons
                        // keep their state.
                        if (!LiveViewLayout.this.talkDisabled) {
                            if (LiveViewLayout.this.autoSwitchEnabled) {
                                if (LiveViewLayout.this.talkButtonLayout != null) {
                                    LiveViewLayout.this.talkButtonLayout.getChildAt(0)
                                            .setBackgroundResource(com.hifocus.velocity.R.drawable.ipctalk_themecolor_with_shadow);
                                }
                                LiveViewLayout.this.setLeftFloatTalkVisable(true);
                                break;
                            }
                            if (LiveViewLayout.this.captureImage != null) {
                                LiveViewLayout.this.captureImage.setChecked(true);
                            }
                            if (LiveViewLayout.this.landTalkIcon != null) {
                                LiveViewLayout.this.landTalkIcon.setChecked(true);
                            }
                        }
                        break;
                    case 1008:
                        {
                            if (LiveViewLayout.this.talkPopup != null && LiveViewLayout.this.talkPopup.isShowing()) {
                                LiveViewLayout.this.talkPopup.dismiss();
                            }
                            // One specific error code in arg1 shows the no-authority toast. Any
                            // other value shows the generic talk-failed toast. Any talk popup
                            // still showing is dismissed first in both cases.
                            if (message.arg1 == 536870953) {
                                LiveViewLayout layout = LiveViewLayout.this;
                                layout.showToast(layout.getContext(),
                                        LiveViewLayout.this.getResources()
                                        .getString(com.hifocus.velocity.R.string.Configure_No_Authority));
                                break;
                            }
                            LiveViewLayout layout = LiveViewLayout.this;
                            layout.showToast(layout.getContext(),
                                    LiveViewLayout.this.getResources().getString(com.hifocus.velocity.R.string.LiveView_Talk_Failed));
                            break;
                        }
                    case 1009:
                        {
                            // Landscape shows the talk popup against the right edge (gravity 5)
                            // and hides the controls. Portrait shows it against the top (gravity
                            // 48) below the top bar.
                            if (LiveViewLayout.this.screenOrientation == 2) {
                                LiveViewLayout.this.talkPopup.showAtLocation(LiveViewLayout.this.rootLayout, 5, 0, 0);
                                LiveViewLayout.this.hideControls();
                            } else {
                                int titleHeight = LiveViewLayout.this.mainActivity != null ? LiveViewLayout.this.mainActivity.getTitleBarHeight() : 0;
                                // Portrait offset is topBarHeight + 2 * itemSpacing + status bar
                                // height + title bar height. Example: 100 + 2 * 10 + 60 + 0 = 180
                                // px when there is no main activity. Without a main activity the
                                // title height counts as 0.
                                LiveViewLayout.this.talkPopup.showAtLocation(LiveViewLayout.this.rootLayout, 48, 0, LiveViewLayout.this.topBarHeight + LiveViewLayout.this.itemSpacing * 2 + AppConfig.statusBarHeight + titleHeight);
                            }
                            LiveViewLayout layout = LiveViewLayout.this;
                            // talkShowing is set before the player manager is told, so the talk
                            // state it reads already counts the popup as shown.
                            layout.talkShowing = true;
                            if (layout.playerManager != null) {
                                LiveViewLayout.this.playerManager.updateTalk(LiveViewLayout.this.clientSession, LiveViewLayout.this.talkChannelIndex);
                            }
                            break;
                        }
                    case 1010:
                        LiveViewLayout.this.captureButtons.setState(1, true);
                        break;
                    default:
                        switch (what) {
                            case 1015:
                                // obj must be a non-null Boolean: true enables the seek bar at
                                // once, false disables it and schedules the re-enable.
                                if ((Boolean) message.obj) {
                                    LiveViewLayout.this.volumeSeekBar.setEnabled(true);
                                    break;
                                }
                                LiveViewLayout.this.volumeSeekBar.setEnabled(false);
                                // Only one re-enable task is pending at a time. A second disable
                                // within the second cancels the first task and starts a fresh
                                // one-second window, so the bar stays disabled until one second
                                // after the last disable.
                                if (LiveViewLayout.this.enableSeekBarTask != null) {
                                    LiveViewLayout.this.enableSeekBarTask.cancel();
                                }
                                // re-enables the seek bar after one second
                                LiveViewLayout.this.enableSeekBarTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = LiveViewLayout.this.uiHandler.obtainMessage();
                                        message.obj = true;
                                        message.what = 1015;
                                        LiveViewLayout.this.uiHandler.sendMessage(message);
                                    }
                                };
                                LiveViewLayout.this.timer.schedule(LiveViewLayout.this.enableSeekBarTask, 1000L);
                                break;
                            case 1016:
                                if (LiveViewLayout.this.screenOrientation != 2 && LiveViewLayout.this.channelListLayout != null) {
                                    LiveViewLayout.this.channelListLayout.setVisibility(8);
                                    LiveViewLayout.this.updateVideoButtons();
                                }
                                if (LiveViewLayout.this.hardwareButton != null) {
                                    LiveViewLayout.this.hardwareButton.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_themecolor_with_shadow);
                                    LiveViewLayout.this.hardwareButton.setEnabled(true);
                                }
                                if (LiveViewLayout.this.hardwareIcon != null) {
                                    LiveViewLayout.this.hardwareIcon.setChecked(true);
                                }
                                break;
                            default:
                                switch (what) {
                                    case 1018:
                                        if (LiveViewLayout.this.hardwareButton != null) {
                                            LiveViewLayout.this.hardwareButton.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_failed_with_shadow);
                                            LiveViewLayout.this.hardwareButton.setEnabled(false);
                                        }
                                        if (LiveViewLayout.this.hardwareIcon != null) {
                                            LiveViewLayout.this.hardwareIcon.disable();
                                        }
                                        break;
                                    case 1019:
                                        if (LiveViewLayout.this.hardwareButton != null) {
                                            LiveViewLayout.this.hardwareButton.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_white_with_shadow);
                                            LiveViewLayout.this.hardwareButton.setEnabled(true);
                                        }
                                        break;
                                    default:
                                        switch (what) {
                                            case 1022:
                                                LiveViewLayout.this.hideControls();
                                                break;
                                            case 1023:
                                                // Only one thing is torn down per message, in this
                                                // order: the QR view, then the talk view, then the
                                                // audio data handler, and only if none exist, the
                                                // live state reset. With a QR view and a talk view
                                                // both open, it takes two messages to close both.
                                                if (LiveViewLayout.this.qrCodeView != null) {
                                                    LiveViewLayout.this.qrCodeView.release();
                                                    LiveViewLayout.this.qrCodeView.setVisibility(4);
                                                    LiveViewLayout.this.qrCodeView.removeAllViews();
                                                    LiveViewLayout.this.rootLayout.removeView(LiveViewLayout.this.qrCodeView);
                                                    LiveViewLayout.this.qrCodeView = null;
                                                    break;
                                                }
                                                if (LiveViewLayout.this.talkView != null) {
                                                    // Stops the talk view before removing it. Then it
                                                    // re-enables the config edit box and clears
                                                    // talkOpened, so the next talk request starts from a
                                                    // closed state.
                                                    LiveViewLayout.this.talkView.stop();
                                                    LiveViewLayout.this.talkView.setVisibility(4);
                                                    LiveViewLayout.this.rootLayout.removeView(LiveViewLayout.this.talkView);
                                                    LiveViewLayout.this.talkView = null;
                                                    if (LiveViewLayout.this.configEdit != null) {
                                                        LiveViewLayout.this.configEdit.setEnabled(true);
                                                    }
                                                    LiveViewLayout.this.talkOpened = false;
                                                    break;
                                                }
                                                if (LiveViewLayout.this.audioDataHandler != null) {
                                                    LiveViewLayout.this.audioDataHandler.close();
                                                    break;
                                                }
                                                LiveViewLayout.this.resetLiveState();
                                                break;
                                            case 1024:
                                                {
                                                    // obj is the current color, and arg1 packs the
                                                    // per-channel maximum in the same byte order. Red
                                                    // sits in bits 24-31, green in bits 0-7, blue in
                                                    // bits 8-15 and alpha in bits 16-23.
                                                    int colorValue = (Integer) message.obj;
                                                    // -1 means no color has been captured yet. Only the
                                                    // first color report is kept here; later reports
                                                    // leave selectedColor until Apply reads it again.
                                                    if (LiveViewLayout.this.selectedColor == -1) {
                                                        LiveViewLayout.this.selectedColor = colorValue;
                                                    }
                                                    int colorRange = message.arg1;
                                                    if (LiveViewLayout.this.redSeekBar != null) {
                                                        // Only the first seek bar is null-checked; the other
                                                        // three and the value labels are assumed to be
                                                        // created together with it. Example: colorRange
                                                        // 0xFFFFFFFF gives every bar a range of 0..255.
                                                        LiveViewLayout.this.redSeekBar.setRange(0, colorRange >> 24 & 0xff);
                                                        LiveViewLayout.this.greenSeekBar.setRange(0, colorRange >> 0 & 0xff);
                                                        LiveViewLayout.this.blueSeekBar.setRange(0, colorRange >> 8 & 0xff);
                                                        LiveViewLayout.this.alphaSeekBar.setRange(0, colorRange >> 16 & 0xff);
                                                        RemoteSeekBar redBar = LiveViewLayout.this.redSeekBar;
                                                        // Example: colorValue 0x80402010 gives red 0x80 =
                                                        // 128, alpha 0x40 = 64, blue 0x20 = 32 and green
                                                        // 0x10 = 16. The same numbers go to the bars and to
                                                        // the value labels.
                                                        int red = colorValue >> 24 & 0xff;
                                                        redBar.setProgress(red);
                                                        RemoteSeekBar greenBar = LiveViewLayout.this.greenSeekBar;
                                                        int green = colorValue >> 0 & 0xff;
                                                        greenBar.setProgress(green);
                                                        RemoteSeekBar blueBar = LiveViewLayout.this.blueSeekBar;
                                                        int blue = colorValue >> 8 & 0xff;
                                                        blueBar.setProgress(blue);
                                                        RemoteSeekBar alphaBar = LiveViewLayout.this.alphaSeekBar;
                                                        int alpha = colorValue >> 16 & 0xff;
                                                        alphaBar.setProgress(alpha);
                                                        LiveViewLayout.this.redValue.setText("" + red);
                                                        LiveViewLayout.this.greenValue.setText("" + green);
                                                        LiveViewLayout.this.blueValue.setText("" + blue);
                                                        LiveViewLayout.this.alphaValue.setText("" + alpha);
                                                    }
                                                    LiveViewLayout layout = LiveViewLayout.this;
                                                    layout.refreshView(layout.configTabsLayout);
                                                    if (LiveViewLayout.this.playerManager == null) {
                                                        break;
                                                    }
                                                    int index = LiveViewLayout.this.playerManager.getSelectedChannelNumber();
                                                    // The device's color config is updated with the
                                                    // received color for the selected window.
                                                    // getSelectedIndex is treated as 1-based, hence
                                                    // index - 1. The mode argument 1 sets this apart
                                                    // from apply (3) and reset (2) in menuClickListener.
                                                    if (LiveViewLayout.this.currentChannel.colorConfig != null) {
                                                        LiveViewLayout.this.currentChannel.colorConfig.setColor(index - 1, colorValue, 1);
                                                    }
                                                    break;
                                                }
                                            case 1025:
                                                LiveViewLayout.this.showToolbar(true);
                                                break;
                                            case 1026:
                                                {
                                                    // A null channel is ignored. The record view is
                                                    // deselected only if this channel is the selected
                                                    // one, before recording stops and the channel is
                                                    // marked stopped.
                                                    PlayerWindow channel = (PlayerWindow) message.obj;
                                                    if (channel == null) {
                                                        break;
                                                    }
                                                    if (channel.getSelectState()) {
                                                        LiveViewLayout.this.setRecordViewSelected(false);
                                                    }
                                                    channel.stopRecord();
                                                    channel.setStopped(true);
                                                    channel.getServerClient();
                                                    break;
                                                }
                                            default:
                                                switch (what) {
                                                    case 36864:
                                                        LiveViewLayout.this.updateDeviceChannels((ServerClient) message.obj);
                                                        break;
                                                    case 36865:
                                                        if (LiveViewLayout.this.tipView != null) {
                                                            LiveViewLayout.this.tipView.reset();
                                                        }
                                                        break;
                                                    // Codes 36866, 36869, 36870 and 65539 are accepted
                                                    // and ignored on purpose, so they do not reach the
                                                    // deeper switches.
                                                    case 36866:
                                                        // captureButtons is used without a null check, so
                                                        // this message must only be sent after the capture
                                                        // buttons exist.
                                                        break;
                                                    case 36867:
                                                        // tipView and context are dereferenced without
                                                        // checks here and in 36875, unlike the reset case
                                                        // above.
                                                        LiveViewLayout.this.tipView.showText(LiveViewLayout.this.context.getString(com.hifocus.velocity.R.string.Serverlist_Same_Channel));
                                                        break;
                                                    default:
                                                        switch (what) {
                                                            // A successful hardware action closes the channel
                                                            // list in portrait only. In landscape the list
                                                            // stays. Then the hardware button and icon are
                                                            // re-enabled.
                                                            case 36869:
                                                            case 36870:
                                                                // A failed hardware action disables both the button
                                                                // and the icon. 1019 only re-enables the button and
                                                                // leaves the icon as it is.
                                                                break;
                                                            default:
                                                                switch (what) {
                                                                    case 65538:
                                                                        LiveViewLayout.this.fillPlayerSlots(false);
                                                                        break;
                                                                    case 65539:
                                                                        break;
                                                                    case 65540:
                                                                        {
                                                                            // Only logs whether the selected player scales with
                                                                            // two fingers; it has no effect on playback.
                                                                            if (LiveViewLayout.this.playerManager != null && !LiveViewLayout.this.playerManager.isZoomed()) {
                                                                                PlayerWindow selectedPlayer = LiveViewLayout.this.playerManager.getSelectedChannel();
                                                                                if (selectedPlayer == null) {
                                                                                    Log.i("LiveViewLayout",
                                                                                            "GetSelectPlayer is null");
                                                                                } else {
                                                                                    Log.i("LiveViewLayout",
                                                                                            "videoview.getIfScaleWithTwoFingers() = "
                                                                                            + selectedPlayer.getIfScaleWithTwoFingers());
                                                                                }
                                                                            }
                                                                            // obj is the list of channels to play, and arg1 is
                                                                            // the playback type. Type 2 switches the player
                                                                            // manager to software decoding before the channels
                                                                            // start.
                                                                            ArrayList channelList = (ArrayList) message.obj;
                                                                            int playbackType = message.arg1;
                                                                            if (playbackType == 2 && LiveViewLayout.this.playerManager != null) {
                                                                                LiveViewLayout.this.playerManager.useSoftDecode();
                                                                            }
                                                                            LiveViewLayout.this.assignPlayers(channelList, false, playbackType);
                                                                            // If the PTZ panel is open when channels change, the
                                                                            // screen leaves PTZ mode. That means the toolbar,
                                                                            // the white PTZ icon, the live title, the first tab
                                                                            // and a stopped preview.
                                                                            if (LiveViewLayout.this.ptzLayout != null
                                                                                    && LiveViewLayout.this.ptzLayout.getVisibility() == 0) {
                                                                                LiveViewLayout.this.showToolbar(true);
                                                                                LiveViewLayout.this.ptzButtonLayout.getChildAt(0)
                                                                                        .setBackgroundResource(com.hifocus.velocity.R.drawable.ptz_white_with_shadow);
                                                                                LiveViewLayout.this.titleText.setText(LiveViewLayout.this.getResources()
                                                                                        .getString(com.hifocus.velocity.R.string.LiveView_Title));
                                                                                LiveViewLayout.this.clearPendingLayout();
                                                                                LiveViewLayout.this.ptzPanel.setPage(0);
                                                                                LiveViewLayout.this.stopPreview();
                                                                            }
                                                                            break;
                                                                        }
                                                                    case 65541:
                                                                        if (LiveViewLayout.this.portraitAudioIcon != null) {
                                                                            LiveViewLayout.this.portraitAudioIcon.setChecked(false);
                                                                        }
                                                                        if (LiveViewLayout.this.audioButton != null) {
                                                                            LiveViewLayout.this.audioButton.setChecked(false);
                                                                        }
                                                                        break;
                                                                    case 65542:
                                                                        // Talk-stopped handling resets every talk indicator:
                                                                        // both icons, the button background and the floating
                                                                        // control. It also dismisses the popup and tells the
                                                                        // player manager. Each step is null-checked, so it
                                                                        // is safe to receive before the views exist.
                                                                        if (LiveViewLayout.this.captureImage != null) {
                                                                            LiveViewLayout.this.captureImage.setChecked(false);
                                                                        }
                                                                        if (LiveViewLayout.this.landTalkIcon != null) {
                                                                            LiveViewLayout.this.landTalkIcon.setChecked(false);
                                                                        }
                                                                        if (LiveViewLayout.this.talkButtonLayout != null) {
                                                                            LiveViewLayout.this.talkButtonLayout.getChildAt(0)
                                                                                    .setBackgroundResource(com.hifocus.velocity.R.drawable.ipctalk_white_with_shadow);
                                                                        }
                                                                        LiveViewLayout.this.setLeftFloatTalkVisable(false);
                                                                        if (LiveViewLayout.this.talkPopup != null && LiveViewLayout.this.talkPopup.isShowing()) {
                                                                            LiveViewLayout.this.talkPopup.dismiss();
                                                                        }
                                                                        if (LiveViewLayout.this.playerManager != null) {
                                                                            LiveViewLayout.this.playerManager.updateTalk(LiveViewLayout.this.clientSession, LiveViewLayout.this.talkChannelIndex);
                                                                        }
                                                                        break;
                                                                    case 65543:
                                                                        if (LiveViewLayout.this.tipView != null) {
                                                                            LiveViewLayout.this.tipView.showLoading();
                                                                        }
                                                                        break;
                                                                    case 65544:
                                                                        {
                                                                            if (LiveViewLayout.this.tipView != null) {
                                                                                LiveViewLayout.this.tipView.hideLoading();
                                                                            }
                                                                            String text = (String) message.obj;
                                                                            // Loading is hidden before the text is forwarded.
                                                                            // Null or empty text only hides the loading
                                                                            // indicator.
                                                                            if (LiveViewLayout.this.alarmListener != null && text != null
                                                                                    && !text.equals("")) {
                                                                                LiveViewLayout.this.alarmListener.onChannelMessage(text,
                                                                                        LiveViewLayout.this.getSelectChannelIndex());
                                                                            }
                                                                            break;
                                                                        }
                                                                    default:
                                                                        switch (what) {
                                                                            case 65546:
                                                                                LiveViewLayout.this.showStatus((String) message.obj);
                                                                                break;
                                                                            case 65547:
                                                                                {
                                                                                    LiveViewLayout.this.setRecordViewSelected(false);
                                                                                    // playerManager is dereferenced without a null check
                                                                                    // in this case.
                                                                                    PlayerWindow selectedPlayer = LiveViewLayout.this.playerManager.getSelectedChannel();
                                                                                    // A non-empty obj with a player still recording
                                                                                    // shows the record-stopped tip. A null or empty obj
                                                                                    // shows the other tip. Either way the record view is
                                                                                    // deselected first and the player's record state is
                                                                                    // reset last.
                                                                                    if (message.obj != null
                                                                                            && !StringUtil.isEmpty(message.obj.toString())) {
                                                                                        if (selectedPlayer != null && selectedPlayer.isRecording()) {
                                                                                            LiveViewLayout layout = LiveViewLayout.this;
                                                                                            layout.showToast(layout.getContext(),
                                                                                                    LiveViewLayout.this.getResources()
                                                                                                    .getString(com.hifocus.velocity.R.string.LiveView_Record_Stop_Tips));
                                                                                        }
                                                                                    } else {
                                                                                        LiveViewLayout layout = LiveViewLayout.this;
                                                                                        layout.showToast(layout.getContext(),
                                                                                                LiveViewLayout.this.getResources()
                                                                                                .getString(com.hifocus.velocity.R.string.NO_Use_Tip2));
                                                                                    }
                                                                                    if (selectedPlayer != null) {
                                                                                        selectedPlayer.resetRecord();
                                                                                    }
                                                                                    break;
                                                                                }
                                                                            case 65548:
                                                                                {
                                                                                    ServerClient client = (ServerClient) message.obj;
                                                                                    int streamType = message.arg1;
                                                                                    int channelIndex = message.arg2;
                                                                                    LiveViewLayout.this.onStreamChanged(client, streamType, channelIndex);
                                                                                    break;
                                                                                }
                                                                            case 65549:
                                                                                {
                                                                                    LiveViewLayout layout = LiveViewLayout.this;
                                                                                    // The talk session is stopped before the toast, so
                                                                                    // the missing-audio-rights message shows only after
                                                                                    // talk has ended.
                                                                                    layout.stopAudio(layout.talkSession, true);
                                                                                    LiveViewLayout toastLayout = LiveViewLayout.this;
                                                                                    toastLayout.showToast(toastLayout.getContext(),
                                                                                            LiveViewLayout.this.getResources()
                                                                                            .getString(com.hifocus.velocity.R.string.Live_View_No_Audio_Author));
                                                                                    break;
                                                                                }
                                                                            default:
                                                                                switch (what) {
                                                                                    case 65551:
                                                                                        // Hides the loading overlay. Invisible (4) keeps its
                                                                                        // place in the layout, unlike gone (8).
                                                                                        LiveViewLayout.this.loadingLayout.setVisibility(4);
                                                                                        break;
                                                                                    case 65552:
                                                                                        // enabled is never changed from true, so the NVR
                                                                                        // state is true exactly when arg1 is 1 and false for
                                                                                        // any other value.
                                                                                        LiveViewLayout.this.controlPanel.setNvrState(message.arg1 != 1 ? false
                                                                                                : enabled);
                                                                                        LiveViewLayout.this.controlPanel.setItems(LiveViewLayout.this.alarmItems);
                                                                                        LiveViewLayout.this.controlPanel.refresh(false);
                                                                                        LiveViewLayout.this.showAlarmOutPopup(LiveViewLayout.this.alarmItems);
                                                                                        break;
                                                                                    case 65553:
                                                                                        LiveViewLayout.this.updateMessageBadge(message.arg1);
                                                                                        break;
                                                                                    case 65554:
                                                                                        {
                                                                                            LiveViewLayout layout = LiveViewLayout.this;
                                                                                            layout.showToast(layout.getContext(), (String) message.obj);
                                                                                            break;
                                                                                        }
                                                                                    case 65555:
                                                                                        LiveViewLayout.this.showAlarm((String) message.obj, message.arg1);
                                                                                        break;
                                                                                    case 65556:
                                                                                        {
                                                                                            String deviceId = (String) message.obj;
                                                                                            // Config tabs are checked before the config view.
                                                                                            // When the tabs match the device, the message closes
                                                                                            // only them and returns, so at most one panel and
                                                                                            // one toast per message.
                                                                                            if (LiveViewLayout.this.configTabsLayout != null
                                                                                                    && LiveViewLayout.this.configTabsLayout.getVisibility() == 0
                                                                                                    && LiveViewLayout.this.currentChannel != null
                                                                                                    && LiveViewLayout.this.currentChannel.deviceId.equals(deviceId)) {
                                                                                                LiveViewLayout.this.closeConfigTabs();
                                                                                                LiveViewLayout layout = LiveViewLayout.this;
                                                                                                layout.showToast(layout.getContext(),
                                                                                                        LiveViewLayout.this.getContext()
                                                                                                        .getString(com.hifocus.velocity.R.string.Configure_No_Authority));
                                                                                                break;
                                                                                            }
                                                                                            if (LiveViewLayout.this.configView != null
                                                                                                    && LiveViewLayout.this.configView.getVisibility() == 0
                                                                                                    && LiveViewLayout.this.currentChannel != null
                                                                                                    && LiveViewLayout.this.currentChannel.deviceId.equals(deviceId)) {
                                                                                                LiveViewLayout.this.closeConfigView();
                                                                                                LiveViewLayout layout = LiveViewLayout.this;
                                                                                                layout.showToast(layout.getContext(),
                                                                                                        LiveViewLayout.this.getContext()
                                                                                                        .getString(com.hifocus.velocity.R.string.Configure_No_Authority));
                                                                                            }
                                                                                            break;
                                                                                        }
                                                                                    case 65557:
                                                                                        // Orientation 2 is landscape. In landscape an open
                                                                                        // set menu brings back the controls; in portrait the
                                                                                        // image parameters are redrawn for the selected
                                                                                        // player, but only while the items panel is visible.
                                                                                        if (LiveViewLayout.this.getResources().getConfiguration().orientation
                                                                                                == 2) {
                                                                                            if (LiveViewLayout.this.setMenuLayout != null
                                                                                                    && LiveViewLayout.this.setMenuLayout.getVisibility() == 0) {
                                                                                                LiveViewLayout.this.showControls();
                                                                                            }
                                                                                            break;
                                                                                        }
                                                                                        if (LiveViewLayout.this.itemsLayout != null
                                                                                                && LiveViewLayout.this.itemsLayout.getVisibility() == 0) {
                                                                                            LiveViewLayout layout = LiveViewLayout.this;
                                                                                            layout.updatePlayerControls(layout.playerManager.getSelectedChannel());
                                                                                        }
                                                                                        break;
                                                                                    case 65558:
                                                                                        {
                                                                                            String deviceId = (String) message.obj;
                                                                                            if (LiveViewLayout.this.configTabsLayout != null
                                                                                                    && LiveViewLayout.this.configTabsLayout.getVisibility() == 0
                                                                                                    && LiveViewLayout.this.currentChannel != null
                                                                                                    && LiveViewLayout.this.currentChannel.deviceId.equals(deviceId)) {
                                                                                                LiveViewLayout.this.closeConfigTabs();
                                                                                                LiveViewLayout layout = LiveViewLayout.this;
                                                                                                // The failure toast stays up for 3000 ms, unlike the
                                                                                                // plain toasts used elsewhere in this handler.
                                                                                                layout.showToast(layout.getContext(),
                                                                                                        LiveViewLayout.this.getContext()
                                                                                                        .getString(com.hifocus.velocity.R.string.Configure_NVMS_Get_Data_Fail),
                                                                                                        3000);
                                                                                                // In landscape, after the tabs close on a data
                                                                                                // failure, the player is laid out at full screen
                                                                                                // size from AppConfig at 0,0. It is brought to the
                                                                                                // front and the tabs and bottom menu are hidden, so
                                                                                                // the video fills the screen again.
                                                                                                if (LiveViewLayout.this.context.getResources().getConfiguration().orientation
                                                                                                        == 2) {
                                                                                                LiveViewLayout.this.playerManager.isZoomed();
                                                                                                BaseActivityView.layoutView(LiveViewLayout.this.playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                                                                                                LiveViewLayout.this.playerManager.setFullScreen(true);
                                                                                                LiveViewLayout.this.playerManager.bringToFront();
                                                                                                LiveViewLayout.this.restoreLayoutState();
                                                                                                LiveViewLayout.this.configTabsLayout.setVisibility(4);
                                                                                                LiveViewLayout.this.bottomMenuLayout.setVisibility(4);
                                                                                                }
                                                                                                break;
                                                                                            }
                                                                                            if (LiveViewLayout.this.configView != null
                                                                                                    && LiveViewLayout.this.configView.getVisibility() == 0
                                                                                                    && LiveViewLayout.this.currentChannel != null
                                                                                                    && LiveViewLayout.this.currentChannel.deviceId.equals(deviceId)) {
                                                                                                LiveViewLayout.this.closeConfigView();
                                                                                                LiveViewLayout layout = LiveViewLayout.this;
                                                                                                layout.showToast(layout.getContext(),
                                                                                                        LiveViewLayout.this.getContext()
                                                                                                        .getString(com.hifocus.velocity.R.string.Configure_NVMS_Get_Data_Fail),
                                                                                                        3000);
                                                                                            }
                                                                                            break;
                                                                                        }
                                                                                    case 65559:
                                                                                        {
                                                                                            LiveViewLayout layout = LiveViewLayout.this;
                                                                                            layout.showToast(layout.context,
                                                                                                    LiveViewLayout.this.getResources()
                                                                                                    .getString(com.hifocus.velocity.R.string.LiveView_Mobile_Adaption_Not_Open));
                                                                                            break;
                                                                                        }
                                                                                    default:
                                                                                        switch (what) {
                                                                                            case 65569:
                                                                                                if (LiveViewLayout.this.controlPanel != null) {
                                                                                                LiveViewLayout.this.controlPanel.addAlarm((String) message.obj);
                                                                                                }
                                                                                                break;
                                                                                            case 65570:
                                                                                                if (LiveViewLayout.this.controlPanel != null) {
                                                                                                LiveViewLayout.this.controlPanel.clear();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                switch (what) {
                                                                                                // Message 11 sets the window count to 0.
                                                                                                case 11:
                                                                                                LiveViewLayout.this.setWindowCount(0);
                                                                                                break;
                                                                                                case 1013:
                                                                                                if (LiveViewLayout.this.talkClient != null) {
                                                                                                // The frame is read from the fields when the message
                                                                                                // is handled, not from the message. The timestamp
                                                                                                // and bytes sent are whatever the fields hold at
                                                                                                // that moment, and nothing is sent while talkClient
                                                                                                // is null.
                                                                                                LiveViewLayout.this.talkClient.sendAudio(LiveViewLayout.this.frameTimestamp, LiveViewLayout.this.frameData);
                                                                                                }
                                                                                                break;
                                                                                                case 36875:
                                                                                                LiveViewLayout.this.tipView.showText(LiveViewLayout.this.context.getString(com.hifocus.velocity.R.string.No_Use_Tip12));
                                                                                                break;
                                                                                                case 65561:
                                                                                                // The adaptive-stream unsupported toast appears only
                                                                                                // while the player manager is in stream mode 1.
                                                                                                if (LiveViewLayout.this.playerManager.getStreamMode() == 1) {
                                                                                                LiveViewLayout layout = LiveViewLayout.this;
                                                                                                layout.showToast(layout.context,
                                                                                                        LiveViewLayout.this.getResources()
                                                                                                        .getString(com.hifocus.velocity.R.string.LiveView_Mobile_Adaption_Not_Support));
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
            }
        });
        // Built once here and reused, rather than created per show or hide.
        autoHideTask = new Message1022Task();
        showTips = true;
        refreshTask = new Message1025Task();
        isPaused = false;
        configChanged = false;
        gestureDetector = null;
        scaleDetector = null;
        touchListener = null;
        lastTapTime = 0L;
        lastScaleTime = 0L;
        toastView = null;
        toastText = null;
        talkPopupView = null;
        talkPopupText = null;
        talkPopupIcon = null;
        talkPopup = null;
        keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Every key event, down or up, goes to mainActivity.onKeyDown. Returning true
                // consumes it even when mainActivity is null, so the view never handles keys
                // itself.
                if (LiveViewLayout.this.mainActivity != null) {
                    LiveViewLayout.this.mainActivity.onKeyDown(keyCode, event);
                }
                return true;
            }
        };
        // context and mainActivity are first set to null in the field block, then assigned here at
        // the end. The listeners above read them only when events arrive, after construction.
        this.context = context;
        this.mainActivity = mainActivity;
        // The Activity cast requires the context passed in to be an Activity whenever the user
        // menu is off.
        if (!AppConfig.userMenuEnabled) {
            // keep the screen on
            ((Activity) this.context).getWindow().setFlags(128, 128);
        }
    }

    /**
     * The device's answer to the login of a talk session (FrameListener's name for it): the same
     * as onTalkResult - success opens the talk popup, a failure shows why (errorCode).
     */
    @Override
    public void onLoginResult(boolean success, String deviceId, int errorCode) {
        onTalkResult(success, deviceId, errorCode);
    }

    /**
     * An alarm the device reports by itself (FrameListener; channel 1-based as FrameStreamer
     * numbers them): while active it is recorded like the alarms the device's masks report
     * (updateDeviceChannels). alarmCode is the device's own detail and not shown.
     */
    @Override
    public void onAlarm(String deviceId, int channel, int alarmType, int alarmCode, boolean active) {
        if (!active) {
            return;
        }
        DeviceInfo device = AppConfig.deviceManager.findDevice(deviceId, false);
        if (device == null || device.serverClient == null) {
            return;
        }
        reportAlarmStatus(device.serverClient, channel - 1, alarmType);
    }

    /**
     * LiveColorView's lens reset for a device too old to take it over HTTP: the binary lens
     * command the pieces named sendFlipCommand (packet 1801 to the PTZ channel).
     */
    @Override
    public void onLensReset() {
        sendFlipCommand();
    }

    /*
     * PlaybackView.PlaybackCallback: the playback page tells its host of the devices and sources it
     * plays. The live view hosts no playback page, so it has nothing to do with these, as GuideView.
     */
    @Override
    public void onDeviceRemoved(String deviceName) {
    }

    @Override
    public void onDeviceSelected(String deviceName) {
    }

    @Override
    public void onChannelsLoaded(ArrayList<DeviceInfo> channelList, int startIndex) {
    }

    /** The live view keeps no playback groups: none. */
    @Override
    public ArrayList<DeviceInfo> getChannelsByGroup(String deviceName) {
        return new ArrayList<DeviceInfo>();
    }

    @Override
    public void onStopPlayback() {
    }

    @Override
    public void onSourceChanged(String tabName) {
    }

    /** The live view's tips: a short text and the loading indicator while the page waits for a device. */
    private TipView tipView;
    /** The tip about a newer app version; this page does not create one, so it is only closed if set. */
    private TipView versionTipView;
    /** Keeps touches inside a panel, so they don't reach the overlay or the video under it. */
    View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    /** Keeps touches on the side menu inside the menu. */
    View.OnTouchListener menuTouchListener = blockTouchListener;
    /** Keeps touches on the color, PTZ and channel list panels inside the panel. */
    View.OnTouchListener panelTouchListener = blockTouchListener;

    /**
     * Creates the views the later init steps and the controls rely on: the tip view and the
     * control strip under the title (shown by showControls, hidden by hideControls, as the
     * landscape bottom bar, toolbarLayout, is).
     */
    void initChildViews() {
        tipView = new TipView(context);
        controlPanelLayout = addPanel(context, rootLayout, AppGlobals.screenWidth, bottomBarHeight, 0, topBarHeight);
        controlPanelLayout.setVisibility(View.INVISIBLE);
    }

    /** The panels that open over the player area: color settings and PTZ. */
    void initPlayerPanels() {
        initColorPanel();
        initPtzPanel();
    }

    /** Alarms are shown from now on; the playback controller and the alarm output panel are built. */
    void initAlarmStates() {
        alarmEnabled = true;
        alarmNotified = false;
        initAlarmPanel();
        initAlarmOutPanel();
    }

    /** A touch on the player grid itself closes the popups that lie over it. */
    void initGridListeners() {
        playerAreaTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideAllPopups();
                }
                return false;
            }
        };
        playerManager.setOnTouchListener(playerAreaTouchListener);
    }

    /** The user button starts in the app mode's look and acts by it: the user menu, or back. */
    void initClickListeners() {
        userButton.setBackgroundResource(AppConfig.userMenuEnabled ? R.drawable.user : R.drawable.returnbtn_white);
        userButton.setOnTouchListener(userOrReturnTouchListener);
    }

    /** Closes the color settings view if it is open. */
    void closeConfigView() {
        if (configView != null && configView.getVisibility() == View.VISIBLE) {
            toggleColorSettings();
        }
    }

    /** Hides the config tabs and tells the bottom panel they are closed. */
    void closeConfigTabs() {
        if (configTabsLayout == null || configTabsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        configTabsLayout.setVisibility(View.INVISIBLE);
        if (bottomControlPanel != null && playerManager != null) {
            bottomControlPanel.setDevice(currentChannel, playerManager.getSelectedChannelNumber(), false);
        }
    }

    /**
     * Closes whichever of the color settings, color, PTZ and image adjustment panels is open, so
     * another one can take the space.
     */
    void hideAllPanels() {
        closeConfigView();
        if (colorOverlay != null && colorOverlay.getVisibility() == View.VISIBLE) {
            toggleColorPanel();
        }
        if (ptzLayout != null && ptzLayout.getVisibility() == View.VISIBLE) {
            togglePtzPanel();
        }
        if (imageAdjustLayout != null && imageAdjustLayout.getVisibility() == View.VISIBLE) {
            toggleImageAdjust();
        }
    }

    /**
     * Before the side menu goes away for another screen: the channel list menu and the more panel
     * close and the user button shows its normal picture.
     */
    void closeMenu() {
        if (setMenuLayout != null && setMenuLayout.getVisibility() == View.VISIBLE) {
            toggleMenuPanel(0);
        }
        if (morePanelOverlay != null && morePanelOverlay.getVisibility() == View.VISIBLE) {
            toggleMorePanel();
        }
        if (userButton != null) {
            userButton.setBackgroundResource(R.drawable.user);
        }
    }

    /** Shows (true) or hides the split mode panel; the icon follows. */
    void showSplitPanel(boolean show) {
        if (segmentPanel == null) {
            return;
        }
        if ((segmentPanel.getVisibility() == View.VISIBLE) != show) {
            toggleSegmentPanel(false);
        }
    }

    /** Shows (true) or hides the control strips over the video. */
    void showToolbar(boolean show) {
        if (show) {
            showControls();
        } else {
            hideControls();
        }
    }

    /** A status text from the device or the player, shown as a toast; an empty text shows nothing. */
    void showStatus(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        showToast(getContext(), text);
    }

    /**
     * A channel of a type-10 device changed its state: the windows showing that channel open its
     * stream again when the status is not 0, and close it when it is 0.
     */
    void onStreamChanged(ServerClient client, int channelIndex, int channelStatus) {
        if (client == null) {
            return;
        }
        refreshMatchingPlayers(channelStatus != 0, client.getServerAddress(), channelIndex);
    }

    /** An alarm of channel (0-based) on the device at serverAddress: its alarm is shown. */
    void showAlarm(String serverAddress, int channel) {
        DeviceInfo device = AppGlobals.deviceManager.findDevice(serverAddress, true);
        if (device == null || device.serverClient == null) {
            return;
        }
        showAlarmIcon(device.serverClient, channel + 1, 0);
    }

    /** After channels were opened: their streams are asked of the devices, a window is selected, and the record and talk state follow it. */
    void updateChannelViews() {
        restartStreams();
        ensureSelectedPlayer(true);
        refreshRecordState();
        checkTalkDevice();
    }

    /**
     * The float menu shows the alarm and PTZ items only while the selected window has a device,
     * and the talk item while talk is on.
     */
    void refreshFloatMenu() {
        if (floatMenu == null || playerManager == null) {
            return;
        }
        PlayerWindow selected = playerManager.getSelectedChannel();
        boolean hasDevice = selected != null && selected.getServerClient() != null;
        if (hasDevice) {
            floatMenu.showItem(FloatMenuView.ITEM_ALARM);
            floatMenu.showItem(FloatMenuView.ITEM_TALK);
        } else {
            floatMenu.hideItem(FloatMenuView.ITEM_ALARM);
            floatMenu.hideItem(FloatMenuView.ITEM_TALK);
        }
        floatMenu.setTalkVisible(talkActive);
    }

    /** Shows text as a short toast. */
    public void showToast(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Shows text as a toast for about duration milliseconds. */
    public void showToast(Context context, String text, int duration) {
        final android.widget.Toast toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG);
        toast.show();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    /** The lens adjustment starts its hide timer again: a pending timer is dropped. */
    void resetControlBar() {
        uiHandler.removeCallbacks(refreshTask);
    }

    /** True while the landscape control strip is on screen. */
    boolean isLandscapeControlsShown() {
        return screenOrientation == Configuration.ORIENTATION_LANDSCAPE
                && toolbarLayout != null && toolbarLayout.getVisibility() == View.VISIBLE;
    }

    /** True when more than one window is shown. */
    boolean isMultiSelect() {
        return playerManager != null && playerManager.getWindowCount() > 1;
    }

    /** No entry of the channel list menu stays selected. */
    void clearSelection() {
        if (channelItems != null) {
            for (int i = 0; i < channelItems.size(); i++) {
                channelItems.get(i).selected = false;
            }
        }
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After the live state was reset: with closeAll the open panels close, and the talk and record
     * buttons show the current state.
     */
    void refreshPanels(boolean closeAll) {
        if (closeAll) {
            hideAllPanels();
        }
        selectTalkButtons();
        refreshRecordState();
    }

    /** Takes the floating windows and the float menu off the screen. */
    void hideWindow() {
        if (playerManager != null) {
            playerManager.closeMenus();
        }
        if (floatMenu != null) {
            floatMenu.dismiss();
        }
    }

	private int bottomMargin2;
	private int contentHeight;
	private int panelSlotSize;
	private ImageView imageViewSeventh;
	private ImageView deviceManagerImage;
	private View contentView;
	private FloatMenuView floatMenu;
	private RelativeLayout manualAlarmItem;
	private RelativeLayout favItem;
	private RelativeLayout verifaceItem;
	private RelativeLayout imgSearchItem;
	private RelativeLayout nameSearchItem;
	AbsoluteLayout portraitBottomLayout;
	private TextView aboutRedPoint;
	private AbsoluteLayout morePanelOverlay;
	private AbsoluteLayout morePanelContent;
	private int buttonGap;
	private int sidePanelWidth;
	private int sideButtonSize;
	private int scaledButtonSize;
	View.OnTouchListener playerAreaTouchListener;
	/**
	 * The controller is cleared and pointed at an empty server for the selected window before it
	 * refreshes.
	 */
	public void resetPlayback() {
		if (alarmListener != null) {
			alarmListener.clear();
			alarmListener.reset();
			alarmListener.setServer("", getSelectChannelIndex());
			stopPlayback();
		}
	}

	public void stopPlayback() {
		if (alarmListener != null) {
			alarmListener.refresh();
		}
	}

	/**
	 * startIndex 0 with a non-empty address plays that server alone. 1 and 4 resize the grid to
	 * fit the playing devices. 2 keeps the current window count and does nothing while audio is
	 * active. 3 restores from a pending alarm or the startup mode. In every case the controller
	 * then follows the selected channel if its device is online.
	 */
	public void handlePlayAction(String serverAddr, int startIndex) {
		// serverAddr must not be null, because equals is called on it.
		if (!serverAddr.equals("") && startIndex == 0) {
			playServer(serverAddr);
			deviceName = serverAddr;
		} else {
			if (startIndex == 2) {
				if (this.audioDataHandler != null
						&& this.audioDataHandler.isActive())
					return;
				checkOrientation();
				fillPlayerSlots(false);
			} else if (startIndex == 1) {
				checkOrientation();
				fillPlayerSlots(true);
				stopPlayback();
			} else if (startIndex == 4) {
				checkOrientation();
				fillPlayerSlots(true);
				syncAlarmFlags();
			} else if (startIndex == 3) {
				if (this.alarmListener != null) {
					this.alarmListener.restore();
				}
				restorePlayers();
				syncAlarmFlags();
			}
		}
		PlayerWindow channel = playerManager.getSelectedChannel();
		if (channel != null && channel.getPlayerIndex() > -1) {
			DeviceInfo info = AppGlobals.deviceManager.findDevice(
					channel.getServerName(), false);
			if (info != null && info.online && this.alarmListener != null) {
				this.alarmListener.setServer(channel.getServerName(), getSelectChannelIndex());
			}
		}
	}

	/**
	 * This acts only when the orientation has changed. Any value other than landscape is laid out
	 * as portrait.
	 */
	public void checkOrientation() {
		if (getResources().getConfiguration().orientation != screenOrientation) {
			screenOrientation = getResources().getConfiguration().orientation;
			boolean isLandscape = false;
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
			} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			}
			layoutView(this, AppGlobals.screenWidth, AppGlobals.screenHeight,
					0, 0);
			switchOrientation(isLandscape);
		}
	}

	
	/**
	 * The pending alarm is read and cleared at once, so it drives at most one restore. The "LP"
	 * path returns early and skips both the startup-mode switch and the sweep of unknown servers
	 * at the end.
	 */
	public void restorePlayers() {
		if (mainActivity != null) {
			AlarmInfo info = mainActivity.getPendingAlarm();
			mainActivity.clearPendingAlarm();
			if (info != null && info.action.equals("LP")) {
				List<String> IdList = new ArrayList<>();
				IdList.addAll(info.playerIds);
				boolean IS_FACEMATCH = false;
				if(info.eventType.equals("FaceMatch") || info.eventType.equals("vfd")){
					IS_FACEMATCH = true;
				}
				// Face-match alarms play only the third id from the alarm, in one window.
				if (IS_FACEMATCH && IdList.size() > 0) {
					IdList.clear();
					IdList.add(info.playerIds.get(2));
				}
				int arrSize = IdList.size();
				// An alarm with no ids plays its whole device in a single window instead.
				if (arrSize == 0) {
					DeviceInfo device2 = AppGlobals.deviceManager.findDevice(
							info.deviceKey, info.byAddress);
					if(device2 != null){
						deviceName = device2.serverAddress;
						playServer(deviceName);
					}
					return;
				}
				// Capped at 16 to match setMaxWindows(16). With 20 ids only the first 16 windows
				// are filled, and roundToSplitCount picks the grid for that count.
				if(arrSize > 16) arrSize = 16;
				updateControlsForMode(roundToSplitCount(arrSize));
				DeviceInfo device = AppGlobals.deviceManager.findDevice(
						info.deviceKey, info.byAddress);
				if(device != null){
					for (int i = 0; i < arrSize; i++) {
						PlayerWindow pf2 = playerManager.getPlayer(i);
						if (pf2 != null) {
							if (IdList.size() > i)
								pf2.setPlayerID(IdList.get(i));
							else {
								pf2.setPlayerIndex(AlarmUtil.defaultPlayerIndex);
								pf2.setPlayerID(AlarmUtil.defaultPlayerId);
							}
							if (IS_FACEMATCH) {
								pf2.setFaceMessageInfo(info);
							}
							pf2.setServerAddress(device.serverAddress);
							pf2.setServerName(device.deviceName);
							pf2.setPlayEnabled(true);
							pf2.play();
						}
					}
				}
				return;
			}
		}

		// Startup modes: 0 is one empty window, 1 is a favourite group, 2 is a single server, and
		// 3 is the devices saved as playing.
		switch (AppGlobals.startupMode) {
		case 0:
			updateControlsForMode(1);
			break;
		case 1:
			int fcIndex = Integer.valueOf(AppGlobals.startupFavGroupIndex);
			// An out-of-range group index falls through to the sweep without playing anything.
			if (fcIndex > -1 && fcIndex < groupItems.size()) {
				DeviceGroup fc = groupItems
						.get(fcIndex);
				if (fc != null && fc.channelCount == 0) {
					showToast(
							getContext(),
							fc.name
									+ " "
									+ getResources().getString(
											R.string.Live_FavGroup_No_CHs));
				}
				if (fc != null
						&& assignPlayers(fc.channels, true, 0)) {
					showToast(
							getContext(),
							getResources()
									.getString(R.string.Live_Play_FavGroup_Suc)
									+ fc.name);
				}
				// The favourite-group path returns before the sweep below.
				return;
			}
			break;
		case 2:
			if (AppGlobals.startupServerAddress.equals(""))
				break;
			playServer(AppGlobals.startupServerAddress);
			deviceName = AppGlobals.startupServerAddress;
			break;
		case 3:
			AppGlobals.deviceManager.reloadPlayingDevices();
			ArrayList<DeviceInfo> chList = AppGlobals.getPlayingDevices();

			// The split count must be at least 1 before the grid is laid out.
			if (AppGlobals.splitCount <= 0) AppGlobals.splitCount = 1;
			updateControlsForMode(AppGlobals.splitCount);
			if(playerManager == null) return;
			for(int i=0;i<chList.size();i++){
				DeviceInfo device = chList.get(i);
				if(device.playChannel == -1) continue;
				// Windows run from 0 to 15, so saved entries at 16 or above are skipped.
				if(device.windowIndex >= 16) continue;
				PlayerWindow channel = playerManager.getPlayer(device.windowIndex);
				if(channel == null) continue;
        		channel.setPlayerIndex(device.playChannel);
        		channel.setServerAddress(device.serverAddress);
        		channel.setServerName(device.deviceName);
        		channel.setPlayEnabled(true);
        		channel.play();
			}
			break;
		}
		// Any window whose server address no longer matches a known device is stopped, disabled
		// and cleared.
		int playerSlots = playerManager.getWindowCount();
		for (int i = 0; i < playerSlots; i++) {
			PlayerWindow serverAddress = playerManager.getPlayer(i);
			if (serverAddress != null) {
				String ip = serverAddress.getServerAddress();
				DeviceInfo devInfo = AppGlobals.deviceManager.findDevice(ip, true);
				if (devInfo == null) {
					serverAddress.stopPlay();
					serverAddress.setPlayEnabled(false);
					serverAddress.resetView();
				}
			}
		}

	}

	/**
	 * An unknown uid changes nothing. Otherwise the device is forced to channel 1 in window 0 of a
	 * one-window grid, and its saved playChannel and windowIndex are overwritten.
	 */
	void playServer(String uid) {
		DeviceInfo dev = AppGlobals.deviceManager.findDevice(uid, true);
		if (dev == null) {
			return;
		}
		dev.playChannel = 1;
		dev.windowIndex = 0;
		AppGlobals.splitCount = 1;
		updateControlsForMode(AppGlobals.splitCount);
		if(playerManager == null) return;
		PlayerWindow playerChannel = playerManager.getPlayer(dev.windowIndex);
		if(playerChannel != null){
			playerChannel.setPlayerIndex(dev.playChannel);
			playerChannel.setServerAddress(dev.serverAddress);
			playerChannel.setServerName(dev.deviceName);
			playerChannel.setPlayEnabled(true);
			playerChannel.play();
		}
	}

	/**
	 * With zoomIn the grid is resized to fit the number of playing devices. Otherwise the current
	 * window count is kept. Entries without a known device or with playChannel -1 are skipped.
	 */
	void fillPlayerSlots(boolean zoomIn) {
		if (playerManager == null) return;
		ArrayList<DeviceInfo> devList = AppGlobals.getPlayingDevices();
		int deviceCount = devList.size();
		AppGlobals.splitCount = playerManager.getWindowCount();
		if (zoomIn)
			AppGlobals.splitCount = roundToSplitCount(deviceCount);
		updateControlsForMode(AppGlobals.splitCount);
		DeviceInfo currentDevice = null;
		if (deviceCount > 0) {
			for (int i = 0; i < devList.size(); i++) {
				DeviceInfo device = devList.get(i);
				// currentDevice is reassigned on every pass, so after the loop it holds the lookup
				// for the last list entry, which may be null.
				currentDevice = AppGlobals.deviceManager.findDevice(device.serverAddress,
						true);
				if (currentDevice == null)
					continue;
				if(device.playChannel == -1) continue;
				playerManager.playChannel(currentDevice.deviceName, currentDevice.serverClient,
						device.playChannel, playerManager.getPlayer(device.windowIndex),
						currentDevice.serverAddress);
				if (!currentDevice.online) {
					playerManager.getPlayer(device.windowIndex).setOffline(true);
				}
			}
			updateChannelViews();
			if (zoomIn) {
				if (alarmListener != null && currentDevice != null
						&& !currentDevice.deviceName.equals("")) {
					alarmListener.setServer(currentDevice.deviceName, getSelectChannelIndex());
				}
			} else {
				if (alarmListener != null)
					alarmListener.setExpanded(false);
			}
		}
	}

	/** With no channel in the grid, its windows show that a listed device is offline. */
	public void showOfflineWindows() {
		if (playerManager == null || !getPlayersForServer("").isEmpty()) return;
		for (int i = 0; i < playerManager.getPlayerCount(); i++)
			playerManager.getPlayer(i).setOffline(true);
	}

	/**
	 * Sizes scale from a 640x1136 reference: widths by screenWidth/640, heights by
	 * screenHeight/1136, with integer division rounding down. On a 1080x1920 screen, itemSpacing
	 * is 360 and the player area (itemSpacing*2) is 720 tall, two thirds of the width.
	 */
	public void initLayout() {
		firstShow = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (!firstShow) {
			AppGlobals.measureScreen(this.getContext());
			// the layout is built for portrait: width is the short side
			if (AppGlobals.screenWidth > AppGlobals.screenHeight) {
				int height = AppGlobals.screenHeight;
				AppGlobals.screenHeight = AppGlobals.screenWidth;
				AppGlobals.screenWidth = height;
			}
		}
		sideButtonSize = Dimens.sideButtonSize * AppGlobals.screenHeight
				/ 1136;
		topBarHeight = Dimens.titleBarHeight * AppGlobals.screenHeight / 1136;
		itemSpacing = AppGlobals.screenWidth / 3;
		bottomMargin2 = Dimens.bottomBarHeight * AppGlobals.screenHeight / 1136;
		iconWidth = Dimens.iconWidth * AppGlobals.screenWidth / 640;
		iconHeight = Dimens.iconSize * AppGlobals.screenWidth / 640;
		// The space left under the title bar, the player area and the bottom margin is split into
		// five slots. The icon height is capped at one slot so five rows always fit.
		contentHeight = AppGlobals.screenHeight - topBarHeight - itemSpacing * 2 - bottomMargin2;
		panelSlotSize = contentHeight / 5;
		iconHeight = panelSlotSize < iconHeight ? panelSlotSize : iconHeight;
		currentChannel = AppGlobals.deviceManager.getCurrentDevice();
		buttonGap = Dimens.buttonGap * AppGlobals.screenWidth / 640;
		sidePanelWidth = sideButtonSize + buttonGap * 2;
		scaledButtonSize = Dimens.iconSize * AppGlobals.screenHeight / 1136;
		bottomBarHeight = Dimens.titleBarHeight * AppGlobals.screenHeight / 1136;
		menuHeight = Dimens.menuHeight * AppGlobals.screenHeight / 1136;
		rootLayout = new AbsoluteLayout(context);
		rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, AppGlobals.screenHeight, 0, 0));
		// rootLayout must be attached before the init calls, because they all add their views to
		// it. Views added later draw above earlier ones, so the title bar, added after the player
		// grid, overlaps its top.
		addView(rootLayout);
		initChildViews();
		initPlayerGrid();
		initTouchOverlay();
		initPortraitBottom();
		initMenuPanel();
		initPlayerPanels();
		buildSegmentPanel();
		initMenu();
		initAlarmStates();
		initMorePanel();
		initTitleBar();
		initTitlePanel();

		initGridListeners();
		initClickListeners();
		initCaptureRecordView();
		initFloatMenu();
		initLandscapeBottom();
		if (this.screenOrientation != Configuration.ORIENTATION_LANDSCAPE){
			showInstantLiveTutorial();
		}

		// mainActivity must already be set when initLayout runs.
		if (this.mainActivity.hasNewVersion(AppGlobals.latestVersion, AppGlobals.currentVersion)) {
			this.backIcon.setVisibility(View.VISIBLE);
			this.aboutRedPoint.setVisibility(View.VISIBLE);
		}
		// The layout was built with the short side as width. In landscape the real size is
		// measured again and the views are switched only after everything exists.
		if(!this.firstShow){
			AppGlobals.remeasureScreen(this.getContext());
			switchOrientation(true);
		}
	}
	/**
	 * The float menu starts hidden, sits just below the title bar and is sized by
	 * getLandFloatViewParams.
	 */
	private void initFloatMenu() {
		Point p = getLandFloatViewParams();
		BaseActivityView floatRoot = createOverlayView(getContext(), rootLayout, p.x, p.y, 0, topBarHeight);
		floatRoot.setVisibility(View.GONE);
		floatMenu = new FloatMenuView(floatRoot);
		floatMenu.setListener(new FloatMenuView.FloatMenuListener() {

			@Override
			public void onItemClick(View view, int itemId) {
				switch (itemId) {
				case 1:
					queryAlarmStatus();
					break;

				case 2:
					if(setMenuLayout != null
							&& setMenuLayout.getVisibility() == View.VISIBLE)
						showControls();
					refreshFloatMenu();
					break;

				case 3:
					boolean result = showPtzChannelPopup();
					setLeftFloatTalkVisable(result);
					break;
				}
			}

		});

	}
	void initTitleBar() {
		topLayout=new AbsoluteLayout(context);
		rootLayout.addView(topLayout,new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, topBarHeight, 0, 0));
		topLayout.setBackgroundColor(getResources().getColor(AppGlobals.titleBarColor));
		titleLayout = topLayout;
		
		contentView = View.inflate(context, R.layout.main_title_layout, null);
		contentView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, topBarHeight, 0, 0));
		topLayout.addView(contentView);
		topLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The title bar consumes every touch so nothing passes to the player grid
				// underneath. In landscape or tablet mode a touch also hides the controls.
				if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE||AppGlobals.isTabletMode)
					hideControls();
				return true;
			}
		});
		titleText = (TextView) contentView.findViewById(R.id.tv_title);
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE || AppGlobals.isTabletMode) {
					hideControls();
				}
				TestActivity.start(context);
			}
		});
		clearPendingLayout();
		userButton = (TextView) contentView.findViewById(R.id.tv_title_menu);
		userButton.setOnTouchListener(userTouchListener);
		backIcon = (ImageView) contentView.findViewById(R.id.iv_red_menu);
		backIcon.setVisibility(View.INVISIBLE);
		deviceManagerImage = (ImageView) contentView.findViewById(R.id.iv_device_manager);
		deviceManagerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BurialPointUtil.getInstance().sendClickEventMenuDevList();
				restartPreview();
				if(mainActivity != null)
					mainActivity.setMenuOpen(false);
			}
		});
	}

	/**
	 * initMorePanel must have run first, and playerManager must be set. Hiding uses INVISIBLE
	 * while the initial state is GONE, and both count as not visible here.
	 */
	private void toggleMorePanel() {
		if (morePanelOverlay == null)
			return;
		if (morePanelOverlay.getVisibility() == View.VISIBLE) {
			morePanelOverlay.setVisibility(View.INVISIBLE);
			moreIcon.setChecked(false);
		} else {
			morePanelOverlay.setVisibility(View.VISIBLE);
			morePanelOverlay.bringToFront();
			updateSwitchIcon();


			// Every optional item is hidden first, then shown again only for what the selected
			// channel's device supports. With no selected channel or no client, all of them stay
			// hidden.
			manualAlarmItem.setVisibility(View.GONE);
			imgSearchItem.setVisibility(View.GONE);
			nameSearchItem.setVisibility(View.GONE);
			verifaceItem.setVisibility(View.GONE);
			eventSearchItem.setVisibility(View.GONE);
			PlayerWindow pf = playerManager.getSelectedChannel();
			if (pf != null) {
				DeviceInfo devInfo = AppGlobals.deviceManager.findDevice(
						pf.getServerAddress(), true);
				if (devInfo != null && devInfo.serverClient != null) {
					if (devInfo.serverClient.supportsFaceMatch(pf.getPlayerIndex())) {
						imgSearchItem.setVisibility(View.VISIBLE);
						nameSearchItem.setVisibility(View.VISIBLE);
						verifaceItem.setVisibility(View.VISIBLE);
						// Event search can appear only when face match is also supported.
						if (devInfo.serverClient.supportsEventSearch(pf.getPlayerIndex()))
							eventSearchItem.setVisibility(View.VISIBLE);
					} else {
						imgSearchItem.setVisibility(View.GONE);
						nameSearchItem.setVisibility(View.GONE);
						verifaceItem.setVisibility(View.GONE);
						eventSearchItem.setVisibility(View.GONE);
					}
					manualAlarmItem.setVisibility(View.GONE);
					// Manual alarm is shown for device type 10, or for type 7 with at least one
					// alarm output.
					if (devInfo.deviceType == 10) {
						manualAlarmItem.setVisibility(View.VISIBLE);
					} else if (devInfo.deviceType == 7
							&& devInfo.alarmOutCount > 0) {
						manualAlarmItem.setVisibility(View.VISIBLE);
					}
				}
			}

		}
	}

	@SuppressLint("ResourceType")
	private void initMorePanel() {
		morePanelOverlay = createOverlayView(getContext(), rootLayout, AppGlobals.screenWidth, AppGlobals.screenHeight, 0, 0);
		morePanelOverlay.setVisibility(View.GONE);
		morePopupLayout = morePanelOverlay;
		
		morePanelContent = new AbsoluteLayout(getContext());
		morePanelContent.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, contentHeight, 0, topBarHeight+itemSpacing*2));
		// Touches inside the content are consumed so they don't reach the overlay's click
		// listener, which would close the panel.
		morePanelContent.setOnTouchListener(blockTouchListener);
		morePanelOverlay.addView(morePanelContent);
		morePanelOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Rapid repeat taps are ignored so the panel doesn't open and close in one
				// gesture.
				if(ClickGuard.isFastClick()) return;
				toggleMorePanel();
			}
		});
		View menuLayout = View.inflate(context, R.layout.bottom_more_layout, null);
		menuLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		morePanelContent.addView(menuLayout);
		
		View.OnClickListener menuItemClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// The alarm switch and unknown ids leave the panel open. Every other item closes
				// it after acting.
				boolean isClose = true;
				switch (v.getId()) {
				case R.id.iv_notify_tip_switch:
					BurialPointUtil.getInstance().sendClickEventLiveMoreAlarmSwitch();
					if (toggleSoundSelection()) {
						updateSwitchIcon();
						showToast(getContext(), getResources().getString(R.string.LocalConfig_Set_Push_Nofity_Succ));
					}
					isClose = false;
					break;
				case R.id.rl_fav_item:
					BurialPointUtil.getInstance().sendClickEventLiveCollection();
					toggleMenuPanel(4);
					break;
				case R.id.rl_manual_alarm_item:
					BurialPointUtil.getInstance().sendClickEventLiveMoreAlarmManual();

					switchToLiveView();

					break;
				case R.id.rl_veriface_item:
					BurialPointUtil.getInstance().sendClickEventLiveFaceAddMembers();
					if(checkFaceFeature()){
						// Without camera permission, API 23 and above only requests it and the
						// action does not run, so the user has to tap again.
						if (!PermissionUtil.hasPermission(context, "android.permission.CAMERA")) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								PermissionUtil.requestPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, 1);
						} else {
							resetAllPlayers();
							openFullscreenPlayer(PlaybackStatus.MODE_ADD_MEMBER);
						}
					}
					break;
				case R.id.rl_img_search_item:
					BurialPointUtil.getInstance().sendClickEventLiveFaceSearchByImg();
					if (!PermissionUtil.hasPermission(context, "android.permission.CAMERA")) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							PermissionUtil.requestPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, 1);
					} else {
						resetAllPlayers();
						openFullscreenPlayer(PlaybackStatus.MODE_SEARCH_BY_IMAGE);
					}
					break;
				case R.id.rl_name_search_item:
					BurialPointUtil.getInstance().sendClickEventLiveFaceSearchByName();
					resetAllPlayers();
					openFullscreenPlayer(PlaybackStatus.MODE_SEARCH_BY_NAME);
					break;
				case R.id.rl_event_search_item:
					resetAllPlayers();
					openFullscreenPlayer(PlaybackStatus.MODE_SEARCH_EVENTS);
					break;
				default:
					isClose = false;
					break;
				}
				if(isClose) toggleMorePanel();
			}
		};

		imageViewSeventh = ((ImageView) menuLayout.findViewById(R.id.iv_notify_tip_switch));
		imageViewSeventh.setOnClickListener(menuItemClickListener);
		updateSwitchIcon();
		favItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_fav_item);
		favItem.setOnClickListener(menuItemClickListener);
		manualAlarmItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_manual_alarm_item);
		manualAlarmItem.setOnClickListener(menuItemClickListener);
		verifaceItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_veriface_item);
		verifaceItem.setOnClickListener(menuItemClickListener);
		imgSearchItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_img_search_item);
		imgSearchItem.setOnClickListener(menuItemClickListener);
		nameSearchItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_name_search_item);
		nameSearchItem.setOnClickListener(menuItemClickListener);
		eventSearchItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_event_search_item);
		eventSearchItem.setOnClickListener(menuItemClickListener);
		
	}

	private void initPlayerGrid() {
		playerManager = new PlaybackManager(getContext(), this, this, false);
		// The grid starts under the title bar and covers the player area alone, as the live
		// area recorded below excludes the title bar.
		playerManager.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, itemSpacing*2, 0, topBarHeight));
		playerManager.setMaxWindows(16);
		updateControlsForMode(1);
		rootLayout.addView(playerManager);
		AppGlobals.liveAreaWidth = AppGlobals.screenWidth;
		AppGlobals.liveAreaHeight = itemSpacing*2;
	}


	// region 类成员变量

	// 竖屏底部按钮
	private SelectImageView portraitChannelButton;
	private SelectImageView portraitPlaybackButton;

	// 横屏底部按钮
	private SelectImageView landDeviceButton;
	private SelectImageView landChannelButton;
	private SelectImageView landFishButton;
	private SelectImageView scrollLeftIconL;
	private SelectImageView colorButton;
	private SelectImageView ptzButton;
	private SelectImageView landPlaybackButton;
	private FrameLayout hardwareContainerView;

	private LiveColorView packetRouter;


	AbsoluteLayout secondOverlay;
	AbsoluteLayout thirdOverlay;
	AbsoluteLayout fourthOverlay;

	private TextView messageRedPoint;  // 消息小红点

	// 竖屏底部菜单

	private int toggleStates;
	private int menuPadding;
	private int menuRowCount;
	private int menuItemHeight;


	int currentMode;
	private BaseActivityView overlayView;

	// endregion
	// region 内部类定义

	// endregion

	@SuppressLint("NewApi")
	private void initLandscapeBottom() {
		// Built only once; later calls do nothing, so the buttons below are wired a single time.
		if (screenModeLayout == null) {
			// Height is scaled from an 1136-wide design to the real screen width, multiplying
			// before dividing so integer division loses little. A value of 100 on a
			// 2272-pixel-wide screen gives 200.
			int basemapH = Dimens.landBottomHeight * AppConfig.screenWidth / 1136;
			int basemapY = AppConfig.screenHeight - basemapH;

			screenModeLayout = new AbsoluteLayout(context);
			screenModeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, basemapH, 0, basemapY));
			rootLayout.addView(screenModeLayout);
			screenModeLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					if (screenModeLayout != null && screenModeLayout.getVisibility() == View.VISIBLE) {
						showControls();
					}
					// Returning true consumes every touch on the bar so it never reaches the views
					// underneath, even while the bar is hidden.
					return true;
				}
			});

			// Starts hidden; the listener above only re-shows the controls while the bar is
			// visible.
			screenModeLayout.setVisibility(View.INVISIBLE);

			// 加载视图
			View main_landscape_bottom_view = View.inflate(context, R.layout.main_landscape_bottom_layout, null);
			main_landscape_bottom_view.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0));

			screenModeLayout.addView(main_landscape_bottom_view);

			landDeviceButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_device);
			landDeviceButton.setCallback(this);

			landChannelButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_channel);
			landChannelButton.setCallback(this);

			landTalkIcon = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_talk);
			landTalkIcon.setCallback(this);

			audioButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_audio);
			audioButton.setCallback(this);

			landFishButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_fish);
			landFishButton.setCallback(this);

			scrollLeftIconL = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_eye);
			scrollLeftIconL.setCallback(this);

			// 硬件加速
			hardwareIcon = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_hardware);
			hardwareContainerView = (FrameLayout) main_landscape_bottom_view.findViewById(R.id.fl_land_bottom_hardware);
			hardwareIcon.setCallback(this);
			// On pads only the container is hidden; the button is still found and given its
			// callback.
			if (AppConfig.isPadMode) {
				hardwareContainerView.setVisibility(View.GONE);
			}

			colorButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_color);
			colorButton.setCallback(this);

			ptzButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_ptz);
			ptzButton.setCallback(this);

			landPlaybackButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_playback);
			landPlaybackButton.setCallback(this);
			// showControls and the toolbar refresh know these buttons under their icon names.
			landFishIcon = landFishButton;
			landColorIcon = colorButton;
			landPtzIcon = ptzButton;
			landEyeIcon = scrollLeftIconL;
			// The landscape controls showControls shows and hideControls hides, and the
			// full-screen button hides.
			toolbarLayout = screenModeLayout;
			operationLayout = screenModeLayout;
		}
	}

	void initPortraitBottom() {
		AbsoluteLayout absoluteLayout = addPanel(context, rootLayout, AppConfig.screenWidth, bottomMargin2, 0, AppConfig.screenHeight - bottomMargin2);
		portraitBottomLayout = absoluteLayout;

		// 加载视图
		View layout = View.inflate(context, R.layout.main_portrait_bottom_layout, null);
		layout.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, bottomMargin2, 0, 0));
		absoluteLayout.addView(layout);

		portraitChannelButton = (SelectImageView) layout.findViewById(R.id.iv_bottom_channel);
		portraitChannelButton.setCallback(this);
		// toggleSegmentPanel checks this button while the split panel shows.
		portraitChannelIcon = portraitChannelButton;

		portraitPlaybackButton = (SelectImageView) layout.findViewById(R.id.iv_bottom_RemotePlayback);
		portraitPlaybackButton.setCallback(this);

		// 更多设置
		moreIcon = (SelectImageView) layout.findViewById(R.id.iv_bottom_more);
		moreIcon.setCallback(this);

		portraitAudioIcon = (SelectImageView) layout.findViewById(R.id.iv_bottom_audio);
		portraitAudioIcon.setCallback(this);

		captureImage = (SelectImageView) layout.findViewById(R.id.iv_bottom_talk);
		captureImage.setCallback(this);

	}

	void addMenuItem(int row, int startY) {
		if (menuItemLayouts == null) {
			menuItemLayouts = new ArrayList<>();
		}
		int itemWidth = Dimens.menuWidth * AppConfig.screenWidth / 640;
		int iconSize = Dimens.menuIconSize * AppConfig.screenHeight / 1136;
		// Centres a block two icons tall in the item. menuItemHeight 200 with iconSize 60 gives
		// 40. The label below is 1.5 icons tall, so it runs half an icon past that block.
		int paddingTop = (menuItemHeight - iconSize * 2) / 2;
		// 每行两项，奇数项放在右列
		int col = row % 2;
		int x = 0;
		if (col == 1) {
			x = itemWidth / 2;
		}

		int col2 = row / 2;
		int y = startY + col2 * menuItemHeight;
		String text = "";
		int id = 0;
		int resId = 0;

		// An index outside 0 to 7 leaves the text empty and both ids at 0.
		switch (row) {
		case 0:
			text = getResources().getString(R.string.LiveView_Remote_Config);
			id = 4139;
			resId = R.drawable.liveview_remoteset;
			break;
		case 1:
			text = getResources().getString(R.string.No_Use_LocalCfg);
			id = 4140;
			resId = R.drawable.liveview_localset;
			break;
		case 2:
			text = getResources().getString(R.string.LiveView_File_Manager);
			id = 4143;
			resId = R.drawable.liveview_file;
			break;
		case 3:
			text = getResources().getString(R.string.LiveView_Device_Manager);
			id = 4142;
			resId = R.drawable.liveview_devicemanager;
			break;
		case 4:
			text = getResources().getString(R.string.Help_Sence_PushCfg);
			id = 4141;
			resId = R.drawable.liveview_pushset;
			break;
		case 5:
			text = getResources().getString(R.string.Help_Sence_Msg);
			id = 4144;
			resId = R.drawable.liveview_message;
			break;
		// With help hidden, About moves up to index 6. initMenu then builds only 7 items, so About
		// is last either way and case 7 is not reached.
		case 6:
			if (AppConfig.isHelpHidden()) {
				text = getResources().getString(R.string.LiveView_About);
				id = 4146;
				resId = R.drawable.liveview_about;
			} else {
				text = getResources().getString(R.string.Help_Sence_Title);
				id = 4145;
				resId = R.drawable.liveview_help;
			}
			break;
		case 7:
			text = getResources().getString(R.string.LiveView_About);
			id = 4146;
			resId = R.drawable.liveview_about;
			break;
		}

		AbsoluteLayout absoluteLayout = addPanel(context, menuLayout, itemWidth / 2, menuItemHeight, x, y);
		// Each item gets its own id so the one shared click listener can tell the items apart.
		absoluteLayout.setId(id);
		// 监听器
		absoluteLayout.setOnClickListener(this.menuClickListener);

		// 添加点击样式
		final TextView textView = addTextView(getContext(), absoluteLayout, ""
				, itemWidth / 2, menuItemHeight, 0, 0, 1);
		textView.setBackgroundColor(Color.BLACK);
		// Alpha 25 of 255 gives a faint dark press overlay. It is shown on down and hidden on up
		// or cancel.
		textView.getBackground().setAlpha(25);
		textView.setVisibility(View.INVISIBLE);

		int bottomToolBarHeight2 = iconSize;
		int paddingLeft = (itemWidth / 2 - bottomToolBarHeight2) / 2;
		addImageView(this.context, absoluteLayout, resId
				, bottomToolBarHeight2, bottomToolBarHeight2, paddingLeft
				, paddingTop, 1);

		TextView textView3 = addTextView(getContext(), absoluteLayout, text
				, itemWidth / 2, (int) (bottomToolBarHeight2 * 1.5 )
				, 0, paddingTop + bottomToolBarHeight2, 1);
		textView3.setGravity(Gravity.CENTER);
		textView3.setTextSize(AppConfig.textSizeNormal);
		textView3.setTextColor(getResources().getColor(R.color.common_text));

		absoluteLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// 按压态
					textView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					// 正常态
					textView.setVisibility(View.INVISIBLE);
					break;
				case MotionEvent.ACTION_CANCEL:
					textView.setVisibility(View.INVISIBLE);
					break;
				}
				// Returning false lets the click listener still receive the tap after the press
				// state is drawn.
				return false;
			}
		});
		//添加辅助图标
		if ( id == 4146) {// 更新小红点
			int w = Dimens.aboutPointSize * AppConfig.screenHeight / 1136;
			int h = w;
			// The icon's right edge is (icon + itemWidth / 2) / 2. Shifting by half of menuPadding
			// makes the dot overlap the icon's top-right corner.
			int l = (bottomToolBarHeight2 + itemWidth /2)/2 - menuPadding / 2;
			int t = paddingTop - menuPadding / 2;

			aboutRedPoint = addTextView(this.context, absoluteLayout, ""
					, w, h, l, t, 1);
			aboutRedPoint.setGravity(Gravity.CENTER);
			aboutRedPoint.setBackgroundResource(R.drawable.update_red_point);
			aboutRedPoint.setVisibility(View.INVISIBLE);
		}

		// Unlike the About dot, this one is not hidden when it is created.
		if ( id == 4144) {// 消息红点
			int w = Dimens.messagePointSize * AppConfig.screenHeight / 1136;
			int h = w;
			int l = (bottomToolBarHeight2 + itemWidth /2)/2 - menuPadding / 2;
			int t = paddingTop - menuPadding / 2;

			messageRedPoint = addTextView(this.context, absoluteLayout, ""
					, w, h, l, t, 1);
			messageRedPoint.setGravity(Gravity.CENTER);
			messageRedPoint.setTextSize(AppConfig.textSizeSmall);
			messageRedPoint.setBackgroundResource(R.drawable.update_red_point);
			messageRedPoint.setSingleLine();
		}

		// 添加到集合
		menuItemLayouts.add(absoluteLayout);
	}

	void initMenu() {
		// Height of the area between the top and bottom bars, which is used as the menu height.
		int topBar = AppConfig.screenHeight - topBarHeight - bottomMargin2;
		int leftMargin = Dimens.menuWidth * AppConfig.screenWidth / 640;
		int w = Dimens.menuWidth * AppConfig.screenWidth / 640;
		int h = Dimens.menuGap * AppConfig.screenWidth / 640;
		int w3 = (int) (w * 0.7);
		int h3 = w3/3;
		int top3 = AppConfig.screenHeight * 60 / 1136;

		// 菜单滚动容器
		menuScroll = new ScrollView(context);
		menuScroll.setLayoutParams(new FrameLayout.LayoutParams((int) (menuPadding * 0.2) + leftMargin, topBar));
		menuScroll.setBackgroundResource(R.drawable.live_menu_bg);
		menuScroll.setHorizontalFadingEdgeEnabled(false);

		menuLayout = addPanel(context, null, leftMargin + menuPadding / 2, topBar, 0, 0);
		menuLayout.setOnTouchListener(menuTouchListener);
		menuScroll.addView(menuLayout);

		menuTitle = addTextView(getContext(), menuLayout, ""
				, leftMargin + menuPadding / 2, topBar, 0, 0, 1);
		menuTitle.setBackgroundColor(0);

		// 菜单顶部图标
		colorTitle = addTextView(getContext(), menuLayout, ""
				, w3, h3, (leftMargin - w3) / 2, top3, 1);
		colorTitle.setBackgroundResource(R.drawable.logo2);

		int top = AppConfig.screenHeight * 250 / 1136;
		// One row per menu item: the eight items, less help when it is hidden.
		menuRowCount = AppConfig.isHelpHidden() ? 7 : 8;
		// Must be set before the addMenuItem calls, which read it. A menuRowCount of 0 would throw
		// on the division. Items start 250/1136 of the screen height down, below the logo.
		menuItemHeight = (topBar - top) / menuRowCount;

		int count = 8;
		if (AppConfig.isHelpHidden()) {
			count -= 1;
		}
		for (int i = 0; i < count; i++) {
			addMenuItem(i, top);
		}

		menuPopup = new PopupWindow(menuScroll);
		menuPopup.setWidth(menuScroll.getLayoutParams().width);
		menuPopup.setHeight(menuScroll.getLayoutParams().height);
		// A background drawable is needed for the outside-touch dismissal to work on older
		// platform versions. Being focusable also lets the back key close the menu.
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setOutsideTouchable(true);
		menuPopup.setFocusable(true);
		menuPopup.setAnimationStyle(R.style.livemenu_popwin_anim_style);
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Any dismissal, including a tap outside, resets the user icon and toggleStates.
				userButton.setBackgroundResource(R.drawable.user);
				toggleStates = 1;
			}
		});
	}

	void toggleMenu() {
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			if (AppConfig.isPadMode) {
				// Gravity 0 places the menu at the top-left of the root on pads. Phones drop it
				// below the top bar.
				menuPopup.showAtLocation(rootLayout, 0, 0, 0);
			} else {
				menuPopup.showAsDropDown(topLayout, 0, 0);
			}
		}
	}

	// 切换模式，并按当前窗口的设备能力刷新底部按钮状态
	boolean updateControlsForMode(int mode) {
		// Without a channel manager the mode is not switched and false is returned.
		if (playerManager == null) {
			return false;
		}
		if (mainActivity != null) {
			mainActivity.setOrientationLock(false);
			// Orientation is refreshed only when there is no overlay or it is exactly INVISIBLE. A
			// GONE overlay also skips it.
			if (overlayView == null || overlayView.getVisibility() == View.INVISIBLE) {
				mainActivity.updateOrientation();
			}
		}

		boolean ret = playerManager.switchMode(mode, false);

		// In mode 1 the landscape buttons follow the current window's device. Every other mode
		// disables them all.
		if (mode == 1) {
			PlayerWindow wnd = playerManager.getSelectedChannel();
			if (wnd != null) {
				DeviceInfo di = AppConfig.deviceManager.findDevice(wnd.getServerAddress(), true);
				if (di != null) {
					// Colour controls are offered when the device reports support, or for device
					// type 7.
					if (di.supportsColor || di.deviceType == 7) {
						if (colorButton != null) {
							// Re-applies the button's current checked state rather than changing
							// it.
							colorButton.setChecked(colorButton.isChecked());
						}
					} else {
						if (colorButton != null) {
							colorButton.disable();
						}
					}
					// PTZ is checked per channel. Missing device parameters count as no PTZ.
					boolean ptzVisible = di.deviceParams != null ? di.deviceParams.hasPtz(wnd.getPlayerIndex()) : false;
					if (ptzVisible) {
						// 云台
						if (ptzButton != null) {
							ptzButton.setChecked(ptzButton.isChecked());
						}
					} else {
						// 云台
						if (ptzButton != null) {
							ptzButton.disable();
						}
					}

					int pt = wnd.getPlayType();
					// Play types 4096 and 4099 do not offer hardware decoding. The same test is in
					// refreshHardwareButton, so keep the two in step.
					boolean hwHidden = pt == 4096 || pt == 4099;
					if (!hwHidden) {
						if (hardwareIcon != null) {
							hardwareIcon.setChecked(hardwareIcon.isChecked());
						}
					} else {
						if (hardwareIcon != null) {
							hardwareIcon.disable();
						}
					}
				}
			}
			if (audioToggle != null) {
				audioToggle.setChecked(audioToggle.isChecked());
			}

			if (scrollLeftIconL != null) {
				scrollLeftIconL.setChecked(scrollLeftIconL.isChecked());
			}
		} else {
			if (scrollLeftIconL != null) {
				scrollLeftIconL.disable();
			}

			if (colorButton != null) {
				colorButton.disable();
			}

			// 云台
			if (ptzButton != null) {
				ptzButton.disable();
			}

			if (hardwareIcon != null) {
				hardwareIcon.disable();
			}
		}

		return ret;
	}

	private void refreshHardwareButton() {
		if (playerManager == null) {
			return;
		}
		// Toggles decoding first and then reads the result back to set the icons. For play types
		// 4096 and 4099 the toggle still happens, but the icons are left unchanged.
		playerManager.switchHardwareDecode();

		PlayerWindow wnd = playerManager.getSelectedChannel();
		if (wnd == null) {
			return;
		}
		int pt = wnd.getPlayType();
		boolean hwHidden = pt == 4096 || pt == 4099;
		if (hwHidden) {
			return;
		}

		if (!playerManager.isHardwareDecode()) {
			hardwareButton.setBackgroundResource(R.drawable.hardware_white_with_shadow);
			if (hardwareIcon != null) {
				hardwareIcon.setChecked(false);
			}
		} else {
			hardwareButton.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
			if (hardwareIcon != null) {
				hardwareIcon.setChecked(true);
			}
		}
		return;
	}

	/**
	 * currentDevice must not be null. deviceParams is read only when the type is not 6, 8 or 10.
	 */
	boolean isNewFirmware() {
		return currentChannel.deviceType == 6 ||
				currentChannel.deviceType == 8 ||
				currentChannel.deviceType == 10 ||
				currentChannel.deviceParams.newProtocol ||
				currentChannel.deviceParams.firmwareVersion > 50529536L;
	}

	private void initTouchOverlay() {
		// Covers the content plus one spacing above and below, placed directly under the top bar.
		int h = 2 * itemSpacing + contentHeight;
		if (configView == null) {
			configView = addPanel(context, rootLayout, AppConfig.screenWidth, h, 0,
					topBarHeight);
			configView.setBackgroundColor(0);
			configView.setVisibility(View.INVISIBLE);

			packetRouter = new LiveColorView(getContext(), this, this);
			packetRouter.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,
					h, 0, 0));
			packetRouter.setBackgroundColor(0);
			// An empty click listener makes the view clickable, so taps on it are consumed instead
			// of passing through.
			packetRouter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			configView.addView(packetRouter);

			// Called after the view is added to its parent.
			packetRouter.layoutViews();
		}
	}


    private AbsoluteLayout lensButtonArea;
    private AbsoluteLayout colorOverlay;
    private AbsoluteLayout streamLayout;
    AbsoluteLayout fullScreenLayout;
    private BottomPanel bottomControlPanel;
    AbsoluteLayout colorPanel;
    AbsoluteLayout zoomLayout;
    private AbsoluteLayout lensAdjustLayout;
    private AbsoluteLayout imageAdjustLayout;
    private StreamPanel streamPanel;
    private DisplayController ptzPanel;
    private ImageAdjustPanel imageAdjustPanel;
    boolean refreshPending;
    int clickCount;
    boolean talkActive;
    /**
     * Builds the color overlay once. The overlay is a transparent, full-screen layer, so a tap
     * anywhere outside the bottom panel closes it through toggleColorPanel. Later calls change
     * nothing.
     */
    private void initColorPanel() {
        if (colorOverlay == null) {
            colorOverlay = addAbsoluteLayout(context, rootLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            colorOverlay.setBackgroundColor(0);
            colorOverlay.setVisibility(View.INVISIBLE);
            colorOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleColorPanel();
                }
            });
            // The turned layouts move the overlay under this name: the right column in landscape.
            bottomButtonLayout = colorOverlay;
            bottomControlPanel = new BottomPanel(getContext());
            // The panel's top edge is topBarHeight + 2 * itemSpacing. This is the height
            // updatePlayerLayout gives the player in portrait, so the panel starts right below the
            // video.
            bottomControlPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, contentHeight, 0, topBarHeight + itemSpacing * 2));
            bottomControlPanel.setOnTouchListener(panelTouchListener);
            colorOverlay.addView(bottomControlPanel);
            bottomControlPanel.layoutViews();
        } else {
            // the overlay always exists here, so this older seek bar layout is never built
            if (colorOverlay == null) {
                // Centers each icon vertically inside its slot. Row k of the seek bars is drawn at
                // x + k * panelSlotSize.
                int x = (panelSlotSize - iconHeight) / 2;
                int width;
                if (context.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    // The value column is about 100/640 of the short screen side. For example, a
                    // short side of 720 gives 720 * 100 / 640 = 112 after integer division.
                    width = AppConfig.screenHeight * 100 / 640;
                } else {
                    width = AppConfig.screenWidth * 100 / 640;
                }

                colorOverlay = addAbsoluteLayout(context, rootLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                colorOverlay.setBackgroundColor(0);
                colorOverlay.setVisibility(View.INVISIBLE);
                colorOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshColorPanel();
                        colorOverlay.setVisibility(View.INVISIBLE);
                    }
                });
                colorPanel = addAbsoluteLayout(context, colorOverlay, AppConfig.screenWidth, contentHeight, 0, topBarHeight + itemSpacing * 2);
                colorPanel.setBackgroundColor(-1);
                colorPanel.setOnTouchListener(panelTouchListener);

                redSeekBar = addSeekBar(context, colorPanel,
                        R.drawable.ipc_camera_brightness, iconWidth, iconHeight, true, true, AppConfig.screenWidth - buttonGap - width, iconHeight, buttonGap,
                        x, 1);
                redSeekBar.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
                    @Override
                    public void onValueConfirmed(int i) {
                        // The text fields are named red, green, blue and alpha, but they show the
                        // brightness, hue, saturation and contrast bars in that order. This
                        // matches the bit layout in getCurrentColor.
                        redValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();

                        // The selected channel number is one-based and setColor takes a zero-based
                        // index, so channel 1 is sent as 0.
                        currentChannel.serverClient.setChannelColor(channelId - 1, getCurrentColor(), 1);
                    }

                    @Override
                    public void onValueChanged(int i) {
                        redValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        // Type 10 devices are not updated while the bar is dragged. Only
                        // onValueConfirmed sends their color.
                        if (currentChannel.deviceType == 10) {
                            return;
                        } else {
                            currentChannel.serverClient.setChannelColor(channelId - 1, getCurrentColor(), 1);
                        }
                    }
                });
                redValue = addTextView(context, colorPanel, "", width, panelSlotSize, AppConfig.screenWidth - width, 0, 1);
                redValue.setGravity(Gravity.CENTER);
                redValue.setTextColor(getResources().getColor(R.color.common_button_click));
                redValue.setTextSize(AppConfig.textSize);
                redValue.setText("0");

                int t = panelSlotSize;
                greenSeekBar = addSeekBar(context, colorPanel,
                        R.drawable.ipc_camera_hue, iconWidth, iconHeight, true, true, AppConfig.screenWidth - buttonGap - width, iconHeight, buttonGap,
                        x + t, 1);
                greenSeekBar.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
                    @Override
                    public void onValueConfirmed(int i) {
                        greenValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        currentChannel.serverClient.setChannelColor(channelId - 1, getCurrentColor(), 1);
                    }

                    public void onValueChanged(int i) {
                        greenValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        if (currentChannel.deviceType == 10) {
                            return;
                        } else {
                            currentChannel.serverClient.setChannelColor(channelId - 1, getCurrentColor(), 1);
                        }
                    }
                });
                greenValue = addTextView(context, colorPanel, "", width, panelSlotSize, AppConfig.screenWidth - width, t, 1);
                greenValue.setGravity(Gravity.CENTER);
                greenValue.setTextColor(getResources().getColor(R.color.common_button_click));
                greenValue.setTextSize(AppConfig.textSize);
                greenValue.setText("0");
                t = 2 * panelSlotSize;
                blueSeekBar = addSeekBar(context, colorPanel,
                        R.drawable.ipc_camera_saturation, iconWidth, iconHeight, true, true, AppConfig.screenWidth - buttonGap - width, iconHeight, buttonGap,
                        x + t, 1);
                blueSeekBar.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
                    public void onValueConfirmed(int i) {
                        blueValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        currentChannel.serverClient.setChannelColor(channelId - 1, getCurrentColor(), 1);
                    }

                    public void onValueChanged(int i) {
                        blueValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        if (currentChannel.deviceType == 10) {
                            return;
                        } else {
                            currentChannel.serverClient.setChannelColor(channelId - 1, getCurrentColor(), 1);
                        }
                    }
                });
                blueValue = addTextView(context, colorPanel, "", width, panelSlotSize, AppConfig.screenWidth - width, t, 1);
                blueValue.setGravity(Gravity.CENTER);
                blueValue.setTextColor(getResources().getColor(R.color.common_button_click));
                blueValue.setTextSize(AppConfig.textSize);
                blueValue.setText("0");

                t = 3 * panelSlotSize;
                alphaSeekBar = addSeekBar(context, colorPanel,
                        R.drawable.ipc_camera_contrast, iconWidth, iconHeight, true, true, AppConfig.screenWidth - buttonGap - width, iconHeight, buttonGap,
                        x + t, 1);
                alphaSeekBar.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
                    public void onValueConfirmed(int i) {
                        alphaValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        currentChannel.serverClient.setChannelColor(channelId - 1, getCurrentColor(), 1);
                    }

                    public void onValueChanged(int i) {
                        alphaValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        if (currentChannel.deviceType == 10) {
                            return;
                        } else {
                            currentChannel.serverClient.setChannelColor(channelId - 1, getCurrentColor(), 1);
                        }
                    }
                });
                alphaValue = addTextView(context, colorPanel, "", width, panelSlotSize, AppConfig.screenWidth - width, t, 1);
                alphaValue.setGravity(Gravity.CENTER);
                alphaValue.setTextColor(getResources().getColor(R.color.common_button_click));
                alphaValue.setTextSize(AppConfig.textSize);
                alphaValue.setText("0");

                // The bottom fifth of the panel holds two half-width buttons side by side. For
                // example, contentHeight 500 gives rows 100 high starting at y = 400.
                t = contentHeight / 5;
                int y = contentHeight - t;
                brightLabel = addTextView(
                        context,
                        colorPanel,
                        "",
                        AppConfig.screenWidth / 2, t, 0, y, 1);
                brightLabel.setGravity(Gravity.CENTER);
                brightLabel.setTextColor(Color.BLACK);
                brightLabel.setTextSize(AppConfig.textSize);
                // Both buttons share buttonClickListener. They are created the same way apart from
                // their ids and texts.
                brightLabel.setId(4132);
                brightLabel.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));

                brightLabel
                        .setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        v.setBackgroundColor(getResources()
                                                .getColor(R.color.common_click_solid));
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        v.setBackgroundColor(Color.WHITE);
                                        break;
                                    default:
                                        break;
                                }
                                // Returning false leaves the event unconsumed, so the view still
                                // handles it and the click listener still fires. This listener
                                // only adds the pressed highlight.
                                return false;
                            }
                        });
                brightLabel.setOnClickListener(menuClickListener);

                contrastLabel = addTextView(
                        context,
                        colorPanel,
                        "",
                        AppConfig.screenWidth / 2,
                        t,
                        AppConfig.screenWidth / 2, y, 1);
                contrastLabel.setGravity(Gravity.CENTER);
                contrastLabel.setTextColor(getResources().getColor(R.color.common_button_click));
                contrastLabel.setTextSize(AppConfig.textSize);
                contrastLabel.setId(4133);
                contrastLabel.setText(getResources().getString(R.string.ServerList_Button_Default));
                contrastLabel.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundColor(getResources()
                                        .getColor(R.color.common_click_solid));
                                break;
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundColor(Color.WHITE);
                                break;
                        }
                        return false;
                    }
                });
                contrastLabel.setOnClickListener(menuClickListener);

            }
        }
    }

    /**
     * Closing stops the packet query. In landscape it also puts the player back to full screen,
     * because the panel shared the screen with it.
     */
    void toggleColorSettings() {
        if (configView == null) {
            return;
        }
        if (configView.getVisibility() == View.VISIBLE) {
            titleText.setText(getResources().getString(R.string.LiveView_Title));
            clearPendingLayout();
            configView.setVisibility(View.INVISIBLE);
            packetRouter.onSettingsDismissed();
            if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                playerManager.resetLayout();
                layoutView(playerManager, AppConfig.screenWidth,
                        AppConfig.screenHeight, 0, 0);
                playerManager.setFullScreen(true);
                playerManager.bringToFront();
            }
        } else {
            hideAllPanels();
            // This check runs after hideAllPanels. Opening with no channel or no device client
            // therefore only hides whatever was open.
            if (currentChannel == null || currentChannel.serverClient == null)
                return;
            configView.bringToFront();
            configView.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.Help_Live_Color));
            if (lensAdjustLayout != null)
                lensAdjustLayout.bringToFront();
            PlayerWindow playbackChannel = playerManager
                    .getSelectedChannel();
            // The query takes the selected player's index, not its channel number.
            packetRouter.bindChannel(currentChannel, playbackChannel.getPlayerIndex());
        }
    }

    /**
     * Closing pushes the current state to the bottom panel with false. Opening pushes it with
     * true.
     */
    void toggleColorPanel() {
        if (colorOverlay == null) {
            return;
        }
        if (colorOverlay.getVisibility() == View.VISIBLE) {
            colorOverlay.setVisibility(View.INVISIBLE);
            bottomControlPanel.setDevice(currentChannel
                    , playerManager.getSelectedChannelNumber(), false);
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                titleText.setText(getResources().getString(R.string.LiveView_Title));
                clearPendingLayout();
            }
        } else {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                titleText
                        .setText(getResources().getString(R.string.Help_Live_Color));
            }
            hideAllPanels();
            if (currentChannel == null || currentChannel.serverClient == null)
                return;
            colorOverlay.bringToFront();
            colorOverlay.setVisibility(View.VISIBLE);
            // If there is no player manager, the overlay is left visible without being updated.
            if (playerManager == null)
                return;
            bottomControlPanel.setDevice(currentChannel, playerManager.getSelectedChannelNumber(), true);

            colorOverlay.bringToFront();
            colorOverlay.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Has an effect only while the overlay is shown. A hidden panel is not reset.
     */
    public void refreshColorPanel() {
        if (colorOverlay != null
                && colorOverlay.getVisibility() == View.VISIBLE) {
            bottomControlPanel.resetColor();
        }
    }

    /**
     * Packs the four color seek bars into one int: brightness in bits 24-31, contrast in 16-23,
     * saturation in 8-15, hue in 0-7. For example, brightness 50, hue 60, saturation 70 and
     * contrast 80 give 0x3250463C. Until the bars exist and have a non-zero max, it returns
     * Color.WHITE.
     */
    private int getCurrentColor() {
        int color = Color.WHITE;
        if (redSeekBar == null || redSeekBar.getMax() == 0)
            return color;
        int r = redSeekBar.getProgress();
        int g = greenSeekBar.getProgress();
        int b = blueSeekBar.getProgress();
        int a = alphaSeekBar.getProgress();
        // Nothing masks the shifted values, so each progress must stay within 0..255. A larger
        // value would spill into the next field up.
        color = r << 24 | a << 16 | b << 8 | g;
        return color;
    }

    void togglePtzPanel() {
        if (ptzLayout == null) {
            return;
        }
        if (ptzLayout.getVisibility() == View.VISIBLE) {
            ptzLayout.setVisibility(View.INVISIBLE);
            if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                playerManager.resetLayout();
                layoutView(
                        playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                playerManager.setFullScreen(true);
                playerManager.bringToFront();
            }
            if (ptzPanel == null) return;
        } else {
            hideAllPanels();
            if (currentChannel == null || currentChannel.serverClient == null)
                return;
            // All panels are already hidden here. For a channel without PTZ support, the user sees
            // only the toast.
            if (!currentChannel.supportsPtz) {
                showToast(
                        getContext(),
                        getResources().getString(R.string.Device_UnSupport_PTZ));
                return;
            }
            ptzPanel.setCurDeviceItem(currentChannel);
            ptzLayout.bringToFront();
            ptzLayout.setVisibility(View.VISIBLE);
            ptzPanel.resetState();
            ptzPanel.updateViews();
            ptzPanel.setPage(0);
            ptzPanel.updateButtons();
            if (lensAdjustLayout != null)
                lensAdjustLayout.bringToFront();
            ptzPanel.requestStatus();
            if (playerManager != null) {
                int playerIndex = playerManager
                        .getSelectedChannelNumber();
                // Unlike setColor, this call receives the one-based channel number as is.
                currentChannel.serverClient.selectPtzChannel(playerIndex);
            }
        }
    }

    /**
     * Creates the PTZ container once. It starts at topBarHeight with height contentHeight + 2 *
     * itemSpacing, so its bottom edge lines up with the color panel's. The inner panel fills it
     * from (0, 0).
     */
    void initPtzPanel() {
        if (ptzLayout == null) {
            int spacing = itemSpacing * 2;

            ptzLayout = new AbsoluteLayout(context);
            ptzLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, contentHeight + spacing, 0, topBarHeight));
            ptzLayout.setBackgroundColor(0);
            ptzLayout.setVisibility(View.INVISIBLE);
            rootLayout.addView(ptzLayout);

            ptzPanel = new DisplayController(getContext(), this);
            ptzPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, spacing + contentHeight, 0, 0));
            ptzPanel.setOnTouchListener(panelTouchListener);
            ptzLayout.addView(ptzPanel);
            ptzPanel.init();

        }
    }

    void toggleImageAdjust() {
        if (imageAdjustLayout == null) {
            return;
        }
        if (imageAdjustLayout.getVisibility() == View.VISIBLE) {
            imageAdjustPanel.close();
            // Resetting the selection on close means the next open starts on the first entry.
            imageAdjustPanel.setSelection(0);
            imageAdjustLayout.setVisibility(View.INVISIBLE);
            if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                playerManager.resetLayout();
                layoutView(playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                playerManager.setFullScreen(true);
                playerManager.bringToFront();
            }
        } else {
            hideAllPanels();
            if (currentChannel == null || currentChannel.serverClient == null)
                return;
            imageAdjustPanel.setCurDeviceItem(currentChannel);
            imageAdjustLayout.bringToFront();
            imageAdjustLayout.setVisibility(View.VISIBLE);
            imageAdjustPanel.open();

            // Only type 7 devices get an extra config request when the panel opens.
            if (currentChannel.deviceType == 7) {
                ArrayList<Integer> cmdList = new ArrayList<Integer>();
                cmdList.add(Integer.valueOf(3918));
                currentChannel.serverClient.requestConfig(
                        cmdList, false);
            }
            if (lensAdjustLayout != null)
                lensAdjustLayout.bringToFront();
        }
    }

    /**
     * Does nothing unless the color settings view is visible. The lens button area must already
     * have a first child, which gets its icon reset.
     */
    private void restoreLensAdjust() {
        if (configView != null && configView.getVisibility() == View.VISIBLE) {
            resetControlBar();
            lensAdjustLayout.setVisibility(View.VISIBLE);
            // The hide task fires after 5000 ms unless it is removed before then.
            uiHandler.postDelayed(refreshTask, 5 * 1000);
            View view = lensButtonArea.getChildAt(0);
            view.setBackgroundResource(R.drawable.lensadjust_white);
            titleText.setText(getResources().getString(R.string.LiveView_Title));
            showHelpText();
        }
    }

    /** The activity's configuration change (the screen turned) reaches the live view here. */
    @Override
    public void onConfigChanged(Configuration config) {
        onOrientationChanged(config);
    }

    @Override
    public void onOrientationChanged(Configuration config) {
        // Reads the orientation from the current resources, not from the passed configuration.
        screenOrientation = context.getResources().getConfiguration().orientation;
        switchOrientation(screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * In landscape the player fills the screen. In portrait it lies under the title bar, down to topBarHeight + 2 *
     * itemSpacing pixels, which is where the panels begin.
     */
    private void updatePlayerLayout() {
        if (playerManager == null) {
            return;
        }
        boolean isLand = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLand) {
            playerManager.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        } else {
            playerManager.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, itemSpacing * 2, 0, topBarHeight));
        }
        playerManager.refreshLayout();
    }

    /**
     * Flips the global mode, then reopens the selected channel with the last argument true so the
     * new mode takes effect at once. With no selected channel, only the flag changes.
     */
    public void toggleAlternateMode() {
        AppConfig.alternateMode = (!AppConfig.alternateMode);
        PlayerWindow channel = null;
        if (playerManager != null) {
            channel = playerManager.getSelectedChannel();
        }

        if (channel != null) {
            bindPlayer(channel.getServerName(), channel
                            .getServerClient(), channel.getPlayerIndex(),
                    channel, channel.getServerAddress(), true);

        }
    }

    public void loadFavoriteGroups() {
        groupItems = AppConfig.deviceManager.getFavoriteGroups();
    }

    void showPlayer(boolean isInit) {
        if (playerManager != null) {
            playerManager.setVisibility(View.VISIBLE);
        }
        selectTalkButtons();

        if (mainActivity != null) {
            mainActivity.setTabBarVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only ever sets the selected state. Nothing here clears it when talk is off.
     */
    public void selectTalkButtons() {
        if (talkActive) {
            if (captureImage != null) {
                captureImage.setChecked(true);
            }
            if (landTalkIcon != null) {
                landTalkIcon.setChecked(true);
            }
        }
    }

    /**
     * Players are closed before the panels are hidden and the layout is saved.
     */
    @Override
    public void releaseAllResources() {
        Logger.info("---------------liveview.BaseReleaseAllResource---------------");
        closeAllChannels(true);
        if (ptzButtonLayout != null
                && ptzButtonLayout.getChildAt(0) != null) {
            View view = ptzButtonLayout.getChildAt(0);
            view.setBackgroundResource(R.drawable.ptz_white_with_shadow);
            titleText.setText(getResources().getString(R.string.LiveView_Title));
            clearPendingLayout();
        }
        if (ptzLayout != null && ptzLayout.getVisibility() == View.VISIBLE) {
            ptzLayout.setVisibility(View.INVISIBLE);
        }
        // In full-screen mode, fullScreenLayout, playerManager and alarmListener must all be
        // non-null here.
        if (AppConfig.fullScreenMode) {
            if (fullScreenLayout.getVisibility() == View.VISIBLE) {
                layoutView(playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                playerManager.setFullScreen(true);
                fullScreenLayout.setVisibility(View.INVISIBLE);
                alarmListener.exitFullScreen();
            }
        }
        hideAllPanels();

        if (playerManager != null) {
            // The split mode and device list are saved only when no local playback view is in use.
            if (localPreviewPanel == null) {
                int t = playerManager.getSplitMode();
                ArrayList<DeviceInfo> temp = getPlayersForServer("");
                AppConfig.deviceManager.saveDevices(temp, t);
            }
            playerManager.stopAll();
        }
        if (streamLayout != null
                && streamLayout.getVisibility() == View.VISIBLE) {
            streamPanel.hide();
        }
        if (configView != null) {
            configView.getVisibility();
        }
        setRecordViewSelected(false);
        {
            // toggleTalk flips the talk state, so it is called only while talk is open, to end it.
            if (flagN) {
                toggleTalk(clientSession, autoSwitchEnabled, talkChannelIndex);
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (alarmPlayer != null) {
            alarmPlayer.release();
        }
        if (versionTipView != null) {
            versionTipView.reset();
            versionTipView.release();
        }
        if (qrCodeView != null) {
            qrCodeView.release();
        }
        if (talkView != null) {
            talkView.release();
        }
    }

    /**
     * Does nothing unless audio is open. A null client skips the device call but still clears the
     * local state.
     */
    void stopAudio(ServerClient client, boolean force) {
        if (flagM) {
            if (client != null) {
                if (isLandscapeControlsShown()) {
                    // The alternate mode flag is passed only while the landscape controls are
                    // shown. Otherwise false is sent.
                    client.setAudioListen(capturePending, false, AppConfig.alternateMode);
                } else {
                    client.setAudioListen(capturePending, false, false);
                }
            }
            flagM = false;
            // This is cleared before updateAudioState, so the player manager is told 0, not the
            // channel that was playing.
            capturePending = 0;
            // With force, the icons are deselected directly. Otherwise the change goes through
            // uiHandler as message 65541.
            if (force) {
                if (portraitAudioIcon != null) {
                    portraitAudioIcon.setChecked(false);
                }
                if (audioButton != null) {
                    audioButton.setChecked(false);
                }
            } else {
                uiHandler.sendEmptyMessage(65541);
            }

            if (playerManager != null) {
                playerManager.setAudioChannel(client,
                        capturePending);
            }
        }
    }

    void stopRecord() {
        if (playerManager != null) {
            playerManager.stopRecordPlayback();
        }
        setRecordViewSelected(false);

    }


    boolean flagM;
    boolean flagN;
    boolean flagP;
    boolean flagQ;
    private int counterEF;
    private int clickRecordCount;

    private PopupWindow channelPopup;

    AbsoluteLayout overlayLayout;
    ListAnimator zoomPanel;
    private AbsoluteLayout absoluteLayoutDL;
    AbsoluteLayout absoluteLayoutB;
    boolean flagBK;

    /**
     * Acts only during alarm playback with a channel selected. The counter is copied and the
     * button disabled only when no capture is running.
     */
    void updateCaptureState() {
        if (playerManager == null) {
            return;
        }
        if (!playerManager.getSelectedChannel().isPlaying()) {
            return;
        }
        if (playerManager.getSelectedChannelNumber() == -1) {
            return;
        }
        if (playerManager.captureSelected()) {
            showToast(getContext(), getResources().getString(R.string.NO_Use_Tip2));
            return;
        }
        if (!AppConfig.isCapturing) {
            counterEF = AppConfig.captureCount;
            captureButtons.setItemImage(1, R.drawable.capture_disable);
        }
    }

    /**
     * A count of 0 leaves the button unchanged. Otherwise the button is disabled before captureAll
     * runs, and a toast follows only when captureAll returns true.
     */
    void updatePlayChannelState() {
        boolean isSingleMode = false;
        if (playerManager != null) {
            counterEF = playerManager.getPlayerCount();
            if (counterEF == 0) {
                return;
            } else {
                captureButtons.setItemImage(1, R.drawable.capture_disable);
                isSingleMode = playerManager.captureAll();
            }
        }
        if (isSingleMode) {
            showToast(getContext(), getResources().getString(R.string.NO_Use_Tip2));
        }

    }

    /**
     * Record state is synced before it is read, so the view shows the current value.
     */
    void refreshRecordState() {
        if (playerManager == null)
            return;
        playerManager.syncRecordState();

        PlayerWindow iChannel = playerManager.getSelectedChannel();
        if (iChannel == null) {
            return;
        }

        updateRecordView(iChannel);
    }

    void updateRecordView(PlayerWindow iChannel) {
        if (iChannel == null) {
            return;
        }

        boolean recordState = iChannel.isRecording();

        if (recordState) {
            setRecordViewSelected(true);
        } else {
            setRecordViewSelected(false);
        }
    }

    /**
     * Toggles two-way talk. With no talk active it starts on the given target. With talk active it
     * stops the current session, then starts on the new target if it differs.
     */
    void toggleTalk(ServerClient device, boolean isIp, int type) {
        if (device == null) {
            return;
        }
        DeviceInfo tmpInfo = AppConfig.deviceManager.findInfo(device);
        if (tmpInfo == null) {
            return;
        }

        if (!tmpInfo.talkSupported) {
            showToast(getContext(), getResources().getString(R.string.Device_UnSupport_Talk));
            Logger.info("-------1----iChannel = " + type + getResources().getString(R.string.Device_UnSupport_Talk));
            return;
        }
        if (isIp) {
            if (!device.supportsChannelTalk(type)) {
                showToast(getContext(), getResources().getString(R.string.Device_UnSupport_Talk));
                Logger.info("-------3----iChannel = " + type + getResources().getString(R.string.Device_UnSupport_Talk));
                return;
            }
        } else if (!tmpInfo.deviceTalkSupported) {
            showToast(getContext(), getResources().getString(R.string.Device_UnSupport_Talk));
            Logger.info("-------2----iChannel = " + type + getResources().getString(R.string.Device_UnSupport_Talk));
            return;
        }

        // Runs before both the start and the stop path, ahead of any talk state change.
        stopAudio(talkSession, false);
        if (!flagN) {
            // Start goes ahead only while firstLoad is true. The start branch clears it and the
            // stop branch sets it again, always under channelLock.
            channelLock.lock();
            if (!firstLoad) {
                channelLock.unlock();
                return;
            } else {
                channelLock.unlock();
            }
            device.setTalk(true, isIp, type);
            Logger.info("----------start talk------------");
            autoSwitchEnabled = isIp;
            talkChannelIndex = type;
            clientSession = device;
            clientSession.talkIsIpChannel = isIp;
            clientSession.talkChannel = type;
            flagN = true;
            firstLoad = false;
            uiHandler.sendEmptyMessage(1007);
        } else {
            channelLock.lock();
            firstLoad = true;
            channelLock.unlock();
            clientSession.setTalk(false, autoSwitchEnabled, talkChannelIndex);
            Logger.info("----------stop talk------------");

            // Saved before the reset below, because the restart decision compares the new target
            // against the previous one.
            boolean oldIntercomType = autoSwitchEnabled;
            int prevIntercomType = talkChannelIndex;

            autoSwitchEnabled = false;
            talkChannelIndex = 0;
            clientSession.talkIsIpChannel = false;
            clientSession.talkChannel = 0;
            flagN = false;
            talkShowing = false;
            uiHandler.sendEmptyMessage(65542);
            if (isIp) {
                // Restart only when the new target differs: device talk changing to an IP channel,
                // or a different IP channel. The nested call sees flagN false and firstLoad
                // true, so it takes the start branch and never recurses further.
                if (!oldIntercomType || (oldIntercomType && prevIntercomType != type)) {
                    toggleTalk(device, isIp, type);
                }
            } else {
                // Restart when the previous talk was on an IP channel, or was device talk on a
                // different server address. Calling again with the same device only stops talk.
                if (oldIntercomType || (!oldIntercomType && !clientSession.getServerAddress()
                        .equals(device.getServerAddress()))) {
                    toggleTalk(device, isIp, type);
                }
            }

        }
    }

    /**
     * Toggles audio listening on one channel. The checks run in order: device support, readiness,
     * per-type rights, audioAllowed, then the rights mask. Each denial returns early, most with a
     * toast.
     */
    void selectChannel(ServerClient device, PlayerWindow iChannel) {
        if (device == null) {
            return;
        }
        DeviceInfo tmpInfo = AppConfig.deviceManager.findInfo(device);
        if (tmpInfo == null || !tmpInfo.audioSupported) {
            return;
        }

        if (playerManager == null) {
            return;
        }

        int channelIndex = 0;
        boolean isAlarmPlay = false;
        if (iChannel == null) {
            channelIndex = playerManager.getSelectedChannelNumber();
        } else {
            channelIndex = iChannel.getPlayerIndex();
            isAlarmPlay = iChannel.isAlarmPlay();
        }

        // Type 10 devices require the channel to be ready, except during alarm playback.
        if (tmpInfo.deviceType == 10 && !isAlarmPlay) {
            if (!device.isChannelReady(channelIndex)) {
                return;
            }
        }

        if (tmpInfo.deviceType != 7) {
            if (tmpInfo.deviceType == 6 && tmpInfo.extraChannelCount > 0 && tmpInfo.extraChannelLimit > 0) {
                if (channelIndex > tmpInfo.extraChannelStart && channelIndex <= tmpInfo.extraChannelStart) {
                    showToast(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
                    return;
                }
            } else if (tmpInfo.deviceType == 10) {
                if (!device.hasAudioRight(channelIndex)) {
                    showToast(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
                    return;
                }
                if (!device.hasConfigRight(channelIndex)) {
                    showToast(getContext(), getResources().getString(R.string.Configure_No_Authority));
                    return;
                }
            } else {
                if (channelIndex > tmpInfo.audioChannelCount) {
                    boolean flagh8OrZeos = false;
                    if (tmpInfo.deviceType == 8 && tmpInfo.serverClient != null
                            && channelIndex > tmpInfo.serverClient.getAnalogChannelCount()) {
                        flagh8OrZeos = true;
                    }
                    if (!flagh8OrZeos) {
                        showToast(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
                        return;
                    }
                }
            }
        }

        if (!tmpInfo.audioAllowed) {
            showToast(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
            return;
        }

        // Channel numbers are 1-based and bit 0 is channel 1. Rejecting 0 and below keeps the
        // shift count non-negative. For example, channel 3 tests bit 2 (mask 0x4). The long mask
        // covers channels 1 to 64.
        if (channelIndex <= 0) {
            return;
        }

        if (tmpInfo.hasAudioRights) {
            if ((tmpInfo.audioRightMask & (1L << (channelIndex - 1))) == 0) {
                showToast(getContext(), getResources().getString(R.string.Configure_No_Authority));
                return;
            }
        } else {
            showToast(getContext(), getResources().getString(R.string.Configure_No_Authority));
            return;
        }

        if (flagN) {// stop talk
            toggleTalk(clientSession, autoSwitchEnabled, talkChannelIndex);
        }

        // The sub stream setting applies only in multi-select view.
        boolean isSub = false;
        if (isMultiSelect()) {
            isSub = AppConfig.useSubStream;
        }
        if (!flagM) {// start listen
            if (device != null) {
                device.setAudioListen(channelIndex, true, isSub);
                capturePending = channelIndex;
                flagM = true;
                if (portraitAudioIcon != null) {
                    portraitAudioIcon.setChecked(true);
                }
                if (audioButton != null) {
                    audioButton.setChecked(true);
                }
                talkSession = device;
            }
        } else {// already listening
            // The same channel on the same server turns listening off. Any other target switches:
            // the old stream is stopped before the new one starts, so at most one channel listens
            // at a time.
            boolean isDifferentAudioStream = true;
            if (device != null) {
                if (capturePending == channelIndex && talkSession.getServerAddress().equals(device.getServerAddress())) {
                    isDifferentAudioStream = false;
                }
                if (isDifferentAudioStream) {
                    talkSession.setAudioListen(capturePending, false, isSub);
                    device.setAudioListen(channelIndex, true, isSub);

                    talkSession = device;
                    capturePending = channelIndex;
                    flagM = true;
                    if (portraitAudioIcon != null) {
                        portraitAudioIcon.setChecked(true);
                    }
                    if (audioButton != null) {
                        audioButton.setChecked(true);
                    }
                } else {// stop listen
                    talkSession.setAudioListen(capturePending, false, isSub);
                    capturePending = 0;
                    flagM = false;
                    if (portraitAudioIcon != null) {
                        portraitAudioIcon.setChecked(false);
                    }
                    if (audioButton != null) {
                        audioButton.setChecked(false);
                    }
                }
            }

        }
        // capturePending is 0 here whenever nothing is being listened to.
        if (playerManager != null) {
            playerManager.setAudioChannel(device, capturePending);
        }
    }

    /**
     * Order: clear the selection, release the listening device, then stop talk. The menu panel and
     * the popup are closed only when talk was active. Panels are refreshed in every case.
     */
    void resetLiveState() {
        clearSelection();
        if (talkSession != null) {
            stopAudio(talkSession, true);
        }
        if (flagN) {// stop talk
            toggleTalk(clientSession, autoSwitchEnabled, talkChannelIndex);

            if (absoluteLayoutDL != null && absoluteLayoutDL.getVisibility() == View.VISIBLE) {
                toggleMenuPanel(0);
            }

            // The alarm output list is emptied before the popup is dismissed.
            if (channelPopup.isShowing()) {
                if (controlPanel != null) {
                    controlPanel.setPanelVisible(false);
                    controlPanel.updateItems(new ArrayList<AlarmOutItem>());
                }
                channelPopup.dismiss();
            }
        }
        refreshPanels(true);
    }

    void resumeView() {
        hideWindow();
    }

    /**
     * iType carries either an event code or a base value plus a channel. When device is null the
     * channel count is 0, so every ranged branch is skipped and the address is "".
     */
    @Override
    public void onChannelReady(ServerClient device, int iType) {

        int deviceFirstChannelNum = 0;
        String featureDeviceIP = "";
        if (device != null) {
            deviceFirstChannelNum = device.getChannelCount();
            featureDeviceIP = device.getServerAddress();
        }
        if (iType == 2) {
            Message msg = uiHandler.obtainMessage();
            msg.obj = device;
            msg.what = 36864;
            uiHandler.sendMessage(msg);
        } else if (iType == 11) {
            uiHandler.sendEmptyMessage(65549);
        } else if (iType >= 8192 && iType < 8192
                + deviceFirstChannelNum) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 65555;
            msg.arg1 = iType - 8192;
            msg.obj = featureDeviceIP;
            uiHandler.sendMessage(msg);
        } else if (iType == 8448) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 65556;
            msg.obj = featureDeviceIP;
            uiHandler.sendMessage(msg);
        } else if (iType == 8449) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 65558;
            msg.obj = featureDeviceIP;
            uiHandler.sendMessage(msg);
        } else if (iType >= 8705 && iType < 8705
                + deviceFirstChannelNum) {
            if (playerManager != null
                    && (playerManager.getPlayState() == 1 || playerManager.isReceiving())) {
                PlayerWindow playbackChannel = playerManager.getSelectedChannel();
                if (playbackChannel == null)
                    return;
                // Player indexes are 1-based, so 8705 matches player index 1.
                if (playbackChannel.getServerAddress().equals(featureDeviceIP)
                        && playbackChannel.getPlayerIndex() == iType
                        - 8705 + 1) {
                    ListAnimator onChangePlayerInfo = playbackChannel.getVideoParam();
                    ListAnimator temp = findBestEncodeInfo(playbackChannel);
                    if (temp != null) {
                        // A zero field counts as unset: it keeps the previous stream type and
                        // falls back to the default frame rate.
                        if (temp.streamType == 0) {
                            temp.streamType = onChangePlayerInfo.streamType;
                        }
                        if (temp.frameRate == 0) {
                            temp.frameRate = temp.defaultFrameRate;
                        }
                    }
                    playbackChannel.setVideoParam(temp, false);
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 65559;
                    uiHandler.sendMessage(msg);

                }
            }
        } else if (iType >= 8961 && iType < 8961
                + deviceFirstChannelNum) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 65561;
            uiHandler.sendMessage(msg);

        } else if (iType == 12295) {
            final String serverName = featureDeviceIP;
            // Posted so that connectServer runs on the handler's thread rather than in this
            // callback.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    reconnectByAddress(serverName);
                }
            });
        } else if (iType > 9217 && iType <= deviceFirstChannelNum + 9217) {
            refreshMatchingPlayers(true, featureDeviceIP, iType - 9217);
        } else if (iType > 9473 && iType <= deviceFirstChannelNum + 9473) {
            refreshMatchingPlayers(false, featureDeviceIP, iType - 9473);
        } else if (iType == 12299) {
            postRefresh();
        } else if (iType == 12301) {
            Logger.debug("=== device name");
            notifyDeviceName(device);
        }
    }

    private void notifyDeviceName(ServerClient device) {
        if (alarmListener != null && device != null) {
            String serverAddress = device.getServerAddress();
            // An empty address skips the update.
            if (ClickGuard.isEmpty(serverAddress)) {return;}
            alarmListener.updateDeviceName(serverAddress, device.getDeviceName());
        }
    }

    @Override
    public void onVideoSize(int w, int h, int iOsdWidth, ServerClient device, int iMosaicWidth,
                            int iMosaicHeight, int iMosaicDeviceWidth) {
        if (device != null && playerManager != null) {
            playerManager.updateVideoSize(w, h, iOsdWidth, device, iMosaicWidth, iMosaicHeight,
                    iMosaicDeviceWidth);
            setDeviceState(device, w);
        }
    }

    void setDeviceState(ServerClient device, int iState) {
        if (device != null) {
            device.updateState(iState);
        }
    }

    @Override
    public void onFrame(int index, byte[] data, int nPreviewLen, long timeStamp, boolean isIframe,
                        int linesize, int height, long tempInt, ServerClient device, int encodeType, int decodeType,
                        int frameRate) {

        // Serialises frame delivery on this object. A decodeType of 0 goes to playerManager and
        // any other value goes to audioDataHandler.
        synchronized (this) {
            if (decodeType == 0) {
                if (playerManager != null) {
                    playerManager.pushFrame(index, data, nPreviewLen, timeStamp, isIframe, linesize,
                            height, tempInt, device, encodeType, decodeType, frameRate);
                }
            } else if (audioDataHandler != null) {
                audioDataHandler.pushFrame(index, data, nPreviewLen, timeStamp, isIframe, linesize,
                        height, tempInt, device, encodeType, decodeType, frameRate);
            }
        }
    }

    @Override
    public void onFileInfo(String server, int iFileHandle, String sFileName, int iErrorCode) {
        if (iErrorCode == 0) {
            if (playerManager != null) {
                playerManager.updateFileInfo(server, iFileHandle, sFileName);
            }
        }
    }

    public void startPtzAction(int command) {
        if (currentChannel == null) {
            return;
        }

        if (playerManager == null) {
            return;
        }

        int channelIndex = playerManager.getSelectedChannelNumber();
        // The rights mask is indexed the same way as listening: bit 0 is channel 1.
        if (currentChannel.hasPtzRights && (currentChannel.ptzRightMask & (1L << (channelIndex - 1))) != 0) {
            int orientation = context.getResources().getConfiguration().orientation;

            if (currentChannel.serverClient != null) {
                currentChannel.serverClient.sendPtzCommand(channelIndex, command, 0, 4);
            }
        } else if (command != 0) {
            showToast(getContext(), getResources().getString(R.string.Configure_No_Authority));
        }
    }

    /**
     * With allScreen set, only the first group is checked. A null or empty list counts as idle.
     */
    public boolean isAllChannelsIdle(boolean allScreen) {
        if (groupItems == null || groupItems.size() == 0) {
            return true;
        }

        if (allScreen) {
            return groupItems.get(0).channels.size() > 0 ? false : true;
        } else {
            for (int i = 0; i < groupItems.size(); i++) {
                if (groupItems.get(i).channels.size() > 0) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns the index of the only non-empty group. It returns -1 when none or several are
     * non-empty, or when the list is null.
     */
    public int getSingleActiveChannel() {
        if (groupItems == null) {
            return -1;
        }

        int usedChannelCount = 0;
        int singleChannelIndex = -1;
        for (int i = 0; i < groupItems.size(); i++) {
            if (groupItems.get(i).channels.size() > 0) {
                usedChannelCount++;
                singleChannelIndex = i;
            }
        }
        if (usedChannelCount == 1) {
            return singleChannelIndex;
        }
        return -1;
    }

    /**
     * 0 shows the item and any other value hides it. The setters below follow the same rule.
     */
    public void setAlarmVisiable(int ipMask) {
        if (floatMenu != null) {
            if (ipMask == 0) {
                floatMenu.showItem(1);
            } else {
                floatMenu.hideItem(1);
            }

        }
    }

    public void setCloseAllChannelVisiable(int allChannelState) {
        if (floatMenu != null) {
            if (allChannelState == 0) {
                floatMenu.showItem(2);
            } else {
                floatMenu.hideItem(2);
            }
        }
    }

    public int getSelectChannelIndex() {
        if (playerManager != null) {
            PlayerWindow selChannel = playerManager.getSelectedChannel();
            if (selChannel != null) {
                return selChannel.getPlayerIndex();
            }
        }
        return -1;
    }

    public void setChannelTalkVisility(int talkState) {
        if (floatMenu != null) {
            if (talkState == 0) {
                floatMenu.showItem(3);
            } else {
                floatMenu.hideItem(3);
            }
        }
    }

    public void setLeftFloatTalkVisable(boolean channelState) {
        if (floatMenu != null) {
            if (channelState) {
                floatMenu.setTalkVisible(true);
            } else {
                floatMenu.setTalkVisible(false);
            }
        }
    }

    public void resetCounter() {
        clickRecordCount = 0;
        playerManager.resetState();
    }

    /**
     * Stops several channels of one device in one request. Indices are 1-based, and indices of 0
     * or less are skipped.
     */
    void stopChannelList(ServerClient nvrClient, ArrayList<Integer> omalyChannelIndexList, boolean needClose) {
        if (nvrClient == null || omalyChannelIndexList == null) {
            return;
        }

        int totalNVRChannels = omalyChannelIndexList.size();
        boolean alarmPreStream = false;
        // The stream flag is taken from settings only for a single channel in multi-select view.
        if (omalyChannelIndexList.size() == 1 && isMultiSelect()) {
            alarmPreStream = AppConfig.useSubStream;
        }

        PlayerWindow stopChannel = null;
        long mask = 0;
        for (int i = 0; i < totalNVRChannels; i++) {
            int stopChannelIndex = omalyChannelIndexList.get(i);
            if (stopChannelIndex > 0) {
                // stop audio
                if (talkSession != null) {
                    if (talkSession.getServerAddress().equals(nvrClient.getServerAddress())
                            && capturePending == stopChannelIndex) {
                        stopAudio(talkSession, needClose);
                    }
                }

                stopChannel = playerManager.findChannel(nvrClient.getServerAddress(), stopChannelIndex);

                if (stopChannel != null) {
                    stopChannel.setRenderModel(0);
                    stopChannel.setAutoCruise(true);

                    if (stopChannel.isRecording()) {
                        stopChannel.stopRecord();

                        if (needClose && stopChannel.getSelectState()) {
                            setRecordViewSelected(false);
                        }
                    }
                }

                // For example, channels [1, 3] give mask 0b101 = 5.
                mask |= 1L << (stopChannelIndex - 1);
            }
        }
        // Type 10 devices take the index list rather than the mask. That list is passed
        // unfiltered.
        if (nvrClient.getDeviceType() != 10) {
            nvrClient.stopChannels(mask, flagBK, true, alarmPreStream);
        } else {
            nvrClient.stopChannelList(omalyChannelIndexList, flagBK, true, alarmPreStream);
        }
    }

    /**
     * Stops one channel: it ends listening on that channel, stops recording, then stops the
     * stream. Channel 0 passes the guard.
     */
    void stopChannel(PlayerWindow stopChannel, ServerClient device, int channelIndex,
                     boolean needClose) {
        if (stopChannel == null || device == null) {
            return;
        }
        if (channelIndex < 0) {
            return;
        }
        // stop audio
        if (talkSession != null) {
            if (talkSession.getServerAddress().equals(device.getServerAddress())
                    && capturePending == channelIndex) {
                stopAudio(talkSession, needClose);
            }
        }
        if (stopChannel.isRecording()) {
            stopChannel.stopRecord();

            if (needClose && stopChannel.getSelectState()) {
                setRecordViewSelected(false);
            }
        }

        if (device != null) {
            device.stopChannel(channelIndex, flagBK, true, stopChannel.getPreCodeStream());
        }
    }

    /**
     * Only device-level talk is checked, not IP-channel talk. Talk stops once its server is no
     * longer among the playing devices.
     */
    public void checkTalkDevice() {
        if (playerManager == null)
            return;
        if (!flagN || clientSession == null || autoSwitchEnabled) {
            return;
        }
        ArrayList<DeviceInfo> deviceList = playerManager.getPlayerDevice();
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).serverAddress.equals(clientSession.getServerAddress())) {
                return;
            }
        }
        toggleTalk(clientSession, autoSwitchEnabled, talkChannelIndex);
    }

    void stopPtz() {
        startPtzAction(0);
    }

    /**
     * Here the bit index i is zero-based. The first group reports every alarm bit that is set. The
     * else-if chain then sends a single state per channel, the first match in priority order.
     */
    public void updateDeviceChannels(ServerClient server) {
        if (server == null) {
            return;
        }

        int deviceAlarmChannels = server.getChannelCount();

        for (int i = 0; i < deviceAlarmChannels; i++) {
            long channelMask = 1L << i;
            if ((server.getSensorAlarmMask() & channelMask) != 0) {
                reportAlarmStatus(server, i, 1);
            }
            if ((server.getRecordAlarmMask() & channelMask) != 0) {
                reportAlarmStatus(server, i, 3);
            }
            if ((server.getMotionAlarmMask() & channelMask) != 0) {
                reportAlarmStatus(server, i, 2);
            }
            if ((server.getDeviceAlarmMask() & channelMask) != 0) {
                reportAlarmStatus(server, i, 9);
            }
            if ((server.getSmartSensorAlarmMask() & channelMask) != 0) {
                reportAlarmStatus(server, i, 10);
            }
            if ((server.getSmartButtonAlarmMask() & channelMask) != 0) {
                reportAlarmStatus(server, i, 11);
            }
            // Comparing with channelMask is the same as a non-zero test, since the mask has one
            // bit set.
            if ((server.getSensorAlarmMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 1);
            } else if ((server.getMotionDetectMask() & channelMask) == channelMask
                    && server.getDeviceType() == 10) {
                sendChannelState(server, i, 7);
            } else if ((server.getRecordAlarmMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 3);
            } else if ((server.getSmartDistanceAlarmMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 11);
            } else if ((server.getMotionAlarmMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 2);
            } else if ((server.getMotionDetectMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 7);
            } else if ((server.getHumanDetectMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 6);
            } else if ((server.getCarDetectMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 8);
            } else if ((server.getFireDetectMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 9);
            } else if ((server.getDeviceAlarmMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 17);
            } else if ((server.getSmartSensorAlarmMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 10);
            } else if ((server.getSmartButtonAlarmMask() & channelMask) == channelMask) {
                sendChannelState(server, i, 12);
            } else {
                sendChannelState(server, i, 0);
            }
        }
    }

    /**
     * channelNo is 1-based, so channelNo 1 tests bit 0. There is one state per call, chosen by the
     * chain below, and no alarm reports.
     */
    public void updateChannelState(ServerClient server, int channelNo) {
        if (server == null) {
            return;
        }
        int channelIndex = channelNo - 1;
        long channelMask = 1L << channelIndex;

        if ((server.getSensorAlarmMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 1);
        } else if ((server.getMotionDetectMask() & channelMask) != 0
                && server.getDeviceType() == 10) {
            sendChannelState(server, channelIndex, 7);
        } else if ((server.getRecordAlarmMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 3);
        } else if ((server.getSmartDistanceAlarmMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 11);
        } else if ((server.getMotionAlarmMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 2);
        } else if ((server.getMotionDetectMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 7);
        } else if ((server.getHumanDetectMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 6);
        } else if ((server.getFireDetectMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 9);
        } else if ((server.getCarDetectMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 8);
        } else if ((server.getDeviceAlarmMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 17);
        } else if ((server.getSmartSensorAlarmMask() & channelMask) != 0) {
            sendChannelState(server, channelIndex, 10);
        } else if ((channelMask & server.getSmartButtonAlarmMask()) != 0) {
            sendChannelState(server, channelIndex, 12);
        } else {
            sendChannelState(server, channelIndex, 0);
        }
    }

    void sendChannelState(ServerClient server, int iChannel, int i) {
        if (playerManager != null) {
            playerManager.setChannelState(server, iChannel, i);
        }
    }


    private int leftColumnWidth;
    AlarmOutView alarmPanel;
    private BaseActivityView subPage;
    AbsoluteLayout controllerLayout;
    boolean audioEnabled;
    TimerTask refreshTimerTask;
    private AudioPlayer audioController;
    boolean forceRequest;
    public void restartStreams() {
        if (playerManager == null) {
            return;
        }
        ArrayList<DeviceInfo> array = playerManager.getPlayerDevice();
        for (int i = 0; i < array.size(); i++) {
            DeviceInfo info = array.get(i);
            if (info == null) {
                continue;
            }

            // Each device gets its own start request before the single stopAllStreams call that
            // follows.
            startStreams(info.serverClient, info.channels, info.serverAddress);
        }
        stopAllStreams();
    }

    public void refreshPlayers(boolean hasStopped) {
        if (playerManager == null) {
            return;
        }
        ArrayList<DeviceInfo> array = playerManager.getPlayerDevice();
        int size = array.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo info = array.get(i);
            if (info == null) {
                continue;
            }
            if (info.serverClient != null) {
                stopChannelList(info.serverClient, info.channels, true);
            }
        }
        // hasStopped true keeps the player assignments; false clears them.
        if (!hasStopped) {
            playerManager.clearChannels();
            playerManager.resetLayout();
        }

        // With auto-switch on, talk state is refreshed after streams stop.
        if (talkActive) {
            toggleTalk(clientSession, autoSwitchEnabled, talkChannelIndex);
        }
    }

    private void playCaptureSound() {
        if (null == alarmPlayer) {
            // Falls back to the second sound resource if the first cannot be created; if both fail
            // no sound is played.
            alarmPlayer = MediaPlayer.create(context, R.raw.captureaudio);
            if (null == alarmPlayer)
                alarmPlayer = MediaPlayer.create(context, R.raw.captureaudio1);
            if (null != alarmPlayer)
                alarmPlayer.start();
        } else {
            try {
                alarmPlayer.start();
            } catch (final IllegalStateException ex) {
                ex.printStackTrace();
                // A player in a bad state is released and rebuilt once before starting again.
                alarmPlayer.release();
                alarmPlayer = null;
                alarmPlayer = MediaPlayer.create(context, R.raw.captureaudio);
                if (null == alarmPlayer)
                    alarmPlayer = MediaPlayer
                            .create(context, R.raw.captureaudio1);
                if (null != alarmPlayer)
                    alarmPlayer.start();
            }
        }
    }

    void initAlarmPanel() {
        controllerLayout = new AbsoluteLayout(context);
        // Placed below the top bar plus two spacings, e.g. a 48 bar with 8 spacing puts it at y =
        // 64.
        rootLayout.addView(controllerLayout,
                new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, contentHeight,
                        0, topBarHeight + itemSpacing * 2));

        alarmListener = new PlaybackController(context, this, this,
                rootLayout, mainActivity, false);
        alarmListener.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AppConfig.screenWidth, contentHeight, 0, 0));
        // Controller starts collapsed.
        alarmListener.setExpanded(false);
        controllerLayout.addView(alarmListener);
        statusLayout = controllerLayout;
    }

    // add this player into play view
    @Override
    public void onServerReady(String serverId) {
        // The whole callback runs under lock, so the player list read here is not changed midway
        // by other sections holding the same lock.
        synchronized (lock) {
            if ((mainActivity == null) || (playerManager == null)) {
                return;
            }
            if (serverId == null) {
                return;
            }

            // One-shot path for the default channel name: it is cleared before anything else, so
            // later ready events for the same server take the normal path below.
            if (deviceName != null
                    && deviceName.equals(serverId)) {

                deviceName = null;

                // Continues only when exactly one player exists and it is bound to this server;
                // otherwise the default-channel request is dropped.
                if ((playerManager.getPlayerCount() != 1)
                        || !playerManager.getPlayer(0).getServerAddress()
                        .equals(serverId)) {
                    return;
                }

                DeviceInfo device = AppConfig.deviceManager.findDevice(serverId,
                        true);

                if (device != null) {

                    ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
                    // Channels 1 up to the smaller of the grid size and channelCount are queued,
                    // e.g. channelCount 5 gives grid 6 and channels 1 to 5.
                    int count = computeGridSize(device);
                    if (count != -1) {
                        for (int j = 0; j < count && j < device.channelCount; j++) {
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.serverAddress = device.serverAddress;
                            deviceInfo.channelIndex = j + 1;
                            deviceInfo.selected = true;

                            devices.add(deviceInfo);
                        }
                        assignPlayers(devices, false, count);

                        Message msg = uiHandler.obtainMessage();

                        msg.what = 65544;
                        msg.obj = device.deviceName;
                        uiHandler.sendMessage(msg);

                    }
                    // A device reporting no channels leaves the list empty; the title message is
                    // still posted and the selected player is released.
                    if (devices.size() == 0) {
                        Message msg = uiHandler.obtainMessage();

                        msg.what = 65544;
                        msg.obj = device.deviceName;
                        uiHandler.sendMessage(msg);

                        final PlayerWindow channel = playerManager
                                .getSelectedChannel();
                        if (channel != null) {
                            playerManager.clearChannel(channel);
                        }
                    }

                }

                return;
            }

            final ArrayList<Integer> streamIds = new ArrayList<Integer>();
            final DeviceInfo device = AppConfig.deviceManager.findDevice(serverId,
                    true);
            if (device == null) {
                return;
            }
            int count = playerManager.getPlayerCount();
            for (int i = 0; i < count; i++) {
                PlayerWindow player = playerManager.getPlayer(i);

                if (player.getServerAddress() == null
                        || !player.getServerAddress().equals(serverId)) {
                    continue;
                }

                if (device.serverClient == null) {
                    continue;
                }

                // findChannel returning 0 means no match, and the player then keeps the index it
                // already had.
                int channelId = device.serverClient
                        .findChannel(ByteListener
                                .parseId(player.getPlayerID()));
                if (channelId != 0) {
                    player.setPlayerIndex(channelId);
                }

                // start stream
                if (player.getPlayerIndex() >= 0) {
                    // With playback disabled no stream ID is collected, so the start request below
                    // is skipped.
                    if (!AppConfig.playbackDisabled) {
                        playerManager.playChannel(device.deviceName,
                                device.serverClient, player.getPlayerIndex(),
                                player, serverId);
                        streamIds.add(player.getPlayerIndex());
                    }
                    if (player.getFaceMessageInfo() != null && mainActivity != null) {
                        mainActivity.showFaceMessage(player
                                .getFaceMessageInfo());

                        // Face message is shown once, then cleared so it is not shown again on the
                        // next ready event.
                        player.setFaceMessageInfo(null);
                    }
                }
            }

            if (streamIds.size() > 0) {
                if (alarmListener != null) {
                    alarmListener.showChannel(device.deviceName,
                            getSelectChannelIndex());
                }
                startStreams(device.serverClient, streamIds, serverId);
                stopAllStreams();
            }
        }
    }

    void bindPlayer(String serverName, ServerClient client, int channelIndex,
                    PlayerWindow player, String serverAddress, boolean keepState) {
        if (player == null) {
            return;
        }
        // keepState carries audio and recording over to the new channel; recording only carries
        // over when recording is enabled at all.
        boolean reopenAudio;
        boolean recordState;
        if (keepState) {
            reopenAudio = audioEnabled;
            if (isRecordViewSelected()) {
                recordState = player.isRecording();
            } else {
                recordState = false;
            }
        } else {
            reopenAudio = false;
            recordState = false;
        }
        // A player already bound to a channel is closed and released before it is attached to the
        // new one.
        if (player.getPlayerIndex() > 0 && player.getServerClient() != null) {
            stopChannel(player, player.getServerClient(), player.getPlayerIndex(), true);
            if (playerManager != null) {
                playerManager.clearChannel(player);
            }
        }
        // In a one-player layout a player wider than the manager is shrunk back to the
        // single-player size.
        if (playerManager != null && playerManager.getPlayerCount() == 1
                && player.getLayoutParams().width > playerManager.getLayoutParams().width) {
            layoutView(player, AppConfig.singleWidth, AppConfig.singleHeight, 0, 0);
        }
        if (playerManager != null) {
            playerManager.playChannel(serverName, client, channelIndex, player, serverAddress);
        }
        openStream(client, player, channelIndex);
        if (reopenAudio) {
            selectChannel(client, null);
        }
        if (recordState) {
            player.prepareRecord();
            player.startRecord();
            // The record button is only shown selected if recording actually started.
            if (player.isRecording()) {
                setRecordViewSelected(true);
            }
        }
        selectPlayer(player);
    }

    void openStream(ServerClient client, PlayerWindow player, int channelIndex) {
        if (client == null) {
            return;
        }
        if (channelIndex < 0) {
            return;
        }
        DeviceInfo device = AppConfig.deviceManager.findInfo(client);
        if (device == null) {
            return;
        }
        boolean preCode;
        // Pre-coded stream only applies when a single player fills the view.
        if (isSinglePlayerMode()) {
            preCode = AppConfig.preCodeStream;
        } else {
            preCode = false;
        }
        // one bit of the rights mask per channel, channel 1 being bit 0
        if (device.rightsEnabled && (device.rightsMask & 1L << channelIndex - 1) != 0L) {
            player.setLoading(true);
            player.setPreCodeStream(preCode);
            registerChannel(client, channelIndex);
            if (client != null) {
                // forceRequest is consumed by this request and cleared.
                client.startStream(channelIndex, forceRequest, false, preCode);
                forceRequest = false;
            }
            player.setLoading(true);
            return;
        }
        // Without rights, or with rights checking off, no stream is requested and forceRequest is
        // left as it was.
        player.setNoPermission(true);
    }

    void startStreams(ServerClient client, ArrayList<Integer> channels, String serverAddress) {
        if (client == null) {
            return;
        }
        DeviceInfo device = AppConfig.deviceManager.findInfo(client);
        // An unknown or offline device starts nothing, and forceRequest stays set for a later
        // request.
        if (device != null && device.online) {
            boolean preCode;
            // Pre-coded stream is only asked for when exactly one channel is started in
            // single-player mode; multi-channel starts always use false.
            if (channels.size() == 1 && isSinglePlayerMode()) {
                preCode = AppConfig.preCodeStream;
            } else {
                preCode = false;
            }
            long channelMask = 0L;
            for (int i = 0; i < channels.size(); i++) {
                int channel = channels.get(i).intValue();
                PlayerWindow player = playerManager.findChannel(serverAddress, channel);
                if (player != null) {
                    if (device.rightsEnabled) {
                        long rights = device.rightsMask;
                        // Rights bit for a channel is its number minus one, so channel 3 tests and
                        // sets bit 2 (value 4), and channels 1 and 3 together give a mask of 5.
                        int bit = channel - 1;
                        // Only channels the rights mask allows go into channelMask; the rest are
                        // marked no-permission and get no loading state or registration.
                        if ((rights & 1L << bit) != 0L) {
                            player.setLoading(true);
                            player.setLoading(true);
                            channelMask |= 1L << bit;
                            registerChannel(client, channel);
                        } else {
                            player.setNoPermission(true);
                        }
                    } else {
                        player.setNoPermission(true);
                    }
                    player.setPreCodeStream(preCode);
                }
            }
            // device type 10 takes a channel list instead of a bit mask
            if (client.getDeviceType() != 10) {
                client.startStreamMask(channelMask, forceRequest, false, preCode);
            } else {
                client.startStreamList(channels, forceRequest, false, preCode);
            }
            // forceRequest is consumed by one start request and cleared, so only the next request
            // after it is set asks for a forced start.
            forceRequest = false;
            return;
        }
    }

    @Override
    public void onServerDisconnected(String serverAddress) {
        ServerClient talkClient;
        // Auto-switch talk on the lost server is updated; otherwise audio is closed if it ran on
        // that server. Only one of the two is done per call.
        if (flagN && (talkClient = this.clientSession) != null
                && talkClient.getServerAddress().equals(serverAddress)) {
            toggleTalk(this.clientSession, autoSwitchEnabled, talkChannelIndex);
        } else {
            ServerClient audioClient = this.talkSession;
            if (audioClient != null && audioClient.getServerAddress().equals(serverAddress)) {
                stopAudio(this.talkSession, false);
            }
        }
        // Walks a fixed 16 slots; getPlayer may return null for slots beyond the current layout.
        for (int i = 0; i < 16; i++) {
            PlayerWindow player = playerManager.getPlayer(i);
            if (player != null) {
                String address = player.getServerAddress();
                if (address != null && address.equals(serverAddress)) {
                    if (player.isRecording()) {
                        player.stopRecord();
                    }
                    if (player.soundEnabled) {
                        player.soundEnabled = false;
                    }
                    Message message = uiHandler.obtainMessage();
                    message.obj = player;
                    message.what = 1026;
                    uiHandler.sendMessage(message);
                    // Client is cleared after the UI message is queued, so the player no longer
                    // points at the lost connection.
                    player.setServerClient(null);
                    player.setCanPtzShow(false);
                    player.setCanColorShow(false);
                    player.showDisconnected();
                }
            }
        }
        updateToolbarState();
        uiHandler.sendEmptyMessage(65544);
    }

    @Override
    public void onPause(boolean flag) {
        if (subPage != null) {
            subPage.getVisibility();
        }
    }

    @Override
    public void onTalkResult(boolean success, String serverId, int code) {
        // clientSession must be set when a talk result arrives; results for any other server are
        // ignored.
        if (!clientSession.getServerId().equals(serverId)) {
            return;
        }
        channelLock.lock();
        // Flag is written under channelLock so it is read consistently by code taking the same
        // lock.
        firstLoad = true;
        channelLock.unlock();
        if (success) {
            uiHandler.sendEmptyMessage(1009);
        } else {
            DeviceInfo device = AppConfig.deviceManager.findDevice(serverId, true);
            // On failure with auto-switch on, talk state is updated against the device's current
            // client.
            if (device != null && talkActive) {
                toggleTalk(device.serverClient, autoSwitchEnabled, talkChannelIndex);
            }
            Message message = uiHandler.obtainMessage();
            message.what = 1008;
            message.arg1 = code;
            uiHandler.sendMessage(message);
        }
    }

    void initAlarmOutPanel() {
        // panel
        if (controlPanel == null) {
            // Panel and popup are built once; later calls reuse them.
            controlPanel = new AlarmOutView(getContext());
            channelListParams = new AbsoluteLayout.LayoutParams(
                    AppConfig.screenWidth, contentHeight, 0, 0);
            controlPanel.setLayoutParams(channelListParams);
            controlPanel
                    .setBackgroundColor(getResources().getColor(R.color.common_background_single));
            controlPanel.setOnTouchListener(touchListener);
            controlPanel.setItems(AppConfig.screenWidth, contentHeight, null);

            controlPanel.setListener(new AlarmOutView.Listener() {
                @Override
                public void onCommand(String command) {
                    LiveViewLayout.this.setAlarmOut(command);
                    // Only for type 7 channels, every alarm output index from 0 to
                    // alarmItems.size() - 1 is cleared after the command.
                    if (currentChannel == null || currentChannel.deviceType != 7) {
                        return;
                    }
                    for (int i = 0; i < alarmItems.size(); i++) {
                        onClearClick(i);
                    }
                }

                @Override
                public void onTriggerClick(int index) {
                    if (currentChannel == null || currentChannel.serverClient == null) {
                        return;
                    }
                    currentChannel.serverClient.triggerAlarmOut(true, index);
                }

                @Override
                public void onClearClick(int index) {

                    if (currentChannel == null || currentChannel.serverClient == null) {
                        return;
                    }
                    currentChannel.serverClient.triggerAlarmOut(false, index);
                }

                @Override
                public void onEditRequest(String entryId) {
                    editAlarmOut(entryId);
                }

                @Override
                public void onItemSelected(String itemId) {
                    if (currentChannel == null || currentChannel.serverClient == null) {
                        return;
                    }

                    currentChannel.serverClient.selectAlarmOut(itemId);
                }
            });
        }

        if (channelPopup == null) {
            channelPopup = new PopupWindow(controlPanel);
            channelPopup.setWidth(AppConfig.screenWidth);
            channelPopup.setHeight(contentHeight);
            // PopupWindow needs a background drawable for outside touches to dismiss it; an empty
            // BitmapDrawable serves that purpose.
            channelPopup.setBackgroundDrawable(new BitmapDrawable());
            channelPopup.setOutsideTouchable(true);
            channelPopup.setFocusable(true);
            morePopup = channelPopup;
        }
    }

    private void showAlarmOutPopup(ArrayList<AlarmOutItem> items) {
        // Acts as a toggle: a second call while showing hides the panel, empties its items and
        // dismisses.
        if (channelPopup.isShowing()) {
            if (controlPanel != null) {
                controlPanel.setPanelVisible(false);
                controlPanel
                        .updateItems(new ArrayList<AlarmOutItem>());
            }
            channelPopup.dismiss();
            return;
        }
        // Orientation 2 is landscape: the popup sits at x = screenWidth - leftColumnWidth and
        // spans the full screen height; in portrait it drops down under the player view.
        if (context.getResources().getConfiguration().orientation == 2) {
            hideControls();
            channelPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY,
                    AppConfig.screenWidth - leftColumnWidth, 0);
            channelListParams.height = AppConfig.screenHeight;
            channelListParams.y = 0;
        } else {
            channelPopup.showAsDropDown(playerManager);
            channelListParams.height = contentHeight;
            channelListParams.y = 0;
        }
        // currentChannel must be non-null whenever the popup opens.
        controlPanel.setMode(currentChannel.deviceType);
        controlPanel.setPanelVisible(true);
        controlPanel.updateItems(items);
    }

    @Override
    public void refreshAfterResume() {
        updatePlayerLayout();
    }

    @Override
    public void onChannelSelected(final String serverID, final int channelIndex,
                                  final int rcPid, boolean faceAnalyzer) {
        // Orientation 1 is portrait.
        if (getResources().getConfiguration().orientation == 1) {
            hideControls(false);
        }
        if (ptzButtonLayout != null
                && ptzButtonLayout.getChildAt(0) != null) {
            ptzButtonLayout.getChildAt(0).setBackgroundResource(
                    R.drawable.ptz_white_with_shadow);
            titleText.setText(getResources().getString(
                    R.string.LiveView_Title));
            clearPendingLayout();
        }

        if (popupLayout != null
                && popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.INVISIBLE);
        }

        // An unknown server ends the call after the header and popup have already been reset.
        final DeviceInfo device = AppConfig.deviceManager.findDevice(serverID, true);
        if (device == null) {
            return;
        }
        if (playerManager == null) {
            return;
        }

        playerManager.resetZoom();
        playerManager.resetSelection();

        final PlayerWindow player;
        // rcPid of -1 means the currently selected player is rebound; any other value picks that
        // player slot.
        if (rcPid == -1) {
            player = playerManager.getSelectedChannel();
        } else {
            player = playerManager.getPlayer(rcPid);
        }

        bindPlayer(device.deviceName, device.serverClient, channelIndex, player, device.serverAddress, false);

        ensureSelectedPlayer(false);
        checkTalkDevice();

        stopAllStreams();

        // A single channel picked by hand matches no favorite group, so the group index is reset.
        selectedGroup = -1;
        if (playerManager.isFullScreen()) {
            playerManager.setFullScreen(false);
        }

        if (mainActivity != null) {
            mainActivity.setMenuVisible(false);
            mainActivity.refreshTitle();
        }
    }

    public boolean isSinglePlayerMode() {
        return playerManager != null && playerManager.getPlayerCount() == 1
                && AppConfig.displayMode == 1;
    }

    @Override
    public void onDevicesSelected(final ArrayList<DeviceInfo> devices, final int gridSize) {
        if (getResources().getConfiguration().orientation == 1) {
            hideControls(false);
        }
        // The device list and grid size are handed to the UI handler as message 65540 rather than
        // applied here.
        TaskScheduler.getInstance().schedule(0, 0L, new TaskCallback() {
            @Override
            public void onExecute(int result) {
                Message msg = LiveViewLayout.this.uiHandler.obtainMessage();
                msg.arg1 = gridSize;
                msg.obj = devices;
                msg.what = 65540;
                LiveViewLayout.this.uiHandler.sendMessage(msg);
            }
        });
    }

    // number of split screens that fits the device's channels
    public int computeGridSize(DeviceInfo device) {
        if (device == null) {
            return -1;
        }
        if (device.channelCount == 1) {
            return 1;
        }
        if (device.channelCount > 1 && device.channelCount <= 2) {
            return 2;
        }
        if (device.channelCount > 2 && device.channelCount <= 4) {
            return 4;
        }
        if (device.channelCount > 4 && device.channelCount <= 6) {
            return 6;
        }
        if (device.channelCount > 6 && device.channelCount <= 8) {
            return 8;
        }
        if (device.channelCount > 8) {
            return 9;
        }
        return 9;
    }

    private void playDevices(ArrayList<DeviceInfo> devices) {
        assignPlayers(devices, false, 0);
        if (playerManager != null) playerManager.resetSelection();
    }

    boolean assignPlayers(ArrayList<DeviceInfo> devices, boolean hasTalkPtz,
                          int mode) {

        if (devices == null) {
            return false;
        }

        final int size = devices.size();
        if (size == 0) {
            return false;
        }
        if (playerManager == null) {
            return false;
        }
        // Mode 0 means the split count is derived from the number of devices; a result of 2
        // switches to the dual layout first.
        if (mode == 0) {
            mode = roundToSplitCount(size);
            if (mode == 2) {
                playerManager.useDualLayout();
            }
        }
        // Existing streams are stopped and players cleared before the new assignment.
        refreshPlayers(false);
        updateControlsForMode(mode);
        // This branch only presets players with index, address and name; no stream is attached
        // here.
        if (hasTalkPtz) {
            for (int i = 0; i < size; i++) {
                DeviceInfo device = devices.get(i);
                PlayerWindow player = playerManager
                        .getPlayer(i);
                if (player != null) {
                    player.setPlayerIndex(device.channelIndex);
                    player.setServerAddress(device.serverAddress);
                    player.setServerName(device.deviceName);
                    player.setLoading(true);
                    player.resetView();
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                final DeviceInfo device = devices.get(i);
                final DeviceInfo deviceClicked = AppConfig.deviceManager
                        .findDevice(device.serverAddress, true);
                PlayerWindow player;
                if (deviceClicked != null) {
                    player = playerManager.getPlayer(i);
                    if (player != null) {
                        // Offline devices keep their index and address on the player so it can
                        // show as offline in that slot.
                        if (deviceClicked.online) {
                            playerManager.playChannel(deviceClicked.deviceName,
                                    deviceClicked.serverClient, device.channelIndex,
                                    player, deviceClicked.serverAddress);

                            if (player.getSelectState()) {
                                selectPlayer(player);
                            }

                        } else {
                            player.setPlayerIndex(device.channelIndex);
                            player.setServerAddress(deviceClicked.serverAddress);
                            player.setOffline(true);
                        }
                    }
                }
            }
            // All start requests go out after every player has been attached.
            restartStreams();

            selectedGroup = lastGroupIndex;

            ensureSelectedPlayer(true);
            checkTalkDevice();
        }

        if (alarmListener != null) {
            if (playerManager.getSelectedChannel() != null) {
                alarmListener.showChannel(playerManager.getSelectedChannel()
                        .getServerName(), getSelectChannelIndex());
            }
            alarmListener.setActive(false);
        }
        return true;
    }

    public int findMatchingGroup(boolean useFirstMatch) {
        clearSelectedFlags();
        boolean found;

        final ArrayList<DeviceInfo> players = getPlayersForServer("");
        // An empty selection never matches a group.
        if (players.size() == 0) {
            return -1;
        }

        // A group matches when it has as many items as are selected and each item has the same
        // address and channel index in the selection.
        for (int i = 0; i < groupItems.size(); i++) {
            found = true;
            DeviceGroup group = groupItems
                    .get(i);

            // the group must hold as many items as are selected
            if (players.size() != group.channels.size()) {
                found = false;
            }

            if (found) {
                for (int j = 0; j < group.channels.size(); j++) {
                    DeviceInfo device = group.channels.get(j);

                    boolean found2 = false;
                    for (int k = 0; k < players.size(); k++) {
                        DeviceInfo selectedDevice = players.get(k);
                        if (selectedDevice.serverAddress.equals(device.serverAddress) && selectedDevice.channelIndex == device.channelIndex) {
                            found2 = true;
                            break;
                        }
                    }
                    if (!found2) {
                        found = false;
                        break;
                    }
                }
            }

            if (found) {
                // Only the returned group gets matched set.
                group.matched = true;
                return i;
            }
            // With useFirstMatch only the first group is checked.
            if (useFirstMatch) {
                break;
            }
        }
        return -1;
    }

    @Override
    public void onAudioData(int type, byte[] data, int length) {
        // Type 4099 feeds talk data and 4098 audio data, both taken from the current channel's
        // client; other types are ignored.
        if (type == 4099) {
            if (currentChannel != null && currentChannel.serverClient != null) {
                if (audioController != null) {
                    byte[] talkData = currentChannel.serverClient.getTalkData();
                    audioController.enqueue(talkData, talkData.length);
                }
            }
        } else if (type == 4098) {
            if (currentChannel != null && currentChannel.serverClient != null) {
                if (audioController != null) {
                    byte[] audioData = currentChannel.serverClient.getAudioData();
                    audioController.enqueue(audioData, audioData.length);
                }
            }
        }
    }


    // ── Control panels ─────────────────────────────────────────────────────────
    private AbsoluteLayout controlPanelLayout;
    AbsoluteLayout toolbarLayout;

    // ── Top-bar views ──────────────────────────────────────────────────────────
    private SelectImageView landColorIcon;
    private SelectImageView landPtzIcon;
    private SelectImageView landEyeIcon;
    private SelectImageView landFishIcon;

    // ── Handler and timers ─────────────────────────────────────────────────────
    TimerTask hideTimerTask;

    // ── Encode state ───────────────────────────────────────────────────────────
    ListAnimator animator;
    private int encodeRequestCounter;

    // ── Layout metrics ─────────────────────────────────────────────────────────

    // ── Constants ──────────────────────────────────────────────────────────────
    @Override
    public void onRawData(byte[] data, int length, int messageType, ServerClient serverClient) {
        // Message types 1 and 2 are not encode replies and are ignored, as are empty payloads.
        if (messageType != 1 && messageType != 2
                && this.playerManager != null && data != null && length != 0) {
            try {
                ArrayList<ListAnimator> animList = new ArrayList<>();
                RequestHeader header;
                // Server type 10 numbers channels as reported. Other servers are looked up with
                // channel + 1, and this offset must match the lookups below.
                if (serverClient.getDeviceType() == 10) {
                    // For server type 10 the entry count comes from the reported length, e.g.
                    // length = header + 3 entries gives 3. Other servers use the whole array's
                    // length, and trailing bytes that do not fill an entry are dropped by the
                    // integer division.
                    int encodeSize = (length - RequestHeader.size()) / ListAnimator.size();
                    header = RequestHeader.parse(data, 0);
                    for (int i = 0; i < encodeSize; i++) {
                        ListAnimator item = ListAnimator.parse(data,
                                RequestHeader.size() + (ListAnimator.size() * i));
                        animList.add(item);
                    }
                    if (animList.size() == 0) {
                        PlayerWindow playerWindow = this.playerManager.findChannel(
                                serverClient.getServerAddress(), header.channel);
                        if (playerWindow != null) {
                            playerWindow.setVideoEncodeInfoList(null);
                        }
                        Message msg = this.uiHandler.obtainMessage();
                        msg.obj = false;
                        msg.what = 1011;
                        this.uiHandler.sendMessage(msg);
                        return;
                    }
                } else {
                    int encodeOffset = RequestHeader.size();
                    int entrySize = ListAnimator.size();
                    int encodeSize2 = (data.length - encodeOffset) / entrySize;
                    header = RequestHeader.parse(data, 0);
                    // A zero data length means the channel has no encode options. The window's
                    // list is cleared and the UI is told via 1011 with false.
                    if (header.dataLength == 0) {
                        PlayerWindow playerWindow2 = this.playerManager.findChannel(
                                serverClient.getServerAddress(), header.channel + 1);
                        if (playerWindow2 != null) {
                            playerWindow2.setVideoEncodeInfoList(null);
                        }
                        Message msg2 = this.uiHandler.obtainMessage();
                        msg2.obj = false;
                        msg2.what = 1011;
                        this.uiHandler.sendMessage(msg2);
                        return;
                    }
                    for (int i2 = 0; i2 < encodeSize2; i2++) {
                        ListAnimator entry = ListAnimator.parse(data, encodeOffset);
                        encodeOffset += entrySize;
                        // Kind-1 entries are kept in the two fields rather than the list, split by
                        // state. Only other entries with state 1 become selectable.
                        if (entry.kind == 1) {
                            if (entry.state == 1) {
                                this.animator = entry;
                            } else {
                                this.zoomPanel = entry;
                            }
                        } else if (entry.state == 1) {
                            animList.add(entry);
                        }
                    }
                }
                // Exchange sort in ascending order by the number after "X" (e.g. "1280X720" sorts
                // by 720, "1920X1080" by 1080). Index 0 therefore holds the smallest entry, which
                // is the one sent on both branches below. A parse failure stops the sort, leaves
                // the list partly ordered and is only logged.
                try {
                    for (int i3 = 0; i3 < animList.size(); i3++) {
                        for (int j = i3 + 1; j < animList.size(); j++) {
                            ListAnimator first = animList.get(i3);
                            ListAnimator second = animList.get(j);
                            if (first != null && second != null) {
                                byte[] aVBytes = trimNullBytes(first.resolution);
                                String aVStr = new String(aVBytes).trim().toUpperCase();
                                int aResolution = Integer.valueOf(
                                        aVStr.substring(aVStr.indexOf("X") + 1, aVStr.length()));
                                byte[] bVBytes = trimNullBytes(second.resolution);
                                String bVStr = new String(bVBytes).trim().toUpperCase();
                                int bResolution = Integer.valueOf(
                                        bVStr.substring(bVStr.indexOf("X") + 1, bVStr.length()));
                                if (bResolution < aResolution) {
                                    animList.set(i3, second);
                                    animList.set(j, first);
                                }
                            }
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                int channelId = serverClient.getDeviceType();
                PlayerWindow recvWindow = this.playerManager.findChannel(
                        serverClient.getServerAddress(),
                        channelId == 10 ? header.channel : header.channel + 1);
                if (recvWindow == null) {
                    return;
                }
                recvWindow.setVideoEncodeInfoList(animList);
                // With a single window the selected channel's first entry is requested and the UI
                // is notified. With several windows the window's first entry is sent directly.
                if (this.playerManager == null || this.playerManager.getWindowCount() == 1) {
                    if (!AppConfig.encodeAdjustDisabled) {
                        int encodeChannel = serverClient.getDeviceType() == 10
                                ? header.channel - 1 : header.channel;
                        sendSelectedChannelEncode(serverClient.getServerAddress(), encodeChannel, 0, true);
                        // The counter restarts after every successful single-window request.
                        this.encodeRequestCounter = 0;
                    }
                    Message msg3 = this.uiHandler.obtainMessage();
                    msg3.obj = true;
                    msg3.what = 1011;
                    this.uiHandler.sendMessage(msg3);
                } else {
                    ListAnimator listAnimator = (ListAnimator)
                            recvWindow.getVideoEncodeInfoList().get(0);
                    sendEncodeInfo(listAnimator, header.channel, serverClient);
                }
            } catch (IOException e4) {
                Log.i("LiveViewLayout", "liveview.ReplyChannelVideoIncode 2 " + e4.toString());
            }
        }
    }

    private void sendEncodeInfo(ListAnimator info, int channelIndex, ServerClient serverClient) {
        if (serverClient == null || this.playerManager == null) {
            return;
        }
        int nodeResourceKind = serverClient.getDeviceType();
        int encodeChannel = nodeResourceKind == 10 ? channelIndex : channelIndex + 1;
        PlayerWindow playerWindow = this.playerManager.findChannel(
                serverClient.getServerAddress(), encodeChannel);
        if (playerWindow == null) {
            return;
        }
        // Server type 10 reports the encode mode per entry. Other servers use the mode stored on
        // the window.
        int encodeMode = nodeResourceKind == 10 ? (int) info.encodeModes[0] : playerWindow.getEncodeMode();
        byte[] sendBuf = new byte[RequestHeader.size() + ListAnimator.size()];
        RequestHeader encodeHeader = new RequestHeader();
        ListAnimator encodeInfo = new ListAnimator();
        encodeInfo.state = info.state;
        int resBuf = 0;
        System.arraycopy(info.resolution, 0, encodeInfo.resolution, 0, encodeInfo.resolution.length);
        System.arraycopy(info.bitrates, 0, encodeInfo.bitrates, 0, encodeInfo.bitrates.length);
        int streamIndex;
        if (nodeResourceKind == 6) {
            if (channelIndex < playerWindow.getLocalChannelCount()) {
                streamIndex = 2;
            } else {
                streamIndex = 1;
            }
            encodeInfo.streamIndex = streamIndex;
        } else {
            streamIndex = 1;
        }
        encodeInfo.streamIndex = streamIndex;
        encodeInfo.quality = info.quality == 0 ? 1 : info.quality;
        encodeInfo.kind = info.kind;
        System.arraycopy(info.encodeModes, 0, encodeInfo.encodeModes, 0, encodeInfo.encodeModes.length);
        byte[] resBytes = trimNullBytes(info.resolution);
        String resStr = new String(resBytes).trim().toUpperCase();
        int resolution = resolutionToCode(resStr);
        int fps = 15;
        // Performance level 4 halves the device's maximum frame rate and level 5+ quarters it,
        // e.g. 25 -> 12 or 6. Both cap code 256 to 128. Lower levels keep 15 fps.
        if (AppConfig.performanceLevel == 4) {
            fps = info.maxFrameRate / 2;
            if (resolution == 256) {
                resolution = 128;
            }
            if (encodeMode == 1) {
                resolution = 128;
            }
        } else if (AppConfig.performanceLevel > 4) {
            fps = info.maxFrameRate / 4;
            if (resolution == 256) {
                resolution = 128;
            }
        }
        // Encode mode 1 steps the resolution code down one level (e.g. 512 -> 384). Any other code
        // is sent unchanged.
        if (encodeMode == 1) {
            if (resolution == 384) {
                resBuf = 256;
            } else if (resolution == 512) {
                resBuf = 384;
            } else if (resolution == 768) {
                resBuf = 512;
            } else if (resolution == 1536) {
                resBuf = 1024;
            } else {
                resBuf = resolution;
            }
        } else {
            resBuf = resolution;
        }
        // The bitrate slot is filled with the resolution code, or with the next entry the device
        // lists above it.
        int supported = nextSupportedValue(resBuf, info.bitrates);
        // The limits are applied in this order: the device maximum, then networkType 0 forcing 3
        // fps, then a hard ceiling of 30.
        if (fps > info.maxFrameRate) {
            fps = info.maxFrameRate;
        }
        if (AppConfig.networkType == 0) {
            fps = 3;
        }
        if (fps > 30) {
            fps = 30;
        }
        // This stream index, taken from the window's device type, is the one that gets sent. It
        // replaces the one computed earlier from the server type. Type-6 channels below the local
        // channel count use stream 2.
        int streamIndex2;
        if (playerWindow.getDeviceType() == 6) {
            if (channelIndex < playerWindow.getLocalChannelCount()) {
                streamIndex2 = 2;
            } else {
                streamIndex2 = 1;
            }
            encodeInfo.streamIndex = streamIndex2;
        } else {
            streamIndex2 = 1;
        }
        encodeInfo.streamIndex = streamIndex2;
        encodeInfo.maxFrameRate = fps;
        encodeInfo.bitrates[0] = supported;
        encodeHeader.channel = channelIndex;
        encodeHeader.dataLength = ListAnimator.size();
        try {
            System.arraycopy(encodeHeader.toBytes(), 0, sendBuf, 0, RequestHeader.size());
            System.arraycopy(
                    encodeInfo.toBytes(), 0,
                    sendBuf, RequestHeader.size(),
                    ListAnimator.size());
            serverClient.sendEncodeConfig((long) (channelIndex - 1), sendBuf);
        } catch (IOException e5) {
            e5.printStackTrace();
        }
        // The applied rate and bitrate are written back into the received entry so the window
        // shows what was requested.
        info.frameRate = fps;
        info.bitrate = supported;
        if (this.playerManager == null) {
            return;
        }
        playerWindow.setVideoParam(info, true);
    }

    /**
     * With one pane the selected channel is used rather than index 0. The cached list is cleared
     * before the reset so the next reply rebuilds it. The reset uses player index - 1, the same
     * channel numbering as the encode requests.
     */
    private void resetAllChannelEncode() {
        if (this.playerManager == null) {
            return;
        }
        int paneCount = this.playerManager.getWindowCount();
        for (int i = 0; i < paneCount; i++) {
            PlayerWindow recvWindow = this.playerManager.getPlayer(i);
            if (paneCount == 1) {
                recvWindow = this.playerManager.getSelectedChannel();
            }
            if (recvWindow != null) {
                int idx = recvWindow.getPlayerIndex();
                ServerClient client = recvWindow.getServerClient();
                if (client != null && idx >= 0 && client.isConnected()) {
                    recvWindow.setVideoEncodeInfoList(null);
                    client.resetChannelEncode(idx - 1);
                }
            }
        }
    }

    private void sendSelectedChannelEncode(String serverAddress, int channelIndex, int entryIndex,
                   boolean notifyUI) throws IOException {
        if (this.playerManager == null) {
            return;
        }
        PlayerWindow playerWindow = this.playerManager.getSelectedChannel();
        if (playerWindow == null) {
            return;
        }
        ArrayList<ListAnimator> infoList = playerWindow.getVideoEncodeInfoList();
        // entryIndex must address an existing entry. Null, empty or out-of-range lists send
        // nothing.
        if (infoList == null || infoList.size() <= entryIndex || entryIndex < 0) {
            return;
        }
        ServerClient serverClient = playerWindow.getServerClient();
        if (serverClient == null) {
            return;
        }
        // Acts only when the reply belongs to the selected window and encode adjustment is
        // enabled. The encode channel is one less than the player index.
        if (!serverAddress.equals(serverClient.getServerAddress()) ||
                playerWindow.getPlayerIndex() - 1 != channelIndex ||
                AppConfig.encodeAdjustDisabled) {
            return;
        }
        ListAnimator info = infoList.get(entryIndex);
        int encodeMode = serverClient.getDeviceType() == 10
                ? (int) info.encodeModes[0] : playerWindow.getEncodeMode();
        byte[] sendBuf = new byte[RequestHeader.size() + ListAnimator.size()];
        int maxFps = info.maxFrameRate;
        if (AppConfig.networkType == 0) {
            maxFps = 3;
        }
        if (maxFps > 30) {
            maxFps = 30;
        }
        byte[] resBytes = trimNullBytes(info.resolution);
        String resStr = new String(resBytes).toUpperCase();
        int resolution = resolutionToCode(resStr);
        if (encodeMode == 1) {
            if (resolution == 256) {
                resolution = 128;
            } else if (resolution == 384) {
                resolution = 256;
            } else if (resolution == 512) {
                resolution = 384;
            } else if (resolution == 768) {
                resolution = 512;
            } else if (resolution == 1536) {
                resolution = 1024;
            }
        }
        int supported = nextSupportedValue(resolution, info.bitrates);
        int encodeChannel = playerWindow.getPlayerIndex() - 1;
        ListAnimator encodeInfo = new ListAnimator();
        encodeInfo.state = info.state;
        System.arraycopy(info.resolution, 0, encodeInfo.resolution, 0, encodeInfo.resolution.length);
        System.arraycopy(info.bitrates, 0, encodeInfo.bitrates, 0, encodeInfo.bitrates.length);
        encodeInfo.maxFrameRate = maxFps;
        encodeInfo.bitrates[0] = supported;
        encodeInfo.quality = info.quality == 0 ? 1 : info.quality;
        int streamIndex = 1;
        if (playerWindow.getDeviceType() == 6) {
            if (encodeChannel < playerWindow.getLocalChannelCount()) {
                streamIndex = 2;
            }
            // For device type 6 the chosen stream is also stored on the shared entry, not just on
            // the copy that is sent.
            info.streamIndex = streamIndex;
        }
        encodeInfo.streamIndex = streamIndex;
        System.arraycopy(info.encodeModes, 0, encodeInfo.encodeModes, 0, encodeInfo.encodeModes.length);
        RequestHeader encodeHeader = new RequestHeader();
        encodeHeader.channel = encodeChannel;
        encodeHeader.dataLength = ListAnimator.size();
        System.arraycopy(encodeHeader.toBytes(), 0, sendBuf, 0, RequestHeader.size());
        System.arraycopy(
                encodeInfo.toBytes(), 0,
                sendBuf, RequestHeader.size(),
                ListAnimator.size());
        serverClient.sendEncodeConfig((long) encodeChannel, sendBuf);
        info.frameRate = maxFps;
        info.bitrate = supported;
        playerWindow.setVideoParam(info, false);
    }

    /**
     * Copies bytes up to the first zero, so a C-style padded field becomes a plain string. With no
     * zero the whole array is copied, and a leading zero gives an empty array.
     */
    private byte[] trimNullBytes(byte[] data) {
        int count = 0;
        for (int i = 0; i < data.length && data[i] != 0; i++) {
            count++;
        }
        byte[] result = new byte[count];
        for (int i2 = 0; i2 < data.length && data[i2] != 0; i2++) {
            result[i2] = data[i2];
        }
        return result;
    }

    /**
     * Maps a "WIDTHXHEIGHT" string to a resolution code: 256 up to 352x288, 384 up to 704x576, 512
     * for 1280-wide, 768 for 1920x1080. Unknown strings fall back to 256. Matching is case
     * sensitive, so callers upper-case first.
     */
    private int resolutionToCode(String res) {
        String res2 = res.trim();
        if (res2.equals("352X288") || res2.equals("352X240") ||
                res2.equals("320X240") || res2.equals("192X144") ||
                res2.equals("176X144")) {
            return 256;
        }
        if (res2.equals("704X576") || res2.equals("704X480") ||
                res2.equals("640X480") || res2.equals("640X360")) {
            return 384;
        }
        if (res2.equals("1280X720") || res2.equals("1280X1024") ||
                res2.equals("1280X960")) {
            return 512;
        }
        if (res2.equals("1920X1080")) {
            return 768;
        }
        return 256;
    }

    /**
     * Returns val when it appears in supported. Otherwise it returns the first entry in array
     * order that is larger than val, not necessarily the smallest such entry. For val 384 and
     * {256, 512, 1024} it returns 512. When no entry is larger, or the array is null, val is
     * returned.
     */
    private int nextSupportedValue(int val, int[] supported) {
        if (supported == null) {
            return val;
        }
        int len = supported.length;
        for (int i = 0; i < len; i++) {
            if (val == supported[i]) {
                return val;
            }
        }
        for (int i2 = 0; i2 < len; i2++) {
            if (supported[i2] > val) {
                return supported[i2];
            }
        }
        return val;
    }

    @Override
    public void onVideoData(int channel, byte[] data, int length, long timestamp, long sequence) {
        // The field is read once into a local so a concurrent reset to null between the check and
        // the call cannot throw.
        PlaybackManager playerManager = this.playerManager;
        if (playerManager != null) {
            playerManager.onFrameData(channel, data, length, timestamp, sequence);
        }
    }

    @Override
    public void onChannelEvent(int channel, int status) {
        PlaybackManager playerManager = this.playerManager;
        if (playerManager != null) {
            playerManager.onStatusChanged(channel, status);
        }
    }

    public void showControls() {
        boolean flag;
        boolean flag2 = true;
        updateToolbarState();
        int mode = 0;
        if (this.playerManager != null) {
            PlayerWindow playerWindow = this.playerManager.getSelectedChannel();
            if (playerWindow.isRecording()) {
                setRecordViewSelected(true);
            }
            this.audioButton.setChecked(playerWindow.getAudioState());
            if (!this.captureButtons.hasImage(1)) {
                this.captureButtons.setImage(1, com.hifocus.velocity.R.drawable.capture_disable);
            }
            // Fisheye controls are offered only in single-window view on a channel that supports
            // them.
            if (this.playerManager.getWindowCount() == 1 && playerWindow.getServerClient() != null && playerWindow.getServerClient().supportsFishEye(playerWindow.getPlayerIndex())) {
                flag = true;
            } else {
                flag = false;
            }
            if (playerWindow.getServerClient() == null || !playerWindow.getServerClient().supportsTalk(playerWindow.getPlayerIndex())) {
                flag2 = false;
            }
            playerWindow.getDeviceType();
            int mAuthorityFlag = 0;
            if (playerWindow.getDeviceType() == 7) {
                DeviceInfo deviceInfo_item = AppConfig.deviceManager.findDevice(playerWindow.getServerAddress(), true);
                if (deviceInfo_item != null) {
                    mAuthorityFlag = deviceInfo_item.authority;
                }
            }
            if (this.playerManager.getWindowCount() == 1 && currentChannel != null) {
                PlayerWindow channel = this.playerManager.getSelectedChannel();
                if (channel != null) {
                    DeviceInfo deviceInfo_item2 = AppConfig.deviceManager.findDevice(channel.getServerAddress(), true);
                    if (deviceInfo_item2 != null) {
                        // Colour controls stay enabled for device type 7 even without reported
                        // colour support.
                        if (!deviceInfo_item2.supportsColor && deviceInfo_item2.deviceType != 7) {
                            if (this.landColorIcon != null) {
                                this.landColorIcon.disable();
                            }
                        } else if (this.landColorIcon != null) {
                            this.landColorIcon.setChecked(this.landColorIcon.isChecked());
                        }
                        ServerClient client = channel.getServerClient();
                        boolean ptzSupported;
                        if (client != null) {
                            ptzSupported = client.supportsPtz(channel.getPlayerIndex());
                        } else {
                            ptzSupported = false;
                        }
                        if (ptzSupported) {
                            if (this.landPtzIcon != null) {
                                this.landPtzIcon.setChecked(this.landPtzIcon.isChecked());
                            }
                        } else if (this.landPtzIcon != null) {
                            this.landPtzIcon.disable();
                        }
                        int streamType = channel.getStreamType();
                        if (streamType == 4096 || streamType == 4099) {
                            if (this.hardwareIcon != null) {
                                this.hardwareIcon.disable();
                            }
                        } else if (this.hardwareIcon != null) {
                            this.hardwareIcon.setChecked(this.hardwareIcon.isChecked());
                        }
                        // The eye icon is usable only when networkType is not 0.
                        if (AppConfig.networkType != 0) {
                            mode = 1;
                        }
                        if (mode != 0) {
                            if (this.landEyeIcon != null) {
                                this.landEyeIcon.setChecked(this.landEyeIcon.isChecked());
                            }
                        } else if (this.landEyeIcon != null) {
                            this.landEyeIcon.disable();
                        }
                    }
                }
            } else {
                if (this.landColorIcon != null) {
                    this.landColorIcon.disable();
                }
                if (this.landPtzIcon != null) {
                    this.landPtzIcon.disable();
                }
                if (this.landEyeIcon != null) {
                    this.landEyeIcon.disable();
                }
                if (this.hardwareIcon != null) {
                    this.hardwareIcon.disable();
                }
            }
        } else {
            flag = false;
            flag2 = false;
        }
        // Any pending hide is removed before the new one is posted 10 s later, so only one
        // auto-hide is ever queued.
        cancelAutoHide();
        this.controlPanelLayout.setVisibility(0);
        this.controlPanelLayout.bringToFront();
        this.toolbarLayout.setVisibility(0);
        this.toolbarLayout.bringToFront();
        setCaptureAndRecordVisiable(0);
        setCloseAllChannelVisiable(0);
        int iconHeight = ((Dimens.iconSize * AppConfig.screenHeight) / 1136);
        int n = flag ? 3 : 2;
        int iconSpacing = (AppConfig.screenWidth - (iconHeight * n) - this.bottomMargin2 - this.topBarHeight) / (flag ? 4 : 3);
        int iconMargin = this.topBarHeight;
        if (flag) {
            this.landFishIcon.setChecked(false);
        } else {
            this.landFishIcon.disable();
        }
        if (flag2) {
            setChannelTalkVisility(0);
        } else {
            setChannelTalkVisility(8);
        }
        this.uiHandler.postDelayed(this.autoHideTask, 10000);
    }

    public void cancelAutoHide() {
        this.uiHandler.removeCallbacks(this.autoHideTask);
    }

    /**
     * Panels become INVISIBLE (4) and keep their layout space. The talk control becomes GONE (8).
     */
    public void hideControls() {
        cancelAutoHide();
        if (this.controlPanelLayout != null) {
            this.controlPanelLayout.setVisibility(4);
        }
        this.toolbarLayout.setVisibility(4);
        setCaptureAndRecordVisiable(4);
        setAlarmVisiable(4);
        setCloseAllChannelVisiable(4);
        setChannelTalkVisility(8);
    }

    void switchDeviceChannels(boolean isDown, String serverAddress, boolean isNext) {
        PlayerWindow playerWindow;
        if (this.alarmListener == null || this.playerManager == null) {
            return;
        }
        int window_count = this.playerManager.getWindowCount();
        DeviceInfo deviceInfo_item = AppConfig.deviceManager.findDevice(serverAddress, true);
        if (deviceInfo_item == null) {
            return;
        }
        // Paging starts from the last playing channel when moving forward and from the first when
        // moving back. Past either end it wraps. With 16 channels, "next" from 16 sets localEnd to
        // 0 and opens 1..4 in four windows. "Previous" from 1 sets localEnd to 17.
        int localEnd = isNext ? this.playerManager.getLastChannelNo() : this.playerManager.getFirstChannelNo();
        int playingChannelCount = this.playerManager.getPlayerCount();
        // Channels are switched only when restarting from the first channel or when the device has
        // more channels than are playing now. Otherwise every channel is already on screen and
        // only a message is shown.
        if (isDown || deviceInfo_item.channelCount > playingChannelCount) {
            refreshPlayers(false);
            if (!isDown) {
                int n = 0;
                if (isNext) {
                    int i = localEnd + 1;
                    if (i > deviceInfo_item.channelCount) {
                        localEnd = 0;
                    } else if (i <= 0) {
                        localEnd = deviceInfo_item.channelCount + 1;
                    }
                } else {
                    int i2 = localEnd - 1;
                    if (i2 > deviceInfo_item.channelCount) {
                        localEnd = 0;
                    } else if (i2 <= 0) {
                        localEnd = deviceInfo_item.channelCount + 1;
                    }
                }
                int[] channelNumbers = new int[window_count];
                for (int i3 = 0; i3 < window_count; i3++) {
                    localEnd += isNext ? 1 : -1;
                    if (localEnd > deviceInfo_item.channelCount || localEnd <= 0) {
                        break;
                    }
                    channelNumbers[n] = localEnd;
                    n++;
                }
                // Going back, the numbers are collected downwards (16,15,14,13) and read in
                // reverse so the windows show them ascending (13..16). With 10 channels, 4 windows
                // and channel 8 last, only 9 and 10 are collected, so only two windows are opened.
                for (int i4 = 0; i4 < n; i4++) {
                    int tmp = isNext ? channelNumbers[i4] : channelNumbers[(n - i4) - 1];
                    if (window_count == 1) {
                        playerWindow = this.playerManager.getSelectedChannel();
                    } else {
                        playerWindow = this.playerManager.getPlayer(i4);
                    }
                    if (playerWindow != null) {
                        this.playerManager.playChannel(deviceInfo_item.deviceName, deviceInfo_item.serverClient, tmp, playerWindow, deviceInfo_item.serverAddress);
                    }
                }
            } else {
                // Restarting from channel 1 fills min(channelCount, window_count) windows, e.g. 3
                // windows for a 3-channel device shown in 4 panes.
                int remaining = deviceInfo_item.channelCount >= window_count ? window_count : deviceInfo_item.channelCount;
                for (int i5 = 0; i5 < remaining; i5++) {
                    if (window_count == 1) {
                        playerWindow = this.playerManager.getSelectedChannel();
                    } else {
                        playerWindow = this.playerManager.getPlayer(i5);
                    }
                    if (playerWindow != null) {
                        this.playerManager.playChannel(deviceInfo_item.deviceName, deviceInfo_item.serverClient, i5 + 1, playerWindow, deviceInfo_item.serverAddress);
                    }
                }
            }
            // The windows' new channels are asked of the device, as the other openings do.
            restartStreams();
            updateToolbarState();
            this.alarmListener.updateSelection(false, getSelectChannelIndex());
            return;
        }
        showToast(getContext(), getResources().getString(com.hifocus.velocity.R.string.LiveView_Device_All_Playing));
    }


    private BottomPanel bottomPanel;
    private LiveColorView liveColorView;
    private int pendingWindowCount;
    private int currentPageIndex;
    private int channelListIndex;
    private int editGroupIndex;
    boolean layoutPending;
    AbsoluteLayout secondaryLayout;
    private AbsoluteLayout colorLayout;
    ServerClient currentServerRef;
    @Override
    public void onMenuAction(int keyCode) {
        super.onMenuAction(keyCode);
        switch (keyCode) {
            case 0:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(AppGlobals.helpUrl);
                intent.setData(uri);
                context.startActivity(intent);
                break;

            case 3:
                AppGlobals.refreshRequested = true;
                refreshRecordState();
                break;

            case 4096:
                AppGlobals.refreshRequested = true;
                // When the selected channel exists, it is reconnected and the warning flag is left
                // untouched. The flag is set only when there is no player manager.
                if (playerManager != null) {
                    PlayerWindow selectedChannel = playerManager.getSelectedChannel();
                    if (selectedChannel != null) {
                        playerManager.reconnectChannel(selectedChannel.getServerClient(), selectedChannel);
                        updateRecordView(selectedChannel);
                        break;
                    }
                } else {
                    AppGlobals.warningConfirmed = true;
                }
                break;

            case 36865:
            case 36866:
                AppGlobals.warningConfirmed = true;
                break;

            case 65550:
                setFullScreen(false);
                if (talkActive && clientSession != null) {
                    toggleTalk(clientSession, autoSwitchEnabled, talkChannelIndex);
                }
                if (playerManager != null) {
                    playerManager.closeAudio();
                    playerManager.refreshLayout();
                }
                if (alarmListener != null) {
                    alarmListener.setExpanded(false);
                }
                // The remembered host is cleared when leaving this mode; loadDefaultDevice fills
                // it again.
                AppGlobals.currentHost = "";

                // Orientation 2 is landscape in Android's configuration.
                if (getResources().getConfiguration().orientation == 2) {
                    if (setMenuLayout != null && setMenuLayout.getVisibility() == View.VISIBLE) {
                        showControls();
                    }
                    setAlarmVisiable(4);
                    break;
                }

                // Portrait only: the bottom buttons are redrawn if they are showing.
                if (itemsLayout != null && itemsLayout.getVisibility() == View.VISIBLE) {
                    showBottomButtons(false, false, false, false, false, false, true, false);
                }
                break;

            // Second half of the window-count warning: the count remembered by setWindowCount is
            // applied now that the confirmation flag is set.
            case 65560:
                AppGlobals.warningConfirmed = true;
                setWindowCount(pendingWindowCount);
                if (alarmListener != null) {
                    alarmListener.updateSelection(false, getSelectChannelIndex());
                }
                break;

            case 7:
                if (controlPanel != null) {
                    controlPanel.onMenuAction(keyCode);
                }
                break;

            case 65568:
                // The page index is range-checked because favorite groups can be fewer than pages.
                if (!ListUtils.isEmpty(groupItems) && selectedGroup < groupItems.size()) {
                    DeviceGroup devicegroup = groupItems.get(selectedGroup);
                    playDevices(devicegroup.channels);
                }
                break;

            case 65537:
            case 65538:
            case 65539:
            case 65540:
            case 65541:
            case 65542:
            case 65543:
            case 65544:
            case 65545:
            case 65546:
            case 65547:
                AppGlobals.warningConfirmed = true;
                break;

            case 6:
                // An empty name closes the dialog after the message. A duplicate name keeps it
                // open so the user can correct it.
                if (isGroupNameEmpty()) {
                    showToast(getContext(), getResources().getString(com.hifocus.velocity.R.string.Edit_Fav_Group_View_Tip4));
                    DialogHelper.dismiss();
                    break;
                }

                if (isGroupNameDuplicate()) {
                    showToast(getContext(), getResources().getString(com.hifocus.velocity.R.string.LiveView_Favorite_Group_Exist));
                    break;
                }

                DeviceGroup editedGroup = groupItems.get(counterEX);

                // An unchanged name only closes the dialog, without saving or reloading the list.
                if (!editedGroup.name.equals(getInputText()))
                {
                    editedGroup.name = getInputText();
                    AppGlobals.deviceManager.saveGroups();
                    loadChannelItems(listType);
                    channelAdapter.notifyDataSetChanged();
                }
                DialogHelper.dismiss();
                break;

            default:
                break;
        }
    }

    public void loadDefaultDevice() {
        // With more than one device, the host follows the selected channel's client. Without one
        // it resets to an empty host and port 80.
        if (alarmListener.getDeviceCount() > 1) {
            PlayerWindow playbackChannel = null;
            if (playerManager != null) {
                playbackChannel = playerManager.getSelectedChannel();
            }
            if (playbackChannel != null && playbackChannel.getServerClient() != null) {
                AppGlobals.currentHost = playbackChannel.getServerClient().getServerAddress();
            } else {
                AppGlobals.currentHost = "";
                AppGlobals.currentPort = 80;
            }

            currentChannel = AppGlobals.deviceManager.getCurrentDevice();
        } else if (AppGlobals.deviceManager.getDeviceList().size() == 1) {
            currentChannel = (DeviceInfo)AppGlobals.deviceManager.getDeviceList().get(0);
        }

    }

    public void switchPlayerChannel(PlayerWindow playbackChannel, boolean next) {
        if(playerManager == null) {
            return;
        }

        if(playbackChannel == null) {
            return;
        }

        ServerClient serverClient = playbackChannel.getServerClient();
        if(serverClient == null) {
            return;
        }

        DeviceInfo deviceInfo = AppGlobals.deviceManager.findInfo(serverClient);
        if(deviceInfo == null) {
            return;
        }

        // Offline devices are ignored without any message.
        if(deviceInfo.online) {
            int playerIndex = playbackChannel.getPlayerIndex();
            // -1 means the window shows no channel, so there is nothing to step from.
            if(playerIndex == -1) {
                showToast(getContext(), getResources().getString(com.hifocus.velocity.R.string.NO_Use_Tip3));
                return;
            }

            if(deviceInfo.channelCount == 1) {
                showToast(getContext(), getResources().getString(com.hifocus.velocity.R.string.LiveView_Device_Only_One_Channel));
                return;
            }

            if(getResources().getConfiguration().orientation == 1) {
                setPreviewMode(false);
            }

            // The current channel is cleared and stopped before the neighbouring one is played
            // into the same window.
            playerManager.clearChannel(playbackChannel);
            stopChannel(playbackChannel, serverClient, playerIndex, true);
            // Talk is re-applied only when it was running on the channel being replaced.
            if(talkActive && autoSwitchEnabled && playbackChannel.getIPCTalkState()) {
                toggleTalk(clientSession, true, talkChannelIndex);
            }

            // Channels wrap around between 1 and the device's channel count
            int nextIndex;
            if(next) {
                if(playerIndex == deviceInfo.channelCount) {
                    nextIndex = 1;
                } else {
                    nextIndex = playerIndex + 1;
                }
            } else if(playerIndex == 1) {
                nextIndex = deviceInfo.channelCount;
            } else {
                nextIndex = playerIndex - 1;
            }

            playerManager.playChannel(deviceInfo.deviceName, serverClient, nextIndex, playbackChannel, deviceInfo.serverAddress);
            openStream(serverClient, playbackChannel, nextIndex);
            stopAllStreams();
            if(alarmListener != null) {
                alarmListener.setExpanded(false);
            }

            if(playerManager.isZoomed()) {
                playerManager.setZoomed(false);
            }

            if(mainActivity != null) {
                mainActivity.setFullScreen(false);
                mainActivity.showTabBar();
            }

            if(setMenuLayout != null && setMenuLayout.getVisibility() == View.VISIBLE) {
                showControls();
            }

            return;
        }

        return;
    }

    @Override
    public void onVideoTouch(MotionEvent motionEvent) {
        if(ptzLayout == null) {
            return;
        }

        if(ptzLayout.getVisibility() == View.INVISIBLE) {
            return;
        }

        if(playerManager == null) {
            return;
        }

        PlayerWindow playerChannel = this.playerManager.getSelectedChannel();
        if(playerChannel == null) {
            return;
        }

        int playerIndex = playerChannel.getPlayerIndex();
        if(playerIndex == -1) {
            return;
        }

        ServerClient serverClient = playerChannel.getServerClient();
        if(serverClient == null) {
            return;
        }

        // Only device type 10 takes touch-to-position commands; for any other type a touch on the
        // video does nothing.
        if(serverClient.getDeviceType() != 10) {
            return;
        }

        ByteListener audioListener = serverClient.getChannelListener(playerIndex);
        if(audioListener == null) {
            return;
        }

        int x = (int)motionEvent.getX();
        int y = (int)motionEvent.getY();
        int videoWidth = playerChannel.getVideoWidth();
        int videoHeight = playerChannel.getVideoHeight();
        // A zero width or height is skipped because the centers derived from them are used as
        // divisors below.
        if(videoWidth != 0 && videoHeight != 0) {
            // Map the touch point to -1000..1000 around the video center, y pointing up
            int centerX = videoWidth / 2;
            int centerY = videoHeight / 2;
            // Integer math throughout. With a 1920x1080 stream shown at 960x540, a touch at
            // (720,135) gives relX 1440 and relY 270, so pan = (1440-960)*1000/960 = 500 and tilt
            // = (540-270)*1000/540 = 500.
            int relX = videoWidth * x / playerChannel.getLayoutParams().width;
            int relY = videoHeight * y / playerChannel.getLayoutParams().height;
            int panValue = (relX - centerX) * 1000 / centerX;
            int tiltValue = (centerY - relY) * 1000 / centerY;
            PtzPositionParam camCommand = new PtzPositionParam();
            camCommand.x = panValue;
            camCommand.y = tiltValue;
            camCommand.target = audioListener;
            camCommand.mode = 1;
            camCommand.speed = 0;
            try {
                serverClient.sendCommand(playerIndex, 2821, camCommand.toBytes(), PtzPositionParam.getSize());
            } catch (IOException e) {
                e.printStackTrace();
            }

            ptzPanel.showTouchPoint(x, y);
            return;
        }

    }

    @Override
    public void onPtzDirection(int direction) {
        if(playerManager == null) {
            return;
        }

        if(direction == 0) {
            return;
        }

        // PTZ direction commands apply only in single-window mode with a selected player and a
        // current device client.
        if(this.playerManager.getWindowCount() != 1) {
            return;
        }

        if(this.currentChannel == null || this.currentChannel.serverClient == null) {
            return;
        }

        if(playerManager.getSelectedChannelNumber() == -1) {
            return;
        }

        // Directions 5 to 8 are sent only to new firmware; older firmware gets nothing for them.
        if(!isNewFirmware() && (direction == 7 || direction == 8 || direction == 5 || direction == 6)) {
            return;
        }

        startPtzAction(AppGlobals.ptzReversed ? mirrorPtzDirection(direction) : direction);
    }

    @Override
    public void onZoomButton(boolean zoomIn, boolean pressed) {
        // The pressed flag is not read, so every call sends a zoom command.
        if(zoomIn) {
            startPtzAction(12);
        } else {
            startPtzAction(11);
        }

    }

    @Override
    public void onChannelColorChanged(String serverAddress, int playerIndex, int colorType, int colorValue, boolean save) {
        if(this.playerManager == null) {
            return;
        }

        PlayerWindow selectedChannel = this.playerManager.getSelectedChannel();
        if(selectedChannel == null) {
            return;
        }

        // Color updates for any channel other than the selected one are dropped. The open color
        // layout takes precedence over the color panel.
        if(selectedChannel.getServerAddress().equals(serverAddress) && selectedChannel.getPlayerIndex() == playerIndex) {
            if(this.colorOverlay != null && this.colorOverlay.getVisibility() == View.VISIBLE) {
                this.bottomControlPanel.postColor(serverAddress, playerIndex, colorType, colorValue, save);
                return;
            }

            if(this.configView != null && this.configView.getVisibility() == View.VISIBLE) {
                this.packetRouter.onChannelColorChanged(serverAddress, playerIndex, colorType, colorValue, save);
                return;
            }

            return;
        }
    }

    @Override
    public void onOrientationChanged(int orientation, boolean changed) {
        if(this.mainActivity != null) {
            // The tab bar stays hidden while the overlay or the audio panel is visible.
            if(this.overlayView != null && this.overlayView.getVisibility() == View.VISIBLE) {
                this.mainActivity.hideTabBar();
            } else if(this.audioDataHandler != null && this.audioDataHandler.getVisibility() == View.VISIBLE) {
                this.mainActivity.hideTabBar();
            } else {
                this.mainActivity.showTabBar();
            }
        }

        if(orientation == 1) {
            this.alarmListener.collapse();
            this.restorePlayers();
            this.syncAlarmFlags();
        } else if(orientation == 2) {
            // While the audio panel is visible, it handles the orientation change itself and the
            // player windows are left as they are.
            if(this.audioDataHandler != null && this.audioDataHandler.getVisibility() == View.VISIBLE) {
                this.audioDataHandler.handleOrientation(orientation, changed);
            } else {
                if(!this.alarmListener.expanded) {
                    this.alarmListener.collapse();
                    this.restorePlayers();
                } else {
                    this.clearSelection();
                }

                // Channel type 4097 is reset before its view is refreshed, while 4098 is only
                // refreshed.
                if(this.playerManager != null && this.playerManager.getWindowCount() == 1) {
                    PlayerWindow selectedChannel = this.playerManager.getSelectedChannel();
                    if(selectedChannel != null && selectedChannel.getChannelType() == 4098) {
                        selectedChannel.refresh();
                    } else if(selectedChannel != null && selectedChannel.getChannelType() == 4097) {
                        selectedChannel.resetPlayback();
                        selectedChannel.refresh();
                    }
                }

            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        this.hideAllPopups();
        if(this.playerManager != null) {
            this.playerManager.closeMenus();
        }

        // Hiding the view sets the alarm flag and posts message 1023 to the UI handler.
        this.alarmEnabled = true;
        if(this.uiHandler != null) {
            this.uiHandler.sendEmptyMessage(1023);
        }

    }

    public void hideAllPopups() {
        if(this.morePopup != null && this.morePopup.isShowing()) {
            // The alarm-out view leaves edit mode and drops its items before the channel popup
            // closes.
            if(this.controlPanel != null) {
                this.controlPanel.setEditing(false);
                this.controlPanel.updateItems(new ArrayList<AlarmOutItem>());
            }

            this.morePopup.dismiss();
        }

        if(this.menuPopup != null && this.menuPopup.isShowing()) {
            this.menuPopup.dismiss();
        }

        if(this.playerManager != null) {
            this.playerManager.closeMenus();
        }

        if(this.talkPopup != null && this.talkPopup.isShowing()) {
            this.talkPopup.dismiss();
        }

        if(this.alarmListener != null) {
            this.alarmListener.dismissMenu();
        }

    }

    public void swapPlayerChannels() {
        PlayerWindow firstChannel = this.playerManager.getPlayer(0);
        PlayerWindow secondChannel = this.playerManager.getPlayer(1);
        boolean secondRecording = false;
        // Audio and record states are read before the channels are stopped and cleared, so they
        // can be re-applied to the opposite window after the swap.
        boolean firstAudio = firstChannel.getAudioState();
        boolean firstRecording;
        // Record state is carried over only while the record view is selected; otherwise neither
        // side is restarted as recording.
        if(this.isRecordViewSelected()) {
            firstRecording = firstChannel.isRecording();
        } else {
            firstRecording = false;
        }

        boolean secondAudio = secondChannel.getAudioState();
        if(this.isRecordViewSelected()) {
            secondRecording = secondChannel.isRecording();
        }

        if(firstChannel != null && secondChannel != null) {
            DeviceInfo firstDevice = AppGlobals.deviceManager.findDevice(firstChannel.getServerAddress(), true);
            DeviceInfo secondDevice = AppGlobals.deviceManager.findDevice(secondChannel.getServerAddress(), true);
            // Nothing happens unless at least one window's address maps to a known device. A side
            // without a device leaves the opposite window cleared.
            if(firstDevice != null || secondDevice != null) {
                DeviceInfo firstCopy = null;
                if(firstDevice != null) {
                    firstCopy = new DeviceInfo();
                    firstCopy.playerIndex = firstChannel.getPlayerIndex();
                    firstCopy.deviceName = firstDevice.deviceName;
                    firstCopy.serverClient = firstDevice.serverClient;
                    firstCopy.serverAddress = firstDevice.serverAddress;
                    this.stopChannel(firstChannel, firstCopy.serverClient, firstCopy.playerIndex, true);
                    this.playerManager.clearChannel(firstChannel);
                }

                if(secondDevice != null) {
                    DeviceInfo secondCopy = new DeviceInfo();
                    secondCopy.playerIndex = secondChannel.getPlayerIndex();
                    secondCopy.deviceName = secondDevice.deviceName;
                    secondCopy.serverClient = secondDevice.serverClient;
                    secondCopy.serverAddress = secondDevice.serverAddress;
                    this.stopChannel(secondChannel, secondCopy.serverClient, secondCopy.playerIndex, true);
                    this.playerManager.clearChannel(secondChannel);
                    // The second window's channel is played into the first window, and the first
                    // window's channel into the second.
                    this.playerManager.playChannel(secondCopy.deviceName, secondCopy.serverClient, secondCopy.playerIndex, firstChannel, secondCopy.serverAddress);
                    this.openStream(secondCopy.serverClient, firstChannel, secondCopy.playerIndex);
                } else {
                    this.playerManager.clearChannel(firstChannel);
                }

                if(firstDevice != null) {
                    this.playerManager.playChannel(firstCopy.deviceName, firstCopy.serverClient, firstCopy.playerIndex, secondChannel, firstCopy.serverAddress);
                    this.openStream(firstCopy.serverClient, secondChannel, firstCopy.playerIndex);
                } else {
                    this.playerManager.clearChannel(secondChannel);
                }

                if(firstAudio) {
                    this.selectChannel(secondChannel.getServerClient(), secondChannel);
                }

                // Recording is toggled on the new window, and a server recording is started only
                // if the toggle left it on.
                if(firstRecording) {
                    secondChannel.toggleRecord();
                    if(secondChannel.isRecording()) {
                        secondChannel.getServerClient().startRecording(secondChannel.getPlayerIndex());
                    }
                }

                if(secondAudio) {
                    this.selectChannel(firstChannel.getServerClient(), firstChannel);
                }

                if(secondRecording) {
                    firstChannel.toggleRecord();
                    if(firstChannel.isRecording()) {
                        firstChannel.getServerClient().startRecording(firstChannel.getPlayerIndex());
                    }
                }

                this.stopAllStreams();
                return;
            }

        }
    }

    public void setWindowCount(int windowCount) {
        // More than 9 windows requires the warning to have been confirmed. Otherwise the count is
        // parked in pendingWindowCount and the warning is raised with key 65560, whose handler in
        // onKeyAction confirms and calls this method again. Nothing in this class clears the
        // confirmation afterwards.
        if(AppGlobals.warningConfirmed || windowCount <= 9) {
            if(getResources().getConfiguration().orientation == 1) {
                // Orientation 1 is portrait in Android's configuration; preview mode is enabled
                // there only.
                setPreviewMode(true);
            }

            if(ptzButtonLayout != null && ptzButtonLayout.getChildAt(0) != null) {
                ptzButtonLayout.getChildAt(0).setBackgroundResource(com.hifocus.velocity.R.drawable.ptz_white_with_shadow);
                titleText.setText(getResources().getString(com.hifocus.velocity.R.string.LiveView_Title));
                this.clearPendingLayout();
            }

            if(ptzLayout != null && ptzLayout.getVisibility() == View.VISIBLE) {
                ptzLayout.setVisibility(View.INVISIBLE);
            }

            if(playerManager == null) {
                return;
            }

            this.playerManager.closeMenus();
            int currentCount = playerManager.getWindowCount();
            AppGlobals.windowCount = windowCount;
            ArrayList<DeviceInfo> playerDevice = this.playerManager.getPlayerDevice();
            // Multi-device path: windows beyond the new count are torn down. The single-device
            // path instead refills every window from one device.
            if(!AppGlobals.deviceManager.isSingleDevice() && playerDevice.size() != 1) {
                // Growing or keeping the count only relayouts; existing windows keep playing.
                if(currentCount <= AppGlobals.windowCount) {
                    this.updateControlsForMode(windowCount);
                } else {
                    PlayerWindow playerChannel = null;
                    DeviceInfo deviceInfo1 = null;
                    DeviceInfo deviceInfo2 = null;
                    // The loop below stops every window from index i up to 16. For one window the
                    // selected channel is saved and all windows are stopped, then it is replayed
                    // into window 0. For two windows the channel in window 1 is saved and replayed
                    // there, while window 0 is left untouched.
                    int i = AppGlobals.windowCount;
                    if(AppGlobals.windowCount == 1) {
                        playerChannel = this.playerManager.getSelectedChannel();
                        deviceInfo1 = new DeviceInfo();
                        deviceInfo1.deviceName = playerChannel.getServerName();
                        deviceInfo1.serverClient = playerChannel.getServerClient();
                        deviceInfo1.playerIndex = playerChannel.getPlayerIndex();
                        deviceInfo1.serverAddress = playerChannel.getServerAddress();
                        i = 0;
                    } else if(AppGlobals.windowCount == 2) {
                        playerChannel = this.playerManager.getPlayer(1);
                        deviceInfo2 = new DeviceInfo();
                        deviceInfo2.deviceName = playerChannel.getServerName();
                        deviceInfo2.serverClient = playerChannel.getServerClient();
                        deviceInfo2.playerIndex = playerChannel.getPlayerIndex();
                        deviceInfo2.serverAddress = playerChannel.getServerAddress();
                        playerManager.collectPlayerDevices();
                        i = 1;
                    }

                    while(i < 16) {
                        playerChannel = this.playerManager.getPlayer(i);
                        if(playerChannel != null) {
                            if(playerChannel.getPlayerIndex() != -1) {
                                DeviceInfo closedDevice = new DeviceInfo();
                                closedDevice.serverAddress = playerChannel.getServerAddress();
                                closedDevice.playerIndex = playerChannel.getPlayerIndex();
                                if(playerChannel.getServerClient() != null) {
                                    this.stopChannel(playerChannel, playerChannel.getServerClient(), playerChannel.getPlayerIndex(), true);
                                }
                            }

                            playerChannel.setVisibility(View.INVISIBLE);
                            playerManager.clearChannel(playerChannel);
                        }

                        ++i;
                    }

                    // The layout must be switched before replaying, so the saved channel lands in
                    // a window that exists in the new mode.
                    updateControlsForMode(windowCount);
                    if(AppGlobals.windowCount == 1 && deviceInfo1 != null) {
                        playerManager.playChannel(deviceInfo1.deviceName, deviceInfo1.serverClient, deviceInfo1.playerIndex, playerManager.getPlayer(0), deviceInfo1.serverAddress);
                        openStream(deviceInfo1.serverClient, playerManager.getPlayer(0), deviceInfo1.playerIndex);
                    } else if(AppGlobals.windowCount == 2 && deviceInfo2 != null) {
                        playerManager.playChannel(deviceInfo2.deviceName, deviceInfo2.serverClient, deviceInfo2.playerIndex, playerManager.getPlayer(1), deviceInfo2.serverAddress);
                        openStream(deviceInfo2.serverClient, playerManager.getPlayer(1), deviceInfo2.playerIndex);
                    }

                    this.ensureSelectedPlayer(true);
                    this.checkTalkDevice();
                }

                this.stopAllStreams();
            } else {
                PlayerWindow playerChannel = this.playerManager.getSelectedChannel();
                DeviceInfo deviceInfo = null;
                // With no device in any window, the first entry of the device list is used.
                if(playerDevice.size() == 0) {
                    deviceInfo = (DeviceInfo)AppGlobals.deviceManager.getDeviceList().get(0);
                } else {
                    deviceInfo = AppGlobals.deviceManager.findDevice(playerDevice.get(0).serverAddress, true);
                }

                if(deviceInfo == null) {
                    return;
                }

                // A window with no channel (-1) starts the fill from channel 1.
                int playIndex = playerChannel.getPlayerIndex() != -1 ? playerChannel.getPlayerIndex() : 1;
                --playIndex;
                this.playerManager.collectPlayerDevices();
                ArrayList<DeviceInfo> playerDeviceList = this.playerManager.getPlayerDevice();
                int deviceCount = playerDeviceList.size();

                DeviceInfo deviceInfoTmp;
                for(int i = 0; i < deviceCount; ++i) {
                    deviceInfoTmp = playerDeviceList.get(i);
                    if(deviceInfoTmp != null && deviceInfoTmp.serverClient != null) {
                        // Every device currently in a window is released before the players are
                        // cleared and refilled.
                        this.stopChannelList(deviceInfoTmp.serverClient, deviceInfoTmp.channels, true);
                    }
                }

                this.playerManager.clearChannels();
                this.playerManager.resetLayout();
                this.updateControlsForMode(windowCount);
                // Clamping to the device's channel count keeps any channel from being shown in two
                // windows at once.
                if(deviceInfo.channelCount <= windowCount) {
                    windowCount = deviceInfo.channelCount;
                }

                // Fill the windows with consecutive channels of the device, wrapping past the last one
                for(int i = 0; i < windowCount; ++i) {
                    playerChannel = this.playerManager.getPlayer(i);
                    if(playerChannel != null) {
                        ++playIndex;
                        if(deviceInfo.channelCount < playIndex) {
                            playIndex -= deviceInfo.channelCount;
                        }

                        this.playerManager.playChannel(deviceInfo.deviceName, deviceInfo.serverClient, playIndex, playerChannel, deviceInfo.serverAddress);
                    }
                }

                this.restartStreams();
                this.ensureSelectedPlayer(true);
                this.checkTalkDevice();
            }

        } else {
            this.dialogManager.showConfirm(this.getContext().getString(com.hifocus.velocity.R.string.Warning), 65560);
            pendingWindowCount = windowCount;
        }
    }


  private BaseActivityView captureRecordOverlay;
  AbsoluteLayout deviceSettingLayout;
  boolean popupEnabled;
  ChannelStatus channelStatus;
  private boolean overlayFullscreen;
  private PanelView titleBar;
  @Override
  public void onSingleClick(int buttonId) {
    // Any click first closes an open quality list, so it never stays open behind another panel.
    if (optionsView != null && optionsView.getVisibility() == View.VISIBLE) updateFishEyeState(false);
    // Recorded before the switch, so clicks that end up doing nothing still count.
    recordClickTime();
    switch (buttonId) {
      case 4103:
      case R.id.iv_bottom_talk:
      case R.id.iv_land_bottom_talk:
        BurialPointUtil.getInstance().sendClickEventLiveTwoSideTalk();
        if (playerManager != null) {
          PlayerWindow channel = playerManager.getSelectedChannel();
          Logger.info("operation--->talk- serverAddress=" + (channel != null ? channel.getServerAddress() : null));
          // With no channel or no client, nothing is looked up and talk stays as it was.
          if (channel == null || channel.getServerClient() == null) break;
          DeviceInfo diInfo = AppConfig.deviceManager.findDevice(channel.getServerAddress(), true);
          if (diInfo != null) {
            // In single talk mode with auto switch off, talk is toggled only when the open session
            // belongs to a different server. With auto switch on, it is always toggled. Either way
            // the popup is closed and both talk icons are shown as selected.
            if (talkActive) {
              if (autoSwitchEnabled) toggleTalk(diInfo.serverClient, false, 0);
              else {
                if (clientSession != null && !clientSession.getServerAddress().equals(diInfo.serverAddress)) {
                  toggleTalk(diInfo.serverClient, false, 0);
                }
              }
              if (talkPopup != null && talkPopup.isShowing()) talkPopup.dismiss();
              if (captureImage != null) captureImage.setChecked(true);
              if (landTalkIcon != null) landTalkIcon.setChecked(true);
            } else toggleTalk(diInfo.serverClient, false, 0);
            if (diInfo.talkEnabled && diInfo.connected) {
              if (clientSession != null) {
                // The title changes only when the open talk session belongs to this device's
                // server.
                if (clientSession.getServerAddress().equals(diInfo.serverAddress)) titleBar.setTitle(diInfo.deviceName);
              }
              if (popupEnabled) {
                if (talkPopup != null) {
                  // In state 2 the talk popup opens at the right edge and the controls are hidden.
                  // Otherwise it drops below the top bar, two spacings, the status bar and the
                  // activity's top inset. For example, 96 + 2 * 10 + 48 + 0 = 164.
                  if (screenOrientation == 2) {
                    talkPopup.showAtLocation(rootLayout, Gravity.RIGHT, 0, 0);
                    hideControls();
                  } else {
                    int h = mainActivity != null ? mainActivity.getTopInset() : 0;
                    talkPopup.showAtLocation(rootLayout, Gravity.TOP, 0, topBarHeight + itemSpacing * 2 + AppConfig.statusBarHeight + h);
                  }
                }
              }
            }
          }
        }
        break;
      case 4106:
      case R.id.iv_bottom_channel:
        BurialPointUtil.getInstance().sendClickEventLiveDivisionMode();
        toggleSegmentPanel(true);
        break;
      case 4107:
      case R.id.iv_land_bottom_channel:
        BurialPointUtil.getInstance().sendClickEventLiveDivisionMode();
        hideControls();
        toggleSegmentPanel(true);
        break;
      case 4102:
      case R.id.iv_bottom_audio:
      case R.id.iv_land_bottom_audio:
        BurialPointUtil.getInstance().sendClickEventLiveAudio();
        if (setMenuLayout != null && setMenuLayout.getVisibility() == View.VISIBLE) showControls();
        if (playerManager == null) break;
        PlayerWindow audioChannel = playerManager.getSelectedChannel();
        Logger.info("operation--->audio--channel=" + audioChannel.getPlayerIndex() + ";serveraddress:" + audioChannel.getServerAddress());
        selectChannel(audioChannel.getServerClient(), audioChannel);
        break;
      case 4100:
      case R.id.iv_capture_src:
      case R.id.iv_capture_bg:
        BurialPointUtil.getInstance().sendClickEventLiveCamera(getConfigurationState());
        if (fullScreen) {
          if (setMenuLayout != null && setMenuLayout.getVisibility() == View.VISIBLE) showControls();
        }
        if (AppConfig.captureAllChannels) updatePlayChannelState();
        else updateCaptureState();
        // Message 1010 is sent one second after the capture request, not at once.
        Message msg = uiHandler.obtainMessage();
        msg.what = 1010;
        uiHandler.sendMessageDelayed(msg, 1000);
        break;
      case R.id.iv_bottom_more:
        BurialPointUtil.getInstance().sendClickEventLiveMorePage();
        if (setMenuLayout != null && setMenuLayout.getVisibility() == View.VISIBLE) showControls();
        if (moreIcon != null) moreIcon.setChecked(true);
        toggleMorePanel();
        break;
      case R.id.iv_land_bottom_fish:
        if (playerManager == null) break;
        PlayerWindow fishChannel = playerManager.getSelectedChannel();
        if (fishChannel != null) {
          if (fishChannel.getServerClient() != null) {
            if (fishChannel.getServerClient().supportsFishEye(fishChannel.getPlayerIndex())) {
              toggleFishEyeMode();
            }
          }
        }
        break;
      case 4148:
      case R.id.iv_land_bottom_hardware:
        Logger.info("operation--->CLICK_HARDWARE_FS");
        refreshHardwareButton();
        break;
      case 4147:
      case R.id.iv_bottom_RemotePlayback:
      case R.id.iv_land_bottom_playback:
        Logger.info("operation--->CLICK_REMOTE_PB_FS");
        BurialPointUtil.getInstance().sendClickEventLivePlaybackMode(getConfigurationState());
        startLivePlayback(4147);
        break;
      case R.id.iv_record_bg:
        BurialPointUtil.getInstance().sendClickEventLiveRecord(getConfigurationState());
        if (setMenuLayout != null && setMenuLayout.getVisibility() == View.VISIBLE) showControls();
        if (playerManager == null) break;
        PlayerWindow recordChannel = playerManager.getSelectedChannel();
        if (recordChannel == null) break;
        int recordCount = playerManager.getRecordingCount();
        // Only starting a second recording is refused. Stopping the channel that is already
        // recording passes, because getRecordState() is then true. recordCount is read before the
        // toggle, so the log shows the count from before this click.
        if (!AppConfig.allowMultiRecord && recordCount >= 1 && !recordChannel.isRecording()) {
          showToast(getContext(), getResources().getString(R.string.LiveView_Record_Tips));
          break;
        } else {
          recordChannel.toggleRecord();
          playerManager.updateRecordState(recordChannel.getServerClient(), recordChannel);
          updateRecordView(recordChannel);
          Logger.info("operation--->record--count=" + recordCount);
          Logger.info("====clickRecordCount=" + clickRecordCount);
        }
        break;
      case 4108:
        Logger.info("operation--->CLICK_AZ_OF_FULLSCREEN");
        break;
      case 4134:
      case R.id.iv_land_bottom_eye:
        BurialPointUtil.getInstance().sendClickEventLiveIPCVideoDefinition(getConfigurationState());
        // the video quality menu only opens in single-window mode
        if (playerManager == null || playerManager.getWindowCount() == 1) {
          if (audioToggle != null) audioToggle.setHighlighted(true);
          toggleMenuPanel(3);
        }
        break;
      case 4099:
      case R.id.iv_land_bottom_device:
        hideControls();
        playerManager.resetLayout();
        // The video is stretched to the screen width minus the left column, so the settings layout
        // can sit beside it.
        setViewLayout(playerManager, AppConfig.screenWidth - leftColumnWidth, AppConfig.screenHeight, 0, 0);
        playerManager.setFullScreen(true);
        deviceSettingLayout.setVisibility(View.VISIBLE);
        deviceSettingLayout.bringToFront();
        setMenuVisible(false);
        // The bar is pinned seven slots in from the right edge of the video area. For example,
        // with screenWidth 1920, leftColumnWidth 200, buttonSize 80 and buttonGap 10, x = 1920 -
        // 200 - 7 * 100 = 1020.
        layoutView(itemsLayout, -1, -1, AppConfig.screenWidth - leftColumnWidth - (buttonGap * 2 + scaledButtonSize) * 7, 0);
        bottomMenuLayout.setVisibility(View.VISIBLE);
        itemsLayout.setVisibility(View.VISIBLE);
        itemsLayout.bringToFront();
        break;
      case 4104:
      case R.id.iv_land_bottom_color:
        Logger.info("operation--->CLICK_Color_OF_FULLSCREEN");
        BurialPointUtil.getInstance().sendClickEventLiveIPCDeviceSetting(getConfigurationState());
        hideControls();
        playerManager.resetLayout();
        setViewLayout(playerManager, AppConfig.screenWidth - leftColumnWidth, AppConfig.screenHeight, 0, 0);
        playerManager.setFullScreen(true);
        setMenuVisible(false);
        layoutView(itemsLayout, -1, -1, AppConfig.screenWidth - leftColumnWidth - (buttonGap * 2 + scaledButtonSize) * 7, 0);
        itemsLayout.setVisibility(View.VISIBLE);
        itemsLayout.bringToFront();
        if (currentChannel != null) {
          // Only device types 10 and 7 show the help text. Any other type opens the colour panel
          // instead.
          if (currentChannel.deviceType == 10 || currentChannel.deviceType == 7) showHelpText();
          else toggleColorPanel();
          bottomMenuLayout.setVisibility(View.VISIBLE);
        }
        break;
      case 4105:
      case R.id.iv_land_bottom_ptz:
        Logger.info("operation--->CLICK_PTZ_OF_FULLSCREEN");
        BurialPointUtil.getInstance().sendClickEventLiveIPCPTZmode(getConfigurationState());
        // Every failed check below puts the first PTZ child back to the white icon and leaves the
        // layout untouched. A missing PTZ right also posts the no-authority text to uiHandler.
        PlayerWindow ptzChannel = playerManager.getSelectedChannel();
        if (ptzChannel == null) {
          ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
          break;
        }
        ServerClient serverClient = ptzChannel.getServerClient();
        if (serverClient == null) {
          ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
          break;
        }
        if (!serverClient.hasPtzRight(ptzChannel.getPlayerIndex())) {
          Message message = uiHandler.obtainMessage();
          message.what = 65554;
          message.obj = getResources().getString(R.string.Configure_No_Authority);
          uiHandler.sendMessage(message);
          ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
          break;
        }
        hideControls();
        playerManager.resetLayout();
        setViewLayout(playerManager, AppConfig.screenWidth - leftColumnWidth, AppConfig.screenHeight, 0, 0);
        playerManager.setFullScreen(true);
        setMenuVisible(false);
        layoutView(itemsLayout, -1, -1, AppConfig.screenWidth - leftColumnWidth - (buttonGap * 2 + scaledButtonSize) * 7, 0);
        ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);
        ptzButtonLayout.setVisibility(View.VISIBLE);
        itemsLayout.setVisibility(View.VISIBLE);
        itemsLayout.bringToFront();
        // Runs only after the PTZ controls are shown and the video has been switched to full
        // screen in the area beside the left column.
        stopPreview();
        break;
      default:
        break;
    }
  }

  public void onLongClick(int buttonId) {
    switch (buttonId) {
      case 4106:
      case R.id.iv_bottom_channel:
        // The dialog is created lazily and reused on later long clicks.
        if (divisionDialog == null) divisionDialog = new HelpDialog();
        Logger.info("operation--->segmentation mode(long click)");
        divisionDialog.show(mainActivity);
        // A long click passes false, where the single click passes true.
        toggleSegmentPanel(false);
        break;
      case 4107:
      case R.id.iv_land_bottom_channel:
        if (divisionDialog == null) divisionDialog = new HelpDialog();
        divisionDialog.show(mainActivity);
        hideControls();
        toggleSegmentPanel(false);
        break;
      default:
        break;
    }
  }

  public void showBottomButtons(boolean audioButton, boolean muteButton, boolean ptzButton, boolean captureButton,
      boolean playbackButton, boolean fisheyeButton, boolean recordButton, boolean autoHidePanel) {
    // Builds the bar on first use, so that every button layout below is non-null.
    if (itemsLayout == null) initBottomButtons();

    // Hide every button first, so any button not requested here stays hidden. Each visible one
    // then takes the next slot to the left.
    bottomMenuLayout.setVisibility(View.INVISIBLE);
    snapButtonLayout.setVisibility(View.INVISIBLE);
    talkButtonLayout.setVisibility(View.INVISIBLE);
    ptzButtonLayout.setVisibility(View.INVISIBLE);
    remoteSettingLayout.setVisibility(View.INVISIBLE);
    channelListLayout.setVisibility(View.INVISIBLE);
    fillLightLayout.setVisibility(View.INVISIBLE);
    menuOptionLayout.setVisibility(View.INVISIBLE);

    // buttons are placed from right to left, one slot per visible button
    int leftPos = 5 * (scaledButtonSize + buttonGap * 2) + scaledButtonSize + buttonGap * 2;

    if (recordButton) {
      setCaptureAndRecordVisiable(View.VISIBLE);
      bottomMenuLayout.setVisibility(View.VISIBLE);
      layoutView(bottomMenuLayout, -1, -1, leftPos, -1);
      leftPos -= (scaledButtonSize + buttonGap * 2);
    }

    if (captureButton) {
      snapButtonLayout.setVisibility(View.VISIBLE);
      layoutView(snapButtonLayout, -1, -1, leftPos, -1);
      leftPos -= (scaledButtonSize + buttonGap * 2);
    }

    PlayerWindow channel = playerManager.getSelectedChannel();
    // Unlike the other buttons, talk does not depend on a parameter. It shows only when talk is
    // not disabled globally and the current channel's client supports talk for its player index.
    if (!AppConfig.talkDisabled && !(channel == null || channel.getServerClient() == null) && channel.getServerClient().supportsTalk(channel.getPlayerIndex())) {
      talkButtonLayout.setVisibility(View.VISIBLE);
      setViewLayout(talkButtonLayout, -1, -1, leftPos, -1);
      leftPos -= (scaledButtonSize + buttonGap * 2);
    }

    if (ptzButton) {
      ptzButtonLayout.setVisibility(View.VISIBLE);
      setViewLayout(ptzButtonLayout, -1, -1, leftPos, -1);
      leftPos -= (scaledButtonSize + buttonGap * 2);
    }

    if (playbackButton) {
      fillLightLayout.setVisibility(View.VISIBLE);
      layoutView(fillLightLayout, -1, -1, leftPos, -1);
      leftPos -= (scaledButtonSize + buttonGap * 2);
    }

    if (muteButton) {
      remoteSettingLayout.setVisibility(View.VISIBLE);
      layoutView(remoteSettingLayout, -1, -1, leftPos, -1);
      leftPos -= scaledButtonSize + buttonGap * 2;
    }

    if (fisheyeButton) {
      menuOptionLayout.setVisibility(View.VISIBLE);
      layoutView(menuOptionLayout, -1, -1, leftPos, -1);
      leftPos -= scaledButtonSize + buttonGap * 2;
    }

    // An already visible bar is not animated again, and the auto hide is armed at once. Otherwise
    // the bar slides in and the auto hide is armed only when the animation ends. Both paths post
    // panelTask after 5000 ms.
    if (itemsLayout.getVisibility() == View.VISIBLE) {
      itemsLayout.bringToFront();
      if (autoHidePanel) {
        cancelHideTask();
        uiHandler.postDelayed(refreshTask, 5000L);
      }
    } else {
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
      animation.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          if (autoHidePanel) {
            cancelHideTask();
            uiHandler.postDelayed(refreshTask, 5000L);
          }
        }
      });
      itemsLayout.startAnimation(animation);
      itemsLayout.setVisibility(View.VISIBLE);
      itemsLayout.bringToFront();
    }
  }

  /**
   * Does nothing until the overlay has been created.
   */
  private void setCaptureAndRecordVisiable(int visible) {
    if (captureRecordOverlay != null) {
      captureRecordOverlay.setVisibility(visible);
      if (visible == View.VISIBLE) {
        captureRecordOverlay.bringToFront();
      }
    }
  }

  private Point getLandFloatViewParams() {
    Point p = new Point();
    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      // portrait
      p.x = (Dimens.itemSpacing + Dimens.leftColumnWidth) * AppConfig.screenWidth / 640;
      p.y = itemSpacing * 2;
    } else {
      // landscape
      p.x = (Dimens.itemSpacing + Dimens.leftColumnWidth) * AppConfig.screenHeight / 640;
      // In landscape the overlay sits above the bottom bar. The bar height is scaled against a
      // 1136 design width, and topBarHeight is the height of the overlay itself.
      p.y = AppConfig.screenHeight - topBarHeight - Dimens.bottomBarHeight * AppConfig.screenWidth / 1136;
    }
    return p;
  }

  private void initCaptureRecordView() {
    // Created once. The full screen flag is stored so that updateCaptureRecordView can tell when
    // the position must be recomputed.
    if (captureRecordOverlay != null) return;
    overlayFullscreen = fullScreen;
    Point iv = getLandFloatViewParams();
    // The overlay spans from x to the right screen edge and is topBarHeight tall. It starts hidden
    // until a record button is requested.
    captureRecordOverlay = addChildLayout(context, rootLayout, iv.x, iv.y, AppConfig.screenWidth - iv.x, topBarHeight);
    View v = View.inflate(context, R.layout.add_cap_rec_on_video_layout, null);
    AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(-1, -1, 0, 0);
    v.setLayoutParams(p);
    captureRecordOverlay.addView(v);
    captureRecordOverlay.setVisibility(View.INVISIBLE);

    captureButtons = new CaptureButtonBar(v);
    captureButtons.setClickListener(this);
    captureButtons.setLongClickListener(this);
  }

  private void updateCaptureRecordView() {
    // The first call only creates the overlay, which is already laid out for the current mode, so
    // it returns.
    if (captureRecordOverlay == null) {
      initCaptureRecordView();
      return;
    }
    // Relayouts only when the full screen flag has changed since the last layout. Otherwise the
    // overlay keeps its current bounds.
    if (overlayFullscreen != fullScreen) {
      Point iv = getLandFloatViewParams();
      setViewLayout(captureRecordOverlay, iv.x, iv.y, AppConfig.screenWidth - iv.x, topBarHeight);
      overlayFullscreen = fullScreen;
    }
  }

  /**
   * Repacks the buttons that are already visible, in the same right-to-left order as
   * showBottomButtons, so that a relayout keeps the same positions. Here audio also takes a slot,
   * between mute and fisheye.
   */
  private void updateVideoButtons() {
    if (itemsLayout == null) initBottomButtons();

    Logger.info("------------UpdateBtnOnVideo------------");
    int initX = 5 * (scaledButtonSize + buttonGap * 2) + scaledButtonSize
        + buttonGap * 2;
    if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
      layoutView(bottomMenuLayout, -1, -1, initX, -1);
      initX -= scaledButtonSize + buttonGap * 2;
    }
    if (snapButtonLayout.getVisibility() == View.VISIBLE) {
      layoutView(snapButtonLayout, -1, -1, initX, -1);
      initX -= scaledButtonSize + buttonGap * 2;
    }
    if (talkButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(talkButtonLayout, -1, -1, initX, -1);
      initX -= scaledButtonSize + buttonGap * 2;
    }
    if (ptzButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(ptzButtonLayout, -1, -1, initX, -1);
      initX -= scaledButtonSize + buttonGap * 2;
    }
    if (fillLightLayout.getVisibility() == View.VISIBLE) {
      layoutView(fillLightLayout, -1, -1, initX, -1);
      initX -= scaledButtonSize + buttonGap * 2;
    }
    if (remoteSettingLayout.getVisibility() == View.VISIBLE) {
      layoutView(remoteSettingLayout, -1, -1, initX, -1);
      initX -= scaledButtonSize + buttonGap * 2;
    }
    if (channelListLayout.getVisibility() == View.VISIBLE) {
      layoutView(channelListLayout, -1, -1, initX, -1);
      initX -= scaledButtonSize + buttonGap * 2;
    }
    if (menuOptionLayout.getVisibility() == View.VISIBLE) {
      layoutView(menuOptionLayout, -1, -1, initX, -1);
      initX -= scaledButtonSize + buttonGap * 2;
    }
    if (itemsLayout.getVisibility() == View.VISIBLE) itemsLayout.bringToFront();
  }


    ServerClient currentServerClient;
    boolean busy;
    /**
     * Drops only a pending hideControlsTask. Messages it has already queued are not recalled.
     */
    public void cancelHideTask() {
        this.uiHandler.removeCallbacks(this.refreshTask);
    }

    /**
     * Hides every strip button, either at once or after the strip's exit animation.
     */
    public void hideControls(boolean animated) {
        // Cancel first, so a delayed hide posted earlier cannot fire after this call has already
        // run.
        this.cancelHideTask();
        // ptzButtonLayout is created in initBottomButtons, so until that has run this method does
        // nothing.
        if (this.ptzButtonLayout != null) {
            if (animated) {
                Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.right_out);
                // Only buttonPanel is animated. The children are hidden in onAnimationEnd, so they
                // stay visible while the strip slides out.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        itemsLayout.setVisibility(View.INVISIBLE);
                        ptzButtonLayout.setVisibility(View.INVISIBLE);
                        bottomMenuLayout.setVisibility(View.INVISIBLE);
                        remoteSettingLayout.setVisibility(View.INVISIBLE);
                        channelListLayout.setVisibility(View.INVISIBLE);

                        snapButtonLayout.setVisibility(View.INVISIBLE);
                        talkButtonLayout.setVisibility(View.INVISIBLE);

                        fillLightLayout.setVisibility(View.INVISIBLE);
                        menuOptionLayout.setVisibility(View.INVISIBLE);
                        LiveViewLayout.this.setCaptureAndRecordVisiable(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                // The buttons are all children of buttonPanel, so this one animation carries them
                // all.
                this.itemsLayout.startAnimation(animation);
            } else {
                this.itemsLayout.setVisibility(View.INVISIBLE);
                this.ptzButtonLayout.setVisibility(View.INVISIBLE);
                this.bottomMenuLayout.setVisibility(View.INVISIBLE);
                this.remoteSettingLayout.setVisibility(View.INVISIBLE);
                this.channelListLayout.setVisibility(View.INVISIBLE);

                this.snapButtonLayout.setVisibility(View.INVISIBLE);
                this.talkButtonLayout.setVisibility(View.INVISIBLE);

                this.fillLightLayout.setVisibility(View.INVISIBLE);
                this.menuOptionLayout.setVisibility(View.INVISIBLE);
                this.setCaptureAndRecordVisiable(View.INVISIBLE);
            }

        }
    }

    /**
     * Builds the seven-cell strip and its buttons, all INVISIBLE at first. Each cell is buttonSize
     * plus buttonGap on both sides, and each icon sits at offset buttonGap inside its cell.
     * Example: buttonSize 40, buttonGap 5 gives 50-pixel cells, a 350-pixel strip at x =
     * screenWidth - 350, and the slots used here at x = 200, 250 and 300.
     */
    public void initBottomButtons() {
        LiveViewLayout layout = this;
        // Runs before the strip exists, so it cannot depend on any view created below.
        layout.updateCaptureRecordView();

        int buttonSize3 = layout.scaledButtonSize + layout.buttonGap * 2;
        int panelWidth = buttonSize3 * 7;
        // Panel seven buttons wide, aligned to the right edge just below the top bar
        layout.itemsLayout = layout.addPanel(layout.getContext(), layout.rootLayout, panelWidth, buttonSize3, AppConfig.screenWidth - panelWidth, layout.topBarHeight);
        layout.itemsLayout.setVisibility(View.INVISIBLE);
        // The turned layouts place the strip under this name.
        layout.screenModeButtonLayout = layout.itemsLayout;

        // x = panelWidth - 3 cells, which is the third slot from the right. Hardware, clarity and
        // PTZ use this same slot, so these four overlap, and later-added children draw on top.
        // Which one the user sees depends only on which is made visible.
        layout.menuOptionLayout = layout.addPanel(layout.getContext(), layout.itemsLayout, layout.scaledButtonSize + layout.buttonGap * 2, layout.scaledButtonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 6 - layout.scaledButtonSize * 3, 0);
        layout.menuOptionLayout.setBackgroundColor(0);
        layout.statusText = layout.addTextView(layout.context, layout.menuOptionLayout, "", layout.scaledButtonSize, layout.scaledButtonSize, layout.buttonGap, layout.buttonGap, 1);
        layout.statusText.setGravity(Gravity.CENTER);
        layout.statusText.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
        // In every touch handler here, 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and
        // ACTION_CANCEL. Returning true consumes ACTION_DOWN, which is what lets ACTION_UP reach
        // the same listener. getChildAt(0) is the icon TextView added just above, the cell's only
        // child.
        layout.menuOptionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        // The pressed icon depends on optionsView. While the options view is
                        // showing, the normal icon stays.
                        if (optionsView != null && optionsView.getVisibility() == View.VISIBLE) {
                            ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
                        } else {
                            ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.fish_eye_on_with_shadow);
                        }
                        break;
                    }
                    case 1: {
                        recordClickTime();
                        // Leaves PTZ mode if it is active. The strip is kept visible and a new
                        // hide is scheduled in 5 s. cancelHideTask runs first, so only one hide is
                        // ever pending.
                        if (ptzLayout != null && ptzLayout.getVisibility() == View.VISIBLE) {
                            cancelHideTask();
                            itemsLayout.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(refreshTask, 5000L);
                            ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                            titleText.setText(getResources().getString(R.string.LiveView_Title));
                            clearPendingLayout();
                            ptzPanel.setPage(0);
                            stopPreview();
                        }
                        toggleFishEyeMode();
                        break;
                    }
                    // A cancelled gesture restores the normal icon without running the release
                    // action.
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });
        layout.menuOptionLayout.setVisibility(View.INVISIBLE);
        layout.channelListLayout = layout.addPanel(layout.getContext(), layout.itemsLayout, layout.scaledButtonSize + layout.buttonGap * 2, layout.scaledButtonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 6 - layout.scaledButtonSize * 3, 0);
        layout.channelListLayout.setBackgroundColor(0);
        layout.hardwareButton = layout.addTextView(layout.context, layout.channelListLayout, "", layout.scaledButtonSize, layout.scaledButtonSize, layout.buttonGap, layout.buttonGap, 1);
        layout.hardwareButton.setGravity(Gravity.CENTER);
        layout.hardwareButton.setBackgroundResource(R.drawable.hardware_white_with_shadow);
        layout.channelListLayout.setOnClickListener(layout.hardwareClickListener);
        layout.channelListLayout.setVisibility(View.INVISIBLE);

        layout.remoteSettingLayout = layout.addPanel(layout.getContext(), layout.itemsLayout, layout.scaledButtonSize + layout.buttonGap * 2, layout.scaledButtonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 6 - layout.scaledButtonSize * 3, 0);
        layout.remoteSettingLayout.setBackgroundColor(0);
        TextView clarityButton = layout.addTextView(layout.context, layout.remoteSettingLayout, "", layout.scaledButtonSize, layout.scaledButtonSize, layout.buttonGap, layout.buttonGap, 1);
        clarityButton.setGravity(Gravity.CENTER);
        clarityButton.setBackgroundResource(R.drawable.clarity_white_with_shadow);
        layout.remoteSettingLayout.setVisibility(View.INVISIBLE);
        layout.remoteSettingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.clarity_themecolor);
                        break;
                    }
                    case 1: {
                        BurialPointUtil.getInstance().sendClickEventLiveIPCVideoDefinition(getConfigurationState());
                        recordClickTime();
                        LiveViewLayout.this.updateFishEyeState(false);
                        // Unlike the fish-eye and lens handlers, this branch also runs when
                        // ptzPanel is null.
                        if (ptzLayout == null || ptzLayout.getVisibility() == View.VISIBLE) {
                            cancelHideTask();
                            itemsLayout.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(refreshTask, 5000L);
                            ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                            titleText.setText(getResources().getString(R.string.LiveView_Title));
                            clearPendingLayout();
                            ptzPanel.setPage(0);
                            stopPreview();
                        }
                        // The quality menu is toggled only in screen mode 1, or when there is no
                        // playerManager. In any other mode the handler stops here, without the
                        // menu and without resetting the icon.
                        if (playerManager != null && playerManager.getWindowCount() != 1) {
                            break;
                        }
                        LiveViewLayout.this.toggleMenuPanel(3);
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.clarity_white_with_shadow);
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.clarity_white_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });

        layout.ptzButtonLayout = layout.addPanel(layout.getContext(), layout.itemsLayout, layout.scaledButtonSize + layout.buttonGap * 2, layout.scaledButtonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 6 - layout.scaledButtonSize * 3, 0);
        layout.ptzButtonLayout.setBackgroundColor(0);
        TextView ptzButton = layout.addTextView(layout.context, layout.ptzButtonLayout, "", layout.scaledButtonSize, layout.scaledButtonSize, layout.buttonGap, layout.buttonGap, 1);
        ptzButton.setGravity(Gravity.CENTER);
        ptzButton.setBackgroundResource(R.drawable.ptz_white_with_shadow);
        layout.ptzButtonLayout.setVisibility(View.INVISIBLE);
        // Toggles PTZ mode for the selected channel. Every path that does not enter PTZ mode puts
        // the white icon back.
        layout.ptzButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);
                        break;
                    }
                    case 1: {
                        BurialPointUtil.getInstance().sendClickEventLiveIPCPTZmode(getConfigurationState());
                        recordClickTime();
                        LiveViewLayout.this.updateFishEyeState(false);
                        PlayerWindow channel = playerManager.getSelectedChannel();
                        if (channel != null) {
                            // Any state other than INVISIBLE, including GONE, counts as open, so
                            // this tap closes the panel.
                            if (ptzLayout != null && ptzLayout.getVisibility() != View.INVISIBLE) {
                                LiveViewLayout.this.closePtzPanel();
                            } else {
                                ServerClient serverClient = channel.getServerClient();
                                if (serverClient == null) {
                                    ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                                    break;
                                }

                                // Without PTZ rights for this player index, message 65554 carries
                                // the error text to uiHandler. Returning true also skips the break
                                // path.
                                if (!serverClient.hasPtzRight(channel.getPlayerIndex())) {
                                    Message message = uiHandler.obtainMessage();
                                    message.what = 65554;
                                    message.obj = getResources().getString(R.string.Configure_No_Authority);
                                    uiHandler.sendMessage(message);
                                    ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                                    return true;
                                }

                                // On entering PTZ mode, no delayed hide is posted, so the strip
                                // stays up until PTZ mode is left. The PTZ icon keeps the
                                // highlighted drawable while the mode is active.
                                cancelHideTask();
                                itemsLayout.setVisibility(View.VISIBLE);
                                ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);
                                titleText.setText(getResources().getString(R.string.Configure_Account_User_PTZ));
                                LiveViewLayout.this.togglePtzPanel();
                                ptzPanel.setPage(0);
                                stopPreview();
                            }
                        } else {
                            ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                        }
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });
        // x = panelWidth - 2 cells, the second slot from the right, which talk and lens share.
        layout.snapButtonLayout = layout.addPanel(layout.getContext(), layout.itemsLayout, layout.scaledButtonSize + layout.buttonGap * 2, layout.scaledButtonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 4 - layout.scaledButtonSize * 2, 0);
        layout.snapButtonLayout.setBackgroundColor(0);
        TextView alarmButton = layout.addTextView(layout.context, layout.snapButtonLayout, "", layout.scaledButtonSize, layout.scaledButtonSize, layout.buttonGap, layout.buttonGap, 1);
        alarmButton.setGravity(Gravity.CENTER);
        alarmButton.setBackgroundResource(R.drawable.alarm_white_with_shadow);
        layout.snapButtonLayout.setVisibility(View.INVISIBLE);
        layout.snapButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.alarm_themecolor_with_shadow);
                        break;
                    }
                    // Unlike the other buttons, releasing this one does not call updateClickTime.
                    case 1: {
                        BurialPointUtil.getInstance().sendClickEventLiveMoreAlarmManual();
                        Logger.info("operation--->manual alarm ");
                        LiveViewLayout.this.switchToLiveView();
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.alarm_white_with_shadow);
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.alarm_white_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });
        layout.talkButtonLayout = layout.addPanel(layout.getContext(), layout.itemsLayout, layout.scaledButtonSize + layout.buttonGap * 2, layout.scaledButtonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 4 - layout.scaledButtonSize * 2, 0);
        layout.talkButtonLayout.setBackgroundColor(0);
        TextView talkButton = layout.addTextView(layout.context, layout.talkButtonLayout, "", layout.scaledButtonSize, layout.scaledButtonSize, layout.buttonGap, layout.buttonGap, 1);
        talkButton.setGravity(Gravity.CENTER);
        talkButton.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
        layout.talkButtonLayout.setVisibility(View.INVISIBLE);
        // Only ACTION_UP is handled, so there is no pressed-state icon. true is still returned on
        // ACTION_DOWN so that ACTION_UP arrives.
        layout.talkButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 1: {
                        Logger.info("operation--->IPC Talk");
                        showPtzChannelPopup();
                        break;
                    }
                }
                return true;
            }
        });
        layout.fillLightLayout = layout.addPanel(layout.getContext(), layout.itemsLayout, layout.scaledButtonSize + layout.buttonGap * 2, layout.scaledButtonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 4 - layout.scaledButtonSize * 2, 0);
        layout.fillLightLayout.setBackgroundColor(0);
        TextView lensButton = layout.addTextView(layout.context, layout.fillLightLayout, "", layout.scaledButtonSize, layout.scaledButtonSize, layout.buttonGap, layout.buttonGap, 1);
        lensButton.setGravity(Gravity.CENTER);
        lensButton.setBackgroundResource(R.drawable.lensadjust_white);
        layout.fillLightLayout.setVisibility(View.INVISIBLE);
        layout.fillLightLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_themecolor);
                        break;
                    }
                    case 1: {
                        Logger.info("operation--->Adjuestment");
                        BurialPointUtil.getInstance().sendClickEventLiveIPCDeviceSetting(getConfigurationState());
                        LiveViewLayout.this.updateFishEyeState(false);
                        if (ptzLayout != null && ptzLayout.getVisibility() == View.VISIBLE) {
                            cancelHideTask();
                            itemsLayout.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(refreshTask, 5000L);
                            ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                            titleText.setText(getResources().getString(R.string.LiveView_Title));
                            clearPendingLayout();
                            ptzPanel.setPage(0);
                            stopPreview();
                        }
                        // The channel is read only after PTZ mode has been left above. A missing
                        // channel just resets the icon.
                        PlayerWindow channel = playerManager.getSelectedChannel();
                        if (channel == null) {
                            ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
                            return true;
                        }

                        // Runs only with a current device and in screen mode 1, or when there is
                        // no playerManager. Otherwise the icon is left as it was on press.
                        if (currentChannel != null && (playerManager == null || playerManager.getWindowCount() == 1)) {
                            // Only device types 10 and 7 open the adjustment view. Any other type
                            // releases resources instead.
                            if (currentChannel.deviceType == 10 || currentChannel.deviceType == 7) {
                                // A second tap while baseView is shown closes it, so the button
                                // acts as a toggle.
                                if (configView != null && configView.getVisibility() != View.INVISIBLE) {
                                    LiveViewLayout.this.closeConfigView();
                                    return true;
                                }

                                ServerClient serverClient = channel.getServerClient();
                                if (serverClient == null) {
                                    ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
                                    return true;
                                }

                                // The strip stays visible with no hide scheduled while the
                                // adjustment view is open.
                                cancelHideTask();
                                itemsLayout.setVisibility(View.VISIBLE);
                                fillLightLayout.getChildAt(0).setBackgroundResource(R.drawable.lensadjust_themecolor);
                                LiveViewLayout.this.toggleColorSettings();
                            } else {
                                LiveViewLayout.this.releaseResources();
                                ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
                            }
                        }
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
                        break;
                    }
                }
                return true;
            }
        });
        // x = panelWidth - 1 cell, the rightmost slot.
        layout.bottomMenuLayout = layout.addPanel(layout.getContext(), layout.itemsLayout, layout.scaledButtonSize + layout.buttonGap * 2, layout.scaledButtonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 2 - layout.scaledButtonSize, 0);
        layout.bottomMenuLayout.setBackgroundColor(0);
        TextView fullScreenButton = layout.addTextView(layout.context, layout.bottomMenuLayout, "", layout.scaledButtonSize, layout.scaledButtonSize, layout.buttonGap, layout.buttonGap, 1);
        fullScreenButton.setGravity(Gravity.CENTER);
        fullScreenButton.setBackgroundResource(R.drawable.enterfs_white_with_shadow);
        layout.bottomMenuLayout.setVisibility(View.INVISIBLE);
        layout.bottomMenuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.enterfs_themecolor_with_shadow);
                        break;
                    }
                    case 1: {
                        BurialPointUtil.getInstance().sendClickEventLiveIPCFullScreen();
                        Logger.info("operation--->full screen");
                        recordClickTime();
                        // 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the player is
                        // enlarged in place within this layout. In portrait the activity handles
                        // full screen, and if mainActivity is null only the icon is reset.
                        if (LiveViewLayout.this.context.getResources().getConfiguration().orientation == 2) {
                            // prepareFullScreen runs before the player is resized to the whole
                            // screen. bringToFront then draws it above the sibling bars it now
                            // overlaps.
                            playerManager.prepareFullScreen();
                            BaseActivityView.layoutView(playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                            playerManager.setFullScreen(true);
                            playerManager.bringToFront();
                            operationLayout.setVisibility(View.INVISIBLE);
                            ptzLayout.setVisibility(View.INVISIBLE);
                            // The bottom bar is refreshed with false only when it was actually
                            // visible before this tap.
                            if (configTabsLayout != null && configTabsLayout.getVisibility() == View.VISIBLE) {
                                configTabsLayout.setVisibility(View.INVISIBLE);
                                bottomControlPanel.setDevice(currentChannel, playerManager.getSelectedChannelNumber(), false);
                            }
                            if (titleSelectLayout != null) {
                                titleSelectLayout.setVisibility(View.INVISIBLE);
                            }
                            // The button hides itself, so it cannot be tapped again while the
                            // player fills the screen.
                            bottomMenuLayout.setVisibility(View.INVISIBLE);
                        } else if (mainActivity != null) {
                            mainActivity.enterFullScreen();
                        }
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });
    }


	/**
	 * 可用高度
	 */
	private SelectImageView portraitChannelIcon;
	/**
	 * 1、4、9、16分割
	 */
	private ConstraintLayout constraintLayoutFirst;
	/**
	 * 2、6、8、13分割
	 */
	private ConstraintLayout constraintLayoutSecond;
	/**
	 * 2
	 */
	private ImageView imageViewFirst;
	/**
	 * 6
	 */
	private ImageView imageViewSecond;
	/**
	 * 8
	 */
	private ImageView imageViewThird;
	/**
	 * 1
	 */
	private ImageView imageViewFourth;
	/**
	 * 4
	 */
	private ImageView imageViewFifth;
	/**
	 * 9
	 */
	private ImageView imageViewSixth;
	/**
	 * 16
	 */
	private ImageView imageViewMode16;
	/**
	 * 查看更多的option
	 */
	private TextView segmentMoreText;
	/**
	 * 分割模式面板
	 */
	private AbsoluteLayout segmentPanel;
	/**
	 * 保存分割模式窗口
	 */
	private AbsoluteLayout segmentContainer;
	/**
	 * 按钮间距
	 */
	/**
	 * 选中的码流下标
	 */
	private int selectedRateIndex;
	/**
	 * 分割按钮尺寸
	 */
	private int segmentButtonSize;
	boolean statusFlag;
	/**
	 * 初始化菜单
	 */
	void initMenuPanel() {
		// A full-screen, initially hidden backdrop; tapping it calls toggleMenuPanel(0), which
		// hides it while visible.
		setMenuLayout = new AbsoluteLayout(getContext());
		AbsoluteLayout.LayoutParams menuPanelParams = new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,
				AppConfig.screenHeight, 0, 0);
		setMenuLayout.setLayoutParams(menuPanelParams);
		setMenuLayout.setVisibility(View.INVISIBLE);
		setMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenuPanel(0);
			}
		});
		rootLayout.addView(setMenuLayout);

		// channelItems is created inside loadChannelItems when null, so this must run before the
		// adapter is built or the adapter receives null.
		loadChannelItems(3);
		listType = 3;
		recordListView = new ListView(getContext());

		channelListParams = new AbsoluteLayout.LayoutParams(
				AppConfig.screenWidth, contentHeight, 0, 0);
		recordListView.setLayoutParams(channelListParams);
		recordListView.setCacheColorHint(Color.WHITE);
		recordListView.setDivider(null);
		recordListView.setSelector(R.drawable.info_listview_shape);
		recordListView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		channelAdapter = new ChannelListAdapter(this.getContext(), channelItems,
				this, listType, contentHeight, false);
		recordListView.setAdapter(channelAdapter);
		recordListView.setBackgroundColor(Color.TRANSPARENT);

		channelListRoot = new AbsoluteLayout(getContext());
		// The list sits below the top bar plus two spacings, e.g. 100 + 2 * 10 = 120.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				AppConfig.screenWidth, contentHeight, 0, topBarHeight + itemSpacing * 2);

		channelListRoot.setLayoutParams(layoutParams);
		channelListRoot.setBackgroundColor(Color.WHITE);
		channelListRoot.addView(recordListView);
		channelListRoot.setOnTouchListener(panelTouchListener);

		setMenuLayout.addView(channelListRoot);
	}

	/**
	 * 设置Listview
	 *
	 * @param type 菜单类型
	 */
	public void setListAdapter(int type) {
		if (type == 4 || type == 5) {
			channelAdapter = new ChannelListAdapter(getContext(), channelItems, this,
					listType, contentHeight, false);
			recordListView.setAdapter(channelAdapter);
		} else {
			channelAdapter = new ChannelListAdapter(getContext(), channelItems, this,
					listType, contentHeight, false);
			recordListView.setAdapter(channelAdapter);
		}
		// The adapter keeps this type, and onItemClick reads it back through getMenuType, so it
		// decides which branch a tap takes.
		channelAdapter.setMenuType(type);
	}

	/**
	 * 构建分割模式视图
	 */
	public void buildSegmentPanel() {
		int doubleGap = buttonGap * 2;
		int buttonHeight;
		// The size fits four buttons across with ten gaps and two rows down, then takes the
		// smaller value. Example: width 1080, gap 10 gives (1080-100)/4 = 245; contentHeight 400
		// gives (400-40)/2 = 180, so 180.
		segmentButtonSize = (AppConfig.screenWidth - doubleGap * 5) / 4;
		buttonHeight = (contentHeight - buttonGap * 4) / 2;
		if (segmentButtonSize > buttonHeight)
			segmentButtonSize = buttonHeight;

		// The panel and container are created once; later calls, e.g. after rotation, reuse them
		// and only replace the inflated layout.
		if (segmentPanel == null) {

			segmentPanel = new AbsoluteLayout(getContext());
			AbsoluteLayout.LayoutParams segmentPanelParams = new AbsoluteLayout.LayoutParams(
					AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
			segmentPanel.setLayoutParams(segmentPanelParams);
			segmentPanel.setVisibility(View.INVISIBLE);

			segmentPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSegmentPanel(true);
				}
			});
			rootLayout.addView(segmentPanel);

			segmentContainer = new AbsoluteLayout(getContext());
			AbsoluteLayout.LayoutParams layoutParams21 = new AbsoluteLayout.LayoutParams(
					AppConfig.screenWidth, contentHeight, 0, topBarHeight + itemSpacing * 2);

			segmentContainer.setLayoutParams(layoutParams21);
			segmentContainer.setBackgroundColor(getResources().getColor(R.color.segment_mode_background));
			segmentContainer.setOnTouchListener(panelTouchListener);
			segmentPanel.addView(segmentContainer);
			// The turned layouts place the panel under this name.
			detectionLayout = segmentContainer;
		}

		// Without clearing, each rebuild would stack another layout in the container.
		segmentContainer.removeAllViews();

		View view = null;
		// Only the portrait layout sets the two mode groups and the "more" text; the landscape
		// branch leaves those fields as they were.
		if (fullScreen) {
			view = View.inflate(context, R.layout.channel_segmentation_landscape_item, null);
		} else {
			view = View.inflate(context, R.layout.channel_segmentation_portrait_item, null);

			constraintLayoutFirst = view.findViewById(R.id.cl_model_1_4_9_16_parent);
			constraintLayoutSecond = view.findViewById(R.id.cl_model_2_6_8_13_parent);
			segmentMoreText = view.findViewById(R.id.tv_sagmentation_more);
			segmentMoreText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setSegmentationMoreVisiable(false);
					}
			});
		}
		AbsoluteLayout.LayoutParams viewParams
				= new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				0, 0);
		view.setLayoutParams(viewParams);
		segmentContainer.addView(view);

		// Both layouts must contain all eight iv_mode ids; a missing id leaves a null view and
		// setOnClickListener throws.
		imageViewFourth = view.findViewById(R.id.iv_mode_1);
		imageViewFifth = view.findViewById(R.id.iv_mode_4);
		imageViewSixth = view.findViewById(R.id.iv_mode_9);
		imageViewMode16 = view.findViewById(R.id.iv_mode_16);
		imageViewFourth.setOnClickListener(splitModeClickListener);
		imageViewFifth.setOnClickListener(splitModeClickListener);
		imageViewSixth.setOnClickListener(splitModeClickListener);
		imageViewMode16.setOnClickListener(splitModeClickListener);

		imageViewFirst = view.findViewById(R.id.iv_mode_2);
		imageViewSecond = view.findViewById(R.id.iv_mode_6);
		imageViewThird = view.findViewById(R.id.iv_mode_8);
		cursorIcon = view.findViewById(R.id.iv_mode_13);
		imageViewFirst.setOnClickListener(splitModeClickListener);
		imageViewSecond.setOnClickListener(splitModeClickListener);
		imageViewThird.setOnClickListener(splitModeClickListener);
		cursorIcon.setOnClickListener(splitModeClickListener);

	}

	/**
	 * 还原收藏组收藏状态
	 */
	public void clearSelectedFlags() {
		// groupItems must be set before this is called; there is no null check.
		for (int i = 0; i < groupItems.size(); i++) {
			DeviceGroup cg = groupItems.get(i);
			cg.selected = false;
		}
	}

	/**
	 * 加载列表菜单数据
	 *
	 * @param state 菜单类型
	 */
	void loadChannelItems(int state) {
		// State 3 builds the stream list, 4 and 5 the favourite groups; any other state leaves
		// channelItems unchanged.
		if (state == 3) {
			if (channelItems == null) {
				channelItems = new ArrayList<DeviceInfo>();
			} else {
				channelItems.clear();
			}

			ArrayList<ListAnimator> infos = playerManager.getSelectedChannel().getVideoEncodeInfoList();
			// Without encode info only two fixed entries exist, Low and Very Clear, and index 1 is
			// selected in high-quality mode.
			if (infos.size() == 0) {
				selectedRateIndex = 0;
				if (AppConfig.highQualityStream)
					selectedRateIndex = 1;

				DeviceInfo ci = new DeviceInfo();
				ci.deviceName = this.getResources().getString(R.string.LiveView_Low_Clearance);
				if (selectedRateIndex == 0)
					ci.selected = true;
				channelItems.add(ci);
				ci = new DeviceInfo();
				ci.deviceName = this.getResources().getString(R.string.LiveView_Very_Clear);
				if (selectedRateIndex == 1)
					ci.selected = true;

				channelItems.add(ci);
			} else {
				int index = 0;
				ListAnimator tempEncodeInfo;
				PlayerWindow pi = playerManager.getSelectedChannel();
				String activeEncodeName = "";
				if (pi != null) {
					tempEncodeInfo = findBestEncodeInfo(pi);
					if (tempEncodeInfo != null) {
						activeEncodeName = new String(trimNullBytes(tempEncodeInfo.encodeName)).trim()
								.toUpperCase();
					}

					for (ListAnimator info : infos) {
						if (info == null)
							continue;
						byte[] encodeBytes = trimNullBytes(
								info.encodeName);
						String encodeName = new String(encodeBytes).trim()
								.toUpperCase();
						DeviceInfo ci = new DeviceInfo();
						ci.deviceName = formatResolution(encodeName,
								ci);
						// An encode entry is marked selected only when it matches the active
						// encode and high-quality mode is off.
						if (encodeName.equals(activeEncodeName) && !AppConfig.highQualityStream) {
							ci.selected = true;
							selectedRateIndex = index;
							index++;
						} else {
							if (selectedRateIndex == index && AppConfig.highQualityStream) {
								index++;
							} else {
							    index++;
							}
						}
						channelItems.add(ci);
					}

					// Called before the fixed entries are appended, so it only sees the per-encode
					// entries.
					sortAndLabelStreams(channelItems);
				}
				DeviceInfo ci;
				ci = new DeviceInfo();
				ci.deviceName = this.getResources().getString(R.string.LiveView_Very_Clear);
				// Very Clear is appended after the per-encode entries, so its selection index is
				// infos.size(); with three encode entries it is item 3 and selectedRateIndex
				// becomes 3.
				if (AppConfig.highQualityStream || selectedRateIndex == infos.size()) {
					ci.selected = true;
					selectedRateIndex = infos.size();
				}
				channelItems.add(ci);
				// The Custom entry is added only when the current channel has an active encode
				// info; otherwise the list ends at Very Clear.
				if (playerManager != null && playerManager.getSelectedChannel().getVideoParam() == null)
					return;

				ci = new DeviceInfo();

				ci.deviceName = this.getResources().getString(R.string.LiveView_Clarity_Custom);
				channelItems.add(ci);
			}
		} else if (state == 4 || state == 5) {// 收藏并展示
			// Returns without clearing, so the previous list stays when there are no favourite
			// groups.
			if (groupItems == null)
				return;
			if (channelItems == null) {
				channelItems = new ArrayList<DeviceInfo>();
			} else {
				channelItems.clear();
			}

			for (int i = 0; i < groupItems.size(); i++) {
				DeviceGroup cg = groupItems.get(i);
				if (cg != null) {
					DeviceInfo ci = new DeviceInfo();
					// Produces e.g. "Home( 3 )" for a group with three channels.
					ci.deviceName = cg.name + "( " + cg.channelCount + " )";
					ci.selected = false;
					channelItems.add(ci);
				}
			}
		}
	}

	/**
	 * 切换分割模式面板
	 *
	 * @param switchState 为true时只显示常用分割模式
	 */
	void toggleSegmentPanel(boolean switchState) {
		// The icon's checked state follows the panel's visibility; a second call hides the panel
		// again.
		if (segmentPanel.getVisibility() == View.VISIBLE) {
			portraitChannelButton.setChecked(false);
			segmentPanel.setVisibility(View.INVISIBLE);
		} else {
			portraitChannelButton.setChecked(true);
			segmentPanel.setVisibility(View.VISIBLE);
			segmentPanel.bringToFront();
			// true collapses to the common modes and shows the "more" text; false shows every
			// mode.
			if (switchState) {
				setSegmentationMoreVisiable(true);
			} else {
				setSegmentationMoreVisiable(false);
			}
		}
	}

	private void setSegmentationMoreVisiable(boolean visible) {
		// Does nothing until a portrait layout has been built.
		if (constraintLayoutSecond != null) {
			if (visible) {
				constraintLayoutSecond.setVisibility(View.GONE);
				segmentMoreText.setVisibility(View.VISIBLE);
			} else {
				constraintLayoutSecond.setVisibility(View.VISIBLE);
				segmentMoreText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示/隐藏列表菜单
	 *
	 * @param state 要显示的菜单类型
	 */
	void toggleMenuPanel(int state) {
		// Hiding resets listType to 1 and closes the toggle panel, so the next tap starts from a
		// neutral state.
		if (setMenuLayout != null && setMenuLayout.getVisibility() == View.VISIBLE) {
			setMenuLayout.setVisibility(View.INVISIBLE);
			if (audioToggle != null && audioToggle.isShowing()) {
				audioToggle.setShowing(false);
			}
			listType = 1;
		} else {
			// In landscape the controls are hidden before the list opens over the video.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hideControls();
			}
			if (setMenuLayout != null) {
				setMenuLayout.setVisibility(View.VISIBLE);
				setMenuLayout.bringToFront();
			}
			loadChannelItems(state);
			setListAdapter(state);
		}
	}

	/**
	 * 响应项目点击通道列表
	 *
	 * @param itemIndex   项指数被点击
	 * @param information 按下返回信息
	 */
	@Override
	public void onItemClick(int itemIndex, String information) {
		// popup 项被点击时触发
		listType = channelAdapter.getMenuType();
		// One item stays selected, except in type 7, where the tapped item toggles and all others
		// are cleared.
		for (int i = 0; i < channelItems.size(); i++) {
			DeviceInfo ci = channelItems.get(i);
			if (i == itemIndex) {
				if (listType == 7) {
					ci.selected = !ci.selected;
				} else {
					ci.selected = true;
				}
			} else {
				ci.selected = false;
			}
		}

		if (listType == 3) {// 多码流
			String rateName = channelItems.get(itemIndex).deviceName;

			 if (rateName.equals(getResources().getString(R.string.LiveView_Clarity_Custom))) {
				toggleMenuPanel(0);
				// With customRateMode 0 the menu just closes and no config panel opens.
				if (AppConfig.customRateMode == 0) {
					return;
				}
				buildConfigViews();
				toggleConfigPanel();
				Logger.info("operation--->rate custom");
			} else {
				toggleMenuPanel(0);
				if (rateName.equals(selectedRateIndex))
					return;
				if (playerManager != null) {
					playerManager.resetLayout();
				}
				Message pMessage = uiHandler.obtainMessage();
				pMessage.obj = itemIndex;
				pMessage.what = 36876;
				uiHandler.sendMessage(pMessage);
				if (audioToggle != null) {
					audioToggle.setShowing(false);
				}
				PlayerWindow selectedChannel = playerManager.getSelectedChannel();
				if (playerManager != null) {
					playerManager.getSelectedChannel();
				}
				if (selectedChannel == null)
					return;

				ArrayList<ListAnimator> encodeList = selectedChannel.getVideoEncodeInfoList();
				int model = selectedChannel.getRenderModel();
				boolean cruiseState = selectedChannel.getAutoCruise();
				// With no encode list the players are only refreshed; the stream is not switched.
				if (encodeList.size() == 0) {
					restartStreams();
				} else {
					Logger.info("operation--->rate=" + rateName);
					// Very Clear reopens the player only when it is not already in high-quality
					// mode.
					if (rateName.equals(getResources().getString(R.string.LiveView_Very_Clear))) {
						if (playerManager != null) {
							if (!AppConfig.highQualityStream) {
								AppConfig.highQualityStream = true;
								bindPlayer(selectedChannel.getServerName(),
										selectedChannel.getServerClient(),
										selectedChannel.getPlayerIndex(),
										selectedChannel,
										selectedChannel.getServerAddress(), true);
								updatePlayerView();
								// encodeList is read before openPlayer and written back after it,
								// so the channel keeps the encode list it had before the reopen.
								selectedChannel.setVideoEncodeInfoList(encodeList);
							}
						}
					} else {
						try {
							// Leaving high-quality mode reopens the player first, then the chosen
							// encode index is sent to the server.
							if (AppConfig.highQualityStream) {
								AppConfig.highQualityStream = false;
								bindPlayer(selectedChannel.getServerName(),
										selectedChannel.getServerClient(),
										selectedChannel.getPlayerIndex(),
										selectedChannel,
										selectedChannel.getServerAddress(), true);
							}
							selectedChannel.setVideoEncodeInfoList(encodeList);
							sendSelectedChannelEncode(
									selectedChannel.getServerAddress(),
									selectedChannel.getPlayerIndex() - 1,
									itemIndex, false);
							updatePlayerView();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (optionsView != null
						&& selectedChannel.getSelectState()
						&& selectedChannel.getServerClient() != null
						&& selectedChannel.getServerClient()
						.isChannelConnected(
								selectedChannel.getPlayerIndex())) {
					// The render model and auto-cruise state are captured before the stream switch
					// and restored here, but only while the channel is still selected and its
					// player is open.
					selectedChannel.setRenderModel(model);
					selectedChannel.setAutoCruise(cruiseState);
					optionsView.setModel(model);
					optionsView.setAutoCruise(cruiseState);
				}

				// The stream choice is stored under the app-name preferences as CodeStreamType;
				// commit writes synchronously.
				SharedPreferences settingsPrefs = context
						.getSharedPreferences(
								context.getString(R.string.app_name),
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editSharePreferences = settingsPrefs
						.edit();
				editSharePreferences.putBoolean("CodeStreamType",
						AppConfig.highQualityStream);
				editSharePreferences.commit();
				// Updated last, so it only changes after the switch has been attempted.
				selectedRateIndex = itemIndex;
			}
		} else if (listType == 4) {// 添加收藏点击
			BurialPointUtil.getInstance().sendClickEventLiveCollection();
			// An empty address returns every playing channel.
			ArrayList<DeviceInfo> playerHolders = getPlayersForServer("");
			if (playerHolders != null) {
				if (playerHolders.size() <= 0) {
					showToast(
							this.getContext(),
							getResources().getString(
									R.string.LiveView_None_Channel_Playing));
				} else {
					showToast(this.getContext(),
							getResources().getString(R.string.Live_Focus_FavGroup_Suc));
					saveFavoriteGroup(playerHolders, itemIndex);
					Logger.info("operation--->save Favorite group-position:"
							+ itemIndex + ";devicelist size" + ":"
							+ playerHolders.size());
				}
			}
			toggleMenuPanel(0);
		} else if (listType == 5) {// 播放收藏组
			// An itemIndex past the end of groupItems is ignored.
			if (groupItems == null || groupItems.size() < itemIndex + 1)
				return;
			DeviceGroup cg = groupItems.get(itemIndex);
			if (cg.channels.size() == 0) {
				showToast(
						getContext(),
						getResources()
								.getString(
										R.string.LiveView_None_Favorite_Group_For_Single_Device));
				return;
			} else if(cg.channels.size() > 9){
				selectedGroup = itemIndex;
				dialogManager.showConfirm(
						getContext().getString(R.string.Warning), 65568);
				return;
			}
			Logger.info("operation--->play Favorite group-position:" + itemIndex);
			playDevices(cg.channels);
		}
		// Early returns above skip this refresh, so the list keeps its old selection marks.
		channelAdapter.notifyDataSetChanged();
	}

	/**
	 * 保存收藏夹
	 *
	 * @param playerHolders 正在播放的通道
	 * @param indexOf 收藏组下标
	 */
	void saveFavoriteGroup(ArrayList<DeviceInfo> playerHolders, int indexOf) {
		// Replaces the group's channels entirely and keeps channelCount equal to the list size;
		// out-of-range indices are ignored.
		if (groupItems == null || groupItems.size() < indexOf + 1)
			return;
		DeviceGroup cg = groupItems.get(indexOf);
		cg.channels.clear();
		cg.channels.addAll(playerHolders);
		cg.channelCount = playerHolders.size();
		AppConfig.deviceManager.saveGroups();
	}

	/**
	 * 返回屏幕坐标所在的播放窗口下标
	 *
	 * @param x X
	 * @param y Y
	 * @return index of the target player or -1
	 */
	@Override
	public int findPlayerAt(int x, int y) {
		int[] playerLocation = new int[2];

		if (playerManager.getPlayerCount() == 2) {
			PlayerWindow selectedPlayer = playerManager.getPlayer(0);
			PlayerWindow otherPlayer = playerManager.getPlayer(1);

			selectedPlayer.getLocationOnScreen(playerLocation);
			boolean b1 = false;
			// Comparisons are strict, so a point on a window's edge pixel counts as outside.
			if (playerLocation[0] < x
					&& playerLocation[0] + selectedPlayer.getWidth() > x &&
					playerLocation[1] < y
					&& playerLocation[1] + selectedPlayer.getHeight() > y) {
				b1 = true;
			}
			otherPlayer.getLocationOnScreen(playerLocation);
			boolean b2 = false;
			if (playerLocation[0] < x
					&& playerLocation[0] + otherPlayer.getWidth() > x &&
					playerLocation[1] < y
					&& playerLocation[1] + otherPlayer.getHeight() > y) {
				b2 = true;
			}

			// Both windows contain the point: the narrower layout width wins, and equal widths
			// return 1.
			if (b1 && b2) {
				// 两个窗口重叠时取较小的窗口
				if (selectedPlayer.getLayoutParams().width >= otherPlayer.getLayoutParams().width) {
					return 1;
				} else {
					return 0;
				}
			} else if (b1) {
				return 0;
			} else if (b2) {
				return 1;
			} else {
				return -1;
			}
		} else if (playerManager.getPlayerCount() == 1) {
			// In single-window mode up to 16 slots are scanned for the selected channel; empty
			// slots may be null.
			for (int i = 0; i < 16; i++) {
				PlayerWindow selectedPlayer = playerManager.getPlayer(i);
				if (selectedPlayer != null && selectedPlayer.getSelectState()) {
					selectedPlayer.getLocationOnScreen(playerLocation);
					if (playerLocation[0] < x
							&& playerLocation[0] + selectedPlayer.getWidth() > x &&
							playerLocation[1] < y
							&& playerLocation[1] + selectedPlayer.getHeight() > y) {
						return i;
					}
				}
			}
		} else {
			for (int i = 0; i < playerManager.getPlayerCount(); i++) {
				playerManager.getPlayer(i).getLocationOnScreen(playerLocation);
				if (playerLocation[0] < x
						&& playerLocation[0] + playerManager.getPlayer(i).getWidth() > x &&
						playerLocation[1] < y
						&& playerLocation[1] + playerManager.getPlayer(i).getHeight() > y) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean isPointInPlayer(int x, int y) {
		int[] playerLocation = new int[2];
		playerManager.getLocationOnScreen(playerLocation);
		// The top topBarHeight pixels of the player area are not counted as inside.
		if (playerLocation[0] < x
				&& playerLocation[0] + playerManager.getWidth() > x &&
				playerLocation[1] + topBarHeight < y
				&& playerLocation[1] + playerManager.getHeight() > y)
			return true;
		return false;
	}

	/**
	 * Stops, on every connected device, the streams of the channels that no window shows any
	 * more, so that only what is on screen keeps streaming. Runs after the windows have been given
	 * their channels and the new streams have been asked for.
	 */
	void stopAllStreams() {
		if (playerManager == null) {
			return;
		}
		List<DeviceInfo> devices = AppConfig.deviceManager.getDeviceList();
		for (int i = 0; i < devices.size(); i++) {
			DeviceInfo device = devices.get(i);
			if (device == null || device.serverClient == null || !device.online) {
				continue;
			}
			ArrayList<Integer> hidden = new ArrayList<Integer>();
			for (int channel = 1; channel <= device.channelCount; channel++) {
				if (playerManager.findChannel(device.serverAddress, channel) == null) {
					hidden.add(channel);
				}
			}
			if (hidden.size() > 0) {
				stopChannelList(device.serverClient, hidden, false);
			}
		}
	}

	/** Makes window the selected one of the grid, which then tells this view (onPlayerChanged). */
	void selectPlayer(PlayerWindow window) {
		selectPlayer(window, false);
	}

	/**
	 * Makes window the selected one of the grid. With refreshNeeded (the user tapped the window)
	 * the button strip is shown for the window at once.
	 */
	void selectPlayer(PlayerWindow window, boolean refreshNeeded) {
		if (playerManager == null || window == null) {
			return;
		}
		playerManager.selectWindow(window, false);
		if (refreshNeeded) {
			refreshPlayerState(window);
		}
	}

	/** Marks the channel as asked for on its device, before its stream is started. */
	void registerChannel(ServerClient client, int channel) {
		if (client != null) {
			client.setChannelState(channel, true);
		}
	}

	/** Brings the toolbar's audio, record, talk and alarm icons in line with the selected window. */
	void updateToolbarState() {
		if (playerManager == null) {
			return;
		}
		updatePlayerControls(playerManager.getSelectedChannel());
	}

	/** Puts the player grid into full screen or back; nothing happens when it already is so. */
	void setFullScreen(boolean fullScreen) {
		if (playerManager != null && playerManager.isFullScreen() != fullScreen) {
			playerManager.setFullScreen(fullScreen);
		}
	}

	/**
	 * Portrait only. Before the windows change, the popups over them close; with preview on (the
	 * window count changes) the list menu closes too, so the new grid shows alone.
	 */
	void setPreviewMode(boolean preview) {
		hideAllPopups();
		if (preview && setMenuLayout != null && setMenuLayout.getVisibility() == View.VISIBLE) {
			toggleMenuPanel(0);
		}
	}

	/**
	 * The opposite PTZ direction, for cameras whose PTZ direction is set reversed: up 1 and down 2,
	 * left 3 and right 4, and the diagonals 5 and 8, 6 and 7 swap. Other codes stay.
	 */
	int mirrorPtzDirection(int direction) {
		switch (direction) {
			case 1: return 2;
			case 2: return 1;
			case 3: return 4;
			case 4: return 3;
			case 5: return 8;
			case 8: return 5;
			case 6: return 7;
			case 7: return 6;
			default: return direction;
		}
	}

	/** Remembers when the user last clicked a control of the live view. */
	void recordClickTime() {
		lastClickTime = System.currentTimeMillis();
	}

	/** Whether the screen is in portrait, as the usage statistics report it with each click. */
	boolean getConfigurationState() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** Shows or hides the side menu popup. */
	void setMenuVisible(boolean visible) {
		if (menuPopup == null || menuPopup.isShowing() == visible) {
			return;
		}
		toggleMenu();
	}

	/** Redraws the selected window after its stream changed. */
	void updatePlayerView() {
		if (playerManager == null) {
			return;
		}
		PlayerWindow window = playerManager.getSelectedChannel();
		if (window != null) {
			window.refresh();
		}
	}

	/**
	 * 获取指定服务器正在播放的通道
	 *
	 * @return 正在播放的通道列表，地址为空时返回全部
	 */
	@Override
	public ArrayList<DeviceInfo> getPlayersForServer(String server_addr) {
		ArrayList<DeviceInfo> arrayList = new ArrayList<DeviceInfo>();
		if (playerManager == null)
			return arrayList;
		int playnum = playerManager.getPlayerCount();
		for (int i = 0; i < playnum; i++) {
			PlayerWindow chElement = null;

			// With one window the current channel is reported rather than slot 0, but
			// channelPosition is still i.
			if (playnum == 1)
				chElement = playerManager.getSelectedChannel();
			else
				chElement = playerManager.getPlayer(i);

			// Only channels with a player index of 0 or more are listed.
			if (chElement != null && chElement.getPlayerIndex() > -1) {
				if (server_addr.equals("")) {
					DeviceInfo info = new DeviceInfo();
					info.deviceName = chElement.getServerName();
					info.serverAddress = chElement.getServerAddress();
					info.playerIndex = chElement.getPlayerIndex();
					info.channelIndex = info.playerIndex;
					info.active = true;
					info.channelPosition = i;
					arrayList.add(info);
				} else {
					if (chElement.getServerAddress().equals(server_addr)) {
						DeviceInfo info = new DeviceInfo();
						info.deviceName = chElement.getServerName();
						info.serverAddress = chElement.getServerAddress();
						info.playerIndex = chElement.getPlayerIndex();
						info.channelIndex = info.playerIndex;
						info.active = true;
						info.channelPosition = i;
						arrayList.add(info);
					}
				}
			}
		}

		return arrayList;
	}

	@Override
	public int getPlayerCount() {
		if (playerManager != null)
			return playerManager.getPlayerCount();

		// Reports one window when there is no manager.
		return 1;
	}

	@Override
	public void onReopenRequested(PlayerWindow playerChannel, ServerClient videoClient,
			int playerIndex, boolean reopen) {
		bindPlayer(playerChannel.getServerName(), playerChannel.getServerClient(),
				playerChannel.getPlayerIndex(), playerChannel, playerChannel.getServerAddress(),
				reopen);
	}

	@Override
	public void onPlayerCleared(PlayerWindow playerChannel, ServerClient videoClient,
			int playerIndex) {
		// The channel is stopped first; if it was in IPC talk state, talk is reopened on the same
		// client and player index.
		stopChannel(playerChannel, videoClient, playerIndex, true);
		// 该通道处于IPC对讲状态时重新打开对讲
		if (playerChannel.getIPCTalkState()) {
			toggleTalk(playerChannel.getServerClient(), true,
					playerChannel.getPlayerIndex());
		}

		if (mainActivity != null) {
			mainActivity.setControlsEnabled(false);
			mainActivity.refreshControls();
		}
	}


    ServerClient activeClient;
    private boolean floatMenuEnabled;
    AbsoluteLayout frontLayout;
    AbsoluteLayout sideLayout;
    AbsoluteLayout toolLayout;
    private AbsoluteLayout maskLayout;
    public boolean panelVisible;
    private AbsoluteLayout sidePanel;
    /**
     * 刷新单个播放窗口状态
     * 这个方法涉及到多个控件，注意调用地方的代码是否满足条件
     *
     * @param player 已经选中的窗口
     */
    @Override
    public void refreshPlayerState(PlayerWindow player) {
        // Does nothing without a player manager or a player.
        if (playerManager == null || player == null)
            return;

        hideAllPopups();
        boolean enableAddDevice3 = false;
        boolean enableAddDevice4 = false;
        // Derives the two button flags from the device type. Type 10 enables only the second flag.
        // Type 7 always enables the first, and the second only when alarmOutCount > 0. Any other
        // type or an unknown device enables neither.
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(player.getServerAddress(), true);
        if (deviceInfo != null && deviceInfo.deviceType == 10) {
            enableAddDevice3 = false;
            enableAddDevice4 = true;
        } else if (deviceInfo != null
                && deviceInfo.deviceType == 7) {
            enableAddDevice3 = true;
            if (deviceInfo.alarmOutCount > 0) {
                enableAddDevice4 = true;
            } else {
                enableAddDevice4 = false;
            }
        } else {
            enableAddDevice3 = false;
            enableAddDevice4 = false;
        }
        int PlayerNumber = playerManager.getPlayerCount();
        // 横屏情况下
        int flag[] = new int[1];
        flag[0] = 0;
        // In landscape only the controls are shown or hidden; the bottom buttons and the hardware
        // button are left unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (sidePanel != null
                    && sidePanel.getVisibility() == View.INVISIBLE) {
                // With the side panel hidden, controls are shown only when the player area spans
                // the full screen width. Otherwise nothing changes.
                if (playerManager.getLayoutParams().width == AppConfig.screenWidth) {
                    showControls();
                }
            } else {
                // Side panel absent or visible: several windows show the controls, a single window
                // hides them.
                if (PlayerNumber > 1)
                    showControls();
                else {
                    hideControls();
                }
            }
        } else {
            // 单画面
            if (PlayerNumber == 1) {
                // Always true at this point because PlayerNumber is 1. Feature level 0 forces it
                // off.
                boolean _flag = playerManager.getPlayerCount() == 1;
                if (AppConfig.featureLevel == 0) {
                    _flag = false;
                }

                int heavyFlag = player.getDecodeState();
                // flag[0] is 1 for any decode state other than 4096. It gates recording below.
                if (heavyFlag != 4096) {
                    flag[0] = 1;
                } else {
                    flag[0] = 0;
                }

                ServerClient client = player.getServerClient();
                // Without a client, all feature buttons are turned off and the method returns
                // early. This also skips the selection sync and refreshPtzButton at the end.
                if (client == null) {
                    showBottomButtons(false, false, false,
                            false, false, false, true, true);
                    return;
                }

                // 处理单画面底部按钮
                boolean isPlaying = client.isChannelConnected(player
                        .getPlayerIndex());
                boolean recording = client.isRecording(player
                        .getPlayerIndex());

                boolean canRecord = !recording && flag[0] == 1;


                deviceInfo = AppConfig.deviceManager.findDevice(
                        player.getServerAddress(), true);

                if (deviceInfo != null) {
                    // PTZ support can only turn the first flag on. A type 7 device keeps it
                    // enabled even without PTZ.
                    if (!enableAddDevice3) {
                        enableAddDevice3 = deviceInfo.supportsPtz;
                    }
                    // The last argument is false while the sub page or the control layout is
                    // visible, and true otherwise.
                    if (configView != null
                            && configView.getVisibility() == View.VISIBLE) {
                        showBottomButtons(canRecord, _flag,
                                isPlaying, enableAddDevice4, enableAddDevice3,
                                recording, true, false);
                    } else if (controlLayout != null
                            && controlLayout.getVisibility() == View.VISIBLE) {
                        showBottomButtons(canRecord, _flag,
                                isPlaying, enableAddDevice4, enableAddDevice3,
                                recording, true, false);
                    } else {
                        showBottomButtons(canRecord, _flag,
                                isPlaying, enableAddDevice4, enableAddDevice3,
                                recording, true, true);
                    }
                    int selectedHeavy = player.getDecodeState();
                    // Only decode states 4097 to 4099 change the hardware button; any other value
                    // leaves its background as it was.
                    if (selectedHeavy == 4098) {
                        hardwareButton.setBackgroundResource(R.drawable.hardware_white_with_shadow);
                    } else if (selectedHeavy == 4099) {
                        hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
                    } else if (selectedHeavy == 4097) {
                        hardwareButton.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
                    }
                } else {
                    showBottomButtons(false, false, false,
                            false, false, false, true, true);
                }
            } else {
                // 多画面
                showBottomButtons(false, false, false,
                        enableAddDevice4, false, false, true, true);
            }
        }

        // This lookup goes by server name with false, unlike the address lookups above that pass
        // true.
        if (player.getPlayerIndex() > -1) {
            deviceInfo = AppConfig.deviceManager.findDevice(
                    player.getServerName(), false);
            if (deviceInfo != null && deviceInfo.syncSelection) {
                if (alarmListener != null)
                    alarmListener.selectChannel(player.getServerName(),player.getPlayerIndex());
            }
        }
        refreshPtzButton();
    }

    /**
     * 处理画面的点击，单击时选中窗口
     *
     * @param clickedPlayer  被点击的窗口
     * @param touchAction    1：单击
     * @param refreshNeeded  选中时传递的刷新标志
     * @return 是否已经处理，false 表示未处理，true表示已处理
     */
    @Override
    public boolean handlePlayerClick(PlayerWindow clickedPlayer, int touchAction,
                                     boolean refreshNeeded) {
        if (clickedPlayer == null)
            return false;
        // While the mask is visible, clicks are consumed without selecting a window.
        if (maskLayout != null
                && maskLayout.getVisibility() == View.VISIBLE)
            return true;
        // Only action 1 selects; any other action is still reported as handled.
        if (touchAction == 1) {
            selectPlayer(clickedPlayer, refreshNeeded);
        }
        return true;
    }

    public void stopPreview() {
        stopPlayback();
    }

    public void releaseResources() {
        stopRendering();
        stopTalk();
    }

    /**
     * 查询系统报警输出状态
     */
    public void queryAlarmStatus() {
        hideAllPopups();
        // The list is emptied; the next alarm-out reply fills it again.
        if (alarmItems != null)
            alarmItems.clear();
        if (sidePanel != null
                && sidePanel.getVisibility() == View.VISIBLE) {
            showControls();
        }
        if (currentChannel != null && currentChannel.serverClient != null) {
            // Type 10 asks with string command 4141, type 7 with status code 1537. Other types
            // query nothing.
            if (currentChannel.deviceType == 10) {
                currentChannel.serverClient
                        .sendCommand(4141,
                                "getAlarmOutStatus",
                                "");
            } else if (currentChannel.deviceType == 7) {
                ArrayList<Integer> commands = new ArrayList<Integer>();
                commands.add(1537);
                currentChannel.serverClient.requestConfig(
                        commands, false);
            }
        }
    }
    /**
     * 主界面帮助字显示
     */
    public void showHelpText() {
        // Without a sub page the main help text is shown; otherwise the sub page shows its own.
        if (configView == null) {
            titleText.setText(getResources().getString(
                    R.string.Help_Live_Color));
        } else {
            showSubPageHelp();
        }
    }

    /**
     * 根据选中窗口的状态更新控件选中状态
     */
    @Override
    public void updatePlayerControls(PlayerWindow selectedPlayer) {
        if (selectedPlayer == null)return;

        playerManager.getSelectedChannel();
        if (selectedPlayer.getAudioState()) {
            if (portraitAudioIcon != null) {
                portraitAudioIcon.setChecked(true);
            }
            if (audioButton != null) {
                audioButton.setChecked(true);
            }
        } else {
            if (portraitAudioIcon != null) {
                portraitAudioIcon.setChecked(false);
            }
            if (audioButton != null) {
                audioButton.setChecked(false);
            }
        }

        boolean b = selectedPlayer.isRecording();
        if (b) {
            setRecordViewSelected(true);
        } else {
            setRecordViewSelected(false);
        }
        updateTalkView(selectedPlayer);
        updateAlarmView(selectedPlayer);
    }

    /**
     * 检查当前窗口是否支持人脸抓拍功能查询
     */
    public boolean checkFaceFeature() {
        PlayerWindow player = playerManager.getSelectedChannel();
        // Needs a selected window that has a client. Otherwise a tip is shown and false is
        // returned.
        if (player == null || !player.getSelectState()
                || player.getServerClient() == null) {
            showToast(getContext(),
                    getResources().getString(R.string.NO_Use_Tip3));
            return false;
        }

        DeviceInfo info = AppConfig.deviceManager.findDevice(
                player.getServerAddress(), true);
        if (info == null || info.serverClient == null) {
            showToast(getContext(),
                    getResources().getString(
                            R.string.Live_NotSupport_FaceFeature));
            return false;
        }
        // Face support is checked per channel index, not per device.
        boolean face = info.serverClient.supportsFaceDetection(player
                .getPlayerIndex());
        if (!face) {
            showToast(getContext(),
                    getResources().getString(
                            R.string.Live_NotSupport_FaceFeature));
            return false;
        }
        return true;
    }

    /**
     * 根据选中窗口状态更新报警视图
     */
    public void updateAlarmView(PlayerWindow player) {
        if (player == null || !player.getSelectState()) {
            return;
        }

        boolean newUpdate = false;
        DeviceInfo info = AppConfig.deviceManager.findDevice(
                player.getServerAddress(), true);
        if (alarmLayout != null) {
            // This method only ever hides alarmLayout; it never makes it visible.
            if (player.getServerClient() == null || info == null) {
                alarmLayout.setVisibility(View.INVISIBLE);
            }
            if (info != null && info.deviceType == 10) {
                newUpdate = true;
            } else if (info != null && info.deviceType == 7) {
                if (info.alarmOutCount > 0) {
                    newUpdate = true;
                } else {
                    newUpdate = false;
                }
            } else {
                newUpdate = false;
            }

            if (!newUpdate) {
                alarmLayout.setVisibility(View.INVISIBLE);
            }
        }
        // With the float menu enabled, the float alarm view may be hidden and the float menu is
        // repositioned for the top bar height.
        if (floatMenuEnabled) {
            if (player.getServerClient() == null || info == null) {
                setAlarmVisiable(View.INVISIBLE);
            }

            if (info != null && info.deviceType == 10) {
                newUpdate = true;
            } else if (info != null && info.deviceType == 7) {
                if (info.alarmOutCount > 0) {
                    newUpdate = true;
                } else {
                    newUpdate = false;
                }
            } else {
                newUpdate = false;
            }

            if (floatMenu != null) {
                floatMenu.updatePosition(getLandFloatViewParams(), topBarHeight);
            }
        }
    }

    /**
     * 根据活动窗口和状态更新音频对讲视图
     */
    public void updateTalkView(PlayerWindow activePlayer) {
        if (activePlayer == null || !activePlayer.getSelectState()) {
            return;
        }

        // 如果窗口不支持语音对讲，或没有连接，先隐藏视图
        if ((activePlayer.getServerClient() != null && !activePlayer
                .getServerClient().supportsTalk(
                        activePlayer.getPlayerIndex()))
                || activePlayer.getServerClient() == null) {
            if (talkButtonLayout != null)
                talkButtonLayout.setVisibility(View.INVISIBLE);
            setChannelTalkVisility(View.GONE);

            if (talkShowing && autoSwitchEnabled)
                return;
        }

        // 如果当前正在对讲
        if (talkShowing) {
            // With auto switch, the icon is highlighted only when both the server address and the
            // talk channel index match. Without it, the server address alone decides.
            if (autoSwitchEnabled) {
                // 设置对讲图标背景
                if (clientSession != null
                        && activePlayer.getServerAddress().equals(
                        clientSession.getServerAddress())
                        && talkChannelIndex == activePlayer
                        .getPlayerIndex()) {
                    if (talkButtonLayout != null)
                        talkButtonLayout
                                .getChildAt(
                                        0)
                                .setBackgroundResource(
                                        R.drawable.ipctalk_themecolor_with_shadow);
                    setLeftFloatTalkVisable(true);
                } else {
                    if (talkButtonLayout != null)
                        talkButtonLayout
                                .getChildAt(
                                        0)
                                .setBackgroundResource(
                                        R.drawable.ipctalk_white_with_shadow);
                    setLeftFloatTalkVisable(false);
                }
            } else {
                if (clientSession != null
                        && activePlayer.getServerAddress().equals(
                        clientSession.getServerAddress())) {
                    if (captureImage != null) {
                        captureImage.setChecked(true);
                    }
                    if (landTalkIcon != null) {
                        landTalkIcon.setChecked(true);
                    }
                } else {
                    if (captureImage != null) {
                        captureImage.setChecked(false);
                    }
                    if (landTalkIcon != null) {
                        landTalkIcon.setChecked(false);
                    }
                }
            }
        } else {
            // 设置对讲图标背景
            if (captureImage != null) {
                captureImage.setChecked(false);
            }
            if (landTalkIcon != null) {
                landTalkIcon.setChecked(false);
            }
            if (talkButtonLayout != null)
                talkButtonLayout.getChildAt(0).setBackgroundResource(
                        R.drawable.ipctalk_white_with_shadow);
            setLeftFloatTalkVisable(false);
        }
    }

    /**
     * 将所有覆盖层调整到最前面
     */
    @Override
    public void bringOverlaysToFront() {
        // Raises every root child except the player area, so the players stay beneath all
        // overlays. frontLayout is raised last so it ends on top of the other overlays.
        for (int i = 0; i < rootLayout
                .getChildCount(); i++) {
            View child = rootLayout.getChildAt(i);
            if (child != playerManager
                    )
                child.bringToFront();
        }
        if (frontLayout != null)
            frontLayout.bringToFront();
    }

    /**
     * 关闭设备选择列表
     */
    @Override
    public void hideDeviceSelector() {
        if (alarmListener != null) {
            alarmListener.showList(false);
        }
    }

    /**
     * 切换到当前选择设备的视频通道
     */
    @Override
    public void switchChannel(boolean overlayVisible) {
        if (alarmListener.getCurChooseDevice() == null)
            return;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            hideDeviceSelector();

        playerManager.resetLayout();
        ArrayList<DeviceInfo> localDevice = playerManager
                .getPlayerDevice();
        // A single window always counts as one device and its zoom is cleared. With several
        // windows, at most one distinct device counts as a single device.
        boolean singleDevice = false;
        if (playerManager.getPlayerCount() == 1) {
            playerManager.setZoomed(false);
            singleDevice = true;
        } else {
            if (localDevice != null && localDevice.size() <= 1)
                singleDevice = true;
        }

        if (singleDevice) {
            if (localDevice.size() == 1) {
                // Passes false only when the chosen device is the one already shown; switching to
                // another device passes true.
                if (alarmListener.getCurChooseDevice().serverAddress
                        .equals(localDevice.get(0).serverAddress)) {
                    switchDeviceChannels(
                            false,
                            alarmListener.getCurChooseDevice().serverAddress,
                            overlayVisible);
                } else {
                    switchDeviceChannels(
                            true,
                            alarmListener.getCurChooseDevice().serverAddress,
                            overlayVisible);
                }
            } else if (localDevice.size() == 0) {
                switchDeviceChannels(true, alarmListener
                                .getCurChooseDevice().serverAddress,
                        overlayVisible);
            }
        } else {
            switchDeviceChannels(true, alarmListener
                            .getCurChooseDevice().serverAddress,
                    overlayVisible);
        }

        // After switching, a window is kept selected and the talk device is rechecked.
        ensureSelectedPlayer(true);
        checkTalkDevice();
    }

    /**
     * 切换视频组，direction 为切换的方向
     */
    @Override
    public void stepChannel(boolean direction) {

        if (playerManager == null)
            return;

        // With no devices, or while the mask is visible, stepping does nothing.
        if (AppConfig.deviceManager.getDeviceCount() == 0)
            return;

        if (maskLayout != null
                && maskLayout.getVisibility() == View.VISIBLE)
            return;

        int channelCount = playerManager.getPlayerCount();

        ArrayList<DeviceInfo> localDevice = playerManager
                .getPlayerDevice();

        DeviceInfo info = null;
        int position = -1;
        // When the windows show one device, stepping moves through that device's channels instead
        // of favorite groups.
        if (localDevice.size() == 1) {
            if (localDevice.size() == 0) {
                info = AppConfig.deviceManager.getDeviceList()
                        .get(0);
            } else {
                info = AppConfig.deviceManager.findDevice(localDevice
                        .get(0).serverAddress, true);
            }
            if (info == null)
                return;

            if (direction)
                position = playerManager.getLastChannelNo();
            else
                position = playerManager.getFirstChannelNo();
            // A single-channel device only shows a toast, and nothing is closed.
            if (info.channelCount == 1) {
                showToast(
                        getContext(),
                        getResources()
                                .getString(
                                        R.string.LiveView_Device_Only_One_Channel));
                return;
            }

            closeAllChannels(false);
            // Opens at most min(device channels, window count) channels. Example: a 16-channel
            // device shown in 4 windows with max channel 4, stepping forward, opens 5, 6, 7, 8.
            int fragmentCount = info.channelCount;
            if (fragmentCount > channelCount)
                fragmentCount = channelCount;
            for (int i = 0; i < fragmentCount; i++) {
                PlayerWindow player = null;
                // With one window, the selected window is reused instead of window 0.
                if (fragmentCount == 1) {
                    player = playerManager.getSelectedChannel();
                } else {
                    player = playerManager.getPlayer(i);
                }
                if (player == null)
                    continue;

                if (direction)
                    position++;
                else
                    position--;
                // Channel numbers are 1-based and wrap within the device. Example: 16 channels, 4
                // windows, forward from max 15 opens 16, then 17→1, 2, 3. Backward from min 1
                // opens 0→16, then 15, 14, 13.
                if (direction) {
                    if (info.channelCount < position) {
                        position -= info.channelCount;
                    }
                } else {
                    if (position <= 0) {
                        position = info.channelCount;
                    }
                }
                playerManager.playChannel(
                        info.deviceName, info.serverClient,
                        position, player,
                        info.serverAddress);
            }
            this.updateChannelViews();

            ensureSelectedPlayer(true);
            if (alarmListener != null)
                alarmListener.showList(false);
            // Returns so the favorite-group stepping below is skipped.
            return;
        }

        // The idle check and its message depend on whether the list source is favorites.
        boolean srcFav = AppConfig.deviceManager.isFavoriteSource();
        // 收藏设备列表不能为空
        if (srcFav) {
            if (isAllChannelsIdle(true)) {
                showToast(
                        getContext(),
                        getResources()
                                .getString(
                                        R.string.LiveView_None_Favorite_Channel_For_Single_Device));
                return;
            }
        } else {
            if (isAllChannelsIdle(false)) {
                showToast(
                        getContext(),
                        getResources()
                                .getString(
                                        R.string.LiveView_None_Favorite_Channel_For_More_Devices));
                return;
            }

            // position is reused as a group index, where -1 means no group was found. For a
            // non-favorite source, an open group together with a single active channel stops
            // stepping.
            position = findMatchingGroup(false);
            if (position != -1
                    && getSingleActiveChannel() != -1) {
                showToast(
                        getContext(),
                        getResources()
                                .getString(
                                        R.string.LiveView_Only_Favorite_Playing_For_More_Devices));
                return;
            }
        }

        // 跳过没有通道的分组
        DeviceGroup checkGroup = null;
        // Skips groups with no channels. Forward from -1 starts at group 0, and past the end it
        // wraps to 0. Backward from -1 also starts at 0, not at the last group. Example: with 3
        // groups, backward from 0 gives 2.
        do {
            if (direction) {
                position++;
                if (position >= groupItems.size()) {
                    position = 0;
                }
            } else {
                if (position == -1)
                    position = 0;
                else {
                    position--;
                    if (position <= -1) {
                        position = groupItems.size() - 1;
                    }
                }
            }

            checkGroup = groupItems.get(position);
        } while (checkGroup.channels.size() == 0);

        assignPlayers(checkGroup.channels, false, 0);

        ensureSelectedPlayer(true);

        checkTalkDevice();
    }

    public void restartPreview() {
        MainViewActivity activity = mainActivity;

        if (playerManager != null) {
            playerManager.resetLayout();
        }
        closeAllChannels(true);
        // Channels are closed first. After a 50 ms delay, message 65538 is posted through
        // uiHandler.
        TaskScheduler.getInstance().schedule(0, 50L,
                new SchedulerCallback() {

                    @Override
                    public void execute(int remain) {
                        uiHandler.sendEmptyMessage(65538);
                    }

                });
    }

    @Override
    public void reloadPreview() {

        restartPreview();
    }

    @Override
    public void onDeviceUpdated(ServerClient controller, DeviceInfo info, int flag) {
        // The base class handles the update first. The playback controller and audio handler then
        // get it only when they exist.
        super.onDeviceUpdated(controller, info, flag);
        if (alarmListener != null)
            alarmListener.onDeviceUpdated(controller, info, flag);

        if (audioDataHandler != null)
            audioDataHandler.onDeviceUpdated(controller, info, flag);
    }

    @Override
    public void onServerNameChanged(String oldName, final String newName) {
        // A null old name is ignored. Windows whose address equals the old name take the new one.
        if (oldName == null)
            return;

        for (int i = 0; i < playerManager.getPlayerCount(); i++) {
            PlayerWindow player = playerManager.getPlayer(i);
            if (player.getServerAddress().equals(oldName)) {
                player.setServerAddress(newName);
            }
        }

        if (deviceName == null)
            return;

        // When the default channel used the old name, it is cleared and message 65544 is posted.
        if (deviceName.equals(oldName)) {
            deviceName = null;
            uiHandler.sendEmptyMessage(65544);
        }
    }


    AlarmOutView firstNavView;
    private SelectImageView soundPanelIcon;
    private int channelCountWidth;
    private AbsoluteLayout channelCountLayout;
    AbsoluteLayout titleLayout;					//标题栏容器
    private AbsoluteLayout bottomButtonLayout;
    AbsoluteLayout statusLayout;
    private AbsoluteLayout qualityLayout;
    private AbsoluteLayout lensControlBar;
    private AbsoluteLayout lensButtonLayout;
    private AbsoluteLayout screenModeLayout;
    private AbsoluteLayout detectionLayout;
    private AbsoluteLayout soundPanelLayout;
    private int gridPadding;
    private int channelListWidth;
    private int qualityButtonWidth;
    /**
     * Counts commands still awaiting onCommandFinished. Together with hasCommandResult, it decides
     * when onAllCommandsDone runs.
     */
    private int pendingCommandCount;
    private AbsoluteLayout screenModeButtonLayout;
    int taskCount;
    boolean hasCommandResult;
    /**
     * Lays out the screen for landscape. The video fills the screen, and side panels take a
     * leftColumnWidth-wide column at the right edge (x = screenWidth - leftColumnWidth).
     */
    public void layoutLandscape() {
        // Resized only when its width no longer matches the screen. The bar sits at the bottom
        // edge: top = screenHeight - barHeight.
        if (AppConfig.screenWidth != screenModeLayout.getWidth()){
            int barHeight = Dimens.titleHeightLandscape * AppConfig.screenWidth / 1136;

            int barTop = AppConfig.screenHeight - barHeight;
            screenModeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, barHeight, 0, barTop));
        }
        this.updatePlayerLayout();
        if (this.currentChannel != null && this.currentChannel.deviceType == 10) {
            this.setAlarmVisiable(View.VISIBLE);
        }
        // Only the landscape path sets leftColumnWidth, and many of the sizes below depend on it.
        this.leftColumnWidth = (int) (AppConfig.screenHeight * Dimens.sidePanelRatio);
        this.titleLayout.setBackgroundResource(0);
        titleText.setVisibility(View.INVISIBLE);
        this.deviceManagerImage.setVisibility(View.INVISIBLE);
        if (AppConfig.showUserMenu){
            this.userButton.setBackgroundResource(R.drawable.user);
        } else {
            this.userButton.setBackgroundResource(R.drawable.returnbtn_white);
        }
        this.userButton.setOnTouchListener(this.userOrReturnTouchListener);
        layoutView(statusLayout, leftColumnWidth, AppConfig.screenHeight, AppConfig.screenWidth
                - leftColumnWidth, 0);
        statusLayout.setVisibility(View.INVISIBLE);
        layoutView(this.alarmListener, leftColumnWidth,
                AppConfig.screenHeight, 0, 0);
        this.alarmListener.setLandscape(true, false);
        if (this.playerManager != null) {
            final int videoMode = this.playerManager.getSelectedChannel().getVideoMode();
            if (videoMode == 4098) {
                this.hardwareIcon.setChecked(false);
            }
            else if (videoMode == 4099
                    || videoMode == 4096) {
                this.hardwareIcon.disable();
            }
            else if (videoMode == 4097) {
                this.hardwareIcon.setChecked(true);
            }
        }
        if (AppConfig.showUserMenu) {
            int ItemWidth = AppConfig.screenWidth / 3;   //镜头调焦云台控制按钮宽度
            int ItemHeight = AppConfig.screenHeight;   //镜头调焦云台控制按钮高度
            int buttonWidth = ItemWidth - this.buttonGap * 4;
            int buttonHeight = buttonWidth / 3;
            // Positions assume a 640 reference height. For example, screenHeight 640 gives textTop
            // 80, itemTop 200 and itemHeight (640 - 200) / 2 = 220.
            int textTop = AppConfig.screenHeight * 80 / 640;
            int itemTop = AppConfig.screenHeight * 200 / 640;
            int itemHeight = (ItemHeight - itemTop) / 2;       //镜头调焦云台控件之间相差的高度
            int arrowSize = Dimens.arrowIconSize * AppConfig.screenWidth / 1136;     //箭头图标边长
            // Centers two arrow heights in the cell. For example, itemHeight 220 with arrowSize 40
            // gives (220 - 80) / 2 = 70.
            int arrowTop = (itemHeight - arrowSize * 2) / 2;     //镜头调焦云台控件箭头和文字相差的高度

            menuScroll.getBackground().setAlpha(230);
            FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
            menuParams.width =((int) (this.buttonGap * 0.2)+ItemWidth);
            menuParams.height = ItemHeight;
            menuLayout.setLayoutParams(menuParams);
            layoutView(colorTitle, buttonWidth, buttonHeight,(ItemWidth-buttonWidth)/2 ,textTop);
            layoutView(menuTitle, (this.buttonGap/2) + ItemWidth, ItemHeight, 0, 0);
            menuPopup.setWidth(ItemWidth);
            menuPopup.setHeight(ItemHeight);
            if (menuItemLayouts != null) {
                int itemY = 0;
                int xmlindex = 0;
                // Only entries 1, 2, 3 and 7 stay in the lens menu, as a 2x2 grid. Entries 1 and 3
                // form the left column and 2 and 7 the right; 1 and 2 form the top row and 3 and 7
                // the second. Every other entry is removed from menuLayout.
                while (xmlindex < menuItemLayouts.size()) {
                    int xmloffset;// xml中的偏移坐标
                    if (xmlindex == 2 || xmlindex == 7) {
                        xmloffset = ItemWidth / 2;
                    } else if (xmlindex == 1 || xmlindex == 3) {
                        xmloffset = 0;
                    } else {
                        // 其余子项不在此菜单中显示
                        menuLayout.removeView(menuItemLayouts.get(xmlindex));
                        xmlindex++;
                        continue;
                    }
                    if (xmlindex == 1 || xmlindex == 2) {
                        itemY = itemTop;
                    } else if (xmlindex == 3 || xmlindex == 7) {
                        itemY = itemHeight + itemTop;
                    }
                    AbsoluteLayout viewbutton = menuItemLayouts.get(xmlindex);
                    layoutView(viewbutton, ItemWidth / 2, itemHeight, xmloffset, itemY);
                    int childCount = viewbutton.getChildCount();
                    // Child 0 fills the cell, child 1 is the arrow centered horizontally at
                    // arrowTop, and child 2 takes the space below the arrow.
                    if (childCount >= 1) {
                        View view = viewbutton.getChildAt(0);
                        layoutView(view, (ItemWidth / 2), itemHeight, 0, 0);
                    }
                    if (childCount >= 2) {
                        View view1 = viewbutton.getChildAt(1);
                        layoutView(view1, arrowSize, arrowSize, (ItemWidth / 2 - arrowSize) / 2, arrowTop);
                    }
                    if (childCount >= 3) {
                        View view2 = viewbutton.getChildAt(2);
                        int lp = ItemWidth / 2;
                        int ll = itemHeight - (arrowTop / 2 + arrowTop + arrowSize);
                        int rp = 0;
                        int rl = arrowTop + arrowSize;
                        layoutView(view2, lp, ll, rp, rl);
                    }
                    xmlindex++;
                }
            }
        }
        // lensControlBar is used unguarded further down, so the default layout has to exist first.
        if (this.lensControlBar == null) {
            ensureDefaultLayout();
        }
        this.setControlsVisible(false);
        // Right-aligns a row of seven slots of (2 * buttonGap + scaledButtonSize). For example, gap 10
        // and size 60 give 80 per slot, so 560 in all, and x = 1136 - 560 = 576 on a 1136-wide
        // screen.
        layoutView(screenModeButtonLayout, -1, -1, AppConfig.screenWidth - (this.buttonGap * 2 + this.scaledButtonSize) * 7, 0);
        final int size = this.scaledButtonSize;
        final int quarterWidth = this.leftColumnWidth / 4;
        final int height = AppConfig.screenHeight;
        final int titleHeight = this.topBarHeight;
        final int gap = this.buttonGap;
        final int iconTop = (quarterWidth - this.iconHeight) / 2;
        this.resetBottomLayout();
        this.bottomButtonLayout.setVisibility(View.INVISIBLE);
        layoutView(this.bottomButtonLayout, this.leftColumnWidth, AppConfig.screenHeight, AppConfig.screenWidth
                - this.leftColumnWidth, 0);
        this.bottomControlPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(
                this.leftColumnWidth, AppConfig.screenHeight, 0, 0));
        this.bottomControlPanel.setExpanded(true);
        // While the selection view or the channel panel is showing, the player gives up the
        // right-hand column and the seven-slot row moves left by leftColumnWidth. If both are
        // visible, the selection view's button set wins.
        if ((this.configView != null && this.configView.getVisibility() == View.VISIBLE)
                || (this.ptzLayout != null && this.ptzLayout.getVisibility() == View.VISIBLE)) {
            if (this.configView != null && this.configView.getVisibility() == View.VISIBLE) {
                showBottomButtons(false, false, false, false, false, false, true, false);
            } else {
                this.lensControlBar.setVisibility(View.VISIBLE);
                showBottomButtons(false, false, true, false, false, false, false, false);
            }
            this.hideControls();
            this.playerManager.resetLayout();
            layoutView(this.playerManager, AppConfig.screenWidth
                    - leftColumnWidth, AppConfig.screenHeight, 0, 0);
            this.playerManager.setFullScreen(true);
            layoutView(screenModeButtonLayout, -1, -1, AppConfig.screenWidth
                    - leftColumnWidth - (this.buttonGap * 2 + this.scaledButtonSize) * 7, 0);
            screenModeButtonLayout.setVisibility(View.VISIBLE);
            screenModeButtonLayout.bringToFront();
        } else {
            layoutView(this.playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            this.playerManager.refreshLayout();
        }

        if (this.configView != null) {
            layoutView(this.configView, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            layoutView(this.packetRouter, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            this.packetRouter.applyOrientation(true);

            layoutView(this.lensButtonLayout, -1, -1, (this.buttonGap * 2 + this.scaledButtonSize) * 6, 0);
        }
        layoutView(this.ptzLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.ptzPanel, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.lensControlBar, -1, -1, (this.buttonGap * 2 + this.scaledButtonSize) * 6, 0);
        this.ptzPanel.setLandscape(true);
        layoutView(this.recordListView, this.leftColumnWidth, AppConfig.screenHeight, -1, -1);
        // In landscape the list is drawn transparent over the video with 230 alpha panels.
        // Portrait restores opaque white (-1) and alpha 255.
        this.recordListView.setCacheColorHint(0);
        this.recordListView.setBackgroundColor(0);
        channelListRoot.getBackground().setAlpha(230);
        this.channelAdapter.setLandscape(true, AppConfig.screenHeight);
        this.channelAdapter.setLandscape(true);

        layoutView(this.channelListRoot, this.leftColumnWidth, AppConfig.screenHeight, AppConfig.screenWidth
                - this.leftColumnWidth, 0);
        layoutView(this.setMenuLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        controlPanel.getBackground().setAlpha(230);
        controlPanel.setItems(leftColumnWidth, AppConfig.screenHeight, null);
        morePopup.setWidth(leftColumnWidth);
        morePopup.setHeight(AppConfig.screenHeight);
        layoutView(this.soundPanelLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.detectionLayout, this.leftColumnWidth, AppConfig.screenHeight, AppConfig.screenWidth
                - this.leftColumnWidth, 0);
        detectionLayout.getBackground().setAlpha(230);
        buildSegmentPanel();
        hideControls();
        if (extraLayout != null){
            layoutPanels(true);
        }
        titleBar.setLayoutParams(new AbsoluteLayout.LayoutParams(leftColumnWidth, AppConfig.screenHeight, 0, 0));
        titleBar.setPortrait(false);
        talkPopup.setWidth(leftColumnWidth);
        talkPopup.setHeight(AppConfig.screenHeight);
        if (optionsView != null){
            optionsView.setLayoutParams(new AbsoluteLayout.LayoutParams(leftColumnWidth, AppConfig.screenHeight,
                    AppConfig.screenWidth - leftColumnWidth, 0));
            optionsView.relayout();
            // The options view's visible state is applied again so that it follows the new
            // geometry.
            if (optionsView.getVisibility()== View.VISIBLE){
                updateFishEyeState(optionsView.getVisibility() == View.VISIBLE);

            }
        }

    }

    /**
     * Lays out the screen for portrait. The title bar is at the top, and the content panels sit
     * below it at y = topBarHeight + 2 * itemSpacing with height contentHeight.
     */
    public void layoutPortrait() {
        this.cancelAutoHide();
        if (screenModeLayout != null) {
            screenModeLayout.setVisibility(View.INVISIBLE);
        }
        this.runPendingTask();
        // The title background that landscape removed is restored here.
        titleLayout.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        this.titleLayout.setVisibility(View.VISIBLE);
        if (this.ptzLayout != null
                && this.ptzLayout.getVisibility() != View.INVISIBLE) {
            if (this.configView != null) {
                this.configView.getVisibility();
            }
        }
        this.titleText.setVisibility(View.VISIBLE);
        this.deviceManagerImage.setVisibility(View.VISIBLE);
        this.userButton.setBackgroundResource(R.drawable.user);
        userButton.setOnTouchListener(this.userTouchListener);
        layoutView(statusLayout, AppConfig.screenWidth, this.contentHeight, 0,
                topBarHeight + itemSpacing * 2);
        this.statusLayout.setVisibility(View.VISIBLE);
        layoutView(alarmListener, AppConfig.screenWidth, contentHeight, 0, 0);
        this.alarmListener.setLandscape(false, false);
        if (this.lensControlBar != null
                || lensButtonLayout != null) {
            this.setControlsVisible(false);
            layoutView(screenModeButtonLayout, -1, -1, AppConfig.screenWidth
                    - (buttonGap * 2 + scaledButtonSize) * 7, topBarHeight);
        }
        if (bottomButtonLayout != null) {
            int slotTop = (panelSlotSize - iconHeight) / 2;
            int slotWidth = AppConfig.screenWidth * 100 / 640;
            this.bottomButtonLayout.setVisibility(View.INVISIBLE);
            layoutView(
                    this.bottomButtonLayout,
                    AppConfig.screenWidth,
                    AppConfig.screenHeight,
                    0, 0);
            this.bottomControlPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    AppConfig.screenWidth, contentHeight, 0, topBarHeight
                    + itemSpacing * 2));
            this.bottomControlPanel.setExpanded(false);
        }
        if (this.firstNavView != null) {
            // In portrait the first navigation view is taken off the root layout.
            rootLayout.removeView(this.firstNavView);
        }
        final int spacingHeight = this.itemSpacing * 2;
        if (this.configView != null){
            layoutView(this.configView,
                    AppConfig.screenWidth, this.contentHeight + spacingHeight, 0, this.topBarHeight);
            layoutView(this.packetRouter, AppConfig.screenWidth, this.contentHeight + spacingHeight, 0, 0);
            this.packetRouter.applyOrientation(false);
        }
        if (ptzLayout != null) {
            layoutView(this.ptzLayout, AppConfig.screenWidth, this.contentHeight
                    + spacingHeight, 0, topBarHeight);
            layoutView(ptzPanel,
                    AppConfig.screenWidth, spacingHeight + this.contentHeight, 0, 0);
            this.ptzPanel.setLandscape(false);
            // Works out to 4 * buttonGap + 2 * scaledButtonSize. For example, gap 10 and size 60 give x
            // = 160.
            layoutView(lensControlBar, -1, -1, (buttonGap * 2 + scaledButtonSize) * 5 - buttonGap * 6
                    - scaledButtonSize * 3, 0);
            if ((ptzLayout != null
                    && ptzLayout.getVisibility() == View.VISIBLE)
                    || (configView != null
                    && configView.getVisibility() == View.VISIBLE)){
                // Tool buttons are refreshed only in view mode 1 with a selected channel, and only
                // when the channel's device is found.
                if (playerManager.getWindowCount() == 1) {
                    PlayerWindow channel = playerManager.getSelectedChannel();
                    if (channel != null){
                        // The first button is off when the video mode is 4096 or the channel is
                        // decoding. Without a server client, recording and decoding both count as
                        // false.
                        boolean flag2 = channel.getVideoMode() != 4096;
                        boolean decoding;
                        boolean recording;
                        ServerClient serverClient = channel.getServerClient();
                        if (serverClient != null){
                            recording = serverClient.isRecording(channel.getPlayerIndex());
                            decoding = serverClient.isDecoding(channel.getPlayerIndex());
                            flag2 = !decoding && flag2;
                        } else {
                            recording = false;
                            decoding = false;
                        }
                        DeviceInfo device = AppConfig.deviceManager.findDevice(channel.getServerAddress(), true);
                        if (device != null){
                            boolean canPause;
                            boolean canDelete;
                            // Device type 10 allows pause but not delete. Type 7 always allows
                            // delete and allows pause only when capabilityCount > 0. Any other
                            // type falls back to featureEnabled for delete, and pause stays off.
                            if (device.deviceType == 10) {
                                canDelete = false;
                                canPause = true;
                            } else if (device.deviceType == 7) {
                                canPause = device.capabilityCount > 0;
                                canDelete = true;
                            } else {
                                canDelete = false;
                                canPause = false;
                            }
                            boolean canDelete2;
                            if (canDelete){
                                canDelete2 = canDelete;
                            } else {
                                canDelete2 = device.featureEnabled;
                            }
                            showBottomButtons(flag2, true, recording, canPause, canDelete2, decoding, true, false);
                            if (configView != null && configView.getVisibility() == View.VISIBLE){
                                lensButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.lensadjust_themecolor);
                            }
                        }
                        // Video modes not listed here leave the hardware button's current
                        // background unchanged.
                        int videoMode = channel.getVideoMode();
                        if (videoMode == 4098) {
                            this.hardwareButton.setBackgroundResource(R.drawable.hardware_white_with_shadow);

                        } else if (videoMode == 4099) {
                            this.hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);

                        } else if (videoMode == 4097) {
                            this.hardwareButton.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);

                        }
                    }
                }
            }
        }
        layoutView(recordListView, AppConfig.screenWidth, this.contentHeight, 0, 0);
        channelListRoot.getBackground().setAlpha(255);
        this.recordListView.setCacheColorHint(-1);
        recordListView.setBackgroundColor(-1);
        this.channelAdapter.setLandscape(false, this.contentHeight);
        this.channelAdapter.setLandscape(false);
        layoutView(this.channelListRoot, AppConfig.screenWidth, this.contentHeight, 0, this.topBarHeight
                + this.itemSpacing * 2);
        layoutView(setMenuLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        this.controlPanel.getBackground().setAlpha(255);
        controlPanel.setItems(AppConfig.screenWidth, contentHeight, null);
        morePopup.setWidth(AppConfig.screenWidth);
        morePopup.setHeight(contentHeight);
        layoutView(this.soundPanelLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.detectionLayout, AppConfig.screenWidth, this.contentHeight, 0, this.topBarHeight
                + this.itemSpacing * 2);
        detectionLayout.getBackground().setAlpha(255);
        buildSegmentPanel();
        int buttonWidth = (int)(AppConfig.screenWidth -this.gridPadding*4)/5;
        int buttonHeight = (int)(contentHeight-gridPadding*2)/3;
        if (extraLayout != null){
            layoutPanels(false);
        }
        AbsoluteLayout.LayoutParams l0 =
                (AbsoluteLayout.LayoutParams)playerManager.getLayoutParams();
        l0.width = AppConfig.screenWidth;
        l0.height = this.itemSpacing*2;
        l0.y = this.topBarHeight;
        this.playerManager.setFullScreen(false);
        titleBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth
                ,contentHeight,0, 0));
        titleBar.setPortrait(true);
        talkPopup.setWidth(AppConfig.screenWidth);
        talkPopup.setHeight(contentHeight);
        if (optionsView == null) initFishEyePanel();
        optionsView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,contentHeight,0,
                this.topBarHeight+this.itemSpacing*2));
        optionsView.relayout();
    }

    /**
     * Closes the floating menu, if there is one, before the portrait layout is built.
     */
    private void runPendingTask(){
        if (floatMenu != null){
            floatMenu.dismiss();
        }
    }

    /**
     * Rebuilds the whole layout for landscape (flag true) or portrait. Open popups, drop views and
     * side panels are closed first, because their sizes and positions are about to change.
     */
    public void switchOrientation(boolean flag) {
        BurialPointUtil.getInstance().sendEventGotoLivePage(getConfigurationState());
        this.fullScreen = flag;
        if (flag) {
            // Scaled against a 1136 reference length, using the screen's long side in each
            // orientation. For example, screenWidth 2272 gives twice titleHeightLandscape.
            this.topBarHeight = Dimens.titleHeightLandscape * AppConfig.screenWidth / 1136;
        } else {
            topBarHeight = Dimens.titleHeightPortrait * AppConfig.screenHeight / 1136;
        }
        if (this.setMenuLayout != null
                && this.setMenuLayout.getVisibility() == View.VISIBLE){
            this.toggleMenuPanel(0);
        }
        if (this.morePopup!=null&&this.morePopup.isShowing()){  //镜头列表弹出窗口
            if (controlPanel != null) {
                controlPanel.setEditing(false);
                // The lens list is emptied and taken out of edit mode before it is dismissed, so a
                // later show starts clean.
                controlPanel.setItems(new ArrayList<AlarmOutItem>());
            }
            this.morePopup.dismiss();
        }
        if (menuPopup!=null&&menuPopup.isShowing()){
            menuPopup.dismiss();
        }
        if (talkPopup!=null&&talkPopup.isShowing()){
            talkPopup.dismiss();
        }
        if (morePopupLayout != null && morePopupLayout.getVisibility() == View.VISIBLE){
            this.toggleMorePanel();
        }
        if (this.soundPanelLayout != null && this.soundPanelLayout.getVisibility() == View.VISIBLE) {
            soundPanelLayout.setVisibility(View.INVISIBLE);
            soundPanelIcon.setChecked(false);
        }
        if (extraLayout != null && extraLayout.getVisibility() == View.VISIBLE){
            extraLayout.setVisibility(View.INVISIBLE);
        }
        if (this.scaleDetector != null) {
            scaleDetector.hideList();
        }
        if (this.gestureDetector != null) {
            gestureDetector.hideList();
        }
        if (this.playerManager != null) {
            this.playerManager.resetLayout();
        }
        if (this.alarmListener != null) {
            alarmListener.hidePopups();
        }
        layoutView(this.rootLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        // Assigning the same params again makes the view request a new layout pass.
        rootLayout.setLayoutParams(rootLayout.getLayoutParams());
        // These shared views are sized from topBarHeight, so they must come after it is set and
        // before the orientation-specific layout, which builds on them.
        layoutView(titleLayout, AppConfig.screenWidth, this.topBarHeight, 0, 0);
        layoutView(contentView, AppConfig.screenWidth, this.topBarHeight, 0, 0);
        layoutView(qualityLayout, this.qualityButtonWidth+this.buttonGap*2, this.topBarHeight, AppConfig.screenWidth
                -this.qualityButtonWidth-this.buttonGap*2,0);
        layoutView(this.channelListLayout, -1, -1, AppConfig.screenWidth - this.channelListWidth, this.topBarHeight);
        layoutView(this.morePopupLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.channelCountLayout, -1, -1, AppConfig.screenWidth - this.channelCountWidth, this.topBarHeight);
        if (flag) {
            this.layoutLandscape();
        } else {
            this.layoutPortrait();
        }
        this.updateCaptureRecordView();
        if (this.playerManager.needsSync()){
            this.syncPlayerSelection();
        }
        if (flag){
            this.backIcon.setVisibility(View.INVISIBLE);

        }else{
            // When mainActivity is null, playback mode 0 is applied.
            int videoMode = 0;
            if (mainActivity != null) {
                videoMode = mainActivity.getPlaybackMode();
            }
            this.applyPlaybackMode(videoMode);
        }
    }

    @Override
    public void onCommandFinished(String command, String parameter) {
        if (command != null && !command.equals("")) {
            hasCommandResult = true;
        }
        pendingCommandCount--;
        if (pendingCommandCount == 0 && hasCommandResult) {
            onAllCommandsDone();
            hasCommandResult = false;
        }
    }

    @Override
    public void onChannelBuffer(ServerClient channel, byte[] data, int offset, int length) {
        // Audio buffers are dropped when no handler is attached.
        if (audioDataHandler != null) {
            audioDataHandler.handleBuffer(channel, data, offset, length);
        }
    }

    @Override
    public void onFileData(String channel, int param, String client, byte[] data, int position) {
        if (param == 4141) {
            // The reply is decoded as UTF-8 and filtered to items whose onlineStatus is true
            // before the UI is notified.
            try {
                String xml = new String(data, "UTF-8");
                alarmItems = AlarmOutItem.parseItems(xml);
                // Walks backwards so that removing an entry does not shift the indices still to be
                // visited.
                for (int i = alarmItems.size() - 1; i >= 0; i--) {
                    AlarmOutItem item = alarmItems.get(i);
                    if (!item.onlineStatus) {
                        alarmItems.remove(i);
                    }
                }
                StringBuilder builder = new StringBuilder();
                builder.append("<condition>").append("</condition>").toString();
                Message message = uiHandler.obtainMessage();
                message.what = 65552;
                message.arg1 = 1;
                uiHandler.sendMessage(message);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        else if (param == 8214)
            {
                try {
                    String xml = new String(data, "UTF-8");
                    ParseResult result = ParseResult.parse(xml);
                    Message msg = uiHandler.obtainMessage();
                    msg.obj = result.map;
                    msg.what = 65569;
                    uiHandler.sendMessage(msg);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        else if (param == 8213)
            {
                // This reply posts an empty message; the payload bytes are not read.
                Message message = uiHandler.obtainMessage();
                message.what = 65570;
                uiHandler.sendMessage(message);
            }
        else if (param == 16778245 || param == 262146) {
            handleBatch(param, data, position);
        }
        else if (param == 1796 && position >= 16) {
            // A channel's colour: ChannelConfig2{live colour, 0-based channel, mode, saved colour}.
            onChannelColorChanged(channel, ArrayUtils.readInt(data, 4) + 1, ArrayUtils.readInt(data, 0), ArrayUtils.readInt(data, 12), true);
        }
    }

    @Override
    public void onChannelData(ServerClient channel, int param, byte[] data, int position) {
        if (param != 16778245 && param != 262146) {
            // 直播、回放监控画质参数
            if (param == 4160 || param == 4152) {
                // Parameter data is forwarded only while configView is on screen and the
                // reply's deviceId matches currentChannel. Otherwise it is dropped.
                if (configView != null && configView.getVisibility() == View.VISIBLE && channel != null && this.currentChannel != null && channel.deviceId.equals(this.currentChannel.deviceId)) {
                    Logger.debug("ipccamera ~~~queryvideoparam:" + channel.deviceId);
                    this.packetRouter.handleResponse(param, data, position);
                }
            }
        } else {
            parseMultiPacket(channel, param, data, position);
        }
    }

    /**
     * Splits one packet into alarm records. The layout read here is a MessageHeader at offset 0,
     * then head.count fixed-size AlarmRecord entries, then the record payloads back to back in
     * record order. Only the first position bytes of data count, so position must be between 1 and
     * data.length.
     */
    public void parseMultiPacket(ServerClient channel, int param, byte[] data, int position) {
        if (data != null && position > 0 && position <= data.length) {
            int posStart = 0;
            int destPos = posStart + MessageHeader.size();
            if (destPos > position) {
                return;
            }
            MessageHeader head = MessageParser.parseHeader(data, posStart);
            if (head.count <= 0) {
                return;
            }
            // 记录头之后是各条记录的数据
            long recordsEnd = destPos + (long) head.count * AlarmRecord.size();
            if (recordsEnd > position) {
                return;
            }
            // The buffer is sized to the payload area only, which is everything from the end of
            // the record table up to position.
            int length = (int) (position - recordsEnd);
            byte[] buffer = new byte[length];
            ArrayUtils.copyFrom(data, buffer, (int) recordsEnd);
            int remaining = length;
            for (int i = 0; i < head.count; i++) {
                AlarmRecord rec = MessageParser.parseRecord(data, destPos);
                // A negative length, or one longer than the payload bytes still left, ends the
                // loop. Records already handed to handleAlarm stay handled, and the later ones are
                // dropped.
                if (rec.dataLength < 0 || rec.dataLength > remaining) {
                    break;
                }
                handleServerPacket(channel, rec.command, buffer, rec.dataLength, rec.count);
                // Shifts the buffer by the payload just consumed so that each record reads its
                // payload from index 0. This only works if payloads appear in the same order as
                // their records.
                ArrayUtils.copyFrom(buffer, buffer, rec.dataLength);
                remaining -= rec.dataLength;
                destPos += AlarmRecord.size();
            }
        }
    }


    private int leftColumnWidth2;
    private BaseActivityView colorPanelView;
    ListAnimator videoParam;
    private int currentCounter;
    private AbsoluteLayout configMaskLayout;
    private AbsoluteLayout configPanelLayout;
    private AbsoluteLayout configContainerLayout;
    private ChannelControlView controlView;
    private DropView dropFrameRate;
    private DropView dropBitrate;
    private ListAnimator currentConfig;
    private void handleServerPacket(ServerClient client, short cmd, byte[] data, int length, int count)
    {
        if (currentChannel == null || client == null)
            return;

        switch (cmd)
        {
        case 3918:
            // 只处理当前设备的应答
            if (colorPanelView != null && colorPanelView.getVisibility() == View.VISIBLE && client != null
                    && currentChannel != null && client.deviceId.equals(currentChannel.deviceId))
            {
                packetRouter.handleResponse(cmd, data, length);
            }
            break;
        case 1537:
            // The list is cleared first, so null or short data still posts an update with an empty
            // list.
            alarmItems.clear();
            // 每条记录固定 36 字节
            int recordCount = (data == null) ? 0 : Math.min(count, Math.min(length, data.length) / 36);
            for (int i = 0; i < recordCount; ++i)
            {
                AlarmOutItem item = new AlarmOutItem();
                byte[] itemBytes = new byte[36];
                System.arraycopy(data, 36 * i, itemBytes, 0, 36);
                // trim() also strips NUL padding, because it removes every char up to and
                // including the space character.
                item.id = (new String(itemBytes)).trim();
                alarmItems.add(item);
            }

            Message msg = uiHandler.obtainMessage();
            msg.what = 65552;
            msg.arg1 = 0;
            uiHandler.sendMessage(msg);
            break;
        default:
            this.routeToPanel(cmd, data, length, count);
            break;
        }
    }

    public void handleBatch(int type, byte[] data, int dataLength)
    {
        // dataLength must lie within the array and cover at least a header before parseHeader
        // reads it.
        if (data == null || dataLength <= 0 || dataLength > data.length || dataLength < MessageHeader.size())
        {
            return;
        }

        int offset = 0;
        MessageHeader header = MessageParser.parseHeader(data, 0);
        if (header.count <= 0)
        {
            return;
        }

        offset += MessageHeader.size();
        // Each descriptor is AlarmRecord.size() bytes, so the count must fit in what follows the
        // header. For example, a 100-byte buffer with an 8-byte header and 12-byte descriptors
        // allows at most 7 records (92 / 12).
        if (header.count > (dataLength - offset) / AlarmRecord.size())
        {
            return;
        }
        // 记录头之后是各条记录的数据体
        byte[] payload = new byte[dataLength - offset - (header.count * AlarmRecord.size())];

        ArrayUtils.copyFrom(data, payload, offset + header.count * AlarmRecord.size());

        int remaining = payload.length;
        for (int i = 0; i < header.count; ++i)
        {
            AlarmRecord record = MessageParser.parseRecord(data, offset);
            // A negative length, or one longer than the unread bytes, stops the loop. Records
            // already routed stay handled.
            if (record.dataLength < 0 || record.dataLength > remaining)
            {
                break;
            }

            this.routeToPanel(record.command, payload, record.dataLength, record.count);

            // Shifts the unread bodies to the front, so the next record's body always starts at
            // payload index 0. This works only if bodies are consumed in descriptor order.
            ArrayUtils.copyFrom(payload, payload, record.dataLength);
            remaining -= record.dataLength;

            offset += AlarmRecord.size();
        }
    }

    private void routeToPanel(short cmd, byte[] data, int length, int count)
    {
        DeviceInfo channel = this.currentChannel;
        // With no current channel, every packet is dropped, including display packets.
        if (channel == null)
        {
            return;
        }

        if (cmd == 2064)
        {
            if (ptzPanel != null)
            {
                ptzPanel.handlePacket(cmd, data, length, count);
            }
        }
        else if (cmd == 2128)
        {
            if (ptzPanel != null)
            {
                ptzPanel.handlePacket(cmd, data, length, count);
            }
        }
        else if (cmd >= -2048 && cmd < (short) (channel.channelCount + 63488))
        {
            if (ptzPanel != null)
            {
                ptzPanel.handlePacket(cmd, data, length, count);
            }
        }
        else if (cmd >= -1984 && cmd < (short) (this.currentChannel.channelCount + 63552))
        {
            if (ptzPanel != null)
            {
                ptzPanel.handlePacket(cmd, data, length, count);
            }
        }
        else if (cmd == 3918)
        {
            if (this.colorPanelView != null && this.colorPanelView.getVisibility() == View.VISIBLE)
            {
                packetRouter.handleResponse(cmd, data, length);
            }
        }
        else
        {
            if (this.controlView != null && this.controlView.getVisibility() == View.VISIBLE)
            {
                this.controlView.handlePacket(cmd, data, length, count);
            }
        }
    }

    @Override
    public void onPlayerChanged(PlayerWindow playerCh)
    {
        if (playerCh == null)
            return;

        // The counter is posted before any view work, so the handler is notified even when no
        // controller or manager exists.
        Message msg = uiHandler.obtainMessage();
        msg.obj = currentCounter;
        msg.what = 36876;
        uiHandler.sendMessage(msg);

        if (alarmListener != null && playerManager != null)
        {
            notifyAlarmListener();

            int curdisplay = this.playerManager.getWindowCount();
            // In display mode 1 the icons re-apply their own state to refresh their look. In any
            // other mode their state is cleared.
            if (curdisplay == 1 && currentChannel != null)
            {
                if (audioToggle != null)
                    audioToggle.setChecked(audioToggle.isChecked());
                if (landEyeIcon != null)
                    landEyeIcon.setChecked(landEyeIcon.isChecked());
                if (landColorIcon != null)
                    landColorIcon.setChecked(landColorIcon.isChecked());
                if (landPtzIcon != null)
                    landPtzIcon.setChecked(landPtzIcon.isChecked());
                if (hardwareIcon != null)
                    hardwareIcon.setChecked(hardwareIcon.isChecked());
            }
            else
            {
                if (landEyeIcon != null)
                    landEyeIcon.clearState();
                if (landColorIcon != null)
                    landColorIcon.clearState();
                if (landPtzIcon != null)
                    landPtzIcon.clearState();
                if (hardwareIcon != null)
                    hardwareIcon.clearState();
            }
        }

        if (itemsLayout != null && itemsLayout.getVisibility() == View.VISIBLE)
        {
            refreshPlayerState(playerCh);
        }

        String sDevName = playerCh.getServerAddress();

        this.updateServerAddress(sDevName, true);
        this.stopAllStreams();
    }

    private String formatResolution(String resolution, DeviceInfo info)
    {
        // Expects "WIDTHxHEIGHT" with an upper-case X. Any other form returns "". A non-numeric
        // side throws NumberFormatException.
        resolution = resolution.trim();
        int position = resolution.indexOf("X");
        if (position == -1)
        {
            return "";
        }
        int width = Integer.parseInt(resolution.substring(0, position));
        position++;
        int height = Integer.parseInt(resolution.substring(position));
        // Side effect: the parsed size is stored in info even though only a label is returned.
        info.width = width;
        info.height = height;
        // Labels by height and then width. For example, 704X576 is D1, 960X576 is WD1, 1280X720 is
        // 720P, 720X720 is plain SD, and any height of 1080 or more is 1080P.
        return height < 352
                ? getResources().getString(R.string.LiveView_Low_Clearance) + "-CIF(" + resolution + ")"
                : height < 720
                ? width >= 960
                ? getResources().getString(R.string.LiveView_SD) + "-WD1(" + resolution + ")"
                : getResources().getString(R.string.LiveView_SD) + "-D1(" + resolution + ")"
                : height < 1080
                ? width == height
                ? getResources().getString(R.string.LiveView_SD) + "(" + resolution + ")"
                : getResources().getString(R.string.LiveView_HD) + "-720P(" + resolution + ")"
                : getResources().getString(R.string.LiveView_Ultra_Clear) + "-1080P(" + resolution + ")";
    }

    public void layoutPanels(boolean display)
    {
        if (display)
        {
            // Sizes scale from reference screens of 640 and 1136 pixels. For example, a 1920x1080
            // landscape screen gives side_space 33 and rowCount 165.
            int side_space = AppConfig.screenHeight * 20 / 640;
            int panelWidth = this.leftColumnWidth2;
            int panelHeigh = AppConfig.screenHeight;
            int rowCount = AppConfig.screenWidth * 98 / 1136;
            int contentWidth = panelWidth - side_space * 3;
            // Landscape splits the label and value columns 2/5 and 3/5. Portrait uses 1/3 and 2/3.
            int second = contentWidth * 2 / 5;
            int third = contentWidth * 3 / 5;
            int dynamic_space = AppConfig.screenHeight * 15 / 640;
            int innerHeight = rowCount - dynamic_space * 2;
            int Margin3 = AppConfig.screenWidth * 98 / 1136;
            // Ensures the views exist and hold the current values before they are positioned.
            // configPanelLayout and its children must exist by the next lines.
            buildConfigViews();

            layoutView(configMaskLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            // In landscape the panel is a full-height column of width leftColumnWidth2 on the
            // right edge.
            layoutView(configContainerLayout, leftColumnWidth2, AppConfig.screenHeight, AppConfig.screenWidth - leftColumnWidth2, 0);
            layoutView(configPanelLayout, leftColumnWidth2, AppConfig.screenHeight, 0, 0);
            // Landscape panels are slightly translucent (alpha 230). Portrait panels are opaque
            // (255).
            configPanelLayout.getBackground().setAlpha(230);

            // 1. 分辨率
            layoutView(resolutionValueLabel, second, rowCount, side_space, 0);
            int valueX = panelWidth - third - side_space;
            setViewLayout(sharpnessLabel, third, rowCount, valueX, 0);

            //2. 帧率
            int posV = rowCount + 1;
            setViewLayout(hueLabel, second, rowCount, side_space, posV);
            setViewLayout(dropFrameRate, third, innerHeight, valueX, rowCount + dynamic_space + 1);
            dropFrameRate.setDropWidth(third);
            dropFrameRate.setDirection(3);

            //3. 码率
            int posV2 = posV * 2;
            setViewLayout(gainLabel, second, rowCount, side_space, posV2);
            setViewLayout(dropBitrate, third, innerHeight, valueX, posV2 + dynamic_space);
            dropBitrate.setDropWidth(third);
            dropBitrate.setDirection(3);

            // 4.Apply区域
            int applyY = panelHeigh - Margin3;
            setViewLayout(applyButton, panelWidth, Margin3, 0, applyY);
            setViewLayout(applyHighlight, panelWidth, Margin3, 0, applyY);
            applyHighlight.getBackground().setAlpha(230);

            //5. 分割线
            final int childrenCount = configPanelLayout.getChildCount();
            // Picks the four dividers by counting back from the end. Any child added to
            // configPanelLayout after them shifts these indices.
            View currentView = configPanelLayout.getChildAt(childrenCount - 4);
            int lineWidth = panelWidth - side_space * 2;
            setViewLayout(currentView, lineWidth, 1, side_space, rowCount);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 3), lineWidth, 1, side_space, rowCount * 2 + 1);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 2), lineWidth, 1, side_space, rowCount * 3 + 2);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 1), panelWidth, 1, 0, applyY - 1);
        }
        else
        {
            int panelWidth = AppConfig.screenWidth;
            int panelHeigh = this.contentHeight;
            int rowCount = this.bottomBarHeight;
            int side_space = AppConfig.screenWidth * 20 / 640;
            // The vertical gap is a fifth of what remains after four rows. It also pads the
            // container above the panel.
            int gap = (panelHeigh - rowCount * 4) / 5;
            int topHeight = this.menuHeight;
            int contentWidth = panelWidth - side_space * 3;
            int second = contentWidth / 3;
            int third = contentWidth * 2 / 3;
            int dynamic_space = AppConfig.screenHeight * 10 / 1136;
            int innerHeight = rowCount - dynamic_space * 2;
            int dropListWidth = third * 4 / 5;
            int smallSpace = AppConfig.screenWidth * 5 / 640;
            int dynamic_Height = AppConfig.screenHeight * 98 / 1136;
            buildConfigViews();

            layoutView(configMaskLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            int containerHeight = panelHeigh + topHeight + gap;
            // The container sits bottomMargin2 above the screen bottom.
            layoutView(configContainerLayout, panelWidth, containerHeight, 0, AppConfig.screenHeight - bottomMargin2 - containerHeight);
            setViewLayout(configPanelLayout, panelWidth, panelHeigh, 0, topHeight + gap);
            configPanelLayout.getBackground().setAlpha(0XFF);

            //1.  分辨率
            layoutView(this.resolutionValueLabel, second, rowCount, side_space, 0);
            int valueX = panelWidth - third - side_space;
            setViewLayout(this.sharpnessLabel, third, rowCount, valueX, 0);

            //2. 帧率
            int posV = rowCount + 1;
            setViewLayout(this.hueLabel, second, rowCount, side_space, posV);
            setViewLayout(dropFrameRate, third, innerHeight, valueX, posV + dynamic_space);
            dropFrameRate.setDropWidth(third);
            dropFrameRate.setDirection(1);

            //3. 码率
            int posV2 = posV * 2;
            setViewLayout(this.gainLabel, second, rowCount, side_space, posV2);
            setViewLayout(dropBitrate, third, innerHeight, valueX, posV2 + dynamic_space);
            dropBitrate.setDropWidth(third);
            dropBitrate.setDirection(1);

            //4.Apply 区域
            int applyY = panelHeigh - dynamic_Height;
            setViewLayout(this.applyButton, panelWidth, dynamic_Height, 0, applyY);
            setViewLayout(this.applyHighlight, panelWidth, dynamic_Height, 0, applyY);
            this.applyHighlight.getBackground().setAlpha(0XFF);

            //5. 分割线
            final int childrenCount = configPanelLayout.getChildCount();
            View currentView = configPanelLayout.getChildAt(childrenCount - 4);
            int lineWidth = panelWidth - side_space * 2;
            setViewLayout(currentView, lineWidth, 1, side_space, rowCount);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 3), lineWidth, 1, side_space, rowCount * 2 + 1);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 2), lineWidth, 1, side_space, rowCount * 3 + 2);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 1), panelWidth, 1, 0, applyY - 1);
        }
    }

    public void buildConfigViews()
    {
        if (playerManager == null)
            return;
        PlayerWindow localChannel1 = playerManager.getSelectedChannel();
        if (localChannel1 == null)
            return;
        ListAnimator video = localChannel1.getVideoParam();
        if (video == null)
            return;

        this.currentConfig = video;

        int encodeType = localChannel1.getEncodeType();

        //Rate
        ArrayList<SpinnerItem> framelist = new ArrayList<SpinnerItem>();
        // Offers 1..frameRate. A frameRate of 0 leaves the list empty.
        for (int temp = 0; temp < video.frameRate; ++temp)
        {
            SpinnerItem StrMap = new SpinnerItem();
            StrMap.text = String.valueOf(temp + 1);
            StrMap.value = temp + 1;
            framelist.add(StrMap);
        }

        //2. 分辨率
        String strResolution = new String(trimNullBytes(video.resolution));
        strResolution = strResolution.trim();
        strResolution = strResolution.toUpperCase();
        int position = strResolution.indexOf("X");
        if (position != -1)
        {
            Integer.parseInt(strResolution.substring(position + 1));
        }

        //Bitrate
        ArrayList<SpinnerItem> bitratelist = new ArrayList<SpinnerItem>();
        boolean zeroFound = false;
        boolean rateAfterZero = false;
        for (int i : video.bitrates)
        {
            if (zeroFound && i > 0)
                rateAfterZero = true;
            if (i == 0)
                zeroFound = true;
        }

        int FrmrateStart;
        if (encodeType == 1 && rateAfterZero)
            FrmrateStart = 6;
        else
            FrmrateStart = 0;

        // The list ends at the first zero from the start index. For example,
        // {512,1024,0,0,0,0,256,768,0} gives 256 and 768 when encodeType is 1, and 512 and 1024
        // otherwise.
        for (int temp = FrmrateStart; temp < video.bitrates.length; ++temp)
        {
            int rate = video.bitrates[temp];
            if (rate == 0)
                break;
            SpinnerItem StrMap = new SpinnerItem();
            StrMap.text = String.valueOf(rate) + "Kbps";
            StrMap.value = rate;
            bitratelist.add(StrMap);
        }

        // Views are built once. Later calls only refresh the shown values and selections.
        if (this.configMaskLayout != null)  // 改变当前的值
        {
            sharpnessLabel.setText(strResolution);
            dropFrameRate.setValues(framelist);
            dropFrameRate.setSelectedValue(video.currentFrameRate);
            dropBitrate.setValues(bitratelist);
            dropBitrate.setSelectedValue(video.currentBitrate);
            return;
        }

        int panelWidth = AppConfig.screenWidth;
        int panelHeigh = this.contentHeight;
        int rowCount = this.bottomBarHeight;
        int side_space = AppConfig.screenWidth * 20 / 640;
        int gap = (panelHeigh - rowCount * 4) / 5;
        int topHeight = this.menuHeight;
        int contentWidth = panelWidth - side_space * 3;
        int second = contentWidth / 3;
        int third = contentWidth * 2 / 3;
        int dynamic_space = AppConfig.screenHeight * 10 / 1136;
        int dynamic_Height = AppConfig.screenHeight * 98 / 1136;

        // The mask is assigned before layoutPanels(true) runs at the end. The nested
        // buildConfigViews call therefore takes the refresh branch above instead of rebuilding.
        this.configMaskLayout = new AbsoluteLayout(this.getContext());
        int innerHeigth = rowCount - dynamic_space * 2;
        this.configMaskLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        this.configMaskLayout.setVisibility(View.INVISIBLE);
        this.rootLayout.addView(this.configMaskLayout);

        this.configMaskLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View pView)
            {
                // Rapid repeated taps are ignored so the panel does not toggle twice.
                if (!ClickGuard.isFastClick())
                {
                    toggleConfigPanel();
                }
            }
        });

        this.configContainerLayout = new BaseActivityView(this.getContext());
        int containerHeight = panelHeigh + topHeight + gap;
        this.configContainerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, containerHeight, 0, AppConfig.screenHeight - bottomMargin2 - containerHeight));
        this.configMaskLayout.addView(this.configContainerLayout);

        this.configPanelLayout = new AbsoluteLayout(this.getContext());
        this.configPanelLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeigh, 0, topHeight + gap));
        this.configPanelLayout.setBackgroundColor(Color.WHITE);
        this.configContainerLayout.addView(this.configPanelLayout);
        this.configPanelLayout.setOnTouchListener(blockTouchListener);

        //3. 分辨率Item
        this.resolutionValueLabel = addTextView(this.getContext(), this.configPanelLayout,
                this.getResources().getString(R.string.Configure_Record_MS_Resolution), Color.BLACK,
                AppConfig.textSize, 19,
                second, rowCount, side_space, 0, 1);

        int valueX = panelWidth - third - side_space;
        this.sharpnessLabel = addTextView(this.getContext(), this.configPanelLayout,
                strResolution, Color.BLACK, AppConfig.textSize, 21,
                third, rowCount, valueX, 0, 1);

        //4. 帧率Item
        int posV = rowCount + 0 + 1;
        this.hueLabel = addTextView(this.getContext(), this.configPanelLayout,
                this.getResources().getString(R.string.Configure_Record_MS_FPS), Color.BLACK,
                AppConfig.textSize, 19,
                second, rowCount, side_space, posV, 1);

        this.dropFrameRate = new DropView(this.getContext());
        this.dropFrameRate.setLayoutParams(new AbsoluteLayout.LayoutParams(third, innerHeigth, panelWidth - side_space - third, posV + dynamic_space));
        this.dropFrameRate.setup(third, 1, R.drawable.arrow_down, true, 2, this.getResources().getColor(R.color.common_border_stroke), false, true);
        this.dropFrameRate.create();
        this.dropFrameRate.setValues(framelist);
        this.dropFrameRate.setSelectedValue(video.currentFrameRate);
        this.configPanelLayout.addView(this.dropFrameRate);

        //5. 码率 Item
        posV += rowCount + 1;
        this.gainLabel = addTextView(this.getContext(), this.configPanelLayout,
                this.getResources().getString(R.string.Configure_NVMS_Record_Bitrate), Color.BLACK,
                AppConfig.textSize, 19,
                second, rowCount, side_space, posV, 1);

        this.dropBitrate = new DropView(this.getContext());
        this.dropBitrate.setLayoutParams(new AbsoluteLayout.LayoutParams(third, innerHeigth, valueX, posV + dynamic_space));
        this.dropBitrate.setup(third, 1, R.drawable.arrow_down, true, 2, this.getResources().getColor(R.color.common_border_stroke), false, true);
        this.dropBitrate.create();
        this.dropBitrate.setValues(bitratelist);
        this.dropBitrate.setSelectedValue(video.currentBitrate);
        this.configPanelLayout.addView(this.dropBitrate);

        //6. APPLY 提交设置
        int applyY = panelHeigh - dynamic_Height;
        // The highlight is added before the button, so the transparent button draws over it.
        this.applyHighlight = addTextView(this.getContext(), this.configPanelLayout, "", panelWidth, dynamic_Height, 0, applyY, 1);
        this.applyHighlight.setBackgroundColor(this.getResources().getColor(R.color.common_click_solid));
        this.applyHighlight.setVisibility(View.INVISIBLE);

        this.applyButton = addTextView(this.getContext(), this.configPanelLayout, this.getResources()
                .getString(R.string.LiveView_Apply), Color.BLACK, AppConfig.textSize,
                17,
                panelWidth, dynamic_Height, 0, applyY, 1);

        this.applyButton.setBackgroundColor(Color.TRANSPARENT);

        //7. 各项之间的分割线
        int lineWidth = panelWidth - side_space * 2;
        TextView texViews = addTextView(this.getContext(), this.configPanelLayout, "", lineWidth, 1, side_space, rowCount, 1);
        texViews.setBackgroundColor(this.getResources().getColor(R.color.common_line));

        texViews = addTextView(this.getContext(), this.configPanelLayout, "", lineWidth, 1, side_space, rowCount * 2 + 1, 1);
        texViews.setBackgroundColor(this.getResources().getColor(R.color.common_line));

        texViews = addTextView(this.getContext(), this.configPanelLayout, "", lineWidth, 1, side_space, rowCount * 3 + 2, 1);
        texViews.setBackgroundColor(this.getResources().getColor(R.color.common_line));

        texViews = addTextView(this.getContext(), this.configPanelLayout, "", panelWidth, 1, 0, (panelHeigh - 1 - dynamic_Height), 1);
        texViews.setBackgroundColor(this.getResources().getColor(R.color.common_line));

        this.applyButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View pView, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    LiveViewLayout.this.applyHighlight.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    LiveViewLayout.this.applyHighlight.setVisibility(View.INVISIBLE);
                    break;
                }
                // Returning false lets the click listener still fire after the highlight toggles.
                return false;
            }
        });

        this.applyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The panel closes before any checks, so it hides even when there is no player or
                // channel.
                toggleConfigPanel();

                if (playerManager == null)
                    return;

                playerManager.refresh();

                int dropFrameRate = LiveViewLayout.this.dropFrameRate.getSelectedValue();
                int dropBitrate = LiveViewLayout.this.dropBitrate.getSelectedValue();

                PlayerWindow localChannel = playerManager.getSelectedChannel();
                if (localChannel == null)
                    return;

                ServerClient localServerClient = localChannel.getServerClient();

                RequestHeader requestHeader = new RequestHeader();
                // The request channel is one less than the player index. The same value is passed
                // to sendCommand.
                int playChannel = requestHeader.channel = localChannel.getPlayerIndex() - 1;
                requestHeader.dataLength = ListAnimator.size();

                if (localServerClient != null)
                {
                    try
                    {
                        ListAnimator localAvServerParameter = new ListAnimator();
                        localAvServerParameter.streamIndex = LiveViewLayout.this.currentConfig.streamIndex;
                        System.arraycopy(LiveViewLayout.this.currentConfig.resolution, 0,
                                localAvServerParameter.resolution, 0,
                                localAvServerParameter.resolution.length);
                        System.arraycopy(LiveViewLayout.this.currentConfig.bitrates, 0,
                                localAvServerParameter.bitrates, 0,
                                localAvServerParameter.bitrates.length);

                        // Everything is copied from the current config except the first bitrate
                        // slot and frameRate, which take the chosen values.
                        localAvServerParameter.bitrates[0] = dropBitrate;
                        localAvServerParameter.frameRate = dropFrameRate;
                        localAvServerParameter.applyFlag = 1;

                        // A rateMode of 0 is sent as 1. Any other value passes through unchanged.
                        localAvServerParameter.rateMode = (LiveViewLayout.this.currentConfig.rateMode == 0) ? 1 : LiveViewLayout.this.currentConfig.rateMode;

                        localAvServerParameter.quality = LiveViewLayout.this.currentConfig.quality;

                        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(byteArray);
                        // The packet is the request header followed by the parameter block, each
                        // written at its fixed size.
                        dos.write(requestHeader.toBytes(), 0, RequestHeader.size());
                        dos.write(localAvServerParameter.toBytes(), 0, ListAnimator.size());

                        localServerClient.sendCommand((long) playChannel, byteArray.toByteArray());
                    }
                    catch (IOException localIOException)
                    {
                        localIOException.printStackTrace();
                    }
                }

                // The local config is updated even when there is no client or the write failed.
                LiveViewLayout.this.currentConfig.currentFrameRate = dropFrameRate;
                LiveViewLayout.this.currentConfig.currentBitrate = dropBitrate;
                localChannel.setVideoParam(LiveViewLayout.this.currentConfig, false);
            }
        });

        // Views are first built with portrait geometry and re-laid out for landscape.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            layoutPanels(true);
        }
    }

    public void toggleConfigPanel()
    {
        if (configMaskLayout == null)
            return;

        // When hiding, the mask becomes invisible only after the out-animation ends, so the slide
        // stays visible.
        if (this.configMaskLayout.getVisibility() == View.VISIBLE)
        {
            Animation localAnimationInfo = AnimationUtils.loadAnimation(this.getContext(), R.anim.down_out);
            localAnimationInfo.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation anim)
                {
                    configMaskLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation anim)
                {
                }

                @Override
                public void onAnimationStart(Animation anim)
                {
                }
            });
            this.configPanelLayout.startAnimation(localAnimationInfo);
        }
        else
        {
            Animation localAnimationInfo = AnimationUtils.loadAnimation(this.getContext(), R.anim.down_in);
            this.configPanelLayout.startAnimation(localAnimationInfo);
            // When showing, the mask is made visible and raised above its siblings so it catches
            // outside taps.
            this.configMaskLayout.setVisibility(View.VISIBLE);
            this.configMaskLayout.bringToFront();
        }
    }


    ListAnimator titleBarAnimator, focusPanel;




    private AbsoluteLayout absoluteLayoutFa;

    private int counterDC;
    private int counterEX;

    View.OnTouchListener viewTouchListener;
    View.OnClickListener clickListener;

    private BaseActivityView baseViewGC;
    private BaseActivityView baseViewGD;
    private BaseActivityView baseViewGE;
    private BaseActivityView baseViewGF;
    /**
     * Clears both alarm flags after the base reset. Alarms are then ignored until alarmEnabled is
     * set again.
     */
    @Override
    public void resetAlarmFlags() {
        super.resetAlarmFlags();
        alarmEnabled = false;
        alarmNotified = false;
    }

    @Override
    public void onLiveFileSelected(String filePath, String fileType) {
        // An empty path is ignored. A null path throws NullPointerException here.
        if (filePath.equals(""))
            return;

        // A path containing a directory segment that starts with a dot sends the record-view
        // event. Every other path sends the camera-view event.
        if (filePath.contains("/."))
            BurialPointUtil.getInstance().sendClickEventLiveRecordView();
        else
            BurialPointUtil.getInstance().sendClickEventLiveCameraView();


        FileManagerActivity.setOpenMode(mainActivity, 1);

        restartPreview();

        // 保存设备配置
        if (playerManager != null) {
            // The player count is read before the device list is built. Both are then saved
            // together to the device store.
            int playerCount = playerManager.getPlayerCount();
            ArrayList<DeviceInfo> playerList = getPlayersForServer("");
            AppConfig.deviceManager.saveDevices(playerList, playerCount);
        }
    }

    @Override
    public void onResumeCheck() {
        if (!mainActivity.isForeground) {
            return;
        }
    }

    void reportAlarmStatus(ServerClient serverClient, int channel, int alarmType) {
        if (serverClient == null)
            return;
        // Type-10 servers are left out of alarm reporting, while reconnectByAddress,
        // onChannelStatus and the alarm-out commands act only on type 10.
        if (serverClient.getDeviceType() == 10)
            return;
        // Bit for this channel in the 64-bit alarm masks, e.g. channel 2 gives 0b100. Java uses
        // only the low six bits of a long shift count, so channel 64 maps back to bit 0. Distinct
        // bits hold only for channels 0 to 63.
        long mask = 1L << channel;
        DeviceInfo deviceInfo = AppConfig.deviceManager.findInfo(serverClient);
        if (deviceInfo == null)
            return;
        // An alarm is recorded only when its type is switched on for the device and the channel's
        // bit is clear in the matching mask. For example, with channel 2 a video-loss alarm needs
        // getVideoLossMask() & 4 == 0.
        if ((alarmType == 1 && deviceInfo.videoLossAlarmOn && (serverClient.getVideoLossMask() & mask) == 0)
                || (alarmType == 2 && deviceInfo.motionAlarmOn && (serverClient.getMotionAlarmMask() & mask) == 0)
                || (alarmType == 3 && deviceInfo.sensorAlarmOn && (serverClient.getSensorAlarmMask() & mask) == 0)) {

            // This check comes after the mask test, so when alarms are disabled nothing is
            // recorded even for a matching alarm.
            if (!alarmEnabled)
                return;

            switch (alarmType) {
                case 1:
                    // The record name uses a 1-based channel number, so channel 0 is stored as
                    // "<deviceName> 1".
                    AppConfig.addAlarmRecord(deviceInfo.deviceName + " " + Integer.toString(channel + 1), "2");
                    getResources().getString(R.string.Configure_Alarm_UI_VideoLoss);
                    break;

                case 2:
                    AppConfig.addAlarmRecord(deviceInfo.deviceName + " " + Integer.toString(channel + 1), "4");
                    getResources().getString(R.string.Configure_Alarm_UI_Motion);
                    break;

                case 3:
                    AppConfig.addAlarmRecord(deviceInfo.deviceName + " " + Integer.toString(channel + 1), "3");
                    getResources().getString(R.string.Configure_Alarm_UI_Sensor);
                    break;
                default:
                    break;
            }

            // alarmNotified stays true until resetAlarmFlags clears it, so this block runs once
            // per reset.
            if (!alarmNotified) {
                alarmNotified = true;
                AppConfig.alarmSoundName.equals("deafult");
            }
        }
    }

    @Override
    public void onViewReset() {
        stopPtz();

    }

    @Override
    public void onGroupChanged() {
        loadFavoriteGroups();
    }

    @Override
    public void bringOverlayToFront() {
        if (absoluteLayoutFa != null) {
            absoluteLayoutFa.bringToFront();
        }
    }

    /**
     * 返回当前显示的视频窗口
     */
    @Override
    public DeviceInfo getCurrentChannel() {
        // Returns a new DeviceInfo holding only the current player's server address and index.
        // Changing it does not affect the player. Returns null when there is no manager or no
        // current player.
        if (playerManager == null) {
            return null;
        }
        PlayerWindow currentPlayer = playerManager.getSelectedChannel();
        if (currentPlayer == null) {
            return null;
        }
        DeviceInfo channel = new DeviceInfo();
        channel.serverAddress = currentPlayer.getServerAddress();
        channel.channelIndex = currentPlayer.getPlayerIndex();
        return channel;
    }

    @Override
    public void onAddChannelRequested(int channelIndex) {
        // With 100 or more saved devices, the add request is refused with a message and the
        // preview is not restarted.
        if (AppConfig.deviceManager.getDeviceList().size() >= 100) {
            showToast(getContext(), this.getResources().getString(R.string.ServerList_Device_Greater_than_20));
            return;
        }

        if (mainActivity != null) {
            restartPreview();
            mainActivity.showAddDevice();
        }
    }

    @Override
    public int getSelectChannelPosition() {
        return getSelectChannelIndex();
    }

    public void startLivePlayback(int channelIndex) {
        // The current channel is read before restartPreview runs.
        DeviceInfo channelInfo = getCurrentChannel();
        restartPreview();
        if (channelInfo != null) {
            if (mainActivity != null) {

                ArrayList<Integer> selectedItems = new ArrayList<Integer>();
                // The selection list holds channelIndex - 1, so channel index 3 opens playback
                // item 2.
                selectedItems.add(channelInfo.channelIndex - 1);
                Logger.debug("-----2----" + "mServerAddress = " + channelInfo.serverAddress + ",mChannelIndex = " + channelInfo.channelIndex);
                mainActivity.openPlayback(true, channelInfo.serverAddress, channelInfo.deviceName, selectedItems, 0, null);
            }
        }
    }

    @Override
    public void postRefresh() {
        // Posting lets this be called from any thread, while refreshPtzButton runs on the
        // handler's thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                refreshPtzButton();
            }
        });
    }

    /**
     * Stores "true" under Instant_Live, which showInstantLiveTutorial checks so the guide is shown
     * only once. commit() writes synchronously, so the flag is saved before onGuideFinished is
     * called.
     */
    private void markInstantLiveShown() {
        SharedPreferences sharedata = getContext().getSharedPreferences(this.getResources().getString(R.string.app_name) + AppConfig.prefsSuffix, 0);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putString("Instant_Live", "true");
        editor.commit();

        if (mainActivity != null) {
            mainActivity.onGuideFinished();
        }
    }

    /**
     * 直播界面的操作说明
     */
    public void showInstantLiveTutorial() {
        // The guide is skipped when disabled, when suppressed, or once Instant_Live has been
        // stored as "true".
        if (AppConfig.guideDisabled) {
            return;
        }

        if (AppConfig.isGuideSuppressed())
            return;
        SharedPreferences sharedata = getContext().getSharedPreferences(this.getResources().getString(R.string.app_name) + AppConfig.prefsSuffix, 0);

        String str = sharedata.getString("Instant_Live", "");
        if (str != null && str.equals("true")) {
            return;
        }

        if (mainActivity != null) {
            mainActivity.onGuideShown();
        }

        int screenTextSize1 = AppConfig.screenWidth / 2;
        // Scales rowHeight against a 1136-pixel reference height, e.g. rowHeight 88 on a
        // 2272-pixel screen gives 176.
        final int screenTextSize2 = Dimens.rowHeight * AppConfig.screenHeight / 1136;

        int screenButtonWidth = AppConfig.screenWidth * 2 / 5;

        // Full-screen host at 0,0 for the three guide pages GD, GE and GF. Hiding it removes the
        // whole guide.
        baseViewGC = createLayout(getContext(), rootLayout, AppConfig.screenWidth,
                AppConfig.screenHeight, 0, 0);
        baseViewGC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // swallows taps so the views beneath the guide are not touched
            }
        });

        // GD and GE start GONE and only GF starts visible. GD's button shows GE, GE's button shows
        // GF, and GF's button hides the host and stores the shown flag.
        baseViewGD = createLayout(getContext(), baseViewGC, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        baseViewGD.setBackgroundResource(R.drawable.instant_listener_live1);
        baseViewGD.setVisibility(View.GONE);

        baseViewGE = createLayout(getContext(), baseViewGC, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        baseViewGE.setBackgroundResource(R.drawable.instant_listener_live2);
        baseViewGE.setVisibility(View.GONE);

        baseViewGF = createLayout(getContext(), baseViewGC, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        baseViewGF.setBackgroundResource(R.drawable.instant_listener_live2);

        TextView textView = createTextView(getContext(), baseViewGD, this.getResources().getString(R.string.Help_Sence_PushCfg), (int) (AppConfig.screenWidth * 0.8), screenTextSize2, buttonGap, (int) (topBarHeight * 6.3), 1);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(AppConfig.buttonTextSize);

        TextView textView2 = createTextView(getContext(), baseViewGD, this.getResources().getString(R.string.Help_Sence_Msg), (int) (AppConfig.screenWidth * 0.8), screenTextSize2, buttonGap, (int) (topBarHeight * 9.2), 1);
        textView2.setTextColor(Color.WHITE);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextSize(AppConfig.buttonTextSize);


        // Centred horizontally: with a 1080-pixel width the button is 432 wide at x = 324. It sits
        // one bar height plus buttonGap above the bottom edge.
        Button btn = addButton(getContext(), baseViewGD, this.getResources().getString(R.string.Instant_Konw), screenButtonWidth,
                topBarHeight, (AppConfig.screenWidth - screenButtonWidth) / 2, AppConfig.screenHeight - topBarHeight - buttonGap, 1);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(AppConfig.buttonTextSize);
        btn.setBackgroundResource(R.drawable.background_whitecolorbox_click);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (baseViewGD != null) {
                    baseViewGD.setVisibility(View.INVISIBLE);
                }

                if (baseViewGE != null) {
                    baseViewGE.setVisibility(View.VISIBLE);
                }

                if (baseViewGF != null) {
                    baseViewGF.setVisibility(View.INVISIBLE);
                }

            }

        });

        TextView textViewFishEye = createTextView(getContext(), baseViewGE, "", AppConfig.screenWidth - buttonGap, screenTextSize2, buttonGap, (int) (topBarHeight * 1.8), 1);
        textViewFishEye.setTextSize(AppConfig.labelTextSize);
        textViewFishEye.setText(this.getResources().getString(R.string.Fish_Eye_Name));
        textViewFishEye.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TextView textViewDecode = createTextView(getContext(), baseViewGE, "", (int) (AppConfig.screenWidth * 0.4), screenTextSize2 * 2, buttonGap, (int) (topBarHeight * 3.9), 1);
        textViewDecode.setTextSize(AppConfig.labelTextSize);
        textViewDecode.setText(this.getResources().getString(R.string.Help_Live_Hardware_Decode));
        textViewDecode.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        TextView textViewClarity = createTextView(getContext(), baseViewGE, "", (int) (AppConfig.screenWidth * 0.4), screenTextSize2 * 2, (int) (buttonGap * 0.5), (int) (topBarHeight * 0.1), 1);
        textViewClarity.setTextSize(AppConfig.labelTextSize);
        textViewClarity.setGravity(Gravity.TOP | Gravity.RIGHT);
        textViewClarity.setText(this.getResources().getString(R.string.Help_Live_Clarity));

        // Starts buttonGap * 5.5 to the right of the screen midpoint and is about a third of the
        // screen wide.
        TextView textViewLensAdjustment = createTextView(getContext(), baseViewGE, "", AppConfig.screenWidth / 3 - buttonGap / 2, (int) (screenTextSize2 * 1.5), (int) (buttonGap * 5.5) + AppConfig.screenWidth / 2, (int) (buttonGap * 0.2), 1);
        textViewLensAdjustment.setTextSize(AppConfig.labelTextSize);
        textViewLensAdjustment.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textViewLensAdjustment.setText(this.getResources().getString(R.string.RemoteConfig_Lens_Adjustment));

        TextView textViewPtz = createTextView(getContext(), baseViewGE, "", AppConfig.screenWidth / 2, screenTextSize2, AppConfig.screenWidth / 2 - buttonGap * 12, (int) (topBarHeight * 2.8), 1);
        textViewPtz.setTextSize(AppConfig.labelTextSize);
        textViewPtz.setText(this.getResources().getString(R.string.Help_Live_PTZ));
        textViewPtz.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        TextView textViewAddAlarm = createTextView(getContext(), baseViewGE, "", AppConfig.screenWidth / 2, screenTextSize2 * 3 / 2, (AppConfig.screenWidth / 2 - (int) (buttonGap * 3.6)), (int) (topBarHeight * 4.500), 1);
        textViewAddAlarm.setTextSize(AppConfig.labelTextSize);
        textViewAddAlarm.setText(this.getResources().getString(R.string.Information_Manaul_Alarm));
        textViewAddAlarm.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        TextView textViewCloseAllChannel = createTextView(getContext(), baseViewGE, "", (int) (AppConfig.screenWidth * 0.7), screenTextSize2, AppConfig.screenWidth - (int) (AppConfig.screenWidth * 0.7) - buttonGap, topBarHeight * 9, 1);
        textViewCloseAllChannel.setTextSize(AppConfig.labelTextSize);
        textViewCloseAllChannel.setText(this.getResources().getString(R.string.Help_Live_Close_All_Channel));
        textViewCloseAllChannel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        TextView textViewManQRCode = createTextView(getContext(), baseViewGE, "", (int) (AppConfig.screenWidth * 0.45), screenTextSize2 * 2, buttonGap, (int) (topBarHeight * 6.3), 1);
        textViewManQRCode.setTextSize(AppConfig.labelTextSize);
        textViewManQRCode.setGravity(Gravity.CENTER);
        textViewManQRCode.setText(this.getResources().getString(R.string.Help_Man_QRCode));

        TextView textViewPlaybacksearch = createTextView(getContext(), baseViewGE, "", AppConfig.screenWidth / 2, screenTextSize2, buttonGap, (int) (topBarHeight * 7.5), 1);
        textViewPlaybacksearch.setTextSize(AppConfig.labelTextSize);
        textViewPlaybacksearch.setText(this.getResources().getString(R.string.Playback_Remote));
        textViewPlaybacksearch.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        TextView textViewLeftorRight = createTextView(getContext(), baseViewGE, "", (int) (AppConfig.screenWidth * 0.65), screenTextSize2, buttonGap, (int) (topBarHeight * 8.200), 1);
        textViewLeftorRight.setTextSize(AppConfig.labelTextSize);
        textViewLeftorRight.setText(this.getResources().getString(R.string.LiveView_Instant_Left_Right_Switch_Channel));
        textViewLeftorRight.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        Button btn2 = addButton(getContext(), baseViewGE, this.getResources().getString(R.string.Instant_Konw), screenButtonWidth,
                topBarHeight, (AppConfig.screenWidth - screenButtonWidth) / 2, AppConfig.screenHeight - topBarHeight - buttonGap, 1);
        btn2.setGravity(Gravity.CENTER);
        btn2.setTextColor(Color.WHITE);
        btn2.setTextSize(AppConfig.buttonTextSize);
        btn2.setBackgroundResource(R.drawable.background_whitecolorbox_click);
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (baseViewGD != null) {
                    baseViewGD.setVisibility(View.INVISIBLE);
                }

                if (baseViewGE != null) {
                    baseViewGE.setVisibility(View.INVISIBLE);
                }

                if (baseViewGF != null) {
                    baseViewGF.setVisibility(View.VISIBLE);
                }

            }

        });

        TextView textViewDeviceManager = createTextView(getContext(), baseViewGF, "", (AppConfig.screenWidth / 2), screenTextSize2, (AppConfig.screenWidth / 2) - buttonGap * 3, (int) (topBarHeight * (1.000)), 1);
        textViewDeviceManager.setTextSize(AppConfig.labelTextSize);
        textViewDeviceManager.setText(this.getResources().getString(R.string.LiveView_Device_Manager));
        textViewDeviceManager.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        TextView textViewChannelDisplayMode = createTextView(getContext(), baseViewGF, "", (int) (AppConfig.screenWidth * 0.45), screenTextSize2 * 2, 0, (int) (topBarHeight * 6.750), 1);
        textViewChannelDisplayMode.setTextSize(AppConfig.labelTextSize);
        textViewChannelDisplayMode.setGravity(Gravity.TOP | Gravity.END);
        textViewChannelDisplayMode.setText(this.getResources().getString(R.string.Help_Live_Channel_Display_Mode));


        TextView textViewPlaybackRemote = createTextView(getContext(), baseViewGF, "", AppConfig.screenWidth / 2, screenTextSize2, AppConfig.screenWidth / 2 - buttonGap * 10, AppConfig.screenHeight - (int) (topBarHeight * 2.3), 1);
        textViewPlaybackRemote.setTextSize(AppConfig.labelTextSize);
        textViewPlaybackRemote.setText(this.getResources().getString(R.string.Playback_Remote));
        textViewPlaybackRemote.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


        // This button sits four bar heights above the bottom, higher than the buttons on the other
        // pages.
        Button btn3 = addButton(getContext(), baseViewGF, this.getResources().getString(R.string.Instant_Konw), screenButtonWidth,
                topBarHeight, (AppConfig.screenWidth - screenButtonWidth) / 2, AppConfig.screenHeight - topBarHeight * 4, 1);
        btn3.setGravity(Gravity.CENTER);
        btn3.setTextColor(Color.WHITE);
        btn3.setTextSize(AppConfig.buttonTextSize);
        btn3.setBackgroundResource(R.drawable.background_whitecolorbox_click);
        // Only this button ends the guide. Until it is pressed, the overlay stays and the flag is
        // not stored.
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (baseViewGC != null) {
                    baseViewGC.setVisibility(View.INVISIBLE);
                }

                markInstantLiveShown();

            }

        });

    }

    @Override
    public void forwardPlayback(boolean liveMode, boolean itemAnimation, int positionAfterDelete, boolean startNow) {
        if (mainActivity != null) {
            mainActivity.onPlaybackModeChanged(liveMode, itemAnimation, positionAfterDelete, startNow);
        }
    }

    @Override
    public void showNewGroupDialog(int groupIndex, String title) {
        // The rename dialog opens only when counterDC is 4 or 5 and groupIndex is below the group
        // count. counterEX records the group being edited.
        if (counterDC == 4 || counterDC == 5) {
            if (groupItems == null || groupItems.size() < groupIndex + 1) {
                return;
            }
            counterEX = groupIndex;

            showInputDialog(groupItems.get(counterEX).name, 6, this.getResources().getString(R.string.EditFavGroup_Enter_New_Fav_Group_Name), this.getResources().getString(R.string.EditFavGroup_New_Fav_Group_Name));
        }


    }


    /**
     * Returns false when no groups are loaded. Null, empty and whitespace-only input all count as
     * empty.
     */
    public boolean isGroupNameEmpty() {
        if (groupItems == null)
            return false;

        String dialogContent = getInputText();
        if (dialogContent == null || dialogContent.trim().equals(""))
            return true;
        else
            return false;
    }

    /**
     * Compares the raw input with every other group name, exactly and case-sensitively. The group
     * at counterEX is skipped, so keeping a group's own name is not a duplicate.
     */
    public boolean isGroupNameDuplicate() {
        if (groupItems == null)
            return false;
        String dialogContent = getInputText();
        for (int i = 0; i < groupItems.size(); i++) {
            if (i != counterEX && groupItems.get(i).name.equals(dialogContent)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void sendLiveModeMessage(boolean visible) {
        // Message 1016 is sent when visible and 1018 otherwise.
        uiHandler.sendEmptyMessage(visible ?  1016 : 1018);
    }

    @Override
    public void showInstantDialog() {
        // The dialog is created once and reused, while showHelpDialog builds a new one on every
        // call.
        if (divisionDialog == null)
            divisionDialog = new HelpDialog();

        divisionDialog.show(mainActivity);
    }

    @Override
    public void onStatus(String serverAddress, int playerIndex, int statusCode) {
        if (audioDataHandler != null)
            audioDataHandler.updateStatus(serverAddress, playerIndex, statusCode);
    }



    @Override
    public void updateHardwareDecodeStatus() {
        if (playerManager == null)
            return;

        PlayerWindow currentPlayer = playerManager.getSelectedChannel();
        if (currentPlayer == null)
            return;

        int decodeMode = currentPlayer.getDecodeState();
        // When screenOrientation is 2, the state is shown on hardwareIcon: 0x1000 or 0x1003 resets it and
        // 0x1002 deactivates it. Otherwise hardwareButton's background is set. Codes not listed
        // leave the view unchanged.
        if (screenOrientation == 2) {
            if (decodeMode == 0x1000 || decodeMode == 0x1003) {

                if (hardwareIcon != null) {
                    hardwareIcon.clearState();
                }
            } else if (decodeMode == 0x1002) {
                if (hardwareIcon != null) {
                    hardwareIcon.setChecked(false);
                }
            }
        } else {
            if (hardwareButton != null) {//直播界面的硬解码按钮
                if (decodeMode == 0x1002) {
                    hardwareButton.setBackgroundResource(R.drawable.hardware_white_with_shadow);//硬解码，解码正常显示
                } else if (decodeMode == 0x1003) {
                    hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);//硬解码，解码不正常显示
                }
            }
        }
    }



    @Override
    public void handleBack() {
        // Back goes to the audio panel while it is visible. Otherwise the base class handles it.
        if (audioDataHandler != null && audioDataHandler.getVisibility() == View.VISIBLE)
            audioDataHandler.onBack();
        else
            super.handleBack();
    }

    @Override
    public void onReloadRequested() {
        checkTalkDevice();
    }


    @Override
    public void onMessage(String message) {
        // The message text travels in obj under code 65546 for the UI handler.
        Message statusMessage = uiHandler.obtainMessage();
        statusMessage.obj = message;
        statusMessage.what = 65546;
        uiHandler.sendMessage(statusMessage);
    }

    private void reconnectByAddress(String serverAddress) {
        if (playerManager == null)
            return;

        if (serverAddress == null)
            return;

        int playerCount = playerManager.getPlayerCount();
        for (int i = 0; i < playerCount; i++) {
            PlayerWindow player;

            // With a single player, the current player is used instead of getPlayer(0).
            if (playerCount == 1)
                player = playerManager.getSelectedChannel();
            else
                player = playerManager.getPlayer(i);

            if (player == null || !player.getServerAddress().equals(serverAddress))
                continue;

            ServerClient client = player.getServerClient();
            // Only type-10 clients are reconnected. A player is restarted, stop then start, only
            // when its channel reports not connected.
            if (client == null || client.getDeviceType() != 10) {
                continue;
            }

            if (!client.isChannelConnected(player.getPlayerIndex())) {
                player.stopPlay();
                player.play();
            }
        }
    }


    @Override
    public void sendStatusText(String text) {
        Message message = Message.obtain();
        message.what = 65547;
        message.obj = text;
        uiHandler.sendMessage(message);
    }

    @Override
    public boolean isCurrentPlayerIdle() {
        // Having no current player counts as idle.
        return playerManager.getSelectedChannel() != null ? !playerManager.getSelectedChannel().isPlaying() : true;
    }



    @Override
    public void onRecordStateChanged(PlayerWindow player) {

        updateRecordView(player);
    }

    @Override
    public void onChannelStatus(ServerClient client, int channelIndex, int channelStatus) {

        if (client == null)
            return;
        // Only type-10 status is forwarded. The client goes in obj, the channel in arg1 and the
        // status in arg2, under code 65548.
        if (client.getDeviceType() != 10) {
            return;
        }

        Message message = uiHandler.obtainMessage();
        message.obj = client;
        message.arg1 = channelIndex;
        message.arg2 = channelStatus;
        message.what = 65548;
        uiHandler.sendMessage(message);
    }



    @Override
    public void onSpeed(double utilization, boolean isDeviceSpeed) {
        if (isDeviceSpeed) {
            // The float cast makes the division fractional. The shown value blends toward 40 by
            // level: at level 3 of 4, 80 becomes 80 * 0.75 + 0.25 * 40 = 70. A max level of 0
            // gives Infinity or NaN instead of throwing.
            double tmp = (float) mainActivity.getCurrentLevel() / mainActivity.getMaxLevel();
            utilization = utilization * tmp + (1.0 - tmp) * 40.0;
        }

        titleBar.setVolume(utilization);
    }

    /**
     * Unlike reportAlarmStatus, no mask or per-type switch is checked here, only the device lookup
     * and alarmEnabled.
     */
    void showAlarmIcon(ServerClient item, int channelNumber, int alarmType) {
        DeviceInfo deviceInfo = AppConfig.deviceManager.findInfo(item);
        if (deviceInfo == null)
            return;

        if (!alarmEnabled)
            return;

        String content = null;
        // An unknown alarm type keeps the video-loss icon and passes null content.
        int alarmIcon = R.drawable.videolossalarm;
        switch (alarmType) {
            case 1:
                content = getResources().getString(R.string.Configure_Alarm_UI_VideoLoss);
                alarmIcon = R.drawable.videolossalarm;
                break;

            case 2:
                content = getResources().getString(R.string.Configure_Alarm_UI_Motion);
                alarmIcon = R.drawable.motionalarm;
                break;

            case 3:
                content = getResources().getString(R.string.Configure_Alarm_UI_Sensor);
                alarmIcon = R.drawable.sensoralarm;
                // Sensor alarms are shown without a channel number, using -1.
                channelNumber = -1;
                break;
            default:
                break;
        }

        if (!alarmNotified) {
            alarmNotified = true;
        }

        if (mainActivity != null) {
            mainActivity.showAlarm(alarmIcon, deviceInfo, channelNumber, content);
        }
    }

    @Override
    public void showHelpDialog() {
        hideControls();

        HelpDialog tmpDialog = new HelpDialog();
        tmpDialog.show(this.getContext());
    }

    public void setAlarmOut(String alarmOutRequest) {
        dismissPopupMenu();

        // Alarm-out requests are sent only for a type-10 current channel, through its client.
        if (currentChannel != null && currentChannel.deviceType == 10) {
            currentChannel.serverClient.sendCommand(4142, "setAlarmOutStatus", alarmOutRequest);
        }
    }

    public void editAlarmOut(String paramValues) {
        dismissPopupMenu();
        if (currentChannel != null && currentChannel.serverType == 10) {
            currentChannel.serverClient.sendCommand(8213, "editAlarmOutParam", paramValues);
        }
    }

    public void sendDeviceIndex(int deviceIndex) {
        // The device index goes in arg1 under code 65553, so the UI handler handles it on its own
        // thread.
        Message msg = uiHandler.obtainMessage();
        msg.what = 65553;
        msg.arg1 = deviceIndex;
        uiHandler.sendMessage(msg);
    }


    private AbsoluteLayout alarmPanelLayout;
    AbsoluteLayout sidePanelLayout;
    private AbsoluteLayout bottomPanelLayout;
    private AbsoluteLayout lensButtonContainer;
    ListAnimator operationAnimator;
    private AbsoluteLayout segmentPanelLayout;
    View.OnTouchListener gridTouchListener;
    View.OnClickListener secondaryClickListener;
    boolean touchLocked;
    /** Shows the number of unread alarm messages on the menu's messages entry (none for 0). */
    public void setUnreadCount(int count) {
        updateMessageBadge(count);
    }

    /** Opens the manual alarm (the alarm outputs' panel) of the device at address, as the "more" panel's entry does for the current one. */
    public void openManualAlarm(String address) {
        updateServerAddress(address, false);
        switchToLiveView();
    }

    private void updateMessageBadge(int count) {
        // Orientation is read before the null check, so it is looked up even when there is no
        // badge view.
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        if (messageRedPoint == null) return;

        // With no messages the badge is hidden. In portrait the back icon then depends on the
        // message permission. In landscape it is left untouched.
        if (count == 0) {
            messageRedPoint.setVisibility(View.INVISIBLE);
            if (backIcon != null && !isLandscape) {
                if (mainActivity.checkRight(AppConfig.messageModule, AppConfig.messagePermission)) backIcon.setVisibility(View.VISIBLE);
                else backIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            messageRedPoint.setText(String.valueOf(count));
            // Counts of three or more digits, e.g. 100, are shown as "···".
            if (messageRedPoint.getText().length() > 2) messageRedPoint.setText("···");
            if (backIcon != null && !isLandscape) backIcon.setVisibility(View.VISIBLE);
            // Visibility is changed only from INVISIBLE, so a badge set to GONE elsewhere stays
            // GONE.
            if (messageRedPoint.getVisibility() == View.INVISIBLE) messageRedPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStreamList(ArrayList<Integer> list1, boolean flag) {
        resetIdleTimer();
        if (currentChannel != null && currentChannel.serverClient != null) {
            currentChannel.serverClient.startStreamList(list1, true, false, flag);
        }
    }

    @Override
    public void onExtraData(byte[] data, int size) {
        resetIdleTimer();
        if (currentChannel != null && currentChannel.serverClient != null) {
            currentChannel.serverClient.sendData(data, size);
        }
    }

    @Override
    public void setTitleText(String name) {
        if (this.titleText != null) {
            this.titleText.setText(name);
        }
    }

    @Override
    public void showCameraPanel() {
        clearOverlayState();
        ptzLayout.setVisibility(View.VISIBLE);
        // refreshTask is posted 5 seconds after the panel is shown. When it runs it sends
        // message 1025 to uiHandler.
        uiHandler.postDelayed(refreshTask, 5000);
        ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        // In landscape the PTZ button row is hidden while the panel is open.
        if (isLandscape) ptzButtonLayout.setVisibility(View.INVISIBLE);
        titleText.setText(getResources().getString(R.string.LiveView_Title));
        clearPendingLayout();
        ptzPanel.setPage(0);
        stopPreview();
    }

    @Override
    public void onGestureEvent(MotionEvent event) {
        onVideoTouch(event);
    }

    @Override
    public void onPanelCommand(int direction1) {
        onPtzDirection(direction1);
    }

    /**
     * Each direction maps to a pair of codes: 0 gives 12 on start and 11 otherwise, 1 gives 10 or
     * 9, 2 gives 13 or 14. isStop overrides any direction with 0. An unknown direction without
     * isStop sends nothing.
     */
    @Override
    public void sendPtzCommand(boolean start, int direction, boolean isStop) {
        int ptzCommand = -1;
        if (direction == 0) {
            ptzCommand = start ? 12 : 11;
        } else if (direction == 1) {
            ptzCommand = start ? 10 : 9;
        }else if(direction == 2){
            ptzCommand = start ? 13 : 14;
        }
        if (isStop) ptzCommand = 0;
        if (ptzCommand < 0) return;
        startPtzAction(ptzCommand);
    }

    @Override
    public void onResetRequested() {
        onViewReset();
    }

    @Override
    public void sendCommandCode(int code) {
        if(playerManager == null ||  currentChannel == null || currentChannel.serverClient == null) return;
        // The command always goes to the channel currently selected in playerManager.
        currentChannel.serverClient.sendPtzCommand(playerManager.getSelectedChannel().getPlayerIndex(), 16, code, 4);
    }

    @Override
    public void sendIrisCommand(int command, boolean isPressed) {
        if(playerManager == null ||  currentChannel == null || currentChannel.serverClient == null) return;
        // A press sends code 22 and a release sends 23, both with the same command value.
        if (isPressed) currentChannel.serverClient.sendPtzCommand(playerManager.getSelectedChannel().getPlayerIndex(), 22, command, 4);
        else  currentChannel.serverClient.sendPtzCommand(playerManager.getSelectedChannel().getPlayerIndex(), 23, command, 4);
    }

    @Override
    public void showLensPanel() {
        clearOverlayState();
        uiHandler.postDelayed(refreshTask, 5000);
        lensButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
        titleText.setText(getResources().getString(R.string.LiveView_Title));
        clearPendingLayout();
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        // In landscape the lens button container is hidden while adjusting.
        if (isLandscape) lensButtonContainer.setVisibility(View.INVISIBLE);
        stopPreview();
    }

    @Override
    public void sendPresetCommand(boolean start, int command, boolean isStop) {
        // An unrecognised command keeps lens code 0 with reverse false.
        int lensCommand = 0;
        boolean reverse = false;

        if (command == 0) {
            lensCommand = 2;
            // Devices below version 4.0 use the opposite direction
            if (AppConfig.compareVersion(currentChannel.getVersion(0), "4_0", "_") < 0)
                reverse = !start;
            else
                reverse = start;
        } else if (command == 1) {
            lensCommand = 1;
            reverse = !start;
        }
        // A stop replaces the code with 3 but keeps the reverse flag worked out above.
        if (isStop) lensCommand = 3;

        if (currentChannel == null) return;
        if (currentChannel.serverClient != null) currentChannel.serverClient.sendLensControl(lensCommand, reverse ? 1 : 0);
    }

    @Override
    public void sendFocusStop() {
        if (currentChannel == null) return;
        if (currentChannel.serverClient != null) currentChannel.serverClient.sendLensControl(3, 0);
    }

    // Builds the audio enable setting packet and sends it to the device
    @Override
    public void sendAudioToggle(boolean enable) {
        if (currentChannel == null) return;
        if (currentChannel.serverClient != null) {
            try {
                MessageHeader mh = new MessageHeader();
                mh.sequence = MessageHeader.nextSequence();
                mh.type = 1;
                mh.command = 3;
                AlarmRecord alarmRecord = new AlarmRecord();
                alarmRecord.command = 3918;
                alarmRecord.channel = 1;
                alarmRecord.count = 1;
                // size is count * channel, which is 1 here.
                alarmRecord.size = (short) (alarmRecord.count * alarmRecord.channel);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                new ArrayUtils();
                // The packet layout is the message header, then the record, then one byte holding
                // 1 to enable or 0 to disable.
                dos.write(mh.toBytes());
                dos.write(alarmRecord.toBytes());
                dos.writeByte(enable ? 1 : 0);
                currentChannel.serverClient.sendData(bos.toByteArray(), bos.size());
                // The local audio flag is set only after sendData returns without an IOException.
                currentChannel.serverClient.setAudioEnabled(enable);
                dos.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendPtzStop() {
        if (currentChannel == null) return;
        if (currentChannel.serverClient != null) currentChannel.serverClient.sendLensControl(0, 0);
    }

    @Override
    public void sendFlipCommand() {
        if(currentChannel == null) return;
        if (currentChannel.serverClient != null) currentChannel.serverClient.sendFlip();
    }

    @Override
    public void onChannelClosed(ServerClient client, int index) {
        if (playerManager == null || client == null || client.getServerId() == null) return;
        // This applies only when exactly one player is laid out, and only when that player has the
        // same server id and player index as the closed channel.
        if (playerManager.getPlayerCount() != 1) return;
        PlayerWindow channel = playerManager.getSelectedChannel();
        if (channel.getServerClient() == null) return;
        if (channel.getServerClient().getServerId().equals(client.getServerId()) && channel.getPlayerIndex() == index)
            uiHandler.sendEmptyMessage(65557);
    }


    @Override
    public void onRecordResult(String result, int strId, Callbacks.CodecOptionE recordSearchData) {
        if (null != audioDataHandler) audioDataHandler.onRecordResult(result, strId, recordSearchData);

    }

    @Override
    public void onText(String address, int code) {
        if (null != audioDataHandler) audioDataHandler.onText(address, code);
    }

    @Override
    public void onSearchItem(String address, int index, Callbacks.CodecOptionI item) {
        if (null != audioDataHandler) audioDataHandler.onSearchItem(address, index, item);
    }

    @Override
    public void onSearchResult(String address, int index, Callbacks.CodecOptionG info) {
        if (null != audioDataHandler) audioDataHandler.onSearchResult(address, index, info);
    }

    @Override
    public void onDescriptor(byte[] recordSearchItem, ByteListener listener) {
        if (null != audioDataHandler) audioDataHandler.onDescriptor(recordSearchItem, listener);
    }

    @Override
    public void onQueryResult(String address, int code, Callbacks.CodecOptionG query) {
        if (null != audioDataHandler) audioDataHandler.onQueryResult(address, code, query);
    }

    /** The faces a face search found, for the face page open. */
    @Override
    public void onFaceSearchResult(String deviceId, int code, FaceData.SearchResult result) {
        if (null != audioDataHandler) audioDataHandler.onFaceSearchResult(deviceId, code, result);
    }

    /** The people of a name searched for, for the face page open. */
    @Override
    public void onFaceNameResult(String deviceId, int code, FaceSearchData.NameSearchResult result) {
        if (null != audioDataHandler) audioDataHandler.onFaceNameResult(deviceId, code, result);
    }

    private void initTitlePanel() {
        int panelWidth = AppConfig.screenWidth;
        int panelHeight = contentHeight;
        titleBar = new PanelView(getContext(), mainActivity);
        titleBar.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight, 0, 0));
        titleBar.setTitle("");
        titleBar.setCallback(new PanelView.PanelCallback() {
            @Override
            public void onClose() {
                toggleTalk(clientSession, autoSwitchEnabled, talkChannelIndex);
                talkPopup.dismiss();
            }

            @Override
            public void onModeSelected(int mode) {
                // Only mode 256 turns the sensor on. Every other mode turns it off, and the
                // client's sensor flag mirrors that choice.
                if (mode == 256) mainActivity.enableSensor();
                else mainActivity.disableSensor();
                if (clientSession != null) clientSession.setSensorEnabled(mode == 256);
            }
        });
        titleBar.setFocusable(true);
        titleBar.setFocusableInTouchMode(true);
        titleBar.setOnKeyListener(keyListener);
        talkPopup = new PopupWindow(titleBar);
        talkPopup.setWidth(panelWidth);
        talkPopup.setHeight(panelHeight);
        // A background drawable is set so that, together with outside-touchable, taps outside the
        // popup can dismiss it.
        talkPopup.setBackgroundDrawable(new BitmapDrawable());
        talkPopup.setFocusable(true);
        talkPopup.setOutsideTouchable(true);
    }

    /**
     * index is zero-based while player indices are compared as index + 1. In single mode every
     * pass tests the selected player. The search stops at the first match, which is stopped and
     * then flagged for reconnect.
     */
    private void resetPlayerByAddress(String address, int index) {
        if (playerManager == null) return;
        int count = playerManager.getPlayerCount();
        boolean singleMode = playerManager.isSingleMode();
        PlayerWindow channel;
        for (int position = 0; position < count; position++) {
            channel = playerManager.getPlayer(position);
            if (singleMode) channel = playerManager.getSelectedChannel();
            if (channel != null) {
                if (channel.getServerAddress().equals(address) && channel.getPlayerIndex() == index + 1) {
                    channel.stopPlay();
                    channel.markReconnect(true);
                    break;
                }
            }
        }
    }

    public void notifyAlarmListener() {
        if (alarmListener != null) alarmListener.refresh();
    }

    public void restoreLayoutState() {
        // Panels are closed one by one, each only if it is currently visible.
        recordClickTime();
        if (alarmPanelLayout != null && alarmPanelLayout.getVisibility() == View.VISIBLE) hideAlarmPanel();
        if (bottomPanelLayout != null && bottomPanelLayout.getVisibility() == View.VISIBLE) hideBottomPanel();
        if (morePopupLayout != null && morePopupLayout.getVisibility() == View.VISIBLE) toggleMorePanel();
        // The toolbar is refreshed here after the more panel closes, and again at the end once
        // playerManager has restored its state.
        updateToolbarState();
        if (segmentPanelLayout != null && segmentPanelLayout.getVisibility() == View.VISIBLE) toggleSegmentPanel(false);
        if (sidePanelLayout != null && sidePanelLayout.getVisibility() == View.VISIBLE) hideSidePanel();
        if (configPanelLayout != null && configPanelLayout.getVisibility() == View.VISIBLE) toggleConfigPanel();
        // The talk toggle runs before dismissing, the same order as the popup's own onClose.
        if (talkShowing) { toggleTalk(clientSession, autoSwitchEnabled, talkChannelIndex); talkPopup.dismiss(); }
        if (dropFrameRate != null) dropFrameRate.hideList();
        if (dropBitrate != null) dropBitrate.hideList();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) hideControls();
        if (playerManager != null && playerManager.getPlayerCount() == 1) {
            // The PTZ panel is folded only when a single player is shown.
            if (ptzLayout != null && ptzLayout.getVisibility() == View.VISIBLE) togglePlayerPanel(true);
        }
        if (optionsView != null && optionsView.getVisibility() == View.VISIBLE) updateFishEyeState(false);
        if (audioDataHandler != null && audioDataHandler.getVisibility() == View.VISIBLE) {
            audioDataHandler.release();
            audioDataHandler.removeAllViews();
            // While the view held in audioDataHandler is visible and landscape is locked, the
            // orientation mode is set to 4 and the sensor is turned off after that view is
            // released.
            if (AppConfig.landscapeLocked) {
                mainActivity.setOrientationMode(4);
                mainActivity.disableSensor();
            }
        }
        if (playerManager != null) playerManager.restoreState();
        updateToolbarState();
    }

    // Picks the encode entry matching the source resolution, else the one nearest by width
    private ListAnimator findBestEncodeInfo(PlayerWindow channel) {
        ListAnimator info = null;
        ArrayList<ListAnimator> infoList = channel.getVideoEncodeInfoList();
        if (infoList != null && infoList.size() > 0) {
            int videoSize = infoList.size();
            int playerSourceWidth = channel.getVideoWidth();
            int playerSourceHeight = channel.getVideoHeight();

            // With an unknown source size (width or height 0) no matching is tried and the first
            // entry is returned.
            if (playerSourceWidth == 0 || playerSourceHeight == 0) return infoList.get(0);
            // Orientation is normalised so the width is always the longer side, e.g. a 1080x1920
            // portrait stream is compared as "1920X1080".
            if (playerSourceWidth < playerSourceHeight) {
                int temp = playerSourceWidth;
                playerSourceWidth = playerSourceHeight;
                playerSourceHeight = temp;
            }

            int resolutionIndex = -1;
            for (int index = 0; index < videoSize; index++) {
                info = infoList.get(index);
                byte[] data = trimNullBytes(info.resolution);
                // Trimmed and upper-cased so that a device string such as "1920x1080" padded with
                // spaces still equals the "WIDTHXHEIGHT" form built below.
                String tempStr = new String(data).trim().toUpperCase();
                String standardStr = playerSourceWidth + "X" + playerSourceHeight;
                if (tempStr.equals(standardStr)) {
                    resolutionIndex = index;
                    break;
                }
            }

            // No exact match, so adjacent pairs are compared by width only. The pair test only
            // succeeds where widths rise from one entry to the next.
            if (resolutionIndex == -1) {
                // The bound videoSize - 2 means the loop never runs with fewer than three entries,
                // and the last entry is reached only through the final fallback below.
                for (int index = 0; index < videoSize - 2; index++) {
                    info = infoList.get(index);
                    byte[] data = trimNullBytes(info.resolution);
                    String standardStr = new String(data).trim().toUpperCase();

                    // Each entry scanned here must hold an "X". Without one, indexOf returns -1
                    // and substring throws.
                    int separator = standardStr.indexOf("X");
                    String widthStr = standardStr.substring(0, separator);
                    int standardWidth = Integer.parseInt(widthStr);

                    info = infoList.get(index + 1);
                    data = trimNullBytes(info.resolution);
                    standardStr = new String(data).trim().toUpperCase();

                    separator = standardStr.indexOf("X");
                    widthStr = standardStr.substring(0, separator);
                    int standardWidth1 = Integer.parseInt(widthStr);

                    // A source no wider than the first entry takes entry 0.
                    if (index == 0 && playerSourceWidth <= standardWidth) {
                        resolutionIndex = 0;
                        break;
                    }
                    // The source width falls between two entries and the nearer one wins, with
                    // ties going to the lower entry. Example: widths 704 and 1280 with a source of
                    // 1000 give lv = 296 and rv = 280, so index + 1 (1280) is chosen.
                    if (standardWidth < playerSourceWidth && playerSourceWidth <= standardWidth1) {
                        int lv = playerSourceWidth - standardWidth;
                        int rv = standardWidth1 - playerSourceWidth;
                        resolutionIndex = index;
                        if (lv > rv) {
                            resolutionIndex = index + 1;
                        }
                        break;
                    }
                }
            }
            // Neither an exact match nor a bracketing pair was found, so the last entry is used.
            if (resolutionIndex == -1) {
                resolutionIndex = videoSize - 1;
            }

            info = infoList.get(resolutionIndex);
        }
        return info;
    }

    /** The playback page opened from here pauses the live windows while it plays (single-window mode). */
    @Override
    public void pause() {
        stopPlayers();
    }

    /** The playback page's capture: the live view keeps no mark of it; its pictures are in the capture folder. */
    @Override
    public void setCaptured(boolean captured) {
    }

    public void stopPlayers() {
        if (playerManager != null) playerManager.stopAll();
    }

    @Override
    public void onCloseAllRequested() {
        showCloseAllTip();
    }

    private void showCloseAllTip() {
        // The click event is sent before the checks, so it is recorded even when nothing is
        // playing.
        BurialPointUtil.getInstance().sendClickEventLiveChlClose(getConfigurationState());
        if(playerManager == null) return;
        // The confirm dialog is shown only when at least one channel is playing, and 65550 is
        // passed along with the confirm request.
        if(playerManager.getPlayerCount() <= 0) return;
        if (tipDialog != null) {
            tipDialog.showConfirm(getResources().getString(R.string.Shake_Phone_Close_All_Channel_Tip), null, 65550);
        }
    }

    private void initFishEyePanel() {
        int width = AppConfig.screenWidth;
        int height = contentHeight;
        int padding = itemSpacing * 2;
        optionsView = new OptionsView(getContext(), mainActivity);
        // The panel sits below the top bar plus twice the item spacing.
        optionsView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, topBarHeight + padding));
        optionsView.init();
        optionsView.setVisibility(View.INVISIBLE);
        optionsView.setCallback(new OptionsView.OptionsCallback() {
            @Override
            public void onItemSelected(int model) {
                PlayerWindow channel = playerManager.getSelectedChannel();
                if (channel == null) return;
                // Any zoom is stopped and reset before a mode change so the new render model
                // starts unzoomed.
                if(channel.isZooming()){
                    channel.stopZoom();
                    channel.resetZoom();
                }
                if (optionsView.isCloseItem(model)) {
                    updateFishEyeState(false);
                } else if (optionsView.isCruiseItem(model) && channel.getRenderModel() != 0){
                    boolean isCruiseStart = optionsView.getCruised();
                    channel.setAutoCruise(isCruiseStart);
                    if(isCruiseStart) channel.startCruise();
                    else channel.stopCruise();
                } else{
                    if(channel.isZooming()) refreshHardwareButton();
                    if(optionsView.needsGyroscope(model)){
                        boolean isSuccess = mainActivity.setGyroscopeEnabled(true);
                        if (isSuccess) {
                            channel.setRenderModel(model);
                            mainActivity.enableSensor();
                        } else {
                            optionsView.setModel(channel.getRenderModel());
                            showToast(context, getResources().getString(R.string.No_Support), 2000);
                        }
                    }else{
                        // Models that do not need the gyroscope switch the gyroscope and sensor
                        // off.
                        channel.setRenderModel(model);
                        mainActivity.setGyroscopeEnabled(false);
                        mainActivity.disableSensor();
                    }
                }
            }
        });
        optionsView.setFocusable(true);
        optionsView.setFocusableInTouchMode(true);
        optionsView.setOnKeyListener(keyListener);
        rootLayout.addView(optionsView);
    }

    private void toggleFishEyeMode() {
        BurialPointUtil.getInstance().sendClickEventLiveIPCFishEyeMode(getConfigurationState());
        // The panel is created lazily on first use. The toggle opens it when it is INVISIBLE and
        // closes it otherwise.
        if (optionsView == null) initFishEyePanel();
        boolean visible = (optionsView.getVisibility() == View.INVISIBLE);
        updateFishEyeState(visible);
    }

    private void updateFishEyeState(boolean show) {
        if (optionsView == null) initFishEyePanel();
        PlayerWindow channel = playerManager.getSelectedChannel();
        int width = AppConfig.screenWidth - leftColumnWidth;
        int height = AppConfig.screenHeight;
        if (show) {
            optionsView.setVisibility(View.VISIBLE);
            optionsView.bringToFront();
            // In screen mode 2, players are stopped before relayout. Showing the panel narrows
            // them by leftColumnWidth, and hiding it restores the full screen width.
            if (screenOrientation == 2) {
                hideControls();
                playerManager.stopAll();
                layoutView(playerManager, width, height, 0, 0);
                playerManager.refreshLayout(true);
                togglePlayerPanel(false);
            }
            channel.setTouchState(true);
            if(channel.getAutoCruise()) channel.startCruise();
            // Render model 5 needs the gyroscope, so it is re-enabled whenever the panel is shown.
            if(mainActivity != null && channel.getRenderModel() == 5){
                mainActivity.setGyroscopeEnabled(true);
                mainActivity.enableSensor();
            }
        } else {
            if (screenOrientation == 2) {
                hideControls();
                playerManager.stopAll();
                layoutView(playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                playerManager.refreshLayout(true);
                togglePlayerPanel(false);
            }
            MainViewActivity topActivity = mainActivity;
            optionsView.setVisibility(View.INVISIBLE);
            statusText.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
            channel.resetView();
            channel.stopCruise();
            channel.setTouchState(false);
        }
        // In both branches the panel ends up mirroring the selected channel's model and cruise
        // flag.
        optionsView.setModel(channel.getRenderModel());
        optionsView.setAutoCruise(channel.getAutoCruise());
    }

    private void applyCruiseMode(String server, boolean matchAll) {
        if(playerManager == null || server == null) return;
        int count;
        PlayerWindow channel;
        boolean singleMode = playerManager.isSingleMode();
        // Single mode visits the selected player once. Otherwise every player is checked.
        count = singleMode ? 1 : playerManager.getPlayerCount();
        for (int position = 0; position < count; position++) {
            channel = playerManager.getPlayer(position);
            if (singleMode) channel = playerManager.getSelectedChannel();
            if (channel == null || channel.getServerClient() == null) continue;
            if (!channel.getServerClient().supportsFishEye(channel.getPlayerIndex()))
                continue;
            // With matchAll every fish-eye channel is updated. Otherwise only those on the given
            // server address are.
            if (matchAll || channel.getServerAddress().equals(server)) {
                // A channel still in model 0 is moved to model 1 with auto cruise, and the panel
                // follows if that channel is selected. Channels already set take the panel's model
                // only when selected.
                if (channel.getRenderModel() == 0) {
                    channel.setRenderModel(1);
                    channel.setAutoCruise(true);
                    if (optionsView != null && channel.getSelectState()) {
                        optionsView.setModel(1);
                        optionsView.setAutoCruise(true);
                    }
                } else {
                    if (channel.getSelectState() && optionsView != null) {
                        channel.setRenderModel(optionsView.getModel());
                        channel.setAutoCruise(optionsView.getCruised());
                    }
                }
                if (channel.isZooming()) {
                    channel.stopZoom();
                    channel.resetZoom();
                }
            }
        }
        // Message 65557 is sent even when no channel matched.
        uiHandler.sendEmptyMessage(65557);
    }

    @Override
    public void onMatrixUpdated(float[] renderMat) {
        if(playerManager == null) return;
        PlayerWindow channel = playerManager.getSelectedChannel();
        if(channel == null) return;
        // The matrix is applied only to the selected player.
        channel.setRenderMatrix(renderMat);
    }

    public void resetRenderModes() {
        if (this.playerManager == null) return;
        for (int position = 0; position < this.playerManager.getPlayerCount(); position++) {
            PlayerWindow channel = this.playerManager.getPlayer(position);
            if (channel == null) continue;
            // Every player returns to model 0 with cruising stopped but the auto-cruise flag left
            // true. The panel is set to model 1 with cruise, the same values applyCruiseMode gives
            // a model-0 channel.
            channel.setRenderModel(0);
            channel.setAutoCruise(true);
            channel.stopCruise();
        }
        if (this.optionsView != null) {
            optionsView.setModel(1);
            optionsView.setAutoCruise(true);
        }
    }



    AbsoluteLayout auxiliaryLayout;
    private AbsoluteLayout ptzSupportButtonLayout;

    private AbsoluteLayout controlBarLayout;
    private boolean isPortrait;

    boolean ptzActive;
    @Override
	public boolean isOverlayShowing() {
		// Reports false when no overlay has been created.
		if (overlayView != null) {
            return (overlayView.getVisibility() == View.VISIBLE);
        } else {
            return false;
        }
	}

    private void refreshMatchingPlayers(final boolean connect, final String address, final int channel) {
        if (playerManager == null) {
            return;
        }
        // The work is posted, so it runs later on uiHandler's thread, not in the caller's frame.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {

                // In single mode the loop runs once and uses the selected window instead of window
                // 0.
                int count = playerManager.getWindowCount();
                boolean isSingleChannel = playerManager.isSingleMode();
                if (isSingleChannel) {
                    count = 1;
                }
                for (int i = 0; i < count; i++) {
                    PlayerWindow adapterView = playerManager.getPlayer(i);
                    if (isSingleChannel) {
                        adapterView = playerManager.getSelectedChannel();
                    }
                    if (adapterView == null || adapterView.getServerClient() == null) {
                        continue;
                    }
                    // Only windows showing this address and this channel are touched.
                    if (adapterView.getServerAddress().equals(address) && adapterView.getPlayerIndex() == channel) {
                        if (connect) {
                            openStream(adapterView.getServerClient(), adapterView, channel);
                        } else {
                            // On disconnect the player is closed first, then recording, talk and
                            // playback stop. ensureSelectedPlayer(true) then reselects the PTZ
                            // channel.
                            stopChannel(adapterView, adapterView.getServerClient(), channel, true);
                            adapterView.stopRecord();
                            adapterView.stopTalk();
                            adapterView.stopPlay();
                            ensureSelectedPlayer(true);
                        }
                    }
                }

            }
        });
    }

    private boolean showPtzChannelPopup() {
        BurialPointUtil.getInstance().sendClickEventLiveIPCChlTalk();
        if (playerManager == null) {
            return false;
        }
        PlayerWindow adapterView = playerManager.getSelectedChannel();
        if (adapterView == null || adapterView.getServerClient() == null) {
            return false;
        }
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(adapterView.getServerAddress(), true);
        if (deviceInfo == null) {
            return false;
        }
        // With PTZ already active, the channel is reselected only when the device serial or the
        // channel index differs. Any open popup is dismissed.
        if (ptzActive) {
            if (clientSession != null) {
                if (!clientSession.serialNumber.equals(deviceInfo.serialNumber) || talkChannelIndex != adapterView.getPlayerIndex()) {
                    selectPtzChannel(deviceInfo.serverClient, true, adapterView.getPlayerIndex());
                }
            }
            if (talkPopup != null && talkPopup.isShowing()) {
                talkPopup.dismiss();
            }
        } else {
            selectPtzChannel(deviceInfo.serverClient, true, adapterView.getPlayerIndex());
        }
        if (clientSession != null) {
            titleBar.setTitle(deviceInfo.deviceName + "-" + getContext().getString(com.hifocus.velocity.R.string.Configure_Alarm_Trigger_Ptz_Channel) + adapterView.getPlayerIndex());
        }

        // Returns false with popups disabled even though the PTZ channel was already selected
        // above.
        if (!popupEnabled) {
            return false;
        }
        // Layout mode 2 docks the popup on the right and hides the controls. Every other mode
        // drops it from the top.
        if (screenOrientation == 2) {
            if (talkPopup != null) {
                talkPopup.showAtLocation(rootLayout, Gravity.RIGHT, 0, 0);
            }
            hideControls();
        } else {
            if (talkPopup != null) {
            	int statusBarHeight=0;
            	if(mainActivity!=null){
            		statusBarHeight= mainActivity.getStatusBarHeight();
            	}
                // The popup sits below the top bar, two item spacings, the title bar and the
                // status bar. With 100, 10, 120 and 60 its y offset is 300.
                talkPopup.showAtLocation(rootLayout, Gravity.TOP, 0, topBarHeight + itemSpacing * 2 + AppConfig.titleBarHeight + statusBarHeight);
            }
        }

        return true;
    }

    private void ensureSelectedPlayer(boolean directPlay) {
        if (playerManager == null || clientSession == null || !ptzActive || !autoSwitchEnabled) {
            return;
        }
        // directPlay forces reselection. Otherwise the channel is reselected only when no window
        // shows it for the session's address.
        if (directPlay) {
            selectPtzChannel(clientSession, true, talkChannelIndex);
            return;
        }
        boolean hasChannel = false;
        int count = playerManager.getWindowCount();
        for (int i = 0; i < count; i++) {
            PlayerWindow adapterView = playerManager.getPlayer(i);
            if (adapterView.getServerAddress().equals(clientSession.getServerAddress()) && adapterView.getPlayerIndex() == talkChannelIndex) {
                hasChannel = true;
                break;
            }
        }
        if (!hasChannel) {
            selectPtzChannel(clientSession, true, talkChannelIndex);
        }
    }

    private void syncAlarmFlags() {

        // Nothing is synced in offline mode.
        if (ConfigManager.INSTANCE.isOfflineMode()) {
            return;
        }
        int count = playerManager.getWindowCount();
        for (int i = 0; i < count; i++) {
            PlayerWindow adapterView = playerManager.getPlayer(i);
            if (adapterView == null || adapterView.getServerAddress() == null) {
                continue;
            }
            DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(adapterView.getServerAddress(), true);
            if (deviceInfo == null) {
                continue;
            }
            // Each device is flagged, saved and announced at most once. Devices already flagged
            // are skipped.
            if (deviceInfo.alarmSynced) {
                continue;
            }

            // Without a listener the flag is left unset, so the device is handled on a later call.
            if (alarmListener == null) {
                continue;
            }
            deviceInfo.alarmSynced = true;
            AppConfig.deviceManager.saveDevice(deviceInfo);
            alarmListener.notifyAlarmChanged(deviceInfo.deviceName);
        }
    }


    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded. All others are ignored.
        switch (requestCode) {
            case 20482:
            case 20483:
                if (audioDataHandler != null) {
                    audioDataHandler.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }

    }

    private void openFullscreenPlayer(int mode) {
        mainActivity.setScreenMode(1);
        mainActivity.hideBottomBar();
        // Any previous full-screen view is removed before a new one is built, so only one exists
        // at a time.
        if (audioDataHandler != null) {
            audioDataHandler.removeAllViews();
            audioDataHandler = null;
        }
        PlayerWindow adapterView = playerManager.getSelectedChannel();
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(adapterView.getServerAddress(), true);
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            AppConfig.updateScreenSize(getContext());
            // After this swap screenWidth never exceeds screenHeight. The full-screen view is
            // sized with these values.
            if (AppConfig.screenWidth > AppConfig.screenHeight) {
                int temp = AppConfig.screenHeight;
                AppConfig.screenHeight = AppConfig.screenWidth;
                AppConfig.screenWidth = temp;
            }
        }
        if (mainActivity != null && !isPortrait) {
            mainActivity.setLandscapeLayout();
        }
        audioDataHandler = new PlaybackStatus(getContext(), mainActivity);
        setViewLayout(audioDataHandler, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        rootLayout.addView(audioDataHandler);
        audioDataHandler.setVisibility(View.VISIBLE);
        audioDataHandler.bringToFront();

        audioDataHandler.setChannel(deviceInfo.serialNumber, deviceInfo.deviceName, adapterView.getPlayerIndex());
        audioDataHandler.setCallBack(new PlaybackStatus.StatusCallback() {
            @Override
            public void onFinished() {
                audioDataHandler.removeAllViews();
                audioDataHandler = null;
                handlePlayAction("", 2);
                if (AppConfig.autoRotate) {
                    mainActivity.setScreenMode(4);
                    mainActivity.showBottomBar();
                }
            }
        });
        audioDataHandler.show(mode);
    }

    private void refreshPtzButton() {
        if (ptzSupportButtonLayout == null) {
            return;
        }
        // Hidden first, so every early return leaves the PTZ button hidden.
        ptzSupportButtonLayout.setVisibility(View.GONE);
        if (playerManager == null) {
            return;
        }
        PlayerWindow adapterView = playerManager.getSelectedChannel();
        if (adapterView == null) {
            return;
        }
        if (adapterView.getServerClient() == null) {
            return;
        }
        // Shown only when the server client reports PTZ support for the selected window's channel.
        if (adapterView.getServerClient().supportsPtz(adapterView.getPlayerIndex())) {

            ptzSupportButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isFullscreenVisible() {
        // True only while a full-screen view exists and is visible.
        return audioDataHandler != null && audioDataHandler.getVisibility() == View.VISIBLE;
    }

	private void resetAllPlayers() {
        if (playerManager != null) {
            playerManager.stopAll();
        }
        updatePlayState(true);
        // Window reset waits 50 ms after stopAll.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (playerManager != null) {
                    int count = playerManager.getWindowCount();

                    ArrayList<DeviceInfo> deviceList = getPlayersForServer("");
                    AppConfig.sortDevices(deviceList);
                    AppConfig.deviceManager.saveDevices(deviceList, count);

                    // The count is read again after updateDevices, and the loop uses this fresh
                    // value.
                    count = playerManager.getWindowCount();
                    for (int i = 0; i < count; i++) {
                        PlayerWindow adapterView = playerManager.getPlayer(i);
                        if (adapterView == null) {
                            continue;
                        }
                        // Windows with index -1 or lower are skipped.
                        if (adapterView.getPlayerIndex() <= -1) {
                            continue;
                        }
                        adapterView.stopPlay();
                        adapterView.setServerAddress("");
                        adapterView.setServerName("");
                        adapterView.setPlayerIndex(-1);
                        adapterView.clearFrame();
                        adapterView.setPrePlayIndex(adapterView.getPlayerIndex());
                        adapterView.resetZoom();
                        adapterView.setLoading(false);
                        adapterView.setSelected(false);
                        adapterView.setCanPtzShow(false);
                        adapterView.setCanColorShow(false);
                        adapterView.refresh();
                    }
                }
            }
        }, 50);
    }

    
    private void switchToLiveView() {
        cancelHideTask();
        // Controls are restored and the auto-hide scheduled only when the PTZ panel was open.
        // Alarm status is queried in every case.
        if (ptzLayout != null
                && ptzLayout.getVisibility() == View.VISIBLE) {
        	togglePtzPanel();
            controlBarLayout.setVisibility(View.VISIBLE);
            // Hides the control bar again after 5000 ms.
            uiHandler.postDelayed(refreshTask, 5000);

            ptzButtonLayout.getChildAt(0).setBackgroundResource(com.hifocus.velocity.R.drawable.ptz_white_with_shadow);
            titleText.setText(getResources().getString(com.hifocus.velocity.R.string.LiveView_Title));
            clearPendingLayout();
            ptzPanel.setPage(0);
            stopPreview();
        }
        queryAlarmStatus();
    }

    private void clearPendingLayout() {
    }

    private boolean toggleSoundSelection() {
        // Toggles between the local device and "": selecting the local device again clears the
        // selection.
        AppConfig.selectedDeviceId = AppConfig.localDeviceId.equals(AppConfig.selectedDeviceId) ? "" : AppConfig.localDeviceId;

        if (mainActivity != null) {
            mainActivity.setSelectedDevice(AppConfig.selectedDeviceId);
        }
        // Returns whether the config was saved.
        return AppConfig.deviceManager.saveConfig();
    }

    private void updateSwitchIcon() {
        // The open icon shows only while the local device is selected.
        if (AppConfig.localDeviceId.equals(AppConfig.selectedDeviceId)) {
            imageViewSeventh.setImageResource(com.hifocus.velocity.R.drawable.switch_open);
        } else {
            imageViewSeventh.setImageResource(com.hifocus.velocity.R.drawable.switch_close);
        }
    }


    private void setRecordViewSelected(boolean flag) {
        if (captureButtons != null) {
            // Slot 2 of captureButtons is the record toggle.
            captureButtons.setSelected(2, flag);
        }
    }

    private boolean isRecordViewSelected() {
        return captureButtons != null && captureButtons
                .isSelected(2);
    }

    public void setAudioEnabled(boolean enable) {
        if (playerManager != null) {
            playerManager.setAudioEnabled(enable);
        }
    }


    private void sortAndLabelStreams(List<DeviceInfo> deviceList) {
        Collections
                .sort(deviceList, new Comparator<DeviceInfo>() {

                    @Override
                    public int compare(DeviceInfo arg0, DeviceInfo arg1) {
                        // Sorts ascending by pixel area, so the smallest streams come first. The
                        // relabel loop below depends on this order.
                        return (arg0.width * arg0.height)
                                - (arg1.width * arg1.height);
                    }

                });
        int size = deviceList.size();
        int gaodefinition = 0;
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = deviceList.get(i);
            if (deviceInfo.height < 352) {
                gaodefinition++;
            }
        }

        // Renames the first N entries, where N counts the entries with height below 352. For
        // 704x576, 352x288 and 176x144 the sorted order is 176x144, 352x288, 704x576 and N is 2.
        // The first becomes "<low>-CIF(176X144)" and the second "<low>-2CIF(352X288)".
        for (int i = 0; i < gaodefinition; i++) {
            DeviceInfo deviceInfo = deviceList.get(i);

            String resolution = deviceInfo.width + "X" + deviceInfo.height;
            // The first low entry gets no number. Later ones get their 1-based position, so i=1
            // gives "2".
            String sequence = (i == 0) ? ""
                    : ("" + (i + 1));
            deviceInfo.deviceName = getResources().getString(com.hifocus.velocity.R.string.LiveView_Low_Clearance)
                    + "-" + sequence + "CIF(" + resolution
                    + ")";
            deviceList.set(i, deviceInfo);
        }
    }

    // Swaps each pair of neighbouring stream indexes (1-2, 3-4, 5-8, 6-7).
    private int swapStreamIndex(int index) {
        // Values outside 1..8, including 0 and negatives, are returned unchanged. Calling twice
        // gives back the original index.
        switch (index) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 4;
            case 4:
                return 3;
            case 5:
                return 8;
            case 6:
                return 7;
            case 7:
                return 6;
            case 8:
                return 5;
            default:
                break;
        }
        return index;
    }

    @Override
    public void onDeviceEvent(int camId, int i, String time, int activityID, int j) {
    }
	



	    @Override
	    public void onPlayState(boolean play) {

	    }

	    @Override
	    public void onStateChange(boolean canScale) {

	    }

	    @Override
	    public void onReset() {

	    }
	   
	    @Override
	    public void onPlayerReady(PlayerWindow adapterView) {

	    }

	    public void onIdle() {

	    }


		@Override
		public void onWarning(String warn) {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onPlayerProgress(PlayerWindow player, int progress, long duration) {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onRelease() {
		}

		@Override
		public void onStreamStarted() {
		}

		@Override
		public void onStreamEnded() {
		}

		@Override
		public void onPcmData(int cameraId, byte[] buf, int len) {
		}

		@Override
		public void onProgressChanged(int progress) {
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
		
			return false;
		}


		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
		
			return false;
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			return false;
		}

	// Rounds up to the nearest supported split-screen count.
	public int roundToSplitCount(int count) {
	    // Zero and negatives give 1. For example 10 gives 13, and anything above 16 is clamped to
	    // 16.
	    if (count <= 1) {
	        return 1;
	    } else if (count <= 2) {
	        return 2;
	    } else if (count <= 4) {
	        return 4;
	    } else if (count <= 6) {
	        return 6;
	    } else if (count <= 8) {
	        return 8;
	    } else if (count <= 9) {
	        return 9;
	    } else if (count <= 13) {
	        return 13;
	    } else if (count <= 16) {
	        return 16;
	    } else {
	        return 16;
	    }
	}

    // ── Helpers the live view calls on itself (range 3 of the merged pieces) ──

    /** Asks before all channels close; OK comes back as the dialog's id, 65550. */
    private final DialogManager tipDialog = new DialogManager(getContext(), this);

    /**
     * Stops every channel the windows show. keepWindows true leaves each window assigned to its
     * channel (a restart follows); false clears the windows as well.
     */
    private void closeAllChannels(boolean keepWindows) {
        refreshPlayers(keepWindows);
    }

    /** Ends the colour page's parameter query, which keeps its picture settings up to date. */
    private void stopRendering() {
        if (packetRouter != null) {
            packetRouter.onSettingsDismissed();
        }
    }

    /** Ends the talk in progress, if any: toggleTalk on the current talk target only stops it. */
    private void stopTalk() {
        if (flagN && clientSession != null) {
            toggleTalk(clientSession, autoSwitchEnabled, talkChannelIndex);
        }
    }

    /** The title line while a sub page exists: the colour page's help while it is open. */
    private void showSubPageHelp() {
        if (configView.getVisibility() == View.VISIBLE) {
            titleText.setText(getResources().getString(R.string.Help_Live_Color));
        } else {
            titleText.setText(getResources().getString(R.string.LiveView_Title));
        }
    }

    /**
     * Makes the lens control slot of the landscape button row, which the layout code then
     * places: one button slot wide, as high as the top bar, hidden until a panel shows it.
     */
    private void ensureDefaultLayout() {
        if (itemsLayout == null) initBottomButtons();
        lensControlBar = addPanel(context, itemsLayout, buttonGap * 2 + scaledButtonSize,
                topBarHeight, 0, 0);
        lensControlBar.setVisibility(View.INVISIBLE);
    }

    /** Shows or hides the lens controls: the lens bar and its button. */
    private void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (lensControlBar != null) {
            lensControlBar.setVisibility(visibility);
        }
        if (lensButtonLayout != null) {
            lensButtonLayout.setVisibility(visibility);
        }
    }

    /** Makes the landscape button column on first use; the layout code then sizes and places it. */
    private void resetBottomLayout() {
        if (bottomButtonLayout == null) {
            bottomButtonLayout = addPanel(context, rootLayout, leftColumnWidth,
                    AppConfig.screenHeight, AppConfig.screenWidth - leftColumnWidth, 0);
        }
    }

    /** After a relayout the manager asked for, the controls follow the selected window again. */
    private void syncPlayerSelection() {
        PlayerWindow selected = playerManager.getSelectedChannel();
        if (selected != null) {
            updatePlayerControls(selected);
        }
    }

    /**
     * Portrait only: the icon left of the title, hidden in landscape, shows again in live view
     * (mode 0) and stays hidden in the activity's other modes.
     */
    private void applyPlaybackMode(int mode) {
        if (backIcon != null) {
            backIcon.setVisibility(mode == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Once every command sent has been answered with a result, the alarm outputs are read again. */
    private void onAllCommandsDone() {
        queryAlarmStatus();
    }

    /**
     * The device at address becomes the current one; with notify the playback controller is
     * pointed at it too, with the selected window's channel (an empty window names no device).
     */
    private void updateServerAddress(String address, boolean notify) {
        if (address == null) {
            return;
        }
        DeviceInfo info = AppConfig.deviceManager.findDevice(address, true);
        if (info != null) {
            currentChannel = info;
        }
        if (notify && alarmListener != null && info != null) {
            alarmListener.setServer(info.deviceName, getSelectChannelIndex());
        }
    }

    /**
     * Closes the alarm-out popup and leaves its view hidden. Its items stay: setAlarmOut comes
     * here from inside the view's "all off" walk over them, and the next reply replaces them.
     */
    private void dismissPopupMenu() {
        if (channelPopup != null && channelPopup.isShowing()) {
            if (controlPanel != null) {
                controlPanel.setPanelVisible(false);
            }
            channelPopup.dismiss();
        }
    }

    /** Activity on an open panel: its 5 second hide (refreshTask) starts over. */
    private void resetIdleTimer() {
        uiHandler.removeCallbacks(refreshTask);
        uiHandler.postDelayed(refreshTask, 5000);
    }

    /** Before a control panel opens: the pending hide is dropped and the popups close. */
    private void clearOverlayState() {
        cancelHideTask();
        hideAllPopups();
    }

    private void hideAlarmPanel() {
        alarmPanelLayout.setVisibility(View.INVISIBLE);
    }

    private void hideBottomPanel() {
        bottomPanelLayout.setVisibility(View.INVISIBLE);
    }

    private void hideSidePanel() {
        sidePanelLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Folds the PTZ panel away if it is open. With restore the players get the whole screen back
     * (togglePtzPanel); without it the caller has laid them out already.
     */
    private void togglePlayerPanel(boolean restore) {
        if (ptzLayout == null || ptzLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (restore) {
            togglePtzPanel();
        } else {
            ptzLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves talk to channel of client (isIp: an IP channel rather than the device). Talk already
     * on that target is left alone; talk elsewhere is stopped and restarted there by toggleTalk.
     */
    private void selectPtzChannel(ServerClient client, boolean isIp, int channel) {
        if (client == null) {
            return;
        }
        if (flagN && clientSession == client && autoSwitchEnabled == isIp
                && talkChannelIndex == channel) {
            return;
        }
        toggleTalk(client, isIp, channel);
    }

    /** After all players stopped (stopped true) or started: the record and capture buttons follow. */
    private void updatePlayState(boolean stopped) {
        if (stopped) {
            setRecordViewSelected(false);
        }
        updateCaptureRecordView();
    }

    /**
     * Leaves PTZ mode from the landscape strip: the PTZ panel folds away and the players get the
     * screen back, the strip stays up with a new hide in 5 s, and the PTZ icon and the title are
     * the live view's again.
     */
    private void closePtzPanel() {
        cancelHideTask();
        togglePlayerPanel(true);
        itemsLayout.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(refreshTask, 5000L);
        ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
        titleText.setText(getResources().getString(R.string.LiveView_Title));
        clearPendingLayout();
        if (ptzPanel != null) {
            ptzPanel.setPage(0);
        }
        stopPreview();
    }
}
