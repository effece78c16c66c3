/*
 * Reads and writes one string flag, open_bluetooth, in the beacons_data preferences file; the
 * getter returns "" when the flag was never set.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * beacon 推送的设置："false" 表示已经自动打开过一次蓝牙
 */
public class BeaconsData {

	public static String getOpenBluetooth(Context context) {
		return context.getSharedPreferences("beacons_data", Context.MODE_PRIVATE).getString("open_bluetooth", "");
	}

	public static void setOpenBluetooth(Context context, String openBluetooth) {
		context.getSharedPreferences("beacons_data", Context.MODE_PRIVATE).edit()
				.putString("open_bluetooth", openBluetooth).commit();
	}
}
