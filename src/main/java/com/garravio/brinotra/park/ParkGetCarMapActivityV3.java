/*
 * Shows a mall map on which the user finds a parked car. The start and stop points arrive as
 * intent extras, and the stop point's floor is loaded first. Once the map is ready, the parking
 * space is highlighted and marked with an icon. Stored ParkData flags decide whether the payment
 * entry shows and which payment flow runs, and cpt picks which server lookup fills the info panel.
 * The floor fragment loads floor data and then starts a one-shot indoor location; a route picked
 * in MapGotoActivity is fetched from the server and drawn as a path.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.fragment.FloorFragmentV2;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.map.MapGotoActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvotro.lib.bean.IconData;
import com.garvotro.lib.bean.Poi;
import com.garvotro.lib.bean.location.MapLocation;
import com.garvotro.lib.config.Config;
import com.garvotro.lib.map.DefaultAreaDrawer;
import com.garvotro.lib.map.MapView;
import com.garvotro.lib.map.interfaces.OnMapLoadListener;
import com.garvotro.lib.map.interfaces.OnPoiChangedListener;
import com.garvotro.lib.svg.Area;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view wired in setupViews and setOnClickListener, telling them apart by
 * view id.
 */
public class ParkGetCarMapActivityV3 extends BaseFragmentActivity implements
        OnClickListener {

    private Header mHeader;
    private MapView mMapView;
    private View vFloorCon, vParkInfoCon;
    /**
     * Read from resources in onCreate before setupMapView installs MyAreaDrawer, so the colour is
     * set before any focus is drawn.
     */
    public int FOCUS_COLOR;
    /**
     * Taken from the stop point's name and used in onMapReady to highlight the space by name; when
     * it is empty, neither the highlight nor the car icon is drawn.
     */
    private String parkName;

    private TextView infoText, payment,cancelNavigation, followText, pathText;
    private LinearLayout pathLin,functionLin;

    /**
     * Created in onMapPrepare and dismissed on ready or error; the null checks cover a ready or
     * error callback that arrives with no dialog created.
     */
    private LoadingDialog loadMapDialog;
    private FloorFragmentV2 mFloorFragment;
    private LoadingDialog pathDialog;

    /**
     * Parsed from the intent in onCreate and replaced when the route picker returns; the stop
     * point's floor is the first floor loaded.
     */
    private MapPoint mStartPoint, mEndPoint;
    private Button btnGetMyCar;


    /**
     * -1 when nothing is stored, which hides the payment button; when mcq is false, 0 opens
     * search-by-payment, 1 or 2 opens the instructions screen, and any other value does nothing.
     */
    private int pt = -1;
    /**
     * True only when the stored string is exactly "true"; otherwise payment goes by pt alone.
     */
    private boolean mcq = false;
    /**
     * Compared with LEAVE_PARK in getParkLogDetails; -1 or any other value takes the
     * parking-record lookup.
     */
    private int cpt = -1;

    public final int LEAVE_PARK = 2, MYPARK_LOG = 1;


    /**
     * Runs the fee flow when mcq is true and receives QR scan results from onActivityResult.
     */
    private ParkFeeUtil feeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_get_car_map_v3);
        FOCUS_COLOR = getResources().getColor(R.color.map_park_focus);


        feeUtil = new ParkFeeUtil(this);
        // Validity is not checked here; onMapReady checks mEndPoint.isValid before drawing
        // anything for it.
        String sStr = getIntent().getStringExtra("start_point");
        String eStr = getIntent().getStringExtra("stop_point");

        mStartPoint = new MapPoint(sStr);
        mEndPoint = new MapPoint(eStr);

        Common.println("parkdbg-ParkGetCarMap-onCreate-sStr: " + sStr);
        Common.println("parkdbg-ParkGetCarMap-onCreate-eStr: " + eStr);
        Common.println("parkdbg: " + mEndPoint.isValid()+"::::::::"+mEndPoint.toString());
        // The field initializer has already set floorId to "-1", and this overwrites it with the
        // stop point's floor as a string; setupMapView falls back to "-1" only when the result is
        // empty.
        floorId = mEndPoint.getFid()+"";
        parkName = mEndPoint.getName();

        // mcq stays false when nothing is stored.
        if(!TextUtils.isEmpty(ParkData.getParkingMcq(this)))
            mcq = ParkData.getParkingMcq(this).equals("true");
        // Integer.parseInt throws NumberFormatException on a non-numeric stored value; an empty
        // value leaves the -1 default.
        if(!TextUtils.isEmpty(ParkData.getParkingPt(this)))
            pt = Integer.parseInt(ParkData.getParkingPt(this));

        if(!TextUtils.isEmpty(ParkData.getParkingCpt(this)))
            cpt = Integer.parseInt(ParkData.getParkingCpt(this));


        // Order matters: views must be found before setupMapView uses mMapView and before
        // listeners are attached, and the info lookup runs last because its callbacks write to
        // those views.
        setupViews();
        setupMapView();
        initMallFloor();
        setOnClickListener();
        getParkLogDetails();
    }

    private void setupViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText("停车场");
        mHeader.setHeaderTextCompoundDrawables(this, R.drawable.bottom_style,2);

        mMapView = (MapView) findViewById(R.id.mapView);

        vFloorCon = findViewById(R.id.floorcon);
        vParkInfoCon = findViewById(R.id.my_park_info);
        infoText = (TextView) findViewById(R.id.info);
        payment = (TextView) findViewById(R.id.payment);

        cancelNavigation = (TextView) findViewById(R.id.cancel_navigation);
        followText = (TextView) findViewById(R.id.follow_text);

        pathText = (TextView) findViewById(R.id.path_text);
        pathLin = (LinearLayout) findViewById(R.id.path_lin);
        functionLin = (LinearLayout) findViewById(R.id.function_lin);

        // The route entry only gets a click listener when the mall config has map routes;
        // otherwise it is made unclickable and greyed out.
        MallConfigDB mallConfigDB = new MallConfigDB(this);
        // 商场未开通路线功能时禁用路线入口
        if(!mallConfigDB.getMallConfig().isHaveMapRoute()){
            pathLin.setClickable(false);
            pathText.setTextColor(getResources().getColor(R.color.grey_b3));
            pathText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_path_grey,0,0,0);
        }else{
            pathLin.setOnClickListener(this);
        }
    }

    private void setOnClickListener() {
        mHeader.setHeaderTextClickListener(this);
        mHeader.setLeftClickListener(this);

        payment.setOnClickListener(this);
        followText.setOnClickListener(this);

        cancelNavigation.setOnClickListener(this);

        // The label depends on whether the mall id is "53"; trace_click applies the same rule when
        // following stops.
        if (Common.getMid(this).equals("53"))
            followText.setText("导航");
        else followText.setText("跟随");
    }

    @Override
    public void onClick(View v) {
        // Both the header text and the back button close an open floor panel; back finishes the
        // activity only when the panel is hidden.
        if(v.getId() == R.id.text){
            if (vFloorCon.isShown()){
                vFloorCon.setVisibility(View.GONE);
            }else{
               vFloorCon.setVisibility(View.VISIBLE);
            }
        }else if(v.getId() == R.id.payment){
            Common.println("ParkData.getCarNumber(this):"+ParkData.getCarNumber(this));
            parkPayment();
        }else if(v.getId() == R.id.follow_text){
            trace_click();
        }else if(v.getId() == R.id.new_back){
            if (vFloorCon.isShown()){
                vFloorCon.setVisibility(View.GONE);
            }else{
                finish();
            }
        }else if(v.getId() == R.id.path_lin){
                Intent i = new Intent(this, MapGotoActivity.class);
                i.putExtra("request_type", 2);
                i.putExtra("map_choosed_point", mEndPoint.asSaveString());
                // The route picker's answer is matched on MapGotoActivity.RESULT_POINTS in
                // onActivityResult, not on this request code.
                startActivityForResult(i, 1000);
        }else if(v.getId() == R.id.cancel_navigation){
            // Reverses what a successful route response did: the cancel button is hidden, the
            // function bar shown again and the path cleared.
            Common.uploadBehavior(getApplicationContext(),
                    UserActions.UserActionEnum.MapEndNavigation, getLocalClassName());
            cancelNavigation.setVisibility(View.GONE);
            functionLin.setVisibility(View.VISIBLE);
            mMapView.clearPath();
        }

    }

    /**
     * Shared by onCreate, floor clicks, the location fix and the route response; onMapReady reads
     * floorName to set the header.
     */
    private String floorId = "-1", floorName = "";
    private void setupMapView() {
        // An empty floor id falls back to "-1", so loadBuilding always receives a value.
        if (TextUtils.isEmpty(floorId)) {
            floorId = "-1";
        }
        mMapView.loadBuilding(Common.getMid(this), floorId);
        mMapView.setLocationIconResId(R.drawable.icon_loc_poi);
        // These are set through the Config class rather than this view, so they act as
        // library-wide settings.
        Config.MapViewBackgroundColor = Color.WHITE;
        Config.KMapViewHighlightBorderColor = getResources().getColor(
                R.color.map_high_light);
        Config.KMapViewPoiNameColor = Color.BLACK;
        mMapView.setAreaDrawer(new MyAreaDrawer());
        mMapView.setOnPoiChangedListener(mMapViewPoiChangedListener);
        mMapView.setOnGestureListener(new InnerGestureListener());
        mMapView.setOnMapLoadListener(new mapLoadListener());
    }

    /**
     * With mcq true the fee flow is handed to ParkFeeUtil; otherwise one of two screens opens with
     * request 200. onActivityResult matches their result on resultCode 200.
     */
    private void parkPayment() {

        if(mcq){
            feeUtil.parkFeeV3(pt);
        }else{

            if(pt == 0){
                Intent intent = new Intent(this, SearchCarByPaymentActivityV2.class);
                startActivityForResult(intent, 200);
            }else if(pt == 2 || pt==1){
                Intent intent = new Intent(this, ParkPaymentInstructionsActivity.class);
                startActivityForResult(intent,200);
            }
        }

    }

    // 停车导航： 跟随、停止
    private boolean IsHavePark = true;
    /**
     * The toggle state lives in followText's tag: "-1" means idle and "1" means following. The tag
     * must already be set before the first click, because this method only sets it after reading
     * it.
     */
    public void trace_click() {
        // The click is ignored unless the wifi check passes and the map is loaded.
        if (Common.checkWifiisOpenShowAlert(this)) {
            if (mMapView != null && mMapView.isMapReady()) {
                if (followText.getTag().toString().equals("-1")) {
                    followText.setTag("1");
                    followText.setText("停止");
                    Common.uploadBehavior(getApplicationContext(),
                            UserActions.UserActionEnum.MapStartNavigation, getLocalClassName());

                    Drawable drawable = getResources().getDrawable(
                            R.drawable.ic_park_follow);
                    followText.setCompoundDrawablesWithIntrinsicBounds(drawable,
                            null, null, null);
                    // Following starts in the map view; the matching requestNavigation(false)
                    // below stops it.
                    mMapView.requestNavigation(true);
                } else {
                    // Stopping reports MapEndNavigation or MapEndFollow according to the same
                    // mall-id rule that picks the label.
                    followText.setTag("-1");
                    if (Common.getMid(this).equals("53")) {
                        followText.setText("导航");
                        Common.uploadBehavior(getApplicationContext(),
                                UserActions.UserActionEnum.MapEndNavigation, getLocalClassName());
                    }
                    else
                    {
                        followText.setText("跟随");
                        Common.uploadBehavior(getApplicationContext(),
                                UserActions.UserActionEnum.MapEndFollow, getLocalClassName());
                    }

                    Drawable drawable = getResources().getDrawable(
                            R.drawable.ic_park_stop);
                    followText.setCompoundDrawablesWithIntrinsicBounds(drawable,
                            null, null, null);

                    mMapView.requestNavigation(false);
                }
            }
        }
    }

    /**
     * onMapPrepare shows the loading dialog, and onMapReady or onMapError dismisses it.
     */
    class mapLoadListener implements OnMapLoadListener {

        @Override
        public void onMapReady() {

            if (loadMapDialog != null) {
                loadMapDialog.progressDialogDismiss();
            }

            // Integer.parseInt on the stop point's floor id requires a numeric fid once the point
            // is valid and has a name.
            if (mEndPoint.isValid()) {

                Common.println("endFloorId:"+ mEndPoint.getFid()+":parkName:"+ parkName);

                if (!TextUtils.isEmpty(parkName)) {

                    String[] parkNames = {parkName};

                    mMapView.setPoisHighlightByNames(parkNames, mEndPoint.getFid());

                    IconData iconData = new IconData();
                    iconData.setFid(Integer.parseInt(mEndPoint.getFid()));
                    iconData.setPoint(new PointF(mEndPoint.getX(), mEndPoint
                            .getY()));
                    Common.println("fid:" + mEndPoint.getFid());
                    Common.println("x:" + mEndPoint.getX());
                    Common.println("y:" + mEndPoint.getY());
                    mMapView.drawIcon(R.drawable.ic_my_park_log, iconData);

                    // The info text shows "floor-name", for example "B2-A103" for floor B2 and
                    // space A103; a later server response may overwrite it.
                    infoText.setText(mEndPoint.getFloorName()+"-"+ mEndPoint.getName());
                }
            }

            // The header uses floorName as set by the floor fragment, the location fix or the
            // route response; before any of these it is empty.
            if (IsHavePark)
                mHeader.setHeaderText(String.format("%s停车场", floorName));
            else
                mHeader.setHeaderText(floorName);
        }

        @Override
        public void onMapPrepare() {
            loadMapDialog = new LoadingDialog();
            loadMapDialog.progressDialogShow(ParkGetCarMapActivityV3.this,
                    "努力加载中...");
        }

        @Override
        public void onMapError(TMapError error) {
            Toast.makeText(ParkGetCarMapActivityV3.this, "地图加载失败",
                    Toast.LENGTH_LONG).show();
            if (loadMapDialog != null) {
                loadMapDialog.progressDialogDismiss();
            }
        }
    }

    /**
     * The tap position is rounded to whole pixels and handed to the map for hit testing; returning
     * true consumes the tap.
     */
    class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());
            mMapView.setClickPoiOnScreen(new Point(x, y));
            return true;
        }
    }

    class MyAreaDrawer extends DefaultAreaDrawer {

        /**
         * Delegates unchanged to the default icon drawing.
         */
        public void drawCommenIcon(Canvas c, Area area) {
            super.drawCommenIcon(c, area);
        }

        /**
         * Only merchant and parking areas get the focus fill; areas of other types draw nothing
         * for focus.
         */
        public void drawFocus(Canvas c, Area area) {
            if (area.getType() == Poi.TPoiType.merchant
                    || area.getType() == Poi.TPoiType.parking) {
                Paint paint = new Paint();

                paint.setColor(FOCUS_COLOR);
                paint.setStyle(Paint.Style.FILL);
                Matrix m = area.getMatrix();
                // An area's matrix is applied between save and restore, so its transform does not
                // carry over to later areas.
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
         * Parking areas are filled red when highlighted. The transparent paint draws nothing
         * visible, so unhighlighted areas are left as they are; areas that are not parking are
         * skipped.
         */
        public void drawHighlight(Canvas c, Area area) {
            if (area.getType() == Poi.TPoiType.parking) {
                Matrix m = area.getMatrix();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                if (area.isHighlight()) {
                    paint.setColor(Color.RED);
                } else {
                    paint.setColor(Color.TRANSPARENT);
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
    }

    /**
     * POI changes from taps are received but not acted on.
     */
    final OnPoiChangedListener mMapViewPoiChangedListener = new OnPoiChangedListener() {
        @Override
        public void onPoiChanged(Poi poi, Point point, boolean isFinish) {

        }
    };


    /**
     * Posts the start and stop floors and coordinates to the route service. Tapping the cancelable
     * dialog only dismisses it, so the request still runs and its response is still applied.
     */
    private void getCarByNumberOfParkingSpaces() {

        pathDialog = new LoadingDialog();
        pathDialog.progressDialogShowIsCancelable(
                ParkGetCarMapActivityV3.this, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pathDialog.progressDialogDismiss();
                    }
                });

        Map<String, String> map = new HashMap<String, String>();
        map.put("fpfid", mStartPoint.getFid());
        map.put("fpx", mStartPoint.getX()+"");
        map.put("fpy", mStartPoint.getY()+"");
        map.put("tpfid", mEndPoint.getFid()+"");
        map.put("tpx", mEndPoint.getX()+"");
        map.put("tpy", mEndPoint.getY()+"");

        Common.println("fpfid:::::::::::::::::::::"+mStartPoint.toString());
        Common.println("fpfid:::::::::::::::::::::"+mEndPoint.toString());
        WebAPI.getInstance(this).requestPost(Constant.ROUTE_DATA, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        pathDialog.progressDialogDismiss();
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(response);

                            int rs = CheckCallback.checkHttpResult(
                                    ParkGetCarMapActivityV3.this, jsonObj);
                            // Only a result of 1 from CheckCallback.checkHttpResult continues; any
                            // other result leaves the map as it was.
                            if (rs == 1) {
                                // A missing "gs" raises JSONException, which is caught below; the
                                // dialog has already been dismissed by then.
                                JSONArray lineArray = jsonObj.getJSONArray("gs");
                                Common.println("路线数据："+lineArray);
                                if (lineArray != null) {

                                    // The start floor is loaded and recorded before the path is
                                    // set, so the path's first segment appears on the floor the
                                    // user starts from.
                                    floorId = mStartPoint.getFid();
                                    floorName = mStartPoint.getFloorName();
                                    mMapView.loadBuilding(mStartPoint.getFid());

                                    // The function bar is swapped for the cancel button;
                                    // cancel_navigation in onClick swaps them back.
                                    cancelNavigation.setVisibility(View.VISIBLE);
                                    functionLin.setVisibility(View.GONE);
                                    if (mMapView != null) {
                                        mMapView.setPath(lineArray,
                                                new PointF(mStartPoint.getX(), mStartPoint.getY()),
                                                new PointF(mEndPoint.getX(), mEndPoint.getY()));
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed; no message is shown and nothing on
                // the map changes.
                pathDialog.progressDialogDismiss();

            }
        });

    }

    private void initMallFloor() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is created once and attached under the tag "floor" in the panel container
        // that onClick and onKeyDown toggle.
        if (mFloorFragment == null) {
            mFloorFragment = new FloorFragmentV2(true, new FloorFragmentV2.IFloorListCallBackListener() {

                @Override
                public void floorListLoadingComplete() {

                }

                @Override
                public void floorListItemClickCallBack(String areaName, int areaID, JSONObject clickedFloor) {
                    if (clickedFloor != null) {
                        //隐藏
                        vFloorCon.setVisibility(View.GONE);
                        // optString returns "" and optBoolean returns false for missing keys, so a
                        // floor entry without them loads an empty id and counts as having no
                        // parking.
                        floorId = clickedFloor.optString("ID");
                        floorName = clickedFloor.optString("Name");
                        IsHavePark = clickedFloor.optBoolean("IsHavePark");

                        mMapView.loadMap(floorId);
                    }
                }

                @Override
                public void dataReadyAndGetDefaultParkFloor(JSONObject defaultFloorJo) {
                    // Integer.parseInt(floorId) runs on the stop point's floor or the "-1"
                    // fallback. Indoor location starts only here, because its callback needs the
                    // floor data in mFloorFragment.
                    floorName = mFloorFragment.getFloorNameByFloorId(Integer.parseInt(floorId));
                    IsHavePark = mFloorFragment.isParkFloor(Integer.parseInt(floorId));

                    if (IsHavePark)
                        mHeader.setHeaderText(String.format("%s停车场", floorName));
                    else
                        mHeader.setHeaderText(floorName);

                    indoorLocation();
                }

            });
        }

        ft.replace(R.id.floorcon, mFloorFragment, "floor");
        ft.commit();
    }

    private void indoorLocation()
    {
        // Location stops on the first callback, so each call yields at most one fix.
        SingleLocation.getInstance(ParkGetCarMapActivityV3.this).requestLocation(ParkGetCarMapActivityV3.this, false, new SingleLocation.SingleLocationListener() {
            @Override
            public void onSingleLocationLocation(boolean bIsIndoorLocation, MapLocation location) {
                SingleLocation.getInstance(ParkGetCarMapActivityV3.this).stopLocation();

                // Outdoor fixes, null fixes and invalid fixes are ignored.
                if(!bIsIndoorLocation || (location==null || !location.isValid())) return;

                float dIndoorX = location.getX();
                float dIndoorY = location.getY();
                // floorId takes the fix's floor before the parking check, so a fix on a floor
                // without parking still changes floorId without loading that floor.
                floorId = location.getFloorId();

                IsHavePark = mFloorFragment.isParkFloor(Integer.parseInt(floorId));

                Common.println("floorId===" + floorId);
                Common.println("indoorX ===" + dIndoorX);
                Common.println("indoorY ===" + dIndoorY);
                Common.println("IsHavePark ===" + IsHavePark);

                // On a parking floor the user's position is drawn, the floor panel is closed and
                // the fragment selects that floor.
                if (IsHavePark) {

                    IconData d = new IconData();
                    d.setFid(Integer.parseInt(floorId));
                    d.setPoint(new PointF(dIndoorX, dIndoorY));
                    mMapView.drawIcon(R.drawable.ic_park_my_location, d);


                    mFloorFragment.closeArea();
                    mFloorFragment.setSelectFloor(Integer.parseInt(floorId));
                    floorName = mFloorFragment.getFloorNameByFloorId(Integer.parseInt(floorId));
                }
            }
        });
    }


    //获取停车详情
    private void getParkLogDetails() {
        // cpt equal to LEAVE_PARK (2) looks the car up by plate number; every other value uses the
        // stored parking record.
        if (cpt == LEAVE_PARK)
            getParkLogDetailsByParkNumber();
        else
            getParkLogDetailsByParkRecord();
    }

    private void getParkLogDetailsByParkNumber() {
        Map<String, String> map = new HashMap<String, String>();
        // Without a stored plate number, no request is sent and the info panel stays as laid out.
        if (!TextUtils.isEmpty(ParkData.getCarNumber(this))) {
            map.put("cph",ParkData.getCarNumber(this));

            WebAPI.getInstance(this).requestPost(Constant.PARKLOG_PLATEGETCAR, map,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Common.println("车牌号取车："+response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int rs = CheckCallback.checkHttpResult(
                                        ParkGetCarMapActivityV3.this, jsonObject);

                                if (rs == 1) {
                                    vParkInfoCon.setVisibility(View.VISIBLE);

                                    // The payment button is hidden when pt is -1. Otherwise it
                                    // shows only when the stored sp flag is exactly "1"; the
                                    // record lookup below uses the same rule.
                                    if (pt == -1)
                                        payment.setVisibility(View.GONE);
                                    else {
                                        if (!TextUtils.isEmpty(ParkData.getParkingSp(ParkGetCarMapActivityV3.this)) && ParkData.getParkingSp(ParkGetCarMapActivityV3.this).equals("1"))
                                            payment.setVisibility(View.VISIBLE);
                                        else
                                            payment.setVisibility(View.GONE);
                                    }


                                    // getString("cwh") throws JSONException when the key is
                                    // missing; the catch then leaves the panel visible with its
                                    // earlier text.
                                    JSONObject parkModel = jsonObject.optJSONObject("d");
                                    // A pt of zero or less, or a missing pt (optInt gives 0),
                                    // shows only name, floor and space; a positive pt adds a timer
                                    // line formatted by Common.minuteToHour.
                                    if(parkModel.optInt("pt") <= 0){
                                        infoText.setText(parkModel.optString("pn") + " " + parkModel.optString("f") + "-" + parkModel.getString("cwh"));
                                    }else{
                                        infoText.setText(parkModel.optString("pn") + " " + parkModel.optString("f") + "-" + parkModel.getString("cwh") +"\n"+"停车计时："+ Common.minuteToHour(parkModel.optInt("pt")));
                                    }


                                } else {
                                    // A failed result hides the whole info panel.
                                    vParkInfoCon.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

        }
    }

    private void getParkLogDetailsByParkRecord() {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(ParkData.getParkingRecord(this))) {

            // The stored record id must parse as an integer, and a request is sent only when it is
            // greater than zero.
            int plid = Integer.parseInt(ParkData.getParkingRecord(this));
            if(plid>0){
                map.put("plid",plid+"");

                WebAPI.getInstance(this).requestPost(Constant.PARKLOG_MYPARKLOGDETAILS, map,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    int rs = CheckCallback.checkHttpResult(
                                            ParkGetCarMapActivityV3.this, jObj);
                                    if (rs == 1) {
                                        vParkInfoCon.setVisibility(View.VISIBLE);

                                        if (pt == -1)
                                            payment.setVisibility(View.GONE);
                                        else {
                                            if (!TextUtils.isEmpty(ParkData.getParkingSp(ParkGetCarMapActivityV3.this)) && ParkData.getParkingSp(ParkGetCarMapActivityV3.this).equals("1"))
                                                payment.setVisibility(View.VISIBLE);
                                            else
                                                payment.setVisibility(View.GONE);
                                        }


                                        JSONObject model = jObj.optJSONObject("d");

                                        // optDouble gives NaN for a missing key, and NaN > 0 is
                                        // false, so a record without coordinates draws no icon.
                                        double dIndoorX = model.optDouble("x");
                                        double dIndoorY = model.optDouble("y");

                                        // The car icon is drawn on the record's floor (the current
                                        // floorId without one), and only when both coordinates are
                                        // positive.
                                        if (dIndoorX > 0 && dIndoorY > 0) {

                                            IconData d = new IconData();
                                            d.setFid(Integer.parseInt(model.optString("f", floorId)));
                                            // Each double is turned into a string and parsed back
                                            // as a float for PointF.
                                            d.setPoint(new PointF(Float.parseFloat(dIndoorX + ""), Float.parseFloat(dIndoorY + "")));
                                            mMapView.drawIcon(R.drawable.ic_my_park_log, d);

                                        }

                                        // lt is the end time. When it is empty or the literal
                                        // "null", the timer runs from pt to today; getString
                                        // throws if either key is missing, which skips the text
                                        // update.
                                        String time=null;
                                        if (!TextUtils
                                                .isEmpty(model.getString("lt"))
                                                && !"null".equals(model.getString("lt"))) {

                                            time = Common.getTimeDifference(
                                                    Common.formatDateTime(
                                                            model.getString("pt"),
                                                            "yyyy-MM-dd HH:mm:ss"),
                                                    Common.formatDateTime(model
                                                            .getString("lt"),
                                                            "yyyy-MM-dd HH:mm:ss"));
                                        } else {
                                            time = Common.getTimeDifference(
                                                    Common.formatDateTime(
                                                            model.getString("pt"),
                                                            "yyyy-MM-dd HH:mm:ss"),
                                                    Common.getToday());
                                        }

                                        infoText.setText(model.optString("n") + " " + model.optString("fn") + "-" + model.optString("pno") +  "\n"+"停车计时："+time);
                                    } else {
                                        vParkInfoCon.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Back first closes an open floor panel and consumes the key; only a second press reaches
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && vFloorCon.isShown()) {
            vFloorCon.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are told apart by resultCode, not requestCode. A scan result goes to ParkFeeUtil.
        // The route picker's result carries new start and stop points. 200 means payment finished, so
        // it is passed on to the caller and this screen closes.
        if(resultCode == CaptureActivity.RESULT_QR){
            feeUtil.onActivityResult(data);
        }else if(resultCode == MapGotoActivity.RESULT_POINTS){

            // The picker returns the same extra names that onCreate reads.
            String sStr = data.getStringExtra("start_point");
            String eStr = data.getStringExtra("stop_point");

            mStartPoint = new MapPoint(sStr);
            mEndPoint = new MapPoint(eStr);

            Common.println("parkdbg-map-start: " + mStartPoint.toString());
            Common.println("parkdbg-map-stop: " + mEndPoint.toString());

            // The new points are posted at once; a successful response switches to the start floor
            // and draws the route.
            getCarByNumberOfParkingSpaces();
        }else if(resultCode==200){
            setResult(200);
            finish();
        }
    }
}
