package unnamed;

/**
 * A resolution a channel's stream can be encoded in, with the most frames a second it allows
 * there: {@code <res fps="30">1920x1080</res>} of a channel's mainCaps or subCaps.
 */
public class EncodeOption {
    public String resolution = "";
    public int maxFps = 0;
}
