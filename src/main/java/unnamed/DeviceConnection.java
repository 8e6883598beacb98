package unnamed;

/**
 * Told by a ServerClient how its login went: status 0 with the device's description, 1 with the
 * failure code in DeviceInfo.code.
 */
public interface DeviceConnection {
    void onDeviceStatus(ServerClient client, DeviceInfo info, int status);
}
