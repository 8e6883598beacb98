package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;

/**
 * A wide button drawn as a rounded box: its text on a fill colour inside a border of another.
 */
public class StrokeButton extends Button {
    public StrokeButton(Context context) {
        super(context);
        setAllCaps(false);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }

    /** The border's colour, the fill's colour and the corners' radius in pixels. */
    public void setColors(int stroke, int fill, int radius) {
        GradientDrawable box = new GradientDrawable();
        box.setColor(fill);
        box.setStroke(2, stroke);
        box.setCornerRadius(radius);
        setBackground(box);
    }
}
