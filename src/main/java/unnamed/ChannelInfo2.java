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
}
