package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements
        GestureDetector.OnDoubleTapListener, FloatViewCallback,
        PlayerStateListener, SideMenu.MenuListener, FrameListener,
        PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {
    private int topBarHeight;
    private int itemSpacing;
    private int leftColumnWidth;
    private int contentHeight;
    AlarmOutView alarmPanel;
    AlarmOutView controlPanel;
    private BaseActivityView subPage;
    final int cmdAlarm;
    final int cmdRecord;
    final int cmdSearch;
    final int cmdTalk;
    final int cmdPtz;
    final int cmdCapture;
    final int cmdColor;
    final int cmdAudio;
    final int cmdZoom;
    final int cmdFocus;
    final int cmdIris;
    final int cmdPreset;
    final int cmdCruise;
    final int captureChannelBase;
    AbsoluteLayout rootLayout;
    AbsoluteLayout overlayLayout;
    AbsoluteLayout popupLayout;
    AbsoluteLayout controllerLayout;
    private TextView titleText;
    private AbsoluteLayout headerLayout;
    MediaPlayer alarmPlayer;
    boolean audioEnabled;
    boolean autoSwitchEnabled;
    private ReentrantLock playbackLock;
    private boolean talkResultReceived;
    private ArrayList<DeviceGroup> favoriteGroups;
    private int lastGroupIndex;
    private DeviceInfo currentChannel;
    private int currentGroupIndex;
    float[][] ptzPoints;
    ServerClient currentClient;
    TimerTask refreshTask;
    ChannelOverlay channelOverlay;
    final int defaultSize;
    private Context context;
    private AbsoluteLayout.LayoutParams panelLayoutParams;
    private PopupWindow channelPopup;
    private PlaybackManager playerManager;
    private String defaultChannelName;
    ArrayList<AlarmOutItem> recordList;
    private DisplayController audioController;
    public MainViewActivity mainActivity;
    private boolean talkFlag;
    private int talkChannel;
    float scaleFactor;
    ServerClient talkClient;
    ServerClient audioClient;
    boolean forceRequest;
    private PlaybackController alarmListener;
    Object lock;
    Handler uiHandler;

    public class PostRefreshTask implements Runnable {
        @Override
        public void run() {
            // Posts to the UI handler so the refresh runs on the handler's thread.
            LiveViewLayout.this.uiHandler.sendEmptyMessage(1025);
        }
    }

    public class PostUpdateTask implements Runnable {
        @Override
        public void run() {
            // Posts to the UI handler so the update runs on the handler's thread.
            LiveViewLayout.this.uiHandler.sendEmptyMessage(1022);
        }
    }

    public void restorePlayers() {
        if (playerManager == null) {
            return;
        }
        ArrayList<DeviceInfo> array = playerManager.getPlayerDevice();
        for (int i = 0; i < array.size(); i++) {
            DeviceInfo info = array.get(i);
            if (info == null) {
                continue;
            }

            // Each device gets its own start request before the single stopAllStreams call that
            // follows.
            startStreams(info.client, info.channels, info.address);
        }
        stopAllStreams();
    }

    public void refreshPlayers(boolean hasStopped) {
        if (playerManager == null) {
            return;
        }
        ArrayList<DeviceInfo> array = playerManager.getPlayerDevice();
        int size = array.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo info = array.get(i);
            if (info == null) {
                continue;
            }
            if (info.client != null) {
                stopStreams(info.client, info.channels, true);
            }
        }
        // hasStopped true keeps the player assignments; false clears them.
        if (!hasStopped) {
            playerManager.clearPlayers();
        }

        // With auto-switch on, talk state is refreshed after streams stop.
        if (autoSwitchEnabled) {
            updateTalk(talkClient, talkFlag, talkChannel);
        }
    }

    private void playCaptureSound() {
        if (null == alarmPlayer) {
            // Falls back to the second sound resource if the first cannot be created; if both fail
            // no sound is played.
            alarmPlayer = MediaPlayer.create(context, R.raw.captureaudio);
            if (null == alarmPlayer)
                alarmPlayer = MediaPlayer.create(context, R.raw.captureaudio1);
            if (null != alarmPlayer)
                alarmPlayer.start();
        } else {
            try {
                alarmPlayer.start();
            } catch (final IllegalStateException ex) {
                ex.printStackTrace();
                // A player in a bad state is released and rebuilt once before starting again.
                alarmPlayer.release();
                alarmPlayer = null;
                alarmPlayer = MediaPlayer.create(context, R.raw.captureaudio);
                if (null == alarmPlayer)
                    alarmPlayer = MediaPlayer
                            .create(context, R.raw.captureaudio1);
                if (null != alarmPlayer)
                    alarmPlayer.start();
            }
        }
    }

    void initAlarmPanel() {
        controllerLayout = new AbsoluteLayout(context);
        // Placed below the top bar plus two spacings, e.g. a 48 bar with 8 spacing puts it at y =
        // 64.
        rootLayout.addView(controllerLayout,
                new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, contentHeight,
                        0, topBarHeight + itemSpacing * 2));

        alarmListener = new PlaybackController(context, this, this,
                rootLayout, mainActivity, false);
        alarmListener.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AppConfig.screenWidth, contentHeight, 0, 0));
        // Controller starts collapsed.
        alarmListener.setExpanded(false);
        controllerLayout.addView(alarmListener);
    }

    // add this player into play view
    @Override
    public void onServerReady(String serverId) {
        // The whole callback runs under lock, so the player list read here is not changed midway
        // by other sections holding the same lock.
        synchronized (lock) {
            if ((mainActivity == null) || (playerManager == null)) {
                return;
            }
            if (serverId == null) {
                return;
            }

            // One-shot path for the default channel name: it is cleared before anything else, so
            // later ready events for the same server take the normal path below.
            if (defaultChannelName != null
                    && defaultChannelName.equals(serverId)) {

                defaultChannelName = null;

                // Continues only when exactly one player exists and it is bound to this server;
                // otherwise the default-channel request is dropped.
                if ((playerManager.getPlayerCount() != 1)
                        || !playerManager.getPlayer(0).getServerAddress()
                        .equals(serverId)) {
                    return;
                }

                DeviceInfo device = AppConfig.deviceManager.findByAddress(serverId,
                        true);

                if (device != null) {

                    ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
                    // Channels 1 up to the smaller of the grid size and channelCount are queued,
                    // e.g. channelCount 5 gives grid 6 and channels 1 to 5.
                    int count = computeGridSize(device);
                    if (count != -1) {
                        for (int j = 0; j < count && j < device.channelCount; j++) {
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.address = device.address;
                            deviceInfo.channelIndex = j + 1;
                            deviceInfo.selected = true;

                            devices.add(deviceInfo);
                        }
                        assignPlayers(devices, false, count);

                        Message msg = uiHandler.obtainMessage();

                        msg.what = 65544;
                        msg.obj = device.name;
                        uiHandler.sendMessage(msg);

                    }
                    // A device reporting no channels leaves the list empty; the title message is
                    // still posted and the selected player is released.
                    if (devices.size() == 0) {
                        Message msg = uiHandler.obtainMessage();

                        msg.what = 65544;
                        msg.obj = device.name;
                        uiHandler.sendMessage(msg);

                        final PlaybackChannel channel = playerManager
                                .getSelectedPlayer();
                        if (channel != null) {
                            playerManager.releasePlayer(channel);
                        }
                    }

                }

                return;
            }

            final ArrayList<Integer> streamIds = new ArrayList<Integer>();
            final DeviceInfo device = AppConfig.deviceManager.findByAddress(serverId,
                    true);
            if (device == null) {
                return;
            }
            int count = playerManager.getPlayerCount();
            for (int i = 0; i < count; i++) {
                PlaybackChannel player = playerManager.getPlayer(i);

                if (player.getServerAddress() == null
                        || !player.getServerAddress().equals(serverId)) {
                    continue;
                }

                if (device.client == null) {
                    continue;
                }

                // findChannel returning 0 means no match, and the player then keeps the index it
                // already had.
                int channelId = device.client
                        .findChannel(ByteListener
                                .parseId(player.getPlayerID()));
                if (channelId != 0) {
                    player.setPlayerIndex(channelId);
                }

                // start stream
                if (player.getPlayerIndex() >= 0) {
                    // With playback disabled no stream ID is collected, so the start request below
                    // is skipped.
                    if (!AppConfig.playbackDisabled) {
                        playerManager.attachPlayer(device.name,
                                device.client, player.getPlayerIndex(),
                                player, serverId);
                        streamIds.add(player.getPlayerIndex());
                    }
                    if (player.getFaceMessageInfo() != null && mainActivity != null) {
                        mainActivity.showFaceMessage(player
                                .getFaceMessageInfo());

                        // Face message is shown once, then cleared so it is not shown again on the
                        // next ready event.
                        player.setFaceMessageInfo(null);
                    }
                }
            }

            if (streamIds.size() > 0) {
                if (alarmListener != null) {
                    alarmListener.showChannel(device.name,
                            getSelectChannelIndex());
                }
                startStreams(device.client, streamIds, serverId);
                stopAllStreams();
            }
        }
    }

    void bindPlayer(String serverName, ServerClient client, int channelIndex,
                    PlaybackChannel player, String serverAddress, boolean keepState) {
        if (player == null) {
            return;
        }
        // keepState carries audio and recording over to the new channel; recording only carries
        // over when recording is enabled at all.
        boolean reopenAudio;
        boolean recordState;
        if (keepState) {
            reopenAudio = audioEnabled;
            if (isRecordEnabled()) {
                recordState = player.getRecordState();
            } else {
                recordState = false;
            }
        } else {
            reopenAudio = false;
            recordState = false;
        }
        // A player already bound to a channel is closed and released before it is attached to the
        // new one.
        if (player.getPlayerIndex() > 0 && player.getServerClient() != null) {
            closePlayer(player, player.getServerClient(), player.getPlayerIndex(), true);
            if (playerManager != null) {
                playerManager.releasePlayer(player);
            }
        }
        // In a one-player layout a player wider than the manager is shrunk back to the
        // single-player size.
        if (playerManager != null && playerManager.getPlayerCount() == 1
                && player.getLayoutParams().width > playerManager.getLayoutParams().width) {
            resizePlayer(player, AppConfig.singleWidth, AppConfig.singleHeight, 0, 0);
        }
        if (playerManager != null) {
            playerManager.attachPlayer(serverName, client, channelIndex, player, serverAddress);
        }
        openStream(client, player, channelIndex);
        if (reopenAudio) {
            openAudio(client, null);
        }
        if (recordState) {
            player.prepareRecord();
            player.startRecord();
            // The record button is only shown selected if recording actually started.
            if (player.getRecordState()) {
                setRecordViewSelected(true);
            }
        }
        selectPlayer(player);
    }

    void openStream(ServerClient client, PlaybackChannel player, int channelIndex) {
        if (client == null) {
            return;
        }
        if (channelIndex < 0) {
            return;
        }
        DeviceInfo device = AppConfig.deviceManager.findByClient(client);
        if (device == null) {
            return;
        }
        boolean preCode;
        // Pre-coded stream only applies when a single player fills the view.
        if (isSinglePlayerMode()) {
            preCode = AppConfig.preCodeStream;
        } else {
            preCode = false;
        }
        // one bit of the rights mask per channel, channel 1 being bit 0
        if (device.rightsEnabled && (device.rightsMask & 1L << channelIndex - 1) != 0L) {
            player.setLoading(true);
            player.setPreCodeStream(preCode);
            registerChannel(client, channelIndex);
            if (client != null) {
                // forceRequest is consumed by this request and cleared.
                client.startStream(channelIndex, forceRequest, false, preCode);
                forceRequest = false;
            }
            player.showLoading();
            return;
        }
        // Without rights, or with rights checking off, no stream is requested and forceRequest is
        // left as it was.
        player.setNoPermission(true);
    }

    void startStreams(ServerClient client, ArrayList<Integer> channels, String serverAddress) {
        if (client == null) {
            return;
        }
        DeviceInfo device = AppConfig.deviceManager.findByClient(client);
        // An unknown or offline device starts nothing, and forceRequest stays set for a later
        // request.
        if (device != null && device.online) {
            boolean preCode;
            // Pre-coded stream is only asked for when exactly one channel is started in
            // single-player mode; multi-channel starts always use false.
            if (channels.size() == 1 && isSinglePlayerMode()) {
                preCode = AppConfig.preCodeStream;
            } else {
                preCode = false;
            }
            long channelMask = 0L;
            for (int i = 0; i < channels.size(); i++) {
                int channel = channels.get(i).intValue();
                PlaybackChannel player = playerManager.findPlayer(serverAddress, channel);
                if (player != null) {
                    if (device.rightsEnabled) {
                        long rights = device.rightsMask;
                        // Rights bit for a channel is its number minus one, so channel 3 tests and
                        // sets bit 2 (value 4), and channels 1 and 3 together give a mask of 5.
                        int bit = channel - 1;
                        // Only channels the rights mask allows go into channelMask; the rest are
                        // marked no-permission and get no loading state or registration.
                        if ((rights & 1L << bit) != 0L) {
                            player.setLoading(true);
                            player.showLoading();
                            channelMask |= 1L << bit;
                            registerChannel(client, channel);
                        } else {
                            player.setNoPermission(true);
                        }
                    } else {
                        player.setNoPermission(true);
                    }
                    player.setPreCodeStream(preCode);
                }
            }
            // device type 10 takes a channel list instead of a bit mask
            if (client.getDeviceType() != 10) {
                client.startStreamMask(channelMask, forceRequest, false, preCode);
            } else {
                client.startStreamList(channels, forceRequest, false, preCode);
            }
            // forceRequest is consumed by one start request and cleared, so only the next request
            // after it is set asks for a forced start.
            forceRequest = false;
            return;
        }
    }

    @Override
    public void onServerDisconnected(String serverAddress) {
        ServerClient talkClient;
        // Auto-switch talk on the lost server is updated; otherwise audio is closed if it ran on
        // that server. Only one of the two is done per call.
        if (autoSwitchEnabled && (talkClient = this.talkClient) != null
                && talkClient.getServerAddress().equals(serverAddress)) {
            updateTalk(this.talkClient, talkFlag, talkChannel);
        } else {
            ServerClient audioClient = this.audioClient;
            if (audioClient != null && audioClient.getServerAddress().equals(serverAddress)) {
                closeAudio(this.audioClient, false);
            }
        }
        // Walks a fixed 16 slots; getPlayer may return null for slots beyond the current layout.
        for (int i = 0; i < 16; i++) {
            PlaybackChannel player = playerManager.getPlayer(i);
            if (player != null) {
                String address = player.getServerAddress();
                if (address != null && address.equals(serverAddress)) {
                    if (player.getRecordState()) {
                        player.stopRecord();
                    }
                    if (player.soundEnabled) {
                        player.soundEnabled = false;
                    }
                    Message message = uiHandler.obtainMessage();
                    message.obj = player;
                    message.what = 1026;
                    uiHandler.sendMessage(message);
                    // Client is cleared after the UI message is queued, so the player no longer
                    // points at the lost connection.
                    player.setServerClient(null);
                    player.setCanPtzShow(false);
                    player.setCanColorShow(false);
                    player.showDisconnected();
                }
            }
        }
        refreshToolbar();
        uiHandler.sendEmptyMessage(65544);
    }

    @Override
    public void onPause(boolean flag) {
        if (subPage != null) {
            subPage.getVisibility();
        }
    }

    @Override
    public void onTalkResult(boolean success, String serverId, int code) {
        // talkClient must be set when a talk result arrives; results for any other server are
        // ignored.
        if (!talkClient.serverId.equals(serverId)) {
            return;
        }
        playbackLock.lock();
        // Flag is written under playbackLock so it is read consistently by code taking the same
        // lock.
        talkResultReceived = true;
        playbackLock.unlock();
        if (success) {
            uiHandler.sendEmptyMessage(1009);
        } else {
            DeviceInfo device = AppConfig.deviceManager.findByAddress(serverId, true);
            // On failure with auto-switch on, talk state is updated against the device's current
            // client.
            if (device != null && autoSwitchEnabled) {
                updateTalk(device.client, talkFlag, talkChannel);
            }
            Message message = uiHandler.obtainMessage();
            message.what = 1008;
            message.arg1 = code;
            uiHandler.sendMessage(message);
        }
    }

    void initAlarmOutPanel() {
        // panel
        if (controlPanel == null) {
            // Panel and popup are built once; later calls reuse them.
            controlPanel = new AlarmOutView(getContext());
            panelLayoutParams = new AbsoluteLayout.LayoutParams(
                    AppConfig.screenWidth, contentHeight, 0, 0);
            controlPanel.setLayoutParams(panelLayoutParams);
            controlPanel
                    .setBackgroundColor(getResources().getColor(R.color.common_background_single));
            controlPanel.setOnTouchListener(touchListener);
            controlPanel.setItems(AppConfig.screenWidth, contentHeight, null);

            controlPanel.setListener(new AlarmOutView.Listener() {
                @Override
                public void onCommand(String command) {
                    LiveViewLayout.this.setAlarmOut(command);
                    // Only for type 7 channels, every alarm output index from 0 to
                    // recordList.size() - 1 is cleared after the command.
                    if (currentChannel == null || currentChannel.type != 7) {
                        return;
                    }
                    for (int i = 0; i < recordList.size(); i++) {
                        onClearClick(i);
                    }
                }

                @Override
                public void onTriggerClick(int index) {
                    if (currentChannel == null || currentChannel.client == null) {
                        return;
                    }
                    currentChannel.client.triggerAlarmOut(true, index);
                }

                @Override
                public void onClearClick(int index) {

                    if (currentChannel == null || currentChannel.client == null) {
                        return;
                    }
                    currentChannel.client.triggerAlarmOut(false, index);
                }

                @Override
                public void onEditRequest(String entryId) {
                    editAlarmOut(entryId);
                }

                @Override
                public void onItemSelected(String itemId) {
                    if (currentChannel == null || currentChannel.client == null) {
                        return;
                    }

                    currentChannel.client.selectAlarmOut(itemId);
                }
            });
        }

        if (channelPopup == null) {
            channelPopup = new PopupWindow(controlPanel);
            channelPopup.setWidth(AppConfig.screenWidth);
            channelPopup.setHeight(contentHeight);
            // PopupWindow needs a background drawable for outside touches to dismiss it; an empty
            // BitmapDrawable serves that purpose.
            channelPopup.setBackgroundDrawable(new BitmapDrawable());
            channelPopup.setOutsideTouchable(true);
            channelPopup.setFocusable(true);
        }
    }

    private void showAlarmOutPopup(ArrayList<AlarmOutItem> items) {
        // Acts as a toggle: a second call while showing hides the panel, empties its items and
        // dismisses.
        if (channelPopup.isShowing()) {
            if (controlPanel != null) {
                controlPanel.setPanelVisible(false);
                controlPanel
                        .updateItems(new ArrayList<AlarmOutItem>());
            }
            channelPopup.dismiss();
            return;
        }
        // Orientation 2 is landscape: the popup sits at x = screenWidth - leftColumnWidth and
        // spans the full screen height; in portrait it drops down under the player view.
        if (context.getResources().getConfiguration().orientation == 2) {
            hideControls();
            channelPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY,
                    AppConfig.screenWidth - leftColumnWidth, 0);
            panelLayoutParams.height = AppConfig.screenHeight;
            panelLayoutParams.y = 0;
        } else {
            channelPopup.showAsDropDown(playerManager);
            panelLayoutParams.height = contentHeight;
            panelLayoutParams.y = 0;
        }
        // currentChannel must be non-null whenever the popup opens.
        controlPanel.setMode(currentChannel.type);
        controlPanel.setPanelVisible(true);
        controlPanel.updateItems(items);
    }

    @Override
    public void refreshAfterResume() {
        refreshLayout(true);
    }

    @Override
    public void onChannelSelected(final String serverID, final int channelIndex,
                                  final int rcPid, boolean faceAnalyzer) {
        // Orientation 1 is portrait.
        if (getResources().getConfiguration().orientation == 1) {
            showControls(false);
        }
        if (headerLayout != null
                && headerLayout.getChildAt(0) != null) {
            headerLayout.getChildAt(0).setBackgroundResource(
                    R.drawable.ptz_white_with_shadow);
            titleText.setText(getResources().getString(
                    R.string.LiveView_Title));
            clearPendingLayout();
        }

        if (popupLayout != null
                && popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.INVISIBLE);
        }

        // An unknown server ends the call after the header and popup have already been reset.
        final DeviceInfo device = AppConfig.deviceManager.findByAddress(serverID, true);
        if (device == null) {
            return;
        }
        if (playerManager == null) {
            return;
        }

        playerManager.resetZoom();
        playerManager.resetSelection();

        final PlaybackChannel player;
        // rcPid of -1 means the currently selected player is rebound; any other value picks that
        // player slot.
        if (rcPid == -1) {
            player = playerManager.getSelectedPlayer();
        } else {
            player = playerManager.getPlayer(rcPid);
        }

        bindPlayer(device.name, device.client, channelIndex, player, device.address, false);

        ensureSelectedPlayer(false);
        checkTalkDevice();

        stopAllStreams();

        // A single channel picked by hand matches no favorite group, so the group index is reset.
        currentGroupIndex = -1;
        if (playerManager.isFullScreen()) {
            playerManager.setFullScreen(false);
        }

        if (mainActivity != null) {
            mainActivity.setMenuVisible(false);
            mainActivity.refreshTitle();
        }
    }

    public boolean isSinglePlayerMode() {
        return playerManager != null && playerManager.getPlayerCount() == 1
                && AppConfig.displayMode == 1;
    }

    @Override
    public void onDevicesSelected(final ArrayList<DeviceInfo> devices, final int gridSize) {
        if (getResources().getConfiguration().orientation == 1) {
            showControls(false);
        }
        // The device list and grid size are handed to the UI handler as message 65540 rather than
        // applied here.
        TaskScheduler.getInstance().schedule(0, 0L, new TaskCallback() {
            @Override
            public void onExecute(int result) {
                Message msg = LiveViewLayout.this.uiHandler.obtainMessage();
                msg.arg1 = gridSize;
                msg.obj = devices;
                msg.what = 65540;
                LiveViewLayout.this.uiHandler.sendMessage(msg);
            }
        });
    }

    // number of split screens that fits the device's channels
    public int computeGridSize(DeviceInfo device) {
        if (device == null) {
            return -1;
        }
        if (device.channelCount == 1) {
            return 1;
        }
        if (device.channelCount > 1 && device.channelCount <= 2) {
            return 2;
        }
        if (device.channelCount > 2 && device.channelCount <= 4) {
            return 4;
        }
        if (device.channelCount > 4 && device.channelCount <= 6) {
            return 6;
        }
        if (device.channelCount > 6 && device.channelCount <= 8) {
            return 8;
        }
        if (device.channelCount > 8) {
            return 9;
        }
        return 9;
    }

    private void playDevices(ArrayList<DeviceInfo> devices) {
        assignPlayers(devices, false, 0);
        selectPage(0);
    }

    boolean assignPlayers(ArrayList<DeviceInfo> devices, boolean hasTalkPtz,
                          int mode) {

        if (devices == null) {
            return false;
        }

        final int size = devices.size();
        if (size == 0) {
            return false;
        }
        if (playerManager == null) {
            return false;
        }
        // Mode 0 means the split count is derived from the number of devices; a result of 2
        // switches to the dual layout first.
        if (mode == 0) {
            mode = roundToSplitCount(size);
            if (mode == 2) {
                playerManager.useDualLayout();
            }
        }
        // Existing streams are stopped and players cleared before the new assignment.
        refreshPlayers(false);
        updateControlsForMode(mode);
        // This branch only presets players with index, address and name; no stream is attached
        // here.
        if (hasTalkPtz) {
            for (int i = 0; i < size; i++) {
                DeviceInfo device = devices.get(i);
                PlaybackChannel player = playerManager
                        .getPlayer(i);
                if (player != null) {
                    player.setPlayerIndex(device.channelIndex);
                    player.setServerAddress(device.address);
                    player.setServerName(device.name);
                    player.setLoading(true);
                    player.resetView();
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                final DeviceInfo device = devices.get(i);
                final DeviceInfo deviceClicked = AppConfig.deviceManager
                        .findByAddress(device.address, true);
                PlaybackChannel player;
                if (deviceClicked != null) {
                    player = playerManager.getPlayer(i);
                    if (player != null) {
                        // Offline devices keep their index and address on the player so it can
                        // show as offline in that slot.
                        if (deviceClicked.online) {
                            playerManager.attachPlayer(deviceClicked.name,
                                    deviceClicked.client, device.channelIndex,
                                    player, deviceClicked.address);

                            if (player.getSelectState()) {
                                selectPlayer(player);
                            }

                        } else {
                            player.setPlayerIndex(device.channelIndex);
                            player.setServerAddress(deviceClicked.address);
                            player.setOffline(true);
                        }
                    }
                }
            }
            // All start requests go out after every player has been attached.
            restorePlayers();

            currentGroupIndex = lastGroupIndex;

            ensureSelectedPlayer(true);
            checkTalkDevice();
        }

        if (alarmListener != null) {
            if (playerManager.getSelectedPlayer() != null) {
                alarmListener.showChannel(playerManager.getSelectedPlayer()
                        .getServerName(), getSelectChannelIndex());
            }
            alarmListener.setActive(false);
        }
        return true;
    }

    public int findMatchingGroup(boolean useFirstMatch) {
        clearSelectedFlags();
        boolean found;

        final ArrayList<DeviceInfo> players = getSelectedDevices("");
        // An empty selection never matches a group.
        if (players.size() == 0) {
            return -1;
        }

        // A group matches when it has as many items as are selected and each item has the same
        // address and channel index in the selection.
        for (int i = 0; i < favoriteGroups.size(); i++) {
            found = true;
            DeviceGroup group = favoriteGroups
                    .get(i);

            // the group must hold as many items as are selected
            if (players.size() != group.devices.size()) {
                found = false;
            }

            if (found) {
                for (int j = 0; j < group.devices.size(); j++) {
                    DeviceInfo device = group.devices.get(j);

                    boolean found2 = false;
                    for (int k = 0; k < players.size(); k++) {
                        DeviceInfo selectedDevice = players.get(k);
                        if (selectedDevice.address.equals(device.address) && selectedDevice.channelIndex == device.channelIndex) {
                            found2 = true;
                            break;
                        }
                    }
                    if (!found2) {
                        found = false;
                        break;
                    }
                }
            }

            if (found) {
                // Only the returned group gets matched set.
                group.matched = true;
                return i;
            }
            // With useFirstMatch only the first group is checked.
            if (useFirstMatch) {
                break;
            }
        }
        return -1;
    }

    @Override
    public void onAudioData(int type, byte[] data, int length) {
        // Type 4099 feeds talk data and 4098 audio data, both taken from the current channel's
        // client; other types are ignored.
        if (type == 4099) {
            if (currentChannel != null && currentChannel.client != null) {
                if (audioController != null) {
                    audioController.writeTalkData(currentChannel.client
                            .getTalkData());
                }
            }
        } else if (type == 4098) {
            if (currentChannel != null && currentChannel.client != null) {
                if (audioController != null) {
                    audioController.writeAudioData(currentChannel.client
                            .getAudioData());
                }
            }
        }
    }
}
