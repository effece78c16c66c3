/*
 * Stores the chosen payment type in the private payment preferences and finds it again in a list
 * of types.
 */
package com.garravio.brinotra.pay;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择的支付方式
 */
public class PaymentUtil {

	public static void setSelectPayment(Context context, int pt) {
		context.getSharedPreferences("payment", Context.MODE_PRIVATE).edit().putInt("pt", pt).commit();
	}

	/**
	 * payTypes 中选择的那一种，没有选择时为空对象
	 */
	public static JSONObject getSelectPayment(Context context, JSONArray payTypes) {
		int pt = context.getSharedPreferences("payment", Context.MODE_PRIVATE).getInt("pt", -1);
		for (int i = 0; payTypes != null && i < payTypes.length(); i++) {
			// Returns the first entry whose pt matches the stored one, and nothing stored reads as
			// -1. With 2 stored and [{pt:1},{pt:2}], the second entry is returned.
			if (payTypes.optJSONObject(i).optInt("pt") == pt) {
				return payTypes.optJSONObject(i);
			}
		}
		return new JSONObject();
	}
}
