package unnamed;

import android.view.MotionEvent;

/**
 * What the controls of the live colour panel (its tab buttons) tell the panel.
 */
public interface ControlCallback {
    /** The tab button with this id was tapped. */
    void onTabSelected(int id);

    /** The lens goes forward or back, or stops. */
    void onLensCtrl(boolean forward, boolean stop);

    /** The lens control was let go. */
    void onLensAction();

    /** The confirm dialog shown with this id was answered with OK. */
    void onSettingsSaved(int which);

    void onStateChanged(int state);

    void onTouchAction(MotionEvent event);

    void onIndexChanged(int index);
}
