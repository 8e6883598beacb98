package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers.
 */
public class TextUtil {
    /** Gives "" for null, so the text can be put into a log line or a view as it is. */
    public static String convert(String text) {
        return text == null ? "" : text;
    }

    /** The text URL-encoded as UTF-8, to go into a query string. */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
