package unnamed;

import java.io.IOException;

/**
 * Config item 1541: which alarm outputs of a recorder are on, bit i the output i (0-based).
 */
public class ManualAlarmInfo {
    public int outputStatus;

    public static int size() {
        return 4;
    }

    public static ManualAlarmInfo parse(byte[] buffer, int offset) throws IOException {
        ManualAlarmInfo info = new ManualAlarmInfo();
        info.outputStatus = ArrayUtils.reader(buffer, offset, size()).getInt();
        return info;
    }
}
