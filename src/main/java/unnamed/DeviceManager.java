package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the list of devices on the phone, in a file of the app, one device a line:
 * {@code <name>…</name><address>host:port</address><user>…</user><pwd>…</pwd>}. A backup file
 * has the same form.
 */
public class DeviceManager {
    private static final String LIST_FILE = "DeviceList.txt";

    private final Context context;
    private final ArrayList<DeviceInfo> devices = new ArrayList<>();

    public DeviceManager(Context context) {
        this.context = context;
    }

    /** Reads the list kept on the phone; an unreadable list counts as empty. */
    public void loadDeviceList() {
        ArrayList<DeviceInfo> list = readDevices(new File(this.context.getFilesDir(), LIST_FILE));
        this.devices.clear();
        if (list != null) {
            this.devices.addAll(list);
        }
    }

    public int getDeviceCount() {
        return this.devices.size();
    }

    public ArrayList<DeviceInfo> getChannelList() {
        return new ArrayList<>(this.devices);
    }

    /**
     * Adds the devices of a backup file that the list does not hold yet (by address) and keeps
     * the list. Returns how many the file holds, or -1 for a file that can't be read or has a
     * line that is not a device; such a file adds nothing.
     */
    public int importBackup(String path) {
        ArrayList<DeviceInfo> list = readDevices(new File(path));
        if (list == null) {
            return -1;
        }
        for (DeviceInfo device : list) {
            if (findDevice(device.address) == null) {
                this.devices.add(device);
            }
        }
        saveDeviceList();
        return list.size();
    }

    private DeviceInfo findDevice(String address) {
        for (DeviceInfo device : this.devices) {
            if (device.address.equals(address)) {
                return device;
            }
        }
        return null;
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
                device.name = getTagValue(line, "<name>", "</name>");
                device.address = formatAddress(getTagValue(line, "<address>", "</address>"));
                device.userName = getTagValue(line, "<user>", "</user>");
                device.password = getTagValue(line, "<pwd>", "</pwd>");
                if (device.address.equals("") || device.userName.equals("")) {
                    return null;
                }
                list.add(device);
            }
        } catch (IOException e) {
            return null;
        }
        return list;
    }

    private void saveDeviceList() {
        try (FileWriter writer = new FileWriter(new File(this.context.getFilesDir(), LIST_FILE))) {
            for (DeviceInfo device : this.devices) {
                writer.write("<name>" + device.name + "</name><address>" + device.address + "</address><user>"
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

    /** The user id of a cloud account of an earlier session; this build keeps none. */
    public String getDropboxUid() {
        return "";
    }

    /** The cloud service is not part of this build. */
    public void syncDropbox() {
        Logger.info("DeviceManager: cloud sync is not available");
    }

    /** Closes the app. */
    public void exitApp() {
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }
}
