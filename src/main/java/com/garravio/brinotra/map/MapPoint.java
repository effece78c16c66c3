/*
 * Holds one map point and converts it to and from a JSON string, the form in which points are
 * saved and passed between screens. setParams, clean and the String constructor each rebuild every
 * field from such a string.
 */
package com.garravio.brinotra.map;

import android.text.TextUtils;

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
	private boolean myLocation;

	public MapPoint() {
	}

	/**
	 * asSaveString 的字符串
	 */
	public MapPoint(String saveString) {
		setParams(saveString);
	}

	/**
	 * 楼层，没有时为 ""
	 */
	public String getFid() {
		return fid == null ? "" : fid;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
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
	 * 我的位置（定位得到的点）
	 */
	public void setMyLocation(boolean myLocation) {
		this.myLocation = myLocation;
	}

	/**
	 * 新建或清空后的点
	 */
	public boolean isNull() {
		// Only name and fid are checked, so a point that has just coordinates or addr still counts
		// as null.
		return name == null && fid == null;
	}

	/**
	 * 有名称与楼层的点
	 */
	public boolean isValid() {
		// TextUtils.isDigitsOnly is true for an empty string, so the isEmpty check is what rejects
		// a missing floor. A fid of "3" passes and "3F" fails.
		return !TextUtils.isEmpty(name) && TextUtils.isDigitsOnly(getFid()) && !getFid().isEmpty();
	}

	@Override
	public String toString() {
		return asSaveString();
	}

	public void clean() {
		setParams(null);
	}

	/**
	 * 读 asSaveString 的字符串；null 时清空
	 */
	public void setParams(String saveString) {
		JSONObject json = new JSONObject();
		try {
			// On malformed input json stays the empty object, so every field below is reset as if
			// null had been passed.
			json = new JSONObject(saveString == null ? "{}" : saveString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fid = text(json, "fid");
		x = (float) json.optDouble("x", 0);
		y = (float) json.optDouble("y", 0);
		addr = text(json, "addr");
		name = text(json, "name");
		industry = text(json, "industry");
		floorName = text(json, "floorName");
		myLocation = json.optBoolean("myLocation");
	}

	private static String text(JSONObject json, String key) {
		// isNull is true both for a missing key and for a JSON null, so neither one reads back as
		// text.
		return json.isNull(key) ? null : json.optString(key);
	}

	/**
	 * 保存与传递用的 json 字符串
	 */
	public String asSaveString() {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key that is put with a null value, so unset strings are left out
			// and setParams reads them back as null.
			json.put("fid", fid).put("x", x).put("y", y).put("addr", addr).put("name", name)
					.put("industry", industry).put("floorName", floorName).put("myLocation", myLocation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
