/*
 * Value object holding a color, a time in milliseconds and a data object, with equals and hashCode
 * both using all three fields so it behaves consistently as a map key or set member.
 */
package unnamed;

/**
 * 事件对象
 */
public class Event
{
	private Object data;

    /** 事件颜色 */
    private int color;

    /** 事件具体时间，到毫秒数 */
    private long timeInMillis;

    public Event(int color, long timeInMillis)
    {
        this.color = color;
        this.timeInMillis = timeInMillis;
    }

    public long getTimeInMillis()
    {
        return timeInMillis;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Event.
        if (o == null || getClass() != o.getClass())
            return false;

        Event event = (Event) o;

        if (color != event.color)
            return false;
        if (timeInMillis != event.timeInMillis)
            return false;
        if (data != null ? !data.equals(event.data) : event.data != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = color;
        // Folds the long into an int by XOR of its two halves: 2^32 + 5 gives (2^32 + 5) ^ 1 =
        // 2^32 + 4, whose low int is 4.
        result = 31 * result + (int) (timeInMillis ^ (timeInMillis >>> 32));
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "Event{" +
                "color=" + color +
                ", timeInMillis=" + timeInMillis +
                ", data=" + data +
                '}';
    }
}
