package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * A window of the player, showing one channel.
 */
public class PlayerWindow extends AbsoluteLayout {
    public PlayerWindow(Context context) {
        super(context);
    }
}
