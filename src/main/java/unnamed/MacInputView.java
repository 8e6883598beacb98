package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.hifocus.velocity.R;

/**
 * The input of a MAC address: six fields of two hexadecimal digits with "-" between them.
 * Segments are numbered 1 to 6.
 */
public class MacInputView extends AbsoluteLayout {
    private final EditText[] fields = new EditText[6];

    public MacInputView(Context context, int width, int height) {
        super(context);
        int dashWidth = width / 24;
        int fieldWidth = (width - dashWidth * 5) / 6;
        for (int ii = 0; ii < 6; ++ii) {
            int x = ii * (fieldWidth + dashWidth);
            EditText field = new EditText(context);
            field.setSingleLine();
            field.setGravity(Gravity.CENTER);
            field.setPadding(0, 0, 0, 0);
            field.setTextColor(context.getResources().getColorStateList(R.color.field_text, null));
            field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new InputFilter.AllCaps()});
            addView(field, new AbsoluteLayout.LayoutParams(fieldWidth, height, x, 0));
            this.fields[ii] = field;
            if (ii < 5) {
                TextView dash = new TextView(context);
                dash.setText("-");
                dash.setGravity(Gravity.CENTER);
                dash.setTextColor(context.getResources().getColorStateList(R.color.field_text, null));
                addView(dash, new AbsoluteLayout.LayoutParams(dashWidth, height, x + fieldWidth, 0));
            }
        }
    }

    /** The value of segment index (1 to 6); 0 when it is empty or not hexadecimal. */
    public int getSegment(int index) {
        String text = this.fields[index - 1].getText().toString().trim();
        try {
            return text.length() == 0 ? 0 : Integer.parseInt(text, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows value (a byte, negative ones taken as unsigned) in segment index (1 to 6). */
    public void setSegment(int index, int value) {
        this.fields[index - 1].setText(String.format("%02X", value & 0xFF));
    }

    /** Whether the six fields take input. */
    public void setMyEnable(boolean enabled) {
        for (EditText field : this.fields) {
            field.setEnabled(enabled);
        }
    }
}
