package unnamed;

import android.content.Context;

import com.hifocus.velocity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The event record modes a recorder offers, made from its event modes (EVENT, and INTENSIVE_EVENT
 * which records more densely) and the events they can combine (MOTION, ALARM, INTELLIGENT).
 * The plain modes combine motion and sensor alarm; the advanced ones add intelligent events.
 */
public enum RecordModeManager {
    INSTANCE;

    private static final String EVENT = "EVENT";
    private static final String INTENSIVE = "INTENSIVE_";
    private static final String INTELLIGENT = "INTELLIGENT";
    /** The events in the order they are named in a mode's id. */
    private static final String[] EVENTS = {"MOTION", "ALARM", INTELLIGENT};

    private Context context = null;

    /** Keeps the context the modes' labels are read from. */
    public void init(Context context) {
        this.context = context;
    }

    /** How many modes there can be: every combination of events, plain and intensive. */
    public int getModeCount() {
        return 2 * ((1 << EVENTS.length) - 1);
    }

    /**
     * The plain EVENT modes of the recorder's auto modes: each of its events but intelligent ones,
     * and motion with alarm when it has both.
     */
    public List<RecordMode> getModes(List<String> autoModes, List<String> modeEvents) {
        List<RecordMode> modes = new ArrayList<>();
        if (autoModes == null || modeEvents == null || !autoModes.contains(EVENT)) {
            return modes;
        }
        for (String event : EVENTS) {
            if (!event.equals(INTELLIGENT) && modeEvents.contains(event)) {
                modes.add(getMode(EVENT, listOf(event)));
            }
        }
        if (modeEvents.contains("MOTION") && modeEvents.contains("ALARM")) {
            modes.add(getMode(EVENT, listOf("MOTION", "ALARM")));
        }
        return modes;
    }

    /**
     * The advanced EVENT modes: intelligent events alone and with motion, alarm or both, when the
     * recorder has intelligent events.
     */
    public List<RecordMode> getAdvancedModes(List<String> autoModes, List<String> modeEvents) {
        List<RecordMode> modes = new ArrayList<>();
        if (autoModes == null || modeEvents == null || !autoModes.contains(EVENT) || !modeEvents.contains(INTELLIGENT)) {
            return modes;
        }
        modes.add(getMode(EVENT, listOf(INTELLIGENT)));
        if (modeEvents.contains("MOTION")) {
            modes.add(getMode(EVENT, listOf("MOTION", INTELLIGENT)));
        }
        if (modeEvents.contains("ALARM")) {
            modes.add(getMode(EVENT, listOf("ALARM", INTELLIGENT)));
        }
        if (modeEvents.contains("MOTION") && modeEvents.contains("ALARM")) {
            modes.add(getMode(EVENT, listOf("MOTION", "ALARM", INTELLIGENT)));
        }
        return modes;
    }

    /** The mode of an id such as MOTION_ALARM or INTENSIVE_MOTION; null for an unknown id. */
    public RecordMode getMode(String id) {
        if (id == null) {
            return null;
        }
        String value = id.startsWith(INTENSIVE) ? INTENSIVE + EVENT : EVENT;
        String rest = id.startsWith(INTENSIVE) ? id.substring(INTENSIVE.length()) : id;
        List<String> events = new ArrayList<>();
        for (String event : rest.split("_")) {
            if (!isEvent(event)) {
                return null;
            }
            events.add(event);
        }
        return getMode(value, events);
    }

    /**
     * The mode of an auto mode (EVENT or INTENSIVE_EVENT) recording these events; null when the
     * auto mode is no event mode or no known event is given.
     */
    public RecordMode getMode(String value, List<String> events) {
        if (value == null || events == null || !(value.equals(EVENT) || value.equals(INTENSIVE + EVENT))) {
            return null;
        }
        List<String> known = new ArrayList<>();
        for (String event : EVENTS) {
            if (events.contains(event)) {
                known.add(event);
            }
        }
        if (known.isEmpty()) {
            return null;
        }
        boolean intensive = value.startsWith(INTENSIVE);
        String id = (intensive ? INTENSIVE : "") + String.join("_", known);
        return new RecordMode(id, label(intensive, known), value, known);
    }

    /** The text of the mode of this id; "" for an unknown id. */
    public String getModeLabel(String id) {
        RecordMode mode = getMode(id);
        return mode == null ? "" : mode.label;
    }

    /** "Motion + Sensor recording", or "Enhanced ... recording" for an intensive mode. */
    private String label(boolean intensive, List<String> events) {
        List<String> names = new ArrayList<>();
        for (String event : events) {
            int name = event.equals("MOTION") ? R.string.Configure_NVMS_Record_Event_Motion
                    : event.equals("ALARM") ? R.string.Configure_NVMS_Record_Event_Alarm : R.string.Configure_NVMS_Record_Event_Intelligent;
            names.add(this.context.getString(name));
        }
        return this.context.getString(intensive ? R.string.Configure_NVMS_Record_Enhanced_Event_Rec : R.string.Configure_NVMS_Record_Event_Rec,
                String.join(" + ", names));
    }

    private static boolean isEvent(String name) {
        for (String event : EVENTS) {
            if (event.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> listOf(String... events) {
        List<String> list = new ArrayList<>();
        for (String event : events) {
            list.add(event);
        }
        return list;
    }
}
