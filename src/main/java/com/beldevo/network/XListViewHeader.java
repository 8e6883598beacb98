package com.beldevo.network;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hifocus.velocity.R;

import unnamed.XExpandableListView.RefreshState;

/**
 * The head of a pull-to-refresh list: as much of its content (xlistview_header_content, a hint
 * of what letting go does) shows as the list is pulled down.
 */
public class XListViewHeader extends LinearLayout
{
	private final LinearLayout container;
	private final TextView hint;

	public XListViewHeader(Context context)
	{
		super(context);
		container = new LinearLayout(context);
		container.setGravity(Gravity.BOTTOM);
		addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		RelativeLayout content = new RelativeLayout(context);
		content.setId(R.id.xlistview_header_content);
		container.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setPadding(0, 30, 0, 30);
		content.addView(hint, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setState(RefreshState.STATE_NORMAL);
	}

	/** Shows what letting go does now: nothing yet, refresh, or that it refreshes. */
	public void setState(RefreshState state)
	{
		hint.setText(state == RefreshState.STATE_READY ? R.string.XListView_Header_Ready
				: state == RefreshState.STATE_REFRESHING ? R.string.XListView_Loading : R.string.XListView_Header_Normal);
	}

	/** Shows height pixels of the head (none below 0). */
	public void setVisiableHeight(int height)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
		params.height = Math.max(height, 0);
		container.setLayoutParams(params);
	}

	public int getVisiableHeight()
	{
		return container.getLayoutParams().height;
	}
}
