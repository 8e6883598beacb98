package unnamed;

import com.beldevo.network.LaunchApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The file search: finds the snapshots and recordings the live view saved (the capture folder's
 * JPEGs, the record folder's .rec files), filters them by the search box's words or by the
 * advanced search's choices, and groups them by day as the results list shows them.
 */
public class FileSearchHelper {
    /** The folders of the app's files the live view writes to: PlaybackManager's and PlayerWindow's. */
    private static final String CAPTURE_FOLDER = "capture";
    private static final String RECORD_FOLDER = "record";

    /** The files found by the last getAllFiles, until clearCache. */
    private static ArrayList<SearchFileItem> allFiles = null;

    /** Every picture and recording the app saved, newest first; read once until clearCache. */
    public static synchronized ArrayList<SearchFileItem> getAllFiles() {
        if (allFiles == null) {
            allFiles = new ArrayList<>();
            File root = LaunchApplication.getInstance().getFilesDir();
            collect(new File(root, CAPTURE_FOLDER), ".jpg", SearchFileItem.TYPE_PICTURE, allFiles);
            collect(new File(root, RECORD_FOLDER), ".rec", SearchFileItem.TYPE_VIDEO, allFiles);
            Collections.sort(allFiles, new Comparator<SearchFileItem>() {
                @Override
                public int compare(SearchFileItem a, SearchFileItem b) {
                    return Long.compare(b.time, a.time);
                }
            });
        }
        return allFiles;
    }

    /** Adds the files of folder and its subfolders that end with extension. */
    private static void collect(File folder, String extension, int type, ArrayList<SearchFileItem> out) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, extension, type, out);
            } else if (file.getName().toLowerCase().endsWith(extension)) {
                out.add(type == SearchFileItem.TYPE_PICTURE ? SearchFileItem.fromPicture(file) : SearchFileItem.fromRecord(file));
            }
        }
    }

    /** Forgets the files found, so the next search reads the folders again. */
    public static synchronized void clearCache() {
        allFiles = null;
    }

    /** The files of list that keyword names (SearchFileItem.matches), in list's order. */
    public static ArrayList<SearchFileItem> filterByKeyword(ArrayList<SearchFileItem> list, String keyword) {
        ArrayList<SearchFileItem> result = new ArrayList<>();
        for (SearchFileItem item : list) {
            if (item.matches(keyword)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The files of list that every one of keywords names. */
    public static ArrayList<SearchFileItem> filterByKeywords(ArrayList<SearchFileItem> list, String[] keywords) {
        ArrayList<SearchFileItem> result = new ArrayList<>(list);
        for (String keyword : keywords) {
            result = filterByKeyword(result, keyword);
        }
        return result;
    }

    /**
     * The advanced search: the files of list of type (0 any, else SearchFileItem.TYPE_), of the
     * device named (null any), taken from the day of startTime to the day of endTime (0 no bound),
     * both days included.
     */
    public static ArrayList<SearchFileItem> filter(ArrayList<SearchFileItem> list, int type, String device, long startTime, long endTime) {
        long from = startTime > 0 ? dayStart(startTime) : Long.MIN_VALUE;
        long to = endTime > 0 ? dayStart(endTime) + 24L * 3600 * 1000 : Long.MAX_VALUE;
        ArrayList<SearchFileItem> result = new ArrayList<>();
        for (SearchFileItem item : list) {
            if ((type == 0 || item.type == type) && (device == null || device.equals(item.name))
                    && item.time >= from && item.time < to) {
                result.add(item);
            }
        }
        return result;
    }

    /** The names of the devices the files of list came from, each once, in list's order. */
    public static ArrayList<String> getDeviceNames(List<SearchFileItem> list) {
        ArrayList<String> names = new ArrayList<>();
        for (SearchFileItem item : list) {
            if (!names.contains(item.name)) {
                names.add(item.name);
            }
        }
        return names;
    }

    /**
     * The results list's rows for files: newest first, each day's files after a row with the
     * day as its title.
     */
    public static ArrayList<SearchResultItem> toResultItems(ArrayList<SearchFileItem> files) {
        ArrayList<SearchFileItem> sorted = new ArrayList<>(files);
        Collections.sort(sorted, new Comparator<SearchFileItem>() {
            @Override
            public int compare(SearchFileItem a, SearchFileItem b) {
                return Long.compare(b.time, a.time);
            }
        });
        ArrayList<SearchResultItem> rows = new ArrayList<>();
        String day = null;
        for (SearchFileItem file : sorted) {
            String title = AppConfig.createDateFormat("yyyy-MM-dd").format(file.time);
            if (!title.equals(day)) {
                day = title;
                rows.add(new SearchResultItem(SearchResultItem.TYPE_GROUP, title, null));
            }
            rows.add(new SearchResultItem(SearchResultItem.TYPE_FILE, title, file));
        }
        return rows;
    }

    /** Midnight of time's day. */
    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
