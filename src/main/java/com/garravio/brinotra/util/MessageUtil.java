/*
 * Opens the page a message points to by delegating to StartActivityUtil. Marks a message read with
 * a POST to the server and reports the outcome to an IRedMessage listener.
 */
package com.garravio.brinotra.util;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：打开消息指向的页面，标记已读
 */
public class MessageUtil {

	public interface IRedMessage {
		void redMessageComplete(boolean isRedOk);
	}

	private final Activity mActivity;

	public MessageUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 打开消息的 url、page 或应用内链接 parameters
	 */
	public void startActivity(JSONObject message) {
		new StartActivityUtil(mActivity).startActivity(message, null);
	}

	/**
	 * 在服务器上标记消息 nid 为已读
	 */
	public void redMessage(String nid, final IRedMessage listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nids", nid);
		WebAPI.getInstance(mActivity).requestPost(Constant.READ_MESSAGE, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Only a result code of 1 from checkHttpResult counts as read. An unparseable
					// body or a network error both report false, so each request ends in a single
					// callback.
					listener.redMessageComplete(CheckCallback.checkHttpResult(mActivity, new JSONObject(response)) == 1);
				} catch (JSONException e) {
					listener.redMessageComplete(false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.redMessageComplete(false);
			}
		});
	}
}
