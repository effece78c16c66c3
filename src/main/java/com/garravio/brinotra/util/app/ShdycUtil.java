/*
 * Reports whether Common.checkMall returns the app type constant of the Shdyc build.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 定制版（Shdyc）应用
 */
public class ShdycUtil {

	private static final int APP_TYPE_SHDYC = 89;

	public static boolean isShdycByAppType(Context context) {
		return Common.checkMall(context) == APP_TYPE_SHDYC;
	}
}
