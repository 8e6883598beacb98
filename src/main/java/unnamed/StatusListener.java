package unnamed;

/**
 * Told by AppStatusRecevier that the app left the user's sight (screen off, home key).
 */
public interface StatusListener {
    void onStatusChanged();
}
