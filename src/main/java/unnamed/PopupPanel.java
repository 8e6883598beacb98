package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.hifocus.velocity.R;

/**
 * A popup panel of the playback page, shown over the page from its bottom or its right edge (in a
 * PopupWindow): it closes on a tap outside it and tells its Listener which item was chosen and
 * when it closed.
 */
public class PopupPanel {
    /** What the page is told by a PopupPanel. */
    public interface Listener {
        /** The item of this type was chosen. */
        void onItemSelected(int type);

        /** The panel closed, however it was closed. */
        void onDismiss();
    }

    private final PopupWindow window = new PopupWindow();
    protected Listener listener;

    public PopupPanel() {
        this.window.setFocusable(true);
        this.window.setOutsideTouchable(true);
        this.window.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
        this.window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.common_background)));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The panel's content. */
    protected void setContentView(View content) {
        this.window.setContentView(content);
    }

    /** The panel's size, for the page's portrait or full-screen layout. */
    public void setSize(int width, int height) {
        this.window.setWidth(width);
        this.window.setHeight(height);
        if (this.window.isShowing()) {
            this.window.update(width, height);
        }
    }

    /** Shows the panel over the anchor's window, at the gravity and offsets given. */
    public void showAt(View anchor, int gravity, int x, int y) {
        this.window.showAtLocation(anchor, gravity, x, y);
    }

    public boolean isShowing() {
        return this.window.isShowing();
    }

    public void dismiss() {
        this.window.dismiss();
    }

    /** False closes the panel (the channels played changed); true leaves it as it is. */
    public void setShowing(boolean showing) {
        if (!showing && this.window.isShowing()) {
            this.window.dismiss();
        }
    }
}
