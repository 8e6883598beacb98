package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * The audio and video service of a page (the live view's talk view), a view the page shows while
 * it works; stopped when the page closes it, released when the app exits.
 */
public class MediaService extends AbsoluteLayout {
    public MediaService(Context context) {
        super(context);
    }

    public void release() {
        stop();
    }

    /** Stops what the service plays or records: its views are taken away. */
    public void stop() {
        removeAllViews();
    }
}
