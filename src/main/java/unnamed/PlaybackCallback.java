package unnamed;

import java.util.ArrayList;

/**
 * What the playback page (PlaybackPanel) is told by its windows, lists, popups and the devices it
 * plays: the page implements it. The groups of the page's pieces are the interfaces it extends.
 */
public interface PlaybackCallback extends ListListener, DateChangeListener, PanelViewCallback, PlayerListener,
        ChannelSelectListener, FileInfoListener {
    /** The page is closed for good: its players, timers and threads are stopped. */
    void destroy();

    /** Plays channel channelNo of the device at serverAddr in window playIndex; seek keeps the time. */
    void playServerChannel(String serverAddr, int channelNo, int playIndex, boolean seek);

    /** Plays the channels of the list in the windows, of the record type given. */
    void playChannelList(ArrayList<ChannelInfo2> channels, int type);

    /** A file the page saved (a capture or a recording) is written: its path and its kind. */
    void onFileOperationDone(String path, String filio);

    /** Playback turned forward (false) or backward (true). */
    void onPlaybackModeChanged(boolean reversed);

    void bringOverlaysToFront();

    void bringTopViewsToFront();

    void refreshSelectedChannel();

    /** A value of the device at serverAddr changed (its name). */
    void applyServerValue(String serverAddr, String value);

    /** Plays the device of the window given. */
    void switchToDevice(PlayerWindow channel);

    /** The file manager is to open, with the value and extra it is given. */
    void onFileManagerOpen(String value, String extra);

    void onPlaybackReady();

    void onDismissPanels();

    void onPlaybackStateChanged(boolean isPlaying, boolean hasData, int playMode, boolean flag);

    void onChannelUpdated(PlayerWindow channel);

    void onRecordingToggled(boolean flag);

    void onChannelSelected(int index, String channel);

    void onZoomStart();

    void onPageChanged();

    void updateRecordStatusIcon();

    void onDeviceError(String errorMsg);

    void onHandlerMessage(int msgId);

    /** The phone was shaken: every window is closed. */
    void onShakeToCloseAll();

    void onConnected();

    void onRateChanged(double rate, boolean success);

    void onChannelSelected(int index);

    void onConnectResult(int statusCode, int channelIndex, String sessionId, int connectionType, int remotePort);

    void onModeChanged(boolean active, boolean playbackMode);

    void onChannelCountChanged(int count);

    void onChannelName(int index, String name);

    void onVideoData(int channelIndex, byte[] data, int length);

    void onConfigData(byte[] data, int length);
}
