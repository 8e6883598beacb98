package unnamed;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

/**
 * A picture or recording the app saved, as the file search knows it: its path, the device and
 * channel it came from and the time it was taken, read from where the live view wrote it.
 */
public class SearchFileItem {
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;

    /** TYPE_PICTURE or TYPE_VIDEO. */
    public int type;
    public String path;
    /** The file's name, the text after the path's last '/'. */
    public String fileName;
    /** The device's name, or the file's name without its extension when the name gives none. */
    public String name;
    /** The channel, counted from 1; 0 when unknown. */
    public int channel;
    /** When it was taken, in milliseconds. */
    public long time;
    /** The date's fields as the search matches them: year, month and day, e.g. "2024", "05", "17". */
    private String[] dateFields;

    /**
     * A snapshot of the capture folder, named device_channel_yyyy-MM-dd-HH-mm-ss-SSS.jpg
     * (PlaybackManager.capture).
     */
    public static SearchFileItem fromPicture(File file) {
        SearchFileItem item = new SearchFileItem(TYPE_PICTURE, file);
        String base = item.fileName.substring(0, item.fileName.lastIndexOf('.') < 0 ? item.fileName.length() : item.fileName.lastIndexOf('.'));
        int dateStart = base.lastIndexOf('_');
        int channelStart = dateStart > 0 ? base.lastIndexOf('_', dateStart - 1) : -1;
        if (channelStart > 0 && item.readTime(base.substring(dateStart + 1), "yyyy-MM-dd-HH-mm-ss-SSS")) {
            item.name = base.substring(0, channelStart);
            item.channel = parseChannel(base.substring(channelStart + 1, dateStart));
        } else {
            item.name = base;
        }
        item.setDateFields();
        return item;
    }

    /**
     * A recording of the record folder, device#@#address/channel/yyyy-MM-dd-HH-mm-ss.rec
     * (PlayerWindow.startRecord).
     */
    public static SearchFileItem fromRecord(File file) {
        SearchFileItem item = new SearchFileItem(TYPE_VIDEO, file);
        String base = item.fileName.substring(0, item.fileName.lastIndexOf('.') < 0 ? item.fileName.length() : item.fileName.lastIndexOf('.'));
        File channelFolder = file.getParentFile();
        File deviceFolder = channelFolder == null ? null : channelFolder.getParentFile();
        int mark = deviceFolder == null ? -1 : deviceFolder.getName().indexOf("#@#");
        if (mark > 0 && item.readTime(base, "yyyy-MM-dd-HH-mm-ss")) {
            item.name = deviceFolder.getName().substring(0, mark);
            item.channel = parseChannel(channelFolder.getName());
        } else {
            item.name = base;
        }
        item.setDateFields();
        return item;
    }

    private SearchFileItem(int type, File file) {
        this.type = type;
        this.path = file.getPath();
        this.fileName = file.getName();
        this.time = file.lastModified();
    }

    /** Takes the time from text in pattern; false (the file's time kept) when it is not in it. */
    private boolean readTime(String text, String pattern) {
        try {
            this.time = AppConfig.createDateFormat(pattern).parse(text).getTime();
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private static int parseChannel(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setDateFields() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.time);
        this.dateFields = new String[]{
                String.format(Locale.US, "%04d", calendar.get(Calendar.YEAR)),
                String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1),
                String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH))};
    }

    /**
     * Whether a word of the search box names this file: the device's name holds it (any case), or a
     * field of its date begins with it ("20", "2024", "5" and "05" find May 2024). An empty word
     * names every file.
     */
    public boolean matches(String word) {
        if (word == null || word.isEmpty()) {
            return true;
        }
        if (this.name.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
            return true;
        }
        for (String field : this.dateFields) {
            if (field.startsWith(word) || field.startsWith("0" + word)) {
                return true;
            }
        }
        return false;
    }
}
