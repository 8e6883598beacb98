package unnamed;

/**
 * A span of a day's recordings as the playback bar and windows show it: its start and end in
 * seconds from the day's start (midnight), and the record's event type.
 */
public class TimeRange {
    public int start;
    public int end;
    public int type;

    public TimeRange(long start, long end, int type) {
        this.start = (int) start;
        this.end = (int) end;
        this.type = type;
    }
}
