package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hifocus.velocity.R;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The push settings of the listed devices, for the push settings page (PushConfigureView) and the
 * push server: the list the page edits, the list as it was when the page opened, and the list as
 * last saved, which the phone keeps (PushConfig.json in the app's files) so that it lasts across a
 * restart. It takes the devices' answers about their push (ServerClient.PushListener) and the push
 * server's (PushClient.Listener) to the page on show, and keeps the alarm messages the push server
 * sends (messages) for the messages page.
 */
public class PushSettings implements ServerClient.PushListener, PushClient.Listener {
    private static final String FILE = "PushConfig.json";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The push server's client; null when AppConfig.pushHost names none. */
    public final PushClient client;
    /** The push settings page on show, or null. */
    public PushConfigureView page = null;
    private ArrayList<PushDevice> devices = null;
    private ArrayList<PushDevice> backup = new ArrayList<>();
    private ArrayList<PushDevice> saved;
    /** The alarm messages received, kept on the phone. */
    public final PushMessageStore messages;
    /** Told of the alarm messages as they are kept; null for none. */
    public MessageListener messageListener = null;

    /** Told of the alarm messages kept, and of the end of a request for expired ones. */
    public interface MessageListener {
        void onMessage(AlarmInfo alarm);

        /** requestExpired was answered: the push server's code, -1 when it could not be asked. */
        void onExpiredResult(int code);
    }

    public PushSettings(Context context) {
        this.context = context;
        this.saved = load();
        this.messages = new PushMessageStore(context);
        this.client = AppConfig.getServerMode(context) == 0 ? null : new PushClient(context, AppConfig.pushHost, this);
        if (this.client != null) {
            this.client.start();
        }
    }

    /** Closes the push server's connection. */
    public void stop() {
        if (this.client != null) {
            this.client.stop();
        }
    }

    /**
     * The list to edit, one entry per listed device, made anew when the page opens (reset): the
     * saved settings of a device or, for a device with none, its channels all ticked and its push
     * off. A device logged in now comes with its connection, whose push answers come here.
     */
    public ArrayList<PushDevice> getDevices() {
        if (this.devices != null) {
            return this.devices;
        }
        this.devices = new ArrayList<>();
        for (DeviceInfo info : AppConfig.deviceManager.getDeviceList()) {
            PushDevice device = null;
            for (PushDevice kept : this.saved) {
                if (kept.serverAddress.equals(info.serverAddress)) {
                    device = kept.copy();
                }
            }
            if (device == null) {
                device = new PushDevice(info.deviceName, info.serverAddress, info.channelCount);
            }
            device.name = info.deviceName;
            device.online = info.online && info.serverClient != null;
            device.deviceClient = device.online ? info.serverClient : null;
            if (device.deviceClient != null) {
                device.deviceClient.pushListener = this;
            }
            if (!info.serialNumber.equals("")) {
                device.sdkAddress = info.serialNumber;
            } else if (device.sdkAddress.equals("")) {
                device.sdkAddress = info.serverAddress;
            }
            if (this.client == null) {
                device.status = PushConstants.PushStatus.UNSUPPORTED;
            }
            this.devices.add(device);
        }
        this.backup = copy(this.devices);
        return this.devices;
    }

    /** Forgets the list being edited, for a page that opens anew. */
    public void reset() {
        this.devices = null;
    }

    /** The list as the page opened it (or as last committed). */
    public ArrayList<PushDevice> getBackupDevices() {
        return this.backup;
    }

    /** A copy of the list as last saved. */
    public ArrayList<PushDevice> getSavedDevices() {
        return copy(this.saved);
    }

    /** The settings the page has saved are the ones kept from now on; backup becomes them too. */
    public void commit(ArrayList<PushDevice> edited, ArrayList<PushDevice> backup) {
        this.saved = copy(edited);
        if (backup != null) {
            backup.clear();
            backup.addAll(copy(edited));
        }
        try (FileWriter writer = new FileWriter(new File(this.context.getFilesDir(), FILE))) {
            new Gson().toJson(this.saved, writer);
        } catch (IOException e) {
            Logger.info("PushSettings: the push settings could not be kept: " + e);
        }
    }

    /** Sends the device at address in list to the push server as the phone's subscription; the page gets the answer. */
    public void save(ArrayList<PushDevice> list, String address) {
        for (PushDevice device : list) {
            if (device.serverAddress.equals(address) && this.client != null) {
                this.client.subscribe(device);
                return;
            }
        }
        onSubscribeResult(-1);
    }

    /** Asks the push server about the devices of these serial numbers (those not logged in now). */
    public void query(ArrayList<String> serialNumbers) {
        for (String serialNumber : serialNumbers) {
            if (this.client != null) {
                this.client.queryDevice(serialNumber);
            }
        }
    }

    /** A copy of each entry of items. */
    public static ArrayList<SpinnerItem> copyItems(ArrayList<SpinnerItem> items) {
        ArrayList<SpinnerItem> copy = new ArrayList<>();
        for (SpinnerItem item : items) {
            SpinnerItem entry = new SpinnerItem();
            entry.key = item.key;
            entry.text = item.text;
            entry.value = item.value;
            entry.checked = item.checked;
            copy.add(entry);
        }
        return copy;
    }

    private static ArrayList<PushDevice> copy(ArrayList<PushDevice> list) {
        ArrayList<PushDevice> copy = new ArrayList<>();
        for (PushDevice device : list) {
            copy.add(device.copy());
        }
        return copy;
    }

    private ArrayList<PushDevice> load() {
        File file = new File(this.context.getFilesDir(), FILE);
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                ArrayList<PushDevice> list = new Gson().fromJson(reader, new TypeToken<ArrayList<PushDevice>>() { }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                Logger.info("PushSettings: the kept push settings do not read: " + e);
            }
        }
        return new ArrayList<>();
    }

    /** A device's answer: its push state goes into its entry, and a switch's result to the page. */
    @Override
    public void onPushState(final ServerClient client, final boolean edit, final boolean success, final boolean enabled) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PushConfigureView page = shownPage();
                if (edit) {
                    if (page != null) {
                        page.showSaveResult(success ? PushConfigureView.RESULT_SUCCESS : PushConfigureView.RESULT_FAILED);
                    }
                    return;
                }
                for (PushDevice device : PushSettings.this.devices == null ? new ArrayList<PushDevice>() : PushSettings.this.devices) {
                    if (device.deviceClient == client && success && PushSettings.this.client != null) {
                        device.status = enabled ? PushConstants.PushStatus.OPENED : PushConstants.PushStatus.CLOSED;
                    }
                }
                DeviceInfo info = AppConfig.deviceManager.findInfo(client);
                if (info != null) {
                    info.pushEnabled = success;
                }
                if (page != null) {
                    page.refreshList();
                }
            }
        });
    }

    @Override
    public void onSubscribeResult(int code) {
        if (shownPage() != null) {
            shownPage().onSendPushConfigResult(code);
        }
    }

    /** The push settings page while it is on show, or null. */
    private PushConfigureView shownPage() {
        return this.page != null && this.page.getParent() != null ? this.page : null;
    }

    /** The push server's word on a device not logged in now: its push is on when the server sends it on. */
    @Override
    public void onDeviceState(String serialNumber, boolean listed, boolean sendEnabled, boolean configEnabled) {
        for (PushDevice device : this.devices == null ? new ArrayList<PushDevice>() : this.devices) {
            if (device.sdkAddress.equals(serialNumber) && !device.online) {
                device.status = listed && sendEnabled ? PushConstants.PushStatus.OPENED : PushConstants.PushStatus.CLOSED;
                device.subscribed = listed && configEnabled;
            }
        }
        if (shownPage() != null) {
            shownPage().refreshList();
        }
    }

    /**
     * An alarm of a subscribed device is kept among the messages and posted as a notification
     * with the local settings' push sound ("" for do not disturb: no sound).
     */
    @Override
    public void onAlarm(AlarmInfo alarm) {
        if (keep(alarm)) {
            AlarmNotifier.INSTANCE.notifyAlarm(this.context, alarm);
        }
    }

    /** Asks the push server for the alarms of the device of serialNumber from start to end (UTC) that the phone missed. */
    public void requestExpired(String serialNumber, String start, String end) {
        if (this.client != null) {
            this.client.requestExpiredAlarm(serialNumber, start, end);
        } else {
            onExpiredAlarms(-1, new ArrayList<AlarmInfo>());
        }
    }

    /** The expired alarms asked for join the messages, without a notification. */
    @Override
    public void onExpiredAlarms(int code, List<AlarmInfo> alarms) {
        for (AlarmInfo alarm : alarms) {
            keep(alarm);
        }
        if (this.messageListener != null) {
            this.messageListener.onExpiredResult(code);
        }
    }

    /** Keeps alarm among the messages, the listener told; false when it was kept before. */
    private boolean keep(AlarmInfo alarm) {
        alarm.soundName = AppConfig.alarmSoundName;
        if (alarm.type.equals("expiredAlarmMsg") && alarm.params.size() >= 3) {
            alarm.messageText = AppConfig.format(this.context.getString(R.string.PushMessage_Expired_Detail), alarm.deviceName,
                    TextUtil.toLocalTimeString(alarm.params.get(0)), TextUtil.toLocalTimeString(alarm.params.get(1)), alarm.params.get(2));
        }
        if (!this.messages.add(alarm)) {
            return false;
        }
        if (this.messageListener != null) {
            this.messageListener.onMessage(alarm);
        }
        return true;
    }
}
