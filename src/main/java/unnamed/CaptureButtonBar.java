package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.hifocus.velocity.R;

/**
 * The capture and record buttons over the video, found in their inflated layout: slot 1 is the
 * capture button (iv_capture_src on iv_capture_bg), slot 2 the record toggle (iv_record_bg).
 * Taps and long presses go to a FloatViewCallback with the view's id.
 */
public class CaptureButtonBar {
    private final ImageView[] slots = new ImageView[2];
    private final int[] normalImages = {R.drawable.capture_normal, R.drawable.record_normal};
    /** The picture set in place of the normal one, per slot, or 0. */
    private final int[] images = new int[2];

    public CaptureButtonBar(View layout) {
        this.slots[0] = (ImageView) layout.findViewById(R.id.iv_capture_src);
        this.slots[1] = (ImageView) layout.findViewById(R.id.iv_record_bg);
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i].setImageResource(this.normalImages[i]);
        }
    }

    public void setClickListener(final FloatViewCallback callback) {
        for (ImageView slot : this.slots) {
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSingleClick(v.getId());
                }
            });
        }
    }

    public void setLongClickListener(final FloatViewCallback callback) {
        for (ImageView slot : this.slots) {
            slot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callback.onLongClick(v.getId());
                    return true;
                }
            });
        }
    }

    /** Shows image in the slot in place of its normal picture. */
    public void setItemImage(int slot, int image) {
        this.images[slot - 1] = image;
        this.slots[slot - 1].setImageResource(image);
    }

    /** setItemImage for a slot showing its normal picture. */
    public void setImage(int slot, int image) {
        setItemImage(slot, image);
    }

    /** Whether the slot shows a picture other than its normal one. */
    public boolean hasImage(int slot) {
        return this.images[slot - 1] != 0;
    }

    /** Enables the slot's button again with its normal picture (enabled true), or disables it. */
    public void setState(int slot, boolean enabled) {
        this.images[slot - 1] = 0;
        this.slots[slot - 1].setImageResource(this.normalImages[slot - 1]);
        this.slots[slot - 1].setEnabled(enabled);
    }

    public void setSelected(int slot, boolean selected) {
        this.slots[slot - 1].setSelected(selected);
        this.slots[slot - 1].setImageResource(selected ? R.drawable.record_on : this.normalImages[slot - 1]);
    }

    public boolean isSelected(int slot) {
        return this.slots[slot - 1].isSelected();
    }
}
