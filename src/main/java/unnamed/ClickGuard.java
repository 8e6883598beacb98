package unnamed;

import android.os.SystemClock;

/**
 * Keeps a button from acting twice on a double tap.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick = 0;

    /** Whether this click comes too soon after the last one; a click let through is remembered. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isEmpty(String text) {
        return StringUtil.isEmpty(text);
    }
}
