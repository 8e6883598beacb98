/*
 * Callback for one item being checked or unchecked, passing the whole selection array too.
 */
package unnamed;

public interface ItemCheckListener {
    void onItemChecked(boolean[] selected,
                       AlarmInfo holder,
                       boolean checked);
}
