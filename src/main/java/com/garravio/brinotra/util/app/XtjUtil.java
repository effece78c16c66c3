/*
 * Reports whether Common.checkMall returns the app type constant of the Xtj build.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 定制版（Xtj）应用
 */
public class XtjUtil {

	// 定制版的应用类型
	private static final int APP_TYPE_XTJ = 20;

	public static boolean isXtjByAppType(Context context) {
		return Common.checkMall(context) == APP_TYPE_XTJ;
	}
}
