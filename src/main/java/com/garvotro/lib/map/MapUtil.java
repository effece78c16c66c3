package com.garvotro.lib.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.garvotro.lib.config.Config;
import com.garvotro.lib.svg.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates and names on the map's canvas. Names do not overlap: one that would cover a name
 * drawn since the last clearDrawText is left out.
 */
public class MapUtil {

	private static final float KTextSize = 24f;
	private static final List<Rect> mDrawnText = new ArrayList<Rect>();
	private static final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static void clearDrawText() {
		mDrawnText.clear();
	}

	/**
	 * box, given in the coordinates of drawable_v, in those of screen_v.
	 */
	public static Rect mapRect2Screen(RectF drawable_v, Rect screen_v, RectF box) {
		float sx = screen_v.width() / drawable_v.width();
		float sy = screen_v.height() / drawable_v.height();
		return new Rect(Math.round(screen_v.left + (box.left - drawable_v.left) * sx),
				Math.round(screen_v.top + (box.top - drawable_v.top) * sy),
				Math.round(screen_v.left + (box.right - drawable_v.left) * sx),
				Math.round(screen_v.top + (box.bottom - drawable_v.top) * sy));
	}

	/**
	 * The area's name centred at the screen point.
	 */
	public static void drawText(Canvas canvas, Area area, Point xy) {
		drawText(canvas, area.getName(), new Rect(xy.x, xy.y, xy.x, xy.y));
	}

	/**
	 * text centred in rect (screen).
	 */
	public static void drawText(Canvas canvas, String text, Rect rect) {
		if (text == null || text.length() == 0) {
			return;
		}
		mTextPaint.setColor(Config.KMapViewPoiNameColor);
		mTextPaint.setTextSize(KTextSize);
		float half = mTextPaint.measureText(text) / 2;
		Rect box = new Rect(Math.round(rect.exactCenterX() - half), Math.round(rect.exactCenterY() - KTextSize / 2),
				Math.round(rect.exactCenterX() + half), Math.round(rect.exactCenterY() + KTextSize / 2));
		for (Rect drawn : mDrawnText) {
			if (Rect.intersects(drawn, box)) {
				return;
			}
		}
		mDrawnText.add(box);
		canvas.drawText(text, box.left, box.bottom - KTextSize / 4, mTextPaint);
	}
}
