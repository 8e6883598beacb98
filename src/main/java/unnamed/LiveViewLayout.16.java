package unnamed;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.FileManagerActivity;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;

/**
 * Live-view screen that receives player, menu, channel and alarm callbacks. Callbacks that may
 * arrive off the UI thread post messages or runnables to uiHandler instead of touching views
 * directly.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback,
        PlayerStateListener, MenuListener, FrameListener,
        PlaybackCallback, ChannelChangeListener,
        SettingsListener, LiveEventListener {

    ListAnimator titleBarAnimator, focusPanel;
    ServerClient controllerU;
    LiveViewController liveController;

    public MainViewActivity mainActivity;

    AbsoluteLayout rootLayout;
    final int bottomInset;

    private DeviceInfo currentChannel;

    private PanelView titleBar;
    /**
     * 硬解码显示
     */
    private TextView hardwareButton;
    private SelectImageView hardwareIcon;
    private HelpDialog divisionDialog;
    final int cmdAlarm;
    final int cmdTalk;
    final int cmdSearch;
    final int cmdCallPreset;
    final int cmdZoomIn;
    final int cmdZoomOut;
    final int cmdFocusNear;
    final int cmdFocusFar;
    final int cmdIrisOpen;
    final int cmdIrisClose;
    final int cmdAuxOn;
    final int cmdAuxOff;
    final int cmdWiperOn;
    final int cmdWiperOff;
    final int cmdTourStart;

    final int borderWidth;

    private int topBarHeight;
    private int buttonGap;
    final int dimensionL;
    final int dimensionU;
    final int dimensionS;
    final int dimensionI;
    final int dimensionH;
    final int bottomMargin3;
    final int alarmColorIndex;
    final int layoutPadding;

    float[][] regionRatios;
    private AbsoluteLayout absoluteLayoutFa;
    public boolean alarmEnabled;
    public boolean alarmNotified;
    boolean flagP;

    final int captureChannelBase;
    final int audioChannelBase;
    private int counterDC;
    private int counterEB;
    private int counterEX;

    View.OnTouchListener touchListener;
    View.OnClickListener clickListener;
    Handler uiHandler;

    private BaseActivityView baseViewGC;
    private BaseActivityView baseViewGD;
    private BaseActivityView baseViewGE;
    private BaseActivityView baseViewGF;
    private ArrayList<DeviceGroup> favoriteGroups;


    private PlaybackManager playerManager;


    private PlaybackStatus audioDataHandler;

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

    SeekBar progressBar;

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
            AppConfig.updateDeviceList(playerList);
            AppConfig.deviceStore.saveDevices(playerList, playerCount);
        }
    }

    @Override
    public void onResumeCheck() {
        if (!mainActivity.isForeground) {
            return;
        }
    }

    /**
     * Shows the panel through handler message 1025, so it runs on the handler's thread. The code
     * must match the handler's message switch.
     */
    public class ShowPanelTask implements Runnable {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1025);
        }
    }

    /**
     * Hides the panel through handler message 1022. The code must match the handler's message
     * switch.
     */
    public class HidePanelTask implements Runnable {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1022);
        }
    }

    void reportAlarmStatus(ServerClient serverClient, int channel, int alarmType) {
        if (serverClient == null)
            return;
        // Type-10 servers are left out of alarm reporting, while reconnectByAddress,
        // onChannelStatus and the alarm-out commands act only on type 10.
        if (serverClient.getServerType() == 10)
            return;
        // Bit for this channel in the 64-bit alarm masks, e.g. channel 2 gives 0b100. Java uses
        // only the low six bits of a long shift count, so channel 64 maps back to bit 0. Distinct
        // bits hold only for channels 0 to 63.
        long mask = 1L << channel;
        DeviceInfo deviceInfo = AppConfig.deviceStore.findDevice(serverClient);
        if (deviceInfo == null)
            return;
        // An alarm is recorded only when its type is switched on for the device and the channel's
        // bit is clear in the matching mask. For example, with channel 2 a video-loss alarm needs
        // getVideoLossMask() & 4 == 0.
        if ((alarmType == 1 && deviceInfo.videoLossAlarmOn && (serverClient.getVideoLossMask() & mask) == 0)
                || (alarmType == 2 && deviceInfo.motionAlarmOn && (serverClient.getMotionMask() & mask) == 0)
                || (alarmType == 3 && deviceInfo.sensorAlarmOn && (serverClient.getSensorMask() & mask) == 0)) {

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
        reloadGroup();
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
        PlaybackChannel currentPlayer = playerManager.getCurrentPlayer();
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
        if (AppConfig.deviceStore.getDevices().size() >= 100) {
            showMessage(getContext(), this.getResources().getString(R.string.ServerList_Device_Greater_than_20));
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
        Button btn = createButton(getContext(), baseViewGD, this.getResources().getString(R.string.Instant_Konw), screenButtonWidth,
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

        Button btn2 = createButton(getContext(), baseViewGE, this.getResources().getString(R.string.Instant_Konw), screenButtonWidth,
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
        Button btn3 = createButton(getContext(), baseViewGF, this.getResources().getString(R.string.Instant_Konw), screenButtonWidth,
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
            if (favoriteGroups == null || favoriteGroups.size() < groupIndex + 1) {
                return;
            }
            counterEX = groupIndex;

            showInputDialog(favoriteGroups.get(counterEX).groupName, 6, this.getResources().getString(R.string.EditFavGroup_Enter_New_Fav_Group_Name), this.getResources().getString(R.string.EditFavGroup_New_Fav_Group_Name));
        }


    }


    /**
     * Returns false when no groups are loaded. Null, empty and whitespace-only input all count as
     * empty.
     */
    public boolean isGroupNameEmpty() {
        if (favoriteGroups == null)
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
        if (favoriteGroups == null)
            return false;
        String dialogContent = getInputText();
        for (int i = 0; i < favoriteGroups.size(); i++) {
            if (i != counterEX && favoriteGroups.get(i).groupName.equals(dialogContent)) {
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

        PlaybackChannel currentPlayer = playerManager.getCurrentPlayer();
        if (currentPlayer == null)
            return;

        int decodeMode = currentPlayer.getDecodeState();
        // When counterEB is 2, the state is shown on hardwareIcon: 0x1000 or 0x1003 resets it and
        // 0x1002 deactivates it. Otherwise hardwareButton's background is set. Codes not listed
        // leave the view unchanged.
        if (counterEB == 2) {
            if (decodeMode == 0x1000 || decodeMode == 0x1003) {

                if (hardwareIcon != null) {
                    hardwareIcon.resetState();
                }
            } else if (decodeMode == 0x1002) {
                if (hardwareIcon != null) {
                    hardwareIcon.setActive(false);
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
            PlaybackChannel player;

            // With a single player, the current player is used instead of getPlayer(0).
            if (playerCount == 1)
                player = playerManager.getCurrentPlayer();
            else
                player = playerManager.getPlayer(i);

            if (player == null || !player.getServerAddress().equals(serverAddress))
                continue;

            ServerClient client = player.getServerClient();
            // Only type-10 clients are reconnected. A player is restarted, stop then start, only
            // when its channel reports not connected.
            if (client == null || client.getServerType() != 10) {
                continue;
            }

            if (!client.isChannelConnected(player.getPlayerIndex())) {
                player.stopPlay();
                player.startPlay();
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
        return playerManager.getCurrentPlayer() != null ? !playerManager.getCurrentPlayer().isPlaying() : true;
    }



    @Override
    public void onPlayerChanged2(PlaybackChannel player) {

        updateRecordView(player);
    }

    @Override
    public void onChannelStatus(ServerClient client, int channelIndex, int channelStatus) {

        if (client == null)
            return;
        // Only type-10 status is forwarded. The client goes in obj, the channel in arg1 and the
        // status in arg2, under code 65548.
        if (client.getServerType() != 10) {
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
        DeviceInfo deviceInfo = AppConfig.deviceStore.findDevice(item);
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
        hideToolbars();

        HelpDialog tmpDialog = new HelpDialog();
        tmpDialog.show(this.getContext());
    }

    public void setAlarmOut(String alarmOutRequest) {
        dismissPopupMenu();

        // Alarm-out requests are sent only for a type-10 current channel, through its client.
        if (currentChannel != null && currentChannel.serverType == 10) {
            currentChannel.client.sendCommand(4142, "setAlarmOutStatus", alarmOutRequest);
        }
    }

    public void editAlarmOut(String paramValues) {
        dismissPopupMenu();
        if (currentChannel != null && currentChannel.serverType == 10) {
            currentChannel.client.sendCommand(8213, "editAlarmOutParam", paramValues);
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
}
