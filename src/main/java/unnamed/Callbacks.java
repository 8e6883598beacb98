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

    /** A firmware upgrade from the cloud. */
    public static class Upgrade {
        /** The states its progress reply names (besides Downloading while the firmware comes). */
        public enum State {
            normal("normal"), newVersion("newVersion"), install("install"), DownloadFail("DownloadFail"), DownloadFinish("DownloadFinish");

            private final String value;

            State(String value) {
                this.value = value;
            }

            public String getValue() {
                return this.value;
            }
        }
    }
}
