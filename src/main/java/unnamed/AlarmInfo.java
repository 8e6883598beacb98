package unnamed;

import java.util.ArrayList;

/**
 * An alarm message of a device, as the push server sends it and the phone keeps it: its id, the
 * device (by key, its serial number, or by address when byAddress) and its name, the kind of
 * alarm (type, as the push server names it; eventType for the live view), the channel and the
 * channels it concerns, its time ("yyyy-MM-dd HH:mm:ss", UTC), its text where it brings one, its
 * params (of an "expiredAlarmMsg": the start and end of the span whose alarms the phone missed and
 * their number), whether it was read, and how it is told (muted: not at all; soundName: the sound,
 * "" for none).
 * Opened from a notification it waits for the live view: what to do (action, "LP" plays it live)
 * and the ids of the players to show.
 */
public class AlarmInfo {
    public String action = "";
    public String eventType = "";
    public String deviceKey = "";
    public boolean byAddress = false;
    public ArrayList<String> playerIds = new ArrayList<>();
    public String uniqueId = "";
    public String deviceName = "";
    public String type = "";
    public int channel = 0;
    public ArrayList<Integer> channels = new ArrayList<>();
    public String time = "";
    public String messageText = "";
    public ArrayList<String> params = new ArrayList<>();
    public boolean read = false;
    public boolean muted = false;
    public String soundName = "";
}
