package unnamed;

/**
 * The list of a day's recordings on the playback page.
 */
public class RecordListView {
    /** Told by the list (PlaybackPanel.recordListCallback); the page sets none. */
    public interface Callback {
    }
}
