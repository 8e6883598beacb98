package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.hifocus.velocity.R;

/**
 * The live view's help: how the windows are split and how to use the video (taps, gestures,
 * landscape), in a dialog.
 */
public class HelpDialog {
    private AlertDialog dialog = null;

    /** Shows the help over the page of context; shown again, the same dialog comes back. */
    public void show(Context context) {
        if (this.dialog == null) {
            this.dialog = new AlertDialog.Builder(context).setTitle(R.string.LiveView_Help_Title)
                    .setMessage(R.string.LiveView_Help_Text).setPositiveButton(android.R.string.ok, null).create();
        }
        this.dialog.show();
    }
}
