package unnamed;

/**
 * The playback page's session with its device (PlaybackPanel.deviceSession); the page keeps none.
 */
public class DeviceSession {
}
