/*
 * A ListView with a pull-down refresh header, a tap-to-load-more footer, and swipe hand-off to
 * SlideView rows. dispatchTouchEvent decides each gesture. A mostly horizontal move over a
 * SlideView row goes to that row, and the list gets a cancel event. Otherwise a downward pull from
 * the top opens the header, and releasing past 60 dp calls onRefresh. Callers end each state with
 * stopRefresh or stopLoadMore.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.util.Common;

/**
 * 列表：头部一行下拉刷新，底部一行加载更多；横向滑动交给条目中的 SlideView
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * If the listener passed to setOnScrollListener implements this, onXScrolling runs on every
	 * move event.
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}

	// 下拉超过它松开即刷新 (dp)
	private static final int PULL_DP = 60;

	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private float downX;
	private float downY = -1;
	private boolean refreshing;
	private SlideView sliding;
	private boolean slidingStarted;
	private String pullLabel = "下拉刷新";
	private String releaseLabel = "松开刷新";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LinearLayout headerBox = new LinearLayout(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// The header starts at height 0, so it is invisible until showHeader gives it a height.
		headerBox.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passing false makes the header row not selectable.
		addHeaderView(headerBox, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setHeight(Common.dip2px(context, 44));
		footer.setText("加载更多");
		// Load more starts only from a tap on the footer, not from scrolling to the bottom.
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Kept so dispatchTouchEvent can check whether it implements OnXScrollListener.
		scrollListener = listener;
		super.setOnScrollListener(listener);
	}

	/**
	 * 下拉时的提示
	 */
	public void setPullLabel(String label) {
		pullLabel = label;
	}

	/**
	 * 下拉到位、松开即刷新时的提示
	 */
	public void setReleaseLabel(String label) {
		releaseLabel = label;
	}

	/**
	 * 不分页的列表没有“加载更多”
	 */
	public void setPullLoadEnable(boolean enable) {
		// Passing true later does not add the footer back.
		if (!enable) {
			removeFooterView(footer);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		// Collapses the header to height 0 and clears its text.
		showHeader(0, null);
	}

	public void stopLoadMore() {
		footer.setText("加载更多");
	}

	private void showHeader(int height, String text) {
		header.getLayoutParams().height = height;
		header.setText(text);
		header.requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recomputed on every event from the 60 dp constant.
		int pull = Common.dip2px(getContext(), PULL_DP);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// A pull is tracked only if the first list position, the header row, is on screen and
			// no refresh is running.
			downY = getFirstVisiblePosition() == 0 && !refreshing ? ev.getY() : -1;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// pointToPosition returns an adapter position. Subtracting the first visible position
			// gives the child index.
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			sliding = row instanceof SlideView ? (SlideView) row : null;
			slidingStarted = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollListener instanceof OnXScrollListener) {
				((OnXScrollListener) scrollListener).onXScrolling(this);
			}
			float dx = ev.getX() - downX;
			// && binds tighter than ||. A slide starts when horizontal movement passes the slop
			// and exceeds vertical movement, and once started it continues.
			if (sliding != null && (slidingStarted || Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY))) {
				if (!slidingStarted) {
					slidingStarted = true;
					// A cancel copy of this event makes the list drop its own press and scroll
					// handling for the gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
				}
				sliding.slideBy(dx);
				downX = ev.getX();
				// Returning without calling super keeps the list from scrolling while the row
				// slides.
				return true;
			}
			// The header appears only after the pull passes the touch slop.
			if (downY >= 0 && ev.getY() - downY > touchSlop) {
				boolean release = ev.getY() - downY > pull;
				showHeader(pull, release ? releaseLabel : pullLabel);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture settles the slide the same way a lift does.
			if (slidingStarted) {
				sliding.release();
				sliding = null;
				slidingStarted = false;
				return true;
			}
			// If pull is 120 px, lifting after 130 px down starts a refresh. The header stays open
			// with its text until stopRefresh.
			if (downY >= 0 && ev.getY() - downY > pull && listener != null) {
				refreshing = true;
				showHeader(pull, "正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				showHeader(0, null);
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
