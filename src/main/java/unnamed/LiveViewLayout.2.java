package unnamed;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.FileManagerActivity;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Live-view screen that handles playback, talk, PTZ, color and alarm events. Every UI change from
 * other threads goes through uiHandler as a message code, and the constructor wires up all
 * listeners before the activity and context are stored.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, PageFlipCallBack, PlayerListener, SideMenu.MenuListener, LiveFrameListener, VideoState.StatusChangeCallBack, ChannelChangeListener, ConfigureListener, LiveEventListener {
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
    ListAnimator showAnimator;
    ListAnimator hideAnimator;
    ListAnimator enterAnimator;
    ListAnimator exitAnimator;
    ArrayList<Integer> recordList;
    int recordCount;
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
        showAnimator = new ListAnimator();
        hideAnimator = new ListAnimator();
        enterAnimator = new ListAnimator();
        exitAnimator = new ListAnimator();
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
        tabAdapter = null;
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
                                LiveViewLayout.this.setOptionsVisible(false);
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
                            LogUtil.info("operation--->segmentation mode=" + view.getId());
                            // The mode is applied before the alarm listener hears of it, so it
                            // reads the new layout's selected channel. The split panel is closed
                            // last.
                            LiveViewLayout.this.setSplitMode(mode);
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
                LogUtil.info("operation--->segmentation mode=" + view.getId());
                LiveViewLayout.this.setSplitMode(mode);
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
                            int index = LiveViewLayout.this.playerManager.getSelectedIndex();
                            LiveViewLayout.this.currentChannel.colorConfig.setColor(index - 1, LiveViewLayout.this.selectedColor, 3);
                            break;
                        }
                    case 4133:
                        {
                            if (LiveViewLayout.this.playerManager == null) {
                                break;
                            }
                            int index = LiveViewLayout.this.playerManager.getSelectedIndex();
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
                                LiveViewLayout.this.captureImage.setActive(true);
                            }
                            if (LiveViewLayout.this.landTalkIcon != null) {
                                LiveViewLayout.this.landTalkIcon.setActive(true);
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
                                    LiveViewLayout.this.hardwareIcon.setActive(true);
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
                                            LiveViewLayout.this.hardwareIcon.setDisabled();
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
                                                    layout.refreshLayout((ViewGroup) layout.configTabsLayout);
                                                    if (LiveViewLayout.this.playerManager == null) {
                                                        break;
                                                    }
                                                    int index = LiveViewLayout.this.playerManager.getSelectedIndex();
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
                                                    PlaybackChannel channel = (PlaybackChannel) message.obj;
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
                                                        LiveViewLayout.this.onServerClient((ServerClient) message.obj);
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
                                                                        LiveViewLayout.this.toggleFullScreen();
                                                                        break;
                                                                    case 65539:
                                                                        break;
                                                                    case 65540:
                                                                        {
                                                                            // Only logs whether the selected player scales with
                                                                            // two fingers; it has no effect on playback.
                                                                            if (LiveViewLayout.this.playerManager != null && !LiveViewLayout.this.playerManager.isZoomed()) {
                                                                                PlaybackChannel selectedPlayer = LiveViewLayout.this.playerManager.getSelectPlayer();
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
                                                                            LiveViewLayout.this.playChannels(channelList, false, playbackType);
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
                                                                                LiveViewLayout.this.tabAdapter.setSelection(0);
                                                                                LiveViewLayout.this.stopPreview();
                                                                            }
                                                                            break;
                                                                        }
                                                                    case 65541:
                                                                        if (LiveViewLayout.this.portraitAudioIcon != null) {
                                                                            LiveViewLayout.this.portraitAudioIcon.setActive(false);
                                                                        }
                                                                        if (LiveViewLayout.this.audioButton != null) {
                                                                            LiveViewLayout.this.audioButton.setActive(false);
                                                                        }
                                                                        break;
                                                                    case 65542:
                                                                        // Talk-stopped handling resets every talk indicator:
                                                                        // both icons, the button background and the floating
                                                                        // control. It also dismisses the popup and tells the
                                                                        // player manager. Each step is null-checked, so it
                                                                        // is safe to receive before the views exist.
                                                                        if (LiveViewLayout.this.captureImage != null) {
                                                                            LiveViewLayout.this.captureImage.setActive(false);
                                                                        }
                                                                        if (LiveViewLayout.this.landTalkIcon != null) {
                                                                            LiveViewLayout.this.landTalkIcon.setActive(false);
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
                                                                                    PlaybackChannel selectedPlayer = LiveViewLayout.this.playerManager.getSelectPlayer();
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
                                                                                    layout.stopTalk(layout.talkSession, null);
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
                                                                                        break;
                                                                                    case 65553:
                                                                                        LiveViewLayout.this.updateAlarmCount(message.arg1);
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
                                                                                            layout.showImageParams(layout.playerManager.getSelectPlayer());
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
                                                                                                layout.showTimedToast(layout.getContext(),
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
                                                                                                LiveViewLayout.this.restoreLayout();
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
                                                                                                layout.showTimedToast(layout.getContext(),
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
        autoHideTask = new LiveViewLayout.AutoHideTask();
        showTips = true;
        refreshTask = new RefreshTask();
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
}
