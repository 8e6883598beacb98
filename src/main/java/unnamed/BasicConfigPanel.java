package unnamed;

import android.content.Context;

import com.hifocus.velocity.R;

/**
 * The page of the basic settings (device name and number, auto logout) of a camera's settings
 * (ConfigView's menu for menu type 6): the device's queryBasicCfg (4133) and editBasicCfg (4117),
 * a row per field.
 */
public class BasicConfigPanel extends XmlConfigPanel {
    public BasicConfigPanel(Context context, String title) {
        super(context, title, 4133, "queryBasicCfg", 4117, "editBasicCfg",
                new String[]{"name", "deviceNumber", "autoLogout"},
                new int[]{R.string.Configure_Basic_DeviceName, R.string.Information_System_DeviceID, R.string.Configure_NVMS_Basic_Auto_Logout});
    }
}
