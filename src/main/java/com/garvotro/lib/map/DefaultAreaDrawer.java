/*
 * Draws map areas on a Canvas: a type icon at the area's bounds, a filled path for the focused
 * area, and the area's name. Icons are Pictures looked up in MapView's shared icon map by the area
 * type's string, with "_h" added for a focused area. One overload draws them at a fixed small
 * scale in map units. The other maps the bounds to screen pixels and draws at scale 1. Text
 * drawing is passed on to MapUtil.
 */
package com.garvotro.lib.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.garvotro.lib.config.Config;
import com.garvotro.lib.map.interfaces.IAreaDrawer;
import com.garvotro.lib.svg.Area;
import com.garvotro.lib.utils.StringUtil;

public class DefaultAreaDrawer implements IAreaDrawer {

	/**
	 * Scale for icons drawn in map units. A picture 400 units wide is drawn 20 units wide.
	 */
	public static final float KCommenIconScale = 0.05f;
	private Paint mPaint = new Paint();

	public DefaultAreaDrawer() {
		this(Config.KMapViewHighlightBorderColor, 1.0f);
	}

	public DefaultAreaDrawer(int color, float borderWidth) {
		// Fill colour for drawFocus: grey at alpha 200 of 255, so the map under it stays partly
		// visible.
		int c = Color.argb(200, 120, 120, 120);

		mPaint.setColor(c);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void drawCommenIcon(Canvas canvas, Area area) {
		// For an area whose type string is "ATM", the key is "ATM", or "ATM_h" when the area has
		// focus.
		String key = area.getType().toString();
		if (area.isFocus()) {
			key += "_h";
		}
		if (MapView.getCommenIconMap().containsKey(key)) {
			Picture pic = (Picture) MapView.getCommenIconMap().get(key);
			// A key that is present but mapped to null draws nothing, just like a missing key.
			if (pic == null) {
				return;
			}
			RectF textBox = area.getBounds();
			Matrix matrix = new Matrix();
			matrix.postScale(KCommenIconScale, KCommenIconScale);
			// The scale is applied before the translation, so the shift to the bounds' centre is
			// not scaled. The picture's top-left corner, not its middle, lands on that centre.
			matrix.postTranslate(textBox.centerX(), textBox.centerY());
			canvas.save();
			canvas.concat(matrix);
			canvas.drawPicture(pic);
			canvas.restore();
		}
	}

	public void drawCommenIcon(Canvas canvas, Area area, RectF map_bound,
			RectF drawable_v, Rect screen_bound, Rect screen_v) {
		String key = area.getType().toString();
		if (area.isFocus()) {
			key += "_h";
		}
		if (MapView.getCommenIconMap().containsKey(key)) {
			Picture pic = (Picture) MapView.getCommenIconMap().get(key);
			if (pic == null) {
				return;
			}
			RectF textBox = area.getBounds();
			// The area's bounds are converted from map coordinates to a screen rectangle, and the
			// icon is anchored at that rectangle's centre at its native size.
			Rect screenBox = MapUtil.mapRect2Screen(drawable_v, screen_v,
					textBox);
			Matrix matrix = new Matrix();
			matrix.postScale(1, 1);
			matrix.postTranslate(screenBox.centerX(), screenBox.centerY());
			canvas.save();
			canvas.concat(matrix);
			canvas.drawPicture(pic);
			canvas.restore();
		}
	}

	public void drawFocus(Canvas canvas, Area area) {

		Matrix matrix = area.getMatrix();

		// When the area has its own matrix, it is applied inside save/restore so the transform
		// does not affect later drawing on the canvas.
		if (area.getMatrix() != null) {
			canvas.save();
			canvas.concat(matrix);
			canvas.drawPath(area.getPath(), this.mPaint);
			canvas.restore();
		} else {
			canvas.drawPath(area.getPath(), this.mPaint);
		}

	}

	public void drawHighlight(Canvas canvas, Area area) {
	}

	public void drawName(Canvas canvas, Area area, Point catXY) {

		MapUtil.drawText(canvas, area, catXY);

	}

	public void drawNameOrLogo(Canvas canvas, Area area, Rect transRect) {

		// Nothing is drawn for an area with an empty name. Only the name text is drawn here.
		if (!StringUtil.isEmpty(area.getName()))
			MapUtil.drawText(canvas, area.getName(), transRect);

	}

}
