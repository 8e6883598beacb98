package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import com.hifocus.velocity.R;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener,
        FloatViewCallback, PlayerStateListener, SideMenu.MenuListener, FrameListener,
        PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {

    private PlaybackController alarmListener;
    private Context context;
    private PlaybackManager playerManager;
    boolean flagM;
    boolean flagN;
    boolean flagO;
    boolean flagP;
    boolean flagQ;
    final int dimensionI;
    final int dimensionL;
    final int borderWidth;
    final int cornerRadius;
    final int audioChannelBase;
    final int cmdTalk;
    final int cmdSearch;
    final int cmdAlarm;
    final int bottomMargin3;
    final int buttonSize2;
    final int alarmColorIndex;
    final int captureChannelBase;
    float[][] transformMatrix;
    private boolean firstLaunch;
    private ReentrantLock playbackLock;
    TimerTask hideTask;
    final int keyCode;
    private int counterEF;
    private int counterFs;
    private int clickRecordCount;
    private boolean autoSwitchEnabled;
    private DeviceInfo currentChannel;

    private ArrayList<FavoriteGroup> favoriteGroups;

    private PlaybackStatus audioDataHandler;
    ServerClient clientSession;
    ServerClient controllerU;
    ServerClient controllerBD;
    private PopupWindow channelPopup;

    AbsoluteLayout overlayLayout;
    ListAnimator zoomPanel;
    private AbsoluteLayout absoluteLayoutDL;
    AlarmOutView controlPanel;
    AbsoluteLayout absoluteLayoutB;
    Handler uiHandler;
    boolean flagBK;
    final int bottomInset;
    byte[] frameBuffer;
    ImageView[] imageViewArrayT;

    int capturePending;
    private CaptureButtons captureButtons;
    SeekBar progressBar;
    private SelectImageView audioButton;
    private SelectImageView audioIconLeft;
    private FloatMenuView floatMenu;

    /**
     * Posts to uiHandler so that the panel change runs on the handler's thread.
     */
    public class ShowPanelTask implements Runnable {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1025);
        }
    }

    public class HidePanelTask implements Runnable {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1022);
        }
    }

    /**
     * Acts only during alarm playback with a channel selected. The counter is copied and the
     * button disabled only when no capture is running.
     */
    void updateCaptureState() {
        if (playerManager == null) {
            return;
        }
        if (!playerManager.getSelectedChannel().isAlarmPlay()) {
            return;
        }
        if (playerManager.getSelectedIndex() == -1) {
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
            counterEF = playerManager.getPlayChsCount();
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

        PlaybackChannel iChannel = playerManager.getSelectedChannel();
        if (iChannel == null) {
            return;
        }

        updateRecordView(iChannel);
    }

    void updateRecordView(PlaybackChannel iChannel) {
        if (iChannel == null) {
            return;
        }

        boolean recordState = iChannel.getRecordState();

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
        DeviceInfo tmpInfo = AppConfig.deviceRegistry.getDeviceInfo(device);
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
        releaseDevice(controllerBD, false);
        if (!flagN) {
            // Start goes ahead only while firstLaunch is true. The start branch clears it and the
            // stop branch sets it again, always under playbackLock.
            playbackLock.lock();
            if (!firstLaunch) {
                playbackLock.unlock();
                return;
            } else {
                playbackLock.unlock();
            }
            device.setTalk(true, isIp, type);
            Logger.info("----------start talk------------");
            autoSwitchEnabled = isIp;
            counterFs = type;
            clientSession = device;
            clientSession.talkIsIpChannel = isIp;
            clientSession.talkChannel = type;
            flagN = true;
            firstLaunch = false;
            uiHandler.sendEmptyMessage(1007);
        } else {
            playbackLock.lock();
            firstLaunch = true;
            playbackLock.unlock();
            clientSession.setTalk(false, autoSwitchEnabled, counterFs);
            Logger.info("----------stop talk------------");

            // Saved before the reset below, because the restart decision compares the new target
            // against the previous one.
            boolean oldIntercomType = autoSwitchEnabled;
            int prevIntercomType = counterFs;

            autoSwitchEnabled = false;
            counterFs = 0;
            clientSession.talkIsIpChannel = false;
            clientSession.talkChannel = 0;
            flagN = false;
            flagO = false;
            uiHandler.sendEmptyMessage(65542);
            if (isIp) {
                // Restart only when the new target differs: device talk changing to an IP channel,
                // or a different IP channel. The nested call sees flagN false and firstLaunch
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
    void selectChannel(ServerClient device, PlaybackChannel iChannel) {
        if (device == null) {
            return;
        }
        DeviceInfo tmpInfo = AppConfig.deviceRegistry.getDeviceInfo(device);
        if (tmpInfo == null || !tmpInfo.audioSupported) {
            return;
        }

        if (playerManager == null) {
            return;
        }

        int channelIndex = 0;
        boolean isAlarmPlay = false;
        if (iChannel == null) {
            channelIndex = playerManager.getSelectedIndex();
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
                    if (tmpInfo.deviceType == 8 && tmpInfo.client != null
                            && channelIndex > tmpInfo.client.getAnalogChannelCount()) {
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
            toggleTalk(clientSession, autoSwitchEnabled, counterFs);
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
                if (audioIconLeft != null) {
                    audioIconLeft.setSelectedState(true);
                }
                if (audioButton != null) {
                    audioButton.setSelectedState(true);
                }
                controllerBD = device;
            }
        } else {// already listening
            // The same channel on the same server turns listening off. Any other target switches:
            // the old stream is stopped before the new one starts, so at most one channel listens
            // at a time.
            boolean isDifferentAudioStream = true;
            if (device != null) {
                if (capturePending == channelIndex && controllerBD.getServerAddress().equals(device.getServerAddress())) {
                    isDifferentAudioStream = false;
                }
                if (isDifferentAudioStream) {
                    controllerBD.setAudioListen(capturePending, false, isSub);
                    device.setAudioListen(channelIndex, true, isSub);

                    controllerBD = device;
                    capturePending = channelIndex;
                    flagM = true;
                    if (audioIconLeft != null) {
                        audioIconLeft.setSelectedState(true);
                    }
                    if (audioButton != null) {
                        audioButton.setSelectedState(true);
                    }
                } else {// stop listen
                    controllerBD.setAudioListen(capturePending, false, isSub);
                    capturePending = 0;
                    flagM = false;
                    if (audioIconLeft != null) {
                        audioIconLeft.setSelectedState(false);
                    }
                    if (audioButton != null) {
                        audioButton.setSelectedState(false);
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
        if (controllerBD != null) {
            releaseDevice(controllerBD, true);
        }
        if (flagN) {// stop talk
            toggleTalk(clientSession, autoSwitchEnabled, counterFs);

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
                PlaybackChannel playbackChannel = playerManager.getSelectedChannel();
                if (playbackChannel == null)
                    return;
                // Player indexes are 1-based, so 8705 matches player index 1.
                if (playbackChannel.getServerAddress().equals(featureDeviceIP)
                        && playbackChannel.getPlayerIndex() == iType
                        - 8705 + 1) {
                    ListAnimator onChangePlayerInfo = playbackChannel.getPlayerInfo();
                    ListAnimator temp = getPlayerHolder(playbackChannel);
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
                    playbackChannel.setPlayerInfo(temp, false);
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
                    connectServer(serverName, false);
                }
            });
        } else if (iType > 9217 && iType <= deviceFirstChannelNum + 9217) {
            refreshMatchingPlayers(true, featureDeviceIP, iType - 9217);
        } else if (iType > 9473 && iType <= deviceFirstChannelNum + 9473) {
            refreshMatchingPlayers(false, featureDeviceIP, iType - 9473);
        } else if (iType == 12299) {
            postRefresh();
        } else if (iType == 12301) {
            Logger.debug((Object) "=== device name");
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

        int channelIndex = playerManager.getSelectedIndex();
        // The rights mask is indexed the same way as listening: bit 0 is channel 1.
        if (currentChannel.hasPtzRights && (currentChannel.ptzRightMask & (1L << (channelIndex - 1))) != 0) {
            int orientation = context.getResources().getConfiguration().orientation;

            if (currentChannel.client != null) {
                currentChannel.client.sendPtzCommand(command, 0, channelIndex, 4);
            }
        } else if (command != 0) {
            showToast(getContext(), getResources().getString(R.string.Configure_No_Authority));
        }
    }

    /**
     * With allScreen set, only the first group is checked. A null or empty list counts as idle.
     */
    public boolean isAllChannelsIdle(boolean allScreen) {
        if (favoriteGroups == null || favoriteGroups.size() == 0) {
            return true;
        }

        if (allScreen) {
            return favoriteGroups.get(0).channels.size() > 0 ? false : true;
        } else {
            for (int i = 0; i < favoriteGroups.size(); i++) {
                if (favoriteGroups.get(i).channels.size() > 0) {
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
        if (favoriteGroups == null) {
            return -1;
        }

        int usedChannelCount = 0;
        int singleChannelIndex = -1;
        for (int i = 0; i < favoriteGroups.size(); i++) {
            if (favoriteGroups.get(i).channels.size() > 0) {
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
            PlaybackChannel selChannel = playerManager.getSelectedChannel();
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

        PlaybackChannel stopChannel = null;
        long mask = 0;
        for (int i = 0; i < totalNVRChannels; i++) {
            int stopChannelIndex = omalyChannelIndexList.get(i);
            if (stopChannelIndex > 0) {
                // stop audio
                if (controllerBD != null) {
                    if (controllerBD.getServerAddress().equals(nvrClient.getServerAddress())
                            && capturePending == stopChannelIndex) {
                        releaseDevice(controllerBD, needClose);
                    }
                }

                stopChannel = playerManager.findChannel(nvrClient.getServerAddress(), stopChannelIndex);

                if (stopChannel != null) {
                    stopChannel.setRenderModel(0);
                    stopChannel.setAutoCruise(true);

                    if (stopChannel.getRecordState()) {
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
    void stopChannel(PlaybackChannel stopChannel, ServerClient device, int channelIndex,
                     boolean needClose) {
        if (stopChannel == null || device == null) {
            return;
        }
        if (channelIndex < 0) {
            return;
        }
        // stop audio
        if (controllerBD != null) {
            if (controllerBD.getServerAddress().equals(device.getServerAddress())
                    && capturePending == channelIndex) {
                releaseDevice(controllerBD, needClose);
            }
        }
        if (stopChannel.getRecordState()) {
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
        toggleTalk(clientSession, autoSwitchEnabled, counterFs);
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

}
