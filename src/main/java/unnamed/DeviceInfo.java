package unnamed;

/**
 * A device in the list kept on the phone.
 */
public class DeviceInfo {
    public String name = "";
    /** host:port, as formatAddress gives it. */
    public String address = "";
    public String userName = "";
    public String password = "";
}
