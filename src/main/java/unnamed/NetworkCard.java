package unnamed;

/**
 * One network card of a recorder, a {@code <nic>} of its network status (NetworkStatus).
 */
public class NetworkCard {
    /** online, offline or disabled. */
    public String status = "";
    public String ipAddress = "";
    public String subnetMask = "";
    public String gateway = "";
    public String macAddress = "";
    /** disabled, online or offline; the IPv6 one disabled, success or fail. */
    public String dhcpStatus = "";
    public String dhcpV6Status = "";
    public String ipv6Address = "";
    public String ipv6PrefixLength = "";
    public String ipv6Gateway = "";
}
