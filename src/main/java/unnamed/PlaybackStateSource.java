package unnamed;

/**
 * Where the playback page's play state goes (PlaybackPanel.stateListener).
 */
public class PlaybackStateSource {
    /** Told when the page plays or stops, whether it has data, and its play mode. */
    public interface PlaybackStateListener {
        void onPlaybackState(boolean isPlaying, boolean hasData, int playMode, boolean flag);
    }
}
