/*
 * Tests playback of the app's own recordings through a launched MainViewActivity, run under
 * Robolectric against a StandInDevice. The first test records the live view for about three
 * seconds and reads the file back with RecorderInterface to get its key-frame times and last
 * timestamp. It then opens the playback page and checks that play times rise to that last frame
 * and that the thumbnail gallery matches the key frames. Finally it drops a newer unreadable .rec
 * file and waits for the failure toast. The second test builds a record file with writeRecording
 * and checks the channel and the rebuilt thumbnail times; stop() restores static state after each
 * test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.content.Context;
import android.view.View;
import android.widget.Gallery;

import com.beldevo.network.MainViewActivity;
import com.beldevo.network.RecorderInterface;
import com.hifocus.velocity.R;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInDevice;

/** Local playback of the app's own recordings (J12), from the app's launch. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackTest {
    /**
     * Set by each test; stop() checks for null so a test that fails before starting it still tears
     * down cleanly.
     */
    private StandInDevice device;

    @After
    public void stop() {
        if (this.device != null) {
            this.device.stop();
        }
        // skipGuide is a static AppConfig field, so it is reset here to keep one test's value out
        // of the next.
        AppConfig.skipGuide = false;
    }

    /** The local playback guide was seen before. */
    private static void guideSeen() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is in the preference file before the activity
        // is launched and reads it.
        context.getSharedPreferences(context.getString(R.string.app_name) + AppConfig.prefsSuffix, 0).edit()
                .putString("Instant_Playback_local", "true").commit();
    }

    /** The options menu's local playback of the app's recordings. */
    private static PlaybackPanel openLocalPlayback(MainViewActivity activity) {
        // The assertion fails the test when the activity does not handle menu item 12.
        assertTrue(shadowOf(activity).clickMenuItem(12));
        return find(content(activity), PlaybackPanel.class);
    }

    @Test
    public void aRecordingOfTheLiveViewPlaysBackWithItsKeyFramesAsThumbnails() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        // A single channel gives the live grid exactly one player, which the wait below relies on.
        this.device.channelCount = 1;
        guideSeen();
        MainViewActivity activity = LiveViewTest.launchWith(this.device);
        View root = content(activity);
        PlaybackManager live = find(root, PlaybackManager.class);
        // Recording only starts once a decoded picture is on screen, so the file holds real
        // frames.
        waitFor(() -> live.getPlayerCount() == 1 && live.getPlayer(0).getPicture() != null);
        View record = root.findViewById(R.id.iv_record_bg);
        record.performClick();
        long end = System.currentTimeMillis() + 3000;
        // Waiting on the clock through waitFor keeps the main looper running for the 3 s; a plain
        // sleep would block it. 3 s stays under waitFor's 10 s limit.
        waitFor(() -> System.currentTimeMillis() >= end);
        record.performClick();
        // The file is taken after the second click has stopped recording.
        String file = live.getPlayer(0).getRecordFile();
        RecorderInterface reader = new RecorderInterface();
        assertTrue(reader.openReadAviFile(file) > 0);
        List<Long> keyTimes = new ArrayList<>();
        for (int i = 0; i < reader.getFrameCount(); i++) {
            if (reader.readFrameKey(i) > 0) {
                // Timestamps are divided by 1000 to match the thumbnails' units: a frame stamped
                // 5000000 becomes 5000, as the second test's expected values show.
                keyTimes.add(reader.readFrameTimestamp(i) / 1000);
            }
        }
        // Kept undivided, because it is compared with getPlayTime() as returned.
        long last = reader.readFrameTimestamp(reader.getFrameCount() - 1);
        // The reader is closed before the playback page opens the same file.
        reader.closeReadFile();

        // The page plays the file's frames in their time order, up to its last one.
        PlaybackPanel page = openLocalPlayback(activity);
        PlayerWindow w = find(page, PlaybackManager.class).getPlayer(0);
        List<Long> times = new ArrayList<>();
        // Records each distinct play time seen while the looper is pumped every 10 ms, and stops
        // once playback reaches the file's last frame.
        waitFor(() -> {
            if (times.isEmpty() || times.get(times.size() - 1) != w.getPlayTime()) {
                times.add(w.getPlayTime());
            }
            return w.getPlayTime() == last;
        });
        assertNotNull(w.getPicture());
        // At least three distinct samples means playback advanced in steps rather than jumping
        // straight to the end.
        assertTrue(times.toString(), times.size() >= 3);
        for (int i = 1; i < times.size(); i++) {
            assertTrue(times.toString(), times.get(i) > times.get(i - 1));
        }
        // A thumbnail a key frame, at its time.
        Gallery gallery = find(page, Gallery.class);
        // Thumbnails arrive asynchronously, so the gallery is awaited until it holds one item per
        // key frame.
        waitFor(() -> gallery.getAdapter().getCount() == keyTimes.size());
        for (int i = 0; i < keyTimes.size(); i++) {
            PlaybackPanel.FrameBuffer thumbnail = (PlaybackPanel.FrameBuffer) gallery.getAdapter().getItem(i);
            // Item i must carry the time of the i-th key frame in file order.
            assertEquals(keyTimes.get(i).longValue(), thumbnail.timestamp);
            assertNotNull(thumbnail.bitmap);
        }

        // A newer file that is no recording can't be read: the code's failure message.
        activity.onBackPressed();
        // Named one minute ahead in the recordings' name pattern, so it counts as the newest file.
        String newer = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(System.currentTimeMillis() + 60000));
        // Written beside the real recording, in the same folder.
        try (FileOutputStream out = new FileOutputStream(new File(new File(file).getParent(), newer + ".rec"))) {
            out.write("not a recording".getBytes());
        }
        openLocalPlayback(activity);
        waitFor(() -> (activity.getString(R.string.No_Use_Tip5) + "1").equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A record file of the app's record folder at title#@#address/index/name.rec, its frames the
     * stand-in's picture encoded as key frames with these timestamps (µs).
     */
    private static void writeRecording(String title, String address, int index, String name, long... timestamps) {
        // The folder path joins the files dir, AppConfig.recordMarker, title and address with
        // "#@#", and the channel index.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), AppConfig.recordMarker + "/" + title + "#@#" + address + "/" + index);
        // mkdirs() returns false for an existing folder, so each title, address and index can be
        // written once per test.
        assertTrue(folder.mkdirs());
        // A 40-byte little-endian header: its own size, the device's video width and height, two
        // shorts and a four-byte code.
        byte[] header = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).putInt(40).putInt(StandInDevice.VIDEO_WIDTH)
                .putInt(StandInDevice.VIDEO_HEIGHT).putShort((short) 1).putShort((short) 12).putInt(0x34363248).array();
        RecorderInterface recorder = new RecorderInterface();
        // The channel is passed as a bit mask: index 3 gives 1 << 2 = 4.
        assertTrue(recorder.createAviFile(new File(folder, name + ".rec").getPath(), 1 << (index - 1), 25, 8000, 1, header) > 0);
        H264Encoder encoder = H264Encoder.createH264Encoder();
        // A key interval of 1 makes every frame a key frame, so each frame gets a thumbnail.
        encoder.setKeyInterval(1);
        Picture picture = Picture.create(StandInDevice.VIDEO_WIDTH, StandInDevice.VIDEO_HEIGHT, ColorSpace.YUV420J);
        for (long timestamp : timestamps) {
            ByteBuffer data = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture))).getData();
            byte[] frame = new byte[data.remaining()];
            // Copies the encoded bytes left in the buffer into an array for writeVideoFrame.
            data.get(frame);
            recorder.writeVideoFrame(frame, 0, frame.length, timestamp);
        }
        // Completes the file before the app reads it.
        recorder.finishAviWrite();
    }

    @Test
    public void theReaderTakesTheChannelFromThePathAndRebuildsRepeatedFrameTimesFromTheFileName() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        guideSeen();
        // A first frame stamped 0, a time going back, then the first time repeated: from there on
        // the device's times are taken as broken and rebuilt from the file's name at 25 frames a second.
        writeRecording("Gate", "10.0.0.7_9000", 3, "2026-01-02-03-04-05", 0, 5000000, 4000000, 5000000, 6000000);
        // The file name parsed to milliseconds in the default time zone, the base for the rebuilt
        // times.
        long named = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).parse("2026-01-02-03-04-05").getTime();
        MainViewActivity activity = LiveViewTest.launchWith(this.device);
        PlaybackPanel page = openLocalPlayback(activity);
        PlaybackManager grid = find(page, PlaybackManager.class);
        Gallery gallery = find(page, Gallery.class);
        waitFor(() -> gallery.getAdapter().getCount() == 5);
        // The player's index comes from the folder's channel index, 3.
        assertEquals(3, grid.getPlayer(0).getPlayerIndex());
        // The first two frames keep their own times (0 and 5000000 µs become 0 and 5000 ms). The
        // backward frame shows as 5000, and from the fourth frame on the times are the name's time
        // plus 40 ms per frame index: frame 3 at +120, frame 4 at +160.
        long[] expected = {0, 5000, 5000, named + 3 * 40, named + 4 * 40};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((PlaybackPanel.FrameBuffer) gallery.getAdapter().getItem(i)).timestamp);
        }
    }
}
