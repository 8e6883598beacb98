package com.beldevo.push;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The alarm messages' list: a row dragged to the left slides aside to show what lies beyond its
 * right edge (its delete button), and stays open until another row is touched or reset closes it.
 */
public class PushSliderList extends ListView {
    private final int touchSlop;
    private float downX = 0, downY = 0;
    private int startScroll = 0;
    /** The row being dragged, and the row left open; null for none. */
    private View dragged = null;
    private View opened = null;
    private boolean sliding = false;

    public PushSliderList(Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Closes the row left open. */
    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).scrollTo(0, 0);
        }
        this.opened = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
            this.downY = event.getY();
            this.sliding = false;
            int position = pointToPosition((int) this.downX, (int) this.downY);
            this.dragged = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            this.startScroll = this.dragged == null ? 0 : this.dragged.getScrollX();
            if (this.opened != null && this.opened != this.dragged) {
                // A touch elsewhere only closes the open row.
                reset();
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && startsSliding(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && (this.sliding || startsSliding(event))) {
            int scroll = this.startScroll + (int) (this.downX - event.getX());
            this.dragged.scrollTo(Math.max(0, Math.min(scroll, slideWidth(this.dragged))), 0);
            return true;
        }
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && this.sliding) {
            boolean open = this.dragged.getScrollX() > slideWidth(this.dragged) / 2;
            this.dragged.scrollTo(open ? slideWidth(this.dragged) : 0, 0);
            this.opened = open ? this.dragged : null;
            this.sliding = false;
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Whether the finger has gone sideways far enough, more than up or down, to drag the row. */
    private boolean startsSliding(MotionEvent event) {
        float dx = Math.abs(event.getX() - this.downX);
        this.sliding = this.sliding || (this.dragged != null && dx > this.touchSlop && dx > Math.abs(event.getY() - this.downY));
        return this.sliding;
    }

    /** How far row can slide: the width of what lies beyond its right edge. */
    private static int slideWidth(View row) {
        int right = row.getWidth();
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                right = Math.max(right, ((ViewGroup) row).getChildAt(i).getRight());
            }
        }
        return right - row.getWidth();
    }
}
