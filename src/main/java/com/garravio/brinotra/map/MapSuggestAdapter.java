package com.garravio.brinotra.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 地图搜索联想的商铺：名称 n
 */
public class MapSuggestAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<JSONObject> list;

	public MapSuggestAdapter(Context context, ArrayList<JSONObject> list) {
		this.context = context;
		this.list = list;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name = (TextView) convertView;
		if (name == null) {
			name = new TextView(context);
			int padding = Common.dip2px(context, 12);
			name.setPadding(padding, padding, padding, padding);
			name.setTextColor(context.getResources().getColor(R.color.text_main));
		}
		name.setText(list.get(position).optString("n"));
		return name;
	}
}
