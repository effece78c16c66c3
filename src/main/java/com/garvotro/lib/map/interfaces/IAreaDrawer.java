package com.garvotro.lib.map.interfaces;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.garvotro.lib.svg.Area;

/**
 * How the map draws an area's state, its type icon and its name.
 */
public interface IAreaDrawer {

	void drawCommenIcon(Canvas canvas, Area area);

	void drawCommenIcon(Canvas canvas, Area area, RectF map_bound, RectF drawable_v, Rect screen_bound, Rect screen_v);

	void drawFocus(Canvas canvas, Area area);

	void drawHighlight(Canvas canvas, Area area);

	void drawName(Canvas canvas, Area area, Point catXY);

	void drawNameOrLogo(Canvas canvas, Area area, Rect transRect);
}
