package unnamed;

import java.util.ArrayList;

/**
 * A cruise of a PTZ channel: its number (index) and name, and the presets it visits in turn.
 */
public class CruiseEntry {
    public int channel;
    public int index;
    public String name = "";
    public int stepCount;
    public ArrayList<PresetEntry> steps = new ArrayList<>();
}
