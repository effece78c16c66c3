/*
 * Stores mall JSON rows and returns the current mall's row as a MallInfo.
 */
package com.garravio.brinotra.db;

import android.content.Context;

import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

/**
 * 商场信息，每个商场一条
 */
public class MallInfoDB extends MallJsonDB {

	private final Context mContext;

	public MallInfoDB(Context context) {
		super(context, "mall_info");
		mContext = context;
	}

	/**
	 * 保存商场 mall（服务器的 {id, n, icon, gid, lng, lat}）
	 */
	public void insertMallInfo(JSONObject mall) {
		// Keyed by the mall's own id, not the current mid, so any listed mall can be saved before
		// it becomes current.
		put(mall.optString("id"), mall.toString());
	}

	/**
	 * 当前商场的信息，没有保存时为 null
	 */
	public MallInfo getMallInfo() {
		JSONObject json = get(Common.getMid(mContext));
		return json == null ? null : new MallInfo(json);
	}
}
