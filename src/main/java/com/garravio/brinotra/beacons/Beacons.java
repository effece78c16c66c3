/*
 * Turns beacon detections into prompts for the user. runBeacons reads the mall config and, if
 * beacons are enabled, starts indoor-location polling, Bluetooth scanning, or both, each reporting
 * to the one shared listener. Indoor fixes go straight to a server lookup by point and floor.
 * Bluetooth beacons are first resolved to a shop id from their MAC and UUID, then looked up by
 * that id. A reply with m == 1 is shown as an in-app broadcast while the app is in the foreground,
 * otherwise as a status-bar notification whose click reaches a lazily registered receiver that
 * opens the main activity.
 */
package com.garravio.brinotra.beacons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.bledetector.IBeacon;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Beacons {
	public static final String BROADCAST_BEACONS_PUSH_APP_ON = "com.garravio.brinotra.beacon.push.app.on";
	public static final String BROADCAST_BEACONS_PUSH_APP_OFF = "com.garravio.brinotra.beacon.push.app.off";
	public static final String BROADCAST_APP_EXIT = "com.garravio.brinotra.beacon.push.app.exit";
	/**
	 * Shared instance, created on the first getInstance call and kept in this static field from
	 * then on.
	 */
	private static Beacons beacons = null;
	private Context context = null;
	private boolean isToast = false;
	private NotificationManager manager;
	private IndoorBeacons indoorBeacons;
	private BluetoothBeacons bluetoothBeacons;
	public Beacons(Context context) {
		super();
		this.context = context;
		if (isToast){
			System.out.println("启动启动启动启动启动启动启动启动");
		}
	}
	
	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static Beacons getInstance(Context context){
		if(beacons == null){
			beacons = new Beacons(context);
		}
		return beacons;
	}
	
	/**
	 * Nothing starts without a stored config with beacons enabled. Both helpers are created
	 * whenever beacons are enabled, but each one is started only if its own flag is set.
	 */
	public void runBeacons(){
		//判断App是否打开了beacons这个功能
		MallConfig config = new MallConfigDB(context).getMallConfig();
		if (config!=null && config.isUseBeacons()) {
			indoorBeacons = new IndoorBeacons(context);
			if (config.getIndoorLocation()) {
					indoorBeacons.runBeacons(listener);
			}
			bluetoothBeacons = new BluetoothBeacons(context);
			if (config.isBluetooth()) {
				bluetoothBeacons.runBeacons(listener);
			}
		} 
	}
	
	/**
	 * Routes by source. Indoor location reports type 1 with a point, a floor id and a null beacon,
	 * and goes straight to the activity lookup. Every other type is treated as a Bluetooth beacon,
	 * which has no point, so it needs a shop id first.
	 */
	OnBeaconsListener listener = new OnBeaconsListener(){

		public void onDataDetected(int beaconsType, PointF pt, int fid,
				IBeacon beacon) {
			if (beaconsType == 1) {
				requestPushMsg(pt, fid, "");
			} else {
				getShop(beacon);
			}
		}
		
	};
	
	/**
	 * The server maps the beacon's MAC and UUID to a shop. Only a reply with m == 1 continues, and
	 * a missing m defaults to -1 so it is ignored. The shop id is passed with a null point, so
	 * requestPushMsg sends the sid instead of coordinates. Errors and bad JSON are only logged.
	 */
	private void getShop(IBeacon beacon){
		String mac = beacon.getBluetoothAddress();
		String uuid = beacon.getProximityUuid();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mac", mac);
		params.put("uuid", uuid);
		
		WebAPI.getInstance(context).requestPost(Constant.GET_SHOP_ACTIVITY_ID, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Common.println("beacons-getShopActivityId-result: " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int m = jsonObject.optInt("m", -1);
					if (m == 1) {
						String sid = jsonObject.optString("sid");
						requestPushMsg(null, -1, sid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Common.println("beacons-getShopActivityId-error");
				arg0.printStackTrace();
			}
		});
		
	}
	
	/**
	 * The request carries either the point or the shop id, never both. For example, point (12.5,
	 * 3.0) on floor 2 sends x="12.5", y="3.0", fid="2". A null point sends only sid.
	 */
	private void requestPushMsg(PointF pt, int fid, String sid) {
		Map<String, String> map = new HashMap<String, String>();
		if (pt != null) {
			map.put("x", "" + pt.x);
			map.put("y", "" + pt.y);
			map.put("fid", "" + fid);
		} else {
			map.put("sid", sid);
		}
		WebAPI.getInstance(context).requestPost( Constant.GET_ACTIVITY_BY_INNER_LOC, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Common.println("arg0:" + arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							int m = jsonObject.optInt("m");
							// optInt without a default gives 0 when m is absent, so only an
							// explicit 1 leads to a prompt. The whole raw reply string, not the
							// parsed object, is passed on.
							if (m == 1) {// 有返回就消息
								// These debug toasts appear only when isToast is set, and it
								// starts as false.
								if(isToast) Toast.makeText(context, "返回参数M:" + jsonObject.optInt("m"), Toast.LENGTH_LONG).show();
								if(isToast && jsonObject.isNull("msg") && !TextUtils.isEmpty(jsonObject.optString("msg"))){
									Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
								}
								if(isToast) Toast.makeText(context, "" + jsonObject.optJSONObject("shopDistanceDict"), Toast.LENGTH_LONG).show();
								createPromptMessage(arg0);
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
	
	/**
	 * The foreground check is made when the reply arrives, not when the beacon was detected.
	 */
	private void createPromptMessage(String data){
		//当App打开是弹出dilog当App关闭时就显示横幅
		boolean isForeground = Common.isAppOnForeground(context);
		Common.println("是否在前台："+isForeground);
		if(isForeground){
			createDilog(data);
		}else{
			createBeaconNotification(data);
		}
	}
	
	private void createDilog(String data){
		// In the foreground the raw reply is handed to Receiver to be broadcast, instead of being
		// posted as a notification.
		new Receiver().sendBeaconsBroadcastReceiver(context, data);
	}
	
	/**
	 * Clicking the notification fires a broadcast carrying the JSON. The receiver registered here
	 * once catches it and opens the main activity. Any parse or system error is swallowed.
	 */
	public void createBeaconNotification(String data){
		try {
			JSONObject jsonObject = new JSONObject(data);
			// one receiver for every notification, so a click opens the main activity once
			if (beaconsBroadcastReceiver == null) {
				beaconsBroadcastReceiver = new BeaconsBroadcastReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(STATUS_BAR_COVER_CLICK_ACTION);
				context.registerReceiver(beaconsBroadcastReceiver, intentFilter);
			}
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent();
			intent.setAction(STATUS_BAR_COVER_CLICK_ACTION);
			intent.putExtra("data", jsonObject.toString());
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
			// PendingIntent, with its data extra replaced by the latest reply.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon)
					.setTicker(jsonObject.optString("title")).setWhen(System.currentTimeMillis())
					.setContentTitle(jsonObject.optString("title")).setContentText(jsonObject.optString("content"))
					.setContentIntent(pendingIntent).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知后通知在通知栏上消失
			notification.defaults |= Notification.DEFAULT_SOUND;
			//创建新的Notifivion之前要取消上一次的Notifivion
			manager.cancelAll();
			// With the fixed id 0 and the cancelAll above, at most one beacon notification is
			// shown at a time.
			manager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * The same value is used for the receiver's filter and for the click intent, so the two always
	 * match.
	 */
	private String STATUS_BAR_COVER_CLICK_ACTION = "STATUS_BAR_COVER_CLICK_ACTION";
	/**
	 * Stays null until the first notification, which registers it on this instance's context.
	 */
	private BeaconsBroadcastReceiver beaconsBroadcastReceiver;
	class BeaconsBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a non-empty data extra opens the main activity. The raw JSON goes with flags
			// that mark the launch as coming from a beacon.
			if (intent.getAction().equals(STATUS_BAR_COVER_CLICK_ACTION)) {
					String data = intent.getStringExtra("data");
					Common.println("data:" + data);
					if (!TextUtils.isEmpty(data)) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("isBeacons", true);
						bundle.putString("data", data);
						bundle.putBoolean("startMainActivity", true);
						Common.startMainActivity(context, bundle);
					} 
			}
		}
	}
}
