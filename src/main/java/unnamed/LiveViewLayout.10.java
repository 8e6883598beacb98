package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

// Live view screen: handles the clicks on the live view controls, lays out the button bar
// and the capture and record overlay.
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView
    implements GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener,
    MenuPanel.MenuListener, FrameListener, PlaybackPanel.PlaybackCallback, ChannelChangeListener,
    SettingsListener, LiveEventListener {
  private int topBarHeight;
  private int itemSpacing;
  private int leftColumnWidth;
  private SelectImageView portraitTalkIcon;
  private SelectImageView landTalkIcon;
  private BaseActivityView captureRecordOverlay;
  private CaptureRecordButtons captureButtons;
  private OptionsView qualityOptionsView;
  final int maxChannels;
  final int maxGroups;
  final int alarmColorIndex;
  final int designHeight;
  final int audioChannelBase;
  final int captureChannelBase;
  final int cmdTalk;
  final int designWidth;
  AbsoluteLayout rootLayout;
  AbsoluteLayout overlayLayout;
  AbsoluteLayout controlLayout;
  AbsoluteLayout deviceSettingLayout;
  private AbsoluteLayout ptzButtonLayout;
  private AbsoluteLayout captureButtonLayout;
  private AbsoluteLayout talkButtonLayout;
  private AbsoluteLayout recordButtonLayout;
  private AbsoluteLayout muteButtonLayout;
  private AbsoluteLayout audioButtonLayout;
  private AbsoluteLayout playbackButtonLayout;
  private AbsoluteLayout fisheyeButtonLayout;
  boolean singleTalkMode;
  boolean talkPopupEnabled;
  private AbsoluteLayout menuPanelLayout;
  private DeviceInfo currentChannel;
  float[][] layoutRatios;
  TimerTask hideTimerTask;
  Timer timer;
  ChannelStatus channelStatus;
  ArrayList<Integer> indexList;
  int currentIndex;
  final int cmdSearch;
  final int borderWidth;
  public TextView resolutionLabel;
  private Context context;
  private ToggleButtonView qualityToggle;
  private SelectImageView portraitMoreIcon;
  private int buttonGap;
  private int buttonSize;
  private int orientationState;
  final int cmdSnapShot;
  private PlaybackManager playerManager;
  private DivisionModeDialog divisionDialog;
  private AbsoluteLayout buttonBarLayout;
  public MainViewActivity mainActivity;
  private boolean autoSwitchEnabled;
  long lastClickTime;
  ServerClient clientSession;
  int capturePending;
  ServerClient selectedClient;
  boolean pendingRefresh;
  private int clickRecordCount;
  boolean pendingLayout;
  Handler uiHandler;
  private boolean overlayFullscreen;
  private ShowPanelTask panelTask;
  private boolean fullscreen;
  private PanelView titleBar;
  private PopupWindow popupWindow;

  /**
   * Runs on any thread. The work is done by uiHandler's message 1025 on the handler's thread.
   */
  public class ShowPanelTask implements Runnable {

    @Override
    public void run() {
      uiHandler.sendEmptyMessage(1025);
    }

  }

  /**
   * Like ShowPanelTask, but it sends message 1022.
   */
  public class HidePanelTask implements Runnable {

    @Override
    public void run() {
      uiHandler.sendEmptyMessage(1022);
    }

  }

  @Override
  public void onSingleClick(int buttonId) {
    // Any click first closes an open quality list, so it never stays open behind another panel.
    if (qualityOptionsView != null && qualityOptionsView.getVisibility() == View.VISIBLE) setOptionsVisible(false);
    // Recorded before the switch, so clicks that end up doing nothing still count.
    recordClickTime();
    switch (buttonId) {
      case 4103:
      case R.id.iv_bottom_talk:
      case R.id.iv_land_bottom_talk:
        BurialPointUtil.getInstance().sendClickEventLiveTwoSideTalk();
        if (playerManager != null) {
          PlaybackChannel channel = playerManager.getCurrentChannel();
          Logger.log("operation--->talk- serverAddress=" + (channel != null ? channel.getServerAddress() : null));
          // With no channel or no client, nothing is looked up and talk stays as it was.
          if (channel == null || channel.getServerClient() == null) break;
          DeviceInfo diInfo = AppConfig.deviceManager.findDevice(channel.getServerAddress(), true);
          if (diInfo != null) {
            // In single talk mode with auto switch off, talk is toggled only when the open session
            // belongs to a different server. With auto switch on, it is always toggled. Either way
            // the popup is closed and both talk icons are shown as selected.
            if (singleTalkMode) {
              if (autoSwitchEnabled) toggleTalk(diInfo.client, false, 0);
              else {
                if (clientSession != null && !clientSession.address.equals(diInfo.serverAddress)) {
                  toggleTalk(diInfo.client, false, 0);
                }
              }
              if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
              if (portraitTalkIcon != null) portraitTalkIcon.setSelectState(true);
              if (landTalkIcon != null) landTalkIcon.setSelectState(true);
            } else toggleTalk(diInfo.client, false, 0);
            if (diInfo.talkEnabled && diInfo.connected) {
              if (clientSession != null) {
                // The title changes only when the open talk session belongs to this device's
                // server.
                if (clientSession.getAddress().equals(diInfo.serverAddress)) titleBar.setTitle(diInfo.name);
              }
              if (talkPopupEnabled) {
                if (popupWindow != null) {
                  // In state 2 the talk popup opens at the right edge and the controls are hidden.
                  // Otherwise it drops below the top bar, two spacings, the status bar and the
                  // activity's top inset. For example, 96 + 2 * 10 + 48 + 0 = 164.
                  if (orientationState == 2) {
                    popupWindow.showAtLocation(rootLayout, Gravity.RIGHT, 0, 0);
                    hideControls();
                  } else {
                    int h = mainActivity != null ? mainActivity.getTopInset() : 0;
                    popupWindow.showAtLocation(rootLayout, Gravity.TOP, 0, topBarHeight + itemSpacing * 2 + AppConfig.statusBarHeight + h);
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
        if (menuPanelLayout != null && menuPanelLayout.getVisibility() == View.VISIBLE) showControls();
        if (playerManager == null) break;
        PlaybackChannel audioChannel = playerManager.getCurrentChannel();
        Logger.log("operation--->audio--channel=" + audioChannel.getPlayerIndex() + ";serveraddress:" + audioChannel.getServerAddress());
        selectChannel(audioChannel.getServerClient(), audioChannel);
        break;
      case 4100:
      case R.id.iv_capture_src:
      case R.id.iv_capture_bg:
        BurialPointUtil.getInstance().sendClickEventLiveCamera(getConfigurationState());
        if (fullscreen) {
          if (menuPanelLayout != null && menuPanelLayout.getVisibility() == View.VISIBLE) showControls();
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
        if (menuPanelLayout != null && menuPanelLayout.getVisibility() == View.VISIBLE) showControls();
        if (portraitMoreIcon != null) portraitMoreIcon.setSelectState(true);
        toggleMorePanel();
        break;
      case R.id.iv_land_bottom_fish:
        if (playerManager == null) break;
        PlaybackChannel fishChannel = playerManager.getCurrentChannel();
        if (fishChannel != null) {
          if (fishChannel.getServerClient() != null) {
            if (fishChannel.getServerClient().supportsFishEye(fishChannel.getPlayerIndex())) {
              toggleFishEye();
            }
          }
        }
        break;
      case 4148:
      case R.id.iv_land_bottom_hardware:
        Logger.log("operation--->CLICK_HARDWARE_FS");
        refreshHardwareButton();
        break;
      case 4147:
      case R.id.iv_bottom_RemotePlayback:
      case R.id.iv_land_bottom_playback:
        Logger.log("operation--->CLICK_REMOTE_PB_FS");
        BurialPointUtil.getInstance().sendClickEventLivePlaybackMode(getConfigurationState());
        startLivePlayback(4147);
        break;
      case R.id.iv_record_bg:
        BurialPointUtil.getInstance().sendClickEventLiveRecord(getConfigurationState());
        if (menuPanelLayout != null && menuPanelLayout.getVisibility() == View.VISIBLE) showControls();
        if (playerManager == null) break;
        PlaybackChannel recordChannel = playerManager.getCurrentChannel();
        if (recordChannel == null) break;
        int recordCount = playerManager.getRecordingCount();
        // Only starting a second recording is refused. Stopping the channel that is already
        // recording passes, because getRecordState() is then true. recordCount is read before the
        // toggle, so the log shows the count from before this click.
        if (!AppConfig.allowMultiRecord && recordCount >= 1 && !recordChannel.getRecordState()) {
          DialogManager.showToast(getResources().getString(R.string.LiveView_Record_Tips), 4096);
          break;
        } else {
          recordChannel.switchRecordState();
          playerManager.updateRecordState(recordChannel.getServerClient(), recordChannel);
          updateRecordView(recordChannel);
          Logger.log("operation--->record--count=" + recordCount);
          Logger.log("====clickRecordCount=" + clickRecordCount);
        }
        break;
      case 4108:
        Logger.log("operation--->CLICK_AZ_OF_FULLSCREEN");
        break;
      case 4134:
      case R.id.iv_land_bottom_eye:
        BurialPointUtil.getInstance().sendClickEventLiveIPCVideoDefinition(getConfigurationState());
        // the video quality menu only opens in single-window mode
        if (playerManager == null || playerManager.getSplitCount() == 1) {
          if (qualityToggle != null) qualityToggle.setHighlighted(true);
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
        playerManager.setFullscreen(true);
        deviceSettingLayout.setVisibility(View.VISIBLE);
        deviceSettingLayout.bringToFront();
        setMenuVisible(false);
        // The bar is pinned seven slots in from the right edge of the video area. For example,
        // with screenWidth 1920, leftColumnWidth 200, buttonSize 80 and buttonGap 10, x = 1920 -
        // 200 - 7 * 100 = 1020.
        setViewLayout(buttonBarLayout, -1, -1, AppConfig.screenWidth - leftColumnWidth - (buttonGap * 2 + buttonSize) * 7, 0);
        recordButtonLayout.setVisibility(View.VISIBLE);
        buttonBarLayout.setVisibility(View.VISIBLE);
        buttonBarLayout.bringToFront();
        break;
      case 4104:
      case R.id.iv_land_bottom_color:
        Logger.log("operation--->CLICK_Color_OF_FULLSCREEN");
        BurialPointUtil.getInstance().sendClickEventLiveIPCDeviceSetting(getConfigurationState());
        hideControls();
        playerManager.resetLayout();
        setViewLayout(playerManager, AppConfig.screenWidth - leftColumnWidth, AppConfig.screenHeight, 0, 0);
        playerManager.setFullscreen(true);
        setMenuVisible(false);
        setViewLayout(buttonBarLayout, -1, -1, AppConfig.screenWidth - leftColumnWidth - (buttonGap * 2 + buttonSize) * 7, 0);
        buttonBarLayout.setVisibility(View.VISIBLE);
        buttonBarLayout.bringToFront();
        if (currentChannel != null) {
          // Only device types 10 and 7 show the help text. Any other type releases resources
          // instead.
          if (currentChannel.deviceType == 10 || currentChannel.deviceType == 7) showHelpText();
          else releaseResources();
          recordButtonLayout.setVisibility(View.VISIBLE);
        }
        break;
      case 4105:
      case R.id.iv_land_bottom_ptz:
        Logger.log("operation--->CLICK_PTZ_OF_FULLSCREEN");
        BurialPointUtil.getInstance().sendClickEventLiveIPCPTZmode(getConfigurationState());
        // Every failed check below puts the first PTZ child back to the white icon and leaves the
        // layout untouched. A missing PTZ right also posts the no-authority text to uiHandler.
        PlaybackChannel ptzChannel = playerManager.getCurrentChannel();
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
        playerManager.setFullscreen(true);
        setMenuVisible(false);
        setViewLayout(buttonBarLayout, -1, -1, AppConfig.screenWidth - leftColumnWidth - (buttonGap * 2 + buttonSize) * 7, 0);
        ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);
        ptzButtonLayout.setVisibility(View.VISIBLE);
        buttonBarLayout.setVisibility(View.VISIBLE);
        buttonBarLayout.bringToFront();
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
        if (divisionDialog == null) divisionDialog = new DivisionModeDialog();
        Logger.log("operation--->segmentation mode(long click)");
        divisionDialog.show(mainActivity);
        // A long click passes false, where the single click passes true.
        toggleSegmentPanel(false);
        break;
      case 4107:
      case R.id.iv_land_bottom_channel:
        if (divisionDialog == null) divisionDialog = new DivisionModeDialog();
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
    if (buttonBarLayout == null) initBottomButtons();

    // Hide every button first, so any button not requested here stays hidden. Each visible one
    // then takes the next slot to the left.
    recordButtonLayout.setVisibility(View.INVISIBLE);
    captureButtonLayout.setVisibility(View.INVISIBLE);
    talkButtonLayout.setVisibility(View.INVISIBLE);
    ptzButtonLayout.setVisibility(View.INVISIBLE);
    muteButtonLayout.setVisibility(View.INVISIBLE);
    audioButtonLayout.setVisibility(View.INVISIBLE);
    playbackButtonLayout.setVisibility(View.INVISIBLE);
    fisheyeButtonLayout.setVisibility(View.INVISIBLE);

    // buttons are placed from right to left, one slot per visible button
    int leftPos = 5 * (buttonSize + buttonGap * 2) + buttonSize + buttonGap * 2;

    if (recordButton) {
      setCaptureAndRecordVisiable(View.VISIBLE);
      recordButtonLayout.setVisibility(View.VISIBLE);
      setViewLayout(recordButtonLayout, -1, -1, leftPos, -1);
      leftPos -= (buttonSize + buttonGap * 2);
    }

    if (captureButton) {
      captureButtonLayout.setVisibility(View.VISIBLE);
      setViewLayout(captureButtonLayout, -1, -1, leftPos, -1);
      leftPos -= (buttonSize + buttonGap * 2);
    }

    PlaybackChannel channel = playerManager.getCurrentChannel();
    // Unlike the other buttons, talk does not depend on a parameter. It shows only when talk is
    // not disabled globally and the current channel's client supports talk for its player index.
    if (!AppConfig.talkDisabled && !(channel == null || channel.getServerClient() == null) && channel.getServerClient().supportsTalk(channel.getPlayerIndex())) {
      talkButtonLayout.setVisibility(View.VISIBLE);
      setViewLayout(talkButtonLayout, -1, -1, leftPos, -1);
      leftPos -= (buttonSize + buttonGap * 2);
    }

    if (ptzButton) {
      ptzButtonLayout.setVisibility(View.VISIBLE);
      setViewLayout(ptzButtonLayout, -1, -1, leftPos, -1);
      leftPos -= (buttonSize + buttonGap * 2);
    }

    if (playbackButton) {
      playbackButtonLayout.setVisibility(View.VISIBLE);
      setViewLayout(playbackButtonLayout, -1, -1, leftPos, -1);
      leftPos -= (buttonSize + buttonGap * 2);
    }

    if (muteButton) {
      muteButtonLayout.setVisibility(View.VISIBLE);
      setViewLayout(muteButtonLayout, -1, -1, leftPos, -1);
      leftPos -= buttonSize + buttonGap * 2;
    }

    if (fisheyeButton) {
      fisheyeButtonLayout.setVisibility(View.VISIBLE);
      setViewLayout(fisheyeButtonLayout, -1, -1, leftPos, -1);
      leftPos -= buttonSize + buttonGap * 2;
    }

    // An already visible bar is not animated again, and the auto hide is armed at once. Otherwise
    // the bar slides in and the auto hide is armed only when the animation ends. Both paths post
    // panelTask after 5000 ms.
    if (buttonBarLayout.getVisibility() == View.VISIBLE) {
      buttonBarLayout.bringToFront();
      if (autoHidePanel) {
        scheduleAutoHide();
        uiHandler.postDelayed(panelTask, 5000L);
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
            scheduleAutoHide();
            uiHandler.postDelayed(panelTask, 5000L);
          }
        }
      });
      buttonBarLayout.startAnimation(animation);
      buttonBarLayout.setVisibility(View.VISIBLE);
      buttonBarLayout.bringToFront();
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
    overlayFullscreen = fullscreen;
    Point iv = getLandFloatViewParams();
    // The overlay spans from x to the right screen edge and is topBarHeight tall. It starts hidden
    // until a record button is requested.
    captureRecordOverlay = addChildLayout(context, rootLayout, iv.x, iv.y, AppConfig.screenWidth - iv.x, topBarHeight);
    View v = View.inflate(context, R.layout.add_cap_rec_on_video_layout, null);
    AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(-1, -1, 0, 0);
    v.setLayoutParams(p);
    captureRecordOverlay.addView(v);
    captureRecordOverlay.setVisibility(View.INVISIBLE);

    captureButtons = new CaptureRecordButtons(v);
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
    if (overlayFullscreen != fullscreen) {
      Point iv = getLandFloatViewParams();
      setViewLayout(captureRecordOverlay, iv.x, iv.y, AppConfig.screenWidth - iv.x, topBarHeight);
      overlayFullscreen = fullscreen;
    }
  }

  /**
   * Repacks the buttons that are already visible, in the same right-to-left order as
   * showBottomButtons, so that a relayout keeps the same positions. Here audio also takes a slot,
   * between mute and fisheye.
   */
  private void updateVideoButtons() {
    if (buttonBarLayout == null) initBottomButtons();

    Logger.log("------------UpdateBtnOnVideo------------");
    int initX = 5 * (buttonSize + buttonGap * 2) + buttonSize
        + buttonGap * 2;
    if (recordButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(recordButtonLayout, -1, -1, initX, -1);
      initX -= buttonSize + buttonGap * 2;
    }
    if (captureButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(captureButtonLayout, -1, -1, initX, -1);
      initX -= buttonSize + buttonGap * 2;
    }
    if (talkButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(talkButtonLayout, -1, -1, initX, -1);
      initX -= buttonSize + buttonGap * 2;
    }
    if (ptzButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(ptzButtonLayout, -1, -1, initX, -1);
      initX -= buttonSize + buttonGap * 2;
    }
    if (playbackButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(playbackButtonLayout, -1, -1, initX, -1);
      initX -= buttonSize + buttonGap * 2;
    }
    if (muteButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(muteButtonLayout, -1, -1, initX, -1);
      initX -= buttonSize + buttonGap * 2;
    }
    if (audioButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(audioButtonLayout, -1, -1, initX, -1);
      initX -= buttonSize + buttonGap * 2;
    }
    if (fisheyeButtonLayout.getVisibility() == View.VISIBLE) {
      setViewLayout(fisheyeButtonLayout, -1, -1, initX, -1);
      initX -= buttonSize + buttonGap * 2;
    }
    if (buttonBarLayout.getVisibility() == View.VISIBLE) buttonBarLayout.bringToFront();
  }

}
