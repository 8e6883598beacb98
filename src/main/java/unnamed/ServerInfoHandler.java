/*
 * SAX handler that reads responseCode, protocol, address and port from the text of the
 * ResponseCode, Protocol, Address and Port elements; missing elements leave -1, empty strings and
 * 0. Start tags set currentTag and end tags clear it, so only text inside an element before any
 * child is read.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ServerInfoHandler extends DefaultHandler {
    private String currentTag = null;

    public int responseCode = -1;
    public String protocol = "";
    public String address = "";
    public int port = 0;

    public ServerInfoHandler(){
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
                responseCode = Integer.parseInt(value);
            } else if(currentTag.equals("Protocol")){
                // Text is stored as received, including any surrounding whitespace.
                protocol = value;
            } else if(currentTag.equals("Address")){
                address = value;
            } else if(currentTag.equals("Port")){
                // As with ResponseCode, text that is not a plain integer makes Integer.parseInt
                // throw NumberFormatException out of the parse.
                port = Integer.parseInt(value);
            }
        }
    }
}
