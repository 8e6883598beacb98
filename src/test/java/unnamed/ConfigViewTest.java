/*
 * Drives the app's device settings screen under Robolectric against a StandInDevice, checking
 * after each user action what the device has stored. launch starts the device with a type code and
 * opens the live view; the settings are then reached from the options menu or the title's side
 * menu, and list rows are tapped through open, which waits for the section's panel, and left
 * through close, which waits until the list is back. Each test edits views inside a panel, calls
 * the panel's onResume and then polls the device's stored settings with waitFor. stopDevice runs
 * after every test and resets the static AppConfig.skipGuide.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.LoginTest.waitFor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DropView;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInDevice;

/**
 * The device settings (ConfigView, J17) opened from the options menu and from the live view's
 * side menu; the camera's sections (BasicConfigPanel ... NetworkConfigPanel) shown and saved;
 * the recorder's basic and date/time settings (J20) saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigViewTest {
    private StandInDevice device;
    /**
     * The activity from LiveViewTest.launchWith, used for menu calls, view lookups and string
     * resources.
     */
    private MainViewActivity activity;

    /**
     * Runs after each test whether it passed or failed, so the device is stopped and the static
     * skipGuide flag goes back to false before the next test launches the app.
     */
    @After
    public void stopDevice() {
        this.device.stop();
        AppConfig.skipGuide = false;
    }

    /** Launches the app on a device of the family, and waits for its video. */
    private void launch(int typeCode) throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        // The type code is set after start and before launchWith, so the app connects to a device
        // that already reports the family the test chose; 6, 7 and 10 give different section lists
        // below.
        this.device.typeCode = typeCode;
        this.activity = LiveViewTest.launchWith(this.device);
        LiveViewTest.awaitChannels(this.activity);
    }

    /** Opens the settings from the options menu; its list of sections comes up. */
    private ConfigView openFromMenu() throws InterruptedException {
        // onOptionsItemSelected must return true for item id 8, meaning the activity handled that
        // entry; the helper then relies on a ConfigView being on show.
        assertTrue(this.activity.onOptionsItemSelected(new RoboMenuItem(8)));
        ConfigView config = shownConfig();
        // The list is polled with waitFor instead of being checked once, and the helper returns
        // only after at least one row view exists.
        waitFor(() -> find(config, ListView.class).getChildCount() > 0);
        return config;
    }

    /** The settings page on show (the live view's colour panel holds a hidden one of its own). */
    private ConfigView shownConfig() {
        // The isShown test excludes the hidden ConfigView; find gives null when none is on show,
        // which theCamerasMenuOpensEachSectionInConfigMode relies on to see the settings closed
        // after handleBack.
        return (ConfigView) find(content(this.activity), v -> v instanceof ConfigView && v.isShown());
    }

    /** The ids of the list's rows, the sections' item ids. */
    private static List<Integer> rowIds(ConfigView config) {
        // Reads the ListView's child views, not its adapter, so the ids are those of the rows the
        // list has actually created, in on-screen order.
        ListView list = find(config, ListView.class);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(list.getChildAt(i).getId());
        }
        return ids;
    }

    /** Taps the section's row; the device lets this user in, and the section's panel opens. */
    private static <T extends ConfigureView> T open(ConfigView config, int itemId, Class<T> panel) throws InterruptedException {
        // The row is found by its view id, which equals the section's item id; performClick
        // returns true only if a click listener ran.
        assertTrue(find(config, ListView.class).findViewById(itemId).performClick());
        // find is repeated for the return value because the lambda cannot hand out what it found;
        // waitFor returns once the panel class appears anywhere under config.
        waitFor(() -> find(config, panel) != null);
        return find(config, panel);
    }

    /** Leaves the open panel with its return button's action; the list shows again. */
    private static void close(ConfigView config, ConfigureView panel) throws InterruptedException {
        // Calls the panel's return action directly rather than tapping a view, then waits until no
        // ConfigureView remains under config.
        panel.onReturnClicked();
        waitFor(() -> find(config, ConfigureView.class) == null);
    }

    @Test
    public void theCamerasMenuOpensEachSectionInConfigMode() throws Exception {
        launch(6);
        ConfigView config = openFromMenu();
        // A type 6 device gives eight rows with ids 1 to 8 in order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), rowIds(config));
        List<Class<? extends ConfigureView>> panels = Arrays.asList(BasicConfigPanel.class, LiveConfigPanel.class,
                RecordConfigPanel.class, ScheduleConfigPanel.class, AlarmConfigPanel.class, NetworkConfigPanel.class,
                PtzConfigView.class, UserManageView.class);
        // Row i + 1 must open the panel at index i: for example i = 0 taps row 1 and expects
        // BasicConfigPanel, i = 6 taps row 7 and expects PtzConfigView.
        for (int i = 0; i < panels.size(); i++) {
            close(config, open(config, i + 1, panels.get(i)));
        }
        // The device is still in its configuring state after all eight panels have been closed, so
        // closing a panel does not end it; only handleBack on the settings does, as the next wait
        // checks.
        assertTrue(this.device.configuring);
        config.handleBack();
        waitFor(() -> shownConfig() == null && !this.device.configuring);
        LiveViewLayout live = find(content(this.activity), LiveViewLayout.class);
        // After the settings close, the current device's frame listener must be the live view
        // layout again, so video frames go back to the live view.
        waitFor(() -> AppConfig.deviceManager.getCurrentDevice().serverClient.frameListener == live);
    }

    @Test
    public void aUserWithoutTheRightIsRefused() throws Exception {
        launch(6);
        // Set before the menu is opened; the list still appears, but tapping row 1 must show the
        // Configure_Enter_Failed toast, open no panel and leave the device not configuring.
        this.device.mayConfigure = false;
        ConfigView config = openFromMenu();
        assertTrue(find(config, ListView.class).findViewById(1).performClick());
        String refused = this.activity.getString(R.string.Configure_Enter_Failed);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find(config, ConfigureView.class));
        assertFalse(this.device.configuring);
    }

    @Test
    public void theRecordersBasicAndTimeSettingsAreSavedAndReadBack() throws Exception {
        // A type 10 device is reached through the side menu and offers only rows 100 and 101.
        launch(10);
        // The title's menu button opens the side menu; its remote settings entry opens the settings.
        View menuButton = this.activity.findViewById(R.id.tv_title_menu);
        // The tap is sent as a down/up touch pair at 0,0 through dispatchTouchEvent instead of
        // performClick, so it passes through the button's touch handling.
        menuButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        menuButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The side menu is taken as the most recent PopupWindow the Robolectric application shadow
        // has seen.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(menu.getContentView().findViewById(4139).performClick());
        ConfigView config = shownConfig();
        waitFor(() -> find(config, ListView.class).getChildCount() > 0);
        assertEquals(Arrays.asList(100, 101), rowIds(config));
        // Row 101 is opened and closed first to show it leads to RecordSettingsView; row 100 then
        // stays open for the rest of the test.
        close(config, open(config, 101, RecordSettingsView.class));
        DateTimeConfigView page = open(config, 100, DateTimeConfigView.class);

        EditText name = openPage(page, 0, EditText.class);
        assertEquals("Stand-in NVR", name.getText().toString());
        name.setText("Hall NVR");
        // onResume is called after the edit; the test then waits for the save-succeeded toast and
        // expects the device to hold the new name and "60" for autoLogoutWaitTime.
        page.onResume();
        String saved = this.activity.getString(R.string.Configure_Save_Succeed);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Hall NVR", this.device.setting(4133, "name"));
        assertEquals("60", this.device.setting(4133, "autoLogoutWaitTime"));
        // Leaving entry 0 and opening it again must show the changed name.
        page.onReturnClicked();
        assertEquals("Hall NVR", openPage(page, 0, EditText.class).getText().toString());
        page.onReturnClicked();

        // Clears the toasts seen so far, so showedToast(saved) below can only match a toast from
        // this second save and not the one from the name change.
        ShadowToast.reset();
        openPage(page, 1, DropView.class);
        // The position is the index of "GMT+08:00" in TimeConstants.timeZoneNames, so the drop's
        // list must follow that array's order.
        pick(page, 2004, Arrays.asList(TimeConstants.timeZoneNames).indexOf("GMT+08:00"));
        // Position 1 in drop 2002 and in drop 2003 must end up stored as sync type "NTP" and NTP
        // server "time.nist.gov", per the assertions below.
        pick(page, 2002, 1);
        pick(page, 2003, 1);
        page.onResume();
        // The page waits a second on the main thread before it tells the result, so a toast queued
        // meanwhile may come after it: the result is looked for among the toasts shown.
        waitFor(() -> ShadowToast.showedToast(saved));
        assertEquals("GMT+08:00", this.device.setting(4110, "timezoneInfo/timeZone"));
        assertEquals("true", this.device.setting(4110, "timezoneInfo/daylightSwitch"));
        assertEquals("NTP", this.device.setting(4110, "synchronizeInfo/type"));
        assertEquals("time.nist.gov", this.device.setting(4110, "synchronizeInfo/ntpServer"));
        page.onReturnClicked();
        openPage(page, 1, DropView.class);
        // After reopening, the time zone drop shows the localised GMT+8 string, not the raw
        // "GMT+08:00" stored on the device.
        assertEquals(this.activity.getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive8), drop(page, 2004).getSelectedText());
        assertTrue(((ToggleSwitch) page.findViewById(2007)).isChecked());
        assertEquals(1, drop(page, 2002).getSelectedIndex());
        assertEquals("time.nist.gov", drop(page, 2003).getSelectedText());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachCameraSectionShowsTheDevicesValuesAndSavesAChange() throws Exception {
        launch(6);
        ConfigView config = openFromMenu();
        // Example: row 3 opens RecordConfigPanel, finds the EditText showing "5", changes it to
        // "10", and expects query 4203's preRecordTime to read "10".
        Object[][] sections = {
                {1, BasicConfigPanel.class, 4133, "name", "Stand-in NVR", "Porch", "autoLogout"},
                {2, LiveConfigPanel.class, 4201, "chlName", "Camera 1", "Gate", "nameSwitch"},
                {3, RecordConfigPanel.class, 4203, "preRecordTime", "5", "10", "recordSwitch"},
                {4, ScheduleConfigPanel.class, 4205, "startTime", "00:00", "08:00", "scheduleSwitch"},
                {5, AlarmConfigPanel.class, 4207, "sensitivity", "5", "7", "motionSwitch"},
                {6, NetworkConfigPanel.class, 4209, "httpPort", "80", "8080", "dhcpSwitch"}};
        for (Object[] section : sections) {
            int query = (Integer) section[2];
            String field = (String) section[3];
            ConfigureView panel = open(config, (Integer) section[0], (Class<? extends ConfigureView>) section[1]);
            // Waits until some EditText shows the expected first value; the edit goes to whichever
            // EditText find returns first for that text.
            waitFor(() -> find(panel, v -> v instanceof EditText && ((EditText) v).getText().toString().equals(section[4])) != null);
            ((EditText) find(panel, v -> v instanceof EditText && ((EditText) v).getText().toString().equals(section[4]))).setText((String) section[5]);
            // Only the first ToggleSwitch find returns is flipped; its expected stored value is
            // taken before the click, so "false" is expected when it started checked.
            ToggleSwitch onOff = find(panel, ToggleSwitch.class);
            String switched = String.valueOf(!onOff.isChecked());
            assertTrue(onOff.performClick());
            panel.onResume();
            waitFor(() -> section[5].equals(this.device.setting(query, field)));
            assertEquals(switched, this.device.setting(query, (String) section[6]));
            close(config, panel);
        }
    }

    @Test
    public void theLensPanelMovesTheLensWhileAButtonIsHeld() throws Exception {
        launch(7);
        ConfigView config = openFromMenu();
        // A type 7 device offers only row 200.
        assertEquals(Arrays.asList(200), rowIds(config));
        LensConfigPanel lens = open(config, 200, LensConfigPanel.class);
        View zoomIn = find(lens, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(lens.getContext().getString(R.string.LensConfig_Zoom_In)));
        // One press and release must produce exactly two lens commands on the device.
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> this.device.lensCommands.size() == 2);
        // Only elements 1 and 2 of each recorded int array are checked; the other elements are not
        // asserted.
        assertArrayEquals(new int[] {2, 1}, Arrays.copyOfRange(this.device.lensCommands.get(0), 1, 3));
        assertArrayEquals(new int[] {3, 0}, Arrays.copyOfRange(this.device.lensCommands.get(1), 1, 3));
    }

    /** Taps the page's menu entry; its view of the type shows once the device has answered. */
    private static <T> T openPage(DateTimeConfigView page, int entry, Class<T> type) throws InterruptedException {
        // Clicks the menu entry with no view, passing entry as both position and id.
        find(page, MenuListView.class).performItemClick(null, entry, entry);
        waitFor(() -> find(page, type) != null);
        return find(page, type);
    }

    private static DropView drop(DateTimeConfigView page, int id) {
        // The generic findViewById infers DropView, so an id that names another view type fails
        // with a ClassCastException at the caller.
        return page.findViewById(id);
    }

    /** Opens the drop's list and taps the entry at position. */
    private static void pick(DateTimeConfigView page, int id, int position) {
        // The drop's first child is tapped to open its list; the entry is then clicked in the most
        // recent ListPopupWindow.
        assertTrue(drop(page, id).getChildAt(0).performClick());
        ListPopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertTrue(list.performItemClick(position));
    }
}
