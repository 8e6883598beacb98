package unnamed;

import java.util.ArrayList;

/**
 * The bit rates (Kbps) a channel offers for one resolution and encoding:
 * {@code <caps res="1920x1080" enct="h264">1024,2048,4096</caps>}; resolution "0x0" is the entry
 * for any resolution of that encoding.
 */
public class BitrateEntry {
    public String resolution = "";
    public String encodeType = "";
    public ArrayList<Integer> bitrates = new ArrayList<>();
}
