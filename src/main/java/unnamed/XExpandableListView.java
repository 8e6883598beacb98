/*
 * Expandable list whose header can be pulled down to refresh and whose footer can be pulled up to
 * load more. onTouchEvent feeds each move, slowed by 1.8, into the header's visible height when
 * the first row shows or into the footer's bottom margin when the last row shows. On release it
 * starts a refresh or load past the thresholds and animates back with the Scroller, which
 * computeScroll applies frame by frame. RefreshListener gets onRefresh and onLoadMore, and its
 * owner must call stopRefresh or stopLoadMore when done, since refreshing and loading block new
 * starts until then.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.view.animation.DecelerateInterpolator;

import com.hifocus.velocity.R;

import com.beldevo.network.XListViewFooter;
import com.beldevo.network.XListViewHeader;

public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener
{

	/**
	 * Drives the 400 ms animations that return the header or footer; scrollMode says which of the
	 * two computeScroll updates.
	 */
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private RefreshListener refreshListener;
	private float downY;// 按下时y坐标
	private HeaderMode mode;
	private boolean refreshing;// 是否正在刷新
	private XListViewHeader header;
	private RelativeLayout headerContent;
	/**
	 * Measured once from the header content after the first layout; it is 0 until then, so any
	 * visible header height counts as pulled far enough.
	 */
	private int headerHeight;// 头部高度
	/**
	 * Set by onScroll; the bottom checks compare the last visible position with totalItemCount -
	 * 1.
	 */
	private int totalItemCount;
	private boolean loading;// 是否正在加载
	private XListViewFooter footer;
	private boolean pullLoadEnabled;
	private boolean pullRefreshEnabled;
	/**
	 * 0 makes computeScroll set the header's visible height, 1 the footer's bottom margin.
	 */
	private int scrollMode;
	/**
	 * Only stored by setState; nothing here reads it.
	 */
	private RefreshState state;

	/** A list whose header, footer or both refresh and load as mode says (XListView's modes). */
	public XExpandableListView(Context context, HeaderMode mode)
	{
		super(context);
		this.mode = mode;
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers the list itself for scroll callbacks through the base class, since the
		// override below only stores other listeners.
		super.setOnScrollListener(this);
		header = new XListViewHeader(context);
		headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				headerHeight = headerContent.getHeight();
				// Removed after the first layout so later layouts do not change headerHeight.
				header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		addHeaderView(header);
		setPullRefreshEnable(mode.supportsPullDown());
		footer = new XListViewFooter(context);
		addFooterView(footer);
		setPullLoadEnable(mode.supportsPullUp());
	}

	/**
	 * Disabling only hides the header content; the header row still grows when pulled, but no
	 * refresh starts on release.
	 */
	public void setPullRefreshEnable(boolean enable)
	{
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled)
		{
			headerContent.setVisibility(View.INVISIBLE);
		}
		else
		{
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enabling resets loading and the footer to normal, and makes a footer click start a load.
	 */
	public void setPullLoadEnable(boolean enable)
	{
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
					startLoadMore();
				}
			});
		}
	}

	/** Ends a refresh that a pull started: the header goes back. */
	public void stopRefresh()
	{
		// Does nothing when no refresh is running; otherwise resetHeader animates the header down
		// to 0.
		if (refreshing)
		{
			refreshing = false;
			resetHeader();
		}
	}

	/** Ends a load that a pull or the footer started. */
	public void stopLoadMore()
	{
		if (loading)
		{
			loading = false;
			footer.setState(RefreshState.STATE_NORMAL);
		}
	}

	/**
	 * Only a listener implementing ScrollListener hears about header pulls and animation frames; a
	 * plain OnScrollListener set here receives nothing.
	 */
	private void notifyScroll()
	{
		if (scrollListener instanceof ScrollListener)
		{
			((ScrollListener) scrollListener).onScrolling(this);
		}
	}

	/**
	 * delta adds to the visible height. While pull refresh is on and idle, the header shows ready
	 * once taller than headerHeight: with headerHeight 120, going from 110 to 125 switches it from
	 * normal to ready. setSelection(0) keeps the list on its first row during the pull.
	 */
	private void updateHeaderHeight(float delta)
	{
		header.setVisiableHeight((int) delta + header.getVisiableHeight());
		if (pullRefreshEnabled && !refreshing)
		{
			if (header.getVisiableHeight() > headerHeight)
			{
				header.setState(RefreshState.STATE_READY);
			}
			else
			{
				header.setState(RefreshState.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	/**
	 * Animates the header over 400 ms from its visible height to 0, or to headerHeight while
	 * refreshing. With headerHeight 120, refreshing at 200 goes to 120 and idle at 200 goes to 0;
	 * refreshing at 100, or any height 0, starts nothing.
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
		int finalHeight = 0;
		if (refreshing && (visiableHeight > headerHeight))
		{
			finalHeight = headerHeight;
		}
		scrollMode = 0;
		scroller.startScroll(0, visiableHeight, 0, finalHeight - visiableHeight, 400);
		invalidate();
	}

	/**
	 * delta adds to the footer's bottom margin; while loading is enabled and idle, the footer
	 * shows ready once the margin passes 50 px.
	 */
	private void updateFooter(float delta)
	{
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

	/**
	 * Animates a positive margin back to 0 over 400 ms; a margin of 0 or less is left as it is.
	 */
	private void resetFooter()
	{
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0)
		{
			scrollMode = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	/**
	 * Used by footer clicks and by a release past the 50 px margin; setting loading stops
	 * updateFooter and release from changing the footer until stopLoadMore.
	 */
	private void startLoadMore()
	{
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

		// The step is measured from the previous event, not from the down point, and divided by
		// 1.8 so the header or footer moves slower than the finger: a 36 px drag adds 20 px.
		case MotionEvent.ACTION_MOVE:
			// deltaY > 0 是向下运动,< 0是向上运动
			float deltaY = ev.getRawY() - downY;
			downY = ev.getRawY();
			// The header branch wins: when the first row is visible it takes the move if the
			// header is open or the finger goes down, even if the last row is visible too.
			if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0))
			{
				// 最第一项向下滑动，头部随之滑动
				updateHeaderHeight(deltaY / 1.8f);

				notifyScroll();
			}
			else if (getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0))
			{
				// 最后一项向上滑动
				updateFooter(-deltaY / 1.8f);
			}
			break;

		// 手指离开屏幕
		default:
			// Every action other than down and move, such as up or cancel, is handled as a
			// release.
			downY = -1;
			if (getFirstVisiblePosition() == 0)
			{
				// A refresh starts only if the header was pulled past headerHeight; resetHeader
				// then holds it at headerHeight instead of hiding it.
				if (pullRefreshEnabled && !refreshing && (header.getVisiableHeight() > headerHeight))
				{
					refreshing = true;
					header.setState(RefreshState.STATE_REFRESHING);
					if (refreshListener != null)
					{
						refreshListener.onRefresh();
					}
				}
				resetHeader();
			}
			if (getLastVisiblePosition() == totalItemCount - 1)
			{
				// A load starts once the footer margin has passed 50 px; resetFooter then animates
				// the margin back to 0 either way.
				if (pullLoadEnabled && !loading && (footer.getBottomMargin() > 50))
				{
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		// The base list still gets every event, so ordinary scrolling goes on alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll()
	{
		// computeScrollOffset is true while an animation runs; each frame writes the current value
		// to the header or footer and posts another redraw until the animation finishes.
		if (scroller.computeScrollOffset())
		{
			if (scrollMode == 0)
			{
				header.setVisiableHeight(scroller.getCurrY());
			}
			else
			{
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScroll();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l)
	{
		// Stores the caller's listener for notifyScroll only; the base list keeps reporting to
		// this class.
		scrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	public void setXListViewListener(RefreshListener l)
	{
		refreshListener = l;
	}

	public final void setMode(HeaderMode newMode)
	{
		// Only stores the mode; pull refresh and pull load keep the settings the constructor
		// derived until the enable setters are called.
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
	 * Passes a null Context to the base class and builds no header, footer or scroller.
	 */
	protected XExpandableListView()
	{
		super(null);
	}

	public interface RefreshListener
	{
		public void onRefresh();

		public void onLoadMore();
	}

	public interface ScrollListener extends OnScrollListener
	{
		public void onScrolling(View view);
	}

	/**
	 * DISABLED supports neither edge; defaultMode gives PULL_FROM_START, and the stored value is
	 * not read by either list.
	 */
	public enum HeaderMode
	{
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

		static HeaderMode defaultMode()
		{
			return PULL_FROM_START;
		}

		private int value;

		HeaderMode(int value)
		{
			this.value = value;
		}

		public boolean supportsPullDown()
		{
			return (this == PULL_FROM_START || this == BOTH);
		}

		public boolean supportsPullUp()
		{
			return (this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY);
		}
	}

	/**
	 * States pushed to the header and footer views; the stored value is not read here.
	 */
	public enum RefreshState
	{
		STATE_NORMAL(0x0), STATE_READY(0x1), STATE_LOADING(0x2), STATE_REFRESHING(0x3);

		int value;

		RefreshState(int value)
		{
			this.value = value;
		}
	}
}
