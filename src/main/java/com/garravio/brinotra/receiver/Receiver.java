package com.garravio.brinotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 应用内广播：登录成功
 */
public class Receiver {

	public static final String ACTION_LOGIN = "com.garravio.brinotra.ACTION_LOGIN";

	/**
	 * 注册登录成功的广播
	 */
	public void registerBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_LOGIN);
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unRegisterBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	/**
	 * 登录成功后发出广播
	 */
	public void sendLoginBroadcastReceiver(Context context) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
