package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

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

    /**
     * The date fields of pattern ("yyyy", "MM", "dd", split by spaces) in the order the phone's
     * language writes dates, with the pattern's separator: "yyyy MM dd" gives "MM dd yyyy" in
     * American English. Fields the language's order lacks keep their place at the end.
     */
    public static String formatDatePattern(String pattern) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        final String order = format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : pattern;
        List<String> fields = new ArrayList<>(Arrays.asList(pattern.split(" ")));
        fields.sort(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(position(order, a), position(order, b));
            }
        });
        return String.join(" ", fields);
    }

    /**
     * A device's time text as "yyyy-MM-dd HH:mm:ss": its date and time fields zero-padded, e.g.
     * "2018-5-4 8:00" gives "2018-05-04 08:00:00"; text that is no such time comes back as it is.
     */
    public static String formatTime(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?").matcher(text == null ? "" : text.trim());
        if (!m.find()) {
            return text;
        }
        return String.format(java.util.Locale.US, "%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
    }

    /** Where the field's letter first appears in the date order, or past its end when it does not. */
    private static int position(String order, String field) {
        int index = field.isEmpty() ? -1 : order.indexOf(field.charAt(0));
        return index < 0 ? order.length() : index;
    }

    /** The time now, in ms since 1970. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * A time "yyyy-MM-dd HH:mm:ss" in UTC, as the push server gives alarm times, in the phone's
     * time zone; a text that is not such a time comes back as it is.
     */
    public static String toLocalTimeString(String utcTime) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(utc.parse(utcTime));
        } catch (java.text.ParseException e) {
            return utcTime;
        }
    }

    /** The time now, in ms since 1970, as getCurrentTime. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
