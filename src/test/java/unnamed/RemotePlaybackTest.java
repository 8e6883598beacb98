package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.playback.PlaybackOperationView;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import standin.StandInDevice;

/** Remote playback of the stand-in device's recordings (J11), from the app's launch. */
@RunWith(RobolectricTestRunner.class)
public class RemotePlaybackTest {
    /** The operation bar's split and date buttons. */
    private static final int SPLIT = 2, DATE = 4;

    private StandInDevice device;

    @After
    public void stop() {
        if (this.device != null) {
            this.device.stop();
        }
        AppConfig.skipGuide = false;
        AppConfig.syncPlayback = false;
    }

    /** The playback guides were seen before. */
    private static void guidesSeen() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_name) + AppConfig.prefsSuffix, 0).edit()
                .putString("Instant_Playback", "true").putString("Local_Playback", "true").commit();
    }

    /** Runs the main thread for about ms. */
    private static void idle(long ms) throws InterruptedException {
        for (long until = System.currentTimeMillis() + ms; System.currentTimeMillis() < until; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The records the time bar draws. */
    private static List<?> ranges(PlaybackProgressBar bar) {
        try {
            java.lang.reflect.Field field = PlaybackProgressBar.class.getDeclaredField("ranges");
            field.setAccessible(true);
            return (List<?>) field.get(bar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The calendar the date button opened, and the days of its month it marks as having records. */
    private static CalendarView openCalendar(PlaybackOperationView operations, List<String> marked) {
        operations.getChildAt(DATE).performClick();
        CalendarView calendar = (CalendarView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < 42; i++) {
            TextView day = (TextView) ((ViewGroup) calendar.getChildAt(2 + i / 7)).getChildAt(i % 7);
            if (day.getCurrentTextColor() == Color.rgb(0, 120, 215)) {
                marked.add(day.getText().toString());
            }
        }
        return calendar;
    }

    /** Picks the day in the calendar the date button opens. */
    private static void pickDay(PlaybackOperationView operations, LocalDate day) {
        CalendarView calendar = openCalendar(operations, new ArrayList<String>());
        if (day.getMonth() != LocalDate.now().getMonth()) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        }
        find(calendar, v -> v instanceof TextView && v.isEnabled()
                && ((TextView) v).getText().toString().equals(String.valueOf(day.getDayOfMonth()))).performClick();
    }

    /** Drags the time bar until its middle line stands at seconds from the day's start, and lets go. */
    private static void dragTo(PlaybackProgressBar bar, long seconds) {
        float dx = (bar.getProgress() - seconds) * bar.getWidth() / (360f * 60f);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, dx, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, dx, 10, 0));
    }

    /** The times of the pictures the thumbnail strip shows, in seconds from midnight. */
    private static List<Long> pictureTimes(Gallery strip, long midnight) {
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            PlaybackPanel.FrameBuffer picture = (PlaybackPanel.FrameBuffer) strip.getAdapter().getItem(i);
            assertTrue(picture.bitmap != null && !picture.bitmap.isRecycled());
            times.add(picture.timestamp / 1000 - midnight);
        }
        return times;
    }

    /** The stand-in device of the family given in the live view, and the playback page its button opens. */
    private PlaybackPanel openPlayback(int typeCode) throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.typeCode = typeCode;
        guidesSeen();
        MainViewActivity activity = LiveViewTest.launchWith(this.device);
        LiveViewTest.awaitChannels(activity);
        content(activity).findViewById(R.id.iv_bottom_RemotePlayback).performClick();
        return find(content(activity), PlaybackPanel.class);
    }

    /** Seconds of recording the window shows during about a second. */
    private static double secondsShownInASecond(PlayerWindow w) throws InterruptedException {
        long start = System.currentTimeMillis(), from = w.getPlayTime();
        idle(1000);
        return (w.getPlayTime() - from) / 1000.0 / (System.currentTimeMillis() - start);
    }

    @Test
    public void playbackFromTheLiveViewListsPlaysAndControlsTheDevicesRecordings() throws Exception {
        PlaybackPanel page = openPlayback(9);
        PlaybackManager grid = find(page, PlaybackManager.class);
        PlaybackProgressBar bar = find(page, PlaybackProgressBar.class);
        PlaybackOperationView operations = find(page, PlaybackOperationView.class);
        PlayerWindow w = grid.getPlayer(0);
        long midnight = bar.getStartDate().getTime() / 1000;

        // The day's four records of channel 1 are on the time bar, in seconds from midnight.
        waitFor(() -> w.getPicture() != null && !ranges(bar).isEmpty());
        assertEquals(4, w.getRecordList().size());
        assertEquals(w.getRecordList(), ranges(bar));
        TimeRange first = (TimeRange) ranges(bar).get(0);
        assertEquals(1800, first.start);
        assertEquals(3600, first.end);

        // The calendar marks today and the two days before (those of this month).
        List<String> marked = new ArrayList<>();
        openCalendar(operations, marked);
        TreeSet<String> days = new TreeSet<>();
        for (int d = 0; d <= 2; d++) {
            if (LocalDate.now().minusDays(d).getMonth() == LocalDate.now().getMonth()) {
                days.add(String.valueOf(LocalDate.now().minusDays(d).getDayOfMonth()));
            }
        }
        assertEquals(days, new TreeSet<>(marked));
        operations.getChildAt(DATE).performClick();

        // A day without records (three days ago): the stream stops, and the window and the bar show no records
        // and no play time; today's records come back when today is picked again.
        pickDay(operations, LocalDate.now().minusDays(3));
        waitFor(() -> w.getPlayTime() == 0 && w.getRecordList().isEmpty() && ranges(bar).isEmpty() && this.device.playing.isEmpty());
        pickDay(operations, LocalDate.now());
        waitFor(() -> w.getRecordList().size() == 4 && this.device.playing.containsKey(0));

        // Played from 12:10 (or the strip's picture nearest to it) in the midday record, the window shows decoded
        // frames whose time moves on.
        dragTo(bar, 12 * 3600 + 600);
        waitFor(() -> w.getPlayTime() / 1000000 >= midnight + 12 * 3600 && w.getPlayTime() / 1000000 < midnight + 13 * 3600);
        long seeked = w.getPlayTime();
        waitFor(() -> w.getPlayTime() > seeked && w.getPicture() != null);
        idle(100); // the bar takes the time of the frame just played
        // While a finger holds the bar, the played time leaves it where the finger put it.
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 195, 10, 0));
        float held = bar.getProgress();
        idle(600);
        assertEquals(held, bar.getProgress(), 0);
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 195, 10, 0));
        waitFor(() -> w.getPlayTime() / 1000000 >= midnight + (long) held);

        // Pause holds the time; play moves it on again.
        page.findViewById(4096).performClick();
        idle(300);
        long paused = w.getPlayTime();
        idle(600);
        assertEquals(paused, w.getPlayTime());
        page.findViewById(4096).performClick();
        waitFor(() -> w.getPlayTime() > paused);

        // Fast forward: the device streams four times as fast, and the window's time runs faster than the clock.
        page.findViewById(4098).performClick();
        waitFor(() -> Integer.valueOf(4).equals(this.device.playing.get(0)));
        assertTrue(secondsShownInASecond(w) > 2);
        // Pressed again, normal speed.
        page.findViewById(4098).performClick();
        waitFor(() -> Integer.valueOf(1).equals(this.device.playing.get(0)));

        // Four windows: the second plays channel 2.
        operations.getChildAt(SPLIT).performClick();
        View four = find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals("4"));
        four.performClick();
        PlayerWindow second = grid.getPlayer(1);
        waitFor(() -> second.getPlayerIndex() == 2 && second.getPicture() != null && this.device.playing.containsKey(1));

        // Stop: the close-all button, confirmed, stops the device's streams and empties the windows.
        View close = page.findViewById(4107);
        long t = SystemClock.uptimeMillis();
        close.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> this.device.playing.isEmpty());
        assertEquals(-1, second.getPlayerIndex());
        assertNull(second.getPicture());
        assertFalse(second.isActive());
    }

    /** A device of the XML family (10): its channel's day of records comes to the window, which plays them from the live view's button, and fast forward (2059) four times as fast. */
    @Test
    public void playbackFromTheLiveViewPlaysTheXmlFamilysRecords() throws Exception {
        PlaybackPanel page = openPlayback(10);
        PlayerWindow w = find(page, PlaybackManager.class).getPlayer(0);
        waitFor(() -> w.getRecordList().size() == 4 && w.getPicture() != null && this.device.playing.containsKey(0));
        assertEquals(1800, ((TimeRange) w.getRecordList().get(0)).start);
        long shown = w.getPlayTime();
        waitFor(() -> w.getPlayTime() > shown);
        page.findViewById(4098).performClick();
        waitFor(() -> Integer.valueOf(4).equals(this.device.playing.get(0)));
    }

    /** A day picked on the calendar (yesterday): the time bar shows its records, and the window plays its first at that day's times. */
    @Test
    public void aPickedEarlierDayPlaysItsRecordsAtTheirTimes() throws Exception {
        PlaybackPanel page = openPlayback(9);
        PlaybackProgressBar bar = find(page, PlaybackProgressBar.class);
        PlayerWindow w = find(page, PlaybackManager.class).getPlayer(0);
        waitFor(() -> w.getPicture() != null && ranges(bar).size() == 4);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        long midnight = yesterday.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        // Played from the midday record first (a drag to 12:10 plays from the strip's picture nearest to it, if
        // loaded): the day picked after it still plays from its first record.
        dragTo(bar, 12 * 3600 + 600);
        waitFor(() -> w.getPlayTime() / 1000000 >= bar.getStartDate().getTime() / 1000 + 12 * 3600);
        pickDay(find(page, PlaybackOperationView.class), yesterday);
        waitFor(() -> ranges(bar).size() == 3 && w.getPlayTime() / 1000000 >= midnight + 1800 && w.getPlayTime() / 1000000 < midnight + 3600);
        assertEquals(midnight, bar.getStartDate().getTime() / 1000);
        assertEquals(w.getRecordList(), ranges(bar));
        TimeRange first = (TimeRange) ranges(bar).get(0);
        assertEquals(1800, first.start);
        assertEquals(3600, first.end);
        long played = w.getPlayTime();
        waitFor(() -> w.getPlayTime() > played);
    }

    /**
     * Family 9, the page's one window: the thumbnail strip shows the day's pictures, one at each
     * record's start and each of a time in a record, and a tap on one plays from its time, which the time bar follows.
     */
    @Test
    public void theThumbnailStripShowsTheDaysPicturesAndATapPlaysFromOne() throws Exception {
        PlaybackPanel page = openPlayback(9);
        PlayerWindow w = find(page, PlaybackManager.class).getPlayer(0);
        Gallery strip = find(page, Gallery.class);
        long midnight = find(page, PlaybackProgressBar.class).getStartDate().getTime() / 1000;
        waitFor(() -> w.getRecordList().size() == 4 && w.getPicture() != null);

        List<Long> starts = new ArrayList<>();
        for (Object record : w.getRecordList()) {
            starts.add(((TimeRange) record).start);
        }
        waitFor(() -> strip.isShown() && pictureTimes(strip, midnight).containsAll(starts));
        List<Long> times = pictureTimes(strip, midnight);
        long tapped = -1;
        for (long time : times) {
            assertTrue(w.getRecordList().stream().anyMatch(r -> ((TimeRange) r).start <= time && time < ((TimeRange) r).end));
            if (!starts.contains(time) && time > tapped) {
                tapped = time;
            }
        }
        assertTrue(times.size() > starts.size());

        // A tap on the strip's latest picture that is not a record's start plays from its time.
        long from = tapped;
        strip.performItemClick(strip.getSelectedView(), times.indexOf(from), times.indexOf(from));
        waitFor(() -> w.getPlayTime() / 1000000 - midnight >= from && w.getPlayTime() / 1000000 - midnight < from + 60);
        // The time bar follows the played time.
        PlaybackProgressBar bar = find(page, PlaybackProgressBar.class);
        waitFor(() -> bar.getProgress() > from && bar.getProgress() < from + 60);
    }

    /** The page's alarm button lists the device's alarm outputs in its AlarmOutView; a row's switch turns one on. */
    @Test
    public void playbacksAlarmButtonListsAndSwitchesTheDevicesOutputs() throws Exception {
        PlaybackPanel page = openPlayback(9);
        waitFor(() -> find(page, PlaybackManager.class).getPlayer(0).getPicture() != null);
        View alarm = page.findViewById(4360);
        long t = SystemClock.uptimeMillis();
        alarm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        alarm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AlarmOutView outputs = (AlarmOutView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = find(outputs, ListView.class);
        waitFor(() -> outputs.isShown() && list.getChildCount() == 3);
        String trigger = page.getResources().getString(R.string.LIVEVIEW_ALARMOUT_TRIGGER);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("Door", "Siren", "Light"), names);
        assertTrue(find(list.getChildAt(1), v -> v instanceof TextView && v.getVisibility() == View.VISIBLE
                && ((TextView) v).getText().toString().equals(trigger)).performClick());
        waitFor(() -> this.device.isAlarmOutOn(1));
        assertFalse(this.device.isAlarmOutOn(0) || this.device.isAlarmOutOn(2));
    }

    /** A window's day: its records and play time in seconds from its midnight, and how far its records reach. */
    @Test
    public void aWindowsRecordsAndPlayTimeCountFromItsDaysMidnight() {
        PlayerWindow w = new PlayerWindow(RuntimeEnvironment.getApplication());
        int midnight = 1797379200;
        w.setDayStart(midnight);
        assertEquals(0, w.getLoadedDuration());
        assertEquals(0, w.getOffsetTime());
        ArrayList<TimeRange> records = new ArrayList<>();
        records.add(new TimeRange(1800, 3600, 1));
        records.add(new TimeRange(63000, 63600, 3));
        w.setRecordList(records);
        assertTrue(w.containsTime(midnight + 1800) && w.containsTime(midnight + 63600));
        assertFalse(w.containsTime(midnight + 3601) || w.containsTime(1800));
        assertEquals(63600, w.getLoadedDuration());
        assertEquals((midnight + 63600) * 1000000L, w.getEndTimeMicros());
        w.setPlayTime((midnight + 43800) * 1000000L + 500000);
        assertEquals(43800, w.getOffsetTime());
    }

    /** The time bar tells the page the time under its line as seconds since 1970: its day's midnight plus the progress. */
    @Test
    public void theTimeBarReportsItsTimeAsItsDayPlusTheProgress() {
        PlaybackProgressBar bar = new PlaybackProgressBar(RuntimeEnvironment.getApplication());
        bar.initView();
        bar.layout(0, 0, 360, 40);
        Date midnight = new Date(1797379200000L);
        bar.setStartDate(midnight);
        bar.setProgress(43200);
        long[] told = new long[2];
        bar.setOnSeekBarChangeListener(new PlaybackProgressBar.SeekBarChangeListener() {
            public void onStartZoom(PlaybackProgressBar b) {
            }

            public void onStartTrackingTouch(PlaybackProgressBar b, float x, float y) {
            }

            public void onProgressChanged(PlaybackProgressBar b, float x, float y, long progress, int pointCount) {
                told[0] = progress;
            }

            public void onStopTrackingTouch(PlaybackProgressBar b, long progress, int pointCount) {
                told[1] = progress;
            }

            public void onStopZoom(PlaybackProgressBar b, float scale) {
            }

            public void onLongPressed() {
            }
        });
        // 360 minutes across 360 pixels: a minute a pixel; dragging 10 pixels to the left moves the time 10 minutes on.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 190, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 190, 10, 0));
        assertEquals(43800, (long) bar.getProgress());
        assertEquals(1797379200L + 43800, told[0]);
        assertEquals(1797379200L + 43800, told[1]);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(midnight.getTime() + 43800000L)),
                bar.formatProgress(bar.getProgress()));
    }

    /** The calendar marks the days the page gives as "year-month-day" without zero padding, those of the month shown only. */
    @Test
    public void theCalendarMarksTheDaysWithRecordsOfTheMonthShown() {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication(), null);
        java.util.Calendar march = java.util.Calendar.getInstance();
        march.set(2026, java.util.Calendar.MARCH, 15);
        calendar.setSelectedDate(march.getTime());
        calendar.setMarkedDates(new String[] {"2026-3-7", "2026-03-08", "2026-4-9", null});
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            TextView day = (TextView) ((ViewGroup) calendar.getChildAt(2 + i / 7)).getChildAt(i % 7);
            if (day.getCurrentTextColor() == Color.rgb(0, 120, 215)) {
                marked.add(day.getText().toString());
            }
        }
        assertEquals(java.util.Arrays.asList("7"), marked);
    }

    /** A window has records of an event type when one of its records is of that type; type 0 (and the page's -1, no filter) takes every type. */
    @Test
    public void aWindowsRecordsAreFilteredByEventType() {
        PlayerWindow w = new PlayerWindow(RuntimeEnvironment.getApplication());
        assertFalse(w.hasRecordOfType(0));
        ArrayList<TimeRange> records = new ArrayList<>();
        records.add(new TimeRange(1800, 3600, 1));
        records.add(new TimeRange(28800, 30000, 2));
        w.setRecordList(records);
        assertTrue(w.hasRecordOfType(0) && w.hasRecordOfType(-1) && w.hasRecordOfType(1) && w.hasRecordOfType(2));
        assertFalse(w.hasRecordOfType(3));
    }
}
