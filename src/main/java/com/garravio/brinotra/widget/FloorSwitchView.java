/*
 * Shows a row of floor buttons for a route, followed by a close button. init rebuilds the row from
 * a JSON array. Each floor button marks itself selected through setFloorSwitch and then reports
 * its ID to the listener. The close button is always added last, which is why setFloorSwitch stops
 * one child short of the end.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;

/**
 * 路线经过的楼层，点击切换楼层，最后是关闭路线
 */
public class FloorSwitchView extends LinearLayout {

	public interface OnFloorClickListener {
		void onFloorClick(String floorId);

		void onCloseClick();
	}

	public FloorSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void removeFloorView() {
		removeAllViews();
	}

	/**
	 * floors: [{ID, Name}]，第一层选中
	 */
	public void init(JSONArray floors, final OnFloorClickListener listener) {
		removeFloorView();
		for (int i = 0; i < floors.length(); i++) {
			final int index = i;
			final String id = floors.optJSONObject(i).optString("ID");
			addView(button(floors.optJSONObject(i).optString("Name"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection changes before the listener runs, so the listener already sees the
					// tapped floor highlighted.
					setFloorSwitch(index);
					listener.onFloorClick(id);
				}
			}));
		}
		addView(button("×", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCloseClick();
			}
		}));
		// The first floor starts selected. With an empty array only the close button exists, and
		// setFloorSwitch changes nothing.
		setFloorSwitch(0);
	}

	/**
	 * 选中第 index 层
	 */
	public void setFloorSwitch(int index) {
		// The last child is the close button and is never selected. With three floors there are
		// four children, so i runs 0 to 2. An index outside that range clears every floor.
		for (int i = 0; i < getChildCount() - 1; i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	private TextView button(String text, View.OnClickListener listener) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		// The minimum width is 48 dp, converted by Common.dip2px, while the padding below is raw
		// pixels.
		button.setMinWidth(Common.dip2px(getContext(), 48));
		button.setPadding(0, 16, 0, 16);
		button.setTextColor(getResources().getColorStateList(R.color.selectable_text));
		button.setOnClickListener(listener);
		return button;
	}
}
