package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * Gives the playback page's shake gesture its feel: a short vibration when the phone was shaken
 * and the page asks whether to close all channels.
 */
public class PlaybackHelper {
    /** How long the phone vibrates, in ms. */
    private static final long VIBRATE_MS = 200;

    /** Vibrates the phone once. */
    public void start(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
