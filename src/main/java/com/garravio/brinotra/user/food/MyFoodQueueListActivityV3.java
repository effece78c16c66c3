/*
 * Lists the user's queue tickets and opens a ticket's details for a result. PullToRefresh builds
 * the list view for GET_MY_QUEUE_LIST_V2, fills the shared list through the adapter and reports
 * item clicks, which send that row's sid and tid to MyFoodQueueDetailsActivityV3. When the details
 * screen returns QUEUE_DETAILS, a tid in the result removes matching rows locally, while no tid
 * rebuilds the whole list.
 */
package com.garravio.brinotra.user.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyFoodQueueListActivityV3 extends BaseActivity implements
		View.OnClickListener {
	private Header mHeader;
	private LinearLayout lin;
	/**
	 * Backing data shared with mAdapter and PullToRefresh; onDataLoaded replaces this reference
	 * with the loaded list.
	 */
	private ArrayList<JSONObject> list;
	private PullToRefresh pullToRefresh;
	private MyFoodQueueListAdapterV3 mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_food_queue_v3);
		getViews();
		setAdapter();
		getList();
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("我的排号单");
		lin = (LinearLayout) findViewById(R.id.lin);
		mHeader.setLeftClickListener(this);
	}

	private void setAdapter() {
		list = new ArrayList<JSONObject>();
		mAdapter = new MyFoodQueueListAdapterV3(this, list);
	}

	private void getList() {
		// Each reload creates a fresh PullToRefresh and replaces the previous view inside lin.
		list.clear();
		lin.removeAllViews();

		pullToRefresh = new PullToRefresh(this);
		View view = pullToRefresh.getView(Constant.GET_MY_QUEUE_LIST_V2,
				new HashMap<String, String>(), list, mAdapter,
				new PullToRefresh.IPullToRefreshListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(
								MyFoodQueueListActivityV3.this,
								MyFoodQueueDetailsActivityV3.class);
						// arg2 is the clicked position, used directly as an index into list.
						intent.putExtra("sid", list.get(arg2).optInt("sid"));
						intent.putExtra("tid", list.get(arg2).optString("tid"));
						MyFoodQueueListActivityV3.this.startActivityForResult(
								intent, MyFoodQueueDetailsActivityV3.QUEUE_DETAILS);
					}

					@Override
					public void onDataLoaded(
							JSONObject paramJSONObject,
							ArrayList<JSONObject> mArrayList) {
						list = mArrayList;
					}
				});
		lin.addView(view);
	}

	/**
	 * Matches rows by their tid string; when none remain, PullToRefresh shows its empty state
	 * before the adapter is refreshed.
	 */
	private void modifyOrderStatus(String tid) {
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = list.get(i);
			if (jsonObject.optString("tid").equals(tid)) {
				list.remove(jsonObject);
			}
		}
		if (list.size() == 0) {
			pullToRefresh.setNoData();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the details screen finishes without setResult, so nothing changes
		// then; an absent or empty tid means a full reload.
		if (data != null
				&& resultCode == MyFoodQueueDetailsActivityV3.QUEUE_DETAILS) {
			String tid = data.getStringExtra("tid");
			if (tid == null || tid.equals("")) {
				getList();
			} else {
				modifyOrderStatus(tid);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		}
	}
}
