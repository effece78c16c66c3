/*
 * Static helpers shared across the app: network, location, Bluetooth and foreground checks; pixel
 * and distance math; server time parsing and formatting; link and query handling; the userinfo
 * file; and behaviour upload. No state is held between calls. Every date helper goes through
 * parseDateTime, so they all accept the same three server time forms.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法
 */
public class Common {

	/**
	 * println uses this tag directly, and buryPrintln adds a "-bury" suffix so tracking lines can
	 * be filtered apart.
	 */
	private static final String TAG = "brinotra";

	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either a missing service or no active network counts as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void println(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * 埋点日志
	 */
	public static void buryPrintln(String msg) {
		Log.d(TAG + "-bury", msg);
	}

	/**
	 * 最近一次打开的页面，供埋点使用
	 */
	public static void setPreAction(String url) {
		// Only logs the address; nothing is stored.
		buryPrintln("preAction: " + url);
	}

	/**
	 * 启动首页，bundle 中的内容交给首页处理
	 */
	public static void startMainActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtras(bundle);
		// NEW_TASK lets a context that is not an activity, such as a service or receiver, start
		// the home screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 is 5.0, so 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 两个经纬度之间的距离（公里）
	 */
	public static double geoDistance(double lng1, double lat1, double lng2, double lat2) {
		// Haversine distance on a sphere of radius 6371 km. Note that longitude comes before
		// latitude in the parameters. One degree of latitude along a meridian gives about 111.2
		// km, and identical points give 0.
		double a = Math.toRadians(lat1);
		double b = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	/**
	 * 上传用户行为
	 */
	public static void uploadBehavior(Context context, UserActions.UserActionEnum action, String className, String tabId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("a", action.name());
		params.put("c", className);
		params.put("tid", tabId);
		// Both listeners are null, so success and failure are ignored. The two-argument-shorter
		// overload sends an empty tid.
		WebAPI.getInstance(context).requestPost(Constant.UPLOAD_BEHAVIOR, params, null, null);
	}

	public static void uploadBehavior(Context context, UserActions.UserActionEnum action, String className) {
		uploadBehavior(context, action, className, "");
	}

	/**
	 * WiFi 是否打开；没有打开时提示打开
	 */
	public static boolean checkWifiisOpenShowAlert(Context context) {
		// The WifiManager comes from the application context. The alert still uses the given
		// context, which must be able to show a dialog.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi != null && wifi.isWifiEnabled()) {
			return true;
		}
		new LoadingDialog().alertDialog(context, "提示", "请打开WiFi后再使用室内定位", "确定");
		return false;
	}

	/**
	 * 去掉重复项，保持原来的顺序
	 */
	public static List<String> removeDuplicateWithOrder(List<String> list) {
		// LinkedHashSet keeps the first occurrence of each item in order: [a, b, a, c] gives [a,
		// b, c].
		return new ArrayList<String>(new LinkedHashSet<String>(list));
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 当前商场id，未选择时为默认商场
	 */
	public static String getMid(Context context) {
		String mid = MallData.getMid(context);
		// Both null and empty stored values fall back to the mid string resource.
		return TextUtils.isEmpty(mid) ? context.getString(R.string.mid) : mid;
	}

	/**
	 * 应用类型
	 */
	public static int checkMall(Context context) {
		// The value comes from the app_type integer resource, so it is fixed for the whole build.
		return context.getResources().getInteger(R.integer.app_type);
	}

	/**
	 * 把用户的uid和token写入path目录下的userinfo文件，供beacons服务读取
	 */
	public static void writeUserInfo(String path, String uid, String token) {
		File dir = new File(path);
		// The result of mkdirs is not checked. If the folder cannot be made, FileWriter throws and
		// the error is only logged.
		dir.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(dir, "userinfo"));
			// Any existing userinfo file is overwritten. The first line is the uid and the second
			// the token, so a newline inside uid would shift the token.
			writer.write(uid + "\n" + token);
			writer.close();
		} catch (IOException e) {
			println("writeUserInfo: " + e.getMessage());
		}
	}

	/**
	 * 应用内链接的 host 与 path，再加上它的参数，例如 mallcooapp://user/login?_url=x 得到
	 * host=user&path=/login&_url=x
	 */
	public static String getQuery(String url) {
		Uri uri = Uri.parse(url);
		// The encoded query keeps its escapes, so parameters pass through unchanged. The path is
		// encoded with "/" allowed, so "/a b" becomes "/a%20b".
		String query = uri.getEncodedQuery();
		return "host=" + Uri.encode(uri.getHost()) + "&path=" + Uri.encode(uri.getPath(), "/")
				+ (TextUtils.isEmpty(query) ? "" : "&" + query);
	}

	/**
	 * 把 a=1&b=2 形式的参数解析成 map
	 */
	public static Map<String, String> getParseParameters(String parameters) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : parameters.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty name (eq is 0) are skipped. Only the first '='
			// splits, so k=a=b gives a=b. A later duplicate name overwrites an earlier one.
			if (eq > 0) {
				map.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	/**
	 * 页面加载完成后执行的js，把应用与用户信息交给页面
	 */
	public static String getJSUrl(Context context, boolean addPreActivity, String recivePreActivity) {
		JSONObject info = new JSONObject();
		try {
			// If any value is null, JSONObject.put removes that name instead of storing it, so the
			// key is missing from the page's object.
			info.put("mid", getMid(context));
			info.put("uid", UserData.getUserUID(context));
			info.put("token", UserData.getUserToken(context));
			info.put("preActivity", addPreActivity ? recivePreActivity : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is placed inside a single-quoted string that eval runs. setAppInfo is
		// called only when the page defines startapp.setAppInfo.
		return "javascript:eval('if(window.startapp && window.startapp.setAppInfo){ startapp.setAppInfo(" + info + "); }')";
	}

	/**
	 * 是否为应用自己服务器上的地址
	 */
	public static boolean getUrlWhiteList(String url) {
		// Hosts must match exactly: a subdomain of a server host does not match, and scheme and
		// port are not compared. A link with no host is rejected.
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		for (String server : new String[] { Constant.SERVER, Constant.APP_LAPP_URL }) {
			if (host.equals(Uri.parse(server).getHost())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 打开拨号界面
	 */
	public static void callPhone(String number, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// An activity can open the dialer in its own task; any other context needs NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 服务器时间 yyyy-MM-dd HH:mm:ss 转成 pattern 格式，无法解析时原样返回
	 */
	public static String formatDateTime(String date, String pattern) {
		Date parsed = parseDateTime(date);
		// Locale.CHINA fixes digits and weekday names. For example "abc" comes back as "abc".
		return parsed == null ? date : new SimpleDateFormat(pattern, Locale.CHINA).format(parsed);
	}

	/**
	 * 服务器时间，无法解析时为 null
	 */
	private static Date parseDateTime(String date) {
		// The forms are tried in order and the first that parses wins, read in the device's time
		// zone. A date-only value fails the first two forms and is read by the third as midnight.
		for (String from : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(from, Locale.CHINA).parse(date);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/**
	 * 分钟数写成“N小时M分钟”（不到一小时为“M分钟”）
	 */
	public static String minuteToHour(int minutes) {
		// 135 gives 2小时15分钟, 45 gives 45分钟, and 60 gives 1小时0分钟.
		return (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
	}

	/**
	 * 星期几，如“周一”
	 */
	public static String displayDayOfWeekNew(Date date) {
		return new SimpleDateFormat("EEE", Locale.CHINA).format(date);
	}

	/**
	 * 同 formatDateTime
	 */
	public static String formatDate(String date, String pattern) {
		return formatDateTime(date, pattern);
	}

	/**
	 * from 到 to 相差的天数
	 */
	public static int getDaysBetweenTwoDates(String from, String to) throws ParseException {
		Date start = parseDateTime(from);
		Date end = parseDateTime(to);
		if (start == null || end == null) {
			// The message is whichever input could not be parsed, with error offset 0.
			throw new ParseException(start == null ? from : to, 0);
		}
		// Counts whole 24-hour blocks, cut toward zero: 36 hours gives 1, and an end before the
		// start gives a negative number.
		return (int) ((end.getTime() - start.getTime()) / (24 * 3600 * 1000L));
	}

	public static Date getCurDate() {
		return new Date();
	}

	/**
	 * 能否定位（打开了定位服务）
	 */
	public static boolean isLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either the GPS provider or the network provider is enough.
		return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/**
	 * 会员卡的底色 bgc（如 #C8A063），无法解析时不变
	 */
	public static void setSelectedVipCardBgV2(Context context, String bgc, View card) {
		try {
			// parseColor takes #RRGGBB, #AARRGGBB and some colour names. Anything else throws
			// IllegalArgumentException, which is only logged.
			card.setBackgroundColor(Color.parseColor(bgc));
		} catch (IllegalArgumentException e) {
			println("card colour " + bgc);
		}
	}

	/**
	 * 现在，yyyy-MM-dd HH:mm:ss
	 */
	public static String getToday() {
		// Uses the first server form, so the result reads back through parseDateTime.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * from 到 to 的时长（N小时M分钟）；时间无法解析时为空
	 */
	public static String getTimeDifference(String from, String to) {
		Date start = parseDateTime(from);
		Date end = parseDateTime(to);
		// The gap is cut to whole minutes before formatting: 90.5 minutes gives 1小时30分钟.
		return start == null || end == null ? "" : minuteToHour((int) ((end.getTime() - start.getTime()) / 60000));
	}

	/**
	 * 蓝牙是否打开
	 */
	public static boolean isBtOpen() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 打开蓝牙
	 */
	@SuppressWarnings("deprecation")
	public static void openBt() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// On a device without Bluetooth this does nothing.
		if (adapter != null) {
			adapter.enable();
		}
	}

	/**
	 * 应用是否在前台
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// A null process list counts as background. The first process whose name equals the
		// package name decides the answer.
		for (int i = 0; processes != null && i < processes.size(); i++) {
			if (processes.get(i).processName.equals(context.getPackageName())) {
				// Only IMPORTANCE_FOREGROUND counts; a process that is visible but not in front
				// reads as false.
				return processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 保留两位小数（四舍五入）；不是数字时为 0
	 */
	public static Double twoDecimal(double value) {
		// Scales by 100, rounds to a whole number, then scales back: 2.678 becomes 267.8, rounds
		// to 268, and gives 2.68.
		return Double.isNaN(value) ? 0.0 : Math.round(value * 100) / 100.0;
	}

	/**
	 * 活动的时间提示：N天后开始、剩余N天、剩余N小时、即将结束、已结束；时间无法解析时为空
	 */
	public static String getTimeInfo(String st, String et) {
		Date start = parseDateTime(st);
		Date end = parseDateTime(et);
		if (start == null || end == null) {
			return "";
		}
		long now = System.currentTimeMillis();
		long hour = 3600 * 1000L;
		if (now < start.getTime()) {
			// Adding a day minus 1ms before dividing rounds up: 25 hours before the start gives
			// 2天后开始, and exactly 24 hours gives 1.
			return ((start.getTime() - now + 24 * hour - 1) / (24 * hour)) + "天后开始";
		} else if (now > end.getTime()) {
			// "Ended" applies only strictly after the end; at the exact end time the result falls
			// through to 即将结束.
			return "已结束";
		} else if (end.getTime() - now >= 24 * hour) {
			// Whole days are cut down, so 47 hours left gives 剩余1天. Less than an hour left gives
			// 即将结束.
			return "剩余" + (end.getTime() - now) / (24 * hour) + "天";
		} else if (end.getTime() - now >= hour) {
			return "剩余" + (end.getTime() - now) / hour + "小时";
		}
		return "即将结束";
	}

	/**
	 * md5, 32位小写
	 */
	public static String md5shot(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lowercase hex digits, so the 16-byte digest gives 32
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown as IllegalStateException, so callers need no
			// try block.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 评分：整数部分 bigSize sp，其余和"分" smallSize sp，都是 color 色，如 4.5分
	 */
	public static CharSequence getScore(String score, int color, int bigSize, int smallSize) {
		SpannableString text = new SpannableString(score + "分");
		// The split is at the first dot: "4.5" makes "4" large and ".5分" small. "5" has no dot, so
		// the whole number is large and only "分" is small. The colour covers all of it.
		int point = score.indexOf('.');
		if (point < 0) {
			point = score.length();
		}
		text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The true argument makes both sizes dp values.
		text.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, point, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new AbsoluteSizeSpan(smallSize, true), point, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
