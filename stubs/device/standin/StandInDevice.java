// Stand-in for the network video recorder the app connects to, which can't be had here.
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A TCP server on 127.0.0.1 that speaks the app's framing, all little-endian: on accept it sends a
 * 64-byte greeting, then reads packets (PacketHeader{magic, length} + PacketInfo{type, length} +
 * payload) and answers a login with the device description below, or with a login failure. Every
 * other packet is read and ignored. Tests start it in-process with {@link #start}; from the command
 * line: {@code java -cp target/test-classes standin.StandInDevice <port> [user password]}.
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

	/** What the device reports after a successful login. */
	public volatile int channelCount = 4;
	public volatile int modelCode = 0x3104;
	public volatile int serialNumber = 20261216;
	public volatile String version = "V1.0.0";
	public volatile String name = "Stand-in NVR";
	public volatile boolean recording = false;
	/** How many heartbeats the clients have sent. */
	public volatile int heartbeats = 0;

	private final String user;
	private final String password;
	private final ServerSocket server;
	private final List<Socket> clients = new ArrayList<Socket>();
	private Thread acceptor;
	private int sessionId = 0;

	private StandInDevice(ServerSocket server, String user, String password)
	{
		this.server = server;
		this.user = user;
		this.password = password;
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
		try
		{
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			out.write(new byte[GREETING_SIZE]);
			out.flush();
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
		b.putInt(0); // typeCode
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
