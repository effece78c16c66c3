/*
 * Reads the server's result code m and message msg from a parsed reply; callers compare the
 * returned code with 1.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 服务器返回结果的检查
 */
public class CheckCallback {

	/**
	 * 服务器结果码 m，1 为成功；不成功时提示服务器的 msg
	 */
	public static int checkHttpResult(Context context, JSONObject json) {
		int m = json.optInt("m");
		// There is no toast when msg is missing or empty. A missing m reads as 0 and counts as
		// failure.
		if (m != 1 && !TextUtils.isEmpty(json.optString("msg"))) {
			Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
		}
		return m;
	}

	/**
	 * 服务器的提示 msg
	 */
	public static String getMessage(Context context, JSONObject json) {
		// The fallback is used only when msg is absent; an empty msg string is returned as it is.
		return json.optString("msg", "加载失败");
	}
}
