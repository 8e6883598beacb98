package unnamed;

/**
 * An entry of a drop list: the text it shows and the value it stands for.
 */
public class SpinnerItem {
    public String text = "";
    public int value = 0;
}
