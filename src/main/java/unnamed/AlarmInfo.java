package unnamed;

import java.util.ArrayList;

/**
 * An alarm the user opened from a notification, waiting for the live view: what to do (action,
 * "LP" plays it live), the kind of event, the device (by key, or by address when byAddress) and
 * the ids of the players to show.
 */
public class AlarmInfo {
    public String action = "";
    public String eventType = "";
    public String deviceKey = "";
    public boolean byAddress = false;
    public ArrayList<String> playerIds = new ArrayList<>();
}
