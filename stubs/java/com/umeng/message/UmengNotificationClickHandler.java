/*
 * Stand-in for the Umeng push SDK's notification click handler (a push service, see PushAgent). A
 * message whose body asks for a custom action goes to dealWithCustomAction.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		}
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
