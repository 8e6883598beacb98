package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * An on/off image button (the live view's audio button, the colour panel's tab buttons): it
 * shows its normal or its selected picture by its checked state, a picture of its own when
 * disabled, and remembers whether the panel it opens is showing (it looks selected meanwhile).
 * A selectable button turns checked when tapped.
 */
public class ToggleButtonView extends ImageView {
    private int normalImage, selectedImage, disabledImage;
    private boolean checked = false;
    private boolean showing = false;
    private boolean selectable = false;

    public ToggleButtonView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (ToggleButtonView.this.selectable) {
                    setChecked(true);
                }
            }
        });
    }

    /** The normal and the selected picture (0 for none). */
    public void setImages(int normal, int selected) {
        this.normalImage = normal;
        this.selectedImage = selected;
        showImage();
    }

    public void setDisabledIcon(int image) {
        this.disabledImage = image;
        showImage();
    }

    /** The picture's size inside the button, square. */
    public void setIconSize(int size) {
        int w = getLayoutParams() == null ? size : getLayoutParams().width;
        int h = getLayoutParams() == null ? size : getLayoutParams().height;
        setPadding(Math.max(0, (w - size) / 2), Math.max(0, (h - size) / 2), Math.max(0, (w - size) / 2), Math.max(0, (h - size) / 2));
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showImage();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        showImage();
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
        showImage();
    }

    private void showImage() {
        boolean on = this.checked || this.showing;
        setSelected(on);
        int image = !isEnabled() && this.disabledImage != 0 ? this.disabledImage : on ? this.selectedImage : this.normalImage;
        if (image != 0) {
            setImageResource(image);
        }
    }
}
