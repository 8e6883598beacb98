/*
 * Shows a device's information screens: a menu built from the device type and online state, and
 * pages for basic info, network, online users, channel, alarm, record and disk status, manual
 * alarms and cloud upgrade. A menu tap records a request sequence number, arms a 20-second timeout
 * and sends a query through the device's ServerClient. The reply arrives in onConfigData,
 * onFileData or onAudioData, which parse it into a field and post a message code to handler. The
 * handler accepts only a reply to the newest tap (checkRequestSeq) and then rebuilds contentPage
 * inside titleBar, the page that covers the menu. Cloud upgrade adds its own loop: upgrade info, a
 * one-second Timer that polls progress, and progress replies that drive the download views and
 * confirm dialogs. loadDevice has to run before layoutViews because the menu is built from
 * deviceInfo; goBack unwinds the alarm detail page, titleBar and the network scroll, one per call,
 * before handing back to the return listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.other.HomeWatcherReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered in loadDevice as a listener on the device's ServerClient, so its reply callbacks can
 * arrive off the UI thread; they store parsed data and pass all view work to handler by message or
 * post.
 */
public class DeviceInfoPage extends BaseActivityView implements FrameListener{
    /**
     * Static, so every instance shares it. It is set when the cloud-upgrade row is tapped and
     * cleared by the query timeout and by checkUpgradeStatus. checkUpgradeStatus opens the upgrade
     * page only while it is true, so an upgrade-info reply that arrives without a tap just
     * refreshes state.
     */
    public static boolean upgrading;

    /**
     * Pixel sizes set in layoutViews from a 640x1136 design: vertical sizes scale by
     * screenHeight/1136 and horizontal ones by screenWidth/640.
     */
    private int titleHeight;
    private int returnBtnSize;
    private int padding;
    private int halfPadding;
    private int halfWidth;
    private int rowHeight;
    private ReturnListener onReturnListener;
    private TextView titleView;
    private BaseActivityView titleBar;
    private int colorText;//字体颜色
    private int colorTextRight;//字体颜色（右边）
    private int colorAbnormal;//字体颜色（异常）
    /**
     * Timer and task that poll upgrade progress once a second. startTimers replaces both and
     * cancelTimers cancels and nulls them, so these fields hold at most one running poller.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;

    /**
     * Message codes that also serve as menu row ids: buildMenu sets a row's id to one of them,
     * onMenuItem sends the query for that id, and handler switches on the same values when the
     * reply is posted, so the codes used together must stay distinct.
     */
    private final int msgBasicInfo = 0;//基本信息
    private final int msgNetworkInfo = 1;//网络信息
    private final int msgOnlineUsers = 2;//在线用户
    private final int msgNetConfig = 3;
    private final int msgDeviceOffline = 5;//设备下线
    private final int msgLoginResult = 11;//设备登录结果
    private final int msgQueryTimeout = 4096;//信息查询超时
    private final int msgChannelStatus = 101;//通道状态
    private final int msgAlarmStatus = 102;//报警状态
    private final int msgRecordStatus = 103;//录像状态
    private final int msgDiskInfo = 104;//磁盘信息
    private final int msgManualAlarm = 105;//手动报警
    /**
     * Ids of the five alarm-status rows. showAlarmStatus sets them as view ids, and showAlarmList,
     * showAlarmDetail and countAlarms use them to pick the matching AlarmStatus list.
     */
    private final int alarmInType = 256;//报警输入
    private final int alarmOutType = 257;//报警输出
    private final int sensorType = 258;//传感器
    private final int abnormalType = 259;//异常
    /**
     * View ids of the page controller on the alarm detail page, read back in pageClickListener.
     */
    private final int prevPage = 260;//上一页
    private final int nextPage = 261;//下一页
    private final int gotoPage = 262;//跳到指定页
    private final int intelligentType = 263;//智能报警
    private final int msgRefresh = 264;
    private final int msgImage = 512;//加载图像
    private final int msgNoUpdate = 513;
    private final int msgUpdateBegin = 514;//升级开始
    /**
     * View ids of the two manual-alarm buttons; manualAlarmClickListener sends a trigger only for
     * btnManualAlarm and a clear for any other id.
     */
    private final int btnManualAlarm = 1000;//手动报警
    private final int btnClearAlarm = 1001;//清除报警
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int labelWidth = 0;
    private int smallSpacing = 0;
    /**
     * mainPage holds the menu. titleBar is a full-size page with its own title that is shown over
     * it, and contentPage, under that title, is cleared and refilled by each show* method.
     */
    private BaseActivityView mainPage = null;
    private BaseActivityView contentPage = null;
    private BaseActivityView alarmDetailPage = null;//报警详细页面
    private TextView titleText = null;
    private DeviceInfo deviceInfo = null;
    private boolean flagShown = false;
    private AbsoluteLayout listContainer = null;
    private int initialized = 0;
    private ListView basicInfoList = null;
    private ListView networkInfoList = null;
    private ListView pppoeList = null;
    /**
     * Reply data, one field per query kind. Each is replaced by the matching onAudioData branch
     * and read by the show* method that the posted message runs, so a page can only be drawn after
     * its reply has filled the field.
     */
    private DeviceStatus deviceStatus = null;
    private OnlineUser[] onlineUsers = null;
    private NetConfig netConfig = null;
    private OnlineUserLite[] onlineUserList = null;
    private int selectedIndex = 0;
    private InfoAdapter basicInfoAdapter = null;
    private InfoAdapter networkAdapter = null;
    private InfoAdapter pppoeAdapter = null;
    private ScrollView networkScroll = null;
    private HomeWatcherReceiver homeWatcher = null;
    private IntentFilter homeFilter = null;
    private Context context = null;
    private ListView alarmList = null;//报警详细列表
    private InfoAdapter alarmAdapter = null;//报警列表适配器
    private TextView pageCounter = null;//页数显示
    private EditText pageInput = null;//页数输入框
    private int currentPage = 0;//当前显示的页码
    private int alarmType = 0;//用户选择的报警类型
    private ArrayList<ChannelStatus> channelList = null;//通道状态列表
    private ArrayList<RecordStatus> recordList = null;//录像状态列表
    /**
     * Starts as a new AlarmStatus rather than null, so code that reads it does not meet null
     * before the first 4106 reply.
     */
    private AlarmStatus alarmStatus = new AlarmStatus();//报警状态
    private ArrayList<DiskInfo> diskList = null;//磁盘列表
    private String deviceTag = "";
    private ImageView snapshotView = null;
    /**
     * Manual alarm outputs parsed from config item 1795. showManualAlarm makes one row and one
     * switch per entry, and alarmCheckBoxes keeps those switches in the same order, so switch i
     * maps to bit i in sendManualAlarm.
     */
    private ArrayList<ManualAlarm> manualAlarmList = new ArrayList<ManualAlarm>();
    private ManualAlarmInfo manualAlarmInfo = new ManualAlarmInfo();
    private ToggleSwitch[] alarmCheckBoxes = null;
    private NetworkStatus netStatus = null;

    /**
     * lock guards pendingRequests and requestSeq, which are changed by the row click and read by
     * the timeout callback and by checkRequestSeq on the handler.
     */
    private ReentrantLock lock = new ReentrantLock();
    private List<Integer> pendingRequests = new ArrayList<Integer>();
    private int requestSeq = 0;
    private boolean busy = false;

    /**
     * Cloud-upgrade views. The dot and version labels sit on the menu's cloud row and exist only
     * when that row was built, so code touching them checks for null; the rest belong to the
     * inflated upgrade page.
     */
    private TextView cloudUpdateDot = null;
    private TextView cloudVersionText = null;
    private ConstraintLayout updateView = null;
    private ConstraintLayout downloadContainer = null;
    private ProgressBar downloadBar = null;
    private TextView downloadPercent = null;
    private TextView downloadTip = null;
    private TextView updateButton = null;

    /**
     * Attached to pageAnimation by goBack. busy is cleared when the slide-out starts and set again
     * after it ends, and goBack ignores presses while it is false, so a second back press cannot
     * start another hide mid-animation.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (pushCallback != null) {
                pushCallback.busy = false;
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The cleanup is posted instead of run inline, so the view tree is changed on the
            // handler's next turn, after the animation callback has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (pushCallback != null) {
                        pushCallback.busy = true;
                    }
                    // Only one page is cleaned up, matching the branch goBack took: the alarm
                    // detail page is removed and dropped, while titleBar is kept for reuse and
                    // only hidden with its content cleared.
                    if (alarmDetailPage != null && alarmDetailPage.getVisibility() == View.VISIBLE) {
                        removeView(alarmDetailPage);
                        alarmDetailPage = null;
                    } else if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                        titleBar.setVisibility(View.INVISIBLE);
                        contentPage.removeAllViews();
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Built once by showPromptDialog and reused; promptTitle and promptMessage are its two text
     * views, reset on every show.
     */
    private Dialog promptDialog = null;
    private TextView promptTitle = null;
    private TextView promptMessage = null;

    /**
     * Stores the context only; views are built later by layoutViews, which needs the layout params
     * the caller sets on this view.
     */
    public DeviceInfoPage (Context parent, MainViewActivity activity) {
        super(parent, activity);
        context = parent;
    }

    /**
     * Looks up the device by id and registers this page as a listener on its ServerClient, so
     * query replies reach the callbacks below. A null id returns with deviceInfo unchanged; an
     * unknown id leaves deviceInfo null, and the menu then shows only the basic-info row.
     */
    public void loadDevice (String id) {
        if (id == null) {
            return;
        }
        deviceInfo = AppConfig.deviceManager.findDevice(id, true);
        if (deviceInfo == null) {
            return;
        }
        if (deviceInfo.serverClient != null) {
            deviceInfo.serverClient.addListener(this);
        }
        // deviceTag holds the serial number and the user name, each wrapped in its own tag, on two
        // lines joined by CRLF.
        deviceTag = "<sn>" + deviceInfo.serialNumber + "</sn>" + "\r\n" + "<user>" + deviceInfo.userName + "</user>";
    }

    /**
     * Reads width and height from the layout params already set on this view, so the caller must
     * set them first. It then scales sizes, builds mainPage with its title and the menu, and last
     * builds titleBar, which is added after mainPage and so draws above it when shown.
     */
    public void layoutViews () {
        viewWidth = getLayoutParams().width;
        viewHeight = getLayoutParams().height;
        // Vertical sizes scale with integer division: a design value of 88 on a 1920-pixel-high
        // screen becomes 88 * 1920 / 1136 = 148.
        titleHeight = Dimens.titleHeight * AppConfig.screenHeight / 1136;
        returnBtnSize = Dimens.returnIconSize * AppConfig.screenHeight / 1136;
        halfWidth = AppConfig.screenWidth / 2;
        // Horizontal spacing scales by width instead, and halfPadding rounds down: a padding of 25
        // gives 12.
        padding = Dimens.horizontalMargin * AppConfig.screenWidth / 640;
        halfPadding = padding / 2;
        rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        smallSpacing = Dimens.sectionHeight * AppConfig.screenHeight / 1136;
        initialized = 1;
        labelWidth = viewWidth / 3;
        mainPage = new BaseActivityView(context);
        mainPage.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, viewHeight, 0, 0));
        mainPage.setBackgroundColor(getResources().getColor(R.color.common_background));
        // Colors are loaded here, before buildMenu, because MenuItem copies colorText into
        // valueColor when it is created.
        colorText = getResources().getColor(R.color.common_text);
        colorTextRight = getResources().getColor(R.color.common_text_right);
        colorAbnormal = getResources().getColor(R.color.common_text_abnormal);
        addView(mainPage);

        // The title goes first: the menu container is placed at titleHeight, right under it.
        titleText = createTitle(mainPage);
        buildMenu();
        buildTitleBar();
    }

    /**
     * Builds the second page: titleBar covers the whole view and contentPage sits below its title.
     * It starts invisible; show* methods reveal it with showPage and goBack hides it again.
     */
    private void buildTitleBar () {
        titleBar = addLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        contentPage = addLayout(getContext(), titleBar, viewWidth, viewHeight - titleHeight, 0, titleHeight);
        titleBar.setVisibility(View.INVISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_background));
        contentPage.setBackgroundColor(getResources().getColor(R.color.common_background));
        titleView = createTitle(titleBar);
    }

    /**
     * Builds the menu rows from deviceInfo. Only the basic-info row is added when there is no
     * client or the device is not online. Types 6, 8 and 9 add network, online-user and
     * manual-alarm rows; type 10 adds channel, alarm, record, network and disk rows, plus cloud
     * upgrade when the client supports it and AppConfig does not hide it. Any other type gets
     * basic info only.
     */
    public void buildMenu () {
        boolean isVerified = false;
        int deviceType = 0;
        ServerClient client = null;

        if (deviceInfo != null) {
            isVerified = deviceInfo.online;
            deviceType = deviceInfo.deviceType;
            client = deviceInfo.serverClient;
        }

        ArrayList<MenuItem> items = new ArrayList<MenuItem>();

        MenuItem infoItem = new MenuItem();
        infoItem.id = msgBasicInfo;
        infoItem.title = getResources().getString(R.string.Information_Basic_Info);
        items.add(infoItem);

        if (client != null && isVerified) {
            switch (deviceType) {
                case 6:
                case 8:
                case 9:
                    MenuItem netItem = new MenuItem();
                    netItem.id = msgNetworkInfo;
                    netItem.title = getResources().getString(R.string.Information_Network_Info);
                    items.add(netItem);

                    MenuItem userItem = new MenuItem();
                    userItem.id = msgOnlineUsers;
                    userItem.title = getResources().getString(R.string.Information_UI_OnlineUser);
                    items.add(userItem);

                    MenuItem manualAlarmItem = new MenuItem();
                    manualAlarmItem.id = msgManualAlarm;
                    manualAlarmItem.title = getResources().getString(R.string.Information_Manaul_Alarm);
                    items.add(manualAlarmItem);
                    break;
                case 10:
                    MenuItem channelItem = new MenuItem();
                    channelItem.id = msgChannelStatus;
                    channelItem.title = getResources().getString(R.string.Information_Channel_Status);
                    items.add(channelItem);

                    MenuItem alarmItem = new MenuItem();
                    alarmItem.id = msgAlarmStatus;
                    alarmItem.title = getResources().getString(R.string.Information_Alarm_Status);
                    // For type 10, clickable comes from the device's per-feature flags; a row that
                    // is not clickable gets no id or listener and is drawn in the disabled colors.
                    alarmItem.clickable = deviceInfo.alarmStatusEnabled;
                    items.add(alarmItem);

                    MenuItem recordItem = new MenuItem();
                    recordItem.id = msgRecordStatus;
                    recordItem.title = getResources().getString(R.string.Information_Record_Status);
                    recordItem.clickable = deviceInfo.recordStatusEnabled;
                    items.add(recordItem);

                    MenuItem nvrNetItem = new MenuItem();
                    nvrNetItem.id = msgNetworkInfo;
                    nvrNetItem.title = getResources().getString(R.string.Information_Network_Info);
                    nvrNetItem.clickable = deviceInfo.networkStatusEnabled;
                    items.add(nvrNetItem);

                    MenuItem diskItem = new MenuItem();
                    diskItem.id = msgDiskInfo;
                    diskItem.title = getResources().getString(R.string.Information_Disk_Info);
                    items.add(diskItem);

                    if(client.supportsCloudUpgrade() && !AppConfig.hideCloudUpgrade()){
                        MenuItem nvrCloudUpgradeItem = new MenuItem();
                        // The cloud row reuses the disk row's id; its click handler tells it apart
                        // by title before looking at the id, so it never reaches onMenuItem.
                        nvrCloudUpgradeItem.id = diskItem.id;
                        nvrCloudUpgradeItem.title = getResources().getString(R.string.DeviceManager_Cloud_Upgrade);
                        nvrCloudUpgradeItem.clickable = deviceInfo.networkStatusEnabled;
                        items.add(nvrCloudUpgradeItem);
                    }
                    break;
            }
        }

        // The menu fills the space under the title. Rows are stacked in an AbsoluteLayout inside a
        // ScrollView, each at top, which grows by rowHeight per row: with halfPadding 12 and
        // rowHeight 90 the third row sits at 12 + 2 * 90 = 192 in the panel.
        int menuHeight = viewHeight - titleHeight;
        int arrowSize = Dimens.arrowSize * AppConfig.screenWidth / 640;
        int top = halfPadding;

        listContainer = addLayout(context, mainPage, viewWidth, menuHeight, 0, titleHeight);
        listContainer.setBackgroundColor(getResources().getColor(R.color.common_background));

        ScrollView menuScroll = addScrollView(getContext(), listContainer, AppConfig.screenWidth, menuHeight - halfPadding, 0, 0, 1);
        BaseActivityView menuPanel = addLayout(getContext(), menuScroll, AppConfig.screenWidth, menuHeight - halfPadding, 0, halfPadding);

        int count = items.size();
        for (int i = 0; i < count; i++) {
            MenuItem menuItem = items.get(i);
            // A null item is skipped without advancing top, so it leaves no gap.
            if (menuItem == null) {
                continue;
            }

            AbsoluteLayout row = addLayout(context, menuPanel, AppConfig.screenWidth, rowHeight, 0, top);
            if (menuItem.clickable) {
                row.setBackgroundResource(R.drawable.cfg_btn_click);
                row.setId(menuItem.id);
                final MenuItem finalMenuItem = menuItem;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        // Each tap takes the next sequence number under the lock and appends it,
                        // so the list always ends with requestSeq; checkRequestSeq later accepts a
                        // reply only while that last entry still equals requestSeq.
                        lock.lock();

                        requestSeq++;
                        // The counter is reset on reaching Integer.MAX_VALUE, so it never
                        // overflows into negative values; the value appended right after the reset
                        // is 0.
                        if (requestSeq >= Integer.MAX_VALUE) {
                            requestSeq = 0;
                        }
                        pendingRequests.add(requestSeq);

                        lock.unlock();

                        Logger.info("operation--->info:" + finalMenuItem.title);

                        // Arms a 20-second timeout on the shared scheduler. If no accepted reply
                        // cancels it first, it drops the oldest pending entry, posts
                        // msgQueryTimeout so the toast and hideLoading run on the handler, and
                        // clears upgrading so a late upgrade-info reply does not open the upgrade
                        // page.
                        DelayedTaskScheduler.INSTANCE.schedule(20000L, new DelayedTaskScheduler.TaskCallback() {
                            @Override
                            public void onTimeout() {
                                lock.lock();
                                if (pendingRequests.size() > 0) {
                                    pendingRequests.remove(0);
                                }
                                lock.unlock();

                                handler.sendEmptyMessage(msgQueryTimeout);

                                upgrading = false;
                            }
                        });

                        // The cloud row is matched by its localized title. It shows the loading
                        // cover and sets upgrading before asking for upgrade info, so the reply,
                        // through onFileData and msgRefresh, reaches checkUpgradeStatus with the
                        // flag set and opens the upgrade page.
                        if(finalMenuItem.title.equals(getResources().getString(R.string.DeviceManager_Cloud_Upgrade))){//云升级
                            if (deviceInfo != null && deviceInfo.serverClient != null) {
                                showLoading(context, mainPage, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
                                upgrading = true;

                                deviceInfo.serverClient.queryUpgradeInfo();
                            }
                            return;
                        }
                        // Every other row passes its id, one of the msg codes, to onMenuItem,
                        // which sends the query.
                        onMenuItem(v.getId());
                    }
                });
                // A long press on the cloud row shows the full new-version text in the prompt
                // dialog, but only while the version label is visible, that is while an update is
                // known. It returns true in every case, which consumes the long press so no click
                // follows it.
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(finalMenuItem.title.equals(getResources().getString(R.string.DeviceManager_Cloud_Upgrade)) && cloudVersionText.getVisibility() == View.VISIBLE){
                            showPromptDialog(getResources().getString(R.string.Information_System_FirmwareVersion), cloudVersionText.getText().toString().trim());
                        }
                        return true;
                    }
                });
            } else {
                row.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
            }

            // The name takes the left half of the row less the padding and ends in an ellipsis;
            // the arrow is centred vertically at (rowHeight - arrowSize) / 2, one padding from the
            // right edge.
            TextView nameText = addTextView(context, row, menuItem.title, AppConfig.screenWidth / 2 - padding, rowHeight, padding, 0, 1);
            nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            nameText.setSingleLine();
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            // Rows that are not clickable use the right-column color for their name and the
            // disabled arrow drawable.
            nameText.setTextColor(menuItem.clickable ? getResources().getColor(R.color.common_text) : getResources().getColor(R.color.common_text_right));
            nameText.setTextSize(AppConfig.textSizeNormal);

            TextView arrowText = addTextView(context, row, "", arrowSize, arrowSize, AppConfig.screenWidth - padding - arrowSize, (rowHeight - arrowSize) / 2, 1);
            arrowText.setGravity(Gravity.CENTER);
            arrowText.setBackgroundResource(menuItem.clickable ? R.drawable.arrow_right : R.drawable.arrow_right_disable);

            // The cloud row also gets a version label and a dot, both hidden until upgrade info
            // reports an update. The label starts at the middle of the row and stops before the
            // dot and arrow; circleSize scales 10 design pixels by width, so a 1080-wide screen
            // gives 10 * 1080 / 640 = 16.
            if(menuItem.title.equals(getResources().getString(R.string.DeviceManager_Cloud_Upgrade))){//云升级

                int circleSize = 10 * AppConfig.screenWidth / 640;
                cloudVersionText = addTextView(context, row, "V1.0.0", (AppConfig.screenWidth)/2 - circleSize - arrowSize * 3 - padding * 2, rowHeight, AppConfig.screenWidth / 2, 0, 1);
                cloudVersionText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                cloudVersionText.setTextColor(getResources().getColor(R.color.common_text_right));
                cloudVersionText.setTextSize(AppConfig.textSizeNormal);
                cloudVersionText.setSingleLine();
                cloudVersionText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                cloudVersionText.setVisibility(View.INVISIBLE);
                cloudUpdateDot = addTextView(context, row, "", circleSize, circleSize, AppConfig.screenWidth - padding / 2 - circleSize - arrowSize * 3, (rowHeight - circleSize) / 2, 1);
                cloudUpdateDot.setGravity(Gravity.CENTER);
                cloudUpdateDot.setBackgroundResource(R.drawable.cloud_update_circle);
                cloudUpdateDot.setVisibility(View.INVISIBLE);

                // If the client already holds upgrade info from an earlier query and it is not up
                // to date, the dot and new version show at once without a new query.
                if(deviceInfo != null && deviceInfo.serverClient != null){
                    UpgradeInfo upgradeInfo = deviceInfo.serverClient.getUpgradeInfo();
                    if(upgradeInfo != null && !upgradeInfo.upToDate){
                        cloudUpdateDot.setVisibility(View.VISIBLE);
                        cloudVersionText.setVisibility(View.VISIBLE);
                        cloudVersionText.setText(upgradeInfo.newVersion);
                    }
                }
            }

            // Every row except the last gets a 1-pixel divider on its bottom edge.
            if (i != count - 1) {
                TextView lineText = addTextView(context, row, "", AppConfig.screenWidth, 1, 0, rowHeight - 1, 1);
                lineText.setGravity(Gravity.CENTER);
                lineText.setBackgroundColor(getResources().getColor(R.color.common_line));
            }
            top += rowHeight;
        }
    }

    /**
     * Runs on the handler (msgRefresh) after an upgrade-info reply. It cancels the tap's timeout,
     * takes the current version from the upgrade info, falling back to the device's firmware
     * version when that is empty, and opens the upgrade page only when upgrading was set by the
     * tap. If the client holds no upgrade info yet, the loading cover and the flag stay as they
     * are.
     */
    public void checkUpgradeStatus () {//请求升级状态
        DelayedTaskScheduler.INSTANCE.cancel();

        if (deviceInfo != null && deviceInfo.serverClient != null) {
            UpgradeInfo upgradeInfo = deviceInfo.serverClient.getUpgradeInfo();
            if(upgradeInfo != null){
                String version = upgradeInfo.currentVersion;
                if(TextUtils.isEmpty(version)){
                    version = deviceInfo.firmwareVersion;
                }
                if(upgrading){
                    showUpdateDialog(upgradeInfo.upToDate,version,upgradeInfo.newVersion,upgradeInfo.description,upgradeInfo.inProgress);//弹出升级页面
                }
                upgrading = false;
                hideLoading(mainPage);
            }
        } else{
            upgrading = false;
        }
    }

    // 只处理最近一次发出的查询请求的结果
    private boolean checkRequestSeq () {
        // Accepts a reply only when the newest pending entry equals requestSeq; it then removes
        // that entry and cancels the timeout. Example: two quick taps leave [1, 2] with requestSeq
        // 2, the first reply matches 2 and is shown, and a later reply sees 1 and is refused. An
        // empty list, as after a timeout removed the only entry, refuses every reply.
        boolean ret = true;

        lock.lock();
        if (pendingRequests.size() > 0) {
            int seq = pendingRequests.get(pendingRequests.size() -1);
            if (seq != requestSeq) {
                ret = false;
            } else {
                pendingRequests.remove(pendingRequests.size() - 1);
                DelayedTaskScheduler.INSTANCE.cancel();
            }
        } else {
            ret = false;
        }
        lock.unlock();
        return ret;
    }

    /**
     * Runs the message codes posted by the reply callbacks, the tap timeout and
     * refreshUpgradeStatus. Each reply-driven page is gated by checkRequestSeq, so only a reply to
     * the newest tap redraws contentPage; the offline, login, timeout, image and upgrade messages
     * are not gated.
     */
    Handler handler = new SafeHandler(new SafeHandler.HandlerCallback() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgOnlineUsers:
                    if (!checkRequestSeq()) {
                        break;
                    }

                    showOnlineUsers();
                    break;
                case msgBasicInfo:
                    if (!checkRequestSeq()) {
                        break;
                    }

                    showBasicInfo();
                    break;
                case msgNetworkInfo:
                    if (!checkRequestSeq()) {
                        break;
                    }

                    // One message serves three reply formats, so the device type picks the page: 6
                    // and 9 draw DeviceStatus ports, 8 draws NetConfig, 10 draws NetworkStatus.
                    // Any other type uses up the pending entry and draws nothing.
                    if (deviceInfo.deviceType == 6 || deviceInfo.deviceType == 9) {
                        showNetworkPorts();
                    } else if (deviceInfo.deviceType == 8) {
                        showNetworkInfo();
                    } else if (deviceInfo.deviceType == 10) {
                        showNetworkDetail();
                    }
                    break;
                case msgDeviceOffline:
                    showToast(getContext(), getResources().getString(R.string.No_Use_Device_Offline));
                    break;
                case msgLoginResult:
                    // Posted by onDeviceEvent for event 0; it closes the dialog held by the base
                    // class.
                    dialogManager.dismiss();
                    break;
                // Posted by the tap's timeout; it informs the user and removes the loading cover
                // but leaves the current page as it is.
                case msgQueryTimeout:
                    showToast(context, getResources().getString(R.string.Query_Data_Timeout));
                    hideLoading(mainPage);
                    break;
                case msgChannelStatus:
                    if (!checkRequestSeq()) {
                        break;
                    }
                    showChannelStatus();
                    break;
                case msgAlarmStatus:
                    if (!checkRequestSeq()) {
                        break;
                    }
                    showAlarmStatus();
                    break;
                case msgRecordStatus:
                    if (!checkRequestSeq()) {
                        break;
                    }
                    showRecordStatus();
                    break;
                case msgDiskInfo:
                    if (!checkRequestSeq()) {
                        break;
                    }
                    showDiskInfo();
                    break;
                case msgImage:
                    // msg.obj carries an image path; the bitmap is loaded at labelWidth square, a
                    // third of the view width, and the view is left unchanged when loading fails.
                    Bitmap bitmap = AppConfig.deviceManager.loadBitmap((String) msg.obj, labelWidth, labelWidth, false, null);
                    if (bitmap != null) {
                        snapshotView.setImageBitmap(bitmap);
                    }
                    break;
                case msgManualAlarm:
                    if (!checkRequestSeq()) {
                        break;
                    }
                    showManualAlarm();
                    break;
                // Removes the loading cover, reports that the firmware is current and hides the
                // menu row's update dot if that row exists.
                case msgNoUpdate:
                    hideLoading(mainPage);
                    showToast(context, getResources().getString(R.string.DeviceManager_Cloud_Upgrade_Already_Latest_Version));
                    if(cloudUpdateDot != null){
                        cloudUpdateDot.setVisibility(View.INVISIBLE);
                    }
                    break;
                case msgUpdateBegin:
                    hideLoading(mainPage);
                    if(dialogManager != null){
                        // 17 is the operation code that onMenuAction handles by confirming and
                        // starting the upgrade.
                        dialogManager.showConfirm(getResources().getString(R.string.DeviceManager_Cloud_Upgrade_Begin), 17);
                    }
                    break;
                case msgRefresh:
                    checkUpgradeStatus();
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * Rebuilds contentPage as one list of device facts and shows titleBar over mainPage. The ID,
     * hardware, MCU and kernel rows appear only when AppConfig.showDeviceDetails is on and the
     * device is online and of type 6, 8 or 10; name, firmware and launch date always appear. For
     * type 10 the values were just written into deviceInfo by the 4109 reply.
     */
    public void showBasicInfo () {
        if (contentPage == null) {
            return;
        }

        // Page size comes from the layout params set in buildTitleBar rather than from a measured
        // size.
        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        contentPage.removeAllViews();
        showPage(mainPage, titleBar);
        titleView.setText(getResources().getString(R.string.Information_Basic_Info));
        ArrayList<InfoItem> infoList = new ArrayList<InfoItem>();

        InfoItem device = new InfoItem();
        device.title = getResources().getString(R.string.Configure_Basic_DeviceName);
        infoList.add(device);

        // The id item is always given a value below but is added only under the same condition as
        // the version rows, so when hidden its value is simply dropped.
        InfoItem id = new InfoItem();
        if (AppConfig.showDeviceDetails) {
            if (deviceInfo != null && deviceInfo.online && (deviceInfo.deviceType == 6 || deviceInfo.deviceType == 8 || deviceInfo.deviceType == 10)) {
                id.title = getResources().getString(R.string.Information_System_DeviceID);
                infoList.add(id);
            }
        }

        InfoItem hardwareVersion = new InfoItem();
        hardwareVersion.title = getResources().getString(R.string.Information_System_HardVersion);

        InfoItem mcuVersion = new InfoItem();
        mcuVersion.title = getResources().getString(R.string.Information_System_MCUVersion);

        InfoItem kernelVersion = new InfoItem();
        kernelVersion.title = getResources().getString(R.string.Information_System_KernelVersion);

        InfoItem firmwareVersion = new InfoItem();
        firmwareVersion.title = getResources().getString(R.string.Information_System_FirmwareVersion);

        if (AppConfig.showDeviceDetails) {
            if (deviceInfo != null && deviceInfo.online && (deviceInfo.deviceType == 6 || deviceInfo.deviceType == 8 || deviceInfo.deviceType == 10)) {
                infoList.add(hardwareVersion);
                infoList.add(mcuVersion);
                infoList.add(kernelVersion);
            }
        }

        infoList.add(firmwareVersion);

        InfoItem date = new InfoItem();
        date.title = getResources().getString(R.string.Information_System_LaunchDate);
        infoList.add(date);

        if (deviceInfo != null && deviceInfo.online) {//未验证前所有infoItem中的value为空
            device.value = deviceInfo.deviceName;
            id.value = "" + deviceInfo.deviceId;
            hardwareVersion.value = deviceInfo.hardwareVersion;
            mcuVersion.value = deviceInfo.mcuVersion;
            kernelVersion.value = deviceInfo.kernelVersion;
            firmwareVersion.value = deviceInfo.firmwareVersion;
            date.value = deviceInfo.launchDate;
        } else {
            device.value = "";
            id.value = "";
            hardwareVersion.value = "";
            mcuVersion.value = "";
            kernelVersion.value = "";
            firmwareVersion.value = "";
            date.value = "";
        }

        // A new ListView replaces the old one on each call; the adapter is created with single set
        // to true, so the last row keeps its divider too.
        ListView infoListView = new ListView(context);
        infoListView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
        infoListView.setBackgroundColor(getResources().getColor(R.color.common_background_single));
        infoListView.setCacheColorHint(0);
        infoListView.setDividerHeight(0);
        infoListView.setSelector(R.drawable.info_listview_shape);
        infoListView.setAdapter(new InfoAdapter(context, infoList, pageWidth, true));

        contentPage.addView(infoListView);

        hideLoading(mainPage);
    }

    /**
     * Type-8 network page built from netConfig. Unlike the other pages it is a ScrollView added to
     * mainPage below mainPage's own title, not to contentPage, and goBack hides it by visibility.
     * It reads the interface chosen by currentInterface: mode 1 takes the static config's address
     * byte arrays, any other mode the DHCP config.
     */
    void showNetworkInfo () {
        titleText.setText(getResources().getString(R.string.Information_Network_Info));
        ArrayList<InfoItem> items = new ArrayList<InfoItem>();

        InfoItem state = new InfoItem();
        state.title = getResources().getString(R.string.Information_Network_Status);
        // linkStatus 1 counts as connected; any other value shows as not connected.
        boolean isUploading = netConfig.interfaces[netConfig.currentInterface].linkStatus == 1;
        if (isUploading) {
            state.value = getResources().getString(R.string.Information_Network_Connected);
        } else {
            state.value = getResources().getString(R.string.Information_Network_UnConnected);
        }

        if(isUploading)
        {
            state.value = getResources().getString(R.string.Information_Network_Connected);
        }
        else
        {
            state.value = getResources().getString(R.string.Information_Network_UnConnected);
        }

        items.add(state);

        short netType = netConfig.interfaces[netConfig.currentInterface].staticConfig.mode;

        InfoItem ip = new InfoItem();
        ip.title = getResources().getString(R.string.Information_Network_IPAddress);

        // Static addresses are decoded from byte arrays with the platform default charset; in DHCP
        // mode only the IP comes from a byte array, while mask, gateway and DNS go through
        // String.valueOf.
        String ipAddr = (netType == 1) ? new String(netConfig.interfaces[netConfig.currentInterface].staticConfig.ipAddress) : new String(netConfig.interfaces[netConfig.currentInterface].dhcpConfig.ipAddress);//静态IP 和 DHCP
        ip.value = ipAddr;
        items.add(ip);

        InfoItem mask = new InfoItem();
        mask.title = getResources().getString(R.string.Information_Network_SubMask);
        String maskAddr = (netType == 1) ? new String(netConfig.interfaces[netConfig.currentInterface].staticConfig.subnetMask) : String.valueOf(netConfig.interfaces[netConfig.currentInterface].dhcpConfig.subnetMask);//静态IP 和 DHCP
        mask.value = maskAddr;
        items.add(mask);

        InfoItem gateway = new InfoItem();
        gateway.title = getResources().getString(R.string.Information_Network_Gateway);
        String gatewayAddr = (netType == 1) ? new String(netConfig.interfaces[netConfig.currentInterface].staticConfig.gateway) : String.valueOf(netConfig.interfaces[netConfig.currentInterface].dhcpConfig.gateway);//静态IP 和 DHCP
        gateway.value = gatewayAddr;
        items.add(gateway);

        InfoItem dns1 = new InfoItem();
        dns1.title = getResources().getString(R.string.Information_Network_OneDNS);
        String dns1Addr = (netType == 1) ? new String(netConfig.interfaces[netConfig.currentInterface].staticConfig.dns1) : String.valueOf(netConfig.interfaces[netConfig.currentInterface].dhcpConfig.dns1);//静态IP 和 DHCP
        dns1.value = dns1Addr;
        items.add(dns1);

        InfoItem dns2 = new InfoItem();
        dns2.title = getResources().getString(R.string.Information_Network_TwoDNS);
        String dns2Addr = (netType == 1) ? new String(netConfig.interfaces[netConfig.currentInterface].staticConfig.dns2) : String.valueOf(netConfig.interfaces[netConfig.currentInterface].dhcpConfig.dns2);//静态IP 和 DHCP
        dns2.value = dns2Addr;
        items.add(dns2);

        InfoItem httpPort = new InfoItem();
        httpPort.title = getResources().getString(R.string.No_Use_DVR4_10);
        String httpPortStr = new String(netConfig.hostConfig.hostName);
        httpPort.value = httpPortStr;
        items.add(httpPort);

        InfoItem port = new InfoItem();
        port.title = getResources().getString(R.string.Information_Network_HttpPort);
        port.value = String.valueOf(netConfig.httpPort);
        items.add(port);

        InfoItem serverPort = new InfoItem();
        serverPort.title = getResources().getString(R.string.Information_Network_ServerPort);
        serverPort.value = String.valueOf(netConfig.serverPort);
        items.add(serverPort);

        InfoItem mac = new InfoItem();
        mac.title = getResources().getString(R.string.Information_Network_MAC);
        mac.value = deviceInfo.macAddress;
        items.add(mac);

        // Second section, the second network card: mode 1 picks one label string and any other
        // value the other.
        ArrayList<InfoItem> netCardItems = new ArrayList<InfoItem>();

        InfoItem netCard = new InfoItem();
        netCard.title = getResources().getString(R.string.No_Use_DVR4_14);
        String value = (netConfig.secondCard.mode == 1) ? getResources().getString(R.string.No_Use_DVR4_22) : getResources().getString(R.string.No_Use_DVR4_23);
        netCard.value = value;
        netCardItems.add(netCard);

        InfoItem netCardIp = new InfoItem();
        netCardIp.title = getResources().getString(R.string.No_Use_DVR4_15);
        netCardIp.value = new String(netConfig.secondCard.ipAddress);
        netCardItems.add(netCardIp);

        InfoItem netCardMask = new InfoItem();
        netCardMask.title = getResources().getString(R.string.No_Use_DVR4_16);
        netCardMask.value = new String(netConfig.secondCard.subnetMask);
        netCardItems.add(netCardMask);

        InfoItem netCardGateWay = new InfoItem();
        netCardGateWay.title = getResources().getString(R.string.No_Use_DVR4_17);
        netCardGateWay.value = new String(netConfig.secondCard.gateway);
        netCardItems.add(netCardGateWay);

        InfoItem netCardDns = new InfoItem();
        netCardDns.title = getResources().getString(R.string.No_Use_DVR4_18);
        netCardDns.value = new String(netConfig.secondCard.dns);
        netCardItems.add(netCardDns);

        // Third section, a single PPPoE row that reads enabled when the current interface's
        // pppoeConfig.enabled is 1.
        ArrayList<InfoItem> pppInfoItems = new ArrayList<InfoItem>();

        InfoItem preInfo = new InfoItem();
        preInfo.title = getResources().getString(R.string.No_Use_DVR4_19);
        String userInfo = (netConfig.interfaces[netConfig.currentInterface].pppoeConfig.enabled == 1) ? getResources().getString(R.string.enable) : getResources().getString(R.string.disabled);
        preInfo.value = userInfo;
        pppInfoItems.add(preInfo);

        // The scroll and its three lists are built on the first call only. Each list is sized to
        // exactly its rows, items.size() * rowHeight, so with 10 basic rows and rowHeight 90 the
        // first list is 900 pixels tall and the next section title starts at smallSpacing + 900.
        if (networkScroll == null) {
            networkScroll = new ScrollView(context);
            networkScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight - titleHeight, 0, titleHeight));
            mainPage.addView(networkScroll);

            AbsoluteLayout panel = new AbsoluteLayout(context);
            panel.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight - titleHeight, 0, 0));
            panel.setBackgroundColor(getResources().getColor(R.color.common_background));
            networkScroll.addView(panel);

            int top = 0;
            TextView textTitle = mainPage.addTextView(context, panel,
                    getResources().getString(R.string.No_Use_DVR4_1), AppConfig.screenWidth - padding * 4,
                    smallSpacing, padding * 2, top, 1);
            textTitle.setTextColor(colorText);
            textTitle.setTextSize(AppConfig.textSizeSection);
            textTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            top += smallSpacing;

            basicInfoList = new ListView(context);
            basicInfoList.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, items.size() * rowHeight, 0, top));
            basicInfoList.setBackgroundColor(Color.WHITE);
            basicInfoList.setDivider(null);
            basicInfoList.setCacheColorHint(Color.WHITE);
            basicInfoList.setSelector(new ColorDrawable(Color.WHITE));
            panel.addView(basicInfoList);

            basicInfoAdapter = new InfoAdapter(context, items, AppConfig.screenWidth, false);
            basicInfoList.setAdapter(basicInfoAdapter);
            top += items.size() * rowHeight;

            TextView netCardTitle = mainPage.addTextView(context, panel,
                    getResources().getString(R.string.No_Use_DVR4_2), AppConfig.screenWidth - padding * 4,
                    smallSpacing, padding * 2, top, 1);
            netCardTitle.setTextColor(colorText);
            netCardTitle.setTextSize(AppConfig.textSizeSection);
            netCardTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            top += smallSpacing;

            networkInfoList = new ListView(context);
            networkInfoList.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, netCardItems.size() * rowHeight, 0, top));
            networkInfoList.setBackgroundColor(Color.WHITE);
            networkInfoList.setDivider(null);
            networkInfoList.setCacheColorHint(Color.WHITE);
            networkInfoList.setSelector(new ColorDrawable(Color.WHITE));
            panel.addView(networkInfoList);

            networkAdapter = new InfoAdapter(context, netCardItems, AppConfig.screenWidth, false);
            networkInfoList.setAdapter(networkAdapter);
            top += netCardItems.size() * rowHeight;

            TextView pppTitle = mainPage.addTextView(context, panel,
                    getResources().getString(R.string.Information_Network_PPPoE), AppConfig.screenWidth - padding * 4,
                    smallSpacing, padding * 2, top, 1);
            pppTitle.setTextColor(colorText);
            pppTitle.setTextSize(AppConfig.textSizeSection);
            pppTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            top += smallSpacing;

            pppoeList = new ListView(context);
            pppoeList.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, pppInfoItems.size() * rowHeight, 0, top));
            pppoeList.setBackgroundColor(Color.WHITE);
            pppoeList.setDivider(null);
            pppoeList.setCacheColorHint(Color.WHITE);
            pppoeList.setSelector(new ColorDrawable(Color.WHITE));
            panel.addView(pppoeList);

            pppoeAdapter = new InfoAdapter(context, pppInfoItems, AppConfig.screenWidth, false);
            pppoeList.setAdapter(pppoeAdapter);
        } else {
            networkScroll.setVisibility(View.VISIBLE);
            basicInfoAdapter.notifyDataSetChanged();
            networkAdapter.notifyDataSetChanged();
            pppoeAdapter.notifyDataSetChanged();
        }

        hideLoading(mainPage);
    }

    /**
     * Types 6 and 9: fills an eleven-row list from the DeviceStatus parsed out of reply 393223, so
     * deviceStatus must already be set. Numeric addresses go through AppConfig.formatAddress.
     */
    void showNetworkPorts () {
        if (contentPage == null) {
            return;
        }

        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        contentPage.removeAllViews();
        showPage(mainPage, titleBar);
        titleView.setText(getResources().getString(R.string.Information_Network_Info));
        ArrayList<InfoItem> infoList = new ArrayList<InfoItem>();

        InfoItem port = new InfoItem();
        port.title = getResources().getString(R.string.Information_Network_HttpPort);
        infoList.add(port);

        InfoItem server = new InfoItem();
        server.title = getResources().getString(R.string.Information_Network_ServerPort);
        infoList.add(server);

        InfoItem ip = new InfoItem();
        ip.title = getResources().getString(R.string.Information_Network_IPAddress);
        infoList.add(ip);

        InfoItem mask = new InfoItem();
        mask.title = getResources().getString(R.string.Information_Network_SubMask);
        infoList.add(mask);

        InfoItem gateway = new InfoItem();
        gateway.title = getResources().getString(R.string.Information_Network_Gateway);
        infoList.add(gateway);

        InfoItem dns1 = new InfoItem();
        dns1.title = getResources().getString(R.string.Information_Network_OneDNS);
        infoList.add(dns1);

        InfoItem dns2 = new InfoItem();
        dns2.title = getResources().getString(R.string.Information_Network_TwoDNS);
        infoList.add(dns2);

        InfoItem approach = new InfoItem();
        approach.title = getResources().getString(R.string.Information_Network_Approach);
        infoList.add(approach);

        InfoItem connect = new InfoItem();
        connect.title = getResources().getString(R.string.Information_Network_Status);
        infoList.add(connect);

        InfoItem ddns = new InfoItem();
        ddns.title = getResources().getString(R.string.Information_Network_DDNS);
        infoList.add(ddns);

        InfoItem mac = new InfoItem();
        mac.title = getResources().getString(R.string.Information_Network_MAC);
        infoList.add(mac);

        port.value = "" + (int) deviceStatus.httpPort;
        server.value = "" + (int) deviceStatus.serverPort;
        ip.value = AppConfig.formatAddress(deviceStatus.ipAddress);
        mask.value = AppConfig.formatAddress(deviceStatus.subnetMask);
        gateway.value = AppConfig.formatAddress(deviceStatus.gateway);
        dns1.value = AppConfig.formatAddress(deviceStatus.dns1);
        dns2.value = AppConfig.formatAddress(deviceStatus.dns2);
        // addressType 1 shows DHCP, 2 shows PPPoE, and every other value shows static IP.
        byte addressType = deviceStatus.addressType;
        approach.value = getResources().getString(addressType == 1 ? R.string.Information_N9000_DHCP
                : addressType == 2 ? R.string.Information_Network_PPPoE : R.string.Information_Network_StaticIP);
        // Link and DDNS status read connected only for 1; anything else shows not connected.
        connect.value = (deviceStatus.linkStatus == 1) ? getResources().getString(R.string.Information_Network_Connected) : getResources().getString(R.string.Information_Network_UnConnected);
        ddns.value = (deviceStatus.ddnsStatus == 1) ? getResources().getString(R.string.Information_Network_Connected) : getResources().getString(R.string.Information_Network_UnConnected);
        mac.value = deviceInfo.macAddress;

        ListView infoListView = new ListView(context);
        infoListView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
        infoListView.setBackgroundColor(getResources().getColor(R.color.common_background_single));
        infoListView.setCacheColorHint(0);
        infoListView.setSelector(R.drawable.info_listview_shape);
        infoListView.setDividerHeight(0);
        infoListView.setAdapter(new InfoAdapter(context, infoList, pageWidth, true));

        contentPage.addView(infoListView);

        hideLoading(mainPage);
    }

    /**
     * Lists one row per logged-in user, with the name as title and the address as value. Types 6
     * and 9 read onlineUsers and format a numeric address; type 8 reads onlineUserList, whose
     * address is already text bytes. Any other type shows an empty list.
     */
    void showOnlineUsers () {
        if (contentPage == null) {
            return;
        }

        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        contentPage.removeAllViews();
        showPage(mainPage, titleBar);
        titleView.setText(getResources().getString(R.string.Information_Device_Online_User));

        //Create Adapter
        ArrayList<InfoItem> infoList = new ArrayList<InfoItem>();
        try {
            if (deviceInfo.deviceType == 6 || deviceInfo.deviceType == 9) {
                for (int i = 0, count = onlineUsers.length; i < count; i++) {
                    OnlineUser user = onlineUsers[i];
                    InfoItem info = new InfoItem();
                    // UTF-8 is a charset every Java platform must support, so these decodes do not
                    // throw UnsupportedEncodingException.
                    String userName = new String(user.userName, "UTF-8");
                    info.title = userName;
                    info.value = AppConfig.formatAddress(user.address);
                    infoList.add(info);
                }
            } else if (deviceInfo.deviceType == 8) {
                for (int i = 0, count = onlineUserList.length; i < count; i++) {
                    OnlineUserLite user = onlineUserList[i];
                    InfoItem info = new InfoItem();
                    String userName = new String(user.userName, "UTF-8");
                    info.title = userName;
                    String address = new String(user.address, "UTF-8");
                    info.value = address;
                    infoList.add(info);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Display information
        ListView infoListView = new ListView(context);
        infoListView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
        infoListView.setBackgroundColor(Color.WHITE);
        infoListView.setCacheColorHint(0);
        infoListView.setDividerHeight(0);
        infoListView.setSelector(R.drawable.info_listview_shape);
        infoListView.setDivider(null);
        infoListView.setAdapter(new InfoAdapter(context, infoList, pageWidth, true));

        contentPage.addView(infoListView);

        hideLoading(mainPage);
    }

    /**
     * Adds a title strip titleHeight tall at the top of parent, holding a full-width centred label
     * and a back button that calls goBack. It returns the label so callers set the page title;
     * mainPage, titleBar and each alarm detail page get their own strip.
     */
    TextView createTitle (ViewGroup parent) {
        AbsoluteLayout title = new AbsoluteLayout(context);
        title.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        int anchorSize = Dimens.horizontalMargin * AppConfig.screenWidth / 640;
        parent.addView(title, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, titleHeight, 0, 0));

        TextView textTitle = addLabel(context, title, context.getString(R.string.Information_UI_Device_Info), getResources().getColor(R.color.common_title_text),
                AppConfig.textSizeTitle, Gravity.CENTER, AppConfig.screenWidth, titleHeight, 0, 0, 1);
        textTitle.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));

        ClickCallback2 returnCallback = new ClickCallback2() {
            @Override
            public void onClick (View v, boolean longClick) {
                goBack();
            }
        };
        addActionButton(getContext(), title, R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1, false, returnCallback,
                returnBtnSize + anchorSize * 2, returnBtnSize, titleHeight, returnBtnSize, 0, 0);

        return textTitle;
    }

    /**
     * Sends the query for a tapped row and covers mainPage with the loading view, which the
     * reply's page removes. When the device is offline or has no client only basic info works,
     * shown at once from cached deviceInfo; other ids then do nothing and the tap's timeout posts
     * the timeout toast.
     */
    void onMenuItem (int id) {
        ServerClient client;
        if (deviceInfo.online) {
            client = deviceInfo.serverClient;
        } else {
            client = null;
        }

        if (client != null) {
            if (id == msgBasicInfo) {
                // Devices other than type 10 already hold their basic info in deviceInfo, so it is
                // shown at once and the tap's timeout cancelled; type 10 first asks for config
                // item 4109, whose reply updates deviceInfo in onAudioData.
                if (client.getDeviceType() != 10) {
                    DelayedTaskScheduler.INSTANCE.cancel();
                    showBasicInfo();
                    return;
                }
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(Integer.valueOf(4109));
                client.queryConfig(list, false);
            } else if (id == msgNetworkInfo) {
                client.queryNetworkInfo();
            } else if (id == msgOnlineUsers) {
                client.queryOnlineUsers();
            } else if (id == msgNetConfig) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(Integer.valueOf(1541));
                list.add(Integer.valueOf(1795));
                client.queryConfig(list, false);
            } else if (id == msgChannelStatus) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(Integer.valueOf(4103));
                client.queryConfig(list, false);
            } else if (id == msgAlarmStatus) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(Integer.valueOf(4106));
                client.queryConfig(list, false);
            } else if (id == msgRecordStatus) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(Integer.valueOf(4104));
                client.queryConfig(list, false);
            } else if (id == msgDiskInfo) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(Integer.valueOf(4108));
                client.queryConfig(list, false);
            } else if (id == msgManualAlarm) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(Integer.valueOf(1541));
                list.add(Integer.valueOf(1795));
                client.queryConfig(list, false);
            }
            // The loading cover goes up after the query is sent; every show* method ends with
            // hideLoading, and the timeout message also removes it.
            showLoading(context, mainPage, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        } else if (id == msgBasicInfo) {
            DelayedTaskScheduler.INSTANCE.cancel();
            showBasicInfo();
        }
    }

    /**
     * Undoes one level per call, checking the topmost page first: the alarm detail page, then
     * titleBar, then the type-8 network scroll. Only when none of them is visible does it stop the
     * timers and notify the return listener. Presses while pushCallback.busy is false, that is
     * during a slide animation, are ignored.
     */
    void goBack () {
        if (pushCallback != null && !pushCallback.busy) {
            return;
        }
        if (alarmDetailPage != null && alarmDetailPage.getVisibility() == View.VISIBLE) {
            hidePage(contentPage, alarmDetailPage);
            // animationListener's end callback then removes the detail page or clears titleBar's
            // content, depending on which is still visible.
            pageAnimation.setAnimationListener(animationListener);
        } else if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            hidePage(mainPage, titleBar);
            pageAnimation.setAnimationListener(animationListener);
        } else if (networkScroll != null && networkScroll.getVisibility() == View.VISIBLE) {
            networkScroll.setVisibility(View.INVISIBLE);
            // Hiding the network scroll also resets mainPage's title, which showNetworkInfo had
            // changed.
            titleText.setText(context.getString(R.string.Free_Version_Alert_Professional));
        } else {
            onDetach();
            if (onReturnListener != null) {
                onReturnListener.onReturn(this);
            }
        }
    }

    /**
     * Builds the dialog on first use: title, divider, message, divider and an OK button in a
     * vertical layout 4/5 of the screen wide, so 864 pixels on a 1080-wide screen. Later calls
     * only replace the two texts and show it again.
     */
    private void showPromptDialog (String title, String message) {
        if (promptDialog == null) {
            int dialogWidth = AppConfig.screenWidth * 4 / 5;
            int messageHeight = AppConfig.screenHeight * 192 / 1136;
            int buttonHeight = AppConfig.screenHeight * 80 / 1136;
            int titleMinHeight = Dimens.titleHeight * AppConfig.screenHeight / 1136;

            LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setBackgroundResource(R.drawable.background_graybox_fillet);
            layout.setOrientation(LinearLayout.VERTICAL);

            promptTitle = new TextView(getContext());
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            promptTitle.setPadding(padding, 0, padding, 0);
            promptTitle.setMinHeight(titleMinHeight);
            promptTitle.setLayoutParams(titleParams);
            promptTitle.setGravity(Gravity.CENTER);
            promptTitle.setTextSize(AppConfig.textSizeDialog);
            promptTitle.setText(title);
            promptTitle.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
            promptTitle.setBackgroundColor(getResources().getColor(R.color.dialogSpinner_title_bg));
            layout.addView(promptTitle);

            // A label dialogWidth wide and 1 pixel high in the line color serves as the divider.
            addLabel(getContext(), layout, "", 0, 0, 0, dialogWidth, 1, 0, 0, 0)
                    .setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

            promptMessage = new TextView(getContext());
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            promptMessage.setPadding(padding, padding / 2, padding, padding);
            promptMessage.setLayoutParams(messageParams);
            promptMessage.setMinHeight(messageHeight);
            promptMessage.setGravity(Gravity.CENTER);
            promptMessage.setTextSize(AppConfig.textSizeDialog);
            promptMessage.setText(message);
            promptMessage.setTextColor(colorTextRight);
            layout.addView(promptMessage);

            addLabel(getContext(), layout, "", 0, 0, 0, dialogWidth, 1, 0, 0, 0)
                    .setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

            Button okButton = addButton(getContext(), layout,
                    getContext().getString(R.string.Configure_Alarm_Trigger_OK), dialogWidth, buttonHeight, 0, 0, 0);
            okButton.setGravity(Gravity.CENTER);
            okButton.setTextColor(getResources().getColor(R.color.promp_box_button_text));
            okButton.setTextSize(AppConfig.textSizeNormal);
            okButton.setBackgroundResource(R.drawable.promp_box_left_btn_click);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });

            promptDialog = new Dialog(getContext(), R.style.MyDialog);
            promptDialog.setContentView(layout);
            // Besides the OK button, back and a touch outside also close it.
            promptDialog.setCancelable(true);
            promptDialog.setCanceledOnTouchOutside(true);
        }
        promptTitle.setText(title);
        promptMessage.setText(message);
        promptDialog.show();
    }

    // 数据包格式：包头 + 各项头 + 各项数据
    @Override
    public void onConfigData (String deviceId, int channel, String name, byte[] data, int length) {
        // Parses a config reply laid out as a header, count record headers, then each record's
        // data back to back. A count of zero or less returns at once; the length check then
        // rejects a length past the array, shorter than the header, or a count whose record
        // headers would not fit. Every reply that passes posts msgManualAlarm after its records
        // are parsed.
        if (data != null && length > 0) {
            MessageHeader header = MessageParser.parseHeader(data, 0);
            if (header.count <= 0) {
                return;
            }
            int offset = MessageHeader.size() + 0;
            if (length > data.length || length < offset || header.count > (length - offset) / AlarmRecord.size()) {
                return;
            }
            // Example with a header of 8 bytes and record headers of 12: length 60 and count 2
            // pass since 2 <= (60 - 8) / 12 = 4, body gets 60 - 8 - 24 = 28 bytes taken from index
            // 8 + 24 = 32, and the record headers are read at offsets 8 and 20.
            byte[] body = new byte[length - offset - header.count * AlarmRecord.size()];
            ArrayUtils.copyFrom(data, body, header.count * AlarmRecord.size() + offset);
            // Record headers are read from data at offset, which advances by one record header per
            // pass, while each record's data is read from the front of body.
            for (int i = 0; i < header.count; i++) {
                AlarmRecord item = MessageParser.parseRecord(data, offset);
                parseConfigItem(item.command, body, item.dataLength, item.count);
                // Copies body onto itself from index item.dataLength, the same source-offset form
                // used to fill body above, so the next record's data moves to index 0 for the next
                // pass.
                ArrayUtils.copyFrom(body, body, item.dataLength);
                offset += AlarmRecord.size();
            }
            handler.sendEmptyMessage(msgManualAlarm);
        }
    }

    /**
     * Handles the two item types the manual-alarm query asks for: 1541 replaces manualAlarmInfo,
     * and 1795 rebuilds manualAlarmList with length / ManualAlarm.size() entries, ignoring a
     * trailing partial record. For example, 130 bytes with 64-byte records give 2 entries and 2
     * leftover bytes. Other types are ignored.
     */
    private void parseConfigItem (short type, byte[] data, int length, int count) {
        if (type == 1541) {
            try {
                // A parse failure keeps the previous manualAlarmInfo and only prints the stack
                // trace.
                manualAlarmInfo = ManualAlarmInfo.parse(data, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 1795) {
            if (manualAlarmList == null) {
                manualAlarmList = new ArrayList<ManualAlarm>();
            }
            manualAlarmList.clear();
            int alarmCount = length / ManualAlarm.size();
            for (int i = 0; i < alarmCount; i++) {
                ManualAlarm alarm = MessageParser.parseManualAlarm(data, ManualAlarm.size() * i);
                manualAlarmList.add(alarm);
            }
        }
    }

    /**
     * Type 10: turns channelList from reply 4103 into one five-row card per channel (name, online,
     * sensor, intelligent alarm, record) stacked in a scroll panel. Device strings map to
     * localized text; off shows --, an unknown online, sensor or record value shows empty, and an
     * unknown intelligent value shows --.
     */
    void showChannelStatus () {
        if (contentPage == null) {
            return;
        }

        int count = channelList.size();
        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        contentPage.removeAllViews();
        showPage(mainPage, titleBar);
        titleView.setText(getResources().getString(R.string.Information_Channel_Status));

        int top = halfPadding;

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
        contentPage.addView(scrollView);
        AbsoluteLayout panel = new AbsoluteLayout(getContext());
        panel.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
        scrollView.addView(panel);

        for (int i = 0; i < count; i++) {
            ChannelStatus channel = channelList.get(i);
            if (channel != null) {
                String onlineStatus = "";
                if (channel.online.equals("true")) {
                    onlineStatus = getResources().getString(R.string.Information_Online);
                } else if (channel.online.equals("false")) {
                    onlineStatus = getResources().getString(R.string.Information_Offline);
                }
                String sensorStatus = "";
                if (channel.sensorState.equals("alarming")) {
                    sensorStatus = getResources().getString(R.string.Information_Alarming);
                } else if (channel.sensorState.equals("noAlarming")) {
                    sensorStatus = getResources().getString(R.string.Information_No_Alarm);
                } else if (channel.sensorState.equals("off")) {
                    sensorStatus = "--";
                }
                String alarmStatus = "";
                if (channel.intelligentState.equals("oscAlarming")) {
                    alarmStatus = getResources().getString(R.string.PushConfigure_Message_OSC);
                } else if (channel.intelligentState.equals("peaAlarming")) {
                    alarmStatus = getResources().getString(R.string.PushConfigure_Message_PEA);
                } else if (channel.intelligentState.equals("tripwireAlarming")) {
                    alarmStatus = getResources().getString(R.string.PushConfigure_Message_TRIPWIRE);
                } else if (channel.intelligentState.equals("avdAlarming")) {
                    alarmStatus = getResources().getString(R.string.PushConfigure_Message_AVD);
                } else if (channel.intelligentState.equals("noAlarming")) {
                    alarmStatus = getResources().getString(R.string.Information_No_Alarm);
                } else if (channel.intelligentState.equals("noSupport")) {
                    alarmStatus = getResources().getString(R.string.Information_Record_Abnormal);
                } else {
                    alarmStatus = "--";
                }

                String recordStatus = "";
                if (channel.recordState.equals("recording")) {
                    recordStatus = getResources().getString(R.string.Information_Recording);
                } else if (channel.recordState.equals("noRecording")) {
                    recordStatus = getResources().getString(R.string.Information_No_Record);
                } else if (channel.recordState.equals("off")) {
                    recordStatus = "--";
                } else if (channel.recordState.equals("recordingAbnormal")) {
                    recordStatus = getResources().getString(R.string.Information_Record_Abnormal);
                }
                ArrayList<InfoItem> statusList = new ArrayList<InfoItem>();

                InfoItem name = new InfoItem();
                name.title = getResources().getString(R.string.Configure_Live_CamearName);
                name.value = channel.name;
                statusList.add(name);

                InfoItem online = new InfoItem();
                online.title = getResources().getString(R.string.Information_Status);
                online.value = onlineStatus;
                statusList.add(online);

                InfoItem sence = new InfoItem();
                sence.title = getResources().getString(R.string.Information_Sensor);
                sence.value = sensorStatus;
                statusList.add(sence);

                InfoItem intelligentAlarm = new InfoItem();//智能报警
                intelligentAlarm.title = getResources().getString(R.string.Search_Intelligent_Alarm);
                intelligentAlarm.value = alarmStatus;
                statusList.add(intelligentAlarm);

                InfoItem alarm = new InfoItem();
                alarm.title = getResources().getString(R.string.Configure_Record_RB_Record);
                alarm.value = recordStatus;
                statusList.add(alarm);

                ListView listView = new ListView(getContext());
                listView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, rowHeight * statusList.size(), 0, top));
                listView.setBackgroundResource(R.drawable.background_angle_info);
                listView.setCacheColorHint(0);
                listView.setDividerHeight(0);
                listView.setSelector(R.drawable.info_listview_shape);
                listView.setVerticalScrollBarEnabled(false);
                panel.addView(listView);
                listView.setAdapter(new InfoAdapter(getContext(), statusList, pageWidth, false));

                // Cards are stacked with a halfPadding gap: with rowHeight 90 and halfPadding 12,
                // card 0 starts at 12 and card 1 at 12 + 5 * 90 + 12 = 474.
                top += statusList.size() * rowHeight + halfPadding;
            }
        }

        // Places a 1-pixel view at the final top, below the last card and its gap.
        addTextView(getContext(), panel, "", pageWidth, 1, 0, top, 1);

        hideLoading(mainPage);
    }

    /**
     * Type 10: five tappable rows, one per alarm category in alarmStatus from reply 4106: alarm
     * in, alarm out, sensor, intelligent, abnormal. A category with events shows its count
     * followed by the abnormal text in colorAbnormal, so 3 events read 3 plus that text; an empty
     * one shows the normal text in colorTextRight. A tap opens showAlarmList for that category.
     */
    void showAlarmStatus () {
        if (contentPage == null) {
            return;
        }

        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        // titleBar and contentPage are made visible directly as well as through showPage below.
        titleBar.setVisibility(View.VISIBLE);
        contentPage.setVisibility(View.VISIBLE);
        contentPage.removeAllViews();

        titleView.setText(getResources().getString(R.string.Information_Alarm_Status));
        showPage(mainPage, titleBar);

        ArrayList<MenuItem> alarmList = new ArrayList<MenuItem>();
        String statusA = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
        int colorA = colorTextRight;

        if (alarmStatus.alarmIn.size() > 0) {
            statusA = alarmStatus.alarmIn.size() + getResources().getString(R.string.Information_Abnormal);
            colorA = colorAbnormal;
        }

        MenuItem alarmIn = new MenuItem();
        alarmIn.id = alarmInType;
        alarmIn.title = getResources().getString(R.string.Information_Alarm_In);
        alarmIn.value = statusA;
        alarmIn.valueColor = colorA;
        alarmList.add(alarmIn);

        String statusB = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
        int colorB = colorTextRight;

        if (alarmStatus.alarmOut.size() > 0) {
            statusB = alarmStatus.alarmOut.size() + getResources().getString(R.string.Information_Abnormal);
            colorB = colorAbnormal;
        }

        MenuItem alarmOut = new MenuItem();
        alarmOut.id = alarmOutType;
        alarmOut.title = getResources().getString(R.string.Configure_Alarm_UI_AlarmOut);
        alarmOut.value = statusB;
        alarmOut.valueColor = colorB;
        alarmList.add(alarmOut);

        String statusC = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
        int colorC = colorTextRight;

        if (alarmStatus.sensor.size() > 0) {
            statusC = alarmStatus.sensor.size() + getResources().getString(R.string.Information_Abnormal);
            colorC = colorAbnormal;
        }

        MenuItem sensor = new MenuItem();
        sensor.id = sensorType;
        sensor.title = getResources().getString(R.string.Information_Sensor);
        sensor.value = statusC;
        sensor.valueColor = colorC;
        alarmList.add(sensor);

        String statusE = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
        int colorE = colorTextRight;

        if (alarmStatus.intelligent.size() > 0) {
            statusE = alarmStatus.intelligent.size() + getResources().getString(R.string.Information_Abnormal);
            colorE = colorAbnormal;
        }

        MenuItem intelligent = new MenuItem();//智能报警
        intelligent.id = intelligentType;
        intelligent.title = getResources().getString(R.string.PushConfigure_Message_INTELLIGENT);
        intelligent.value = statusE;
        intelligent.valueColor = colorE;
        alarmList.add(intelligent);

        String statusD = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
        int colorD = colorTextRight;

        if (alarmStatus.abnormal.size() > 0) {
            statusD = alarmStatus.abnormal.size() + getResources().getString(R.string.Information_Abnormal);
            colorD = colorAbnormal;
        }

        MenuItem abnormal = new MenuItem();
        abnormal.id = abnormalType;
        abnormal.title = getResources().getString(R.string.Information_Alarm_Abnormal);
        abnormal.value = statusD;
        abnormal.valueColor = colorD;
        alarmList.add(abnormal);

        int anchorSize = Dimens.arrowSize * AppConfig.screenWidth / 640;
        int top = halfPadding;
        int count = alarmList.size();

        for (int i = 0; i < count; i++) {
            MenuItem item = alarmList.get(i);
            if (item == null) {
                continue;
            }

            // Rows go straight onto contentPage at top, stepping by rowHeight; the view id is the
            // category id that itemClickListener passes on.
            AbsoluteLayout alarmItem = addLayout(context, contentPage, pageWidth, rowHeight, 0, top);
            alarmItem.setBackgroundResource(R.drawable.cfg_btn_click);
            alarmItem.setId(item.id);
            alarmItem.setOnClickListener(itemClickListener);
            TextView title = addTextView(context, alarmItem, item.title, (int) (pageWidth * 0.5), rowHeight, padding, 0, 1);
            title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            title.setTextColor(colorText);
            title.setTextSize(AppConfig.textSizeNormal);
            // The value column is 40% wide and starts at 60% of the width less two paddings and
            // the arrow, so it ends at pageWidth - 2 * padding - anchorSize, one padding left of
            // the arrow, and its text is right-aligned there.
            TextView value = addTextView(getContext(), alarmItem, item.value, (int) (pageWidth * 0.4), rowHeight, (int) (0.6 * pageWidth) - padding * 2 - anchorSize, 0, 1);
            value.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            value.setTextColor(item.valueColor);
            value.setTextSize(AppConfig.textSizeNormal);
            TextView anchorText = addTextView(context, alarmItem, "", anchorSize, anchorSize, pageWidth - padding - anchorSize, (rowHeight - anchorSize) / 2, 1);
            anchorText.setGravity(Gravity.CENTER);
            anchorText.setBackgroundResource(R.drawable.arrow_right);

            if (i != count - 1) {
                TextView lineText = addTextView(context, alarmItem, "", pageWidth, 1, 0, rowHeight - 1, 1);
                lineText.setGravity(Gravity.CENTER);
                lineText.setBackgroundColor(getResources().getColor(R.color.common_line));
            }
            top += rowHeight;
        }

        hideLoading(mainPage);
    }

    /**
     * Shared by the five alarm rows; it opens the detail page for the category whose id the tapped
     * row carries.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            int id = v.getId();
            showAlarmList(id);
        }
    };

    /**
     * Opens a full-size detail page for one category and shows its first event, with a page
     * controller at the bottom when there is more than one. An empty category does nothing. Any
     * earlier detail page is cleared and dropped first, so switching category builds a new one.
     */
    private void showAlarmList (int type) {
        ArrayList<AlarmEvent> events = new ArrayList<AlarmEvent>();

        if (type == alarmInType) {
            events.addAll(alarmStatus.alarmIn);
        } else if (type == alarmOutType) {
            events.addAll(alarmStatus.alarmOut);
        } else if (type == sensorType) {
            events.addAll(alarmStatus.sensor);
        } else if (type == abnormalType) {
            events.addAll(alarmStatus.abnormal);
        } else if (type == intelligentType) {
            events.addAll(alarmStatus.intelligent);
        }
        int length = events.size();
        if (length == 0) {
            return;
        }

        alarmType = type;//已经选择的报警
        if (alarmDetailPage != null) {//切换报警类型时先释放旧页面
            alarmDetailPage.removeAllViews();
            alarmDetailPage = null;
        }

        int pageWidth = viewWidth;
        int pageHeight = viewHeight;
        int anchorSize = Dimens.arrowSize * AppConfig.screenWidth / 640;
        // The list fills the page under the title with halfPadding above and below, and with more
        // than one event also leaves one rowHeight for the controller. Example: pageHeight 1800,
        // titleHeight 150, halfPadding 12 and rowHeight 90 give 1800 - 24 - 150 = 1626, or 1536
        // with paging.
        int listViewHeight = pageHeight - halfPadding * 2 - titleHeight;
        if (length > 1) {
            listViewHeight -= rowHeight;
        }

        //Show alarm
        alarmDetailPage = addLayout(getContext(), this, pageWidth, pageHeight, 0, 0);
        alarmDetailPage.setBackgroundColor(getResources().getColor(R.color.common_background));
        showPage(titleBar, alarmDetailPage);
        createTitle(alarmDetailPage).setText(getResources().getString(R.string.Information_Alarm_Status));

        //Create list view
        alarmList = new ListView(getContext());
        // The list starts below the title plus halfPadding.
        alarmList.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, listViewHeight, 0, halfPadding + titleHeight));
        alarmList.setDividerHeight(0);
        alarmList.setSelector(R.drawable.info_listview_shape);
        alarmList.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
        alarmList.setCacheColorHint(0);
        alarmDetailPage.addView(alarmList);
        // The adapter starts empty; showAlarmDetail fills it through replaceItems.
        alarmAdapter = new InfoAdapter(getContext(), new ArrayList<InfoItem>(), pageWidth, true);
        alarmList.setAdapter(alarmAdapter);

        //Show first alarm
        currentPage = 0;//默认显示第一页
        // Draws event 0 and sets currentPage, which pageClickListener moves from here.
        showAlarmDetail(alarmType, currentPage);

        //Create page controller
        //( <(arrow_left) | currentPage/sumPage | (arrow_right)> Skip to pageInput <Goto> )
        int leftPos = padding;
        // Controller positions, worked for a 640-wide page with padding 20 and anchorSize 30:
        // counter at 50 and 120 wide, next arrow at 150, skip label at 200, input at 350, and the
        // goto button at 500 + (640 - 500 - 120) / 2 = 510, centred in the space left.
        int pageBtnWidth = AppConfig.screenWidth * 120 / 640;
        int skipWidth = AppConfig.screenWidth * 150 / 640;
        int pageInputWidth = AppConfig.screenWidth * 150 / 640;
        int pageBtnHeight = AppConfig.screenHeight * 60 / 1136;
        int top = pageHeight - rowHeight;

        AbsoluteLayout pageControl = addLayout(getContext(), alarmDetailPage, pageWidth, rowHeight, 0, top);
        pageControl.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
        TextView pageControlLine = addTextView(getContext(), pageControl, "", pageWidth, 1, 0, 0, 1);
        pageControlLine.setBackgroundColor(Color.rgb(215,215,215));
        // The previous arrow's touch area is the icon plus a padding on each side, and the padding
        // also centres the icon vertically in the row.
        ImageView prevArrow = addImageView(getContext(), pageControl,
                R.drawable.arrow_left, anchorSize + padding * 2, rowHeight, 0, 0, 1);
        prevArrow.setId(prevPage);
        prevArrow.setOnClickListener(pageClickListener);
        prevArrow.setPadding(padding, (rowHeight - anchorSize) / 2, padding, (rowHeight - anchorSize) / 2);

        leftPos += anchorSize;

        // The counter starts at 1 over the event count, e.g. 1/4; showAlarmDetail rewrites it on
        // each move.
        pageCounter = addLabel(getContext(), pageControl, (currentPage + 1) + "/" + length, getResources().getColor(R.color.common_button_click), AppConfig.textSizeNormal,
                Gravity.CENTER, pageBtnWidth, pageBtnHeight, leftPos, (rowHeight - pageBtnHeight) / 2, 1);

        leftPos += (pageBtnWidth);
        ImageView nextArrow = addImageView(getContext(), pageControl,
                R.drawable.arrow_right, (anchorSize + padding * 2), rowHeight, leftPos - padding, 0, 1);
        nextArrow.setPadding(padding, (rowHeight - anchorSize) / 2, padding, (rowHeight - anchorSize) / 2);
        nextArrow.setId(nextPage);
        nextArrow.setOnClickListener(pageClickListener);

        leftPos += anchorSize;
        addLabel(getContext(), pageControl, getResources().getString(R.string.Information_Skip_To),
                getResources().getColor(R.color.common_button_click), AppConfig.textSizeNormal, Gravity.CENTER, skipWidth,
                pageBtnHeight, leftPos, (rowHeight - pageBtnHeight) / 2, 1);

        leftPos += skipWidth;
        pageInput = addEditText(getContext(), pageControl, "", pageInputWidth, pageBtnHeight,
                leftPos, (rowHeight - pageBtnHeight) / 2, 1, InputType.TYPE_CLASS_NUMBER);

        leftPos += pageInputWidth;
        RoundButton gotoBtn = new RoundButton(getContext());

        int main = getResources().getColor(R.color.common_button_click);
        String caption = getResources().getString(R.string.QRcode_URL_Goto);
        int text = getResources().getColor(R.color.button_rect_text);
        int imageId = -1;
        // The corner radius is 5 dp converted to pixels for this screen.
        int radius = DensityUtil.dpToPx(getContext(), 5.0F);
        gotoBtn.setup(main, caption, text, AppConfig.textSizeNormal, imageId, 225, radius);
        gotoBtn.setId(gotoPage);
        gotoBtn.setOnClickListener(pageClickListener);
        pageControl.addView(gotoBtn, new AbsoluteLayout.LayoutParams(pageBtnWidth, pageBtnHeight, leftPos + (pageWidth - leftPos - pageBtnWidth) / 2, (rowHeight - pageBtnHeight) / 2));

        //No page turning
        if (length == 1) {
            // A single event needs no paging, so the controller is hidden; the list above was
            // sized without its row.
            pageControl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the detail list with event number of category type and sets the counter to number + 1
     * over the total. It returns false without changes when number is outside 0..size-1, which
     * stops the page buttons at either end. Alarm-out events show only source and time; other
     * categories add a status row and the actions the alarm triggers, and empty values become the
     * none text.
     */
    private boolean showAlarmDetail (int type, int number) {
        ArrayList<AlarmEvent> events = new ArrayList<AlarmEvent>();

        if (type == alarmInType) {
            events.addAll(alarmStatus.alarmIn);
        } else if (type == alarmOutType) {
            events.addAll(alarmStatus.alarmOut);
        } else if (type == sensorType) {
            events.addAll(alarmStatus.sensor);
        } else if (type == abnormalType) {
            events.addAll(alarmStatus.abnormal);
        } else if (type == intelligentType) {
            events.addAll(alarmStatus.intelligent);
        }

        if (number < 0 || number >= events.size()) {
            return false;
        }

        AlarmEvent event = events.get(number);
        ArrayList<InfoItem> infos = new ArrayList<InfoItem>();

        InfoItem sources = new InfoItem();
        sources.title = getResources().getString(R.string.Information_Alarm_Source);
        sources.value = event.source.name;
        infos.add(sources);

        InfoItem alarmTime = new InfoItem();
        alarmTime.title = getResources().getString(R.string.Information_Alarm_Time);
        alarmTime.value = TimeFormatUtil.formatDateTime(context, event.time);
        infos.add(alarmTime);

        if (type != alarmOutType) {
            if (type == abnormalType) {
                String eventStatus = event.abnormalKind;
                String detail = "";
                // Abnormal kinds map to localized status text; any kind not listed shows the
                // generic abnormal text.
                if (eventStatus.equals("frontEndOffline")) {
                    detail = getResources().getString(R.string.Information_Front_Offline);
                } else if (eventStatus.equals("noDisk")) {
                    detail = getResources().getString(R.string.ERROR_NO_DISC);
                } else if (eventStatus.equals("diskFull")) {
                    detail = getResources().getString(R.string.diskFull);
                } else if (eventStatus.equals("ipConflict")) {
                    detail = getResources().getString(R.string.Information_Alarm_Status_IllegalAccess);
                } else if (eventStatus.equals("diskRWError")) {
                    detail = getResources().getString(R.string.Information_Disk_RWError);
                } else if (eventStatus.equals("videoLoss")) {
                    detail = getResources().getString(R.string.Information_Alarm_Status_VideoLoss);
                } else if (eventStatus.equals("signalShelter")) {
                    detail = getResources().getString(R.string.Push_Configu_Signal_Shelter);
                } else if (eventStatus.equals("networkBreak")) {
                    // For a network break, a source channel id containing eth followed by a number
                    // adds the card number counted from 1, so eth1 gives card 2.
                    String network = "";
                    int pos = event.source.channelId.indexOf("eth");
                    if (pos != -1) {
                        network += "(";
                        network += getResources().getString(R.string.Information_Network_Card);
                        network += (Integer.parseInt(event.source.channelId.substring(pos + 3)) + 1);
                        network += ")";
                    }

                    detail = getResources().getString(R.string.Push_Alarm_Network_Break) + network;
                } else if (eventStatus.equals("hddPullOut")) {
                    detail = getResources().getString(R.string.Push_Alarm_Hdd_Pull_Out);

                    // A pulled-out disk replaces the source row's value with the disk label
                    // followed by the source name.
                    InfoItem disk = infos.get(0);
                    disk.value = getResources().getString(R.string.Information_Disk) + event.source.name;
                    infos.set(0, disk);
                } else {
                    detail = getResources().getString(R.string.Information_Alarm_Abnormal);
                }

                InfoItem status = new InfoItem();
                status.title = getResources().getString(R.string.Information_Status);
                status.value = detail;
                infos.add(status);
            } else if (type == intelligentType) {
                String eventStatus = event.intelligentKind;
                // An intelligent kind not listed below is shown as the device sent it.
                String detail = eventStatus;
                if (eventStatus.equals("osc")) {
                    detail = getResources().getString(R.string.PushConfigure_Message_OSC);
                } else if (eventStatus.equals("avd")) {
                    detail = getResources().getString(R.string.PushConfigure_Message_AVD);
                }
                else if (eventStatus.equals("tripwire")) {
                    detail = getResources().getString(R.string.PushConfigure_Message_TRIPWIRE);
                }
                else if (eventStatus.equals("pea")) {
                    detail = getResources().getString(R.string.PushConfigure_Message_PEA);
                }

                InfoItem status = new InfoItem();
                status.title = getResources().getString(R.string.Information_Status);
                status.value = detail;
                infos.add(status);
            }

            // Trigger rows follow and depend on category: record channel only for alarm in; alarm
            // out for every category here; preset for alarm in, sensor, abnormal and intelligent;
            // snapshot and video pop for alarm in, sensor and intelligent, and for abnormal only
            // on frontEndOffline or videoLoss; message pop for alarm in and abnormal; buzzer and
            // email for all.
            if (type == alarmInType) {
                //Record
                InfoItem rec = new InfoItem();
                rec.title = getResources().getString(R.string.Information_Trigger_Rec_Channel);
                // Only whether any record channel is set is shown, not which channels.
                String record = event.recordChannels.size() != 0 ? getResources().getString(R.string.Information_Have) : getResources().getString(R.string.Configure_Alarm_Trigger_FS_None);
                rec.value = record;
                infos.add(rec);
            }

            //AlarmOut
            InfoItem alarmOut = new InfoItem();
            alarmOut.title = getResources().getString(R.string.Information_Trigger_Alarm_Out);
            alarmOut.value = event.alarmOut;
            infos.add(alarmOut);

            //Preset
            if (type == alarmInType || type == sensorType || type == abnormalType || type == intelligentType) {
                InfoItem preset = new InfoItem();
                preset.title = getResources().getString(R.string.Information_Trigger_Preset);
                preset.value = event.preset;
                infos.add(preset);
            }

            //Snap
            if (type == alarmInType || type == sensorType || type == intelligentType) {
                InfoItem snap = new InfoItem();
                snap.title = getResources().getString(R.string.Information_Snap);
                snap.value = event.snapshot ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
                infos.add(snap);
            }
            if (type == abnormalType) {
                String eventStatus = event.abnormalKind;
                if (eventStatus.equals("frontEndOffline") || eventStatus.equals("videoLoss")) {
                    InfoItem snap = new InfoItem();
                    snap.title = getResources().getString(R.string.Information_Snap);
                    snap.value = event.snapshot ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
                    infos.add(snap);
                }
            }

            //Buzzer
            InfoItem buzzer = new InfoItem();
            buzzer.title = getResources().getString(R.string.Information_Trigger_Buzzer);
            buzzer.value = event.buzzer ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
            infos.add(buzzer);
            if (type == abnormalType) {
                String eventStatus = event.abnormalKind;
                if (eventStatus.equals("frontEndOffline") || eventStatus.equals("videoLoss")) {
                    InfoItem videoPop = new InfoItem();
                    videoPop.title = getResources().getString(R.string.Information_Trigger_Video_Pop);
                    videoPop.value = event.videoPopup ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
                    infos.add(videoPop);
                }
            }

            //VideoPop
            if (type == alarmInType || type == sensorType || type == intelligentType) {
                InfoItem videoPop = new InfoItem();
                videoPop.title = getResources().getString(R.string.Information_Trigger_Video_Pop);
                videoPop.value = event.videoPopup ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
                infos.add(videoPop);
            }

            //MsgPop
            if (type == alarmInType || type == abnormalType) {
                InfoItem msgPop = new InfoItem();
                msgPop.title = getResources().getString(R.string.Information_Trigger_Msg_Pop);
                msgPop.value = event.messagePopup ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
                infos.add(msgPop);
            }

            //Email
            InfoItem email = new InfoItem();
            email.title = getResources().getString(R.string.Information_Trigger_Email);
            email.value = event.email ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
            infos.add(email);
        }

        // Empty values become the none text only after all rows are built, so every row above is
        // covered.
        for (int i = 0; i < infos.size(); ++i) {
            InfoItem info = infos.get(i);
            String value = info.value;
            if (value.equals("")) {
                info.value = getResources().getString(R.string.Configure_Alarm_Trigger_FS_None);
            }
            infos.set(i, info);
        }

        // replaceItems copies the rows into the adapter's own list and notifyDataSetChanged
        // redraws it.
        alarmAdapter.replaceItems(infos);
        alarmAdapter.notifyDataSetChanged();

        // 更新页码
        if (pageCounter != null) {
            pageCounter.setText(String.valueOf(number + 1) + "/" + events.size());
        }

        return true;
    }

    /**
     * Type 10: one six-row card per channel from recordList (reply 4104): channel, state, frame
     * rate, bitrate with Kbps appended, resolution and record types. States on, off and abnormal
     * are mapped; any other state shows empty.
     */
    void showRecordStatus () {
        if (contentPage == null) {
            return;
        }

        int count = recordList.size();
        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        contentPage.removeAllViews();
        showPage(mainPage, titleBar);

        titleView.setText(getResources().getString(R.string.Information_Record_Status));

        int top = halfPadding;

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
        contentPage.addView(scrollView);
        AbsoluteLayout panel = new AbsoluteLayout(getContext());
        panel.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
        scrollView.addView(panel);

        int left1 = 0;
        int width = pageWidth;

        for (int i = 0; i < count; i++) {
            RecordStatus record = recordList.get(i);
            if (record != null) {
                String statusStr = "";

                if (record.state.equals("on")) {
                    statusStr = getResources().getString(R.string.Configure_NVMS_Record_Open);
                } else if (record.state.equals("off")) {
                    statusStr = getResources().getString(R.string.Configure_NVMS_Record_Close);
                } else if (record.state.equals("abnormal")) {
                    statusStr = getResources().getString(R.string.Information_Abnormal);
                }

                String typeStr = "";

                // Each record type maps to its localized name, unknown ones stay as sent, and they
                // are joined with a slash, so manual and schedule read as the two localized names
                // separated by /.
                for (int j = 0; j < record.types.size(); j++) {
                    String type = record.types.get(j);

                    if (type.equals("manual")) {
                        type = getResources().getString(R.string.Configure_NVMS_Basic_Manaul);
                    } else if (type.equals("schedule")) {
                        type = getResources().getString(R.string.Information_Schedule);
                    } else if (type.equals("motion")) {
                        type = getResources().getString(R.string.Information_Sensor);
                    } else if (type.equals("sensor")) {
                        type = getResources().getString(R.string.No_Use_Sensor);
                    } else if (type.equals("osc")) {
                        type = getResources().getString(R.string.PushConfigure_Message_OSC);
                    } else if (type.equals("avd")) {
                        type = getResources().getString(R.string.PushConfigure_Message_AVD);
                    }
                    else if (type.equals("tripwire")) {
                        type = getResources().getString(R.string.PushConfigure_Message_TRIPWIRE);
                    }
                    else if (type.equals("pea")) {
                        type = getResources().getString(R.string.PushConfigure_Message_PEA);
                    }

                    if (typeStr.equals("")) {
                        typeStr += type;
                    } else {
                        typeStr += ("/" + type);
                    }
                }

                ArrayList<InfoItem> infos = new ArrayList<InfoItem>();

                InfoItem channelName = new InfoItem();
                channelName.title = getResources().getString(R.string.Configure_Live_CamearName);
                channelName.value = record.channelName;
                infos.add(channelName);

                InfoItem recordStatus = new InfoItem();
                recordStatus.title = getResources().getString(R.string.Information_Record_Status);
                recordStatus.value = statusStr;
                infos.add(recordStatus);

                InfoItem recordFPS = new InfoItem();
                recordFPS.title = getResources().getString(R.string.Configure_Record_MS_FPS);
                recordFPS.value = String.valueOf(record.frameRate);
                infos.add(recordFPS);

                InfoItem recordKPBS = new InfoItem();
                recordKPBS.title = getResources().getString(R.string.Configure_NVMS_Record_Bitrate);
                recordKPBS.value = String.valueOf(record.bitrate) + "Kbps";
                infos.add(recordKPBS);

                InfoItem recordResolution = new InfoItem();
                recordResolution.title = getResources().getString(R.string.Configure_Record_MS_Resolution);
                recordResolution.value = record.resolution;
                infos.add(recordResolution);

                InfoItem recordType = new InfoItem();
                recordType.title = getResources().getString(R.string.ServerNVMS9000_Record_Type);
                recordType.value = typeStr;
                infos.add(recordType);

                ListView listView = new ListView(getContext());
                listView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, infos.size() * rowHeight, left1, top));
                listView.setBackgroundResource(R.drawable.background_angle_info);
                listView.setCacheColorHint(0);
                listView.setDividerHeight(0);
                listView.setSelector(R.drawable.info_listview_shape);
                listView.setVerticalScrollBarEnabled(false);
                listView.setAdapter(new InfoAdapter(getContext(), infos, pageWidth, false));
                panel.addView(listView);
                // Cards stack the same way as on the channel page, each infos.size() * rowHeight
                // tall plus a halfPadding gap.
                top += (infos.size() * rowHeight + halfPadding);
            }
        }

        addTextView(getContext(), panel, "", width, 1, left1, top, 1);

        hideLoading(mainPage);
    }

    /**
     * Type 10: one seven-row card per disk in diskList: number from 1, disk label plus name,
     * capacity, free space, state, source and record period. The period reads start~end, or just
     * start when both are equal.
     */
    void showDiskInfo () {
        if (contentPage == null) {
            return;
        }

        // diskList comes from reply 4108 and is completed by 4107 and 4116 in onAudioData, which
        // post msgDiskInfo once every disk has reported its status.
        int count = diskList.size();
        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        contentPage.removeAllViews();
        showPage(mainPage, titleBar);

        titleView.setText(getResources().getString(R.string.Information_Disk_Info));

        int top = halfPadding;

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
        contentPage.addView(scrollView);
        AbsoluteLayout panel = new AbsoluteLayout(getContext());
        panel.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
        scrollView.addView(panel);

        int left1 = 0;
        int width = pageWidth;

        for (int i = 0; i < count; i++) {
            DiskInfo disk = diskList.get(i);
            if (disk != null) {
                ArrayList<InfoItem> infos = new ArrayList<InfoItem>();

                InfoItem number = new InfoItem();
                number.title = getResources().getString(R.string.Configure_PTZ_Advanced_Preset_NO);
                number.value = String.valueOf(i + 1);
                infos.add(number);

                InfoItem diskNumber = new InfoItem();
                diskNumber.title = getResources().getString(R.string.Information_Disk);
                diskNumber.value = getResources().getString(R.string.Information_Disk) + disk.name;
                infos.add(diskNumber);

                InfoItem diskDescription = new InfoItem();
                diskDescription.title = getResources().getString(R.string.Information_Capacity);
                diskDescription.value = String.valueOf(disk.capacity);
                infos.add(diskDescription);

                InfoItem diskValume = new InfoItem();
                diskValume.title = getResources().getString(R.string.Information_Free_Space);
                diskValume.value = String.valueOf(disk.freeSpace);
                infos.add(diskValume);

                String diskStatusStr = "";

                if (disk.state.equals("read/write")) {
                    diskStatusStr = getResources().getString(R.string.Information_Write_Read);
                } else if (disk.state.equals("read")) {
                    diskStatusStr = getResources().getString(R.string.Information_Read);
                } else if (disk.state.equals("bad")) {
                    diskStatusStr = getResources().getString(R.string.Information_Damage);
                }

                InfoItem diskStatus = new InfoItem();
                diskStatus.title = getResources().getString(R.string.Information_Status);
                diskStatus.value = diskStatusStr;
                infos.add(diskStatus);

                String diskChannelYype = "";
                if (disk.source.equals("local")) {
                    diskChannelYype = getResources().getString(R.string.local);
                } else if (disk.source.equals("net")) {
                    diskChannelYype = getResources().getString(R.string.Information_Net);
                }

                InfoItem diskType = new InfoItem();
                diskType.title = getResources().getString(R.string.Information_Source);
                diskType.value = diskChannelYype;
                infos.add(diskType);

                String recordTime = disk.startTime;

                if (!disk.endTime.equals(disk.startTime)) {
                    recordTime += ("~" + disk.endTime);
                }

                InfoItem time = new InfoItem();
                time.title = getResources().getString(R.string.Information_Record_Period);
                time.value = recordTime;
                infos.add(time);

                ListView listView = new ListView(getContext());
                listView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, infos.size() * rowHeight, left1, top));
                listView.setBackgroundResource(R.drawable.background_angle_info);
                listView.setCacheColorHint(0);
                listView.setDividerHeight(0);
                listView.setSelector(R.drawable.info_listview_shape);
                listView.setVerticalScrollBarEnabled(false);
                panel.addView(listView);
                listView.setAdapter(new InfoAdapter(getContext(), infos, pageWidth, false));
                top += (infos.size() * rowHeight + halfPadding);
            }
        }

        addTextView(getContext(), panel, "", width, 1, left1, top, 1);

        hideLoading(mainPage);
    }

    /**
     * Builds the manual-alarm page from manualAlarmList and manualAlarmInfo: a header row with
     * four columns (number, name, output status, switch), a scrolling list with one row and one
     * ToggleSwitch per alarm output, and two half-width buttons at the bottom that trigger or
     * clear the outputs picked by the switches. All switches start off, and every row shows the
     * same output status text.
     */
    void showManualAlarm () {
        if (contentPage == null) {
            return;
        }

        int count = manualAlarmList.size();
        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        contentPage.removeAllViews();
        showPage(mainPage, titleBar);
        titleView.setText(getResources().getString(R.string.Information_Manaul_Alarm));

        // Columns take 20%, 30%, 30% and 20% of the width, which adds up to the full row: on a
        // 640-wide page that is 128, 192, 192 and 128.
        int width1 = (int) (0.2 * pageWidth);
        int width2 = (int) (pageWidth * 0.3);
        int height = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        int buttonWidth = pageWidth / 2;
        int buttonHeight = Dimens.titleHeight * AppConfig.screenHeight / 1136;
        int checkBoxHeight = Dimens.switchHeight * AppConfig.screenHeight / 1136;
        int checkBoxWidth = Dimens.switchWidth * AppConfig.screenHeight / 1136;
        int layoutHeight = height * 1;
        int top = 0;

        AbsoluteLayout listLayout = addLayout(getContext(), contentPage, pageWidth, pageHeight, 0, 0);
        listLayout.setBackgroundColor(Color.WHITE);

        int left = 0;

        TextView triggerNumber = addLabel(getContext(), contentPage, getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_NO), colorText,
                AppConfig.textSizeSmall, Gravity.CENTER, width1, layoutHeight, left, top, 1);

        left += width1;

        TextView triggerTime = addLabel(getContext(), contentPage, getResources().getString(R.string.Configure_Alarm_Out_RelayTime), colorText,
                AppConfig.textSizeSmall, Gravity.CENTER, width2, layoutHeight, left, top, 1);

        left += width2;

        TextView address = addLabel(getContext(), contentPage, getResources().getString(R.string.Configure_PTZ_SerialPort_Address), colorText,
                AppConfig.textSizeSmall, Gravity.CENTER, width2, layoutHeight, left, top, 1);

        left += width2;

        TextView alarmTrigger = addLabel(getContext(), contentPage, getResources().getString(R.string.Configure_Alarm_Motion_Trigger), colorText,
                AppConfig.textSizeSmall, Gravity.CENTER, width1, layoutHeight, left, top, 1);

        top += height;
        TextView lineText = addTextView(getContext(), contentPage, "", pageWidth, 1, 0, top - 1, 1);
        lineText.setBackgroundColor(getResources().getColor(R.color.common_line));
        ScrollView scrollView = new ScrollView(getContext());
        // The scroll area fills the space between the header row and the buttons, less
        // halfPadding.
        scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight - height - buttonHeight - halfPadding, 0, top));
        scrollView.setBackgroundColor(Color.WHITE);
        contentPage.addView(scrollView);

        AbsoluteLayout panel = addLayout(getContext(), scrollView, pageWidth, pageHeight - height - buttonHeight - halfPadding, 0, 0);

        top = 0;
        // The switch array is rebuilt to the list size, so switch i stays tied to entry i and to
        // bit i in sendManualAlarm.
        alarmCheckBoxes = new ToggleSwitch[count];
        String outputStatus = AppConfig.formatOutputStatus(manualAlarmInfo.outputStatus);

        for (int i = 0; i < count; ++i) {
            ManualAlarm alarm = manualAlarmList.get(i);
            String str = "";
            try {
                // Names are fixed-size byte fields. trim removes leading and trailing characters
                // up to space, which includes trailing zero bytes, and the cut at the first inner
                // zero drops anything after it, so Door followed by a zero and leftover bytes
                // becomes Door.
                str = (new String(alarm.name, "UTF-8")).trim();
                int position = str.indexOf("\0");
                if (position != -1) {
                    str = str.substring(0, position);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            AbsoluteLayout itemLayout = addLayout(getContext(), panel, pageWidth, height, 0, top);

            left = 0;

            TextView itemText = addLabel(getContext(), itemLayout, String.valueOf(i + 1), colorText, AppConfig.textSizeSmall, Gravity.CENTER, width1, height, left, 0, 1);
            itemText.setSingleLine();

            left += width1;
            TextView name = addLabel(getContext(), itemLayout, str, colorText, AppConfig.textSizeSmall, Gravity.CENTER, width2, height, left, 0, 1);
            name.setSingleLine();

            left += width2;
            TextView status = addLabel(getContext(), itemLayout, outputStatus, colorText, AppConfig.textSizeSmall, Gravity.CENTER, width2, height, left, 0, 1);
            status.setSingleLine();

            left += width2;
            int leftMargin = (width1 - checkBoxWidth) / 2;
            int topMargin = (height - checkBoxHeight) / 2;

            // The switch is centred in the last column: leftMargin = (width1 - checkBoxWidth) / 2
            // and topMargin = (height - checkBoxHeight) / 2.
            alarmCheckBoxes[i] = addToggleSwitch(getContext(), itemLayout, "", false, 1, checkBoxWidth, checkBoxHeight, left + leftMargin, topMargin, 1);
            alarmCheckBoxes[i].setChecked(false);

            TextView textLine = addTextView(getContext(), itemLayout, "", pageWidth - padding * 2, 1, padding, height - 1, 1);
            textLine.setBackgroundColor(getResources().getColor(R.color.common_line));
            top += height;
        }

        top += halfPadding;
        // The bottom divider and buttons are placed from pageHeight, so they stay at the bottom of
        // contentPage however many rows there are; the rows scroll above them.
        lineText = addTextView(getContext(), contentPage, "", pageWidth, 1, 0, pageHeight - buttonHeight - 1, 1);
        lineText.setBackgroundColor(getResources().getColor(R.color.common_line));
        Button alarmButton = addButton(getContext(), contentPage, getResources().getString(R.string.Information_Manaul_Alarm), buttonWidth, buttonHeight, 0, pageHeight - buttonHeight, 1);
        alarmButton.setTextSize(AppConfig.textSizeSmall);
        alarmButton.setGravity(Gravity.CENTER);
        alarmButton.setTextColor(getResources().getColor(R.color.common_title_bg));
        alarmButton.setId(btnManualAlarm);
        alarmButton.setOnClickListener(manualAlarmClickListener);
        Button clearButton = addButton(getContext(), contentPage, getResources().getString(R.string.Information_Clear_Alarm), buttonWidth, buttonHeight, buttonWidth, pageHeight - buttonHeight, 1);
        clearButton.setTextSize(AppConfig.textSizeSmall);
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setTextColor(getResources().getColor(R.color.common_button_click));
        clearButton.setId(btnClearAlarm);
        clearButton.setOnClickListener(manualAlarmClickListener);

        hideLoading(mainPage);
    }

    /**
     * Next and previous move currentPage only when showAlarmDetail accepts the new index, so
     * paging stops at the first and last event. Goto reads a 1-based number: with 5 events,
     * entering 3 shows index 2 and the counter reads 3/5, while empty or non-numeric text, 0 or 6
     * leave the page unchanged.
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            int id = v.getId();
            if (id == nextPage) {//下一页
                if (showAlarmDetail(alarmType, currentPage + 1)) {
                    currentPage += 1;
                }
            } else if (id == prevPage) {//上一页
                if (showAlarmDetail(alarmType, currentPage - 1)) {
                    currentPage -= 1;
                }
            } else if (id == gotoPage) {//跳到指定页（根据输入框1~n）
                int page = -1;
                // Any parse failure leaves page at -1, which the range check below rejects.
                try {
                    page = Integer.parseInt(pageInput.getText().toString().trim()) - 1;
                } catch (Exception e) {
                }

                if (page < 0 || page >= countAlarms(alarmType)) {//输入值不对，报警不改变
                    return;
                }

                if (showAlarmDetail(alarmType, page)) {
                    currentPage = page;
                }
            }
        }
    };

    private View.OnClickListener manualAlarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            int id = v.getId();
            sendManualAlarm(id == btnManualAlarm);
        }
    };

    /**
     * Packs the switches into a bit mask, bit i for switch i, and sends it with command 531 to
     * trigger or 532 to clear. With switches 0 and 2 on the mask is 1 | 4 = 5. Nothing is sent
     * when the device or its client is missing.
     */
    private void sendManualAlarm (boolean trigger) {
        if (deviceInfo == null) {
            return;
        }

        int switchs = 0;
        for (int i = 0; i < alarmCheckBoxes.length; i++) {
            if (alarmCheckBoxes[i].isChecked()) {
                switchs |= (1 << i);
            }
        }

        ServerClient client = deviceInfo.serverClient;
        if (client != null) {
            client.sendCommand(trigger ? 531 : 532, (long) switchs);
        }
    }

    /**
     * Returns the event count of a category id and 0 for any other id; goto uses it to check the
     * entered page.
     */
    private int countAlarms (int type) {
        ArrayList<AlarmEvent> events = new ArrayList<AlarmEvent>();

        if (type == alarmInType) {
            events.addAll(alarmStatus.alarmIn);
        } else if (type == alarmOutType) {
            events.addAll(alarmStatus.alarmOut);
        } else if (type == sensorType) {
            events.addAll(alarmStatus.sensor);
        } else if (type == abnormalType) {
            events.addAll(alarmStatus.abnormal);
        } else if (type == intelligentType) {
            events.addAll(alarmStatus.intelligent);
        }

        return events.size();
    }

    /**
     * System back goes through the same one-level unwind as the title's back button.
     */
    @Override
    public void handleBack () {
        goBack();
    }

    public void setOnClickReturnListener (ReturnListener listener) {
        onReturnListener = listener;
    }

    /**
     * Shows the upgrade page in contentPage. checkUpgradeStatus passes, in order, the up-to-date
     * flag, the current version, the new version, the description and the in-progress flag. The
     * inflated view is kept in updateView and reused across calls.
     */
    private void showUpdateDialog(boolean isNeedUpdate,String lastCode,String nowCode,String createTime,boolean isSuccess){
        if (contentPage == null) {
            return;
        }
        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        contentPage.removeAllViews();
        showPage(mainPage, titleBar);
        titleView.setText(getResources().getString(R.string.DeviceManager_Cloud_Upgrade));

        if (updateView == null){
            updateView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.info_update_view,mainPage,false);
            updateView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth,pageHeight,0,0));
        }

        // removeAllViews above has already detached the reused updateView from contentPage, so
        // adding it again does not fail for the view already having a parent.
        contentPage.addView(updateView);
        updateView.setVisibility(View.VISIBLE);

        //当前版本号
        TextView updateCurrentVersion = (TextView) updateView.findViewById(R.id.home_update_current_version);
        TextView updateCurrentVersionTxt = (TextView) updateView.findViewById(R.id.home_update_current_version_name_txt);

        //新版本号
        TextView updateNewVersion = (TextView)  updateView.findViewById(R.id.home_update_new_version);
        //说明
        TextView updateContent = (TextView)  updateView.findViewById(R.id.home_update_content);
        TextView updateRemark = (TextView)  updateView.findViewById(R.id.home_update_remark);
        // 升级按钮
        updateButton = (TextView) updateView.findViewById(R.id.home_update_button);
        // The upgrade button starts disabled; onUpgradeProgress enables it once a progress reply
        // carries a version in the normal or newVersion state.
        updateButton.setEnabled(false);

        ConstraintLayout newVersionLayout = (ConstraintLayout) updateView.findViewById(R.id.home_update_new_version_layout);
        ConstraintLayout contentLayout = (ConstraintLayout) updateView.findViewById(R.id.home_update_instructions_layout);

        // Without a new version the new-version, instructions and remark sections are hidden and
        // only the current-version text shows.
        if(TextUtils.isEmpty(nowCode)){
            // Hide modules that are not needed
            newVersionLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            updateRemark.setVisibility(View.GONE);

            updateCurrentVersionTxt.setVisibility(View.VISIBLE);
        } else {
            newVersionLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            updateRemark.setVisibility(View.VISIBLE);

            updateCurrentVersionTxt.setVisibility(View.GONE);
        }

        // Download related views
        downloadContainer = (ConstraintLayout)  updateView.findViewById(R.id.home_download_container);
        downloadBar = (ProgressBar) updateView.findViewById(R.id.home_download_bar);
        downloadPercent = (TextView)  updateView.findViewById(R.id.home_download_progress);
        downloadTip = (TextView)  updateView.findViewById(R.id.home_download_tip);

        updateCurrentVersion.setText(lastCode);
        updateNewVersion.setText(nowCode);
        updateContent.setText(createTime);

        // Setting update button listener
        updateButton.setOnClickListener(v -> {
            if (deviceInfo != null && deviceInfo.serverClient != null) {
                deviceInfo.serverClient.confirmUpgrade();
                showToast(context, getResources().getString(R.string.DeviceManager_Cloud_Upgrade_Attention));

                if (cloudUpdateDot != null) {
                    cloudUpdateDot.setVisibility(View.INVISIBLE);
                }
                if (cloudVersionText != null) {
                    cloudVersionText.setVisibility(View.INVISIBLE);
                }

                deviceInfo.serverClient.startUpgrade();

                v.setEnabled(false);
                downloadContainer.setVisibility(View.VISIBLE);

                startTimers();
            }
        });

        // With a new version offered, polling starts at once, so the first progress reply can
        // enable the button.
        if(!TextUtils.isEmpty(nowCode)){
            startTimers();
        }
    }

    /**
     * Receives the status of the upgrade-start reply, posted from onFileData; only a failure is
     * reported, with a toast.
     */
    public void onUpgradeResult (boolean success) {
        if (success) {
            return;
        }
        showToast(context, getResources().getString(R.string.Cloud_Update_Fail));
    }

    /**
     * Called from onFileData, which can run off the handler's thread, so checkUpgradeStatus is
     * reached by message instead of a direct call.
     */
    public void refreshUpgradeStatus () {
        handler.sendEmptyMessage(msgRefresh);
    }

    /**
     * Cancels both the Timer and its task and nulls them, so startTimers can run again and
     * onDetach can stop polling.
     */
    private void cancelTimers () {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Cancels any earlier poller so only one runs through these fields, then asks the client for
     * upgrade progress right away and every 1000 ms on the Timer's own thread. Replies come back
     * in onFileData as UPGRADE_PROGRESS and are posted to onUpgradeProgress.
     */
    private void startTimers () {
        cancelTimers();
        // 每秒查询一次升级进度
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread and only sends the query; it touches no views.
                if (deviceInfo.serverClient != null) {
                    deviceInfo.serverClient.queryUpgradeProgress();
                }
            }
        };
        refreshTimer = new Timer();
        refreshTimer.schedule(refreshTask, 0L, 1000L);
    }

    /**
     * Updates the upgrade page from one progress reply, and only while that page is visible. A
     * reply for another serial number stops polling. The checks then run in order: enable the
     * button for a version in the normal or newVersion state; handle a device that is no longer
     * running; and only then let states containing Download drive the download views.
     */
    public void onUpgradeProgress (String serialNumber, String state, int progress, String version, boolean running) {
        if (updateView != null && updateView.getVisibility() == View.VISIBLE) {
            if (!serialNumber.equals(deviceInfo.serialNumber)) {
                cancelTimers();
                return;
            }
            if (!TextUtils.isEmpty(version)
                    && (state.equals(Callbacks.Upgrade.State.normal.getValue()) || state.equals(Callbacks.Upgrade.State.newVersion.getValue()))) {
                updateButton.setEnabled(true);
            }
            // Not running stops polling. If the upgrade info still marks an upgrade in progress,
            // the flag is cleared, a failure toast is shown and the download area is hidden.
            if (!running) {
                UpgradeInfo upgradeInfo = null;
                if (deviceInfo.serverClient != null) {
                    upgradeInfo = deviceInfo.serverClient.getUpgradeInfo();
                }
                cancelTimers();
                if (upgradeInfo != null && upgradeInfo.inProgress) {
                    upgradeInfo.inProgress = false;
                    showToast(context, getResources().getString(R.string.Cloud_Update_Fail));
                    downloadContainer.setVisibility(View.GONE);
                    return;
                }
            }
            if (!state.contains("Download")) {
                return;
            }
            downloadContainer.setVisibility(View.VISIBLE);
            // A download failure stops polling and shows the failure tip without moving the bar.
            if (state.equals(Callbacks.Upgrade.State.DownloadFail.getValue())) {
                cancelTimers();
                downloadTip.setText(getResources().getString(R.string.Cloud_Downloaded_Package_Failed));
                return;
            }
            // Progress shows on the bar and as text, so 42 reads 42%. Until the state is
            // DownloadFinish or install, polling goes on with the downloading tip; either of those
            // stops polling and asks, with code 18, whether to install.
            downloadBar.setProgress(progress);
            downloadPercent.setText(progress + "%");
            if (!state.equals(Callbacks.Upgrade.State.DownloadFinish.getValue()) && !state.equals(Callbacks.Upgrade.State.install.getValue())) {
                downloadTip.setText(getResources().getString(R.string.Cloud_Downloading_Package));
                return;
            }
            cancelTimers();
            downloadTip.setText(getResources().getString(R.string.Cloud_Downloaded_Package_Successed));
            dialogManager.showConfirm(getResources().getString(R.string.Cloud_Downloaded_Package_Install), 18);
        }
    }

    /**
     * Handles the two confirm codes used on this page after the base handling: 17, shown for
     * msgUpdateBegin, confirms and starts the upgrade as the page's button does; 18, shown when
     * the download finishes, clears the in-progress flag, empties contentPage, stops polling and
     * returns to the listener.
     */
    @Override
    public void onMenuAction(int operation){
        super.onMenuAction(operation);
        if(operation == 17){
            DeviceInfo dev = deviceInfo;
            if (dev != null && dev.serverClient != null) {
                dev.serverClient.confirmUpgrade();
                showToast(context, getResources().getString(R.string.DeviceManager_Cloud_Upgrade_Attention));

                if (cloudUpdateDot != null) {
                    cloudUpdateDot.setVisibility(View.INVISIBLE);
                }
                if (cloudVersionText != null) {
                    cloudVersionText.setVisibility(View.INVISIBLE);
                }

                dev.serverClient.startUpgrade();
            }
        } else if(operation == 18){
            DeviceInfo dev = deviceInfo;
            if (dev != null && dev.serverClient != null) {
                UpgradeInfo upgradeInfo = deviceInfo.serverClient.getUpgradeInfo();
                if (upgradeInfo != null && upgradeInfo.inProgress) {
                    upgradeInfo.inProgress = false;
                }
            }

            // Emptying contentPage detaches the upgrade view, which the next showUpdateDialog adds
            // again.
            contentPage.removeAllViews();
            onDetach();
            if(onReturnListener != null) {
                onReturnListener.onReturn(this);
            }
        }
    }

    /**
     * Operation 17, posted from onFileData when upgrade info is not up to date, shows the dot and
     * the new version on the menu's cloud row; the version label changes only when upgrade info is
     * present.
     */
    @Override
    public void onCloudProgress(int operation) {
        if(operation == 17){
            if(cloudUpdateDot != null){
                cloudUpdateDot.setVisibility(View.VISIBLE);
            }
            if(cloudVersionText != null) {
                UpgradeInfo upgradeInfo = deviceInfo.serverClient.getUpgradeInfo();
                if(upgradeInfo != null){
                    cloudVersionText.setText(upgradeInfo.newVersion);
                    cloudVersionText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stops progress polling; called here by goBack and by operation 18.
     */
    @Override
    public void onDetach() {
        cancelTimers();
    }

    /**
     * Type 10 network page from netStatus (reply 4134, with ports from 4115). More than one card
     * in fault-tolerant mode shows the shared address block and then each card's status and MAC;
     * more than one card otherwise shows a full block per card; at most one card shows port
     * status, the address block and, when its status is recognised, the internal port. DNS, PPPoE,
     * ports, bandwidth, NAT and push status follow in every layout.
     */
    void showNetworkDetail () {
        if (contentPage == null) {
            return;
        }

        int pageWidth = contentPage.getLayoutParams().width;
        int pageHeight = contentPage.getLayoutParams().height;
        contentPage.removeAllViews();
        int top = 0;
        showPage(mainPage, titleBar);

        titleView.setText(getResources().getString(R.string.Information_Network_Info));
        String networkPort = translateStatus(netStatus.portStatus);

        //Create Adapter
        ArrayList<InfoItem> infoList = new ArrayList<InfoItem>();
        // More than one card selects one of the two multi-card layouts by faultTolerant.
        if (netStatus.cards.size() > 1) {
            InfoItem workModel = new InfoItem();
            workModel.title = getResources().getString(R.string.INFORMATION_NETWORK_INFO_WORK_MODEL);
            workModel.value = (netStatus.faultTolerant) ? getResources().getString(R.string.INFORMATION_NETWORK_INFO_NETWORK_FAULT_TOLERANT) :
                    getResources().getString(R.string.INFORMATION_NETWORK_INFO_MULIT_ADDR_TYPE);
            infoList.add(workModel);

            if (netStatus.faultTolerant)    //Network fault-tolerant mode. Display main network card info.
            {
                InfoItem ip = new InfoItem();
                // Rows whose title starts with four spaces are shown indented under the row before
                // them.
                ip.title = "    " + getResources().getString(R.string.Information_Network_IPAddress);
                ip.value = netStatus.ipAddress;
                infoList.add(ip);

                InfoItem mask = new InfoItem();
                mask.title = "    " + getResources().getString(R.string.Information_Network_SubMask);
                mask.value = netStatus.subnetMask;
                infoList.add(mask);

                InfoItem gateway = new InfoItem();
                gateway.title = "    " + getResources().getString(R.string.Information_Network_Gateway);
                gateway.value = netStatus.gateway;
                infoList.add(gateway);

                InfoItem itemMainNetCard = new InfoItem();
                itemMainNetCard.title = "    " + getResources().getString(R.string.INFORMATION_NETWORK_INFO_MAIN_NETWORK_CARD);
                itemMainNetCard.value = "" + netStatus.mainCard;
                infoList.add(itemMainNetCard);

                InfoItem itemDhcpStatus = new InfoItem();
                String statusStr = "";
                if (netStatus.dhcpStatus.equals("disabled")) {
                    statusStr = getResources().getString(R.string.disabled);
                } else if (netStatus.dhcpStatus.equals("success")) {
                    statusStr = getResources().getString(R.string.Information_Network_Connected);
                } else if (netStatus.dhcpStatus.equals("fail")) {
                    statusStr = getResources().getString(R.string.Information_Network_UnConnected);
                }
                itemDhcpStatus.title = "    " + getResources().getString(R.string.Information_N9000_DHCP);
                itemDhcpStatus.value = statusStr;
                infoList.add(itemDhcpStatus);
                // In fault-tolerant mode the IPv6 rows appear only when an IPv6 address is set.
                if (!netStatus.ipv6Address.equals("")) {
                    InfoItem ipv6 = new InfoItem();
                    ipv6.title = "    " + getResources().getString(R.string.Information_Network_IPV6);
                    ipv6.value = netStatus.ipv6Address;
                    infoList.add(ipv6);

                    InfoItem ipv6LenItem = new InfoItem();
                    ipv6LenItem.title = "    " + getResources().getString(R.string.Information_Network_IPV6_SubLength);
                    ipv6LenItem.value = netStatus.ipv6PrefixLength;
                    infoList.add(ipv6LenItem);

                    InfoItem ipv6GatewayItem = new InfoItem();
                    ipv6GatewayItem.title = "    " + getResources().getString(R.string.Information_Network_GatewayV6);
                    ipv6GatewayItem.value = netStatus.ipv6Gateway;
                    infoList.add(ipv6GatewayItem);

                    String dhcpStatusV6 = "";
                    if (netStatus.dhcpV6Status.equals("disabled")) {
                        dhcpStatusV6 = getResources().getString(R.string.disabled);
                    } else if (netStatus.dhcpV6Status.equals("success")) {
                        dhcpStatusV6 = getResources().getString(R.string.Information_Network_Connected);
                    } else if (netStatus.dhcpV6Status.equals("fail")) {
                        dhcpStatusV6 = getResources().getString(R.string.Information_Network_UnConnected);
                    }

                    InfoItem itemDhcpStatusV6 = new InfoItem();
                    itemDhcpStatusV6.title = "    " + getResources().getString(R.string.Information_Network_DhcpStatusV6);
                    itemDhcpStatusV6.value = dhcpStatusV6;
                    infoList.add(itemDhcpStatusV6);
                }

                // The cards are then listed with status and MAC only, since the address block
                // above is shared.
                for (int i = 0; i < netStatus.cards.size(); i++) {
                    InfoItem infoItemTitle = new InfoItem();
                    infoItemTitle.title = getResources().getString(R.string.Information_Network_Card) + (i + 1);
                    infoItemTitle.value = translateStatus(netStatus.cards.get(i).status);
                    infoList.add(infoItemTitle);

                    InfoItem macItem = new InfoItem();
                    macItem.title = "    " + getResources().getString(R.string.Information_Network_MAC);
                    macItem.value = netStatus.cards.get(i).macAddress;
                    infoList.add(macItem);
                }
            } else   //Multi address mode. Display all the network card info.
            {
                // Null cards are skipped, but numbering uses the list index, so a skipped card
                // leaves a gap in the card numbers.
                for (int i = 0; i < netStatus.cards.size(); i++) {
                    NetworkCard networkCard = netStatus.cards.get(i);
                    if (networkCard == null) {
                        continue;
                    }

                    InfoItem infoItemTitle = new InfoItem();
                    infoItemTitle.title = getResources().getString(R.string.Information_Network_Card) + (i + 1);
                    infoItemTitle.value = translateStatus(networkCard.status);
                    infoList.add(infoItemTitle);

                    InfoItem ip = new InfoItem();
                    ip.title = "    " + getResources().getString(R.string.Information_Network_IPAddress);
                    ip.value = networkCard.ipAddress;
                    infoList.add(ip);

                    InfoItem mask = new InfoItem();
                    mask.title = "    " + getResources().getString(R.string.Information_Network_SubMask);
                    mask.value = networkCard.subnetMask;
                    infoList.add(mask);

                    // A card's gateway row is left out when its gateway is null or empty.
                    if (!(networkCard.gateway == null || networkCard.gateway.equals(""))) {
                        InfoItem gateway = new InfoItem();
                        gateway.title = "    " + getResources().getString(R.string.Information_Network_Gateway);
                        gateway.value = networkCard.gateway;
                        infoList.add(gateway);
                    }

                    InfoItem macItem = new InfoItem();
                    macItem.title = "    " + getResources().getString(R.string.Information_Network_MAC);
                    macItem.value = networkCard.macAddress;
                    infoList.add(macItem);

                    InfoItem itemDhcpStatus = new InfoItem();
                    itemDhcpStatus.title = "    " + getResources().getString(R.string.Information_N9000_DHCP);
                    itemDhcpStatus.value = translateStatus(networkCard.dhcpStatus);
                    infoList.add(itemDhcpStatus);

                    InfoItem ipv6 = new InfoItem();
                    ipv6.title = "    " + getResources().getString(R.string.Information_Network_IPV6);
                    ipv6.value = networkCard.ipv6Address;
                    infoList.add(ipv6);

                    InfoItem ipv6LenItem = new InfoItem();
                    ipv6LenItem.title = "    " + getResources().getString(R.string.Information_Network_IPV6_SubLength);
                    ipv6LenItem.value = networkCard.ipv6PrefixLength;
                    infoList.add(ipv6LenItem);

                    InfoItem ipv6GatewayItem = new InfoItem();
                    ipv6GatewayItem.title = "    " + getResources().getString(R.string.Information_Network_GatewayV6);
                    ipv6GatewayItem.value = networkCard.ipv6Gateway;
                    infoList.add(ipv6GatewayItem);

                    String dhcpStatusV6 = "";
                    if (networkCard.dhcpV6Status.equals("disabled")) {
                        dhcpStatusV6 = getResources().getString(R.string.disabled);
                    } else if (networkCard.dhcpV6Status.equals("success")) {
                        dhcpStatusV6 = getResources().getString(R.string.Information_Network_Connected);
                    } else if (networkCard.dhcpV6Status.equals("fail")) {
                        dhcpStatusV6 = getResources().getString(R.string.Information_Network_UnConnected);
                    }

                    InfoItem itemDhcpStatusV6 = new InfoItem();
                    itemDhcpStatusV6.title = "    " + getResources().getString(R.string.Information_Network_DhcpStatusV6);
                    itemDhcpStatusV6.value = dhcpStatusV6;
                    infoList.add(itemDhcpStatusV6);
                }
            }
        } else {
            // With at most one card, the port row's status comes from netStatus.portStatus through
            // translateStatus.
            InfoItem port = new InfoItem();
            port.title = getResources().getString(R.string.Information_Network_Port);
            port.value = networkPort;
            infoList.add(port);

            InfoItem ip = new InfoItem();
            ip.title = "    " + getResources().getString(R.string.Information_Network_IPAddress);
            ip.value = netStatus.ipAddress;
            infoList.add(ip);

            InfoItem mask = new InfoItem();
            mask.title = "    " + getResources().getString(R.string.Information_Network_SubMask);
            mask.value = netStatus.subnetMask;
            infoList.add(mask);

            InfoItem gateway = new InfoItem();
            gateway.title = "    " + getResources().getString(R.string.Information_Network_Gateway);
            gateway.value = netStatus.gateway;
            infoList.add(gateway);

            InfoItem itemDhcpStatus = new InfoItem();
            String statusStr = "";
            if (netStatus.dhcpStatus.equals("disabled")) {
                statusStr = getResources().getString(R.string.disabled);
            } else if (netStatus.dhcpStatus.equals("success")) {
                statusStr = getResources().getString(R.string.Information_Network_Connected);
            } else if (netStatus.dhcpStatus.equals("fail")) {
                statusStr = getResources().getString(R.string.Information_Network_UnConnected);
            }
            itemDhcpStatus.title = "    " + getResources().getString(R.string.Information_N9000_DHCP);
            itemDhcpStatus.value = statusStr;
            infoList.add(itemDhcpStatus);

            InfoItem ipv6 = new InfoItem();
            ipv6.title = "    " + getResources().getString(R.string.Information_Network_IPV6);
            ipv6.value = netStatus.ipv6Address;
            infoList.add(ipv6);

            InfoItem ipv6LenItem = new InfoItem();
            ipv6LenItem.title = "    " + getResources().getString(R.string.Information_Network_IPV6_SubLength);
            ipv6LenItem.value = netStatus.ipv6PrefixLength;
            infoList.add(ipv6LenItem);

            InfoItem ipv6GatewayItem = new InfoItem();
            ipv6GatewayItem.title = "    " + getResources().getString(R.string.Information_Network_GatewayV6);
            ipv6GatewayItem.value = netStatus.ipv6Gateway;
            infoList.add(ipv6GatewayItem);

            InfoItem macItem = new InfoItem();
            macItem.title = "    " + getResources().getString(R.string.Information_Network_MAC);
            macItem.value = netStatus.macAddress;
            infoList.add(macItem);

            String dhcpStatusV6 = "";
            if (netStatus.dhcpV6Status.equals("disabled")) {
                dhcpStatusV6 = getResources().getString(R.string.disabled);
            } else if (netStatus.dhcpV6Status.equals("success")) {
                dhcpStatusV6 = getResources().getString(R.string.Information_Network_Connected);
            } else if (netStatus.dhcpV6Status.equals("fail")) {
                dhcpStatusV6 = getResources().getString(R.string.Information_Network_UnConnected);
            }

            InfoItem itemDhcpStatusV6 = new InfoItem();
            itemDhcpStatusV6.title = "    " + getResources().getString(R.string.Information_Network_DhcpStatusV6);
            itemDhcpStatusV6.value = dhcpStatusV6;
            infoList.add(itemDhcpStatusV6);

            String internalStatusStr = "";
            if (netStatus.internalPortStatus.equals("disabled")) {
                internalStatusStr = getResources().getString(R.string.disabled);
            } else if (netStatus.internalPortStatus.equals("online")) {
                internalStatusStr = getResources().getString(R.string.Information_Network_Connected);
            } else if (netStatus.internalPortStatus.equals("offline")) {
                internalStatusStr = getResources().getString(R.string.Information_Network_UnConnected);
            }

            // The internal port rows appear only when its status is disabled, online or offline.
            if (!internalStatusStr.equals("")) {
                InfoItem itemPortStatus = new InfoItem();
                itemPortStatus.title = getResources().getString(R.string.Information_Internal_Network_Port);
                itemPortStatus.value = internalStatusStr;
                infoList.add(itemPortStatus);

                InfoItem ipItem = new InfoItem();
                ipItem.title = "    " + getResources().getString(R.string.Information_Network_IPAddress);
                ipItem.value = netStatus.internalIp;
                infoList.add(ipItem);

                InfoItem maskItem = new InfoItem();
                maskItem.title = "    " + getResources().getString(R.string.Information_Network_SubMask);
                maskItem.value = netStatus.internalMask;
                infoList.add(maskItem);
            }
        }

        InfoItem dns1 = new InfoItem();
        dns1.title = getResources().getString(R.string.Information_Network_OneDNS);
        dns1.value = netStatus.dns1;
        infoList.add(dns1);

        InfoItem dns2 = new InfoItem();
        dns2.title = getResources().getString(R.string.Information_Network_TwoDNS);
        dns2.value = netStatus.dns2;
        infoList.add(dns2);

        String pppoeStatusStr = "";
        if (netStatus.pppoeStatus.equals("disabled")) {
            pppoeStatusStr = getResources().getString(R.string.disabled);
        } else if (netStatus.pppoeStatus.equals("disconnected")) {
            pppoeStatusStr = getResources().getString(R.string.Information_Network_UnConnected);
        } else if (netStatus.pppoeStatus.equals("connected")) {
            pppoeStatusStr = getResources().getString(R.string.Information_Network_Connected);
        }

        InfoItem pppoeItem = new InfoItem();
        pppoeItem.title = getResources().getString(R.string.Information_Network_PPPoE);
        pppoeItem.value = pppoeStatusStr;
        infoList.add(pppoeItem);

        // An empty-valued row that heads the indented port rows after it.
        InfoItem emailItem = new InfoItem();
        emailItem.title = getResources().getString(R.string.Configure_Network_Email_Port);
        emailItem.value = "";
        infoList.add(emailItem);

        InfoItem httpPort = new InfoItem();
        httpPort.title = "    " + getResources().getString(R.string.Information_Network_HttpPort);
        httpPort.value = "" + netStatus.httpPort;
        infoList.add(httpPort);

        InfoItem serverPort = new InfoItem();
        serverPort.title = "    " + getResources().getString(R.string.Information_Network_ServerPort);
        serverPort.value = "" + netStatus.serverPort;
        infoList.add(serverPort);

        InfoItem rtspPort = new InfoItem();
        rtspPort.title = "    " + getResources().getString(R.string.Information_RTSP);
        rtspPort.value = "" + netStatus.rtspPort;
        infoList.add(rtspPort);

        InfoItem totalBanditem = new InfoItem();
        totalBanditem.title = getResources().getString(R.string.Information_Total_Bandwidth);
        totalBanditem.value = netStatus.totalBandwidth;
        infoList.add(totalBanditem);

        InfoItem leftBandItem = new InfoItem();
        leftBandItem.title = getResources().getString(R.string.Information_Left_Bandwidth);
        leftBandItem.value = netStatus.leftBandwidth;
        infoList.add(leftBandItem);

        InfoItem totalSenditem = new InfoItem();
        totalSenditem.title = getResources().getString(R.string.Information_Total_Send_Bandwidth);
        totalSenditem.value = netStatus.totalSendBandwidth;
        infoList.add(totalSenditem);

        InfoItem leftSendItem = new InfoItem();
        leftSendItem.title = getResources().getString(R.string.Information_Left_Send_Bandwidth);
        leftSendItem.value = netStatus.leftSendBandwidth;
        infoList.add(leftSendItem);

        String natStatusStr = "";
        if (netStatus.natStatus.equals("false")) {
            natStatusStr = getResources().getString(R.string.disabled);
        } else if (netStatus.natStatus.equals("true")) {
            natStatusStr = getResources().getString(R.string.enable);
        }

        // The NAT row appears only for true or false.
        if (!natStatusStr.equals("")) {
            InfoItem itemNatStatus = new InfoItem();
            itemNatStatus.title = getResources().getString(R.string.Information_NAT_Status);
            itemNatStatus.value = natStatusStr;
            infoList.add(itemNatStatus);
        }

        String pushStatusStr = "";
        // Push status reads ip:port followed by Online or Offline in parentheses, a dash instead
        // of the address for noip, or the closed text when disabled; any other value adds no row.
        if (netStatus.pushStatus.equals("online")) {
            pushStatusStr = netStatus.pushServerIp + ":" + netStatus.pushServerPort + "(" + getResources().getString(R.string.Information_Online) + ")";
        } else if (netStatus.pushStatus.equals("noip")) {
            String ip = "-";
            pushStatusStr = ip + "(" + getResources().getString(R.string.Information_Offline) + ")";
        } else if (netStatus.pushStatus.equals("offline")) {
            pushStatusStr = netStatus.pushServerIp + ":" + netStatus.pushServerPort + "(" + getResources().getString(R.string.Information_Offline) + ")";
        } else if (netStatus.pushStatus.equals("disabled")) {
            pushStatusStr = getResources().getString(R.string.LocalConfig_Recv_Push_Status_Close);
        }

        if (!pushStatusStr.equals("")) {
            InfoItem itemPushStatus = new InfoItem();
            itemPushStatus.title = getResources().getString(R.string.Information_Push_Status);
            itemPushStatus.value = pushStatusStr;
            infoList.add(itemPushStatus);
        }

        ListView infoListView = new ListView(getContext());
        // top is still 0 here, so the list covers the whole content page.
        infoListView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, top));
        infoListView.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
        infoListView.setCacheColorHint(0);
        infoListView.setDividerHeight(0);
        infoListView.setSelector(R.drawable.info_listview_shape);
        infoListView.setAdapter(new InfoAdapter(getContext(), infoList, pageWidth, true));

        contentPage.addView(infoListView);
        hideLoading(mainPage);
    }

    /**
     * Maps disabled, online and offline to localized text and anything else to an empty string;
     * used for port, card and per-card DHCP status.
     */
    private String translateStatus (String status) {
        String statusStr = "";
        if (status.equals("disabled")) {
            statusStr = getResources().getString(R.string.disabled);
        } else if (status.equals("online")) {
            statusStr = getResources().getString(R.string.Information_Network_Connected);
        } else if (status.equals("offline")) {
            statusStr = getResources().getString(R.string.Information_Network_UnConnected);
        }

        return statusStr;
    }

    /**
     * Stores one query reply by device type and reply type, then posts the handler message that
     * draws the matching page. A parse failure only prints a trace and posts nothing, leaving the
     * tap's timeout to report it. Reached directly and from onFileData for the types it does not
     * handle itself.
     */
    @Override
    public void onAudioData (int type, byte[] data, int length) {
        if (deviceInfo.deviceType == 6 || deviceInfo.deviceType == 9) {
            if (type == 393223) {
                try {
                    deviceStatus = DeviceStatus.parse(data, 0);
                    handler.sendEmptyMessage(msgNetworkInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (type == 393219) {
                // The reply starts with a 4-byte user count; each user then takes
                // OnlineUser.size() plus 4 bytes, starting at byte 4. The count is refused if
                // negative or if that many entries cannot fit: with 64-byte entries and 200 bytes,
                // at most 3 users are read, at offsets 4, 68 and 132.
                int count = new ByteConverter().bytesToInt(data);
                int itemLength = OnlineUser.size() + 4;
                if (count < 0 || count > data.length / itemLength) {
                    return;
                }
                onlineUsers = new OnlineUser[count];

                try {
                    for (int i = 0; i < count; i++) {
                        onlineUsers[i] = OnlineUser.parse(data, i * itemLength + 4);
                    }

                    handler.sendEmptyMessage(msgOnlineUsers);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (deviceInfo.deviceType == 8) {
            if (type == 113) {
                try {
                    netConfig = NetConfig.parse(data, 0);
                    handler.sendEmptyMessage(msgNetworkInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (type == 114) {
                // Type-8 user records are packed back to back with no count, so the number is the
                // usable length, the smaller of length and the array size, divided by the record
                // size; a trailing partial record is ignored and a negative length gives 0 users.
                int userCount = Math.max(0, Math.min(length, data.length)) / OnlineUserLite.size();
                onlineUserList = new OnlineUserLite[userCount];

                int pos = 0;

                try {
                    for (int i = 0; i < userCount; i++) {
                        onlineUserList[i] = OnlineUserLite.parse(data, pos);
                        pos += OnlineUserLite.size();
                    }

                    handler.sendEmptyMessage(msgOnlineUsers);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (deviceInfo.deviceType == 10) {
            // Type 10 replies are UTF-8 text, parsed by each status class.
            if (type == 4103) {
                try {
                    channelList = ChannelStatus.parseList(new String(data, "UTF-8"));
                    handler.sendEmptyMessage(msgChannelStatus);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type == 4106) {
                try {
                    alarmStatus = AlarmStatus.parse(new String(data, "UTF-8"));
                    handler.sendEmptyMessage(msgAlarmStatus);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type == 4104) {
                try {
                    long time1 = System.currentTimeMillis();
                    recordList = RecordStatus.parseList(new String(data, "UTF-8"));
                    long time2 = System.currentTimeMillis();

                    Logger.info("----" + 3 + "------CONFIG_QUERY_REC_STATUS-----------time1 - time = " + (time2 - time1));
                    handler.sendEmptyMessage(msgRecordStatus);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type == 4134) {
                try {
                    long time1 = System.currentTimeMillis();
                    netStatus = NetworkStatus.parse(new String(data, "UTF-8"));
                    long time2 = System.currentTimeMillis();

                    Logger.info("----" + 2 + "------INFO_QUERY_NET_STATUS-----------time1 - time = " + (time2 - time1));
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type == 4115) {
                try {
                    long time1 = System.currentTimeMillis();
                    NetworkStatus tempNetStatus = NetworkStatus.parse(new String(data, "UTF-8"));
                    long time2 = System.currentTimeMillis();
                    Logger.info("----" + 1 + "------CONFIG_QUERY_NETPORT------------time1 - time = " + (time2 - time1));

                    // Only the three ports come from this reply; everything else stays as 4134 set
                    // it.
                    netStatus.httpPort = tempNetStatus.httpPort;
                    netStatus.serverPort = tempNetStatus.serverPort;
                    netStatus.rtspPort = tempNetStatus.rtspPort;

                    handler.sendEmptyMessage(msgNetworkInfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type == 4108) {
                try {
                    diskList = DiskInfo.parseList(new String(data, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type == 4107) {
                try {
                    ArrayList<DiskInfo> diskIndexList = DiskInfo.parseChannelList(new String(data, "UTF-8"));
                    int count = diskList.size();
                    int channelCount = diskIndexList.size();

                    for (int i = 0; i < count; i++) {
                        DiskInfo disk = diskList.get(i);

                        for (int j = 0; j < channelCount; j++) {
                            DiskInfo diskChannel = diskIndexList.get(j);

                            // A disk with no matching entry keeps the values 4108 gave it.
                            if (disk.key.isSame(diskChannel.key)) {
                                disk.capacity = diskChannel.capacity;
                                disk.name = diskChannel.name;
                                disk.freeSpace = diskChannel.freeSpace;
                                disk.startTime = diskChannel.startTime;
                                disk.endTime = diskChannel.endTime;
                                diskList.set(i, disk);
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (diskList.size() == 0) {
                    handler.sendEmptyMessage(msgDiskInfo);
                }
            } else if (type == 4116) {
                try {
                    DiskInfo disk = DiskInfo.parseStatus(new String(data, "UTF-8"));
                    int count = diskList.size();
                    int readCount = 0;

                    for (int i = 0; i < count; i++) {
                        DiskInfo localDisk = diskList.get(i);

                        if (disk.key.isSame(localDisk.key)) {
                            localDisk.source = disk.source;
                            localDisk.readCount++;
                            diskList.set(i, localDisk);
                        }

                        readCount += localDisk.readCount;
                    }

                    if (readCount == diskList.size()) {
                        handler.sendEmptyMessage(msgDiskInfo);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type == 4109) {
                try {
                    RemoteSettings info = RemoteSettings.parse(new String(data, "UTF-8"));

                    if (info != null) {
                        deviceInfo.deviceName = info.deviceName;
                        deviceInfo.deviceId = info.deviceId;
                        deviceInfo.hardwareVersion = info.hardwareVersion;
                        deviceInfo.mcuVersion = info.mcuVersion;
                        deviceInfo.kernelVersion = info.kernelVersion;
                        deviceInfo.firmwareVersion = info.firmwareVersion;
                        deviceInfo.launchDate = info.launchDate;
                    }

                    handler.sendEmptyMessage(msgBasicInfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A reply of the device, whose client this page listens to: the cloud upgrade's answers are
     * taken here, the others go by their type to onAudioData.
     */
    @Override
    public void onFileData (String deviceId, int type, String name, byte[] data, int length) {
        if (deviceInfo == null) {
            return;
        }
        // Upgrade info is read back from the client rather than from data. When an update is known
        // the menu row is flagged on the handler, and refreshUpgradeStatus then brings
        // checkUpgradeStatus to the handler.
        if (type == ServerClient.UPGRADE_INFO) {
            UpgradeInfo upgradeInfo = deviceInfo.serverClient == null ? null : deviceInfo.serverClient.getUpgradeInfo();
            if (upgradeInfo != null && !upgradeInfo.upToDate) {
                handler.post(() -> onCloudProgress(17));
            }
            refreshUpgradeStatus();
        } else if (type == ServerClient.UPGRADE_PROGRESS) {
            // Progress replies are XML: serial number, state, progress (0 when missing), version,
            // and running, which is true only for the exact text true. The values are read here
            // and handed to onUpgradeProgress on the handler.
            org.w3c.dom.Element content = FaceSearchData.getContent(new String(data, 0, length, java.nio.charset.StandardCharsets.UTF_8));
            final String serialNumber = FaceSearchData.getText(content, "sn", "");
            final String state = FaceSearchData.getText(content, "state", "");
            final int progress = FaceSearchData.getInt(content, "progress", 0);
            final String version = FaceSearchData.getText(content, "version", "");
            final boolean running = "true".equals(FaceSearchData.getText(content, "running"));
            handler.post(() -> onUpgradeProgress(serialNumber, state, progress, version, running));
        } else if (type == ServerClient.UPGRADE_START) {
            // The start reply counts as success only when its status text is exactly success.
            final boolean success = "success".equals(FaceSearchData.getText(FaceSearchData.getRoot(new String(data, 0, length, java.nio.charset.StandardCharsets.UTF_8)), "status"));
            handler.post(() -> onUpgradeResult(success));
        } else {
            onAudioData(type, data, length);
        }
    }

    /**
     * Event 0 posts the login result. Event 3 for this device posts the offline toast and drops
     * deviceInfo's client, so the paths that check serverClient, such as onMenuItem, the upgrade
     * handlers and sendManualAlarm, skip the device afterwards. Events for other devices and other
     * codes are ignored.
     */
    @Override
    public void onDeviceEvent (ServerClient client, DeviceInfo dev, int event) {
        switch (event) {
            case 0:
                handler.sendEmptyMessage(msgLoginResult);
                break;
            case 3:
                if (deviceInfo == null || dev == null) {
                    break;
                }

                if (dev.serialNumber.equals(deviceInfo.serialNumber)) {
                    handler.sendEmptyMessage(msgDeviceOffline);
                    deviceInfo.serverClient = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * These overrides have empty bodies: the page reacts only to config, file and audio-data
     * replies and to device events.
     */
    @Override
    public void onSpeed(double byteSpeed, boolean total) {
    }

    @Override
    public void onVideoSize(int width, int height, int channel, ServerClient client, int encoder, int videoSize, int drop) {
    }

    @Override
    public void onVideoData(int channel, byte[] data, int length, long timestamp, long frameNo) {
    }

    @Override
    public void onFrame(int channel, byte[] data, int length, long timestamp, boolean isKeyFrame,
                        int width, int height, long frameNo, ServerClient client, int encoder, int videoSize, int drop) {
    }

    @Override
    public void onText(String text, int channel) {
    }

    @Override
    public void onStatus(String deviceId, int channel, int status) {
    }

    @Override
    public void onAlarm(String deviceId, int type, int channel, int status, boolean flag) {
    }

    @Override
    public void onFileInfo(String deviceId, int channel, String fileName, int fileSize) {
    }

    @Override
    public void onRecordResult(String deviceId, int channel, Callbacks.CodecOptionE event) {
    }

    @Override
    public void onSearchResult(String deviceId, int channel, Callbacks.CodecOptionG event) {
    }

    @Override
    public void onSearchItem(String deviceId, int channel, Callbacks.CodecOptionI event) {
    }

    @Override
    public void onChannelReady(ServerClient item, int channel) {
    }

    @Override
    public void onChannelStatus(ServerClient item, int channel, int status) {
    }

    @Override
    public void onChannelData(ServerClient item, int channel, byte[] data, int length) {
    }

    @Override
    public void onChannelBuffer(ServerClient item, byte[] data, int channel,
                                int bytes) {
    }

    @Override
    public void onLoginResult(boolean result, String deviceId, int serverHandle) {
    }

    @Override
    public void onRawData (byte[] data, int type, int channel, ServerClient remote) {
    }

    @Override
    public void onDescriptor(byte[] data, ByteListener listener) {
    }

    @Override
    public void onChannelEvent(int channel, int event) {
    }

    @Override
    public void onPause(boolean isPause) {
    }

    @Override
    public void onPcmData(int channel, byte[] data, int bytes) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onQueryResult(String name, int channel, Callbacks.CodecOptionG result) {
    }

    @Override
    public void onChannelClosed(ServerClient client, int channel) {
    }

    @Override
    public void onPlayState(boolean isPlay) {
    }

    @Override
    public void onStateChange(boolean isStart) {
    }

    @Override
    public void onExtraData(byte[] data, int type) {
    }

    @Override
    public void onStreamStarted () {
    }

    @Override
    public void onStreamEnded () {
    }

    /**
     * One title and value row for InfoAdapter; both start as empty strings.
     */
    class InfoItem {
        public String title = "";
        public String value = "";
    }

    /**
     * Draws InfoItem rows as a label on the left and a right-aligned value, with a divider under
     * each row. It copies the list it is given, so later changes to the caller's list do not reach
     * it; rows change through replaceItems followed by notifyDataSetChanged.
     */
    class InfoAdapter extends BaseAdapter {

        private ArrayList<InfoItem> items = null;
        private boolean showTitle = false;
        private Context context = null;
        private int left = 10;
        private int top = 12;
        /**
         * titleWidth is the left margin, copied from padding when the adapter is created, so
         * layoutViews must have run first.
         */
        private int titleWidth = padding;
        private int valueWidth = AppConfig.screenWidth - titleWidth;
        private boolean single = false;//true时最后一行也显示分割线

        public InfoAdapter (Context mcontext, ArrayList<InfoItem> list, int mwidth, boolean isSingle) {
            context = mcontext;
            items = new ArrayList<InfoItem>();
            items.addAll(list);
            // valueWidth becomes the list width passed in; the value and divider widths in getView
            // are derived from it.
            valueWidth = mwidth;
            single = isSingle;
            left = left * AppConfig.screenWidth / 640;
            top = top * AppConfig.screenHeight / 1136;
        }

        public void replaceItems (ArrayList<InfoItem> info) {
            items.clear();
            items.addAll(info);
        }

        @Override
        public int getCount () {
            return items.size();
        }

        @Override
        public Object getItem (int position) {
            return items.get(position);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // A row's views are built only when no recycled view is offered; the holder keeps its
            // three text views for later binds.
            if (convertView == null) {
                AbsoluteLayout baseLayout = new AbsoluteLayout(context);
                convertView = baseLayout;

                ViewHolder holder = new ViewHolder();

                holder.labelView = new TextView(context);
                holder.labelView.setLayoutParams(new AbsoluteLayout.LayoutParams(halfWidth, rowHeight - 1, titleWidth, 0));
                holder.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.labelView.setTextColor(colorText);
                holder.labelView.setTextSize(AppConfig.textSizeNormal);
                holder.labelView.setSingleLine();
                holder.labelView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                baseLayout.addView(holder.labelView);

                holder.valueView = new TextView(context);
                // The value column starts at halfWidth + titleWidth and ends titleWidth before the
                // right edge: with width 640, padding 20 and halfWidth 320 it starts at 340, is
                // 640 - 40 - 320 = 280 wide and ends at 620.
                holder.valueView.setLayoutParams(new AbsoluteLayout.LayoutParams(valueWidth - titleWidth * 2 - halfWidth, rowHeight - 1, halfWidth + titleWidth, 0));
                holder.valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                holder.valueView.setTextColor(colorTextRight);
                holder.valueView.setTextSize(AppConfig.textSizeNormal);
                holder.valueView.setSingleLine();
                holder.valueView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                baseLayout.addView(holder.valueView);

                holder.dividerView = new TextView(context);
                holder.dividerView.setLayoutParams(new AbsoluteLayout.LayoutParams(valueWidth - titleWidth * 2, 1, titleWidth, rowHeight - 1));
                holder.dividerView.setBackgroundColor(getResources().getColor(R.color.common_line));
                baseLayout.addView(holder.dividerView);
                convertView.setTag(holder);
                // The click reads the row's position from its view id, set on every bind, and
                // opens the prompt with the full title and value, which the single-line row may
                // have cut off.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        InfoItem item = (InfoItem) getItem(v.getId());
                        if (item != null) {
                            showPromptDialog(item.title, item.value);//单击显示提示弹窗
                        }
                    }
                });
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            InfoItem item = items.get(position);
            holder.labelView.setText(item.title);
            holder.valueView.setText(item.value.trim());
            holder.dividerView.setVisibility(View.VISIBLE);

            // The last row hides its divider unless single is set.
            if (position == getCount() - 1 && !single) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            }

            convertView.setId(position);

            return convertView;
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        class ViewHolder {
            public TextView labelView = null;
            public TextView valueView = null;
            public TextView dividerView = null;
        }
    }

    /**
     * A menu or alarm-status row. clickable defaults to true, and valueColor is copied from
     * colorText when the item is created, so colorText must already be loaded.
     */
    class MenuItem {
        public String title = "";
        public int id = -1;
        public String value = "";
        public int valueColor = colorText;
        public boolean clickable = true;
    }
}
