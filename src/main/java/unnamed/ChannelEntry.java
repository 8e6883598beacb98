package unnamed;

import java.util.ArrayList;

/**
 * A channel of a device as its channel list gives it: its id (a GUID) and its name.
 */
public class ChannelEntry {
    public ByteListener guid = new ByteListener();
    public String name = "";

    public String getName() {
        return name;
    }

    /** A device's channel list, in the device's order. */
    public static class ChannelList {
        private final ArrayList<ChannelEntry> channels = new ArrayList<>();

        public ArrayList<ChannelEntry> getChannels() {
            return channels;
        }
    }
}
