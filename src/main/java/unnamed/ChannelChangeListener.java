package unnamed;

import java.util.ArrayList;

/**
 * Told when the user picks other devices, channels, groups or streams to watch (the device
 * selector, the channel lists); the live view implements it.
 * The live view answers every method; a playback page answers those that concern it, and
 * the rest keep their empty defaults.
 */
public interface ChannelChangeListener {
    default void onChannelSelected(String serverID, int channelIndex, int rcPid, boolean faceAnalyzer) {
    }

    default void onDevicesSelected(ArrayList<DeviceInfo> devices, int gridSize) {

    }

    /** Shows the channels of the device chosen in the device selector. */
    default void switchChannel(boolean overlayVisible) {
    }

    /** The next (true) or previous channel. */
    default void stepChannel(boolean direction) {
    }

    default void reloadPreview() {

    }

    default void onReloadRequested() {

    }

    /** The channels shown of the device at this address ("" for all). */
    default ArrayList<DeviceInfo> getPlayersForServer(String serverAddress) {
        return null;
    }

    default DeviceInfo getCurrentChannel() {

        return null;

    }

    int getSelectChannelPosition();

    default void onAddChannelRequested(int channelIndex) {

    }

    default void onGroupChanged() {

    }

    default void showNewGroupDialog(int groupIndex, String title) {

    }

    default void onStreamList(ArrayList<Integer> streams, boolean flag) {

    }

    default void onLiveFileSelected(String filePath, String fileType) {

    }

    void forwardPlayback(boolean liveMode, boolean itemAnimation, int positionAfterDelete, boolean startNow);
}
