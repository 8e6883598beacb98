package unnamed;

/**
 * A row of the file search's results: the title of a day's group, or a file of that day.
 */
public class SearchResultItem {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_FILE = 1;

    /** TYPE_GROUP or TYPE_FILE. */
    public int type;
    /** The group's title, the day, e.g. "2024-05-17"; for a file the title of its group. */
    public String title;
    /** The file of a TYPE_FILE row; null for a group. */
    public SearchFileItem file;

    public SearchResultItem(int type, String title, SearchFileItem file) {
        this.type = type;
        this.title = title;
        this.file = file;
    }
}
