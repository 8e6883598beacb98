/*
 * Builds a pan-tilt settings screen with two modes picked from a menu: a serial port table (mode
 * 1000) and per-channel presets, cruises and tracks (mode 1001). requestSettings asks the session
 * for records, and onPacket splits each reply into records for handleResponse. handleResponse
 * fills shared fields such as channelConfigs, presetEntries and cruiseEntries, then posts to
 * messageHandler3, which builds or refreshes the panel. Sub-screens are layered as mainLayout,
 * then detailLayout, then overlayLayout, and onReturnClicked closes them top down. onResume packs
 * the edited values into binary messages for the current mode and sends them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.skin.DropView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PtzConfigView extends ConfigureView
{
    /**
     * Protocol choices for the serial port table. They are rebuilt from presetNames and presetIds
     * each time showChannelSettings runs, so the protocol value saved per channel is a protocol id
     * rather than a list position.
     */
    private ArrayList<SpinnerItem> protocolList;
    /**
     * These three arrays hold one button per channel in the mode 1001 panel, for the preset,
     * cruise and track columns. Their tags are the channel index, offset by 1100 for the preset
     * buttons.
     */
    private TextView[] editButtons;
    private TextView[] resetButtons;
    private TextView[] previewButtons;
    /**
     * Parallel per-row spinners of the cruise dialog, each sized cruisePresetCount. Row i of all
     * three together describes one cruise step, and buildCruiseEntry reads them by the same index.
     */
    private DropView[] presetSpinners;
    private DropView[] timeSpinners;
    private DropView[] speedSpinners;
    private ToggleSwitch[] enableChecks;
    /**
     * nameEdits, enableChecks and gotoButtons have one element per preset of selectedChannel.
     * Their order matches getPresetsForChannel, which savePresets relies on when it writes the
     * edits back.
     */
    private EditText[] nameEdits;
    private TextView[] gotoButtons;
    private EditText cruiseNameEdit;
    /**
     * Channel being edited in a sub-screen. PTZ commands, cruise building and applyCruises use it,
     * while currentChannel follows the live player selection.
     */
    private int selectedChannel;
    private DropView channelSpinner;
    private DropView presetSpinner;
    private DropView trackSpinner;
    private TextView recordButton;
    private AbsoluteLayout detailLayout;
    /**
     * Serial port settings per channel, parsed from record 515, and track flags per channel from
     * record 533. showChannelSettings and refreshSettings index both arrays by channel, so each
     * must have at least as many entries as there are channels shown.
     */
    private ChannelConfig[] channelConfigs;
    private TrackConfig[] trackConfigs;
    /**
     * Parallel lists filled from record -982: names become the protocol labels, ids become their
     * values, and flags are stored alongside. Entry i of each list belongs to the same protocol.
     */
    private ArrayList<String> presetNames;
    private ArrayList<Integer> presetIds;
    private ArrayList<Integer> presetFlags;
    /**
     * Working copy of one channel's cruises shown by the cruise list. It stays non-null across add
     * and modify round trips so edits survive rebuilds. It is set back to null only by
     * closeCruiseList.
     */
    private ArrayList<CruiseEntry> cruiseList;
    private ListView cruiseListView;
    private CruiseAdapter cruiseAdapter;
    private int horizontalMargin;
    private int contentWidth;
    private int lineHeight;
    private int rowHeight3;
    private int labelHeight;
    private MenuListView menuList;
    private ToggleSwitch[] trackEnables;
    private ToggleSwitch alarmEnableCheck;
    /**
     * Menu id of the active section: 1000 for the serial port table, 1001 for presets, cruises and
     * tracks. requestSettings, onResume and setControlsEnabled switch on it.
     */
    protected int mode;
    protected String title2;
    int currentChannel;
    /**
     * Top layer used for the preset preview, the cruise preview and the track editor. It sits
     * above detailLayout, which is why onReturnClicked checks it before detailLayout.
     */
    AbsoluteLayout overlayLayout;
    /**
     * editing is true while an existing cruise is modified, so buildCruiseEntry keeps its row
     * index. dialogOpen is true while the add or modify cruise dialog is on screen.
     */
    boolean editing;
    boolean dialogOpen;
    /**
     * Limits read from records -983 and -985. maxCruiseCount caps the cruises per channel in
     * showCruiseDialog, and cruisePresetCount sets how many step rows the dialog shows.
     */
    int maxCruiseCount;
    int cruisePresetCount;
    /**
     * Cruise built from the dialog when a preview starts. setFullscreen later reads its index to
     * start that cruise.
     */
    CruiseEntry previewCruise;
    private int viewWidth;
    private int viewHeight;
    private AbsoluteLayout mainLayout;
    private ToggleSwitch allMotionCheck;
    private ToggleSwitch enableCheck;
    private EditText nameEdit;
    private DropView presetTypeSpinner;
    private DropView presetNameSpinner;
    private ToggleSwitch[] motionEnables;
    private EditText[] addressEdits;
    private DropView[] baudSpinners;
    private DropView[] protocolSpinners;
    private ArrayList<SpinnerItem> baudRateList;
    /**
     * Presets of every channel in one flat list, each tagged with its channel. Reading mode 1001
     * clears the list, and handleResponse appends to it.
     */
    private ArrayList<PresetEntry> presetEntries = new ArrayList<>();
    /**
     * Cruises of every channel in one flat list, tagged with their channel. applyCruises replaces
     * one channel's part of it, and sendCruiseConfig serialises it per channel.
     */
    private ArrayList<CruiseEntry> cruiseEntries = new ArrayList<>();
    /**
     * Row of the cruise opened in the dialog, or 0 when adding. It is sent as the group index in
     * the preview message and in the command from restartPlayer.
     */
    private int selectedCruise = 0;
    ArrayList<MenuItem> menuItems = new ArrayList<>();
    /**
     * Makes the first requestSettings call ask only for the protocol names and cruise limits. The
     * names reply calls requestSettings again, and that second call loads the selected mode.
     */
    private boolean firstLoad = true;

    // the "all channels" switch toggles between the common and the single channel settings
    private ToggleListener enableListener = new ToggleListener()
    {
        @Override
        public void onToggle(ToggleSwitch toggle, int id, boolean checked)
        {
            // 1000 is the serial port mode id, the only case setControlsEnabled handles. Checking
            // the switch moves editing from the per-channel rows to the common row.
            setControlsEnabled(checked, 1000);
        }
    };
    /**
     * Shared by every drop-down in this view. It tells them apart by reference, so spinners not
     * named here, such as the baud and protocol spinners, do nothing on selection.
     */
    private DropView.ItemListener spinnerListener = new DropView.ItemListener()
    {
        @Override
        public void onItemSelected(DropView view, BaseAdapter adapter, int position, long id)
        {
            // The adapter item carries the value chosen by the user. For the channel and track
            // spinners this value is the zero-based channel index.
            SpinnerItem item = (SpinnerItem) adapter.getItem(position);
            if (view == channelSpinner)
            {
                currentChannel = item.value;
                // Player indexes are one-based, so channel 0 plays as index 1. The player is
                // restarted only when the new channel differs from the one already playing.
                if (player != null && currentChannel + 1 != player.getPlayerIndex())
                {
                    stopPlayerAt(player.getPlayerIndex(), true);
                    startPlayer(currentChannel + 1);
                }
            }
            else if (view == presetSpinner)
            {
                // -1 is the value of the appended None entry, so choosing None sends nothing. Any
                // real preset sends command type 16 for selectedChannel.
                if (presetSpinner.getSelectedValue() != -1)
                {
                    sendChannelCommand(16);
                }
            }
            else if (view == trackSpinner)
            {
                // The track spinner also moves selectedChannel, so later record start and stop
                // commands go to the newly chosen channel.
                selectedChannel = item.value;
                currentChannel = selectedChannel;
                if (player != null && currentChannel + 1 != player.getPlayerIndex())
                {
                    stopPlayerAt(player.getPlayerIndex(), true);
                    startPlayer(selectedChannel + 1);
                }
            }
        }
    };
    // click the channel preset button, then show the preset editor.
    private View.OnClickListener channelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Preset buttons are tagged 1100 plus the channel, so tag 1103 gives channel 3. The
            // loop only accepts indexes from 0 to channelCount - 1 before opening the editor.
            int nPos = (Integer) view.getTag();
            nPos -= 1100;
            for (int i = 0; i < session.channelCount; i++)
            {
                if (nPos == i)
                {
                    showPresetEditor(nPos);
                    mainLayout.setVisibility(ViewGroup.INVISIBLE);
                    break;
                }
            }
        }
    };
    private View.OnClickListener toolbarListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Tags come from the action bars: 1400 and 1401 from the preset editor, 1402 and 1403
            // from the cruise list, 1404 and 1405 from the preset preview, and 1406 and 1407 from
            // the track editor.
            switch ((Integer) view.getTag())
            {
                case 1400:
                    savePresets();
                    break;
                case 1401:
                    closeEditor();
                    break;
                case 1402:
                    applyCruises();
                    break;
                case 1403:
                    closeCruiseList();
                    break;
                case 1404:
                    gotoPreset();
                    break;
                case 1405:
                    closePresetPreview();
                    break;
                case 1406:
                    toggleRecord();
                    break;
                case 1407:
                    stopTrack();
                    break;
                case 1506:
                    closeCruisePreview();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Each goto button's tag is its row in the preset editor. That row is also the position of the
     * same preset in getPresetItems, so showPresetPreview can select it by index.
     */
    private View.OnClickListener gotoPresetListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            resetLayout(getContext(), PtzConfigView.this, viewWidth, viewHeight, 0, 0);
            showPresetPreview((Integer) view.getTag());
        }
    };
    /**
     * Cruise buttons carry the plain channel index. The bound check mirrors the preset buttons
     * before the cruise list opens and the main panel is hidden.
     */
    private View.OnClickListener cruiseEditListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            resetLayout(getContext(), PtzConfigView.this, viewWidth, viewHeight, 0, 0);
            int nPos = (Integer) view.getTag();
            for (int i = 0; i < session.channelCount; i++)
            {
                if (nPos == i)
                {
                    showCruiseEditor(nPos);
                    mainLayout.setVisibility(ViewGroup.INVISIBLE);
                    break;
                }
            }
        }
    };

    /**
     * selectedRow is the cruise row picked in the list, starting at 0. pendingAction remembers
     * whether the dialog was opened by Add (1500) or Modify (1501), so saveCruise knows whether to
     * append or replace.
     */
    int selectedRow = 0;
    int pendingAction = 0;
    private View.OnClickListener cruiseButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // 1500 to 1502 come from the cruise list, and 1503 to 1505 from the cruise dialog's
            // Preview, OK and Cancel buttons.
            switch ((Integer) view.getTag())
            {
                case 1500:
                    pendingAction = 1500;
                    beginAddCruise();
                    break;
                case 1501:
                    pendingAction = 1501;
                    beginModifyCruise();
                    break;
                case 1502:
                    deleteCruise();
                    break;
                case 1503:
                    startCruisePreview();
                    break;
                case 1504:
                    saveCruise();
                    break;
                case 1505:
                    finishCruiseEdit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True while a cruise preview is on screen. onReturnClicked checks it first, so Back closes
     * the preview before any other layer.
     */
    private boolean previewing = false;

    /**
     * Track buttons carry the plain channel index. They open the track editor with a live player
     * for that channel.
     */
    private View.OnClickListener trackListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            resetLayout(getContext(), PtzConfigView.this, viewWidth, viewHeight, 0, 0);
            int nPos = (Integer) view.getTag();
            for (int i = 0; i < session.channelCount; i++)
            {
                if (nPos == i)
                {
                    showTrackEditor(nPos);
                    mainLayout.setVisibility(ViewGroup.INVISIBLE);
                    break;
                }
            }
        }
    };

    // whether the track is being recorded.
    boolean recording = false;
    /**
     * Packet handling posts here instead of building views directly, so the tables are built in
     * handleMessage. 1000 builds the serial port table once and refreshes it after that. 1001 does
     * the same for the preset, cruise and track panel.
     */
    private Handler messageHandler3 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1603:
                    refreshView(PtzConfigView.this);
                    resetLayout(getContext(), PtzConfigView.this, viewWidth, viewHeight, 0, 0);
                    break;
                case 1000:
                    // A null mainLayout means the table has not been built for this visit, for
                    // example after a menu click or Back removed it. In that case the whole table
                    // is built. Otherwise only the values are refreshed.
                    if (mainLayout == null)
                        showChannelSettings();
                    else
                        refreshSettings();
                    break;
                case 1001:
                    if (mainLayout == null)
                        showMotionPanel();
                    else
                        refreshView(PtzConfigView.this);
                    break;
                default:
                    break;
            }
        }
    };

    public PtzConfigView(Context context, String title)
    {
        super(context, title);
    }

    /**
     * Scales design sizes to the screen: horizontal values against a 640-wide design and vertical
     * ones against 1136 high. For example, a 20 margin on a 1280-wide screen becomes 20 * 1280 /
     * 640 = 40.
     */
    @Override
    public void onReset()
    {
        onPrepare();
        viewWidth = getLayoutParams().width;
        viewHeight = getLayoutParams().height;
        horizontalMargin = Dimens.sideMargin * AppConfig.screenWidth / 640;
        contentWidth = AppConfig.screenWidth - horizontalMargin * 2;
        // Separator lines are one pixel thick, and rowHeight3 and labelHeight share the same
        // scaled row height.
        lineHeight = 1;
        rowHeight3 = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        labelHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;

        // The ids 1000 and 1001 become mode when an entry is clicked, so they must match the cases
        // in requestSettings, onResume and setControlsEnabled.
        menuItems.add(new MenuItem(getContext().getString(R.string.Configure_PTZ_SerialPort), 1000));
        menuItems.add(new MenuItem(getContext().getString(R.string.Configure_PTZ_Advanced), 1001));
        menuList = new MenuListView(getContext());
        menuList.setItems(getContext(), menuItems);
        addView(menuList, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT, padding / 2, rowHeight + padding));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // The clicked entry decides the mode and the title that is shown again when
                // sub-screens close.
                mode = menuItems.get(arg2).id;
                title2 = menuItems.get(arg2).title;

                // The old panel is dropped so the message handler builds a fresh one for the new
                // mode.
                if (mainLayout != null)
                {
                    mainLayout.removeAllViews();
                    removeView(mainLayout);
                    mainLayout = null;
                }
                refreshView(PtzConfigView.this);
                resetLayout(getContext(), PtzConfigView.this, viewWidth, viewHeight, 0, 0);
                // Closes every sub-screen that may still be open from a previous visit, including
                // any track recording, before new settings are requested.
                closeCruiseList();
                closeEditor();
                closePresetPreview();
                stopTrack();
                requestSettings(false);
            }
        });
    }

    /**
     * Sends a list of record ids to the session. The first call asks for the protocol names and
     * cruise limits. Later calls ask for the records of the current mode, and showWait is passed
     * through with them.
     */
    private void requestSettings(boolean showWait)
    {
        ArrayList<Integer> protocolTypes = new ArrayList<>();
        if (firstLoad)
        {
            // As 16-bit shorts these ids read -983, -985 and -982, the types handleResponse
            // matches for maxCruiseCount, cruisePresetCount and the protocol names.
            protocolTypes.add(64553);
            protocolTypes.add(64551);
            protocolTypes.add(64554);
            if (session != null)
                session.sendIdList(protocolTypes, false);
            // The next call comes from handleResponse once the names arrive, and that call falls
            // through to the mode switch below.
            firstLoad = false;
            return;
        }
        switch (mode)
        {
            case 1000:
                // request the serial port settings
                protocolTypes.add(515);
                // 515 returns the per-channel serial settings and 533 the track flags. The reply
                // to 533 triggers the table build, so by then channelConfigs should already be
                // filled from 515.
                protocolTypes.add(533);
                break;
            case 1001:
                // request the preset labels and the cruises of every channel
                presetEntries.clear();
                cruiseEntries.clear();
                for (int nChannel = 0; nChannel < session.channelCount; nChannel++)
                {
                    // 63488 + n is read back as the short -2048 + n, so handleResponse recovers
                    // channel n by adding 2048.
                    protocolTypes.add(63488 + nChannel);
                }
                for (int nChannel = 0; nChannel < session.channelCount; nChannel++)
                {
                    // 63552 + n is read back as -1984 + n. Cruises are asked for after all preset
                    // ids, and the reply of the last channel triggers the panel build.
                    protocolTypes.add(63552 + nChannel);
                }
                break;
            default:
                break;
        }
        if (session != null)
            session.sendIdList(protocolTypes, showWait);
    }

    /**
     * Rebuilds the layout and requests the current mode again with the wait flag set.
     */
    @Override
    public void onStop()
    {
        refreshView(this);
        resetLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        requestSettings(true);
    }

    /**
     * Builds the serial port table: one row per channel plus a common row. Each row has five
     * columns: enable, address, baud rate, protocol and track enable. It needs channelConfigs,
     * trackConfigs and the protocol names to be loaded first.
     */
    private void showChannelSettings()
    {
        int switchSize = Dimens.switchHeight * AppConfig.screenHeight / 1136;

        if (menuList != null)
            menuList.setVisibility(ViewGroup.INVISIBLE);
        if (mainLayout != null)
        {
            mainLayout.removeAllViews();
            removeView(mainLayout);
            mainLayout = null;
        }

        // create baud rate list
        String[] rateArray = new String[]{"110", "300", "600", "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200",
                "230400", "460800", "921600", ""};
        // The baud value is the position in this list, not the rate. For example, "9600" is stored
        // as 6, and that index is what channelConfigs and the outgoing message carry.
        baudRateList = new ArrayList<>();
        for (int i = 0; i < rateArray.length; i++)
        {
            SpinnerItem item = new SpinnerItem();
            item.text = rateArray[i];
            item.value = i;
            baudRateList.add(item);
        }
        // create protocol list
        protocolList = new ArrayList<>();
        // presetNames and presetIds come from record -982. If that reply never came, both are
        // still null at this point.
        for (int i = 0; i < presetNames.size(); i++)
        {
            SpinnerItem item = new SpinnerItem();
            item.text = presetNames.get(i);
            item.value = presetIds.get(i);
            protocolList.add(item);
        }

        // Counts local and remote channels. Rows at or above localChannelCount are built but
        // disabled.
        int channelCount = session.localChannelCount + session.remoteChannelCount;
        int height0 = viewHeight - rowHeight;
        mainLayout = addPanel(getContext(), this, viewWidth, height0, 0, rowHeight);

        // h0 is a third of what remains after the margins, three gaps, the title column and one
        // switch. It is the width of the address fields and drop-downs.
        int titleWidth = (int) (viewWidth * 0.1);
        int w = (Dimens.margin * AppConfig.screenWidth / 640);
        int toggleHeight = (Dimens.switchHeight * AppConfig.screenHeight / 1136);
        int toggleWidth = (Dimens.switchWidth * AppConfig.screenHeight / 1136);
        int h0 = (viewWidth - horizontalMargin * 2 - w * 3 - titleWidth - toggleWidth) / 3;

        // Width of one table column. Column k starts at k * (w0 + padding). For example, with w0 =
        // 150 and padding = 10, the baud column (k = 2) starts at 320.
        int w0 = (int) (viewWidth * 0.25) - padding; // 4 columns
        TableLayout table = new TableLayout(getContext());
        table.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, height0, 0, 0));
        table.setCellSize(w0 + padding, rowHeight3);
        table.setSpacing(AppConfig.screenWidth * 10 / 640);
        mainLayout.addView(table);

        ViewGroup main = table.getCornerView();
        ViewGroup line1 = table.getHeaderView();
        ViewGroup line2 = table.getRowHeaderView();
        ViewGroup content = table.getContentView();

        addText(getContext(), main, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w0, rowHeight3, 0, 0, 1).setGravity(Gravity.CENTER);
        addText(getContext(), main, "", 0, 0, 0, w0 + padding, lineHeight, 0, rowHeight3 - lineHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

        // add the column titles
        addText(getContext(), line1, getContext().getString(R.string.enable), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w0, rowHeight3, 0, 0, 1).setGravity(Gravity.CENTER);
        addText(getContext(), line1, getContext().getString(R.string.Configure_PTZ_SerialPort_Address), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w0, rowHeight3, w0 * 1 + padding * 1, 0, 1).setGravity(Gravity.CENTER);
        addText(getContext(), line1, getContext().getString(R.string.Configure_PTZ_SerialPort_BaudRate), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w0, rowHeight3, w0 * 2 + padding * 2, 0, 1).setGravity(Gravity.CENTER);
        addText(getContext(), line1, getContext().getString(R.string.Configure_PTZ_SerialPort_Protocol), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w0, rowHeight3, w0 * 3 + padding * 3, 0, 1).setGravity(Gravity.CENTER);
        addText(getContext(), line1, getContext().getString(R.string.Configure_PTZ_SerialPort_CruiseType), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w0, rowHeight3, w0 * 4 + padding * 4, 0, 1).setGravity(Gravity.CENTER);
        addText(getContext(), line1, "", 0, 0, 0, w0 * 5 + padding * 5, lineHeight, 0, rowHeight3 - lineHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

        table.setColumnCount(5);
        // Centres a label-height control inside a taller row.
        int offy = (rowHeight3 - labelHeight) / 2;
        motionEnables = new ToggleSwitch[channelCount];
        addressEdits = new EditText[channelCount];
        baudSpinners = new DropView[channelCount];
        protocolSpinners = new DropView[channelCount];
        trackEnables = new ToggleSwitch[channelCount];

        // Addresses are limited to three characters, and sendChannelConfig later clamps them to
        // the range 1 to 255.
        InputFilter[] filters0 = {new MaxLengthFilter(3)};
        // add channel one by one, the last row configures all channels.
        int y0 = 0;
        int nIndex = 0;
        // Runs one step past the last channel. The extra step, i == channelCount, builds the
        // common row and does not fill the per-channel arrays.
        for (int i = 0; i <= channelCount; i++)
        {
            if (i == channelCount)
            {
                int yAll = rowHeight3 * channelCount;
                addText(getContext(), line2, getContext().getString(R.string.Configure_Alarm_Trigger_ALL), Color.BLACK, AppConfig.titleTextSize, Gravity.CENTER, w0, rowHeight3, 0, yAll, 1);
                addText(getContext(), line2, "", 0, 0, 0, w0 + padding, lineHeight, 0, yAll + rowHeight3 - lineHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
                addText(getContext(), content, "", 0, 0, 0, table.getColumnCount() * w0 + padding * table.getColumnCount(), lineHeight, 0, yAll + rowHeight3 - lineHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

                // The common controls sit one row below the "all" label, and y0 is moved there for
                // them.
                y0 = yAll + rowHeight3;
                // This switch chooses between the common row and the per-channel rows through
                // enableListener. It starts unchecked, with the common controls disabled.
                allMotionCheck = addSwitch(getContext(), line2, "", false, 0, switchSize, switchSize, (w0 - switchSize) / 2, y0 + (rowHeight3 - switchSize) / 2, 1);
                allMotionCheck.setToggleListener(enableListener);
                addText(getContext(), line2, "", 0, 0, 0, w0, lineHeight, padding, y0 + rowHeight3 - lineHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

                enableCheck = addSwitch(getContext(), content, "", false, 1, toggleWidth, toggleHeight, nIndex * w0 + nIndex * padding + (w0 - toggleWidth) / 2, y0 + (rowHeight3 - toggleHeight) / 2, 1);
                enableCheck.setEnabled(false);
                nameEdit = addEditText(getContext(), content, "", w0, labelHeight, (nIndex + 1) * w0 + (nIndex + 1) * padding, y0 + offy, 1, 2);
                nameEdit.setEnabled(false);
                nameEdit.setFilters(filters0);
                presetTypeSpinner = addDropView(getContext(), content, h0, labelHeight, h0, false, (nIndex + 2) * w0 + (nIndex + 2) * padding, y0 + offy, 2, baudRateList.size());
                presetTypeSpinner.setItemInterface(spinnerListener);
                presetTypeSpinner.setValues(baudRateList);
                // The common row starts from channel 0's baud rate and protocol, so channelConfigs
                // must have at least one entry.
                presetTypeSpinner.setSelectedValue(channelConfigs[0].baudRate);
                presetNameSpinner = addDropView(getContext(), content, h0, labelHeight, h0, false, (nIndex + 3) * w0 + (nIndex + 3) * padding, y0 + offy, 2, protocolList.size());
                presetNameSpinner.setItemInterface(spinnerListener);
                presetNameSpinner.setValues(protocolList);
                presetNameSpinner.setSelectedValue(channelConfigs[0].protocol);
                alarmEnableCheck = addSwitch(getContext(), content, "", false, 1, toggleWidth, toggleHeight, (nIndex + 4) * w0 + (nIndex + 4) * padding + (w0 - toggleWidth) / 2, y0 + (rowHeight3 - toggleHeight) / 2, 1);
                alarmEnableCheck.setEnabled(false);

                addText(getContext(), content, "", 0, 0, 0, table.getColumnCount() * w0 + padding * (table.getColumnCount() - 1), lineHeight, 0, y0 + rowHeight3 - lineHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
                continue;
            }
            addText(getContext(), line2, "" + (i + 1), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w0, rowHeight3, 0, y0, 1);
            addText(getContext(), line2, "", 0, 0, 0, w0, lineHeight, padding, y0 + rowHeight3 - lineHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

            motionEnables[i] = addSwitch(getContext(), content, "", false, 1, toggleWidth, toggleHeight, nIndex * w0 + nIndex * padding + (w0 - toggleWidth) / 2, y0 + (rowHeight3 - toggleHeight) / 2, 1);
            // Stored values are 1 for on. Any other value shows as off.
            motionEnables[i].setChecked(channelConfigs[i].enabled == 1);
            addressEdits[i] = addEditText(getContext(), content, "", h0, labelHeight, (nIndex + 1) * w0 + (nIndex + 1) * padding, y0 + offy, 1, 2);
            // The address is stored as a signed byte, so it is masked to show 0 to 255. For
            // example, a byte of -56 shows as 200.
            addressEdits[i].setText("" + (channelConfigs[i].address & 0xFF));
            addressEdits[i].setFilters(filters0);
            baudSpinners[i] = addDropView(getContext(), content, h0, labelHeight, h0, true, (nIndex + 2) * w0 + (nIndex + 2) * padding, y0 + offy, 2, baudRateList.size());
            baudSpinners[i].setValues(baudRateList);
            baudSpinners[i].setSelectedValue(channelConfigs[i].baudRate);
            baudSpinners[i].setItemInterface(spinnerListener);
            protocolSpinners[i] = addDropView(getContext(), content, h0, labelHeight, h0, true, (nIndex + 3) * w0 + (nIndex + 3) * padding, y0 + offy, 2, 4);
            protocolSpinners[i].setValues(protocolList);
            protocolSpinners[i].setSelectedValue(channelConfigs[i].protocol);
            protocolSpinners[i].setItemInterface(spinnerListener);
            trackEnables[i] = addSwitch(getContext(), content, "", false, 1, toggleWidth, toggleHeight, (nIndex + 4) * w0 + (nIndex + 4) * padding + (w0 - toggleWidth) / 2, y0 + (rowHeight3 - toggleHeight) / 2, 1);
            trackEnables[i].setChecked(trackConfigs[i].enabled == 1);

            addText(getContext(), content, "", 0, 0, 0, (nIndex + 4 + 1) * w0 + padding * (nIndex + 4), lineHeight, 0, y0 + rowHeight3 - lineHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

            y0 += rowHeight3;
            // Channels from localChannelCount on stay read-only, and setControlsEnabled keeps them
            // that way.
            if (i >= session.localChannelCount)
            {
                motionEnables[i].setEnabled(false);
                addressEdits[i].setEnabled(false);
                baudSpinners[i].setDropEnabled(false);
                protocolSpinners[i].setDropEnabled(false);
                trackEnables[i].setEnabled(false);
            }
            nIndex = 0;
        }
        refreshView(this);
    }

    /**
     * Copies freshly received channelConfigs and trackConfigs into the existing controls. It then
     * clears the common switch and goes back to per-channel editing.
     */
    private void refreshSettings()
    {
        for (int i = 0; i < session.channelCount; i++)
        {
            motionEnables[i].setChecked(channelConfigs[i].enabled == 1);
            addressEdits[i].setText("" + (channelConfigs[i].address & 0xFF));
            baudSpinners[i].setSelectedValue(channelConfigs[i].baudRate);
            protocolSpinners[i].setSelectedValue(channelConfigs[i].protocol);
            trackEnables[i].setChecked(trackConfigs[i].enabled == 1);
        }
        if (allMotionCheck != null)
            allMotionCheck.setChecked(false);
        setControlsEnabled(false, mode);
        refreshView(this);
    }

    private void sendChannelCommand(int type)
    {
        // Sends command 0x0010 with the given type for selectedChannel. Nothing is sent without a
        // server client.
        if (session.getServerClient() != null)
            session.getServerClient().sendPtzCommand(selectedChannel, 0x0010, type, 4);
    }

    /**
     * The common row and the per-channel rows are never editable at the same time. Only type 1000
     * is handled, and other values leave the controls as they are.
     */
    private void setControlsEnabled(boolean e, int type)
    {
        switch (type)
        {
            case 1000:
                if (e)
                {
                    // when the common config is used, disable every single channel config.
                    for (int i = 0; i < session.channelCount; i++)
                    {
                        motionEnables[i].setEnabled(false);
                        addressEdits[i].setEnabled(false);
                        baudSpinners[i].setDropEnabled(false);
                        protocolSpinners[i].setDropEnabled(false);
                        trackEnables[i].setEnabled(false);
                    }
                    enableCheck.setEnabled(true);
                    presetTypeSpinner.setDropEnabled(true);
                    presetNameSpinner.setDropEnabled(true);
                    alarmEnableCheck.setEnabled(true);
                }
                else
                {
                    // single channel config: disable the common config and enable the channels.
                    for (int i = 0; i < session.channelCount; i++)
                    {
                        motionEnables[i].setEnabled(true);
                        addressEdits[i].setEnabled(true);
                        baudSpinners[i].setDropEnabled(true);
                        protocolSpinners[i].setDropEnabled(true);
                        trackEnables[i].setEnabled(true);
                        // the channels from localChannelCount on stay disabled
                        if (i >= session.localChannelCount)
                        {
                            motionEnables[i].setEnabled(false);
                            addressEdits[i].setEnabled(false);
                            baudSpinners[i].setDropEnabled(false);
                            protocolSpinners[i].setDropEnabled(false);
                            trackEnables[i].setEnabled(false);
                        }
                    }
                    enableCheck.setEnabled(false);
                    presetTypeSpinner.setDropEnabled(false);
                    presetNameSpinner.setDropEnabled(false);
                    alarmEnableCheck.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the mode 1001 panel: a fixed header, then a scrolling list with one row per channel.
     * Each row has three buttons that open the preset, cruise and track screens.
     */
    private void showMotionPanel()
    {
        if (menuList != null)
            menuList.setVisibility(ViewGroup.INVISIBLE);
        if (mainLayout != null)
        {
            mainLayout.removeAllViews();
            removeView(mainLayout);
            mainLayout = null;
        }

        // Local padding scaled the same way as other sizes. 10 on a 640-wide design gives 20 on a
        // 1280-wide screen.
        int padding = 10 * AppConfig.screenWidth / 640;
        int padding2 = 10 * AppConfig.screenHeight / 1136;
        int channelCount = session.channelCount;
        int height0 = viewHeight - rowHeight;
        mainLayout = addPanel(getContext(), this, viewWidth, height0, 0, rowHeight);

        int width0 = (int) (viewWidth * 0.1);
        int h2 = (30 * AppConfig.screenHeight / 1136);
        // The three button columns share the width left after the margins and the channel number
        // column.
        int width2 = viewWidth - width0 - horizontalMargin * 2;
        int width3 = width2 / 3;

        // title line
        addText(getContext(), mainLayout, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width0, labelHeight, horizontalMargin, 0 + rowHeight3 - labelHeight, 1);
        int offx = horizontalMargin + width0;
        addText(getContext(), mainLayout, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Type_Preset), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width3, labelHeight, offx, 0 + rowHeight3 - labelHeight, 1);
        offx += width3;
        addText(getContext(), mainLayout, getContext().getString(R.string.LiveView_Ptz_Cruise), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width3, labelHeight, offx, 0 + rowHeight3 - labelHeight, 1);
        offx += width3;
        addText(getContext(), mainLayout, getContext().getString(R.string.Configure_PTZ_Advanced_UI_Track), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width3, labelHeight, offx, 0 + rowHeight3 - labelHeight, 1);
        int y0 = 0 + rowHeight3;
        TextView separator1 = addText(getContext(), mainLayout, "", 0, 0, 0, viewWidth, lineHeight, 0, y0, 1);
        separator1.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        // create scrollview
        y0 += lineHeight;
        ScrollView scrollView = addScrollView(getContext(), mainLayout, viewWidth, height0 - y0, 0, y0, 1);
        AbsoluteLayout line2 = addPanel(getContext(), scrollView, viewWidth, height0 - y0, 0, 0);
        // The inner panel takes all touches so taps on empty space do not reach views underneath.
        View.OnTouchListener touch = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                return true;
            }
        };
        line2.setOnTouchListener(touch);

        // one row per channel: preset, cruise and track
        editButtons = new TextView[channelCount];
        resetButtons = new TextView[channelCount];
        previewButtons = new TextView[channelCount];
        int y2 = 0;
        for (int i = 0; i < channelCount; i++)
        {
            int x0 = horizontalMargin;
            addText(getContext(), line2, "" + (i + 1), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width0, rowHeight3, x0, y2, 1);
            x0 += width0;
            editButtons[i] = addText(getContext(), line2, getContext().getString(R.string.Configure_Alarm_Motion_Set), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width3, rowHeight3, x0, y2, 1);
            // The offset 1100 keeps the preset tags separate, and channelClickListener subtracts
            // it again.
            editButtons[i].setTag(i + 1100);
            editButtons[i].setOnClickListener(channelClickListener);
            editButtons[i].setGravity(Gravity.CENTER);
            x0 += width3;
            resetButtons[i] = addText(getContext(), line2, getContext().getString(R.string.Configure_Alarm_Motion_Set), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width3, rowHeight3, x0, y2, 1);
            resetButtons[i].setTag(i);
            resetButtons[i].setOnClickListener(cruiseEditListener);
            resetButtons[i].setGravity(Gravity.CENTER);
            x0 += width3;
            previewButtons[i] = addText(getContext(), line2, getContext().getString(R.string.Configure_Alarm_Motion_Set), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width3, rowHeight3, x0, y2, 1);
            previewButtons[i].setTag(i);
            previewButtons[i].setOnClickListener(trackListener);
            previewButtons[i].setGravity(Gravity.CENTER);
            y2 += rowHeight3;
            TextView line3 = addText(getContext(), line2, "", 0, 0, 0, contentWidth, lineHeight, horizontalMargin, y2, 1);
            line3.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
            y2 += lineHeight;
        }
        // Empty space after the last row lets the final rows scroll clear of the screen edge.
        addTextView(getContext(), line2, "", viewWidth, 200, 0, y2, 1);

        refreshView(this);
    }

    /**
     * Returns the channel's cruises in their order in cruiseEntries, as the same objects. An
     * unknown channel gives an empty list, never null.
     */
    private ArrayList<CruiseEntry> getCruisesForChannel(int channel)
    {
        ArrayList<CruiseEntry> temp = new ArrayList<>();
        for (int i = 0; i < cruiseEntries.size(); i++)
        {
            CruiseEntry e = cruiseEntries.get(i);
            if (e.channel == channel)
            {
                temp.add(e);
            }
        }
        return temp;
    }

    /**
     * Returns the stored preset objects of one channel in list order. savePresets relies on these
     * being the same objects found in presetEntries.
     */
    private ArrayList<PresetEntry> getPresetsForChannel(int channel)
    {
        ArrayList<PresetEntry> presets = new ArrayList<>();
        for (int i = 0; i < presetEntries.size(); i++)
        {
            PresetEntry entry = presetEntries.get(i);
            if (entry.channel == channel)
                presets.add(entry);
        }
        return presets;
    }

    /**
     * Turns the cruise dialog rows into a CruiseEntry for selectedChannel. Rows whose preset is
     * None (-1) are skipped, so gaps close up. For example, with rows 1 and 3 set out of 8, the
     * result has 2 steps in that order.
     */
    private CruiseEntry buildCruiseEntry()
    {
        CruiseEntry newEntry = new CruiseEntry();

        newEntry.channel = selectedChannel;
        newEntry.name = cruiseNameEdit.getText().toString();
        for (int i = 0; i < cruisePresetCount; i++)
        {
            if (presetSpinners[i].getSelectedValue() != -1)
            {
                PresetEntry preset = new PresetEntry();
                preset.speed = speedSpinners[i].getSelectedValue();
                // Dwell time comes from the time list value, for example 30 from "30", and is
                // narrowed to a short.
                preset.dwellTime = (short) timeSpinners[i].getSelectedValue();
                preset.presetId = presetSpinners[i].getSelectedValue();
                newEntry.steps.add(preset);
            }
        }
        newEntry.stepCount = newEntry.steps.size();
        // A modified cruise keeps its row. A new one gets the number of cruises already stored for
        // the channel in cruiseEntries, not in the working cruiseList.
        if (editing)
            newEntry.index = selectedRow;
        else
            newEntry.index = getCruiseItems(selectedChannel).size();

        return newEntry;
    }

    /**
     * Name and index pairs for one channel's stored cruises.
     */
    private ArrayList<SpinnerItem> getCruiseItems(int channel)
    {
        ArrayList<SpinnerItem> items = new ArrayList<>();
        for (int i = 0; i < cruiseEntries.size(); i++)
        {
            CruiseEntry entry = cruiseEntries.get(i);
            if (entry.channel == channel)
            {
                SpinnerItem item = new SpinnerItem();
                item.text = entry.name;
                item.value = entry.index;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Shows one channel's presets as rows with an enable switch, a name field of up to 32
     * characters, and a button that opens the live preview. A negative channel only resets the
     * layout and title.
     */
    private void showPresetEditor(int selectedChannel)
    {
        showReturnWithTitle(getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Type_Preset));
        resetLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        if (selectedChannel < 0)
            return;
        if (mainLayout != null)
            mainLayout.setVisibility(ViewGroup.INVISIBLE);
        if (detailLayout != null)
        {
            detailLayout.removeAllViews();
            removeView(detailLayout);
            detailLayout = null;
        }

        // Stored so savePresets and the preview know which channel the rows belong to.
        this.selectedChannel = selectedChannel;
        int w0 = 10 * AppConfig.screenWidth / 640;
        int h0 = 10 * AppConfig.screenHeight / 1136;
        int w1 = 110 * AppConfig.screenWidth / 640;
        int h1 = 50 * AppConfig.screenHeight / 1136;
        int width2 = viewWidth;
        int height2 = viewHeight - rowHeight;
        detailLayout = addPanel(getContext(), this, viewWidth, height2, 0, rowHeight);
        detailLayout.setBackgroundColor(Color.WHITE);

        int x0 = horizontalMargin;
        addText(getContext(), detailLayout, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel) + (selectedChannel + 1), Color.BLACK, AppConfig.titleTextSize, Gravity.CENTER_VERTICAL, viewWidth - horizontalMargin, labelHeight, horizontalMargin, rowHeight3 - labelHeight + 0, 1);
        int y0 = rowHeight3;
        TextView line1 = addText(getContext(), detailLayout, "", 0, 0, 0, viewWidth, lineHeight, 0, y0, 1);
        line1.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

        y0 += lineHeight;
        int width0 = (int) (viewWidth * 0.1);
        int toggleHeight = (Dimens.switchHeight * AppConfig.screenHeight / 1136);
        int toggleWidth = (Dimens.switchWidth * AppConfig.screenHeight / 1136);
        // After the number column, the switch and two gaps, the name takes 70% of the remaining
        // width and the goto button 30%.
        int width2_3 = (int) ((viewWidth - width0 - horizontalMargin * 2 - w0 * 2 - toggleWidth) * 0.3);
        int width3_3 = (int) ((viewWidth - width0 - horizontalMargin * 2 - w0 * 2 - toggleWidth) * 0.7);

        addText(getContext(), detailLayout, getContext().getString(R.string.Configure_PTZ_Advanced_Preset_NO), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width0, labelHeight, x0, y0 + rowHeight3 - labelHeight, 1);
        x0 += width0;
        TextView channel2 = addText(getContext(), detailLayout, getContext().getString(R.string.enable), Color.BLACK, AppConfig.textSize, Gravity.CENTER, toggleWidth, labelHeight, x0, y0 + rowHeight3 - labelHeight, 1);
        channel2.setGravity(Gravity.CENTER);
        int enableStep = toggleWidth + w0;
        x0 += enableStep;
        TextView channel3 = addText(getContext(), detailLayout, getContext().getString(R.string.Configure_PTZ_Advanced_Preset_Name), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width3_3, labelHeight, x0, y0 + rowHeight3 - labelHeight, 1);
        channel3.setGravity(Gravity.CENTER);
        int nameStep = width3_3 + w0;
        TextView channel4 = addText(getContext(), detailLayout, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Type_Preset), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width2_3, labelHeight, x0 + nameStep, y0 + rowHeight3 - labelHeight, 1);
        channel4.setGravity(Gravity.CENTER);
        y0 += rowHeight3;

        TextView line2 = addText(getContext(), detailLayout, "", 0, 0, 0, viewWidth, lineHeight, 0, y0, 1);
        line2.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        y0 += lineHeight;
        // create the middle layout.
        ScrollView scrollView = addScrollView(getContext(), detailLayout, viewWidth, height2 - h1 - y0, 0, y0, 1);
        BaseActivityView line3 = addPanel(getContext(), scrollView, viewWidth, height2 - h1 - y0, 0, 0);
        // The row count equals the channel's preset count. An empty channel gives an editor with
        // no rows.
        ArrayList<PresetEntry> presets = getPresetsForChannel(selectedChannel);
        int nCount = presets.size();
        enableChecks = new ToggleSwitch[nCount];
        nameEdits = new EditText[nCount];
        gotoButtons = new TextView[nCount];
        InputFilter[] filters = {new MaxLengthFilter(32)};
        int y2 = 0;
        for (int i = 0; i < nCount; i++)
        {
            x0 = horizontalMargin;
            PresetEntry preset = presets.get(i);
            addText(getContext(), line3, "" + (i + 1), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width0, rowHeight3, 0, y2, 1);
            x0 += width0;
            enableChecks[i] = addSwitch(getContext(), line3, "", preset.enabled == 1, 1, toggleWidth, toggleHeight, x0, y2 + (rowHeight3 - toggleHeight) / 2, 1);
            enableChecks[i].setChecked(preset.enabled == 1);
            x0 += enableStep;
            nameEdits[i] = addEditText(getContext(), line3, "", width3_3, labelHeight, x0, y2 + (rowHeight3 - labelHeight) / 2, 1, 1);
            nameEdits[i].setFilters(filters);
            nameEdits[i].setText(preset.name);
            gotoButtons[i] = addText(getContext(), line3, getContext().getString(R.string.Configure_Alarm_Motion_Set), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width2_3, rowHeight3, x0 + nameStep, y2, 1);
            gotoButtons[i].setOnClickListener(gotoPresetListener);
            gotoButtons[i].setTag(i);
            // Rows advance by label height plus a gap, not by rowHeight3, so they are packed
            // tighter than the header.
            y2 += labelHeight + h0;
            TextView line4 = addText(getContext(), line3, "", 0, 0, 0, viewWidth, lineHeight, 0, y2, 1);
            line4.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
            y2 += lineHeight;
        }
        addTextView(getContext(), line3, "", viewWidth, rowHeight3, 0, y2, 1);
        refreshView(this);
        // add the command bar
        addActionButtons(detailLayout, 1400, 1401, toolbarListener);
    }

    /**
     * Writes the edited names and enable states back onto the channel's stored presets. Rows match
     * presets by reference and in the same order the editor used. Nothing is sent until onResume.
     */
    private void savePresets()
    {
        ArrayList<PresetEntry> presets = getPresetsForChannel(selectedChannel);

        int nPresets = presets.size();
        int nCount = presetEntries.size();

        for (int i = 0; i < nPresets; i++)
        {
            PresetEntry preset = presets.get(i);
            for (int j = 0; j < nCount; j++)
            {
                PresetEntry temp = presetEntries.get(j);
                // The objects from getPresetsForChannel are the very ones held in presetEntries,
                // so a reference comparison finds them.
                if (preset == temp)
                {
                    // find in the all entries, then modify the content.
                    temp.name = nameEdits[i].getText().toString();
                    temp.enabled = enableChecks[i].isChecked() ? 1 : 0;
                    presetEntries.set(j, temp);
                    break;   // jump out the find loop
                }
            }
        }
        // close the editor.
        closeEditor();
    }

    /**
     * Removes the detail layer and shows the section panel again. restartPlayer then sends command
     * 0x0017 and stops any player.
     */
    private void closeEditor()
    {
        // close the detailview, and show the last panel.
        if (detailLayout != null)
        {
            detailLayout.removeAllViews();
            removeView(detailLayout);
            detailLayout = null;
        }
        showWithTitle(title2);
        if (mainLayout != null)
        {
            mainLayout.setVisibility(ViewGroup.VISIBLE);
        }
        restartPlayer();
    }

    /**
     * Covers the preset editor with a channel picker, a preset picker and a live player. The
     * player is sized two thirds as high as it is wide.
     */
    private void showPresetPreview(int presetRow)
    {
        currentChannel = selectedChannel;
        if (detailLayout != null)
            detailLayout.setVisibility(ViewGroup.INVISIBLE);
        if (overlayLayout != null)
        {
            overlayLayout.removeAllViews();
            removeView(overlayLayout);
            overlayLayout = null;
        }

        // Channel choices are indexed from 0, so the item at position selectedChannel has value
        // selectedChannel.
        ArrayList<SpinnerItem> channelItems = new ArrayList<>();
        for (int i = 0; i < session.channelCount; i++)
        {
            SpinnerItem item = new SpinnerItem();
            item.text = getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel) + (i + 1);
            item.value = i;
            channelItems.add(item);
        }
        ArrayList<SpinnerItem> items = getPresetItems(selectedChannel);
        // None is appended last with value -1, so the real presets keep the positions they had as
        // editor rows.
        SpinnerItem no = new SpinnerItem();
        no.text = getContext().getString(R.string.Configure_Alarm_Trigger_FS_None);
        no.value = -1;
        items.add(no);

        int w0 = 10 * AppConfig.screenWidth / 640;
        int h0 = 10 * AppConfig.screenHeight / 1136;
        int w1 = 110 * AppConfig.screenWidth / 640;
        int h1 = 50 * AppConfig.screenHeight / 1136;
        int width2 = viewWidth;
        int height2 = viewHeight - rowHeight;
        overlayLayout = addPanel(getContext(), this, viewWidth, height2, 0, rowHeight);

        int x0 = horizontalMargin;
        addText(getContext(), overlayLayout, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Type_Preset), Color.BLACK, AppConfig.titleTextSize, Gravity.CENTER_VERTICAL, viewWidth - horizontalMargin, labelHeight, horizontalMargin, rowHeight3 + 0 - labelHeight, 1);
        int y0 = 0 + rowHeight3;
        TextView line1 = addText(getContext(), overlayLayout, "", 0, 0, 0, viewWidth, lineHeight, 0, y0, 1);
        line1.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        // add channels
        y0 += lineHeight;
        int w2 = (int) ((viewWidth - horizontalMargin * 2) * 0.2);
        int w3 = (int) ((viewWidth - horizontalMargin * 2) * 0.3);
        addText(getContext(), overlayLayout, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w2, rowHeight3, horizontalMargin, y0, 1);
        x0 += w2;
        channelSpinner = addDropView(getContext(), overlayLayout, w3, labelHeight, w3, true, x0, y0 + (rowHeight3 - labelHeight) / 2, 1, channelItems.size());
        channelSpinner.setValues(channelItems);
        channelSpinner.setSelectedValue(channelItems.get(selectedChannel).value); // select the channel
        channelSpinner.setItemInterface(spinnerListener);
        x0 += w3;
        addText(getContext(), overlayLayout, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Type_Preset), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w2, rowHeight3, x0, y0, 1);
        presetSpinner = addDropView(getContext(), overlayLayout, w3, labelHeight, w3, true, x0 + w2, y0 + (rowHeight3 - labelHeight) / 2, 1, items.size());
        presetSpinner.setValues(items);
        // presetRow is the editor row, and it indexes the same preset here because both lists come
        // from presetEntries in the same order.
        presetSpinner.setSelectedValue(items.get(presetRow).value); // select the preset value.
        presetSpinner.setItemInterface(spinnerListener);

        y0 += rowHeight3;
        TextView line2 = addText(getContext(), overlayLayout, "", 0, 0, 0, contentWidth, lineHeight, horizontalMargin, y0, 1);
        line2.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

        y0 += lineHeight;
        int w4 = viewWidth - horizontalMargin * 2;
        int h3 = w4 * 2 / 3;
        // Centres the player vertically in the space between the picker row and the action bar.
        // For example, with height2 800, y0 100, rowHeight3 80, lineHeight 1 and h3 400, y1 = (800
        // + 100 - 80 - 1 - 400) / 2 = 209.
        int x1 = horizontalMargin, y1 = (height2 + y0 - rowHeight3 - lineHeight - h3) / 2;
        startPreview(true, addPanel(getContext(), overlayLayout, w4, h3, x1, y1));
        // Player indexes are one-based, so channel 0 plays as 1.
        startPlayer(selectedChannel + 1);
        refreshView(PtzConfigView.this);
        addActionButtons(overlayLayout, 1404, 1405, toolbarListener);
    }

    /**
     * Adds a separator and two half-width buttons at the bottom of the layout: Cancel on the left
     * and OK on the right. The two given ids become their tags for the shared listener.
     */
    private void addActionButtons(ViewGroup layout, int CMDID_OKx, int CMDID_CANCELx, View.OnClickListener listener)
    {
        // The bar sits one row above the bottom of the area below the title row.
        int height2 = viewHeight - rowHeight - rowHeight3;
        TextView line2 = addText(getContext(), layout, "", 0, 0, 0, AppConfig.screenWidth, lineHeight, 0, height2 - lineHeight, 1);
        line2.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        TextView buttonOK = addText(getContext(), layout, getContext().getString(R.string.Configure_Alarm_Trigger_OK), getContext().getResources().getColor(R.color.common_button_click), AppConfig.titleTextSize, Gravity.CENTER, AppConfig.screenWidth / 2, rowHeight3, AppConfig.screenWidth / 2, height2, 1);
        buttonOK.setTag(CMDID_OKx);
        buttonOK.setOnClickListener(listener);
        buttonOK.setBackgroundResource(R.drawable.cfg_btn_click);
        TextView cButtonCancel2 = addText(getContext(), layout, getContext().getString(R.string.Free_Version_Alert_Cancel), getContext().getResources().getColor(R.color.common_text), AppConfig.titleTextSize, Gravity.CENTER, AppConfig.screenWidth / 2, rowHeight3, 0, height2, 1);
        cButtonCancel2.setTag(CMDID_CANCELx);
        cButtonCancel2.setOnClickListener(listener);
        cButtonCancel2.setBackgroundResource(R.drawable.cfg_btn_click);
    }

    /**
     * Sends command 15 with the chosen preset value to the chosen channel, then closes the
     * preview. The preset is -1 when None is chosen.
     */
    private void gotoPreset()
    {
        int channel = channelSpinner.getSelectedValue();
        int preset = presetSpinner.getSelectedValue();
        if (session.getServerClient() != null)
            session.getServerClient().sendPtzCommand(channel, 15, preset, 4);
        closePresetPreview();
    }

    /**
     * Stops the video and removes the overlay, then shows the preset editor again if one is open.
     */
    private void closePresetPreview()
    {
        stopVideo();
        if (overlayLayout != null)
        {
            overlayLayout.removeAllViews();
            removeView(overlayLayout);
            overlayLayout = null;
        }
        if (detailLayout != null)
            detailLayout.setVisibility(ViewGroup.VISIBLE);
    }

    /**
     * Places a new player filling the given layout, with play turned off at first. withControls
     * adds a PTZ control overlay of the same size, with empty callbacks and its controls hidden.
     */
    private void startPreview(boolean withControls, AbsoluteLayout layout)
    {
        int width = layout.getLayoutParams().width;
        int height = layout.getLayoutParams().height;
        player = new PlayerWindow(getContext());
        player.setBackgroundColor(Color.BLACK);
        player.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
        player.refresh();
        layout.addView(player);
        player.setPlayEnabled(false);
        player.refresh();
        if (withControls)
        {
            PtzControlView controlView = new PtzControlView(getContext(), new PtzControlListener()
            {
                @Override
                public void onSingleClick() {}

                @Override
                public void onPtzControl(int action) {}

                @Override
                public void onGestureEvent(MotionEvent event) {}

                @Override
                public void onStateChanged(boolean state, boolean state1) {}

                @Override
                public void onZoom(int action) {}

                @Override
                public void onFocus(int action) {}
            }, false, true);
            controlView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
            controlView.initView();
            controlView.setBackgroundColor(0);
            layout.addView(controlView);
            // The overlay is tied to the current device before its controls are hidden.
            controlView.setCurDeviceItem(getCurrentDevice());
            controlView.showControls(false);
        }
    }

    /**
     * Shows the cruise list for one channel with Add, Modify and Delete buttons and an action bar
     * (1402 apply, 1403 close). It loads from cruiseEntries only when no working list exists yet,
     * so a rebuild after the dialog keeps unsaved edits.
     */
    private void showCruiseEditor(int channel)
    {
        if (channel < 0)
            return;
        if (mainLayout != null)
            mainLayout.setVisibility(ViewGroup.INVISIBLE);
        if (detailLayout != null)
        {
            detailLayout.removeAllViews();
            removeView(detailLayout);
            detailLayout = null;
        }
        showReturnWithTitle(getContext().getString(R.string.LiveView_Ptz_Cruise));
        selectedChannel = channel;
        currentChannel = channel;
        if (cruiseList == null)
            cruiseList = getCruisesForChannel(channel);
        int w0 = 10 * AppConfig.screenWidth / 640;
        int h0 = 10 * AppConfig.screenHeight / 1136;
        int w1 = 110 * AppConfig.screenWidth / 640;
        int h1 = 50 * AppConfig.screenHeight / 1136;
        int height0 = viewHeight - rowHeight;
        detailLayout = addPanel(getContext(), this, viewWidth, height0, 0, rowHeight);
        addText(getContext(), detailLayout, getContext().getString(R.string.No_Use_Cruise_Settting), Color.BLACK, AppConfig.titleTextSize, Gravity.CENTER_VERTICAL, viewWidth - horizontalMargin, labelHeight, horizontalMargin, rowHeight3 + 0 - labelHeight, 1).setTextSize(AppConfig.titleTextSize);
        int y0 = rowHeight3 + 0;
        addText(getContext(), detailLayout, "", 0, 0, 0, viewWidth, lineHeight, 0, y0, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        y0 += lineHeight;
        int scrollHeight = height0 - y0;
        ScrollView scrollView = addScrollView(getContext(), detailLayout, viewWidth, scrollHeight, 0, y0, 1);
        BaseActivityView content = addPanel(getContext(), scrollView, viewWidth, scrollHeight, 0, 0);
        TextView buttonAdd = addText(getContext(), content, getContext().getString(R.string.Configure_Account_UI_Add), getContext().getResources().getColor(R.color.common_button_click), AppConfig.textSize, Gravity.CENTER, viewWidth / 3, labelHeight, 0, rowHeight3 - labelHeight + 0, 1);
        buttonAdd.setTag(1500);
        buttonAdd.setOnClickListener(cruiseButtonListener);
        TextView buttonModify = addText(getContext(), content, getContext().getString(R.string.Configure_PTZ_Advanced_Cruise_Table_Modify), getContext().getResources().getColor(R.color.common_button_click), AppConfig.textSize, Gravity.CENTER, viewWidth / 3, labelHeight, viewWidth / 3, rowHeight3 - labelHeight, 1);
        buttonModify.setTag(1501);
        buttonModify.setOnClickListener(cruiseButtonListener);
        TextView buttonDelete = addText(getContext(), content, getContext().getString(R.string.Help_Man_Delete), getContext().getResources().getColor(R.color.common_button_click), AppConfig.textSize, Gravity.CENTER, viewWidth / 3, labelHeight, viewWidth * 2 / 3, rowHeight3 - labelHeight, 1);
        buttonDelete.setTag(1502);
        buttonDelete.setOnClickListener(cruiseButtonListener);
        int y1 = rowHeight3 + 0;
        addText(getContext(), content, "", 0, 0, 0, viewWidth, lineHeight, 0, y1, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        y1 += lineHeight;
        // The list height leaves room for the bottom buttons below the scroll area.
        cruiseListView = addListView(getContext(), content, viewWidth, scrollHeight - AppConfig.screenHeight * 50 / 1136 - h0, 0, y1, 1);
        // The adapter holds the cruiseList object itself, so deleteCruise can change the list and
        // then notify.
        cruiseAdapter = new CruiseAdapter(getContext(), cruiseList, this);
        cruiseListView.setAdapter(cruiseAdapter);
        cruiseListView.setCacheColorHint(0);
        cruiseListView.setScrollingCacheEnabled(false);
        cruiseListView.setDivider(null);
        cruiseListView.setSelector(R.drawable.info_listview_shape);
        refreshView(this);
        addActionButtons(detailLayout, 1402, 1403, toolbarListener);
    }

    /**
     * Called by the adapter with the tapped row id. -1 shows a prompt and keeps the old selection.
     */
    private void selectCruiseRow(int row)
    {
        if (row == -1)
        {
            ToastUtil.show(getContext().getString(R.string.Configure_Account_Select_Alert));
            return;
        }
        selectedRow = row;
    }

    /**
     * Hides the dialog under an overlay with a player. It then builds a cruise from the dialog's
     * current rows and sends it with saveCruiseData, using selectedCruise as the group.
     */
    private void startCruisePreview()
    {
        previewing = true;
        // show the cruise
        showReturnWithTitle(getContext().getString(R.string.Configure_PTZ_Advanced_Cruise_Preview));
        if (detailLayout != null)
            detailLayout.setVisibility(ViewGroup.INVISIBLE);
        if (overlayLayout != null)
        {
            overlayLayout.removeAllViews();
            removeView(overlayLayout);
            overlayLayout = null;
        }
        int w0 = 10 * AppConfig.screenWidth / 640;
        int h0 = 10 * AppConfig.screenHeight / 1136;
        int w1 = 50 * AppConfig.screenWidth / 640 / 2;
        int h1 = 50 * AppConfig.screenHeight / 1136 / 2;
        int width0 = viewWidth;
        int height0 = viewHeight - rowHeight;

        overlayLayout = addPanel(getContext(), this, viewWidth, height0, 0, rowHeight);
        int width1 = viewWidth - horizontalMargin * 2;
        int height1 = width1 * 2 / 3;

        AbsoluteLayout preview = addPanel(getContext(), overlayLayout, width1,
                height1, horizontalMargin, (height0 + 0 - height1) / 2);
        startPreview(false, preview);
        startPlayer(selectedChannel + 1);
        saveCruiseData(selectedCruise);
    }

    /**
     * Sends the 0x0017 command and stops the player, removes the overlay, then shows the dialog
     * again with the title matching add or modify.
     */
    private void closeCruisePreview()
    {
        restartPlayer();
        if (overlayLayout != null)
        {
            overlayLayout.removeAllViews();
            removeView(overlayLayout);
            overlayLayout = null;
        }
        if (detailLayout != null)
        {
            detailLayout.setVisibility(ViewGroup.VISIBLE);
            // previewing is cleared only when a dialog layer exists, which is how the preview was
            // opened.
            previewing = false;
            if (editing)
                showReturnWithTitle(getContext().getString(R.string.Configure_PTZ_Advanced_Cruise_Table_Modify));
            else
                showReturnWithTitle(getContext().getString(R.string.Configure_Account_UI_Add));
        }
    }

    /**
     * Tells the server to stop the player's channel, stops local playback and drops the player.
     * firstPlay is set so the next start counts as a first play.
     */
    private void stopVideo()
    {
        if (player != null)
        {
            if (session.getServerClient() != null)
                session.getServerClient().stopChannel(player.getPlayerIndex(), false, true, false);
            player.stopPlay();
            player = null;
            firstPlay = true;
        }
    }

    private void beginAddCruise()
    {
        showReturnWithTitle(getContext().getString(R.string.Configure_Account_UI_Add));
        resetLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        // Opens the dialog for a new cruise. Row 0 becomes selectedCruise, and no existing cruise
        // is loaded.
        showCruiseDialog(false, 0);
    }

    private void beginModifyCruise()
    {
        if (selectedRow == -1)
        {
            return;
        }

        // The selected row must still exist in the working list.
        if (cruiseList.size() <= selectedRow)
            return;
        showReturnWithTitle(getContext().getString(R.string.Configure_PTZ_Advanced_Cruise_Table_Modify));
        resetLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        showCruiseDialog(true, selectedRow);
    }

    /**
     * Removes the selected cruise from the working list only. cruiseEntries changes only when
     * applyCruises runs.
     */
    private void deleteCruise()
    {
        if (selectedRow == -1)
        {
            return;
        }

        if (cruiseList == null || cruiseList.size() == 0)
            return;
        if (cruiseList.size() <= selectedRow)
            return;
        // delete the selected item.
        cruiseList.remove(selectedRow);
        // Selection returns to the first row so a later Modify does not point past the end.
        selectedRow = 0;
        cruiseAdapter.notifyDataSetChanged();
    }

    /**
     * Requires a non-blank name. It then appends or replaces in the working list according to
     * pendingAction and goes back to the cruise list.
     */
    private void saveCruise()
    {
        String name = cruiseNameEdit.getText().toString().trim();
        if (name.equals(""))
        {
            // cruise name can't be empty
            ToastUtil.show(getContext().getString(R.string.No_Use_Cruise_Name_No_Empty));
        }
        else
        {
            CruiseEntry cruise = buildCruiseEntry();
            if (pendingAction == 1500)
            {
                cruiseList.add(cruise);
                finishCruiseEdit();
            }
            else if (pendingAction == 1501)
            {
                // Replaces the row the dialog was opened on. buildCruiseEntry gave it that same
                // index because editing was true.
                cruiseList.set(selectedRow, cruise);
                finishCruiseEdit();
            }
        }
    }

    /**
     * Goes back from the dialog to the cruise list. showCruiseEditor rebuilds it from the retained
     * cruiseList.
     */
    private void finishCruiseEdit()
    {
        resetLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        showCruiseEditor(selectedChannel);
        dialogOpen = false;
    }

    /**
     * Builds the add or modify dialog: a name field, then cruisePresetCount rows with preset,
     * dwell time and speed pickers. modify picks whether selectedRow0 is loaded into the rows.
     */
    private void showCruiseDialog(boolean modify, int selectedRow0)
    {
        selectedCruise = selectedRow0;
        if (modify)
        {
            // Modify is refused only when the list is already over the limit, while Add is refused
            // at the limit. With a limit of 4, a fifth cruise cannot be added, but any of the four
            // can be modified.
            if (cruiseList.size() > maxCruiseCount)
            {
                ToastUtil.show(getContext().getString(R.string.Configure_PTZ_Advanced_Cruise_MaxCount));
                refreshView(this);
                return;
            }
        }
        else
        {
            if (cruiseList.size() >= maxCruiseCount)
            {
                ToastUtil.show(getContext().getString(R.string.Configure_PTZ_Advanced_Cruise_MaxCount));
                refreshView(this);
                return;
            }
        }

        // Set after the checks so a refused dialog leaves the previous state alone.
        editing = modify;
        dialogOpen = true;
        if (detailLayout != null)
        {
            detailLayout.removeAllViews();
            removeView(detailLayout);
            detailLayout = null;
        }

        CruiseEntry cruise = null;
        if (modify)
        {
            cruise = cruiseList.get(selectedRow0); // edit cruise.
        }
        // get preset items.
        ArrayList<SpinnerItem> presetItems = getPresetItems(selectedChannel);
        // None (-1) goes last. buildCruiseEntry skips rows left at None.
        SpinnerItem no = new SpinnerItem();
        no.text = getContext().getString(R.string.Configure_Alarm_Trigger_FS_None);
        no.value = -1;
        presetItems.add(no);
        // [1] get timeItems
        String[] timeArray = new String[]{"5", "10", "15", "20", "30", "60"};
        ArrayList<SpinnerItem> timeItems = new ArrayList<>();
        for (int i = 0; i < timeArray.length; i++)
        {
            SpinnerItem item = new SpinnerItem();
            item.text = timeArray[i];
            // Values are the numbers shown, so "60" stores 60 and speed "8" stores 8.
            item.value = Integer.parseInt(item.text);
            timeItems.add(item);
        }
        // [2] get speedItems
        String[] speedArray = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};
        ArrayList<SpinnerItem> speedItems = new ArrayList<>();
        for (int i = 0; i < speedArray.length; i++)
        {
            SpinnerItem item = new SpinnerItem();
            item.text = speedArray[i];
            item.value = Integer.parseInt(item.text);
            speedItems.add(item);
        }
        int h0 = (Dimens.margin * AppConfig.screenWidth / 640);
        int w0 = 10 * AppConfig.screenWidth / 640;
        int h1 = 10 * AppConfig.screenHeight / 1136;
        int width0 = (int) (viewWidth * 0.1);

        // Three equal columns after the margins, the number column and two gaps.
        int width4 = (viewWidth - horizontalMargin * 2 - width0 - h0 * 2) / 3;
        int height0 = viewHeight - rowHeight;
        detailLayout = addPanel(getContext(), this, viewWidth, height0, 0, rowHeight);
        detailLayout.setBackgroundColor(Color.WHITE);
        addText(getContext(), detailLayout, getResources().getString(R.string.LiveView_Ptz_Cruise), Color.BLACK, AppConfig.textSize, Gravity.CENTER_VERTICAL, viewWidth / 3 - horizontalMargin, rowHeight3, horizontalMargin, 0, 1);
        int offy = rowHeight3;
        // The name field is prefilled with "Cruise" and limited to 32 characters on one line. When
        // modifying, the stored name replaces that prefill.
        cruiseNameEdit = addEditText(getContext(), detailLayout, "Cruise", viewWidth * 2 / 3 - horizontalMargin, labelHeight, viewWidth / 3, (offy - labelHeight) / 2 + 0, 1, 1);
        int y0 = offy + 0;
        TextView line1 = addText(getContext(), detailLayout, "", 0, 0, 0, viewWidth, lineHeight, 0, y0, 1);
        line1.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        y0 += lineHeight;
        InputFilter[] filter = {new MaxLengthFilter(32)};
        cruiseNameEdit.setFilters(filter);
        cruiseNameEdit.setSingleLine();
        if (modify)
            cruiseNameEdit.setText(cruise.name);

        int x0 = horizontalMargin;
        TextView number = addText(getContext(), detailLayout, getContext().getString(R.string.Configure_PTZ_Advanced_Preset_NO), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width0, labelHeight, x0, y0 + (offy - labelHeight), 1);
        number.setGravity(Gravity.CENTER);
        x0 += width0;
        TextView channel = addText(getContext(), detailLayout, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Type_Preset), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width4, labelHeight, x0, y0 + (offy - labelHeight), 1);
        channel.setGravity(Gravity.CENTER);
        int step = width4 + h0;
        x0 += step;
        TextView password = addText(getContext(), detailLayout, getContext().getString(R.string.Configure_PTZ_Advanced_Cruise_Preset_Time), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width4, labelHeight, x0, y0 + (offy - labelHeight), 1);
        password.setGravity(Gravity.CENTER);
        TextView newPassword = addText(getContext(), detailLayout, getContext().getString(R.string.Configure_PTZ_Advanced_Cruise_Preset_Speed), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width4, labelHeight, x0 + step, y0 + (offy - labelHeight), 1);
        newPassword.setGravity(Gravity.CENTER);

        y0 += offy;
        TextView line2 = addText(getContext(), detailLayout, "", 0, 0, 0, viewWidth, lineHeight, 0, y0, 1);
        line2.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

        y0 += lineHeight;
        ScrollView scrollView = addScrollView(getContext(), detailLayout, viewWidth, height0 - y0, 0, y0, 1);
        BaseActivityView content = addPanel(getContext(), scrollView, viewWidth, height0 - y0, 0, 0);
        int y2 = h1;
        // Row arrays are rebuilt per dialog with cruisePresetCount entries. A count of 0 gives no
        // rows, and then only the name is saved.
        presetSpinners = new DropView[cruisePresetCount];
        timeSpinners = new DropView[cruisePresetCount];
        speedSpinners = new DropView[cruisePresetCount];
        for (int i = 0; i < cruisePresetCount; i++)
        {
            x0 = horizontalMargin;
            addText(getContext(), content, "" + (i + 1), Color.BLACK, AppConfig.textSize, Gravity.CENTER, width0, offy, x0, y2, 1);
            x0 += width0;
            presetSpinners[i] = addDropView(getContext(), content, width4, labelHeight, width4, true, x0, y2 + (offy - labelHeight) / 2, 1, presetItems.size());
            presetSpinners[i].setValues(presetItems);
            // Each picker is first set to its last value and then to index 0, so the first item is
            // selected. The stored step values below overwrite this when modifying.
            presetSpinners[i].setSelectedValue(presetItems.get(presetItems.size() - 1).value);
            presetSpinners[i].setItemInterface(spinnerListener);
            presetSpinners[i].setSelectedIndex(0);
            x0 += step;
            timeSpinners[i] = addDropView(getContext(), content, width4, labelHeight, width4, true, x0, y2 + (offy - labelHeight) / 2, 2, timeItems.size());
            timeSpinners[i].setValues(timeItems);
            timeSpinners[i].setSelectedValue(timeItems.get(timeItems.size() - 1).value);
            timeSpinners[i].setItemInterface(spinnerListener);
            timeSpinners[i].setSelectedIndex(0);
            speedSpinners[i] = addDropView(getContext(), content, width4, labelHeight, width4, true, x0 + step, y2 + (offy - labelHeight) / 2, 2, speedItems.size());
            speedSpinners[i].setValues(speedItems);
            speedSpinners[i].setSelectedValue(speedItems.get(speedItems.size() - 1).value);
            speedSpinners[i].setItemInterface(spinnerListener);
            speedSpinners[i].setSelectedIndex(0);
            // if modify then show the preset values.
            if (modify && i < cruise.steps.size())
            {
                // Steps fill rows in order. Rows past the stored step count keep the defaults.
                PresetEntry preset = cruise.steps.get(i);
                presetSpinners[i].setSelectedValue(preset.presetId);
                timeSpinners[i].setSelectedValue(preset.dwellTime);
                speedSpinners[i].setSelectedValue(preset.speed);
            }
            y2 += offy;
            TextView staticLine3 = addText(getContext(), content, "", 0, 0, 0, contentWidth, lineHeight, horizontalMargin, y2, 1);
            staticLine3.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
            y2 += lineHeight;
        }
        addTextView(getContext(), content, "", viewWidth, 200, 0, y2, 1);

        refreshView(this);
        // add confirm, preview and cancel buttons.
        int y = viewHeight - rowHeight - offy;
        // Cancel (1505), Preview (1503) and OK (1504) share the width in thirds and sit one row
        // above the bottom.
        TextView buttonSecond = addTextView(getContext(), detailLayout, getContext().getString(R.string.Free_Version_Alert_Cancel), getContext().getResources().getColor(R.color.common_text), AppConfig.titleTextSize, Gravity.CENTER, viewWidth / 3, rowHeight3, 0, y, 1);
        buttonSecond.setTag(1505);
        buttonSecond.setOnClickListener(cruiseButtonListener);
        TextView buttonSecondPreview = addTextView(getContext(), detailLayout, getContext().getString(R.string.Configure_PTZ_Advanced_Cruise_Preview), getContext().getResources().getColor(R.color.common_text), AppConfig.titleTextSize, Gravity.CENTER, viewWidth / 3, rowHeight3, viewWidth / 3, y, 1);
        buttonSecondPreview.setTag(1503);
        buttonSecondPreview.setOnClickListener(cruiseButtonListener);
        TextView buttonFirstSecond = addTextView(getContext(), detailLayout, getContext().getString(R.string.Configure_Alarm_Trigger_OK), getContext().getResources().getColor(R.color.common_button_click), AppConfig.titleTextSize, Gravity.CENTER, viewWidth / 3, rowHeight3, viewWidth * 2 / 3, y, 1);
        buttonFirstSecond.setTag(1504);
        buttonFirstSecond.setOnClickListener(cruiseButtonListener);
        // add static line
        TextView line3 = addText(getContext(), detailLayout, "", 0, 0, 0, viewWidth, lineHeight, 0, y2 + rowHeight3, 1);
        line3.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
    }

    /**
     * Name and preset id pairs for one channel. Callers append a None item at the end.
     */
    private ArrayList<SpinnerItem> getPresetItems(int channel)
    {
        ArrayList<SpinnerItem> items = new ArrayList<>();
        for (int i = 0; i < presetEntries.size(); i++)
        {
            PresetEntry entry = presetEntries.get(i);
            if (entry.channel == channel)
            {
                SpinnerItem item = new SpinnerItem();
                item.text = entry.name;
                item.value = entry.presetId;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Commits the working cruise list for selectedChannel. All of that channel's entries are
     * removed from cruiseEntries, and the working list is appended in its order.
     */
    private void applyCruises()
    {
        // replace the stored cruises of the channel with the edited list
        int i = 0;
        while (i < cruiseEntries.size())
        {
            if (cruiseEntries.get(i).channel == selectedChannel)
            {
                cruiseEntries.remove(i);
                // The scan restarts from the start after each removal. That keeps the index valid,
                // at the cost of re-reading earlier entries.
                i = 0;
                continue;
            }
            i++;
        }
        // The channel's cruises now sit at the end of cruiseEntries. getCruisesForChannel and
        // sendCruiseConfig still read them in working list order.
        for (int j = 0; j < cruiseList.size(); j++)
        {
            CruiseEntry cruise = cruiseList.get(j);
            cruiseEntries.add(cruise);
        }
        closeCruiseList();
    }

    /**
     * Removes the cruise screens, shows the section panel and drops the working list, so the next
     * opening reloads from cruiseEntries.
     */
    private void closeCruiseList()
    {
        if (detailLayout != null)
        {
            detailLayout.removeAllViews();
            removeView(detailLayout);
            detailLayout = null;
        }
        showWithTitle(title2);
        if (mainLayout != null)
            mainLayout.setVisibility(ViewGroup.VISIBLE);
        cruiseList = null;
    }

    /**
     * Shows a channel picker, a live player and Start/Cancel buttons for recording a track on one
     * channel. It covers the section panel.
     */
    private void showTrackEditor(int channel)
    {
        if (mainLayout != null)
            mainLayout.setVisibility(ViewGroup.INVISIBLE);
        if (detailLayout != null)
            detailLayout.setVisibility(ViewGroup.INVISIBLE);
        if (overlayLayout != null)
        {
            overlayLayout.removeAllViews();
            removeView(overlayLayout);
            overlayLayout = null;
        }
        showReturnWithTitle(getContext().getString(R.string.Configure_PTZ_Advanced_UI_Track));
        selectedChannel = channel;
        currentChannel = channel;
        ArrayList<SpinnerItem> items = new ArrayList<>();
        for (int i = 0; i < session.channelCount; i++)
        {
            SpinnerItem item = new SpinnerItem();
            item.text = getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel) + (i + 1);
            item.value = i;
            items.add(item);
        }
        int w0 = 10 * AppConfig.screenWidth / 640;
        int h0 = 10 * AppConfig.screenHeight / 1136;
        int w1 = 110 * AppConfig.screenWidth / 640;
        int h1 = 50 * AppConfig.screenHeight / 1136;
        int width2 = viewWidth;
        int height2 = viewHeight - rowHeight;
        overlayLayout = addPanel(getContext(), this, viewWidth, height2, 0, rowHeight);
        int y0 = lineHeight + 0;
        int w = (int) ((viewWidth - horizontalMargin * 2) * 0.5);
        addText(getContext(), overlayLayout, getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel), Color.BLACK, AppConfig.textSize, Gravity.CENTER, w, rowHeight3, horizontalMargin, y0, 1).setGravity(Gravity.CENTER_VERTICAL);
        trackSpinner = addDropView(getContext(), overlayLayout, w, labelHeight, w, true, viewWidth / 2, y0 + (rowHeight3 - labelHeight) / 2, 2, items.size());
        trackSpinner.setValues(items);
        // Channel items are indexed from 0, so position selectedChannel holds that channel.
        trackSpinner.setSelectedValue(items.get(selectedChannel).value);
        trackSpinner.setItemInterface(spinnerListener);
        y0 += rowHeight3;
        addText(getContext(), overlayLayout, "", 0, 0, 0, contentWidth, lineHeight, horizontalMargin, y0, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        y0 += lineHeight;
        int w3 = viewWidth - horizontalMargin * 2;
        int h3 = w3 * 2 / 3;
        // Same centring as the preset preview: the player is two thirds as high as it is wide, in
        // the space between the picker row and the buttons.
        AbsoluteLayout layout = addPanel(getContext(), overlayLayout, w3, h3, horizontalMargin, (height2 + y0 - rowHeight3 - lineHeight - h3) / 2);
        layout.setBackgroundColor(Color.RED);
        startPreview(true, layout);
        startPlayer(channel + 1);
        refreshView(this);
        int y = viewHeight - rowHeight - rowHeight3;
        addText(getContext(), overlayLayout, "", 0, 0, 0, viewWidth, lineHeight, 0, y - lineHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        recordButton = addText(getContext(), overlayLayout, getContext().getString(R.string.Configure_PTZ_Advanced_Track_StartRecord), getContext().getResources().getColor(R.color.common_button_click), AppConfig.titleTextSize, Gravity.CENTER, viewWidth / 2, rowHeight3, viewWidth / 2, y, 1);
        recordButton.setTag(1406);
        recordButton.setBackgroundResource(R.drawable.cfg_btn_click);
        recordButton.setOnClickListener(toolbarListener);
        TextView buttonCancel = addText(getContext(), overlayLayout, getContext().getString(R.string.Free_Version_Alert_Cancel), getContext().getResources().getColor(R.color.common_text), AppConfig.titleTextSize, Gravity.CENTER, viewWidth / 2, rowHeight3, 0, y, 1);
        buttonCancel.setTag(1407);
        buttonCancel.setOnClickListener(toolbarListener);
        buttonCancel.setBackgroundResource(R.drawable.cfg_btn_click);
    }

    /**
     * Flips recording, updates the button label and locks the channel picker while recording. It
     * sends 0x001B when recording turns on and 0x001C when it turns off.
     */
    private void toggleRecord()
    {
        recording = !recording;
        recordButton.setText(recording ? getContext().getString(R.string.Configure_PTZ_Advanced_Track_StopRecord) : getContext().getString(R.string.Configure_PTZ_Advanced_Track_StartRecord));
        trackSpinner.setDropEnabled(!recording);
        if (session.getServerClient() != null)
            session.getServerClient().sendPtzCommand(selectedChannel, recording ? 0x001B : 0x001C, 0, 4);
    }

    /**
     * Sends the stop code 0x001C only if recording is on and a server client exists. It then stops
     * the video, removes the overlay and shows the section panel.
     */
    private void stopTrack()
    {
        if (session.getServerClient() != null && recording)
        {
            session.getServerClient().sendPtzCommand(selectedChannel, 0x001C, 0, 4);
            recording = false;
        }
        stopVideo();
        if (overlayLayout != null)
        {
            overlayLayout.removeAllViews();
            removeView(overlayLayout);
            overlayLayout = null;
        }
        if (mainLayout != null)
            mainLayout.setVisibility(ViewGroup.VISIBLE);
        showWithTitle(title2);
    }

    @Override
    public void onResume()
    {
        refreshView(this);
        resetLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        // Sends the values of the current mode. Other modes send nothing.
        switch (mode)
        {
            case 1000:
                sendChannelConfig();
                break;
            case 1001:
                sendCruiseConfig();
                break;
            default:
                break;
        }
    }

    /**
     * Sends two messages sharing one header: record 515 with one ChannelConfig per channel, then
     * record 533 with a 4-byte TrackConfig per channel. A blank address stops the method before
     * either is sent.
     */
    private void sendChannelConfig()
    {
        int channel = session.channelCount;
        MessageHeader header = new MessageHeader();

        // pack head
        header.sequence = MessageHeader.nextSequence();
        // Each message carries one record right after the header.
        header.count = 1;
        header.type = 0x3;
        int nSize = MessageHeader.size() + 0;

        AlarmRecord record = new AlarmRecord();
        record.command = 515;
        short recordCount = record.count = (short) channel;
        // The channel field holds the size of one element here, so dataLength = count * element
        // size. For example, 4 channels with an 8-byte config give 32.
        record.channel = (short) ChannelConfig.size();
        record.dataLength = record.size = (short) (record.count * record.channel);
        nSize += AlarmRecord.size() + record.dataLength;

        byte[] data = new byte[nSize];
        int offset = MessageParser.writeRecord(record, data, MessageParser.writeHeader(header, data, 0));

        // pack the data
        boolean enableAll = allMotionCheck.isChecked();
        // Walks every channel, local and remote, so the payload size matches the count packed in
        // the record.
        for (int i = 0; i < channel; i++)
        {
            ChannelConfig config = new ChannelConfig();
            if (addressEdits[i].getText().length() <= 0)
            {
                ToastUtil.show(getContext().getString(R.string.Configure_PTZ_SerialPort_Address_Nil));
                refreshView(this);
                return;
            }
            // Out-of-range addresses are corrected in the field and in the value. "300" becomes
            // 255, and "0" becomes 1.
            int value = Integer.parseInt(addressEdits[i].getText().toString());
            if (value > 255)
            {
                addressEdits[i].setText("" + 255);
                value = 255;
            }
            if (value <= 0)
            {
                addressEdits[i].setText("" + 1);
                value = 1;
            }

            // For local channels the common row replaces each channel's own enable, baud and
            // protocol when the "all" switch is on. The address is always the channel's own.
            if (i < session.localChannelCount)
            {
                config.enabled = (byte) ((enableAll ? enableCheck.isChecked() : motionEnables[i].isChecked()) ? 1 : 0);
                config.address = (byte) value;
                // The baud value is the list index, and the protocol value is the protocol id,
                // both narrowed to a byte.
                config.baudRate = (byte) (enableAll ? presetTypeSpinner : baudSpinners[i]).getSelectedValue();
                config.protocol = (byte) (enableAll ? presetNameSpinner : protocolSpinners[i]).getSelectedValue();
            }
            else
            {
                config.enabled = (byte) (motionEnables[i].isChecked() ? 1 : 0);
                config.address = (byte) value;
                config.baudRate = (byte) baudSpinners[i].getSelectedValue();
                config.protocol = (byte) protocolSpinners[i].getSelectedValue();
            }
            // encode writes at offset and returns the next offset.
            offset = config.encode(data, offset);
        }
        // send ptz config message.
        if (session != null)
            session.sendBytes(data, nSize);

        // pack the record
        AlarmRecord record2 = new AlarmRecord();
        record2.command = 533;
        record2.count = recordCount;
        // The element size is 4, matching the 4-byte TrackConfig stride handleResponse uses for
        // record 533.
        record2.channel = 4;
        record2.dataLength = record2.size = (short) (record2.count * record2.channel);
        int nSize2 = MessageHeader.size() + (AlarmRecord.size() + record2.dataLength);

        byte[] data2 = new byte[nSize2];
        // The same header object, with its sequence, is written again for the second message.
        int offset2 = MessageParser.writeRecord(record2, data2, MessageParser.writeHeader(header, data2, 0));

        // send ptz extern config message.
        for (int i = 0; i < channel; i++)
        {
            // Local channels use the common track switch when "all" is on. Remote channels always
            // use their own switch.
            if (i < session.localChannelCount)
            {
                TrackConfig trackConfig = new TrackConfig();
                trackConfig.enabled = (enableAll ? alarmEnableCheck.isChecked() : trackEnables[i].isChecked()) ? 1 : 0;
                offset2 = trackConfig.encode(data2, offset2);
            }
            else
            {
                TrackConfig trackConfig = new TrackConfig();
                trackConfig.enabled = trackEnables[i].isChecked() ? 1 : 0;
                offset2 = trackConfig.encode(data2, offset2);
            }
        }
        if (session != null)
            session.sendBytes(data2, nSize2);
        alarmEnableCheck.isChecked();
    }

    /**
     * Sends all presets and cruises in one message: header, then every record header, then every
     * preset payload, then every cruise payload. Each record is sized from presetEntries and
     * cruiseEntries before the buffer is allocated.
     */
    private void sendCruiseConfig()
    {
        int channel = session.channelCount;
        // one record for the preset labels and one for the cruises of each channel
        int nRecordSize = channel + 0;
        // Adds one more record per channel, so with n channels there are 2n records: n preset
        // records followed by n cruise records.
        for (int i = 0; i < channel; i++)
        {
            nRecordSize++;
        }
        // pack head
        MessageHeader header = new MessageHeader();

        header.sequence = MessageHeader.nextSequence();
        header.count = nRecordSize;
        header.type = 0x3;
        // Total size is the header, all record headers, then per channel its presets, its cruise
        // entries and all their steps. The writes below must add up to exactly this.
        int nSize = MessageHeader.size() + nRecordSize * AlarmRecord.size();

        // calculate the length of the presets and the cruises.
        for (int i = 0; i < channel; i++)
        {
            ArrayList<PresetEntry> list = getPresetsForChannel(i);
            if (list != null)
                nSize += list.size() * PresetPacket.size();
            ArrayList<CruiseEntry> cruises = getCruisesForChannel(i);
            if (cruises != null)
            {
                nSize += cruises.size() * CruisePacket.size();
                for (int k = 0; k < cruises.size(); k++)
                {
                    CruiseEntry cruise = cruises.get(k);
                    if (cruise != null)
                        nSize += cruise.steps.size() * CruiseStepPacket.size();
                }
            }
        }

        // The buffer starts zeroed, so unused name bytes after a copied name stay zero.
        byte[] data = new byte[nSize];

        int offset = MessageParser.writeHeader(header, data, 0);

        // preset records
        for (int i = 0; i < channel; i++)
        {
            ArrayList<PresetEntry> list = getPresetsForChannel(i);
            if (list == null)
                continue;

            AlarmRecord record = new AlarmRecord();
            record.command = (short) (63488 + i);
            record.count = (short) list.size();
            // As in record 515, the channel field carries the element size, and dataLength is the
            // count times that size.
            record.channel = (short) (PresetPacket.size());
            record.dataLength = record.size = (short) (record.count * record.channel);
            offset = MessageParser.writeRecord(record, data, offset);
        }
        // cruise records
        for (int i = 0; i < channel; i++)
        {
            ArrayList<CruiseEntry> list = getCruisesForChannel(i);
            if (list == null)
                continue;
            // Cruise records are variable length: one CruisePacket per cruise plus its steps. The
            // channel field is not filled here.
            AlarmRecord record = new AlarmRecord();
            record.command = (short) (63552 + i);
            record.count = (short) (list.size());
            record.dataLength = 0;
            for (int j = 0; j < list.size(); j++)
            {
                record.dataLength += CruisePacket.size();
                CruiseEntry cruise = list.get(j);
                if (cruise == null)
                    continue;
                record.dataLength += cruise.steps.size() * CruiseStepPacket.size();
            }
            offset = MessageParser.writeRecord(record, data, offset);
        }

        // packet the preset message
        for (int i = 0; i < channel; i++)
        {
            ArrayList<PresetEntry> list = getPresetsForChannel(i);
            if (list == null)
                continue;
            for (int j = 0; j < list.size(); j++)
            {
                PresetEntry preset = list.get(j);
                if (preset == null)
                    continue;
                PresetPacket presetPacket = new PresetPacket();
                presetPacket.enabled = (short) (preset.enabled);
                presetPacket.presetId = (short) (preset.presetId);
                // Uses the platform default charset to encode the name into the fixed-size name
                // field.
                byte[] byteName = preset.name.getBytes();
                if (byteName != null)
                    ArrayUtils.copyFrom(byteName, presetPacket.name, 0);
                offset = presetPacket.encode(data, offset);
            }
        }
        // packet the cruise message
        for (int i = 0; i < channel; i++)
        {
            ArrayList<CruiseEntry> list = getCruisesForChannel(i);
            if (list == null)
                continue;
            // the steps follow all cruise entries of the channel
            int nOffset = list.size() * CruisePacket.size();
            // Writes all cruise headers of the channel first, then all their steps, so each
            // stepOffset counts from the start of that channel's payload. For example, cruises of
            // 3 and 1 steps give offsets 2*C and 2*C + 3*S, with C the cruise packet size and S
            // the step size.
            for (int j = 0; j < list.size(); j++)
            {
                CruisePacket packet = new CruisePacket();
                packet.stepOffset = nOffset;
                CruiseEntry cruise = list.get(j);
                if (cruise != null)
                {
                    // The index sent is the position in the channel's list, not the stored entry
                    // index.
                    packet.index = j;
                    byte[] byteCruiseName = cruise.name.getBytes();
                    if (byteCruiseName != null)
                        ArrayUtils.copyFrom(byteCruiseName, packet.name, 0);
                    packet.stepCount = cruise.steps.size();
                    nOffset += packet.stepCount * CruiseStepPacket.size();
                }
                offset = packet.encode(data, offset);
            }
            for (int j = 0; j < list.size(); j++)
            {
                CruiseEntry cruise = list.get(j);
                if (cruise == null)
                    continue;
                for (int k = 0; k < cruise.steps.size(); k++)
                {
                    PresetEntry preset = cruise.steps.get(k);
                    if (preset == null)
                        continue;
                    CruiseStepPacket stepPacket = new CruiseStepPacket();
                    stepPacket.speed = (byte) preset.speed;
                    stepPacket.dwellTime = preset.dwellTime;
                    stepPacket.presetId = (byte) preset.presetId;
                    offset = stepPacket.encode(data, offset);
                }
            }
        }

        if (session != null)
            session.sendBytes(data, nSize);
    }

    /**
     * Splits a reply into records. The header is followed by count record headers and then all
     * payloads back to back. Each record's payload is passed on from index 0 with its length and
     * element count.
     */
    @Override
    public void onPacket(int dwFace, byte[] bytes, int length)
    {
        // Rejects missing data, a length past the array end, or anything shorter than a header.
        if (bytes == null || length <= 0 || length > bytes.length || length < MessageHeader.size())
            return;
        int offset = 0, alarmSize = 0;
        MessageHeader header = MessageParser.parseHeader(bytes, offset);
        if (header.count <= 0)
            return;
        alarmSize = MessageHeader.size();

        // extract the sub data
        offset += alarmSize;
        // Computed as long so a large count cannot overflow. If the record headers alone exceed
        // the bytes after the header, the reply is dropped.
        long recordsSize = (long) header.count * AlarmRecord.size();
        if (recordsSize > length - offset)
            return;
        // subData holds only the payload area that follows the record headers.
        byte[] subData = new byte[length - offset - (int) recordsSize];
        ArrayUtils.copyFrom(bytes, subData, (int) recordsSize + offset);
        int remaining = subData.length;
        for (int i = 0; i < header.count; i++)
        {
            AlarmRecord record = MessageParser.parseRecord(bytes, offset);
            // A negative length, or one larger than the payload bytes left, stops the parse, and
            // later records are skipped.
            if (record.dataLength < 0 || record.dataLength > remaining)
                break;
            handleResponse(record.command, subData, record.dataLength, record.count);
            // handleResponse reads from index 0, so this copy moves the next record's payload to
            // the front of subData before the next pass.
            ArrayUtils.copyFrom(subData, subData, record.dataLength);
            remaining -= record.dataLength;
            offset += AlarmRecord.size();
        }
    }

    /**
     * Dispatches one record by its 16-bit type. Types between -1024 and -965 are name and limit
     * records. The next two ranges are per-channel presets (-2048 + n) and cruises (-1984 + n).
     * The closing switch handles limits and serial settings.
     */
    private void handleResponse(short type, byte[] data, int length, int count)
    {
        // -985 and -983 also fall inside this range. Nothing here handles them, so they are stored
        // by the switch at the end.
        if (type > -1024 && type < -965)
        {
            if (type == -982)
            {
                // protocol names
                int nCount = length / NamePacket.size();
                // The three lists are rebuilt in step, entry i from NamePacket i.
                presetNames = new ArrayList<>();
                presetIds = new ArrayList<>();
                presetFlags = new ArrayList<>();
                for (int i = 0; i < nCount; i++)
                {
                    NamePacket namePacket = NamePacket.parse(data, NamePacket.size() * i);

                    try
                    {
                        String name = new String(namePacket.name, "UTF-8").trim();
                        // A name may end in padding. Text from the first NUL on is cut, so
                        // "AB\0xyz" becomes "AB".
                        int zeroIndex = name.indexOf("\0");
                        if (zeroIndex != -1)
                        {
                            name = name.substring(0, zeroIndex);
                        }
                        presetNames.add(name);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    // Java platforms always provide UTF-8, so the id and flag are added even
                    // though the name is added inside the try.
                    presetIds.add((int) namePacket.protocolId);
                    presetFlags.add((int) namePacket.flag);
                }
                // The protocol list is ready, so the settings of the current mode are requested
                // next.
                requestSettings(false);
            }
        }
        else if (type >= -2048 && type < (short) (session.channelCount + 63488))
        {
            // preset labels of one channel
            int count2 = length / PresetPacket.size();
            // Presets are appended, not replaced. requestSettings clears presetEntries before
            // asking, so repeated replies do not pile up.
            for (int i = 0; i < count2; i++)
            {
                PresetEntry entry = new PresetEntry();
                PresetPacket presetPacket = PresetPacket.parse(data, PresetPacket.size() * i);

                // Gets the channel back from the record type. For example, type -2046 (sent as
                // 63490) gives channel 2.
                entry.channel = type + 2048;
                entry.enabled = presetPacket.enabled;
                entry.presetId = presetPacket.presetId;
                try
                {
                    entry.name = new String(presetPacket.name, "UTF-8").trim();
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                presetEntries.add(entry);
            }
        }
        else if (type >= -1984 && type < (short) (session.channelCount + 63552))
        {
            // cruises of one channel
            for (int i = 0; i < count && (long) CruisePacket.size() * (i + 1) <= length; i++)
            {
                CruiseEntry entry = new CruiseEntry();
                CruisePacket cruisePacket = CruisePacket.parse(data, CruisePacket.size() * i);
                // The loop is bounded by the record count and by the packets that fit in length. A
                // cruise whose steps run past length, or has a negative offset or count, is
                // skipped.
                long stepEnd = (long) cruisePacket.stepOffset + (long) CruiseStepPacket.size() * cruisePacket.stepCount;
                if (cruisePacket.stepOffset < 0 || cruisePacket.stepCount < 0 || stepEnd > length)
                    continue;

                // -1984 + n maps back to channel n. For example, -1983 gives channel 1.
                entry.channel = type + 1984;
                entry.index = cruisePacket.index;
                entry.stepCount = cruisePacket.stepCount;
                try
                {
                    entry.name = new String(cruisePacket.name, "UTF-8").trim();
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                // read the cruise steps.
                for (int j = 0; j < cruisePacket.stepCount; j++)
                {
                    PresetEntry preset = new PresetEntry();
                    // stepOffset is relative to the start of this record's payload, matching how
                    // sendCruiseConfig writes it.
                    CruiseStepPacket stepPacket = CruiseStepPacket.parse(data, cruisePacket.stepOffset + CruiseStepPacket.size() * j);
                    preset.speed = stepPacket.speed;
                    preset.dwellTime = stepPacket.dwellTime;
                    preset.presetId = stepPacket.presetId;

                    entry.steps.add(preset);
                }
                // After the last channel's cruise record, type -1984 + channelCount - 1, message
                // 1001 is posted to build or refresh the panel.
                cruiseEntries.add(entry);
            }
            // the last channel has arrived.
            if (type == (short) (session.channelCount + 63552 - 1))
                messageHandler3.sendEmptyMessage(1001);
        }
        // Runs for every type, after the range branches above.
        switch (type)
        {
            // The limits are 4-byte ints at the start of the payload. Shorter payloads leave the
            // old value.
            case -985:
                if (length >= 4)
                    cruisePresetCount = ArrayUtils.readInt(data, 0);
                break;
            case -983:
                if (length >= 4)
                    maxCruiseCount = ArrayUtils.readInt(data, 0);
                break;
            case 515:
            {
                // serial port settings
                int channelCount = length / ChannelConfig.size();
                // The array size comes from the payload length. A short reply gives fewer entries
                // than the channels shown.
                channelConfigs = new ChannelConfig[channelCount];
                for (int i = 0; i < channelCount; i++)
                {
                    channelConfigs[i] = ChannelConfig.parse(data, ChannelConfig.size() * i);
                }
                break;
            }
            case 533:
            {
                // 4 bytes per track flag. This record's arrival triggers the serial port table
                // through message 1000.
                int nTrackCount = length / 4;
                trackConfigs = new TrackConfig[nTrackCount];
                for (int i = 0; i < nTrackCount; i++)
                {
                    trackConfigs[i] = TrackConfig.parse(data, i * 4);
                }
                messageHandler3.sendEmptyMessage(1000);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends 0x0017 with selectedCruise for selectedChannel. It then stops the local player without
     * the server stopChannel call that stopVideo makes.
     */
    @Override
    public void restartPlayer()
    {
        if (session.getServerClient() != null)
            session.getServerClient().sendPtzCommand(selectedChannel, 0x0017, selectedCruise, 4);
        if (player != null)
        {
            stopPlayerAt(player.getPlayerIndex(), true);
            player.stopPlay();
            player = null;
        }
    }

    /**
     * Builds a cruise from the dialog and sends it as a preview message. The message is channel,
     * group and step count as three ints, then the steps. For example, 2 steps take 12 + 2 * S
     * bytes.
     */
    public void saveCruiseData(int groupIndex)
    {
        previewCruise = buildCruiseEntry();
        // send to server.
        int channelIndex = selectedChannel;
        int stepCount = previewCruise.stepCount;
        int length = CruiseStepPacket.size() * stepCount + 12;
        byte[] message = new byte[length];
        ArrayUtils.writeInt(channelIndex, message, 0);
        ArrayUtils.writeInt(groupIndex, message, 4);
        ArrayUtils.writeInt(stepCount, message, 8);
        int offset = 12;

        // stepCount equals the number of steps, so each step is written once.
        for (int p = 0; p < stepCount; p++)
        {
            PresetEntry preset = previewCruise.steps.get(p);
            if (preset == null)
                continue;
            CruiseStepPacket stepPacket = new CruiseStepPacket();
            stepPacket.speed = (byte) preset.speed;
            stepPacket.dwellTime = preset.dwellTime;
            stepPacket.presetId = (byte) preset.presetId;
            offset = stepPacket.encode(message, offset);
        }
        // set the cruise data.
        if (session != null)
            session.getServerClient().sendCruisePreview(message, length);
    }

    @Override
    public void setFullscreen(boolean set)
    {
        // true sends 0x0016 with the preview cruise's index. false shows the failure prompt.
        if (set)
        {
            // send start cruise group command.
            if (session != null)
                session.getServerClient().sendPtzCommand(selectedChannel, 0x0016, previewCruise.index, 4);
        }
        else
        {
            ToastUtil.show(getResources().getString(R.string.Configure_PTZ_Advanced_Cruise_Preview_Failed));
        }
    }

    @Override
    public void onClear()
    {
        refreshView(this);
    }

    /**
     * Closes the topmost layer first: cruise preview, then overlay, then dialog, then detail, then
     * section panel. Only when nothing is open does Back go to the base view.
     */
    @Override
    public void onReturnClicked()
    {
        if (previewing)
        {
            closeCruisePreview();
        }
        else if (overlayLayout != null)
        {
            // A detail layer under the overlay means the overlay is the preset preview. Otherwise
            // it is the track editor, opened from the section panel.
            if (detailLayout != null)
            {
                // preset preview opened from the preset editor
                closePresetPreview();
            }
            else
            {
                stopTrack();
            }
        }
        else if (dialogOpen)
        {
            // cruise add/modify dialog open
            finishCruiseEdit();
        }
        else if (detailLayout != null)
        {
            closeEditor();
        }
        else if (mainLayout != null)
        {
            // ptz channel panel open, back to menu
            onPrepare();
            // The section panel is dropped, so reopening a menu entry builds it again.
            if (menuList != null)
                menuList.setVisibility(ViewGroup.VISIBLE);
            mainLayout.removeAllViews();
            removeView(mainLayout);
            mainLayout = null;
        }
        else
        {
            super.onReturnClicked();
        }
    }

    /**
     * List adapter for the cruise list. Rows show the cruise name with a separator line, and a
     * tapped row becomes selectedRow through selectCruiseRow.
     */
    class CruiseAdapter extends BaseAdapter
    {
        private Context context = null;
        private ArrayList<CruiseEntry> cruises = null;
        private View selectedView = null;
        private PtzConfigView owner = null;

        /**
         * The list is kept by reference, so changes made by the owner show after
         * notifyDataSetChanged.
         */
        public CruiseAdapter(Context context1, ArrayList<CruiseEntry> cruises1, PtzConfigView owner1)
        {
            this.context = context1;
            this.cruises = cruises1;
            this.owner = owner1;
        }

        @Override
        public int getCount()
        {
            return cruises.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return cruises.get(arg0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are built once and reused. The holder keeps the name label and the separator.
            if (convertView == null)
            {
                // Row width is taken from the list's layout params.
                int width = parent.getLayoutParams().width;
                AbsoluteLayout layout = new AbsoluteLayout(context);
                convertView = layout;
                layout.setBackgroundColor(0);

                int h = Dimens.rowHeight * AppConfig.screenHeight / 1136;
                ViewHolder holder = new ViewHolder();
                holder.nameLabel = addTextView(context, layout, "", width, h, horizontalMargin, 0, 1);
                holder.nameLabel.setGravity(Gravity.CENTER_VERTICAL);
                holder.nameLabel.setTextSize(AppConfig.textSize);
                holder.nameLabel.setTextColor(Color.BLACK);

                // Despite its name, valueLabel is the one-pixel separator under the name.
                holder.valueLabel = addText(getContext(), layout, "", 0, 0, 0, contentWidth, lineHeight, horizontalMargin, h, 1);
                holder.valueLabel.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
                convertView.setTag(holder);

                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        // The row's id is its position, set on every bind. A tap therefore reports
                        // the row shown, not the row it was created for.
                        setSelectedView(arg0);
                        if (selectedView != null)
                            owner.selectCruiseRow(selectedView.getId());
                        else
                            owner.selectCruiseRow(-1);
                    }
                });
            }
            // Highlights the row matching selectedRow when it is bound. Other rows keep whatever
            // background they had.
            if (selectedRow == position)
            {
                // set background color to the selected view.
                setSelectedView(convertView);
            }

            convertView.setId(position);
            CruiseEntry cruise = cruises.get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.nameLabel.setText(cruise.name);
            return convertView;
        }

        /**
         * Keeps one highlighted row. The old one is reset to the plain background before the new
         * one turns grey, and tapping the same row twice changes nothing.
         */
        void setSelectedView(View view0)
        {
            if (selectedView == view0)
                return;
            if (selectedView != null)
            {
                selectedView.setBackgroundColor(0);
                selectedView.setBackgroundResource(R.drawable.select_no_bg);
            }
            selectedView = view0;
            if (selectedView != null)
                selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * valueLabel holds the separator view, not a value.
         */
        class ViewHolder
        {
            TextView nameLabel;
            TextView valueLabel;
        }
    }
}
