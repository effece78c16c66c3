/*
 * Stand-in for the Umeng push SDK's click statistics (a push service, see PushAgent): there is no
 * statistics server, so a tracked click goes nowhere.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static UTrack mInstance;

	public static synchronized UTrack getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UTrack();
		}
		return mInstance;
	}

	public void trackMsgClick(UMessage msg) {
	}
}
