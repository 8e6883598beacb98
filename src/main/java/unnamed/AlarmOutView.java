/*
 * Shows alarm outputs as a list with a bottom clear bar and reports user actions to a Listener as
 * XML strings. setItems (or setSize, or its one-argument form) must run first, since it creates
 * listView, adapter, clearButton and lineView, which the other methods use. The view's items list
 * and the adapter's data list are separate lists kept in the same order by setData. Renaming runs
 * in order: the edit button's touch sets selectedPosition and calls onItemSelected, beginRename
 * opens a dialog tagged 7, onMenuAction(7) sends onEditRequest, and saveEditedName writes the new
 * name locally.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hifocus.velocity.R;

import java.util.ArrayList;

public class AlarmOutView extends BaseView  
{
	private int viewWidth, viewHeight;
	/**
	 * Pixel sizes filled by computeLayout on every setItems call and used by getView for row
	 * geometry.
	 */
	private int padding, lineHeight, rowHeight, bottomBarHeight, buttonSize, labelWidth, checkSize;
	
	private String editedName = "";
	private String namePrefix = "";
	/**
	 * Value 10 shows each row's edit button; set by setMode and read only in getView.
	 */
	private int mode = 0;
	/**
	 * True shows the per-row switch toggle and the bottom clear bar; false hides them and shows
	 * each row's trigger and clear buttons instead.
	 */
	private boolean nvrEnabled = true;
	
	/**
	 * The view's own list; the adapter holds a separate list, so changes here show only after
	 * adapter.setData.
	 */
	private ArrayList<AlarmOutItem> items;
	private ItemAdapter adapter;
	
	private ListView listView;
	private Button clearButton;
	ImageView lineView;
	
	/**
	 * Row index of the last pressed edit button; beginRename, onMenuAction and saveEditedName all
	 * act on this row.
	 */
	private int selectedPosition = 0;
	private Listener listener;
	
	public AlarmOutView(Context context)
	{
		super(context);
	}
	
	/**
	 * Scales reference values from a 640x1136 design to the screen, using the long side against
	 * 1136 in both orientations. Example: portrait with screenHeight 2272 gives checkSize 70 *
	 * 2272 / 1136 = 140.
	 */
	private void computeLayout()
	{
		int orientation = getContext().getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			rowHeight = Dimens.listItemHeight * AppConfig.screenHeight / 1136;
			lineHeight = 1;
			padding = Dimens.margin * AppConfig.screenHeight / 1136;
			labelWidth = 120 * AppConfig.screenWidth / 640;
			checkSize = 70 * AppConfig.screenHeight / 1136;
			bottomBarHeight = Dimens.bottomBarHeight * AppConfig.screenHeight / 1136;
			buttonSize = 48 * AppConfig.screenHeight / 1136;
		}
		else{
			rowHeight = Dimens.listItemHeight * AppConfig.screenWidth / 1136;
			lineHeight = 1;
			padding = Dimens.margin * AppConfig.screenWidth / 1136;
			labelWidth = 120 * AppConfig.screenHeight / 640;
			checkSize = 70 * AppConfig.screenWidth / 1136;
			bottomBarHeight = Dimens.bottomBarHeight * AppConfig.screenWidth / 1136;
			buttonSize = 48 * AppConfig.screenWidth / 1136;
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setItems(int cx, int cy, ArrayList<AlarmOutItem> inputItems)
	{
		viewWidth = cx;
		viewHeight = cy;
		
		computeLayout();
		
		// A non-null list replaces items with a fresh copy; a null list keeps the current rows, or
		// starts an empty list on the first call.
		if(inputItems != null || items == null)
			items = new ArrayList<AlarmOutItem>();
		if(inputItems != null)
			items.addAll(inputItems);
		
		// The first call builds all child views; later calls only move and resize them.
		if(listView == null){
			listView = new ListView(getContext());
			this.addView(listView, new AbsoluteLayout.LayoutParams(viewWidth, viewHeight - bottomBarHeight, 0, 0));		
			
			// The adapter copies inputItems, starting empty when it is null.
			adapter = new ItemAdapter(inputItems);
			listView.setAdapter(adapter);		
			listView.setCacheColorHint(0);
			listView.setDivider(null);	
			listView.setSelector(R.drawable.info_listview_shape);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollBarStyle(0);
		
			clearButton = addButton(getContext(),this, getResources().getString(R.string.NO_Use_Clear), viewWidth,bottomBarHeight, 0,viewHeight-bottomBarHeight, 1);
			clearButton.setGravity(Gravity.CENTER);
			clearButton.setTextColor(getResources().getColor(R.color.common_text));
			clearButton.setTextSize(AppConfig.buttonTextSize);
			clearButton.setBackgroundResource(R.drawable.alarmout_btn_click);
			
			// A 1-pixel line drawn at the top edge of the bottom bar.
			lineView = addImageView(getContext(), this, 0, viewWidth, lineHeight, 0,viewHeight-bottomBarHeight, 1);
			lineView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
				
			clearButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					if(items == null)
						return;

					// Each output that is on is turned off and sent as its own onCommand message,
					// so two outputs on give two messages; nothing is sent when all are off.
					if(!allUnchecked())
					{
						String xml = "";
						for(int i = 0; i < items.size(); i++){
							if(items.get(i).switchOn){
								items.get(i).switchOn = false;
								xml += AppConfig.format("<content><switch>%s</switch><alarmOutIds type=\"list\">", false);
								xml += AppConfig.format("<item id=\"%s\">%s</item></alarmOutIds></content>", items.get(i).id, items.get(i).name);
								if(listener != null){
									listener.onCommand(xml);
									xml = "";
								}
							}
						}
						
						adapter.setData(items);
					}			
				}
					
			});	
		}
		else{
			// Resizing resets the list height to leave room for the bottom bar, so setNvrState
			// must run after this to give the list the full height when the bar is hidden.
			listView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth,viewHeight - bottomBarHeight, 0, 0));
			clearButton.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, bottomBarHeight, 0,viewHeight-bottomBarHeight));
			lineView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, lineHeight, 0, viewHeight - bottomBarHeight));
			
			// Rows change only for a non-null list; the adapter copies it, while items got its own
			// copy above.
			if(inputItems != null)
				adapter.setData(inputItems);
		}
	}
	
	/**
	 * Returns true when no output is on, which includes an empty list.
	 */
	private boolean allUnchecked()
	{
		boolean unchecked = true;
		
		for(int i = 0; i < items.size(); i++){
			if(items.get(i).switchOn){
				unchecked = false;
				break;
			}
		}
		
		return unchecked;
	}
	
	/** The playback page's name of setItems: sizes the list, a null list keeping its rows. */
	public void setSize(int cx, int cy, ArrayList<AlarmOutItem> inputItems)
	{
		setItems(cx, cy, inputItems);
	}
	
	/** The playback page's name of setPanelVisible. */
	public void setShown(boolean isVisible)
	{
		setPanelVisible(isVisible);
	}
	
	public void setPanelVisible(boolean isVisible)
	{
		// Uses the size stored by setItems, so the panel is 0 by 0 until setItems has run.
		if(isVisible)
			showPanel(getContext(), this, viewWidth, viewHeight, 0, 0);
		else
			hidePanel(this);
	}
	
	/**
	 * Requires setItems first, since clearButton, lineView and listView are created there. Rows
	 * already shown keep their buttons until getView binds them again.
	 */
	public void setNvrState(boolean isDevice)
	{
		nvrEnabled = isDevice;
		
		clearButton.setVisibility(nvrEnabled ? View.VISIBLE : View.INVISIBLE);
		lineView.setVisibility(nvrEnabled ? View.VISIBLE : View.INVISIBLE);
		
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)listView.getLayoutParams();
		// With the bar hidden the list takes the full height.
		params.height = nvrEnabled ? viewHeight - bottomBarHeight : viewHeight;
		listView.setLayoutParams(params);
	}
	
	public void updateItems(ArrayList<AlarmOutItem> inputItems)
	{
		// A null list keeps both items and the adapter's data and only redraws; setItems must have
		// run, as items and adapter are used without checks.
		if(inputItems != null){
			items.clear();
			items.addAll(inputItems);
		}
		
		adapter.setData(inputItems);
	}
	
	public void setListener(Listener l)
	{
		listener = l;
	}
	
	@Override
	public void onMenuAction(int action)
	{
		super.onMenuAction(action);
		
		switch(action){
		// Action 7 is the tag beginRename passes to showInputDialog.
		case 7:
		{
			editedName = getInputText();			
			// An empty name keeps the dialog open and shows a tip.
			if(editedName.equals("")){
				Toast.makeText(getContext(), getResources().getString(R.string.Edit_Name_Tip), Toast.LENGTH_SHORT).show();
			}
			else{
				DialogManager.hideSoftInput();
				DialogManager.dismiss();
				
				AlarmOutItem item = items.get(selectedPosition);
				// The request is sent only when the prefixed name differs from the current one,
				// and carries the bare edited text without namePrefix; the local name changes only
				// in saveEditedName.
				if(!item.name.equals(namePrefix + editedName)){
					String xml = AppConfig.format("<content><id>%s</id><name>%s</name></content>", item.id, editedName);				
				
					if(listener != null){
						listener.onEditRequest(xml);
					}
				}
			}
		}
			break;
		}
	}
	
	public void saveEditedName()
	{
		AlarmOutItem item = items.get(selectedPosition);
		// Example: name "Out 3 Door", prefix "Out 3 " and edited text "Gate" give "Out 3 Gate"; an
		// unchanged name leaves the rows as they are.
		if(!item.name.equals(namePrefix + editedName)){
			item.name = namePrefix + editedName;
			adapter.setData(items);
		}
	}
	
	public void beginRename(String name)
	{
		String title = getResources().getString( R.string.Configure_PTZ_Advanced_Cruise_Table_Modify)
						+getResources().getString(R.string.Configure_PTZ_Advanced_Preset_Name);
				
	 	showInputDialog(name, 7, title,title);
	 	
	 	AlarmOutItem item = items.get(selectedPosition);
	 	// Keeps the part of the current name before name, so the edit replaces only the rest.
	 	// Example: item "Out 3 Door" and name "Door" give prefix "Out 3 ". name must occur in the
	 	// item's name, as indexOf returns -1 otherwise and substring then throws.
	 	namePrefix = item.name.substring(0, item.name.indexOf(name));
	}
	
	public void setMode(int value)
	{
		// Rows pick up the new mode at their next getView; no redraw is requested here.
		mode = value;
	}

	/**
	 * setItems keeping the size the view was given (its layout parameters before the first
	 * call).
	 */
	public void setItems(ArrayList<AlarmOutItem> inputItems)
	{
		// A zero width means no sized call has run yet, so the layout parameters supply the size.
		if(viewWidth == 0 && getLayoutParams() != null){
			setItems(getLayoutParams().width, getLayoutParams().height, inputItems);
			return;
		}
		setItems(viewWidth, viewHeight, inputItems);
	}
	
	/** Shows the rows again from items; toTop scrolls back to the first row. */
	public void refresh(boolean toTop)
	{
		if(adapter == null)
			return;
		adapter.setData(items);
		if(toTop)
			listView.setSelection(0);
	}
	
	/** Adds the outputs of an <item> list in xml (as parseItems reads it) below the others. */
	public void addAlarm(String xml)
	{
		// Ignored before the first setItems call.
		if(items == null)
			return;
		items.addAll(AlarmOutItem.parseItems(xml));
		adapter.setData(items);
	}
	
	/** Removes every row. */
	public void clear()
	{
		if(items == null)
			return;
		items.clear();
		adapter.setData(items);
	}
	
	/** Leaving edit mode closes a rename that is still open. */
	public void setEditing(boolean isEditing)
	{
		if(!isEditing){
			DialogManager.hideSoftInput();
			DialogManager.dismiss();
			editedName = "";
		}
	}
	
	/**
	 * Receives row actions: onItemSelected gets an item id on an edit-button press, onCommand gets
	 * switch XML, onEditRequest gets rename XML, and onTriggerClick and onClearClick get the row
	 * index from the buttons shown when nvrEnabled is false.
	 */
	interface Listener
	{
		public void onItemSelected(String id);
		public void onCommand(String xml);
		public void onEditRequest(String xml);
		public void onTriggerClick(int index);
		public void onClearClick(int index);
	}
	
	/**
	 * Shows its own list of the outputs; the AlarmOutItem objects are shared with items, since
	 * addAll copies references.
	 */
	class ItemAdapter extends BaseAdapter
	{
		private String filterText = "";
		private ArrayList<AlarmOutItem> data = new ArrayList<AlarmOutItem>();
			
		class ViewHolder
		{
			TextView nameView;
			TextView statusView;
			TextView checkView;
			ImageView lineView;
			TextView triggerView;
			TextView clearView;
		}
		
		public ItemAdapter(ArrayList<AlarmOutItem> realdata)
		{
			if(realdata != null)
				data.addAll(realdata);
		}
		
		public int getCount()
		{
			return data.size();
		}
		
		public Object getItem(int position)
		{
			return data.get(position);
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A new row is built once with absolute positions; a recycled row only re-lays out its
			// name, status and line views, so trigger and clear keep the geometry from when they
			// were built.
			if(convertView == null){						
				holder = new ViewHolder();					
				AbsoluteLayout layout = new AbsoluteLayout(getContext());
				layout.setLayoutParams(new AbsListView.LayoutParams(viewWidth, rowHeight));
					
				holder.nameView = addTextView(getContext(), layout, "", getResources().getColor(R.color.common_text), AppConfig.itemTextSize, 
								Gravity.CENTER_VERTICAL | Gravity.LEFT, viewWidth - padding * 2 - labelWidth - buttonSize - padding / 2, rowHeight,
								padding, 0, 1);
				holder.nameView.setSingleLine();
				holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
				
				// Sits at the right edge: x = viewWidth - padding - labelWidth, e.g. 640 - 20 -
				// 120 = 500, centred vertically by (rowHeight - checkSize) / 2.
				holder.statusView = addTextView(getContext(), layout, "", getResources().getColor(R.color.common_text), AppConfig.itemTextSize, 
								Gravity.CENTER, labelWidth, checkSize,
								viewWidth - padding - labelWidth, (rowHeight - checkSize) / 2, 1);
				holder.statusView.setBackgroundResource(R.drawable.camera_radio_unselected);
				
				holder.checkView = addTextView(getContext(), layout, "", getResources().getColor(R.color.common_text), AppConfig.itemTextSize, 
								Gravity.CENTER, buttonSize, buttonSize,
								viewWidth - padding - labelWidth * 3 / 2, (rowHeight - buttonSize) / 2, 1);
				holder.checkView.setBackgroundResource(R.drawable.devicemanager_edit);
				holder.checkView.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
						{
							v.setBackgroundResource(R.drawable.devicemanager_edit_on);		
							
							// The view id holds the row position, set at each bind.
							selectedPosition = v.getId();
							if(listener != null){
								listener.onItemSelected(data.get(v.getId()).id);
							}
						}
							break;
						case MotionEvent.ACTION_UP:
						{
							v.setBackgroundResource(R.drawable.devicemanager_edit);
						}
							break;
						default:
						{
							v.setBackgroundResource(R.drawable.devicemanager_edit);
						}
							break;
						}
						
						// Returning true consumes ACTION_DOWN so the later ACTION_UP reaches this
						// listener and restores the normal image.
						return true;
					}
				});
				
				// Left of the clear button at viewWidth - 2*padding - 2*labelWidth, e.g. 640 - 40
				// - 240 = 360.
				holder.triggerView = addTextView(getContext(), layout, getResources().getString(R.string.LIVEVIEW_ALARMOUT_TRIGGER), getResources().getColor(R.color.camera_radio_text_click), AppConfig.itemTextSize, 
								Gravity.CENTER, labelWidth, checkSize,
								viewWidth - padding * 2 - labelWidth * 2, (rowHeight - checkSize) / 2, 1);
				holder.triggerView.setBackgroundResource(R.drawable.camera_radio_click);
				holder.triggerView.setTextColor(getResources().getColorStateList(R.color.camera_radio_text_click));
					
				holder.clearView = addTextView(getContext(), layout,  getResources().getString(R.string.NO_Use_Clear), getResources().getColor(R.color.camera_radio_text_click), AppConfig.itemTextSize, 
										Gravity.CENTER, labelWidth, checkSize,
										viewWidth - padding - labelWidth, (rowHeight - checkSize) / 2, 1);
				holder.clearView.setBackgroundResource(R.drawable.camera_radio_click);
				holder.clearView.setTextColor(getResources().getColorStateList(R.color.camera_radio_text_click));

				holder.lineView = addImageView(getContext(), layout, 0, viewWidth, lineHeight, 0, rowHeight - lineHeight, 1);
				holder.lineView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
				
				convertView = layout;		
				convertView.setTag(holder);
			}
			else{
				convertView.setLayoutParams(new AbsListView.LayoutParams(viewWidth, rowHeight));
				holder = (ViewHolder)convertView.getTag();
				holder.nameView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth - padding * 2 - labelWidth - buttonSize - padding / 2, rowHeight, padding, 0));
				
				holder.statusView.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth, checkSize, viewWidth - padding - labelWidth, (rowHeight - checkSize) / 2));
				
				holder.lineView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, lineHeight, 0, rowHeight - lineHeight));
			}
		
			holder.nameView.setText(data.get(position).name);
			// The label names the action a tap performs: clear when on, trigger when off.
			holder.statusView.setText(data.get(position).switchOn ? getResources().getString(R.string.NO_Use_Clear) : getResources().getString(R.string.LIVEVIEW_ALARMOUT_TRIGGER));
			
			holder.nameView.setTextColor(data.get(position).switchOn ? getContext().getResources().getColor(R.color.common_button_click) : getResources().getColor(R.color.common_text));
			holder.statusView.setTextColor(data.get(position).switchOn ? getContext().getResources().getColor(R.color.common_button_click) : getResources().getColor(R.color.common_text));
		
			holder.statusView.setBackgroundResource(data.get(position).switchOn ? R.drawable.camera_radio_selected : R.drawable.camera_radio_unselected);
			holder.statusView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Updates both lists by the same position, which relies on data and items
					// having the same order, then sends one message with the new state.
					data.get(position).switchOn = !data.get(position).switchOn;
					items.get(position).switchOn = data.get(position).switchOn;
					
					String xml = AppConfig.format("<content><switch>%s</switch><alarmOutIds type=\"list\"><item id=\"%s\">%s</item></alarmOutIds></content>", 
											data.get(position).switchOn, data.get(position).id, data.get(position).name);	
					if(listener != null)
						listener.onCommand(xml);
					
					notifyDataSetChanged();
				}
			});
			
			// the edit button follows the end of the name text
			Paint paint = holder.nameView.getPaint();
			float nameWidth = paint.measureText(holder.nameView.getText().toString());
			// Example: padding 20 and a name 150 pixels wide place the button at x = 20 + 150 + 10
			// = 180.
			holder.checkView.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonSize, buttonSize, (int)(padding + nameWidth) + padding / 2, (rowHeight - buttonSize) / 2));
			holder.checkView.setId(position);
			holder.checkView.setVisibility(mode == 10 ? View.VISIBLE : View.INVISIBLE);
			
			holder.triggerView.setId(position);
			holder.triggerView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if(listener != null)
						listener.onTriggerClick(v.getId());
				}
			});
			
			holder.clearView.setId(position);
			holder.clearView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if(listener != null)
						listener.onClearClick(v.getId());
				}
			});
			
			// Only one set shows: the switch toggle when nvrEnabled is true, otherwise the trigger
			// and clear buttons.
			holder.statusView.setVisibility(nvrEnabled ? View.VISIBLE : View.INVISIBLE);
			holder.triggerView.setVisibility(nvrEnabled ? View.INVISIBLE : View.VISIBLE);
			holder.clearView.setVisibility(nvrEnabled ? View.INVISIBLE : View.VISIBLE);
			
			return convertView;
		}
		
		public void setData(ArrayList<AlarmOutItem> realdata)
		{
			// A null list keeps the current data but still redraws.
			if(realdata != null){
				data.clear();
				data.addAll(realdata);
			}
			
			notifyDataSetChanged();
		}
	}
}
