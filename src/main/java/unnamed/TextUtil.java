package unnamed;

/**
 * Text helpers.
 */
public class TextUtil {
    /** Gives "" for null, so the text can be put into a log line or a view as it is. */
    public static String convert(String text) {
        return text == null ? "" : text;
    }
}
