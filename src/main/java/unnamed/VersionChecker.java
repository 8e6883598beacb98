/*
 * Talks to an update service over HTTP. Requests are queued and run one at a time, in order, on a
 * worker thread that addRequest starts when none is active. Each request becomes a GET to
 * GetVersion.aspx on AppConfig.updateHost carrying the token, app id, app version and action, and
 * the reply goes to the request's callback. GetVersion and GetQrDownUrl replies also fill the
 * shared qrUrl, which waitForQrUrl polls and from which getUpdateUrl and getUniversalDownUrl build
 * links. init should run before any request so the query fields are set.
 */
package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class VersionChecker
{
	private static VersionChecker _this = new VersionChecker();
	
	private String tokenId;
	private String appId;
	private String appVerNum;
	
	boolean running = false;
	boolean initialized = false;
	
	class Request2
	{
		public String action;
		public String actionInfo;
		public ResultCallback callback;

		private Request2()
		{
		}
	}

	private ArrayList<Request2> requests = new ArrayList<Request2>();
	private boolean workerRunning = false;
	private Thread worker = null;
	
	private ResultCallback callback = null;
	
	/**
	 * volatile because the worker thread writes it while callers of waitForQrUrl poll it.
	 */
	private volatile String qrUrl = null;

	/**
	 * Blocks the calling thread and checks once a second for up to timeout seconds; the do-while
	 * sleeps at least once even when timeout is 0 or less, and null is returned if no URL arrived
	 * in time.
	 */
	public String waitForQrUrl(int timeout)
	{
		if (qrUrl != null) return qrUrl;
		
		String url = null;
		addRequest("GetQrDownUrl", null, null);
		
		int time = 0;
		do
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			
			time++;
			if (qrUrl != null)
			{
				url = qrUrl;
				break;
			}
		} while (time < timeout);
		
		return url;
	}
	
	/**
	 * Appends the token, the update action and the old version to qrUrl with '&', keeping qrUrl's
	 * own query string in front.
	 */
	public String getUpdateUrl(int timeout)
	{
		if (qrUrl == null) waitForQrUrl(timeout);
		if (qrUrl == null)
			return null;
		else
			return AppConfig.format("%s&TokenID=%s&Action=update&OldVerNum=%s", qrUrl, tokenId, appVerNum);
	}
	
	/**
	 * Keeps qrUrl's part before '?', takes the value after the first '=' that follows AppID, and
	 * strips the AND_M_PH_ or AND_M_PD_ prefix: for base?AppID=AND_M_PH_abc the result is
	 * base?UniversalDown=1&AppId=abc. Without AppID the search for '=' runs over the whole qrUrl.
	 */
	public String getUniversalDownUrl()
	{
		if (qrUrl == null) return null;
		
		int index = qrUrl.indexOf('?');
		String prefix = qrUrl.substring(0, index);
		
		String appId = qrUrl;
		index = qrUrl.indexOf("AppID");
		if (index != -1) appId = appId.substring(index, appId.length());
		
		index = appId.indexOf("=");
		String s = "";
		if (index != -1) s = appId.substring(index+1, appId.length());
		s = s.replace("AND_M_PH_", "");
		s = s.replace("AND_M_PD_", "");
		
		String url = AppConfig.format("%s?UniversalDown=1&AppId=%s", prefix, s);
		
		return url;
	}

	public static VersionChecker getInstance()
	{
		return _this;
	}
	
	private VersionChecker()
	{
		
	}

	public void stop()
	{
		running = false;
	}
	
	public boolean isInitialized()
	{
		return initialized;
	}
	
	public void init(String tokenId, String appId, String appVerNum)
	{
		this.tokenId = tokenId;
		this.appId = appId;
		this.appVerNum = appVerNum;
		initialized = true;
	}
	
	public interface ResultCallback
	{
		void onResult(String action, int status, String result);
	}
	
	public void addRequest(String action, String actionInfo, ResultCallback callback)
	{
		Request2 request = new Request2();
		request.action = action;
		request.actionInfo = actionInfo;
		request.callback = callback;
		synchronized (requests)
		{
			requests.add(request);
			
			// Once the previous worker has set workerRunning to false it has already left its last
			// synchronized block, so joining it here while holding the lock cannot wait on this
			// lock.
			if (workerRunning == false)
			{
				if (worker != null)
				{
					try
					{
						worker.join();
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
					}
					worker = null;
				}
				
				worker = new Thread(workerTask);
				workerRunning = true;
				worker.start();
			}
		}
	}

	private Runnable workerTask = new Runnable()
	{
		@Override
		public void run()
		{
			processRequests();
		}
	};
	
	/**
	 * The head request stays in the list while it is sent and is removed afterwards, so the size
	 * check keeps seeing it and new requests queue behind it; only this thread removes entries.
	 */
	private void processRequests()
	{
		while (workerRunning)
		{
			Request2 request = null;
			synchronized (requests)
			{
				if (requests.size() > 0)
					request = requests.get(0);
				else
					workerRunning = false;
			}
			if (request != null)
			{
				sendRequest(request);
				synchronized (requests)
				{
					requests.remove(0);
				}
			}
		}
	}
	
	private void sendRequest(Request2 request)
	{
		String url = "";
		url = AppConfig.format("http://%s/%s?TokenID=%s&AppID=%s&AppVerNum=%s&Action=%s", AppConfig.updateHost,
				"GetVersion.aspx", tokenId, appId, appVerNum, request.action);
		
		if (request.actionInfo != null)
			url = url + AppConfig.format("&ActionInfo=%s", request.actionInfo);
		
		// status 0 means success; 1 is used for a GetVersion reply of null and for any exception,
		// and in the exception case result is passed as null.
		int status = 0;
		String result = "";
		HttpURLConnection connection = null;
		InputStream input = null;
		
		try
		{
			URL url1 = new URL(url);
			connection = (HttpURLConnection) url1.openConnection();
			
			connection.setDoInput(true);
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.connect();

			input = connection.getInputStream();
			result = AppConfig.readStream(input);
			input.close();
			
			if (request.action.compareTo("GetVersion") == 0)
			{
				if (result.compareTo("null") == 0)
				{
					result = "";
					status = 1;
				}
				else
				{
					// A GetVersion reply of the form version|url is split at the first '|': for
					// A|B the callback gets A and qrUrl becomes B. A reply without '|' makes
					// substring throw and is reported with status 1 from the catch.
					int index = result.indexOf('|');
					String version = result.substring(0, index);
					qrUrl = result.substring(index+1, result.length());
					result = version;
				}
			}
			
			if (request.action.compareTo("GetQrDownUrl") == 0)
			{
				// Any reply other than the text null replaces qrUrl.
				if (result.compareTo("null") != 0)
					qrUrl = result;
			}

			if (request.callback != null)
				request.callback.onResult(request.action, status, result);

			connection.disconnect();
		}
		catch (Exception ex)
		{
			if (request.callback != null)
				request.callback.onResult(request.action, 1, null);
			
			ex.printStackTrace();
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (Exception e)
				{
				}
			}
			if (connection != null)
				connection.disconnect();
		}
	}
}
