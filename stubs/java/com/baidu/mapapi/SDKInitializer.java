/*
 * Stand-in for the Baidu map SDK's initializer: the location stand-in in com.baidu.location needs no
 * native set-up, so there is nothing to initialize.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
