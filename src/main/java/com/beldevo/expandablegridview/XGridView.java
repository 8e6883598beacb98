package com.beldevo.expandablegridview;

import android.content.Context;
import android.widget.GridView;

/**
 * A grid that sits in a row of a list: it is as tall as all its cells and does not scroll by
 * itself, the list around it does.
 */
public class XGridView extends GridView {
	public XGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
