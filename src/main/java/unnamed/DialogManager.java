package unnamed;

import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows a page's message and confirm dialogs; a confirmed dialog comes back to the page as
 * onMenuAction with the id it was shown with.
 */
public class DialogManager {
    /** The input dialog showing, and its text field. */
    private static AlertDialog inputDialog = null;
    private static EditText inputText = null;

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

    /** Asks to confirm message: OK comes back as onMenuAction(id), Cancel only closes it. */
    public void showConfirm(String message, int id) {
        showConfirm(message, id, -1);
    }

    /**
     * Asks to confirm message: OK comes back as onMenuAction(id), Cancel as
     * onMenuAction(cancelId) unless cancelId is -1.
     */
    public void showConfirm(String message, final int id, final int cancelId) {
        new AlertDialog.Builder(this.context).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogManager.this.page.onMenuAction(id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, cancelId == -1 ? null : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogManager.this.page.onMenuAction(cancelId);
                    }
                }).show();
    }

    /**
     * Shows a dialog with a text field holding text: OK goes to page.onMenuAction(id) and leaves
     * the dialog open; Cancel closes it.
     */
    public static void showInput(Context context, final BaseActivityView page, String text, final int id, String title, String hint) {
        dismiss();
        inputText = new EditText(context);
        inputText.setSingleLine();
        inputText.setText(text);
        inputText.setHint(hint);
        inputText.selectAll();
        inputDialog = new AlertDialog.Builder(context).setTitle(title).setView(inputText)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).show();
        inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.onMenuAction(id);
            }
        });
    }

    /** The text of the input dialog last shown, "" when none was. */
    public static String getInputText() {
        return inputText == null ? "" : inputText.getText().toString().trim();
    }

    public static void hideSoftInput() {
        if (inputText != null) {
            InputMethodManager manager = (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    /** Closes the input dialog. */
    public static void dismiss() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        inputDialog = null;
    }

    /** The waiting sign showProgress put up, or null. */
    private ProgressDialog progress = null;

    /**
     * Asks about message with OK and Cancel: OK comes back as onMenuAction(id), Cancel (or the
     * dialog closed otherwise) as onDialogDismiss(id), and as onMenuAction(cancelId) unless
     * cancelId is -1.
     */
    public void showMessageDialog(String message, final int id, final int cancelId) {
        final boolean[] confirmed = {false};
        new AlertDialog.Builder(this.context).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed[0] = true;
                        DialogManager.this.page.onMenuAction(id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!confirmed[0]) {
                            DialogManager.this.page.onDialogDismiss(id);
                            if (cancelId != -1) {
                                DialogManager.this.page.onMenuAction(cancelId);
                            }
                        }
                    }
                }).show();
    }

    /** Offers message with the buttons ok and cancel: ok comes back as onMenuAction(id). */
    public void showOptionDialog(String message, String ok, String cancel, final int id) {
        new AlertDialog.Builder(this.context).setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogManager.this.page.onMenuAction(id);
                    }
                })
                .setNegativeButton(cancel, null).show();
    }

    /** A waiting sign over the page, that takes no taps, until hideProgress. */
    public void showProgress() {
        hideProgress();
        this.progress = new ProgressDialog(this.context);
        this.progress.setIndeterminate(true);
        this.progress.setCancelable(false);
        this.progress.show();
    }

    /** showProgress with message beside the waiting sign. */
    public void showProgress(String message) {
        showProgress();
        this.progress.setMessage(message);
    }

    public void hideProgress() {
        if (this.progress != null) {
            this.progress.dismiss();
            this.progress = null;
        }
    }

    /** The dialog showDialog (showMessage, showTip) put up, or null. */
    private AlertDialog dialog = null;

    /**
     * Asks to confirm message, keeping the dialog until dismissDialog: OK comes back as
     * onMenuAction(id), Cancel only closes it.
     */
    public void showDialog(String message, final int id) {
        dismissDialog();
        this.dialog = new AlertDialog.Builder(this.context).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogManager.this.page.onMenuAction(id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** showDialog under the names the playback page uses for its confirmations. */
    public void showMessage(String message, int id) {
        showDialog(message, id);
    }

    public void showTip(String message, int id) {
        showDialog(message, id);
    }

    /** Closes the dialog showDialog put up, if it still shows. */
    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }
}
