/*
 * Reports whether the current mall id from Common.getMid equals the fixed id of the Cydyc build.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 定制版（Cydyc）商场
 */
public class CydycUtil {

	private static final String MID_CYDYC = "61";

	public static boolean isCydycByMid(Context context) {
		return MID_CYDYC.equals(Common.getMid(context));
	}
}
