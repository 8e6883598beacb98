package unnamed;

import android.widget.Toast;

import com.beldevo.network.LaunchApplication;

/**
 * Shows a short message at the bottom of the screen.
 */
public class ToastUtil {
    public static void show(String message) {
        if (LaunchApplication.getInstance() != null) {
            Toast.makeText(LaunchApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
