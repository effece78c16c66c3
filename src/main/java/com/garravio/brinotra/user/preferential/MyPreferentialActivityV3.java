/*
 * Lists the user's activities or coupons from GET_MY_PROMOTION_LIST, chosen by the ct extra. The
 * default is 1; any other value is titled as coupons. PullToRefresh loads rows into the shared
 * list and drives the adapter. Tapping a row opens the detail screen with that row's cid and the
 * same ct.
 */
package com.garravio.brinotra.user.preferential;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.JsonListAdapter;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的活动（ct 1）或优惠券（ct 2）：点击打开券详情
 */
public class MyPreferentialActivityV3 extends BaseActivity {

	/**
	 * Both the adapter and PullToRefresh use this list, and the click handler reads it by
	 * position, so it must stay the list the view is showing.
	 */
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_preferential_v3);
		// It is final so the click listener can capture it; a missing extra gives 1.
		final int ct = getIntent().getIntExtra("ct", 1);
		setHeader(ct == 1 ? "我的活动" : "我的优惠券");
		HashMap<String, String> params = new HashMap<String, String>();
		// The server gets ct as text, for example 2 becomes "2".
		params.put("ct", String.valueOf(ct));
		JsonListAdapter adapter = new JsonListAdapter(this, list) {
			@Override
			protected String title(JSONObject item) {
				// csn and n are joined with no separator; either one may be empty when its field
				// is missing.
				return item.optString("csn") + item.optString("n");
			}

			@Override
			protected String info(JSONObject item) {
				// A valid et is cut to its date; an unparsable one is shown as sent.
				return "有效期至：" + Common.formatDateTime(item.optString("et"), "yyyy-MM-dd");
			}
		};
		((LinearLayout) findViewById(R.id.lin)).addView(new PullToRefresh(this).getView("暂无数据", Constant.GET_MY_PROMOTION_LIST,
				params, list, adapter, new PullToRefresh.IPullToRefreshListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(MyPreferentialActivityV3.this, MyPreferentialDetailsActivityV3.class);
						// optInt gives 0 when cid is missing or not numeric.
						intent.putExtra("cid", list.get(position).optInt("cid"));
						intent.putExtra("ct", ct);
						startActivity(intent);
					}

					@Override
					public void onDataLoaded(JSONObject response, ArrayList<JSONObject> rows) {
					}
				}));
	}
}
