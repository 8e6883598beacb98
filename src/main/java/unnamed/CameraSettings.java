/*
 * Parses a camera channel's video-parameter XML reply into flat public fields using the DOM
 * parser. parse builds the document, takes the first chl element and reads each known setting from
 * its direct children through small helpers that never throw. Numbers come from element text and
 * from min, max and default attributes, switches become 1 or 0, and mode settings get their
 * allowed values from the shared types element under the setting's type attribute. When the parse
 * fails or the reply has no chl, the object keeps its initial values, so callers must check each
 * field before sending it back.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The image settings of a camera channel as its reply to the video parameter query (4160)
 * gives them: each value with its range and default, in the elements LiveColorView sends back
 * with editChlVideoParam. A setting the camera does not have is -1 (a number) or null (a mode).
 * The modes a mode setting may take are listed under the reply's types element, one enum
 * element each, under the name of the setting's type attribute.
 */
public class CameraSettings {
    public String chlId;
    /**
     * A missing bright element leaves brightness at -1, and its min, max and default at 0.
     */
    public int brightness = -1, brightnessMin, brightnessMax, brightnessDefault;
    public int contrast = -1, contrastMin, contrastMax, contrastDefault;
    public int saturation = -1, saturationMin, saturationMax, saturationDefault;
    public int hue = -1, hueMin, hueMax, hueDefault;
    public int mirror = -1, mirrorDefault = -1;
    public int flip = -1, flipDefault = -1;
    public int shift = -1, shiftMin, shiftMax, shiftDefault = -1;
    public int wdrSwitch = -1, wdrSwitchDefault = -1;
    /**
     * wdr, red, blue, denoise and sharpen start at 0, not -1, so a 0 here cannot tell a missing
     * element from a real zero.
     */
    public int wdr, wdrMin, wdrMax, wdrDefault;
    public String whiteBalance, whiteBalanceDefault;
    public ArrayList<String> whiteBalanceModes;
    public int red, redMin, redMax, redDefault;
    public int blue, blueMin, blueMax, blueDefault;
    public int denoiseSwitch = -1, denoiseSwitchDefault = -1;
    public int denoise, denoiseMin, denoiseMax, denoiseDefault;
    public int sharpenSwitch = -1, sharpenSwitchDefault = -1;
    public int sharpen, sharpenMin, sharpenMax, sharpenDefault;
    public String blcMode, blcModeDefault;
    public ArrayList<String> blcModes;
    public String hwdrLevel, hwdrLevelDefault;
    public ArrayList<String> hwdrLevels;

    /** Reads the settings out of the reply's XML; what is missing or unreadable stays unset. */
    public static CameraSettings parse(String xml) {
        CameraSettings s = new CameraSettings();
        Element root;
        try {
            // The trim matters because whitespace before an XML declaration makes the parser
            // reject the document; any exception, including a null xml failing at trim, returns
            // the blank settings.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
            root = doc.getDocumentElement();
        } catch (Exception e) {
            return s;
        }
        // first searches the whole tree, so chl may sit at any depth, and a reply with several
        // channels yields only the first.
        Element chl = first(root, "chl");
        if (chl == null) {
            return s;
        }
        // An id of "{abc}" becomes "abc".
        s.chlId = chl.getAttribute("id").replace("{", "").replace("}", "");
        // child looks only at chl's direct children, so a bright element nested deeper is not
        // read.
        Element e = child(chl, "bright");
        if (e != null) {
            s.brightness = value(e); s.brightnessMin = attr(e, "min"); s.brightnessMax = attr(e, "max"); s.brightnessDefault = attr(e, "default");
        }
        e = child(chl, "contrast");
        if (e != null) {
            s.contrast = value(e); s.contrastMin = attr(e, "min"); s.contrastMax = attr(e, "max"); s.contrastDefault = attr(e, "default");
        }
        e = child(chl, "saturation");
        if (e != null) {
            s.saturation = value(e); s.saturationMin = attr(e, "min"); s.saturationMax = attr(e, "max"); s.saturationDefault = attr(e, "default");
        }
        e = child(chl, "hue");
        if (e != null) {
            s.hue = value(e); s.hueMin = attr(e, "min"); s.hueMax = attr(e, "max"); s.hueDefault = attr(e, "default");
        }
        e = child(chl, "mirrorSwitch");
        if (e != null) {
            // A present mirrorSwitch with no default attribute gets mirrorDefault 0, because bool
            // turns the empty attribute into 0.
            s.mirror = bool(text(e)); s.mirrorDefault = bool(e.getAttribute("default"));
        }
        e = child(chl, "flipSwitch");
        if (e != null) {
            s.flip = bool(text(e)); s.flipDefault = bool(e.getAttribute("default"));
        }
        e = child(chl, "imageShift");
        if (e != null) {
            s.shift = value(e); s.shiftMin = attr(e, "min"); s.shiftMax = attr(e, "max"); s.shiftDefault = attr(e, "default");
        }
        // The WDR switch and value are separate optional children; either one may be missing.
        e = child(chl, "WDR");
        if (e != null) {
            Element sw = child(e, "switch");
            Element v = child(e, "value");
            if (sw != null) {
                s.wdrSwitch = bool(text(sw)); s.wdrSwitchDefault = bool(sw.getAttribute("default"));
            }
            if (v != null) {
                s.wdr = value(v); s.wdrMin = attr(v, "min"); s.wdrMax = attr(v, "max"); s.wdrDefault = attr(v, "default");
            }
        }
        e = child(chl, "whiteBalance");
        if (e != null) {
            Element mode = child(e, "mode");
            Element r = child(e, "red");
            Element b = child(e, "blue");
            if (mode != null) {
                s.whiteBalance = text(mode); s.whiteBalanceDefault = mode.getAttribute("default");
                // The modes come from the root's types section, shared by every mode setting, and
                // not from inside whiteBalance.
                s.whiteBalanceModes = enums(root, mode.getAttribute("type"));
            }
            if (r != null) {
                s.red = value(r); s.redMin = attr(r, "min"); s.redMax = attr(r, "max"); s.redDefault = attr(r, "default");
            }
            if (b != null) {
                s.blue = value(b); s.blueMin = attr(b, "min"); s.blueMax = attr(b, "max"); s.blueDefault = attr(b, "default");
            }
        }
        e = child(chl, "denoise");
        if (e != null) {
            Element sw = child(e, "switch");
            Element v = child(e, "value");
            if (sw != null) {
                s.denoiseSwitch = bool(text(sw)); s.denoiseSwitchDefault = bool(sw.getAttribute("default"));
            }
            if (v != null) {
                s.denoise = value(v); s.denoiseMin = attr(v, "min"); s.denoiseMax = attr(v, "max"); s.denoiseDefault = attr(v, "default");
            }
        }
        e = child(chl, "sharpen");
        if (e != null) {
            Element sw = child(e, "switch");
            Element v = child(e, "value");
            if (sw != null) {
                s.sharpenSwitch = bool(text(sw)); s.sharpenSwitchDefault = bool(sw.getAttribute("default"));
            }
            if (v != null) {
                s.sharpen = value(v); s.sharpenMin = attr(v, "min"); s.sharpenMax = attr(v, "max"); s.sharpenDefault = attr(v, "default");
            }
        }
        e = child(chl, "backlightCompensation");
        if (e != null) {
            Element mode = child(e, "mode");
            Element level = child(e, "HWDRLevel");
            if (mode != null) {
                s.blcMode = text(mode); s.blcModeDefault = mode.getAttribute("default");
                s.blcModes = enums(root, mode.getAttribute("type"));
            }
            if (level != null) {
                s.hwdrLevel = text(level); s.hwdrLevelDefault = level.getAttribute("default");
                s.hwdrLevels = enums(root, level.getAttribute("type"));
            }
        }
        return s;
    }

    /**
     * Returns the first match in document order among all descendants, or null.
     */
    private static Element first(Element root, String name) {
        NodeList list = root.getElementsByTagName(name);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /**
     * Skips text and comment nodes and returns the first direct child element with that tag.
     */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * getTextContent joins the text of all descendants, so an element with child elements returns
     * their combined text.
     */
    private static String text(Element e) {
        return e.getTextContent().trim();
    }

    private static int value(Element e) {
        return number(text(e));
    }

    private static int attr(Element e, String name) {
        return number(e.getAttribute(name));
    }

    /**
     * Any unreadable text gives 0: a missing min attribute reads as "" and so becomes 0, which
     * leaves a range of 0 to 0 when the device sends no range.
     */
    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static int bool(String s) {
        // Case and surrounding spaces are ignored, so " TRUE " gives 1; any other text, including
        // "", gives 0.
        return "true".equalsIgnoreCase(s.trim()) ? 1 : 0;
    }

    /** The enum values listed under types/&lt;type&gt;; an empty list when none are. */
    private static ArrayList<String> enums(Element root, String type) {
        ArrayList<String> list = new ArrayList<>();
        Element types = first(root, "types");
        // With no types element or an empty type attribute the list stays empty, so a mode list is
        // null only when its mode element itself is missing.
        Element t = types == null || type.isEmpty() ? null : child(types, type);
        if (t != null) {
            // getElementsByTagName collects enum elements at any depth under the type element, in
            // document order.
            NodeList values = t.getElementsByTagName("enum");
            for (int i = 0; i < values.getLength(); i++) {
                list.add(values.item(i).getTextContent().trim());
            }
        }
        return list;
    }
}
