package com.garravio.brinotra.config;

import org.json.JSONObject;

/**
 * 商场的功能配置（服务器 GetMallConfig 的 d），没有的项为 false
 */
public class MallConfig {

	private final JSONObject json;

	public MallConfig(JSONObject json) {
		this.json = json;
	}

	/**
	 * 室内定位
	 */
	public boolean getIndoorLocation() {
		return json.optBoolean("indoorLocation");
	}

	/**
	 * 地图上的路线（到这里去）
	 */
	public boolean isHaveMapRoute() {
		return json.optBoolean("haveMapRoute");
	}

	/**
	 * 室内地图
	 */
	public boolean getIndoorMap() {
		return json.optBoolean("indoorMap");
	}

	/**
	 * beacon 推送
	 */
	public boolean isUseBeacons() {
		return json.optBoolean("useBeacons");
	}

	/**
	 * 蓝牙 beacon
	 */
	public boolean isBluetooth() {
		return json.optBoolean("bluetooth");
	}

	/**
	 * 停车计时收费标准
	 */
	public int getCarMode() {
		return json.optInt("carMode");
	}
}
