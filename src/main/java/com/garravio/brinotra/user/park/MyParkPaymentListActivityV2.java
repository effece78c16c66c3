/*
 * Shows the same paged payment list as the first activity, but a tap first fetches the parking
 * record's details and only then opens the V2 detail screen. initList binds PullToRefresh to
 * PARK_PAYMENT_LIST with the V2 adapter. onItemClick takes the tapped record's pid and oid and
 * passes them to getParkData. getParkData posts to PARK_DETAILS and, when CheckCallback accepts
 * the response, starts MyParkPaymentDetailsActivityV2 with oid and the iv field of the response's
 * d object.
 */
package com.garravio.brinotra.user.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefresh;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 缴费列表
 *
 */
public class MyParkPaymentListActivityV2 extends BaseActivity implements
		View.OnClickListener {
	private Header mHeader;
	private LinearLayout lin;
	private MyParkPaymentListAdapterV2 mAdapter;
	private ArrayList<JSONObject> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_parking_payment_list_v2);
		getViews();
		setOnClickLinstener();
		initList();
	}

	/*
	 * init views
	 */
	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("缴费列表");
		lin = (LinearLayout) findViewById(R.id.lin);
		arrayList = new ArrayList<JSONObject>();
		mAdapter = new MyParkPaymentListAdapterV2(this, arrayList);
	}

	/*
	 * set OnClickLinstener
	 */
	private void setOnClickLinstener() {
		mHeader.setLeftClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back:
			finish();
			break;
		}
	}

	private void initList() {
		View v = new PullToRefresh(this).getView(Constant.PARK_PAYMENT_LIST,
				new HashMap<String, String>(), arrayList, mAdapter,
				new PullToRefresh.IPullToRefreshListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						JSONObject jsonObject = arrayList.get(position);
						Common.println(jsonObject + "");
						// pid selects the record to fetch; oid is not sent in the request and is
						// only carried through to the detail screen opened when the response
						// arrives.
						getParkData(jsonObject.optString("pid"),jsonObject.optString("oid"));
					}

					@Override
					public void onDataLoaded(JSONObject jsonObject,
							ArrayList<JSONObject> mArrayList) {
						// Keeps onItemClick indexing the list produced by the latest load.
						arrayList = mArrayList;
					}
				});
		lin.addView(v);
	}

	/*
	 * 获取停车详情
	 */
	private void getParkData(String pid, final String oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid);
		map.put("pt", "1");

		WebAPI.getInstance(this).requestPost(Constant.PARK_DETAILS, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The detail screen opens only when checkHttpResult returns 1; any
							// other result leaves the user on the list.
							if (CheckCallback.checkHttpResult(
									MyParkPaymentListActivityV2.this,
									jsonObject) == 1) {
								Intent intent = new Intent(
										MyParkPaymentListActivityV2.this,
										MyParkPaymentDetailsActivityV2.class);
								intent.putExtra("oid",oid);
								intent.putExtra("iv",jsonObject.optJSONObject("d").optString("iv"));
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Network errors are ignored here, so a failed request also opens nothing.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

}
