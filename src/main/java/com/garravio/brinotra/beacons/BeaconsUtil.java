/*
 * Passes a beacon message, as its JSON text, to the Beacons singleton to build a status-bar
 * notification.
 */
package com.garravio.brinotra.beacons;

import android.content.Context;

import org.json.JSONObject;

/**
 * beacon 推送的消息
 */
public class BeaconsUtil {

	/**
	 * 状态栏通知，点击打开首页显示消息
	 */
	public void creatNotification(Context context, JSONObject message) {
		Beacons.getInstance(context).createBeaconNotification(message.toString());
	}
}
