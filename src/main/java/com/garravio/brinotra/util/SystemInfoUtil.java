/*
 * Static readers of device, Wi-Fi and package details. The Context-based readers return an empty
 * string, or "0" for the version code, instead of null when the data is missing. A further helper
 * hides the soft keyboard.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备信息
 */
public class SystemInfoUtil {

	public static String getUniqueID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getIpAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		// An address of 0 means there is no Wi-Fi connection, and it is reported as an empty
		// string.
		if (info == null || info.getIpAddress() == 0) {
			return "";
		}
		int ip = info.getIpAddress();
		// The int holds the first octet in its lowest byte, so 0x6401A8C0 gives 192.168.1.100.
		// Masking with 0xff after each shift also drops the sign bits of the arithmetic shift.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public static String getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "0" : String.valueOf(info.versionCode);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getMODEL() {
		return Build.MODEL;
	}

	public static String getRELEASE() {
		return Build.VERSION.RELEASE;
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * 当前连接的WIFI名称
	 */
	public static String getSSID(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	public static String getLocalIpAddressByWifi(Context context) {
		return getIpAddress(context);
	}

	private static WifiInfo getWifiInfo(Context context) {
		// Taken from the application context so the system service is not tied to a short-lived
		// Activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null ? null : wifi.getConnectionInfo();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives null, which the version getters turn into "0" or "".
			return null;
		}
	}

	/**
	 * 收起键盘
	 */
	public static void closeBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
