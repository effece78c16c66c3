/*
 * Holds the strings named by its setters in the cydyc_data preferences file; prefs and put are
 * shared, so every key lives in that one file and each write is committed before returning, and
 * getters return "" for keys never written.
 */
package com.garravio.brinotra.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 商场WIFI上网认证的信息
 */
public class CydycData {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cydyc_data", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setMarketId(Context context, String marketId) {
		put(context, "marketId", marketId);
	}

	public static String getMarketId(Context context) {
		return prefs(context).getString("marketId", "");
	}

	/**
	 * Stores under endUserMac, the same key getEndUserMac reads.
	 */
	public static void setendUserMac(Context context, String endUserMac) {
		put(context, "endUserMac", endUserMac);
	}

	public static String getEndUserMac(Context context) {
		return prefs(context).getString("endUserMac", "");
	}

	public static void setUserUrl(Context context, String userUrl) {
		put(context, "userUrl", userUrl);
	}

	public static void setUserip(Context context, String userip) {
		put(context, "userip", userip);
	}
}
