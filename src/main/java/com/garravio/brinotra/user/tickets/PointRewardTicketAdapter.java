/*
 * Gives JsonListAdapter the row text for point reward coupons. The title is field n and the info
 * is the validity range from st to et.
 */
package com.garravio.brinotra.user.tickets;

import android.content.Context;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.JsonListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 积分返券：名称与有效期
 */
public class PointRewardTicketAdapter extends JsonListAdapter {

	public PointRewardTicketAdapter(Context context, ArrayList<JSONObject> list) {
		super(context, list);
	}

	@Override
	protected String title(JSONObject item) {
		return item.optString("n");
	}

	@Override
	protected String info(JSONObject item) {
		// Both ends use yyyy.MM.dd joined by a hyphen, so any time of day is dropped. An end that
		// cannot be parsed appears exactly as the server sent it.
		return "有效期：" + Common.formatDateTime(item.optString("st"), "yyyy.MM.dd") + "-"
				+ Common.formatDateTime(item.optString("et"), "yyyy.MM.dd");
	}
}
