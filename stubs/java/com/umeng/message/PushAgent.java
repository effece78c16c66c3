/*
 * Stand-in for the Umeng push SDK's agent, a push service. It keeps the handlers and callbacks it is
 * given; nothing arrives by itself, so a message reaches the app only when someone hands it to them.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent mInstance;

	private UmengMessageHandler mMessageHandler;
	private UmengNotificationClickHandler mNotificationClickHandler;
	private IUmengRegisterCallback mRegisterCallback;
	private IUmengUnregisterCallback mUnregisterCallback;

	public static synchronized PushAgent getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PushAgent();
		}
		return mInstance;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return mMessageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mNotificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return mNotificationClickHandler;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		mRegisterCallback = callback;
	}

	public IUmengRegisterCallback getRegisterCallback() {
		return mRegisterCallback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		mUnregisterCallback = callback;
	}

	public IUmengUnregisterCallback getUnregisterCallback() {
		return mUnregisterCallback;
	}
}
