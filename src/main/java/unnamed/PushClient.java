package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

/**
 * The app's side of the push server (AppConfig.pushHost, host:port), which holds the phone's
 * subscription of its devices' alarms and passes those alarms on to it.
 * <p>
 * The exchange is TCP, one XML document a line (UTF-8, no line breaks inside) each way. The app
 * asks with {@code <Request><Command>name</Command><Token>phone</Token>...</Request>}; the server
 * answers each request in turn with {@code <Response><Command>name</Command><ResponseCode>0</ResponseCode>...</Response>}
 * (0 done), and sends a subscribed alarm unasked as {@code <Alarm>...</Alarm>}. The commands:
 * <ul>
 * <li>GetServer: where the push connection goes, Protocol (TCP), Address and Port (ServerInfoHandler);
 * asked on the configured address, which may send the phone on to another.</li>
 * <li>Register, then KeepAlive every KeepAliveInterval seconds: the answer's KeepAliveInterval (KeepAliveHandler).</li>
 * <li>Subscribe: one {@code <Device>} with DeviceSN, DeviceName, SendState and ConfigState (Y or N: the
 * phone's push of the device on, its alarms subscribed), Trigger, and an
 * {@code <Alarm><AlarmType>type</AlarmType><Channel>n</Channel></Alarm>} per subscribed alarm, channel 0
 * for an alarm of the whole device (the types are PushDevice's LIST_TYPES and SWITCH_TYPES).</li>
 * <li>QueryDevices with a DeviceSN: SendState and ConfigState, and the device as
 * {@code <Device><DeviceSN/><DeviceName/></Device>} when the phone has it subscribed (DeviceListHandler).</li>
 * <li>GetExpiredAlarm with DeviceSN, StartTime and EndTime: the alarms of the device in that span
 * that the phone subscribes, an Alarm element each.</li>
 * </ul>
 * An alarm carries MessageId, DeviceSN, DeviceName, AlarmType, Channel and AlarmTime
 * ("yyyy-MM-dd HH:mm:ss"); one of AlarmType "expiredAlarmMsg" tells of the alarms the phone
 * missed while it was away, its Param elements giving the first and last time and their number.
 * The answers come to the listener on the main thread.
 */
public class PushClient {
    /** Told of the push server's answers and alarms. */
    public interface Listener {
        /** The answer to subscribe: the server's ResponseCode, 0 when it holds the subscription; -1 when it can't be reached. */
        void onSubscribeResult(int code);

        /** The answer to queryDevice: whether the phone has the device subscribed, and its SendState and ConfigState. */
        void onDeviceState(String serialNumber, boolean listed, boolean sendEnabled, boolean configEnabled);

        /** An alarm of a subscribed device. */
        void onAlarm(AlarmInfo alarm);

        /** The answer to requestExpiredAlarm: the server's ResponseCode (-1 when it can't be reached) and the alarms. */
        void onExpiredAlarms(int code, List<AlarmInfo> alarms);
    }

    /** A request waiting for its answer: the handler that reads it and what to do with it. */
    private interface Answer {
        void onAnswer(DefaultHandler handler, boolean received);
    }

    private final String host;
    private final String token;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Connects, writes and keeps alive, one thing at a time. */
    private final ScheduledThreadPoolExecutor worker = new ScheduledThreadPoolExecutor(1);
    /** The requests sent and not answered yet, in the order they were sent, with their handlers. */
    private final ArrayDeque<Object[]> pending = new ArrayDeque<>();
    private Socket socket = null;
    private OutputStream out = null;
    /** The keep-alive interval the server gave, in seconds. */
    public volatile int keepAliveInterval = 0;

    public PushClient(Context context, String host, Listener listener) {
        this.host = host;
        this.listener = listener;
        SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String id = prefs.getString("token", "");
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("token", id).apply();
        }
        this.token = id;
    }

    /** Connects and registers in the background, and keeps the connection alive from then on. */
    public void start() {
        this.worker.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    /** Closes the connection; what is waiting gets no answer. */
    public void stop() {
        synchronized (this) {
            this.worker.shutdownNow();
        }
        close();
    }

    /** Sends the device's push settings as the phone's subscription of it; the answer goes to onSubscribeResult. */
    public void subscribe(PushDevice device) {
        StringBuilder xml = new StringBuilder("<Device>");
        xml.append(element("DeviceSN", device.sdkAddress)).append(element("DeviceName", device.name))
                .append(element("SendState", device.status == PushConstants.PushStatus.OPENED ? "Y" : "N"))
                .append(element("ConfigState", device.subscribed ? "Y" : "N"))
                .append(element("Trigger", String.valueOf(device.trigger)));
        for (int i = 0; i < PushDevice.LIST_TYPES.length; i++) {
            for (SpinnerItem item : device.lists()[i]) {
                if (item.checked) {
                    xml.append(alarm(PushDevice.LIST_TYPES[i], item.value));
                }
            }
        }
        for (int i = 0; i < PushDevice.SWITCH_TYPES.length; i++) {
            if (device.switches()[i]) {
                xml.append(alarm(PushDevice.SWITCH_TYPES[i], 0));
            }
        }
        request("Subscribe", xml.append("</Device>").toString(), new KeepAliveHandler(), new Answer() {
            @Override
            public void onAnswer(DefaultHandler handler, boolean received) {
                PushClient.this.listener.onSubscribeResult(received ? ((KeepAliveHandler) handler).responseCode : -1);
            }
        });
    }

    /** Asks whether the phone has the device of this serial number subscribed; the answer goes to onDeviceState. */
    public void queryDevice(final String serialNumber) {
        request("QueryDevices", element("DeviceSN", serialNumber), new DeviceListHandler(), new Answer() {
            @Override
            public void onAnswer(DefaultHandler handler, boolean received) {
                DeviceListHandler list = (DeviceListHandler) handler;
                boolean listed = false;
                for (PlayerConstants.DeviceItem item : list.devices) {
                    listed = listed || item.getSerialNumber().equals(serialNumber);
                }
                PushClient.this.listener.onDeviceState(serialNumber, received && listed, received && list.sendEnabled,
                        received && list.configEnabled);
            }
        });
    }

    /**
     * Asks for the alarms of the device of this serial number from start to end ("yyyy-MM-dd
     * HH:mm:ss", UTC) that the phone subscribes; the answer goes to onExpiredAlarms.
     */
    public void requestExpiredAlarm(String serialNumber, String start, String end) {
        request("GetExpiredAlarm", element("DeviceSN", serialNumber) + element("StartTime", start) + element("EndTime", end),
                new AlarmHandler(), new Answer() {
                    @Override
                    public void onAnswer(DefaultHandler handler, boolean received) {
                        AlarmHandler answer = (AlarmHandler) handler;
                        PushClient.this.listener.onExpiredAlarms(received ? answer.responseCode : -1, answer.alarms);
                    }
                });
    }

    private static String alarm(String type, int channel) {
        return "<Alarm>" + element("AlarmType", type) + element("Channel", String.valueOf(channel)) + "</Alarm>";
    }

    /** An element with text, its &, < and > escaped. */
    private static String element(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    /** Sends a request on the worker; its answer is read into handler and given to answer on the main thread. */
    private void request(final String command, final String body, final DefaultHandler handler, final Answer answer) {
        this.worker.execute(new Runnable() {
            @Override
            public void run() {
                if (connect()) {
                    synchronized (PushClient.this.pending) {
                        PushClient.this.pending.add(new Object[]{handler, answer});
                    }
                    if (write(command, body)) {
                        return;
                    }
                    synchronized (PushClient.this.pending) {
                        PushClient.this.pending.remove();
                    }
                }
                post(answer, handler, false);
            }
        });
    }

    /**
     * On the worker: opens the push connection unless it is open. The configured address says
     * where the connection goes (GetServer); there the phone registers, and a thread of its own
     * reads what the server sends.
     */
    private boolean connect() {
        if (this.socket != null) {
            return true;
        }
        try {
            ServerInfoHandler server = new ServerInfoHandler();
            try (Socket entry = open(this.host)) {
                OutputStream entryOut = entry.getOutputStream();
                entryOut.write(line("GetServer", ""));
                entryOut.flush();
                parse(new BufferedReader(new InputStreamReader(entry.getInputStream(), StandardCharsets.UTF_8)).readLine(), server);
            }
            if (server.responseCode != 0 || !server.protocol.equals("TCP")) {
                Logger.info("PushClient: the push server gives no connection (" + server.responseCode + ")");
                return false;
            }
            Socket socket = open(server.address + ":" + server.port);
            BufferedReader in;
            OutputStream out;
            KeepAliveHandler registered = new KeepAliveHandler();
            try {
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                out = socket.getOutputStream();
                out.write(line("Register", ""));
                out.flush();
                parse(in.readLine(), registered);
            } catch (IOException e) {
                socket.close();
                throw e;
            }
            if (registered.responseCode != 0) {
                socket.close();
                return false;
            }
            synchronized (this) {
                if (this.worker.isShutdown()) {
                    socket.close();
                    return false;
                }
                this.socket = socket;
                this.out = out;
            }
            this.keepAliveInterval = registered.keepAliveInterval;
            startReader(socket, in);
            scheduleKeepAlive();
            return true;
        } catch (Exception e) {
            Logger.info("PushClient: no connection to the push server " + this.host + ": " + e);
            return false;
        }
    }

    private static Socket open(String address) throws IOException {
        int colon = address.lastIndexOf(':');
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 5000);
        return socket;
    }

    /** A KeepAlive after each interval while the connection lasts; each answer may change the interval. */
    private void scheduleKeepAlive() {
        if (this.keepAliveInterval <= 0) {
            return;
        }
        this.worker.schedule(new Runnable() {
            @Override
            public void run() {
                if (PushClient.this.socket == null) {
                    return;
                }
                final KeepAliveHandler alive = new KeepAliveHandler();
                synchronized (PushClient.this.pending) {
                    PushClient.this.pending.add(new Object[]{alive, new Answer() {
                        @Override
                        public void onAnswer(DefaultHandler handler, boolean received) {
                            if (received && alive.keepAliveInterval > 0) {
                                PushClient.this.keepAliveInterval = alive.keepAliveInterval;
                            }
                        }
                    }});
                }
                write("KeepAlive", "");
                scheduleKeepAlive();
            }
        }, this.keepAliveInterval, TimeUnit.SECONDS);
    }

    /** Reads the server's lines: an alarm goes to the listener, anything else answers the oldest request. */
    private void startReader(final Socket socket, final BufferedReader in) {
        Thread reader = new Thread("PushClient-read") {
            @Override
            public void run() {
                try {
                    String text;
                    while ((text = in.readLine()) != null) {
                        if (text.startsWith("<Alarm")) {
                            final AlarmInfo alarm = parseAlarm(text);
                            PushClient.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PushClient.this.listener.onAlarm(alarm);
                                }
                            });
                            continue;
                        }
                        Object[] waiting;
                        synchronized (PushClient.this.pending) {
                            waiting = PushClient.this.pending.poll();
                        }
                        if (waiting != null) {
                            post((Answer) waiting[1], (DefaultHandler) waiting[0], parse(text, (DefaultHandler) waiting[0]));
                        }
                    }
                } catch (IOException e) {
                    // The connection broke or was closed.
                }
                connectionLost(socket);
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /** The connection is gone: the requests waiting get no answer, and the next request connects anew. */
    private void connectionLost(final Socket lost) {
        if (this.worker.isShutdown()) {
            // Stopped: the connection was closed on purpose.
            return;
        }
        this.worker.execute(new Runnable() {
            @Override
            public void run() {
                if (PushClient.this.socket == lost) {
                    close();
                }
            }
        });
    }

    private void close() {
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException e) {
            // Closed already.
        }
        this.socket = null;
        this.out = null;
        Object[] waiting;
        while (true) {
            synchronized (this.pending) {
                waiting = this.pending.poll();
            }
            if (waiting == null) {
                break;
            }
            post((Answer) waiting[1], (DefaultHandler) waiting[0], false);
        }
    }

    private boolean write(String command, String body) {
        try {
            this.out.write(line(command, body));
            this.out.flush();
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    private byte[] line(String command, String body) {
        return ("<Request>" + element("Command", command) + element("Token", this.token) + body + "</Request>\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private void post(final Answer answer, final DefaultHandler handler, final boolean received) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                answer.onAnswer(handler, received);
            }
        });
    }

    /**
     * Reads an XML document into handler with a namespace-aware parser, as the handlers match on
     * the local name; false when there is none or it does not read.
     */
    static boolean parse(String xml, DefaultHandler handler) {
        if (xml == null) {
            return false;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
            return true;
        } catch (Exception e) {
            Logger.info("PushClient: an answer that does not read: " + e);
            return false;
        }
    }

    /** An Alarm element as the alarm message it is (AlarmHandler). */
    static AlarmInfo parseAlarm(String xml) {
        AlarmHandler handler = new AlarmHandler();
        parse(xml, handler);
        return handler.alarms.isEmpty() ? new AlarmInfo() : handler.alarms.get(0);
    }

    /**
     * Reads the Alarm elements of a document as alarm messages: the device by serial number
     * (deviceKey), its name, the alarm's type, channel, time, id and params; and the
     * ResponseCode of an answer that lists them.
     */
    static class AlarmHandler extends DefaultHandler {
        final List<AlarmInfo> alarms = new ArrayList<>();
        int responseCode = -1;
        private AlarmInfo alarm = null;
        private final StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) {
            if (localName.equals("Alarm")) {
                this.alarm = new AlarmInfo();
            }
            this.text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            this.text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String name) {
            String value = this.text.toString().trim();
            this.text.setLength(0);
            if (this.alarm == null) {
                if (localName.equals("ResponseCode")) {
                    this.responseCode = Integer.parseInt(value);
                }
            } else if (localName.equals("Alarm")) {
                this.alarms.add(this.alarm);
                this.alarm = null;
            } else if (localName.equals("MessageId")) {
                this.alarm.uniqueId = value;
            } else if (localName.equals("DeviceSN")) {
                this.alarm.deviceKey = value;
            } else if (localName.equals("DeviceName")) {
                this.alarm.deviceName = value;
            } else if (localName.equals("AlarmType")) {
                this.alarm.type = value;
            } else if (localName.equals("Channel")) {
                this.alarm.channel = Integer.parseInt(value);
                this.alarm.channels.add(this.alarm.channel);
            } else if (localName.equals("AlarmTime")) {
                this.alarm.time = value;
            } else if (localName.equals("Param")) {
                this.alarm.params.add(value);
            }
        }
    }
}
