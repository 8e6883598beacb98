package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInDevice;

/**
 * The camera image settings of the live view (J9), opened from the single window's adjustment
 * button on a family-10 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveColorViewTest {
    private StandInDevice device;
    private MainViewActivity activity;

    @After
    public void stopDevice() {
        // The device is null if the test failed before starting it, so it is stopped only when it
        // exists.
        if (this.device != null) {
            this.device.stop();
        }
        // skipGuide is put back to false for the tests that follow.
        AppConfig.skipGuide = false;
    }

    @Test
    public void readsAndKeepsAChannelsMirror() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        // The type code is set before launch, so the app sees it from its first connection.
        this.device.typeCode = 10;
        this.activity = LiveViewTest.launchWith(this.device);
        View root = content(this.activity);
        PlaybackManager grid = LiveViewTest.awaitChannels(this.activity);
        // The channel button and mode 1 switch the grid to a single window. The wait covers the
        // layout change, and clicking player 0 selects that window.
        root.findViewById(R.id.iv_bottom_channel).performClick();
        root.findViewById(R.id.iv_mode_1).performClick();
        waitFor(() -> grid.getWindowCount() == 1);
        grid.getPlayer(0).performClick();

        LiveColorView view = find(root, LiveColorView.class);
        openImageSettings(root);
        // The panel counts as ready when it is shown and its overlay is gone; no control is read
        // before that.
        waitFor(() -> view.isShown() && !view.isOverlayShown());
        imageTab(view).performClick();
        assertTrue(mirrorOff(view).isChecked());

        mirrorOn(view).performClick();
        // This passes only once the device's channel-1 mirrorSwitch reads "true", so the choice
        // was actually sent, not just shown.
        waitFor(() -> "true".equals(this.device.imageSetting(1, "mirrorSwitch")));

        // Closed and opened again: the settings are read from the device afresh.
        openImageSettings(root);
        // The first tap closes the panel and the second opens it again, which reads the settings
        // afresh. The on button being checked shows the value came back from the device.
        openImageSettings(root);
        waitFor(() -> view.isShown() && !view.isOverlayShown());
        imageTab(view).performClick();
        assertTrue(mirrorOn(view).isChecked());
    }

    /** The reply's modes come from its types element, under the name the mode's type attribute gives. */
    @Test
    public void readsNestedValuesAndTheModesOfTheirType() {
        CameraSettings s = CameraSettings.parse("<response><types><wb><enum>auto</enum><enum>indoor</enum></wb></types>"
                + "<content><chl id=\"{7}\"><WDR><switch default=\"false\">true</switch><value min=\"1\" max=\"9\" default=\"5\">3</value></WDR>"
                + "<whiteBalance><mode type=\"wb\" default=\"auto\">indoor</mode></whiteBalance></chl></content></response>");
        // The id "{7}" is stored without its braces.
        assertEquals("7", s.chlId);
        // true and false map to 1 and 0, and the value and its max attribute are read as numbers.
        assertEquals(1, s.wdrSwitch);
        assertEquals(0, s.wdrSwitchDefault);
        assertEquals(3, s.wdr);
        assertEquals(9, s.wdrMax);
        assertEquals("indoor", s.whiteBalance);
        // The mode's type attribute "wb" names the types entry whose enum values become the list.
        assertEquals(Arrays.asList("auto", "indoor"), s.whiteBalanceModes);
        // mirror stays -1 when the reply has no mirror element.
        assertEquals(-1, s.mirror);
    }

    private static RadioButton mirrorOn(LiveColorView view) {
        return radio(view, R.string.LocalConfig_Recv_Push_Status_Open);
    }

    private static RadioButton mirrorOff(LiveColorView view) {
        return radio(view, R.string.LocalConfig_Recv_Push_Status_Close);
    }

    /** The shown radio button of the settings that reads the string. */
    private static RadioButton radio(LiveColorView view, int stringId) {
        String text = view.getResources().getString(stringId);
        View button = find(view, v -> v instanceof RadioButton && v.isShown() && ((RadioButton) v).getText().toString().equals(text));
        assertNotNull(text, button);
        return (RadioButton) button;
    }

    /** The image tab of the settings' tab row (id 4). */
    private static View imageTab(LiveColorView view) {
        return view.findViewById(4);
    }

    /** Taps the single window's adjustment button, as a finger does. */
    private static void openImageSettings(View root) {
        // Matches the group whose first child has either of the two lensadjust drawables as its
        // background; the group, not the icon, is tapped.
        View button = find(root, v -> v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                && ((ViewGroup) v).getChildAt(0).getBackground() != null
                && (shadowOf(((ViewGroup) v).getChildAt(0).getBackground()).getCreatedFromResId() == R.drawable.lensadjust_white
                || shadowOf(((ViewGroup) v).getChildAt(0).getBackground()).getCreatedFromResId() == R.drawable.lensadjust_themecolor));
        assertNotNull(button);
        assertTrue(button.isShown());
        // Raw down and up events at (1,1) are dispatched instead of performClick, so the button's
        // touch handling runs as it would for a finger.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
