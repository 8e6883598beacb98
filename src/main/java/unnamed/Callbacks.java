package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * The records that a device's query, search and record answers carry to a FrameListener.
 */
public class Callbacks {
    /**
     * A recording's result; for a face library (queryFacePersonnalInfoGroupList) its groups of
     * people.
     */
    public static class CodecOptionE {
        public ArrayList<GroupItem> groups = new ArrayList<GroupItem>();

        /** A face group: its number, its id on the device, its name and its type (allow, reject or limited). */
        public static class GroupItem {
            public int id;
            public String guid = "";
            public String name = "";
            public String type = "";
        }

        /**
         * The groups of a face group list reply, "<response><status>success</status><content>
         * <item id="n"><guid>..</guid><name>..</name><property>allow|reject|limited</property>
         * </item>...</content></response>"; none for a failed or unreadable reply.
         */
        public static CodecOptionE parseGroups(String xml) {
            CodecOptionE list = new CodecOptionE();
            Element root = FaceSearchData.getRoot(xml);
            if (!"success".equals(FaceSearchData.getText(root, "status"))) {
                return list;
            }
            NodeList items = root.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                GroupItem group = new GroupItem();
                group.id = Integer.parseInt(item.getAttribute("id").trim());
                group.guid = text(item, "guid");
                group.name = text(item, "name");
                group.type = text(item, "property");
                list.groups.add(group);
            }
            return list;
        }

        private static String text(Element parent, String tag) {
            String text = FaceSearchData.getText(parent, tag);
            return text == null ? "" : text;
        }
    }

    /** A search's or query's result. */
    public static class CodecOptionG {
        /** For the face library's names (queryFacePersonnalInfoNameList): how many the device has, and this page's. */
        public int totalCount;
        public ArrayList<FileEntry> entries = new ArrayList<FileEntry>();

        /** A name of the face library: the people under it and the groups they are in. */
        public static class FileEntry {
            public String name;
            public ArrayList<FileRange> subItems = new ArrayList<FileRange>();
            public ArrayList<Feature> features = new ArrayList<Feature>();

            /** One name is one entry, whichever page it came on. */
            @Override
            public boolean equals(Object other) {
                return other instanceof FileEntry && name != null && name.equals(((FileEntry) other).name);
            }

            @Override
            public int hashCode() {
                return name == null ? 0 : name.hashCode();
            }
        }

        /** A person under a name: its id on the device and its group's number. */
        public static class FileRange {
            public String id = "";
            public int groupId;

            @Override
            public boolean equals(Object other) {
                return other instanceof FileRange && id.equals(((FileRange) other).id) && groupId == ((FileRange) other).groupId;
            }

            @Override
            public int hashCode() {
                return id.hashCode() * 31 + groupId;
            }
        }

        /** A group a name's people are in, by its number as text. */
        public static class Feature {
            public String featureId = "";
        }

        /**
         * A page of the face library's names, "<response><status>success</status><content
         * total="n"><item><name>..</name><person id=".." groupId="n"/>...</item>...</content>
         * </response>"; none for a failed or unreadable reply.
         */
        public static CodecOptionG parseNames(String xml) {
            CodecOptionG names = new CodecOptionG();
            org.w3c.dom.Element root = FaceSearchData.getRoot(xml);
            if (!"success".equals(FaceSearchData.getText(root, "status"))) {
                return names;
            }
            names.totalCount = FaceSearchData.getIntAttribute(FaceSearchData.getElement(root, "content"), "total", 0);
            for (org.w3c.dom.Element item : FaceSearchData.getChildren(FaceSearchData.getElement(root, "content"), "item")) {
                FileEntry entry = new FileEntry();
                entry.name = FaceSearchData.getText(item, "name");
                for (org.w3c.dom.Element person : FaceSearchData.getChildren(item, "person")) {
                    FileRange range = new FileRange();
                    range.id = person.getAttribute("id");
                    range.groupId = FaceSearchData.getIntAttribute(person, "groupId", 0);
                    entry.subItems.add(range);
                    Feature feature = new Feature();
                    feature.featureId = String.valueOf(range.groupId);
                    entry.features.add(feature);
                }
                names.entries.add(entry);
            }
            return names;
        }
    }

    /** One item of a search. */
    public static class CodecOptionI {
    }

    /** A firmware upgrade from the cloud. */
    public static class Upgrade {
        /** The states its progress reply names (besides Downloading while the firmware comes). */
        public enum State {
            normal("normal"), newVersion("newVersion"), install("install"), DownloadFail("DownloadFail"), DownloadFinish("DownloadFinish");

            private final String value;

            State(String value) {
                this.value = value;
            }

            public String getValue() {
                return this.value;
            }
        }
    }
}
