package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class PlaybackPanel extends BaseActivityView
implements PlaybackSpeedControl.MenuListener, FrameListener, FileInfoListener,
		PlaybackSource.Callback, SettingsListener, ChannelChangeListener, LiveEventListener{
	private static String separator = " ";

	AlarmOutView controller;
	private int backgroundColor;
	private int backgroundColorAlt;
	private int textColor;
	private OptionsView bottomPanelHelper;
	private CaptureControl captureButtonPanel;// 抓拍、录制、音频组件
	private boolean initialized = false;
	private final int channelCount;
	private final Object lock;
	private boolean isPlaying;
	private ArrayList<ChannelEntry> channelInfos;
	private ReentrantLock activeLock;
	private BaseActivityView anchorView;
	private PlaybackManager playbackManager;
	private BaseActivityView controlBarContainer;
	private BaseActivityView containerView;
	private BaseActivityView leftPanel;
	private BaseActivityView bottomLayout2;
	private PlaybackSource channelSelector;
	private BaseActivityView overlayView;
	private PlaybackSpeedControl channelSource;
	private BaseActivityView alarmHolder;
	private boolean fullScreen;
	private boolean multiChannelMode;
	private int viewWidth;
	private int viewHeight;
	private int marginBottom;
	private int gapSpacing;
	private int controlGap;
	private int basePadding;
	private int selectedIndex;
	private int playModeIndex;
	private Handler uiHandler;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	private Timer barHideTimer;
	private TimerTask barHideTask;
	private Button rewindButton;
	private Button playButton;
	private Button forwardButton;
	private Button fullScreenButton;
	private Button singleFrameButton;
	private Button captureButton;
	private Button actionButton;// 音频按钮
	private TextView alarmButton;
	private TextView clarityText;
	private TextView fishEyeText;
	private PlaybackProgressBar progressBar;
	private DatePicker calendarPopup;
	private PlaybackOperationView operationView;
	private ZoomBar modePanel;
	private boolean audioEnabled;
	private boolean audioThreadRunning;
	private int eventType;
	private int playMode;
	private long frameInterval;
	private long elapsedTime;
	private LiveOperationPanel liveOperationPanel;
	private int pageIndex;
	private ArrayList<Long> audioChannels;
	private RemotePlayer currentChannel;
	private int playMode2;
	private PopupWindow datePopup2;
	private boolean audioToggleEnabled;
	private boolean audioEnabled2;

	public class MessageRunnable implements Runnable {
		@Override
		public void run() {
			// Message 5377 is handled on the thread that owns uiHandler.
			PlaybackPanel.this.uiHandler.sendEmptyMessage(5377);
		}
	}

	public static class FrameInfo{
		public int index = 0;
		public int type = 0;
		public long timestamp = 0L;
		public Bitmap bitmap = null;
		public byte[] data = null;
		public int width = 0;
		public int height = 0;
	}

	class ChannelEntry{
		public String name = "";
		public int index = -1;
	}

	private void toggleFastForward(){
		if(playbackManager == null)
			return;
		PlaybackChannel rc =  playbackManager.getSelectedChannel();
		if(rc == null)
			return;
		if(rc.getPlayerIndex() == -1){
				return;
		}
		if(!hasActivePlayer())
				return;
		eventType = rc.getPlayState();
		// States 4609, 4615, 4616 and 4617 leave the speed unchanged; a channel with no record
		// list or with playback type 7 is skipped too.
		if(eventType == 4609 || eventType == 4617
			|| eventType == 4616
			|| eventType == 4615)
			return;
		int iCtrlNum = rc.getRecordList().size();
		if(iCtrlNum == 0)
			return;
		if(rc.getPlaybackType() == 7)
			return;

		boolean bRecord = rc.getRecordState();
		// Speed cannot change while the selected channel is recording; the user gets a tip
		// instead.
		if(bRecord){
			String strInfo = getResources().getString(com.hifocus.velocity.R.string.Playback_Cannot_Record);
			showTip(getContext(), strInfo);
			return;
		}

		updateControlStates();
		int iCtrlCmdCode;
		boolean resendStream;
		// From state 4610 this toggles back: command 6 and state 4608. From any other state it
		// sends command 9 and sets state 4610, and leaving state 4611 also reopens each stream
		// before the speed command.
		if(eventType == 4610)
		{
			iCtrlCmdCode = 6;
			resendStream = false;
			eventType = 4608;
		}
		else{
			resendStream = eventType == 4611;
			eventType = 4610;
			if(forwardButton != null)
				forwardButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_forward_click);
			iCtrlCmdCode = 9;
		}
		rc.setPlayState(eventType);

		// Only multi-channel mode sends commands; otherwise only frameInterval is updated.
		if(multiChannelMode){
			int iPlayChannnelCount = playbackManager.getChannelCount();
			long timeUs_current = playbackManager.getCurrentTimeUs(true, true);
			// Without channel sync the start time follows the selected channel instead of the
			// shared playback clock.
			if((!AppConfig.syncAllChannels))
				timeUs_current = rc.getPlayTimeUs();

			for(int i =0 ; i < iPlayChannnelCount; i++){
				// In single view, or with only one channel, every pass acts on the selected
				// channel instead of channel i.
				if(!playbackManager.isSingleView() && iPlayChannnelCount != 1)
					rc = playbackManager.getChannel(i);
				else
					rc = playbackManager.getSelectedChannel();
				if(rc == null)
					continue;

				if ((!AppConfig.syncAllChannels)
					&& (!rc.getSelectState()))
					continue;

				rc.setPlayState(eventType);
				iCtrlNum =rc.getRecordList().size();
				if(iCtrlNum == 0)
					continue;

				ServerClient ai = rc.getServerClient();
				if (ai == null)
					continue;
				boolean bRcdAudio = rc.getAudioState();
				// Microseconds to whole seconds, e.g. 1,700,000,000,000,000 us gives 1,700,000,000
				// s.
				int iStartTime = (int)(timeUs_current / 1000000L);
				int iStartRelTime = rc.getDayStartTime();
				int iEventType = rc.getStreamId();
				int iDevType = ai.getDeviceType();
				// 当天的结束时间(23:59:59)
				int iEndTime = iStartRelTime + 86399;
				//如果开始时间比结束时间大，则将开始时间往前推一分钟
				if(iStartTime > iEndTime)
					iStartTime -= 60;

				// Command 6 sends no control command. Device types 6 and 9 restart the stream,
				// type 10 closes and reopens it, and any other type sends nothing for this
				// channel.
				if(iCtrlCmdCode == 6){
					if ( (iDevType != 6) && (ai.getDeviceType() != 9))
					{
						if(iDevType == 10){
							sendStreamRequest(ai,  rc.getPlayerIndex(), bRcdAudio,  iStartTime,  iEndTime, false, iEventType,rc.getPreCodeStream(),rc.getEventType());
							sendStreamRequest(ai,  rc.getPlayerIndex(), bRcdAudio,  iStartTime,  iEndTime, true, iEventType,rc.getPreCodeStream(),rc.getEventType());
							rc.resetSpeed();
						}
					}
					else {
						restartStream(ai,  rc.getPlayerIndex(), rc.getAudioState(), false,   iStartTime,  iEndTime, iEventType,rc.getPreCodeStream(),rc.getEventType());
					}
					continue;
				}
				// Close (false) then reopen (true) the stream under the same id, so the speed
				// command that follows acts on a fresh stream.
				if(resendStream)
				{
					sendStreamRequest(ai,  rc.getPlayerIndex(), bRcdAudio,  iStartTime, iEndTime, false, iEventType,rc.getPreCodeStream(),rc.getEventType());
					sendStreamRequest(ai,  rc.getPlayerIndex(), bRcdAudio,  iStartTime,  iEndTime, true, iEventType,rc.getPreCodeStream(),rc.getEventType());
					rc.resetSpeed();
				}
				sendControlCommand(ai, rc.getPlayerIndex(), true, iCtrlCmdCode, iEventType, iStartTime, iEndTime);
			}
			return;
		}
		frameInterval = elapsedTime;
	}


	private void playSelected(){
		if(playbackManager == null)
			return;
		PlaybackChannel rc =  playbackManager.getSelectedChannel();
		if(rc == null)
			return;
		if(rc.getPlayerIndex() == -1 ){
			return ;
		}

		// audioEnabled here records whether the selected channel is already playing; nothing is
		// resumed in that case.
		audioEnabled = rc.isPlaying();
		if(audioEnabled){
			return;
		}
		if (multiChannelMode){
			if(playbackManager == null)
				return;
			//普通多通道
			int iPlayChannnelCount = playbackManager.getChannelCount();
			for(int i =0 ; i < iPlayChannnelCount; i++){
				if(!playbackManager.isSingleView() && iPlayChannnelCount != 1)
					rc = playbackManager.getChannel(i);
				else
					rc = playbackManager.getSelectedChannel();
				// Without channel sync only selected channels resume.
				if (rc != null && ((AppConfig.syncAllChannels)|| (rc.getSelectState())))
					rc.resume();
			}
		}
		else {
            rc.resume();
            audioThreadRunning = true;
		}
	}

	/**
	 * Multi-channel mode pauses through pushCallback, single mode through liveOperationPanel; a
	 * null target means nothing happens.
	 */
	private void pausePlayback(){
		if(multiChannelMode){
			if(pushCallback != null){
				pushCallback.pause();
			}
		}
		else{
			if(liveOperationPanel != null)
				liveOperationPanel.pause();
		}
	}

	private void toggleCalendarView(){
		if(bottomLayout2 == null)
			return;
    	// Showing the calendar hides the time bar and resets the file list to the date picked in
    	// calendarPopup. Hiding it reloads the week dates for the selected channel.
    	if(bottomLayout2.getVisibility() == INVISIBLE){
    		this.playbackManager.resetLayout();
    		//显示日历层
			bottomLayout2.setVisibility(VISIBLE);
			//隐藏播放回放的时间轴层
			this.containerView.setVisibility(INVISIBLE);

			if(channelSelector != null){
				Date tmpDate = calendarPopup.getDate();
				String startStr = AppConfig.getDateFormat("yyyy-MM-dd").format(tmpDate);
				channelSelector.clear();
				channelSelector.setFileDate(startStr);
			}

			hideAllPopups(true);

			PlaybackChannel rc =  this.playbackManager.getSelectedChannel();
		    // The channel is preselected only when its device allows channel search.
		    if(rc != null && rc.getPlayerIndex() > -1)// 有通道存在
		    {
		    	DeviceInfo dInfo = AppConfig.deviceManager.findDevice(rc.getServerName(),false);
			     if(dInfo != null && dInfo.channelSearchEnabled){
				    	if(channelSelector != null)
							channelSelector.selectChannel(rc.getServerName(),rc.getPlayerIndex());
			     }
		     }
		}
    	else {
	    	//隐藏日历层
	    	bottomLayout2.setVisibility(INVISIBLE);
	    	//显示播放回放的时间轴层
	    	this.containerView.setVisibility(VISIBLE);

	    	if(this.playbackManager != null){
	    		PlaybackChannel rc =  this.playbackManager.getSelectedChannel();
	    		if(rc != null){
	    			this.refreshWeekDates(rc.getServerClient(), (long) rc.getPlayerIndex());
	    		}
	    	}

	    	if(this.operationView != null){
				this.operationView.setDeviceState(0);
			}
    	}
		// Outside full screen the overlay is shown and its auto-hide timer restarted, so the bar
		// stays for a full delay after each toggle.
		if(!fullScreen){
			setOverlayVisible(true);
			cancelAutoHide();
			scheduleAutoHide();
		}
	}


	private void showPlaybackPanel(){
		if(this.containerView != null){
			// Acts only when the time bar is hidden and controlBarContainer exists; bottomLayout2
			// must then be non-null.
			if(this.containerView.getVisibility() == INVISIBLE){
				if(this.controlBarContainer != null){
					this.containerView.setVisibility(VISIBLE);
					this.controlBarContainer.setVisibility(VISIBLE);
					this.bottomLayout2.setVisibility(INVISIBLE);
					if(this.operationView != null){
						this.operationView.setDeviceState(0);
	    			}
					if(!fullScreen){
						cancelAutoHide();
						scheduleAutoHide();
					}

				}

			}
		}
	}

	private void captureScreenshot(){

		BurialPointUtil.getInstance().sendClickEventPlaybackCamera();
		if(this.playbackManager == null)
	    	return;

		boolean isbCaptureOptimization;
        // Segment mode may capture as many shots as there are playing channels; normal mode needs
        // a selected player and uses the configured shot count.
        if(AppConfig.segModeScreenShot)//分段抓拍
    	{
            // 分段模式可以抓拍多张
			this.pageIndex = this.playbackManager.getPlayChsCount();
			isbCaptureOptimization = this.playbackManager.isSegmentCaptureBlocked();
    	}
    	else//普通通道抓拍
    	{
			int plyIndex = this.playbackManager.getSelectedPlayerIndex();

			if (plyIndex == -1)
				return;

			this.pageIndex = AppConfig.screenShotCount;
			isbCaptureOptimization = this.playbackManager.isCaptureBlocked();

    	}
		Logger.info("operation--->capture-m_bSegModeScreenShot="
				+ AppConfig.segModeScreenShot + ";m_iCurScreenShotNum=" + this.pageIndex);
		if(isbCaptureOptimization)
		{
			String info = this.getResources().getString(com.hifocus.velocity.R.string.NO_Use_Tip2);
			showTip(this.getContext(), info);
			return;
		}
		// A shot count of zero leaves nothing to capture.
		if(this.pageIndex == 0)
	    	return;

		if(captureButtonPanel!= null)
			captureButtonPanel.setButtonResource(1, com.hifocus.velocity.R.drawable.capture_disable);
		if (fullScreen){
			captureButton.setEnabled(false);
			captureButton.setBackgroundResource(com.hifocus.velocity.R.drawable.capture_disable);
		}

		// The capture button shows its disabled look; message 4868 reaches uiHandler one second
		// later.
		Message msg = uiHandler.obtainMessage();
		msg.what = 4868;
		uiHandler.sendMessageDelayed(msg, 1000L);

	}



	private void toggleRecord(){
		BurialPointUtil.getInstance().sendClickEventPlaybackRecord();
		if(this.playbackManager == null)
			return;
		PlaybackChannel primary = this.playbackManager.getSelectedChannel();
		if(primary == null)
			return;
		int playState = primary.getPlayState();
		// Recording is refused in states 4610, 4611, 4616 and 4617.
		if(playState == 4610 ||
		   playState == 4611 ||
		   playState == 4616 ||
		   playState == 4617)
		{
			String wrong_info = this.getResources().getString(com.hifocus.velocity.R.string.Playback_Cannot_Record);
			showTip(this.getContext(), wrong_info);
			return;
		}

		int recordCount = this.playbackManager.getRecordingCount();

		// Unless multi-record is enabled, starting a second recording asks first through dialog
		// 5633; stopping this channel's own recording always goes through.
		if(!AppConfig.multiRecordEnabled && recordCount >= 1 && (!primary.getRecordState())){

			dialogManager.showDialog(this.getResources().getString(com.hifocus.velocity.R.string.LiveView_Record_Tips), 5633);
		}
		else
			startRecordingStream(primary);
	}


	private void startRecordingStream(PlaybackChannel primary){
		if(this.playbackManager == null)
			return;
		//开始录制
		this.playbackManager.toggleRecord(primary.getServerClient(), primary);

		if (this.captureButtonPanel != null)
			this.captureButtonPanel.setButtonState(2, primary.getRecordState());

		if(fullScreen)
			return;

		cancelAutoHide();
		scheduleAutoHide();
	}



	private boolean toggleAudio(){
		BurialPointUtil.getInstance().sendClickEventPlaybackAudio();
		if (this.playbackManager == null)
			return false;
	    PlaybackChannel primary = this.playbackManager.getSelectedChannel();
	    if (primary != null
	    		&& primary.hasAudio()){
			ServerClient ai = primary.getServerClient();
			if (ai == null)
				return false;

			int channelId = primary.getPlayerIndex();
			if (channelId == -1)
				return false;

			DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(primary.getServerAddress(), true);
			if (deviceInfo == null)
				return false;

			cancelAutoHide();
			scheduleAutoHide();

			int dtype = deviceInfo.deviceType;
			if ((dtype == 6) || (ai.getDeviceType() == 9)){
				if ((deviceInfo.audioChannelCount > 0 && deviceInfo.audioChannelLimit > 0)
						&& (channelId > deviceInfo.audioChannelOffset)
				        && (channelId <= deviceInfo.audioChannelOffset)){
					String str = getResources().getString(com.hifocus.velocity.R.string.Live_View_No_Audio_Author);
					showTip(this.getContext(), str);
					return false;
				}
			}

			boolean bAudio = primary.getAudioState();
			// Turning audio off: for device types other than 10 and 7 the stream is closed and
			// reopened under a new stream id without audio. Types 10 and 7 switch audio through
			// setPlaybackAudio.
			if(bAudio){
				//原开启如今关闭
				if(this.operationView != null)
					this.operationView.setAudioState(0);
				if(dtype != 10 && dtype != 7)
				{
					sendStreamRequest(ai,  channelId, false,  (int) (primary.getCurrentTimeUs()/1000000L),  primary.getDayStartTime() + 86399, false, primary.getStreamId(),primary.getPreCodeStream(),primary.getEventType());
					int iNewStrId = AppConfig.newStreamId();
					primary.setStreamId(iNewStrId);
					sendStreamRequest(ai,  channelId, false,  (int) (primary.getCurrentTimeUs()/1000000L),  primary.getDayStartTime() + 86399, true, iNewStrId,primary.getPreCodeStream(),primary.getEventType());
				}
				else
				{
					ai.setPlaybackAudio(channelId, false, 0, 0);
				}
				primary.setAudioState(false);
				primary.resetAudio();
				return true;
			}

			// 关闭所有音频
			stopAllAudio();
			this.playbackManager.toggleAudio(primary.getServerClient(), channelId);
			if(primary.getAudioState()){
				if(this.operationView != null)
					this.operationView.setAudioState(1);
				if((dtype != 10) && (dtype != 7))
				{
					int iStartTime = (int) (primary.getCurrentTimeUs()/1000000L);
					int iStartRelTime = primary.getDayStartTime();
					// bAudio is always false here because the audio-on case returned above, so the
					// old stream is always closed first.
					if(!bAudio){
						sendStreamRequest(ai,  channelId, primary.getAudioState(),  iStartTime,  iStartRelTime + 86399, false, primary.getStreamId(),primary.getPreCodeStream(),primary.getEventType());
					}
					boolean bNewAudio = primary.getAudioState();
					int iEndTime = iStartRelTime + 86399;
					sendStreamRequest(ai,  channelId, bNewAudio,  iStartTime,  iEndTime, true, primary.getStreamId(),primary.getPreCodeStream(),primary.getEventType());
					// The reopened stream is followed by the fast-forward command again: true for
					// state 4610, false for state 4611.
					int iEventType = this.eventType;
					if(iEventType == 4610)
						sendControlCommand(ai, channelId, true, 9, primary.getStreamId(), iStartTime, iEndTime);
					else if(iEventType == 4611)
						sendControlCommand(ai, channelId, false, 9, primary.getStreamId(), iStartTime, iEndTime);
				}
				else {
					ai.setPlaybackAudio(channelId, true, 0, 0);
				}
			}
			return true;
		}

		return false;
	}

	private void toggleAudioButton(){
		ArrayList<Long> channels = audioChannels;
		if (channels == null)
			return;

		if (channels.size() <= 0)
			return;

		if (!audioToggleEnabled)
			return;

		PlaybackChannel channel = playbackManager.getSelectedChannel();
		audioEnabled2 = !channel.getAudioState();
		channel.setAudioState(audioEnabled2);

		if (fullScreen){
			actionButton.setBackgroundResource(!audioEnabled2 ? com.hifocus.velocity.R.drawable.audiowhite:com.hifocus.velocity.R.drawable.audio_themecolor);
		}
		else{
			actionButton.setBackgroundResource(!audioEnabled2 ? com.hifocus.velocity.R.drawable.audiogray:com.hifocus.velocity.R.drawable.audio_themecolor);
		}
	}
	private void refreshView(){
		this.refreshPlayers();
		this.release();
	}

	private void onDateResponse(Date date){

		if (this.progressBar == null)
			return;

		Logger.debug((Object)("DateResponse time " + AppConfig.getDateFormat("yyyy-MM-dd HH:mm:ss").format(date)));

		// Copy of the date cut to local midnight; the deprecated setters use the default time zone
		// and keep the milliseconds, e.g. 14:30:15.250 becomes 00:00:00.250.
		Date dateCur = new Date(date.getTime());
		dateCur.setHours(0);
		dateCur.setMinutes(0);
		dateCur.setSeconds(0);
		this.progressBar.setStartDate(dateCur);
		this.progressBar.setCurrentDate(dateCur);

		if( this.playbackManager == null)
			return ;


        if(channelSelector!=null )
            channelSelector.setFileDate(AppConfig.getDateFormat("yyyy-MM-dd").format(dateCur));

		int iPlayChannnelCount = playbackManager.getChannelCount();
		PlaybackChannel rc =  null;
		boolean bResponse = false;
		for(int i =0; i<iPlayChannnelCount;i++){
			rc = null;
			if(!playbackManager.isSingleView() && iPlayChannnelCount != 1)
				rc = playbackManager.getChannel(i);
			else
				rc = playbackManager.getSelectedChannel();
			if (rc == null)
				continue;

			if ((!AppConfig.syncAllChannels)
					&& (!rc.getSelectState()))
				continue;

			int playerIndex = rc.getPlayerIndex();
			if(playerIndex == -1)
				continue;

			ServerClient serverClient = rc.getServerClient();
			if(serverClient == null)
				continue;

			//先关闭流
			sendStreamRequest(rc.getServerClient(), rc.getPlayerIndex(), rc.getAudioState(), (int) (rc.getCurrentTimeUs()/1000000L),
					rc.getDayStartTime() + 86399, false, rc.getStreamId(),rc.getPreCodeStream(),rc.getEventType());

			// Recording and audio stop because the stream they belong to was just closed.
			if(rc.getRecordState())
				rc.stopRecord();

			if(rc.getAudioState()){
				rc.setAudioState(false);
			}

			if (rc.getSelectState()){
				if( this.operationView != null){
					this.operationView.setAudioState(0);
				}
				if(this.captureButtonPanel != null)
					this.captureButtonPanel.setButtonState(2, false);
			}

			int renderModel = rc.getRenderModel();
			boolean lastAutoCruise = rc.getAutoCruise();

			// Render model and auto cruise are saved before the release and restored only if the
			// server still reports the channel active.
			this.playbackManager.releaseChannel(rc);
			rc.setNeedRefresh(true);

			if((rc.getPlayState() == 4609) || (rc.getPlayState() == 4615)){
				rc.setPlayState(4608);
			}

			rc.setTimeRanges(new ArrayList<TimeRange>());
			audioEnabled = true;
			int streamId = AppConfig.newStreamId();
			rc.setStreamId(streamId);
			rc.setPrePlayIndex(-1);

			// prepareChannelPlayback may change the event type, so it is saved and written back.
			int eventStatus = rc.getEventType();
			this.prepareChannelPlayback(rc, serverClient, playerIndex);
			rc.setEventType(eventStatus);
			this.progressBar.setEventType(eventStatus);
			// The request covers the whole day, midnight in seconds up to midnight + 86399. The
			// play position keeps the original time in microseconds, e.g. 1,000 ms gives 1,000,000
			// us.
			int iTimeStamp = (int)(dateCur.getTime()/1000L);

			rc.setCurrentTimeUs(date.getTime() * 1000L);

			// playMode2 == 1 selects the pre-code stream.
			rc.setPreCodeStream(playMode2 == 1);
			this.sendPlaybackRequest(serverClient, serverClient.getDeviceType(), playerIndex, iTimeStamp,
					iTimeStamp + 86399, streamId,rc.getEventType());

		    rc.resetSpeed();

			if(rc.getServerClient()!=null&& (rc.getServerClient().isChannelActive(rc.getPlayerIndex()))){
				rc.setRenderModel(renderModel);
				rc.setAutoCruise(lastAutoCruise);
				if(bottomPanelHelper != null && rc.getSelectState()){
					bottomPanelHelper.setModel(renderModel);
					bottomPanelHelper.setAutoCruise(lastAutoCruise);
				}
			}
			this.refreshOverlay();

			bResponse = true;
		}
		// No channel took the new date, so message 4872 goes to the handler with arg1 as a seek
		// offset in seconds from the time bar start. The start date was just set to dateCur, so
		// the offset is 0 and arg1 is 43200, noon of that day.
		if(bResponse == false){
			Message message = this.uiHandler.obtainMessage();
			int offset = (int)((dateCur.getTime() - this.progressBar.getStartDate().getTime())/1000L);
			// 偏移到当天中午(12小时)
			message.arg1 = offset + 43200;
			message.what = 4872;
			this.uiHandler.sendMessage(message);
		}
	}

	private void updateOperationPosition(){
		if(this.calendarPopup == null)
			return;

		if(!multiChannelMode)
			return;

		if (this.calendarPopup.isShowing()){
			this.calendarPopup.dismiss();
		}
		else{
			// In full screen the popup sits above marginBottom plus the app message bar and any
			// push popup height; otherwise it anchors to the end edge.
			if (fullScreen){
				int appMsgBarHeightLand = AppConfig.appMsgBarHeight;
				if (this.pushCallback != null)
				{
					appMsgBarHeightLand += this.pushCallback.getPopupHeight();
				}
				this.calendarPopup.showAt(this.anchorView, 0, 0,
						this.marginBottom + appMsgBarHeightLand);
			}
			else
			{
				this.calendarPopup.showAt(this.anchorView, Gravity.END, 0, 0);
			}
		}

		if(this.playbackManager == null)
	    	return;

		PlaybackChannel rc =  this.playbackManager.getSelectedChannel();
		if(rc == null)
			return;

		this.refreshWeekDates(rc.getServerClient(), (long) rc.getPlayerIndex());
	}

	@Override
	public void onBasicStrmCB(int playerIndex, int width, int height, ServerClient serverClient, int status, int dev_type, int strm_type){
		// Player indexes above 1000 take no stream setup here; a null server, no manager, or a
		// stream type of 0 or below is ignored.
		if (serverClient == null || (this.playbackManager == null) || (strm_type <= 0))
			return;

		if (playerIndex > 1000)
			return;

		synchronized(lock){
			this.playbackManager.onBasicStrmCB(playerIndex, width, height, serverClient, status, dev_type, strm_type);
		}
	}

	@Override
	public void onFrame(int playerIndex, byte[] data, int status, long timestamp, boolean forwardFrame, int width, int height, long frameTime, ServerClient serverClient, int ch, int frameType, int audioEncType) {
		if(frameType <= 0)
			return;

		// The lock serialises frame delivery with stream setup. Indexes up to 1000 go to
		// playbackManager, higher ones to currentChannel.
		synchronized(lock){
			if(playerIndex <= 1000){
				if(this.playbackManager != null)
					this.playbackManager.onFrame(playerIndex, data, status, timestamp, forwardFrame, width, height, frameTime, serverClient, ch, frameType, audioEncType);
				return;
			}
			// 远程回放回调
			if (currentChannel != null)
				currentChannel.onFrame(playerIndex, data, status, timestamp, forwardFrame, width, height, frameTime, ch, frameType, audioEncType);
		}
	}

	@Override
	public void onFileInfo(String devName, int channel, String fileName, int reserved) {
		// Only file info with reserved equal to 0 is forwarded.
		if (reserved == 0) {
			if(this.playbackManager != null)
				this.playbackManager.onFileInfo(devName, channel, fileName);
		}
	}

	@Override
	public void onVideoData(int playerType, byte[] data, int length, long timestamp, long reserved2) {
		if(this.playbackManager != null)
			this.playbackManager.onVideoData(playerType, data, length, timestamp, reserved2);
	}

	@Override
	public void onChannelEvent(int winid, int event){
		if(this.playbackManager != null)
			this.playbackManager.onChannelEvent(winid, event);
	}

	private void stopAllAudio(){
		if(this.playbackManager == null)
			return;
		PlaybackChannel rc =  null;
		int iPlayChannnelCount = this.playbackManager.getChannelCount();
		// Stops after the first channel whose stream was reopened. Channels on device types 10 and
		// 7 only clear their local audio flag.
		for(int i = 0; i<iPlayChannnelCount ;i++){
			rc = this.playbackManager.getChannel(i);
			if (rc == null)
				continue;
			if(rc.getAudioState()){
				rc.setAudioState(false);
				rc.resetAudio();
				ServerClient tmpserver = rc.getServerClient();
				if (tmpserver == null || (tmpserver.getDeviceType() != 10 && tmpserver.getDeviceType() != 7))
			    {
					this.sendStreamRequest(rc.getServerClient(), rc.getPlayerIndex(), false, (int)(rc.getCurrentTimeUs()/1000000L), 86399 + rc.getDayStartTime(), true, rc.getStreamId(),rc.getPreCodeStream(),rc.getEventType());
					return;
			    }
			}
		}
	}

	@Override
	public void applyConfiguration(Configuration newConfig){

		viewWidth = this.getLayoutParams().width;
		viewHeight = this.getLayoutParams().height;
		this.anchorView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, viewHeight,0,0));
		//通过方向型确定分屏、全屏
		if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE){
			fullScreen =true;
		}
		else{
			fullScreen = false;
		}

		// The alarm output list is hidden and emptied before its popup closes.
		if(this.datePopup2 != null && this.datePopup2.isShowing()){
			if(controller != null){
				controller.setPanelVisible(false);
				controller.updateItems(new ArrayList<AlarmOutItem>());
			}
			this.datePopup2.dismiss();
		}
		if(isAttachRequired())
			this.attachToAnchor(this.getContext(), viewWidth, viewHeight, 0, 0);

		if(this.playbackManager != null)
        	this.playbackManager.resetLayout();

		hideAllPopups(false);

		if(!fullScreen) {
			backgroundColor = this.getResources().getColor(com.hifocus.velocity.R.color.playback_background_land);
			backgroundColorAlt = 0xFFFFFFFF;
			textColor = 0xFF000000;
			// bottomPanelHelper must be non-null here.
			setOverlayVisible((bottomLayout2.getVisibility() == VISIBLE || (bottomPanelHelper.getVisibility() == VISIBLE)));
		} else {
			backgroundColor = this.getResources().getColor(com.hifocus.velocity.R.color.playback_backgound);
			backgroundColorAlt = this.getResources().getColor(com.hifocus.velocity.R.color.playback_backgound1);
			textColor = this.getResources().getColor(com.hifocus.velocity.R.color.common_text);
			cancelAutoHide();
			showControls();
			refreshClarityText();
		}

		if(this.playbackManager != null){
			PlaybackChannel rc = this.playbackManager.getSelectedChannel();
			if(rc != null){
	        	this.refreshWeekDates(rc.getServerClient(), (long) rc.getPlayerIndex());
	        }
		}

		// In multi-channel mode playback resumes after the change if the selected channel was not
		// playing.
		if(!audioEnabled && multiChannelMode)
			playSelected();
	}

	@Override
	public void onServerStatus(ServerClient server, DeviceInfo deviceInfo,int status) {
		super.onServerStatus(server, deviceInfo, status);
		if(this.channelSelector != null)
			this.channelSelector.onServerStatus(server, deviceInfo, status);
		// Status 0 clears the server's selected channel to -1.
		if(status == 0)
			server.setSelectedChannel(-1);
	}
}
