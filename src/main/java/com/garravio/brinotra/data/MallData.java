package com.garravio.brinotra.data;

import android.content.Context;
import android.content.SharedPreferences;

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
	 * 首次启动的标记，首次启动前为空
	 */
	public static String getFrist(Context context) {
		return prefs(context).getString("frist", "");
	}

	public static void setFrist(Context context, String frist) {
		prefs(context).edit().putString("frist", frist).commit();
	}
}
