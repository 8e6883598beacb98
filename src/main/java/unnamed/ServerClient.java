package unnamed;

/**
 * The connection to a device, of which the protocol client is a kind.
 */
public abstract class ServerClient {
}
