package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The full-screen player of a face search result's clip (FaceFeatureView2): the recording of a
 * channel from the event's start to its end, with buttons for the previous and the next result,
 * replaying all of them and closing. It asks the device for the clip's recording (request) and
 * shows its pictures in a player window; the host feeds it the stream data that arrives
 * (feedData, feedStreamData) and tells it when a clip has ended (setEndFlag).
 */
public class PlaybackView2 extends BaseActivityView {
    /** Told what the player's buttons and the clip's end ask for. */
    public interface PlaybackListener {
        void onPlayFinished();

        void onPrevious();

        void onNext();

        void onClose();

        void onReplayAll();
    }

    private PlaybackListener callback;
    private String deviceId = "";
    private int channel;
    private long startTime, endTime;
    private boolean ended = false, playing = false;
    private long frames = 0;
    private TextView titleText, stateText, previousButton, nextButton, replayButton, closeButton;
    /** The clip's pictures; the device's client that plays the clip, while it does. */
    private PlayerWindow window;
    private ServerClient client;

    public PlaybackView2(Context context, MainViewActivity activity) {
        super(context, activity);
    }

    /** The clip: channel (0-based) of the device deviceId, from startTime to endTime (ms). */
    public void setPlayInfo(String deviceId, int channel, long startTime, long endTime) {
        request(false);
        this.deviceId = deviceId;
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.ended = false;
        this.frames = 0;
        this.playing = true;
        request(true);
        showState();
    }

    /**
     * Asks the clip's device to play the clip's channel from its start to its end, as the
     * playback page's sendStreamCommand does for its family (1282 with a channel mask for 6 and
     * 9, 2051 with the channel number for 10, 2307 for 7), or to stop it (1287, 2055, 2312).
     */
    private void request(boolean play) {
        ServerClient client = this.client;
        if (play) {
            DeviceInfo device = AppConfig.deviceManager.findDevice(this.deviceId, true);
            client = device == null ? null : device.serverClient;
        }
        this.client = play ? client : null;
        if (client == null) {
            return;
        }
        int type = client.getServerType();
        boolean mask = type == 6 || type == 9;
        int command = mask ? (play ? 1282 : 1287) : type == 10 ? (play ? 2051 : 2055) : (play ? 2307 : 2312);
        client.sendPlayCommand(command, mask ? 1 << this.channel : this.channel + 1, false, (int) (this.startTime / 1000),
                (int) (this.endTime / 1000), 0, false, 0);
        startWindow();
    }

    /** The window shows the clip's channel, from its next key frame on. */
    private void startWindow() {
        if (this.window != null && this.client != null) {
            this.window.setChannel(this.client.getDeviceName(), this.client, this.channel + 1, this.deviceId);
            this.window.startPlayback();
        }
    }

    /** Another clip in the open player. */
    public void switchPlayInfo(String deviceId, int channel, long startTime, long endTime) {
        setPlayInfo(deviceId, channel, startTime, endTime);
    }

    /** Builds the player: the clip's title and state over the picture, the buttons below. */
    public void initView() {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
        int width = params != null ? params.width : AppConfig.screenWidth;
        int height = params != null ? params.height : AppConfig.screenHeight;
        int row = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        this.titleText = addTextView(getContext(), this, "", width, row, 0, 0, 1);
        this.titleText.setGravity(Gravity.CENTER);
        this.titleText.setTextColor(getResources().getColor(R.color.common_text));
        this.window = new PlayerWindow(getContext());
        layoutView(this.window, width, height - row * 3, 0, row);
        addView(this.window);
        this.stateText = addTextView(getContext(), this, "", width, row, 0, height - row * 2, 1);
        this.stateText.setGravity(Gravity.CENTER);
        this.stateText.setBackgroundColor(Color.BLACK);
        this.stateText.setTextColor(Color.WHITE);
        this.previousButton = addButtonText(getResources().getString(R.string.FaceFeature_Last), width / 4, row, 0, height - row);
        this.replayButton = addButtonText(getResources().getString(R.string.Face_Replay_All), width / 4, row, width / 4, height - row);
        this.nextButton = addButtonText(getResources().getString(R.string.FaceFeature_Next), width / 4, row, width / 2, height - row);
        this.closeButton = addButtonText(getResources().getString(R.string.Login_Return), width / 4, row, width * 3 / 4, height - row);
        startWindow();
        showState();
    }

    private TextView addButtonText(String text, int w, int h, int x, int y) {
        final TextView button = addTextView(getContext(), this, text, w, h, x, y, 1);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.cfg_btn_click);
        button.setTextColor(getResources().getColor(R.color.common_text));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    return;
                }
                if (v == previousButton) {
                    callback.onPrevious();
                } else if (v == nextButton) {
                    callback.onNext();
                } else if (v == replayButton) {
                    callback.onReplayAll();
                } else {
                    callback.onClose();
                }
            }
        });
        return button;
    }

    public void setCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    public void setPreviousEnable(boolean enabled) {
        if (this.previousButton != null) {
            this.previousButton.setEnabled(enabled);
        }
    }

    public void setNextEnable(boolean enabled) {
        if (this.nextButton != null) {
            this.nextButton.setEnabled(enabled);
        }
    }

    /** Marks that the last clip has been played to its end. */
    public void setEndFlag(boolean ended) {
        this.ended = ended;
        showState();
    }

    /** Playing (true) or stopped. */
    public void setPlayState(boolean playing) {
        this.playing = playing;
        showState();
    }

    public void stopPlay() {
        this.playing = false;
        showState();
    }

    /** Takes the player away (Back on the results while it is open). */
    public void hidePlayback() {
        if (this.callback != null) {
            this.callback.onClose();
        }
    }

    /** Lets go of the clip. */
    public void release() {
        request(false);
        this.playing = false;
        this.callback = null;
    }

    /**
     * A recorded frame of a channel (1-based), as the device's frames come (FrameListener.onFrame):
     * the clip's channel's is shown; when its time passes the clip's end, the clip is over.
     */
    public void feedStreamData(int channel, byte[] data, int length, long timestamp, boolean keyFrame, int width, int height,
                               long timestampInMilliseconds, ServerClient client, int param1, int param2, int nvrId) {
        if (client != this.client || channel != this.channel + 1) {
            return;
        }
        if (this.window != null) {
            this.window.pushFrame(data, length, timestamp, keyFrame, width, height);
        }
        this.frames++;
        if (this.playing && this.endTime > 0 && timestampInMilliseconds >= this.endTime && this.callback != null) {
            this.playing = false;
            this.callback.onPlayFinished();
        }
        post(this::showState);
    }

    /** Stream data of the clip's session. */
    public void feedData(ServerClient client, byte[] data, int size, int streamId) {
        this.frames++;
        post(this::showState);
    }

    /** A message of the device about the clip, shown over the picture. */
    public void receiveMessage(String message, int code, int value) {
        if (this.stateText != null) {
            this.stateText.setText(message);
        }
    }

    private void showState() {
        if (this.titleText == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        this.titleText.setText(AppConfig.format("CH%d  %s - %s", this.channel + 1, format.format(new Date(this.startTime)),
                format.format(new Date(this.endTime)).substring(11)));
        this.stateText.setText(this.ended ? getResources().getString(R.string.Face_Play_End)
                : AppConfig.format("%s (%d)", getResources().getString(this.playing ? R.string.Face_Playing : R.string.Face_Paused), this.frames));
    }
}
