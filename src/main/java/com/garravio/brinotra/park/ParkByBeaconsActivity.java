/*
 * Shows a mall car-park indoor map where the user can record, view, clear and navigate to their
 * parked spot, which is found by scanning for Bluetooth beacons. onCreate reads the record id, car
 * park id and timing standard from the intent and from stored data. It then builds the map and
 * floor list, fetches the mall's beacon UUID, and requests the record's details when the record id
 * is positive. Recording runs filtUuid, then getParkLotInfo on a detected beacon, then
 * saveMyParkLot, then getParkLogDetailsByParkRecord, which fills the info panel and starts a
 * once-a-minute refresh of the parked duration through handler and runnable. Map, floor-list,
 * location and network callbacks all write the shared fields floorId, floorName, parkId, parkName,
 * dIndoorX/dIndoorY and mEndPoint, which are read when a spot is saved or a route is requested.
 */
package com.garravio.brinotra.park;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.bledetector.IBeaconDetectedListener;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.fragment.FloorFragmentV2;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.map.MapGotoActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.garvotro.lib.bean.IconData;
import com.garvotro.lib.bean.Poi;
import com.garvotro.lib.bean.location.MapLocation;
import com.garvotro.lib.config.Config;
import com.garvotro.lib.map.DefaultAreaDrawer;
import com.garvotro.lib.map.MapView;
import com.garvotro.lib.map.interfaces.OnMapChangedListener;
import com.garvotro.lib.map.interfaces.OnMapLoadListener;
import com.garvotro.lib.map.interfaces.OnPoiChangedListener;
import com.garvotro.lib.svg.Area;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场室内地图（蓝牙定位版本）
 */
public class ParkByBeaconsActivity extends BaseFragmentActivity implements OnClickListener {

    private static final String TAG = "ParkSaveCarMapActivityV3 ======== ";

    private Header mHeader;
    private View mFloorIcon;
    private MapView mMapView;
    private ImageView expandBtn;//点击伸缩按钮
    private TextView briefParkInfoText;//停车信息简述
    private LinearLayout detailParkInfoLin;//停车信息详述
    private TextView floorText;//所在楼层
    private TextView parkingLotText;//所在车库
    private TextView parkTimeText;//已停时长
    private TextView parkCostText;//当前费用
    private TextView navBtn;//导航到车按钮
    private TextView handleParkLotBtn;//纠正车位 / 记录车位
    private TextView paymentBtn;//在线缴费
    private TextView clearRecordBtn;//清除记录按钮

    private FloorFragmentV2 mFloorFragment;

    /**
     * Starts from the isParked intent extra and becomes true once the PARKLOG_ADD request
     * succeeds.
     */
    private boolean isParked = false;//是否已经记录过车位了
    /**
     * Taken from the floor list's IsHavePark flag or from mFloorFragment.isParkFloor; it picks the
     * header wording on a map error and decides whether an indoor fix redraws the map.
     */
    private boolean isPark = false;//是否停车场楼层
    /**
     * Empty until a floor is known, and initMapView turns empty into "-1". The floor list, indoor
     * location, beacon response, record details and route start all overwrite it, and
     * saveMyParkLot sends it as fid.
     */
    private String floorId = "";
    private String floorName = "";
    private String parkId = "";
    private String parkName = "";
    /**
     * -1 means no coordinate yet. A tap on a parking POI or an indoor location fix fills these,
     * and saveMyParkLot sends them as x and y.
     */
    private float dIndoorX = -1;
    private float dIndoorY = -1;
    private boolean isParkInfoExpanded = true;//是否展开停车信息
    /**
     * Stays -1 when ParkData has no stored standard, and is sent as gct when a spot is saved.
     */
    private int cpt = -1;//计时收费标准
    /**
     * Car park id from the intent, -1 if absent; it is sent as pid when saving and passed on to
     * the car park details screen.
     */
    private int pid = -1;
    /**
     * Parking record id: it comes from the intent and is replaced by the id PARKLOG_ADD returns.
     * It is sent to the details and delete requests and returned to the caller on exit.
     */
    private int plid = -1;
    /**
     * Shared by map loading, beacon scanning and deleting, which create it only when it is null;
     * saveMyParkLot always replaces it with a new instance.
     */
    private LoadingDialog mDialog;
    private MapPoint mStartPoint;
    /**
     * mEndPoint is updated by every POI selection and serialized for MapGotoActivity; both points
     * are replaced from that activity's result before a route request.
     */
    private MapPoint mEndPoint;
    /**
     * Empty until the beacon info request succeeds; filtUuid refuses to scan while it is empty.
     */
    private String uuid = "";//蓝牙设备过滤UUID
    /**
     * 0 when the park time could not be parsed, in which case handleMessage shows an error text
     * instead of a duration.
     */
    long parkStartMillis;//停车开始时的毫秒值

    /**
     * Null until filtUuid runs, so onDestroy only stops scanning after a scan was started here.
     */
    private BluetoothPushManager mBluetoothPushManager;

    private LoadingView mLoadingView;
    private LoadingDialog pathDialog;

    /**
     * Fill colour for focused merchant and parking areas; -1 until onCreate reads the resource.
     */
    private int focusColor = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_save_car_map_v3);
        // 预先启动服务
        BluetoothPushManager.getInstance(getApplicationContext());
        plid = getIntent().getIntExtra("plid", -1);
        pid = getIntent().getIntExtra("pid", -1);
        isParked = getIntent().getBooleanExtra("isParked", false);
        // Read before initMapView hands mDefaultAreaDrawer to the map, so the drawer has the real
        // colour from the first draw.
        focusColor = getResources().getColor(R.color.map_park_focus);
        //获取计时收费标准
        if (!TextUtils.isEmpty(ParkData.getParkingCpt(this))) {
            // Parsed with Integer.parseInt, so a stored value must be a decimal integer string.
            cpt = Integer.parseInt(ParkData.getParkingCpt(this));
        }
        //控件
        getView();
        // Runs after getView because it attaches listeners to the views getView bound; the map and
        // floor setup below use those views too.
        setOnClickListener();
        //地图展示
        initMapView();
        //楼层列表
        initMallFloor();
        //获取商场蓝牙设备信息
        getMallBeaconsDeviceInfo();
        // Only a positive record id is looked up; without the extra, plid is -1, no details
        // request is made and the info panel is left untouched.
        if (plid > 0) {
            //用已有的plid获取停车信息
            getParkLogDetailsByParkRecord(plid);
        }
        // 终点
        mEndPoint = new MapPoint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scanning is stopped only if filtUuid has obtained the manager during this screen's life.
        if (mBluetoothPushManager != null) {
            mBluetoothPushManager.stopBltLocThread();//退出时停止蓝牙扫描服务
        }
        if (timerThread != null) {
            timerThreadStop();
        }
        // Removing runnable ends the once-a-minute chain that timerThreadStart began; without this
        // the handler would keep reposting it after the activity is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * 获取控件
     */
    @SuppressLint("ResourceAsColor")
    private void getView() {
        mHeader = (Header) findViewById(R.id.park_save_car_map_v3_header);
        mMapView = (MapView) findViewById(R.id.park_save_car_map_v3_mapView);
        mFloorIcon = findViewById(R.id.floorcon);
        expandBtn = (ImageView) findViewById(R.id.park_save_car_map_v3_expand_btn);
        briefParkInfoText = (TextView) findViewById(R.id.park_save_car_map_v3_my_park_brief_info_text);
        detailParkInfoLin = (LinearLayout) findViewById(R.id.park_save_car_map_v3_my_park_detail_info_lin);
        floorText = (TextView) findViewById(R.id.park_save_car_map_v3_floor_text);
        parkingLotText = (TextView) findViewById(R.id.park_save_car_map_v3_parking_lot_text);
        parkTimeText = (TextView) findViewById(R.id.park_save_car_map_v3_park_time_text);
        parkCostText = (TextView) findViewById(R.id.park_save_car_map_v3_park_cost_text);
        navBtn = (TextView) findViewById(R.id.park_save_car_map_v3_nav_btn);
        handleParkLotBtn = (TextView) findViewById(R.id.park_save_car_map_v3_handle_parking_lot_btn);
        paymentBtn = (TextView) findViewById(R.id.park_save_car_map_v3_pay_btn);
        clearRecordBtn = (TextView) findViewById(R.id.park_save_car_map_v3_clear_record_btn);

        // The floor panel container starts hidden; onClick's text and new_back branches and
        // onKeyDown open or close it later.
        mFloorIcon.setVisibility(View.GONE);
        mHeader.setHeaderText("停车场");
        mHeader.setHeaderTextCompoundDrawables(this, R.drawable.bottom_style, 2);
        mHeader.setRightText("车场信息");
        mHeader.setRightTextColor(getResources().getColor(R.color.red_text));
        mHeader.setRightTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        // Underlines the clear-record label and anti-aliases its text.
        clearRecordBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        clearRecordBtn.getPaint().setAntiAlias(true);
    }

    /**
     * 初始化地图
     */
    private void initMapView() {
        Common.println(TAG + "initMapView()");
        // An unset floor becomes "-1" for the first building load; the floor list later loads the
        // real floor through loadMap.
        if (TextUtils.isEmpty(floorId)) {
            floorId = "-1";
        }
        mMapView.loadBuilding(Common.getMid(this), floorId);
        mMapView.setLocationIconResId(R.drawable.icon_loc_poi);
        // These are static library settings, so they apply to every MapView in the process, not
        // only this one.
        Config.MapViewBackgroundColor = -1;
        Config.KMapViewHighlightBorderColor = getResources().getColor(R.color.map_high_light);
        Config.KMapViewPoiNameColor = Color.BLACK;
        //地图绘制时mDefaultAreaDrawer替换默认的绘制逻辑
        mMapView.setAreaDrawer(mDefaultAreaDrawer);
        // POI changes feed mEndPoint and the spot fields, taps select POIs, and load events drive
        // the loading dialog.
        mMapView.setOnPoiChangedListener(mMapViewPoiChangedListener);
        mMapView.setOnGestureListener(mSimpleOnGestureListener);
        mMapView.setOnMapLoadListener(mOnMapLoadListener);
        mMapView.setOnMapChangedListener(mMapViewMapChangedListener);
    }

    /**
     * Replaces the fill of focused and highlighted areas; for area types other than those checked,
     * these two overrides draw nothing.
     */
    DefaultAreaDrawer mDefaultAreaDrawer = new DefaultAreaDrawer() {

        /**
         * 用焦点颜色填充选中的商户或停车位区域
         * @param c 画布对象
         * @param area svg中的各元素
         */
        @Override
        public void drawFocus(Canvas c, Area area) {
            // Only merchants and parking spots receive the focus fill.
            if (area.getType() == Poi.TPoiType.merchant || area.getType() == Poi.TPoiType.parking) {
                Paint paint = new Paint();
                paint.setColor(focusColor);
                paint.setStyle(Paint.Style.FILL);
                Matrix m = area.getMatrix();
                // When the area carries its own transform, it is applied between save and restore
                // so it does not carry over to the next area drawn on the same canvas.
                if (area.getMatrix() != null) {
                    c.save();
                    c.concat(m);
                    c.drawPath(area.getPath(), paint);
                    c.restore();
                } else {
                    c.drawPath(area.getPath(), paint);
                }
            }
        }

        /**
         * 停车位填充：高亮为红色，否则为绿色
         * @param c 画布对象
         * @param area svg中的各元素
         */
        @Override
        public void drawHighlight(Canvas c, Area area) {
            // Only parking areas are filled here, so every parking spot shows red or green whether
            // or not it is highlighted.
            if (area.getType() == Poi.TPoiType.parking) {
                Matrix m = area.getMatrix();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                if (area.isHighlight()) {
                    paint.setColor(Color.RED);
                } else {
                    paint.setColor(Color.GREEN);
                }
                if (area.getMatrix() != null) {
                    c.save();
                    c.concat(m);
                    c.drawPath(area.getPath(), paint);
                    c.restore();
                } else {
                    c.drawPath(area.getPath(), paint);
                }
            }
        }
    };

    OnPoiChangedListener mMapViewPoiChangedListener = new OnPoiChangedListener() {

        @Override
        public void onPoiChanged(Poi poi, Point screenPoint, boolean isLoc)  {
            // A null POI or screen point leaves every field unchanged.
            if (poi == null || screenPoint == null) {
                return;
            }
            Common.println("poi.getType():" + poi.getType());
            // Only a parking POI updates the spot fields that saveMyParkLot sends, but any POI,
            // parking or not, becomes the navigation end point.
            if (poi.getType() == Poi.TPoiType.parking) {
                parkName = poi.getName();
                parkId = poi.getId();
                dIndoorX = poi.getX();
                dIndoorY = poi.getY();
            }
            mEndPoint.setName(poi.getName());
            mEndPoint.setX(poi.getX());
            mEndPoint.setY(poi.getY());
            // The end point is tagged with the floor fields currently held by the activity, not
            // with a floor read from the POI.
            mEndPoint.setFid(floorId);
            mEndPoint.setFloorName(floorName);
        }
    };

    GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Event coordinates are floats and are rounded to whole pixels, so (120.6, 45.2)
            // becomes (121, 45) before the map looks for the POI at that screen point.
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());
            mMapView.setClickPoiOnScreen(new Point(x, y));
            // Returning true consumes the tap.
            return true;
        }
    };

    /**
     * Static, so the count carries across activity instances; it is only logged.
     */
    static int mapLoadCount = 0;//onMapPrepare调用次数

    OnMapLoadListener mOnMapLoadListener = new OnMapLoadListener() {

        @Override
        public void onMapPrepare() {
            mapLoadCount++;
            Common.println(TAG + "mapLoadCount: " + mapLoadCount);
            // Created on first need and reused by later map loads.
            if (mDialog == null) {
                mDialog = new LoadingDialog();
            }
            mDialog.progressDialogShow(ParkByBeaconsActivity.this, "努力加载中...");
        }

        @Override
        public void onMapReady() {
            if (mDialog != null) {
                mDialog.progressDialogDismiss();
            }
        }

        @Override
        public void onMapError(OnMapLoadListener.TMapError error) {
            Toast.makeText(ParkByBeaconsActivity.this, "地图加载失败", Toast.LENGTH_LONG).show();
            if (mDialog != null) {
                mDialog.progressDialogDismiss();
            }
            // The header wording depends on whether the chosen floor has parking, so floor "B1"
            // with parking shows "B1停车场" and without parking shows "B1".
            if (isPark) {
                mHeader.setHeaderText(String.format("%s停车场", floorName));
            } else {
                mHeader.setHeaderText(floorName);
            }
        }
    };

    OnMapChangedListener mMapViewMapChangedListener = new OnMapChangedListener() {

        @Override
        public void onFloorChanged(String buildingId, String floorId) {

        }

        @Override
        public void onZoomChanged(float zoomLevel) {
            Log.v("MallooSdkTest", "onZoomChanged: level=" + zoomLevel);
        }

        @Override
        public void onVisibleAreaChanged(RectF mapVisibleArea, Rect screenUsedArea) {
            // Converts the fixed map point (10, 10) to screen coordinates, only for logging.
            PointF ptMap = new PointF();
            ptMap.x = 10;
            ptMap.y = 10;
            Point ptScreen = mMapView.mapPointToScreen(ptMap);
            Log.v("MallooSdkTest", "onVisibleAreaChanged: (" + ptScreen.x + "," + ptScreen.y + ")");
        }
    };

    /**
     * 初始化楼层列表
     */
    private void initMallFloor() {
        Common.println(TAG + "initMallFloor()");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The fragment is built once and kept in mFloorFragment, which indoorLocation also queries
        // for floor names and parking flags.
        if (mFloorFragment == null) {
            mFloorFragment = new FloorFragmentV2(true, new FloorFragmentV2.IFloorListCallBackListener() {
                @Override
                public void floorListLoadingComplete() {
                }

                @Override
                public void floorListItemClickCallBack(String areaName, int areaID, JSONObject jsonObject) {
                    //关闭停车场楼层列表
                    if (jsonObject != null) {
                        mFloorIcon.setVisibility(View.GONE);
                        // Keys ID, Name and IsHavePark come from the floor item JSON; a missing
                        // key yields an empty string or false.
                        floorId = jsonObject.optString("ID");
                        floorName = jsonObject.optString("Name");
                        isPark = jsonObject.optBoolean("IsHavePark");
                        Common.println(TAG + "choose floorId: " + floorId);
                        mMapView.loadMap(floorId);
                    }
                }

                @Override
                public void dataReadyAndGetDefaultParkFloor(JSONObject jsonObject) {
                    // Unlike an item click, this leaves the floor panel as it is and follows the
                    // map load with an indoor location attempt.
                    if (jsonObject != null) {
                        floorId = jsonObject.optString("ID");
                        floorName = jsonObject.optString("Name");
                        isPark = jsonObject.optBoolean("IsHavePark");
                        //加载默认楼层的地图，再进行室内定位
                        mMapView.loadMap(floorId);
                        indoorLocation();
                    }
                }
            });
        }
        // The container is floorcon, the same view as mFloorIcon, so showing or hiding mFloorIcon
        // shows or hides this fragment.
        ft.replace(R.id.floorcon, mFloorFragment, "floor");
        ft.commit();
    }

    /**
     * 商场定位
     */
    private void indoorLocation() {
        Common.println(TAG + "indoorLocation()");
        //室内定位
        SingleLocation.getInstance(this).requestLocation(this, false, new SingleLocation.SingleLocationListener() {
            @Override
            public void onSingleLocationLocation(boolean isIndoorLocation, MapLocation coordinate) {
                // Location stops after the first callback, so each call uses at most one fix.
                SingleLocation.getInstance(ParkByBeaconsActivity.this).stopLocation();
                // Outdoor results and null or invalid coordinates change nothing.
                if (isIndoorLocation) {//室内定位
                    if (coordinate != null && coordinate.isValid()) {
                        dIndoorX = coordinate.getX();
                        dIndoorY = coordinate.getY();
                        floorId = coordinate.getFloorId();
                        // floorId must be a numeric string here, because it is parsed with
                        // Integer.parseInt for this and every fragment call below.
                        isPark = mFloorFragment.isParkFloor(Integer.parseInt(floorId));
                        Common.println("floorId ===" + floorId);
                        Common.println("indoorX ===" + dIndoorX);
                        Common.println("indoorY ===" + dIndoorY);
                        Common.println("isPark ===" + isPark);
                        // On a non-parking floor the coordinates and floorId are still stored, but
                        // no icon is drawn and the map is not reloaded.
                        if (isPark) {
                            // Marks the user's position with the my-location icon on that floor.
                            IconData d = new IconData();
                            d.setFid(Integer.parseInt(floorId));
                            d.setPoint(new PointF(dIndoorX, dIndoorY));
                            mMapView.drawIcon(R.drawable.ic_park_my_location, d);
                            mFloorFragment.closeArea();
                            mFloorFragment.setSelectFloor(Integer.parseInt(floorId));
                            floorName = mFloorFragment.getFloorNameByFloorId(Integer.parseInt(floorId));
                            mHeader.setHeaderText(floorName + "停车场");
                            mMapView.loadMap(floorId);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取商场蓝牙设备信息
     */
    private void getMallBeaconsDeviceInfo() {
        Common.println(TAG + "getMallBeaconsDeviceInfo()");
        Map<String, String> map = new HashMap<String, String>();
        // Only the mall id is sent.
        map.put("mid", Common.getMid(this));
        WebAPI.getInstance(this).requestPost(Constant.GET_MALL_BEACONS_DEVICE_INFO, map, new Listener<String>() {

            @Override
            public void onResponse(String res) {
                Common.println(TAG + "商场蓝牙设备信息：" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A result code of 1 is treated as success here and in every other request
                    // handler in this class. Only then is the uuid stored; otherwise it stays
                    // empty and recording is refused.
                    if (CheckCallback.checkHttpResult(ParkByBeaconsActivity.this, jsonObject) == 1) {
                        uuid = jsonObject.optJSONObject("d").optString("uuid");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error != null) {
                    Common.println(TAG + "err: " + error.getMessage());
                }
            }
        });
    }

    /**
     * 蓝牙扫描范围过滤
     */
    private void filtUuid(String uuid) {
        Common.println(TAG + "filtUuid(): " + uuid);
        // An empty uuid means the beacon info request has not succeeded yet, so the user is asked
        // to retry and no scan starts.
        if (TextUtils.isEmpty(uuid)) {
            Toast.makeText(ParkByBeaconsActivity.this, "正在获取商场蓝牙设备信息，请稍后再试！", Toast.LENGTH_SHORT).show();
        } else {
            if (mDialog == null) {
                mDialog = new LoadingDialog();
            }
            // The dialog stays up until the first beacon is reported.
            mDialog.progressDialogShow(ParkByBeaconsActivity.this, "正在扫描附近蓝牙设备...");
            // 启动服务前，判断蓝牙是否开启
            if (!Common.isBtOpen()) {
                Common.openBt();
            }
            // 启动服务
            mBluetoothPushManager = BluetoothPushManager.getInstance(getApplicationContext());
            // Each single-beacon report closes the dialog and looks the spot up; list reports are
            // ignored.
            mBluetoothPushManager.setBeaconDetectedListener(new IBeaconDetectedListener() {
                @Override
                public void onDataReceived(IBeacon mIBeacon) {
                    mDialog.progressDialogDismiss();
                    getParkLotInfo(mIBeacon);
                }

                @Override
                public void onDataListReceived(ArrayList<IBeacon> mArrayList) {

                }
            });
            // 设置UUID过滤
            mBluetoothPushManager.setUUIDFilter(new String[]{uuid});
            // 开始扫描
            mBluetoothPushManager.startBltLocThread();
        }
    }

    /**
     * 获取车位信息
     * @param mIBeacon iBeacon对象
     */
    private void getParkLotInfo(IBeacon mIBeacon) {
        Common.println(TAG + "getParkLotInfo(): " + mIBeacon.toString());
        // Scanning is stopped first; one detected beacon is enough to identify the spot.
        mBluetoothPushManager.stopBltLocThread();
        Map<String, String> map = new HashMap<String, String>();
        // The beacon is identified by its upper-cased proximity UUID plus major and minor as
        // decimal strings, so major 10 and minor 3 are sent as "10" and "3".
        map.put("uuid", mIBeacon.getProximityUuid().toUpperCase());
        map.put("maj", mIBeacon.getMajor() + "");
        map.put("min", mIBeacon.getMinor() + "");
        WebAPI.getInstance(this).requestPost(Constant.GET_PARK_LOT_INFO, map, new Listener<String>() {

            @Override
            public void onResponse(String res) {
                Common.println(TAG + "获取停车位信息：" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // On success the map switches to the spot's floor, the panel shows it, and the
                    // spot is saved as the user's record; any other result resets the panel to the
                    // unrecorded state.
                    if(CheckCallback.checkHttpResult(ParkByBeaconsActivity.this, jsonObject) == 1) {
                        //记录车位
                        Common.println(TAG + "floorId: " + jsonObject.optJSONObject("d").optString("fid"));
                        mMapView.loadMap(jsonObject.optJSONObject("d").optString("fid"));
                        setPartInfo(jsonObject.optJSONObject("d"));
                        saveMyParkLot();
                    } else {
                        setPartInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also resets the panel to the unrecorded state.
                setPartInfo();
                if (error != null) {
                    Common.println(TAG + "err: " + error.getMessage());
                }
            }
        });
    }

    /**
     * 不记录车位时设置页面信息
     */
    private void setPartInfo() {
        // Only views change here; plid, floorId and the other fields keep their values.
        floorText.setText("--");
        briefParkInfoText.setText("我的停车信息：--");
        parkTimeText.setText("--");
        parkCostText.setText("--");
        parkCostText.setText("--");
        parkingLotText.setText("");
        // The spot button offers recording again, while paying and clearing are greyed out and
        // made unclickable.
        handleParkLotBtn.setText("记录车位");
        paymentBtn.setTextColor(getResources().getColor(R.color.text_999999));
        paymentBtn.setClickable(false);
        clearRecordBtn.setText("清除记录");
        clearRecordBtn.setTextColor(getResources().getColor(R.color.text_999999));
        clearRecordBtn.setClickable(false);
    }

    /**
     * 设置停车场信息
     * @param jsonObject d对象
     */
    private void setPartInfo(JSONObject jsonObject) {
        //车位信息
        floorId = jsonObject.optString("fid");
        // Together with the fid line above, these overwrite the shared floor and spot fields that
        // saveMyParkLot sends; a missing key yields an empty string.
        floorName = jsonObject.optString("fn");
        parkId = jsonObject.optString("pid");
        parkName = jsonObject.optString("pn");
        // The fee shown is the value ParkData has stored, not one computed from the duration.
        parkCostText.setText(ParkData.getParkingFt(ParkByBeaconsActivity.this));
        //停车信息简述与详述
        floorText.setText(floorName);
        parkingLotText.setText(parkName);
        briefParkInfoText.setText("我的停车信息："+floorName + " " + parkName);
        // With a spot shown, the button offers correction, and paying and clearing become active.
        handleParkLotBtn.setText("纠正车位");
        paymentBtn.setTextColor(getResources().getColor(R.color.red_text));
        paymentBtn.setClickable(true);
        clearRecordBtn.setText("清除记录");
        clearRecordBtn.setTextColor(getResources().getColor(R.color.text_666666));
        clearRecordBtn.setClickable(true);
    }

    /**
     * 绑定点击事件
     */
    private void setOnClickListener() {
        // The three header targets share onClick with the panel buttons and are told apart there
        // by view id.
        mHeader.setLeftClickListener(this);
        mHeader.setHeaderTextClickListener(this);
        mHeader.setRightClickListener(this);
        expandBtn.setOnClickListener(this);
        navBtn.setOnClickListener(this);
        handleParkLotBtn.setOnClickListener(this);
        paymentBtn.setOnClickListener(this);
        clearRecordBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // isParkInfoExpanded starts true, and each press swaps between the one-line summary and
        // the detail block.
        if (v.getId() == R.id.park_save_car_map_v3_expand_btn) {//点击伸缩按钮
            if (isParkInfoExpanded) {
                isParkInfoExpanded = false;
                briefParkInfoText.setVisibility(View.VISIBLE);
                detailParkInfoLin.setVisibility(View.GONE);
                expandBtn.setImageResource(R.drawable.ic_top_default);//向上图标
            } else {
                isParkInfoExpanded = true;
                briefParkInfoText.setVisibility(View.GONE);
                detailParkInfoLin.setVisibility(View.VISIBLE);
                expandBtn.setImageResource(R.drawable.ic_bottom_default);//向下图标
            }
        } else if (v.getId() == R.id.park_save_car_map_v3_nav_btn) {//导航到车按钮
            // request_type 2 and the serialized mEndPoint go to MapGotoActivity, and its
            // RESULT_POINTS result comes back to onActivityResult to start a route request.
            Intent intent = new Intent(this, MapGotoActivity.class);
            intent.putExtra("request_type", 2);
            intent.putExtra("map_choosed_point", mEndPoint.asSaveString());
            startActivityForResult(intent, 1000);
        } else if (v.getId() == R.id.park_save_car_map_v3_handle_parking_lot_btn) {//纠正车位 / 记录车位
            // Recording and correcting both go through a new beacon scan.
            filtUuid(uuid);
        } else if (v.getId() == R.id.park_save_car_map_v3_pay_btn) {//在线缴费
            // Pays for the car number stored in ParkData.
            Intent intent = new Intent(this, ParkPaymentActivityForShdyc.class);
            intent.putExtra("parkNumber", ParkData.getCarNumber(this));
            startActivity(intent);
        } else if (v.getId() == R.id.new_share) {
            // Opens the car park details for the intent's pid, with carPark set to 1.
            Intent intent = new Intent(this, CarParkDetailsActivityV3.class);
            intent.putExtra("pid", pid);
            intent.putExtra("carPark", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.new_back) {
            // Follows the same rule as the back key: an open floor panel is closed first;
            // otherwise plid is returned with result code 200.
            if (mFloorIcon.isShown()) {
                mFloorIcon.setVisibility(View.GONE);
            } else {
                Intent data = new Intent();
                data.putExtra("plid", plid);
                setResult(200, data);
                finish();
            }
        } else if (v.getId() == R.id.text) {
            // Toggles the floor panel.
            if (mFloorIcon.isShown()) {
                mFloorIcon.setVisibility(View.GONE);
            } else {
                mFloorIcon.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.park_save_car_map_v3_clear_record_btn) {//清除记录按钮
            // Sends the plid field: the record this screen was opened with or has saved, -1 when
            // there is none.
            deleteParkLog(plid + "");
        }
    }

    /**
     * 记录车位
     */
    private void saveMyParkLot() {
        Common.println(TAG + "saveMyParkLot()");
        // When the user is not logged in nothing is sent and the spot stays unsaved, although the
        // panel already shows the beacon's spot.
        if (UserUtil.isLogin(this)) {
            // A new dialog replaces mDialog on each save.
            mDialog = new LoadingDialog();
            mDialog.progressDialogShow(ParkByBeaconsActivity.this, "车位记录中...");
            Map<String, String> map = new HashMap<String, String>();
            // pid is the car park id from the intent, and pt is fixed at 1.
            map.put("pid", "" + pid);
            map.put("pt", "1");
            map.put("iv", String.valueOf(new MallConfigDB(this).getMallConfig().getIndoorLocation() ? 1 : 2));//室内定位1、未定位2
            map.put("gct", "" + cpt);//计时收费标准
            // fid, fn, ppid and pno were just set from the beacon response by setPartInfo. x and y
            // come from the last parking POI tap or indoor fix, and are -1 if neither happened.
            map.put("fid", floorId);
            map.put("fn", floorName);
            map.put("x", "" + dIndoorX);
            map.put("y", "" + dIndoorY);
            map.put("ppid", parkId);
            map.put("pno", parkName);//车位别名
            map.put("desc", parkId);//地点描述（停车场ID）

            // The behaviour upload is sent before the request, whatever the request's outcome.
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkRememberCarByMapBtn, getLocalClassName());
            WebAPI.getInstance(this).requestPost(Constant.PARKLOG_ADD, map, new Listener<String>() {
                @Override
                public void onResponse(String res) {
                    Common.println(TAG + "记录车位：" + res);
                    mDialog.progressDialogDismiss();
                    try {
                        JSONObject jObj = new JSONObject(res);
                        if (jObj != null) {
                            int m = CheckCallback.checkHttpResult(ParkByBeaconsActivity.this, jObj);
                            // On success the returned plid replaces the field and is stored
                            // through ParkData, and the details request then fills the panel and
                            // starts the timer.
                            if (m == 1) {
                                isParked = true;
                                handleParkLotBtn.setText("纠正车位");
                                //记录成功再获取一次停车信息
                                plid = jObj.optInt("plid");
                                ParkData.setParkingRecord(ParkByBeaconsActivity.this, plid + "");
                                getParkLogDetailsByParkRecord(plid);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On failure the dialog is closed and no state changes.
                    mDialog.progressDialogClose();
                }
            });
        }
    }

    /**
     * 获取详细停车信息
     */
    private void getParkLogDetailsByParkRecord(int plid) {
        Common.println(TAG + "getParkLogDetailsByParkRecord()");
        Map<String, String> map = new HashMap<String, String>();
        map.put("plid", plid + "");
        WebAPI.getInstance(this).requestPost(Constant.PARKLOG_MYPARKLOGDETAILS, map, new Listener<String>() {

            @Override
            public void onResponse(String res) {
                Common.println(TAG + "获取停车记录: " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if(CheckCallback.checkHttpResult(ParkByBeaconsActivity.this, jsonObject) == 1) {
                        //记录车位
                        Common.println(TAG + "floorId: " + jsonObject.optJSONObject("d").optString("f"));
                        mMapView.loadMap(jsonObject.optJSONObject("d").optString("f"));

                        // pt is parsed by transferToMillis as the parking start time; an
                        // unparseable or empty value yields 0.
                        String parkTime = jsonObject.optJSONObject("d").optString("pt");

                        JSONObject jObj = new JSONObject();
                        // The record's floor (f), floor name, spot (pid) and spot name (pno mapped
                        // to pn) are passed to setPartInfo.
                        jObj.put("fid", jsonObject.optJSONObject("d").optString("f"));
                        jObj.put("fn", jsonObject.optJSONObject("d").optString("fn"));
                        jObj.put("pid", jsonObject.optJSONObject("d").optString("pid"));
                        jObj.put("pn", jsonObject.optJSONObject("d").optString("pno"));
                        setPartInfo(jObj);
                        //已停时长
                        parkStartMillis = transferToMillis(parkTime);
                        long cur = System.currentTimeMillis();
                        // Elapsed whole minutes are split into hours and minutes, each padded to
                        // two digits: 135 minutes gives 2 h 15 min, shown as "02:15". Hours do not
                        // wrap at 24, so 1500 minutes shows "25:00".
                        long timeDif = (cur - parkStartMillis) / (1000 * 60);
                        int mins = (int)(timeDif % 60);
                        int hours = (int)(timeDif / 60);
                        String mi;
                        if (mins < 10) {
                            mi = "0" + mins;
                        } else {
                            mi = "" + mins;
                        }
                        String h;
                        if (hours < 10) {
                            h = "0" + hours;
                        } else {
                            h = "" + hours;
                        }
                        parkTimeText.setText(h + ":" + mi);
                        Common.println(TAG + h + ":" + mi);
                        // The first tick re-renders the duration at once, then again every minute.
                        timerThreadStart();

                        Common.println(TAG + "parkId: " + jsonObject.optJSONObject("d").optString("pid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                if (err != null) {
                    Common.println(err.getMessage());
                }
            }
        });
    }

    /**
     * Static, so it counts ticks across activity instances; it is only logged.
     */
    private static int mThreadCount = 0; // 计时刷新次数计数器

    /**
     * 计时器开始
     */
    private void timerThreadStart() {
        // The new thread only runs runnable once. From then on, runnable reposts itself through
        // handler, which was created with the activity and so is bound to the main looper. A
        // chain already running is removed first.
        handler.removeCallbacks(runnable);
        new Thread(runnable, "Timer Thread").start();
    }

    /**
     * 计时器停止
     */
    private void timerThreadStop() {
        // Clears the field only; the refresh chain itself is ended by removeCallbacks in onDestroy
        // and in timerThreadStart.
        timerThread= null;
    }

    private Thread timerThread;

    /**
     * Every message, whatever its what value, recomputes the duration from parkStartMillis and the
     * current clock.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //停车时长计算
            long cur = System.currentTimeMillis();
            // 0 is the parse-failure value from transferToMillis, so an error text is shown
            // instead of a duration.
            if (parkStartMillis == 0) {
                parkTimeText.setText("time error!");
            } else {
                // Uses the same formatting as getParkLogDetailsByParkRecord, so 59 minutes shows
                // "00:59" and 61 minutes shows "01:01".
                long timeDif = (cur - parkStartMillis) / (1000 * 60);
                int mins = (int)(timeDif % 60);
                int hours = (int)(timeDif / 60);
                String m;
                if (mins < 10) {
                    m = "0" + mins;
                } else {
                    m = "" + mins;
                }
                String h;
                if (hours < 10) {
                    h = "0" + hours;
                } else {
                    h = "" + hours;
                }
                mThreadCount++;
                Common.println(TAG + "mThreadCount: " + mThreadCount + "   " + h + ":" + m);
                parkTimeText.setText(h + ":" + m);
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run refreshes the duration through handleMessage and schedules the next one
            // 60000 ms (one minute) later, matching the minute resolution of the displayed duration.
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 60000);//每隔60秒重新投递自身
        }
    };

    /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的时间字符串转为毫秒值，解析失败返回0
     */
    private long transferToMillis(String time) {
        // The pattern is parsed in the device's default time zone, so the returned millis treat
        // the server's string as local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 0 is the failure value that handleMessage checks for.
        long time1 = 0;
        try {
            time1 = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     * 后退按钮监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://表示返回监听
                // An open floor panel takes the back press and is only closed.
                if (mFloorIcon.isShown()) {
                    mFloorIcon.setVisibility(View.GONE);
                    return true;
                }
                // Otherwise plid is returned to the caller with result code 200 before finishing,
                // so a record saved here reaches the caller.
                Intent data = new Intent();
                data.putExtra("plid", plid);
                setResult(200, data);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 删除（清空）停车记录
     * @param plid plid
     */
    private void deleteParkLog(String plid) {
        if (mDialog == null) {
            mDialog = new LoadingDialog();
        }
        // Cancelling the dialog only dismisses it; the delete request is still sent.
        mDialog.progressDialogShow(ParkByBeaconsActivity.this, "删除中...", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                mDialog.progressDialogDismiss();
            }

        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("plid", plid);
        WebAPI.getInstance(this).requestPost(Constant.PARKLOG_DELETE, map, new Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                mDialog.progressDialogDismiss();
                Common.println(arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // On success the panel returns to the unrecorded state.
                    if (CheckCallback.checkHttpResult(ParkByBeaconsActivity.this, jsonObject) == 1) {
                        setPartInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                mDialog.progressDialogDismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only MapGotoActivity.RESULT_POINTS is handled, whatever the request code was. It carries
        // both route endpoints.
        if (resultCode == MapGotoActivity.RESULT_POINTS) {
            // Both extras are MapPoint strings rebuilt into points; the end point replaces the one
            // set by POI selection.
            String sStr = data.getStringExtra("start_point");
            String eStr = data.getStringExtra("stop_point");
            mStartPoint = new MapPoint(sStr);
            mEndPoint = new MapPoint(eStr);
            // 获取路径
            getCarByNumberOfParkingSpaces();
        }
    }

    private void getCarByNumberOfParkingSpaces() {
        // A new cancellable dialog whose cancel control only dismisses it.
        pathDialog = new LoadingDialog();
        pathDialog.progressDialogShowIsCancelable(ParkByBeaconsActivity.this, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pathDialog.progressDialogDismiss();
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        // From and to floor ids and coordinates are sent as strings, with floats in Java's default
        // form, so 12.5f is sent as "12.5".
        map.put("fpfid", mStartPoint.getFid());
        map.put("fpx", mStartPoint.getX() + "");
        map.put("fpy", mStartPoint.getY() + "");
        map.put("tpfid", mEndPoint.getFid() + "");
        map.put("tpx", mEndPoint.getX() + "");
        map.put("tpy", mEndPoint.getY() + "");
        WebAPI.getInstance(this).requestPost(Constant.ROUTE_DATA, map, new Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                pathDialog.progressDialogDismiss();
                try {
                    JSONObject jsonObj = new JSONObject(arg0);
                    if (CheckCallback.checkHttpResult(ParkByBeaconsActivity.this, jsonObj) == 1) {
                        // getJSONArray throws when gs is missing; the catch below absorbs that, so
                        // no path is drawn.
                        JSONArray lineArray = jsonObj.getJSONArray("gs");
                        Common.println("路线数据：" + lineArray);
                        if (lineArray != null) {
                            // The shared floor fields follow the route's start floor, and the map
                            // loads that floor before the path and both endpoints are drawn on it.
                            floorId = mStartPoint.getFid();
                            floorName = mStartPoint.getFloorName();
                            mMapView.loadBuilding(mStartPoint.getFid());
                            if (mMapView != null) {
                                mMapView.setPath(lineArray, new PointF(mStartPoint.getX(), mStartPoint.getY()), new PointF(mEndPoint.getX(), mEndPoint.getY()));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                pathDialog.progressDialogDismiss();
            }
        });
    }
}
