package unnamed;

import android.content.Context;

/**
 * The panel showing a recording saved on the phone in place of the live video; while it is in
 * use the live view keeps its last layout.
 */
public class LocalPreviewPanel extends BaseActivityView {
    public LocalPreviewPanel(Context context) {
        super(context);
    }
}
