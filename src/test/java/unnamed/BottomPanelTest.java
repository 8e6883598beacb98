package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.click;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInDevice;

/**
 * The live colour panel (J8), opened from the live view's colour button on the stand-in's channels.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomPanelTest {
    private StandInDevice device;

    @After
    public void stopDevice() {
        if (this.device != null) {
            this.device.stop();
        }
        AppConfig.skipGuide = false;
    }

    @Test
    public void showsSetsSavesAndResetsTheChannelsColour() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        // Channel 2 shows brightness 0x80, contrast 0x40, saturation 0x20, hue 0x10; it keeps contrast 0x30.
        this.device.liveColours[1] = 0x80402010;
        this.device.savedColours[1] = 0x80302010;
        MainViewActivity activity = LiveViewTest.launchWith(this.device);
        PlaybackManager grid = find(content(activity), PlaybackManager.class);
        waitFor(() -> grid.getPlayerCount() == 4 && grid.getPlayer(1).getVideoWidth() > 0);

        // In landscape the user shows channel 2 alone (a double tap), taps it for the bar and presses
        // the bar's colour button, which opens the colour panel for an NVR's channel.
        LiveViewTest.turn(activity, "+land");
        LiveViewTest.doubleTap(grid.getPlayer(1));
        grid.getPlayer(1).performClick();
        View colour = content(activity).findViewById(R.id.iv_land_bottom_color);
        assertTrue(colour.isShown() && colour.isEnabled());
        colour.performClick();

        // The panel asks the device and shows its answer: contrast 0x40 now, 0x30 kept.
        BottomPanel panel = find(content(activity), BottomPanel.class);
        panel.findViewById(0x104).performClick();
        RemoteSeekBar slider = find(panel, RemoteSeekBar.class);
        waitFor(() -> slider.getProgress() == 0x40);
        assertEquals(0x30, panel.m_iSavedContrast);

        // Contrast dragged to the end (the top: in landscape the panel's sliders stand upright) shows
        // on the device; saved, the device keeps it.
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, 0, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 0, 0));
        waitFor(() -> this.device.liveColours[1] == 0x80FF2010);
        click(panel, R.string.Configure_Alarm_AreaSet_Save);
        waitFor(() -> this.device.savedColours[1] == 0x80FF2010);

        // Default puts the channel back to the device's default colour.
        click(panel, R.string.ServerList_Button_Default);
        waitFor(() -> this.device.savedColours[1] == StandInDevice.DEFAULT_COLOUR && this.device.liveColours[1] == StandInDevice.DEFAULT_COLOUR);
        // Channel 1 was never touched.
        assertEquals(StandInDevice.DEFAULT_COLOUR, this.device.liveColours[0]);
    }
}
