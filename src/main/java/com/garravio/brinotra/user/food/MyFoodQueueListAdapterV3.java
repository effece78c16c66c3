/*
 * Gives JsonListAdapter the row text for queue tickets. The title is field sn; the info is field
 * td followed by the gt time as yyyy.MM.dd HH:mm.
 */
package com.garravio.brinotra.user.food;

import android.content.Context;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.JsonListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的排号单：商户、号码与取号时间
 */
public class MyFoodQueueListAdapterV3 extends JsonListAdapter {

	public MyFoodQueueListAdapterV3(Context context, ArrayList<JSONObject> list) {
		super(context, list);
	}

	@Override
	protected String title(JSONObject item) {
		return item.optString("sn");
	}

	@Override
	protected String info(JSONObject item) {
		// A missing field becomes an empty string, and an unparsable gt is shown as sent, since
		// formatDateTime then returns its input. Two spaces separate the parts.
		return item.optString("td") + "  " + Common.formatDateTime(item.optString("gt"), "yyyy.MM.dd HH:mm");
	}
}
