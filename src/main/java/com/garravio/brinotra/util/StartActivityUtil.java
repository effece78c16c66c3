package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.park.ParkGetCarMapActivityV3;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * 按模块或网页给出的 json 打开对应页面：
 * parameters（应用内链接的参数，见 Common.getQuery）、url（网页）或 page（页面类名，如 lifehouse.SuperLifeHouseActivity）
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
	 * 找车：停车场地图上的我的车
	 */
	public void startPark() {
		mActivity.startActivityForResult(new Intent(mActivity, ParkGetCarMapActivityV3.class), 200);
	}

	public void startActivity(JSONObject item, SignSuccessLinstener listener) {
		String parameters = item.optString("parameters");
		String url = item.optString("url");
		String page = item.optString("page");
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
			intent.putExtra("title", item.optString("title", null));
			intent.putExtra("preActivity", mActivity.getLocalClassName());
			mActivity.startActivity(intent);
		} else if (!TextUtils.isEmpty(page)) {
			try {
				mActivity.startActivity(new Intent(mActivity, Class.forName(mActivity.getPackageName() + "." + page)));
			} catch (ClassNotFoundException e) {
				Common.println("no page " + page);
			}
		}
	}
}
