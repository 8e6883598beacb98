package unnamed;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A device's push settings as the push settings page edits them and the push server holds them:
 * the device (its address in the device list, and sdkAddress, its serial number, by which the
 * push server knows it), whether its push is on, whether the phone subscribes its alarms, what an
 * alarm opens (trigger: 0 the live view, 1 playback), and which alarms: per channel (or sensor)
 * for the list kinds, and on or off for the others. online and deviceClient are the device's
 * connection now, and are not kept.
 */
public class PushDevice {
    public String name = "";
    public String serverAddress = "";
    public String sdkAddress = "";
    public PushConstants.PushStatus status = PushConstants.PushStatus.CLOSED;
    public boolean subscribed = false;
    public int trigger = 0;
    public transient boolean online = false;
    public transient ServerClient deviceClient = null;

    /** Each list has one entry per channel (sensor), key and value its number, checked when subscribed. */
    public ArrayList<SpinnerItem> motionItems = new ArrayList<>();
    public ArrayList<SpinnerItem> sensorItems = new ArrayList<>();
    public ArrayList<SpinnerItem> avdItems = new ArrayList<>();
    public ArrayList<SpinnerItem> oscItems = new ArrayList<>();
    public ArrayList<SpinnerItem> peaItems = new ArrayList<>();
    public ArrayList<SpinnerItem> tripwireItems = new ArrayList<>();
    public ArrayList<SpinnerItem> faceItems = new ArrayList<>();

    public boolean faceComparison = true;
    public boolean frontOffline = true;
    public boolean videoLoss = true;
    public boolean diskRwError = true;
    public boolean diskFull = true;
    public boolean diskError = true;
    public boolean hddPullOut = true;
    public boolean illegalAccess = true;

    /** A device of count channels, all of its alarms ticked, its push off. */
    public PushDevice(String name, String serverAddress, int count) {
        this.name = name;
        this.serverAddress = serverAddress;
        for (ArrayList<SpinnerItem> items : lists()) {
            for (int i = 1; i <= count; i++) {
                SpinnerItem item = new SpinnerItem();
                item.key = String.valueOf(i);
                item.value = i;
                item.text = AppConfig.format("CH%d", i);
                item.checked = true;
                items.add(item);
            }
        }
    }

    /** The lists by the alarm type the push server knows them as, in this order. */
    public static final String[] LIST_TYPES = {"motion", "sensor", "avd", "osc", "pea", "tripwire", "face"};

    public ArrayList<SpinnerItem>[] lists() {
        @SuppressWarnings("unchecked")
        ArrayList<SpinnerItem>[] lists = new ArrayList[]{motionItems, sensorItems, avdItems, oscItems, peaItems, tripwireItems, faceItems};
        return lists;
    }

    /** The switched alarms by the type the push server knows them as, with their state. */
    public static final String[] SWITCH_TYPES = {"faceComparison", "frontOffline", "videoLoss", "diskRwError", "diskFull",
            "diskError", "hddPullOut", "illegalAccess"};

    public boolean[] switches() {
        return new boolean[]{faceComparison, frontOffline, videoLoss, diskRwError, diskFull, diskError, hddPullOut, illegalAccess};
    }

    /** A copy of its own, items and all, with the same connection. */
    public PushDevice copy() {
        PushDevice copy = new Gson().fromJson(new Gson().toJson(this), PushDevice.class);
        copy.online = this.online;
        copy.deviceClient = this.deviceClient;
        return copy;
    }
}
