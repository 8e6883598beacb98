package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.click;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The live colour panel in the app's window, sending a device's channel colour as it is changed.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomPanelTest {
    /** The last packet the client sent. */
    private String sent = "";

    @Test
    public void sendsTheColourItIsSetTo() {
        FrameStreamer client = new FrameStreamer(null, "admin", "123456");
        new DataBuffer(client, null) {
            public int open(String deviceSn, String ip_port, int connectTypeConfig) { return 0; }
            public boolean send(byte[] data, int length) { return true; }
            public boolean sendString(String text) { sent = text; return true; }
            void stopTraversal() { }
        };
        DeviceInfo device = new DeviceInfo();
        device.serverClient = client;
        MainViewActivity activity = GuideViewTest.launch();
        BottomPanel panel = new BottomPanel(activity);
        ((ViewGroup) ((ViewGroup) content(activity)).getChildAt(0)).addView(panel, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight / 2, 0, 0));
        panel.layoutViews();
        panel.setDevice(device, 2, false);

        // Channel 2 reports brightness 0x80, contrast 0x40, saturation 0x20 and hue 0x10: the panel shows them live.
        panel.postColor("", 2, 0x80402010, 0x80402010, true);
        ShadowLooper.idleMainLooper();
        assertColour(1, 0x80402010, 1);

        // Contrast, its slider dragged to the end, then saved.
        panel.findViewById(0x104).performClick();
        RemoteSeekBar slider = find(panel, RemoteSeekBar.class);
        assertTrue(slider.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, slider.getWidth(), 1, 0));
        assertColour(1, 0x80FF2010, 1);
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
        click(panel, R.string.Configure_Alarm_AreaSet_Save);
        assertColour(1, 0x80FF2010, 3);
    }

    /** The last packet is a colour packet for the 0-based channel with the colour and flag. */
    private void assertColour(int channel, int colour, int flag) {
        ByteBuffer packet = ByteBuffer.wrap(this.sent.getBytes(StandardCharsets.ISO_8859_1)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x31313131, packet.getInt());
        assertEquals(24, packet.getInt());
        assertEquals(1796, packet.getInt());
        assertEquals(16, packet.getInt());
        assertEquals(Integer.toHexString(colour), Integer.toHexString(packet.getInt()));
        assertEquals(channel, packet.getInt());
        assertEquals(flag, packet.getInt());
    }
}
