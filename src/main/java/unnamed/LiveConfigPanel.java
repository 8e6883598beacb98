package unnamed;

import android.content.Context;

import com.hifocus.velocity.R;

/**
 * The page of the live view settings (the camera's name and its on-screen display of name and
 * time) of a camera's settings (ConfigView's menu for menu type 6): the device's queryLiveCfg
 * (4201) and editLiveCfg (4202), a row per field.
 */
public class LiveConfigPanel extends XmlConfigPanel {
    public LiveConfigPanel(Context context, String title) {
        super(context, title, 4201, "queryLiveCfg", 4202, "editLiveCfg",
                new String[]{"chlName", "nameSwitch", "timeSwitch"},
                new int[]{R.string.Configure_Live_CamearName, R.string.Configure_Live_Show_Name, R.string.Configure_Live_Show_Time});
    }
}
