package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text in a rounded frame (the face search's search field): its frame colour, its fill, how
 * opaque the fill is and the corners' radius; it can be told to let touches pass through.
 */
public class RoundButton extends TextView {
    private boolean touch = true;

    public RoundButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** Frame of strokeColor one pixel wide, filled with fillColor at alpha (0..255), corners of radius. */
    public void setStyle(int strokeColor, int fillColor, int alpha, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setStroke(1, strokeColor);
        shape.setCornerRadius(radius);
        shape.setAlpha(alpha);
        setBackground(shape);
    }

    /** Whether the button takes touches (false: they go to the views under it). */
    public void setTouch(boolean touch) {
        this.touch = touch;
        setClickable(touch);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.touch && super.onTouchEvent(event);
    }
}
