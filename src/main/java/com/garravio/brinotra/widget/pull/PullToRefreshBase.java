/*
 * Abstract frame for pull-to-refresh views: subclasses report a pull through OnRefreshListener and
 * hide the indicator when onRefreshComplete is called.
 */
package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新的视图
 */
public abstract class PullToRefreshBase extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setOnRefreshListener(OnRefreshListener listener);

	/**
	 * 刷新结束，收起下拉的提示
	 */
	public abstract void onRefreshComplete();
}
