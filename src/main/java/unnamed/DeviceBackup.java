package unnamed;

/**
 * A copy of a device's push settings kept aside while they are edited.
 */
public class DeviceBackup {
}
