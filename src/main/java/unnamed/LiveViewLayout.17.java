package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DropView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener, MenuView.MenuListener, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {
    private int topBarHeight;
    private int itemSpacing;
    private int leftColumnWidth;
    private int contentHeight;
    private AbsoluteLayout alarmPanelLayout;
    private OptionsView fishEyePanel;
    final int audioChannelBase;
    final int alarmColorIndex;
    final int captureChannelBase;
    final int bottomMargin;
    final int cmdRecord;
    final int cmdAlarm;
    final int paddingSmall;
    final int paddingMedium;
    final int borderWidth;
    final int cmdSearch;
    final int marginSmall;
    final int cornerRadius;
    final int marginMedium;
    final int marginLarge;
    final int iconSpacing;
    final int textSpacing;
    final int colorMask;
    AbsoluteLayout rootLayout;
    AbsoluteLayout sidePanelLayout;
    AbsoluteLayout contentLayout;
    private AbsoluteLayout bottomPanelLayout;
    private TextView titleText;
    private ImageView backIcon;
    private TextView messageRedPoint;
    private AbsoluteLayout ptzButtonLayout;
    private AbsoluteLayout lensButtonContainer;
    private AbsoluteLayout lensButtonLayout;
    private TextView statusText;
    public int selectedIndex;
    public boolean alarmNotified;
    boolean fullScreenMode;
    boolean popupShowing;
    private DeviceInfo currentChannel;
    float[][] transformMatrices;
    ListAnimator animator;
    ListAnimator zoomPanel;
    ListAnimator operationAnimator;
    ListAnimator focusPanel;
    ArrayList<Integer> indexList;
    final int maxChannels;
    public TextView resolutionLabel;
    private Context context;
    private AbsoluteLayout segmentPanelLayout;
    private AbsoluteLayout morePanelLayout;
    private int screenMode;
    final int cmdPtzLeft;
    final int cmdPtzRight;
    final int cmdPtzDown;
    final int cmdLightOn;
    final int cmdLightOff;
    final int cmdAutoScan;
    final int cmdStopScan;
    final int cmdSnapShot;
    private ChannelManager playerManager;
    private AbsoluteLayout ptzPanelLayout;
    private AbsoluteLayout configPanelLayout;
    private DisplayController displayController;
    public MainViewActivity mainActivity;
    private boolean autoSwitchEnabled;
    private int talkIndex;
    private PlaybackStatus audioDataHandler;
    long lastClickTime;
    ServerClient clientSession;
    View.OnTouchListener gridTouchListener;
    View.OnClickListener clickListener;
    View.OnClickListener secondaryClickListener;
    boolean touchLocked;
    private PlaybackController alarmListener;
    Handler uiHandler;
    private ShowPanelTask hideControlsTask;
    private DropView dropFrameRate;
    private DropView dropBitrate;
    private PanelView titleBar;
    private PopupWindow popupWindow;
    private View.OnKeyListener popupKeyListener;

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
    public void onAudioData(int length, byte[] data, int size) {
        // The idle timer is reset even when there is no session, in which case the data is
        // dropped.
        resetIdleTimer();
        if (currentChannel != null && currentChannel.session != null) {
            currentChannel.session.writeAudio(length, data, size);
        }
    }

    @Override
    public void onStreamList(ArrayList<Integer> list1, boolean flag) {
        resetIdleTimer();
        if (currentChannel != null && currentChannel.session != null) {
            currentChannel.session.updateStreamList(list1, flag);
        }
    }

    @Override
    public void onExtraData(byte[] data, int size) {
        resetIdleTimer();
        if (currentChannel != null && currentChannel.session != null) {
            currentChannel.session.sendData(data, size);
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
        ptzPanelLayout.setVisibility(View.VISIBLE);
        // hideControlsTask is posted 5 seconds after the panel is shown. When it runs it sends
        // message 1025 to uiHandler.
        uiHandler.postDelayed(hideControlsTask, 5000);
        ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        // In landscape the PTZ button row is hidden while the panel is open.
        if (isLandscape) ptzButtonLayout.setVisibility(View.INVISIBLE);
        titleText.setText(getResources().getString(R.string.LiveView_Title));
        clearPendingLayout();
        displayController.setSelectedTab(0);
        stopPreview();
    }

    @Override
    public void onGestureEvent(MotionEvent event) {
        handleTouchEvent(event);
    }

    @Override
    public void onPanelCommand(int direction1) {
        handlePanelCommand(direction1);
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
        if(playerManager == null ||  currentChannel == null || currentChannel.session == null) return;
        // The command always goes to the channel currently selected in playerManager.
        currentChannel.session.sendPtzControl(playerManager.getSelectedChannel(), 16, code, 4);
    }

    @Override
    public void sendIrisCommand(int command, boolean isPressed) {
        if(playerManager == null ||  currentChannel == null || currentChannel.session == null) return;
        // A press sends code 22 and a release sends 23, both with the same command value.
        if (isPressed) currentChannel.session.sendPtzControl(playerManager.getSelectedChannel(), 22, command, 4);
        else  currentChannel.session.sendPtzControl(playerManager.getSelectedChannel(), 23, command, 4);
    }

    @Override
    public void showLensPanel() {
        clearOverlayState();
        uiHandler.postDelayed(hideControlsTask, 5000);
        lensButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
        titleText.setText(getResources().getString(R.string.LiveView_Title));
        clearPendingLayout();
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        // In landscape the lens button container is hidden while adjusting.
        if (isLandscape) lensButtonContainer.setVisibility(View.INVISIBLE);
        stopLensPreview();
    }

    @Override
    public void sendPresetCommand(boolean start, int command, boolean isStop) {
        // An unrecognised command keeps lens code 0 with reverse false.
        int lensCommand = 0;
        boolean reverse = false;

        if (command == 0) {
            lensCommand = 2;
            // Devices below version 4.0 use the opposite direction
            if (currentChannel.version.compareTo("4.0") < 0)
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
        if (currentChannel.session != null) currentChannel.session.sendLensControl(lensCommand, reverse ? 1 : 0);
    }

    @Override
    public void sendFocusStop() {
        if (currentChannel == null) return;
        if (currentChannel.session != null) currentChannel.session.sendLensControl(3, 0);
    }

    // Builds the audio enable setting packet and sends it to the device
    @Override
    public void sendAudioToggle(boolean enable) {
        if (currentChannel == null) return;
        if (currentChannel.session != null) {
            try {
                MessageHeader mh = new MessageHeader();
                mh.sequence = MessageHeader.nextSequence();
                mh.type = 1;
                mh.command = 3;
                AlarmRecord alarmRecord = new AlarmRecord();
                alarmRecord.code = 3918;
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
                currentChannel.session.sendData(bos.toByteArray(), bos.size());
                // The local audio flag is set only after sendData returns without an IOException.
                currentChannel.session.setAudioEnabled(enable);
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
        if (currentChannel.session != null) currentChannel.session.sendLensControl(0, 0);
    }

    @Override
    public void sendFlipCommand() {
        if(currentChannel == null) return;
        if (currentChannel.session != null) currentChannel.session.sendFlip();
    }

    @Override
    public void onChannelClosed(ServerClient client, int index) {
        if (playerManager == null || client == null || client.getServerId() == null) return;
        // This applies only when exactly one player is laid out, and only when that player has the
        // same server id and player index as the closed channel.
        if (playerManager.getPlayerCount() != 1) return;
        PlaybackChannel channel = playerManager.getSelectedPlayer();
        if (channel.getServerClient() == null) return;
        if (channel.getServerClient().serverId.equals(client.getServerId()) && channel.getPlayerIndex() == index)
            uiHandler.sendEmptyMessage(65557);
    }


    @Override
    public void onRecordResult(String result, int strId, FaceSearchData.FaceSearchEntry recordSearchData) {
        if (null != audioDataHandler) audioDataHandler.onRecordResult(result, strId, recordSearchData);

    }

    @Override
    public void onText(String address, int code) {
        if (null != audioDataHandler) audioDataHandler.onText(address, code);
    }

    @Override
    public void onSearchItem(String address, int index, FaceSearchData.FaceSearchResult item) {
        if (null != audioDataHandler) audioDataHandler.onSearchItem(address, index, item);
    }

    @Override
    public void onSearchResult(String address, int index, FaceSearchData.FileInfo info) {
        if (null != audioDataHandler) audioDataHandler.onSearchResult(address, index, info);
    }

    @Override
    public void onDescriptor(byte[] recordSearchItem, ByteListener listener) {
        if (null != audioDataHandler) audioDataHandler.onDescriptor(recordSearchItem, listener);
    }

    @Override
    public void onQueryResult(String address, int code, FaceSearchData.FileInfo query) {
        if (null != audioDataHandler) audioDataHandler.onQueryResult(address, code, query);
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
                toggleTalk(clientSession, autoSwitchEnabled, talkIndex);
                popupWindow.dismiss();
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
        titleBar.setOnKeyListener(popupKeyListener);
        popupWindow = new PopupWindow(titleBar);
        popupWindow.setWidth(panelWidth);
        popupWindow.setHeight(panelHeight);
        // A background drawable is set so that, together with outside-touchable, taps outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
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
        PlaybackChannel channel;
        for (int position = 0; position < count; position++) {
            channel = playerManager.getPlayer(position);
            if (singleMode) channel = playerManager.getSelectedPlayer();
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
        if (morePanelLayout != null && morePanelLayout.getVisibility() == View.VISIBLE) toggleMorePanel();
        // The toolbar is refreshed here after the more panel closes, and again at the end once
        // playerManager has restored its state.
        updateToolbarState();
        if (segmentPanelLayout != null && segmentPanelLayout.getVisibility() == View.VISIBLE) toggleSegmentPanel(false);
        if (sidePanelLayout != null && sidePanelLayout.getVisibility() == View.VISIBLE) hideSidePanel();
        if (configPanelLayout != null && configPanelLayout.getVisibility() == View.VISIBLE) toggleConfigPanel();
        // The talk toggle runs before dismissing, the same order as the popup's own onClose.
        if (popupShowing) { toggleTalk(clientSession, autoSwitchEnabled, talkIndex); popupWindow.dismiss(); }
        if (dropFrameRate != null) dropFrameRate.f();
        if (dropBitrate != null) dropBitrate.f();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) hideControls();
        if (playerManager != null && playerManager.getPlayerCount() == 1) {
            // The PTZ panel is folded only when a single player is shown.
            if (ptzPanelLayout != null && ptzPanelLayout.getVisibility() == View.VISIBLE) togglePlayerPanel(true);
        }
        if (fishEyePanel != null && fishEyePanel.getVisibility() == View.VISIBLE) updateFishEyeState(false);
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
    private ListAnimator findBestEncodeInfo(PlaybackChannel channel) {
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
        if(playerManager.getPlayChsCount() <= 0) return;
        if (tipDialog != null) {
            tipDialog.showConfirm(getResources().getString(R.string.Shake_Phone_Close_All_Channel_Tip), 65550);
        }
    }

    private void initFishEyePanel() {
        int width = AppConfig.screenWidth;
        int height = contentHeight;
        int padding = itemSpacing * 2;
        fishEyePanel = new OptionsView(getContext(), mainActivity);
        // The panel sits below the top bar plus twice the item spacing.
        fishEyePanel.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, topBarHeight + padding));
        fishEyePanel.init();
        fishEyePanel.setVisibility(View.INVISIBLE);
        fishEyePanel.setCallback(new OptionsView.OptionsCallback() {
            @Override
            public void onItemSelected(int model) {
                PlaybackChannel channel = playerManager.getSelectedPlayer();
                if (channel == null) return;
                // Any zoom is stopped and reset before a mode change so the new render model
                // starts unzoomed.
                if(channel.isZooming()){
                    channel.stopZoom();
                    channel.resetZoom();
                }
                if (fishEyePanel.isCloseItem(model)) {
                    updateFishEyeState(false);
                } else if (fishEyePanel.isCruiseItem(model) && channel.getRenderModel() != 0){
                    boolean isCruiseStart = fishEyePanel.getCruised();
                    channel.setAutoCruise(isCruiseStart);
                    if(isCruiseStart) channel.startCruise();
                    else channel.stopCruise();
                } else{
                    if(channel.isZooming()) refreshHardwareButton();
                    if(fishEyePanel.needsGyroscope(model)){
                        boolean isSuccess = mainActivity.setGyroscopeEnabled(true);
                        if (isSuccess) {
                            channel.setRenderModel(model);
                            mainActivity.enableSensor();
                        } else {
                            fishEyePanel.setModel(channel.getRenderModel());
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
        fishEyePanel.setFocusable(true);
        fishEyePanel.setFocusableInTouchMode(true);
        fishEyePanel.setOnKeyListener(popupKeyListener);
        rootLayout.addView(fishEyePanel);
    }

    private void toggleFishEyeMode() {
        BurialPointUtil.getInstance().sendClickEventLiveIPCFishEyeMode(getConfigurationState());
        // The panel is created lazily on first use. The toggle opens it when it is INVISIBLE and
        // closes it otherwise.
        if (fishEyePanel == null) initFishEyePanel();
        boolean visible = (fishEyePanel.getVisibility() == View.INVISIBLE);
        updateFishEyeState(visible);
    }

    private void updateFishEyeState(boolean show) {
        PlaybackChannel channel = playerManager.getSelectedPlayer();
        int width = AppConfig.screenWidth - leftColumnWidth;
        int height = AppConfig.screenHeight;
        if (show) {
            fishEyePanel.setVisibility(View.VISIBLE);
            fishEyePanel.bringToFront();
            // In screen mode 2, players are stopped before relayout. Showing the panel narrows
            // them by leftColumnWidth, and hiding it restores the full screen width.
            if (screenMode == 2) {
                hideControls();
                playerManager.stopAll();
                setPlayerLayout(playerManager, width, height, 0, 0);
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
            if (screenMode == 2) {
                hideControls();
                playerManager.stopAll();
                setPlayerLayout(playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                playerManager.refreshLayout(true);
                togglePlayerPanel(false);
            }
            MainViewActivity topActivity = mainActivity;
            fishEyePanel.setVisibility(View.INVISIBLE);
            statusText.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
            channel.resetView();
            channel.stopCruise();
            channel.setTouchState(false);
        }
        // In both branches the panel ends up mirroring the selected channel's model and cruise
        // flag.
        fishEyePanel.setModel(channel.getRenderModel());
        fishEyePanel.setAutoCruise(channel.getAutoCruise());
    }

    private void applyCruiseMode(String server, boolean matchAll) {
        if(playerManager == null || server == null) return;
        int count;
        PlaybackChannel channel;
        boolean singleMode = playerManager.isSingleMode();
        // Single mode visits the selected player once. Otherwise every player is checked.
        count = singleMode ? 1 : playerManager.getPlayerCount();
        for (int position = 0; position < count; position++) {
            channel = playerManager.getPlayer(position);
            if (singleMode) channel = playerManager.getSelectedPlayer();
            if (channel == null || channel.getServerClient() == null) continue;
            if (!channel.getServerClient().isFishEyeChannel(channel.getPlayerIndex()))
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
                    if (fishEyePanel != null && channel.getSelectState()) {
                        fishEyePanel.setModel(1);
                        fishEyePanel.setAutoCruise(true);
                    }
                } else {
                    if (channel.getSelectState() && fishEyePanel != null) {
                        channel.setRenderModel(fishEyePanel.getModel());
                        channel.setAutoCruise(fishEyePanel.getCruised());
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
        PlaybackChannel channel = playerManager.getSelectedPlayer();
        if(channel == null) return;
        // The matrix is applied only to the selected player.
        channel.setRenderMatrix(renderMat);
    }

    public void resetRenderModes() {
        if (this.playerManager == null) return;
        for (int position = 0; position < this.playerManager.getPlayerCount(); position++) {
            PlaybackChannel channel = this.playerManager.getPlayer(position);
            if (channel == null) continue;
            // Every player returns to model 0 with cruising stopped but the auto-cruise flag left
            // true. The panel is set to model 1 with cruise, the same values applyCruiseMode gives
            // a model-0 channel.
            channel.setRenderModel(0);
            channel.setAutoCruise(true);
            channel.stopCruise();
        }
        if (this.fishEyePanel != null) {
            fishEyePanel.setModel(1);
            fishEyePanel.setAutoCruise(true);
        }
    }

}
