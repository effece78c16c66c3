/*
 * Callback for a detected position. The type value decides whether the indoor fields or the
 * IBeacon apply.
 */
package com.garravio.brinotra.beacons;

import android.graphics.PointF;

import com.garravio.bledetector.IBeacon;

/**
 * 检测到的位置：beaconsType 1 为室内定位（pt、fid），其他为蓝牙 beacon
 */
public interface OnBeaconsListener {

	void onDataDetected(int beaconsType, PointF pt, int fid, IBeacon beacon);
}
