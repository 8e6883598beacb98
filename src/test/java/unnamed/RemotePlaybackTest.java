package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.content.Context;
import android.view.View;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInDevice;

/** Remote playback of the stand-in device's recordings (J11), from the app's launch. */
@RunWith(RobolectricTestRunner.class)
public class RemotePlaybackTest {
    private StandInDevice device;

    @After
    public void stop() {
        if (this.device != null) {
            this.device.stop();
        }
        AppConfig.skipGuide = false;
    }

    /** The playback guides were seen before. */
    private static void guidesSeen() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_name) + AppConfig.prefsSuffix, 0).edit()
                .putString("Instant_Playback", "true").putString("Local_Playback", "true").commit();
    }

    @Test
    public void theLiveViewsPlaybackButtonPlaysTheSelectedChannelsRecordings() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.typeCode = 9;
        guidesSeen();
        MainViewActivity activity = LiveViewTest.launchWith(this.device);
        LiveViewTest.awaitChannels(activity);
        View root = content(activity);
        root.findViewById(R.id.iv_bottom_RemotePlayback).performClick();
        PlaybackPanel page = find(root, PlaybackPanel.class);
        PlaybackManager grid = find(page, PlaybackManager.class);
        PlayerWindow w = grid.getPlayer(0);
        waitFor(() -> w.getPicture() != null);
        long first = w.getPlayTime();
        waitFor(() -> w.getPlayTime() > first);
    }
}
