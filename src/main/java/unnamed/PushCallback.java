package unnamed;

import java.util.List;

/**
 * Opens the remote playback of a device's channels at a time, for pages that find a moment in
 * the recordings (a face search result). The page that plays recordings registers itself as the
 * Opener; without one the request is only logged.
 */
public class PushCallback {
    /** Plays the recordings of channels (0-based) of the device deviceId (its name name) from time (ms). */
    public interface Opener {
        void openPlayback(boolean remote, String deviceId, String name, List<Integer> channels, long time, String file);
    }

    public static Opener opener = null;

    /** Asks the Opener to play channels of deviceId from time; remote for the device's recordings, file for a local one. */
    public static void pushPlayback(boolean remote, String deviceId, String name, List<Integer> channels, long time, String file) {
        if (opener != null) {
            opener.openPlayback(remote, deviceId, name, channels, time, file);
        } else {
            Logger.info("no playback page to play " + deviceId + " " + channels + " from " + time);
        }
    }
}
