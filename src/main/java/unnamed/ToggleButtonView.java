package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * An on/off image button of the live view (the audio button): it shows its state, is
 * highlighted while pressed on, and remembers whether the panel it opens is showing.
 */
public class ToggleButtonView extends ImageView {
    private boolean state = false;
    private boolean showing = false;

    public ToggleButtonView(Context context) {
        super(context);
    }

    public boolean getState() {
        return this.state;
    }

    /** Sets the state and shows it. */
    public void setState(boolean state) {
        this.state = state;
        applyState(state);
    }

    /** Shows state on the button: on is the selected look. */
    public void applyState(boolean state) {
        setSelected(state || this.showing);
        setEnabled(true);
    }

    public void setHighlighted(boolean highlighted) {
        setPressed(highlighted);
    }

    public boolean isShowing() {
        return this.showing;
    }

    /** Whether the button's panel is open; the button looks selected while it is. */
    public void setShowing(boolean showing) {
        this.showing = showing;
        applyState(this.state);
    }
}
