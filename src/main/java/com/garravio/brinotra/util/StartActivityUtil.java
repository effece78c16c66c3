/*
 * Turns JSON items from modules or web pages into screen launches. Also opens the find-my-car map,
 * fetching the saved parking record first. startActivity picks one target per item, and startPark
 * always ends by starting the map, with or without a saved stop point.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.park.ParkGetCarMapActivityV3;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按模块或网页给出的 json 打开对应页面：
 * parameters（应用内链接的参数，见 Common.getQuery）、url（网页）或 page（页面类名，如 lifehouse.SuperLifeHouseActivity，可带车场 id pid）
 */
public class StartActivityUtil {

	/**
	 * 登录页的请求码，登录成功的结果码也是它
	 */
	public static final int LOGIN = 1000;

	private final Activity mActivity;

	public interface SignSuccessLinstener {
		void onSignSuccess();
	}

	public StartActivityUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * from：打开页面的地方
	 */
	public StartActivityUtil(Activity activity, String from) {
		this(activity);
	}

	/**
	 * 找车：停车场地图上的我的车；有停车记录时，记录的车位（楼层 f、fn，车位 pno，x、y）作为 stop_point
	 */
	public void startPark() {
		// Declared final so the Volley callbacks below can add the stop point and launch this same
		// Intent.
		final Intent intent = new Intent(mActivity, ParkGetCarMapActivityV3.class);
		String plid = ParkData.getParkingRecord(mActivity);
		// With no saved record there is no request, and the map opens at once without a stop
		// point.
		if (TextUtils.isEmpty(plid)) {
			mActivity.startActivityForResult(intent, 200);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("plid", plid);
		WebAPI.getInstance(mActivity).requestPost(Constant.PARKLOG_MYPARKLOGDETAILS, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (CheckCallback.checkHttpResult(mActivity, json) == 1) {
						JSONObject d = json.getJSONObject("d");
						MapPoint point = new MapPoint();
						point.setFid(d.optString("f"));
						point.setFloorName(d.optString("fn"));
						point.setName(d.optString("pno"));
						point.setX((float) d.optDouble("x", 0));
						point.setY((float) d.optDouble("y", 0));
						intent.putExtra("stop_point", point.asSaveString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs whether the reply succeeded or parsed, so a bad reply still opens the map,
				// just without stop_point.
				mActivity.startActivityForResult(intent, 200);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mActivity.startActivityForResult(intent, 200);
			}
		});
	}

	public void startActivity(JSONObject item, SignSuccessLinstener listener) {
		String parameters = item.optString("parameters");
		String url = item.optString("url");
		String page = item.optString("page");
		// Precedence is parameters, then url, then page. optString returns "" for a missing key,
		// so absent fields fall through. Within parameters, only a host of "user" does anything.
		if (!TextUtils.isEmpty(parameters)) {
			Map<String, String> map = Common.getParseParameters(parameters);
			if ("user".equals(map.get("host"))) {
				// 登录、注册都进入登录页
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.putExtra("preActivity", mActivity.getLocalClassName());
				mActivity.startActivityForResult(intent, LOGIN);
			}
		} else if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(mActivity, NewWebViewActivity.class);
			intent.putExtra("url", url);
			// Passes null, not "", when the item has no title.
			intent.putExtra("title", item.optString("title", null));
			intent.putExtra("preActivity", mActivity.getLocalClassName());
			mActivity.startActivity(intent);
		} else if (!TextUtils.isEmpty(page)) {
			try {
				// page is resolved under the app's package name, so
				// "lifehouse.SuperLifeHouseActivity" becomes
				// <package>.lifehouse.SuperLifeHouseActivity; an unknown class is only logged.
				Intent intent = new Intent(mActivity, Class.forName(mActivity.getPackageName() + "." + page));
				if (item.has("pid")) {
					// 车场 id
					intent.putExtra("pid", item.optInt("pid"));
				}
				mActivity.startActivity(intent);
			} catch (ClassNotFoundException e) {
				Common.println("no page " + page);
			}
		}
	}
}
