package unnamed;

import java.util.ArrayList;

/**
 * A pushed alarm message that opens the playback page, as the host activity hands it over: its
 * type ("FaceMatch" and "vfd" are face alarms) and the player ids of its recordings (faces), and
 * the names of the device's channels the page fills in when it plays them. It is an AlarmInfo, so
 * the windows and the activity show it as they show the alarm.
 */
public class FaceMessage extends AlarmInfo {
    public ArrayList<String> faces = new ArrayList<>();
    public ArrayList<String> channelNames = new ArrayList<>();
}
