package unnamed;

/**
 * The records that a device's query, search and record answers carry to a FrameListener.
 */
public class Callbacks {
    /** A recording's result. */
    public static class CodecOptionE {
    }

    /** A search's or query's result. */
    public static class CodecOptionG {
    }

    /** One item of a search. */
    public static class CodecOptionI {
    }
}
