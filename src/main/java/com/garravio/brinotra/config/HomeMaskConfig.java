/*
 * Always returns the fixed false flag, whatever context is passed.
 */
package com.garravio.brinotra.config;

import android.content.Context;

/**
 * 首页H5加载完成前是否显示遮罩
 */
public class HomeMaskConfig {

	private static final boolean SHOW_HOME_MASK = false;

	public static boolean isShowHomeMask(Context context) {
		return SHOW_HOME_MASK;
	}
}
