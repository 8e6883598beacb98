package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

/**
 * The playback page's event-type popup: the kinds of recordings the time bar and the playback can
 * be narrowed to (all, normal, motion, alarm; the types of the record list), the one in force
 * marked; a tap on one goes to the Listener's onItemSelected with its type and closes the popup.
 */
public class ScaleView extends PopupPanel {
    /** The types offered, in the popup's order: 0 is every type. */
    private static final int[] TYPES = {0, 1, 2, 3};
    private static final int[] NAMES = {R.string.Configure_Alarm_Trigger_ALL, R.string.Configure_NVMS_Record_Normal_Rec,
            R.string.Configure_NVMS_Record_Motion_Rec, R.string.IPC_Alarm_Configuration};

    private TextView[] items;
    private int eventType = 0;

    /** A popup without content yet; attach gives it the activity to build it in. */
    public ScaleView() {
        super();
    }

    public ScaleView(Context context, int width, int height) {
        super(context, width, height);
        build(context);
    }

    /** Builds the content of a popup made without a context, in the activity's context. */
    public void attach(MainViewActivity activity) {
        if (this.items == null && activity != null) {
            setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            build(activity);
        }
    }

    private void build(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(context.getResources().getColor(R.color.common_background));
        this.items = new TextView[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 24, 0, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEventType(type);
                    if (ScaleView.this.listener != null) {
                        ScaleView.this.listener.onItemSelected(type);
                    }
                    dismiss();
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.items[i] = item;
        }
        setContentView(list);
        setEventType(this.eventType);
    }

    /** Marks the type in force (the selected window's). */
    public void setEventType(int eventType) {
        this.eventType = eventType;
        if (this.items == null) {
            return;
        }
        for (int i = 0; i < TYPES.length; i++) {
            this.items[i].setTextColor(TYPES[i] == eventType ? Color.rgb(0, 120, 215) : Color.DKGRAY);
        }
    }

    /** Whether the popup is shown. */
    public boolean isVisible() {
        return isShowing();
    }
}
