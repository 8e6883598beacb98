package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class PlaybackPanel extends BaseActivityView implements
		PlaybackSpeedControl.MenuListener, PlaybackStateListener, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener
{
	private static String separator = " ";
	PanelController controller;
	private boolean destroyed;
	private CaptureControl captureButtonPanel;
	private boolean initialized = false;
	private final int codecType;
	private boolean isPlaying;

	private ReentrantLock stateLock;
	private ReentrantLock frameLock;
	private ReentrantLock pauseLock;

	private ChannelManager playbackManager;
	private BaseActivityView infoView;
	private PlaybackController channelSelector;
	private BaseActivityView alarmHolder;
	private BaseActivityView leftPanel;
	private PlaybackSpeedControl channelSource;
	private BaseActivityView gridView;

	private boolean fullScreen;
	private boolean playbackMode;
	private String deviceName;
	private int controlHeight;
	private int buttonSize;
	private int gapSpacing;
	private int lastSelectedIndex;
	private int placeholderCount;
	private int layoutRows;
	private Handler uiHandler;

	private Button playButton;
	private Button rewindButton;
	private Button forwardButton;
	private Button singleFrameButton;
	private Button captureButton;
	private PlaybackProgressBar progressBar;
	private CalendarPopup calendarPopup;
	private TextView timeText;
	private ScaleView brightnessPanel;
	private PlaybackOperationView operationView;
	private TextView hardwareButton;
	private TextView centerStatusView;
	private TextView clarityLabel;
	private TextView audioText;

	private boolean	audioEnabled;
	private boolean	audioPaused;
	private int eventType;
	private int recordIndex;
	private int frameCount;//单通道帧数
	private int currentIndex;//当前预览标签通道位置ID
	private int rangeStart;
	private int rangeEnd;
	private int frameRate;//帧率
	private int streamIndex;
	private long firstTimestamp;//按所有录像段第一个时间点
	private long endTimeMillis;//按所有录像段最后一个时间点
	private ArrayList<Long> frameTimes;//所有帧时间
	private long frameInterval;//帧间隔
	private long elapsedTime;
	private Date currentDate;
	private LiveOperationPanel liveOperationPanel;
	private boolean captured;
	private long currentTime;
	private String channelTitle;
	private ThumbnailAdapter galleryAdapter;
	private ArrayList<FrameInfo> frames;
	private ArrayList<Long> audioChannels;
	private Animation.AnimationListener leftAnimListener;
	private boolean animating;
	private String deviceAddress;
	private PlaybackSession currentChannel;
	private boolean isDrawing;
	private boolean audioThreadRunning;
	private boolean	isWorkPending;
	private boolean audioEnabled2;
	private BaseActivityView instantPlaybackView;
	private BaseActivityView instantListenerView;

	/**
	 * This can run on any thread, because it only posts message 5377 to uiHandler.
	 */
	public class MessageRunnable implements Runnable
	{
		@Override
		public void run()
		{
			uiHandler.sendEmptyMessage(5377);
		}
	}

	public static class FrameInfo
	{
		public int index = 0;
		public int  type = 0;
		public long timestamp = 0;
		/**
		 * The bitmap is recycled and nulled by recycleFrames, so holders must not keep using it
		 * afterwards.
		 */
		public Bitmap bitmap = null;
		public byte[] data = null;
		public int width = 0;
		public int height = 0;
	}

	class ChannelEntry
	{
		public String name = "";
		public int index = -1;
	}

	private void applyPlaybackRange(boolean success)
	{
		if (success)
		{
			if (frameTimes.size() == 0)
			{
				showToast(getContext(), getResources().getString(R.string.No_Use_Tip5) + "0");
				return;
			}
			// frameCount must be non-zero here, because the long division throws on zero. Example:
			// a 600000 ms span over 100 frames gives 600000 / 1000 / 100 = 6.
			frameInterval = (int)((endTimeMillis - firstTimestamp) / 1000 / frameCount);
			//帧间隔取偶数
			frameInterval = (frameInterval % 2 != 0)?(frameInterval - 1):frameInterval;
			// A zero or negative interval falls back to 1000 / frameRate, so frameRate must also
			// be non-zero. For example, an interval of 1 is made even to 0, and at 25 fps the
			// fallback gives 40.
			elapsedTime = (frameInterval <= 0)?(1000 / frameRate):frameInterval;
			elapsedTime = (elapsedTime > 2000)?(1000 / frameRate):elapsedTime;
			elapsedTime = (elapsedTime > 2000)?330:elapsedTime;
			frameInterval = elapsedTime;

			// The deprecated setters clear only hours, minutes and seconds in local time, so the
			// milliseconds of firstTimestamp stay. For 08:30:15.250 this gives 00:00:00.250.
			Date date = new Date(firstTimestamp);
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			ArrayList<TimeRange> ranges = new ArrayList<>();
			// The range is in seconds since that day start. For example, 08:30:15.250 gives 30615.
			ranges.add(new TimeRange((firstTimestamp - date.getTime()) / 1000, (endTimeMillis - date.getTime()) / 1000, 1));

			if (playbackManager != null)
			{
				// Player 0 gets its device info, live mode off and ranges before openChannel. It
				// is restarted before the playback request is sent.
				PlayerWindow player = playbackManager.getPlayer(0);
				if (player != null)
				{
					DeviceInfo info = new DeviceInfo();
					info.title = channelTitle;
					info.name = deviceName;
					info.address = deviceAddress;
					player.setDeviceInfo(info);
					player.setLiveMode(false);
					player.setPlaybackRanges(ranges);
					playbackManager.openChannel(info.name, null, recordIndex, player, "");
					player.restart();
					playbackManager.requestPlayback(recordIndex, rangeStart, rangeEnd, null, streamIndex, 0, 0);
				}
			}

			if (progressBar != null)
			{
				// This drops the leftover milliseconds, so 00:00:00.250 becomes 00:00:00.000 and
				// the progress offset is counted from a whole second.
				currentDate = new Date((date.getTime() / 1000) * 1000);
				progressBar.setCurrentDate(date);
				progressBar.setStartDate(currentDate);
				progressBar.setProgress((firstTimestamp - currentDate.getTime()) / 1000);
				progressBar.setPlaybackTime(ranges);
				String time = progressBar.formatTime(progressBar.getProgress());
				// When not full screen and in playback mode, formatTime must return text
				// containing a space. Otherwise indexOf gives -1 and substring throws.
				String text = (!fullScreen && playbackMode)?(time.substring(0, time.indexOf(" ")) + separator + time.substring(time.indexOf(" ") + 1)):time;
				timeText.setText(text);
			}

			if (playbackManager != null)
			{
				eventType = 4608;
				PlayerWindow player = playbackManager.getCurrentPlayer();
				if (player != null)
				{
					player.setPlaying(true);
					player.setPlayCommand(eventType);
					// audioChannels must not be null. Audio is turned on only when at least one
					// audio channel exists.
					player.setAudioState((audioChannels.size() > 0)?audioEnabled2:false);
				}
			}

			if (galleryAdapter != null)
			{
				galleryAdapter.setItems(frames);
			}
			updateControlStates();
			// Scroll only after the adapter has the new frame list.
			scrollToFrame(0);
		}
		else
		{
			showToast(getContext(), getResources().getString(R.string.No_Use_Tip5) + "1");
		}
	}

	public void disableControls()
	{
		singleFrameButton.setTag(false);
		singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);
		rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
		forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
		playButton.setBackgroundResource(R.drawable.playback_play_disable);
		if (operationView != null) operationView.setEventState(2);
	}

	private void updateControlStates()
	{
		if (playButton != null)
		{
			if (captureButtonPanel != null) captureButtonPanel.setButtonState(1, false);
			if(fullScreen)
			{
				playButton.setBackgroundResource(R.drawable.playback_pause);
				captureButton.setEnabled(true);
				captureButton.setBackgroundResource(R.drawable.capturewhite);
			}
			else
			{
				playButton.setBackgroundResource(R.drawable.playback_pause_lan);
			}
		}
		if (rewindButton != null)
		{
			rewindButton.setBackgroundResource(fullScreen?R.drawable.playback_rewind:R.drawable.playback_rewind_lan);
		}
		if (forwardButton != null)
		{
			forwardButton.setBackgroundResource(fullScreen?R.drawable.playback_forward:R.drawable.playback_forward_lan);
		}
		
		if (singleFrameButton != null)
		{
			singleFrameButton.setTag(false);
			singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);

		}
		
		if ((operationView != null) && (playbackManager != null) && (playbackManager.getCurrentPlayer() != null))
		{
			ServerClient client = playbackManager.getCurrentPlayer().getServerClient();
			if ((client != null) && (client.getServerType() == 10))
			{
				int state = ((brightnessPanel != null) && (brightnessPanel.isVisible()))?1:0;
				operationView.setEventState(state);
			}
			else
			{
				operationView.setEventState(2);
			}
		}
	}

	private void handleBackPress()
	{
		if ((instantPlaybackView != null) && (instantPlaybackView.getVisibility() == VISIBLE))
		{
			// Closing an instant view resumes playback at currentTime instead of leaving the
			// panel.
			if (instantPlaybackView != null)
				instantPlaybackView.setVisibility(INVISIBLE);
			startPlayback(currentTime);
		}
		else if ((instantListenerView != null) && (instantListenerView.getVisibility() == VISIBLE))
		{
			if (instantListenerView != null)
				instantListenerView.setVisibility(INVISIBLE);
			startPlayback(currentTime);
		}
		else if ((calendarPopup != null) && (calendarPopup.isShowing()))
		{
			calendarPopup.dismiss();
			operationView.setCalendarState(0);
		}
		else
		{
			// Back presses are ignored while the slide-out animation is still running.
			if ((null != rightOutAnim) && (!rightOutAnim.hasEnded())) return; //正在执行动画时不处理
			animating = false;
			//播放线程结束
			audioThreadRunning = false;
			audioPaused = true;
			//播放结束标志
			recordIndex = -1;
			//当前预览标签选中ID
			currentIndex = 0;
			// destroy runs before stopAll, so frames and sessions are released before the players
			// stop.
			destroy();
			//停止播放器
			if (playbackManager != null)
			{
				playbackManager.stopAll();
			}
			if (playbackMode)
			{
				if (rightOutAnim == null) rightOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.right_out_for_view);
				// The listener is built once and reused on every later back press.
				if (leftAnimListener == null)
				{
					leftAnimListener = new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							// The push callback is posted to the handler instead of being called
							// from inside the animation callback.
							uiHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (pushCallback != null)
									{
										pushCallback.onPush("", 2);
									}
								}
							});
						}
					};
				}

				rightOutAnim.setAnimationListener(leftAnimListener);
				startAnimation(rightOutAnim);
			}
		}
	}

	@Override
	public void destroy()
	{
		if (pushCallback != null) pushCallback.onStop();
		
		int i = 0;
		audioThreadRunning = false;
		// This waits while isDrawing is false, for at most 99 sleeps of 1 ms, so the calling
		// thread can block for about 0.1 s. An interrupt is printed and the wait goes on, and the
		// thread's interrupt flag is cleared.
		while ((!isDrawing) && (++i < 100))
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		refreshPlayers();
		
		release();
		
		recycleFrames();

		if (liveOperationPanel != null)
			liveOperationPanel.setCaptured(captured);

		if (gridView != null)
			gridView.setVisibility(INVISIBLE);
		
		if (currentChannel != null)
		{
			currentChannel.stop();
			currentChannel = null;
		}
		
		if (channelSelector != null)
		{
			channelSelector.destroy();
			channelSelector = null;
		}
		
		// The destroyed flag is set only after every release step above has run.
		destroyed = true;
	}

	public void recycleFrames()
	{
		if (frames != null)
		{
			if (frames.size() > 0)
			{
				// The copy is shallow, so the FrameInfo objects are shared and nulling bitmap also
				// changes the entries in frames. Recycled bitmaps must not be drawn again.
				ArrayList<FrameInfo> temp = (ArrayList<FrameInfo>)frames.clone();
				
				for (FrameInfo frame : temp)
				{
					if (frame != null && frame.bitmap != null )
					{
						frame.bitmap.recycle();//回收图片所占的内存
						frame.bitmap = null;
					}
				}
				frames.clear();
			}
		}
	}

	public void updatePlayerControls(PlayerWindow player)
	{
		if (player == null) return;
		// A player with index -1 or no segments gets every control disabled. The 4615 and audio
		// overrides below still apply.
		if ((player.getPlayerIndex() == -1) || (player.getSegments().size() == 0))
		{
			singleFrameButton.setTag(false);			
			singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);
			rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
			forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
			playButton.setBackgroundResource(R.drawable.playback_play_disable);
			if (captureButtonPanel != null)
				captureButtonPanel.setButtonImage(1, R.drawable.capture_disable);
			if (captureButtonPanel != null)
				captureButtonPanel.setButtonImage(2, R.drawable.record_disable);
		}
		else
		{
			if (captureButtonPanel != null)
				captureButtonPanel.setButtonState(1, false);
			if (captureButtonPanel != null)
				captureButtonPanel.setButtonState(2, player.getRecordState());
			
			if (clarityLabel != null)
				if(1 == player.getClarity())
					clarityLabel.setBackgroundResource(R.drawable.clarity_gray);
				else
					clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
			
			if (audioText != null)
				audioText.setBackgroundResource(R.drawable.clarity_white_with_shadow);


			if (operationView != null)
			{
				if (player.getAudioState())
				{
					operationView.setAudioState(1);

				}
				else
				{
					operationView.setAudioState(0);
				}

			}
			singleFrameButton.setTag(false);
			singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);
			//默认可以使用（快进、快退、暂停）等
			if (fullScreen) {
				rewindButton.setBackgroundResource(R.drawable.playback_rewind);
				playButton.setBackgroundResource(R.drawable.playback_pause);
				forwardButton.setBackgroundResource(R.drawable.playback_forward);
				captureButton.setEnabled(true);
				captureButton.setBackgroundResource(R.drawable.capturewhite);
			}else {
				rewindButton.setBackgroundResource(R.drawable.playback_rewind_lan);
				playButton.setBackgroundResource(R.drawable.playback_pause_lan);
				forwardButton.setBackgroundResource(R.drawable.playback_forward_lan);
			}
			
			switch(player.getPlayCommand())
			{
				// These are the three commands onPlayPauseClick produces when pausing from 4608,
				// 4610 and 4611. Single-frame stepping is enabled only in these states.
				case 4609:
				case 4617:
				case 4616:
				{
					playButton.setBackgroundResource(fullScreen?R.drawable.playback_play:R.drawable.playback_play_lan);
					if (captureButtonPanel != null)
						captureButtonPanel.setButtonImage(1, R.drawable.capture_disable);
					if (captureButtonPanel != null)
						captureButtonPanel.setButtonImage(2, R.drawable.record_disable);
					if(fullScreen){
						singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame);
						captureButton.setEnabled(false);
						captureButton.setBackgroundResource(R.drawable.capture_disable);
					}else{
						singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_lan);
					}
					// The tag marks the single-frame button as usable. Every other path sets it to
					// false.
					singleFrameButton.setTag(true);
					rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
					forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
					hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					centerStatusView.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					if (clarityLabel != null)
						clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
					if (audioText != null)
						audioText.setBackgroundResource(R.drawable.clarity_disable);
					break;
				}
				case 4614:
				{
					if (playButton != null)
					{
						if (captureButtonPanel != null)
							captureButtonPanel.setButtonImage(1, R.drawable.capture_disable);
						if (fullScreen) {
							playButton.setBackgroundResource(R.drawable.playback_play);
							captureButton.setEnabled(false);
							captureButton.setBackgroundResource(R.drawable.capture_disable);
						}else {
							playButton.setBackgroundResource(R.drawable.playback_play_lan);
						}
						
						rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
						forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
					}
					break;
				}
				case 4610:
				{
					forwardButton.setBackgroundResource(R.drawable.playback_forward_click);
					break;
				}
				case 4611:
				{
					rewindButton.setBackgroundResource(R.drawable.playback_rewind_click);
					break;
				}
				default:
					break;
			}
			
			// In state 7, rewind and forward stay disabled whatever the command is. onRewindClick
			// also refuses state 7.
			if (player.getStateCode() == 7)
			{
				rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
				forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
			}
			
			if (player.getStateCode() == 7 || player.getStateCode() == 6 || player.getStateCode() == 9)
			{
				if (clarityLabel != null)
					clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
				if (audioText != null)
					audioText.setBackgroundResource(R.drawable.clarity_disable);
			}
		}
		
		
		// This runs after both branches, so a 4615 command overrides the icons set above whenever
		// segments exist.
		if (player.getPlayCommand() == 4615)
		{
			if (player.getSegments().size() != 0)
			{
				singleFrameButton.setTag(false);
				singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);
				rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
				forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
				if (captureButtonPanel != null)
					captureButtonPanel.setButtonImage(1, R.drawable.capture_disable);
				if (captureButtonPanel != null)
					captureButtonPanel.setButtonImage(2, R.drawable.record_disable);
				if(fullScreen) {
					playButton.setBackgroundResource(R.drawable.playback_play);
					captureButton.setEnabled(false);
					captureButton.setBackgroundResource(R.drawable.capture_disable);
				}else
					playButton.setBackgroundResource(R.drawable.playback_play_lan);
			}
		}

		if ((operationView != null) && (playbackManager != null) && (playbackManager.getCurrentPlayer() != null))
		{
			ServerClient client = playbackManager.getCurrentPlayer().getServerClient();
			if ((client != null) && (client.getServerType() == 10))
			{
				int state = ((brightnessPanel != null) && (brightnessPanel.isVisible()))?1:0;
				operationView.setEventState(state);
			}
			else
			{
				operationView.setEventState(2);
			}
		}
		// This comes last so audio shows as off for index -1 even after the earlier settings.
		if ((player.getPlayerIndex() == -1) && (operationView != null))
		{
			operationView.setAudioState(0);
		}
	}

	public boolean hasActivePlayer()
	{
		if (playbackManager == null) return false;
		PlayerWindow player = playbackManager.getCurrentPlayer();
		if (player == null) return false;
		return player.isActive();
	}

	private void onPlayPauseClick()
	{
		if (playbackManager == null) return;
		PlayerWindow player = playbackManager.getCurrentPlayer();
		if (player == null) return;
		if (player.getPlayerIndex() == -1) return;
		// In playback mode the current player must also be active. Outside playback mode this
		// check is skipped.
		if (!hasActivePlayer() && playbackMode) return;
		if (player.getSegments().size() == 0) return;

		updateControlStates();

		eventType = player.getPlayCommand();

		// Play and pause toggle in pairs: 4608↔4609, 4610↔4616 and 4611↔4617, and 4614 resumes to
		// 4608. Any other command, including 4615, is kept.
		if (eventType == 4616) eventType = 4610;
		else if (eventType == 4617) eventType = 4611;
		else if (eventType == 4610) eventType = 4616;
		else if (eventType == 4611) eventType = 4617;
		else if ((eventType == 4609) || (eventType == 4614))
		{
			eventType = 4608; 
		}
		else if (eventType == 4608) eventType = 4609;


		player.setPlayCommand(eventType);
		updatePlayerControls(player);

		if (playbackMode)
		{
            // 4615 is only reached when the player already holds it. It seeks to offset plus base
            // time instead of toggling.
            if (eventType == 4615)
			{
				long channelTime = player.getOffsetTime() + player.getBaseTime();
				seekToTime(channelTime);
				return;
			}
			else
			{
				audioEnabled = !player.isPaused();
				player.setPlaying(audioEnabled);
					
				if (AppConfig.multiChannelEnabled)
				{
					int playerCount = playbackManager.getPlayerCount();

					PlayerWindow activePlayer;
					for (int i = 0; i < playerCount; i++)
					{
						activePlayer = playbackManager.getPlayer(i);

						// With multi-channel sync, the command and play state are copied to every
						// player that is not selected.
						if ((activePlayer != null) && (!activePlayer.getSelectState()))
						{
							activePlayer.setPlayCommand(eventType);
							activePlayer.setPlaying(audioEnabled);
						}
					}			
				}
			}
		}
		else
		{
			// After handleBackPress sets audioPaused, play restarts the whole range instead of
			// toggling.
			if (audioPaused)
			{
				applyPlaybackRange(true);
				return;
			}

			player.setPlaying(!audioEnabled);
			isWorkPending = true;
			audioEnabled = !audioEnabled;
		}
		
		if (audioEnabled)
		{
			layoutButtons();
			refreshStatusViews();
		}
	}

	private void onRewindClick()
	{
		if (playbackManager == null) return;
		PlayerWindow player = playbackManager.getCurrentPlayer();
		if (player == null) return;
		if (player.getPlayerIndex() == -1) return;
		if (!hasActivePlayer()) return;

		int streamType, baseTime, intervalSeconds;
		
		eventType = player.getPlayCommand();
		// Rewind is refused in the paused states and in 4615.
		if ((eventType == 4609) || (eventType == 4617) || (eventType == 4616) || (eventType == 4615)) return;
		if (player.getSegments().size() == 0) return;
		if (player.getStateCode() == 7) return;
		if (player.getRecordState())
		{
			showToast(getContext(), getResources().getString(R.string.Playback_Cannot_Record));
			return;
		}
		
		updateControlStates();

		int requestType;
		// A second rewind press returns to 4608 with request type 6. A first press switches to
		// 4611 with request type 9.
		if (eventType == 4611)
		{
			eventType = 4608;
			requestType = 6;
		}
		else
		{
			eventType = 4611;
			if (rewindButton != null)
				rewindButton.setBackgroundResource(R.drawable.playback_rewind_click);
			
			requestType = 9;
		}

		player.setPlayCommand(eventType);
		if (playbackMode)
		{
			int playerCount = playbackManager.getPlayerCount();
			// This time is in microseconds. Without multi-channel sync, the current player's own
			// timestamp is used instead.
			long baseTimeMicro = playbackManager.computeSyncTime(false, true);

			if (!AppConfig.multiChannelEnabled)
			{
				baseTimeMicro = player.getCurrentTimestamp();
			}
			
			for (int i = 0; i < playerCount; i++)
			{
				// In single-window mode the same current player is handled on every pass of the
				// loop.
				if (playbackManager.isSingleWindow())
				{
					player = playbackManager.getCurrentPlayer();
				}
				else
				{
					player = playbackManager.getPlayer(i);
				}
				
				if (player == null) continue;

				if (player.getSelectState())
					player.setPlayCommand(eventType);
				//非多通道同步时只处理选中的窗口
				if (!AppConfig.multiChannelEnabled)
				{
					// Without multi-channel sync, unselected windows get no command and no
					// request.
					if (!player.getSelectState())
						continue;
				}
				
				// With multi-channel sync, every player gets the command, not only selected ones.
				player.setPlayCommand(eventType);
				if (player.getSegments().size() == 0) continue;
				
				ServerClient client = player.getServerClient();
				if (client == null) continue;
				
				streamType = player.getStreamType();
				// Microseconds are converted to seconds. A time below the player's base time is
				// moved on by 60. For example, 100 with base 120 becomes 160.
				baseTime = (int)(baseTimeMicro / 1000000);
				baseTime = (baseTime < player.getBaseTime())?(baseTime + 60):baseTime;
				
				if (requestType == 6)
				{
					int serverType = client.getServerType();
					final boolean audioState = player.getAudioState();
					// Server types 6 and 9 use scheduleSegment. With request type 6, any type
					// other than 6, 9 or 10 sends no request.
					if ((serverType == 6) || (client.getServerType() == 9))
					{
						// The end is base plus 86399 seconds, which is one second short of a full
						// day after base.
						intervalSeconds = player.getBaseTime() + 86399;
						scheduleSegment(client, player.getPlayerIndex(), audioState, false, baseTime, intervalSeconds, streamType, player.getPreCodeStream(), player.getEventType());
					}	
					else if (serverType == 10)
					{
						intervalSeconds = player.getBaseTime() + 86399;
						schedulePlayback(client, player.getPlayerIndex(), audioState, baseTime, intervalSeconds, false, streamType, player.getPreCodeStream(), player.getEventType());
						// For server type 10, both variants are scheduled, first false and then
						// true, and the old segments are dropped afterwards.
						schedulePlayback(client, player.getPlayerIndex(), audioState, baseTime, intervalSeconds, true, streamType, player.getPreCodeStream(), player.getEventType());
						player.clearSegments();
					}
				}
				else
				{
					queueRecordRequest(client, player.getPlayerIndex(), false, requestType, streamType, baseTime, player.getBaseTime() + 86399);
				}
			}
		}
		else
		{
			// Outside playback mode, only the frame interval is reset from elapsedTime.
			frameInterval = elapsedTime;
		}
	}
}
