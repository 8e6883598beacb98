/*
 * Shows a two-entry configuration menu for a remote device and builds an editing page for
 * whichever entry is picked. A click records the entry's id, and requestInfo sends the matching
 * request over the session. onPacket parses the reply into basicConfig or timeConfig and posts a
 * message to the handler, which builds the basic page or the time page on the handler's thread.
 * When the view resumes, the controls of the last requested page are read back, formatted into an
 * XML content string and sent to the device. On the time page a background thread advances
 * currentTimeMillis once a second and posts message 3000 to redraw the shown time. onReset must
 * run first, because it creates the handler, the menu and the server list that every later path
 * uses.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.network.WheelView;
import com.beldevo.skin.DropView;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The fields fall into three groups: state shared by both pages, the controls of the basic page,
 * and the controls of the time page, which are declared further down next to the code that builds
 * them.
 */
public class DateTimeConfigView extends ConfigureView {
    /**
     * viewWidth and viewHeight are copied from the layout params in onReset. Every page panel and
     * the time picker dialog is sized from them.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Created in onReset. onPacket, the clock thread and dropListener all post through it, so
     * onReset must have run before any reply arrives or any page is built.
     */
    private Handler handler = null;
    /**
     * Replaced on each reply to command 4133. buildBasicPage treats null, or an empty resolution
     * list, as a failed fetch.
     */
    private TimeConstants.BasicConfig basicConfig = null;
    /**
     * Index-aligned with the entries of resolutionView, where entry i carries value i and shows
     * name i. saveBasicConfig maps the selected index back to a name through this array.
     */
    private String[] resolutionNames = null;
    /**
     * Filled from the second resolution list in the same way. It is an empty array when the device
     * reports no second list.
     */
    private String[] resolutionNames2 = null;
    /**
     * Set by each reply to command 4110. dropListener also writes dateFormat and timeFormat into
     * it in place, so refreshTime formats with the latest choice before anything is saved.
     */
    private TimeConstants.TimeConfig timeConfig = null;
    /**
     * These are the date-order strings exchanged with the device. Position i matches entry value i
     * of the date format drop view and dateFormatIndex in getDateFormat. For example,
     * "month-day-year" is index 1, which selects the pattern "MM/dd/yyyy ...".
     */
    private String[] dateFormats = new String[]{
            "year-month-day",
            "month-day-year",
            "day-month-year"
    };
    /**
     * Rebuilt from timeConfig.syncModeList each time the time page is built, index-aligned with
     * the sync mode drop view.
     */
    private String[] syncModes = null;
    /**
     * Built once, because of the null check in onReset, so later resets keep the same list. Its
     * order is the order of the server drop view, and saveTimeConfig indexes straight into it.
     */
    private ArrayList<String> ntpServers;
    /**
     * Holds the menu id, 100 or 101, of the last clicked entry. requestInfo, onResume and
     * onSaveSwitch all branch on it. It stays 0 until a menu item is clicked, so onResume saves
     * nothing before then.
     */
    protected int pendingCommand;
    protected String pendingTitle;
    /**
     * onReset appends the two menu entries. The click listener turns a list position into an id
     * and a title through this list.
     */
    ArrayList<MenuItem> menuItems = new ArrayList<>();
    /**
     * Holds the panel of the open page. When it is non-null, onReturnClicked closes that page
     * instead of leaving the view.
     */
    private BaseActivityView contentLayout = null;
    /**
     * deviceNameEdit stays null until the basic page is built once. saveBasicConfig uses that to
     * skip saving.
     */
    private EditText deviceNameEdit = null;
    private EditText deviceNumberEdit = null;
    private DropView videoTypeView = null;
    private DropView resolutionView = null;
    private DropView resolutionView2 = null;
    private ToggleSwitch wizardSwitch = null;
    private ToggleSwitch autoLogoutSwitch = null;
    /**
     * Disabled and grayed whenever the auto-logout switch is off.
     */
    private DropView waitTimeView = null;

    /**
     * All setup happens in onReset, not here.
     */
    public DateTimeConfigView(Context context, String title) {
        super(context, title);
    }

    @Override
    public void onReset() {
        // The null check keeps the server list, and the index of any selected server, stable
        // across repeated resets.
        if (ntpServers == null) {
            ntpServers = new ArrayList<>();
            ntpServers.add("time.windows.com");
            ntpServers.add("time.nist.gov");
            ntpServers.add("time-nw.nist.gov");
            ntpServers.add("time-a.nist.gov");
            ntpServers.add("time-b.nist.gov");
            // One extra server is appended only for a single product name taken from AppConfig.
            if (AppConfig.productName.equals("ProvisionCam2")) {
                ntpServers.add("ntp.vendor.example");
            }
        }
        showReturnWithDefaultTitle();
        // Reads the size from the layout params, so they must be assigned before onReset runs.
        viewWidth = getLayoutParams().width;
        viewHeight = getLayoutParams().height;
        // The ids 100 and 101 become pendingCommand. They are also the handler message numbers
        // that onPacket posts once the matching reply has been parsed.
        menuItems.add(new MenuItem(getContext().getString(R.string.Configure_Account_User_General), 100));
        menuItems.add(new MenuItem(getContext().getString(R.string.Configure_NVMS_Basic_DateTime), 101));
        MenuListView menu = new MenuListView(getContext());
        menu.setItems(getContext(), menuItems);
        // The menu sits just below the title row, at y = rowHeight + padding / 2, and spans the
        // full screen width.
        addView(menu, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, LayoutParams.WRAP_CONTENT, 0, rowHeight + padding / 2));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tears down any open page first, so a second click does not stack panels.
                // requestInfo repeats the same check, but by then contentLayout is already null.
                if (contentLayout != null) {
                    contentLayout.removeAllViews();
                    removeView(contentLayout);
                    contentLayout = null;
                }
                refreshView(DateTimeConfigView.this);
                resetLayout(getContext(), DateTimeConfigView.this, viewWidth, viewHeight, 0, 0);
                // The id and title must be stored before requestInfo. buildBasicPage and
                // buildTimePage read pendingTitle when the reply arrives later.
                pendingCommand = menuItems.get(position).id;
                pendingTitle = menuItems.get(position).title;
                requestInfo(pendingCommand);
            }
        });
        // A Handler built without arguments binds to the Looper of the thread running onReset.
        // processMessage therefore runs on that thread even when the clock thread or onPacket
        // posts the message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
    }

    /**
     * Maps a menu id to a device command: 100 becomes 4133 and 101 becomes 4110. Any other id
     * leaves the list empty and returns before the layout is touched.
     */
    private void requestInfo(int pendingCommand) {
        ArrayList<Integer> cmds = new ArrayList<Integer>();
        switch (pendingCommand) {
            case 100:
                cmds.add(4133);
                break;
            case 101:
                cmds.add(4110);
                break;
        }

        if (cmds.size() == 0) {
            return;
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            removeView(contentLayout);
            contentLayout = null;
        }

        resetLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        // With no session nothing is sent, so no reply arrives and the cleared layout stays empty.
        if (session != null) {
            session.sendIdList(cmds, false);
        }
    }

    /**
     * Messages 100 and 101 come from onPacket after a reply has been parsed. Message 3000 comes
     * from the clock thread and from format changes in dropListener.
     */
    private void processMessage(Message msg) {
        switch (msg.what) {
            case 100:
                buildBasicPage();
                break;
            case 101:
                buildTimePage();
                break;
            case 3000:
                refreshTime();
                break;
        }
    }

    /**
     * Kept as a field so switchListener can gray it out or restore its color when the auto-logout
     * switch is toggled.
     */
    private TextView waitTimeLabel;

    private void buildBasicPage() {
        showWithTitle(pendingTitle);
        hideConfigureButton();
        // On a failed fetch it shows a toast and returns without replacing whatever layout is
        // current.
        if (basicConfig == null || basicConfig.resolutionList.size() == 0) {
            showToast(getContext().getString(R.string.Configure_NVMS_Get_Data_Fail));
            refreshView(this);
            return;
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            removeView(contentLayout);
            contentLayout = null;
        }
        // The page panel starts below the title row, at y = rowHeight, and is one row shorter than
        // the view.
        int height = viewHeight - rowHeight;
        int width = viewWidth;
        contentLayout = addPanel(getContext(), this, width, height, 0, rowHeight);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
        ScrollView scrollView = addScrollView(getContext(), contentLayout, width, height, 0, 0, 1);

        BaseActivityView layout = createPanel(getContext(), scrollView, width, height, 0, 0);

        // Dimens values are given in a 640 by 1136 design space and scaled to the real screen with
        // integer division. If sideMargin were 20 on a 1080-wide screen, 20 * 1080 / 640 gives 33,
        // because 33.75 is truncated.
        int paddingLeft = Dimens.sideMargin * AppConfig.screenWidth / 640;
        int rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        int editHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        // editHeight is computed exactly like rowHeight, so editYDelta is always 0 and edits sit
        // flush with their row.
        int editYDelta = (rowHeight - editHeight) / 2;
        int tempWidth = AppConfig.screenWidth - paddingLeft * 2;
        // The label column takes 40 percent of the width and the control column 60 percent, each
        // minus the side margin. With width 1080 and margin 33 that gives 399 and 615.
        int labelWidth = (int) (width * 0.4) - paddingLeft;
        int rightWidth = (int) (width * 0.6) - paddingLeft;

        int switchHeight = Dimens.switchHeight * AppConfig.screenHeight / 1136;
        // The switch width is scaled by screen height, like the switch height, so the switch keeps
        // its shape on wide screens.
        int switchWidth = Dimens.switchWidth * AppConfig.screenHeight / 1136;
        // This right-aligns the switch against the side margin.
        int switchX = AppConfig.screenWidth - paddingLeft - switchWidth;
        int switchYDelta = (rowHeight - switchHeight) / 2;

        InputFilter[] filters = new InputFilter[]{new MaxLengthFilter(32)};
        InputFilter[] number = new InputFilter[]{new MaxLengthFilter(2)};
        // The video type list holds only the value received from the device, so the selection can
        // never differ from it.
        ArrayList<SpinnerItem> videoTypeValues = new ArrayList<SpinnerItem>();
        SpinnerItem item = new SpinnerItem();
        item.text = basicConfig.videoType;
        item.value = 0;
        videoTypeValues.add(item);
        ArrayList<SpinnerItem> resolutionValues = new ArrayList<SpinnerItem>();
        resolutionNames = new String[basicConfig.resolutionList.size()];
        // Entry value i equals the array index i. This lets a selected index be mapped back
        // through resolutionNames.
        for (int i = 0; i < basicConfig.resolutionList.size(); i++) {
            String resolutionName = basicConfig.resolutionList.get(i);
            resolutionNames[i] = resolutionName;
            item = new SpinnerItem();
            item.text = resolutionName;
            item.value = i;
            resolutionValues.add(item);
        }
        ArrayList<SpinnerItem> resolutionValues2 = new ArrayList<SpinnerItem>();
        resolutionNames2 = new String[basicConfig.resolutionList2.size()];
        for (int i = 0; i < basicConfig.resolutionList2.size(); i++) {
            String resolutionName = basicConfig.resolutionList2.get(i);
            resolutionNames2[i] = resolutionName;
            item = new SpinnerItem();
            item.text = resolutionName;
            item.value = i;
            resolutionValues2.add(item);
        }
        ArrayList<SpinnerItem> waitTimeValues = new ArrayList<SpinnerItem>();
        // The wait times are in seconds. Each entry's value is the parsed number and its text
        // appends the localized unit, so "120" becomes value 120 shown as "120" plus the unit.
        String[] waitTimeVs = new String[]{
                "10",
                "30",
                "60",
                "120",
                "180",
                "300",
                "600"
        };
        for (int i = 0; i < waitTimeVs.length; i++) {
            item = new SpinnerItem();
            item.text = waitTimeVs[i] + getContext().getString(R.string.Configure_NVMS_Basic_Seconds);
            item.value = Integer.parseInt(waitTimeVs[i]);
            waitTimeValues.add(item);
        }
        // Rows are stacked by hand with 1-pixel dividers. Row k's label starts at k * rowHeight +
        // k and the divider below it sits at (k + 1) * rowHeight + k. With rowHeight 100, row 2
        // starts at 202 and its divider is at 302.
        addLabel(
                getContext(), layout, getContext().getString(R.string.Configure_Basic_DeviceName),
                getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT,
                labelWidth, rowHeight, paddingLeft, 0, 1);
        deviceNameEdit = addEditText(getContext(), layout, basicConfig.deviceName, rightWidth, editHeight, paddingLeft + labelWidth, editYDelta, 1, InputType.TYPE_CLASS_TEXT);
        deviceNameEdit.setEllipsize(TextUtils.TruncateAt.END);
        deviceNameEdit.setFilters(filters);
        deviceNameEdit.setPadding(AppConfig.screenWidth * 5 / 640, 0, 0, 0);
        // An empty label one pixel tall, colored with the line color, serves as the divider
        // between rows.
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, rowHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        addLabel(getContext(), layout, getContext().getString(R.string.Information_System_DeviceID), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, rowHeight + 1, 1);
        deviceNumberEdit = addEditText(getContext(), layout, String.valueOf(basicConfig.deviceNumber), rightWidth, editHeight, paddingLeft + labelWidth, rowHeight + 1 + editYDelta, 1, InputType.TYPE_CLASS_NUMBER);
        deviceNumberEdit.setEllipsize(TextUtils.TruncateAt.END);
        deviceNumberEdit.setFilters(number);
        deviceNumberEdit.setPadding(AppConfig.screenWidth * 5 / 640, 0, 0, 0);
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 2 * rowHeight + 1, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        addLabel(getContext(), layout, getContext().getString(R.string.Configure_Basic_VideoFormat), Color.GRAY, AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, 2 * rowHeight + 2, 1);
        videoTypeView = addDropView(getContext(), layout, rightWidth, editHeight, rightWidth, false, paddingLeft + labelWidth, 2 * rowHeight + 2 + editYDelta, 2, videoTypeValues.size());
        videoTypeView.setValues(videoTypeValues);
        videoTypeView.setTriangleVisible(false);
        videoTypeView.setSelectedIndex(0);
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 3 * rowHeight + 2, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        // The suffix "1" is added only when a second resolution list exists, so that the two
        // resolution rows can be told apart.
        addLabel(getContext(), layout, getContext().getString(R.string.Configure_Record_MS_Resolution) + ((resolutionValues2.size() == 0) ? "" : "1"), Color.GRAY, AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, 3 * rowHeight + 3, 1);
        resolutionView = addDropView(getContext(), layout, rightWidth, editHeight, rightWidth, false, paddingLeft + labelWidth, 3 * rowHeight + 3 + editYDelta, 2, resolutionValues.size());
        resolutionView.setTriangleVisible(false);
        resolutionView.setValues(resolutionValues);
        // indexOf returns 0 when the value is missing, so an unrecognized current resolution
        // preselects the first entry.
        resolutionView.setSelectedIndex(indexOf(resolutionNames, basicConfig.resolutionValue));
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 4 * rowHeight + 3, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        // Second stream resolution, only when the device reports one
        if (resolutionValues2.size() > 0) {
            addLabel(getContext(), layout, getContext().getString(R.string.Configure_Record_MS_Resolution) + "2", Color.GRAY, AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, 4 * rowHeight + 4, 1);
            resolutionView2 = addDropView(getContext(), layout, rightWidth, editHeight, rightWidth, false, paddingLeft + labelWidth, 4 * rowHeight + 4 + editYDelta, 2, resolutionValues2.size());
            resolutionView2.setTriangleVisible(false);
            resolutionView2.setValues(resolutionValues2);
            resolutionView2.setSelectedIndex(indexOf(resolutionNames2, basicConfig.resolutionValue2));
            addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 5 * rowHeight + 4, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        }
        // Every row after the optional second resolution row is shifted down one row when that row
        // exists. With rowHeight 100, the wizard row starts at 404 without it and at 505 with it.
        addLabel(getContext(), layout, getContext().getString(R.string.Configure_NVMS_Basic_Enable_Wizard), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, resolutionValues2.size() == 0 ? (4 * rowHeight + 4) : (5 * rowHeight + 5), 1);
        wizardSwitch = addSwitch(getContext(), layout, "", basicConfig.wizardEnabled, 1, switchWidth, switchHeight, switchX, switchYDelta + (resolutionValues2.size() == 0 ? (4 * rowHeight + 4) : (5 * rowHeight + 5)), 1);
        wizardSwitch.setToggleListener(switchListener);
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, resolutionValues2.size() == 0 ? (5 * rowHeight + 4) : (6 * rowHeight + 5), 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        addLabel(getContext(), layout, getContext().getString(R.string.Configure_NVMS_Basic_Auto_Logout), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, resolutionValues2.size() == 0 ? (5 * rowHeight + 5) : (6 * rowHeight + 6), 1);
        autoLogoutSwitch = addSwitch(getContext(), layout, "", basicConfig.autoLogoutEnabled, 1, switchWidth, switchHeight, switchX, switchYDelta + (resolutionValues2.size() == 0 ? (5 * rowHeight + 5) : (6 * rowHeight + 6)), 1);
        // The id 1000 is how switchListener recognizes the auto-logout switch. The wizard switch
        // gets no id and is ignored there.
        autoLogoutSwitch.setId(1000);
        autoLogoutSwitch.setToggleListener(switchListener);
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, resolutionValues2.size() == 0 ? (6 * rowHeight + 5) : (7 * rowHeight + 6), 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        waitTimeLabel = addLabel(getContext(), layout, getContext().getString(R.string.Configure_NVMS_Basic_Wait_Time), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, resolutionValues2.size() == 0 ? (6 * rowHeight + 6) : (7 * rowHeight + 7), 1);
        waitTimeView = addDropView(getContext(), layout, rightWidth, editHeight, rightWidth, true, paddingLeft + labelWidth, resolutionValues2.size() == 0 ? (6 * rowHeight + 6 + editYDelta) : (7 * rowHeight + 7 + editYDelta), 2, waitTimeValues.size());
        waitTimeView.setReferenceView(contentLayout);
        waitTimeView.setValues(waitTimeValues);
        // basicConfig.waitTime is in seconds, the entries' value, and saveBasicConfig sends the
        // selected entry's seconds back the same way.
        waitTimeView.setSelectedValue(basicConfig.waitTime);
        // This sets the initial state to match the received auto-logout flag. Later toggles are
        // handled by the id 1000 branch of switchListener.
        if (basicConfig.autoLogoutEnabled == false) {
            waitTimeView.setDropEnabled(false);
            waitTimeLabel.setTextColor(Color.GRAY);
        }
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, resolutionValues2.size() == 0 ? (7 * rowHeight + 6) : (8 * rowHeight + 7), 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        // Empty filler at the bottom of the scroll area
        addLabel(getContext(), layout, "", getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, viewWidth, 200, 0, resolutionValues2.size() == 0 ? (7 * rowHeight + 7) : (8 * rowHeight + 8), 1);
        refreshView(this);
    }

    /**
     * One listener is shared by every switch on both pages. Each switch is told apart by its view
     * id.
     */
    private ToggleListener switchListener;

    {
        // Created in an instance initializer, which runs before the constructor body, so the
        // listener already exists when either page attaches it.
        switchListener = new ToggleListener() {
            @Override
            public void onToggle(ToggleSwitch view, int id, boolean isChecked) {
                int viewId = view.getId();
                // The auto-logout switch enables the wait-time choice when it is on and grays its
                // label when it is off.
                if (viewId == 1000) {
                    waitTimeView.setDropEnabled(isChecked);
                    waitTimeLabel.setTextColor(isChecked ? getResources().getColor(R.color.common_text) : Color.GRAY);
                } else if (viewId == 2005) {
                    systemTimeText.setEnabled(!isChecked);
                    systemTimeText.setTextColor(isChecked ? Color.GRAY : getResources().getColor(R.color.common_text));
                    systemTimeLabel.setTextColor(isChecked ? Color.GRAY : getResources().getColor(R.color.common_text));
                }
            }
        };
    }

    // Time page
    private TextView systemTimeLabel;
    /**
     * The time-page labels are kept as fields so that dropListener and switchListener can gray
     * them out or restore their color.
     */
    private TextView localTimeLabel;
    private TextView timeServerLabel;
    private TextView daylightLabel;
    private DropView dateFormatView = null;
    private DropView timeFormatView = null;
    private DropView timeZoneView = null;
    private DropView syncModeView = null;
    private DropView ntpServerView = null;
    private ToggleSwitch daylightSwitch = null;
    private ToggleSwitch localTimeSwitch = null;
    private TextView systemTimeText = null;
    /**
     * Holds the device time in milliseconds. It is set by parsing the reply, advanced by the clock
     * thread, replaced by the picker, and copied from pendingTimeMillis in onSaveSwitch. Both the
     * clock thread and the UI thread write it.
     */
    private long currentTimeMillis = 0;
    /**
     * Set by saveTimeConfig from the text that was sent. It becomes the shown time only after
     * onSaveSwitch(true).
     */
    private long pendingTimeMillis = 0;

    /**
     * The wheels are created anew each time the picker opens. The OK handler reads them.
     */
    private WheelView yearWheel = null;
    private WheelView monthWheel = null;
    private WheelView dayWheel = null;
    private WheelView hourWheel = null;
    private WheelView minuteWheel = null;
    private WheelView secondWheel = null;
    private WheelView amPmWheel = null;
    /**
     * Holds the picker's root view, rebuilt on every call to showTimePicker.
     */
    private BaseActivityView pickerLayout = null;

    private void buildTimePage() {
        // Clearing the flag stops the clock during the rebuild. startClock at the end of this
        // method starts a new one; the old thread ends at its next wake.
        clockRunning = false;
        // A rebuilt page starts with no hand-set time. Without a picker confirmation,
        // saveTimeConfig can then take the form that omits currentTime.
        timeSetByUser = false;
        showWithTitle(pendingTitle);
        hideConfigureButton();

        // The sync mode list decides whether the reply is usable. An empty list shows a toast and
        // leaves the current layout in place.
        if (timeConfig == null || timeConfig.syncModeList.size() == 0) {
            showToast(getContext().getString(R.string.Configure_NVMS_Get_Data_Fail));
            refreshView(this);
            return;
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            removeView(contentLayout);
            contentLayout = null;
        }

        // The entry values 0 to 2 match the positions in dateFormats.
        ArrayList<SpinnerItem> dateFormatValues = new ArrayList<SpinnerItem>();
        SpinnerItem item = new SpinnerItem();
        item.value = 0;
        item.text = getContext().getString(R.string.Configure_Basic_DateFormat_Y_M_D);
        dateFormatValues.add(item);
        item = new SpinnerItem();
        item.value = 1;
        item.text = getContext().getString(R.string.Configure_Basic_DateFormat_M_D_Y);
        dateFormatValues.add(item);
        item = new SpinnerItem();
        item.value = 2;
        item.text = getContext().getString(R.string.Configure_Basic_DateFormat_D_M_Y);
        dateFormatValues.add(item);
        // Entry 0 is the 12-hour choice and entry 1 the 24-hour one. showTimePicker treats
        // selected index 1 as 24-hour.
        ArrayList<SpinnerItem> timeFormatValues = new ArrayList<SpinnerItem>();
        item = new SpinnerItem();
        item.value = 12;
        item.text = getContext().getString(R.string.Configure_Basic_TimeFormat_12);
        timeFormatValues.add(item);
        item = new SpinnerItem();
        item.value = 24;
        item.text = getContext().getString(R.string.Configure_Basic_TimeFormat_24);
        timeFormatValues.add(item);
        // Position i becomes entry value i and also indexes TimeConstants.timeZoneNames and
        // TimeConstants.daylightFlags. This list must stay in the same order and length as those
        // arrays.
        String[] timeZonePrompts = new String[]{

                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative12),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative11),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative10),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative9),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative8),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative7),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative6),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative6_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative5),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative5_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative4_30),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative4),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative4_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative4_2),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative4_3),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative4_4),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative3_30),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative3),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative3_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative3_2),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative3_3),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative2),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Negative0),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive1_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive2),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive2_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive2_2),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive2_3),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive2_4),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive2_5),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive3),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive3_30),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive4),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive4_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive4_2),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive4_30),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive5),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive5_30),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive5_45),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive6),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive6_30),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive7),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive8),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive8_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive9),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive9_30),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive9_30_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive10),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive10_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive11),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive11_30),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive12),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive12_1),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive12_2),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive12_3),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive12_45),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive13),
                getContext().getString(R.string.Configure_NVMS_Basic_TimeZone_GMT_Positive13_1)

        };
        ArrayList<SpinnerItem> timeZoneValues = new ArrayList<SpinnerItem>();
        for (int i = 0; i < timeZonePrompts.length; i++) {
            item = new SpinnerItem();
            item.value = i;
            item.text = timeZonePrompts[i];
            timeZoneValues.add(item);
        }
        ArrayList<SpinnerItem> syncModeValues = new ArrayList<SpinnerItem>();
        int modeCount = timeConfig.syncModeList.size();
        syncModes = new String[modeCount];
        for (int i = 0; i < modeCount; i++) {
            String mode = timeConfig.syncModeList.get(i);
            syncModes[i] = mode;
            // A mode string equal to "NTP" gets the NTP label. Any other string is shown with the
            // manual label.
            String modeName = mode.equals("NTP") ? getContext().getString(R.string.Configure_NVMS_Basic_Syn_NTP) : getContext().getString(R.string.Configure_NVMS_Basic_Manaul);
            item = new SpinnerItem();
            item.value = i;
            item.text = modeName;
            syncModeValues.add(item);
        }
        ArrayList<SpinnerItem> ntpServerValues = new ArrayList<SpinnerItem>();
        for (int i = 0; i < ntpServers.size(); i++) {
            item = new SpinnerItem();
            item.value = i;
            item.text = ntpServers.get(i);
            ntpServerValues.add(item);
        }
        // The device time string is parsed with the pattern chosen by the received date and time
        // formats. Any parse failure gives 0, which then shows as the epoch.
        currentTimeMillis = parseTime(timeConfig.currentTime, indexOf(dateFormats, timeConfig.dateFormat), timeConfig.timeFormat);
        int height = viewHeight - rowHeight;
        int width = viewWidth;
        contentLayout = addPanel(getContext(), this, width, height, 0, rowHeight);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
        ScrollView scrollView = addScrollView(getContext(), contentLayout, width, height, 0, 0, 1);

        BaseActivityView layout = createPanel(getContext(), scrollView, width, height, 0, 0);

        int paddingLeft = Dimens.sideMargin * AppConfig.screenWidth / 640;
        int rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        int editHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        int editYDelta = (rowHeight - editHeight) / 2;
        int tempWidth = AppConfig.screenWidth - paddingLeft * 2;
        int labelWidth = (int) (width * 0.4) - paddingLeft;
        int rightWidth = (int) (width * 0.6) - paddingLeft;

        int switchHeight = Dimens.switchHeight * AppConfig.screenHeight / 1136;
        int switchWidth = Dimens.switchWidth * AppConfig.screenHeight / 1136;
        int switchX = AppConfig.screenWidth - paddingLeft - switchWidth;
        int switchYDelta = (rowHeight - switchHeight) / 2;
        localTimeLabel = addLabel(
                getContext(), layout, getContext().getString(R.string.Configure_NVMS_Basic_Syn_Local_Time),
                getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT,
                labelWidth, rowHeight, paddingLeft, 0, 1);

        localTimeSwitch = addSwitch(getContext(), layout, "", false, 1, switchWidth, switchHeight, switchX, switchYDelta, 1);
        localTimeSwitch.setId(2005);
        localTimeSwitch.setToggleListener(switchListener);
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, rowHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        // The corner radius is 3/640 of the screen width. RoundRectShape takes eight values, an x
        // and y radius for each of the four corners.
        int raduis = AppConfig.screenWidth * 3 / 640;
        float[] outerR = new float[]{raduis, raduis, raduis, raduis, raduis, raduis, raduis, raduis};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        // SRC_ATOP paints the background color over the shape's own pixels, giving a rounded fill.
        drawable.setColorFilter(getResources().getColor(R.color.common_background_single), PorterDuff.Mode.SRC_ATOP);
        systemTimeLabel = addLabel(
                getContext(), layout, getContext().getString(R.string.Configure_NVMS_Basic_SystemTime),
                getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT,
                labelWidth, rowHeight, paddingLeft, rowHeight + 1, 1);

        systemTimeText = addTextView(getContext(), layout, "", rightWidth, rowHeight, paddingLeft + labelWidth, rowHeight + 1, 1);
        systemTimeText.setTextColor(getResources().getColor(R.color.common_text));
        systemTimeText.setTextSize(AppConfig.textSize);
        systemTimeText.setText(formatTime(currentTimeMillis, indexOf(dateFormats, timeConfig.dateFormat), timeConfig.timeFormat));
        systemTimeText.setId(2006);
        systemTimeText.setBackgroundDrawable(drawable);
        // The local time switch was just created unchecked, so this resolves to the normal text
        // color at build time.
        systemTimeText.setTextColor(localTimeSwitch.isChecked() ? Color.GRAY : getResources().getColor(R.color.common_text));
        systemTimeText.setEnabled(true);
        // A disabled view does not deliver taps, so the setEnabled(false) calls made elsewhere
        // keep the picker from opening.
        systemTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 2 * rowHeight + 1, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        addLabel(getContext(), layout, getContext().getString(R.string.Configure_Basic_DateFormat), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, 2 * rowHeight + 2, 1);
        dateFormatView = addDropView(getContext(), layout, rightWidth, editHeight, rightWidth, true, paddingLeft + labelWidth, 2 * rowHeight + 2 + editYDelta, 2, dateFormatValues.size());
        dateFormatView.setValues(dateFormatValues);
        // The ids 2000 to 2004 set on the drop views here are what dropListener dispatches on.
        dateFormatView.setSelectedIndex(indexOf(dateFormats, timeConfig.dateFormat));
        dateFormatView.setId(2000);
        dateFormatView.setItemInterface(dropListener);
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 3 * rowHeight + 2, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        addLabel(getContext(), layout, getContext().getString(R.string.Configure_Basic_TimeFormat), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, 3 * rowHeight + 3, 1);
        timeFormatView = addDropView(getContext(), layout, rightWidth, editHeight, rightWidth, true, paddingLeft + labelWidth, 3 * rowHeight + 3 + editYDelta, 2, timeFormatValues.size());
        timeFormatView.setValues(timeFormatValues);
        // The received timeFormat number is used directly as the entry index.
        timeFormatView.setSelectedIndex(timeConfig.timeFormat);
        timeFormatView.setId(2001);
        timeFormatView.setItemInterface(dropListener);
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 4 * rowHeight + 3, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        addLabel(getContext(), layout, getContext().getString(R.string.Configure_NVMS_Basic_Syn_Mode), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, 4 * rowHeight + 4, 1);
        syncModeView = addDropView(getContext(), layout, rightWidth, editHeight, viewWidth, true, paddingLeft + labelWidth, 4 * rowHeight + 4 + editYDelta, 2, syncModeValues.size());
        syncModeView.setReferenceView(contentLayout);
        syncModeView.setValues(syncModeValues);
        syncModeView.setSelectedIndex(indexOf(syncModes, timeConfig.syncMode));
        syncModeView.setId(2002);
        syncModeView.setItemInterface(dropListener);
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 5 * rowHeight + 4, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        timeServerLabel = addLabel(getContext(), layout, getContext().getString(R.string.Configure_NVMS_Basic_Time_Server), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, 5 * rowHeight + 5, 1);
        ntpServerView = addDropView(getContext(), layout, rightWidth, editHeight, rightWidth, true, paddingLeft + labelWidth, 5 * rowHeight + 5 + editYDelta, 2, ntpServerValues.size());
        ntpServerView.setValues(ntpServerValues);
        ntpServerView.setSelectedIndex(indexOfList(ntpServers, timeConfig.ntpServer));
        ntpServerView.setId(2003);
        ntpServerView.setItemInterface(dropListener);
        // When the first listed sync mode is selected, the server choice is disabled. dropListener
        // applies the same rule again when id 2002 changes.
        if (syncModeView.getSelectedIndex() == 0) {
            ntpServerView.setDropEnabled(false);
            timeServerLabel.setTextColor(Color.GRAY);
        }
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 6 * rowHeight + 5, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        // Remembers the zone as loaded, so saveTimeConfig can tell whether the user changed it.
        timeZoneIndex = indexOf(TimeConstants.timeZoneNames, timeConfig.timeZone);
        addLabel(getContext(), layout, getContext().getString(R.string.Configure_Basic_TimeZone), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, 6 * rowHeight + 6, 1);
        timeZoneView = addDropView(getContext(), layout, rightWidth, editHeight, viewWidth, true, paddingLeft + labelWidth, 6 * rowHeight + 6 + editYDelta, 2, timeZoneValues.size());
        timeZoneView.setReferenceView(contentLayout);
        timeZoneView.setValues(timeZoneValues);
        timeZoneView.setSelectedIndex(indexOf(TimeConstants.timeZoneNames, timeConfig.timeZone));
        timeZoneView.setId(2004);
        timeZoneView.setItemInterface(dropListener);
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 7 * rowHeight + 6, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        daylightLabel = addLabel(getContext(), layout, getContext().getString(R.string.Configure_NVMS_Basic_Daylight), getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowHeight, paddingLeft, 7 * rowHeight + 7, 1);
        // The daylight switch gets id 2007, which switchListener has no branch for, so toggling it
        // only changes its own checked state.
        daylightSwitch = addSwitch(getContext(), layout, "", false, 1, switchWidth, switchHeight, switchX, switchYDelta + 7 * rowHeight + 7, 1);
        daylightSwitch.setId(2007);
        daylightSwitch.setToggleListener(switchListener);
        daylightSwitch.setChecked(timeConfig.daylightEnabled);
        int zoneIndex = timeZoneView.getSelectedIndex();
        // A zone whose daylight flag is false forces the switch off and disables it, overriding
        // the received daylightEnabled.
        if (!TimeConstants.daylightFlags[zoneIndex]) {
            daylightSwitch.setEnabled(false);
            daylightSwitch.setChecked(false);
            daylightLabel.setTextColor(Color.GRAY);
        }
        addLabel(getContext(), layout, "", 0, 0, 0, tempWidth, 1, paddingLeft, 8 * rowHeight + 7, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        // With NTP sync the time cannot be set by hand
        if (timeConfig.syncMode.equals("NTP")) {
            localTimeSwitch.setEnabled(false);
            systemTimeText.setEnabled(false);
            systemTimeText.setTextColor(Color.GRAY);
            localTimeLabel.setTextColor(Color.GRAY);
            systemTimeLabel.setTextColor(Color.GRAY);
        } else {
            // For a non-NTP mode, tapping the shown time is allowed only while the local time
            // switch is off.
            systemTimeText.setEnabled(!localTimeSwitch.isChecked());
        }
        // The clock starts only after currentTimeMillis has been parsed and systemTimeText exists,
        // because refreshTime reads both.
        startClock();
        refreshView(this);
    }

    /**
     * One listener is shared by all time-page drop views. The view id set in buildTimePage picks
     * the branch.
     */
    private DropView.ItemListener dropListener;

    /**
     * Holds the zone index as loaded by buildTimePage. saveTimeConfig compares it against the
     * current selection.
     */
    private int timeZoneIndex;

    {
        dropListener = new DropView.ItemListener() {
            @Override
            public void onItemSelected(DropView view, BaseAdapter baseAdapter, int position, long id) {
                int viewId = view.getId();
                if (viewId == 2000) {
                    // The date-order string is written into timeConfig first, and then message
                    // 3000 redraws the shown time at once instead of waiting for the next clock
                    // tick.
                    timeConfig.dateFormat = dateFormats[view.getSelectedIndex()];
                    handler.sendEmptyMessage(3000);
                } else if (viewId == 2001) {
                    // The selected index, 0 or 1, is stored as timeConfig.timeFormat. refreshTime
                    // later passes it to getDateFormat.
                    timeConfig.timeFormat = view.getSelectedIndex();
                    handler.sendEmptyMessage(3000);
                } else if (viewId == 2002) {
                    // With the first listed mode, the server choice is disabled and the local time
                    // switch is enabled. The shown time is editable only while that switch is off.
                    if (syncModeView.getSelectedIndex() == 0) {
                        ntpServerView.setDropEnabled(false);
                        timeServerLabel.setTextColor(Color.GRAY);
                        localTimeSwitch.setEnabled(true);
                        localTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                        if (localTimeSwitch.isChecked()) {
                            systemTimeText.setEnabled(false);
                            systemTimeText.setTextColor(Color.GRAY);
                            systemTimeLabel.setTextColor(Color.GRAY);
                        } else {
                            systemTimeText.setEnabled(true);
                            systemTimeText.setTextColor(getResources().getColor(R.color.common_text));
                            systemTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                        }
                    } else {
                        // In any other mode, the server is selectable and both the local time
                        // switch and the hand-set time are disabled and grayed.
                        ntpServerView.setDropEnabled(true);
                        timeServerLabel.setTextColor(getResources().getColor(R.color.common_text));
                        localTimeSwitch.setEnabled(false);
                        localTimeLabel.setTextColor(Color.GRAY);
                        systemTimeText.setEnabled(false);
                        systemTimeText.setTextColor(Color.GRAY);
                        systemTimeLabel.setTextColor(Color.GRAY);
                    }
                } else if (viewId == 2004) {
                    int zoneIndex = view.getSelectedIndex();
                    if (daylightSwitch != null) {
                        // The daylight switch is enabled, and turned on, exactly when the new
                        // zone's flag is true. Picking a zone that observes daylight saving
                        // therefore checks the switch even if the user had turned it off.
                        boolean enabled = TimeConstants.daylightFlags[zoneIndex];
                        daylightSwitch.setEnabled(enabled);
                        daylightLabel.setTextColor(enabled ? getResources().getColor(R.color.common_text) : Color.GRAY);
                        daylightSwitch.setChecked(enabled);
                    }
                }
            }
        };
    }

    private void showTimePicker() {
        // Index 1 of the time format view is the 24-hour entry. It decides the hour range and
        // whether an AM/PM wheel is added.
        final boolean use24 = timeFormatView.getSelectedIndex() == 1;
        // The year labels are "0" to "2999", so a wheel item number equals the year it shows.
        String[] years = new String[3000];
        String[] months = new String[12];
        String[] days28 = new String[28];
        String[] days29 = new String[29];
        String[] days30 = new String[30];
        String[] days31 = new String[31];
        // The hour labels run 0 to 11 in 12-hour mode and 0 to 23 in 24-hour mode.
        String[] hours = new String[use24 ? 24 : 12];
        String[] minutes = new String[60];
        String[] amPms = new String[]{"AM", "PM"};
        ArrayList<Integer> yearValues = new ArrayList<>();
        for (int i = 0; i < years.length; i++) {
            years[i] = "" + i;
            yearValues.add(i);
        }
        ArrayList<Integer> monthValues = new ArrayList<>();
        for (int i = 0; i < months.length; i++) {
            months[i] = "" + (i + 1);
            monthValues.add(i + 1);
        }
        ArrayList<Integer> dayValues = new ArrayList<>();
        for (int i = 0; i < days31.length; i++) {
            if (i < 28) days28[i] = "" + (i + 1);
            if (i < 29) days29[i] = "" + (i + 1);
            if (i < 30) days30[i] = "" + (i + 1);
            days31[i] = "" + (i + 1);
            dayValues.add(i + 1);
        }
        ArrayList<Integer> hourValues = new ArrayList<>();
        for (int i = 0; i < hours.length; i++) {
            hours[i] = "" + (i);
            hourValues.add(i);
        }
        ArrayList<Integer> minuteValues = new ArrayList<>();
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = "" + i;
            minuteValues.add(i);
        }
        // The dialog content is 90 percent of the view width and two thirds of its height. In both
        // modes the wheels fill 97.5 percent of that width: in 24-hour mode 1/40 + 1/5 + 5 * 3/20
        // = 0.975, and in 12-hour mode 1/40 + 1/5 + 6 * 5/40 = 0.975.
        int width = viewWidth * 9 / 10;
        int height = viewHeight * 2 / 3;
        int wheelWidth = width / 5;
        int wheelWidth3 = use24 ? width * 3 / 20 : width * 5 / 40;
        int margin = width / 40;
        // The previous picker's children are dropped before a new root is built, so no view keeps
        // two parents.
        if (pickerLayout != null) {
            pickerLayout.removeAllViews();
            pickerLayout = null;
        }
        pickerLayout = new BaseActivityView(getContext());
        pickerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height, 0, 0));

        yearWheel = new WheelView(getContext());
        yearWheel.setLayoutParams(new AbsoluteLayout.LayoutParams(wheelWidth, LayoutParams.WRAP_CONTENT, margin, 0));
        yearWheel.setCyclic(false);
        yearWheel.setVisibleItems(5);
        pickerLayout.addView(yearWheel);
        monthWheel = new WheelView(getContext());
        // Each wheel after the year starts at x = margin + wheelWidth + k * wheelWidth3, where k
        // counts the earlier narrow wheels.
        monthWheel.setLayoutParams(new AbsoluteLayout.LayoutParams(wheelWidth3, LayoutParams.WRAP_CONTENT, margin + wheelWidth, 0));
        monthWheel.setCyclic(true);
        monthWheel.setVisibleItems(5);
        pickerLayout.addView(monthWheel);
        dayWheel = new WheelView(getContext());
        dayWheel.setLayoutParams(new AbsoluteLayout.LayoutParams(wheelWidth3, LayoutParams.WRAP_CONTENT, margin + wheelWidth + wheelWidth3, 0));
        dayWheel.setCyclic(true);
        dayWheel.setVisibleItems(5);
        pickerLayout.addView(dayWheel);
        hourWheel = new WheelView(getContext());
        hourWheel.setLayoutParams(new AbsoluteLayout.LayoutParams(wheelWidth3, LayoutParams.WRAP_CONTENT, margin + wheelWidth + wheelWidth3 * 2, 0));
        hourWheel.setCyclic(true);
        hourWheel.setVisibleItems(5);
        pickerLayout.addView(hourWheel);
        minuteWheel = new WheelView(getContext());
        minuteWheel.setLayoutParams(new AbsoluteLayout.LayoutParams(wheelWidth3, LayoutParams.WRAP_CONTENT, margin + wheelWidth + wheelWidth3 * 3, 0));
        minuteWheel.setCyclic(true);
        minuteWheel.setVisibleItems(5);
        pickerLayout.addView(minuteWheel);
        secondWheel = new WheelView(getContext());
        secondWheel.setLayoutParams(new AbsoluteLayout.LayoutParams(wheelWidth3, LayoutParams.WRAP_CONTENT, margin + wheelWidth + wheelWidth3 * 4, 0));
        secondWheel.setCyclic(true);
        secondWheel.setVisibleItems(5);
        pickerLayout.addView(secondWheel);
        // The AM/PM wheel exists only in 12-hour mode. In 24-hour mode amPmWheel keeps whatever a
        // previous 12-hour picker assigned.
        if (!use24) {
            amPmWheel = new WheelView(getContext());
            amPmWheel.setLayoutParams(new AbsoluteLayout.LayoutParams(wheelWidth3, LayoutParams.WRAP_CONTENT, margin + wheelWidth + wheelWidth3 * 5, 0));
            amPmWheel.setCyclic(false);
            amPmWheel.setVisibleItems(5);
            amPmWheel.setAdapter(new ArrayWheelAdapter<>(amPms));
            pickerLayout.addView(amPmWheel);
        }

        // Days start with the 31-day list. The listeners below swap it when the month or year
        // changes.
        yearWheel.setAdapter(new ArrayWheelAdapter<>(years));
        monthWheel.setAdapter(new ArrayWheelAdapter<>(months));
        dayWheel.setAdapter(new ArrayWheelAdapter<>(days31));

        // Day count follows the selected month and year
        yearWheel.addChangedListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Month item 1 is February. A year evenly divisible by 4 gets 29 days and any
                // other year gets 28, so 2024 gives 29 and 2023 gives 28.
                if (monthWheel.getCurrentItem() == 1) {
                    if (yearWheel.getCurrentItem() % 4 == 0) {
                        dayWheel.setAdapter(new ArrayWheelAdapter<>(days29));
                    } else {
                        dayWheel.setAdapter(new ArrayWheelAdapter<>(days28));
                    }
                }
            }
        });
        monthWheel.addChangedListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel.getCurrentItem() == 1) {
                    if (yearWheel != null && yearWheel.getCurrentItem() % 4 == 0) {
                        dayWheel.setAdapter(new ArrayWheelAdapter<>(days29));
                    } else {
                        dayWheel.setAdapter(new ArrayWheelAdapter<>(days28));
                    }
                } else {
                    // Items 0, 2, 4, 6, 7, 9 and 11 are January, March, May, July, August, October
                    // and December, which get 31 days. The other months get 30.
                    if (wheel.getCurrentItem() == 0 || wheel.getCurrentItem() == 2 || wheel.getCurrentItem() == 4 || wheel.getCurrentItem() == 6 || wheel.getCurrentItem() == 7 || wheel.getCurrentItem() == 9 || wheel.getCurrentItem() == 11) {
                        dayWheel.setAdapter(new ArrayWheelAdapter<>(days31));
                    } else {
                        dayWheel.setAdapter(new ArrayWheelAdapter<>(days30));
                    }
                }
            }
        });
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hours));
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minutes));
        // The seconds wheel reuses the minute labels 0 to 59.
        secondWheel.setAdapter(new ArrayWheelAdapter<>(minutes));

        // These calls run after the per-wheel setCyclic calls above and replace them. The year
        // wheel, set non-cyclic earlier, ends up cyclic too.
        yearWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        secondWheel.setCyclic(true);
        monthWheel.setCyclic(true);

        // Each field is read by formatting the shown device time with a single-field pattern. The
        // month and day are then shifted to zero-based wheel items.
        Date time = new Date(currentTimeMillis);
        int year = Integer.parseInt(AppConfig.createDateFormat("yyyy").format(time));
        int month = Integer.parseInt(AppConfig.createDateFormat("MM").format(time));
        int day = Integer.parseInt(AppConfig.createDateFormat("dd").format(time)) - 1;
        int hour = Integer.parseInt(AppConfig.createDateFormat("HH").format(time));
        int minute = Integer.parseInt(AppConfig.createDateFormat("mm").format(time));
        int second = Integer.parseInt(AppConfig.createDateFormat("ss").format(time));

        yearWheel.setCurrentItem(year);
        monthWheel.setCurrentItem(month - 1);
        dayWheel.setCurrentItem(day);
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
        secondWheel.setCurrentItem(second);
        // Any hour from 12 to 23 selects PM on the AM/PM wheel.
        if (amPmWheel != null && hour >= 12) {
            amPmWheel.setCurrentItem(1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(pickerLayout);
        builder.setPositiveButton(getContext().getString(R.string.Configure_Alarm_Trigger_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Marks the time as hand-set, so the next saveTimeConfig includes currentTime even
                // when only the zone changed.
                timeSetByUser = true;
                int h = hourWheel.getCurrentItem();
                // In 12-hour mode PM adds 12, so wheel hour 3 with PM becomes 15.
                if (!use24 && amPmWheel.getCurrentItem() == 1) {
                    h += 12;
                }
                new StringBuffer().append(yearWheel.getCurrentItem()).append("-").append(monthWheel.getCurrentItem() + 1).append("-").append(dayWheel.getCurrentItem() + 1).append(" ").append(h).append(":").append(minuteWheel.getCurrentItem()).append(":").append(secondWheel.getCurrentItem());
                // Timestamp's field constructor takes the year minus 1900, a zero-based month and
                // a one-based day, interpreted in the phone's time zone. Year item 2024, month
                // item 2 and day item 4 give 5 March 2024.
                Timestamp timestamp = new Timestamp(yearWheel.getCurrentItem() - 1900, monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1, h, minuteWheel.getCurrentItem(), secondWheel.getCurrentItem(), 0);
                // The clock thread keeps adding to this new value, and its next tick redraws it.
                currentTimeMillis = timestamp.getTime();
                dialogInterface.cancel();
            }
        });
        builder.setNegativeButton(getContext().getString(R.string.Free_Version_Alert_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * The stop signal for the clock thread, together with clockGeneration. It is written on the UI
     * thread and read by that thread on every loop.
     */
    boolean clockRunning = false;
    /**
     * Each startClock raises the generation. A clock thread keeps looping only while its captured
     * value is still the latest, so starting a new clock ends older threads even though
     * clockRunning is set back to true.
     */
    private volatile int clockGeneration = 0;

    // Advances the shown device time once a second
    private void startClock() {
        clockRunning = true;
        final int generation = ++clockGeneration;
        new Thread() {
            @Override
            public void run() {
                // Each pass sleeps first and then ticks, so the first redraw comes about one
                // second after the page is built.
                while (clockRunning && generation == clockGeneration) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                    // The clock thread adds one second to the shared time. Message 3000 then
                    // redraws it on the handler's thread, because views must not be touched from
                    // this thread.
                    currentTimeMillis += 1000;
                    handler.sendEmptyMessage(3000);
                }
            }
        }.start();
    }

    /**
     * Both helpers create a fresh formatter from AppConfig for each call.
     */
    private String formatDate(Date date, String format) {
        return AppConfig.createDateFormat(format).format(date);
    }

    private Date parseDate(String time, String format) throws ParseException {
        return AppConfig.createDateFormat(format).parse(time);
    }

    /**
     * getDateFormat picks the pattern. For example, dateFormatIndex 0 with timeFormatIndex 24
     * formats with "yyyy/MM/dd HH:mm:ss".
     */
    private String formatTime(long time, int dateFormatIndex, int timeFormatIndex) {
        String format = getDateFormat(dateFormatIndex, timeFormatIndex);
        Date date = new Date(time);
        return formatDate(date, format);
    }

    /**
     * Any exception during parsing is printed and turned into 0, so callers cannot tell a failed
     * parse from the epoch.
     */
    private long parseTime(String strTime, int dateFormatIndex, int timeFormatIndex) {
        String format = getDateFormat(dateFormatIndex, timeFormatIndex);
        try {
            Date date = parseDate(strTime, format);
            return date.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the first matching position, or 0 when there is no match, so "not found" selects the
     * first entry.
     */
    private int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Works the same way for the server list, also returning 0 when the value is absent.
     */
    private int indexOfList(ArrayList<String> values, String value) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Runs on the handler's thread for message 3000. It needs a built time page, because it reads
     * localTimeSwitch and systemTimeText.
     */
    private void refreshTime() {
        long current = currentTimeMillis;
        // When the local time switch is on, the phone's clock is shown instead of the ticking
        // device time.
        if (localTimeSwitch.isChecked()) {
            current = System.currentTimeMillis();
        }
        systemTimeText.setText(formatTime(current, indexOf(dateFormats, this.timeConfig.dateFormat), this.timeConfig.timeFormat));
    }

    @Override
    public void onPacket(int command, byte[] data, int len) {
        super.onPacket(command, data, len);
        String content = "";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // expected to run.
            content = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return;
        }
        switch (command) {
            // Each reply is parsed here on the receiving thread. The page itself is built later,
            // through the handler, on the handler's thread.
            case 4133:
                basicConfig = TimeConstants.BasicConfig.parse(content);
                handler.sendEmptyMessage(100);
                break;
            case 4110:
                timeConfig = TimeConstants.TimeConfig.parse(content);
                handler.sendEmptyMessage(101);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming saves the page that was last requested. With pendingCommand still 0, nothing is
        // sent.
        switch (pendingCommand) {
            case 100:
                saveBasicConfig();
                break;
            case 101:
                saveTimeConfig();
                break;
        }
    }

    @Override
    public void onSaveSwitch(boolean on) {
        if (on) {
            // onSaveSwitch(true) on the time page adopts the time that was just sent as the shown
            // time.
            switch (pendingCommand) {
                case 101:
                    currentTimeMillis = pendingTimeMillis;
                    // The time zone changed without an explicit time, so reload the time from the device
                    if (pendingTimeSync) {
                        pendingTimeSync = false;
                        ArrayList<Integer> cmds = new ArrayList<Integer>();
                        cmds.add(4110);
                        // The list always has one element at this point, so this return is never
                        // taken.
                        if(cmds.size() == 0){
                            return;
                        }
                        if(contentLayout != null){
                            contentLayout.removeAllViews();
                            removeView(contentLayout);
                            contentLayout = null;
                        }

                        // The layout is cleared before the re-request, and the reply to 4110
                        // rebuilds the time page from fresh device data.
                        resetLayout(getContext(),this,viewWidth,viewHeight,0,0);
                        if (session != null) {
                            // Stopping the clock and waiting one tick lets the old clock thread
                            // wake, see the cleared flag and exit before the page is rebuilt (a
                            // rebuilt page's clock also ends older ones by its generation). The
                            // sleep blocks the calling thread for one second.
                            clockRunning = false;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                Thread.currentThread().interrupt();
                            }
                            session.sendIdList(cmds, false);
                        }
                    }
                    break;
            }
        }
    }

    private boolean pendingTimeSync = false;
    private boolean timeSetByUser = false;

    private void saveBasicConfig() {
        // A null name field means the basic page was never built, so there is nothing to save.
        if (deviceNameEdit == null) {
            return;
        }
        // Leading and trailing spaces are trimmed before the empty check, so a name made only of
        // spaces is rejected. An empty number field is rejected too.
        if (deviceNameEdit.getText().toString().trim().equals("")) {
            showToast(getContext().getString(R.string.Configure_Basic_Alert_DeviceNameNil));
            return;
        } else if (deviceNumberEdit.getText().toString().equals("")) {
            showToast(getContext().getString(R.string.Configure_NVMS_Basic_Alert_DeviceNumberNil));
            return;
        } else {
            // The device number is sent as parsed. parseInt throws on text that is not a plain
            // integer.
            int num = Integer.parseInt(deviceNumberEdit.getText().toString());
            String name = deviceNameEdit.getText().toString().trim();
            // Only the name is HTML-encoded. The video type and the resolution are inserted into
            // the XML as they are.
            String videoType = videoTypeView.getSelectedText().trim();
            String bootWizard = wizardSwitch.isChecked() ? "true" : "false";
            String autoLogout = autoLogoutSwitch.isChecked() ? "true" : "false";
            int waitTime = waitTimeView.getSelectedValue();
            // The selected index of the first resolution view maps back to its name through
            // resolutionNames.
            String resolution = resolutionNames[resolutionView.getSelectedIndex()];
            String content = AppConfig.format("<content><deviceNumber>%s</deviceNumber><name>%s</name><videoType type=\"videoType\">%s</videoType><bootWizardSwitch>%s</bootWizardSwitch><autoLogout>%s</autoLogout><autoLogoutWaitTime unit=\"s\">%s</autoLogoutWaitTime><resolution type=\"resolution\">%s</resolution></content>",
                    String.valueOf(num), TextUtils.htmlEncode(name), videoType, bootWizard, autoLogout, String.valueOf(waitTime), resolution);
            if (session != null) {
                // Sent as command 4117 with the key "editBasicCfg".
                session.sendStringPair(4117, "editBasicCfg", content);
            }
        }
    }

    private void saveTimeConfig() {
        // A null time zone view means the time page was never built.
        if (timeZoneView == null) {
            return;
        }
        // The selected zone index must line up with TimeConstants.timeZoneNames, as the prompt
        // list requires.
        String timeZone = TimeConstants.timeZoneNames[timeZoneView.getSelectedIndex()];
        String daylightSwitch = this.daylightSwitch.isChecked() ? "true" : "false";
        String syncMode = syncModes[syncModeView.getSelectedIndex()];
        String ntpServer = ntpServers.get(ntpServerView.getSelectedIndex());
        // currentTime is whatever the clock last drew: the ticking device time, or the phone time
        // when the local time switch is on.
        String currentTime = systemTimeText.getText().toString().trim();
        String dateFormat = dateFormats[dateFormatView.getSelectedIndex()];
        String timeFormat = String.valueOf(timeFormatView.getSelectedIndex());
        // Re-parses the text about to be sent, so onSaveSwitch(true) can make it the shown time.
        pendingTimeMillis = parseTime(currentTime, indexOf(dateFormats, dateFormat), timeFormatView.getSelectedIndex());

        String content = null;
        // A changed time zone without a hand-set time is sent without the current time
        if (timeZoneIndex != timeZoneView.getSelectedIndex() && !localTimeSwitch.isChecked() && !timeSetByUser) {
            content = AppConfig.format("<content><timezoneInfo><timeZone><![CDATA[%s]]></timeZone><daylightSwitch>%s</daylightSwitch></timezoneInfo><synchronizeInfo><type type=\"synchronizeType\">%s</type><ntpServer><![CDATA[%s]]></ntpServer></synchronizeInfo><formatInfo><date type=\"dateFormat\">%s</date><time type=\"timeFormat\">%s</time></formatInfo></content>",
                    timeZone, daylightSwitch, syncMode, ntpServer, dateFormat, timeFormat);
            pendingTimeSync = true;
        } else {
            content = AppConfig.format("<content><timezoneInfo><timeZone><![CDATA[%s]]></timeZone><daylightSwitch>%s</daylightSwitch></timezoneInfo><synchronizeInfo><type type=\"synchronizeType\">%s</type><ntpServer><![CDATA[%s]]></ntpServer><currentTime><![CDATA[%s]]></currentTime></synchronizeInfo><formatInfo><date type=\"dateFormat\">%s</date><time type=\"timeFormat\">%s</time></formatInfo></content>",
                    timeZone, daylightSwitch, syncMode, ntpServer, currentTime, dateFormat, timeFormat);
        }
        // Cleared after every save, so the next save needs a new picker confirmation before it can
        // count the time as hand-set.
        timeSetByUser = false;
        if (session != null) {
            // Sent as command 4118 with the key "editTimeCfg".
            session.sendStringPair(4118, "editTimeCfg", content);
        }
    }

    @Override
    public void onReturnClicked() {
        if (contentLayout != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden only while an input method is accepting text, such as
            // after editing the device name.
            if (inputManager.isAcceptingText()) {
                inputManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
            // Stops the clock thread at its next wake, so it stops adding to the time after the
            // page is gone.
            clockRunning = false;
            showReturnWithDefaultTitle();
            contentLayout.removeAllViews();
            removeView(contentLayout);
            contentLayout = null;
        } else {
            super.onReturnClicked();
        }
    }

    @Override
    public void onRelease() {
        if (dateFormatView != null) {
            dateFormatView.hideList();
        }
        if (timeFormatView != null) {
            timeFormatView.hideList();
        }
        if (timeZoneView != null) {
            timeZoneView.hideList();
        }
        if (syncModeView != null) {
            syncModeView.hideList();
        }
        if (ntpServerView != null) {
            ntpServerView.hideList();
        }
        if (videoTypeView != null) {
            videoTypeView.hideList();
        }
        if (resolutionView != null) {
            resolutionView.hideList();
        }
        if (resolutionView2 != null) {
            resolutionView2.hideList();
        }
        if (waitTimeView != null) {
            waitTimeView.hideList();
        }
    }

    /**
     * A timeFormatIndex of 12 selects the 12-hour patterns with "hh" and an AM/PM marker, and any
     * other value selects the 24-hour "HH" patterns. For example, dateFormatIndex 2 with 12 gives
     * "dd/MM/yyyy hh:mm:ss a". A dateFormatIndex outside 0 to 2 returns null.
     */
    private String getDateFormat(int dateFormatIndex, int timeFormatIndex) {
        if (timeFormatIndex == 12) {
            if (dateFormatIndex == 0) {
                return "yyyy/MM/dd hh:mm:ss a";
            } else if (dateFormatIndex == 1) {
                return "MM/dd/yyyy hh:mm:ss a";
            } else if (dateFormatIndex == 2) {
                return "dd/MM/yyyy hh:mm:ss a";
            }
        } else {
            if (dateFormatIndex == 0) {
                return "yyyy/MM/dd HH:mm:ss";
            } else if (dateFormatIndex == 1) {
                return "MM/dd/yyyy HH:mm:ss";
            } else if (dateFormatIndex == 2) {
                return "dd/MM/yyyy HH:mm:ss";
            }
        }
        return null;
    }
}
