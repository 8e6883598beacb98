package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.LoginTest.waitFor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sdk.mediacodec.H264Decode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInDevice;

/**
 * A channel's live video and the audio session, from the stand-in device through the app's
 * DeviceManager and FrameStreamer to its FrameListener.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInDevice device;
    private ServerClient client;
    /**
     * Each entry holds the channel, the frame's bytes, then the listener's fifth to seventh
     * arguments, which the test checks as a flag that is true only for the first frame, the width
     * and the height.
     */
    private final List<Object[]> frames = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> sound = Collections.synchronizedList(new ArrayList<>());

    @After
    public void stopDevice() {
        this.device.stop();
    }

    /** The RGB of a pixel of a 24-bit BMP image, as 0xRRGGBB. */
    private static int pixel(byte[] bmp, int x, int y) {
        // Width and height are read as little-endian values from the BMP header at offsets 18 and
        // 22; only their low two bytes are used.
        int width = bmp[18] & 0xFF | (bmp[19] & 0xFF) << 8;
        int height = bmp[22] & 0xFF | (bmp[23] & 0xFF) << 8;
        // Rows are stored bottom-up after the 54-byte header and are padded to a multiple of four
        // bytes. For 352x288 a row is 1056 bytes, so pixel (300, 250) starts at 54 + 37 * 1056 +
        // 900 = 40026.
        int p = 54 + (height - 1 - y) * ((width * 3 + 3) & ~3) + x * 3;
        // The three bytes are stored blue, green, red, so they are put back together in reverse
        // order as 0xRRGGBB.
        return (bmp[p + 2] & 0xFF) << 16 | (bmp[p + 1] & 0xFF) << 8 | bmp[p] & 0xFF;
    }

    private static void assertColour(int expected, int actual) {
        // Red, green and blue are compared one at a time, and each may differ by at most 24. For
        // 0x20A040 this accepts a green byte from 0x88 to 0xB8.
        for (int shift = 0; shift < 24; shift += 8) {
            int difference = Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF));
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), difference <= 24);
        }
    }

    @Test
    public void anOpenedChannelSendsDecodableVideoAndTheAudioSessionSound() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        GuideViewTest.launch();
        AppConfig.dataManager.login("", "127.0.0.1:" + this.device.getPort(), "admin", "123456",
                (client, info, status) -> this.client = status == 0 ? client : null);
        waitFor(() -> this.client != null);
        // Only onFrame and onPcmData are recorded, and every call on the proxy returns null.
        this.client.frameListener = (FrameListener) Proxy.newProxyInstance(FrameListener.class.getClassLoader(), new Class<?>[]{FrameListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onFrame")) {
                        // The bytes are copied up to the length given in args[2], so each entry
                        // keeps just that frame.
                        byte[] data = Arrays.copyOf((byte[]) args[1], (Integer) args[2]);
                        this.frames.add(new Object[]{args[0], data, args[4], args[5], args[6]});
                    } else if (method.getName().equals("onPcmData")) {
                        this.sound.add(Arrays.copyOf((byte[]) args[1], (Integer) args[2]));
                    }
                    return null;
                });

        // Channel 2 opens as the live view's players ask for a channel: its bit joins the mask.
        this.client.applyChannelState(2, false, false, false);
        // Decoding starts only once three frames have arrived.
        waitFor(() -> this.frames.size() >= 3);
        H264Decode decoder = new H264Decode();
        decoder.init(264, StandInDevice.VIDEO_WIDTH, StandInDevice.VIDEO_HEIGHT, RuntimeEnvironment.getApplication());
        String image = this.folder.getRoot() + "/frame.bmp";
        for (int i = 0; i < 3; i++) {
            Object[] frame = this.frames.get(i);
            assertEquals(2, frame[0]);
            assertEquals(i == 0, frame[2]);
            assertEquals(352, frame[3]);
            assertEquals(288, frame[4]);
            byte[] data = (byte[]) frame[1];
            // decodeFrame must return 0, and each frame overwrites the same BMP file before it is
            // read back.
            assertEquals(0, decoder.decodeFrame(data, data.length, 352, 288, image));
            Bitmap bitmap = BitmapFactory.decodeFile(image);
            assertEquals(352, bitmap.getWidth());
            assertEquals(288, bitmap.getHeight());
            // Channel 2's green, its number as two white blocks, and the bar at 8 pixels a frame.
            byte[] bmp = Files.readAllBytes(Paths.get(image));
            assertColour(0x20A040, pixel(bmp, 300, 250));
            assertColour(0xFFFFFF, pixel(bmp, 24, 24));
            assertColour(0xFFFFFF, pixel(bmp, 48, 24));
            assertColour(0x20A040, pixel(bmp, 72, 24));
            // Frames 0, 1 and 2 put the checked bar pixel at x = 8, 16 and 24 on row 200.
            assertColour(0xFFFFFF, pixel(bmp, i * 8 + 8, 200));
        }
        decoder.release();

        this.client.setAudioEnabled(true, true, 0);
        waitFor(() -> this.sound.size() >= 2);
        byte[] pcm = this.sound.get(1);
        // The second buffer must hold 4 * 4000 / 5 = 3200 bytes, which is 1600 16-bit samples.
        assertEquals(4 * 4000 / 5, pcm.length);
        int loudest = 0;
        for (int i = 0; i < pcm.length; i += 2) {
            // Samples are little-endian. The low byte is masked, the high byte keeps its sign
            // through the shift, and the short cast gives the signed sample. abs runs on an int,
            // so -32768 gives 32768.
            loudest = Math.max(loudest, Math.abs((short) (pcm[i] & 0xFF | pcm[i + 1] << 8)));
        }
        assertTrue("the tone's peak is " + loudest, loudest > 6000 && loudest < 10000);

        // Leaving the channel out of the mask closes it: the frames stop.
        this.client.applyChannelState(2, false, true, false);
        // The first wait lets frames sent before the close arrive. The count must then stay the
        // same over the next 600 ms.
        Thread.sleep(500);
        int count = this.frames.size();
        Thread.sleep(600);
        assertEquals(count, this.frames.size());
    }
}
