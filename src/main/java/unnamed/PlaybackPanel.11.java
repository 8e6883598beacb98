package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class PlaybackPanel extends BaseView implements FileSaver.Callback, PlaybackControl, PlayerListener
	, ChannelSelector.Listener, ChannelListener, ListListener, DateChangeListener
{
	private static String separator = " ";
	PanelState panelState;
	private BottomPanelHelper bottomPanelHelper;
	private CaptureButtonPanel captureButtonPanel;
	private boolean initialized = false;
	private final int layoutMode;
	private ReentrantLock lock;
	private BaseView topBar;
	private PlaybackManager playbackManager;
	private BaseView bottomLayout1;
	private BaseView bottomLayout2;
	private ChannelSelector channelSelector;
	private OptionPanel optionPanel;
	private BaseView sidePanel;
	private BaseView toolPanel;
	private boolean fullScreen;
	private boolean ready;
	private int screenWidth;
	private int screenHeight;
	private int panelWidth;
	private int panelHeight;
	private int touchX;
	private int touchY;
	private Handler uiHandler;
	private Button btn_Audio;
	private PlaybackProgressBar progressBar;
	private CalendarPopup calendarPopup;
	private CalendarDialog progressDialog;
	private TextView timeText;
	private TextView dateText;
	private boolean seeking;
	private BrightnessPanel brightnessPanel;
	private PlaybackOperationView operationView;
	private ConstraintLayout rootLayout;
	private boolean audioEnabled;
	private int progressOffset;
	private int pageIndex;
	private ArrayList<Long> audioChannels;
	private int lastPlayerIndex;
	private int playMode2;
	private boolean dateSelected;

	/**
	 * Posts message 0x1501 to the UI handler each time it runs.
	 */
	public class MessageRunnable implements Runnable
	{
		@Override
		public void run()
		{
			uiHandler.sendEmptyMessage(0x1501);
		}
	}

	@Override
	public void onPlayerStopped(PlayerWindow player, ServerClient server, int channel)
	{
		if(player == null || server == null) return;
		// The position is passed in seconds (microseconds divided by 1,000,000). The end is the
		// start plus 86,399, one second short of a full day.
		stopRemotePlayback(server, channel, player.getAudioState(), (int) (player.getCurrentTime() / 1000000L),
				player.getStartTime() + 86399, false, player.getCodeType(), player.getPreCodeStream(), player.getEventType());
		resetPlaybackState();
		player.setPlayState(4608);
		this.audioEnabled = true;
		player.setMuted(true);
		player.setRecordList(new ArrayList<>());

		if (player.getSelectState())
		{
			if (this.captureButtonPanel != null)
				this.captureButtonPanel.setButtonState(2, false);
			if (this.operationView != null)
				this.operationView.setAudioState(0);
			if(this.progressBar != null)
			{
				this.progressBar.setPlaybackTime(new ArrayList<>());
			}
			if (this.calendarPopup != null)
			{
				// Both calendars get the same placeholder list. progressDialog is used whenever
				// calendarPopup is non-null.
				String[] pMonth={"0-0-0"};
				this.calendarPopup.setRecordDates(pMonth);
				this.progressDialog.setRecordDates(pMonth);
			}
			player.setCurrentTime(0x00l);
		}

		if(player.getRecordState())
		{
			player.stopRecord();
		}
		if(player.getAudioState())
		{
			player.setAudioState(false);
		}

		if(this.playbackManager != null)
		{
			this.playbackManager.stopPlayer(player);
			boolean lastMulti = AppConfig.syncPlayback;
			AppConfig.syncPlayback = this.playbackManager.isSyncPlayback();

			// Only a change from non-sync to sync starts the other channels, and lastPlayerIndex
			// is reset before they start.
			if(lastMulti == false && AppConfig.syncPlayback)
			{
				this.lastPlayerIndex = -1;
				playUnselectedChannels();
			}
		}
		if(popupPanel != null)
		{
			popupPanel.setShowing(false);
			popupPanel.dismiss();
		}
	}

	@Override
	public boolean onChannelSwitch(PlayerWindow anchor, int state, boolean isNext) {
		if(anchor == null)
			return false;
		// Only state 1 switches channels; any other state returns true without changes.
		if(state == 1)
		{
			int channelIndex = anchor.getPlayerIndex();
			if(channelIndex == -1) return false;
			ChannelInfo2 channelInfo = AppConfig.channelStore.findChannel(anchor.getServerAddress(), true);
			if(channelInfo == null) return false;
			int channelCount = channelInfo.channelCount;
			if(isNext)
			{
				// Channel numbers are 1-based and wrap. With 4 channels, next from 4 gives 1 and
				// previous from 1 gives 4.
				channelIndex = (channelIndex == channelCount) ? 1 : channelIndex + 1;
			}else
			{
				channelIndex = (channelIndex == 1) ? channelCount : channelIndex - 1;
			}
			playServerChannel(anchor.getServerAddress(), channelIndex, -1, true);
			
			if (this.channelSelector != null)
				this.channelSelector.updateSelection(true, getSelectChannelIndex()); //上一个或调一个通道       
			if(popupPanel != null)
			{
				popupPanel.setShowing(false);
				popupPanel.dismiss();
			}
			
			if (!fullScreen && this.operationView != null && this.operationView.getVisibility() == View.VISIBLE) 
				showControls();
		} 
		return true;
	}
	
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

	class ChannelEntry
	{	
		public String name = "";
		public int index = -1;				
	}
	
	private MediaPlayer capturePlayer = null;
	private boolean audioPending = false; //音频等待	
	/**
	 * The player is created once and then reused. The second raw resource is used when the first
	 * cannot be created.
	 */
	private void playCaptureSound()
	{

		if (this.capturePlayer == null) 
		{
			this.capturePlayer = MediaPlayer.create(getContext(), R.raw.captureaudio);
			if (this.capturePlayer == null)
				this.capturePlayer = MediaPlayer.create(getContext(), R.raw.captureaudio1);

			if (capturePlayer != null) this.capturePlayer.start();
		} 
		else 
		{
			try
			{
				if (capturePlayer != null) capturePlayer.start();
			}
			catch (IllegalStateException e)
			{
				// A reused player that throws is released and rebuilt once with the same fallback.
				// If both creations fail, no sound plays.
				e.printStackTrace();
				this.capturePlayer.release();
				this.capturePlayer = null;
				this.capturePlayer = MediaPlayer.create(getContext(), R.raw.captureaudio);
				if (this.capturePlayer == null)
					this.capturePlayer = MediaPlayer.create(getContext(), R.raw.captureaudio1);

				if (capturePlayer != null) this.capturePlayer.start();
			}
		}
	}

	@Override
	public void onFileOperationDone(String path, String filio) {
		// Only an empty path leaves the pending flag unchanged; a null path also marks the capture
		// sound as pending.
		if (path == null || !path.equals("")) this.audioPending = true;
		// pageIndex counts outstanding file operations. The sound and the refresh message go out
		// only when the count reaches zero.
		--this.pageIndex;
		if (this.pageIndex == 0 && this.audioPending)
		{
			playCaptureSound();
			this.audioPending = false;
		}
		if (this.pageIndex == 0)
		{
			Message msg = uiHandler.obtainMessage();
			msg.what = 0x1304;
			// Path and name are joined with "/&&/" only when both are non-empty; otherwise the
			// message carries no object.
			if(path != null && !path.equals("") && !filio.equals(""))
				msg.obj = path + "/&&/" + filio;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPlayerInfoChanged(PlayerWindow player)
	{
		if(player == null)
		{
			return;
		}
		if (!fullScreen)
		{
			// An open brightness or calendar popup skips the whole update, not just the control
			// toggling.
			if (this.brightnessPanel != null && this.brightnessPanel.isShowing())
				return;

			if (this.calendarPopup != null && this.calendarPopup.isShowing())
				return;
			int playerCount = this.playbackManager != null ? this.playbackManager.getPlayerCount(): 1;

			// Controls reappear only when the top bar and both bottom panels are all invisible.
			// Otherwise, a single player hides them and cancels auto-hide, while several players
			// keep them shown.
			if (this.topBar != null && this.topBar.getVisibility() == View.INVISIBLE)
			{
				if (this.bottomLayout2 != null && this.bottomLayout2.getVisibility() == View.INVISIBLE
						&& this.bottomPanelHelper != null && this.bottomPanelHelper.getVisibility() == View.INVISIBLE)
					showControls();
			}
			else if (playerCount == 1)
			{
				hideControls();
				cancelAutoHide();
			} 
			else 
			{
				showControls();
			}
		} 
		else
		{
			showPanel();
		}

		// Before the panel is ready, only control visibility changes.
		if(!this.ready) return;

		uiHandler.sendEmptyMessage(0x1304);

		String serverName = player.getServerName();
		if(serverName != null && !serverName.equals("") && this.channelSelector != null)
		{
			this.channelSelector.setCurrentChannel(serverName, player.getPlayerIndex());
		}
		this.audioEnabled = player.isAudioSupported();

		updatePlayerControls(player);
		int starttime = player.getStartTime();
		if (starttime == 0)
		{
		    int inttime = (int) (this.calendarPopup.getSelectedDate().getTime() / 1000L);
			starttime = inttime;
			player.setStartTime(inttime);
		}
		// The seconds value is widened to long by 1000L before multiplying, so it cannot overflow
		// int. Its milliseconds are already zero, so clearing hours, minutes and seconds lands
		// exactly on local midnight.
		Date date = new Date(starttime * 1000L);

		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);

		if (this.progressBar != null)
		{
			this.progressBar.setEventType(player.getEventType());
			this.progressBar.setPlaybackTime(player.getRecordList());
			int stopTime = (int) (player.getCurrentTime() / 1000000L);
			if (stopTime == 0)
			{
				stopTime = starttime + 12 * 60 * 60;
			}
			if(player.getRecordList().size()==0)
				stopTime = starttime + 12 * 60 * 60;
			this.progressBar.setCurrentDate(date);
			this.progressBar.setStartDate(date);
			// This is the offset in seconds from local midnight. With no position, the stop time
			// falls 43,200 seconds (12 hours) after the start time, so a start at midnight puts
			// the bar at 43,200.
			int maxOffset = (int) (stopTime - this.progressBar.getStartDate().getTime() / 1000L); // 时间位置与进度条位置的映射关系
			this.progressBar.setProgress(maxOffset);
		}

		if(player.getStartTime() != 0 )
		{
			this.calendarPopup.setSelectedDate(date);
			this.progressDialog.setSelectedDate(date);
			queryRecordMonth(player.getServerClient(), player.getPlayerIndex());
		}

		String strText = "";
		if (this.timeText != null)
		{
			if (this.progressBar != null) 
				strText = this.progressBar.formatTime(this.progressBar.getProgress());
			// When not full screen, the formatted time must contain a space, or indexOf returns -1
			// and substring throws.
			if (this.fullScreen || !this.ready) 
				this.timeText.setText(strText);
			else
				this.timeText.setText(strText.substring(0, strText.indexOf(" "))
						+ PlaybackPanel.separator + strText.substring(strText.indexOf(" ") + 1));
		}
	}

	@Override
	public void onPlayerStateChanged(PlayerWindow player)
	{
		if(player == null)
		{
			return;
		}
		if (this.captureButtonPanel != null)
			this.captureButtonPanel.setButtonState(2, player.getRecordState());
		if(player.getAudioState())
		{
			if (this.operationView != null)
				this.operationView.setAudioState(1);
			btn_Audio.setBackgroundResource(R.drawable.audio_themecolor);
		}
		else
		{
			if (this.fullScreen)
				btn_Audio.setBackgroundResource(R.drawable.audiowhite);
			else
				btn_Audio.setBackgroundResource(R.drawable.audiogray);
			if (this.operationView != null)
				this.operationView.setAudioState(0);
			// An empty, non-null audio channel list replaces the gray or white icon with the
			// disabled one.
			if (this.audioChannels != null && this.audioChannels.size() <= 0)
				btn_Audio.setBackgroundResource(R.drawable.audio_disable);
		}
		updatePlayerControls(player);
		int starttime = player.getStartTime();
		// An unbound player (index -1) always takes its start time from the calendar's selected
		// date.
		if(player.getPlayerIndex() == -1)
			starttime = 0;
		if(starttime == 0)
		{
			starttime = (int)(this.calendarPopup.getSelectedDate().getTime() / 1000L);
			player.setStartTime(starttime);
		}

		Date date = new Date(starttime * 1000L);
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		int stopTime;
		if (this.progressBar != null)
		{
			this.progressBar.setPlaybackTime(player.getRecordList());
			stopTime = (int) (player.getCurrentTime() / 1000000L);
			if (stopTime == 0)
				stopTime = player.getStartTime() + 12 * 60 * 60; 
			this.progressBar.setCurrentDate(date);
			this.progressBar.setStartDate(date);
			
			int maxOffset = (int) (stopTime - this.progressBar.getStartDate().getTime() / 1000L); // 时间位置与进度条位置的映射关系
			this.progressBar.setProgress(maxOffset);
		}

		if(player.getStartTime() != 0)
		{
			this.calendarPopup.setSelectedDate(date);
			this.progressDialog.setSelectedDate(date);
			queryRecordMonth(player.getServerClient(), player.getPlayerIndex());
		}

		String strText = "";
		if (this.timeText != null)
		{
			if (this.progressBar != null) 
				strText = this.progressBar.formatTime(this.progressBar.getProgress());
			if (this.fullScreen || !this.ready) 
				this.timeText.setText(strText);
			else 
				this.timeText.setText(strText.substring(0, strText.indexOf(" "))	+ PlaybackPanel.separator + strText.substring(strText.indexOf(" ") + 1));
		}
	}

	@Override
	public void onPlaybackTime(PlayerWindow player, int playerIndex, long time)
	{
		if(time == 0)
		{
			return;
		}
		// Before the panel is ready, only the flag is set and the time itself is discarded.
		if(!this.ready)
		{
			this.dateSelected = true;
			return;
		}		
		if (this.progressBar == null) return;
		if (player == null) return;
		if(player.getSelectState() == false) return;
		if (player.getPlayerIndex() != playerIndex) return;
		if (player.getPlayState() == 4614) return;
		// These two negative values are signals rather than times. They are checked before the
		// seeking flag, so they reach the handler even during a seek.
		if (time == -256)
		{
			uiHandler.sendEmptyMessage(0x1319);
			return;
		} 
		else if (time == -257)
		{
			uiHandler.sendEmptyMessage(0x131A);
			return;
		}
		if (this.seeking) return;

		// Current time arrives in microseconds and the bar's start date in milliseconds, so both
		// are reduced to seconds. For example, 1,000,036,000,000,000 µs against a start of
		// 1,000,000,000,000 ms gives an offset of 36,000 seconds.
		int timeOffset = (int) (time / 1000000L - this.progressBar.getStartDate().getTime() / 1000L);
		
		// While moves of type 5121 or 5122 are pending, reported times are dropped and the
		// direction is left as it is. Only when none are pending is it reset to 5120.
		if (player.getMoveDirectionType() == 5122 && player.getPendingMoveCount() > 0)
		{
			return;
		}
		
		if (player.getMoveDirectionType() == 5121 && player.getPendingMoveCount() > 0)
		{
			return;
		}

		player.setMoveDirectionType(5120);
		Date curDate = new Date(time/1000L);
		Date selDate = this.calendarPopup.getSelectedDate();
		if(selDate == null) return;

		// a date change while playing an ONVIF-type server asks for a reload of the records
		String sDate = AppConfig.getDateFormat("yyyy-MM-dd").format(curDate);
		if (this.ready &&  !sDate.equals(AppConfig.getDateFormat("yyyy-MM-dd").format(selDate)))
		{
			if((player.getPlayState() == 4611) && (player.getServerClient().getServerType() == 6
					|| player.getServerClient().getServerType() == 9))
			{
				sendRecordMessage(player);
			}
		}
		
		this.progressOffset = timeOffset;

		Message msg = uiHandler.obtainMessage();
		msg.arg1 = timeOffset;
		msg.what = 0x1308;
		uiHandler.sendMessage(msg);
	}

	private void sendRecordMessage(PlayerWindow player)
	{
		Message msg = uiHandler.obtainMessage();
		msg.obj = player;
		msg.what = 0x1315;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void playServerChannel(String serverAddr, int channelNo, int playIndex, boolean seek)
	{
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			this.hidePanel(false);
		if(this.playbackManager == null) return;
		uiHandler.sendEmptyMessage(0x1304);
		int playerCount = this.playbackManager.getPlayerCount();
		ChannelInfo2 channelInfo = AppConfig.channelStore.findChannel(serverAddr, true);
		if(channelInfo == null) return;
		int channelType = channelInfo.serverType;
		// Server types 6, 9 and 10 skip the playback-support check.
		if(channelType != 6 && channelType != 9 && channelType != 10 && channelInfo.server != null)
		{
			if (channelInfo.server.supportsPlayback() == false)
			{
				showToast(getContext(), getResources().getString(R.string.Playback_Not_Support_Playback));
				return;
			}
		}

		this.playbackManager.prepareSwitch();

		PlayerWindow player;
		if(playIndex == -1)
		{
			player = this.playbackManager.getSelectedPlayer();
		}
		else
			player = this.playbackManager.getPlayer(playIndex);

		if(player == null) return;

		// 检查相同通道是否已经打开
		PlayerWindow sameChannel = this.playbackManager.findPlayer(channelNo, serverAddr, true);
		if (sameChannel != null)
		{
			showToast(getContext(), getResources().getString(R.string.Serverlist_Same_Channel));
			return;
		}
		if(popupPanel != null)
		{
			popupPanel.setShowing(false);
			popupPanel.dismiss();
		}
		if(this.playbackManager.isMaximized())
		{
			this.playbackManager.setMaximized(false);
		}
		if(AppConfig.syncPlayback)
		{
			// A bound player keeps its own state and is toggled through onPlayPauseClick when in
			// state 4616, 4617 or 4609. An unbound player copies the first other bound, unselected
			// player, or gets 4608 if there is none.
			if (player.getPlayerIndex() != -1 && player.getPlayState() != 4615)
			{
				int mPlayState = player.getPlayState();
				if ((mPlayState == 4616) || (mPlayState == 4617)
						|| (mPlayState == 4609))
					onPlayPauseClick();
			} 
			else if (playerCount != 1)
			{
				// take the play state of the first other bound channel
				int playState = 4608;
				for (int i = 0; i < playerCount; i++)
				{
					PlayerWindow mPlayer = this.playbackManager.getPlayer(i);
					if (mPlayer != null && mPlayer.getSelectState() == false
							&& mPlayer.getPlayerIndex() != -1
							&& mPlayer.getPlayState() != 4615)
					{
						playState = mPlayer.getPlayState();
						break;
					}
				}
				player.setPlayState(playState);
			}
			else
				player.setPlayState(4608);
		}
		
		int startTime = 0;
		// The previous position, or the start time when none was reached, is kept so a
		// single-player layout can seek back to it after the restart.
		if (player.getPlayerIndex() != -1 && player.getRecordList().size() > 0)
		{
			int lastTime = (int) (player.getCurrentTime() / 1000000L);
			if (lastTime == 0) 
				startTime = player.getStartTime();
			else 
				startTime = lastTime;
			
			this.stopRemotePlayback(player.getServerClient(), player.getPlayerIndex(), player.getAudioState(), player.getStartTime(),
					player.getStartTime() + 86399, false, player.getCodeType(), player.getPreCodeStream(), player.getEventType());

			if (player.getRecordState())
			{
				player.stopRecord();
			}
			if (player.getAudioState())
			{
				player.setAudioState(false);
			}

			if(player.getSelectState())
			{
				if (this.operationView != null)
					this.operationView.setAudioState(0);
				// 抓拍与录像
				if (this.captureButtonPanel != null)
					this.captureButtonPanel.setButtonState(2, false);
				if(this.progressBar != null)
				{
					this.progressBar.setPlaybackTime(new ArrayList<>());
				}
			}
		}
		int lastEvent = player.getEventType();
		player.getPlayState();
		this.playbackManager.stopSync();
		this.playbackManager.stopPlayer(player);
		player.setCurrentTime(0x00l);
		resetPlaybackState();
		this.lastPlayerIndex = -1;
		if(player.getSelectState())
			updateControlStates();
		player.setMuted(true);
		this.audioEnabled = true;

		player.setMuted(true);
		ServerClient server = channelInfo.server;
		if (server == null) return;
		int codeType = AppConfig.getCodeType();
		prepareChannelPlayback(player, server, channelNo);
		boolean isRTSP = true;
		// The flag can be true only for a single player with streamMode 1 and playMode2 1. A type
		// 10 server forces it on when the channel is not supported.
		if (playerCount == 1 && AppConfig.streamMode == 1)
		{
			if (this.playMode2 == 1)
				isRTSP = true;
			else
				isRTSP = false;
		} 
		else
			isRTSP = false;

		if (!isRTSP && (channelType == 10 && !server.isChannelSupported(channelNo)))
		{
			isRTSP = true;
		}
		
		boolean wasSync = AppConfig.syncPlayback;
		AppConfig.syncPlayback = this.playbackManager.isSyncPlayback();
		// On a change into sync mode, the new player starts at the manager's maximum start time,
		// both calendars follow it, and the unselected channels are started.
		if(wasSync ==false && AppConfig.syncPlayback)
		{
			int time = this.playbackManager.getMaxStartTime();
			player.setStartTime(time);
			this.calendarPopup.setSelectedDate(new Date(time * 1000l));
			this.progressDialog.setSelectedDate(new Date(time * 1000l));
			playUnselectedChannels();
		}			
		else if(!AppConfig.syncPlayback)
			player.setPlayState(4608);
		if(playerCount == 1)
		{
			player.setPlayState(4608);
			if(seek)
				player.setCurrentTime(startTime * 1000000L);
		}
		else if(playerCount == 4 && wasSync && AppConfig.syncPlayback)
		{
			// In a four-player layout that stays in sync, the previous event type is carried over
			// to the new channel.
			player.setEventType(lastEvent);

			if(this.progressBar != null)
				this.progressBar.setEventType(lastEvent);
		}
		player.setCodeType(codeType);
		player.setPreCodeStream(isRTSP);
		this.startRemotePlayback(server, channelType, channelNo, player.getStartTime(), player.getStartTime()+86399, codeType, player.getEventType());
		player.startPlay();
		if(player.getSelectState())
			this.queryRecordMonth(server,channelNo);
	}

	@Override
	public void playChannelList(ArrayList<ChannelInfo2> channels, int type)
	{
		if(this.playbackManager == null) return;
		if(channels == null) return;

		// Only a lone channel gets a toast for an unsupported server; in a longer list, such
		// channels are skipped without notice.
		if(channels.size() == 1)
		{
			ChannelInfo2 tempInfo = AppConfig.channelStore.findChannel(channels.get(0).serverAddress, true);
			if(tempInfo == null)
			{
				showToast(getContext(),getResources().getString(R.string.Playback_Not_Support_Playback));
				return;
			}
			int channelType = tempInfo.serverType;
			if ((channelType != 6) && (channelType != 9) && (channelType != 10) && tempInfo.server!=null)
			    if (tempInfo.server.supportsPlayback() == false) {
					showToast(getContext(), getResources().getString(R.string.Playback_Not_Support_Playback));
					return;
				}
		}

		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			this.hidePanel(true);

		this.refreshPlayers();

		// One channel gets a one-window layout, and any other count gets four windows. An index
		// whose player is null is skipped in the loop.
		if (channels.size() == 1)
		{
			this.playbackManager.setLayout(1, false);
		} 
		else
		{
			this.playbackManager.setLayout(4, false);
		}
		
		this.lastPlayerIndex = -1;

		for (int i = 0; i < channels.size(); i++)
		{
			PlayerWindow player = this.playbackManager.getPlayer(i);
			if (player == null) 
				continue;
			ChannelInfo2 channel = channels.get(i);
			if (channel == null) 
				continue;

			ChannelInfo2 tempInfo = AppConfig.channelStore.findChannel(channel.serverAddress, true);
			if(tempInfo == null)
			{
				continue;
			}
			int channelType = tempInfo.serverType;
			if ((channelType != 6)
					&& (channelType != 9)
					&& (channelType != 10))
			{
				// Among the types not exempted, only type 7 is checked for playback support.
				if(channelType == 7)
				{
					if(tempInfo.server == null) continue;
					if (tempInfo.server.supportsPlayback() == false) continue;
				}
			}			
			
			ServerClient server=tempInfo.server;
			if(server == null) continue;

			prepareChannelPlayback(player, server, channel.channelNo);
			int codeType = AppConfig.getCodeType();
			player.setCodeType(codeType);
			boolean isRTSP = true;
			if (channels.size() == 1)
			{
				if (this.playMode2 == 1
						&& AppConfig.streamMode == 1)
					isRTSP = true;
				else
					isRTSP = false;
			} 
			else
				isRTSP = false;

			if (!isRTSP && (server.getServerType() == 10 && !server.isChannelSupported(channel.channelNo))) {
				isRTSP = true;
			}
			player.setPreCodeStream(isRTSP);
			player.setMuted(true);
			player.setPlayState(4608);
			player.setCurrentTime(0x00l);
			// The previous play index is cleared when the previous server and index match the
			// current ones.
			if(player.getPreServerAddr().equals(player.getServerAddress()) && player.getPrePlayerIndex() == player.getPlayerIndex()) {
				player.setPrePlayIndex(-1);
			}

			this.startRemotePlayback(server, server.getServerType(), channel.channelNo, player.getStartTime(), player.getStartTime()+86399,
					codeType, player.getEventType());
			player.startPlay();
		}

		// 通道选择控件
		if (this.channelSelector != null) 
			this.channelSelector.updateSelection(false, getSelectChannelIndex());

		this.updatePlayerControls(playbackManager.getSelectedPlayer());
		// Sync playback is switched on after every list start, whatever its earlier value.
		AppConfig.syncPlayback = true;
		if(popupPanel != null)
		{
			popupPanel.setShowing(false);
			popupPanel.dismiss();
		}
	}
}
