package com.beldevo.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hifocus.velocity.R;

import java.util.ArrayList;

/**
 * The pad a gesture password is drawn on: nine dots in three rows. A drawing joins the dots the
 * finger passes over; when the finger lifts, the listener gets their numbers (0 to 8, by rows from
 * the top left) in the order they were joined.
 */
public class GesturePassWordView extends View {
    /** Told of a drawing on the pad. */
    public interface OnCompleteListener {
        /** The finger lifted after joining at least one dot; gesture is the dots' numbers. */
        void onComplete(String gesture);

        void onDrawStart();

        void onDrawEnd();
    }

    private final ViewGroup parent;
    private final float[] dotX = new float[9];
    private final float[] dotY = new float[9];
    private float radius = 0;
    private final ArrayList<Integer> path = new ArrayList<Integer>();
    /** The dots of the drawing before the last clearPath, which showError shows again. */
    private final ArrayList<Integer> lastPath = new ArrayList<Integer>();
    private boolean drawing = false;
    private boolean error = false;
    private float fingerX;
    private float fingerY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCompleteListener listener = null;

    /** parent is kept from taking the finger's moves for itself while a drawing lasts. */
    public GesturePassWordView(Context context, ViewGroup parent) {
        super(context);
        this.parent = parent;
    }

    /** Places the dots in the size the pad was given (its layout parameters). */
    public void init() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            placeDots(params.width, params.height);
        }
        clearPath();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /** Takes the drawing off the pad. */
    public void clearPath() {
        if (!this.path.isEmpty()) {
            this.lastPath.clear();
            this.lastPath.addAll(this.path);
        }
        this.path.clear();
        this.drawing = false;
        this.error = false;
        invalidate();
    }

    /** Shows the last drawing in the error colour until the next one starts. */
    public void showError() {
        if (this.path.isEmpty()) {
            this.path.addAll(this.lastPath);
        }
        this.error = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeDots(w, h);
    }

    private void placeDots(int w, int h) {
        for (int i = 0; i < 9; i++) {
            this.dotX[i] = w * (2 * (i % 3) + 1) / 6f;
            this.dotY[i] = h * (2 * (i / 3) + 1) / 6f;
        }
        this.radius = Math.min(w, h) / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.fingerX = event.getX();
        this.fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPath();
                this.drawing = true;
                if (this.parent != null) {
                    this.parent.requestDisallowInterceptTouchEvent(true);
                }
                if (this.listener != null) {
                    this.listener.onDrawStart();
                }
                joinDot();
                break;
            case MotionEvent.ACTION_MOVE:
                joinDot();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!this.drawing) {
                    break;
                }
                this.drawing = false;
                if (this.listener != null) {
                    this.listener.onDrawEnd();
                    if (!this.path.isEmpty()) {
                        StringBuilder gesture = new StringBuilder();
                        for (int dot : this.path) {
                            gesture.append(dot);
                        }
                        this.listener.onComplete(gesture.toString());
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Joins the dot under the finger, if it isn't joined yet. */
    private void joinDot() {
        for (int i = 0; i < 9; i++) {
            float dx = this.fingerX - this.dotX[i];
            float dy = this.fingerY - this.dotY[i];
            if (dx * dx + dy * dy <= this.radius * this.radius && !this.path.contains(i)) {
                this.path.add(i);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int joined = getResources().getColor(this.error ? R.color.gesture_circle_error : R.color.common_title_bg, null);
        this.paint.setStrokeWidth(this.radius / 8);
        this.paint.setColor(joined);
        for (int i = 1; i < this.path.size(); i++) {
            int from = this.path.get(i - 1);
            int to = this.path.get(i);
            canvas.drawLine(this.dotX[from], this.dotY[from], this.dotX[to], this.dotY[to], this.paint);
        }
        if (this.drawing && !this.path.isEmpty()) {
            int last = this.path.get(this.path.size() - 1);
            canvas.drawLine(this.dotX[last], this.dotY[last], this.fingerX, this.fingerY, this.paint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = this.path.contains(i);
            this.paint.setColor(on ? joined : getResources().getColor(R.color.common_line, null));
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(this.dotX[i], this.dotY[i], this.radius, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(this.dotX[i], this.dotY[i], on ? this.radius / 3 : this.radius / 6, this.paint);
        }
    }
}
