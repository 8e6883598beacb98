package unnamed;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {
    private static final String TAG = "Velocity";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /** Any value, as its text. */
    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    /** A line formatted from the pattern and its number. */
    public static void info(String pattern, int value) {
        Log.i(TAG, AppConfig.format(pattern, value));
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** A debug line, as debug. */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
