package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
    private final MainViewActivity activity;
    /** The buttons that take a face picture with the camera or choose one from the phone's pictures. */
    private final TextView takePictureButton;
    private final TextView choosePictureButton;
    /** The form of the person to add (MODE_ADD_MEMBER), once the picture is there. */
    private FaceFeatureView faceFeatureView = null;
    /** The face search: by picture (MODE_SEARCH_BY_IMAGE) once the picture is there, by name or among the events. */
    private FaceFeatureView2 faceSearchView = null;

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
        this.resultAdapter = new ArrayAdapter<>(context, R.layout.list_text_item, this.results);
        this.resultList.setAdapter(this.resultAdapter);
        this.activity = activity;
        this.takePictureButton = addTextView(context, this, getResources().getString(R.string.Face_Take_Picture), 0, 0, 0, 0, 1);
        this.choosePictureButton = addTextView(context, this, getResources().getString(R.string.Face_Choose_Picture), 0, 0, 0, 0, 1);
        OnClickListener pictureListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                askPicture(v == takePictureButton);
            }
        };
        for (TextView text : new TextView[]{this.backButton, this.titleText, this.statusText, this.takePictureButton, this.choosePictureButton}) {
            text.setTextColor(getResources().getColor(R.color.common_text));
        }
        for (TextView button : new TextView[]{this.takePictureButton, this.choosePictureButton}) {
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(R.drawable.cfg_btn_click);
            button.setOnClickListener(pictureListener);
        }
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
                layoutView(PlaybackStatus.this.takePictureButton, getWidth() / 2, row, 0, getHeight() - row);
                layoutView(PlaybackStatus.this.choosePictureButton, getWidth() / 2, row, getWidth() / 2, getHeight() - row);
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
        boolean picture = mode == MODE_ADD_MEMBER || mode == MODE_SEARCH_BY_IMAGE;
        this.takePictureButton.setVisibility(picture ? View.VISIBLE : View.GONE);
        this.choosePictureButton.setVisibility(picture ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
        if (!picture) {
            openFaceSearch();
        }
    }

    public boolean isActive() {
        return this.active;
    }

    /** Ends the page's work and hands it back; it leaves the screen. */
    public void close() {
        this.active = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (this.callback != null) {
            this.callback.onFinished();
        }
    }

    public void onBack() {
        if (this.faceFeatureView != null) {
            this.faceFeatureView.handleBack();
        } else {
            close();
        }
    }

    /** Stops the page's work when the live view goes away. */
    public void release() {
        this.active = false;
        this.results.clear();
    }

    /**
     * A recorded video frame (decodeType not 0) of a channel (1-based); the face search's player
     * takes it, with its time in ms.
     */
    public void pushFrame(int index, byte[] data, int length, long timeStamp, boolean isIframe, int width, int height,
                          long sequence, ServerClient device, int encodeType, int decodeType, int frameRate) {
        if (this.active && index == this.channel) {
            this.frameCount++;
        }
        if (this.faceSearchView != null) {
            this.faceSearchView.feedStreamData(index, data, length, timeStamp, isIframe, width, height, timeStamp / 1000,
                    device, encodeType, decodeType, frameRate);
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

    /** A device's answer code: the answer to the person the form added, or a state to show. */
    public void onText(String address, int code) {
        if (this.faceFeatureView != null) {
            this.faceFeatureView.showResult(address, code);
        } else {
            this.statusText.setText(address);
        }
    }

    /** A face picture asked for by the face search (a person of a name found). */
    public void onDescriptor(byte[] descriptor, ByteListener listener) {
        if (this.faceSearchView != null) {
            this.faceSearchView.onFeatureExtracted(descriptor, listener);
        }
    }

    /** A device's record answer; the face library's groups go to the form of the person to add, or to the face search. */
    public void onRecordResult(String result, int strId, Callbacks.CodecOptionE entry) {
        if (this.faceFeatureView != null) {
            this.faceFeatureView.postGroupList(result, strId, entry);
        } else if (this.faceSearchView != null) {
            this.faceSearchView.onFeatureGroup(result, strId, entry);
        } else {
            this.statusText.setText(strId != 0 ? getResources().getString(strId) : result);
        }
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

    /** A device's query answer; the face library's names go to the face search. */
    public void onQueryResult(String address, int code, Callbacks.CodecOptionG query) {
        if (this.faceSearchView != null) {
            this.faceSearchView.onNamesLoaded(address, code, query);
        } else {
            this.statusText.setText(address);
        }
    }

    /** The faces a face search found. */
    public void onFaceSearchResult(String deviceId, int code, FaceData.SearchResult result) {
        if (this.faceSearchView != null) {
            this.faceSearchView.onFaceListResult(deviceId, code, result);
        }
    }

    /** The people of a name the face search looked for. */
    public void onFaceNameResult(String deviceId, int code, FaceSearchData.NameSearchResult result) {
        if (this.faceSearchView != null) {
            this.faceSearchView.onFeatureGroup(deviceId, code, result);
        }
    }

    /**
     * Asks the phone for a face picture: its camera (request 20483, the picture comes back small
     * in the result's "data") or its pictures (request 20482, the result's Uri).
     */
    private void askPicture(boolean camera) {
        if (camera) {
            this.activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 20483);
        } else {
            this.activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 20482);
        }
    }

    /** The picture chosen (20482) or taken (20483): kept in FaceUtils for the face page of the mode. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || !this.active) {
            return;
        }
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        try {
            if (requestCode == 20483 && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            } else if (requestCode == 20482 && data.getData() != null) {
                InputStream in = getContext().getContentResolver().openInputStream(data.getData());
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    picture.write(buffer, 0, n);
                }
                in.close();
            }
        } catch (Exception e) {
            Logger.warn("face picture not read: " + e);
        }
        if (picture.size() == 0) {
            return;
        }
        FaceUtils.setImage(picture.toByteArray());
        if (this.mode == MODE_ADD_MEMBER) {
            openFaceFeature();
        } else if (this.mode == MODE_SEARCH_BY_IMAGE) {
            openFaceSearch();
        }
    }

    /**
     * Opens the face search over the page, for the device of the channel: by the picture chosen,
     * by name or among the events, as the page's mode says; done with, the page closes.
     */
    private void openFaceSearch() {
        DeviceInfo device = findDevice();
        if (device == null || this.faceSearchView != null) {
            return;
        }
        this.faceSearchView = new FaceFeatureView2(getContext(), this.activity);
        layoutView(this.faceSearchView, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        addView(this.faceSearchView);
        this.faceSearchView.setSource(device.serverAddress, "", this.channel);
        this.faceSearchView.setCallback(new FaceFeatureView2.Callback2() {
            @Override
            public void onComplete() {
                closeView(PlaybackStatus.this.faceSearchView);
                PlaybackStatus.this.faceSearchView = null;
                close();
            }
        });
        if (this.mode == MODE_SEARCH_BY_NAME) {
            this.faceSearchView.showModeTwo();
        } else if (this.mode == MODE_SEARCH_EVENTS) {
            this.faceSearchView.showSearchByEvent();
        } else {
            this.faceSearchView.showModeOne();
        }
    }

    /**
     * Opens the form of the person to add over the page, for the device of the channel. Its
     * groups come from the device (onRecordResult), the answer to the save too (onText); the form
     * done with, the page closes.
     */
    private void openFaceFeature() {
        final DeviceInfo device = findDevice();
        if (device == null || this.faceFeatureView != null) {
            return;
        }
        this.faceFeatureView = new FaceFeatureView(getContext(), this.activity);
        layoutView(this.faceFeatureView, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        addView(this.faceFeatureView);
        this.faceFeatureView.setCallBack(new FaceFeatureView.FaceFeatureCallback() {
            @Override
            public void onFinish() {
                closeView(PlaybackStatus.this.faceFeatureView);
                PlaybackStatus.this.faceFeatureView = null;
                close();
            }

            @Override
            public void loadFace(String channelId, int visual) {
                if (device.serverClient != null) {
                    device.serverClient.queryFaceGroups();
                }
            }

            /** A person added from the phone may be kept for a span of time only (the form's switch). */
            @Override
            public boolean isLimitedFace(String channelId, int visual) {
                return true;
            }
        });
        this.faceFeatureView.bindFace(device.serverAddress, this.channel);
        this.faceFeatureView.initView();
    }

    /** The listed device of the channel, by its serial number. */
    private DeviceInfo findDevice() {
        for (DeviceInfo device : AppConfig.deviceManager.getDeviceList()) {
            if (device.serialNumber != null && device.serialNumber.equals(this.serialNumber)) {
                return device;
            }
        }
        return null;
    }
}
