/*
 * Adds nothing to PullToRefresh; the header row still comes from setNullJsonNode.
 */
package com.garravio.brinotra.widget.pull;

import android.app.Activity;

/**
 * 分页列表（优惠等），带“已过期”标题行
 */
public class PullToRefreshV1 extends PullToRefresh {

	public PullToRefreshV1(Activity activity) {
		super(activity);
	}
}
