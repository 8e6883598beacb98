package unnamed;

/**
 * What the device answers to a face picture query (queryFaceSnapImage).
 */
public class FaceQueryData {
    /**
     * The picture of a face found (JPEG bytes; null when there is none), the kind of event it was
     * taken at ("faceMatchWhiteList" ...), the kind of target ("person", "car", "face" ...) and how
     * often the person was seen.
     */
    public static class Response {
        public byte[] imageData;
        public String eventType = "";
        public String targetType = "";
        public int hitCount;

        /**
         * "<response><status>success</status><content><userData>..</userData><eventType>..
         * </eventType><targetType>..</targetType><hitCount>n</hitCount><faceImg>Base64
         * </faceImg></content></response>" (a person's face picture, 4196, has its path and faceImg
         * only); no picture for a failed or unreadable reply.
         */
        public static Response parse(String xml) {
            Response response = new Response();
            org.w3c.dom.Element content = FaceSearchData.getContent(xml);
            String picture = FaceSearchData.getText(content, "faceImg", "");
            if (!"success".equals(FaceSearchData.getText(FaceSearchData.getRoot(xml), "status")) || content == null) {
                return response;
            }
            response.imageData = picture.isEmpty() ? null : android.util.Base64.decode(picture, android.util.Base64.DEFAULT);
            response.eventType = FaceSearchData.getText(content, "eventType", "");
            response.targetType = FaceSearchData.getText(content, "targetType", "");
            response.hitCount = FaceSearchData.getInt(content, "hitCount", 0);
            return response;
        }
    }
}
