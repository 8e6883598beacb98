package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.beldevo.network.RecorderInterface;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInDevice;

/**
 * The live view's actions on the selected window (J7): capture, record, audio and PTZ, through its
 * own buttons, with the stand-in device listed.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCaptureTest {
    private StandInDevice device;
    private final List<byte[]> played = Collections.synchronizedList(new ArrayList<>());
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> this.played.add(data.clone());

    @After
    public void stop() {
        ShadowAudioTrack.removeAudioDataListener(this.listener);
        if (this.device != null) {
            this.device.stop();
        }
        AppConfig.skipGuide = false;
    }

    /** A finger put down on the view and lifted. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Runs the app for about ms milliseconds. */
    private static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void capturesRecordsPlaysTheSoundAndMovesTheCameraOfTheSelectedWindow() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        // One channel: the live view shows it alone, as its PTZ needs.
        this.device.channelCount = 1;
        MainViewActivity activity = LiveViewTest.launchWith(this.device);
        View root = content(activity);
        PlaybackManager grid = find(root, PlaybackManager.class);
        waitFor(() -> grid.getPlayerCount() == 1 && grid.getPlayer(0).getPicture() != null);
        PlayerWindow window = grid.getSelectedChannel();

        // Capture: a JPEG of the window's picture in the capture folder.
        root.findViewById(R.id.iv_capture_src).performClick();
        File[] captures = new File(activity.getFilesDir(), "capture").listFiles();
        assertEquals(1, captures.length);
        assertEquals(StandInDevice.VIDEO_WIDTH, BitmapFactory.decodeFile(captures[0].getPath()).getWidth());

        // Record for a second and stop: the record file holds the channel's frames.
        View record = root.findViewById(R.id.iv_record_bg);
        record.performClick();
        assertTrue(window.isRecording());
        run(1200);
        record.performClick();
        RecorderInterface reader = new RecorderInterface();
        assertTrue(reader.openReadAviFile(window.getRecordFile()) > 0);
        assertEquals(StandInDevice.VIDEO_WIDTH, reader.getVideoWidth());
        assertTrue(reader.getFrameCount() >= 3);
        assertTrue(reader.readFrame(0).length > 0 && reader.readFrameTimestamp(1) > reader.readFrameTimestamp(0));
        reader.closeReadFile();

        // Audio on: the channel's tone is decoded and played as 16-bit samples.
        ShadowAudioTrack.addAudioDataListener(this.listener);
        View audio = root.findViewById(R.id.iv_bottom_audio);
        audio.performClick();
        waitFor(() -> this.played.size() >= 2);
        byte[] pcm = this.played.get(1);
        int loudest = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            loudest = Math.max(loudest, Math.abs((short) (pcm[i] & 0xFF | pcm[i + 1] << 8)));
        }
        assertTrue("the tone's peak is " + loudest, loudest > 6000 && loudest < 10000);
        audio.performClick();

        // PTZ: the strip's PTZ button opens the panel; holding "up" moves the camera, letting go stops it.
        View ptzIcon = find(root, v -> v.isShown() && v.getBackground() != null
                && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.ptz_white_with_shadow);
        tap((View) ptzIcon.getParent());
        DisplayController panel = find(root, DisplayController.class);
        assertTrue(panel.isShown());
        String upText = root.getResources().getString(R.string.PTZ_Up);
        tap(find(panel, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(upText)));
        waitFor(() -> this.device.ptzCommands.size() == 2);
        assertArrayEquals(new int[]{1, 1, 0, 4}, this.device.ptzCommands.get(0));
        assertArrayEquals(new int[]{1, 0, 0, 4}, this.device.ptzCommands.get(1));
    }

    @Test
    public void talkStartsFromItsButtonAndEndsWhenTheLiveViewIsReleased() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        MainViewActivity activity = LiveViewTest.launchWith(this.device);
        LiveViewTest.awaitChannels(activity);
        content(activity).findViewById(R.id.iv_bottom_talk).performClick();
        waitFor(() -> this.device.talking);
        // The app leaves the live view for good (its destroy and Exit do this).
        find(content(activity), LiveViewLayout.class).releaseAllResources();
        waitFor(() -> !this.device.talking);
    }

    /** An Annex-B frame of one NAL unit of the type, with a few bytes of its own. */
    private static byte[] nal(int type, int seed) {
        return new byte[]{0, 0, 0, 1, (byte) (0x60 | type), (byte) seed, (byte) (seed * 3), 0x55};
    }

    @Test
    public void aWindowsRecordingHoldsExactlyTheFramesItGotWhileRecording() {
        PlayerWindow window = new PlayerWindow(RuntimeEnvironment.getApplication());
        window.setChannel("Hall", new FrameStreamer(null, "admin", "123456"), 2, "127.0.0.1:9000");
        window.setVideoSize(352, 288, 0);
        window.pushFrame(nal(1, 9), 8, 1000, false, 352, 288);
        window.toggleRecord();
        for (int i = 0; i < 3; i++) {
            window.pushFrame(nal(i == 0 ? 5 : 1, i), 8, 2000 + 40000L * i, i == 0, 352, 288);
        }
        window.toggleRecord();
        window.pushFrame(nal(1, 8), 8, 200000, false, 352, 288);

        RecorderInterface reader = new RecorderInterface();
        assertTrue(reader.openReadAviFile(window.getRecordFile()) > 0);
        assertEquals(288, reader.getVideoHeight());
        assertEquals(3, reader.getFrameCount());
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(nal(i == 0 ? 5 : 1, i), reader.readFrame(i));
            assertEquals(2000 + 40000L * i, reader.readFrameTimestamp(i));
        }
        reader.closeReadFile();
    }
}
