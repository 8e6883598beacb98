package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * The spinner shown over the playback video while a recording loads (PlaybackPanel.dateSelector
 * in the loading view); setSize centres it in the area given.
 */
public class OverlayPanel extends AbsoluteLayout {
    private ProgressBar spinner;

    public OverlayPanel(Context context) {
        super(context);
    }

    /** Adds the spinner. */
    public void initView() {
        spinner = new ProgressBar(getContext());
        addView(spinner, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
    }

    /** Centres the spinner in width x height, a third of the smaller side in size. */
    public void setSize(int width, int height) {
        if (spinner == null) {
            return;
        }
        int size = Math.min(width, height) / 3;
        spinner.setLayoutParams(new AbsoluteLayout.LayoutParams(size, size, (width - size) / 2, (height - size) / 2));
    }
}
