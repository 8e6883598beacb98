package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * A recorder's channels (reply 4144, queryNodeList of the chls nodes):
 * {@code <content><item id="{...}"><chlIndex>0</chlIndex><chlType>digital</chlType></item>...</content>}.
 */
public class ChannelStates {
    public ArrayList<ChannelState> channels = new ArrayList<>();

    /** The channels in an XML reply; none when the reply is not XML. */
    public static ChannelStates parse(String xml) {
        ChannelStates states = new ChannelStates();
        for (Element item : FaceSearchData.getChildren(FaceSearchData.getRoot(xml), "item")) {
            ChannelState state = new ChannelState();
            state.channel = FaceSearchData.stripBraces(item.getAttribute("id"));
            state.state = FaceSearchData.getInt(item, "chlIndex", 0);
            String type = FaceSearchData.getText(item, "chlType");
            state.type = type == null ? "" : type;
            states.channels.add(state);
        }
        return states;
    }
}
