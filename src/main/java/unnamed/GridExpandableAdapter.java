/*
 * Shows groups in an ExpandableListView where each group has exactly one child, a grid holding all
 * of that group's cells. Subclasses supply the group count, header views, cells per group, cell
 * views and columns per group. getChildView builds or recycles the grid row, and the inner
 * ColumnAdapter fetches cells from the subclass for the current group. Clicks on headers and cells
 * go through ItemClickHandler to the shared listener, which gets a group or child callback.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.expandablegridview.XGridView;

public abstract class GridExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * When null, clicks on headers and cells are ignored.
	 */
	public ItemClickListener listener;
	/* grid的列间距 行间距 */
	public int horizontalSpacing = 0;
	public int verticalSpacing = 0;

	/**
	 * Group and child objects and ids are not used by this adapter, so these return null or 0.
	 */
	@Override
	@Deprecated
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	@Deprecated
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group, the grid row that holds all of the group's cells.
		return 1;
	}

	@Override
	public int getGroupCount() {
		return countGroups();
	}

	@Override
	@Deprecated
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	@Deprecated
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are all 0, so stable ids can't be promised.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupView = getGroupHeaderView(groupPosition, isExpanded,
				convertView, parent);
		// A new handler is set on every call, so a recycled header reports the right group.
		groupView.setOnClickListener(new ItemClickHandler(groupPosition, 0,
				true));
		return groupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (null == convertView) {

			// On a 1080-pixel screen the padding is 1080 * 20 / 640 = 33, the content width is
			// 1014 and each cell is 101 wide. The grid is then 134 high, enough for one row of
			// cells.
			int padding = AppConfig.screenWidth * 20 / 640;
			int contentWidth = AppConfig.screenWidth - padding * 2;
			int cellWidth = contentWidth / 10;

			AbsoluteLayout layout = new AbsoluteLayout(parent.getContext());
			layout.setBackgroundColor(parent.getContext().getResources()
					.getColor(R.color.common_list_bg));
			RowHolder holder = new RowHolder();
			/** left spacer **/
			TextView dummyLabel = new TextView(parent.getContext());
			dummyLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(padding,
					padding + cellWidth, 0, 0));
			layout.addView(dummyLabel);

			/** grid of the group's items **/
			holder.gridView = new XGridView(parent.getContext());
			// The adapter is tied to this group now and is moved to another group when the row is
			// recycled.
			ColumnAdapter adapter = new ColumnAdapter(this, groupPosition);
			holder.gridView.setLayoutParams(new AbsoluteLayout.LayoutParams(
					contentWidth, cellWidth + padding, padding, 0));
			holder.gridView.setVerticalScrollBarEnabled(false);
			// Spacing is read only when a row is first built, so later changes don't reach rows
			// already made.
			holder.gridView.setHorizontalSpacing(horizontalSpacing);
			holder.gridView.setVerticalSpacing(verticalSpacing);
			holder.gridView.setAdapter(adapter);
			// A transparent selector hides the default highlight when a cell is pressed.
			holder.gridView.setSelector(new ColorDrawable(0));

			layout.addView(holder.gridView);
			layout.setTag(holder);
			convertView = layout;
		} else {
			// A recycled row keeps its grid and points that grid's adapter at the new group before
			// refreshing it.
			RowHolder holder = (RowHolder) convertView.getTag();
			ColumnAdapter adapter = (ColumnAdapter) holder.gridView
					.getAdapter();
			adapter.setGroupPosition(groupPosition);
			adapter.notifyDataSetChanged();
		}

		((RowHolder) convertView.getTag()).gridView
				.setNumColumns(getColumnCount(groupPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


	public abstract int countGroups();

	public abstract View getGroupHeaderView(int groupPosition,
			boolean isExpanded, View convertView, ViewGroup parent);

	public abstract int countGroupItems(int groupPosition);

	public abstract View getCellView(int groupPosition, int position,
			View convertView, ViewGroup parent);

	public abstract int getColumnCount(int groupPosition);

	class RowHolder {
		XGridView gridView;
	}

	/**
	 * Feeds one group's cells to a grid by asking the outer adapter for counts and views.
	 */
	class ColumnAdapter extends BaseAdapter {
		private GridExpandableAdapter outer;
		private int groupPosition;

		ColumnAdapter(GridExpandableAdapter ctx, int groupPosition) {
			this.outer = ctx;
			this.groupPosition = groupPosition;
		}

		void setGroupPosition(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public int getCount() {
			return outer.countGroupItems(groupPosition);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getCellView(groupPosition, position, convertView,
					parent);
			// Cell listeners carry the group and the cell position, so a tap reports the child
			// click.
			view.setOnClickListener(new ItemClickHandler(groupPosition,
					position, false));
			return view;
		}

	}

	/**
	 * One click handler per view; groupClick decides which listener callback is used.
	 */
	class ItemClickHandler implements View.OnClickListener {
		private boolean groupClick = false;
		private int groupPosition;
		private int childPosition;

		ItemClickHandler(int groupPosition, int childPosition, boolean isGroup) {
			this.groupClick = isGroup;
			this.childPosition = childPosition;
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			if (null != listener) {
				if (groupClick) {
					listener.onGroupClick(v, groupPosition);
				} else {
					listener.onChildClick(v, groupPosition, childPosition);
				}
			}
		}
	}
}
