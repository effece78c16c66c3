/*
 * Saves and returns the chosen cover path under one key of cover_data; the getter yields "" before
 * any cover is saved.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 我的页面选择的封面图（assets 中的路径）
 */
public class CoverData {

	public static String getCoverImgUrl(Context context) {
		return context.getSharedPreferences("cover_data", Context.MODE_PRIVATE).getString("cover", "");
	}

	public static void setCoverImgUrl(Context context, String path) {
		context.getSharedPreferences("cover_data", Context.MODE_PRIVATE).edit().putString("cover", path).commit();
	}
}
