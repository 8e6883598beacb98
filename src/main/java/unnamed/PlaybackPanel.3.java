package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.RecorderInterface;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class PlaybackPanel extends BaseActivityView implements PlaybackSpeedControl.MenuListener, PlaybackCallback, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {
    private static String separator = " ";
    PlaybackHelper helper;
    private int backgroundColor;
    private int backgroundColorAlt;
    private int textColor;

    private ReentrantLock frameLock;
    private ArrayList<ChannelEntry> channelEntries;

    private ReentrantLock activeLock;
    private ReentrantLock stateLock;

    private boolean fullScreen;
    private boolean recordMode;
    private String deviceName;
    private String deviceSerial;

    private int titleBarHeight;
    private int bottomBarHeight;
    private int viewWidth;
    private int viewHeight;
    private int marginTop;
    private int marginBottom;
    private int iconSize;
    private int horizontalGap;
    private int verticalGap;
    private int controlHeight;
    private int buttonSize;
    private int timelineHeight;
    private int extraMargin;
    private ArrayList<ChannelEntry> activeItems;

    private BaseActivityView leftPanel;
    private BaseActivityView normalScreenButton;
    private BaseActivityView containerView;
    private BaseActivityView menuView;
    private BaseActivityView controlBarContainer;
    private BaseActivityView gridView;
    private BaseActivityView infoView;
    private BaseActivityView colorView;
    private BaseActivityView bottomLayout2;
    private BaseActivityView currentView;
    private BaseActivityView loadingView;

    private RecorderInterface recorder;

    private TextView clarityText;
    private TextView dataText;
    private TextView channelText;
    private TextView eventText;
    private TextView timeText;
    private TextView errorLabel;
    private TextView startTimeLabel;
    private TextView dateText2;
    private TextView dateText3;
    private ConstraintLayout leftConstraint;
    private Button actionButton;
    private Button captureButton;
    private Button forwardButton;

    private Timer recordTimer;

    private List<Integer> channelIndexes;

    private BaseActivityView anchorView;
    private PlaybackController channelSelector;
    private OverlayPanel dateSelector;
    private DateSelectPanel summaryDialog;
    private CalendarPanel progressDialog;
    private Gallery gallery;
    private ThumbnailAdapter galleryAdapter;
    private PlaybackProgressBar progressBar;
    private PlaybackManager playbackManager;
    private PreviewLoader previewLoader;
    private FrameLayout surfaceContainer;
    private PlaybackOperationView operationView;
    private View.OnTouchListener touchListener;

    private boolean initialized = false;
    private boolean dateSelected;

    private long currentTime;
    private int playMode;
    private int eventOffset;

    private final int channelCount;
    private final Object lock;

    /**
     * Plain holder for one frame. Every field defaults to zero or null.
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

    class ChannelEntry {
        public String name = "";
        /**
         * An index of -1 marks an entry with no channel set.
         */
        public int index = -1;
    }


    private void buildTimeline() {
        int width = viewWidth;
        int panelHeight = viewHeight - marginBottom - titleBarHeight;
        int timeRowTop = panelHeight - this.timelineHeight - this.controlHeight;
        // The dimensions are scaled against a 1136-pixel reference height, multiplying before
        // dividing. For example, 80 × 1920 / 1136 gives 135.
        int padding = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        extraMargin = Dimens.extraHeight * AppConfig.screenHeight / 1136;
        containerView = createContainer(getContext(), anchorView, width, panelHeight, 0, marginBottom);
        // Midnight of today, or of the day given by currentTime
        Calendar calTime = new GregorianCalendar();
        // 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND. The millisecond field is left
        // as it is.
        calTime.set(11, 0);
        calTime.set(12, 0);
        calTime.set(13, 0);
        Date timeDay = calTime.getTime();
        long timeline = this.currentTime;
        if (timeline != 0L) {
            timeDay = new Date(timeline);
            // The deprecated Date setters work in the default time zone and leave the milliseconds
            // untouched.
            timeDay.setHours(0);
            timeDay.setMinutes(0);
            timeDay.setSeconds(0);
        }
        surfaceContainer = new FrameLayout(getContext());
        // The surface sits below the top control-height strip and ends one control height above
        // the time row.
        containerView.addView(surfaceContainer, new AbsoluteLayout.LayoutParams(width, timeRowTop - this.controlHeight, 0, this.controlHeight));
        menuView = createContainer(getContext(), containerView, width, this.controlHeight, 0, timeRowTop);
        menuView.setId(4101);
        menuView.setBackgroundColor(backgroundColorAlt);
        int textSize = AppConfig.textSize;
        this.timeText = createLabel(getContext(), menuView, "", getResources().getColor(com.hifocus.velocity.R.color.common_text), textSize, 17, width,
                this.controlHeight, 0, 0, 1);
        clarityText = createTextView(getContext(), containerView, "", width, 1, 0, 0, 1);
        clarityText.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_line));
        dateText2 = createTextView(getContext(), containerView, "", width, 1, 0, timeRowTop - 1, 1);
        dateText2.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_line));
        dateText3 = createTextView(getContext(), containerView, "", width, 1, 0, panelHeight - this.timelineHeight - 1, 1);
        dateText3.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_line));
        this.progressBar = new PlaybackProgressBar(getContext());
        this.progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(width, this.timelineHeight, 0, panelHeight - this.timelineHeight));
        this.progressBar.initView();
        this.progressBar.setOrientation(1);
        this.progressBar.setCurrentDate(timeDay);
        // Whole seconds of timeDay, so startDate is timeDay with its milliseconds dropped; for
        // example 1000123 ms becomes 1000000 ms.
        Date startDate = new Date((timeDay.getTime() / 1000L - 0L) * 1000L);
        this.progressBar.setStartDate(startDate);
        // Start the timeline at noon of the chosen day
        this.progressBar.setProgress(timeDay.getTime() / 1000L + 43200L - startDate.getTime() / 1000L);
        this.progressBar.setColors(backgroundColorAlt, backgroundColor, textColor);
        this.progressBar.setOnSeekBarChangeListener(new PlaybackProgressBar.SeekBarChangeListener() {
            @Override
            public void onStartZoom(PlaybackProgressBar bar) {
                PlaybackPanel.this.dateSelected = true;
                PlaybackPanel.this.cancelAutoHide();
            }

            @Override
            public void onStartTrackingTouch(PlaybackProgressBar bar, float x, float y) {
                PlaybackPanel.this.dateSelected = true;
                PlaybackPanel.this.cancelAutoHide();
            }

            @Override
            public void onProgressChanged(PlaybackProgressBar bar, float x, float y, long progress, int pointCount) {
                // The cast keeps only the low 32 bits if progress goes past the int range.
                PlaybackPanel.this.eventOffset = (int) progress;
                PlaybackPanel.this.dateSelected = true;
                PlaybackPanel.this.cancelAutoHide();
                String progressText = bar.formatProgress(bar.getProgress());
                if (PlaybackPanel.this.timeText != null) {
                    // Only in windowed record mode, the text is split at its first space and
                    // rejoined with separator. This needs at least one space, because indexOf
                    // returning -1 makes substring(0, -1) throw.
                    String displayText = !PlaybackPanel.this.fullScreen && PlaybackPanel.this.recordMode
                            ? progressText.substring(0, progressText.indexOf(" ")) + PlaybackPanel.separator + progressText.substring(progressText.indexOf(" ") + 1) : progressText;
                    PlaybackPanel.this.timeText.setText(displayText);
                }
                if (!PlaybackPanel.this.recordMode) {
                    if (PlaybackPanel.this.gridView != null && PlaybackPanel.this.gallery != null) {
                        // 4 is View.INVISIBLE and 0 is View.VISIBLE, here and below.
                        if (PlaybackPanel.this.gridView.getVisibility() == 4) {
                            PlaybackPanel.this.gridView.setVisibility(0);
                            PlaybackPanel.this.gridView.bringToFront();
                        }
                        if (!PlaybackPanel.this.isWithinPlaybackRange((long) PlaybackPanel.this.eventOffset)) {
                            PlaybackPanel.this.errorLabel.setVisibility(0);
                        } else {
                            PlaybackPanel.this.errorLabel.setVisibility(4);
                            // getProgress is relative to the start date, so the start date in
                            // seconds is added back to look up the thumbnail by absolute time.
                            int index = PlaybackPanel.this.findThumbnailIndex((long) bar.getProgress() + bar.getStartDate().getTime() / 1000L);
                            PlaybackPanel.this.gallery.setSelection(index);
                            PlaybackPanel.this.galleryAdapter.setSelectedIndex(index);
                        }
                    }
                } else {
                    // Two or more pointers mean a pinch, not a scrub. The preview is hidden and
                    // its time reset to 0 instead.
                    if (pointCount >= 2) {
                        if (PlaybackPanel.this.gridView != null && PlaybackPanel.this.gridView.getVisibility() == 0) {
                            PlaybackPanel.this.gridView.setVisibility(4);
                        }
                        if (PlaybackPanel.this.previewLoader != null) {
                            PlaybackPanel.this.previewLoader.setPreviewTime(0L);
                        }
                        return;
                    }
                    if (PlaybackPanel.this.isDirectDevice() && PlaybackPanel.this.previewLoader != null) {
                        if (PlaybackPanel.this.summaryDialog != null && PlaybackPanel.this.summaryDialog.isShowing()) {
                            PlaybackPanel.this.summaryDialog.dismiss();
                        }
                        if (PlaybackPanel.this.gridView.getVisibility() == 4) {
                            PlaybackPanel.this.gridView.setVisibility(0);
                            PlaybackPanel.this.gridView.bringToFront();
                        }
                        if (!PlaybackPanel.this.hasRecordAt((long) PlaybackPanel.this.eventOffset)) {
                            PlaybackPanel.this.currentView.setVisibility(4);
                            PlaybackPanel.this.errorLabel.setVisibility(0);
                        } else {
                            PlaybackPanel.this.errorLabel.setVisibility(4);
                            // A loaded preview hides currentView. Otherwise currentView stays
                            // shown, and the error label is also shown while the adapter has no
                            // thumbnails.
                            if (PlaybackPanel.this.previewLoader.isPreviewLoaded((long) PlaybackPanel.this.eventOffset)) {
                                PlaybackPanel.this.currentView.setVisibility(4);
                            } else {
                                PlaybackPanel.this.currentView.setVisibility(0);
                                if (PlaybackPanel.this.galleryAdapter.getCount() == 0) {
                                    PlaybackPanel.this.errorLabel.setVisibility(0);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(PlaybackProgressBar bar, long progress, int pointCount) {
                Logger.d("-----------onStopTrackingTouch-------------");
                if (PlaybackPanel.this.gridView != null && PlaybackPanel.this.gridView.getVisibility() == 0) {
                    PlaybackPanel.this.gridView.setVisibility(4);
                }
                if (PlaybackPanel.this.previewLoader != null) {
                    PlaybackPanel.this.previewLoader.setPreviewTime(0L);
                }
                if (bar != null && PlaybackPanel.this.playbackManager != null) {
                    if (!PlaybackPanel.this.fullScreen) {
                        PlaybackPanel.this.scheduleAutoHide();
                    }
                    // A progress of 0 is treated as no selection. The auto-hide timer has already
                    // been restarted by this point.
                    if (progress == 0L) {
                        return;
                    }
                    Date currentDate2 = bar.getCurrentDate();
                    if (currentDate2 == null) {
                        return;
                    }
                    int moveType = 5121;
                    // Here progress is absolute seconds, so subtracting the start date gives the
                    // offset inside the bar. Only an offset past playMode moves the bar and
                    // switches moveType from 5121 to 5122.
                    long offset = progress - bar.getStartDate().getTime() / 1000L;
                    if (offset > PlaybackPanel.this.playMode) {
                        bar.setProgress(offset);
                        moveType = 5122;
                    }
                    int cnt = PlaybackPanel.this.playbackManager.getChannelCount();
                    int i = 0;
                    while (true) {
                        if (i >= cnt) {
                            break;
                        }
                        // Each window gets the type in multi-window playback. With single
                        // playback, single-window mode or one channel, only the selected window
                        // gets it, and single playback stops after the first pass.
                        PlayerWindow playerItem = (!AppConfig.singlePlayback && !PlaybackPanel.this.playbackManager.isSingleWindowMode() && cnt != 1) ? PlaybackPanel.this.playbackManager.getWindow(i) : PlaybackPanel.this.playbackManager.getSelectedWindow();
                        if (playerItem != null) {
                            playerItem.setMoveDirectionType(moveType);
                        }
                        if (AppConfig.singlePlayback) {
                            break;
                        }
                        i++;
                    }
                    // progress is in seconds and Date takes milliseconds.
                    Date selectedDate = new Date(1000L * progress);
                    if (PlaybackPanel.this.summaryDialog != null) {
                        // progressDialog is used without its own null check, so it must be set
                        // whenever summaryDialog is.
                        PlaybackPanel.this.summaryDialog.setDate(selectedDate);
                        PlaybackPanel.this.progressDialog.setDate(selectedDate);
                    }
                    if (PlaybackPanel.this.timeText != null) {
                        PlaybackPanel.this.timeText.setText(AppConfig.getDateFormat("yyyy-MM-dd HH:mm:ss").format(selectedDate));
                        String progressText = PlaybackPanel.this.timeText.getText().toString();
                        String displayText = !PlaybackPanel.this.fullScreen && PlaybackPanel.this.recordMode
                                ? progressText.substring(0, progressText.indexOf(" ")) + PlaybackPanel.separator + progressText.substring(progressText.indexOf(" ") + 1) : progressText;
                        PlaybackPanel.this.timeText.setText(displayText);
                    }
                    String dateString = AppConfig.getDateFormat("yyyy-MM-dd").format(selectedDate);
                    String currentDateString = AppConfig.getDateFormat("yyyy-MM-dd").format(currentDate2);
                    // Days are compared as formatted yyyy-MM-dd strings. In record mode a
                    // different day loads that day through onDateResponse instead of seeking.
                    // dateSelected is cleared on both paths.
                    if (PlaybackPanel.this.recordMode && !dateString.equals(currentDateString)) {
                        PlaybackPanel.this.onDateResponse(selectedDate);
                        PlaybackPanel.this.dateSelected = false;
                        return;
                    }
                    PlaybackPanel.this.seekPlayback(progress);
                    PlaybackPanel.this.dateSelected = false;
                    return;
                }
            }

            @Override
            public void onStopZoom(PlaybackProgressBar bar, float scale) {
                Logger.d("-----------onStopZoom-------------");
                if (!PlaybackPanel.this.fullScreen) {
                    // Cancel and then schedule, so the auto-hide countdown restarts from now.
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                }
                PlaybackPanel.this.dateSelected = false;
            }

            @Override
            public void onLongPressed() {
                Logger.d("----------1-------onLongPressed-------------");
                if (!PlaybackPanel.this.recordMode) {
                    return;
                }
                // A long press acts only with exactly one pointer. Otherwise the preview is hidden
                // just as for a pinch.
                if (PlaybackPanel.this.progressBar != null && PlaybackPanel.this.progressBar.getPointCount() != 1) {
                    if (PlaybackPanel.this.gridView != null && PlaybackPanel.this.gridView.getVisibility() == 0) {
                        PlaybackPanel.this.gridView.setVisibility(4);
                    }
                    if (PlaybackPanel.this.previewLoader != null) {
                        PlaybackPanel.this.previewLoader.setPreviewTime(0L);
                    }
                    return;
                }
                if (!PlaybackPanel.this.hasRecordAt((long) PlaybackPanel.this.eventOffset)) {
                    return;
                }
                if (PlaybackPanel.this.isDirectDevice() && PlaybackPanel.this.previewLoader != null && !PlaybackPanel.this.previewLoader.isPreviewLoaded((long) PlaybackPanel.this.eventOffset)) {
                    // Playback is reset and the loader cleared before the new preview time is set,
                    // so the loader starts from empty for this offset.
                    PlaybackPanel.this.resetPlayback();
                    PlaybackPanel.this.previewLoader.clear();
                    PlaybackPanel.this.previewLoader.setPreviewTime((long) PlaybackPanel.this.eventOffset);
                    PlaybackPanel.this.applyMoveDirection(PlaybackPanel.this.eventOffset, 0);
                }
            }
        });
        this.containerView.addView(this.progressBar);
        // Without record mode the bar cannot zoom and is fixed at scale 120 and progress 1252800.
        if (!this.recordMode) {
            this.progressBar.setCanZoom(false);
            this.progressBar.setScale(120.0f);
            this.progressBar.setProgress(1252800.0f);
            this.timeText.setText(this.progressBar.formatProgress(this.progressBar.getProgress()));
        } else {
            if (this.currentTime > 0L) {
                // currentTime is in milliseconds and the progress is in seconds from startDate.
                // For example, 15:30 on the chosen day gives 55800.
                this.progressBar.setProgress(this.currentTime / 1000L - this.progressBar.getStartDate().getTime() / 1000L);
            }
            this.timeText.setText(this.progressBar.formatProgress(this.progressBar.getProgress()));
        }
    }

    /**
     * True only with exactly one channel whose selected window has a client with protocol type 10.
     * With one channel the selected window must not be null.
     */
    public boolean isDirectDevice() {
        if (this.playbackManager.getChannelCount() == 1) {
            PlayerWindow playerItem = this.playbackManager.getSelectedWindow();
            if (playerItem.getServerClient() != null && playerItem.getServerClient().getProtocolType() == 10) {
                return true;
            }
        }
        return false;
    }

    private void buildOperationBar() {
        int containerWidth = viewWidth;
        int barHeight = this.titleBarHeight;
        int spacing = this.bottomBarHeight;
        int contentWidth = containerWidth - spacing * 4;
        int selectButtonWidth = contentWidth / 8;
        int selectButtonY = (barHeight - spacing) / 2;
        int play_width = (contentWidth - selectButtonWidth * 2) / 3;
        leftPanel = createContainer(getContext(), anchorView, containerWidth, barHeight, 0, viewHeight - barHeight);
        leftPanel.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_title_bg));
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!PlaybackPanel.this.fullScreen) {
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                }
            }
        });
        eventText = createTextView(getContext(), leftPanel, "", containerWidth, 1, 0, 0, 1);
        eventText.setBackgroundColor(Color.rgb(215, 215, 215));
        operationView = new PlaybackOperationView(getContext());
        operationView.setLayoutParams(new AbsoluteLayout.LayoutParams(containerWidth, barHeight, 0, 0));
        operationView.initView();
        operationView.setEventState(2);
        operationView.setCallback(new PlaybackOperationView.OperationCallback() {

            @Override
            public void onDeviceSelect() {
                BurialPointUtil.getInstance().sendClickEventPlaybackDevSelect();
                PlaybackPanel.this.toggleDevicePanel();
            }

            @Override
            public void onAudioClick() {
                // If the audio toggle reports failure, the button is put back to state 0.
                if (!PlaybackPanel.this.toggleAudio()) {
                    PlaybackPanel.this.operationView.setAudioState(0);
                }
            }

            @Override
            public void onDivisionModeClick(View data) {
                BurialPointUtil.getInstance().sendClickEventPlaybackDivisionMode();
                PlaybackPanel.this.toggleModePanel(data);
            }

            @Override
            public void onRecordTypeClick() {
                BurialPointUtil.getInstance().sendClickEventPlaybackRecordingType();
                PlaybackPanel.this.toggleEventPopup();
            }

            @Override
            public void onDateClick() {
                BurialPointUtil.getInstance().sendClickEventPlaybackDateChange();
                PlaybackPanel.this.toggleCalendarView();
            }
        });
        leftPanel.addView(operationView);
        // The operation bar and the action bar share the same bottom slot. The operation bar shows
        // only in record mode and the action bar only outside it, so exactly one is visible.
        if (!recordMode) {
            leftPanel.setVisibility(4);
        }
    }

    private void buildActionBar() {
        int containerWidth = viewWidth;
        int barHeight = this.titleBarHeight;
        int iconSize = this.iconSize;
        // Two icons, each placed a quarter of the way across. With width 720 and icon 60, spacing
        // is 150, the icons sit at x=150 and x=510, and their centres are at 180 and 540.
        int iconSpacing = (containerWidth - iconSize * 2) / 4;
        int iconY = (barHeight - iconSize) / 2;
        this.normalScreenButton = createContainer(getContext(), anchorView, containerWidth, barHeight, 0, viewHeight - barHeight);
        this.normalScreenButton.setBackgroundColor(getResources().getColor(com.hifocus.velocity.R.color.common_title_bg));
        // An empty listener still makes the bar clickable, so taps on it are consumed and don't
        // reach views underneath.
        this.normalScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        dataText = createTextView(getContext(), this.normalScreenButton, "", containerWidth, 1, 0, 0, 1);
        dataText.setBackgroundColor(Color.rgb(215, 215, 215));
        captureButton = createButton(getContext(), this.normalScreenButton, "", iconSize, iconSize, iconSpacing, iconY, 1);
        captureButton.setId(4353);
        captureButton.setBackgroundResource(com.hifocus.velocity.R.drawable.capturewhite);
        captureButton.setOnTouchListener(touchListener);
        actionButton = createButton(getContext(), this.normalScreenButton, "", iconSize, iconSize, iconSize + iconSpacing * 3, iconY, 1);
        actionButton.setId(4356);
        actionButton.setBackgroundResource(com.hifocus.velocity.R.drawable.audiowhite);
        actionButton.setOnTouchListener(touchListener);
        if (recordMode) {
            this.normalScreenButton.setVisibility(4);
        }
    }

    private void buildChannelPanel() {
        int containerWidth = viewWidth;
        // The height excludes the title bar and both margins. The panel starts at marginBottom +
        // marginTop.
        int screenHeight = viewHeight - marginBottom - titleBarHeight - marginTop;
        bottomLayout2 = createContainer(getContext(), anchorView, containerWidth, screenHeight, 0, marginBottom + marginTop);
        bottomLayout2.setBackgroundColor(-1);
        startTimeLabel = createTextView(getContext(), bottomLayout2, "", containerWidth, 1, 0, 0, 1);
        startTimeLabel.setBackgroundColor(Color.rgb(215, 215, 215));
        if (recordMode) {
            channelSelector = new PlaybackController(getContext(), PlaybackPanel.this, PlaybackPanel.this, anchorView, owner, true);
            // Starting at y=1 leaves the 1-pixel line at the top of the panel uncovered.
            channelSelector.setLayoutParams(new AbsoluteLayout.LayoutParams(containerWidth, screenHeight - 1, 0, 1));
            channelSelector.setPanelVisible(true);
            channelSelector.setChannelSelected(true, getSelectChannelIndex());
            bottomLayout2.addView(channelSelector);
        }
        bottomLayout2.setVisibility(View.INVISIBLE);
    }

    private void buildPopupPanel() {
        int panelWidth = viewWidth * 2 / 5;
        // The panel is a quarter of the gap between marginTop and marginBottom and is centred in
        // it. For example, with 100 and 900 it is 200 high at y=400.
        int panelHeight = (this.marginBottom - this.marginTop) / 4;
        // The right margin is 5/640 of the screen width, so 1080 gives 8.
        int rightMargin = AppConfig.screenWidth * 5 / 640;
        int panelX = viewWidth - panelWidth - rightMargin;
        loadingView = createContainer(getContext(), this.anchorView, panelWidth, panelHeight, panelX, (this.marginBottom - this.marginTop - panelHeight) / 2 + this.marginTop);
        loadingView.setVisibility(4);
        dateSelector = new OverlayPanel(getContext());
        dateSelector.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight, 0, 0));
        dateSelector.initView();
        loadingView.addView(dateSelector);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timers are cancelled before hiding, so a pending timer cannot act on the overlay
                // after it is gone.
                PlaybackPanel.this.cancelUiTimers();
                PlaybackPanel.this.hideOverlay();
            }
        });
    }

    private void buildFullscreenButton() {
        infoView = createContainer(getContext(), anchorView, buttonSize, buttonSize, 0, 0);
        infoView.setBackgroundColor(0);
        TextView infoButton = createTextView(getContext(), infoView, "", buttonSize, buttonSize, 0, 0, 1);
        infoButton.setGravity(17);
        infoButton.setBackgroundResource(com.hifocus.velocity.R.drawable.enterfs_white_with_shadow);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlaybackPanel.this.bottomLayout2 == null) {
                    return;
                }
                // This only acts while the channel panel is visible. In fullscreen it stops after
                // hiding the panel. Otherwise it refreshes the windows, disables the panel and
                // restarts auto-hide.
                if (PlaybackPanel.this.bottomLayout2.getVisibility() == 0) {
                    PlaybackPanel.this.bottomLayout2.setVisibility(View.INVISIBLE);
                    if (PlaybackPanel.this.operationView != null) {
                        PlaybackPanel.this.operationView.setDeviceState(0);
                    }
                    if (PlaybackPanel.this.fullScreen) {
                        return;
                    }
                    if (PlaybackPanel.this.playbackManager != null) {
                        PlaybackPanel.this.playbackManager.refreshWindows();
                    }
                    PlaybackPanel.this.setPanelEnabled(false);
                    PlaybackPanel.this.cancelAutoHide();
                    PlaybackPanel.this.scheduleAutoHide();
                }
            }
        });
        infoView.setVisibility(View.INVISIBLE);
    }

    public class MessageRunnable implements Runnable {
        @Override
        public void run() {
            // This only queues message 5377. The work runs when uiHandler handles it, not on the
            // thread running this.
            PlaybackPanel.this.uiHandler.sendEmptyMessage(5377);
        }
    }

}
