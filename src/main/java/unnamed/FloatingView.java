package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * The view inside the floating container over the playback video (PlaybackPanel.floatingView).
 */
public class FloatingView extends AbsoluteLayout {
    public FloatingView(Context context) {
        super(context);
    }
}
