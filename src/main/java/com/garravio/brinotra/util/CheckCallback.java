package com.garravio.brinotra.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * 服务器返回结果的检查
 */
public class CheckCallback {

	/**
	 * 服务器结果码 m，1 为成功
	 */
	public static int checkHttpResult(Context context, JSONObject json) {
		return json.optInt("m");
	}

	/**
	 * 服务器的提示 msg
	 */
	public static String getMessage(Context context, JSONObject json) {
		return json.optString("msg", "加载失败");
	}
}
