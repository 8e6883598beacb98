package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A channel's lens settings as the device gives them (reply 4152), in the form LiveColorView
 * sends them back: {@code <chl id="{chlId}">} with {@code <IrchangeFocus>true|false</IrchangeFocus>},
 * {@code <focusType>} and {@code <timeInterval>}, and the choices offered as comma-separated
 * {@code <focusTypes>} and {@code <timeIntervals>}.
 */
public class ChannelInfo {
    public String chlId = "";
    public int irChangeFocus = -1;
    public ArrayList<String> focusTypes = new ArrayList<>();
    public String focusType = null;
    public String timeInterval = null;
    public String timeIntervals = null;

    /** The settings in an XML reply; null when the reply names no channel. */
    public static ChannelInfo parse(String xml) {
        Matcher chl = Pattern.compile("<chl\\s+id=\"\\{?([^}\"]*)\\}?\"").matcher(xml);
        if (!chl.find()) {
            return null;
        }
        ChannelInfo info = new ChannelInfo();
        info.chlId = chl.group(1);
        String irChangeFocus = text(xml, "IrchangeFocus");
        if (irChangeFocus != null) {
            info.irChangeFocus = irChangeFocus.equals("true") ? 1 : 0;
        }
        String focusTypes = text(xml, "focusTypes");
        if (focusTypes != null) {
            for (String type : focusTypes.split(",")) {
                if (type.trim().length() > 0) {
                    info.focusTypes.add(type.trim());
                }
            }
        }
        info.focusType = text(xml, "focusType");
        info.timeInterval = text(xml, "timeInterval");
        info.timeIntervals = text(xml, "timeIntervals");
        return info;
    }

    /** The trimmed text of the first element of that name, or null. */
    private static String text(String xml, String tag) {
        Matcher matcher = Pattern.compile("<" + tag + "(\\s[^>]*)?>([^<]*)</" + tag + ">").matcher(xml);
        return matcher.find() ? matcher.group(2).trim() : null;
    }
}
