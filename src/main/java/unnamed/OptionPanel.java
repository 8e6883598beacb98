package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * The panel of playback options (PlaybackPanel.optionPanel), laid out by the page.
 */
public class OptionPanel extends AbsoluteLayout {
    public OptionPanel(Context context) {
        super(context);
    }
}
