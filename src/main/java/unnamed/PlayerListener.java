package unnamed;

/**
 * Told by the playback windows (PlayerWindow) of their players: stopped, changed, their time.
 */
public interface PlayerListener extends PlayerStateListener {
    void onPlayerStopped(PlayerWindow player, ServerClient server, int channel);

    /** A swipe on anchor asks for the next (isNext) or previous channel; true if taken. */
    boolean onChannelSwitch(PlayerWindow anchor, int state, boolean isNext);

    void onPlayerInfoChanged(PlayerWindow player);

    void onPlayerStateChanged(PlayerWindow player);

    /** The time (ms) the player of window playerIndex shows now. */
    void onPlaybackTime(PlayerWindow player, int playerIndex, long time);

    /*
     * The grid (PlaybackManager) and its windows tell their listener through PlayerStateListener;
     * the playback page answers them under its own names above, and the rest it has no use for.
     */
    @Override
    default void onReopenRequested(PlayerWindow player, ServerClient videoClient, int playerIndex, boolean reopen) {
        onPlayerStateChanged(player);
    }

    @Override
    default void onPlayerCleared(PlayerWindow player, ServerClient videoClient, int playerIndex) {
        onPlayerInfoChanged(player);
    }

    @Override
    default void onPlayerReady(PlayerWindow player) {
        onPlayerStateChanged(player);
    }

    @Override
    default void onPlayerProgress(PlayerWindow player, int progress, long duration) {
    }

    @Override
    default void refreshPlayerState(PlayerWindow player) {
        onPlayerInfoChanged(player);
    }

    @Override
    default boolean handlePlayerClick(PlayerWindow player, int touchAction, boolean refreshNeeded) {
        return false;
    }

    @Override
    default void onPlayerChanged(PlayerWindow player) {
        onPlayerInfoChanged(player);
    }

    @Override
    default void onRecordStateChanged(PlayerWindow player) {
        onPlayerStateChanged(player);
    }

    @Override
    default int findPlayerAt(int x, int y) {
        return -1;
    }

    @Override
    default boolean isPointInPlayer(int x, int y) {
        return false;
    }

    @Override
    default void onVideoTouch(android.view.MotionEvent motionEvent) {
    }

    @Override
    default void onSingleClick(int buttonId) {
    }

    @Override
    default void onMatrixUpdated(float[] renderMat) {
    }

    @Override
    default void onGestureEvent(android.view.MotionEvent event) {
    }

    @Override
    default boolean isCurrentPlayerIdle() {
        return true;
    }

    @Override
    default int getPlayerCount() {
        return 0;
    }

    @Override
    default void onReset() {
    }

    @Override
    default void onWarning(String warn) {
    }

    @Override
    default void onFinish() {
    }

    @Override
    default void onRelease() {
    }

    @Override
    default void onProgressChanged(int progress) {
    }
}
