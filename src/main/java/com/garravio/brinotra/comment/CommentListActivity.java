/*
 * Lists comments in a staggered list and opens CommentDetailsActivity with the tapped CommentInfo.
 * The list view is created in code and added to the lin container of the layout. One post with
 * empty parameters to the comment-list endpoint fills the adapter, appending every row of d.
 */
package com.garravio.brinotra.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.plalib.XFallListView;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场的评论（瀑布流），点击打开评论详情；首页模块的 page 为 comment.CommentListActivity
 */
public class CommentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_preferential_v3);
		setHeader("评论");
		XFallListView listView = new XFallListView(this);
		final StaggeredAdapter adapter = new StaggeredAdapter(this, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CommentListActivity.this, CommentDetailsActivity.class);
				// Sent as a Parcelable extra under PAR_KEY, which works because CommentInfo
				// implements Parcelable.
				intent.putExtra(CommentDetailsActivity.PAR_KEY, (CommentInfo) adapter.getItem(position));
				startActivity(intent);
			}
		});
		((LinearLayout) findViewById(R.id.lin)).addView(listView);
		// Uses the application context and no error listener, so a failed request leaves the list
		// empty.
		WebAPI.getInstance(getApplicationContext()).requestPost(Constant.GET_COMMENTLIST, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							// The result code is not checked here. A reply without d throws, and
							// nothing is added.
							JSONArray rows = new JSONObject(result).getJSONArray("d");
							List<CommentInfo> infos = new ArrayList<CommentInfo>();
							for (int i = 0; i < rows.length(); i++) {
								infos.add(new CommentInfo(rows.getJSONObject(i)));
							}
							// Rows are appended after any existing items, then the adapter is told
							// to redraw.
							adapter.addItemLast(infos);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}
}
