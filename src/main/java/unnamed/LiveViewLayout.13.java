package unnamed;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Live-view page that ties the player windows to the panels, talk, alarm and float-menu state. It
 * receives callbacks from the player, menu, playback, channel, settings and live-event sources
 * through the interfaces it implements.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener, MenuPanel.MenuListener, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {
    public int pageIndex;

    private ArrayList<DeviceGroup> favoriteGroups;
    AbsoluteLayout rootLayout;
    private PlaybackManager playerManager;
    private FloatMenuView floatMenu;
    private String defaultChannelName;
    private DeviceInfo currentChannel;
    private int talkChannelIndex;
    ArrayList<AlarmOutItem> recordList;
    ServerClient activeClient;
    private boolean autoSwitchEnabled;
    ServerClient clientSession;
    private PlaybackStatus audioDataHandler;
    byte[] frameBuffer;
    int layoutMode;
    private boolean floatMenuEnabled;
    private PlaybackController alarmListener;
    TimerTask hideTask;
    ListAnimator animator;
    ListAnimator zoomPanel;
    PreviewState previewState;


    Handler uiHandler;
    AbsoluteLayout frontLayout;
    AbsoluteLayout overlayLayout;
    AbsoluteLayout controlLayout;
    AbsoluteLayout sideLayout;
    AbsoluteLayout toolLayout;
    TimerTask hideTimerTask;
    private SelectImageView captureImage;
    private SelectImageView landTalkIcon;
    private SelectImageView audioIconLeft;
    private SelectImageView audioButton;
    private AbsoluteLayout maskLayout;
    private TextView hardwareButton;
    private TextView titleText;
    private AbsoluteLayout alarmLayout;
    private AbsoluteLayout talkLayout;
    public TextView resolutionLabel;
    public boolean panelVisible;
    boolean isTalking;
    private AbsoluteLayout sidePanel;
    private BaseActivityView subPageView;

    final int borderWidth;
    final int bottomMargin;
    final int buttonSize;
    final int cornerRadius;
    final int gridCount;
    final int maxChannels;
    final int maxGroups;
    final int keyCode;
    final int captureChannelBase;
    final int audioChannelBase;
    final int recordChannelBase;
    final int cmdClearPreset;
    final int cmdCallPreset;
    final int cmdRecord;
    final int cmdPtzRight;
    final int cmdAlarm;
    final int alarmColorIndex;
    private int topBarHeight;
    public MainViewActivity mainActivity;
    final int appNameSuffixId;
    final int panelWidth;
    final int panelHeight;
    final int iconSize;

    public class HidePanelTask implements Runnable {


        @Override
        public void run() {
            // Posts message 1022 so the panel change runs on uiHandler's thread.
            uiHandler
                    .sendEmptyMessage(1022);
        }

    }

    public class ShowPanelTask implements Runnable {

        @Override
        public void run() {
            // Posts message 1025 so the panel change runs on uiHandler's thread.
            uiHandler
                    .sendEmptyMessage(1025);
        }

    }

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

        hidePopups();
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
                boolean isPlaying = client.isChannelPlaying(player
                        .getPlayerIndex());
                boolean recording = client.isChannelRecording(player
                        .getPlayerIndex());

                boolean canRecord = !recording && flag[0] == 1;


                deviceInfo = AppConfig.deviceManager.findDevice(
                        player.getServerAddress(), true);

                if (deviceInfo != null) {
                    // PTZ support can only turn the first flag on. A type 7 device keeps it
                    // enabled even without PTZ.
                    if (!enableAddDevice3) {
                        enableAddDevice3 = deviceInfo.ptzSupported;
                    }
                    // The last argument is false while the sub page or the control layout is
                    // visible, and true otherwise.
                    if (subPageView != null
                            && subPageView.getVisibility() == View.VISIBLE) {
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
        hidePopups();
        // The list is emptied before it is sorted and labelled again.
        if (recordList != null)
            recordList.clear();
        sortAndLabelStreams(recordList);
        if (sidePanel != null
                && sidePanel.getVisibility() == View.VISIBLE) {
            showControls();
        }
        if (currentChannel != null && currentChannel.client != null) {
            // Type 10 asks with string command 4141, type 7 with status code 1537. Other types
            // query nothing.
            if (currentChannel.deviceType == 10) {
                currentChannel.client
                        .sendCommand(4141,
                                "getAlarmOutStatus",
                                "");
            } else if (currentChannel.deviceType == 7) {
                ArrayList<Integer> commands = new ArrayList<Integer>();
                commands.add(1537);
                currentChannel.client.requestStatus(
                        commands, false);
            }
        }
    }
    /**
     * 主界面帮助字显示
     */
    public void showHelpText() {
        // Without a sub page the main help text is shown; otherwise the sub page shows its own.
        if (subPageView == null) {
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

        playerManager.getSelectedPlayer();
        if (selectedPlayer.getAudioState()) {
            if (audioIconLeft != null) {
                audioIconLeft.setChecked(true);
            }
            if (audioButton != null) {
                audioButton.setChecked(true);
            }
        } else {
            if (audioIconLeft != null) {
                audioIconLeft.setChecked(false);
            }
            if (audioButton != null) {
                audioButton.setChecked(false);
            }
        }

        boolean b = selectedPlayer.getRecordState();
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
        PlayerWindow player = playerManager.getSelectedPlayer();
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
        if (info == null || info.client == null) {
            showToast(getContext(),
                    getResources().getString(
                            R.string.Live_NotSupport_FaceFeature));
            return false;
        }
        // Face support is checked per channel index, not per device.
        boolean face = info.client.supportsFaceDetection(player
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
            if (talkLayout != null)
                talkLayout.setVisibility(View.INVISIBLE);
            setChannelTalkVisility(View.GONE);

            if (isTalking && autoSwitchEnabled)
                return;
        }

        // 如果当前正在对讲
        if (isTalking) {
            // With auto switch, the icon is highlighted only when both the server address and the
            // talk channel index match. Without it, the server address alone decides.
            if (autoSwitchEnabled) {
                // 设置对讲图标背景
                if (clientSession != null
                        && activePlayer.getServerAddress().equals(
                        clientSession.getAddress())
                        && talkChannelIndex == activePlayer
                        .getPlayerIndex()) {
                    if (talkLayout != null)
                        talkLayout
                                .getChildAt(
                                        0)
                                .setBackgroundResource(
                                        R.drawable.ipctalk_themecolor_with_shadow);
                    setLeftFloatTalkVisable(true);
                } else {
                    if (talkLayout != null)
                        talkLayout
                                .getChildAt(
                                        0)
                                .setBackgroundResource(
                                        R.drawable.ipctalk_white_with_shadow);
                    setLeftFloatTalkVisable(false);
                }
            } else {
                if (clientSession != null
                        && activePlayer.getServerAddress().equals(
                        clientSession.getAddress())) {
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
            if (talkLayout != null)
                talkLayout.getChildAt(0).setBackgroundResource(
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
            showPortraitPanel(false);

        playerManager.resetPlayers();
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
                if (alarmListener.getCurChooseDevice().address
                        .equals(localDevice.get(0).address)) {
                    switchDeviceChannels(
                            false,
                            alarmListener.getCurChooseDevice().address,
                            overlayVisible);
                } else {
                    switchDeviceChannels(
                            true,
                            alarmListener.getCurChooseDevice().address,
                            overlayVisible);
                }
            } else if (localDevice.size() == 0) {
                switchDeviceChannels(true, alarmListener
                                .getCurChooseDevice().address,
                        overlayVisible);
            }
        } else {
            switchDeviceChannels(true, alarmListener
                            .getCurChooseDevice().address,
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
                info = (DeviceInfo) AppConfig.deviceManager.getDevices()
                        .get(0);
            } else {
                info = AppConfig.deviceManager.findDevice(localDevice
                        .get(0).address, true);
            }
            if (info == null)
                return;

            if (direction)
                position = playerManager.getMaxChannel();
            else
                position = playerManager.getMinChannel();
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
                    player = playerManager.getSelectedPlayer();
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
                playerManager.openChannel(
                        info.deviceName, info.client,
                        position, player,
                        info.address);
            }
            this.refreshChannelInfo();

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
            position = findFavoriteGroupIndex(false);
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
                if (position >= favoriteGroups.size()) {
                    position = 0;
                }
            } else {
                if (position == -1)
                    position = 0;
                else {
                    position--;
                    if (position <= -1) {
                        position = favoriteGroups.size() - 1;
                    }
                }
            }

            checkGroup = favoriteGroups.get(position);
        } while (checkGroup.channels.size() == 0);

        openChannels(checkGroup.channels, false, 0);

        ensureSelectedPlayer(true);

        checkTalkDevice();
    }

    public void restartPreview() {
        MainViewActivity activity = mainActivity;

        if (playerManager != null) {
            playerManager.resetPlayers();
        }
        closeAllChannels(true);
        // Channels are closed first. After a 50 ms delay, message 65538 is posted through
        // uiHandler.
        TaskScheduler.getInstance().schedule(0, 50L,
                new SchedulerCallback() {

                    @Override
                    public void onTimer(int remain) {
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

        if (defaultChannelName == null)
            return;

        // When the default channel used the old name, it is cleared and message 65544 is posted.
        if (defaultChannelName.equals(oldName)) {
            defaultChannelName = null;
            uiHandler.sendEmptyMessage(65544);
        }
    }
}
