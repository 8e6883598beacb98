package unnamed;

/**
 * Told of what happens on the devices the live view is connected to: logins, disconnections,
 * talk sessions, changed device data and command answers.
 * The live view answers every method; a playback page answers those that concern it, and
 * the rest keep their empty defaults.
 */
public interface LiveEventListener {
    default void onServerReady(String serverId) {
    }

    default void onServerDisconnected(String serverAddress) {

    }

    default void onTalkResult(boolean success, String serverId, int code) {

    }

    void onDeviceUpdated(ServerClient controller, DeviceInfo info, int flag);

    default void onServerNameChanged(String oldName, String newName) {

    }

    default void onCommandFinished(String command, String parameter) {

    }

    default void onDeviceEvent(int camId, int type, String time, int activityId, int value) {

    }
}
