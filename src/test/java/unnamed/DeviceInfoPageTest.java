/*
 * Exercises DeviceInfoPage under Robolectric against a StandInDevice. open starts or reuses the
 * device, sets its family, launches the app, waits for four players with video and a selected
 * channel, and opens the page through the options menu. Tests then tap menu rows by their shown
 * title, wait for the page's ListViews or switches to appear, and read titles and values from the
 * lists' adapters into maps; back returns to the menu. The fields device, activity and page are
 * shared by all helpers and set by open, except in the NetworkStatus parsing test, which uses none
 * of them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInDevice;

/**
 * The device information page (J13-J16), opened from the options menu over the live view for the
 * stand-in device of the selected window: its information, the recorder's status, the manual
 * alarm and the cloud upgrade, each as the device answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPageTest {
    /**
     * Null in a test that never calls open, which is why stopDevice checks it.
     */
    private StandInDevice device;
    private MainViewActivity activity;
    /**
     * Set by open; every view search in the helpers starts from it.
     */
    private DeviceInfoPage page;

    @After
    public void stopDevice() {
        if (this.device != null) {
            this.device.stop();
        }
        AppConfig.skipGuide = false;
    }

    @Test
    public void recorderShowsBasicInformationAndNetworkDetail() throws Exception {
        open(10);
        // Waits until the LaunchDate title appears among the shown lists before the other rows are
        // read from the same map.
        Map<String, String> basic = openItem(R.string.Information_Basic_Info, R.string.Information_System_LaunchDate);
        assertEquals("Stand-in NVR", basic.get(text(R.string.Configure_Basic_DeviceName)));
        assertEquals("V1.0.0", basic.get(text(R.string.Information_System_FirmwareVersion)));
        assertEquals("HW-2.1", basic.get(text(R.string.Information_System_HardVersion)));
        assertEquals("2024-03-01", basic.get(text(R.string.Information_System_LaunchDate)));
        back();

        Map<String, String> network = openItem(R.string.Information_Network_Info, R.string.Information_RTSP);
        assertEquals("127.0.0.1", network.get(text(R.string.Information_Network_IPAddress)));
        assertEquals(text(R.string.Information_Network_Connected), network.get(text(R.string.Information_Network_Port)));
        assertEquals("80", network.get(text(R.string.Information_Network_HttpPort)));
        // Compared with the port the device reports rather than a constant.
        assertEquals("" + this.device.getPort(), network.get(text(R.string.Information_Network_ServerPort)));
        assertEquals("554", network.get(text(R.string.Information_RTSP)));
    }

    @Test
    public void family6ShowsNetworkPortsAndOnlineUsers() throws Exception {
        open(6);
        // Set after the page is open but before the network item is tapped; with address type 1
        // the approach row reads as DHCP.
        this.device.addressType = 1;
        Map<String, String> network = openItem(R.string.Information_Network_Info, R.string.Information_Network_HttpPort);
        assertEquals("80", network.get(text(R.string.Information_Network_HttpPort)));
        assertEquals(text(R.string.Information_N9000_DHCP), network.get(text(R.string.Information_Network_Approach)));
        assertEquals("" + this.device.getPort(), network.get(text(R.string.Information_Network_ServerPort)));
        assertEquals("127.0.0.1", network.get(text(R.string.Information_Network_IPAddress)));
        assertEquals("255.0.0.0", network.get(text(R.string.Information_Network_SubMask)));
        assertEquals(text(R.string.Information_Network_Connected), network.get(text(R.string.Information_Network_Status)));
        back();

        // until 0 means any entry will do; the map then goes from user name to that user's
        // address.
        Map<String, String> users = openItem(R.string.Information_UI_OnlineUser, 0);
        assertEquals("127.0.0.1", users.get("admin"));
    }

    /** Family 9 addresses channels by mask as family 6 does, and its page reads the same replies. */
    @Test
    public void family9ShowsNetworkPortsAndOnlineUsers() throws Exception {
        open(9);
        Map<String, String> network = openItem(R.string.Information_Network_Info, R.string.Information_Network_HttpPort);
        assertEquals("80", network.get(text(R.string.Information_Network_HttpPort)));
        back();
        assertEquals("127.0.0.1", openItem(R.string.Information_UI_OnlineUser, 0).get("admin"));
    }

    @Test
    public void recorderShowsChannelAlarmRecordAndDiskStatus() throws Exception {
        // Started here so recording can be set before open, which sees a device already present
        // and reuses it.
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.recording = true;
        open(10);
        // One list per channel, four in all; index 3 is the fourth channel, named "Camera 4".
        List<ListView> channels = listsAfter(R.string.Information_Channel_Status, 4);
        assertEquals("Camera 4", items(channels.get(3)).get(text(R.string.Configure_Live_CamearName)));
        assertEquals(text(R.string.Information_Online), items(channels.get(0)).get(text(R.string.Information_Status)));
        assertEquals(text(R.string.Information_Recording), items(channels.get(0)).get(text(R.string.Configure_Record_RB_Record)));
        back();

        List<ListView> records = listsAfter(R.string.Information_Record_Status, 4);
        assertEquals("5", items(records.get(1)).get(text(R.string.Configure_Record_MS_FPS)));
        assertEquals("352x288", items(records.get(1)).get(text(R.string.Configure_Record_MS_Resolution)));
        back();

        // Two disks give two lists; the assertions read the second.
        List<ListView> disks = listsAfter(R.string.Information_Disk_Info, 2);
        assertEquals("200GB", items(disks.get(1)).get(text(R.string.Information_Free_Space)));
        assertEquals(text(R.string.Information_Write_Read), items(disks.get(1)).get(text(R.string.Information_Status)));
        assertEquals(text(R.string.local), items(disks.get(1)).get(text(R.string.Information_Source)));
        back();

        // Alarm status: two alarm inputs go; their list pages from the first to the second, each with its detail.
        tapRow(R.string.Information_Alarm_Status);
        waitFor(() -> shown(R.string.Information_Alarm_In) != null);
        // The value beside the alarm-in title is the count "2" followed directly by the abnormal
        // text.
        assertEquals("2" + text(R.string.Information_Abnormal), valueBeside(R.string.Information_Alarm_In));
        assertEquals(text(R.string.Configure_NVMS_Record_Normal_Rec), valueBeside(R.string.Configure_Alarm_UI_AlarmOut));
        tapRow(R.string.Information_Alarm_In);
        // The first alarm's detail is waited for by its source, "Front door", and the pager reads
        // "1/2".
        waitFor(() -> "Front door".equals(alarmDetail().get(text(R.string.Information_Alarm_Source))));
        assertEquals(text(R.string.Information_Have), alarmDetail().get(text(R.string.Information_Trigger_Rec_Channel)));
        assertEquals("Gate", alarmDetail().get(text(R.string.Information_Trigger_Preset)));
        assertNotNull(find(this.page, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("1/2")));
        // Tapping view 261 moves to the second alarm: the source becomes "Back door" and the pager
        // reads "2/2".
        assertTrue(this.page.findViewById(261).performClick());
        assertEquals("Back door", alarmDetail().get(text(R.string.Information_Alarm_Source)));
        assertNotNull(find(this.page, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("2/2")));
    }

    @Test
    public void manualAlarmTriggersAndClearsTheDevicesOutputs() throws Exception {
        open(6);
        tapRow(R.string.Information_Manaul_Alarm);
        // Three switches, one per alarm output, must be shown, one of them labelled "Siren".
        waitFor(() -> switches().size() == 3);
        assertNotNull(shown("Siren"));
        switches().get(0).setChecked(true);
        switches().get(2).setChecked(true);
        // With switches 0 and 2 checked, the button with id 1000 must turn on outputs 0 and 2 and
        // leave output 1 off.
        assertTrue(this.page.findViewById(1000).performClick());
        waitFor(() -> this.device.isAlarmOutOn(0) && this.device.isAlarmOutOn(2));
        assertFalse(this.device.isAlarmOutOn(1));

        switches().get(2).setChecked(false);
        // With only switch 0 still checked, the button with id 1001 must turn output 0 off while
        // output 2 stays on, so it acts only on the checked outputs.
        assertTrue(this.page.findViewById(1001).performClick());
        waitFor(() -> !this.device.isAlarmOutOn(0));
        assertTrue(this.device.isAlarmOutOn(2));
    }

    @Test
    public void cloudUpgradeSaysLatestThenDownloadsTheOfferedFirmware() throws Exception {
        open(10);
        tapRow(R.string.DeviceManager_Cloud_Upgrade);
        // With no upgrade version set, only the current version shows and the new version layout
        // stays hidden.
        waitFor(() -> shownId(R.id.home_update_current_version_name_txt));
        assertEquals("V1.0.0", ((TextView) this.page.findViewById(R.id.home_update_current_version)).getText().toString());
        assertFalse(shownId(R.id.home_update_new_version_layout));
        back();

        // Set before the upgrade row is tapped again, so the new check sees a newer version on
        // offer.
        this.device.upgradeVersion = "V1.1.0";
        tapRow(R.string.DeviceManager_Cloud_Upgrade);
        waitFor(() -> shownId(R.id.home_update_new_version_layout));
        assertEquals("V1.1.0", ((TextView) this.page.findViewById(R.id.home_update_new_version)).getText().toString());
        TextView upgrade = this.page.findViewById(R.id.home_update_button);
        // The upgrade button can be disabled when first shown, so the test waits for it to become
        // enabled before clicking.
        waitFor(upgrade::isEnabled);
        assertTrue(upgrade.performClick());
        // The download is complete when the progress text reads "100%"; the device then reports
        // the package as downloaded.
        waitFor(() -> "100%".equals(((TextView) this.page.findViewById(R.id.home_download_progress)).getText().toString()));
        assertTrue(this.device.isUpgradeDownloaded());
        assertEquals(text(R.string.Cloud_Downloaded_Package_Successed), ((TextView) this.page.findViewById(R.id.home_download_tip)).getText().toString());

        // The install is confirmed in the dialog; the page closes and the live view is back.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.Cloud_Downloaded_Package_Install), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // Confirming the install must remove the page and show the live view again.
        waitFor(() -> find(content(this.activity), DeviceInfoPage.class) == null);
        assertTrue(find(content(this.activity), LiveViewLayout.class).isShown());
    }

    /**
     * The recorder's network reply names the main address and each card's with the same element
     * names: the main one is the content's own, and a ports reply leaves the rest empty, not null.
     */
    @Test
    public void networkStatusTellsTheMainAddressFromTheCards() {
        NetworkStatus status = NetworkStatus.parse("<response><status>success</status><content><nic><ipAddress>10.0.0.2</ipAddress>"
                + "<status>offline</status></nic><nic><ipAddress>10.0.1.2</ipAddress></nic><ipAddress>10.0.0.9</ipAddress>"
                + "<faultTolerant>true</faultTolerant></content></response>");
        assertEquals("10.0.0.9", status.ipAddress);
        assertTrue(status.faultTolerant);
        assertEquals(2, status.cards.size());
        assertEquals("10.0.1.2", status.cards.get(1).ipAddress);
        assertEquals("offline", status.cards.get(0).status);
        // A reply with no response wrapper still parses: httpPort becomes the int 8080 and
        // pppoeStatus, absent here, is the empty string.
        NetworkStatus ports = NetworkStatus.parse("<content><httpPort>8080</httpPort></content>");
        assertEquals(8080, ports.httpPort);
        assertEquals("", ports.pppoeStatus);
    }

    /** Starts the stand-in of the family (unless a test did), launches the app and opens the page from the options menu. */
    private void open(int family) throws Exception {
        // A device started by the test is kept so settings made before open survive.
        if (this.device == null) {
            this.device = StandInDevice.start(0, "admin", "123456");
        }
        this.device.typeCode = family;
        this.activity = LiveViewTest.launchWith(this.device);
        PlaybackManager grid = find(content(this.activity), PlaybackManager.class);
        // Requires a selected channel and video on the first player before the menu is used.
        waitFor(() -> grid.getPlayerCount() == 4 && grid.getSelectedChannel() != null && grid.getPlayer(0).getVideoWidth() > 0);
        // The menu is built through onCreateOptionsMenu and item 7 is looked up and its title
        // checked, so the selection below goes through the real menu item.
        RoboMenu menu = new RoboMenu(this.activity);
        this.activity.onCreateOptionsMenu(menu);
        MenuItem info = menu.findItem(7);
        assertEquals(text(R.string.Information_UI_Device_Info), info.getTitle().toString());
        assertTrue(this.activity.onOptionsItemSelected(info));
        this.page = find(content(this.activity), DeviceInfoPage.class);
        assertTrue(this.page.isShown());
    }

    /** Taps a menu row and waits for its list to show the row titled until (or any row); its titles and values. */
    private Map<String, String> openItem(int row, int until) throws InterruptedException {
        tapRow(row);
        Map<String, String> values = new HashMap<>();
        // The map is cleared and rebuilt from every shown list on each poll, so rows from an
        // earlier poll cannot linger; the final map holds the rows of the last poll.
        waitFor(() -> {
            values.clear();
            for (ListView list : lists()) {
                values.putAll(items(list));
            }
            // Example: openItem(Information_UI_OnlineUser, 0) returns as soon as any list has one
            // item, while a non-zero until waits for that exact title.
            return until == 0 ? !values.isEmpty() : values.containsKey(text(until));
        });
        return values;
    }

    /** Taps a menu row and waits for count lists, one an entry. */
    private List<ListView> listsAfter(int row, int count) throws InterruptedException {
        tapRow(row);
        // Waits for exactly count shown lists, then collects them again for the result.
        waitFor(() -> lists().size() == count);
        return lists();
    }

    private void tapRow(int title) throws InterruptedException {
        waitFor(() -> shown(title) != null);
        // The click goes to the title's parent, so that row view must carry the click handling,
        // and performClick must report a listener ran.
        assertTrue(((View) shown(title).getParent()).performClick());
    }

    /** Back on the page: the open item slides out and the menu is on top again. */
    private void back() throws InterruptedException {
        this.activity.onBackPressed();
        // Waits until no list is shown and the upgrade button is hidden, covering both list items
        // and the upgrade item.
        waitFor(() -> lists().isEmpty() && !shownId(R.id.home_update_button));
    }

    /** The value shown on the row of the title. */
    private String valueBeside(int title) {
        ViewGroup row = (ViewGroup) shown(title).getParent();
        // The row's child at index 1 is taken as the value, so each row must put its value second.
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    /** The detail of the alarm shown, the one list on show over the alarm status. */
    private Map<String, String> alarmDetail() {
        List<ListView> lists = lists();
        // An empty map while more or fewer than one list is shown keeps the alarm test's waitFor
        // polling.
        return lists.size() == 1 ? items(lists.get(0)) : new HashMap<>();
    }

    /** The titles (without their indent) and values of a list's items. */
    private static Map<String, String> items(ListView list) {
        Map<String, String> values = new HashMap<>();
        // A null list gives an empty map; titles and values are trimmed so indents do not affect
        // lookups, and a repeated title keeps the later value.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            DeviceInfoPage.InfoItem item = (DeviceInfoPage.InfoItem) list.getAdapter().getItem(i);
            values.put(item.title.trim(), item.value.trim());
        }
        return values;
    }

    private List<ListView> lists() {
        List<ListView> lists = new ArrayList<>();
        collect(this.page, ListView.class, lists);
        return lists;
    }

    private List<ToggleSwitch> switches() {
        List<ToggleSwitch> switches = new ArrayList<>();
        collect(this.page, ToggleSwitch.class, switches);
        return switches;
    }

    /** The shown views of the class under root, in order. */
    private static <T> void collect(View root, Class<T> type, List<T> found) {
        // Depth-first: a shown match is added and not searched further, while a hidden match or
        // any other group is searched through its children.
        if (type.isInstance(root) && root.isShown()) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }

    private View shown(int text) {
        return shown(text(text));
    }

    private View shown(String text) {
        // The first shown TextView under the page whose text matches exactly, or null.
        return find(this.page, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text));
    }

    private boolean shownId(int id) {
        View view = this.page.findViewById(id);
        // False both when no view has the id and when it is hidden.
        return view != null && view.isShown();
    }

    private String text(int id) {
        return this.activity.getString(id);
    }
}
