/*
 * Reports whether the current mall id from Common.getMid equals the fixed id of the Shxsj build.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 定制版（Shxsj）商场
 */
public class ShxsjUtil {

	private static final String MID_SHXSJ = "115";

	public static boolean isShxsjByMid(Context context) {
		return MID_SHXSJ.equals(Common.getMid(context));
	}
}
