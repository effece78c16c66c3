/*
 * Stand-in for the Baidu location SDK's listener (a location device, see LocationClient).
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
