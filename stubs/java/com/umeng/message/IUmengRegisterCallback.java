/*
 * Stand-in for the Umeng push SDK (a push service, see PushAgent): told when the device is registered.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
