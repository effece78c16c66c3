/*
 * Stand-in for the indoor location engine's state codes (a positioning device, see LocationService).
 */
package com.garvotro.loc.location;

public enum StateCode {
	LOCATION_OK, LOCATION_FAILURE, LOCATION_SERVER_ERROR, NETWORK_ERROR, NETWORK_TIMEOUT, UNKNOWN_ERROR, ADSORB_ERROR
}
