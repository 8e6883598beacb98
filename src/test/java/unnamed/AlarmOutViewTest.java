package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInDevice;

/**
 * The device's alarm outputs (J10), opened from the live view's "more" panel on a recorder that
 * reports the XML family (10): listed, triggered, cleared and all turned off on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmOutViewTest {
    private StandInDevice device;
    private MainViewActivity activity;

    @After
    public void stopDevice() {
        this.device.stop();
        AppConfig.skipGuide = false;
    }

    @Test
    public void listsTriggersClearsAndTurnsOffTheDevicesOutputs() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.typeCode = 10;
        this.activity = LiveViewTest.launchWith(this.device);
        PlaybackManager grid = LiveViewTest.awaitChannels(this.activity);
        // The selected window's first picture refreshes the controls, closing the popups: the list must open after it.
        waitFor(() -> grid.getPlayer(0).getPicture() != null);
        ShadowLooper.idleMainLooper();

        ListView list = openOutputs();
        assertEquals("Door Trigger", rowText(list.getChildAt(0)));
        assertEquals("Siren Trigger", rowText(list.getChildAt(1)));
        assertEquals("Light Trigger", rowText(list.getChildAt(2)));

        clickRow(list, 0, R.string.LIVEVIEW_ALARMOUT_TRIGGER);
        waitFor(() -> this.device.isAlarmOutOn(0));
        list = openOutputs();
        assertEquals("Door Clear", rowText(list.getChildAt(0)));
        clickRow(list, 0, R.string.NO_Use_Clear);
        waitFor(() -> !this.device.isAlarmOutOn(0));

        clickRow(openOutputs(), 1, R.string.LIVEVIEW_ALARMOUT_TRIGGER);
        waitFor(() -> this.device.isAlarmOutOn(1));
        clickRow(openOutputs(), 2, R.string.LIVEVIEW_ALARMOUT_TRIGGER);
        waitFor(() -> this.device.isAlarmOutOn(2));
        list = openOutputs();
        assertEquals("Siren Clear", rowText(list.getChildAt(1)));
        find((View) list.getParent(), Button.class).performClick();
        waitFor(() -> !this.device.isAlarmOutOn(1) && !this.device.isAlarmOutOn(2));
    }

    /** An output without a name is listed with the others. */
    @Test
    public void anOutputWithoutANameIsListedWithTheOthers() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.typeCode = 10;
        this.device.alarmOutNames[0] = "";
        this.activity = LiveViewTest.launchWith(this.device);
        PlaybackManager grid = LiveViewTest.awaitChannels(this.activity);
        waitFor(() -> grid.getPlayer(0).getPicture() != null);
        ShadowLooper.idleMainLooper();

        ListView list = openOutputs();
        assertEquals(this.activity.getString(R.string.LIVEVIEW_ALARMOUT_TRIGGER), rowText(list.getChildAt(0)));
        assertEquals("Siren Trigger", rowText(list.getChildAt(1)));
    }

    /** Opens the "more" panel and taps its manual alarm item; the list of outputs comes up once the device answers. */
    private ListView openOutputs() throws InterruptedException {
        assertTrue(this.activity.findViewById(R.id.iv_bottom_more).performClick());
        View manualAlarm = this.activity.findViewById(R.id.rl_manual_alarm_item);
        assertTrue(manualAlarm.isShown());
        assertTrue(manualAlarm.performClick());
        LiveViewLayout live = find(content(this.activity), LiveViewLayout.class);
        // The panel itself, not its ancestors: the live view's controls may hide on their timer meanwhile.
        waitFor(() -> live.controlPanel.getVisibility() == View.VISIBLE && find(live.controlPanel, ListView.class).getChildCount() == 3
                && find(live.controlPanel, ListView.class).getAdapter().getCount() == 3);
        return find(live.controlPanel, ListView.class);
    }

    /** Taps the row's switch, which reads text. */
    private static void clickRow(ListView list, int row, int text) {
        String label = list.getResources().getString(text);
        assertTrue(find(list.getChildAt(row), v -> v instanceof TextView && v.getVisibility() == View.VISIBLE
                && ((TextView) v).getText().toString().equals(label)).performClick());
    }

    /** The shown texts of a row, in order. */
    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View child = ((ViewGroup) row).getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && ((TextView) child).getText().length() > 0) {
                text.append(text.length() > 0 ? " " : "").append(((TextView) child).getText());
            }
        }
        return text.toString();
    }
}
