package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.network.TestActivity;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements
		GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener,
		MenuPanel.MenuListener, FrameListener, PlaybackController.PlaybackCallback,
		ChannelChangeListener, SettingsListener, LiveEventListener {

	private int topBarHeight;
	private int itemSpacing;
	private int bottomMargin2;
	private int contentHeight;
	private int panelSlotSize;
	LiveMenuBar menuBar;
	private ImageView imageViewSeventh;
	private ImageView deviceManagerImage;
	private View contentView;
	private FloatMenuView floatMenu;
	private RelativeLayout manualAlarmItem;
	private RelativeLayout favItem;
	private RelativeLayout verifaceItem;
	private RelativeLayout imgSearchItem;
	private RelativeLayout nameSearchItem;
	final int menuTypeSplit;
	final int menuTypeStream;
	final int menuTypePtz;
	final int menuTypeColor;
	final int menuTypeFav;
	final int menuTypeAudio;
	final int menuTypeTalk;
	final int menuTypeRecord;
	final int menuTypeSnapshot;
	final int menuTypeAlarm;
	final int menuTypeLight;
	final int menuTypeFisheye;
	final int menuTypeZoom;
	final int menuTypeMore;
	private int iconWidth;
	private int iconHeight;
	private int bottomBarHeight;
	private int menuHeight;
	AbsoluteLayout rootLayout;
	AbsoluteLayout titleBarLayout;
	AbsoluteLayout portraitBottomLayout;
	AbsoluteLayout landscapeBottomLayout;
	private TextView titleText;
	private TextView userButton;
	private ImageView backIcon;
	private TextView aboutRedPoint;
	public boolean alarmEnabled;
	private AbsoluteLayout menuPanelLayout;
	private ArrayList<DeviceGroup> favGroups;
	private DeviceInfo currentChannel;
	float[][] splitLayoutRatios;
	TimerTask hideControlsTask;
	TimerTask refreshTask;
	LiveStatusMonitor statusMonitor;
	final int playModeLive;
	final int playModeReplay;
	final int playModeAlarm;
	public boolean faceModeActive;
	private Context context;
	private SelectImageView portraitMoreIcon;
	private AbsoluteLayout morePanelOverlay;
	private AbsoluteLayout morePanelContent;
	private int buttonGap;
	private int sidePanelWidth;
	private int sideButtonSize;
	private int buttonSize;
	private int currentOrientation;
	final int faceEventAddMember;
	final int faceEventImageSearch;
	final int faceEventNameSearch;
	final int faceEventSearch;
	final int faceEventManualAlarm;
	private PlaybackManager playerManager;
	private String defaultChannelName;
	Animation panelAnimation;
	ArrayList<LiveChannelItem> channelItems;
	public MainViewActivity mainActivity;
	private boolean isPortrait;
	private AudioDataHandler audioDataHandler;
	private RelativeLayout eventSearchItem;
	int touchDownX;
	int touchDownY;
	View.OnTouchListener onTouchListenerOn;
	View.OnTouchListener playerAreaTouchListener;
	View.OnClickListener bottomBarClickListener;
	View.OnClickListener toolBarClickListener;
	private PlaybackController alarmListener;
	Object playerLock;
	Handler uiHandler;
	boolean pendingResume = false;

	// Posts message 1025 to the UI handler.
	public class RefreshMessageTask implements Runnable {
		@Override
		public void run() {
			LiveViewLayout.this.uiHandler.sendEmptyMessage(1025);
		}
	}

	// Posts message 1022 to the UI handler.
	public class UpdateMessageTask implements Runnable {
		@Override
		public void run() {
			LiveViewLayout.this.uiHandler.sendEmptyMessage(1022);
		}
	}

	/**
	 * The controller is cleared and pointed at an empty server for the selected window before it
	 * refreshes.
	 */
	public void resetPlayback() {
		if (alarmListener != null) {
			alarmListener.clear();
			alarmListener.reset();
			alarmListener.setServer("", getSelectChannelIndex());
			stopPlayback();
		}
	}

	public void stopPlayback() {
		if (alarmListener != null) {
			alarmListener.refresh();
		}
	}

	/**
	 * startIndex 0 with a non-empty address plays that server alone. 1 and 4 resize the grid to
	 * fit the playing devices. 2 keeps the current window count and does nothing while audio is
	 * active. 3 restores from a pending alarm or the startup mode. In every case the controller
	 * then follows the selected channel if its device is online.
	 */
	public void handlePlayAction(String serverAddr, int startIndex) {
		// serverAddr must not be null, because equals is called on it.
		if (!serverAddr.equals("") && startIndex == 0) {
			playServer(serverAddr);
			defaultChannelName = serverAddr;
		} else {
			if (startIndex == 2) {
				if (this.audioDataHandler != null
						&& this.audioDataHandler.isActive())
					return;
				checkOrientation();
				fillPlayerSlots(false);
			} else if (startIndex == 1) {
				checkOrientation();
				fillPlayerSlots(true);
				stopPlayback();
			} else if (startIndex == 4) {
				checkOrientation();
				fillPlayerSlots(true);
				syncAlarmFlags();
			} else if (startIndex == 3) {
				if (this.alarmListener != null) {
					this.alarmListener.restore();
				}
				restorePlayers();
				syncAlarmFlags();
			}
		}
		PlaybackChannel channel = playerManager.getSelectedChannel();
		if (channel != null && channel.getPlayerIndex() > -1) {
			DeviceInfo info = AppGlobals.deviceManager.findDevice(
					channel.getServerName(), false);
			if (info != null && info.online && this.alarmListener != null) {
				this.alarmListener.setServer(channel.getServerName(), getSelectChannelIndex());
			}
		}
	}

	/**
	 * This acts only when the orientation has changed. Any value other than landscape is laid out
	 * as portrait.
	 */
	public void checkOrientation() {
		if (getResources().getConfiguration().orientation != currentOrientation) {
			currentOrientation = getResources().getConfiguration().orientation;
			boolean isLandscape = false;
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
			} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			}
			adjustLayoutSize(this, AppGlobals.screenWidth, AppGlobals.screenHeight,
					0, 0);
			screenSwitch(isLandscape);
		}
	}

	
	/**
	 * The pending alarm is read and cleared at once, so it drives at most one restore. The "LP"
	 * path returns early and skips both the startup-mode switch and the sweep of unknown servers
	 * at the end.
	 */
	void restorePlayers() {
		if (mainActivity != null) {
			AlarmInfo info = mainActivity.getPendingAlarm();
			mainActivity.clearPendingAlarm();
			if (info != null && info.action.equals("LP")) {
				List<String> IdList = new ArrayList<>();
				IdList.addAll(info.playerIds);
				boolean IS_FACEMATCH = false;
				if(info.eventType.equals("FaceMatch") || info.eventType.equals("vfd")){
					IS_FACEMATCH = true;
				}
				// Face-match alarms play only the third id from the alarm, in one window.
				if (IS_FACEMATCH && IdList.size() > 0) {
					IdList.clear();
					IdList.add(info.playerIds.get(2));
				}
				int arrSize = IdList.size();
				// An alarm with no ids plays its whole device in a single window instead.
				if (arrSize == 0) {
					DeviceInfo device2 = AppGlobals.deviceManager.findDevice(
							info.deviceKey, info.byAddress);
					if(device2 != null){
						defaultChannelName = device2.address;
						playServer(defaultChannelName);
					}
					return;
				}
				// Capped at 16 to match setMaxWindows(16). With 20 ids only the first 16 windows
				// are filled, and roundToSplitCount picks the grid for that count.
				if(arrSize > 16) arrSize = 16;
				updateControlsForMode(roundToSplitCount(arrSize));
				DeviceInfo device = AppGlobals.deviceManager.findDevice(
						info.deviceKey, info.byAddress);
				if(device != null){
					for (int i = 0; i < arrSize; i++) {
						PlaybackChannel pf2 = playerManager.getChannel(i);
						if (pf2 != null) {
							if (IdList.size() > i)
								pf2.setPlayerID(IdList.get(i));
							else {
								pf2.setPlayerIndex(AlarmUtil.defaultPlayerIndex);
								pf2.setPlayerID(AlarmUtil.defaultPlayerId);
							}
							if (IS_FACEMATCH) {
								pf2.setFaceMessageInfo(info);
							}
							pf2.setServerAddress(device.address);
							pf2.setServerName(device.name);
							pf2.setPlayEnabled(true);
							pf2.play();
						}
					}
				}
				return;
			}
		}

		// Startup modes: 0 is one empty window, 1 is a favourite group, 2 is a single server, and
		// 3 is the devices saved as playing.
		switch (AppGlobals.startupMode) {
		case 0:
			updateControlsForMode(1);
			break;
		case 1:
			int fcIndex = Integer.valueOf(AppGlobals.startupFavGroupIndex);
			// An out-of-range group index falls through to the sweep without playing anything.
			if (fcIndex > -1 && fcIndex < favGroups.size()) {
				DeviceGroup fc = favGroups
						.get(fcIndex);
				if (fc != null && fc.channelCount == 0) {
					showMessage(
							getContext(),
							fc.name
									+ " "
									+ getResources().getString(
											R.string.Live_FavGroup_No_CHs));
				}
				if (fc != null
						&& toggleTalk(fc.channels, true, 0)) {
					showMessage(
							getContext(),
							getResources()
									.getString(R.string.Live_Play_FavGroup_Suc)
									+ fc.name);
				}
				// The favourite-group path returns before the sweep below.
				return;
			}
			break;
		case 2:
			if (AppGlobals.startupServerAddress.equals(""))
				break;
			playServer(AppGlobals.startupServerAddress);
			defaultChannelName = AppGlobals.startupServerAddress;
			break;
		case 3:
			AppGlobals.deviceManager.reloadPlayingDevices();
			ArrayList<DeviceInfo> chList = AppGlobals.getPlayingDevices();

			// The split count must be at least 1 before the grid is laid out.
			if (AppGlobals.splitCount <= 0) AppGlobals.splitCount = 1;
			updateControlsForMode(AppGlobals.splitCount);
			if(playerManager == null) return;
			for(int i=0;i<chList.size();i++){
				DeviceInfo device = chList.get(i);
				if(device.playChannel == -1) continue;
				// Windows run from 0 to 15, so saved entries at 16 or above are skipped.
				if(device.windowIndex >= 16) continue;
				PlaybackChannel channel = playerManager.getChannel(device.windowIndex);
				if(channel == null) continue;
        		channel.setPlayerIndex(device.playChannel);
        		channel.setServerAddress(device.address);
        		channel.setServerName(device.name);
        		channel.setPlayEnabled(true);
        		channel.play();
			}
			break;
		}
		// Any window whose server address no longer matches a known device is stopped, disabled
		// and cleared.
		int playerSlots = playerManager.getWindowCount();
		for (int i = 0; i < playerSlots; i++) {
			PlaybackChannel serverAddress = playerManager.getChannel(i);
			if (serverAddress != null) {
				String ip = serverAddress.getServerAddress();
				DeviceInfo devInfo = AppGlobals.deviceManager.findDevice(ip, true);
				if (devInfo == null) {
					serverAddress.stop();
					serverAddress.setPlayEnabled(false);
					serverAddress.resetView();
				}
			}
		}

	}

	/**
	 * An unknown uid changes nothing. Otherwise the device is forced to channel 1 in window 0 of a
	 * one-window grid, and its saved playChannel and windowIndex are overwritten.
	 */
	void playServer(String uid) {
		DeviceInfo dev = AppGlobals.deviceManager.findDevice(uid, true);
		if (dev == null) {
			return;
		}
		dev.playChannel = 1;
		dev.windowIndex = 0;
		AppGlobals.splitCount = 1;
		updateControlsForMode(AppGlobals.splitCount);
		if(playerManager == null) return;
		PlaybackChannel playerChannel = playerManager.getChannel(dev.windowIndex);
		if(playerChannel != null){
			playerChannel.setPlayerIndex(dev.playChannel);
			playerChannel.setServerAddress(dev.address);
			playerChannel.setServerName(dev.name);
			playerChannel.setPlayEnabled(true);
			playerChannel.play();
		}
	}

	/**
	 * With zoomIn the grid is resized to fit the number of playing devices. Otherwise the current
	 * window count is kept. Entries without a known device or with playChannel -1 are skipped.
	 */
	void fillPlayerSlots(boolean zoomIn) {
		if (playerManager == null) return;
		ArrayList<DeviceInfo> devList = AppGlobals.getPlayingDevices();
		int deviceCount = devList.size();
		AppGlobals.splitCount = playerManager.getWindowCount();
		if (zoomIn)
			AppGlobals.splitCount = roundToSplitCount(deviceCount);
		updateControlsForMode(AppGlobals.splitCount);
		DeviceInfo currentDevice = null;
		if (deviceCount > 0) {
			for (int i = 0; i < devList.size(); i++) {
				DeviceInfo device = devList.get(i);
				// currentDevice is reassigned on every pass, so after the loop it holds the lookup
				// for the last list entry, which may be null.
				currentDevice = AppGlobals.deviceManager.findDevice(device.address,
						true);
				if (currentDevice == null)
					continue;
				if(device.playChannel == -1) continue;
				playerManager.openChannel(currentDevice.name, currentDevice.client,
						device.playChannel, playerManager.getChannel(device.windowIndex),
						currentDevice.address);
				if (!currentDevice.online) {
					playerManager.getChannel(device.windowIndex).setOffline(true);
				}
			}
			updateChannelViews();
			if (zoomIn) {
				if (alarmListener != null && currentDevice != null
						&& !currentDevice.name.equals("")) {
					alarmListener.setServer(currentDevice.name, getSelectChannelIndex());
				}
			} else {
				if (alarmListener != null)
					alarmListener.setExpanded(false);
			}
		}
	}

	/**
	 * Sizes scale from a 640x1136 reference: widths by screenWidth/640, heights by
	 * screenHeight/1136, with integer division rounding down. On a 1080x1920 screen, itemSpacing
	 * is 360 and the player area (itemSpacing*2) is 720 tall, two thirds of the width.
	 */
	public void initLayout() {
		isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (!isPortrait) {
			AppGlobals.measureScreen(this.getContext());
			// the layout is built for portrait: width is the short side
			if (AppGlobals.screenWidth > AppGlobals.screenHeight) {
				int height = AppGlobals.screenHeight;
				AppGlobals.screenHeight = AppGlobals.screenWidth;
				AppGlobals.screenWidth = height;
			}
		}
		sideButtonSize = Dimens.sideButtonSize * AppGlobals.screenHeight
				/ 1136;
		topBarHeight = Dimens.titleBarHeight * AppGlobals.screenHeight / 1136;
		itemSpacing = AppGlobals.screenWidth / 3;
		bottomMargin2 = Dimens.bottomBarHeight * AppGlobals.screenHeight / 1136;
		iconWidth = Dimens.iconWidth * AppGlobals.screenWidth / 640;
		iconHeight = Dimens.iconSize * AppGlobals.screenWidth / 640;
		// The space left under the title bar, the player area and the bottom margin is split into
		// five slots. The icon height is capped at one slot so five rows always fit.
		contentHeight = AppGlobals.screenHeight - topBarHeight - itemSpacing * 2 - bottomMargin2;
		panelSlotSize = contentHeight / 5;
		iconHeight = panelSlotSize < iconHeight ? panelSlotSize : iconHeight;
		currentChannel = AppGlobals.deviceManager.getCurrentDevice();
		buttonGap = Dimens.buttonGap * AppGlobals.screenWidth / 640;
		sidePanelWidth = sideButtonSize + buttonGap * 2;
		buttonSize = Dimens.iconSize * AppGlobals.screenHeight / 1136;
		bottomBarHeight = Dimens.titleBarHeight * AppGlobals.screenHeight / 1136;
		menuHeight = Dimens.menuHeight * AppGlobals.screenHeight / 1136;
		rootLayout = new AbsoluteLayout(context);
		rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, AppGlobals.screenHeight, 0, 0));
		// rootLayout must be attached before the init calls, because they all add their views to
		// it. Views added later draw above earlier ones, so the title bar, added after the player
		// grid, overlaps its top.
		addView(rootLayout);
		initChildViews();
		initPlayerGrid();
		initTouchOverlay();
		initPortraitBottom();
		initMenuPanel();
		initPlayerPanels();
		buildSegmentPanel();
		initMenu();
		initAlarmStates();
		initMorePanel();
		initTitleBar();

		initGridListeners();
		initClickListeners();
		initCaptureRecordView();
		initFloatMenu();
		initLandscapeBottom();
		if (this.currentOrientation != Configuration.ORIENTATION_LANDSCAPE){
			showInstantLiveTutorial();
		}

		// mainActivity must already be set when initLayout runs.
		if (this.mainActivity.hasNewVersion(AppGlobals.latestVersion, AppGlobals.currentVersion)) {
			this.backIcon.setVisibility(View.VISIBLE);
			this.aboutRedPoint.setVisibility(View.VISIBLE);
		}
		// The layout was built with the short side as width. In landscape the real size is
		// measured again and the views are switched only after everything exists.
		if(!this.isPortrait){
			AppGlobals.remeasureScreen(this.getContext());
			screenSwitch(true);
		}
	}
	/**
	 * The float menu starts hidden, sits just below the title bar and is sized by
	 * getLandFloatViewParams.
	 */
	private void initFloatMenu() {
		Point p = getLandFloatViewParams();
		BaseActivityView floatRoot = createOverlayView(getContext(), rootLayout, p.x, p.y, 0, topBarHeight);
		floatRoot.setVisibility(View.GONE);
		floatMenu = new FloatMenuView(floatRoot);
		floatMenu.setListener(new FloatMenuView.FloatMenuListener() {

			@Override
			public void onItemClick(View view, int itemId) {
				switch (itemId) {
				case 1:
					queryAlarmStatus();
					break;

				case 2:
					if(menuPanelLayout != null
							&& menuPanelLayout.getVisibility() == View.VISIBLE)
						showControls();
					refreshFloatMenu();
					break;

				case 3:
					boolean result = showPtzChannelPopup();
					setLeftFloatTalkVisable(result);
					break;
				}
			}

		});

	}
	void initTitleBar() {
		titleBarLayout=new AbsoluteLayout(context);
		rootLayout.addView(titleBarLayout,new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, topBarHeight, 0, 0));
		titleBarLayout.setBackgroundColor(getResources().getColor(AppGlobals.titleBarColor));
		
		contentView = View.inflate(context, R.layout.main_title_layout, null);
		contentView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, topBarHeight, 0, 0));
		titleBarLayout.addView(contentView);
		titleBarLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The title bar consumes every touch so nothing passes to the player grid
				// underneath. In landscape or tablet mode a touch also hides the controls.
				if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE||AppGlobals.isTabletMode)
					hideControls();
				return true;
			}
		});
		titleText = (TextView) contentView.findViewById(R.id.tv_title);
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE || AppGlobals.isTabletMode) {
					hideControls();
				}
				TestActivity.start(context);
			}
		});
		clearPendingLayout();
		userButton = (TextView) contentView.findViewById(R.id.tv_title_menu);
		userButton.setOnTouchListener(onTouchListenerOn);
		backIcon = (ImageView) contentView.findViewById(R.id.iv_red_menu);
		backIcon.setVisibility(View.INVISIBLE);
		deviceManagerImage = (ImageView) contentView.findViewById(R.id.iv_device_manager);
		deviceManagerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BurialPointUtil.getInstance().sendClickEventMenuDevList();
				restartPreview();
				if(mainActivity != null)
					mainActivity.setMenuOpen(false);
			}
		});
	}

	/**
	 * initMorePanel must have run first, and playerManager must be set. Hiding uses INVISIBLE
	 * while the initial state is GONE, and both count as not visible here.
	 */
	private void toggleMorePanel() {
		if (morePanelOverlay == null)
			return;
		if (morePanelOverlay.getVisibility() == View.VISIBLE) {
			morePanelOverlay.setVisibility(View.INVISIBLE);
			portraitMoreIcon.setSelectState(false);
		} else {
			morePanelOverlay.setVisibility(View.VISIBLE);
			morePanelOverlay.bringToFront();
			updateSwitchIcon();


			// Every optional item is hidden first, then shown again only for what the selected
			// channel's device supports. With no selected channel or no client, all of them stay
			// hidden.
			manualAlarmItem.setVisibility(View.GONE);
			imgSearchItem.setVisibility(View.GONE);
			nameSearchItem.setVisibility(View.GONE);
			verifaceItem.setVisibility(View.GONE);
			eventSearchItem.setVisibility(View.GONE);
			PlaybackChannel pf = playerManager.getSelectedChannel();
			if (pf != null) {
				DeviceInfo devInfo = AppGlobals.deviceManager.findDevice(
						pf.getServerAddress(), true);
				if (devInfo != null && devInfo.client != null) {
					if (devInfo.client.supportsFaceMatch(pf.getPlayerIndex())) {
						imgSearchItem.setVisibility(View.VISIBLE);
						nameSearchItem.setVisibility(View.VISIBLE);
						verifaceItem.setVisibility(View.VISIBLE);
						// Event search can appear only when face match is also supported.
						if (devInfo.client.supportsEventSearch(pf.getPlayerIndex()))
							eventSearchItem.setVisibility(View.VISIBLE);
					} else {
						imgSearchItem.setVisibility(View.GONE);
						nameSearchItem.setVisibility(View.GONE);
						verifaceItem.setVisibility(View.GONE);
						eventSearchItem.setVisibility(View.GONE);
					}
					manualAlarmItem.setVisibility(View.GONE);
					// Manual alarm is shown for device type 10, or for type 7 with at least one
					// alarm output.
					if (devInfo.deviceType == 10) {
						manualAlarmItem.setVisibility(View.VISIBLE);
					} else if (devInfo.deviceType == 7
							&& devInfo.alarmOutCount > 0) {
						manualAlarmItem.setVisibility(View.VISIBLE);
					}
				}
			}

		}
	}

	@SuppressLint("ResourceType")
	private void initMorePanel() {
		morePanelOverlay = createOverlayView(getContext(), rootLayout, AppGlobals.screenWidth, AppGlobals.screenHeight, 0, 0);
		morePanelOverlay.setVisibility(View.GONE);
		
		morePanelContent = new AbsoluteLayout(getContext());
		morePanelContent.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, contentHeight, 0, topBarHeight+itemSpacing*2));
		// Touches inside the content are consumed so they don't reach the overlay's click
		// listener, which would close the panel.
		morePanelContent.setOnTouchListener(blockTouchListener);
		morePanelOverlay.addView(morePanelContent);
		morePanelOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Rapid repeat taps are ignored so the panel doesn't open and close in one
				// gesture.
				if(ClickGuard.isFastClick()) return;
				toggleMorePanel();
			}
		});
		View menuLayout = View.inflate(context, R.layout.bottom_more_layout, null);
		menuLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		morePanelContent.addView(menuLayout);
		
		View.OnClickListener menuItemClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// The alarm switch and unknown ids leave the panel open. Every other item closes
				// it after acting.
				boolean isClose = true;
				switch (v.getId()) {
				case R.id.iv_notify_tip_switch:
					BurialPointUtil.getInstance().sendClickEventLiveMoreAlarmSwitch();
					if (toggleSoundSelection()) {
						updateSwitchIcon();
						showMessage(getContext(), getResources().getString(R.string.LocalConfig_Set_Push_Nofity_Succ));
					}
					isClose = false;
					break;
				case R.id.rl_fav_item:
					BurialPointUtil.getInstance().sendClickEventLiveCollection();
					toggleMenuPanel(4);
					break;
				case R.id.rl_manual_alarm_item:
					BurialPointUtil.getInstance().sendClickEventLiveMoreAlarmManual();

					switchToLiveView();

					break;
				case R.id.rl_veriface_item:
					BurialPointUtil.getInstance().sendClickEventLiveFaceAddMembers();
					if(checkFaceFeature()){
						// Without camera permission, API 23 and above only requests it and the
						// action does not run, so the user has to tap again.
						if (!PermissionUtil.hasPermission(context, "android.permission.CAMERA")) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								PermissionUtil.requestPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, 1);
						} else {
							resetAllPlayers();
							openFullscreenPlayer(12288);
						}
					}
					break;
				case R.id.rl_img_search_item:
					BurialPointUtil.getInstance().sendClickEventLiveFaceSearchByImg();
					if (!PermissionUtil.hasPermission(context, "android.permission.CAMERA")) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							PermissionUtil.requestPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, 1);
					} else {
						resetAllPlayers();
						openFullscreenPlayer(12289);
					}
					break;
				case R.id.rl_name_search_item:
					BurialPointUtil.getInstance().sendClickEventLiveFaceSearchByName();
					resetAllPlayers();
					openFullscreenPlayer(12290);
					break;
				case R.id.rl_event_search_item:
					resetAllPlayers();
					openFullscreenPlayer(12291);
					break;
				default:
					isClose = false;
					break;
				}
				if(isClose) toggleMorePanel();
			}
		};

		imageViewSeventh = ((ImageView) menuLayout.findViewById(R.id.iv_notify_tip_switch));
		imageViewSeventh.setOnClickListener(menuItemClickListener);
		updateSwitchIcon();
		favItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_fav_item);
		favItem.setOnClickListener(menuItemClickListener);
		manualAlarmItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_manual_alarm_item);
		manualAlarmItem.setOnClickListener(menuItemClickListener);
		verifaceItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_veriface_item);
		verifaceItem.setOnClickListener(menuItemClickListener);
		imgSearchItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_img_search_item);
		imgSearchItem.setOnClickListener(menuItemClickListener);
		nameSearchItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_name_search_item);
		nameSearchItem.setOnClickListener(menuItemClickListener);
		eventSearchItem = (RelativeLayout) menuLayout.findViewById(R.id.rl_event_search_item);
		eventSearchItem.setOnClickListener(menuItemClickListener);
		
	}

	private void initPlayerGrid() {
		playerManager = new PlaybackManager(getContext(), this, this, false);
		// The grid starts at y 0 and covers the title bar height plus the player area. The live
		// area recorded below excludes the title bar.
		playerManager.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobals.screenWidth, itemSpacing*2 + topBarHeight, 0, 0));
		playerManager.setMaxWindows(16);
		updateControlsForMode(1);
		rootLayout.addView(playerManager);
		AppGlobals.liveAreaWidth = AppGlobals.screenWidth;
		AppGlobals.liveAreaHeight = itemSpacing*2;
	}

}
