package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.UITextView;

/**
 * The base of the panels that name it: BaseActivityView's helpers, and the title line of the
 * live settings panels.
 */
public class BaseView extends BaseActivityView {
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
}
