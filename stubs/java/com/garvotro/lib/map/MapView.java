/*
 * Stand-in for the indoor map library's renderer (an SVG map view that cannot be had). It loads a
 * mall's floors and shops from UrlUtil.getBuildingJsonUrl() + mall id through HttpTaskExecuter:
 *   {"fid": default floor id, "floors": [{"id", "name", "pois": [{"id", "n", "t" (a Poi.TPoiType),
 *   "x", "y", "w", "h" (a rectangle in map units), "logo"}]}]}
 * It makes an Area (a rectangle path) per POI of the shown floor, scaled to fit the view, draws the
 * areas through the IAreaDrawer it is given, hit-tests a tap to a Poi, fires the load, floor and POI
 * listeners, and draws the pop, icon, peer and location markers and the route of setPath
 * ("gs": [{"FloorID", "X", "Y"}], in order). What else callers set is kept as state.
 */
package com.garvotro.lib.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garvotro.lib.bean.IconData;
import com.garvotro.lib.bean.Poi;
import com.garvotro.lib.bean.location.MapLocation;
import com.garvotro.lib.config.Config;
import com.garvotro.lib.http.UrlUtil;
import com.garvotro.lib.httpBase.HttpTaskCallback;
import com.garvotro.lib.httpBase.HttpTaskExecuter;
import com.garvotro.lib.httpBase.HttpTaskRequest;
import com.garvotro.lib.httpBase.HttpTaskResponse;
import com.garvotro.lib.map.interfaces.IAreaDrawer;
import com.garvotro.lib.map.interfaces.OnLocationDataChangeListener;
import com.garvotro.lib.map.interfaces.OnMapChangedListener;
import com.garvotro.lib.map.interfaces.OnMapLoadListener;
import com.garvotro.lib.map.interfaces.OnPoiChangedListener;
import com.garvotro.lib.svg.Area;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapView extends View {

	private static final int KLoadBuilding = 1;
	private static final Map<String, Object> mCommenIconMap = new HashMap<String, Object>();

	public static class Floor {
		private final String id;

		Floor(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	private final HttpTaskExecuter mExecuter;
	private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Area> mAreas = new ArrayList<Area>();
	private final Map<String, Integer> mPops = new LinkedHashMap<String, Integer>();
	private final Map<Integer, IconData> mIcons = new LinkedHashMap<Integer, IconData>();

	private String mBuildingId;
	private JSONObject mBuilding;
	private String mPendingFloor;
	private Floor mFloor;
	private boolean mMargin;
	private PointF mCenter;
	private IAreaDrawer mDrawer = new DefaultAreaDrawer();
	private OnPoiChangedListener mPoiListener;
	private OnMapChangedListener mMapListener;
	private OnMapLoadListener mLoadListener;
	private GestureDetector mGestureDetector;
	private Poi.TPoiType mFocusType;
	private List<String> mHighlightNames = new ArrayList<String>();
	private String mHighlightFloor;
	private HashMap<Integer, Integer> mPromotionShops = new HashMap<Integer, Integer>();
	private PointF[] mPeers;
	private int[] mPeerIcons;
	private String mPeerFloor;
	private JSONArray mPath;
	private int mLocationIconResId;
	private MapLocation mLocation;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mExecuter = new HttpTaskExecuter(context);
		mLinePaint.setStyle(Paint.Style.STROKE);
	}

	public static Map<String, Object> getCommenIconMap() {
		return mCommenIconMap;
	}

	public void loadBuilding(String buildingId, String floorId) {
		mBuildingId = buildingId;
		mBuilding = null;
		mPendingFloor = floorId;
		if (mLoadListener != null) {
			mLoadListener.onMapPrepare();
		}
		mExecuter.abortHttpTask(KLoadBuilding);
		mExecuter.executeHttpTask(KLoadBuilding, new HttpTaskRequest(UrlUtil.getBuildingJsonUrl() + buildingId),
				new HttpTaskResponse(), new HttpTaskCallback() {
					@Override
					public void onHttpTaskPre(int what) {
					}

					@Override
					public void onHttpTaskResponseInBackground(int what, HttpTaskResponse response) {
					}

					@Override
					public void onHttpTaskSuccess(int what, HttpTaskResponse response) {
						try {
							mBuilding = new JSONObject(response.getBody());
							showFloor(mPendingFloor);
						} catch (JSONException e) {
							error(OnMapLoadListener.TMapError.DATA_ERROR);
						}
					}

					@Override
					public void onHttpTaskFailed(int what, int errorCode) {
						error(OnMapLoadListener.TMapError.NETWORK_ERROR);
					}

					@Override
					public void onHttpTaskAborted(int what) {
					}
				});
	}

	/**
	 * Loads the floor of the current building anew.
	 */
	public void loadBuilding(String floorId) {
		loadBuilding(mBuildingId, floorId);
	}

	/**
	 * Shows another floor; while the building loads, the last floor asked for is shown.
	 */
	public void loadMap(String floorId) {
		if (mBuilding == null) {
			mPendingFloor = floorId;
		} else {
			showFloor(floorId);
		}
	}

	public boolean isMapReady() {
		return mBuilding != null && mFloor != null;
	}

	public Floor getCurFloor() {
		return mFloor;
	}

	private void error(OnMapLoadListener.TMapError error) {
		if (mLoadListener != null) {
			mLoadListener.onMapError(error);
		}
	}

	/**
	 * The floor of that id, else the building's default floor, else its first.
	 */
	private void showFloor(String floorId) {
		JSONArray floors = mBuilding.optJSONArray("floors");
		JSONObject floor = null;
		for (String id : new String[] { floorId, mBuilding.optString("fid") }) {
			for (int i = 0; floor == null && floors != null && i < floors.length(); i++) {
				if (floors.optJSONObject(i).optString("id").equals(id)) {
					floor = floors.optJSONObject(i);
				}
			}
		}
		if (floor == null && floors != null) {
			floor = floors.optJSONObject(0);
		}
		if (floor == null) {
			error(OnMapLoadListener.TMapError.DATA_ERROR);
			return;
		}
		mFloor = new Floor(floor.optString("id"));
		mCenter = null;
		mAreas.clear();
		JSONArray pois = floor.optJSONArray("pois");
		for (int i = 0; pois != null && i < pois.length(); i++) {
			JSONObject p = pois.optJSONObject(i);
			float x = (float) p.optDouble("x"), y = (float) p.optDouble("y");
			float w = (float) p.optDouble("w"), h = (float) p.optDouble("h");
			Poi poi = new Poi(p.optString("id"), p.optString("n"), Poi.TPoiType.valueOf(p.optString("t", "none")),
					x + w / 2, y + h / 2);
			Area area = new Area(poi, new RectF(x, y, x + w, y + h), p.optString("logo"));
			area.setFocus(poi.getType() == mFocusType);
			area.setHighlight(mFloor.getId().equals(mHighlightFloor) && mHighlightNames.contains(poi.getName()));
			mAreas.add(area);
		}
		invalidate();
		if (mMapListener != null) {
			mMapListener.onFloorChanged(mBuildingId, mFloor.getId());
		}
		if (mLoadListener != null) {
			mLoadListener.onMapReady();
		}
	}

	/**
	 * Map units to screen: the floor fits the view (with a margin when set), centred on the point
	 * of moveToScreen or on the floor.
	 */
	private Matrix matrix() {
		Matrix matrix = new Matrix();
		RectF bounds = new RectF();
		for (Area area : mAreas) {
			bounds.union(area.getBounds());
		}
		if (bounds.isEmpty() || getWidth() == 0) {
			return matrix;
		}
		float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height()) * (mMargin ? 0.9f : 1f);
		float cx = mCenter != null ? mCenter.x : bounds.centerX();
		float cy = mCenter != null ? mCenter.y : bounds.centerY();
		matrix.setScale(scale, scale);
		matrix.postTranslate(getWidth() / 2f - cx * scale, getHeight() / 2f - cy * scale);
		return matrix;
	}

	public Point mapPointToScreen(PointF mapPt) {
		float[] pt = { mapPt.x, mapPt.y };
		matrix().mapPoints(pt);
		return new Point(Math.round(pt[0]), Math.round(pt[1]));
	}

	public void moveToScreen(float x, float y) {
		mCenter = new PointF(x, y);
		invalidate();
	}

	public void setMargin(boolean margin) {
		mMargin = margin;
		invalidate();
	}

	/**
	 * Focuses the area at the screen point (none for a blank tap) and tells the POI listener.
	 */
	public void setClickPoiOnScreen(Point point) {
		Matrix inverse = new Matrix();
		matrix().invert(inverse);
		float[] pt = { point.x, point.y };
		inverse.mapPoints(pt);
		Poi poi = null;
		for (Area area : mAreas) {
			area.setFocus(poi == null && area.getBounds().contains(pt[0], pt[1]));
			if (area.isFocus()) {
				poi = area.getPoi();
			}
		}
		mFocusType = null;
		invalidate();
		if (mPoiListener != null) {
			mPoiListener.onPoiChanged(poi, point, false);
		}
	}

	/**
	 * Focuses every POI of the type, or clears the focus.
	 */
	public void setPoiFocus(Poi.TPoiType type, boolean focus) {
		mFocusType = focus ? type : null;
		for (Area area : mAreas) {
			area.setFocus(area.getType() == mFocusType);
		}
		invalidate();
	}

	public void setPoisHighlightByNames(String[] names, String floorId) {
		mHighlightNames = new ArrayList<String>(Arrays.asList(names));
		mHighlightFloor = floorId;
		for (Area area : mAreas) {
			area.setHighlight(mFloor.getId().equals(floorId) && mHighlightNames.contains(area.getName()));
		}
		invalidate();
	}

	public void clearAllHighlight() {
		mHighlightNames.clear();
		for (Area area : mAreas) {
			area.setHighlight(false);
		}
		invalidate();
	}

	/**
	 * A marker over the POI; hidden again with show false (a null or empty id hides all).
	 */
	public void drawPopImage(boolean show, String poiId, int resId) {
		if (show) {
			mPops.put(poiId, resId);
		} else if (poiId == null || poiId.length() == 0) {
			mPops.clear();
		} else {
			mPops.remove(poiId);
		}
		invalidate();
	}

	public void drawPopImage(boolean show, String poiId) {
		drawPopImage(show, poiId, 0);
	}

	/**
	 * One marker per icon, at the point of its floor; the next call with the icon moves it.
	 */
	public void drawIcon(int resId, IconData data) {
		mIcons.put(resId, data);
		invalidate();
	}

	/**
	 * Markers at map points of the floor: pts[i] with icon iconRes[i]; null points and 0 icons are
	 * skipped. show false removes them.
	 */
	public void drawPeer(PointF[] pts, int[] iconRes, String fid, boolean show) {
		mPeers = show ? pts : null;
		mPeerIcons = iconRes;
		mPeerFloor = fid;
		invalidate();
	}

	public void setPormotionMapShops(HashMap<Integer, Integer> shops) {
		mPromotionShops = shops;
	}

	public void setPath(JSONArray gs, PointF start, PointF end) {
		mPath = gs;
		invalidate();
	}

	public void clearPath() {
		mPath = null;
		invalidate();
	}

	public void setLocationIconResId(int resId) {
		mLocationIconResId = resId;
	}

	/**
	 * Follows the indoor position (drawn with the location icon) until called with false.
	 */
	public void requestNavigation(boolean start) {
		mLocation = null;
		invalidate();
		MapLocationMgr.getInstance().requestNavigation(start, new OnLocationDataChangeListener() {
			@Override
			public void onLocationChanged(MapLocation location) {
				mLocation = location;
				invalidate();
			}

			@Override
			public void onLocationStatus(int status) {
			}
		});
	}

	public void setAreaDrawer(IAreaDrawer drawer) {
		mDrawer = drawer;
	}

	public void setOnPoiChangedListener(OnPoiChangedListener listener) {
		mPoiListener = listener;
	}

	public void setOnMapChangedListener(OnMapChangedListener listener) {
		mMapListener = listener;
	}

	public void setOnMapLoadListener(OnMapLoadListener listener) {
		mLoadListener = listener;
	}

	public void setOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		mGestureDetector = new GestureDetector(getContext(), listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector == null) {
			return super.onTouchEvent(event);
		}
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Config.MapViewBackgroundColor);
		if (mFloor == null) {
			return;
		}
		Matrix matrix = matrix();
		MapUtil.clearDrawText();
		for (Area area : mAreas) {
			area.setMatrix(matrix);
			canvas.save();
			canvas.concat(matrix);
			mAreaPaint.setStyle(Paint.Style.FILL);
			mAreaPaint.setColor(Color.rgb(236, 239, 241));
			canvas.drawPath(area.getPath(), mAreaPaint);
			mAreaPaint.setStyle(Paint.Style.STROKE);
			mAreaPaint.setColor(Config.KMapViewHighlightBorderColor);
			canvas.drawPath(area.getPath(), mAreaPaint);
			canvas.restore();
			mDrawer.drawHighlight(canvas, area);
			if (area.isFocus()) {
				mDrawer.drawFocus(canvas, area);
			}
		}
		for (Area area : mAreas) {
			RectF box = new RectF();
			matrix.mapRect(box, area.getBounds());
			mDrawer.drawNameOrLogo(canvas, area, new Rect(Math.round(box.left), Math.round(box.top),
					Math.round(box.right), Math.round(box.bottom)));
		}
		drawPath(canvas);
		for (Area area : mAreas) {
			Integer res = mPops.get(area.getPoi().getId());
			if (res != null && res != 0) {
				drawMarker(canvas, res, area.getPoi().getX(), area.getPoi().getY());
			}
		}
		for (Map.Entry<Integer, IconData> icon : mIcons.entrySet()) {
			if (icon.getValue().getPoint() != null && String.valueOf(icon.getValue().getFid()).equals(mFloor.getId())) {
				drawMarker(canvas, icon.getKey(), icon.getValue().getPoint().x, icon.getValue().getPoint().y);
			}
		}
		for (int i = 0; mPeers != null && mFloor.getId().equals(mPeerFloor) && i < mPeers.length; i++) {
			if (mPeers[i] != null && mPeerIcons != null && i < mPeerIcons.length && mPeerIcons[i] != 0) {
				drawMarker(canvas, mPeerIcons[i], mPeers[i].x, mPeers[i].y);
			}
		}
		if (mLocation != null && mLocation.isValid() && mLocation.getFloorId().equals(mFloor.getId())
				&& mLocationIconResId != 0) {
			drawMarker(canvas, mLocationIconResId, mLocation.getX(), mLocation.getY());
		}
	}

	/**
	 * The route's stretch on the shown floor, its start green and its end red where they are on it.
	 */
	private void drawPath(Canvas canvas) {
		if (mPath == null || mPath.length() == 0) {
			return;
		}
		mLinePaint.setStrokeWidth(8);
		mLinePaint.setColor(Color.rgb(30, 136, 229));
		Point last = null;
		for (int i = 0; i < mPath.length(); i++) {
			JSONObject step = mPath.optJSONObject(i);
			if (!step.optString("FloorID").equals(mFloor.getId())) {
				last = null;
				continue;
			}
			Point pt = mapPointToScreen(new PointF((float) step.optDouble("X"), (float) step.optDouble("Y")));
			if (last != null) {
				canvas.drawLine(last.x, last.y, pt.x, pt.y, mLinePaint);
			}
			if (i == 0 || i == mPath.length() - 1) {
				mAreaPaint.setStyle(Paint.Style.FILL);
				mAreaPaint.setColor(i == 0 ? Color.rgb(67, 160, 71) : Color.rgb(229, 57, 53));
				canvas.drawCircle(pt.x, pt.y, 14, mAreaPaint);
			}
			last = pt;
		}
	}

	/**
	 * The drawable stands on the map point.
	 */
	private void drawMarker(Canvas canvas, int resId, float x, float y) {
		Drawable marker = getResources().getDrawable(resId);
		Point pt = mapPointToScreen(new PointF(x, y));
		int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 48;
		int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 48;
		marker.setBounds(pt.x - w / 2, pt.y - h, pt.x + w / 2, pt.y);
		marker.draw(canvas);
	}
}
