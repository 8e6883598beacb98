package unnamed;

/**
 * The device's face picture queries (ServerClient.requestFacePicture/requestFaceSnap).
 */
public class FaceQueryService {
    /** Told the answer to a query: 0 or the device's error code, the query's token, the picture. */
    public interface QueryListener {
        void onQueryResult(int result, String token, FaceQueryData.Response response);

        /** How far a long query has come (0 to 100). */
        void onProgress(int result, String token, int progress);
    }
}
