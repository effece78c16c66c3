/*
 * Gives JsonListAdapter the store name from each suggestion's n field as the title, with an empty
 * info line.
 */
package com.garravio.brinotra.map;

import android.content.Context;

import com.garravio.brinotra.widget.JsonListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 地图搜索联想的商铺：名称 n
 */
public class MapSuggestAdapter extends JsonListAdapter {

	public MapSuggestAdapter(Context context, ArrayList<JSONObject> list) {
		super(context, list);
	}

	@Override
	protected String title(JSONObject item) {
		return item.optString("n");
	}

	@Override
	protected String info(JSONObject item) {
		return "";
	}
}
