package unnamed;

/**
 * The login of the device a channel panel works on: its connection, family (deviceType), address,
 * credentials and firmware version.
 */
public class ChannelInfo2 {
    public ServerClient client;
    public int deviceType;
    public String address = "";
    public String userName = "";
    public String password = "";
    public String version = "";
    /** The listed device the channel is on, and the channel's number on it (1-based). */
    public DeviceInfo deviceInfo;
    public int channelNo = 1;
    /** The channel's title (a local file's window is named after it). */
    public String channelName;

    /**
     * The same login under the playback page's names, set with the others by
     * DeviceManager.findChannel: the device's name, address (address), connection (client), playback
     * family and channel count. serverAddress and channel also name a played window's channel in the
     * page's lists (getServerInfos).
     */
    public String name = "";
    public String serverAddress = "";
    public ServerClient server;
    public int serverType;
    public int channelCount;
    /** A played window's channel (its player index) in the page's lists. */
    public int channel;
}
