package unnamed;

/**
 * Values of the push settings.
 */
public class PushConstants {
    /**
     * A device's push as the push settings show it: on, off, or not to be had (there is no push
     * server, or the device went off line and its state is not known yet).
     */
    public enum PushStatus {
        OPENED, CLOSED, UNSUPPORTED
    }
}
