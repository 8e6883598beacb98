package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;

import java.util.ArrayList;

/**
 * The playback page's channel selector: the date whose recordings are played over a list of the
 * saved devices' channels ("device - channel"); a tap on a channel has the PlaybackCallback play
 * it back (playServerChannel), the channel played in the selected window is marked.
 */
public class ChannelSelector extends BaseActivityView {
    /** What the selector asks of the playback page. */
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

    private final PlaybackCallback callback;
    private final TextView dateText;
    private final ListView list;
    /** The rows: each saved device's channels. */
    private final ArrayList<DeviceInfo> rowDevices = new ArrayList<>();
    private final ArrayList<Integer> rowChannels = new ArrayList<>();
    private final ArrayList<String> rowNames = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private boolean landscape;
    private String serverName = "";
    private int channel = -1;
    private DeviceInfo chosenDevice = null;

    public ChannelSelector(Context context, ChannelChangeListener channelListener, PlaybackCallback callback, AbsoluteLayout root,
                           MainViewActivity activity, boolean landscape) {
        super(context, activity);
        this.callback = callback;
        this.landscape = landscape;
        setBackgroundColor(Color.WHITE);
        this.dateText = addTextView(context, this, "", 0, 0, 0, 0, 1);
        this.list = addListView(context, this, 0, 0, 0, 0, 1);
        this.adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, this.rowNames);
        this.list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.list.setAdapter(this.adapter);
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfo device = ChannelSelector.this.rowDevices.get(position);
                ChannelSelector.this.chosenDevice = device;
                ChannelSelector.this.callback.playServerChannel(device.serverAddress, ChannelSelector.this.rowChannels.get(position), -1, true);
            }
        });
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout(ChannelSelector.this.landscape, true);
            }
        });
    }

    /** Lays the date line and the list out for landscape (the left column) or portrait. */
    public void updateLayout(boolean landscape, boolean visible) {
        this.landscape = landscape;
        int w = getWidth(), h = getHeight();
        int line = landscape ? h / 12 : h / 8;
        layoutView(this.dateText, w, line, 0, 0);
        layoutView(this.list, w, h - line, 0, line);
        setPanelVisible(visible);
    }

    public void setPanelVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Reads the saved devices again into the rows. */
    public void refresh() {
        this.rowDevices.clear();
        this.rowChannels.clear();
        this.rowNames.clear();
        if (AppConfig.deviceManager != null) {
            for (DeviceInfo device : AppConfig.deviceManager.getChannelList()) {
                for (int ch = 1; ch <= Math.max(device.channelCount, 1); ch++) {
                    this.rowDevices.add(device);
                    this.rowChannels.add(ch);
                    this.rowNames.add(device.deviceName + " - " + ch);
                }
            }
        }
        this.adapter.notifyDataSetChanged();
        markChannel();
    }

    /** refresh, then updateSelection. */
    public void refresh(boolean expand, int channel) {
        refresh();
        updateSelection(expand, channel);
    }

    public void refreshData(boolean expand, int channel) {
        refresh(expand, channel);
    }

    /** Marks the row of the channel played, of the device named serverName. */
    private void markChannel() {
        this.list.clearChoices();
        for (int i = 0; i < this.rowDevices.size(); i++) {
            DeviceInfo device = this.rowDevices.get(i);
            if ((device.deviceName.equals(this.serverName) || device.serverAddress.equals(this.serverName))
                    && this.rowChannels.get(i) == this.channel) {
                this.list.setItemChecked(i, true);
            }
        }
    }

    /** The device (by name or address) and channel played in the selected window. */
    public void setCurrentChannel(String serverName, int channel) {
        this.serverName = serverName == null ? "" : serverName;
        this.channel = channel;
        markChannel();
    }

    public void selectChannel(String serverName, int channel) {
        setCurrentChannel(serverName, channel);
    }

    public void selectDevice(String serverName, int channel) {
        setCurrentChannel(serverName, channel);
    }

    /** Follows the selection of another window (its channel), or of none (channel -1). */
    public void updateSelection(boolean visible, int channel) {
        this.channel = channel;
        markChannel();
        if (visible) {
            setPanelVisible(true);
        }
    }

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

    /** The date whose recordings are played, as the page shows it. */
    public void setDateText(String text) {
        this.dateText.setText(text);
    }

    /** The date (yyyy-MM-dd) whose recordings the channels are played from. */
    public void setFileDate(String date) {
        setDateText(date);
    }

    /** A device's state changed (logged in, offline): its rows are read again. */
    public void onServerStatus(ServerClient server, DeviceInfo deviceInfo, int status) {
        refresh();
    }

    /** Has the page log in again to the saved device with this id. */
    public void connectDevice(String deviceId) {
        for (DeviceInfo device : this.rowDevices) {
            if (device.deviceId.equals(deviceId)) {
                this.callback.reconnectServer(device.serverAddress);
                return;
            }
        }
    }

    /** The device last chosen in the list, null before any. */
    public DeviceInfo getCurChooseDevice() {
        return this.chosenDevice;
    }

    /** Empties the date line and the marks. */
    public void clear() {
        this.dateText.setText("");
        this.list.clearChoices();
        this.chosenDevice = null;
    }

    /** Takes the selector off the page. */
    public void destroy() {
        clear();
        if (getParent() != null) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
