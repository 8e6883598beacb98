package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The panel choosing the stream (main or sub stream) of the selected channel.
 */
public class StreamPanel extends BaseActivityView {
    public StreamPanel(Context context) {
        super(context);
    }

    /** Closes the panel. */
    public void hide() {
        setVisibility(View.INVISIBLE);
    }
}
