package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;

/**
 * The base of the app's pages and panels: an AbsoluteLayout that places its children at
 * absolute pixel positions. A page is shown by MainViewActivity, which gives it full-screen
 * layout parameters before calling its build method.
 */
public class BaseActivityView extends AbsoluteLayout {
    /** The host activity that shows this page; null for panels made with the Context alone. */
    public MainViewActivity pushCallback = null;
    public DialogManager dialogManager = null;

    public BaseActivityView(Context context) {
        super(context);
    }

    public BaseActivityView(Context context, MainViewActivity activity) {
        super(context);
        this.pushCallback = activity;
        this.dialogManager = new DialogManager(context, this);
    }

    /**
     * The widget helpers below add the view to parent at (x, y) with the size w by h and return
     * it. mode 1 is the absolute placement every caller uses.
     */
    public TextView addTextView(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        TextView view = new TextView(context);
        view.setText(text);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** A text view with its colour, size in sp and gravity. */
    public TextView addLabel(Context context, ViewGroup parent, String text, int color, int textSize, int gravity, int w, int h, int x, int y, int mode) {
        TextView view = addTextView(context, parent, text, w, h, x, y, mode);
        view.setTextColor(color);
        view.setTextSize(textSize);
        view.setGravity(gravity);
        return view;
    }

    public Button addButton(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        Button view = new Button(context);
        view.setText(text);
        view.setAllCaps(false);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    public ListView addListView(Context context, ViewGroup parent, int w, int h, int x, int y, int mode) {
        ListView view = new ListView(context);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** Back key on this page: the host goes back to the previous page. */
    public void handleBack() {
        if (this.pushCallback != null) {
            this.pushCallback.backToPrevious();
        }
    }

    /** The answer to a menu entry or to a dialog that dialogManager showed with this id. */
    public void onMenuAction(int id) {
    }

    /** Called when the host takes this page away. */
    public void onDetach() {
    }

    public void onConfigChanged(Configuration newConfig) {
    }

    public void hideLoading() {
    }

    public void onLoginResult(int result) {
    }

    public void releaseServices() {
    }

    public void onPreviewChannel(ServerClient connection, DeviceInfo camera, int videoWindowIndex) {
    }
}
