/*
 * A horizontally scrolling row of chips for second-level filter entries whose cid matches the
 * given one. initFilter rebuilds the chips, picks one, hides the whole view when none match, and
 * reports the pick. A tap re-selects and reports with true. Selection compares the JSON object
 * stored as each chip's tag by identity.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二级筛选：一级分类 cid 下的条目（sl 中 cid 相同的 {scid, stype, val}）。初始化时选中的条目回调一次；
 * 没有条目时回调 (null, false)
 */
public class PromotionFilterV2 extends HorizontalScrollView {

	public interface IOnItemClickListener {
		void onItemClick(JSONObject secondItem, boolean isSecondFilter);
	}

	private final LinearLayout items;

	public PromotionFilterV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new LinearLayout(context);
		// A HorizontalScrollView holds one child, so every chip goes into this inner row.
		addView(items);
	}

	/**
	 * selectedIndex: 在整个 sl 中的位置；不属于 cid 时选中 cid 的第一个条目
	 */
	public void initFilter(int selectedIndex, int cid, JSONArray sl, final IOnItemClickListener listener) {
		items.removeAllViews();
		JSONObject selected = null;
		for (int i = 0; sl != null && i < sl.length(); i++) {
			final JSONObject item = sl.optJSONObject(i);
			// optInt gives 0 when cid is missing, so such entries match a cid of 0.
			if (item.optInt("cid") != cid) {
				continue;
			}
			TextView chip = new TextView(getContext());
			chip.setText(item.optString("val"));
			chip.setPadding(32, 20, 32, 20);
			chip.setTextColor(getResources().getColorStateList(R.color.selectable_text));
			chip.setTag(item);
			chip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(item);
					listener.onItemClick(item, true);
				}
			});
			items.addView(chip);
			// The first match is selected unless a later entry's index equals selectedIndex. With
			// matches at 2, 5 and 7, a selectedIndex of 5 picks entry 5, and 3 picks entry 2.
			if (selected == null || i == selectedIndex) {
				selected = item;
			}
		}
		setVisibility(selected == null ? View.GONE : View.VISIBLE);
		select(selected);
		// With no match, select(null) clears every chip and the listener gets (null, false).
		listener.onItemClick(selected, selected != null);
	}

	private void select(JSONObject item) {
		for (int i = 0; i < items.getChildCount(); i++) {
			// Identity comparison works because each tag is the very object passed to select.
			items.getChildAt(i).setSelected(items.getChildAt(i).getTag() == item);
		}
	}
}
