package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

/**
 * The PTZ controls laid over a video window: four direction arrows at the edges and, when asked
 * for, zoom in/out buttons. Holding an arrow moves the camera that way until the finger lifts
 * (STOP); a tap elsewhere is a single click. Everything goes to the PtzControlListener.
 */
public class PtzControlView extends AbsoluteLayout {
    public static final int STOP = 0;
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final PtzControlListener listener;
    private final boolean zoomShown;
    private final boolean arrowsShown;
    private final TextView[] controls = new TextView[6];
    private DeviceInfo device = null;

    /** zoomShown: with the zoom buttons; arrowsShown: with the direction arrows. */
    public PtzControlView(Context context, PtzControlListener listener, boolean zoomShown, boolean arrowsShown) {
        super(context);
        this.listener = listener;
        this.zoomShown = zoomShown;
        this.arrowsShown = arrowsShown;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PtzControlView.this.listener.onGestureEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PtzControlView.this.listener.onSingleClick();
                }
                return true;
            }
        });
    }

    /** Adds the controls, sized from the view's layout parameters. */
    public void initView() {
        removeAllViews();
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        int size = Math.min(width, height) / 6;
        addControl(0, "\u25B2", UP, 0, size, (width - size) / 2, 0);
        addControl(1, "\u25BC", DOWN, 0, size, (width - size) / 2, height - size);
        addControl(2, "\u25C0", LEFT, 0, size, 0, (height - size) / 2);
        addControl(3, "\u25B6", RIGHT, 0, size, width - size, (height - size) / 2);
        addControl(4, "+", 0, 1, size, width - size, 0);
        addControl(5, "-", 0, -1, size, width - size, height - size);
        showControls(true);
        this.listener.onStateChanged(this.arrowsShown, this.zoomShown);
    }

    /** The device whose camera these controls move. */
    public void setCurDeviceItem(DeviceInfo device) {
        this.device = device;
    }

    /** Shows or hides all the controls; hidden, the view still takes taps. */
    public void showControls(boolean shown) {
        for (int i = 0; i < this.controls.length; i++) {
            if (this.controls[i] != null) {
                boolean groupShown = i < 4 ? this.arrowsShown : this.zoomShown;
                this.controls[i].setVisibility(shown && groupShown ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /** A control that sends direction (or the zoom step) while held and STOP (0) on release. */
    private void addControl(int index, String text, final int direction, final int zoom, int size, int x, int y) {
        TextView control = new TextView(getContext());
        control.setText(text);
        control.setGravity(Gravity.CENTER);
        control.setTextColor(Color.WHITE);
        control.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
                boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
                if (down || up) {
                    if (zoom != 0) {
                        listener.onZoom(down ? zoom : 0);
                    } else {
                        listener.onPtzControl(down ? direction : STOP);
                    }
                }
                return true;
            }
        });
        addView(control, new AbsoluteLayout.LayoutParams(size, size, x, y));
        this.controls[index] = control;
    }
}
