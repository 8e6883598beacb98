package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.hifocus.velocity.R;

/**
 * The capture and record buttons over the playback video, found in their inflated layout: slot 1
 * is the capture button (iv_capture_src), slot 2 the record button (iv_record_bg), which only the
 * record-and-capture layout of remote playback (playbackOnly) has. Taps go to the playback page's
 * onButtonClick with the view's id, touches to its onViewTouched.
 */
public class CaptureControl {
    private final ImageView[] slots = new ImageView[2];
    private final int[] normalImages = {R.drawable.capture_normal, R.drawable.record_normal};

    public CaptureControl(View layout, boolean playbackOnly) {
        this.slots[0] = (ImageView) layout.findViewById(R.id.iv_capture_src);
        this.slots[1] = playbackOnly ? (ImageView) layout.findViewById(R.id.iv_record_bg) : null;
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] != null) {
                this.slots[i].setImageResource(this.normalImages[i]);
            }
        }
    }

    public void setOnButtonClickListener(final PanelViewCallback listener) {
        for (ImageView slot : this.slots) {
            if (slot == null) {
                continue;
            }
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClick(v.getId());
                }
            });
        }
    }

    public void setCallback(final PanelViewCallback callback) {
        for (ImageView slot : this.slots) {
            if (slot == null) {
                continue;
            }
            slot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    callback.onViewTouched(event);
                    return false;
                }
            });
        }
    }

    /** Enables the slot's button with its normal picture (enabled true), or disables it. */
    public void setButtonState(int slot, boolean enabled) {
        ImageView button = this.slots[slot - 1];
        if (button == null) {
            return;
        }
        button.setImageResource(this.normalImages[slot - 1]);
        button.setEnabled(enabled);
    }

    /** Shows image in the slot in place of its normal picture. */
    public void setButtonImage(int slot, int image) {
        if (this.slots[slot - 1] != null) {
            this.slots[slot - 1].setImageResource(image);
        }
    }

    /** setButtonImage, as the capture code names it. */
    public void setButtonResource(int slot, int image) {
        setButtonImage(slot, image);
    }

    /** Sets the slot button's background picture. */
    public void setButtonBackground(int slot, int background) {
        if (this.slots[slot - 1] != null) {
            this.slots[slot - 1].setBackgroundResource(background);
        }
    }
}
