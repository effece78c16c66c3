/*
 * Shows a message centre screen whose list is built by PullToRefresh from the MESSAGE_LIST
 * request, with an adapter over arrayList. onCreateView must run before onActivityCreated, because
 * getViews reads the inflated view and mActivity. Tapping a row opens it through MessageUtil. If
 * the row is unread, it is also marked read on the server and repainted. The header's back control
 * closes the host activity with result 100.
 */
package com.garravio.brinotra.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.MessageUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageFragment extends Fragment implements View.OnClickListener{
	
	private Activity mActivity;
	private View view;
	private boolean isShowBack = false;
	private Header mHeader;
	private LinearLayout lin;
	private ArrayList<JSONObject> arrayList;
	private MessageAdapter mAdapter;
	
	public MessageFragment(){
		
	}
	
	/**
	 * isShowBack controls whether the header's left button is shown and wired; the no-argument
	 * constructor leaves it false.
	 */
	public MessageFragment(boolean isShowBack){
		this.isShowBack = isShowBack;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because the item click callbacks and onClick use the activity later.
		mActivity = getActivity();
		view = inflater.inflate(R.layout.message_fragment, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getViews();
		setOnClickLinstener();
	}
	
	private void getViews(){
		mHeader = (Header)view.findViewById(R.id.header);
		mHeader.setHeaderText("消息中心");
		// INVISIBLE hides the back button but keeps its space in the header layout.
		mHeader.setLeftVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);
		lin = (LinearLayout)view.findViewById(R.id.lin);
		arrayList = new ArrayList<JSONObject>();
		mAdapter = new MessageAdapter(mActivity,arrayList);
		Common.println("getViews");
		View listView = new PullToRefresh(mActivity).getView("您暂时没有收到任何消息哦",Constant.MESSAGE_LIST,new HashMap<String, String>(),arrayList, mAdapter, new PullToRefresh.IPullToRefreshListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				final JSONObject jsonObject = arrayList.get(arg2);
				MessageUtil mMessageUtil = new MessageUtil(mActivity);
				mMessageUtil.startActivity(jsonObject);
				// Only a row whose readStatus is not 1 triggers the server call; an already read
				// row is just opened.
				if(jsonObject.optInt("readStatus") != 1){
					new MessageUtil(mActivity).redMessage(jsonObject.optString("nid"),new MessageUtil.IRedMessage() {
						
						@Override
						public void redMessageComplete(boolean isRedOk) {
							if(isRedOk){
								try{
									jsonObject.put("readStatus", 1);
									// Removing and re-adding the same object at arg2 keeps its
									// position, and notifyDataSetChanged then redraws it with
									// readStatus 1.
									arrayList.remove(arg2);
									arrayList.add(arg2, jsonObject);
									mAdapter.notifyDataSetChanged();
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
			@Override
			public void onDataLoaded(JSONObject jsonObject,ArrayList<JSONObject> mArrayList) {

				arrayList = mArrayList;
			}
		});
		lin.addView(listView);
	}
	
	private void setOnClickLinstener(){
		if(isShowBack){
			mHeader.setLeftClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back control reacts; result code 100 tells the calling activity the screen was
		// left through this button.
		if(v.getId() == R.id.new_back){
			Common.println("back");
			mActivity.setResult(100);
			mActivity.finish();
		}
	}
	
	
}
