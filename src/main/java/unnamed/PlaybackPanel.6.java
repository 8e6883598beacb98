package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.sdk.mediacodec.H264Decode;
import com.beldevo.feedback.interfaceJNI;
import com.beldevo.network.RecorderInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Playback panel
 */
@SuppressLint("NewApi")
public class PlaybackPanel extends BaseActivityView implements MenuPanel.MenuListener,
		PlaybackCallback, FrameListener, ChannelView.ChannelCallback, ChannelChangeListener,
		SettingsListener, LiveEventListener {

	private static String blankText = " ";

	PlaybackHost host;

	/**
	 * Posted as hideRunnable with a delay. The handler does the work on the UI thread.
	 */
	public class MessageRunnable implements Runnable {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(5377);
		}
	}
	
	/**
	 * Frame structure
	 */
	public static class FrameInfo {
		public int index = 0;
		public int type = 0;
		public long timestamp = 0;
		public Bitmap bitmap = null;
		public byte[] data = null;
		public int width = 0;
		public int height = 0;
	}

	class ChannelEntry {
		public String name = "";
		public int index = -1;
	}
	
	private BaseActivityView anchorView;
	private int viewWidth;
	private int viewHeight;

	private int marginTop;
	private int marginBottom;
	private int selectedIndex;

	private boolean initialized = false;
	private boolean attached;

	private boolean nvrMode; // Whether it's running in NVR mode

	private String deviceAddress; // Device serial number
	private String channelTitle;
	private int eventType;
	private int recordIndex;

	private RecorderInterface recorder; // Recorder interface

	private int frameCount; // Total number of frames in AVI
	private ArrayList<Long> frameTimes; // Store timestamps of all frames in AVI
	private long firstTimestamp; // First timestamp
	private int basePadding; // Last timestamp - first timestamp, in seconds
	private int rangeStart; // Video width
	private int rangeEnd; // Video height
	private int frameRate; // Frame rate
	private int codecType; // Decoding format
	private int bottomMargin; // Number of audio frames
	private long endTimeMillis; // End timestamp

	private ArrayList<FrameInfo> frames; // Frame list
	private ArrayList<Long> audioChannels; // Audio frame timestamps
	private ReentrantLock activeLock; // Lock for frame reading thread and
										// screen display thread
	private final int channelCount;

	private boolean dateSelected; // Whether date is selected
	private PlaybackManager playbackManager;

	private ArrayList<ChannelEntry> channelInfos;
	private ArrayList<ChannelEntry> activeItems;

	private final Object dataLock;

	private BaseActivityView controlBarContainer;
	private BaseActivityView containerView;

	private BaseActivityView topBar; // Top bar layout
	private boolean fullScreen; // Whether it's full screen
	private BaseActivityView leftPanel; // Left panel
	private BaseActivityView normalScreenButton; // Normal screen button
	private BaseActivityView centerLayout; // Center layout

	private TextView centerStatusView; // Center status text
	private Button exitButton; // Exit button
	private OverlayPanel dateSelector; // Date selector

	private TextView hardwareButton; // Hardware button

	private TextView clarityLabel;

	private TextView audioText; // Audio text

	private BaseActivityView alarmHolder;
	
	private BaseActivityView audioToggle; // Audio toggle button

	private BaseActivityView infoView;

	private BaseActivityView menuView;

	private Timer refreshTimer;
	private TimerTask refreshTask;

	private Handler uiHandler; // UI handler
	private final Object lock;
	private BaseActivityView loadingView; // Loading view

	private BaseActivityView gridView;
	private ReentrantLock stateLock;
	private BaseActivityView colorView;
	private BaseActivityView alarmButtonHolder;
	private BaseActivityView overlayView;
	private BaseActivityView audioButton;
	private BaseActivityView audioIcon;
	private BaseActivityView alarmPanel;

	private int backButtonSize;
	private int buttonSize;
	private int circleSize;
	private int controlHeight;
	private int controlGap;
	private int gapSpacing; // Gap between buttons
	private Timer recordTimer;
	private TimerTask autoHideTask; // Auto-hide controls and buttons

	private boolean animating;
	private MessageRunnable hideRunnable; // Right panel hide action
	private BaseActivityView bottomBar2; // Secondary touch area

	/**
	 * Builds the day's segments for a channel's window. If the channel has none yet, it requests
	 * playback from the current offset to the end of the day.
	 */
	private void setRecordSegments(ServerClient serverClient,
			ArrayList<RecordItem> records) {
		
		// Nothing is done without records, a client or a playback manager.
		if(records == null || records.size() == 0 || serverClient == null){
			return;
		}
		
		if(null == playbackManager){
			return;
		}
		
		// Record segments
		ArrayList<TimeRange> recordRanges = new ArrayList<TimeRange>();

		PlayerWindow window = null;

		int channelNumber = 0;
		int startOfDay = 0;
		int groupingValue = 0;
		int endTimeOffset = 0; // Read start time offset in seconds
		for (int recordIndex = 0; recordIndex < records.size(); recordIndex++) {
			RecordItem record = records.get(recordIndex);

			RecordItem item = record;

			channelNumber = record.channel;

			// Get offset from local midnight
			if(0 == startOfDay){
				window = playbackManager.findWindow(serverClient.getAddress(),
						channelNumber + 1);
				if (window != null) {
					groupingValue = window.getDayIndex();
					startOfDay = window.getBaseTime();
					// Seconds from the day base. With an end at base + 90000, the offset is 90000,
					// which wraps to 3600. Exactly 86400 is kept, because only larger values wrap.
					endTimeOffset = (int) (window.getEndTimeMicros() / 1000000L - startOfDay);
					if (window.getEndTimeMicros() == 0) {
						endTimeOffset = 0;
					}
					// Wrap into one day
					while (endTimeOffset < 0) {
						endTimeOffset += 86400;
					}
					while (endTimeOffset > 86400) {
						endTimeOffset -= 86400;
					}
				}
			}
			
			// Get offset from local midnight
			int startSecondsFromMidnight = item.startSec - startOfDay;
			int endSecondsFromMidnight = item.endSec - startOfDay;
			if (startSecondsFromMidnight < 0) {
				startSecondsFromMidnight = 0;
			}
			if (endSecondsFromMidnight > 86400) {
				endSecondsFromMidnight = 86400;
			}
			recordRanges.add(new TimeRange(startSecondsFromMidnight,
					endSecondsFromMidnight, item.type));
		}
		if (window != null) {
			window.setSegments(recordRanges);

			if (window.getSelectState()) {
				Message message = uiHandler.obtainMessage();
				// The same list object given to window.setSegments is passed along.
				message.obj = recordRanges;
				message.what = 4871;
				uiHandler.sendMessage(message);
			}
		}

		// Playback is requested only while this channel has no segments yet.
		if (hasChannelSegments(serverClient.getAddress(), channelNumber + 1)) {
			return;
		}

		// Stops unless the last window found still matches this channel number and server address.
		if (window == null || window.getPlayerIndex() != channelNumber + 1
				|| !window.getServerAddress().equals(serverClient.getAddress())) {
			return;
		}

		// For this move direction type, playback starts from the day base.
		if (window.getMoveDirectionType() == 5120) {
			endTimeOffset = 0;
		}

		int channel = channelNumber + 1;

		eventType = window.getVideoMode();
		// When enabled, the current playback end replaces the window's end time as the start
		// offset.
		if (AppConfig.useTimeOffset) {
			long playbackEnd = playbackManager.getPlaybackEnd(true, false);
			endTimeOffset = 0;
			if (playbackEnd != 0) {
				endTimeOffset = (int) (playbackEnd / 1000000L - startOfDay);
			}
			// Wrap into one day
			while (endTimeOffset < 0) {
				endTimeOffset += 86400;
			}
			while (endTimeOffset > 86400) {
				endTimeOffset -= 86400;
			}
		}

		// Playback runs from base + offset to base + 86399, the last second of the day.
		int startTime = startOfDay + endTimeOffset;

		int endOf24h = startOfDay + 86399;
		applyPlaybackSegment(serverClient, channel, false, startTime, endOf24h,
				true, groupingValue, true, window.getEventType());

		window.refreshSegments();
		if (eventType == 4610) {
			requestThumbPlayback(serverClient, channelNumber, true,
					9, window.getDayIndex(),
					startTime, endOf24h);
		}
	}

	private void hideOverlay() {
		if (loadingView != null) {
			loadingView.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Timers and tasks are set to null after cancelling, so a call on an idle panel does nothing.
	 */
	private void cancelUiTimers() {
		if (null != refreshTimer) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (null != refreshTask) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	private void hideControls() {
		// Controls are hidden only when not in full screen and no date is selected.
		if (!(!fullScreen && !dateSelected)) {
			return;
		}
		if (null != topBar) {
			topBar.setVisibility(INVISIBLE);
		}
		if (!nvrMode) {
			if (null != normalScreenButton) {
				normalScreenButton.setVisibility(INVISIBLE);
			}
		} else {
			if (null != leftPanel) {
				leftPanel.setVisibility(INVISIBLE);
			}
		}
		if (null != controlBarContainer) {
			controlBarContainer.setVisibility(INVISIBLE);
		}
		if (null != containerView) {
			containerView.setVisibility(INVISIBLE);
		}

		if (null != alarmHolder) {
			alarmHolder.setVisibility(INVISIBLE);
		}
		if (null != audioToggle) {
			audioToggle.setVisibility(INVISIBLE);
		}
		if (null != centerLayout) {
			centerLayout.setVisibility(INVISIBLE);
		}
		if (null != bottomBar2) {
			bottomBar2.setVisibility(GONE);
		}
	}

	private void refreshStatusViews() {
		if(fullScreen){
			return;
		}
		PlayerWindow window = playbackManager.getSelectedWindow();

		if (null == window) {
			return;
		}

		int controlMode = playbackManager.getMode();
		String serverAddress = window.getServerAddress();
		DeviceInfo deviceInfo = AppConfig.deviceManager.getDeviceInfo(
				serverAddress, true);

		if (null != alarmHolder) {
			if (deviceInfo != null && deviceInfo.online == true
					&& deviceInfo.deviceType == 10) {
				alarmHolder.setVisibility(BaseActivityView.VISIBLE);
				alarmHolder.bringToFront();
			} else {
				alarmHolder.setVisibility(BaseActivityView.INVISIBLE);
			}
			alarmHolder.setVisibility(BaseActivityView.GONE);
		}

		if (null != hardwareButton) {
			if (controlMode == 1) {
				int status = window.getStatus();
				if (status == 4096
						|| status == 4099) {
					hardwareButton
							.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
				} else if (status == 4097) {
					hardwareButton
							.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
				} else {
					hardwareButton
							.setBackgroundResource(R.drawable.hardware_gray_with_shadow);
				}

			} else {
				hardwareButton
						.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
			}
		}

		if (null != clarityLabel) {
			clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
			if (controlMode == 1) {
				ServerClient serverClient = window.getServerClient();
				if ((serverClient != null)
						&& (serverClient.getDeviceType() == 10)
						&& (window.getSegments().size() > 0)
						&& serverClient.isChannelEnabled(window.getPlayerIndex())) {
					clarityLabel
							.setBackgroundResource(R.drawable.clarity_gray);
				}
			}
		}

		PlayerWindow selectedWindow = playbackManager
				.getSelectedWindow();
		
		if(null != selectedWindow){
			if (nvrMode) {
				ServerClient serverClient = selectedWindow.getServerClient();
				boolean isPreview = false;
				if ((playbackManager.getMode() == 1)
						&& (null != serverClient)
						&& serverClient.isChannelOnline(selectedWindow
								.getPlayerIndex())) {
					isPreview = true;
				}

				// The unit scales with screen width relative to 640 px. The center layout is
				// placed in the middle of the width left after the circle, margins and gap.
				int iconSize = Dimens.baseUnit
						* AppConfig.screenWidth / 640;
				int width = AppConfig.screenWidth
						- circleSize - 2 * marginTop
						- gapSpacing;

				positionView(centerLayout, circleSize, circleSize,
						iconSize, marginTop + width / 2);

				if (null != exitButton) {
					if (isPreview) {
						exitButton.setEnabled(true);
					} else {
						exitButton.setEnabled(false);
					}
				}
				if (null != audioToggle) {
					audioToggle.setVisibility(GONE);
				}
			}
		}
	}

	/**
	 * Show control panel
	 */
	private void showControls() {
		if (null == playbackManager) {
			return;
		}
		if (null != topBar) {
			topBar.setVisibility(BaseActivityView.VISIBLE);
			topBar.bringToFront();
		}
		if (null != infoView) {
			infoView.bringToFront();
		}

		if (!nvrMode) {
			if (null != normalScreenButton) {
				normalScreenButton
						.setVisibility(BaseActivityView.VISIBLE);
				normalScreenButton.bringToFront();
			}
		} else {
			if (null != leftPanel) {
				leftPanel.setVisibility(BaseActivityView.VISIBLE);
				leftPanel.bringToFront();
			}
		}
		
		if (null != controlBarContainer) {
			controlBarContainer
					.setVisibility(BaseActivityView.VISIBLE);
			controlBarContainer.bringToFront();
		}
		if (null != centerLayout) {
			centerLayout.setVisibility(BaseActivityView.VISIBLE);
			centerLayout.bringToFront();
		}
		
		if (nvrMode ) {
			if (null != audioToggle) {
				audioToggle.setVisibility(BaseActivityView.VISIBLE);
				audioToggle.bringToFront();
			}
		} 
		if (gridView != null) {
			gridView.bringToFront();
		}
		if (null != containerView) {
			containerView.setVisibility(BaseActivityView.VISIBLE);
			containerView.bringToFront();
		}

		// bottomBar2 is shown unless the panel is full screen outside NVR mode.
		boolean visible = true;
		if (nvrMode || !fullScreen) {
			visible = true;
		} else {
			visible = false;
		}

		if (null != bottomBar2 && visible) {
			bottomBar2.setVisibility(VISIBLE);
			bottomBar2.bringToFront();
		}

		refreshStatusViews();
		scheduleAutoHide();
	}

	private void scheduleAutoHide() {
		if (autoHideTask != null) {
			cancelAutoHide();
		}

		// The task runs on the timer thread, so creation and cancellation share the same lock. A
		// new Timer is made for each schedule, and the panel hides after 10 s.
		synchronized (lock) {
			autoHideTask = new TimerTask() {

				@Override
				public void run() {
					// The task cancels its own timer before posting, so the timer thread ends.
					cancelAutoHide();
					uiHandler
							.sendEmptyMessage(4870);
				}
			};
			recordTimer = new Timer();
			recordTimer.schedule(autoHideTask, 10000L);
		}
	}

	/**
	 * Cancel auto hide
	 */
	private void cancelAutoHide() {
		synchronized (lock) {
			if (null != autoHideTask) {
				autoHideTask.cancel();
				autoHideTask = null;
			}
			if (null != recordTimer) {
				recordTimer.cancel();
				recordTimer = null;
			}
		}
	}

	private void layoutButtons() {
		if (!fullScreen) {
			return;
		}
		PlayerWindow window = playbackManager
				.getSelectedWindow();
		if (null == window) {
			return;
		}

		int mode = playbackManager.getMode();

		boolean enableDirectAudio = false;
		boolean enableAlarm = false;
		boolean enableDirectSoundOfAudio = false;
		
		if (mode == 1) {
			ServerClient serverClient = window.getServerClient();
			if (serverClient != null) {
				if ((serverClient.getDeviceType() == 10)
						&& (window.getSegments().size() > 0)
						&& serverClient.isChannelEnabled(window
								.getPlayerIndex())) {
					enableDirectAudio = true;
				}

				// Clarity mode 0 turns off the audio button whatever the device supports.
				if (AppConfig.clarityMode == 0) {
					enableDirectAudio = false;
				}

				if (serverClient.isChannelOnline(window.getPlayerIndex())) {
					enableAlarm = true;
				}

			}
			int status = window.getStatus();
			if (status != 4096) {
				if (status == 4099) {
					if (null != centerStatusView) {
						centerStatusView
								.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					}
				} else {
					if (null != centerStatusView) {
						centerStatusView
								.setBackgroundResource(window.isLive() ? R.drawable.hardware_themecolor_with_shadow
										: R.drawable.hardware_white_with_shadow);
					}
				}
			}
		}

		if (nvrMode) {
			if (null != window.getServerClient()) {
				ServerClient serverClient = window.getServerClient();
				if (serverClient.getDeviceType() == 10) {
					enableDirectSoundOfAudio = true;
				}
			}
		}

		overlayView.setVisibility(INVISIBLE);
		alarmButtonHolder.setVisibility(INVISIBLE);
		audioButton.setVisibility(INVISIBLE);
		audioIcon.setVisibility(INVISIBLE);
		alarmPanel.setVisibility(INVISIBLE);

		// The icon unit scales with screen height relative to 640 px, e.g. baseUnit 10 at a 1280
		// px height gives 20.
		int iconSize = Dimens.baseUnit * AppConfig.screenHeight / 640;
		int spacing = iconSize * 2;

		// Buttons are laid out from the fourth slot towards the first
		int left = (buttonSize + spacing) * 4;

		overlayView.setVisibility(VISIBLE);
		positionView(overlayView, -1, -1, left, -1);

		left -= buttonSize + spacing;

		if (enableDirectSoundOfAudio) {
			alarmButtonHolder.setVisibility(VISIBLE);
			positionView(alarmButtonHolder, -1, -1, left, -1);
			left -= buttonSize + spacing;
		}

		if (enableDirectAudio) { // If has subcode stream
			if (null != audioButton) {
				audioButton.setVisibility(VISIBLE);
			}
			if (null != audioText) {
				audioText
						.setBackgroundResource(R.drawable.clarity_white_with_shadow);
			}
			positionView(audioButton, -1, -1, left, -1);

			left -= buttonSize + spacing;
		}
		if (enableAlarm) {
			alarmPanel.setVisibility(VISIBLE);
			positionView(alarmPanel, -1, -1, left, -1);
		}
	}

	/**
	 * Show panel
	 */
	public void showPanel() {
		// Buttons are created lazily. colorView must be non-null after this.
		if (colorView == null) {
			createButtons();
		}
		layoutButtons();

		// If already shown, the 5 s hide countdown restarts now. Otherwise it starts when the
		// slide-in animation ends.
		if (colorView.getVisibility() == VISIBLE) {
			cancelPanelHide();
			uiHandler.postDelayed(hideRunnable, 5000L);
			colorView.bringToFront();
		} else {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.right_in);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					cancelPanelHide();
					uiHandler.postDelayed(hideRunnable,
							5000L);
				}
			});
			colorView.startAnimation(animation);
			colorView.setVisibility(VISIBLE);
			colorView.bringToFront();
		}

		boolean visible = true;
		if (nvrMode || !fullScreen) {
			visible = true;
		} else {
			visible = false;
		}
		if (null != bottomBar2 && visible) {
			bottomBar2.setVisibility(VISIBLE);
			bottomBar2.bringToFront();
		}
	}

	public void cancelPanelHide() {
		uiHandler.removeCallbacks(hideRunnable);
	}

	/**
	 * The pending hide is removed first, so it cannot fire during or after this hide. With
	 * animation, the views are hidden only when the slide-out ends.
	 */
	public void hidePanel(boolean animHide) {
		cancelPanelHide();
		if (animHide) {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.right_out);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					colorView.setVisibility(INVISIBLE);
					overlayView.setVisibility(INVISIBLE);
					alarmButtonHolder.setVisibility(INVISIBLE);
					audioButton.setVisibility(INVISIBLE);
					audioIcon.setVisibility(INVISIBLE);
					if (null != bottomBar2) {
						bottomBar2.setVisibility(GONE);
					}
				}
			});
			colorView.startAnimation(animation);
		} else {
			colorView.setVisibility(INVISIBLE);
			overlayView.setVisibility(INVISIBLE);
			alarmButtonHolder.setVisibility(INVISIBLE);
			audioButton.setVisibility(INVISIBLE);
			audioIcon.setVisibility(INVISIBLE);

			if (null != bottomBar2) {
				bottomBar2.setVisibility(GONE);
			}
		}
	}


	/**
	 * Open record file
	 */
	private void openRecord(final String filePath) {
		if (filePath == null || filePath.equals("")) {
			return;
		}
		// Set before scheduling. The thumbnail loop runs while it stays true, and it is cleared
		// when the worker finishes.
		animating = true;
		showLoadingView(getContext(), anchorView, viewWidth, viewHeight, 0, 0);
		TaskScheduler.getInstance().schedule(0, 0L, new SchedulerCallback() {

			@Override
			public void onSchedule(int what) {
				long startTime = 0;

				boolean success = false;

				// After the marker and one separator character, the path is read as
				// "title#@#address/index/yyyy-MM-dd-HH-mm-ss.ext". Each piece is optional and is
				// only taken if its separator is found.
				int index = filePath.indexOf(AppConfig.recordMarker);
				if (index != -1) {
					String str = filePath.substring(index
							+ AppConfig.recordMarker.length() + 1);

					String[] strArray1 = str.split("#@#");
					// Without the title separator the first path part is encrypted
					if(strArray1.length != 2){
						String[] strArray2 = str.split("/");
						index = str.indexOf("/");
						if(index != -1){
							// The first segment has '@' in place of '/'. It is decrypted,
							// Base64-decoded, trimmed and then rejoined with the rest of the path.
							str = new String(Base64.decode(interfaceJNI.getInstance().aes256_decrypt_string("1.0",strArray2[0].replaceAll("@","/").getBytes()), Base64.NO_WRAP)).trim() + str.substring(index);
						}
					}
					index = str.indexOf("#@#");
					if (index != -1) {
						channelTitle = str.substring(0, index);
						str = str.substring(index + 3, str.length());
					}
					index = str.indexOf("/");
					if (index != -1) {
						deviceAddress = str.substring(0, index);
						str = str.substring(index + 1, str.length());
					}
					
					index = str.indexOf("/");
					if (index != -1) {
						try{
							recordIndex = Integer.parseInt(str.substring(0, index));
						}catch(NumberFormatException e){
							Log.e("error",e.toString());
						}
						str = str.substring(index + 1, str.length());
					}
					
					index = str.indexOf(".");
					if (index != -1) {
						try {
							startTime = AppConfig
									.getDateFormat("yyyy-MM-dd-HH-mm-ss")
									.parse(str.substring(0, index)).getTime();
						} catch (Exception e) {
							// Without a parsable time, synthetic timestamps would start from 0.
							e.printStackTrace();
							startTime = 0;
						}
					}
				}

				// Any earlier reader is closed before a new file is opened.
				if (recorder != null) {
					recorder.closeReadFile();
					recorder = null;
				}
				recorder = new RecorderInterface();
				long result = recorder.openReadAviFile(filePath);
				ArrayList<Integer> indexes = new ArrayList<Integer>();
				// Results from -6 to 0 count as a failed open. Any other value is read as success.
				if (result > 0 || result < -6) {
					frameTimes = new ArrayList<Long>();
					frameCount = recorder.getFrameCount();
					rangeStart = recorder.getVideoWidth();
					rangeEnd = recorder.getVideoHeight();
					frameRate = recorder.getFrameRate();
					codecType = recorder.readFrameType2();
					bottomMargin = recorder.getAudioCount2();
					endTimeMillis = 0;
					firstTimestamp = 0;

					frames.clear();
					basePadding = (int) (endTimeMillis / 1000 - firstTimestamp / 1000);
					boolean tagged = false;
					for (int i = 0; i < frameCount; i++) {
						// The lock is held only around reader calls, so the display thread can use
						// the recorder between frames.
						activeLock.lock();
						recorder.seekFrame(i);
						recorder.readFrame(i);
						recorder.readFrameLength(i);
						boolean isKey = recorder.readFrameKey(i) > 0;
						long timestamp = recorder.readFrameTimestamp(i) / 1000;
						activeLock.unlock();

						// The first time a frame repeats the first non-zero timestamp, the
						// timeline switches for good to times built from the file name. That frame
						// and every later one get synthetic timestamps.
						if (timestamp == firstTimestamp
								&& firstTimestamp != 0) {
							// Repeated timestamps: rebuild them from the file name time
							firstTimestamp = startTime;
							tagged = true;
						}
						if (tagged) {
							// Integer division gives whole milliseconds per frame, so frameRate
							// must be non-zero here. At 25 fps each frame is 40 ms, so frame 10
							// gets startTime + 400. At 30 fps it is 33 ms, so the synthetic times
							// fall slightly behind real time.
							timestamp = 1000 / frameRate * i + startTime;
						}
						// frameTimes stores a running maximum, so it never decreases. Raw times
						// 100, 90, 120 are stored as 100, 100, 120.
						if (endTimeMillis < timestamp) {
							endTimeMillis = timestamp;
						}
						frameTimes.add(endTimeMillis);
						// A first frame stamped 0 leaves firstTimestamp at 0, so the next frame
						// becomes the reference instead.
						if (firstTimestamp == 0) {
							firstTimestamp = endTimeMillis;
						}
						if (isKey) {
							indexes.add(i);
						}
					}
					for (int i = 0; i < bottomMargin; i++) {
						recorder.readAudio(i);
						long timestamp = recorder.readAudioTimestamp(i) / 1000;
						audioChannels.add(timestamp);
					}
					success = true;
				}
				Message message = uiHandler.obtainMessage();
				message.obj = success;
				message.what = 4887;
				uiHandler.sendMessage(message);
				String name = getFileName();
				H264Decode decoder = new H264Decode();
				decoder.init(codecType, rangeStart, rangeEnd, getContext());
				// The loop stops as soon as animating turns false. It is checked again before
				// adding, and a bitmap decoded after a stop is recycled.
				for (int i = 0; i < indexes.size() && animating; i++) {
					activeLock.lock();
					int keyIndex = indexes.get(i);
					recorder.seekFrame(keyIndex);
					byte[] frame = recorder.readFrame(keyIndex);
					int frameLength = recorder.readFrameLength(keyIndex);
					boolean isKey = recorder.readFrameKey(keyIndex) > 0;
					activeLock.unlock();
					if (isKey) {
						long t1 = System.currentTimeMillis();
						result = decoder.decodeFrame(frame, frameLength, rangeStart,
								rangeEnd, name);
						long t2 = System.currentTimeMillis();
						@SuppressWarnings("unused")
						long elapsedTime = t2 - t1;
						if (result >= 0) {
							// The thumbnail box is 3/10 by 1/5 of the screen height, e.g. 324 x
							// 216 for a 1080 px height.
							Bitmap image = loadThumbnail(
									getContext(),
									name,
									AppConfig.screenHeight * 3 / 10,
									AppConfig.screenHeight / 5);
							if (image != null) {
								FrameInfo frame_info = new FrameInfo();
								frame_info.bitmap = image;
								frame_info.type = keyIndex;
								frame_info.index = keyIndex;
								// Uses the running-maximum or synthetic time from the first pass,
								// not the raw frame time.
								frame_info.timestamp = frameTimes.get(keyIndex);
								if (animating) {
									frames.add(frame_info);
								} else {
									image.recycle();
								}
							}
						}
						// The shared list is sent about every five thumbnails. The send after the
						// loop covers any remainder.
						if (frames.size() % 5 == 0) {
							Message message2 = uiHandler.obtainMessage();
							message2.what = 5379;
							message2.obj = frames;
							uiHandler.sendMessage(message2);
						}
					}
				}
				// Every key frame decodes into the same temporary file name, which is removed once
				// all thumbnails are done.
				File file = new File(name);
				if (file.exists()) {
					file.delete();
				}
				decoder.release();
				animating = false;
				Message message3 = uiHandler.obtainMessage();
				message3.what = 5379;
				message3.obj = frames;
				uiHandler.sendMessage(message3);
			}
		});
	}

}
