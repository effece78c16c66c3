/*
 * Stand-in for the Umeng push SDK (a push service, see PushAgent): told when the device is unregistered.
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {

	void onUnregistered(String registrationId);
}
