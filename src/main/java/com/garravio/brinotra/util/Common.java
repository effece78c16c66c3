package com.garravio.brinotra.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.MallData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公共方法
 */
public class Common {

	private static final String TAG = "brinotra";

	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void println(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * 启动首页，bundle 中的内容交给首页处理
	 */
	public static void startMainActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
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
		return TextUtils.isEmpty(mid) ? context.getString(R.string.mid) : mid;
	}

	/**
	 * 应用类型
	 */
	public static int checkMall(Context context) {
		return context.getResources().getInteger(R.integer.app_type);
	}

	/**
	 * 把用户的uid和token写入path目录下的userinfo文件，供beacons服务读取
	 */
	public static void writeUserInfo(String path, String uid, String token) {
		File dir = new File(path);
		dir.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(dir, "userinfo"));
			writer.write(uid + "\n" + token);
			writer.close();
		} catch (IOException e) {
			println("writeUserInfo: " + e.getMessage());
		}
	}

	/**
	 * md5, 32位小写
	 */
	public static String md5shot(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
