/*
 * Shows one floor of a mall map and lets the user tap shops and facilities to see info cards,
 * search, show floor promotions and plan a route between two points. onCreateView reads the bundle
 * arguments; onActivityCreated finds the views, requests the floor list and sets up the map view,
 * whose tap, floor-change and load listeners drive most of what follows. shopJsonArray holds the
 * cards the gallery shows, and each time it is replaced setGalleryInfo rebuilds the adapter from
 * it. promotionJsonArray, iconIds and truePoints keep the promotion layer so that a blank tap can
 * bring it back. mChoosedPoint (destination) and mStartPoint (start) are filled from taps, cards,
 * location fixes or the planning screen's result, and requestPath and setPathInfo then draw the
 * route and turn navigation on. Server replies arrive through WebAPI listeners and count as
 * successful only when CheckCallback.checkHttpResult returns 1.
 */
package com.garravio.brinotra.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.shop.ShopDetailsActivityV5;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.FloorUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.FloorSwitchView;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MapGallery;
import com.garravio.brinotra.widget.header.MapHeader;
import com.garravio.brinotra.widget.header.MapHeaderForChoose;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvotro.lib.bean.Poi;
import com.garvotro.lib.bean.Poi.TPoiType;
import com.garvotro.lib.bean.location.MapLocation;
import com.garvotro.lib.config.Config;
import com.garvotro.lib.map.DefaultAreaDrawer;
import com.garvotro.lib.map.MapLocationMgr;
import com.garvotro.lib.map.MapUtil;
import com.garvotro.lib.map.MapView;
import com.garvotro.lib.map.interfaces.OnLocationDataChangeListener;
import com.garvotro.lib.map.interfaces.OnMapChangedListener;
import com.garvotro.lib.map.interfaces.OnMapLoadListener;
import com.garvotro.lib.map.interfaces.OnPoiChangedListener;
import com.garvotro.lib.svg.Area;
import com.garvotro.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick serves both headers and the location button,
 * dispatching on the view id.
 */
public class MapFragmentV2 extends Fragment implements View.OnClickListener {

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that first
	 * initialises the class; onFloorChanged posts its header updates through it.
	 */
	public static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private View view;
	private Activity mActivity;

	private MapHeader mapHeader;
	private MapHeaderForChoose mapHeaderChoose;	
	private ImageView mapMyLocation;
	private FrameLayout mapFrame;
	private MapGallery mGallery;
	private MapShopInfoPageAdapter adapter;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mCloseAction;

	/**
	 * Comes from the "mType" argument; the only value checked is 3, which turns the map margin
	 * off.
	 */
	private int type;	
	private int sid;			//商家ID
	private String mid; 		//商场id
	private String fid; 		//楼层id
	/**
	 * Destination point. It is filled from a tapped POI, from a card's "go there" button or from
	 * the planning screen's result, and it is sent as the route's end.
	 */
	private MapPoint mChoosedPoint = null;
	/**
	 * Start point. It is filled from a valid location fix or from the planning screen's result;
	 * isNull() decides whether a start is already known.
	 */
	private MapPoint mStartPoint;
	/**
	 * When true, the choose header replaces the search header and "go there" returns the point to
	 * the activity instead of routing.
	 */
	private boolean choosePoint;	//发点or终点   设置起始点

	/**
	 * Cards the gallery shows. It is replaced rather than appended to, and setGalleryInfo must run
	 * afterwards, because the adapter is built from the array current at that moment.
	 */
	private JSONArray shopJsonArray = new JSONArray();

	/**
	 * Last promotion result. It is compared by toString with shopJsonArray to tell whether the
	 * gallery is already showing the promotion cards.
	 */
	private JSONArray promotionJsonArray = new JSONArray();
	private boolean isShowPromotion = false;

	private boolean isShowBack;

	
	private MapView mMapView = null;
	private LoadingView mLoadingView = null;

	private FloorSwitchView floorSwitch;
	private FloorUtil floorUtil;
	private String floorname = "";
	private String floorTag = "";
	private JSONObject floorJson;
	/**
	 * Floor list from the server, with objects holding ID, Name and Tag; each successful
	 * floor-list reply appends to it.
	 */
	public JSONArray mfloorData = new JSONArray();
	/**
	 * Floors that the current route passes through, in route order; it feeds the floor switch
	 * strip.
	 */
	public JSONArray mGSfloorData = new JSONArray();

	private String strShopName = "";

	/**
	 * Set to the current floor id, parsed as an int, when a facility is tapped.
	 */
	private int mChoosedFloorId = -1;

	/**
	 * Holds the sid whose info was last requested, so that tapping the same shop again does not
	 * repeat the request. It is cleared on blank taps, facility taps, floor picks and request
	 * failure.
	 */
	private String preClickedShopId = "";				//用来点击一次，加载一次
	
	/**
	 * Route mode codes sent as "rm" in requestPath.
	 */
	private String DEFAULT_FIRST  = "1";
	private String ELEVATOR_FIRST = "2";
	private String ESCALATOR_FIRST = "3";
	private String STAIRS_FIRST = "4";
	private boolean isIndoorLocationSupported = false;		//是否支持定位
	private MallConfig mMallConfig = null;
	/**
	 * Set when a route is drawn and cleared by the floor strip's close button; while it is true,
	 * POI taps do nothing.
	 */
	private boolean isNavgationOn = false;
	
	
	/**
	 * Progress dialog for location(); each call replaces it.
	 */
	LoadingDialog dialog = null;

	/**
	 * Receives the POI under a tap, or null when there is none; every gallery and marker change
	 * that follows a tap starts here.
	 */
	final OnPoiChangedListener mMapViewPoiChangedListener = new OnPoiChangedListener() {

		@Override
		public void onPoiChanged(Poi poi, Point arg1, boolean arg2) {
			// No POI: with promotions showing, the promotion cards come back if another card
			// replaced them; otherwise the gallery, the pop marker and the POI focus are cleared.
			if (poi == null) {
				Common.println("poi == null");
				preClickedShopId = "";				//点到地图空白处，将sid置空
				if(isShowPromotion) {	//如果当前是优惠优惠，则点击空白处时应该加载优惠
					if(!shopJsonArray.toString().equals(promotionJsonArray.toString())) {
						// Hiding the gallery first lets setGalleryInfo see it as GONE and replay
						// the slide-in.
						mGallery.setVisibility(View.GONE);
						shopJsonArray = promotionJsonArray;
						setGalleryInfo();
					}
				} else {
					if(mGallery.getVisibility() == View.VISIBLE)
						mGallery.setVisibility(View.GONE);
					mMapView.drawPopImage(false, null);
					mMapView.setPoiFocus(TPoiType.none, false);
				}
			} else {
				if (isNavgationOn) {
					// 如果正在导航中  不允许做任何点击
					// 如果要支持点击地图 则需要关闭寻路
				} else {
					// Every tapped POI fills the destination before its type is checked, using the
					// currently shown floor's fid and name, so "go there" and route planning have
					// coordinates whatever was tapped.
					if (mChoosedPoint == null)
						mChoosedPoint = new MapPoint();
					
					mChoosedPoint.setName(poi.getName());
					mChoosedPoint.setX(poi.getX());
					mChoosedPoint.setY(poi.getY());
					mChoosedPoint.setFid(fid);
					mChoosedPoint.setIndustry("未知");
					mChoosedPoint.setAddr("未知");
					mChoosedPoint.setFloorName(floorname);
					strShopName = poi.getName();
					
					if (!TextUtils.isEmpty(poi.getId())) {
						// A POI id that is there must be a decimal integer string, or Integer.valueOf
						// throws NumberFormatException; an empty one is handled below.
						sid = Integer.valueOf(poi.getId());
						// Marks the tapped POI with the location pin, keyed by its sid. A POI
						// without an id leaves sid at its previous value.
						mMapView.drawPopImage(true, ""+sid, R.drawable.ic_map_location_v2);
					}
					
					if (poi.getType() == TPoiType.merchant) {	//商家
						String strsid = poi.getId();
						// When promotions are showing and the tapped shop is among them, its card
						// is selected at the same index instead of requesting shop info, and the
						// pop marker is turned off.
						if(isShowPromotion) {
							for(int i = 0; i < promotionJsonArray.length(); i++) {
								if(promotionJsonArray.optJSONObject(i).optString("sid").equals(strsid)) {
									mMapView.drawPopImage(false, ""+sid, R.drawable.ic_map_location_v2);
									shopJsonArray = promotionJsonArray;
									setGalleryInfo();
									mGallery.setSelection(i);
									// Cleared so that a later tap on this shop outside the
									// promotion layer still requests its info.
									preClickedShopId = "";
									return ;
								}
							}
						}
						
						// A merchant area without an id has no info to load, so the gallery is
						// only hidden.
						if(TextUtils.isEmpty(strsid)) {
							preClickedShopId = "";
							if(mGallery.getVisibility() == View.VISIBLE)
								mGallery.setVisibility(View.GONE);
						} else if(preClickedShopId.equals(strsid)) {	//重复点击，无效操作
							Common.println("isReturn");
						} else {
							if(mGallery.getVisibility() == View.VISIBLE)
								mGallery.setVisibility(View.GONE);
							// Stored before the request goes out, so a second tap while it is in
							// flight is also ignored; the error listener clears it.
							preClickedShopId = poi.getId();
							requestShopInfo(strsid);
						}
					} else if (poi.getType() == TPoiType.elevator ||
							poi.getType() == TPoiType.escalator|| 
							poi.getType() == TPoiType.stair	||
							poi.getType() == TPoiType.toilet || 
							poi.getType() == TPoiType.service ||
							poi.getType() == TPoiType.parking) {	//公共设施，如电梯，厕所，楼梯等
						// Facilities need no request: setPublicFacilities builds their card
						// locally.
						preClickedShopId = "";
						strShopName = "公共设施";
						// Integer.valueOf requires the current floor id to be a decimal integer
						// string.
						mChoosedFloorId = Integer.valueOf( mMapView.getCurFloor().getId() );
						if(mGallery.getVisibility() == View.VISIBLE)
							mGallery.setVisibility(View.GONE);
						setPublicFacilities(poi.getType(), poi.getX(), poi.getY());
					} else if(poi.getType() == TPoiType.none) {		//空白区域
						preClickedShopId = "";
						if(isShowPromotion) {	//如果当前是优惠优惠，则点击空白处时应该加载优惠
							if(!shopJsonArray.toString().equals(promotionJsonArray.toString())) {
								mGallery.setVisibility(View.GONE);
								shopJsonArray = promotionJsonArray;
								setGalleryInfo();
							}
						} else {
							if(mGallery.getVisibility() == View.VISIBLE)
								mGallery.setVisibility(View.GONE);
							// Blank area outside the promotion layer: gallery hidden and pop
							// marker off, without clearing the POI focus as the null branch does.
							mMapView.drawPopImage(false, "");
						}
					} else {
						// Other POI types are only logged, though mChoosedPoint already holds
						// their position.
						Common.println("poi.getType() == else");
					}
				}
			}
		}
	};

	/**
	 * Shop id to "tt" value, handed to the map view by mapClear. Only parsePromotions fills it,
	 * and mapClear empties it.
	 */
	HashMap<Integer,Integer> mPromotionMap = new HashMap<Integer, Integer>();

	// 楼层切换时更新楼层名称
	final OnMapChangedListener mMapViewMapChangedListener = new OnMapChangedListener() {

		@Override
		public void onFloorChanged(String buildingId, final String floorId) {
			// fid and the headers are updated inside the posted Runnable, so they change when the
			// handler runs it, not when the callback fires.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String strFloorName = "";
					fid = floorId;
					for (int i = 0; i < mfloorData.length(); i++) {
						JSONObject obj = mfloorData.optJSONObject(i);
						// The floor id must parse as an int and is matched against the numeric
						// "ID"; for example, floorId "3" matches {"ID":3}. If nothing matches,
						// floorname becomes "" while floorTag keeps its old value.
						if (obj != null && obj.optInt("ID") == Integer.parseInt(floorId)) {
							strFloorName = obj.optString("Name");
							floorTag = obj.optString("Tag");
							break;
						}
					}
					floorname = strFloorName;
					mapHeader.setFloorText(floorname);
					if (choosePoint) {	//选点模式
						mapHeaderChoose.setFloorText(floorname);
					}
				}
			});
		}

		@Override
		public void onZoomChanged(float zoomLevel) {
			Log.v("MapActivity", "onZoomChanged: level=" + zoomLevel);
		}

		@Override
		public void onVisibleAreaChanged(RectF mapVisibleArea, Rect screenUsedArea) {
			PointF ptMap = new PointF();
			ptMap.x = 10.0f;
			ptMap.y = 10.0f;
		}
	};

	/**
	 * Only reads arguments and inflates the layout; views are looked up in onActivityCreated
	 * through the stored view. Without arguments, sid stays 0, so no shop is shown on load, and
	 * fid stays null, so the server's default floor is used.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		view = inflater.inflate(R.layout.map_fragment_v2, container, false);
		if (getArguments() != null) {
			sid = getArguments().getInt("sid", 0);
			type = getArguments().getInt("mType", 0);
			mid = getArguments().getString("mid");
			fid = getArguments().getString("fid");
			isShowBack = getArguments().getBoolean("isShowBack");
			choosePoint = getArguments().getBoolean("choosePoint");
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// RED and GREY must be set before MyAreaDrawer draws, which can only start after
		// setupMapView below.
		RED = getResources().getColor(R.color.red_bg);
		GREY = getResources().getColor(R.color.map_grey_bg);
		mapHeader = (MapHeader) view.findViewById(R.id.map_header);
		mapHeaderChoose = (MapHeaderForChoose) view.findViewById(R.id.map_header_choose);
		mapFrame = (FrameLayout) view.findViewById(R.id.map_frame);
		mGallery = (MapGallery) view.findViewById(R.id.gallery);
		mLoadingView = (LoadingView) view.findViewById(R.id.map_loadingpage);
		mapMyLocation = (ImageView) view.findViewById(R.id.map_my_location);
		floorSwitch = (FloorSwitchView) view.findViewById(R.id.floor_switch);
		
		mapHeader.setFloorVisibility(View.VISIBLE);
		
		
		setAnimation();

		// The locally stored mall config decides whether indoor location is used. That controls
		// the location button here and the routing choice in onGoThereClick.
		mMallConfig = new MallConfigDB(getActivity()).getMallConfig();
		isIndoorLocationSupported = mMallConfig.getIndoorLocation();

		// 设置title
		if(!isShowBack)
			mapHeader.setBackVisibility(View.GONE);
		mapHeader.setSearchHintText("搜店名、查设施、找优惠");
		// Not focusable, so a tap reaches the click listener and opens MapSearchActivity instead
		// of raising the keyboard.
		mapHeader.getEditText().setFocusable(false);
		mapHeader.getEditText().setFocusableInTouchMode(false);
		
		if(choosePoint){ //从地图选址跳进来的
			mapHeaderChoose.setVisibility(View.VISIBLE);
			mapHeader.setVisibility(View.GONE);
		}
		
		if (isIndoorLocationSupported)
			mapMyLocation.setVisibility(View.VISIBLE);
		else 
			mapMyLocation.setVisibility(View.GONE);

		setClickListener();

		// Its reply arrives through a listener, and setChoosedFloor uses mMapView, which
		// setupMapView assigns just below.
		requestMallFloorList();
		
		setupMapView();
		// The first call runs with an empty array: the adapter is set, but the gallery is not
		// shown.
		setGalleryInfo();

		// Type 3 turns the map margin off; every other type turns it on.
		if (type == 3 ) 
			mMapView.setMargin(false);
		else 
			mMapView.setMargin(true);

		// Both points start empty here, so mStartPoint.isNull() reports that no start is known
		// yet.
		mChoosedPoint = new MapPoint();
		mStartPoint = new MapPoint();

		Common.println("sid == == " + sid);
	}

	/**
	 * Both animations move 250 pixels on Y over 500 ms: the show animation slides up from below
	 * into place, the close animation slides down.
	 */
	private void setAnimation() {
		mShowAction = new TranslateAnimation(0, 0, 250, 0);
		mShowAction.setDuration(500);
		
		mCloseAction = new TranslateAnimation(0, 0, 0, 250);
		mCloseAction.setDuration(500);
	}
	
	/**
	 * Builds a new adapter over the current shopJsonArray and choosePoint on each call and sets
	 * the item-selected listener again, so every replacement of shopJsonArray needs this call to
	 * reach the screen.
	 */
	private void setGalleryInfo() {
		adapter = new MapShopInfoPageAdapter(mActivity, choosePoint, shopJsonArray, 
				mMallConfig, new MapShopInfoPageAdapter.OnGalleryClickListener() {
					
					// Opens the shop details screen for the card's sid with new-task and clear-top
					// flags.
					@Override
					public void onDetailClick(int sid) {
						Common.println("sid == == " + sid);
						Intent intent = new Intent(mActivity,ShopDetailsActivityV5.class);				
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);	
						intent.putExtra("sid", sid);
						startActivity(intent);
					}
					
					// The card's "dx" and "dy" must hold numbers as text; an empty value makes
					// Float.parseFloat throw.
					@Override
					public void onGoThereClick(JSONObject json) {
						Common.println("json == " + json);
						if (mChoosedPoint == null)
							mChoosedPoint = new MapPoint();
						
						mChoosedPoint.setName(json.optString("n"));
						mChoosedPoint.setX(Float.parseFloat(json.optString("dx")));
						mChoosedPoint.setY(Float.parseFloat(json.optString("dy")));
						// The floor id is the one currently shown, not one read from the card.
						mChoosedPoint.setFid(fid);
						mChoosedPoint.setFloorName(json.optString("f"));
						mChoosedPoint.setIndustry("未知");
						mChoosedPoint.setAddr("未知");
						
						
						// In choose mode the point goes back to the calling activity as a saved
						// string with result code MAP_SEARCH, and the activity finishes.
						if (choosePoint) {
							Intent intent = new Intent();
							intent.putExtra("choosedPointStr", mChoosedPoint.asSaveString());
							mActivity.setResult(MapSearchActivity.MAP_SEARCH, intent);
							mActivity.finish();
						} else if (!isIndoorLocationSupported){
							Intent i = new Intent(mActivity, StartPathPlanningActivity.class);
							i.putExtra("map_choosed_point", mChoosedPoint.asSaveString());
							if (!mStartPoint.isNull()) {
								i.putExtra("map_start_point", mStartPoint.asSaveString());
							}
							startActivityForResult(i, StartPathPlanningActivity.PLANNING_CODE);
						} else {
							// With indoor location and no start known, the user picks one on the
							// planning screen.
							if (mStartPoint.isNull()) {
								Intent i = new Intent(mActivity, StartPathPlanningActivity.class);
								i.putExtra("map_choosed_point", mChoosedPoint.asSaveString());
								startActivityForResult(i, StartPathPlanningActivity.PLANNING_CODE);
							} else {
								// With a start already known, the device locates again and
								// requestPath runs on success, so the route begins at a fresh fix
								// rather than at the stored start.
								location(true);
							}
						}
					}
				});
		mGallery.setAdapter(adapter);
		
		setAnimation();
		
		// The slide-in only plays when the gallery was hidden, so refreshing its content while
		// visible does not replay it. Without a card the gallery stays hidden.
		if(mGallery.getVisibility() == View.GONE && shopJsonArray.length() > 0) {
			mGallery.setVisibility(View.VISIBLE);
			mGallery.startAnimation(mShowAction);
		}

		// Recolours the promotion pins so that the selected card's pin is blue and the rest red;
		// for example, with 3 pins and position 1 the icons become red, blue, red. Positions match
		// pin indices because setPromotionIcons builds the cards and the points in the same order.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Common.println("arg2 == " + position);
				if(iconIds != null && iconIds.length > 0) {
					for(int i = 0; i < iconIds.length; i++) {
						if(i == position) {
							iconIds[i] = R.drawable.ic_map_pop_blue;
						} else {
							iconIds[i] = R.drawable.ic_map_pop_red;
						}
					}
					mMapView.drawPeer(truePoints, iconIds, fid, true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

	}
	/**
	 * Filled from resources in onActivityCreated and read by MyAreaDrawer.
	 */
	private int RED;
	private int GREY;
	/**
	 * Fills highlighted areas red. Focused merchant and parking areas are filled grey from
	 * resources; other focused areas are filled Color.GRAY, and only when they are highlighted.
	 */
	class MyAreaDrawer extends DefaultAreaDrawer {
		@Override
		public void drawHighlight(Canvas canvas, Area area) {
			if (area.isHighlight()) {
				Paint paint = new Paint();
				paint.setColor(RED);
				paint.setStyle(Paint.Style.FILL);
				// When the area carries a matrix, the canvas is saved, transformed and restored,
				// so the transform does not leak into later drawing.
				Matrix matrix = area.getMatrix();
				if (area.getMatrix() != null) {
					canvas.save();
					canvas.concat(matrix);
					canvas.drawPath(area.getPath(), paint);
					canvas.restore();
				} else {
					canvas.drawPath(area.getPath(), paint);
				}
			}
		}
		@Override
		public void drawFocus(Canvas canvas, Area area) {
			// Merchant and parking areas get the focus fill even when they are not highlighted.
			if (area.getType() == TPoiType.merchant ||
					area.getType() == TPoiType.parking) {
				Paint paint = new Paint();
				paint.setColor(GREY);
				paint.setStyle(Paint.Style.FILL);
				Matrix matrix = area.getMatrix();
				if (area.getMatrix() != null) {
					canvas.save();
					canvas.concat(matrix);
					canvas.drawPath(area.getPath(), paint);
					canvas.restore();
				} else {
					canvas.drawPath(area.getPath(), paint);
				}
			} else {
				// 如果是poi高亮, 显示灰色
				if (area.isHighlight()) {
					Paint paint = new Paint();
					paint.setColor(Color.GRAY);
					paint.setStyle(Paint.Style.FILL);
					Matrix matrix = area.getMatrix();
					if (area.getMatrix() != null) {
						canvas.save();
						canvas.concat(matrix);
						canvas.drawPath(area.getPath(), paint);
						canvas.restore();
					} else {
						canvas.drawPath(area.getPath(), paint);
					}
				}
			}
		}
	}

	/**
	 * Every header control and the location button route to this fragment's onClick.
	 */
	private void setClickListener() {
		mapHeader.setFloorClickListener(this);
		mapHeaderChoose.setFloorClickListener(this);
		mapHeader.setBackClickListener(this);
		mapHeaderChoose.setBackClickListener(this);
		mapHeader.setEditTextClickListener(this);
		mapHeader.setSearchDeleteClickListener(this);
		mapMyLocation.setOnClickListener(this);
	}

	/**
	 * Ids from both headers share handling: floor opens the picker, back finishes the activity,
	 * the search box opens search, delete clears the map, and the location button locates without
	 * routing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.map_floor_layout || 
				v.getId() == R.id.map_choose_floor) {
			// A JSONException from building the picker is only printed.
			try {
				showPickerDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.map_back || v.getId() == R.id.map_choose_back) {
			mActivity.finish();
		} else if (v.getId() == R.id.map_search_edit) {
			Intent intent = new Intent(mActivity, MapSearchActivity.class);
			startActivityForResult(intent, MapSearchActivity.MAP_SEARCH);
		} else if (v.getId() == R.id.map_search_delete) {
			mapClear();
		}else if (v.getId() == R.id.map_my_location) {
			location(false);
		}
	}

	// navigation 为 true 时定位成功后直接请求路线，定位失败则跳转选择起始地点
	// navigation 为 false 时只更新我的位置
	private void location(final boolean navigation) {
		// When the Wi-Fi check returns false, nothing else happens: no dialog and no location
		// request.
		if (!Common.checkWifiisOpenShowAlert(mActivity)) {
			return;
		}

		// A new dialog per call, so the cancel button and the callbacks close the most recent one.
		dialog = new LoadingDialog();

		if (!mActivity.isFinishing()) {
			dialog.progressDialogShowIsCancelable(mActivity, "正在定位...",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.progressDialogClose();
						}
					});
		}

		// A single-shot listener: onLocationStatus reports a status, where -1 is failure, and
		// onLocationChanged delivers the fix.
		MapLocationMgr.getInstance().registerSingleLocationListener(
				new OnLocationDataChangeListener() {
					@Override
					public void onLocationStatus(int status) {
						Common.println("定位结束 == " + status);
						// On failure with navigation requested, the planning screen opens so that
						// the start can be chosen by hand.
						if (status == -1) { // 定位错误
							if (navigation) {
								Toast.makeText(mActivity, "定位失败，请选择起始地点 ",
										Toast.LENGTH_SHORT).show();
								Intent i = new Intent(mActivity, StartPathPlanningActivity.class);
								i.putExtra("map_choosed_point", mChoosedPoint.asSaveString());
								startActivityForResult(i, StartPathPlanningActivity.PLANNING_CODE);
							} else {
								Toast.makeText(mActivity, "抱歉，定位失败", Toast.LENGTH_SHORT).show();
							}
							if (!mActivity.isFinishing())
							dialog.progressDialogDismiss();
						}
					}

					@Override
					public void onLocationChanged(MapLocation location) {
						Common.println("定位结束");
						if (!mActivity.isFinishing())
						dialog.progressDialogDismiss();
						// A null or invalid fix counts as failure; without navigation it is
						// dropped with no message.
						if (location == null || !location.isValid()) {
							if (navigation) {
								Toast.makeText(mActivity,"未取得当前位置信息，请选择起始地点 ", Toast.LENGTH_SHORT).show();
								Intent i = new Intent(mActivity,StartPathPlanningActivity.class);
								i.putExtra("map_choosed_point", mChoosedPoint.asSaveString());
								startActivityForResult(i, StartPathPlanningActivity.PLANNING_CODE);
							}
						} else {
							// A valid fix becomes the start point, marked as my location, with its
							// floor id taken from the fix, so the route may cross floors.
							mapMyLocation.setImageResource(R.drawable.ic_map_location_my);
							mStartPoint.setName(getResources().getString(R.string.my_position_str));
							mStartPoint.setX(location.getX());
							mStartPoint.setY(location.getY());
							mStartPoint.setFid(location.getFloorId());
							mStartPoint.setIndustry("未知");
							mStartPoint.setAddr("未知");
							mStartPoint.setMyLocation(true);
							
							if (navigation) {
								requestPath(mStartPoint, mChoosedPoint);
							}
						}
					}
				});
	}

	private void mapClear() {
		mMapView.setPoiFocus(TPoiType.none, false);
		mapHeader.deleteSearchText();
		
		// 清楚优惠查询相关
		mPromotionMap.clear();
		// Pushes the now-empty promotion map to the map view.
		mMapView.setPormotionMapShops(mPromotionMap);
		
		// 清楚推荐相关
		if(mGallery.getVisibility() == View.VISIBLE)
			mGallery.setVisibility(View.GONE);
		iconIds = null;
		truePoints = null;
		// Drawing with null arrays and false removes the promotion pins.
		mMapView.drawPeer(truePoints, iconIds, fid, false);
		mMapView.drawPopImage(false, null);
		
		mMapView.clearAllHighlight();
		// Turned off so that blank taps no longer restore promotion cards.
		isShowPromotion = false;
		promotionJsonArray = new JSONArray();
	}

	protected void setupMapView() {
		mMapView = (MapView) view.findViewById(R.id.mapView);
		
		
		// "-99" is treated like no floor. Here the building is only loaded for a concrete floor id;
		// without one, setChoosedFloor loads it at the server's default floor.
		if (!StringUtil.isEmpty(fid) && !fid.equals("-99")) {
			mMapView.loadBuilding(mid, fid);
		}
		
		// Uses real location data rather than the simulator.
		MapLocationMgr.getInstance().setUseSimulatorState(false);
		mMapView.setLocationIconResId(R.drawable.ic_map_arrow_2x);
		
		// Config fields are static, so these colours apply wherever the library reads them, not
		// only to this map view.
		Config.MapViewBackgroundColor = Color.WHITE;
		Config.KMapViewHighlightBorderColor = getResources().getColor(R.color.map_high_light);
		Config.KMapViewPoiNameColor = Color.BLACK;

		// Registers the drawer and every listener before the map loads, so the first floor change
		// and the ready event are received.
		mMapView.setAreaDrawer(new MyAreaDrawer());
		mMapView.setOnPoiChangedListener(mMapViewPoiChangedListener);
		mMapView.setOnMapChangedListener(mMapViewMapChangedListener);
		mMapView.setOnGestureListener(new InnerGestureListener());

		mMapView.setOnMapLoadListener(new mapLoadListener());

	}

	/**
	 * Handles map load events: hides or shows the loading view, and once the map is ready shows
	 * the requested shop and syncs fid.
	 */
	class mapLoadListener implements OnMapLoadListener {
		@Override
		public void onMapError(OnMapLoadListener.TMapError error) {
			Common.println("onMapError:" + error);
			mLoadingView.setVisibility(View.GONE);
		}

		@Override
		public void onMapPrepare() {
			mLoadingView.setShowLoading(true);
		}

		@Override
		public void onMapReady() {
			mLoadingView.setVisibility(View.GONE);
			
			// sid comes from the arguments, a search result or the last tapped POI, so after a
			// floor reload that shop's card is requested again.
			if (sid != 0) {
				requestShopInfo(sid+"");
				mMapView.drawPopImage(true, ""+sid, R.drawable.ic_map_location_v2);
			}
			// fid takes the id of the floor the map actually loaded.
			if (mMapView != null)
				fid = mMapView.getCurFloor().getId();
		}
	}

	// 显示公共设施相关信息
	private void setPublicFacilities(TPoiType type, float x, float y) {
		// Builds a one-card gallery for a facility. The card's "id" is a drawable resource id,
		// "isShopInfoForMap" is false, and "dx"/"dy" are the tap position as text. A type outside
		// the six listed gets resid 0 and an empty name.
		int resid = 0;
		String name = "";
		
		if(type == TPoiType.elevator) {
			mChoosedPoint.setName("电梯");
			mChoosedPoint.setIndustry("公共设施");
		    mChoosedPoint.setAddr("未知");
			resid = R.drawable.elevator;
			name = "电梯";
			
		} else if(type == TPoiType.escalator) {
			mChoosedPoint.setName("扶梯");
			mChoosedPoint.setIndustry("公共设施");
		    mChoosedPoint.setAddr("未知");
			resid = R.drawable.ic_staircase;
			name = "扶梯";
			
		} else if(type == TPoiType.stair) {
			mChoosedPoint.setName("楼梯");
			mChoosedPoint.setIndustry("公共设施");
			mChoosedPoint.setAddr("未知");
			resid = R.drawable.ic_stepladder;
			name = "楼梯";
			
		} else if(type == TPoiType.toilet) {
			mChoosedPoint.setName("厕所");
			mChoosedPoint.setIndustry("公共设施");
			mChoosedPoint.setAddr("未知");
			resid = R.drawable.ic_toilet;
			name = "厕所";
			
		} else if(type == TPoiType.service) {
			mChoosedPoint.setName("服务台");
			mChoosedPoint.setIndustry("公共设施");
			mChoosedPoint.setAddr("未知");
			resid = R.drawable.ic_service;
			name = "服务台";
			
		} else if(type == TPoiType.parking) {
			mChoosedPoint.setName("停车场");
			mChoosedPoint.setIndustry("公共设施");
			mChoosedPoint.setAddr("未知");
			resid = R.drawable.ic_port;
			name = "停车场";
			
		}

		// Replaces whatever cards were shown with this single facility card.
		shopJsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("isShopInfoForMap", false);
			json.put("id", resid);
			json.put("hp", false);
			json.put("hg", false);
			json.put("n", name);
			json.put("bn","");
			json.put("dx",""+x);
			json.put("dy", ""+y);
			json.put("f", floorname);
			json.put("dn","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		shopJsonArray.put(json);
		
		setGalleryInfo();
	}

	class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Rounds the tap to a screen pixel and hands it to the map view; returning true marks
			// the tap as handled.
			int lclX = Math.round(e.getX());
			int lclY = Math.round(e.getY());
			mMapView.setClickPoiOnScreen(new Point(lclX, lclY));
			return true;
		}
	}

	/**
	 * True while the info gallery is visible.
	 */
	public boolean checkPopLayer() {
		boolean isShow = false;
		isShow = mGallery.getVisibility() == View.VISIBLE;
		
		return isShow;
	}

	/**
	 * Hides the gallery if it is showing.
	 */
	public void closePopLayer() {
		if(mGallery.getVisibility() == View.VISIBLE)
			mGallery.setVisibility(View.GONE);
	}

	// 当activity返回键按下时
	public boolean onBackDown() {
		// The first back press only hides the gallery and returns false. Otherwise navigation is
		// stopped, the activity finishes and true is returned.
		boolean isClose = false;
		if(mGallery.getVisibility() == View.VISIBLE) {
			mGallery.setVisibility(View.GONE);
		} else {
			if (mMapView != null)
				mMapView.requestNavigation(false);
			mActivity.finish();
			isClose = true;
		}
		return isClose;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode. data must be non-null in both branches, since
		// it is read without a check.
		if (resultCode == MapSearchActivity.MAP_SEARCH) {
			// Clears the previous search, promotion and pin state before applying the new result.
			mapClear();
			TPoiType type = (TPoiType)data.getSerializableExtra("type");
			String name = data.getStringExtra("name");
			boolean isPromotion = data.getBooleanExtra("isPromotion", false);//优惠查询
			boolean isShop = data.getBooleanExtra("isShop", false);	//商铺查询
			// Shop result: "sid" must be integer text, and "x"/"y" numeric text. The map switches
			// floor if needed, moves to the shop and requests its info.
			if(isShop) {
				String sid = data.getStringExtra("sid");
				// The field takes the found shop, as a tap does, for onMapReady after a floor change.
				this.sid = Integer.valueOf(sid);
				String fid = data.getStringExtra("fid");
				String x = data.getStringExtra("x");
				String y = data.getStringExtra("y");
				// this.fid must already be set, from the arguments, setChoosedFloor or onMapReady,
				// for equals to be called.
				if(!this.fid.equals(fid)) {	//不同层，楼层切换
					this.fid = fid;
					mMapView.loadBuilding(mid, fid);
				}
				// Set so that tapping the found shop does not request its info a second time.
				preClickedShopId = sid;
				mMapView.drawPopImage(true, ""+sid, R.drawable.ic_map_location_v2);		
				Common.println("x == " + Float.parseFloat(x) + " y == " + Float.parseFloat(y));
				mMapView.moveToScreen(Float.parseFloat(x), Float.parseFloat(y));
				mapHeader.setSearchText(name);
				requestShopInfo(sid);
			} else if(isPromotion) { // 是优惠查询
				// Promotions are requested for the current fid.
				requestFloorPromotion();
				mapHeader.setSearchText(name);
			} else {	// 搜索公共设施，和还有poi周围
				// Any other result focuses POIs of the returned type and shows its name.
				SearchFocusAndText(type, name);	
			}
		} else if (resultCode == StartPathPlanningActivity.PLANNING_CODE) {
			// The planning screen returns both points as saved strings.
			String startStr = data.getStringExtra("start_point");
			String endStr = data.getStringExtra("end_point");		
			Common.println("startStr == " + startStr);
			Common.println("endStr == " + endStr);

			// Both strings are needed; setParams restores each point from its string and the route
			// is requested.
			if (!StringUtil.isEmpty(startStr) && !StringUtil.isEmpty(endStr)) {
				mStartPoint.setParams(startStr);
				mChoosedPoint.setParams(endStr);

				requestPath(mStartPoint, mChoosedPoint);
			}
		}
	}
	
	/**
	 * Shows the search text and focuses all POIs of the given type.
	 */
	private void SearchFocusAndText(TPoiType type, String name) {
		mapHeader.setSearchText(name);
		mMapView.setPoiFocus(type, true);
	}
	
	// 请求商铺优惠
	private void requestFloorPromotion() {
		// Requests promotions for mid and fid. Errors are ignored, so a failed request leaves the
		// map without promotion pins.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		params.put("fid", fid);
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_FLOOR_PROMOTIONS, params , new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Common.println("result == " + result);
				setPromotionIcons(result);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
	}
	
	/**
	 * Promotion pin icons and positions: parallel arrays with one entry per promotion card,
	 * redrawn on gallery selection.
	 */
	private int[] iconIds = null;
	private PointF[] truePoints = null;
	/**
	 * 设置楼层优惠商品
	 */
	private void setPromotionIcons(String str) {
		// Parses the "sp" array and rewrites each entry in place into the field names the gallery
		// reads. It builds pins with the first one blue, saves the promotion cards and shows them.
		// A status other than 1 changes nothing here.
		try {
			JSONObject jsonObj = new JSONObject(str);
			int status = CheckCallback.checkHttpResult(mActivity, jsonObj);
			if (status == 1) {
				JSONArray jsonArray = jsonObj.getJSONArray("sp");
				shopJsonArray = new JSONArray();
				if(jsonArray != null && jsonArray.length() > 0) {
					iconIds = new int[jsonArray.length()];
					truePoints = new PointF[jsonArray.length()];
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject j = jsonArray.optJSONObject(i);
						j.put("isShopInfoForMap", true);
						// Maps reply fields to card fields: sid to id, sn to n, sl to logo, fn to
						// f.
						j.put("id", j.optString("sid"));
						j.put("n", j.optString("sn"));
						j.put("logo", j.optString("sl"));
						j.put("f", j.optString("fn"));
						// Booleans become 1 or 0; for example, "hp":true becomes 1.
						j.put("hp", j.optBoolean("hp") ? 1 : 0);
						j.put("hg", j.optBoolean("hg") ? 1 : 0);
						// The card added is the same rewritten entry object.
						shopJsonArray.put(jsonArray.optJSONObject(i).put("isShopInfoForMap", true));
						PointF pt = new PointF();
						pt.x = (float) j.optDouble("dx");
						pt.y = (float) j.optDouble("dy");
						truePoints[i] = pt;
						
						// The first card starts out selected, so its pin is blue.
						if(i == 0) 
							iconIds[i] = R.drawable.ic_map_pop_blue;
						else
							iconIds[i] = R.drawable.ic_map_pop_red;
					}
					
					// Pins are drawn for the current fid.
					mMapView.drawPeer(truePoints, iconIds, fid, true);
					
					Common.println("重构的shopJsonArray == " + shopJsonArray);
					// Both fields now refer to the same array, so the toString check in the tap
					// listener finds them equal until another card replaces the gallery content.
					promotionJsonArray = shopJsonArray;
					setGalleryInfo();
					// Set after the gallery is shown; from here on, blank taps restore the
					// promotion cards.
					isShowPromotion = true;
				} else {
					Toast.makeText(mActivity, "当前楼层暂无商家优惠", Toast.LENGTH_SHORT).show();
				}

			}
		} catch (JSONException e) {
			// A malformed reply only shows a toast.
			Toast.makeText(mActivity, "获取优惠商户失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fills mPromotionMap from shop id to "tt"; an entry missing "sid" or "tt" as an int is
	 * skipped on its own without stopping the loop.
	 */
	private void parsePromotions(JSONArray jarray) {
		if (jarray != null) {
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject obj;
				try {
					obj = jarray.getJSONObject(i);
					int id = obj.getInt("sid");
					int tt = obj.getInt("tt");
					mPromotionMap.put(id, tt);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Progress dialog for the route request, closed by either response listener.
	 */
	private LoadingDialog mLoadingDlg = null;
	/**
	 * Shows a progress dialog, hides the gallery and posts both points' floor ids and coordinates
	 * together with a route mode.
	 */
	public void requestPath(MapPoint start, MapPoint end) {
		
		mLoadingDlg = new LoadingDialog();
		if (!mActivity.isFinishing()) {
			mLoadingDlg.progressDialogShowIsCancelable(mActivity, 
					"正在获取路线数据", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLoadingDlg.progressDialogDismiss();
				}
			});
		}
		if (mGallery.getVisibility() == View.VISIBLE) {
				mGallery.setVisibility(View.GONE);
		}
		HashMap<String,String> params = new HashMap<String,String>();
		
		params.put("fpfid", "" + start.getFid());
		params.put("fpx", "" + start.getX());
		params.put("fpy", "" + start.getY());
		params.put("tpfid", "" + end.getFid());
		params.put("tpx", "" + end.getX());
		params.put("tpy", "" + end.getY());
		
		// The default mode is used when either floor id is empty. Otherwise floors 4 or more apart
		// prefer the elevator and closer ones the escalator; for example, floors "2" and "7"
		// differ by 5, giving "2", while "3" and "3" give "3". Non-empty floor ids must be integer
		// text.
		String choose = DEFAULT_FIRST;
		
		if (!TextUtils.isEmpty(start.getFid()) && !TextUtils.isEmpty(end.getFid())) {
			if (Math.abs(Integer.parseInt(start.getFid()) - Integer.parseInt(end.getFid())) >= 4) {
				choose = ELEVATOR_FIRST;
			} else {
				choose = ESCALATOR_FIRST;
			}
		}
		params.put("rm", ""+choose);
		Common.println("choose: " + choose);
		
		WebAPI.getInstance(mActivity).requestPost(Constant.ROUTE_DATA, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Common.println("result: " + result);
				// The dialog closes on success and on error alike.
				if (mLoadingDlg != null && !mActivity.isFinishing())
					mLoadingDlg.progressDialogClose();
				setPathInfo(result);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (mLoadingDlg != null && !mActivity.isFinishing())
					mLoadingDlg.progressDialogClose();
			}
		});

	}

	/**
	 * On status 1 it reads the "gs" segments and builds the route floor strip. If the map is
	 * showing a floor other than the start's, it loads the start floor first, then draws the path
	 * from start to destination and starts navigation.
	 */
	public void setPathInfo(String str) {
		try {

			JSONObject jsonObj = new JSONObject(str);
			int status = CheckCallback.checkHttpResult(mActivity, jsonObj);
			if (status == 1) {
				JSONArray lineArray = jsonObj.getJSONArray("gs");

				if (lineArray != null && mMapView != null && mStartPoint != null) {
					getGSlist(lineArray);
					if (mMapView.isMapReady() && !fid.equals(""+mStartPoint.getFid())) {
						// Text drawn for the previous floor is cleared before another floor loads.
						MapUtil.clearDrawText();
						mMapView.loadMap(mStartPoint.getFid());
						fid = mStartPoint.getFid();
					}
					// From here on, POI taps are ignored until the strip is closed.
					isNavgationOn = true;
					mMapView.setPath(lineArray, new PointF(mStartPoint.getX(), mStartPoint.getY()), 
							new PointF(mChoosedPoint.getX(), mChoosedPoint.getY()));
					mMapView.requestNavigation(true);
				}
			}
		} catch (JSONException e) {
			Toast.makeText(mActivity, "获取路线失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	/**
	 * Builds the route floor strip from the floors that the segments pass through.
	 */
	private void getGSlist(JSONArray lineArray) {
		// 过滤楼层id
		mGSfloorData = new JSONArray();
		floorSwitch.setVisibility(View.VISIBLE);
		floorSwitch.removeFloorView();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < lineArray.length(); i++)
			list.add(lineArray.optJSONObject(i).optString("FloorID"));
		
		// Duplicates are removed and first-seen order is kept; for example, segments on floors 3,
		// 3, 1 give [3, 1], so the strip lists floor 3 and then floor 1.
		list = Common.removeDuplicateWithOrder(list);
		// A route floor that is missing from mfloorData gets no strip entry.
		if (mfloorData != null && mfloorData.length()>0) {
			for (int i = 0; i < list.size(); i++) {
				for (int n = 0; n < mfloorData.length(); n ++) {
					if (list.get(i).equals(mfloorData.optJSONObject(n).optString("ID"))) {
						mGSfloorData.put(mfloorData.optJSONObject(n));
					}
				}
			}
		}
		floorSwitch.init(mGSfloorData, new FloorSwitchView.OnFloorClickListener() {
			@Override
			public void onFloorClick(String floorId) {
				// Picking a floor on the strip loads that floor of the route.
				fid = floorId;
				mMapView.loadMap(fid);
			}

			@Override
			public void onCloseClick() {
				// Closing the strip ends navigation, clears the path and empties the destination,
				// which lets POI taps work again.
				mMapView.requestNavigation(false);
				mMapView.clearPath();
				floorSwitch.setVisibility(View.GONE);
				mChoosedPoint.clean();
				isNavgationOn = false;
			}
		});
		// Slides the strip in with the same animation as the gallery.
		floorSwitch.startAnimation(mShowAction);
	}
	
	/**
	 * Posts with no parameters. A reply counts as success only when "m" is 1; its "d" floors are
	 * appended to mfloorData, and its "fid" is the default floor. Errors are ignored.
	 */
	private void requestMallFloorList() {
		HashMap<String, String> params = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLFLOORLIST,params, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				boolean success = true;	
				JSONObject jObj ;
				Common.println("floor: " + result);
				try {
					jObj = new JSONObject(result);
					if (!(jObj.getInt("m") ==1)) {
						success = false;
					}
					if (success){
						// Kept only on success, so showPickerDialog stays blocked until a good
						// reply arrives, even one with an empty floor list.
						floorJson = new JSONObject( result );
						JSONArray listData = jObj.getJSONArray("d");
						// getString throws when "fid" is absent, and the whole reply is then
						// dropped.
						String mDefaultFloor = jObj.getString("fid");
						if (listData.length()>0){
							for(int i =0;i<listData.length();i++){
								// A second successful reply appends its floors again, so floors
								// can appear twice.
								mfloorData.put(listData.get(i));
							}
							setChoosedFloor(mDefaultFloor);
						}
	
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}							
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}

	// 设置楼层信息
	private void setChoosedFloor(String defF) {
		// If no floor was given, the server default is used, or "0" when that is empty, and the
		// building is loaded there. The floor's name and tag then fill the headers; for example,
		// with fid null and default "5", the building loads at "5" and the header shows the floor
		// whose ID is "5".
		String choosedF = fid;
		if (StringUtil.isEmpty(fid)) {	// 如果fid没有值，取默认楼层
			choosedF = defF;
			fid = defF;
			if (StringUtil.isEmpty(defF)) {
				choosedF = "0";
				fid = "0";
			}
			mMapView.loadBuilding(mid, fid);
		}
		
		for (int i = 0; i < mfloorData.length(); i++) {
			JSONObject obj = mfloorData.optJSONObject(i);
			// optString turns a numeric ID into text, so {"ID":5} matches "5".
			String f = obj.optString("ID");
			if (choosedF.equals(f)) {
				floorname = obj.optString("Name");
				floorTag = obj.optString("Tag");
				mapHeader.setFloorText(floorname);
				if (choosePoint) {	//选点模式
					mapHeaderChoose.setFloorText(floorname);
				}
				break;	
			}			
		}
	}
	
	
	/**
	 * 请求网络数据 获取商铺信息
	 */
	private void requestShopInfo(String sid) {
		// Requests one shop's base info; the reply goes to setShopBaseInfo.
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("sid", sid);
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_SHOPBASEINFO_V2, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				setShopBaseInfo(result);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// a later tap on the same shop asks again
				preClickedShopId = "";
			}
		});
	}

	/**
	 * 解析商家图层实体类
	 */
	public void setShopBaseInfo(String str) {
		// On status 1 the "d" object becomes the only card, marked as shop info; a parse failure
		// is only printed.
		try {
			JSONObject jsonObj = new JSONObject(str);
			int status = CheckCallback.checkHttpResult(mActivity, jsonObj);
			if (status == 1) {
				shopJsonArray = new JSONArray();
				JSONObject jsonDObj = jsonObj.getJSONObject("d").put("isShopInfoForMap", true);
				shopJsonArray.put(jsonDObj);
				setGalleryInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picker starts from floorJson and the current fid, labelled with the floor name and tag.
	 * Choosing a floor clears the search state, switches the map and header, and moves the route
	 * strip to that floor if the strip is shown.
	 */
	private void showPickerDialog() throws JSONException {
		// The picker opens only after the floor list has loaded. Before that, the user gets a
		// toast and the list is asked for again.
		if (floorJson!=null && !floorJson.toString().equals("{}")){
		floorUtil = new FloorUtil(mActivity);
		floorUtil.pickerDialog(floorJson, fid, floorname + " " + floorTag, new FloorUtil.OnItemChangeListener() {
			@Override
			public void onChange(String text) {
			}

			@Override
			public void onClick(JSONObject jsonObj) {
				Common.println( "jsonObject:" + jsonObj );
				mapClear();
				if(mGallery.getVisibility() == View.VISIBLE)
					mGallery.setVisibility(View.GONE);
				// fid takes the picked ID even when it is empty, but the map only reloads for a
				// non-empty one.
				fid = jsonObj.optString("ID");
				preClickedShopId = "";
				floorname = jsonObj.optString("Name");
				mapHeader.setFloorText(floorname);
				if (!TextUtils.isEmpty(fid))
					mMapView.loadMap(fid);
				if (choosePoint) {	//选点模式
					mapHeaderChoose.setFloorText(floorname);
				}
				
				// Matches the picked floor against the route floors so that the strip highlights
				// the same floor.
				if(floorSwitch.getVisibility() == View.VISIBLE) {
					for(int i = 0; i < mGSfloorData.length(); i++) {
						if(fid.equals(mGSfloorData.optJSONObject(i).optString("ID")))
							floorSwitch.setFloorSwitch(i);
					}
				}
			}
		});
	
		} else {
			 Toast.makeText(mActivity, "楼层数据读取中，请稍后再试。", Toast.LENGTH_LONG).show();
			 // the list may have failed: it is asked for again
			 requestMallFloorList();
		}
	}

}
