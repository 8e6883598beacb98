package com.beldevo.network;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.LookupTable;

/**
 * A picker wheel: shows visibleItems labels of its adapter stacked, the current one in the
 * middle; dragging up or down turns it one label per row height. A cyclic wheel goes round from
 * the last label to the first. Each change of the current item is told to the listeners.
 */
public class WheelView extends View {
    /** Told when the wheel's current item changes. */
    public interface OnChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private LookupTable adapter = null;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private final ArrayList<OnChangedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private float lastY = 0;
    private float dragged = 0;

    public WheelView(Context context) {
        super(context);
        this.itemHeight = 60 * AppConfig.screenHeight / 1136;
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(this.itemHeight / 2f);
    }

    public void setAdapter(LookupTable adapter) {
        this.adapter = adapter;
        if (adapter != null && this.currentItem >= adapter.getLength()) {
            setCurrentItem(adapter.getLength() - 1);
        }
        invalidate();
    }

    public void addChangedListener(OnChangedListener listener) {
        this.listeners.add(listener);
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    /** Makes index the current item (kept inside the adapter's range) and tells the listeners. */
    public void setCurrentItem(int index) {
        int count = this.adapter == null ? 0 : this.adapter.getLength();
        if (count == 0) {
            return;
        }
        if (this.cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != this.currentItem) {
            int old = this.currentItem;
            this.currentItem = index;
            for (OnChangedListener listener : new ArrayList<>(this.listeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** How many labels the wheel shows at once; it is that many rows high. */
    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = this.itemHeight * this.visibleItems;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = this.adapter == null ? 0 : this.adapter.getLength();
        if (count == 0) {
            return;
        }
        int middle = this.visibleItems / 2;
        float centerX = getWidth() / 2f;
        for (int row = 0; row < this.visibleItems; row++) {
            int index = this.currentItem + row - middle;
            if (this.cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String label = this.adapter.getLabel(index);
            if (label == null) {
                continue;
            }
            this.paint.setColor(row == middle ? Color.BLACK : Color.GRAY);
            float baseline = row * this.itemHeight + this.dragged + (this.itemHeight + this.paint.getTextSize()) / 2f - 4;
            canvas.drawText(label, centerX, baseline, this.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastY = event.getY();
                this.dragged = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                this.dragged += event.getY() - this.lastY;
                this.lastY = event.getY();
                // a drag of a whole row turns the wheel one label: down shows earlier labels
                while (Math.abs(this.dragged) >= this.itemHeight) {
                    int step = this.dragged > 0 ? -1 : 1;
                    this.dragged += step * this.itemHeight;
                    setCurrentItem(this.currentItem + step);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragged = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
