package unnamed;

/**
 * A row of a settings page's menu (MenuListView): its title and the id the page acts on when the
 * row is tapped.
 */
public class MenuItem {
    public String title;
    public int id;

    public MenuItem(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
