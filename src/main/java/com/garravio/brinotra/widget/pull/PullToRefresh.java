/*
 * Builds a list with pull-to-refresh and load-more and keeps it filled from one URL. getView
 * stores the caller's list and adapter, wires refresh to page 1 and load-more to the page after
 * the last one loaded, and requests page 1 at once. Each answer that CheckCallback accepts
 * replaces the list on page 1 and is appended on later pages. The optional header node goes before
 * the first item marked pre 1, and the empty text shows whenever the list is empty.
 */
package com.garravio.brinotra.widget.pull;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己加载的分页列表：向 url 请求 pi、ps，把 d 中的条目放进给它的 list
 */
public class PullToRefresh {

	private static final int PAGE_SIZE = 10;

	public interface IPullToRefreshListener {
		/**
		 * position 是 list 中的位置
		 */
		void onItemClick(AdapterView<?> parent, View view, int position, long id);

		void onDataLoaded(JSONObject response, ArrayList<JSONObject> list);
	}

	private final Activity mActivity;
	private String url;
	private HashMap<String, String> params;
	private ArrayList<JSONObject> list;
	private BaseAdapter adapter;
	private IPullToRefreshListener listener;
	private XListView listView;
	private TextView empty;
	/**
	 * Last page loaded with success; set only after an accepted answer, so a failed load-more asks
	 * for the same page again.
	 */
	private int page;
	/**
	 * Cleared by getViewNoPaging before getView, so the first request already goes without pi and
	 * ps.
	 */
	private boolean paging = true;
	private JSONObject nullJsonNode;

	public PullToRefresh(Activity activity) {
		mActivity = activity;
	}

	public View getView(String emptyText, String url, HashMap<String, String> params, ArrayList<JSONObject> list,
			BaseAdapter adapter, final IPullToRefreshListener listener) {
		this.url = url;
		this.params = params;
		this.list = list;
		this.adapter = adapter;
		this.listener = listener;
		FrameLayout box = new FrameLayout(mActivity);
		listView = new XListView(mActivity, null);
		empty = new TextView(mActivity);
		empty.setText(emptyText);
		empty.setTextColor(mActivity.getResources().getColor(R.color.text_hint));
		empty.setVisibility(View.GONE);
		box.addView(listView);
		box.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the list's header views; subtracting them gives the index into
				// list, so position 3 with one header is list item 2.
				int row = position - listView.getHeaderViewsCount();
				// The header node is compared by identity, so clicks on it never reach the
				// listener.
				if (PullToRefresh.this.list.get(row) != nullJsonNode) {
					listener.onItemClick(parent, view, row, id);
				}
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				load(1);
			}

			@Override
			public void onLoadMore() {
				load(page + 1);
			}
		});
		load(1);
		return box;
	}

	/**
	 * 分页的列表，没有数据时显示“暂无数据”
	 */
	public View getView(String url, Map<String, String> params, ArrayList<JSONObject> list, BaseAdapter adapter,
			IPullToRefreshListener listener) {
		return getView("暂无数据", url, new HashMap<String, String>(params), list, adapter, listener);
	}

	/**
	 * 标题行（如“已过期”）：放在第一条已过期（pre 为 1）的数据前面，点击无效
	 */
	public void setNullJsonNode(JSONObject node) {
		nullJsonNode = node;
	}

	/**
	 * 显示没有数据
	 */
	public void setNoData() {
		empty.setVisibility(View.VISIBLE);
	}

	/**
	 * 不分页的列表：请求一次 params，没有“加载更多”
	 */
	public View getViewNoPaging(String url, Map<String, String> params, ArrayList<JSONObject> list,
			BaseAdapter adapter, IPullToRefreshListener listener) {
		paging = false;
		View view = getView("", url, new HashMap<String, String>(params), list, adapter, listener);
		// getView has already sent the first request; only load-more is switched off here.
		listView.setPullLoadEnable(false);
		return view;
	}

	private void load(final int pi) {
		// WebAPI 在给它的参数里加上签名，每次请求用自己的一份
		HashMap<String, String> send = new HashMap<String, String>(params);
		if (paging) {
			send.put("pi", String.valueOf(pi));
			send.put("ps", String.valueOf(PAGE_SIZE));
		}
		WebAPI.getInstance(mActivity).requestPost(url, send, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listView.stopRefresh();
				listView.stopLoadMore();
				try {
					JSONObject json = new JSONObject(response);
					if (CheckCallback.checkHttpResult(mActivity, json) != 1) {
						return;
					}
					// Page 1, from the first load or a refresh, replaces the list; later pages
					// append.
					if (pi == 1) {
						list.clear();
					}
					JSONArray d = json.optJSONArray("d");
					for (int i = 0; d != null && i < d.length(); i++) {
						// The contains check puts the header in once per list; pre values 0, 0, 1,
						// 1 give item, item, header, item, item.
						if (nullJsonNode != null && d.getJSONObject(i).optInt("pre") == 1 && !list.contains(nullJsonNode)) {
							list.add(nullJsonNode);
						}
						list.add(d.getJSONObject(i));
					}
					page = pi;
					adapter.notifyDataSetChanged();
					// Runs on each accepted answer, so an empty page 1 shows the text and any
					// items hide it.
					empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					listener.onDataLoaded(json, list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// An error only stops the indicators; the list, page and empty text keep their
				// state.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}
}
