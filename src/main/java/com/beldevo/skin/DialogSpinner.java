/*
 * A settings row that shows a title, a short summary of the current choice and an arrow, and opens
 * an AlertDialog list of SpinnerItem entries when tapped. The usual call order is: give the view
 * layout params, call setDisplayParams (sizes, title, label width, id), then buildViews, then
 * setValues, and only after that the mode setters, updateSelectionText or show, since these use
 * the popup views, list and adapter built earlier. In single-choice mode a tapped row sets the
 * summary, notifies ItemListener and closes the dialog. In multiple-choice mode rows toggle their
 * checked flags, and the header icon tracks whether every entry is checked. With the OK variant
 * the adapter edits copies, and the OK handler writes them back into values.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hifocus.velocity.R;

import java.util.ArrayList;

import unnamed.ActionButton;
import unnamed.AppConfig;
import unnamed.BaseActivityView;
import unnamed.ClickCallback2;
import unnamed.Dimens;
import unnamed.SpinnerItem;

public class DialogSpinner extends BaseActivityView
{
	private PopupShowListener popupListener;
	/**
	 * Declares no methods; setOnShowPopupWindowListener only stores the instance in popupListener.
	 */
	public interface PopupShowListener
	{
		
	}
	public interface ItemListener
	{
		/**
		 * Called from a single-choice row tap with the row position and the dialogId given to
		 * setDisplayParams, before the dialog is dismissed; onItemChanged follows after the
		 * dismiss with the same position.
		 */
		public void onItemSelected(DialogSpinner dropView, BaseAdapter adapter, int selIndex, int dialogID);
		public void onItemChanged(int index);
	}
	
	public interface BaseClickListener
	{
		/**
		 * Called after show() each time the row opens the popup.
		 */
		public void onBaseClick();
	}

	private Context context;
	private int dropViewHeight;
	private int dropViewWidth;
	private DropAdapter adapter;
	private ArrayList<SpinnerItem> values;
	private ItemListener itemListener;
	private BaseClickListener baseClickListener;
	private ListView listView;
	private AlertDialog dialog;
	/**
	 * okListener compares the clicked view id with this value, and createPopup assigns it to
	 * okText, so both must keep the same number.
	 */
	final int okButtonId = 4097;
	private AbsoluteLayout popupLayout;
	private int defaultWidth = 100;
	private int defaultHeight = 40;
	/**
	 * -1 means nothing picked: getSelectedId then returns -1 while getSelectedIndex returns 0.
	 */
	private int selectedIndex = -1;
	private int selectionFlag = 0;
	int gap = 0;
	/**
	 * Sets the list height as itemCount * itemHeight in createPopup; the default 4 rows plus the
	 * title row fill the five rows of popupHeight.
	 */
	int itemCount = 4;
	int columnCount = 1;
	private int width = 0;
	private int height = 0;
	
	private String title = "";
	private int sidePadding;
	private int margin;
	private int checkMargin;
	private int checkWidth;
	private int arrowSize = 0;
	private AbsoluteLayout triangleView;
	private EditText hintEdit;
	private TextView popupTitle;
	
	private TextView valueText = null;
	private AbsoluteLayout container = null;
	private TextView selectedText = null;
	private TextView arrowView = null;
	private int itemHeight = 0;
	private int popupWidth = 0;
	private int popupHeight = 0;
	private int labelWidth = 0;
	private boolean highlightEnabled = false;
	private int dialogId = 0;
	private boolean clickable = true;
	private boolean multipleChoice = false;
	private boolean multipleChoiceWithOk = false;
	
	private TextView okText;
	private ActionButton checkIcon;
	private boolean showNameSelect = true;
	boolean multipleSelectionComplete = false;
	private boolean triangleVisible = true;
	
	
	public DialogSpinner(Context context) {
		super(context);
		this.context = context;
	}
	
	public DialogSpinner(Context context, AttributeSet attrs) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Takes effect only when createPopup next runs (buildViews or relayout), because the list
	 * height is fixed there.
	 */
	public void setItemCount(int count)
	{
		itemCount = count;
	}
	
	/**
	 * Rebuilds the summary from values (in the OK variant, the confirmed state, not the adapter
	 * copies) and sets the header icon to match. Example: A checked, B unchecked, C checked gives
	 * "A,C" with the plain icon. Every entry checked gives the open-all string with tick_on, none
	 * checked gives the close-all string, and an empty or null list gives the no-channel string.
	 * checkIcon must already exist, so buildViews has to run first.
	 */
	public void updateSelectionText()
	{
		if(values == null || values.size() <= 0)
		{
			setSelectedText(getResources().getString(R.string.Push_Configure_No_Channel));
			checkIcon.setImageResource(R.drawable.image_edit_ok);
			return;
		}
		
		// Both flags start true and each entry clears one of them, so a single-entry list always
		// ends as all-on or all-off, never as joined text.
		boolean AllOpendChecked = true;
		boolean AllOpendNoChecked = true;
		String str = "";
		
		for(int i = 0; i < values.size(); i++)
		{
			SpinnerItem obj = values.get(i);
			if(obj.checked)
			{
				AllOpendNoChecked = false;
				
				if(str.equals(""))
				{
					str += obj.text;
				}
				else
				{
					str += "," + obj.text;
				}
			}
			else
			{
				AllOpendChecked = false;
			}
		}
		if(AllOpendChecked)
		{
			setSelectedText(getResources().getString(R.string.UIPushConfigureView_Open_All));
			checkIcon.setImageResource(R.drawable.tick_on);
		}
		else if(AllOpendNoChecked)
		{
			setSelectedText(getResources().getString(R.string.UIPushConfigureView_Close_All));
			checkIcon.setImageResource(R.drawable.image_edit_ok);
		}
		else
		{
			setSelectedText(str);
			checkIcon.setImageResource(R.drawable.image_edit_ok);
		}
		
		
	}
	
	/**
	 * Needs popupTitle and checkIcon from createPopup, so call after buildViews. In this mode the
	 * adapter shares the SpinnerItem objects with values, so toggles land in values at once, and
	 * the dismiss listener only has to refresh the summary. relayout creates a new dialog without
	 * this listener and hides checkIcon again, so the setter must be called again after relayout.
	 */
	public void setMultipleChoice(boolean multiple)
	{		
		multipleChoice = multiple;
		if(multipleChoice)
		{
			popupTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			popupTitle.setPadding(margin,0,0,0);
			checkIcon.setVisibility(View.VISIBLE);
			
			if(dialog != null)
			{
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						updateSelectionText();
					}
				});
			}
		}
		else
		{
			checkIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Must be set before setValues, because DropAdapter decides at construction whether to copy
	 * the entries. The empty dismiss listener replaces any listener set by setMultipleChoice, so
	 * closing the dialog without OK leaves values unchanged; show() then resets the copies from
	 * values on the next open.
	 */
	public void setMultipleChoiceWithOKBtn(boolean multiple)
	{		
		multipleChoiceWithOk = multiple;
		if(multipleChoiceWithOk)
		{
			popupTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			popupTitle.setPadding(margin,0,0,0);
			okText.setVisibility(View.VISIBLE);
			
			if(dialog != null)
			{
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					
					@Override
					public void onDismiss(DialogInterface dialog)
					{
					}
				});
			}
		}
		else
		{
			okText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * containerClickListener reads the flag to decide whether the popup may open; the restyling
	 * needs the views from createDisplayViews.
	 */
	public void setViewClickable(boolean click)
	{
		clickable = click;
		if(clickable)
		{
			container.setBackgroundResource(R.drawable.cfg_btn_click);
			valueText.setTextColor(getResources().getColor(R.color.common_text));
			selectedText.setTextColor(getResources().getColor(R.color.common_text_right));
			arrowView.setBackgroundResource(R.drawable.arrow_right);
		}
		else
		{
			container.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
			valueText.setTextColor(getResources().getColor(R.color.common_text_right));
			selectedText.setTextColor(getResources().getColor(R.color.common_text_right));
			arrowView.setBackgroundResource(R.drawable.arrow_right_disable);
		}
	}
	
	// Scales the design sizes (based on 1136x640) to the current screen and orientation
	private void updateLayoutSizes()
	{
		// The view must already have layout params, since their width and height become the row
		// size used by createDisplayViews and relayout.
		width = getLayoutParams().width;
		height = getLayoutParams().height;
		
		boolean landscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		// Long-axis sizes are scaled against 1136 and short-axis sizes against 640, so landscape
		// swaps which screen dimension each factor uses. Example in portrait with screenHeight
		// 1280: a row height of 88 gives 88*1280/1136 = 99 after integer division. popupWidth is
		// four fifths of the short side, so 720 gives 576.
		if(landscape)
		{
			gap = (AppConfig.screenWidth * 20) / 1136;
			margin = (Dimens.margin * AppConfig.screenHeight) / 640;
			sidePadding = Dimens.sideMargin * AppConfig.screenHeight / 640;
			arrowSize = Dimens.arrowSize * AppConfig.screenHeight / 640;
			itemHeight = Dimens.rowHeight * AppConfig.screenWidth / 1136;
			popupWidth = AppConfig.screenHeight * 4 / 5;
			popupHeight = itemHeight * 5 + margin * 1;
			sidePadding = Dimens.sideMargin * AppConfig.screenHeight / 640;
			checkMargin = Dimens.margin * AppConfig.screenWidth / 1136;
			checkWidth = Dimens.listIconSize * AppConfig.screenWidth / 1136;
		}
		else
		{			
			gap = (AppConfig.screenHeight * 20) / 1136;
			margin = (Dimens.margin * AppConfig.screenWidth) / 640;
			arrowSize = Dimens.arrowSize * AppConfig.screenWidth / 640;
			itemHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
			popupWidth = AppConfig.screenWidth * 4 / 5;
			popupHeight = itemHeight * 5 + margin * 1;
			sidePadding = Dimens.sideMargin * AppConfig.screenWidth / 640;
			checkMargin = Dimens.margin * AppConfig.screenHeight / 1136;
			checkWidth = Dimens.listIconSize * AppConfig.screenHeight / 1136;
		}
	}
	
	/**
	 * Must run before buildViews: createDisplayViews reads width, height, margin, labelWidth,
	 * title and dialogId, and createPopup reads the popup sizes.
	 */
	public void setDisplayParams(String title_, int labelWidth_, boolean highlightEnabled_, int dialogId_)
	{
		updateLayoutSizes();
		title = title_;
		labelWidth = labelWidth_;
		highlightEnabled = highlightEnabled_;
		dialogId = dialogId_;
	}
	
	public int getDropViewHeight()
	{
		return dropViewHeight;
	}
	
	public int getDropViewWidth()
	{
		return dropViewWidth;
	}

	public void buildViews()
	{
		createDisplayViews();
		createPopup();
	}
	
	/**
	 * Recomputes sizes from the current layout params and orientation, moves the row children,
	 * then builds a brand-new popup, dialog and list and attaches the existing adapter to it. The
	 * header icon and OK text come back invisible, so mode setters need reapplying.
	 */
	public void relayout(boolean init)
	{
		int valWidth = width - margin*4 - arrowSize - labelWidth;
		
		
		updateLayoutSizes();

		valWidth = width - margin*4 - arrowSize - labelWidth;
		setViewLayout(container, width, height, 0, 0);
		setViewLayout(valueText, valWidth, height, margin, 0);
		setViewLayout(selectedText, labelWidth, height, width - margin*2 - arrowSize - labelWidth, 0);
		setViewLayout(arrowView, arrowSize, arrowSize, width - margin - arrowSize, (height - arrowSize) / 2);
		
		createPopup();
		
		if(adapter != null && listView != null)
		{
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Has no effect unless highlightEnabled was passed true to setDisplayParams; it colours the
	 * title text, not the summary.
	 */
	public void setTextHighlight(boolean highlight)
	{
		if(valueText != null && highlightEnabled)
		{
			if(highlight)
			{
				valueText.setTextColor(getResources().getColor(R.color.common_button_click));
			}
			else
			{
				valueText.setTextColor(getResources().getColor(R.color.common_text));
			}
		}
	}
	
	private void createDisplayViews()
	{
		// Example: width 600, margin 20, arrowSize 30, labelWidth 200 gives a title 290 wide at x
		// 20, the summary 200 wide at x 600-40-30-200 = 330, and the arrow at x 600-20-30 = 550,
		// leaving a margin on the right.
		int valWidth = width - margin*4 - arrowSize - labelWidth;

		container = addAbsoluteLayout(getContext(), this, width, height, 0, 0);
		container.setBackgroundResource(R.drawable.cfg_btn_click);
		container.setId(dialogId);
		container.setOnClickListener(containerClickListener);
		
		valueText = addTextView(getContext(), container, title, valWidth, height, margin, 0, 1);
		valueText.setTextColor(getResources().getColor(R.color.common_text));
		valueText.setTextSize(AppConfig.textSizeNormal);
		
		selectedText = addTextView(getContext(), container, "", labelWidth, height, width - margin*2 - arrowSize - labelWidth, 0, 1);
		selectedText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		selectedText.setTextColor(getResources().getColor(R.color.common_text_right));
		selectedText.setTextSize(AppConfig.textSizeSmall);
		selectedText.setSingleLine();
		selectedText.setEllipsize(TextUtils.TruncateAt.END);
		
		arrowView = addTextView(getContext(), container, "", arrowSize, arrowSize, width - margin - arrowSize, (height - arrowSize) / 2, 1);
		arrowView.setBackgroundResource(R.drawable.arrow_right);
	}
	
	/**
	 * Does nothing while hintEdit is null.
	 */
	public void setHint(String text)
	{
		if(hintEdit != null)
		{
			hintEdit.setHint(text);
			hintEdit.setHintTextColor(getResources().getColor(R.color.common_text_hint));
		}
	}

	
	public void setSelectedText(String text)
	{
		selectedText.setText(text);
	}
	
	public String getSelectedText()
	{
		return selectedText.getText().toString();
	}
	
	/**
	 * Only scrolls the list; selectedIndex and the summary text stay as they are.
	 */
	public void setSelection(int pos)
	{
		listView.setSelection(pos);
	}
	
	/**
	 * Requires setValues to have created the adapter. updateItems runs first so the list reflects
	 * values; in the OK variant this resets unconfirmed checks. The content view is set after
	 * show() because AlertDialog installs its own content when first shown, which would replace a
	 * view set earlier.
	 */
	public void show()
	{
		adapter.updateItems(values);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(popupLayout);
	}

	/**
	 * Builds the popup from scratch: a title row at y 0, the select-all icon at its right end
	 * (width checkWidth + 2*margin), the OK text over the right half of the same row, the list
	 * from y = itemHeight, and a thin spacer in the bottom margin. The icon and the OK text share
	 * that corner; the mode setters make one of them visible.
	 */
	private void createPopup()
	{
		int popupTitleHeight = itemHeight;
		
		popupLayout = new AbsoluteLayout(context);
		popupLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(popupWidth, popupHeight, 0, 0));
		popupLayout.setBackgroundResource(R.drawable.background_graybox_fillet);
		
		popupTitle = addTextView(getContext(), popupLayout, title, popupWidth, popupTitleHeight, 0, 0, 1);
		popupTitle.setTextColor(getResources().getColor(R.color.common_text));
		popupTitle.setTextSize(AppConfig.titleTextSize);
		popupTitle.setGravity(Gravity.CENTER);
		popupTitle.setBackgroundResource(R.drawable.background_bluebox_fillet);
		
		// The icon's tag holds a Boolean all-checked flag that the click handlers cast, so it must
		// always be a Boolean.
		checkIcon = new ActionButton(getContext());
		checkIcon.setLayoutParams(new AbsoluteLayout.LayoutParams(checkWidth + margin*2, itemHeight, popupWidth - checkWidth - margin*2, 0));
		popupLayout.addView(checkIcon);
		checkIcon.configure(R.drawable.image_edit_ok, R.drawable.tick_on, -1, true, checkWidth + margin*2, checkWidth,
				itemHeight, checkWidth);
		checkIcon.setTag(false);
		checkIcon.setVisibility(View.INVISIBLE);
		
		// Toggles all items at once
		checkIcon.setCustomClickListener(new ClickCallback2()
		{
			// Flips the all-checked tag and icon, writes the new state into every entry of values,
			// and redraws the list.
			@Override
			public void onClick(View v, boolean flag)
			{
				ImageView imageView = (ImageView)v;
				boolean checked = (Boolean)imageView.getTag();   
				if(checked)
				{
					imageView.setTag(false);
					imageView.setImageResource(R.drawable.image_edit_ok);
				}
				else
				{
					imageView.setTag(true);
					imageView.setImageResource(R.drawable.tick_on);
				}
				
				if(values != null)
				{
					for (int i = 0; i < values.size(); i++)
					{
						SpinnerItem dropItem = values.get(i);
						dropItem.checked = (boolean) imageView.getTag();
					}
				}
				
				adapter.notifyDataSetChanged();

			}
			
		});
		
		okText = addTextView(getContext(), popupLayout, getResources().getString(R.string.Configure_Alarm_Trigger_OK), 
				popupWidth / 2, itemHeight, popupWidth / 2, 0, 1);
		okText.setPadding(0, 0, margin, 0);
		okText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		okText.setTextColor(getResources().getColor(R.color.common_title_bg));
		okText.setTextSize(AppConfig.textSizeNormal);
		okText.setId(okButtonId);
		okText.setText(getResources().getString(R.string.Configure_Alarm_Trigger_OK));
		okText.setVisibility(View.INVISIBLE);
		
		// Shows black text while pressed and restores the normal colour on release; returning
		// false lets the click still reach okListener.
		okText.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					TextView text = (TextView)v;
					text.setTextColor(Color.BLACK);
				}
					break;
					
				case MotionEvent.ACTION_UP:
				{
					TextView text = (TextView)v;
					text.setTextColor(getResources().getColor(R.color.common_title_bg));
				}
					break;
					
				default:
					break;
				}
				return false;
			}
			
		});
		
		okText.setOnClickListener(okListener);
		
		final int listViewHeight = itemCount * itemHeight;
		
		listView = new ListView(context);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		listView.setDivider(null);
		listView.setSelector(R.drawable.info_listview_shape);
		listView.setVerticalScrollBarEnabled(true);
		popupLayout.addView(listView, new AbsoluteLayout.LayoutParams(popupWidth, listViewHeight, 0, itemHeight));
		
		// A bottom spacer, margin tall and inset by 2*margin on each side, placed at popupHeight -
		// margin.
		addTextView(getContext(), popupLayout, "", popupWidth - margin*4, margin, margin*2, popupHeight - margin, 1);

		// A fresh dialog is built each time the popup is rebuilt; its window is sized to the popup
		// before it is first shown.
		dialog = new AlertDialog.Builder(getContext()).create();
		dialog.getWindow().setLayout(popupWidth, popupHeight);
	}

	public void setItemInterface(ItemListener itemListener)
	{
		this.itemListener = itemListener;
	}
	
	public void setBaseClickCallback(BaseClickListener listener)
	{
		baseClickListener = listener;
	}
	
	/**
	 * Returns -1 when nothing is picked and 0 when selectedIndex is beyond values. Example:
	 * selectedIndex 2 with three entries returns the value of the third entry.
	 */
	public int getSelectedId()
	{
		if(selectedIndex < 0)
		{
			return -1;
		}
		if(values == null || values.size() <= selectedIndex)
		{
			return 0;
		}
		
		return values.get(selectedIndex).value;
	}
	
	/**
	 * Maps "nothing picked" to 0, so callers cannot tell it apart from the first entry.
	 */
	public int getSelectedIndex()
	{
		if(selectedIndex < 0)
		{
			return 0;
		}
		return selectedIndex;
	}
	
	/**
	 * The first entry whose value matches wins; it becomes selectedIndex and its text the summary.
	 * id -1 shows the empty-choice string and leaves selectedIndex untouched, and an unmatched id
	 * clears both the index (to -1) and the text. A match requires listView to exist.
	 */
	public void selectById(int id)
	{
		if(values == null)
		{
			return;
		}
		if(id == -1)
		{
			selectedText.setText(getResources().getString(R.string.Local_GesturePsw_Null));
			return;
		}
		
		for(int i = 0; i < values.size(); i++)
		{
			SpinnerItem dropItem = values.get(i);
			
			if(dropItem.value == id)
			{
				listView.setSelection(i);
				selectedIndex = i;
				if(selectedText != null)
				{
					selectedText.setText(dropItem.text);
				}
				return;
			}
		}
		
		selectedIndex = -1;
		if(selectedText != null)
		{
			selectedText.setText("");
		}
	}
	
	public void dismiss()
	{
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	
	public BaseAdapter getAdapter()
	{
		if(adapter != null)
			return adapter;
		else
			return null;
	}
	
	/**
	 * Must follow buildViews, since listView is used. Each call builds a new adapter and keeps a
	 * reference to the caller's list, so without the OK variant checks are written straight into
	 * the caller's objects.
	 */
	public void setValues(ArrayList<SpinnerItem> values)
	{
		this.values = values;
		adapter = new DropAdapter(this.values);
		listView.setAdapter(adapter);
		debugValues(this.values, "m_iDropValueList 1");
	}
	
	
	/**
	 * Only redraws the current adapter, which setValues must have created.
	 */
	public void refreshAdapter(ArrayList<SpinnerItem> aItems)
	{
		this.adapter.notifyDataSetChanged();
	}
	
	public ArrayList<SpinnerItem> getValues()
	{
		return this.values;
	}
	
	public void debugValues(ArrayList<SpinnerItem> aItems, String aTitle)
	{
		for(int i = 0; i < aItems.size(); i++)
		{
			SpinnerItem dropItem = aItems.get(i);
		}
	}
	
	/**
	 * Before triangleView exists only the flag is recorded; afterwards the view is shown or hidden
	 * and the flag follows.
	 */
	public void setTriangleVisible(boolean triangle)
	{
		if(triangleView == null)
		{
			triangleVisible = triangle;
			return;
		}
		if(triangle)
		{
			if(triangleView.getVisibility() == View.GONE || triangleView.getVisibility() == View.INVISIBLE)
			{
				triangleView.setVisibility(View.VISIBLE);
				triangleVisible = true;
			}
		}
		else
		{
			triangleView.setVisibility(View.INVISIBLE);
			triangleVisible = false;
		}
	}
	
	public void setOnShowPopupWindowListener(PopupShowListener listener)
	{
		popupListener = listener;
	}
	
	/**
	 * Decides whether a single-choice pick also highlights the title through setTextHighlight.
	 */
	public void setIsShowNameSelect(boolean show)
	{
		showNameSelect = show;
	}

	/**
	 * Inner list adapter that reads the outer sizes, modes, selectedIndex, checkIcon and dialog,
	 * so changes to those fields show on the next getView.
	 */
	class DropAdapter extends BaseAdapter
	{
		public DropAdapter(ArrayList<SpinnerItem> valueList)
		{

			super();
			
			if(valueList == null)
			{
				return;
			}
			items = new ArrayList<SpinnerItem>();
			
			// With an OK button the adapter works on copies until the choice is confirmed
			if(multipleChoiceWithOk)
			{
				// Copies text, value and checked into new SpinnerItem objects, so toggles inside
				// the dialog leave values alone until OK copies them back.
				for(int i = 0; i < valueList.size(); i++)
				{
					SpinnerItem obj = new SpinnerItem();
					obj.text = valueList.get(i).text;
					obj.value = valueList.get(i).value;
					obj.checked = valueList.get(i).checked;
					items.add(obj);
				}
			}
			else
			{
				// Shares the caller's SpinnerItem objects, so a toggle here changes values
				// directly.
				items.addAll(valueList);
			} 
		}
		
		/**
		 * In the OK variant it resyncs the copies' checked flags from the outer values field, not
		 * the argument, and only when the sizes match; otherwise it replaces the whole list.
		 * show() calls it before each opening.
		 */
		public void updateItems(ArrayList<SpinnerItem> valueList)
		{
			if(valueList == null)
			{
				return;
			}
			
			if(multipleChoiceWithOk)
			{
				if(values.size() == items.size())
				{
					for(int i = 0; i < items.size(); i++)
					{
						items.get(i).checked = values.get(i).checked;
					}
				}
			}
			else
			{				
				items.clear();
				items.addAll(valueList);
			}
			
			this.notifyDataSetChanged();
		}
		
		public ArrayList<SpinnerItem> getItems()
		{
			return items;
		}
		
		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Builds each row once (label, check button, divider) and keeps the parts in an
		 * ItemViewHolder tag for reuse; every call then rebinds layout, text, check image and
		 * colour for the position.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View item = convertView;
			ItemViewHolder holder = null;
			if(item == null)
			{
				item = new AbsoluteLayout(getContext());
				holder = new ItemViewHolder();
				holder.label = new TextView(getContext());
				holder.label.setTextSize(AppConfig.textSizeNormal);
				holder.label.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
				holder.label.setLayoutParams(new AbsoluteLayout.LayoutParams(popupWidth - checkMargin - sidePadding*2, itemHeight, sidePadding, 0));
				holder.label.setGravity(Gravity.CENTER);
				holder.label.setLines(1);
				holder.label.setEllipsize(TextUtils.TruncateAt.END);
				((AbsoluteLayout)item).addView(holder.label);
				
				holder.checkBox = new ActionButton(getContext());
				holder.checkBox.setLayoutParams(new AbsoluteLayout.LayoutParams(checkMargin + margin*2, itemHeight,
						popupWidth - checkMargin - sidePadding - margin, 0));
				((AbsoluteLayout)item).addView(holder.checkBox);
				holder.checkBox.configure(R.drawable.tick_off, R.drawable.checked_on, -1, true, 
						checkMargin + margin*2, checkMargin, itemHeight, checkMargin);
				holder.checkBox.setTag(false);
				
				// Toggles the entry at the position stored in the button id. Unchecking always
				// clears the header's all-checked state; checking sets it only when every entry is
				// now checked.
				holder.checkBox.setCustomClickListener(new ClickCallback2()
				{
					@Override
					public void onClick(View v, boolean flag)
					{
						int pos = v.getId();
						if(items != null && pos >= 0 && pos < items.size())
						{
							items.get(pos).checked = !items.get(pos).checked;
							
							if(!items.get(pos).checked)
							{
								checkIcon.setTag(false);
								checkIcon.setImageResource(R.drawable.image_edit_ok);
							}
							else
							{
								if(items != null)
								{
									boolean allChecked = true;
									for(int i = 0; i < items.size(); i++)
									{
										SpinnerItem dropItem = items.get(i);
										if(!dropItem.checked)
										{
											allChecked = false;
										}
									}
									
									if(allChecked)
									{
										checkIcon.setTag(true);
										checkIcon.setImageResource(R.drawable.tick_on);
									}
								}
							}
						}
						
						DropAdapter.this.notifyDataSetChanged();
					}
				});
				
				holder.divider = new ImageView(getContext());
				holder.divider.setLayoutParams(new AbsoluteLayout.LayoutParams(popupWidth - margin*2, 1,
						margin, itemHeight - 1));
				holder.divider.setBackgroundColor(getResources().getColor(R.color.common_line));
				((AbsoluteLayout)item).addView(holder.divider);
				
				item.setTag(holder);
			}
			else
			{
				holder = (ItemViewHolder) item.getTag();
			}
			
			// A position outside items returns the row unbound.
			if(position > (items.size() - 1) || position < 0)
			{
				return item;
			}
			
			// Single choice hides the check button and lets the label use the full width minus the
			// side padding; the multiple modes narrow it by checkMargin for the button.
			if(!multipleChoice && !multipleChoiceWithOk)
			{
				holder.label.setGravity(Gravity.CENTER);
				
				holder.checkBox.setVisibility(View.INVISIBLE);				
				holder.label.setLayoutParams(new AbsoluteLayout.LayoutParams(popupWidth - sidePadding*2, itemHeight, sidePadding, 0));
			}
			else
			{
				holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.label.setLayoutParams(new AbsoluteLayout.LayoutParams(popupWidth - checkMargin - sidePadding*2, itemHeight, sidePadding, 0));
			}		
			
			SpinnerItem dropItem = (SpinnerItem) this.items.get(position);
			holder.label.setText(dropItem.text);
			
			if(dropItem.checked)
			{
				holder.checkBox.setImageResource(R.drawable.checked_on);
				holder.label.setTextColor(getResources().getColor(R.color.common_button_click));
			}
			else
			{
				holder.checkBox.setImageResource(R.drawable.tick_off);
				holder.label.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
			}
			
			// The row position is kept in the view ids for the click handlers
			item.setId(position);						
			// Click handlers read the row position back from these ids, so they are reset on every
			// bind as rows are recycled.
			holder.checkBox.setId(position);
			
			// In single choice the colour shows the picked row (selectedIndex) instead of the
			// checked flag set just above.
			if(!multipleChoice && !multipleChoiceWithOk)
			{
				if(selectedIndex == position)
				{
					holder.label.setTextColor(getResources().getColor(R.color.common_button_click));
				}
				else
				{
					holder.label.setTextColor(getResources().getColor(R.color.dialogSpinner_text));				
				}
			}			
		
			holder.divider.setVisibility(View.VISIBLE);
			
			item.setOnClickListener(new View.OnClickListener()
			{							
				@Override
				public void onClick(View v)
				{
					int pos = v.getId();
					// Set in every mode, so a multiple-choice tap also moves the single-choice
					// highlight index.
					selectedIndex = pos;
					
					// Toggles the tapped entry and recomputes the header state both ways. Example:
					// three entries with two checked; tapping the third makes all checked, so the
					// tag becomes true and the icon tick_on.
					if(multipleChoice || multipleChoiceWithOk)
					{
						if(adapter != null)
						{
							items.get(pos).checked = !items.get(pos).checked;
						}
						
						if(items != null)
						{
							boolean allChecked = true;
							for(int i = 0; i < items.size(); i++)
							{
								SpinnerItem dropItem = items.get(i);
								if(!dropItem.checked)
								{
									allChecked = false;
								}
							}
							
							if(allChecked)
							{
								checkIcon.setTag(true);
								checkIcon.setImageResource(R.drawable.tick_on);
							}
							else
							{
								checkIcon.setTag(false);
								checkIcon.setImageResource(R.drawable.image_edit_ok);
							}
						}
					}
					else
					{						
						// Order: summary text, onItemSelected, dismiss, onItemChanged, then
						// optional highlight, so onItemChanged runs after the dialog has closed.
						if(adapter != null)
						{
							SpinnerItem dropItem = items.get(v.getId());						
							if(dropItem != null)
								setSelectedText(dropItem.text);
							if(itemListener != null)
								itemListener.onItemSelected(DialogSpinner.this, adapter, v.getId(), dialogId);
							
							if(dialog != null)
								dialog.dismiss();
							if(itemListener != null)
							{
								itemListener.onItemChanged(v.getId());
							}
							
							if(showNameSelect)
							{
								setTextHighlight(true);
							}
						}
					}
					
					DropAdapter.this.notifyDataSetChanged();				
				}
			});
				
			return item;
		}
		
		private ArrayList<SpinnerItem> items = null;
		private int rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
		
		class ItemViewHolder
		{
			TextView label;
			ActionButton checkBox;
			ImageView divider;
		}
	}


	/**
	 * Opens the popup only when the row is clickable and the dialog exists and is not already
	 * showing, then notifies the base click listener.
	 */
	private View.OnClickListener containerClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{		
			if(clickable == true && dialog != null && !dialog.isShowing())
			{
				show();
				if(baseClickListener != null)
				{
					baseClickListener.onBaseClick();
				}
			}
		}
		
	};
	
	// Confirms the choice; if nothing is checked, every value gets checked
	View.OnClickListener okListener = new View.OnClickListener()
	{

		// In the OK variant the adapter items are copies. Checked ones are copied into values only
		// when both lists have the same length. If none is checked, every entry of values is set
		// checked, so the summary then shows the open-all text.
		@Override
		public void onClick(View v)
		{
			if(v.getId() == okButtonId)
			{
				ArrayList<SpinnerItem> items = adapter.getItems();
				
				boolean hasSelectedItems = false;
				for(int i = 0; i < items.size(); i++)
				{
					if(items.get(i).checked)
					{
						hasSelectedItems = true;
						break;
					}
				}
				
				if(hasSelectedItems)
				{
					if(values.size() == items.size())
					{
						for(int i = 0; i < items.size(); i++)
						{
							values.get(i).checked = items.get(i).checked;
						}
					}
				}
				else
				{				
					for(int i = 0; i < values.size(); i++)
					{
						values.get(i).checked = true;
					}
				}
								
				updateSelectionText();
				dialog.dismiss();
			}
		}
		
	};


	/** Picks the entry at index (as getSelectedIndex gives it) and shows its text. */
	public void setSelectedIndex(int index)
	{
		if(values == null || index < 0 || index >= values.size())
		{
			return;
		}
		// The summary and list position come from the first entry with this value; selectedIndex
		// is then set to index itself, which differs when an earlier entry has the same value.
		selectById(values.get(index).value);
		selectedIndex = index;
	}
}
