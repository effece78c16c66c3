/*
 * Stores the current mall id, the selected city and the frist marker in the mall_data preferences
 * file.
 */
package com.garravio.brinotra.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.garravio.brinotra.BrinotraApplication;

/**
 * 当前商场
 */
public class MallData {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("mall_data", Context.MODE_PRIVATE);
	}

	public static String getMid(Context context) {
		return prefs(context).getString("mid", "");
	}

	public static void setMid(Context context, String mid) {
		prefs(context).edit().putString("mid", mid).commit();
	}

	/**
	 * 当前城市，商场列表按它筛选；没有选择时为定位到的城市
	 */
	public static String getCity(Context context) {
		// When no city is stored, returns BrinotraApplication's localCity as read at this call, so
		// the fallback follows later changes to that field.
		return prefs(context).getString("city", BrinotraApplication.getInstance().localCity);
	}

	/**
	 * 首次启动的标记，首次启动前为空
	 */
	public static String getFrist(Context context) {
		return prefs(context).getString("frist", "");
	}

	public static void setFrist(Context context, String frist) {
		prefs(context).edit().putString("frist", frist).commit();
	}
}
