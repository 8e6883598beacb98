package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The device's basic and date/time settings (replies to 4133 and 4110, edited with 4117 and 4118)
 * and the time zones the date/time page offers.
 *
 * A reply is UTF-8 XML whose <content> holds the same elements the edit sends back, and whose
 * <types> lists, per type named in a type="..." attribute, the values allowed as <enum> items.
 */
public class TimeConstants {
    /**
     * The zone ids exchanged with the device, one per prompt of the page's time zone list and in
     * its order (GMT offset; "#n" tells apart zones that share an offset).
     */
    public static final String[] timeZoneNames = new String[]{
            "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:00", "GMT-08:00", "GMT-07:00",
            "GMT-06:00", "GMT-06:00#1", "GMT-05:00", "GMT-05:00#1", "GMT-04:30", "GMT-04:00",
            "GMT-04:00#1", "GMT-04:00#2", "GMT-04:00#3", "GMT-04:00#4", "GMT-03:30", "GMT-03:00",
            "GMT-03:00#1", "GMT-03:00#2", "GMT-03:00#3", "GMT-02:00", "GMT-01:00", "GMT-00:00",
            "GMT+01:00", "GMT+01:00#1", "GMT+02:00", "GMT+02:00#1", "GMT+02:00#2", "GMT+02:00#3",
            "GMT+02:00#4", "GMT+02:00#5", "GMT+03:00", "GMT+03:30", "GMT+04:00", "GMT+04:00#1",
            "GMT+04:00#2", "GMT+04:30", "GMT+05:00", "GMT+05:30", "GMT+05:45", "GMT+06:00",
            "GMT+06:30", "GMT+07:00", "GMT+08:00", "GMT+08:00#1", "GMT+09:00", "GMT+09:30",
            "GMT+09:30#1", "GMT+10:00", "GMT+10:00#1", "GMT+11:00", "GMT+11:30", "GMT+12:00",
            "GMT+12:00#1", "GMT+12:00#2", "GMT+12:00#3", "GMT+12:45", "GMT+13:00", "GMT+13:00#1"
    };

    /**
     * Whether the zone at the same position may keep daylight saving time. The zone ids say
     * nothing about it, so every zone leaves the choice to the user and the device.
     */
    public static final boolean[] daylightFlags = new boolean[timeZoneNames.length];

    static {
        Arrays.fill(daylightFlags, true);
    }

    /** The basic settings (4133): name and number, video system, resolutions, wizard, logout. */
    public static class BasicConfig {
        public String deviceName = "";
        public int deviceNumber = 0;
        public String videoType = "";
        public ArrayList<String> resolutionList = new ArrayList<>();
        public ArrayList<String> resolutionList2 = new ArrayList<>();
        public String resolutionValue = "";
        public String resolutionValue2 = "";
        public boolean wizardEnabled = false;
        public boolean autoLogoutEnabled = false;
        /** The auto logout wait in seconds. */
        public int waitTime = 0;

        /** The settings of a 4133 reply; null when it is not readable XML. */
        public static BasicConfig parse(String xml) {
            Element root = parseXml(xml);
            if (root == null) {
                return null;
            }
            Element content = child(root, "content");
            Element types = child(root, "types");
            BasicConfig config = new BasicConfig();
            config.deviceName = text(content, "name");
            config.deviceNumber = toInt(text(content, "deviceNumber"));
            config.videoType = text(content, "videoType");
            config.resolutionValue = text(content, "resolution");
            config.resolutionValue2 = text(content, "resolution2");
            config.wizardEnabled = "true".equals(text(content, "bootWizardSwitch"));
            config.autoLogoutEnabled = "true".equals(text(content, "autoLogout"));
            config.waitTime = toInt(text(content, "autoLogoutWaitTime"));
            config.resolutionList = enums(types, "resolution");
            config.resolutionList2 = enums(types, "resolution2");
            return config;
        }
    }

    /** The date/time settings (4110): zone, daylight saving, how the clock is set, formats. */
    public static class TimeConfig {
        public String timeZone = "";
        public boolean daylightEnabled = false;
        public String syncMode = "";
        public ArrayList<String> syncModeList = new ArrayList<>();
        public String ntpServer = "";
        public String currentTime = "";
        public String dateFormat = "";
        public int timeFormat = 0;

        /** The settings of a 4110 reply; null when it is not readable XML. */
        public static TimeConfig parse(String xml) {
            Element root = parseXml(xml);
            if (root == null) {
                return null;
            }
            Element content = child(root, "content");
            Element types = child(root, "types");
            TimeConfig config = new TimeConfig();
            config.timeZone = text(content, "timeZone");
            config.daylightEnabled = "true".equals(text(content, "daylightSwitch"));
            config.syncMode = text(content, "type");
            config.ntpServer = text(content, "ntpServer");
            config.currentTime = text(content, "currentTime");
            config.dateFormat = text(content, "date");
            config.timeFormat = toInt(text(content, "time"));
            config.syncModeList = enums(types, "synchronizeType");
            return config;
        }
    }

    private static Element parseXml(String xml) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
            return document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    /** The first element called name inside parent (at any depth), or null. */
    private static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        if (parent.getTagName().equals(name)) {
            return parent;
        }
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /** The trimmed text of the element called name inside parent, "" when there is none. */
    private static String text(Element parent, String name) {
        Element element = parent == null || parent.getTagName().equals(name) ? null : child(parent, name);
        return element == null ? "" : element.getTextContent().trim();
    }

    /** The <enum> values listed for the type called name. */
    private static ArrayList<String> enums(Element types, String name) {
        ArrayList<String> values = new ArrayList<>();
        Element type = types == null ? null : child(types, name);
        if (type == null) {
            return values;
        }
        NodeList items = type.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            Node item = items.item(i);
            if (item instanceof Element && ((Element) item).getTagName().equals("enum")) {
                values.add(item.getTextContent().trim());
            }
        }
        return values;
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
