/*
 * Reads a recorder's per-channel state reply into a list of ChannelStatus objects, one for each
 * item element and in document order. Each field keeps the reply's raw text.
 */
package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * A recorder channel's state (reply 4103, queryChlStatus):
 * {@code <content><item id="{...}"><name>..</name><online>true|false</online><sensorState>alarming|noAlarming|off</sensorState>
 * <intelligentState>oscAlarming|..|noAlarming|noSupport</intelligentState><recordState>recording|noRecording|off|recordingAbnormal</recordState></item>...</content>}.
 */
public class ChannelStatus {
    public String name = "";
    /**
     * Kept as the reply's text rather than a boolean, so callers compare it with "true" or
     * "false"; the other state fields are compared with their listed words in the same way.
     */
    public String online = "";
    public String sensorState = "";
    public String intelligentState = "";
    public String recordState = "";

    /** The channels of an XML reply, in its order; none when the reply is not XML. */
    public static ArrayList<ChannelStatus> parseList(String xml) {
        ArrayList<ChannelStatus> list = new ArrayList<>();
        // Every item adds an entry, even one lacking some elements, so a list index matches the
        // item's position in the reply.
        for (Element item : FaceSearchData.getChildren(FaceSearchData.getContent(xml), "item")) {
            ChannelStatus status = new ChannelStatus();
            status.name = FaceSearchData.getText(item, "name", "");
            status.online = FaceSearchData.getText(item, "online", "");
            status.sensorState = FaceSearchData.getText(item, "sensorState", "");
            status.intelligentState = FaceSearchData.getText(item, "intelligentState", "");
            status.recordState = FaceSearchData.getText(item, "recordState", "");
            list.add(status);
        }
        return list;
    }
}
