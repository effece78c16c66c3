/*
 * Stand-in for the indoor location engine's state listener (a positioning device, see LocationService).
 */
package com.garvotro.loc.interfaces;

import com.garvotro.loc.location.StateCode;

public interface OnServiceStateListener {

	void publish(StateCode status);
}
