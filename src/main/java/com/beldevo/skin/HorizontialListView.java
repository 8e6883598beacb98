/*
 * Keeps a horizontal LinearLayout inside the scroll view in step with a ListAdapter: setAdapter
 * switches which adapter the one shared observer listens to, and both a change and an invalidation
 * of the data empty the row and ask the adapter for every view again.
 */
package com.beldevo.skin;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways (the share page's targets in landscape). The
 * row is made again whenever the adapter's data change.
 */
public class HorizontialListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter = null;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontialListView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        this.row = new LinearLayout(context);
        this.row.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering first stops the old adapter from calling fill after it has been
            // replaced.
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.observer);
        }
        fill();
    }

    private void fill() {
        // Each fill makes every view anew with a null convertView, so none is reused; with a null
        // adapter the row stays empty.
        this.row.removeAllViews();
        for (int i = 0; this.adapter != null && i < this.adapter.getCount(); i++) {
            this.row.addView(this.adapter.getView(i, null, this.row));
        }
    }
}
