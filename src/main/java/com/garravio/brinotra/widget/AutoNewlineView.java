/*
 * Flow layout: children go left to right and wrap to a new row when the next one would overflow
 * the width. onMeasure and onLayout repeat the same wrapping, so positions match the measured
 * height. Separator views from setLine are paired with children by index, and onLayout hides the
 * one at each row's end.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 子 View 从左到右排，一行放不下时换行；一行末尾的条目不显示分隔线
 */
public class AutoNewlineView extends ViewGroup {

	private final List<View> lines = new ArrayList<View>();

	public AutoNewlineView(Context context) {
		super(context);
	}

	/**
	 * 下一个加入的条目的分隔线
	 */
	public void setLine(View line) {
		lines.add(line);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
			// The x > 0 test keeps a child wider than the row on its own row instead of wrapping
			// forever. With width 300 and widths 120, 120 and 100, the third child goes on row
			// two.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, y + rowHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > r - l) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			// The last child never counts as a row end, so its separator stays visible; separators
			// set to GONE are left alone.
			boolean rowEnd = i + 1 < getChildCount() && x + getChildAt(i + 1).getMeasuredWidth() > r - l;
			if (i < lines.size() && lines.get(i).getVisibility() != GONE) {
				lines.get(i).setVisibility(rowEnd ? INVISIBLE : VISIBLE);
			}
		}
	}
}
