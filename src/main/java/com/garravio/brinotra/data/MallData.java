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
}
