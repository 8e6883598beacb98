package unnamed;

/**
 * An alarm message of a device.
 */
public class ServerInfoHolder {
}
