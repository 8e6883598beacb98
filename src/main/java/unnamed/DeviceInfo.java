package unnamed;

/**
 * A device: as the list on the phone keeps it, and as it describes itself at login.
 */
public class DeviceInfo {
    /** The device's key in the list: its address. */
    public String deviceId = "";
    public String deviceName = "";
    /** host:port, as formatAddress gives it. */
    public String serverAddress = "";
    public String userName = "";
    public String password = "";
    /** The connection while the device is logged in. */
    public ServerClient serverClient = null;
    public boolean online = false;

    /** The description the device gives at login. */
    public int kind;
    public int id;
    public boolean enabled;
    public boolean isRecording;
    public int channelCount;
    public int channelMask;
    public String model = "";
    public String serialNumber = "";
    public String version = "";
    public String alias = "";
    public int type2;
    /** The failure code of a refused login. */
    public int code;
}
