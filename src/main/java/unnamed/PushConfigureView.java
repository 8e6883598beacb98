/*
 * Builds a two-screen settings view for per-device push notifications. The first screen lists the
 * PushDevice entries fetched from pushCallback. Tapping a row opens a detail panel of switches and
 * multi-choice spinners, filled from copies of that device's alarm items. Saving copies the widget
 * state back into the shared PushDevice and passes the whole list to pushCallback.savePushConfig;
 * the reply comes back through onSendPushConfigResult and the handler. Turning the main push
 * switch on or off is sent to the device at once, and its result goes through showSaveResult. Both
 * paths share a lock-guarded request counter and stack, so validateRequest accepts only the result
 * of the newest request.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 推送配置界面
 * */
public class PushConfigureView extends BaseView
{
    /**
     * Result codes compared only for equality. They travel in msg.arg1 of handler message 0x1002
     * and are passed to showSaveResult. Both places show the timeout text for any value that is
     * not one of the explicitly tested codes.
     */
    public static int RESULT_SUCCESS = 256;//结果：成功
    public static int RESULT_FAILED = 257;//结果：失败
    public static int RESULT_TIMEOUT = 258;//结果：超时
    public static int RESULT_NO_AUTHORITY = 259; // 结果：权限不足
    
    /**
     * Wait limit used by both saveConfig and applyPushToggle when they schedule their timeout
     * callbacks on DelayedTaskScheduler.
     */
    private final long SAVE_TIMEOUT_MS = 30*1000;//30秒
    /**
     * Bundle keys under which onDeviceUpdated packs the server address and status code into
     * handler message 0x1006.
     */
    private String addressKey = "Server_Address";
    private String codeKey = "Server_Code";
    /**
     * Pixel metrics filled by buildLayout. The DeviceAdapter constructor copies layoutWidth into
     * listWidth, so buildLayout must run before refreshList first creates the adapter; reloadAll
     * keeps that order.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private int titleHeight = 0;// 标题高度
    private int margin = 0;
    private int padding = 0;
    private int iconSize;
    private int switchWidth = 0;
    private int switchMargin = 0;
    private int rowHeight = 0;
    private int arrowWidth;
    
    public ArrayList<ChannelInfo2> devices = null;// 通道列表
    /**
     * pushDevices is fetched again from pushCallback on every refreshList. saveConfig,
     * restoreFromSnapshot and restoreBackupState change its entries in place, so the same
     * PushDevice objects are shared with pushCallback and the adapter. backupDevices is the
     * reference list that restoreBackupState copies values from.
     */
    public ArrayList<PushDevice> pushDevices = null;//当前编辑使用的设备列表
    public ArrayList<PushDevice> backupDevices = null;//原始设备列表
    
    private AbsoluteLayout contentLayout = null; // 根容器
    private AbsoluteLayout scrollLayout = null;// 用于放设备列表
    private Context context = null;
    
    private TextView titleView = null;// 标题
    private ListView listView = null;// 设备名列表（第一屏）
    private DeviceAdapter adapter = null;// 设备名列表适配器（第一屏）
    private ActionButton saveButton = null;// 保存按钮
    
    private BaseActivityView detailPage = null;//某个设备的配置设定界面（第二屏）
    private DialogSpinner triggerSpinner = null;// 触发通道（第二屏）
    private BaseActivityView deviceListContainer = null;// 推送开关行容器（第二屏）
    private BaseActivityView subscriptionContainer = null;// 推送订阅行容器（第二屏）
    private ToggleSwitch pushSwitch = null;// 推送开关
    private TextView pushLabel = null;// 推送开关标签
    private ScrollView subscriptionScroll = null;// 第二屏报警项滚动区
    //订阅区域
    private TextView pushLabel2 = null;// 推送订阅标签
    private ToggleSwitch pushSubscriptionSwitch = null;// 推送订阅开关
    //报警区域
    private AbsoluteLayout alarmContainer = null;// 报警行容器
    private TextView alarmLabel = null;//基本报警标签
    private TextView intelligentLabel = null;//智能报警标签
    //智能报警
    private DialogSpinner avdSpinner = null;// AVD Spinner
    private DialogSpinner oscSpinner = null;// OSC Spinner
    private DialogSpinner peaSpinner = null;// PEA Spinner
    private DialogSpinner tripwireSpinner = null;// 警戒线Spinner
    //人脸报警
    private DialogSpinner faceSpinner = null;// 人脸Spinner
    
    
    private DialogSpinner motionSpinner = null;//移动侦测Spinner
    private DialogSpinner sensorSpinner = null;//探头Spinner
    private ToggleSwitch offlineSwitch = null;//前端掉线
    private ToggleSwitch videoLossSwitch = null;//视频丢失
    private ToggleSwitch diskRwErrorSwitch = null;//硬盘读写错误
    private ToggleSwitch diskFullSwitch = null;//硬盘空间满
    private ToggleSwitch diskErrorSwitch = null;//无硬盘
    private ToggleSwitch illegalAccessSwitch = null;//非法登陆
    private ToggleSwitch hddPullOutSwitch = null;//硬盘拔出
    private ToggleSwitch faceComparisonSwitch = null;//人脸对比开关
    
    
    private ArrayList<SpinnerItem> savedItemsA = null;
    private ArrayList<SpinnerItem> savedItemsB = null;
    
    private ServerClient mainController = null;
    
    /**
     * Set by showDevice. Every lookup in isModified, saveConfig, findDevice and the two restore
     * methods matches pushDevices entries by serverAddress against this value, so it stays on the
     * last device shown until another row is opened.
     */
    private String selectedAddress = null;//详细内容界面指向的地址
    
    private DeviceBackup backupSnapshot = null;
    /**
     * Set to true by goBack just before it shows the unsaved-changes prompt, and cleared by the
     * save button. While it is true, a save result arriving at the handler also refreshes the
     * adapter and animates the detail page out, whether the save succeeded or not.
     */
    private boolean pendingSaveOnClose = false;//当未保存警告时，单击保存应指向退出
    
    //快速操作检测
    private ReentrantLock requestLock = new ReentrantLock();
    private List<Integer> pendingRequests = new ArrayList<Integer>();
    private int requestCounter = 0;
    
    /**
     * Handles three message codes: 0x1006 from onDeviceUpdated rebuilds the list, 0x1002 carries a
     * save result or save timeout in arg1, and 0x2000 is the timeout of an immediate push toggle.
     */
    Handler handler = new SafeHandler(new SafeHandler.HandlerCallback() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0x1006:
                refreshList();
                break;

            // Reached from onSendPushConfigResult, which has already passed validateRequest, or
            // from the save timeout in saveConfig, which pops a pending id itself without
            // validating.
            case 0x1002:
                //关闭保存等待框
                hideLoading(PushConfigureView.this);
                // On success commitDevices hands both pushDevices and backupDevices to
                // pushCallback, so the edited values become the committed state.
                if(msg.arg1 == RESULT_SUCCESS){
                    //保存成功
                    commitDevices();
                    showToast(getContext(), getContext().getString(R.string.Configure_Save_Succeed));
                }else{
                    pushSwitch.isChecked();
                    String info;
                    // Only RESULT_FAILED gets the failure text. Every other non-success code,
                    // RESULT_TIMEOUT included, shows the timeout text.
                    if(msg.arg1 == RESULT_FAILED){
                        info = getContext().getString(R.string.Configure_Save_Failed);
                    }else{
                        info = getResources().getString(R.string.PushConfigure_Save_Timeout);
                    }
                    showToast(getContext(), info);
                }
                
                //如果是提示未保存后进行的保存，在保存后刷新并关闭界面
                if(pendingSaveOnClose){
                    adapter.setDevices(pushDevices);//刷新数据
                    if(detailPage != null){
                        playExitAnimation();// 播放退出动画
                    }
                }
                break;
            // Posted by the timeout in applyPushToggle. showSaveResult runs validateRequest, which
            // drops this timeout if the toggle's request has already been answered or replaced.
            case 0x2000:
                showSaveResult(RESULT_TIMEOUT);
                break;
            }
        }
    });
    
    /**
     * Armed by the constructor and cleared by checkIgnoreBattery, so the battery-optimisation
     * prompt appears at most once per instance of this view.
     */
    private boolean firstShow = false;//首次显示时检查电池优化
    
    public PushConfigureView(Context con, MainViewActivity ma)
    {
        // Stores only the context and the first-show flag. No widgets exist until reloadAll or
        // buildLayout runs.
        super(con, ma);
        this.context = con;
        firstShow = true;
    }
    
    //----------------------------------------------------------------------//
    
    /**
     * 构造布局：第一屏
     * */
    public void buildLayout()
    {
        // Reads the view's own layout params, so they must be assigned before buildLayout is
        // called.
        layoutWidth = getLayoutParams().width;
        layoutHeight = getLayoutParams().height;
        
        // Design sizes are scaled from a 640x1136 reference: most values against screen height,
        // padding against screen width, with integer division truncating. For example, a design
        // value of 88 on a 1920-pixel-high screen gives 88*1920/1136 = 148.
        margin = (Dimens.buttonMargin * AppConfig.screenHeight)/1136;
        titleHeight = (Dimens.titleHeight * AppConfig.screenHeight)/1136;
        padding = (Dimens.padding * AppConfig.screenWidth)/640;
        iconSize = (Dimens.iconSize * AppConfig.screenHeight)/1136;
        switchWidth = (Dimens.switchWidth * AppConfig.screenHeight)/1136;
        switchMargin = (Dimens.pushSwitchMargin * AppConfig.screenHeight)/1136;
        arrowWidth = (Dimens.arrowWidth * AppConfig.screenHeight)/1136;
        rowHeight = (Dimens.rowHeight * AppConfig.screenHeight)/1136;

        //注意顺序，用整个界面挡住底下的控件
        contentLayout = new AbsoluteLayout(context);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
        // contentLayout spans the whole screen and is added first, so the title, scroll area and
        // buttons are drawn over it.
        contentLayout.setOnTouchListener(touchListener);//设置touch侦听器，让点下会穿透的控件不能起作用
        addView(contentLayout, 
                new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        
        //滚动层用于放设备列表
        ScrollView scrollView = new ScrollView(getContext());
        // The scroll area starts just below the title bar and fills the remaining height, so it
        // never overlaps the title.
        scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight-titleHeight, 0, titleHeight));
        contentLayout.addView(scrollView);
        
        //在滚动层设置坐标
        scrollLayout = new AbsoluteLayout(context);
        scrollLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
        scrollLayout.setOnTouchListener(touchListener);//设置touch侦听器，让点下会穿透的控件不能起作用
        scrollView.addView(scrollLayout, 
                new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight-titleHeight, 0, 0));
        
        //无在线通道时的提示
        TextView noDevTextView = createTextView(context, scrollLayout,
                getResources().getString(R.string.Push_Configure_No_Config_Device), 
                AppConfig.screenWidth, titleHeight, 0, padding*2, 1);
        noDevTextView.setTextSize(AppConfig.textSize);
        noDevTextView.setTextColor(getResources().getColor(R.color.common_text_right));
        noDevTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        
        //标题
        titleView = createTextView(context, contentLayout,
                getResources().getString(R.string.Help_Sence_PushCfg), 
                AppConfig.screenWidth, titleHeight, 0, 0, 1);
        titleView.setTextSize(AppConfig.titleTextSize);
        titleView.setTextColor(getResources().getColor(R.color.common_title_text));
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));
        
        //返回按钮
        addActionButton(getContext(), contentLayout, 
                R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1, false,
                new ClickCallback2() {
                    @Override
                    public void onClick(View v, boolean isInside) {
                        goBack();
                    }
                },
                padding*2+margin, margin, titleHeight, margin, 0, 0);
    }
    
    
    /**
     * 当前设备编辑是否有修改，用于返回时判定
     * */
    public boolean isModified(){
        
        // Returns false when no list is loaded or no device has been opened. Otherwise it reads
        // every detail-screen widget, so it must run only after showDevice has built them; goBack
        // calls it only while the detail page is visible.
        if(pushDevices == null || selectedAddress == null){
            return false;
        }
        
        //找到当前设备
        PushDevice currentDevice = null;
        // The loop does not break, so if two entries share an address, the last one in the list is
        // compared.
        for(PushDevice device: pushDevices){
            if(device.serverAddress.equals(selectedAddress)){
                currentDevice = device;
            }
        }
        if(currentDevice == null){
            return false;
        }
        
        //判断修改事件的步骤应完全不影响当前对象pushDevices
        {
            // Changes live only in the widgets until saveConfig copies them back. Here each widget
            // is compared with the stored field, and any single difference makes the result true.
            // The main push switch is not compared, because applyPushToggle sends its changes
            // immediately.
            boolean modified = false;
            
            modified = (currentDevice.subscribed != pushSubscriptionSwitch.isChecked());
            modified = modified || (currentDevice.trigger != triggerSpinner.getSelectedIndex());
            
            modified = modified || (currentDevice.diskError != diskErrorSwitch.isChecked());
            modified = modified || (currentDevice.diskRwError != diskRwErrorSwitch.isChecked());
            modified = modified || (currentDevice.diskFull != diskFullSwitch.isChecked());
            modified = modified || (currentDevice.illegalAccess != illegalAccessSwitch.isChecked());
            modified = modified || (currentDevice.frontOffline != offlineSwitch.isChecked());
            // The video-loss switch exists only when the device client reports support for it, so
            // it is compared only in that case.
            if(videoLossSwitch != null){
                modified = modified || (currentDevice.videoLoss != videoLossSwitch.isChecked());
            }
            modified = modified || (currentDevice.hddPullOut != hddPullOutSwitch.isChecked());
            
            //移动侦测
            ArrayList<SpinnerItem> items = motionSpinner.getValues();
            // Each spinner is compared by position, up to the shorter of the two lists, and only
            // the checked flags are compared. For example, with 4 stored motion items and 3
            // spinner values, only indices 0 to 2 are checked; a differing key or text does not
            // count as a change.
            for(int i = 0; i < currentDevice.motionItems.size() && items.size() > i; i++){
                SpinnerItem deviceA = currentDevice.motionItems.get(i);
                SpinnerItem deviceB = items.get(i);
                if(deviceA.checked != deviceB.checked){
                    modified = true;
                    break;
                }
            }//for
            
            //探头
            items = sensorSpinner.getValues();
            for(int i = 0; i < currentDevice.sensorItems.size() && items.size() > i; i++){
                SpinnerItem deviceA = currentDevice.sensorItems.get(i);
                SpinnerItem deviceB = items.get(i);
                if(deviceA.checked != deviceB.checked){
                    modified = true;
                    break;
                }
            }//for
            
            //OSC
            items = oscSpinner.getValues();
            for(int i = 0; i < currentDevice.oscItems.size() && items.size() > i; i++){
                SpinnerItem deviceA = currentDevice.oscItems.get(i);
                SpinnerItem deviceB = items.get(i);
                if(deviceA.checked != deviceB.checked){
                    modified = true;
                    break;
                }
            }//for
            
            //avd
            items = avdSpinner.getValues();
            for(int i = 0; i < currentDevice.avdItems.size() && items.size() > i; i++){
                SpinnerItem deviceA = currentDevice.avdItems.get(i);
                SpinnerItem deviceB = items.get(i);
                if(deviceA.checked != deviceB.checked){
                    modified = true;
                    break;
                }
            }//for
            
            //tripwireSpinner
            items = tripwireSpinner.getValues();
            for(int i = 0; i < currentDevice.tripwireItems.size() && items.size() > i; i++){
                SpinnerItem deviceA = currentDevice.tripwireItems.get(i);
                SpinnerItem deviceB = items.get(i);
                if(deviceA.checked != deviceB.checked){
                    modified = true;
                    break;
                }
            }//for
            
            //peaSpinner
            items = peaSpinner.getValues();
            for(int i = 0; i < currentDevice.peaItems.size() && items.size() > i; i++){
                SpinnerItem deviceA = currentDevice.peaItems.get(i);
                SpinnerItem deviceB = items.get(i);
                if(deviceA.checked != deviceB.checked){
                    modified = true;
                    break;
                }
            }//for
            
            //faceSpinner
            items = faceSpinner.getValues();
            for(int i = 0; i < currentDevice.faceItems.size() && items.size() > i; i++){
                SpinnerItem deviceA = currentDevice.faceItems.get(i);
                SpinnerItem deviceB = items.get(i);
                if(deviceA.checked != deviceB.checked){
                    modified = true;
                    break;
                }
            }//for
            
            //人脸识别对比报警
            return (currentDevice.faceComparison != faceComparisonSwitch.isChecked()) || modified;
        }
    }
    
    
    //----------------------------------------------------------------------//
    
    /**
     * 保存设置，在确认保存时调用，等待结果回调
     * */
    public void saveConfig()
    {
        // Starts a save: opens the wait overlay, registers a request id, arms a timeout, and
        // copies the detail widgets into the matching PushDevice. The result then arrives through
        // onSendPushConfigResult or the timeout.
        Logger.info("operation---> Click save");
        
        // Any existing loading overlay is closed before a new one is shown, sized to layoutWidth
        // by layoutHeight at the view's origin.
        hideLoading(this);
        //打开模态框等待，方向同当前屏幕
        showLoading(getContext(), this, layoutWidth, layoutHeight, 0, 0);
        
        //请求泵
        requestLock.lock();
        ++requestCounter;
        // The counter goes back to 0 once it reaches Integer.MAX_VALUE, so the increment never
        // overflows into negative ids. For example, starting from MAX_VALUE-1, the increment gives
        // MAX_VALUE, which is reset, and the id pushed is 0.
        if(requestCounter >= Integer.MAX_VALUE){
            requestCounter = 0;
        }
        pendingRequests.add(requestCounter);
        requestLock.unlock();
        
        //设定超时机制，用以关闭等待框
        DelayedTaskScheduler.INSTANCE.schedule(SAVE_TIMEOUT_MS, new DelayedTaskScheduler.TaskCallback() {
            @Override
            public void onTimeout() {
                //请求泵，弹出一个结果
                requestLock.lock();
                if(pendingRequests.size() > 0){
                    pendingRequests.remove(0);//只弹出一个
                }
                requestLock.unlock();
                
                //发送超时事件
                Message msg = handler.obtainMessage();
                msg.what = 0x1002;
                msg.arg1 = RESULT_TIMEOUT;
                handler.sendMessage(msg);
            }
        });

        
        //找到弹窗的当前设备
        PushDevice currentDevice = null;
        // currentIndex counts the entries before the match, and the break makes the first match
        // win. This differs from isModified and findDevice, which keep the last match.
        int currentIndex = 0;
        for(PushDevice device: pushDevices){
            if(device.serverAddress.equals(selectedAddress)){
                currentDevice = device;
                break;
            }
            ++currentIndex;
        }
        // Returns when the selected address is not in pushDevices.
        if(currentDevice == null){
            return;
        }
        
        //判断当前开关是否与推送状态相反
        if(currentDevice.status.equals(PushConstants.PushStatus.OPENED) != pushSwitch.isChecked()){
            //开/关值进行颠倒
            currentDevice.status = (pushSwitch.isChecked() ? PushConstants.PushStatus.OPENED : PushConstants.PushStatus.CLOSED);
            //通知刷新
            adapter.setDevices(pushDevices);
            //关闭本次请求与超时，并关闭等待框
            validateRequest();
            hideLoading(this);
            return;//只改状态
        }
        
        //保存弹窗的配置
        currentDevice.subscribed = pushSubscriptionSwitch.isChecked();//订阅
        currentDevice.trigger = triggerSpinner.getSelectedIndex();//触发通道
        
        ArrayList<SpinnerItem> items;
        //移动侦测
        items = motionSpinner.getValues();
        // The motion and sensor loops are bounded only by the device's own list. They rely on the
        // spinner holding at least as many values, which holds when showDevice filled it from
        // copyItems of the same list. The OSC, AVD, tripwire, PEA and face loops are bounded by
        // both lists.
        for(int i = 0; i < currentDevice.motionItems.size(); i++){
            SpinnerItem deviceA = currentDevice.motionItems.get(i);
            SpinnerItem deviceB = items.get(i);
            
            // Key and text are copied along with the checked flag, so the device item ends up
            // matching the spinner value at the same index.
            deviceA.key = deviceB.key;
            deviceA.text = deviceB.text;//名称
            deviceA.checked = deviceB.checked;//选中状态
        }//for
        
        //探头
        items = sensorSpinner.getValues();
        for(int i = 0; i < currentDevice.sensorItems.size(); i++){
            SpinnerItem deviceA = currentDevice.sensorItems.get(i);
            SpinnerItem deviceB = items.get(i);
            
            deviceA.key = deviceB.key;
            deviceA.text = deviceB.text;//名称
            deviceA.checked = deviceB.checked;//选中状态
        }//for
        
        //OSC
        items = oscSpinner.getValues();
        for(int i = 0; i < currentDevice.oscItems.size() && i < items.size(); i++){
            SpinnerItem deviceA = currentDevice.oscItems.get(i);
            SpinnerItem deviceB = items.get(i);
            
            deviceA.key = deviceB.key;
            deviceA.text = deviceB.text;//名称
            deviceA.checked = deviceB.checked;//选中状态
        }//for
        
        //avd
        items = avdSpinner.getValues();
        for(int i = 0; i < currentDevice.avdItems.size() && i < items.size(); i++){
            SpinnerItem deviceA = currentDevice.avdItems.get(i);
            SpinnerItem deviceB = items.get(i);
            
            deviceA.key = deviceB.key;
            deviceA.text = deviceB.text;
            deviceA.checked = deviceB.checked;
        }//for
        
        //tripwireSpinner
        items = tripwireSpinner.getValues();
        for(int i = 0; i < currentDevice.tripwireItems.size()&& i < items.size(); i++){
            SpinnerItem deviceA = currentDevice.tripwireItems.get(i);
            SpinnerItem deviceB = items.get(i);
            
            deviceA.key = deviceB.key;
            deviceA.text = deviceB.text;
            deviceA.checked = deviceB.checked;
        }//for
        
        //peaSpinner
        items = peaSpinner.getValues();
        for(int i = 0; i < currentDevice.peaItems.size()&& i < items.size(); i++){
            SpinnerItem deviceA = currentDevice.peaItems.get(i);
            SpinnerItem deviceB = items.get(i);
            
            deviceA.key = deviceB.key;
            deviceA.text = deviceB.text;
            deviceA.checked = deviceB.checked;
        }//for
        
        //faceSpinner
        items = faceSpinner.getValues();
        for(int i = 0; i < currentDevice.faceItems.size()&& i < items.size(); i++){
            SpinnerItem deviceA = currentDevice.faceItems.get(i);
            SpinnerItem deviceB = items.get(i);
            
            deviceA.key = deviceB.key;
            deviceA.text = deviceB.text;
            deviceA.checked = deviceB.checked;
        }//for
        
        //开关
        currentDevice.diskError = diskErrorSwitch.isChecked();
        currentDevice.diskRwError = diskRwErrorSwitch.isChecked();
        currentDevice.diskFull = diskFullSwitch.isChecked();
        currentDevice.illegalAccess = illegalAccessSwitch.isChecked();
        currentDevice.frontOffline = offlineSwitch.isChecked();
        // When the device has no video-loss switch, videoLoss keeps its previous value.
        if(videoLossSwitch != null){
            currentDevice.videoLoss = videoLossSwitch.isChecked();
        }
        currentDevice.hddPullOut = hddPullOutSwitch.isChecked();
        
        //人脸报警
        currentDevice.faceComparison = faceComparisonSwitch.isChecked();
        
        //修改当前设备的修改记录
        pushDevices.set(currentIndex, currentDevice);
        
        //提交保存
        notifyListSaved(pushDevices, selectedAddress, currentDevice.sdkAddress);
    }
    
    //----------------------------------------------------------------------//
    
    
    public void notifyListSaved(ArrayList<PushDevice> list, String selectedAddress, String sdkAddress){
        // When pushCallback is null nothing is sent, and only the scheduled timeout closes the
        // wait overlay.
        if(pushCallback != null){
            pushCallback.savePushConfig(list, selectedAddress, sdkAddress);
        }
    }
    
    //----------------------------------------------------------------------//
    
    
    
    /**
     * 退出界面的动画
     * */
    private void playExitAnimation()
    {
        //清除其它动画，停止事件穿透
        contentLayout.clearAnimation();
        detailPage.clearAnimation();
        
        //播放退出动画
        contentLayout.startAnimation(contentExitAnimation);
        detailPage.startAnimation(detailExitAnimation);
        
        //播放动画，动画结束时候，恢复主层
        detailExitAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                pushCallback.busy = false;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        //延迟移除覆盖层
                        removeView(detailPage);
                        detailPage = null;
                        pushCallback.busy = true;
                        
                        //补充一个刷新事件
                        refreshList();
                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    
    
    public void goBack(){
        
        // While an exit animation runs, pushCallback.busy is false, so repeated back presses are
        // ignored until it ends.
        if(!pushCallback.busy){//动画进行中
            return;
        }
        
        //细节界面
        if(detailPage != null && detailPage.getVisibility() == View.VISIBLE){
            //在提示前就要标记，以等待提示后的保存
            pendingSaveOnClose = true;
            if(isModified()){
                //先弹出保存提示弹窗
                dialogManager.showMessageDialog(
                        getResources().getString(R.string.UIPushConfigureView_Save_Warning), 
                        4097, 
                        -1);
            }else{//直接恢复并退出
                restoreBackupState();
                playExitAnimation();
            }
            return;
        }
        
        //自身界面
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                pushCallback.busy = false;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        //通知上层，退出推送配置设置界面
                        if(pushCallback != null){
                            pushCallback.switchView("", 2);
                            pushCallback.busy = true;
                        }
                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
    }
    
    
    //返回按键支持
    @Override
    public void handleBack() {
        
        // When another overlay is shown, the back key is left to that overlay and this view does
        // nothing.
        if(isOverlayShown()){
            return;//其它插入界面的按键优先
        }
        
        //用户单击了系统返回键，或界面上的返回按钮
        goBack();
    }
    
    
    @Override
    public void onHide() {
        super.onHide();
        
        //回收spinner选择界面
        this.dismissSpinners();
    }
    
    
    @Override
    public void onMenuAction(int requestCode) {
        switch(requestCode){
        // 4097 is the request code of the unsaved-changes prompt in goBack, and confirming it
        // saves. 4101 is the battery prompt from checkIgnoreBattery.
        case 4097://未保存提示
            //保存
            saveConfig();
            break;
        case 4101://电池优化提示
            //打开电池优化设置界面
            BatteryOptimizer.requestIgnoreBatteryOptimizations(pushCallback);
            break;
        default:
            break;
        }
    }

    
    
    @Override
    public void onDialogDismiss(int requestCode) {
        super.onDialogDismiss(requestCode);
        switch(requestCode){
        // Dismissing the unsaved prompt discards the edits. Because they lived only in the
        // widgets, pushDevices still holds the old values, so refreshing the adapter and animating
        // out are enough.
        case 4097://未保存提示
            adapter.setDevices(pushDevices);
            if(detailPage != null){
                playExitAnimation();
            }
            break;
        }
    }
    
    //----------------------------------------------------------------------//
    //                              界面构造（第一屏）                          //
    //----------------------------------------------------------------------//
    
    public void reloadAll(){
        //构建整个界面
        buildLayout();
        
        //实例化适配器，设置列表内容
        refreshList();
        
        //构造后回调一次地址
        reportSelectedAddresses();
    }
    
    
    /**
     * 回调一次ServerAddress
     * */
    public void reportSelectedAddresses(){
        
        // Online devices that have a client only refresh their push state. For every other
        // non-null entry the sdkAddress is collected, and pushCallback receives the list only when
        // it is non-empty. pushDevices must not be null here.
        ArrayList<String> addresses = new ArrayList<String>();
        
        for(PushDevice device: pushDevices){
            if(device != null){
                //在线且有设备连接时只刷新推送状态，不加入列表
                if(device.online && device.deviceClient != null)
                {
                    device.deviceClient.refreshPushState();
                    continue;
                }
                addresses.add(device.sdkAddress);
            }
        }
        
        if(addresses.size() > 0 && pushCallback != null){
            pushCallback.setPushAddresses(addresses);
        }
    }
    
    
    
    /**
     * 实现界面刷新
     * */
    public void refreshList(){
        
        // Both lists are fetched fresh from pushCallback each time. The first call builds the
        // ListView and adapter; later calls only pass the new list to the existing adapter, which
        // keeps its own copy.
        pushDevices = pushCallback.getPushDevices();
        backupDevices = pushCallback.getBackupDevices();
        
        if(listView == null){
            //实例化列表
            listView = new ListView(context);
            listView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight-titleHeight-padding, 0, padding/2));
            listView.setCacheColorHint(0);
            listView.setDivider(null);//不显示分隔条
            listView.setSelector(R.drawable.info_listview_shape);//点中的条目显示选中状态色
            scrollLayout.addView(listView);
            //实例化适配器
            adapter = new DeviceAdapter(context, pushDevices);
            listView.setAdapter(adapter);
        }else{
            adapter.setDevices(pushDevices);
        }
    }
    
    
    
    
    //将当前设备恢复为备份列表中的值
    public void restoreFromSnapshot(){
        
        // This method is called from a row click before showDevice, so selectedAddress still names
        // the previously opened device, or is null on the first click. It therefore resets that
        // earlier device from getSavedBackupDevices, which also replaces the backupDevices field.
        if(pushCallback != null){
            backupDevices = pushCallback.getSavedBackupDevices();
        }
        if(backupDevices == null || pushDevices == null || selectedAddress == null){
            return;
        }
        
        //编辑的设备对象
        PushDevice edittingDevice = null;
        for(PushDevice device: pushDevices){
            if(device.serverAddress.equals(selectedAddress)){
                edittingDevice = device;
            }
        }
        if(edittingDevice == null){
            return;
        }
        
        //---还原数据---//
        
        PushDevice backupDevice;
        // Items are restored by position. When the backup list is shorter, the extra edited items
        // are forced to checked. For example, with 5 edited motion items and 3 backup items,
        // indices 0 to 2 are copied and indices 3 and 4 become checked.
        for(int i = 0; i < backupDevices.size(); i++){
            backupDevice = backupDevices.get(i);
            if(backupDevice.serverAddress.equals(edittingDevice.serverAddress)){
                //还原一些开关
                edittingDevice.subscribed = backupDevice.subscribed;
                edittingDevice.trigger = backupDevice.trigger;
                
                //还原详细
                ArrayList<SpinnerItem> itemsA;
                ArrayList<SpinnerItem> itemsB;
                
                //移动侦测
                itemsA = edittingDevice.motionItems;//编辑的设备
                itemsB = backupDevice.motionItems;//快照数据
                for(int j = 0; j < itemsA.size(); j++){
                    SpinnerItem item = itemsA.get(j);
                    if(itemsB.size() > j){
                        SpinnerItem backupItem = itemsB.get(j);
                        
                        item.key = backupItem.key;
                        item.text = backupItem.text;
                        item.checked = backupItem.checked;
                    }else{
                        item.checked = true;
                    }
                }//for
                
                //探头
                itemsA = edittingDevice.sensorItems;//编辑的设备
                itemsB = backupDevice.sensorItems;//快照数据
                for(int j = 0; j < itemsA.size(); j++){
                    SpinnerItem item = itemsA.get(j);
                    if(itemsB.size() > j){
                        SpinnerItem backupItem = itemsB.get(j);
                        
                        item.key = backupItem.key;
                        item.text = backupItem.text;
                        item.checked = backupItem.checked;
                    }else{
                        item.checked = true;
                    }
                }//for
                
                //OSC
                itemsA = edittingDevice.oscItems;//编辑的设备
                itemsB = backupDevice.oscItems;//快照数据
                for(int j = 0; j < itemsA.size(); j++){
                    SpinnerItem item = itemsA.get(j);
                    if(itemsB.size() > j){
                        SpinnerItem backupItem = itemsB.get(j);
                        
                        item.key = backupItem.key;
                        item.text = backupItem.text;
                        item.checked = backupItem.checked;
                    }else{
                        item.checked = true;
                    }
                }//for
                
                //avd
                itemsA = edittingDevice.avdItems;//编辑的设备
                itemsB = backupDevice.avdItems;//快照数据
                for(int j = 0; j < itemsA.size(); j++){
                    SpinnerItem item = itemsA.get(j);
                    if(itemsB.size() > j){
                        SpinnerItem backupItem = itemsB.get(j);
                        
                        item.key = backupItem.key;
                        item.text = backupItem.text;
                        item.checked = backupItem.checked;
                    }else{
                        item.checked = true;
                    }
                }//for
                
                //tripwireSpinner
                itemsA = edittingDevice.tripwireItems;//编辑的设备
                itemsB = backupDevice.tripwireItems;//快照数据
                for(int j = 0; j < itemsA.size(); j++){
                    SpinnerItem item = itemsA.get(j);
                    if(itemsB.size() > j){
                        SpinnerItem backupItem = itemsB.get(j);
                        
                        item.key = backupItem.key;
                        item.text = backupItem.text;
                        item.checked = backupItem.checked;
                    }else{
                        item.checked = true;
                    }
                }//for
                
                //peaSpinner
                itemsA = edittingDevice.peaItems;//编辑的设备
                itemsB = backupDevice.peaItems;//快照数据
                for(int j = 0; j < itemsA.size(); j++){
                    SpinnerItem item = itemsA.get(j);
                    if(itemsB.size() > j){
                        SpinnerItem backupItem = itemsB.get(j);
                        
                        item.key = backupItem.key;
                        item.text = backupItem.text;
                        item.checked = backupItem.checked;
                    }else{
                        item.checked = true;
                    }
                }//for
                
                //faceSpinner
                itemsA = edittingDevice.faceItems;//编辑的设备
                itemsB = backupDevice.faceItems;//快照数据
                for(int j = 0; j < itemsA.size(); j++){
                    SpinnerItem item = itemsA.get(j);
                    if(itemsB.size() > j){
                        SpinnerItem backupItem = itemsB.get(j);
                        
                        item.key = backupItem.key;
                        item.text = backupItem.text;
                        item.checked = backupItem.checked;
                    }else{
                        item.checked = true;
                    }
                }//for
                
                //其它开关
                edittingDevice.diskError = backupDevice.diskError;
                edittingDevice.diskRwError = backupDevice.diskRwError;
                edittingDevice.diskFull = backupDevice.diskFull;
                edittingDevice.illegalAccess = backupDevice.illegalAccess;
                edittingDevice.frontOffline = backupDevice.frontOffline;
                edittingDevice.videoLoss = backupDevice.videoLoss;
                edittingDevice.hddPullOut = backupDevice.hddPullOut;
                edittingDevice.faceComparison = backupDevice.faceComparison;
                
                break;
            }
        }//for
    }
    
    
    /**
     * 视图中有使用spinner的，应当将之隐藏
     * */
    public void dismissSpinners(){
        
        // Each spinner is checked for null because the detail widgets exist only after showDevice
        // has run.
        if(triggerSpinner != null){
            triggerSpinner.dismiss();
        }
        if(motionSpinner != null){
            motionSpinner.dismiss();
        }
        if(sensorSpinner != null){
            sensorSpinner.dismiss();
        }
        if(oscSpinner != null){
            oscSpinner.dismiss();
        }
        if(avdSpinner != null){
            avdSpinner.dismiss();
        }
        if(tripwireSpinner != null){
            tripwireSpinner.dismiss();
        }
        if(peaSpinner != null){
            peaSpinner.dismiss();
        }
        if(faceSpinner != null){
            faceSpinner.dismiss();
        }
    }
    
    
    /**
     * 恢复为最初的值
     * */
    private void restoreBackupState(){
        //编辑的设备对象
        PushDevice edittingDevice = null;
        int edittingIndex = 0;
        for(int i = 0; i < pushDevices.size(); i++){
            PushDevice device = pushDevices.get(i);
            if(device != null && device.serverAddress.equals(selectedAddress)){
                edittingDevice = device;
                edittingIndex = i;
                break;
            }
        }
        if(edittingDevice == null){
            return;
        }
        
        //---还原，参考回退表中的值---//
        
        if(backupDevices == null){
            return;
        }
        PushDevice backupDevice;
        for(int i = 0; i < backupDevices.size(); i++){
            backupDevice = backupDevices.get(i);
            // Null backups and backups for other addresses are skipped, so only the first backup
            // whose address matches is applied; the break at the end stops the scan.
            if(backupDevice == null || !backupDevice.serverAddress.equals(selectedAddress)){
                continue;
            }
            //还原一些开关
            edittingDevice.subscribed = backupDevice.subscribed;
            edittingDevice.trigger = backupDevice.trigger;
            
            edittingDevice.diskError = backupDevice.diskError;
            edittingDevice.diskRwError = backupDevice.diskRwError;
            edittingDevice.diskFull = backupDevice.diskFull;
            edittingDevice.illegalAccess = backupDevice.illegalAccess;
            edittingDevice.frontOffline = backupDevice.frontOffline;
            edittingDevice.videoLoss = backupDevice.videoLoss;
            edittingDevice.hddPullOut = backupDevice.hddPullOut;
            
            //移动侦测
            for(int j = 0; j < edittingDevice.motionItems.size(); j++){
                SpinnerItem edittingAlarm = edittingDevice.motionItems.get(j);
                for(SpinnerItem backupAlarm: backupDevice.motionItems){
                    if(edittingAlarm == null || backupAlarm == null){
                        continue;
                    }
                    // Alarm items are paired by key rather than by position, and only the checked
                    // flag is restored. String.matches treats the backup key as a regular
                    // expression that must match the whole edited key. Edited items with no
                    // matching backup keep their current state.
                    if(!edittingAlarm.key.matches(backupAlarm.key)){
                        continue;
                    }
                    edittingAlarm.checked = backupAlarm.checked;
                    edittingDevice.motionItems.set(j, edittingAlarm);//修改设备的报警
                    break;//找到一个后退出里层循环
                }//for backupAlarm
            }//for edittingAlarm
            
            //探头
            for(int j = 0; j < edittingDevice.sensorItems.size(); j++){
                SpinnerItem edittingAlarm = edittingDevice.sensorItems.get(j);
                for(SpinnerItem backupAlarm: backupDevice.sensorItems){
                    if(edittingAlarm == null || backupAlarm == null){
                        continue;
                    }
                    if(!edittingAlarm.key.matches(backupAlarm.key)){
                        continue;
                    }
                    edittingAlarm.checked = backupAlarm.checked;
                    edittingDevice.sensorItems.set(j, edittingAlarm);//修改设备的报警
                    break;//找到一个后退出里层循环
                }//for backupAlarm
            }//for edittingAlarm
            
            //OSC
            for(int j = 0; j < edittingDevice.oscItems.size(); j++){
                SpinnerItem edittingAlarm = edittingDevice.oscItems.get(j);
                for(SpinnerItem backupAlarm: backupDevice.oscItems){
                    if(edittingAlarm == null || backupAlarm == null){
                        continue;
                    }
                    if(!edittingAlarm.key.matches(backupAlarm.key)){
                        continue;
                    }
                    edittingAlarm.checked = backupAlarm.checked;
                    edittingDevice.oscItems.set(j, edittingAlarm);//修改设备的报警
                    break;//找到一个后退出里层循环
                }//for backupAlarm
            }//for edittingAlarm
            
            //avd
            for(int j = 0; j < edittingDevice.avdItems.size(); j++){
                SpinnerItem edittingAlarm = edittingDevice.avdItems.get(j);
                for(SpinnerItem backupAlarm: backupDevice.avdItems){
                    if(edittingAlarm == null || backupAlarm == null){
                        continue;
                    }
                    if(!edittingAlarm.key.matches(backupAlarm.key)){
                        continue;
                    }
                    edittingAlarm.checked = backupAlarm.checked;
                    edittingDevice.avdItems.set(j, edittingAlarm);//修改设备的报警
                    break;//找到一个后退出里层循环
                }//for backupAlarm
            }//for edittingAlarm
            
            //tripwireSpinner
            for(int j = 0; j < edittingDevice.tripwireItems.size(); j++){
                SpinnerItem edittingAlarm = edittingDevice.tripwireItems.get(j);
                for(SpinnerItem backupAlarm: backupDevice.tripwireItems){
                    if(edittingAlarm == null || backupAlarm == null){
                        continue;
                    }
                    if(!edittingAlarm.key.matches(backupAlarm.key)){
                        continue;
                    }
                    edittingAlarm.checked = backupAlarm.checked;
                    edittingDevice.tripwireItems.set(j, edittingAlarm);//修改设备的报警
                    break;//找到一个后退出里层循环
                }//for backupAlarm
            }//for edittingAlarm
            
            //peaSpinner
            for(int j = 0; j < edittingDevice.peaItems.size(); j++){
                SpinnerItem edittingAlarm = edittingDevice.peaItems.get(j);
                for(SpinnerItem backupAlarm: backupDevice.peaItems){
                    if(edittingAlarm == null || backupAlarm == null){
                        continue;
                    }
                    if(!edittingAlarm.key.matches(backupAlarm.key)){
                        continue;
                    }
                    edittingAlarm.checked = backupAlarm.checked;
                    edittingDevice.peaItems.set(j, edittingAlarm);//修改设备的报警
                    break;//找到一个后退出里层循环
                }//for backupAlarm
            }//for edittingAlarm
            
            //faceSpinner
            for(int j = 0; j < edittingDevice.faceItems.size(); j++){
                SpinnerItem edittingAlarm = edittingDevice.faceItems.get(j);
                for(SpinnerItem backupAlarm: backupDevice.faceItems){
                    if(edittingAlarm == null || backupAlarm == null){
                        continue;
                    }
                    if(!edittingAlarm.key.matches(backupAlarm.key)){
                        continue;
                    }
                    edittingAlarm.checked = backupAlarm.checked;
                    edittingDevice.faceItems.set(j, edittingAlarm);//修改设备的报警
                    break;//找到一个后退出里层循环
                }//for backupAlarm
            }//for edittingAlarm
            
            edittingDevice.faceComparison = backupDevice.faceComparison;
            
            // Stores the same object back at its index. The edits above were already made in place
            // on that entry.
            pushDevices.set(edittingIndex, edittingDevice);
            break;
        }//for
        
    }
    
    
    /**
     * 列表适配器
     * */
    class DeviceAdapter extends BaseAdapter{
        
        /**
         * Holds its own ArrayList copy of the devices, so list changes elsewhere reach the rows
         * only through setDevices.
         */
        private Context context = null;
        
        private ArrayList<PushDevice> devices = null;
        
        /**
         * Captured once, when the adapter is built, from layoutWidth. All row geometry in getView
         * is derived from it.
         */
        int listWidth = 0;
        
        /**
         * Stored on each row view under R.id.push_view_tag. The row's server address is stored
         * separately under R.id.push_address_tag and rewritten on every bind, so a recycled row
         * always opens the device it currently shows.
         */
        class ViewHolder{
            TextView icon;//图标
            TextView name;//设备名
            TextView status;//右侧的标签
            TextView line;//划线
        }
        
        /**
         * 构造
         * */
        public DeviceAdapter(Context con, List<PushDevice> ds) 
        {
            this.context = con;
            
            devices = new ArrayList<PushDevice>();
            if(ds != null){
                devices.addAll(ds);
            }
            
            listWidth = layoutWidth;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }
        
        @Override
        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            
            View view = convertView;

            if(view == null){
                AbsoluteLayout layout = new AbsoluteLayout(context);
                view = layout;
                //整体背景
                layout.setBackgroundResource(R.drawable.cfg_btn_click);
                
                ViewHolder holder = new ViewHolder();
                
                //图标
                {
                    AbsoluteLayout.LayoutParams tvLP = new AbsoluteLayout.LayoutParams(iconSize, iconSize, padding, (rowHeight-iconSize)/2);
                    holder.icon = new TextView(context);
                    holder.icon.setLayoutParams(tvLP);
                    holder.icon.setBackgroundResource(R.drawable.device_wifi_online);
                    layout.addView(holder.icon);
                }
                
                //设备名
                {
                    // Horizontal layout of a row, traced with padding 20, arrowWidth 30,
                    // switchMargin 40, iconSize 60 and listWidth 1080. The name starts at x=100
                    // with width 790 and ends at 890. The status starts at 910 with width 100 and
                    // ends at 1010. The arrow sits at 1030, leaving 20-pixel gaps between them.
                    AbsoluteLayout.LayoutParams tvLP = new AbsoluteLayout.LayoutParams(listWidth-padding*5-arrowWidth-switchMargin*5/2-iconSize, rowHeight, iconSize+padding*2, 0);
                    holder.name = new TextView(context);
                    holder.name.setLayoutParams(tvLP);
                    holder.name.setTextSize(AppConfig.textSize);
                    holder.name.setTextColor(getResources().getColor(R.color.common_text));
                    holder.name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    holder.name.setSingleLine();
                    holder.name.setEllipsize(TextUtils.TruncateAt.END);
                    layout.addView(holder.name);
                }
                
                //右侧的标签
                {
                    AbsoluteLayout.LayoutParams tvLP = new AbsoluteLayout.LayoutParams(switchMargin*5/2, rowHeight, listWidth-padding*2-arrowWidth-switchMargin*5/2, 0);
                    holder.status = new TextView(context);
                    holder.status.setLayoutParams(tvLP);
                    holder.status.setTextColor(getResources().getColor(R.color.common_text_right));
                    holder.status.setTextSize(AppConfig.detailTextSize);
                    holder.status.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                    holder.status.setSingleLine();
                    holder.status.setEllipsize(TextUtils.TruncateAt.END);
                    layout.addView(holder.status);
                }
                
                //箭头
                {
                    createTextView(context, layout,
                            "", arrowWidth, arrowWidth, listWidth-padding-arrowWidth, (rowHeight-arrowWidth)/2, 1)
                            .setBackgroundResource(R.drawable.arrow_right);
                }
                
                //划线
                {
                    holder.line = createTextView(context, layout,
                            "", listWidth, 1, 0, rowHeight-1, 1);
                    holder.line.setBackgroundColor(getResources().getColor(R.color.common_line));
                }
                
                view.setTag(R.id.push_view_tag, holder);
                
                //整个项点下后需要回调的地方
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The address is read when the click happens, not when the row is built,
                        // so recycled views stay correct.
                        String serverAddress = (String)view.getTag(R.id.push_address_tag);
                        
                        //恢复为快照中的状态，再显示设备的详情
                        restoreFromSnapshot();
                        showDevice(serverAddress);
                    }
                });
                
            }//if null
            
            PushDevice info = devices.get(position);
            ViewHolder holder = (ViewHolder) view.getTag(R.id.push_view_tag);
            
            view.setTag(R.id.push_address_tag, info.serverAddress);
            holder.name.setId(position);
            holder.status.setId(position);
            
            //设备离线且推送未开启时，不允许操作
            if(info.online || info.status.equals(PushConstants.PushStatus.OPENED)){
                //允许操作
                view.setEnabled(true);
            }else{
                //不允许操作
                view.setEnabled(false);
            }
            //不支持推送，也要无法操作
            if(info.status.equals(PushConstants.PushStatus.UNSUPPORTED)){
                //不允许操作
                view.setEnabled(false);
            }
            
            holder.name.setText(info.name);
            if(info.online){
                holder.name.setTextColor(getResources().getColor(R.color.common_text));
                holder.icon.setBackgroundResource(R.drawable.device_wifi_online);
            }else{
                holder.name.setTextColor(getResources().getColor(R.color.common_text_right));
                holder.icon.setBackgroundResource(R.drawable.device_wifi_offline);
            }
            
            //表示开启的信息
            if(info.status.equals(PushConstants.PushStatus.OPENED)){
                String openText = getResources().getString(R.string.PushConfig_Opened);
                openText = (info.subscribed ? 
                        getResources().getString(R.string.PushConfigure_Message_Subscribed) : 
                        getResources().getString(R.string.PushConfigure_Message_UnSubscribed));
                holder.status.setText(openText);
            }else if(info.status.equals(PushConstants.PushStatus.CLOSED)){
                holder.status.setText(getResources().getString(R.string.PushConfig_Closed));
            }else if(info.status.equals(PushConstants.PushStatus.UNSUPPORTED)){
                holder.status.setText(getResources().getString(R.string.LiveView_Lowest_NONE_Clearance));
            }
            
            //末项不显示划线
            if(position == devices.size()-1){
                holder.line.setVisibility(View.INVISIBLE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
            
            Logger.info("operation---> Push config " +
                    "list-server=" + info.serverAddress + ";" +
                            "status=" + holder.status.getText());
            
            return view;
        }//getView

        
        /**
         * 设置数据
         * */
        public void setDevices(List<PushDevice> ds) {
            // Replaces the adapter's own copy with the given list, which must not be null, and
            // redraws the rows.
            this.devices.clear();
            this.devices.addAll(ds);
            this.notifyDataSetChanged();
        }
    }
    
    //----------------------------------------------------------------------//
    //                               单击后显示（第二屏）                         //
    //----------------------------------------------------------------------//
    
    
    public ArrayList<SpinnerItem> copyItems(ArrayList<SpinnerItem> source){
        // Copying is delegated to pushCallback, so the spinners edit copies instead of the
        // device's own items. isModified and saveConfig later compare or copy them back by index.
        // The method returns null when there is no callback.
        if(pushCallback != null){
            return pushCallback.copyAlarmItems(source);
        }
        return null;
    }
    
    

    /**
     * 显示设备的详细界面
     * */
    public void showDevice(String address){
        
        // Builds the detail panel for the device with the given address. It sets selectedAddress
        // first, lays out the title, the push and subscription rows and a scroll area of alarm
        // controls, then loads each widget from the device.
        if(pushDevices == null){
            return;
        }
        selectedAddress = address;
        
        int tmpWidth = AppConfig.screenWidth;//按钮区宽度
        
        //在pushDevices找设备
        PushDevice device = null;
        // The loop does not break, so the last entry with this address is shown.
        for(PushDevice d: pushDevices){
            if(d.serverAddress.equals(address)){
                device = d;
            }
        }
        
        //整体界面
        detailPage = addPanel(context, this, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
        detailPage.setBackgroundColor(getResources().getColor(R.color.common_background));
        // Returning true consumes every touch on the panel, so taps do not reach the first screen
        // beneath it.
        detailPage.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        //入场动画
        playEnterAnimation(contentLayout, detailPage);
        
        
        //标题背景
        {
            TextView shadowView = createLabel(context, detailPage, "",
                    getResources().getColor(R.color.common_title_text), 
                    AppConfig.titleTextSize, Gravity.CENTER, 
                    AppConfig.screenWidth, titleHeight, 
                    0, 0, 1);
            shadowView.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));
        }
        
        //标题（第二屏）
        {
            // The title is narrowed by two title heights and offset by one, leaving a square slot
            // on each side for the back and save buttons.
            TextView titleView = createLabel(context, detailPage,
                    device.name, 
                    getResources().getColor(R.color.common_title_text), 
                    AppConfig.titleTextSize, Gravity.CENTER, 
                    AppConfig.screenWidth-titleHeight-titleHeight, titleHeight, 
                    titleHeight, 0, 1);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        
        //返回按钮
        addActionButton(getContext(), detailPage, 
                R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1, false,
                new ClickCallback2() {
                    @Override
                    public void onClick(View v, boolean isInside) {
                        goBack();
                    }
                },
                padding*2+margin, margin, titleHeight, margin, 0, 0);
        //保存按钮
        saveButton = addActionButton(getContext(), detailPage, 
                R.drawable.configure_save, R.drawable.configure_save_click, R.drawable.configure_save_disable, false, 
                new ClickCallback2() {
                    @Override
                    public void onClick(View v, boolean isInside) {
                        //保存
                        pendingSaveOnClose = false;
                        saveConfig();
                    }
                },
                padding*2+margin, margin, titleHeight, margin, AppConfig.screenWidth-(padding*2+margin), 0);
        
        
        //----推送开关行----//
        
        int tabDeviceTop = titleHeight+padding/2;//当前行的y坐标
        
        deviceListContainer = addPanel(context, detailPage, tmpWidth, rowHeight, 0, tabDeviceTop);
        deviceListContainer.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
        
        //开关名
        pushLabel = createLabel(context, deviceListContainer,
                getResources().getString(R.string.PushConfig_DeviceNotify), 
                getResources().getColor(R.color.common_text), 
                AppConfig.textSize, Gravity.LEFT | Gravity.CENTER_VERTICAL, 
                tmpWidth-padding*3-switchMargin, rowHeight, 
                padding, 0, 1);
        
        //开关按钮
        pushSwitch = addSwitch(context, deviceListContainer, 
                "", true, 1, 
                switchMargin,
                switchWidth,
                tmpWidth-switchMargin-padding, 
                (rowHeight-switchWidth)/2, 1);
        pushSwitch.setToggleListener(switchListener);//注册侦测器
        // The view id routes this switch's toggles to the DEVICE_NOTIFY case in switchListener.
        pushSwitch.setId(DEVICE_NOTIFY);
        pushSwitch.setTag(device.status);
        pushSwitch.setEnabled(device.online);//离线设备的开关不可单击
        // The save button follows the push state only for OPENED and CLOSED; for UNSUPPORTED
        // neither the switch nor the button is set here.
        if(device.status.equals(PushConstants.PushStatus.OPENED)){
            pushSwitch.setChecked(true);
            saveButton.setEnabled(true);//保存按钮激活
        }else if(device.status.equals(PushConstants.PushStatus.CLOSED)){
            pushSwitch.setChecked(false);
            saveButton.setEnabled(false);//保存按钮不可用
        }
        // When the device manager reports no alarm authority for this address, the push switch is
        // disabled through setEnabled2 and the alarm container is hidden further down.
        DeviceInfo item2 = AppConfig.deviceManager.findDevice(device.serverAddress, true);
        //设备没有报警权限时，按钮不可点
        if(item2 != null && !item2.hasAlarmAuthority){
            pushSwitch.setEnabled2(false);
        }
        
        //----推送订阅行----//
        
        int subscriptionTop = tabDeviceTop+(padding/2+rowHeight);
        subscriptionContainer = addPanel(context, detailPage, tmpWidth, rowHeight, 0, subscriptionTop);
        subscriptionContainer.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
        
        pushLabel2 = createLabel(context, subscriptionContainer,
                getResources().getString(R.string.PushConfig_Push), 
                getResources().getColor(R.color.common_text), 
                AppConfig.textSize, Gravity.LEFT | Gravity.CENTER_VERTICAL, 
                tmpWidth-padding*3-switchMargin, rowHeight, 
                padding, 0, 1);
        
        pushSubscriptionSwitch = addSwitch(context, subscriptionContainer, 
                "", true, 1, 
                switchMargin,
                switchWidth,
                tmpWidth-switchMargin-padding, 
                (rowHeight-switchWidth)/2, 1);
        pushSubscriptionSwitch.setChecked(device.subscribed);
        pushSubscriptionSwitch.setToggleListener(switchListener);
        pushSubscriptionSwitch.setId(DEVICE_PUSH);

        //----头部以下，主滚动层----//
        
        int tmpTop = subscriptionTop+rowHeight;
        
        subscriptionScroll = new ScrollView(getContext());
        subscriptionScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight-tmpTop, 0, tmpTop));
        detailPage.addView(subscriptionScroll);

        //主滚动层的开关关联
        if(!pushSubscriptionSwitch.isChecked()){
            subscriptionScroll.setVisibility(View.INVISIBLE);
        }
        //当设备离线时
        if(!device.online){
            subscriptionScroll.setVisibility(View.INVISIBLE);
        }
        
        //滚动内容容器
        AbsoluteLayout scrollContainer = new AbsoluteLayout(context);
        scrollContainer.setBackgroundColor(getResources().getColor(R.color.common_background));
        scrollContainer.setOnTouchListener(touchListener);//设置touch侦听器，让点下会穿透的控件不能起作用
        subscriptionScroll.addView(scrollContainer, 
                new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
        
        
        int cTop = padding/2;//容器内的y坐标
        int labelPadding = padding;
        // Scaled like the other heights: a 1920-pixel-high screen gives 1920*50/1136 = 84.
        int labelHeight = (AppConfig.screenHeight*50)/1136;
        
        //----"推送触发通道"----//
        {
            ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
            
            String label = getResources().getString(R.string.UIPushConfigureView_Push_Trigger);
            SpinnerItem itemDevice;
            
            itemDevice = new SpinnerItem();
            itemDevice.value = 0;//查看
            itemDevice.text = this.getResources().getString(R.string.LiveView_Title);
            items.add(itemDevice);
            
            itemDevice = new SpinnerItem();
            itemDevice.value = 1;//远程回放
            itemDevice.text = this.getResources().getString(R.string.Playback_Remote);
            items.add(itemDevice);
            
            triggerSpinner = createSpinner(getContext(), scrollContainer, 
                    tmpWidth, rowHeight, 
                    0, cTop, 
                    2, 
                    label, 
                    switchMargin*2, 
                    false, 0);
            triggerSpinner.setValues(items);
            // The trigger is stored as an index into this two-item list, and saveConfig writes
            // getSelectedIndex back into the same field.
            triggerSpinner.setSelectedIndex(device.trigger);//触发通道
            
            cTop += rowHeight;
        }
        
        
        //----报警区域----//
        {
            alarmContainer = addPanel(context, scrollContainer, tmpWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0, cTop);
            alarmContainer.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
            if(item2 != null && !item2.hasAlarmAuthority){
                alarmContainer.setVisibility(View.INVISIBLE);
            }
            
            // itemTop is the running y position inside alarmContainer. Each row adds rowHeight and
            // each section header adds labelHeight.
            int itemTop = 0;
            //智能报警标题
            {
                intelligentLabel = createLabel(context, alarmContainer,
                        getResources().getString(R.string.PushConfigure_Message_INTELLIGENT), 
                        getResources().getColor(R.color.common_text_right), 
                        AppConfig.hintTextSize, Gravity.LEFT | Gravity.CENTER_VERTICAL, 
                        tmpWidth, labelHeight, 
                        0, 0, 1);
                intelligentLabel.setPadding(labelPadding, -1, -1, -1);
                intelligentLabel.setBackgroundColor(getResources().getColor(R.color.common_background));
                itemTop += labelHeight;
            }
            //avd
            {
                ArrayList<SpinnerItem> items = copyItems(device.avdItems);
                avdSpinner = createSpinner(getContext(), alarmContainer, 
                        tmpWidth, rowHeight, 
                        0, itemTop, 
                        4, 
                        getResources().getString(R.string.PushConfigure_Message_AVD), 
                        switchMargin*3, 
                        false, 0);
                avdSpinner.setMultipleChoice(true);
                avdSpinner.setValues(items);
                avdSpinner.updateSelectionText();
                //间隔线
                createTextView(context, alarmContainer, "", tmpWidth-padding*2, 1, padding, itemTop+rowHeight-1, 1).
                setBackgroundColor(getResources().getColor(R.color.common_line));
                itemTop += rowHeight;
            }
            //osc
            {
                ArrayList<SpinnerItem> items = copyItems(device.oscItems);
                oscSpinner = createSpinner(getContext(), alarmContainer, 
                        tmpWidth, rowHeight, 
                        0, itemTop, 
                        4, 
                        getResources().getString(R.string.PushConfigure_Message_OSC), 
                        switchMargin*3, 
                        false, 0);
                oscSpinner.setMultipleChoice(true);
                oscSpinner.setValues(items);
                oscSpinner.updateSelectionText();
                createTextView(context, alarmContainer, "", tmpWidth-padding*2, 1, padding, itemTop+rowHeight-1, 1).
                setBackgroundColor(getResources().getColor(R.color.common_line));
                itemTop += rowHeight;
            }
            //pea
            {
                ArrayList<SpinnerItem> items = copyItems(device.peaItems);
                peaSpinner = createSpinner(getContext(), alarmContainer, 
                        tmpWidth, rowHeight, 
                        0, itemTop, 
                        4, 
                        getResources().getString(R.string.PushConfigure_Message_PEA), 
                        switchMargin*3, 
                        false, 0);
                peaSpinner.setMultipleChoice(true);
                peaSpinner.setValues(items);
                peaSpinner.updateSelectionText();
                createTextView(context, alarmContainer,
                        "", tmpWidth-padding*2, 1, padding, rowHeight+itemTop-1, 1).
                setBackgroundColor(getResources().getColor(R.color.common_line));
                itemTop += rowHeight;
            }
            //tri-wire
            TextView tv;
            {
                ArrayList<SpinnerItem> items6 = copyItems(device.tripwireItems);
                tripwireSpinner = createSpinner(getContext(), alarmContainer, 
                        tmpWidth, rowHeight, 
                        0, itemTop, 
                        4, 
                        getResources().getString(R.string.PushConfigure_Message_TRIPWIRE), 
                        switchMargin*3, 
                        false, 0);
                tripwireSpinner.setMultipleChoice(true);
                tripwireSpinner.setValues(items6);
                tripwireSpinner.updateSelectionText();
                tv = createTextView(context, alarmContainer, "", tmpWidth-padding*2, 1, padding, rowHeight+itemTop-1, 1);
                tv.setBackgroundColor(getResources().getColor(R.color.common_line));
                
                itemTop += rowHeight;
            }
            //faceSpinner
            TextView tx;
            {
                ArrayList<SpinnerItem> items7 = copyItems(device.faceItems);
                faceSpinner = createSpinner(getContext(), alarmContainer, 
                        tmpWidth, rowHeight, 
                        0, itemTop, 
                        4, 
                        getResources().getString(R.string.FaceFeature_Alarm_Face_Detection), 
                        switchMargin*3, 
                        false, 0);
                faceSpinner.setMultipleChoice(true);
                faceSpinner.setValues(items7);
                faceSpinner.updateSelectionText();
                //设备不具备人脸能力时不显示人脸抓拍
                if(device.deviceClient != null && !device.deviceClient.hasAbility(0)){
                    faceSpinner.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    itemTop -= rowHeight;
                }
                tx = createTextView(context, alarmContainer,
                        "", tmpWidth-padding*2, 1, padding, rowHeight+itemTop-1, 1);
                tx.setBackgroundColor(getResources().getColor(R.color.common_line));
                
                itemTop += rowHeight;
            }
            
            //人脸对比开关
            faceComparisonSwitch = addSwitchRow(
                    getResources().getString(R.string.FaceFeature_Alarm_Face_Comparison),
                    itemTop,
                    alarmContainer,
                    false);
            //设备不具备人脸能力时不显示人脸对比报警
            if(device.deviceClient != null && !device.deviceClient.hasAbility(0)){
                faceComparisonSwitch.setVisibility(View.GONE);
                tx.setVisibility(View.GONE);
                itemTop -= rowHeight;
            }
            itemTop += rowHeight;
            
            //基本报警标题
            alarmLabel = createLabel(context, alarmContainer,
                    getResources().getString(R.string.PUSHCONFIG_BASIC_ALARM), 
                    getResources().getColor(R.color.common_text_right), 
                    AppConfig.hintTextSize, Gravity.LEFT | Gravity.CENTER_VERTICAL, 
                    tmpWidth, labelHeight, 
                    0, itemTop, 1);
            alarmLabel.setPadding(labelPadding, -1, -1, -1);
            alarmLabel.setBackgroundColor(getResources().getColor(R.color.common_background));
            itemTop += labelHeight;
            
            // ---- 移动侦测 ----
            ArrayList<SpinnerItem> items = copyItems(device.motionItems);
            
            String label = this.getResources().getString(R.string.No_Use_Motion_Alarm);
            
            motionSpinner = createSpinner(getContext(), alarmContainer, 
                    tmpWidth, rowHeight, 
                    0, itemTop, 
                    4, 
                    label, 
                    switchMargin*3, 
                    false, 0);
            motionSpinner.setMultipleChoice(true);
            motionSpinner.setValues(items);
            motionSpinner.updateSelectionText();
            //间隔线
            createTextView(context, alarmContainer,
                    "", tmpWidth-padding*2, 1, padding, rowHeight+itemTop-1, 1).
            setBackgroundColor(getResources().getColor(R.color.common_line));
            itemTop += rowHeight;
            
            
            // ---- 探头报警 ----
            items = copyItems(device.sensorItems);
            
            label = this.getResources().getString(R.string.Configure_Alarm_UI_Sensor); // 探头配置
            
            sensorSpinner = createSpinner(getContext(), alarmContainer, 
                    tmpWidth, rowHeight, 
                    0, itemTop, 
                    4, 
                    label, 
                    switchMargin*3, 
                    false, 0);
            sensorSpinner.setMultipleChoice(true);
            sensorSpinner.setValues(items);
            sensorSpinner.updateSelectionText();
            
            createTextView(context, alarmContainer,
                    "", tmpWidth-padding*2, 1, padding, rowHeight+itemTop-1, 1).
            setBackgroundColor(getResources().getColor(R.color.common_line));
            itemTop += rowHeight;
            
            //前端掉线订阅开关
            offlineSwitch = addSwitchRow(getResources().getString(R.string.Information_Front_Offline), itemTop, alarmContainer, true);
            
            //视频丢失订阅开关
            videoLossSwitch = null;
            // When video loss is supported, itemTop moves down first so that switch sits below the
            // offline row, and the next row moves down too. Without support, the disk read/write
            // row sits one row below the offline row; with support, two rows below.
            if(device.deviceClient != null && device.deviceClient.supportsVideoLoss()){
                itemTop += rowHeight;
                videoLossSwitch = addSwitchRow(getResources().getString(R.string.Information_Alarm_Status_VideoLoss), itemTop, alarmContainer, true);
            }
            itemTop += rowHeight;
            
            //硬盘读写错误订阅开关
            diskRwErrorSwitch = addSwitchRow(getResources().getString(R.string.Information_Disk_RWError), itemTop, alarmContainer, true);
            itemTop += rowHeight;
            
            // 硬盘满订阅开关
            diskFullSwitch = addSwitchRow(getResources().getString(R.string.diskFull), itemTop, alarmContainer, true);
            itemTop += rowHeight;
            
            // 无硬盘订阅开关
            diskErrorSwitch = addSwitchRow(getResources().getString(R.string.ERROR_NO_DISC), itemTop, alarmContainer, true);
            itemTop += rowHeight;
            
            // 硬盘拔出
            hddPullOutSwitch = addSwitchRow(getResources().getString(R.string.Push_Alarm_Hdd_Pull_Out), itemTop, alarmContainer, true);
            itemTop += rowHeight;
            
            // 非法登陆订阅开关
            illegalAccessSwitch = addSwitchRow(getResources().getString(R.string.Information_Alarm_Status_IllegalAccess), itemTop, alarmContainer, true);
            
            // 底部留白的位置
            cTop = itemTop + (rowHeight*3 + padding + padding*3 + iconSize);
            
        }// 报警区域
        
        
        //底部留白
        createTextView(context, scrollContainer,
                "", AppConfig.screenWidth, rowHeight, 
                0, cTop, 1);
        
        
        //根据配置显示开关状态，不发任何提示
        diskErrorSwitch.setChecked(device.diskError);
        diskRwErrorSwitch.setChecked(device.diskRwError);
        diskFullSwitch.setChecked(device.diskFull);
        illegalAccessSwitch.setChecked(device.illegalAccess);
        offlineSwitch.setChecked(device.frontOffline);
        if(videoLossSwitch != null){
            videoLossSwitch.setChecked(device.videoLoss);
        }
        hddPullOutSwitch.setChecked(device.hddPullOut);
        
        
        //推送关闭时，不显示订阅行和报警项
        if (!pushSwitch.isChecked()) {
            subscriptionContainer.setVisibility(View.INVISIBLE);
            subscriptionScroll.setVisibility(View.INVISIBLE);
        }
        
        //人脸对比开关
        faceComparisonSwitch.setChecked(device.faceComparison);
    }//showDevice
    
    
    /**
     * 构建一行开关
     * */
    public ToggleSwitch addSwitchRow(String label, int top, AbsoluteLayout container, boolean showBottomLine){
        
        // Lays out a label and an unwired switch on one row at y=top, with an optional divider on
        // the row's last pixel line. The returned switch has no toggle listener; its state is read
        // later by isModified and saveConfig.
        int tmpWidth = AppConfig.screenWidth, tmpHeight = rowHeight;//按钮区长宽
        
        //标签文字
        createLabel(context, container,
                label, 
                getResources().getColor(R.color.common_text), 
                AppConfig.textSize, Gravity.LEFT | Gravity.CENTER_VERTICAL, 
                tmpWidth-padding*3-switchMargin, tmpHeight, 
                padding, top, 1);
        
        //开关按钮
        ToggleSwitch pushSwitch =
                addSwitch(context, container, 
                        "", false, 1, 
                        switchMargin,
                        switchWidth,
                        tmpWidth-switchMargin-padding, 
                        top + (tmpHeight-switchWidth)/2, 1);
        
        if(showBottomLine){
            //分隔线
            createTextView(context, container,
                    "", tmpWidth-padding*2, 1, 
                    padding, top+tmpHeight-1, 1).
            setBackgroundColor(getResources().getColor(R.color.common_line));
        }
        
        return pushSwitch;
    }

    
    
    ToggleListener switchListener =
    new ToggleListener(){
        
        @Override
        public void onToggle(ToggleSwitch sb, int p1, boolean p2) {
            
            // Switches are told apart by the view ids DEVICE_NOTIFY and DEVICE_PUSH that
            // showDevice assigns.
            switch(sb.getId()){
            case DEVICE_NOTIFY://设备总开关
                Logger.info("operation---> Push config DEVICE_NOTIFY:"+p2);
                BurialPointUtil.getInstance().sendStateEventPushSettingDev(p2);
                // The save button is enabled only while push is on. Turning push off hides both
                // the subscription row and the alarm area, and applyPushToggle sends the new state
                // to the device at once.
                saveButton.setEnabled(p2);
                
                //根据开关参数，设置项目显示
                if(p2){
                    subscriptionContainer.setVisibility(View.VISIBLE);//显示订阅行
                    if(pushSubscriptionSwitch.isChecked()){
                        subscriptionScroll.setVisibility(View.VISIBLE);
                    }
                }else{
                    subscriptionContainer.setVisibility(View.INVISIBLE);//隐藏订阅行
                    subscriptionScroll.setVisibility(View.INVISIBLE);
                    pushSwitch.setChecked(false);//重设
                }
                //即时提交开关状态
                applyPushToggle(p2);
                break;
            // The subscription switch only changes what is visible; its value is stored later by
            // saveConfig. The alarm area appears only when the switch is on and the selected
            // device is online.
            case DEVICE_PUSH://推送订阅
                BurialPointUtil.getInstance().sendStateEventPushSettingSubscription(p2);
                if(p2){
                    Logger.info("operation---> Push config DEVICE_PUSH :"+p2);
                    //设备在线时才显示报警项
                    PushDevice tmpDev = null;
                    for(PushDevice d: pushDevices){
                        if(d.serverAddress.equals(selectedAddress)){
                            tmpDev = d;
                        }
                    }
                    
                    if(tmpDev != null && tmpDev.online){
                        //选项可用
                        subscriptionScroll.setVisibility(View.VISIBLE);
                    }else{
                        //选项不可用
                        subscriptionScroll.setVisibility(View.INVISIBLE);
                    }
                }else{
                    subscriptionScroll.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    };
    
    
    //============================== 即时推送设置 ===========================//
    
    
    public void onSendPushConfigResult(int code) {
        
        //校验请求是否仍有效
        if(!validateRequest()){
            return;
        }
        
        Logger.info("operation---> Click save-onSendPushConfigResult" +
                (code == 0 ? "success" : "failed"));
        
        Message msg = handler.obtainMessage();
        msg.what = 0x1002;
        msg.arg1 = (code == 0 ? RESULT_SUCCESS : RESULT_FAILED);
        handler.sendMessage(msg);
    }
    
    
    /**
     * 提交列表
     * */
    private void commitDevices(){
        if(pushCallback != null){
            // Passes both the edited list and the backup list to pushCallback.
            pushCallback.commitPushDevices(pushDevices, backupDevices);
        }
    }
    
    
    //开关动作函数
    private static final int DEVICE_NOTIFY = 0x1003;//设备总开关
    private static final int DEVICE_PUSH = 0x1004;//推送订阅
    
    //==============================内部函数===============================//
    
    /**
     * 根据服务器地址找设备
     * */
    private PushDevice findDevice(String serverAddr){
        // Keeps the last entry whose serverAddress matches and returns null when none does;
        // pushDevices must not be null.
        PushDevice currentDevice = null;
        for(PushDevice d: pushDevices){
            if(d.serverAddress.equals(serverAddr)){
                currentDevice = d;
            }
        }
        return currentDevice;
    }
    
    
    /**
     * Replaces every entry with the given address and skips null entries.
     */
    private void replaceDevice(PushDevice another, String serverAddr){
        PushDevice p = null;
        for(int i = 0; i < pushDevices.size(); i++){
            p = pushDevices.get(i);
            if(p == null){
                continue;
            }
            if(p.serverAddress.equals(serverAddr)){
                pushDevices.set(i, another);
            }
        }
    }
    
    
    /**
     * 启用即时开关操作
     * */
    public void applyPushToggle(boolean open){
        
        //请求泵
        requestLock.lock();
        ++requestCounter;
        if(requestCounter >= Integer.MAX_VALUE){
            requestCounter = 0;
        }
        pendingRequests.add(requestCounter);
        requestLock.unlock();
        
        PushDevice device = findDevice(selectedAddress);
        // The state is sent only when the device is online and has a client. Otherwise the toggle
        // fails at once: showSaveResult validates and pops the id just pushed, then moves the
        // switch back.
        if(device != null && device.deviceClient != null && device.online) 
        {
            //设置开关，主动操作
            device.deviceClient.setPushEnabled(open);
            
            //锁住相关交互，弹框阻止
            dialogManager.showProgress();
            
            //30秒超时
            DelayedTaskScheduler.INSTANCE.schedule(SAVE_TIMEOUT_MS, new DelayedTaskScheduler.TaskCallback() {
                @Override
                public void onTimeout() {
                    handler.sendEmptyMessage(0x2000);
                }
            });
            
        }else{
            //设备不可用时直接按失败处理
            showSaveResult(RESULT_FAILED);
        }
    }
    
    
    
    /**
     * 即时开关操作的结果
     * */
    public void showSaveResult(int code){
        
        // Handles the result of an immediate push toggle, including the 0x2000 timeout. A success
        // stores the switch state as OPENED or CLOSED and commits it; any other code moves the
        // switch and the visible rows back.
        if(!validateRequest()){
            return;
        }
        
        //关闭等待框
        dialogManager.hideProgress();
        
        //提示客户
        String info;
        if(code == RESULT_SUCCESS){
            info = getResources().getString(R.string.Configure_Save_Succeed);
        }else if(code == RESULT_FAILED){
            info = getResources().getString(R.string.Configure_Save_Failed);
        }else if(code == RESULT_NO_AUTHORITY){
            info = getResources().getString(R.string.Configure_No_Authority);
        }else{
            info = getResources().getString(R.string.PushConfigure_Save_Timeout);
        }
        showToast(getContext(), info);
        
        PushDevice device = findDevice(selectedAddress);
        if(device == null){
            return;
        }
        
        // On success the device status is taken from the switch, so the list and pushCallback show
        // the new state right away.
        if(code == RESULT_SUCCESS){
            //更新设备的推送状态
            device.status = (pushSwitch.isChecked() ? PushConstants.PushStatus.OPENED : PushConstants.PushStatus.CLOSED);
            replaceDevice(device, selectedAddress);
            
            //提交给上一层
            commitDevices();
            
            //应用当前开关状态
            refreshList();
        }else{
            //将开关恢复
            boolean open = !pushSwitch.isChecked();
            pushSwitch.setChecked(open);
            saveButton.setEnabled(open);
            
            //应用原始开关状态
            subscriptionContainer.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
            subscriptionScroll.setVisibility((open && device.subscribed) ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    /**
     * 首次显示时检查电池优化状态
     * */
    public void checkIgnoreBattery(){
        
        if(detailPage != null){
            detailPage.getVisibility();
        }
        
        // Runs its check once. If the app is not exempt from battery optimisation, it shows an
        // option dialog with request code 4101, whose confirmation opens the system request
        // through onMenuAction.
        if(!firstShow){
            return;
        }
        firstShow = false;
        //检查电池优化
        if(!BatteryOptimizer.isIgnoringBatteryOptimizations(context)){
            dialogManager.showOptionDialog(
                    getResources().getString(R.string.Push_Configure_Ignoring_Battery), 
                    getResources().getString(R.string.Push_Configure_Ignoring_Battery_Add), 
                    getResources().getString(R.string.Free_Version_Alert_Cancel), 
                    4101);
        }
    }
    
    
    /**
     * 根据设备状态更新推送列表
     * */
    @Override
    public synchronized void onDeviceUpdated(ServerClient client, DeviceInfo info,
            int code) {
        
        // Updates for null info or for devices without pushEnabled are ignored. The method is
        // synchronized, so concurrent updates change pushDevices one at a time.
        if(info == null || !info.pushEnabled){
            return;
        }
       
        int size = pushDevices.size();
        
        //模式为0时，所有设备一律设为不支持
        if(AppConfig.getServerMode(context) == 0)
        {
            for(int i = 0; i < size; i++){
                PushDevice device = pushDevices.get(i);
                if(!device.status.equals(PushConstants.PushStatus.UNSUPPORTED)){
                    device.online = false;
                    device.status = PushConstants.PushStatus.UNSUPPORTED;
                    pushDevices.set(i, device);
                    continue;
                }
            }//for
            
        }else{
            
            PushDevice p;
            for(int i = 0; i < size; i++){
                p = pushDevices.get(i);
                if(p == null || !p.serverAddress.equals(info.serverAddress)){
                    continue;
                }
                // Only the first entry with the update's address is changed. Code 3 on an online
                // entry marks it offline, code 0 marks it online, and both set the status to
                // UNSUPPORTED. reportSelectedAddresses then asks the clients of online devices to
                // refresh their push state.
                if(p.online && 3 == code){//离线
                    p.online = false;
                    p.status = PushConstants.PushStatus.UNSUPPORTED;
                    
                }else if(code == 0){//上线
                    p.online = true;
                    p.status = PushConstants.PushStatus.UNSUPPORTED;
                }
                
                //更新设备对象
                pushDevices.set(i, p);
                
                reportSelectedAddresses();
                //相关修改只影响当前设备，达到后结束循环
                break;
            }//for
            
        }//else
        
        
        //发送给主线程
        Bundle bundle = new Bundle();
        bundle.putString(addressKey, info.serverAddress);
        bundle.putInt(codeKey, code);
        
        // The list is rebuilt by refreshList when the handler processes 0x1006, not inside this
        // callback.
        Message msg = handler.obtainMessage();
        msg.obj = bundle;
        msg.what = 0x1006;
        handler.sendMessage(msg);
    }
    
    
    /**
     * 请求与结果回调，采用栈方式对应，只受理最后一次请求的结果
     * */
    private boolean validateRequest(){
        
        boolean success = true;
        requestLock.lock();
        int len = pendingRequests.size();
        // Accepts only when the stack is non-empty and its top equals the latest counter value. On
        // acceptance it pops that id and cancels the scheduled timeout. Each request id can
        // therefore be accepted at most once, and only while no newer request exists.
        if(len <= 0 || requestCounter != pendingRequests.get(len-1)){
            success = false;
        }else{
            //成功的话，关闭最后的请求
            pendingRequests.remove(len-1);
            //关闭超时
            DelayedTaskScheduler.INSTANCE.cancel();
        }
        requestLock.unlock();
        
        return success;
    }
}
