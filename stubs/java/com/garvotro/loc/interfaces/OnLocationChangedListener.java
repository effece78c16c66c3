/*
 * Stand-in for the indoor location engine's listener (a positioning device, see LocationService).
 */
package com.garvotro.loc.interfaces;

import com.garvotro.loc.location.Coordinate;

public interface OnLocationChangedListener {

	void onLocationChanged(Coordinate newLocation);
}
