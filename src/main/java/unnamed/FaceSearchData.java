package unnamed;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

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
}
