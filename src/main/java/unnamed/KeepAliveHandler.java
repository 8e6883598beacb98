/*
 * SAX handler that reads the integer text of ResponseCode and KeepAliveInterval elements into
 * public fields, ignoring other elements; responseCode stays -1 and keepAliveInterval 0 when an
 * element is absent. currentTag is cleared at each end tag, so text after a child element is
 * skipped.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class KeepAliveHandler extends DefaultHandler {
    private String currentTag = null;

    public int responseCode = -1;
    public int keepAliveInterval = 0;

    public KeepAliveHandler(){
        super();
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
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        if(null != currentTag){
            String value = new String(ch, start, length);
            if(currentTag.equals("ResponseCode")){
                // Integer.parseInt throws NumberFormatException on empty, padded or non-numeric
                // text, and it is not caught here.
                responseCode = Integer.parseInt(value);
            } else if(currentTag.equals("KeepAliveInterval")){
                keepAliveInterval = Integer.parseInt(value);
            }
        }
    }
}
