package unnamed;

/**
 * The preview picture of the time a finger points at on the playback time bar: the page sets the
 * time wanted (0 for none) and asks whether the preview of a time is the one in hand.
 */
public class PreviewLoader {
    /** The time (s into the day) of the preview wanted, or 0. */
    private long previewTime = 0L;

    public void setPreviewTime(long time) {
        this.previewTime = time;
    }

    /** Whether the preview wanted is the one of time. */
    public boolean isPreviewLoaded(long time) {
        return this.previewTime != 0L && this.previewTime == time;
    }

    /** Forgets the preview in hand. */
    public void clear() {
        this.previewTime = 0L;
    }
}
