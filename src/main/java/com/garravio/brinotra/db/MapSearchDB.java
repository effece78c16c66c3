/*
 * Reads and writes the map search history JSON of the current mall, keyed by Common.getMid at each
 * call, so switching mall switches history.
 */
package com.garravio.brinotra.db;

import android.content.Context;

import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

/**
 * 地图搜索的历史 {"d":[...]}，每个商场一条
 */
public class MapSearchDB extends MallJsonDB {

	private final Context mContext;

	public MapSearchDB(Context context) {
		super(context, "map_search");
		mContext = context;
	}

	/**
	 * 当前商场的历史，没有时为 null
	 */
	public JSONObject getMapSearch() {
		return get(Common.getMid(mContext));
	}

	public void insertMapSearchInfo(String json) {
		put(Common.getMid(mContext), json);
	}
}
