/*
 * Same pull-to-refresh list as XExpandableListView, built on a plain ListView and adding a
 * TopListener. Touch moves resize the header or shift the footer, release starts onRefresh or
 * onLoadMore past the thresholds, and the Scroller animates both back through computeScroll.
 * onScroll records totalItemCount for the bottom checks and tells the TopListener whether the
 * first row is off the top, while onScrollStateChanged reports reaching either end when scrolling
 * stops. Owners end work with stopRefresh, stopLoadMore or stopAll.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.hifocus.velocity.R;
import com.beldevo.network.XListViewFooter;
import com.beldevo.network.XListViewHeader;

import unnamed.XExpandableListView.HeaderMode;
import unnamed.XExpandableListView.RefreshState;

/**
 * 自定义ListView,实现下拉刷新,上拉加载
 */
public class XListView extends ListView implements AbsListView.OnScrollListener
{

	/**
	 * 0 until the first layout measures the header content, so before that any visible header
	 * height counts as past it.
	 */
	private int headerHeight;// 头部高度
	/**
	 * 0 while the Scroller animates the header height, 1 while it animates the footer margin.
	 */
	private int scrollMode;
	/**
	 * -1 means no gesture is in progress; onTouchEvent then takes the first event's y as the
	 * start.
	 */
	private float downY = -1;// 按下时y坐标
	private boolean pullLoadEnabled;
	private XListViewHeader header;
	private RelativeLayout headerContent;
	private RefreshListener refreshListener;
	
	private XListViewFooter footer;
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private TopListener topListener;
	
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;// 是否正在刷新
	private boolean loading;// 是否正在加载
	/**
	 * Overwritten by init with the mode passed to the constructor.
	 */
	private HeaderMode mode = HeaderMode.defaultMode();
	@SuppressWarnings("unused")
	private RefreshState state;
	/**
	 * Kept from onScroll for the checks that the last row is showing.
	 */
	private int totalItemCount;
	
	@SuppressWarnings("unused")
	private boolean pendingFlag = false;
	@SuppressWarnings("unused")
	private int pendingCount = 0;

	public XListView(Context context, HeaderMode mode)
	{
		super(context);
		init(context, mode);
	}

	/**
	 * @param headerMode
	 *            刷新模式: HeaderMode.DISABLED 不支持刷新, HeaderMode.PULL_FROM_START 仅头部刷新,
	 *            HeaderMode.PULL_FROM_END / HeaderMode.MANUAL_REFRESH_ONLY 仅底部刷新, HeaderMode.BOTH 头部和底部刷新
	 */
	private void init(Context context, HeaderMode headerMode)
	{
		this.mode = headerMode;

		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers this list for its own scroll callbacks; setOnScrollListener is overridden
		// below and would only store the listener.
		XListView.super.setOnScrollListener(this);

		// init header view
		header = new XListViewHeader(context);
		headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
		addHeaderView(header);

		setPullRefreshEnable(this.mode.supportsPullDown());//头部刷新
		// init footer view
		footer = new XListViewFooter(context);
		addFooterView(footer);
		setPullLoadEnable(this.mode.supportsPullUp());//底部刷新

		// init header height
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				headerHeight = headerContent.getHeight();// 获取头部高度
				// Removed after the first call, so later layouts never change headerHeight.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	/**
	 * 开启/关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable)
	{
		// Turning it off only hides the header content; the row still resizes when pulled, but the
		// ready and refreshing states are skipped.
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled)
		{
			headerContent.setVisibility(View.INVISIBLE);// 隐藏头部
		}
		else
		{
			headerContent.setVisibility(View.VISIBLE);// 显示头部
		}
	}

	/**
	 * 开启/关闭上拉加载
	 */
	public void setPullLoadEnable(boolean enable)
	{
		// Enabling clears loading, shows the footer in its normal state and lets a click on it
		// start a load; disabling removes the click.
		pullLoadEnabled = enable;
		if (!pullLoadEnabled)
		{
			footer.disable();
			footer.setOnClickListener(null);
		}
		else
		{
			loading = false;
			footer.enable();
			footer.setState(RefreshState.STATE_NORMAL);
			footer.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startLoadMore();// 点击底部开始加载
				}
			});
		}
	}

	/**
     * 停止下拉刷新
     */
    public void stopRefresh()
    {
        // No effect when not refreshing; otherwise the header animates from its current height
        // down to 0.
        if (refreshing == true)
        {
            refreshing = false;
            resetHeader();
        }
    }

    /**
     * 停止上拉加载
     */
    public void stopLoadMore()
    {
        if (loading == true)
        {
            loading = false;
            footer.setState(RefreshState.STATE_NORMAL);
        }
    }

    /**
     * A plain OnScrollListener given to setOnScrollListener receives nothing; only a
     * ScrollListener hears header pulls and animation frames.
     */
    private void notifyScroll()
    {
        if (scrollListener instanceof ScrollListener)// 监听
        {
            ((ScrollListener) scrollListener).onScrolling(this);
        }
    }

	/**
	 * With headerHeight 120, a pull from 110 to 125 switches the header from normal to ready;
	 * while refreshing or disabled its state is left alone.
	 */
	private void updateHeaderHeight(float delta)
	{
		header.setVisiableHeight((int) delta + header.getVisiableHeight());// 新高度等于原高度加滑动的高度
		if (pullRefreshEnabled && !refreshing)
		{
			if (header.getVisiableHeight() > headerHeight)// 超过头部高度
			{
				header.setState(RefreshState.STATE_READY);
			}
			else
			{
				header.setState(RefreshState.STATE_NORMAL);
			}
		}
		setSelection(0);// 选中第一项,列表回到顶端
	}

	/**
	 * The target is 0, or headerHeight while refreshing. With headerHeight 120, refreshing at 200
	 * shrinks to 120 and not refreshing at 200 goes to 0; refreshing at or below 120, or a height
	 * of 0, starts nothing.
	 */
	private void resetHeader()
	{
		int visiableHeight = header.getVisiableHeight();
		if (visiableHeight == 0)
		{
			return;
		}
		if (refreshing && (visiableHeight <= headerHeight))
		{
			return;
		}
		int finalHeight = 0;// 默认隐藏
		if (refreshing && (visiableHeight > headerHeight))
		{
			finalHeight = headerHeight;// 刷新中保留头部高度
		}
		scrollMode = 0;
		scroller.startScroll(0, visiableHeight, 0, finalHeight - visiableHeight, 400);//startY为当前高度，deltaY为需要滚动的距离，400为滚动时长(毫秒)
		invalidate();
	}

	private void updateFooter(float delta)
	{
		// delta adds to the bottom margin; the footer shows ready above 50 px while loading is
		// enabled and idle, and normal otherwise.
		int bottomMargin = footer.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loading)
		{
			if (bottomMargin > 50)
			{
				footer.setState(RefreshState.STATE_READY);
			}
			else
			{
				footer.setState(RefreshState.STATE_NORMAL);
			}
		}
		footer.setBottomMargin(bottomMargin);
	}

	private void resetFooter()
	{
		// Only a positive margin is animated back to 0.
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0)
		{
			scrollMode = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void startLoadMore()
	{
		// While loading is set, neither a release nor updateFooter changes the footer or starts
		// another load until stopLoadMore.
		loading = true;
		footer.setState(RefreshState.STATE_LOADING);
		if (refreshListener != null)
		{
			refreshListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (downY == -1) // 第一次操作, 记录down时的坐标
		{
			downY = ev.getRawY();
		}
		switch (ev.getAction())
		{
		// 手指在屏幕上
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			// deltaY > 0 是向下运动,< 0是向上运动
			float deltaY = ev.getRawY() - downY;
			// Saving y now makes each move count only its own step; a 36 px move becomes 20 px
			// after the 1.8 divisor below.
			downY = ev.getRawY();
			// Checked first, so on a list short enough to show both ends, a downward pull goes to
			// the header.
			if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0))//第一项可见,并且头部已显示或向下滑动
			{
				// 最第一项向下滑动，头部随之滑动
				updateHeaderHeight(deltaY / 1.8f);

				notifyScroll();
			}
			else if (getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0))//最后一项可见,并且底部边距>0或向上滑动
			{
				// 最后一项向上滑动
				updateFooter(-deltaY / 1.8f);
			}
			break;

		// 手指离开屏幕
		default:
			// Any action besides down and move, such as up or cancel, ends the gesture and is
			// handled as a release.
			downY = -1;
			if (getFirstVisiblePosition() == 0)//第一项可见
			{
				if (pullRefreshEnabled && !refreshing && (header.getVisiableHeight() > headerHeight))//下拉刷新功能开启并且头部可见区域高度大于头部高度
				{
					refreshing = true;
					header.setState(RefreshState.STATE_REFRESHING);
					if (refreshListener != null)
					{
						refreshListener.onRefresh();
					}
				}
				resetHeader();//位置重置/滚到正常位置
			}
			if (getLastVisiblePosition() == totalItemCount - 1)//当前最后一个可见的item为列表的最后一项
			{
				if (pullLoadEnabled && !loading && (footer.getBottomMargin() > 50))//上拉加载功能开启并且底部边距大于50
				{
					startLoadMore();//开始加载更多
				}
				resetFooter();//重置位置
			}
			break;
		}
		// The base list also handles every event, so the list scrolls normally alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())//返回true滚动没有结束
		{
			if (scrollMode == 0)
			{
				header.setVisiableHeight(scroller.getCurrY());//获取当前y坐标值
			}
			else
			{
				footer.setBottomMargin(scroller.getCurrY());
			}
			// Each frame posts another redraw, so computeScroll runs again until the Scroller
			// finishes.
			postInvalidate();
			notifyScroll();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l)
	{
		// The base list keeps reporting to this class; the stored listener is only used by
		// notifyScroll.
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Case 0 is the idle state. On a list showing both ends, true for the bottom is sent first
		// and then false for the top.
		switch (scrollState)
		{
		case 0:
			// 判断视图是否是在最底部
			if (view.getLastVisiblePosition() == view.getCount() - 1)
			{
				if (topListener != null)
				{
					topListener.onTopStateChanged(true);
				}
			}
			// 判断视图是否是在最顶部
			if (view.getFirstVisiblePosition() == 0)
			{
				if (topListener != null)
				{
					topListener.onTopStateChanged(false);
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Recorded for the move and release checks against the last visible position.
		this.totalItemCount = totalItemCount;
		if (topListener != null)
		{
			// Sent on every scroll callback: true whenever the first visible row is not row 0.
			topListener.onTopStateChanged(firstVisibleItem != 0);// 判断是否到顶
		}
	}

	public void setXListViewListener(RefreshListener l)
	{
		refreshListener = l;
	}

	public final void setMode(HeaderMode newMode)
	{
		// Only stores the mode; the pull settings chosen in init stay until the enable setters are
		// called.
		if (newMode != mode)
		{
			mode = newMode;
		}
	}

	final void setState(RefreshState val)
	{
		state = val;
	}

	/**
	 * Ignores the time it is given.
	 */
	public void setRefreshTime(String time)
	{
	}

	/**
	 * Ends a running refresh and a running load; each call does nothing if its action is not
	 * running.
	 */
	public void stopAll()
	{
		stopRefresh();
		stopLoadMore();
	}

	public void setIXListViewToTopListener(TopListener topListener)
	{
		this.topListener = topListener;
	}

	public interface RefreshListener//刷新监听
	{
		public void onRefresh();

		public void onLoadMore();
	}

	public interface ScrollListener extends OnScrollListener
	{
		public void onScrolling(View view);//滚动中
	}

	/**
	 * From onScroll, topstate true means the list is not at the top; from the idle check, true
	 * means the bottom was reached and false the top.
	 */
	public interface TopListener
	{
		public void onTopStateChanged(boolean topstate);
	}
}
