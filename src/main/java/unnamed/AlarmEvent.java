package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * One alarm going on at a recorder, an {@code <item>} of the alarm status (4106):
 * {@code <source id="{chl or disk or eth0}">name</source><time>yyyy-MM-dd HH:mm:ss</time><kind>..</kind>
 * <recordChannels>..</recordChannels><alarmOut>..</alarmOut><preset>..</preset><snap>..</snap><buzzer>..</buzzer>
 * <videoPopup>..</videoPopup><msgPopup>..</msgPopup><email>..</email>}; the booleans are true or false.
 */
public class AlarmEvent {
    /** What raised the alarm: a channel, an input, a disk or a network card (channelId eth0, eth1..). */
    public static class Source {
        public String name = "";
        public String channelId = "";
    }

    public Source source = new Source();
    public String time = "";
    /** An abnormal alarm's kind: frontEndOffline, noDisk, diskFull, ipConflict, diskRWError, videoLoss, signalShelter, networkBreak, hddPullOut. */
    public String abnormalKind = "";
    /** An intelligent alarm's kind: osc, avd, tripwire, pea. */
    public String intelligentKind = "";
    /** The channels it records. */
    public ArrayList<String> recordChannels = new ArrayList<>();
    /** The alarm outputs and presets it triggers, as the recorder names them. */
    public String alarmOut = "";
    public String preset = "";
    public boolean snapshot;
    public boolean buzzer;
    public boolean videoPopup;
    public boolean messagePopup;
    public boolean email;

    static AlarmEvent parse(Element item) {
        AlarmEvent event = new AlarmEvent();
        Element source = FaceSearchData.getElement(item, "source");
        if (source != null) {
            event.source.name = source.getTextContent().trim();
            event.source.channelId = FaceSearchData.stripBraces(source.getAttribute("id"));
        }
        event.time = FaceSearchData.getText(item, "time", "");
        event.abnormalKind = FaceSearchData.getText(item, "kind", "");
        event.intelligentKind = event.abnormalKind;
        event.recordChannels = FaceSearchData.getStringList(item, "recordChannels");
        event.alarmOut = FaceSearchData.getText(item, "alarmOut", "");
        event.preset = FaceSearchData.getText(item, "preset", "");
        event.snapshot = "true".equals(FaceSearchData.getText(item, "snap"));
        event.buzzer = "true".equals(FaceSearchData.getText(item, "buzzer"));
        event.videoPopup = "true".equals(FaceSearchData.getText(item, "videoPopup"));
        event.messagePopup = "true".equals(FaceSearchData.getText(item, "msgPopup"));
        event.email = "true".equals(FaceSearchData.getText(item, "email"));
        return event;
    }
}
