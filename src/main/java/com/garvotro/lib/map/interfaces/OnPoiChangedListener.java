package com.garvotro.lib.map.interfaces;

import android.graphics.Point;

import com.garvotro.lib.bean.Poi;

public interface OnPoiChangedListener {

	/**
	 * poi is the one tapped at the screen point, null for a blank tap.
	 */
	void onPoiChanged(Poi poi, Point screenPoint, boolean isLocation);
}
