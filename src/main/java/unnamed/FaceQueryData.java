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
    }
}
