package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class PlaybackPanel extends BaseView implements ViewEvents.ViewCallback, ListListener, PlaybackCallback, ChannelSource.ChannelListener, ChannelSelectListener, ChannelCallback, DateChangeListener {
    private static String blankText = " ";

	private  BrightAudioPanel.BrightAudioCallback brightAudioCallback;
    private  BigImgCallback bigImgCallback;
	private  final int SHOW_CLOSE_ALL_CHANNELS_TIP = 5376;

    PanelModel panelModel;
    private int titleBarHeight;
    private OptionsView bottomPanelHelper;
    private boolean initialized = false;
    private final int maxWindowCount;
    private boolean paused;
    private BaseView anchorView;
    private BaseView topBar;
    private BaseView bottomBar;
    private ChannelSource channelSelector;
    private BaseView toolBar;
    private BaseView infoView;
    private BaseView colorView;
    private BaseView optionsLayer;
    private BaseView speedLayer;
    private BaseView snapshotLayer;
    private BaseView recordLayer;
    private BaseView volumeLayer;
    private BaseView zoomLayer;
    private BaseView audioToggle;
    private TextView titleLabel;
    private boolean fullScreen;
    private boolean remoteState;
    private int viewWidth;
    private int viewHeight;
    private int marginTop;
    private int marginBottom;
    private int buttonSpacing;
    private int buttonSize;
    private int gapSpacing;
    private Handler uiHandler;
    private Button prevButton;
    private Button nextButton;
    private TextView fishEyeText;
    private CalendarView progressDialog;
    private FrameLayout surfaceContainer;
    private PlaybackOperationView operationView;
    private ConstraintLayout topLayout;
    private ConstraintLayout centerLayout;
    private ConstraintLayout bottomLayout;
    private boolean viewsCreated;
    private boolean landscape;
    private boolean visibleToUser;
    private int lastWidth;
    private int lastHeight;
    private int speedLevel;
    ArrayList<AlarmOutput> alarmOutputs;
    private View.OnTouchListener touchListener;
    private BaseView instantPlaybackView;
    private BaseView instantListenerView;
    private BaseView bottomView;

    private PopupWindow datePopup;

    private PopupWindow datePopup2;

    private int selectedIndex;
    private int selectedIndex2;
    private int circleSize;

    private  long firstTimestamp;
    private  long endTimeMillis;

    private ChannelManager playbackManager;
    private ArrayList<ChannelEntry> channelInfos;
    private ArrayList<ChannelEntry> selectedChannels;

    private ZoomBar modePanel;
    private ScaleView brightnessPanel;
    private DatePicker calendarPopup;
    private ReentrantLock frameLock;

    private TextView centerLabel;
    private PlaybackProgressBar progressBar;

    private BaseView alarmButtonHolder;


    private ArrayList<FrameBuffer> frames;



    class ChannelEntry {
		public String name;
		public int index;

        ChannelEntry() {
			name = "";
			index = -1;
		}
	}


    public void queryAlarmOutStatus() {
            // The list is cleared and handed to the timeline popup before the query is sent.
            if (alarmOutputs != null) {
                alarmOutputs.clear();
            }
            Logger.info("operation---> Alarm Response");
            toggleTimelinePopup(alarmOutputs);

        hideControls();
        cancelAutoHide();

        if (playbackManager == null) return;
        PlayerWindow playerWindow = playbackManager.getSelectedWindow();
        if (playerWindow == null) return;

        String address = playerWindow.getServerAddress();
        ChannelInfo2 channelInfo2 = AppConfig.deviceManager.findDevice(address, true);

        // The query goes out only for a logged-in device with a protocol handler; otherwise
        // nothing is sent and nothing is reported.
        if (channelInfo2 != null && channelInfo2.loggedIn && channelInfo2.protocolHandler != null) {
            channelInfo2.protocolHandler.sendQuery(4141, "getAlarmOutStatus", "");
        }
    }


    public void sendAlarmOutStatus(String result) {
        if (playbackManager == null) return;
        PlayerWindow playerWindow = playbackManager.getSelectedWindow();
        if (playerWindow == null) return;

        String address = playerWindow.getServerAddress();
        ChannelInfo2 channelInfo2 = AppConfig.deviceManager.findDevice(address, true);

        // The command goes out only for a logged-in device with a protocol handler; otherwise it
        // is dropped silently.
        if (channelInfo2 != null && channelInfo2.loggedIn && channelInfo2.protocolHandler != null) {
            channelInfo2.protocolHandler.sendCommand(4142, "setAlarmOutStatus", result);
        }
    }


    public void setBigImgCallBack(BigImgCallback callBack) {
        bigImgCallback = callBack;
    }

    public void setBrightAudioCallBack(BrightAudioPanel.BrightAudioCallback callBack) {
        brightAudioCallback = callBack;
    }

    public boolean getRemoteState() {
        return remoteState;
    }


    /**
     * 显示事件类型浮层
     */
    private void showScalePopup() {
        if (brightnessPanel == null) {
            return;
        }
        // Acts as a toggle: a call while the panel is showing only dismisses it.
        if (brightnessPanel.isShowing()){
            brightnessPanel.dismiss();
            return;
        }

        // The calendar is closed first so that it and this panel are never shown together.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
            if (operationView != null) operationView.setCalendarState(0);
        }

        if (playbackManager == null) {
            return ;
        }
        if  (anchorView == null) {
            return;
        }
        PlayerWindow playerWindow =  playbackManager.getSelectedWindow();
        if (playerWindow == null) {
            return;
        }
        if (playerWindow.getPlayerIndex() == -1) {
            return;
        }
        ServerClient serverClient =	playerWindow.getServerClient();
        if (serverClient == null) {
            return;
        }
        // Only device type 10 gets this panel; every other type returns without showing it.
        if (serverClient.getDeviceType() != 10) {
            return;
        }

        // In full screen the panel is offset by the bottom margin plus the status and navigation
        // bar heights. Otherwise it is anchored to the end edge and auto-hide is cancelled.
        if (fullScreen) {
            int padding = AppConfig.statusBarHeight;
            if (mainActivity != null) padding += mainActivity.getNavigationBarHeight();
            brightnessPanel.showAt(anchorView, 0, 0, marginBottom + padding);
        } else {
            brightnessPanel.showAt(anchorView, Gravity.END, 0, 0);
            cancelAutoHide();
            hideControls();
        }

        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
            if (operationView!=null) operationView.setCalendarState(0);
        }

        int eventType = 	playerWindow.getEventType();
        brightnessPanel.setEventType(eventType);
    }

	/**
	 * 事件类型选择响应函数
	 */
	private void applyEventTypeToChannels(int eventType) {
        if (playbackManager == null) {
            return;
        }

		if (AppConfig.syncPlayback) {
			selectedIndex2 = eventType;
		}

        if (progressBar != null) {
        	progressBar.setEventType(eventType);
        }

		int itemCount = playbackManager.getWindowCount();
		boolean isSingleItem = playbackManager.isSingleMode();
		if (isSingleItem) {
			itemCount = 1;
		}

		// The shared play time in whole seconds. It is used as every window's start time only when
		// syncPlayback is on.
		long playbackTimeSecs = playbackManager.getPlayTime(true,false)/1000000;

		for (int i = 0; i < itemCount; i++) {
			PlayerWindow playerWindow =  playbackManager.getWindow(i);
			// In single mode the loop runs once, on the selected window instead of window 0.
			if (isSingleItem) {
				playerWindow = playbackManager.getSelectedWindow();
			}

			if (playerWindow == null) {
				continue;
			}

			// Without sync only selected windows take the new event type; with sync every window
			// does.
			if (!AppConfig.syncPlayback && !playerWindow.getSelectState()) {
				continue;
			}

			ServerClient serverClient =	playerWindow.getServerClient();
			if (serverClient == null) {
				continue;
			}

			if (serverClient.getDeviceType() != 10) {
				continue;
			}

			int playerIndex = playerWindow.getPlayerIndex();
			// This call still carries the window's old event type, because setEventType only runs
			// after it.
			controlPlayback(serverClient, playerIndex,
					playerWindow.getAudioState(),playerWindow.getDayStartTime(),
                    playerWindow.getDayStartTime()+86399, false,
                    playerWindow.getStreamType(),
                    playerWindow.getPreCodeStream(),
                    playerWindow.getEventType());

			playerWindow.clearPlayState();
			playerWindow.setEventType(eventType);
            playerWindow.setStreamType(AppConfig.getDefaultStreamType());
            playerWindow.setMoveDirectionType(5123);

			int recType = playerWindow.getRecPlayType();

			// The window's own current time, truncated to int seconds.
			int startTime = (int)(playerWindow.getCurrentTime()/1000000);
			if(AppConfig.syncPlayback){
				startTime = (int)playbackTimeSecs;
			}

            int startOfDayTime =  playerWindow.getDayStartTime();
            // An empty record list means nothing to seek in, so the whole day is searched again
            // with the new event type.
            if (playerWindow.getRecordList().size() == 0) {
				// Record type mapping: 4609 and 4615 become 4608, 4616 becomes 4610, and 4617
				// becomes 4611. Other values stay unchanged. The same mapping is repeated in the
				// branch below.
				if (recType == 4609 || recType == 4615 ) {
                    playerWindow.setRecPlayType(4608);
                    playerWindow.setPlayable(true);
                } else if (recType == 4616) {
                    playerWindow.setRecPlayType(4610);
                    playerWindow.setPlayable(true);
                } else if (recType == 4617) {
                    playerWindow.setRecPlayType(4611);
                    playerWindow.setPlayable(true);
                }

                if (playerWindow.getSelectState()) updatePlayerControls(playerWindow);

                int streamType = AppConfig.getDefaultStreamType();
                playerWindow.setStreamType(streamType);

                searchRecords(serverClient, serverClient.getDeviceType(), playerIndex,
                        startOfDayTime, startOfDayTime + 86399,streamType, eventType);
			} else {
                // With records present, playback resumes only if one matches the new event type.
                // Otherwise the window is marked unplayable with 4615 and shows the no-record
                // state.
                if (playerWindow.hasRecordOfType(eventType)) {
					if (recType == 4609 || recType == 4615 ) {
                        playerWindow.setRecPlayType(4608);
                        playerWindow.setPlayable(true);
                    } else if (recType == 4616) {
                        playerWindow.setRecPlayType(4610);
                        playerWindow.setPlayable(true);
                    } else if (recType == 4617) {
                        playerWindow.setRecPlayType(4611);
                        playerWindow.setPlayable(true);
                    }

					// The type is re-read because the mapping above may have changed it, and the
					// tag search below depends on the mapped value.
					recType = playerWindow.getRecPlayType();

					if (playerWindow.getSelectState()) updatePlayerControls(playerWindow);

                    controlPlayback(serverClient,playerIndex,
								playerWindow.getAudioState(),
                            startTime,
                                startOfDayTime+86399,
                                true,
								playerWindow.getStreamType(),
								playerWindow.getPreCodeStream(),
                                playerWindow.getEventType());

					// A tag search runs only for 4610 (flag true) and 4611 (flag false), from
					// startTime to the end of the day.
					if (recType == 4610) {
                        searchTagRecords(serverClient,playerIndex,
                        		true, 9,
                        		playerWindow.getStreamType(), startTime,
									startOfDayTime+86399);
					} else if (recType == 4611) {
                        searchTagRecords(serverClient,playerIndex,
                                false, 9,
                                playerWindow.getStreamType(), startTime,
                                	startOfDayTime+86399);
					}

                    refreshTimeline();
					refreshProgress(0, 0);
				} else {
                    playerWindow.setPlayable(false);
					playerWindow.setRecPlayType(4615);

                    // Unlike the branches above, controls are refreshed here even for an
                    // unselected window.
                    updatePlayerControls(playerWindow);
                    playerWindow.showNoRecord();
                    refreshTimeline();
				}
			}

		}
	}

    private void playUnselectedChannels() {
        if (playbackManager == null) return;
        
        int itemCount = playbackManager.getWindowCount();
        // With only one window, or in single mode, there are no other channels to align.
        if (itemCount == 1) return;

        if (playbackManager.isSingleMode()) return;

        int baseTime = playbackManager.getMaxStartTime();
        long playbackTimeMicros = playbackManager.getPlayTime(true,false);

        // Play time is divided by 1,000,000 and treated as seconds, then made relative to
        // baseTime. For example, 1,000,090,000,000 gives 1,000,090 s; with baseTime 1,000,000 the
        // offset is 90.
        int playbackTimeOfDay = (int)(playbackTimeMicros/1000000 - baseTime);
        // A zero play time means there is no clock yet, so the offset is forced to 0 rather than
        // becoming a large negative value that the loop below would wrap.
        if(playbackTimeMicros == 0) {
            playbackTimeOfDay = 0;
        }

        // Negative offsets are wrapped by whole days, so -100 becomes 86300.
        while (playbackTimeOfDay<0) {
            playbackTimeOfDay += 86400;
        }

        // Only values above 86400 are reduced; exactly 86400 is left as it is, so the range kept
        // is 0 to 86400 inclusive.
        while (playbackTimeOfDay > 86400) {
            playbackTimeOfDay -= 86400;
        }

        PlayerWindow playerWindow;
        for (int i = 0; i < itemCount; i++) {
            playerWindow = 	playbackManager.getWindow(i);
            if (playerWindow == null) continue;

            if (playerWindow.getPlayerIndex() == -1) continue;

            // Selected windows are skipped; only unselected ones are moved to the shared time.
            if (playerWindow.getSelectState()) {
                continue;
            }

            ServerClient serverClient =	playerWindow.getServerClient();
            int playerIndex = playerWindow.getPlayerIndex();
            // The call with false and the full day range comes before the window's stream and
            // record type are reset. The later call with true restarts from the computed time.
            controlPlayback(serverClient, playerIndex,
                    playerWindow.getAudioState(),playerWindow.getDayStartTime(),
                    playerWindow.getDayStartTime()+86399,
                    false,
                    playerWindow.getStreamType(),
                    playerWindow.getPreCodeStream(),
                    playerWindow.getEventType());

            playerWindow.setStreamType(AppConfig.getDefaultStreamType());
            playerWindow.setRecPlayType(4608);

            // A window on a different day than baseTime gets a fresh record search over baseTime's
            // whole day. A window on the same day seeks straight to baseTime plus the offset.
            if (baseTime  != playerWindow.getDayStartTime()) {
                prepareChannelPlayback(playerWindow, serverClient, playerIndex);
                searchRecords(serverClient, serverClient != null ? serverClient.getDeviceType() : 0, playerIndex,
                        baseTime, baseTime + 86399,
                        playerWindow.getStreamType(), playerWindow.getEventType());
            } else {
                playerWindow.setEventType(selectedIndex2);
                controlPlayback(serverClient, playerIndex,
                        playerWindow.getAudioState(), baseTime + playbackTimeOfDay,
                            baseTime + 86399,true,
                            playerWindow.getStreamType(),
                            playerWindow.getPreCodeStream(),
                            playerWindow.getEventType());
            }
        }
    }


	private void onChannelReconnected(String address, int playerIndex) {
        if (playbackManager == null) return;

        int itemCount = playbackManager.getWindowCount();

		boolean isSingleItem = playbackManager.isSingleMode();
		for (int i = 0; i < itemCount; i++) {
			PlayerWindow playerWindow =  playbackManager.getWindow(i);
			// In single mode, or with a single window, the selected window is checked instead of
			// window i.
			if (isSingleItem) {
                playerWindow = playbackManager.getSelectedWindow();
            } else if (itemCount == 1) {
                playerWindow = playbackManager.getSelectedWindow();
            }

			if (playerWindow == null) continue;

			if (!playerWindow.getServerAddress().equals(address)) continue;

			// The window's player index is one greater than the index reported for the channel.
			if (playerWindow.getPlayerIndex() != playerIndex +1) continue;

			playerWindow.resetConnectState();
			playerWindow.setReconnected(true);
			// Only the first matching window is updated.
			break;
		}
	}

    /**
     * 隐藏各个浮层
     */
    public void hideAllPopups(boolean isCloseDialog) {
        // Each open popup is dismissed and its operation-view state is reset to 0. The dialog is
        // closed only when isCloseDialog is true.
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }

        if (datePopup2 !=null && datePopup2.isShowing()) {
            datePopup2.dismiss();
        }

        if (brightnessPanel != null && brightnessPanel.isShowing()) {
        	brightnessPanel.dismiss();
			if (operationView != null) operationView.setEventState(0);
		}

		if (calendarPopup != null  && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
			if (operationView != null) operationView.setCalendarState(0);
		}

        if (modePanel != null  && modePanel.isShowing()) {
            modePanel.dismiss();
            if (operationView != null) operationView.setModeState(0);
        }
        if (playbackManager != null) {
            playbackManager.hideMenus();
        }

        if (isCloseDialog) {
            dialogManager.dismissDialog();
        }
	}
	
    /**
     * 摇一摇关闭所有通道的提示
     */
    private void showCloseAllChannelsTip() {
        // The click event is recorded before the checks, so it is counted even when no tip
        // appears.
        BurialPointUtil.getInstance().sendClickEventPlaybackClose();

        if (playbackManager == null) {
            return;
        }

        // The tip is shown only while channels are playing.
        if (!playbackManager.getIfPlayChs()) {
            return;
        }

        if (dialogManager != null) {
            String msg = getResources().getString(R.string.Shake_Phone_Close_All_Channel_Tip);
            dialogManager.showTip(msg, SHOW_CLOSE_ALL_CHANNELS_TIP);
        }
    }
	
	/**
	 * 初始化鱼眼浮层
	 */
	private void initFisheyeView() {
		int width = viewWidth;
		// The panel fills the view minus the bottom margin and title bar, placed at y =
		// marginBottom. For example, 1000-120-80 gives 800.
		int height = viewHeight - marginBottom - titleBarHeight;

		bottomPanelHelper = new OptionsView(getContext(), mainActivity);
		bottomPanelHelper.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, marginBottom));
		bottomPanelHelper.init();

		bottomPanelHelper.setCallback(new OptionsView.OptionsCallback() {
			@Override
			public void onModelSelected(int modelValue) {
                PlayerWindow playerWindow = playbackManager.getSelectedWindow();
				if (playerWindow == null) {
					return;
				}

				if (playerWindow.isFisheyeRendering()) {
					playerWindow.resetView();
                    playerWindow.requestRender();
				}

				if (bottomPanelHelper.isCloseItem(modelValue)) {
					setFisheyeVisible(false);
				} else if (bottomPanelHelper.isCruiseItem(modelValue) && playerWindow.getRenderModel() != 0) {
					boolean cruise = bottomPanelHelper.getCruised();
                    playerWindow.setAutoCruise(cruise);
					if (cruise) {
                        playerWindow.startCruise();
					} else {
                        playerWindow.stopCruise();
					}
				} else {
					if (playerWindow.isFisheyeRendering()) {
                        playerWindow.requestRender();
					}

					if (bottomPanelHelper.needsFullRender(modelValue)) {
						// If full rendering cannot be enabled, the panel reverts to the window's
						// model and a 2000 ms toast is shown.
						if (mainActivity.setFisheyeRender(true)) {
							
							playerWindow.setRenderModel(modelValue);
							mainActivity.enterFisheyeMode();
						} else {
							bottomPanelHelper.setModel(playerWindow.getRenderModel());
							showToast(getContext(), getResources().getString(R.string.No_Support), 2000);
						}
					} else {
						playerWindow.setRenderModel(modelValue);
						mainActivity.setFisheyeRender(false);
						mainActivity.exitFisheyeMode();
					}
				}
			}
		});
		bottomPanelHelper.setFocusable(true);
		bottomPanelHelper.setFocusableInTouchMode(true);
		anchorView.addView(bottomPanelHelper);
		// Added invisible; toggleFisheyeView shows the panel only while it is INVISIBLE.
		bottomPanelHelper.setVisibility(BaseView.INVISIBLE);
	}

	/**
	 * 切换鱼眼显示状态
	 */
	private void toggleFisheyeView() {
		// Created lazily on first toggle.
		if (bottomPanelHelper == null) {
			initFisheyeView();
		}
        setFisheyeVisible(bottomPanelHelper.getVisibility() == BaseView.INVISIBLE);
	}

    /**
     * 设置鱼眼显示状态
     */
    private void setFisheyeVisible(boolean visible) {
        // Precondition: bottomPanelHelper has been created and a window is selected, since both
        // are used without null checks.
        PlayerWindow playerWindow = playbackManager.getSelectedWindow();

        if (visible) {
			bottomPanelHelper.setVisibility(BaseView.VISIBLE);
			bottomPanelHelper.bringToFront();

			// Outside full screen, the side panel, toolbar, controls and info view are hidden so
			// they do not overlap the fisheye panel.
			if(!fullScreen) {
                hidePanel(true);
                updateToolbar(false);

                hideControls();
                if (infoView != null) infoView.setVisibility(BaseView.INVISIBLE);
            }

            playerWindow.setTouchState(true);

            if (playerWindow.getAutoCruise()) {
                playerWindow.startCruise();
            }
            // Render model 5 also switches the activity into fisheye mode when the panel is shown.
            if ((mainActivity != null)
                    && (playerWindow.getRenderModel() == 5)) {
                mainActivity.setFisheyeRender(true);
                mainActivity.enterFisheyeMode();
            }
        } else {
            if(!fullScreen) {
                hidePanel(false);
                updateToolbar(false);
            }

			bottomPanelHelper.setVisibility(BaseView.INVISIBLE);
			centerLabel.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);

            playerWindow.resetPosition();
            playerWindow.stopCruise();
            playerWindow.setTouchState(false);
		}

        if (playerWindow.isFisheyeRendering()) {
            playerWindow.resetView();
            playerWindow.requestRender();
        }

        // After either branch the panel is re-synced from the window's model and cruise flag.
        bottomPanelHelper.setModel(playerWindow.getRenderModel());
        bottomPanelHelper.setAutoCruise(playerWindow.getAutoCruise());
	}

	/**
	 * 隐藏鱼眼浮层
	 */
	public void hideFisheyeView() {
        if ((bottomPanelHelper != null) && (bottomPanelHelper.getVisibility() == BaseView.VISIBLE)) {
            setFisheyeVisible(false);
        }
	}

	


	/**
	 * 初始化标记
	 */
	public void initSelectionMark() {
		final int btnWidth = circleSize;
		final int btnHeight = circleSize;

		final int textViewWidth = selectedIndex;
		final int textViewHeight = selectedIndex;

		// markMargin is scaled from a 640-wide reference. For example, 20 on a 1280-wide screen
		// gives 40.
		final int bottomMargin = Dimens.markMargin * AppConfig.screenWidth / 640;
		// Vertical position is marginTop plus one third of the height left after two margins, the
		// gap and two buttons. For example, 1000 height, 100 margin, 40 gap and 80 buttons give
		// 100 + (1000-200-40-160)/3 = 300.
		final int outerCircleMargin = marginTop + (viewHeight - marginTop * 2 - gapSpacing - btnHeight * 2) / 3;

		// Centers the inner text inside the circle. For example, circle 100 and text 60 give an
		// offset of 20 on each side.
		final int borderMarging = (circleSize - selectedIndex) / 2;

		audioToggle =addContainer(getContext(), anchorView, btnWidth, btnHeight,
				bottomMargin, outerCircleMargin);
        audioToggle.setBackgroundResource(R.drawable.background_circle);
        // Alpha 178 out of 255 makes the circle roughly 70% opaque.
        audioToggle.getBackground().setAlpha(178);
        audioToggle.setId(R.id.fisheye_view_selected_img);
        audioToggle.setOnTouchListener(touchListener);
        audioToggle.setVisibility(BaseView.INVISIBLE);

        Context context = getContext();
        fishEyeText =addTextView(context, audioToggle, "", textViewWidth, textViewHeight, borderMarging, borderMarging, 1);
        fishEyeText.setGravity(Gravity.CENTER);
        fishEyeText.setBackgroundResource(R.drawable.fish_eye_normal);
	}

    /**
     * 单通道时判断选中窗口在该时间是否有录像
     */
    public boolean hasRecordAt(long time) {
        // With more than one window this always returns false.
        if (playbackManager.getWindowCount() == 1) {
            PlayerWindow playerWindow = playbackManager.getSelectedWindow();
            if (playerWindow != null && playerWindow.containsTime(time)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInTimeRange(long time) {
        // Both bounds are divided by 1000 before comparing, so time must be in those coarser
        // units. Both ends are inclusive; for example, firstTimestamp 5,000,000 admits 5,000.
        return time >= firstTimestamp / 1000L && time <= endTimeMillis / 1000L;
    }

	/**
	 * 初始化日历和周检索浮层
	 */
    private void initCalendarAndWeek() {
    	int width = viewWidth;
		int height = (int) getResources().getDimension(R.dimen.screen_size_920px);
        calendarPopup = new DatePicker(getContext(), width, height, marginTop);
        calendarPopup.setCallback(new DatePicker.DatePickerCallback() {

            @Override
            public void onDaySelected(Date date) {
            	Logger.debug((Object) ("Week onDaySelected11 date is " + AppConfig.getDateFormat("yyyy-MM-dd HH:mm:ss").format(date)));
                if(progressDialog != null) progressDialog.setDate(date);
                onDateResponse(date);
            }

            @Override
            public void onDismiss() {
            	if(operationView!=null) operationView.setCalendarState(0);
            }

        });

        progressDialog = new CalendarView(getContext(),surfaceContainer);
        if(!remoteState){
        	progressDialog.hide();
        }
        progressDialog.setCallback(new CalendarView.CalendarCallback() {
            @Override
            public void onDaySelected(Date date) {
                Logger.debug((Object) ("onDaySelected time " + AppConfig.getDateFormat("yyyy-MM-dd HH:mm:ss").format(date)));
                if(calendarPopup != null) calendarPopup.setDate(date);
                onDateResponse(date);
            }
        });

        refreshPlaybackStream();

    }
    
	/**
	 * 显示或隐藏日历浮层
	 */
	private void toggleCalendarView2() {
        if (calendarPopup == null) {
            return;
        }

        if (calendarPopup.isShowing()) {
            calendarPopup.dismiss();
            return;
        }

		if (brightnessPanel != null && brightnessPanel.isShowing()) {
			brightnessPanel.dismiss();
			if (operationView != null) operationView.setEventState(0);
		}

        if (fullScreen) {
            int padding = AppConfig.statusBarHeight;
            if (mainActivity != null) padding += mainActivity.getNavigationBarHeight();
            calendarPopup.showAt(anchorView, Gravity.BOTTOM, 0,0);
        } else {
        	calendarPopup.showAt(anchorView, Gravity.END, 0, 0);
        	cancelAutoHide();
            hideControls();
		}

        // Progress is clamped to 0..86399 seconds of the day, then converted to milliseconds past
        // the bar's start date. For example, 3600 gives start + 3,600,000 ms.
        long time = (long) progressBar.getProgress();
		if (time < 0) {
			time = 0;
		}

		if (time >= 86399) {
			time = 86399;
		}

		calendarPopup.setTime(time * 1000L + progressBar.getStartDate().getTime());

		refreshPlaybackStream();

    }


    private void refreshPlaybackStream() {
        if (playbackManager == null) {
            return;
        }

        PlayerWindow playerWindow =  playbackManager.getSelectedWindow();
		if (playerWindow == null) {
			return;
		}

		ServerClient serverClient = playerWindow.getServerClient();
		long playerIndex = playerWindow.getPlayerIndex();
        refreshWeekDates(serverClient, playerIndex);
    }


    public static class FrameBuffer {
        public int index = 0;
        public int type  = 0;
        public long timestamp = 0;
        public Bitmap bitmap = null;
        public byte[] data = null;
        public int width = 0;
        public int height = 0;
    }





    public class MessageRunnable implements Runnable{
        @Override
        public void run() {
            // Posts 5377 to the UI handler so the work runs on the handler's thread instead of the
            // caller's.
            uiHandler.sendEmptyMessage(5377);
        }
    }


    @Override
    public void updateFrameList(ArrayList<FrameBuffer> list, int selected) {
        if ((frames == null) || (list == null)) {
            return;
        }

        // The contents are copied into the existing list and the caller's list is not kept.
        // Nothing happens until frames has been created.
        frames.clear();
        frames.addAll(list);

        // The selected index travels as arg1 of message 4892, so the UI update runs on the
        // handler's thread.
        Message msg = uiHandler.obtainMessage();
        msg.what = 4892;
        msg.arg1 = selected;
        uiHandler.sendMessage(msg);
    }



    /**
     * 更新陀螺仪数据
     */
    @Override
    public void applyGyroscopeData(float[] gyroscope) {
        if (playbackManager == null) return;
        PlayerWindow playerWindow = playbackManager.getSelectedWindow();
        if (playerWindow == null) return;
        playerWindow.applyGyroscope(gyroscope);
    }

    private void refreshRenderModeForServer(String serverAddress, boolean allServers) {
        if ((playbackManager == null) || (serverAddress == null)) return;

        boolean isSingleItem = playbackManager.isSingleMode();
        int itemCount = isSingleItem ? 1 : playbackManager.getWindowCount();

        PlayerWindow playerWindow;
        for (int i = 0; i < itemCount; i++) {
            playerWindow = playbackManager.getWindow(i);
            if (isSingleItem) {
                playerWindow = playbackManager.getSelectedWindow();
            }

            if ((playerWindow == null) || (playerWindow.getServerClient() == null)) continue;
            if (!playerWindow.getServerClient()
                    .isFisheyeChannel(playerWindow.getPlayerIndex())) continue;
            // With allServers set, the address filter is ignored and every fisheye window is
            // refreshed.
            if (!allServers && !playerWindow.getServerAddress().equals(serverAddress)) continue;

            // A model of 0 is promoted to 1 with cruise on. A selected window that already has a
            // model instead takes the panel's current choice.
            if (playerWindow.getRenderModel() == 0) {
                playerWindow.setRenderModel(1);
                playerWindow.setAutoCruise(true);
                if ((bottomPanelHelper != null) && playerWindow.getSelectState()) {
                    bottomPanelHelper.setModel(1);
                    bottomPanelHelper.setAutoCruise(true);
                }
            } else if (playerWindow.getSelectState() && (bottomPanelHelper != null)) {
                playerWindow.setRenderModel(bottomPanelHelper.getModel());
                playerWindow.setAutoCruise(bottomPanelHelper.getCruised());
            }

            if (playerWindow.isFisheyeRendering()) {
                playerWindow.resetView();
                playerWindow.requestRender();
            }
        }

        // Buttons are laid out again only while colorView is visible.
        if ((colorView != null) && (colorView.getVisibility() == BaseView.VISIBLE)) {
            layoutButtons();
        }
    }

    public void resetRenderModels() {
        if (playbackManager == null) {
            return;
        }
        for (int i = 0; i < playbackManager.getWindowCount(); i++) {
            PlayerWindow playerWindow = playbackManager.getWindow(i);
            if (playerWindow != null) {
                // Windows drop to model 0 while the panel shows 1; refreshRenderModeForServer
                // later turns a 0 into 1.
                playerWindow.setRenderModel(0);
                playerWindow.setAutoCruise(true);
                playerWindow.stopCruise();
            }
        }

        if (bottomPanelHelper != null) {
            bottomPanelHelper.setModel(1);
            bottomPanelHelper.setAutoCruise(true);
        }
    }














    @Override
    public boolean isAnyPopupShowing() {
        if ((instantPlaybackView != null) && (instantPlaybackView.getVisibility() == BaseView.VISIBLE)) {
            return true;
        }
        if ((instantListenerView != null) && (instantListenerView.getVisibility() == BaseView.VISIBLE)) {
            return true;
        }
        return (bottomView != null && bottomView.getVisibility() == BaseView.VISIBLE);
    }

    public void onBigImgClicked() {
        if (bigImgCallback != null){
            bigImgCallback.showBigImg();
        }
    }



    public void connectPendingServers() {
        if (ConfigManager.INSTANCE.isLocalMode()) {
            return;
        }

        // Precondition: playbackManager is not null.
        int itemCount = playbackManager.getWindowCount();
        PlayerWindow playerWindow;
        ChannelInfo2 info2;
        for (int i = 0; i < itemCount; i++) {
            playerWindow = playbackManager.getWindow(i);
            if (playerWindow == null) continue;
            if (playerWindow.getServerAddress() == null) continue;
            info2 = AppConfig.deviceManager.findDevice(playerWindow.getServerAddress(), true);
            // connectRequested is set and stored before connecting, so a device shared by several
            // windows is asked to connect only once.
            if ((info2 == null) || info2.connectRequested || (channelSelector == null)) continue;
            info2.connectRequested = true;
            AppConfig.deviceManager.updateDevice(info2);
            channelSelector.connectDevice(info2.deviceId);
        }
    }

    private void stopChannelsFrom(int startIndex) {
        if (playbackManager == null) return;

        // The speed is applied once to the manager, then windows below startIndex are flagged as
        // changed.
        int speed = getSpeedMultiplier(startIndex);
        playbackManager.setSpeed(speed, false);
        PlayerWindow playerWindow;
        for (int i = 0; i < startIndex; i++) {
            playerWindow = playbackManager.getWindow(i);
            if (playerWindow != null) playerWindow.setSpeedChanged(true);
        }
    }

	private void onChannelDisconnected(String address, int playerIndex) {
        if (playbackManager == null) return;

        int itemCount = playbackManager.getWindowCount();

		boolean isSingleItem = playbackManager.isSingleMode();
		for (int i = 0; i < itemCount; i++) {
			PlayerWindow playerWindow =  playbackManager.getWindow(i);
			if (isSingleItem) {
                playerWindow = playbackManager.getSelectedWindow();
            } else if (itemCount == 1) {
                playerWindow = playbackManager.getSelectedWindow();
            }

			if (playerWindow == null) continue;

			if (!playerWindow.getServerAddress().equals(address)) continue;

			// The window's player index is one greater than the index reported for the channel;
			// the loop stops at the first match.
			if (playerWindow.getPlayerIndex() != playerIndex +1) continue;

			playerWindow.resetConnectState();
            playerWindow.setDisconnected(true);
			break;
		}
		
	}

}
