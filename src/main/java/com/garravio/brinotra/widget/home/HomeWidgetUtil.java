package com.garravio.brinotra.widget.home;

import org.json.JSONObject;

/**
 * 首页模块的类型（配置中的 t）与点击回调
 */
public class HomeWidgetUtil {

	// H5模板
	public static final int APP_LOCATION_WEB_VIEW = 4;

	public interface IClickListener {
		void clickListener(JSONObject jsonObject);
	}
}
