package unnamed;

/**
 * Told the title of the page a panel (LiveColorView) shows, for the holder's title bar.
 */
public interface ConfigCallback {
    void setTitleText(String name);
}
