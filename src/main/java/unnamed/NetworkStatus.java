package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * A recorder's network (reply 4134, queryNetStatus) and its ports (reply 4115, queryNetPortCfg):
 * the fields below as elements of the same name directly in {@code <content>}, and one
 * {@code <nic>} per network card with NetworkCard's fields. A reply without a field leaves it
 * "" (0 for a port).
 */
public class NetworkStatus {
    /** Whether the cards stand in for each other (one address) rather than each having its own. */
    public boolean faultTolerant;
    public String mainCard = "";
    public ArrayList<NetworkCard> cards = new ArrayList<>();
    /** The (main) address and its state. */
    public String portStatus = "";
    public String ipAddress = "";
    public String subnetMask = "";
    public String gateway = "";
    public String macAddress = "";
    public String dhcpStatus = "";
    public String dhcpV6Status = "";
    public String ipv6Address = "";
    public String ipv6PrefixLength = "";
    public String ipv6Gateway = "";
    /** The port to the cameras of the recorder's own network. */
    public String internalPortStatus = "";
    public String internalIp = "";
    public String internalMask = "";
    public String dns1 = "";
    public String dns2 = "";
    /** disabled, disconnected or connected. */
    public String pppoeStatus = "";
    public int httpPort;
    public int serverPort;
    public int rtspPort;
    /** In Mbps, as the recorder writes them. */
    public String totalBandwidth = "";
    public String leftBandwidth = "";
    public String totalSendBandwidth = "";
    public String leftSendBandwidth = "";
    /** true or false. */
    public String natStatus = "";
    /** online, offline, noip or disabled; the push server's address. */
    public String pushStatus = "";
    public String pushServerIp = "";
    public String pushServerPort = "";

    public static NetworkStatus parse(String xml) {
        NetworkStatus status = new NetworkStatus();
        Element content = FaceSearchData.getContent(xml);
        status.faultTolerant = "true".equals(text(content, "faultTolerant"));
        status.mainCard = text(content, "mainCard");
        status.portStatus = text(content, "portStatus");
        status.ipAddress = text(content, "ipAddress");
        status.subnetMask = text(content, "subnetMask");
        status.gateway = text(content, "gateway");
        status.macAddress = text(content, "macAddress");
        status.dhcpStatus = text(content, "dhcpStatus");
        status.dhcpV6Status = text(content, "dhcpV6Status");
        status.ipv6Address = text(content, "ipv6Address");
        status.ipv6PrefixLength = text(content, "ipv6PrefixLength");
        status.ipv6Gateway = text(content, "ipv6Gateway");
        status.internalPortStatus = text(content, "internalPortStatus");
        status.internalIp = text(content, "internalIp");
        status.internalMask = text(content, "internalMask");
        status.dns1 = text(content, "dns1");
        status.dns2 = text(content, "dns2");
        status.pppoeStatus = text(content, "pppoeStatus");
        status.httpPort = port(content, "httpPort");
        status.serverPort = port(content, "serverPort");
        status.rtspPort = port(content, "rtspPort");
        status.totalBandwidth = text(content, "totalBandwidth");
        status.leftBandwidth = text(content, "leftBandwidth");
        status.totalSendBandwidth = text(content, "totalSendBandwidth");
        status.leftSendBandwidth = text(content, "leftSendBandwidth");
        status.natStatus = text(content, "natStatus");
        status.pushStatus = text(content, "pushStatus");
        status.pushServerIp = text(content, "pushServerIp");
        status.pushServerPort = text(content, "pushServerPort");
        for (Element nic : FaceSearchData.getChildren(content, "nic")) {
            NetworkCard card = new NetworkCard();
            card.status = text(nic, "status");
            card.ipAddress = text(nic, "ipAddress");
            card.subnetMask = text(nic, "subnetMask");
            card.gateway = text(nic, "gateway");
            card.macAddress = text(nic, "macAddress");
            card.dhcpStatus = text(nic, "dhcpStatus");
            card.dhcpV6Status = text(nic, "dhcpV6Status");
            card.ipv6Address = text(nic, "ipv6Address");
            card.ipv6PrefixLength = text(nic, "ipv6PrefixLength");
            card.ipv6Gateway = text(nic, "ipv6Gateway");
            status.cards.add(card);
        }
        return status;
    }

    /** The text of parent's own child named tag (not a card's); "" when there is none. */
    private static String text(Element parent, String tag) {
        ArrayList<Element> children = FaceSearchData.getChildren(parent, tag);
        return children.isEmpty() ? "" : children.get(0).getTextContent().trim();
    }

    private static int port(Element parent, String tag) {
        String text = text(parent, tag);
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }
}
