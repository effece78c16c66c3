/*
 * Stand-in for the waterfall list library's XFallListView, outside code that cannot be had: a plain
 * two-column grid instead of columns of uneven heights.
 */
package com.garravio.brinotra.plalib;

import android.content.Context;
import android.widget.GridView;

public class XFallListView extends GridView {

	public XFallListView(Context context) {
		super(context);
		setNumColumns(2);
	}
}
