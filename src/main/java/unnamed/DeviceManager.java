package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.beldevo.network.MainViewActivity;
import com.beldevo.network.NatTraveral;
import com.hifocus.velocity.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the list of devices on the phone, in a file of the app, one device a line:
 * {@code <name>…</name><address>host:port</address><user>…</user><pwd>…</pwd>}. A backup file
 * has the same form. It logs in to the devices and keeps their connections up with heartbeats.
 */
public class DeviceManager implements ServerClient.DeviceListener {
    private static final String LIST_FILE = "DeviceList.txt";
    /** The channels the live view played last: the split count, then one channel a line. */
    private static final String PLAYING_FILE = "PlayingList.txt";
    /** The favourite groups, one a line: the group's name, then its channels. */
    private static final String GROUP_FILE = "FavoriteList.txt";
    /** The FOURCC of H.265 in a stream's format header; other codes are H.264. */
    private static final int HEVC_FOURCC = 0x35363248;
    /** Milliseconds between two heartbeats of a connection. */
    static long heartbeatInterval = 5000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<DeviceInfo> devices = new ArrayList<>();
    private final ArrayList<DeviceInfo> playingDevices = new ArrayList<>();
    private ArrayList<DeviceGroup> favoriteGroups = null;
    /** The device logged in to last. */
    private DeviceInfo currentDevice = null;

    public DeviceManager(Context context) {
        this.context = context;
    }

    /** Reads the list kept on the phone; an unreadable list counts as empty. */
    public synchronized void loadDeviceList() {
        ArrayList<DeviceInfo> list = readDevices(new File(this.context.getFilesDir(), LIST_FILE));
        this.devices.clear();
        if (list != null) {
            this.devices.addAll(list);
        }
        for (DeviceInfo device : this.devices) {
        }
    }

    public synchronized int getDeviceCount() {
        return this.devices.size();
    }

    public synchronized ArrayList<DeviceInfo> getChannelList() {
        return new ArrayList<>(this.devices);
    }

    /**
     * Adds the devices of a backup file that the list does not hold yet (by address) and keeps
     * the list. Returns how many the file holds, or -1 for a file that can't be read or has a
     * line that is not a device; such a file adds nothing.
     */
    public synchronized int importBackup(String path) {
        ArrayList<DeviceInfo> list = readDevices(new File(path));
        if (list == null) {
            return -1;
        }
        for (DeviceInfo device : list) {
            if (findDevice(device.serverAddress) == null) {
                this.devices.add(device);
            }
        }
        saveDeviceList();
        return list.size();
    }

    private synchronized DeviceInfo findDevice(String address) {
        for (DeviceInfo device : this.devices) {
            if (device.serverAddress.equals(address)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Logs in to the device with the serial number (its id for a traversal; may be empty) at
     * address ("host:port") on a background thread. The listener hears on the main thread how
     * it went: status 0 with the device as the list now keeps it, 1 when the device refused the
     * user or password (its code in DeviceInfo.code), 3 when the device could not be reached.
     */
    public void login(final String serial, String address, String user, String password, final DeviceConnection listener) {
        // A listed device logs in as itself, so the pages that hold it see it logged in; its
        // user and password change only once they are accepted.
        DeviceInfo listed = findDevice(formatAddress(address));
        final DeviceInfo device = listed != null ? listed : new DeviceInfo();
        if (listed == null) {
            device.serverAddress = formatAddress(address);
            device.deviceId = device.serverAddress;
            device.deviceName = device.serverAddress;
            device.userName = user;
            device.password = password;
        }
        final FrameStreamer client = new FrameStreamer(new DeviceConnection() {
            @Override
            public void onDeviceStatus(ServerClient client, DeviceInfo info, int status) {
                if (status == 0) {
                    device.userName = user;
                    device.password = password;
                    addDevice(device, info, client);
                } else {
                    device.code = info.code;
                    close(client);
                }
                report(listener, client, device, status);
            }
        }, user, password);
        client.deviceId = device.deviceId;
        client.deviceAddress = device.serverAddress;
        client.deviceListener = this;
        final TraversalSocket socket = new TraversalSocket(client, new NatTraveral());
        TaskScheduler.getInstance().schedule(0, 0, new SchedulerCallback() {
            @Override
            public void execute(int taskId) {
                if (socket.open(serial.equals("") ? device.deviceId : serial, device.serverAddress, 0) != 0) {
                    socket.close();
                    report(listener, client, device, 3);
                }
            }
        });
    }

    /** Closes a connection off the receive thread, which closing waits for. */
    private void close(final ServerClient client) {
        TaskScheduler.getInstance().schedule(0, 0, new SchedulerCallback() {
            @Override
            public void execute(int taskId) {
                client.dataBuffer.close();
            }
        });
    }

    private void report(final DeviceConnection listener, final ServerClient client, final DeviceInfo device, final int status) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDeviceStatus(client, device, status);
            }
        });
    }

    /** Keeps a logged-in device, with its description, in place of one at the same address. */
    private synchronized void addDevice(DeviceInfo device, DeviceInfo info, ServerClient client) {
        if (info.alias != null && !info.alias.equals("")) {
            device.deviceName = info.alias;
        }
        device.channelCount = info.channelCount;
        // The recorder's own channels: FrameStreamer's devices report no IP channels.
        device.localChannelCount = info.channelCount;
        device.channelMask = info.channelMask;
        device.enabled = info.enabled;
        device.isRecording = info.isRecording;
        device.model = info.model;
        device.serialNumber = info.serialNumber;
        device.version = info.version;
        device.firmwareVersion = info.version;
        if (device.serverClient != null && device.serverClient != client && device.serverClient.dataBuffer != null) {
            close(device.serverClient);
        }
        device.serverClient = client;
        // The family the device reports at login (reportedType), or else its client's.
        device.deviceType = info.reportedType != 0 ? info.reportedType : info.kind;
        // Its playback's family is the same (PlaybackPanel asks serverType).
        device.serverType = device.deviceType;
        // Its settings menu (ConfigView) is its family's.
        device.menuType = device.deviceType;
        device.audioChannelCount = info.channelCount;
        // The description says nothing of PTZ; the recorder takes PTZ commands (1802) on any channel.
        device.supportsPtz = true;
        device.deviceParams.ptzMask = info.channelMask;
        // Nor of colour; the recorder sets a channel's colour (1796) on any channel.
        device.supportsColor = true;
        client.serialNumber = info.serialNumber;
        device.online = true;
        this.currentDevice = device;
        DeviceInfo old = findDevice(device.serverAddress);
        if (old != null) {
            this.devices.remove(old);
        }
        this.devices.add(device);
        saveDeviceList();
        sendHeartbeats(device, client);
    }

    /** Sends a heartbeat each heartbeatInterval while the device stays logged in on this client. */
    private void sendHeartbeats(final DeviceInfo device, final ServerClient client) {
        TaskScheduler.getInstance().schedule(0, heartbeatInterval, new SchedulerCallback() {
            @Override
            public void execute(int taskId) {
                if (device.online && device.serverClient == client) {
                    client.sendHeartbeat();
                    sendHeartbeats(device, client);
                }
            }
        });
    }

    /** The device that is logged in on the client. */
    public synchronized DeviceInfo findInfo(ServerClient client) {
        for (DeviceInfo device : this.devices) {
            if (device.serverClient == client) {
                return device;
            }
        }
        return null;
    }

    /** A connection ended with the code: its device is offline. */
    public void updateStatus(String deviceId, int code) {
        DeviceInfo device = findDevice(deviceId);
        if (device != null) {
            device.online = false;
            device.code = code;
        }
    }

    /** The video format of a stream's compression code: 265 for H.265, else 264. */
    public int videoFormatOf(int codec) {
        return codec == HEVC_FOURCC ? 265 : 264;
    }

    /** A connection's event; the loss of a connection is told to the user and to the host's live view. */
    @Override
    public void onDeviceEvent(ServerClient client, DeviceInfo info, int event) {
        if (event == 0 || event == 1) {
            return;
        }
        DeviceInfo device = findDevice(info.deviceId);
        final String name = device != null ? device.deviceName : info.deviceId;
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DeviceManager.this.context, name + ": " + DeviceManager.this.context.getString(R.string.Information_Offline), Toast.LENGTH_LONG).show();
                if (DeviceManager.this.context instanceof MainViewActivity) {
                    ((MainViewActivity) DeviceManager.this.context).onDeviceLost(client.deviceAddress);
                }
            }
        });
    }

    private ArrayList<DeviceInfo> readDevices(File file) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                DeviceInfo device = new DeviceInfo();
                device.deviceName = getTagValue(line, "<name>", "</name>");
                device.serverAddress = formatAddress(getTagValue(line, "<address>", "</address>"));
                device.deviceId = device.serverAddress;
                device.userName = getTagValue(line, "<user>", "</user>");
                device.password = getTagValue(line, "<pwd>", "</pwd>");
                if (device.serverAddress.equals("") || device.userName.equals("")) {
                    return null;
                }
                list.add(device);
            }
        } catch (IOException e) {
            return null;
        }
        return list;
    }

    private synchronized void saveDeviceList() {
        try (FileWriter writer = new FileWriter(new File(this.context.getFilesDir(), LIST_FILE))) {
            for (DeviceInfo device : this.devices) {
                writer.write("<name>" + device.deviceName + "</name><address>" + device.serverAddress + "</address><user>"
                        + device.userName + "</user><pwd>" + device.password + "</pwd>\n");
            }
        } catch (IOException e) {
            Logger.info("DeviceManager: the device list could not be kept: " + e);
        }
    }

    /** The text between the first open tag and the close tag after it, or "" when either is missing. */
    public String getTagValue(String text, String open, String close) {
        int start = text.indexOf(open);
        if (start < 0) {
            return "";
        }
        start += open.length();
        int end = text.indexOf(close, start);
        return end < 0 ? "" : text.substring(start, end);
    }

    /** An address as the list keeps it: no blanks, no http:// in front, no / behind. */
    public String formatAddress(String address) {
        String result = address.trim();
        if (result.toLowerCase().startsWith("http://")) {
            result = result.substring(7);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * A picture file read scaled down to about width by height, or to exactly that size (exact);
     * options, when given, are the decoder's own. Null when the file can't be read.
     */
    public Bitmap loadBitmap(String path, int width, int height, boolean exact, BitmapFactory.Options options) {
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        decode.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, decode);
        decode.inSampleSize = 1;
        while (width > 0 && height > 0 && decode.outWidth / (decode.inSampleSize * 2) >= width && decode.outHeight / (decode.inSampleSize * 2) >= height) {
            decode.inSampleSize *= 2;
        }
        decode.inJustDecodeBounds = false;
        Bitmap bitmap = decode.outWidth > 0 ? BitmapFactory.decodeFile(path, decode) : null;
        return bitmap != null && exact ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
    }

    /** A device of the list by its address (byAddress) or by its key. */
    /** A device of the list by its address (byAddress) or by its key or its name. */
    public synchronized DeviceInfo findDevice(String key, boolean byAddress) {
        if (key == null) {
            return null;
        }
        for (DeviceInfo device : this.devices) {
            if (byAddress ? device.serverAddress.equals(formatAddress(key)) : device.deviceId.equals(key) || device.deviceName.equals(key)) {
                return device;
            }
        }
        return null;
    }

    /** The device logged in on a client, or null. */
    public synchronized DeviceInfo findDevice(ServerClient client) {
        for (DeviceInfo device : this.devices) {
            if (client != null && device.serverClient == client) {
                return device;
            }
        }
        return null;
    }

    /** A device of the list by its serial number (key) or, failing that, by its name. */
    public DeviceInfo findDevice(String key, String name) {
        for (DeviceInfo device : getDeviceList()) {
            if (key != null && !key.equals("") && key.equals(device.serialNumber)) {
                return device;
            }
        }
        return findDevice(name, false);
    }

    /** findDevice under the names the face search pages use. */
    public DeviceInfo getDeviceInfo(String key, boolean byAddress) {
        return findDevice(key, byAddress);
    }

    public DeviceInfo getDevice(String key, boolean byAddress) {
        return findDevice(key, byAddress);
    }

    /**
     * The channel of a listed device (by its address or key, as findDevice): its device and
     * login; null when the device is not listed.
     */
    public synchronized ChannelInfo2 findChannel(String key, boolean byAddress) {
        DeviceInfo device = findDevice(key, byAddress);
        if (device == null) {
            return null;
        }
        ChannelInfo2 channel = new ChannelInfo2();
        channel.deviceInfo = device;
        channel.client = device.serverClient;
        channel.address = device.serverAddress;
        channel.userName = device.userName;
        channel.password = device.password;
        channel.version = device.version;
        channel.name = device.deviceName;
        channel.serverAddress = device.serverAddress;
        channel.server = device.serverClient;
        channel.serverType = device.serverType;
        channel.channelCount = device.channelCount;
        return channel;
    }

    /** The device logged in to last, or the only one of the list; null when there is no such. */
    public synchronized DeviceInfo getCurrentDevice() {
        if (this.currentDevice != null && this.devices.contains(this.currentDevice)) {
            return this.currentDevice;
        }
        return this.devices.size() == 1 ? this.devices.get(0) : null;
    }

    /** Every device of the list (getChannelList under the live view's name). */
    public ArrayList<DeviceInfo> getDeviceList() {
        return getChannelList();
    }

    /** Every device of the list, under the playback page's name. */
    public ArrayList<DeviceInfo> getDevices() {
        return getChannelList();
    }

    public synchronized boolean isSingleDevice() {
        return this.devices.size() == 1;
    }

    /** Keeps a device's changed settings. */
    public void saveDevice(DeviceInfo device) {
        saveDeviceList();
    }

    /** Keeps what the playback page changed of a device (connectRequested), as saveDevice does. */
    public void updateDevice(DeviceInfo device) {
        saveDevice(device);
    }

    /** Whether the live view steps through the favourite groups rather than the devices. */
    public boolean isFavoriteSource() {
        return AppConfig.startupMode == 1;
    }

    /**
     * Keeps the app's settings in its preferences: the device whose sound plays and the local
     * settings (AppConfig's). True when they were written.
     */
    public boolean saveConfig() {
        return this.context.getSharedPreferences(AppConfig.appName + AppConfig.prefsSuffix, Context.MODE_PRIVATE)
                .edit().putString("SelectedDevice", AppConfig.selectedDeviceId)
                .putInt("StartupMode", AppConfig.startupMode)
                .putInt("StartupFavGroup", AppConfig.startupFavGroupIndex)
                .putString("StartupServer", AppConfig.startupServerAddress)
                .putInt("PrePlaybackTime", AppConfig.prePlaybackTime)
                .putString("PushSound", AppConfig.alarmSoundName)
                .putInt("DiskReserve", AppConfig.diskReserveSize)
                .putBoolean("RecycleRecord", AppConfig.recycleRecord)
                .putInt("SnapshotCount", AppConfig.captureCount)
                .putBoolean("SnapshotAllWindows", AppConfig.captureAllChannels)
                .putBoolean("ShowOsd", AppConfig.showOsd)
                .putBoolean("PtzReversed", AppConfig.ptzReversed)
                .putBoolean("PtzGestureShown", AppConfig.ptzGestureAlwaysShow)
                .putBoolean("OrientationCorrection", AppConfig.orientationCorrection)
                .putBoolean("AutoConnect", AppConfig.autoConnect)
                .putBoolean("Landscape", AppConfig.autoRotate)
                .putBoolean("GestureLock", AppConfig.gestureLockEnabled).commit();
    }

    /** Set once loadConfig has read the settings. */
    private boolean configLoaded = false;

    /**
     * Reads the settings saveConfig keeps into AppConfig; a setting never kept keeps its value
     * there (its default).
     */
    public void loadConfig() {
        SharedPreferences prefs = this.context.getSharedPreferences(AppConfig.appName + AppConfig.prefsSuffix, Context.MODE_PRIVATE);
        AppConfig.selectedDeviceId = prefs.getString("SelectedDevice", AppConfig.selectedDeviceId);
        AppConfig.startupMode = prefs.getInt("StartupMode", AppConfig.startupMode);
        AppConfig.startupFavGroupIndex = prefs.getInt("StartupFavGroup", AppConfig.startupFavGroupIndex);
        AppConfig.startupServerAddress = prefs.getString("StartupServer", AppConfig.startupServerAddress);
        AppConfig.prePlaybackTime = prefs.getInt("PrePlaybackTime", AppConfig.prePlaybackTime);
        AppConfig.alarmSoundName = prefs.getString("PushSound", AppConfig.alarmSoundName);
        AppConfig.diskReserveSize = prefs.getInt("DiskReserve", AppConfig.diskReserveSize);
        AppConfig.recycleRecord = prefs.getBoolean("RecycleRecord", AppConfig.recycleRecord);
        AppConfig.captureCount = prefs.getInt("SnapshotCount", AppConfig.captureCount);
        AppConfig.captureAllChannels = prefs.getBoolean("SnapshotAllWindows", AppConfig.captureAllChannels);
        AppConfig.showOsd = prefs.getBoolean("ShowOsd", AppConfig.showOsd);
        AppConfig.ptzReversed = prefs.getBoolean("PtzReversed", AppConfig.ptzReversed);
        AppConfig.ptzGestureAlwaysShow = prefs.getBoolean("PtzGestureShown", AppConfig.ptzGestureAlwaysShow);
        AppConfig.orientationCorrection = prefs.getBoolean("OrientationCorrection", AppConfig.orientationCorrection);
        AppConfig.autoConnect = prefs.getBoolean("AutoConnect", AppConfig.autoConnect);
        AppConfig.autoRotate = prefs.getBoolean("Landscape", AppConfig.autoRotate);
        // The lock is on only while a password is kept.
        AppConfig.gestureLockEnabled = prefs.getBoolean("GestureLock", false) && !getGesturePassword().equals("");
        this.configLoaded = true;
    }

    public boolean isConfigLoaded() {
        return this.configLoaded;
    }

    /** The gesture password as kept (encrypted by StringEncryptor), or "" when none is set. */
    public String getGesturePassword() {
        return this.context.getSharedPreferences(AppConfig.appName + AppConfig.prefsSuffix, Context.MODE_PRIVATE)
                .getString("GesturePassword", "");
    }

    /** Keeps the gesture password (encrypted by StringEncryptor); "" clears it. */
    public void setGesturePassword(String password) {
        this.context.getSharedPreferences(AppConfig.appName + AppConfig.prefsSuffix, Context.MODE_PRIVATE)
                .edit().putString("GesturePassword", password).commit();
    }

    /** Whether a cloud account is signed in to sync the device list with; this build keeps none. */
    public boolean isSyncAvailable() {
        return !getDropboxUid().equals("");
    }

    /** Whether only the first favourite group is offered: so in the reduced feature set. */
    public boolean isGroupLimited() {
        return AppConfig.featureLevel != 0;
    }

    /** The channels the live view played last, as reloadPlayingDevices read them. */
    public synchronized ArrayList<DeviceInfo> getPlayingDevices() {
        return new ArrayList<>(this.playingDevices);
    }

    /**
     * Reads the channels the live view played last and their split count. Each is a DeviceInfo
     * with the device's name and address, the channel to play (playChannel, -1 for a window that
     * played nothing) and its window (windowIndex).
     */
    public synchronized void reloadPlayingDevices() {
        this.playingDevices.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(this.context.getFilesDir(), PLAYING_FILE)))) {
            String line = reader.readLine();
            if (line == null) {
                return;
            }
            AppConfig.splitCount = Integer.parseInt(line.trim());
            while ((line = reader.readLine()) != null) {
                DeviceInfo device = new DeviceInfo();
                device.deviceName = getTagValue(line, "<name>", "</name>");
                device.serverAddress = getTagValue(line, "<address>", "</address>");
                device.playChannel = Integer.parseInt(getTagValue(line, "<channel>", "</channel>"));
                device.windowIndex = Integer.parseInt(getTagValue(line, "<window>", "</window>"));
                device.playerIndex = device.playChannel;
                device.channelPosition = device.windowIndex;
                this.playingDevices.add(device);
            }
        } catch (IOException | NumberFormatException e) {
            Logger.info("DeviceManager: no channels played last: " + e);
        }
    }

    /**
     * Keeps the channels the live view plays (name, address, playerIndex as the channel,
     * channelPosition as the window; an entry that is not active plays nothing) and its split
     * count, for reloadPlayingDevices.
     */
    public synchronized void saveDevices(ArrayList<DeviceInfo> players, int splitCount) {
        this.playingDevices.clear();
        try (FileWriter writer = new FileWriter(new File(this.context.getFilesDir(), PLAYING_FILE))) {
            writer.write(splitCount + "\n");
            for (DeviceInfo player : players) {
                DeviceInfo device = new DeviceInfo();
                device.deviceName = player.deviceName;
                device.serverAddress = player.serverAddress;
                device.playChannel = player.active ? player.playerIndex : -1;
                device.windowIndex = player.channelPosition;
                device.playerIndex = device.playChannel;
                device.channelPosition = device.windowIndex;
                this.playingDevices.add(device);
                writer.write("<name>" + device.deviceName + "</name><address>" + device.serverAddress + "</address><channel>"
                        + device.playChannel + "</channel><window>" + device.windowIndex + "</window>\n");
            }
        } catch (IOException e) {
            Logger.info("DeviceManager: the playing channels could not be kept: " + e);
        }
    }

    /** The favourite groups, read from the phone the first time. */
    public synchronized ArrayList<DeviceGroup> getFavoriteGroups() {
        if (this.favoriteGroups == null) {
            this.favoriteGroups = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(this.context.getFilesDir(), GROUP_FILE)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    DeviceGroup group = new DeviceGroup();
                    group.name = getTagValue(line, "<group>", "</group>");
                    for (String item : line.split("<item>")) {
                        if (!item.contains("</item>")) {
                            continue;
                        }
                        DeviceInfo channel = new DeviceInfo();
                        channel.serverAddress = getTagValue(item, "<address>", "</address>");
                        channel.deviceName = getTagValue(item, "<name>", "</name>");
                        channel.playerIndex = Integer.parseInt(getTagValue(item, "<channel>", "</channel>"));
                        channel.channelIndex = channel.playerIndex;
                        group.channels.add(channel);
                    }
                    group.channelCount = group.channels.size();
                    this.favoriteGroups.add(group);
                }
            } catch (IOException | NumberFormatException e) {
                Logger.info("DeviceManager: no favourite groups: " + e);
            }
        }
        return this.favoriteGroups;
    }

    /** Keeps the favourite groups as they are now. */
    public synchronized void saveGroups() {
        try (FileWriter writer = new FileWriter(new File(this.context.getFilesDir(), GROUP_FILE))) {
            for (DeviceGroup group : getFavoriteGroups()) {
                StringBuilder line = new StringBuilder("<group>" + group.name + "</group>");
                for (DeviceInfo channel : group.channels) {
                    line.append("<item><address>").append(channel.serverAddress).append("</address><name>").append(channel.deviceName)
                            .append("</name><channel>").append(channel.playerIndex).append("</channel></item>");
                }
                writer.write(line + "\n");
            }
        } catch (IOException e) {
            Logger.info("DeviceManager: the favourite groups could not be kept: " + e);
        }
    }

    /** The user id of a cloud account of an earlier session; this build keeps none. */
    public String getDropboxUid() {
        return "";
    }

    /** The cloud service is not part of this build. */
    public void syncDropbox() {
        Logger.info("DeviceManager: cloud sync is not available");
    }

    /** Closes the connections and the app. */
    public void exitApp() {
        for (DeviceInfo device : getChannelList()) {
            if (device.serverClient != null && device.serverClient.dataBuffer != null) {
                device.online = false;
                device.serverClient.dataBuffer.close();
            }
        }
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }
}
