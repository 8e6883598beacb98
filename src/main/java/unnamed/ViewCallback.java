package unnamed;

/**
 * What the live colour panel (LiveColorView) asks of the live view that holds it: to close it,
 * and the lens commands of channels whose lens the device drives over the binary protocol.
 */
public interface ViewCallback {
    /** The panel is done (saved or closed) and is to be taken away. */
    void onClose();

    /** Turns the device's IR-change focus (item 3918) on or off. */
    void sendAudioToggle(boolean enable);

    /** Local lens: zoom (command 0) or focus (command 1) forward or back; stop ends it. */
    void sendPresetCommand(boolean start, int command, boolean isStop);

    /** Camera lens: zoom (direction 0) or focus (direction 1) forward or back; stop ends it. */
    void sendPtzCommand(boolean start, int direction, boolean isStop);

    /** Local lens: stops the zoom or focus going on. */
    void sendFocusStop();

    /** Local lens: one-key focus. */
    void sendPtzStop();

    /** Resets the lens of a device too old to be reset over HTTP. */
    void onLensReset();
}
