package unnamed;

/**
 * Told by the playback page of the pictures it captures, and asked to show the big picture.
 */
public interface BigImageCallback {
    /** A capture is written at path; time is its playback time as the page has it. */
    void onImageCaptured(String path, String time);

    /** The small picture of the last capture was tapped. */
    void showBigImg();
}
