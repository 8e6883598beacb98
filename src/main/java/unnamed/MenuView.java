package unnamed;

/**
 * The live view's menus' types.
 */
public class MenuView {
    /**
     * Told when an entry of a menu list (the channel and group lists) is tapped.
     */
    public interface MenuListener {
        /** The entry at itemIndex, with its text. */
        void onItemClick(int itemIndex, String information);
    }
}
