package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hifocus.velocity.R;

/**
 * An on/off switch of the settings pages: a tap turns it over and tells the listener; turned off
 * with setEnabled(false) it shows greyed and takes no tap. It has two looks: the on/off switch
 * picture (KIND_SWITCH), or a check mark with its label beside it (KIND_CHECK), whose text,
 * text size and gravity are the TextView's.
 */
public class ToggleSwitch extends TextView {
    /** A check mark with the label at its right. */
    public static final int KIND_CHECK = 0;
    /** The on/off switch picture, filling the view. */
    public static final int KIND_SWITCH = 1;

    private boolean checked = false;
    private int kind = KIND_SWITCH;
    private ToggleListener listener = null;

    public ToggleSwitch(Context context) {
        super(context);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setTextColor(context.getResources().getColorStateList(R.color.field_text, null));
        updateImage();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (listener != null) {
                    listener.onToggle(ToggleSwitch.this, getId(), checked);
                }
            }
        });
    }

    /** KIND_CHECK or KIND_SWITCH. */
    public void setKind(int kind) {
        this.kind = kind;
        updateImage();
    }

    public boolean isChecked() {
        return this.checked;
    }

    /** Sets the state without telling the listener. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateImage();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateImage();
    }

    public void setToggleListener(ToggleListener listener) {
        this.listener = listener;
    }

    private void updateImage() {
        if (this.kind == KIND_CHECK) {
            setBackgroundResource(0);
            setCompoundDrawablesWithIntrinsicBounds(this.checked ? R.drawable.tick_on : R.drawable.tick_off, 0, 0, 0);
            setAlpha(isEnabled() ? 1f : 0.5f);
        } else if (!isEnabled()) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setBackgroundResource(this.checked ? R.drawable.toggle_on_disabled : R.drawable.toggle_off_disabled);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setBackgroundResource(this.checked ? R.drawable.toggle_on : R.drawable.toggle_off);
        }
    }

    /**
     * Locks the switch (false) or frees it: a locked switch shows as it is but a tap does
     * nothing, for a setting the user has no right to change.
     */
    public void setEnabled2(boolean enabled) {
        setClickable(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
