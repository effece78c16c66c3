package com.garvotro.lib.map.interfaces;

import com.garvotro.lib.bean.location.MapLocation;

/**
 * Receives indoor positions. Status -1 is a failed fix, -2 no location service.
 */
public interface OnLocationDataChangeListener {

	void onLocationChanged(MapLocation location);

	void onLocationStatus(int status);
}
