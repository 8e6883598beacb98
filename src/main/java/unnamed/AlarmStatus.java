package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The alarms going on at a recorder (reply 4106, queryAlarmStatus), by kind:
 * {@code <content><alarmIn><item>..</item>..</alarmIn><alarmOut>..</alarmOut><sensor>..</sensor>
 * <intelligent>..</intelligent><abnormal>..</abnormal></content>}, each item an AlarmEvent.
 */
public class AlarmStatus {
    public ArrayList<AlarmEvent> alarmIn = new ArrayList<>();
    public ArrayList<AlarmEvent> alarmOut = new ArrayList<>();
    public ArrayList<AlarmEvent> sensor = new ArrayList<>();
    public ArrayList<AlarmEvent> intelligent = new ArrayList<>();
    public ArrayList<AlarmEvent> abnormal = new ArrayList<>();

    /** The alarms of an XML reply; none when the reply is not XML. */
    public static AlarmStatus parse(String xml) {
        AlarmStatus status = new AlarmStatus();
        Element content = FaceSearchData.getContent(xml);
        read(content, "alarmIn", status.alarmIn);
        read(content, "alarmOut", status.alarmOut);
        read(content, "sensor", status.sensor);
        read(content, "intelligent", status.intelligent);
        read(content, "abnormal", status.abnormal);
        return status;
    }

    private static void read(Element content, String kind, ArrayList<AlarmEvent> events) {
        for (Element group : FaceSearchData.getChildren(content, kind)) {
            for (Element item : FaceSearchData.getChildren(group, "item")) {
                events.add(AlarmEvent.parse(item));
            }
        }
    }
}
