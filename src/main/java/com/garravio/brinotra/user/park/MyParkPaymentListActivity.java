/*
 * Shows the user's parking payment records in a pull-to-refresh list and opens a detail screen for
 * the tapped record. onCreate builds the header and an adapter around an empty list. initList then
 * asks PullToRefresh for a list view bound to the PARK_PAYMENT_LIST request, that list and the
 * adapter, and adds the view to the container. The listener points arrayList at the list
 * PullToRefresh reports after each load, so a tap at position n reads that list's n-th record.
 */
package com.garravio.brinotra.user.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 缴费列表
 * 
 */
public class MyParkPaymentListActivity extends BaseActivity implements
		View.OnClickListener {
	private Header mHeader;
	private LinearLayout lin;
	private MyParkPaymentListAdapter mAdapter;
	private ArrayList<JSONObject> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_parking_payment_list);
		getViews();
		// getViews must run first, because the click listener and initList both use the mHeader,
		// lin, arrayList and mAdapter it creates.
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
		mAdapter = new MyParkPaymentListAdapter(this, arrayList);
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
						Intent intent = new Intent(
								MyParkPaymentListActivity.this,
								MyParkPaymentDetailsActivity.class);
						// The record's oid is sent to the detail screen as an int; optInt gives 0
						// when the field is absent or not numeric.
						intent.putExtra("oid", jsonObject.optInt("oid"));
						startActivity(intent);
					}

					@Override
					public void onDataLoaded(JSONObject jsonObject,
							ArrayList<JSONObject> mArrayList) {
						// Replacing the reference keeps onItemClick indexing the list produced by
						// the latest load rather than the empty list created in getViews.
						arrayList = mArrayList;
					}
				});
		lin.addView(v);
	}

}
