/*
 * Launches MainViewActivity under Robolectric as the launcher does, and walks the first-run flow:
 * guide pages, privacy agreement, backup import, skipping setup and exit. The static helpers find
 * views by a depth-first search of the content tree and click only views that are shown. The help
 * and live-view tests import these helpers too. Tests rely on AppConfig statics and shared
 * preferences outliving a launch, so later launches inside one test see what earlier ones stored.
 * The flags are reset before each test for the same reason.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.Predicate;

/**
 * The first pages, each run from MainViewActivity as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideViewTest {
    private Context context;

    @Before
    public void resetSettings() {
        this.context = RuntimeEnvironment.getApplication();
        // These flags are statics and keep their values between tests, so each test starts from
        // false and sets what it needs before launching.
        AppConfig.sharedBackupEnabled = false;
        AppConfig.privacyAgreementRequired = false;
        AppConfig.skipGuide = false;
    }

    static MainViewActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the activity through create, start and resume, so its first page is in
        // place when this returns.
        return Robolectric.buildActivity(MainViewActivity.class, intent).setup().get();
    }

    /** The first view of the class in the tree under root, or null. */
    static <T> T find(View root, Class<T> type) {
        // Class.cast passes null through, so a miss returns null rather than throwing.
        return type.cast(find(root, type::isInstance));
    }

    /** The first view in the tree under root that passes the test, or null. */
    static View find(View root, Predicate<View> test) {
        // The search is pre-order and depth-first: the root is tested before its children, and
        // children in index order, so the first match in that order wins.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown text view or button that reads the string. */
    static void click(View root, int stringId) {
        String text = root.getResources().getString(stringId);
        // Only shown views match, so text on a hidden view or on a pager page that is not current
        // is skipped.
        View view = find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown());
        assertNotNull(text, view);
        // performClick returns true only when a click listener ran, so this also checks that the
        // view reacts.
        assertTrue(view.performClick());
    }

    /** Swipes to the guide's last page and presses its start button. */
    static void start(MainViewActivity activity) {
        // Index 2 is the last of the three pages that the first test counts. click needs the
        // button to be shown, so the page is changed first.
        find(content(activity), GuidePager.class).setCurrentItem(2);
        click(content(activity), R.string.Guide_Start_Experience);
    }

    static View content(MainViewActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private void writeFile(String path, String text) throws IOException {
        File file = new File(path);
        // The path must have a parent; mkdirs creates it if it is missing, and its result is
        // ignored. FileWriter replaces any earlier content.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private void agreeToPrivacy() {
        // The agreement is stored in two places: the preferences file named from app_name plus
        // prefsSuffix, and the static flag. The privacy test reads both back. commit writes at
        // once.
        this.context.getSharedPreferences(this.context.getString(R.string.app_name) + AppConfig.prefsSuffix, 0).edit().putBoolean(AppConfig.PRIVACY_AGREED_KEY, true).commit();
        AppConfig.privacyAgreed = true;
    }

    @Test
    public void firstRunShowsTheGuidePagesOnceAVersion() {
        MainViewActivity activity = launch();
        GuidePager pager = find(content(activity), GuidePager.class);
        assertEquals(3, pager.getAdapter().getCount());
        // Skip moves the pager to its last page rather than leaving the guide.
        click(content(activity), R.string.Guide_Skip);
        assertEquals(2, pager.getCurrentItem());
        click(content(activity), R.string.Guide_Start_Experience);
        assertNotNull(find(content(activity), PrivacyView.class));
        click(content(activity), R.string.Privacy_Agree);

        // A second launch at the same version shows no guide, because the finished first run is
        // remembered.
        assertNull(find(content(launch()), GuidePager.class));

        // Changing the installed versionName makes the next launch show the guide again.
        shadowOf(this.context.getPackageManager()).getInternalMutablePackageInfo(this.context.getPackageName()).versionName = "2.0";
        assertNotNull(find(content(launch()), GuidePager.class));
    }

    @Test
    public void acceptingThePrivacyAgreementMovesOnAndIsRemembered() {
        AppConfig.privacyAgreementRequired = true;
        MainViewActivity activity = launch();
        assertNull(find(content(activity), GuidePager.class));
        assertNotNull(find(content(activity), PrivacyView.class));
        click(content(activity), R.string.Privacy_Agree);
        assertNull(find(content(activity), PrivacyView.class));
        assertNotNull(find(content(activity), LoginView.class));
        assertTrue(AppConfig.privacyAgreed);
        assertTrue(this.context.getSharedPreferences(this.context.getString(R.string.app_name) + AppConfig.prefsSuffix, 0).getBoolean(AppConfig.PRIVACY_AGREED_KEY, false));
    }

    @Test
    public void decliningThePrivacyAgreementClosesTheApp() {
        AppConfig.privacyAgreementRequired = true;
        MainViewActivity activity = launch();
        click(content(activity), R.string.Privacy_Disagree);
        assertTrue(activity.isFinishing());
        assertFalse(AppConfig.privacyAgreed);
    }

    @Test
    public void aBackupIsOfferedAndRestoresTheDeviceList() throws IOException {
        AppConfig.sharedBackupEnabled = true;
        agreeToPrivacy();
        MainViewActivity activity = launch();
        GuideView guide = find(content(activity), GuideView.class);
        // The app name comes from the first extra-backup entry, whose third field is the backup
        // path. Writing that file before start makes it the one backup offered.
        AppConfig.appName = guide.extraBackups[0][0];
        // Two device records, one per line, each with name, address, user and pwd tags.
        writeFile(guide.extraBackups[0][2], "<name>Hall</name><address>127.0.0.1:9000</address><user>admin</user><pwd>1</pwd>\n"
                + "<name>Gate</name><address>http://127.0.0.1:9001/</address><user>admin</user><pwd>2</pwd>\n");
        start(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // The dialog lists one backup, and picking it imports both devices and closes the guide.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(2, AppConfig.dataManager.getDeviceCount());
        assertTrue(activity.deviceListChanged);
        assertNull(guide.getParent());

        launch();
        assertEquals(2, AppConfig.dataManager.getDeviceCount());
        assertEquals("127.0.0.1:9001", AppConfig.dataManager.getChannelList().get(1).serverAddress);
    }

    @Test
    public void aBrokenBackupIsRefusedAndTheLoginShows() throws IOException {
        AppConfig.sharedBackupEnabled = true;
        agreeToPrivacy();
        MainViewActivity activity = launch();
        GuideView guide = find(content(activity), GuideView.class);
        AppConfig.appName = guide.extraBackups[0][0];
        // The first record lacks pwd and the second line is no record at all. The file is refused,
        // no device is added, and the login page follows.
        writeFile(guide.extraBackups[0][2], "<name>Hall</name><address>127.0.0.1:9000</address><user>admin</user>\nnot a device\n");
        start(activity);
        assertEquals(0, AppConfig.dataManager.getDeviceCount());
        assertNotNull(find(content(activity), LoginView.class));
    }

    @Test
    public void theAppsOwnBackupIsImportedOnceAndDeleted() throws IOException {
        agreeToPrivacy();
        MainViewActivity activity = launch();
        GuideView guide = find(content(activity), GuideView.class);
        AppConfig.appName = guide.defaultBackups[0][0];
        // The app's own backup sits at storagePath, then appName plus backupSuffix. It is imported
        // without any pick from a dialog and then deleted, so it cannot be imported again.
        String ownBackup = AppConfig.storagePath + "/" + AppConfig.appName + AppConfig.backupSuffix;
        writeFile(ownBackup, "<name>Hall</name><address>127.0.0.1:9000</address><user>admin</user><pwd>1</pwd>\n");
        start(activity);
        assertEquals(1, AppConfig.dataManager.getDeviceCount());
        assertFalse(new File(ownBackup).exists());
    }

    @Test
    public void goingOnWithoutSetupLeadsToTheHome() {
        MainViewActivity activity = launch();
        find(content(activity), GuidePager.class).setCurrentItem(2);
        // Skip setup on the last page sets withoutLocalConfig and removes the guide.
        click(content(activity), R.string.Guide_Skip_Setup);
        assertTrue(activity.withoutLocalConfig);
        assertNull(find(content(activity), GuidePager.class));
    }

    @Test
    public void exitFromTheMenuClosesTheApp() {
        MainViewActivity activity = launch();
        // clickMenuItem returns true when the item with id 4 was handled.
        assertTrue(shadowOf(activity).clickMenuItem(4));
        assertTrue(activity.isFinishing());
    }
}
