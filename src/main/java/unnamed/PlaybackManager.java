package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The live view's grid of player windows (PlayerWindow): the split (1, 2 side by side, 4, 9, 16
 * windows), the selected window, one window in full screen (a double tap on a window shows it
 * alone, another brings the split back), zoom, and the channel each window shows. It hands each
 * device frame to the window of its channel and tells the live view (PlayerStateListener) when a
 * window is clicked or the selection changes.
 */
public class PlaybackManager extends AbsoluteLayout {
    /** A window counts as receiving while its last frame is younger than this (ms). */
    private static final long RECEIVE_TIMEOUT = 3000;

    private final PlayerStateListener stateListener;
    /** Gets the touches on the grid that no window takes. */
    private final PlayerStateListener touchListener;
    /** Whether the grid plays recorded files rather than live channels. */
    private final boolean playback;
    /** All windows the grid may show; the first windowCount of them are laid out. */
    private final ArrayList<PlayerWindow> windows = new ArrayList<PlayerWindow>();
    private int maxWindows = 16;
    private int windowCount = 1;
    private boolean dualLayout;
    private int selectedIndex = 0;
    private boolean fullScreen;
    private int savedWindowCount = 1;
    private boolean zoomed;
    private boolean hardwareDecode;
    private boolean audioEnabled = true;
    private boolean syncNeeded;
    private int playState;
    private long lastFrameTime;
    private ArrayList<DeviceInfo> playerDevices = new ArrayList<DeviceInfo>();
    /** Whether windows may be given recordings to play (PlaybackPanel). */
    private boolean playbackEnabled = true;
    /** Whether the grid scrolls between pages of windows. */
    private boolean scrollEnabled = true;
    /** Whether the grid is on screen. */
    private boolean active = true;
    /** Whether the windows of a playback play in sync. */
    private boolean syncPlayback = true;

    public PlaybackManager(Context context, PlayerStateListener stateListener, PlayerStateListener touchListener,
                           boolean playback) {
        super(context);
        this.stateListener = stateListener;
        this.touchListener = touchListener;
        this.playback = playback;
        setMaxWindows(this.maxWindows);
    }

    /** How many windows the grid can hold (the largest split). */
    public void setMaxWindows(int count) {
        this.maxWindows = count;
        while (this.windows.size() < count) {
            final PlayerWindow window = new PlayerWindow(getContext());
            window.setListener(this.stateListener);
            window.setVideoWindowIndex(this.windows.size());
            // The window at the selected index starts as the selected one.
            window.setSelected(this.windows.size() == this.selectedIndex);
            window.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWindow(window, true);
                }
            });
            window.setDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    toggleAlone(window);
                    return true;
                }
            });
            this.windows.add(window);
            addView(window);
        }
        refreshLayout();
    }

    /** A touch on the grid that no window took goes to the touch listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.touchListener != null) {
            this.touchListener.onGestureEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Makes window the selected one and tells the live view; byTouch when the user chose it. */
    void selectWindow(PlayerWindow window, boolean byTouch) {
        int index = this.windows.indexOf(window);
        if (index < 0) {
            return;
        }
        boolean changed = index != this.selectedIndex;
        this.selectedIndex = index;
        for (PlayerWindow w : this.windows) {
            w.setSelected(w == window);
        }
        if (byTouch) {
            this.syncNeeded = true;
            if (this.stateListener != null) {
                this.stateListener.handlePlayerClick(window, 1, true);
            }
        }
        if (this.stateListener != null) {
            // The live view choosing a window itself (after giving it a channel) is told of it too.
            if (changed || !byTouch) {
                this.stateListener.onPlayerChanged(window);
            }
            this.stateListener.updatePlayerControls(window);
        }
    }

    /**
     * A double tap on window: a window of the split is selected and shown alone over the grid; the
     * window shown alone gives way to the split again.
     */
    void toggleAlone(PlayerWindow window) {
        if (this.fullScreen) {
            restoreState();
        } else if (getPlayerCount() > 1) {
            selectWindow(window, true);
            prepareFullScreen();
            setFullScreen(true);
        }
    }

    /** The selected window, or null. */
    public PlayerWindow getSelectedChannel() {
        if (this.selectedIndex < 0 || this.selectedIndex >= this.windows.size()) {
            return null;
        }
        return this.windows.get(this.selectedIndex);
    }

    /** The channel (1-based) the selected window shows, -1 when none. */
    public int getSelectedChannelNumber() {
        return getSelectedChannel() == null ? -1 : getSelectedChannel().getPlayerIndex();
    }

    /** Window i of the split, or null. */
    public PlayerWindow getPlayer(int i) {
        if (i < 0 || i >= getPlayerCount()) {
            return null;
        }
        return this.windows.get(i);
    }

    /** How many windows the split lays out. */
    public int getPlayerCount() {
        return Math.min(this.windowCount, this.windows.size());
    }

    /** The grid's split, the one it returns to from a window in full screen. */
    public int getSplitMode() {
        return this.windowCount;
    }

    /** The split count shown: 1 while one window is in full screen. */
    public int getWindowCount() {
        return this.fullScreen ? 1 : this.windowCount;
    }

    public boolean isSingleMode() {
        return getWindowCount() == 1;
    }

    /**
     * Changes the split to mode windows (1, 4, 9, 16; 2 after useDualLayout). Windows past the new
     * count stop and are emptied. True when the split changed (or force).
     */
    public boolean switchMode(int mode, boolean force) {
        if (mode < 1 || mode > this.maxWindows) {
            return false;
        }
        if (mode == this.windowCount && !this.fullScreen && !force) {
            return false;
        }
        if (mode != 2) {
            this.dualLayout = false;
        }
        for (int i = mode; i < this.windows.size(); i++) {
            PlayerWindow window = this.windows.get(i);
            if (window.getPlayerIndex() > 0 && this.stateListener != null) {
                this.stateListener.onPlayerCleared(window, window.getServerClient(), window.getPlayerIndex());
            }
            clearChannel(window);
        }
        this.windowCount = mode;
        this.fullScreen = false;
        if (this.selectedIndex >= mode) {
            selectWindow(this.windows.get(0), false);
        }
        refreshLayout();
        return true;
    }

    /** The next split of two shows them side by side. */
    public void useDualLayout() {
        this.dualLayout = true;
        switchMode(2, true);
    }

    /** Shows the selected window over the whole grid, or the split again. */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen && !this.fullScreen) {
            this.savedWindowCount = this.windowCount;
        }
        this.fullScreen = fullScreen;
        refreshLayout();
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    /** Keeps the split to come back to before the grid goes full screen. */
    public void prepareFullScreen() {
        this.savedWindowCount = this.windowCount;
        resetZoom();
    }

    /** Comes back to the split kept by prepareFullScreen. */
    public void restoreState() {
        if (this.fullScreen) {
            this.fullScreen = false;
            switchMode(this.savedWindowCount, true);
        } else {
            refreshLayout();
        }
    }

    /** The grid's plain state: no full screen and no zoom. */
    public void resetState() {
        this.fullScreen = false;
        resetZoom();
        refreshLayout();
    }

    /** Lays the windows out in the grid's size. */
    public void refreshLayout() {
        refreshLayout(false);
    }

    /** Lays the windows out; redraw also redraws each one. */
    public void refreshLayout(boolean redraw) {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
        int width = params != null ? params.width : getWidth();
        int height = params != null ? params.height : getHeight();
        int count = getPlayerCount();
        int columns = this.dualLayout && count == 2 ? 2 : (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < this.windows.size(); i++) {
            PlayerWindow window = this.windows.get(i);
            if (this.fullScreen) {
                window.setVisibility(i == this.selectedIndex ? View.VISIBLE : View.GONE);
                window.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
            } else if (i < count) {
                int w = width / columns;
                int h = height / rows;
                window.setVisibility(View.VISIBLE);
                window.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, i % columns * w, i / columns * h));
            } else {
                window.setVisibility(View.GONE);
            }
            if (redraw) {
                window.refresh();
            }
        }
        requestLayout();
    }

    /** Redraws every window. */
    public void refresh() {
        for (PlayerWindow window : this.windows) {
            window.refresh();
        }
    }

    /**
     * Lays the split out again in the grid's size (after the screen turned or a panel took or gave
     * back room): no window alone, no zoom; the windows keep their channels.
     */
    public void resetLayout() {
        this.fullScreen = false;
        resetZoom();
        refreshLayout();
    }

    /** Empties every window of the split and selects the first, before the live view fills them anew. */
    public void clearChannels() {
        for (PlayerWindow window : this.windows) {
            clearChannel(window);
        }
        resetSelection();
        resetLayout();
    }

    /** Selects the first window. */
    public void resetSelection() {
        if (!this.windows.isEmpty()) {
            selectWindow(this.windows.get(0), false);
        }
    }

    /** Whether the user chose a window since the live view last asked. */
    public boolean needsSync() {
        boolean needed = this.syncNeeded;
        this.syncNeeded = false;
        return needed;
    }

    /** Shows channel channelIndex of a device in window. */
    public void playChannel(String serverName, ServerClient client, int channelIndex, PlayerWindow window,
                            String serverAddress) {
        if (window == null) {
            return;
        }
        window.setChannel(serverName, client, channelIndex, serverAddress);
        window.setDecodeState(this.hardwareDecode ? 1 : 0);
        window.setPlayEnabled(true);
        window.play();
        collectPlayerDevices();
    }

    /** Stops window and empties it. */
    public void clearChannel(PlayerWindow window) {
        if (window == null) {
            return;
        }
        window.stopPlay();
        window.setPrePlayIndex(window.getPlayerIndex());
        window.setChannel("", null, -1, "");
        window.setPlayEnabled(false);
        window.soundEnabled = false;
        window.setIPCTalkState(false);
        window.setVideoEncodeInfoList(null);
        window.resetView();
        collectPlayerDevices();
    }

    /** The window showing channel of the device at serverAddress, or null. */
    public PlayerWindow findChannel(String serverAddress, int channel) {
        for (int i = 0; i < getPlayerCount(); i++) {
            PlayerWindow window = this.windows.get(i);
            if (window.getPlayerIndex() == channel && window.getServerAddress().equals(serverAddress)) {
                return window;
            }
        }
        return null;
    }

    /** Asks the live view to open the window's channel again. */
    public void reconnectChannel(ServerClient client, PlayerWindow window) {
        if (window != null && client != null) {
            window.setLoading(true);
            window.markReconnect(true);
        }
    }

    /** Stops every window. */
    public void stopAll() {
        for (PlayerWindow window : this.windows) {
            window.stopPlay();
        }
        this.playState = 0;
    }

    /** The channels the windows show, in window order, as collected last. */
    public ArrayList<DeviceInfo> getPlayerDevice() {
        return this.playerDevices;
    }

    /**
     * Collects the devices the windows of the split show: one entry per device, its channels in
     * window order, with the first such window's channel and index.
     */
    public void collectPlayerDevices() {
        ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
        for (int i = 0; i < getPlayerCount(); i++) {
            PlayerWindow window = this.windows.get(i);
            if (window.getPlayerIndex() < 0) {
                continue;
            }
            DeviceInfo info = null;
            for (DeviceInfo known : list) {
                if (known.serverAddress.equals(window.getServerAddress())) {
                    info = known;
                }
            }
            if (info == null) {
                info = new DeviceInfo();
                info.deviceName = window.getServerName();
                info.serverAddress = window.getServerAddress();
                info.serverClient = window.getServerClient();
                info.playerIndex = window.getPlayerIndex();
                info.windowIndex = i;
                list.add(info);
            }
            info.channels.add(window.getPlayerIndex());
        }
        this.playerDevices = list;
    }

    /** The lowest channel a window shows, 0 when none. */
    public int getFirstChannelNo() {
        int first = 0;
        for (int i = 0; i < getPlayerCount(); i++) {
            int index = this.windows.get(i).getPlayerIndex();
            if (index > 0 && (first == 0 || index < first)) {
                first = index;
            }
        }
        return first;
    }

    /** The highest channel a window shows, 0 when none. */
    public int getLastChannelNo() {
        int last = 0;
        for (int i = 0; i < getPlayerCount(); i++) {
            last = Math.max(last, this.windows.get(i).getPlayerIndex());
        }
        return last;
    }

    public boolean isZoomed() {
        return this.zoomed;
    }

    /** Marks the selected window's picture as zoomed; false puts every picture back. */
    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
        if (!zoomed) {
            resetZoom();
        }
    }

    public void resetZoom() {
        this.zoomed = false;
        for (PlayerWindow window : this.windows) {
            window.resetZoom();
        }
    }

    /** Ends the windows' touch modes (picture drag and zoom) that float over the grid. */
    public void closeMenus() {
        for (PlayerWindow window : this.windows) {
            window.setTouchState(false);
            window.stopZoom();
        }
    }

    /** Marks the window of channel of client as the one a talk session runs to (0: none). */
    public void updateTalk(ServerClient client, int channel) {
        for (PlayerWindow window : this.windows) {
            window.setIPCTalkState(client != null && window.getServerClient() == client
                    && window.getPlayerIndex() == channel);
        }
    }

    /** Plays the sound of channel of client only (0: no sound). */
    public void setAudioChannel(ServerClient client, int channel) {
        for (PlayerWindow window : this.windows) {
            window.soundEnabled = this.audioEnabled && client != null && window.getServerClient() == client
                    && window.getPlayerIndex() == channel;
            window.refresh();
        }
    }

    /** Stops every window's sound. */
    public void closeAudio() {
        setAudioChannel(null, 0);
    }

    /** Whether sound may be played at all. */
    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
        if (!enabled) {
            closeAudio();
        }
    }

    /** A channel's state from the device: 0 offline, otherwise online. */
    public void setChannelState(ServerClient client, int channel, int state) {
        for (PlayerWindow window : this.windows) {
            if (window.getServerClient() == client && window.getPlayerIndex() == channel) {
                window.setOffline(state == 0);
            }
        }
    }

    /** The size and format of channel's stream of client. */
    public void updateVideoSize(int channel, int width, int height, ServerClient client, int format, int param1,
                                int param2) {
        for (PlayerWindow window : this.windows) {
            if (window.getServerClient() == client && window.getPlayerIndex() == channel) {
                window.setVideoSize(width, height, format);
            }
        }
    }

    /** A video frame of channel index of device: to each window showing it. */
    public void pushFrame(int index, byte[] data, int length, long timestamp, boolean keyFrame, int width, int height,
                          long sequence, ServerClient device, int encodeType, int decodeType, int frameRate) {
        this.lastFrameTime = System.currentTimeMillis();
        for (int i = 0; i < getPlayerCount(); i++) {
            PlayerWindow window = this.windows.get(i);
            if (window.getServerClient() == device && window.getPlayerIndex() == index) {
                window.pushFrame(data, length, timestamp, keyFrame, width, height);
            }
        }
    }

    /** A frame of a played file, for the window of channel. */
    public void onFrameData(int channel, byte[] data, int length, long timestamp, long sequence) {
        this.lastFrameTime = System.currentTimeMillis();
        for (int i = 0; i < getPlayerCount(); i++) {
            PlayerWindow window = this.windows.get(i);
            if (window.getPlayerIndex() == channel) {
                PlayerWindow target = window;
                target.pushFrame(data, length, timestamp, true, target.getVideoWidth(), target.getVideoHeight());
            }
        }
    }

    /** The played file's state: 1 while it plays. */
    public void onStatusChanged(int channel, int status) {
        this.playState = status;
        if (this.stateListener != null && getSelectedChannel() != null) {
            this.stateListener.refreshPlayerState(getSelectedChannel());
        }
    }

    /** A recorded file was opened to play: the selected window is named after it. */
    public void updateFileInfo(String server, int fileHandle, String fileName) {
        PlayerWindow window = getSelectedChannel();
        if (window != null && this.playback) {
            window.setServerName(fileName);
            window.refresh();
        }
    }

    /** 1 while a file plays. */
    public int getPlayState() {
        return this.playState;
    }

    /** Whether frames arrived lately. */
    public boolean isReceiving() {
        return System.currentTimeMillis() - this.lastFrameTime < RECEIVE_TIMEOUT;
    }

    /** 1 when the selected window plays its channel's pre-coded (sub) stream. */
    public int getStreamMode() {
        PlayerWindow window = getSelectedChannel();
        return window != null && window.getPreCodeStream() ? 1 : 0;
    }

    /** Decodes in software from now on. */
    public void useSoftDecode() {
        this.hardwareDecode = false;
        applyDecodeState();
    }

    /** Switches between hardware and software decoding. */
    public void switchHardwareDecode() {
        this.hardwareDecode = !this.hardwareDecode;
        applyDecodeState();
    }

    public boolean isHardwareDecode() {
        return this.hardwareDecode;
    }

    private void applyDecodeState() {
        for (PlayerWindow window : this.windows) {
            window.setDecodeState(this.hardwareDecode ? 1 : 0);
        }
        if (this.stateListener != null) {
            this.stateListener.updateHardwareDecodeStatus();
        }
    }

    /** How many windows record. */
    public int getRecordingCount() {
        int count = 0;
        for (PlayerWindow window : this.windows) {
            if (window.isRecording()) {
                count++;
            }
        }
        return count;
    }

    /** Ends every window's recording. */
    public void stopRecordPlayback() {
        for (PlayerWindow window : this.windows) {
            window.stopRecord();
        }
    }

    /** Ends the recordings of windows that no longer play. */
    public void syncRecordState() {
        for (PlayerWindow window : this.windows) {
            if (window.isRecording() && (!window.isPlaying() || window.getPlayerIndex() < 0)) {
                window.stopRecord();
            }
        }
    }

    /** The window's recording started or stopped: the live view shows it. */
    public void updateRecordState(ServerClient client, PlayerWindow window) {
        if (window != null && this.stateListener != null) {
            this.stateListener.onRecordStateChanged(window);
            if (window.getSelectState()) {
                this.stateListener.refreshPlayerState(window);
            }
        }
    }

    /** Saves the selected window's picture; true when there was none to save. */
    public boolean captureSelected() {
        return !capture(getSelectedChannel());
    }

    /** Saves the picture of every window; true when none had one. */
    public boolean captureAll() {
        boolean any = false;
        for (int i = 0; i < getPlayerCount(); i++) {
            any |= capture(this.windows.get(i));
        }
        return !any;
    }

    /** Writes window's picture as a JPEG to the app's capture folder; false when it has none. */
    private boolean capture(PlayerWindow window) {
        if (window == null || window.getPlayerIndex() < 0) {
            return false;
        }
        Bitmap picture = window.getPicture();
        if (picture == null) {
            return false;
        }
        File folder = new File(getContext().getFilesDir(), "capture");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        String name = window.getServerName() + "_" + window.getPlayerIndex() + "_"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date()) + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.info("capture failed: " + e);
            return false;
        } finally {
            picture.recycle();
        }
    }

    /* ---- Playback: the grid of PlaybackPanel; these are the names its code calls. ---- */

    /** Window i of the split, or null. */
    public PlayerWindow getChannel(int i) {
        return getPlayer(i);
    }

    /** Window i of all the grid holds (up to the largest split), shown in the split or not; null past them. */
    public PlayerWindow getWindow(int i) {
        return i < 0 || i >= this.windows.size() ? null : this.windows.get(i);
    }

    /** The selected window, or null. */
    public PlayerWindow getSelectedWindow() {
        return getSelectedChannel();
    }

    public PlayerWindow getSelectedPlayer() {
        return getSelectedChannel();
    }

    public PlayerWindow getCurrentPlayer() {
        return getSelectedChannel();
    }

    public PlayerWindow getCurrentWindow() {
        return getSelectedChannel();
    }

    /** The selected window's place in the split, -1 when none. */
    public int getSelectedPlayerIndex() {
        return getSelectedChannel() == null ? -1 : this.selectedIndex;
    }

    /** How many windows the split lays out. */
    public int getChannelCount() {
        return getPlayerCount();
    }

    public int getLayoutCount() {
        return getWindowCount();
    }

    /** How many windows of the split play a channel. */
    public int getPlayChsCount() {
        int count = 0;
        for (int i = 0; i < getPlayerCount(); i++) {
            if (this.windows.get(i).getPlayerIndex() >= 0) {
                count++;
            }
        }
        return count;
    }

    /** Whether a window of the split plays a channel. */
    public boolean getIfPlayChs() {
        return getPlayChsCount() > 0;
    }

    /** 1 when one window is shown, else the split count. */
    public int getMode() {
        return getWindowCount();
    }

    public boolean isFourWindowMode() {
        return getWindowCount() == 4;
    }

    public boolean isSingleView() {
        return isSingleMode();
    }

    public boolean isSingleWindow() {
        return isSingleMode();
    }

    public boolean isSingleWindowMode() {
        return isSingleMode();
    }

    /** Whether one window is shown over the whole grid. */
    public boolean isMaximized() {
        return isFullScreen();
    }

    public void setMaximized(boolean maximized) {
        if (maximized) {
            prepareFullScreen();
        }
        setFullScreen(maximized);
    }

    /** Shows window index alone over the grid, or the split again. */
    public void toggleMaximize(int index) {
        if (this.fullScreen) {
            restoreState();
        } else if (index >= 0 && index < getPlayerCount()) {
            selectWindow(this.windows.get(index), false);
            setMaximized(true);
        }
    }

    /** Changes the split to count windows (as switchMode). */
    public boolean setWindowCount(int count, boolean force) {
        return switchMode(count, force);
    }

    public boolean setSplitCount(int count, boolean force) {
        return switchMode(count, force);
    }

    public boolean setLayout(int count, boolean force) {
        return switchMode(count, force);
    }

    /** Before the windows get other channels: no window alone, no zoom. */
    public void prepareSwitch() {
        resetLayout();
    }

    /** The new split and channels are in place: the windows are laid out and redrawn. */
    public void commit() {
        this.syncPlayback = true;
        refreshLayout(true);
        collectPlayerDevices();
    }

    public void refreshWindows() {
        refresh();
    }

    /** The grid scrolls between pages of windows (false: the split stays in place). */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /** The place in the split of the first window of the next page of the split. */
    public int getNextPageOffset() {
        int count = Math.max(1, getPlayerCount());
        int offset = (this.selectedIndex / count + 1) * count;
        return offset >= this.maxWindows ? 0 : offset;
    }

    /** The place in the split of the first window of the page before. */
    public int getPrevPageOffset() {
        int count = Math.max(1, getPlayerCount());
        int offset = (this.selectedIndex / count - 1) * count;
        return offset < 0 ? Math.max(0, (this.maxWindows - 1) / count * count) : offset;
    }

    /** The window showing channel of the device at address, or null. */
    public PlayerWindow findWindow(String address, int channel) {
        return findChannel(address, channel);
    }

    /** The window showing channel of the device at address; any empty window when anyEmpty. */
    public PlayerWindow findPlayer(int channel, String address, boolean anyEmpty) {
        PlayerWindow window = findChannel(address, channel);
        if (window == null && anyEmpty) {
            for (int i = 0; i < getPlayerCount() && window == null; i++) {
                if (this.windows.get(i).getPlayerIndex() < 0) {
                    window = this.windows.get(i);
                }
            }
        }
        return window;
    }

    /** Whether windows may be given recordings to play. */
    public void setPlaybackEnabled(boolean enabled) {
        this.playbackEnabled = enabled;
        for (PlayerWindow window : this.windows) {
            window.setPlaybackEnabled(enabled);
        }
    }

    /**
     * Opens the recording of channel of client in window: the window plays back from the next
     * frame of the playback stream (the device's login is the client's; user and password name it).
     */
    public void openPlayback(String user, ServerClient client, int channel, PlayerWindow window, String password) {
        if (window == null) {
            return;
        }
        window.setServerClient(client);
        window.setServerAddress(client.getServerAddress());
        window.setServerName(client.getDeviceName());
        window.setPlayerIndex(channel);
        window.setPlaybackMode(true);
        window.setRemotePlay(true);
        window.setDecodeState(this.hardwareDecode ? 1 : 0);
        window.startPlayback();
        collectPlayerDevices();
    }

    /** Shows a local file's channel in window (as playChannel; the window plays back). */
    public void openChannel(String name, ServerClient client, int channel, PlayerWindow window, String address) {
        if (window != null) {
            window.setPlaybackMode(true);
        }
        playChannel(name, client, channel, window, address);
    }

    public void bindWindow(String name, ServerClient client, int channel, PlayerWindow window, String address) {
        openChannel(name, client, channel, window, address);
    }

    /** The size and format of a played stream, as updateVideoSize. */
    public void requestPlayback(int channel, int width, int height, ServerClient client, int format, int param1,
                                int param2) {
        updateVideoSize(channel, width, height, client, format, param1, param2);
    }

    public void startDecoder(int channel, int width, int height, ServerClient client, int format, int param1,
                             int param2) {
        updateVideoSize(channel, width, height, client, format, param1, param2);
    }

    public void onBasicStrmCB(int channel, int width, int height, ServerClient client, int format, int param1,
                              int param2) {
        updateVideoSize(channel, width, height, client, format, param1, param2);
    }

    /** A frame of the playback stream or of a local file (client null): to each window showing it. */
    public void addFrame(int index, byte[] data, int length, long timestamp, boolean keyFrame, int width, int height,
                         long sequence, ServerClient device, int encodeType, int decodeType, int frameRate) {
        pushFrame(index, data, length, timestamp, keyFrame, width, height, sequence, device, encodeType, decodeType,
                frameRate);
    }

    public void onFrame(int index, byte[] data, int length, long timestamp, boolean keyFrame, int width, int height,
                        long sequence, ServerClient device, int encodeType, int decodeType, int frameRate) {
        pushFrame(index, data, length, timestamp, keyFrame, width, height, sequence, device, encodeType, decodeType,
                frameRate);
    }

    public void onVideoData(int channel, byte[] data, int length, long timestamp, long sequence) {
        onFrameData(channel, data, length, timestamp, sequence);
    }

    public void onChannelEvent(int channel, int status) {
        onStatusChanged(channel, status);
    }

    public void onFileInfo(String server, int fileHandle, String fileName) {
        updateFileInfo(server, fileHandle, fileName);
    }

    /** Stops window's stream. */
    public void stopPlayer(PlayerWindow window) {
        if (window != null) {
            window.stopPlay();
        }
    }

    /** Stops every window's stream. */
    public void stopPlayback() {
        stopAll();
    }

    /** Stops and empties window, which keeps its playback mode. */
    public void releaseChannel(PlayerWindow window) {
        clearChannel(window);
    }

    public void recycleWindow(PlayerWindow window) {
        clearChannel(window);
    }

    /** Pauses every window that plays a recording. */
    public void pausePlayers() {
        for (PlayerWindow window : this.windows) {
            if (window.isActive() && !window.isPaused()) {
                window.pause();
            }
        }
    }

    /** Whether the grid is on screen (false: it is paused behind another page). */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            showSurfaces();
        }
    }

    /** Hides the windows' pictures while the grid is away. */
    public void hideSurfaces() {
        for (PlayerWindow window : this.windows) {
            window.setVisibility(View.INVISIBLE);
        }
    }

    /** Shows the windows of the split again. */
    public void showSurfaces() {
        refreshLayout();
    }

    public void hideMenus() {
        closeMenus();
    }

    /** Ends the sync of the windows' times (each window plays on its own). */
    public void stopSync() {
        this.syncPlayback = false;
    }

    /** Whether the windows play in sync: more than one window plays and sync was not stopped since the last commit. */
    public boolean isSyncPlayback() {
        return this.syncPlayback && getPlayChsCount() > 1;
    }

    /** Stops the grid's timers: no more decoding until the windows play again. */
    public void stopTimers() {
        for (PlayerWindow window : this.windows) {
            window.stopDecode();
        }
    }

    /** The playback speed (1 normal; above 1 fast, below slow) of all windows, or of the selected one only. */
    public void setSpeed(int speed, boolean selectedOnly) {
        for (int i = 0; i < getPlayerCount(); i++) {
            PlayerWindow window = this.windows.get(i);
            if (!selectedOnly || i == this.selectedIndex) {
                window.setPlayState(speed > 1 ? PlayerWindow.PLAY_FAST : speed < 1 ? PlayerWindow.PLAY_SLOW
                        : PlayerWindow.PLAY_NORMAL);
                window.setSpeedChanged(true);
            }
        }
    }

    /**
     * The play time of the grid in microseconds: the selected window's, or in sync (sync) the
     * latest (latest) or earliest of the playing windows'.
     */
    public long getPlayTime(boolean sync, boolean latest) {
        PlayerWindow selected = getSelectedChannel();
        if (!sync || getPlayChsCount() < 2) {
            return selected == null ? 0 : selected.getPlayTime();
        }
        long time = 0;
        for (int i = 0; i < getPlayerCount(); i++) {
            long t = this.windows.get(i).getPlayTime();
            if (t != 0 && (time == 0 || (latest ? t > time : t < time))) {
                time = t;
            }
        }
        return time;
    }

    public long getCurrentTime(boolean sync, boolean latest) {
        return getPlayTime(sync, latest);
    }

    public long getCurrentTimeUs(boolean sync, boolean latest) {
        return getPlayTime(sync, latest);
    }

    public long getPlayPosition(boolean sync, boolean latest) {
        return getPlayTime(sync, latest);
    }

    public long computeSyncTime(boolean sync, boolean latest) {
        return getPlayTime(sync, latest);
    }

    /** The end of the played records in microseconds (the latest end when sync), 0 without records. */
    public long getPlaybackEnd(boolean sync, boolean latest) {
        PlayerWindow selected = getSelectedChannel();
        if (!sync) {
            return selected == null ? 0 : selected.getEndTimeMicros();
        }
        long end = 0;
        for (int i = 0; i < getPlayerCount(); i++) {
            end = Math.max(end, this.windows.get(i).getEndTimeMicros());
        }
        return end;
    }

    /** The latest start (seconds) of the windows playing a channel, so all have records from there. */
    public int getMaxStartTime() {
        int time = 0;
        for (int i = 0; i < getPlayerCount(); i++) {
            PlayerWindow window = this.windows.get(i);
            if (window.getPlayerIndex() >= 0) {
                time = Math.max(time, window.getStartTime());
            }
        }
        return time;
    }

    public boolean isSoftwareDecode() {
        return !isHardwareDecode();
    }

    /** Whether capturing the selected window must wait: it has no picture yet. */
    public boolean isCaptureBlocked() {
        PlayerWindow window = getSelectedChannel();
        return window == null || window.getPicture() == null;
    }

    /** Whether capturing every window must wait: none has a picture yet. */
    public boolean isSegmentCaptureBlocked() {
        for (int i = 0; i < getPlayerCount(); i++) {
            if (this.windows.get(i).getPicture() != null) {
                return false;
            }
        }
        return true;
    }

    /** Plays the sound of channel of client only, or none when it played already. */
    public void toggleAudio(ServerClient client, int channel) {
        boolean playing = false;
        for (PlayerWindow window : this.windows) {
            playing |= window.getServerClient() == client && window.getPlayerIndex() == channel && window.getAudioState();
        }
        setAudioChannel(playing ? null : client, channel);
    }

    /** Starts or stops recording window, and shows it. */
    public void toggleRecord(ServerClient client, PlayerWindow window) {
        if (window != null) {
            window.toggleRecord();
            updateRecordState(client, window);
        }
    }
}
