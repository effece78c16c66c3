package com.garravio.brinotra.config;

import android.content.Context;

/**
 * 发布版本的功能开关
 */
public class ReleaseConfig {

	// 环信即时通讯
	private static final boolean OPEN_HX_CHAT = true;

	public static boolean isOpenHXChat(Context context) {
		return OPEN_HX_CHAT;
	}
}
