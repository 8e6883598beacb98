package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.PushServer;
import standin.StandInDevice;

/**
 * Push notifications: a device's alarms subscribed with the push server from the push settings
 * (J26), and the push server's answers as the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInDevice device;
    private PushServer server;
    private MainViewActivity activity;

    @After
    public void stop() {
        if (this.device != null) {
            this.device.stop();
            this.server.stop();
        }
        AppConfig.pushHost = "";
        AppConfig.skipGuide = false;
    }

    @Test
    public void subscribesADevicesAlarmsWithThePushServer() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.server = PushServer.start(0);
        this.server.keepAliveInterval = 1;
        AppConfig.pushHost = "127.0.0.1:" + this.server.getPort();
        this.activity = LiveViewTest.launchWith(this.device);
        LiveViewTest.awaitChannels(this.activity);

        // The push settings ask first to let the app off battery optimisation.
        assertTrue(shadowOf(this.activity).clickMenuItem(9));
        PushConfigureView page = find(content(this.activity), PushConfigureView.class);
        AlertDialog battery = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(this.activity.getString(R.string.Push_Configure_Ignoring_Battery), shadowOf(battery).getMessage().toString());
        battery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(this.activity).getNextStartedActivity().getAction());

        // The device's push is off, as the device says; its row opens its settings.
        ListView list = find(page, ListView.class);
        waitFor(() -> list.getChildCount() == 1 && GuideViewTest.find(list, text("Close")) != null);
        assertTrue(list.getChildAt(0).performClick());
        waitFor(() -> this.activity.busy);

        // Push on: the device turns its push on.
        ToggleSwitch push = switchBeside(page, R.string.PushConfig_DeviceNotify);
        assertTrue(push.performClick());
        waitFor(() -> this.device.pushEnabled);
        waitFor(() -> GuideViewTest.find(list, text("Not subscribed")) != null);

        // Subscribe, leave out channels 3 and 4 of motion detection and a full disk, save.
        assertTrue(switchBeside(page, R.string.PushConfig_Push).performClick());
        untick(spinner(page, R.string.No_Use_Motion_Alarm), 2, 3);
        assertTrue(switchBeside(page, R.string.diskFull).performClick());
        save(page);
        String sn = String.valueOf(this.device.serialNumber);
        waitFor(() -> this.server.subscribedAlarms(sn).contains("motion:1"));
        List<String> held = this.server.subscribedAlarms(sn);
        assertTrue(held.containsAll(Arrays.asList("motion:2", "sensor:4", "tripwire:1", "videoLoss:0", "illegalAccess:0")));
        assertFalse(held.contains("motion:3") || held.contains("motion:4") || held.contains("diskFull:0"));

        // Video loss off and saved: the push server holds the subscription without it.
        assertTrue(switchBeside(page, R.string.Information_Alarm_Status_VideoLoss).performClick());
        save(page);
        waitFor(() -> !this.server.subscribedAlarms(sn).contains("videoLoss:0"));
        assertEquals(held.size() - 1, this.server.subscribedAlarms(sn).size());
        // The app has kept its connection alive all along.
        waitFor(() -> this.server.keepAlives > 0);
    }

    @Test
    public void readsThePushServersAnswers() {
        // The handlers match on local names, so a reply with a namespace prefix reads too.
        KeepAliveHandler alive = new KeepAliveHandler();
        assertTrue(PushClient.parse("<p:Response xmlns:p=\"urn:push\"><p:ResponseCode>0</p:ResponseCode>"
                + "<p:KeepAliveInterval>30</p:KeepAliveInterval></p:Response>", alive));
        assertEquals(0, alive.responseCode);
        assertEquals(30, alive.keepAliveInterval);

        ServerInfoHandler where = new ServerInfoHandler();
        PushClient.parse("<Response>\n <ResponseCode>0</ResponseCode>\n <Protocol>TCP</Protocol><Address>127.0.0.1</Address>"
                + "<Port>9002</Port></Response>", where);
        assertEquals("TCP 127.0.0.1 9002", where.protocol + " " + where.address + " " + where.port);

        // SendState and ConfigState are true for "Y" only; a reply without them leaves them true.
        DeviceListHandler devices = new DeviceListHandler();
        PushClient.parse("<Response><ResponseCode>0</ResponseCode><SendState>Y</SendState><ConfigState>N</ConfigState>"
                + "<Device><DeviceSN>SN1</DeviceSN><DeviceName>Hall</DeviceName></Device>"
                + "<Device><DeviceSN>SN2</DeviceSN></Device></Response>", devices);
        assertEquals(2, devices.devices.size());
        assertEquals("SN2", devices.devices.get(1).getSerialNumber());
        assertTrue(devices.sendEnabled);
        assertFalse(devices.configEnabled);
        DeviceListHandler bare = new DeviceListHandler();
        PushClient.parse("<Response><ResponseCode>0</ResponseCode></Response>", bare);
        assertTrue(bare.devices.isEmpty() && bare.sendEnabled && bare.configEnabled);
    }

    private static java.util.function.Predicate<View> text(String text) {
        return v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown();
    }

    /** The switch of the row whose label reads the string. */
    private static ToggleSwitch switchBeside(View page, int label) {
        String name = page.getResources().getString(label);
        View text = find(page, v -> v instanceof TextView && !(v instanceof ToggleSwitch) && ((TextView) v).getText().toString().equals(name));
        assertNotNull(name, text);
        ViewGroup row = (ViewGroup) text.getParent();
        return (ToggleSwitch) row.getChildAt(row.indexOfChild(text) + 1);
    }

    private static DialogSpinner spinner(View page, int title) {
        String name = page.getResources().getString(title);
        return (DialogSpinner) find(page, v -> v instanceof DialogSpinner && find(v, text(name)) != null);
    }

    /** Opens the spinner's list, taps the tick of each row given, and closes it. */
    private static void untick(DialogSpinner spinner, int... rows) {
        assertTrue(((ViewGroup) spinner).getChildAt(0).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
        shadowOf(items).populateItems();
        for (int row : rows) {
            View tick = find(items.getChildAt(row), v -> v instanceof ActionButton);
            assertTrue(tick.performClick());
        }
        dialog.dismiss();
    }

    private void save(PushConfigureView page) throws InterruptedException {
        // The second page's buttons: back, then save.
        ViewGroup detail = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        View saveButton = null;
        for (int i = 0; i < detail.getChildCount(); i++) {
            saveButton = detail.getChildAt(i) instanceof ActionButton ? detail.getChildAt(i) : saveButton;
        }
        assertTrue(saveButton.performClick());
        waitFor(() -> find(page, v -> v instanceof android.widget.ProgressBar) == null);
    }
}
