package unnamed;

import android.content.Intent;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import java.util.ArrayList;

/**
 * The full-screen face page of one channel, opened from the live view: adding a member (mode
 * MODE_ADD_MEMBER), searching by picture, by name or among the events. It shows the channel, the
 * state of the work (the device's answers and the video coming in) and the results found; Back
 * or close ends it through StatusCallback.onFinished.
 */
public class PlaybackStatus extends BaseActivityView {
    /** Told when the page is finished with, to take it away. */
    public interface StatusCallback {
        void onFinished();
    }

    static final int MODE_ADD_MEMBER = 12288, MODE_SEARCH_BY_IMAGE = 12289, MODE_SEARCH_BY_NAME = 12290, MODE_SEARCH_EVENTS = 12291;

    private final TextView titleText;
    private final TextView statusText;
    private final TextView backButton;
    private final ListView resultList;
    private final ArrayList<String> results = new ArrayList<>();
    private final ArrayAdapter<String> resultAdapter;
    private StatusCallback callback = null;
    private String serialNumber = "", deviceName = "";
    private int channel = 0;
    private int mode = 0;
    /** Whether the page is at work: shown and not closed. */
    private boolean active = false;
    private long frameCount = 0;

    public PlaybackStatus(Context context, MainViewActivity activity) {
        super(context, activity);
        setBackgroundColor(getResources().getColor(R.color.white));
        this.backButton = addTextView(context, this, getResources().getString(R.string.Login_Return), 0, 0, 0, 0, 1);
        this.backButton.setGravity(Gravity.CENTER);
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        this.titleText = addTextView(context, this, "", 0, 0, 0, 0, 1);
        this.titleText.setGravity(Gravity.CENTER);
        this.statusText = addTextView(context, this, "", 0, 0, 0, 0, 1);
        this.statusText.setGravity(Gravity.CENTER);
        this.resultList = addListView(context, this, 0, 0, 0, 0, 1);
        this.resultAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this.results);
        this.resultList.setAdapter(this.resultAdapter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int row = h / 12;
        post(new Runnable() {
            @Override
            public void run() {
                layoutView(PlaybackStatus.this.backButton, getWidth() / 5, row, 0, 0);
                layoutView(PlaybackStatus.this.titleText, getWidth() * 3 / 5, row, getWidth() / 5, 0);
                layoutView(PlaybackStatus.this.statusText, getWidth(), row, 0, row);
                layoutView(PlaybackStatus.this.resultList, getWidth(), getHeight() - row * 2, 0, row * 2);
            }
        });
    }

    /** The channel the page works on: its device's serial number and name, and its number. */
    public void setChannel(String serialNumber, String deviceName, int channel) {
        this.serialNumber = serialNumber;
        this.deviceName = deviceName;
        this.channel = channel;
    }

    public void setCallBack(StatusCallback callback) {
        this.callback = callback;
    }

    /** Opens the page in mode (MODE_ADD_MEMBER ... MODE_SEARCH_EVENTS). */
    public void show(int mode) {
        this.mode = mode;
        this.active = true;
        this.results.clear();
        this.resultAdapter.notifyDataSetChanged();
        int title = mode == MODE_ADD_MEMBER ? R.string.Face_Add_Member : mode == MODE_SEARCH_BY_IMAGE ? R.string.Face_Search_By_Image
                : mode == MODE_SEARCH_BY_NAME ? R.string.Face_Search_By_Name : R.string.Face_Search_Events;
        this.titleText.setText(getResources().getString(title));
        this.statusText.setText(this.deviceName + " - " + this.channel);
        setVisibility(View.VISIBLE);
    }

    public boolean isActive() {
        return this.active;
    }

    /** Ends the page's work and hands it back. */
    public void close() {
        this.active = false;
        if (this.callback != null) {
            this.callback.onFinished();
        }
    }

    public void onBack() {
        close();
    }

    /** Stops the page's work when the live view goes away. */
    public void release() {
        this.active = false;
        this.results.clear();
    }

    /** A video frame of the channel, decoded by the page's own decoder kind (decodeType). */
    public void pushFrame(int index, byte[] data, int length, long timeStamp, boolean isIframe, int linesize, int height,
                          long tempInt, ServerClient device, int encodeType, int decodeType, int frameRate) {
        if (this.active && index == this.channel) {
            this.frameCount++;
        }
    }

    /** Data of the channel's session (audio and the device's answers). */
    public void handleBuffer(ServerClient client, byte[] data, int offset, int length) {
    }

    /** The page turns with the phone only while it is not in landscape already. */
    public void handleOrientation(int orientation, boolean changed) {
        if (changed) {
            requestLayout();
        }
    }

    public void onDeviceUpdated(ServerClient client, DeviceInfo info, int flag) {
        if (info != null && info.serialNumber.equals(this.serialNumber)) {
            this.deviceName = info.deviceName;
        }
    }

    public void updateStatus(String serverAddress, int playerIndex, int statusCode) {
        if (playerIndex == this.channel) {
            this.statusText.setText(this.deviceName + " - " + this.channel + " (" + statusCode + ")");
        }
    }

    public void onText(String address, int code) {
        this.statusText.setText(address);
    }

    public void onDescriptor(byte[] descriptor, ByteListener listener) {
    }

    public void onRecordResult(String result, int strId, Callbacks.CodecOptionE entry) {
        this.statusText.setText(strId != 0 ? getResources().getString(strId) : result);
    }

    /** A result found: shown as a row. */
    public void onSearchItem(String address, int index, Callbacks.CodecOptionI item) {
        this.results.add(address + " " + index);
        this.resultAdapter.notifyDataSetChanged();
    }

    public void onSearchResult(String address, int index, Callbacks.CodecOptionG info) {
        this.results.add(address + " " + index);
        this.resultAdapter.notifyDataSetChanged();
    }

    public void onQueryResult(String address, int code, Callbacks.CodecOptionG query) {
        this.statusText.setText(address);
    }

    /** The picture chosen or taken for a search by picture (requests 20482 and 20483). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
