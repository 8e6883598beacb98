package unnamed;

import java.util.ArrayList;

/**
 * The playback page's types.
 */
public class PlaybackView {
    /**
     * Told by the playback page of the devices and sources it plays.
     */
    public interface PlaybackCallback {
        void onDeviceRemoved(String deviceName);

        void onDeviceSelected(String deviceName);

        void onChannelsLoaded(ArrayList<DeviceInfo> channelList, int startIndex);

        ArrayList<DeviceInfo> getChannelsByGroup(String deviceName);

        void onStopPlayback();

        void onSourceChanged(String tabName);
    }
}
