package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The playback page's time bar: the hours of the day shown (from the start date) slide under a
 * fixed line in the middle, which marks the play time (the progress, in seconds from the start
 * date); the day's records (setPlaybackTime: TimeRange start/end in seconds from the start date)
 * are drawn as blocks, those of another type than the event type chosen paler. A drag moves the
 * time (onProgressChanged) and its release asks for a seek there (onStopTrackingTouch); two
 * fingers zoom the hours shown (onStartZoom/onStopZoom); a long press goes to onLongPressed.
 */
public class PlaybackProgressBar extends View {
    /** What the page is told by the bar. */
    public interface SeekBarChangeListener {
        void onStartZoom(PlaybackProgressBar bar);

        void onStartTrackingTouch(PlaybackProgressBar bar, float x, float y);

        /** The time under the middle line while a finger drags, in seconds since 1970. */
        void onProgressChanged(PlaybackProgressBar bar, float x, float y, long progress, int pointCount);

        /** The drag ended at this time (seconds since 1970): the page seeks there. */
        void onStopTrackingTouch(PlaybackProgressBar bar, long progress, int pointCount);

        void onStopZoom(PlaybackProgressBar bar, float scale);

        void onLongPressed();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestures;
    private SeekBarChangeListener listener;
    private ArrayList<TimeRange> ranges = new ArrayList<>();
    private Date currentDate = new Date();
    private Date startDate = new Date();
    /** The play time, in seconds from the start date. */
    private float progress;
    /** The minutes shown across the bar's width. */
    private float scale = 360f;
    private boolean canZoom = true;
    private int orientation;
    private int eventType;
    private int backgroundColor = Color.WHITE, lineColor = Color.GRAY, textColor = Color.DKGRAY;
    private int pointCount;
    private float lastX, zoomDistance, zoomScale;
    private boolean tracking, zooming;

    public PlaybackProgressBar(Context context) {
        super(context);
    }

    /** Sets up the bar's touch handling. */
    public void initView() {
        this.gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (PlaybackProgressBar.this.listener != null) {
                    PlaybackProgressBar.this.listener.onLongPressed();
                }
            }
        });
        updateLayout();
    }

    /** The axis of the bar; the time runs across it (1, the one the page uses). */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Sizes the hour labels to the bar's height after a change of layout. */
    public void updateLayout() {
        int height = getLayoutParams() == null ? 0 : getLayoutParams().height;
        this.paint.setTextSize(height > 0 ? height / 4f : 24f);
    }

    /** The background, line and text colours. */
    public void setColors(int background, int line, int text) {
        this.backgroundColor = background;
        this.lineColor = line;
        this.textColor = text;
        invalidate();
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** The records of the day: start and end in seconds from the start date, and their type. */
    public void setPlaybackTime(ArrayList<TimeRange> ranges) {
        this.ranges = ranges == null ? new ArrayList<TimeRange>() : ranges;
        invalidate();
    }

    /** The record type chosen (-1, no filter, or 0: every type): the records of other types are drawn paler. */
    public void setEventType(int eventType) {
        this.eventType = eventType;
        invalidate();
    }

    public void setCurrentDate(Date date) {
        this.currentDate = date;
    }

    public Date getCurrentDate() {
        return this.currentDate;
    }

    /** The date the progress counts from. */
    public void setStartDate(Date date) {
        this.startDate = date;
        invalidate();
    }

    public Date getStartDate() {
        return this.startDate;
    }

    /** The play time, in seconds from the start date. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return this.progress;
    }

    public void setCanZoom(boolean canZoom) {
        this.canZoom = canZoom;
    }

    /** The minutes shown across the bar. */
    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /** The fingers on the bar in the touch going on. */
    public int getPointCount() {
        return this.pointCount;
    }

    /** The date and time of a progress, "yyyy-MM-dd HH:mm:ss". */
    public String formatProgress(float progress) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeOf(progress));
    }

    /** The time of day of a progress, "HH:mm:ss". */
    public String formatTime(float progress) {
        return new SimpleDateFormat("HH:mm:ss").format(timeOf(progress));
    }

    /** The play time in seconds since 1970. */
    private long getTime() {
        return (long) this.progress + this.startDate.getTime() / 1000L;
    }

    private Date timeOf(float progress) {
        return new Date(this.startDate.getTime() + (long) progress * 1000L);
    }

    private float secondsPerPixel() {
        return getWidth() == 0 ? 1f : this.scale * 60f / getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float spp = secondsPerPixel();
        float left = this.progress - w / 2f * spp;
        canvas.drawColor(this.backgroundColor);
        for (TimeRange range : this.ranges) {
            boolean chosen = this.eventType <= 0 || range.type == this.eventType;
            this.paint.setColor(chosen ? Color.rgb(0, 150, 255) : Color.rgb(170, 210, 240));
            canvas.drawRect((range.start - left) / spp, h / 2f, (range.end - left) / spp, h, this.paint);
        }
        // An hour mark every hour, or every few hours when the hours shown are many.
        int step = 3600 * Math.max(1, (int) (this.scale / 60f / 6f));
        long first = ((long) Math.floor(left / step)) * step;
        this.paint.setColor(this.lineColor);
        for (long t = first; t < left + w * spp; t += step) {
            float x = (t - left) / spp;
            canvas.drawLine(x, h / 2f, x, h * 3 / 4f, this.paint);
            this.paint.setColor(this.textColor);
            canvas.drawText(formatTime(t).substring(0, 5), x + 2, h * 0.4f, this.paint);
            this.paint.setColor(this.lineColor);
        }
        this.paint.setColor(Color.RED);
        canvas.drawRect(w / 2f - 1, 0, w / 2f + 1, h, this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.gestures != null) {
            this.gestures.onTouchEvent(event);
        }
        this.pointCount = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.tracking = true;
                if (this.listener != null) {
                    this.listener.onStartTrackingTouch(this, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (this.canZoom && this.pointCount == 2) {
                    this.zooming = true;
                    this.zoomDistance = Math.abs(event.getX(0) - event.getX(1));
                    this.zoomScale = this.scale;
                    if (this.listener != null) {
                        this.listener.onStartZoom(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.zooming && this.pointCount >= 2) {
                    float distance = Math.abs(event.getX(0) - event.getX(1));
                    if (distance > 10 && this.zoomDistance > 10) {
                        setScale(Math.max(10f, Math.min(1440f, this.zoomScale * this.zoomDistance / distance)));
                    }
                } else if (this.tracking && !this.zooming) {
                    setProgress(this.progress - (event.getX() - this.lastX) * secondsPerPixel());
                    this.lastX = event.getX();
                    if (this.listener != null) {
                        this.listener.onProgressChanged(this, event.getX(), event.getY(), getTime(), this.pointCount);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (this.zooming) {
                    this.zooming = false;
                    this.tracking = false;
                    if (this.listener != null) {
                        this.listener.onStopZoom(this, this.scale);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.tracking && this.listener != null) {
                    this.listener.onStopTrackingTouch(this, getTime(), this.pointCount);
                }
                this.tracking = false;
                this.zooming = false;
                break;
            default:
                break;
        }
        return true;
    }
}
