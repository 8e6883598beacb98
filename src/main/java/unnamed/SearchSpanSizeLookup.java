package unnamed;

import android.support.v7.widget.GridLayoutManager;

/**
 * The column count of each row of the file search's grid: a day's title and the no-result line
 * take the whole width, a file one column.
 */
public class SearchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SearchFileAdapter adapter;
    private final GridLayoutManager layoutManager;

    public SearchSpanSizeLookup(SearchFileAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) == SearchFileAdapter.VIEW_FILE ? 1 : layoutManager.getSpanCount();
    }
}
