package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hifocus.velocity.R;

/**
 * The PTZ panel of the selected channel. Page 0 moves the camera (up, down, left, right) and
 * zooms; page 1 works the lens (focus and iris). A button held down sends its command to the
 * SettingsListener and letting it go stops the move. The panel marks where the video was touched
 * to aim the camera there.
 */
public class DisplayController extends BaseActivityView {
    /** The directions of page 0, as SettingsListener.onPtzDirection takes them. */
    static final int DIRECTION_UP = 1, DIRECTION_DOWN = 2, DIRECTION_LEFT = 3, DIRECTION_RIGHT = 4;

    private final SettingsListener listener;
    private final TextView titleText;
    /** Page 0: up, down, left, right, zoom in, zoom out. Page 1: focus near, far, iris open, close. */
    private final TextView[][] pages = new TextView[2][];
    private int page = 0;
    private boolean landscape = false;
    private int touchX = -1, touchY = -1;
    private final Paint touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DisplayController(Context context, SettingsListener listener) {
        super(context);
        this.listener = listener;
        this.titleText = addTextView(context, this, "", 0, 0, 0, 0, 1);
        this.titleText.setGravity(Gravity.CENTER);
        this.touchPaint.setColor(getResources().getColor(R.color.common_button_click));
        setWillNotDraw(false);
    }

    /** Builds the buttons of both pages; call once, after the layout parameters are set. */
    public void init() {
        this.pages[0] = new TextView[] {
                direction(R.string.PTZ_Up, DIRECTION_UP), direction(R.string.PTZ_Down, DIRECTION_DOWN),
                direction(R.string.PTZ_Left, DIRECTION_LEFT), direction(R.string.PTZ_Right, DIRECTION_RIGHT),
                zoom(R.string.PTZ_Zoom_In, true), zoom(R.string.PTZ_Zoom_Out, false)};
        this.pages[1] = new TextView[] {
                lens(R.string.PTZ_Focus_Near, 1, true), lens(R.string.PTZ_Focus_Far, 1, false),
                iris(R.string.PTZ_Iris_Open, 1), iris(R.string.PTZ_Iris_Close, 0)};
        updateViews();
        setPage(0);
        updateButtons();
    }

    private TextView button(int label, OnTouchListener touch) {
        TextView view = addTextView(getContext(), this, getResources().getString(label), 0, 0, 0, 0, 1);
        view.setGravity(Gravity.CENTER);
        // A light tile under the word: the top row lies over the video.
        view.setBackgroundResource(R.drawable.cfg_btn_click);
        view.setOnTouchListener(touch);
        return view;
    }

    /** A button that moves the camera while it is held. */
    private TextView direction(int label, final int direction) {
        return button(label, new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pressed(v, event)) {
                    DisplayController.this.listener.onPtzDirection(direction);
                } else if (released(event)) {
                    DisplayController.this.listener.sendPtzCommand(false, direction, true);
                }
                return true;
            }
        });
    }

    private TextView zoom(int label, final boolean zoomIn) {
        return button(label, new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pressed(v, event)) {
                    DisplayController.this.listener.onZoomButton(zoomIn, true);
                } else if (released(event)) {
                    DisplayController.this.listener.sendPtzCommand(false, 0, true);
                }
                return true;
            }
        });
    }

    /** Focus (command 1) near (start true) or far while held. */
    private TextView lens(int label, final int command, final boolean start) {
        return button(label, new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pressed(v, event)) {
                    DisplayController.this.listener.sendPresetCommand(start, command, false);
                } else if (released(event)) {
                    DisplayController.this.listener.sendFocusStop();
                }
                return true;
            }
        });
    }

    /** The iris opens (command 1) or closes (0) while held. */
    private TextView iris(int label, final int command) {
        return button(label, new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pressed(v, event)) {
                    DisplayController.this.listener.sendIrisCommand(command, true);
                } else if (released(event)) {
                    DisplayController.this.listener.sendIrisCommand(command, false);
                }
                return true;
            }
        });
    }

    private boolean pressed(View v, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        v.setPressed(true);
        return true;
    }

    private boolean released(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        resetState();
        return true;
    }

    /** The channel the panel works: its name is the panel's title. */
    public void setCurDeviceItem(DeviceInfo device) {
        this.titleText.setText(device == null ? "" : device.deviceName);
    }

    /** No button held, no touch point marked. */
    public void resetState() {
        for (TextView[] buttons : this.pages) {
            if (buttons != null) {
                for (TextView button : buttons) {
                    button.setPressed(false);
                }
            }
        }
        this.touchX = this.touchY = -1;
        invalidate();
    }

    /**
     * Lays the buttons out for the panel's size: the title on top, a page's buttons in a grid of
     * three columns (two in landscape, where the panel is a column at the side).
     */
    public void updateViews() {
        if (!(getLayoutParams() instanceof LayoutParams) || this.pages[0] == null) {
            return;
        }
        LayoutParams params = (LayoutParams) getLayoutParams();
        int columns = this.landscape ? 2 : 3;
        int titleHeight = params.height / 6;
        layoutView(this.titleText, params.width, titleHeight, 0, 0);
        for (TextView[] buttons : this.pages) {
            int rows = (buttons.length + columns - 1) / columns;
            int cellW = params.width / columns, cellH = (params.height - titleHeight) / Math.max(1, rows);
            for (int i = 0; i < buttons.length; i++) {
                layoutView(buttons[i], cellW, cellH, (i % columns) * cellW, titleHeight + (i / columns) * cellH);
            }
        }
    }

    /** Shows page 0 (moves and zoom) or page 1 (focus and iris). */
    public void setPage(int page) {
        this.page = page;
        for (int p = 0; p < this.pages.length; p++) {
            if (this.pages[p] != null) {
                for (TextView button : this.pages[p]) {
                    button.setVisibility(p == page ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /** Shows the buttons ready to use. */
    public void updateButtons() {
        for (TextView[] buttons : this.pages) {
            if (buttons != null) {
                for (TextView button : buttons) {
                    button.setEnabled(true);
                    button.setTextColor(getResources().getColor(R.color.common_text));
                }
            }
        }
    }

    /**
     * The panel opens on a channel. The device is asked nothing (this family has no PTZ state to
     * ask for: no packet the app sends requests it), so the buttons are ready at once.
     */
    public void requestStatus() {
        updateButtons();
    }

    /**
     * An answer of the device on PTZ (cmd, length bytes of data, count entries): presets and
     * cruises, which these two pages do not show.
     */
    public void handlePacket(short cmd, byte[] data, int length, int count) {
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        updateViews();
        setPage(this.page);
    }

    /** Marks (x, y), where the video was touched to aim the camera. */
    public void showTouchPoint(int x, int y) {
        this.touchX = x;
        this.touchY = y;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.touchX >= 0 && this.touchY >= 0) {
            canvas.drawCircle(this.touchX, this.touchY, Math.max(4, getWidth() / 40f), this.touchPaint);
        }
    }
}
