/*
 * Keeps a mall's parking settings as one JSON string, plus the last parking record and car number,
 * in park_data. setParkSettings replaces the whole settings string, and each getParking getter
 * re-parses it through settings and reads one key, so a getter always sees the latest saved object
 * and returns "" for any key absent from it.
 */
package com.garravio.brinotra.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前商场的停车设置（随商场配置一起取得）与最近一次的车牌
 */
public class ParkData {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("park_data", Context.MODE_PRIVATE);
	}

	/**
	 * 商场配置中的停车设置 {iv, tt, ppd, cpt, ft, mcq, pt, sp}
	 */
	public static void setParkSettings(Context context, JSONObject settings) {
		// A null object is stored as "{}", so later getters return "" rather than failing.
		prefs(context).edit().putString("settings", settings == null ? "{}" : settings.toString()).commit();
	}

	private static JSONObject settings(Context context) {
		try {
			// Example: stored {"tt":"0"} gives getParkingTt "0" and getParkingIv ""; text that is
			// not valid JSON falls back to an empty object.
			return new JSONObject(prefs(context).getString("settings", "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * "1": 可以申请发票
	 */
	public static String getParkingIv(Context context) {
		return settings(context).optString("iv");
	}

	/**
	 * 停车票："0" 二维码，其他为条形码
	 */
	public static String getParkingTt(Context context) {
		return settings(context).optString("tt");
	}

	/**
	 * 缴费说明的图片
	 */
	public static String getParkingPpd(Context context) {
		return settings(context).optString("ppd");
	}

	/**
	 * 计时收费标准，2 为按车牌取车
	 */
	public static String getParkingCpt(Context context) {
		return settings(context).optString("cpt");
	}

	/**
	 * 收费说明
	 */
	public static String getParkingFt(Context context) {
		return settings(context).optString("ft");
	}

	/**
	 * "true": 扫停车票缴费
	 */
	public static String getParkingMcq(Context context) {
		return settings(context).optString("mcq");
	}

	/**
	 * 缴费方式：0 按支付查车，1、2 缴费说明
	 */
	public static String getParkingPt(Context context) {
		return settings(context).optString("pt");
	}

	/**
	 * "1": 显示缴费按钮
	 */
	public static String getParkingSp(Context context) {
		return settings(context).optString("sp");
	}

	/**
	 * 记录的车位（plid）
	 */
	public static String getParkingRecord(Context context) {
		return prefs(context).getString("record", "");
	}

	/**
	 * The record and car number use their own keys, so setParkSettings leaves them untouched.
	 */
	public static void setParkingRecord(Context context, String plid) {
		prefs(context).edit().putString("record", plid).commit();
	}

	public static String getCarNumber(Context context) {
		return prefs(context).getString("car_number", "");
	}

	public static void setCarNumber(Context context, String carNumber) {
		prefs(context).edit().putString("car_number", carNumber).commit();
	}
}
