/*
 * Starts an indoor sign-in through ShowSignDialogV2 and passes the caller's listener on for the
 * success callback.
 */
package com.garravio.brinotra.util;

import android.content.Context;

/**
 * 应用内签到
 */
public class SignUtil {

	/**
	 * 点击签到（室内时按室内签到），签到成功时回调
	 */
	public static void clickSign(Context context, StartActivityUtil.SignSuccessLinstener listener) {
		new ShowSignDialogV2().indoorSign(context, true, null, null, listener);
	}
}
