package unnamed;

import java.util.ArrayList;

/**
 * A pushed alarm message that opens the playback page: its type ("FaceMatch" and "vfd" are face
 * alarms), the player ids of its recordings (faces), and the names of the device's channels the
 * page fills in when it plays them.
 */
public class FaceMessage {
    public String type = "";
    public ArrayList<String> faces = new ArrayList<>();
    public ArrayList<String> channelNames = new ArrayList<>();
}
