package unnamed;

import android.content.Context;

import com.hifocus.velocity.R;

/**
 * The page of the record schedule (on, and the daily start and end time) of a camera's settings
 * (ConfigView's menu for menu type 6): the device's queryScheduleCfg (4205) and editScheduleCfg
 * (4206), a row per field.
 */
public class ScheduleConfigPanel extends XmlConfigPanel {
    public ScheduleConfigPanel(Context context, String title) {
        super(context, title, 4205, "queryScheduleCfg", 4206, "editScheduleCfg",
                new String[]{"scheduleSwitch", "startTime", "endTime"},
                new int[]{R.string.Configure_Schedule_Enable, R.string.Configure_Schedule_Start, R.string.Configure_Schedule_End});
    }
}
