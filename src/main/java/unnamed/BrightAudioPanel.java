package unnamed;

/**
 * The brightness and sound panel of the playback page.
 */
public class BrightAudioPanel {
    /** Told by the panel (PlaybackPanel.setBrightAudioCallBack); nothing calls it yet. */
    public interface BrightAudioCallback {
    }
}
