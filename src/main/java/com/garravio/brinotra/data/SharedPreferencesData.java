/*
 * Lazily creates one shared instance over the brinotra_data preferences file and reads string
 * values from it, returning "" for missing keys.
 */
package com.garravio.brinotra.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的通用配置
 */
public class SharedPreferencesData {

	private static SharedPreferencesData mInstance;
	private final SharedPreferences mPreferences;

	private SharedPreferencesData(Context context) {
		// Uses the application context, so the instance holds no Activity; only the first caller's
		// context is used.
		mPreferences = context.getApplicationContext().getSharedPreferences("brinotra_data", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesData getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SharedPreferencesData(context);
		}
		return mInstance;
	}

	public String getSharedPreferences(String key) {
		return mPreferences.getString(key, "");
	}
}
