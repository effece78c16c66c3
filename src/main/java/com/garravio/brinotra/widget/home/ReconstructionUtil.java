/*
 * Copies a clicked item into a new JSONObject and adds location, the module type, leaving the item
 * itself unchanged.
 */
package com.garravio.brinotra.widget.home;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把模块的点击数据包装成 StartActivityUtil 打开页面用的 json
 */
public class ReconstructionUtil {

	/**
	 * @return item 加上它所在模块的类型 location
	 */
	public static JSONObject reconstruction(int location, JSONObject item) {
		JSONObject jo = new JSONObject();
		try {
			jo = new JSONObject(item.toString());
			jo.put("location", location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
