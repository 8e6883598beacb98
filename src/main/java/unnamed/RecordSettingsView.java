/*
 * Builds and saves a recorder's record settings screen: a menu of five pages (record mode, loop
 * parameters, event stream, normal stream, substream), each filled from XML replies and written
 * back as XML edits. A menu click or onReset calls requestPage, which sends session queries tagged
 * with reply ids. onPacket parses each reply into a field and posts a message to messageHandler2,
 * whose dispatchMessage builds the page. onResume calls the save method chosen by pageType, and
 * notifySaveResult routes the outcome back through the same handler. streamMode picks which stream
 * each channel's pages read and write.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hifocus.velocity.R;
import com.beldevo.skin.DropView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extends ConfigureView, from which it takes session, dialogManager, padding, rowHeight and the
 * view helpers such as createLabel, addDropView, addSwitch, showLoading and hideLoading.
 */
public class RecordSettingsView extends ConfigureView{
	/**
	 * Message codes for messageHandler2. onPacket and notifySaveResult post them, and
	 * dispatchMessage switches on them. msgRefresh, further down, belongs to the same set.
	 */
	private final int msgLoad = 100;
	private final int msgEventView = 101;
	private final int msgLoopView = 102;
	private final int msgNormalView = 103;
	private final int msgSubView = 104;
	private final int msgModeView = 105;
	private final int msgSaveResult = 106;
	private final int msgError = 107;
	/**
	 * Page ids. They equal the ids 1000 to 1004 that onReset gives the menu items, and the values
	 * that pageType and onResume switch on.
	 */
	private final int tabNormal = 1000;
	private final int tabParameter = 1001;
	private final int tabEvent = 1002;
	private final int tabNormalStream = 1003;
	private final int tabSubStream = 1004;
	/**
	 * View id bases. A control for list index i gets base + i, and dropListener and checkListener
	 * get i back by subtracting the base. idModeFirst sits one above idModeDrop, so up to 99 mode
	 * toggles fit before idChannelDrop.
	 */
	private final int idModeDrop = 10000;
	private final int idModeFirst = 10001;
	private final int idChannelDrop = 10100;
	private final int idSubDrop = 10200;
	private final int idConfirm = 10300;
	private final int idCancel = 10301;	
	private final int idAdvConfirm = 10302;
	private final int idAdvCancel = 10303;	
	/**
	 * Every toggle in the advanced dialog gets this id, so those toggles are told apart by their
	 * tags, not their ids.
	 */
	private final int idAdvMode = 10400;
	private final int idEventMain = 20000;
	private final int idEventSub = 20200;	
	/**
	 * Every expiration drop on the loop page gets this id, so a change to any of them reaches the
	 * single dropListener branch that copies the value to all of them.
	 */
	private final int idLoopSwitch = 20400;
	private final int idNormalBase = 30000;
	private final int idNormalDrop = 40000;
	private final int idSubOnlyBase = 50000;
	/**
	 * A message code, not a view id. dispatchMessage answers it only by hiding the loading view.
	 */
	private final int msgRefresh = 60000;
	private final int streamModeNormal = 0;
	private final int streamModeEvent = 1;
	private final int streamModeSub = 2;	
	/**
	 * Sizes computed in onReset by scaling Dimens against a 640 by 1136 design. All page and
	 * dialog layouts place their rows with them.
	 */
	private int rowHeight2;
	private int buttonHeight;
	/**
	 * Vertical offset that centers a control of buttonHeight inside a row of rowHeight2. For
	 * example, a row of 96 and a button of 72 give 12.
	 */
	private int rowOffset;
	/**
	 * Id of the page shown last, one of tabNormal to tabSubStream. onResume picks the save method
	 * by it, and the save-result handling checks it for the mode page.
	 */
	protected int pageType;
	private int labelWidth;
	private int margin;
	private int dropWidth;
	private int dividerWidth;
	private int dividerHeight;
	private int checkWidth;
	protected String pageTitle;
	/**
	 * Copied from the layout params in onReset. Every page panel and dialog sizes itself from
	 * these values.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Panel of the page on screen, or null while the menu list shows. Each fill method and
	 * onReturnClicked remove it before anything replaces it.
	 */
	private BaseActivityView contentLayout = null;
	/**
	 * Created in onReset. onPacket and notifySaveResult send to it, so all view work happens in
	 * dispatchMessage.
	 */
	private Handler messageHandler2 = null;
	/**
	 * Which stream of a channel the stream pages use. 0 means the manual streams (me, mn) and
	 * other values the auto streams (ae, an), while requestPage and the save methods test for 1
	 * instead. The value is -1 until the first 4112 reply sets it. After that, fillRecordModel and
	 * onSaveSwitch set it to the mode drop's index.
	 */
	private int streamMode = -1;
	
	/**
	 * Parsed 4112 reply, the record distribution info behind the mode page.
	 */
	private RecordInfo recordInfo = null;
	/**
	 * modeValues holds recordInfo.modes in drop order, so a drop index maps back to its mode
	 * string on save. modeNames holds recordInfo.autoModes for the toggle-index lookup in the
	 * non-event save.
	 */
	private String[] modeValues = null;
	private String[] modeNames = null;
	private DropView modeDrop = null;
	/**
	 * One toggle per record mode on the mode page. Toggle i has id idModeFirst + i, and
	 * checkListener makes them act as a single choice.
	 */
	private ToggleSwitch[] modeChecks = null;
	private int selectedIndex = 0; //index of the confirmed mode, restored on cancel
	/**
	 * The toggle currently chosen. Its tag, a mode id, decides the mode dialog's layout, the save
	 * XML and the advanced-mode limits.
	 */
	private ToggleSwitch selectedCheck = null; //the selected mode
	private DropView delayDrop = null;
	/**
	 * Channels from the 4121 reply, one row per channel in the mode dialog. The channelMain and
	 * channelSub drop arrays use the same index.
	 */
	private ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
	private Dialog modeDialog = null;
	private TextView normalTab = null;
	private TextView eventTab = null;
	/**
	 * The mode dialog's two tables. eventPanel shows each channel's ae stream; normalPanel shows
	 * its an stream and is filled only for intensive modes.
	 */
	private TableLayout normalPanel = null;
	private TableLayout eventPanel = null;
	private DropView[] channelMainStreamDrops = null; //main stream drops
	private DropView[] channelMainFpsDrops = null;
	private DropView[] channelMainBitrateDrops = null;
	private DropView[] channelMainAudioDrops = null;
	private DropView[] channelSubStreamDrops = null; //sub stream drops
	private DropView[] channelSubFpsDrops = null;
	private DropView[] channelSubBitrateDrops = null;
	private DropView[] channelSubAudioDrops = null;
	
	/**
	 * Loop page data: channels from the 4125 reply and the distribution info from the 4123 reply.
	 */
	private ArrayList<ChannelInfo> loopChannels = new ArrayList<ChannelInfo>();
	private RecordInfo loopInfo = null;
	private ToggleSwitch loopSwitch = null;
	/**
	 * Per-channel drops of the loop page, indexed like loopChannels.
	 */
	private DropView[] preRecordDrops = null;
	private DropView[] postRecordDrops = null;
	private DropView[] expireDrops = null;
	
	/**
	 * Event stream page channels, from the 4127 reply, with their drops at the same index.
	 */
	private ArrayList<ChannelInfo> primaryChannels = new ArrayList<ChannelInfo>();
	private DropView[] primaryStreamDrops = null;
	private DropView[] primaryFpsDrops = null;
	private DropView[] primaryBitrateDrops = null;
	private DropView[] primaryAudioDrops = null;
	
	/**
	 * Normal stream page channels, from the 4129 reply, with their drops at the same index.
	 */
	private ArrayList<ChannelInfo> secondaryChannels = new ArrayList<ChannelInfo>();
	private DropView[] secondaryStreamDrops = null;
	private DropView[] secondaryFpsDrops = null;
	private DropView[] secondaryBitrateDrops = null;
	private DropView[] secondaryAudioDrops = null;
	
	/**
	 * Substream page channels, from the 4131 reply, with their drops. This page has no audio
	 * column.
	 */
	private ArrayList<ChannelInfo> subOnlyChannels = new ArrayList<ChannelInfo>();
	private DropView[] subOnlyStreamDrops = null;
	private DropView[] subOnlyFpsDrops = null;
	private DropView[] subOnlyBitrateDrops = null;
	
	/**
	 * pendingSave marks a mode save that also sent saveXml. While saveDone is false,
	 * dispatchMessage swallows the next save result on the mode page. saveXml is the channel XML
	 * that buildSaveXml builds when the mode dialog is confirmed.
	 */
	private boolean pendingSave = false;
	private boolean saveDone = true;
	private String saveXml = null;
	
	private Dialog advancedDialog = null;
	/**
	 * Parallel to the advanced modes listed in the dialog. A slot stays null when its mode is
	 * null.
	 */
	private ToggleSwitch[] advancedChecks = null;
	private Button advancedButton =null;
	
	/**
	 * Menu entries, appended in onReset with the page ids as their ids.
	 */
	ArrayList<MenuItem> pageItems = new ArrayList<MenuItem>();
	/**
	 * False until the first 4112 reply arrives. That reply only sets streamMode and hides the
	 * loading view; later 4112 replies build the mode page.
	 */
	private boolean infoLoaded = false;
	/**
	 * Parsed 4140 reply. Its limit decides which channels may change audio on the stream pages and
	 * in the mode dialog.
	 */
	private RecordLimits capsInfo = null;
	/**
	 * Parsed 4144 reply, where getChannelState and isRecorderChannel look channels up. While it is
	 * null, both methods report no state.
	 */
	private ChannelStates deviceInfo = null;
	
	public RecordSettingsView(Context context, String title)
	{
		// RecordModeManager.INSTANCE must be initialized here before fillRecordModel and the
		// listeners ask it for modes.
		super(context, title);
		this.dialogManager = new DialogManager(context, this);
		RecordModeManager.INSTANCE.init(context);
	}
	
	@Override
	public void onReset()
	{
		// Sets up the screen: the sizes, the five-item menu list below the title row and the
		// handler. It then shows loading and requests the mode page. The handler must exist before
		// requestPage runs, because replies post to it.
		showReturnWithDefaultTitle();
		viewWidth = getLayoutParams().width;
		viewHeight = getLayoutParams().height;
		// Scaled from the design width. For example, a design margin of 20 becomes 40 on a
		// 1280-wide screen.
		margin = Dimens.margin * AppConfig.screenWidth / 640;
		rowHeight2 = (Dimens.rowHeight + 4) * AppConfig.screenHeight / 1136;
		buttonHeight = Dimens.buttonSize * AppConfig.screenHeight / 1136;
		checkWidth = Dimens.listIconSize * AppConfig.screenHeight / 1136;
		rowOffset = (rowHeight2 - buttonHeight) / 2;
		// Rows split 40/60 between label and drop, each less one margin. At viewWidth 720 and
		// margin 20 that gives 268 and 412, with the drop starting at x 288.
		labelWidth = (int)(viewWidth * 0.4) - margin;
		dropWidth = (int)(viewWidth * 0.6) - margin;
		dividerWidth = AppConfig.screenWidth - margin * 2;
		dividerHeight = 1;
		
		pageItems.add(new MenuItem(getContext().getString(R.string.Configure_NVMS_Record_Model),1000));
		pageItems.add(new MenuItem(getContext().getString(R.string.Configure_NVMS_Record_Parameter),1001));
		pageItems.add(new MenuItem(getContext().getString(R.string.Configure_NVMS_Record_Event),1002));
		pageItems.add(new MenuItem(getContext().getString(R.string.Configure_NVMS_Record_Normal),1003));
		pageItems.add(new MenuItem(getContext().getString(R.string.Configure_NVMS_Record_Substream),1004));
		MenuListView listView = new MenuListView(getContext());
		listView.setItems(getContext(), pageItems);
		// The list sits one title row plus half the padding below the top.
		this.addView(listView, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,ViewGroup.LayoutParams.WRAP_CONTENT,0,this.rowHeight + padding/2));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View itemView,int position,long index) {
				int id = pageItems.get(position).id;
				if(streamMode == 1)
				{
				}
				// Removes the page shown now before the next one is loaded.
				if(contentLayout != null)
				{
					contentLayout.removeAllViews();
					RecordSettingsView.this.removeView(contentLayout);
					contentLayout = null;
				}
				RecordSettingsView.this.hideLoading(RecordSettingsView.this);
				RecordSettingsView.this.showLoading(RecordSettingsView.this.getContext(), RecordSettingsView.this, viewWidth, viewHeight, 0, 0);
				// pageType and pageTitle must be set before the replies arrive. onResume saves by
				// pageType, and each fill method titles its page with pageTitle.
				pageType = pageItems.get(position).id;
				pageTitle = pageItems.get(position).title;
				requestPage(pageType);
			}
		});
		
		// A Handler made with no looper argument runs handleMessage on the looper of the thread
		// that calls onReset.
		messageHandler2 = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				RecordSettingsView.this.dispatchMessage(msg);
			}
		};
		
		showLoading(getContext(), RecordSettingsView.this, viewWidth, viewHeight, 0, 0);
		// The first page requested is tabNormal, the mode page.
		requestPage(1000);
		
	}
	
	/**
	 * Pairs each message with its view work. msgEventView, posted for reply 4123, fills the loop
	 * page. msgLoopView, posted for reply 4127, fills the event stream page.
	 */
	private void dispatchMessage(Message msg)
	{
		Context context = getContext();
		switch(msg.what)
		{
		case msgModeView:
			showModeDialog();
			break;	
			
		case msgEventView:
			fillLoopRecord();
			break;
			
		case msgLoopView:
			fillEventRecord();
			break;
			
		case msgNormalView:
			fillNormalRecord();
			break;
			
		case msgSubView:
			fillSubRecord();
			break;
			
		case msgLoad:
			fillRecordModel(null);
			break;
		case msgRefresh:
			hideLoading(this);
			break;
		case msgSaveResult:
		{
				// On the mode page, while saveDone is false, one result is consumed without a
				// toast and saveDone returns to true. buildSaveXml sets it false when a session
				// exists, and the pending-save branch below sets it false again.
				if(saveDone == false && pageType == 1000)
				{
					saveDone = true;
					break;
				}
				// msg.obj must be the Boolean that notifySaveResult boxes.
				boolean saved = (Boolean)msg.obj;
				onClear();
				// Besides the base behaviour, onSaveSwitch copies the mode drop's index into
				// streamMode when the save succeeded.
				onSaveSwitch(saved);
                showToast(saved ? context.getString(R.string.Configure_Save_Succeed) : 
				context.getString(R.string.Configure_Save_Failed));
                // After a save that also sent the channel XML, a failure rebuilds the mode page
                // from recordInfo, so the page shows the recorder's values again.
                if(pendingSave && pageType == 1000)
                {
                	pendingSave = false;
                	if(!saved)
                	{
                		fillRecordModel(null);
                	}
                	saveDone = false;
                }
		}
			break;
		case msgError:
		{
			// msg.obj holds the text chosen in onPacket. The page then closes through
			// onReturnClicked.
			showToast((String)msg.obj);
			hideLoading(this);
			onReturnClicked();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the mode page from recordInfo: the mode drop, one toggle per auto or event mode, an
	 * advanced button for event modes, and the manual-duration drop. advancedModes comes from
	 * confirmAdvanced and is appended to the event list; null means none were chosen. When
	 * recordInfo is missing or lists no modes, a failure message shows instead.
	 */
	private void fillRecordModel(List<RecordMode> advancedModes)
	{
		Context context = getContext();
		showSaveButtonWithTitle(pageTitle);
		if(recordInfo == null || recordInfo.modes.size() == 0)
		{
			dialogManager.showMessage(context.getString(R.string.Configure_NVMS_Get_Data_Fail));
			hideLoading(this);
			return;
		}
		ArrayList<SpinnerItem> modeArray = new ArrayList<SpinnerItem>();
		int count = recordInfo.modes.size();
		modeValues = new String[count];
		// Drop item values are indices into modeValues, not the mode strings. The entry equal to
		// auto gets the auto label and every other entry the manual label.
		for(int i = 0; i < count; i++)
		{
			String value = recordInfo.modes.get(i);
			modeValues[i] = value;
			String text = value.equals("auto") ? context.getString(R.string.Configure_NVMS_Record_Auto) : 
			                                     context.getString(R.string.Configure_NVMS_Basic_Manaul);
			SpinnerItem item = new SpinnerItem();
			item.text = text;
			item.value = i;
			modeArray.add(item);
		}
		
		count = recordInfo.autoModes.size();
		modeNames = new String[count];
		for(int i = 0; i < count; i++)
		{
			modeNames[i] = recordInfo.autoModes.get(i);
		}
		
		ArrayList<SpinnerItem> delayArray = new ArrayList<SpinnerItem>();
		count = recordInfo.urgencyDurations.size();
		// Durations are whole minutes. 0 gets the manual label, values above 1 the plural unit,
		// and any other value the singular, so 5 shows as 5 plus the minutes text. The item value
		// is the duration itself, which saveRecordModel writes back.
		for(int i = 0; i < count; i++)
		{
			int value = recordInfo.urgencyDurations.get(i);
			String text = "";
			if(value == 0)
			{
				text = context.getString(R.string.Configure_NVMS_Basic_Manaul);
			}
			else if(value > 1)
			{
				text = String.valueOf(value) + context.getString(R.string.Configure_NVMS_Record_Minutes);
			}
			else
			{
				text = String.valueOf(value) + context.getString(R.string.Configure_NVMS_Record_Minute);
			}
			SpinnerItem item = new SpinnerItem();
			item.text = text;
			item.value = value;
			delayArray.add(item);
		}

		// Removes the page shown before, including one built by an earlier call when
		// confirmAdvanced rebuilds this page.
		if(contentLayout != null)
		{
			contentLayout.removeAllViews();
			RecordSettingsView.this.removeView(contentLayout);
			contentLayout = null;
		}
		
		int width = viewWidth;
		// The page sits below the title row, so it gets the view height minus rowHeight.
		int height = viewHeight - this.rowHeight;
		int labelWidth2 = width - margin  * 4;
		int rowHeight = 50 * AppConfig.screenHeight / 1136;
		// y tracks the next free top edge. Each row adds rowHeight2 and each divider adds
		// dividerHeight.
		int y = 0;
		contentLayout = addPanel(context, RecordSettingsView.this, width, height, 0, this.rowHeight);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		ScrollView scrollView = addScrollView(context, contentLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 1);
		BaseActivityView panel = createPanel(context, scrollView, width, height, 0, 0);
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_RecMode), context.getResources().getColor(R.color.common_text), AppConfig.titleTextSize, 19, width, rowHeight2, margin, 0, 1);
		y += rowHeight2;
		createLabel(context, panel, "", 0, 0, 0, width, dividerHeight, 0, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
		y += dividerHeight;
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_Mode), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 19, labelWidth, rowHeight2, margin, y, 1);
		modeDrop = addDropView(context, panel, dropWidth, buttonHeight, dropWidth, true, labelWidth + margin, y + rowOffset, 2, modeArray.size());
		modeDrop.setValues(modeArray);
		// Selects the entry matching recordInfo.mode. getModeIndex falls back to entry 0 when none
		// matches.
		modeDrop.setSelectedValue(getModeIndex(modeValues, recordInfo.mode));
		modeDrop.setItemInterface(dropListener);
		modeDrop.setId(idModeDrop);
		y += rowHeight2;
		createLabel(context, panel, "", 0, 0, 0, dividerWidth, dividerHeight, margin, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
		y += dividerHeight;
		// The toggles and the advanced button are enabled only when the drop's selection is not
		// entry 0 of recordInfo.modes. dropListener keeps this in step when the drop changes.
		boolean enabled = modeDrop.getSelectedValue() != 0;
		
		// When any autoModes entry contains EVENT, the toggles come from RecordModeManager.
		// Otherwise there is one toggle per raw autoModes entry.
		if(containsEvent(recordInfo.autoModes))
		{
			List<RecordMode> modeList = RecordModeManager.INSTANCE.getModes(recordInfo.autoModes,recordInfo.modeEvents);
			// The list is extended in one of three ways. If the user confirmed advanced modes,
			// those are appended. If the event types lack INTELLIGENT, the intensive event mode
			// built from MOTION, ALARM and INTELLIGENT is appended. Otherwise the mode matching
			// the current auto mode and event types is appended.
			if(advancedModes != null)
			{
				modeList.addAll(advancedModes);
			}
			else if(!containsIntelligent(recordInfo.autoEventTypes))
			{
				List<String> events = new ArrayList<String>();
				events.add("MOTION");
				events.add("ALARM");
				events.add("INTELLIGENT");
				RecordMode mode = RecordModeManager.INSTANCE.getMode("INTENSIVE_EVENT", events);
				if(mode != null)
				{
					modeList.add(mode);
				}
			}
			else	
			{
				RecordMode mode = RecordModeManager.INSTANCE.getMode(recordInfo.autoMode,recordInfo.autoEventTypes);
				if(mode != null)
				{
					modeList.add(mode);
				}
			}
			count = modeList.size();
			modeChecks = new ToggleSwitch[count];
			
			for(int i = 0; i < count ; i++)
			{
				RecordMode item = modeList.get(i);
				// A toggle starts checked when its mode covers the mode now in effect. If several
				// do, the last one becomes selectedCheck and sets selectedIndex.
				boolean checked = item.covers(RecordModeManager.INSTANCE.getMode(recordInfo.autoMode,recordInfo.autoEventTypes));
				modeChecks[i] = addSwitch(context, panel, item.label, checked, 0, labelWidth2, checkWidth, margin * 2, y + (rowHeight2 - checkWidth) / 2, 1);
				modeChecks[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				modeChecks[i].setId(idModeFirst + i);
				modeChecks[i].setToggleListener(checkListener);
				// The tag is the mode id that saveRecordModel, showModeDialog and
				// checkAdvancedLimit look up.
				modeChecks[i].setTag(item.id);
				modeChecks[i].setTextSize(AppConfig.labelTextSize);

				if(checked)
				{
					selectedCheck = modeChecks[i];
					selectedIndex = i;
				}
				modeChecks[i].setEnabled(enabled);
				y += rowHeight2;
			}
			if(selectedCheck == null)
			{
				selectedCheck = modeChecks[0];
			}
			// The button is two thirds of a row tall and starts a sixth of a row down, which
			// centers it. For example, a row of 90 gives height 60 at offset 15.
			advancedButton = addButton(context, panel, getResources().getString(R.string.Configure_NVMS_Record_Model_Advanced), labelWidth, 2 * rowHeight2 / 3, margin, y + rowHeight2 / 6, 1);
			advancedButton.setTextColor(Color.WHITE);
			advancedButton.setGravity(Gravity.CENTER);
			advancedButton.setBackgroundResource(R.drawable.cfg_btn_click1);
			advancedButton.setEnabled(enabled);
			advancedButton.setOnClickListener(new View.OnClickListener() 
            {
				@Override
				public void onClick(View v) 
				{
					showAdvancedDialog();
				}
			});
			y += rowHeight2 + margin;
		}
		else
		{
			// Toggle text comes from getModeText and the tag is the raw mode string. In this case
			// saveRecordModel reads modeNames by toggle index instead of the tag.
			count = recordInfo.autoModes.size();
			modeChecks = new ToggleSwitch[count];
			String id = "";
			for(int i = 0; i < count ; i++)
			{			
				id = recordInfo.autoModes.get(i);
				boolean checked = id.equals(recordInfo.autoMode);
				modeChecks[i] = addSwitch(context, panel, getModeText(id), checked, 0, labelWidth2, checkWidth, margin * 2, y + (rowHeight2 - checkWidth) / 2, 1);
				modeChecks[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				modeChecks[i].setId(idModeFirst + i);
				modeChecks[i].setToggleListener(checkListener);
				modeChecks[i].setTag(id);
				modeChecks[i].setTextSize(AppConfig.labelTextSize);

				if(checked)
				{
					selectedCheck = modeChecks[i];
					selectedIndex = i;
				}
				modeChecks[i].setEnabled(enabled);
				y += rowHeight2;
				
			}
		}		
		
		createLabel(context, panel, "", 0, 0, 0, dividerWidth, dividerHeight, margin, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
		y += dividerHeight;
		// With nothing checked, the first toggle is taken as selected, as for event modes.
		if(selectedCheck == null && modeChecks.length > 0)
		{
			selectedCheck = modeChecks[0];
		}
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_Manual_Options), context.getResources().getColor(R.color.common_text), AppConfig.titleTextSize, 19, width, rowHeight2, margin * 2, y, 1);
		y += rowHeight2;
		createLabel(context, panel, "", 0, 0, 0, width, dividerHeight, 0, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
		y += dividerHeight;
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_Manual_Time), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 19, labelWidth, rowHeight2, margin, y, 1);
		// The drop's selected value is the duration in minutes, matching the item values built
		// above.
		delayDrop = addDropView(context, panel, dropWidth, buttonHeight, dropWidth, true, labelWidth + margin, y + rowOffset, 2, delayArray.size());
		delayDrop.setReferenceView(this);
		delayDrop.setValues(delayArray);
		delayDrop.setSelectedValue(recordInfo.urgencyDuration);
		y += rowHeight2;
		createLabel(context, panel, "", 0, 0, 0, dividerWidth, dividerHeight, margin, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
		y += dividerHeight;
		// An empty row of rowHeight ends the scroll content after the last divider.
		createLabel(context, panel, "", context.getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER, width, rowHeight, 0, y, 1);
		
		// streamMode takes the mode drop's index as loaded, so the stream pages open on the
		// streams of that mode.
		streamMode = getModeIndex(modeValues, recordInfo.mode);
		hideLoading(RecordSettingsView.this);
	}
	
	/**
	 * Builds the loop parameter page: the loop switch, then one row per channel with pre-record,
	 * post-record and expiration drops. It needs loopChannels from the 4125 reply and a non-null
	 * loopInfo from the 4123 reply. Only the 4123 reply posts the build, so the rows show whatever
	 * loopChannels holds when that message runs.
	 */
	private void fillLoopRecord()
	{
		showSaveButtonWithTitle(pageTitle);
		Context context = getContext();
		if(loopChannels == null || loopChannels.size() == 0)
		{
			dialogManager.showMessage(context.getString(R.string.Configure_NVMS_Get_Data_Fail));
			hideLoading(this);
			return;
		}
		if(contentLayout != null)
		{
			contentLayout.removeAllViews();
			RecordSettingsView.this.removeView(contentLayout);
			contentLayout = null;
		}
		int count = 0;
		int y = 0;
		ArrayList<SpinnerItem> expireArray = new ArrayList<SpinnerItem>();
		count = loopInfo.expirations.size();
		for(int i = 0; i < count; i++)
		{
			int days = loopInfo.expirations.get(i);
			SpinnerItem item = new SpinnerItem();
			// Day labels: 1 takes the singular unit and other counts the plural, while 0 is
			// replaced by the never-expires text. The value stays the day count.
			item.text = String.valueOf(days) + (days == 1 ? context.getString(R.string.Configure_NVMS_Record_Day) : context.getString(R.string.Configure_NVMS_Record_Days));
			if(days == 0)
			{
				item.text =context.getString(R.string.COnfigure_NVMS_Record_Never_Expires);
			}
			item.value = days;
			expireArray.add(item);
		}
		count = loopChannels.size();
		
		int width = viewWidth;
		int height = viewHeight - this.rowHeight;
		int rowHeight = 50 * AppConfig.screenHeight / 1136;
		
		// Four equal columns with a margin between neighbours. At width 720 and margin 20, each
		// column is 155 wide and column k starts at k * 175.
		int width2 = (width - margin * 5) / 4;
		int height3 = Dimens.switchHeight * AppConfig.screenHeight / 1136;
		int width3 = Dimens.switchWidth * AppConfig.screenHeight / 1136;
		int privilegeWidth = (int) (width * 0.32);
		
		contentLayout = addPanel(context, RecordSettingsView.this, width, height, 0, this.rowHeight);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		ScrollView scrollView = addScrollView(context, contentLayout, width, height, 0, 0, 1);
		BaseActivityView panel = createPanel(context, scrollView, width, height, 0, 0);
		
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_RecMode), context.getResources().getColor(R.color.common_text), AppConfig.titleTextSize, 19, width, rowHeight2, margin, 0, 1);
		y += rowHeight2;

		createLabel(context, panel, "", 0, 0, 0, width, dividerHeight, 0, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
		y += dividerHeight;
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_Loop), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 19, labelWidth, rowHeight2, margin, y, 1);
		// The switch sits against the right edge, one margin in, centered in its row.
		loopSwitch = addSwitch(context, panel, "", loopInfo.loopSwitch, 1, width3, height3, AppConfig.screenWidth  - margin - width3, y + (rowHeight2 - height3) / 2, 1);
		
		y += rowHeight2;
		createLabel(context, panel, "", 0, 0, 0, dividerWidth, dividerHeight, margin, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
		y += dividerHeight;
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_Channel_Parameter), context.getResources().getColor(R.color.common_text), AppConfig.titleTextSize, 19, width, rowHeight2, margin, y, 1);
		y += rowHeight2;
		
		createLabel(context, panel, "", 0, 0, 0, width, dividerHeight, 0, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
		y += dividerHeight;
		// Header cells are taller than data rows by padding, and y advances by the same amount
		// below.
		createLabel(context, panel, context.getString(R.string.Configure_Live_CamearName), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width2, padding + rowHeight2, 0, y, 1).setGravity(Gravity.CENTER);
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_Pre_Time), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width2, padding + rowHeight2, width2 + margin, y, 1).setGravity(Gravity.CENTER);
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_Post_Time), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width2, padding + rowHeight2, 2 * width2 + 2 * margin, y, 1).setGravity(Gravity.CENTER);
		createLabel(context, panel, context.getString(R.string.Configure_NVMS_Record_Delay_Time), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width2, padding + rowHeight2, 3 * width2 + 3 * margin, y, 1).setGravity(Gravity.CENTER);
		
		y += padding + rowHeight2;
		createLabel(context, panel, "", 0, 0, 0, dividerWidth, dividerHeight, padding, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
		y += dividerHeight;
		preRecordDrops = new DropView[count];
		postRecordDrops = new DropView[count];
		expireDrops = new DropView[count];
		for(int i = 0; i < count; i++)
		{
			ChannelInfo channelInfo = loopChannels.get(i);
			ArrayList<SpinnerItem> preArray = new ArrayList<SpinnerItem>();
			int size = channelInfo.preRecordTimes.size();
			for(int j = 0; j < size; j++)
			{
				int seconds = channelInfo.preRecordTimes.get(j);
				SpinnerItem item = new SpinnerItem();
				// Both 0 and 1 take the singular seconds label.
				item.text =	String.valueOf(seconds) +
				((seconds == 1 || seconds == 0) ? context.getString(R.string.Configure_NVMS_Basic_Second) : context.getString(R.string.Configure_NVMS_Basic_Seconds));
				item.value = seconds;
				preArray.add(item);
			}
			
			ArrayList<SpinnerItem> postArray = new ArrayList<SpinnerItem>();
			size = channelInfo.postRecordTimes.size();
			for(int j = 0; j < size; j++)
			{
				int seconds = channelInfo.postRecordTimes.get(j);
				SpinnerItem item = new SpinnerItem();
				item.text =	String.valueOf(seconds) +
				((seconds == 1 || seconds == 0) ? context.getString(R.string.Configure_NVMS_Basic_Second) : context.getString(R.string.Configure_NVMS_Basic_Seconds));
				item.value = seconds;
				postArray.add(item);
			}
			TextView channelText = createLabel(context, panel, channelInfo.name, context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width2, rowHeight2, 0, y, 1);
			channelText.setGravity(Gravity.CENTER);
			preRecordDrops[i] = addDropView(context, panel, width2, buttonHeight, privilegeWidth, true, width2 + margin, y + rowOffset, 2, preArray.size());
			preRecordDrops[i].setReferenceView(contentLayout);
			preRecordDrops[i].setValues(preArray);
			preRecordDrops[i].setSelectedValue(channelInfo.preRecordTime);
			preRecordDrops[i].setId(idEventMain + i);
			preRecordDrops[i].setItemInterface(dropListener);
			postRecordDrops[i] = addDropView(context, panel, width2, buttonHeight, privilegeWidth, true, 2 * width2 + 2 * margin, y + rowOffset, 2, postArray.size());
			postRecordDrops[i].setReferenceView(contentLayout);
			postRecordDrops[i].setValues(postArray);
			postRecordDrops[i].setSelectedValue(channelInfo.postRecordTime);
			postRecordDrops[i].setId(idEventSub + i);
			postRecordDrops[i].setItemInterface(dropListener);
			expireDrops[i] = addDropView(context, panel, width2, buttonHeight, privilegeWidth, true, 3 * width2 + 3 * margin, y + rowOffset, 2, expireArray.size());
			expireDrops[i].setReferenceView(contentLayout);
			expireDrops[i].setValues(expireArray);
			// Every channel's expiration drop shows the single loopInfo.expiration value, and the
			// shared idLoopSwitch lets dropListener keep them equal. saveLoopRecord writes only
			// expireDrops[0].
			expireDrops[i].setSelectedValue(loopInfo.expiration);
			expireDrops[i].setId(idLoopSwitch);
			expireDrops[i].setItemInterface(dropListener);
			
			y += rowHeight2;
			createLabel(context, panel, "", 0, 0, 0, dividerWidth, dividerHeight, padding, y, 1).setBackgroundColor(context.getResources().getColor(R.color.common_line));
			y += dividerHeight;
			// Channels whose state entry has type recorder are greyed out with their drops
			// disabled.
			if(isRecorderChannel(channelInfo.id))
			{
				preRecordDrops[i].setDropEnabled(false);
				postRecordDrops[i].setDropEnabled(false);
				expireDrops[i].setDropEnabled(false);
				channelText.setTextColor(Color.GRAY);
			}
		}

		createLabel(context, panel, "", context.getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER, width, rowHeight, 0, y, 1);
		hideLoading(RecordSettingsView.this);
	}
	
	/**
	 * Builds the event stream page as a table: a fixed corner and header row, a channel-name
	 * column, and a grid of stream type, resolution, frame rate, bit rate, audio and record-stream
	 * cells. There is one row per entry of primaryChannels. When streamMode is 0 the cells show
	 * each channel's me stream, otherwise its ae stream.
	 */
	private void fillEventRecord()
	{
		showSaveButtonWithTitle(pageTitle);
		Context context = getContext();
		if(contentLayout != null)
		{
			contentLayout.removeAllViews();
			RecordSettingsView.this.removeView(contentLayout);
			contentLayout = null;
		}
		int count = 0;
		int size = primaryChannels.size();
		if(size == 0)
		{
			dialogManager.showMessage(context.getString(R.string.Configure_NVMS_Get_Data_Fail));
			hideLoading(this);
			return;
		}
		int y = 0;
		int width = viewWidth;
		int height = viewHeight - this.rowHeight;
		// Six cells at 30% of the width each add up to more than the page width.
		int width1 = (int) (width * 0.30) - padding;
		int rowHeight = 40 * AppConfig.screenHeight / 1136;
		
		contentLayout = addPanel(context, RecordSettingsView.this, width, height, 0, this.rowHeight);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		TableLayout eventTable = new TableLayout(context);
		eventTable.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
		eventTable.setCellSize(width1 + padding, rowHeight2);
		eventTable.setSpacing(10 * AppConfig.screenWidth / 640);
		contentLayout.addView(eventTable);
		ViewGroup group1 = eventTable.getCornerView();
		ViewGroup group2 = eventTable.getHeaderView();
		ViewGroup group3 = eventTable.getRowHeaderView();
		ViewGroup group4 = eventTable.getContentView();
		createLabel(context, group1, context.getString(R.string.Configure_Live_CamearName), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0, 0, 1);
		createLabel(context, group1, "", 0, 0, 0, width1 + padding, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
		createLabel(context, group2, context.getString(R.string.Configure_NVMS_Record_Stream_Type), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_Record_MS_Resolution), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 1 + padding * 1, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_Record_MS_FPS), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 2 + padding * 2, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_NVMS_Record_Bitrate), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 3 + padding * 3, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_Record_RB_Audio), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 4 + padding * 4, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_NVMS_Record_RecStream), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 5 + padding * 5, 0, 1);
		createLabel(context, group2, "", 0, 0, 0, width1 * 6 + padding * 6, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
		count = 6;
		eventTable.setColumnCount(count);
		
		size = primaryChannels.size();
		primaryStreamDrops = new DropView[size];
		primaryFpsDrops = new DropView[size];
		primaryBitrateDrops = new DropView[size];
		primaryAudioDrops = new DropView[size];
		for(int i = 0; i < size; i++)
		{
			ChannelInfo channelInfo = primaryChannels.get(i);
			ArrayList<SpinnerItem> streamArray = new ArrayList<SpinnerItem>();
			
			int fps = 0;
			// Resolution items carry their index j and are selected by text later. The maximum
			// frame rate of the resolution now in use becomes fps.
			int len = channelInfo.resolutions.size();
			for(int j = 0; j < len; j++)
			{
				String res = channelInfo.resolutions.get(j).resolution;
				if(res.equals(streamMode == 0 ? channelInfo.meStream.resolution : channelInfo.aeStream.resolution))
				{
					fps = channelInfo.resolutions.get(j).maxFps;
				}
				SpinnerItem item = new SpinnerItem();
				item.text = res;
				item.value = j;
				streamArray.add(item);
			}
			
			ArrayList<SpinnerItem> fpsArray = new ArrayList<SpinnerItem>();
			// Frame rate choices run from 1 to fps. If the current resolution is missing from the
			// list, fps stays 0 and the list is empty.
			for(int f = 0; f < fps; f++)
			{	
				SpinnerItem item = new SpinnerItem();
				item.text = String.valueOf(f + 1);
				item.value = f + 1;
				fpsArray.add(item);
			}
			
			ArrayList<SpinnerItem> bitrateArray = new ArrayList<SpinnerItem>();
			// A null result from findBitrates leaves the bit rate drop empty.
			ArrayList<Integer> qois = findBitrates(streamMode == 0 ? 
					channelInfo.meStream.resolution : channelInfo.aeStream.resolution, 
					channelInfo.encodeType,channelInfo.fixedBitrates,channelInfo.bitrateTable);
			
			if(qois != null)
			{
				count = qois.size();
				for(int b = 0; b < count; b++)
				{
					int qoi = qois.get(b);
					SpinnerItem item = new SpinnerItem();
					item.text = qoi + "Kbps";
					item.value = qoi;
					bitrateArray.add(item);
				}
			}
			
			//audio
			ArrayList<SpinnerItem> audioArray = new ArrayList<SpinnerItem>();
			// Audio value 0 means on and 1 means off. The save methods write ON for 0.
			SpinnerItem item = new SpinnerItem();
			item.text = context.getResources().getString(R.string.Configure_NVMS_Record_Open);
			item.value = 0;
			audioArray.add(item);
			
			item = new SpinnerItem();
			item.text = context.getResources().getString(R.string.Configure_NVMS_Record_Close);
			item.value = 1;
			audioArray.add(item);
			
			createLabel(context, group3, channelInfo.name, context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0, y, 1);
			createLabel(context, group3, "", 0, 0, 0, width1, dividerHeight, padding, y + rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
			TextView streamTextView = createLabel(context, group4,  context.getResources().getString(R.string.Configure_Local_Main_Code_Stream), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0 * width1 + padding * 0, y, 1);
			primaryStreamDrops[i] = addDropView(context, group4, width1, buttonHeight, width1 + padding, true, 1 * width1 + padding * 1 , y + rowOffset, 2, streamArray.size());
			primaryStreamDrops[i].setReferenceView(contentLayout);
			primaryStreamDrops[i].setValues(streamArray);
			primaryStreamDrops[i].setSelectedText(streamMode == 0 ? channelInfo.meStream.resolution : channelInfo.aeStream.resolution);
			primaryStreamDrops[i].setId(idNormalBase + i);
			primaryStreamDrops[i].setItemInterface(dropListener);
			primaryFpsDrops[i] = addDropView(context, group4, width1, buttonHeight, width1, true, 2 * width1 + padding * 2 , y + rowOffset, 2, fpsArray.size());
			primaryFpsDrops[i].setReferenceView(contentLayout);
			primaryFpsDrops[i].setValues(fpsArray);
			primaryFpsDrops[i].setSelectedValue(streamMode == 0 ? channelInfo.meStream.fps : channelInfo.aeStream.fps);
			primaryBitrateDrops[i] = addDropView(context, group4, width1, buttonHeight, width1 + padding, true, 3 * width1 + padding * 3 , y + rowOffset, 2, bitrateArray.size());
			primaryBitrateDrops[i].setReferenceView(contentLayout);
			primaryBitrateDrops[i].setValues(bitrateArray);
			primaryBitrateDrops[i].setSelectedValue(streamMode == 0 ? channelInfo.meStream.bitrate : channelInfo.aeStream.bitrate);
			primaryAudioDrops[i] = addDropView(context, group4, width1, buttonHeight, width1, true, 4 * width1 + padding * 4 , y + rowOffset, 2, audioArray.size());
			primaryAudioDrops[i].setReferenceView(contentLayout);
			primaryAudioDrops[i].setValues(audioArray);
			primaryAudioDrops[i].setSelectedValue(streamMode == 0 ? (channelInfo.meStream.audio ? 0 : 1) : (channelInfo.aeStream.audio ? 0 : 1));
			
			// When caps are loaded, audio can change only while the channel's state is below
			// capsInfo.limit. A channel with no state entry counts as state 0.
			if(capsInfo != null)
			{
				int status = 	getChannelState(channelInfo.id);
                primaryAudioDrops[i].setDropEnabled(status < capsInfo.limit);
			}
            
			TextView dualTextView = createLabel(context, group4, context.getString(R.string.Configure_NVMS_Record_Dual_Stream), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 5 * width1 + padding * 5, y, 1);
			dualTextView.setGravity(Gravity.CENTER);
			// The row divider spans all columns, including the padding between them.
			createLabel(context, group4, "", 0, 0, 0, width1 * eventTable.getColumnCount() + padding * (eventTable.getColumnCount() - 1), dividerHeight, 0, y + rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
			// Channels with no resolutions, or of recorder type, get all drops disabled. This runs
			// after the audio check, so it overrides that result.
			if(streamArray.size() == 0 || isRecorderChannel(channelInfo.id))
			{
				streamTextView.setTextColor(Color.GRAY);
				primaryStreamDrops[i].setDropEnabled(false);
				primaryFpsDrops[i].setDropEnabled(false);
				primaryBitrateDrops[i].setDropEnabled(false);
				primaryAudioDrops[i].setDropEnabled(false);
				dualTextView.setTextColor(Color.GRAY);
			}
			y += rowHeight2;
		}
		eventTable.setRowCount(size);
		hideLoading(RecordSettingsView.this);
	}
	
	/**
	 * Builds the same table as the event stream page for secondaryChannels. It shows each
	 * channel's mn stream when streamMode is 0 and its an stream otherwise. Resolution drops get
	 * ids idNormalDrop + i so dropListener can find the row.
	 */
	private void fillNormalRecord()
	{
		showSaveButtonWithTitle(pageTitle);
		Context context = getContext();
		if(contentLayout != null)
		{
			contentLayout.removeAllViews();
			RecordSettingsView.this.removeView(contentLayout);
			contentLayout = null;
		}
		int count = 0;
		int size = secondaryChannels.size();
		if(size == 0)
		{
			dialogManager.showMessage(context.getString(R.string.Configure_NVMS_Get_Data_Fail));
			hideLoading(this);
			return;
		}
		int y = 0;
		int width = viewWidth;
		int height = viewHeight - this.rowHeight;
		int width1 = (int) (width * 0.30) - padding;
		int rowHeight = 40 * AppConfig.screenHeight / 1136;
		contentLayout = addPanel(context, RecordSettingsView.this, width, height, 0, this.rowHeight);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		TableLayout normalTable = new TableLayout(context);
		normalTable.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
		normalTable.setCellSize(width1 + padding, rowHeight2);
		normalTable.setSpacing(10 * AppConfig.screenWidth / 640);
		contentLayout.addView(normalTable);
		ViewGroup group1 = normalTable.getCornerView();
		ViewGroup group2 = normalTable.getHeaderView();
		ViewGroup group3 = normalTable.getRowHeaderView();
		ViewGroup group4 = normalTable.getContentView();
		createLabel(context, group1, context.getString(R.string.Configure_Live_CamearName), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0, 0, 1);
		createLabel(context, group1, "", 0, 0, 0, width1 + padding, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
		createLabel(context, group2, context.getString(R.string.Configure_NVMS_Record_Stream_Type), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_Record_MS_Resolution), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 1 + padding * 1, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_Record_MS_FPS), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 2 + padding * 2, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_NVMS_Record_Bitrate), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 3 + padding * 3, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_Record_RB_Audio), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 4 + padding * 4, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_NVMS_Record_RecStream), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 5 + padding * 5, 0, 1);
		createLabel(context, group2, "", 0, 0, 0, width1 * 6 + padding * 6, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
		count = 6;
		normalTable.setColumnCount(count);
		
		size = secondaryChannels.size();
		secondaryStreamDrops = new DropView[size];
		secondaryFpsDrops = new DropView[size];
		secondaryBitrateDrops = new DropView[size];
		secondaryAudioDrops = new DropView[size];
		for(int i = 0; i < size; i++)
		{
			ChannelInfo channelInfo = secondaryChannels.get(i);
			ArrayList<SpinnerItem> streamArray = new ArrayList<SpinnerItem>();
			
			int fps = 0;
			int len = channelInfo.resolutions.size();
			for(int j = 0; j < len; j++)
			{
				String res = channelInfo.resolutions.get(j).resolution;
				// The maximum frame rate comes from the resolution of whichever stream streamMode
				// selects.
				if(res.equals((streamMode == 0 ? channelInfo.mnStream.resolution : channelInfo.anStream.resolution)))
				{
					fps = channelInfo.resolutions.get(j).maxFps;
				}
				SpinnerItem item = new SpinnerItem();
				item.text = res;
				item.value = j;
				streamArray.add(item);
			}
			
			ArrayList<SpinnerItem> fpsArray = new ArrayList<SpinnerItem>();
			for(int f = 0; f < fps; f++)
			{	
				SpinnerItem item = new SpinnerItem();
				item.text = String.valueOf(f + 1);
				item.value = f + 1;
				fpsArray.add(item);
			}
			
			ArrayList<SpinnerItem> bitrateArray = new ArrayList<SpinnerItem>();
			ArrayList<Integer> qois = findBitrates(streamMode == 0 ? 
					channelInfo.mnStream.resolution : channelInfo.anStream.resolution, 
					channelInfo.encodeType,channelInfo.fixedBitrates,channelInfo.bitrateTable);
			
			if(qois != null)
			{
				count = qois.size();
				for(int b = 0; b < count; b++)
				{
					int qoi = qois.get(b);
					SpinnerItem item = new SpinnerItem();
					item.text = qoi + "Kbps";
					item.value = qoi;
					bitrateArray.add(item);
				}
			}
			
			//audio
			ArrayList<SpinnerItem> audioArray = new ArrayList<SpinnerItem>();
			SpinnerItem item = new SpinnerItem();
			item.text = context.getString(R.string.Configure_NVMS_Record_Open);
			item.value = 0;
			audioArray.add(item);
			
			item = new SpinnerItem();
			item.text = context.getString(R.string.Configure_NVMS_Record_Close);
			item.value = 1;
			audioArray.add(item);
			
			createLabel(context, group3, channelInfo.name, context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0, y, 1);
			createLabel(context, group3, "", 0, 0, 0, width1, dividerHeight, padding, y + rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
			TextView streamTextView = createLabel(context, group4, context.getString(R.string.Configure_Local_Main_Code_Stream), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0 * width1 + padding * 0, y, 1);
			secondaryStreamDrops[i] = addDropView(context, group4, width1, buttonHeight, width1 + padding, true, 1 * width1 + padding * 1 , y + rowOffset, 2, streamArray.size());
			secondaryStreamDrops[i].setReferenceView(contentLayout);
			secondaryStreamDrops[i].setValues(streamArray);
			secondaryStreamDrops[i].setSelectedText(streamMode == 0 ? channelInfo.mnStream.resolution : channelInfo.anStream.resolution);
			secondaryStreamDrops[i].setId(idNormalDrop + i);
			secondaryStreamDrops[i].setItemInterface(dropListener);
			secondaryFpsDrops[i] = addDropView(context, group4, width1, buttonHeight, width1, true, 2 * width1 + padding * 2 , y + rowOffset, 2, fpsArray.size());
			secondaryFpsDrops[i].setReferenceView(contentLayout);
			secondaryFpsDrops[i].setValues(fpsArray);
			secondaryFpsDrops[i].setSelectedValue(streamMode == 0 ? channelInfo.mnStream.fps : channelInfo.anStream.fps);
			secondaryBitrateDrops[i] = addDropView(context, group4, width1, buttonHeight, width1 + padding, true, 3 * width1 + padding * 3 , y + rowOffset, 2, bitrateArray.size());
			secondaryBitrateDrops[i].setReferenceView(contentLayout);
			secondaryBitrateDrops[i].setValues(bitrateArray);
			secondaryBitrateDrops[i].setSelectedValue(streamMode == 0 ? channelInfo.mnStream.bitrate : channelInfo.anStream.bitrate);
			secondaryAudioDrops[i] = addDropView(context, group4, width1, buttonHeight, width1, true, 4 * width1 + padding * 4 , y + rowOffset, 2, audioArray.size());
			secondaryAudioDrops[i].setReferenceView(contentLayout);
			secondaryAudioDrops[i].setValues(audioArray);
			secondaryAudioDrops[i].setSelectedValue(streamMode == 0 ? (channelInfo.mnStream.audio ? 0 : 1) : (channelInfo.anStream.audio ? 0 : 1));
			// Audio is gated by capsInfo.limit as on the event stream page.
			if(capsInfo != null)
			{
				int status = 	getChannelState(channelInfo.id);
				secondaryAudioDrops[i].setDropEnabled(status < capsInfo.limit);
			}
			
			TextView dualTextView = createLabel(context, group4, context.getString(R.string.Configure_NVMS_Record_Dual_Stream), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 5 * width1 + padding * 5, y, 1);
			createLabel(context, group4, "", 0, 0, 0, width1 * normalTable.getColumnCount() + padding * (normalTable.getColumnCount() - 1), dividerHeight, 0, y + rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
			// This disables the row as on the event stream page, overriding the audio check above.
			if(streamArray.size() == 0 || isRecorderChannel(channelInfo.id))
			{
				streamTextView.setTextColor(Color.GRAY);
				secondaryStreamDrops[i].setDropEnabled(false);
				secondaryFpsDrops[i].setDropEnabled(false);
				secondaryBitrateDrops[i].setDropEnabled(false);
				secondaryAudioDrops[i].setDropEnabled(false);
				dualTextView.setTextColor(Color.GRAY);
			}
			y += rowHeight2;
		}
		normalTable.setRowCount(size);
		hideLoading(RecordSettingsView.this);
	}
	
	/**
	 * Builds a four-column table for subOnlyChannels: stream type, resolution, frame rate and bit
	 * rate of each channel's sub stream. It uses subResolutions and the sub bit rate lists. There
	 * is no audio column, and the saved XML carries no audio either.
	 */
	private void fillSubRecord()
	{
		showSaveButtonWithTitle(pageTitle);
		Context context = getContext();
		if(contentLayout != null)
		{
			contentLayout.removeAllViews();
			RecordSettingsView.this.removeView(contentLayout);
			contentLayout = null;
		}
		int count = 0;
		int size = subOnlyChannels.size();
		if(size == 0)
		{
			dialogManager.showMessage(context.getString(R.string.Configure_NVMS_Get_Data_Fail));
			hideLoading(this);
			return;
		}
		int y = 0;
		int width = viewWidth;
		int height = viewHeight - this.rowHeight;
		int width1 = (int) (width * 0.30) - padding;
		int rowHeight = 40 * AppConfig.screenHeight / 1136;
		contentLayout = addPanel(context, RecordSettingsView.this, width, height, 0, this.rowHeight);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		TableLayout subTable = new TableLayout(context);
		subTable.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
		subTable.setCellSize(width1 + padding, rowHeight2);
		subTable.setSpacing(10 * AppConfig.screenWidth / 640);
		contentLayout.addView(subTable);
		ViewGroup group1 = subTable.getCornerView();
		ViewGroup group2 = subTable.getHeaderView();
		ViewGroup group3 = subTable.getRowHeaderView();
		ViewGroup group4 = subTable.getContentView();
		createLabel(context, group1, context.getString(R.string.Configure_Live_CamearName), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0, 0, 1);
		createLabel(context, group1, "", 0, 0, 0, width1 + padding, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
		createLabel(context, group2, context.getString(R.string.Configure_NVMS_Record_Stream_Type), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_Record_MS_Resolution), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 1 + padding * 1, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_Record_MS_FPS), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 2 + padding * 2, 0, 1);
		createLabel(context, group2, context.getString(R.string.Configure_NVMS_Record_Bitrate), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, width1 * 3 + padding * 3, 0, 1);
		createLabel(context, group2, "", 0, 0, 0, width1 * 4 + padding * 4, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
		count = 4;
		subTable.setColumnCount(count);
		
		size = subOnlyChannels.size();
		subOnlyStreamDrops = new DropView[size];
		subOnlyFpsDrops = new DropView[size];
		subOnlyBitrateDrops = new DropView[size];
		for(int i = 0; i < size; i++)
		{
			ChannelInfo channelInfo = subOnlyChannels.get(i);
			ArrayList<SpinnerItem> streamArray = new ArrayList<SpinnerItem>();
			
			int fps = 0;
			int len = channelInfo.subResolutions.size();
			for(int j = 0; j < len; j++)
			{
				String res = channelInfo.subResolutions.get(j).resolution;
				if(res.equals(channelInfo.subStream.resolution))
				{
					fps = channelInfo.subResolutions.get(j).maxFps;
				}
				SpinnerItem item = new SpinnerItem();
				item.text = res;
				item.value = j;
				streamArray.add(item);
			}
			
			ArrayList<SpinnerItem> fpsArray = new ArrayList<SpinnerItem>();
			for(int f = 0; f < fps; f++)
			{	
				SpinnerItem item = new SpinnerItem();
				item.text = String.valueOf(f + 1);
				item.value = f + 1;
				fpsArray.add(item);
			}
			
			ArrayList<SpinnerItem> bitrateArray = new ArrayList<SpinnerItem>();
			// Uses the sub stream's own fixed list and table, not the main ones.
			ArrayList<Integer> qois = findBitrates(channelInfo.subStream.resolution, 
					channelInfo.encodeType,channelInfo.subFixedBitrates,channelInfo.subBitrateTable);
			
			if(qois != null)
			{
				count = qois.size();
				for(int b = 0; b < count; b++)
				{
					int qoi = qois.get(b);
					SpinnerItem item = new SpinnerItem();
					item.text = qoi + "Kbps";
					item.value = qoi;
					bitrateArray.add(item);
				}
			}
			
			createLabel(context, group3, channelInfo.name, context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0, y, 1);
			createLabel(context, group3, "", 0, 0, 0, width1, dividerHeight, padding, y + rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
			// The type cell says main stream when subStream.type is main, and sub stream
			// otherwise.
			TextView streamTextView = createLabel(context, group4, channelInfo.subStream.type.equals("main") ? context.getString(R.string.Configure_Local_Main_Code_Stream) : context.getString(R.string.Configure_NVMS_Record_Sub_Stream), context.getResources().getColor(R.color.common_text), AppConfig.textSize, 17, width1, rowHeight2, 0 * width1 + margin * 0, y, 1);
			subOnlyStreamDrops[i] = addDropView(context, group4, width1, buttonHeight, width1 + padding, true, 1 * width1 + padding * 1 , y + rowOffset, 2, streamArray.size());
			subOnlyStreamDrops[i].setReferenceView(contentLayout);
			subOnlyStreamDrops[i].setValues(streamArray);
			subOnlyStreamDrops[i].setSelectedText(channelInfo.subStream.resolution);
			subOnlyStreamDrops[i].setId(idSubOnlyBase + i);
			subOnlyStreamDrops[i].setItemInterface(dropListener);
			subOnlyFpsDrops[i] = addDropView(context, group4, width1, buttonHeight, width1, true, 2 * width1 + padding * 2 , y + rowOffset, 2, fpsArray.size());
			subOnlyFpsDrops[i].setReferenceView(contentLayout);
			subOnlyFpsDrops[i].setValues(fpsArray);
			subOnlyFpsDrops[i].setSelectedValue(channelInfo.subStream.fps);
			subOnlyBitrateDrops[i] = addDropView(context, group4, width1, buttonHeight, width1 + padding, true, 3 * width1 + padding * 3 , y + rowOffset, 2, bitrateArray.size());
			subOnlyBitrateDrops[i].setReferenceView(contentLayout);
			subOnlyBitrateDrops[i].setValues(bitrateArray);
			subOnlyBitrateDrops[i].setSelectedValue(channelInfo.subStream.bitrate);
			createLabel(context, group4, "", 0, 0, 0, width1 * subTable.getColumnCount() + padding * (subTable.getColumnCount() - 1), dividerHeight, 0, y + rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
			if(streamArray.size() == 0 || isRecorderChannel(channelInfo.id))
			{
				subOnlyStreamDrops[i].setDropEnabled(false);
				subOnlyFpsDrops[i].setDropEnabled(false);
				subOnlyBitrateDrops[i].setDropEnabled(false);
				streamTextView.setTextColor(Color.GRAY);
			}
			y += rowHeight2;
		}
		subTable.setRowCount(size);
		hideLoading(RecordSettingsView.this);
	}
	
	/**
	 * Opens a modal dialog for the per-channel streams of the chosen record mode, using
	 * channelList from the 4121 reply. Intensive modes, whose tag contains INTENSIVE, get two
	 * tabs: the first shows normalPanel with each channel's an stream, the second eventPanel with
	 * its ae stream. Other modes show only eventPanel. OK leads to confirmMode and Cancel to
	 * applyPendingMode through clickListener.
	 */
	private void showModeDialog()
	{
		ToggleSwitch tempCheck = selectedCheck;
		tempCheck.getId();
		String modeName = (String)tempCheck.getTag();
		int channelCount = 0;
		channelCount = channelList.size();
		// With no channels, the dialog is not opened.
		if(channelCount == 0)
		{
			dialogManager.showMessage(getContext().getString(R.string.Configure_NVMS_Get_Data_Fail));
			hideLoading(this);
			return;
		}
		
		boolean isIntensive = modeName.contains("INTENSIVE");
		// Each table's height is the dialog height minus tabCount button heights. With rowHeight2
		// 90 and buttonHeight 70, that gives 720 - 210 = 510 for intensive modes and 720 - 140 =
		// 580 otherwise. buttonHeight2 moves the tables below the tab row only when tabs exist.
		int tabCount = isIntensive ? 3 : 2;
		int dialogWidth = viewWidth;
		int dialogHeight = rowHeight2 * 8;
		int columnWidth = (int) (dialogWidth * 0.3) - padding;
		int rowHeight = 40 * AppConfig.screenHeight / 1136;
		BaseActivityView parentLayout = new BaseActivityView(getContext());
		parentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(dialogWidth, dialogHeight, 0, 0));
		parentLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		int buttonHeight2 = 0;
		if(isIntensive)
		{
			String intensiveMode = RecordModeManager.INSTANCE.getModeLabel(modeName);
			normalTab = createLabel(getContext(), parentLayout, getContext().getString(R.string.Configure_NVMS_Record_Normal_Rec), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, dialogWidth / 2, buttonHeight, 0, 0, 1);
			normalTab.setGravity(Gravity.CENTER);
			// The active tab gets a half-transparent grey. The two tab handlers swap this colour
			// and the two panels' visibility.
			normalTab.setBackgroundColor(Color.argb(122, 200, 200, 200));
			normalTab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					normalPanel.setVisibility(View.VISIBLE);
					eventPanel.setVisibility(View.INVISIBLE);
					normalTab.setBackgroundColor(Color.argb(122, 200, 200, 200));
					eventTab.setBackgroundColor(Color.TRANSPARENT);
				}
			});
			
			eventTab = createLabel(getContext(), parentLayout, intensiveMode, getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, dialogWidth / 2, buttonHeight, dialogWidth / 2, 0, 1);
			eventTab.setGravity(Gravity.CENTER);
			eventTab.setOnClickListener(new View.OnClickListener() 
            {
				@Override
				public void onClick(View v) 
				{
					normalPanel.setVisibility(View.INVISIBLE);
					eventPanel.setVisibility(View.VISIBLE);
					normalTab.setBackgroundColor(Color.TRANSPARENT);
					eventTab.setBackgroundColor(Color.argb(122, 200, 200, 200));
				}
			});
			buttonHeight2 = buttonHeight;
		}
		
		normalPanel = new TableLayout(getContext());
		normalPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(dialogWidth, (dialogHeight - buttonHeight * tabCount), 0, buttonHeight2));
		normalPanel.setCellSize(columnWidth + padding, rowHeight2);
		normalPanel.setSpacing(10 * AppConfig.screenWidth / 640);
		parentLayout.addView(normalPanel);
		ViewGroup t1 = normalPanel.getCornerView();
		ViewGroup t2 = normalPanel.getHeaderView();
		ViewGroup t3 = normalPanel.getRowHeaderView();
		ViewGroup t4 = normalPanel.getContentView();
		
		eventPanel = new TableLayout(getContext());
		eventPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(dialogWidth, (dialogHeight - tabCount*buttonHeight), 0, buttonHeight2));
		eventPanel.setCellSize(columnWidth + padding, rowHeight2);
		eventPanel.setSpacing(10 * AppConfig.screenWidth / 640);
		parentLayout.addView(eventPanel);
		ViewGroup s1 = eventPanel.getCornerView();
		ViewGroup s2 = eventPanel.getHeaderView();
		ViewGroup s3 = eventPanel.getRowHeaderView();
		ViewGroup s4 = eventPanel.getContentView();
		
		createLabel(getContext(), s1, getContext().getString(R.string.Configure_Live_CamearName), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, 0, 0, 1);
		createLabel(getContext(), s1, "", 0, 0, 0, columnWidth + padding, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
		// The header's first cell starts at padding, not at 0.
		createLabel(getContext(), s2, getContext().getString(R.string.Configure_NVMS_Record_Stream_Type), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, padding, 0, 1);
		createLabel(getContext(), s2, getContext().getString(R.string.Configure_Record_MS_Resolution), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 1 + padding * 1, 0, 1);
		createLabel(getContext(), s2, getContext().getString(R.string.Configure_Record_MS_FPS), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 2 + padding * 2, 0, 1);
		createLabel(getContext(), s2, getContext().getString(R.string.Configure_NVMS_Record_Bitrate), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 3 + padding * 3, 0, 1);
		createLabel(getContext(), s2, getContext().getString(R.string.Configure_Record_RB_Audio), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 4 + padding * 4, 0, 1);
		createLabel(getContext(), s2, getContext().getString(R.string.Configure_NVMS_Record_RecStream), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 5 + padding * 5, 0, 1);
		createLabel(getContext(), s2, "", 0, 0, 0, columnWidth * 6 + padding * 6, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
		eventPanel.setColumnCount(6);
		// Only intensive modes fill normalPanel, and they open on it with eventPanel hidden. Other
		// modes hide the empty normalPanel.
		if(isIntensive)
		{
			createLabel(getContext(), t1, getContext().getString(R.string.Configure_Live_CamearName), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, 0, 0, 1);
			createLabel(getContext(), t1, "", 0, 0, 0, columnWidth + padding, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
			createLabel(getContext(), t2, getContext().getString(R.string.Configure_NVMS_Record_Stream_Type), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, padding, 0, 1).setGravity(Gravity.CENTER);
			createLabel(getContext(), t2, getContext().getString(R.string.Configure_Record_MS_Resolution), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 1 + padding * 1, 0, 1).setGravity(Gravity.CENTER);
			createLabel(getContext(), t2, getContext().getString(R.string.Configure_Record_MS_FPS), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 2 + padding * 2, 0, 1).setGravity(Gravity.CENTER);
			createLabel(getContext(), t2, getContext().getString(R.string.Configure_NVMS_Record_Bitrate), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 3 + padding * 3, 0, 1).setGravity(Gravity.CENTER);
			createLabel(getContext(), t2, getContext().getString(R.string.Configure_Record_RB_Audio), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 4 + padding * 4, 0, 1).setGravity(Gravity.CENTER);
			createLabel(getContext(), t2, getContext().getString(R.string.Configure_NVMS_Record_RecStream), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, columnWidth * 5 + padding * 5, 0, 1).setGravity(Gravity.CENTER);
			createLabel(getContext(), t2, "", 0, 0, 0, columnWidth * 6 + padding * 6, dividerHeight, 0, rowHeight2 - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
			normalPanel.setColumnCount(6);
			eventPanel.setVisibility(View.INVISIBLE);
		}
		else 
		{
			normalPanel.setVisibility(View.INVISIBLE);
		}
		channelMainStreamDrops = new DropView[channelCount];
		channelMainFpsDrops = new DropView[channelCount];
		channelMainBitrateDrops = new DropView[channelCount];
		channelMainAudioDrops = new DropView[channelCount];
		// The sub arrays are created only for intensive modes, and buildSaveXml reads them only
		// for intensive modes.
		if(isIntensive)
		{
			channelSubStreamDrops = new DropView[channelCount];
			channelSubFpsDrops = new DropView[channelCount];
			channelSubBitrateDrops = new DropView[channelCount];
			channelSubAudioDrops = new DropView[channelCount];
		}
		
		int y = 0;
		for(int i = 0; i < channelCount; i++)
		{
			ChannelInfo channelInfo = channelList.get(i);
			ArrayList<SpinnerItem> streamArray = new ArrayList<SpinnerItem>();
			int fps = 0;
			int len = channelInfo.resolutions.size();
			for(int j = 0; j < len; j++)
			{
				String id = channelInfo.resolutions.get(j).resolution;
				if(id.equals(channelInfo.aeStream.resolution))
				{
					fps = channelInfo.resolutions.get(j).maxFps;
				}
				
				SpinnerItem item = new SpinnerItem();
				item.text = id;
				item.value = j;
				streamArray.add(item);
			}
			ArrayList<SpinnerItem> fpsArray = new ArrayList<SpinnerItem>();
			for(int f = 0; f < fps; f++)
			{	
				SpinnerItem item = new SpinnerItem();
				item.text = String.valueOf(f + 1);
				item.value = f + 1;
				fpsArray.add(item);
			}
			ArrayList<SpinnerItem> qoiArray = new ArrayList<SpinnerItem>();
			ArrayList<Integer> qois = findBitrates(channelInfo.aeStream.resolution, channelInfo.encodeType,channelInfo.fixedBitrates,channelInfo.bitrateTable);
			if(qois!= null)
			{
				int count = qois.size();
				for(int b = 0; b < count; b++)
				{
					int qoi = qois.get(b);
					SpinnerItem item = new SpinnerItem();
					item.text = qoi + "Kbps";
					item.value = qoi;
					qoiArray.add(item);
				}
			}
			//audio
			final ArrayList<SpinnerItem> audioArray = new ArrayList<SpinnerItem>();
			SpinnerItem item = new SpinnerItem();
			item.text = getContext().getString(R.string.Configure_NVMS_Record_Open);
			item.value = 0;
			audioArray.add(item);
			
			item = new SpinnerItem();
			item.text = getContext().getString(R.string.Configure_NVMS_Record_Close);
			item.value = 1;
			audioArray.add(item);
			TextView channelText = createLabel(getContext(), s3, channelInfo.name, getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, 0, y, 1);
			channelText.setGravity(Gravity.CENTER);
			String streamIndex = channelInfo.aeStream.type;
			// Type text: main stream for type main, blank for an empty type, and sub stream
			// otherwise.
			TextView streamText = createLabel(getContext(), s4,  streamIndex.equals("main") ? getContext().getString(R.string.Configure_Local_Main_Code_Stream) : (streamIndex.equals("") ? "" : getContext().getString(R.string.Configure_NVMS_Record_Sub_Stream)), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, 0 * columnWidth + padding * 0, y, 1);
			streamText.setGravity(Gravity.CENTER);
			channelMainStreamDrops[i] = addDropView(getContext(), s4, columnWidth, buttonHeight, columnWidth + padding, true, (1 * columnWidth + padding * 1) , y + rowOffset, 2, streamArray.size());
			channelMainStreamDrops[i].setReferenceView(parentLayout);
			channelMainStreamDrops[i].setValues(streamArray);
			channelMainStreamDrops[i].setSelectedText(channelInfo.aeStream.resolution);
			channelMainStreamDrops[i].setItemInterface(dropListener);
			// The id idChannelDrop + i lets dropListener refresh this row's frame rate and bit
			// rate choices.
			channelMainStreamDrops[i].setId(idChannelDrop + i);
			channelMainFpsDrops[i] = addDropView(getContext(), s4, columnWidth, buttonHeight, columnWidth, true, (2 * columnWidth + padding * 2) , y + rowOffset, 2, fpsArray.size());
			channelMainFpsDrops[i].setReferenceView(parentLayout);
			channelMainFpsDrops[i].setValues(fpsArray);
			channelMainFpsDrops[i].setSelectedValue(channelInfo.aeStream.fps);
			channelMainBitrateDrops[i] = addDropView(getContext(), s4, columnWidth, buttonHeight, columnWidth + padding, true, (3 * columnWidth + padding * 3) , y + rowOffset, 2, qoiArray.size());
			channelMainBitrateDrops[i].setReferenceView(parentLayout);
			channelMainBitrateDrops[i].setValues(qoiArray);
			channelMainBitrateDrops[i].setSelectedValue(channelInfo.aeStream.bitrate);
			channelMainAudioDrops[i] = addDropView(getContext(), s4, columnWidth, buttonHeight, columnWidth, true, (4 * columnWidth + padding * 4) , y + rowOffset, 2, audioArray.size());
			channelMainAudioDrops[i].setReferenceView(parentLayout);
			channelMainAudioDrops[i].setValues(audioArray);
			channelMainAudioDrops[i].setSelectedValue(channelInfo.aeStream.audio ? 0 : 1);
			if(capsInfo != null){
			int status = 	getChannelState(channelInfo.id);	
			channelMainAudioDrops[i].setDropEnabled(status < capsInfo.limit);
			}

			TextView dualTextView =  createLabel(getContext(), s4, getContext().getString(R.string.Configure_NVMS_Record_Dual_Stream), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, 5 * columnWidth + padding * 5 , y, 1);
			dualTextView.setGravity(Gravity.CENTER);
			if(streamArray.size() == 0 || isRecorderChannel(channelInfo.id)) 
			{
				streamText.setTextColor(Color.GRAY);
				channelMainStreamDrops[i].setDropEnabled(false);
				channelMainFpsDrops[i].setDropEnabled(false);
				channelMainBitrateDrops[i].setDropEnabled(false);
				channelMainAudioDrops[i].setDropEnabled(false);
				dualTextView.setTextColor(Color.GRAY);
			}
			
			// The same channel's an row goes into normalPanel at the same y.
			if(isIntensive)
			{
					ArrayList<SpinnerItem> subStreamArray = new ArrayList<SpinnerItem>();
					int slen = channelInfo.resolutions.size();
					for(int j = 0; j < slen; j++)
					{
						String id = channelInfo.resolutions.get(j).resolution;
						if(id.equals(channelInfo.anStream.resolution))
						{
							fps = channelInfo.resolutions.get(j).maxFps;
						}
						
						SpinnerItem item2 = new SpinnerItem();
						item2.text = id;
						item2.value = j;
						subStreamArray.add(item2);
					}
					
					ArrayList<SpinnerItem> subFpsArray = new ArrayList<SpinnerItem>();
					for(int f = 0; f < fps; f++)
					{	
						SpinnerItem item3 = new SpinnerItem();
						item3.text = String.valueOf(f + 1);
						item3.value = f + 1;
						subFpsArray.add(item3);
					}
					
					ArrayList<SpinnerItem> subQoiArray = new ArrayList<SpinnerItem>();
					// The an stream's bit rates come from the channel's main fixed list and table.
					ArrayList<Integer> subBitrates = findBitrates(channelInfo.anStream.resolution, channelInfo.encodeType,channelInfo.fixedBitrates,channelInfo.bitrateTable);
					if(subBitrates != null)
					{
						int count = subBitrates.size();
						for(int b = 0; b < count; b++)
						{
							int subBitrate = subBitrates.get(b);
							SpinnerItem item4 = new SpinnerItem();
							item4.text = subBitrate + "Kbps";
							item4.value = subBitrate;
							subQoiArray.add(item4);
						}
					}
					
					TextView subChannelText = createLabel(getContext(), t3, channelInfo.name, getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, 0, y, 1);
					subChannelText.setGravity(Gravity.CENTER);
					TextView subStreamText = createLabel(getContext(), t4,  getContext().getString(R.string.Configure_Local_Main_Code_Stream), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, 0 * columnWidth + padding * 0, y, 1);
					subStreamText.setGravity(Gravity.CENTER);
					channelSubStreamDrops[i] = addDropView(getContext(), t4, columnWidth, buttonHeight, columnWidth, true, (1 * columnWidth + padding * 1) , y + rowOffset, 2, subStreamArray.size());
					channelSubStreamDrops[i].setReferenceView(parentLayout);
					channelSubStreamDrops[i].setValues(subStreamArray);
					channelSubStreamDrops[i].setSelectedText(channelInfo.anStream.resolution);
					channelSubStreamDrops[i].setItemInterface(dropListener);
					channelSubStreamDrops[i].setId(idSubDrop + i);
					channelSubFpsDrops[i] = addDropView(getContext(), t4, columnWidth, buttonHeight, columnWidth, true, (2 * columnWidth + padding * 2) , y + rowOffset, 2, subFpsArray.size());
					channelSubFpsDrops[i].setReferenceView(parentLayout);
					channelSubFpsDrops[i].setValues(subFpsArray);
					channelSubFpsDrops[i].setSelectedValue(channelInfo.anStream.fps);
					
					channelSubBitrateDrops[i] = addDropView(getContext(), t4, columnWidth, buttonHeight, columnWidth, true, (3 * columnWidth + padding * 3) , y + rowOffset, 2, subQoiArray.size());
					channelSubBitrateDrops[i].setReferenceView(parentLayout);
					channelSubBitrateDrops[i].setValues(subQoiArray);
					channelSubBitrateDrops[i].setSelectedValue(channelInfo.anStream.bitrate);

					channelSubAudioDrops[i] = addDropView(getContext(), t4, columnWidth, buttonHeight, columnWidth, true, (4 * columnWidth + padding * 4) , y + rowOffset, 2, audioArray.size());
					channelSubAudioDrops[i].setReferenceView(parentLayout);
					channelSubAudioDrops[i].setValues(audioArray);
					channelSubAudioDrops[i].setSelectedValue(channelInfo.anStream.audio ? 0 : 1);
					if(capsInfo != null){
					int status = 	getChannelState(channelInfo.id);	
					channelSubAudioDrops[i].setDropEnabled(status < capsInfo.limit);
					}

					TextView subDualTextView = createLabel(getContext(), t4, getContext().getString(R.string.Configure_NVMS_Record_Dual_Stream), getContext().getResources().getColor(R.color.common_text), AppConfig.textSize, 17, columnWidth, rowHeight2, 5 * columnWidth + padding * 5 , y, 1);
					subDualTextView.setGravity(Gravity.CENTER);

					if(subStreamArray.size() == 0 || isRecorderChannel(channelInfo.id)) 
					{
						subStreamText.setTextColor(Color.GRAY);
						channelSubStreamDrops[i].setDropEnabled(false);
						channelSubFpsDrops[i].setDropEnabled(false);
						channelSubBitrateDrops[i].setDropEnabled(false);
						channelSubAudioDrops[i].setDropEnabled(false);
						subDualTextView.setTextColor(Color.GRAY);
					}
				}
			y += rowHeight2;
		}
		
		// The buttons go below the tables: the eventPanel height, plus one row for intensive
		// modes.
		int height = eventPanel.getLayoutParams().height;
		if(isIntensive)
		{
			height += rowHeight2;
		}
		createLabel(getContext(), parentLayout, "", 0, 0, 0, dialogWidth, dividerHeight, 0, height - dividerHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
		// Two buttons at 30% width with three equal gaps. Width 720 gives buttons of 216 and gaps
		// of 96, so OK starts at 96 and Cancel at 408.
		int buttonWidth = (int) (dialogWidth * 0.30);
		int ButtonMgWidth = (dialogWidth - buttonWidth * 2) / 3;
		Button btnConfirm = addButton(getContext(), parentLayout, getContext().getString(R.string.Configure_Alarm_Trigger_OK), buttonWidth, buttonHeight, ButtonMgWidth, height + rowOffset, 1);
		btnConfirm.setGravity(Gravity.CENTER);
		btnConfirm.setTextColor(getContext().getResources().getColor(R.color.common_text));
		btnConfirm.setTextSize(AppConfig.textSize);
		btnConfirm.setId(idConfirm);
		btnConfirm.setOnClickListener(clickListener);
		Button btnCancel = addButton(getContext(), parentLayout, getContext().getString(R.string.Free_Version_Alert_Cancel), buttonWidth, buttonHeight, dialogWidth - buttonWidth - ButtonMgWidth, height + rowOffset, 1);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setTextColor(getContext().getResources().getColor(R.color.common_text));
		btnCancel.setTextSize(AppConfig.textSize);
		btnCancel.setId(idCancel);
		btnCancel.setOnClickListener(clickListener);
		// Any dialog still open is dismissed before the new one replaces it.
		if(modeDialog != null)
		{
			modeDialog.dismiss();
			modeDialog = null;
		}
		modeDialog = new Dialog(getContext(),  R.style.MyDialog);
		modeDialog.setContentView(parentLayout);
		// The dialog is not cancelable, so only OK or Cancel close it.
		modeDialog.setCancelable(false);
		modeDialog.setCanceledOnTouchOutside(false);
		modeDialog.show();
		hideLoading(this);
	}
	
	private void confirmMode()
	{
		// Makes the chosen toggle the confirmed one and builds saveXml from the dialog's drops.
		// Nothing is sent until the mode page is saved.
		selectedIndex = selectedCheck.getId() - idModeFirst;
		buildSaveXml();
	}

	private void applyPendingMode()
	{
		// Reverts the toggles to the last confirmed one at selectedIndex, undoing the pick that
		// opened the dialog.
		selectedCheck.setChecked(false);
		modeChecks[selectedIndex].setChecked(true);
		selectedCheck = modeChecks[selectedIndex];
	}

	/*
	 * Find index of mode in the given values
	 * 
	 * @return Mode index, 0 when not found
	 */
	private int getModeIndex(String[] results, String mode) 
	{
		int index = 0;
		int count = results.length;
		for (int i = 0; i < count; i++) 
		{
			// The first match wins, so duplicate values resolve to the lowest index.
			if(results[i].equals(mode))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	private String getModeText(String id) {
		// Maps a raw mode id to its label. EVENT, INTENSIVE_EVENT and any unknown id all give an
		// empty label.
		String modeName = "";
		if(id.equals("MOTION")) {
			modeName = getContext().getString(R.string.Configure_NVMS_Record_Motion_Rec);
		}
		else if(id.equals("ALARM")) {
			modeName = getContext().getString(R.string.Configure_NVMS_Record_Sensor_Rec);
		}
		else if(id.equals("MOTION_ALARM")) {
			modeName = getContext().getString(R.string.Configure_NVMS_Record_Motion_Sensor_Rec);
		}
		else if(id.equals("INTENSIVE_MOTION")) {
			modeName = getContext().getString(R.string.Configure_NVMS_Record_Enhanced_Motion_Rec);
		}
		else if(id.equals("INTENSIVE_ALARM")) {
			modeName = getContext().getString(R.string.Configure_NVMS_Record_Enhanced_Sensor_Rec);
		}
		else if(id.equals("INTENSIVE_MOTION_ALARM")) {
			modeName = getContext().getString(R.string.Configure_NVMS_Record_Enhanced_Motion_Sensor_Rec);
		}
		else if(id.equals("EVENT")) {
			modeName = "";
		}
		else if(id.equals("INTENSIVE_EVENT")) {
			modeName = "";
		}
		return modeName;
	}
	
	//OnClick listener
		private View.OnClickListener clickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Handles the four dialog buttons by view id, and each dismisses its own dialog
				// first. Cancel in the advanced dialog only closes it and leaves the mode page as
				// it is.
				int id = v.getId();
				if(id == idConfirm) {
					if(modeDialog != null) {
						modeDialog.dismiss();
						modeDialog = null;
					}
					confirmMode();
				}
				else if(id == idCancel) {
					if(modeDialog != null) {
						modeDialog.dismiss();
						modeDialog = null;
					}
					applyPendingMode();
				}	
				else if(id == idAdvConfirm){
					if(advancedDialog != null){
						advancedDialog.dismiss();
						advancedDialog = null;
					}	
					confirmAdvanced();					
				}
				else if(id == idAdvCancel){
					if(advancedDialog != null){
						advancedDialog.dismiss();
						advancedDialog = null;
					}
				}
			}
		};

	/**
	 * Reacts to a drop selection by its view id. The mode drop enables or disables the mode
	 * controls, an expiration drop copies its value to all of them, and a resolution drop
	 * refreshes its row's frame rate and bit rate choices. Each channel branch checks that the id
	 * lies between base and base + list size.
	 */
	private DropView.ItemListener dropListener = new DropView.ItemListener() 
	{
		@Override
		public void onItemSelected(DropView source, BaseAdapter adapter,	int index, long value) 
		{
			int id = source.getId();
			int position;
			if(id == idModeDrop)
			{
				int mode = source.getSelectedValue();
				// Entry 0 of the mode drop disables every toggle and the advanced button.
				boolean enabled = mode != 0; 
				for(int i = 0; i < modeChecks.length; i++)
				{
					modeChecks[i].setEnabled(enabled);
				}
				if(advancedButton != null)
				{
					advancedButton.setEnabled(enabled);
				}
			}
			else if(id == idLoopSwitch)
			{
				position = source.getSelectedValue();
				for(int i = 0; i < expireDrops.length; i++)
				{
					expireDrops[i].setSelectedValue(position);
				}
			}
			else if(id >= idChannelDrop && id < (idChannelDrop + channelList.size()))
			{
				// Frame rate choices are rebuilt up to the new resolution's maximum and the old
				// choice is clamped, so 25 with a new maximum of 15 becomes 15. An unknown
				// resolution leaves fps at 0 and the list empty.
				position = id - idChannelDrop;
				ChannelInfo channel = channelList.get(position);
				int resCount = channel.resolutions.size();
				String mainStream = channelMainStreamDrops[position].getSelectedText();
				int fps = 0;
				for(int i = 0; i < resCount; i++)
				{
					EncodeOption option = channel.resolutions.get(i);
					if(mainStream.equals(option.resolution))
					{
						fps = option.maxFps;
						break;
					}
				}
				
				ArrayList<SpinnerItem> fpsItems = new ArrayList<SpinnerItem>();
				for(int i = 0; i < fps; i++)
				{	
					SpinnerItem item = new SpinnerItem();
					item.text = String.valueOf(i + 1);
					item.value = i + 1;
					fpsItems.add(item);
				}
				int selectedFps = channelMainFpsDrops[position].getSelectedValue();
				selectedFps = selectedFps > fps ? fps : selectedFps;
				channelMainFpsDrops[position].setValues(fpsItems);
				channelMainFpsDrops[position].setSelectedValue(selectedFps);
				
				// Bit rates are looked up with channel.aeStream's resolution. The chosen rate
				// stays if it is still offered, else the first offered rate is taken: 2048 against
				// [512, 1024] becomes 512. A null lookup leaves the bit rate drop as it was.
				ArrayList<Integer> bitrates = findBitrates(channel.aeStream.resolution, 
						                                   channel.encodeType,channel.fixedBitrates,channel.bitrateTable);
				if(bitrates != null)
				{
					int count = bitrates.size();
					int currentBitrate = channelMainBitrateDrops[position].getSelectedValue();
					boolean found = false;
					ArrayList<SpinnerItem> qoiArray = new ArrayList<SpinnerItem>();
					for(int qoi = 0; qoi < count; qoi++)
					{
						SpinnerItem item = new SpinnerItem();
						int bitrate = bitrates.get(qoi);
						item.text = bitrate + "Kbps";
						item.value = bitrate;
						qoiArray.add(item);
						if(currentBitrate == bitrate)
						{
							found = true;
						}
					}
					channelMainBitrateDrops[position].setValues(qoiArray);
					currentBitrate = found ? currentBitrate : ((qoiArray.size() > 0)? qoiArray.get(0).value : currentBitrate); 
					channelMainBitrateDrops[position].setSelectedValue(currentBitrate);
				}
			}
			else if(id >= idSubDrop && id < (idSubDrop + channelList.size()))
			{
				// The same refresh for the an row of intensive modes, using channel.anStream's
				// resolution for bit rates.
				position = id - idSubDrop;
				ChannelInfo channel = channelList.get(position);
				int resCount = channel.resolutions.size();
				String subStream = channelSubStreamDrops[position].getSelectedText();
				int fps = 0;
				for(int i = 0; i < resCount; i++)
				{
					EncodeOption option = channel.resolutions.get(i);
					if(subStream.equals(option.resolution))
					{
						fps = option.maxFps;
						break;
					}
				}
				
				ArrayList<SpinnerItem> fpsItems = new ArrayList<SpinnerItem>();
				for(int i = 0; i < fps; i++)
				{	
					SpinnerItem item = new SpinnerItem();
					item.text = String.valueOf(i + 1);
					item.value = i + 1;
					fpsItems.add(item);
				}
				int selectedFps = channelSubFpsDrops[position].getSelectedValue();
				selectedFps = selectedFps > fps ? fps : selectedFps;
				channelSubFpsDrops[position].setValues(fpsItems);
				channelSubFpsDrops[position].setSelectedValue(selectedFps);
				
				ArrayList<Integer> bitrates = findBitrates(channel.anStream.resolution, 
						                                   channel.encodeType,channel.fixedBitrates,channel.bitrateTable);
				if(bitrates != null)
				{
					int count = bitrates.size();
					int currentBitrate = channelSubBitrateDrops[position].getSelectedValue();
					boolean found = false;
					ArrayList<SpinnerItem> qoiArray = new ArrayList<SpinnerItem>();
					for(int qoi = 0; qoi < count; qoi++)
					{
						SpinnerItem item = new SpinnerItem();
						int bitrate = bitrates.get(qoi);
						item.text = bitrate + "Kbps";
						item.value = bitrate;
						qoiArray.add(item);
						if(currentBitrate == bitrate)
						{
							found = true;
						}
					}
					channelSubBitrateDrops[position].setValues(qoiArray);
					currentBitrate = found ? currentBitrate : ((qoiArray.size() > 0)? qoiArray.get(0).value : currentBitrate); 
					channelSubBitrateDrops[position].setSelectedValue(currentBitrate);
				}
			}
			else if(id >= idNormalBase && id < (idNormalBase + primaryChannels.size()))
			{
				// Event stream page rows. Bit rates follow streamMode as the fill did: me for 0,
				// ae otherwise.
				position = id - idNormalBase;
				ChannelInfo channel = primaryChannels.get(position);
				int resCount = channel.resolutions.size();
				String mainStream = primaryStreamDrops[position].getSelectedText();
				int fps = 0;
				for(int i = 0; i < resCount; i++)
				{
					EncodeOption option = channel.resolutions.get(i);
					if(mainStream.equals(option.resolution))
					{
						fps = option.maxFps;
						break;
					}
				}
				
				ArrayList<SpinnerItem> fpsItems = new ArrayList<SpinnerItem>();
				for(int i = 0; i < fps; i++)
				{	
					SpinnerItem item = new SpinnerItem();
					item.text = String.valueOf(i + 1);
					item.value = i + 1;
					fpsItems.add(item);
				}
				int selectedFps = primaryFpsDrops[position].getSelectedValue();
				selectedFps = selectedFps > fps ? fps : selectedFps;
				primaryFpsDrops[position].setValues(fpsItems);
				primaryFpsDrops[position].setSelectedValue(selectedFps);
				
				StreamSetting currentSetting = (streamMode == 0 ? channel.meStream : channel.aeStream);
				ArrayList<Integer> bitrates = findBitrates(currentSetting.resolution, 
						                                   channel.encodeType,channel.fixedBitrates, channel.bitrateTable);
				if(bitrates != null)
				{
					int count = bitrates.size();
					int currentBitrate = primaryBitrateDrops[position].getSelectedValue();
					boolean found = false;
					ArrayList<SpinnerItem> qoiArray = new ArrayList<SpinnerItem>();
					for(int qoi = 0; qoi < count; qoi++)
					{
						SpinnerItem item = new SpinnerItem();
						int bitrate = bitrates.get(qoi);
						item.text = bitrate + "Kbps";
						item.value = bitrate;
						qoiArray.add(item);
						if(currentBitrate == bitrate)
						{
							found = true;
						}
					}
					primaryBitrateDrops[position].setValues(qoiArray);
					currentBitrate = found ? currentBitrate : ((qoiArray.size() > 0)? qoiArray.get(0).value : currentBitrate); 
					primaryBitrateDrops[position].setSelectedValue(currentBitrate);
				}
			}
			else if(id >= idNormalDrop && id < (idNormalDrop + secondaryChannels.size()))
			{
				// Normal stream page rows, using mn or an according to streamMode.
				position = id - idNormalDrop;
				ChannelInfo channel = secondaryChannels.get(position);
				int resCount = channel.resolutions.size();
				String mainStream = secondaryStreamDrops[position].getSelectedText();
				int fps = 0;
				for(int i = 0; i < resCount; i++)
				{
					EncodeOption option = channel.resolutions.get(i);
					if(mainStream.equals(option.resolution))
					{
						fps = option.maxFps;
						break;
					}
				}
				
				ArrayList<SpinnerItem> fpsItems = new ArrayList<SpinnerItem>();
				for(int i = 0; i < fps; i++)
				{	
					SpinnerItem item = new SpinnerItem();
					item.text = String.valueOf(i + 1);
					item.value = i + 1;
					fpsItems.add(item);
				}
				int selectedFps = secondaryFpsDrops[position].getSelectedValue();
				selectedFps = selectedFps > fps ? fps : selectedFps;
				secondaryFpsDrops[position].setValues(fpsItems);
				secondaryFpsDrops[position].setSelectedValue(selectedFps);
				
				StreamSetting currentSetting = (streamMode == 0 ? channel.mnStream : channel.anStream);
				ArrayList<Integer> bitrates = findBitrates(currentSetting.resolution, 
						                                   channel.encodeType,channel.fixedBitrates, channel.bitrateTable);
				if(bitrates != null)
				{
					int count = bitrates.size();
					int currentBitrate = secondaryBitrateDrops[position].getSelectedValue();
					boolean found = false;
					ArrayList<SpinnerItem> qoiArray = new ArrayList<SpinnerItem>();
					for(int qoi = 0; qoi < count; qoi++)
					{
						SpinnerItem item = new SpinnerItem();
						int bitrate = bitrates.get(qoi);
						item.text = bitrate + "Kbps";
						item.value = bitrate;
						qoiArray.add(item);
						if(currentBitrate == bitrate)
						{
							found = true;
						}
					}
					secondaryBitrateDrops[position].setValues(qoiArray);
					currentBitrate = found ? currentBitrate : ((qoiArray.size() > 0)? qoiArray.get(0).value : currentBitrate); 
					secondaryBitrateDrops[position].setSelectedValue(currentBitrate);
				}
			}
			else if(id >= idSubOnlyBase && id < (idSubOnlyBase + subOnlyChannels.size()))
			{
				// Substream page rows use subResolutions and the sub bit rate lists. The selected
				// text is read from source, which is this row's resolution drop.
				position = id - idSubOnlyBase;
				ChannelInfo channel = subOnlyChannels.get(position);
				int resCount = channel.subResolutions.size();
				int fps = 0;
				for(int i = 0; i < resCount; i++)
				{
					if(channel.subResolutions.get(i).resolution.equals(source.getSelectedText()))
					{
						fps = channel.subResolutions.get(i).maxFps;
						break;
					}
				}
				ArrayList<SpinnerItem> fpsItems = new ArrayList<SpinnerItem>();
				for(int i = 0; i < fps; i++)
				{	
					SpinnerItem item = new SpinnerItem();
					item.text = String.valueOf(i + 1);
					item.value = i + 1;
					fpsItems.add(item);
				}
				int selectedFps = subOnlyFpsDrops[position].getSelectedValue();
				selectedFps = selectedFps > fps ? fps : selectedFps;
				subOnlyFpsDrops[position].setValues(fpsItems);
				subOnlyFpsDrops[position].setSelectedValue(selectedFps);
				
				ArrayList<Integer> bitrates = findBitrates(channel.subStream.resolution, 
						                                   channel.encodeType,channel.subFixedBitrates, channel.subBitrateTable);
				if(bitrates != null)
				{
					int count = bitrates.size();
					int currentBitrate = subOnlyBitrateDrops[position].getSelectedValue();
					boolean found = false;
					ArrayList<SpinnerItem> qoiArray = new ArrayList<SpinnerItem>();
					for(int qoi = 0; qoi < count; qoi++)
					{
						SpinnerItem item = new SpinnerItem();
						int bitrate = bitrates.get(qoi);
						item.text = bitrate + "Kbps";
						item.value = bitrate;
						qoiArray.add(item);
						if(currentBitrate == bitrate)
						{
							found = true;
						}
					}
					subOnlyBitrateDrops[position].setValues(qoiArray);
					currentBitrate = found ? currentBitrate : ((qoiArray.size() > 0)? qoiArray.get(0).value : currentBitrate); 
					subOnlyBitrateDrops[position].setSelectedValue(currentBitrate);
				}
			}
		}
	};
	
	private void requestPage(final int page)
	{
		// Sends one page's queries. onPacket tells the replies apart by the first query argument,
		// which comes back as pid. Without a session nothing is sent, and only the loading view
		// shows.
		ArrayList<String> xmls = new ArrayList<String>();
		if(page == tabNormal)
		{
			if(session != null)
			{
				// Only the 4112 reply posts a message. The 4144 and 4140 replies just fill
				// deviceInfo and capsInfo for the checks on later pages.
				session.query(4144, "queryNodeList", "<nodeType type=\"nodeType\">chls</nodeType><requireField>chlIndex</requireField>");
				session.query(4140, "querySystemCaps", "");
				session.query(4112, "queryRecordDistributeInfo", "");
			}
		}
		else if(page == tabParameter)
		{
			String xml = "<requireField><rec/><preRecordTimeNote/><delayedRecordTimeNote/></requireField>";
			if(session != null)
			{
				// Both replies are needed: 4125 fills loopChannels, and 4123 fills loopInfo and
				// posts the page build.
				session.query(4125, "queryNodeEncodeInfo", xml);
				session.query(4123, "queryRecordDistributeInfo", "");
			}
		}
		else if(page == tabEvent)
		{
			// Asks for the ae stream when streamMode is 1, else me. The same query goes out as
			// 4125 and 4127: 4125 only refills loopChannels, while 4127 builds the page.
			String xml = AppConfig.format("<requireField><chlType/><mainCaps/><main/><mainStreamQualityNote/>"	+ "<mainStreamQualityCaps/><%s/></requireField>", 
					streamMode == 1 ? "ae" : "me");
			if(session != null)
			{
				session.query(4125, "queryNodeEncodeInfo", xml);
				session.query(4127, "queryNodeEncodeInfo", xml);						
			}
		}
		else if(page == tabNormalStream)
		{
			// Asks for an or mn by the same streamMode test.
			String xml = AppConfig.format("<requireField><chlType/><mainCaps/><main/><mainStreamQualityNote/>"	+ "<mainStreamQualityCaps/><%s/></requireField>", streamMode == 1 ? "an" : "mn");
			if(session != null)
			{	session.query(4129, "queryNodeEncodeInfo", xml);
			}
		}
		else if(page == tabSubStream)
		{
			String xml = "<requireField><chlType/><subCaps/><subStreamQualityNote/><sub/><main/><subStreamQualityCaps/></requireField>";
			if(session != null){
				session.query(4131, "queryNodeEncodeInfo", xml);}
		}
		
		// The fill methods or msgError hide this loading view again.
		showLoading(getContext(), RecordSettingsView.this, viewWidth, viewHeight, 0, 0);
	}
	
	private void requestEncodeInfo(int id)
	{
		// Queries the channels' streams for the mode dialog as reply 4121. id is the toggle index:
		// indices 0 to 2 ask only for the ae stream, later ones for both ae and an.
		showLoading(getContext(), RecordSettingsView.this, viewWidth, viewHeight, 0, 0);
		
		String xml;
		if(id == 0 || id == 1 || id == 2)
		{
			xml = "<requireField><chlType/><mainCaps/><main/><mainStreamQualityNote/><mainStreamQualityCaps/>"	+ "<ae/></requireField>";
		}
		else
		{
			xml = "<requireField><chlType/><mainCaps/><main/><mainStreamQualityNote/><mainStreamQualityCaps/>"	+ "<ae/><an/></requireField>";
		}
		
		if(session != null){
			session.query(4121, "queryNodeEncodeInfo", xml);
		}
	}
	
	@Override
	public void onPacket(int pid, byte[] data, int size) 
	{
		// Parses each reply into its field by pid and posts the message that builds the page. A
		// nonzero errorCode stops handling: a message text is chosen, with two codes having their
		// own strings, and msgError closes the page.
		super.onPacket(pid, data, size);
		String xml = "";
		try {
			
			// The Java platform must support UTF-8, so the catch blocks here are not reached in
			// practice.
			xml = new String(data, "UTF-8");
			// parseErrorCode throws NumberFormatException when errorCode holds non-numeric text,
			// and the exception leaves this method.
			int errorCode = parseErrorCode(xml);
			if(errorCode != 0)
			{
				String msg = getResources().getString(R.string.Playback_Device_Unknown_Error);
				if(errorCode == 536870953)
				{
					msg = getResources().getString(R.string.Configure_No_Authority);
				}
				else if(errorCode == 536870960)
				{
					msg = getResources().getString(R.string.Configure_NVMS_Get_Data_Fail);
				}
				Message message = messageHandler2.obtainMessage();
				message.what = msgError;
				message.obj = msg;
				messageHandler2.sendMessage(message);
				return;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		if(pid == 4112)
		{
			try {
				String distInfo=new String(data,"UTF-8");
				recordInfo = RecordInfo.parse(distInfo);
				// The first 4112 reply, from onReset, only sets streamMode (1 for auto, 0 for
				// anything else) and hides the loading view. Every later 4112 reply rebuilds the
				// mode page.
				if(infoLoaded) {
					messageHandler2.sendEmptyMessage(msgLoad);
				}
				else {
					streamMode = recordInfo.mode.equals("auto") ? 1 : 0;
					messageHandler2.sendEmptyMessage(msgRefresh);
					infoLoaded = true;
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if(pid == 4121)
		{
			try {
				channelList = ChannelInfo.parse(new String(data,"UTF-8"));
				messageHandler2.sendEmptyMessage(msgModeView);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if(pid == 4123)
		{
			try {
				loopInfo = RecordInfo.parse(new String(data,"UTF-8"));
				messageHandler2.sendEmptyMessage(msgEventView);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}	
		else if(pid == 4125)
		{
			try {
				// No message is posted. This reply only stores loopChannels for the page that the
				// 4123 reply builds.
				loopChannels = ChannelInfo.parse(new String(data,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if(pid == 4127)
		{
			try {
				primaryChannels = ChannelInfo.parse(new String(data,"UTF-8"));
				messageHandler2.sendEmptyMessage(msgLoopView);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if(pid == 4129)
		{
			try {
				secondaryChannels = ChannelInfo.parse(new String(data,"UTF-8"));
				messageHandler2.sendEmptyMessage(msgNormalView);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if(pid == 4131) 
		{
			try {					
				subOnlyChannels = ChannelInfo.parse(new String(data,"UTF-8"));
				messageHandler2.sendEmptyMessage(msgSubView);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if(pid == 4140)
		{
			try {
				// Stored for the audio checks of the stream pages and the mode dialog.
				capsInfo = RecordLimits.parse(new String(data,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if(pid == 4144)
		{
			try {
				// Stored for getChannelState and isRecorderChannel.
				deviceInfo = ChannelStates.parse(new String(data, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onSaveSwitch(boolean value)
	{
		// After a successful save, the mode drop's index becomes streamMode, so the stream pages
		// follow the mode just saved.
		super.onSaveSwitch(value);
		if(value)
		{
			if(modeDrop != null)
			{
				streamMode = modeDrop.getSelectedValue();
			}
		}
	}
	
	private void buildSaveXml()
	{
		// Builds the mode dialog's channel XML into saveXml. There is one item per channel whose
		// resolution drop reports a change, holding its encoding, its ae stream and, for intensive
		// modes, its an stream. total counts all channels even when fewer items follow.
		// saveRecordModel sends the XML later.
		ToggleSwitch check = selectedCheck;
		check.getId();
		String modeName = (String)check.getTag();
		boolean isIntensive = modeName.contains("INTENSIVE");
		int count = channelList.size();
		String xml = AppConfig.format("<content type=\"list\" total=\"%d\">", count);
		for(int i = 0; i < count; i++){
			if(channelMainStreamDrops[i].isChanged()){
				ChannelInfo channelInfo = channelList.get(i);
				// Audio value 0 is written as ON and anything else as OFF.
				String xml1 = AppConfig.format("<ae res=\"%s\" fps=\"%d\" QoI=\"%d\" audio=\"%s\" type=\"main\"></ae>", 
										   channelMainStreamDrops[i].getSelectedText(),
										   channelMainFpsDrops[i].getSelectedValue(),
										   channelMainBitrateDrops[i].getSelectedValue(),
										   channelMainAudioDrops[i].getSelectedValue() == 0?"ON":"OFF");
				String xml2 = "";
				if(isIntensive){
					xml2 = AppConfig.format("<an res=\"%s\" fps=\"%d\" QoI=\"%d\" audio=\"%s\" type=\"main\"></an>",
											   channelSubStreamDrops[i].getSelectedText(),
											   channelSubFpsDrops[i].getSelectedValue(),
											   channelSubBitrateDrops[i].getSelectedValue(),
											   channelSubAudioDrops[i].getSelectedValue() == 0?"ON":"OFF");
				}
				String esTypeXML =  "";
				String encodeType = channelList.get(i).encodeType;
				// The encoding element is left out when encodeType is blank or contains the text
				// null.
				if(encodeType != null && !encodeType.trim().equals("") && !encodeType.contains("null")){
					esTypeXML = AppConfig.format("<main enct=\"%s\"></main>", encodeType);
				}
				// The id goes back in braces, the form that parse strips from replies.
				xml += "<item id=\"{" + channelInfo.id + "}\">" + esTypeXML + xml1 + xml2 + "</item>";
				
			}
		}
		xml += "</content>";
		saveXml = xml;
		if(session != null){
			// With saveDone false, dispatchMessage swallows the next save result on the mode page.
			saveDone = false;
		}
	}
	
	@Override
	public void onResume()
	{
		// Saves the current page, chosen by pageType. The outcome comes back through
		// notifySaveResult.
		super.onResume();
		switch (pageType) {
			case 1000:
				saveRecordModel();
				break;
			case 1001:
				saveLoopRecord();
				break;
			case 1002:
				saveEventRecord();
				break;
			case 1003:
				saveNormalRecord();
				break;
			case 1004:
				saveSubRecord();
				break;
			default:
				break;
		}
	}
	
	private void saveRecordModel()
	{
		// Writes the mode page: the mode string at the drop's index, the manual duration in
		// minutes, and the chosen auto mode. For event-style lists it writes the RecordMode's
		// eventType attribute and value; for others it writes modeNames at the toggle index. If
		// getMode returns null, the distribution XML stays empty and is still sent.
		String mode = modeValues[modeDrop.getSelectedValue()];
		int delay = delayDrop.getSelectedValue();
		String items = "";
		if(containsEvent(recordInfo.autoModes))
		{
			RecordMode recMode = RecordModeManager.INSTANCE.getMode((String)selectedCheck.getTag());
			if(recMode != null)
			{
				items = AppConfig.format("<content><recMode><mode>%s</mode><autoMode eventType=\"%s\">%s</autoMode></recMode><urgencyRecDuration>%d</urgencyRecDuration></content>", mode, recMode.eventType,
					recMode.value,
					delay);
			}
		}
		else
		{
			items = AppConfig.format("<content><recMode><mode>%s</mode><autoMode>%s</autoMode></recMode><urgencyRecDuration>%d</urgencyRecDuration></content>", mode, modeNames[selectedCheck.getId() - idModeFirst],
					delay);
		}
		
		if(session != null){
			// The channel XML from the mode dialog goes first, and only when the mode drop is on
			// entry 1. pendingSave tells dispatchMessage to expect that extra result.
			if(saveXml != null && modeDrop.getSelectedValue() == 1){
				pendingSave = true;
				session.edit(4122, "editNodeEncodeInfo", saveXml);
			}
			session.edit(4120, "editRecordDistributeInfo", items);}
	}
	
	private void saveLoopRecord()
	{
		// Writes every channel's pre- and post-record seconds, changed or not, then the loop
		// switch and the shared expiration in days taken from expireDrops[0]. Sends nothing when
		// there are no channels.
		int count = loopChannels.size();
		if(count == 0)
		{
			return;
		}
		String xml = AppConfig.format("<content type=\"list\" total=\"%d\">", count);
		for(int i = 0; i < count; i++)
		{
			String item = AppConfig.format("<item id=\"{%s}\"><rec per=\"%d\" post=\"%d\"/></item>",
								 loopChannels.get(i).id,
								 preRecordDrops[i].getSelectedValue(), postRecordDrops[i].getSelectedValue());
			xml += item;
		}
		xml += "</content>";
		if(session != null){session.edit(4126, "editNodeEncodeInfo", xml);}
		
		String loopXml = AppConfig.format("<content><loopRecSwitch>%s</loopRecSwitch><expiration unit=\"d\">%d</expiration></content>", loopSwitch.isChecked() ? "true" : "false", expireDrops[0].getSelectedValue());
		if(session != null){  session.edit(4124, "editRecordDistributeInfo", loopXml);}
	}
	
	private void saveEventRecord()
	{
		// Writes each changed row of the event stream page as an me element, or as ae when
		// streamMode is 1, with the channel's encoding when known.
		int count = primaryChannels.size();
		
		String xml = AppConfig.format("<content type=\"list\" total=\"%d\">", count);
		for(int i = 0; i < count; i++){
			if(primaryStreamDrops[i].isChanged()){
				ChannelInfo channelInfo = primaryChannels.get(i);
				String xml1 = AppConfig.format("<me res=\"%s\" fps=\"%d\" QoI=\"%d\" audio=\"%s\" type=\"main\"></me>", primaryStreamDrops[i].getSelectedText(),
						primaryFpsDrops[i].getSelectedValue(),
						primaryBitrateDrops[i].getSelectedValue(),
						primaryAudioDrops[i].getSelectedValue() == 0?"ON":"OFF");
				if(streamMode == 1){
					xml1 = AppConfig.format("<ae res=\"%s\" fps=\"%d\" QoI=\"%d\" audio=\"%s\" type=\"main\"></ae>", primaryStreamDrops[i].getSelectedText(),
							primaryFpsDrops[i].getSelectedValue(),
							primaryBitrateDrops[i].getSelectedValue(),
							primaryAudioDrops[i].getSelectedValue() == 0?"ON":"OFF");
				}
			
				String esTypeXML =  "";
				String encodeType = primaryChannels.get(i).encodeType;
				if(encodeType != null && !encodeType.trim().equals("") && !encodeType.contains("null")){
					esTypeXML = AppConfig.format("<main enct=\"%s\"></main>", encodeType);
				}
				String itemXml = "<item id=\"{" + channelInfo.id + "}\">" + esTypeXML + xml1 + "</item>";
				Log.i(getClass().getSimpleName(), "SaveRecordEven:" + itemXml);
				xml += itemXml;
			}
		}
		xml += "</content>";
		if(session != null){  session.edit(4128, "editNodeEncodeInfo", xml);}
	}
	
	private void saveNormalRecord()
	{
		// Writes each changed row of the normal stream page as an mn element, or as an when
		// streamMode is 1.
		int count = secondaryChannels.size();
		String xml = AppConfig.format("<content type=\"list\" total=\"%d\">", count);
		for(int i = 0; i < count; i++){
			if(secondaryStreamDrops[i].isChanged()){
				ChannelInfo channelInfo = secondaryChannels.get(i);
				String xml1 = AppConfig.format("<mn res=\"%s\" fps=\"%d\" QoI=\"%d\" audio=\"%s\" type=\"main\"></mn>", secondaryStreamDrops[i].getSelectedText(),
																	 secondaryFpsDrops[i].getSelectedValue(),
																	 secondaryBitrateDrops[i].getSelectedValue(),
																	 secondaryAudioDrops[i].getSelectedValue() == 0?"ON":"OFF");
				if(streamMode == 1){
					xml1 = AppConfig.format("<an res=\"%s\" fps=\"%d\" QoI=\"%d\" audio=\"%s\" type=\"main\"></an>", secondaryStreamDrops[i].getSelectedText(),
							   			    secondaryFpsDrops[i].getSelectedValue(),
							   			    secondaryBitrateDrops[i].getSelectedValue(),
							   			    secondaryAudioDrops[i].getSelectedValue() == 0?"ON":"OFF");
				}				
				String esTypeXML =  "";
				String encodeType = secondaryChannels.get(i).encodeType;
				if(encodeType != null && !encodeType.trim().equals("") && !encodeType.contains("null")){
					esTypeXML = AppConfig.format("<main enct=\"%s\"></main>", encodeType);
				}
				xml += "<item id=\"{" + channelInfo.id + "}\">" +  esTypeXML + xml1 + "</item>";
			}
		}
		xml += "</content>";
		if(session != null){
			session.edit(4130, "editNodeEncodeInfo", xml);
		}
	}
	
	private void saveSubRecord()
	{
		// Writes each changed row of the substream page as a sub element without audio. It is sent
		// as 4130, the same id the normal stream save uses.
		int count = subOnlyChannels.size();
		String xml = AppConfig.format("<content type=\"list\" total=\"%d\">", count);
		for(int i = 0; i < count; i++){
			if(subOnlyStreamDrops[i].isChanged()){
				ChannelInfo channelInfo = subOnlyChannels.get(i);
				String xml1 = AppConfig.format("<sub res=\"%s\" fps=\"%d\" QoI=\"%d\"></sub>", subOnlyStreamDrops[i].getSelectedText(),
																		 subOnlyFpsDrops[i].getSelectedValue(),
																		 subOnlyBitrateDrops[i].getSelectedValue());		
				String esTypeXML =  "";
				String encodeType = subOnlyChannels.get(i).encodeType;
				if(encodeType != null && !encodeType.trim().equals("") && !encodeType.contains("null")){
					esTypeXML = AppConfig.format("<main enct=\"%s\"></main>", encodeType);
				}
				xml += "<item id=\"{" + channelInfo.id + "}\">" +  esTypeXML + xml1 + "</item>";
			}
		}
		xml += "</content>";
		if(session != null){
			session.edit(4130, "editNodeEncodeInfo", xml);}
	}
	
	@Override
	public void notifySaveResult(boolean val) 
	{
		// Boxes the outcome into msg.obj so that dispatchMessage handles it.
		Message message = messageHandler2.obtainMessage();
		message.obj = val;
		message.what = msgSaveResult;
		messageHandler2.sendMessage(message);
	}
	
	@Override
	public void onReturnClicked()
	{
		// Return first closes the open page back to the menu. Only from the menu does it fall
		// through to the base view's return.
		if(contentLayout != null)
		{
			showReturnWithDefaultTitle();
			contentLayout.removeAllViews();
			RecordSettingsView.this.removeView(contentLayout);
			contentLayout = null;
		}
		else
		{
			super.onReturnClicked();
		}
	}
	
	public int getChannelState(String channelId) 
	{
		// Returns the state of the first deviceInfo entry whose channel name matches channelId, or
		// 0 when there is no data or no match. String.matches treats channelId as a regular
		// expression that must match the whole name.
		if (deviceInfo == null)
			return 0;

		int count = deviceInfo.channels.size();
		for (int i = 0; i < count; i++) {
			ChannelState status = deviceInfo.channels.get(i);
			if(status != null && status.channel.matches(channelId))
			{
				return status.state;
			}
		}

		return 0;
	}
	
	public boolean isRecorderChannel(String channelId)
	{
		// True when the first matching entry's type is recorder. False when there is no data or no
		// match.
		if (deviceInfo == null)
			return false;

		int count = deviceInfo.channels.size();
		for (int i = 0; i < count; i++) {
			ChannelState status = deviceInfo.channels.get(i);
			if(status != null && status.channel.matches((channelId)))
			{
				return status.type.equals("recorder");
			}
		}

		return false;
	}
	
	private int parseErrorCode(String content)
	{
		// Reads the text of the first errorCode element. It returns 0 when there is no such
		// element or it is empty, which onPacket treats as success.
		NodeList nList = FaceSearchData.getNodeList(content, "errorCode");
		if(nList == null)
		{
			return 0;
		}
		Node node = nList.item(0);
		if(node == null)
		{
			return 0;
		}
		if(node.hasChildNodes())
		{
			return Integer.parseInt(node.getFirstChild().getNodeValue());
		}
		return 0;
	}
	
	private ArrayList<Integer> findBitrates(String res, String encType, ArrayList<Integer> fixedBitrates, ArrayList<BitrateEntry> bitrateTables)
	{
		// Picks the bit rate choices for a resolution and encoding. It returns null if either list
		// is missing or res or encType is empty. A nonempty fixed list wins outright; next comes
		// the table row for this exact resolution and encoding, then the 0x0 row with this
		// encoding, else null. For example, res 1920x1080 with h264, an empty fixed list and only
		// a 0x0/h264 row returns that row's list.
		if(fixedBitrates == null || bitrateTables == null)
		{
			return null;
		}
		if(res == null || res.equals("") || encType == null || encType.equals(""))
		{
			return null;
		}
		if(fixedBitrates.size() > 0)
		{
			return fixedBitrates;
		}
		for(BitrateEntry item : bitrateTables)
		{
			if(item != null && item.resolution.equals(res) && item.encodeType.equals(encType))
			{
				return item.bitrates;
			}
		}
		// fall back to the generic table for this encoding
		for(BitrateEntry item : bitrateTables)
		{
			if(item != null && item.resolution.equals("0x0") && item.encodeType.equals(encType))
			{
				return item.bitrates;
			}
		}
		return null;
	}
	
	@Override
	public void onRelease()
	{
		// Closes every open drop list and both dialogs. Each array is checked for null because
		// only pages and dialogs already shown have created their drops.
		if(modeDrop != null)
		{
			modeDrop.hideList();
		}
		if(delayDrop != null)
		{
			delayDrop.hideList();
		}
		
		if(channelMainStreamDrops != null)
		{
			for(DropView item : channelMainStreamDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(channelMainFpsDrops != null)
		{
			for(DropView item : channelMainFpsDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(channelMainBitrateDrops != null)
		{
			for(DropView item : channelMainBitrateDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(channelMainAudioDrops != null)
		{
			for(DropView item : channelMainAudioDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		// The sub arrays exist only after an intensive mode dialog has been shown.
		if(channelSubStreamDrops != null)
		{
			for(DropView item : channelSubStreamDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(channelSubFpsDrops != null)
		{
			for(DropView item : channelSubFpsDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(channelSubBitrateDrops != null)
		{
			for(DropView item : channelSubBitrateDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(channelSubAudioDrops != null)
		{
			for(DropView item : channelSubAudioDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
	
		if(preRecordDrops != null)
		{
			for(DropView item : preRecordDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(postRecordDrops != null)
		{
			for(DropView item : postRecordDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(expireDrops != null)
		{
			for(DropView item : expireDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		
		if(primaryStreamDrops != null)
		{
			for(DropView item : primaryStreamDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(primaryFpsDrops != null)
		{
			for(DropView item : primaryFpsDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(primaryBitrateDrops != null)
		{
			for(DropView item : primaryBitrateDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(primaryAudioDrops != null)
		{
			for(DropView item : primaryAudioDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(secondaryStreamDrops != null)
		{
			for(DropView item : secondaryStreamDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(secondaryFpsDrops != null)
		{
			for(DropView item : secondaryFpsDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(secondaryBitrateDrops != null)
		{
			for(DropView item : secondaryBitrateDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(secondaryAudioDrops != null)
		{
			for(DropView item : secondaryAudioDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(subOnlyStreamDrops != null)
		{
			for(DropView item : subOnlyStreamDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(subOnlyFpsDrops != null)
		{
			for(DropView item : subOnlyFpsDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		if(subOnlyBitrateDrops != null)
		{
			for(DropView item : subOnlyBitrateDrops)
			{
				if(item != null)
				{
					item.hideList();
				}
			}
		}
		// Unlike the click handlers, this leaves the dialog fields set.
		if(modeDialog != null && modeDialog.isShowing()){
			modeDialog.dismiss();
		}
		
		if(advancedDialog != null && advancedDialog.isShowing()){
			advancedDialog.dismiss();
		}

	}
	
	private boolean containsIntelligent(List<String> list)
	{
		// True when the list holds INTELLIGENT exactly. A null list gives false.
		if(list == null)
		{
			return false;
		}
		for(String item : list)
		{
			if(item != null && item.equals("INTELLIGENT"))
			{
				return true;
			}
		}
		return false;
	}
	
	private boolean containsEvent(List<String> list)
	{
		// True when any entry contains EVENT, so INTENSIVE_EVENT also counts. Unlike
		// containsIntelligent, it needs a non-null list.
		for(String item : list)
		{
			if(item != null && item.contains("EVENT"))
			{
				return true;
			}
		}
		return false;
	}
	
	private boolean isSelectedMode(RecordMode outsideMode)
	{
		// True when any mode toggle's mode covers the given mode. The advanced dialog uses it to
		// pre-check modes already in effect.
		if(outsideMode == null)
		{
			return false;
		}
		for(ToggleSwitch item : modeChecks)
		{
			if(item != null)
			{
				RecordMode mode = RecordModeManager.INSTANCE.getMode((String)item.getTag());
				if(mode.covers(outsideMode))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private void showAdvancedDialog(){
		// Opens a modal dialog of advanced modes for the current auto modes and events,
		// pre-checking each toggle whose mode a mode toggle already covers. The toggles carry
		// their mode id as tag and all share idAdvMode. checkListener enforces the limits as they
		// change, and OK rebuilds the mode page with the checked modes.
		List<RecordMode> advancedModes = RecordModeManager.INSTANCE.getAdvancedModes(recordInfo.autoModes,recordInfo.modeEvents);
		int count = advancedModes.size();
		int width = viewWidth;
		int currentHeight = 0;
		int toggleX = margin * 2;
		int aWidth = width - margin * 4;
		BaseActivityView dialogLayout = new BaseActivityView(getContext());
		dialogLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		// The height wraps the rows added below.
		dialogLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
		TextView title = createTextView(getContext(), dialogLayout, getResources().getString(R.string.Configure_NVMS_Record_Model_Advanced), viewWidth, rowHeight2, 0, 0, 1);
		title.setTextColor(getResources().getColor(R.color.common_text));
		title.setTextSize(AppConfig.textSize);
		title.setGravity(Gravity.CENTER);
		currentHeight += rowHeight2;
		// A one-pixel rule under the title.
		createTextView(getContext(), dialogLayout, "", width - margin * 2, 1, margin, currentHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_text));
		advancedChecks= new ToggleSwitch[count];
		for(int i = 0; i < count; i++){
			RecordMode modeItem = advancedModes.get(i);
			// A null mode gets no toggle and leaves its slot in advancedChecks null.
			if(modeItem != null){
				boolean checked = isSelectedMode(modeItem);
				advancedChecks[i] = addSwitch(getContext(), dialogLayout, modeItem.label, checked, 0, aWidth, checkWidth, toggleX, currentHeight + (rowHeight2 - checkWidth) / 2, 1);
				advancedChecks[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				advancedChecks[i].setTag(modeItem.id);
				advancedChecks[i].setToggleListener(checkListener);
				advancedChecks[i].setId(idAdvMode);
				advancedChecks[i].setTextSize(AppConfig.labelTextSize);
				currentHeight += rowHeight2;
			}
			
		}
		
		createLabel(getContext(), dialogLayout, "", 0, 0, 0, width - margin * 2, dividerHeight, margin, currentHeight - dividerHeight, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
		
		int buttonWidth = (int) (width * 0.30);
		int ButtonMgWidth = (width - buttonWidth * 2) / 3;
		Button btnConfirm = addButton(getContext(), dialogLayout, getContext().getString(R.string.Configure_Alarm_Trigger_OK), buttonWidth, buttonHeight, ButtonMgWidth, currentHeight + rowOffset, 1);
		btnConfirm.setGravity(Gravity.CENTER);
		btnConfirm.setTextColor(getContext().getResources().getColor(R.color.common_text));
		btnConfirm.setTextSize(AppConfig.textSize);
		btnConfirm.setId(idAdvConfirm);
		btnConfirm.setOnClickListener(clickListener);
		Button btnCancel = addButton(getContext(), dialogLayout, getContext().getString(R.string.Free_Version_Alert_Cancel), buttonWidth, buttonHeight, width - buttonWidth - ButtonMgWidth, currentHeight + rowOffset, 1);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setTextColor(getContext().getResources().getColor(R.color.common_text));
		btnCancel.setTextSize(AppConfig.textSize);
		btnCancel.setId(idAdvCancel);
		btnCancel.setOnClickListener(clickListener);

		if(advancedDialog != null) {
			advancedDialog.dismiss();
			advancedDialog = null;
		}
		advancedDialog = new Dialog(getContext(),  R.style.MyDialog);
		advancedDialog.setContentView(dialogLayout);
		advancedDialog.setCancelable(false);
		advancedDialog.setCanceledOnTouchOutside(false);
		
		advancedDialog.show();
	}
	
	private ToggleListener checkListener = new ToggleListener() 
	{
		@Override
		public void onToggle(ToggleSwitch switcher, int id, boolean changed) 
		{
			// Handles mode toggles as a single choice, and advanced toggles subject to limits.
			int position = switcher.getId();
			// A tapped mode toggle stays checked and the previous one is unchecked. The encode
			// query for the mode dialog goes out even when the same toggle was tapped again.
			if(position >= idModeFirst && position <= idModeFirst + RecordModeManager.INSTANCE.getModeCount())	{
				switcher.setChecked(true);
				if(selectedCheck == null || selectedCheck.getId() != position) {
					if(selectedCheck != null) {
						selectedCheck.setChecked(false);
					}
					selectedCheck = modeChecks[position - idModeFirst];
					
				}
				requestEncodeInfo(position - idModeFirst);
				return;
			}
			//advanced mode checked
			List<RecordMode> advancedModes = RecordModeManager.INSTANCE.getAdvancedModes(recordInfo.autoModes,recordInfo.modeEvents);
			// Every advanced toggle has id idAdvMode, so this range check always passes for them.
			if(position >= idAdvMode && position <= idAdvMode + advancedModes.size()){
				// A nonzero status reverts the toggle to its previous state and shows the matching
				// toast.
				int status = checkAdvancedLimit(RecordModeManager.INSTANCE.getMode((String)switcher.getTag()),changed);
				if(status != 0){
					switcher.setChecked(!changed);
					if(status == 1){
						Toast.makeText(getContext(), getResources().getString(R.string.Configure_NVMS_Record_Model_Advanced_Full), Toast.LENGTH_SHORT).show();
					}
					else if(status == 2){
						Toast.makeText(getContext(), getResources().getString(R.string.Configure_NVMS_Record_Model_Advanced_Selected), Toast.LENGTH_SHORT).show();
					}						
				}
			}
		}
	};
	
	private int checkAdvancedLimit(RecordMode currentSetting, boolean isChecked){
		//2: the mode is already covered by the selected mode
		RecordMode selectedMode = RecordModeManager.INSTANCE.getMode((String)selectedCheck.getTag());
		if(selectedMode != null && selectedMode.covers(currentSetting)){
			return 2;
		}
		if(!isChecked){
			return 0;
		}
		//1: more than three advanced modes are checked
		int limit = 3;
		int count = 0;
		for(ToggleSwitch item : advancedChecks){
			if(item != null && item.isChecked()){
				RecordMode shownItem = RecordModeManager.INSTANCE.getMode((String)item.getTag());
				if(shownItem != null){					
					count++;
				}
			}
		}
		if(count > limit){
			return 1;
		}
		return 0;
	}
	
	private void confirmAdvanced(){
		
		// Collects the checked advanced modes that have a known id, and rebuilds the mode page
		// with them appended, replacing its view.
		List<RecordMode> advancedModes = new ArrayList<RecordMode>();
		for(ToggleSwitch check : advancedChecks)
		{
			if(check != null && check.isChecked())
			{
				String id = (String)check.getTag();
				RecordMode tempMode = RecordModeManager.INSTANCE.getMode(id);
				if(tempMode != null)
				{
					advancedModes.add(tempMode);
				}
			}
		}
		
		fillRecordModel(advancedModes);
	}
	
	/**
	 * A channel's encode and record settings as queryNodeEncodeInfo gives them (replies 4121 to
	 * 4131), one {@code <item id="{...}">} of the reply's content each: its {@code <name>}; the
	 * resolutions of its main and sub streams with their frame limits ({@code <mainCaps>},
	 * {@code <subCaps>}, see EncodeOption); its encoding ({@code <main enct="h264"/>}); the bit
	 * rates offered, as a fixed list ({@code <mainStreamQualityNote>},
	 * {@code <subStreamQualityNote>}, comma-separated) or by resolution
	 * ({@code <mainStreamQualityCaps>}, {@code <subStreamQualityCaps>}, see BitrateEntry); the
	 * streams of its record modes (me/mn manual main and sub, ae/an auto, sub, see StreamSetting);
	 * and its pre- and post-record seconds ({@code <rec per="5" post="30"/>}) with their choices
	 * ({@code <preRecordTimeNote>}, {@code <delayedRecordTimeNote>}). Not the lens settings class
	 * unnamed.ChannelInfo.
	 */
	static class ChannelInfo
	{
		/**
		 * id has its braces stripped here, and the save methods add them back.
		 */
		public String id = "";
		public String name = "";
		/**
		 * Empty when the reply has no main element, in which case the save methods leave out the
		 * encoding element.
		 */
		public String encodeType = "";
		/**
		 * The main resolutions serve the me, mn, ae and an streams alike; subResolutions serve
		 * only the sub stream.
		 */
		public ArrayList<EncodeOption> resolutions = new ArrayList<EncodeOption>();
		public ArrayList<EncodeOption> subResolutions = new ArrayList<EncodeOption>();
		public ArrayList<Integer> fixedBitrates = new ArrayList<Integer>();
		public ArrayList<BitrateEntry> bitrateTable = new ArrayList<BitrateEntry>();
		public ArrayList<Integer> subFixedBitrates = new ArrayList<Integer>();
		public ArrayList<BitrateEntry> subBitrateTable = new ArrayList<BitrateEntry>();
		/**
		 * Each stream defaults to empty settings, so a page can read it even when the reply left
		 * that stream out.
		 */
		public StreamSetting meStream = new StreamSetting();
		public StreamSetting mnStream = new StreamSetting();
		public StreamSetting aeStream = new StreamSetting();
		public StreamSetting anStream = new StreamSetting();
		public StreamSetting subStream = new StreamSetting();
		/**
		 * Seconds from the rec element's per and post attributes, with the offered choices in the
		 * lists beside them.
		 */
		public int preRecordTime = 0;
		public ArrayList<Integer> preRecordTimes = new ArrayList<Integer>();
		public int postRecordTime = 0;
		public ArrayList<Integer> postRecordTimes = new ArrayList<Integer>();
		
		/** The channels of an XML reply, in its order; none when the reply is not XML. */
		static ArrayList<ChannelInfo> parse(String xml)
		{
			ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();
			// One ChannelInfo per item child of the root, in reply order.
			for (org.w3c.dom.Element item : FaceSearchData.getChildren(FaceSearchData.getRoot(xml), "item"))
			{
				ChannelInfo channel = new ChannelInfo();
				channel.id = FaceSearchData.stripBraces(item.getAttribute("id"));
				String name = FaceSearchData.getText(item, "name");
				channel.name = name == null ? "" : name;
				org.w3c.dom.Element main = FaceSearchData.getElement(item, "main");
				channel.encodeType = main == null ? "" : main.getAttribute("enct");
				channel.resolutions = readResolutions(FaceSearchData.getElement(item, "mainCaps"));
				channel.subResolutions = readResolutions(FaceSearchData.getElement(item, "subCaps"));
				channel.fixedBitrates = FaceSearchData.getIntList(item, "mainStreamQualityNote");
				channel.bitrateTable = readBitrates(FaceSearchData.getElement(item, "mainStreamQualityCaps"));
				channel.subFixedBitrates = FaceSearchData.getIntList(item, "subStreamQualityNote");
				channel.subBitrateTable = readBitrates(FaceSearchData.getElement(item, "subStreamQualityCaps"));
				channel.meStream = readStream(FaceSearchData.getElement(item, "me"));
				channel.mnStream = readStream(FaceSearchData.getElement(item, "mn"));
				channel.aeStream = readStream(FaceSearchData.getElement(item, "ae"));
				channel.anStream = readStream(FaceSearchData.getElement(item, "an"));
				channel.subStream = readStream(FaceSearchData.getElement(item, "sub"));
				org.w3c.dom.Element rec = FaceSearchData.getElement(item, "rec");
				channel.preRecordTime = FaceSearchData.getIntAttribute(rec, "per", 0);
				channel.postRecordTime = FaceSearchData.getIntAttribute(rec, "post", 0);
				channel.preRecordTimes = FaceSearchData.getIntList(item, "preRecordTimeNote");
				channel.postRecordTimes = FaceSearchData.getIntList(item, "delayedRecordTimeNote");
				channels.add(channel);
			}
			return channels;
		}
		
		/** The {@code <res fps="...">} entries of a caps element. */
		private static ArrayList<EncodeOption> readResolutions(org.w3c.dom.Element caps)
		{
			ArrayList<EncodeOption> options = new ArrayList<EncodeOption>();
			for (org.w3c.dom.Element res : FaceSearchData.getChildren(caps, "res"))
			{
				EncodeOption option = new EncodeOption();
				// The resolution is the element's trimmed text, and fps is its maximum frame rate,
				// the upper bound for the frame rate drops.
				option.resolution = res.getTextContent().trim();
				option.maxFps = FaceSearchData.getIntAttribute(res, "fps", 0);
				options.add(option);
			}
			return options;
		}
		
		/** The {@code <caps res="..." enct="...">} entries of a quality caps element. */
		private static ArrayList<BitrateEntry> readBitrates(org.w3c.dom.Element caps)
		{
			ArrayList<BitrateEntry> entries = new ArrayList<BitrateEntry>();
			for (org.w3c.dom.Element entry : FaceSearchData.getChildren(caps, "caps"))
			{
				BitrateEntry bitrates = new BitrateEntry();
				bitrates.resolution = entry.getAttribute("res");
				bitrates.encodeType = entry.getAttribute("enct");
				// The text is a comma-separated list of kbps values. Blank pieces are skipped, and
				// a non-numeric piece throws NumberFormatException out of parse.
				for (String value : entry.getTextContent().split(","))
				{
					if (value.trim().length() > 0)
					{
						bitrates.bitrates.add(Integer.parseInt(value.trim()));
					}
				}
				entries.add(bitrates);
			}
			return entries;
		}
		
		/** A stream element's settings; empty settings when the reply has no such stream. */
		private static StreamSetting readStream(org.w3c.dom.Element stream)
		{
			StreamSetting setting = new StreamSetting();
			if (stream != null)
			{
				setting.resolution = stream.getAttribute("res");
				setting.fps = FaceSearchData.getIntAttribute(stream, "fps", 0);
				setting.bitrate = FaceSearchData.getIntAttribute(stream, "QoI", 0);
				// audio is true only for the exact text ON, matching what the save methods write.
				setting.audio = stream.getAttribute("audio").equals("ON");
				// The pages compare type with main to pick the stream label.
				setting.type = stream.getAttribute("type");
			}
			return setting;
		}
	}
}
