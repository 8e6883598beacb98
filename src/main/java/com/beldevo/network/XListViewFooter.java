package com.beldevo.network;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hifocus.velocity.R;

import unnamed.XExpandableListView.RefreshState;

/**
 * The foot of a list that loads more when pulled up or tapped: a hint of what letting go does,
 * lifted by a bottom margin as the list is pulled; disabled, it takes no room.
 */
public class XListViewFooter extends LinearLayout
{
	private final TextView hint;

	public XListViewFooter(Context context)
	{
		super(context);
		hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setTextColor(context.getResources().getColor(R.color.common_text));
		hint.setPadding(0, 30, 0, 30);
		addView(hint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setState(RefreshState.STATE_NORMAL);
	}

	/** Shows what letting go does now: nothing yet (tap to load), load, or that it loads. */
	public void setState(RefreshState state)
	{
		hint.setText(state == RefreshState.STATE_READY ? R.string.XListView_Footer_Ready
				: state == RefreshState.STATE_LOADING ? R.string.XListView_Loading : R.string.XListView_Footer_Normal);
	}

	public void setBottomMargin(int margin)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hint.getLayoutParams();
		params.bottomMargin = Math.max(margin, 0);
		hint.setLayoutParams(params);
	}

	public int getBottomMargin()
	{
		return ((LinearLayout.LayoutParams) hint.getLayoutParams()).bottomMargin;
	}

	/** Hides the foot and gives back its room. */
	public void disable()
	{
		hint.setVisibility(View.GONE);
	}

	public void enable()
	{
		hint.setVisibility(View.VISIBLE);
	}
}
