/*
 * Builds and runs a scrollable form that registers a face record on a device channel. The form
 * holds a name, birthday, gender, native place, ID type and number, phone, PTZ preset, group, and
 * an optional start/end time window. The host calls bindFace, which sets the channel and the
 * version-dependent legacyMode, and setCallBack before initView. initView lays out the title bar
 * and form, asks the callback whether the face is limited, requests the face and the group list,
 * and arms a 30-second timeout. Group lists and save results arrive through postGroupList and
 * showResult, which both move their work onto replyHandler's thread, where the shared timeoutTimer
 * is cancelled. save checks the form, resolves the chosen group from groupList and calls the
 * device client's createFaceFeature; a result code of 0 ends the screen through onFinish.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DateTimePicker.DateSelectCallback;

/**
 * 人脸特性界面
 */
public class FaceFeatureView extends BaseActivityView {

    /** 界面回调接口 */
    private FaceFeatureCallback callback;
    /**
     * The host implements this. initView calls isLimitedFace and loadFace with the bound channel
     * id and index. onFinish is called after the leave prompt is confirmed or after a save result
     * of 0.
     */
    public interface FaceFeatureCallback {

        void onFinish();
        void loadFace(String channelId, int visual);
        boolean isLimitedFace(String channelId, int visual);
    }

    private Context context;
    /**
     * Created in initView on the thread running it. postGroupList, showResult and the timeout task
     * all route work through it, so it must exist before any of them runs.
     */
    private Handler replyHandler;
    /**
     * Only one timer is tracked. Each startTimeout call replaces this reference, and the handler
     * and showResult cancel whichever timer it holds when a reply or timeout arrives.
     */
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * Codes the timeout task sends to replyHandler. Being final with constant values, they can
     * serve as case labels. They must stay distinct from the group-list message code 16384.
     */
    final int saveTimeoutCode = 3;
    final int groupTimeoutCode = 4;
    private String channelId;
    /**
     * Passed as the visual argument of both callback calls in initView.
     */
    private int channelIndex;
    /**
     * Set in initView from the callback before the form is built. It controls whether the switch
     * row shows, forces the time rows on in setGroups, and stops group picks from changing those
     * rows.
     */
    private boolean isLimited;          //是否受限人脸
    /**
     * Assigned only in bindFace, so bindFace must run before initView for buildForm to see it.
     */
    private boolean legacyMode = false; //设备版本不低于1_4_3时为true，隐藏受限开关与开始、结束时间
    /**
     * Stored by setGroups. save looks the selected group id up here to get the guid, name and type
     * it sends to the device.
     */
    private Callbacks.CodecOptionE groupList;     //设备分组列表

    private int screenWidth, screenHeight;

    private TextView titleView;
    private BaseActivityView backButton;
    private AbsoluteLayout contentLayout;
    private AbsoluteLayout formLayout;
    private ScrollView scrollView;

    //名称
    private EditText nameInput;
    private TextWatcher nameWatcher = new TextWatcher() {
        // maxBytes counts encoded bytes, not characters. With Android's default UTF-8 encoding a
        // CJK character takes three bytes, so ten of them use 30 bytes and an eleventh (33) gets
        // trimmed.
        private int selectionStart, selectionEnd, maxBytes = 31;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any insertion clears the red error box that save puts on an empty name.
            if (count > 0) {
                nameInput.setBackgroundResource(R.drawable.background_graybox);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 超过最大字节数时从光标处向前删除
            selectionStart = nameInput.getSelectionStart();
            // The selection is captured before editing because the trim loop below walks it
            // backwards from the cursor.
            selectionEnd = nameInput.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            nameInput.removeTextChangedListener(nameWatcher);

            // Each pass deletes the character just before the cursor and moves the selection back
            // one, so the most recently typed text goes first. Example: the cursor at 11 after an
            // eleventh CJK character gives 33 bytes; one pass deletes index 10 and leaves 30.
            if (!TextUtils.isEmpty(nameInput.getText())) {
                while (byteLength(s.toString()) > maxBytes) {
                    s.delete(selectionStart-1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
            }
            // Writing s back while the listener is detached keeps this method from being
            // re-entered by its own change.
            nameInput.setText(s);
            // 这里的防止EditText中输入字符串时光标移动的
            nameInput.setSelection(selectionStart);
            // 恢复监听器
            nameInput.addTextChangedListener(nameWatcher);
        }

        // Uses String.getBytes() with the platform default charset, so the limit follows that
        // encoding.
        private int byteLength(String str) {
            return str.getBytes().length;
        }
    };

    //性别
    private DialogSpinner genderSpinner;
    //籍贯
    private EditText nativePlaceInput;
    //ID类型
    private DialogSpinner idTypeSpinner;
    //证件号码
    private EditText idNumberInput;
    //手机号
    private EditText phoneInput;
    //PTZ预置点编号
    private EditText ptzNumberInput;
    //人脸组列表
    private DialogSpinner groupSpinner;
    //出生日期
    private TextView birthdayValue;
    private DateTimePicker birthdayPicker;
    //受限人脸开关
    private ToggleSwitch limitedSwitch;
    //开始时间
    private TextView startTimeLabel, startTimeValue, startArrow;
    private DateTimePicker startTimePicker;
    //结束时间
    private TextView endTimeLabel, endTimeValue, endArrow;
    private DateTimePicker endTimePicker;
    //开始时间与结束时间布局
    private AbsoluteLayout startTimeLayout, endTimeLayout;

    /**
     * Only keeps the context. No layout exists until initView runs.
     */
    public FaceFeatureView(Context context, MainViewActivity activity) {
        super(context, activity);
        this.context = context;
    }

    /**
     * Order matters here. The title bar needs the metrics computed first, buildForm needs
     * isLimited and legacyMode, and replyHandler is created before any request is sent whose reply
     * it must receive.
     */
    public void initView() {
        setBackgroundColor(getResources().getColor(R.color.common_background));
        //避免点穿
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        //长按控件不弹出菜单
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        screenWidth = AppConfig.screenWidth;
        screenHeight = AppConfig.screenHeight;
        // Sizes are defined on a 640-wide, 1136-high design grid and scaled to the real screen.
        // For example, a 2272-high screen doubles every height constant.
        gap = AppConfig.screenHeight * Dimens.returnIconSize / 1136;
        titleMargin = AppConfig.screenWidth * Dimens.sideMargin / 640;
        buttonSize = AppConfig.screenHeight * Dimens.buttonHeight / 1136;
        headerHeight = AppConfig.screenHeight * Dimens.titleBarHeight / 1136;
        footerHeight = AppConfig.screenHeight * Dimens.bottomBarHeight / 1136;

        initTitleBar();
        //获取该人脸是否受限
        if (null != callback) {
            // Without a callback isLimited stays false, which hides the limited switch row in
            // buildForm.
            isLimited = callback.isLimitedFace(channelId, channelIndex);
        }
        buildForm(isLimited);

        replyHandler = new ReplyHandler();
        if (null != callback) {
            callback.loadFace(channelId, channelIndex);
            //获取分组
            startTimeout(groupTimeoutCode);
        }
        // The overlay covers the whole view until the group reply or its timeout hides it.
        showLoading(context, this, screenWidth, screenHeight, 0, 0);
    }

    /**
     * Layout metrics set in initView before initTitleBar and buildForm read them.
     */
    private int gap, titleMargin, headerHeight, footerHeight, buttonSize;

    /**
     * Draws a full-width centred title with a back panel on the left. The panel is as wide as the
     * icon plus titleMargin on each side.
     */
    private void initTitleBar() {
        //Title
        titleView = createTextView(context, this, getResources().getString(R.string.FaceFeature_Face_Feature), AppConfig.screenWidth, headerHeight, 0, 0, 1);
        titleView.setTextSize(AppConfig.titleTextSize);
        titleView.setTextColor(getResources().getColor(R.color.common_title_text));
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));
        //返回布局
        backButton = addPanel(getContext(), this, gap + titleMargin * 2, headerHeight, 0, 0);
        //返回按钮
        final TextView backIcon = createTextView(context, backButton, "", gap, gap, titleMargin, (headerHeight - gap) / 2, 1);
        backIcon.setGravity(Gravity.CENTER);
        backIcon.setBackgroundResource(R.drawable.returnbtn_white);
        //返回按钮触摸
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Returning true for every event keeps the panel receiving the UP that follows a
                // DOWN. Only UP opens the leave prompt; CANCEL just restores the normal icon.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backIcon.setBackgroundResource(R.drawable.returnbtn_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        backIcon.setBackgroundResource(R.drawable.returnbtn_white);
                        showSaveTip();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        backIcon.setBackgroundResource(R.drawable.returnbtn_white);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Must be called before initView, which is where the callback is first queried.
     */
    public void setCallBack(FaceFeatureCallback callBack) {
        callback = callBack;
    }

    @Override
    public void handleBack() {
        // While an overlay is showing, the back key is swallowed without prompting.
        if (isOverlayShown()) return;
        showSaveTip();
    }

    public void showSaveTip() {
        // onMenuAction treats code 12288 as leaving the screen, so this confirm and that branch
        // must use the same number.
        dialogManager.showConfirm(getResources().getString(R.string.FaceFeature_Save_Feature_Tip), 12288);
    }

    @Override
    public void onMenuAction(int code) {
        // The superclass sees every code first. Only 12288 ends this screen, and nothing is saved
        // on that path.
        super.onMenuAction(code);
        if (code == 12288) {
            if (null != callback) {
                callback.onFinish();
            }
        }
    }

    //表单项
    private void buildForm(boolean isLimited) {
        // A 19-character timestamp. Its first 10 characters are the date, and its first 11 include
        // the trailing space; the defaults at the end rely on this.
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        contentLayout = new AbsoluteLayout(getContext());
        contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
        // The content area sits between the header and footer. It is screenHeight minus both bars
        // in height and starts at y = headerHeight.
        contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - headerHeight - footerHeight, 0, headerHeight));
        this.addView(contentLayout);

        int textSize = AppConfig.normalTextSize;
        int smallTextSize = AppConfig.smallTextSize;
        // Row height, input inset, tall row height and value margin, all scaled from the 1136
        // design height.
        int controlHeight = AppConfig.screenHeight * Dimens.itemHeight / 1136;
        int spaceHeight = AppConfig.screenHeight * Dimens.inputPadding / 1136;
        int lineWidth = screenWidth;
        int lineHeight = 1;
        int formHeight = screenHeight - headerHeight - footerHeight;
        int height = AppConfig.screenHeight * Dimens.rowHeight / 1136;
        int margin = AppConfig.screenHeight * Dimens.valueMargin / 1136;
        int spinnerPaddingLeft = margin * 2;
        int background = getContext().getResources().getColor(R.color.common_list_bg);
        int lineBackground = getResources().getColor(R.color.common_line);
        int labelColor = getResources().getColor(R.color.common_text);
        int textColor = getResources().getColor(R.color.common_text_right);
        // MaxLengthFilter is built with 15 for the PTZ number, 11 for the phone, and 31 for native
        // place and ID number.
        InputFilter[] filters = {new MaxLengthFilter(15)};
        InputFilter[] filtersTel = {new MaxLengthFilter(11)};
        InputFilter[] filtersNDS = {new MaxLengthFilter(31)};

        //表单布局
        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(lineWidth, formHeight, 0, 0));
        contentLayout.addView(scrollView);
        formLayout = new AbsoluteLayout(getContext());
        formLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(lineWidth, formHeight, 0, 0));
        formLayout.setBackgroundColor(background);
        scrollView.addView(formLayout);

        // totalHeight is the running y position. Each row adds controlHeight and each 1-pixel
        // divider adds lineHeight, so rows stack in code order; with controlHeight 80, a row plus
        // its divider moves it down 81.
        int totalHeight = 0;
        //间隔行
        TextView spaceItem = createTextView(getContext(), formLayout, "", lineWidth, titleMargin / 2, 0, totalHeight, 1);
        spaceItem.setBackgroundColor(getResources().getColor(R.color.common_background));
        totalHeight += titleMargin / 2;
        //名称
        TextView nameLabel = createTextView(context, formLayout, getResources().getString(R.string.FaceFeature_Name), screenWidth / 3 - titleMargin, controlHeight, titleMargin, totalHeight, 1);
        nameLabel.setTextSize(textSize);
        nameLabel.setTextColor(labelColor);
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        nameLabel.setLines(2);
        nameLabel.setEllipsize(TextUtils.TruncateAt.END);
        // Inputs take the right two thirds of the width inside the side margins and are inset by
        // spaceHeight top and bottom. At width 640 with titleMargin 20, the label is 193 wide at x
        // 20 and the input is 400 wide at x 220.
        nameInput = createEditText(getContext(), formLayout, "", (screenWidth - titleMargin * 2) * 2 / 3, controlHeight - spaceHeight * 2, (screenWidth - titleMargin * 2) / 3 + titleMargin, totalHeight + spaceHeight, 1, 1);
        nameInput.setTextColor(textColor);
        nameInput.addTextChangedListener(nameWatcher);
        totalHeight += controlHeight;
        TextView lineName = createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1);
        lineName.setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        //出生日期
        int lineHeight1 = AppConfig.screenWidth * Dimens.arrowSize / 640;
        // labelWidth leaves room on the right of clickable rows for the value text, the arrow and
        // their margins.
        int labelWidth = lineWidth - titleMargin * 4 - lineHeight1 - margin * 3;
        String background1 = Integer.valueOf(today.split("-")[0]) + today.substring(4, today.length());
        AbsoluteLayout birthdayLayout = new AbsoluteLayout(getContext());
        birthdayLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(lineWidth, controlHeight, 0, totalHeight));
        birthdayLayout.setBackgroundResource(R.drawable.cfg_btn_click);
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != birthdayValue && null != birthdayPicker) {
                    // The picker is opened with a full date-time string, so midnight is appended
                    // to the stored date.
                    String text = birthdayValue.getText().toString().trim() + " 00:00:00";
                    birthdayPicker.show(text);
                }
            }
        });
        formLayout.addView(birthdayLayout);
        TextView birthdayLabel = createTextView(context, birthdayLayout, getResources().getString(R.string.FaceFeature_Birthday), labelWidth, controlHeight, titleMargin, 0, 1);
        birthdayLabel.setTextSize(textSize);
        birthdayLabel.setTextColor(labelColor);
        birthdayLabel.setGravity(Gravity.CENTER_VERTICAL);
        birthdayLabel.setLines(2);
        birthdayLabel.setEllipsize(TextUtils.TruncateAt.END);
        // Starts as today's date; the picker callback later replaces it with the date part of the
        // chosen value.
        birthdayValue = createTextView(getContext(), birthdayLayout, today.substring(0, 10), margin * 3, controlHeight, lineWidth - titleMargin * 2 - lineHeight1 - margin * 3, 0, 1);
        birthdayValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        birthdayValue.setTextColor(getResources().getColor(R.color.common_text_right));
        birthdayValue.setTextSize(smallTextSize);
        birthdayValue.setSingleLine();
        birthdayValue.setEllipsize(TextUtils.TruncateAt.END);
        // The arrow sits titleMargin from the right edge and is centred vertically in the row.
        TextView birthdayArrow = createTextView(getContext(), birthdayLayout, "", lineHeight1, lineHeight1, lineWidth - titleMargin - lineHeight1, (controlHeight - lineHeight1) / 2, 1);
        birthdayArrow.setBackgroundResource(R.drawable.arrow_right);
        totalHeight += controlHeight;
        //性别
        TextView lineSex = createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1);
        lineSex.setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        // Spinner ids 0 and 1 stand for the two genders. save maps id 0 to "male" and any other id
        // to "female".
        ArrayList<SpinnerItem> genderList = new ArrayList<SpinnerItem>();
        SpinnerItem item1 = new SpinnerItem();
        item1.value = 0;
        item1.text = getResources().getString(R.string.male);
        genderList.add(item1);
        SpinnerItem item2 = new SpinnerItem();
        item2.value = 1;
        item2.text = getResources().getString(R.string.Female);
        genderList.add(item2);
        genderSpinner = addDialogSpinner(getContext(), formLayout, lineWidth, controlHeight, 0, totalHeight, 5, getResources().getString(R.string.FaceFeature_Gender), spinnerPaddingLeft, false, 0);
        genderSpinner.setValues(genderList);
        // Selecting id 0 right after filling makes the first entry the shown value.
        genderSpinner.selectById(0);//重置值
        totalHeight += controlHeight;
        //籍贯
        createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1).setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        TextView nativePlaceLabel = createTextView(context, formLayout, getResources().getString(R.string.FaceFeature_Native_Place), screenWidth / 3 - titleMargin, controlHeight, titleMargin, totalHeight, 1);
        nativePlaceLabel.setTextSize(textSize);
        nativePlaceLabel.setTextColor(labelColor);
        nativePlaceLabel.setGravity(Gravity.CENTER_VERTICAL);
        nativePlaceLabel.setLines(2);
        nativePlaceLabel.setEllipsize(TextUtils.TruncateAt.END);
        nativePlaceInput = createEditText(getContext(), formLayout, "", (screenWidth - titleMargin * 2) * 2 / 3, controlHeight - spaceHeight * 2, (screenWidth - titleMargin * 2) / 3 + titleMargin, totalHeight + spaceHeight, 1, 1);
        nativePlaceInput.setFilters(filtersNDS);
        nativePlaceInput.setTextColor(textColor);
        totalHeight += controlHeight;
        //证件类型
        createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1).setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        // Only one ID type, id 0, is offered; save sends it as "idCard".
        ArrayList<SpinnerItem> idTypeList = new ArrayList<SpinnerItem>();
        SpinnerItem item11 = new SpinnerItem();
        item11.value = 0;
        item11.text = getResources().getString(R.string.FaceFeature_ID_Card);
        idTypeList.add(item11);
        idTypeSpinner = addDialogSpinner(getContext(), formLayout, lineWidth, controlHeight, 0, totalHeight, 5, getResources().getString(R.string.FaceFeature_ID_Type), spinnerPaddingLeft, false, 0);
        idTypeSpinner.setValues(idTypeList);
        idTypeSpinner.selectById(0);//重置值
        totalHeight += controlHeight;
        //证件号码
        createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1).setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        TextView idNumberLabel = createTextView(context, formLayout, getResources().getString(R.string.FaceFeature_ID_Number), screenWidth / 3 - titleMargin, controlHeight, titleMargin, totalHeight, 1);
        idNumberLabel.setTextSize(textSize);
        idNumberLabel.setTextColor(labelColor);
        idNumberLabel.setGravity(Gravity.CENTER_VERTICAL);
        idNumberLabel.setLines(2);
        idNumberLabel.setEllipsize(TextUtils.TruncateAt.END);
        idNumberInput = createEditText(getContext(), formLayout, "", (screenWidth - titleMargin * 2) * 2 / 3, controlHeight - spaceHeight * 2, (screenWidth - titleMargin * 2) / 3 + titleMargin, totalHeight + spaceHeight, 1, 1);
        idNumberInput.setFilters(filtersNDS);
        idNumberInput.setTextColor(textColor);
        totalHeight += controlHeight;
        //电话号码
        createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1).setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        TextView phoneLabel = createTextView(context, formLayout, getResources().getString(R.string.FaceFeature_Phone_Number), screenWidth / 3 - titleMargin, controlHeight, titleMargin, totalHeight, 1);
        phoneLabel.setTextSize(textSize);
        phoneLabel.setTextColor(labelColor);
        phoneLabel.setGravity(Gravity.CENTER_VERTICAL);
        phoneLabel.setLines(2);
        phoneLabel.setEllipsize(TextUtils.TruncateAt.END);
        phoneInput = createEditText(getContext(), formLayout, "", (screenWidth - titleMargin * 2) * 2 / 3, controlHeight - spaceHeight * 2, (screenWidth - titleMargin * 2) / 3 + titleMargin, totalHeight + spaceHeight, 1, 1);
        phoneInput.setFilters(filtersTel);
        phoneInput.setTextColor(textColor);
        // The phone keypad plus a digits-only key listener means only 0 to 9 can be entered.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        totalHeight += controlHeight;
        //PTZ预置点
        createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1).setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        TextView ptzNumberLabel = createTextView(context, formLayout, getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_NO), screenWidth / 3 - titleMargin, controlHeight, titleMargin, totalHeight, 1);
        ptzNumberLabel.setTextSize(textSize);
        ptzNumberLabel.setTextColor(labelColor);
        ptzNumberLabel.setGravity(Gravity.CENTER_VERTICAL);
        ptzNumberLabel.setLines(2);
        ptzNumberLabel.setEllipsize(TextUtils.TruncateAt.END);
        ptzNumberInput = createEditText(getContext(), formLayout, "", (screenWidth - titleMargin * 2) * 2 / 3, controlHeight - spaceHeight * 2, (screenWidth - titleMargin * 2) / 3 + titleMargin, totalHeight + spaceHeight, 1, 1);
        ptzNumberInput.setFilters(filters);
        ptzNumberInput.setTextColor(textColor);
        // Same digits-only entry as the phone field, but with the 15-character filter.
        ptzNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        ptzNumberInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        totalHeight += controlHeight;
        //分组
        createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1).setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        // Starts empty; setGroups fills it once the device's group list arrives.
        groupSpinner = addDialogSpinner(getContext(), formLayout, lineWidth, controlHeight, 0, totalHeight, 5, getResources().getString(R.string.Favorite_Group_Format), spinnerPaddingLeft, false, 0);
        // Picking a limited-type group turns both time rows on, and any other type turns them off.
        // When the face itself is limited, the rows are left as setGroups set them.
        groupSpinner.setItemInterface(new DialogSpinner.ItemListener() {
            @Override
            public void onItemSelected(DialogSpinner spinner, BaseAdapter adapter, int position, int id) {
                if (FaceFeatureView.this.isLimited) return;
                SpinnerItem item = (SpinnerItem) spinner.getValues().get(position);
                if (item.type.equals("limited")) {
                    startTimeLayout.setEnabled(true);
                    startTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                    startTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                    startArrow.setBackgroundResource(R.drawable.arrow_right);
                    endTimeLayout.setEnabled(true);
                    endTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                    endTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                    endArrow.setBackgroundResource(R.drawable.arrow_right);
                } else {
                    startTimeLayout.setEnabled(false);
                    startTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                    startTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                    startArrow.setBackgroundResource(R.drawable.arrow_right_disable);
                    endTimeLayout.setEnabled(false);
                    endTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                    endTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                    endArrow.setBackgroundResource(R.drawable.arrow_right_disable);
                }
            }

            @Override
            public void onItemChanged(int position) {

            }
        });
        // Before a group list arrives the spinner has no values, so tapping it closes it
        // immediately.
        groupSpinner.setBaseClickCallback(new DialogSpinner.BaseClickListener() {
            @Override
            public void onBaseClick() {
                if (groupSpinner.getValues() == null) {
                    groupSpinner.dismiss();
                }
            }
        });
        totalHeight += controlHeight;
        //受限开关
        createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1).setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        TextView limitedLabel = createTextView(context, formLayout, getResources().getString(R.string.AddFace_Limited), screenWidth / 3 - titleMargin, controlHeight, titleMargin, totalHeight, 1);
        limitedLabel.setTextSize(textSize);
        limitedLabel.setTextColor(labelColor);
        limitedLabel.setGravity(Gravity.CENTER_VERTICAL);
        limitedLabel.setLines(2);
        limitedLabel.setEllipsize(TextUtils.TruncateAt.END);
        // The switch is a square inset by spaceHeight and right-aligned at titleMargin from the
        // edge.
        int switchSize = controlHeight - spaceHeight * 2;
        limitedSwitch = addSwitch(getContext(), formLayout, "", true, 0, switchSize, switchSize, screenWidth - titleMargin - switchSize, spaceHeight + totalHeight, 1);
        totalHeight += controlHeight;
        // Mirrors the switch state onto both time rows. Enabled rows get the clickable background,
        // normal label colour and arrow; disabled rows get the plain list colour, muted label and
        // grey arrow.
        limitedSwitch.setToggleListener(new ToggleListener() {
            @Override
            public void onToggle(ToggleSwitch toggle, int id, boolean result) {
                if (result) {
                    startTimeLayout.setEnabled(true);
                    startTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                    startTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                    startArrow.setBackgroundResource(R.drawable.arrow_right);
                    endTimeLayout.setEnabled(true);
                    endTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                    endTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                    endArrow.setBackgroundResource(R.drawable.arrow_right);
                } else {
                    startTimeLayout.setEnabled(false);
                    startTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                    startTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                    startArrow.setBackgroundResource(R.drawable.arrow_right_disable);
                    endTimeLayout.setEnabled(false);
                    endTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                    endTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                    endArrow.setBackgroundResource(R.drawable.arrow_right_disable);
                }
            }
        });
        TextView lineLimited = createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1);
        lineLimited.setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        // The switch row shows only when the face is limited and legacyMode is off. Otherwise its
        // height and divider are taken back, so the start time row moves up into its place.
        if (!isLimited || (isLimited && legacyMode)) {
            limitedLabel.setVisibility(View.GONE);
            limitedSwitch.setVisibility(View.GONE);
            lineLimited.setVisibility(View.GONE);
            totalHeight -= controlHeight + lineHeight;
        }
        //开始时间
        startTimeLayout = new AbsoluteLayout(getContext());
        startTimeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(lineWidth, controlHeight, 0, totalHeight));
        startTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != startTimeValue && null != startTimePicker) {
                    String text = startTimeValue.getText().toString();
                    startTimePicker.show(text);
                }
            }
        });
        formLayout.addView(startTimeLayout);
        startTimeLabel = createTextView(context, startTimeLayout, getResources().getString(R.string.FileManager_StartTime), labelWidth, controlHeight, titleMargin, 0, 1);
        startTimeLabel.setTextSize(textSize);
        startTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
        startTimeLabel.setGravity(Gravity.CENTER_VERTICAL);
        startTimeLabel.setLines(2);
        startTimeLabel.setEllipsize(TextUtils.TruncateAt.END);
        // This text is a placeholder; the defaults block at the end overwrites it with the start
        // of today.
        startTimeValue = createTextView(getContext(), startTimeLayout, "2018-03-21 15:51", margin * 3, controlHeight, lineWidth - titleMargin * 2 - lineHeight1 - margin * 3, 0, 1);
        startTimeValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        startTimeValue.setTextColor(getResources().getColor(R.color.common_text_right));
        startTimeValue.setTextSize(smallTextSize);
        startTimeValue.setSingleLine();
        startTimeValue.setEllipsize(TextUtils.TruncateAt.END);
        startArrow = createTextView(getContext(), startTimeLayout, "", lineHeight1, lineHeight1, lineWidth - titleMargin - lineHeight1, (controlHeight - lineHeight1) / 2, 1);
        startArrow.setBackgroundResource(R.drawable.arrow_right);
        totalHeight += controlHeight;
        TextView lineStartTime = createTextView(getContext(), formLayout, "", lineWidth, lineHeight, 0, totalHeight, 1);
        lineStartTime.setBackgroundColor(lineBackground);
        totalHeight += lineHeight;
        // In legacy mode the start row is hidden and its space is given back the same way.
        if (legacyMode) {
            startTimeLayout.setVisibility(View.GONE);
            lineStartTime.setVisibility(View.GONE);
            totalHeight -= controlHeight + lineHeight;
        }
        //时间选择器
        birthdayPicker = new DateTimePicker(context, new DateSelectCallback() {
            @Override
            public boolean onSelected(String datetime, Long milliseconds) {
                birthdayValue.setText(datetime.substring(0, 10));
                return true;
            }
        }, "1910-01-01 00:00:00", today);
        birthdayPicker.setTimeVisible(false);
        // The start and end pickers share one fixed range and store the whole picked string, which
        // save later parses.
        startTimePicker = new DateTimePicker(context, new DateSelectCallback() {
            @Override
            public boolean onSelected(String datetime, Long milliseconds) {
                startTimeValue.setText(datetime);
                return true;
            }
        }, "2010-01-01 00:00:00", "2037-12-31 23:59:59");
        //结束时间
        endTimeLayout = new AbsoluteLayout(getContext());
        endTimeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(lineWidth, controlHeight, 0, totalHeight));
        endTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != endTimeValue && null != endTimePicker) {
                    String text = endTimeValue.getText().toString();
                    endTimePicker.show(text);
                }
            }
        });
        formLayout.addView(endTimeLayout);
        // Legacy mode hides the end row and subtracts its space as well.
        if (legacyMode) {
            endTimeLayout.setVisibility(View.GONE);
            lineStartTime.setVisibility(View.GONE);
            totalHeight -= controlHeight + lineHeight;
        }

        endTimeLabel = createTextView(context, endTimeLayout, getResources().getString(R.string.FileManager_EndTime), labelWidth, controlHeight, titleMargin, 0, 1);
        endTimeLabel.setTextSize(textSize);
        endTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
        endTimeLabel.setGravity(Gravity.CENTER_VERTICAL);
        endTimeLabel.setLines(2);
        endTimeLabel.setEllipsize(TextUtils.TruncateAt.END);
        // A placeholder as well, replaced with the end of today below.
        endTimeValue = createTextView(getContext(), endTimeLayout, "2018-03-21 17:07", margin * 3, controlHeight, lineWidth - titleMargin * 2 - lineHeight1 - margin * 3, 0, 1);
        endTimeValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        endTimeValue.setTextColor(getResources().getColor(R.color.common_text_right));
        endTimeValue.setTextSize(smallTextSize);
        endTimeValue.setSingleLine();
        endTimeValue.setEllipsize(TextUtils.TruncateAt.END);
        endArrow = createTextView(getContext(), endTimeLayout, "", lineHeight1, lineHeight1, lineWidth - titleMargin - lineHeight1, (controlHeight - lineHeight1) / 2, 1);
        endArrow.setBackgroundResource(R.drawable.arrow_right);
        endTimePicker = new DateTimePicker(context, new DateSelectCallback() {
            @Override
            public boolean onSelected(String datetime, Long milliseconds) {
                endTimeValue.setText(datetime);
                return true;
            }
        }, "2010-01-01 00:00:00", "2037-12-31 23:59:59");
        // Adds the end row's height so the closing spacer sits below it.
        totalHeight += controlHeight;
        //间隔行
        createTextView(getContext(), formLayout, "", lineWidth, titleMargin / 2, 0, totalHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_background));
        //保存按钮布局
        AbsoluteLayout footerLayout = addPanel(getContext(), this, screenWidth, footerHeight, 0, screenHeight - footerHeight);
        footerLayout.setBackgroundColor(0xffffffff);
        TextView saveButton = createTextView(context, footerLayout, "", screenWidth, footerHeight, 0, 0, 1);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTextColor(getResources().getColor(R.color.common_text));
        saveButton.setTextSize(AppConfig.normalTextSize);
        saveButton.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
        saveButton.setBackgroundResource(R.drawable.cfg_btn_click);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        //上边框
        TextView topLine = createTextView(getContext(), footerLayout, "", lineWidth, lineHeight, 0, 0, 1);
        topLine.setBackgroundColor(lineBackground);

        //默认值
        nameInput.setText("");
        birthdayValue.setText(today.substring(0, 10));
        genderSpinner.selectById(0);//重置值
        nativePlaceInput.setText("");
        idTypeSpinner.selectById(0);//重置值
        idNumberInput.setText("");
        phoneInput.setText("");
        ptzNumberInput.setText("");
        groupSpinner.selectById(0);//重置值
        startTimeValue.setText(today.substring(0, 11) + "00:00:00");
        endTimeValue.setText(today.substring(0, 11) + "23:59:59");
    }

    /**
     * Must run before initView. The device is found by channel id, and a version comparing at or
     * above 1_4_3 with '_' as separator turns on legacyMode; a missing device or client leaves it
     * false.
     */
    public void bindFace(String channelId, int channelIndex) {
        this.channelId = channelId;
        this.channelIndex = channelIndex;

        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(this.channelId, true);
        if (null != deviceInfo && null != deviceInfo.serverClient
                && AppConfig.compareVersion(deviceInfo.serverClient.getVersion(deviceInfo.model), "1_4_3", "_") >= 0) {
            legacyMode = true;
        }

    }

    /**
     * Checks run in order and stop at the first failure: empty name, no group list, start later
     * than end, and selected id not found in groupList. Only after all pass is the overlay shown
     * and the request sent.
     */
    private void save() {

        String name = nameInput.getText().toString();
        String gender = genderSpinner.getSelectedId() == 0 ? "male" : "female";
        String birthday = birthdayValue.getText().toString();
        String nativePlace = nativePlaceInput.getText().toString();
        // Any id other than 0 would send an empty type string.
        String idType = idTypeSpinner.getSelectedId() == 0 ? "idCard" : "";
        String idNumber = idNumberInput.getText().toString();
        String phone = phoneInput.getText().toString();
        // Only the PTZ number is trimmed; the other text fields are sent as typed.
        String ptzNumber = ptzNumberInput.getText().toString().trim();
        final int groupId = groupSpinner.getSelectedId();
        // This local reads the switch, not the field, so the time window is sent only when the
        // switch is on. Otherwise both times go out as "0".
        boolean isLimited = limitedSwitch.isChecked();
        String startTime = "0", endTime = "0";
        if (isLimited) {
            startTime = startTimeValue.getText().toString();
            endTime = endTimeValue.getText().toString();
        }

        if (name.equals("")) {
            showToast(context, getResources().getString(R.string.FaceFeature_Face_Name_Invalid));
            nameInput.setBackgroundResource(R.drawable.background_redbox);
            // Scrolls back to the top so the red name box is in view.
            scrollView.scrollTo(0, 0);
            return;
        }
        // No group list has arrived yet, so there is nothing to resolve the selection against.
        if (null == groupSpinner.getValues()) {
            showToast(context, getResources().getString(R.string.FaceFeature_Group_Not_Empty));
            return;
        }
        if (isLimited) {
            try {
                // Parses date, hours and minutes only. A value with seconds still parses because
                // parse reads from the start of the text. A start later than the end gives a
                // positive diff and blocks the save; equal times pass. A parse error is only
                // logged and the save goes on.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                Date startDate = sdf.parse(startTime);
                Date endDate = sdf.parse(endTime);
                long diff = startDate.getTime() - endDate.getTime();

                if (diff <= 0) {
                } else {
                    showToast(context, getResources().getString(R.string.FileManager_Selected_Time_Error));
                    return;
                }
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        // A linear search by id. The match supplies the guid, name and type placed in the request.
        Callbacks.CodecOptionE.GroupItem targetGroup = null;
        if (null != groupList) {
            for (Callbacks.CodecOptionE.GroupItem group : groupList.groups) {
                if (group.id == groupId) {
                    targetGroup = group;
                    break;
                }
            }
        }
        if (null == targetGroup) {
            showToast(context, getResources().getString(R.string.FaceFeature_Group_Not_Empty));
            return;
        }

        // Any earlier overlay is removed before the new one is shown, so only one covers the view.
        hideLoading(this);
        showLoading(getContext(), this, screenWidth, screenHeight, 0, 0);
        if (null == channelId) {
            // Reported as code -1 through showResult, which hides the overlay and shows the
            // generic failure text.
            showResult(channelId, -1);
            return;
        }

        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(this.channelId, true);
        if (null != deviceInfo && null != deviceInfo.serverClient) {
            // The image bytes and their width and height all come from FaceUtils, so the picture
            // must already be held there when saving.
            int[] featureSize = FaceUtils.getImageSize();
            deviceInfo.serverClient.createFaceFeature(name, gender, birthday, nativePlace, idType, idNumber, phone, ptzNumber, targetGroup.guid, groupId, targetGroup.name, targetGroup.type, startTime, endTime, FaceUtils.getImageData(), featureSize[0], featureSize[1]);
        } else {
            showResult("", -1);
        }
        // Arms the 30-second save timeout. showResult cancels it when a reply comes back in time.
        startTimeout(saveTimeoutCode);
    }

    /**
     * Runs on replyHandler's thread. Code 0 means success and also ends the screen; the listed
     * device codes each map to a specific message; any other code, including -1, shows the generic
     * failure text.
     */
    public void showResult(String result, final int code) {
        replyHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the pending save timeout so its toast does not follow the result.
                timeoutTimer.cancel();
                hideLoading(FaceFeatureView.this);
                String msg = "";
                switch (code) {
                    case 0:
                        msg = getResources().getString(R.string.Configure_Save_Succeed);
                        break;
                    case 536871043:
                        msg = getResources().getString(R.string.FaceFeature_Picture_Too_Small);
                        break;
                    case 536871033:
                        msg = getResources().getString(R.string.FaceFeature_FACE_NOT_EXIST);
                        break;
                    case 536871026:
                        msg = getResources().getString(R.string.FaceFeature_FACE_EXTRACT_FAILED);
                        break;
                    case 536871034:
                        msg = getResources().getString(R.string.FaceFeature_PICTURE_DECODE_FAILED);
                        break;
                    case 536871025:
                        msg = getResources().getString(R.string.FaceFeature_PICTURE_TOO_LARGE);
                        break;
                    case 536870953:
                        msg = getResources().getString(R.string.Configure_No_Authority);
                        break;
                    case 536871032:
                        msg = getResources().getString(R.string.FaceFeature_TARGET_DATABASE_FULL);
                        break;
                    case 536871031:
                        msg = getResources().getString(R.string.FaceFeature_TARGET_GROUP_FULL);
                        break;
                    case 536871028:
                        msg = getResources().getString(R.string.FaceFeature_TARGET_GROUP_NOT_EXIST);
                        break;
                    case 536871030:
                        // 磁盘出错
                        msg = getResources().getString(R.string.ERROR_NO_DISC);
                        break;
                    case 536870913:
                        msg = getResources().getString(R.string.Face_Pic_Exist);
                        break;
                    default:
                        msg = getResources().getString(R.string.Configure_Save_Failed);
                        break;
                }
                showToast(context, msg);
                Logger.info("-------onCreateFaceFeatureReply-----" + "code = " + code);
                // Only success closes the screen; on failure the form stays so the user can
                // correct it.
                if (code == 0) {
                    if (null != callback) {
                        callback.onFinish();
                    }
                }
            }
        });
    }

    public void startTimeout(final int code) {
        // Each call creates a new Timer, and the field then refers only to it.
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // After 30 seconds the task sends the given code to replyHandler, which hides the
                // overlay and shows the matching timeout toast. A code other than these two sends
                // nothing.
                if (code == saveTimeoutCode) {
                    replyHandler.sendEmptyMessage(saveTimeoutCode);
                } else if (code == groupTimeoutCode) {
                    replyHandler.sendEmptyMessage(groupTimeoutCode);
                }
            }
        };
        timeoutTimer.schedule(timeoutTask, 1000 * 30);
    }

    /**
     * Turns the device's group list into spinner items keyed by group id and selects the first one
     * added.
     */
    public void setGroups(Callbacks.CodecOptionE options) {

        groupList = options;
        ArrayList<SpinnerItem> groups = new ArrayList<SpinnerItem>();
        int first = -1;
        for (Callbacks.CodecOptionE.GroupItem group: options.groups) {
            SpinnerItem item = new SpinnerItem();
            item.value = group.id;
            item.type = group.type;

            // Id 9 is left out of the spinner, though it stays in groupList.
            if (group.id == 9) {
                continue;
            }
            // Allow groups default to a label plus the id, and reject groups to a fixed label;
            // each uses the group name instead when it is non-empty. Limited groups always show
            // their trimmed name.
            if (group.type.equals("allow")) {
                item.text = getResources().getString(R.string.Live_FaceFeature_Allow) + String.valueOf(group.id);
                if (!TextUtils.isEmpty(group.name)) {
                    item.text = group.name;
                }
            } else if(group.type.equals("reject")) {
                item.text = getResources().getString(R.string.Live_FaceFeature_Reject);
                if (!TextUtils.isEmpty(group.name)) {
                    item.text = group.name;
                }
            } else if (group.type.equals("limited")) {
                item.text = group.name.trim();
            }

            groups.add(item);
            // first holds the id of the first kept group. For ids 9, 2 and 5 it becomes 2.
            if (first == -1) {
                first = group.id;
            }
        }
        groupSpinner.setValues(groups);
        groupSpinner.selectById(first);//重置值
        // An empty list clears the shown text, warns, and leaves the time rows as they were.
        if (groups.size() == 0) {
            groupSpinner.setSelectedText("");
        }

        if (groups.size() == 0) {
            showToast(context, getResources().getString(R.string.FaceFeature_GetGroupList_Fail));
            return;
        }

        // The selected index comes from the spinner after selectById, so it points at the first
        // kept group.
        SpinnerItem item = groups.get(groupSpinner.getSelectedIndex());
        // The time rows open when the selected group is limited or the face itself is limited.
        if (item.type.equals("limited") || isLimited) {
            startTimeLayout.setEnabled(true);
            startTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            startTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
            startArrow.setBackgroundResource(R.drawable.arrow_right);
            endTimeLayout.setEnabled(true);
            endTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            endTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
            endArrow.setBackgroundResource(R.drawable.arrow_right);
        } else {
            startTimeLayout.setEnabled(false);
            startTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
            startTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
            startArrow.setBackgroundResource(R.drawable.arrow_right_disable);
            endTimeLayout.setEnabled(false);
            endTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
            endTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
            endArrow.setBackgroundResource(R.drawable.arrow_right_disable);
        }
    }

    /**
     * Wraps the options in message 16384 so that setGroups runs on replyHandler's thread.
     */
    public void postGroupList(String deviceId, int devChn, Callbacks.CodecOptionE options) {

        Message message = replyHandler.obtainMessage();
        message.obj = options;
        message.what = 16384;
        replyHandler.sendMessage(message);
    }

    /**
     * Handles group-list replies and both timeouts on the thread it was created on.
     */
    class ReplyHandler extends Handler {
        private ReplyHandler() {
        }

        @Override
        public void handleMessage(Message paramMessage) {
            // Every message cancels the current timer first, so a group reply stops the pending
            // group timeout. A reply that arrives after its timeout is still applied.
            timeoutTimer.cancel();
            switch (paramMessage.what) {
                // Hides the loading overlay from initView before filling the spinner.
                case 16384:
                    hideLoading(FaceFeatureView.this);
                    setGroups((Callbacks.CodecOptionE) paramMessage.obj);
                    break;
                case saveTimeoutCode:
                    hideLoading(FaceFeatureView.this);
                    showToast(context, getResources().getString(R.string.PushConfigure_Save_Timeout));
                    break;
                case groupTimeoutCode:
                    hideLoading(FaceFeatureView.this);
                    showToast(context, getResources().getString(R.string.FaceFeature_GetGroupList_TimeOut));
                    break;
            }

            super.handleMessage(paramMessage);
        }
    }
}
