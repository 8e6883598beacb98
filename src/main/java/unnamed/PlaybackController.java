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
 */
public class PlaybackController extends BaseActivityView {
    private final ChannelChangeListener channelListener;
    private final FloatViewCallback viewCallback;
    private final AbsoluteLayout root;
    private final TextView titleText;
    private final TextView messageText;
    private final ListView deviceList;
    private final ArrayList<DeviceInfo> devices = new ArrayList<>();
    private final ArrayList<String> deviceNames = new ArrayList<>();
    private final ArrayAdapter<String> deviceAdapter;
    /** Whether the device list is unfolded. */
    boolean expanded = false;
    private boolean landscape;
    /** Whether the bar answers taps; not while the live view is busy opening channels. */
    private boolean active = true;
    private String serverName = "";
    private int channel = -1;
    private DeviceInfo chosenDevice = null;

    public PlaybackController(Context context, ChannelChangeListener channelListener, FloatViewCallback viewCallback, AbsoluteLayout root,
                              MainViewActivity activity, boolean landscape) {
        super(context, activity);
        this.channelListener = channelListener;
        this.viewCallback = viewCallback;
        this.root = root;
        this.landscape = landscape;
        setBackgroundColor(getResources().getColor(R.color.white));
        this.titleText = addTextView(context, this, "", 0, 0, 0, 0, 1);
        this.titleText.setGravity(Gravity.CENTER);
        this.titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PlaybackController.this.active) {
                    return;
                }
                if (PlaybackController.this.expanded) {
                    PlaybackController.this.viewCallback.hideDeviceSelector();
                } else {
                    showList(true);
                }
            }
        });
        this.messageText = addTextView(context, this, "", 0, 0, 0, 0, 1);
        this.messageText.setGravity(Gravity.CENTER);
        this.deviceList = addListView(context, this, 0, 0, 0, 0, 1);
        this.deviceAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this.deviceNames);
        this.deviceList.setAdapter(this.deviceAdapter);
        this.deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlaybackController.this.chosenDevice = PlaybackController.this.devices.get(position);
                showList(false);
                PlaybackController.this.channelListener.switchChannel(false);
            }
        });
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

    /** The bar on top (a third of it the message line), the list below it. */
    private void layoutViews() {
        int w = getWidth(), h = getHeight();
        int bar = this.landscape ? h / 12 : h / 6;
        layoutView(this.titleText, w, bar * 2 / 3, 0, 0);
        layoutView(this.messageText, w, bar / 3, 0, bar * 2 / 3);
        layoutView(this.deviceList, w, h - bar, 0, bar);
    }

    /** The device (by name) and channel shown. */
    public void setServer(String serverName, int channel) {
        this.serverName = serverName == null ? "" : serverName;
        this.channel = channel;
        this.titleText.setText(this.serverName.equals("") ? "" : this.serverName + " - " + (channel + 1));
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

    /** Follows the selection of another window (its channel), or of none (channel -1). */
    public void updateSelection(boolean expand, int channel) {
        if (channel < 0) {
            setServer("", -1);
        } else {
            setServer(this.serverName, channel);
        }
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

    /** Reads the saved devices again into the list. */
    public void refresh() {
        this.devices.clear();
        if (AppConfig.deviceManager != null) {
            this.devices.addAll(AppConfig.deviceManager.getChannelList());
        }
        fillNames();
    }

    private void fillNames() {
        this.deviceNames.clear();
        for (DeviceInfo device : this.devices) {
            this.deviceNames.add(device.deviceName);
        }
        this.deviceAdapter.notifyDataSetChanged();
    }

    public int getDeviceCount() {
        return this.devices.size();
    }

    /** The device last chosen in the list, null before any. */
    public DeviceInfo getCurChooseDevice() {
        return this.chosenDevice;
    }

    /** Empties the bar and the list. */
    public void clear() {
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

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Lays the selector out for landscape (the left column) or portrait; expand unfolds it. */
    public void setLandscape(boolean landscape, boolean expand) {
        this.landscape = landscape;
        setExpanded(expand);
        requestLayout();
    }
}
