/*
 * Loads the malls of the city extra from GET_MALL_LIST into two parallel lists: malls keeps each
 * JSON and the adapter shows its "n" name, so a tapped position indexes both. Choosing a mall
 * saves it and makes it current before restarting MainActivity.
 */
package com.garravio.brinotra.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市（city）的商场列表，选中后切换到该商场并回到首页
 */
public class MallListActivityV2 extends BaseActivity {

	/**
	 * Filled in the same order as the adapter, so a position from the ListView is used directly as
	 * an index here.
	 */
	private final List<JSONObject> malls = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_list);
		setHeader("选择商场");
		ListView list = (ListView) findViewById(R.id.mall_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(malls.get(position));
			}
		});
		load(getIntent().getStringExtra("city"));
	}

	private void load(String city) {
		Map<String, String> params = new HashMap<String, String>();
		// A missing city extra is sent as an empty string rather than null.
		params.put("city", city == null ? "" : city);
		WebAPI.getInstance(this).requestPost(Constant.GET_MALL_LIST, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// A missing "d" throws before any row is added; a bad item midway keeps the
					// rows added before it.
					JSONArray d = new JSONObject(response).getJSONArray("d");
					for (int i = 0; i < d.length(); i++) {
						malls.add(d.getJSONObject(i));
						adapter.add(d.getJSONObject(i).optString("n"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 保存商场信息，设为当前商场，重新打开首页
	 */
	private void choose(JSONObject mall) {
		// The mall is stored under its own id, the same value saved as the current mid next.
		new MallInfoDB(this).insertMallInfo(mall);
		MallData.setMid(this, mall.optString("id"));
		// CLEAR_TOP with NEW_TASK removes activities above an existing MainActivity in the task
		// before showing it.
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
		finish();
	}
}
