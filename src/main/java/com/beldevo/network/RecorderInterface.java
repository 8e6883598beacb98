/*
 * Wraps a native recording library for writing AVI files and reading them back frame by frame. A
 * single aviHandle field is shared by the writing and reading paths: createAviFile or
 * openReadAviFile sets it, and every other method passes whichever handle was set last to the
 * matching static native call. Writing uses createAviFile, then writeVideoFrame and writeAudio,
 * then finishAviWrite. Reading uses openReadAviFile, then the size, count and frame or audio
 * readers by index, then closeReadFile, which resets the handle to 0.
 */
package com.beldevo.network;

import unnamed.AppConfig;

public class RecorderInterface {
	static {
		// Runs when the class is loaded, so the native methods below are bound before the
		// constructor calls initInterface.
		System.loadLibrary("Recorder");
	}

	private static native int initInterface();

	private static native long ceateAviFile(String aviFilename, int channelmask,
			int framerate, int samplerate, int audioChannels, Object Header);

	private static native int writeAviFile(long nativeHandle, byte[] data,
			int offset, int size, long timestamp);

	private static native long closeWriteAviFile(long nativeHandle);

	private static native long openreadavifile(String aviFilename);

	private static native int getframerate(long nativeHandle);

	private static native int getvideowidth(long nativeHandle);

	private static native int getvideoheight(long nativeHandle);

	private static native int getframecounts(long nativeHandle);

	private static native void setframeposition(long nativeHandle, int seek_postion);

	private static native byte[] readframe(long nativeHandle, int postion);

	private static native int readframelength(long nativeHandle, int postion);

	private static native int readframekey(long nativeHandle, int postion);

	private static native long readframetimestamp(long nativeHandle, int postion);

	private static native void closereadfile(long nativeHandle);
	
	private static native int readFrameType(long nativeHandle);

	private static native int writeAudioFile(long nativeHandle, byte[] data,
			int size, long timestamp);

	private static native byte[] readAduio(long nativeHandle, int postion);

	private static native int readAudiolength(long nativeHandle, int postion);

	private static native long readAudiotimestamp(long nativeHandle, int postion);

	private static native int getAudioCount(long nativeHandle);

	/** 文件句柄 ***********/
	private long aviHandle = 0;

	public RecorderInterface() {
		// Sets up the native side on each construction; the return code is ignored.
		initInterface();
	}

	public long createAviFile(String filename, int channelmask, int framerate,
							  int samplerate, int audioChannels, Object Header) {
		// The -1 is overwritten at once, so the caller gets the native handle exactly as returned.
		long nRet = -1;
		aviHandle = ceateAviFile(filename, channelmask, framerate, samplerate,
				audioChannels, Header);
		nRet = aviHandle;
		return nRet;
	}

	public boolean writeVideoFrame(byte[] data, int offset, int size,
                                   long timestamp) {
		// Frame writes are serialized on the app-wide AppConfig.recordLock, so frames from
		// different threads do not interleave inside the native writer; a native result of 0 or
		// more counts as success.
		synchronized (AppConfig.recordLock) {
			return writeAviFile(aviHandle, data, offset, size, timestamp) >= 0;
		}
	}

	public void finishAviWrite() {
		// Unlike closeReadFile, this leaves aviHandle unchanged after closing.
		closeWriteAviFile(aviHandle);
	}

	public long openReadAviFile(String filename) {
		long nRet = -1;
		aviHandle = openreadavifile(filename);
		nRet = aviHandle;
		return nRet;
	}

	public int getVideoWidth() {
		return getvideowidth(aviHandle);
	}

	public int getVideoHeight() {
		return getvideoheight(aviHandle);
	}

	public int getFrameRate() {
		return getframerate(aviHandle);
	}
	
	public int getFrameCount() {
		return getframecounts(aviHandle);
	}
	
	public void seekFrame(int timepoint) {
		// The timepoint argument is passed unchanged as the native seek position.
		setframeposition(aviHandle, timepoint);
	}

	public byte[] readFrame(int nIndex) {
		// Indexed reads take nIndex as a frame position in the file opened by openReadAviFile.
		return readframe(aviHandle, nIndex);
	}

	public int readFrameLength(int nIndex) {
		return readframelength(aviHandle, nIndex);
	}

	public int readFrameKey(int nIndex) {
		return readframekey(aviHandle, nIndex);
	}

	public long readFrameTimestamp(int nIndex) {
		return readframetimestamp(aviHandle, nIndex);
	}
	
	/** The frame at nIndex, as readFrame (local playback reads a frame by these three). */
	public byte[] getFrameData(int nIndex) {
		return readFrame(nIndex);
	}

	public int getFrameLength(int nIndex) {
		return readFrameLength(nIndex);
	}

	/** Above 0 when the frame at nIndex is a key frame, as readFrameKey. */
	public int getFrameType(int nIndex) {
		return readFrameKey(nIndex);
	}

	public int readFrameType2() {
		return readFrameType(aviHandle);
	}

	public void closeReadFile() {
		closereadfile(aviHandle);
		// Resetting to 0 means later calls pass 0 instead of the closed handle.
		aviHandle = 0;
	}

	public int writeAudio(byte[] data, int size, long timestamp) {
		// Audio goes into the same file handle as video, using its own native writer with no lock.
		return writeAudioFile(aviHandle, data, size, timestamp);
	}

	public byte[] readAudio(int nIndex) {
		return readAduio(aviHandle, nIndex);
	}

	public int readAudioLength(int nIndex) {
		return readAudiolength(aviHandle, nIndex);
	}

	public long readAudioTimestamp(int nIndex) {
		return readAudiotimestamp(aviHandle, nIndex);
	}

	public int getAudioCount2() {
		return getAudioCount(aviHandle);
	}

}
