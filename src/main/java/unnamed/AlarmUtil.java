package unnamed;

/**
 * Values for the windows of an alarm that names fewer players than it opens: the first channel
 * and no player id.
 */
public class AlarmUtil {
    public static final int defaultPlayerIndex = 1;
    public static final String defaultPlayerId = "";
}
