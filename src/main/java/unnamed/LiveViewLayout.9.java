package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.beldevo.network.MainViewActivity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener,
        FloatViewCallback, PlayerStateListener, SideMenuView.MenuListener, FrameListener,
        PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener
{
    private PlaybackManager playerManager;
    public MainViewActivity mainActivity;
    AlarmOutView alarmOutView;
    private BottomPanel bottomPanel;
    private PlaybackController alarmListener;
    private DisplayController touchIndicator;
    private LiveColorView liveColorView;
    private ArrayList<DeviceGroup> favoriteGroups;

    private int pendingWindowCount;
    private int currentPageIndex;
    private TextView titleText;
    private int channelListIndex;
    private int editGroupIndex;
    private ChannelListAdapter channelListAdapter;
    private PopupWindow channelPopup;
    private PopupWindow menuPopup;
    private PopupWindow popupWindow;
    public boolean alarmEnabled;
    private boolean autoSwitchEnabled;
    private int switchIndex;
    boolean talkActive;
    boolean layoutPending;
    private DeviceInfo currentChannel;
    private Context context;
    AbsoluteLayout ptzLayout;
    AbsoluteLayout secondaryLayout;
    private AbsoluteLayout colorLayout;
    private AbsoluteLayout titleBarLayout;
    private AbsoluteLayout controlLayout;
    private AbsoluteLayout bottomButtonLayout;
    private BaseActivityView overlayView;
    private BaseActivityView colorPanelView;
    private PlaybackStatus audioDataHandler;
    ServerClient clientSession;


    final int keyCode;
    final int cmdAlarm;
    final int captureChannelBase;
    final int audioChannelBase;
    final int cmdIrisOpen;
    final int cmdIrisClose;
    final int cmdFocusFar;
    final int cmdTourStart;
    final int dimensionSmall;
    final int dimensionMedium;
    final int dimensionLarge;
    final int cornerRadius;

    ListAnimator operationPanel;
    ListAnimator zoomPanel;
    ListAnimator focusPanel;
    ServerClient currentServerRef;
    TimerTask hideTask;
    TimerTask hideTimerTask;
    float[][] layoutRatios;
    Handler uiHandler;

    /**
     * Runs on whatever thread schedules it and only posts to uiHandler, so the panel change
     * happens on the handler's thread.
     */
    public class ShowPanelTask implements Runnable
    {
        @Override
        public void run()
        {
            uiHandler.sendEmptyMessage(1025);
        }
    }

    /**
     * Same as ShowPanelTask, posting the hide message instead.
     */
    public class HidePanelTask implements Runnable
    {
        @Override
        public void run()
        {
            uiHandler.sendEmptyMessage(1022);
        }
    }


    @Override
    public void onKeyAction(int keyCode) {
        super.onKeyAction(keyCode);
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
                    PlaybackChannel selectedChannel = playerManager.getSelectedChannel();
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
                setFullscreen(false);
                if (talkActive && clientSession != null) {
                    applyAutoSwitch(clientSession, autoSwitchEnabled, switchIndex);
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
                    if (controlLayout != null && controlLayout.getVisibility() == View.VISIBLE) {
                        showControls();
                    }
                    setAlarmVisiable(4);
                    break;
                }

                // Portrait only: the bottom buttons are redrawn if they are showing.
                if (bottomButtonLayout != null && bottomButtonLayout.getVisibility() == View.VISIBLE) {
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
                if (alarmOutView != null) {
                    alarmOutView.onKeyAction(keyCode);
                }
                break;

            case 65568:
                // The page index is range-checked because favorite groups can be fewer than pages.
                if (!ListUtils.isEmpty(favoriteGroups) && currentPageIndex < favoriteGroups.size()) {
                    DeviceGroup devicegroup = favoriteGroups.get(currentPageIndex);
                    onMessage(devicegroup.devices);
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
                    showMessage(getContext(), getResources().getString(com.hifocus.velocity.R.string.Edit_Fav_Group_View_Tip4));
                    DialogHelper.dismiss();
                    break;
                }

                if (isGroupNameDuplicate()) {
                    showMessage(getContext(), getResources().getString(com.hifocus.velocity.R.string.LiveView_Favorite_Group_Exist));
                    break;
                }

                DeviceGroup editedGroup = favoriteGroups.get(editGroupIndex);

                // An unchanged name only closes the dialog, without saving or reloading the list.
                if (!editedGroup.name.equals(getGroupNameInput()))
                {
                    editedGroup.name = editedGroup.displayName = getGroupNameInput();
                    AppGlobals.deviceManager.saveGroups();
                    loadChannelItems(channelListIndex);
                    channelListAdapter.notifyDataSetChanged();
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
            PlaybackChannel playbackChannel = null;
            if (playerManager != null) {
                playbackChannel = playerManager.getSelectedChannel();
            }
            if (playbackChannel != null && playbackChannel.getServerClient() != null) {
                AppGlobals.currentHost = playbackChannel.getServerClient().host;
            } else {
                AppGlobals.currentHost = "";
                AppGlobals.currentPort = 80;
            }

            currentChannel = AppGlobals.deviceManager.getCurrentDevice();
        } else if (AppGlobals.deviceManager.getDeviceList().size() == 1) {
            currentChannel = (DeviceInfo)AppGlobals.deviceManager.getDeviceList().get(0);
        }

    }

    public void switchPlayerChannel(PlaybackChannel playbackChannel, boolean next) {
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

        DeviceInfo deviceInfo = AppGlobals.deviceManager.findDeviceByClient(serverClient);
        if(deviceInfo == null) {
            return;
        }

        // Offline devices are ignored without any message.
        if(deviceInfo.online) {
            int playerIndex = playbackChannel.getPlayerIndex();
            // -1 means the window shows no channel, so there is nothing to step from.
            if(playerIndex == -1) {
                showMessage(getContext(), getResources().getString(com.hifocus.velocity.R.string.NO_Use_Tip3));
                return;
            }

            if(deviceInfo.channelCount == 1) {
                showMessage(getContext(), getResources().getString(com.hifocus.velocity.R.string.LiveView_Device_Only_One_Channel));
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
                applyAutoSwitch(clientSession, true, switchIndex);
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

            playerManager.playChannel(deviceInfo.name, serverClient, nextIndex, playbackChannel, deviceInfo.address);
            selectChannelAt(serverClient, playbackChannel, nextIndex);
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

            if(controlLayout != null && controlLayout.getVisibility() == View.VISIBLE) {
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

        PlaybackChannel playerChannel = this.playerManager.getSelectedChannel();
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

            touchIndicator.showTouchPoint(x, y);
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

        if(this.currentChannel == null || this.currentChannel.client == null) {
            return;
        }

        if(playerManager.getSelectedIndex() == -1) {
            return;
        }

        // Directions 5 to 8 are sent only to new firmware; older firmware gets nothing for them.
        if(!isNewFirmware() && (direction == 7 || direction == 8 || direction == 5 || direction == 6)) {
            return;
        }

        sendPtzCommand(AppGlobals.ptzReversed ? mirrorPtzDirection(direction) : direction);
    }

    @Override
    public void onZoomButton(boolean zoomIn, boolean pressed) {
        // The pressed flag is not read, so every call sends a zoom command.
        if(zoomIn) {
            sendPtzCommand(12);
        } else {
            sendPtzCommand(11);
        }

    }

    @Override
    public void onChannelColorChanged(String serverAddress, int playerIndex, int colorType, int colorValue, boolean save) {
        if(this.playerManager == null) {
            return;
        }

        PlaybackChannel selectedChannel = this.playerManager.getSelectedChannel();
        if(selectedChannel == null) {
            return;
        }

        // Color updates for any channel other than the selected one are dropped. The open color
        // layout takes precedence over the color panel.
        if(selectedChannel.getServerAddress().equals(serverAddress) && selectedChannel.getPlayerIndex() == playerIndex) {
            if(this.colorLayout != null && this.colorLayout.getVisibility() == View.VISIBLE) {
                this.bottomPanel.onColorChanged(serverAddress, playerIndex, colorType, colorValue, save);
                return;
            }

            if(this.colorPanelView != null && this.colorPanelView.getVisibility() == View.VISIBLE) {
                this.liveColorView.updateColor(serverAddress, playerIndex, colorType, colorValue, save);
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
                    PlaybackChannel selectedChannel = this.playerManager.getSelectedChannel();
                    if(selectedChannel != null && selectedChannel.getChannelType() == 4098) {
                        selectedChannel.refreshView();
                    } else if(selectedChannel != null && selectedChannel.getChannelType() == 4097) {
                        selectedChannel.resetPlayback();
                        selectedChannel.refreshView();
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
        if(this.channelPopup != null && this.channelPopup.isShowing()) {
            // The alarm-out view leaves edit mode and drops its items before the channel popup
            // closes.
            if(this.alarmOutView != null) {
                this.alarmOutView.setEditing(false);
                this.alarmOutView.setItems(new ArrayList<AlarmOutItem>());
            }

            this.channelPopup.dismiss();
        }

        if(this.menuPopup != null && this.menuPopup.isShowing()) {
            this.menuPopup.dismiss();
        }

        if(this.playerManager != null) {
            this.playerManager.hideFloatWindows();
        }

        if(this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

        if(this.alarmListener != null) {
            this.alarmListener.dismissMenu();
        }

    }

    public void swapPlayerChannels() {
        PlaybackChannel firstChannel = this.playerManager.getChannelAt(0);
        PlaybackChannel secondChannel = this.playerManager.getChannelAt(1);
        boolean secondRecording = false;
        // Audio and record states are read before the channels are stopped and cleared, so they
        // can be re-applied to the opposite window after the swap.
        boolean firstAudio = firstChannel.getAudioState();
        boolean firstRecording;
        // Record state is carried over only while the record view is selected; otherwise neither
        // side is restarted as recording.
        if(this.isRecordViewSelected()) {
            firstRecording = firstChannel.getRecordState();
        } else {
            firstRecording = false;
        }

        boolean secondAudio = secondChannel.getAudioState();
        if(this.isRecordViewSelected()) {
            secondRecording = secondChannel.getRecordState();
        }

        if(firstChannel != null && secondChannel != null) {
            DeviceInfo firstDevice = AppGlobals.deviceManager.findDeviceByAddress(firstChannel.getServerAddress(), true);
            DeviceInfo secondDevice = AppGlobals.deviceManager.findDeviceByAddress(secondChannel.getServerAddress(), true);
            // Nothing happens unless at least one window's address maps to a known device. A side
            // without a device leaves the opposite window cleared.
            if(firstDevice != null || secondDevice != null) {
                DeviceInfo firstCopy = null;
                if(firstDevice != null) {
                    firstCopy = new DeviceInfo();
                    firstCopy.playerIndex = firstChannel.getPlayerIndex();
                    firstCopy.name = firstDevice.name;
                    firstCopy.client = firstDevice.client;
                    firstCopy.address = firstDevice.address;
                    this.stopChannel(firstChannel, firstCopy.client, firstCopy.playerIndex, true);
                    this.playerManager.clearChannel(firstChannel);
                }

                if(secondDevice != null) {
                    DeviceInfo secondCopy = new DeviceInfo();
                    secondCopy.playerIndex = secondChannel.getPlayerIndex();
                    secondCopy.name = secondDevice.name;
                    secondCopy.client = secondDevice.client;
                    secondCopy.address = secondDevice.address;
                    this.stopChannel(secondChannel, secondCopy.client, secondCopy.playerIndex, true);
                    this.playerManager.clearChannel(secondChannel);
                    // The second window's channel is played into the first window, and the first
                    // window's channel into the second.
                    this.playerManager.playChannel(secondCopy.name, secondCopy.client, secondCopy.playerIndex, firstChannel, secondCopy.address);
                    this.selectChannelAt(secondCopy.client, firstChannel, secondCopy.playerIndex);
                } else {
                    this.playerManager.clearChannel(firstChannel);
                }

                if(firstDevice != null) {
                    this.playerManager.playChannel(firstCopy.name, firstCopy.client, firstCopy.playerIndex, secondChannel, firstCopy.address);
                    this.selectChannelAt(firstCopy.client, secondChannel, firstCopy.playerIndex);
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
                    if(secondChannel.getRecordState()) {
                        secondChannel.getServerClient().startRecording(secondChannel.getPlayerIndex());
                    }
                }

                if(secondAudio) {
                    this.selectChannel(firstChannel.getServerClient(), firstChannel);
                }

                if(secondRecording) {
                    firstChannel.toggleRecord();
                    if(firstChannel.getRecordState()) {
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

            if(titleBarLayout != null && titleBarLayout.getChildAt(0) != null) {
                titleBarLayout.getChildAt(0).setBackgroundResource(com.hifocus.velocity.R.drawable.ptz_white_with_shadow);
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
                    PlaybackChannel playerChannel = null;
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
                        deviceInfo1.name = playerChannel.getServerName();
                        deviceInfo1.client = playerChannel.getServerClient();
                        deviceInfo1.playerIndex = playerChannel.getPlayerIndex();
                        deviceInfo1.address = playerChannel.getServerAddress();
                        i = 0;
                    } else if(AppGlobals.windowCount == 2) {
                        playerChannel = this.playerManager.getChannelAt(1);
                        deviceInfo2 = new DeviceInfo();
                        deviceInfo2.name = playerChannel.getServerName();
                        deviceInfo2.client = playerChannel.getServerClient();
                        deviceInfo2.playerIndex = playerChannel.getPlayerIndex();
                        deviceInfo2.address = playerChannel.getServerAddress();
                        playerManager.collectPlayerDevices();
                        i = 1;
                    }

                    while(i < 16) {
                        playerChannel = this.playerManager.getChannelAt(i);
                        if(playerChannel != null) {
                            if(playerChannel.getPlayerIndex() != -1) {
                                DeviceInfo closedDevice = new DeviceInfo();
                                closedDevice.address = playerChannel.getServerAddress();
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
                        playerManager.playChannel(deviceInfo1.name, deviceInfo1.client, deviceInfo1.playerIndex, playerManager.getChannelAt(0), deviceInfo1.address);
                        selectChannelAt(deviceInfo1.client, playerManager.getChannelAt(0), deviceInfo1.playerIndex);
                    } else if(AppGlobals.windowCount == 2 && deviceInfo2 != null) {
                        playerManager.playChannel(deviceInfo2.name, deviceInfo2.client, deviceInfo2.playerIndex, playerManager.getChannelAt(1), deviceInfo2.address);
                        selectChannelAt(deviceInfo2.client, playerManager.getChannelAt(1), deviceInfo2.playerIndex);
                    }

                    this.ensureSelectedPlayer(true);
                    this.checkTalkDevice();
                }

                this.stopAllStreams();
            } else {
                PlaybackChannel playerChannel = this.playerManager.getSelectedChannel();
                DeviceInfo deviceInfo = null;
                // With no device in any window, the first entry of the device list is used.
                if(playerDevice.size() == 0) {
                    deviceInfo = (DeviceInfo)AppGlobals.deviceManager.getDeviceList().get(0);
                } else {
                    deviceInfo = AppGlobals.deviceManager.findDeviceByAddress(playerDevice.get(0).address, true);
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
                    if(deviceInfoTmp != null && deviceInfoTmp.client != null) {
                        // Every device currently in a window is released before the players are
                        // cleared and refilled.
                        this.releaseChannel(deviceInfoTmp.client, deviceInfoTmp.channelState, true);
                    }
                }

                this.playerManager.clearPlayers();
                this.updateControlsForMode(windowCount);
                // Clamping to the device's channel count keeps any channel from being shown in two
                // windows at once.
                if(deviceInfo.channelCount <= windowCount) {
                    windowCount = deviceInfo.channelCount;
                }

                // Fill the windows with consecutive channels of the device, wrapping past the last one
                for(int i = 0; i < windowCount; ++i) {
                    playerChannel = this.playerManager.getChannelAt(i);
                    if(playerChannel != null) {
                        ++playIndex;
                        if(deviceInfo.channelCount < playIndex) {
                            playIndex -= deviceInfo.channelCount;
                        }

                        this.playerManager.playChannel(deviceInfo.name, deviceInfo.client, playIndex, playerChannel, deviceInfo.address);
                    }
                }

                this.refreshPlayerLayout();
                this.ensureSelectedPlayer(true);
                this.checkTalkDevice();
            }

        } else {
            DialogHelper.showWarning(this.getContext().getString(com.hifocus.velocity.R.string.Warning), 65560);
            pendingWindowCount = windowCount;
        }
    }


}
