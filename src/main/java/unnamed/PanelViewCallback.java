package unnamed;

import android.view.MotionEvent;

/**
 * Told by the views over the playback video (the capture bar, the windows' grid) of taps,
 * touches and layout changes; the pieces of PlaybackPanel called it ViewCallback, a name the live
 * colour panel's callback has.
 */
public interface PanelViewCallback {
    /** A tap on the button with this view id. */
    void onButtonClick(int id);

    void onViewTouched(MotionEvent event);

    void onLayoutChanged(boolean landscape);

    void onAudioStateChanged(boolean enabled);

    void onStopped();

    void onClosed();

    void onError(String error);

    /** The window under the point (x, y), or -1. */
    int findWindowAt(int x, int y);

    boolean isPointInside(int x, int y);

    /** The phone's turn, for the windows whose picture turns with it. */
    void applyGyroscopeData(float[] gyroscope);

    boolean isAnyPopupShowing();
}
