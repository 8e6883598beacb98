package unnamed;

/**
 * The app's running mode. Offline is without a signed-in cloud account: the device list stays on
 * the phone and nothing is synced.
 */
public enum ConfigManager {
    INSTANCE;

    public boolean isOfflineMode() {
        return !AppConfig.cloudLoggedIn;
    }
}
