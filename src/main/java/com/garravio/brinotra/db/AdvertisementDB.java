/*
 * Stores and returns the startup advertisement JSON for the current mall, keying writes and reads
 * by Common.getMid at each call; delete removes the row of any given mid.
 */
package com.garravio.brinotra.db;

import android.content.Context;

import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

/**
 * 启动广告的本地缓存，每个商场一条
 */
public class AdvertisementDB extends MallJsonDB {

	private final Context mContext;

	public AdvertisementDB(Context context) {
		super(context, "advertisement");
		mContext = context;
	}

	/**
	 * 保存当前商场的广告
	 */
	public void insertAdvertisementInfo(String json) {
		put(Common.getMid(mContext), json);
	}

	public void delete(String mid) {
		remove(mid);
	}

	/**
	 * 当前商场的广告，没有时为 null
	 */
	public JSONObject getAdvertisement() {
		return get(Common.getMid(mContext));
	}
}
