/*
 * Tests the update check the app makes at launch, against an UpdateServer on 127.0.0.1.
 * startServer writes the given bytes to a temporary APK, serves them with a version string, points
 * AppConfig.updateHost at the server and clears AppConfig.latestVersion, so the test can see what
 * the check set. The tests then wait for the update dialog, for the downloaded file and its size
 * in DownloadDao, or for latestVersion, and @After restores the host.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.LoginTest.waitFor;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.UpdateServer;

/**
 * The app's update check at its start, against the stand-in update server on 127.0.0.1: a newer
 * version is offered and downloaded (paused and started again), the same one is not, and a reply
 * without '|' offers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final String hostBefore = AppConfig.updateHost;
    private UpdateServer server;

    private void startServer(String version, byte[] data) throws Exception {
        File file = Files.createTempFile("update", ".apk").toFile();
        Files.write(file.toPath(), data);
        this.server = UpdateServer.start(0, version, file);
        AppConfig.updateHost = this.server.getHost();
        AppConfig.latestVersion = "";
    }

    @After
    public void stopServer() {
        this.server.stop();
        AppConfig.updateHost = this.hostBefore;
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static boolean updateOffered() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog whose title is the update title counts as an offer.
        return dialog != null && dialog.isShowing() && string(R.string.Update_Title).equals(org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }

    private static int keptSize(DownloadDao dao, String url) {
        // The size stored for the URL's first row in DownloadDao.
        return dao.query(url).get(0).getCompleteSize();
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedKeepingItsProgressOverAPause() throws Exception {
        // 512 KiB of bytes from a fixed seed, so every run downloads the same data.
        byte[] data = new byte[512 * 1024];
        new Random(12).nextBytes(data);
        startServer("1.1", data);
        // A delay per piece keeps the download going long enough for the pause to land partway
        // through.
        this.server.pieceDelayMillis = 20;
        GuideViewTest.launch();
        waitFor(AppUpdateTest::updateOffered);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.Update_Message, "1.1"), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        String url = VersionChecker.getInstance().getUpdateUrl(1);
        assertTrue(url, url.startsWith(this.server.getDownloadUrl("AND_M_PH_Velocity") + "&TokenID="));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update_1.1.apk");
        DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
        waitFor(() -> keptSize(dao, url) > 0);
        Button pause = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        pause.performClick();
        assertEquals(string(R.string.Update_Continue), pause.getText().toString());
        // Reads the stored size until two reads 300 ms apart agree, meaning the paused download
        // has stopped writing.
        int kept;
        do {
            kept = keptSize(dao, url);
            Thread.sleep(300);
        } while (kept != keptSize(dao, url));
        assertTrue(kept > 0 && kept < data.length);
        // The partial file holds exactly the first kept bytes, so a resume can carry on from
        // there.
        assertArrayEquals(Arrays.copyOf(data, kept), Files.readAllBytes(file.toPath()));

        // The same button, now labelled continue, resumes the download, which ends with the whole
        // file.
        pause.performClick();
        waitFor(() -> string(R.string.Update_Downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertEquals(data.length, keptSize(dao, url));
    }

    @Test
    public void theSameVersionIsNotOffered() throws Exception {
        startServer(AppConfig.appVersion, new byte[16]);
        GuideViewTest.launch();
        // The check has finished once latestVersion equals the app's own version; only then is the
        // absence of a dialog meaningful.
        waitFor(() -> AppConfig.appVersion.equals(AppConfig.latestVersion));
        ShadowLooper.idleMainLooper();
        assertTrue(!updateOffered());
    }

    @Test
    public void aReplyWithoutBarIsAFailureAndOffersNothing() throws Exception {
        startServer("9.9", new byte[16]);
        // A version reply without '|', which the check treats as a failure.
        this.server.versionReply = "9.9";
        GuideViewTest.launch();
        // The worker answers requests in turn: when this one is answered, the app's is too.
        Object[] answer = new Object[2];
        VersionChecker.getInstance().addRequest("GetVersion", null, (action, status, result) -> {
            answer[1] = result;
            answer[0] = status;
        });
        waitFor(() -> answer[0] != null);
        // Status 1 with a null result is how the failed reply comes back, and latestVersion keeps
        // the "" that startServer set.
        assertEquals(1, answer[0]);
        assertNull(answer[1]);
        ShadowLooper.idleMainLooper();
        assertTrue(!updateOffered());
        assertEquals("", AppConfig.latestVersion);
    }
}
