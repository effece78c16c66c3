/*
 * Read-only view over a mall's JSON; a missing name or icon gives "", a missing gid gives 0, and
 * missing or non-numeric coordinates give 0.0.
 */
package com.garravio.brinotra.entity;

import org.json.JSONObject;

/**
 * 商场信息：{id, n 名称, icon 图标, gid 集团（1 为集团商场）, lng, lat}
 */
public class MallInfo {

	private final JSONObject json;

	public MallInfo(JSONObject json) {
		this.json = json;
	}

	public String getName() {
		return json.optString("n");
	}

	public String getIcon() {
		return json.optString("icon");
	}

	public int getGroupId() {
		return json.optInt("gid");
	}

	public double getLng() {
		return json.optDouble("lng", 0);
	}

	public double getLat() {
		return json.optDouble("lat", 0);
	}
}
