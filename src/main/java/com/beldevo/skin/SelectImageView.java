package com.beldevo.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hifocus.velocity.R;

import unnamed.FloatViewCallback;

/**
 * An image button of the live view's bars: it shows one of three pictures, normal, checked (the
 * function it stands for is on) and disabled. A tap or a long press goes to its FloatViewCallback
 * with the button's id. The pictures come from the layout (normalImage, checkedImage,
 * disabledImage) or from setImages.
 */
public class SelectImageView extends ImageView {
    private int normalImage, checkedImage, disabledImage;
    private boolean checked = false;
    private FloatViewCallback callback = null;

    public SelectImageView(Context context) {
        super(context);
        listen();
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectImageView);
        this.normalImage = a.getResourceId(R.styleable.SelectImageView_normalImage, 0);
        this.checkedImage = a.getResourceId(R.styleable.SelectImageView_checkedImage, 0);
        this.disabledImage = a.getResourceId(R.styleable.SelectImageView_disabledImage, 0);
        a.recycle();
        listen();
        showImage();
    }

    private void listen() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectImageView.this.callback != null) {
                    SelectImageView.this.callback.onSingleClick(getId());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (SelectImageView.this.callback == null) {
                    return false;
                }
                SelectImageView.this.callback.onLongClick(getId());
                return true;
            }
        });
    }

    /** The three pictures (0 keeps the one shown). */
    public void setImages(int normal, int checked, int disabled) {
        this.normalImage = normal;
        this.checkedImage = checked;
        this.disabledImage = disabled;
        showImage();
    }

    public void setCallback(FloatViewCallback callback) {
        this.callback = callback;
    }

    /** Shows the button on or off, and enabled again if it was disabled. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setEnabled(true);
        showImage();
    }

    public boolean isChecked() {
        return this.checked;
    }

    /** Greys the button out; taps are ignored until setChecked or clearState enables it. */
    public void disable() {
        setEnabled(false);
        showImage();
    }

    /** Back to the normal look: off and enabled. */
    public void clearState() {
        setChecked(false);
    }

    private void showImage() {
        int image = !isEnabled() ? this.disabledImage : this.checked ? this.checkedImage : this.normalImage;
        if (image != 0) {
            setImageResource(image);
        }
    }
}
