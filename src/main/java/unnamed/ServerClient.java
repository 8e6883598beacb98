package unnamed;

import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The connection to a device, of which FrameStreamer is the protocol. Its transport (a
 * DataBuffer) writes the device's bytes into the receive buffer {@code data} at {@code limit};
 * the protocol parses them from {@code position}. The frames it finds go to the frameListener,
 * its login to the connection and its events to the deviceListener.
 */
public abstract class ServerClient {
    /** Told of a device's events: 0 logged in, 1 login refused, 3 and 1229x connection lost. */
    public interface DeviceListener {
        void onDeviceEvent(ServerClient client, DeviceInfo info, int event);
    }

    private static final int RECEIVE_BUFFER_SIZE = 1024 * 1024;
    private static final int FRAME_BUFFER_SIZE = 512 * 1024;

    public String deviceId = "";
    public String deviceName = "";
    public String deviceAddress = "";
    public DeviceConnection connection = null;
    public DeviceListener deviceListener = null;
    public FrameListener frameListener = null;
    /** The transport, set when one is made for this client. */
    public DataBuffer dataBuffer = null;
    /** The device's serial number, as it gave it at login. */
    public String serialNumber = "";
    /** The channel of the two-way talk going on, 0 for none, and whether it is an IP channel's. */
    public int talkChannel = 0;
    public boolean talkIsIpChannel = false;

    /** The receive buffer, read from position up to limit. */
    protected byte[] data = new byte[RECEIVE_BUFFER_SIZE];
    protected int position = 0;
    protected int limit = 0;
    /** Set once the device's 64-byte greeting has been read. */
    protected boolean headerDone = false;
    /** Where the fragments of a frame are put together. */
    protected byte[] assembly = new byte[FRAME_BUFFER_SIZE];
    protected int assemblyPos = 0;
    protected byte[] frameBuffer = new byte[FRAME_BUFFER_SIZE];
    protected int frameBufferPos = 0;
    protected byte[] rawBuffer = new byte[FRAME_BUFFER_SIZE];
    protected int frameLength = 0;
    protected int frameFlags = 0;
    protected int videoFormat = 0;
    protected int activeChannel = 0;
    protected boolean decodeEnabled = false;
    protected boolean audioEnabled = false;
    protected boolean streamOpened = false;
    protected final ReentrantLock codecLock = new ReentrantLock();
    /** The live view's picture and decoder; this build has no renderer, so they stay null. */
    protected Surface videoSurface = null;
    protected Object videoDecoder = null;
    /** Whether frames go on to the frameListener. */
    private boolean active = true;
    private int bitsA, bitsB, bitsC, bitsD1, bitsD2, bitsD3, bitsD4;
    /** Alarm masks (bit channel-1) of the families that report them; FrameStreamer's devices report none. */
    protected long recordAlarmMask, deviceAlarmMask, smartSensorAlarmMask, smartButtonAlarmMask, smartDistanceAlarmMask;
    /** What the live view last set: the width of the picture that arrived, and the phone's motion sensor for PTZ. */
    protected int videoState = 0;
    protected boolean sensorEnabled = false;
    /** The channel (1-based) PTZ, lens and flip commands go to, and the alarm output picked. */
    protected int ptzChannel = 1;
    protected String selectedAlarmOut = "";
    /** The last sound decoded: a channel's and the talk session's. */
    private byte[] audioData = new byte[0];
    private byte[] talkData = new byte[0];
    /** Plays the sound that setAudioState began, block by block as sendPayload passes it on; null when none plays. */
    private AudioPlayer audioPlayer = null;

    /** Begins the session once the device's greeting has arrived. */
    public abstract void start();

    /** Reads what it can of the receive buffer; true while it goes on. */
    public abstract boolean parseBuffer(DataBuffer buffer);

    public abstract boolean sendChannelRequest(int channel);

    public abstract void setAudioEnabled(boolean enable, boolean sync, int delay);

    public abstract void sendData(byte[] buffer, int length, boolean highPriority, int channel);

    public abstract void sendChannelConfig(int command, int value, int channel, int option);

    public abstract void setActiveChannel(int channel, boolean enable, boolean sync);

    public abstract void applyChannelState(int channel, boolean remove, boolean active, boolean sync);

    public abstract void applyChannelMask(long mask, boolean remove, boolean active, boolean sync);

    public abstract void sendHeartbeat();

    public abstract void onConnectionResult(boolean success, int errorCode);

    public abstract void setChannelState(int channel, boolean state);

    /**
     * Sends a channel's colour (channel 0-based): brightness, contrast, saturation and hue, one
     * byte each from the top. flag 0 asks the device for the channel's colour, 1 shows color
     * live, 2 restores the device's default and 3 saves color.
     */
    public abstract void setChannelColor(int channel, int color, int flag);

    /**
     * Sends one packet of the given type and body in the device's framing. The packets below
     * whose form the device protocol leaves open are sent this way: each says its type.
     */
    protected abstract boolean sendPacket(int type, byte[] body);

    /** The device's family, as DeviceInfo.deviceType: 6 to 10 for the families that say so. */
    public abstract int getDeviceType();

    public String getServerAddress() {
        return this.deviceAddress;
    }

    public String getServerId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    /** The device as the list keeps it while it is logged in on this client, or null. */
    private DeviceInfo info() {
        return AppConfig.channelRegistry == null ? null : AppConfig.channelRegistry.findInfo(this);
    }

    /** Whether the device is logged in on this client. */
    public boolean isConnected() {
        DeviceInfo info = info();
        return info != null && info.online;
    }

    public int getChannelCount() {
        DeviceInfo info = info();
        return info == null ? 0 : info.channelCount;
    }

    /** Whether the device has the channel (1-based) and reports video on it. */
    public boolean isChannelReady(int channel) {
        DeviceInfo info = info();
        return info != null && channel >= 1 && channel <= info.channelCount && (info.channelMask & (1 << (channel - 1))) != 0;
    }

    /** Whether the channel's stream is asked for now. */
    public abstract boolean isChannelConnected(int channel);

    /** Whether the device records; it says so for all its channels at once. */
    public boolean isRecording(int channel) {
        DeviceInfo info = info();
        return info != null && info.isRecording;
    }

    /** Whether the channel's sound is decoded now. */
    public boolean isDecoding(int channel) {
        return this.decodeEnabled && this.activeChannel == channel;
    }

    /**
     * The alarm masks, bit channel-1 set for a channel in alarm. FrameStreamer's status packets
     * give the first seven: 0x00900001 the sensor alarms, 0x00900002 motion, 0x00900003 video
     * loss, and 0x00900004's four flags motion detection, human, vehicle and fire detection.
     */
    public long getSensorAlarmMask() {
        return getBitsA() & 0xffffffffL;
    }

    public long getMotionAlarmMask() {
        return getBitsB() & 0xffffffffL;
    }

    public long getVideoLossMask() {
        return getBitsC() & 0xffffffffL;
    }

    public long getMotionDetectMask() {
        return getBitsD1() & 0xffffffffL;
    }

    public long getHumanDetectMask() {
        return getBitsD2() & 0xffffffffL;
    }

    public long getCarDetectMask() {
        return getBitsD3() & 0xffffffffL;
    }

    public long getFireDetectMask() {
        return getBitsD4() & 0xffffffffL;
    }

    public long getRecordAlarmMask() {
        return this.recordAlarmMask;
    }

    public long getDeviceAlarmMask() {
        return this.deviceAlarmMask;
    }

    public long getSmartSensorAlarmMask() {
        return this.smartSensorAlarmMask;
    }

    public long getSmartButtonAlarmMask() {
        return this.smartButtonAlarmMask;
    }

    public long getSmartDistanceAlarmMask() {
        return this.smartDistanceAlarmMask;
    }

    /** What the device offers and what the user may do on a channel (1-based), as the list keeps the device. */
    public boolean supportsTalk(int channel) {
        DeviceInfo info = info();
        return info != null && info.talkSupported;
    }

    /** Whether an IP channel takes two-way talk of its own. */
    public boolean supportsChannelTalk(int channel) {
        DeviceInfo info = info();
        return info != null && info.talkSupported && channel >= 1 && channel <= info.channelCount;
    }

    public boolean supportsPtz() {
        DeviceInfo info = info();
        return info != null && info.supportsPtz;
    }

    public boolean supportsPtz(int channel) {
        DeviceInfo info = info();
        return info != null && info.deviceParams.hasPtz(channel);
    }

    /** Whether one of the channels has PTZ. */
    public boolean hasPtzChannel() {
        DeviceInfo info = info();
        return info != null && info.deviceParams.ptzMask != 0;
    }

    public boolean hasPtzRight(int channel) {
        DeviceInfo info = info();
        return info != null && info.hasPtzRights && (info.ptzRightMask & (1L << (channel - 1))) != 0;
    }

    public boolean hasAudioRight(int channel) {
        DeviceInfo info = info();
        return info != null && info.hasAudioRights && (info.audioRightMask & (1L << (channel - 1))) != 0;
    }

    /** The settings right is bit 8 of the user's rights. */
    public boolean hasConfigRight(int channel) {
        DeviceInfo info = info();
        return info != null && (info.rights & (1 << 8)) != 0;
    }

    /** The codec of a channel's stream descriptor, for the commands on a point of its picture; FrameStreamer's devices send no descriptors. */
    public ByteListener getChannelListener(int channel) {
        return null;
    }

    public void updateState(int state) {
        this.videoState = state;
    }

    public void setSensorEnabled(boolean enabled) {
        this.sensorEnabled = enabled;
    }

    /**
     * Starts the live stream of a channel (1-based), the sub stream when subStream; a channel
     * already streaming is asked again only when force.
     */
    public void startStream(int channel, boolean force, boolean remove, boolean subStream) {
        if (force || !isChannelConnected(channel)) {
            applyChannelState(channel, remove, false, !subStream);
        }
    }

    /** Starts the channels of the mask, bit channel-1. */
    public void startStreamMask(long mask, boolean force, boolean remove, boolean subStream) {
        applyChannelMask(mask, remove, false, !subStream);
    }

    public void startStreamList(ArrayList<Integer> channels, boolean force, boolean remove, boolean subStream) {
        startStreamMask(toMask(channels), force, remove, subStream);
    }

    public void stopChannel(int channel, boolean remove, boolean stop, boolean subStream) {
        applyChannelState(channel, remove, stop, !subStream);
    }

    public void stopChannels(long mask, boolean remove, boolean stop, boolean subStream) {
        applyChannelMask(mask, remove, stop, !subStream);
    }

    public void stopChannelList(ArrayList<Integer> channels, boolean remove, boolean stop, boolean subStream) {
        stopChannels(toMask(channels), remove, stop, subStream);
    }

    private static long toMask(ArrayList<Integer> channels) {
        long mask = 0;
        for (int channel : channels) {
            mask |= 1L << (channel - 1);
        }
        return mask;
    }

    /** Listens to a channel's sound (1-based), of its sub stream when subStream, or stops. */
    public void setAudioListen(int channel, boolean listen, boolean subStream) {
        if (!listen) {
            stopAudioPlayer();
        }
        setActiveChannel(channel, listen, !subStream);
    }

    /** Starts or stops two-way talk, with the device or with one of its IP channels. */
    public void setTalk(boolean start, boolean ipChannel, int channel) {
        this.talkIsIpChannel = start && ipChannel;
        this.talkChannel = start ? channel : 0;
        if (!start) {
            stopAudioPlayer();
        }
        setAudioEnabled(start, ipChannel, 0);
    }

    /** Sends the phone's sound to the talk going on. */
    public void sendAudio(long timestamp, byte[] audio) {
        sendData(audio, audio.length, false, this.talkChannel);
    }

    /** Packet 1797: a channel's (0-based) encode parameters, a RequestHeader and its entries. */
    public void sendEncodeConfig(long channel, byte[] config) {
        sendPacket(1797, withChannel((int) channel, config, config.length));
    }

    /** Packet 1797 with no parameters: the channel (0-based) goes back to the device's own encoding. */
    public void resetChannelEncode(int channel) {
        sendPacket(1797, withChannel(channel, new byte[0], 0));
    }

    /** Packet 1798: a command on a channel (0-based), a RequestHeader and its parameters. */
    public void sendCommand(long channel, byte[] command) {
        sendPacket(1798, withChannel((int) channel, command, command.length));
    }

    /** A command of its own packet type on a channel (1-based): the channel, then size bytes of the command. */
    public void sendCommand(int channel, int type, byte[] command, int size) {
        sendPacket(type, withChannel(channel, command, size));
    }

    private static byte[] withChannel(int channel, byte[] body, int size) {
        byte[] packet = new byte[4 + size];
        System.arraycopy(ArrayUtils.writer(4).putInt(channel).array(), 0, packet, 0, 4);
        System.arraycopy(body, 0, packet, 4, size);
        return packet;
    }

    /**
     * An XML exchange (the families that speak XML): a packet of the command's id whose body is
     * the command's name, a NUL and the XML in UTF-8. The reply comes under the same id.
     */
    public void sendCommand(int id, String name, String xml) {
        sendPacket(id, (name + "\0" + xml).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The device's version as the face pages compare it, its numbers joined by "_" ("V1.4.3" is
     * 1_4_3); FrameStreamer's devices report one version whatever their model.
     */
    public String getVersion(String model) {
        DeviceInfo info = info();
        return info == null || info.version == null ? "" : info.getVersion(0);
    }

    /** XML command 4198: the face library's groups; the reply comes to the FrameListener's onRecordResult. */
    public void queryFaceGroups() {
        sendRequest(4198, "queryFacePersonnalInfoGroupList", "");
    }

    /**
     * XML command 4199: adds a person to the face library of a group (its guid, number, name and
     * type), valid from startTime to endTime ("0" for always), with the face picture (its bytes,
     * width and height, the bytes in Base64). The device's answer (0 or its error code) comes to
     * the FrameListener's onText.
     */
    public void createFaceFeature(String name, String gender, String birthday, String nativePlace, String idType, String idNumber,
                                  String phone, String ptzNumber, String groupGuid, int groupId, String groupName, String groupType,
                                  String startTime, String endTime, byte[] image, int width, int height) {
        String picture = image == null ? "" : android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP);
        sendCommand(4199, "createFacePersonnalInfo", AppConfig.format("<content><name><![CDATA[%s]]></name><sex>%s</sex>"
                + "<birthday>%s</birthday><nativePlace><![CDATA[%s]]></nativePlace><certificateType>%s</certificateType>"
                + "<certificateNum><![CDATA[%s]]></certificateNum><mobile>%s</mobile><ptzPreset>%s</ptzPreset>"
                + "<group id=\"%d\"><guid>%s</guid><name><![CDATA[%s]]></name><property>%s</property></group>"
                + "<startTime>%s</startTime><endTime>%s</endTime><faceImg width=\"%d\" height=\"%d\">%s</faceImg></content>",
                name, gender, birthday, nativePlace, idType, idNumber, phone, ptzNumber, groupId, groupGuid, groupName, groupType,
                startTime, endTime, width, height, picture));
    }

    /** Asks for a setting; as sendCommand. */
    public void sendRequest(int id, String name, String xml) {
        sendCommand(id, name, xml);
    }

    /** Calls an action (lens moves, one-key focus); as sendCommand. */
    public void sendCall(int id, String name, String xml) {
        sendCommand(id, name, xml);
    }

    /** Asks for a channel's (1-based) picture settings, reply 4160. */
    public void requestVideoParam(int channel) {
        sendRequest(4160, "queryChlVideoParam", AppConfig.format("<content><chlId>%d</chlId></content>", channel));
    }

    /** Asks for a channel's (1-based) lens settings, reply 4152. */
    public void requestLensParam(int channel) {
        sendRequest(4152, "queryCameraLensCtrlParam", AppConfig.format("<content><chlId>%d</chlId></content>", channel));
    }

    /**
     * Packet 1799: asks for binary config items, a MessageHeader and one AlarmRecord per item
     * id; the reply has the same form with the items' bodies. reload asks the device to read
     * them afresh.
     */
    public void requestConfig(ArrayList<Integer> ids, boolean reload) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            MessageHeader header = new MessageHeader();
            header.sequence = MessageHeader.nextSequence();
            header.type = (byte) (reload ? 1 : 0);
            header.count = ids.size();
            body.write(header.toBytes());
            for (int id : ids) {
                AlarmRecord record = new AlarmRecord();
                record.command = (short) id;
                body.write(record.toBytes());
            }
            sendPacket(1799, body.toByteArray());
        } catch (IOException e) {
            Logger.warn("requestConfig: " + e);
        }
    }

    /** Packets 2049 and 2050: the settings pages open and close on the device. */
    public void enterConfig() {
        sendPacket(2049, new byte[0]);
    }

    public void exitConfig() {
        sendPacket(2050, new byte[0]);
    }

    /** Packets 2051 and 2052: a settings page's handle, an IntMessage. */
    public void sendHandleInt(int value) {
        sendIntMessage(2051, value);
    }

    public void sendHandleIntAlt(int value) {
        sendIntMessage(2052, value);
    }

    /** Packet 2053: the picture size of the channel has been taken, an IntMessage of the channel. */
    public void acknowledgeVideoSize(int channel) {
        sendIntMessage(2053, channel);
    }

    private void sendIntMessage(int type, int value) {
        IntMessage message = new IntMessage();
        message.value = value;
        try {
            sendPacket(type, message.toBytes());
        } catch (IOException e) {
            Logger.warn("IntMessage: " + e);
        }
    }

    public byte[] getAudioData() {
        return this.audioData;
    }

    public byte[] getTalkData() {
        return this.talkData;
    }

    /** The device's own (analogue) channels, those before its IP channels. */
    public int getAnalogChannelCount() {
        DeviceInfo info = info();
        return info == null ? 0 : info.channelCount - info.extraChannelCount;
    }

    /**
     * The channel (1-based) a channel id names; 0 when the device has no such channel. The devices
     * of FrameStreamer's framing give a channel the id that holds its number in its first four
     * bytes, as their face events' chlId: {00000002-0000-0000-0000-000000000000} is channel 2.
     */
    public int findChannel(ByteListener id) {
        int channel = java.nio.ByteBuffer.wrap(id.bytes).getInt();
        return isChannelSupported(channel) ? channel : 0;
    }

    /**
     * Whether a channel (1-based) offers a fisheye picture, face matching, face detection or an
     * event search: as the device's parameters say; FrameStreamer's devices offer none.
     */
    public boolean supportsFishEye(int channel) {
        DeviceInfo info = info();
        return info != null && channel >= 1 && (info.deviceParams.fishEyeMask & (1L << (channel - 1))) != 0;
    }

    /** Face search and the face library go with face detection. */
    public boolean supportsFaceMatch(int channel) {
        return supportsFaceDetection(channel);
    }

    /** Face features (detection, the face library) belong to the XML family (10): any of its channels. */
    public boolean supportsFaceDetection(int channel) {
        DeviceInfo info = info();
        return info != null && info.deviceType == 10 && channel >= 1 && channel <= info.channelCount;
    }

    public boolean supportsEventSearch(int channel) {
        return supportsFaceDetection(channel);
    }

    public void selectPtzChannel(int channel) {
        this.ptzChannel = channel;
    }

    public void selectAlarmOut(String itemId) {
        this.selectedAlarmOut = itemId;
    }

    /** Raw bytes on the connection, as the talk packets (sendData's, of the current channel). */
    public void sendData(byte[] data, int length) {
        sendData(data, length, false, this.activeChannel);
    }

    /** The device's sound on or off (the audio session, at once). */
    public void setAudioEnabled(boolean enable) {
        setAudioEnabled(enable, false, 0);
    }

    /** A channel's (1-based) sound or talk frame: as sendData. */
    public void sendFrameData(int channel, byte[] data, int length) {
        sendData(data, length, false, channel);
    }

    /** Starts (start) or stops the stream of a config page's preview channel (1-based). */
    public void requestChannel(int channel, boolean start, boolean force, boolean subStream) {
        if (start) {
            startStream(channel, force, false, subStream);
        } else {
            stopChannel(channel, false, true, subStream);
        }
    }

    /** Packet 1812: switches an alarm output (index 0-based) on or off: the index, then 1 or 0. */
    public void triggerAlarmOut(boolean on, int index) {
        sendPacket(1812, ArrayUtils.writer(8).putInt(index).putInt(on ? 1 : 0).array());
    }

    /** Packet 1800: the device records the channel (1-based), an IntMessage. */
    public void startRecording(int channel) {
        sendIntMessage(1800, channel);
    }

    /** Packet 1801: flips the picture of the PTZ channel, an IntMessage of the channel. */
    public void sendFlip() {
        sendIntMessage(1801, this.ptzChannel);
    }

    /** Packet 1802: a PTZ command to a channel (1-based): channel, command, its parameter and the speed. */
    public void sendPtzCommand(int channel, int command, int param, int speed) {
        sendPacket(1802, ArrayUtils.writer(16).putInt(channel).putInt(command).putInt(param).putInt(speed).array());
    }

    /** Packet 1803: a cruise's steps for a preview, as the PTZ page built them. */
    public void sendCruisePreview(byte[] data, int length) {
        sendPacket(1803, java.util.Arrays.copyOf(data, length));
    }

    /** Packet 1804: a lens command (zoom, focus, iris code and direction) to the PTZ channel. */
    public void sendLensControl(int code, int direction) {
        sendPacket(1804, ArrayUtils.writer(12).putInt(this.ptzChannel).putInt(code).putInt(direction).array());
    }

    /** Asks for binary config items: requestConfig. */
    public void sendIdList(ArrayList<Integer> ids, boolean reload) {
        requestConfig(ids, reload);
    }

    /** An XML query and an XML edit of the families that speak XML: as sendCommand. */
    public void query(int id, String name, String xml) {
        sendCommand(id, name, xml);
    }

    public void edit(int id, String name, String xml) {
        pendingSaves.add(id);
        sendCommand(id, name, xml);
    }

    /**
     * The saves (edit, sendStringPair, and the settings pages' bytes, sendBytes) whose replies are
     * still to come: such a reply is the save's result too (FrameStreamer.deliverReply).
     */
    final java.util.Set<Integer> pendingSaves = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());

    /** Packets 1806 and 1807: a settings page's bytes, as it built them. */
    public void sendBytes(byte[] data, int length) {
        pendingSaves.add(1806);
        sendPacket(1806, java.util.Arrays.copyOf(data, length));
    }

    public void sendBytesAlt(byte[] data, int length) {
        sendPacket(1807, java.util.Arrays.copyOf(data, length));
    }

    /** A pair of texts under an id: a packet of the id, the texts NUL-separated in UTF-8. */
    public void sendStringPair(int id, String first, String second) {
        pendingSaves.add(id);
        sendPacket(id, (first + "\0" + second).getBytes(StandardCharsets.UTF_8));
    }

    /** Packet 1808: sendStringPair's other form, the id first in the body. */
    public void sendStringPairAlt(int id, String first, String second) {
        byte[] texts = (first + "\0" + second).getBytes(StandardCharsets.UTF_8);
        sendPacket(1808, withChannel(id, texts, texts.length));
    }

    /** Packet 1809: a pair of texts with no id. */
    public void sendStringPairRaw(String first, String second) {
        sendPacket(1809, (first + "\0" + second).getBytes(StandardCharsets.UTF_8));
    }

    /** Packet 1810: a text and a flag, the flag's byte first. */
    public void sendStringFlag(String text, boolean flag) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[bytes.length + 1];
        body[0] = (byte) (flag ? 1 : 0);
        System.arraycopy(bytes, 0, body, 1, bytes.length);
        sendPacket(1810, body);
    }

    /** Packet 1811: a list of channels: first and second, then each channel's id NUL-terminated in UTF-8. */
    public void sendChannelList(int first, int second, ArrayList<ChannelInfo> channels) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] head = ArrayUtils.writer(8).putInt(first).putInt(second).array();
        body.write(head, 0, head.length);
        for (ChannelInfo channel : channels) {
            byte[] id = (channel.chlId + "\0").getBytes(StandardCharsets.UTF_8);
            body.write(id, 0, id.length);
        }
        sendPacket(1811, body.toByteArray());
    }

    /** The pages told of the device's replies besides the frameListener (DeviceInfoPage). */
    private final CopyOnWriteArrayList<FrameListener> listeners = new CopyOnWriteArrayList<>();
    /** What the device last said of a firmware upgrade; null before it was asked. */
    private UpgradeInfo upgradeInfo = null;

    /** XML commands of the cloud upgrade: its query, its progress, the user's consent and its start. */
    public static final int UPGRADE_INFO = 4180;
    public static final int UPGRADE_PROGRESS = 4181;
    public static final int UPGRADE_CONFIRM = 4182;
    public static final int UPGRADE_START = 4183;

    public void addListener(FrameListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(FrameListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Hands a reply to the added listeners: the binary config items (16778245, 262146) as config
     * data, the others under their command's id. The upgrade query's answer is kept first.
     */
    protected void tellListeners(int type, byte[] body, int length) {
        if (type == UPGRADE_INFO) {
            UpgradeInfo info = UpgradeInfo.parse(new String(body, 0, length, StandardCharsets.UTF_8));
            info.inProgress = this.upgradeInfo != null && this.upgradeInfo.inProgress;
            this.upgradeInfo = info;
        }
        for (FrameListener listener : this.listeners) {
            if (type == 16778245 || type == 262146) {
                listener.onConfigData(this.deviceId, type, "", body, length);
            } else {
                listener.onFileData(this.deviceId, type, "", body, length);
            }
        }
    }

    /**
     * Asks for status or config items: the XML family (10) gets one XML query a command id (the
     * reply comes under the id), the others the binary items (requestConfig).
     */
    public void queryConfig(ArrayList<Integer> ids, boolean reload) {
        if (getDeviceType() != 10) {
            requestConfig(ids, reload);
            return;
        }
        for (int id : ids) {
            sendRequest(id, queryName(id), "<requireField></requireField>");
        }
    }

    private static String queryName(int id) {
        switch (id) {
            case 4103: return "queryChlStatus";
            case 4104: return "queryRecStatus";
            case 4106: return "queryAlarmStatus";
            case 4108: return "queryDiskStatus";
            case 4109: return "queryBasicInfo";
            case 4115: return "queryNetPortCfg";
            case 4134: return "queryNetStatus";
            default: return "queryConfig";
        }
    }

    /**
     * Asks for the network information: the XML family its status (4134) and then its ports
     * (4115); the others packet 393223, answered by a DeviceStatus.
     */
    public void queryNetworkInfo() {
        if (getDeviceType() == 10) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(4134);
            ids.add(4115);
            queryConfig(ids, false);
        } else {
            sendPacket(393223, new byte[0]);
        }
    }

    /** Packet 393219: asks who is logged in to the device; the reply under the same type lists them. */
    public void queryOnlineUsers() {
        sendPacket(393219, new byte[0]);
    }

    /** A command with one value, e.g. 531/532 set and clear the alarm outputs of a mask: the value as 8 bytes. */
    public void sendCommand(int type, long value) {
        sendPacket(type, ArrayUtils.writer(8).putLong(value).array());
    }

    /** The XML family's recorders upgrade their firmware from the cloud. */
    public boolean supportsCloudUpgrade() {
        return getDeviceType() == 10;
    }

    public UpgradeInfo getUpgradeInfo() {
        return this.upgradeInfo;
    }

    /** Asks whether newer firmware is there; the answer is kept, then passed on (tellListeners). */
    public void queryUpgradeInfo() {
        sendRequest(UPGRADE_INFO, "queryCloudUpgradeInfo", "<requireField></requireField>");
    }

    /** Asks how far the upgrade is: its state, its download's percentage, the version and whether it runs. */
    public void queryUpgradeProgress() {
        sendRequest(UPGRADE_PROGRESS, "queryCloudUpgradeStatus", "<requireField></requireField>");
    }

    /** The user agreed to the upgrade. */
    public void confirmUpgrade() {
        sendCommand(UPGRADE_CONFIRM, "confirmCloudUpgrade", "<content><confirm>true</confirm></content>");
    }

    /** Starts the upgrade: the device downloads the firmware, then installs it. */
    public void startUpgrade() {
        if (this.upgradeInfo != null) {
            this.upgradeInfo.inProgress = true;
        }
        sendCommand(UPGRADE_START, "startCloudUpgrade", "<content></content>");
    }

    public byte[] getRecvBuffer() {
        return this.data;
    }

    public int getRecvBufferPos() {
        return this.limit;
    }

    /**
     * The transport has put length more bytes at limit: parse while the protocol reads on, then
     * move what is left unread to the start of the buffer.
     */
    public synchronized void onDataReceived(DataBuffer buffer, byte[] chunk, int length) {
        this.limit += length;
        int before;
        do {
            before = this.position;
        } while (this.position < this.limit && (parseBuffer(buffer) || this.position != before));
        System.arraycopy(this.data, this.position, this.data, 0, this.limit - this.position);
        this.limit -= this.position;
        this.position = 0;
    }

    /** The transport has lost the device, with its disconnect code. */
    public void onConnectStatus(boolean connected, int code) {
        if (!connected) {
            onConnectionResult(false, code);
        }
    }

    /** Sends a packet, each char one byte. */
    public boolean send(String text) {
        return this.dataBuffer != null && this.dataBuffer.sendString(text);
    }

    /** Passes a video frame on to the frameListener. */
    protected void deliverFrame(int channel, byte[] frame, int length, long timestamp, boolean keyFrame, int width, int height,
                                long sequence, ServerClient client, int param1, int param2) {
        if (this.active && this.frameListener != null) {
            this.frameListener.onFrame(channel, frame, length, timestamp, keyFrame, width, height, sequence, client, param1, param2, 0);
        }
    }

    /** Passes decoded audio on: a channel's sound, or the audio session's (channel 0). */
    protected void sendPayload(byte[] pcm, int length, boolean channelAudio) {
        byte[] copy = java.util.Arrays.copyOf(pcm, length);
        if (channelAudio) {
            this.audioData = copy;
        } else {
            this.talkData = copy;
        }
        if (this.active && this.frameListener != null) {
            this.frameListener.onPcmData(channelAudio ? this.activeChannel : 0, pcm, length);
        }
        AudioPlayer player = this.audioPlayer;
        if (player != null) {
            player.enqueue(copy, length);
        }
    }

    /**
     * A sound stream begins (a channel's, or the audio session's): it plays from now on at
     * sampleRate, as 16-bit samples when it is coded (AudioCodec decodes it), else as 8-bit ones.
     */
    protected void setAudioState(boolean coded, boolean channelAudio, int sampleRate) {
        stopAudioPlayer();
        AudioPlayer player = new AudioPlayer();
        player.start3(coded, sampleRate);
        this.audioPlayer = player;
    }

    /** Ends the sound that plays, if any. */
    protected void stopAudioPlayer() {
        AudioPlayer player = this.audioPlayer;
        this.audioPlayer = null;
        if (player != null) {
            player.stop();
        }
    }

    /**
     * The decoder and renderer are the live view's; this build has none, so these steps of the
     * stream have nothing to set up.
     */
    protected void prepareDecoder() {
    }

    protected void startRendering() {
    }

    protected void initDecoder() {
    }

    protected void startPlayback() {
    }

    /** Forgets the stream of the session that ended. */
    protected void resetSession() {
        stopAudioPlayer();
        this.streamOpened = false;
        this.activeChannel = 0;
        clearBuffers();
    }

    protected void setActive(boolean active) {
        this.active = active;
    }

    protected void clearBuffers() {
        this.frameBufferPos = 0;
        this.assemblyPos = 0;
    }

    public int getBitsA() { return this.bitsA; }
    public void setBitsA(int bits) { this.bitsA = bits; }
    public int getBitsB() { return this.bitsB; }
    public void setBitsB(int bits) { this.bitsB = bits; }
    public int getBitsC() { return this.bitsC; }
    public void setBitsC(int bits) { this.bitsC = bits; }
    public int getBitsD1() { return this.bitsD1; }
    public void setBitsD1(int bits) { this.bitsD1 = bits; }
    public int getBitsD2() { return this.bitsD2; }
    public void setBitsD2(int bits) { this.bitsD2 = bits; }
    public int getBitsD3() { return this.bitsD3; }
    public void setBitsD3(int bits) { this.bitsD3 = bits; }
    public int getBitsD4() { return this.bitsD4; }
    public void setBitsD4(int bits) { this.bitsD4 = bits; }

    /**
     * The XML commands of a device's push, which passes its alarms on to the push server:
     * queryPushCfg asks whether it is on, editPushCfg ("<content><switch>true|false</switch></content>")
     * turns it on or off. Both are answered as "<response><status>success|failed</status><content>
     * <switch>true|false</switch></content></response>" under the same type.
     */
    public static final int PUSH_QUERY = 4170;
    public static final int PUSH_EDIT = 4171;

    /** Told of the device's answers about its push. */
    public interface PushListener {
        /**
         * The answer to refreshPushState (edit false) or to setPushEnabled (edit true): whether
         * the device did it, and whether its push is on now.
         */
        void onPushState(ServerClient client, boolean edit, boolean success, boolean enabled);
    }

    public PushListener pushListener = null;

    /** Asks the device whether its push is on; the answer goes to pushListener. */
    public void refreshPushState() {
        sendRequest(PUSH_QUERY, "queryPushCfg", "<content/>");
    }

    /** Turns the device's push on or off; the answer goes to pushListener. */
    public void setPushEnabled(boolean enabled) {
        sendCommand(PUSH_EDIT, "editPushCfg", "<content><switch>" + enabled + "</switch></content>");
    }

    /** Hands the answer to a push command (PUSH_QUERY or PUSH_EDIT) to pushListener. */
    protected void deliverPushReply(int type, String xml) {
        if (this.pushListener != null) {
            this.pushListener.onPushState(this, type == PUSH_EDIT, xml.contains("<status>success</status>"),
                    xml.contains("<switch>true</switch>"));
        }
    }

    /** Whether the device has an ability: 0 face detection on one of its channels at least. */
    public boolean hasAbility(int ability) {
        DeviceInfo info = info();
        for (int channel = 1; ability == 0 && info != null && channel <= info.channelCount; channel++) {
            if (supportsFaceDetection(channel)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the device tells of a channel's lost video (see getVideoLossMask), as FrameStreamer's devices do. */
    public boolean supportsVideoLoss() {
        return true;
    }

    /*
     * The face search (XML commands 4192-4197, the XML family's): each reply comes under its
     * command's id, as FaceReplies reads it.
     */

    /** The face picture queries awaiting their answer, by their token, and the face image requests by path. */
    final java.util.LinkedHashMap<String, FaceQueryService.QueryListener> faceQueries = new java.util.LinkedHashMap<>();
    final java.util.LinkedHashMap<String, ByteListener> faceImageRequests = new java.util.LinkedHashMap<>();

    /**
     * 4192 searchFaceSnap: the face snapshots taken from startTime to endTime ("yyyy-MM-dd
     * HH:mm:ss") that look like picture (its bytes, width and height; null for none) at least
     * similarity percent, or that are of the people named in names (null for any), of event kind
     * eventKey (null for all), at most limit of them (0 for no limit), page pageIndex (1-based) of
     * pageSize. The answer is a FaceData.SearchResult.
     */
    public void searchFaces(String startTime, String endTime, byte[] picture, int width, int height, int similarity, int limit,
                            int pageIndex, int pageSize, ArrayList<String> names, String eventKey) {
        StringBuilder xml = new StringBuilder("<content>");
        xml.append(AppConfig.format("<startTime>%s</startTime><endTime>%s</endTime><similarity>%d</similarity><resultLimit>%d</resultLimit>"
                + "<pageIndex>%d</pageIndex><pageSize>%d</pageSize>", startTime, endTime, similarity, limit, pageIndex, pageSize));
        if (eventKey != null) {
            xml.append("<eventType>").append(eventKey).append("</eventType>");
        }
        if (picture != null) {
            xml.append(AppConfig.format("<faceImg width=\"%d\" height=\"%d\">%s</faceImg>", width, height,
                    android.util.Base64.encodeToString(picture, android.util.Base64.NO_WRAP)));
        }
        if (names != null) {
            for (String name : names) {
                xml.append("<name><![CDATA[").append(name).append("]]></name>");
            }
        }
        sendCommand(4192, "searchFaceSnap", xml.append("</content>").toString());
    }

    /**
     * 4193 searchFaceEvent: the events from startTime to endTime on the channels, of the alarm
     * kinds and targets ticked in those lists (their keys), with the plate number (empty for any),
     * at most limit of them. The answer is a FaceData.SearchResult.
     */
    public void searchByEvent(String startTime, String endTime, int limit, ArrayList<SpinnerItem> channels,
                              ArrayList<SpinnerItem> alarmTypes, ArrayList<SpinnerItem> targets, String plate) {
        sendCommand(4193, "searchFaceEvent", AppConfig.format("<content><startTime>%s</startTime><endTime>%s</endTime>"
                + "<resultLimit>%d</resultLimit><chlIds>%s</chlIds><eventTypes>%s</eventTypes><targetTypes>%s</targetTypes>"
                + "<plate><![CDATA[%s]]></plate></content>", startTime, endTime, limit, checkedKeys(channels), checkedKeys(alarmTypes),
                checkedKeys(targets), plate == null ? "" : plate));
    }

    /** The keys of the ticked entries, joined by ','. */
    static String checkedKeys(ArrayList<SpinnerItem> items) {
        StringBuilder keys = new StringBuilder();
        if (items != null) {
            for (SpinnerItem item : items) {
                if (item.checked) {
                    keys.append(keys.length() == 0 ? "" : ",").append(item.key);
                }
            }
        }
        return keys.toString();
    }

    /** 4194 queryFacePersonnalInfoNameList: page pageIndex (1-based) of pageSize of the library's names (Callbacks.CodecOptionG). */
    public void requestNames(int pageIndex, int pageSize) {
        sendRequest(4194, "queryFacePersonnalInfoNameList", AppConfig.format(
                "<content><pageIndex>%d</pageIndex><pageSize>%d</pageSize></content>", pageIndex, pageSize));
    }

    /**
     * 4195 searchFacePersonnalInfo: the people called name in the groups (their numbers), page
     * pageIndex (1-based) of pageSize (a FaceSearchData.NameSearchResult).
     */
    public void queryGroupFaces(ArrayList<String> groupIds, String name, int pageIndex, int pageSize) {
        sendRequest(4195, "searchFacePersonnalInfo", AppConfig.format("<content><name><![CDATA[%s]]></name><groupIds>%s</groupIds>"
                + "<pageIndex>%d</pageIndex><pageSize>%d</pageSize></content>", name, String.join(",", groupIds), pageIndex, pageSize));
    }

    /** 4196 queryFacePersonnalInfoImage: the face picture at path on the device, told to the FrameListener's onDescriptor with listener. */
    public void requestFaceImage(String path, ByteListener listener) {
        synchronized (this.faceImageRequests) {
            this.faceImageRequests.put(path, listener);
        }
        sendRequest(4196, "queryFacePersonnalInfoImage", "<content><path><![CDATA[" + path + "]]></path></content>");
    }

    /**
     * 4197 queryFaceSnapImage: the snapshot picId taken on the channel cameraId at frameTime, told
     * to listener with the token "picId=..,chlId=..,frameTime=..".
     */
    public void requestFacePicture(String picId, String cameraId, String frameTime, FaceQueryService.QueryListener listener) {
        queryFacePicture(AppConfig.format("picId=%s,chlId=%s,frameTime=%s", picId, cameraId, frameTime), picId, cameraId, frameTime, listener);
    }

    /** requestFacePicture for the thumbnail of a group's item: the token also names its positions. */
    public void requestFacePicture(String picId, String cameraId, String frameTime, int groupPosition, int childPosition,
                                   FaceQueryService.QueryListener listener) {
        queryFacePicture(AppConfig.format("picId=%s,chlId=%s,frameTime=%s,groupPosition=%s,childPosition=%s", picId, cameraId,
                frameTime, groupPosition, childPosition), picId, cameraId, frameTime, listener);
    }

    /** requestFacePicture for an event found: its picture, event kind and target. */
    public void requestFaceSnap(FaceData.SearchResult.FaceSearchItem item, FaceQueryService.QueryListener listener) {
        requestFacePicture(String.valueOf(item.picId), item.cameraId, item.frameTime, listener);
    }

    private void queryFacePicture(String token, String picId, String cameraId, String frameTime, FaceQueryService.QueryListener listener) {
        synchronized (this.faceQueries) {
            this.faceQueries.put(token, listener);
        }
        sendRequest(4197, "queryFaceSnapImage", AppConfig.format("<content><picId>%s</picId><chlId>%s</chlId><frameTime>%s</frameTime>"
                + "<userData><![CDATA[%s]]></userData></content>", picId, cameraId, frameTime, token));
    }

    /** Whether the device finds faces by picture across all channels (channel -1) or one: the XML family does. */
    public boolean supportsCenterThumbs(int channel) {
        DeviceInfo info = info();
        return info != null && info.deviceType == 10;
    }

    /** Whether the device records plates (its plate events can be searched); FrameStreamer's devices don't. */
    public boolean isRecordAvailable() {
        return false;
    }

    /*
     * Remote playback. The families that address channels by mask (6, 9) search a day's records
     * with sendSearch and play them with sendPlayCommand and sendSeek; the XML family (10) and
     * family 7 search a channel with sendChannelSearch. Where the device protocol gives no packet
     * type, these are the types, each a packet of FrameStreamer's framing (sendPacket) with a
     * little-endian body:
     *   4220 record search: a RecordSearchRequest (40 bytes).
     *   4221 its answer (and sendChannelSearch's): int count, then count records (RecordItem,
     *        16 bytes each; the XML family's are ChannelItems, 64 bytes each: the RecordItem, the
     *        channel's GUID (16 bytes) and its name (32 bytes, the channel's number)) - to the
     *        FrameListener's onChannelBuffer with the records' offset (4) and their count.
     *   4222 the days with records of a channel: int channel (1-based).
     *   4223 its answer: int channel, int count, then count RecordDates (short year, month, day).
     *   4224 the device's playback stream of a channel reached its end: int channel (1-based), int
     *        stream id - to the FrameListener's onStatus(address, channel, stream id).
     *   4225 a stream stopped (the answer to a stop, 1287): int channel mask.
     *   4226 a channel's record search: int channel (0-based), then the request's bytes (the XML
     *        family's a FileSearchRequest: int start, int end, int page (1-based), int limit (-1 all));
     *        answered with 4221.
     *   4227 a channel's playback sound on or off: int channel (1-based), int on, int two values.
     * The playback commands themselves carry the type the playback page gives: 1282 plays a
     * channel mask's records from a time, 1287 stops them (2051-2061 and 2307-2312 are the
     * others' forms; the XML family's 2051 plays and 2055 stops a channel by its number, as the
     * face search's player asks): int channel (mask or number), int with sound (0/1), int start, int end
     * (seconds since 1970), int stream id, int pre-coded stream (0/1), int event type. 1285 and
     * 1286 (sendSeek) set the direction and speed of a mask's playback, forward or backward:
     * int mask, int control (9 fast, 6 normal speed), int stream id, int two stamps (seconds from
     * the day's start). The stream's frames come as live frames do (frame packets, FrameHeader2
     * type 1 after a format, type 3), their timestamps the recording's time in µs since 1970 and
     * param2 1 (a recorded frame). Pausing and single frames are the player's: the stream is held
     * by stopping it and playing it again from the time shown.
     */
    public static final int RECORD_SEARCH = 4220;
    public static final int RECORD_LIST = 4221;
    public static final int RECORD_DATES_QUERY = 4222;
    public static final int RECORD_DATES = 4223;
    public static final int PLAYBACK_END = 4224;
    public static final int PLAYBACK_STOPPED = 4225;
    public static final int CHANNEL_SEARCH = 4226;
    public static final int PLAYBACK_AUDIO = 4227;
    /** The stop command of the mask families' playback stream. */
    public static final int PLAYBACK_STOP = 1287;

    /** The days with records the device last told of, by channel (1-based). */
    private final java.util.HashMap<Integer, ArrayList<RecordDate>> recordDates = new java.util.HashMap<>();
    /** The stops (1287) sent that the device has not yet said it did. */
    private int pendingStops = 0;
    private final Object playbackLock = new Object();
    /** The playback window the XML family's device plays for (-1 none), and the channel the playback page picked (-1 none). */
    private int activePlaybackIndex = -1;
    private int selectedChannel = -1;

    public String getAddress() {
        return this.deviceAddress;
    }

    /** The family whose playback commands the device takes: the one it reports. */
    public int getServerType() {
        return getDeviceType();
    }

    public int getProtocolType() {
        return getDeviceType();
    }

    /** The families that search and play back records: 6, 7, 9 and 10. */
    public boolean supportsPlayback() {
        int type = getDeviceType();
        return type == 6 || type == 7 || type == 9 || type == 10;
    }

    /** Whether the device has the channel (1-based) in its channel mask. */
    public boolean isChannelEnabled(int channel) {
        DeviceInfo info = info();
        return info != null && channel >= 1 && channel <= 32 && (info.channelMask & (1 << (channel - 1))) != 0;
    }

    /** Whether the channel's live stream is open now. */
    public boolean isChannelOnline(int channel) {
        return isChannelConnected(channel);
    }

    /** Whether the device has the channel (1-based) at all. */
    public boolean isChannelSupported(int channel) {
        return channel >= 1 && channel <= getChannelCount();
    }

    public boolean isFisheyeChannel(int channel) {
        return supportsFishEye(channel);
    }

    /** Whether a channel's playback switches between the main and the sub stream: the XML family's channels do. */
    public boolean supportsClarity(int channel) {
        return getDeviceType() == 10 && isChannelSupported(channel);
    }

    /** Every channel has a sub stream (startStream asks for it). */
    public boolean supportsSubStream(int channel) {
        return isChannelSupported(channel);
    }

    /** No device of this build sends a pre-coded stream. */
    public boolean supportsPreCodeStream(int channel) {
        return false;
    }

    /** The device's channel (1-based) as an entry named as the channel lists show it: "device - channel". */
    public ChannelEntry getChannel(int channel) {
        ChannelEntry entry = new ChannelEntry();
        entry.name = getDeviceName() + " - " + channel;
        return entry;
    }

    /** The channel (1-based) the device names a record's channel by: FrameStreamer's devices number them, the name being the number. */
    public int getChannelIndex(String name) {
        return name != null && name.matches("\\d+") ? Integer.parseInt(name) : 0;
    }

    /** The channel (1-based) of a record's 0-based channel. */
    public int getChannelNumber(int channel) {
        return channel + 1;
    }

    public void setActivePlaybackIndex(int index) {
        this.activePlaybackIndex = index;
    }

    public void setSelectedChannel(int channel) {
        this.selectedChannel = channel;
    }

    /** Packet 4220: a record search of the mask families (a RecordSearchRequest's bytes); the answer is 4221. */
    public void sendSearch(String request) {
        sendPacket(RECORD_SEARCH, request.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /** Packet 4226: a channel's (0-based) record search, the request's bytes; the answer is 4221. */
    public void sendChannelSearch(int channel, String request) {
        sendChannelSearch(channel, request.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    public void sendChannelSearch(int channel, byte[] request) {
        sendPacket(CHANNEL_SEARCH, withChannel(channel, request, request.length));
    }

    /** A playback command of the given type (see above): plays or stops a channel's records. */
    public void sendPlayCommand(int command, int channel, boolean withSound, int startTime, int endTime, int streamId,
                                boolean preCodeStream, int eventType) {
        if (command == PLAYBACK_STOP) {
            synchronized (this.playbackLock) {
                this.pendingStops++;
            }
        }
        sendPacket(command, ArrayUtils.writer(28).putInt(channel).putInt(withSound ? 1 : 0).putInt(startTime).putInt(endTime)
                .putInt(streamId).putInt(preCodeStream ? 1 : 0).putInt(eventType).array());
    }

    /** Waits (a second at most) until the device has stopped the streams it was told to stop. */
    public void waitForStop() {
        long until = System.currentTimeMillis() + 1000;
        synchronized (this.playbackLock) {
            while (this.pendingStops > 0 && System.currentTimeMillis() < until) {
                try {
                    this.playbackLock.wait(Math.max(1, until - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return;
                }
            }
            this.pendingStops = 0;
        }
    }

    /** 1285/1286: the direction and speed of a mask's playback (see above). */
    public void sendSeek(int command, int mask, int control, int streamId, int stamp1, int stamp2) {
        sendPacket(command, ArrayUtils.writer(20).putInt(mask).putInt(control).putInt(streamId).putInt(stamp1).putInt(stamp2).array());
    }

    /** A playback control with five values, as sendSeek. */
    public void sendCommand(int command, int mask, int control, int streamId, int stamp1, int stamp2) {
        sendSeek(command, mask, control, streamId, stamp1, stamp2);
    }

    /** A request for a channel's (1-based) recorded frames (a FrameRequest) under the command given. */
    public void sendReplayRequest(int command, int channel, String request) {
        byte[] body = request.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        sendPacket(command, withChannel(channel, body, body.length));
    }

    /** Packet 4227: a channel's playback sound on or off. */
    public void setPlaybackAudio(int channel, boolean on, int value1, int value2) {
        sendPacket(PLAYBACK_AUDIO, ArrayUtils.writer(16).putInt(channel).putInt(on ? 1 : 0).putInt(value1).putInt(value2).array());
    }

    public void setAudio(int channel, boolean on, int value1, int value2) {
        setPlaybackAudio(channel, on, value1, value2);
    }

    /**
     * The days on which the device has records of a channel (1-based): asked of it (4222), and
     * its answer waited for a second at most; without one, what it last said.
     */
    public ArrayList<RecordDate> getRecordDates(int channel) {
        ArrayList<RecordDate> previous;
        synchronized (this.playbackLock) {
            previous = this.recordDates.get(channel);
        }
        sendPacket(RECORD_DATES_QUERY, ArrayUtils.writer(4).putInt(channel).array());
        long until = System.currentTimeMillis() + 1000;
        synchronized (this.playbackLock) {
            while (this.recordDates.get(channel) == previous && System.currentTimeMillis() < until) {
                try {
                    this.playbackLock.wait(Math.max(1, until - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            ArrayList<RecordDate> dates = this.recordDates.get(channel);
            return dates == null ? new ArrayList<RecordDate>() : dates;
        }
    }

    /**
     * Takes a playback reply (4221, 4223, 4224, 4225) of the body at start; false for the other
     * types.
     */
    protected boolean deliverPlaybackReply(int type, byte[] source, int start, int length) {
        if (type != RECORD_LIST && type != RECORD_DATES && type != PLAYBACK_END && type != PLAYBACK_STOPPED) {
            return false;
        }
        try {
            java.nio.ByteBuffer in = ArrayUtils.reader(source, start, length);
            if (type == RECORD_LIST) {
                byte[] body = java.util.Arrays.copyOfRange(source, start, start + length);
                if (this.frameListener != null) {
                    this.frameListener.onChannelBuffer(this, body, 4, in.getInt());
                }
            } else if (type == RECORD_DATES) {
                int channel = in.getInt();
                int count = in.getInt();
                ArrayList<RecordDate> dates = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    RecordDate date = new RecordDate();
                    date.year = in.getShort();
                    date.month = in.getShort();
                    date.day = in.getShort();
                    dates.add(date);
                }
                synchronized (this.playbackLock) {
                    this.recordDates.put(channel, dates);
                    this.playbackLock.notifyAll();
                }
            } else if (type == PLAYBACK_END) {
                int channel = in.getInt();
                int streamId = in.getInt();
                if (this.frameListener != null) {
                    this.frameListener.onStatus(this.deviceAddress, channel, streamId);
                }
            } else {
                synchronized (this.playbackLock) {
                    this.pendingStops = Math.max(0, this.pendingStops - 1);
                    this.playbackLock.notifyAll();
                }
            }
        } catch (IOException | java.nio.BufferUnderflowException e) {
            Logger.warn("playback reply " + type + ": " + e);
        }
        return true;
    }
}
