package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * A recorder's disk, put together from three replies: its state (4108, queryDiskStatus), its
 * size and recordings (4107, queryStorageDevInfo) and where it is (4116, queryDiskDetail, one
 * reply a disk). Each reply names the disk by its id, {@code <item id="{...}">}.
 */
public class DiskInfo {
    /** A disk's id, the same in the three replies. */
    public static class Key {
        public String id = "";

        public boolean isSame(Key other) {
            return other != null && this.id.equals(other.id);
        }
    }

    public Key key = new Key();
    /** The disk's number as the recorder shows it. */
    public String name = "";
    public String capacity = "";
    public String freeSpace = "";
    /** read/write, read or bad. */
    public String state = "";
    /** local or net. */
    public String source = "";
    /** The first and the last recording on it. */
    public String startTime = "";
    public String endTime = "";
    /** How many 4116 replies told of this disk. */
    public int readCount;

    private static DiskInfo from(Element item) {
        DiskInfo disk = new DiskInfo();
        disk.key.id = FaceSearchData.stripBraces(item.getAttribute("id"));
        return disk;
    }

    /** 4108: {@code <item id><diskStatus>read/write</diskStatus></item>...}. */
    public static ArrayList<DiskInfo> parseList(String xml) {
        ArrayList<DiskInfo> list = new ArrayList<>();
        for (Element item : FaceSearchData.getChildren(FaceSearchData.getContent(xml), "item")) {
            DiskInfo disk = from(item);
            disk.state = FaceSearchData.getText(item, "diskStatus", "");
            list.add(disk);
        }
        return list;
    }

    /**
     * 4107: {@code <item id><diskNum>1</diskNum><size>..</size><freeSpace>..</freeSpace>
     * <recStartDate>..</recStartDate><recEndDate>..</recEndDate></item>...}.
     */
    public static ArrayList<DiskInfo> parseChannelList(String xml) {
        ArrayList<DiskInfo> list = new ArrayList<>();
        for (Element item : FaceSearchData.getChildren(FaceSearchData.getContent(xml), "item")) {
            DiskInfo disk = from(item);
            disk.name = FaceSearchData.getText(item, "diskNum", "");
            disk.capacity = FaceSearchData.getText(item, "size", "");
            disk.freeSpace = FaceSearchData.getText(item, "freeSpace", "");
            disk.startTime = FaceSearchData.getText(item, "recStartDate", "");
            disk.endTime = FaceSearchData.getText(item, "recEndDate", "");
            list.add(disk);
        }
        return list;
    }

    /** 4116: {@code <content id="{...}"><source>local|net</source></content>}. */
    public static DiskInfo parseStatus(String xml) {
        Element content = FaceSearchData.getContent(xml);
        DiskInfo disk = new DiskInfo();
        if (content != null) {
            disk = from(content);
            disk.source = FaceSearchData.getText(content, "source", "");
        }
        return disk;
    }
}
