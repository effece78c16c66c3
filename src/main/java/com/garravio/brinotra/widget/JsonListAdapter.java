/*
 * Turns a list of JSON objects into rows with a title and an optional info line. Subclasses supply
 * both strings through title and info. getView reuses convertView when one is given. The list is
 * stored by reference, not copied.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 服务器列表的一行：标题与一行说明（没有说明时不显示）
 */
public abstract class JsonListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<JSONObject> list;

	public JsonListAdapter(Context context, ArrayList<JSONObject> list) {
		this.context = context;
		this.list = list;
	}

	protected abstract String title(JSONObject item);

	protected abstract String info(JSONObject item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.json_list_item, parent, false);
		((TextView) row.findViewById(R.id.json_list_item_title)).setText(title(list.get(position)));
		TextView info = (TextView) row.findViewById(R.id.json_list_item_info);
		info.setText(info(list.get(position)));
		// The check reads the text just set, so an empty or null info string hides the line. A
		// recycled row shows it again when its text is non-empty.
		info.setVisibility(info.length() == 0 ? View.GONE : View.VISIBLE);
		return row;
	}
}
