package unnamed;

import android.view.MotionEvent;

/**
 * Told by the player grid (PlaybackManager) and its windows (PlayerWindow) what happens to a
 * window: its channel to be opened again or closed, a click, a change of the selected window, the
 * first picture, touches and zoom. The live view implements it.
 */
public interface PlayerStateListener {
    /** The window wants its channel (playerIndex of videoClient) opened again; reopen after a loss. */
    void onReopenRequested(PlayerWindow player, ServerClient videoClient, int playerIndex, boolean reopen);

    /** The window's channel is to be closed (the window was cleared in the grid). */
    void onPlayerCleared(PlayerWindow player, ServerClient videoClient, int playerIndex);

    /** The window has decoded its first picture. */
    void onPlayerReady(PlayerWindow player);

    /** The window's loading went on: progress of duration (ms since the stream was asked for). */
    void onPlayerProgress(PlayerWindow player, int progress, long duration);

    /** A state of the selected window (loading, offline, recording ...) changed. */
    void refreshPlayerState(PlayerWindow player);

    /** A window was touched (touchAction 1 = a click); true when the click was taken. */
    boolean handlePlayerClick(PlayerWindow player, int touchAction, boolean refreshNeeded);

    /** The controls are to show the selected window's state. */
    void updatePlayerControls(PlayerWindow player);

    /** Another window became the selected one. */
    void onPlayerChanged(PlayerWindow player);

    /** The window's recording started or stopped. */
    void onRecordStateChanged(PlayerWindow player);

    /** The index of the window under the screen point, or -1. */
    int findPlayerAt(int x, int y);

    /** Whether the screen point is over the grid. */
    boolean isPointInPlayer(int x, int y);

    /** A touch on the selected window's picture (PTZ by gesture). */
    void onVideoTouch(MotionEvent motionEvent);

    /** A control button (its id) was clicked. */
    void onSingleClick(int buttonId);

    /** The selected window's zoom or fish-eye matrix changed. */
    void onMatrixUpdated(float[] renderMat);

    /** A gesture on the grid that no window took. */
    void onGestureEvent(MotionEvent event);

    /** Whether the selected window shows nothing. */
    boolean isCurrentPlayerIdle();

    /** Hardware or software decoding was switched. */
    void updateHardwareDecodeStatus();

    /** How many windows the grid has (one when there is no grid). */
    int getPlayerCount();

    /** A window's player was reset. */
    void onReset();

    /** A window's player met a problem it only warns of. */
    void onWarning(String warn);

    /** A window's stream came to its end. */
    void onFinish();

    /** A window's player was released. */
    void onRelease();

    /** A window's stream went on (percent). */
    void onProgressChanged(int progress);
}
