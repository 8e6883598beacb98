package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DropView;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInDevice;

/**
 * The device's settings pages opened from ConfigView's menu against the stand-in: PTZ (J18),
 * users (J19) and recording (J21); what a page saves is kept by the device and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private StandInDevice device;
    private MainViewActivity activity;

    @After
    public void stopDevice() {
        this.device.stop();
        AppConfig.skipGuide = false;
    }

    @Test
    public void ptzPresetsCruisesAndSerialPortsAreSavedAndReadBack() throws Exception {
        PtzConfigView ptz = (PtzConfigView) openPanel(6, 7);
        // Advanced: channel 1's presets (tag 1100); preset 1 renamed, preset 3 taken into use and
        // gone to (its row's tag 2, then 1404), and kept (1400).
        openPtzPage(ptz, 1);
        click(tagged(ptz, 1100));
        List<EditText> names = all(ptz, EditText.class);
        assertEquals("Preset 1", names.get(0).getText().toString());
        names.get(0).setText("Door");
        all(ptz, ToggleSwitch.class).get(2).performClick();
        names.get(2).setText("Gate");
        click(tagged(ptz, 2));
        assertEquals(text(R.string.Configure_Alarm_Trigger_OK), ((TextView) tagged(ptz, 1404)).getText().toString());
        click(tagged(ptz, 1404));
        waitFor(() -> this.device.ptzCommands.stream().anyMatch(c -> c[1] == 15 && c[2] == 3));
        click(tagged(ptz, 1400));
        // A cruise tour of channel 1 (its cruise column, tag 0): added (1500), kept (1504), applied (1402).
        click(tagged(ptz, 0));
        click(tagged(ptz, 1500));
        all(ptz, EditText.class).get(0).setText("Tour");
        assertEquals(text(R.string.Configure_Alarm_Trigger_OK), ((TextView) tagged(ptz, 1504)).getText().toString());
        click(tagged(ptz, 1504));
        click(tagged(ptz, 1402));
        save(ptz);
        waitFor(() -> this.device.configItem(63552) != null && this.device.configItem(63552).length > 0);
        // The page says the device took the save.
        waitFor(() -> text(R.string.Configure_Save_Succeed).equals(ShadowToast.getTextOfLatestToast()));

        // Read back: the page asks the device again.
        back(ptz);
        openPtzPage(ptz, 1);
        click(tagged(ptz, 1100));
        names = all(ptz, EditText.class);
        assertEquals(Arrays.asList("Door", "Preset 2", "Gate"), Arrays.asList(names.get(0).getText().toString(),
                names.get(1).getText().toString(), names.get(2).getText().toString()));
        assertTrue(all(ptz, ToggleSwitch.class).get(2).isChecked());
        click(tagged(ptz, 1401));
        // Deleted (1502).
        click(tagged(ptz, 0));
        waitFor(() -> shownText(ptz, "Tour") != null);
        // A second tour picked, then the list given up (1403): modify and delete find no such row.
        click(tagged(ptz, 1500));
        all(ptz, EditText.class).get(0).setText("Lap");
        click(tagged(ptz, 1504));
        waitFor(() -> shownText(ptz, "Lap") != null);
        click((View) shownText(ptz, "Lap").getParent());
        click(tagged(ptz, 1403));
        click(tagged(ptz, 0));
        waitFor(() -> shownText(ptz, "Tour") != null);
        click(tagged(ptz, 1501));
        click(tagged(ptz, 1502));
        assertNull(shownText(ptz, "Lap"));
        click((View) shownText(ptz, "Tour").getParent());
        click(tagged(ptz, 1502));
        click(tagged(ptz, 1402));
        save(ptz);
        waitFor(() -> this.device.configItem(63552).length == 0);

        // Serial port: channel 1's address and protocol (its second drop), picked from the list.
        back(ptz);
        openPtzPage(ptz, 0);
        all(ptz, EditText.class).get(0).setText("7");
        DropView protocol = all(ptz, DropView.class).get(1);
        int before = protocol.getSelectedValue();
        pick(protocol, 1);
        assertTrue(protocol.getSelectedValue() != before);
        save(ptz);
        waitFor(() -> this.device.configItem(515)[1] == 7 && this.device.configItem(515)[3] == protocol.getSelectedValue());
        back(ptz);
        openPtzPage(ptz, 0);
        assertEquals("7", all(ptz, EditText.class).get(0).getText().toString());
    }

    @Test
    public void usersAreAddedEditedAndDeletedAndThePasswordChanged() throws Exception {
        UserManageView page = (UserManageView) openPanel(6, 8);
        waitFor(() -> shownText(page, "admin") != null);
        // A new user (kept with tag 0x1003): an empty or a repeated name is refused, then one
        // without the backup right goes in.
        GuideViewTest.click(page, R.string.Configure_Account_UI_Add);
        assertEquals(text(R.string.Configure_Alarm_Trigger_OK), ((TextView) tagged(page, 0x1003)).getText().toString());
        click(tagged(page, 0x1003));
        assertEquals(text(R.string.Configure_Account_Username_Invalid), lastMessage());
        List<EditText> fields = all(page, EditText.class);
        fields.get(0).setText("admin");
        click(tagged(page, 0x1003));
        assertEquals(text(R.string.Configure_Account_Username_Exist), lastMessage());
        fields.get(0).setText("guest");
        fields.get(1).setText("pw1");
        fields.get(2).setText("pw1");
        click(shownText(page, text(R.string.Configure_Account_User_Backup)));
        click(tagged(page, 0x1003));
        waitFor(() -> shownText(page, "guest") != null);
        // Edited (0x1006): the new user may no longer play recordings back.
        click((View) shownText(page, "guest").getParent());
        GuideViewTest.click(page, R.string.Configure_Alarm_Motion_Set);
        click(shownText(page, text(R.string.Configure_Account_User_Playback)));
        click(tagged(page, 0x1006));
        // The password of the user logged in (0x1001).
        GuideViewTest.click(page, R.string.Configure_Account_UI_ChangePassword);
        fields = all(page, EditText.class);
        fields.get(fields.size() - 3).setText("123456");
        fields.get(fields.size() - 2).setText("654321");
        fields.get(fields.size() - 1).setText("654321");
        assertEquals(text(R.string.Configure_Alarm_Trigger_OK), ((TextView) tagged(page, 0x1001)).getText().toString());
        click(tagged(page, 0x1001));
        save(page);
        waitFor(() -> users().containsKey("guest"));
        waitFor(() -> text(R.string.Configure_Save_Succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", users().get("admin").password);
        assertEquals(1 | 2 | 4, users().get("guest").permissionBits & 0x1f);

        // Read back on the page opened afresh; then the new user is deleted.
        UserManageView again = (UserManageView) reopen(page, 8);
        waitFor(() -> shownText(again, "guest") != null);
        click((View) shownText(again, "guest").getParent());
        GuideViewTest.click(again, R.string.Help_Man_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownText(again, "guest") == null);
        save(again);
        waitFor(() -> !users().containsKey("guest") && users().containsKey("admin"));
    }

    @Test
    public void recordModeAndAChannelsStreamAreSavedAndReadBack() throws Exception {
        RecordSettingsView page = (RecordSettingsView) openPanel(10, 101);
        // Record mode: from manual to auto.
        DropView mode = openRecordPage(page, 0);
        assertEquals(text(R.string.Configure_NVMS_Basic_Manaul), selectedText(mode));
        pick(mode, 1);
        save(page);
        waitFor(() -> "auto".equals(this.device.recordSetting("recMode/mode")));
        assertEquals("MOTION", this.device.recordSetting("recMode/autoMode"));
        // Sub stream: channel 1 at the larger picture.
        back(page);
        DropView resolution = openRecordPage(page, 4);
        assertEquals("352x288", selectedText(resolution));
        pick(resolution, 0);
        save(page);
        waitFor(() -> "704x576".equals(this.device.encodeSetting(1, "sub", "res")));
        assertEquals("352x288", this.device.encodeSetting(2, "sub", "res"));

        // Read back: each page asks the device again.
        back(page);
        assertEquals("704x576", selectedText(openRecordPage(page, 4)));
        back(page);
        assertEquals(text(R.string.Configure_NVMS_Record_Auto), selectedText(openRecordPage(page, 0)));
    }

    /** Opens a page of the record settings' menu; returns its first drop once the device's answer has built it. */
    private static DropView openRecordPage(RecordSettingsView page, int row) throws InterruptedException {
        clickMenu(page, row);
        waitFor(() -> !all(page, DropView.class).isEmpty());
        return all(page, DropView.class).get(0);
    }

    private static String selectedText(DropView drop) {
        return ((TextView) drop.getChildAt(0)).getText().toString();
    }

    /** Picks an entry of a drop as a finger does: its text opens the list, then the entry is tapped. */
    private static void pick(DropView drop, int position) {
        click(drop.getChildAt(0));
        ListView list = find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The users the device keeps, by name. */
    private Map<String, UserManageView.UserInfo> users() {
        Map<String, UserManageView.UserInfo> users = new HashMap<>();
        byte[] kept = this.device.configItem(278);
        for (int i = 0; i + UserManageView.UserInfo.size() <= kept.length; i += UserManageView.UserInfo.size()) {
            UserManageView.UserInfo user = UserManageView.UserInfo.read(kept, i);
            user.password = user.password.replace("\0", "");
            if (user.userType > 0) {
                users.put(user.username.replace("\0", ""), user);
            }
        }
        return users;
    }

    /** Opens a page of the PTZ menu (0 serial port, 1 advanced); it shows once the device's answer has come. */
    private static void openPtzPage(PtzConfigView ptz, int row) throws InterruptedException {
        clickMenu(ptz, row);
        waitFor(() -> !find(ptz, MenuListView.class).isShown());
    }

    /**
     * Launches the app on the stand-in of the family, opens ConfigView for the live view's device
     * as its code does once joined (new ConfigView, setDeviceInfo, initLayout) and taps the menu
     * item; the panel comes up once the device lets the user into its settings.
     */
    private ConfigureView openPanel(int family, int item) throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.typeCode = family;
        this.activity = LiveViewTest.launchWith(this.device);
        LiveViewTest.awaitChannels(this.activity);
        // The options menu's device settings, for the device the live view has selected.
        assertTrue(Shadows.shadowOf(this.activity).clickMenuItem(8));
        // (The live view's colour panel holds a hidden ConfigView of its own.)
        ConfigView config = (ConfigView) find(content(this.activity), v -> v instanceof ConfigView && v.isShown());
        waitFor(() -> config.findViewById(item) != null && config.findViewById(item).isShown());
        assertTrue(config.findViewById(item).performClick());
        waitFor(() -> find(config, ConfigureView.class) != null && find(config, ConfigureView.class).isShown());
        return find(config, ConfigureView.class);
    }

    /** Closes the panel back to ConfigView's menu and opens the item again: a new panel reads the device afresh. */
    private ConfigureView reopen(ConfigureView panel, int item) throws InterruptedException {
        ConfigView config = (ConfigView) panel.getParent();
        back(panel);
        waitFor(() -> panel.getParent() == null);
        click(config.findViewById(item));
        waitFor(() -> find(config, ConfigureView.class) != null && find(config, ConfigureView.class) != panel);
        return find(config, ConfigureView.class);
    }

    private String text(int id) {
        return this.activity.getString(id);
    }

    /** The message of the dialog shown last. */
    private static String lastMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The shown text view under root that reads text. */
    private static TextView shownText(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
    }

    /** The panel's title bar holds its title, return, configure and save buttons, in this order. */
    private static void back(ConfigureView panel) {
        click(panel.getChildAt(1));
    }

    private static void save(ConfigureView panel) {
        click(panel.getChildAt(3));
    }

    private static void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    /** The shown views of the type under root, in the tree's order. */
    private static <T> List<T> all(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) {
            views.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return views;
    }

    /** Taps the row of a panel's own menu list. */
    private static void clickMenu(ConfigureView panel, int row) throws InterruptedException {
        ListView list = find(panel, MenuListView.class);
        waitFor(() -> list.getChildCount() > row);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** The shown view under root tagged with the number. */
    private static View tagged(View root, int tag) {
        return find(root, v -> Integer.valueOf(tag).equals(v.getTag()) && v.isShown());
    }
}
