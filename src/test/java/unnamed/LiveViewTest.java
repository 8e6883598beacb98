package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.content.Context;

import com.beldevo.network.MainViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import standin.StandInDevice;

/**
 * The live view (J7), as the app opens on it with the stand-in device in its device list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private StandInDevice device;
    private MainViewActivity activity;

    /** Starts the stand-in, puts it in the device list as a user's saved list holds it, and launches the app. */
    static MainViewActivity launchWith(StandInDevice device) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "DeviceList.txt"))) {
            writer.write("<name>Hall</name><address>127.0.0.1:" + device.getPort() + "</address><user>admin</user><pwd>123456</pwd>\n");
        }
        AppConfig.sharedBackupEnabled = false;
        AppConfig.privacyAgreementRequired = false;
        AppConfig.skipGuide = true;
        return GuideViewTest.launch();
    }

    @Before
    public void launch() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.activity = launchWith(this.device);
    }

    @After
    public void stopDevice() {
        this.device.stop();
        AppConfig.skipGuide = false;
    }

    @Test
    public void opensTheDevicesChannelsWithTheirVideo() throws Exception {
        final PlaybackManager grid = find(content(this.activity), PlaybackManager.class);
        waitFor(() -> grid.getPlayerCount() == 4 && grid.getPlayer(3).getVideoWidth() > 0);
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, grid.getPlayer(i).getPlayerIndex());
            assertEquals(StandInDevice.VIDEO_WIDTH, grid.getPlayer(i).getVideoWidth());
        }
    }
}
