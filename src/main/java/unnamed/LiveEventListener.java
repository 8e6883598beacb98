package unnamed;

/**
 * Told of what happens on the devices the live view is connected to: logins, disconnections,
 * talk sessions, changed device data and command answers.
 */
public interface LiveEventListener {
    void onServerReady(String serverId);

    void onServerDisconnected(String serverAddress);

    void onTalkResult(boolean success, String serverId, int code);

    void onDeviceUpdated(ServerClient controller, DeviceInfo info, int flag);

    void onServerNameChanged(String oldName, String newName);

    void onCommandFinished(String command, String parameter);

    void onDeviceEvent(int camId, int type, String time, int activityId, int value);
}
