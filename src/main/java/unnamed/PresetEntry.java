package unnamed;

/**
 * A preset of a PTZ channel as the PTZ page edits it: its number, name and whether it is on; as a
 * step of a cruise it also holds the speed to go there and how long to stay (seconds).
 */
public class PresetEntry {
    public int channel;
    public int presetId;
    public int enabled;
    public String name = "";
    public int speed;
    public short dwellTime;
}
