package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.network.RecorderInterface;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;

@SuppressLint("NewApi") 
public class PlaybackPanel extends BaseView implements
		ChannelService.ChannelListener, PlaybackCallback,ChannelSelectListener,ControlPanel.ChannelCallback,ViewCallback,
		ListListener, DateChangeListener {
	/**
	 * Per-frame record: the decoded bitmap or raw data plus its size, type, index and timestamp,
	 * all zero or null until filled.
	 */
	public static class FrameInfo {
		public int index = 0;
		public int type = 0;
		public long timestamp = 0L;
		public Bitmap bitmap = null;
		public byte[] data = null;
		public int width = 0;
		public int height = 0;
	}

	private final int channelCount;

	private boolean isPlaying = false;
	
	private ChannelManager playbackManager;
	
	/**
	 * An index of -1 marks an entry with no channel assigned.
	 */
	class ChannelEntry {

		public String name = "";

		public int index = -1;

	}

	private int marginTop;

	private boolean initialized;
	
	private Handler uiHandler;

	private long currentTime;

	private boolean ready;

	private RecorderInterface recorder;
	
	private int selectedIndex;
	
	private ControlPanel channelSelector;
	
	private ChannelService channelService;
	
	private TextView centerStatusView;
	
	private TextView hardwareButton;
	
	private TextView clarityLabel;

	private PlaybackOperationView operationView;
	
	private CaptureControl captureButtonPanel;
	
	private BaseView colorView;
	
	private BaseView overlayView;
	
	private PlaybackProgressBar progressBar;
	
	 DateController controller;
	 
	private BaseView forwardButton;
	 
	private BaseView alarmHolder;
	
	private Button audioButton;
	
	private TextView audioText;
	
	private BaseView audioIcon;
	
	private AlarmInfo faceMessage;
	
	private PlaybackController currentChannel;
	
	private int playMode2;
	
	 /**
	  * Only posts message 5377, so whatever it triggers runs on uiHandler's thread.
	  */
	 public class MessageRunnable implements Runnable {
			@Override
			public void run() {
				uiHandler.sendEmptyMessage(5377);
			}
	 }


	private static String separator = " ";

	
	
	/**
	 * Switches the grid to windowCount windows. Visible windows with a channel keep or restart
	 * playback, and windows past the new count are stopped, hidden and recycled. Nothing changes
	 * if no manager exists, apart from hiding the fisheye view and, in portrait, the panel.
	 */
	public void setWindowCount(int windowCount)
	{
		hideFisheyeView();
		
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			hidePanel(false);
		}
		
		if(playbackManager==null)
		{
			return;
		}
		
		
		// A single window maximizes the selected one instead of relayouting, so the other windows
		// stay allocated.
		if (windowCount == 1) {
			playbackManager.toggleMaximize(playbackManager.getSelectedWindow().getVideoWindowIndex());
		} else {
			resetPlaybackState();
			
			// Un-maximize first so the selected window is laid out in the new grid.
			if (playbackManager.isMaximized()) {
				playbackManager.toggleMaximize( playbackManager.getSelectedWindow()
						.getVideoWindowIndex());
			}
            
			PlayerWindow playerWindow = playbackManager.getSelectedWindow();

            int recordType= playerWindow.getTaskType();
            
            // map the current task to the one used when several windows play together
            if (recordType == 4609
					|| recordType == 4615) {
				recordType = 4608;
			} else if (recordType == 4616) {
				recordType = 4610;
			} else if (recordType == 4617) {
				recordType = 4611;
			}
			
			playerWindow.setAutoPlay(true);
			
			playerWindow.setTaskType(recordType);
			
			updatePlayerControls(playerWindow);
			
			ServerClient serverClient = playerWindow.getServerClient();
            
			int index = playerWindow.getPlayerIndex();
			
			if (serverClient != null) {
				int maxChannel = serverClient.getChannelCount();
				// Only as many windows are filled as the device has channels, e.g. windowCount 9
				// on a 4-channel device fills 4.
				int channelCount = windowCount < maxChannel ? windowCount : maxChannel;
				
				for (int i = 0; i < channelCount; ++i) {
					PlayerWindow pwItem = playbackManager
							.getWindow(i);

					// Unselected windows take the channels after the selected one and wrap to 1
					// past maxChannel, e.g. selected 3 of 4 gives 4, 1, 2.
					if (!pwItem.getSelectState()) {
						++index;
						if (index > maxChannel) {
							index = 1;
						}

						// Each refilled window gets a fresh request id, so replies to its earlier
						// requests can be told apart in onStatus.
						pwItem.setRequestId(AppConfig.nextRequestId());

						prepareChannelPlayback(pwItem, serverClient, index);

						pwItem.setPreCodeStream(true);
						
						pwItem.setTaskType(recordType);
						
						pwItem.setAutoPlay(true);
						
						pwItem.setEventType(playerWindow.getEventType());
					}
				}
			}
		}

		playbackManager.refreshLayout();		
		
		playbackManager.setLayout(windowCount, false);
		
		
		
		if(windowCount==1)
		{
			PlayerWindow playerWindow=playbackManager.getSelectedWindow();
			
			if(playerWindow!=null&&playerWindow.getServerClient()!=null)
			{
				
				if(	currentChannel==null)
				{
					currentChannel=new PlaybackController(getContext());
				}
				
				currentChannel.setListener(this);
				
				currentChannel.setServerClient(playerWindow.getServerClient());
				
				currentChannel.setChannel(playerWindow.getPlayerIndex());
			}
			resetPlaybackState();
			
			applyTimeRange(0,0);
		}
		
		
		
			// Set before the loop, so the playbackSync check for unselected windows below always
			// aligns play time to startSecond.
			AppConfig.playbackSync = true;

			
			
			if(mainView!=null)
			{
				mainView.updateState(false);
				
				mainView.refreshView();
			}
			
			

		int currentWindowCount=windowCount;
		
		// The window's pre-coded stream flag is wanted only for one window with playMode2 1 and
		// streamMode 1. Windows whose flag differs are restarted.
		boolean preCodeStream =currentWindowCount == 1&&playMode2==1&&AppConfig.streamMode==1; 
		
		// Walks all 16 slots, not just the new count, so that slots beyond it are released.
		for (int i = 0; i < 16; ++i) {
			PlayerWindow playerWindow = playbackManager
					.getWindow(i);

			if (playerWindow != null) {
				
				// Play time is kept in units of 1/1,000,000 s, e.g. 36,000,000,000 is 36000 s.
				// Zero means not started, so playback falls back to the start of the day.
				int startSecond = (int) (playerWindow.getPlayTime() / 1000000L);

				if (startSecond == 0) {
					startSecond = playerWindow.getDayStart();
				}
				
				if (playerWindow.getPlayerIndex() == -1) {
					playerWindow.setPlayTime(0L);
				} else if (i < currentWindowCount) {
					ServerClient serverClient = playerWindow
							.getServerClient();
					if (serverClient != null) {
						if ( playerWindow.getPreCodeStream()!=preCodeStream)
						{
							boolean refreshVideo=false;
							
							// A channel without clarity support is always refreshed. Otherwise the
							// refresh follows the wanted flag.
							if(!serverClient.supportsClarity(playerWindow.getPlayerIndex()))
							{
								refreshVideo=true;
							}else
							{
								refreshVideo=preCodeStream;
							}
							
							if (playerWindow.getSelectState()) {
								if (serverClient.getDeviceType() == 10&&playerWindow.getRecordRanges().size()>0) {
									// Issued twice with the same request id: first with the flag
									// false, as disconnectServer does before stopping, then with
									// true and audio off. The day range ends at dayStart + 86399,
									// the last second of a 24-hour day.
									scheduleChannelPlayback(playerWindow.getServerClient(), playerWindow.getPlayerIndex(), playerWindow.getAudioState(), startSecond, playerWindow.getDayStart() + 86399, false, playerWindow.getRequestId(), refreshVideo,playerWindow.getEventType());
									
									playerWindow.resetProgress();
									
									playerWindow.setAudioState(false);
									
									scheduleChannelPlayback(playerWindow.getServerClient(), playerWindow.getPlayerIndex(), false, startSecond, playerWindow.getDayStart() + 86399, true, playerWindow.getRequestId(), refreshVideo,playerWindow.getEventType());
									
									
									int recordType= playerWindow.getTaskType();
                                    
									if (recordType == 4610) {
										startRecordPlayback(serverClient, playerWindow.getPlayerIndex(), true,
												9, playerWindow.getRequestId(), startSecond, playerWindow.getDayStart());
	
									} else if (recordType == 4611) {
										startRecordPlayback(serverClient, playerWindow.getPlayerIndex(), false,
												9, playerWindow.getRequestId(), startSecond, playerWindow.getDayStart());
									}
								}
							} else {

								if(AppConfig.playbackSync)
								{
									playerWindow.setPlayTime(startSecond * 1000000L);
								}

								playerWindow.resetProgress();

								playerWindow.setMoveDirectionType(5123);

								playChannelSegment(serverClient, serverClient.getDeviceType(),
										playerWindow.getPlayerIndex(), playerWindow.getDayStart(),
										playerWindow.getDayStart() + 86399,
										playerWindow.getRequestId(),playerWindow.getEventType());
							}							
							// Stored so the next layout change compares against what was actually
							// requested.
							playerWindow.setPreCodeStream(refreshVideo);
						}
						else if (playerWindow.getAudioState()) {
							ServerClient serverClientAudio = playerWindow.getServerClient();
							
							// Types 6 and 9 switch audio off by reissuing the request under a new
							// request id. Types 10 and 7 only get setAudio(false).
							if (serverClient.getDeviceType() == 6||serverClient.getDeviceType() == 9) {								
								scheduleChannelPlayback(serverClient, playerWindow.getPlayerIndex(),
										false, startSecond, playerWindow.getDayStart()
												+ 86399,
										false, playerWindow.getRequestId(),
										playerWindow.getPreCodeStream(),playerWindow.getEventType());
								
								playerWindow.setRequestId(AppConfig.nextRequestId());
								
								scheduleChannelPlayback(serverClientAudio, playerWindow.getPlayerIndex(),
										false, startSecond, playerWindow.getDayStart()
												+ 86399,
										true, playerWindow.getRequestId(),
										preCodeStream,playerWindow.getEventType());
							
							} else if (serverClient.getDeviceType() == 10|| serverClient.getDeviceType() == 7) {
								serverClientAudio.setAudio(playerWindow.getPlayerIndex(), false, 0, 0);
							}
							
							playerWindow.setAudioState(false);
						}

						// In a single window at high resolution, types 6 and 9 and channels
						// without clarity support leave render model 0 for the other model. The
						// switch is recorded on the window.
						if(currentWindowCount == 1&&playerWindow.getResolution()>=RenderThreshold.highResolution)
						{
							if((serverClient.getDeviceType() == 6||serverClient.getDeviceType() == 9)||!serverClient.supportsClarity(playerWindow.getPlayerIndex()))
							{
								if(playerWindow.getRenderModel() != 0)
								{	
									playerWindow.switchRenderModel();
									
									playerWindow.setRenderSwitched(true);
								}
							}
						}
						
						
						if (playerWindow.getRecordState()) {
							playerWindow.stopRecord();
						}

						if (playerWindow.getSelectState()) {
							if (operationView != null) {
								operationView.setAudioState(0);
							}

							if (captureButtonPanel != null) {
								captureButtonPanel.setButtonState(2, false);
							}
						}
						
						refreshRenderModeForServer(playerWindow.getServerAddress(), false);
						
					}
				} else {
					// Windows beyond the new count: the stream is stopped and recording, audio and
					// ranges are cleared before the window is hidden and recycled.
					ChannelInfo2 ci = new ChannelInfo2();
					ci.serverAddress = playerWindow.getServerAddress();
					ci.channel = playerWindow.getPlayerIndex();

					if (playerWindow.getServerClient() != null) {

						scheduleChannelPlayback(playerWindow.getServerClient(), playerWindow.getPlayerIndex(),
								playerWindow.getAudioState(), startSecond, playerWindow.getDayStart()
										+ 86399,
								false, playerWindow.getRequestId(),
								playerWindow.getPreCodeStream(),playerWindow.getEventType());
						
						if (playerWindow.getRecordState()) {
							playerWindow.stopRecord();
						}

						if (playerWindow.getAudioState()) {
							playerWindow.setAudioState(false);
						}

						if (playerWindow.getSelectState()) {
							if (operationView != null) {
								operationView.setAudioState(0);
							}

							if (captureButtonPanel != null) {
								captureButtonPanel.setButtonState(2, false);
							}

						}
						playerWindow.setRecordRanges(new ArrayList<TimeRange>());
					}

					playerWindow.setPlayTime(0L);
					
					playerWindow.setPreCodeStream(false);
					
					playerWindow.setVisibility(View.INVISIBLE);
					
					playbackManager.recycleWindow(playerWindow);
				}
			}
		}



		PlayerWindow playerWindow = playbackManager.getSelectedWindow();
		
		
		
		if(playerWindow!=null)
		{
			
			// Default icon for the audio text when the device has no clarity support.
			int focusResId=R.drawable.clarity_disable;
			
			if(windowCount==1)
			{
				audioIcon.setVisibility(View.GONE);
				
				int recordRanderMode=playerWindow.getDecodeState();
				
				if(recordRanderMode==4096)
				{
					audioIcon.setVisibility(View.INVISIBLE);
					
					if(hardwareButton!=null)
					{
						hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					}
				}else if(recordRanderMode==4099)
				{
					if(centerStatusView!=null)
					{
						centerStatusView.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					}
					
					if(hardwareButton!=null)
					{
						hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
					}
				}else
				{
					if(centerStatusView!=null)
					{
						centerStatusView.setBackgroundResource(playerWindow.isHardwareDecoding()?R.drawable.hardware_themecolor_with_shadow:R.drawable.hardware_white_with_shadow);
					}
					
					if(hardwareButton!=null)
					{
						hardwareButton.setBackgroundResource(playerWindow.isHardwareDecoding()==false?R.drawable.hardware_gray_with_shadow:R.drawable.hardware_themecolor_with_shadow);
					}
				}
				ServerClient serverClient = playerWindow
						.getServerClient();
				
				if (serverClient != null) {
					forwardButton.setVisibility(View.VISIBLE);
					
					int videoFormatType=serverClient.getDeviceType();
					
					boolean audioTrack=false;
					
					// The forward button and panel show only on type 10 devices with a sub stream,
					// streamMode not 0 and clarity support.
					if (!(videoFormatType == 10&&playerWindow.hasSubStream()&&AppConfig.streamMode != 0&&serverClient.supportsClarity(playerWindow.getPlayerIndex()))) {						
						forwardButton.setVisibility(View.INVISIBLE);
					}else
					{
						audioTrack=true;
					}
					
					if(clarityLabel!=null)
					{

						clarityLabel.setBackgroundResource((videoFormatType==10&&serverClient.supportsClarity(playerWindow.getPlayerIndex()))?R.drawable.clarity_gray:R.drawable.clarity_disable);
						
					}
					
					if(audioText!=null)
					{
						audioText.setBackgroundResource((videoFormatType==10&&serverClient.supportsClarity(playerWindow.getPlayerIndex()))?R.drawable.clarity_white_with_shadow:focusResId);
					}
					
					
					onPanelVisibility(audioTrack);
					
				}else
				{					
					forwardButton.setVisibility(View.INVISIBLE);
					
					onPanelVisibility(false);
				}
				
				if(progressBar!=null)
				{									
					progressBar.setPlaybackTime( playerWindow.getRecordRanges());
					
					int time = (int) (playerWindow.getPlayTime() / 1000000L);
					
					if(time!=0)
					{
						// Progress is seconds from the bar's start. getStartDate().getTime() is
						// divided by 1000, so it is in milliseconds. E.g. play time 36000 s past
						// that start gives progress 36000.
						int second = (int) (time-(progressBar.getStartDate().getTime() / 1000L));
						
						progressBar.setProgress(second);
					}
				}
				
				ServerClient serverClient2 = playerWindow.getServerClient();
						
				refreshWeekDates(serverClient2,(long) playerWindow.getPlayerIndex());
				
				updatePlayerControls(playerWindow);
			}else
			{
				audioIcon.setVisibility(View.INVISIBLE);
				
				if(hardwareButton!=null)
				{
					hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);
				}
				
				forwardButton.setVisibility(View.INVISIBLE);
				
				if(clarityLabel!=null)
				{					
					clarityLabel.setBackgroundResource(R.drawable.clarity_disable);
				}
			}
			
			if(channelSelector!=null)
			{
				channelSelector.refreshData(false,getSelectChannelIndex());
			}
		}
	}
	
	
	/**
	 * Player index of the selected window, or -1 when there is no manager or no selection.
	 */
	public int getSelectChannelIndex() {
		
		if (playbackManager != null) {
			PlayerWindow window = playbackManager
					.getSelectedWindow();

			if (window != null) {
				return window.getPlayerIndex();
			}
		}

		return -1;
	}
	
	@Override
	public int getSelectChannelPosition()
	{
		return this.getSelectChannelIndex();
	}
	
	@Override
	public int getChannelCount()
	{
		if(playbackManager!=null)
		{
			return playbackManager.getWindowCount();
		}
		return 0;
	}
	@Override
	public ArrayList<ChannelInfo2> getServerInfos(String serverAddress) {
		ArrayList<ChannelInfo2> items = new ArrayList<ChannelInfo2>();
		
		if(playbackManager == null)
		{
			return items;
		}

		for (int i = 0; i < playbackManager.getWindowCount(); ++i) {

			PlayerWindow playerWindow = null;

			if (playbackManager.getWindowCount() == 1) {
				playerWindow = playbackManager
						.getSelectedWindow();
			} else {
				playerWindow =  playbackManager
						.getWindow(i);
			}

			if (playerWindow != null && playerWindow.getPlayerIndex() != -1) {
				if (serverAddress.equals("")
						|| playerWindow.getServerAddress().equals(
								serverAddress)) {
					

					ChannelInfo2 info =new ChannelInfo2();
					info.serverAddress = playerWindow.getServerAddress();
					info.channel = playerWindow.getPlayerIndex();
					items.add(info);
				}
			}
		}

		return items;
	}
	
	@Override
	public void disconnectServer(String serverAddress) {
		if(!ready)
		{
			return;
		}
		if (playbackManager == null || serverAddress == null) {
			return;
		}

		for (int i = 0; i < playbackManager.getWindowCount(); ++i) {
			PlayerWindow playerWindow = (PlayerWindow) playbackManager
					.getWindow(i);

			if (playerWindow != null) {

				String ipAddress = playerWindow.getServerAddress();

				if (ipAddress != null && ipAddress.equals(serverAddress)) {
					ServerClient serverClient = playerWindow
							.getServerClient();

					if (serverClient != null) {
						if (playerWindow.getAudioState()) {
							playerWindow.setAudioState(false);
						}
					}


					if (playerWindow.getRecordState()) {
						playerWindow.stopRecord();
					}

					if (playerWindow.getAudioState()) {
						playerWindow.setAudioState(false);
					}

					if (playerWindow.getSelectState()) {
						if (operationView != null) {
							operationView.setAudioState(0);
						}

						if (captureButtonPanel != null) {
							captureButtonPanel.setButtonState(2, false);
						}
					}
					
					if(playerWindow.active)
					{
						playerWindow.active=false;
					}
					
					int seconds=(int) (playerWindow.getPlayTime() / 1000000L);

					// Uses the window's current play time as start, read before stopPlay resets
					// the view.
					scheduleChannelPlayback(serverClient, playerWindow.getPlayerIndex(),
							false, seconds, playerWindow.getDayStart()
									+ 86399, false,
							playerWindow.getRequestId(),playerWindow.getPreCodeStream(),playerWindow.getEventType());
					
					
					
					playerWindow.stopPlay();
					
					playerWindow.clearScreen();
					
					playerWindow.resetView();
					
					playerWindow.clearCache();
					
					playerWindow.setDisconnected(true);
					
					Message message=uiHandler.obtainMessage();
					message.obj=playerWindow;
   					message.what=4876;
   					uiHandler.sendMessage(message);
					
				}
			}
		}
	}
	
	@Override
	public void reconnectServer(String serverAddress) {
		
		if(!ready)
		{
			return;
		}

		if (playbackManager == null || mainView == null) {
			return;
		}
		
		
		DeviceManager am=AppConfig.deviceManager;
		
		boolean repair=true;
		
		ChannelInfo2 info=am.findDevice(serverAddress, repair);
		
		if(info==null)
		{
			return;
		}
		
		int channelCount=playbackManager.getWindowCount();
		
		PlayerWindow playerWindow = playbackManager
				.getWindow(0);

		// A single window on this server still holding the default player id and index gets a full
		// grid. Its size comes from getSpeedMultiplier, and channel names are numbered from 1.
		if(playerWindow!=null&&channelCount==1&&playerWindow.getServerAddress().equals(serverAddress)&&(playerWindow.getPlayerID().equals(PlayerConstants.DEFAULT_PLAYER_ID)&&playerWindow.getPlayerIndex()== PlayerConstants.DEFAULT_PLAYER_INDEX))
		{
			
			int count=getSpeedMultiplier(info.channelNum);
			
			channelCount=count;
			
			playbackManager.setLayout(count, false);
			
			for(int i=0;i<count;i++)
			{
				faceMessage.channelNames.add(info.serverClient.getChannel(i+1).getName());
			}
		
			startPlayback2(currentTime);
		}
		
		if(playerWindow!=null)
		{
			if(playerWindow.getFaceMessageInfo() != null)
			{
				// Only FaceMatch and vfd messages are shown, but any pending message is cleared.
				boolean match = (playerWindow.getFaceMessageInfo().type.equals("FaceMatch") ||playerWindow.getFaceMessageInfo().type.equals("vfd") );
				
				if(match)
				{
					if(mainView!=null)
					{
						mainView.showFaceMessage(playerWindow.getFaceMessageInfo());
					}
				}
				
				playerWindow.setFaceMessageInfo(null);
			}
		}
		
		for(int i=0;i<channelCount;i++)
		{
			PlayerWindow windowItem=playbackManager.getWindow(i);
			if(windowItem.getServerAddress()!=null&&windowItem.getServerAddress().equals(serverAddress))
			{
				// Remaps each window to the channel number found for its player id. A result of 0
				// keeps the old index.
				int channel=info.serverClient.findChannel(PlayerIdUtil.parseChannel(windowItem.getPlayerID()));
				if(channel!=0)
				{
					windowItem.setPlayerIndex(channel);
				}
			}
		}
		// Re-read because the default-window case above may have changed the layout.
		channelCount=playbackManager.getWindowCount();
		
		if (playbackManager.isMaximized()||channelCount==1) {
			playerWindow = playbackManager
					.getSelectedWindow();
			
			if (playerWindow == null) {
				return;
			}

			int index = playerWindow.getPlayerIndex();

			if (!(index < 0 || playerWindow.getServerAddress() == null || !playerWindow
					.getServerAddress().equals(serverAddress))) {
				
				playerWindow.setServerClient(info.serverClient);

				// A new request id per restart lets onStatus drop replies to the previous request.
				int playerId = AppConfig.nextRequestId();

				playerWindow.setRequestId(playerId);
				
				boolean supportPreCodeStream=playMode2==0&&AppConfig.streamMode == 1?true:false;
				
				if(!supportPreCodeStream)
				{
					if(info.serverClient.getDeviceType()==10)
					{
						info.serverClient.supportsClarity(index);
					}
				}
					
				

				playChannelSegment(info.serverClient, info.deviceType,
						index, playerWindow.getDayStart(),
						playerWindow.getDayStart() + 86399, playerId,playerWindow.getEventType());
				
				playerWindow.resetProgress();
				
				if(channelSelector!=null&&playerWindow.getSelectState())
				{
					channelSelector.refreshData(false,getSelectChannelIndex());
				}
				
				if(mainView!=null)
				{
					mainView.updateServerInfo(faceMessage);
				}
			}
		} else {
			for (int i = 0;
					i < channelCount; ++i) {
				playerWindow = playbackManager
						.getWindow(i);
				if (playerWindow == null) {
					continue;
				}
				
				int index = playerWindow.getPlayerIndex();

				if (index < 0 || playerWindow.getServerAddress() == null || !playerWindow
						.getServerAddress().equals(serverAddress)) {
					continue;
				}

				playerWindow.setServerClient(info.serverClient);

				int playerId = AppConfig.nextRequestId();

				playerWindow.setRequestId(playerId);
				
				boolean supportPreCodeStream=(channelCount==1&&playMode2==0&&AppConfig.streamMode == 1)?true:false;
				
				if(!supportPreCodeStream)
				{
					if(info.serverClient.getDeviceType()==10)
					{
						info.serverClient.supportsClarity(index);
					}
				}
				
				playChannelSegment(info.serverClient, info.deviceType,
						index, playerWindow.getDayStart(),
						playerWindow.getDayStart() + 86399, playerId,playerWindow.getEventType());
				
	
				
				playerWindow.resetProgress();
				
				if(channelSelector!=null&&playerWindow.getSelectState())
				{
					channelSelector.refreshData(false,getSelectChannelIndex());
				}
			}
		}		

	}
	
	@Override
	public int findWindowAt(int x, int y) {
		if(playbackManager==null)
		{
			return -1;
		}
		int windowIndex=-1;
		int[] location = new int[2];

		
		for (int i = 0; i < AppConfig.maxWindowCount; ++i) {
		
			PlayerWindow playerWindow = playbackManager
					.getWindow(i);
			
			boolean currentNoSelectWindow=(playbackManager.isMaximized()&&!playerWindow.getSelectState());
			
			if ( currentNoSelectWindow||playerWindow==null) {
				continue;
			}

			playerWindow.getLocationOnScreen(location);

			int left = location[0];
			int top = location[1];

			if (left < x && left + playerWindow.getWidth() > x&&top < y
					&& top + playerWindow.getHeight() > y) {
				windowIndex = i;
				break;
			}
		}
		return windowIndex;
	}
	

	@Override
	public boolean isPointInside(int x, int y) {
		int[] location = new int[2];

		playbackManager.getLocationOnScreen(location);

		// x is checked against 0 and the manager's width, y against marginTop and its height.
		return (x > 0 && playbackManager.getWidth() + 0 > x && marginTop + 0 < y && playbackManager
				.getHeight() + 0 > y);
	}

	@Override
	public void onChannelReady(ServerClient serverClient, int arg1) {
		
		int maxChannel = 0;

		String ipAddress ="";

		if (serverClient != null) {
			maxChannel = serverClient.getChannelCount();
			ipAddress = serverClient
					.getServerAddress();
		}
		
		
		if(arg1==7)
		{
			uiHandler.sendEmptyMessage(4875);
			
		}else if(arg1>=4096&&arg1<4096+maxChannel)
		{
			Message message = uiHandler.obtainMessage();
			message.what = 5380;
			// Codes from 4096 up to 4096 + maxChannel - 1 carry a zero-based channel, e.g. 4098
			// gives 2.
			message.arg1 = arg1-4096;
			message.obj = ipAddress;
			uiHandler.sendMessage(message);
		}else if(arg1==12295)
		{
			final String ipAddress2 = ipAddress;
			
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshRenderModeForServer(ipAddress2, false);
				}
			});
		}else if(arg1 == 12300)
		{
			Message message = uiHandler.obtainMessage();
			message.what = 5381;
			message.arg1 = 0;
			message.obj=ipAddress;
			uiHandler.sendMessage(message);
			
		}else if (arg1 == 12302){
			Message message = uiHandler.obtainMessage();
			message.what = 5634;
			uiHandler.sendMessage(message);
		}	
	}

	@Override
	public void onStatus(String serverAddress, int channel, int event) {
		
		if(playbackManager==null)
		{
			return;
		}
		
		int windowCount=playbackManager.getWindowCount();
		
		boolean ptzCmd =playbackManager.isMaximized();
		
		for (int i = 0; i < windowCount; ++i) {
			PlayerWindow playerWindow = null;

			if (ptzCmd||windowCount==1) {
				playerWindow = playbackManager.getSelectedWindow();
			} else
			{
				playerWindow =playbackManager.getWindow(i);
			}

			if (playerWindow != null) {
				
				if(channel>1000)
				{
					PlaybackController cController=this.currentChannel;
					
					if(cController!=null)
					{
						long seconds[]=cController.getSelectedRange(playerWindow.getDayStart()+playerWindow.getRangeStart(),playerWindow.getDayStart()+playerWindow.getRangeEnd());
						
						if(seconds!=null)
						{			
							clearPlaybackWindows();				
							
							currentChannel.hide();
							
							applyTimeRange((int)seconds[0],(int)seconds[1]);
						}
					}
					
					return;
				}else
				{
					if (playerWindow.getServerAddress().equals(serverAddress)
							&& playerWindow.getPlayerIndex() == channel) {

						ServerClient serverClient = playerWindow
								.getServerClient();

						if (serverClient != null) {
							
							// A positive event that differs from the window's request id belongs
							// to an older request and is ignored.
							if (event > 0&&event!=playerWindow.getRequestId()) {
									continue;
							}
							
							boolean audioState = playerWindow.getAudioState();
							
							int startSecond = (int) playerWindow.getDayStart();


							// Type 7 streams are reset before the stop request is sent.
							if(serverClient.getDeviceType()==7)
							{
								playerWindow.resetStream();
							}
								

							scheduleChannelPlayback(serverClient, playerWindow.getPlayerIndex(),
									audioState, startSecond, startSecond
											+ 86399,
									false, playerWindow.getRequestId(),playerWindow.getPreCodeStream(),playerWindow.getEventType());
							
							

							if (playerWindow.getRecordState()) {								
								playerWindow.stopRecord();
							}

							if (playerWindow.getAudioState()) {
								playerWindow.setAudioState(false);
							}

							if (playerWindow.getSelectState()) {
								uiHandler.sendEmptyMessage(4884);
							}
							
							Message message=uiHandler.obtainMessage();
							message.obj=playerWindow;
							message.what=4885;
							uiHandler.sendMessage(message);
							
							// Only the first matching window is handled.
							break;
						}

					}
				}
			}
		}
	}
	
}
