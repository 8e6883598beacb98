package unnamed;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DropView;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Live view screen. It switches the layout between portrait and landscape and receives channel and
 * file replies, which it turns into uiHandler messages for the UI.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener, MenuView.MenuListener, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener
{
    private int topBarHeight;		//标题栏高度
    private int itemSpacing;
    private int leftColumnWidth;
    private int contentHeight;
    private int panelSlotSize;
    AlarmOutView firstNavView;
    AlarmOutView controlPanel;
    private SelectImageView soundPanelIcon;
    private SelectImageView hardwareIcon;
    private int channelCountWidth;
    private ImageView deviceManagerImage;
    private View contentView;
    private FloatMenuView floatMenu;
    private BottomPanel bottomControlPanel;
    private LiveColorView packetRouter;
    private BaseActivityView selectionView;
    private AbsoluteLayout channelCountLayout;
    private OptionsView optionsView;
    final int captureChannelBase;
    final int alarmColorIndex;
    final int bottomMargin3;
    final int audioChannelBase;
    final int dimensionI;
    final int dimensionL;
    final int cmdTalk;
    final int dimensionP;
    final int dimensionR;
    private int iconHeight;
    AbsoluteLayout rootLayout;				//根布局
    AbsoluteLayout titleLayout;					//标题栏容器
    AbsoluteLayout overlayLayout;
    private AbsoluteLayout channelListLayout;
    AbsoluteLayout channelPanelLayout;
    private AbsoluteLayout bottomButtonLayout;
    AbsoluteLayout statusLayout;
    private TextView hardwareButton;
    private TextView titleText;						//标题文字
    private TextView userButton;
    private ImageView backIcon;
    private AbsoluteLayout qualityLayout;
    private AbsoluteLayout lensControlBar;
    private AbsoluteLayout lensButtonLayout;
    private AbsoluteLayout screenModeLayout;
    private DeviceInfo currentChannel;
    Timer timer;
    ListAnimator animator;
    ListAnimator zoomPanel;
    int currentIndex;
    final int cmdPtzLeft;
    private AbsoluteLayout lensMenuLayout;
    private TextView listTitle;
    private ScrollView scrollViewMenu;
    private ArrayList<AbsoluteLayout> listMenu;
    private TextView menuButtonText;
    private ListView recordListView;
    private ChannelListAdapter channelListAdapter;
    private AbsoluteLayout recordListLayout;
    private PopupWindow popupWindowMenu;
    private PopupWindow popupWindowChannel;
    private AbsoluteLayout detectionLayout;
    private AbsoluteLayout soundPanelLayout;
    private AbsoluteLayout menuPanelLayout;
    private AbsoluteLayout morePanelLayout;
    private int buttonGap;		//按钮布局隔离
    private int gridPadding;
    private int channelListWidth;
    private int qualityButtonWidth;
    private int buttonSize;
    final int cmdPtzRight;
    final int gridRows;
    final int cmdSnapShot;
    private PlaybackManager playerManager;							//播放视图
    /**
     * Counts commands still awaiting onCommandFinished. Together with hasCommandResult, it decides
     * when onAllCommandsDone runs.
     */
    private int pendingCommandCount;
    private AbsoluteLayout screenModeButtonLayout;
    private AbsoluteLayout extraPanelLayout;
    ArrayList<AlarmOutItem> recordList;
    private DisplayController displayController;
    public MainViewActivity mainActivity;
    private PlaybackStatus audioDataHandler;
    int taskCount;
    long lastTime;
    float zoomScale;
    ServerClient activeClient;
    View.OnTouchListener onTouchListenerOn;
    View.OnTouchListener onTouchListenerOff;
    private PlaybackController alarmListener;
    Handler uiHandler;
    private boolean fullScreen;
    boolean hasCommandResult;
    private DropView dropViewSp;
    private DropView dropViewFps;
    private PanelView titleBar;
    private PopupWindow popupWindow;

    /**
     * Posts message 1025 to uiHandler, so the work runs on the handler's thread rather than the
     * caller's.
     */
    public class NotifyTask implements Runnable {
        @Override
        public void run() {
            LiveViewLayout.this.uiHandler.sendEmptyMessage(1025);
        }
    }

    /**
     * Posts message 1022 to uiHandler, so the work runs on the handler's thread rather than the
     * caller's.
     */
    public class UpdateTask implements Runnable {
        @Override
        public void run() {
            LiveViewLayout.this.uiHandler.sendEmptyMessage(1022);
        }
    }

    /**
     * Lays out the screen for landscape. The video fills the screen, and side panels take a
     * leftColumnWidth-wide column at the right edge (x = screenWidth - leftColumnWidth).
     */
    public void layoutLandscape() {
        // Resized only when its width no longer matches the screen. The bar sits at the bottom
        // edge: top = screenHeight - barHeight.
        if (AppConfig.screenWidth != screenModeLayout.getWidth()){
            int barHeight = Dimens.titleHeightLandscape * AppConfig.screenWidth / 1136;

            int barTop = AppConfig.screenHeight - barHeight;
            screenModeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, barHeight, 0, barTop));
        }
        this.refreshLayout();
        if (this.currentChannel != null && this.currentChannel.deviceType == 10) {
            this.setAlarmVisiable(View.VISIBLE);
        }
        // Only the landscape path sets leftColumnWidth, and many of the sizes below depend on it.
        this.leftColumnWidth = (int) (AppConfig.screenHeight * Dimens.sidePanelRatio);
        this.titleLayout.setBackgroundResource(0);
        titleText.setVisibility(View.INVISIBLE);
        this.deviceManagerImage.setVisibility(View.INVISIBLE);
        if (AppConfig.showUserMenu){
            this.userButton.setBackgroundResource(R.drawable.user);
        } else {
            this.userButton.setBackgroundResource(R.drawable.returnbtn_white);
        }
        this.userButton.setOnTouchListener(this.onTouchListenerOff);
        layoutView(statusLayout, leftColumnWidth, AppConfig.screenHeight, AppConfig.screenWidth
                - leftColumnWidth, 0);
        statusLayout.setVisibility(View.INVISIBLE);
        layoutView(this.alarmListener, leftColumnWidth,
                AppConfig.screenHeight, 0, 0);
        this.alarmListener.setLandscape(true, false);
        if (this.playerManager != null) {
            final int videoMode = this.playerManager.getSelectedChannel().getVideoMode();
            if (videoMode == 4098) {
                this.hardwareIcon.setSelectedState(false);
            }
            else if (videoMode == 4099
                    || videoMode == 4096) {
                this.hardwareIcon.setUnavailable();
            }
            else if (videoMode == 4097) {
                this.hardwareIcon.setSelectedState(true);
            }
        }
        if (AppConfig.showUserMenu) {
            int ItemWidth = AppConfig.screenWidth / 3;   //镜头调焦云台控制按钮宽度
            int ItemHeight = AppConfig.screenHeight;   //镜头调焦云台控制按钮高度
            int buttonWidth = ItemWidth - this.buttonGap * 4;
            int buttonHeight = buttonWidth / 3;
            // Positions assume a 640 reference height. For example, screenHeight 640 gives textTop
            // 80, itemTop 200 and itemHeight (640 - 200) / 2 = 220.
            int textTop = AppConfig.screenHeight * 80 / 640;
            int itemTop = AppConfig.screenHeight * 200 / 640;
            int itemHeight = (ItemHeight - itemTop) / 2;       //镜头调焦云台控件之间相差的高度
            int arrowSize = Dimens.arrowIconSize * AppConfig.screenWidth / 1136;     //箭头图标边长
            // Centers two arrow heights in the cell. For example, itemHeight 220 with arrowSize 40
            // gives (220 - 80) / 2 = 70.
            int arrowTop = (itemHeight - arrowSize * 2) / 2;     //镜头调焦云台控件箭头和文字相差的高度

            scrollViewMenu.getBackground().setAlpha(230);
            FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) lensMenuLayout.getLayoutParams();
            menuParams.width =((int) (this.buttonGap * 0.2)+ItemWidth);
            menuParams.height = ItemHeight;
            lensMenuLayout.setLayoutParams(menuParams);
            layoutView(menuButtonText, buttonWidth, buttonHeight,(ItemWidth-buttonWidth)/2 ,textTop);
            layoutView(listTitle, (this.buttonGap/2) + ItemWidth, ItemHeight, 0, 0);
            popupWindowMenu.setWidth(ItemWidth);
            popupWindowMenu.setHeight(ItemHeight);
            if (listMenu != null) {
                int itemY = 0;
                int xmlindex = 0;
                // Only entries 1, 2, 3 and 7 stay in the lens menu, as a 2x2 grid. Entries 1 and 3
                // form the left column and 2 and 7 the right; 1 and 2 form the top row and 3 and 7
                // the second. Every other entry is removed from lensMenuLayout.
                while (xmlindex < listMenu.size()) {
                    int xmloffset;// xml中的偏移坐标
                    if (xmlindex == 2 || xmlindex == 7) {
                        xmloffset = ItemWidth / 2;
                    } else if (xmlindex == 1 || xmlindex == 3) {
                        xmloffset = 0;
                    } else {
                        // 其余子项不在此菜单中显示
                        lensMenuLayout.removeView(listMenu.get(xmlindex));
                        xmlindex++;
                        continue;
                    }
                    if (xmlindex == 1 || xmlindex == 2) {
                        itemY = itemTop;
                    } else if (xmlindex == 3 || xmlindex == 7) {
                        itemY = itemHeight + itemTop;
                    }
                    AbsoluteLayout viewbutton = listMenu.get(xmlindex);
                    layoutView(viewbutton, ItemWidth / 2, itemHeight, xmloffset, itemY);
                    int childCount = viewbutton.getChildCount();
                    // Child 0 fills the cell, child 1 is the arrow centered horizontally at
                    // arrowTop, and child 2 takes the space below the arrow.
                    if (childCount >= 1) {
                        View view = viewbutton.getChildAt(0);
                        layoutView(view, (ItemWidth / 2), itemHeight, 0, 0);
                    }
                    if (childCount >= 2) {
                        View view1 = viewbutton.getChildAt(1);
                        layoutView(view1, arrowSize, arrowSize, (ItemWidth / 2 - arrowSize) / 2, arrowTop);
                    }
                    if (childCount >= 3) {
                        View view2 = viewbutton.getChildAt(2);
                        int lp = ItemWidth / 2;
                        int ll = itemHeight - (arrowTop / 2 + arrowTop + arrowSize);
                        int rp = 0;
                        int rl = arrowTop + arrowSize;
                        layoutView(view2, lp, ll, rp, rl);
                    }
                    xmlindex++;
                }
            }
        }
        // lensControlBar is used unguarded further down, so the default layout has to exist first.
        if (this.lensControlBar == null) {
            ensureDefaultLayout();
        }
        this.setControlsVisible(false);
        // Right-aligns a row of seven slots of (2 * buttonGap + buttonSize). For example, gap 10
        // and size 60 give 80 per slot, so 560 in all, and x = 1136 - 560 = 576 on a 1136-wide
        // screen.
        layoutView(screenModeButtonLayout, -1, -1, AppConfig.screenWidth - (this.buttonGap * 2 + this.buttonSize) * 7, 0);
        final int size = this.buttonSize;
        final int quarterWidth = this.leftColumnWidth / 4;
        final int height = AppConfig.screenHeight;
        final int titleHeight = this.topBarHeight;
        final int gap = this.buttonGap;
        final int iconTop = (quarterWidth - this.iconHeight) / 2;
        this.resetBottomLayout();
        this.bottomButtonLayout.setVisibility(View.INVISIBLE);
        layoutView(this.bottomButtonLayout, this.leftColumnWidth, AppConfig.screenHeight, AppConfig.screenWidth
                - this.leftColumnWidth, 0);
        this.bottomControlPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(
                this.leftColumnWidth, AppConfig.screenHeight, 0, 0));
        this.bottomControlPanel.setLandscape(true);
        // While the selection view or the channel panel is showing, the player gives up the
        // right-hand column and the seven-slot row moves left by leftColumnWidth. If both are
        // visible, the selection view's button set wins.
        if ((this.selectionView != null && this.selectionView.getVisibility() == View.VISIBLE)
                || (this.channelPanelLayout != null && this.channelPanelLayout.getVisibility() == View.VISIBLE)) {
            if (this.selectionView != null && this.selectionView.getVisibility() == View.VISIBLE) {
                updateToolButtons(false, false, false, false, false, false, true, false);
            } else {
                this.lensControlBar.setVisibility(View.VISIBLE);
                updateToolButtons(false, false, true, false, false, false, false, false);
            }
            this.hideControls();
            this.playerManager.reset();
            layoutView(this.playerManager, AppConfig.screenWidth
                    - leftColumnWidth, AppConfig.screenHeight, 0, 0);
            this.playerManager.setFullScreen(true);
            layoutView(screenModeButtonLayout, -1, -1, AppConfig.screenWidth
                    - leftColumnWidth - (this.buttonGap * 2 + this.buttonSize) * 7, 0);
            screenModeButtonLayout.setVisibility(View.VISIBLE);
            screenModeButtonLayout.bringToFront();
        } else {
            layoutView(this.playerManager, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            this.playerManager.setFullScreen(true);
        }

        if (this.selectionView != null) {
            layoutView(this.selectionView, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            layoutView(this.packetRouter, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
            this.packetRouter.setLandscape(true);

            layoutView(this.lensButtonLayout, -1, -1, (this.buttonGap * 2 + this.buttonSize) * 6, 0);
        }
        layoutView(this.channelPanelLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.displayController, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.lensControlBar, -1, -1, (this.buttonGap * 2 + this.buttonSize) * 6, 0);
        this.displayController.setLandscape(true);
        layoutView(this.recordListView, this.leftColumnWidth, AppConfig.screenHeight, -1, -1);
        // In landscape the list is drawn transparent over the video with 230 alpha panels.
        // Portrait restores opaque white (-1) and alpha 255.
        this.recordListView.setCacheColorHint(0);
        this.recordListView.setBackgroundColor(0);
        recordListLayout.getBackground().setAlpha(230);
        this.channelListAdapter.setLandscape(true, AppConfig.screenHeight);
        this.channelListAdapter.setLandscape(true);

        layoutView(this.recordListLayout, this.leftColumnWidth, AppConfig.screenHeight, AppConfig.screenWidth
                - this.leftColumnWidth, 0);
        layoutView(this.menuPanelLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        controlPanel.getBackground().setAlpha(230);
        controlPanel.setSize(leftColumnWidth, AppConfig.screenHeight, null);
        popupWindowChannel.setWidth(leftColumnWidth);
        popupWindowChannel.setHeight(AppConfig.screenHeight);
        layoutView(this.soundPanelLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.detectionLayout, this.leftColumnWidth, AppConfig.screenHeight, AppConfig.screenWidth
                - this.leftColumnWidth, 0);
        detectionLayout.getBackground().setAlpha(230);
        buildSegmentPanel();
        hideControls();
        if (extraPanelLayout != null){
            layoutPanels(true);
        }
        titleBar.setLayoutParams(new AbsoluteLayout.LayoutParams(leftColumnWidth, AppConfig.screenHeight, 0, 0));
        titleBar.setPortrait(false);
        popupWindow.setWidth(leftColumnWidth);
        popupWindow.setHeight(AppConfig.screenHeight);
        if (optionsView != null){
            optionsView.setLayoutParams(new AbsoluteLayout.LayoutParams(leftColumnWidth, AppConfig.screenHeight,
                    AppConfig.screenWidth - leftColumnWidth, 0));
            optionsView.relayout();
            // The options view's visible state is applied again so that it follows the new
            // geometry.
            if (optionsView.getVisibility()== View.VISIBLE){
                setOptionsVisible(optionsView.getVisibility() == View.VISIBLE);

            }
        }

    }

    /**
     * Lays out the screen for portrait. The title bar is at the top, and the content panels sit
     * below it at y = topBarHeight + 2 * itemSpacing with height contentHeight.
     */
    public void layoutPortrait() {
        this.cancelAutoHide();
        if (screenModeLayout != null) {
            screenModeLayout.setVisibility(View.INVISIBLE);
        }
        this.runPendingTask();
        // The title background that landscape removed is restored here.
        titleLayout.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        this.titleLayout.setVisibility(View.VISIBLE);
        if (this.channelPanelLayout != null
                && this.channelPanelLayout.getVisibility() != View.INVISIBLE) {
            if (this.selectionView != null) {
                this.selectionView.getVisibility();
            }
        }
        this.titleText.setVisibility(View.VISIBLE);
        this.deviceManagerImage.setVisibility(View.VISIBLE);
        this.userButton.setBackgroundResource(R.drawable.user);
        userButton.setOnTouchListener(this.onTouchListenerOn);
        layoutView(statusLayout, AppConfig.screenWidth, this.contentHeight, 0,
                topBarHeight + itemSpacing * 2);
        this.statusLayout.setVisibility(View.VISIBLE);
        layoutView(alarmListener, AppConfig.screenWidth, contentHeight, 0, 0);
        this.alarmListener.setLandscape(false, false);
        if (this.lensControlBar != null
                || lensButtonLayout != null) {
            this.setControlsVisible(false);
            layoutView(screenModeButtonLayout, -1, -1, AppConfig.screenWidth
                    - (buttonGap * 2 + buttonSize) * 7, topBarHeight);
        }
        if (bottomButtonLayout != null) {
            int slotTop = (panelSlotSize - iconHeight) / 2;
            int slotWidth = AppConfig.screenWidth * 100 / 640;
            this.bottomButtonLayout.setVisibility(View.INVISIBLE);
            layoutView(
                    this.bottomButtonLayout,
                    AppConfig.screenWidth,
                    AppConfig.screenHeight,
                    0, 0);
            this.bottomControlPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    AppConfig.screenWidth, contentHeight, 0, topBarHeight
                    + itemSpacing * 2));
            this.bottomControlPanel.setLandscape(false);
        }
        if (this.firstNavView != null) {
            // In portrait the first navigation view is taken off the root layout.
            rootLayout.removeView(this.firstNavView);
        }
        final int spacingHeight = this.itemSpacing * 2;
        if (this.selectionView != null){
            layoutView(this.selectionView,
                    AppConfig.screenWidth, this.contentHeight + spacingHeight, 0, this.topBarHeight);
            layoutView(this.packetRouter, AppConfig.screenWidth, this.contentHeight + spacingHeight, 0, 0);
            this.packetRouter.setLandscape(false);
        }
        if (channelPanelLayout != null) {
            layoutView(this.channelPanelLayout, AppConfig.screenWidth, this.contentHeight
                    + spacingHeight, 0, topBarHeight);
            layoutView(displayController,
                    AppConfig.screenWidth, spacingHeight + this.contentHeight, 0, 0);
            this.displayController.setLandscape(false);
            // Works out to 4 * buttonGap + 2 * buttonSize. For example, gap 10 and size 60 give x
            // = 160.
            layoutView(lensControlBar, -1, -1, (buttonGap * 2 + buttonSize) * 5 - buttonGap * 6
                    - buttonSize * 3, 0);
            if ((channelPanelLayout != null
                    && channelPanelLayout.getVisibility() == View.VISIBLE)
                    || (selectionView != null
                    && selectionView.getVisibility() == View.VISIBLE)){
                // Tool buttons are refreshed only in view mode 1 with a selected channel, and only
                // when the channel's device is found.
                if (playerManager.getViewMode() == 1) {
                    PlaybackChannel channel = playerManager.getSelectedChannel();
                    if (channel != null){
                        // The first button is off when the video mode is 4096 or the channel is
                        // decoding. Without a server client, recording and decoding both count as
                        // false.
                        boolean flag2 = channel.getVideoMode() != 4096;
                        boolean decoding;
                        boolean recording;
                        ServerClient serverClient = channel.getServerClient();
                        if (serverClient != null){
                            recording = serverClient.isRecording(channel.getPlayerIndex());
                            decoding = serverClient.isDecoding(channel.getPlayerIndex());
                            flag2 = !decoding && flag2;
                        } else {
                            recording = false;
                            decoding = false;
                        }
                        DeviceInfo device = AppConfig.deviceManager.findDevice(channel.getServerAddress(), true);
                        if (device != null){
                            boolean canPause;
                            boolean canDelete;
                            // Device type 10 allows pause but not delete. Type 7 always allows
                            // delete and allows pause only when capabilityCount > 0. Any other
                            // type falls back to featureEnabled for delete, and pause stays off.
                            if (device.deviceType == 10) {
                                canDelete = false;
                                canPause = true;
                            } else if (device.deviceType == 7) {
                                canPause = device.capabilityCount > 0;
                                canDelete = true;
                            } else {
                                canDelete = false;
                                canPause = false;
                            }
                            boolean canDelete2;
                            if (canDelete){
                                canDelete2 = canDelete;
                            } else {
                                canDelete2 = device.featureEnabled;
                            }
                            updateToolButtons(flag2, true, recording, canPause, canDelete2, decoding, true, false);
                            if (selectionView != null && selectionView.getVisibility() == View.VISIBLE){
                                lensButtonLayout.getChildAt(0).setBackgroundResource(R.drawable.lensadjust_themecolor);
                            }
                        }
                        // Video modes not listed here leave the hardware button's current
                        // background unchanged.
                        int videoMode = channel.getVideoMode();
                        if (videoMode == 4098) {
                            this.hardwareButton.setBackgroundResource(R.drawable.hardware_white_with_shadow);

                        } else if (videoMode == 4099) {
                            this.hardwareButton.setBackgroundResource(R.drawable.hardware_failed_with_shadow);

                        } else if (videoMode == 4097) {
                            this.hardwareButton.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);

                        }
                    }
                }
            }
        }
        layoutView(recordListView, AppConfig.screenWidth, this.contentHeight, 0, 0);
        recordListLayout.getBackground().setAlpha(255);
        this.recordListView.setCacheColorHint(-1);
        recordListView.setBackgroundColor(-1);
        this.channelListAdapter.setLandscape(false, this.contentHeight);
        this.channelListAdapter.setLandscape(false);
        layoutView(this.recordListLayout, AppConfig.screenWidth, this.contentHeight, 0, this.topBarHeight
                + this.itemSpacing * 2);
        layoutView(menuPanelLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        this.controlPanel.getBackground().setAlpha(255);
        controlPanel.setSize(AppConfig.screenWidth, contentHeight, null);
        popupWindowChannel.setWidth(AppConfig.screenWidth);
        popupWindowChannel.setHeight(contentHeight);
        layoutView(this.soundPanelLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.detectionLayout, AppConfig.screenWidth, this.contentHeight, 0, this.topBarHeight
                + this.itemSpacing * 2);
        detectionLayout.getBackground().setAlpha(255);
        buildSegmentPanel();
        int buttonWidth = (int)(AppConfig.screenWidth -this.gridPadding*4)/5;
        int buttonHeight = (int)(contentHeight-gridPadding*2)/3;
        if (extraPanelLayout != null){
            layoutPanels(false);
        }
        AbsoluteLayout.LayoutParams l0 =
                (AbsoluteLayout.LayoutParams)playerManager.getLayoutParams();
        l0.width = AppConfig.screenWidth;
        l0.height = this.itemSpacing*2+this.topBarHeight;
        this.playerManager.setFullScreen(false);
        titleBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth
                ,contentHeight,0, 0));
        titleBar.setPortrait(true);
        popupWindow.setWidth(AppConfig.screenWidth);
        popupWindow.setHeight(contentHeight);
        optionsView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,contentHeight,0,
                this.topBarHeight+this.itemSpacing*2));
        optionsView.relayout();
    }

    /**
     * Closes the floating menu, if there is one, before the portrait layout is built.
     */
    private void runPendingTask(){
        if (floatMenu != null){
            floatMenu.dismiss();
        }
    }

    /**
     * Rebuilds the whole layout for landscape (flag true) or portrait. Open popups, drop views and
     * side panels are closed first, because their sizes and positions are about to change.
     */
    public void switchOrientation(boolean flag) {
        BurialPointUtil.getInstance().sendEventGotoLivePage(getConfigurationState());
        this.fullScreen = flag;
        if (flag) {
            // Scaled against a 1136 reference length, using the screen's long side in each
            // orientation. For example, screenWidth 2272 gives twice titleHeightLandscape.
            this.topBarHeight = Dimens.titleHeightLandscape * AppConfig.screenWidth / 1136;
        } else {
            topBarHeight = Dimens.titleHeightPortrait * AppConfig.screenHeight / 1136;
        }
        if (this.menuPanelLayout != null
                && this.menuPanelLayout.getVisibility() == View.VISIBLE){
            this.toggleMenuPanel(0);
        }
        if (this.popupWindowChannel!=null&&this.popupWindowChannel.isShowing()){  //镜头列表弹出窗口
            if (controlPanel != null) {
                controlPanel.setEditing(false);
                // The lens list is emptied and taken out of edit mode before it is dismissed, so a
                // later show starts clean.
                controlPanel.setItems(new ArrayList<AlarmOutItem>());
            }
            this.popupWindowChannel.dismiss();
        }
        if (popupWindowMenu!=null&&popupWindowMenu.isShowing()){
            popupWindowMenu.dismiss();
        }
        if (popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        if (morePanelLayout != null && morePanelLayout.getVisibility() == View.VISIBLE){
            this.toggleMorePanel();
        }
        if (this.soundPanelLayout != null && this.soundPanelLayout.getVisibility() == View.VISIBLE) {
            soundPanelLayout.setVisibility(View.INVISIBLE);
            soundPanelIcon.setSelectedState(false);
        }
        if (extraPanelLayout != null && extraPanelLayout.getVisibility() == View.VISIBLE){
            extraPanelLayout.setVisibility(View.INVISIBLE);
        }
        if (this.dropViewFps != null) {
            dropViewFps.close();
        }
        if (this.dropViewSp != null) {
            dropViewSp.close();
        }
        if (this.playerManager != null) {
            this.playerManager.reset();
        }
        if (this.alarmListener != null) {
            alarmListener.hidePopups();
        }
        layoutView(this.rootLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        // Assigning the same params again makes the view request a new layout pass.
        rootLayout.setLayoutParams(rootLayout.getLayoutParams());
        // These shared views are sized from topBarHeight, so they must come after it is set and
        // before the orientation-specific layout, which builds on them.
        layoutView(titleLayout, AppConfig.screenWidth, this.topBarHeight, 0, 0);
        layoutView(contentView, AppConfig.screenWidth, this.topBarHeight, 0, 0);
        layoutView(qualityLayout, this.qualityButtonWidth+this.buttonGap*2, this.topBarHeight, AppConfig.screenWidth
                -this.qualityButtonWidth-this.buttonGap*2,0);
        layoutView(this.channelListLayout, -1, -1, AppConfig.screenWidth - this.channelListWidth, this.topBarHeight);
        layoutView(this.morePanelLayout, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        layoutView(this.channelCountLayout, -1, -1, AppConfig.screenWidth - this.channelCountWidth, this.topBarHeight);
        if (flag) {
            this.layoutLandscape();
        } else {
            this.layoutPortrait();
        }
        this.updateCaptureRecordView();
        if (this.playerManager.needsSync()){
            this.syncPlayerSelection();
        }
        if (flag){
            this.backIcon.setVisibility(View.INVISIBLE);

        }else{
            // When mainActivity is null, playback mode 0 is applied.
            int videoMode = 0;
            if (mainActivity != null) {
                videoMode = mainActivity.getPlaybackMode();
            }
            this.applyPlaybackMode(videoMode);
        }
    }

    @Override
    public void onCommandFinished(String command, String parameter) {
        if (command != null && !command.equals("")) {
            hasCommandResult = true;
        }
        pendingCommandCount--;
        if (pendingCommandCount == 0 && hasCommandResult) {
            onAllCommandsDone();
            hasCommandResult = false;
        }
    }

    @Override
    public void onChannelBuffer(ServerClient channel, byte[] data, int offset, int length) {
        // Audio buffers are dropped when no handler is attached.
        if (audioDataHandler != null) {
            audioDataHandler.handleBuffer(channel, data, offset, length);
        }
    }

    @Override
    public void onFileData(String channel, int param, String client, byte[] data, int position) {
        if (param == 4141) {
            // The reply is decoded as UTF-8 and filtered to items whose onlineStatus is true
            // before the UI is notified.
            try {
                String xml = new String(data, "UTF-8");
                recordList = AlarmOutItem.parseList(xml);
                // Walks backwards so that removing an entry does not shift the indices still to be
                // visited.
                for (int i = recordList.size() - 1; i >= 0; i--) {
                    AlarmOutItem item = recordList.get(i);
                    if (!item.onlineStatus) {
                        recordList.remove(i);
                    }
                }
                StringBuilder builder = new StringBuilder();
                builder.append("<condition>").append("</condition>").toString();
                Message message = uiHandler.obtainMessage();
                message.what = 65552;
                message.arg1 = 1;
                uiHandler.sendMessage(message);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        else if (param == 8214)
            {
                try {
                    String xml = new String(data, "UTF-8");
                    ParseResult result = ParseResult.parse(xml);
                    Message msg = uiHandler.obtainMessage();
                    msg.obj = result.map;
                    msg.what = 65569;
                    uiHandler.sendMessage(msg);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        else if (param == 8213)
            {
                // This reply posts an empty message; the payload bytes are not read.
                Message message = uiHandler.obtainMessage();
                message.what = 65570;
                uiHandler.sendMessage(message);
            }
        else if (param == 16778245 || param == 262146) {
            handleBatch(param, data, position);
        }
    }

    @Override
    public void onChannelData(ServerClient channel, int param, byte[] data, int position) {
        if (param != 16778245 && param != 262146) {
            // 直播、回放监控画质参数
            if (param == 4160 || param == 4152) {
                // Parameter data is forwarded only while selectionView is on screen and the
                // reply's deviceId matches currentChannel. Otherwise it is dropped.
                if (selectionView != null && selectionView.getVisibility() == View.VISIBLE && channel != null && this.currentChannel != null && channel.deviceId.equals(this.currentChannel.deviceId)) {
                    Logger.debug("ipccamera ~~~queryvideoparam:" + channel.deviceId);
                    this.packetRouter.onParamData(param, data, position);
                }
            }
        } else {
            parseMultiPacket(channel, param, data, position);
        }
    }

    /**
     * Splits one packet into alarm records. The layout read here is a MessageHeader at offset 0,
     * then head.count fixed-size AlarmRecord entries, then the record payloads back to back in
     * record order. Only the first position bytes of data count, so position must be between 1 and
     * data.length.
     */
    public void parseMultiPacket(ServerClient channel, int param, byte[] data, int position) {
        if (data != null && position > 0 && position <= data.length) {
            int posStart = 0;
            int destPos = posStart + MessageHeader.size();
            if (destPos > position) {
                return;
            }
            MessageHeader head = MessageParser.parseHeader(data, posStart);
            if (head.count <= 0) {
                return;
            }
            // 记录头之后是各条记录的数据
            long recordsEnd = destPos + (long) head.count * AlarmRecord.size();
            if (recordsEnd > position) {
                return;
            }
            // The buffer is sized to the payload area only, which is everything from the end of
            // the record table up to position.
            int length = (int) (position - recordsEnd);
            byte[] buffer = new byte[length];
            ArrayUtils.copyFrom(data, buffer, (int) recordsEnd);
            int remaining = length;
            for (int i = 0; i < head.count; i++) {
                AlarmRecord rec = MessageParser.parseRecord(data, destPos);
                // A negative length, or one longer than the payload bytes still left, ends the
                // loop. Records already handed to handleAlarm stay handled, and the later ones are
                // dropped.
                if (rec.dataLength < 0 || rec.dataLength > remaining) {
                    break;
                }
                handleAlarm(channel, rec.command, buffer, rec.dataLength, rec.argument);
                // Shifts the buffer by the payload just consumed so that each record reads its
                // payload from index 0. This only works if payloads appear in the same order as
                // their records.
                ArrayUtils.copyFrom(buffer, buffer, rec.dataLength);
                remaining -= rec.dataLength;
                destPos += AlarmRecord.size();
            }
        }
    }

}
