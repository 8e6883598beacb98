package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * A line telling the state of the selected channel (connecting, playing, offline).
 */
public class ChannelStatus extends TextView {
    public ChannelStatus(Context context) {
        super(context);
    }
}
