package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.skin.UIProgressBar;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Playback screen. It builds the top-right button strip, the stream-choice popup and the frame
 * gallery, and it receives channel, playback, settings and date events through the interfaces it
 * implements.
 */
@SuppressLint("NewApi")
public class PlaybackPanel extends BaseActivityView
        implements ChannelListener, PlaybackCallback,
        ChannelSelectListener, ChannelCallback,
        ViewCallback, SettingsListener,
        DateChangeListener {

    private BaseActivityView anchorView;
    private PlaybackManager playbackManager;
    private int titleBarHeight;
    private int viewWidth;
    private int viewHeight;
    private int marginTop;
    private int marginBottom;
    private final int channelCount;
    private OptionsView bottomPanelHelper;
    private ArrayList<ChannelEntry> channelInfos;
    private int selectedIndex;
    private boolean fullScreen;
    private int playMode2;
    private boolean initialized = false;
    private BaseActivityView colorView;
    private boolean popupAllowed;
    private BaseActivityView audioIcon;
    private BaseActivityView alarmButtonHolder;
    private BaseActivityView audioButton;
    private BaseActivityView alarmPanel;
    private BaseActivityView overlayView;
    private Handler uiHandler;
    private TimerTask refreshTask;
    private TextView centerStatusView;
    private MessageRunnable hideRunnable;
    private TextView alarmLabel;
    private TextView centerLabel;
    private TextView audioText;
    private boolean audioPaused;
    private int controlGap;
    private int controlHeight;
    private int buttonSize;
    private Gallery gallery;
    private FrameListAdapter galleryAdapter;
    private ArrayList<FrameInfo> frames;
    private BaseActivityView currentView;
    private BaseActivityView popupContainer;
    private TextView errorLabel;
    private ListView channelList;
    private ChannelListAdapter channelAdapter;
    private ArrayList<DeviceInfo> channelItems;
    private PopupWindow datePopup;
    private BaseActivityView menuView;
    private int lastPlayerIndex;
    private BaseActivityView gridView;
    private BaseActivityView containerView;
    AlarmOutView controller;

    public class MessageRunnable implements Runnable {
        @Override
        public void run() {
            // Runs from postDelayed and only sends message 5377. uiHandler's handler makes the
            // view changes on its own thread.
            uiHandler.sendEmptyMessage(5377);
        }
    }

    /**
     * Per-frame data for the gallery. Fields start at zero or null until filled.
     */
    public static class FrameInfo {
        public int index = 0;
        public int type = 0;
        public long timestamp = 0;
        public Bitmap bitmap = null;
        public byte[] data = null;
        public int width = 0;
        public int height = 0;
    }


    /**
     * index stays -1 until an entry is assigned a channel.
     */
    class ChannelEntry {
        public String name = "";
        public int index = -1;
    }

    private void createButtons() {
        // Scales iconPadding against a 640 px wide baseline. Integer division truncates, so
        // iconPadding 8 gives 16 on a 1280 px screen and 13 on 1080.
        int marginHorizontal = UiMetrics.iconPadding * ScreenInfo.width / 640;
        int buttonTotalSize = buttonSize + marginHorizontal * 2;
        // The five-slot strip is right-aligned. With buttonSize 40 and marginHorizontal 10, each
        // slot is 60 px and the strip is 300 px, so on a 1080 px screen it starts at x = 780.
        int leftPosition = ScreenInfo.width - buttonTotalSize * 5;
        int channelPosition = marginTop;

        colorView = createLayout(getContext(), anchorView,
                buttonTotalSize * 5, buttonTotalSize,
                leftPosition, channelPosition);

        // Each button's x is buttonTotalSize * 5 minus a whole number of slots. This one lands in
        // the last slot, x = 4 * slot. alarmButtonHolder takes slot 3, audioButton slot 1 and
        // audioIcon slot 0.
        overlayView = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                buttonTotalSize * 5 - buttonTotalSize, 0);

        overlayView.setVisibility(View.INVISIBLE);
        TextView overlayContent = createLabel(getContext(),
                overlayView, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        overlayContent.setGravity(Gravity.CENTER);
        overlayContent.setBackgroundResource(R.drawable.enterfs_white_with_shadow);

        overlayView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true from every action, including early exits, keeps the whole gesture.
            // Android only delivers the later UP and CANCEL events to a listener that consumed
            // DOWN.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.enterfs_themecolor_with_shadow);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                        hidePanel(false);
                        pausePlayback();
                        colorView.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        alarmButtonHolder = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                buttonTotalSize * 5 - buttonTotalSize * 2, 0);

        alarmButtonHolder.setVisibility(View.INVISIBLE);
        alarmLabel = createLabel(getContext(),
                alarmButtonHolder, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        alarmLabel.setGravity(Gravity.CENTER);
        alarmLabel.setBackgroundResource(R.drawable.alarm_white_with_shadow);

        alarmButtonHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.alarm_themecolor_with_shadow);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // Restarts the auto-hide only while the strip is showing. Removing the
                        // pending hide before posting again leaves a single hideRunnable, 5 s out.
                        if (colorView != null && colorView.getVisibility() == View.VISIBLE) {
                            cancelPanelHide();
                            colorView.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(hideRunnable, 5000L);
                        }
                        hideFisheyeView();
                        queryAlarmOutStatus();
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.alarm_white_with_shadow);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.alarm_white_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        audioButton = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                buttonTotalSize * 5 - buttonTotalSize * 4, 0);

        audioButton.setVisibility(View.INVISIBLE);
        audioText = createLabel(getContext(),
                audioButton, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        audioText.setGravity(Gravity.CENTER);
        audioText.setBackgroundResource(R.drawable.clarity_white_with_shadow);

        audioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the channel is missing, in one of these play states or has no records, the
                // touch is swallowed. The icon never takes the theme colour in that case.
                PlaybackChannel channel = playbackManager.getSelectedChannel();
                if (channel == null || channel.getPlayStatus() == 4609 ||
                        channel.getPlayStatus() == 4616 ||
                        channel.getPlayStatus() == 4617)
                    return true;

                if (channel.getRecords().size() == 0)
                    return true;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.clarity_themecolor);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.clarity_white_with_shadow);
                        if (colorView != null && colorView.getVisibility() == View.VISIBLE) {
                            cancelPanelHide();
                            colorView.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(hideRunnable, 5000L);
                        }
                        hideFisheyeView();
                        showPopupWindow();
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.clarity_white_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        audioIcon = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                buttonTotalSize * 5 - buttonTotalSize * 5, 0);

        audioIcon.setVisibility(View.INVISIBLE);
        centerStatusView = createLabel(getContext(),
                audioIcon, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        centerStatusView.setGravity(Gravity.CENTER);
        centerStatusView.setBackgroundResource(R.drawable.hardware_white_with_shadow);
        audioIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only in manager mode 1 and only for a selected channel that has records and
                // is not in play status 4609 or connect state 4096/4099.
                if (playbackManager == null || playbackManager.getMode() != 1)
                    return true;

                PlaybackChannel channel = playbackManager.getSelectedChannel();
                if (channel == null ||
                        channel.getPlayStatus() == 4609 ||
                        channel.getRecords().size() == 0)
                    return true;

                int playerState = channel.getConnectState();
                if (playerState == 4096 ||
                        playerState == 4099)
                    return true;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.hardware_white_with_shadow);
                        if (colorView != null && colorView.getVisibility() == View.VISIBLE) {
                            cancelPanelHide();
                            colorView.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(hideRunnable, 5000L);
                        }
                        updateStatusColors();
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.hardware_white_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        // Placed at x 0 in colorView, the same spot as audioIcon.
        alarmPanel = createLayout(getContext(), colorView,
                buttonTotalSize, buttonTotalSize,
                0, 0);

        alarmPanel.setVisibility(View.INVISIBLE);
        centerLabel = createLabel(getContext(),
                alarmPanel, "",
                buttonSize, buttonSize, marginHorizontal, marginHorizontal,
                1);

        centerLabel.setGravity(Gravity.CENTER);
        centerLabel.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
        alarmPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (playbackManager == null || playbackManager.getMode() != 1)
                    return true;
                PlaybackChannel channel = playbackManager.getSelectedChannel();
                // Only a fish-eye player reacts; every other touch is consumed without feedback.
                if (channel == null || channel.getServerClient() == null ||
                        !channel.getServerClient().isFishEye(channel.getPlayerIndex()))
                    return true;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        // On press, the icon shows the state the toggle will switch to. If
                        // bottomPanelHelper is already visible, it shows the normal icon.
                        if (bottomPanelHelper != null && bottomPanelHelper.getVisibility() == View.VISIBLE)
                            icon.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
                        else
                            icon.setBackgroundResource(R.drawable.fish_eye_on_with_shadow);
                    }
                    break;
                    // UP does not restore the icon here; it keeps what DOWN set.
                    case MotionEvent.ACTION_UP: {
                        toggleFisheyeView();
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout button = (AbsoluteLayout) v;
                        View icon = button.getChildAt(0);
                        icon.setBackgroundResource(R.drawable.fish_eye_normal_with_shadow);
                    }
                    break;
                }
                return true;
            }
        });

        // Hides the whole strip at the end. Each button was also set INVISIBLE, so showing
        // colorView alone reveals none of them.
        colorView.setVisibility(View.INVISIBLE);
    }

    /**
     * The list fills the height left after marginBottom and the title bar, and the popup is sized
     * to match.
     */
    private void initPopupList() {
        int viewWidth = this.viewWidth;
        int listViewHeight = this.viewHeight - marginBottom - titleBarHeight;

        channelItems = new ArrayList<>();
        DeviceInfo channelInfo = new DeviceInfo();
        channelInfo.title = getResources().getString(R.string.Configure_NVMS_Record_Sub_Stream);
        channelInfo.checked = true;
        channelItems.add(channelInfo);

        DeviceInfo secondInfo = new DeviceInfo();
        secondInfo.title = getResources().getString(R.string.Configure_Local_Main_Code_Stream);
        secondInfo.checked = false;
        channelItems.add(secondInfo);

        // Index 0 is checked above and playMode2 starts at 0; keep the two in step.
        playMode2 = 0;

        popupContainer = new BaseActivityView(getContext());
        popupContainer.setBackgroundColor(Color.WHITE);

        channelList = createListView(getContext(),
                popupContainer, viewWidth, listViewHeight, 0, 0,
                1);

        channelList.setCacheColorHint(Color.TRANSPARENT);
        channelList.setDivider(null);
        channelList.setSelector(R.drawable.info_listview_shape);
        channelList.setVerticalScrollBarEnabled(true);
        channelList.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        channelAdapter = new ChannelListAdapter(getContext(),
                channelItems, this, 3, listViewHeight, false);

        channelList.setAdapter(channelAdapter);

        datePopup = new PopupWindow(popupContainer);
        datePopup.setWidth(viewWidth);
        datePopup.setHeight(listViewHeight);
        // PopupWindow needs a non-null background before setOutsideTouchable takes effect on older
        // Android releases. Without it, outside taps would not dismiss the list.
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        datePopup.setOutsideTouchable(true);
        datePopup.setFocusable(true);
    }

    private void initPlaybackView() {

        int margin = UiMetrics.iconPadding * ScreenInfo.width / 640;
        final int containerWidth = ScreenInfo.width;
        final int containerHeight = ScreenInfo.height - marginBottom - titleBarHeight - lastPlayerIndex - controlHeight - marginTop;
        // Items are 3:2. A 400 px tall container gives 600 px wide items.
        final int itemWidth = containerHeight * 3 / 2;
        final int itemHeight = containerHeight;
        // This is the x offset that centres an item. With width 1080 and itemWidth 600 it is 240.
        final int itemVerticalOffset = (containerWidth - itemWidth) / 2;
        // Works out to marginBottom + marginTop once containerHeight is substituted, so the grid's
        // top edge does not depend on the title bar, control height or lastPlayerIndex.
        int topOffset = ScreenInfo.height - containerHeight - lastPlayerIndex - controlHeight - titleBarHeight;

        gridView = createLayout(getContext(), anchorView,
                containerWidth, containerHeight,
                margin, topOffset);

        gallery = new ReverseGallery(getContext());
        // Selection callbacks wait until a fling settles, not every frame passed on the way.
        gallery.setCallbackDuringFling(false);
        // A negative spacing makes neighbouring frames overlap by 3.5% of viewWidth, about 35 px
        // when viewWidth is 1000.
        gallery.setSpacing(-(int) (viewWidth * 0.035));
        gallery.setLayoutParams(new AbsoluteLayout.LayoutParams(
                itemWidth, itemHeight, itemVerticalOffset, 0));
        gridView.addView(gallery);

        galleryAdapter = new FrameListAdapter(getContext(),
                frames, itemWidth, itemHeight);
        gallery.setAdapter(galleryAdapter);
        gridView.setVisibility(View.INVISIBLE);

        errorLabel = createLabel(getContext(),
                gridView, "",
                itemWidth, itemHeight, itemVerticalOffset, 0,
                1);

        errorLabel.setBackgroundResource(R.drawable.playback_error);
        errorLabel.setVisibility(View.INVISIBLE);

        // Added after the gallery and errorLabel, so this dimmed overlay draws above both when
        // visible.
        currentView = createLayout(getContext(), gridView,
                itemWidth, itemHeight, itemVerticalOffset, 0);

        currentView.setBackgroundColor(Color.BLACK);
        // Alpha 170 of 255 is about two-thirds opaque black.
        currentView.getBackground().setAlpha(170);

        ProgressBar progressBar = new UIProgressBar(getContext());
        // A square a third of the item height, centred horizontally, with its top a third down, so
        // it is centred in both axes. For itemHeight 300 and itemWidth 450 it is 100 x 100 at
        // (175, 100).
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                itemHeight / 3, itemHeight / 3,
                (itemWidth - itemHeight / 3) / 2, itemHeight / 3));
        currentView.addView(progressBar);
        currentView.setVisibility(View.INVISIBLE);
    }

    private void showPopupWindow() {
        if (datePopup == null)
            return;

        // A tap while the popup is open always dismisses it, before any of the checks below. The
        // popup can close even when those conditions no longer hold.
        if (datePopup.isShowing()) {
            datePopup.dismiss();
            return;
        }

        if (!popupAllowed)
            return;
        if (playbackManager == null)
            return;
        if (playbackManager.getMode() != 1)
            return;
        PlaybackChannel channel = playbackManager.getSelectedChannel();
        if (channel == null)
            return;

        if (channel.getPlayStatus() == 4609 ||
                channel.getPlayStatus() == 4616 ||
                channel.getPlayStatus() == 4617)
            return;

        ServerClient client = channel.getServerClient();
        if (client == null)
            return;
        // Stream switching is offered only for device type 10 with a playing channel, and only if
        // the client reports support for this player.
        if (client.getDeviceType() != 10 || !channel.isPlaying())
            return;
        if (!client.supportsStreamSwitch(channel.getPlayerIndex()))
            return;

        // In full screen the list drops down from playbackManager; otherwise it is pinned to the
        // right edge of anchorView.
        if (fullScreen)
            datePopup.showAsDropDown(playbackManager);
        else
            datePopup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);

        // Cancels any pending auto-hide and hides the controls while the list is open.
        cancelAutoHide();
        hideControls();
    }

}
