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
    }

    /** One item of a search. */
    public static class CodecOptionI {
    }
}
