package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * A table of settings with a fixed header: the corner cell, the header row (column titles), the
 * row header column (row titles) and the content cells. The page places its widgets in these four
 * views at pixel positions; the content scrolls both ways, the header row follows it across and
 * the row header follows it down.
 */
public class TableLayout extends AbsoluteLayout {
    private final AbsoluteLayout cornerView;
    private final AbsoluteLayout headerView;
    private final AbsoluteLayout rowHeaderView;
    private final AbsoluteLayout contentView;
    private final HorizontalScrollView headerScroll;
    private final SyncedScrollView contentScroll;
    private final ScrollView bodyScroll;
    private final AbsoluteLayout body;
    private int cellWidth = 0;
    private int cellHeight = 0;
    private int spacing = 0;
    private int columnCount = 0;
    private int rowCount = 0;

    /** The content's horizontal scroller; it moves the header row along with it. */
    private class SyncedScrollView extends HorizontalScrollView {
        SyncedScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            headerScroll.scrollTo(l, 0);
        }
    }

    public TableLayout(Context context) {
        super(context);
        this.cornerView = new AbsoluteLayout(context);
        this.headerView = new AbsoluteLayout(context);
        this.rowHeaderView = new AbsoluteLayout(context);
        this.contentView = new AbsoluteLayout(context);
        this.headerScroll = new HorizontalScrollView(context);
        this.headerScroll.setHorizontalScrollBarEnabled(false);
        this.headerScroll.addView(this.headerView);
        this.contentScroll = new SyncedScrollView(context);
        this.contentScroll.addView(this.contentView);
        this.body = new AbsoluteLayout(context);
        this.body.addView(this.rowHeaderView);
        this.body.addView(this.contentScroll);
        this.bodyScroll = new ScrollView(context);
        this.bodyScroll.addView(this.body);
        addView(this.cornerView);
        addView(this.headerScroll);
        addView(this.bodyScroll);
    }

    /** The size of a title cell: the corner is one cell, the header row one cell high. */
    public void setCellSize(int width, int height) {
        this.cellWidth = width;
        this.cellHeight = height;
        requestLayout();
    }

    /** The space between the row titles and the content. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
    }

    public void setColumnCount(int count) {
        this.columnCount = count;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    /** The number of rows: the row titles and the content are that many title cells high. */
    public void setRowCount(int count) {
        this.rowCount = count;
        requestLayout();
    }

    public ViewGroup getCornerView() {
        return this.cornerView;
    }

    public ViewGroup getHeaderView() {
        return this.headerView;
    }

    public ViewGroup getRowHeaderView() {
        return this.rowHeaderView;
    }

    public ViewGroup getContentView() {
        return this.contentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int left = this.cellWidth + this.spacing;
        int bodyHeight = this.rowCount > 0 ? this.rowCount * this.cellHeight : LayoutParams.WRAP_CONTENT;
        this.cornerView.setLayoutParams(new AbsoluteLayout.LayoutParams(this.cellWidth, this.cellHeight, 0, 0));
        this.headerScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(Math.max(0, width - left), this.cellHeight, left, 0));
        this.bodyScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(width, Math.max(0, height - this.cellHeight), 0, this.cellHeight));
        this.rowHeaderView.setLayoutParams(new AbsoluteLayout.LayoutParams(this.cellWidth, bodyHeight, 0, 0));
        this.contentScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(Math.max(0, width - left), bodyHeight, left, 0));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
