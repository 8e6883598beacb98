package unnamed;

import android.view.MotionEvent;

/**
 * Told what the user does on a PtzControlView: a tap, a move direction (PtzControlView.UP ...,
 * STOP when the finger lifts), a zoom or focus step (+1 in, -1 out), any touch event, and the
 * state of the two control groups.
 */
public interface PtzControlListener {
    void onSingleClick();

    void onPtzControl(int action);

    void onGestureEvent(MotionEvent event);

    void onStateChanged(boolean state, boolean state1);

    void onZoom(int action);

    void onFocus(int action);
}
