package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.skin.DropView;
import com.beldevo.skin.UITextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LiveColorView extends BaseView implements ModeListView.ModeCallback, ControlCallback, ParentCallback {
   /**
    * Pixel sizes for layout, recomputed by layoutViews and applyOrientation. Each one scales a
    * Dimens base value by the screen width or height over 640 or 1136, with integer division, so a
    * base of 20 on a 1080-wide screen gives 20 * 1080 / 640 = 33. Several are used for other
    * things than their names suggest: iconSize is the tab bar height, buttonHeight the width of
    * radio buttons (and, times 1.5, of drop lists), sliderTop their height, and leftInset and
    * rightInset the switch width and height.
    */
   private int margin;
   private int viewWidth;
   private int viewHeight;
   private int thumbWidth;
   private int thumbHeight;
   private int rowHeight;
   private int iconSize;
   private int buttonWidth;
   private int lastRowY;
   private int rowGap;
   private int buttonRowHeight;
   /**
    * Tab bar. Child 0 is a one-pixel line added in createControls, followed by the five tab
    * buttons, so layoutControls can reach the line as getChildAt(0).
    */
   private BaseActivityView panelA;
   private ToggleButtonView colorItem;
   private ToggleButtonView balanceItem;
   private ToggleButtonView azItem;
   private ToggleButtonView imageItem;
   private ToggleButtonView cameraItem;
   /**
    * Button bar. Its children are added in a fixed order (0 the top line, 1 Default, 2 Save, 3 the
    * short divider between them), and layoutControls, bindChannel, selectTab and refreshMenuState
    * reach them by those indexes, so the adding order in createControls must not change.
    */
   private BaseActivityView buttonPanel;
   /**
    * Holds the controls of the current mode. Each build…Panel method empties it with
    * removeAllViews and reads its layout params for width and height, so layoutControls must size
    * it before any panel is built.
    */
   private BaseActivityView contentPanel;
   private int savedPanelHeight;
   private RemoteSeekBar brightnessSlider;
   private TextView brightnessLabel;
   private RemoteSeekBar contrastSlider;
   private RemoteSeekBar saturationSlider;
   private RemoteSeekBar hueSlider;
   private TextView contrastLabel;
   private TextView saturationLabel;
   private TextView hueLabel;
   private RemoteSeekBar redSlider;
   private TextView redLabel;
   private RemoteSeekBar blueSlider;
   private TextView blueLabel;
   private RemoteSeekBar sharpenSlider;
   private int titleBarHeight;
   private int hintHeight;
   private int buttonHeight;
   private int sliderTop;
   private int rightInset;
   private int leftInset;
   private int itemWidth;
   private int tabPadding;
   private int doubleMargin;
   private int sliderHeightA;
   private int sliderHeightB;
   private int contentWidth;
   private int sliderLength;
   private int smallGap;
   /**
    * True when the last applied orientation is not landscape. Every panel builder reads it to
    * choose a horizontal or vertical arrangement, so it must be current before onModeChanged runs.
    */
   private boolean portrait;
   private int panelHeight;
   private int contentWidthInner;
   private int topY;
   private int panelWidth;
   /**
    * Settings panel that holds the title, mode list, tab bar, content area and button bar; it
    * consumes every touch and also hosts the loading overlay shown by bindChannel.
    */
   private BaseActivityView rootPanel;
   /**
    * Lens control pad, shown for the zoom and manual-focus modes and hidden for the others. It is
    * added to this view rather than to rootPanel, and applyOrientation sizes it to the area the
    * root panel leaves free.
    */
   private ConfigView configPanel;
   private UITextView titleText;
   private TextView statusText;
   private TextView lineA;
   private TextView lineB;
   private ModeListView modeList;
   private DropView hdrDrop;
   private DropView compensationDrop;
   private TextView sharpenLabel;
   private TextView denoiseLabel;
   private TextView wdrLabel;
   private ToggleSwitch sharpenSwitch;
   private RemoteSeekBar wdrSlider;
   private ToggleSwitch wdrSwitch;
   private RemoteSeekBar denoiseSlider;
   private ToggleSwitch denoiseSwitch;
   private RemoteSeekBar shiftSlider;
   private TextView shiftLabel;
   /**
    * Set by bindChannel. The send methods dereference it and its serverClient directly, so no edit
    * may be sent before a channel is bound.
    */
   private DeviceInfo channelSession;
   private ChannelInfo channelInfo;
   /**
    * Message codes for the handler; dispatchMessage switches on the same numbers, 1 to 5.
    */
   private final int MSG_REFRESH = 1;
   private final int MSG_ENABLE_AZ = 2;
   private final int MSG_SET_COLOR = 3;
   private final int MSG_SET_VALUE = 4;
   private final int MSG_SHOW_PANEL = 5;
   /**
    * Mode ids shared by the mode list items and by the switches in onModeChanged,
    * sendChannelSettings and the dispatch code.
    */
   private final int MODE_BRIGHTNESS = 259;
   private final int MODE_CONTRAST = 260;
   private final int MODE_SATURATION = 261;
   private final int MODE_HUE = 262;
   private final int MODE_WHITE_BALANCE = 263;
   private final int MODE_RED_GAIN = 264;
   private final int MODE_BLUE_GAIN = 265;
   private final int MODE_WDR = 266;
   private final int MODE_SHARPEN = 267;
   private final int MODE_DENOISE = 268;
   private final int MODE_IMAGE_SHIFT = 269;
   private final int MODE_BLC = 270;
   private final int MODE_MIRROR = 272;
   private final int MODE_FLIP = 273;
   private final int MODE_ZOOM = 274;
   private final int MODE_IR_CHANGE = 275;
   private final int MODE_FOCUS_TYPE = 276;
   private final int MODE_MANUAL_FOCUS = 277;
   private final int MODE_AUTO_FOCUS = 278;
   private final int MODE_RESET = 279;
   /**
    * View ids of the Save and Default buttons; clickListener routes on them.
    */
   private final int CLICK_SAVE = 256;
   private final int CLICK_DEFAULT = 257;
   /**
    * Ids given to the WDR, sharpen and denoise switches; switchListener routes on them.
    */
   public final int WDR_SWITCH_ID = 8199;
   public final int SHARPEN_SWITCH_ID = 8200;
   public final int DENOISE_SWITCH_ID = 8201;
   private Handler handler = null;
   /**
    * These match the ids 1 to 5 given to the color, balance, camera, image and az tabs, which are
    * the numbers selectTab switches on.
    */
   public final int VIEW_ID_1 = 1;
   public final int VIEW_ID_2 = 2;
   public final int VIEW_ID_3 = 3;
   public final int VIEW_ID_4 = 4;
   public final int VIEW_ID_5 = 5;
   /**
    * Video values parsed from a 4160 reply in handleResponse. Slider and switch edits write into
    * it, and sendChannelSettings and onSettingsSaved turn it into XML. A value of -1 is treated as
    * unsupported: it disables the matching mode item in the build…Items methods and the matching
    * tab in refreshMenuState.
    */
   private CameraSettings settings = new CameraSettings();
   /**
    * A copy of the values taken from settings each time a 4160 reply is parsed.
    */
   private ImageSettings imageParams = new ImageSettings();
   /**
    * Color values used when controlMode is not 10. The maxima come from message 3, the current
    * values from messages 3 and 5, and the sliders change them before getCurrentColor packs them
    * for setChannelColor.
    */
   private ColorValues colorValues = new ColorValues();
   /**
    * Lens state filled from 4152 and 3918 replies; its lensSupported flag decides whether message
    * 2 enables the az tab.
    */
   private ChannelState channelState = new ChannelState();
   private int[] labelIdsA;
   /**
    * Labels for the two-button radio groups (IR change, flip and mirror). Button index 0 stands
    * for value 1 and index 1 for value 0.
    */
   private int[] labelIdsB;
   private int[] labelIdsC;
   /**
    * One-based channel number set by bindChannel. Every setChannelColor call passes channelId - 1,
    * so channel 1 goes out as 0. It stays -1 until a channel is bound.
    */
   private int channelId;
   /**
    * The mode whose controls fill contentPanel. It starts at brightness (259) and decides which
    * XML block sendChannelSettings writes. The red gain, blue gain, focus-type and IR-change
    * panels do not change it.
    */
   private int currentMode;
   /**
    * Packed color to fall back to, where -1 means none is recorded. onChannelColorChanged
    * overwrites it with each reported color, Save stores the current color in it, and restoreColor
    * sends it back when the live color differs.
    */
   private int savedColor;
   private ViewCallback callback;
   private ConfigCallback configCallback;
   /**
    * Lens control kind passed along with the callback's lens commands: buildZoomPanel sets 0 and
    * buildManualFocusPanel sets 1.
    */
   private int focusMode;
   /**
    * Device type of the bound session, 10 before any bind. Type 10 selects the settings and XML
    * paths; type 7 selects the color and callback paths in most handlers.
    */
   private int controlMode;
   View.OnClickListener clickListener;
   private DropView.ItemListener dropItemListener;
   private ToggleListener switchListener;
   private Context context;
   /** Asks whether to put the camera's image settings back to their defaults. */
   private DialogManager confirmDialog;

   /**
    * Wires up only the listeners, the confirm dialog and the handler. No views exist until
    * layoutViews runs, so every view field the listeners touch is null before that.
    */
   public LiveColorView(Context context, ViewCallback callback, ConfigCallback configCallback) {
      super(context);
      // The defaults below leave the view in brightness mode, with no channel, no saved color and
      // no callbacks until the arguments are assigned further down.
      this.labelIdsA = new int[]{R.string.Configure_NVMS_Record_Auto, R.string.Configure_NVMS_Basic_Manaul, R.string.UI_IPC_Config_Balance_White_Outside, R.string.UI_IPC_Config_Balance_White_Inside};
      this.labelIdsB = new int[]{R.string.LocalConfig_Recv_Push_Status_Open, R.string.LocalConfig_Recv_Push_Status_Close};
      this.labelIdsC = new int[]{R.string.LiveView_Auto_Focus, R.string.LiveView_Auto_Focus};
      this.channelId = -1;
      this.currentMode = 259;
      this.savedColor = -1;
      this.callback = null;
      this.configCallback = null;
      this.focusMode = 0;
      this.controlMode = 10;
      // Routes the two bar buttons by view id: 256 is Save and 257 is Default, the ids set in
      // createControls.
      this.clickListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            switch(view.getId()) {
               case 256:
                  LiveColorView.this.onSaveClicked();
                  break;
               case 257:
                  LiveColorView.this.onDefaultClicked();
                  break;
               default:
                  break;
            }
         }
      };
      // Handles the three drop lists by view id: 280 for the backlight compensation modes, 281 for
      // the HWDR levels and 282 for the autofocus time intervals. The selected index maps straight
      // back into the list each drop was filled from, because the panels add items in list order
      // with the index as value.
      this.dropItemListener = new DropView.ItemListener() {
         @Override
         public void onItemSelected(DropView view, BaseAdapter adapter, int position, long rowId) {
            int id = view.getId();
            int index = view.getSelectedIndex();
            switch(id) {
               case 280:
                  // The level list applies only to the mode named exactly HWDR. Choosing any other
                  // mode disables the list and gives its text the same fixed color
                  // buildBacklightPanel uses for the disabled state.
                  if(LiveColorView.this.settings.blcModes.get(index).equals("HWDR")) {
                     LiveColorView.this.hdrDrop.setDropEnabled(true);
                  } else {
                     LiveColorView.this.hdrDrop.setDropEnabled(false);
                     LiveColorView.this.hdrDrop.setTextColor(-7829368);
                  }

                  // These two drops exist only in the backlight panel, which sets currentMode to
                  // 270, so sendChannelSettings writes the backlightCompensation block carrying
                  // the new mode and level.
                  LiveColorView.this.settings.blcMode = LiveColorView.this.settings.blcModes.get(index);
                  LiveColorView.this.sendChannelSettings();
                  break;
               case 281:
                  LiveColorView.this.settings.hwdrLevel = LiveColorView.this.settings.hwdrLevels.get(index);
                  LiveColorView.this.sendChannelSettings();
                  break;
               case 282: {
                  // The interval goes out as a lens parameter rather than a video parameter, and
                  // the current focus type is sent with it in the same request.
                  LiveColorView.this.channelState.timeInterval = LiveColorView.this.channelState.timeIntervals[index];
                  String content = AppConfig.format("<content> <chl id=\"{%s}\"><focusType type=\"focusType\">%s</focusType><timeInterval unit=\"s\">%s</timeInterval></chl></content> ", LiveColorView.this.channelState.chlId, LiveColorView.this.channelState.focusType, LiveColorView.this.channelState.timeInterval);
                  LiveColorView.this.channelSession.serverClient.sendRequest(4153, "editCameraLensCtrlParam", content);
                  break;
               }
               default:
                  break;
            }
         }
      };
      // Each switch stores 1 or 0, greys or ungreys its slider, then sends. The switch exists only
      // in the panel that set currentMode to its mode, so the XML block sent is the one that holds
      // that switch.
      this.switchListener = new ToggleListener() {
         @Override
         public void onToggle(ToggleSwitch switchButton, int position, boolean checked) {
            switch(switchButton.getId()) {
               case 8199:
                  // 1 and 0 follow the checked state, and the XML builders turn them back into
                  // "true" and "false".
                  LiveColorView.this.settings.wdrSwitch = checked ? 1 : 0;
                  LiveColorView.this.wdrSlider.setActive(checked);
                  LiveColorView.this.sendChannelSettings();
                  break;
               case 8200:
                  LiveColorView.this.settings.sharpenSwitch = checked ? 1 : 0;
                  LiveColorView.this.sharpenSlider.setActive(checked);
                  LiveColorView.this.sendChannelSettings();
                  break;
               case 8201:
                  LiveColorView.this.settings.denoiseSwitch = checked ? 1 : 0;
                  LiveColorView.this.denoiseSlider.setActive(checked);
                  LiveColorView.this.sendChannelSettings();
                  break;
               default:
                  break;
            }
         }
      };
      this.context = context;
      this.confirmDialog = new DialogManager(context, this);
      this.callback = callback;
      this.configCallback = configCallback;
      // A Handler built without a Looper is tied to the looper of the thread that constructs this
      // view. handleResponse and onChannelColorChanged post here, so their view changes run in
      // dispatchMessage on that thread.
      this.handler = new Handler() {
         @Override
         public void handleMessage(Message message) {
            LiveColorView.this.dispatchMessage(message);
         }
      };
   }

   /**
    * Applies posted replies to the views. Message 1 refreshes the tabs and modes, 2 enables or
    * disables the az tab, 3 unpacks color values and maxima, 4 hides the overlay, and 5 unpacks
    * values and rebuilds a color panel.
    */
   private void dispatchMessage(Message message) {
      switch(message.what) {
         case 1:
            this.refreshMenuState();
            break;
         // The az tab is enabled only when a reply has marked the lens as supported; otherwise it
         // stays disabled with its disabled icon.
         case 2: {
            ChannelState channelState = this.channelState;
            if(channelState != null && channelState.lensSupported) {
               this.azItem.setChecked(false);
               this.azItem.setEnabled(true);
               break;
            }

            this.azItem.setDisabledIcon(R.drawable.ipc_camera_az_disable);
            this.azItem.setEnabled(false);
            break;
         }
         case 3: {
            int color = (Integer)message.obj;
            if(this.savedColor == -1) {
               this.savedColor = color;
            }

            // arg1 carries the maximum of each color component, obj the current values
            int range = message.arg1;
            ColorValues colorValues = this.colorValues;
            colorValues.brightnessMax = range >> 24 & 255;
            colorValues.contrastMax = range >> 16 & 255;
            colorValues.saturationMax = range >> 8 & 255;
            colorValues.hueMax = range >> 0 & 255;
            colorValues.brightness = color >> 24 & 255;
            colorValues.contrast = color >> 16 & 255;
            colorValues.saturation = color >> 8 & 255;
            colorValues.hue = color >> 0 & 255;
            // Sends the same packed color back with third argument 1, the argument the sliders use
            // for live changes, then rebuilds the tabs and mode items with the new maxima.
            this.channelSession.serverClient.setChannelColor(this.channelId - 1, color, 1);
            this.refreshMenuState();
            break;
         }
         case 4:
            // Hides the loading overlay only if one is shown.
            if(this.isOverlayShown()) {
               this.hideLoading(this.rootPanel);
            }
            break;
         case 5: {
            // Unlike message 3, this one carries no maxima. Only the current values change, and
            // the panel for the current color mode is rebuilt so its slider moves to the new
            // value.
            int color = (Integer)message.obj;
            ColorValues colorValues = this.colorValues;
            colorValues.brightness = color >> 24 & 255;
            colorValues.contrast = color >> 16 & 255;
            colorValues.saturation = color >> 8 & 255;
            colorValues.hue = color >> 0 & 255;
            switch(this.currentMode) {
               case 259:
                  this.buildBrightnessPanel();
                  break;
               case 260:
                  this.buildContrastPanel();
                  break;
               case 261:
                  this.buildSaturationPanel();
                  break;
               case 262:
                  this.buildHuePanel();
                  break;
               // Non-color modes have no color slider to move, so the whole menu state is
               // refreshed instead.
               default:
                  this.refreshMenuState();
                  break;
            }
            break;
         }
         default:
            break;
      }
   }

   /**
    * Creates every view and lays it out. It reads this view's layout params, so they must be set
    * first. The metrics computed here size the views while they are created; applyOrientation at
    * the end recomputes them and does the final layout. Each call adds a new set of views.
    */
   public void layoutViews() {
      this.viewWidth = this.getLayoutParams().width;
      this.viewHeight = this.getLayoutParams().height;
      boolean landscape;
      // Orientation 2 is landscape, where the panel becomes a full-height strip of width
      // screenWidth * panelWidthRatio on the right. Otherwise the panel covers the lower part of
      // the view.
      if(this.getContext().getResources().getConfiguration().orientation == 2) {
         this.topY = this.viewHeight;
         this.panelWidth = (int)(AppConfig.screenWidth * Dimens.panelWidthRatio);
         this.contentWidthInner = this.viewWidth - this.itemWidth;
         this.panelHeight = this.viewHeight;
         this.margin = Dimens.marginUnit * AppConfig.screenWidth / 640;
         this.thumbWidth = Dimens.thumbWidth * AppConfig.screenWidth / 640;
         this.thumbHeight = Dimens.thumbHeight * AppConfig.screenHeight / 1136;
         this.iconSize = Dimens.tabBarHeight * AppConfig.screenHeight / 1136;
         this.rowHeight = Dimens.tabIconSize * AppConfig.screenHeight / 1136;
         this.buttonWidth = Dimens.focusButtonSize * AppConfig.screenWidth / 1136;
         int height = this.viewHeight;
         int tabIconSize = this.rowHeight;
         this.lastRowY = (height - tabIconSize * 5) / 6 + tabIconSize;
         this.rowGap = height / 5;
         this.buttonRowHeight = Dimens.buttonBarHeight * AppConfig.screenHeight / 1136;
         this.titleBarHeight = Dimens.titleHeight * AppConfig.screenHeight / 1136;
         this.hintHeight = Dimens.modeListHeight * AppConfig.screenHeight / 1136;
         this.buttonHeight = Dimens.radioWidth * AppConfig.screenHeight / 1136;
         this.sliderTop = Dimens.radioHeight * AppConfig.screenHeight / 1136;
         this.rightInset = Dimens.switchHeight * AppConfig.screenHeight / 1136;
         this.leftInset = Dimens.switchWidth * AppConfig.screenHeight / 1136;
         landscape = true;
      } else {
         this.iconSize = Dimens.tabBarHeight * AppConfig.screenWidth / 1136;
         this.contentWidthInner = this.viewWidth;
         // The integer division runs before the multiply. A screen height of 1920 gives 1920 / 3 *
         // 2 = 1280, while 1000 gives 666, not 667. topY is what remains, 640 for a 1920-high
         // view.
         this.panelHeight = AppConfig.screenHeight / 3 * 2;
         this.topY = this.viewHeight - this.panelHeight;
         this.panelWidth = this.viewWidth;
         this.margin = Dimens.marginUnit * AppConfig.screenHeight / 640;
         this.thumbWidth = Dimens.thumbWidth * AppConfig.screenHeight / 640;
         this.thumbHeight = Dimens.thumbHeight * AppConfig.screenWidth / 1136;
         this.rowHeight = Dimens.tabIconSize * AppConfig.screenWidth / 1136;
         this.buttonWidth = Dimens.focusButtonSize * AppConfig.screenHeight / 640;
         int width = this.viewWidth;
         int tabIconSize = this.rowHeight;
         this.itemWidth = (width - tabIconSize * 5 - this.margin) / 6 + tabIconSize;
         this.itemWidth = width / 5;
         this.buttonRowHeight = Dimens.buttonBarHeight * AppConfig.screenWidth / 1136;
         this.titleBarHeight = Dimens.titleHeight * AppConfig.screenWidth / 1136;
         this.hintHeight = Dimens.modeListHeight * AppConfig.screenWidth / 1136;
         this.buttonHeight = Dimens.radioWidth * AppConfig.screenWidth / 1136;
         this.sliderTop = Dimens.radioHeight * AppConfig.screenWidth / 1136;
         this.rightInset = Dimens.switchHeight * AppConfig.screenWidth / 1136;
         this.leftInset = Dimens.switchWidth * AppConfig.screenWidth / 1136;
         landscape = false;
      }

      int width = this.viewWidth;
      // Centres an icon in a fifth of the width: for a width of 1080 and an icon of 100 that is
      // (216 - 100) / 2 = 58.
      this.tabPadding = (width / 5 - this.rowHeight) / 2;
      this.doubleMargin = this.margin * 6;
      this.sliderHeightA = this.iconSize;
      int sliderHeight = this.sliderHeightA;
      // The slider thickness is 70% of the tab bar height and the small gap 25%, so a bar of 100
      // gives 70 and 25 after truncation.
      this.sliderHeightB = (int)(sliderHeight * 0.7);
      this.contentWidth = width - this.tabPadding * 2;
      this.sliderLength = this.sliderHeightB;
      this.smallGap = (int)(sliderHeight * 0.25);
      // The lens pad starts hidden (visibility 8 is GONE) and is added to this view itself, not to
      // rootPanel.
      this.configPanel = new ConfigView(this.pushCallback, this.context, this);
      this.addView(this.configPanel);
      this.configPanel.setVisibility(8);
      this.configPanel.initLayout();
      // The arguments follow the width, height, x, y order of the AbsoluteLayout.LayoutParams
      // built in createControls. This first placement is provisional, because applyOrientation
      // moves the panel.
      this.rootPanel = this.addPanel(this.context, this, this.panelWidth, this.topY, 0, this.panelHeight);
      this.rootPanel.setBackgroundColor(this.getResources().getColor(R.color.camera_configure_background));
      // swallow touches so they do not reach the video behind the panel
      this.rootPanel.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            return true;
         }
      });
      // portrait must be set before createControls and applyOrientation, because the panel
      // builders read it.
      this.portrait = !landscape;
      this.createControls(landscape);
      this.createContentPanel();
      this.savedPanelHeight = this.contentPanel.getLayoutParams().height;
      // Does the real layout and, through onModeChanged(currentMode), builds the first brightness
      // panel.
      this.applyOrientation(landscape);
   }

   /**
    * Attaches a device session and channel, then asks the device for its current values; the
    * replies come back through handleResponse and onChannelColorChanged. savedColor is cleared so
    * restoreColor holds no color from a previous channel.
    */
   public void bindChannel(DeviceInfo channelSession, int channelId) {
      this.configPanel.setVisibility(8);
      this.savedColor = -1;
      this.channelSession = channelSession;
      this.channelId = channelId;
      // A change of device type changes the tab count, so the controls are laid out again.
      // channelSession is assigned just above, which matters because layoutControls reads its
      // deviceType to get the count; controlMode is updated afterwards.
      if(this.controlMode != channelSession.deviceType) {
         this.layoutControls(!this.portrait);
         this.controlMode = channelSession.deviceType;
      }

      // Type 10 requests the video and lens parameters and relabels button 2 (Save) with the
      // PushConfig_Closed string. Type 7 keeps the save label, sends color 0 with argument 0, and
      // asks for config item 3918, whose reply handleResponse reads.
      if(channelSession.deviceType == 10) {
         this.channelSession.serverClient.requestVideoParam(channelId);
         this.channelSession.serverClient.requestLensParam(channelId);
         ((TextView)this.buttonPanel.getChildAt(2)).setText(this.getResources().getString(R.string.PushConfig_Closed));
      } else if(this.channelSession.deviceType == 7) {
         ((TextView)this.buttonPanel.getChildAt(2)).setText(this.getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
         ArrayList<Integer> list = new ArrayList<>();
         this.channelSession.serverClient.setChannelColor(channelId - 1, 0, 0);
         list.add(3918);
         this.channelSession.serverClient.requestConfig(list, false);
      }

      // An overlay left over from an earlier bind is removed first, so only one is shown.
      // refreshMenuState or message 4 removes the new one.
      if(this.isOverlayShown()) {
         this.hideLoading(this.rootPanel);
      }

      this.showLoading(this.context, this.rootPanel, this.panelWidth, this.topY, 0, 0);
   }

   /**
    * Fits everything to a new orientation. It first calls restoreColor, so a color changed with
    * the sliders but not saved goes back to savedColor. It then recomputes the metrics, places
    * rootPanel and the lens pad, lays out the controls and rebuilds the current mode's panel at
    * its new size.
    */
   public void applyOrientation(boolean landscape) {
      this.restoreColor();
      this.portrait = !landscape;
      this.viewWidth = this.getLayoutParams().width;
      this.viewHeight = this.getLayoutParams().height;
      if(landscape) {
         this.topY = this.viewHeight;
         this.panelWidth = (int)(AppConfig.screenWidth * Dimens.panelWidthRatio);
         this.contentWidthInner = this.viewWidth - this.panelWidth;
         this.panelHeight = this.viewHeight;
         this.margin = Dimens.marginUnit * AppConfig.screenWidth / 640;
         this.thumbWidth = Dimens.thumbWidth * AppConfig.screenWidth / 640;
         this.thumbHeight = Dimens.thumbHeight * AppConfig.screenHeight / 1136;
         this.iconSize = Dimens.tabBarHeight * AppConfig.screenHeight / 1136;
         this.rowHeight = Dimens.tabIconSize * AppConfig.screenHeight / 1136;
         this.buttonWidth = Dimens.focusButtonSize * AppConfig.screenWidth / 640;
         this.rightInset = Dimens.switchHeight * AppConfig.screenHeight / 1136;
         this.leftInset = Dimens.switchWidth * AppConfig.screenHeight / 1136;
      } else {
         this.iconSize = Dimens.tabBarHeight * AppConfig.screenWidth / 1136;
         this.contentWidthInner = this.viewWidth;
         this.panelHeight = AppConfig.screenHeight / 3 * 2;
         this.topY = this.viewHeight - this.panelHeight;
         this.panelWidth = this.viewWidth;
         this.margin = Dimens.marginUnit * AppConfig.screenHeight / 640;
         this.thumbWidth = Dimens.thumbWidth * AppConfig.screenHeight / 640;
         this.thumbHeight = Dimens.thumbHeight * AppConfig.screenWidth / 1136;
         this.rowHeight = Dimens.tabIconSize * AppConfig.screenWidth / 1136;
         this.buttonWidth = Dimens.focusButtonSize * AppConfig.screenHeight / 640;
         this.rightInset = Dimens.switchHeight * AppConfig.screenWidth / 1136;
         this.leftInset = Dimens.switchWidth * AppConfig.screenWidth / 1136;
      }

      int width = this.viewWidth;
      // This value is the one that stays in effect after layout. For a width of 1080 and an icon
      // of 100 it is (180 - 100) / 2 = 40.
      this.tabPadding = (width / 6 - this.rowHeight) / 2;
      this.doubleMargin = this.margin * 6;
      this.sliderHeightA = this.iconSize;
      int sliderHeight = this.sliderHeightA;
      this.sliderHeightB = (int)(sliderHeight * 0.7);
      this.contentWidth = width - this.tabPadding * 2;
      this.sliderLength = this.sliderHeightB;
      this.smallGap = (int)(sliderHeight * 0.25);
      // In landscape the panel is panelWidth wide and full height (topY equals viewHeight), at x =
      // width - panelWidth and y = 0. In portrait it is full width and topY tall, starting
      // panelHeight down; for a 1920-high view and screen that is a 640-high strip at y = 1280.
      this.layoutView(this.rootPanel, this.panelWidth, this.topY, width - this.panelWidth, landscape ? this.viewHeight - this.topY : this.panelHeight);
      // The lens pad fills the rest of the view: in portrait the full width above the panel, in
      // landscape the width to its left.
      this.layoutView(this.configPanel, this.contentWidthInner, this.panelHeight, 0, 0);
      this.configPanel.setLandscape(landscape);
      this.layoutControls(landscape);
      // Open drop lists are closed because their positions no longer match the new layout.
      DropView compensationDrop = this.compensationDrop;
      if(compensationDrop != null) {
         compensationDrop.hideList();
      }

      DropView hdrDrop = this.hdrDrop;
      if(hdrDrop != null) {
         hdrDrop.hideList();
      }

      this.modeList.setLandscape(landscape);
      // Rebuilds the current mode's panel at the new size.
      this.onModeChanged(this.currentMode);
      this.setAnimationBounds(this.getContext(), this.panelWidth, this.topY, 0, 0);
   }

   /**
    * Places the tab bar, button bar, header lines, mode list and content area for one orientation.
    * A deviceType 7 session gets two tabs (color and az) and any other session gets five; the
    * three unused tabs stay in panelA as invisible views.
    */
   private void layoutControls(boolean landscape) {
      int tabBarHeight = this.iconSize;
      DeviceInfo channelSession = this.channelSession;
      int tabCount;
      if(channelSession != null && channelSession.deviceType == 7) {
         tabCount = 2;
      } else {
         tabCount = 5;
      }

      if(landscape) {
         int tabIconSize = Dimens.tabIconSize * AppConfig.screenHeight / 1136;
         int height = this.viewHeight;
         int tabWidth = Dimens.tabBarWidth * AppConfig.screenWidth / 640;
         int listWidth = Dimens.tabBarHeight * AppConfig.screenWidth / 640;
         int buttonBarHeight = Dimens.modeListHeight * AppConfig.screenWidth / 640;
         int headerHeight = Dimens.landscapeHeaderHeight * AppConfig.screenWidth / 640;
         int titleHeight = Dimens.landscapeTitleHeight * AppConfig.screenWidth / 640;
         int lineInset = Dimens.lineInset * AppConfig.screenHeight / 1136;
         // In landscape the tabs form a column beside the mode list, and each tab gets an equal
         // share of the height above the button bar, for example (1080 - 120) / 5 = 192.
         int tabHeight = (this.viewHeight - buttonBarHeight) / tabCount;
         this.layoutView(this.panelA, tabWidth, this.viewHeight - buttonBarHeight, this.panelWidth - tabWidth, 0);
         // The one-pixel line in panelA becomes a vertical divider along the left edge of the tab
         // column.
         this.layoutView(this.panelA.getChildAt(0), 1, this.viewHeight - buttonBarHeight, 0, 0);
         this.layoutView(this.colorItem, tabWidth, tabHeight, 0, 0);
         this.colorItem.setIconSize(tabIconSize);
         int tabY;
         // The tab order is color, balance, camera, image, az. With two tabs, az moves up into the
         // second slot.
         if(tabCount == 5) {
            this.layoutView(this.balanceItem, tabWidth, tabHeight, 0, tabHeight);
            this.balanceItem.setIconSize(tabIconSize);
            this.balanceItem.setVisibility(0);
            int y = tabHeight + tabHeight;
            this.layoutView(this.cameraItem, tabWidth, tabHeight, 0, y);
            this.cameraItem.setIconSize(tabIconSize);
            this.cameraItem.setVisibility(0);
            y += tabHeight;
            this.layoutView(this.imageItem, tabWidth, tabHeight, 0, y);
            this.imageItem.setIconSize(tabIconSize);
            this.imageItem.setVisibility(0);
            tabY = y + tabHeight;
         } else {
            this.balanceItem.setVisibility(4);
            this.cameraItem.setVisibility(4);
            this.imageItem.setVisibility(4);
            tabY = tabHeight;
         }

         this.layoutView(this.azItem, tabWidth, tabHeight, 0, tabY);
         this.azItem.setIconSize(tabIconSize);
         // Bar children: 1 (Default) fills the left half and 2 (Save) the right half, both below
         // the one-pixel line. Child 3 is a one-pixel divider two thirds of the bar high, starting
         // a sixth of the way down, so a bar of 120 gives y 20 and height 79.
         this.layoutView(this.buttonPanel, this.panelWidth, buttonBarHeight, 0, this.viewHeight - buttonBarHeight);
         this.layoutView(this.buttonPanel.getChildAt(0), height, 1, 0, 0);
         int buttonHeight = buttonBarHeight - 1;
         this.layoutView(this.buttonPanel.getChildAt(1), this.panelWidth / 2, buttonHeight, 0, 1);
         this.layoutView(this.buttonPanel.getChildAt(3), 1, buttonBarHeight * 2 / 3 - 1, this.panelWidth / 2, buttonBarHeight / 6);
         this.layoutView(this.buttonPanel.getChildAt(2), this.panelWidth / 2, buttonHeight, this.panelWidth / 2, 1);
         // Landscape shows a header (statusText) and the title stacked at the top left with a line
         // under each, the mode list as a column next to the tabs, and the content area below the
         // title.
         this.layoutView(this.statusText, this.panelWidth - listWidth - tabWidth, headerHeight, 0, 0);
         this.statusText.setTextSize(AppConfig.textSizeTitle);
         this.statusText.setVisibility(0);
         this.lineA.setVisibility(0);
         this.layoutView(this.titleText, this.panelWidth - listWidth - tabWidth, titleHeight, 0, headerHeight + 1);
         this.titleText.setTextSize(AppConfig.textSizeSmall);
         this.titleText.setBackgroundColor(0);
         int textWidth = this.panelWidth - listWidth - tabWidth;
         this.layoutView(this.lineA, textWidth - lineInset * 2, 1, lineInset, headerHeight);
         int headerBottom = headerHeight + titleHeight;
         this.layoutView(this.lineB, this.panelWidth - listWidth - tabWidth - lineInset * 2, 1, lineInset, headerBottom + 1);
         this.layoutView(this.modeList, listWidth, this.viewHeight - buttonBarHeight, this.panelWidth - listWidth - tabWidth, 0);
         this.modeList.setHorizontal(false);
         // The content height is whatever remains after the title, the header and the button bar.
         this.layoutView(this.contentPanel, this.panelWidth - listWidth - tabWidth, this.viewHeight - titleHeight - headerHeight - buttonBarHeight, 0, headerBottom);
      } else {
         int tabIconSize = Dimens.tabIconSize * AppConfig.screenWidth / 1136;
         int width = this.viewWidth;
         // In portrait the tabs share the width equally: 1080 / 5 = 216 each, or 540 each with two
         // tabs.
         int tabWidth = width / tabCount;
         this.layoutView(this.panelA, this.panelWidth, tabBarHeight, 0, this.topY - tabBarHeight - this.buttonRowHeight);
         // In portrait the same one-pixel line runs along the top of the tab row.
         this.layoutView(this.panelA.getChildAt(0), this.panelWidth, 1, 0, 0);
         this.layoutView(this.colorItem, tabWidth, tabBarHeight, 0, 0);
         this.colorItem.setIconSize(tabIconSize);
         int tabX = tabWidth + 0;
         if(tabCount == 5) {
            this.layoutView(this.balanceItem, tabWidth, tabBarHeight, tabX, 0);
            this.balanceItem.setIconSize(tabIconSize);
            this.balanceItem.setVisibility(0);
            int x = tabX + tabX;
            this.layoutView(this.cameraItem, tabWidth, tabBarHeight, x, 0);
            this.cameraItem.setIconSize(tabIconSize);
            this.cameraItem.setVisibility(0);
            x += tabX;
            this.layoutView(this.imageItem, tabWidth, tabBarHeight, x, 0);
            this.imageItem.setIconSize(tabIconSize);
            this.imageItem.setVisibility(0);
            // x is 3 * tabWidth at this point, so az ends up at tabWidth + 3 * tabWidth = 4 *
            // tabWidth, which is 864 for 216-wide tabs. With two tabs, az keeps tabX = tabWidth.
            tabX += x;
         } else {
            this.balanceItem.setVisibility(4);
            this.cameraItem.setVisibility(4);
            this.imageItem.setVisibility(4);
         }

         this.layoutView(this.azItem, tabWidth, tabBarHeight, tabX, 0);
         this.azItem.setIconSize(tabIconSize);
         this.layoutView(this.buttonPanel, this.viewWidth, this.buttonRowHeight, 0, this.topY - this.buttonRowHeight);
         this.layoutView(this.buttonPanel.getChildAt(0), width, 1, 0, 0);
         this.layoutView(this.buttonPanel.getChildAt(1), this.viewWidth / 2, this.buttonRowHeight - 1, 0, 1);
         this.layoutView(this.buttonPanel.getChildAt(3), 1, this.buttonRowHeight * 2 / 3 - 1, this.viewWidth / 2, this.buttonRowHeight / 6);
         this.layoutView(this.buttonPanel.getChildAt(2), this.viewWidth / 2, this.buttonRowHeight - 1, this.viewWidth / 2, 1);
         // Portrait hides the header and its line; the title spans the top and has its own
         // background.
         this.statusText.setVisibility(4);
         this.layoutView(this.titleText, this.viewWidth, this.titleBarHeight, 0, 0);
         this.titleText.setTextSize(AppConfig.textSizeNormal);
         this.titleText.setBackgroundColor(this.getResources().getColor(R.color.camera_configure_title_background));
         this.lineA.setVisibility(4);
         this.layoutView(this.lineB, this.viewWidth, 1, 0, this.titleBarHeight - 1);
         // From the bottom of the topY-high panel upwards: button bar, tab bar (iconSize), mode
         // list (hintHeight), then the content area up to the title bar.
         this.layoutView(this.modeList, this.viewWidth, this.hintHeight, 0, this.topY - this.buttonRowHeight - this.iconSize - this.hintHeight);
         this.modeList.setHorizontal(true);
         this.layoutView(this.contentPanel, this.panelWidth, this.topY - this.iconSize - this.buttonRowHeight - this.titleBarHeight - this.hintHeight, 0, this.titleBarHeight);
      }
   }

   /**
    * Creates the content area below the title. Its size here is provisional, because
    * layoutControls sets the final one.
    */
   public void createContentPanel() {
      int width = this.panelWidth;
      int titleHeight = this.titleBarHeight;
      int height = this.topY - this.buttonRowHeight - titleHeight - this.hintHeight;
      this.contentPanel = this.addPanel(this.context, this.rootPanel, width, height, 0, titleHeight);
   }

   /**
    * Builds every control once. The adding order fixes the child indexes: buttonPanel gets the
    * line, Default, Save and divider, and panelA gets a line followed by the tabs. The tabs get
    * ids 1 to 5, the numbers selectTab switches on. They are created not selectable, so tapping a
    * tab does not check it directly; the on…Selected method for that tab does.
    */
   private void createControls(boolean landscape) {
      int width = this.viewWidth;
      int tabBarHeight = this.iconSize;
      int listHeight = this.hintHeight;
      this.titleText = this.addUITextView(this.context, this.rootPanel, "", this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeNormal, 17, width, this.titleBarHeight, 0, 0, 1);
      this.titleText.setBackgroundColor(this.getResources().getColor(R.color.camera_configure_title_background));
      this.statusText = this.addTextView(this.context, this.rootPanel, this.context.getString(R.string.Help_Live_Color), this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, width, 0, 0, 0, 1);
      this.statusText.setBackgroundColor(0);
      this.statusText.setVisibility(4);
      this.lineA = this.addTextView(this.context, this.rootPanel, "", width, 1, 0, this.titleBarHeight - 1, 1);
      this.lineA.setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      this.lineA.setVisibility(4);
      this.lineB = this.addTextView(this.context, this.rootPanel, "", width, 1, 0, this.titleBarHeight - 1, 1);
      this.lineB.setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      this.modeList = new ModeListView(this.getContext());
      this.modeList.setLayoutParams(new AbsoluteLayout.LayoutParams(width, listHeight, 0, this.topY - tabBarHeight - this.buttonRowHeight - listHeight));
      this.modeList.init();
      this.modeList.setCallback(this);
      this.modeList.setBackgroundColor(this.getResources().getColor(R.color.camera_configure_title_background));
      this.rootPanel.addView(this.modeList);
      this.panelA = this.addPanel(this.context, this.rootPanel, width, tabBarHeight, 0, this.topY - tabBarHeight - this.buttonRowHeight);
      this.panelA.setBackgroundColor(this.getResources().getColor(R.color.camera_configure_title_background));
      // The top line of the tab bar, wide enough for six tab widths.
      this.addTextView(this.context, this.panelA, "", this.itemWidth * 6, 1, 0, 0, 1).setBackgroundColor(this.context.getResources().getColor(R.color.common_line));
      // Color starts as the checked tab.
      this.colorItem = this.addTabButton(this.context, this.panelA, this, R.drawable.ipc_camera_color, R.drawable.ipc_camera_color_on, this.itemWidth, tabBarHeight, 0, 0, this.rowHeight, false);
      this.colorItem.setId(1);
      this.colorItem.setChecked(true);
      this.balanceItem = this.addTabButton(this.context, this.panelA, this, R.drawable.ipc_camera_color_balance, R.drawable.ipc_camera_color_balance_on, this.itemWidth, tabBarHeight, this.itemWidth, 0, this.rowHeight, false);
      this.balanceItem.setId(2);
      this.balanceItem.setChecked(false);
      this.cameraItem = this.addTabButton(this.context, this.panelA, this, R.drawable.ipc_camera_camera, R.drawable.ipc_camera_camera_on, this.itemWidth, tabBarHeight, this.itemWidth * 2, 0, this.rowHeight, false);
      this.cameraItem.setId(3);
      this.cameraItem.setChecked(false);
      this.imageItem = this.addTabButton(this.context, this.panelA, this, R.drawable.ipc_camera_image, R.drawable.ipc_camera_image_on, this.itemWidth, tabBarHeight, this.itemWidth * 3, 0, this.rowHeight, false);
      this.imageItem.setId(4);
      this.imageItem.setChecked(false);
      this.azItem = this.addTabButton(this.context, this.panelA, this, R.drawable.ipc_camera_az, R.drawable.ipc_camera_az_on, this.itemWidth, tabBarHeight, this.itemWidth * 4, 0, this.rowHeight, false);
      this.azItem.setId(5);
      this.azItem.setChecked(false);
      // az starts disabled; message 2 enables it once a reply says the lens is supported.
      this.azItem.setDisabledIcon(R.drawable.ipc_camera_az_disable);
      this.azItem.setEnabled(false);
      this.buttonPanel = this.addPanel(this.context, this.rootPanel, width, this.buttonRowHeight, 0, this.topY - this.buttonRowHeight);
      this.buttonPanel.setBackgroundColor(-1);
      this.addTextView(this.context, this.buttonPanel, "", width, 1, 0, 0, 1).setBackgroundColor(this.context.getResources().getColor(R.color.common_line));
      int halfWidth = width / 2;
      // Default button, id 257, in the left half of the bar.
      TextView defaultButton = this.addTextView(this.context, this.buttonPanel, "", halfWidth, this.buttonRowHeight - 1, 0, 1, 1);
      defaultButton.setGravity(17);
      defaultButton.setTextColor(this.getResources().getColor(R.color.camera_configure_text));
      defaultButton.setTextSize(AppConfig.textSizeMedium);
      defaultButton.setId(257);
      defaultButton.setText(this.getResources().getString(R.string.ServerList_Button_Default));
      defaultButton.setBackgroundResource(R.drawable.cfg_ipc_btn_click);
      defaultButton.setOnClickListener(this.clickListener);
      // Save button, id 256, in the right half of the bar.
      TextView saveButton = this.addTextView(this.context, this.buttonPanel, "", halfWidth, this.buttonRowHeight - 1, halfWidth, 1, 1);
      saveButton.setGravity(17);
      saveButton.setTextColor(this.getResources().getColor(R.color.camera_configure_text));
      saveButton.setTextSize(AppConfig.textSizeMedium);
      saveButton.setId(256);
      saveButton.setText(this.getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
      saveButton.setOnClickListener(this.clickListener);
      saveButton.setBackgroundResource(R.drawable.cfg_ipc_btn_click);
      this.addTextView(this.context, this.buttonPanel, "", 1, this.buttonRowHeight * 2 / 3 - 1, halfWidth, this.buttonRowHeight / 6, 1).setBackgroundColor(this.context.getResources().getColor(R.color.common_line));
      // In landscape the title sits on the panel background, so its own background is cleared.
      if(landscape) {
         this.titleText.setBackgroundColor(0);
      }
   }

   /**
    * For controlMode 10 the sliders and switches have already sent each change, so Save just
    * closes. For other devices on the az tab it also closes. On a color tab it makes the current
    * color the saved one, so restoreColor will not undo it, and sends it with argument 3.
    */
   private void onSaveClicked() {
      if(this.controlMode == 10) {
         this.hideLoading(this.rootPanel);
         if(this.callback != null) {
            this.callback.onClose();
         }
      } else if(this.azItem.isChecked()) {
         this.hideLoading(this.rootPanel);
         if(this.callback != null) {
            this.callback.onClose();
         }
      } else {
         this.savedColor = this.getCurrentColor();
         this.channelSession.serverClient.setChannelColor(this.channelId - 1, this.savedColor, 3);
      }
   }

   /**
    * For controlMode 10, Default asks for confirmation first; the dialog's OK reaches onMenuAction
    * and then onSettingsSaved, which resets every field. Other devices get a direct
    * setChannelColor with color 0 and argument 2.
    */
   private void onDefaultClicked() {
      if(this.controlMode == 10) {
         if(this.confirmDialog != null) {
            this.confirmDialog.showConfirm(this.getResources().getString(R.string.IPC_Confirm_Default), "", 0);
         }
      } else {
         this.channelSession.serverClient.setChannelColor(this.channelId - 1, 0, 2);
      }
   }

   /**
    * The builders below each append XML elements inside <chl>, with the current value as the text
    * and the default (and, for numbers, min and max) as attributes. AppConfig.format fills the %s
    * and %d placeholders in order.
    */
   private void setBLCModeBuffer(StringBuffer buffer) {
      buffer.append(AppConfig.format("<backlightCompensation> <mode type=\"BLCMode\" default=\"%s\">%s</mode>", new Object[]{this.settings.blcModeDefault, this.settings.blcMode}));
      buffer.append(AppConfig.format(" <HWDRLevel type=\"HWDRLevel\" default=\"%s\">%s</HWDRLevel></backlightCompensation>", new Object[]{this.settings.hwdrLevelDefault, this.settings.hwdrLevel}));
   }

   private void setSharpenBuffer(StringBuffer buffer) {
      // Switches go out as "false" for 0 and "true" for any other value.
      buffer.append(AppConfig.format("<sharpen> <switch type=\"boolean\" default=\"%s\">%s</switch>", new Object[]{this.settings.sharpenSwitchDefault == 0 ? "false" : "true", this.settings.sharpenSwitch == 0 ? "false" : "true"}));
      buffer.append(AppConfig.format("<value type=\"uint8\" min=\"%d\" max=\"%d\" default=\"%d\">%d</value></sharpen>", new Object[]{Integer.valueOf(this.settings.sharpenMin), Integer.valueOf(this.settings.sharpenMax), Integer.valueOf(this.settings.sharpenDefault), Integer.valueOf(this.settings.sharpen)}));
   }

   private void setDenoiseBuffer(StringBuffer buffer) {
      buffer.append(AppConfig.format("<denoise><switch type=\"boolean\" default=\"%s\">%s</switch>", new Object[]{this.settings.denoiseSwitchDefault == 0 ? "false" : "true", this.settings.denoiseSwitch == 0 ? "false" : "true"}));
      buffer.append(AppConfig.format("<value  type=\"uint8\" min=\"%d\" max=\"%d\" default=\"%d\">%d</value></denoise>", new Object[]{Integer.valueOf(this.settings.denoiseMin), Integer.valueOf(this.settings.denoiseMax), Integer.valueOf(this.settings.denoiseDefault), Integer.valueOf(this.settings.denoise)}));
   }

   private void setWhiteBalanceBuffer(StringBuffer buffer) {
      buffer.append(AppConfig.format("<whiteBalance><mode type=\"whiteBalance\" default=\"%s\">%s</mode>", new Object[]{this.settings.whiteBalanceDefault, this.settings.whiteBalance}));
      buffer.append(AppConfig.format("<red min=\"%d\" max=\"%d\" default=\"%d\">%d</red>", new Object[]{Integer.valueOf(this.settings.redMin), Integer.valueOf(this.settings.redMax), Integer.valueOf(this.settings.redDefault), Integer.valueOf(this.settings.red)}));
      buffer.append(AppConfig.format("<blue min=\"%d\" max=\"%d\" default=\"%d\">%d</blue></whiteBalance>", new Object[]{Integer.valueOf(this.settings.blueMin), Integer.valueOf(this.settings.blueMax), Integer.valueOf(this.settings.blueDefault), Integer.valueOf(this.settings.blue)}));
   }

   /**
    * Example: wdrSwitchDefault 0, wdrSwitch 1, min 0, max 100, default 50 and wdr 70 append <WDR>
    * <switch default="false">true</switch><value min="0" max="100" default="50">70</value></WDR>.
    */
   private void setWDRBuffer(StringBuffer buffer) {
      String defaultSwitch;
      if(this.settings.wdrSwitchDefault == 0) {
         defaultSwitch = "false";
      } else {
         defaultSwitch = "true";
      }

      String currentSwitch;
      if(this.settings.wdrSwitch == 0) {
         currentSwitch = "false";
      } else {
         currentSwitch = "true";
      }

      Object[] args = new Object[]{defaultSwitch, currentSwitch, Integer.valueOf(this.settings.wdrMin), Integer.valueOf(this.settings.wdrMax), Integer.valueOf(this.settings.wdrDefault), Integer.valueOf(this.settings.wdr)};
      buffer.append(AppConfig.format("<WDR> <switch default=\"%s\">%s</switch><value min=\"%d\" max=\"%d\" default=\"%d\">%d</value></WDR>", args));
   }

   /**
    * Shift is a single element with min, max and default attributes around the value.
    */
   private void setImageShiftBuffer(StringBuffer buffer) {
      Object[] args = new Object[]{Integer.valueOf(this.settings.shiftMin), Integer.valueOf(this.settings.shiftMax), Integer.valueOf(this.settings.shiftDefault), Integer.valueOf(this.settings.shift)};
      buffer.append(AppConfig.format("<imageShift min=\"%d\" max=\"%d\" default=\"%d\">%d</imageShift>", args));
   }

   /**
    * Flip and mirror are single boolean elements with the default as an attribute, using the same
    * 0-to-"false" rule.
    */
   private void setFlipBuffer(StringBuffer buffer) {
      String defaultValue;
      if(this.settings.flipDefault == 0) {
         defaultValue = "false";
      } else {
         defaultValue = "true";
      }

      String currentValue;
      if(this.settings.flip == 0) {
         currentValue = "false";
      } else {
         currentValue = "true";
      }

      buffer.append(AppConfig.format("<flipSwitch default=\"%s\">%s</flipSwitch>", new Object[]{defaultValue, currentValue}));
   }

   private void setMirrorBuffer(StringBuffer buffer) {
      String defaultValue;
      if(this.settings.mirrorDefault == 0) {
         defaultValue = "false";
      } else {
         defaultValue = "true";
      }

      String currentValue;
      if(this.settings.mirror == 0) {
         currentValue = "false";
      } else {
         currentValue = "true";
      }

      buffer.append(AppConfig.format("<mirrorSwitch default=\"%s\">%s</mirrorSwitch>", new Object[]{defaultValue, currentValue}));
   }

   /**
    * Appends the element for one of the four color modes; any other mode appends nothing.
    */
   private void appendModeXml(StringBuffer buffer, int mode) {
      switch(mode) {
      case 259:
         Object[] brightnessArgs = new Object[]{Integer.valueOf(this.settings.brightnessMin), Integer.valueOf(this.settings.brightnessMax), Integer.valueOf(this.settings.brightnessDefault), Integer.valueOf(this.settings.brightness)};
         buffer.append(AppConfig.format("<bright min=\"%d\" max=\"%d\" defalut=\"%d\">%d</bright>", brightnessArgs));
         return;
      case 260:
         Object[] contrastArgs = new Object[]{Integer.valueOf(this.settings.contrastMin), Integer.valueOf(this.settings.contrastMax), Integer.valueOf(this.settings.contrastDefault), Integer.valueOf(this.settings.contrast)};
         buffer.append(AppConfig.format("<contrast min=\"%d\" max=\"%d\" defalut=\"%d\">%d</contrast>", contrastArgs));
         return;
      case 261:
         Object[] saturationArgs = new Object[]{Integer.valueOf(this.settings.saturationMin), Integer.valueOf(this.settings.saturationMax), Integer.valueOf(this.settings.saturationDefault), Integer.valueOf(this.settings.saturation)};
         buffer.append(AppConfig.format("<saturation min=\"%d\" max=\"%d\" defalut=\"%d\">%d</saturation>", saturationArgs));
         return;
      case 262:
         Object[] hueArgs = new Object[]{Integer.valueOf(this.settings.hueMin), Integer.valueOf(this.settings.hueMax), Integer.valueOf(this.settings.hueDefault), Integer.valueOf(this.settings.hue)};
         buffer.append(AppConfig.format("<hue min=\"%d\" max=\"%d\" defalut=\"%d\">%d</hue>", hueArgs));
         return;
      default:
      }
   }

   /**
    * Sends one video-parameter edit: the chl wrapper with the channel id plus the single block
    * that currentMode selects. The field must therefore be updated before the call, and
    * currentMode must name the panel being edited; any other currentMode sends an empty chl
    * element. The red and blue gain panels do not set currentMode, so when reached from the
    * balance tab they send the white-balance block, which carries red and blue.
    */
   private void sendChannelSettings() {
      StringBuffer buffer = new StringBuffer(AppConfig.format("<content> <chl  id=\"{%s}\">", new Object[]{this.settings.chlId}));
      int mode = this.currentMode;
      switch(mode) {
      case 259:
      case 260:
      case 261:
      case 262:
         this.appendModeXml(buffer, mode);
         break;
      case 263:
         this.setWhiteBalanceBuffer(buffer);
         break;
      case 266:
         this.setWDRBuffer(buffer);
         break;
      case 267:
         this.setSharpenBuffer(buffer);
         break;
      case 268:
         this.setDenoiseBuffer(buffer);
         break;
      case 269:
         this.setImageShiftBuffer(buffer);
         break;
      case 270:
         this.setBLCModeBuffer(buffer);
         break;
      case 272:
         this.setMirrorBuffer(buffer);
         break;
      case 273:
         this.setFlipBuffer(buffer);
         break;
      default:
         break;
      }

      // The closing tags match the wrapper opened above, so the body is one well-formed content
      // element.
      StringBuffer content = buffer.append("</chl></content>");
      this.channelSession.serverClient.sendRequest(4161, "editChlVideoParam", content.toString());
   }

   /**
    * For type 7 the choice goes to the callback as a boolean. For other types it is written as a
    * lens parameter, "true" for 1 and "false" otherwise.
    */
   private void sendIrChangeFocus() {
      if(this.controlMode == 7) {
         ViewCallback callback = this.callback;
         if(callback != null) {
            callback.sendAudioToggle(this.channelState.irChangeFocus == 1);
         }
      } else {
         String content = AppConfig.format("<content> <chl id=\"{%s}\"><IrchangeFocus>%s</IrchangeFocus> </chl></content> ", new Object[]{this.channelState.chlId, String.valueOf(this.channelState.irChangeFocus == 1)});
         this.channelSession.serverClient.sendRequest(4153, "editCameraLensCtrlParam", content);
      }
   }

   /**
    * Lens pad presses: type 7 goes to sendPresetCommand, the others to sendPtzCommand, both with
    * focusMode (0 for zoom, 1 for manual focus) plus the direction and stop flags.
    */
   @Override
   public void onLensCtrl(boolean forward, boolean stop) {
      if(this.controlMode == 7) {
         if(this.callback != null) {
            this.callback.sendPresetCommand(forward, this.focusMode, stop);
         }
      } else {
         this.callback.sendPtzCommand(forward, this.focusMode, stop);
      }
   }

   /**
    * A lens action ends movement: type 7 gets sendFocusStop, the others a stopping PTZ command
    * with the current focusMode.
    */
   @Override
   public void onLensAction() {
      if(this.callback != null) {
         if(this.controlMode == 7) {
            this.callback.sendFocusStop();
         } else {
            this.callback.sendPtzCommand(false, this.focusMode, true);
         }
      }
   }

   /**
    * Tab taps arrive here from addTabButton's click listener, carrying the tab id.
    */
   @Override
   public void onTabSelected(int id) {
      this.selectTab(id);
   }

   /**
    * Chooses the lens action. Stop takes priority; then zoom mode 274 maps forward to ZoomIn and
    * backward to ZoomOut, manual focus 277 maps to Near and Far, and any other mode maps to
    * OneKeyFocus. The manual-focus button passes mode 0, so it sends OneKeyFocus.
    */
   private void sendLensCtrl(int mode, boolean forward, boolean stop) {
      String action;
      if(stop) {
         action = "Stop";
      } else if(mode == 274) {
         if(forward) {
            action = "ZoomIn";
         } else {
            action = "ZoomOut";
         }
      } else if(mode == 277) {
         if(forward) {
            action = "Near";
         } else {
            action = "Far";
         }
      } else {
         action = "OneKeyFocus";
      }

      String content = AppConfig.format("<content> <chlId>{%s}</chlId><actionType>%s</actionType></content>", new Object[]{this.settings.chlId, action});
      this.channelSession.serverClient.sendCall(4154, "cameraLensCtrlCall", content);
   }

   /**
    * Parses a device reply by command number. 4160 replaces settings and posts message 1; 4152
    * fills channelState and posts 2; 3918 marks the lens supported, takes the IR setting from the
    * first data byte and posts 2. The views are changed by the posted messages, not here.
    */
   public void handleResponse(int command, byte[] data, int length) {
      if(command == 4160) {
         try {
            if(data == null) {
               // No data means a fresh CameraSettings, and the menus rebuild from its initial
               // values.
               this.settings = new CameraSettings();
            } else {
               this.settings = CameraSettings.parse(new String(data, "UTF-8"));
               this.imageParams.brightness = this.settings.brightness;
               this.imageParams.contrast = this.settings.contrast;
               this.imageParams.hue = this.settings.hue;
               this.imageParams.saturation = this.settings.saturation;
               this.imageParams.mirror = this.settings.mirrorDefault;
               this.imageParams.flip = this.settings.flip;
               this.imageParams.shift = this.settings.shift;
               this.imageParams.wdrSwitch = this.settings.wdrSwitch;
               this.imageParams.wdr = this.settings.wdr;
               this.imageParams.whiteBalance = this.settings.whiteBalance;
               this.imageParams.red = this.settings.red;
               this.imageParams.blue = this.settings.blue;
               this.imageParams.denoiseSwitch = this.settings.denoiseSwitch;
               this.imageParams.denoise = this.settings.denoise;
               this.imageParams.sharpenSwitch = this.settings.sharpenSwitch;
               this.imageParams.sharpen = this.settings.sharpen;
               this.imageParams.blcMode = this.settings.blcMode;
               this.imageParams.hwdrLevel = this.settings.hwdrLevel;
            }
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         // Posted even after an encoding failure, so the refresh, and with it the hiding of the
         // overlay, still happens.
         this.handler.sendEmptyMessage(1);
      } else if(command == 4152) {
         try {
            this.channelInfo = ChannelInfo.parse(new String(data, "UTF-8"));
            if(this.channelInfo != null) {
               this.channelState.chlId = this.channelInfo.chlId;
               // A null or empty channel id means no lens control.
               this.channelState.lensSupported = this.channelInfo.chlId != null && !this.channelInfo.chlId.equals("");
               this.channelState.irChangeFocus = this.channelInfo.irChangeFocus;
               this.channelState.focusTypes.clear();
               this.channelState.focusTypes.addAll(this.channelInfo.focusTypes);
               this.channelState.focusType = this.channelInfo.focusType;
               this.channelState.timeInterval = this.channelInfo.timeInterval;
               // The intervals arrive as one comma-separated string, so "5,10,30" becomes three
               // choices. Without the string, the previous array is kept.
               if(this.channelInfo.timeIntervals != null) {
                  this.channelState.timeIntervals = this.channelInfo.timeIntervals.split(",");
               }
            }
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         this.handler.sendEmptyMessage(2);
      } else if(command == 3918) {
         ChannelState channelState = this.channelState;
         channelState.lensSupported = true;
         channelState.irChangeFocus = data[0];
         this.handler.sendEmptyMessage(2);
      }
   }

   /**
    * Receives a color report. savedColor takes every reported color, so restoreColor returns to
    * the latest device value. refreshPanel picks message 5, which only redraws the color panel,
    * instead of message 3, which also reads the maxima from range and sends the color back.
    */
   public void onChannelColorChanged(String name, int channel, int color, int range, boolean refreshPanel) {
      this.savedColor = color;
      Logger.debug("~~~~~~~~~~~onChannelColor:" + this.savedColor);
      Message message = this.handler.obtainMessage();
      message.obj = color;
      message.arg1 = range;
      message.what = refreshPanel ? 5 : 3;
      this.handler.sendMessage(message);
   }

   /**
    * Switches tabs. It unchecks the others, then for tabs 1 to 4 hides the lens pad and enables
    * Default, while the az tab (5) disables Default and gives it another text color. On type 7
    * devices the Save button is relabelled from the Configure_Alarm_AreaSet_Save string on the
    * color tab and from PushConfig_Closed on az.
    */
   private void selectTab(int id) {
      this.resetSubPanels();
      switch(id) {
      case 1:
         this.configPanel.setVisibility(8);
         ((TextView)this.buttonPanel.getChildAt(1)).setEnabled(true);
         ((TextView)this.buttonPanel.getChildAt(1)).setTextColor(this.getResources().getColor(R.color.camera_configure_text));
         if(this.controlMode == 7) {
            ((TextView)this.buttonPanel.getChildAt(2)).setText(this.getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
         }

         this.onLiveColorSelected();
         break;
      case 2:
         this.configPanel.setVisibility(8);
         ((TextView)this.buttonPanel.getChildAt(1)).setEnabled(true);
         ((TextView)this.buttonPanel.getChildAt(1)).setTextColor(this.getResources().getColor(R.color.camera_configure_text));
         this.onColorBalanceSelected();
         break;
      case 3:
         this.configPanel.setVisibility(8);
         ((TextView)this.buttonPanel.getChildAt(1)).setEnabled(true);
         ((TextView)this.buttonPanel.getChildAt(1)).setTextColor(this.getResources().getColor(R.color.camera_configure_text));
         this.buttonPanel.getChildAt(1).setEnabled(true);
         this.onImageManagerSelected();
         break;
      case 4:
         this.configPanel.setVisibility(8);
         ((TextView)this.buttonPanel.getChildAt(1)).setEnabled(true);
         ((TextView)this.buttonPanel.getChildAt(1)).setTextColor(this.getResources().getColor(R.color.camera_configure_text));
         this.onImageMenuSelected();
         break;
      case 5:
         ((TextView)this.buttonPanel.getChildAt(1)).setEnabled(false);
         ((TextView)this.buttonPanel.getChildAt(1)).setTextColor(this.getResources().getColor(R.color.common_text_right));
         if(this.controlMode == 7) {
            ((TextView)this.buttonPanel.getChildAt(2)).setText(this.getResources().getString(R.string.PushConfig_Closed));
         }

         this.onLensMenuSelected();
         break;
      default:
         break;
      }
   }

   /**
    * Builds the panel for a mode id and shows its title. Builders return "" when they have nothing
    * to show, which leaves the old title in place. 279 runs the lens reset and builds no panel.
    */
   @Override
   public void onModeChanged(int mode) {
      String title = "";
      switch(mode) {
      case 259:
         title = this.buildBrightnessPanel();
         break;
      case 260:
         title = this.buildContrastPanel();
         break;
      case 261:
         title = this.buildSaturationPanel();
         break;
      case 262:
         title = this.buildHuePanel();
         break;
      case 263:
         title = this.buildWhiteBalancePanel();
         break;
      case 264:
         title = this.buildRedGainPanel();
         break;
      case 265:
         title = this.buildBlueGainPanel();
         break;
      case 266:
         title = this.buildWdrPanel();
         break;
      case 267:
         title = this.buildSharpenPanel();
         break;
      case 268:
         title = this.buildDenoisePanel();
         break;
      case 269:
         title = this.buildImageShiftPanel();
         break;
      case 270:
         title = this.buildBacklightPanel();
         break;
      case 272:
         title = this.buildMirrorPanel();
         break;
      case 273:
         title = this.buildImageFlipPanel();
         break;
      case 274:
         title = this.buildZoomPanel();
         break;
      case 275:
         title = this.buildIrChangeRadio();
         break;
      case 276:
         title = this.buildFocusRadio();
         break;
      case 277:
         title = this.buildManualFocusPanel();
         break;
      case 278:
         title = this.buildAutoFocusPanel();
         break;
      case 279:
         this.checkResetLens();
         break;
      default:
         break;
      }

      if(!title.equals("")) {
         this.titleText.setTitle(title);
      }
   }

   /**
    * Autofocus interval panel with one drop list filled from channelState.timeIntervals, so those
    * must be set by a 4152 reply before this runs. dropWidth is 1.5 radio widths. In portrait, x
    * leaves room for two drops, e.g. (1080 - 600) / 3 = 160 for a dropWidth of 300; landscape
    * centres the drop.
    */
   private String buildAutoFocusPanel() {
      this.contentPanel.removeAllViews();
      this.currentMode = 278;
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int dropWidth = this.buttonHeight * 3 / 2;
      int x = (width - dropWidth * 2) / 3;
      int dropHeight = this.sliderTop;
      int y = (height - dropHeight) / 2;
      if(!this.portrait) {
         x = (width - dropWidth) / 2;
         y = (height - dropHeight * 2) / 3;
      }

      ArrayList<SpinnerItem> items = new ArrayList<>();
      for(int i = 0; i < this.channelState.timeIntervals.length; ++i) {
         SpinnerItem item = new SpinnerItem();
         item.text = this.channelState.timeIntervals[i];
         item.value = i;
         items.add(item);
      }

      DropView view = this.addDropView(this.context, this.contentPanel, dropWidth, this.sliderTop, dropWidth, true, x, y, 2, this.channelState.timeIntervals.length);
      view.setItems(items);
      view.setSelectedIndex(this.indexOf(this.channelState.timeIntervals, this.channelState.timeInterval));
      view.setItemInterface(this.dropItemListener);
      view.setId(282);
      return this.getResources().getString(R.string.LiveView_Auto_Focus);
   }

   /**
    * Backlight panel with a mode drop and a level drop. In portrait they sit side by side with
    * equal gaps: for width 1080 and dropWidth 300, x = 160 and the second drop starts at 2 * 160 +
    * 300 = 620, leaving 160 on the right. In landscape they are stacked, the second at 2 * y +
    * sliderTop.
    */
   private String buildBacklightPanel() {
      this.contentPanel.removeAllViews();
      this.currentMode = 270;
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int dropWidth = this.buttonHeight * 3 / 2;
      int x = (width - dropWidth * 2) / 3;
      int dropHeight = this.sliderTop;
      int y = (height - dropHeight) / 2;
      if(!this.portrait) {
         x = (width - dropWidth) / 2;
         y = (height - dropHeight * 2) / 3;
      }

      ArrayList<SpinnerItem> modes = new ArrayList<>();
      for(int i = 0; i < this.settings.blcModes.size(); ++i) {
         SpinnerItem item = new SpinnerItem();
         item.text = this.settings.blcModes.get(i);
         item.value = i;
         modes.add(item);
      }

      ArrayList<SpinnerItem> levels = new ArrayList<>();
      for(int i = 0; i < this.settings.hwdrLevels.size(); ++i) {
         SpinnerItem item = new SpinnerItem();
         item.text = this.localizeQuality(this.settings.hwdrLevels.get(i));
         item.value = i;
         levels.add(item);
      }

      this.compensationDrop = this.addDropView(this.context, this.contentPanel, dropWidth, this.sliderTop, dropWidth, true, x, y, 2, 2);
      this.compensationDrop.setItems(modes);
      this.compensationDrop.setSelectedIndex(this.indexOf(this.settings.blcModes, this.settings.blcMode));
      this.compensationDrop.setItemInterface(this.dropItemListener);
      this.compensationDrop.setId(280);
      this.hdrDrop = this.addDropView(this.context, this.contentPanel, dropWidth, this.sliderTop, dropWidth, true, this.portrait ? x * 2 + dropWidth : x, !this.portrait ? y * 2 + this.sliderTop : y, 2, 2);
      this.hdrDrop.setItems(levels);
      this.hdrDrop.setSelectedIndex(this.indexOf(this.settings.hwdrLevels, this.settings.hwdrLevel));
      this.hdrDrop.setItemInterface(this.dropItemListener);
      this.hdrDrop.setId(281);
      // The level drop is enabled only for the HWDR mode, the same rule the listener applies.
      if(this.settings.blcMode.equals("HWDR")) {
         this.hdrDrop.setDropEnabled(true);
         this.hdrDrop.setTextColor(this.getResources().getColor(R.color.camera_configure_text));
      } else {
         this.hdrDrop.setDropEnabled(false);
         this.hdrDrop.setTextColor(-7829368);
      }

      return this.getResources().getString(R.string.IPC_Backlight_Compensation);
   }

   /**
    * Gives localized labels for low, medium and high; any other level string is shown unchanged.
    */
   private String localizeQuality(String level) {
      byte index;
      switch(level.hashCode()) {
      case -1078030475:
         if(level.equals("medium")) {
            index = 1;
            break;
         }
      case 107348:
         if(level.equals("low")) {
            index = 0;
            break;
         }
      case 3202466:
         if(level.equals("high")) {
            index = 2;
            break;
         }
      default:
         index = -1;
      }

      switch(index) {
      case 0:
         return this.getResources().getString(R.string.Configure_Network_SB_Quality_Low);
      case 1:
         return this.getResources().getString(R.string.Configure_Network_SB_Quality_Medium);
      case 2:
         return this.getResources().getString(R.string.UI_IPC_Config_Sensitivity_High);
      default:
         return level;
      }
   }

   /**
    * Returns the index of value, or 0 when it is absent, so a drop falls back to its first entry.
    */
   private int indexOf(ArrayList<String> list, String value) {
      for(int i = 0; i < list.size(); ++i) {
         if(list.get(i).equals(value)) {
            return i;
         }
      }

      return 0;
   }

   private int indexOf(String[] values, String value) {
      for(int i = 0; i < values.length; ++i) {
         if(values[i].equals(value)) {
            return i;
         }
      }

      return 0;
   }

   /**
    * Lens reset. It hides the lens pad, then for a session version of 4_0 or later (compared part
    * by part, split on "_") sends the HTTP reset on a background thread; for older versions it
    * hands the reset to the callback.
    */
   private void checkResetLens() {
      this.configPanel.setVisibility(4);
      if(AppConfig.compareVersion(this.channelSession.getVersion(0), "4_0", "_") >= 0) {
         this.resetLensAsync();
      } else if(this.callback != null) {
         this.callback.onLensReset();
      }
   }

   /**
    * Manual focus: focusMode 1 and a visible, reset lens pad for near and far, plus one centred
    * button. A tap on the button sends a one-key focus through sendLensCtrl with mode 0, or on
    * type 7 asks the callback to stop PTZ.
    */
   private String buildManualFocusPanel() {
      this.contentPanel.removeAllViews();
      this.focusMode = 1;
      this.currentMode = 277;
      this.configPanel.setVisibility(0);
      this.configPanel.reset();
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      ClickCallback2 listener = new ClickCallback2() {
         @Override
         public void onClick(View view, boolean pressed) {
            if(LiveColorView.this.controlMode == 7) {
               LiveColorView.this.notifyManualFocus();
            } else {
               LiveColorView.this.sendLensCtrl(0, false, false);
            }
         }
      };
      int size = this.buttonWidth;
      int margin = this.margin;
      this.addActionButton(this.context, this.contentPanel, R.drawable.ipc_az_onkey, R.drawable.ipc_az_onkey_on, R.drawable.ipc_az_onkey_disable, false, listener, size + margin * 2, size, size + margin * 2, size, (width - size - margin * 2) / 2, (height - size - margin * 2) / 2);
      return this.getResources().getString(R.string.IPC_AZ_Foucs_Mode_Manual);
   }

   private void notifyManualFocus() {
      if(this.callback != null) {
         this.callback.sendPtzStop();
      }
   }

   /**
    * Focus-type radio group, one button per entry of channelState.focusTypes, with each button's
    * id used as its index. Portrait spaces them equally: width 1080, radio width 200 and two types
    * give (1080 - 400) / 3 = 226. Landscape stacks them in a centred column. currentMode is not
    * changed.
    */
   private String buildFocusRadio() {
      this.contentPanel.removeAllViews();
      this.configPanel.setVisibility(4);
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int size = this.channelState.focusTypes.size();
      int spacing = (width - this.buttonHeight * size) / (size + 1);
      int top = (height - this.sliderTop) / 2;
      RadioGroup group = new RadioGroup(this.context);
      group.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
      group.setOrientation(0);
      this.contentPanel.addView(group);
      if(!this.portrait) {
         group.setOrientation(1);
         spacing = (width - this.buttonHeight) / 2;
         top = (height - this.sliderTop * size) / (size + 1);
      }

      for(int i = 0; i < size; ++i) {
         RadioButton button = new RadioButton(this.context);
         // The radio circle is replaced by a transparent drawable, so the checked state shows only
         // through the selector background and the color-state text.
         button.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
         button.setBackground(null);
         button.setBackgroundResource(R.drawable.camera_radio_selector);
         button.setTextColor(this.getResources().getColorStateList(R.color.camera_radio_color));
         button.setGravity(17);
         button.setTextSize(AppConfig.textSizeNormal);
         button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
               // The guard skips an unchanged type, so the setChecked calls made while building do
               // not count as changes.
               String focusType = LiveColorView.this.channelState.focusTypes.get(buttonView.getId());
               if(checked && !LiveColorView.this.channelState.focusType.equals(focusType)) {
                  LiveColorView.this.channelState.focusType = focusType;
                  LiveColorView.this.updateFocusModeFlags(buttonView.getId());
               }
            }
         });
         button.setId(i);
         button.setText(this.channelState.focusTypes.get(i));
         if(this.channelState.focusType.equals(this.channelState.focusTypes.get(i))) {
            button.setChecked(true);
         } else {
            button.setChecked(false);
         }

         this.updateFocusModeFlags(i);
         RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(this.buttonHeight, this.sliderTop);
         params.setMargins(spacing, top, 0, 0);
         group.addView(button, params);
      }

      return this.getResources().getString(R.string.IPC_AZ_Foucs_Mode);
   }

   /**
    * The manual-focus mode is enabled only for the focus type "manual" and the auto-focus mode
    * only for "auto", compared after trimming.
    */
   private void updateFocusModeFlags(int index) {
      this.modeList.setItemDisabled(277, !this.channelState.focusTypes.get(index).trim().equals("manual"));
      this.modeList.setItemDisabled(278, !this.channelState.focusTypes.get(index).trim().equals("auto"));
   }

   /**
    * IR change radio with two buttons labelled from labelIdsB, laid out like the focus-type group.
    */
   private String buildIrChangeRadio() {
      this.contentPanel.removeAllViews();
      this.configPanel.setVisibility(4);
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int count = this.labelIdsB.length;
      int spacing = (width - this.buttonHeight * count) / (count + 1);
      int top = (height - this.sliderTop) / 2;
      RadioGroup group = new RadioGroup(this.context);
      group.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
      group.setOrientation(0);
      this.contentPanel.addView(group);
      if(!this.portrait) {
         group.setOrientation(1);
         spacing = (width - this.buttonHeight) / 2;
         // In landscape the column is centred and the vertical gaps are shared: height 600, radio
         // height 100 and two buttons give (600 - 200) / 3 = 133.
         top = (height - this.sliderTop * count) / (count + 1);
      }

      for(int i = 0; i < count; ++i) {
         RadioButton button = new RadioButton(this.context);
         button.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
         button.setBackground(null);
         button.setBackgroundResource(R.drawable.camera_radio_selector);
         button.setTextColor(this.getResources().getColorStateList(R.color.camera_radio_color));
         button.setGravity(17);
         button.setTextSize(AppConfig.textSizeNormal);
         button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
               int value;
               // Index 0 means 1 and index 1 means 0; only a real change is stored and sent.
               if(buttonView.getId() == 0) {
                  value = 1;
               } else {
                  value = 0;
               }

               if(checked && LiveColorView.this.channelState.irChangeFocus != value) {
                  LiveColorView.this.channelState.irChangeFocus = value;
                  LiveColorView.this.sendIrChangeFocus();
               }
            }
         });
         button.setId(i);
         button.setText(this.labelIdsB[i]);
         // The start state uses the same mapping: irChangeFocus 1 checks button 0, and anything
         // else, including -1 before any reply, checks button 1.
         if((this.channelState.irChangeFocus == 1 ? 0 : 1) == i) {
            button.setChecked(true);
         } else {
            button.setChecked(false);
         }

         RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(this.buttonHeight, this.sliderTop);
         params.setMargins(spacing, top, 0, 0);
         group.addView(button, params);
      }

      return this.getResources().getString(R.string.IPC_AZ_IRChange_Focus);
   }

   /**
    * Zoom shows no content controls; the lens pad does the work, with focusMode 0 sent along.
    */
   private String buildZoomPanel() {
      this.contentPanel.removeAllViews();
      this.currentMode = 274;
      this.configPanel.setVisibility(0);
      this.configPanel.reset();
      this.focusMode = 0;
      return this.getResources().getString(R.string.LiveView_Ptz_Zoom);
   }

   /**
    * Flip radio, with the same layout and 0/1 mapping as the IR radio. A change goes out through
    * sendChannelSettings with currentMode 273.
    */
   private String buildImageFlipPanel() {
      this.contentPanel.removeAllViews();
      this.currentMode = 273;
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int count = this.labelIdsB.length;
      int spacing = (width - this.buttonHeight * count) / (count + 1);
      int top = (height - this.sliderTop) / 2;
      RadioGroup group = new RadioGroup(this.context);
      group.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
      group.setOrientation(0);
      this.contentPanel.addView(group);
      if(!this.portrait) {
         group.setOrientation(1);
         spacing = (width - this.buttonHeight) / 2;
         top = (height - this.sliderTop * count) / (count + 1);
      }

      for(int i = 0; i < count; ++i) {
         RadioButton button = new RadioButton(this.context);
         button.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
         button.setBackground(null);
         button.setBackgroundResource(R.drawable.camera_radio_selector);
         button.setTextColor(this.getResources().getColorStateList(R.color.camera_radio_color));
         button.setGravity(17);
         button.setTextSize(AppConfig.textSizeNormal);
         button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
               int value;
               if(buttonView.getId() == 0) {
                  value = 1;
               } else {
                  value = 0;
               }

               if(checked && LiveColorView.this.settings.flip != value) {
                  LiveColorView.this.settings.flip = value;
                  LiveColorView.this.sendChannelSettings();
               }
            }
         });
         button.setId(i);
         button.setText(this.labelIdsB[i]);
         if((this.settings.flip == 1 ? 0 : 1) == i) {
            button.setChecked(true);
         } else {
            button.setChecked(false);
         }

         RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(this.buttonHeight, this.sliderTop);
         params.setMargins(spacing, top, 0, 0);
         group.addView(button, params);
      }

      return this.getResources().getString(R.string.UI_IPC_Config_ImageReversal);
   }

   /**
    * Mirror radio. Its mapping (index 1 gives 0, anything else 1) matches the flip radio's.
    */
   private String buildMirrorPanel() {
      this.contentPanel.removeAllViews();
      this.currentMode = 272;
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int count = this.labelIdsB.length;
      int spacing = (width - this.buttonHeight * count) / (count + 1);
      int top = (height - this.sliderTop) / 2;
      RadioGroup group = new RadioGroup(this.context);
      group.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
      group.setOrientation(0);
      this.contentPanel.addView(group);
      if(!this.portrait) {
         group.setOrientation(1);
         spacing = (width - this.buttonHeight) / 2;
         top = (height - this.sliderTop * count) / (count + 1);
      }

      for(int i = 0; i < count; ++i) {
         RadioButton button = new RadioButton(this.context);
         button.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
         button.setBackground(null);
         button.setBackgroundResource(R.drawable.camera_radio_selector);
         button.setTextColor(this.getResources().getColorStateList(R.color.camera_radio_color));
         button.setGravity(17);
         button.setTextSize(AppConfig.textSizeNormal);
         button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
               int value = 1;
               if(buttonView.getId() == 1) {
                  value = 0;
               }

               if(checked && LiveColorView.this.settings.mirror != value) {
                  LiveColorView.this.settings.mirror = value;
                  LiveColorView.this.sendChannelSettings();
               }
            }
         });
         button.setId(i);
         button.setText(this.labelIdsB[i]);
         if((this.settings.mirror == 1 ? 0 : 1) == i) {
            button.setChecked(true);
         } else {
            button.setChecked(false);
         }

         RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(this.buttonHeight, this.sliderTop);
         params.setMargins(spacing, top, 0, 0);
         group.addView(button, params);
      }

      return this.getResources().getString(R.string.UI_IPC_Config_ImageMirror);
   }

   /**
    * Image shift slider with a value label. In portrait the slider runs across the width minus the
    * label, with the label on the right; in landscape it runs down the centre with the label at
    * the bottom. Dragging only updates the label; the finished value is stored and sent.
    */
   private String buildImageShiftPanel() {
      this.contentPanel.removeAllViews();
      this.currentMode = 269;
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      // The label band is four margin units in portrait and two in landscape, scaled by screen
      // height over 640.
      int labelSize = (this.portrait ? Dimens.marginUnit * 4 : Dimens.marginUnit * 2) * AppConfig.screenHeight / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.margin;
      boolean portrait = this.portrait;
      this.shiftSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - labelSize - this.margin : this.sliderLength, this.portrait ? this.sliderLength : height - labelSize - this.margin, x, y, 1);
      this.shiftSlider.setRange(this.settings.shiftMin, this.settings.shiftMax);
      this.shiftSlider.setProgress(this.settings.shift);
      this.shiftSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressTouched(int value) {
            LiveColorView.this.shiftLabel.setText("" + value);
         }

         @Override
         public void onProgressChanged(int value) {
            LiveColorView.this.settings.shift = value;
            LiveColorView.this.sendChannelSettings();
         }
      });
      this.shiftLabel = this.addTextView(this.context, this.contentPanel, "" + this.settings.brightness, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, this.portrait ? width - labelSize : 0, this.portrait ? 0 : height - labelSize, 1);
      this.shiftLabel.setText("" + this.settings.shift);
      return this.getResources().getString(R.string.IPC_Image_Shift);
   }

   /**
    * Denoise panel with a slider, an on/off switch and a value label. In portrait they run left to
    * right as slider, label, switch; in landscape the switch is at the top, the slider below it
    * and the label at the bottom. The slider is greyed while the switch is off.
    */
   private String buildDenoisePanel() {
      this.contentPanel.removeAllViews();
      this.currentMode = 268;
      int switchMargin = Dimens.switchMargin * AppConfig.screenWidth / 640;
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int units;
      int screenSize;
      if(this.portrait) {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenHeight;
      } else {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenWidth;
      }

      int labelSize = units * screenSize / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      // In landscape the slider starts below the switch: the switch height plus one switchMargin
      // above and one below it.
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.rightInset + switchMargin * 2;
      boolean portrait = this.portrait;
      this.denoiseSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - this.leftInset - this.margin * 2 - labelSize : this.sliderLength, this.portrait ? this.sliderLength : height - this.rightInset - switchMargin * 2 - labelSize, x, y, 1);
      this.denoiseSlider.setValueAndMax(this.settings.denoise, this.settings.denoiseMax);
      this.denoiseSlider.setActive(this.settings.denoiseSwitch == 1);
      this.denoiseSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressTouched(int value) {
            LiveColorView.this.denoiseLabel.setText("" + value);
         }

         @Override
         public void onProgressChanged(int value) {
            LiveColorView.this.settings.denoise = value;
            LiveColorView.this.denoiseLabel.setText("" + value);
            LiveColorView.this.sendChannelSettings();
         }
      });
      // The portrait switch sits at the right edge, one margin in; landscape centres it
      // horizontally.
      int switchX = this.portrait ? width - this.leftInset - this.margin : (width - this.leftInset) / 2;
      int switchWidth = this.leftInset;
      int switchHeight = this.rightInset;
      this.denoiseSwitch = this.addSwitch(this.context, this.contentPanel, "", this.settings.denoiseSwitch == 1, 1, switchWidth, switchHeight, switchX, this.portrait ? (height - switchHeight) / 2 : switchMargin, 1);
      this.denoiseSwitch.setId(8201);
      this.denoiseSwitch.setToggleListener(this.switchListener);
      // The portrait label sits immediately left of the switch, where the slider ends.
      int labelX = this.portrait ? width - this.leftInset - this.margin - labelSize : 0;
      this.denoiseLabel = this.addTextView(this.context, this.contentPanel, "" + this.settings.denoise, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, labelX, this.portrait ? 0 : height - labelSize, 1);
      return this.getResources().getString(R.string.UI_IPC_Config_Denoise);
   }

   /**
    * WDR panel, laid out like the denoise panel; its switch has id 8199 for switchListener.
    */
   private String buildWdrPanel() {
      this.contentPanel.removeAllViews();
      this.currentMode = 266;
      int switchMargin = Dimens.switchMargin * AppConfig.screenWidth / 640;
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int units;
      int screenSize;
      if(this.portrait) {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenHeight;
      } else {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenWidth;
      }

      int labelSize = units * screenSize / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.rightInset + switchMargin * 2;
      boolean portrait = this.portrait;
      this.wdrSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - this.leftInset - this.margin * 2 - labelSize : this.sliderLength, this.portrait ? this.sliderLength : height - this.rightInset - switchMargin * 2 - labelSize, x, y, 1);
      this.wdrSlider.setValueAndMax(this.settings.wdr, this.settings.wdrMax);
      this.wdrSlider.setActive(this.settings.wdrSwitch == 1);
      this.wdrSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressTouched(int value) {
            LiveColorView.this.wdrLabel.setText("" + value);
         }

         @Override
         public void onProgressChanged(int value) {
            LiveColorView.this.settings.wdr = value;
            LiveColorView.this.wdrLabel.setText("" + value);
            LiveColorView.this.sendChannelSettings();
         }
      });
      int switchX = this.portrait ? width - this.leftInset - this.margin : (width - this.leftInset) / 2;
      int switchWidth = this.leftInset;
      int switchHeight = this.rightInset;
      this.wdrSwitch = this.addSwitch(this.context, this.contentPanel, "", this.settings.wdrSwitch == 1, 1, switchWidth, switchHeight, switchX, this.portrait ? (height - switchHeight) / 2 : switchMargin, 1);
      this.wdrSwitch.setId(8199);
      this.wdrSwitch.setToggleListener(this.switchListener);
      int labelX = this.portrait ? width - this.leftInset - this.margin - labelSize : 0;
      this.wdrLabel = this.addTextView(this.context, this.contentPanel, "" + this.settings.wdr, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, labelX, this.portrait ? 0 : height - labelSize, 1);
      return this.getResources().getString(R.string.UI_IPC_Config_Wide_Dynamic);
   }

   /**
    * Sharpen panel, laid out like the denoise panel. Unlike the other panels, dragging also stores
    * the value in settings, but only a finished change is sent.
    */
   private String buildSharpenPanel() {
      this.contentPanel.removeAllViews();
      this.currentMode = 267;
      int switchMargin = Dimens.switchMargin * AppConfig.screenWidth / 640;
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int units;
      int screenSize;
      if(this.portrait) {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenHeight;
      } else {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenWidth;
      }

      int labelSize = units * screenSize / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.rightInset + switchMargin * 2;
      boolean portrait = this.portrait;
      this.sharpenSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - this.leftInset - labelSize - this.margin * 2 : this.sliderLength, this.portrait ? this.sliderLength : height - this.rightInset - switchMargin * 2 - labelSize, x, y, 1);
      this.sharpenSlider.setValueAndMax(this.settings.sharpen, this.settings.sharpenMax);
      this.sharpenSlider.setActive(this.settings.sharpenSwitch == 1);
      this.sharpenSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressTouched(int value) {
            LiveColorView.this.settings.sharpen = value;
            LiveColorView.this.sharpenLabel.setText("" + value);
         }

         @Override
         public void onProgressChanged(int value) {
            LiveColorView.this.settings.sharpen = value;
            LiveColorView.this.sharpenLabel.setText("" + value);
            LiveColorView.this.sendChannelSettings();
         }
      });
      int switchX = this.portrait ? width - this.leftInset - this.margin : (width - this.leftInset) / 2;
      int switchWidth = this.leftInset;
      int switchHeight = this.rightInset;
      this.sharpenSwitch = this.addSwitch(this.context, this.contentPanel, "", this.settings.sharpenSwitch == 1, 1, switchWidth, switchHeight, switchX, this.portrait ? (height - switchHeight) / 2 : switchMargin, 1);
      this.sharpenSwitch.setId(8200);
      this.sharpenSwitch.setToggleListener(this.switchListener);
      int labelX = this.portrait ? width - this.leftInset - this.margin - labelSize : 0;
      this.sharpenLabel = this.addTextView(this.context, this.contentPanel, "" + this.settings.sharpen, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, labelX, this.portrait ? 0 : height - labelSize, 1);
      return this.getResources().getString(R.string.UI_IPC_Config_Sharpen);
   }

   /**
    * White balance radio group inside a scroll view, one button per mode. It returns "" when there
    * are no modes or no current mode, so onModeChanged keeps the old title. Checking a mode
    * enables or disables the red and blue gain items and sends the white-balance block.
    */
   private String buildWhiteBalancePanel() {
      this.contentPanel.removeAllViews();
      if(this.settings.whiteBalanceModes != null && this.settings.whiteBalance != null) {
         this.currentMode = 263;
         int width = this.contentPanel.getLayoutParams().width;
         int height = this.contentPanel.getLayoutParams().height;
         int size = this.settings.whiteBalanceModes.size();
         // Landscape spaces the buttons as if two fit across. A negative gap falls back to 2 *
         // margin: six modes of width 200 on a width of 1080 give (1080 - 1200) / 7 = -17.
         int spacing = (width - (this.portrait ? size : 2) * this.buttonHeight) / ((this.portrait ? size : 2) + 1);
         if(spacing < 0) {
            spacing = this.margin * 2;
         }

         int top = (height - this.sliderTop) / 2;
         RadioGroup group = new RadioGroup(this.context);
         if(!this.portrait) {
            group.setOrientation(1);
            spacing = (width - this.buttonHeight) / 2;
            int rows = size + 1;
            top = (height - this.sliderTop * size) / rows;
            if(top < 0) {
               top = this.margin * 2;
            }

            // The group is made tall enough for every button and gap, so the ScrollView can scroll
            // when it is taller than the panel.
            group.setLayoutParams(new AbsoluteLayout.LayoutParams(width, rows * top + this.sliderTop * size, 0, 0));
            ScrollView view = new ScrollView(this.getContext());
            view.setScrollBarStyle(0);
            view.setVerticalScrollBarEnabled(false);
            this.contentPanel.addView(view);
            view.addView(group);
         } else {
            HorizontalScrollView view = new HorizontalScrollView(this.getContext());
            view.setScrollBarStyle(0);
            view.setVerticalScrollBarEnabled(false);
            // The portrait row is wide enough for every button plus size + 2 gaps, so it can be
            // wider than the panel and scroll sideways.
            group.setLayoutParams(new AbsoluteLayout.LayoutParams((size + 2) * spacing + this.buttonHeight * size, height, 0, 0));
            group.setOrientation(0);
            this.contentPanel.addView(view);
            view.addView(group);
         }

         for(int i = 0; i < size; ++i) {
            RadioButton button = new RadioButton(this.context);
            button.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
            button.setBackground(null);
            button.setBackgroundResource(R.drawable.camera_radio_selector);
            button.setTextColor(this.getResources().getColorStateList(R.color.camera_radio_color));
            button.setGravity(17);
            button.setTextSize(AppConfig.textSizeNormal);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                  String mode = LiveColorView.this.settings.whiteBalanceModes.get(buttonView.getId());
                  if(checked && !LiveColorView.this.settings.whiteBalance.equals(mode)) {
                     LiveColorView.this.settings.whiteBalance = mode;
                     LiveColorView.this.updateWhiteBalanceSliders(buttonView.getId());
                     LiveColorView.this.sendChannelSettings();
                  }
               }
            });
            button.setId(i);
            button.setText(this.localizeWhiteBalance(this.settings.whiteBalanceModes.get(i)));
            // The start state enables the gain items when the current mode is manual; the
            // listener's guard stops this setChecked call from sending anything.
            if(this.settings.whiteBalance.equals(this.settings.whiteBalanceModes.get(i))) {
               button.setChecked(true);
               this.updateWhiteBalanceSliders(i);
            } else {
               button.setChecked(false);
            }

            RadioGroup.LayoutParams params;
            if(this.portrait) {
               // Portrait buttons wrap their text width (-2 is WRAP_CONTENT), with 5 dp of side
               // padding and at least the radio width; landscape buttons wrap their height
               // instead.
               params = new RadioGroup.LayoutParams(-2, this.sliderTop);
               int padding = DensityUtil.dpToPx(5.0F);
               button.setPadding(padding, 0, padding, 0);
               button.setMinWidth(this.buttonHeight);
            } else {
               params = new RadioGroup.LayoutParams(this.buttonHeight, -2);
               int padding = DensityUtil.dpToPx(5.0F);
               button.setPadding(0, padding, 0, padding);
               button.setMinHeight(this.sliderTop);
            }

            // the last button gets a trailing margin so it can be scrolled fully into view
            params.setMargins(spacing, top, this.portrait && i == size - 1 ? spacing : 0, this.portrait || i != size - 1 ? 0 : top);
            group.addView(button, params);
         }

         // Marks white balance as the selected item in the mode list.
         this.modeList.setSelectedItem(263);
         return this.getResources().getString(R.string.UI_IPC_Config_Balance_White);
      }

      return "";
   }

   /**
    * Maps mode strings to localized labels; any other string gives null.
    */
   private String localizeWhiteBalance(String mode) {
      switch(mode) {
      case "auto":
         return this.context.getResources().getString(R.string.Configure_NVMS_Record_Auto);
      case "indoor":
         return this.context.getResources().getString(R.string.UI_IPC_Config_Balance_White_Inside);
      case "outdoor":
         return this.context.getResources().getString(R.string.UI_IPC_Config_Balance_White_Outside);
      case "manual":
         return this.context.getResources().getString(R.string.Configure_NVMS_Basic_Manaul);
      case "atw":
         return this.getResources().getString(R.string.IPC_Balance_White_Atw);
      case "lamp":
         return this.getResources().getString(R.string.IPC_Balance_White_Lamp);
      default:
         return null;
      }
   }

   /**
    * Red gain slider. Its value is part of the white-balance block, and this panel leaves
    * currentMode unchanged.
    */
   private String buildRedGainPanel() {
      this.contentPanel.removeAllViews();
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int units;
      int screenSize;
      if(this.portrait) {
         units = Dimens.marginUnit * 4;
         screenSize = AppConfig.screenHeight;
      } else {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenWidth;
      }

      int labelSize = units * screenSize / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.margin;
      boolean portrait = this.portrait;
      this.redSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - labelSize - this.margin : this.sliderLength, this.portrait ? this.sliderLength : height - labelSize - this.margin, x, y, 1);
      this.redSlider.setValueAndMax(this.settings.red, this.settings.redMax);
      this.redSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressTouched(int value) {
            LiveColorView.this.redLabel.setText("" + value);
         }

         @Override
         public void onProgressChanged(int value) {
            LiveColorView.this.settings.red = value;
            LiveColorView.this.redLabel.setText("" + value);
            LiveColorView.this.sendChannelSettings();
         }
      });
      this.redLabel = this.addTextView(this.context, this.contentPanel, "" + this.settings.red, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, this.portrait ? width - labelSize : 0, this.portrait ? 0 : height - labelSize, 1);
      return this.getResources().getString(R.string.UI_IPC_Config_Red_Rain);
   }

   /**
    * Blue gain slider, built and sent the same way as red gain.
    */
   private String buildBlueGainPanel() {
      this.contentPanel.removeAllViews();
      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int units;
      int screenSize;
      if(this.portrait) {
         units = Dimens.marginUnit * 4;
         screenSize = AppConfig.screenHeight;
      } else {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenWidth;
      }

      int labelSize = units * screenSize / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.margin;
      boolean portrait = this.portrait;
      this.blueSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - labelSize - this.margin : this.sliderLength, this.portrait ? this.sliderLength : height - labelSize - this.margin, x, y, 1);
      this.blueSlider.setValueAndMax(this.settings.blue, this.settings.blueMax);
      this.blueSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressTouched(int value) {
            LiveColorView.this.blueLabel.setText("" + value);
         }

         @Override
         public void onProgressChanged(int value) {
            LiveColorView.this.blueLabel.setText("" + value);
            LiveColorView.this.settings.blue = value;
            LiveColorView.this.sendChannelSettings();
         }
      });
      this.blueLabel = this.addTextView(this.context, this.contentPanel, "" + this.settings.blue, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, this.portrait ? width - labelSize : 0, this.portrait ? 0 : height - labelSize, 1);
      return this.getResources().getString(R.string.UI_IPC_Config_Blue_Rain);
   }

   /**
    * Red (264) and blue (265) gain can be adjusted only in the manual white balance mode.
    */
   private void updateWhiteBalanceSliders(int position) {
      if(this.settings.whiteBalanceModes.get(position).trim().equals("manual")) {
         this.modeList.setItemDisabled(264, false);
         this.modeList.setItemDisabled(265, false);
      } else {
         this.modeList.setItemDisabled(264, true);
         this.modeList.setItemDisabled(265, true);
      }
   }

   /**
    * Hue slider. For type 10 the value and max come from settings and a change is sent as XML;
    * otherwise they come from colorValues and a change sends the packed color with argument 1.
    * currentMode is set before the max check, so a mode with no range still becomes current but
    * shows nothing and returns "".
    */
   private String buildHuePanel() {
      int value;
      int max;
      if(this.controlMode == 10) {
         value = this.settings.hue;
         max = this.settings.hueMax;
      } else {
         value = this.colorValues.hue;
         max = this.colorValues.hueMax;
      }

      this.contentPanel.removeAllViews();
      this.currentMode = 262;
      if(max <= 0) {
         return "";
      }

      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int units;
      int screenSize;
      if(this.portrait) {
         units = Dimens.marginUnit * 4;
         screenSize = AppConfig.screenHeight;
      } else {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenWidth;
      }

      int labelSize = units * screenSize / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.margin;
      boolean portrait = this.portrait;
      this.hueSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - labelSize - this.margin : this.sliderLength, this.portrait ? this.sliderLength : height - labelSize - this.margin, x, y, 1);
      this.hueSlider.setValueAndMax(value, max);
      this.hueSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressTouched(int progress) {
            LiveColorView.this.hueLabel.setText("" + progress);
         }

         @Override
         public void onProgressChanged(int progress) {
            LiveColorView.this.hueLabel.setText("" + progress);
            if(LiveColorView.this.controlMode == 10) {
               LiveColorView.this.settings.hue = progress;
               LiveColorView.this.sendChannelSettings();
            } else {
               LiveColorView.this.colorValues.hue = progress;
               LiveColorView.this.channelSession.serverClient.setChannelColor(LiveColorView.this.channelId - 1, LiveColorView.this.getCurrentColor(), 1);
            }
         }
      });
      this.hueLabel = this.addTextView(this.context, this.contentPanel, "" + value, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, this.portrait ? width - labelSize : 0, this.portrait ? 0 : height - labelSize, 1);
      return this.getResources().getString(R.string.Help_Live_Color_tone);
   }

   /**
    * Saturation slider, built like the hue slider. On the non-10 path, a change to 100 with
    * brightness 128, contrast 64 and hue 16 sends 0x80406410.
    */
   private String buildSaturationPanel() {
      int value;
      int max;
      if(this.controlMode == 10) {
         value = this.settings.saturation;
         max = this.settings.saturationMax;
      } else {
         value = this.colorValues.saturation;
         max = this.colorValues.saturationMax;
      }

      this.contentPanel.removeAllViews();
      this.currentMode = 261;
      if(max <= 0) {
         return "";
      }

      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int units;
      int screenSize;
      if(this.portrait) {
         units = Dimens.marginUnit * 4;
         screenSize = AppConfig.screenHeight;
      } else {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenWidth;
      }

      int labelSize = units * screenSize / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.margin;
      boolean portrait = this.portrait;
      this.saturationSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - labelSize - this.margin : this.sliderLength, this.portrait ? this.sliderLength : height - labelSize - this.margin, x, y, 1);
      this.saturationSlider.setValueAndMax(value, max);
      this.saturationSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressTouched(int progress) {
            LiveColorView.this.saturationLabel.setText("" + progress);
         }

         @Override
         public void onProgressChanged(int progress) {
            LiveColorView.this.saturationLabel.setText("" + progress);
            if(LiveColorView.this.controlMode == 10) {
               LiveColorView.this.settings.saturation = progress;
               LiveColorView.this.sendChannelSettings();
            } else {
               LiveColorView.this.colorValues.saturation = progress;
               LiveColorView.this.channelSession.serverClient.setChannelColor(LiveColorView.this.channelId - 1, LiveColorView.this.getCurrentColor(), 1);
            }
         }
      });
      this.saturationLabel = this.addTextView(this.context, this.contentPanel, "" + value, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, this.portrait ? width - labelSize : 0, this.portrait ? 0 : height - labelSize, 1);
      return this.getResources().getString(R.string.Help_Live_Saturation);
   }

   /**
    * Contrast slider, built like the hue slider, with the same choice of value source and send
    * path.
    */
   private String buildContrastPanel() {
      int value;
      int max;
      if(this.controlMode == 10) {
         value = this.settings.contrast;
         max = this.settings.contrastMax;
      } else {
         value = this.colorValues.contrast;
         max = this.colorValues.contrastMax;
      }

      this.contentPanel.removeAllViews();
      this.currentMode = 260;
      if(max <= 0) {
         return "";
      }

      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int units;
      int screenSize;
      if(this.portrait) {
         units = Dimens.marginUnit * 4;
         screenSize = AppConfig.screenHeight;
      } else {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenWidth;
      }

      int labelSize = units * screenSize / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.margin;
      boolean portrait = this.portrait;
      this.contrastSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - labelSize - this.margin : this.sliderLength, this.portrait ? this.sliderLength : height - labelSize - this.margin, x, y, 1);
      this.contrastSlider.setValueAndMax(value, max);
      this.contrastSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressTouched(int progress) {
            LiveColorView.this.contrastLabel.setText("" + progress);
         }

         @Override
         public void onProgressChanged(int progress) {
            LiveColorView.this.contrastLabel.setText("" + progress);
            if(LiveColorView.this.controlMode == 10) {
               LiveColorView.this.settings.contrast = progress;
               LiveColorView.this.sendChannelSettings();
            } else {
               LiveColorView.this.colorValues.contrast = progress;
               LiveColorView.this.channelSession.serverClient.setChannelColor(LiveColorView.this.channelId - 1, LiveColorView.this.getCurrentColor(), 1);
            }
         }
      });
      this.contrastLabel = this.addTextView(this.context, this.contentPanel, "" + value, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, this.portrait ? width - labelSize : 0, this.portrait ? 0 : height - labelSize, 1);
      return this.getResources().getString(R.string.Help_Live_Contrast);
   }

   /**
    * Brightness slider, built like the hue slider; the two listener methods are written in the
    * other order, which changes nothing.
    */
   private String buildBrightnessPanel() {
      int value;
      int max;
      if(this.controlMode == 10) {
         value = this.settings.brightness;
         max = this.settings.brightnessMax;
      } else {
         value = this.colorValues.brightness;
         max = this.colorValues.brightnessMax;
      }

      this.contentPanel.removeAllViews();
      this.currentMode = 259;
      if(max <= 0) {
         return "";
      }

      int width = this.contentPanel.getLayoutParams().width;
      int height = this.contentPanel.getLayoutParams().height;
      int units;
      int screenSize;
      if(this.portrait) {
         units = Dimens.marginUnit * 4;
         screenSize = AppConfig.screenHeight;
      } else {
         units = Dimens.marginUnit * 3;
         screenSize = AppConfig.screenWidth;
      }

      int labelSize = units * screenSize / 640;
      int x = this.portrait ? this.margin : (width - this.sliderLength) / 2;
      int y = this.portrait ? (height - this.thumbHeight) / 2 : this.margin;
      boolean portrait = this.portrait;
      this.brightnessSlider = this.addSeekBar(this.context, this.contentPanel, R.drawable.camera_thumb, this.thumbWidth, this.thumbHeight, portrait, portrait ? width - labelSize - this.margin : this.sliderLength, this.portrait ? this.sliderLength : height - labelSize - this.margin, x, y, 1);
      this.brightnessSlider.setValueAndMax(value, max);
      this.brightnessSlider.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
         @Override
         public void onProgressChanged(int progress) {
            LiveColorView.this.brightnessLabel.setText("" + progress);
            if(LiveColorView.this.controlMode == 10) {
               LiveColorView.this.settings.brightness = progress;
               LiveColorView.this.sendChannelSettings();
            } else {
               LiveColorView.this.colorValues.brightness = progress;
               LiveColorView.this.channelSession.serverClient.setChannelColor(LiveColorView.this.channelId - 1, LiveColorView.this.getCurrentColor(), 1);
            }
         }

         @Override
         public void onProgressTouched(int progress) {
            LiveColorView.this.brightnessLabel.setText("" + progress);
         }
      });
      this.brightnessLabel = this.addTextView(this.context, this.contentPanel, "" + value, this.getResources().getColor(R.color.camera_configure_text), AppConfig.textSizeMedium, 17, this.portrait ? labelSize : width, this.portrait ? height : labelSize, this.portrait ? width - labelSize : 0, this.portrait ? 0 : height - labelSize, 1);
      return this.getResources().getString(R.string.Help_Live_Brightness);
   }

   /**
    * Sends savedColor back when the live packed color differs, which undoes slider changes made
    * since the last report or Save. It sends nothing when the colors match or there is no session
    * or client. For example, with 0x80808080 saved and brightness dragged to 0x90, the color
    * becomes 0x90808080, so the saved value is sent again.
    */
   private void restoreColor() {
      int color = this.getCurrentColor();
      Logger.debug("------1---LiveColorView.resetColor() m_iSavedColor = " + this.savedColor + ",color = " + color);
      if(this.savedColor != color) {
         DeviceInfo channelSession = this.channelSession;
         if(channelSession != null && channelSession.serverClient != null) {
            Logger.debug("-----2----LiveColorView.resetColor() m_iSavedColor = " + this.savedColor + ",color = " + color);
            this.channelSession.serverClient.setChannelColor(this.channelId - 1, this.savedColor, 1);
         }
      }
   }

   // packs brightness, contrast, saturation and hue into one value, one byte each
   private int getCurrentColor() {
      // Each field must stay within 0 to 255, or it spills into its neighbour's bits. For example,
      // 128, 64, 32 and 16 give 0x80402010.
      return this.colorValues.brightness << 24 | this.colorValues.contrast << 16 | this.colorValues.saturation << 8 | this.colorValues.hue;
   }

   /**
    * Image tab: lists mirror and flip and shows the image manager title in the header and through
    * configCallback.
    */
   private void onImageMenuSelected() {
      if(this.imageItem != null) {
         this.imageItem.setChecked(true);
      }

      this.buildImageMenuItems();
      String title = this.context.getString(R.string.IPCConfigure_Image_Manager);
      this.statusText.setText(title);
      if(this.configCallback != null) {
         this.configCallback.setTitleText(title);
      }
   }

   /**
    * Mirror and flip items are disabled when their value is -1. The first available one is opened;
    * with neither available, the content stays as it was.
    */
   private void buildImageMenuItems() {
      List<ModeListView.ModeItem> items = new ArrayList<>();
      new ModeListView.ModeItem();
      ModeListView.ModeItem mirrorItem = new ModeListView.ModeItem();
      mirrorItem.setNormalIcon(R.drawable.ipc_camera_mirror);
      mirrorItem.setSelectedIcon(R.drawable.ipc_camera_mirror_on);
      mirrorItem.setDisabledIcon(R.drawable.ipc_camera_mirror_disable);
      mirrorItem.setItemId(272);
      mirrorItem.setDisabled(this.settings.mirror == -1);
      items.add(mirrorItem);
      ModeListView.ModeItem flipItem = new ModeListView.ModeItem();
      flipItem.setNormalIcon(R.drawable.ipc_camera_flip);
      flipItem.setSelectedIcon(R.drawable.ipc_camera_flip_on);
      flipItem.setDisabledIcon(R.drawable.ipc_camera_flip_disable);
      flipItem.setItemId(273);
      flipItem.setDisabled(this.settings.flip == -1);
      items.add(flipItem);
      this.modeList.setItems(items);
      if(this.settings.mirror != -1) {
         this.onModeChanged(272);
      } else if(this.settings.flip != -1) {
         this.onModeChanged(273);
      }
   }

   /**
    * az tab: lists the lens modes and shows the lens adjustment title.
    */
   private void onLensMenuSelected() {
      if(this.azItem != null) {
         this.azItem.setChecked(true);
      }

      this.buildLensMenuItems();
      String title = this.context.getString(R.string.RemoteConfig_Lens_Adjustment);
      this.statusText.setText(title);
      if(this.configCallback != null) {
         this.configCallback.setTitleText(title);
      }
   }

   /**
    * Zoom is listed for every device; IR change, manual focus and reset are listed only when
    * controlMode is not 10. Reset is marked not selectable. Zoom is opened first.
    */
   private void buildLensMenuItems() {
      List<ModeListView.ModeItem> items = new ArrayList<>();
      new ModeListView.ModeItem();
      ModeListView.ModeItem zoomItem = new ModeListView.ModeItem();
      zoomItem.setNormalIcon(R.drawable.ipc_az_zoom);
      zoomItem.setSelectedIcon(R.drawable.ipc_az_zoom_on);
      zoomItem.setDisabledIcon(R.drawable.ipc_az_zoom_disable);
      zoomItem.setItemId(274);
      items.add(zoomItem);
      if(this.controlMode != 10) {
         ModeListView.ModeItem irChangeItem = new ModeListView.ModeItem();
         irChangeItem.setNormalIcon(R.drawable.ipc_az_irchange);
         irChangeItem.setSelectedIcon(R.drawable.ipc_az_irchange_on);
         irChangeItem.setDisabledIcon(R.drawable.ipc_az_irchange_disable);
         irChangeItem.setItemId(275);
         items.add(irChangeItem);
         ModeListView.ModeItem manualItem = new ModeListView.ModeItem();
         manualItem.setNormalIcon(R.drawable.ipc_az_manual);
         manualItem.setSelectedIcon(R.drawable.ipc_az_manual_on);
         manualItem.setDisabledIcon(R.drawable.ipc_az_manual_diable);
         manualItem.setItemId(277);
         items.add(manualItem);
         ModeListView.ModeItem resetItem = new ModeListView.ModeItem();
         resetItem.setNormalIcon(R.drawable.ipc_az_reset);
         resetItem.setSelectedIcon(R.drawable.ipc_az_reset_on);
         resetItem.setDisabledIcon(R.drawable.ipc_az_reset_disable);
         resetItem.setItemId(279);
         resetItem.setSelectable(false);
         items.add(resetItem);
      }

      this.modeList.setItems(items);
      this.onModeChanged(274);
   }

   /**
    * Camera tab: lists the image-quality modes under the same image manager title as the image
    * tab.
    */
   private void onImageManagerSelected() {
      if(this.cameraItem != null) {
         this.cameraItem.setChecked(true);
      }

      this.buildImageManagerItems();
      String title = this.context.getString(R.string.IPCConfigure_Image_Manager);
      this.statusText.setText(title);
      if(this.configCallback != null) {
         this.configCallback.setTitleText(title);
      }
   }

   /**
    * Sharpen, WDR and denoise items are disabled when their value is -1, shift only when all four
    * of its values are -1, and backlight when its list or mode is missing or empty. Sharpen is
    * opened only when it is supported.
    */
   private void buildImageManagerItems() {
      List<ModeListView.ModeItem> items = new ArrayList<>();
      new ModeListView.ModeItem();
      ModeListView.ModeItem sharpenItem = new ModeListView.ModeItem();
      sharpenItem.setNormalIcon(R.drawable.ipc_camera_sharpen);
      sharpenItem.setSelectedIcon(R.drawable.ipc_camera_sharpen_on);
      sharpenItem.setDisabledIcon(R.drawable.ipc_camera_sharpen_disable);
      sharpenItem.setItemId(267);
      sharpenItem.setDisabled(this.settings.sharpen == -1);
      items.add(sharpenItem);
      ModeListView.ModeItem wdrItem = new ModeListView.ModeItem();
      wdrItem.setNormalIcon(R.drawable.ipc_camera_wide_dynamic);
      wdrItem.setSelectedIcon(R.drawable.ipc_camera_wide_dynamic_on);
      wdrItem.setDisabledIcon(R.drawable.ipc_camera_wide_dynamic_disable);
      wdrItem.setItemId(266);
      wdrItem.setDisabled(this.settings.wdr == -1);
      items.add(wdrItem);
      ModeListView.ModeItem denoiseItem = new ModeListView.ModeItem();
      denoiseItem.setNormalIcon(R.drawable.ipc_camera_denoise);
      denoiseItem.setSelectedIcon(R.drawable.ipc_camera_denoise_on);
      denoiseItem.setDisabledIcon(R.drawable.ipc_camera_denoise_disable);
      denoiseItem.setItemId(268);
      denoiseItem.setDisabled(this.settings.denoise == -1);
      items.add(denoiseItem);
      ModeListView.ModeItem shiftItem = new ModeListView.ModeItem();
      shiftItem.setNormalIcon(R.drawable.ipc_camera_shift);
      shiftItem.setSelectedIcon(R.drawable.ipc_camera_shift_on);
      shiftItem.setDisabledIcon(R.drawable.ipc_camera_shift_disable);
      shiftItem.setItemId(269);
      shiftItem.setDisabled(this.settings.shift == -1 && this.settings.shiftDefault == -1 && this.settings.shiftMax == -1 && this.settings.shiftMin == -1);
      items.add(shiftItem);
      ModeListView.ModeItem blcItem = new ModeListView.ModeItem();
      blcItem.setNormalIcon(R.drawable.ipc_camera_blc);
      blcItem.setSelectedIcon(R.drawable.ipc_camera_blc_on);
      blcItem.setDisabledIcon(R.drawable.ipc_camera_blc_disable);
      boolean blcDisabled;
      if(this.settings.blcModes != null && this.settings.blcMode != null && !this.settings.blcMode.equals("")) {
         blcDisabled = false;
      } else {
         blcDisabled = true;
      }

      blcItem.setDisabled(blcDisabled);
      blcItem.setItemId(270);
      items.add(blcItem);
      this.modeList.setItems(items);
      if(this.settings.sharpen != -1) {
         this.onModeChanged(267);
      }
   }

   /**
    * Balance tab: lists white balance and the two gains.
    */
   private void onColorBalanceSelected() {
      if(this.balanceItem != null) {
         this.balanceItem.setChecked(true);
      }

      this.buildColorBalanceItems();
      String title = this.context.getString(R.string.IPCConfigure_Color_Balance);
      this.statusText.setText(title);
      if(this.configCallback != null) {
         this.configCallback.setTitleText(title);
      }
   }

   /**
    * White balance, red gain and blue gain. White balance is opened, and its panel then enables or
    * disables the gain items.
    */
   private void buildColorBalanceItems() {
      List<ModeListView.ModeItem> items = new ArrayList<>();
      ModeListView.ModeItem whiteBalanceItem = new ModeListView.ModeItem();
      whiteBalanceItem.setNormalIcon(R.drawable.ipc_camera_white_balance);
      whiteBalanceItem.setSelectedIcon(R.drawable.ipc_camera_white_balance_on);
      whiteBalanceItem.setDisabledIcon(R.drawable.ipc_camera_white_balance_disable);
      whiteBalanceItem.setItemId(263);
      items.add(whiteBalanceItem);
      ModeListView.ModeItem redItem = new ModeListView.ModeItem();
      redItem.setNormalIcon(R.drawable.ipc_camera_red_gain);
      redItem.setSelectedIcon(R.drawable.ipc_camera_red_gain_on);
      redItem.setDisabledIcon(R.drawable.ipc_camera_red_gain_disable);
      redItem.setItemId(264);
      items.add(redItem);
      ModeListView.ModeItem blueItem = new ModeListView.ModeItem();
      blueItem.setNormalIcon(R.drawable.ipc_camera_blue_gain);
      blueItem.setSelectedIcon(R.drawable.ipc_camera_blue_gain_on);
      blueItem.setDisabledIcon(R.drawable.ipc_camera_blue_gain_disable);
      blueItem.setItemId(265);
      items.add(blueItem);
      this.modeList.setItems(items);
      this.onModeChanged(263);
   }

   /**
    * Color tab: lists the four color modes.
    */
   private void onLiveColorSelected() {
      if(this.colorItem != null) {
         this.colorItem.setChecked(true);
      }

      this.buildLiveColorItems();
      String title = this.context.getString(R.string.Help_Live_Color);
      this.statusText.setText(title);
      if(this.configCallback != null) {
         this.configCallback.setTitleText(title);
      }
   }

   /**
    * Each color item is disabled when its max is 0 or less, with the max taken from settings for
    * type 10 and from colorValues otherwise. The list order is brightness, hue, saturation,
    * contrast.
    */
   private void buildLiveColorItems() {
      List<ModeListView.ModeItem> items = new ArrayList<>();
      new ModeListView.ModeItem();
      ModeListView.ModeItem brightnessItem = new ModeListView.ModeItem();
      brightnessItem.setNormalIcon(R.drawable.ipc_camera_brightness);
      brightnessItem.setSelectedIcon(R.drawable.ipc_camera_brightness_on);
      brightnessItem.setDisabledIcon(R.drawable.ipc_camera_brightness_disable);
      brightnessItem.setItemId(259);
      brightnessItem.setDisabled(this.controlMode == 10 ? this.settings.brightnessMax <= 0 : this.colorValues.brightnessMax <= 0);
      items.add(brightnessItem);
      ModeListView.ModeItem hueItem = new ModeListView.ModeItem();
      hueItem.setNormalIcon(R.drawable.ipc_camera_hue);
      hueItem.setSelectedIcon(R.drawable.ipc_camera_hue_on);
      hueItem.setDisabledIcon(R.drawable.ipc_camera_hue_disable);
      hueItem.setItemId(262);
      hueItem.setDisabled(this.controlMode == 10 ? this.settings.hueMax <= 0 : this.colorValues.hueMax <= 0);
      items.add(hueItem);
      ModeListView.ModeItem saturationItem = new ModeListView.ModeItem();
      saturationItem.setNormalIcon(R.drawable.ipc_camera_saturation);
      saturationItem.setSelectedIcon(R.drawable.ipc_camera_saturation_on);
      saturationItem.setDisabledIcon(R.drawable.ipc_camera_saturation_disable);
      saturationItem.setItemId(261);
      saturationItem.setDisabled(this.controlMode == 10 ? this.settings.saturationMax <= 0 : this.colorValues.saturationMax <= 0);
      items.add(saturationItem);
      ModeListView.ModeItem contrastItem = new ModeListView.ModeItem();
      contrastItem.setNormalIcon(R.drawable.ipc_camera_contrast);
      contrastItem.setSelectedIcon(R.drawable.ipc_camera_contrast_on);
      contrastItem.setDisabledIcon(R.drawable.ipc_camera_contrast_disable);
      contrastItem.setItemId(260);
      contrastItem.setDisabled(!(this.controlMode == 10 ? this.settings.contrastMax > 0 : this.colorValues.contrastMax > 0));
      items.add(contrastItem);
      this.modeList.setItems(items);
      // open the first supported color mode
      if(this.controlMode == 10 ? this.settings.brightnessMax > 0 : this.colorValues.brightnessMax > 0) {
         this.onModeChanged(259);
      } else if(this.controlMode == 10 ? this.settings.hueMax > 0 : this.colorValues.hueMax > 0) {
         this.onModeChanged(262);
         this.modeList.setSelectedItem(262);
      } else if(this.controlMode == 10 ? this.settings.saturationMax > 0 : this.colorValues.saturationMax > 0) {
         this.onModeChanged(261);
         this.modeList.setSelectedItem(261);
      } else if(this.controlMode == 10 ? this.settings.contrastMax > 0 : this.colorValues.contrastMax > 0) {
         this.onModeChanged(260);
         this.modeList.setSelectedItem(260);
      }
   }

   /**
    * Unchecks the color tab whenever it is checked, and each other tab only when it is both
    * checked and selectable.
    */
   private void resetSubPanels() {
      if(this.colorItem != null && this.colorItem.isChecked()) {
         this.colorItem.setChecked(false);
      }

      if(this.balanceItem != null && this.balanceItem.isChecked() && this.balanceItem.isSelectable()) {
         this.balanceItem.setChecked(false);
      }

      if(this.cameraItem != null && this.cameraItem.isChecked() && this.cameraItem.isSelectable()) {
         this.cameraItem.setChecked(false);
      }

      if(this.imageItem != null && this.imageItem.isChecked() && this.imageItem.isSelectable()) {
         this.imageItem.setChecked(false);
      }

      if(this.azItem != null && this.azItem.isChecked() && this.azItem.isSelectable()) {
         this.azItem.setChecked(false);
      }
   }

   /**
    * Enables the tabs that the loaded values support and rebuilds the color modes, then hides the
    * loading overlay. For type 10: balance needs white balance modes and a current mode; image
    * needs mirror or flipDefault other than -1; camera needs any of four switch or shift defaults
    * other than -1; color needs any color value other than -1. Without color, Default is disabled
    * and the modes, content and title are cleared. Other types decide the color tab from the four
    * colorValues maxima.
    */
   public void refreshMenuState() {
      if(this.controlMode == 10) {
         if(this.settings.whiteBalanceModes != null && this.settings.whiteBalance != null) {
            this.balanceItem.setEnabled(true);
            this.balanceItem.setChecked(false);
         } else {
            this.balanceItem.setDisabledIcon(R.drawable.ipc_camera_color_balance_disable);
            this.balanceItem.setEnabled(false);
         }

         if(this.settings.mirror == -1 && this.settings.flipDefault == -1) {
            this.imageItem.setDisabledIcon(R.drawable.ipc_camera_image_disable);
            this.imageItem.setEnabled(false);
         } else {
            this.imageItem.setEnabled(true);
            this.imageItem.setChecked(false);
         }

         if(this.settings.sharpenSwitchDefault == -1 && this.settings.wdrSwitchDefault == -1 && this.settings.denoiseSwitchDefault == -1 && this.settings.shiftDefault == -1) {
            this.cameraItem.setDisabledIcon(R.drawable.ipc_camera_camera_disable);
            this.cameraItem.setEnabled(false);
         } else {
            this.cameraItem.setEnabled(true);
            this.cameraItem.setChecked(false);
         }

         if(this.settings.brightness == -1 && this.settings.saturation == -1 && this.settings.hue == -1 && this.settings.contrast == -1) {
            this.colorItem.setDisabledIcon(R.drawable.ipc_camera_color_disable);
            this.colorItem.setEnabled(false);
            ((TextView)this.buttonPanel.getChildAt(1)).setEnabled(false);
            ((TextView)this.buttonPanel.getChildAt(1)).setTextColor(this.getResources().getColor(R.color.common_text_right));
            this.modeList.clearItems();
            this.contentPanel.removeAllViews();
            this.titleText.setTitle("");
         } else {
            this.colorItem.setChecked(true);
            this.colorItem.setEnabled(true);
            ((TextView)this.buttonPanel.getChildAt(1)).setEnabled(true);
            ((TextView)this.buttonPanel.getChildAt(1)).setTextColor(this.getResources().getColor(R.color.camera_configure_text));
            // buildLiveColorItems opens the first supported color mode, which also rebuilds
            // contentPanel.
            this.buildLiveColorItems();
         }
      } else if(this.colorValues.hueMax <= 0 && this.colorValues.brightnessMax <= 0 && this.colorValues.contrastMax <= 0 && this.colorValues.saturationMax <= 0) {
         this.colorItem.setDisabledIcon(R.drawable.ipc_camera_color_disable);
         this.colorItem.setEnabled(false);
      } else {
         this.colorItem.setEnabled(true);
         this.colorItem.setChecked(true);
         ((TextView)this.buttonPanel.getChildAt(1)).setEnabled(true);
         ((TextView)this.buttonPanel.getChildAt(1)).setTextColor(this.getResources().getColor(R.color.camera_configure_text));
         this.buildLiveColorItems();
      }

      // This call removes the overlay that bindChannel showed, after a 4160 reply (through message
      // 1) or a color report (through message 3).
      this.hideLoading(this.rootPanel);
   }

   /**
    * For type 7 the saved color is sent back. For every type, lens support is cleared and the az
    * tab is disabled until a new reply enables it.
    */
   public void onSettingsDismissed() {
      if(this.controlMode == 7) {
         this.restoreColor();
      }

      this.channelState.lensSupported = false;
      this.azItem.setDisabledIcon(R.drawable.ipc_camera_az_disable);
      this.azItem.setEnabled(false);
   }

   /**
    * Sends the lens reset as an HTTP GET on a new thread, because Android does not allow network
    * calls on the main thread; the result is only logged. Nothing is sent without a session.
    */
   private void resetLensAsync() {
      (new Thread(new Runnable() {
         @Override
         public void run() {
            if(LiveColorView.this.channelSession == null) {
               return;
            }

            // The reset goes to serverAddress over HTTP directly, not through serverClient.
            String url = "http://" + LiveColorView.this.channelSession.serverAddress + "/AZControl/0/LensReset";

            HttpURLConnection connection = null;
            try {
               connection = (HttpURLConnection)(new URL(url)).openConnection();
               connection.setRequestMethod("GET");
               connection.setConnectTimeout(5000);
               connection.setReadTimeout(2000000);
               // Basic authentication: user name, colon and password in Base64 with flag 2
               // (NO_WRAP), so the header value contains no line break. Both SDK branches produce
               // the same string.
               StringBuilder credentials = new StringBuilder();
               credentials.append(LiveColorView.this.channelSession.userName);
               credentials.append(":");
               credentials.append(LiveColorView.this.channelSession.password);
               String userPassword = credentials.toString();
               String authorization;
               if(Build.VERSION.SDK_INT >= 16) {
                  StringBuilder builder = new StringBuilder();
                  builder.append("Basic ");
                  builder.append(new String(Base64.encodeToString(userPassword.getBytes(), 2)));
                  authorization = builder.toString();
               } else {
                  StringBuilder builder = new StringBuilder();
                  builder.append("Basic ");
                  builder.append(new String(Base64.encode(userPassword.getBytes(), 2)));
                  authorization = builder.toString();
               }

               connection.setRequestProperty("Authorization", authorization);
               connection.getResponseCode();
               connection.connect();
               // Only a 200 status reads and logs the body; any other status logs a fixed message.
               // The finally block disconnects in every case, including after an exception.
               if(connection.getResponseCode() == 200) {
                  StringBuilder message = new StringBuilder();
                  message.append("Get\u65b9\u5f0f\u8bf7\u6c42\u6210\u529f\uff0cresult--->");
                  message.append(AppConfig.readStream(connection.getInputStream()));
                  Log.e("ipccamera", message.toString());
               } else {
                  Log.e("ipccamera", "Get\u65b9\u5f0f\u8bf7\u6c42\u5931\u8d25");
               }

               connection.disconnect();
            } catch (MalformedURLException e) {
               e.printStackTrace();
            } catch (IOException e) {
               e.printStackTrace();
            } finally {
               if(connection != null) {
                  connection.disconnect();
               }
            }
         }
      })).start();
   }

   /**
    * Resets every setting to its default, redraws the current panel and sends all supported blocks
    * in one editChlVideoParam request. The four color blocks are always written; mirror, flip,
    * shift, WDR, denoise and sharpen only when not -1; white balance only when non-empty;
    * backlight only when its list and mode exist.
    */
   @Override
   public void onSettingsSaved(int which) {
      this.settings.brightness = this.settings.brightnessDefault;
      this.settings.contrast = this.settings.contrastDefault;
      this.settings.hue = this.settings.hueDefault;
      this.settings.saturation = this.settings.saturationDefault;
      this.settings.mirror = this.settings.mirrorDefault;
      this.settings.flip = this.settings.flipDefault;
      this.settings.shift = this.settings.shiftDefault;
      this.settings.wdrSwitch = this.settings.wdrSwitchDefault;
      this.settings.wdr = this.settings.wdrDefault;
      this.settings.whiteBalance = this.settings.whiteBalanceDefault;
      this.settings.red = this.settings.redDefault;
      this.settings.blue = this.settings.blueDefault;
      this.settings.denoiseSwitch = this.settings.denoiseSwitchDefault;
      this.settings.denoise = this.settings.denoiseDefault;
      this.settings.sharpenSwitch = this.settings.sharpenSwitchDefault;
      this.settings.sharpen = this.settings.sharpenDefault;
      this.settings.blcMode = this.settings.blcModeDefault;
      this.settings.hwdrLevel = this.settings.hwdrLevelDefault;
      // The panel is redrawn first, so the visible control already shows the default before the
      // request goes out.
      this.onModeChanged(this.currentMode);
      // Same chl wrapper as in sendChannelSettings, but several blocks go inside it instead of
      // one.
      StringBuffer buffer = new StringBuffer(AppConfig.format("<content> <chl  id=\"{%s}\">", new Object[]{this.settings.chlId}));
      this.appendModeXml(buffer, 259);
      this.appendModeXml(buffer, 260);
      this.appendModeXml(buffer, 262);
      this.appendModeXml(buffer, 261);
      if(this.settings.mirror != -1) {
         this.setMirrorBuffer(buffer);
      }

      if(this.settings.flip != -1) {
         this.setFlipBuffer(buffer);
      }

      if(this.settings.shift != -1) {
         this.setImageShiftBuffer(buffer);
      }

      if(this.settings.wdrSwitch != -1) {
         this.setWDRBuffer(buffer);
      }

      if(this.settings.whiteBalance != null && !this.settings.whiteBalance.equals("")) {
         this.setWhiteBalanceBuffer(buffer);
      }

      if(this.settings.denoiseSwitch != -1) {
         this.setDenoiseBuffer(buffer);
      }

      if(this.settings.sharpenSwitch != -1) {
         this.setSharpenBuffer(buffer);
      }

      if(this.settings.blcModes != null && this.settings.blcMode != null) {
         this.setBLCModeBuffer(buffer);
      }

      StringBuffer content = buffer.append("</chl></content>");
      this.channelSession.serverClient.sendRequest(4161, "editChlVideoParam", content.toString());
   }

   /**
    * Empty; this view needs no handling for these three callback events.
    */
   @Override
   public void onStateChanged(int state) {
   }

   @Override
   public void onTouchAction(MotionEvent event) {
   }

   @Override
   public void onIndexChanged(int index) {
   }

   /**
    * A tab button of w by h at (x, y) with its normal and selected pictures drawn iconSize
    * big; a tap tells callback onTabSelected with the button's id.
    */
   private ToggleButtonView addTabButton(Context context, ViewGroup parent, ControlCallback callback, int normal, int selected, int w, int h, int x, int y, int iconSize, boolean selectable) {
      ToggleButtonView view = new ToggleButtonView(context);
      view.setImages(normal, selected);
      view.setIconSize(iconSize);
      view.setSelectable(selectable);
      final ControlCallback tabCallback = callback;
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ToggleButtonView button = (ToggleButtonView) v;
            // Only selectable buttons check themselves on a tap; the others are checked by the tab
            // callback's handling through selectTab.
            if(button.isSelectable()) {
               button.setChecked(true);
            }
            tabCallback.onTabSelected(v.getId());
         }
      });
      parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
      return view;
   }

   /** The confirm dialog's OK: the image settings go back to their defaults. */
   @Override
   public void onMenuAction(int id) {
      this.onSettingsSaved(id);
   }

   /** The lens panel (configPanel) closed itself: it is hidden until a lens mode shows it. */
   @Override
   public void onClose() {
      this.configPanel.setVisibility(8);
   }

   /**
    * Lens state for the bound channel, taken from a 4152 or 3918 reply.
    */
   class ChannelState {
      String chlId;
      boolean lensSupported = false;
      /**
       * -1 until a reply sets it; a value of 1 checks the first IR radio button.
       */
      int irChangeFocus = -1;
      ArrayList<String> focusTypes = new ArrayList<>();
      /**
       * focusType and timeIntervals stay null until a 4152 reply. buildFocusRadio calls equals on
       * focusType and buildAutoFocusPanel reads timeIntervals.length, so those panels need that
       * reply first.
       */
      public String focusType = null;
      public String timeInterval = null;
      public String[] timeIntervals = null;
   }

   // color values and their maximums as reported by the device
   class ColorValues {
      /**
       * Each value is one byte, 0 to 255, taken from or packed into the shared color int.
       */
      int brightness;
      int brightnessMax;
      int hue;
      int hueMax;
      int saturation;
      int saturationMax;
      int contrast;
      int contrastMax;
   }

   /**
    * A copy of the device's values, written in handleResponse for each 4160 reply.
    */
   class ImageSettings {
      int brightness;
      int contrast;
      int hue;
      int saturation;
      int mirror;
      int flip;
      int shift;
      int wdrSwitch;
      int wdr;
      String whiteBalance;
      int red;
      int blue;
      int denoiseSwitch;
      int denoise;
      int sharpenSwitch;
      int sharpen;
      String blcMode;
      String hwdrLevel;
      String description = null;
      int state = 0;
      int index = -1;
   }
}
