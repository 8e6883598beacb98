package unnamed;

import android.view.View;

/**
 * Told of a tap on a panel's image button (an ActionButton).
 */
public interface ClickCallback2 {
    /** view is the button; on is its click state after the tap (see ActionButton.setClickState). */
    void onClick(View view, boolean on);
}
