/*
 * Stand-in for the Umeng push SDK's message (a push service, see PushAgent): the raw JSON with the
 * fields of its "body" taken out.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

	public String title;
	public String text;
	public String custom;
	public String after_open;
	public int builder_id;

	private final JSONObject raw;

	public UMessage(JSONObject raw) {
		this.raw = raw;
		JSONObject body = raw.optJSONObject("body");
		if (body != null) {
			title = body.optString("title");
			text = body.optString("text");
			custom = body.optString("custom");
			after_open = body.optString("after_open");
			builder_id = body.optInt("builder_id");
		}
	}

	public JSONObject getRaw() {
		return raw;
	}
}
