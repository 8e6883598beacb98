package unnamed;

import android.content.Context;
import android.widget.Gallery;

/**
 * The playback page's strip of preview frames under the time bar: a Gallery of the frames around
 * the time the bar is dragged to, their neighbours overlapping the frame in the middle.
 */
public class ReverseGallery extends Gallery {
    public ReverseGallery(Context context) {
        super(context);
    }
}
