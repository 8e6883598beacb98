package unnamed;

/**
 * Told by the camera control panels (PTZ, lens, colour, audio, decoding) of what the user asks
 * the camera of the selected channel to do; the live view implements it and sends the commands.
 * The live view answers every method; a playback page answers those that concern it, and
 * the rest keep their empty defaults.
 */
public interface SettingsListener {
    default void onPtzDirection(int direction) {
    }

    /** A zoom button pressed (pressed true) or let go. */
    default void onZoomButton(boolean zoomIn, boolean pressed) {
    }

    default void onPanelCommand(int direction) {

    }

    /** Starts (start true) or stops moving in direction; isStop stops any move. */
    default void sendPtzCommand(boolean start, int direction, boolean isStop) {
    }

    default void sendPtzStop() {

    }

    default void sendCommandCode(int code) {

    }

    default void sendIrisCommand(int command, boolean isPressed) {

    }

    default void sendPresetCommand(boolean start, int command, boolean isStop) {

    }

    default void sendFocusStop() {

    }

    default void sendFlipCommand() {

    }

    default void showCameraPanel() {

    }

    default void showLensPanel() {

    }

    default void onChannelColorChanged(String serverAddress, int playerIndex, int colorType, int colorValue, boolean save) {

    }

    default void sendAudioToggle(boolean enable) {

    }

    void updateHardwareDecodeStatus();
}
