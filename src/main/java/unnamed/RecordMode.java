package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An event record mode: the auto mode a recorder is set to (value, EVENT or INTENSIVE_EVENT)
 * with the events that start a recording (eventType, comma-separated, e.g. "MOTION,ALARM").
 * Its id names both, e.g. MOTION_ALARM or INTENSIVE_MOTION; label is its text on the page.
 */
public class RecordMode {
    public String id;
    public String label;
    public String eventType;
    public String value;
    final List<String> events;

    RecordMode(String id, String label, String value, List<String> events) {
        this.id = id;
        this.label = label;
        this.value = value;
        this.events = new ArrayList<>(events);
        this.eventType = String.join(",", events);
    }

    /** Whether this mode records whatever other records: the same auto mode, with all of other's events. */
    public boolean covers(RecordMode other) {
        return other != null && this.value.equals(other.value) && this.events.containsAll(other.events);
    }
}
