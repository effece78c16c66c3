/*
 * Wraps an XListView with load-more turned off; a refresh pull goes to the listener given to
 * setOnRefreshListener, and onRefreshComplete stops the refresh indicator.
 */
package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.garravio.brinotra.widget.XListView;

/**
 * 下拉刷新的列表（没有“加载更多”）
 */
public class PullToRefreshListView extends PullToRefreshBase {

	private final XListView list;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new XListView(context, null);
		list.setPullLoadEnable(false);
		addView(list);
	}

	public ListView getRefreshableView() {
		return list;
	}

	public void setPullLabel(String label) {
		list.setPullLabel(label);
	}

	public void setReleaseLabel(String label) {
		list.setReleaseLabel(label);
	}

	@Override
	public void setOnRefreshListener(final OnRefreshListener listener) {
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	public void onRefreshComplete() {
		// Only the refresh is stopped, since no load-more can be running.
		list.stopRefresh();
	}
}
