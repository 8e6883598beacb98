package unnamed;

import java.util.ArrayList;

/**
 * A device: as the list on the phone keeps it, and as it describes itself at login.
 */
public class DeviceInfo {
    /** The device's key in the list: its address. */
    public String deviceId = "";
    public String deviceName = "";
    /** A list row's own text in place of deviceName (the playback page's stream rows), or "". */
    public String title = "";
    /** Whether a list row is the one chosen (shown in the chosen colour). */
    public boolean checked = false;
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
    public int reportedType;
    /** The failure code of a refused login. */
    public int code;

    /** The device's family: 5 FrameStreamer's, 6 to 10 the others (7 has its colour as a config item, 10 speaks XML). */
    public int deviceType;
    public int type;
    public int serverType;
    /** The name the live view shows for the device. */
    public String serverName = "";
    /** The port of serverAddress. */
    public int port;
    /** A key the settings pages keep the device under. */
    public String key = "";
    /** Whether the device is connected, and whether it takes two-way talk now. */
    public boolean connected;
    public boolean talkEnabled;

    /** As an entry of a list of channels to play: the channel (1-based) and where it plays. */
    public int channelIndex;
    public int playerIndex;
    public int playChannel = -1;
    public int windowIndex;
    public int channelPosition;
    /** The channels of the device to play, 1-based. */
    public ArrayList<Integer> channels = new ArrayList<>();
    public boolean selected;
    public boolean active;
    /** The picture size of the channel's stream. */
    public int width;
    public int height;

    /**
     * What the device offers: talk, audio, PTZ, colour, alarm outputs and channels past the
     * analogue ones. FrameStreamer's devices take talk and sound.
     */
    public boolean talkSupported = true;
    public boolean deviceTalkSupported = true;
    public boolean audioSupported = true;
    public int audioChannelCount;
    public boolean supportsPtz;
    public boolean supportsColor;
    public int alarmOutCount;
    public int extraChannelCount;
    public int extraChannelStart;
    public int extraChannelLimit;
    /** The recorder's own channels, its IP channels and the devices behind them. */
    public int localChannelCount;
    public int remoteChannelCount;
    public int digitalDeviceCount;
    public int capabilityCount;
    public boolean featureEnabled;
    public DeviceParams deviceParams = new DeviceParams();
    /** Sets the colour of the device's channels. */
    public ColorConfig colorConfig = new ColorConfig();

    /**
     * The user's rights on the device: a mask of rights (bit 8 the settings), the authority level,
     * and per-channel masks (bit channel-1) of the channels the user may play, listen to and steer.
     * A device that tells no rights gives the user that logged in all of them.
     */
    public int rights = -1;
    public int authority;
    public int primaryLevel;
    public int secondaryLevel;
    public boolean rightsEnabled = true;
    public long rightsMask = -1L;
    public boolean audioAllowed = true;
    public boolean hasAudioRights = true;
    public long audioRightMask = -1L;
    public boolean hasPtzRights = true;
    public long ptzRightMask = -1L;
    public boolean basicConfigEnabled = true;
    public boolean recordConfigEnabled = true;
    /** Whether the user may see the recorder's alarm, record and network status. */
    public boolean alarmStatusEnabled = true;
    public boolean recordStatusEnabled = true;
    public boolean networkStatusEnabled = true;
    /** What the device says of itself (its basic information); firmwareVersion is its version at login until then. */
    public String hardwareVersion = "";
    public String mcuVersion = "";
    public String kernelVersion = "";
    public String firmwareVersion = "";
    public String launchDate = "";
    public String macAddress = "";

    /** The device's state as the settings pages show it. */
    public int channelState;
    public int streamState;
    public int mode;
    public int recordState;
    public int alarmState;
    public boolean audioEnabled;
    public long sessionId = -1;
    public int menuType;

    /** Which alarms the user wants shown, and whether the alarm setting is synced to the device. */
    public boolean videoLossAlarmOn = true;
    public boolean motionAlarmOn = true;
    public boolean sensorAlarmOn = true;
    public boolean alarmSynced;
    /** Whether the windows of this device follow the channel picked in the list. */
    public boolean syncSelection;

    /** The parameters a device reports beyond the login: which channels have PTZ and its firmware. */
    public static class DeviceParams {
        /** Bit channel-1 set for a channel with PTZ, and for one with a fisheye picture. */
        public long ptzMask;
        public long fishEyeMask;
        public boolean newProtocol;
        public long firmwareVersion;

        public boolean hasPtz(int channel) {
            return channel >= 1 && (this.ptzMask & (1L << (channel - 1))) != 0;
        }
    }

    /**
     * The firmware version a channel's face functions go by, in the form "1_4_4" that
     * AppConfig.compareVersion reads with "_": the device's version ("V1.4.4") without its letters.
     */
    public String getVersion(int channel) {
        return this.version.replaceAll("[^0-9.]", "").replace('.', '_');
    }

    /** The device's channels with their ids, as its channel list gives them; null until it has. */
    public ChannelEntry.ChannelList channelList = null;

    /** Sends a channel's colour to the device over its connection. */
    public class ColorConfig {
        /** channel 0-based; mode as ServerClient.setChannelColor's flag. */
        public void setColor(int channel, int color, int mode) {
            if (DeviceInfo.this.serverClient != null) {
                DeviceInfo.this.serverClient.setChannelColor(channel, color, mode);
            }
        }
    }

    /** Whether the user may see and set the device's alarms, and whether the device has push. */
    public boolean hasAlarmAuthority = true;
    public boolean pushEnabled = false;

    /** Whether the playback page's channel selector picks the played channel of this device in its list. */
    public boolean channelSearchEnabled = true;
    /** The playback's channels without sound for the user: the first less one (offset) and how many (limit, 0 none). */
    public int audioChannelLimit;
    public int audioChannelOffset;
    /** Set once the playback page asked the device to connect, so windows sharing it ask once. */
    public boolean connectRequested;
}
