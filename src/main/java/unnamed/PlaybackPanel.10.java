package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.network.RecorderInterface;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Playback screen. It drives recorded-file playback, where frames are read locally from recorder,
 * and remote playback through ServerClient commands, selected by recordMode. stateLock guards
 * channelInfos, frameLock guards activeItems, and activeLock guards recorder reads.
 */
@SuppressLint("NewApi")
public class PlaybackPanel extends BaseView implements ChannelListView.ChannelListener,
		PlaybackCallback, ChannelSelectListener, ChannelPanel.ChannelCallback,
		ViewCallback, ListListener, DateChangeListener {
	private static String space = " ";
	DateController controller;
	private CaptureControl captureButtonPanel;
	private boolean initialized = false;
	private boolean closing;
	private ReentrantLock stateLock;
	private ArrayList<ChannelEntry> channelInfos;
	private ReentrantLock frameLock;
	private ArrayList<ChannelEntry> activeItems;
	private ReentrantLock activeLock;
	private RecorderInterface recorder;
	private PlayerManager playbackManager;
	private ChannelPanel channelPanel;
	private BaseView colorView;
	private BaseView overlayView;
	private BaseView popupView;
	private boolean fullScreen;
	private boolean recordMode;
	private int gapSpacing;
	private Handler uiHandler;
	private Button playButton;
	private Button rewindButton;
	private Button forwardButton;
	private Button captureButton;
	private Button actionButton;
	private CalendarPopup calendarPopup;
	private FrameLayout videoLayout;
	private TextView timeText;
	private boolean dateSelected;
	private Button menuButton;
	private boolean audioEnabled;
	private boolean audioPaused;
	private boolean isLocked;
	private int eventType;
	private int recordIndex;
	private int frameCount;
	private int currentIndex;
	private int rangeStart;
	private int rangeEnd;
	private int codecType;
	private ArrayList<Long> frameTimes;
	private long frameInterval;
	private long elapsedTime;
	private Date currentDate;
	private int pageCount;
	private String channelTitle;
	private ArrayList<Long> audioChannels;
	private int pendingState;
	private ThumbnailInfo currentChannel;
	private boolean audioThreadRunning;
	private boolean isWorkPending;
	private Runnable loopRunnable;
	private int audioFrameIndex;

	public class RefreshTask implements Runnable {
		@Override
		public void run() {
			// Posts message 5377 to the UI handler so the refresh runs on the handler's thread
			// rather than the caller's.
			PlaybackPanel.this.uiHandler.sendEmptyMessage(5377);
		}
	}

	public static class FrameInfo {
		public int index = 0;
		public int type = 0;
		public long timestamp = 0L;
		public Bitmap bitmap = null;
		public byte[] data = null;
		public int width = 0;
		public int height = 0;
	}

	class ChannelEntry {
		public String name = "";
		public int index = -1;
	}

	/**
	 * 根据播放回放的类型向服务器请求回放回放文件信息
	 */
	private void requestSearch(ServerClient net, int nEventType,
			int nChannelMask, int iStartTime, int iEndTime, int sreachType,
			int eventTypes) {
		if (net == null)
			return;

		ChannelEntry ce = new ChannelEntry();
		ce.index = nChannelMask;
		ce.name = net.getAddress();

		stateLock.lock();
		channelInfos.add(ce);
		stateLock.unlock();

		// preparePlayback passes the server type as nEventType, so types 6 and 9 take the bit-mask
		// search.
		if (nEventType == 6
				|| net.getServerType() == 9) {
			// Turns the 1-based channel number into a one-bit mask. For example, channel 3 becomes
			// 1 << 2 = 4. OR-ing with 0 leaves the value unchanged.
			int nPlaybackMask = nChannelMask;
			nPlaybackMask -= 1;
			nPlaybackMask = 1 << nPlaybackMask;
			nPlaybackMask = 0 | nPlaybackMask;
			try {
				RecordSearchRequest search = new RecordSearchRequest();
				search.searchType = 2;
				search.requestId = AppConfig.nextStreamId();
				search.channelMask = nPlaybackMask;
				search.reserved = 0L;
				search.startTime = iStartTime;
				search.endTime = iEndTime;
				search.eventType = 0;
				search.limit = -1;
				search.flags = 0;
				String strRequest = search.toRequest();
				net.sendSearch(strRequest);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (nEventType == 10) {
			FileSearchRequest search = new FileSearchRequest();
			search.startTime = iStartTime;
			search.endTime = iEndTime;
			search.pageIndex = 1;
			search.limit = -1;
			// sendChannelSearch takes a 0-based channel, so channel 3 is sent as 2.
			nChannelMask -= 1;

			try {
				String strRequest = search.toRequest();
				net.sendChannelSearch(nChannelMask, strRequest);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (nEventType == 7) { // XML回放文件搜索
			StringBuffer sTypes = new StringBuffer();
			String[] strTypes = { "manual", "schedule", "motion", "sensor",
					"intel detection", "nic broken" };
			for (String str : strTypes) {
				sTypes.append(AppConfig.format("<item>%s</item>", str));
			}
			// The times are in seconds. The multiplication by 1000L is done in long, so the int
			// seconds do not overflow when converted to milliseconds.
			SimpleDateFormat format = AppConfig
					.createDateFormat("yyyy-MM-dd HH:mm:ss");
			String sSearch = AppConfig.format(
					"<?xml version='1.0' encoding='UTF-8'?>"
							+ "<config version='1.0' xmlns='http://www.ipc.com/ver10'>"
							+ "<search><recTypes type='list'>"
							+ "<itemType type='recType'></itemType>"
							+ "%s</recTypes>"
							+ "<starttime type='string'><![CDATA[%s]]></starttime>"
							+ "<endtime type='string'><![CDATA[%s]]></endtime>"
							+ "</search>" + "</config> ", sTypes,
					format.format(new Date(iStartTime * 1000L)),
					format.format(new Date(iEndTime * 1000L)));

			// Same 1-based to 0-based conversion as the type 10 branch.
			nChannelMask -= 1;
			net.sendChannelSearch(nChannelMask, sSearch.getBytes());
		}
	}

	/**
	 * 发送回放流请求
	 */
	private void sendStreamCommand(ServerClient net, int nChannel,
			boolean bRecordFile, int iStartTime, int iEndTime, boolean bExit,
			int nStreamType, boolean bPreCodeStream, int nEventType) {
		if (net == null)
			return;
		int serverType = net.getServerType();
		if (serverType == 6
				|| net.getServerType() == 9) {
			// Types 6 and 9 address channels by bit mask, while types 10 and 7 take the plain
			// channel number.
			int nRealPlayChannelMask = 1 << (nChannel - 1) | 0;
			int nCmd = 1287;
			if (bExit) {
				nCmd = 1282;
			}
			net.sendPlayCommand(nCmd, nRealPlayChannelMask, bRecordFile, iStartTime, iEndTime,
					nStreamType, bPreCodeStream, nEventType);

			// Only types 6 and 9 block until the previous stream has stopped before returning.
			if (bExit) {
				// 等待上次停止
				net.waitForStop();
			}
		} else if (serverType == 10) {
			int nCmd = 2055;
			if (bExit) {
				nCmd = 2051;
			}
			net.sendPlayCommand(nCmd, nChannel, bRecordFile, iStartTime, iEndTime,
					nStreamType, bPreCodeStream, nEventType);
		} else if (serverType == 7) {
			int nCmd = 2312;
			if (bExit) {
				nCmd = 2307;
			}
			net.sendPlayCommand(nCmd, nChannel, bRecordFile, iStartTime,
					iEndTime, nStreamType, bPreCodeStream, nEventType);
		}
	}

	/**
	 * 发送视频回放请求
	 */
	private void sendPlaybackCommand(ServerClient net, int nChannel,
			boolean bRecordFile, boolean bExit, int iStartTime, int iEndTime,
			int nStreamType, boolean bPreCodeStream, int nEventType) {
		if (net == null)
			return;
		int serverType = net.getServerType();
		if (serverType == 6
				|| net.getServerType() == 9) {
			int nPlaybackMask = 1 << (nChannel - 1) | 0;
			int nCmd = 1284;
			if (bExit) {
				nCmd = 1283;
			}
			net.sendPlayCommand(nCmd, nPlaybackMask, bRecordFile, iStartTime, iEndTime,
					nStreamType, bPreCodeStream, nEventType);
		} else if (serverType == 10) {
			int nCmd = 2051;
			if (bExit) {
				nCmd = 2055;
			}
			net.sendPlayCommand(nCmd, nChannel, bRecordFile, iStartTime, iEndTime,
					nStreamType, bPreCodeStream, nEventType);
		} else if (serverType == 7) {
			int nCmd = 2310;
			if (bExit) {
				nCmd = 2312;
			}
			net.sendPlayCommand(nCmd, nChannel, bRecordFile, iStartTime,
					iEndTime, nStreamType, bPreCodeStream, nEventType);
		}
	}

	/**
	 * 设置前进后退方向
	 */
	private void sendSeekCommand(ServerClient net, int nChannel,
			boolean bForward, int iStartTime, int iEndTime, int iStamp1,
			int iStamp2) {
		if (net == null)
			return;
		int serverType = net.getServerType();
		int nCmd = 0;
		if (serverType == 6
				|| net.getServerType() == 9) {
			nCmd = 1285;
			if (!bForward)
				nCmd = 1286;

			// Stamps are sent relative to the selected calendar day in seconds. For example, a
			// stamp 3600 s after that day's midnight is sent as 3600. Without a calendar the
			// offset is 0, so absolute seconds are sent.
			int mask = 1 << (nChannel - 1);
			int start = 0;
			if (calendarPopup != null) {
				start = (int) (calendarPopup.getSelectedDate().getTime() / 1000);
			}
			net.sendSeek(nCmd, mask, iStartTime, iEndTime, iStamp1 - start, iStamp2
					- start);
		} else if (serverType == 10) {
			PlayerWindow playerWindow = null;
			if (playbackManager == null)
				return;
			playerWindow = playbackManager.findWindow(net.getAddress(), nChannel);
			if (playerWindow == null)
				return;
			nCmd = 2059;
			FrameRequest frame = new FrameRequest();
			// 86399 is one day minus one second, so a forward search covers the whole day from the
			// window's start. A backward search ends at the start itself.
			frame.endTime = playerWindow.getStartTime() + 86399;
			if (!bForward) {
				frame.endTime = playerWindow.getStartTime();
				nCmd = 2061;
			}
			// Seconds are converted to milliseconds in long arithmetic.
			frame.startStamp.setMillis(iStamp1 * 1000L);
			try {
				String req = frame.toRequest();
				net.sendReplayRequest(nCmd, nChannel, req);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求缩略图
	 */
	public void requestThumbnail(int iStartTime, int iEndTime) {
		if (!isThumbnailVisible()) {
			return;
		}
		if (currentChannel == null
				|| currentChannel.getServerClient() == null) {
			return;
		}
		PlayerWindow playerWindow = playbackManager.getSelectedWindow();
		if (playerWindow == null) {
			return;
		}
		// 如果回放通道和当前选中窗口的通道不一样，则不处理缩略图
		int iChannel = currentChannel.getChannel();
		// Thumbnails are produced only for the channel shown in the selected window. -1 means no
		// channel.
		if (iChannel == -1 || iChannel != playerWindow.getPlayerIndex()) {
			return;
		}
		ServerClient net = currentChannel.getServerClient();
		FrameRequest frame = new FrameRequest();
		// With no start given, the whole day of the window is requested.
		if (iStartTime == 0) {
			iStartTime = playerWindow.getStartTime();
			frame.endTime = iStartTime + 86399;
		} else if (iEndTime == 0) {
			frame.endTime = currentChannel.findEndTime(iStartTime);
			if (frame.endTime == 0) {
				frame.endTime = playerWindow.getStartTime() + 86399;
			}
			iStartTime -= 60;
			if (iStartTime < playerWindow.getStartTime()) {
				iStartTime = playerWindow.getStartTime();
			}
		} else {
			frame.endTime = iEndTime;
		}
		frame.startStamp.setMillis(iStartTime * 1000L);

		// A stream id of 0 means none is allocated. A new one is drawn once and reused until
		// stopThumbnailData resets it.
		if (currentChannel.getStreamId() == 0) {
			int mStreamIndex = AppConfig.nextStreamId();
			currentChannel.setStreamId(mStreamIndex);
		}
		LogUtil
				.debug("-------------RequestThumbnailData------------2----m_iThumbnailStreamID = "
						+ currentChannel.getStreamId()
						+ ",m_strThumbnailServerAddr = "
						+ playerWindow.getServerAddress()
						+ ",m_iThumbnailChannel = "
						+ iChannel
						+ ",iStartTime = " + iStartTime);
		// 发送缩略图请求
		sendStreamCommand(net, iChannel + 1000, false, iStartTime,
				frame.endTime, true, currentChannel.getStreamId(), false,
				playerWindow.getEventType());
		currentChannel.setStartTime(iStartTime);
		currentChannel
				.setEndTime(frame.endTime);
		// 发送视频回放请求
		try {
			String strRequest = frame.toRequest();
			net.sendReplayRequest(2059, iChannel
					+ 1000, strRequest);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止缩略图
	 */
	public void stopThumbnailData() {
		if (currentChannel == null
				|| currentChannel.getServerClient() == null
				|| currentChannel.getStreamId() == 0) {
			return;
		}
		PlayerWindow playerWindow = playbackManager.getSelectedWindow();
		if (playerWindow == null) {
			return;
		}
		int iChannel = currentChannel.getChannel();
		if (iChannel == -1) {
			return;
		}
		LogUtil
				.debug("------------StopThumbnailData----------iChannel = "
						+ iChannel
						+ ",m_iThumbnailStreamID = "
						+ currentChannel.getStreamId());
		// 停止缩略图流
		sendStreamCommand(
				currentChannel.getServerClient(),
				iChannel + 1000,
				false,
				currentChannel.getStartTime(),
				currentChannel.getEndTime(),
				false,
				currentChannel.getStreamId(), false,
				playerWindow.getEventType());
		// Zeroing the stored range and id makes a second stop call return early and makes the next
		// request allocate a fresh id.
		currentChannel.setStartTime(0);
		currentChannel.setEndTime(0);
		currentChannel.setStreamId(0);
	}

	/**
	 * 重置缩略图
	 */
	public void resetThumbnail() {
		stopThumbnailData();
		if (currentChannel != null) {
			currentChannel.clear();
			currentChannel.setNeedRefresh(true);
		}
		recycleFrames();
		uiHandler.sendEmptyMessage(4893);
	}

	private void startPlaybackAt(int nTimeIndex) {
		audioEnabled = true;
		currentIndex = nTimeIndex;
		audioPaused = false;
		eventType = 4608;
		if (actionButton != null) {
			boolean audioState = false;
			if (playbackManager != null) {
				PlayerWindow playerWindow = playbackManager.getSelectedWindow();
				if (playerWindow != null) {
					audioState = playerWindow.getAudioState();
				}
			}
			if (audioChannels != null) {
				if (audioChannels.size() > 0) {
					actionButton.setEnabled(true);
					actionButton
							.setBackgroundResource(audioState ? R.drawable.audio_themecolor
									: fullScreen ? R.drawable.audiowhite
											: R.drawable.audiogray);
				} else {
					actionButton.setEnabled(false);
					actionButton.setBackgroundResource(R.drawable.audio_disable);
				}
			}
		}
		// Each call starts a new frame-reading thread on loopRunnable.
		new Thread(loopRunnable, "LocalPlayback").start();
		if (audioChannels != null) {
			if (audioChannels.size() > 0) {
				startAudioPlayback();
			}
		}
	}

	/**
	 * Returns false when no frame was handed to the decoder: closed, paused, not enabled, no
	 * recorder or manager, or a zero-length frame. Returns true when a frame was added or the
	 * end-of-range message 4874 was posted.
	 */
	private boolean playNextFrame() {
		if (closing)
			return false;
		if (audioPaused)
			return false;
		if (!audioEnabled && !isLocked)
			return false;
		// isLocked lets exactly one frame through even while audioEnabled is false, then clears
		// itself.
		if (isLocked) {
			isLocked = false;
		}
		if (recorder == null)
			return false;
		if (playbackManager == null)
			return false;
		int nIndex = currentIndex;
		if (nIndex < 0) {
			uiHandler.sendEmptyMessage(4874);
			return true;
		} else if (nIndex >= frameCount) {
			uiHandler.sendEmptyMessage(4874);
			return true;
		}
		// 修正页跳转播放
		if (eventType == 4613) {
			if (pageCount > 0) {
				currentIndex = pageCount;
				pageCount = 0;
			}
		}
		byte[] frameData = null;
		int blen = 0;
		boolean bIFrame = false;
		long currentTime = 0;
		if (eventType == 4608
				|| eventType == 4609) {
			// The seek and the three reads happen under one lock, so data, length and type all
			// belong to the same frame.
			activeLock.lock();
			recorder.seekFrame(currentIndex); // seek到当前帧
			frameData = recorder.getFrameData(currentIndex);
			blen = recorder.getFrameLength(currentIndex);
			bIFrame = recorder.getFrameType(currentIndex) > 0;
			activeLock.unlock();

			// frameTimes holds milliseconds, matching the seconds * 1000 used in seekPlayback. The
			// multiplication by 1000 gives microseconds for the decoder.
			currentTime = frameTimes.get(currentIndex);
			currentTime *= 1000;

			++currentIndex;
		} else if (eventType == 4610
				|| eventType == 4616
				|| eventType == 4611
				|| eventType == 4617
				|| eventType == 4613) {
			// 按方向查找下一个关键帧
			while (true) {
				if (bIFrame) {
					break;
				}
				if (currentIndex >= 0 && currentIndex < frameCount) {
					activeLock.lock();
					recorder.seekFrame(currentIndex); // seek到当前帧
					frameData = recorder.getFrameData(currentIndex);
					bIFrame = recorder.getFrameType(currentIndex) > 0;
					blen = recorder.getFrameLength(currentIndex);
					activeLock.unlock();

					if (bIFrame) {
						currentTime = frameTimes.get(currentIndex);
						currentTime *= 1000;

						// Once the seek lands on a key frame, the temporary 4613 state is replaced
						// by the window's play state, or by 5120 when there is no window.
						if (eventType == 4613) {
							eventType = 5120;
							if (playbackManager != null) {
								PlayerWindow playerWindow = playbackManager
										.getSelectedWindow();
								if (playerWindow != null) {
									eventType = playerWindow.getPlayState();
								}
							}
						}
					}
				} else {
					uiHandler
							.sendEmptyMessage(4874);
					return true;
				}

				if (eventType == 4610
						|| eventType == 4616
						|| eventType == 4613) {
					++currentIndex;
				} else if (eventType == 4611
						|| eventType == 4617) {
					--currentIndex;
				}
			}
		}
		if (blen == 0)
			return false;

		if (!dateSelected) {
			if (currentIndex < frameTimes.size() && currentIndex >= 0) {
				Message msg = uiHandler.obtainMessage();
				// Converts microseconds to milliseconds, subtracts the selected day, and converts
				// to seconds. For example, a frame 3 600 000 ms after the day start gives arg1 =
				// 3600.
				msg.arg1 = (int) ((currentTime / 1000 - currentDate.getTime()) / 1000);
				msg.arg2 = currentIndex;
				msg.what = 4872;
				uiHandler.sendMessage(msg);
			}
		}
		playbackManager
				.addFrame(recordIndex, frameData, blen, currentTime,
						bIFrame, rangeStart, rangeEnd, currentTime,
						null, 0, 0, codecType);
		return true;
	}

	private void showStoppedState() {
		if (playbackManager != null) {
			playbackManager.stopPlayback();
		}
		if (!recordMode) {
			release();

			// audioPaused is set to true here. seekPlayback uses that flag to rebind and restart
			// the decoder instead of only changing state.
			audioPaused = true;
			audioThreadRunning = false;
			PlayerWindow playerWindow = null;
			if (playbackManager != null) {
				playerWindow = playbackManager.getSelectedWindow();
			}
			if (playerWindow != null) {
				playerWindow.stop();
				eventType = 4614;
				playerWindow.setPlayState(eventType);
			}
			if (playButton != null) {
				if (captureButtonPanel != null) {
					captureButtonPanel.setButtonImage(1,
							R.drawable.capture_disable);
				}
				if (fullScreen) {
					playButton.setBackgroundResource(R.drawable.playback_play);
					if (captureButton != null) {
						captureButton.setEnabled(false);
						captureButton
								.setBackgroundResource(R.drawable.capture_disable);
					}
					if (actionButton != null) {
						actionButton.setEnabled(false);
						actionButton.setBackgroundResource(R.drawable.audio_disable);
					}
				} else {
					playButton
							.setBackgroundResource(R.drawable.playback_play_lan);
					if (captureButtonPanel != null) {
						captureButtonPanel.setButtonImage(1,
								R.drawable.capture_disable);
					}
				}

				rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
				forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
			}
		}
	}

	private void seekPlayback(long iSelectedTime) {
		if (playbackManager == null) {
			return;
		}
		PlayerWindow playerWindow = playbackManager.getSelectedWindow();
		if (playerWindow == null) {
			return;
		}
		if (!recordMode) {
			int seekType = 4610;
			if (frameTimes == null) {
				return;
			}
			long newPos = iSelectedTime * 1000;
			int nCount = frameTimes.size();
			// A target after the last frame shows a no-data toast and leaves the position
			// unchanged.
			if (newPos > frameTimes.get(nCount - 1)) {
				showToast(
						getContext(),
						getResources().getString(
								R.string.VideoView_Info_No_Data));
				return;
			}
			// pageCount becomes the first frame at or after the target. If none is found it keeps
			// its old value.
			for (int i = 0; i < nCount; i++) {
				if (frameTimes.get(i) >= newPos) {
					pageCount = i;
					break;
				}
			}
			nCount = audioChannels.size();
			for (int i = 0; i < nCount; i++) {
				if (audioChannels.get(i) >= newPos) {
					audioFrameIndex = i;
					break;
				}
			}
			updateControlStates();
			frameInterval = elapsedTime;
			// Setting 4613 makes playNextFrame jump to pageCount and then scan forward for a key
			// frame.
			eventType = 4613;
			pendingState = 4618;
			isWorkPending = true;
			if (audioPaused) {
				audioPaused = false;
				ChannelInfo2 fInfo = new ChannelInfo2();
				fInfo.channelName = channelTitle;
				playerWindow.setChannelInfo(fInfo);
				playerWindow.setStopped(false);
				playbackManager.bindWindow("", null,
						recordIndex, playerWindow, "");
				audioEnabled = true;
				playerWindow.setPlaying(true);
				playerWindow.prepare();
				playbackManager.startDecoder(recordIndex,
						rangeStart, rangeEnd, null, codecType, 0, 0);

				startPlaybackAt(pageCount);
				playerWindow.setPlayState(4608);
				return;
			}
			// Maps the window state to the state after the seek: 4609 becomes 4608, 4616 keeps
			// 4610, 4617 becomes 4611, and any other state is kept.
			int nState = playerWindow.getPlayState();
			if (nState == 4609) {
				seekType = 4608;
			} else if (nState != 4616) {
				seekType = nState == 4617 ? 4611 : nState;
			}
			audioEnabled = true;
			playerWindow.setPlaying(true);
			playerWindow.setPlayState(seekType);
			updatePlayerControls(playerWindow);
		} else {
			int size = playbackManager.getWindowCount();
			for (int i = 0; i < size; i++) {
				PlayerWindow playerWindow2 = null;
				// In single mode, or with one window, every pass acts on the selected window.
				if (playbackManager.isSingleMode()
						|| size == 1) {
					playerWindow2 = playbackManager.getSelectedWindow();
				} else {
					playerWindow2 = playbackManager.getWindow(i);
				}
				if (playerWindow2 == null) {
					continue;
				}
				// Unless all windows are synchronised, only selected windows are moved.
				if (!AppConfig.syncAllWindows) {
					if (!playerWindow2.getSelectState()) {
						continue;
					}
				}
				ServerClient net = playerWindow2.getServerClient();
				if (net == null)
					continue;
				int nChannel = playerWindow2.getPlayerIndex();
				if (nChannel == -1) {
					continue;
				}
				boolean bRecordState = playerWindow2.getRecordState();
				// An active recording is stopped before the stream is restarted. A selected window
				// uses toggleRecord so the controls follow.
				if (bRecordState) {
					if (playerWindow2.getSelectState()) {
						toggleRecord();
					} else {
						playerWindow2.stopRecord();
					}
				}
				eventType = playerWindow2.getPlayState();
				int iStartTime = playerWindow2.getStartTime();
				if (!audioPaused
						&& eventType != 4615) {
					sendStreamCommand(net, nChannel,
							playerWindow2.getAudioState(), iStartTime,
							iStartTime + 86399,
							false, playerWindow2.getStreamId(),
							playerWindow2.getPreCodeStream(),
							playerWindow2.getEventType());
				} else {
					if (playerWindow2.getSelectState()) {
						updateControlStates();
					}
					playerWindow2.setPlaying(true);
					audioEnabled = true;
					eventType = 4608;
					playerWindow2
							.setPlayState(4608);
				}
				playerWindow2.clearBuffer();
				// The target must lie inside the already loaded duration, and that duration must
				// be non-zero. Otherwise the window is marked 4615 with the target stamp and
				// suspended.
				if ((iSelectedTime - iStartTime) <= playerWindow2
						.getLoadedDuration()
						&& (playerWindow2.getLoadedDuration() != 0)) {
					if (eventType != 4610
							&& eventType != 4616
							&& eventType != 4611
							&& eventType != 4617) {
						playerWindow2.setSearchStep(30);
					} else {
						playerWindow2.clearBuffer();
						playerWindow2.setSearchStep(5);
					}
					if (eventType == 4610
							|| eventType == 4616) {
						sendStreamCommand(net, nChannel,
								playerWindow2.getAudioState(),
								(int) iSelectedTime, iStartTime + 86399,
								true, playerWindow2.getStreamId(),
								playerWindow2.getPreCodeStream(),
								playerWindow2.getEventType());
						// A short pause lets the restarted stream be sent before the direction
						// seek. The arguments are positional: 9 and the stream id fill iStartTime
						// and iEndTime.
						SystemClock.sleep(10);
						sendSeekCommand(net, nChannel, true, 9,
								playerWindow2.getStreamId(), (int) iSelectedTime,
								iStartTime + 86399);
						playerWindow2.setPlayState(4610);
					} else if (eventType == 4611
							|| eventType == 4617) {
						if (net.getServerType() == 10) {
							sendStreamCommand(net, nChannel,
									playerWindow2.getAudioState(),
									(int) iSelectedTime, iStartTime + 86399,
									true, playerWindow2.getStreamId(),
									playerWindow2.getPreCodeStream(),
									playerWindow2.getEventType());
						} else {
							sendStreamCommand(net, nChannel,
									playerWindow2.getAudioState(),
									(int) iSelectedTime, iStartTime + 86399,
									true, playerWindow2.getStreamId(),
									playerWindow2.getPreCodeStream(),
									playerWindow2.getEventType());
						}
						SystemClock.sleep(10);
						sendSeekCommand(net, nChannel, false, 9,
								playerWindow2.getStreamId(), (int) iSelectedTime,
								iStartTime + 86399);
						playerWindow2.setPlayState(4611);
					} else {
						sendStreamCommand(net, nChannel,
								playerWindow2.getAudioState(),
								(int) iSelectedTime, iStartTime + 86399,
								true, playerWindow2.getStreamId(),
								playerWindow2.getPreCodeStream(),
								playerWindow2.getEventType());
						playerWindow2.setPlayState(4608);
					}

					playerWindow2.refresh();

					playerWindow2.setPlaying(true);

					if (playerWindow2.getSelectState()) {
						updatePlayerControls(playerWindow2);
					}
					continue;
				}
				playerWindow2.setPlayState(4615);
				// Seconds are converted to microseconds in long arithmetic.
				playerWindow2.setStreamStamp(1000000L * iSelectedTime);
				if (playerWindow2.getSelectState()) {
					updatePlayerControls(playerWindow2);
				}
				playerWindow2.setPlaying(false);
				playerWindow2.suspend();
			}
		}
	}

	// 操作播放列表方法

	private boolean removeChannelEntry(String ip, int macIndex) {
		if (channelInfos == null) {
			return false;
		}
		boolean b = false;
		stateLock.lock();
		for (int i = 0; i < channelInfos.size(); i++) {
			ChannelEntry ai = channelInfos.get(i);
			// Only the first entry matching both name and index is removed.
			if (ai.index == macIndex && ai.name.equals(ip)) {
				channelInfos.remove(i);
				b = true;
				break;
			}
		}
		stateLock.unlock();
		return b;
	}

	private int removeChannelIndex(String ip) {
		if (channelInfos == null) {
			return -1;
		}
		stateLock.lock();
		int index = -1;
		for (int i = 0; i < channelInfos.size(); i++) {
			ChannelEntry ai = channelInfos.get(i);
			// Returns the index of the first entry with this name and removes it. Returns -1 when
			// no entry matches or the list is null.
			if (ai.name.equals(ip)) {
				index = ai.index;
				channelInfos.remove(i);
				break;
			}
		}
		stateLock.unlock();
		return index;
	}

	private boolean removeActiveItem(String sn, int channel) {
		if (activeItems == null) {
			return false;
		}
		frameLock.lock();
		int nCount = activeItems.size();
		ChannelEntry item = null;
		boolean b = false;
		for (int i = 0; i < nCount; i++) {
			item = activeItems.get(i);
			if (item != null && item.name.equals(sn)
					&& item.index == channel) {
				// Removal is followed by break, so the loop never reads past the shortened list.
				activeItems.remove(item);
				b = true;
				break;
			}
		}
		frameLock.unlock();
		return b;
	}

	/**
	 * 准备播放
	 */
	@Override
	public void preparePlayback(final PlayerWindow playerWindow,
			final ServerClient net, final int nChannel, boolean bIntercom) {
		if (playerWindow == null || net == null)
			return;
		playerWindow.setPlaying(true);
		eventType = 4608;
		audioEnabled = true;
		playerWindow.setPlaying(true);
		// In synchronised mode a new window starts at the shared play position and takes the
		// selected window's state.
		if (AppConfig.syncAllWindows) {
			playerWindow
					.setStreamStamp(playbackManager.getPlayPosition(true, false));
			PlayerWindow curWnd = playbackManager.getSelectedWindow();
			if (curWnd != null) {
				eventType = curWnd.getPlayState();
			}
		}

		playerWindow.setPlayState(eventType);
		int iStartTime = playerWindow.getStartTime();
		int nStreamId = AppConfig.nextStreamId();
		int nEventType = playerWindow.getEventType();
		// These values are captured before prepareChannelPlayback and written back after it, so
		// they survive whatever that call sets.
		long nCurrentSteamStamp = playerWindow.getStreamStamp();
		playerWindow.setStreamId(nStreamId);
		prepareChannelPlayback(playerWindow, net, nChannel);
		playerWindow.setStartTime(iStartTime);
		playerWindow.setMoveDirectionType(5123);
		playerWindow
				.setPreCodeStream(playerWindow.getPreCodeStream());
		playerWindow.setEventType(nEventType);
		playerWindow.setStreamStamp(nCurrentSteamStamp);
		// The server type goes in as nEventType and the new stream id as sreachType. The search
		// covers one day from the window start.
		requestSearch(net, net.getServerType(), nChannel, playerWindow.getStartTime(),
				playerWindow.getStartTime() + 86399,
				nStreamId, playerWindow.getEventType());
		playerWindow.refresh();
		if (playerWindow.getSelectState()) {
			refreshWeekDates(net, nChannel);
		}
	}

}
