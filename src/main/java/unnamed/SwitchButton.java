package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.hifocus.velocity.R;

/**
 * An on/off switch of a settings panel: a picture of its state that a tap turns over, telling
 * the listener.
 */
public class SwitchButton extends ImageView {
    private boolean checked;
    private final int position;
    private SwitchCheckListener listener;

    public SwitchButton(Context context, boolean checked, int position) {
        super(context);
        this.position = position;
        setChecked(checked);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!SwitchButton.this.checked);
                if (listener != null) {
                    listener.onCheckedChanged(SwitchButton.this, SwitchButton.this.position, SwitchButton.this.checked);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.switch_on : R.drawable.switch_off);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnSwitchListener(SwitchCheckListener listener) {
        this.listener = listener;
    }
}
