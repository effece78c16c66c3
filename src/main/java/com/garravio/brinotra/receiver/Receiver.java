/*
 * Carries two in-app broadcasts: login success and beacon messages. A listener registers for an
 * action, and the matching send method fires that same constant. Both senders set this app's
 * package, so the intent goes only to this app. unRegister needs the same receiver object that was
 * registered.
 */
package com.garravio.brinotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 应用内广播：登录成功、beacon 推送的消息
 */
public class Receiver {

	public static final String ACTION_LOGIN = "com.garravio.brinotra.ACTION_LOGIN";
	public static final String ACTION_BEACONS = "com.garravio.brinotra.ACTION_BEACONS";

	/**
	 * 注册登录成功的广播
	 */
	public void registerBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		// This overload listens only for ACTION_LOGIN; beacon listeners must pass ACTION_BEACONS
		// to the three-argument form.
		registerBoradcastReceiver(context, receiver, ACTION_LOGIN);
	}

	public void registerBoradcastReceiver(Context context, BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		// Android 13 (API 33) added the export flag for runtime receivers; NOT_EXPORTED limits
		// delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unRegisterBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so each registration should be undone once only.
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

	/**
	 * beacon 推送的消息（data），应用在前台时由首页显示
	 */
	public void sendBeaconsBroadcastReceiver(Context context, String data) {
		Intent intent = new Intent(ACTION_BEACONS);
		intent.setPackage(context.getPackageName());
		// Listeners read the message back under the "data" key.
		intent.putExtra("data", data);
		context.sendBroadcast(intent);
	}
}
