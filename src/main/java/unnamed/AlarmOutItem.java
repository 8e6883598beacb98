/*
 * Turns an XML text into alarm output records: each <item> child of the first <content> element
 * gives its id attribute and its name, onlineStatus and switch children. parseList runs parseItems
 * and then copies onlineStatus into enabled.
 */
package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class AlarmOutItem  
{
	public String id;
	public String name;
	public boolean onlineStatus;
	public boolean switchOn;
	/** Whether the output can be switched: it is online (set by parseList). */
	public boolean enabled;

	/** parseItems, with enabled set from each item's onlineStatus (the playback page's list). */
	public static ArrayList<AlarmOutItem> parseList(String xmlText)
	{
		ArrayList<AlarmOutItem> items = parseItems(xmlText);
		for (AlarmOutItem item : items)
			item.enabled = item.onlineStatus;
		return items;
	}
	
	public static ArrayList<AlarmOutItem> parseItems(String xmlText)
	{
		ArrayList<AlarmOutItem> items = new ArrayList<AlarmOutItem>();
		
		NodeList contentList = FaceSearchData.getNodeList(xmlText, "content");
		// No <content> element gives an empty list.
		if(contentList == null)
			return items;
	
		Node contentNode = contentList.item(0);
		if(contentNode == null)
			return items;
			
		if(contentNode.hasChildNodes()){			
			NodeList contentChildList = contentNode.getChildNodes();
			for(int i = 0; i < contentChildList.getLength(); i++){
				Node cNode = contentChildList.item(i);
				String cNodeName = cNode.getNodeName();

				AlarmOutItem item = new AlarmOutItem();

				// Other children, such as whitespace text nodes, are skipped.
				if(cNodeName.equals("item")){
					if(cNodeName.equals("item")){
						Element e  = (Element)cNode;
						item.id = e.getAttribute("id");
					}						
						
					// An <item> with no child nodes is not added to the list.
					if(cNode.hasChildNodes()){				
						NodeList childList = cNode.getChildNodes();
						for (int j = 0; j < childList.getLength(); j++){
							Node childNode = childList.item(j);
							String nodeName = childNode.getNodeName();
							
							if(nodeName.equals("name")){
								// An empty <name> element gives an empty string.
								item.name = childNode.getFirstChild() == null ? "" : childNode.getFirstChild().getNodeValue();		
							}			
							else if(nodeName.equals("onlineStatus")){
								// True only for the exact text "true"; other text, or an empty
								// element, gives false, and switch below follows the same rule.
								if(childNode.getFirstChild() != null && childNode.getFirstChild().getNodeValue().equals("true"))
									item.onlineStatus = true;
								else
									item.onlineStatus = false;
							}
							else if(nodeName.equals("switch")){
								if(childNode.getFirstChild() != null && childNode.getFirstChild().getNodeValue().equals("true"))
									item.switchOn = true;
								else
									item.switchOn = false;
							}
						}
						items.add(item);
					}	
				}
			}	
		}
		
		return items;
	}
}
