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
 * 4141/4142 read and switch its alarm outputs; 1796 sets, saves or resets a channel's colour, or
 * asks for it. It keeps each channel's image settings, answers their query (4160) and applies
 * their edit (4161), commands the app sends to a device of family 10 (see {@link #typeCode}).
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
	 * The face library's XML exchanges: its group list (queryFacePersonnalInfoGroupList) and a
	 * person added (createFacePersonnalInfo), answered with the status and the error code.
	 */
	static final int TYPE_FACE_GROUPS = 4180;
	static final int TYPE_FACE_ADD = 4181;
	/** The error codes of an added person: its group is unknown, its picture is another person's. */
	static final int FACE_GROUP_NOT_EXIST = 536871028;
	static final int FACE_PICTURE_EXISTS = 536870913;
	/** A frame packet; the payload is a FrameHeader2 and the frame's data. */
	static final int TYPE_FRAME = 0x00A00001;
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
	public volatile boolean recording = false;
	/** The family it reports (StreamStatus.typeCode): 0 says none, 10 a recorder that speaks XML. */
	public volatile int typeCode = 0;
	/** Its alarm outputs, ids 1, 2, 3 in this order, and which of them are on. */
	public final String[] alarmOutNames = {"Door", "Siren", "Light"};
	private final boolean[] alarmOutOn = new boolean[alarmOutNames.length];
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
	/** The PTZ commands received, in order: {channel, command, param, speed} each. */
	public final List<int[]> ptzCommands = java.util.Collections.synchronizedList(new ArrayList<int[]>());

	private final String user;
	private final String password;
	private final ServerSocket server;
	private final List<Socket> clients = new ArrayList<Socket>();
	/** Each channel's image settings (its chl element), by channel number from 1. */
	private final Map<Integer, Element> imageSettings = new HashMap<Integer, Element>();
	private Thread acceptor;
	private int sessionId = 0;

	private StandInDevice(ServerSocket server, String user, String password)
	{
		this.server = server;
		this.user = user;
		this.password = password;
		Arrays.fill(liveColours, DEFAULT_COLOUR);
		Arrays.fill(savedColours, DEFAULT_COLOUR);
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

	/** Closes the server socket and every client socket, so connected apps see the link break. */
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
					live.audio = type == TYPE_AUDIO_ON;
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
				else if (type == TYPE_FACE_GROUPS)
				{
					answerFaceGroups(out);
				}
				else if (type == TYPE_FACE_ADD)
				{
					addFace(out, xmlCommand(p));
				}
				else if (type == TYPE_QUERY_VIDEO_PARAM)
				{
					queryVideoParam(out, xmlCommand(p));
				}
				else if (type == TYPE_EDIT_VIDEO_PARAM)
				{
					editVideoParam(out, xmlCommand(p));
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
		private final long start = System.nanoTime();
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
		 * A frame packet with its FrameHeader2 (0-based channel, the picture's size, timestamp in
		 * µs since the stream began), ready for dataLength bytes of data.
		 */
		private ByteBuffer frame(int type, int ch, int dataLength, int keyFrame, long sequence)
		{
			ByteBuffer b = packet(TYPE_FRAME, FRAME_HEADER2_SIZE + dataLength);
			b.putInt(type).putInt(ch).putInt(VIDEO_WIDTH).putInt(VIDEO_HEIGHT).putInt(dataLength).putInt(keyFrame);
			b.putInt(0).putInt(0).putLong((System.nanoTime() - start) / 1000).putLong(sequence);
			return b;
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
