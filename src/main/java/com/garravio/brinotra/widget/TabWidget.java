/*
 * A row of equal-width text tabs. init rebuilds them, selects one and reports its index to the
 * listener. Each tap does the same. The selected state drives the text colour through the
 * selectable_text colour state list.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 一排 tab，选中的一个高亮；初始化时选中的 tab 也回调一次
 */
public class TabWidget extends LinearLayout {

	public interface IOnItemClickListener {
		void itemCilck(int index);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int selectedIndex, String[] names, final IOnItemClickListener listener) {
		removeAllViews();
		for (int i = 0; i < names.length; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(names[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setTextColor(getResources().getColorStateList(R.color.selectable_text));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection changes before the callback, so the listener sees the new tab
					// highlighted.
					select(index);
					listener.itemCilck(index);
				}
			});
			// Zero width with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// An out-of-range index selects no tab, but is still passed to the listener.
		select(selectedIndex);
		listener.itemCilck(selectedIndex);
	}

	private void select(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
