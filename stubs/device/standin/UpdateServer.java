// Stand-in for the app's update server (VersionChecker's host), which can't be had here.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP server on 127.0.0.1 answering VersionChecker as shared/notes/protocol.md §4 says, each
 * answer with a Content-Length: {@code /GetVersion.aspx?...&Action=GetVersion} gives
 * "&lt;version&gt;|&lt;download url&gt;" ("null" with no version, or {@link #versionReply} as it
 * is when set), {@code Action=GetQrDownUrl} gives the download url. The download url
 * ({@code /Download.aspx?AppID=...}, with whatever the app appends) serves the file: whole, or the
 * part a {@code Range: bytes=a-b} asks for (206, Content-Range; b past the end means the end).
 * Bodies go out in pieces of 16 KB, {@link #pieceDelayMillis} apart, as from a distant server.
 * Tests start it in-process with {@link #start}; from the command line:
 * {@code java -cp target/test-classes standin.UpdateServer <port> <version> <file> [delay ms]}.
 */
public class UpdateServer
{
	private static final int PIECE = 16 * 1024;
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private static final Pattern APP_ID = Pattern.compile("(?:^|&)AppID=([^&]*)");

	private final HttpServer server;
	/** The version offered; null answers GetVersion with "null". */
	public volatile String version;
	/** When set, the whole answer to GetVersion, in place of "version|url". */
	public volatile String versionReply = null;
	/** The file the download url serves. */
	public volatile File file;
	/** The pause between two 16 KB pieces of a body. */
	public volatile int pieceDelayMillis = 0;

	private UpdateServer(HttpServer server, String version, File file)
	{
		this.server = server;
		this.version = version;
		this.file = file;
	}

	/** Listens on 127.0.0.1:port (0 = any free port), each request on a daemon thread. */
	public static UpdateServer start(int port, String version, File file) throws IOException
	{
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		final UpdateServer update = new UpdateServer(http, version, file);
		http.createContext("/", exchange -> update.serve(exchange));
		http.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "UpdateServer");
			thread.setDaemon(true);
			return thread;
		}));
		http.start();
		return update;
	}

	/** The host and port VersionChecker is to ask (AppConfig.updateHost). */
	public String getHost()
	{
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The url the file is served at for an app id, as GetVersion and GetQrDownUrl give it. */
	public String getDownloadUrl(String appId)
	{
		return "http://" + getHost() + "/Download.aspx?AppID=" + appId;
	}

	/** Stops listening and closes the open exchanges. */
	public void stop()
	{
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			log(exchange.getRequestMethod() + " " + exchange.getRequestURI()
					+ (exchange.getRequestHeaders().containsKey("Range") ? " Range " + exchange.getRequestHeaders().getFirst("Range") : ""));
			Matcher appId = APP_ID.matcher(query == null ? "" : query);
			String url = getDownloadUrl(appId.find() ? appId.group(1) : "");
			if (path.equals("/GetVersion.aspx") && query != null && query.contains("Action=GetVersion"))
			{
				String reply = versionReply != null ? versionReply : version == null ? "null" : version + "|" + url;
				send(exchange, 200, "text/plain", reply.getBytes(StandardCharsets.UTF_8), 0, -1);
			}
			else if (path.equals("/GetVersion.aspx") && query != null && query.contains("Action=GetQrDownUrl"))
			{
				send(exchange, 200, "text/plain", url.getBytes(StandardCharsets.UTF_8), 0, -1);
			}
			else if (path.equals("/Download.aspx"))
			{
				byte[] data = Files.readAllBytes(file.toPath());
				String range = exchange.getRequestHeaders().getFirst("Range");
				Matcher m = range == null ? null : RANGE.matcher(range);
				if (m != null && m.matches())
				{
					int from = Integer.parseInt(m.group(1));
					int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
					exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
					send(exchange, 206, "application/octet-stream", data, from, to + 1);
				}
				else
				{
					send(exchange, 200, "application/octet-stream", data, 0, data.length);
				}
			}
			else
			{
				send(exchange, 404, "text/plain", new byte[0], 0, 0);
			}
		}
		finally
		{
			exchange.close();
		}
	}

	/** Sends data[from, to) (to -1: all of it) with its Content-Length, in paced pieces. */
	private void send(HttpExchange exchange, int status, String type, byte[] data, int from, int to) throws IOException
	{
		if (to < 0) to = data.length;
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, to - from == 0 ? -1 : to - from);
		OutputStream out = exchange.getResponseBody();
		for (int at = from; at < to; at += PIECE)
		{
			if (at > from && pieceDelayMillis > 0)
			{
				try
				{
					Thread.sleep(pieceDelayMillis);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
			out.write(data, at, Math.min(PIECE, to - at));
			out.flush();
		}
	}

	private static void log(String text)
	{
		System.out.println("UpdateServer: " + text);
	}

	/** Command line: port version file [delay ms]; runs until killed. */
	public static void main(String[] args) throws Exception
	{
		if (args.length != 3 && args.length != 4)
		{
			System.err.println("usage: java -cp target/test-classes standin.UpdateServer <port> <version> <file> [delay ms]");
			System.exit(2);
		}
		UpdateServer update = start(Integer.parseInt(args[0]), args[1], new File(args[2]));
		if (args.length == 4) update.pieceDelayMillis = Integer.parseInt(args[3]);
		log("listening on " + update.getHost() + ", offering version " + args[1] + " (" + args[2] + ")");
		Thread.currentThread().join();
	}
}
