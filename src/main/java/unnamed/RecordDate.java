package unnamed;

/** A day on which the device has recordings of a channel (month and day from 1), for the calendar's marks. */
public class RecordDate {
    public int year;
    public int month;
    public int day;

    /** Its size on the wire: year, month and day as little-endian shorts. */
    public static int getSize() {
        return 6;
    }
}
