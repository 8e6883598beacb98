package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A button drawn as a filled rectangle with round corners and its caption in the middle.
 */
public class RoundButton extends TextView {
    private boolean touch = true;

    public RoundButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    /**
     * Its fill colour, caption, caption colour and size (sp), an icon left of the caption (-1
     * none), the fill's opacity (0-255) and the corners' radius in pixels.
     */
    public void setup(int color, String caption, int textColor, float textSize, int imageId, int alpha, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setAlpha(alpha);
        background.setCornerRadius(radius);
        setBackground(background);
        setText(caption);
        setTextColor(textColor);
        setTextSize(textSize);
        if (imageId != -1) {
            setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
        }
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
