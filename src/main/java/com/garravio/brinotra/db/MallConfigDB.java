/*
 * Saves and loads the current mall's configuration JSON, keyed by Common.getMid at call time.
 */
package com.garravio.brinotra.db;

import android.content.Context;

import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

/**
 * 商场的功能配置，每个商场一条
 */
public class MallConfigDB extends MallJsonDB {

	private final Context mContext;

	public MallConfigDB(Context context) {
		super(context, "mall_config");
		mContext = context;
	}

	/**
	 * 保存当前商场的配置
	 */
	public void insertMallConfig(JSONObject config) {
		put(Common.getMid(mContext), config.toString());
	}

	/**
	 * 当前商场的配置，没有保存时为空配置
	 */
	public MallConfig getMallConfig() {
		JSONObject json = get(Common.getMid(mContext));
		// A missing or unparsable row yields a MallConfig over an empty object, so callers never
		// get null.
		return new MallConfig(json == null ? new JSONObject() : json);
	}
}
