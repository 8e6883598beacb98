package unnamed;

import android.content.res.Configuration;

/**
 * Told by the buttons, bars and overlays that float over the live video (SelectImageView,
 * CaptureButtonBar, the device selector) of taps and page events; the live view implements it.
 */
public interface FloatViewCallback {
    /** A tap on the button with this id. */
    void onSingleClick(int buttonId);

    /** A long press on the button with this id. */
    void onLongClick(int buttonId);

    void onOrientationChanged(Configuration config);

    void onOrientationChanged(int orientation, boolean changed);

    void releaseAllResources();

    void refreshAfterResume();

    void onResumeCheck();

    void bringOverlaysToFront();

    void bringOverlayToFront();

    boolean isOverlayShowing();

    void hideDeviceSelector();

    void postRefresh();

    void setTitleText(String name);

    void sendStatusText(String text);

    void showHelpDialog();

    void showInstantDialog();

    void sendLiveModeMessage(boolean visible);

    void onCloseAllRequested();

    void onViewReset();

    void onResetRequested();
}
