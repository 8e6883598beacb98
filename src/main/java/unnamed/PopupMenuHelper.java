package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * The icon that opens a popup menu of the live view (the talk icon).
 */
public class PopupMenuHelper extends ImageView {
    public PopupMenuHelper(Context context) {
        super(context);
    }
}
