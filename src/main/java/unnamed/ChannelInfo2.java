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
}
