package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * How a recorder distributes its recordings (replies 4112 and 4123, queryRecordDistributeInfo),
 * in the form the record settings page sends them back:
 * {@code <content><recMode><mode>auto</mode><autoMode eventType="MOTION,ALARM">EVENT</autoMode></recMode>
 * <urgencyRecDuration>5</urgencyRecDuration><loopRecSwitch>true</loopRecSwitch>
 * <expiration unit="d">30</expiration>}, and the choices the device offers as comma-separated
 * notes: {@code <modeNote>} (record modes, e.g. manually,auto), {@code <autoModeNote>} (auto
 * modes: MOTION, ALARM, ... or the event modes EVENT, INTENSIVE_EVENT), {@code <eventTypeNote>}
 * (the events an event mode can combine: MOTION, ALARM, INTELLIGENT),
 * {@code <urgencyRecDurationNote>} (minutes of a manual recording, 0 until stopped) and
 * {@code <expirationNote>} (days a recording is kept, 0 for ever).
 */
public class RecordInfo {
    public String mode = "";
    public ArrayList<String> modes = new ArrayList<>();
    public String autoMode = "";
    public List<String> autoModes = new ArrayList<>();
    /** The events of the current auto mode. */
    public List<String> autoEventTypes = new ArrayList<>();
    /** The events the device's event modes can combine. */
    public List<String> modeEvents = new ArrayList<>();
    public int urgencyDuration = 0;
    public ArrayList<Integer> urgencyDurations = new ArrayList<>();
    public boolean loopSwitch = false;
    public int expiration = 0;
    public ArrayList<Integer> expirations = new ArrayList<>();

    /** The settings in an XML reply; empty settings when the reply is not XML. */
    public static RecordInfo parse(String xml) {
        RecordInfo info = new RecordInfo();
        Element root = FaceSearchData.getRoot(xml);
        if (root == null) {
            return info;
        }
        String mode = FaceSearchData.getText(root, "mode");
        info.mode = mode == null ? "" : mode;
        info.modes = FaceSearchData.getStringList(root, "modeNote");
        Element autoMode = FaceSearchData.getElement(root, "autoMode");
        if (autoMode != null) {
            info.autoMode = autoMode.getTextContent().trim();
            for (String event : autoMode.getAttribute("eventType").split(",")) {
                if (event.trim().length() > 0) {
                    info.autoEventTypes.add(event.trim());
                }
            }
        }
        info.autoModes = FaceSearchData.getStringList(root, "autoModeNote");
        info.modeEvents = FaceSearchData.getStringList(root, "eventTypeNote");
        info.urgencyDuration = FaceSearchData.getInt(root, "urgencyRecDuration", 0);
        info.urgencyDurations = FaceSearchData.getIntList(root, "urgencyRecDurationNote");
        info.loopSwitch = "true".equals(FaceSearchData.getText(root, "loopRecSwitch"));
        info.expiration = FaceSearchData.getInt(root, "expiration", 0);
        info.expirations = FaceSearchData.getIntList(root, "expirationNote");
        return info;
    }
}
