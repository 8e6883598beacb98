/*
 * Turns a recorder's channel-recording XML reply into RecordStatus objects, one per item element
 * and in the reply's order. parseList gets each item's child elements through FaceSearchData's
 * helpers and copies them into the public fields. Until then the fields keep their empty or zero
 * starting values.
 */
package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * A recorder channel's recording (reply 4104, queryRecStatus):
 * {@code <content><item id="{...}"><name>..</name><recStatus>on|off|abnormal</recStatus><recTypes>manual,schedule,motion,..</recTypes>
 * <frameRate>25</frameRate><bitrate>2048</bitrate><resolution>1920x1080</resolution></item>...</content>}.
 */
public class RecordStatus {
    public String channelName = "";
    public String state = "";
    /** What records it now: manual, schedule, motion, sensor, osc, avd, tripwire, pea. */
    public ArrayList<String> types = new ArrayList<>();
    public int frameRate;
    /** In kbps. */
    public int bitrate;
    public String resolution = "";

    /**
     * Each item gets a new object, so no two entries share a types list. When getChildren yields
     * no items, the result is an empty list, not null.
     */
    public static ArrayList<RecordStatus> parseList(String xml) {
        ArrayList<RecordStatus> list = new ArrayList<>();
        for (Element item : FaceSearchData.getChildren(FaceSearchData.getContent(xml), "item")) {
            RecordStatus status = new RecordStatus();
            status.channelName = FaceSearchData.getText(item, "name", "");
            status.state = FaceSearchData.getText(item, "recStatus", "");
            // This replaces the types list outright instead of adding to it, so the field's
            // starting list is dropped.
            status.types = FaceSearchData.getStringList(item, "recTypes");
            status.frameRate = FaceSearchData.getInt(item, "frameRate", 0);
            status.bitrate = FaceSearchData.getInt(item, "bitrate", 0);
            status.resolution = FaceSearchData.getText(item, "resolution", "");
            list.add(status);
        }
        return list;
    }
}
