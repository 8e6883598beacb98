package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a page's message and confirm dialogs; a confirmed dialog comes back to the page as
 * onMenuAction with the id it was shown with.
 */
public class DialogManager {
    private final Context context;
    private final BaseActivityView page;

    public DialogManager(Context context, BaseActivityView page) {
        this.context = context;
        this.page = page;
    }

    public void showMessage(String message) {
        new AlertDialog.Builder(this.context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showConfirm(String message, String title, final int id) {
        new AlertDialog.Builder(this.context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogManager.this.page.onMenuAction(id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
