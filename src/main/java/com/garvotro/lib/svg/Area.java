package com.garvotro.lib.svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.garvotro.lib.bean.Poi;

/**
 * The outline of a POI on its floor, in map coordinates, with the state the map draws it in.
 */
public class Area {

	private final Poi poi;
	private final RectF bounds;
	private final Path path = new Path();
	private final String logo;
	private Matrix matrix;
	private boolean highlight;
	private boolean focus;

	public Area(Poi poi, RectF bounds, String logo) {
		this.poi = poi;
		this.bounds = bounds;
		this.logo = logo;
		path.addRect(bounds, Path.Direction.CW);
	}

	public Poi getPoi() {
		return poi;
	}

	public Poi.TPoiType getType() {
		return poi.getType();
	}

	public String getName() {
		return poi.getName();
	}

	public String getLogo() {
		return logo;
	}

	public RectF getBounds() {
		return bounds;
	}

	public Path getPath() {
		return path;
	}

	/**
	 * Map to screen; null draws in map coordinates.
	 */
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
