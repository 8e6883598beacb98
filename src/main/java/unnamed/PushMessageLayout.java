/*
 * Shows pushed alarm messages as a full-screen panel with three parts: a title bar with an
 * unread/total counter, a scrolling list, and a bottom bar for clearing all messages or marking
 * them all read. setMessages must run first, because it reads this view's layout params for its
 * size and builds the child views that the other methods write to. messageList is the shared
 * state; its mutating paths take messageLock and then post codes 8192–8195 to uiHandler so the
 * adapter and counter refresh on the handler's thread. Tapping an item marks it read and opens a
 * detail dialog. The dialog is built once and reused, and bindMessage switches it among normal,
 * expired-alarm and face-match button rows. Expired-alarm requests are tracked as counter ids
 * under idLock, with a 20 second timeout.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.push.PushSliderList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The adapter receives this instance as its ItemClickListener2, so per-item buttons inside list
 * rows come back through onItemAction, the same path that row taps use.
 */
public class PushMessageLayout extends BaseActivityView implements ItemClickListener2 {

    /**
     * Copied from this view's own layout params in setMessages. Every child panel is positioned
     * from these values, so they stay 0 until that call.
     */
    private int width= 0, height = 0;
    /**
     * titleHeight sizes both the top title bar and the bottom button bar. itemHeight is handed to
     * the adapter for row height.
     */
    private int titleHeight = 0, itemHeight = 0;

    private Context context = null;
    private MainViewActivity activity = null;
    private BaseActivityView rootView = null;

    /***标题栏内容***/
    private BaseActivityView titleBar = null;
    private BaseActivityView listContainer = null;
    private BaseActivityView bottomBar = null;
    /**
     * A centred caption that spans the whole title bar; countView is laid over it on the right.
     */
    private TextView helpMessageView = null;//帮助信息
    private TextView countView = null;

    /***消息列表视图***/
    private PushSliderList messageListView = null;
    /**
     * Built in initListViews around the same messageList object, so setItems calls re-read the
     * shared list rather than a copy.
     */
    private PushMessageAdapter messageAdapter = null;

    /***消息详情视图***/
    private TextView timeView = null, detailView = null, contentView = null;
    /**
     * Three alternative button rows (normal, expired, face) plus the detail/time block.
     * bindMessage makes exactly one of the rows visible for the message being shown.
     */
    private LinearLayout layoutLive = null, layoutExpired = null,layoutFace=null, layoutButtons = null;
    private ConstraintLayout faceContentLayout= null;
    private Button extraButton1 = null, extraButton2 = null;
    /**
     * Created lazily by showDetail and reused across messages. onConfigChanged sets it to null so
     * the next showDetail rebuilds it at the new size.
     */
    private Dialog detailDialog = null;
    private ImageView faceImageView;
    private TextView faceTitleView, faceGroupView,faceUserView,faceTimeView;
    private Button shareButton;


    /***下方标题栏内容***/
    private Button clearAllButton = null;
    private Button readAllButton = null;

    /***保存警告消息列表***/
    private ReentrantLock messageLock = new ReentrantLock();
    /**
     * Shared with the adapter and guarded by messageLock on the mutating paths. addMessage keeps
     * it newest-first, provided it already is, and evicts the tail once it holds 100 entries.
     */
    private ArrayList<AlarmInfo> messageList = null;
    /**
     * Created without a Looper argument, so it dispatches on the thread that constructed this
     * view. Work posted here can safely touch views when that thread is the UI thread.
     */
    private Handler uiHandler = null;

    /***当前选中的消息***/
    private AlarmInfo selectedMessage = null;
    /**
     * Kept in step by hand: each mutation adjusts it by one, or resets it. Only setMessages
     * recounts it from the read flags.
     */
    private int unreadCount = 0;

    // 请求过期警告信息 Id
    private ReentrantLock idLock = new ReentrantLock();
    /**
     * Ids of expired-alarm requests still waiting, oldest first. The timeout task removes from the
     * front and consumePendingRequest checks the back.
     */
    private List<Integer> pendingIds = new ArrayList<Integer>();
    /**
     * The id most recently issued by requestExpiredAlarm, wrapped back to 0 before it can
     * overflow.
     */
    private int pendingCounter = 0;

    // Tip
    private BaseActivityView instantTipLayout = null;

    // 按钮事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The ids 4096–4098 are assigned to the back area and the two bottom buttons when
                // those views are built.
                case 4096: // 返回
                    hideWithAnimation();
                    break;
                case 4097: // 清除全部
                    confirmClearAll();
                    break;
                case 4098: // 全部已读
                    markAllRead();
                    break;
            }
        }
    };
    /**
     * One listener shared by every face-picture request. Its picId filter lets results that arrive
     * for a previously shown message be ignored.
     */
    PushMessageLayout.FaceImageCallback faceCallback =new FaceImageCallback();

    public PushMessageLayout(Context context, MainViewActivity activity) {
        super(context, activity);
        this.context = context;
        this.activity = activity;

        messageList = new ArrayList<AlarmInfo>();
        uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Routes every queued what-code to onHandleMessage on the handler's thread.
                onHandleMessage(msg);
            }
        };

        // 拦截所有触摸事件
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this panel, so touches on its empty areas
                // do not fall through to the view underneath.
                return true;
            }
        });
    }

    private void onHandleMessage(Message msg) {
        // 8192 only rebinds the list; 8193 and 8195 also carry an unread count in arg1,
        // snapshotted when the message was queued.
        if (msg.what == 8192) {
            // 刷新消息列表
            messageAdapter.setItems(messageList);

        } else if (msg.what == 8193) {
            // 刷新未读数
            int unreadCount = msg.arg1;
            // Uses the count carried in the message rather than the field, so the text matches the
            // state at the moment the message was sent.
            updateCountView(unreadCount);

        } else if (msg.what == 8194) {
            // 过期警告信息请求超时
            dialogManager.hideProgress();
            // Code 8194 is sent only by the expired-alarm timeout task, so the progress dialog
            // opened for that request is closed here.
            showToast(this.context,
                    getResources().getString(R.string.Query_Data_Timeout));

        } else if (msg.what == 8195) {
            // 删除消息后刷新
            int unreadCount = msg.arg1;
            updateCountView(unreadCount);
            // Sent after removeMessage. The list view is reset before the shrunken list is rebound
            // to the adapter.
            if (messageListView != null)
                messageListView.reset();
            messageAdapter.setItems(messageList);

        }
    }

    /**设置消息列表***/
    public void setMessages(List<AlarmInfo> msgList)
    {
        // getLayoutParams must already be set on this view, because it supplies the panel size
        // used by every init method below.
        width = getLayoutParams().width;
        height = getLayoutParams().height;

        // A null argument keeps the current contents and only rebuilds the views. onConfigChanged
        // passes a copy, because clearing messageList and then adding from that same object would
        // leave it empty.
        if (msgList != null)
        {
            messageList.clear();
            messageList.addAll(msgList);
        }

        unreadCount = 0;
        // Recounts unread messages from scratch. For example, five messages with two read flags
        // set to true give unreadCount = 3.
        for (int i = 0, count = messageList.size(); i < count; i++) {
            if (messageList.get(i).read == false)
                unreadCount++;
        }

        // Dimension constants are scaled by screenHeight/1136. For example, a design value of 88
        // on a 2272-pixel-high screen becomes 88*2272/1136 = 176 pixels.
        titleHeight = Dimens.barHeight * AppConfig.screenHeight / 1136;
        itemHeight = Dimens.listItemHeight * AppConfig.screenHeight / 1136;

        // Root view
        rootView = addPanel(context, this, width, height, 0, 0);
        rootView.setBackgroundColor(getResources().getColor(R.color.common_background));

        // Setup title
        initTitleViews();
        // List view
        initListViews();
        // Setup Bottom bar
        initBottomBar();

        // Count view
        updateCountView(unreadCount);
        // Instant view.
        showInstantTip();
    }

    /** 标题栏***/
    private void initTitleViews() {
        int w = width;
        int h = titleHeight;
        // sw is the back icon size (height-scaled) and sp is a horizontal gap (width-scaled
        // against 640).
        int sw = Dimens.backIconSize * AppConfig.screenHeight / 1136;
        int sp = Dimens.marginLarge * AppConfig.screenWidth / 640;
        // Centres the icon vertically. With h = 100 and sw = 40, the icon sits 30 pixels from the
        // top and from the bottom.
        int margin = (h - sw) / 2;

        // Title bar
        titleBar = addPanel(context, rootView, w, h, 0, 0);
        titleBar.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));

        //  设置Title bar 上的返回按钮
        AbsoluteLayout btnLayout = addChildLayout(context, titleBar, sw + sp * 2, h, 0, 0);

        // 返回表键
        addTextView(context, btnLayout, "", sw, sw, sp, margin, 1)
                .setBackgroundResource(R.drawable.returnbtn_white);
        // Id 4096 makes clickListener call hideWithAnimation.
        btnLayout.setId(4096);
        btnLayout.setOnClickListener(clickListener);

        // 标题文字
        helpMessageView = addLabel(this.getContext(), titleBar, getResources().getString(R.string.Help_Sence_Msg), getResources().getColor(R.color.common_title_text),
                AppConfig.titleTextSize, Gravity.CENTER, w, h, 0, 0, 1);
        // 右侧计数器
        countView = addLabel(this.getContext(), titleBar, getResources().getString(R.string.Help_Sence_Msg), getResources().getColor(R.color.common_title_text),
                AppConfig.normalTextSize, Gravity.CENTER_VERTICAL | Gravity.RIGHT, w - sp * 2, h, sp, 0, 1);
    }

    /***List View***/
    private void initListViews() {
        // A small gap placed between the list and each of the bars.
        int barMargin = Dimens.marginSmall * AppConfig.screenWidth / 640;

        int w = width;
        // Leaves room for the title bar and the equal-height bottom bar plus both gaps. For
        // example, height 1000, titleHeight 100 and barMargin 10 give h = 780, placed at y = 110.
        int h = height - titleHeight * 2 - barMargin * 2;
        listContainer = addPanel(context, rootView, w, h, 0, titleHeight + barMargin);
        listContainer.setBackgroundColor(this.getContext().getResources().getColor(R.color.common_background));

        // Message adapter
        messageAdapter = new PushMessageAdapter(context, messageList, width, itemHeight, this);
        // Message list
        messageListView = addPushSliderList(context, listContainer, w, h, 0, 0, 1);
        messageListView.setDividerHeight(1);
        // A transparent cache colour hint, so the list does not paint a solid colour behind rows
        // while scrolling.
        messageListView.setCacheColorHint(0x00000000);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll-state change, such as starting a fling or coming to rest, redraws
                // all visible rows from the shared list.
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // A row tap is turned into action 258 for that row's uniqueId. onItemAction looks the
        // message up by id, so the row's position is used only for write-back.
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 258: 显示详情
                onItemAction(view, position, 258, messageList.get(position).uniqueId);
            }
        });
    }

    /****Bottom bar - Clear All、Read All buttons****/
    private void initBottomBar() {
        int w = width;
        int h = titleHeight;
        // sp insets the vertical divider; sw is the height-scaled icon size for both buttons.
        int sp = Dimens.marginSmall * AppConfig.screenWidth / 640;
        int sw = Dimens.toolIconSize * AppConfig.screenHeight / 1136;

        // Bottom bar container
        bottomBar = addPanel(context, rootView, w, h, 0, height - h);
        bottomBar.setBackgroundColor(getResources().getColor(R.color.common_list_bg));

        // A 1-pixel line along the top edge of the bar. The two halves below therefore start at y
        // = 1 and are h − 1 tall.
        addTextView(context, bottomBar, "", w, 1, 0, 0, 1)
                .setBackgroundColor(context.getResources().getColor(R.color.common_line));

        //////////////////// Clear All
        ///左边一个清除全部按钮
        BaseActivityView content = addChildLayout(context, bottomBar, w / 2, h - 1, 0, 1);
        //清除全部按钮
        clearAllButton = addButton(context, content, "", sw, sw, (w / 2 - sw) / 2, (h - sw) / 2, 1);
        // Id 4097 makes clickListener call confirmClearAll.
        clearAllButton.setId(4097);
        clearAllButton.setOnClickListener(clickListener);
        clearAllButton.setBackgroundResource(R.drawable.push_message_clear_all_selector);

        //////////////////// Read All
        ///右边一个全部已读按钮
        content = addChildLayout(context, bottomBar, w / 2, h-1, w / 2, 1);
        readAllButton = addButton(context, content, "", sw, sw, (w / 2 - sw) / 2, (h - sw) / 2, 1);
        // Id 4098 makes clickListener call markAllRead.
        readAllButton.setId(4098);
        readAllButton.setOnClickListener(clickListener);
        readAllButton.setBackgroundResource(R.drawable.push_message_read_all_selector);

        // Split line v
        addTextView(context, bottomBar, "", 1, h - sp * 2, w / 2, sp, 1)
                .setBackgroundColor(getResources().getColor(R.color.common_line));
    }
    /**显示消息详情框***/
    public void showDetail(AlarmInfo msg)
    {
        // Views are created only on the first call, or after onConfigChanged cleared the dialog.
        // Later calls only rebind the fields captured here.
        if (detailDialog == null) {//若不存在，创建新detailDialog
            int margin = Dimens.marginLarge * AppConfig.screenWidth / 640;
            // The dialog is three margins narrower than the panel. lh is 43% of the panel height
            // and drives only detailView's minimum height.
            int lw = width - margin * 3;
            int lh = (int) ((double) height * 0.43);
            int sh = Dimens.dialogTitleHeight * AppConfig.screenHeight / 1136;
            int sb = Dimens.barHeight * AppConfig.screenHeight / 1136;
            int sm = Dimens.barHeight * AppConfig.screenHeight / 1136;
            int st = Dimens.dialogTimeHeight * AppConfig.screenHeight / 1136;
            int sm_btn = Dimens.dialogIconSize * AppConfig.screenHeight / 1136;
            int sp = Dimens.dividerLength * AppConfig.screenHeight / 1136;

            // Container
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            // Content title
            contentView = addLinearTextView(context, layout, "", lw, sh, 0, 0, 0);
            contentView.setGravity(Gravity.CENTER);
            contentView.setTextColor(context.getResources().getColor(R.color.common_text));
            contentView.setBackgroundResource(R.drawable.background_bluebox_fillet);
            contentView.setTextSize(AppConfig.buttonTextSize);

            // 详情内容区域
            layoutButtons = addLinearLayout(context, layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutButtons.setOrientation(LinearLayout.VERTICAL);

            // Content detail start
            detailView = addLinearTextView(context, layoutButtons, "", lw, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0);
            detailView.setTextSize(AppConfig.detailTextSize);
            detailView.setPadding(margin, margin, margin, -1);
            detailView.setGravity(Gravity.LEFT);
            detailView.setTextColor(context.getResources().getColor(R.color.dropview_text));
            // Keeps the dialog a steady size for short texts. For example, lh = 430, sh = 60 and
            // st = 40 give a minimum of 270 pixels.
            detailView.setMinHeight(lh - sh * 2 - st);

            // Content detail time
            timeView = addLinearTextView(context, layoutButtons, "", lw, st, 0, 0, 0);
            timeView.setTextSize(AppConfig.smallTextSize);
            timeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            timeView.setTextColor(context.getResources().getColor(R.color.dropview_text));
            timeView.setPadding(margin, -1, margin, -1);

            //人脸详情
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with attachToRoot false so that it can be appended explicitly below the
            // time row. The face views are looked up once and reused.
            faceContentLayout = (ConstraintLayout) inflater.inflate(R.layout.push_msg_face_content_view, layout, false);
            faceImageView = faceContentLayout.findViewById(R.id.push_msg_face_img);
            faceTitleView = faceContentLayout.findViewById(R.id.push_msg_face_title);
            faceGroupView = faceContentLayout.findViewById(R.id.push_msg_face_group);
            faceUserView = faceContentLayout.findViewById(R.id.push_msg_face_user);
            faceTimeView = faceContentLayout.findViewById(R.id.push_msg_face_time);
            layout.addView(faceContentLayout);

            // Split line h
            addLinearTextView(context, layout, "", lw, 1, 0, 0, 0)
                    .setBackgroundColor(context.getResources().getColor(R.color.common_line));

            // The host row holds three rows, layoutLive, layoutExpired and layoutFace; bindMessage
            // leaves only one of them visible.
            LinearLayout linearLayout = addLinearLayout(context, layout, lw, sb);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // 普通报警按钮
            layoutLive = addLinearLayout(context, linearLayout, lw, sb);
            layoutLive.setOrientation(LinearLayout.HORIZONTAL);
            // Four buttons plus three 1-pixel dividers fit inside lw. For example, lw = 540 gives
            // btnw = 132, and 4*132 + 3 = 531.
            int btnw = lw/4-3;

            // One LayoutParams object is shared by this row's dividers: 1 pixel wide, sp tall,
            // with a top margin that centres it vertically within the sb-high row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, sp);
            params.topMargin = (sb - sp)/2;

            /******************实时监控按钮*******************/
            LinearLayout childLayout1 = addLinearLayout(context, layoutLive, btnw, sb);
            childLayout1.setOrientation(LinearLayout.HORIZONTAL);
            childLayout1.setGravity(Gravity.CENTER);
            Button liveButton = addLinearButton(context, childLayout1, "", sm_btn, sm_btn, 0, 0, 0);
            liveButton.setBackgroundResource(R.drawable.push_message_live_selector);
            liveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each dialog action closes the dialog first and then acts on selectedMessage,
                    // which bindMessage set when the dialog was opened.
                    detailDialog.dismiss();
                    if (pushCallback != null)
                        pushCallback.onMessageAction("LP", selectedMessage);
                }
            });

            // View splite 1
            TextView splite = addLinearTextView(context, layoutLive, "", 1, sp, 0, 0, 0);
            splite.setLayoutParams(params);
            splite.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            /*************回放按钮*************/
            LinearLayout childLayout2 = addLinearLayout(context, layoutLive, btnw, sb);
            childLayout2.setOrientation(LinearLayout.HORIZONTAL);
            childLayout2.setGravity(Gravity.CENTER);
            Button playButton = addLinearButton(context, childLayout2, "", sm_btn, sm_btn, 0, 0, 0);
            playButton.setBackgroundResource(R.drawable.push_message_playback_selector);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                    if (pushCallback != null)
                        pushCallback.onMessageAction("PB", selectedMessage);
                }
            });

            // View splite 1
            splite = addLinearTextView(context, layoutLive, "", 1, sp, 0, 0, 0);
            splite.setLayoutParams(params);
            splite.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            /*************手动启动报警按钮*****************/
            LinearLayout childLayout3 = addLinearLayout(context, layoutLive, btnw, sb);
            childLayout3.setOrientation(LinearLayout.HORIZONTAL);
            childLayout3.setGravity(Gravity.CENTER);
            Button manualButton = addLinearButton(context, childLayout3, "", sm_btn, sm_btn, 0, 0, 0);
            manualButton.setBackgroundResource(R.drawable.push_message_manual_dialog_selector);
            manualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                    if (pushCallback != null)
                        pushCallback.onMessageAction("MA", selectedMessage);
                }
            });

            // View splite 1
            splite = addLinearTextView(context, layoutLive, "", 1, sp, 0, 0, 0);
            splite.setLayoutParams(params);
            splite.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            /****************删除按钮*******************/
            LinearLayout childLayout4 = addLinearLayout(context, layoutLive, btnw, sb);
            childLayout4.setOrientation(LinearLayout.HORIZONTAL);
            childLayout4.setGravity(Gravity.CENTER);
            //删除本条信息按钮---布局
            Button delButton = addLinearButton(context, childLayout4, "", sm_btn, sm_btn, 0, 0, 0);
            delButton.setBackgroundResource(R.drawable.push_message_delete_dialog_selector);
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                    // Deletes by uniqueId through removeMessage, which also updates the unread
                    // count and notifies pushCallback.
                    removeMessage(selectedMessage);
                }
            });

            // Expired
            layoutExpired = addLinearLayout(context, linearLayout, lw, sb);
            layoutExpired.setOrientation(LinearLayout.HORIZONTAL);

            // The expired row has two buttons and one divider. For example, lw = 540 gives two
            // buttons of 269 pixels each, plus 1 pixel for the divider.
            btnw = lw/2 - 1;
            params = new LinearLayout.LayoutParams(1, sp);
            params.topMargin = (sb - sp)/2;

            LinearLayout childLayout5 = addLinearLayout(context, layoutExpired, btnw, sb);
            childLayout5.setOrientation(LinearLayout.HORIZONTAL);
            childLayout5.setGravity(Gravity.CENTER);
            //获取过期警告详情按钮
            Button expiredButton = addLinearButton(context, childLayout5, "", sm_btn, sm_btn, 0, 0, 0);
            expiredButton.setBackgroundResource(R.drawable.push_message_get_expired_selector);
            expiredButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                    Logger.info("operation---> PushMessageLayout   get expired msg");
                    // Only reachable from the expired row, which bindMessage shows only after
                    // confirming that the message has at least three params.
                    requestExpiredAlarm(selectedMessage);
                }
            });

            // View splite 1
            splite = addLinearTextView(context, layoutExpired, "", 1, sp, 0, 0, 0);
            splite.setLayoutParams(params);
            splite.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            LinearLayout childLayout6 = addLinearLayout(context, layoutExpired, btnw, sb);
            childLayout6.setOrientation(LinearLayout.HORIZONTAL);
            childLayout6.setGravity(Gravity.CENTER);
            //删除过期警告按钮
            Button delExpiredButton = addLinearButton(context, childLayout6, "", sm_btn, sm_btn, 0, 0, 0);
            delExpiredButton.setBackgroundResource(R.drawable.push_message_delete_dialog_selector);
            delExpiredButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info("operation---> PushMessageLayout   delete expired msg");
                    detailDialog.dismiss();
                    removeMessage(selectedMessage);
                }
            });


            layoutFace =addLinearLayout(context, linearLayout, lw, sb);
            layoutFace.setOrientation(LinearLayout.HORIZONTAL);

            // The face row again holds four buttons and three dividers, so it uses the same
            // quarter-width formula as the normal row.
            btnw = lw/4-3;

            params = new LinearLayout.LayoutParams(1, sp);
            params.topMargin = (sb - sp)/2;

            /***********************人脸 实时监控按钮********************/
            LinearLayout facelayout1 = addLinearLayout(context, layoutFace, btnw, sb);
            facelayout1.setOrientation(LinearLayout.HORIZONTAL);
            facelayout1.setGravity(Gravity.CENTER);
            Button fLiveButton = addLinearButton(context, facelayout1, "", sm_btn, sm_btn, 0, 0, 0);
            fLiveButton.setBackgroundResource(R.drawable.push_message_live_selector);
            fLiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                    if (pushCallback != null)
                        pushCallback.onMessageAction("LP", selectedMessage);
                }
            });

            // 人脸 split line v
            TextView faceSplite = addLinearTextView(context, layoutFace, "", 1, sp, 0, 0, 0);
            faceSplite.setLayoutParams(params);
            faceSplite.setBackgroundColor(context.getResources().getColor(R.color.common_line));
            /****************人脸 回放*****************/

            LinearLayout facelayout2 = addLinearLayout(context, layoutFace, btnw, sb);
            facelayout2.setOrientation(LinearLayout.HORIZONTAL);
            facelayout2.setGravity(Gravity.CENTER);
            Button faPlayButton = addLinearButton(context, facelayout2, "", sm_btn, sm_btn, 0, 0, 0);
            faPlayButton.setBackgroundResource(R.drawable.push_message_playback_selector);
            faPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                    if (pushCallback != null)
                        pushCallback.onMessageAction("PB", selectedMessage);
                }
            });
            // 人脸 split line v
            faceSplite = addLinearTextView(context, layoutFace, "", 1, sp, 0, 0, 0);
            faceSplite.setLayoutParams(params);
            faceSplite.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            /******************人脸 分享 及 删除*****************/
            LinearLayout facelayout3 = addLinearLayout(context, layoutFace, btnw, sb);
            facelayout3.setOrientation(LinearLayout.HORIZONTAL);
            facelayout3.setGravity(Gravity.CENTER);
            // Kept in a field because bindMessage disables it for each face message and
            // FaceImageCallback enables it once a picture arrives.
            shareButton = addLinearButton(context, facelayout3, "", sm_btn, sm_btn, 0, 0, 0);
            shareButton.setBackgroundResource(R.drawable.push_message_share_selector);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                    // Shares whatever faceImageView currently shows, so the button stays disabled
                    // while the default placeholder is displayed.
                    shareFaceImage();
                }
            });

            // 人脸 split line v
            faceSplite = addLinearTextView(context, layoutFace, "", 1, sp, 0, 0, 0);
            faceSplite.setLayoutParams(params);
            faceSplite.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            LinearLayout facelayout4 = addLinearLayout(context, layoutFace, btnw, sb);
            facelayout4.setOrientation(LinearLayout.HORIZONTAL);
            facelayout4.setGravity(Gravity.CENTER);
            Button faceDelButton = addLinearButton(context, facelayout4, "", sm_btn, sm_btn, 0, 0, 0);
            faceDelButton.setBackgroundResource(R.drawable.push_message_delete_dialog_selector);
            faceDelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                    removeMessage(selectedMessage);
                }
            });

            // A back press or a touch outside the dialog closes it, with no extra handling.
            detailDialog = new Dialog(this.getContext(), R.style.TimeDialog);
            detailDialog.setContentView(layout);
            detailDialog.setCancelable(true);
            detailDialog.setCanceledOnTouchOutside(true);

            WindowManager.LayoutParams attrs = detailDialog.getWindow().getAttributes();
            // The window is lw wide and as tall as its content, which changes with the row and
            // detail text chosen by bindMessage.
            attrs.width = lw;
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            detailDialog.getWindow().setAttributes(attrs);

            // Shown right after it is built, before binding. If bindMessage then rejects the
            // message, it dismisses this freshly shown dialog again.
            detailDialog.show();
            detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }

        // A rejected message, meaning an expired alarm with fewer than three params, leaves the
        // dialog closed.
        if (bindMessage(msg))
            detailDialog.show();
    }

    //处理消息彻底删除
    @Override
    public void onMenuAction(int action) {//删除所有消息后，消息内存清空
        // 12288 is the action id that confirmClearAll passes to showConfirm, so a confirmed
        // clear-all dialog ends up here.
        if (action == 12288) {
            Logger.info("operation---> PushMessageLayout  delete all");
            // pushCallback is used here without a null check, unlike most other calls in this
            // class.
            pushCallback.deleteAllMessages();

            messageLock.lock();
            messageList.clear();
            messageLock.unlock();

            unreadCount = 0;

            updateCountView(unreadCount);
            // The counter is updated directly, while the list rebind is queued through the
            // handler.
            uiHandler.sendEmptyMessage(8192);
        }
    }

    private void hideWithAnimation() {
        // pushCallback.busy acts as a gate. The first call runs and clears it when the animation
        // starts, so repeated calls during the slide-out return early. It is set back to true
        // after switchView.
        if (pushCallback.busy == false)
            return;

        Animation animation = AnimationUtils.loadAnimation(
                this.getContext(), R.anim.right_out_for_view);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pushCallback.busy = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted rather than run inline, so that the view switch happens after the
                // animation callback has returned.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (detailDialog != null && detailDialog.isShowing())
                            detailDialog.dismiss();

                        if (pushCallback != null) {
                            pushCallback.switchView("", 2);
                            pushCallback.busy = true;
                        }
                    }
                });
            }
        });

        startAnimation(animation);
    }

    /**通过消息Uuid删除消息***/
    public void removeMessage(AlarmInfo alarmInfo)
    {
        // A null message is ignored, so delete buttons pressed with nothing selected do nothing.
        if (alarmInfo == null){
            return;
        }

        messageLock.lock();
        //删除list中的消息信息
        int count = messageList.size();
        // Matches by uniqueId and removes only the first match. The loop breaks right after
        // remove, so the shifted indices are never read.
        for (int i = 0; i < count; i++) {
            AlarmInfo curAlarmInfo = messageList.get(i);
            if (curAlarmInfo.uniqueId.equals(alarmInfo.uniqueId)) {
                // Removing an unread message lowers the counter. For example, deleting an unread
                // message out of 3 unread leaves 2.
                if (curAlarmInfo.read == false)
                    --unreadCount;

                messageList.remove(i);

                if (pushCallback != null) {
                    pushCallback.deleteMessage(curAlarmInfo.uniqueId);
                }
                break;
            }
        }
        messageLock.unlock();

        // Sent whether or not a match was found. Code 8195 resets the list view, rebinds the items
        // and shows the count snapshotted here.
        Message message = uiHandler.obtainMessage();
        message.what = 8195;
        message.arg1 = unreadCount;
        uiHandler.sendMessage(message);
    }

    /**提示彻底清空框---如果消息信息数量为0，直接返回，否则弹出清空确认框***/
    private void confirmClearAll() {
        messageLock.lock();
        // The size is read under the lock; with no messages, no confirmation dialog is shown.
        int count = messageList.size();
        messageLock.unlock();

        if (count == 0){
            return;
        }

        if (dialogManager != null) {
            dialogManager.showConfirm(
                    getResources().getString(R.string.PushMessage_Clear_All_Tip),
                    12288);
        }
    }


    private void markAllRead() {
        Logger.info("operation---> PushMessageLayout  read all");
        // Trusts the counter: when it is already 0, the read flags are not touched and the
        // callback is not called.
        if (unreadCount == 0)
            return;

        if (pushCallback != null)
            pushCallback.markAllMessagesRead();


        messageLock.lock();
        // Flags are set in place on the shared objects, so the adapter sees them on its next
        // rebind through code 8192.
        for (AlarmInfo alarmInfo : messageList)
            alarmInfo.read = true;
        messageLock.unlock();

        unreadCount = 0;
        updateCountView(unreadCount);
        // Update count view
        if (pushCallback != null)
            pushCallback.updateUnreadCount(unreadCount);

        uiHandler.sendEmptyMessage(8192);
    }

    // 标记该信息已读

    /**通过uniqueID标记消息为已读***/
    public void markMessageRead(String uniqueID) {
        messageLock.lock();

        int messageCount = messageList.size();
        for (int i = 0; i < messageCount; i++) {
            AlarmInfo curAlarmInfo = messageList.get(i);
            if (curAlarmInfo.uniqueId.equals(uniqueID)) {
                if (curAlarmInfo.read == false) {
                    curAlarmInfo.read = true;
                    --unreadCount;//未读信息量-1

                    messageList.set(i, curAlarmInfo);
                }
                break;
            }
        }

        messageLock.unlock();

        updateCountView(unreadCount);
        uiHandler.sendEmptyMessage(8192);
    }

    /**
     * Refreshes the list and reports the id as read to pushCallback. A null message, meaning no
     * match was found in onItemAction, is ignored.
     */
    private void notifyMessageRead(AlarmInfo info) {
        if (info == null)
            return;

        uiHandler.sendEmptyMessage(8192);
        if (pushCallback != null)
            pushCallback.markMessageRead(info.uniqueId);
    }

    /**
     * Called with a newly received message; the list holds at most 100 entries. The counter is
     * raised for every call and clamped to 100, so it assumes the incoming message is unread.
     */
    public void addMessage(AlarmInfo msg)
    {
        messageLock.lock();

        // 最多保存 100 条消息
        int messageCount = messageList.size();
        // When the list is full, the tail entry (the oldest, in newest-first order) is evicted
        // before inserting. Its unread state is taken off the counter.
        if (messageCount >= 100)
        {
            AlarmInfo deleteMsg = messageList.get(messageCount - 1);
            if (deleteMsg.read == false)
                --unreadCount;

            // If the evicted message is the one open in the detail dialog, the dialog is closed so
            // that no action can target a message that is no longer in the list.
            if (selectedMessage != null
                    && selectedMessage.uniqueId.equals(deleteMsg.uniqueId)) {
                if (detailDialog != null)
                    detailDialog.dismiss();
            }
            messageList.remove(messageCount - 1);
        }

        // Runs while messageLock is held, since findInsertIndex walks messageList. The message is
        // inserted only when the index is below 100.
        int insertPos = findInsertIndex(msg.time);
        if (insertPos < 100)
            messageList.add(insertPos, msg);

        ++unreadCount;
        if (unreadCount > 100)
            unreadCount = 100;

        messageLock.unlock();

        uiHandler.sendEmptyMessage(8192);
        // The list rebind (8192) is queued first and the count update (8193) second, both on
        // uiHandler.
        Message message = uiHandler.obtainMessage();
        message.what = 8193;
        message.arg1 = unreadCount;
        uiHandler.sendMessage(message);
    }

    /**
     * Returns the index of the first entry that is strictly older than the given time, or the list
     * size if none is. Equal times go after existing entries. For example, with 10:05, 10:00 and
     * 09:55, a new 10:00 gets index 2.
     */
    private int findInsertIndex(String time)
    {
        SimpleDateFormat simpleDateFormat = AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss");
        long millisecond = 0;
        try {
            Date date = simpleDateFormat.parse(time);
            millisecond = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int messageCount = messageList.size();
        for (int i = 0; i < messageCount; i++) {
            AlarmInfo curAlarm = messageList.get(i);
            if (curAlarm != null) {
                long curMillsecond = 0;

                try {
                    Date date = simpleDateFormat.parse(curAlarm.time);
                    curMillsecond = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (curMillsecond < millisecond)
                    return i;
            }
        }

        return messageCount;
    }

    @Override
    public void onItemAction(View view, int position, int action, String uniqueID) {
        messageLock.lock();
        //标记该信息为已读----设置read标志
        AlarmInfo alarmInfo = null;
        for (int i = 0, count = messageList.size(); i < count; i++) {
            AlarmInfo curAlarmInfo = messageList.get(i);
            if (curAlarmInfo.uniqueId.equals(uniqueID)) {
                alarmInfo = curAlarmInfo;
                if (alarmInfo.read == false) {
                    alarmInfo.read = true;
                    --unreadCount;
                    // Writes the object back at the caller's position rather than at the index
                    // where the id was found.
                    messageList.set(position, alarmInfo);
                }
                break;
            }
        }
        messageLock.unlock();

        updateCountView(unreadCount);
        // Tells the adapter and pushCallback about the read state. This happens even when the
        // action then deletes the message.
        notifyMessageRead(alarmInfo);
        //实时监控
        if (action == 256) {
            Logger.info("operation---> PushMessageLayout   to  live");
            if (pushCallback != null)
                pushCallback.onMessageAction("LP", alarmInfo);
        }
        //回放
        else if (action == 257) {
            Logger.info("operation---> PushMessageLayout   to  playback");
            if (pushCallback != null)
                pushCallback.onMessageAction("PB", alarmInfo);
        }
        //显示详情
        else if (action == 258) {
            Logger.info("operation---> PushMessageLayout   to  connect");
            showDetail(alarmInfo);
        }
        //删除
        else if (action == 259) {
            Logger.info("operation---> PushMessageLayout   to  delete");
            removeMessage(alarmInfo);
        }
    }

    /**将对应消息内容绑定到对应View
     * 判断消息内容是否为过期警告消息---是，获取相应的过期警告信息，
     * 否，对应的为消息内容。***/
    private boolean bindMessage(AlarmInfo msg)
    {
        selectedMessage = msg;
        String label = "";
        String content = "";
        if (msg.type.equals("expiredAlarmMsg"))
        {
            // The expired-alarm text needs params 0 and 1 as times and param 2 as the last format
            // argument.
            if (msg.params.size() < 3) {
                detailDialog.dismiss();
                showToast(this.getContext(), getResources()
                        .getString(R.string.PushMessage_Msg_Is_Error));
                return false;
            }

            layoutLive.setVisibility(View.GONE);
            layoutFace.setVisibility(View.GONE);
            layoutExpired.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.VISIBLE);
            faceContentLayout.setVisibility(View.GONE);

            label = getResources().getString(R.string.PushMessage_Expired_Alarm_Msg);
            contentView.setText(label);

            String fmt = getResources().getString(R.string.PushMessage_Expired_Detail);
            content = AppConfig.format(fmt, msg.deviceName,
                    TimeFormatUtil.formatDateTime(context, TextUtil.toLocalTimeString(msg.params.get(0))),
                    TimeFormatUtil.formatDateTime(context, TextUtil.toLocalTimeString(msg.params.get(1))),
                    msg.params.get(2));
            detailView.setText(content);

        } else if(msg.type.equals("FaceMatch")){
            layoutLive.setVisibility(View.GONE);
            layoutExpired.setVisibility(View.GONE);
            layoutFace.setVisibility(View.VISIBLE);

            label = PlayerConstants.getAlarmTitle(context, msg.type.trim(), msg.deviceName, msg.channels);
            contentView.setText(label);

            label =PlayerConstants.getAlarmContent(context, msg);
            faceTitleView.setText(label);

            boolean exist=false;
            boolean resSuccess=false, snapshot =false;

            // Param 12 equal to "success" sets resSuccess, and having it at all makes the user
            // line visible further down.
            if (msg.params.size() >= 13){
                resSuccess = msg.params.get(12).equals("success");
                exist =true;
            }

            // With at least 8 params, the face picture is fetched only for a device that is found,
            // online and has a serverClient. snapshot records whether that happened.
            if(msg.params.size() >=8){
                //search deviceInfo
                DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(msg.deviceKey, msg.deviceName);
                if (deviceInfo != null
                        && deviceInfo.online
                        && deviceInfo.serverClient != null) {
                    // A group query is started and its channel id (param 8) is stored for
                    // updateFavoriteGroup to match against later.
                    if(resSuccess&& (msg.params.size()>=9)){
                        deviceInfo.serverClient.queryFaceGroups();

                        faceCallback.setChannelId(msg.params.get(8));
                    }
                    fetchFaceImage(deviceInfo.serverClient, msg);
                    snapshot =true;
                }
                faceUserView.setVisibility(View.VISIBLE);
            } else {
                faceUserView.setVisibility(View.GONE);
            }

            if(msg.params.size()>=12){
                String fmt = getContext().getResources().getString(R.string.FaceFeature_Name);
                faceUserView.setText(AppConfig.format("%s:%s",fmt,msg.params.get(11)));
            }

            // Overrides the visibility set above: the user line shows only with 13 or more params.
            // The group line also needs the success flag and a started picture fetch.
            faceUserView.setVisibility(exist?View.VISIBLE:View.GONE);
            faceGroupView.setVisibility((exist && resSuccess && snapshot)?View.VISIBLE:View.GONE);

            faceTimeView.setText(TimeFormatUtil.formatDateTime(context, TextUtil.toLocalTimeString(msg.time)));

            // The placeholder image is shown until FaceImageCallback delivers the real picture,
            // and sharing stays disabled until then.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.push_msg_face_match_defalut);
            faceImageView.setImageBitmap(bitmap);
            //置灰
            shareButton.setEnabled(false);

            layoutButtons.setVisibility(View.GONE);
            faceContentLayout.setVisibility(View.VISIBLE);
        } else {
            // Every other type uses the normal four-button row with the standard title and content
            // texts.
            layoutLive.setVisibility(View.VISIBLE);
            layoutExpired.setVisibility(View.GONE);
            layoutFace.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.VISIBLE);
            faceContentLayout.setVisibility(View.GONE);

            label = PlayerConstants.getAlarmTitle(context, msg.type.trim(), msg.deviceName, msg.channels);
            content = PlayerConstants.getAlarmContent(context, msg);

            if(msg.type.equals("expiredAlarmMsg")){
                content =msg.deviceName;
            }

            contentView.setText(label);
            detailView.setText(content);
        }

        // The time row is filled for all three branches, including the face branch, where it is
        // hidden.
        timeView.setText(TimeFormatUtil.formatDateTime(context, TextUtil.toLocalTimeString(msg.time)));
        return true;
    }

    private void updateCountView(int count)
    {
        messageLock.lock();
        int msgCount = messageList.size();

        messageLock.unlock();

        // Shown as "unread/total"; for example, 3 unread out of 42 gives "3/42".
        countView.setText(AppConfig.format("%d/%d", count, msgCount));

        // Read-all is enabled only with unread messages, and clear-all only with a non-empty list.
        readAllButton.setEnabled(count != 0);
        clearAllButton.setEnabled(msgCount != 0);

        if (pushCallback != null){
            pushCallback.updateUnreadCount(count);
        }

    }

    @Override
    public void onHide() {
        hideWithAnimation();
    }

    @Override
    public void onDismissRequest() {
        dismissDetailDialog();
    }

    // 请求过期报警信息，20 秒后超时
    private void requestExpiredAlarm(AlarmInfo msg)
    {
        if (msg == null){
            return;
        }

        idLock.lock();
        ++pendingCounter;
        // Wraps the counter before it overflows. When ++ takes it from MAX_VALUE − 1 to MAX_VALUE,
        // it restarts at 0.
        if (pendingCounter >= Integer.MAX_VALUE)
            pendingCounter = 0;

        pendingIds.add(pendingCounter);
        idLock.unlock();

        DelayedTaskScheduler.INSTANCE.schedule(20000L, new DelayedTaskScheduler.TaskCallback() {
            @Override
            public void onTimeout() {
                // Each timeout drops the oldest pending id, first in first out, and queues code
                // 8194 to close the progress dialog with a timeout toast.
                idLock.lock();
                if (pendingIds.size() > 0)
                    pendingIds.remove(0);
                idLock.unlock();

                uiHandler.sendEmptyMessage(8194);
            }
        });

        selectedMessage = msg;
        dialogManager.showProgress(getResources().getString(
                R.string.PushMessage_Getting_Expired_Alarm_Msg));

        if (pushCallback != null)
            pushCallback.requestExpiredAlarm(msg.deviceKey, msg.deviceName, msg.params.get(0), msg.params.get(1));
    }

    // 过期报警信息请求返回
    public void onExpiredAlarmResult(int result, String details) {
        // Result 0 means success; a non-null details string replaces the default success text.
        dialogManager.hideProgress();

        if (result == 0) {
            if (details == null) {
                showToast(context,
                        getResources().getString(R.string.PushMessage_Get_Expired_Alarm_Msg_Succ));
            } else {
                showToast(context, details);
            }
        } else {
            showToast(context,
                    getResources().getString(R.string.PushMessage_Get_Expired_Alarm_Msg_Failed));
        }
    }

    /**
     * Succeeds only when the newest queued id equals the last issued counter, meaning the latest
     * request is still outstanding. That id is removed and the scheduler's cancel is called.
     */
    public boolean consumePendingRequest() {
        boolean ret = false;

        idLock.lock();
        int idCount = pendingIds.size();
        if (idCount > 0) {
            int id = pendingIds.get(idCount - 1);
            if (pendingCounter == id) {
                pendingIds.remove(idCount - 1);
                ret = true;
                DelayedTaskScheduler.INSTANCE.cancel();
            }
        }
        idLock.unlock();

        return ret;
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // Landscape changes are ignored; any other orientation rebuilds the panel with the new
        // screen size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            return;

        messageLock.lock();

        // A snapshot copy is taken under the lock, because setMessages clears messageList before
        // adding from its argument.
        ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();
        for (AlarmInfo alarm : messageList) {
            list.add(alarm);
        }
        messageLock.unlock();

        this.setMessages(list);
        // Reopen
        if (detailDialog != null && detailDialog.isShowing()) {
            // Nulling the dialog forces showDetail to rebuild it with the recomputed sizes, and
            // then rebinds the same selected message.
            detailDialog.dismiss();
            detailDialog = null;

            showDetail(selectedMessage);
        }
    }

    public AlarmInfo getSelectMessage() {
        return selectedMessage;
    }

    private void showInstantTip() {
        // The one-time help overlay is skipped in auto-rotate or tablet mode, and once the stored
        // flag reads "true".
        if(AppConfig.autoRotate){
            return;
        }

        if(AppConfig.isTabletMode){
            return;
        }

        String value = getContext()
                .getSharedPreferences(
                        getResources().getString(R.string.app_name)
                                + AppConfig.prefsSuffix, 0)
                .getString("Instant_message", "");

        if ((value != null) && (value.equals("true"))) {
            return;
        }

        int comHeight = Dimens.tipTextHeight * AppConfig.screenHeight / 1136;
        int comWidth = width * 2 / 5;
        int comPadding = Dimens.marginLarge * AppConfig.screenWidth / 640;

        // The overlay covers the whole root. Its empty click listener swallows taps, so the list
        // underneath cannot be used until the overlay is dismissed.
        instantTipLayout = addChildLayout(getContext(), rootView, width, height, 0, 0);
        instantTipLayout.setBackgroundResource(R.drawable.instant_listener_notifications);
        instantTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The help texts are positioned at multiples of titleHeight down the panel, for example
        // 0.3, 3.6 and 7.5 title heights from the top.
        TextView textView = addTextView(getContext(), instantTipLayout, "", width / 2,
                comHeight, comPadding *10, (int) ((double) titleHeight * 0.3), 1);
        textView.setTextSize(AppConfig.normalTextSize);
        textView.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        textView = addTextView(getContext(), instantTipLayout, "",
                (int) ((double) width * 0.75), comHeight * 3, comPadding * 3,
                (int) ((double) titleHeight * 3.6), 1);
        textView.setTextSize(AppConfig.normalTextSize);
        textView.setText(getResources().getString(
                R.string.Notify_Msg_Delete_Single_Msg));
        textView.setGravity(Gravity.TOP | Gravity.RIGHT);

        textView = addTextView(getContext(), instantTipLayout, "",
                (int) (width - comPadding * 2), comHeight * 2, comPadding,
                (int) ((double) titleHeight * 7.5), 1);
        textView.setTextSize(AppConfig.normalTextSize);
        textView.setText(getResources().getString(
                R.string.Notify_Msg_Click_Check_Detailed_Msg));
        textView.setGravity(Gravity.TOP | Gravity.RIGHT);

        textView = addTextView(getContext(), instantTipLayout, "",
                (int) ((double) width * 0.75), comHeight * 2,
                comPadding * 5, (int) ((double) titleHeight * 8.5), 1);
        textView.setTextSize(AppConfig.normalTextSize);
        textView.setText(getResources().getString(
                R.string.Notify_Msg_Delete_All_Msg));
        textView.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        textView = addTextView(getContext(), instantTipLayout, "",
                (int) ((double) width * 0.6), comHeight * 2,
                (int) ((double) width * 0.3), (int) ((double) titleHeight * 9.7), 1);
        textView.setTextSize(AppConfig.normalTextSize);
        textView.setText(getResources().getString(
                R.string.Notify_Msg_Sign_All_Msg_Readed));
        textView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        // The button is 2/5 of the width and centred. With width 600 it is 240 wide at x = 180,
        // one title height above the bottom bar.
        Button button = addButton(getContext(), instantTipLayout, getResources()
                        .getString(R.string.Instant_Konw), comWidth,
                titleHeight, (width - comWidth) / 2, height - titleHeight * 2, 1);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(AppConfig.buttonTextSize);
        button.setBackgroundResource(R.drawable.background_whitecolorbox_click);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(instantTipLayout!=null){
                    // The overlay is hidden rather than removed. isTipShowing then reports false
                    // because its visibility is no longer VISIBLE.
                    instantTipLayout.setVisibility(View.INVISIBLE);
                }

                saveInstantTipFlag();
            }
        });
    }

    private void saveInstantTipFlag()
    {
        // Uses the same preferences file name and key that showInstantTip reads, so the overlay is
        // not shown on later setMessages calls.
        String filename = getResources().getString(R.string.app_name) +
                AppConfig.prefsSuffix;

        SharedPreferences sp = getContext().getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Instant_message",
                "true");
        // commit writes synchronously, so the flag is stored before this click handler returns.
        editor.commit();
    }

    public void dismissDetailDialog()
    {
        if (detailDialog != null && detailDialog.isShowing()){
            detailDialog.dismiss();
        }

        // Also hides any progress dialog, such as the one left open by a pending expired-alarm
        // request.
        dialogManager.hideProgress();
    }

    @Override
    public boolean isTipShowing() {
        return (instantTipLayout != null
                && instantTipLayout.getVisibility() == View.VISIBLE);
    }
    /**
     * Sets the group caption from the group whose guid matches the stored face channel id, with
     * braces ignored. For example, "{A1}" matches "A1". If several groups match, the last one
     * wins.
     */
    public  void updateFavoriteGroup(Callbacks.CodecOptionE e){
        if(e==null){
            return;
        }

        for(Callbacks.CodecOptionE.GroupItem groupItem :e.groups){
            if(groupItem.guid.replace("{","").replace("}","").equals(
               faceCallback.getChannelId().replace("{","").replace("}",""))){

                String fmt = getResources().getString(R.string.Favorite_Group_Format);

                faceGroupView.setText(AppConfig.format("%s:%s", fmt,groupItem.name));
            }
        }
    }
    /**
     * Receives face-picture results. picId identifies the request currently wanted, and channelId
     * is the value that updateFavoriteGroup matches.
     */
    class FaceImageCallback implements FaceQueryService.QueryListener {
        private String picId = "";
        private String channelId = "";

        private FaceImageCallback() {
        }

        void setPicId(String id) {
            this.picId = id;
        }

        public void setChannelId(String id) {
            this.channelId = id;
        }

        public String getChannelId(){
            return this.channelId;
        }
        @Override
        public void onQueryResult(final int errorCode, String channelId, final FaceQueryData.Response data) {
            // Results whose id does not equal the current picId are dropped, including results for
            // a message the user has already left.
            if (!isSameChannel(channelId))
                return;

            // The image is decoded and set on the handler's thread, and only for error code 0 with
            // image bytes present. Only then is sharing enabled.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == 0 && data != null && data.imageData != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data.imageData, 0, data.imageData.length);
                        faceImageView.setImageBitmap(bitmap);
                        //允许分享
                        shareButton.setEnabled(true);
                    }
                }
            });
        }

        @Override
        public void onProgress(int code, String channelId, int progress) {

        }

        private boolean isSameChannel(String id) {
            // Both ids must be non-null and non-empty and equal. The initial empty picId therefore
            // rejects every result until fetchFaceImage sets it.
            return picId != null
                    && id != null
                    && !TextUtils.isEmpty(picId)
                    && !TextUtils.isEmpty(id)
                    && picId.equals(id);
        }
    }

    private void fetchFaceImage(ServerClient client, AlarmInfo info){

        // The filter key is built from params 3, 2 and 5, the same three values passed to
        // requestFacePicture below. Setting it before the request makes the answer match.
        faceCallback.setPicId(AppConfig.format("picId=%s,chlId=%s,frameTime=%s",
                info.params.get(3), info.params.get(2), info.params.get(5)));

        client.requestFacePicture(info.params.get(3), info.params.get(2),
                 info.params.get(5), faceCallback);
    }

    private void shareFaceImage() {
        // The view is drawn into its cache and copied with createBitmap before the cache is
        // disabled, because disabling it discards the cached bitmap.
        faceImageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(faceImageView.getDrawingCache());
        faceImageView.setDrawingCacheEnabled(false);

        if (bitmap == null)
            return;

        SimpleDateFormat format = AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        // The file is named after the current time to the second. For example, a share at 10:05:30
        // produces "yyyy-MM-dd 10:05:30_faceMatch.png" under the faceMatch folder.
        String fileName = format.format(date) + "_faceMatch.png";
        String savePath = AppConfig.storagePath + "/" + AppConfig.appName +"/faceMatch/"+ fileName;

        // The file is created before the bitmap is saved, and the saved path is then handed to
        // ShareHelper.
        AppConfig.createFile(savePath);

        AppConfig.saveBitmap(bitmap, savePath);

        new ShareHelper(getContext(), rootView)
                .shareImage(savePath);
    }

}
