/*
 * Builds and runs a local settings screen that is laid out with absolute positions. Its sub-pages
 * (startup preview choice, gesture password create, draw and manage, and a favorites preview
 * panel) are stacked as children of this view and slide over the main page. Switch-like TextViews
 * keep their on or off state in a Boolean tag. saveSettings copies those tags and the spinners'
 * selected IDs into GlobalUnit fields and then asks the device manager to save. The integer
 * pageState records which sub-page is in front; goBack, clickListener and the shared
 * gestureUnlockListener read it and move it on as slide animations finish. mainActivity.busy is
 * cleared when such an animation starts and set again when it ends, so goBack does nothing during
 * the transition.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;
import com.beldevo.skin.GesturePassWordView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class LocalConfigView extends BaseActivityView implements DialogSpinner.ItemListener {
    /**
     * Recycle-record switch on the disk reserve row; its Boolean tag is the on or off state that
     * saveSettings copies into GlobalUnit.recycleRecord.
     */
    private TextView recycleSwitch;
    /**
     * Title bar height, scaled in createViews as Dimens.titleHeight times screenHeight over a
     * 1136-pixel reference; layoutLocalConfig recomputes it from the screen width for landscape.
     */
    private int titleHeight;
    private int popupHeight;
    /**
     * Height of one settings row: Dimens.rowHeight times screenHeight over 1136. For example, 88
     * on a 1920-pixel-high screen gives 168960 / 1136 = 148 after integer division.
     */
    private int rowHeight;
    /**
     * Despite the name, this is the size of the square arrow icons (Dimens.arrowSize scaled by
     * screenWidth over 640), not of the switches. The switches get their own width and height in
     * buildMainPage.
     */
    private int switchSize;
    final int TEXT_PADDING = 10;
    final int POPUP_HEIGHT = 240;
    final int ROW_MIN_HEIGHT = 35;
    final int TEXT_SIZE_SMALL = 12;
    final int LARGE_SIZE = 100;
    final int CENTER_GRAVITY = 17;
    final int PAGE_IDLE = 0;
    final int PAGE_DISMISS = 1;
    final int PAGE_UNLOCK_GESTURE = 2;
    final int PAGE_UNLOCK_GESTURE_BACK = 3;
    final int PAGE_UPDATE_DEVICE = 4;
    final int PAGE_UPDATE_DEVICE_BACK = 5;
    final int PAGE_GESTURE_DISTURB = 6;
    final int PAGE_GESTURE_LOCKLIST_USE_BACK = 7;
    /**
     * Size of this page, copied from its own layout params in createViews and read again by
     * layoutLocalConfig; the launch page uses viewWidth for its rows.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Height of the separator line between the two rows of the gesture management list; set to 1
     * in createViews.
     */
    private int lineHeight = 0;
    /**
     * Root child holding the title bar and the content area; sub-pages slide in over it and back
     * out to it.
     */
    private AbsoluteLayout mainLayout = null;
    /**
     * Area below the title bar, viewHeight minus titleHeight tall, which holds the scrolling
     * settings list.
     */
    private AbsoluteLayout contentLayout = null;
    private ScrollView scrollView = null;
    /**
     * Child of scrollView that holds the settings rows. layoutLocalConfig finds rows by child
     * index, so the order in which buildMainPage adds them is part of the layout contract.
     */
    private AbsoluteLayout settingsLayout = null;
    /**
     * Gesture pages are created lazily on first use and then kept and reused; each is a
     * full-screen AbsoluteLayout added to this view.
     */
    private AbsoluteLayout gestureCreateLayout = null;
    private AbsoluteLayout gestureUnlockLayout = null;
    private AbsoluteLayout gestureClearLayout = null;
    /**
     * Startup preview page, built on the first call to showLaunchSetPage and reused afterwards.
     */
    private AbsoluteLayout launchSetLayout = null;
    private TextView playbackSwitch = null;
    private TextView autoDeleteSwitch = null;
    private TextView snapshotSwitch = null;
    private TextView osdSwitch = null;
    private TextView orientationSwitch = null;
    private TextView unusedText = null;
    private TextView ptzDirectionSwitch = null;
    private TextView gestureOftenSwitch = null;
    private TextView autoConnectSwitch = null;
    private TextView landscapeSwitch = null;
    final int BUTTON_PADDING = 16;
    final int INPUT_WIDTH = 300;
    /**
     * Not read by any method shown; separators are drawn with a literal height of 1 instead.
     */
    private int lineSpace = 1;
    /**
     * Size of the return icon in each title bar, scaled from Dimens.returnIconSize by screenHeight
     * over 1136 in createTitleBar.
     */
    private int buttonSize = 0;
    private TextView titleView = null;
    // 0 settings, 1 create gesture intro, 2 draw new gesture, 3 gesture management, 4 launch settings,
    // 5 change gesture, 6 back from clearing, 7 back to change gesture
    private int pageState = 0;
    private GesturePassWordView gestureView = null;
    /**
     * First drawing of a new gesture while it waits for the confirming second drawing; empty means
     * no first drawing yet. Cleared when the draw page is left and after a password is saved.
     */
    private String firstGesture = "";
    /**
     * Prompt above the gesture grid on the draw page. It exists only after showGestureDrawPage has
     * run once, which showGestureError depends on.
     */
    private TextView gestureHintText = null;
    private TextView gestureTitleText = null;
    private TextView gestureStatusText = null;
    /**
     * Right-aligned value on the main page's launch row that names the current startup mode;
     * restoreSettings and gestureUnlockListener set its text.
     */
    private TextView previewStatusText = null;
    private Context context = null;
    /** The host activity the page is shown in. */
    private MainViewActivity mainActivity = null;
    /**
     * Side margin, scaled from Dimens.margin by screenWidth over 640 in createTitleBar. Row gaps
     * use half of it in portrait and a third of it in landscape.
     */
    private int marginSize = 0;
    private DialogSpinner diskReserveSpinner = null;
    private DialogSpinner snapshotSpinner = null;
    private DialogSpinner extraSpinner = null;
    /**
     * When true the page sits inside another screen: the playback group is hidden, the instant tip
     * is skipped, push sound changes are not sent to the activity, and closing calls
     * backToPrevious instead of the slide-out animation.
     */
    private boolean embedded = false;
    /**
     * Favorites preview panel, created on the first click of the favorites row; after that it is
     * only shown and hidden.
     */
    private LocalPreviewPanel previewPanel = null;
    private DialogSpinner favGroupSpinner = null;
    private DialogSpinner deviceSpinner = null;
    /**
     * The "none" option on the launch page. A true Boolean tag marks it as the chosen startup mode
     * (0).
     */
    private TextView disturbValueText = null;
    private AbsoluteLayout launchItemLayout = null;
    /**
     * The last-preview option on the launch page. Its Integer tag is 1 when chosen, 0 when not,
     * and -1 when the launch items are disabled because there are no devices.
     */
    private TextView lastPreviewText = null;
    /**
     * Spinner items are rebuilt on each visit to the launch page. Whether this list is still null
     * decides whether the spinners get fresh values and their saved selection, or only an adapter
     * refresh.
     */
    private ArrayList<SpinnerItem> favGroupItems = null;
    private ArrayList<SpinnerItem> deviceItems = null;
    /**
     * False while the launch page has no devices; clearLaunchSelection and onSpinnerClick do
     * nothing in that state.
     */
    private boolean launchSetClickable = true;
    /**
     * Work lists kept between calls so sortDevices and sortByName can clear and refill them
     * instead of allocating new ones.
     */
    private ArrayList<DeviceInfo> onlineDevices = null;
    private ArrayList<DeviceInfo> offlineDevices = null;
    private ArrayList<DeviceInfo> sortBuffer = null;
    /**
     * Device list from the device manager. sortDevices reorders this same list object in place,
     * and the device spinner's item order follows it.
     */
    private ArrayList<DeviceInfo> devices = null;
    private EditText inputField = null;
    private Animation.AnimationListener rightOutListener = null;
    private Animation.AnimationListener slideInListener = null;
    private Animation.AnimationListener fadeOutListener = null;
    private Animation.AnimationListener fadeInListener = null;
    private Animation.AnimationListener slideOutListener = null;
    private Animation.AnimationListener zoomListener = null;
    private DialogSpinner playbackTimeSpinner = null;
    private DialogSpinner pushNotifySpinner = null;
    /**
     * Read by onPushSettingResult: when it is false, one result is ignored and the flag goes back
     * to true.
     */
    private boolean skipNotify = true;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Created in initLayout. A Handler built with no arguments binds to the looper of the calling
     * thread, and handleTimerMessage runs there.
     */
    private Handler handler = null;
    /**
     * Set from the configuration orientation in initLayout (1 means portrait) and forced to false
     * by a landscape relayout. It chooses the launch page's top gap and whether
     * layoutLaunchSetPage runs.
     */
    private boolean portrait = true;
    private AbsoluteLayout returnButtonLayout = null;
    /**
     * Full-screen first-run tip over the settings. It is hidden rather than removed, and
     * isTipShowing reports its visibility.
     */
    private BaseActivityView instantTipLayout = null;
    /**
     * Set when auto connect is turned on in saveSettings or confirmed off in the close dialog.
     * After the close animation the activity is then asked to apply auto connect.
     */
    private boolean autoConnectChanged = false;
    /**
     * Shared end-of-transition handler attached to the enter or exit animation of many page moves.
     * Which branch runs depends on pageState at the moment the animation ends, not when it was
     * started.
     */
    Animation.AnimationListener gestureUnlockListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Clearing busy makes goBack ignore back presses until onAnimationEnd sets it again.
            LocalConfigView.this.mainActivity.busy = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Coming back from the preview panel, which is made invisible (4) rather than removed
            // so showPreviewPanel can reuse it.
            if (LocalConfigView.this.previewPanel != null && LocalConfigView.this.previewPanel.getVisibility() == 0) {
                LocalConfigView.this.previewPanel.setVisibility(4);
            } else if (LocalConfigView.this.pageState == 4) {
                LocalConfigView.this.buildMainPage();
                // Each option's tag was given a Boolean or Integer in showLaunchSetPage, so these
                // casts match what was stored.
                if (LocalConfigView.this.disturbValueText != null && ((Boolean) LocalConfigView.this.disturbValueText.getTag()).booleanValue()) {
                    LocalConfigView.this.previewStatusText.setText(LocalConfigView.this.getContext().getString(R.string.Local_Null));
                    GlobalUnit.startupMode = 0;
                } else if (LocalConfigView.this.lastPreviewText != null && ((Integer) LocalConfigView.this.lastPreviewText.getTag()).intValue() == 1) {
                    LocalConfigView.this.previewStatusText.setText(LocalConfigView.this.getContext().getString(R.string.Local_Last_Preview_CHs));
                    GlobalUnit.startupMode = 3;
                } else if (LocalConfigView.this.favGroupSpinner != null && ((Boolean) LocalConfigView.this.favGroupSpinner.getTag()).booleanValue()) {
                    int index = LocalConfigView.this.favGroupSpinner.getSelectedIndex();
                    ArrayList<DeviceGroup> groups = GlobalUnit.deviceManager.getFavoriteGroups();
                    // A favorite group only counts while its index is still inside the current
                    // group list; otherwise startupMode keeps its earlier value.
                    if (index >= 0 && index < groups.size()) {
                        LocalConfigView.this.previewStatusText.setText(LocalConfigView.this.getContext().getString(R.string.Local_Preview_FavGroup));
                        GlobalUnit.startupMode = 1;
                    }
                } else if (LocalConfigView.this.deviceSpinner != null && ((Boolean) LocalConfigView.this.deviceSpinner.getTag()).booleanValue()) {
                    String txt = LocalConfigView.this.deviceSpinner.getSelectedText();
                    // Device spinner text has the form name(status), as built in
                    // showLaunchSetPage, so the part before the last "(" is the device name. For
                    // example, "Gate(Online)" gives "Gate". The device must still exist for mode 2
                    // to be taken.
                    if (GlobalUnit.deviceManager.findDevice(txt.substring(0, txt.lastIndexOf("(")), false) != null) {
                        LocalConfigView.this.previewStatusText.setText(LocalConfigView.this.getContext().getString(R.string.Local_Preview_Device));
                        GlobalUnit.startupMode = 2;
                    }
                }
                if (LocalConfigView.this.favGroupSpinner != null) {
                    // The group index is stored whichever mode won, so reopening the page can
                    // restore the spinner's selection.
                    GlobalUnit.startupFavGroupIndex = LocalConfigView.this.favGroupSpinner.getSelectedIndex();
                }
                String txt2 = "";
                if (LocalConfigView.this.deviceSpinner != null) {
                    txt2 = LocalConfigView.this.deviceSpinner.getSelectedText();
                }
                // With no device text there is no address to record: the config is saved and busy
                // is restored here, and the server address is left unchanged.
                if (TextUtils.isEmpty(txt2)) {
                    GlobalUnit.deviceManager.saveConfig();
                    LocalConfigView.this.mainActivity.busy = true;
                    return;
                }
                // The same name split as above, but a text with no "(" is used whole.
                int index2 = txt2.lastIndexOf("(");
                String name2 = txt2;
                if (index2 != -1) {
                    name2 = txt2.substring(0, index2);
                }
                DeviceInfo device2 = GlobalUnit.deviceManager.findDevice(name2, false);
                if (device2 != null) {
                    // The startup device is remembered by server address. showLaunchSetPage
                    // matches this address to preselect the device, and restoreSettings checks
                    // that it still exists.
                    GlobalUnit.startupServerAddress = device2.serverAddress;
                }
                GlobalUnit.deviceManager.saveConfig();
            } else if (LocalConfigView.this.pageState == 1) {
                LocalConfigView.this.buildMainPage();
            } else if (LocalConfigView.this.pageState == 2 || LocalConfigView.this.pageState == 5) {
                LocalConfigView.this.firstGesture = "";
                String password = GlobalUnit.deviceManager.getGesturePassword();
                AbsoluteLayout unlockLayout = LocalConfigView.this.gestureUnlockLayout;
                if (LocalConfigView.this.pageState == 2) {
                    AbsoluteLayout createLayout = LocalConfigView.this.gestureCreateLayout;
                }
                if (password != null && !password.equals("")) {
                    LocalConfigView.this.pageState = 3;
                } else {
                    LocalConfigView.this.pageState = 1;
                }
            } else if (LocalConfigView.this.pageState == 3) {
                LocalConfigView.this.buildMainPage();
            } else if (LocalConfigView.this.pageState == 6) {
                LocalConfigView.this.pageState = 1;
            } else if (LocalConfigView.this.pageState == 7) {
                LocalConfigView.this.pageState = 5;
            }
            // Restores busy for every branch that did not return early, so goBack works again.
            LocalConfigView.this.mainActivity.busy = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Runs saveSettings and ignores whether it saved; no view in this class is given this
     * listener.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocalConfigView.this.saveSettings();
        }
    };
    /**
     * Shared click handler that dispatches on the IDs given to views by the builders. Switch views
     * flip their Boolean tag and swap the open and close drawables; most of these changes reach
     * GlobalUnit only when saveSettings runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Plain toggles with no side effect. Of these IDs the builders give 4097 to
                // recycle, 4123 to OSD, 4124 to PTZ direction, 4125 to gesture-often and 4126 to
                // auto connect.
                case 4097:
                case 4098:
                case 4099:
                case 4121:
                case 4122:
                case 4123:
                case 4124:
                case 4125:
                case 4126:
                    if (((Boolean) view.getTag()).booleanValue()) {
                        view.setTag(Boolean.valueOf(false));
                        view.setBackgroundResource(R.drawable.switch_close);
                        break;
                    }
                    view.setTag(Boolean.valueOf(true));
                    view.setBackgroundResource(R.drawable.switch_open);
                    break;
                // Snapshot all-channels switch. While it is on, the count spinner is made
                // unclickable because the count does not apply; turning it off makes the count
                // editable again, the same pairing restoreSettings applies.
                case 4102:
                    if (((Boolean) view.getTag()).booleanValue()) {
                        view.setTag(Boolean.valueOf(false));
                        view.setBackgroundResource(R.drawable.switch_close);
                        LocalConfigView.this.snapshotSpinner.setViewClickable(true);
                        break;
                    }
                    view.setTag(Boolean.valueOf(true));
                    view.setBackgroundResource(R.drawable.switch_open);
                    LocalConfigView.this.snapshotSpinner.setViewClickable(false);
                    break;
                // Every return button (main title bar, launch page and each gesture page) uses ID
                // 4105, so all of them go through goBack and its pageState dispatch.
                case 4105:
                    LocalConfigView.this.goBack();
                    break;
                // Turning this toggle on starts a sync at once when the device manager reports
                // sync is available, and shows a success or failure toast. Turning it off only
                // flips the switch.
                case 4106:
                    if (((Boolean) view.getTag()).booleanValue()) {
                        view.setTag(Boolean.valueOf(false));
                        view.setBackgroundResource(R.drawable.switch_close);
                        break;
                    }
                    view.setTag(Boolean.valueOf(true));
                    view.setBackgroundResource(R.drawable.switch_open);
                    if (GlobalUnit.deviceManager.isSyncAvailable()) {
                        GlobalUnit.deviceManager.syncDropbox();
                        LocalConfigView.this.showToast(LocalConfigView.this.getContext(),
                                LocalConfigView.this.getResources().getString(R.string.DeviceMana_Syn_Succ));
                        break;
                    }
                    LocalConfigView.this.showToast(LocalConfigView.this.getContext(),
                            LocalConfigView.this.getResources().getString(R.string.DeviceMana_Syn_Fail));
                    break;
                case 4107: {
                    // The gesture row opens management when a password is stored, otherwise the
                    // create page. A null or empty password both count as none.
                    String password = GlobalUnit.deviceManager.getGesturePassword();
                    if (password != null && !password.equals("")) {
                        LocalConfigView.this.showGestureManagePage(LocalConfigView.this.mainLayout);
                        break;
                    }
                    LocalConfigView.this.showGestureCreatePage(LocalConfigView.this.mainLayout);
                    break;
                }
                case 4108:
                    // The create button on the create page opens the draw page in create mode.
                    LocalConfigView.this.showGestureDrawPage(LocalConfigView.this.gestureCreateLayout, true);
                    break;
                case 4109:
                    // Clearing asks for confirmation first. The dialog is raised with ID 4109, and
                    // onMenuAction acts on that ID.
                    LocalConfigView.this.dialogManager.showConfirm(LocalConfigView.this.getResources()
                            .getString(R.string.Local_Confirm_Clear_GesturePsw), 4109, -1);
                    break;
                case 4110:
                    // The change row opens the draw page in change mode, sliding out from the
                    // management page.
                    LocalConfigView.this.showGestureDrawPage(LocalConfigView.this.gestureClearLayout, false);
                    break;
                case 4111:
                    // The favorites click is reported through BurialPointUtil before the panel is
                    // shown.
                    BurialPointUtil.getInstance().sendClickEventMenuLocalCollection();
                    LocalConfigView.this.showPreviewPanel();
                    break;
                case 4112:
                    LocalConfigView.this.showLaunchSetPage();
                    break;
                case 4113:
                    // Choosing "none" first resets every launch option so only one stays
                    // highlighted.
                    LocalConfigView.this.clearLaunchSelection();
                    if (LocalConfigView.this.disturbValueText != null) {
                        LocalConfigView.this.disturbValueText.setTextColor(LocalConfigView.this.getResources()
                                .getColor(R.color.common_button_click));
                        LocalConfigView.this.disturbValueText.setTag(Boolean.valueOf(true));
                    }
                    break;
                case 4114:
                    // A tag of -1 means the launch items are disabled (no devices), so the click
                    // is ignored.
                    if (LocalConfigView.this.lastPreviewText != null && ((Integer) LocalConfigView.this.lastPreviewText.getTag()).intValue() != -1) {
                        LocalConfigView.this.clearLaunchSelection();
                        LocalConfigView.this.lastPreviewText.setTextColor(LocalConfigView.this.getResources()
                                .getColor(R.color.common_button_click));
                        LocalConfigView.this.lastPreviewText.setTag(Integer.valueOf(1));
                    }
                    break;
                case 4117:
                    // 4117 is the orientation-correction switch, which saveSettings reads into
                    // GlobalUnit.orientationCorrection.
                    if (((Boolean) view.getTag()).booleanValue()) {
                        view.setTag(Boolean.valueOf(false));
                        view.setBackgroundResource(R.drawable.switch_close);
                        break;
                    }
                    view.setTag(Boolean.valueOf(true));
                    view.setBackgroundResource(R.drawable.switch_open);
                    break;
                case 4118:
                    if (((Boolean) view.getTag()).booleanValue()) {
                        view.setTag(Boolean.valueOf(false));
                        view.setBackgroundResource(R.drawable.switch_close);
                        break;
                    }
                    view.setTag(Boolean.valueOf(true));
                    view.setBackgroundResource(R.drawable.switch_open);
                    break;
                case 4127: {
                    // The tag still holds the old state here, so !enabled is the new one. Unlike
                    // the other switches, the landscape setting takes effect at once through
                    // GlobalUnit.setLandscapeMode and is not left for saveSettings.
                    boolean enabled = ((Boolean) view.getTag()).booleanValue();
                    view.setTag(Boolean.valueOf(!enabled));
                    if (enabled) {
                        view.setBackgroundResource(R.drawable.switch_close);
                    } else {
                        view.setBackgroundResource(R.drawable.switch_open);
                    }
                    LocalConfigView.this.showToast(LocalConfigView.this.getContext(),
                            LocalConfigView.this.getResources().getString(R.string.LocalConfig_Landscape_Mode_Tip));
                    GlobalUnit.setLandscapeMode(LocalConfigView.this.getContext(), !enabled);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Handler subclass that forwards each message to handleTimerMessage.
     */
    private class TimerHandler extends Handler {
        private TimerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocalConfigView.this.handleTimerMessage(msg);
        }
    }

    /**
     * Entry point after construction; it needs layout params on this view because createViews
     * sizes everything from them.
     */
    public void initLayout() {
        this.handler = new TimerHandler();
        // Orientation value 1 is portrait.
        this.portrait = getResources().getConfiguration().orientation == 1;
        // In landscape, GlobalUnit's width and height are swapped so the page is built with
        // portrait geometry. For example, a 1920x1080 reading becomes width 1080 and height 1920
        // while views are created.
        if (!this.portrait) {
            GlobalUnit.updateScreenSize(getContext());
            if (GlobalUnit.screenWidth > GlobalUnit.screenHeight) {
                int temp = GlobalUnit.screenHeight;
                GlobalUnit.screenHeight = GlobalUnit.screenWidth;
                GlobalUnit.screenWidth = temp;
            }
        }
        createViews();
        // restoreSettings writes into the switches and spinners, so it must follow createViews.
        restoreSettings();
        // After building, the real screen size is read again and layoutLocalConfig moves
        // everything to landscape positions.
        if (!this.portrait) {
            GlobalUnit.updateScreenSize(getContext());
            layoutLocalConfig(true);
        }
    }

    /**
     * Builds no views; initLayout must be called afterwards. The host, if given, is put into mode
     * 1 at once.
     */
    public LocalConfigView(MainViewActivity mainActivity, Context context, boolean embedded) {
        super(context, mainActivity);
        this.context = null;
        this.context = context;
        this.mainActivity = mainActivity;
        this.embedded = embedded;
        if (this.mainActivity != null) {
            this.mainActivity.setMode(1);
        }
    }

    /**
     * Repositions launch page children by index, following the order of showLaunchSetPage: 0
     * title, 1 back area, 2 "none" row, 3 line, 4 group spinner, 5 line, 6 device spinner, 7 line,
     * 8 last-preview row. The count checks cover only the indexed views; the spinners and item row
     * are placed through their fields.
     */
    public void layoutLaunchSetPage(boolean forcelayout) {
        if (forcelayout) {
            if (this.launchSetLayout != null) {
                setViewLayout(this.launchSetLayout, GlobalUnit.screenWidth, GlobalUnit.screenHeight, 0, 0);
                int c = this.launchSetLayout.getChildCount();
                if (c >= 1) {
                    setViewLayout(this.launchSetLayout.getChildAt(0), GlobalUnit.screenWidth, this.titleHeight, 0, 0);
                }
                if (c >= 2) {
                    ViewGroup head = (ViewGroup) this.launchSetLayout.getChildAt(1);
                    setViewLayout(head, this.buttonSize + (this.marginSize * 2), this.titleHeight, 0, 0);
                    if (head.getChildCount() >= 1) {
                        View title = head.getChildAt(0);
                        setViewLayout(title, this.buttonSize, this.buttonSize, this.marginSize, (this.titleHeight - this.buttonSize) / 2);
                    }
                }
                int viewPos = this.marginSize / 3;
                int viewPos2 = viewPos + this.titleHeight;
                if (c >= 3) {
                    setViewLayout(this.launchSetLayout.getChildAt(2), this.viewWidth, this.rowHeight, 0, viewPos2);
                    setViewLayout(this.disturbValueText, this.viewWidth - this.marginSize, this.rowHeight, this.marginSize, 0);
                }
                int viewPos3 = viewPos2 + this.rowHeight;
                if (c >= 4) {
                    setViewLayout(this.launchSetLayout.getChildAt(3), this.viewWidth, 1, 0, viewPos3);
                }
                int i = viewPos3 + 1;
                setViewLayout(this.favGroupSpinner, this.viewWidth, this.rowHeight, 0, i);
                this.favGroupSpinner.relayout(true);
                int viewPos4 = i + this.rowHeight;
                if (c >= 6) {
                    setViewLayout(this.launchSetLayout.getChildAt(5), this.viewWidth, 1, 0, viewPos4);
                }
                int viewPos5 = viewPos4 + 1;
                setViewLayout(this.deviceSpinner, this.viewWidth, this.rowHeight, 0, viewPos5);
                this.deviceSpinner.relayout(true);
                int viewPos6 = viewPos5 + this.rowHeight;
                if (c >= 8) {
                    setViewLayout(this.launchSetLayout.getChildAt(7), this.viewWidth, 1, 0, viewPos6);
                }
                int viewPos7 = viewPos6 + 1;
                setViewLayout(this.launchItemLayout, this.viewWidth, this.rowHeight, 0, viewPos7);
                setViewLayout(this.lastPreviewText, this.viewWidth - this.marginSize, this.rowHeight, this.marginSize, 0);
            }
        }
    }

    /**
     * Runs only when forced and auto rotate is on. Title height is scaled by screen width and
     * margin by screen height here, the opposite of createTitleBar and createViews. The settings
     * rows are then found by child index in buildMainPage's order: 0 playback group, 1 reserve, 2
     * snapshot, 3 favorites, 4 launch, 5 gesture, 6 orientation, 7 OSD, 8 PTZ, 9 gesture-often, 10
     * auto connect, 11 landscape, 12 bottom line.
     */
    public void layoutLocalConfig(boolean forcelayout) {
        if (forcelayout && GlobalUnit.autoRotate) {
            this.portrait = false;
            this.viewWidth = getLayoutParams().width;
            this.viewHeight = getLayoutParams().height;
            this.titleHeight = (Dimens.landscapeTitleHeight * GlobalUnit.screenWidth) / 1136;
            this.marginSize = (Dimens.landscapeMargin * GlobalUnit.screenHeight) / 640;
            setViewLayout(this.mainLayout, GlobalUnit.screenWidth, GlobalUnit.screenHeight, 0, 0);
            setViewLayout(this.contentLayout, GlobalUnit.screenWidth, GlobalUnit.screenHeight - this.titleHeight, 0, this.titleHeight);
            setViewLayout(this.titleView, GlobalUnit.screenWidth, this.titleHeight, 0, 0);
            setViewLayout(this.returnButtonLayout, this.buttonSize + (this.marginSize * 2), this.titleHeight, 0, 0);
            if (this.returnButtonLayout.getChildCount() >= 1) {
                View left = this.returnButtonLayout.getChildAt(0);
                setViewLayout(left, this.buttonSize, this.buttonSize, this.marginSize, (this.titleHeight - this.buttonSize) / 2);
            }
            int viewWidth = this.contentLayout.getLayoutParams().width;
            int viewHeight = this.contentLayout.getLayoutParams().height;
            // This local switchSize is the switch height, while this.switchSize, used further
            // down, is the arrow icon size.
            int switchSize = (Dimens.switchHeight * GlobalUnit.screenWidth) / 1136;
            int switchWidth = (Dimens.switchWidth * GlobalUnit.screenWidth) / 1136;
            // Landscape rows are spaced by a third of a margin instead of the half margin used in
            // buildMainPage.
            int viewPos = this.marginSize / 3;
            setViewLayout(this.scrollView, viewWidth, viewHeight, 0, 0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.settingsLayout.getLayoutParams();
            lp.width = viewWidth;
            lp.height = viewHeight;
            this.settingsLayout.setLayoutParams(lp);
            int c = this.settingsLayout.getChildCount();
            if (c >= 1) {
                // Child 0 is the playback and push-notify group; in landscape it gets zero height
                // and is GONE (8).
                ViewGroup first = (ViewGroup) this.settingsLayout.getChildAt(0);
                setViewLayout(first, GlobalUnit.screenWidth, 0, 0, viewPos);
                first.setVisibility(8);
            }
            if (c >= 2) {
                // Reserve group: spinner in the first row, separator at rowHeight, recycle title
                // and switch in the second row.
                ViewGroup reserve = (ViewGroup) this.settingsLayout.getChildAt(1);
                setViewLayout(reserve, GlobalUnit.screenWidth, (this.rowHeight * 2) + 1, 0, viewPos);
                setViewLayout(this.diskReserveSpinner, viewWidth, this.rowHeight, 0, 0);
                this.diskReserveSpinner.relayout(true);
                // The switch sits right-aligned in the second row and centered vertically: top =
                // rowHeight + 1 + (rowHeight - switchSize) / 2. With row 80 and switch 40 that is
                // 81 + 20 = 101.
                setViewLayout(this.recycleSwitch, switchWidth, switchSize, (viewWidth - this.marginSize) - switchWidth, this.rowHeight + 1 + ((this.rowHeight - switchSize) / 2));
                int reserveCount = reserve.getChildCount();
                // Child 1 of the group is the separator and child 2 the recycle title, following
                // the order they were added in buildMainPage.
                if (reserveCount >= 2) {
                    View line = reserve.getChildAt(1);
                    setViewLayout(line, viewWidth - (this.marginSize * 2), 1, this.marginSize, this.rowHeight);
                }
                if (reserveCount >= 3) {
                    View reserveHint = reserve.getChildAt(2);
                    setViewLayout(reserveHint, (viewWidth - (this.marginSize * 3)) - switchWidth, this.rowHeight, this.marginSize, this.rowHeight + 1);
                }
            }
            if (c >= 3) {
                // Moves the cursor past the reserve group's two rows, its line and a third-margin
                // gap.
                viewPos += (this.rowHeight * 2) + 1 + (this.marginSize / 3);
                ViewGroup snapshot = (ViewGroup) this.settingsLayout.getChildAt(2);
                setViewLayout(snapshot, GlobalUnit.screenWidth, (this.rowHeight * 2) + 1, 0, viewPos);
                setViewLayout(this.snapshotSpinner, viewWidth, this.rowHeight, 0, 0);
                this.snapshotSpinner.relayout(true);
                setViewLayout(this.snapshotSwitch, switchWidth, switchSize, (viewWidth - this.marginSize) - switchWidth, this.rowHeight + 1 + ((this.rowHeight - switchSize) / 2));
                int snapshotCount = snapshot.getChildCount();
                if (snapshotCount >= 2) {
                    View line2 = snapshot.getChildAt(1);
                    setViewLayout(line2, viewWidth - (this.marginSize * 2), 1, this.marginSize, this.rowHeight);
                }
                if (snapshotCount >= 3) {
                    View extra = snapshot.getChildAt(2);
                    setViewLayout(extra, (viewWidth - (this.marginSize * 3)) - switchWidth, this.rowHeight, this.marginSize, this.rowHeight + 1);
                }
            }
            if (c >= 4) {
                // Child 3 is the favorites row from buildMainPage; in landscape it is given zero
                // height and hidden, so the cursor does not move for it.
                ViewGroup playback = (ViewGroup) this.settingsLayout.getChildAt(3);
                playback.setVisibility(8);
                setViewLayout(playback, GlobalUnit.screenWidth, 0, 0, viewPos);
                int playbackCount = playback.getChildCount();
                if (playbackCount >= 1) {
                    View playbackTitle = playback.getChildAt(0);
                    setViewLayout(playbackTitle, (viewWidth - (this.marginSize * 3)) - this.switchSize, this.rowHeight, this.marginSize, 0);
                }
                if (playbackCount >= 2) {
                    View playbackSwitch = playback.getChildAt(1);
                    setViewLayout(playbackSwitch, this.switchSize, this.switchSize, (viewWidth - this.marginSize) - this.switchSize, (this.rowHeight - this.switchSize) / 2);
                }
            }
            if (c >= 5) {
                // The launch row follows the snapshot group: two rows plus a gap. The snapshot
                // group's separator pixel is not added here.
                viewPos += (this.rowHeight * 2) + (this.marginSize / 3);
                // Child 4 is the launch row: child 0 title, child 1 previewStatusText, child 2 the
                // arrow icon, which is the view placed as the third child below.
                ViewGroup push = (ViewGroup) this.settingsLayout.getChildAt(4);
                setViewLayout(push, GlobalUnit.screenWidth, this.rowHeight, 0, viewPos);
                int valueWidth = switchWidth * 3;
                setViewLayout(this.previewStatusText, valueWidth, this.rowHeight, (viewWidth - (this.marginSize * 2)) - this.switchSize - valueWidth, 0);
                int feedbackCount = push.getChildCount();
                if (feedbackCount >= 1) {
                    View feedbackTitle = push.getChildAt(0);
                    setViewLayout(feedbackTitle, (viewWidth - (this.marginSize * 3)) - this.switchSize - valueWidth, this.rowHeight, this.marginSize, 0);
                }
                if (feedbackCount >= 3) {
                    View feedbackSwitch = push.getChildAt(2);
                    setViewLayout(feedbackSwitch, this.switchSize, this.switchSize, (viewWidth - this.marginSize) - this.switchSize, (this.rowHeight - this.switchSize) / 2);
                }
            }
            if (c >= 6) {
                // Child 5 (gesture row) and child 6 (orientation row) are also collapsed and
                // hidden in landscape, so the OSD row comes right after the launch row.
                ViewGroup gpsTitle = (ViewGroup) this.settingsLayout.getChildAt(5);
                setViewLayout(gpsTitle, GlobalUnit.screenWidth, 0, 0, viewPos);
                gpsTitle.setVisibility(8);
            }
            if (c >= 7) {
                ViewGroup gpsOpen = (ViewGroup) this.settingsLayout.getChildAt(6);
                setViewLayout(gpsOpen, GlobalUnit.screenWidth, 0, 0, viewPos);
                gpsOpen.setVisibility(8);
            }
            if (c >= 8) {
                // Each remaining switch row advances the cursor by one row plus a third-margin gap
                // and right-aligns its switch.
                viewPos += this.rowHeight + (this.marginSize / 3);
                ViewGroup osdRow = (ViewGroup) this.settingsLayout.getChildAt(7);
                setViewLayout(osdRow, GlobalUnit.screenWidth, this.rowHeight, 0, viewPos);
                setViewLayout(this.osdSwitch, switchWidth, switchSize, (viewWidth - this.marginSize) - switchWidth, (this.rowHeight - switchSize) / 2);
                if (osdRow.getChildCount() >= 1) {
                    View osdTitle = osdRow.getChildAt(0);
                    // Title widths leave room for three switch widths and an arrow, matching the
                    // value area of the launch row.
                    setViewLayout(osdTitle, (viewWidth - (this.marginSize * 3)) - this.switchSize - (switchWidth * 3), this.rowHeight, this.marginSize, 0);
                }
            }
            if (c >= 9) {
                viewPos += this.rowHeight + (this.marginSize / 3);
                ViewGroup ptzRow = (ViewGroup) this.settingsLayout.getChildAt(8);
                setViewLayout(ptzRow, GlobalUnit.screenWidth, this.rowHeight, 0, viewPos);
                setViewLayout(this.ptzDirectionSwitch, switchWidth, switchSize, (viewWidth - this.marginSize) - switchWidth, (this.rowHeight - switchSize) / 2);
                if (ptzRow.getChildCount() >= 1) {
                    View ptzTitle = ptzRow.getChildAt(0);
                    setViewLayout(ptzTitle, (viewWidth - (this.marginSize * 3)) - this.switchSize - (switchWidth * 3), this.rowHeight, this.marginSize, 0);
                }
            }
            if (c >= 10) {
                viewPos += this.rowHeight + (this.marginSize / 3);
                ViewGroup gestureOftenRow = (ViewGroup) this.settingsLayout.getChildAt(9);
                setViewLayout(gestureOftenRow, GlobalUnit.screenWidth, this.rowHeight, 0, viewPos);
                setViewLayout(this.gestureOftenSwitch, switchWidth, switchSize, (viewWidth - this.marginSize) - switchWidth, (this.rowHeight - switchSize) / 2);
                if (gestureOftenRow.getChildCount() >= 1) {
                    View gestureOftenTitle = gestureOftenRow.getChildAt(0);
                    setViewLayout(gestureOftenTitle, (viewWidth - (this.marginSize * 3)) - this.switchSize - (switchWidth * 3), this.rowHeight, this.marginSize, 0);
                }
            }
            if (c >= 11) {
                viewPos += this.rowHeight + (this.marginSize / 3);
                ViewGroup autoConnect = (ViewGroup) this.settingsLayout.getChildAt(10);
                setViewLayout(autoConnect, GlobalUnit.screenWidth, this.rowHeight, 0, viewPos);
                setViewLayout(this.autoConnectSwitch, switchWidth, switchSize, (viewWidth - this.marginSize) - switchWidth, (this.rowHeight - switchSize) / 2);
                if (autoConnect.getChildCount() >= 1) {
                    View autoTitle = autoConnect.getChildAt(0);
                    setViewLayout(autoTitle, (viewWidth - (this.marginSize * 3)) - this.switchSize - (switchWidth * 3), this.rowHeight, this.marginSize, 0);
                }
            }
            if (c >= 12) {
                viewPos += this.rowHeight + (this.marginSize / 3);
                ViewGroup landscapeRow = (ViewGroup) this.settingsLayout.getChildAt(11);
                setViewLayout(landscapeRow, GlobalUnit.screenWidth, this.rowHeight, 0, viewPos);
                setViewLayout(this.landscapeSwitch, switchWidth, switchSize, (viewWidth - this.marginSize) - switchWidth, (this.rowHeight - switchSize) / 2);
                if (landscapeRow.getChildCount() >= 1) {
                    View landscapeTitle = landscapeRow.getChildAt(0);
                    setViewLayout(landscapeTitle, (viewWidth - (this.marginSize * 3)) - this.switchSize - (switchWidth * 3), this.rowHeight, this.marginSize, 0);
                }
            }
            // the bottom line is recreated at the new position
            this.settingsLayout.removeViewAt(c - 1);
            // The new line goes one row plus a gap below the landscape row's top, at the end of
            // the list.
            int viewPos9 = viewPos + (this.rowHeight + (this.marginSize / 3));
            addTextView(getContext(), this.settingsLayout, "", viewWidth - (this.marginSize * 2), 1, this.marginSize, viewPos9, 1);
            // Same placement as layoutLaunchSetPage, using the viewWidth just read again from this
            // view's layout params.
            if (this.launchSetLayout != null) {
                setViewLayout(this.launchSetLayout, GlobalUnit.screenWidth, GlobalUnit.screenHeight, 0, 0);
                int c2 = this.launchSetLayout.getChildCount();
                if (c2 >= 1) {
                    setViewLayout(this.launchSetLayout.getChildAt(0), GlobalUnit.screenWidth, this.titleHeight, 0, 0);
                }
                if (c2 >= 2) {
                    ViewGroup head2 = (ViewGroup) this.launchSetLayout.getChildAt(1);
                    setViewLayout(head2, this.buttonSize + (this.marginSize * 2), this.titleHeight, 0, 0);
                    if (head2.getChildCount() >= 1) {
                        View back = head2.getChildAt(0);
                        setViewLayout(back, this.buttonSize, this.buttonSize, this.marginSize, (this.titleHeight - this.buttonSize) / 2);
                    }
                }
                int launchPos = (this.marginSize / 3) + this.titleHeight;
                if (c2 >= 3) {
                    setViewLayout(this.launchSetLayout.getChildAt(2), this.viewWidth, this.rowHeight, 0, launchPos);
                    setViewLayout(this.disturbValueText, this.viewWidth - this.marginSize, this.rowHeight, this.marginSize, 0);
                }
                int launchPos2 = launchPos + this.rowHeight;
                if (c2 >= 4) {
                    setViewLayout(this.launchSetLayout.getChildAt(3), this.viewWidth, 1, 0, launchPos2);
                }
                int launchPos3 = launchPos2 + 1;
                setViewLayout(this.favGroupSpinner, this.viewWidth, this.rowHeight, 0, launchPos3);
                this.favGroupSpinner.relayout(true);
                int launchPos4 = launchPos3 + this.rowHeight;
                if (c2 >= 6) {
                    setViewLayout(this.launchSetLayout.getChildAt(5), this.viewWidth, 1, 0, launchPos4);
                }
                int launchPos5 = launchPos4 + 1;
                setViewLayout(this.deviceSpinner, this.viewWidth, this.rowHeight, 0, launchPos5);
                this.deviceSpinner.relayout(true);
                int launchPos6 = launchPos5 + this.rowHeight;
                if (c2 >= 8) {
                    setViewLayout(this.launchSetLayout.getChildAt(7), this.viewWidth, 1, 0, launchPos6);
                }
                int launchPos7 = launchPos6 + 1;
                setViewLayout(this.launchItemLayout, this.viewWidth, this.rowHeight, 0, launchPos7);
                setViewLayout(this.lastPreviewText, this.viewWidth - this.marginSize, this.rowHeight, this.marginSize, 0);
            }
        }
    }

    /**
     * Defaults used when the device manager has no loaded config: 50 reserve, recycle on, a count
     * of 1 that stays editable, the other switches off, and a startup mode of 3 (last preview)
     * with no device address and no group.
     */
    public void loadDefaultSettings() {
        DialogSpinner reserveSpinner = this.diskReserveSpinner;
        if (reserveSpinner != null) {
            // selectById matches the item value, so 50 selects the "50" entry built in
            // buildMainPage.
            reserveSpinner.selectById(50);
        }
        this.recycleSwitch.setTag(Boolean.valueOf(true));
        this.recycleSwitch.setBackgroundResource(R.drawable.switch_open);
        if (this.playbackSwitch != null) {
            this.playbackSwitch.setTag(Boolean.valueOf(true));
            this.playbackSwitch.setBackgroundResource(R.drawable.switch_open);
        }
        if (this.autoDeleteSwitch != null) {
            this.autoDeleteSwitch.setTag(Boolean.valueOf(true));
            this.autoDeleteSwitch.setBackgroundResource(R.drawable.switch_open);
        }
        this.snapshotSpinner.selectById(1);
        this.snapshotSwitch.setTag(Boolean.valueOf(false));
        this.snapshotSwitch.setBackgroundResource(R.drawable.switch_close);
        this.snapshotSpinner.setViewClickable(true);
        this.osdSwitch.setTag(Boolean.valueOf(false));
        this.osdSwitch.setBackgroundResource(R.drawable.switch_close);
        this.ptzDirectionSwitch.setTag(Boolean.valueOf(false));
        this.ptzDirectionSwitch.setBackgroundResource(R.drawable.switch_close);
        this.gestureOftenSwitch.setTag(Boolean.valueOf(false));
        this.gestureOftenSwitch.setBackgroundResource(R.drawable.switch_close);
        this.previewStatusText.setText(getContext().getString(R.string.Local_Last_Preview_CHs));
        GlobalUnit.startupMode = 3;
        GlobalUnit.startupServerAddress = "";
        GlobalUnit.startupFavGroupIndex = -1;
    }

    /**
     * Builds the main page from this view's layout params. Sizes are scaled from Dimens values
     * against a 640 by 1136 reference: heights by screenHeight over 1136, widths by screenWidth
     * over 640.
     */
    void createViews() {
        if (GlobalUnit.displayMetrics == null) {
            GlobalUnit.displayMetrics = getContext().getResources().getDisplayMetrics();
        }
        this.viewWidth = getLayoutParams().width;
        this.viewHeight = getLayoutParams().height;
        Logger.debug("----localconfigure-------m_iViewHeight = " + this.viewHeight + ",GlobalUnit.m_iScreenHeight = " + GlobalUnit.screenHeight);
        // Converts 240 dp to pixels; unit 1 is COMPLEX_UNIT_DIP.
        this.popupHeight = (int) TypedValue.applyDimension(1, 240.0F, GlobalUnit.displayMetrics);
        this.rowHeight = (Dimens.rowHeight * GlobalUnit.screenHeight) / 1136;
        this.lineHeight = 1;
        this.titleHeight = (Dimens.titleHeight * GlobalUnit.screenHeight) / 1136;
        this.switchSize = (Dimens.arrowSize * GlobalUnit.screenWidth) / 640;
        this.mainLayout = new AbsoluteLayout(getContext());
        this.mainLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(this.viewWidth, this.viewHeight, 0, 0));
        this.mainLayout.setOnTouchListener(this.blockTouchListener);
        addView(this.mainLayout);
        this.contentLayout = new AbsoluteLayout(getContext());
        this.contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
        this.contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(this.viewWidth, this.viewHeight - this.titleHeight, 0, this.titleHeight));
        this.mainLayout.addView(this.contentLayout);
        // Order matters: createTitleBar sets buttonSize and marginSize, which buildMainPage uses
        // for every row, and the tip is added last so it covers both.
        createTitleBar();
        buildMainPage();
        showInstantTip();
    }

    /**
     * Creates the title text and the clickable return area. The return area is the icon plus a
     * margin on each side and has ID 4105.
     */
    void createTitleBar() {
        this.buttonSize = (Dimens.returnIconSize * GlobalUnit.screenHeight) / 1136;
        this.marginSize = (Dimens.margin * GlobalUnit.screenWidth) / 640;
        this.titleView = addTextView(getContext(), this.mainLayout, getResources().getString(R.string.No_Use_LocalCfg), this.viewWidth, this.titleHeight, 0, 0, 1);
        this.titleView.setTextColor(getResources().getColor(R.color.common_title_text));
        // Gravity 17 is CENTER, as in the other title bars.
        this.titleView.setGravity(17);
        this.titleView.setTextSize(GlobalUnit.titleTextSize);
        this.titleView.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        this.returnButtonLayout = addAbsoluteLayout(getContext(), this.mainLayout, this.buttonSize + (this.marginSize * 2), this.titleHeight, 0, 0);
        this.returnButtonLayout.setId(4105);
        this.returnButtonLayout.setOnClickListener(this.clickListener);
        addTextView(getContext(), this.returnButtonLayout, "", this.buttonSize, this.buttonSize, this.marginSize, (this.titleHeight - this.buttonSize) / 2, 1)
                .setBackgroundResource(R.drawable.returnbtn_white);
    }

    /**
     * Shows an error prompt in the error color. It needs the draw page to have been built, since
     * gestureHintText is created there.
     */
    public void showGestureError(String message) {
        this.gestureHintText.setText(message);
        this.gestureHintText.setTextColor(getResources().getColor(R.color.gesture_circle_error));
    }

    /**
     * Views are created only on the first call, while scrollView is still null. Later calls only
     * refresh the gesture status text and reset pageState to 0, which is how coming back from
     * sub-pages restores the main page state.
     */
    void buildMainPage() {
        int textSize = GlobalUnit.textSize;
        int valueTextSize = GlobalUnit.valueTextSize;
        if (this.scrollView == null) {
            int width = this.contentLayout.getLayoutParams().width;
            int height = this.contentLayout.getLayoutParams().height;
            // In this builder switch width is scaled by screenHeight, while layoutLocalConfig
            // scales it by screenWidth.
            int switchHeight = (Dimens.switchHeight * GlobalUnit.screenHeight) / 1136;
            int switchWidth = (Dimens.switchWidth * GlobalUnit.screenHeight) / 1136;
            int listColor = getContext().getResources().getColor(R.color.common_list_bg);
            int lineColor = getResources().getColor(R.color.common_line);
            int textColor = getResources().getColor(R.color.common_text);
            int valueColor = getResources().getColor(R.color.common_text_right);
            this.scrollView = new ScrollView(getContext());
            this.scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
            this.contentLayout.addView(this.scrollView);
            this.settingsLayout = new AbsoluteLayout(getContext());
            this.settingsLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            this.scrollView.addView(this.settingsLayout);
            // The first group holds two spinner rows, pre-playback time and push notification,
            // with a one-pixel line between them.
            int playbackTop = this.marginSize / 2;
            int playbackHeight = (this.rowHeight * 2) + 1;
            AbsoluteLayout playbackLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, playbackHeight, 0, playbackTop);
            playbackLayout.setBackgroundColor(listColor);
            ArrayList<SpinnerItem> playbackTimes = new ArrayList<>();
            SpinnerItem time10 = new SpinnerItem();
            time10.value = 10;
            time10.text = String.valueOf(10);
            playbackTimes.add(time10);
            SpinnerItem time15 = new SpinnerItem();
            time15.value = 15;
            time15.text = String.valueOf(15);
            playbackTimes.add(time15);
            SpinnerItem time30 = new SpinnerItem();
            time30.value = 30;
            time30.text = String.valueOf(30);
            playbackTimes.add(time30);
            SpinnerItem time60 = new SpinnerItem();
            time60.value = 60;
            time60.text = String.valueOf(60);
            playbackTimes.add(time60);
            int spinnerWidth = switchWidth * 2;
            // The values 10, 15, 30 and 60 are selected by value from GlobalUnit.prePlaybackTime,
            // which saveSettings writes back from getSelectedId.
            this.playbackTimeSpinner = addDialogSpinner(getContext(), playbackLayout, width, this.rowHeight, 0, 0, 4,
                    getContext().getString(R.string.LocalConfig_Pre_Playback_Time), spinnerWidth, false, 0);
            this.playbackTimeSpinner.setValues(playbackTimes);
            this.playbackTimeSpinner.selectById(GlobalUnit.prePlaybackTime);
            int playbackLineTop = this.rowHeight + 0;
            addTextView(getContext(), playbackLayout, "", width - (this.marginSize * 2), 1, this.marginSize, playbackLineTop, 1).setBackgroundColor(lineColor);
            ArrayList<SpinnerItem> notifyModes = new ArrayList<>();
            SpinnerItem disturbMode = new SpinnerItem();
            disturbMode.value = 0;
            disturbMode.text = getResources().getString(R.string.LocalConfig_Push_Notify_Disdisturb);
            notifyModes.add(disturbMode);
            SpinnerItem soundMode = new SpinnerItem();
            soundMode.value = 1;
            soundMode.text = getResources().getString(R.string.LocalConfig_Push_Notify_Sound);
            notifyModes.add(soundMode);
            // Given ID 4096 so onItemSelected ignores it, unlike the launch spinners 4115 and
            // 4116.
            this.pushNotifySpinner = addDialogSpinner(getContext(), playbackLayout, width, this.rowHeight, 0, playbackLineTop + 1, 4,
                    getContext().getString(R.string.LocalConfig_Push_Notify), spinnerWidth, false, 4096);
            this.pushNotifySpinner.setValues(notifyModes);
            // An empty alarmSoundName maps to item 0 (no disturb); any other name maps to item 1
            // (sound).
            this.pushNotifySpinner.selectById(!GlobalUnit.alarmSoundName.equals("") ? 1 : 0);
            this.pushNotifySpinner.setItemInterface(this);
            this.pushNotifySpinner.setBaseClickCallback(new DialogSpinner.BaseClickListener() {
                @Override
                public void onBaseClick() {
                    if (LocalConfigView.this.pushNotifySpinner != null) {
                        // Reports through BurialPointUtil whether the sound option is selected.
                        BurialPointUtil.getInstance().sendStateEventMenuLocalNotification(LocalConfigView.this.pushNotifySpinner.getSelectedId() == 1);
                    }
                }
            });
            int margin = this.marginSize;
            int reserveTop = playbackTop + (playbackHeight + (margin / 2));
            // Embedded: the playback group is made invisible (4) and the reserve group moves up to
            // take its top.
            if (this.embedded) {
                reserveTop = margin / 2;
                playbackLayout.setVisibility(4);
            }
            int reserveHeight = (this.rowHeight * 2) + 1;
            AbsoluteLayout reserveLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, reserveHeight, 0, reserveTop);
            reserveLayout.setBackgroundColor(listColor);
            ArrayList<SpinnerItem> reserveSizes = new ArrayList<>();
            SpinnerItem size50 = new SpinnerItem();
            size50.value = 50;
            size50.text = String.valueOf(50);
            reserveSizes.add(size50);
            SpinnerItem size100 = new SpinnerItem();
            size100.value = 100;
            size100.text = String.valueOf(100);
            reserveSizes.add(size100);
            SpinnerItem size200 = new SpinnerItem();
            size200.value = 200;
            size200.text = String.valueOf(200);
            reserveSizes.add(size200);
            SpinnerItem size500 = new SpinnerItem();
            size500.value = 500;
            size500.text = String.valueOf(500);
            reserveSizes.add(size500);
            SpinnerItem size1024 = new SpinnerItem();
            size1024.value = 1024;
            size1024.text = String.valueOf(1024);
            reserveSizes.add(size1024);
            // Reserve sizes 50 to 1024 are selected by value from GlobalUnit.diskReserveSize and
            // written back by saveSettings.
            this.diskReserveSpinner = addDialogSpinner(getContext(), reserveLayout, width, this.rowHeight, 0, 0, 4,
                    getContext().getString(R.string.UILocalConfigureView_Disk_Reserve_Space), spinnerWidth, false, 0);
            this.diskReserveSpinner.setValues(reserveSizes);
            this.diskReserveSpinner.selectById(GlobalUnit.diskReserveSize);
            int reserveLineTop = this.rowHeight + 0;
            addTextView(getContext(), reserveLayout, "", width - (this.marginSize * 2), 1, this.marginSize, reserveLineTop, 1).setBackgroundColor(lineColor);
            int recycleTop = reserveLineTop + 1;
            TextView recycleTitle = addTextView(getContext(), reserveLayout, getContext().getString(R.string.Configure_Record_RB_RecycleRecord),
                    width - (this.marginSize * 3) - switchWidth, this.rowHeight, this.marginSize, recycleTop, 1);
            recycleTitle.setTextColor(textColor);
            float titleTextSize = textSize;
            recycleTitle.setTextSize(titleTextSize);
            int recycleSwitchTop = recycleTop + ((this.rowHeight - switchHeight) / 2);
            this.recycleSwitch = addTextView(getContext(), reserveLayout, "", switchWidth, switchHeight, width - this.marginSize - switchWidth, recycleSwitchTop, 1);
            this.recycleSwitch.setBackgroundResource(R.drawable.switch_open);
            this.recycleSwitch.setTag(Boolean.valueOf(true));
            this.recycleSwitch.setId(4097);
            this.recycleSwitch.setOnClickListener(this.clickListener);
            int listItemHeight = (Dimens.listItemHeight * GlobalUnit.screenHeight) / 1136;
            int snapshotTop = reserveTop + (reserveHeight + (this.marginSize / 2));
            int snapshotHeight = (this.rowHeight * 2) + 1;
            AbsoluteLayout snapshotLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, snapshotHeight, 0, snapshotTop);
            snapshotLayout.setBackgroundColor(listColor);
            int snapshotSwitchOffset = (this.rowHeight - switchHeight) / 2;
            ArrayList<SpinnerItem> snapshotCounts = new ArrayList<>();
            int count = 0;
            // count is incremented before it is stored, so the items are 1, 2, 3 and 4, not 0 to
            // 3.
            while (count < 4) {
                SpinnerItem countItem = new SpinnerItem();
                count++;
                countItem.value = count;
                countItem.text = String.valueOf(count);
                snapshotCounts.add(countItem);
            }
            this.snapshotSpinner = addDialogSpinner(getContext(), snapshotLayout, width, this.rowHeight, 0, 0, 4,
                    getContext().getString(R.string.Local_Snapshot), spinnerWidth, false, 0);
            this.snapshotSpinner.setValues(snapshotCounts);
            // Default selection 4; restoreSettings replaces it with GlobalUnit.captureCount when a
            // config is loaded.
            this.snapshotSpinner.selectById(4);
            int row = this.rowHeight;
            // Simplifies to rowHeight: the same half-difference is added and subtracted. With row
            // 88 and switch 40, 24 + (88 - 24) = 88.
            int snapshotLineTop = snapshotSwitchOffset + (row - ((row - switchHeight) / 2));
            addTextView(getContext(), snapshotLayout, "", width - (this.marginSize * 2), 1, this.marginSize, snapshotLineTop, 1).setBackgroundColor(lineColor);
            int snapshotModeTop = snapshotLineTop + 1;
            TextView snapshotModeTitle = addTextView(getContext(), snapshotLayout, getResources().getString(R.string.Local_DisplayMode_Snap),
                    width - (this.marginSize * 3) - switchWidth, this.rowHeight, this.marginSize, snapshotModeTop, 1);
            snapshotModeTitle.setTextColor(textColor);
            snapshotModeTitle.setTextSize(titleTextSize);
            int snapshotSwitchTop = snapshotModeTop + ((this.rowHeight - switchHeight) / 2);
            this.snapshotSwitch = addTextView(getContext(), snapshotLayout, "", switchWidth, switchHeight, width - this.marginSize - switchWidth, snapshotSwitchTop, 1);
            this.snapshotSwitch.setBackgroundResource(R.drawable.switch_close);
            this.snapshotSwitch.setTag(Boolean.valueOf(false));
            this.snapshotSwitch.setId(4102);
            this.snapshotSwitch.setOnClickListener(this.clickListener);
            int favoriteTop = snapshotTop + (snapshotHeight + (this.marginSize / 2));
            int favoriteHeight = this.rowHeight;
            // Favorites row, a clickable full-width row with a right arrow and ID 4111.
            AbsoluteLayout favoriteLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, favoriteHeight, 0, favoriteTop);
            favoriteLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            favoriteLayout.setId(4111);
            favoriteLayout.setOnClickListener(this.clickListener);
            TextView favoriteTitle = addTextView(getContext(), favoriteLayout, getResources().getString(R.string.LiveView_Edit_Favorite_Group),
                    width - (this.marginSize * 3) - this.switchSize, this.rowHeight, this.marginSize, 0, 1);
            favoriteTitle.setTextColor(textColor);
            favoriteTitle.setTextSize(titleTextSize);
            int favoriteArrowTop = ((this.rowHeight - this.switchSize) / 2) + 0;
            addTextView(getContext(), favoriteLayout, "", this.switchSize, this.switchSize, width - this.marginSize - this.switchSize, favoriteArrowTop, 1)
                    .setBackgroundResource(R.drawable.arrow_right);
            int launchTop = favoriteTop + (favoriteHeight + (this.marginSize / 2));
            int launchHeight = this.rowHeight;
            // Launch settings row (ID 4112); it holds the title, the current-mode value and an
            // arrow.
            AbsoluteLayout launchLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, launchHeight, 0, launchTop);
            launchLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            launchLayout.setId(4112);
            launchLayout.setOnClickListener(this.clickListener);
            int launchTitleWidth = width - (this.marginSize * 3) - this.switchSize;
            int valueWidth = switchWidth * 3;
            TextView launchTitle = addTextView(getContext(), launchLayout, getResources().getString(R.string.Local_Launch_Set),
                    launchTitleWidth - valueWidth, this.rowHeight, this.marginSize, 0, 1);
            launchTitle.setTextColor(textColor);
            launchTitle.setTextSize(titleTextSize);
            this.previewStatusText = addTextView(getContext(), launchLayout, getResources().getString(R.string.Local_Null), valueWidth,
                    this.rowHeight, width - (this.marginSize * 2) - this.switchSize - valueWidth, 0, 1);
            // Gravity 21 is RIGHT with CENTER_VERTICAL; long mode names are cut with an ellipsis
            // at the end.
            this.previewStatusText.setGravity(21);
            this.previewStatusText.setTextColor(valueColor);
            float valueSize = valueTextSize;
            this.previewStatusText.setTextSize(valueSize);
            this.previewStatusText.setSingleLine();
            this.previewStatusText.setEllipsize(TextUtils.TruncateAt.END);
            int launchArrowTop = ((this.rowHeight - this.switchSize) / 2) + 0;
            addTextView(getContext(), launchLayout, "", this.switchSize, this.switchSize, width - this.marginSize - this.switchSize, launchArrowTop, 1)
                    .setBackgroundResource(R.drawable.arrow_right);
            int gestureTop = launchTop + ((this.marginSize / 2) + launchHeight);
            int gestureHeight = this.rowHeight;
            // Gesture password row (ID 4107); its status text is refreshed at the end of every
            // buildMainPage call.
            AbsoluteLayout gestureLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, gestureHeight, 0, gestureTop);
            gestureLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            gestureLayout.setId(4107);
            gestureLayout.setOnClickListener(this.clickListener);
            TextView gestureTitle = addTextView(getContext(), gestureLayout, getResources().getString(R.string.Local_Set_GesturePsw),
                    width - (this.marginSize * 4) - switchWidth - this.switchSize, this.rowHeight, this.marginSize, 0, 1);
            gestureTitle.setTextColor(textColor);
            gestureTitle.setTextSize(titleTextSize);
            this.gestureStatusText = addTextView(getContext(), gestureLayout, getResources().getString(R.string.Local_GesturePsw_Null),
                    spinnerWidth, this.rowHeight, width - (this.marginSize * 2) - this.switchSize - spinnerWidth, 0, 1);
            this.gestureStatusText.setGravity(21);
            this.gestureStatusText.setTextColor(valueColor);
            this.gestureStatusText.setTextSize(valueSize);
            int gestureArrowTop = ((this.rowHeight - this.switchSize) / 2) + 0;
            TextView gestureArrow = addTextView(getContext(), gestureLayout, "", this.switchSize, this.switchSize, width - this.marginSize - this.switchSize, gestureArrowTop, 1);
            gestureArrow.setBackgroundResource(R.drawable.arrow_right);
            gestureArrow.setTag(Boolean.valueOf(false));
            int itemHeight = this.rowHeight;
            int orientationTop = gestureTop + ((this.marginSize / 2) + launchHeight);
            AbsoluteLayout orientationLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, itemHeight, 0, orientationTop);
            orientationLayout.setBackgroundColor(listColor);
            TextView orientationTitle = addTextView(getContext(), orientationLayout, getResources().getString(R.string.Local_Orientation_Correction),
                    width - (this.marginSize * 3) - switchWidth, this.rowHeight, this.marginSize, 0, 1);
            orientationTitle.setTextColor(textColor);
            orientationTitle.setTextSize(GlobalUnit.textSize);
            int orientationSwitchTop = ((this.rowHeight - switchHeight) / 2) + 0;
            this.orientationSwitch = addTextView(getContext(), orientationLayout, "", switchWidth, switchHeight, width - this.marginSize - switchWidth, orientationSwitchTop, 1);
            this.orientationSwitch.setBackgroundResource(GlobalUnit.orientationCorrection ? R.drawable.switch_open : R.drawable.switch_close);
            this.orientationSwitch.setTag(Boolean.valueOf(GlobalUnit.orientationCorrection));
            this.orientationSwitch.setId(4117);
            this.orientationSwitch.setOnClickListener(this.clickListener);
            // On tablets the orientation row is hidden and orientationTop moves back by one row
            // and gap, so the next row takes its place; the PTZ and gesture-often rows do the same
            // below.
            if (GlobalUnit.isTabletMode) {
                orientationLayout.setVisibility(8);
                orientationTop -= (this.marginSize / 2) + launchHeight;
            }
            int osdTop = orientationTop + ((this.marginSize / 2) + itemHeight);
            AbsoluteLayout osdLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, itemHeight, 0, osdTop);
            osdLayout.setBackgroundColor(listColor);
            TextView osdTitle = addTextView(getContext(), osdLayout, getResources().getString(R.string.LocalConfigure_OSD),
                    width - (this.marginSize * 3) - switchWidth, this.rowHeight, this.marginSize, 0, 1);
            osdTitle.setTextColor(textColor);
            osdTitle.setTextSize(GlobalUnit.textSize);
            int osdSwitchTop = ((this.rowHeight - switchHeight) / 2) + 0;
            this.osdSwitch = addTextView(getContext(), osdLayout, "", switchWidth, switchHeight, width - this.marginSize - switchWidth, osdSwitchTop, 1);
            this.osdSwitch.setBackgroundResource(R.drawable.switch_close);
            this.osdSwitch.setTag(Boolean.valueOf(false));
            this.osdSwitch.setId(4123);
            this.osdSwitch.setOnClickListener(this.clickListener);
            int ptzTop = osdTop + ((this.marginSize / 2) + itemHeight);
            AbsoluteLayout ptzLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, itemHeight, 0, ptzTop);
            ptzLayout.setBackgroundColor(listColor);
            TextView ptzTitle = addTextView(getContext(), ptzLayout, getResources().getString(R.string.LocalConfigure_PTZ_Direction),
                    width - (this.marginSize * 3) - switchWidth, this.rowHeight, this.marginSize, 0, 1);
            ptzTitle.setTextColor(textColor);
            ptzTitle.setTextSize(GlobalUnit.textSize);
            int ptzSwitchTop = ((this.rowHeight - switchHeight) / 2) + 0;
            this.ptzDirectionSwitch = addTextView(getContext(), ptzLayout, "", switchWidth, switchHeight, width - this.marginSize - switchWidth, ptzSwitchTop, 1);
            this.ptzDirectionSwitch.setBackgroundResource(R.drawable.switch_close);
            this.ptzDirectionSwitch.setTag(Boolean.valueOf(false));
            this.ptzDirectionSwitch.setId(4124);
            this.ptzDirectionSwitch.setOnClickListener(this.clickListener);
            if (GlobalUnit.isTabletMode) {
                ptzLayout.setVisibility(8);
                ptzTop -= launchHeight + (this.marginSize / 2);
            }
            int gestureOftenTop = ptzTop + ((this.marginSize / 2) + itemHeight);
            AbsoluteLayout gestureOftenLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, itemHeight, 0, gestureOftenTop);
            gestureOftenLayout.setBackgroundColor(listColor);
            TextView gestureOftenTitle = addTextView(getContext(), gestureOftenLayout, getResources().getString(R.string.LocalConfigure_PTZ_Gesture_Often_Show),
                    width - (this.marginSize * 3) - switchWidth, this.rowHeight, this.marginSize, 0, 1);
            gestureOftenTitle.setTextColor(textColor);
            gestureOftenTitle.setTextSize(GlobalUnit.textSize);
            int gestureOftenSwitchTop = ((this.rowHeight - switchHeight) / 2) + 0;
            this.gestureOftenSwitch = addTextView(getContext(), gestureOftenLayout, "", switchWidth, switchHeight, width - this.marginSize - switchWidth, gestureOftenSwitchTop, 1);
            this.gestureOftenSwitch.setBackgroundResource(R.drawable.switch_close);
            this.gestureOftenSwitch.setTag(Boolean.valueOf(false));
            this.gestureOftenSwitch.setId(4125);
            this.gestureOftenSwitch.setOnClickListener(this.clickListener);
            if (GlobalUnit.isTabletMode) {
                gestureOftenLayout.setVisibility(8);
                gestureOftenTop -= launchHeight + (this.marginSize / 2);
            }
            int autoConnectTop = gestureOftenTop + ((this.marginSize / 2) + itemHeight);
            AbsoluteLayout autoConnectLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, itemHeight, 0, autoConnectTop);
            autoConnectLayout.setBackgroundColor(listColor);
            TextView autoConnectTitle = addTextView(getContext(), autoConnectLayout, getResources().getString(R.string.Local_Configure_AutoConnect),
                    width - (this.marginSize * 3) - switchWidth, this.rowHeight, this.marginSize, 0, 1);
            autoConnectTitle.setTextColor(textColor);
            autoConnectTitle.setTextSize(GlobalUnit.textSize);
            int autoConnectSwitchTop = ((this.rowHeight - switchHeight) / 2) + 0;
            this.autoConnectSwitch = addTextView(getContext(), autoConnectLayout, "", switchWidth, switchHeight, width - this.marginSize - switchWidth, autoConnectSwitchTop, 1);
            this.autoConnectSwitch.setBackgroundResource(R.drawable.switch_close);
            this.autoConnectSwitch.setTag(Boolean.valueOf(false));
            this.autoConnectSwitch.setId(4126);
            this.autoConnectSwitch.setOnClickListener(this.clickListener);
            // When more devices are stored than GlobalUnit.autoConnectLimit, the auto connect
            // switch cannot be clicked; restoreSettings also picks a disabled-looking drawable for
            // it.
            if (GlobalUnit.deviceManager.getDeviceList().size() > GlobalUnit.autoConnectLimit) {
                this.autoConnectSwitch.setEnabled(false);
            }
            int landscapeTop = autoConnectTop + ((this.marginSize / 2) + itemHeight);
            AbsoluteLayout landscapeLayout = addAbsoluteLayout(getContext(), this.settingsLayout, width, itemHeight, 0, landscapeTop);
            landscapeLayout.setBackgroundColor(listColor);
            TextView landscapeTitle = addTextView(getContext(), landscapeLayout, getResources().getString(R.string.Guide_Land_Screen),
                    width - (this.marginSize * 3) - switchWidth, this.rowHeight, this.marginSize, 0, 1);
            landscapeTitle.setTextColor(textColor);
            landscapeTitle.setTextSize(GlobalUnit.textSize);
            int landscapeSwitchTop = ((this.rowHeight - switchHeight) / 2) + 0;
            this.landscapeSwitch = addTextView(getContext(), landscapeLayout, "", switchWidth, switchHeight, width - this.marginSize - switchWidth, landscapeSwitchTop, 1);
            // Mirrors GlobalUnit.autoRotate. A click applies the change at once through
            // setLandscapeMode.
            this.landscapeSwitch.setBackgroundResource(GlobalUnit.autoRotate ? R.drawable.switch_open : R.drawable.switch_close);
            this.landscapeSwitch.setTag(Boolean.valueOf(GlobalUnit.autoRotate));
            this.landscapeSwitch.setId(4127);
            this.landscapeSwitch.setOnClickListener(this.clickListener);
            int bottomLineTop = landscapeTop + (itemHeight + (this.marginSize / 2));
            // The bottom line must stay the last child, because layoutLocalConfig removes the last
            // child to move it.
            addTextView(getContext(), this.settingsLayout, "", width - (this.marginSize * 2), 1, this.marginSize, bottomLineTop, 1);
        }
        // Refreshed on every call, so the status is right after a password is set or cleared on a
        // gesture page.
        String password = GlobalUnit.deviceManager.getGesturePassword();
        if (password != null && !password.equals("")) {
            this.gestureStatusText.setText(getResources().getString(R.string.Local_GesturePsw_Succ));
        } else {
            this.gestureStatusText.setText(getResources().getString(R.string.Local_GesturePsw_Null));
        }
        // Back on the main page; goBack in this state closes the whole view.
        this.pageState = 0;
    }

    /**
     * The first call creates the panel full-screen above the other children; later calls make it
     * visible, bring it to the front and refresh it. Back from the panel goes through goBack,
     * which checks panel visibility before pageState.
     */
    void showPreviewPanel() {
        LocalPreviewPanel panel = this.previewPanel;
        if (panel == null) {
            this.previewPanel = new LocalPreviewPanel(this.context, null);
            this.previewPanel.setOnTouchListener(this.blockTouchListener);
            addView(this.previewPanel, new AbsoluteLayout.LayoutParams(GlobalUnit.screenWidth, GlobalUnit.screenHeight, 0, 0));
            this.previewPanel.init();
        } else {
            panel.setVisibility(0);
            this.previewPanel.bringToFront();
            this.previewPanel.refresh(true);
        }
        showNextView(this.mainLayout, this.previewPanel);
        // Removes whatever listener an earlier transition left on the shared enter animation, so
        // gestureUnlockListener does not run when the panel arrives.
        this.enterAnimation.setAnimationListener(null);
        this.previewPanel.setOnClickReturnListener(new ReturnListener() {
            @Override
            public void onReturn(View view) {
                LocalConfigView.this.goBack();
            }
        });
    }

    /**
     * Builds the page once. Each call rebuilds the group and device items from the device manager,
     * restores the saved selections on the first build only, and highlights the option matching
     * GlobalUnit.startupMode before sliding the page in.
     */
    public void showLaunchSetPage() {
        if (this.launchSetLayout == null) {
            int switchWidth = (Dimens.switchWidth * GlobalUnit.screenHeight) / 1136;
            this.launchSetLayout = new AbsoluteLayout(getContext());
            this.launchSetLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.screenWidth, GlobalUnit.screenHeight, 0, 0));
            this.launchSetLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
            this.launchSetLayout.setOnTouchListener(this.blockTouchListener);
            TextView title = addTextView(getContext(), this.launchSetLayout, getResources().getString(R.string.Local_Launch_Set),
                    this.viewWidth, this.titleHeight, 0, 0, 1);
            title.setTextColor(getResources().getColor(R.color.common_title_text));
            title.setGravity(17);
            title.setTextSize(GlobalUnit.titleTextSize);
            title.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            AbsoluteLayout backLayout = addAbsoluteLayout(getContext(), this.launchSetLayout, (this.marginSize * 2) + this.buttonSize, this.titleHeight, 0, 0);
            backLayout.setId(4105);
            backLayout.setOnClickListener(this.clickListener);
            addTextView(getContext(), backLayout, "", this.buttonSize, this.buttonSize, this.marginSize, (this.titleHeight - this.buttonSize) / 2, 1)
                    .setBackgroundResource(R.drawable.returnbtn_white);
            int top;
            // Landscape uses a third-margin gap below the title, the same as the landscape layout
            // code.
            if (this.portrait) {
                top = (this.marginSize / 2) + this.titleHeight;
            } else {
                top = (this.marginSize / 3) + this.titleHeight;
            }
            AbsoluteLayout noneLayout = addAbsoluteLayout(getContext(), this.launchSetLayout, this.viewWidth, this.rowHeight, 0, top);
            noneLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            noneLayout.setId(4113);
            noneLayout.setOnClickListener(this.clickListener);
            this.disturbValueText = addTextView(getContext(), noneLayout, getContext().getString(R.string.Local_Null),
                    this.viewWidth - this.marginSize, this.rowHeight, this.marginSize, 0, 1);
            this.disturbValueText.setTextColor(getResources().getColor(R.color.common_text));
            this.disturbValueText.setTextSize(GlobalUnit.textSize);
            this.disturbValueText.setTag(Boolean.valueOf(false));
            int firstLineTop = top + this.rowHeight;
            addTextView(getContext(), this.launchSetLayout, "", this.viewWidth, 1, 0, firstLineTop, 1)
                    .setBackgroundColor(getResources().getColor(R.color.common_line));
            int groupTop = firstLineTop + 1;
            // The group and device spinners report with IDs 4115 and 4116 to onItemSelected and
            // onSpinnerClick. Their Boolean tags mark which one is the chosen startup option.
            this.favGroupSpinner = addDialogSpinner(getContext(), this.launchSetLayout, this.viewWidth, this.rowHeight, 0, groupTop, 4,
                    getContext().getString(R.string.Local_Preview_FavGroup), switchWidth * 2, true, 4115);
            this.favGroupSpinner.setItemInterface(this);
            this.favGroupSpinner.setTag(Boolean.valueOf(false));
            this.favGroupSpinner.setIsShowNameSelect(false);
            int secondLineTop = groupTop + this.rowHeight;
            addTextView(getContext(), this.launchSetLayout, "", this.viewWidth, 1, 0, secondLineTop, 1)
                    .setBackgroundColor(getResources().getColor(R.color.common_line));
            int deviceTop = secondLineTop + 1;
            this.deviceSpinner = addDialogSpinner(getContext(), this.launchSetLayout, this.viewWidth, this.rowHeight, 0, deviceTop, 4,
                    getContext().getString(R.string.Local_Preview_Device), switchWidth * 3, true, 4116);
            this.deviceSpinner.setItemInterface(this);
            this.deviceSpinner.setTag(Boolean.valueOf(false));
            this.deviceSpinner.setIsShowNameSelect(false);
            int thirdLineTop = deviceTop + this.rowHeight;
            addTextView(getContext(), this.launchSetLayout, "", this.viewWidth, 1, 0, thirdLineTop, 1)
                    .setBackgroundColor(getResources().getColor(R.color.common_line));
            this.launchItemLayout = addAbsoluteLayout(getContext(), this.launchSetLayout, this.viewWidth, this.rowHeight, 0, thirdLineTop + 1);
            this.launchItemLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            this.launchItemLayout.setId(4114);
            this.launchItemLayout.setOnClickListener(this.clickListener);
            this.lastPreviewText = addTextView(getContext(), this.launchItemLayout, getContext().getString(R.string.Local_Last_Preview_CHs),
                    this.viewWidth - this.marginSize, this.rowHeight, this.marginSize, 0, 1);
            this.lastPreviewText.setTextColor(getResources().getColor(R.color.common_text));
            this.lastPreviewText.setTextSize(GlobalUnit.textSize);
            this.lastPreviewText.setTag(Integer.valueOf(0));
            addView(this.launchSetLayout);
        }
        // In landscape, layoutLocalConfig positions this page instead.
        if (this.portrait) {
            layoutLaunchSetPage(true);
        }
        ArrayList<DeviceGroup> groups = GlobalUnit.deviceManager.getFavoriteGroups();
        ArrayList<SpinnerItem> groupItems = this.favGroupItems;
        boolean firstTime;
        if (groupItems == null) {
            this.favGroupItems = new ArrayList<>();
            firstTime = true;
        } else {
            groupItems.clear();
            firstTime = false;
        }
        // Each item value is the index in getFavoriteGroups, so getSelectedIndex in
        // gestureUnlockListener lines up with that list. Null groups are skipped but keep their
        // index gap. When isGroupLimited is true the loop stops after index 0, so only the first
        // group is listed.
        for (int index = 0; index < groups.size(); index++) {
            DeviceGroup group = groups.get(index);
            if (group != null) {
                SpinnerItem item = new SpinnerItem();
                item.value = index;
                item.text = group.name + "(" + group.channelCount + ")";
                this.favGroupItems.add(item);
            }
            if (GlobalUnit.deviceManager.isGroupLimited()) {
                break;
            }
        }
        if (firstTime) {
            DialogSpinner groupSpinner = this.favGroupSpinner;
            if (groupSpinner != null) {
                groupSpinner.setValues(this.favGroupItems);
            }
        } else {
            DialogSpinner groupSpinner = this.favGroupSpinner;
            if (groupSpinner != null) {
                groupSpinner.refreshAdapter(this.favGroupItems);
            }
        }
        this.devices = GlobalUnit.deviceManager.getDeviceList();
        // Devices are ordered online first, then by name, before items are built, so spinner
        // positions follow that order.
        sortDevices();
        ArrayList<SpinnerItem> items = this.deviceItems;
        if (items == null) {
            this.deviceItems = new ArrayList<>();
        } else {
            items.clear();
        }
        int selectedDevice = -1;
        for (int index = 0; index < this.devices.size(); index++) {
            DeviceInfo device = this.devices.get(index);
            if (device != null) {
                SpinnerItem item = new SpinnerItem();
                // The value is the item's position, so values stay contiguous even when null
                // devices are skipped.
                item.value = this.deviceItems.size();
                if (device.online) {
                    item.text = device.deviceName + "(" + getResources().getString(R.string.Information_Online) + ")";
                } else {
                    item.text = device.deviceName + "(" + getResources().getString(R.string.Information_Offline) + ")";
                }
                this.deviceItems.add(item);
                // Only on the first build, the device whose serverAddress equals the saved startup
                // address is preselected; if none matches, selectedDevice stays -1.
                if (firstTime && device.serverAddress.equals(GlobalUnit.startupServerAddress)) {
                    selectedDevice = this.deviceItems.size() - 1;
                }
            }
        }
        if (firstTime) {
            this.deviceSpinner.setValues(this.deviceItems);
            // The range check lets -1 through, which stands for no group.
            if (GlobalUnit.startupFavGroupIndex >= -1 && GlobalUnit.startupFavGroupIndex < this.favGroupItems.size()) {
                this.favGroupSpinner.selectById(GlobalUnit.startupFavGroupIndex);
            }
            this.deviceSpinner.selectById(selectedDevice);
        } else {
            DialogSpinner spinner = this.deviceSpinner;
            if (spinner != null) {
                spinner.refreshAdapter(this.deviceItems);
            }
        }
        // With no devices the group, device and last-preview items are disabled, and startupMode
        // is forced to 0.
        if (GlobalUnit.deviceManager.getDeviceList().size() <= 0) {
            setLaunchSetItemsClickbale(false);
        } else {
            setLaunchSetItemsClickbale(true);
        }
        // Highlights the saved mode's option. A group (1) needs a saved group index and a device
        // (2) needs a selected device; otherwise no option is highlighted.
        switch (GlobalUnit.startupMode) {
            case 0:
                if (this.disturbValueText != null) {
                    clearLaunchSelection();
                    this.disturbValueText.setTextColor(getResources().getColor(R.color.common_button_click));
                    this.disturbValueText.setTag(Boolean.valueOf(true));
                }
                break;
            case 1:
                if (this.favGroupSpinner != null && GlobalUnit.startupFavGroupIndex != -1) {
                    clearLaunchSelection();
                    this.favGroupSpinner.setTextHighlight(true);
                    this.favGroupSpinner.setTag(Boolean.valueOf(true));
                }
                break;
            case 2: {
                DialogSpinner spinner = this.deviceSpinner;
                if (spinner != null && spinner.getSelectedId() != -1) {
                    clearLaunchSelection();
                    this.deviceSpinner.setTextHighlight(true);
                    this.deviceSpinner.setTag(Boolean.valueOf(true));
                }
                break;
            }
            case 3:
                if (this.lastPreviewText != null) {
                    clearLaunchSelection();
                    this.lastPreviewText.setTextColor(getResources().getColor(R.color.common_button_click));
                    this.lastPreviewText.setTag(Integer.valueOf(1));
                }
                break;
            default:
                break;
        }
        // State 4 makes goBack slide this page out and gestureUnlockListener store the chosen
        // mode.
        this.pageState = 4;
        showNextView(this.mainLayout, this.launchSetLayout);
        this.enterAnimation.setAnimationListener(null);
    }

    /**
     * Disabling greys the last-preview row, tags it -1 so its click and clearLaunchSelection are
     * ignored, and forces startupMode to 0. Enabling resets the last-preview tag to 0, so
     * showLaunchSetPage highlights the saved option again afterwards.
     */
    public void setLaunchSetItemsClickbale(boolean clickable) {
        this.launchSetClickable = clickable;
        if (clickable) {
            this.favGroupSpinner.setViewClickable(true);
            this.deviceSpinner.setViewClickable(true);
            this.launchItemLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            this.lastPreviewText.setTextColor(getResources().getColor(R.color.common_text));
            this.lastPreviewText.setTag(Integer.valueOf(0));
        } else {
            this.favGroupSpinner.setViewClickable(false);
            this.deviceSpinner.setViewClickable(false);
            this.launchItemLayout.setBackgroundResource(R.drawable.background_whitebox_for_launchset);
            this.lastPreviewText.setTextColor(getResources().getColor(R.color.common_text_right));
            this.lastPreviewText.setTag(Integer.valueOf(-1));
            GlobalUnit.startupMode = 0;
        }
    }

    /**
     * The intro page for creating a gesture, built once: title, picture, explanation text and a
     * create button with ID 4108.
     */
    public void showGestureCreatePage(ViewGroup group) {
        if (this.gestureCreateLayout == null) {
            int sideMargin = (Dimens.gestureMargin * GlobalUnit.screenWidth) / 640;
            int imageWidth = (Dimens.gestureViewSize * GlobalUnit.screenHeight) / 1136;
            // The picture is 20/1136 of the screen taller than the gesture grid size, and its top
            // sits 128/1136 of the screen below the title.
            int imageHeight = imageWidth + ((GlobalUnit.screenHeight * 20) / 1136);
            int imageOffset = (GlobalUnit.screenHeight * 128) / 1136;
            int buttonHeight = (Dimens.buttonHeight * GlobalUnit.screenHeight) / 1136;
            int buttonMargin = (Dimens.buttonMargin * GlobalUnit.screenWidth) / 640;
            int bottomSpace = (GlobalUnit.screenHeight * 160) / 1136;
            this.gestureCreateLayout = new AbsoluteLayout(getContext());
            this.gestureCreateLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.screenWidth, GlobalUnit.screenHeight, 0, 0));
            this.gestureCreateLayout.setBackgroundColor(getContext().getResources().getColor(R.color.common_background_single));
            this.gestureCreateLayout.setOnTouchListener(this.blockTouchListener);
            TextView title = addTextView(getContext(), this.gestureCreateLayout,
                    getResources().getString(R.string.Local_GesturePsw_Lock), this.viewWidth, this.titleHeight, 0, 0, 1);
            title.setTextColor(getResources().getColor(R.color.common_title_text));
            title.setGravity(17);
            title.setTextSize(GlobalUnit.titleTextSize);
            title.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            AbsoluteLayout backLayout = addAbsoluteLayout(getContext(), this.gestureCreateLayout, (this.marginSize * 2) + this.buttonSize, this.titleHeight, 0, 0);
            backLayout.setId(4105);
            backLayout.setOnClickListener(this.clickListener);
            addTextView(getContext(), backLayout, "", this.buttonSize, this.buttonSize, this.marginSize, (this.titleHeight - this.buttonSize) / 2, 1)
                    .setBackgroundResource(R.drawable.returnbtn_white);
            int imageTop = imageOffset + this.titleHeight;
            TextView image = addTextView(getContext(), this.gestureCreateLayout, "", imageWidth, imageHeight, (GlobalUnit.screenWidth - imageWidth) / 2, imageTop, 1);
            image.setBackgroundResource(R.drawable.creategesture);
            image.setGravity(17);
            int actionTop = imageTop + imageHeight;
            TextView action = addTextView(getContext(), this.gestureCreateLayout,
                    getResources().getString(R.string.Local_GesturePsw_Action), GlobalUnit.screenWidth - (sideMargin * 2),
                    GlobalUnit.screenHeight - actionTop - bottomSpace - buttonHeight, this.marginSize, actionTop, 1);
            action.setTextColor(getResources().getColor(R.color.common_text));
            action.setTextSize(GlobalUnit.textSize);
            action.setGravity(17);
            int buttonTop = GlobalUnit.screenHeight - bottomSpace - buttonHeight;
            StrokeButton createButton = addStrokeButton(getContext(), this.gestureCreateLayout, getResources().getColor(R.color.login_button_stroke),
                    getResources().getColor(R.color.login_button), buttonHeight / 2,
                    getContext().getResources().getString(R.string.Local_Create_GesturePsw),
                    getResources().getColor(R.color.login_button_text), GlobalUnit.buttonTextSize, this.viewWidth - (buttonMargin * 2), buttonHeight, buttonMargin,
                    buttonTop);
            createButton.setId(4108);
            createButton.setOnClickListener(this.clickListener);
            addView(this.gestureCreateLayout);
        }
        // State 6 means the password was just cleared from the management page. The state stays 6
        // until gestureUnlockListener turns it into 1 when the slide ends; any other caller sets 1
        // at once.
        if (this.pageState == 6) {
            showNextView(group, this.gestureCreateLayout);
            this.enterAnimation.setAnimationListener(this.gestureUnlockListener);
        } else {
            this.pageState = 1;
            showNextView(group, this.gestureCreateLayout);
            this.enterAnimation.setAnimationListener(null);
        }
    }

    /**
     * One draw page serves both create and change mode; only the title and the following pageState
     * differ. In create mode the state is 2 at once. In change mode it is 7, and
     * gestureUnlockListener makes it 5 once the page has slid in.
     */
    void showGestureDrawPage(ViewGroup group, boolean create) {
        if (this.gestureUnlockLayout == null) {
            int gestureSize = (Dimens.gestureViewSize * GlobalUnit.screenHeight) / 1136;
            int topSpace = (GlobalUnit.screenHeight * 20) / 1136;
            // The prompt area is 270/1136 of the screen tall, and the square gesture grid is
            // centered horizontally below it.
            int hintHeight = (GlobalUnit.screenHeight * 270) / 1136;
            this.gestureUnlockLayout = new AbsoluteLayout(getContext());
            this.gestureUnlockLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.screenWidth, GlobalUnit.screenHeight, 0, 0));
            this.gestureUnlockLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
            this.gestureUnlockLayout.setOnTouchListener(this.blockTouchListener);
            this.gestureTitleText = addTextView(getContext(), this.gestureUnlockLayout, "", this.viewWidth, this.titleHeight, 0, 0, 1);
            this.gestureTitleText.setTextColor(getResources().getColor(R.color.common_title_text));
            this.gestureTitleText.setGravity(17);
            this.gestureTitleText.setTextSize(GlobalUnit.titleTextSize);
            this.gestureTitleText.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            AbsoluteLayout backLayout = addAbsoluteLayout(getContext(), this.gestureUnlockLayout, (this.marginSize * 2) + this.buttonSize, this.titleHeight, 0, 0);
            backLayout.setId(4105);
            backLayout.setOnClickListener(this.clickListener);
            addTextView(getContext(), backLayout, "", this.buttonSize, this.buttonSize, this.marginSize, (this.titleHeight - this.buttonSize) / 2, 1)
                    .setBackgroundResource(R.drawable.returnbtn_white);
            int hintTop = topSpace + this.titleHeight;
            this.gestureHintText = addTextView(getContext(), this.gestureUnlockLayout, getResources().getString(R.string.Local_GesturePsw_Unlock),
                    GlobalUnit.screenWidth - this.marginSize, hintHeight, this.marginSize / 2, hintTop, 1);
            this.gestureHintText.setTextColor(getResources().getColor(R.color.common_text));
            this.gestureHintText.setTextSize(GlobalUnit.hintTextSize);
            this.gestureHintText.setGravity(17);
            // The grid view is given this page object; the error prompts from showGestureError are
            // shown on this page.
            this.gestureView = new GesturePassWordView(getContext(), this);
            this.gestureView.setLayoutParams(new AbsoluteLayout.LayoutParams(gestureSize, gestureSize, (GlobalUnit.screenWidth - gestureSize) / 2, hintTop + hintHeight));
            this.gestureView.init();
            this.gestureUnlockLayout.addView(this.gestureView);
            this.gestureView.setOnCompleteListener(new GesturePassWordView.OnCompleteListener() {
                @Override
                public void onComplete(String gesture) {
                    // Each completed drawing is wiped from the grid before it is checked.
                    LocalConfigView.this.gestureView.clearPath();
                    if (LocalConfigView.this.firstGesture.equals("")) {
                        // the first drawing is kept and must be repeated to confirm
                        LocalConfigView.this.firstGesture = gesture;
                        LocalConfigView.this.gestureHintText.setText(LocalConfigView.this.getResources()
                                .getString(R.string.Local_Confirm_GesturePsw));
                        LocalConfigView.this.gestureHintText.setTextColor(LocalConfigView.this.getResources()
                                .getColor(R.color.common_text));
                    } else if (gesture.equals(LocalConfigView.this.firstGesture)) {
                        // Both drawings match. The gesture is encrypted with StringEncryptor
                        // before it is stored, the lock is turned on and the config saved.
                        // pageState is still 2 or 5 here, so showGestureManagePage slides forward
                        // from create or back from change.
                        LocalConfigView.this.showToast(LocalConfigView.this.getContext(),
                                LocalConfigView.this.getResources().getString(R.string.Local_GesturePsw_Set_Succ));
                        String encrypted = new StringEncryptor().encrypt(gesture, "");
                        GlobalUnit.deviceManager.setGesturePassword(encrypted);
                        GlobalUnit.gestureLockEnabled = true;
                        GlobalUnit.deviceManager.saveConfig();
                        LocalConfigView.this.firstGesture = "";
                        LocalConfigView.this.showGestureManagePage(LocalConfigView.this.gestureUnlockLayout);
                    } else {
                        // A mismatch keeps firstGesture, so the next drawing is checked against
                        // the same first drawing.
                        LocalConfigView.this.gestureHintText.setText(LocalConfigView.this.getResources()
                                .getString(R.string.Local_GesturePsw_Failed));
                        LocalConfigView.this.gestureHintText.setTextColor(LocalConfigView.this.getResources()
                                .getColor(R.color.gesture_circle_error));
                        LocalConfigView.this.gestureView.showError();
                    }
                }

                @Override
                public void onDrawStart() {
                    // Starting a new drawing puts back the prompt for the current step in the
                    // normal color, clearing any error shown before.
                    if (LocalConfigView.this.firstGesture.equals("")) {
                        LocalConfigView.this.gestureHintText.setText(LocalConfigView.this.getResources()
                                .getString(R.string.Local_GesturePsw_Unlock));
                    } else {
                        LocalConfigView.this.gestureHintText.setText(LocalConfigView.this.getResources()
                                .getString(R.string.Local_Confirm_GesturePsw));
                    }
                    LocalConfigView.this.gestureHintText.setTextColor(LocalConfigView.this.getResources().getColor(R.color.common_text));
                }

                @Override
                public void onDrawEnd() {
                }
            });
            addView(this.gestureUnlockLayout);
        }
        String title = create ? getResources().getString(R.string.Local_Create_GesturePsw)
                : getResources().getString(R.string.Local_Change_GesturePsw);
        this.gestureTitleText.setText(title);
        showNextView(group, this.gestureUnlockLayout);
        if (!create) {
            this.pageState = 7;
            this.enterAnimation.setAnimationListener(this.gestureUnlockListener);
        } else {
            this.pageState = 2;
            this.enterAnimation.setAnimationListener(null);
        }
        // The prompt is reset on each visit.
        this.gestureHintText.setText(getResources().getString(R.string.Local_GesturePsw_Unlock));
        this.gestureHintText.setTextColor(getResources().getColor(R.color.common_text));
    }

    /**
     * Management page with two rows: change (ID 4110) and clear (ID 4109). In state 5 it comes
     * back from the change draw page with an exit slide. In state 2 it arrives from a successful
     * create, and in both cases the listener later sets state 3. Otherwise it slides in over the
     * main page and becomes state 3 at once.
     */
    void showGestureManagePage(ViewGroup group) {
        if (this.gestureClearLayout == null) {
            this.gestureClearLayout = new AbsoluteLayout(getContext());
            this.gestureClearLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.screenWidth, GlobalUnit.screenHeight, 0, 0));
            this.gestureClearLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
            this.gestureClearLayout.setOnTouchListener(this.blockTouchListener);
            TextView title = addTextView(getContext(), this.gestureClearLayout,
                    getResources().getString(R.string.Local_GesturePsw_Lock), this.viewWidth, this.titleHeight, 0, 0, 1);
            title.setTextColor(getResources().getColor(R.color.common_title_text));
            title.setGravity(17);
            title.setTextSize(GlobalUnit.titleTextSize);
            title.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            AbsoluteLayout backLayout = addAbsoluteLayout(getContext(), this.gestureClearLayout, (this.marginSize * 2) + this.buttonSize, this.titleHeight, 0, 0);
            backLayout.setId(4105);
            backLayout.setOnClickListener(this.clickListener);
            addTextView(getContext(), backLayout, "", this.buttonSize, this.buttonSize, this.marginSize, (this.titleHeight - this.buttonSize) / 2, 1)
                    .setBackgroundResource(R.drawable.returnbtn_white);
            // The list holds two rows with a one-pixel line between them.
            AbsoluteLayout listLayout = addAbsoluteLayout(getContext(), this.gestureClearLayout, GlobalUnit.screenWidth,
                    this.lineHeight + (this.rowHeight * 2), 0, (this.marginSize / 2) + this.titleHeight);
            listLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
            AbsoluteLayout changeLayout = addAbsoluteLayout(getContext(), listLayout, GlobalUnit.screenWidth, this.rowHeight, 0, 0);
            changeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            changeLayout.setId(4110);
            changeLayout.setOnClickListener(this.clickListener);
            TextView changeTitle = addTextView(getContext(), changeLayout, getResources().getString(R.string.Local_Change_GesturePsw),
                    GlobalUnit.screenWidth - (this.marginSize * 2) - this.switchSize, this.rowHeight, this.marginSize, 0, 1);
            // Gravity 19 is LEFT with CENTER_VERTICAL.
            changeTitle.setGravity(19);
            changeTitle.setTextColor(getResources().getColor(R.color.common_text));
            changeTitle.setTextSize(GlobalUnit.textSize);
            TextView changeArrow = addTextView(getContext(), changeLayout, "", this.switchSize, this.switchSize,
                    (GlobalUnit.screenWidth - this.marginSize) - this.switchSize, (this.rowHeight - this.switchSize) / 2, 1);
            changeArrow.setGravity(17);
            changeArrow.setBackgroundResource(R.drawable.arrow_right);
            TextView line = addTextView(getContext(), listLayout, "", GlobalUnit.screenWidth, this.lineHeight, 0, this.rowHeight, 1);
            line.setGravity(17);
            line.setBackgroundColor(getResources().getColor(R.color.common_line));
            AbsoluteLayout clearLayout = addAbsoluteLayout(getContext(), listLayout, GlobalUnit.screenWidth, this.rowHeight, 0, this.lineHeight + this.rowHeight);
            clearLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            clearLayout.setId(4109);
            clearLayout.setOnClickListener(this.clickListener);
            TextView clearTitle = addTextView(getContext(), clearLayout, getResources().getString(R.string.Local_Clear_GesturePsw),
                    GlobalUnit.screenWidth - (this.marginSize * 2) - this.switchSize, this.rowHeight, this.marginSize, 0, 1);
            clearTitle.setGravity(19);
            clearTitle.setTextColor(getResources().getColor(R.color.common_text));
            clearTitle.setTextSize(GlobalUnit.textSize);
            TextView clearArrow = addTextView(getContext(), clearLayout, "", this.switchSize, this.switchSize,
                    (GlobalUnit.screenWidth - this.marginSize) - this.switchSize, (this.rowHeight - this.switchSize) / 2, 1);
            clearArrow.setGravity(17);
            clearArrow.setBackgroundResource(R.drawable.arrow_right);
            addView(this.gestureClearLayout);
        }
        int state = this.pageState;
        if (state == 5) {
            showPreviousView(this.gestureClearLayout, group);
            this.exitAnimation.setAnimationListener(this.gestureUnlockListener);
        } else if (state == 2) {
            showNextView(group, this.gestureClearLayout);
            this.enterAnimation.setAnimationListener(this.gestureUnlockListener);
        } else {
            showNextView(group, this.gestureClearLayout);
            this.pageState = 3;
            this.enterAnimation.setAnimationListener(null);
        }
    }

    /**
     * Copies the loaded config from GlobalUnit into the switches and spinners, or applies
     * loadDefaultSettings when no config is loaded. Reserve size, pre-playback time, push mode and
     * orientation are not set here, because buildMainPage reads them from GlobalUnit when it
     * creates their views.
     */
    void restoreSettings() {
        if (GlobalUnit.deviceManager.isConfigLoaded()) {
            boolean recycle = GlobalUnit.recycleRecord;
            // Starts as the open drawable; only the auto connect switch below uses this variable.
            int switchRes = R.drawable.switch_open;
            if (recycle) {
                this.recycleSwitch.setTag(Boolean.valueOf(true));
                this.recycleSwitch.setBackgroundResource(R.drawable.switch_open);
            } else {
                this.recycleSwitch.setTag(Boolean.valueOf(false));
                this.recycleSwitch.setBackgroundResource(R.drawable.switch_close);
            }
            boolean playbackEnabled = GlobalUnit.playbackEnabled;
            boolean autoDeleteEnabled = GlobalUnit.autoDeleteEnabled;
            this.snapshotSpinner.selectById(GlobalUnit.captureCount);
            if (GlobalUnit.captureAllChannels) {
                this.snapshotSwitch.setTag(Boolean.valueOf(true));
                this.snapshotSwitch.setBackgroundResource(R.drawable.switch_open);
                this.snapshotSpinner.setViewClickable(false);
            } else {
                this.snapshotSwitch.setTag(Boolean.valueOf(false));
                this.snapshotSwitch.setBackgroundResource(R.drawable.switch_close);
                this.snapshotSpinner.setViewClickable(true);
            }
            this.osdSwitch.setTag(Boolean.valueOf(GlobalUnit.showOsd));
            this.osdSwitch.setBackgroundResource(GlobalUnit.showOsd ? R.drawable.switch_open : R.drawable.switch_close);
            this.ptzDirectionSwitch.setTag(Boolean.valueOf(GlobalUnit.ptzReversed));
            this.ptzDirectionSwitch.setBackgroundResource(GlobalUnit.ptzReversed ? R.drawable.switch_open : R.drawable.switch_close);
            this.gestureOftenSwitch.setTag(Boolean.valueOf(GlobalUnit.ptzGestureAlwaysShow));
            this.gestureOftenSwitch.setBackgroundResource(GlobalUnit.ptzGestureAlwaysShow ? R.drawable.switch_open : R.drawable.switch_close);
            this.autoConnectSwitch.setTag(Boolean.valueOf(GlobalUnit.autoConnect));
            // The auto connect drawable depends on both the state and the device limit: on and
            // over the limit gives switch_on_disabled, on gives switch_open, off and over the
            // limit gives switchbtndisableleft, and off gives switch_close.
            boolean overLimit = GlobalUnit.deviceManager.getDeviceList().size() > GlobalUnit.autoConnectLimit;
            TextView view = this.autoConnectSwitch;
            if (GlobalUnit.autoConnect) {
                if (overLimit) {
                    switchRes = R.drawable.switch_on_disabled;
                }
            } else {
                switchRes = overLimit ? R.drawable.switchbtndisableleft : R.drawable.switch_close;
            }
            view.setBackgroundResource(switchRes);
            // Without devices no startup preview can apply, so the mode falls back to 0 before the
            // text is chosen.
            if (GlobalUnit.deviceManager.getDeviceList().size() <= 0) {
                GlobalUnit.startupMode = 0;
            }
            switch (GlobalUnit.startupMode) {
                case 0:
                    this.previewStatusText.setText(getContext().getString(R.string.Local_Null));
                    break;
                case 1:
                    this.previewStatusText.setText(getContext().getString(R.string.Local_Preview_FavGroup));
                    break;
                case 2:
                    // Looks up the startup device by server address. If it no longer exists the
                    // address is cleared, while the mode and text stay on "device".
                    if (GlobalUnit.deviceManager.findDevice(GlobalUnit.startupServerAddress, true) == null) {
                        GlobalUnit.startupServerAddress = "";
                    }
                    this.previewStatusText.setText(getContext().getString(R.string.Local_Preview_Device));
                    break;
                case 3:
                    this.previewStatusText.setText(getContext().getString(R.string.Local_Last_Preview_CHs));
                    break;
                default:
                    break;
            }
        } else {
            loadDefaultSettings();
        }
    }

    /**
     * Runs the push update first, then copies every control into GlobalUnit and saves the config.
     * It returns false without saving only when auto connect is being turned off; the fields set
     * before that point are then in GlobalUnit but not yet saved.
     */
    public boolean saveSettings() {
        updatePushSetting();
        DialogSpinner reserveSpinner = this.diskReserveSpinner;
        // Falls back to 50 when the reserve spinner does not exist.
        GlobalUnit.diskReserveSize = reserveSpinner != null ? reserveSpinner.getSelectedId() : 50;
        GlobalUnit.recycleRecord = ((Boolean) this.recycleSwitch.getTag()).booleanValue();
        GlobalUnit.captureCount = this.snapshotSpinner.getSelectedId();
        GlobalUnit.captureAllChannels = ((Boolean) this.snapshotSwitch.getTag()).booleanValue();
        GlobalUnit.orientationCorrection = ((Boolean) this.orientationSwitch.getTag()).booleanValue();
        GlobalUnit.prePlaybackTime = this.playbackTimeSpinner.getSelectedId();
        GlobalUnit.alarmSoundName = this.pushNotifySpinner.getSelectedId() == 0 ? "" : GlobalUnit.defaultPushSound;
        GlobalUnit.showOsd = ((Boolean) this.osdSwitch.getTag()).booleanValue();
        GlobalUnit.ptzReversed = ((Boolean) this.ptzDirectionSwitch.getTag()).booleanValue();
        GlobalUnit.ptzGestureAlwaysShow = ((Boolean) this.gestureOftenSwitch.getTag()).booleanValue();
        boolean autoConnect = ((Boolean) this.autoConnectSwitch.getTag()).booleanValue();
        // Turning auto connect on is applied here and marked for the activity. Turning it off goes
        // to the dialog, whose callbacks set the tag and GlobalUnit.autoConnect to the same value
        // before calling closeView, so the second saveSettings passes this check and saves.
        if (autoConnect != GlobalUnit.autoConnect) {
            if (!autoConnect) {
                // turning auto connect off needs a confirmation first
                showAutoConnectCloseDialog();
                return false;
            }
            this.autoConnectChanged = true;
            GlobalUnit.autoConnect = true;
        }
        // gestureLockEnabled follows whether a non-empty password is stored, whatever its earlier
        // value was.
        String password = GlobalUnit.deviceManager.getGesturePassword();
        if (password != null && !password.equals("")) {
            GlobalUnit.gestureLockEnabled = true;
        } else {
            GlobalUnit.gestureLockEnabled = false;
        }
        GlobalUnit.deviceManager.saveConfig();
        return true;
    }

    /**
     * Removes the highlight and chosen flag from all four launch options. While the items are
     * disabled it does nothing, which keeps the -1 tag on the last-preview row.
     */
    public void clearLaunchSelection() {
        if (!this.launchSetClickable) {
            return;
        }
        DialogSpinner groupSpinner = this.favGroupSpinner;
        if (groupSpinner != null) {
            groupSpinner.setTextHighlight(false);
            this.favGroupSpinner.setTag(Boolean.valueOf(false));
        }
        DialogSpinner spinner = this.deviceSpinner;
        if (spinner != null) {
            spinner.setTextHighlight(false);
            this.deviceSpinner.setTag(Boolean.valueOf(false));
        }
        TextView noneText = this.disturbValueText;
        if (noneText != null) {
            noneText.setTextColor(getResources().getColor(R.color.common_text));
            this.disturbValueText.setTag(Boolean.valueOf(false));
        }
        TextView lastText = this.lastPreviewText;
        if (lastText != null) {
            lastText.setTextColor(getResources().getColor(R.color.common_text));
            this.lastPreviewText.setTag(Integer.valueOf(0));
        }
    }

    /**
     * Acts on ID 4109, the ID the clear row gives to showConfirm. It clears the stored password
     * and the lock, saves, resets GestureLockManager, then sets state 6 and slides the create page
     * over the management page.
     */
    @Override
    public void onMenuAction(int id) {
        super.onMenuAction(id);
        if (id == 4109) {
            GlobalUnit.deviceManager.setGesturePassword("");
            GlobalUnit.gestureLockEnabled = false;
            GlobalUnit.deviceManager.saveConfig();
            showToast(getContext(), getResources().getString(R.string.Local_Clear_Getsture_Succ));
            GestureLockManager.getInstance().reset();
            this.pageState = 6;
            showGestureCreatePage(this.gestureClearLayout);
        }
    }

    /**
     * On success from a sub-view: in states 2, 3 or 5 the create page is shown from the management
     * page, and in state 0 the main page status is refreshed. A false result or any other state
     * does nothing.
     */
    public void onSubViewResult(int id, boolean result) {
        if (result) {
            int state = this.pageState;
            if (state != 3 && state != 2 && state != 5) {
                if (state == 0) {
                    buildMainPage();
                }
            } else {
                showGestureCreatePage(this.gestureClearLayout);
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Closes any spinner popups that are open so none stays on screen after the page is
        // hidden.
        dismissPopups();
    }

    @Override
    public void handleBack() {
        goBack();
    }

    @Override
    public void onItemSelected(DialogSpinner spinner, BaseAdapter adapter, int position, int id) {
        // The push notify spinner (4096) changes nothing here. Choosing in the group or device
        // spinner also makes that option the chosen startup option.
        if (id != 4096) {
            switch (id) {
                case 4115:
                    clearLaunchSelection();
                    this.favGroupSpinner.setTextHighlight(true);
                    this.favGroupSpinner.setTag(Boolean.valueOf(true));
                    break;
                case 4116:
                    clearLaunchSelection();
                    this.deviceSpinner.setTextHighlight(true);
                    this.deviceSpinner.setTag(Boolean.valueOf(true));
                    break;
                default:
                    break;
            }
        }
    }

    /** The choice is taken in onItemSelected. */
    @Override
    public void onItemChanged(int index) {
    }

    /**
     * Highlighting on click needs a usable choice: the group spinner checks the saved
     * GlobalUnit.startupFavGroupIndex, not its own selection, and the device spinner checks its
     * selected ID. Nothing happens while the launch items are disabled.
     */
    public void onSpinnerClick(int id) {
        if (!this.launchSetClickable) {
            return;
        }
        switch (id) {
            case 4115:
                if (GlobalUnit.startupFavGroupIndex != -1) {
                    clearLaunchSelection();
                    this.favGroupSpinner.setTextHighlight(true);
                    this.favGroupSpinner.setTag(Boolean.valueOf(true));
                }
                break;
            case 4116:
                if (this.deviceSpinner.getSelectedId() != -1) {
                    clearLaunchSelection();
                    this.deviceSpinner.setTextHighlight(true);
                    this.deviceSpinner.setTag(Boolean.valueOf(true));
                }
                break;
            default:
                break;
        }
    }

    // online devices first, each part sorted by name
    public void sortDevices() {
        // Splits devices by online flag, sorts each part by name and writes them back into the
        // same list. For example, [b offline, A online, c online] becomes [A, c, b].
        if (this.devices == null) {
            return;
        }
        ArrayList<DeviceInfo> online = this.onlineDevices;
        if (online == null) {
            this.onlineDevices = new ArrayList<>();
            this.offlineDevices = new ArrayList<>();
        } else {
            online.clear();
            this.offlineDevices.clear();
        }
        for (int i = 0; i < this.devices.size(); i++) {
            DeviceInfo device = this.devices.get(i);
            if (device.online) {
                this.onlineDevices.add(device);
            } else {
                this.offlineDevices.add(device);
            }
        }
        this.onlineDevices = sortByName(this.onlineDevices);
        this.offlineDevices = sortByName(this.offlineDevices);
        this.devices.clear();
        this.devices.addAll(this.onlineDevices);
        this.devices.addAll(this.offlineDevices);
    }

    /**
     * Sorts names case-insensitively, then for each sorted name takes the first not-yet-used
     * device with exactly that name from a copy and writes it to that position. Removing used
     * devices from the copy keeps duplicate names on distinct devices. Lists with fewer than two
     * entries come back unchanged, and the same list object is returned.
     */
    public ArrayList<DeviceInfo> sortByName(ArrayList<DeviceInfo> list) {
        if (list != null && list.size() > 1) {
            ArrayList<DeviceInfo> buffer = this.sortBuffer;
            if (buffer == null) {
                this.sortBuffer = new ArrayList<>();
            } else {
                buffer.clear();
            }
            String[] names = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                names[i] = list.get(i).deviceName;
            }
            Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
            this.sortBuffer.addAll(list);
            for (int i = 0; i < names.length; i++) {
                for (int j = 0; j < this.sortBuffer.size(); j++) {
                    DeviceInfo device = this.sortBuffer.get(j);
                    if (device.deviceName.equals(names[i])) {
                        list.set(i, device);
                        this.sortBuffer.remove(j);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Does nothing while busy is false, that is, while a transition is running. A visible preview
     * panel comes first; otherwise pageState chooses the page to slide back from, and
     * gestureUnlockListener finishes the state change when the slide ends. Other state values get
     * no action.
     */
    private void goBack() {
        if (!this.mainActivity.busy) {
            return;
        }
        LocalPreviewPanel panel = this.previewPanel;
        if (panel != null && panel.getVisibility() == 0) {
            showPreviousView(this.mainLayout, this.previewPanel);
            this.exitAnimation.setAnimationListener(this.gestureUnlockListener);
            return;
        }
        int state = this.pageState;
        if (state == 0) {
            // Closing the whole view first saves the settings; see closeView.
            closeView();
        } else if (state == 1) {
            showPreviousView(this.mainLayout, this.gestureCreateLayout);
            this.exitAnimation.setAnimationListener(this.gestureUnlockListener);
        } else if (state == 2) {
            AbsoluteLayout layout = this.gestureCreateLayout;
            if (layout != null) {
                showPreviousView(layout, this.gestureUnlockLayout);
                this.exitAnimation.setAnimationListener(this.gestureUnlockListener);
            }
        } else if (state == 5) {
            AbsoluteLayout layout = this.gestureClearLayout;
            if (layout != null) {
                showPreviousView(layout, this.gestureUnlockLayout);
                this.exitAnimation.setAnimationListener(this.gestureUnlockListener);
            }
        } else if (state == 3) {
            showPreviousView(this.mainLayout, this.gestureClearLayout);
            this.exitAnimation.setAnimationListener(this.gestureUnlockListener);
        } else if (state == 4) {
            showPreviousView(this.mainLayout, this.launchSetLayout);
            this.exitAnimation.setAnimationListener(this.gestureUnlockListener);
        }
    }

    /**
     * Does nothing when saveSettings returns false, which happens while the auto connect dialog is
     * pending. Embedded pages go back through the activity; others play right_out, loaded once and
     * reused, and on its end post message 12288.
     */
    private void closeView() {
        if (saveSettings()) {
            if (this.embedded) {
                if (this.mainActivity != null) {
                    this.mainActivity.backToPrevious();
                }
            } else {
                if (this.closeAnimation == null) {
                    this.closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
                }
                if (this.rightOutListener == null) {
                    this.rightOutListener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            LocalConfigView.this.mainActivity.busy = false;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Posting a message moves the view switch to a later turn of the
                            // handler's queue instead of running it inside the animation callback.
                            LocalConfigView.this.handler.sendEmptyMessage(12288);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                }
                this.closeAnimation.setAnimationListener(this.rightOutListener);
                startAnimation(this.closeAnimation);
            }
        }
    }

    /**
     * Sends the new push sound to the activity only when not embedded and the spinner's choice
     * differs from the stored alarmSoundName. For example, a stored "" (0) with the spinner on 1
     * sends GlobalUnit.defaultPushSound. The stored name itself is updated by the caller,
     * saveSettings.
     */
    private void updatePushSetting() {
        if (!this.embedded && (!GlobalUnit.alarmSoundName.equals("") ? 1 : 0) != this.pushNotifySpinner.getSelectedId()) {
            if (this.mainActivity != null) {
                this.mainActivity.updatePushSound(this.pushNotifySpinner.getSelectedId() == 0 ? "" : GlobalUnit.defaultPushSound);
            }
            this.pushNotifySpinner.dismiss();
        }
    }

    /**
     * Cancels and clears both the timer and its task; fields that are already null are skipped.
     */
    private void cancelTimer() {
        Timer currentTimer = this.timer;
        if (currentTimer != null) {
            currentTimer.cancel();
            this.timer = null;
        }
        TimerTask task = this.timerTask;
        if (task != null) {
            task.cancel();
            this.timerTask = null;
        }
    }

    private void handleTimerMessage(Message msg) {
        // Message 8192 puts the spinner back to the stored sound setting, closes the dialog and
        // shows a timeout toast.
        if (msg.what == 8192) {
            this.pushNotifySpinner.selectById(!GlobalUnit.alarmSoundName.equals("") ? 1 : 0);
            this.dialogManager.dismiss();
            showToast(this.context, getResources().getString(R.string.LocalConfigure_Modify_Notify_Timeout));
        } else if (msg.what == 12288 && this.mainActivity != null) {
            if (this.autoConnectChanged) {
                this.mainActivity.applyAutoConnect();
            }
            this.mainActivity.switchView("", 2);
            this.mainActivity.busy = true;
        }
    }

    /**
     * Result 0 stores the spinner's sound choice and saves; any other result puts the spinner back
     * to the stored choice. In the save, updatePushSetting finds spinner and stored value already
     * equal and sends nothing again.
     */
    public void onPushSettingResult(int result) {
        cancelTimer();
        if (!this.skipNotify) {
            this.skipNotify = true;
            return;
        }
        this.skipNotify = true;
        String message;
        if (result != 0) {
            this.pushNotifySpinner.selectById(!GlobalUnit.alarmSoundName.equals("") ? 1 : 0);
            message = getResources().getString(R.string.LocalConfigure_Modify_Notify_Failed);
        } else {
            GlobalUnit.alarmSoundName = this.pushNotifySpinner.getSelectedId() == 0 ? "" : GlobalUnit.defaultPushSound;
            message = getResources().getString(R.string.LocalConfigure_Modify_Notify_Success);
            saveSettings();
        }
        this.dialogManager.dismiss();
        showToast(this.context, message);
    }

    @Override
    public void onConfigChanged(Configuration configuration) {
        super.onConfigChanged(configuration);
        // Orientation 2 is landscape; only a change to landscape triggers a relayout here.
        if (this.context.getResources().getConfiguration().orientation == 2) {
            layoutLocalConfig(true);
        }
    }

    /**
     * First-run tip over the settings page. It is skipped under auto rotate, on tablets and when
     * embedded, and once "Instant_local" is stored as "true" in the app's private preferences
     * (mode 0).
     */
    private void showInstantTip() {
        if (GlobalUnit.autoRotate) {
            return;
        }
        if (GlobalUnit.isTabletMode) {
            return;
        }
        if (this.embedded) {
            return;
        }
        String shown = getContext()
                .getSharedPreferences(getResources().getString(R.string.app_name) + GlobalUnit.prefsSuffix, 0)
                .getString("Instant_local", "");
        if (shown != null && shown.equals("true")) {
            return;
        }
        int tipHeight = (Dimens.tipTextHeight * GlobalUnit.screenHeight) / 1136;
        // The dismiss button is two fifths of the page wide, centered, and sits two title heights
        // above the bottom.
        int buttonWidth = (this.viewWidth * 2) / 5;
        this.instantTipLayout = addAbsoluteLayout(getContext(), this.mainLayout, this.viewWidth, this.viewHeight, 0, 0);
        this.instantTipLayout.setBackgroundResource(R.drawable.instant_listener_localcfg);
        // swallows clicks so the settings below stay untouched while the tip is shown
        this.instantTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The tip text starts 4.1 title heights down and spans three quarters of the width;
        // gravity 51 is TOP with LEFT.
        TextView tipText = addTextView(getContext(), this.instantTipLayout, "", (int) (this.viewWidth * 0.75), tipHeight * 3, this.marginSize, (int) (this.titleHeight * 4.1), 1);
        tipText.setTextSize(GlobalUnit.textSize);
        tipText.setText(getResources().getString(R.string.LocalConfig_Notify_ConfigItem));
        tipText.setGravity(51);
        Button button = addButton(getContext(), this.instantTipLayout, getResources().getString(R.string.Instant_Konw), buttonWidth,
                this.titleHeight, (this.viewWidth - buttonWidth) / 2, this.viewHeight - (this.titleHeight * 2), 1);
        button.setGravity(17);
        // -1 is the ARGB value of opaque white.
        button.setTextColor(-1);
        button.setTextSize(GlobalUnit.hintTextSize);
        button.setBackgroundResource(R.drawable.background_whitecolorbox_click);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalConfigView.this.instantTipLayout != null) {
                    // The tip is made invisible (4) rather than removed, which is the state
                    // isTipShowing checks.
                    LocalConfigView.this.instantTipLayout.setVisibility(4);
                }
                LocalConfigView.this.saveInstantTipShown();
            }
        });
    }

    /**
     * Records that the tip was dismissed so showInstantTip skips it from then on; commit writes
     * the change synchronously.
     */
    private void saveInstantTipShown() {
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences(getResources().getString(R.string.app_name) + GlobalUnit.prefsSuffix, 0)
                .edit();
        editor.putString("Instant_local", "true");
        editor.commit();
    }

    /**
     * Closes every spinner popup that exists, and the preview panel's popups while the panel is
     * visible.
     */
    public void dismissPopups() {
        DialogSpinner reserveSpinner = this.diskReserveSpinner;
        if (reserveSpinner != null) {
            reserveSpinner.dismiss();
        }
        DialogSpinner countSpinner = this.snapshotSpinner;
        if (countSpinner != null) {
            countSpinner.dismiss();
        }
        DialogSpinner otherSpinner = this.extraSpinner;
        if (otherSpinner != null) {
            otherSpinner.dismiss();
        }
        DialogSpinner groupSpinner = this.favGroupSpinner;
        if (groupSpinner != null) {
            groupSpinner.dismiss();
        }
        DialogSpinner spinner = this.deviceSpinner;
        if (spinner != null) {
            spinner.dismiss();
        }
        DialogSpinner timeSpinner = this.playbackTimeSpinner;
        if (timeSpinner != null) {
            timeSpinner.dismiss();
        }
        DialogSpinner notifySpinner = this.pushNotifySpinner;
        if (notifySpinner != null) {
            notifySpinner.dismiss();
        }
        LocalPreviewPanel panel = this.previewPanel;
        if (panel != null && panel.getVisibility() == 0) {
            this.previewPanel.hidePopups();
        }
    }

    public boolean isTipShowing() {
        BaseActivityView tip = this.instantTipLayout;
        return tip != null && tip.getVisibility() == 0;
    }

    /**
     * Confirm dialog 5/6 of the screen wide and 492/1136 of it tall; in landscape the two axes are
     * swapped. For example, with width 1920 and height 1080 in landscape it is 900 wide and 831
     * tall.
     */
    private void showAutoConnectCloseDialog() {
        int width = (GlobalUnit.screenWidth * 5) / 6;
        int height = (GlobalUnit.screenHeight * 492) / 1136;
        if (this.context.getResources().getConfiguration().orientation == 2) {
            width = (GlobalUnit.screenHeight * 5) / 6;
            height = (GlobalUnit.screenWidth * 492) / 1136;
        }
        new ConfirmDialog(this.context, this.mainActivity).show(new ConfirmDialog.Callback() {
            @Override
            public void onCancel() {
                // Cancel puts the tag back to the stored value, so the closeView that follows
                // saves with auto connect unchanged.
                LocalConfigView.this.autoConnectSwitch.setTag(Boolean.valueOf(GlobalUnit.autoConnect));
                LocalConfigView.this.closeView();
            }

            @Override
            public void onConfirm() {
                // Confirm stores the switch's off state and marks the change, so the activity
                // applies it after the close animation.
                LocalConfigView.this.autoConnectChanged = true;
                GlobalUnit.autoConnect = ((Boolean) LocalConfigView.this.autoConnectSwitch.getTag()).booleanValue();
                LocalConfigView.this.closeView();
            }
        }, width, height, getResources().getString(R.string.Local_Configure_AutoConnect_Close_Tips));
    }

    public void onSpinnerOpen(int id) {
    }

    public void onSpinnerClose() {
    }
}
