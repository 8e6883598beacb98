package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import com.beldevo.skin.playback.PlaybackOperationView;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lint API-level checks are suppressed for the whole class.
 */
@SuppressLint({"NewApi"})
public class PlaybackPanel extends BaseView
        implements ChannelSource.ChannelListener,
        PlaybackCallback,
        ChannelSelectListener,
        ControlPanel.ChannelCallback,
        ViewCallback,
        ListListener,
        DateChangeListener {
    private static String separator = " ";
    private final int channelCount;
    private final Object lock;
    DateController controller;
    private int titleBarHeight;
    private BaseView bottomBar;
    private BaseView bottomBar2;
    private CaptureControl captureButtonPanel;
    private boolean isPlaying = false;
    private boolean isPaused;
    private ReentrantLock stateLock;
    private ReentrantLock frameLock;
    private ArrayList<ChannelEntry> channelEntries;
    private int eventType;
    private int recordIndex;
    private int frameCount;
    private BaseView anchorView;
    private BaseView topBar;
    private ChannelManager playbackManager;
    private BaseView controlBarContainer;
    private boolean fullScreen;
    private boolean recordMode;
    private int viewWidth;
    private int viewHeight;
    private int gapSpacing;
    private int marginTop;
    private int marginBottom;
    private int sidePadding;
    private Handler uiHandler;
    private Button playButton;
    private Button rewindButton;
    private Button captureButton;
    private PlaybackProgressBar progressBar;
    private DatePicker calendarPopup;
    private ScaleView brightnessPanel;
    private PlaybackOperationView operationView;
    private ZoomBar modePanel;
    private int selectedChannel;
    private int bottomOffset;

    private void initBrightnessPanel() {
        int width = viewWidth;
        // The panel fills the area below the title bar and above the bottom margin. For example,
        // 1080 - 120 - 80 = 880.
        int height = viewHeight - marginBottom - titleBarHeight;
        brightnessPanel = new ScaleView(getContext(), width, height);
        brightnessPanel.setListener(
                new PopupPanel.Listener() {
                    @Override
                    public void onItemSelected(int type) {
                        PlaybackPanel.this.applyEventTypeToChannels(type);
                    }

                    @Override
                    public void onDismiss() {
                        if (PlaybackPanel.this.operationView != null
                                && PlaybackPanel.this.operationView.getEventEnable()) {
                            PlaybackPanel.this.operationView.setEventState(0);
                        }
                    }
                });
    }

    private void initModePanel() {
        int width = viewWidth;
        int height = viewHeight - marginBottom - titleBarHeight;
        modePanel = new ZoomBar(getContext(), width, height);
        modePanel.setListener(
                new ZoomBar.ModeListener() {
                    @Override
                    public void onOneWindow() {
                        // The mode buttons map to fixed layouts of 1, 4, 9 and 16 windows.
                        PlaybackPanel.this.setWindowCount(1);
                    }

                    @Override
                    public void onFourWindows() {
                        PlaybackPanel.this.setWindowCount(4);
                    }

                    @Override
                    public void onNineWindows() {
                        PlaybackPanel.this.setWindowCount(9);
                    }

                    @Override
                    public void onSixteenWindows() {
                        PlaybackPanel.this.setWindowCount(16);
                    }

                    @Override
                    public void onDismiss() {
                        // Resets the mode button state whenever the panel closes, however it was
                        // closed.
                        if (PlaybackPanel.this.operationView != null) {
                            PlaybackPanel.this.operationView.setModeState(0);
                        }
                    }
                });
    }

    private void toggleModePanel(View anchor) {
        if (modePanel == null) return;

        // A second call while the panel is showing only dismisses it, so the same control toggles
        // the panel.
        if (modePanel.isShowing()) {
            modePanel.dismiss();
            return;
        }

        if (fullScreen) {
            // In full screen the panel is lifted above the toolbar and, if present, the navigation
            // bar. For example, marginBottom 40, toolbar 60 and bar 48 give a y offset of 148.
            int offset = AppConfig.toolbarHeight;
            if (navigationBar != null) {
                offset += navigationBar.getBarHeight();
            }
            modePanel.showAtLocation(anchorView, 0, 0, marginBottom + offset);
        } else {
            // Gravity 5 is Gravity.RIGHT. While the panel is open outside full screen, the
            // controls are hidden and their auto-hide timer is cancelled.
            modePanel.showAtLocation(anchorView, 5, 0, 0);
            cancelAutoHide();
            hideControls();
        }
    }

    private void initCaptureView() {
        var floatParams = getLandFloatViewParams();
        int x = floatParams.x;
        int y = floatParams.y;

        // Starts at x and stretches to the right screen edge, so its width is screenWidth - x, and
        // it is marginTop pixels tall.
        bottomBar2 = createChildView(
                getContext(),
                anchorView,
                x,
                y,
                AppConfig.screenWidth - x,
                marginTop);
        // The record-and-capture layout is inflated first and replaced by the capture-only layout
        // when recordMode is off. CaptureControl receives the same recordMode flag, so the flag
        // and the chosen layout must stay in step.
        var captureView = View.inflate(getContext(), com.hifocus.velocity.R.layout.playback_cap_rec_view, null);
        if (!recordMode) {
            captureView = View.inflate(getContext(), com.hifocus.velocity.R.layout.playback_capture_view, null);
        }

        captureView.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        bottomBar2.addView(captureView);
        // The capture bar starts hidden and is shown elsewhere.
        bottomBar2.setVisibility(View.GONE);

        captureButtonPanel = new CaptureControl(captureView, recordMode);
        captureButtonPanel.setOnButtonClickListener(this);
        captureButtonPanel.setCallback(this);
    }

    // Position of the capture float view, scaled from a 640-wide layout.
    private Point getLandFloatViewParams() {
        int x;
        int y;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait scales by screen width and landscape by screen height, so x follows the
            // shorter side. Multiplying before dividing keeps precision: a 100-pixel button plus
            // spacing on a 1280-pixel side gives 100 * 1280 / 640 = 200.
            x = (Dimens.buttonWidth + Dimens.buttonSpacing) * AppConfig.screenWidth / 640;
            y = marginBottom - marginTop;
        } else {
            x = (Dimens.buttonWidth + Dimens.buttonSpacing) * AppConfig.screenHeight / 640;
            // For example, a 720-pixel height with marginTop 60 and gapSpacing 20 gives 720 - 120
            // - 20 = 580.
            y = AppConfig.screenHeight - marginTop * 2 - gapSpacing;
        }
        return new Point(x, y);
    }

    private void updateCaptureView() {
        var floatParams = getLandFloatViewParams();
        int x = floatParams.x;
        int y = floatParams.y;

        // Reapplies the orientation-dependent position and hides the bar again, matching its
        // initial state.
        layoutChildView(bottomBar2, x, y, AppConfig.screenWidth - x, marginTop);
        bottomBar2.setVisibility(View.GONE);
    }

    @Override
    public void onButtonClick(int id) {
        switch (id) {
            case com.hifocus.velocity.R.id.iv_record_bg:
                toggleRecord();
                break;
            case com.hifocus.velocity.R.id.iv_capture_bg:
            // Either capture view, the background or the source image, takes the same screenshot.
            case com.hifocus.velocity.R.id.iv_capture_src:
                captureScreenshot();
                break;
            default:
                break;
        }
    }

    public void setPlaybackEnabled(boolean enabled) {
        if (playbackManager != null) {
            playbackManager.setPlaybackEnabled(enabled);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the calendar popup is showing, every touch is consumed here and never reaches the
        // children.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onPanelVisibility(boolean visible) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onRateChanged(double rate, boolean success) {
    }

    @Override
    public void onChannelSelected(int index) {
    }

    @Override
    public void onConnectResult(
            int statusCode,
            int channelIndex,
            String sessionId,
            int connectionType,
            int remotePort) {
    }

    @Override
    public void onAudioData(int channelIndex, byte[] data, int length) {
    }

    @Override
    public void onViewTouched(MotionEvent event) {
    }

    @Override
    public void onText(String message, int severity) {
    }

    @Override
    public void onAlarm(
            String alarmType,
            int channelIndex,
            int alarmLevel,
            int captureResult,
            boolean isPlayback) {
    }

    @Override
    public void onRecordResult(String sessionId, int result, FaceSearchData.RecordInfo recordInfo) {
    }

    @Override
    public void onSearchResult(
            String searchKey, int totalCount, FaceSearchData.FileInfo fileInfo) {
    }

    @Override
    public void onSearchItem(String itemId, int channelIndex, FaceSearchData.FaceSearchResult item) {
    }

    @Override
    public void onChannelStatus(ServerClient client, int channelIndex, int status) {
    }

    @Override
    public void onChannelData(ServerClient client, int channelIndex, byte[] data, int length) {
    }

    @Override
    public void onLoginResult(boolean success, String sessionId, int resultCode) {
    }

    @Override
    public void onModeChanged(boolean active, boolean playbackMode) {
    }

    @Override
    public void onRawData(byte[] data, int offset, int length, ServerClient client) {
    }

    @Override
    public void onDescriptor(byte[] data, ByteListener listener) {
    }

    @Override
    public void onListCleared() {
    }

    @Override
    public boolean isListEnabled() {
        // Always reports the list as enabled.
        return true;
    }

    @Override
    public void onPlayState(boolean playing) {
    }

    @Override
    public void onListRefreshed() {
    }

    @Override
    public void onChannelCountChanged(int count) {
    }

    @Override
    public void onChannelName(int index, String name) {
    }

    @Override
    public void onVideoData(int channelIndex, byte[] data, int length) {
    }

    @Override
    public void onMessage(String action) {
    }

    @Override
    public void onQueryResult(String searchKey, int totalCount, FaceSearchData.FileInfo fileInfo) {
    }

    @Override
    public void onChannelClosed(ServerClient client, int channelIndex) {
    }

    @Override
    public void onStateChange(boolean isSingleWindow) {
    }

    @Override
    public void onLayoutChanged(boolean landscape) {
    }

    @Override
    public void onConfigData(byte[] data, int length) {
    }

    public int toWindowCount(int count) {
        // Zero and negative counts give 1. Every count above 1 gives 4, never 9 or 16.
        if (count <= 1) {
            return 1;
        }
        return 4;
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onSearchStarted() {
    }

    @Override
    public void onItemChanged(int position) {
    }

    @Override
    public void onSearchFinished() {
    }

    @Override
    public void onDeviceRemoved(DeviceItem device) {
    }

    @Override
    public void onListEmpty() {
    }

    @Override
    public void onDateCleared() {
    }

    @Override
    public void onAudioStateChanged(boolean enabled) {
    }

    @Override
    public ListSource getListSource() {
        return null;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDismiss() {
    }

    static public class FrameBuffer {
        public int index = 0;
        public int type = 0;
        public long timestamp = 0;
        public Bitmap bitmap = null;
        public byte[] data = null;
        public int width = 0;
        public int height = 0;
    }

    class ThumbnailAdapter extends BaseAdapter {
        private Context context = null;
        private ArrayList<FrameBuffer> items = new ArrayList<FrameBuffer>();
        private int cellWidth = 0;
        private int cellHeight = 0;
        private int selectedIndex = 0;

        public ThumbnailAdapter(
                Context ctx, ArrayList<FrameBuffer> list, int width, int height) {
            this.context = ctx;
            // Copies the element references into the adapter's own list, so later changes to the
            // caller's list do not change what is shown.
            this.items.addAll(list);
            this.cellWidth = width;
            this.cellHeight = height;
        }

        /**
         * Clears and refills under the adapter's monitor, then notifies so the gallery reloads.
         */
        public synchronized void setItems(ArrayList<FrameBuffer> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public synchronized void replaceItems(ArrayList<FrameBuffer> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void setCellSize(int width, int height) {
            cellWidth = width;
            cellHeight = height;
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;

            if (view == null) {
                view = new ImageView(this.context);
                view.setScaleType(ScaleType.FIT_XY);
                // Recycled bitmaps are skipped because drawing them throws. The image is set only
                // when a new view is created.
                if ((items.get(position).bitmap != null)
                        && (!items.get(position).bitmap.isRecycled())) {
                    view.setImageBitmap(items.get(position).bitmap);
                }
            }
            // Applied on every call, so a size set through setCellSize also reaches reused views.
            view.setLayoutParams(new Gallery.LayoutParams(cellWidth, cellHeight));
            return view;
        }
    }

    public class MessageRunnable implements Runnable {
        public void run() {
            // Posts an empty message so the work runs on the handler's thread rather than the
            // caller's.
            uiHandler.sendEmptyMessage(5377);
        }
    }

    class ChannelEntry {
        public String name = "";
        /**
         * -1 until a real channel index is assigned.
         */
        public int index = -1;
    }
}
