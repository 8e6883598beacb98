package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the XML answers of the device's string commands.
 */
public class FaceSearchData {
    /** The elements named tag in the XML text, in document order; null when the text is not XML. */
    public static NodeList getNodeList(String xmlText, String tag) {
        if (xmlText == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xmlText))).getElementsByTagName(tag);
        } catch (Exception e) {
            Logger.error("XML answer not read: " + e);
            return null;
        }
    }

    /** The outermost element of the XML text; null when the text is not XML. */
    public static Element getRoot(String xmlText) {
        if (xmlText == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xmlText))).getDocumentElement();
        } catch (Exception e) {
            Logger.error("XML answer not read: " + e);
            return null;
        }
    }

    /** The first element named tag inside parent, at any depth; null when there is none. */
    public static Element getElement(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /** The trimmed text of the first element named tag inside parent; null when there is none. */
    public static String getText(Element parent, String tag) {
        Element element = getElement(parent, tag);
        return element == null ? null : element.getTextContent().trim();
    }

    /** The elements named tag directly inside parent, in document order. */
    public static ArrayList<Element> getChildren(Element parent, String tag) {
        ArrayList<Element> children = new ArrayList<>();
        if (parent == null) {
            return children;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /**
     * The comma-separated numbers in the text of the first element named tag inside parent; an
     * empty list when there is no such element.
     */
    public static ArrayList<Integer> getIntList(Element parent, String tag) {
        ArrayList<Integer> values = new ArrayList<>();
        for (String value : getStringList(parent, tag)) {
            values.add(Integer.parseInt(value));
        }
        return values;
    }

    /** The comma-separated words in the text of the first element named tag inside parent. */
    public static ArrayList<String> getStringList(Element parent, String tag) {
        ArrayList<String> values = new ArrayList<>();
        String text = getText(parent, tag);
        if (text != null) {
            for (String value : text.split(",")) {
                if (value.trim().length() > 0) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    /** The number in the text of the first element named tag inside parent; fallback when it is missing or empty. */
    public static int getInt(Element parent, String tag, int fallback) {
        String text = getText(parent, tag);
        return text == null || text.length() == 0 ? fallback : Integer.parseInt(text);
    }

    /** The attribute's number; fallback when it is missing. */
    public static int getIntAttribute(Element element, String name, int fallback) {
        String text = element == null ? "" : element.getAttribute(name).trim();
        return text.length() == 0 ? fallback : Integer.parseInt(text);
    }

    /**
     * The answer to a search of the face library by name (searchFacePersonnalInfo): how many
     * people match in all, and this page's.
     */
    public static class NameSearchResult {
        public int total;
        public ArrayList<Item> items = new ArrayList<>();

        /** A person found: the name and the path of its face picture on the device. */
        public static class Item {
            public String name = "";
            public String path = "";
        }

        /**
         * "<response><status>success</status><content total="n"><item><name>..</name>
         * <path>..</path></item>...</content></response>"; none for a failed or unreadable reply.
         */
        public static NameSearchResult parse(String xml) {
            NameSearchResult result = new NameSearchResult();
            Element root = getRoot(xml);
            if (!"success".equals(getText(root, "status"))) {
                return result;
            }
            Element content = getElement(root, "content");
            result.total = getIntAttribute(content, "total", 0);
            for (Element element : getChildren(content, "item")) {
                Item item = new Item();
                item.name = getText(element, "name");
                item.path = getText(element, "path");
                result.items.add(item);
            }
            return result;
        }
    }

    /** An id as the device writes it, "{...}", without its braces. */
    public static String stripBraces(String id) {
        if (id != null && id.startsWith("{") && id.endsWith("}")) {
            return id.substring(1, id.length() - 1);
        }
        return id == null ? "" : id;
    }
}
