package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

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

    /** Whether the list is null or holds nothing. */
    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Closes the soft keyboard that edit writes into. */
    public static void hideKeyboard(EditText edit) {
        InputMethodManager manager = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }
}
