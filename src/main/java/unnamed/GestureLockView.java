package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * The gesture lock overlay.
 */
public class GestureLockView extends AbsoluteLayout {
    public GestureLockView(Context context) {
        super(context);
    }
}
