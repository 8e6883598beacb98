/*
 * SAX handler that adds one PlayerConstants.DeviceItem per DeviceSN text, with that text as its
 * serial number, and sets sendEnabled and configEnabled from the SendState and ConfigState texts.
 * Start tags set currentTag and end tags clear it, so only text directly inside an element counts;
 * DeviceName text is read but dropped.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DeviceListHandler extends DefaultHandler {
    public ArrayList<PlayerConstants.DeviceItem> devices = new ArrayList<>();
    public boolean sendEnabled = true;
    public boolean configEnabled = true;

    private String currentTag = "";

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Clears the device list at the start of each document so a reused handler does not mix
        // lists; the two flags are not reset.
        devices.clear();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        currentTag = localName;
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        currentTag = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if(null != currentTag){
            String value = new String(ch, start, length);
            if(currentTag.equals("DeviceSN")){
                PlayerConstants.DeviceItem item = new PlayerConstants.DeviceItem();
                item.setSerialNumber(value);
                devices.add(item);
            } else if(currentTag.equals("DeviceName")){
                // device names are ignored
            } else if(currentTag.equals("SendState")){
                // Only the exact text "Y" gives true; "y", "N" or padded text all give false.
                sendEnabled = value.equals("Y");
            } else if(currentTag.equals("ConfigState")){
                configEnabled = value.equals("Y");
            }
        }
    }
}
