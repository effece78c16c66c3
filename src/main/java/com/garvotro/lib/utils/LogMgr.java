package com.garvotro.lib.utils;

import android.util.Log;

/**
 * The map library's log.
 */
public class LogMgr {

	private static final boolean DEVELOP_MODE = false;

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * In develop mode the library also shows positions as toasts.
	 */
	public static boolean isDevelopMode() {
		return DEVELOP_MODE;
	}
}
