package com.garravio.brinotra.map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图上的一个点
 */
public class MapPoint {

	private String fid;
	private float x;
	private float y;
	private String addr;
	private String name;
	private String industry;
	private String floorName;

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	/**
	 * 保存与传递用的 json 字符串
	 */
	public String asSaveString() {
		JSONObject json = new JSONObject();
		try {
			json.put("fid", fid).put("x", x).put("y", y).put("addr", addr).put("name", name)
					.put("industry", industry).put("floorName", floorName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
