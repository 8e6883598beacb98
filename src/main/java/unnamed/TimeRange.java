package unnamed;

/**
 * A span of a day's recordings as the playback bar and windows show it: its start and end in
 * seconds from the day's start (midnight), and the record's event type.
 */
public class TimeRange implements PlayerWindow.Span {
    public long start;
    public long end;
    public int type;

    public TimeRange(long start, long end, int type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }

    public int getType() {
        return this.type;
    }
}
