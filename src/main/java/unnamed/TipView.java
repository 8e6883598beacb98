package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * The live view's tips: a line of text shown as a toast, and a loading indicator shown in a
 * small dialog while the page waits for a device.
 */
public class TipView {
    private final Context context;
    /** The text showing, or null. */
    private Toast toast;
    /** The loading indicator, made on first use. */
    private Dialog loadingDialog;

    public TipView(Context context) {
        this.context = context;
    }

    /** Shows text in place of the text showing. */
    public void showText(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Shows the loading indicator until hideLoading. */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(context));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Takes the text and the loading indicator off the screen. */
    public void reset() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        hideLoading();
    }

    /** Off the screen for good: the loading dialog is let go. */
    public void release() {
        reset();
        loadingDialog = null;
    }
}
