/*
 * Handles the first launch: stores the mall id from resources as the current mall, asks the server
 * for the mall list, saves each list entry whose id matches, then opens MainActivity. The success
 * listener and the error listener both end in goMain, so the app moves on even when the request
 * fails or the reply does not parse.
 */
package com.garravio.brinotra;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次启动：设为默认商场，保存其商场信息（商场列表中的一项，同选择商场），进入首页
 */
public class FristLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String mid = getString(R.string.mid);
		// Set before the request goes out, so it happens whatever the request's outcome.
		MallData.setMid(this, mid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", "");
		WebAPI.getInstance(this).requestPost(Constant.GET_MALL_LIST, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray d = new JSONObject(response).getJSONArray("d");
					for (int i = 0; i < d.length(); i++) {
						// Matching is by exact string. Every matching entry is inserted, and
						// nothing is inserted when the id is absent from d.
						if (mid.equals(d.getJSONObject(i).optString("id"))) {
							new MallInfoDB(FristLoginActivity.this).insertMallInfo(d.getJSONObject(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the catch, so a malformed reply still leads to the home page.
				goMain();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				goMain();
			}
		});
	}

	private void goMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
