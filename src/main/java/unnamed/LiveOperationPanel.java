package unnamed;

/**
 * The live view's operation panel that opened the playback page (single-window mode): the page
 * pauses it and tells it when a capture was taken.
 */
public interface LiveOperationPanel {
    /** Pauses the panel's live window while the page plays back. */
    void pause();

    /** Whether the page captured a picture. */
    void setCaptured(boolean captured);
}
