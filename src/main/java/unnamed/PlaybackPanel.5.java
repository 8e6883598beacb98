package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

/**
 *	回放主面板
 */
@SuppressLint("NewApi")
public class PlaybackPanel 
	extends BaseActivityView
	implements MenuView.MenuListener, PlaybackCallback, FrameListener, ControlPanel.ChannelCallback, ChannelChangeListener, SettingsListener, LiveEventListener
{	
	private static String separator = " ";
	private boolean isPlaying;

	private final int channelCount;
	private boolean initialized = false;
	
	private ReentrantLock stateLock;
	private ReentrantLock activeLock;
	
	private boolean destroyed;
	private BaseActivityView anchorView;
	
	private PlaybackManager playbackManager;
	
	private int titleBarHeight;
	
	private BigImageCallback bigImgCallback;
	private CaptureControl captureButtonPanel;
	
	private BaseActivityView leftPanel;
	private ControlPanel channelSelector;
	private BaseActivityView loadingView;
	private BaseActivityView infoView;
	private BaseActivityView colorView;
	private BaseActivityView overlayView;	
	private BaseActivityView gridView;
	
	private boolean fullScreen;
	private boolean showSeconds;
	
	private int viewWidth;
	private int viewHeight;	
	private int marginBottom;
	
	private int controlGap;
	private int controlHeight;
	
	private Handler uiHandler;
	
	private Button captureButton;
	private PlaybackProgressBar progressBar;
	private CalendarPopup calendarPopup;
	
	private TextView timeText;
	private PlaybackOperationView operationView;
	private TextView hardwareButton;
	private TextView centerStatusView;

	private int sourceType;
	private int eventType;

	// 抓拍图片
	private boolean captured;

	
	
	private Gallery gallery;
	private FrameListAdapter galleryAdapter;
	private ArrayList<FrameInfo> frames;
	
	ArrayList<AlarmOutItem> alarmOutputs;
	
	private int selectedIndex2;
	
	private PlaybackController currentChannel;
	private BaseActivityView currentView;
	private TextView errorLabel;

	
	private PopupWindow datePopup2;
	AlarmOutView controller;
	
	public static class FrameInfo
	{
		public int index = 0;
		
		public int type = 0;
		public long timestamp = 0;
		
		public Bitmap bitmap = null;
		
		public byte[] data = null;		
		public int width = 0;
		public int height = 0;
	}	
	
	public class MessageRunnable implements Runnable
	{
		@Override
		public void run()
		{
			// Hides the panel through the handler, so the work runs on the handler's thread
			// instead of the caller's.
			uiHandler.sendEmptyMessage(5377);
		}		
	}
	
	
	
	class ChannelEntry
	{
		public String name="";
		public int index=-1;
	}
	
	
	
	/**
	 * Runs on the UI thread and dispatches on msg.what. A null message is ignored. Cases that cast
	 * msg.obj rely on the sender posting the matching type.
	 */
	private void handleMessage(Message msg)
	{
		if (msg == null) {
			return;
		}
		
		int msgType = msg.what;
		switch (msgType) {
		case 4864:
		case 4865:
			break;
		case 4867:
			{
				String serverAddress = (String)msg.obj;
				int channelIndex = msg.arg1;
				if (playbackManager == null) {
					break;
				}
				
				PlayerWindow player = playbackManager.findPlayer(channelIndex, serverAddress, false);
				if (player == null) {
					break;
				}
				
				if (player.getSelectState()) {
					if (progressBar != null) {
						progressBar.setPlaybackTime(new ArrayList<TimeRange>());
						// Progress is in whole seconds since the bar's start date. For example,
						// start 00:00:00 and current 10:30:00 give 37800.
						progressBar.setProgress(
							progressBar.getCurrentDate().getTime() / 1000 - 
							progressBar.getStartDate().getTime() / 1000
						);
						
						if (timeText != null) {
							// formatTime must return text containing a space. Otherwise indexOf
							// gives -1 and substring(0, -1) throws.
							String progressString = progressBar.formatTime(progressBar.getProgress());
							if (!fullScreen) {
								if (showSeconds) {
									progressString = progressString.substring(0, progressString.indexOf(" ")) + separator + progressString.substring(progressString.indexOf(" ") + 1); 
								}
							}
							timeText.setText(progressString);
						}
					}
				}
				
				// The player is reset in full, even when it is not selected. Only the selected one
				// refreshes the shared controls.
				player.setCapturing(false);
				player.setTimeRanges(new ArrayList<TimeRange>());
				player.clearFrames();
				player.stopAudio();
				player.clearStatus();
				player.setLoading(false);
				player.setCanPtzShow(false);
				player.setCanColorShow(false);
				player.resetProgress();
				player.resetZoom();
				player.setCurrentTime(0L);
				if (player.getSelectState()) {
					updatePlayerControls(player);
				}
				
				if (channelSelector != null) {
					channelSelector.updateRecordState(false, getSelectChannelIndex());
				}
			}
			break;
		case 4869:
			hideOverlay();
			break;
		case 4870:
			hideControls();
			break;
		case 4871:
			{
				ArrayList<TimeRange> timeRanges = (ArrayList<TimeRange>)msg.obj;
				
				if (progressBar != null) {
					progressBar.setPlaybackTime(timeRanges);
				}
				
				if (playbackManager != null) {
					updatePlayerControls(playbackManager.getSelectedPlayer());
				}
			}
			break;
		case 4872:
			{
				int progress = msg.arg1;
				if (progressBar == null) {
					break;
				}
				
				playbackManager.getSelectedPlayer();
				progressBar.setProgress(progress);
				if (timeText != null) {
					String progressString = progressBar.formatTime(progressBar.getProgress());
					if (!fullScreen) {
						if (showSeconds) {
							progressString = progressString.substring(0, progressString.indexOf(" ")) + separator + progressString.substring(progressString.indexOf(" ") + 1); 
						}
					}					
					timeText.setText(progressString);
				}
			}
			break;
		case 4868:
			{				
				captured = true;
				String message="";
				
				String filePathAndTime = (String)msg.obj;
				if (filePathAndTime != null) {
					// msg.obj must be "path/&&/time". Without the separator, lst[1] throws. For
					// example, "a.jpg/&&/12:00" gives path "a.jpg" and time "12:00". With a null
					// obj an empty string is logged.
					String[] lst = filePathAndTime.split("/&&/");
	                String path = lst[0];
	                String time = lst[1];                     
					
	                message = path;
	                
					if (bigImgCallback != null) {
						bigImgCallback.onImageCaptured(path, time);					
					}
				}
				
				if (fullScreen) {
					if (captureButton != null) {
						captureButton.setEnabled(true);
						captureButton.setBackgroundResource(com.hifocus.velocity.R.drawable.capturewhite);
					}					
				}
				
				if (captureButtonPanel != null) {
					captureButtonPanel.setButtonState(1, false);
				}
				
				updatePlayerControls(playbackManager.getSelectedPlayer());
				
				RecordLog.add(message);
				break;
			}
		case 5124:
			if (captureButtonPanel != null) {
				captureButtonPanel.setButtonState(2, false);
			}
			// The flag is one-shot: the tip shows once, then the flag is cleared.
			if (destroyed) {
				destroyed = false;
				String tips = getResources().getString(com.hifocus.velocity.R.string.LiveView_Record_Stop_Tips);
				showTips(
					getContext(), 
					tips
				);
			}
			
			break;
		case 5634:
			handleSessionEnd();
			break;
		case 4877:
			hidePanel(false);
			break;
		case 5377:
			hidePanel(true);
			break;
		case 4873:
		case 4881:
		case 4883:
			break;			
		case 4892:
			if (gridView != null) {
				if (galleryAdapter != null) {
					galleryAdapter.replaceItems(frames);
				}
				
				if (calendarPopup != null) {
					if (calendarPopup.isShowing()) {
						calendarPopup.dismiss();
					}
				}
				
				// This branch assumes currentView, errorLabel and gallery exist whenever gridView
				// does.
				if (gridView.getVisibility() == View.INVISIBLE) {
					gridView.setVisibility(View.VISIBLE);
					gridView.bringToFront();
				}
				currentView.setVisibility(View.INVISIBLE);				
				errorLabel.setVisibility(View.INVISIBLE);
				
				int idx = msg.arg1;
				gallery.setSelection(idx);
				if (galleryAdapter != null) {					
					galleryAdapter.setSelectedIndex(idx);
				}
			}
			break;
		case 5379:
			if (galleryAdapter != null) {
				galleryAdapter.setItems((ArrayList<FrameInfo>)msg.obj);
			}
			break;			
		case 4893:			
			if (galleryAdapter != null) {
				galleryAdapter.replaceItems(frames);
			}
			break;	
		case 5378:
			controller.setPanelVisible(false);
			controller.updateItems(alarmOutputs);
			break;
		case 5380:
			handleChannelEvent((String)msg.obj, msg.arg1);
			break;
		case 5381:
			handleChannelReply((String)msg.obj, msg.arg1);
			break;
		case 4874:
			refreshTimeText();
			break;
		case 4875:
		{
			String tips = getResources().getString(com.hifocus.velocity.R.string.No_Use_Tip11);
			showTips(
				getContext(), 
				tips
			);
			break;
		}
		case 4876:
			{
				PlayerWindow player = (PlayerWindow)msg.obj;
				if (player == null || !player.getSelectState()) {
					break;
				}
				
				if (operationView != null) {
					operationView.setAudioState(0);
				}
				if (captureButtonPanel != null) {
					captureButtonPanel.setButtonState(2, false);
				}
			}
			break;
		case 4884:
			if (operationView != null) {
				operationView.setAudioState(0);
			}
			if (captureButtonPanel != null) {
				captureButtonPanel.setButtonState(2, false);
			}
			break;
		case 4878:
			if (channelSelector != null) {
				// calendarPopup is used without a null check here.
				Date date = calendarPopup.getSelectedDate();
				String dateText = AppConfig.getDateFormat("yyyy-MM-dd").format(date);
				channelSelector.setDateText(dateText);
			}
			break;
		case 4879:
			if (fullScreen) {
				if (colorView != null && colorView.getVisibility() == View.VISIBLE) {
					hideColorPanel();
				}
			}
			if (centerStatusView != null) {
				centerStatusView.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_themecolor_with_shadow);
			}
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_themecolor_with_shadow);
			}
			break;
		case 4880:
			if (centerStatusView != null) {
				centerStatusView.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_failed_with_shadow);
			}
			if (hardwareButton != null) {
				hardwareButton.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_failed_with_shadow);
			}
			break;
		case 4882:
			refreshPlaybackState();
			break;
		case 4887:
			// msg.obj must be a Boolean. Unboxing null throws.
			switchViewMode(((Boolean)msg.obj).booleanValue());
			refreshView(anchorView);
			break;
		case 4888:
			// msg.obj must be a Float.
			progressBar.setProgress((Float)msg.obj);
			break;
		case 4889:
			disableControls();
			break;
		case 4890:
			updatePlayerControls(playbackManager.getSelectedPlayer());
			break;
		case 4891:
			{
				// msg.obj must be a non-null PlayerWindow.
				PlayerWindow player = (PlayerWindow)msg.obj;
				player.setOpened(false);
				player.setStreamState(4615);
				player.resetProgress();	
				
				updatePlayerControls(player);     		
				if (player.getSelectState()) {
		    		if (progressBar != null) {	    			
		        		progressBar.setProgress(
		        			progressBar.getCurrentDate().getTime() / 1000 - 
		        			progressBar.getStartDate().getTime() / 1000
		        		);
		        		
		        		if (timeText != null) {
		        			String progressString = progressBar.formatTime(progressBar.getProgress());
		        			if (!fullScreen) {
		        				if (showSeconds) {
			        				progressString = progressString.substring(0, progressString.indexOf(" ")) + separator + progressString.substring(progressString.indexOf(" ") + 1); 
		        				}
		        			}
		        			timeText.setText(progressString);	        			
		        		}
		    		}     			
	      		}     			
			}
			break;
		case 4885:
			{
				PlayerWindow channel = (PlayerWindow)msg.obj;
				if (channel == null) {
					break;
				}
				
				channel.clearFrames();
				channel.clearRecords();
				channel.clearDisplay();
				channel.setStreamState(4615);
				if (channel.getSelectState()) {
					updatePlayerControls(channel);
				}			
			}
			break;
		case 4886:
			{
				PlayerWindow channel = (PlayerWindow)msg.obj;
				if (channel == null || channel.getSelectState() == false) {
					break;					
				}
			
				updatePlayerControls(channel);
			}
			break;		
		default:
			break;
		}		
	}
	
	/**
	 * Builds the alarm-output view and its popup once. Later calls reuse both. Height leaves out
	 * the bottom margin and title bar: viewHeight 1000, margin 100 and bar 50 give 850.
	 */
	void initTimelinePopup()
	{
		int width = viewWidth;
		int height = viewHeight - marginBottom - titleBarHeight;
		
		if (controller == null) {
			controller = new AlarmOutView(getContext());
			
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				width, 
				height, 
				0, 
				0
			);
			
			controller.setLayoutParams(layoutParams);
			
			controller.setBackgroundColor(
				getResources().getColor(com.hifocus.velocity.R.color.common_background_single)
			);
			
			controller.setOnTouchListener(touchListener);			
			controller.setItems(width, height, null);
			controller.setListener(new AlarmOutView.Listener() {
				
				@Override
				public void onTriggerClick(int index) {
				}
				
				@Override
				public void onEditRequest(String id) {
				}
				
				@Override
				public void onClearClick(int index) {				
				}
				
				// Of the listener callbacks, only onCommand does anything.
				@Override
				public void onCommand(String alarmOutputId) {	
					
					sendAlarmOutStatus(alarmOutputId);
				}

				@Override
				public void onItemSelected(String id) {					
				}
			});
		}
		
		if (datePopup2 == null) {
			datePopup2 = new PopupWindow(controller);
			datePopup2.setWidth(width);
			datePopup2.setHeight(height);
			// A background drawable is set so that outside touches can dismiss the popup.
			datePopup2.setBackgroundDrawable(new BitmapDrawable());
			datePopup2.setOutsideTouchable(true);
			datePopup2.setFocusable(true);
		}		
	}
	
	/**
	 * Needs initTimelinePopup to have run first, since datePopup2 is dereferenced at once.
	 * Dismissing also empties the item list.
	 */
	private void toggleTimelinePopup(ArrayList<AlarmOutItem> alarmOutputs)
	{
		if (datePopup2.isShowing()) {
			if (controller != null) {
				controller.setPanelVisible(false);
				controller.updateItems(new ArrayList<AlarmOutItem>());				
			}
			datePopup2.dismiss();
		} else {
			hideControls();
			cancelAutoHide();
			
			Configuration configuration = getContext().getResources().getConfiguration();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the popup is pinned to the right edge. For example, screenWidth
				// 1920, ratio 0.5 and viewHeight 1000 put it at x 1420.
				datePopup2.showAtLocation(
						anchorView, 
						Gravity.NO_GRAVITY, 
						AppConfig.screenWidth - (int)(Dimens.popupWidthRatio * viewHeight), 
						0
				);
			} else {
				datePopup2.showAsDropDown(playbackManager);
			}
			controller.setPanelVisible(true);
			controller.updateItems(alarmOutputs);
		}
	}
	
	/**
	 * Any missing input makes this return silently and leave the channel untouched. The start time
	 * is the selected date in whole seconds.
	 */
	private void prepareChannelPlayback(PlayerWindow channel, ServerClient server, int channelNumber)
	{
		if (channel == null) {
			return;
		}
		
		if (playbackManager == null) {
			return;
		}
		
		if (server == null) {
			return;
		}
		
		if (calendarPopup == null) {
			return;
		}

		Date date = calendarPopup.getSelectedDate();
		if (date == null) {
			return;
		}
		
		int time = (int)(date.getTime() / 1000);
		DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(server);
		if (deviceInfo == null) {
			return;
		}
		
		// -1 means no event filter. It is replaced only in event playback mode.
		int eventType = -1;
		if (AppConfig.eventPlayback) {
			eventType = selectedIndex2;
		}

		channel.setEventType(eventType);
		if (channel.getSelectState()) {
			// progressBar is not null-checked here. Only the selected channel's event type reaches
			// the shared bar.
			progressBar.setEventType(eventType);
		}
		channel.setMoveDirectionType(5120);
		channel.setCanColorShow(false);
		channel.setCanPtzShow(false);
		channel.setPaused(false);
		channel.showLoading();
		channel.setLoading(true);
		channel.setStartTime(time);
		
		playbackManager.openPlayback(
			deviceInfo.userName,
			server,
			channelNumber,
			channel, 
			deviceInfo.password
		);
		
		// Checked after opening because the pre-code stream flag is only cleared, never set, here.
		if (server.getDeviceType() == 10 && !server.supportsPreCodeStream(channelNumber)) {
			channel.setPreCodeStream(false);
		}
	}
	
	private void playRecordSegments(ServerClient server, ArrayList<RecordItem> records)
	{
		if (records == null || records.size() == 0) {
			return;
		}
		
		if (server == null) {
			return;
		}
		
		if (playbackManager == null) {
			return;
		}
		
		PlayerWindow channel=null;
		int baseTime = 0;
		int diffTime = 0;
		ArrayList<TimeRange> timeRanges = new ArrayList<TimeRange>();
		int lastChannelIndex = 0;
		int streamType = 0;
		
		int size = records.size();
		for (int i = 0; i < size; ++i) {
			RecordItem recordItem = records.get(i);
			lastChannelIndex = recordItem.channel;
			
			// Only the first record with a usable player fixes the channel, stream type and
			// baseTime. If the player is missing or its baseTime is 0, the lookup repeats on the
			// next record. Record channels are zero-based, so the player index is channel + 1.
			if (baseTime == 0) {
				channel = playbackManager.getPlayer(
					server.getAddress(), 
					recordItem.channel + 1
				);
				if (channel != null) {
					streamType = channel.getStreamType();
					baseTime = channel.getBaseTime();
					// getPlayTime() is divided by 1,000,000 before baseTime is subtracted, and the
					// result is wrapped into 0..86400. For example, baseTime 1000 and play time
					// 940,000,000 give -60, which wraps to 86340. A play time of 0 means start at
					// offset 0.
					diffTime = (int)(channel.getPlayTime() / 1000000 - baseTime);
					if (channel.getPlayTime() == 0) {
						diffTime = 0;
					}
					while (diffTime < 0) {
						diffTime += 24 * 60 * 60;
					}		
					while (diffTime > 24 * 60 * 60) {
						diffTime -= 24 * 60 * 60;
					}
				}
			}
			
			// Ranges are stored as seconds relative to baseTime and clamped to 0..86400. End is
			// not compared with start, so a range can come out empty or reversed.
			int time1 = recordItem.startTime - baseTime;
			int time2 = recordItem.endTime - baseTime;
			if (time1 < 0) {
				time1 = 0;
			}
			if (time2 > 24 * 60 * 60) {
				time2 = 24 * 60 * 60;
			}
			
			timeRanges.add(new TimeRange(time1, time2, recordItem.type));
		}
		
		if (channel != null) {
			channel.setTimeRanges(timeRanges);
			
			if (channel.getSelectState()) {
				Message msg = uiHandler.obtainMessage();
				msg.obj = timeRanges;
				msg.what = 4871;
				uiHandler.sendMessage(msg);
			}
		}
		
		if (shouldSkipChannel(
			server.getAddress(), 
			lastChannelIndex + 1)
		) {
			return;
		}
		
		if (channel == null) {
			return;
		}
		
		// Playback only starts when the resolved player is the one named by the last record, on
		// the same server. Otherwise the ranges are stored and nothing is played.
		if (channel.getPlayerIndex() != lastChannelIndex + 1 || 
			!channel.getServerAddress().equals(server.getAddress())) {
			return;
		}									
		
		int type = 9;
		// 5120 is the direction set by prepareChannelPlayback, so a freshly opened channel starts
		// at the beginning of the day. With eventPlayback on, the block below overrides this with
		// the manager's current time.
		if (channel.getMoveDirectionType() == 5120) {
			diffTime = 0;
		}

		// This assigns the eventType field, not a local. It decides below which command follows
		// startSegment.
		eventType = channel.getPlayMode();
		if (AppConfig.eventPlayback) {
			long currentTime = playbackManager.getCurrentTime(true, false);
			diffTime = (int)(currentTime / 1000000 - baseTime);
			if (currentTime == 0) {
				diffTime = 0;
			}
			while (diffTime < 0) {
				diffTime += 24 * 60 * 60;
			}		
			while (diffTime > 24 * 60 * 60) {
				diffTime -= 24 * 60 * 60;
			}
		}
		
		int startTime = baseTime + diffTime;
		// The window always ends at the last second of the day, baseTime + 86399.
		int endTime = baseTime + (24 * 60 * 60 - 1);
		
		startSegment(
			server, 
			lastChannelIndex + 1, 
			false, 
			startTime,
			endTime,
			true,
			streamType,
			true,
			channel.getEventType()
		);
		channel.markSegmentsLoaded();
		
		if (eventType == 4610) {
			sendSegment(
				server, 
				lastChannelIndex, 
				true, 
				type, 
				channel.getStreamType(), 
				startTime,
				endTime
			);
		} else if (eventType == 4611) {
			server.sendCommand(
				1286, 
				1 << (lastChannelIndex - 1), 
				type, 
				channel.getStreamType(), 
				startTime, 
				endTime
			);
		}
	}
	
	private void playRecordEntries(ServerClient server, ArrayList<ChannelItem> channelEntries)
	{
		if (server == null) {
			return;
		}
		
		if (channelEntries == null) {
			return;
		}
		
		int currentTime = (int)(System.currentTimeMillis() / 1000);
		int minStartTime = 0;
		int maxEndTime = 0;
		int baseTime = 0;
		int diffTime = 0;
		ArrayList<TimeRange> timeRanges = new ArrayList<TimeRange>();
		int lastChannelIndex = -1;
		int recordType = 9;
		
		int size = channelEntries.size();
		PlayerWindow channel=null;
		int streamType = 0;
		
		for (int i = 0; i < size; ++i) {
			ChannelItem channelItem = channelEntries.get(i);
			if (channelItem == null) {
				continue;
			}
			
			// A type 0 entry adds no range. It only supplies the time used to close ranges that
			// have no end yet.
			if (channelItem.type == 0) {
				currentTime = channelItem.endTime;
				continue;
			}
			
			ChannelEntry channelEntry = channelItem.channel;
			// 获取通道号
			lastChannelIndex = server.getChannelIndex(channelEntry.name);
			// Names the server cannot resolve to a positive channel index are skipped.
			if (lastChannelIndex <= 0) {
				continue;
			}
			
			if (baseTime == 0) {
				channel = playbackManager.getPlayer(
					server.getAddress(), 
					lastChannelIndex
				);
				if (channel == null) {
					continue;
				}
				
				streamType = channel.getStreamType();
				baseTime = channel.getBaseTime();
				diffTime = (int)(channel.getPlayTime() / 1000000 - baseTime);
				if (channel.getPlayTime() == 0) {
					diffTime = 0;
				}
				while (diffTime < 0) {
					diffTime += 24 * 60 * 60;
				}		
				while (diffTime > 24 * 60 * 60) {
					diffTime -= 24 * 60 * 60;
				}
			}
			
			int startTime = channelItem.startTime - baseTime;
			int endTime = channelItem.endTime - baseTime;
			if (startTime < 0) {
				startTime = 0;
			}
			if (endTime > 24 * 60 * 60) {
				endTime = 24 * 60 * 60;
			}
			// An end at or before baseTime is treated as still open and replaced by the type 0
			// time. If no such entry was seen, the current wall-clock time is used.
			if (endTime <= 0) {
				endTime = currentTime - baseTime;
			}						
			
			if (minStartTime > startTime) {
				minStartTime = startTime;					
			}
			if (maxEndTime < endTime) {
				maxEndTime = endTime;					
			}
			
			timeRanges.add(new TimeRange(
					startTime, 
					endTime, 
					channelItem.type)
			);
		}
		
		boolean preCodeStream = false;
		
		if (channel != null) {
			preCodeStream = channel.getPreCodeStream();
			channel.setTimeRanges(timeRanges);				
			
			// The UI-thread handler gets the ranges (4871) only for the selected player, since
			// only it drives the progress bar.
			if (channel.getSelectState()) {
				Message msg = uiHandler.obtainMessage();
				msg.obj = timeRanges;
				msg.what = 4871;
				uiHandler.sendMessage(msg);
			}				
		}			
		
		if (shouldSkipChannel(server.getAddress(), lastChannelIndex)) {
			return;
		}
		
		if (channel == null || channel.getPlayerIndex() != lastChannelIndex || 
			!channel.getServerAddress().equals(server.getAddress())) {
			return;
		}
		
		// With no record for the channel's event type, the UI is told (4891) to close and reset
		// the player, and no segment is requested.
		if (!channel.hasRecord(channel.getEventType())) {
			Message msg = uiHandler.obtainMessage();
			msg.obj = channel;
			msg.what = 4891;
			uiHandler.sendMessage(msg);
			return;
		}
		
		if (channel.getMoveDirectionType() == 5120
				&& channel.getPushTime() > 0) {
			channel.setPushTime(0);
		}
		
		if (AppConfig.eventPlayback) {
			long currentTime2 = playbackManager.getCurrentTime(true, false);
			diffTime = (int)(currentTime2 / 1000000 - baseTime);
			if (diffTime < 0) {
				diffTime = 0;
			}
			if (currentTime2 == 0) {
				diffTime = 0;
			}
			while (diffTime < 0) {
				diffTime += 24 * 60 * 60;
			}					
			while (diffTime > 24 * 60 * 60) {
				diffTime -= 24 * 60 * 60;
			}
		}
		
		this.eventType = channel.getPlayMode();
		
		if (this.eventType == 4610) {
			int startTime2 = baseTime + diffTime;
			int endTime2 = baseTime + (24 * 60 * 60 - 1);
			
			startSegment(
				server, 
				lastChannelIndex, 
				false, 
				startTime2, 
				endTime2, 
				true,
				streamType,
				preCodeStream,
				channel.getEventType());				
			
			// Here the end is one second before the window end passed to startSegment.
			sendSegment(
				server, 
				lastChannelIndex, 
				true, 
				recordType, 
				channel.getStreamType(), 
				startTime2, 
				endTime2 - 1
			);
		} else if (this.eventType == 4611) {
			startSegment(
				server, 
				lastChannelIndex, 
				false, 
				baseTime, 
				baseTime + (24 * 60 * 60 - 1), 
				true, 
				streamType,
				preCodeStream,
				channel.getEventType()
			);			
			
			// In this mode the range is passed backwards, from one second before the play position
			// down to baseTime, with the direction flag false.
			sendSegment(
				server, 
				lastChannelIndex, 
				false, 
				recordType, 
				channel.getStreamType(), 
				baseTime + diffTime - 1, 
				baseTime
			);
		} else {
			startSegment(
				server, 
				lastChannelIndex, 
				false, 
				baseTime + diffTime, 
				baseTime + (24 * 60 * 60 - 1), 
				true,
				streamType,
				preCodeStream,
				channel.getEventType()
			);			
		}
		
		// With a single-cell layout the controller is created once, then reused and rebound to
		// this server and channel.
		if (playbackManager != null && playbackManager.getLayoutCount() == 1) {
            if(currentChannel == null) {
                currentChannel = new PlaybackController(getContext());
            }
            
            currentChannel.setCallback(this);
            currentChannel.setServer(server);                
            currentChannel.setChannel(lastChannelIndex);
            
            Logger.debug("-----1---m_PBThumbnail.setChannel = " + lastChannelIndex);
    		updateDisplay();
    		setViewOffset(0, 0);
		}
		
		// Reached only when a segment was started. Every early return leaves the channel without
		// this mark.
		channel.markSegmentsLoaded();
	}
	
}
