package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

@SuppressLint({"NewApi"})
public class PlaybackPanel extends BaseView implements ChannelSource.ChannelListener, PlaybackCallback, ViewCallback,
        ControlPanel.ChannelCallback, DateChangeListener, PanelEventListener, PlaybackStateListener {
    private static String separator = " ";
    PanelNotifier notifier;

    private boolean remote;
    private BaseView topBar;
    private BaseView anchorView;
    private ChannelSource channelSource;
    private BaseView controlBarContainer;
    private int viewWidth;
    private int viewHeight;
    private int marginTop;
    private int marginBottom;
    private int selectedIndex;
    private TextView dateText;
    private TextView startTimeLabel;
    private TextView endTimeLabel;
    private int backButtonSize;
    private final int channelCount;
    private int buttonSize;
    private int gapSpacing;
    private int controlGap;
    private BaseView bottomLayout2;
    private BaseView centerLayout;
    private int circleSize;
    private BaseView alarmHolder;
    private ChannelManager playbackManager;
    private Button playButton;
    private Button rewindButton;
    private Button forwardButton;
    private Button singleFrameButton;
    private Button fullScreenButton;
    private TextView hardwareButton;
    private TextView timeText;
    private Button closeAllButton;
    private TextView closeDivider;
    private TextView alarmButton;
    private TextView clarityLabel;
    private DateSelector calendarPopup;
    private CalendarStrip progressDialog;
    private Timer hideTimer;
    private List<Integer> channelIndexes;
    private boolean fullScreen;
    private ArrayList<ChannelEntry> activeItems;
    private boolean initialized = false;
    private LinearLayout bottomBar;

    private Button exitButton;

    private ConstraintLayout centerConstraint;
    private ConstraintLayout leftConstraint;
    private ConstraintLayout bottomLayout;

    private int playMode2;
    private AlarmInfo faceMessage;
    private OnClickListener clickListener;
    private OnTouchListener touchListener;
    private String channelKey;
    private ControlPanel channelSelector;

    public static class FrameInfo {
        public int index = 0;
        public int type = 0;
        public long timestamp = 0;
        public Bitmap bitmap = null;
        public byte[] data = null;
        public int width = 0;
        public int height = 0;
    }

    private void startPlayback2(long time) {
        List arrayList;
        boolean z;
        // Returns without stopping anything if channels, key, manager or push callback are
        // missing; only a missing face message stops channels.
        if (this.channelIndexes.size() == 0 || this.channelKey == null || this.playbackManager == null || this.pushCallback == null) {
            return;
        }
        ChannelInfo2 server = AppConfig.serverManager.findServer(this.channelKey, true);
        if (server == null) {
            return;
        }
        // The message is cached in faceMessage and kept across calls; it is dropped only once at
        // least one player id was taken from it, so a message with an empty list is reused next
        // time.
        if (this.faceMessage == null) {
            this.faceMessage = this.pushCallback.takeFaceMessage();
        }
        if (this.faceMessage == null) {
            stopChannelsFrom(this.channelIndexes.size());
            return;
        }
        this.pushCallback.clearFaceMessage();
        AppConfig.playbackStarted = true;
        if (this.faceMessage.type.equals("FaceMatch") || this.faceMessage.type.equals("vfd")) {
            z = true;
        } else {
            z = false;
        }
        arrayList = new ArrayList();
        arrayList.addAll(this.faceMessage.faces);
        // face messages play back a single entry of the message's player list
        if (z && arrayList.size() > 0) {
            arrayList.clear();
            arrayList.add(this.faceMessage.faces.get(2));
        }
        // At least one window is always started; windows past the end of the id list get the
        // default player index and id.
        int size = arrayList.size();
        if (size == 0) {
            size = 1;
        }
        // The value from getSpeedMultiplier is used as the split count, so the layout follows the
        // number of ids.
        int i = getSpeedMultiplier(size);

        this.playbackManager.setSplitCount(i, false);
        Date date = new Date(time);
        // Truncate to local midnight of the playback day; the calendar views below are set to this
        // same day.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        int i2 = 0;
        while (i2 < size) {
            PlayerWindow window = this.playbackManager.getPlayer(i2);
            // A missing window is skipped, not created; its slot then plays nothing.
            if (window != null) {
                window.setServerAddress(server.address);
                window.setServerName(server.name);
                window.setPlayType(4608);
                window.setPlaybackMode(true);
                window.setStreamType(AppConfig.getStreamType());
                window.setCanColorShow(false);
                window.setCanPtzShow(false);
                window.setTalkEnabled(false);
                window.resetState();
                window.setRemotePlay(true);
                // The pre-code stream is used only for a single window with playMode2 and
                // codeStreamMode both 1.
                window.setPreCodeStream(size == 1 && this.playMode2 == 1 && AppConfig.codeStreamMode == 1);
                window.setDayStart((int) (date.getTime() / 1000));
                // time is in milliseconds, as Date takes it, so start and push times get time*1000
                // while dayStart is in whole seconds; leftover milliseconds of the midnight Date
                // are discarded by the /1000.
                window.setStartTime(1000 * time);
                window.setPushTime(1000 * time);
                if (arrayList.size() > i2) {
                    window.setPlayerID((String) arrayList.get(i2));
                } else {
                    window.setPlayerIndex(PlayerConstants.defaultPlayerIndex);
                    window.setPlayerID(PlayerConstants.defaultPlayerId);
                }
                // Face details go only to FaceMatch and vfd messages.
                if (z) {
                    window.setFaceMessageInfo(this.faceMessage);
                }
                window.startPlay();
            }
            i2++;
        }
        if (arrayList.size() > 0) {
            this.faceMessage = null;
        }
        if (this.channelSelector != null) {
            this.channelSelector.refresh();
        }
        if (this.calendarPopup != null) {
            this.calendarPopup.setDate(date);
        }
        if (this.progressDialog != null) {
            this.progressDialog.setDate(date);
        }
    }

    private void buildTitleBar() {
        String remoteText;
        int icon = this.backButtonSize;
        // Margins scale against a 640-pixel-wide reference; Dimens.margin 20 on a 1080 screen
        // gives 21600/640 = 33.
        int margin = (Dimens.margin * AppConfig.screenWidth) / 640;
        int verDiff = (this.marginTop - icon) / 2;
        this.topBar = addLayout(getContext(), this.anchorView, this.viewWidth, this.marginTop, 0, 0);
        this.topBar.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_title_bg));
        OnClickListener titleListener = new OnClickListener() {
            public void onClick(View v) {
                // In full screen a title tap does nothing.
                if (!PlaybackPanel.this.fullScreen) {
                    PlaybackPanel.this.hideControls();
                    PlaybackPanel.this.cancelAutoHide();
                }
            }
        };
        this.topBar.setOnClickListener(titleListener);
        // The back area is wider than the icon by a margin on each side, enlarging the tap target;
        // verDiff centres the icon vertically.
        AbsoluteLayout backLayout = addLayout(getContext(), this.topBar, icon + (margin * 2), this.marginTop, 0, 0);
        addTextView(getContext(), backLayout, "", icon, icon, margin, verDiff, 1).setBackgroundResource(com.hifocus.velocity.R.drawable.returnbtn_white);
        OnClickListener backListener = new OnClickListener() {
            public void onClick(View v) {
                PlaybackPanel.this.handleBackPress();
            }
        };
        backLayout.setOnClickListener(backListener);
        String remote = getResources().getString(com.hifocus.velocity.R.string.Playback_Remote);
        if (!this.remote) {
            remoteText = getResources().getString(com.hifocus.velocity.R.string.Playback_Local);
        } else {
            remoteText = remote;
        }
        this.startTimeLabel = addLabel(getContext(), this.topBar, remoteText, getResources().getColor(com.hifocus.velocity.R.color.common_title_text), AppConfig.titleTextSize, 17, this.viewWidth, this.marginTop, 0, 0, 1);
        // Right-aligned one margin from the edge; it shares id 4100 and clickListener with
        // fullScreenButton, and starts GONE.
        this.endTimeLabel = addButton(getContext(), this.topBar, "", icon, icon, (this.viewWidth - icon) - margin, verDiff, 1);
        this.endTimeLabel.setId(4100);
        this.endTimeLabel.setOnClickListener(this.clickListener);
        this.endTimeLabel.setBackgroundResource(com.hifocus.velocity.R.drawable.fullscreen_selector);
        this.endTimeLabel.setVisibility(8);
    }

    private void buildPlayerView() {
        // Player height is two thirds of the screen width, measured below the title bar; width
        // 1080 with marginTop 96 gives 816, where the control bar starts.
        this.marginBottom = (AppConfig.screenWidth * 2 / 3) + this.marginTop;
        this.playbackManager = new ChannelManager(getContext(), this, this, true);
        this.playbackManager.setLayoutParams(new AbsoluteLayout.LayoutParams(this.viewWidth, this.marginBottom, 0, 0));
        if (this.remote) {
            // Remote playback allows up to 16 windows, local only one, but both start with a
            // single split.
            this.playbackManager.setMaxWindows(16);
        } else {
            this.playbackManager.setMaxWindows(1);
        }
        this.playbackManager.setSplitCount(1, false);
        this.anchorView.addView(this.playbackManager);
        AppConfig.playbackWidth = this.viewWidth;
        // Unlike the layout height, this excludes the title bar height.
        AppConfig.playbackHeight = AppConfig.screenWidth * 2 / 3;
        if (!this.remote) {
            this.playbackManager.setScrollEnabled(false);
        }
    }

    private void buildCloseAllButton() {
        int diameter = this.circleSize;
        int iconSize = this.selectedIndex;
        int margin = (Dimens.margin * AppConfig.screenWidth) / 640;
        int spacing;
        if (this.remote) {
            // Remote mode stacks three circles with four equal gaps between the bars; local mode
            // centres one circle with two gaps. E.g. height 1920, marginTop 96, gapSpacing 0,
            // circle 120: remote (1728-360)/4 = 342.
            spacing = (this.viewHeight - this.marginTop * 2 - this.gapSpacing - diameter * 3) / 4;
        } else {
            spacing = (this.viewHeight - this.marginTop * 2 - this.gapSpacing - diameter) / 2;
        }
        int top = this.marginTop + spacing;
        if (this.remote) {
            this.centerLayout = addLayout(getContext(), this.anchorView, diameter, diameter, (this.viewWidth - diameter) - margin, top + (spacing + iconSize));
            this.centerLayout.setBackgroundResource(com.hifocus.velocity.R.drawable.background_circle);
            // Alpha is on the 0 to 255 scale, so 178 leaves the circle about 70 percent opaque.
            this.centerLayout.getBackground().setAlpha(178);
            this.centerLayout.setId(4107);
            this.centerLayout.setOnTouchListener(this.touchListener);
            this.centerLayout.setVisibility(4);
            // (circleSize - iconSize) / 2 centres the icon; a 120 circle with an 80 icon gives an
            // inset of 20.
            this.closeAllIcon = addTextView(getContext(), this.centerLayout, "", iconSize, iconSize, (this.circleSize - iconSize) / 2, (this.circleSize - iconSize) / 2, 1);
            this.closeAllIcon.setBackgroundResource(com.hifocus.velocity.R.drawable.closeallvideo_white);
        }
    }

    private TextView closeAllIcon;

    public void buildAlarmButton() {
        int diameter = this.circleSize;
        int iconSize = this.selectedIndex;
        int margin = (Dimens.margin * AppConfig.screenWidth) / 640;
        // A single circle is centred vertically between the bars, one margin from the left edge.
        int top = this.marginTop + (this.viewHeight - this.marginTop * 2 - this.gapSpacing - diameter) / 2;
        this.alarmHolder = addLayout(getContext(), this.anchorView, diameter, diameter, margin, top);
        this.alarmHolder.setBackgroundResource(com.hifocus.velocity.R.drawable.background_circle);
        this.alarmHolder.getBackground().setAlpha(178);
        this.alarmHolder.setId(4360);
        this.alarmHolder.setOnTouchListener(this.touchListener);
        this.alarmHolder.setVisibility(4);
        this.alarmButton = addTextView(getContext(), this.alarmHolder, "", iconSize, iconSize, (this.circleSize - iconSize) / 2, (this.circleSize - iconSize) / 2, 1);
        // Gravity 17 is CENTER, horizontal and vertical.
        this.alarmButton.setGravity(17);
        this.alarmButton.setBackgroundResource(com.hifocus.velocity.R.drawable.alarm_white_with_shadow);
    }

    private void buildControlBar() {
        int count;
        if (this.remote) {
            count = 5;
        } else {
            count = 4;
        }
        int barWidth = this.viewWidth;
        int barHeight = this.marginTop;
        int btnSize = this.selectedIndex;
        // remaining is split into 2*count margins, e.g. width 1080, five buttons of 96: remaining
        // 600, margin 60; after count-- the gap spreads the rest over four gaps, (600-120)/4 =
        // 120, so the last button ends 60 from the right edge. count is 4 or 5, so the divisor is
        // never zero.
        int remaining = barWidth - (count * btnSize);
        int margin = remaining / (count * 2);
        int verDiff = (barHeight - btnSize) / 2;
        // Decrement only after margin is set, because gap divides by the number of spaces between
        // buttons, one fewer than buttons.
        count--;
        int gap = (remaining - (margin * 2)) / count;
        this.controlBarContainer = addLayout(getContext(), this.anchorView, barWidth, barHeight, 0, this.marginBottom);
        this.controlBarContainer.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.playback_middle_bg));
        this.controlBarContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!PlaybackPanel.this.fullScreen) {
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                }
            }
        });
        LayoutInflater inflater = LayoutInflater.from(getContext());
        this.bottomBar = (LinearLayout)inflater.inflate(com.hifocus.velocity.R.layout.playback_remote_control_view, null);
        // The local layout replaces the remote one; the close, fisheye and rate views below exist
        // only in the remote layout.
        if(!this.remote) this.bottomBar = (LinearLayout)inflater.inflate(com.hifocus.velocity.R.layout.playback_local_control_view, null);
        this.controlBarContainer.addView(this.bottomBar, new AbsoluteLayout.LayoutParams(barWidth, barHeight, 0, 0));
        singleFrameButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_single_frame);
        singleFrameButton.setId(4099);
        // The Boolean tag is the enabled flag; it starts false, and the touch listener reads it on
        // every event.
        singleFrameButton.setTag(Boolean.valueOf(false));
        singleFrameButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_single_frame_disable);
        singleFrameButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed even when disabled, so no click ever reaches this button.
                if (((Boolean) v.getTag()).booleanValue() && PlaybackPanel.this.hasActivePlayer()) {
                    switch (event.getAction()) {
                        case 0:
                            PlaybackPanel.this.singleFrameButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_single_frame_click);
                            break;
                        // Only the release steps playback; the restored image depends on
                        // fullScreen.
                        case 1:
                            int i;
                            Button releasedButton = PlaybackPanel.this.singleFrameButton;
                            if (PlaybackPanel.this.fullScreen) {
                                i = com.hifocus.velocity.R.drawable.playback_single_frame;
                            } else {
                                i = com.hifocus.velocity.R.drawable.playback_single_frame_lan;
                            }
                            releasedButton.setBackgroundResource(i);
                            PlaybackPanel.this.playSelected();
                            break;
                        case 3:
                            Button cancelledButton = PlaybackPanel.this.singleFrameButton;
                            if (PlaybackPanel.this.fullScreen) {
                                i = com.hifocus.velocity.R.drawable.playback_single_frame;
                            } else {
                                i = com.hifocus.velocity.R.drawable.playback_single_frame_lan;
                            }
                            cancelledButton.setBackgroundResource(i);
                            break;
                    }
                    // Every handled touch restarts the auto-hide countdown.
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                    return true;
                }
                return true;
            }
        });
        this.rewindButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_previous);
        this.rewindButton.setId(4097);
        this.rewindButton.setOnClickListener(this.clickListener);
        this.rewindButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_rewind_disable);
        this.forwardButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_next);
        this.forwardButton.setId(4098);
        this.forwardButton.setOnClickListener(this.clickListener);
        this.forwardButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_forward_disable);
        this.playButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_play);
        this.playButton.setId(4096);
        this.playButton.setOnClickListener(this.clickListener);
        this.playButton.setBackgroundResource(com.hifocus.velocity.R.drawable.playback_play_disable);
        if (this.remote) {
            this.closeDivider = new TextView(getContext());
            this.closeDivider.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_line));
            this.bottomLayout = (ConstraintLayout) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_close_parent);
            this.closeAllButton = (Button) this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_close);
            this.closeAllButton.setId(4107);
            this.closeAllButton.setBackgroundResource(com.hifocus.velocity.R.drawable.closeallvideo_black);
            this.closeAllButton.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Press shows the pressed image; release restores it and asks for confirmation
                    // before closing all channels.
                    switch (event.getAction()) {
                        case 0:
                            PlaybackPanel.this.closeAllButton.setBackgroundResource(com.hifocus.velocity.R.drawable.closeallvideo_on);
                            break;
                        case 1:
                            PlaybackPanel.this.closeAllButton.setBackgroundResource(com.hifocus.velocity.R.drawable.closeallvideo_black);
                            PlaybackPanel.this.showCloseAllChannelsTip();
                            break;
                    }
                    return true;
                }
            });
            this.centerConstraint = (ConstraintLayout)this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_fish_parent);
            this.exitButton = (Button)this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_fish);
            this.exitButton.setId(4108);
            this.exitButton.setOnClickListener(this.clickListener);
            this.centerConstraint.setVisibility(View.GONE);// 去掉鱼眼
            this.leftConstraint = (ConstraintLayout)this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_rate_parent);
            this.clarityLabel = (TextView)this.bottomBar.findViewById(com.hifocus.velocity.R.id.playback_control_rate);
            this.clarityLabel.setId(4105);
            this.clarityLabel.setOnClickListener(this.clickListener);
            this.clarityLabel.setBackgroundResource(com.hifocus.velocity.R.drawable.clarity_gray);
            this.leftConstraint.setVisibility(View.GONE);  //去掉画质
        }
        fullScreenButton = addButton(getContext(), this.controlBarContainer, "", btnSize, btnSize, margin + ((btnSize + gap) * 0), verDiff, 1);
        this.fullScreenButton.setId(4100);
        this.fullScreenButton.setOnClickListener(this.clickListener);
        this.fullScreenButton.setBackgroundResource(com.hifocus.velocity.R.drawable.fullscreen_selector);
        this.fullScreenButton.setVisibility(4);
        this.hardwareButton = addButton(getContext(), this.controlBarContainer, "", btnSize, btnSize, margin + ((btnSize + gap) * 1), verDiff, 1);
        this.hardwareButton.setId(4104);
        this.hardwareButton.setOnClickListener(this.clickListener);
        this.hardwareButton.setBackgroundResource(com.hifocus.velocity.R.drawable.hardware_gray_with_shadow);
        this.hardwareButton.setVisibility(4);
        // A 1-pixel rule along the bottom edge of the bar.
        addTextView(getContext(), this.controlBarContainer, "", barWidth, 1, 0, barHeight - 1, 1).setBackgroundColor(Color.rgb(215, 215, 215));
    }


    class ChannelEntry {
        public String name = "";
        /**
         * index -1 marks an entry with no channel yet.
         */
        public int index = -1;
    }
    public class MessageRunnable implements Runnable {
        public void run() {
            // The work is handed to uiHandler as a message, so this runnable can run off the UI
            // thread.
            PlaybackPanel.this.uiHandler.sendEmptyMessage(5377);
        }
    }
}
