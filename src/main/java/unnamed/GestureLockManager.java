package unnamed;

/**
 * The state of the app lock (the gesture password): whether the lock is still to be asked.
 */
public class GestureLockManager {
    private static GestureLockManager instance = null;

    public static synchronized GestureLockManager getInstance() {
        if (instance == null) {
            instance = new GestureLockManager();
        }
        return instance;
    }

    /** Nothing is to be asked any more, e.g. once the password is cleared. */
    public void reset() {
        AppConfig.lockCheckPending = false;
        AppConfig.skipGestureLock = false;
    }
}
