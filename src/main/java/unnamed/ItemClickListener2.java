package unnamed;

import android.view.View;

/**
 * Receives the actions on a message list's rows: 256 live view, 257 playback, 258 detail, 259
 * delete, with the row's position and its message's uniqueId.
 */
public interface ItemClickListener2 {
    void onItemAction(View view, int position, int action, String uniqueId);

    /** onItemAction under the name the rows' buttons call it. */
    default void onItemClick(View view, int position, int action, String uniqueId) {
        onItemAction(view, position, action, uniqueId);
    }
}
