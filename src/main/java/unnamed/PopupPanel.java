package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.hifocus.velocity.R;

/**
 * A popup panel of the playback page, shown over the page from its bottom or its right edge: it
 * closes on a tap outside it and tells its Listener which item was chosen and when it closed.
 */
public class PopupPanel extends PopupWindow {
    /** What the page is told by a PopupPanel. */
    public interface Listener {
        /** The item of this type was chosen. */
        void onItemSelected(int type);

        /** The panel closed, however it was closed. */
        void onDismiss();
    }

    protected Listener listener;

    public PopupPanel() {
        super();
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (PopupPanel.this.listener != null) {
                    PopupPanel.this.listener.onDismiss();
                }
            }
        });
    }

    /** A panel of this size with the page's background. */
    public PopupPanel(Context context, int width, int height) {
        this();
        setSize(width, height);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.common_background)));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The panel's size, for the page's portrait or full-screen layout. */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
        if (isShowing()) {
            update(width, height);
        }
    }

    /** Shows the panel over the anchor's window, at the gravity and offsets given. */
    public void showAt(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }
}
