/*
 * Vertical container that stacks a header, a content view made by the subclass, and a footer, and
 * shows the header by scrolling itself: at scroll 0 the negative top padding keeps the header out
 * of sight. Touches pass through onInterceptTouchEvent and onTouchEvent, which start a drag only
 * on clearly vertical motion, follow the finger at half speed, and on release start a refresh,
 * start a load, or animate back to 0. Callers report finished work through
 * onPullDownRefreshComplete and onPullUpRefreshComplete; refreshing, loading and hasMoreData
 * together decide whether new work may start.
 */
package senn.nima.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import senn.nima.R;
import senn.nima.pullrefresh.ILoadingLayout.State;

/**
 * 下拉刷新 / 上拉加载的容器：头部藏在顶部（负的 paddingTop），内容控件在中间，底部在最后。
 * 内容在顶部时向下拖动把头部拉出来，松开时超过头部高度就刷新，否则弹回。
 * 列表滚到最后一项时（打开了滚动加载）自动加载更多。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements AbsListView.OnScrollListener {

	/** 刷新和加载更多的回调 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Built by createRefreshableView inside this constructor, so that subclass method runs before
	 * the subclass's own fields are initialized.
	 */
	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	/**
	 * Header height in pixels; also the pull distance that arms a refresh and the distance a
	 * pull-up must pass before it loads.
	 */
	private final int headerHeight;
	/**
	 * Finger movement up to this many pixels does not count as a drag.
	 */
	private final int touchSlop;
	private OnRefreshListener<T> onRefreshListener;

	/**
	 * Pull-down refresh starts enabled; pull-up loading and scroll loading stay off until they are
	 * turned on.
	 */
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	/**
	 * Set by the caller after each page; false shows NO_MORE_DATA in the footer and blocks loads
	 * through canLoad.
	 */
	private boolean hasMoreData = true;
	/**
	 * refreshing and loading are cleared only by the matching complete method, so every start
	 * needs one matching completion call.
	 */
	private boolean refreshing;
	private boolean loading;

	/**
	 * Down point for the slop checks, and the last Y used to scroll step by step.
	 */
	private float downX, downY, lastY;
	private boolean dragging;
	/** true = 下拉，false = 上拉 */
	private boolean pullingDown;
	/**
	 * At most one scroll animation exists; it is cancelled when another starts or when a drag
	 * begins.
	 */
	private ValueAnimator scrollAnimator;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_header_height);
		header = new LoadingLayout(context, true);
		// The header gets exactly headerHeight, which the negative padding below depends on.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		refreshableView = createRefreshableView(context);
		// Height 0 with weight 1 lets the content fill whatever the header and footer leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		footer = new LoadingLayout(context, false);
		// Goes through addFooter so a subclass can put the footer somewhere else.
		addFooter(footer);
		// 头部在可见区域之外
		setPadding(0, -headerHeight, 0, 0);
		// Stays hidden until onScrollChanged sees a negative scroll.
		header.setVisibility(View.INVISIBLE);
		// Only list-type content is registered, so for other views onScroll never runs and scroll
		// loading does nothing.
		if (refreshableView instanceof AbsListView) {
			((AbsListView) refreshableView).setOnScrollListener(this);
		}
	}

	/** 创建可刷新的内容控件 */
	protected abstract T createRefreshableView(Context context);

	/** 底部默认放在内容控件下面，列表可以把它作为列表的 footer */
	protected void addFooter(LoadingLayout footer) {
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 内容在最顶部时才能下拉 */
	protected boolean isReadyForPullDown() {
		// canScrollVertically(-1) is true while the content can still move up, meaning it is not
		// at its top.
		return !refreshableView.canScrollVertically(-1);
	}

	/** 内容在最底部时才能上拉 */
	protected boolean isReadyForPullUp() {
		return !refreshableView.canScrollVertically(1);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		// While a load runs, the footer stays in LOADING; the new value is applied in
		// onPullUpRefreshComplete.
		if (!loading) {
			footer.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		header.setLastUpdatedLabel(label);
	}

	/** 下拉刷新结束，头部收回 */
	public void onPullDownRefreshComplete() {
		refreshing = false;
		header.setState(State.RESET);
		smoothScrollTo(0);
	}

	/** 加载更多结束 */
	public void onPullUpRefreshComplete() {
		loading = false;
		footer.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
	}

	private void startRefreshing() {
		refreshing = true;
		header.setState(State.REFRESHING);
		// Keeps the header fully open while the refresh runs; the listener must later call
		// onPullDownRefreshComplete to close it.
		smoothScrollTo(-headerHeight);
		if (onRefreshListener != null) {
			onRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		loading = true;
		footer.setState(State.LOADING);
		if (onRefreshListener != null) {
			onRefreshListener.onPullUpToRefresh(this);
		}
	}

	private boolean canLoad() {
		// A running refresh also blocks loading, while starting a pull-down refresh checks only
		// refreshing.
		return hasMoreData && !loading && !refreshing;
	}

	private void smoothScrollTo(int y) {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
		// Already at the target, so there is nothing to animate.
		if (getScrollY() == y) {
			return;
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		// Runs 200 ms from the current scroll to y; each frame calls scrollTo, which triggers
		// onScrollChanged and updates the header's visibility.
		scrollAnimator.setDuration(200);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 头部完全收起时不可见
		header.setVisibility(t < 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** 竖直方向拖动超过阈值，且方向上允许下拉或上拉时开始拖动 */
	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// Does nothing when a drag is already running, the move is within the slop, or the
		// sideways move is at least as large, so horizontal swipes stay with the child. Example:
		// with touchSlop 8, dy 20 and dx 25 start no drag.
		if (dragging || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
			return;
		}
		// Dragging down needs refresh enabled, no refresh running and the content at its top;
		// dragging up needs pull loading enabled, canLoad true and the content at its bottom.
		if (dy > 0 && pullRefreshEnabled && !refreshing && isReadyForPullDown()) {
			pullingDown = true;
		} else if (dy < 0 && pullLoadEnabled && canLoad() && isReadyForPullUp()) {
			pullingDown = false;
		} else {
			return;
		}
		dragging = true;
		// Later scrolling is measured from here, so the slop distance does not make the view jump.
		lastY = ev.getY();
		// Grabbing the view during an animation stops it where it is.
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			lastY = downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		default:
			break;
		}
		// Once this returns true, the child gets ACTION_CANCEL and the rest of the gesture comes
		// to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			lastY = downY = ev.getY();
			dragging = false;
			// Takes the gesture only if some pull direction is enabled; otherwise the rest of the
			// gesture is not delivered here.
			return pullRefreshEnabled || pullLoadEnabled;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			// Example: at scroll -40, a finger moving 30 px down gives y = -40 - 15 = -55.
			if (dragging) {
				// 阻尼：手指移动的一半
				int y = (int) (getScrollY() - (ev.getY() - lastY) / 2);
				lastY = ev.getY();
				if (pullingDown) {
					// A pull-down never scrolls past 0 into the content; header opacity follows -y
					// divided by headerHeight, and passing headerHeight arms the refresh.
					y = Math.min(0, y);
					scrollTo(0, y);
					header.onPull(-y / (float) headerHeight);
					header.setState(-y > headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
				} else {
					// A pull-up is held at scroll 0 or more, which moves the footer side into
					// view.
					scrollTo(0, Math.max(0, y));
				}
			}
			// Moves are consumed even before a drag starts.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// When released while armed, the refresh keeps the header open, so there is no
				// scroll back to 0.
				if (pullingDown && header.getState() == State.RELEASE_TO_REFRESH) {
					startRefreshing();
					return true;
				}
				if (pullingDown) {
					header.setState(State.RESET);
				} else if (getScrollY() > headerHeight) {
					startLoading();
				}
				smoothScrollTo(0);
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Required by OnScrollListener; the scroll state is not used.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** 滚动加载：最后一项出现时加载更多 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Footer rows are taken out of the count, so the check is made against the last data row.
		int footers = view instanceof ListView ? ((ListView) view).getFooterViewsCount() : 0;
		// Example: 20 data rows plus 1 footer give 21 in total; a load is posted once first plus
		// visible reaches 20. A list holding only its footer never loads. Any post still waiting
		// is removed first, so a burst of onScroll calls queues at most one load.
		if (scrollLoadEnabled && canLoad() && totalItemCount > footers
				&& firstVisibleItem + visibleItemCount >= totalItemCount - footers) {
			// 不在列表布局过程中回调
			removeCallbacks(scrollLoad);
			post(scrollLoad);
		}
	}

	private final Runnable scrollLoad = new Runnable() {
		@Override
		public void run() {
			// Checked again because flags may change between the post and this run.
			if (scrollLoadEnabled && canLoad()) {
				startLoading();
			}
		}
	};
}
