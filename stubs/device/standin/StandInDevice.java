// Stand-in for the network video recorder the app connects to, which can't be had here.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A TCP server on 127.0.0.1 that speaks the app's framing, all little-endian: on accept it sends a
 * 64-byte greeting, then reads packets (PacketHeader{magic, length} + PacketInfo{type, length} +
 * payload) and answers a login with the device description below, or with a login failure. A
 * channel request (513/514) starts the live video of the channels in its masks: a moving test
 * picture per channel, H.264 from jcodec's encoder, a few frames a second, until a request leaves
 * the channel out (515 leaves out all) or the client goes; the channel named in a request's
 * channelBit also sends its sound, a 440 Hz tone in IMA ADPCM. 2817 starts the same tone as the
 * audio session's sound, 2819 stops it. A PTZ command (1802) is kept in {@link #ptzCommands};
 * 4141/4142 read and switch its alarm outputs; 4170/4171 ask and switch its push, and with its push
 * on {@link #raiseAlarm} passes an alarm on to the push server (PushServer); 1796 sets, saves or resets a channel's colour, or
 * asks for it. It keeps each channel's image settings, answers their query (4160) and applies
 * their edit (4161), commands the app sends to a device of family 10 (see {@link #typeCode}).
 * It lets the user into its settings (2049), keeps binary config items (the PTZ pages' presets,
 * cruises and serial ports, the users), answering a request for them (1799) with 16778245 and
 * keeping what a set (1806) sends (answered with its status), and keeps its recording's distribution and encoding, queried and
 * edited in XML (4112-4131). It keeps a day of recordings a channel for today and two earlier
 * days ({@link #recordings}) and a clip around each alarm and face event, and plays them back
 * as the families that address channels by mask (6, 9; run it with typeCode 9) and the XML
 * family (10) do: it answers the record search (4220; the XML family's of a channel, 4226, as
 * its ChannelItems) and the days with records (4222), and streams a mask's records from a
 * time (1282) as frame packets with the recordings' timestamps, faster or backward (1285/1286),
 * again from a time at normal speed (1284), until a stop (1287, answered 4225) or their end
 * (4224); the XML family's 2051/2055 play and stop a channel by its number the same way, and its
 * 2059/2061 play it fast forward or backward; {@link #playing} holds the channels it streams now.
 * A request for frames (2059) of a channel + 1000 gets that channel's thumbnail stream.
 * Every other packet is read and ignored. Tests start it in-process with
 * {@link #start}; from the command line (with jcodec's jar on the class path too):
 * {@code java -cp target/test-classes standin.StandInDevice <port> [user password]}.
 */
public class StandInDevice
{
	/** PacketHeader.magic, ASCII "1111". */
	static final int MAGIC = 0x31313131;
	/** Bytes of the greeting sent on accept. */
	static final int GREETING_SIZE = 64;
	/** Login request from the app; its payload is a LoginRequest. */
	static final int TYPE_LOGIN = 257;
	/** Login accepted; the payload is a StreamStatus. */
	static final int TYPE_LOGIN_OK = 0x00010001;
	/** Login refused; the payload is an int error code. */
	static final int TYPE_LOGIN_FAILED = 0x00010002;
	/** Status event for one channel; the payload is ChannelFlags{bit, value}. */
	static final int TYPE_CHANNEL_STATUS = 0x00900001;
	/** Bytes of LoginRequest: clientType, username[32], password[32], protocol, options[4]. */
	static final int LOGIN_REQUEST_SIZE = 88;
	/** Bytes of StreamStatus: six ints, version[32], alias[64], typeCode. */
	static final int STREAM_STATUS_SIZE = 124;
	/** Error code sent with a refused login. */
	static final int ERROR_BAD_LOGIN = 1;
	/** Channel requests; their payload is a ControlCommand{channelBit, enableMask, disableMask, flag}. */
	static final int TYPE_CHANNEL_SELECT = 513;
	static final int TYPE_CHANNEL_CHANGE = 514;
	static final int TYPE_CHANNEL_STOP = 515;
	/** A PTZ command to a channel: its payload is channel (1-based), command, param, speed. */
	static final int TYPE_PTZ = 1802;
	/** The client turns the audio session on and off (no payload). */
	static final int TYPE_AUDIO_ON = 2817;
	static final int TYPE_AUDIO_OFF = 2819;
	/**
	 * The XML exchanges on the alarm outputs (ServerClient.sendCommand: the command's name, a NUL
	 * and the XML; the reply comes back under the same type as XML): getAlarmOutStatus and
	 * setAlarmOutStatus.
	 */
	static final int TYPE_ALARM_OUT_STATUS = 4141;
	static final int TYPE_ALARM_OUT_SET = 4142;
	/**
	 * The device's push, which passes its alarms on to the push server (ServerClient.PUSH_QUERY
	 * and PUSH_EDIT): queryPushCfg asks whether it is on, editPushCfg switches it; both are
	 * answered with the status and the switch.
	 */
	static final int TYPE_PUSH_QUERY = 4170;
	static final int TYPE_PUSH_EDIT = 4171;
	/** A channel's colour; the payload is a ChannelConfig2{value = colour, 0-based channel, mode, param}. */
	static final int TYPE_CHANNEL_COLOUR = 1796;
	/** ChannelConfig2.mode of a colour packet: ask, set live, back to default, save. */
	static final int COLOUR_ASK = 0;
	static final int COLOUR_LIVE = 1;
	static final int COLOUR_DEFAULT = 2;
	static final int COLOUR_SAVE = 3;
	/** A channel's colour as BottomPanel packs it: brightness, contrast, saturation, hue, a byte each. */
	public static final int DEFAULT_COLOUR = 0x80808080;
	/** The image settings of a channel, asked for (queryChlVideoParam) and answered under the same type. */
	static final int TYPE_QUERY_VIDEO_PARAM = 4160;
	/** An edit of a channel's image settings (editChlVideoParam), answered with its status. */
	static final int TYPE_EDIT_VIDEO_PARAM = 4161;
	/**
	 * What DeviceInfoPage asks of a recorder of the XML family (10), each answered as XML under its
	 * type: channel, record and alarm status, the disks (4108 is answered with 4108, 4107 and one
	 * 4116 a disk), basic information, network status and ports, and the cloud upgrade (its
	 * query, progress, the user's consent and its start).
	 */
	static final int TYPE_CHANNEL_STATE = 4103;
	static final int TYPE_RECORD_STATE = 4104;
	static final int TYPE_ALARM_STATE = 4106;
	static final int TYPE_DISK_DETAIL = 4107;
	static final int TYPE_DISK_STATE = 4108;
	static final int TYPE_DISK_SOURCE = 4116;
	static final int TYPE_BASIC_INFO = 4109;
	static final int TYPE_NET_PORTS = 4115;
	static final int TYPE_NET_STATE = 4134;
	static final int TYPE_UPGRADE_INFO = 4180;
	static final int TYPE_UPGRADE_PROGRESS = 4181;
	static final int TYPE_UPGRADE_CONFIRM = 4182;
	static final int TYPE_UPGRADE_START = 4183;
	/** A recorder of family 6: who is logged in, and its network (a DeviceStatus), no payload, answered under the same type. */
	static final int TYPE_ONLINE_USERS = 393219;
	static final int TYPE_NETWORK_STATUS = 393223;
	/**
	 * Binary config items asked for (MessageHeader + an AlarmRecord an item id), answered as
	 * TYPE_CONFIG_REPLY with the items' bodies: 1541 which alarm outputs are on (an int, bit i the
	 * output i), 1795 their names (32 bytes each).
	 */
	static final int TYPE_CONFIG_QUERY = 1799;
	static final int TYPE_CONFIG_REPLY = 262146;
	/** Manual alarm: switch on / off the alarm outputs of the payload's mask (a long, bit i the output i). */
	static final int TYPE_ALARM_TRIGGER = 531;
	static final int TYPE_ALARM_CLEAR = 532;
	/**
	 * Binary config items it keeps (PTZ, serial ports, users): asked for with TYPE_CONFIG_QUERY, set
	 * (1806, MessageHeader + the items' AlarmRecords + their bodies) and answered (16778245, as a set).
	 */
	static final int TYPE_CONFIG_SET = 1806;
	static final int TYPE_CONFIG_ITEMS = 16778245;
	/** The XML exchanges on recording: the distribution (mode, loop) and the channels' encoding, queried and edited. */
	static final int[] RECORD_INFO_QUERIES = {4112, 4123};
	static final int[] RECORD_INFO_EDITS = {4120, 4124};
	static final int[] ENCODE_QUERIES = {4121, 4125, 4127, 4129, 4131};
	static final int[] ENCODE_EDITS = {4122, 4126, 4128, 4130};
	/**
	 * The face library's XML exchanges: its group list (queryFacePersonnalInfoGroupList) and a
	 * person added (createFacePersonnalInfo), answered with the status and the error code.
	 */
	static final int TYPE_FACE_GROUPS = 4198;
	static final int TYPE_FACE_ADD = 4199;
	/**
	 * The face search's XML exchanges: the snapshots like a picture or of people named
	 * (searchFaceSnap), the events in a span (searchFaceEvent), the library's names
	 * (queryFacePersonnalInfoNameList), the people of a name (searchFacePersonnalInfo), a
	 * person's face picture (queryFacePersonnalInfoImage) and a snapshot (queryFaceSnapImage).
	 */
	static final int TYPE_FACE_SNAP_SEARCH = 4192;
	static final int TYPE_FACE_EVENT_SEARCH = 4193;
	static final int TYPE_FACE_NAMES = 4194;
	static final int TYPE_FACE_NAME_SEARCH = 4195;
	static final int TYPE_FACE_IMAGE = 4196;
	static final int TYPE_FACE_SNAP_IMAGE = 4197;
	/** The error code of a face picture or snapshot it does not have. */
	static final int FACE_NOT_EXIST = 536871033;
	/** How alike (percent) a snapshot must be to a person's picture to match them. */
	static final int FACE_MATCH_SIMILARITY = 75;
	/** The face events' kinds, at the numbers the app's lists give them. */
	static final String[] FACE_EVENT_TYPES = {"", "faceDetection", "faceMatchWhiteList", "faceMatchBlackList", "faceMatchStranger"};
	/** The error codes of an added person: its group is unknown, its picture is another person's. */
	static final int FACE_GROUP_NOT_EXIST = 536871028;
	static final int FACE_PICTURE_EXISTS = 536870913;
	/** A frame packet; the payload is a FrameHeader2 and the frame's data. */
	static final int TYPE_FRAME = 0x00A00001;
	/** Remote playback (ServerClient's comment gives each form): the record search and its answer, the days with records and theirs, a stream's end and stop. */
	static final int TYPE_RECORD_SEARCH = 4220;
	/** The XML family's record search of a channel (0-based), answered with 4221 as its ChannelItems. */
	static final int TYPE_CHANNEL_SEARCH = 4226;
	static final int TYPE_RECORD_LIST = 4221;
	static final int TYPE_RECORD_DATES_QUERY = 4222;
	static final int TYPE_RECORD_DATES = 4223;
	static final int TYPE_PLAYBACK_END = 4224;
	static final int TYPE_PLAYBACK_STOPPED = 4225;
	/** The playback commands of a channel mask: play from a time, stop, and forward or backward at a speed. */
	static final int TYPE_PLAYBACK_PLAY = 1282;
	static final int TYPE_PLAYBACK_STOP = 1287;
	/** A mask's playback played again from a time at normal speed (as 1282), leaving fast or backward play. */
	static final int TYPE_PLAYBACK_RESTART = 1284;
	/** The same commands of the XML family (10), with a channel number (1-based) in place of the mask. */
	static final int TYPE_CHANNEL_PLAYBACK_PLAY = 2051;
	static final int TYPE_CHANNEL_PLAYBACK_STOP = 2055;
	static final int TYPE_PLAYBACK_FORWARD = 1285;
	static final int TYPE_PLAYBACK_BACKWARD = 1286;
	/**
	 * The XML family's fast forward and backward play of a channel by its number (a FrameRequest after
	 * it); the playback page asks for a channel's thumbnail stream with 2059 and the channel + 1000.
	 */
	static final int TYPE_CHANNEL_PLAYBACK_FORWARD = 2059;
	static final int TYPE_CHANNEL_PLAYBACK_BACKWARD = 2061;
	static final int THUMBNAIL_CHANNEL = 1000;
	/** The seconds of recording between two key frames of the thumbnail stream. */
	static final int THUMBNAIL_SPACING = 600;
	/** The control of 1285/1286 that plays fast, and how much faster. */
	static final int PLAYBACK_FAST = 9;
	static final int FAST_SPEED = 4;
	/** A record's event types: by schedule, by motion, by sensor. */
	static final int RECORD_SCHEDULE = 1;
	static final int RECORD_MOTION = 2;
	static final int RECORD_SENSOR = 3;
	/** The seconds an event's recording holds before the event and after it (recordEvent). */
	static final int ALARM_PRE_RECORD = 5;
	static final int ALARM_RECORD = 60;
	/** The settings pages open (answered with an int: 0, or NO_AUTHORITY) and close (no answer). */
	static final int TYPE_CONFIG_ENTER = 2049;
	static final int TYPE_CONFIG_EXIT = 2050;
	/** The error code of a user without the right to configure the device. */
	static final int NO_AUTHORITY = 536870953;
	/** Bytes of the config request's MessageHeader (count at 4) and of an AlarmRecord (command first) per item. */
	static final int MESSAGE_HEADER_SIZE = 8;
	static final int ALARM_RECORD_SIZE = 12;
	/** A lens command to the PTZ channel: channel, code (2 zoom, 1 focus, 3 stop, 0 one-key focus), direction. */
	static final int TYPE_LENS = 1804;
	/**
	 * Its settings sections, each asked for (XML, or by id in a config request) under its query
	 * type and saved under its edit type: basic (queryBasicCfg/editBasicCfg), date and time
	 * (queryTimeCfg/editTimeCfg), and the camera's live, record, schedule, alarm and network
	 * sections; each query is answered with the section's values (content) and the values its
	 * lists allow (types).
	 */
	static final int[] SETTING_QUERIES = {4133, 4110, 4201, 4203, 4205, 4207, 4209};
	static final int[] SETTING_EDITS = {4117, 4118, 4202, 4204, 4206, 4208, 4210};
	/** The date orders of its date and time settings, and the form of its current time in each. */
	static final String[] DATE_FORMATS = {"year-month-day", "month-day-year", "day-month-year"};
	static final String[] DATE_PATTERNS = {"yyyy/MM/dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss"};
	private static final String[] SETTING_DEFAULTS = {
			"<content><deviceNumber>1</deviceNumber><name></name><videoType type=\"videoType\">PAL</videoType>"
					+ "<bootWizardSwitch>false</bootWizardSwitch><autoLogout>true</autoLogout><autoLogoutWaitTime unit=\"s\">60</autoLogoutWaitTime>"
					+ "<resolution type=\"resolution\">1920x1080</resolution></content>"
					+ "<types><videoType><enum>PAL</enum><enum>NTSC</enum></videoType><resolution><enum>1280x1024</enum><enum>1920x1080</enum></resolution></types>",
			"<content><timezoneInfo><timeZone>GMT+01:00</timeZone><daylightSwitch>false</daylightSwitch></timezoneInfo>"
					+ "<synchronizeInfo><type type=\"synchronizeType\">manually</type><ntpServer>time.windows.com</ntpServer>"
					+ "<currentTime></currentTime></synchronizeInfo>"
					+ "<formatInfo><date type=\"dateFormat\">year-month-day</date><time type=\"timeFormat\">1</time></formatInfo></content>"
					+ "<types><synchronizeType><enum>manually</enum><enum>NTP</enum></synchronizeType></types>",
			"<content><chlName>Camera 1</chlName><nameSwitch>true</nameSwitch><timeSwitch>true</timeSwitch></content>",
			"<content><recordSwitch>true</recordSwitch><preRecordTime>5</preRecordTime><postRecordTime>30</postRecordTime></content>",
			"<content><scheduleSwitch>true</scheduleSwitch><startTime>00:00</startTime><endTime>23:59</endTime></content>",
			"<content><motionSwitch>false</motionSwitch><sensitivity>5</sensitivity><alarmOutSwitch>false</alarmOutSwitch></content>",
			"<content><dhcpSwitch>false</dhcpSwitch><ip>127.0.0.1</ip><httpPort>80</httpPort></content>"};
	/** FrameHeader2.type: video frame, a channel's sound and its format, video format, audio data, audio session start. */
	static final int FRAME_VIDEO = 1;
	static final int FRAME_CHANNEL_AUDIO = 2;
	static final int FRAME_VIDEO_FORMAT = 3;
	static final int FRAME_CHANNEL_AUDIO_FORMAT = 4;
	static final int FRAME_AUDIO = 7;
	static final int FRAME_AUDIO_START = 8;
	/** Bytes of FrameHeader2: eight ints, timestamp and sequence (longs). */
	static final int FRAME_HEADER2_SIZE = 48;
	/** The live picture and its rate. */
	public static final int VIDEO_WIDTH = 352;
	public static final int VIDEO_HEIGHT = 288;
	static final int FRAMES_PER_SECOND = 5;
	/** The compression code of H.264 in the format header, "H264". */
	static final int H264_FOURCC = 0x34363248;
	/** IMA ADPCM at 8 kHz: 4000 bytes a second, which FrameStreamer decodes with AudioCodec. */
	static final int ADPCM_BYTES_PER_SECOND = 4000;
	/** The background of each channel's picture, as RGB; channel n takes entry (n - 1) % 4. */
	private static final int[] CHANNEL_COLOURS = {0x2050C0, 0x20A040, 0xC03020, 0x906020};
	/** IMA ADPCM's step sizes and index changes, as AudioCodec decodes them. */
	private static final int[] ADPCM_STEPS = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
			50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371,
			408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272,
			2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487,
			12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
	private static final int[] ADPCM_INDEX_STEPS = {-1, -1, -1, -1, 2, 4, 6, 8};

	/** What the device reports after a successful login. */
	public volatile int channelCount = 4;
	public volatile int modelCode = 0x3104;
	public volatile int serialNumber = 20261216;
	public volatile String version = "V1.0.0";
	public volatile String name = "Stand-in NVR";
	/** Its clock: the seconds it runs ahead of the host's, as the time page last set it. */
	private volatile long clockOffset = 0;
	public volatile boolean recording = false;
	/** Whether a client's audio session (its talk) is on. */
	public volatile boolean talking = false;
	/** How it gets its address, in its network state (393223): 0 static, 1 DHCP, 2 PPPoE. */
	public volatile byte addressType = 0;
	/** The family it reports (StreamStatus.typeCode): 0 says none, 10 a recorder that speaks XML. */
	public volatile int typeCode = 0;
	/** Whether the user it was started with may configure it (enter its settings pages). */
	public volatile boolean mayConfigure = true;
	/** Whether a client has its settings pages open. */
	public volatile boolean configuring = false;
	/** The lens commands received, in order: {channel, code, direction} each. */
	public final List<int[]> lensCommands = java.util.Collections.synchronizedList(new ArrayList<int[]>());
	/** Its alarm outputs, ids 1, 2, 3 in this order, and which of them are on. */
	public final String[] alarmOutNames = {"Door", "Siren", "Light"};
	private final boolean[] alarmOutOn = new boolean[alarmOutNames.length];
	/** The firmware the cloud offers it (null none), and how far its download is (-1 not started, 100 done). */
	public volatile String upgradeVersion = null;
	private volatile boolean upgradeConfirmed = false;
	private volatile int upgradeProgress = -1;
	/** Whether its push is on, and the port of the push server (PushServer) on 127.0.0.1 it passes its alarms on to (0: none). */
	public volatile boolean pushEnabled = false;
	public volatile int pushServerPort = 0;
	/** How many heartbeats the clients have sent. */
	public volatile int heartbeats = 0;
	/** Each channel's colour (by 0-based channel): the one it shows now and the one it keeps. */
	public final int[] liveColours = new int[64];
	public final int[] savedColours = new int[64];
	/** The face library's groups: {id, guid, name, type (allow, reject or limited)} each. */
	public final String[][] faceGroups = {{"1", "{F0000000-0000-0000-0000-000000000001}", "Family", "allow"},
			{"2", "{F0000000-0000-0000-0000-000000000002}", "Blocked", "reject"},
			{"3", "{F0000000-0000-0000-0000-000000000003}", "Visitors", "limited"}};
	/** The people of the face library, in the order they were added. */
	public final List<FacePerson> faces = java.util.Collections.synchronizedList(new ArrayList<FacePerson>());
	/** The faces its cameras snapped, in the order they were (a few strangers from its start, then snapFace's). */
	public final List<FaceEvent> faceEvents = java.util.Collections.synchronizedList(new ArrayList<FaceEvent>());
	/**
	 * Its recordings, {channel (0-based), event type, start, end (seconds since 1970)} each: a
	 * few clips a channel for today and two earlier days (keepRecordings()), and its alarms' and
	 * face events' (recordEvent).
	 */
	public final List<int[]> recordings = java.util.Collections.synchronizedList(new ArrayList<int[]>());
	/** The channels (0-based) it streams recordings of now, each with its stream's speed (negative backward). */
	public final Map<Integer, Integer> playing = new java.util.concurrent.ConcurrentHashMap<Integer, Integer>();
	/** The PTZ commands received, in order: {channel, command, param, speed} each. */
	public final List<int[]> ptzCommands = java.util.Collections.synchronizedList(new ArrayList<int[]>());

	private final String user;
	private final String password;
	private final ServerSocket server;
	private final List<Socket> clients = new ArrayList<Socket>();
	/** Each channel's image settings (its chl element), by channel number from 1. */
	private final Map<Integer, Element> imageSettings = new HashMap<Integer, Element>();
	/** Each settings section as its query is answered (a response element), by query type. */
	private final Map<Integer, Element> settings = new HashMap<Integer, Element>();
	/** The binary config items it keeps, by item id (as an unsigned short): their entry count, entry size and body. */
	private final Map<Integer, ConfigItem> configItems = new HashMap<Integer, ConfigItem>();
	/** How it records (a content element) and its channels' encoding (a content element of one item per channel). */
	private Element recordInfo;
	private Element encodeInfo;
	private Thread acceptor;
	private int sessionId = 0;

	private StandInDevice(ServerSocket server, String user, String password)
	{
		this.server = server;
		this.user = user;
		this.password = password;
		Arrays.fill(liveColours, DEFAULT_COLOUR);
		Arrays.fill(savedColours, DEFAULT_COLOUR);
		keepRecordings();
		String today = java.time.LocalDate.now().toString();
		String yesterday = java.time.LocalDate.now().minusDays(1).toString();
		snapFace(2, yesterday + " 17:45:10", facePicture(0x808080));
		snapFace(1, today + " 08:00:05", facePicture(0xE0C020));
		snapFace(3, today + " 09:30:00", facePicture(0x20C0E0));
	}

	/** Listens on 127.0.0.1:port (0 = any free port) and accepts clients on a thread of its own. */
	public static StandInDevice start(int port, String user, String password) throws IOException
	{
		final StandInDevice device = new StandInDevice(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), user, password);
		Thread acceptor = new Thread("StandInDevice-accept")
		{
			@Override
			public void run()
			{
				device.acceptLoop();
			}
		};
		acceptor.setDaemon(true);
		device.acceptor = acceptor;
		acceptor.start();
		return device;
	}

	/** The port it listens on. */
	public int getPort()
	{
		return server.getLocalPort();
	}

	/** Closes the server socket and every client socket, and gives connected apps a moment to see the link break. */
	public void stop()
	{
		try
		{
			server.close();
			// The port stops listening only once the blocked accept has returned.
			acceptor.join(1000);
		}
		catch (IOException | InterruptedException e)
		{
		}
		synchronized (clients)
		{
			for (Socket client : clients)
			{
				try
				{
					client.close();
				}
				catch (IOException e)
				{
				}
			}
			clients.clear();
		}
		try
		{
			// The connected apps' receive threads see the link break now, while their test runs.
			Thread.sleep(300);
		}
		catch (InterruptedException e)
		{
		}
	}

	private void acceptLoop()
	{
		while (!server.isClosed())
		{
			final Socket client;
			try
			{
				client = server.accept();
			}
			catch (IOException e)
			{
				return;
			}
			synchronized (clients)
			{
				if (server.isClosed())
				{
					closeQuietly(client);
					return;
				}
				clients.add(client);
			}
			Thread thread = new Thread("StandInDevice-client")
			{
				@Override
				public void run()
				{
					serve(client);
				}
			};
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** Greets one client and answers its packets until it closes (a short read ends it too). */
	private void serve(Socket client)
	{
		LiveStream live = null;
		Map<Integer, PlaybackStream> playbacks = new HashMap<Integer, PlaybackStream>();
		try
		{
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			out.write(new byte[GREETING_SIZE]);
			out.flush();
			live = new LiveStream(out);
			live.start();
			byte[] header = new byte[8];
			while (true)
			{
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				int magic = h.getInt();
				int length = h.getInt();
				if (magic != MAGIC || length < -1)
				{
					log("bad header magic=" + Integer.toHexString(magic) + " length=" + length);
					break;
				}
				if (length == 0)
				{
					heartbeats++;
					continue;
				}
				if (length == -1)
				{
					skipFragment(in);
					continue;
				}
				byte[] packet = new byte[length];
				in.readFully(packet);
				ByteBuffer p = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
				int type = length >= 8 ? p.getInt() : 0;
				if (type == TYPE_LOGIN && length >= 8 + LOGIN_REQUEST_SIZE)
				{
					p.getInt(); // PacketInfo.length
					login(out, p);
				}
				else if ((type == TYPE_CHANNEL_SELECT || type == TYPE_CHANNEL_CHANGE) && length >= 8 + 24)
				{
					p.getInt(); // PacketInfo.length
					live.listened = p.getLong(); // channelBit
					live.channels = p.getLong() | p.getLong();
				}
				else if (type == TYPE_CHANNEL_STOP)
				{
					live.channels = 0;
				}
				else if (type == TYPE_PTZ && length >= 8 + 16)
				{
					p.getInt(); // PacketInfo.length
					ptz(p);
				}
				else if (type == TYPE_AUDIO_ON || type == TYPE_AUDIO_OFF)
				{
					live.audio = talking = type == TYPE_AUDIO_ON;
				}
				else if (type == TYPE_ALARM_OUT_STATUS)
				{
					answerAlarmOuts(out);
				}
				else if (type == TYPE_ALARM_OUT_SET && length >= 8)
				{
					p.getInt(); // PacketInfo.length
					setAlarmOuts(out, new String(packet, 8, length - 8, StandardCharsets.UTF_8));
				}
				else if (type == TYPE_CHANNEL_COLOUR && length >= 8 + 16)
				{
					p.getInt(); // PacketInfo.length
					channelColour(out, p);
				}
				else if (type == TYPE_PUSH_QUERY)
				{
					answerPush(out, TYPE_PUSH_QUERY, true);
				}
				else if (type == TYPE_PUSH_EDIT && length >= 8)
				{
					p.getInt(); // PacketInfo.length
					editPush(out, new String(packet, 8, length - 8, StandardCharsets.UTF_8));
				}
				else if (type == TYPE_FACE_GROUPS)
				{
					answerFaceGroups(out);
				}
				else if (type == TYPE_FACE_ADD)
				{
					addFace(out, xmlCommand(p));
				}
				else if (type == TYPE_FACE_SNAP_SEARCH)
				{
					searchFaceEvents(out, type, xmlCommand(p));
				}
				else if (type == TYPE_FACE_EVENT_SEARCH)
				{
					searchFaceEvents(out, type, xmlCommand(p));
				}
				else if (type == TYPE_FACE_NAMES)
				{
					answerFaceNames(out, xmlCommand(p));
				}
				else if (type == TYPE_FACE_NAME_SEARCH)
				{
					searchFaceNames(out, xmlCommand(p));
				}
				else if (type == TYPE_FACE_IMAGE)
				{
					answerFacePicture(out, type, xmlCommand(p));
				}
				else if (type == TYPE_FACE_SNAP_IMAGE)
				{
					answerFacePicture(out, type, xmlCommand(p));
				}
				else if (type == TYPE_QUERY_VIDEO_PARAM)
				{
					queryVideoParam(out, xmlCommand(p));
				}
				else if (type == TYPE_EDIT_VIDEO_PARAM)
				{
					editVideoParam(out, xmlCommand(p));
				}
				else if (type == TYPE_CHANNEL_STATE)
				{
					reply(out, type, channelStates());
				}
				else if (type == TYPE_RECORD_STATE)
				{
					reply(out, type, recordStates());
				}
				else if (type == TYPE_ALARM_STATE)
				{
					reply(out, type, alarmStates());
				}
				else if (type == TYPE_DISK_STATE)
				{
					answerDisks(out);
				}
				else if (type == TYPE_BASIC_INFO)
				{
					reply(out, type, basicInfo());
				}
				else if (type == TYPE_NET_STATE || type == TYPE_NET_PORTS)
				{
					reply(out, type, networkState(type == TYPE_NET_PORTS));
				}
				else if (type >= TYPE_UPGRADE_INFO && type <= TYPE_UPGRADE_START)
				{
					reply(out, type, upgrade(type));
				}
				else if (type == TYPE_ONLINE_USERS)
				{
					answerOnlineUsers(out);
				}
				else if (type == TYPE_NETWORK_STATUS)
				{
					answerNetworkStatus(out);
				}
				else if (type == TYPE_CONFIG_QUERY && length >= 8 + 8)
				{
					p.getInt(); // PacketInfo.length
					configRequest(out, p);
					int items = p.position();
					answerConfigItems(out, p);
					p.position(items);
					answerConfig(out, p);
				}
				else if ((type == TYPE_ALARM_TRIGGER || type == TYPE_ALARM_CLEAR) && length >= 8 + 8)
				{
					p.getInt(); // PacketInfo.length
					switchAlarmOuts(p.getLong(), type == TYPE_ALARM_TRIGGER);
				}
				else if (type == TYPE_CONFIG_ENTER || type == TYPE_CONFIG_EXIT)
				{
					configMode(out, type == TYPE_CONFIG_ENTER);
				}
				else if (type == TYPE_LENS && length >= 8 + 12)
				{
					p.getInt(); // PacketInfo.length
					lensCommands.add(new int[] {p.getInt(), p.getInt(), p.getInt()});
				}
				else if (settingIndex(type) >= 0)
				{
					setting(out, type, p);
				}
				else if (type == TYPE_CONFIG_SET && length >= 8)
				{
					p.getInt(); // PacketInfo.length
					reply(out, type, "<response><status>" + (keepConfig(p) ? "success" : "fail") + "</status></response>");
				}
				else if (type == TYPE_RECORD_SEARCH && length >= 8 + 40)
				{
					p.getInt(); // PacketInfo.length
					searchRecords(out, p);
				}
				else if (type == TYPE_CHANNEL_SEARCH && length >= 8 + 4 + 16)
				{
					p.getInt(); // PacketInfo.length
					searchChannel(out, p);
				}
				else if (type == TYPE_RECORD_DATES_QUERY && length >= 8 + 4)
				{
					p.getInt(); // PacketInfo.length
					answerRecordDates(out, p.getInt());
				}
				else if (type == TYPE_CHANNEL_PLAYBACK_FORWARD && length >= 8 + 4 + 12 && p.getInt(8) > THUMBNAIL_CHANNEL)
				{
					p.getInt(); // PacketInfo.length
					PlaybackStream stream = new ThumbnailStream(out, p.getInt() - THUMBNAIL_CHANNEL, (int) (p.getLong() / 1000), p.getInt());
					synchronized (playbacks)
					{
						PlaybackStream old = playbacks.put(stream.channel, stream);
						if (old != null)
						{
							old.interrupt();
						}
						stream.start();
					}
				}
				else if ((type == TYPE_PLAYBACK_PLAY || type == TYPE_PLAYBACK_STOP || type == TYPE_CHANNEL_PLAYBACK_PLAY
						|| type == TYPE_CHANNEL_PLAYBACK_STOP || type == TYPE_PLAYBACK_RESTART) && length >= 8 + 28)
				{
					p.getInt(); // PacketInfo.length
					playback(out, playbacks, type != TYPE_PLAYBACK_STOP && type != TYPE_CHANNEL_PLAYBACK_STOP, type > TYPE_PLAYBACK_STOP, p);
				}
				else if ((type == TYPE_PLAYBACK_FORWARD || type == TYPE_PLAYBACK_BACKWARD || type == TYPE_CHANNEL_PLAYBACK_FORWARD
						|| type == TYPE_CHANNEL_PLAYBACK_BACKWARD) && length >= 8 + 16)
				{
					p.getInt(); // PacketInfo.length
					boolean byNumber = type > TYPE_PLAYBACK_STOP;
					long mask = byNumber ? 1L << (p.getInt() - 1) : p.getInt() & 0xFFFFFFFFL;
					int control = byNumber ? PLAYBACK_FAST : p.getInt();
					synchronized (playbacks)
					{
						for (PlaybackStream stream : playbacks.values())
						{
							if ((mask >> stream.channel & 1) != 0)
							{
								stream.speed = control == PLAYBACK_FAST ? FAST_SPEED : 1;
								stream.forward = type == TYPE_PLAYBACK_FORWARD || type == TYPE_CHANNEL_PLAYBACK_FORWARD;
							}
						}
					}
				}
				else if (indexOf(RECORD_INFO_QUERIES, type) >= 0 || indexOf(ENCODE_QUERIES, type) >= 0)
				{
					queryRecording(out, type);
				}
				else if (indexOf(RECORD_INFO_EDITS, type) >= 0 || indexOf(ENCODE_EDITS, type) >= 0)
				{
					editRecording(out, type, xmlCommand(p));
				}
			}
		}
		catch (EOFException e)
		{
			// The client closed, possibly mid-packet.
		}
		catch (IOException e)
		{
			// The socket was closed by stop() or broke.
		}
		finally
		{
			if (live != null)
			{
				live.interrupt();
			}
			synchronized (playbacks)
			{
				for (PlaybackStream stream : playbacks.values())
				{
					stream.interrupt();
				}
			}
			synchronized (clients)
			{
				clients.remove(client);
			}
			closeQuietly(client);
		}
	}

	/**
	 * Checks the LoginRequest at p's position. A match gets the StreamStatus and one status event
	 * per channel; anything else gets a login failure, and the connection stays open.
	 */
	private void login(OutputStream out, ByteBuffer p) throws IOException
	{
		p.getInt(); // clientType
		String givenUser = cString(p, 32);
		String givenPassword = cString(p, 32);
		if (!user.equals(givenUser) || !password.equals(givenPassword))
		{
			log("login refused for \"" + givenUser + "\"");
			ByteBuffer b = packet(TYPE_LOGIN_FAILED, 4);
			b.putInt(ERROR_BAD_LOGIN);
			write(out, b);
			return;
		}
		int channels = channelCount;
		synchronized (configItems)
		{
			// Its PTZ, user and encoding settings are made for the channels it has when it is first logged in to.
			if (encodeInfo == null)
			{
				keepDefaultSettings();
			}
		}
		ByteBuffer b = packet(TYPE_LOGIN_OK, STREAM_STATUS_SIZE);
		b.putInt(nextSessionId());
		b.putInt(channels >= 32 ? -1 : (1 << channels) - 1);
		b.putInt(recording ? 1 : 0);
		b.putInt(channels);
		b.putInt(modelCode);
		b.putInt(serialNumber);
		putPadded(b, version.getBytes(StandardCharsets.US_ASCII), 32);
		putPadded(b, name.getBytes(StandardCharsets.UTF_8), 64);
		b.putInt(typeCode);
		write(out, b);
		for (int channel = 0; channel < channels; channel++)
		{
			ByteBuffer event = packet(TYPE_CHANNEL_STATUS, 8);
			event.putInt(channel);
			event.putInt(1);
			write(out, event);
		}
		log("login accepted for \"" + givenUser + "\"");
	}

	/** Whether the alarm output at index (0-based, id index + 1) is on. */
	public synchronized boolean isAlarmOutOn(int index)
	{
		return alarmOutOn[index];
	}

	/** Answers getAlarmOutStatus with every output: its id, name, that it is online, and its switch. */
	private void answerAlarmOuts(OutputStream out) throws IOException
	{
		StringBuilder xml = new StringBuilder("<response><status>success</status><content>");
		synchronized (this)
		{
			for (int i = 0; i < alarmOutNames.length; i++)
			{
				xml.append("<item id=\"").append(i + 1).append("\"><name>").append(alarmOutNames[i])
						.append("</name><onlineStatus>true</onlineStatus><switch>").append(alarmOutOn[i])
						.append("</switch></item>");
			}
		}
		reply(out, TYPE_ALARM_OUT_STATUS, xml.append("</content></response>").toString());
	}

	/**
	 * Applies setAlarmOutStatus, "setAlarmOutStatus\0<content><switch>true|false</switch><alarmOutIds
	 * type="list"><item id="n">name</item>...</alarmOutIds></content>": every listed output is
	 * switched so. Answers success, or failure for an unknown id.
	 */
	private void setAlarmOuts(OutputStream out, String command) throws IOException
	{
		Matcher on = Pattern.compile("<switch>(true|false)</switch>").matcher(command);
		Matcher ids = Pattern.compile("<item id=\"(\\d+)\"").matcher(command);
		boolean done = on.find();
		synchronized (this)
		{
			while (done && ids.find())
			{
				int index = Integer.parseInt(ids.group(1)) - 1;
				done = index >= 0 && index < alarmOutOn.length;
				if (done)
				{
					alarmOutOn[index] = Boolean.parseBoolean(on.group(1));
				}
			}
		}
		reply(out, TYPE_ALARM_OUT_SET, "<response><status>" + (done ? "success" : "failed") + "</status></response>");
	}

	/** A successful XML reply's body around its content. */
	private static String response(String content)
	{
		return "<response><status>success</status><content>" + content + "</content></response>";
	}

	/** 4103: each channel online, no sensor or intelligent alarm, recording or not as the device records. */
	private String channelStates()
	{
		StringBuilder xml = new StringBuilder();
		for (int ch = 1; ch <= channelCount; ch++)
		{
			xml.append("<item id=\"{ch").append(ch).append("}\"><name>Camera ").append(ch).append("</name><online>true</online>")
					.append("<sensorState>noAlarming</sensorState><intelligentState>noAlarming</intelligentState><recordState>")
					.append(recording ? "recording" : "noRecording").append("</recordState></item>");
		}
		return response(xml.toString());
	}

	/** 4104: each channel records its live picture at its rate, by schedule and by hand when the device records. */
	private String recordStates()
	{
		StringBuilder xml = new StringBuilder();
		for (int ch = 1; ch <= channelCount; ch++)
		{
			xml.append("<item id=\"{ch").append(ch).append("}\"><name>Camera ").append(ch).append("</name><recStatus>")
					.append(recording ? "on" : "off").append("</recStatus><recTypes>schedule,manual</recTypes><frameRate>")
					.append(FRAMES_PER_SECOND).append("</frameRate><bitrate>512</bitrate><resolution>").append(VIDEO_WIDTH)
					.append("x").append(VIDEO_HEIGHT).append("</resolution></item>");
		}
		return response(xml.toString());
	}

	/** 4106: its two alarm inputs alarming, the alarm outputs that are on, and channel 4's video lost. */
	private String alarmStates()
	{
		String trigger = "<recordChannels>1,2</recordChannels><alarmOut>" + alarmOutNames[0] + "</alarmOut><preset>Gate</preset>"
				+ "<snap>true</snap><buzzer>false</buzzer><videoPopup>true</videoPopup><msgPopup>true</msgPopup><email>false</email>";
		StringBuilder xml = new StringBuilder("<alarmIn>");
		xml.append("<item><source id=\"{in1}\">Front door</source><time>2024-05-01 08:30:00</time>").append(trigger).append("</item>");
		xml.append("<item><source id=\"{in2}\">Back door</source><time>2024-05-01 08:31:00</time>").append(trigger).append("</item>");
		xml.append("</alarmIn><alarmOut>");
		synchronized (this)
		{
			for (int i = 0; i < alarmOutNames.length; i++)
			{
				if (alarmOutOn[i])
				{
					xml.append("<item><source id=\"{out").append(i + 1).append("}\">").append(alarmOutNames[i])
							.append("</source><time>2024-05-01 08:32:00</time></item>");
				}
			}
		}
		xml.append("</alarmOut><abnormal><item><source id=\"{ch4}\">Camera 4</source><time>2024-05-01 08:33:00</time>")
				.append("<kind>videoLoss</kind>").append(trigger).append("</item></abnormal>");
		return response(xml.toString());
	}

	/** 4108, then 4107 and one 4116 a disk: two local disks, read/write, each 1000 GB with a week of recordings. */
	private void answerDisks(OutputStream out) throws IOException
	{
		StringBuilder states = new StringBuilder();
		StringBuilder details = new StringBuilder();
		for (int disk = 1; disk <= 2; disk++)
		{
			states.append("<item id=\"{disk").append(disk).append("}\"><diskStatus>read/write</diskStatus></item>");
			details.append("<item id=\"{disk").append(disk).append("}\"><diskNum>").append(disk)
					.append("</diskNum><size>1000GB</size><freeSpace>").append(disk * 100).append("GB</freeSpace>")
					.append("<recStartDate>2024-04-24</recStartDate><recEndDate>2024-05-01</recEndDate></item>");
		}
		reply(out, TYPE_DISK_STATE, response(states.toString()));
		reply(out, TYPE_DISK_DETAIL, response(details.toString()));
		for (int disk = 1; disk <= 2; disk++)
		{
			reply(out, TYPE_DISK_SOURCE, "<response><status>success</status><content id=\"{disk" + disk + "}\"><source>local</source></content></response>");
		}
	}

	/** 4109: its name, serial number, versions and launch date. */
	private String basicInfo()
	{
		return response("<name>" + name + "</name><deviceNumber>" + serialNumber + "</deviceNumber><hardwareVersion>HW-2.1</hardwareVersion>"
				+ "<mcuVersion>MCU-1.3</mcuVersion><kernelVersion>4.9.37</kernelVersion><softwareVersion>" + version
				+ "</softwareVersion><launchDate>2024-03-01</launchDate>");
	}

	/** 4134: one card on 127.0.0.1, DHCP off, PPPoE and push off; 4115: its ports (the server port is the one it listens on). */
	private String networkState(boolean ports)
	{
		if (ports)
		{
			return response("<httpPort>80</httpPort><serverPort>" + getPort() + "</serverPort><rtspPort>554</rtspPort>");
		}
		return response("<portStatus>online</portStatus><ipAddress>127.0.0.1</ipAddress><subnetMask>255.0.0.0</subnetMask>"
				+ "<gateway>127.0.0.1</gateway><macAddress>00:1A:2B:3C:4D:5E</macAddress><dhcpStatus>disabled</dhcpStatus>"
				+ "<dhcpV6Status>disabled</dhcpV6Status><ipv6Address>::1</ipv6Address><ipv6PrefixLength>128</ipv6PrefixLength>"
				+ "<ipv6Gateway></ipv6Gateway><dns1>127.0.0.53</dns1><dns2></dns2><pppoeStatus>disabled</pppoeStatus>"
				+ "<totalBandwidth>100Mbps</totalBandwidth><leftBandwidth>96Mbps</leftBandwidth><totalSendBandwidth>64Mbps</totalSendBandwidth>"
				+ "<leftSendBandwidth>60Mbps</leftSendBandwidth><natStatus>false</natStatus><pushStatus>disabled</pushStatus>"
				+ "<nic><status>online</status><ipAddress>127.0.0.1</ipAddress><macAddress>00:1A:2B:3C:4D:5E</macAddress></nic>");
	}

	/**
	 * The cloud upgrade: 4180 the firmware it runs and the one offered; 4181 its state (normal,
	 * newVersion, then Downloading in two steps of 50% a query, then DownloadFinish); 4182 the
	 * user's consent; 4183 starts the download once consented to, else fails.
	 */
	private synchronized String upgrade(int type)
	{
		String offered = upgradeVersion == null ? "" : upgradeVersion;
		if (type == TYPE_UPGRADE_INFO)
		{
			return response("<currentVersion>" + version + "</currentVersion><newVersion>" + offered
					+ "</newVersion><description>" + (offered.isEmpty() ? "" : "Fixes and improvements") + "</description>");
		}
		if (type == TYPE_UPGRADE_PROGRESS)
		{
			String state = upgradeProgress < 0 ? (offered.isEmpty() ? "normal" : "newVersion") : upgradeProgress < 100 ? "Downloading" : "DownloadFinish";
			String xml = response("<sn>" + serialNumber + "</sn><state>" + state + "</state><progress>" + Math.max(0, upgradeProgress)
					+ "</progress><version>" + offered + "</version><running>true</running>");
			if (upgradeProgress >= 0 && upgradeProgress < 100)
			{
				upgradeProgress += 50;
			}
			return xml;
		}
		if (type == TYPE_UPGRADE_CONFIRM)
		{
			upgradeConfirmed = !offered.isEmpty();
		}
		else if (type == TYPE_UPGRADE_START && upgradeConfirmed)
		{
			upgradeProgress = 0;
		}
		boolean done = type == TYPE_UPGRADE_CONFIRM ? upgradeConfirmed : upgradeProgress == 0;
		return "<response><status>" + (done ? "success" : "failed") + "</status></response>";
	}

	/** Whether the download of the offered firmware has been started and has ended. */
	public synchronized boolean isUpgradeDownloaded()
	{
		return upgradeProgress >= 100;
	}

	/** 393219: a count, then for each client connected the user's name (32 bytes), its IPv4 address and 4 bytes more. */
	private void answerOnlineUsers(OutputStream out) throws IOException
	{
		List<Socket> connected;
		synchronized (clients)
		{
			connected = new ArrayList<Socket>(clients);
		}
		ByteBuffer b = packet(TYPE_ONLINE_USERS, 4 + connected.size() * 40);
		b.putInt(connected.size());
		for (Socket client : connected)
		{
			putPadded(b, user.getBytes(StandardCharsets.UTF_8), 32);
			b.put(client.getInetAddress().getAddress());
			b.putInt(0);
		}
		write(out, b);
	}

	/** 393223: a DeviceStatus: HTTP port 80, its own port, 127.0.0.1/8 with no DNS, addressType, linked. */
	private void answerNetworkStatus(OutputStream out) throws IOException
	{
		ByteBuffer b = packet(TYPE_NETWORK_STATUS, 28);
		b.putShort((short) 80).putShort((short) getPort());
		b.put(new byte[] {127, 0, 0, 1}).put(new byte[] {(byte) 255, 0, 0, 0}).put(new byte[] {127, 0, 0, 1});
		b.putInt(0).putInt(0);
		b.put(addressType).put((byte) 1).put((byte) 0).put((byte) 0);
		write(out, b);
	}

	/** Answers the binary items asked for at p (a MessageHeader, then an AlarmRecord an item) that it keeps: 1541 and 1795. */
	private void answerConfigItems(OutputStream out, ByteBuffer p) throws IOException
	{
		p.getShort(); // MessageHeader.sequence
		p.get(); // type
		p.get(); // command
		int count = p.getInt();
		List<short[]> records = new ArrayList<short[]>();
		List<byte[]> bodies = new ArrayList<byte[]>();
		for (int i = 0; i < count && p.remaining() >= 12; i++)
		{
			short id = p.getShort();
			p.position(p.position() + 10);
			ByteBuffer body;
			if (id == 1541)
			{
				int mask = 0;
				synchronized (this)
				{
					for (int o = 0; o < alarmOutOn.length; o++)
					{
						mask |= alarmOutOn[o] ? 1 << o : 0;
					}
				}
				body = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(mask);
			}
			else if (id == 1795)
			{
				body = ByteBuffer.allocate(32 * alarmOutNames.length);
				for (String outName : alarmOutNames)
				{
					putPadded(body, outName.getBytes(StandardCharsets.UTF_8), 32);
				}
			}
			else
			{
				continue;
			}
			records.add(new short[] {id, (short) (id == 1541 ? 1 : alarmOutNames.length), (short) (id == 1541 ? 4 : 32), (short) body.capacity()});
			bodies.add(body.array());
		}
		if (records.isEmpty())
		{
			return;
		}
		int size = 8;
		for (byte[] body : bodies)
		{
			size += 12 + body.length;
		}
		ByteBuffer b = packet(TYPE_CONFIG_REPLY, size);
		b.putShort((short) 0).put((byte) 0).put((byte) 0).putInt(records.size());
		for (int i = 0; i < records.size(); i++)
		{
			short[] r = records.get(i);
			b.putShort(r[0]).putShort(r[1]).putShort(r[2]).putShort(r[3]).putInt(bodies.get(i).length);
		}
		for (byte[] body : bodies)
		{
			b.put(body);
		}
		write(out, b);
	}

	/** 531/532: every output of the mask (bit i the output i) is switched on or off. */
	private synchronized void switchAlarmOuts(long mask, boolean on)
	{
		for (int i = 0; i < alarmOutOn.length; i++)
		{
			if ((mask & (1L << i)) != 0)
			{
				alarmOutOn[i] = on;
			}
		}
	}

	/** Answers a push command (its type) with whether it was done and whether the push is on now. */
	private void answerPush(OutputStream out, int type, boolean done) throws IOException
	{
		reply(out, type, "<response><status>" + (done ? "success" : "failed") + "</status><content><switch>" + pushEnabled
				+ "</switch></content></response>");
	}

	/** Applies editPushCfg, "editPushCfg\0<content><switch>true|false</switch></content>". */
	private void editPush(OutputStream out, String command) throws IOException
	{
		Matcher on = Pattern.compile("<switch>(true|false)</switch>").matcher(command);
		boolean done = on.find();
		if (done)
		{
			pushEnabled = Boolean.parseBoolean(on.group(1));
		}
		answerPush(out, TYPE_PUSH_EDIT, done);
	}

	/**
	 * Raises an alarm of a channel (0: the whole device) of a type as the push server names it
	 * ("motion", "videoLoss", ...): with its push on, it is passed on to the push server at
	 * pushServerPort as a ReportAlarm line under its serial number. Says whether the server took it.
	 * As a recorder does, it records a channel's alarm (recordEvent): by sensor for "sensor", by
	 * motion else.
	 */
	public boolean raiseAlarm(String alarmType, int channel)
	{
		recordEvent(channel, alarmType.equals("sensor") ? RECORD_SENSOR : RECORD_MOTION, System.currentTimeMillis() / 1000L);
		if (!pushEnabled || pushServerPort == 0)
		{
			return false;
		}
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), pushServerPort))
		{
			socket.getOutputStream().write(("<Request><Command>ReportAlarm</Command><DeviceSN>" + serialNumber
					+ "</DeviceSN><AlarmType>" + alarmType + "</AlarmType><Channel>" + channel + "</Channel></Request>\n")
					.getBytes(StandardCharsets.UTF_8));
			String answer = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(),
					StandardCharsets.UTF_8)).readLine();
			return answer != null && answer.contains("<ResponseCode>0</ResponseCode>");
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * An event of a channel (1-based; 0, the whole device's, is not recorded) at a time (seconds
	 * since 1970) is recorded as a recorder does: a clip of the event's type from ALARM_PRE_RECORD
	 * seconds before it to ALARM_RECORD seconds after, unless a clip of the channel holds the time.
	 */
	private void recordEvent(int channel, int type, long time)
	{
		synchronized (recordings)
		{
			for (int[] clip : recordings)
			{
				if (clip[0] == channel - 1 && clip[2] <= time && time < clip[3])
				{
					return;
				}
			}
			if (channel > 0)
			{
				recordings.add(new int[] {channel - 1, type, (int) time - ALARM_PRE_RECORD, (int) time + ALARM_RECORD});
			}
		}
	}

	/** A person of the face library: the fields the app sent (by their element names) and the face picture. */
	public static class FacePerson
	{
		public final Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
		public byte[] picture;

		/** A field: name, sex, birthday, nativePlace, certificateType, certificateNum, mobile, ptzPreset, group (its guid), startTime, endTime. */
		public String get(String field)
		{
			return fields.get(field);
		}
	}

	/** Answers queryFacePersonnalInfoGroupList with every group: its id, guid, name and type. */
	private void answerFaceGroups(OutputStream out) throws IOException
	{
		StringBuilder xml = new StringBuilder("<response><status>success</status><content>");
		for (String[] group : faceGroups)
		{
			xml.append("<item id=\"").append(group[0]).append("\"><guid>").append(group[1]).append("</guid><name>")
					.append(group[2]).append("</name><property>").append(group[3]).append("</property></item>");
		}
		reply(out, TYPE_FACE_GROUPS, xml.append("</content></response>").toString());
	}

	/**
	 * Applies createFacePersonnalInfo (content: the person's fields, group/guid, faceImg in Base64):
	 * a person with the ID number of one kept is that person, edited; an unknown group, or the
	 * picture of another person, is refused with its error code.
	 */
	private void addFace(OutputStream out, Document command) throws IOException
	{
		Element content = command == null ? null : command.getDocumentElement();
		Element group = content == null ? null : child(content, "group");
		Element guid = group == null ? null : child(group, "guid");
		int error = FACE_GROUP_NOT_EXIST;
		for (String[] kept : faceGroups)
		{
			if (guid != null && kept[1].equals(guid.getTextContent().trim()))
			{
				error = 0;
			}
		}
		FacePerson person = new FacePerson();
		for (Node n = content == null ? null : content.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && n != group)
			{
				person.fields.put(((Element) n).getTagName(), n.getTextContent().trim());
			}
		}
		person.fields.put("group", guid == null ? "" : guid.getTextContent().trim());
		String image = person.fields.remove("faceImg");
		person.picture = java.util.Base64.getDecoder().decode(image == null ? "" : image);
		String id = person.fields.getOrDefault("certificateNum", "");
		synchronized (faces)
		{
			FacePerson same = null;
			for (FacePerson kept : faces)
			{
				if (!id.isEmpty() && id.equals(kept.get("certificateNum")))
				{
					same = kept;
				}
				else if (error == 0 && Arrays.equals(kept.picture, person.picture))
				{
					error = FACE_PICTURE_EXISTS;
				}
			}
			if (error == 0 && same != null)
			{
				faces.set(faces.indexOf(same), person);
			}
			else if (error == 0)
			{
				faces.add(person);
			}
		}
		reply(out, TYPE_FACE_ADD, error == 0 ? "<response><status>success</status></response>"
				: "<response><status>fail</status><errorCode>" + error + "</errorCode></response>");
	}

	/**
	 * A face its cameras snapped: its picture's id, the channel (from 1), when (yyyy-MM-dd
	 * HH:mm:ss), the kind of event (FACE_EVENT_TYPES), the snapshot and the person of the library
	 * it matched (null: none).
	 */
	public static class FaceEvent
	{
		public int picId;
		public int channel;
		public String time;
		public String eventType;
		public byte[] snapshot;
		public FacePerson person;
	}

	/**
	 * A face the camera of channel snaps at time: matched with the person of the library whose
	 * picture it is most like (at least FACE_MATCH_SIMILARITY), an event of their group's list
	 * (a stranger's when none is), and kept; its channel records it (recordEvent, by motion).
	 */
	public FaceEvent snapFace(int channel, String time, byte[] snapshot)
	{
		recordEvent(channel, RECORD_MOTION, java.time.LocalDateTime.parse(time.replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toEpochSecond());
		FaceEvent event = new FaceEvent();
		event.channel = channel;
		event.time = time;
		event.snapshot = snapshot;
		int best = FACE_MATCH_SIMILARITY - 1;
		synchronized (faces)
		{
			for (FacePerson person : faces)
			{
				if (similarity(person.picture, snapshot) > best)
				{
					best = similarity(person.picture, snapshot);
					event.person = person;
				}
			}
		}
		String list = "";
		for (String[] group : faceGroups)
		{
			list = event.person != null && group[1].equals(event.person.get("group")) ? group[3] : list;
		}
		event.eventType = FACE_EVENT_TYPES[event.person == null ? 4 : list.equals("reject") ? 3 : 2];
		synchronized (faceEvents)
		{
			event.picId = faceEvents.size() + 1;
			faceEvents.add(event);
		}
		return event;
	}

	/** A picture of 64 by 64 pixels of one colour (RGB), as PNG. */
	public static byte[] facePicture(int rgb)
	{
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++)
		{
			image.setRGB(i % 64, i / 64, rgb);
		}
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		try
		{
			javax.imageio.ImageIO.write(image, "png", png);
		}
		catch (IOException e)
		{
			log("picture not made: " + e);
		}
		return png.toByteArray();
	}

	/**
	 * How alike two pictures are, in percent: 100 less their mean difference of colour at 16 by
	 * 16 points spread over each (0 when one is not a picture).
	 */
	static int similarity(byte[] a, byte[] b)
	{
		java.awt.image.BufferedImage x = readPicture(a);
		java.awt.image.BufferedImage y = readPicture(b);
		if (x == null || y == null)
		{
			return 0;
		}
		long difference = 0;
		for (int i = 0; i < 16 * 16; i++)
		{
			int p = x.getRGB(i % 16 * x.getWidth() / 16, i / 16 * x.getHeight() / 16);
			int q = y.getRGB(i % 16 * y.getWidth() / 16, i / 16 * y.getHeight() / 16);
			for (int shift = 0; shift < 24; shift += 8)
			{
				difference += Math.abs((p >> shift & 255) - (q >> shift & 255));
			}
		}
		return (int) (100 - difference * 100 / (16 * 16 * 3 * 255));
	}

	private static java.awt.image.BufferedImage readPicture(byte[] data)
	{
		try
		{
			return data == null ? null : javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** The text of a command's element (the first of its name at any depth); "" when it has none. */
	private static String text(Document command, String name)
	{
		org.w3c.dom.NodeList found = command == null ? null : command.getElementsByTagName(name);
		return found == null || found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
	}

	/**
	 * Answers searchFaceSnap (the snapshots from startTime to endTime like its faceImg at least
	 * similarity percent, or of the people it names, of its eventType, "by..." for all) and
	 * searchFaceEvent (the events from startTime to endTime on its chlIds and of its eventTypes,
	 * all for an empty list): oldest first, at most resultLimit (0: no limit), page pageIndex of
	 * pageSize (all when it gives none); each with its channel, time, a clip of 10 s from it, how
	 * alike it is (-1 unknown), the person matched and how often they were seen.
	 */
	private void searchFaceEvents(OutputStream out, int type, Document command) throws IOException
	{
		String picture = text(command, "faceImg");
		byte[] face = picture.isEmpty() ? null : java.util.Base64.getDecoder().decode(picture);
		List<String> names = new ArrayList<String>();
		for (int i = 0; command != null && i < command.getElementsByTagName("name").getLength(); i++)
		{
			names.add(command.getElementsByTagName("name").item(i).getTextContent().trim());
		}
		String kind = text(command, "eventType");
		List<String> channels = Arrays.asList(text(command, "chlIds").split(","));
		List<String> kinds = Arrays.asList(text(command, "eventTypes").split(","));
		int least = text(command, "similarity").isEmpty() ? 0 : Integer.parseInt(text(command, "similarity"));
		int limit = text(command, "resultLimit").isEmpty() ? 0 : Integer.parseInt(text(command, "resultLimit"));
		List<String> items = new ArrayList<String>();
		synchronized (faceEvents)
		{
			for (FaceEvent event : faceEvents)
			{
				// A channel's id holds its number in its first four bytes (ServerClient.findChannel).
				String channel = String.format("{%08X-0000-0000-0000-000000000000}", event.channel);
				int alike = face == null ? -1 : similarity(face, event.snapshot);
				boolean wanted = type == TYPE_FACE_SNAP_SEARCH
						? (face == null || alike >= least) && (names.isEmpty() || event.person != null && names.contains(event.person.get("name")))
								&& (kind.isEmpty() || kind.startsWith("by") || kind.equals(event.eventType))
						: (channels.contains("") || channels.contains(channel)) && (kinds.contains("") || kinds.contains(event.eventType));
				if (!wanted || event.time.compareTo(text(command, "startTime")) < 0 || event.time.compareTo(text(command, "endTime")) > 0
						|| limit > 0 && items.size() >= limit)
				{
					continue;
				}
				int seen = 0;
				for (FaceEvent other : faceEvents)
				{
					seen += event.person != null && other.person == event.person ? 1 : 0;
				}
				java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				String end = java.time.LocalDateTime.parse(event.time, format).plusSeconds(10).format(format);
				items.add("<item picId=\"" + event.picId + "\" chlId=\"" + channel + "\" eventType=\""
						+ Arrays.asList(FACE_EVENT_TYPES).indexOf(event.eventType) + "\"><chlName>Camera " + event.channel
						+ "</chlName><time>" + event.time + ":000</time><startTime>" + event.time + "</startTime><endTime>"
						+ end + "</endTime><frameTime>" + event.time + ":000</frameTime><similarity>"
						+ alike + "</similarity><name><![CDATA[" + (event.person == null ? "" : event.person.get("name"))
						+ "]]></name><faceId>" + (faces.indexOf(event.person) + 1) + "</faceId><hitCount>" + seen + "</hitCount></item>");
			}
		}
		reply(out, type, "<response><status>success</status>" + page(items, command) + "</response>");
	}

	/** Page pageIndex (from 1) of pageSize of a reply's items (all when the command gives no pageSize) as its content. */
	private static String page(List<String> items, Document command)
	{
		int size = text(command, "pageSize").isEmpty() ? items.size() : Integer.parseInt(text(command, "pageSize"));
		int from = text(command, "pageIndex").isEmpty() ? 0 : (Integer.parseInt(text(command, "pageIndex")) - 1) * size;
		int to = Math.min(items.size(), from + size);
		return "<content total=\"" + items.size() + "\" lastPage=\"" + (to >= items.size()) + "\">"
				+ String.join("", items.subList(Math.min(from, to), to)) + "</content>";
	}

	/** The number of the group a person is in (its id in faceGroups; 0 for none). */
	private int groupNumber(FacePerson person)
	{
		for (String[] group : faceGroups)
		{
			if (group[1].equals(person.get("group")))
			{
				return Integer.parseInt(group[0]);
			}
		}
		return 0;
	}

	/** Answers queryFacePersonnalInfoNameList: a page of the library's names, each with its people (their number and group). */
	private void answerFaceNames(OutputStream out, Document command) throws IOException
	{
		Map<String, StringBuilder> names = new java.util.LinkedHashMap<String, StringBuilder>();
		synchronized (faces)
		{
			for (FacePerson person : faces)
			{
				names.computeIfAbsent(person.get("name"), n -> new StringBuilder()).append("<person id=\"")
						.append(faces.indexOf(person) + 1).append("\" groupId=\"").append(groupNumber(person)).append("\"/>");
			}
		}
		List<String> items = new ArrayList<String>();
		for (Map.Entry<String, StringBuilder> name : names.entrySet())
		{
			items.add("<item><name><![CDATA[" + name.getKey() + "]]></name>" + name.getValue() + "</item>");
		}
		reply(out, TYPE_FACE_NAMES, "<response><status>success</status>" + page(items, command) + "</response>");
	}

	/** Answers searchFacePersonnalInfo: a page of the people whose name holds its name (any case) in its groupIds, with the path of their picture. */
	private void searchFaceNames(OutputStream out, Document command) throws IOException
	{
		List<String> groups = Arrays.asList(text(command, "groupIds").split(","));
		List<String> items = new ArrayList<String>();
		synchronized (faces)
		{
			for (FacePerson person : faces)
			{
				if (person.get("name").toLowerCase().contains(text(command, "name").toLowerCase())
						&& groups.contains(String.valueOf(groupNumber(person))))
				{
					items.add("<item><name><![CDATA[" + person.get("name") + "]]></name><path>face/" + (faces.indexOf(person) + 1)
							+ "</path></item>");
				}
			}
		}
		reply(out, TYPE_FACE_NAME_SEARCH, "<response><status>success</status>" + page(items, command) + "</response>");
	}

	/**
	 * Answers queryFacePersonnalInfoImage (the picture of the person at its path, "face/n") and
	 * queryFaceSnapImage (the snapshot picId, with its event's kind, target and how often its
	 * person was seen, and its userData back), in Base64; FACE_NOT_EXIST for one it lacks.
	 */
	private void answerFacePicture(OutputStream out, int type, Document command) throws IOException
	{
		String content = "";
		byte[] picture = null;
		if (type == TYPE_FACE_IMAGE && text(command, "path").matches("face/\\d+"))
		{
			int n = Integer.parseInt(text(command, "path").substring(5));
			picture = n <= faces.size() ? faces.get(n - 1).picture : null;
			content = "<path>" + text(command, "path") + "</path>";
		}
		else if (type == TYPE_FACE_SNAP_IMAGE)
		{
			int n = text(command, "picId").matches("\\d+") ? Integer.parseInt(text(command, "picId")) : 0;
			FaceEvent event = n >= 1 && n <= faceEvents.size() ? faceEvents.get(n - 1) : null;
			int seen = 0;
			for (int i = 0; event != null && event.person != null && i < faceEvents.size(); i++)
			{
				seen += faceEvents.get(i).person == event.person ? 1 : 0;
			}
			picture = event == null ? null : event.snapshot;
			content = "<userData><![CDATA[" + text(command, "userData") + "]]></userData>" + (event == null ? ""
					: "<eventType>" + event.eventType + "</eventType><targetType>face</targetType><hitCount>" + seen + "</hitCount>");
		}
		reply(out, type, picture == null
				? "<response><status>fail</status><errorCode>" + FACE_NOT_EXIST + "</errorCode><content>" + content + "</content></response>"
				: "<response><status>success</status><content>" + content + "<faceImg>"
						+ java.util.Base64.getEncoder().encodeToString(picture) + "</faceImg></content></response>");
	}

	/** Sends an XML reply under the command's type. */
	private static void reply(OutputStream out, int type, String xml) throws IOException
	{
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		write(out, packet(type, body.length).put(body));
	}

	/**
	 * Keeps or answers a channel's colour from the ChannelConfig2 at p's position: a live value is
	 * shown, a saved one kept too, default puts both back to DEFAULT_COLOUR, and an ask is answered
	 * with a colour packet of the channel's live colour (value) and saved colour (param).
	 */
	private void channelColour(OutputStream out, ByteBuffer p) throws IOException
	{
		int colour = p.getInt();
		int channel = p.getInt();
		int mode = p.getInt();
		if (channel < 0 || channel >= liveColours.length)
		{
			return;
		}
		if (mode == COLOUR_ASK)
		{
			ByteBuffer b = packet(TYPE_CHANNEL_COLOUR, 16);
			b.putInt(liveColours[channel]);
			b.putInt(channel);
			b.putInt(COLOUR_ASK);
			b.putInt(savedColours[channel]);
			write(out, b);
		}
		else if (mode == COLOUR_LIVE)
		{
			liveColours[channel] = colour;
		}
		else if (mode == COLOUR_DEFAULT)
		{
			liveColours[channel] = DEFAULT_COLOUR;
			savedColours[channel] = DEFAULT_COLOUR;
		}
		else if (mode == COLOUR_SAVE)
		{
			liveColours[channel] = colour;
			savedColours[channel] = colour;
		}
	}

	/** Keeps the PTZ command at p's position. */
	private void ptz(ByteBuffer p)
	{
		int[] command = {p.getInt(), p.getInt(), p.getInt(), p.getInt()};
		ptzCommands.add(command);
		log("PTZ channel " + command[0] + " command " + command[1] + " param " + command[2] + " speed " + command[3]);
	}

	/**
	 * Sends one client's live video and audio on a thread of its own: each tick, a frame of every
	 * channel in channels (a channel's first one after its format), and audio while audio is on.
	 */
	private class LiveStream extends Thread
	{
		/** The channels to send, bit n - 1 for channel n. */
		volatile long channels = 0;
		/** The channel whose sound is asked for, bit n - 1 for channel n; 0 for none. */
		volatile long listened = 0;
		volatile boolean audio = false;
		private final OutputStream out;
		private final H264Encoder[] encoders = new H264Encoder[64];
		private final long[] sequences = new long[64];
		private boolean audioStarted = false;
		private int predictor = 0;
		private int index = 0;
		private long samples = 0;
		/** The channel whose sound goes out now (0-based), -1 for none, and its encoder's state. */
		private int channelAudio = -1;
		private int channelPredictor = 0;
		private int channelIndex = 0;
		private long channelSamples = 0;

		LiveStream(OutputStream out)
		{
			super("StandInDevice-live");
			setDaemon(true);
			this.out = out;
		}

		@Override
		public void run()
		{
			try
			{
				while (!isInterrupted())
				{
					Thread.sleep(1000 / FRAMES_PER_SECOND);
					long open = channels;
					for (int ch = 0; ch < Math.min(channelCount, encoders.length); ch++)
					{
						if ((open >> ch & 1) == 0)
						{
							encoders[ch] = null;
						}
						else
						{
							sendVideo(ch);
						}
					}
					if (audio)
					{
						sendAudio();
					}
					sendChannelAudio();
					audioStarted = audio;
				}
			}
			catch (InterruptedException | IOException e)
			{
				// The client went.
			}
		}

		/** Sends a channel's next frame, after its format when the channel has just opened. */
		private void sendVideo(int ch) throws IOException
		{
			if (encoders[ch] == null)
			{
				encoders[ch] = H264Encoder.createH264Encoder();
				// A key frame each second, as a camera's stream has, so that a few seconds recorded hold some.
				encoders[ch].setKeyInterval(FRAMES_PER_SECOND);
				sequences[ch] = 0;
				ByteBuffer b = frame(FRAME_VIDEO_FORMAT, ch, 40, 0, 0);
				b.putInt(40).putInt(VIDEO_WIDTH).putInt(VIDEO_HEIGHT).putShort((short) 1).putShort((short) 12);
				b.putInt(H264_FOURCC).putInt(VIDEO_WIDTH * VIDEO_HEIGHT * 3 / 2).putInt(0).putInt(0).putInt(0).putInt(0);
				write(out, b);
			}
			long sequence = sequences[ch]++;
			Picture picture = testPicture(ch + 1, (int) sequence);
			EncodedFrame encoded = encoders[ch].encodeFrame(picture, ByteBuffer.allocate(encoders[ch].estimateBufferSize(picture)));
			ByteBuffer data = encoded.getData();
			ByteBuffer b = frame(FRAME_VIDEO, ch, data.remaining(), encoded.isKeyFrame() ? 1 : 0, sequence);
			write(out, b.put(data));
		}

		/** Sends the audio session's start (once) and the next tick's worth of a 440 Hz tone. */
		private void sendAudio() throws IOException
		{
			if (!audioStarted)
			{
				ByteBuffer b = frame(FRAME_AUDIO_START, 0, 18, 0, 0);
				// WAVEFORMATEX-like: IMA ADPCM, mono, 8000 Hz, bytes a second, block align, bits, extra.
				b.putShort((short) 0x11).putShort((short) 1).putInt(8000).putInt(ADPCM_BYTES_PER_SECOND);
				b.putShort((short) 1).putShort((short) 4).putShort((short) 0);
				write(out, b);
			}
			byte[] adpcm = new byte[ADPCM_BYTES_PER_SECOND / FRAMES_PER_SECOND];
			for (int i = 0; i < adpcm.length * 2; i++)
			{
				int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * samples++ / 8000));
				adpcm[i / 2] |= (byte) (encodeSample(sample) << (i % 2 * 4));
			}
			write(out, frame(FRAME_AUDIO, 0, adpcm.length, 0, samples).put(adpcm));
		}

		/**
		 * Sends the listened channel's sound while it is open: its format when it begins (the
		 * app's decoder starts afresh then), then the next tick's worth of the tone.
		 */
		private void sendChannelAudio() throws IOException
		{
			long bit = listened & channels;
			int ch = bit == 0 ? -1 : Long.numberOfTrailingZeros(bit);
			if (ch != channelAudio && ch >= 0)
			{
				ByteBuffer b = frame(FRAME_CHANNEL_AUDIO_FORMAT, ch, 18, 0, 0);
				b.putShort((short) 0x11).putShort((short) 1).putInt(8000).putInt(ADPCM_BYTES_PER_SECOND);
				b.putShort((short) 1).putShort((short) 4).putShort((short) 0);
				write(out, b);
				channelPredictor = 0;
				channelIndex = 0;
				channelSamples = 0;
			}
			channelAudio = ch;
			if (ch < 0)
			{
				return;
			}
			// The tone's encoder state is the audio session's; the channel keeps its own beside it.
			int sessionPredictor = predictor, sessionIndex = index;
			long sessionSamples = samples;
			predictor = channelPredictor;
			index = channelIndex;
			samples = channelSamples;
			byte[] adpcm = new byte[ADPCM_BYTES_PER_SECOND / FRAMES_PER_SECOND];
			for (int i = 0; i < adpcm.length * 2; i++)
			{
				int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * samples++ / 8000));
				adpcm[i / 2] |= (byte) (encodeSample(sample) << (i % 2 * 4));
			}
			channelPredictor = predictor;
			channelIndex = index;
			channelSamples = samples;
			predictor = sessionPredictor;
			index = sessionIndex;
			samples = sessionSamples;
			write(out, frame(FRAME_CHANNEL_AUDIO, ch, adpcm.length, 0, channelSamples).put(adpcm));
		}

		/** One sample as an IMA ADPCM nibble, keeping the decoder's state in step. */
		private int encodeSample(int sample)
		{
			int step = ADPCM_STEPS[index];
			int diff = sample - predictor;
			int nibble = diff < 0 ? 8 : 0;
			diff = Math.abs(diff);
			int delta = step >> 3;
			for (int bit = 4; bit > 0; bit >>= 1, step >>= 1)
			{
				if (diff >= step)
				{
					nibble |= bit;
					diff -= step;
					delta += step;
				}
			}
			predictor = Math.max(-32768, Math.min(32767, predictor + ((nibble & 8) != 0 ? -delta : delta)));
			index = Math.max(0, Math.min(ADPCM_STEPS.length - 1, index + ADPCM_INDEX_STEPS[nibble & 7]));
			return nibble;
		}

		/**
		 * A frame packet with its FrameHeader2 (0-based channel, the picture's size, timestamp: the
		 * device's clock in µs since 1970, as a recorder stamps its frames), ready for dataLength
		 * bytes of data.
		 */
		private ByteBuffer frame(int type, int ch, int dataLength, int keyFrame, long sequence)
		{
			ByteBuffer b = packet(TYPE_FRAME, FRAME_HEADER2_SIZE + dataLength);
			b.putInt(type).putInt(ch).putInt(VIDEO_WIDTH).putInt(VIDEO_HEIGHT).putInt(dataLength).putInt(keyFrame);
			b.putInt(0).putInt(0).putLong(System.currentTimeMillis() * 1000).putLong(sequence);
			return b;
		}
	}

	/**
	 * Keeps a day of recordings a channel for today and the two days before: by schedule from
	 * 00:30 to 01:00 and 12:00 to 13:00, motion at 08:00 for 20 minutes and a sensor's at
	 * 17:30 for 10 minutes (today and two days ago only), each shifted by 5 minutes a channel.
	 */
	private void keepRecordings()
	{
		for (int daysAgo = 0; daysAgo <= 2; daysAgo++)
		{
			long midnight = java.time.LocalDate.now().minusDays(daysAgo).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
			for (int ch = 0; ch < channelCount; ch++)
			{
				int shift = ch * 300;
				recordings.add(new int[] {ch, RECORD_SCHEDULE, (int) midnight + 1800 + shift, (int) midnight + 3600 + shift});
				recordings.add(new int[] {ch, RECORD_MOTION, (int) midnight + 8 * 3600 + shift, (int) midnight + 8 * 3600 + 1200 + shift});
				recordings.add(new int[] {ch, RECORD_SCHEDULE, (int) midnight + 12 * 3600 + shift, (int) midnight + 13 * 3600 + shift});
				if (daysAgo != 1)
				{
					recordings.add(new int[] {ch, RECORD_SENSOR, (int) midnight + 63000 + shift, (int) midnight + 63600 + shift});
				}
			}
		}
	}

	/** The recordings of the mask's channels (bit channel) that overlap start..end, of eventType (0 all), in time order. */
	private List<int[]> recordingsOf(long mask, int start, int end, int eventType)
	{
		List<int[]> found = new ArrayList<int[]>();
		synchronized (recordings)
		{
			for (int[] clip : recordings)
			{
				if ((mask >> clip[0] & 1) != 0 && clip[3] > start && clip[2] < end && (eventType == 0 || clip[1] == eventType))
				{
					found.add(clip);
				}
			}
		}
		found.sort((a, b) -> Integer.compare(a[2], b[2]));
		return found;
	}

	/**
	 * Answers a RecordSearchRequest at p's position (searchType, requestId, channelMask,
	 * reserved, startTime, endTime, eventType, limit, flags) with its records: 4221, their count
	 * and each as {channel, type, start, end}.
	 */
	private void searchRecords(OutputStream out, ByteBuffer p) throws IOException
	{
		p.getInt(); // searchType
		p.getInt(); // requestId
		long mask = p.getInt() & 0xFFFFFFFFL;
		p.getLong(); // reserved
		int start = p.getInt();
		int end = p.getInt();
		int eventType = p.getInt();
		int limit = p.getInt();
		List<int[]> found = recordingsOf(mask, start, end, eventType);
		if (limit >= 0 && found.size() > limit)
		{
			found = found.subList(0, limit);
		}
		ByteBuffer b = packet(TYPE_RECORD_LIST, 4 + 16 * found.size());
		b.putInt(found.size());
		for (int[] clip : found)
		{
			b.putInt(clip[0]).putInt(clip[1]).putInt(clip[2]).putInt(clip[3]);
		}
		write(out, b);
		log("record search mask " + mask + " found " + found.size());
	}

	/**
	 * Answers the XML family's record search of a channel at p's position (the channel, 0-based,
	 * then a FileSearchRequest: startTime, endTime, pageIndex (1-based), limit (-1 all)) with its
	 * records: 4221, their count and each as a ChannelItem of 64 bytes: {channel, type, start,
	 * end}, the channel's GUID (its number, 1-based, in the first int, the rest 0) and its name
	 * (its number, 32 bytes NUL-padded).
	 */
	private void searchChannel(OutputStream out, ByteBuffer p) throws IOException
	{
		int channel = p.getInt();
		List<int[]> found = recordingsOf(1L << channel, p.getInt(), p.getInt(), 0);
		int page = Math.max(1, p.getInt());
		int limit = p.getInt();
		if (limit >= 0)
		{
			found = found.subList(Math.min(found.size(), (page - 1) * limit), Math.min(found.size(), page * limit));
		}
		ByteBuffer b = packet(TYPE_RECORD_LIST, 4 + 64 * found.size());
		b.putInt(found.size());
		byte[] name = Arrays.copyOf(String.valueOf(channel + 1).getBytes(StandardCharsets.UTF_8), 32);
		for (int[] clip : found)
		{
			b.putInt(clip[0]).putInt(clip[1]).putInt(clip[2]).putInt(clip[3]);
			b.putInt(channel + 1).putInt(0).putLong(0).put(name);
		}
		write(out, b);
		log("channel search " + channel + " found " + found.size());
	}

	/** Answers which days have records of a channel (1-based): 4223, the channel, the count and each day's year, month and day. */
	private void answerRecordDates(OutputStream out, int channel) throws IOException
	{
		java.util.TreeSet<java.time.LocalDate> days = new java.util.TreeSet<java.time.LocalDate>();
		synchronized (recordings)
		{
			for (int[] clip : recordings)
			{
				if (clip[0] == channel - 1)
				{
					days.add(java.time.Instant.ofEpochSecond(clip[2]).atZone(java.time.ZoneId.systemDefault()).toLocalDate());
				}
			}
		}
		ByteBuffer b = packet(TYPE_RECORD_DATES, 8 + 6 * days.size());
		b.putInt(channel).putInt(days.size());
		for (java.time.LocalDate day : days)
		{
			b.putShort((short) day.getYear()).putShort((short) day.getMonthValue()).putShort((short) day.getDayOfMonth());
		}
		write(out, b);
	}

	/**
	 * A playback command at p's position (channel mask, or a channel's number (1-based) byNumber,
	 * sound, start, end, stream id, pre-coded, event type): play starts each channel's stream of
	 * its records from start to end, in place of one it had; stop ends them and says so (4225
	 * with the mask).
	 */
	private void playback(OutputStream out, Map<Integer, PlaybackStream> playbacks, boolean play, boolean byNumber, ByteBuffer p) throws IOException
	{
		long mask = byNumber ? 1L << (p.getInt() - 1) : p.getInt() & 0xFFFFFFFFL;
		p.getInt(); // with sound: the recordings have none
		int start = p.getInt();
		int end = p.getInt();
		int streamId = p.getInt();
		p.getInt(); // pre-coded stream
		int eventType = p.getInt();
		synchronized (playbacks)
		{
			for (int ch = 0; ch < channelCount; ch++)
			{
				if ((mask >> ch & 1) == 0)
				{
					continue;
				}
				PlaybackStream old = playbacks.remove(ch);
				if (old != null)
				{
					old.interrupt();
				}
				if (play)
				{
					PlaybackStream stream = new PlaybackStream(out, ch, start, recordingsOf(1L << ch, start, end, eventType == -1 ? 0 : eventType), streamId);
					playbacks.put(ch, stream);
					stream.start();
				}
			}
		}
		log((play ? "playback from " + start + " mask " : "playback stop mask ") + mask);
		if (!play)
		{
			write(out, packet(TYPE_PLAYBACK_STOPPED, 4).putInt((int) mask));
		}
	}

	/**
	 * A channel's playback: its records' frames (the channel's test picture, as live) from a
	 * time, FRAMES_PER_SECOND a second of its time at speed 1, each with the recording's time in
	 * µs since 1970 and param2 1 (a recorded frame), over the gaps between records, forward or
	 * backward at its speed, until it is stopped or its records end (then 4224 with the channel
	 * and the stream id).
	 */
	private class PlaybackStream extends Thread
	{
		final int channel;
		private final OutputStream out;
		private final List<int[]> clips;
		private final int streamId;
		/** The recording's time it has reached, in µs since 1970. */
		private long time;
		volatile int speed = 1;
		volatile boolean forward = true;
		/** The speed it last put in playing. */
		private Integer shown = 0;

		PlaybackStream(OutputStream out, int channel, int start, List<int[]> clips, int streamId)
		{
			super("StandInDevice-playback");
			setDaemon(true);
			this.out = out;
			this.channel = channel;
			this.clips = clips;
			this.streamId = streamId;
			this.time = start * 1000000L;
		}

		@Override
		public void run()
		{
			H264Encoder encoder = H264Encoder.createH264Encoder();
			long sequence = 0;
			try
			{
				ByteBuffer format = playbackFrame(FRAME_VIDEO_FORMAT, 40, 0, 0);
				format.putInt(40).putInt(VIDEO_WIDTH).putInt(VIDEO_HEIGHT).putShort((short) 1).putShort((short) 12);
				format.putInt(H264_FOURCC).putInt(VIDEO_WIDTH * VIDEO_HEIGHT * 3 / 2).putInt(0).putInt(0).putInt(0).putInt(0);
				write(out, format);
				while (!isInterrupted())
				{
					shown = forward ? speed : -speed;
					playing.put(channel, shown);
					int[] clip = clipAt();
					if (clip == null)
					{
						write(out, packet(TYPE_PLAYBACK_END, 8).putInt(channel + 1).putInt(streamId));
						return;
					}
					// The bar stands where the recording's time puts it.
					Picture picture = testPicture(channel + 1, (int) (time / (1000000L / FRAMES_PER_SECOND) % VIDEO_WIDTH));
					EncodedFrame encoded = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture)));
					ByteBuffer data = encoded.getData();
					write(out, playbackFrame(FRAME_VIDEO, data.remaining(), encoded.isKeyFrame() ? 1 : 0, sequence++).put(data));
					Thread.sleep(1000 / FRAMES_PER_SECOND);
					time += (forward ? 1 : -1) * speed * 1000000L / FRAMES_PER_SECOND;
				}
			}
			catch (InterruptedException | IOException e)
			{
				// Stopped, or the client went.
			}
			finally
			{
				playing.remove(channel, shown);
			}
		}

		/** The record playing at time, moving time over a gap to the next record in its direction; null past the last. */
		private int[] clipAt()
		{
			long seconds = time / 1000000L;
			int[] next = null;
			for (int[] clip : clips)
			{
				if (clip[2] <= seconds && seconds < clip[3])
				{
					return clip;
				}
				if (forward ? clip[2] > seconds && (next == null || clip[2] < next[2]) : clip[3] <= seconds && (next == null || clip[3] > next[3]))
				{
					next = clip;
				}
			}
			if (next != null)
			{
				time = forward ? next[2] * 1000000L : next[3] * 1000000L - 1;
			}
			return next;
		}

		/** A frame packet of the channel with its FrameHeader2 at the time reached, param2 1, ready for dataLength bytes. */
		private ByteBuffer playbackFrame(int type, int dataLength, int keyFrame, long sequence)
		{
			ByteBuffer b = packet(TYPE_FRAME, FRAME_HEADER2_SIZE + dataLength);
			b.putInt(type).putInt(channel).putInt(VIDEO_WIDTH).putInt(VIDEO_HEIGHT).putInt(dataLength).putInt(keyFrame);
			b.putInt(0).putInt(1).putLong(time).putLong(sequence);
			return b;
		}
	}

	/**
	 * A channel's (1-based) thumbnail stream from start to end (seconds since 1970): a key frame of
	 * its records every THUMBNAIL_SPACING seconds of their time, each the picture its playback shows
	 * then, at once and under the channel + 1000 (FrameHeader2.channel + 1), param2 1; it ends
	 * after the last, without 4224.
	 */
	private class ThumbnailStream extends PlaybackStream
	{
		private final int end;

		ThumbnailStream(OutputStream out, int channel, int start, int end)
		{
			super(out, channel - 1 + THUMBNAIL_CHANNEL, start, recordingsOf(1L << (channel - 1), start, end, 0), 0);
			this.end = end;
		}

		@Override
		public void run()
		{
			long start = super.time / 1000000L;
			H264Encoder encoder = H264Encoder.createH264Encoder();
			try
			{
				for (int[] clip : super.clips)
				{
					for (long seconds = clip[2]; seconds < Math.min(clip[3], end) && !isInterrupted(); seconds += THUMBNAIL_SPACING)
					{
						if (seconds < start)
						{
							continue;
						}
						super.time = seconds * 1000000L;
						Picture picture = testPicture(clip[0] + 1, (int) (seconds * FRAMES_PER_SECOND % VIDEO_WIDTH));
						ByteBuffer data = encoder.encodeIDRFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture)));
						write(super.out, super.playbackFrame(FRAME_VIDEO, data.remaining(), 1, 0).put(data));
					}
				}
			}
			catch (IOException e)
			{
				// The client went.
			}
		}
	}

	/**
	 * A channel's test picture: its colour, a white bar that moves 8 pixels a frame, and the
	 * channel's number as that many white blocks at the top left. YUV 4:2:0 in video range, each
	 * sample stored as value - 128 as jcodec keeps them.
	 */
	static Picture testPicture(int channel, int frame)
	{
		Picture picture = Picture.create(VIDEO_WIDTH, VIDEO_HEIGHT, ColorSpace.YUV420J);
		int rgb = CHANNEL_COLOURS[(channel - 1) % CHANNEL_COLOURS.length];
		int r = rgb >> 16, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
		Arrays.fill(picture.getPlaneData(0), (byte) ((16 + (66 * r + 129 * g + 25 * b) / 256) - 128));
		Arrays.fill(picture.getPlaneData(1), (byte) ((-38 * r - 74 * g + 112 * b) / 256));
		Arrays.fill(picture.getPlaneData(2), (byte) ((112 * r - 94 * g - 18 * b) / 256));
		int bar = frame * 8 % VIDEO_WIDTH;
		fillWhite(picture, bar, 0, Math.min(16, VIDEO_WIDTH - bar), VIDEO_HEIGHT);
		for (int i = 0; i < channel; i++)
		{
			fillWhite(picture, 16 + 24 * (i % 12), 16 + 24 * (i / 12), 16, 16);
		}
		return picture;
	}

	/** Paints a rectangle (even position and size) white. */
	private static void fillWhite(Picture picture, int x0, int y0, int w, int h)
	{
		for (int y = y0; y < y0 + h; y++)
		{
			Arrays.fill(picture.getPlaneData(0), y * VIDEO_WIDTH + x0, y * VIDEO_WIDTH + x0 + w, (byte) (235 - 128));
			if (y % 2 == 0)
			{
				Arrays.fill(picture.getPlaneData(1), y / 2 * VIDEO_WIDTH / 2 + x0 / 2, y / 2 * VIDEO_WIDTH / 2 + (x0 + w) / 2, (byte) 0);
				Arrays.fill(picture.getPlaneData(2), y / 2 * VIDEO_WIDTH / 2 + x0 / 2, y / 2 * VIDEO_WIDTH / 2 + (x0 + w) / 2, (byte) 0);
			}
		}
	}

	/** Reads past a fragment: SubHeader{length, index, count, total} and then length bytes. */
	private static void skipFragment(DataInputStream in) throws IOException
	{
		byte[] sub = new byte[16];
		in.readFully(sub);
		int length = ByteBuffer.wrap(sub).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (length < 0)
		{
			throw new IOException("bad fragment length " + length);
		}
		in.readFully(new byte[length]);
	}

	/** A buffer holding PacketHeader and PacketInfo for a payload of payloadSize bytes, ready for it. */
	private static ByteBuffer packet(int type, int payloadSize)
	{
		ByteBuffer b = ByteBuffer.allocate(16 + payloadSize).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(MAGIC);
		b.putInt(8 + payloadSize);
		b.putInt(type);
		b.putInt(payloadSize);
		return b;
	}

	/** Sends one whole packet in a single write. */
	private static void write(OutputStream out, ByteBuffer b) throws IOException
	{
		synchronized (out)
		{
			out.write(b.array(), 0, b.position());
			out.flush();
		}
	}

	/** Puts bytes into a field of size bytes: cut to size - 1 and padded with NULs. */
	private static void putPadded(ByteBuffer b, byte[] bytes, int size)
	{
		int n = Math.min(bytes.length, size - 1);
		b.put(bytes, 0, n);
		b.put(new byte[size - n]);
	}

	/** Reads a field of size bytes as ISO-8859-1 text up to its first NUL. */
	private static String cString(ByteBuffer p, int size)
	{
		byte[] field = new byte[size];
		p.get(field);
		int n = 0;
		while (n < size && field[n] != 0)
		{
			n++;
		}
		return new String(field, 0, n, StandardCharsets.ISO_8859_1);
	}

	/** The XML of a command packet at p's position: PacketInfo.length, then the command's name, a NUL and the XML. */
	private static Document xmlCommand(ByteBuffer p)
	{
		byte[] body = new byte[Math.min(p.getInt(), p.remaining())];
		p.get(body);
		String text = new String(body, StandardCharsets.UTF_8);
		return parseXml(text.substring(text.indexOf('\0') + 1));
	}

	private static Document parseXml(String xml)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			log("unreadable XML: " + e);
			return null;
		}
	}

	/** The kept image settings of a channel (1-based): its chl element, made with the defaults on first use. */
	private Element imageSettings(int channel)
	{
		synchronized (imageSettings)
		{
			Element chl = imageSettings.get(channel);
			if (chl == null)
			{
				String id = String.format("00000000-0000-0000-0000-%012d", channel);
				chl = parseXml("<chl id=\"{" + id + "}\">"
						+ "<bright min=\"0\" max=\"100\" default=\"50\">50</bright>"
						+ "<contrast min=\"0\" max=\"100\" default=\"50\">50</contrast>"
						+ "<saturation min=\"0\" max=\"100\" default=\"50\">50</saturation>"
						+ "<hue min=\"0\" max=\"100\" default=\"50\">50</hue>"
						+ "<mirrorSwitch default=\"false\">false</mirrorSwitch>"
						+ "<flipSwitch default=\"false\">false</flipSwitch>"
						+ "<imageShift min=\"0\" max=\"10\" default=\"5\">5</imageShift>"
						+ "<WDR><switch default=\"false\">false</switch><value min=\"0\" max=\"100\" default=\"50\">50</value></WDR>"
						+ "<whiteBalance><mode type=\"whiteBalance\" default=\"auto\">auto</mode>"
						+ "<red min=\"0\" max=\"255\" default=\"128\">128</red><blue min=\"0\" max=\"255\" default=\"128\">128</blue></whiteBalance>"
						+ "<denoise><switch default=\"false\">false</switch><value min=\"0\" max=\"100\" default=\"50\">50</value></denoise>"
						+ "<sharpen><switch default=\"true\">true</switch><value min=\"0\" max=\"100\" default=\"50\">50</value></sharpen>"
						+ "<backlightCompensation><mode type=\"BLCMode\" default=\"OFF\">OFF</mode>"
						+ "<HWDRLevel type=\"HWDRLevel\" default=\"medium\">medium</HWDRLevel></backlightCompensation>"
						+ "</chl>").getDocumentElement();
				imageSettings.put(channel, chl);
			}
			return chl;
		}
	}

	/** The text of a channel's kept image setting, by its path under chl (e.g. "whiteBalance/mode"). */
	public String imageSetting(int channel, String path)
	{
		synchronized (imageSettings)
		{
			Element e = imageSettings(channel);
			for (String name : path.split("/"))
			{
				e = e == null ? null : child(e, name);
			}
			return e == null ? null : e.getTextContent();
		}
	}

	/** Opens (answering 0, or NO_AUTHORITY to a user who may not configure it) or closes the settings pages. */
	private void configMode(OutputStream out, boolean enter) throws IOException
	{
		if (!enter)
		{
			configuring = false;
			return;
		}
		configuring = mayConfigure;
		ByteBuffer b = packet(TYPE_CONFIG_ENTER, 4);
		b.putInt(mayConfigure ? 0 : NO_AUTHORITY);
		write(out, b);
	}

	/** Answers each settings section asked for in the config request at p's position, as its query. */
	private void configRequest(OutputStream out, ByteBuffer p) throws IOException
	{
		int start = p.position();
		int count = p.getInt(start + 4);
		for (int i = 0; i < count && start + MESSAGE_HEADER_SIZE + (i + 1) * ALARM_RECORD_SIZE <= p.limit(); i++)
		{
			int id = p.getShort(start + MESSAGE_HEADER_SIZE + i * ALARM_RECORD_SIZE) & 0xffff;
			if (settingIndex(id) >= 0)
			{
				setting(out, id, null);
			}
		}
	}

	/** The position of a settings query or edit type in SETTING_QUERIES / SETTING_EDITS, or -1. */
	private static int settingIndex(int type)
	{
		for (int i = 0; i < SETTING_QUERIES.length; i++)
		{
			if (SETTING_QUERIES[i] == type || SETTING_EDITS[i] == type)
			{
				return i;
			}
		}
		return -1;
	}

	/** The kept section of a settings type (query or edit): its response, made from the defaults on first use. */
	private Element settings(int type)
	{
		int i = settingIndex(type);
		synchronized (settings)
		{
			Element response = settings.get(SETTING_QUERIES[i]);
			if (response == null)
			{
				response = parseXml("<response><status>success</status>" + SETTING_DEFAULTS[i] + "</response>").getDocumentElement();
				settings.put(SETTING_QUERIES[i], response);
			}
			return response;
		}
	}

	/**
	 * Answers a settings query with its section, or applies the content of the edit command at
	 * p's position (each value it carries replaces the kept one) and answers with its status.
	 */
	private void setting(OutputStream out, int type, ByteBuffer p) throws IOException
	{
		boolean query = SETTING_QUERIES[settingIndex(type)] == type;
		Document edit = query || p == null ? null : xmlCommand(p);
		String xml;
		synchronized (settings)
		{
			Element response = settings(type);
			Element content = child(response, "content");
			if (settingIndex(type) == 0)
			{
				child(content, "name").setTextContent(name);
			}
			else if (query && settingIndex(type) == 1)
			{
				child(child(content, "synchronizeInfo"), "currentTime").setTextContent(java.time.LocalDateTime.now().plusSeconds(clockOffset).format(dateFormat(content)));
			}
			if (query)
			{
				xml = toXml(response);
			}
			else if (edit == null)
			{
				xml = "<response><status>fail</status></response>";
			}
			else
			{
				apply(edit.getDocumentElement(), content);
				xml = "<response><status>success</status></response>";
				Element time = child(edit.getDocumentElement(), "synchronizeInfo");
				time = time == null ? null : child(time, "currentTime");
				if (settingIndex(type) == 0)
				{
					name = child(content, "name").getTextContent();
				}
				else if (time != null && settingIndex(type) == 1)
				{
					try
					{
						clockOffset = java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDateTime.parse(time.getTextContent().trim(), dateFormat(content))).getSeconds();
					}
					catch (java.time.format.DateTimeParseException e)
					{
						xml = "<response><status>fail</status></response>";
					}
				}
			}
		}
		reply(out, type, xml);
	}

	/** The form of its time for the date order its date and time settings keep (year-month-day, month-day-year or day-month-year). */
	private static java.time.format.DateTimeFormatter dateFormat(Element content)
	{
		int order = Arrays.asList(DATE_FORMATS).indexOf(child(child(content, "formatInfo"), "date").getTextContent().trim());
		return java.time.format.DateTimeFormatter.ofPattern(DATE_PATTERNS[Math.max(order, 0)]);
	}

	/** The text of a kept setting, by the section's query type and its path under content (e.g. "timezoneInfo/timeZone"). */
	public String setting(int query, String path)
	{
		synchronized (settings)
		{
			Element e = child(settings(query), "content");
			for (String name : path.split("/"))
			{
				e = e == null ? null : child(e, name);
			}
			return e == null ? null : e.getTextContent();
		}
	}

	/** Answers queryChlVideoParam (content/chlId, 1-based) with the channel's image settings and the modes they may take. */
	private void queryVideoParam(OutputStream out, Document query) throws IOException
	{
		Element chlId = query == null ? null : child(query.getDocumentElement(), "chlId");
		int channel = chlId == null ? 0 : Integer.parseInt(chlId.getTextContent().trim());
		String xml;
		if (channel < 1 || channel > channelCount)
		{
			xml = "<response><status>fail</status></response>";
		}
		else
		{
			synchronized (imageSettings)
			{
				xml = "<response><status>success</status><types>"
						+ "<whiteBalance><enum>auto</enum><enum>manual</enum><enum>outdoor</enum><enum>indoor</enum></whiteBalance>"
						+ "<BLCMode><enum>OFF</enum><enum>BLC</enum><enum>HWDR</enum></BLCMode>"
						+ "<HWDRLevel><enum>low</enum><enum>medium</enum><enum>high</enum></HWDRLevel>"
						+ "</types><content>" + toXml(imageSettings(channel)) + "</content></response>";
			}
		}
		reply(out, TYPE_QUERY_VIDEO_PARAM, xml);
	}

	/**
	 * Applies editChlVideoParam (content/chl with the channel's id): each value it carries replaces
	 * the kept value at the same place; ranges and defaults stay the device's own.
	 */
	private void editVideoParam(OutputStream out, Document edit) throws IOException
	{
		Element chl = edit == null ? null : child(edit.getDocumentElement(), "chl");
		Element kept = null;
		for (int channel = 1; chl != null && kept == null && channel <= channelCount; channel++)
		{
			if (imageSettings(channel).getAttribute("id").equals(chl.getAttribute("id")))
			{
				kept = imageSettings(channel);
			}
		}
		if (kept != null)
		{
			synchronized (imageSettings)
			{
				apply(chl, kept);
			}
		}
		reply(out, TYPE_EDIT_VIDEO_PARAM, "<response><status>" + (kept != null ? "success" : "fail") + "</status></response>");
	}

	private static void apply(Element from, Element to)
	{
		boolean leaf = true;
		for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
			{
				leaf = false;
				Element target = child(to, ((Element) n).getTagName());
				if (target != null)
				{
					apply((Element) n, target);
				}
			}
		}
		if (leaf)
		{
			to.setTextContent(from.getTextContent().trim());
		}
	}

	private static Element child(Element parent, String name)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ((Element) n).getTagName().equals(name))
			{
				return (Element) n;
			}
		}
		return null;
	}

	private static String toXml(Element e)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(e), new StreamResult(writer));
			return writer.toString();
		}
		catch (TransformerException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/** One kept binary config item. */
	private static class ConfigItem
	{
		final short count;
		final short entrySize;
		final byte[] body;

		ConfigItem(int count, int entrySize, byte[] body)
		{
			this.count = (short) count;
			this.entrySize = (short) entrySize;
			this.body = body;
		}
	}

	/**
	 * The settings it starts with. Binary items, in the records the settings pages read: the PTZ
	 * limits (64551 steps of a cruise, 64553 cruises of a channel) and protocols (64554: id, flag,
	 * name[32]), the serial ports (515: enabled, address, baud rate index, protocol id a byte each)
	 * and their tracks (533: an int), each channel's presets (63488 + channel: enabled, id as shorts,
	 * name[32]; the first two of eight in use) and cruises (63552 + channel, none), the longest user
	 * name and password (64533, 64534) and the users (278, the one it logs in, an administrator with
	 * every right). XML: records all the time on channel 1's sub stream settings below.
	 */
	private void keepDefaultSettings()
	{
		configItems.put(64551, new ConfigItem(1, 4, ints(4)));
		configItems.put(64553, new ConfigItem(1, 4, ints(8)));
		ByteBuffer protocols = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
		protocols.putInt(0).putInt(0).put(Arrays.copyOf("PELCOD".getBytes(StandardCharsets.UTF_8), 32));
		protocols.putInt(1).putInt(0).put(Arrays.copyOf("PELCOP".getBytes(StandardCharsets.UTF_8), 32));
		configItems.put(64554, new ConfigItem(2, 40, protocols.array()));
		byte[] ports = new byte[4 * channelCount];
		for (int ch = 0; ch < channelCount; ch++)
		{
			ports[4 * ch] = 1;
			ports[4 * ch + 1] = (byte) (ch + 1);
			ports[4 * ch + 2] = 6;
			configItems.put(63488 + ch, new ConfigItem(8, 36, presets(8, 2)));
			configItems.put(63552 + ch, new ConfigItem(0, 0, new byte[0]));
		}
		configItems.put(515, new ConfigItem(channelCount, 4, ports));
		configItems.put(533, new ConfigItem(channelCount, 4, new byte[4 * channelCount]));
		configItems.put(64533, new ConfigItem(1, 4, ints(16)));
		configItems.put(64534, new ConfigItem(1, 4, ints(16)));
		ByteBuffer users = ByteBuffer.allocate(132).order(ByteOrder.LITTLE_ENDIAN);
		users.put(Arrays.copyOf(user.getBytes(StandardCharsets.UTF_8), 32)).put(Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), 32));
		users.putInt(0xffff).putInt(1).putInt(0).put(new byte[8]);
		for (int i = 0; i < 6; i++)
		{
			users.putLong(-1L);
		}
		configItems.put(278, new ConfigItem(1, 132, users.array()));
		recordInfo = parseXml("<content><recMode><mode>manually</mode><autoMode eventType=\"\">MOTION</autoMode></recMode>"
				+ "<urgencyRecDuration>5</urgencyRecDuration><loopRecSwitch>true</loopRecSwitch><expiration unit=\"d\">30</expiration>"
				+ "<modeNote>manually,auto</modeNote><autoModeNote>MOTION,ALARM,MOTION_ALARM</autoModeNote>"
				+ "<urgencyRecDurationNote>0,5,10,30</urgencyRecDurationNote><expirationNote>0,7,30</expirationNote></content>").getDocumentElement();
		StringBuilder items = new StringBuilder("<content type=\"list\" total=\"" + channelCount + "\">");
		for (int ch = 1; ch <= channelCount; ch++)
		{
			items.append("<item id=\"{").append(String.format("00000000-0000-0000-0000-%012d", ch)).append("}\"><name>Camera ").append(ch)
					.append("</name><chlType>analog</chlType><main enct=\"h264\"/>")
					.append("<mainCaps><res fps=\"25\">1920x1080</res><res fps=\"30\">1280x720</res></mainCaps>")
					.append("<subCaps><res fps=\"25\">704x576</res><res fps=\"30\">352x288</res></subCaps>")
					.append("<mainStreamQualityNote>1024,2048,4096</mainStreamQualityNote><mainStreamQualityCaps/>")
					.append("<subStreamQualityNote>256,512,768</subStreamQualityNote><subStreamQualityCaps/>")
					.append("<me res=\"1920x1080\" fps=\"25\" QoI=\"4096\" audio=\"ON\" type=\"main\"/><mn res=\"1280x720\" fps=\"15\" QoI=\"2048\" audio=\"ON\" type=\"main\"/>")
					.append("<ae res=\"1920x1080\" fps=\"25\" QoI=\"4096\" audio=\"ON\" type=\"main\"/><an res=\"1280x720\" fps=\"15\" QoI=\"2048\" audio=\"ON\" type=\"main\"/>")
					.append("<sub res=\"352x288\" fps=\"10\" QoI=\"256\" type=\"sub\"/><rec per=\"5\" post=\"30\"/>")
					.append("<preRecordTimeNote>0,5,10</preRecordTimeNote><delayedRecordTimeNote>10,30,60</delayedRecordTimeNote></item>");
		}
		encodeInfo = parseXml(items.append("</content>").toString()).getDocumentElement();
	}

	private static byte[] ints(int value)
	{
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
	}

	/** count presets, ids from 1, named "Preset n"; the first used of them in use. */
	private static byte[] presets(int count, int used)
	{
		ByteBuffer b = ByteBuffer.allocate(36 * count).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < count; i++)
		{
			b.putShort((short) (i < used ? 1 : 0)).putShort((short) (i + 1)).put(Arrays.copyOf(("Preset " + (i + 1)).getBytes(StandardCharsets.UTF_8), 32));
		}
		return b.array();
	}

	/** Answers the request at p's position with the items it names that it keeps, in its order; none kept, no answer. */
	private void answerConfig(OutputStream out, ByteBuffer p) throws IOException
	{
		short sequence = p.getShort();
		p.getShort(); // type, command
		int count = p.getInt();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < count && p.remaining() >= ALARM_RECORD_SIZE; i++)
		{
			ids.add(p.getShort() & 0xffff);
			p.position(p.position() + ALARM_RECORD_SIZE - 2);
		}
		List<ConfigItem> items = new ArrayList<ConfigItem>();
		int size = MESSAGE_HEADER_SIZE;
		synchronized (configItems)
		{
			ids.retainAll(configItems.keySet());
			for (int id : ids)
			{
				ConfigItem item = configItems.get(id);
				items.add(item);
				size += ALARM_RECORD_SIZE + item.body.length;
			}
		}
		if (ids.isEmpty())
		{
			return;
		}
		ByteBuffer b = packet(TYPE_CONFIG_ITEMS, size);
		b.putShort(sequence).put((byte) 0).put((byte) 0).putInt(ids.size());
		for (int i = 0; i < ids.size(); i++)
		{
			ConfigItem item = items.get(i);
			b.putShort(ids.get(i).shortValue()).putShort(item.count).putShort(item.entrySize)
					.putShort((short) (item.count * item.entrySize)).putInt(item.body.length);
		}
		for (ConfigItem item : items)
		{
			b.put(item.body);
		}
		write(out, b);
	}

	/** Keeps each item of the set at p's position in place of the one it had; false when an item's body is cut short. */
	private boolean keepConfig(ByteBuffer p)
	{
		p.getInt(); // sequence, type, command
		int count = p.getInt();
		int bodies = p.position() + count * ALARM_RECORD_SIZE;
		for (int i = 0; i < count && bodies <= p.limit(); i++)
		{
			int id = p.getShort() & 0xffff;
			short entries = p.getShort();
			short entrySize = p.getShort();
			p.getShort(); // size
			int length = p.getInt();
			if (length < 0 || bodies + length > p.limit())
			{
				return false;
			}
			byte[] body = Arrays.copyOfRange(p.array(), bodies, bodies + length);
			bodies += length;
			synchronized (configItems)
			{
				configItems.put(id, new ConfigItem(entries, entrySize, body));
			}
			log("kept config item " + id + " (" + length + " bytes)");
		}
		return true;
	}

	/** The body of a kept binary config item (id as the pages send it, e.g. 278 the users), or null. */
	public byte[] configItem(int id)
	{
		synchronized (configItems)
		{
			ConfigItem item = configItems.get(id & 0xffff);
			return item == null ? null : item.body.clone();
		}
	}

	/** Answers a query on recording with all it keeps of it: the distribution, or every channel's encoding. */
	private void queryRecording(OutputStream out, int type) throws IOException
	{
		synchronized (imageSettings)
		{
			reply(out, type, toXml(indexOf(RECORD_INFO_QUERIES, type) >= 0 ? recordInfo : encodeInfo));
		}
	}

	/**
	 * Applies an edit on recording: the distribution's values (its content), or the encoding of
	 * the channels it lists (content items by id); each element's text and attributes replace the
	 * kept ones. Answers success.
	 */
	private void editRecording(OutputStream out, int type, Document edit) throws IOException
	{
		synchronized (imageSettings)
		{
			if (edit != null && indexOf(RECORD_INFO_EDITS, type) >= 0)
			{
				merge(edit.getDocumentElement(), recordInfo);
			}
			for (Node n = edit == null ? null : edit.getDocumentElement().getFirstChild(); n != null && indexOf(ENCODE_EDITS, type) >= 0; n = n.getNextSibling())
			{
				for (Node kept = encodeInfo.getFirstChild(); n instanceof Element && kept != null; kept = kept.getNextSibling())
				{
					if (kept instanceof Element && ((Element) kept).getAttribute("id").equals(((Element) n).getAttribute("id")))
					{
						merge((Element) n, (Element) kept);
					}
				}
			}
		}
		reply(out, type, "<response><status>success</status></response>");
	}

	/** Copies from's attributes, its text when it has no elements, and its elements (made when missing) onto to. */
	private static void merge(Element from, Element to)
	{
		for (int i = 0; i < from.getAttributes().getLength(); i++)
		{
			to.setAttribute(from.getAttributes().item(i).getNodeName(), from.getAttributes().item(i).getNodeValue());
		}
		boolean leaf = true;
		for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
			{
				leaf = false;
				Element target = child(to, ((Element) n).getTagName());
				if (target == null)
				{
					target = (Element) to.appendChild(to.getOwnerDocument().createElement(((Element) n).getTagName()));
				}
				merge((Element) n, target);
			}
		}
		if (leaf && from.getTextContent().trim().length() > 0)
		{
			to.setTextContent(from.getTextContent().trim());
		}
	}

	/** The kept text of a recording setting, by its path under the distribution's content (e.g. "recMode/mode"). */
	public String recordSetting(String path)
	{
		synchronized (imageSettings)
		{
			Element e = recordInfo;
			for (String name : path.split("/"))
			{
				e = e == null ? null : child(e, name);
			}
			return e == null ? null : e.getTextContent();
		}
	}

	/** An attribute of a channel's (1-based) kept encoding, e.g. ("sub", "res"). */
	public String encodeSetting(int channel, String stream, String attribute)
	{
		synchronized (imageSettings)
		{
			int n = 0;
			for (Node item = encodeInfo.getFirstChild(); item != null; item = item.getNextSibling())
			{
				if (item instanceof Element && ++n == channel)
				{
					Element e = child((Element) item, stream);
					return e == null ? null : e.getAttribute(attribute);
				}
			}
			return null;
		}
	}

	private static int indexOf(int[] values, int value)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] == value)
			{
				return i;
			}
		}
		return -1;
	}

	private synchronized int nextSessionId()
	{
		return ++sessionId;
	}

	private static void closeQuietly(Socket socket)
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
		}
	}

	private static void log(String text)
	{
		System.out.println("StandInDevice: " + text);
	}

	/** Command line: port [user password]; runs until killed. */
	public static void main(String[] args) throws Exception
	{
		if (args.length != 1 && args.length != 3)
		{
			System.err.println("usage: java -cp target/test-classes standin.StandInDevice <port> [user password]");
			System.exit(2);
		}
		String user = args.length == 3 ? args[1] : "admin";
		String password = args.length == 3 ? args[2] : "123456";
		StandInDevice device = start(Integer.parseInt(args[0]), user, password);
		log("listening on 127.0.0.1:" + device.getPort() + " as " + user);
		Thread.currentThread().join();
	}
}
