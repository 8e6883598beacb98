package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.UITextView;

/**
 * The base of the panels that name it: BaseActivityView's helpers, and the widgets and the
 * waiting sign of the live settings panels.
 */
public class BaseView extends BaseActivityView {
    /** The waiting sign startShowAnimation put up, and the panel it covers; null when none. */
    private View overlay;
    private ViewGroup overlayParent;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, MainViewActivity activity) {
        super(context, activity);
    }

    /** A UITextView (a panel's title line) with its colour, size in sp and gravity. */
    public UITextView addUITextView(Context context, ViewGroup parent, String text, int color, float textSize, int gravity, int w, int h, int x, int y, int mode) {
        UITextView view = new UITextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(textSize);
        view.setGravity(gravity);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** Moves the waiting overlay to w by h at (x, y), e.g. when the screen turns. */
    public void setAnimationBounds(Context context, int w, int h, int x, int y) {
        if (this.overlay != null) {
            this.overlay.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        }
    }

    /**
     * Shows a turning waiting sign of w by h at (x, y) over parent while a reply is awaited; it
     * takes the taps meant for parent until hideOverlay takes it away.
     */
    public void startShowAnimation(Context context, ViewGroup parent, int w, int h, int x, int y) {
        hideOverlay(parent);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setClickable(true);
        parent.addView(progress, new AbsoluteLayout.LayoutParams(w, h, x, y));
        this.overlay = progress;
        this.overlayParent = parent;
    }

    /** Whether the waiting sign is showing. */
    public boolean isOverlayShown() {
        return this.overlay != null;
    }

    /** Takes the waiting sign off parent, if it is there. */
    public void hideOverlay(ViewGroup parent) {
        if (this.overlay != null && this.overlayParent == parent) {
            parent.removeView(this.overlay);
            this.overlay = null;
            this.overlayParent = null;
        }
    }
}
