/*
 * Adapts a list of message JSON objects to recycled message_item rows. The static bind fills one
 * row and is reused by MessageAdapterV2 for its own rows.
 */
package com.garravio.brinotra.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息列表：标题、内容、时间，未读（readStatus 不为 1）的有红点
 */
public class MessageAdapter extends BaseAdapter {

	private final Activity mActivity;
	/**
	 * The caller's list, not a copy; getCount reads its size on each call.
	 */
	private final ArrayList<JSONObject> mList;

	public MessageAdapter(Activity activity, ArrayList<JSONObject> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: mActivity.getLayoutInflater().inflate(R.layout.message_item, parent, false);
		bind(view, mList.get(position));
		return view;
	}

	static void bind(View view, JSONObject message) {
		((TextView) view.findViewById(R.id.message_item_title)).setText(message.optString("title"));
		((TextView) view.findViewById(R.id.message_item_content)).setText(message.optString("content"));
		((TextView) view.findViewById(R.id.message_item_time)).setText(message.optString("time"));
		// Only a readStatus of 1 hides the dot; a missing or other value reads as unread.
		// INVISIBLE rather than GONE keeps the dot's space, so the row layout doesn't shift.
		view.findViewById(R.id.message_item_dot).setVisibility(message.optInt("readStatus") == 1 ? View.INVISIBLE : View.VISIBLE);
	}
}
