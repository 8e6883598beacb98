package unnamed;

import java.util.ArrayList;

/**
 * Asked by the playback page's channel lists of the channels the page plays.
 */
public interface ChannelSelectListener {
    int getChannelCount();

    /** The channels of the device at this address. */
    ArrayList<ChannelInfo2> getServerInfos(String serverAddress);
}
