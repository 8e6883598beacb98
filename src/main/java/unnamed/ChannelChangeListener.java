package unnamed;

import java.util.ArrayList;

/**
 * Told when the user picks other devices, channels, groups or streams to watch (the device
 * selector, the channel lists); the live view implements it.
 */
public interface ChannelChangeListener {
    void onChannelSelected(String serverID, int channelIndex, int rcPid, boolean faceAnalyzer);

    void onDevicesSelected(ArrayList<DeviceInfo> devices, int gridSize);

    /** Shows the channels of the device chosen in the device selector. */
    void switchChannel(boolean overlayVisible);

    /** The next (true) or previous channel. */
    void stepChannel(boolean direction);

    void reloadPreview();

    void onReloadRequested();

    /** The channels shown of the device at this address ("" for all). */
    ArrayList<DeviceInfo> getPlayersForServer(String serverAddress);

    DeviceInfo getCurrentChannel();

    int getSelectChannelPosition();

    void onAddChannelRequested(int channelIndex);

    void onGroupChanged();

    void showNewGroupDialog(int groupIndex, String title);

    void onStreamList(ArrayList<Integer> streams, boolean flag);

    void onLiveFileSelected(String filePath, String fileType);

    void forwardPlayback(boolean liveMode, boolean itemAnimation, int positionAfterDelete, boolean startNow);
}
