package unnamed;

/**
 * A device of the playback page's lists, known by its serial number (ListListener.onDeviceRemoved).
 */
public class DeviceItem extends PlayerConstants.DeviceItem {
}
