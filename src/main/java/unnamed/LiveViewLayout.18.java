package unnamed;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback, LiveViewListener, PlaybackSpeedControl.MenuListener, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {
    final int typeLiveView;
    final int typePlayback;
    final int typeDeviceList;
    final int typeSettings;
    final int typeAlarm;
    final int typeFavorites;
    final int typeSplit;
    final int typePtz;
    final int typeColor;
    final int typeCapture;
    final int typeRecord;
    final int typeTalk;
    final int typeSound;
    final int typeStream;
    final int typeFullscreen;
    final int typeMenu;
    final int typeSearch;
    final int typeZoom;
    final int typeFocus;
    final int typeIris;
    final int typePreset;
    final int typeCruise;
    final int typeTrack;

    public MainViewActivity mainActivity;
    AbsoluteLayout rootLayout;
    AbsoluteLayout ptzPanelLayout;
    AbsoluteLayout auxiliaryLayout;
    private AbsoluteLayout tabLayout;
    private AbsoluteLayout ptzButtonLayout;

    private AbsoluteLayout controlBarLayout;
    private PlaybackManager playerManager;
    private PlaybackStatus audioDataHandler;
    private PlaybackController alarmListener;
    private BaseActivityView overlayView;
    private ToolbarButtonGroup captureButtons;
    private DisplayController displayController;
    private TextView titleText;
    private ImageView imageViewSeventh;
    private PanelView titleBar;
    private PopupWindow popupWindow;
    Handler uiHandler;
    private boolean isPortrait;

    private int selectedChannel;
    private int layoutMode;
    private boolean autoSwitchEnabled;

    private int itemSpacing;

    private int topBarHeight;
    Object lock;

    SlideAnimation showAnimation;
    SlideAnimation hideAnimation;
    boolean ptzActive;
    boolean popupEnabled;
    byte[] frameBuffer;
    ChannelConfig channelConfig;
    ArrayList<Integer> channelList;
    long lastClickTime;
    ClientSession clientSession;
    boolean refreshPending;

    public class ShowPanelTask implements Runnable {
        @Override
        public void run() {
            // Showing goes through a uiHandler message so it runs on that handler's thread.
            uiHandler.sendEmptyMessage(1022);
        }
    }

    private HidePanelTask hideControlsTask;

    public class HidePanelTask implements Runnable {
        @Override
        public void run() {
            // Hiding goes through a uiHandler message so it runs on that handler's thread.
            uiHandler.sendEmptyMessage(1025);
        }
    }

    @Override
	public boolean isOverlayShowing() {
		// Reports false when no overlay has been created.
		if (overlayView != null) {
            return (overlayView.getVisibility() == View.VISIBLE);
        } else {
            return false;
        }
	}

    private void refreshMatchingPlayers(final boolean connect, final String address, final int channel) {
        if (playerManager == null) {
            return;
        }
        // The work is posted, so it runs later on uiHandler's thread, not in the caller's frame.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {

                // In single mode the loop runs once and uses the selected window instead of window
                // 0.
                int count = playerManager.getWindowCount();
                boolean isSingleChannel = playerManager.isSingleMode();
                if (isSingleChannel) {
                    count = 1;
                }
                for (int i = 0; i < count; i++) {
                    PlayerWindow adapterView = playerManager.getWindow(i);
                    if (isSingleChannel) {
                        adapterView = playerManager.getSelectedWindow();
                    }
                    if (adapterView == null || adapterView.getServerClient() == null) {
                        continue;
                    }
                    // Only windows showing this address and this channel are touched.
                    if (adapterView.getServerAddress().equals(address) && adapterView.getPlayerIndex() == channel) {
                        if (connect) {
                            openPlayer(adapterView.getServerClient(), adapterView, channel);
                        } else {
                            // On disconnect the player is closed first, then recording, talk and
                            // playback stop. ensureSelectedPlayer(true) then reselects the PTZ
                            // channel.
                            closePlayer(adapterView, adapterView.getServerClient(), channel, true);
                            adapterView.stopRecording();
                            adapterView.stopTalk();
                            adapterView.stopPlay();
                            ensureSelectedPlayer(true);
                        }
                    }
                }

            }
        });
    }

    private boolean showPtzChannelPopup() {
        BurialPointUtil.getInstance().sendClickEventLiveIPCChlTalk();
        if (playerManager == null) {
            return false;
        }
        PlayerWindow adapterView = playerManager.getSelectedWindow();
        if (adapterView == null || adapterView.getServerClient() == null) {
            return false;
        }
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(adapterView.getServerAddress(), true);
        if (deviceInfo == null) {
            return false;
        }
        // With PTZ already active, the channel is reselected only when the device serial or the
        // channel index differs. Any open popup is dismissed.
        if (ptzActive) {
            if (clientSession != null) {
                if (!clientSession.serialNumber.equals(deviceInfo.serialNumber) || selectedChannel != adapterView.getPlayerIndex()) {
                    selectPtzChannel(deviceInfo.client, true, adapterView.getPlayerIndex());
                }
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else {
            selectPtzChannel(deviceInfo.client, true, adapterView.getPlayerIndex());
        }
        if (clientSession != null) {
            titleBar.setTitle(deviceInfo.name + "-" + getContext().getString(com.hifocus.velocity.R.string.Configure_Alarm_Trigger_Ptz_Channel) + adapterView.getPlayerIndex());
        }

        // Returns false with popups disabled even though the PTZ channel was already selected
        // above.
        if (!popupEnabled) {
            return false;
        }
        // Layout mode 2 docks the popup on the right and hides the controls. Every other mode
        // drops it from the top.
        if (layoutMode == 2) {
            if (popupWindow != null) {
                popupWindow.showAtLocation(rootLayout, Gravity.RIGHT, 0, 0);
            }
            hideControls();
        } else {
            if (popupWindow != null) {
            	int statusBarHeight=0;
            	if(mainActivity!=null){
            		statusBarHeight= mainActivity.getStatusBarHeight();
            	}
                // The popup sits below the top bar, two item spacings, the title bar and the
                // status bar. With 100, 10, 120 and 60 its y offset is 300.
                popupWindow.showAtLocation(rootLayout, Gravity.TOP, 0, topBarHeight + itemSpacing * 2 + AppConfig.titleBarHeight + statusBarHeight);
            }
        }

        return true;
    }

    private void ensureSelectedPlayer(boolean directPlay) {
        if (playerManager == null || clientSession == null || !ptzActive || !autoSwitchEnabled) {
            return;
        }
        // directPlay forces reselection. Otherwise the channel is reselected only when no window
        // shows it for the session's address.
        if (directPlay) {
            selectPtzChannel(clientSession, true, selectedChannel);
            return;
        }
        boolean hasChannel = false;
        int count = playerManager.getWindowCount();
        for (int i = 0; i < count; i++) {
            PlayerWindow adapterView = playerManager.getWindow(i);
            if (adapterView.getServerAddress().equals(clientSession.getAddress()) && adapterView.getPlayerIndex() == selectedChannel) {
                hasChannel = true;
                break;
            }
        }
        if (!hasChannel) {
            selectPtzChannel(clientSession, true, selectedChannel);
        }
    }

    private void syncAlarmFlags() {

        // Nothing is synced in offline mode.
        if (ConfigManager.INSTANCE.isOfflineMode()) {
            return;
        }
        int count = playerManager.getWindowCount();
        for (int i = 0; i < count; i++) {
            PlayerWindow adapterView = playerManager.getWindow(i);
            if (adapterView == null || adapterView.getServerAddress() == null) {
                continue;
            }
            DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(adapterView.getServerAddress(), true);
            if (deviceInfo == null) {
                continue;
            }
            // Each device is flagged, saved and announced at most once. Devices already flagged
            // are skipped.
            if (deviceInfo.alarmSynced) {
                continue;
            }

            // Without a listener the flag is left unset, so the device is handled on a later call.
            if (alarmListener == null) {
                continue;
            }
            deviceInfo.alarmSynced = true;
            AppConfig.deviceManager.saveDevice(deviceInfo);
            alarmListener.notifyAlarmChanged(deviceInfo.name);
        }
    }


    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded. All others are ignored.
        switch (requestCode) {
            case 20482:
            case 20483:
                if (audioDataHandler != null) {
                    audioDataHandler.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }

    }

    private void openFullscreenPlayer(int mode) {
        mainActivity.setScreenMode(1);
        mainActivity.hideBottomBar();
        // Any previous full-screen view is removed before a new one is built, so only one exists
        // at a time.
        if (audioDataHandler != null) {
            audioDataHandler.removeAllViews();
            audioDataHandler = null;
        }
        PlayerWindow adapterView = playerManager.getSelectedWindow();
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(adapterView.getServerAddress(), true);
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            AppConfig.updateScreenSize(getContext());
            // After this swap screenWidth never exceeds screenHeight. The full-screen view is
            // sized with these values.
            if (AppConfig.screenWidth > AppConfig.screenHeight) {
                int temp = AppConfig.screenHeight;
                AppConfig.screenHeight = AppConfig.screenWidth;
                AppConfig.screenWidth = temp;
            }
        }
        if (mainActivity != null && !isPortrait) {
            mainActivity.setLandscapeLayout();
        }
        audioDataHandler = new PlaybackStatus(getContext(), mainActivity);
        setViewLayout(audioDataHandler, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        rootLayout.addView(audioDataHandler);
        audioDataHandler.setVisibility(View.VISIBLE);
        audioDataHandler.bringToFront();

        audioDataHandler.setChannel(deviceInfo.serialNumber, deviceInfo.name, adapterView.getPlayerIndex());
        audioDataHandler.setCallBack(new PlaybackStatus.StatusCallback() {
            @Override
            public void onFinished() {
                audioDataHandler.removeAllViews();
                audioDataHandler = null;
                handlePlayAction("", 2);
                if (AppConfig.autoRotate) {
                    mainActivity.setScreenMode(4);
                    mainActivity.showBottomBar();
                }
            }
        });
        audioDataHandler.show(mode);
    }

    private void refreshPtzButton() {
        if (ptzButtonLayout == null) {
            return;
        }
        // Hidden first, so every early return leaves the PTZ button hidden.
        ptzButtonLayout.setVisibility(View.GONE);
        if (playerManager == null) {
            return;
        }
        PlayerWindow adapterView = playerManager.getSelectedWindow();
        if (adapterView == null) {
            return;
        }
        if (adapterView.getServerClient() == null) {
            return;
        }
        // Shown only when the server client reports PTZ support for the selected window's channel.
        if (adapterView.getServerClient().supportsPtz(adapterView.getPlayerIndex())) {

            ptzButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isFullscreenVisible() {
        // True only while a full-screen view exists and is visible.
        return audioDataHandler != null && audioDataHandler.getVisibility() == View.VISIBLE;
    }

	private void resetAllPlayers() {
        if (playerManager != null) {
            playerManager.stopAll();
        }
        updatePlayState(true);
        // Window reset waits 50 ms after stopAll.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (playerManager != null) {
                    int count = playerManager.getWindowCount();

                    ArrayList<DeviceInfo> deviceList = getDeviceList("");
                    AppConfig.sortDevices(deviceList);
                    AppConfig.deviceManager.updateDevices(deviceList, count);

                    // The count is read again after updateDevices, and the loop uses this fresh
                    // value.
                    count = playerManager.getWindowCount();
                    for (int i = 0; i < count; i++) {
                        PlayerWindow adapterView = playerManager.getWindow(i);
                        if (adapterView == null) {
                            continue;
                        }
                        // Windows with index -1 or lower are skipped.
                        if (adapterView.getPlayerIndex() <= -1) {
                            continue;
                        }
                        adapterView.stopPlay();
                        adapterView.setServerAddress("");
                        adapterView.setServerName("");
                        adapterView.setPlayerIndex(-1);
                        adapterView.clearFrame();
                        adapterView.setPrePlayIndex(adapterView.getPlayerIndex());
                        adapterView.resetZoom();
                        adapterView.hideLoading();
                        adapterView.setSelected(false);
                        adapterView.setCanPtzShow(false);
                        adapterView.setCanColorShow(false);
                        adapterView.refresh();
                    }
                }
            }
        }, 50);
    }

    
    private void switchToLiveView() {
        removeHideCallbacks();
        // Controls are restored and the auto-hide scheduled only when the PTZ panel was open.
        // Alarm status is queried in every case.
        if (ptzPanelLayout != null
                && ptzPanelLayout.getVisibility() == View.VISIBLE) {
        	closePtzPanel();
            controlBarLayout.setVisibility(View.VISIBLE);
            // Hides the control bar again after 5000 ms.
            uiHandler.postDelayed(hideControlsTask, 5000);

            tabLayout.getChildAt(0).setBackgroundResource(com.hifocus.velocity.R.drawable.ptz_white_with_shadow);
            titleText.setText(getResources().getString(com.hifocus.velocity.R.string.LiveView_Title));
            clearPendingLayout();
            displayController.setMode(0);
            stopPreview();
        }
        queryAlarmStatus();
    }

    private void clearPendingLayout() {
    }

    private boolean toggleSoundSelection() {
        // Toggles between the local device and "": selecting the local device again clears the
        // selection.
        AppConfig.selectedDeviceId = AppConfig.localDeviceId.equals(AppConfig.selectedDeviceId) ? "" : AppConfig.localDeviceId;

        if (mainActivity != null) {
            mainActivity.setSelectedDevice(AppConfig.selectedDeviceId);
        }
        // Returns whether the config was saved.
        return AppConfig.deviceManager.saveConfig();
    }

    private void updateSwitchIcon() {
        // The open icon shows only while the local device is selected.
        if (AppConfig.localDeviceId.equals(AppConfig.selectedDeviceId)) {
            imageViewSeventh.setImageResource(com.hifocus.velocity.R.drawable.switch_open);
        } else {
            imageViewSeventh.setImageResource(com.hifocus.velocity.R.drawable.switch_close);
        }
    }


    private void setRecordViewSelected(boolean flag) {
        if (captureButtons != null) {
            // Slot 2 of captureButtons is the record toggle.
            captureButtons.setSelected(2, flag);
        }
    }

    private boolean isRecordViewSelected() {
        return captureButtons != null && captureButtons
                .isSelected(2);
    }

    public void setAudioEnabled(boolean enable) {
        if (playerManager != null) {
            playerManager.setAudioEnabled(enable);
        }
    }


    private void sortAndLabelStreams(List<DeviceInfo> deviceList) {
        Collections
                .sort(deviceList, new Comparator<DeviceInfo>() {

                    @Override
                    public int compare(DeviceInfo arg0, DeviceInfo arg1) {
                        // Sorts ascending by pixel area, so the smallest streams come first. The
                        // relabel loop below depends on this order.
                        return (arg0.width * arg0.height)
                                - (arg1.width * arg1.height);
                    }

                });
        int size = deviceList.size();
        int gaodefinition = 0;
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = deviceList.get(i);
            if (deviceInfo.height < 352) {
                gaodefinition++;
            }
        }

        // Renames the first N entries, where N counts the entries with height below 352. For
        // 704x576, 352x288 and 176x144 the sorted order is 176x144, 352x288, 704x576 and N is 2.
        // The first becomes "<low>-CIF(176X144)" and the second "<low>-2CIF(352X288)".
        for (int i = 0; i < gaodefinition; i++) {
            DeviceInfo deviceInfo = deviceList.get(i);

            String resolution = deviceInfo.width + "X" + deviceInfo.height;
            // The first low entry gets no number. Later ones get their 1-based position, so i=1
            // gives "2".
            String sequence = (i == 0) ? ""
                    : ("" + (i + 1));
            deviceInfo.name = getResources().getString(com.hifocus.velocity.R.string.LiveView_Low_Clearance)
                    + "-" + sequence + "CIF(" + resolution
                    + ")";
            deviceList.set(i, deviceInfo);
        }
    }

    // Swaps each pair of neighbouring stream indexes (1-2, 3-4, 5-8, 6-7).
    private int swapStreamIndex(int index) {
        // Values outside 1..8, including 0 and negatives, are returned unchanged. Calling twice
        // gives back the original index.
        switch (index) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 4;
            case 4:
                return 3;
            case 5:
                return 8;
            case 6:
                return 7;
            case 7:
                return 6;
            case 8:
                return 5;
            default:
                break;
        }
        return index;
    }

    @Override
    public void onDeviceEvent(int camId, int i, String time, int activityID, int j) {
    }
	


	 @Override
	    public void onExtraData(byte[] data, int channel) {
	    }

	    @Override
	    public void onPlayState(boolean play) {

	    }

	    @Override
	    public void onStateChange(boolean canScale) {

	    }

	    @Override
	    public void onReset() {

	    }
	   
	    @Override
	    public void onPlayerReady(PlayerWindow adapterView) {

	    }

	    public void onIdle() {

	    }


		@Override
		public void onWarning(String warn) {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onPlayerProgress(PlayerWindow player, int progress, long duration) {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onRelease() {
		}

		@Override
		public void onStreamStarted() {
		}

		@Override
		public void onStreamEnded() {
		}

		@Override
		public void onPcmData(int cameraId, byte[] buf, int len) {
		}

		@Override
		public void onProgressChanged(int progress) {
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
		
			return false;
		}


		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
		
			return false;
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			return false;
		}

	// Rounds up to the nearest supported split-screen count.
	public int roundToSplitCount(int count) {
	    // Zero and negatives give 1. For example 10 gives 13, and anything above 16 is clamped to
	    // 16.
	    if (count <= 1) {
	        return 1;
	    } else if (count <= 2) {
	        return 2;
	    } else if (count <= 4) {
	        return 4;
	    } else if (count <= 6) {
	        return 6;
	    } else if (count <= 8) {
	        return 8;
	    } else if (count <= 9) {
	        return 9;
	    } else if (count <= 13) {
	        return 13;
	    } else if (count <= 16) {
	        return 16;
	    } else {
	        return 16;
	    }
	}
}
