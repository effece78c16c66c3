package com.garvotro.lib.bean;

import android.graphics.PointF;

/**
 * A marker at a point of one floor.
 */
public class IconData {

	private int fid;
	private PointF point;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public PointF getPoint() {
		return point;
	}

	public void setPoint(PointF point) {
		this.point = point;
	}
}
