package unnamed;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's own activities besides the host: keeps the page size and tells the
 * activity when the orientation changes.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.updateScreenSize(this);
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, newConfig);
    }

    public void onOrientationChanged(boolean landscape, Configuration newConfig) {
    }
}
