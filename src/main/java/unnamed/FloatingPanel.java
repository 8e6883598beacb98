package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * The container that floats over the playback video (PlaybackPanel.floatingPanel).
 */
public class FloatingPanel extends AbsoluteLayout {
    public FloatingPanel(Context context) {
        super(context);
    }
}
