/*
 * Callbacks the map sends when its floor, zoom level or visible region changes.
 */
package com.garvotro.lib.map.interfaces;

import android.graphics.Rect;
import android.graphics.RectF;

public interface OnMapChangedListener {

	void onFloorChanged(String buildingId, String floorId);

	void onZoomChanged(float zoomLevel);

	void onVisibleAreaChanged(RectF mapVisibleArea, Rect screenUsedArea);
}
