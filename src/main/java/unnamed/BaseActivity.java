package unnamed;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The base of the app's own activities besides the host: keeps the page size and tells the
 * activity when the orientation changes, shows the app lock over the page when it is due, and
 * lets the page handle the back key.
 */
public class BaseActivity extends FragmentActivity {
    /** The app lock shown over this page, or null while it has not been needed. */
    private GestureLockView gestureLockView = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.updateScreenSize(this);
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, newConfig);
    }

    public void onOrientationChanged(boolean landscape, Configuration newConfig) {
    }

    /** Makes the window a page without a title bar and reads the page size; before setContentView. */
    public void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppConfig.updateScreenSize(this);
    }

    /** Fixes the page's orientation to one of ActivityInfo's SCREEN_ORIENTATION_ values. */
    public void setScreenOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    /**
     * Shows the app lock over the page when the lock is on and due (the app went to the
     * background), unless it is skipped once. A page without its content yet keeps it due, so the
     * check on resume shows it.
     */
    public void checkGestureLock() {
        if (!AppConfig.lockCheckPending) {
            return;
        }
        if (!AppConfig.gestureLockEnabled || AppConfig.skipGestureLock) {
            AppConfig.skipGestureLock = false;
            AppConfig.lockCheckPending = false;
            return;
        }
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        if (gestureLockView == null) {
            gestureLockView = new GestureLockView(this);
            addGestureLockView(gestureLockView);
        }
        gestureLockView.setVisibility(View.VISIBLE);
        gestureLockView.bringToFront();
        AppConfig.lockCheckPending = false;
    }

    /** Puts the app lock into the page's own root; pages that can show the lock override it. */
    public void addGestureLockView(GestureLockView gestureLockView) {
    }

    /** Takes the app lock out of the page's root. */
    public void removeGestureLockView(GestureLockView gestureLockView) {
    }

    /** The back key: the page closes what it shows on top, or itself; true when handled. */
    public boolean handleBack() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    /** Lets go of what the page holds beyond its views (the app lock) as it is destroyed. */
    public void releaseResources() {
        if (gestureLockView != null) {
            removeGestureLockView(gestureLockView);
            gestureLockView = null;
        }
    }
}
