package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.beldevo.network.MainViewActivity;

/**
 * Asks the user to confirm a message, in a dialog of a given size; the answer goes to a Callback.
 * Closing the dialog any other way counts as cancel.
 */
public class ConfirmDialog {
    /** Told of the answer. */
    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    private final Context context;
    private final MainViewActivity activity;

    public ConfirmDialog(Context context, MainViewActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** Shows message, width by height pixels, and returns the dialog shown. */
    public AlertDialog show(final Callback callback, int width, int height, String message) {
        final boolean[] answered = new boolean[1];
        AlertDialog dialog = new AlertDialog.Builder(this.context).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            answered[0] = true;
                            callback.onCancel();
                        }
                    }
                }).create();
        if (this.activity == null || !this.activity.isFinishing()) {
            dialog.show();
            dialog.getWindow().setLayout(width, height);
        }
        return dialog;
    }
}
