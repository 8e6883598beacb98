/*
 * Tests logging in to a StandInDevice from the guide's login page. openLoginPage resets static
 * AppConfig flags, records the privacy agreement in preferences and in AppConfig, launches through
 * GuideViewTest and moves on to the login page. Each test fills the LoginView fields and clicks
 * the login button, then uses waitFor to pump the main looper until the device list, the latest
 * dialog message or a toast shows the expected outcome. waitFor is also imported by the other test
 * classes. stopDevice stops the device and restores the heartbeat interval that one test lowers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;

import android.app.AlertDialog;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInDevice;

/**
 * Logging in to a device from the guide's login page, against the stand-in device on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInDevice device;
    private MainViewActivity activity;

    @Before
    public void openLoginPage() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        // These AppConfig fields are static and would otherwise carry over from earlier tests; an
        // empty scanResult leaves no stale QR code.
        AppConfig.sharedBackupEnabled = false;
        AppConfig.privacyAgreementRequired = false;
        AppConfig.scanResult = "";
        // The agreement is stored in the app's preference file and mirrored in
        // AppConfig.privacyAgreed.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.app_name) + AppConfig.prefsSuffix, 0)
                .edit().putBoolean(AppConfig.PRIVACY_AGREED_KEY, true).commit();
        AppConfig.privacyAgreed = true;
        this.activity = GuideViewTest.launch();
        GuideViewTest.start(this.activity);
    }

    @After
    public void stopDevice() {
        this.device.stop();
        // heartbeatInterval is static; the heartbeat test sets it to 50, so the value is put back
        // here.
        DeviceManager.heartbeatInterval = 5000;
    }

    /** Runs the main thread until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s. Each round first runs the main looper's pending
        // tasks so posted results get handled.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // A timed-out wait fails here instead of returning silently.
        assertTrue(condition.getAsBoolean());
    }

    private LoginView login(String address, String port, String user, String password) {
        LoginView loginView = find(content(this.activity), LoginView.class);
        loginView.addressEdit.setText(address);
        loginView.portEdit.setText(port);
        loginView.userEdit.setText(user);
        loginView.passwordEdit.setText(password);
        // The button is found by its label's string resource.
        GuideViewTest.click(loginView, R.string.Login_Button);
        return loginView;
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown, so the equals checks against it stay false
        // until one appears.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aTypedLoginKeepsTheDeviceAndMovesOn() throws Exception {
        login("127.0.0.1", String.valueOf(this.device.getPort()), "admin", "123456");
        // Success means one device is kept and the login page has gone.
        waitFor(() -> AppConfig.dataManager.getDeviceCount() == 1 && find(content(this.activity), LoginView.class) == null);
        DeviceInfo kept = AppConfig.dataManager.getChannelList().get(0);
        assertEquals("Stand-in NVR", kept.deviceName);
        assertEquals(4, kept.channelCount);
        assertEquals("20261216", kept.serialNumber);
        assertTrue(kept.online);
        assertTrue(this.activity.deviceListChanged);

        // A fresh launch must still list the device under the name it reported.
        GuideViewTest.launch();
        assertEquals("Stand-in NVR", AppConfig.dataManager.getChannelList().get(0).deviceName);
    }

    @Test
    public void aWrongPasswordIsRefusedAndNoDeviceIsAdded() throws Exception {
        login("127.0.0.1", String.valueOf(this.device.getPort()), "admin", "wrong");
        // The expected refusal text is Login_Failed formatted with 1.
        String refused = RuntimeEnvironment.getApplication().getString(R.string.Login_Failed, 1);
        waitFor(() -> refused.equals(latestMessage()));
        assertEquals(0, AppConfig.dataManager.getDeviceCount());
    }

    @Test
    public void anEmptyAddressIsRefused() {
        login("", "", "admin", "123456");
        // The empty-address refusal is shown at once, so no wait is needed.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Login_Address_Empty), latestMessage());
    }

    @Test
    public void anUnreachableDeviceIsReported() throws Exception {
        int port = this.device.getPort();
        // The device is stopped before login, but its port is kept so the address in the message
        // can be built.
        this.device.stop();
        login("127.0.0.1", String.valueOf(port), "admin", "123456");
        String unreachable = RuntimeEnvironment.getApplication().getString(R.string.Login_Unreachable, "127.0.0.1:" + port);
        waitFor(() -> unreachable.equals(latestMessage()));
    }

    @Test
    public void aScannedQrCodeFillsTheFormAndLogsIn() throws Exception {
        this.device.stop();
        // Restarted with another user and an empty password, and with an empty version.
        this.device = StandInDevice.start(0, "viewer", "");
        this.device.version = "";
        GuideView guide = find(content(this.activity), GuideView.class);
        // A non-numeric port makes the scanned code invalid, and the dialog is checked at once.
        AppConfig.scanResult = "<sn>20261216</sn><user>viewer</user><ip>127.0.0.1</ip><port>x</port><ver>2</ver>";
        // onLoginResult reads the code from AppConfig.scanResult.
        guide.onLoginResult(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.QRCode_Invalid), latestMessage());
        AppConfig.scanResult = "<sn>20261216</sn><user>viewer</user><ip>127.0.0.1</ip><port>" + this.device.getPort() + "</port><ver>2</ver>";
        guide.onLoginResult(1);
        LoginView loginView = find(content(this.activity), LoginView.class);
        // The serial fills the server-name field, ip and port the address, and the user field is
        // filled too.
        assertEquals("20261216", loginView.serverNameEdit.getText().toString());
        assertEquals("127.0.0.1:" + this.device.getPort(), loginView.addressEdit.getText().toString());
        assertEquals("viewer", loginView.userEdit.getText().toString());
        GuideViewTest.click(loginView, R.string.Login_Button);
        waitFor(() -> AppConfig.dataManager.getDeviceCount() == 1);
    }

    @Test
    public void theConnectionStaysUpWithHeartbeatsUntilTheDeviceGoesAway() throws Exception {
        // A 50 ms interval lets three heartbeats arrive well within waitFor's limit.
        DeviceManager.heartbeatInterval = 50;
        login("127.0.0.1", String.valueOf(this.device.getPort()), "admin", "123456");
        waitFor(() -> this.device.heartbeats >= 3);
        DeviceInfo kept = AppConfig.dataManager.getChannelList().get(0);
        assertTrue(kept.online);

        this.device.stop();
        waitFor(() -> !kept.online);
        // Once the device is gone the kept entry goes offline with code -3.
        assertEquals(-3, kept.code);
        // The toast joins the device name and the offline text.
        waitFor(() -> ("Stand-in NVR: " + RuntimeEnvironment.getApplication().getString(R.string.Information_Offline)).equals(ShadowToast.getTextOfLatestToast()));
        int heartbeats = this.device.heartbeats;
        Thread.sleep(200);
        // No heartbeat in 200 ms, four intervals, means they stopped after the device went
        // offline.
        assertEquals(heartbeats, this.device.heartbeats);
    }
}
