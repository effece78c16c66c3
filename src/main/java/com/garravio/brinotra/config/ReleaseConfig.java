/*
 * Holds compile-time feature switches. Every getter returns its constant and does not use the
 * context, so changing a feature means editing a constant and rebuilding.
 */
package com.garravio.brinotra.config;

import android.content.Context;

/**
 * 发布版本的功能开关
 */
public class ReleaseConfig {

	// 环信即时通讯
	private static final boolean OPEN_HX_CHAT = true;
	// 旧版停车、扫码积分、登录注册
	private static final boolean OLD_PARK = false;
	/**
	 * Old QR points is the only old-version switch set to true; every other OLD_ flag is false.
	 */
	private static final boolean OLD_QR_POINTS = true;
	private static final boolean OLD_LOGIN = false;
	// 旧版团购、活动、优惠、特卖、电影，拍小票积分
	private static final boolean OLD_GROUPON = false;
	private static final boolean OLD_ACTIVITY = false;
	private static final boolean OLD_PREFERENTIAL = false;
	private static final boolean OLD_SALE = false;
	private static final boolean OLD_MOVIE = false;
	/**
	 * Receipt-photo points are switched off.
	 */
	private static final boolean OPEN_PHOTOGRAPH_POINTS = false;
	// 商场WIFI上网认证
	private static final boolean OPEN_WIFI_AUTH = true;

	/**
	 * Chat and mall WiFi authentication are the switches turned on besides old QR points.
	 */
	public static boolean isOpenHXChat(Context context) {
		return OPEN_HX_CHAT;
	}

	public static boolean isOpenWifiAuth(Context context) {
		return OPEN_WIFI_AUTH;
	}

	public static boolean isOldPark(Context context) {
		return OLD_PARK;
	}

	public static boolean isOldQrPoints(Context context) {
		return OLD_QR_POINTS;
	}

	public static boolean isOldLogin(Context context) {
		return OLD_LOGIN;
	}

	public static boolean isOldGroupon(Context context) {
		return OLD_GROUPON;
	}

	public static boolean isOldActivity(Context context) {
		return OLD_ACTIVITY;
	}

	public static boolean isOldPreferential(Context context) {
		return OLD_PREFERENTIAL;
	}

	public static boolean isOldSale(Context context) {
		return OLD_SALE;
	}

	public static boolean isOldMovie(Context context) {
		return OLD_MOVIE;
	}

	public static boolean isOpenPhotographPoints(Context context) {
		return OPEN_PHOTOGRAPH_POINTS;
	}
}
