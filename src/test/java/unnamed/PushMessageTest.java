/*
 * Tests the alarm message flow end to end: StandInDevice raises alarms, PushServer forwards them,
 * PushMessageStore keeps them on file, and they are posted as notifications and shown on
 * PushMessageLayout and its detail dialog. start() brings up the device and the push server,
 * writes the device list file, launches the app and subscribes motion alarms only, waiting until
 * the server records the subscription. launch() keeps the ActivityController in app, so tests can
 * destroy the activity and relaunch. The helpers find views by type or by text pattern and collect
 * shown buttons in traversal order, so the button indexes depend on layout order. Two tests drive
 * PushMessageStore and PushSettings directly, without a device.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import standin.PushServer;
import standin.StandInDevice;

/**
 * The alarm messages: alarms of subscribed types arrive, are posted and listed, read and deleted,
 * kept across a restart, the expired ones fetched (J27); a message's actions (J28); a notification
 * tapped opens the app on its message; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private StandInDevice device;
    private PushServer server;
    /**
     * Kept so a test can pause, stop and destroy the activity, or deliver a new intent to it.
     */
    private ActivityController<MainViewActivity> app;

    /** The notifier is a singleton: each test's application gets it anew, as a fresh start would. */
    @Before
    public void initNotifier() {
        // The singleton's initialized flag is cleared by reflection so init runs again on this
        // test's application instead of returning early.
        ReflectionHelpers.setField(AlarmNotifier.INSTANCE, "initialized", false);
        AlarmNotifier.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        if (this.device != null) {
            // The server is started together with the device in start(), so one null check covers
            // both.
            this.device.stop();
            this.server.stop();
        }
        // Static fields reset so they do not reach the next test.
        AppConfig.pushHost = "";
        AppConfig.skipGuide = false;
    }

    @Test
    public void alarmsArriveAreListedReadDeletedKeptAndTheExpiredFetched() throws Exception {
        MainViewActivity activity = start(0);
        // raiseAlarm takes the alarm type and the channel.
        this.device.raiseAlarm("motion", 2);
        this.device.raiseAlarm("sensor", 1);
        this.device.raiseAlarm("motion", 3);
        waitFor(() -> kept().size() == 2);
        // The sensor alarm was not subscribed: only the two motion alarms came, each posted.
        assertEquals(2, notifications().size());
        for (AlarmInfo message : kept()) {
            assertEquals("motion", message.type);
        }

        PushMessageLayout page = openMessages(activity);
        assertEquals("2/2", count(page));
        ListView list = find(page, ListView.class);
        // Rows follow kept()'s order, so row 1's detail title ends with that message's channel.
        assertTrue(list.performItemClick(list.getChildAt(1), 1, 1));
        assertTrue(detailTitle().endsWith(" CH" + kept().get(1).channel));
        // Opening a message's detail marks it read.
        assertEquals("1/2", count(page));
        // The detail is closed before the page's own buttons are used.
        ShadowDialog.getLatestDialog().dismiss();
        // Bottom button 1 marks all as read.
        assertTrue(bottomButtons(page).get(1).performClick());
        assertEquals("0/2", count(page));
        // A new store reads the files, so the read state must already be saved.
        assertEquals(0, new PushMessageStore(activity).getUnreadCount());

        // Deleted from its detail, the other kept across a restart.
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        // Detail button 3 deletes the message.
        shownButtons(ShadowDialog.getLatestDialog()).get(3).performClick();
        waitFor(() -> "0/1".equals(count(page)));
        this.app.pause().stop().destroy();
        // Waits until the server sees no connected phone, so the next alarms are raised while the
        // app is away.
        waitFor(() -> this.server.connectedPhones() == 0);

        // Alarms raised while the app is away are told of as expired on its return, and fetched
        // (a second later, so that their span, in seconds, holds them alone).
        Thread.sleep(1100);
        this.device.raiseAlarm("motion", 1);
        this.device.raiseAlarm("motion", 4);
        activity = launch(null);
        waitFor(() -> kept().size() == 2);
        assertEquals("expiredAlarmMsg", kept().get(0).type);
        // The notice's third parameter is "2", matching the two alarms raised while away.
        assertEquals("2", kept().get(0).params.get(2));
        PushMessageLayout again = openMessages(activity);
        // One unread (the notice) out of two: the notice and the message kept across the restart.
        assertEquals("1/2", count(again));
        ListView rows = find(again, ListView.class);
        assertTrue(rows.performItemClick(rows.getChildAt(0), 0, 0));
        // The notice's button 0 fetches the expired alarms, which adds both to the kept messages.
        shownButtons(ShadowDialog.getLatestDialog()).get(0).performClick();
        waitFor(() -> kept().size() == 4);
        assertEquals(activity.getString(R.string.PushMessage_Get_Expired_Alarm_Msg_Succ), ShadowToast.getTextOfLatestToast());
        // The two fetched alarms come in unread.
        assertEquals("2/4", count(again));

        // All deleted.
        assertTrue(bottomButtons(again).get(0).performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0/0".equals(count(again)));
        assertTrue(kept().isEmpty());
    }

    @Test
    public void aMessagesActionsOpenItsLiveViewAndManualAlarm() throws Exception {
        // The device family is set by typeCode, here 10, the one whose manual alarm is tested
        // below.
        MainViewActivity activity = start(10);
        this.device.raiseAlarm("motion", 2);
        waitFor(() -> kept().size() == 1);

        // Action 0 opens live view of the alarm's channel 2 and closes the messages page.
        actionOf(activity, 0).performClick();
        PlaybackManager grid = find(content(activity), PlaybackManager.class);
        waitFor(() -> grid.getPlayerCount() == 1 && grid.getPlayer(0).getPlayerIndex() == 2 && grid.getPlayer(0).getVideoWidth() > 0);
        assertTrue(find(content(activity), PushMessageLayout.class) == null);

        actionOf(activity, 2).performClick();
        LiveViewLayout live = find(content(activity), LiveViewLayout.class);
        // The manual alarm action shows the live view's control panel with three list rows.
        waitFor(() -> live.controlPanel != null && live.controlPanel.isShown()
                && find(live.controlPanel, ListView.class).getChildCount() == 3);
    }

    /**
     * "PB" plays the alarm's channel from the alarm's time, which the device recorded (a device
     * that plays back by channel mask; the manual alarm above is the XML family's).
     */
    @Test
    public void aMessagesPlaybackPlaysItsChannelFromItsTime() throws Exception {
        MainViewActivity activity = start(9);
        this.device.raiseAlarm("motion", 2);
        waitFor(() -> kept().size() == 1);
        // Instant_Playback is set to "true" in the app's preferences before the playback action is
        // used.
        activity.getSharedPreferences(activity.getString(R.string.app_name) + AppConfig.prefsSuffix, 0).edit()
                .putString("Instant_Playback", "true").commit();

        actionOf(activity, 1).performClick();
        PlayerWindow played = find(find(content(activity), PlaybackPanel.class), PlaybackManager.class).getPlayer(0);
        waitFor(() -> played.getPicture() != null);
        // The alarm's time is turned into a local time string and parsed to milliseconds.
        long alarmTime = AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss").parse(TextUtil.toLocalTimeString(kept().get(0).time)).getTime();
        assertEquals(2, played.getPlayerIndex());
        // Play time divided by 1000 must fall within 5 s of the alarm.
        assertTrue(Math.abs(played.getPlayTime() / 1000 - alarmTime) < 5000);
    }

    @Test
    public void aNotificationTappedOpensTheAppOnItsMessage() throws Exception {
        MainViewActivity activity = start(0);
        this.device.raiseAlarm("motion", 3);
        waitFor(() -> notifications().size() == 1);
        // The intent saved in the notification's PendingIntent, as a tap would deliver it.
        Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();

        // Delivered to the running activity, it opens the message's detail, which marks it read.
        this.app.newIntent(tapped);
        assertTrue(detailTitle().endsWith(" CH3"));
        assertEquals("0/1", count(find(content(activity), PushMessageLayout.class)));

        // The app started by the tap shows it as well, once its home is up.
        this.app.pause().stop().destroy();
        // A cold start with the same intent shows the detail once the home page is up.
        MainViewActivity started = launch(tapped);
        waitFor(() -> find(content(started), PushMessageLayout.class) != null);
        assertTrue(detailTitle().endsWith(" CH3"));
    }

    @Test
    public void theUnreadCountFollowsTheKeptMessages() {
        Context context = RuntimeEnvironment.getApplication();
        PushMessageStore store = new PushMessageStore(context);
        for (int i = 0; i <= PushMessageStore.MAX; i++) {
            // MAX + 1 messages with ids "0" to MAX and times one second apart: i = 75 gives minute
            // 01, second 15.
            store.add(message(String.valueOf(i), AppConfig.format("2026-12-16 10:%02d:%02d", i / 60, i % 60)));
        }
        // The oldest went; a message already kept is not counted twice, nor a message read twice.
        assertEquals(PushMessageStore.MAX, store.getUnreadCount());
        assertEquals("100", store.getMessages().get(0).uniqueId);
        assertEquals(null, store.find("0"));
        // A message id already kept is refused.
        assertFalse(store.add(message("5", "2026-12-16 11:00:00")));
        store.markRead("7");
        // Marking the same message read twice lowers the unread count once.
        store.markRead("7");
        store.delete("8");
        // One read and one unread deleted take the unread count from MAX to MAX - 2.
        assertEquals(PushMessageStore.MAX - 2, store.getUnreadCount());
        // A fresh store reads the files back with the same counts; the total is MAX - 1 after the
        // deletion.
        PushMessageStore reread = new PushMessageStore(context);
        assertEquals(PushMessageStore.MAX - 2, reread.getUnreadCount());
        assertEquals(PushMessageStore.MAX - 1, reread.getMessages().size());
    }

    @Test
    public void doNotDisturbInTheLocalSettingsPostsAlarmsWithoutSound() {
        PushSettings settings = new PushSettings(RuntimeEnvironment.getApplication());
        // With an empty sound name the alarm is posted with different defaults than with the
        // default sound.
        AppConfig.alarmSoundName = "";
        settings.onAlarm(message("1", "2026-12-16 10:00:00"));
        AppConfig.alarmSoundName = AppConfig.defaultPushSound;
        settings.onAlarm(message("2", "2026-12-16 10:00:01"));
        List<Integer> defaults = new ArrayList<>();
        for (Notification posted : notifications()) {
            defaults.add(posted.defaults);
        }
        assertEquals(2, defaults.size());
        // One notification must carry DEFAULT_LIGHTS and the other DEFAULT_ALL.
        assertTrue(defaults.contains(Notification.DEFAULT_LIGHTS) && defaults.contains(Notification.DEFAULT_ALL));
    }

    /**
     * Builds a motion alarm on channel 1 from Hall; only the id and the time vary.
     */
    private static AlarmInfo message(String id, String time) {
        AlarmInfo message = new AlarmInfo();
        message.uniqueId = id;
        message.deviceName = "Hall";
        message.type = "motion";
        message.channel = 1;
        message.time = time;
        return message;
    }

    /**
     * Starts the device (of family typeCode) with its push on and the push server, launches the
     * app on them and subscribes the device's motion alarms, not its sensors'.
     */
    private MainViewActivity start(int typeCode) throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.typeCode = typeCode;
        this.server = PushServer.start(0);
        // The device is told the push server's port and AppConfig.pushHost points the app at the
        // same server.
        this.device.pushServerPort = this.server.getPort();
        this.device.pushEnabled = true;
        AppConfig.pushHost = "127.0.0.1:" + this.server.getPort();
        // DeviceList.txt lists one device with name, address, user and password, so the app opens
        // on it.
        try (FileWriter writer = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DeviceList.txt"))) {
            writer.write("<name>Hall</name><address>127.0.0.1:" + this.device.getPort() + "</address><user>admin</user><pwd>123456</pwd>\n");
        }
        MainViewActivity activity = launch(null);
        LiveViewTest.awaitChannels(activity);

        ArrayList<PushDevice> devices = activity.getPushDevices();
        PushDevice hall = devices.get(0);
        // Marks the device opened and subscribed, with every sensor alarm unchecked, before saving
        // the push settings.
        hall.status = PushConstants.PushStatus.OPENED;
        hall.subscribed = true;
        for (SpinnerItem sensor : hall.sensorItems) {
            sensor.checked = false;
        }
        activity.savePushConfig(devices, hall.serverAddress, hall.sdkAddress);
        // Saving is asynchronous; the wait ends when the server lists "motion:2" among the
        // subscribed alarms for the device's serial number.
        waitFor(() -> this.server.subscribedAlarms(String.valueOf(this.device.serialNumber)).contains("motion:2"));
        return activity;
    }

    private MainViewActivity launch(Intent intent) {
        AppConfig.sharedBackupEnabled = false;
        AppConfig.privacyAgreementRequired = false;
        AppConfig.skipGuide = true;
        // Without an intent the activity starts as the launcher would.
        Intent launcher = intent != null ? intent : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        this.app = Robolectric.buildActivity(MainViewActivity.class, launcher).setup();
        return this.app.get();
    }

    /** The messages the phone keeps in its files. */
    private static List<AlarmInfo> kept() {
        // A new store each call reads the files as they are now.
        return new PushMessageStore(RuntimeEnvironment.getApplication()).getMessages();
    }

    /** Opens the messages page from the options menu (entry 11). */
    private static PushMessageLayout openMessages(MainViewActivity activity) {
        assertTrue(shadowOf(activity).clickMenuItem(11));
        PushMessageLayout page = find(content(activity), PushMessageLayout.class);
        // populateItems lays out the rows so getChildAt and performItemClick find them.
        shadowOf(find(page, ListView.class)).populateItems();
        return page;
    }

    /** Opens the messages, the detail of the row given, and gives its action button: 0 live, 1 playback, 2 manual alarm. */
    private static Button actionOf(MainViewActivity activity, int action) {
        ListView list = find(openMessages(activity), ListView.class);
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        return shownButtons(ShadowDialog.getLatestDialog()).get(action);
    }

    /** The page's "unread/total". */
    private static String count(PushMessageLayout page) {
        // The first TextView whose text is two numbers joined by "/".
        TextView count = (TextView) find(page, v -> v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+/\\d+"));
        return count == null ? null : count.getText().toString();
    }

    /** The bottom bar's buttons: clear all, read all. */
    private static List<Button> bottomButtons(PushMessageLayout page) {
        List<Button> buttons = new ArrayList<>();
        collect(page, buttons);
        return buttons;
    }

    private static List<Button> shownButtons(Dialog dialog) {
        List<Button> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), buttons);
        return buttons;
    }

    private static void collect(View view, List<Button> buttons) {
        // Only shown buttons are collected, and hidden groups are skipped. Depth-first order gives
        // the indexes the tests use.
        if (view instanceof Button && view.isShown()) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    /** The title of the message detail on show. */
    private static String detailTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first shown TextView in the dialog is taken as its title.
        TextView title = (TextView) find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown());
        return title.getText().toString();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
