/*
 * Stores the logged-in user's fields under separate keys of the user_data preferences file;
 * setters go through put and getters return "" for keys never set.
 */
package com.garravio.brinotra.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户的信息，uid 为空表示未登录
 */
public class UserData {

	private static final String NAME = "user_data";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Every setter passes through here, and commit finishes the write before the setter returns.
	 */
	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * An empty result is the not-logged-in state, which exitLogin restores.
	 */
	public static String getUserUID(Context context) {
		return prefs(context).getString("uid", "");
	}

	/**
	 * 用户的密码
	 */
	public static String getUserPwd(Context context) {
		return prefs(context).getString("pwd", "");
	}

	public static String getUserToken(Context context) {
		return prefs(context).getString("token", "");
	}

	public static void setUserUID(Context context, String uid) {
		put(context, "uid", uid);
	}

	public static void setUserToken(Context context, String token) {
		put(context, "token", token);
	}

	public static void setUserName(Context context, String name) {
		put(context, "name", name);
	}

	public static void setUserPhone(Context context, String phone) {
		put(context, "phone", phone);
	}

	public static String getUserPhone(Context context) {
		return prefs(context).getString("phone", "");
	}

	/**
	 * 退出登录：清除登录的用户
	 */
	public static void exitLogin(Context context) {
		// Clears every key in user_data, not only uid and token, so phone, name and sex are also
		// gone after logout.
		prefs(context).edit().clear().commit();
	}

	public static void setUserSex(Context context, String sex) {
		put(context, "sex", sex);
	}
}
