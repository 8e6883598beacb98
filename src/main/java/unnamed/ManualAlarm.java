package unnamed;

/**
 * An alarm output of a recorder, an entry of config item 1795: its name, UTF-8 and NUL-padded.
 */
public class ManualAlarm {
    public byte[] name = new byte[32];

    public static int size() {
        return 32;
    }
}
