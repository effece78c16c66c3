package com.garravio.bledetector;

import android.util.Log;

/**
 * The beacon scanner's log.
 */
public class Common {

	public static void println(String msg) {
		Log.d("bledetector", msg);
	}
}
