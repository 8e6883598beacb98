package unnamed;

/**
 * One entry of a list of settings a device reports (FrameListener.onEntryList): its name and
 * value.
 */
public class ConfigEntry {
    public String name;
    public String value;
}
