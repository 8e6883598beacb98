package unnamed;

import android.content.Context;

import com.hifocus.velocity.R;

/**
 * The page of the alarm settings (motion detection, its sensitivity, the alarm output) of a
 * camera's settings (ConfigView's menu for menu type 6): the device's queryAlarmCfg (4207) and
 * editAlarmCfg (4208), a row per field.
 */
public class AlarmConfigPanel extends XmlConfigPanel {
    public AlarmConfigPanel(Context context, String title) {
        super(context, title, 4207, "queryAlarmCfg", 4208, "editAlarmCfg",
                new String[]{"motionSwitch", "sensitivity", "alarmOutSwitch"},
                new int[]{R.string.Configure_Alarm_UI_Motion, R.string.Configure_Alarm_Sensitivity, R.string.Configure_Alarm_Output});
    }
}
