package unnamed;

import java.util.ArrayList;

/**
 * A favourite group: a named list of channels (each a DeviceInfo with its channel) the live view
 * plays together.
 */
public class DeviceGroup {
    public String name = "";
    public ArrayList<DeviceInfo> channels = new ArrayList<>();
    public int channelCount = 0;
    /** Set while the group is the one the windows are playing. */
    public boolean matched = false;
    /** Set while the group is picked in the list. */
    public boolean selected = false;
}
