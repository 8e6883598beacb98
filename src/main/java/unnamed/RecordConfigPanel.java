package unnamed;

import android.content.Context;

import com.hifocus.velocity.R;

/**
 * The page of the record settings (recording on, pre- and post-record time) of a camera's settings
 * (ConfigView's menu for menu type 6): the device's queryRecordCfg (4203) and editRecordCfg
 * (4204), a row per field.
 */
public class RecordConfigPanel extends XmlConfigPanel {
    public RecordConfigPanel(Context context, String title) {
        super(context, title, 4203, "queryRecordCfg", 4204, "editRecordCfg",
                new String[]{"recordSwitch", "preRecordTime", "postRecordTime"},
                new int[]{R.string.Configure_UI_Item_Record, R.string.Configure_NVMS_Record_Pre_Time, R.string.Configure_NVMS_Record_Post_Time});
    }
}
