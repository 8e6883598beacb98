package unnamed;

import android.view.View;

/**
 * Told when the return button of a page is pressed.
 */
public interface ReturnListener {
    void onReturn(View v);
}
