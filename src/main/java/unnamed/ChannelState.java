package unnamed;

/**
 * One channel of a recorder's node list (ChannelStates): its id (without braces), its index
 * (state) and its type (chlType, e.g. "digital", "analog" or "recorder" for a channel the
 * recorder takes from another recorder).
 */
public class ChannelState {
    public String channel = "";
    public int state = 0;
    public String type = "";
}
