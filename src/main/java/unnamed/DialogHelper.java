package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The warning dialogs of the page last shown by the host activity: a confirmed warning comes
 * back to that page as onMenuAction with the warning's id. dismiss closes the page's open
 * dialog, a warning or the input dialog.
 */
public class DialogHelper {
    /** The page the warnings are shown on; BaseActivityView sets it for each page of the host. */
    static BaseActivityView page = null;
    private static AlertDialog warningDialog = null;

    public static void showWarning(String message, final int id) {
        if (page == null) {
            return;
        }
        dismiss();
        final BaseActivityView target = page;
        warningDialog = new AlertDialog.Builder(target.getContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        target.onMenuAction(id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void dismiss() {
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
        warningDialog = null;
        DialogManager.dismiss();
    }
}
