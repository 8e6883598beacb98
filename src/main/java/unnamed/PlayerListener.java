package unnamed;

/**
 * Told by the playback windows (PlayerWindow) of their players: stopped, changed, their time.
 */
public interface PlayerListener {
    void onPlayerStopped(PlayerWindow player, ServerClient server, int channel);

    /** A swipe on anchor asks for the next (isNext) or previous channel; true if taken. */
    boolean onChannelSwitch(PlayerWindow anchor, int state, boolean isNext);

    void onPlayerInfoChanged(PlayerWindow player);

    void onPlayerStateChanged(PlayerWindow player);

    /** The time (ms) the player of window playerIndex shows now. */
    void onPlaybackTime(PlayerWindow player, int playerIndex, long time);
}
