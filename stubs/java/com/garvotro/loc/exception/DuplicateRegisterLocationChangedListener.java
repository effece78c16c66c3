/*
 * Stand-in for the indoor location engine's error when a listener is registered twice (a positioning
 * device, see LocationService).
 */
package com.garvotro.loc.exception;

public class DuplicateRegisterLocationChangedListener extends Exception {

	public DuplicateRegisterLocationChangedListener(String message) {
		super(message);
	}
}
