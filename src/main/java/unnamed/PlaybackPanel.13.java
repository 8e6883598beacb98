package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.beldevo.network.FileManagerActivity;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class PlaybackPanel extends BaseActivityView 
		implements PlaybackSpeedControl.MenuListener, PlaybackCallback, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener
{
    ArrayList<AlarmOutItem> alarmOutputs;
    private BaseActivityView anchorView;
    private PlaybackOperationView operationView;
    private PopupWindow datePopup;
    private DatePicker calendarPopup;
    private CalendarView progressDialog;
    private BaseActivityView colorView;
    private BaseActivityView infoView;
    private BaseActivityView topBar;
    private BaseActivityView leftPanel;
    private BaseActivityView bottomLayout2;
    private BaseActivityView controlBarContainer;
    private boolean audioEnabled;
    private Button actionButton;
    private TextView alarmButton;
    AlarmOutView controller;
    private CaptureButtonPanel captureButtonPanel;
    private ReentrantLock frameLock;
    private boolean dateSelected;
    private BaseActivityView overlayView;
    private int marginBottom;
    private int selectedIndex;
    private BaseActivityView instantPlaybackView;
    private PlaybackSpeedControl channelSource;
    private boolean fullScreen;
    private Timer recordTimer;
    private PlaybackManager playbackManager;
    private int playMode;
    private boolean panelShown;
    private boolean isPlaying;
    private PopupWindow datePopup2;
    private int gapSpacing;
    private TextView dateText3;
    private PlaybackController channelSelector;
    private SingleChannelController currentChannel;
    private int eventType;
    private ArrayList<ChannelEntry> channelInfos;
    private ArrayList<ChannelEntry> extraChannelInfos;
    private BaseActivityView gridView;
    private Timer frameTimer;
    private TimerTask frameTask;
    private Handler uiHandler;

    private boolean initialized = false;
    private final Object lock;

    class ChannelEntry {
        public String name = "";
        public int index = -1;
    }
    public static class FrameInfo {
        public int index = 0;
        public int type = 0;
        public long timestamp = 0L;
        public Bitmap bitmap = null;
        public byte data[] = null;
        public int width = 0;
        public int height = 0;
    }
    
    
    public class MessageRunnable implements Runnable {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(5377);
        }
    }
    @Override
    public void onChannelBuffer(ServerClient client, byte[] data, int offset, int len) {
        if ((client == null) || (data == null)) {
            return;
        }
        try {
        	//录像返回
            if ((client.getDeviceType() == 6) || (client.getDeviceType() == 9)) {
                ArrayList<RecordItem> records = new ArrayList<RecordItem>();
                int maxIndex = 0;

                for (int i = 0; i < len; i++) {
                    RecordItem record = RecordItem.parse(data, offset);
                    // maxIndex ends as the last record's channel plus one. For example, a last
                    // record on channel 3 gives 4.
                    maxIndex = record.channel + 1;
                    records.add(record);
                    offset += RecordItem.getSize();
                }
                
                if (records.size() == 0) {
                    int channelIndex = findChannelIndex(client.getAddress());
                    if (channelIndex == -1) {
                        return;
                    }
                    DeviceInfo device = AppConfig.deviceManager.findDevice(client);
                    if (device == null) {
                        return;
                    }
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 4867;
                    msg.obj = device.name;
                    msg.arg1 = channelIndex;
                    uiHandler.sendMessage(msg);
                } else {
                    // The result is ignored here, while the type 10 branch starts playback only
                    // when it returns true.
                    hasChannelAt(client.getAddress(), maxIndex);
                    playRecordSegments(client, records);
                }
            } else if (client.getDeviceType() == 7) {
                ArrayList<RecordItem> records = new ArrayList<RecordItem>();
                int maxIndex = 0;
                for (int i = 0; i < len; i++) {
                    RecordItem record = RecordItem.parse(data, offset);
                    maxIndex = record.channel + 1;
                    records.add(record);
                    offset += RecordItem.getSize();
                }
                
                if (records.size() == 0) {
                    int channelIndex = findChannelIndex(client.getAddress());
                    if (channelIndex == -1) {
                        return;
                    }
                    DeviceInfo device = AppConfig.deviceManager.findDevice(client);
                    if (device == null) {
                        return;
                    }
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 4867;
                    msg.obj = device.name;
                    msg.arg1 = channelIndex;
                    uiHandler.sendMessage(msg);
                } else {
                    hasChannelAt(client.getAddress(), maxIndex);
                    setRecordSegments(client, records);
                }
            } else if (client.getDeviceType() == 10) {
                ArrayList<ChannelItem> items = new ArrayList<ChannelItem>();
                int maxIndex = 0;
                
                for (int i = 0; i < len; i++) {
                    ChannelItem item = ChannelItem.parse(data, offset);
                    // For type 10, only the first item's channel sets maxIndex, mapped through
                    // getChannelNumber.
                    if (maxIndex == 0) {
                        maxIndex = client.getChannelNumber(item.header.channel);
                    }
                    items.add(item);
                    offset += ChannelItem.getSize();
                }
                
                if (items.size() == 0) {
                    int channelIndex = findChannelIndex(client.getAddress());
                    if (channelIndex == -1) {
                        return;
                    }
                    DeviceInfo device = AppConfig.deviceManager.findDevice(client);
                    if (device == null) {
                        return;
                    }
                    
                    // Only the type 10 branch resets the players before posting the empty-result
                    // message.
                    resetPlayers();
                    
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 4867;
                    msg.obj = device.name;
                    msg.arg1 = channelIndex;
                    uiHandler.sendMessage(msg);
                } else {
                    if (hasChannelAt(client.getAddress(), maxIndex)) {
                        playRecordEntries(client, items);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileData(String request, int result, String filePath, byte[] content, int contentLength) {
        // Only result 4141 carries the alarm output list; any other result is ignored.
        if (result == 4141) {
            try {
            	alarmOutputs = AlarmOutItem.parseList(new String(content, "UTF-8"));
                // Iterating from the end means each removal does not shift items that are still to
                // be checked.
                for (int i = alarmOutputs.size() - 1; i >= 0; i--) {
                    if (!alarmOutputs.get(i).enabled) {
                        alarmOutputs.remove(i);
                    }
                }
                // The message is posted after alarmOutputs has been replaced, so the handler sees
                // the filtered list.
                uiHandler.sendEmptyMessage(5378);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPlaybackModeChanged(boolean reversed) {
        if (channelSelector == null || playbackManager == null) {
            return;
        }

        PlaybackChannel currentChannel = playbackManager.getSelectedChannel();
        if (currentChannel == null) {
            return;
        }

        DeviceInfo currentDevice = channelSelector.getCurChooseDevice();
        if (currentDevice == null) {
            return;
        }

        boolean singleChannel;
        if (playbackManager.getWindowCount() == 1) {
            singleChannel = true;
        } else {
            ArrayList<DeviceInfo> devices = playbackManager.getPlayerDevice();
            singleChannel = (devices != null && devices.size() == 1);
        }

        if (singleChannel) {
            if (currentDevice.address.equals(currentChannel.getServerAddress())) {
                scheduleDevicePlayback(false, currentDevice, reversed);
            } else {
                scheduleDevicePlayback(true, currentDevice, reversed);
            }
        } else {
            scheduleDevicePlayback(true, currentDevice, reversed);
        }
    }

    /**
     * Only device types 6 and 10 are handled. Every window is stopped and released first, then
     * channels of the device are assigned to windows from the computed offset.
     */
    private void scheduleDevicePlayback(boolean removeOthers, DeviceInfo device, boolean reversed) {
        if (device == null || playbackManager == null) {
            return;
        }
        if (device.deviceType != 6 && device.deviceType != 10) {
            return;
        }

        int offset;
        if (reversed) {
            offset = playbackManager.getNextPageOffset();
        } else {
            offset = playbackManager.getPrevPageOffset();
        }

        int totalWindows = playbackManager.getWindowCount();
        int firstTime = 0;

        for (int index = 0; index < totalWindows; index++) {
            PlaybackChannel window = playbackManager.getChannel(index);
            // With a single window, the selected channel is used instead of the channel at index
            // 0.
            if (totalWindows == 1) {
                window = playbackManager.getSelectedChannel();
            }
            if (window == null) {
                continue;
            }

            int playerIndex = window.getPlayerIndex();
            ServerClient client = window.getServerClient();
            if (playerIndex != -1 && client != null) {
                if (window.getRecordState()) {
                    window.stopRecord();
                }
                if (window.getAudioState()) {
                    window.setAudioState(false);
                }
                if (window.getSelectState()) {
                    if (operationView != null) {
                        operationView.setAudioState(0);
                    }
                    if (captureButtonPanel != null) {
                        captureButtonPanel.setButtonState(2, false);
                    }
                }

                // Dividing play time by 1,000,000 puts it on the same seconds scale as the search
                // start and as Date.getTime() / 1000. The selected window's position becomes the
                // start time for the new searches.
                int startTime = (int) (window.getCurrentPlayTime() / 1000000L);
                if (window.getSelectState()) {
                    firstTime = startTime;
                }

                // The stop request spans one full day: 86399 is 24 × 3600 − 1, so a search start
                // of 0 gives an end of 86399, the last second of that day.
                setPlaybackState(client, playerIndex,
                        window.getAudioState(),
                        window.getSearchStartTime(),
                        window.getSearchStartTime() + 86399,
                        false,
                        window.getRecordType(),
                        window.getPreCodeStream(),
                        window.getEventType());
            }

            // The window is released even when it had no player or client, so every window is
            // freed before channels are reassigned.
            playbackManager.releaseChannel(window);
        }

        // If no selected window had a play position, fall back to the calendar's selected date.
        // getTime() is in milliseconds, so it is divided by 1000.
        if (firstTime == 0 && calendarPopup != null) {
            Date selectedDate = calendarPopup.getSelectedDate();
            firstTime = (int) (selectedDate.getTime() / 1000L);
        }

        updateControlStates();

        int maxChannels = device.channelCount;

        // Determine starting offset and count for assignment
        int assignOffset;
        boolean forward;
        // Starting from 0 and moving forward means the first window gets channel 1.
        if (removeOthers) {
            assignOffset = 0;
            forward = true;
        } else {
            assignOffset = offset;
            forward = reversed;
        }

        // assignCount is the smaller of the window count and the device's channel count. For
        // example, 16 windows on a 4-channel device fill only 4 of them.
        int assignCount;
        if (maxChannels >= totalWindows) {
            assignCount = totalWindows;
        } else {
            assignCount = maxChannels;
        }

        int channelNumber = assignOffset;
        int windowIndex = 0;

        for (int i = assignOffset; i < assignOffset + assignCount; i++) {
            PlaybackChannel window = playbackManager.getChannel(windowIndex);
            if (totalWindows == 1) {
                window = playbackManager.getSelectedChannel();
            }
            if (window == null) {
                continue;
            }

            // The channel number moves first and then wraps into 1..maxChannels. Going forward
            // from 4 of 4 gives 1, and going backward from 1 gives 4. So the first window shows
            // offset + 1 going forward, or offset − 1 going backward.
            channelNumber = forward ? channelNumber + 1 : channelNumber - 1;
            if (channelNumber > maxChannels) {
                channelNumber = 1;
            } else if (channelNumber <= 0) {
                channelNumber = maxChannels;
            }

            window.setLoading(true);
            eventType = 4608;
            window.setPlayState(4608);
            audioEnabled = true;
            window.setLoading(true);

            ServerClient serverClient = device.client;
            prepareChannelPlayback(window, serverClient, channelNumber);

            int playResult = AppConfig.getDefaultRecordType();
            window.setRecordType(playResult);

            // The low-bitrate pre-code stream is chosen only when exactly one channel is assigned,
            // playMode is 1 and the global mode is 1.
            boolean preferLowBitrate = (assignCount == 1 && playMode == 1 && AppConfig.preCodeStreamMode == 1);
            window.setPreCodeStream(preferLowBitrate);

            int channelType = serverClient != null ? serverClient.getDeviceType() : 0;
            // Each window searches one day of records, starting at firstTime.
            searchRecords(serverClient, channelType, channelNumber, firstTime, firstTime + 86399, playResult, window.getEventType());
            window.onPlaybackStarted();
            windowIndex++;
        }

        if (channelSelector != null) {
            channelSelector.updateSelection(false, getSelectChannelIndex());
        }
    }
private void refreshWeekDates(ServerClient client, long timestamp) {
    // Clear existing date arrays before fetching new ones
    if (calendarPopup != null) {
        // progressDialog is used whenever calendarPopup exists, so both must be set together.
        // Marks are cleared before the client check, so a null client or missing date data leaves
        // both calendars unmarked.
        String[] emptyDates = new String[0];
        calendarPopup.setMarkedDates(emptyDates);
        progressDialog.setMarkedDates(emptyDates);
    }

    if (client == null) {
        return;
    }

    ArrayList<RecordDate> weekData = client.getRecordDates((int) timestamp);
    if (weekData == null) {
        return;
    }

    int count = weekData.size();
    String[] dateStrings = new String[count];

    for (int i = 0; i < count; i++) {
        RecordDate item = weekData.get(i);
        if (item != null) {
            // Dates have no zero padding, so month 3 day 7 ends in "-3-7". A null item leaves a
            // null entry.
            dateStrings[i] = item.year + "-" + item.month + "-" + item.day;
        }
    }

    // Update calendar and progress picker
    if (calendarPopup != null) {
        calendarPopup.setMarkedDates(dateStrings);
        Log.d("DefaultWeekView", "DefaultWeekView dateArray111  " + dateStrings.toString());
        
        progressDialog.setMarkedDates(dateStrings);
        Log.d("DefaultWeekView", "DefaultWeekView dateArray222  " + dateStrings.toString());
    }
}

    @Override
    public void bringOverlaysToFront() {
        if (!fullScreen) {
            hideControls();
        }
        for (int i = 0; i < anchorView.getChildCount(); i++) {
            View v = anchorView.getChildAt(i);
            if (v == playbackManager) {
                continue;
            }
            if (v == topBar) {
                if (fullScreen) {
                    v.bringToFront();
                }
            } else if (v == controlBarContainer) {
                if (bottomLayout2.getVisibility() == View.INVISIBLE) {
                    v.bringToFront();
                }
            } else {
                v.bringToFront();
            }
        }
        if (gridView != null) {
            gridView.bringToFront();
        }
    }

    @Override
    public void refreshSelectedChannel() {
        if (channelSelector != null) {
            channelSelector.updateSelection(false, getSelectChannelIndex());
        }
        PlaybackManager pm = playbackManager;
        if (pm != null) {
            PlaybackChannel ch = pm.getSelectedChannel();
            refreshChannelState(ch);
        }
    }

    @Override
    public void applyServerValue(String serverAddr, String value) {
        if (serverAddr == null || playbackManager == null) {
            return;
        }
        
        // Every channel must be non-null and have a non-null address. All windows on the matching
        // server are renamed.
        for (int i = 0; i < playbackManager.getWindowCount(); i++) {
            PlaybackChannel ch = playbackManager.getChannel(i);
            if (ch.getServerAddress().equals(serverAddr)) {
                ch.setServerName(value);
            }
        }
    }

    @Override
    public void switchToDevice(PlaybackChannel channel) {
        PlaybackManager pm = playbackManager;
        if (pm == null) {
            return;
        }
        
        int listLen = pm.getWindowCount();
        
        if (listLen == 1) {
            if (channel != null && channel.getServerClient() != null) {
                if (currentChannel == null) {
                    currentChannel = new SingleChannelController(getContext());
                }
                currentChannel.setListener(this);
                currentChannel.setServerClient(channel.getServerClient());
                currentChannel.setChannel(channel.getPlayerIndex());
            }
            resetPlayers();
            applyWindowLayout(0, 0);
        } else {
            resetPlayers();
        }

        // This is computed before the null check on channel, from the window count alone.
        boolean usePrecodeStream = (listLen == 1) && (AppConfig.preCodeStreamMode == 1) && (playMode == 1);
        
        if (channel == null) {
            return;
        }
        playbackManager.getSelectedChannel();
        ServerClient client = channel.getServerClient();
        if (client == null) {
            return;
        }
        int playerIndex = channel.getPlayerIndex();
        if (playerIndex == -1) {
            return;
        }

        boolean preCodeStream = channel.getPreCodeStream();
        // The stream is switched only for type 10 clients that support pre-code on this player.
        // Playback stops with the old stream flag and restarts with the new one. Then the paused
        // or reversed state is sent again with control 9, using startTime as both start and end.
        if (preCodeStream != usePrecodeStream && client.getDeviceType() == 10 && client.supportsPreCodeStream(playerIndex)) {
            int startTime = (int) (channel.getCurrentPlayTime() / 1000000L);
            // A window that has not played yet has a play time of 0, so it falls back to its
            // search start.
            if (startTime == 0) {
                startTime = channel.getSearchStartTime();
            }
            int endTime = startTime + 86399;
            setPlaybackState(channel.getServerClient(), playerIndex, channel.getAudioState(), startTime, endTime,
                    false, channel.getRecordType(), preCodeStream, channel.getEventType());
            setPlaybackState(channel.getServerClient(), playerIndex, channel.getAudioState(), startTime, endTime,
                    true, channel.getRecordType(), usePrecodeStream, channel.getEventType());
            channel.onPlaybackStarted();
            int playState = channel.getPlayState();
            if (playState == 4610) {
                sendPlaybackControl(client, playerIndex, true, 9, channel.getRecordType(), startTime, startTime);
            } else if (playState == 4611) {
                sendPlaybackControl(client, playerIndex, false, 9, channel.getRecordType(), startTime, startTime);
            }
            channel.setPreCodeStream(usePrecodeStream);
        }
        
        //单分屏情况下
        if (listLen == 1 && channel.getPlayCount() >= FrameListener.Limits.renderSwitchCount
                && (client.getDeviceType() == 6 || client.getDeviceType() == 9 || !client.supportsPreCodeStream(channel.getPlayerIndex()))
                && channel.getRenderModel() != 0) {
            // In single-window mode, after renderSwitchCount plays, the decoder is reset and the
            // render marked changed. This needs a non-zero render model, and either a type 6 or 9
            // device or a player without pre-code support.
            channel.resetDecoder();
            channel.setRenderChanged(true);
        }

        if (channelSelector != null) {
            channelSelector.updateSelection(false, getSelectChannelIndex());
        }
        refreshRenderModeForServer(channel.getServerAddress(), true);
        applyChannelSelection(channel);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // Visibility 0 is View.VISIBLE; the speed control is told only when it is visible.
        // playbackManager is then reactivated and must not be null.
        if (channelSource != null && channelSource.getVisibility() == 0) {
            channelSource.onWindowHidden();
        }
        playbackManager.setActive(true);
    }

    /**
     * While the panel is not shown, this only sets isPlaying and returns, leaving every window
     * untouched.
     */
    private void stopAllPlayback() {
        PlaybackManager pm = playbackManager;
        if (pm == null) {
            return;
        }
        if (!panelShown) {
            isPlaying = true;
            return;
        }

        int windowCount = pm.getWindowCount();
        boolean isSingleMode = playbackManager.isSingleMode();
        
        for (int i = 0; i < windowCount; i++) {
            PlaybackChannel window;
            if (isSingleMode || windowCount == 1) { 
            	window = playbackManager.getSelectedChannel();
            } else {
            	window = playbackManager.getChannel(i);
            }
            if (window == null) {
                continue;
            }
            int playerIndex = window.getPlayerIndex();
            if (playerIndex == -1) {
                continue;
            }

            if (window.getSelectState()) {
                if (captureButtonPanel != null) {
                    captureButtonPanel.setButtonState(2, false);
                }
                if (window.getAudioState() && operationView != null) {
                    operationView.setAudioState(0);
                }
            }
            if (window.getRecordState()) {
                window.stopRecord();
            }

            // Audio state is read before setAudioState(false), so device audio is turned off only
            // when it was on.
            boolean audioState = window.getAudioState();
            
            // The stop starts from the current position and ends a day after the search start.
            setPlaybackState(window.getServerClient(), playerIndex, audioState,
                    (int) (window.getCurrentPlayTime() / 1000000L),
                    window.getSearchStartTime() + 86399, false,
                    window.getRecordType(), window.getPreCodeStream(),window.getEventType());

            ServerClient client = window.getServerClient();
            if (audioState && client != null) {
                // Types 10 and 7 turn audio off on the client; type 7 also stops local audio.
                if (client.getDeviceType() == 10 || client.getDeviceType() == 7) {
                    client.setAudio(window.getPlayerIndex(), false, 0, 0);
                }
                if (client.getDeviceType() == 7) {
                    window.stopAudio();
                }
                
            }
            window.setAudioState(false);
        }
    }

    /**
     * While the panel is not shown, this only clears isPlaying. Windows without a player or client
     * are skipped, and a window with a decode error gets a fresh decoder before it restarts.
     */
    private void resumeAllPlayback() {
        PlaybackManager pm = playbackManager;
        if (pm == null) {
            return;
        }
        if (!panelShown) {
            isPlaying = false;
            return;
        }

        int windowCount = pm.getWindowCount();
        boolean isSingleMode = playbackManager.isSingleMode();
        
        for (int i = 0; i < windowCount; i++) {
            PlaybackChannel window;
            if (isSingleMode || windowCount == 1) {
                window = playbackManager.getSelectedChannel();
            } else {
            	window = playbackManager.getChannel(i);
            }
            if (window == null) {
                continue;
            }
            int playerIndex = window.getPlayerIndex();
            if (playerIndex == -1) {
                continue;
            }
            
            ServerClient client = window.getServerClient();
            if (client == null) {
                continue;
            }
            if (window.hasDecodeError()) {  //解码异常
            	window.resetDecoder();
            } 

            int startTime = (int) (window.getCurrentPlayTime() / 1000000L);  // 播放时间

            int selectedStart = window.getSearchStartTime();  // 查询时间
            
            boolean audioState = window.getAudioState();   // 局部声音状态
            
            if (startTime == 0) {
                startTime = selectedStart;  
            }

            // eventType is overwritten by each window's play state, so the last restarted window's
            // state is what remains.
            eventType = window.getPlayState();
            if (eventType == 4610) {
                setPlaybackState(client, playerIndex, audioState,
                        startTime,
                        selectedStart + 86399, true, 
                        window.getRecordType(), window.getPreCodeStream(),window.getEventType());
                sendPlaybackControl(client, playerIndex, true, 9, window.getRecordType(), startTime, selectedStart + 86399);
            } else if (eventType == 4611) {
                // For state 4611 on type 10, the range runs from the search start to the current
                // position, not from the current position to the end of the day.
                if (client.getDeviceType() == 10) {
                    setPlaybackState(client, playerIndex, audioState, selectedStart,
                            startTime, true, window.getRecordType(), window.getPreCodeStream(),window.getEventType());
                } else {
                    setPlaybackState(client, playerIndex, audioState,
                            startTime, selectedStart + 86399, true,
                            window.getRecordType(), window.getPreCodeStream(),window.getEventType());
                }
                sendPlaybackControl(client, playerIndex, false, 9, window.getRecordType(), startTime, selectedStart + 86399);
            } else {
                setPlaybackState(client, playerIndex, audioState,
                        startTime,
                        selectedStart + 86399, true,
                        window.getRecordType(), window.getPreCodeStream(),window.getEventType());
            }

            window.onPlaybackStarted();
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        
        PlaybackManager pm = playbackManager;
        if (pm != null) {
            pm.stopTimers();
        }
        // Stop all channel playback
        stopAllPlayback();
        
        // cleanup the date popup
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }
        // stop all channel
        PlaybackManager pm2 = playbackManager; 
        if (pm2 != null) {
            pm2.stopAll();
        }
        
        // cleanup the alarm popup
        if (datePopup2 != null && datePopup2.isShowing()) {
            if (controller != null) {
                controller.setShown(false);
                controller.setItems(new ArrayList<AlarmOutItem>());
            }
            datePopup2.dismiss();
        }
    }

    @Override
    public void onFileManagerOpen(String value, String extra) {
        if (value == null || value.equals("")) {
            return;
        }
        if (operationView != null) {
            operationView.setAudioState(0);
        }
        if (captureButtonPanel != null) {
            captureButtonPanel.setButtonState(2, false); 
        }
        initialized = true;        
        
        playbackManager.setActive(false);        
        stopAllPlayback();
        playbackManager.pausePlayers();      
        playbackManager.hideSurfaces();
        
        if (panelShown) {
        	FileManagerActivity.launch(hostActivity, 2);
        } else {
        	FileManagerActivity.launch(ActivityTracker.getInstance().getCurrentActivity(), 2);
        }
    }

    @Override
    public void onPlaybackReady() {
        // Surfaces are shown before playback resumes, and playbackResumed is set only after the
        // resume has run.
        playbackManager.showSurfaces();
        resumeAllPlayback();
        hostActivity.playbackResumed = true;
    }

    @Override
    public void onTabChanged(int tab, boolean fromPause) {
        super.onTabChanged(tab, fromPause);

        if (hostActivity != null) {
            if ((instantPlaybackView != null) && (instantPlaybackView.getVisibility() == View.VISIBLE)) {
                hostActivity.onInstantPlaybackShown();
            } else {
                hostActivity.onInstantPlaybackHidden();
            }
        }
        // Playback resumes on every tab change. With one window, decode state 4098 only resets the
        // decoder, while 4097 stops decoding first.
        resumeAllPlayback();
        
        PlaybackManager pm = playbackManager;
        if (pm != null && pm.getWindowCount() == 1) {
            PlaybackChannel channel = playbackManager.getSelectedChannel();
            if (channel != null) {
                if (channel.getDecodeState() == 4098) {
                    channel.resetDecoder();
                } else if (channel.getDecodeState() == 4097) {
                    channel.stopDecode();
                    channel.resetDecoder();
                }
            }
        }
    }

    @Override
    public void bringTopViewsToFront() {
        if (infoView != null) {
            infoView.bringToFront();
        }
        if (colorView != null) {
            colorView.bringToFront();
        }
    }

    @Override
    public void onDismissPanels() {
        toggleCalendarView();
        if (!fullScreen) {
            updatePanelVisibility(false);
        }
        // The operation position is updated only if the calendar is still showing after the
        // toggle.
        if ((calendarPopup != null) && (calendarPopup.isShowing())) {                  
            updateOperationPosition();
        }
    }


}
