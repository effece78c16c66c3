package com.garvotro.lib.bean.location;

import com.garvotro.loc.location.StateCode;

/**
 * A position on the indoor map. A failed fix carries only its state code.
 */
public class MapLocation {

	private float x;
	private float y;
	private String buildingId;
	private String floorId;
	private StateCode stateCode;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getFloorId() {
		return floorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public void setStateCode(StateCode stateCode) {
		this.stateCode = stateCode;
	}

	/**
	 * A real fix: no failure state and a floor.
	 */
	public boolean isValid() {
		return stateCode == null && floorId != null && floorId.length() > 0;
	}

	@Override
	public String toString() {
		return "building " + buildingId + " floor " + floorId + " (" + x + ", " + y + ")";
	}
}
