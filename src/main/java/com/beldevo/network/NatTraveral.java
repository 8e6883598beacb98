/*
 * Wraps a native NAT traversal connection identified by a long handle, where -1 means no
 * connection. The constructor asks the native library for a handle and, if it gets one, registers
 * receive, connection-status and log callbacks with it. SetContent passes the uid and server
 * settings to native code. SendData and GetRecvData hold the read lock and Destroy holds the write
 * lock, so a send or receive already in progress finishes before the handle is freed and reset to
 * -1. Nat2RecvDataCallback and Nat2ConnStatusCallback pass data or status to the listener set
 * through the matching setter.
 */
package com.beldevo.network;

import android.util.Log;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.beldevo.feedback.BurialPointUtil;

public class NatTraveral
{
	/**
	 * -1 marks "no native object"; every guarded wrapper returns 0 instead of calling native code
	 * while it holds this value.
	 */
	private long nativeHandle = -1;

	/**
	 * Many SendData/GetRecvData calls may share the read lock at once; Destroy's write lock waits
	 * until they all release it.
	 */
	private final ReentrantReadWriteLock handleLock = new ReentrantReadWriteLock();

	static
	{
		// Runs once when the class is loaded, before any native method below can be bound.
		System.loadLibrary("NatTraveral");
	}

	private native long Initialize();

	public NatTraveral()
	{
		// The field starts at -1, so on construction this always requests a new handle.
		if (nativeHandle == -1)
		{
			nativeHandle = Initialize();
		}
		
		Log.i("NatJava", "Init:" + nativeHandle);
		
		// Callbacks are registered only when Initialize returned a handle other than -1.
		if (nativeHandle != -1)
		{
			registerNat2RecvCallBack(nativeHandle);
			registerNat2ConnStatusCallback(nativeHandle);
			registerNat2LogPrintCallback();
		}
	}

	public int SetContent(String uid, String serverAddr, int nServerPort, int connTimeOutMillsec)
	{
		// The uid is stored even when there is no handle; in that case the method logs and returns
		// 0.
		content = uid;
		int nRet = 0;
		if (nativeHandle != -1)
		{
			nRet = SetValue(nativeHandle, content, serverAddr, nServerPort, connTimeOutMillsec);
		}
		else
		{
			Log.i("NatJava", "SetContent:" + nativeHandle);
		}

		return nRet;
	}

	public int SendData(byte[] data, int dataLen)
	{
		int nRet = 0;
		handleLock.readLock().lock();
		try
		{
			if (nativeHandle != -1)
			{
				// Calls the static native overload; this public method differs only in leaving out
				// the handle parameter.
				nRet = SendData(nativeHandle, data, dataLen);
			}
		}
		finally
		{
			handleLock.readLock().unlock();
		}

		return nRet;
	}

	public int GetRecvData(byte[] data, int dataLen)
	{
		int nRet = 0;
		handleLock.readLock().lock();
		try
		{
			if (nativeHandle != -1)
			{
				nRet = RecvData(nativeHandle, data, dataLen);
			}
		}
		finally
		{
			handleLock.readLock().unlock();
		}

		return nRet;
	}

	public synchronized void Destroy()
	{

		Log.i("NatJava", "Destroy:" + nativeHandle);

		handleLock.writeLock().lock();
		try
		{
			if (nativeHandle != -1)
			{
				Destroy(nativeHandle);
				// Resetting under the write lock makes a second Destroy a no-op and makes later
				// sends and receives return 0.
				nativeHandle = -1;
			}
		}
		finally
		{
			handleLock.writeLock().unlock();
		}
	}

	public int GetHandle()
	{
		// Narrows the long handle to int; -1 stays -1.
		return (int)nativeHandle;
	}
	
	public int GetVersionType(String DID,String szSeverIP , int nPort , String szUserName,int nProductType, byte[] FeatureBuf ,boolean bIsPinv6,int nConType,boolean bSkipUpdatePath,String ServerCodeA ,String ServerCodeB ,String ServerCodeC,String ServerCodeD,String ServerCodeE)
	{
		// The Java boolean reaches native code as 1 or 0 in the isUsedDefaultInfo slot, and
		// bSkipUpdatePath is passed on as isUpgrade.
		int isUsedDefaultInfo = bIsPinv6 ? 1 : 0;
		return GetVersionType(nativeHandle ,DID , szSeverIP, nPort, szUserName, nProductType, FeatureBuf, isUsedDefaultInfo, nConType,bSkipUpdatePath,ServerCodeA,ServerCodeB,ServerCodeC,ServerCodeD,ServerCodeE);
	}
	
	public int GetErrorCode()
	{
		// These getters pass the handle as it is, without the -1 check or the lock used by send,
		// receive and destroy.
		return GetErrorCode(nativeHandle);
	}
	
	public long GetLastRecvTime()
	{
		long lastRecvT = 0;
		lastRecvT = GetLastRecvTime(nativeHandle);
		return lastRecvT;
	}
	
	public int GetTraversalMode()
	{
		return GetTraversalMode(nativeHandle);
	}
	
	public int SetConnectTraversalMode(int nMode)
	{
		return SetConnectTraversalMode(nativeHandle, nMode);
	}
	
	public int GetConnectType()
	{
		int nRet = 0;
		nRet = GetConnectType(nativeHandle);
		return nRet;
	}
	
	public int Nat2RecvDataCallback(byte[] data)
	{
		// Returns 0 when no receive listener is set; otherwise returns the listener's result.
		int nRet = 0;

		if (null != mRecvDataCallback)
		{
			nRet = mRecvDataCallback.onRecvData(data);
		}

		return nRet;
	}

	public void setNat2RecvDataCallback(RecvDataCallback callback)
	{
		mRecvDataCallback = callback;
	}

	public interface RecvDataCallback
	{
		public int onRecvData(byte[] data);
	}

	private native int registerNat2RecvCallBack(long nativeHandle);

	public RecvDataCallback mRecvDataCallback;

	public void Nat2ConnStatusCallback(boolean status)
	{
		if (null != mConnStatusCallback)
		{
			mConnStatusCallback.onConnStatus(status);
		}
	}

	public interface ConnStatusCallback
	{
		public void onConnStatus(boolean status);
	}

	private native int registerNat2ConnStatusCallback(long nativeHandle);

	public ConnStatusCallback mConnStatusCallback;

	public void setNat2ConnStatusCallback(ConnStatusCallback callback)
	{
		mConnStatusCallback = callback;
	}
	
	String content;
	
	private native int registerNat2LogPrintCallback();
	
	/**
	 * Static, so it needs no instance; each log line is forwarded to BurialPointUtil.
	 */
	public static void LogPrintCallback(String log)
	{
		BurialPointUtil.getInstance().sendNat2Log(log);
	}

	private static native int SetValue(long nativeHandle, String uid, String serverAddr, int nServerPort, int connTimeOutMillsec);

	private static native int SendData(long nativeHandle, byte[] data, int dataLen);

	private static native int RecvData(long nativeHandle, byte[] data, int dataLen);

	private static native int Destroy(long nativeHandle);

	private static native int GetVersionType(long nativeHandle, String DID,String szSeverIP, int nPort,String szUserName, int nProductType, byte[] FeatureBuf ,int isUsedDefaultInfo,int nConType,boolean isUpgrade,String ServerCodeA ,String ServerCodeB ,String ServerCodeC,String ServerCodeD,String ServerCodeE);
	
	private static native int GetErrorCode(long nativeHandle);
	
	private static native long GetLastRecvTime(long nativeHandle);
	
	private static native int GetTraversalMode(long nativeHandle);
	
	private static native int SetConnectTraversalMode(long nativeHandle,int nMode);
	
	private static native int GetConnectType(long nativeHandle);

	private String sessionText = "";

}
