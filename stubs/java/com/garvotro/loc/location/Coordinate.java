/*
 * Stand-in for the indoor location engine's fix (a positioning device, see LocationService).
 */
package com.garvotro.loc.location;

public class Coordinate {

	private final StateCode stateCode;
	private final float x;
	private final float y;
	private final String buildingId;
	private final String floorId;

	public Coordinate(StateCode stateCode, float x, float y, String buildingId, String floorId) {
		this.stateCode = stateCode;
		this.x = x;
		this.y = y;
		this.buildingId = buildingId;
		this.floorId = floorId;
	}

	public StateCode getStateCode() {
		return stateCode;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public String getFloorId() {
		return floorId;
	}

	@Override
	public String toString() {
		return stateCode + " building " + buildingId + " floor " + floorId + " (" + x + ", " + y + ")";
	}
}
