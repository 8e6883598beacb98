// Stand-in for the push server the app subscribes its devices' alarms with, which can't be had here.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A TCP server on 127.0.0.1 speaking the app's push exchange (unnamed.PushClient): one XML document
 * a line each way. Each {@code <Request>} names its Command and the phone (Token) and is answered
 * in turn with a {@code <Response>} carrying the same Command and a ResponseCode (0 done):
 * GetServer gives Protocol TCP, Address 127.0.0.1 and its own Port; Register and KeepAlive give
 * {@link #keepAliveInterval}; Subscribe keeps the phone's Device (DeviceSN, DeviceName, SendState,
 * ConfigState, Trigger and its {@code <Alarm><AlarmType/><Channel/></Alarm>} entries, channel 0 for
 * the whole device) in place of the one it had; QueryDevices with a DeviceSN gives the phone's
 * SendState and ConfigState of it and lists it as {@code <Device><DeviceSN/><DeviceName/></Device>}
 * when the phone has it subscribed; GetExpiredAlarm with DeviceSN, StartTime and EndTime
 * ("yyyy-MM-dd HH:mm:ss", UTC) gives the alarms it keeps of that device in that span that the
 * phone subscribes, each as an Alarm element. A device passes an alarm on with ReportAlarm
 * (DeviceSN, AlarmType, Channel). Every alarm is kept, and sent at once as
 * {@code <Alarm><MessageId/><DeviceSN/><DeviceName/><AlarmType/><Channel/><AlarmTime/></Alarm>} to
 * each registered phone whose subscription of the device has SendState and ConfigState Y and that
 * type on that channel (or on channel 0); one that such a subscription wants while its phone is not
 * connected is missed, and when the phone registers again it is sent, for each device, an Alarm of
 * AlarmType "expiredAlarmMsg" whose Param elements give the first and last missed alarm's time and
 * their number (the phone fetches them with GetExpiredAlarm). Tests start it in-process with {@link #start}; from the
 * command line: {@code java -cp target/test-classes standin.PushServer <port>}, where a line
 * "alarm &lt;serial number&gt; &lt;type&gt; &lt;channel&gt;" typed on its input raises an alarm.
 */
public class PushServer
{
	/** What a phone subscribed of a device: its name there, the two states, and type:channel per alarm. */
	private static class Subscription
	{
		String name = "";
		boolean send;
		boolean config;
		final TreeSet<String> alarms = new TreeSet<String>();

		boolean wants(String type, int channel)
		{
			return alarms.contains(type + ":" + channel) || alarms.contains(type + ":0");
		}
	}

	private final ServerSocket server;
	/** The interval the phones are told to keep alive in, in seconds. */
	public volatile int keepAliveInterval = 30;
	/** How many KeepAlives the phones have sent. */
	public volatile int keepAlives = 0;
	/** Each phone's subscriptions by serial number, by its token. */
	private final Map<String, Map<String, Subscription>> subscriptions = new HashMap<String, Map<String, Subscription>>();
	/** The registered phones' connections, by token. */
	private final Map<String, OutputStream> phones = new HashMap<String, OutputStream>();
	/** The alarms kept: id, serial number, type, channel, time. */
	private final List<String[]> alarms = new ArrayList<String[]>();
	private final List<Socket> clients = new ArrayList<Socket>();
	/** The alarms each phone missed while it was not connected, by its token. */
	private final Map<String, List<String[]>> missed = new HashMap<String, List<String[]>>();
	private int expiredMessages = 0;

	private PushServer(ServerSocket server)
	{
		this.server = server;
	}

	/** Listens on 127.0.0.1:port (0 = any free port) and serves each connection on a thread of its own. */
	public static PushServer start(int port) throws IOException
	{
		final PushServer push = new PushServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		Thread acceptor = new Thread("PushServer-accept")
		{
			@Override
			public void run()
			{
				push.acceptLoop();
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return push;
	}

	/** Serves on the port given; each line "alarm <serial number> <type> <channel>" of its input raises an alarm. */
	public static void main(String[] args) throws IOException
	{
		PushServer push = start(Integer.parseInt(args[0]));
		System.out.println("PushServer on 127.0.0.1:" + push.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null)
		{
			String[] words = line.trim().split("\\s+");
			if (words.length == 4 && words[0].equals("alarm"))
			{
				System.out.println("sent to " + push.raiseAlarm(words[1], words[2], Integer.parseInt(words[3])) + " phone(s)");
			}
		}
		// Without an input it serves until it is stopped.
		try
		{
			Thread.currentThread().join();
		}
		catch (InterruptedException e)
		{
		}
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	/** Closes the server socket and every connection. */
	public void stop()
	{
		try
		{
			server.close();
		}
		catch (IOException e)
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

	/**
	 * The alarms a phone would be sent of the device of this serial number, as "type:channel",
	 * sorted: those of the subscriptions with SendState and ConfigState Y.
	 */
	public synchronized List<String> subscribedAlarms(String serialNumber)
	{
		TreeSet<String> all = new TreeSet<String>();
		for (Map<String, Subscription> phone : subscriptions.values())
		{
			Subscription subscription = phone.get(serialNumber);
			if (subscription != null && subscription.send && subscription.config)
			{
				all.addAll(subscription.alarms);
			}
		}
		return new ArrayList<String>(all);
	}

	/** How many phones are registered and connected now. */
	public synchronized int connectedPhones()
	{
		return phones.size();
	}

	/** Keeps an alarm of a device and sends it to the phones that subscribe it; says to how many. */
	public int raiseAlarm(String serialNumber, String type, int channel)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		List<OutputStream> to = new ArrayList<OutputStream>();
		String[] alarm;
		synchronized (this)
		{
			alarm = new String[]{String.valueOf(alarms.size() + 1), serialNumber, type, String.valueOf(channel), format.format(new Date())};
			alarms.add(alarm);
			for (String token : subscriptions.keySet())
			{
				Subscription subscription = subscription(token, serialNumber);
				if (subscription != null && subscription.send && subscription.config && subscription.wants(type, channel))
				{
					if (phones.containsKey(token))
					{
						to.add(phones.get(token));
					}
					else
					{
						missed.computeIfAbsent(token, t -> new ArrayList<String[]>()).add(alarm);
					}
				}
			}
		}
		int sent = 0;
		for (OutputStream out : to)
		{
			try
			{
				send(out, alarmXml(alarm, nameOf(out, serialNumber)));
				sent++;
			}
			catch (IOException e)
			{
				// That phone has gone.
			}
		}
		log("alarm " + type + " " + channel + " of " + serialNumber + " sent to " + sent);
		return sent;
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
				clients.add(client);
			}
			Thread thread = new Thread("PushServer-client")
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

	/** Answers one connection's requests, a line each, until it closes. */
	private void serve(Socket client)
	{
		String token = null;
		OutputStream out = null;
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			out = client.getOutputStream();
			String line;
			while ((line = in.readLine()) != null)
			{
				Element request = parse(line);
				if (request == null)
				{
					log("a request that does not read: " + line);
					continue;
				}
				String command = text(request, "Command");
				if (!text(request, "Token").equals(""))
				{
					token = text(request, "Token");
				}
				String answer = answer(command, token, request, out);
				send(out, "<Response>" + element("Command", command) + answer + "</Response>");
				if (command.equals("Register"))
				{
					sendMissed(token, out);
				}
			}
		}
		catch (IOException e)
		{
			// The connection closed or broke.
		}
		finally
		{
			synchronized (this)
			{
				if (token != null && phones.get(token) == out)
				{
					phones.remove(token);
				}
			}
			synchronized (clients)
			{
				clients.remove(client);
			}
			try
			{
				client.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/** The body of the response to a request (after its Command). */
	private String answer(String command, String token, Element request, OutputStream out)
	{
		if (command.equals("GetServer"))
		{
			return "<ResponseCode>0</ResponseCode><Protocol>TCP</Protocol><Address>127.0.0.1</Address>"
					+ element("Port", String.valueOf(getPort()));
		}
		if (command.equals("Register") || command.equals("KeepAlive"))
		{
			synchronized (this)
			{
				if (command.equals("Register"))
				{
					phones.put(token, out);
					log("phone " + token + " registered");
				}
				else
				{
					keepAlives++;
				}
			}
			return "<ResponseCode>0</ResponseCode>" + element("KeepAliveInterval", String.valueOf(keepAliveInterval));
		}
		if (command.equals("Subscribe"))
		{
			return "<ResponseCode>" + subscribe(token, request) + "</ResponseCode>";
		}
		if (command.equals("QueryDevices"))
		{
			return query(token, text(request, "DeviceSN"));
		}
		if (command.equals("GetExpiredAlarm"))
		{
			return expired(token, text(request, "DeviceSN"), text(request, "StartTime"), text(request, "EndTime"));
		}
		if (command.equals("ReportAlarm"))
		{
			raiseAlarm(text(request, "DeviceSN"), text(request, "AlarmType"), Integer.parseInt(text(request, "Channel").trim()));
			return "<ResponseCode>0</ResponseCode>";
		}
		log("unknown command " + command);
		return "<ResponseCode>1</ResponseCode>";
	}

	/** Keeps the phone's subscription of the Device in the request; 1 for a request without one. */
	private synchronized int subscribe(String token, Element request)
	{
		NodeList devices = request.getElementsByTagName("Device");
		if (token == null || devices.getLength() == 0)
		{
			return 1;
		}
		Element device = (Element) devices.item(0);
		Subscription subscription = new Subscription();
		subscription.name = text(device, "DeviceName");
		subscription.send = text(device, "SendState").equals("Y");
		subscription.config = text(device, "ConfigState").equals("Y");
		NodeList alarmList = device.getElementsByTagName("Alarm");
		for (int i = 0; i < alarmList.getLength(); i++)
		{
			Element alarm = (Element) alarmList.item(i);
			subscription.alarms.add(text(alarm, "AlarmType") + ":" + text(alarm, "Channel").trim());
		}
		if (!subscriptions.containsKey(token))
		{
			subscriptions.put(token, new HashMap<String, Subscription>());
		}
		subscriptions.get(token).put(text(device, "DeviceSN"), subscription);
		log("subscription of " + text(device, "DeviceSN") + ": send " + subscription.send + ", config "
				+ subscription.config + ", " + subscription.alarms);
		return 0;
	}

	private synchronized String query(String token, String serialNumber)
	{
		Subscription subscription = subscription(token, serialNumber);
		if (subscription == null)
		{
			return "<ResponseCode>0</ResponseCode><SendState>N</SendState><ConfigState>N</ConfigState>";
		}
		return "<ResponseCode>0</ResponseCode>" + element("SendState", subscription.send ? "Y" : "N")
				+ element("ConfigState", subscription.config ? "Y" : "N") + "<Device>" + element("DeviceSN", serialNumber)
				+ element("DeviceName", subscription.name) + "</Device>";
	}

	private synchronized String expired(String token, String serialNumber, String start, String end)
	{
		StringBuilder answer = new StringBuilder("<ResponseCode>0</ResponseCode>");
		Subscription subscription = subscription(token, serialNumber);
		for (String[] alarm : alarms)
		{
			// The times have one form, so text order is time order.
			if (subscription != null && alarm[1].equals(serialNumber) && alarm[4].compareTo(start) >= 0
					&& alarm[4].compareTo(end) <= 0 && subscription.wants(alarm[2], Integer.parseInt(alarm[3])))
			{
				answer.append(alarmXml(alarm, subscription.name));
			}
		}
		return answer.toString();
	}

	/** Tells a phone that registers of the alarms it missed: one expiredAlarmMsg per device, and forgets them. */
	private void sendMissed(String token, OutputStream out) throws IOException
	{
		List<String> messages = new ArrayList<String>();
		synchronized (this)
		{
			Map<String, List<String[]>> byDevice = new HashMap<String, List<String[]>>();
			for (String[] alarm : missed.getOrDefault(token, new ArrayList<String[]>()))
			{
				byDevice.computeIfAbsent(alarm[1], sn -> new ArrayList<String[]>()).add(alarm);
			}
			missed.remove(token);
			for (Map.Entry<String, List<String[]>> device : byDevice.entrySet())
			{
				List<String[]> list = device.getValue();
				String[] message = {"E" + (++expiredMessages), device.getKey(), "expiredAlarmMsg", "0", list.get(list.size() - 1)[4]};
				messages.add(alarmXml(message, subscription(token, device.getKey()).name).replace("</Alarm>", element("Param", list.get(0)[4])
						+ element("Param", list.get(list.size() - 1)[4]) + element("Param", String.valueOf(list.size())) + "</Alarm>"));
			}
		}
		for (String message : messages)
		{
			send(out, message);
		}
	}

	private Subscription subscription(String token, String serialNumber)
	{
		Map<String, Subscription> phone = token == null ? null : subscriptions.get(token);
		return phone == null ? null : phone.get(serialNumber);
	}

	/** The name the phone on out gave the device. */
	private synchronized String nameOf(OutputStream out, String serialNumber)
	{
		for (Map.Entry<String, OutputStream> phone : phones.entrySet())
		{
			if (phone.getValue() == out && subscription(phone.getKey(), serialNumber) != null)
			{
				return subscription(phone.getKey(), serialNumber).name;
			}
		}
		return "";
	}

	private static String alarmXml(String[] alarm, String name)
	{
		return "<Alarm>" + element("MessageId", alarm[0]) + element("DeviceSN", alarm[1]) + element("DeviceName", name)
				+ element("AlarmType", alarm[2]) + element("Channel", alarm[3]) + element("AlarmTime", alarm[4]) + "</Alarm>";
	}

	private static void send(OutputStream out, String xml) throws IOException
	{
		synchronized (out)
		{
			out.write((xml + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	private static String element(String name, String text)
	{
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	private static Element parse(String xml)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** The text of the first element of that name under parent, or "". */
	private static String text(Element parent, String name)
	{
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent();
	}

	private static void log(String text)
	{
		System.out.println("PushServer: " + text);
	}
}
