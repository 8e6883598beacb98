package unnamed;

/**
 * A device's XML reply, reduced to what the alarm output panel shows: the text of its
 * {@code <content>} element (the whole reply when it has none).
 */
public class ParseResult {
    public String map = "";

    public static ParseResult parse(String xml) {
        ParseResult result = new ParseResult();
        int start = xml.indexOf("<content");
        int end = xml.lastIndexOf("</content>");
        if (start >= 0 && end > start) {
            result.map = xml.substring(xml.indexOf('>', start) + 1, end);
        } else {
            result.map = xml;
        }
        return result;
    }
}
