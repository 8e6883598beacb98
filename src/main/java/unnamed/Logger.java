package unnamed;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {
    private static final String TAG = "Velocity";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
