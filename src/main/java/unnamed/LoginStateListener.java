package unnamed;

/**
 * Told when a login from the login page has finished.
 */
public interface LoginStateListener {
    void onLoginFinished();
}
