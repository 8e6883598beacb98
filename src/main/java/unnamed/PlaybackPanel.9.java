package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;

// Layout code of the playback panel: sizes and positions the top bar, control bar,
// channel menu, gallery and popups for the normal and the full screen layout.
@SuppressLint("NewApi")
public class PlaybackPanel extends BaseView implements ChannelSource.ChannelListener,
        ViewCallback, ListListener, ControlPanel.ChannelCallback, DateChangeListener,
        FrameListener, PlaybackCallback {
    private static String separator = " ";
    DateController controller;
    private int titleBarHeight;
    private int backgroundColor;
    private int backgroundColorAlt;
    private int textColor;
    private BaseView centerLayout;
    private OptionsView bottomPanelHelper;
    private CaptureControl captureButtonPanel;
    private final int channelCount;
    private ArrayList<ListItem> channelInfos;
    private BaseView anchorView;
    private BaseView topBar;
    private ChannelManager playbackManager;
    private BaseView controlBarContainer;
    private BaseView containerView;
    private BaseView leftPanel;
    private BaseView normalScreenButton;
    private BaseView menuView;
    private ControlPanel channelSelector;
    private BaseView floatingPanel;
    private FloatingView floatingView;
    private BaseView timeBar;
    private BaseView alarmHolder;
    private BaseView infoView;
    private BaseView listContainer;
    private BaseView galleryContainer;
    private BaseView audioToggle;
    private TextView clarityText;
    private TextView dateText;
    private TextView fullscreenView;
    private boolean fullScreen;
    private boolean landscape;
    private int viewWidth;
    private int viewHeight;
    private int marginTop;
    private int marginBottom;
    private int selectedIndex;
    private int backButtonSize;
    private int circleSize;
    private int controlHeight;
    private int buttonSize;
    private int gapSpacing;
    private int lastPlayerIndex;
    private int extraMargin;
    private Button playButton;
    private Button rewindButton;
    private Button forwardButton;
    private Button singleFrameButton;
    private Button fullScreenButton;
    private Button captureButton;
    private Button actionButton;
    private TextView timeDivider;
    private TextView dataText;
    private TextView eventText;
    /**
     * bottom seek bar
     */
    private PlaybackProgressBar progressBar;
    private OverlayPanel dateSelector;
    private CalendarView progressDialog;
    private FrameLayout surfaceContainer;
    private TextView timeText;
    private TextView dateText3;
    private TextView dateText2;
    private ScaleView brightnessPanel;
    private PlaybackOperationView operationView;
    private ZoomBar modePanel;
    private TextView hardwareButton;
    private LinearLayout bottomBar;
    private ConstraintLayout leftConstraint;
    private ConstraintLayout bottomLayout;
    private ConstraintLayout centerConstraint;
    private int eventType;
    private int bottomMargin;
    private Gallery gallery;
    private FrameListAdapter galleryAdapter;
    private ArrayList<Long> audioChannels;
    private BaseView currentView;
    private TextView errorLabel;
    private ListView channelList;
    private ChannelListAdapter channelAdapter;
    private PopupWindow datePopup;
    private PopupWindow datePopup2;
    private boolean audioThreadRunning;
    private boolean audioEnabled2;

    /**
     * This only sends an empty message, so the work runs wherever the handler processes its
     * messages and not on the thread that runs this task.
     */
    public class MessageTask implements Runnable {
        @Override
        public void run() {
            PlaybackPanel.this.handler.sendEmptyMessage(5377);
        }
    }

    /**
     * Every field starts at zero or null until it is filled in.
     */
    public static class ImageData {
        public int id = 0;
        public int type = 0;
        public long time = 0L;
        public Bitmap bitmap = null;
        public byte[] data = null;
        public int width = 0;
        public int height = 0;
    }

    /**
     * layout for normal screen
     */
    private void layoutNormalScreen() {
        anchorView.setBackgroundColor(backgroundColor);
        dataText.setVisibility(View.VISIBLE);
        eventText.setVisibility(View.VISIBLE);
        topBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        dateText.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        dateText.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        topBar.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        fullscreenView.setVisibility(View.GONE);
        if (centerLayout != null)
            centerLayout.setVisibility(View.INVISIBLE);
        if (alarmHolder != null) alarmHolder.setVisibility(View.INVISIBLE);
        playbackManager.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginBottom, 0, 0));
        playbackManager.setFullScreen(false);
        PlayerWindow playerWindow = playbackManager.getCurrentWindow();
        int buttonCount = landscape ? 5 : 4;
        // selectedIndex is the side of each square button. With viewWidth 720, selectedIndex 80
        // and 4 buttons: freeWidth is 400, spacing 50, buttonX 100, intervalX 100 and step 150.
        // buttonCount is never below 4, so the division by buttonCount - 1 cannot be by zero.
        int freeWidth = viewWidth - buttonCount * selectedIndex;
        int spacing = freeWidth / (buttonCount * 2);
        int buttonY = (marginTop - selectedIndex) / 2;
        int buttonX = spacing * 2;
        int intervalX = (freeWidth - buttonX) / (buttonCount - 1);

        bottomBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        controlBarContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, marginBottom));
        controlBarContainer.setBackgroundColor(getResources().getColor(R.color.playback_middle_bg));
        if (landscape) {
            bottomLayout.setVisibility(View.VISIBLE);
            centerConstraint.setVisibility(View.GONE);
            leftConstraint.setVisibility(View.GONE);
        }

        int step = spacing + intervalX;
        fullScreenButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, buttonX, buttonY));
        fullScreenButton.setVisibility(View.INVISIBLE);
        hardwareButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, buttonX + step * 1, buttonY));
        hardwareButton.setVisibility(View.INVISIBLE);

        updatePlayerControls(playerWindow);
        eventType = playerWindow.getPlayState();
        int menuHeight = viewHeight - marginBottom - titleBarHeight - marginTop;
        // The menu starts below the top bar and the area of height marginBottom, and ends where
        // the bottom title bar begins.
        menuView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, menuHeight, 0, marginBottom + marginTop));
        menuView.setBackgroundColor(Color.WHITE);
        // This raises the menu above its siblings. bottomPanelHelper is raised later, so it ends
        // on top of the menu.
        menuView.bringToFront();
        clarityText.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, 1, 0, 0));
        clarityText.setVisibility(View.VISIBLE);
        if (channelSelector != null) {
            // The selector starts 1 px down, below the 1 px clarityText line at the menu top.
            channelSelector.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, menuHeight - 1, 0, 1));
            channelSelector.updateLayout(false, true);
        }
        infoView.setVisibility(View.INVISIBLE);

        int floatWidth = viewWidth * 2 / 5;
        int floatHeight = (marginBottom - marginTop) / 4;
        // The floating panel is 2/5 of the width. It sits against the right edge with a gap scaled
        // from a 640 px reference, and is vertically centred between marginTop and marginBottom.
        // With viewWidth 720 and screenWidth 640, it is 288 wide at x = 720 - 288 - 5 = 427.
        floatingPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(floatWidth, floatHeight,
                viewWidth - floatWidth - AppConfig.screenWidth * 5 / 640,
                (marginBottom - marginTop - floatHeight) / 2 + marginTop));
        floatingView.setLayoutParams(new AbsoluteLayout.LayoutParams(floatWidth, floatHeight, 0, 0));

        if (landscape) {
            leftPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, titleBarHeight, 0,
                    viewHeight - titleBarHeight));
            leftPanel.setVisibility(View.VISIBLE);
            leftPanel.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            operationView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, titleBarHeight, 0, 0));
            operationView.setNormalLayout(true);
            if (menuView.getVisibility() == View.INVISIBLE)
                operationView.setDeviceState(0);
        } else {
            int width = (viewWidth - selectedIndex * 2) / 4;
            int buttonTop = (titleBarHeight - selectedIndex) / 2;
            normalScreenButton.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, titleBarHeight, 0, viewHeight - titleBarHeight));
            normalScreenButton.setVisibility(View.VISIBLE);
            normalScreenButton.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            captureButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, width, buttonTop));
            captureButton.setVisibility(View.VISIBLE);

            actionButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, width * 3 + selectedIndex, buttonTop));
            if (!audioEnabled2) {
                if (audioChannels.size() > 0 && audioThreadRunning) {
                    actionButton.setBackgroundResource(R.drawable.audiowhite);

                } else
                    actionButton.setBackgroundResource(R.drawable.audio_disable);
            } else {
                if (audioThreadRunning)
                    actionButton.setBackgroundResource(R.drawable.audio_themecolor);
                else
                    actionButton.setBackgroundResource(R.drawable.audio_disable);

            }
        }

        int winSize = viewHeight - marginBottom - titleBarHeight;
        int activeH = winSize - lastPlayerIndex - marginTop;
        int sideWidth = landscape ? (int) (viewWidth * 0.26) : 0;
        if (landscape) {
            int extWidth = (sideWidth - extraMargin) / 4;
        }
        int controlH = Dimens.barHeight * AppConfig.screenHeight / 1136;

        // The progress is read before the bar is resized and written back after updateLayout, so
        // the shown position is kept across the relayout.
        float currentProgress = progressBar.getProgress();
        containerView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, winSize, 0, marginBottom));
        if (menuView.getVisibility() == View.VISIBLE) {
            containerView.setVisibility(View.INVISIBLE);
        }
        timeDivider.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, 1, 0, 0));
        dateText3.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, 1, 0, activeH - 1));
        // These rows stack to fill winSize exactly: a divider at activeH - 1, then the time bar of
        // height marginTop, then a divider, then the progress bar of height lastPlayerIndex ending
        // at winSize. This holds because activeH + marginTop = winSize - lastPlayerIndex.
        timeBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, activeH));
        timeBar.setBackgroundColor(backgroundColorAlt);
        timeText.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        timeText.setGravity(Gravity.CENTER);
        // This turns the full screen separator back into a plain space.
        String currtime = timeText.getText().toString().replace(separator, " ");
        timeText.setText(currtime);

        dateText2.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, 1, 0, winSize - lastPlayerIndex - 1));
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, lastPlayerIndex, 0, winSize - lastPlayerIndex));
        progressBar.setColors(backgroundColorAlt, backgroundColor, textColor);
        progressBar.updateLayout();
        progressBar.setProgress(currentProgress);
        progressBar.invalidate();

        timeBar.setBackgroundColor(backgroundColorAlt);
        timeText.setTextColor(textColor);

        layoutView(channelList, viewWidth, viewHeight - marginBottom - circleSize, -1, -1);
        listContainer.setBackgroundColor(Color.WHITE);
        // A zero cache colour hint keeps the list drawing over its own background colour while
        // scrolling. This matters in full screen, where that background is transparent.
        channelList.setCacheColorHint(0);
        channelList.setBackgroundColor(Color.WHITE);
        // The adapter gets the same height as the list and the popup, so rows are laid out for the
        // visible area.
        channelAdapter.setFullScreen(false, viewHeight - marginBottom - circleSize);
        channelAdapter.notifyDataSetChanged();
        // PopupWindow size changes apply only the next time the popup is shown. Dismissing here
        // makes the next show use the new size.
        datePopup.setWidth(viewWidth);
        datePopup.setHeight(viewHeight - marginBottom - circleSize);
        datePopup.dismiss();

        // The gallery height is taken from its current layout params, so they must be set before
        // this runs. The width follows at 3:2, for example 180 gives 270.
        int panelHeight = galleryContainer.getLayoutParams().height;
        int panelWidth = panelHeight * 3 / 2;
        galleryContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth,
                panelHeight, 0,
                AppConfig.screenHeight - panelHeight - lastPlayerIndex
                        - controlHeight - titleBarHeight));
        gallery.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
                    (viewWidth - panelWidth) / 2, 0));
        galleryAdapter.setItemSize(panelWidth, panelHeight);
        errorLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight, (viewWidth - panelWidth) / 2, 0));
        currentView.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight, (viewWidth - panelWidth) / 2, 0));
        View child = currentView.getChildAt(0);
        if (child != null) {
            // The icon is a third of the panel height and is centred in the 3:2 panel. With
            // panelHeight 180 it is 60 px square at x 105 and y 60, so its centre lands at (135,
            // 90), the middle of the 270 x 180 panel.
            child.setLayoutParams(new AbsoluteLayout.LayoutParams(panelHeight / 3,
                    panelHeight / 3, panelHeight * 7 / 12, panelHeight / 3));
        }
        int dateH = viewHeight - marginBottom - titleBarHeight;
        controller.getBackground().setAlpha(255);
        controller.setSize(viewWidth, dateH, null);

        datePopup2.setWidth(viewWidth);
        datePopup2.setHeight(dateH);
        bottomPanelHelper.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, dateH, 0, marginBottom));
        bottomPanelHelper.updateLayout();
        bottomPanelHelper.bringToFront();
        audioToggle.setVisibility(View.INVISIBLE);
        modePanel.updateLayout(true, viewWidth, dateH);
        dateSelector.setSize(viewWidth, (int) getResources().getDimension(R.dimen.screen_size_920px));
        brightnessPanel.setSize(viewWidth, dateH);
        // The surface spans the area above the time bar, minus controlHeight at the top, and
        // overlaps the row above by 1 px.
        surfaceContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, activeH - controlHeight, 0, controlHeight - 1));
        updateCaptureView();
        if (landscape) {
            progressDialog.applyNormalLayout();
        }
    }

    /**
     * layout for full screen, optionally with the side menu shown
     */
    private void layoutSidePanel(boolean showSidePanel) {
        anchorView.setBackgroundColor(backgroundColor);
        int bottomY = backgroundColorAlt;
        // Compact mode drops two button slots, so bottomCount is 9 in landscape and 3 in portrait.
        int bottomCount = landscape ? 11 : 5;
        if (AppConfig.compactMode)
            bottomCount -= 2;
        int winWidth = viewWidth;
        int menuW = (int) (Dimens.menuWidthRatio * viewHeight);
        // With the side menu shown, the video area, button spacing, time row and gallery all
        // shrink by menuW. The menu itself still sits at viewWidth - menuW.
        if (showSidePanel)
            winWidth -= menuW;
        int buttonY = (marginTop - selectedIndex) / 2;
        // This gives equal slots across the window. With winWidth 1280, selectedIndex 80 and 11
        // buttons, space is (1280 - 880) / 11 = 36 and startX is 18. If the buttons are wider than
        // winWidth, space goes negative.
        int space = (winWidth - selectedIndex * bottomCount) / bottomCount;
        int startX = space / 2;
        // The right inset is scaled from a 640 px reference by screen height. The back button
        // margin below uses screen width.
        int rightSpace = Dimens.edgeMargin * AppConfig.screenHeight / 640;
        if (landscape) {
            if (centerLayout != null) {
                // The right-hand column holds three circles split by equal gaps of free / 4, where
                // free = viewHeight - 2 * marginTop - gapSpacing - 3 * circleSize. This circle is
                // the second one. With the numbers above, free is 220 and y = 100 + 110 + 80 =
                // 290.
                centerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(circleSize, circleSize,
                        winWidth - circleSize - rightSpace, marginTop + 2 * (viewHeight - 2 * marginTop - gapSpacing - 3 * circleSize) / 4 + circleSize));
                centerLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (landscape) {
            if (audioToggle != null) {
                // This is the third circle, below centerLayout: y = marginTop + 3 * free / 4 + 2 *
                // circleSize. With free 220 that gives 100 + 165 + 160 = 425.
                audioToggle.setLayoutParams(new AbsoluteLayout.LayoutParams(circleSize, circleSize,
                        winWidth - circleSize - rightSpace, marginTop + 3 * (viewHeight - 2 * marginTop - gapSpacing - 3 * circleSize) / 4 + 2 * circleSize));
                audioToggle.setVisibility(View.INVISIBLE);
            }
        }
        // The alarm button is built on first use, since normal screen only touches it when it is
        // not null.
        if (alarmHolder == null) buildAlarmButton();
        // Centres the alarm circle in the free height on the left edge. With viewHeight 720,
        // marginTop 100, gapSpacing 60 and circleSize 80, y = 100 + (720 - 200 - 60 - 80) / 2 =
        // 290. That matches the y of the middle circle on the right side.
        alarmHolder.setLayoutParams(new AbsoluteLayout.LayoutParams(circleSize, circleSize, rightSpace, marginTop + (viewHeight - 2 * marginTop - gapSpacing - circleSize) / 2));
        alarmHolder.setVisibility(View.INVISIBLE);
        dataText.setVisibility(View.INVISIBLE);
        eventText.setVisibility(View.INVISIBLE);
        topBar.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        topBar.setBackgroundResource(0);
        dateText.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, marginTop, 0, 0));
        dateText.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.INVISIBLE);
        int fullscreenMargin = Dimens.edgeMargin * AppConfig.screenWidth / 640;
        fullscreenView.setVisibility(View.VISIBLE);
        layoutView(fullscreenView, backButtonSize, backButtonSize, viewWidth - backButtonSize - fullscreenMargin, (marginTop - backButtonSize) / 2);

        playbackManager.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, viewHeight, 0, 0));
        playbackManager.setFullScreen(true);
        int leftWidth;
        int barWidth;
        int firstX;
        if (landscape) {
            // In landscape the left part gets 5 of bottomCount slots, 5/11 of the width or 5/9 in
            // compact mode. The control bar takes the rest, starting at x = leftWidth.
            leftWidth = viewWidth * 5 / bottomCount;
            barWidth = viewWidth - leftWidth;
            leftPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(leftWidth, marginTop, 0, viewHeight - marginTop));
            leftPanel.setVisibility(View.INVISIBLE);
            leftPanel.setBackgroundColor(bottomY);
            operationView.setLayoutParams(new AbsoluteLayout.LayoutParams(leftWidth, marginTop, 0, 0));
            operationView.setNormalLayout(false);
            if (menuView.getVisibility() == View.INVISIBLE) operationView.setDeviceState(0);
            firstX = startX;
        } else {
            leftWidth = viewWidth / 5;
            barWidth = viewWidth - leftWidth;
            normalScreenButton.setLayoutParams(new AbsoluteLayout.LayoutParams(leftWidth, marginTop, 0, viewHeight - marginTop));
            normalScreenButton.setVisibility(View.INVISIBLE);
            normalScreenButton.setBackgroundColor(bottomY);

            actionButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, (leftWidth - selectedIndex) / 2, buttonY));
            captureButton.setVisibility(View.INVISIBLE);

            if (!audioEnabled2) {
                if (audioChannels.size() > 0)
                    actionButton.setBackgroundResource(R.drawable.audiogray);
                else
                    actionButton.setBackgroundResource(R.drawable.audio_disable);
            } else {
                if (audioThreadRunning)
                    actionButton.setBackgroundResource(R.drawable.audio_themecolor);
                else
                    actionButton.setBackgroundResource(R.drawable.audio_disable);
            }
            firstX = space;
        }

        bottomBar.setLayoutParams(new AbsoluteLayout.LayoutParams(barWidth, marginTop, 0, 0));
        controlBarContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(barWidth, marginTop, leftWidth, viewHeight - marginTop));
        controlBarContainer.setVisibility(View.INVISIBLE);
        controlBarContainer.setBackgroundColor(bottomY);
        // In compact mode the full screen button moves one slot, space + selectedIndex, to the
        // left of firstX.
        int mulX = AppConfig.compactMode ? -1 : 0;
        if (landscape) {
            centerConstraint.setVisibility(View.VISIBLE);
            leftConstraint.setVisibility(View.VISIBLE);
        }
        if (landscape) {
            if (bottomLayout != null) bottomLayout.setVisibility(View.GONE);
        }
        fullScreenButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedIndex, selectedIndex, firstX + mulX * (space + selectedIndex), buttonY));
        if (AppConfig.compactMode) {
            fullScreenButton.setVisibility(View.INVISIBLE);
        } else {
            fullScreenButton.setVisibility(View.INVISIBLE);
        }
        clarityText.setVisibility(View.INVISIBLE);
        singleFrameButton.setBackgroundResource(R.drawable.playback_single_frame_disable);

        PlayerWindow playerWindow = playbackManager.getCurrentWindow();
        if (playerWindow != null) {
            int nState = playerWindow.getPlayState();
            // Each button keeps its current drawable only when the play state matches its code.
            // Otherwise it gets the disabled image. An absent window leaves every button as it
            // was.
            if (nState != 4610)
                forwardButton.setBackgroundResource(R.drawable.playback_forward_disable);
            if (nState != 4611)
                rewindButton.setBackgroundResource(R.drawable.playback_rewind_disable);
            if (nState == 4608) {
                playButton.setBackgroundResource(R.drawable.playback_pause_disable);
                if (captureButtonPanel != null)
                    captureButtonPanel.setButtonBackground(1, R.drawable.capture_disable);
            } else if (nState == 4609)
                playButton.setBackgroundResource(fullScreen ? R.drawable.playback_play : R.drawable.playback_play_lan);
        }

        if (!landscape) {
            updatePlayerControls(playerWindow);
        }

        menuView.setLayoutParams(new AbsoluteLayout.LayoutParams(menuW, viewHeight, viewWidth - menuW, 0));
        menuView.setBackgroundColor(Color.WHITE);
        if (channelSelector != null) {
            channelSelector.setLayoutParams(new AbsoluteLayout.LayoutParams(menuW, viewHeight, 0, 0));
            channelSelector.updateLayout(true, true);
        }

        // The info button sits at the top right of the video area, left of the menu, inset by
        // startX on both axes.
        infoView.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonSize, buttonSize,
                viewWidth - menuW - buttonSize - startX, startX));
        infoView.setVisibility(View.INVISIBLE);
        if (showSidePanel) {
            infoView.setVisibility(View.VISIBLE);
        }
        int panelH = viewHeight - marginTop - marginTop;
        int knobW = landscape ? (int) (winWidth * 0.3 * 2.0 / 5.0) : 0;
        int halfHeight = panelH / 2;
        if (landscape) {
            int extWidth = (knobW - extraMargin) / 4;
        }

        // This keeps the progress across the relayout, as in normal screen.
        float currentProgress = progressBar.getProgress();
        containerView.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, panelH, 0, marginTop));
        containerView.setVisibility(View.INVISIBLE);
        dateText3.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, 1, 0, panelH - gapSpacing - 1));
        dateText2.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, 1, 0, panelH - 1));
        int timeWidth = winWidth * 2 / 5;
        timeDivider.setLayoutParams(new AbsoluteLayout.LayoutParams(1, gapSpacing, timeWidth - 1, panelH - gapSpacing));
        timeBar.setLayoutParams(new AbsoluteLayout.LayoutParams(timeWidth, gapSpacing, 0, panelH - gapSpacing));
        timeBar.setBackgroundColor(bottomY);
        timeText.setLayoutParams(new AbsoluteLayout.LayoutParams(timeWidth, gapSpacing, 0, 0));
        timeText.setGravity(Gravity.CENTER);
        String currDate = timeText.getText().toString();
        // Only landscape text that contains a space is split, at the first space, into date and
        // time and rejoined with separator. Empty text, or text with no space, is kept as it is.
        if (landscape) {
            if (!currDate.equals("") && currDate.contains(" ")) {
                String date = currDate.substring(0, currDate.indexOf(" "));
                String time = currDate.substring(currDate.indexOf(" ") + 1);
                currDate = date + separator + time;
            }
        }
        timeText.setText(currDate);
        timeText.setTextColor(textColor);
        int progressW = winWidth * 3 / 5;
        // The bottom row splits 2/5 for the time and 3/5 for the seek bar. With winWidth 1280 that
        // is 512 + 768.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(progressW, gapSpacing, timeWidth, panelH - gapSpacing));
        progressBar.setColors(backgroundColorAlt, backgroundColor, textColor);
        progressBar.updateLayout();
        progressBar.setProgress(currentProgress);
        if (!landscape) timeText.setLayoutParams(new AbsoluteLayout.LayoutParams(timeWidth, gapSpacing, 0, 0));

        hidePanel(false);
        layoutView(channelList, menuW, viewHeight, -1, -1);
        listContainer.setBackgroundColor(bottomY);
        channelList.setCacheColorHint(0);
        channelList.setBackgroundColor(0);
        channelAdapter.setFullScreen(true, viewHeight);
        channelAdapter.notifyDataSetChanged();
        datePopup.setWidth(menuW);
        datePopup.setHeight(viewHeight);
        datePopup.dismiss();

        int panelHeight = galleryContainer.getLayoutParams().height;
        galleryContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(winWidth, panelHeight,
                0, AppConfig.screenHeight - panelHeight - gapSpacing - marginTop));

        galleryContainer.bringToFront();
        int panelWidth = panelHeight * 3 / 2;
        gallery.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
                (winWidth - panelWidth) / 2, 0));
        galleryAdapter.setItemSize(panelWidth, panelHeight);
        errorLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
                (winWidth - panelWidth) / 2, 0));
        currentView.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
                (winWidth - panelWidth) / 2, 0));
        View child = currentView.getChildAt(0);
        if (child != null) {
            // This uses the same centring rule as normal screen: 7/12 h + h/6 equals half of the
            // 3h/2 panel width.
            child.setLayoutParams(new AbsoluteLayout.LayoutParams(panelHeight / 3,
                    panelHeight / 3, panelHeight * 7 / 12, panelHeight / 3));
        }
        // In full screen the date controller background is slightly translucent (230 of 255) over
        // the video. In normal screen it is opaque.
        controller.getBackground().setAlpha(230);
        controller.setSize(menuW, viewHeight, null);
        datePopup2.setWidth(menuW);
        // The height here is the full screen height, not viewHeight.
        datePopup2.setHeight(AppConfig.screenHeight);
        bottomPanelHelper.setLayoutParams(new AbsoluteLayout.LayoutParams(menuW, viewHeight, viewWidth - menuW, 0));
        bottomPanelHelper.updateLayout();
        bottomPanelHelper.bringToFront();
        // This must run after the side panel check above. When the options panel is showing it
        // covers the menu area, so the info button is hidden again.
        if (bottomPanelHelper.getVisibility() == View.VISIBLE) infoView.setVisibility(View.INVISIBLE);
        modePanel.updateLayout(false, menuW, viewHeight);
        // The date selector takes 44% of the width in full screen.
        dateSelector.setSize((int) (viewWidth * 0.44f), viewHeight);
        brightnessPanel.setSize(menuW, viewHeight);
        updateCaptureView();
        progressDialog.applyFullScreenLayout();
    }
}
