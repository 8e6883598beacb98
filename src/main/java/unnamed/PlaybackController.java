package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import java.util.ArrayList;

/**
 * The device selector at the top of the live view: a bar naming the device and channel shown,
 * with a line for the device's last message; a tap on it unfolds the list of the saved devices.
 * Choosing a device closes the list and has the ChannelChangeListener show that device's channels
 * (switchChannel); a tap that folds the list goes to the FloatViewCallback (hideDeviceSelector).
 * The playback page's channel selector is one too, built with the page's PlaybackCallback: the date
 * whose recordings are played over a list of the saved devices' channels ("device - channel"),
 * always unfolded; a tap on a channel has the PlaybackCallback play it back (playServerChannel),
 * the channel played in the selected window is marked.
 */
public class PlaybackController extends BaseActivityView {
    /** What the playback page's selector asks of the page. */
    public interface PlaybackCallback {
        /** A window is about to play the channel of this device. */
        void preparePlayback(PlayerWindow playerWindow, ServerClient net, int nChannel, boolean bIntercom);

        /** Plays back this channel (1-based) of the device at serverAddr. */
        void playServerChannel(String serverAddr, int channelNo, int playIndex, boolean seek);

        void playChannelList(ArrayList<ChannelInfo2> channels, int type);

        /** The channels of the device at this address the page plays. */
        ArrayList<ChannelInfo2> getServerInfos(String serverAddress);

        void disconnectServer(String serverAddress);

        /** Logs in to the device at this address again and plays its windows. */
        void reconnectServer(String serverAddress);
    }

    private final ChannelChangeListener channelListener;
    private final FloatViewCallback viewCallback;
    /** The playback page whose selector this is; null in the live view. */
    private final PlaybackCallback playbackCallback;
    private final AbsoluteLayout root;
    /** The bar naming the device and channel shown; on the playback page the date line. */
    private final TextView titleText;
    private final TextView messageText;
    private final ListView deviceList;
    /** The rows: the saved devices; on the playback page each device once for each of its channels. */
    private final ArrayList<DeviceInfo> devices = new ArrayList<>();
    /** On the playback page the channel (1-based) of each row. */
    private final ArrayList<Integer> channels = new ArrayList<>();
    private final ArrayList<String> deviceNames = new ArrayList<>();
    private final ArrayAdapter<String> deviceAdapter;
    /** Whether the device list is unfolded. */
    boolean expanded = false;
    private boolean landscape;
    private String serverName = "";
    private int channel = -1;
    private DeviceInfo chosenDevice = null;

    public PlaybackController(Context context, ChannelChangeListener channelListener, FloatViewCallback viewCallback, AbsoluteLayout root,
                              MainViewActivity activity, boolean landscape) {
        this(context, channelListener, viewCallback, null, root, activity, landscape);
    }

    /** The playback page's channel selector. */
    public PlaybackController(Context context, ChannelChangeListener channelListener, PlaybackCallback playbackCallback, AbsoluteLayout root,
                              MainViewActivity activity, boolean landscape) {
        this(context, channelListener, null, playbackCallback, root, activity, landscape);
    }

    private PlaybackController(Context context, ChannelChangeListener channelListener, FloatViewCallback viewCallback,
                               PlaybackCallback playbackCallback, AbsoluteLayout root, MainViewActivity activity, boolean landscape) {
        super(context, activity);
        this.channelListener = channelListener;
        this.viewCallback = viewCallback;
        this.playbackCallback = playbackCallback;
        this.root = root;
        this.landscape = landscape;
        setBackgroundColor(getResources().getColor(R.color.white));
        this.titleText = addTextView(context, this, "", 0, 0, 0, 0, 1);
        this.messageText = addTextView(context, this, "", 0, 0, 0, 0, 1);
        this.titleText.setTextColor(getResources().getColor(R.color.common_text));
        this.messageText.setTextColor(getResources().getColor(R.color.common_text));
        this.deviceList = addListView(context, this, 0, 0, 0, 0, 1);
        this.deviceAdapter = new ArrayAdapter<>(context, playbackCallback != null ? R.layout.list_choice_item
                : R.layout.list_text_item, this.deviceNames);
        this.deviceList.setAdapter(this.deviceAdapter);
        this.deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfo device = PlaybackController.this.devices.get(position);
                PlaybackController.this.chosenDevice = device;
                if (PlaybackController.this.playbackCallback != null) {
                    PlaybackController.this.playbackCallback.playServerChannel(device.serverAddress, PlaybackController.this.channels.get(position), -1, true);
                    return;
                }
                showList(false);
                // The live view's windows play the chosen device now; the line names it.
                PlaybackController.this.serverName = device.deviceName;
                PlaybackController.this.channelListener.switchChannel(false);
            }
        });
        if (playbackCallback != null) {
            this.deviceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            refresh();
            return;
        }
        this.titleText.setGravity(Gravity.CENTER);
        this.titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlaybackController.this.expanded) {
                    PlaybackController.this.viewCallback.hideDeviceSelector();
                } else {
                    showList(true);
                }
            }
        });
        this.messageText.setGravity(Gravity.CENTER);
        this.deviceList.setVisibility(View.GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                layoutViews();
            }
        });
    }

    /** The bar on top (a third of it the message line), the list below it; on the playback page the date line over the list. */
    private void layoutViews() {
        int w = getWidth(), h = getHeight();
        if (this.playbackCallback != null) {
            int line = this.landscape ? h / 12 : h / 8;
            layoutView(this.titleText, w, line, 0, 0);
            layoutView(this.deviceList, w, h - line, 0, line);
            return;
        }
        int bar = this.landscape ? h / 12 : h / 6;
        layoutView(this.titleText, w, bar * 2 / 3, 0, 0);
        layoutView(this.messageText, w, bar / 3, 0, bar * 2 / 3);
        layoutView(this.deviceList, w, h - bar, 0, bar);
    }

    /**
     * The device (by name; on the playback page by name or address) and channel shown, or played in
     * the selected window; a channel of -1 (an empty window) leaves the line empty, and the name
     * stays for the channel that follows.
     */
    public void setServer(String serverName, int channel) {
        this.serverName = serverName == null ? "" : serverName;
        this.channel = channel;
        if (this.playbackCallback != null) {
            markChannel();
            return;
        }
        this.titleText.setText(this.serverName.equals("") || channel < 0 ? "" : this.serverName + " - " + channel);
    }

    /** setServer for a channel that has just been opened; the message line is cleared. */
    public void showChannel(String serverName, int channel) {
        this.messageText.setText("");
        setServer(serverName, channel);
    }

    /** Follows a change of the channel selected in the live view. */
    public void selectChannel(String serverName, int channel) {
        setServer(serverName, channel);
    }

    /** Follows the selection of another window (its channel), or of none (channel -1). On the playback
     *  page, whose list is always unfolded, expand shows the selector. */
    public void updateSelection(boolean expand, int channel) {
        if (this.playbackCallback != null) {
            setServer(this.serverName, channel);
            if (expand) {
                setPanelVisible(true);
            }
            return;
        }
        setServer(this.serverName, channel);
        setExpanded(expand);
    }

    /** A message of the device shown for the channel (the message line). */
    public void onChannelMessage(String text, int channel) {
        if (channel == this.channel) {
            this.messageText.setText(text);
        }
    }

    /** The split of the windows changed: the bar names the selected channel. */
    public void onSegmentChanged(boolean expand, int channel) {
        updateSelection(expand, channel);
    }

    public void updateDeviceName(String serverAddress, String deviceName) {
        for (DeviceInfo device : this.devices) {
            if (device.serverAddress.equals(serverAddress)) {
                if (device.deviceName.equals(this.serverName)) {
                    setServer(deviceName, this.channel);
                }
                device.deviceName = deviceName;
            }
        }
        fillNames();
    }

    public void onDeviceUpdated(ServerClient client, DeviceInfo info, int flag) {
        refresh();
    }

    /** A device's alarm settings were synchronised: its row is shown again with its name. */
    public void notifyAlarmChanged(String deviceName) {
        fillNames();
    }

    /** Reads the saved devices again into the list (on the playback page their channels). */
    public void refresh() {
        this.devices.clear();
        this.channels.clear();
        if (AppConfig.deviceManager != null) {
            for (DeviceInfo device : AppConfig.deviceManager.getChannelList()) {
                if (this.playbackCallback == null) {
                    this.devices.add(device);
                    continue;
                }
                for (int ch = 1; ch <= Math.max(device.channelCount, 1); ch++) {
                    this.devices.add(device);
                    this.channels.add(ch);
                }
            }
        }
        fillNames();
    }

    private void fillNames() {
        this.deviceNames.clear();
        for (int i = 0; i < this.devices.size(); i++) {
            this.deviceNames.add(this.devices.get(i).deviceName + (this.playbackCallback == null ? "" : " - " + this.channels.get(i)));
        }
        this.deviceAdapter.notifyDataSetChanged();
        if (this.playbackCallback != null) {
            markChannel();
        }
    }

    /** On the playback page: marks the row of the channel played, of the device named serverName. */
    private void markChannel() {
        this.deviceList.clearChoices();
        for (int i = 0; i < this.devices.size(); i++) {
            DeviceInfo device = this.devices.get(i);
            if ((device.deviceName.equals(this.serverName) || device.serverAddress.equals(this.serverName))
                    && this.channels.get(i) == this.channel) {
                this.deviceList.setItemChecked(i, true);
            }
        }
    }

    /** refresh, then updateSelection. */
    public void refresh(boolean expand, int channel) {
        refresh();
        updateSelection(expand, channel);
    }

    public void refreshData(boolean expand, int channel) {
        refresh(expand, channel);
    }

    /** A device's state changed (logged in, offline): its rows are read again. */
    public void onServerStatus(ServerClient server, DeviceInfo deviceInfo, int status) {
        refresh();
    }

    /** The playback page's names for setServer. */
    public void setCurrentChannel(String serverName, int channel) {
        setServer(serverName, channel);
    }

    public void selectDevice(String serverName, int channel) {
        setServer(serverName, channel);
    }

    /** The playback page's names for updateSelection. */
    public void setSelected(boolean visible, int channel) {
        updateSelection(visible, channel);
    }

    public void setChannelSelected(boolean visible, int channel) {
        updateSelection(visible, channel);
    }

    /** The selected window stopped (recording false) or started playing its channel. */
    public void updateRecordState(boolean recording, int channel) {
        updateSelection(false, recording ? channel : -1);
    }

    /** The date whose recordings are played, as the playback page shows it. */
    public void setDateText(String text) {
        this.titleText.setText(text);
    }

    /** The date (yyyy-MM-dd) whose recordings the channels are played from. */
    public void setFileDate(String date) {
        setDateText(date);
    }

    /** Has the playback page log in again to the saved device with this id. */
    public void connectDevice(String deviceId) {
        for (DeviceInfo device : this.devices) {
            if (device.deviceId.equals(deviceId)) {
                this.playbackCallback.reconnectServer(device.serverAddress);
                return;
            }
        }
    }

    public int getDeviceCount() {
        return this.devices.size();
    }

    /** The device last chosen in the list, null before any. */
    public DeviceInfo getCurChooseDevice() {
        return this.chosenDevice;
    }

    /** Empties the bar and the list; on the playback page the date line and the marks. */
    public void clear() {
        if (this.playbackCallback != null) {
            this.titleText.setText("");
            this.deviceList.clearChoices();
            this.chosenDevice = null;
            return;
        }
        this.devices.clear();
        fillNames();
        this.messageText.setText("");
    }

    /** Back to the start: folded, no device chosen. */
    public void reset() {
        this.chosenDevice = null;
        setExpanded(false);
    }

    /** Shows the bar as it was before the live view went away (the device list read again). */
    public void restore() {
        refresh();
        setServer(this.serverName, this.channel);
    }

    /** Unfolds (true) or folds the device list. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        this.deviceList.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (expanded) {
            refresh();
            bringToFront();
        }
    }

    /** Shows (true) or hides the device list. */
    public void showList(boolean show) {
        setExpanded(show);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void dismissMenu() {
        setExpanded(false);
    }

    public void hidePopups() {
        setExpanded(false);
    }

    /** Leaves full screen: the bar shows again over the root view. */
    public void exitFullScreen() {
        setVisibility(View.VISIBLE);
        this.root.bringChildToFront((View) getParent());
    }

    public void setPanelVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Lays the playback page's selector out for landscape (the left column) or portrait. */
    public void updateLayout(boolean landscape, boolean visible) {
        this.landscape = landscape;
        layoutViews();
        setPanelVisible(visible);
    }

    /** Takes the playback page's selector off the page. */
    public void destroy() {
        clear();
        if (getParent() != null) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    /** Whether the device list may stay unfolded; false folds it, as the live view does once it has opened its channels. */
    public void setActive(boolean active) {
        if (!active) {
            setExpanded(false);
        }
    }

    /** Lays the selector out for landscape (the left column) or portrait; expand unfolds it. */
    public void setLandscape(boolean landscape, boolean expand) {
        this.landscape = landscape;
        setExpanded(expand);
        requestLayout();
    }
}
