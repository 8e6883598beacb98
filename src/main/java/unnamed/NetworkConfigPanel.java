package unnamed;

import android.content.Context;

import com.hifocus.velocity.R;

/**
 * The page of the network settings (DHCP, IP address, HTTP port) of a camera's settings
 * (ConfigView's menu for menu type 6): the device's queryNetworkCfg (4209) and editNetworkCfg
 * (4210), a row per field.
 */
public class NetworkConfigPanel extends XmlConfigPanel {
    public NetworkConfigPanel(Context context, String title) {
        super(context, title, 4209, "queryNetworkCfg", 4210, "editNetworkCfg",
                new String[]{"dhcpSwitch", "ip", "httpPort"},
                new int[]{R.string.Configure_Network_DHCP, R.string.Configure_Network_IP, R.string.Configure_Network_Http_Port});
    }
}
