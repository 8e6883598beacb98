package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.ByteBuffer;

import standin.StandInDevice;

/**
 * The live view (J7), as the app opens on it with the stand-in device in its device list: its
 * channels play, and the user works the grid (split, selection, double tap, full screen).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private StandInDevice device;
    private MainViewActivity activity;

    /** Starts the stand-in, puts it in the device list as a user's saved list holds it, and launches the app. */
    static MainViewActivity launchWith(StandInDevice device) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "DeviceList.txt"))) {
            writer.write("<name>Hall</name><address>127.0.0.1:" + device.getPort() + "</address><user>admin</user><pwd>123456</pwd>\n");
        }
        return launch();
    }

    /** The launched app's grid, once the stand-in's four channels play in it. */
    static PlaybackManager awaitChannels(MainViewActivity activity) throws InterruptedException {
        final PlaybackManager grid = find(content(activity), PlaybackManager.class);
        waitFor(() -> grid.getPlayerCount() == 4 && grid.getPlayer(0).getVideoWidth() > 0);
        return grid;
    }

    /** Launches the app on the device list and the channels played last already kept in its files. */
    private static MainViewActivity launch() {
        AppConfig.sharedBackupEnabled = false;
        AppConfig.privacyAgreementRequired = false;
        AppConfig.skipGuide = true;
        return GuideViewTest.launch();
    }

    @Before
    public void startDevice() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
    }

    @After
    public void stopDevice() {
        this.device.stop();
        AppConfig.skipGuide = false;
    }

    @Test
    public void opensTheDevicesChannelsWithTheirVideo() throws Exception {
        this.activity = launchWith(this.device);
        final PlaybackManager grid = find(content(this.activity), PlaybackManager.class);
        waitFor(() -> grid.getPlayerCount() == 4 && grid.getPlayer(3).getVideoWidth() > 0);
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, grid.getPlayer(i).getPlayerIndex());
            assertEquals(StandInDevice.VIDEO_WIDTH, grid.getPlayer(i).getVideoWidth());
        }
        // Once the channels are open, a tap on the line under the grid unfolds the device list.
        PlaybackController selector = find(content(this.activity), PlaybackController.class);
        selector.getChildAt(0).performClick();
        assertTrue(find(selector, ListView.class).isShown());
        // The device goes away: its windows stop, marked lost.
        this.device.stop();
        waitFor(() -> !grid.getPlayer(3).isPlaying());
    }

    /**
     * The user last watched Hall's four channels and Gate's first in nine windows; Gate is off now.
     * Gate's window shows it offline; the user picks a window, double-taps it alone and back, goes
     * full screen and back, and changes the split to 4 and 1 through the split panel; the line
     * under the grid names the selected window's device and channel, and a tap on it unfolds the
     * device list, where the user picks Yard.
     */
    @Test
    public void changesTheSplitSelectsDoubleTapsAndGoesFullScreen() throws Exception {
        int gatePort;
        try (ServerSocket closed = new ServerSocket(0)) {
            gatePort = closed.getLocalPort();
        }
        Context context = RuntimeEnvironment.getApplication();
        String hall = "<name>Hall</name><address>127.0.0.1:" + this.device.getPort() + "</address>";
        String gate = "<name>Gate</name><address>127.0.0.1:" + gatePort + "</address>";
        StandInDevice yard = StandInDevice.start(0, "admin", "123456");
        yard.name = "Yard";
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "DeviceList.txt"))) {
            writer.write(hall + "<user>admin</user><pwd>123456</pwd>\n" + gate + "<user>admin</user><pwd>123456</pwd>\n"
                    + "<name>Yard</name><address>127.0.0.1:" + yard.getPort() + "</address><user>admin</user><pwd>123456</pwd>\n");
        }
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "PlayingList.txt"))) {
            writer.write("9\n");
            for (int i = 0; i < 4; i++) {
                writer.write(hall + "<channel>" + (i + 1) + "</channel><window>" + i + "</window>\n");
            }
            writer.write(gate + "<channel>1</channel><window>4</window>\n");
        }
        this.activity = launch();
        View root = content(this.activity);
        final PlaybackManager grid = find(root, PlaybackManager.class);
        waitFor(() -> grid.getPlayer(4) != null && grid.getPlayer(4).isOffline() && grid.getPlayer(3).getPicture() != null);
        assertEquals("0 1 2 3 4 5 6 7 8", shown(grid));
        assertFalse(grid.getPlayer(3).isOffline());

        grid.getPlayer(2).performClick();
        assertEquals(3, grid.getSelectedChannelNumber());
        doubleTap(grid.getPlayer(2));
        assertEquals(1, grid.getWindowCount());
        assertEquals("2", shown(grid));
        doubleTap(grid.getPlayer(2));
        assertEquals("0 1 2 3 4 5 6 7 8", shown(grid));
        assertEquals(3, grid.getSelectedChannelNumber());

        touch(find(root, v -> v instanceof AbsoluteLayout && ((ViewGroup) v).getChildCount() == 1 && v.isShown()
                && ((ViewGroup) v).getChildAt(0).getBackground() != null
                && Shadows.shadowOf(((ViewGroup) v).getChildAt(0).getBackground()).getCreatedFromResId() == R.drawable.enterfs_white_with_shadow));
        assertTrue(isFullScreen());
        this.activity.onBackPressed();
        assertFalse(isFullScreen());
        assertFalse(this.activity.isFinishing());

        split(root, R.id.iv_mode_4);
        assertEquals("0 1 2 3", shown(grid));
        assertEquals("Stand-in NVR - 3", line(root));
        assertEquals(4, grid.getPlayerCount());
        split(root, R.id.iv_mode_1);
        assertEquals(1, grid.getPlayerCount());
        assertEquals(3, grid.getPlayer(0).getPlayerIndex());
        assertEquals("Stand-in NVR - 3", line(root));
        waitFor(() -> grid.getPlayer(0).getPicture() != null);

        PlaybackController selector = find(root, PlaybackController.class);
        selector.getChildAt(0).performClick();
        ListView list = find(selector, ListView.class);
        assertTrue(list.isShown());
        int row = 0;
        while (!"Yard".equals(list.getAdapter().getItem(row))) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertFalse(list.isShown());
        assertEquals("127.0.0.1:" + yard.getPort(), grid.getPlayer(0).getServerAddress());
        assertEquals("Yard - 1", line(root));
        waitFor(() -> grid.getPlayer(0).getPicture() != null);
        yard.stop();
    }

    /** The line under the grid: the device and channel of the selected window. */
    private static String line(View root) {
        return ((TextView) find(root, PlaybackController.class).getChildAt(0)).getText().toString();
    }

    /** Split 16 asks its warning first; its OK comes back to the live view, which shows 16 windows. */
    @Test
    public void split16ShowsSixteenWindowsAfterTheWarningsOk() throws Exception {
        this.activity = launchWith(this.device);
        View root = content(this.activity);
        PlaybackManager grid = awaitChannels(this.activity);
        split(root, R.id.iv_mode_16);
        assertEquals(4, grid.getPlayerCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getPlayerCount() == 16);
        assertEquals("0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15", shown(grid));
    }

    /**
     * The user turns the phone to landscape, where the grid fills the screen, and back, where it
     * sits under the title again; the four channels keep playing. In portrait the full-screen
     * button turns the screen to landscape, and Back turns it back.
     */
    @Test
    public void turnsToLandscapeAndBackWhileTheChannelsPlay() throws Exception {
        this.activity = launchWith(this.device);
        View root = content(this.activity);
        PlaybackManager grid = find(root, PlaybackManager.class);
        waitFor(() -> grid.getPlayerCount() == 4 && grid.getPlayer(3).getPicture() != null);
        int portraitHeight = grid.getLayoutParams().height;
        turn(this.activity, "+land");
        assertEquals(AppConfig.screenWidth + "x" + AppConfig.screenHeight, grid.getLayoutParams().width + "x" + grid.getLayoutParams().height);
        assertEquals("0 1 2 3", shown(grid));
        assertPlaying(grid);
        turn(this.activity, "+port");
        assertEquals(portraitHeight, grid.getLayoutParams().height);
        assertPlaying(grid);

        touch(find(root, v -> v instanceof AbsoluteLayout && ((ViewGroup) v).getChildCount() == 1 && v.isShown()
                && ((ViewGroup) v).getChildAt(0).getBackground() != null
                && Shadows.shadowOf(((ViewGroup) v).getChildAt(0).getBackground()).getCreatedFromResId() == R.drawable.enterfs_white_with_shadow));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, this.activity.getRequestedOrientation());
        turn(this.activity, "+land");
        assertEquals(AppConfig.screenHeight, grid.getLayoutParams().height);
        this.activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, this.activity.getRequestedOrientation());
        turn(this.activity, "+port");
        assertEquals(portraitHeight, grid.getLayoutParams().height);
        assertFalse(this.activity.isFinishing());
        assertPlaying(grid);
    }

    /** The screen turns as the phone does: the configuration changes and the activity is told. */
    static void turn(MainViewActivity activity, String orientation) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(orientation);
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        waitFor(() -> true);
    }

    /** Each of the four windows still shows its channel and gets new pictures. */
    private static void assertPlaying(PlaybackManager grid) throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            PlayerWindow window = grid.getPlayer(i);
            assertEquals(i + 1, window.getPlayerIndex());
            Object before = window.getPicture();
            waitFor(() -> window.getPicture() != null && window.getPicture() != before);
        }
    }

    /**
     * The grid shows the first N windows of its split in rows and columns over its area; one
     * window alone fills it and the split comes back. The live view rounds a channel count up to
     * a split and sizes a device's first split by its channels.
     */
    @Test
    public void theSplitShowsItsWindowsAndRoundsCountsUp() throws Exception {
        this.activity = launchWith(this.device);
        LiveViewLayout live = find(content(this.activity), LiveViewLayout.class);
        int[][] rounded = {{0, 1}, {1, 1}, {2, 2}, {3, 4}, {5, 6}, {7, 8}, {9, 9}, {10, 13}, {14, 16}, {40, 16}};
        for (int[] r : rounded) {
            assertEquals("roundToSplitCount(" + r[0] + ")", r[1], live.roundToSplitCount(r[0]));
        }
        int[][] sized = {{1, 1}, {2, 2}, {3, 4}, {4, 4}, {5, 6}, {8, 8}, {9, 9}, {32, 9}};
        for (int[] c : sized) {
            DeviceInfo device = new DeviceInfo();
            device.channelCount = c[0];
            assertEquals("computeGridSize(" + c[0] + ")", c[1], live.computeGridSize(device));
        }

        PlaybackManager grid = new PlaybackManager(this.activity, null, null, false);
        grid.setLayoutParams(new AbsoluteLayout.LayoutParams(300, 240, 0, 0));
        grid.setMaxWindows(16);
        grid.switchMode(9, false);
        assertEquals(9, grid.getPlayerCount());
        assertEquals("0 1 2 3 4 5 6 7 8", shown(grid));
        assertNull(grid.getPlayer(9));
        AbsoluteLayout.LayoutParams cell = (AbsoluteLayout.LayoutParams) grid.getPlayer(5).getLayoutParams();
        assertEquals("100x80 at 200,80", cell.width + "x" + cell.height + " at " + cell.x + "," + cell.y);
        grid.selectWindow(grid.getPlayer(5), false);
        grid.prepareFullScreen();
        grid.setFullScreen(true);
        assertEquals("5", shown(grid));
        assertEquals(300, grid.getPlayer(5).getLayoutParams().width);
        grid.restoreState();
        assertEquals("0 1 2 3 4 5 6 7 8", shown(grid));
        grid.useDualLayout();
        assertEquals("0 1", shown(grid));
        assertEquals(150, ((AbsoluteLayout.LayoutParams) grid.getPlayer(1).getLayoutParams()).x);
    }

    /** A frame of device A's channel 2 reaches only the window showing A's channel 2. */
    @Test
    public void aFrameReachesOnlyTheWindowOfItsDeviceAndChannel() {
        Context context = RuntimeEnvironment.getApplication();
        ServerClient a = new FrameStreamer(null, "admin", "");
        ServerClient b = new FrameStreamer(null, "admin", "");
        PlaybackManager grid = new PlaybackManager(context, null, null, false);
        grid.switchMode(4, false);
        Object[][] shows = {{a, 1}, {a, 2}, {b, 2}, {a, 3}};
        for (int i = 0; i < 4; i++) {
            grid.playChannel("", (ServerClient) shows[i][0], (Integer) shows[i][1], grid.getPlayer(i), "");
        }
        Picture picture = Picture.create(StandInDevice.VIDEO_WIDTH, StandInDevice.VIDEO_HEIGHT, ColorSpace.YUV420J);
        H264Encoder encoder = H264Encoder.createH264Encoder();
        ByteBuffer frame = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture))).getData();
        byte[] data = new byte[frame.remaining()];
        frame.get(data);
        grid.pushFrame(2, data, data.length, 0, true, StandInDevice.VIDEO_WIDTH, StandInDevice.VIDEO_HEIGHT, 0, a, 0, 0, 0);
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            got.append(grid.getPlayer(i).getPicture() != null ? i : "-");
        }
        assertEquals("-1--", got.toString());
    }

    /** The windows of the grid that are laid out to be seen, by index. */
    private static String shown(PlaybackManager grid) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE) {
                b.append(b.length() > 0 ? " " : "").append(i);
            }
        }
        return b.toString();
    }

    /** Opens the split panel with the bottom bar's split button and picks a split. */
    static void split(View root, int modeId) throws InterruptedException {
        assertTrue(root.findViewById(R.id.iv_bottom_channel).performClick());
        assertTrue(root.findViewById(modeId).isShown());
        assertTrue(root.findViewById(modeId).performClick());
        assertFalse(root.findViewById(modeId).isShown());
        waitFor(() -> true);
    }

    private boolean isFullScreen() {
        return (this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** A finger's touches on view: (action, ms after the first) pairs, all at one point. */
    private static void touch(View view, long... steps) {
        if (steps.length == 0) {
            steps = new long[]{MotionEvent.ACTION_DOWN, 0, MotionEvent.ACTION_UP, 50};
        }
        long start = SystemClock.uptimeMillis();
        long down = start;
        for (int i = 0; i < steps.length; i += 2) {
            if (steps[i] == MotionEvent.ACTION_DOWN) {
                down = start + steps[i + 1];
            }
            MotionEvent event = MotionEvent.obtain(down, start + steps[i + 1], (int) steps[i], 10, 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Two taps 100 ms apart. */
    static void doubleTap(View view) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN, 0, MotionEvent.ACTION_UP, 50, MotionEvent.ACTION_DOWN, 150, MotionEvent.ACTION_UP, 200);
        waitFor(() -> true);
    }
}
