package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * An image button of the panels: a cell of w by h with its image of imageW by imageH in the
 * middle. It shows one of three pictures: normal, on (held down, or selected) and disabled. A
 * selectable button stays on after a tap, as the mode buttons of a panel do; the others are on
 * only while held. A tap goes to the button's ClickCallback2.
 */
public class ActionButton extends ImageView {
    private int normalImage, onImage, disabledImage;
    private boolean selectable = false;
    private boolean clickState = false;
    private boolean held = false;
    private ClickCallback2 callback = null;

    public ActionButton(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** The three pictures (0 for none) and whether a tap leaves the button on. */
    public void setImages(int normal, int on, int disabled, boolean selectable) {
        this.normalImage = normal;
        this.onImage = on;
        this.disabledImage = disabled;
        this.selectable = selectable;
        showImage();
    }

    /** The normal and pressed pictures only (no disabled one; a tap does not leave it on). */
    public void setImages(int normal, int pressed) {
        setImages(normal, pressed, 0, false);
    }

    public void setCustomClickListener(ClickCallback2 callback) {
        this.callback = callback;
    }

    /** Shows the button on or off. */
    public void setClickState(boolean on) {
        this.clickState = on;
        showImage();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        showImage();
    }

    /** Places the cell at (x, y) with its image centred in it. */
    public void updateLayout(int w, int imageW, int h, int imageH, int x, int y) {
        setPadding(Math.max(0, (w - imageW) / 2), Math.max(0, (h - imageH) / 2), Math.max(0, (w - imageW) / 2), Math.max(0, (h - imageH) / 2));
        setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
    }

    /**
     * The pictures (as setImages; -1 for none) and the image of imageW by imageH centred in a cell
     * of w by h, leaving the button where its layout parameters put it.
     */
    public void configure(int normal, int on, int disabled, boolean selectable, int w, int imageW, int h, int imageH) {
        setImages(normal, on, disabled, selectable);
        setPadding(Math.max(0, (w - imageW) / 2), Math.max(0, (h - imageH) / 2), Math.max(0, (w - imageW) / 2), Math.max(0, (h - imageH) / 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            this.held = true;
            showImage();
            return true;
        case MotionEvent.ACTION_UP:
            this.held = false;
            showImage();
            // Only a tap that is let go on the button counts.
            if (event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight()) {
                performClick();
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            this.held = false;
            showImage();
            return true;
        default:
            return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (this.selectable) {
            this.clickState = true;
            showImage();
        }
        if (this.callback != null) {
            this.callback.onClick(this, this.clickState);
        }
        return true;
    }

    private void showImage() {
        int image = !isEnabled() ? this.disabledImage : (this.held || this.clickState) ? this.onImage : this.normalImage;
        if (image > 0) {
            setImageResource(image);
        }
    }
}
