package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import java.util.ArrayList;

/**
 * Live-view screen whose controls are placed at absolute pixel positions. This part builds the
 * right-aligned button strip below the top bar and hides it again.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener, MenuView.MenuListener, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {
    private int topBarHeight;
    private BottomPanel bottomControlPanel;
    private BaseActivityView baseView;
    private OptionsView optionsView;
    final int bottomInset;
    final int bottomMargin3;
    final int captureChannelBase;
    final int maxChannels;
    final int halfScreenWidth;
    final int alarmColorIndex;
    final int sidePanelWidth;
    final int cmdSearch;
    final int borderWidth;
    final int cmdTalk;
    final int cmdAlarm;
    final int halfScreenHeight;
    AbsoluteLayout rootLayout;
    AbsoluteLayout ptzPanel;
    private AbsoluteLayout bottomBarLayout;
    private AbsoluteLayout toolBarLayout;
    AbsoluteLayout titleBarLayout;
    private TextView hardwareButton;
    private TextView titleText;
    private AbsoluteLayout ptzButtonLayout;
    private AbsoluteLayout alarmButtonLayout;
    private AbsoluteLayout talkButtonLayout;
    private AbsoluteLayout fullScreenButtonLayout;
    private AbsoluteLayout clarityButtonLayout;
    private AbsoluteLayout hardwareButtonLayout;
    private AbsoluteLayout lensButtonLayout;
    private AbsoluteLayout fishEyeButtonLayout;
    private TextView statusText;
    private DeviceInfo currentChannel;
    float[][] matrix;
    ArrayList<Integer> indexList;
    int currentIndex;
    final int buttonSize2;
    final int maxGroups;
    public TextView resolutionLabel;
    private Context context;
    private int buttonGap;
    private int buttonSize;
    private PlaybackManager playerManager;
    private AbsoluteLayout buttonPanel;
    private DisplayController displayController;
    public MainViewActivity mainActivity;
    long lastClickTime;
    private View.OnClickListener hardwareClickListener;
    ServerClient currentServerClient;
    boolean busy;
    Object lock;
    Handler uiHandler;
    /**
     * Posted with a 5000 ms delay by the button handlers and removed by cancelHideTask. The post
     * and remove calls must pass this same instance, or the removal has no effect.
     */
    private ShowPanelTask hideControlsTask;
    boolean updatePending;

    public class ShowPanelTask implements Runnable {
        @Override
        public void run() {
            // Does no work itself. It only queues message 1025, so the handling runs on
            // uiHandler's thread even when the task is fired from the delay queue.
            uiHandler.sendEmptyMessage(1025);
        }
    }

    public class HidePanelTask implements Runnable {
        @Override
        public void run() {
            // Like ShowPanelTask, but it queues message 1022.
            uiHandler.sendEmptyMessage(1022);
        }
    }

    /**
     * Drops only a pending hideControlsTask. Messages it has already queued are not recalled.
     */
    public void cancelHideTask() {
        this.uiHandler.removeCallbacks(this.hideControlsTask);
    }

    /**
     * Hides every strip button, either at once or after the strip's exit animation.
     */
    public void hideControls(boolean animated) {
        // Cancel first, so a delayed hide posted earlier cannot fire after this call has already
        // run.
        this.cancelHideTask();
        // ptzButtonLayout is created in initBottomButtons, so until that has run this method does
        // nothing.
        if (this.ptzButtonLayout != null) {
            if (animated) {
                Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.right_out);
                // Only buttonPanel is animated. The children are hidden in onAnimationEnd, so they
                // stay visible while the strip slides out.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        buttonPanel.setVisibility(View.INVISIBLE);
                        ptzButtonLayout.setVisibility(View.INVISIBLE);
                        fullScreenButtonLayout.setVisibility(View.INVISIBLE);
                        clarityButtonLayout.setVisibility(View.INVISIBLE);
                        hardwareButtonLayout.setVisibility(View.INVISIBLE);

                        alarmButtonLayout.setVisibility(View.INVISIBLE);
                        talkButtonLayout.setVisibility(View.INVISIBLE);

                        lensButtonLayout.setVisibility(View.INVISIBLE);
                        fishEyeButtonLayout.setVisibility(View.INVISIBLE);
                        LiveViewLayout.this.setCaptureAndRecordVisiable(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                // The buttons are all children of buttonPanel, so this one animation carries them
                // all.
                this.buttonPanel.startAnimation(animation);
            } else {
                this.buttonPanel.setVisibility(View.INVISIBLE);
                this.ptzButtonLayout.setVisibility(View.INVISIBLE);
                this.fullScreenButtonLayout.setVisibility(View.INVISIBLE);
                this.clarityButtonLayout.setVisibility(View.INVISIBLE);
                this.hardwareButtonLayout.setVisibility(View.INVISIBLE);

                this.alarmButtonLayout.setVisibility(View.INVISIBLE);
                this.talkButtonLayout.setVisibility(View.INVISIBLE);

                this.lensButtonLayout.setVisibility(View.INVISIBLE);
                this.fishEyeButtonLayout.setVisibility(View.INVISIBLE);
                this.setCaptureAndRecordVisiable(View.INVISIBLE);
            }

        }
    }

    /**
     * Builds the seven-cell strip and its buttons, all INVISIBLE at first. Each cell is buttonSize
     * plus buttonGap on both sides, and each icon sits at offset buttonGap inside its cell.
     * Example: buttonSize 40, buttonGap 5 gives 50-pixel cells, a 350-pixel strip at x =
     * screenWidth - 350, and the slots used here at x = 200, 250 and 300.
     */
    public void initBottomButtons() {
        LiveViewLayout layout = this;
        // Runs before the strip exists, so it cannot depend on any view created below.
        layout.updateCaptureRecordView();

        int buttonSize3 = layout.buttonSize + layout.buttonGap * 2;
        int panelWidth = buttonSize3 * 7;
        // Panel seven buttons wide, aligned to the right edge just below the top bar
        layout.buttonPanel = layout.addAbsoluteLayout(layout.getContext(), layout.rootLayout, panelWidth, buttonSize3, ScreenInfo.screenWidth - panelWidth, layout.topBarHeight);
        layout.buttonPanel.setVisibility(View.INVISIBLE);

        // x = panelWidth - 3 cells, which is the third slot from the right. Hardware, clarity and
        // PTZ use this same slot, so these four overlap, and later-added children draw on top.
        // Which one the user sees depends only on which is made visible.
        layout.fishEyeButtonLayout = layout.addAbsoluteLayout(layout.getContext(), layout.buttonPanel, layout.buttonSize + layout.buttonGap * 2, layout.buttonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 6 - layout.buttonSize * 3, 0);
        layout.fishEyeButtonLayout.setBackgroundColor(0);
        layout.statusText = layout.addTextView(layout.context, layout.fishEyeButtonLayout, "", layout.buttonSize, layout.buttonSize, layout.buttonGap, layout.buttonGap, 1);
        layout.statusText.setGravity(Gravity.CENTER);
        layout.statusText.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
        // In every touch handler here, 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and
        // ACTION_CANCEL. Returning true consumes ACTION_DOWN, which is what lets ACTION_UP reach
        // the same listener. getChildAt(0) is the icon TextView added just above, the cell's only
        // child.
        layout.fishEyeButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        // The pressed icon depends on optionsView. While the options view is
                        // showing, the normal icon stays.
                        if (optionsView != null && optionsView.getVisibility() == View.VISIBLE) {
                            ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
                        } else {
                            ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.fish_eye_on_with_shadow);
                        }
                        break;
                    }
                    case 1: {
                        updateClickTime();
                        // Leaves PTZ mode if it is active. The strip is kept visible and a new
                        // hide is scheduled in 5 s. cancelHideTask runs first, so only one hide is
                        // ever pending.
                        if (ptzPanel != null && ptzPanel.getVisibility() == View.VISIBLE) {
                            cancelHideTask();
                            buttonPanel.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(hideControlsTask, 5000L);
                            ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                            titleText.setText(getResources().getString(R.string.LiveView_Title));
                            clearPendingLayout();
                            displayController.setSelection(0);
                            stopPreview();
                        }
                        updateTouchState();
                        break;
                    }
                    // A cancelled gesture restores the normal icon without running the release
                    // action.
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });
        layout.fishEyeButtonLayout.setVisibility(View.INVISIBLE);
        layout.hardwareButtonLayout = layout.addAbsoluteLayout(layout.getContext(), layout.buttonPanel, layout.buttonSize + layout.buttonGap * 2, layout.buttonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 6 - layout.buttonSize * 3, 0);
        layout.hardwareButtonLayout.setBackgroundColor(0);
        layout.hardwareButton = layout.addTextView(layout.context, layout.hardwareButtonLayout, "", layout.buttonSize, layout.buttonSize, layout.buttonGap, layout.buttonGap, 1);
        layout.hardwareButton.setGravity(Gravity.CENTER);
        layout.hardwareButton.setBackgroundResource(R.drawable.hardware_white_with_shadow);
        layout.hardwareButtonLayout.setOnClickListener(layout.hardwareClickListener);
        layout.hardwareButtonLayout.setVisibility(View.INVISIBLE);

        layout.clarityButtonLayout = layout.addAbsoluteLayout(layout.getContext(), layout.buttonPanel, layout.buttonSize + layout.buttonGap * 2, layout.buttonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 6 - layout.buttonSize * 3, 0);
        layout.clarityButtonLayout.setBackgroundColor(0);
        TextView clarityButton = layout.addTextView(layout.context, layout.clarityButtonLayout, "", layout.buttonSize, layout.buttonSize, layout.buttonGap, layout.buttonGap, 1);
        clarityButton.setGravity(Gravity.CENTER);
        clarityButton.setBackgroundResource(R.drawable.clarity_white_with_shadow);
        layout.clarityButtonLayout.setVisibility(View.INVISIBLE);
        layout.clarityButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.clarity_themecolor);
                        break;
                    }
                    case 1: {
                        BurialPointUtil.getInstance().sendClickEventLiveIPCVideoDefinition(getConfigurationState());
                        updateClickTime();
                        LiveViewLayout.this.setPanelVisible(false);
                        // Unlike the fish-eye and lens handlers, this branch also runs when
                        // ptzPanel is null.
                        if (ptzPanel == null || ptzPanel.getVisibility() == View.VISIBLE) {
                            cancelHideTask();
                            buttonPanel.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(hideControlsTask, 5000L);
                            ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                            titleText.setText(getResources().getString(R.string.LiveView_Title));
                            clearPendingLayout();
                            displayController.setSelection(0);
                            stopPreview();
                        }
                        // The quality menu is toggled only in screen mode 1, or when there is no
                        // playerManager. In any other mode the handler stops here, without the
                        // menu and without resetting the icon.
                        if (playerManager != null && playerManager.getScreenMode() != 1) {
                            break;
                        }
                        LiveViewLayout.this.toggleMenuPanel(3);
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.clarity_white_with_shadow);
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.clarity_white_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });

        layout.ptzButtonLayout = layout.addAbsoluteLayout(layout.getContext(), layout.buttonPanel, layout.buttonSize + layout.buttonGap * 2, layout.buttonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 6 - layout.buttonSize * 3, 0);
        layout.ptzButtonLayout.setBackgroundColor(0);
        TextView ptzButton = layout.addTextView(layout.context, layout.ptzButtonLayout, "", layout.buttonSize, layout.buttonSize, layout.buttonGap, layout.buttonGap, 1);
        ptzButton.setGravity(Gravity.CENTER);
        ptzButton.setBackgroundResource(R.drawable.ptz_white_with_shadow);
        layout.ptzButtonLayout.setVisibility(View.INVISIBLE);
        // Toggles PTZ mode for the selected channel. Every path that does not enter PTZ mode puts
        // the white icon back.
        layout.ptzButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);
                        break;
                    }
                    case 1: {
                        BurialPointUtil.getInstance().sendClickEventLiveIPCPTZmode(getConfigurationState());
                        updateClickTime();
                        LiveViewLayout.this.setPanelVisible(false);
                        PlaybackChannel channel = playerManager.getSelectedChannel();
                        if (channel != null) {
                            // Any state other than INVISIBLE, including GONE, counts as open, so
                            // this tap closes the panel.
                            if (ptzPanel != null && ptzPanel.getVisibility() != View.INVISIBLE) {
                                LiveViewLayout.this.closePanel();
                            } else {
                                ServerClient serverClient = channel.getServerClient();
                                if (serverClient == null) {
                                    ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                                    break;
                                }

                                // Without PTZ rights for this player index, message 65554 carries
                                // the error text to uiHandler. Returning true also skips the break
                                // path.
                                if (!serverClient.hasPtzPermission(channel.getPlayerIndex())) {
                                    Message message = uiHandler.obtainMessage();
                                    message.what = 65554;
                                    message.obj = getResources().getString(R.string.Configure_No_Authority);
                                    uiHandler.sendMessage(message);
                                    ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                                    return true;
                                }

                                // On entering PTZ mode, no delayed hide is posted, so the strip
                                // stays up until PTZ mode is left. The PTZ icon keeps the
                                // highlighted drawable while the mode is active.
                                cancelHideTask();
                                buttonPanel.setVisibility(View.VISIBLE);
                                ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);
                                titleText.setText(getResources().getString(R.string.Configure_Account_User_PTZ));
                                displayController.setSelection(0);
                                stopPreview();
                            }
                        } else {
                            ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                        }
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });
        // x = panelWidth - 2 cells, the second slot from the right, which talk and lens share.
        layout.alarmButtonLayout = layout.addAbsoluteLayout(layout.getContext(), layout.buttonPanel, layout.buttonSize + layout.buttonGap * 2, layout.buttonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 4 - layout.buttonSize * 2, 0);
        layout.alarmButtonLayout.setBackgroundColor(0);
        TextView alarmButton = layout.addTextView(layout.context, layout.alarmButtonLayout, "", layout.buttonSize, layout.buttonSize, layout.buttonGap, layout.buttonGap, 1);
        alarmButton.setGravity(Gravity.CENTER);
        alarmButton.setBackgroundResource(R.drawable.alarm_white_with_shadow);
        layout.alarmButtonLayout.setVisibility(View.INVISIBLE);
        layout.alarmButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.alarm_themecolor_with_shadow);
                        break;
                    }
                    // Unlike the other buttons, releasing this one does not call updateClickTime.
                    case 1: {
                        BurialPointUtil.getInstance().sendClickEventLiveMoreAlarmManual();
                        LogUtil.log("operation--->manual alarm ");
                        LiveViewLayout.this.switchToLiveView();
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.alarm_white_with_shadow);
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.alarm_white_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });
        layout.talkButtonLayout = layout.addAbsoluteLayout(layout.getContext(), layout.buttonPanel, layout.buttonSize + layout.buttonGap * 2, layout.buttonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 4 - layout.buttonSize * 2, 0);
        layout.talkButtonLayout.setBackgroundColor(0);
        TextView talkButton = layout.addTextView(layout.context, layout.talkButtonLayout, "", layout.buttonSize, layout.buttonSize, layout.buttonGap, layout.buttonGap, 1);
        talkButton.setGravity(Gravity.CENTER);
        talkButton.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
        layout.talkButtonLayout.setVisibility(View.INVISIBLE);
        // Only ACTION_UP is handled, so there is no pressed-state icon. true is still returned on
        // ACTION_DOWN so that ACTION_UP arrives.
        layout.talkButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 1: {
                        LogUtil.log("operation--->IPC Talk");
                        showPtzChannelPopup();
                        break;
                    }
                }
                return true;
            }
        });
        layout.lensButtonLayout = layout.addAbsoluteLayout(layout.getContext(), layout.buttonPanel, layout.buttonSize + layout.buttonGap * 2, layout.buttonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 4 - layout.buttonSize * 2, 0);
        layout.lensButtonLayout.setBackgroundColor(0);
        TextView lensButton = layout.addTextView(layout.context, layout.lensButtonLayout, "", layout.buttonSize, layout.buttonSize, layout.buttonGap, layout.buttonGap, 1);
        lensButton.setGravity(Gravity.CENTER);
        lensButton.setBackgroundResource(R.drawable.lensadjust_white);
        layout.lensButtonLayout.setVisibility(View.INVISIBLE);
        layout.lensButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_themecolor);
                        break;
                    }
                    case 1: {
                        LogUtil.log("operation--->Adjuestment");
                        BurialPointUtil.getInstance().sendClickEventLiveIPCDeviceSetting(getConfigurationState());
                        LiveViewLayout.this.setPanelVisible(false);
                        if (ptzPanel != null && ptzPanel.getVisibility() == View.VISIBLE) {
                            cancelHideTask();
                            buttonPanel.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(hideControlsTask, 5000L);
                            ptzButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                            titleText.setText(getResources().getString(R.string.LiveView_Title));
                            clearPendingLayout();
                            displayController.setSelection(0);
                            stopPreview();
                        }
                        // The channel is read only after PTZ mode has been left above. A missing
                        // channel just resets the icon.
                        PlaybackChannel channel = playerManager.getSelectedChannel();
                        if (channel == null) {
                            ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
                            return true;
                        }

                        // Runs only with a current device and in screen mode 1, or when there is
                        // no playerManager. Otherwise the icon is left as it was on press.
                        if (currentChannel != null && (playerManager == null || playerManager.getScreenMode() == 1)) {
                            // Only device types 10 and 7 open the adjustment view. Any other type
                            // releases resources instead.
                            if (currentChannel.deviceType == 10 || currentChannel.deviceType == 7) {
                                // A second tap while baseView is shown closes it, so the button
                                // acts as a toggle.
                                if (baseView != null && baseView.getVisibility() != View.INVISIBLE) {
                                    LiveViewLayout.this.hideBaseView();
                                    return true;
                                }

                                ServerClient serverClient = channel.getServerClient();
                                if (serverClient == null) {
                                    ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
                                    return true;
                                }

                                // The strip stays visible with no hide scheduled while the
                                // adjustment view is open.
                                cancelHideTask();
                                buttonPanel.setVisibility(View.VISIBLE);
                                lensButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.lensadjust_themecolor);
                                LiveViewLayout.this.showHelpText();
                            } else {
                                LiveViewLayout.this.releaseResources();
                                ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
                            }
                        }
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.lensadjust_white);
                        break;
                    }
                }
                return true;
            }
        });
        // x = panelWidth - 1 cell, the rightmost slot.
        layout.fullScreenButtonLayout = layout.addAbsoluteLayout(layout.getContext(), layout.buttonPanel, layout.buttonSize + layout.buttonGap * 2, layout.buttonSize + layout.buttonGap * 2, panelWidth - layout.buttonGap * 2 - layout.buttonSize, 0);
        layout.fullScreenButtonLayout.setBackgroundColor(0);
        TextView fullScreenButton = layout.addTextView(layout.context, layout.fullScreenButtonLayout, "", layout.buttonSize, layout.buttonSize, layout.buttonGap, layout.buttonGap, 1);
        fullScreenButton.setGravity(Gravity.CENTER);
        fullScreenButton.setBackgroundResource(R.drawable.enterfs_white_with_shadow);
        layout.fullScreenButtonLayout.setVisibility(View.INVISIBLE);
        layout.fullScreenButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.enterfs_themecolor_with_shadow);
                        break;
                    }
                    case 1: {
                        BurialPointUtil.getInstance().sendClickEventLiveIPCFullScreen();
                        LogUtil.log("operation--->full screen");
                        updateClickTime();
                        // 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the player is
                        // enlarged in place within this layout. In portrait the activity handles
                        // full screen, and if mainActivity is null only the icon is reset.
                        if (LiveViewLayout.this.context.getResources().getConfiguration().orientation == 2) {
                            // prepareFullScreen runs before the player is resized to the whole
                            // screen. bringToFront then draws it above the sibling bars it now
                            // overlaps.
                            playerManager.prepareFullScreen();
                            BaseActivityView.layoutView(playerManager, ScreenInfo.screenWidth, ScreenInfo.screenHeight, 0, 0);
                            playerManager.setFullScreen(true);
                            playerManager.bringToFront();
                            titleBarLayout.setVisibility(View.INVISIBLE);
                            ptzPanel.setVisibility(View.INVISIBLE);
                            // The bottom bar is refreshed with false only when it was actually
                            // visible before this tap.
                            if (bottomBarLayout != null && bottomBarLayout.getVisibility() == View.VISIBLE) {
                                bottomBarLayout.setVisibility(View.INVISIBLE);
                                bottomControlPanel.refreshState(currentChannel, playerManager.getSelectedIndex(), false);
                            }
                            if (toolBarLayout != null) {
                                toolBarLayout.setVisibility(View.INVISIBLE);
                            }
                            // The button hides itself, so it cannot be tapped again while the
                            // player fills the screen.
                            fullScreenButtonLayout.setVisibility(View.INVISIBLE);
                        } else if (mainActivity != null) {
                            mainActivity.enterFullScreen();
                        }
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                        break;
                    }
                    case 3: {
                        ((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                        break;
                    }
                }
                return true;
            }
        });
    }
}
