package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.hifocus.velocity.R;

/**
 * An on/off switch of the settings pages: a tap turns it over and tells the listener; turned off
 * with setEnabled(false) it shows greyed and takes no tap.
 */
public class ToggleSwitch extends ImageView {
    private boolean checked = false;
    private ToggleListener listener = null;

    public ToggleSwitch(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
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
        if (!isEnabled()) {
            setImageResource(this.checked ? R.drawable.toggle_on_disabled : R.drawable.toggle_off_disabled);
        } else {
            setImageResource(this.checked ? R.drawable.toggle_on : R.drawable.toggle_off);
        }
    }
}
