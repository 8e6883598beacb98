package unnamed;

/**
 * Told by the playback page's date and event popups when they show, hide or are dismissed, and
 * when the chosen date is cleared.
 */
public interface DateChangeListener {
    void onDateCleared();

    void onDismiss();
}
