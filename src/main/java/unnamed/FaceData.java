package unnamed;

import android.graphics.Bitmap;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The face searches' answers: the faces and events found.
 */
public class FaceData {
    /**
     * The answer to a face search (by picture, by names or by event): a page of the faces found,
     * and whether it is the last page.
     */
    public static class SearchResult {
        public List<FaceSearchItem> records = new ArrayList<>();
        public boolean lastPage = true;

        /**
         * A face found: the channel it was seen on (its name and id "{...}"), when (time as the
         * device writes it, "yyyy-MM-dd HH:mm:ss:ms"; startTime and endTime the event's span,
         * "yyyy-MM-dd HH:mm:ss"), how like the searched face it is (similarity in percent, "-1" when
         * unknown), the kind of event, the snapshot (picId and frameTime, to ask for its picture),
         * the person it matched (label, id) and how often the person was seen (hitCount); its
         * picture once asked for (thumbnail).
         */
        public static class FaceSearchItem {
            public String channelName = "";
            public String cameraId = "";
            public String time = "";
            public String startTime = "";
            public String endTime = "";
            public String similarity = "-1";
            public int eventType;
            public int picId;
            public String frameTime = "";
            public String label = "";
            public int id;
            public int hitCount;
            public Bitmap thumbnail;
        }

        /**
         * "<response><status>success</status><content lastPage="true|false"><item picId="n"
         * chlId="{..}" eventType="n"><chlName>..</chlName><time>..</time><startTime>..</startTime>
         * <endTime>..</endTime><frameTime>..</frameTime><similarity>n</similarity><name>..</name>
         * <faceId>n</faceId><hitCount>n</hitCount></item>...</content></response>"; null for a
         * failed or unreadable reply.
         */
        public static SearchResult parse(String xml) {
            Element root = FaceSearchData.getRoot(xml);
            if (!"success".equals(FaceSearchData.getText(root, "status"))) {
                return null;
            }
            SearchResult result = new SearchResult();
            Element content = FaceSearchData.getElement(root, "content");
            result.lastPage = content == null || !"false".equals(content.getAttribute("lastPage"));
            for (Element element : FaceSearchData.getChildren(content, "item")) {
                FaceSearchItem item = new FaceSearchItem();
                item.picId = FaceSearchData.getIntAttribute(element, "picId", 0);
                item.cameraId = element.getAttribute("chlId");
                item.eventType = FaceSearchData.getIntAttribute(element, "eventType", 0);
                item.channelName = FaceSearchData.getText(element, "chlName");
                item.time = FaceSearchData.getText(element, "time");
                item.startTime = FaceSearchData.getText(element, "startTime");
                item.endTime = FaceSearchData.getText(element, "endTime");
                item.frameTime = FaceSearchData.getText(element, "frameTime");
                item.similarity = FaceSearchData.getText(element, "similarity");
                item.label = FaceSearchData.getText(element, "name");
                item.id = FaceSearchData.getInt(element, "faceId", 0);
                item.hitCount = FaceSearchData.getInt(element, "hitCount", 0);
                result.records.add(item);
            }
            return result;
        }
    }
}
