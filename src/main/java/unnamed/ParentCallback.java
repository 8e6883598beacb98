package unnamed;

/**
 * Told by a ConfigView that it has closed, so its holder can take it away.
 */
public interface ParentCallback {
    void onClose();
}
