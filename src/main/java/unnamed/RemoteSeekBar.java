package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.hifocus.velocity.R;

/**
 * A slider for a value the device keeps (0 to 255, as the colour values are; setRange narrows it). It lies across
 * or upright (0 at the bottom), shows marks of other values on its track, such as the saved one,
 * and tells its listener while the thumb is dragged and when it is let go.
 */
public class RemoteSeekBar extends View {
    public interface RemoteSeekBarListener {
        /** While the thumb is dragged, at each new value; by default goes to onValueChanged. */
        default void onProgressTouched(int progress) {
            onValueChanged(progress);
        }

        /** When the thumb is let go, with the value it stays at; by default goes to onValueConfirmed. */
        default void onProgressChanged(int progress) {
            onValueConfirmed(progress);
        }

        /** The live view's name of onProgressTouched. */
        default void onValueChanged(int progress) {
        }

        /** The live view's name of onProgressChanged. */
        default void onValueConfirmed(int progress) {
        }
    }

    private int min = 0;
    private int max = 255;
    private int progress = 0;
    private final SparseIntArray markers = new SparseIntArray();
    private boolean markersShown = true;
    private boolean horizontal = true;
    private final Drawable thumb;
    private int thumbWidth, thumbHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RemoteSeekBarListener listener = null;

    public RemoteSeekBar(Context context, int thumbImage) {
        super(context);
        this.thumb = context.getResources().getDrawable(thumbImage);
    }

    public int getMax() {
        return this.max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(this.min, Math.min(this.max, progress));
        invalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    /** Shows value on a track running from 0 to max. */
    public void setValueAndMax(int value, int max) {
        setRange(0, max);
        setProgress(value);
    }

    /** An inactive bar is greyed out and ignores touches. */
    public void setActive(boolean active) {
        setEnabled(active);
        setAlpha(active ? 1f : 0.4f);
    }

    /** The values the thumb runs over, from min to max (at most 255). */
    public void setRange(int min, int max) {
        this.min = Math.max(0, Math.min(255, min));
        this.max = Math.max(this.min, Math.min(255, max));
        setProgress(this.progress);
    }

    /** Marks value on the track; index tells the marks apart. */
    public void setMarker(int index, int value) {
        this.markers.put(index, value);
        invalidate();
    }

    /** Whether the marks show (they do unless turned off). */
    public void setMarkersShown(boolean shown) {
        this.markersShown = shown;
        invalidate();
    }

    /** Across or upright, with the thumb's size as it lies across (upright turns it). */
    public void setOrientation(boolean horizontal, int thumbWidth, int thumbHeight) {
        this.horizontal = horizontal;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        invalidate();
    }

    public void setRemoteRecTouched(RemoteSeekBarListener listener) {
        this.listener = listener;
    }

    /** Length of the track the thumb's centre runs along, in pixels. */
    private int trackLength() {
        return Math.max(1, (this.horizontal ? getWidth() : getHeight()) - this.thumbWidth);
    }

    /** Where value lies along the track: from the left, or from the top when upright. */
    private float positionOf(int value) {
        float along = this.thumbWidth / 2f + (float) trackLength() * value / Math.max(1, this.max);
        return this.horizontal ? along : getHeight() - along;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = (this.horizontal ? getHeight() : getWidth()) / 2f;
        float start = positionOf(0), end = positionOf(this.max), at = positionOf(this.progress);
        this.paint.setStrokeWidth(Math.max(2, this.thumbHeight / 10f));
        this.paint.setColor(getResources().getColor(R.color.common_line));
        line(canvas, start, end, middle);
        this.paint.setColor(getResources().getColor(R.color.common_button_click));
        line(canvas, start, at, middle);
        this.paint.setColor(getResources().getColor(R.color.camera_configure_text));
        for (int i = 0; this.markersShown && i < this.markers.size(); i++) {
            float mark = positionOf(this.markers.valueAt(i));
            if (this.horizontal) {
                canvas.drawLine(mark, middle - this.thumbHeight / 4f, mark, middle + this.thumbHeight / 4f, this.paint);
            } else {
                canvas.drawLine(middle - this.thumbHeight / 4f, mark, middle + this.thumbHeight / 4f, mark, this.paint);
            }
        }
        int halfAlong = this.thumbWidth / 2, halfAcross = this.thumbHeight / 2;
        if (this.horizontal) {
            this.thumb.setBounds((int) at - halfAlong, (int) middle - halfAcross, (int) at + halfAlong, (int) middle + halfAcross);
        } else {
            this.thumb.setBounds((int) middle - halfAcross, (int) at - halfAlong, (int) middle + halfAcross, (int) at + halfAlong);
        }
        this.thumb.draw(canvas);
    }

    private void line(Canvas canvas, float from, float to, float middle) {
        if (this.horizontal) {
            canvas.drawLine(from, middle, to, middle, this.paint);
        } else {
            canvas.drawLine(middle, from, middle, to, this.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float along = this.horizontal ? event.getX() - this.thumbWidth / 2f : getHeight() - this.thumbWidth / 2f - event.getY();
        int value = Math.max(this.min, Math.min(this.max, Math.round(along * this.max / trackLength())));
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            getParent().requestDisallowInterceptTouchEvent(true);
            // fall through: the thumb jumps to where the track is touched
        case MotionEvent.ACTION_MOVE:
            if (value != this.progress) {
                setProgress(value);
                if (this.listener != null) {
                    this.listener.onProgressTouched(value);
                }
            }
            return true;
        case MotionEvent.ACTION_UP:
            setProgress(value);
            if (this.listener != null) {
                this.listener.onProgressChanged(value);
            }
            return true;
        default:
            return true;
        }
    }
}
