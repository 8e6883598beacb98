package com.beldevo.expandablegridview;

import android.content.Context;
import android.widget.ExpandableListView;

import unnamed.GridExpandableAdapter;
import unnamed.ItemClickListener;

/**
 * A list of groups, each a title and a grid of its cells (a GridExpandableAdapter), whose taps
 * on titles and cells go to one ItemClickListener.
 */
public class ExpandableGridView extends ExpandableListView {
	private GridExpandableAdapter gridAdapter;
	private ItemClickListener gridItemClickListener;

	public ExpandableGridView(Context context) {
		super(context);
	}

	public void setExpandableGridAdapter(GridExpandableAdapter adapter) {
		this.gridAdapter = adapter;
		adapter.listener = this.gridItemClickListener;
		setAdapter(adapter);
	}

	/** Opens every group, so each shows its grid. */
	public void expandAllGroups() {
		for (int i = 0; this.gridAdapter != null && i < this.gridAdapter.getGroupCount(); i++) {
			expandGroup(i);
		}
	}

	public void setOnGridItemClickListener(ItemClickListener listener) {
		this.gridItemClickListener = listener;
		if (this.gridAdapter != null) {
			this.gridAdapter.listener = listener;
		}
	}
}
