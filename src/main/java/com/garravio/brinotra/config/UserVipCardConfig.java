/*
 * Keeps the member card number for the current mall in a private preferences file:
 * setVIPCardNumber fetches it from the server asynchronously and stores it, and
 * getUserVipCardNumber reads the last stored value, which is "" until a successful response
 * arrives.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户在当前商场的会员卡号
 */
public class UserVipCardConfig {

	private static final String NAME = "user_vip_card";

	public static String getUserVipCardNumber(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("cn", "");
	}

	/**
	 * 从服务器取会员卡号并保存，没有会员卡时保存空串
	 */
	public static void setVIPCardNumber(final Context context) {
		// Posts with no parameters; the stored value changes only inside the success callback, so
		// a read right after this call still returns the old number, and any m other than 1 leaves
		// it in place.
		WebAPI.getInstance(context).requestPost(Constant.GET_MALLVIPCARD, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.optInt("m") == 1) {
								JSONObject card = json.getJSONObject("d").optJSONObject("mc");
								context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
										.putString("cn", card == null ? "" : card.optString("cn")).commit();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}
}
