package unnamed;

/**
 * An entry of a drop list: the text it shows and the value it stands for.
 */
public class SpinnerItem {
    public String text = "";
    public int value = 0;
    /** Whether the entry is ticked, in a list where several can be. */
    public boolean checked = false;
    /** The kind of thing the entry stands for, e.g. a face group's type (allow, reject, limited). */
    public String type = "";
    /** The device's name for what the entry stands for where a number is not enough, e.g. an event kind ("faceDetection"), a channel's or a sensor's key. */
    public String key = "";

    /** The text a list shows for the entry. */
    @Override
    public String toString() {
        return this.text;
    }
}
