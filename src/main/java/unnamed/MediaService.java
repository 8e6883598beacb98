package unnamed;

/**
 * The audio and video service of a page, released when the app exits.
 */
public class MediaService {
    public void release() {
    }
}
