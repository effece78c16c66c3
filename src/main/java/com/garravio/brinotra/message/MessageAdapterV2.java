/*
 * Wraps each message row in a SlideView that can be swiped to show a red delete button and reuses
 * MessageAdapter.bind for the text and unread dot. A checkbox follows the isEdit and isSelected
 * flags kept on each item's JSON. Slides and delete taps go to the listeners passed in.
 */
package com.garravio.brinotra.message;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.MessageItem;
import com.garravio.brinotra.widget.SlideView;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表（新）：左滑露出删除；编辑状态显示勾选框
 */
public class MessageAdapterV2 extends BaseAdapter {

	private final Activity mActivity;
	private final List<MessageItem> mItems;
	private final SlideView.OnSlideListener mSlideListener;
	private final MessageFragmentV2.OnDeleteItem mDeleteListener;

	public MessageAdapterV2(Activity activity, List<MessageItem> items, SlideView.OnSlideListener slideListener,
			MessageFragmentV2.OnDeleteItem deleteListener) {
		mActivity = activity;
		mItems = items;
		mSlideListener = slideListener;
		mDeleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SlideView row;
		if (convertView instanceof SlideView) {
			row = (SlideView) convertView;
			// A recycled row may have been left slid open, so it is scrolled back to show its
			// content first.
			row.scrollTo(0, 0);
		} else {
			View content = mActivity.getLayoutInflater().inflate(R.layout.message_item_v2, parent, false);
			TextView delete = new TextView(mActivity);
			delete.setId(R.id.message_item_delete);
			delete.setText("删除");
			delete.setGravity(Gravity.CENTER);
			delete.setTextColor(Color.WHITE);
			delete.setBackgroundColor(Color.parseColor("#E53935"));
			// The delete view has a fixed id so that each bind can find it and give it a fresh
			// click listener.
			row = new SlideView(mActivity, content, delete);
			row.setOnSlideListener(mSlideListener);
		}
		JSONObject message = mItems.get(position).jsonObject;
		MessageAdapter.bind(row, message);
		CheckBox check = (CheckBox) row.findViewById(R.id.message_item_check);
		// Flags missing from the JSON read as false, so the checkbox is hidden and unchecked.
		check.setVisibility(message.optBoolean("isEdit") ? View.VISIBLE : View.GONE);
		check.setChecked(message.optBoolean("isSelected"));
		// The listener is replaced on each bind so that it reports this row's current position,
		// not the one it was built for.
		row.findViewById(R.id.message_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteListener.onDeleteItem(row, position);
			}
		});
		return row;
	}
}
