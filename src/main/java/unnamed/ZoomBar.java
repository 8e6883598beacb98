package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hifocus.velocity.R;

/**
 * The playback page's split popup: buttons for 1, 4, 9 and 16 windows; a tap on one goes to the
 * ModeListener and closes the popup. In portrait the buttons are in a row, in full screen in a
 * column at the right edge.
 */
public class ZoomBar extends PopupWindow {
    /** What the page is told by the split popup. */
    public interface ModeListener {
        void onOneWindow();

        void onFourWindows();

        void onNineWindows();

        void onSixteenWindows();

        /** The popup closed, however it was closed. */
        void onDismiss();
    }

    private final LinearLayout buttons;
    private ModeListener listener;

    public ZoomBar(Context context, int width, int height) {
        super(width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.common_background)));
        this.buttons = new LinearLayout(context);
        this.buttons.setGravity(Gravity.CENTER);
        int[] counts = {1, 4, 9, 16};
        for (final int count : counts) {
            TextView button = new TextView(context);
            button.setText(String.valueOf(count));
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (ZoomBar.this.listener == null) {
                        return;
                    }
                    if (count == 1) {
                        ZoomBar.this.listener.onOneWindow();
                    } else if (count == 4) {
                        ZoomBar.this.listener.onFourWindows();
                    } else if (count == 9) {
                        ZoomBar.this.listener.onNineWindows();
                    } else {
                        ZoomBar.this.listener.onSixteenWindows();
                    }
                }
            });
            this.buttons.addView(button, new LinearLayout.LayoutParams(0, 0, 1));
        }
        setContentView(this.buttons);
        updateLayout(true, width, height);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ZoomBar.this.listener != null) {
                    ZoomBar.this.listener.onDismiss();
                }
            }
        });
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    /** Lays the buttons out in a row (portrait) or a column (full screen) in a popup of this size. */
    public void updateLayout(boolean portrait, int width, int height) {
        this.buttons.setOrientation(portrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (int i = 0; i < this.buttons.getChildCount(); i++) {
            this.buttons.getChildAt(i).setLayoutParams(portrait
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setWidth(width);
        setHeight(height);
        if (isShowing()) {
            update(width, height);
        }
    }
}
