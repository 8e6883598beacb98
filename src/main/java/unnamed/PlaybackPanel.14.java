package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.network.RecorderInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class PlaybackPanel extends BaseActivityView implements MenuPanel.MenuListener, PlaybackCallback,
		FrameListener, PlaybackController.PlaybackCallback, ViewCallback, SettingsListener,
		LiveEventListener {

	private static String separator = " ";
	AlarmOutView controller;
	private PlaybackStateSource.PlaybackStateListener stateListener;
	private boolean initialized = false;
	private final int channelCount;
	private final Object lock;
	private boolean isPlaying;
	private ReentrantLock activeLock;
	private ArrayList<ChannelEntry> channelInfos;
	private ReentrantLock stateLock;
	private RecorderInterface recorder;
	private BaseActivityView anchorView;
	private BaseActivityView topBar;
	private PlaybackManager playbackManager;
	private BaseActivityView bottomLayout2;
	private PlaybackController channelSelector;
	private OverlayPanel dateSelector;
	private BaseActivityView audioIcon;
	private boolean fullScreen;
	private boolean hardwareDecode;
	private int viewWidth;
	private int viewHeight;
	private int marginTop;
	private int buttonSize;
	private int bottomMargin;
	private Handler uiHandler;
	private Timer refreshTimer;
	private Timer frameTimer;
	private TextView clarityLabel;
	private TextView alarmLabel;
	private TextView dataText;
	private PlaybackProgressBar progressBar;
	private CalendarView progressDialog;
	private ControlPanel controlPanel;
	private TextView hardwareButton;
	private TextView centerStatusView;
	private TextView centerLabel;
	private TextView clarityText;
	private TextView eventText;
	private TextView audioText;
	private Button exitButton;
	private LinearLayout bottomBar;
	private boolean audioEnabled;
	private boolean audioPaused;
	private boolean isLocked;
	private int audioFrameTotal;
	private int currentIndex;
	private ArrayList<Long> frameTimes;
	private long currentTime;
	private ScaleView brightnessPanel;
	private ScaleView playbackHelper2;
	private ThumbnailAdapter galleryAdapter;
	private int pendingState;
	private DeviceInfoAdapter channelAdapter;
	private ArrayList<DeviceInfo> channelItems;
	private int playMode2;
	private boolean audioThreadRunning;
	private boolean audioEnabled2;
	private BaseActivityView instantPlaybackView;
	private BaseActivityView instantListenerView;
	private BaseActivityView bottomView;
	private int audioFrameIndex;
	private AudioTrack audioTrack;
	private ReentrantLock audioLock;

	/**
	 * Holds one decoded frame, either as a bitmap or as raw bytes with its size.
	 */
	public static class FrameBuffer {
		public int index = 0;
		public int type = 0;
		public long timestamp = 0;
		public Bitmap bitmap = null;
		public byte[] data = null;
		public int width = 0;
		public int height = 0;
	}

	/**
	 * Posts 5377 to uiHandler, so it can run from a timer thread.
	 */
	public class MessageRunnable implements Runnable {
		@Override
		public void run() {
			PlaybackPanel.this.uiHandler
					.sendEmptyMessage(5377);
		}
	}

	class ChannelEntry {
		public String name = "";
		public int index = -1;
	}

	private boolean showInstantPlaybackHelp() {
		if (AppConfig.skipHelpGuide)
			return false;
		if (AppConfig.hideRemoteHelp())
			return false;
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences(
						getResources().getString(R.string.app_name)
								+ AppConfig.prefsSuffix, Context.MODE_PRIVATE);
		String value = sharedPreferences.getString("Instant_Playback", "");
		// Only the exact string "true" marks the guide as seen. A missing or different value shows
		// it again.
		if (value.equals("true"))
			return false;

		if (pushCallback != null) {
			pushCallback.onHelpShow();
		}

		int halfWidth = viewWidth / 2;
		// Sizes are scaled from a 640x1136 reference layout, multiplying before dividing so
		// integer truncation happens once. A value of 88 on a 1920-high screen becomes
		// 88*1920/1136 = 148.
		int rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
		int iconWidth = viewWidth * 2 / 5;
		int largeRowHeight = Dimens.largeRowHeight * AppConfig.screenHeight / 1136;
		int sideMargin = Dimens.sideMargin * AppConfig.screenWidth / 640; //左右间距

		instantPlaybackView = createOverlay(getContext(), anchorView,
				viewWidth, viewHeight, 0, 0);
		instantPlaybackView
				.setBackgroundResource(R.drawable.instant_listener_playback);
		// The empty listener lets the overlay take every tap so nothing underneath reacts while
		// the guide is up.
		instantPlaybackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		this.instantListenerView = createOverlay(getContext(), anchorView,
				viewWidth, viewHeight, 0, 0);
		this.instantListenerView
				.setBackgroundResource(R.drawable.instant_listener_playback1);
		// Starts hidden. The first button swaps it in for the first overlay, and the second button
		// hides both, records the flag, then starts playback.
		this.instantListenerView.setVisibility(View.INVISIBLE);
		this.instantListenerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		TextView textBlackVLogOne = createTextView(getContext(),
				instantPlaybackView, "", (int) (viewWidth * 0.75), rowHeight,
				sideMargin * 4, viewHeight - (int) (marginTop * 4.6), 1);
		textBlackVLogOne.setTextSize(AppConfig.helpTextSize);
		textBlackVLogOne.setText(getResources().getString(
				R.string.Help_Remote_Playback_Select_Date));
		textBlackVLogOne.setGravity(Gravity.CENTER);

		TextView title = createTextView(getContext(), instantPlaybackView, "",
				(int) (viewWidth * 0.42), (int) (rowHeight * 1.5), sideMargin,
				viewHeight - (int) (marginTop * 1.8), 1);
		title.setTextSize(AppConfig.helpTextSize);
		title.setText(getResources().getString(
				R.string.Remote_Playback_Select_Record_Type_Btn));
		title.setGravity(Gravity.END | Gravity.BOTTOM);

		Button next = createButton(getContext(), instantPlaybackView,
				getResources().getString(R.string.Instant_Konw), iconWidth,
				rowHeight, (viewWidth - iconWidth) / 2, viewHeight / 4, 1);
		next.setGravity(Gravity.CENTER);
		next.setTextColor(Color.WHITE);
		next.setTextSize(AppConfig.buttonTextSize);
		next.setBackgroundResource(R.drawable.background_whitecolorbox_click);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (instantPlaybackView != null) {
					instantPlaybackView.setVisibility(View.INVISIBLE);
				}
				if (instantListenerView != null) {
					instantListenerView.setVisibility(View.VISIBLE);
				}
			}
		});

		int thirdWidth = (viewWidth - sideMargin) / 3;
		int textHeight = rowHeight * 3;
		int halfMargin = sideMargin / 2;
		TextView textHasRecordDay = createTextView(getContext(),
				this.instantListenerView, "", thirdWidth, textHeight,
				halfMargin, viewHeight - (int) (marginTop * 8.7), 1);
		textHasRecordDay.setTextSize(AppConfig.helpTextSize);
		textHasRecordDay.setText(getResources().getString(
				R.string.Help_Remote_Playback_Has_Record_Day));
		textHasRecordDay.setGravity(Gravity.BOTTOM);

		TextView textNoRecordDay = createTextView(
				getContext(),
				this.instantListenerView,
				"",
				thirdWidth,
				textHeight,
				thirdWidth + halfMargin,
				viewHeight - (int) (marginTop * 8.2),
				1);
		textNoRecordDay.setTextSize(AppConfig.helpTextSize);
		textNoRecordDay.setText(getResources().getString(
				R.string.Help_Remote_Playback_None_Record_Day));
		textNoRecordDay.setGravity(Gravity.BOTTOM);

		TextView textCurrentDay = createTextView(
				getContext(),
				this.instantListenerView,
				"",
				thirdWidth,
				textHeight,
				thirdWidth * 2 + halfMargin,
				viewHeight - (int) (marginTop * 7.6),
				1);
		textCurrentDay.setTextSize(AppConfig.helpTextSize);
		textCurrentDay.setText(getResources().getString(
				R.string.Help_Remote_Playback_Current_Day));
		textCurrentDay.setGravity(Gravity.BOTTOM);

		TextView textBlackVLogTwo3 = createTextView(getContext(),
				this.instantListenerView, "", thirdWidth,
				rowHeight * 2, (int) (sideMargin * 10.5),
				viewHeight - (int) (marginTop * 1.9),
				1);
		textBlackVLogTwo3.setTextSize(AppConfig.helpTextSize);
		textBlackVLogTwo3.setText(getResources().getString(
				R.string.Help_Remote_Playback_Select_Day));
		textBlackVLogTwo3.setGravity(Gravity.TOP);

		Button nextButton = createButton(getContext(),
				this.instantListenerView,
				getResources().getString(R.string.Instant_Konw), iconWidth,
				rowHeight, (viewWidth - iconWidth) / 2, viewHeight / 4,
				1);
		nextButton.setGravity(Gravity.CENTER);
		nextButton.setTextColor(Color.WHITE);
		nextButton.setTextSize(AppConfig.buttonTextSize);
		nextButton
				.setBackgroundResource(R.drawable.background_whitecolorbox_click);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (instantPlaybackView != null) {
					instantPlaybackView.setVisibility(View.INVISIBLE);
				}
				if (instantListenerView != null) {
					instantListenerView.setVisibility(View.INVISIBLE);
				}
				saveInstantPlaybackShown();
				startPlayback(currentTime);
			}
		});
		return true;
	}

	private boolean showLocalPlaybackHelp() {
		if (AppConfig.skipHelpGuide)
			return false;
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences(
						getResources().getString(R.string.app_name)
								+ AppConfig.prefsSuffix, Context.MODE_PRIVATE);
		String value = sharedPreferences.getString("Instant_Playback_local", "");
		if (value.equals("true"))
			return false;
		if (pushCallback != null) {
			pushCallback.onHelpShow();
		}

		int rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
		int iconWidth = viewWidth * 2 / 5;
		int largeRowHeight = Dimens.largeRowHeight * AppConfig.screenHeight / 1136;
		int sideMargin = Dimens.sideMargin * AppConfig.screenWidth / 640;
		this.bottomView = createOverlay(getContext(), anchorView, viewWidth,
				viewHeight, 0, 0);
		this.bottomView.setBackgroundResource(R.drawable.instant_listener_playback_local);
		this.bottomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		int itemWidth = (int) (viewWidth * 0.5);
		int filterY = rowHeight * 2;
		TextView textBlackVLogOne = createTextView(
				getContext(),
				this.bottomView,
				"",
				itemWidth,
				filterY,
				(int) (sideMargin * 8.5),
				(int) (marginTop * 4.3),
				1);
		textBlackVLogOne.setTextSize(AppConfig.helpTextSize);
		textBlackVLogOne.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		textBlackVLogOne
				.setText(getResources().getString(R.string.Help_File_Manager_Thumbnails));

		TextView textBlackVLogTwo = createTextView(getContext(),
				this.bottomView, "", viewWidth, filterY,
				0,
				viewHeight - (int) (marginTop * 4.2),
				1);
		textBlackVLogTwo.setTextSize(AppConfig.helpTextSize);
		textBlackVLogTwo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		textBlackVLogTwo.setText(getResources().getString(
				R.string.Playback_Select_Time));

		Button buttonImp = createButton(
				getContext(),
				this.bottomView,
				getResources().getString(R.string.Instant_Konw),
				iconWidth,
				marginTop,
				(viewWidth - iconWidth) / 2,
				viewHeight / 3,
				1);
		buttonImp.setGravity(Gravity.CENTER);
		buttonImp.setTextColor(Color.WHITE);
		buttonImp.setTextSize(AppConfig.buttonTextSize);
		buttonImp
				.setBackgroundResource(R.drawable.background_whitecolorbox_click);
		buttonImp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bottomView != null) {
					bottomView.setVisibility(View.INVISIBLE);
				}
				saveLocalPlaybackShown();
				resetPlaybackViews();
				startPlayback(currentTime);
			}
		});
		return true;
	}

	private void saveLocalPlaybackShown() {
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences(
						getResources().getString(R.string.app_name)
								+ AppConfig.prefsSuffix, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Instant_Playback_local", "true");
		// commit writes synchronously, so the flag is stored before playback starts. The key must
		// match the one read in showLocalPlaybackHelp.
		editor.commit();
		if (pushCallback != null) {
			pushCallback.onHelpDismiss();
		}
		return;
	}

	private void saveInstantPlaybackShown() {
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences(
						getResources().getString(R.string.app_name)
								+ AppConfig.prefsSuffix, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Instant_Playback", "true");
		// The key must match the one read in showInstantPlaybackHelp.
		editor.commit();
		if (pushCallback != null) {
			pushCallback.onHelpDismiss();
		}
		return;
	}

	@Override
	public void onPlaybackStateChanged(boolean isPlaying, boolean hasData,
			int playMode, boolean flag) {
		if (pushCallback != null) {
			pushCallback.onPlaybackState(isPlaying, hasData, playMode, flag);
		}
		if (stateListener != null) {
			stateListener.onPlaybackState(isPlaying, hasData, playMode, flag);
		}
	}

	@Override
	public void onChannelUpdated(PlaybackChannel channel) {
		// Channel updates are ignored while audio is enabled.
		if (!audioEnabled) {
			handleChannelUpdate();
		}
	}

	@Override
	public void onRecordingToggled(boolean flag) {
		// Posted through uiHandler so views are changed on that handler's thread.
		uiHandler.sendEmptyMessage(flag ? 4879 : 4880);
	}

	private void updateStatusColors() {
		if (playbackManager == null) {
			return;
		}
		int channelCount = playbackManager.getChannelCount();
		// Colors are only set for a single-channel layout, a status other than 4609, and a channel
		// with at least one record segment.
		if (channelCount != 1) {
			return;
		}
		playbackManager.refresh();
		PlaybackChannel channel = playbackManager.getSelectedChannel();
		if (channel == null) {
			return;
		}
		if (channel.getStatus() == 4609) {
			return;
		}
		if (channel.getRecordSegments().size() == 0) {
			return;
		}
		int playType = channel.getPlayType();
		if (playType == 4096
				|| playType == 4099) {
			if (centerStatusView != null) {
				centerStatusView
						.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
			}
			if (hardwareButton != null) {
				hardwareButton
						.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
			}
			return;
		}
		// Checks hardware or software decoding depending on the hardwareDecode setting.
		boolean isAutoMaticDecode = hardwareDecode ? playbackManager
				.isHardwareDecode() : playbackManager.isSoftwareDecode();
		if (!isAutoMaticDecode) {
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(R.drawable.hardware_gray_with_shadow);
			}
			if (centerStatusView != null) {
				centerStatusView.setBackgroundResource(R.drawable.hardware_white_with_shadow);
			}
			return;
		}
		if (hardwareButton != null) {
			hardwareButton.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
		}
		if (centerStatusView != null) {
			centerStatusView.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
		}
	}

	private void refreshChannelSelection() {
		if (channelItems == null) {
			return;
		}
		int items = channelItems.size();
		// Leaves exactly one item selected when playMode2 is in range, and none otherwise.
		for (int i = 0; i < items; i++) {
			DeviceInfo deviceInfo = channelItems.get(i);
			deviceInfo.isSelected = false;
			if (i == playMode2) {
				deviceInfo.isSelected = true;
			}
			channelItems.set(i, deviceInfo);
		}
		if (channelAdapter != null) {
			channelAdapter.notifyDataSetChanged();
		}
	}

	private void switchChannel(int index) {
		if (playbackManager == null) {
			return;
		}
		playbackManager.refresh();
		PlaybackChannel channel = playbackManager.getSelectedChannel();
		if (channel == null) {
			return;
		}
		// playMode2 is already updated when the returns below are taken, even though no request is
		// sent.
		playMode2 = index;
		boolean streamMode = false;
		// Only index 1 selects the alternate stream, and only when codeStreamSupport is 1.
		if (index == 1 && AppConfig.codeStreamSupport == 1) {
			streamMode = true;
		}

		if (channel.getServerClient() == null) {
			return;
		}
		int playerIndex = channel.getPlayerIndex();
		if (playerIndex == -1) {
			return;
		}
		Logger.debug("operation---> Clarity-bCodeStream:" + streamMode);

		// The first request carries the channel's previous code stream and the second the new one.
		// Both must run before setPreCodeStream at 515 overwrites the previous value. The end
		// bound is start+86399, an inclusive span of 86,400 units, one day if the quotient is in
		// seconds. For example, 1,700,000,000 to 1,700,086,399.
		requestDayRecords(channel.getServerClient(), playerIndex,
				channel.getAudioState(),
				(int) (channel.getStartTime() / 1000000L),
				(int) (channel.getStartTime() / 1000000L) + 86399, false,
				channel.getStreamType(), channel.getPreCodeStream(),
				channel.getEventType());
		requestDayRecords(channel.getServerClient(), playerIndex,
				channel.getAudioState(),
				(int) (channel.getStartTime() / 1000000L),
				(int) (channel.getStartTime() / 1000000L) + 86399, true,
				channel.getStreamType(), streamMode, channel.getEventType());

		channel.clearPlayback();
		channel.setStatus(4608);
		channel.setPreCodeStream(streamMode);

		refreshChannelSelection();
		updatePlayerControls(channel);
		refreshStatusViews();
	}

	@Override
	public void onChannelSelected(int index, String channel) {
		if (index < 0) {
			return;
		}
		// Out-of-range indices and the already-active index are ignored, so no request is
		// repeated.
		if (index > channelItems.size() - 1) {
			return;
		}
		if (playMode2 == index) {
			return;
		}
		switchChannel(index);
	}

	@Override
	public void onZoomStart() {
		if (brightnessPanel == null) {
			brightnessPanel = new ScaleView();
		}
		brightnessPanel.attach(pushCallback);
	}

	@Override
	public void onPageChanged() {
		refreshHardwareIcons();
	}

	@Override
	public void updateRecordStatusIcon() {
		if (playbackManager == null) {
			return;
		}
		int channelCount = playbackManager.getChannelCount();
		PlaybackChannel channel = playbackManager.getSelectedChannel();
		if (channel == null) {
			return;
		}
		int playType = channel.getPlayType();
		if (fullScreen) {
			// In full screen with more than one channel, only the audio icon is touched.
			if (channelCount != 1) {
				if (audioIcon != null) {
					audioIcon.setVisibility(View.INVISIBLE);
				}
				return;
			}
			if (playType == 4096) {
				if (audioIcon != null) {
					audioIcon.setVisibility(View.INVISIBLE);
				}
			} else if (playType == 4099) {
				if (centerStatusView != null) {
					centerStatusView
							.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
				}
			} else {
				if (centerStatusView != null) {
					centerStatusView
							.setBackgroundResource(channel.isWindowSelected() ? R.drawable.hardware_themecolor_with_shadow
									: R.drawable.hardware_white_with_shadow);
				}
			}
		} else if (playType == 4096
				|| playType == 4099) {
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
			}
		} else {
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(channel.isWindowSelected() ? R.drawable.hardware_themecolor_with_shadow
						: R.drawable.hardware_gray_with_shadow);
			}
		}
	}

	@Override
	public void onDeviceError(String errorMsg) {
		uiHandler.sendEmptyMessage(5124);
	}

	@Override
	public void onHandlerMessage(int msgId) {
		if (msgId == 5633) {
			AppConfig.shakeCloseAll = true;
			if (playbackManager != null) {
				PlaybackChannel channel = playbackManager.getSelectedChannel();
				startRecordingStream(channel);
			}
		} else if (msgId == 5376) {
			// Every channel is reset to type 0, start 0, no segments and status 4608 before the
			// manager's list is cleared. commit runs last, after views reflect the empty state.
			refreshPlayers();
			if (playbackManager == null) {
				return;
			}
			int channelCount = playbackManager.getChannelCount();
			for (int i = 0; i < channelCount; i++) {
				PlaybackChannel channel = playbackManager.getChannel(i);
				if (channel == null) {
					continue;
				}
				channel.setPlayType(0);
				channel.setStartTime(0L);
				channel.setRecordSegments(new ArrayList<TimeRange>());
				channel.setStatus(4608);
			}
			playbackManager.clearChannels();
			if (progressBar != null) {
				progressBar.setPlaybackTime(new ArrayList<>());
			}
			if (channelSelector != null) {
				channelSelector.setSelected(false, getSelectChannelIndex());
			}
			updatePlayerControls(playbackManager.getSelectedChannel());
			// In full screen the panel is shown and then hidden, rather than re-laid out.
			if (fullScreen) {
				showPanel();
				hidePanel(false);
			} else {
				resetLayout();
			}
			playbackManager.commit();
		}
	}

	@Override
	public void onShakeToCloseAll() {
		if (playbackManager == null) {
			return;
		}
		if (!playbackManager.getIfPlayChs()) {
			return;
		}
		if (dialogManager != null) {
			// Passes 5376, the same id onHandlerMessage acts on to reset all channels. Nothing is
			// shown unless some channel is playing.
			dialogManager
					.showMessage(
							getResources()
									.getString(
											R.string.Shake_Phone_Close_All_Channel_Tip),
							5376);
		}
		if (playbackHelper2 != null) {
			playbackHelper2.start(getContext());
		}
	}

	private String getFileName() {
		String outPath = AppConfig.rootPath + "/" + AppConfig.snapshotDir;
		File outFile = new File(outPath);
		if (!outFile.exists()) {
			// If the folder cannot be made, the folder path itself is returned without a file
			// name. mkdir creates only the last level.
			if (!outFile.mkdir()) {
				return outPath;
			}
		}
		outPath += "/" + AppConfig.formatDate("-") + "-" + AppConfig.formatTime("-") + ".bmp";
		return outPath;
	}

	private int findThumbnailIndex(long timestamp) {
		if (galleryAdapter == null) {
			return 0;
		}
		// Scaled by 1000 to match FrameBuffer timestamps. Returns the first frame strictly later
		// than the time. With frames at 1000, 2000 and 3000, an input of 2 gives index 2. An input
		// of 5 finds no later frame, and the last frame is older, so it also gives index 2. With
		// no adapter, or one frame or none, the result falls back to 0.
		timestamp *= 1000L;
		int index = 0;
		int count = galleryAdapter.getCount();
		for (int i = 0; i < count; i++) {
			FrameBuffer frame = (FrameBuffer) galleryAdapter.getItem(i);
			if (frame != null && frame.timestamp > timestamp) {
				index = i;
				break;
			}
		}
		if (count > 1) {
			FrameBuffer frame = (FrameBuffer) galleryAdapter.getItem(count - 1);
			if (frame.timestamp < timestamp) {
				index = count - 1;
			}
		}
		return index;
	}

	private void startAudioPlayback() {
		// Plays 8 kHz mono 16-bit PCM with the smallest buffer the platform accepts for that
		// format.
		int sampleRate = 8000;
		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;//8ksample,MONO
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		audioLock.lock();
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				sampleRate, channelConfig, audioFormat, bufferSize,
				AudioTrack.MODE_STREAM);
		audioTrack.play();
		audioLock.unlock();
		// Reset before the reader thread starts so it begins at the first recorded frame.
		audioFrameIndex = 0;
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					long timeDiff = 0;
					// The loop runs only while audioThreadRunning is true, so the caller must set
					// it before starting. An InterruptedException ends the thread.
					while (audioThreadRunning) {
						// Idles at 1 ms while paused, while neither audioEnabled nor isLocked is
						// set, or while every recorded frame has been consumed.
						if (audioPaused) {
							Thread.sleep(1);
							continue;
						}
						if (!audioEnabled && !isLocked) {
							Thread.sleep(1);
							continue;
						}
						if (audioFrameIndex >= audioFrameTotal) {
							Thread.sleep(1);
							continue;
						}
						int status = 4608;
						if (playbackManager != null) {
							PlaybackChannel channel = playbackManager
									.getSelectedChannel();
							if (channel != null) {
								status = channel.getStatus();
							}
						}
						// Frames read while the channel is in status 4610 or 4611 are skipped but
						// still counted, so audio stays aligned with the frame index.
						if (status == 4610 || status == 4611) {
							++audioFrameIndex;
							Thread.sleep(1);
							continue;
						}
						AudioFrame audioData = new AudioFrame();
						recorder.seekFrame(audioFrameIndex);
						audioData.data = recorder
								.readAudio(audioFrameIndex);
						audioData.length = recorder
								.readAudioLength(audioFrameIndex);
						audioData.timestamp = recorder
								.readAudioTimestamp(audioFrameIndex) / 1000;
						++audioFrameIndex;
						// wait until the video has caught up with this audio frame
						while (true) {
							// Waits until the next video frame has caught up with this audio
							// frame. Each pass sleeps the square root of the lead, so a lead of
							// 400 sleeps 20 ms, then 100 sleeps 10 ms, shrinking as the video
							// nears. The wait ends when no next video frame exists, when the audio
							// is no longer ahead, or when the thread is stopping.
							int nextIndex = currentIndex + 1;
							if (nextIndex < 0
									|| nextIndex > frameTimes.size() - 1) {
								break;
							}
							timeDiff = audioData.timestamp - frameTimes.get(nextIndex);
							if (timeDiff <= 0) {
								break;
							}
							// A pending 4618 is consumed here, reset to 4608, and ends the wait at
							// once.
							if (pendingState == 4618) {
								pendingState = 4608;
								break;
							}
							// The index is stepped back so this frame is read again once audio is
							// enabled, instead of being lost.
							if (!audioEnabled) {
								--audioFrameIndex;
								break;
							}
							if (!audioThreadRunning) {
								break;
							}
							Thread.sleep((long) Math.sqrt(timeDiff));
						}
						// A frame that trails the next video frame by more than 100 is dropped
						// rather than written, so late audio never plays behind the picture.
						int nextIndex = currentIndex + 1;
						if (nextIndex >= 0
								&& nextIndex <= frameTimes.size() - 1) {
							timeDiff = audioData.timestamp - frameTimes.get(nextIndex);
							if (timeDiff < -100) {
								continue;
							}
						}
						// The write runs under audioLock so stopAudioPlayback cannot stop and
						// release the track during a write. The null check covers a track that was
						// already released.
						audioLock.lock();
						if (audioEnabled && audioThreadRunning
								&& audioEnabled2) {
							if (audioTrack != null) {
								audioTrack.write(audioData.data, 0, audioData.length);
							}
						}
						audioLock.unlock();
						audioData.data = null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Nulls the track under the same lock the writer takes, so the writer's null check sees either
	 * a live track or none.
	 */
	private void stopAudioPlayback() {
		audioLock.lock();
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
		audioLock.unlock();
	}

	public static Bitmap loadThumbnail(Context context, String path, int width,
			int height) {
		try {
			// An empty path, a missing file, a null path (caught below) or a failed decode all
			// yield the error drawable, so callers never get null from this branch.
			if (path.equals("")) {
				return BitmapFactory.decodeResource(context.getResources(),
						R.drawable.playback_error);
			}
			if (!new File(path).exists()) {
				return BitmapFactory.decodeResource(context.getResources(),
						R.drawable.playback_error);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// The +1 keeps the sample size at least 1 and above the width ratio. A 1920-wide image
			// at width 320 gives 1920/320+1 = 7, and a 1080 height becomes 1080/7 = 154. A width
			// of 0 throws, and the catch below returns the error drawable.
			options.inSampleSize = options.outWidth / width + 1;
			options.outWidth = width;
			options.outHeight = options.outHeight / options.inSampleSize;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.playback_error);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.playback_error);
	}
}
