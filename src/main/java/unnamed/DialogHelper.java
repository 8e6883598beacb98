package unnamed;

/**
 * The live view's name for closing the page's open input dialog (DialogManager's).
 */
public class DialogHelper {
    public static void dismiss() {
        DialogManager.dismiss();
    }
}
