package unnamed;

/**
 * Told by the camera control panels (PTZ, lens, colour, audio, decoding) of what the user asks
 * the camera of the selected channel to do; the live view implements it and sends the commands.
 */
public interface SettingsListener {
    void onPtzDirection(int direction);

    /** A zoom button pressed (pressed true) or let go. */
    void onZoomButton(boolean zoomIn, boolean pressed);

    void onPanelCommand(int direction);

    /** Starts (start true) or stops moving in direction; isStop stops any move. */
    void sendPtzCommand(boolean start, int direction, boolean isStop);

    void sendPtzStop();

    void sendCommandCode(int code);

    void sendIrisCommand(int command, boolean isPressed);

    void sendPresetCommand(boolean start, int command, boolean isStop);

    void sendFocusStop();

    void sendFlipCommand();

    void showCameraPanel();

    void showLensPanel();

    void onChannelColorChanged(String serverAddress, int playerIndex, int colorType, int colorValue, boolean save);

    void sendAudioToggle(boolean enable);

    void updateHardwareDecodeStatus();
}
