package unnamed;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DropView;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Page view that acts as the listener for double taps, device status, float view, playback speed
 * menu, frames, playback, list items, settings and live events, so all of these callbacks arrive
 * on this one object.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, DeviceStatusListener, FloatViewCallback, PlaybackSpeedControl.MenuListener, FrameListener, PlaybackController.PlaybackCallback, ListItemListener, SettingsListener, LiveEventListener {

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
            LiveViewLayout.this.handler.sendEmptyMessage(1025);
        }
    }

    /**
     * Same pattern as Message1025Task, but it posts message 1022.
     */
    public class Message1022Task implements Runnable {
        @Override
        public void run() {
            LiveViewLayout.this.handler.sendEmptyMessage(1022);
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
    private ChannelManager channelManager;
    private LiveToolbar liveToolbar;
    private TextView titleText;
    private int titleState;
    private LiveMenuPanel menuPanel;
    private AbsoluteLayout mainLayout;
    private CommandController commandController;
    private StreamController streamController;
    private BaseActivityView parentView;
    private AbsoluteLayout contentLayout;
    private RelativeLayout controlPanel1;
    private RelativeLayout controlPanel2;
    private RelativeLayout controlPanel3;
    private RelativeLayout controlPanel4;
    private RelativeLayout controlPanel5;
    private PopupController popupController;
    /**
     * These final fields have no initializer here, so Java requires every constructor to assign
     * each of them exactly once before it returns.
     */
    final int itemId1;
    final int itemId2;
    final int itemId3;
    final int itemId4;
    final int itemId5;
    final int itemId6;
    final int itemId7;
    final int itemId8;
    final int itemId9;
    final int itemId10;
    final int itemId11;
    final int itemId12;
    final int itemId13;
    final int itemId14;
    final int itemId15;
    final int itemId16;
    final int itemId17;
    final int itemId18;
    final int itemId19;
    final int itemId20;
    final int itemId21;
    final int itemId22;
    final int itemId23;
    private int layoutOffset1;
    private int layoutOffset2;
    private int layoutOffset3;
    private int layoutOffset4;
    private int layoutOffset5;
    AbsoluteLayout areaLayout1;
    AbsoluteLayout areaLayout2;
    AbsoluteLayout areaLayout3;
    AbsoluteLayout areaLayout4;
    private AbsoluteLayout areaLayout5;
    AbsoluteLayout areaLayout6;
    AbsoluteLayout areaLayout7;
    AbsoluteLayout areaLayout8;
    AbsoluteLayout areaLayout9;
    private AbsoluteLayout areaLayout10;
    private AbsoluteLayout areaLayout11;
    AbsoluteLayout areaLayout12;
    private TextView infoText1;
    private TextView infoText2;
    private TextView infoText3;
    private ImageView infoImage;
    private TextView infoText4;
    private TextView infoText5;
    private TextView infoText6;
    private TextView infoText7;
    private AbsoluteLayout infoLayout1;
    private AbsoluteLayout infoLayout2;
    private TextView infoText8;
    private AbsoluteLayout menuLayout1;
    private AbsoluteLayout menuLayout2;
    private AbsoluteLayout menuLayout3;
    private AbsoluteLayout menuLayout4;
    private AbsoluteLayout menuLayout5;
    private AbsoluteLayout menuLayout6;
    private AbsoluteLayout menuLayout7;
    private AbsoluteLayout menuLayout8;
    private AbsoluteLayout menuLayout9;
    private TextView menuText;
    public int currentCount;
    public boolean alarmEnabled;
    public boolean alarmNotified;
    boolean audioEnabled;
    MediaPlayer mediaPlayer;
    MediaPlayer secondMediaPlayer;
    boolean stateFlag1;
    boolean stateFlag2;
    boolean stateFlag3;
    boolean stateFlag4;
    boolean stateFlag5;
    private AbsoluteLayout hintLayout;
    private TextView hintText;
    private ArrayList<DeviceInfo> deviceList;
    private ReentrantLock switchLock;
    private boolean switchInProgress;
    private ArrayList<DeviceGroup> groupList;
    private int groupIndex;
    private int deviceIndex;
    private DeviceInfo currentDevice;
    private int pageValue1;
    private int pageValue2;
    private int pageValue3;
    private int pageValue4;
    private int pageValue5;
    private long timestamp1;
    private long timestamp2;
    private long timestamp3;
    float[][] matrixTable;
    private boolean colorFlag;
    byte[] dataBuffer;
    ImageView[] imageViews;
    VideoWindow videoWindow;
    SeekBar seekBar;
    TimerTask timerTask;
    TimerTask secondTimerTask;
    Timer timer;
    ListAnimator listAnimator1;
    ListAnimator listAnimator2;
    ListAnimator listAnimator3;
    ListAnimator listAnimator4;
    ArrayList<Integer> indexList;
    int indexValue;
    /**
     * Blank finals as well; each constructor must assign them exactly once.
     */
    final int stepId1;
    final int stepId2;
    final int stepId3;
    final int stepId4;
    final int stepId5;
    final int stepId6;
    public TextView statusText;
    private EditText inputEdit;
    private InputController inputController;
    public boolean sizeConfirmed;
    private AbsoluteLayout inputLayout;
    private StatusPanel statusPanel;
    private AbsoluteLayout listLayout;
    private TextView listTitle;
    private ScrollView menuScroll;
    private ArrayList<AbsoluteLayout> menuItemLayouts;
    private TextView listHeader;
    private SwitchButton switchButton1;
    private SwitchButton switchButton2;
    private SwitchButton switchButton3;
    private SwitchButton switchButton4;
    private TextView detailText1;
    private TextView detailText2;
    private TextView detailText3;
    private TextView detailText4;
    private TextView detailText5;
    private TextView detailText6;
    private TextView detailText7;
    private TextView detailText8;
    private TextView detailText9;
    private TextView detailText10;
    private TextView detailText11;
    private TextView detailText12;
    private int detailCount;
    private Context viewContext;
    private ViewContainer viewContainer;
    private SelectImageView toolButton5;
    private ArrayList<DeviceInfo> selectedDevices;
    private int selectedIndex;
    private int selectedCount;
    private ListView deviceListView;
    private SettingsListAdapter settingsAdapter;
    private AbsoluteLayout popupLayout;
    private AbsoluteLayout.LayoutParams popupParams;
    private PopupWindow popupWindow;
    private PopupWindow secondPopupWindow;
    private AbsoluteLayout popupItemLayout1;
    private AbsoluteLayout popupItemLayout2;
    private AbsoluteLayout popupItemLayout3;
    private AbsoluteLayout popupItemLayout4;
    private AbsoluteLayout popupItemLayout5;
    private int popupValue1;
    private int popupValue2;
    private int popupValue3;
    private ControlPanel controlPanel;
    private int controlValue1;
    private int controlValue2;
    private AbsoluteLayout optionLayout1;
    private TextView optionText1;
    private AbsoluteLayout optionLayout2;
    private TextView optionText2;
    private AbsoluteLayout optionLayout3;
    private TextView optionText3;
    private TextView optionText4;
    private int optionValue1;
    private int optionValue2;
    private int optionValue3;
    /**
     * Blank finals; every constructor path must set each one exactly once, or the class will not
     * compile.
     */
    final int actionId1;
    final int actionId2;
    final int actionId3;
    final int actionId4;
    final int actionId5;
    final int actionId6;
    final int actionId7;
    final int actionId8;
    final int actionId9;
    final int actionId10;
    final int actionId11;
    final int actionId12;
    final int actionId13;
    final int actionId14;
    final int actionId15;
    final int actionId16;
    final int actionId17;
    final int actionId18;
    final int actionId19;
    final int actionId20;
    final int actionId21;
    final int actionId22;
    final int actionId23;
    final int actionId24;
    final int actionId25;
    final int actionId26;
    final int actionId27;
    final int actionId28;
    final int actionId29;
    private PlayerHelper playerHelper;
    private int playerState;
    private String textValue;
    private ImageView statusIcon4;
    private ImageView statusIcon8;
    private Animation animation1;
    private Animation animation2;
    private Animation animation3;
    private Animation animation4;
    private Animation animation5;
    private Animation animation6;
    private Animation animation7;
    private Animation animation8;
    private Animation animation9;
    private Animation animation10;
    private Animation animation11;
    private Animation animation12;
    private Animation animation13;
    private Animation animation14;
    private Animation animation15;
    private Animation animation16;
    private Animation animation17;
    private Animation animation18;
    private Animation animation19;
    private Animation animation20;
    private Animation animation21;
    private Animation animation22;
    private Animation animation23;
    private Animation animation24;
    private Animation animation25;
    private Animation animation26;
    private Animation animation27;
    private Animation animation28;
    private Animation animation29;
    private Animation animation30;
    private Animation animation31;
    private Animation animation32;
    private int animationState;
    private EventDialog eventDialog;
    private double scaleRatio;
    private AbsoluteLayout animLayout1;
    private AbsoluteLayout animLayout2;
    private AbsoluteLayout animLayout3;
    private AbsoluteLayout animLayout4;
    private AnimatorSet animatorSet;
    Animation extraAnimation;
    ArrayList<ChannelItem> channelItems;
    private TextView labelText1;
    private TextView labelText2;
    private TextView labelText3;
    private DeviceController deviceController;
    private Animation.AnimationListener animationListener;
    private ListView floatListView;
    private FloatItemAdapter floatAdapter;
    public MainViewActivity mainActivity;
    private boolean viewFlag1;
    private boolean viewFlag2;
    private int viewValue;
    private ScreenController screenController;
    private RelativeLayout controlPanel6;
    int lastX;
    int lastY;
    long lastTime;
    long secondTime;
    float lastScale;
    /**
     * Blank finals; they are fixed once the constructor finishes and cannot be changed afterwards.
     */
    private final int sizeConstant1;
    private final int sizeConstant2;
    private final int sizeConstant3;
    private View.OnClickListener clickListener;
    private int clickValue1;
    private int clickValue2;
    VideoWindow selectedWindow;
    int selectedWindowIndex;
    VideoWindow previousWindow;
    boolean windowFlag;
    View.OnTouchListener touchListener1;
    View.OnTouchListener touchListener2;
    View.OnTouchListener touchListener3;
    View.OnClickListener clickListener2;
    View.OnClickListener clickListener3;
    private int listenerState;
    boolean listenerFlag;
    private PlaybackController playbackController;
    Object lockObject;
    /**
     * Message1022Task and Message1025Task send their messages through this handler. It must be
     * assigned before either task runs, or their run() will throw.
     */
    Handler handler;
    private LiveViewLayout.Message1022Task message1022Task;
    private boolean message1022Flag;
    private Message1025Task message1025Task;
    private boolean message1025Flag;
    boolean handlerFlag;
    private DropView dropView;
    private DropView secondDropView;
    private ListAnimator listAnimator5;
    private long lastActionTime;
    private long lastRefreshTime;
    private BaseActivityView pageView1;
    private BaseActivityView pageView2;
    private BaseActivityView pageView3;
    private BaseActivityView pageView4;
    private PopupMenuHelper popupMenuHelper;
    private PopupWindow menuPopup;
    private View.OnKeyListener keyListener;
}
