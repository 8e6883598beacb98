package unnamed;

/**
 * Text helpers.
 */
public class StringUtil {
    /** Null, empty or only blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
