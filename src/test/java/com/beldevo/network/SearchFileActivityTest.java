/*
 * Tests the file search over snapshots and recordings, both end to end through the app's
 * activities and directly on SearchFileItem and FileSearchHelper. The end-to-end test writes
 * DeviceList.txt so MainViewActivity connects to a StandInDevice, makes snapshots and a recording
 * through the live view, and adds one older picture and recording by hand. It then opens
 * SearchFileActivity from the options menu and reads the result rows through rows(). Asynchronous
 * steps are awaited with waitFor, which idles the main looper between checks, and @After stops the
 * device and resets AppConfig.skipGuide.
 */
package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInDevice;
import unnamed.AppConfig;
import unnamed.FileSearchHelper;
import unnamed.PlaybackManager;
import unnamed.SearchFileItem;
import unnamed.SearchResultItem;

/**
 * The file search (J33), opened from the app's options menu over the live view's snapshots and
 * recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFileActivityTest {
    /**
     * Set only by the end-to-end test; it stays null in the helper test, which stopDevice allows
     * for.
     */
    private StandInDevice device;

    @After
    public void stopDevice() throws InterruptedException {
        // Null when the test never started a device, so there is nothing to stop or wait for.
        if (this.device != null) {
            this.device.stop();
            // The app tells the lost connection here, not in the next test.
            waitFor(() -> ShadowToast.getLatestToast() != null);
        }
        // Set to true by the end-to-end test; reset here so later tests see the guide again.
        AppConfig.skipGuide = false;
    }

    @Test
    public void findsTheLiveViewsFilesByKeywordDateAndAdvancedSearch() throws Exception {
        // The app opens on the live view of the listed stand-in; its grid snapshots the four
        // channels and the record button records the selected one.
        this.device = StandInDevice.start(0, "admin", "123456");
        Context context = RuntimeEnvironment.getApplication();
        // The one entry names the device's local port and credentials, so the app opens on it at
        // launch.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "DeviceList.txt"))) {
            writer.write("<name>Hall</name><address>127.0.0.1:" + this.device.getPort() + "</address><user>admin</user><pwd>123456</pwd>\n");
        }
        // These flags must be set before the activity is built, because they are read as it
        // starts.
        AppConfig.sharedBackupEnabled = false;
        AppConfig.privacyAgreementRequired = false;
        AppConfig.skipGuide = true;
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        View root = main.findViewById(android.R.id.content);
        // Depth-first search from the content root, since the grid has no id to look up.
        PlaybackManager grid = (PlaybackManager) find(root, PlaybackManager.class);
        // Ready only once all four players exist and the fourth reports a video width, so every
        // channel has a picture to capture.
        waitFor(() -> grid.getPlayerCount() == 4 && grid.getPlayer(3).getVideoWidth() > 0);
        // The four snapshots found later come from this call; its return value is expected to be
        // false.
        assertFalse(grid.captureAll());
        root.findViewById(R.id.iv_record_bg).performClick();
        // Half a second passes between the two clicks on the record button.
        Thread.sleep(500);
        waitFor(() -> true);
        root.findViewById(R.id.iv_record_bg).performClick();
        // And an older snapshot and recording of another device.
        File old = new File(context.getFilesDir(), "capture/Gate_2_2023-03-09-08-00-00-000.jpg");
        // The capture directory is not created here; the write relies on the one the grid's
        // snapshots made.
        try (FileOutputStream out = new FileOutputStream(old)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // From the path the search shows "Gate CH2 09:30:00": the name before #@#, the channel
        // folder and the time in the file name.
        File record = new File(context.getFilesDir(), "record/Gate#@#10.0.0.9_9000/2/2023-03-09-09-30-00.rec");
        // mkdirs returns false if the folder already exists, so this also checks that it did not.
        assertTrue(record.getParentFile().mkdirs());
        // An empty file is enough, since the search works from the path alone.
        new FileOutputStream(record).close();

        // The menu is inflated into a RoboMenu and the search entry is picked by its title; if no
        // title matched, entry stays null.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem entry = null;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(main.getString(R.string.SearchFile_Title))) {
                entry = menu.getItem(i);
            }
        }
        assertTrue(main.onOptionsItemSelected(entry));
        // Robolectric only records the start, so the intent is read back and the activity is built
        // from it by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchFileActivity.class.getName(), started.getComponent().getClassName());
        SearchFileActivity search = Robolectric.buildActivity(SearchFileActivity.class, started).setup().get();
        TextView keyword = search.findViewById(R.id.et_keyword);
        // Same pattern and locale as the day titles the results use.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // A device's name: today's four snapshots and the recording, under today's title.
        keyword.setText("nvr");
        // Four of today's snapshots and one recording, plus the day's title row, give 6.
        ArrayList<String> rows = rows(search);
        assertEquals(6, rows.size());
        assertEquals(today, rows.get(0));
        for (String row : rows.subList(1, 6)) {
            assertTrue(row, row.startsWith("Stand-in NVR CH"));
        }

        // A date, written in the order the hint shows.
        keyword.setText(keyword.getHint().toString().replace("yyyy", "2023").replace("MM", "03").replace("dd", "09"));
        // Within the day the 09:30 recording comes before the 08:00 picture: newest first.
        assertEquals(Arrays.asList("2023-03-09", "Gate CH2 09:30:00", "Gate CH2 08:00:00"), rows(search));

        // The advanced search for pictures: each day's group, newest first.
        search.findViewById(R.id.iv_search_right).performClick();
        // Lets the advanced panel open before its radio button is clicked.
        ShadowLooper.idleMainLooper();
        search.findViewById(R.id.rb_type_picture).performClick();
        search.findViewById(R.id.btn_advance_search).performClick();
        ShadowLooper.idleMainLooper();
        // The advanced panel closes once the search runs.
        assertFalse(search.findViewById(R.id.btn_advance_search).isShown());
        rows = rows(search);
        // Only pictures remain: today's title and four snapshots (rows 0 to 4), then the older
        // day's title and its picture (rows 5 and 6).
        assertEquals(7, rows.size());
        assertEquals(today, rows.get(0));
        assertEquals(Arrays.asList("2023-03-09", "Gate CH2 08:00:00"), rows.subList(5, 7));

        // Opening the picture shows it in BigImageActivity; deleting it there drops it from the results.
        RecyclerView list = search.findViewById(R.id.rv_search_list);
        // Position 6 is the Gate picture, the last row.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), opened.getComponent().getClassName());
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, opened).setup().get();
        assertEquals(old.getName(), ((TextView) big.findViewById(R.id.tv_image_name)).getText().toString());
        // Matches the 64 by 48 bitmap written above, so this is the file on disk.
        assertEquals(64, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.iv_big_image)).getDrawable()).getBitmap().getWidth());
        big.findViewById(R.id.iv_image_delete).performClick();
        assertFalse(old.exists());
        // The list refreshes without a new search: the older day's title and picture are gone,
        // leaving today's title and four snapshots.
        assertEquals(5, rows(search).size());

        // No match: the no-result line.
        keyword.setText("zzz");
        // With no match, the list holds a single row with the no-result text.
        assertEquals(Arrays.asList(search.getString(R.string.SearchFile_NoResult)), rows(search));
    }

    @Test
    public void matchesNamesAndDateFieldsAndGroupsByDayNewestFirst() {
        // Items are parsed from paths alone, and the files don't have to exist: "Front_door_3_..."
        // gives the name Front_door and channel 3.
        SearchFileItem door = SearchFileItem.fromPicture(new File("/c/Front_door_3_2024-05-17-10-00-00-000.jpg"));
        SearchFileItem late = SearchFileItem.fromRecord(new File("/r/Front_door#@#1.2.3.4_80/3/2024-05-17-23-59-59.rec"));
        SearchFileItem next = SearchFileItem.fromPicture(new File("/c/Yard_1_2024-05-18-00-00-00-000.jpg"));
        assertEquals("Front_door", door.name);
        assertEquals(3, door.channel);
        ArrayList<SearchFileItem> all = new ArrayList<>(Arrays.asList(door, late, next));
        // Each keyword must match some date field, and unpadded "5" matches May: door and late are
        // on 2024-05-17, while next, on the 18th, fails.
        assertEquals(Arrays.asList(door, late), FileSearchHelper.filterByKeywords(all, "5 17 2024".split(" ")));
        // Name matching ignores case: "DOOR" finds Front_door, which both door and late carry.
        assertEquals(Arrays.asList(door, late), FileSearchHelper.filterByKeyword(all, "DOOR"));
        // No item is in June, so the "06" keyword leaves nothing.
        assertTrue(FileSearchHelper.filterByKeywords(all, new String[]{"2024", "06"}).isEmpty());
        // A day's bounds hold its whole day: the recording at 23:59:59, not the next day's picture.
        assertEquals(Arrays.asList(door, late), FileSearchHelper.filter(all, 0, null, late.time, late.time));
        // Zero bounds set no date limit here, and the type and name select only the recording.
        assertEquals(Arrays.asList(late), FileSearchHelper.filter(all, SearchFileItem.TYPE_VIDEO, "Front_door", 0, 0));

        // Two day titles and three files give 5 rows, with newer days first and newer files first
        // within a day.
        ArrayList<SearchResultItem> rows = FileSearchHelper.toResultItems(all);
        assertEquals(5, rows.size());
        assertEquals("2024-05-18", rows.get(0).title);
        assertEquals(SearchResultItem.TYPE_GROUP, rows.get(0).type);
        assertEquals(next, rows.get(1).file);
        assertEquals("2024-05-17", rows.get(2).title);
        assertEquals(SearchResultItem.TYPE_GROUP, rows.get(2).type);
        assertEquals(Arrays.asList(late, door), Arrays.asList(rows.get(3).file, rows.get(4).file));
    }

    /** The texts of the results list's rows, as laid out on the page. */
    private static ArrayList<String> rows(SearchFileActivity search) {
        // Runs pending main-thread work, such as the filtering a text change started, before the
        // list is read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = search.findViewById(R.id.rv_search_list);
        // A fixed 720 by 8000 layout makes the RecyclerView bind a holder for every row; rows left
        // off screen would have no holder, and assertNotNull would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            assertNotNull(holder);
            rows.add(((TextView) holder.itemView.findViewById(R.id.tv_search_text)).getText().toString());
        }
        return rows;
    }

    /**
     * Depth-first and in child order: returns the first view of the given type, or null if there
     * is none.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Tries up to 1000 times, idling the main looper and sleeping 10 ms each round (about ten
     * seconds), then asserts so that a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
