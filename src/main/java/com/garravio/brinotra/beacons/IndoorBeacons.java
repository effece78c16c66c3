/*
 * Polls indoor location on a fixed timer and reports each valid indoor fix to the listener as type
 * 1, with its point and integer floor id. The runnable calls innerLoc and then reschedules itself
 * every time seconds on mHandler, until isStop is set. isStop is set by a non-indoor location
 * result, or by a server reply of m == -1 in shopActivityByInnerLoc. The last fix is kept in x, y
 * and fid, which shopActivityByInnerLoc posts to the server before turning a reply of m == 1 into
 * a notification through BeaconsUtil.
 */
package com.garravio.brinotra.beacons;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.location.ContinuousLocation;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvotro.lib.bean.location.MapLocation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndoorBeacons {
	private BeaconsUtil mBeaconsUtil;
	private Context context = null;
	private String x, y, fid;
	private boolean isToast = false;
	/**
	 * Poll interval in seconds; 30 gives a delay of 30000 ms between rounds.
	 */
	private int time = 30;
	private OnBeaconsListener mListener = null;
	
	public IndoorBeacons(Context context) {
		super();
		this.context = context;
		if (isToast){
			Toast.makeText(context, "启动围栏推送，" + time+ "秒请求一次", Toast.LENGTH_LONG).show();
		}
	}
	
	public void runBeacons(OnBeaconsListener listener){
		mListener = listener;
		// A delay of 0 runs the first round on the next pass of mHandler's looper.
		mHandler.postDelayed(runnable, 0);// 打开定时器，0秒后执行
	}
	
	/**
	 * Created along with the object, so it is bound to the constructing thread's looper, and each
	 * round runs on that thread.
	 */
	Handler mHandler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// isStop is checked only at the start of a round, so a stop set during a round takes
			// effect at the next tick, up to time seconds later.
			if(!isStop){
				innerLoc();
				mHandler.postDelayed(this,time * 1000);// time秒后再次执行runnable
			}else{
				mHandler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * Nothing in this class resets it, so once it is set, a later runBeacons call on this instance
	 * stops at the first check.
	 */
	private boolean isStop = false;
	private void innerLoc(){
		if(isToast) Toast.makeText(context, "进入定位方法", Toast.LENGTH_LONG).show();
		ContinuousLocation.getInstance(context).requestLocation(new ContinuousLocation.ContinuousLocationListener() {
					public void onContinuousLocationLocation(boolean isIndoor,MapLocation loc) {
						if (isIndoor) {
							if (loc != null && loc.isValid()) {
								// Location updates stop after the first valid indoor fix; the next
								// round requests them again.
								ContinuousLocation.getInstance(context).stopLocation();
								x = loc.getX() + "";
								y = loc.getY() + "";
								fid = loc.getFloorId();
								// getFloorId must return an integer string, or Integer.valueOf
								// throws a NumberFormatException.
								PointF pt = new PointF(Float.valueOf(x), Float.valueOf(y));
								mListener.onDataDetected(1, pt, Integer.valueOf(fid),null);
								if(isToast) Toast.makeText(context, "Beacons定位成功楼层"+fid+":X坐标:"+x+":Y坐标:"+y, Toast.LENGTH_LONG).show();
							}
						} else {
							if(isToast) Toast.makeText(context, "定位失败", Toast.LENGTH_LONG).show();
							isStop = true;
						}
					}
				});
	}
	

	private int calDistance(double x1, double y1 ,int floorid,  double x2, double y2 ,int floorid2){
		double dis = 0;
		dis = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
		if (floorid != floorid2) {
			dis = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2) + Math.pow((floorid - floorid2) * 3, 2));
		} 
		return (int)dis;
	}
	/**
	 * 获取店铺信息坐标，楼层，id
	 */
	public void shopActivityByInnerLoc(){
		    mBeaconsUtil = new BeaconsUtil();
			Map<String, String> map = new HashMap<String, String>();
			// This sends the last stored fix; before any fix, x, y and fid are still null.
			map.put("x", x);
			map.put("y", y);
			map.put("fid", fid);
			WebAPI.getInstance(context).requestPost( Constant.GET_ACTIVITY_BY_INNER_LOC, map, new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							Common.println("arg0:" + arg0);
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								int m = jsonObject.optInt("m");
								if(isToast) Toast.makeText(context, "返回参数M:" + jsonObject.optInt("m"), Toast.LENGTH_LONG).show();
								if(isToast && jsonObject.isNull("msg") && !TextUtils.isEmpty(jsonObject.optString("msg"))){
									Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
								}
								if(isToast) Toast.makeText(context, "" + jsonObject.optJSONObject("shopDistanceDict"), Toast.LENGTH_LONG).show();
								
								// m == 1 posts a notification from the parsed reply, and m == -1
								// ends the polling loop. Any other value, including a missing m
								// (0), changes nothing.
								if (m == 1) {// 有返回就消息
									mBeaconsUtil.creatNotification(context, jsonObject);
								} else if(jsonObject.optInt("m") == -1){//closeLocation
									isStop = true;
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},  new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if(error != null){
								Common.println("" + error.getMessage());
								if(error.networkResponse != null){
									Common.println("" + error.networkResponse.statusCode);
								}
							}
						}
					});
			
			
	}
	
}
