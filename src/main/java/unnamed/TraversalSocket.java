/*
 * Moves a device's data over a NatTraveral link. open splits "host:port", configures the traversal
 * and, on success, either registers receive and status callbacks (connect type 3) or starts a
 * "SocketThread" thread running recvLoop. Both paths copy incoming bytes into the sink's receive
 * buffer at its current position and then call onDataReceived. Sends made on the main thread are
 * queued on TaskScheduler and retried from there. stopRequested is shared by close and recvLoop:
 * close sets it and waits up to about 300 ms for the loop to clear it, and the loop destroys the
 * traversal as it exits.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.NatTraveral;

import java.io.UnsupportedEncodingException;

public class TraversalSocket extends DataBuffer
{

	/**
	 * Caps each GetRecvData read in recvLoop; buffer is allocated at this size once in the
	 * constructor and reused for every read.
	 */
	private final int BUFFER_SIZE = 10 * 1024;
	/**
	 * Receives data and status reports; close drops it only when the receive thread is no longer
	 * alive.
	 */
	private ServerClient dataSink = null;
	private NatTraveral natTraversal = null;
	private boolean running = false;
	private byte[] buffer = null;
	private Thread thread = null;
	@SuppressWarnings("unused")
	private DeviceConnection helper = null;
	private int traversalMode = 0;
	private int connectType = 0;
	/**
	 * Set once 64 bytes have arrived; until then a tcp link (connect type 2) that reads nothing
	 * for over 5 seconds is reported lost.
	 */
	private boolean reached64Bytes = false;
	/**
	 * Stops growing once it reaches 64, so it cannot overflow on long sessions.
	 */
	private int receivedBytes = 0;
	/**
	 * Milliseconds of the last successful open or read; the tcp idle check measures from here.
	 */
	private long lastActiveTime = 0;

	public TraversalSocket(ServerClient serverClient, NatTraveral traversal)
	{
		super(serverClient, traversal);
		dataSink = serverClient;
		natTraversal = traversal;
		buffer = new byte[BUFFER_SIZE];
	}

	@Override
	public int open(String deviceSn, String ip_port, int connectTypeConfig)
	{
		deviceSN = deviceSn;
		String url = null;
		int nServerPort = 80;// 默认为80端口
		int ip_port_split = ip_port.indexOf(":");
		if (ip_port_split != -1)
		{
			url = ip_port.substring(0, ip_port_split);
			nServerPort = Integer.parseInt(ip_port.substring(ip_port_split + 1));
		}
		else
		{
			url = ip_port;
		}
		// Stays -1 when there is no traversal object; otherwise it holds SetContent's result,
		// where 0 means the link is set up.
		int iReturn = -1;
		if (null != natTraversal)
		{
			natTraversal.SetConnectTraversalMode(connectTypeConfig);
			iReturn = natTraversal.SetContent(deviceSn, url, nServerPort, connectTypeConfig);
			if (0 == iReturn)
			{
				traversalMode = natTraversal.GetTraversalMode();
				connectType = natTraversal.GetConnectType();
				lastActiveTime = System.currentTimeMillis();
				Log.i("Nat_Traversal", "APP TraversalSocket open connect DeviceSN=" + this.deviceSN + ",mTraversalMode=" + traversalMode);
				// Connect type 3 pushes data through callbacks, so no thread is started and close
				// can destroy the link at once; other types are polled by recvLoop.
				if (3 == connectType)
				{
					natTraversal.setNat2RecvDataCallback(new NatTraveral.RecvDataCallback()
					{

						@Override
						public int onRecvData(byte[] recvdData)
						{
							// Copies the chunk into the sink's receive buffer at its current
							// position. If it does not fit, the free tail is filled, that many
							// bytes are reported, and the rest goes to a recursive call that reads
							// the position again. Example: with a 100-byte buffer, position 90 and
							// 25 bytes, 10 are copied and reported and 15 go to the recursive
							// call. Returns 0 with no sink, otherwise the full length, even when
							// the buffer is null and nothing is copied.
							int reallength = recvdData.length;

							if (dataSink == null)
							{
								return 0;
							}
							byte[] ringBuffer = dataSink.getRecvBuffer();
							if (ringBuffer == null)
							{
								return reallength;
							}
							int bufpos = dataSink.getRecvBufferPos();
							if ((ringBuffer.length - bufpos) >= recvdData.length)
							{
								System.arraycopy(recvdData, 0, ringBuffer, bufpos, reallength);
								if (dataSink != null)
								{
									dataSink.onDataReceived(TraversalSocket.this, recvdData, recvdData.length);
								}
							}
							else
							{
								// 拷贝接收缓冲区剩下的空间
								System.arraycopy(recvdData, 0, ringBuffer, bufpos, ringBuffer.length - bufpos);
								if (dataSink != null)
								{
									dataSink.onDataReceived(TraversalSocket.this, recvdData, ringBuffer.length - bufpos);
								}
								// 拷贝接收缓冲区剩下的数据
								int leftLen = reallength + bufpos - ringBuffer.length;
								byte[] tmpBuffer = new byte[leftLen];
								System.arraycopy(recvdData, ringBuffer.length - bufpos, tmpBuffer, 0, tmpBuffer.length);
								onRecvData(tmpBuffer);

							}
							return reallength;
						}

					});
					natTraversal.setNat2ConnStatusCallback(new NatTraveral.ConnStatusCallback()
					{

						@Override
						public void onConnStatus(boolean isConnected)
						{
							if (dataSink != null)
							{
								// Only a lost connection is passed on, with code -1; connect
								// events are ignored.
								if (!isConnected)
								{
									dataSink.onConnectStatus(false, -1);
								}
							}
						}
					});
				}
				else
				{
					BurialPointUtil.getInstance().removeDataId(deviceSN);
					// Started only after SetContent succeeds; recvLoop runs until it is stopped, a
					// read fails or a timeout hits.
					thread = new Thread(null, recvRunnable, "SocketThread");
					thread.start();
				}
				// Notified for both connect types once SetContent succeeds, before any data has
				// arrived.
				if (this.connectionListener != null)
				{
					this.connectionListener.onConnected();
				}
			}
			else
			{
				Log.i("Nat_Traversal", "APP TraversalSocket error open connect DeviceSN=" + this.deviceSN + ",mTraversalMode=" + traversalMode + ",iReturn=" + iReturn);
			}
		}
		return iReturn;
	}

	@Override
	public boolean send(final byte[] data, final int length)
	{
		// On the main thread the same call is queued on TaskScheduler and true is returned at
		// once, so true means queued or handed to the traversal, not delivered.
		if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId())
		{
			SchedulerCallback tmpRunable = new SchedulerCallback()
			{
				@Override
				public void execute(int taskId)
				{
					send(data, length);
				}

			};
			TaskScheduler.getInstance().schedule(0, 0L, tmpRunable);
			return true;
		}
		else if (null != natTraversal)
		{
			natTraversal.SendData(data, length);
			return true;
		}
		return false;

	}

	@Override
	public boolean sendString(final String text)
	{
		if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId())
		{
			SchedulerCallback tmpRunable = new SchedulerCallback()
			{
				@Override
				public void execute(int taskId)
				{
					sendString(text);
				}

			};
			TaskScheduler.getInstance().schedule(0, 0L, tmpRunable);
			return true;
		}
		else if (null != natTraversal)
		{
			try
			{
				byte[] byteData = null;
				// ISO-8859-1 gives one byte per char, so chars 0 to 255 pass unchanged and others
				// become the charset's replacement byte.
				byteData = text.getBytes("ISO-8859-1");
				int dataLen = byteData.length;
				natTraversal.SendData(byteData, dataLen);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			return true;
		}
		return false;
	}

	/**
	 * Entry point of the receive thread that open starts for connect types other than 3.
	 */
	public Runnable recvRunnable = new Runnable()
	{
		public void run()
		{
			recvLoop();
		}
	};

	public void recvLoop()
	{
		// Clears stopRequested at start, so a stop request made before the loop began is dropped.
		running = true;
		stopRequested = false;
		if (dataSink == null)
		{
			return;
		}
		while (running)
		{
			if (stopRequested)
			{
				break;
			}
			if (natTraversal == null)
			{
				break;
			}
			if (dataSink == null)
			{
				continue;
			}
			// Buffer and position are fetched on every pass, so each read lands at the position
			// the sink reports at that moment.
			byte[] ringBuffer = dataSink.getRecvBuffer();
			if (ringBuffer == null)
			{
				continue;
			}
			int bufpos = dataSink.getRecvBufferPos();
			int leftRingbuffer = ringBuffer.length - bufpos;
			// Each read is limited to the buffer's free tail and to BUFFER_SIZE, so the copy at
			// bufpos fits: in a 50000-byte buffer at position 45000 at most 5000 bytes are read,
			// and at position 30000 at most 10240.
			int maxLen = BUFFER_SIZE;
			if (leftRingbuffer <= BUFFER_SIZE)
			{
				maxLen = leftRingbuffer;
			}
			int length = natTraversal.GetRecvData(buffer, maxLen);
			if (length > 0)
			{
				if (buffer != null)
				{
					try
					{
						System.arraycopy(buffer, 0, ringBuffer, bufpos, length);
						dataSink.onDataReceived(this, buffer, length);
					}
					catch (Exception e)
					{

						e.printStackTrace();
					}
				}
				if (this.receivedBytes < 64)
				{
					this.receivedBytes += length;
				}
				if (!this.reached64Bytes && this.receivedBytes >= 64)
				{
					this.reached64Bytes = true;
					Log.i("Nat_Traversal", "Receive 64 byte mDeviceSN = " + this.deviceSN);
				}
				this.lastActiveTime = System.currentTimeMillis();
				// A 1 ms pause after each chunk, as after each zero-length read, keeps the loop
				// from spinning.
				SystemClock.sleep(1);
			}
			else
			{
				// Tcp links (connect type 2) end with status -3 on a -1 read, or on empty reads
				// more than 5 seconds after the last activity while fewer than 64 bytes have ever
				// arrived.
				if (this.connectType == 2)
				{
					if (length == -1)
					{
						if (dataSink != null)
						{
							dataSink.onConnectStatus(false, -3);
						}
						Log.e("Nat_Traversal", "APP tcp type receive length = -1 DeviceSN=" + this.deviceSN);
						break;
					}
					if (length == 0 && !this.reached64Bytes && System.currentTimeMillis() - this.lastActiveTime > 5000 && dataSink != null)
					{
						Log.e("Nat_Traversal", "APP tcp type 5 seconds receive length = 0 DeviceSN=" + this.deviceSN);
						dataSink.onConnectStatus(false, -3);
						break;
					}
				}
				// For app types other than 4 with this customer id in traversal mode 1,
				// GetLastRecvTime is multiplied by 1000, treating it as seconds, and the loop ends
				// with status -2 when the last receive is over 5000 ms old.
				if ((4 != AppConfig.appType) && (AppConfig.customerId.equals("23410")) && (1 == traversalMode))
				{
					long lastRecvTime = natTraversal.GetLastRecvTime();
					long curTicks = System.currentTimeMillis();
					if ((curTicks - lastRecvTime * 1000) > 5 * 1000)
					{
						Log.e("Nat_Traversal", "APP TraversalSocket recvLastTime DeviceSN=" + this.deviceSN + ",mTraversalMode=" + traversalMode + " over 5 second");
						if (dataSink != null)
						{
							dataSink.onConnectStatus(false, -2);
						}
						break;
					}
				}
				if (length == 0)
				{
					SystemClock.sleep(1);
					continue;
				}
				else
				{
					// Any other negative length ends the loop with status -1; for tcp a -1 was
					// already handled above.
					if (length < 0)
					{
						Logger.error("Nat_Traversal", "APP TraversalSocket connect broken DeviceSN=" + this.deviceSN + ",mTraversalMode=" + traversalMode + " read length = -1");
						String tmpStr = "strAddress:" + this.deviceSN + ",read length = -1";
						Logger.error(tmpStr);
						if (dataSink != null)
						{
							dataSink.onConnectStatus(false, -1);
						}
						break;
					}
				}

			}
		}
		// Every exit except the early return for a missing sink reaches here: this thread destroys
		// the traversal, and clearing stopRequested tells a waiting close that the loop is done.
		stopTraversal();
		stopRequested = false;
	}

	/**
	 * Waits up to about 300 ms for recvLoop to clear stopRequested. If the loop is still running,
	 * the loop destroys the link itself when it ends.
	 */
	@Override
	public void close()
	{
		super.close();

		stopRequested = true;
		running = false;
		int count = 0;
		// 等待接收线程退出，最多约300ms
		while (stopRequested)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e1)
			{
			}
			count += 1;
			if (count > 300)
			{
				break;
			}
		}
		// If the receive thread is still alive after the wait, the traversal and sink are left in
		// place for it, and its own exit calls stopTraversal.
		boolean loopAlive = thread != null && thread.isAlive();
		if (!loopAlive && natTraversal != null)
		{
			natTraversal.Destroy();
			natTraversal = null;
		}
		if (!loopAlive && dataSink != null)
		{
			dataSink = null;
		}
		if (helper != null)
		{
			helper = null;
		}
	}

	@Override
	void stopTraversal()
	{
		// Does nothing when natTraversal is already null, so a call after the link was destroyed
		// has no effect.
		Logger.info(this.deviceSN + " Stop Traversal socket running ,m_iNatTraveral == null is " + (natTraversal == null));
		if (natTraversal != null)
		{
			natTraversal.Destroy();
			natTraversal = null;
		}
	}

}
