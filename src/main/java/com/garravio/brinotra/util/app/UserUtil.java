/*
 * Treats a non-empty stored user UID as logged in; otherwise it opens the login screen and returns
 * false.
 */
package com.garravio.brinotra.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.LoginActivity;

/**
 * 用户登录状态
 */
public class UserUtil {

	/**
	 * 已登录返回 true；未登录时打开登录页并返回 false
	 */
	public static boolean isLogin(Context context) {
		if (!TextUtils.isEmpty(UserData.getUserUID(context))) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// A non-Activity context has no task to join, so starting an Activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}
}
