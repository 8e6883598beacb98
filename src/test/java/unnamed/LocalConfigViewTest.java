/*
 * Runs the app's local settings through whole launches under Robolectric. The settings page is
 * opened from the options menu, its spinners, toggles and dialogs are changed, and the app is
 * launched again to check that AppConfig and the live view act on what was kept. A restart is
 * faked by resetting AppConfig's static settings with forgetSettings and then calling
 * GuideViewTest.launch, so any value found afterwards must have been read back from storage.
 * Helpers drive the interface as a user would: chooseMenu, choose, spinner, confirm, enterName,
 * pick and draw, with idle letting the slides finish.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;
import com.beldevo.skin.GesturePassWordView;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import standin.StandInDevice;

/**
 * The local settings (J22, J23), their favourite groups (J25) and the gesture password (J24),
 * each opened from the options menu of MainViewActivity as Android launches it; a restart is a new
 * launch after AppConfig has lost what a new process would not have.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalConfigViewTest {
    /**
     * Set only by startDevice; it stays null in tests that need no device, which stop checks for.
     */
    private StandInDevice device = null;

    /**
     * AppConfig's fields are static and outlive a test method. Resetting them here, along with
     * skipGuide, keeps one test's choices out of the next.
     */
    @After
    public void stop() {
        if (this.device != null) {
            this.device.stop();
        }
        forgetSettings();
        AppConfig.skipGuide = false;
    }

    /** AppConfig's settings as a new process has them, before the kept ones are read. */
    private static void forgetSettings() {
        // These are the values restart expects before the kept settings are read. A kept value
        // such as prePlaybackTime 30 can only be asserted after a restart if it came back from
        // storage over this 10.
        AppConfig.startupMode = 3;
        AppConfig.startupFavGroupIndex = -1;
        AppConfig.startupServerAddress = "";
        AppConfig.prePlaybackTime = 10;
        AppConfig.alarmSoundName = "deafult";
        AppConfig.diskReserveSize = 50;
        AppConfig.recycleRecord = true;
        AppConfig.captureCount = 1;
        AppConfig.captureAllChannels = false;
        AppConfig.showOsd = false;
        AppConfig.ptzReversed = false;
        AppConfig.ptzGestureAlwaysShow = false;
        AppConfig.orientationCorrection = false;
        AppConfig.autoConnect = true;
        AppConfig.autoRotate = true;
        AppConfig.gestureLockEnabled = false;
        AppConfig.lockCheckPending = false;
    }

    /**
     * The settings are reset before the launch, so the launch itself has to load them.
     */
    private static MainViewActivity restart() {
        forgetSettings();
        return GuideViewTest.launch();
    }

    /** Lets the page's slides run to their end. */
    private static void idle() {
        // Runs the main looper's tasks that fall due within 350 ms of simulated time.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
    }

    /** Chooses the options menu's entry of that title. */
    static void chooseMenu(MainViewActivity activity, int title) {
        // A fresh RoboMenu goes through onCreateOptionsMenu and then onPrepareOptionsMenu, so each
        // entry carries the state that prepare gives it.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Entries are matched by their localized title, and the search stops at the first
            // match. That entry must be enabled before it is selected.
            if (menu.getItem(i).getTitle().toString().equals(activity.getString(title))) {
                assertTrue(menu.getItem(i).isEnabled());
                activity.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        // Reached only when no entry has that title.
        throw new AssertionError("no menu entry " + activity.getString(title));
    }

    private static LocalConfigView openSettings(MainViewActivity activity) {
        chooseMenu(activity, R.string.Local_Settings);
        // The page slides in, so the looper runs before the page is looked up in the content view.
        idle();
        LocalConfigView page = find(content(activity), LocalConfigView.class);
        assertNotNull(page);
        return page;
    }

    /** Opens the spinner's list and picks the entry that reads text. */
    private static void choose(DialogSpinner spinner, String text) {
        ((ViewGroup) spinner.getChildAt(0)).performClick();
        // The click on the spinner's first child opens its list as a dialog, which is the latest
        // dialog once the click returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter and searched for a TextView whose text equals
            // text exactly; the first such row is clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)) != null) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** The spinner of the page whose title reads title. */
    private static DialogSpinner spinner(View page, int title) {
        // Only a shown DialogSpinner that contains a TextView with exactly the title's text
        // counts, so spinners on hidden pages are passed over.
        String text = page.getResources().getString(title);
        return (DialogSpinner) find(page, v -> v instanceof DialogSpinner && v.isShown()
                && find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(text)) != null);
    }

    /**
     * Presses OK on the latest dialog, which must be an AlertDialog, then lets the slides that
     * follow finish.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private StandInDevice startDevice() throws Exception {
        // Kept in the field so stop shuts it down even when an assertion fails.
        this.device = StandInDevice.start(0, "admin", "123456");
        return this.device;
    }

    @Test
    public void settingsAreKeptAcrossARestartAndActedOn() throws Exception {
        MainViewActivity activity = LiveViewTest.launchWith(startDevice());
        // The settings are opened only after the first listed device is online, so the offline
        // result after the restart differs from this launch.
        waitFor(() -> AppConfig.deviceManager.getDeviceList().get(0).online);
        LocalConfigView page = openSettings(activity);

        // Each spinner is found by its title and set by the exact text of one of its entries.
        choose(spinner(page, R.string.LocalConfig_Pre_Playback_Time), "30");
        choose(spinner(page, R.string.LocalConfig_Push_Notify), activity.getString(R.string.LocalConfig_Push_Notify_Disdisturb));
        choose(spinner(page, R.string.UILocalConfigureView_Disk_Reserve_Space), "200");
        choose(spinner(page, R.string.Local_Snapshot), "3");
        page.findViewById(4097).performClick(); // recycle recording off
        page.findViewById(4123).performClick(); // OSD on
        page.findViewById(4124).performClick(); // PTZ direction reversed
        page.findViewById(4127).performClick(); // landscape off, at once
        // Unlike auto-connect, this toggle acts before the page is left: autoRotate is already
        // false and the activity already asks for portrait.
        assertFalse(AppConfig.autoRotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        page.findViewById(4126).performClick(); // auto-connect off, confirmed on leaving
        // The click raises a dialog; confirming it closes the page, which then has no parent, and
        // autoConnect reads false.
        page.findViewById(4105).performClick();
        confirm();
        assertNull(page.getParent());
        assertFalse(AppConfig.autoConnect);
        // The push-notify entry chosen above leaves the alarm sound name empty.
        assertEquals("", AppConfig.alarmSoundName);

        activity = restart();
        // forgetSettings had set these back to 10, 50, 1 and so on, so each value checked here
        // comes from what the first launch kept.
        assertEquals(30, AppConfig.prePlaybackTime);
        assertEquals("", AppConfig.alarmSoundName);
        assertEquals(200, AppConfig.diskReserveSize);
        assertEquals(3, AppConfig.captureCount);
        assertFalse(AppConfig.recycleRecord);
        assertTrue(AppConfig.showOsd);
        assertTrue(AppConfig.ptzReversed);
        assertFalse(AppConfig.autoRotate);
        assertFalse(AppConfig.autoConnect);
        // The kept autoRotate false also makes the new launch ask for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // With auto-connect off the live view leaves the device unconnected.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(AppConfig.deviceManager.getDeviceList().get(0).online);
        PlaybackManager grid = find(content(activity), PlaybackManager.class);
        // No video reached the first window, so its width is still 0.
        assertEquals(0, grid.getPlayer(0).getVideoWidth());
        // The page shows what is kept.
        page = openSettings(activity);
        // Toggles keep their state as a Boolean tag, and the spinner shows its kept text.
        assertEquals(Boolean.TRUE, page.findViewById(4123).getTag());
        assertEquals(Boolean.FALSE, page.findViewById(4126).getTag());
        assertEquals("200", spinner(page, R.string.UILocalConfigureView_Disk_Reserve_Space).getSelectedText());
    }

    @Test
    public void whatIsChosenOpensAtTheNextLaunch() throws Exception {
        StandInDevice stand = startDevice();
        Context context = RuntimeEnvironment.getApplication();
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "FavoriteList.txt"))) {
            writer.write("<group>Yard</group><item><address>127.0.0.1:" + stand.getPort() + "</address><name>Hall</name><channel>2</channel></item>"
                    + "<item><address>127.0.0.1:" + stand.getPort() + "</address><name>Hall</name><channel>3</channel></item>\n");
        }
        MainViewActivity activity = LiveViewTest.launchWith(stand);
        final PlaybackManager grid = find(content(activity), PlaybackManager.class);
        // The device's four channels must play before the settings are opened.
        waitFor(() -> grid.getPlayerCount() == 4 && grid.getPlayer(3).getVideoWidth() > 0);

        // A favourite group: the next launch plays its two channels.
        LocalConfigView page = openSettings(activity);
        page.findViewById(4112).performClick();
        idle();
        choose(spinner(page, R.string.Local_Preview_FavGroup), "Yard(2)");
        // The first Back leaves the inner page, where the group title still shows; the second Back
        // closes the settings, which then have no parent.
        activity.onBackPressed();
        idle();
        assertTrue(shows(page, R.string.Local_Preview_FavGroup));
        activity.onBackPressed();
        idle();
        assertNull(page.getParent());
        activity = restart();
        // Choosing a favourite group to start with is kept as startupMode 1.
        assertEquals(1, AppConfig.startupMode);
        final PlaybackManager group = find(content(activity), PlaybackManager.class);
        // Both windows must decode video, and they show channels 2 and 3 in order.
        waitFor(() -> group.getPlayerCount() == 2 && group.getPlayer(0).getVideoWidth() > 0 && group.getPlayer(1).getVideoWidth() > 0);
        assertEquals(2, group.getPlayer(0).getPlayerIndex());
        assertEquals(3, group.getPlayer(1).getPlayerIndex());

        // A device: the next launch opens the device, all its channels.
        page = openSettings(activity);
        page.findViewById(4112).performClick();
        idle();
        DeviceInfo listed = AppConfig.deviceManager.getDeviceList().get(0);
        // The device entry reads the device's name followed by the localized online word in
        // brackets.
        choose(spinner(page, R.string.Local_Preview_Device), listed.deviceName + "(" + activity.getString(R.string.Information_Online) + ")");
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        activity = restart();
        // Choosing a device is kept as startupMode 2 along with that device's server address.
        assertEquals(2, AppConfig.startupMode);
        assertEquals(listed.serverAddress, AppConfig.startupServerAddress);
        final PlaybackManager single = find(content(activity), PlaybackManager.class);
        waitFor(() -> single.getPlayerCount() == 4 && single.getPlayer(3).getVideoWidth() > 0);
        // Every one of the four windows plays its channel from the chosen address.
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, single.getPlayer(i).getPlayerIndex());
            assertEquals(listed.serverAddress, single.getPlayer(i).getServerAddress());
        }
    }

    /** "Last preview": after Exit from the live view, the next launch plays the channel that was on screen. */
    @Test
    public void theLastPreviewComesBackAfterExit() throws Exception {
        MainViewActivity activity = LiveViewTest.launchWith(startDevice());
        PlaybackManager grid = LiveViewTest.awaitChannels(activity);
        LocalConfigView page = openSettings(activity);
        page.findViewById(4112).performClick();
        idle();
        page.findViewById(4114).performClick();
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        // Selecting the third window picks channel 3, and split 1 then keeps that channel alone on
        // screen.
        grid.getPlayer(2).performClick();
        LiveViewTest.split(content(activity), R.id.iv_mode_1);
        // Exit in the options menu must finish the activity.
        chooseMenu(activity, R.string.Exit_App);
        assertTrue(activity.isFinishing());

        activity = restart();
        assertEquals(3, AppConfig.startupMode);
        final PlaybackManager last = find(content(activity), PlaybackManager.class);
        // After the restart one window plays channel 3, the channel that was on screen at Exit.
        waitFor(() -> last.getPlayerCount() == 1 && last.getPlayer(0).getVideoWidth() > 0);
        assertEquals(3, last.getPlayer(0).getPlayerIndex());
    }

    /** Types name into the open input dialog and presses OK. */
    private static void enterName(String name) {
        // If the name is refused the dialog stays open, and the next call types into it again, as
        // the second Gate below shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the entries of the open list dialog (one entry, or checks of a multiple choice). */
    private static void pick(int... positions) {
        // Each position is clicked through the list; in a multiple-choice list each click toggles
        // that row's check.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int position : positions) {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
    }

    @Test
    public void favouriteGroupsAreEditedKeptAndOfferedByTheLiveView() throws Exception {
        MainViewActivity activity = LiveViewTest.launchWith(startDevice());
        waitFor(() -> AppConfig.deviceManager.getDeviceList().get(0).online);
        LocalConfigView page = openSettings(activity);
        page.findViewById(4111).performClick();
        idle();
        LocalPreviewPanel panel = find(page, LocalPreviewPanel.class);
        ListView groups = find(panel, ListView.class);

        // Add asks for a name, then for the channels, then for an OK.
        GuideViewTest.click(panel, R.string.Edit_Fav_Group_Add);
        enterName("Gate");
        pick(1, 2); // channels 2 and 3 of the device
        confirm();
        GuideViewTest.click(panel, R.string.Edit_Fav_Group_Add);
        enterName("Gate");
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // a second group of that name is refused
        enterName("Spare");
        pick(0);
        confirm();
        // Gate and Spare are the two groups.
        assertEquals(2, groups.getAdapter().getCount());
        // Clicking group 0 (Gate) opens its action list. Renaming it to Yard keeps its two
        // channels.
        groups.performItemClick(null, 0, 0);
        pick(0); // rename
        enterName("Yard");
        // Group 1 (Spare) is removed once the dialog is confirmed, leaving one group.
        groups.performItemClick(null, 1, 1);
        pick(2); // delete
        confirm();
        assertEquals(1, groups.getAdapter().getCount());
        // Yard(2) is the renamed group with its two channels.
        assertEquals("Yard(2)", groups.getAdapter().getItem(0));
        activity.onBackPressed();
        idle();
        // The first Back hides the group panel, and the second leaves the settings.
        assertFalse(panel.isShown());
        activity.onBackPressed();
        idle();

        // The live view's list of favourite groups offers it, and plays its channels.
        LiveViewLayout liveView = find(content(activity), LiveViewLayout.class);
        liveView.toggleMenuPanel(5);
        // The search looks for the shown ListView backed by a ChannelListAdapter, and its first
        // row must start with Yard.
        ListView offered = (ListView) find(liveView, v -> v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() instanceof ChannelListAdapter);
        View row = offered.getAdapter().getView(0, null, offered);
        assertNotNull(find(row, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Yard")));
        row.performClick();
        PlaybackManager grid = find(content(activity), PlaybackManager.class);
        // Clicking that row plays the group, channel 2 in window 0 and channel 3 in window 1.
        waitFor(() -> grid.getPlayer(1).getVideoWidth() > 0 && grid.getPlayer(0).getVideoWidth() > 0);
        assertEquals(2, grid.getPlayer(0).getPlayerIndex());
        assertEquals(3, grid.getPlayer(1).getPlayerIndex());

        restart();
        // After the restart the group is read back with its new name and both channels.
        assertEquals(1, AppConfig.deviceManager.getFavoriteGroups().size());
        assertEquals("Yard", AppConfig.deviceManager.getFavoriteGroups().get(0).name);
        assertEquals(2, AppConfig.deviceManager.getFavoriteGroups().get(0).channels.size());
    }

    /** Draws the dots (0 to 8, by rows from the top left) on the pad in one stroke. */
    static void draw(GesturePassWordView pad, int... dots) {
        // The dot positions come from the pad's layout params, so those params must give its size.
        int w = pad.getLayoutParams().width;
        int h = pad.getLayoutParams().height;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Each dot is the centre of a cell in a 3x3 grid, with column dot % 3 and row dot / 3.
            // On a 300x300 pad, dot 5 is at (250, 150).
            float x = w * (2 * (dots[i] % 3) + 1) / 6f;
            float y = h * (2 * (dots[i] / 3) + 1) / 6f;
            // The first dot starts the stroke with ACTION_DOWN and the rest are ACTION_MOVE.
            // ACTION_UP follows at the last dot, and all events share one timestamp.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Lets the page react to the finished stroke before the caller checks it.
        idle();
    }

    private static boolean shows(View root, int text) {
        String s = root.getResources().getString(text);
        // True when a shown TextView has exactly that resource's text.
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(s) && v.isShown()) != null;
    }

    /** The app lock over the pages of a launch, or null. */
    private static GestureLockView lock(MainViewActivity activity) {
        GestureLockView lock = find(content(activity), GestureLockView.class);
        // The lock counts only while shown; a hidden or absent one gives null.
        return lock != null && lock.isShown() ? lock : null;
    }

    @Test
    public void aGesturePasswordLocksTheNextStartAndIsChangedAndCleared() {
        AppConfig.skipGuide = true;
        MainViewActivity activity = GuideViewTest.launch();
        // There is no password yet, so the first launch shows no lock.
        assertNull(lock(activity));
        LocalConfigView page = openSettings(activity);
        page.findViewById(4107).performClick();
        idle();
        page.findViewById(4108).performClick();
        idle();
        GesturePassWordView pad = find(page, GesturePassWordView.class);
        // The first stroke, dots 0, 1, 2, 5, is taken, and the page asks for it again.
        draw(pad, 0, 1, 2, 5);
        assertTrue(shows(page, R.string.Local_Confirm_GesturePsw));
        // A different confirming stroke fails, and no password is kept yet.
        draw(pad, 0, 1, 2);
        assertTrue(shows(page, R.string.Local_GesturePsw_Failed));
        assertEquals("", AppConfig.deviceManager.getGesturePassword());
        // Drawing 0, 1, 2, 5 again brings the change text, and Back from the pad then shows the
        // success text.
        draw(pad, 0, 1, 2, 5);
        assertTrue(shows(page, R.string.Local_Change_GesturePsw));
        activity.onBackPressed();
        idle();
        assertTrue(shows(page, R.string.Local_GesturePsw_Succ));
        activity.onBackPressed();
        idle();

        activity = restart();
        // The restart shows the lock. A wrong stroke leaves it in place with the failure text, and
        // the kept stroke removes it.
        GestureLockView lock = lock(activity);
        assertNotNull(lock);
        draw(find(lock, GesturePassWordView.class), 0, 3, 6);
        assertNotNull(lock(activity));
        assertTrue(shows(lock, R.string.Local_GesturePsw_Failed));
        draw(find(lock, GesturePassWordView.class), 0, 1, 2, 5);
        assertNull(lock(activity));

        // Changed: the new pattern opens the next start, the old one no longer does.
        page = openSettings(activity);
        page.findViewById(4107).performClick();
        idle();
        page.findViewById(4110).performClick();
        idle();
        pad = find(page, GesturePassWordView.class);
        // The new pattern 2, 4, 6 is drawn twice, once to enter it and once to confirm it.
        draw(pad, 2, 4, 6);
        draw(pad, 2, 4, 6);
        idle();
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        activity = restart();
        // The old stroke no longer opens the lock, and the new one does.
        draw(find(lock(activity), GesturePassWordView.class), 0, 1, 2, 5);
        assertNotNull(lock(activity));
        draw(find(lock(activity), GesturePassWordView.class), 2, 4, 6);
        assertNull(lock(activity));

        // Cleared: the next start has no lock.
        page = openSettings(activity);
        page.findViewById(4107).performClick();
        idle();
        // Clearing asks for a confirmation, and afterwards the kept password is empty.
        page.findViewById(4109).performClick();
        confirm();
        assertEquals("", AppConfig.deviceManager.getGesturePassword());
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        activity = restart();
        assertNull(lock(activity));
    }

    @Test
    public void keptSettingsComeBackAndTheLockNeedsAPassword() {
        Context context = RuntimeEnvironment.getApplication();
        // A manager of its own becomes AppConfig.deviceManager, and saveConfig stores the values
        // set below.
        DeviceManager manager = new DeviceManager(context);
        AppConfig.deviceManager = manager;
        AppConfig.startupMode = 1;
        AppConfig.startupFavGroupIndex = 2;
        AppConfig.alarmSoundName = "";
        AppConfig.captureAllChannels = true;
        AppConfig.autoConnect = false;
        AppConfig.gestureLockEnabled = true;
        // saveConfig must report success. After the reset a second, fresh manager loads the
        // values, so they come from storage and not from the first object.
        assertTrue(manager.saveConfig());
        forgetSettings();
        new DeviceManager(context).loadConfig();
        assertEquals(1, AppConfig.startupMode);
        assertEquals(2, AppConfig.startupFavGroupIndex);
        assertEquals("", AppConfig.alarmSoundName);
        assertTrue(AppConfig.captureAllChannels);
        assertFalse(AppConfig.autoConnect);
        // A lock kept on without a password does not lock.
        assertFalse(AppConfig.gestureLockEnabled);
        // Once a password is stored, the same kept flag turns the lock on at the next load. 0125
        // is the digit string the pad reports for dots 0, 1, 2, 5.
        manager.setGesturePassword(new StringEncryptor().encrypt("0125", ""));
        new DeviceManager(context).loadConfig();
        assertTrue(AppConfig.gestureLockEnabled);
    }

    @Test
    public void thePadJoinsEachDotOnceInTheOrderDrawn() {
        Context context = RuntimeEnvironment.getApplication();
        // Built outside any page, the pad gets 300x300 layout params, which draw reads, and is
        // then initialised.
        GesturePassWordView pad = new GesturePassWordView(context, null);
        pad.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
        pad.init();
        // A one-element array lets the anonymous listener store the gesture where the test can
        // read it.
        final String[] drawn = {null};
        pad.setOnCompleteListener(new GesturePassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String gesture) {
                drawn[0] = gesture;
            }

            @Override
            public void onDrawStart() {
            }

            @Override
            public void onDrawEnd() {
            }
        });
        // The stroke passes dot 3 twice, and the second visit adds nothing, so 6, 3, 0, 3, 4, 8
        // reports 63048.
        draw(pad, 6, 3, 0, 3, 4, 8);
        assertEquals("63048", drawn[0]);
        drawn[0] = null;
        long now = SystemClock.uptimeMillis();
        // A press and release at (100, 100), where four cells meet, lies about 71 px from each of
        // the nearest centres (50, 50), (150, 50), (50, 150) and (150, 150). It joins no dot, and
        // onComplete is not called.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        assertNull(drawn[0]);
    }
}
