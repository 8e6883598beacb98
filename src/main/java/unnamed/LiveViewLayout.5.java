package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;

/**
 * Live view screen. It hosts the player plus overlay panels (color, PTZ, stream, image adjust,
 * color settings). Every path that opens a panel calls hideAllPanels first, so at most one of them
 * is open at a time.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener, PlaybackSpeedControl.MenuListener, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {
    private BaseActivityView colorSettingsView;
    AbsoluteLayout ptzLayout;
    private AbsoluteLayout lensButtonArea;
    private AbsoluteLayout colorOverlay;
    private AbsoluteLayout streamLayout;
    AbsoluteLayout fullScreenLayout;
    private BottomPanel bottomControlPanel;
    AbsoluteLayout colorPanel;
    AbsoluteLayout zoomLayout;
    private AbsoluteLayout lensAdjustLayout;
    private AbsoluteLayout imageAdjustLayout;
    private AbsoluteLayout ptzButtonArea;
    private StreamPanel streamPanel;
    private DisplayController ptzPanel;
    private QueryPanel packetRouter;
    private RemoteSeekBar brightnessBar;
    private RemoteSeekBar hueBar;
    private RemoteSeekBar saturationBar;
    private RemoteSeekBar contrastBar;
    private ImageAdjustPanel imageAdjustPanel;
    private QrCodeView qrCodeView;
    private ShowPanelTask hideControlsTask;
    private MediaService mediaService;
    private LocalPlaybackViewer localPlaybackView;
    private int topBarHeight;
    private boolean autoSwitchEnabled;
    boolean refreshPending;
    /**
     * Passed as the first argument to setAudio while audio is open. stopAudio resets it to 0.
     */
    int capturePending;
    public TextView resolutionLabel;
    private SelectImageView captureImage;
    private SelectImageView audioButton;
    private SelectImageView audioIconLeft;
    boolean audioOpened;
    private SelectImageView landTalkIcon;
    int clickCount;
    private int talkIndex;
    boolean talkOpened;
    private int itemSpacing;
    long lastTime;
    long lastClickTime;
    private TextView alphaValue;
    private TextView blueValue;
    private TextView greenValue;
    private TextView redValue;
    private TextView titleText;
    private Context context;
    private int buttonGap;
    private int panelSlotSize;
    AbsoluteLayout rootLayout;
    private int iconWidth;
    private int iconHeight;
    private int contentHeight;
    final int modeNone;
    final int modeColor;
    final int modePtz;
    final int modeStream;
    final int modeImageAdjust;
    final int modeRecord;
    final int modeSnapshot;
    final int modeTalk;
    final int modeAudio;
    final int modeFullScreen;
    private int screenOrientation;
    public int alarmSoundStatus;
    public boolean alarmNotified;
    public boolean alarmEnabled;
    MediaPlayer alarmPlayer;
    MediaPlayer soundPlayer;
    private PlaybackManager playerManager;
    public MainViewActivity mainActivity;
    float[][] coordinates;
    private ArrayList<DeviceGroup> favoriteGroups;
    private DeviceInfo currentChannel;
    PlayerInfo playerInfo;
    ArrayList<Integer> indexList;
    Handler uiHandler;
    ServerClient clientSession;
    View.OnClickListener buttonClickListener;
    private TextView brightLabel;
    private TextView contrastLabel;
    private PlaybackController alarmListener;

    /**
     * Builds the color overlay once. The overlay is a transparent, full-screen layer, so a tap
     * anywhere outside the bottom panel closes it through toggleColorPanel. Later calls change
     * nothing.
     */
    private void initColorPanel() {
        if (colorOverlay == null) {
            colorOverlay = addAbsoluteLayout(context, rootLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            colorOverlay.setBackgroundColor(0);
            colorOverlay.setVisibility(View.INVISIBLE);
            colorOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleColorPanel();
                }
            });
            bottomControlPanel = new BottomPanel(getContext());
            // The panel's top edge is topBarHeight + 2 * itemSpacing. This is the height
            // updatePlayerLayout gives the player in portrait, so the panel starts right below the
            // video.
            bottomControlPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, contentHeight, 0, topBarHeight + itemSpacing * 2));
            bottomControlPanel.setOnTouchListener(panelTouchListener);
            colorOverlay.addView(bottomControlPanel);
            bottomControlPanel.init();
        } else {
            // the overlay always exists here, so this older seek bar layout is never built
            if (colorOverlay == null) {
                // Centers each icon vertically inside its slot. Row k of the seek bars is drawn at
                // x + k * panelSlotSize.
                int x = (panelSlotSize - iconHeight) / 2;
                int width;
                if (context.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    // The value column is about 100/640 of the short screen side. For example, a
                    // short side of 720 gives 720 * 100 / 640 = 112 after integer division.
                    width = AppConfig.screenHeight * 100 / 640;
                } else {
                    width = AppConfig.screenWidth * 100 / 640;
                }

                colorOverlay = addAbsoluteLayout(context, rootLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                colorOverlay.setBackgroundColor(0);
                colorOverlay.setVisibility(View.INVISIBLE);
                colorOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshColorPanel();
                        colorOverlay.setVisibility(View.INVISIBLE);
                    }
                });
                colorPanel = addAbsoluteLayout(context, colorOverlay, AppConfig.screenWidth, contentHeight, 0, topBarHeight + itemSpacing * 2);
                colorPanel.setBackgroundColor(-1);
                colorPanel.setOnTouchListener(panelTouchListener);

                brightnessBar = addSeekBar(context, colorPanel,
                        R.drawable.ipc_camera_brightness, iconWidth, iconHeight, true, true, AppConfig.screenWidth - buttonGap - width, iconHeight, buttonGap,
                        x, 1);
                brightnessBar.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
                    @Override
                    public void onValueConfirmed(int i) {
                        // The text fields are named red, green, blue and alpha, but they show the
                        // brightness, hue, saturation and contrast bars in that order. This
                        // matches the bit layout in getCurrentColor.
                        redValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();

                        // The selected channel number is one-based and setColor takes a zero-based
                        // index, so channel 1 is sent as 0.
                        currentChannel.deviceClient.setColor(channelId - 1, getCurrentColor(), 1);
                    }

                    @Override
                    public void onValueChanged(int i) {
                        redValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        // Type 10 devices are not updated while the bar is dragged. Only
                        // onValueConfirmed sends their color.
                        if (currentChannel.deviceType == 10) {
                            return;
                        } else {
                            currentChannel.deviceClient.setColor(channelId - 1, getCurrentColor(), 1);
                        }
                    }
                });
                redValue = addTextView(context, colorPanel, "", width, panelSlotSize, AppConfig.screenWidth - width, 0, 1);
                redValue.setGravity(Gravity.CENTER);
                redValue.setTextColor(getResources().getColor(R.color.common_button_click));
                redValue.setTextSize(AppConfig.textSize);
                redValue.setText("0");

                int t = panelSlotSize;
                hueBar = addSeekBar(context, colorPanel,
                        R.drawable.ipc_camera_hue, iconWidth, iconHeight, true, true, AppConfig.screenWidth - buttonGap - width, iconHeight, buttonGap,
                        x + t, 1);
                hueBar.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
                    @Override
                    public void onValueConfirmed(int i) {
                        greenValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        currentChannel.deviceClient.setColor(channelId - 1, getCurrentColor(), 1);
                    }

                    public void onValueChanged(int i) {
                        greenValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        if (currentChannel.deviceType == 10) {
                            return;
                        } else {
                            currentChannel.deviceClient.setColor(channelId - 1, getCurrentColor(), 1);
                        }
                    }
                });
                greenValue = addTextView(context, colorPanel, "", width, panelSlotSize, AppConfig.screenWidth - width, t, 1);
                greenValue.setGravity(Gravity.CENTER);
                greenValue.setTextColor(getResources().getColor(R.color.common_button_click));
                greenValue.setTextSize(AppConfig.textSize);
                greenValue.setText("0");
                t = 2 * panelSlotSize;
                saturationBar = addSeekBar(context, colorPanel,
                        R.drawable.ipc_camera_saturation, iconWidth, iconHeight, true, true, AppConfig.screenWidth - buttonGap - width, iconHeight, buttonGap,
                        x + t, 1);
                saturationBar.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
                    public void onValueConfirmed(int i) {
                        blueValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        currentChannel.deviceClient.setColor(channelId - 1, getCurrentColor(), 1);
                    }

                    public void onValueChanged(int i) {
                        blueValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        if (currentChannel.deviceType == 10) {
                            return;
                        } else {
                            currentChannel.deviceClient.setColor(channelId - 1, getCurrentColor(), 1);
                        }
                    }
                });
                blueValue = addTextView(context, colorPanel, "", width, panelSlotSize, AppConfig.screenWidth - width, t, 1);
                blueValue.setGravity(Gravity.CENTER);
                blueValue.setTextColor(getResources().getColor(R.color.common_button_click));
                blueValue.setTextSize(AppConfig.textSize);
                blueValue.setText("0");

                t = 3 * panelSlotSize;
                contrastBar = addSeekBar(context, colorPanel,
                        R.drawable.ipc_camera_contrast, iconWidth, iconHeight, true, true, AppConfig.screenWidth - buttonGap - width, iconHeight, buttonGap,
                        x + t, 1);
                contrastBar.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
                    public void onValueConfirmed(int i) {
                        alphaValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        currentChannel.deviceClient.setColor(channelId - 1, getCurrentColor(), 1);
                    }

                    public void onValueChanged(int i) {
                        alphaValue.setText("" + i);
                        if (playerManager == null) {
                            return;
                        }
                        int channelId = playerManager.getSelectedChannelNumber();
                        if (currentChannel.deviceType == 10) {
                            return;
                        } else {
                            currentChannel.deviceClient.setColor(channelId - 1, getCurrentColor(), 1);
                        }
                    }
                });
                alphaValue = addTextView(context, colorPanel, "", width, panelSlotSize, AppConfig.screenWidth - width, t, 1);
                alphaValue.setGravity(Gravity.CENTER);
                alphaValue.setTextColor(getResources().getColor(R.color.common_button_click));
                alphaValue.setTextSize(AppConfig.textSize);
                alphaValue.setText("0");

                // The bottom fifth of the panel holds two half-width buttons side by side. For
                // example, contentHeight 500 gives rows 100 high starting at y = 400.
                t = contentHeight / 5;
                int y = contentHeight - t;
                brightLabel = addTextView(
                        context,
                        colorPanel,
                        "",
                        AppConfig.screenWidth / 2, t, 0, y, 1);
                brightLabel.setGravity(Gravity.CENTER);
                brightLabel.setTextColor(Color.BLACK);
                brightLabel.setTextSize(AppConfig.textSize);
                // Both buttons share buttonClickListener. They are created the same way apart from
                // their ids and texts.
                brightLabel.setId(4132);
                brightLabel.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));

                brightLabel
                        .setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        v.setBackgroundColor(getResources()
                                                .getColor(R.color.common_click_solid));
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        v.setBackgroundColor(Color.WHITE);
                                        break;
                                    default:
                                        break;
                                }
                                // Returning false leaves the event unconsumed, so the view still
                                // handles it and the click listener still fires. This listener
                                // only adds the pressed highlight.
                                return false;
                            }
                        });
                brightLabel.setOnClickListener(buttonClickListener);

                contrastLabel = addTextView(
                        context,
                        colorPanel,
                        "",
                        AppConfig.screenWidth / 2,
                        t,
                        AppConfig.screenWidth / 2, y, 1);
                contrastLabel.setGravity(Gravity.CENTER);
                contrastLabel.setTextColor(getResources().getColor(R.color.common_button_click));
                contrastLabel.setTextSize(AppConfig.textSize);
                contrastLabel.setId(4133);
                contrastLabel.setText(getResources().getString(R.string.ServerList_Button_Default));
                contrastLabel.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundColor(getResources()
                                        .getColor(R.color.common_click_solid));
                                break;
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundColor(Color.WHITE);
                                break;
                        }
                        return false;
                    }
                });
                contrastLabel.setOnClickListener(buttonClickListener);

            }
        }
    }

    /**
     * Closing stops the packet query. In landscape it also puts the player back to full screen,
     * because the panel shared the screen with it.
     */
    void toggleColorSettings() {
        if (colorSettingsView == null) {
            return;
        }
        if (colorSettingsView.getVisibility() == View.VISIBLE) {
            titleText.setText(getResources().getString(R.string.LiveView_Title));
            clearPendingLayout();
            colorSettingsView.setVisibility(View.INVISIBLE);
            packetRouter.stopQuery();
            if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                playerManager.resetLayout();
                layoutView(playerManager, AppConfig.screenWidth,
                        AppConfig.screenHeight, 0, 0);
                playerManager.setFullScreen(true);
                playerManager.bringToFront();
            }
        } else {
            hideAllPanels();
            // This check runs after hideAllPanels. Opening with no channel or no device client
            // therefore only hides whatever was open.
            if (currentChannel == null || currentChannel.deviceClient == null)
                return;
            colorSettingsView.bringToFront();
            colorSettingsView.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.Help_Live_Color));
            if (lensAdjustLayout != null)
                lensAdjustLayout.bringToFront();
            PlaybackChannel playbackChannel = playerManager
                    .getSelectedChannel();
            // The query takes the selected player's index, not its channel number.
            packetRouter.startQuery(currentChannel, playbackChannel.getPlayerIndex());
        }
    }

    /**
     * Closing pushes the current state to the bottom panel with false. Opening pushes it with
     * true.
     */
    void toggleColorPanel() {
        if (colorOverlay == null) {
            return;
        }
        if (colorOverlay.getVisibility() == View.VISIBLE) {
            colorOverlay.setVisibility(View.INVISIBLE);
            bottomControlPanel.update(currentChannel
                    , playerManager.getSelectedChannelNumber(), false);
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                titleText.setText(getResources().getString(R.string.LiveView_Title));
                clearPendingLayout();
            }
        } else {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                titleText
                        .setText(getResources().getString(R.string.Help_Live_Color));
            }
            hideAllPanels();
            if (currentChannel == null || currentChannel.deviceClient == null)
                return;
            colorOverlay.bringToFront();
            colorOverlay.setVisibility(View.VISIBLE);
            // If there is no player manager, the overlay is left visible without being updated.
            if (playerManager == null)
                return;
            bottomControlPanel.update(currentChannel, playerManager.getSelectedChannelNumber(), true);

            colorOverlay.bringToFront();
            colorOverlay.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Has an effect only while the overlay is shown. A hidden panel is not reset.
     */
    public void refreshColorPanel() {
        if (colorOverlay != null
                && colorOverlay.getVisibility() == View.VISIBLE) {
            bottomControlPanel.reset();
        }
    }

    /**
     * Runs off the view and only posts a message, so the handling happens on uiHandler's thread.
     * restoreLensAdjust posts it with a delay.
     */
    public class ShowPanelTask implements Runnable {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1025);
        }
    }

    public class HidePanelTask implements Runnable {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1022);
        }
    }

    /**
     * Packs the four color seek bars into one int: brightness in bits 24-31, contrast in 16-23,
     * saturation in 8-15, hue in 0-7. For example, brightness 50, hue 60, saturation 70 and
     * contrast 80 give 0x3250463C. Until the bars exist and have a non-zero max, it returns
     * Color.WHITE.
     */
    private int getCurrentColor() {
        int color = Color.WHITE;
        if (brightnessBar == null || brightnessBar.getMax() == 0)
            return color;
        int r = brightnessBar.getProgress();
        int g = hueBar.getProgress();
        int b = saturationBar.getProgress();
        int a = contrastBar.getProgress();
        // Nothing masks the shifted values, so each progress must stay within 0..255. A larger
        // value would spill into the next field up.
        color = r << 24 | a << 16 | b << 8 | g;
        return color;
    }

    void togglePtzPanel() {
        if (ptzLayout == null) {
            return;
        }
        if (ptzLayout.getVisibility() == View.VISIBLE) {
            ptzLayout.setVisibility(View.INVISIBLE);
            if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                playerManager.resetLayout();
                layoutView(
                        playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                playerManager.setFullScreen(true);
                playerManager.bringToFront();
            }
            if (ptzPanel == null) return;
        } else {
            hideAllPanels();
            if (currentChannel == null || currentChannel.deviceClient == null)
                return;
            // All panels are already hidden here. For a channel without PTZ support, the user sees
            // only the toast.
            if (!currentChannel.supportsPtz) {
                showToast(
                        getContext(),
                        getResources().getString(R.string.Device_UnSupport_PTZ));
                return;
            }
            ptzPanel.setCurDeviceItem(currentChannel);
            ptzLayout.bringToFront();
            ptzLayout.setVisibility(View.VISIBLE);
            ptzPanel.resetState();
            ptzPanel.updateViews();
            ptzPanel.setPage(0);
            ptzPanel.updateButtons();
            if (lensAdjustLayout != null)
                lensAdjustLayout.bringToFront();
            ptzPanel.requestStatus();
            if (playerManager != null) {
                int playerIndex = playerManager
                        .getSelectedChannelNumber();
                // Unlike setColor, this call receives the one-based channel number as is.
                currentChannel.deviceClient.selectPtzChannel(playerIndex);
            }
        }
    }

    /**
     * Creates the PTZ container once. It starts at topBarHeight with height contentHeight + 2 *
     * itemSpacing, so its bottom edge lines up with the color panel's. The inner panel fills it
     * from (0, 0).
     */
    void initPtzPanel() {
        if (ptzLayout == null) {
            int spacing = itemSpacing * 2;

            ptzLayout = new AbsoluteLayout(context);
            ptzLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, contentHeight + spacing, 0, topBarHeight));
            ptzLayout.setBackgroundColor(0);
            ptzLayout.setVisibility(View.INVISIBLE);
            rootLayout.addView(ptzLayout);

            ptzPanel = new DisplayController(getContext(), this);
            ptzPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, spacing + contentHeight, 0, 0));
            ptzPanel.setOnTouchListener(panelTouchListener);
            ptzLayout.addView(ptzPanel);
            ptzPanel.init();

        }
    }

    void toggleImageAdjust() {
        if (imageAdjustLayout == null) {
            return;
        }
        if (imageAdjustLayout.getVisibility() == View.VISIBLE) {
            imageAdjustPanel.close();
            // Resetting the selection on close means the next open starts on the first entry.
            imageAdjustPanel.setSelection(0);
            imageAdjustLayout.setVisibility(View.INVISIBLE);
            if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                playerManager.resetLayout();
                layoutView(playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                playerManager.setFullScreen(true);
                playerManager.bringToFront();
            }
        } else {
            hideAllPanels();
            if (currentChannel == null || currentChannel.deviceClient == null)
                return;
            imageAdjustPanel.setCurDeviceItem(currentChannel);
            imageAdjustLayout.bringToFront();
            imageAdjustLayout.setVisibility(View.VISIBLE);
            imageAdjustPanel.open();

            // Only type 7 devices get an extra config request when the panel opens.
            if (currentChannel.deviceType == 7) {
                ArrayList<Integer> cmdList = new ArrayList<Integer>();
                cmdList.add(Integer.valueOf(3918));
                currentChannel.deviceClient.requestConfig(
                        cmdList, false);
            }
            if (lensAdjustLayout != null)
                lensAdjustLayout.bringToFront();
        }
    }

    /**
     * Does nothing unless the color settings view is visible. The lens button area must already
     * have a first child, which gets its icon reset.
     */
    private void restoreLensAdjust() {
        if (colorSettingsView != null && colorSettingsView.getVisibility() == View.VISIBLE) {
            resetControlBar();
            lensAdjustLayout.setVisibility(View.VISIBLE);
            // The hide task fires after 5000 ms unless it is removed before then.
            uiHandler.postDelayed(hideControlsTask, 5 * 1000);
            View view = lensButtonArea.getChildAt(0);
            view.setBackgroundResource(R.drawable.lensadjust_white);
            titleText.setText(getResources().getString(R.string.LiveView_Title));
            showHelpText();
        }
    }

    @Override
    public void onOrientationChanged(Configuration config) {
        // Reads the orientation from the current resources, not from the passed configuration.
        screenOrientation = context.getResources().getConfiguration().orientation;
        switchOrientation(screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * In landscape the player fills the screen. In portrait it takes the top topBarHeight + 2 *
     * itemSpacing pixels, which is where the panels begin.
     */
    private void updatePlayerLayout() {
        if (playerManager == null) {
            return;
        }
        boolean isLand = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLand) {
            playerManager.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        } else {
            playerManager.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, itemSpacing * 2 + topBarHeight, 0, 0));
        }
        playerManager.refreshLayout();
    }

    /**
     * Flips the global mode, then reopens the selected channel with the last argument true so the
     * new mode takes effect at once. With no selected channel, only the flag changes.
     */
    public void toggleAlternateMode() {
        AppConfig.alternateMode = (!AppConfig.alternateMode);
        PlaybackChannel channel = null;
        if (playerManager != null) {
            channel = playerManager.getSelectedChannel();
        }

        if (channel != null) {
            openChannel(channel.getServerName(), channel
                            .getServerClient(), channel.getPlayerIndex(),
                    channel, channel.getServerAddress(), true);

        }
    }

    public void loadFavoriteGroups() {
        favoriteGroups = AppConfig.deviceManager.getFavoriteGroups();
    }

    void showPlayer(boolean isInit) {
        if (playerManager != null) {
            playerManager.setVisibility(View.VISIBLE);
        }
        selectTalkButtons();

        if (mainActivity != null) {
            mainActivity.setTabBarVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only ever sets the selected state. Nothing here clears it when talk is off.
     */
    public void selectTalkButtons() {
        if (talkOpened) {
            if (captureImage != null) {
                captureImage.setSelectState(true);
            }
            if (landTalkIcon != null) {
                landTalkIcon.setSelectState(true);
            }
        }
    }

    /**
     * Players are closed before the panels are hidden and the layout is saved.
     */
    @Override
    public void releaseAllResources() {
        Logger.info("---------------liveview.BaseReleaseAllResource---------------");
        closeAllPlayers(true);
        if (ptzButtonArea != null
                && ptzButtonArea.getChildAt(0) != null) {
            View view = ptzButtonArea.getChildAt(0);
            view.setBackgroundResource(R.drawable.ptz_white_with_shadow);
            titleText.setText(getResources().getString(R.string.LiveView_Title));
            clearPendingLayout();
        }
        if (ptzLayout != null && ptzLayout.getVisibility() == View.VISIBLE) {
            ptzLayout.setVisibility(View.INVISIBLE);
        }
        // In full-screen mode, fullScreenLayout, playerManager and alarmListener must all be
        // non-null here.
        if (AppConfig.fullScreenMode) {
            if (fullScreenLayout.getVisibility() == View.VISIBLE) {
                layoutView(playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                playerManager.setFullScreen(true);
                fullScreenLayout.setVisibility(View.INVISIBLE);
                alarmListener.exitFullScreen();
            }
        }
        hideAllPanels();

        if (playerManager != null) {
            // The split mode and device list are saved only when no local playback view is in use.
            if (localPlaybackView == null) {
                int t = playerManager.getSplitMode();
                ArrayList<DeviceInfo> temp = getPlayersForServer("");
                AppConfig.setLastDevices(temp);
                AppConfig.deviceManager.saveLastLayout(temp, t);
            }
            playerManager.stopAll();
        }
        if (streamLayout != null
                && streamLayout.getVisibility() == View.VISIBLE) {
            streamPanel.hide();
        }
        if (colorSettingsView != null) {
            colorSettingsView.getVisibility();
        }
        setRecordViewSelected(false);
        {
            // toggleTalk flips the talk state, so it is called only while talk is open, to end it.
            if (talkOpened) {
                toggleTalk(clientSession, autoSwitchEnabled, talkIndex);
            }
        }
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        if (alarmPlayer != null) {
            alarmPlayer.release();
        }
        if (versionTipView != null) {
            versionTipView.hide();
            versionTipView.release();
        }
        if (qrCodeView != null) {
            qrCodeView.release();
        }
        if (mediaService != null) {
            mediaService.release();
        }
    }

    /**
     * Does nothing unless audio is open. A null client skips the device call but still clears the
     * local state.
     */
    void stopAudio(ServerClient client, boolean force) {
        if (audioOpened) {
            if (client != null) {
                if (isLandscapeControlsShown()) {
                    // The alternate mode flag is passed only while the landscape controls are
                    // shown. Otherwise false is sent.
                    client.setAudio(capturePending, false, AppConfig.alternateMode);
                } else {
                    client.setAudio(capturePending, false, false);
                }
            }
            audioOpened = false;
            // This is cleared before updateAudioState, so the player manager is told 0, not the
            // channel that was playing.
            capturePending = 0;
            // With force, the icons are deselected directly. Otherwise the change goes through
            // uiHandler as message 65541.
            if (force) {
                if (audioIconLeft != null) {
                    audioIconLeft.setSelectState(false);
                }
                if (audioButton != null) {
                    audioButton.setSelectState(false);
                }
            } else {
                uiHandler.sendEmptyMessage(65541);
            }

            if (playerManager != null) {
                playerManager.updateAudioState(client,
                        capturePending);
            }
        }
    }

    void stopRecord() {
        if (playerManager != null) {
            playerManager.stopRecordPlayback();
        }
        setRecordViewSelected(false);

    }

}
