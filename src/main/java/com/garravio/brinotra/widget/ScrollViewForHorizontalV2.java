/*
 * A ScrollView whose only child is an inner vertical layout. Callers add and remove module views
 * through addChild and removeViews. init puts a hidden refresh header at index 0.
 * dispatchTouchEvent watches pulls that start at the top, shows the header, and calls the listener
 * when the pull passes 60 dp. onRefreshComplete must be called before another pull is accepted.
 * removeAllViews drops the header, so init is needed again to restore pull to refresh.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravio.brinotra.util.Common;

/**
 * 可下拉刷新的纵向滚动容器。init 之后第一个子视图是刷新提示，模块视图从 ADD_VIEW_POSITION 开始
 */
public class ScrollViewForHorizontalV2 extends ScrollView {

	/**
	 * Index of the first module view, right after the header added by init.
	 */
	public static final int ADD_VIEW_POSITION = 1;

	// 下拉超过它松开即刷新 (dp)
	private static final int PULL_DP = 60;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final LinearLayout content;
	private TextView refreshHeader;
	private OnRefreshListener refreshListener;
	/**
	 * -1 means the current gesture did not start with the view scrolled to the top.
	 */
	private float downY = -1;
	private boolean refreshing;

	public ScrollViewForHorizontalV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// The constructor adds the inner layout directly, because the overridden child methods all
		// work on the inner layout instead.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 加上刷新提示
	 */
	public void init(Context context) {
		refreshHeader = new TextView(context);
		refreshHeader.setGravity(Gravity.CENTER);
		refreshHeader.setVisibility(GONE);
		// Inserted at index 0 so it sits above every module view. Its height is 40 dp.
		content.addView(refreshHeader, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Common.dip2px(context, 40)));
	}

	/**
	 * 清空内容
	 */
	@Override
	public void removeAllViews() {
		// Only the inner layout is emptied. It stays attached, so addChild keeps working, but pull
		// to refresh is off until init runs again.
		content.removeAllViews();
		refreshHeader = null;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void addChild(android.view.View child, int position) {
		// Positions past the end are clamped, so a large position appends the child.
		content.addView(child, Math.min(position, content.getChildCount()));
	}

	/**
	 * 删除 fromPosition 及之后的视图
	 */
	public void removeViews(int fromPosition) {
		// The guard avoids a negative count. With 5 children, fromPosition 1 removes 4 and keeps
		// the header.
		if (fromPosition < content.getChildCount()) {
			content.removeViews(fromPosition, content.getChildCount() - fromPosition);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		if (refreshHeader != null) {
			refreshHeader.setVisibility(GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Gestures are tracked only with a header, a listener and no refresh running. Otherwise
		// events pass straight through.
		if (refreshHeader != null && refreshListener != null && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a press made while scrolled to the very top can start a pull.
				downY = getScrollY() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && ev.getY() - downY > 0) {
					// Only downward movement counts. The label switches once the pull passes the
					// threshold.
					boolean release = ev.getY() - downY > Common.dip2px(getContext(), PULL_DP);
					refreshHeader.setVisibility(VISIBLE);
					refreshHeader.setText(release ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				// If Common.dip2px gives 120 px for 60 dp, a 150 px pull refreshes and a 100 px
				// pull only hides the header.
				if (downY >= 0 && ev.getY() - downY > Common.dip2px(getContext(), PULL_DP)) {
					refreshing = true;
					refreshHeader.setText("正在刷新...");
					refreshListener.onRefresh();
				} else {
					refreshHeader.setVisibility(GONE);
				}
				downY = -1;
				break;
			default:
				break;
			}
		}
		// Events always reach ScrollView, so normal scrolling and child clicks still work during a
		// pull.
		return super.dispatchTouchEvent(ev);
	}
}
