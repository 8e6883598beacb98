/*
 * Pairs notices a player sends about its start, stop, page, saved recordings, video quality and
 * state with questions it asks back: how many channels there are, which is selected, whether one
 * records, and its current channel.
 */
package unnamed;

/**
 * Told by a player of the state of its windows.
 */
public interface PlayerCallback {
    void onStart();

    void onStop();

    void onPageChanged(int page);

    void onClearCache();

    boolean isRecording(int channelType, int channelNumber);

    void onSetVisible(boolean visible);

    int getChannelCount();

    int getSelectChannelPosition();

    void onInfoUpdated(String info, String playbackStartTime);

    DeviceInfo getCurrentChannel();

    void onRecordSaved(String recordInfo, int channelType, int channelNumber, boolean isSuccess);

    void onVideoQuality(int quality);

    void onStateChanged(int state, boolean isPlaying);

    int getPlaybackState(int maxFramesToQuery, int dummy);

    void onRefresh();
}
