/*
 * Shows a paged message list with an edit mode for marking selected messages read or deleting
 * them, plus swipe-to-delete for single rows. onActivityCreated finds the views, loads the delete
 * animation, wires the listeners and creates the adapter before the first getData, because the
 * response handlers use the adapter. getData posts page pi of size ps and fills mMessageItems,
 * whose JSON objects also carry the "isEdit" and "isSelected" flags the adapter is notified of. nc
 * holds the unread count shown in the header; it is reset from the server on each load and lowered
 * locally whenever an unread message is read or deleted.
 */
package com.garravio.brinotra.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.entity.MessageItem;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.MessageUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.SlideView;
import com.garravio.brinotra.widget.XListView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageFragmentV2 extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener,XListView.OnXScrollListener{
	
	private Activity activity; 
	private View view;
	private boolean isShowBack = false;
	
	private Header header;
	private XListView xListView;
	private LoadingView loadingView;
	private RelativeLayout footerRel;
	private TextView readTagBtn,deleteBtn;
	
	/**
	 * True while the header's right button reads "完成"; it is copied into every item's JSON as
	 * "isEdit".
	 */
	private boolean isEdit = false;	
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	/**
	 * Static, so other screens can see it; it is set true after any successful read or delete, and
	 * this class never clears it.
	 */
	public static boolean isMsgChanged = false;
	/**
	 * Set by onRefresh so the next load skips the full loading view and clears the list before
	 * adding the new rows.
	 */
	public boolean refresh = false;
	
    private MessageAdapterV2 adapter;
	private Animation animation;
	private String edit = "编辑";
	private String finish = "完成";
	
	/**
	 * Unread count: taken from the response field "nc", lowered locally, and shown through
	 * setRightHeaderText.
	 */
	private int nc = 0;
	/**
	 * Page index starting at 1; ps is the page size sent with each request.
	 */
	private int pi = 1;
	private int ps = 10;
	
	/**
	 * Row currently swiped open; onSlide shrinks it when another row opens, so at most one stays
	 * open.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	
	public MessageFragmentV2(){
		
	}
	
	public MessageFragmentV2(boolean isShowBack){
		this.isShowBack = isShowBack;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.message_fragment_v2, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getViews();
		animation = AnimationUtils.loadAnimation(activity, R.anim.push_out);
		setOnClickListener();
		setAdapter();
		// Runs last because its callbacks use the adapter and the list views set up above.
		getData();
	}
	
	private void getViews(){
		header = (Header)view.findViewById(R.id.message_fragment_header);
		xListView = (XListView)view.findViewById(R.id.message_fragment_xlistview);
		loadingView = (LoadingView)view.findViewById(R.id.message_fragment_loadingview);
		footerRel = (RelativeLayout)view.findViewById(R.id.message_fragment_footer_rel);
		readTagBtn = (TextView)view.findViewById(R.id.message_fragment_footer_tag_read_btn);
		deleteBtn = (TextView)view.findViewById(R.id.message_fragment_footer_delete_btn);
	
		header.setHeaderText("消息中心");
		// GONE removes the back button's space entirely, unlike the INVISIBLE used when it is
		// hidden elsewhere.
		header.setLeftVisibility(isShowBack ? View.VISIBLE : View.GONE);
		header.setRightText(edit);
			
		loadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Retry reuses the current pi, so the page that failed is requested again.
				getData();
			}
		});
	}
	
	private void setOnClickListener(){
		header.setLeftClickListener(this);
		header.setRightClickListener(this);
		readTagBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		xListView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.new_back){
			activity.setResult(100);
			activity.finish();
		}else if(v.getId() == R.id.new_share){
			isEdit = !isEdit;
			Common.println("isEdit: "+isEdit);
			header.setRightText(isEdit ? finish : edit);
			for(int i=0; i<mMessageItems.size(); i++){
				try {
					mMessageItems.get(i).jsonObject.put("isEdit", isEdit);
					// Leaving edit mode clears every selection, so the next edit session starts
					// with nothing selected.
					if(!isEdit){
						mMessageItems.get(i).jsonObject.put("isSelected", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			adapter.notifyDataSetChanged();			
			footerRel.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		}else if(v.getId() == R.id.message_fragment_footer_tag_read_btn){
			String nids = getNids();
			readMsg(nids);
		}else if(v.getId() == R.id.message_fragment_footer_delete_btn){
			String nids = getNids();
			// Position -1 and a null view mark a batch delete; in edit mode delete reloads page 1,
			// so neither is used.
			deleteMsg(nids,-1,null);
		}
	}
	
	/**
	 * Collects the nid of each selected item in list order. List.toString joins them with ", ", so
	 * selected nids 5 and 9 become "5, 9".
	 */
	private String getNids(){
		List<String> list = new ArrayList<String>();
		for(int i=0; i<mMessageItems.size(); i++){
			boolean isSelected = mMessageItems.get(i).jsonObject.optBoolean("isSelected");
			if(isSelected){
				list.add(mMessageItems.get(i).jsonObject.optString("nid"));
			}
		}
		// strip the brackets from List.toString()
		return list.toString().substring(1,list.toString().length()-1);
	}
	
	private void setAdapter(){
		adapter = new MessageAdapterV2(activity,mMessageItems, new SlideView.OnSlideListener() {
			
			@Override
			public void onSlide(View view, int status) {
				// Shrinks the previously opened row only when a different row reports a slide.
				if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
					mLastSlideViewWithStatusOn.shrink();
				}
				
				if (status == SlideView.SLIDE_STATUS_ON) {
					mLastSlideViewWithStatusOn = (SlideView) view;
				}
			}
		}, new OnDeleteItem() {
			
			@Override
			public void onDeleteItem(View view, int position) {
				// The adapter's position indexes mMessageItems as is, without the one-row header
				// shift used in onItemClick.
				String nid = mMessageItems.get(position).jsonObject.optString("nid");
				deleteMsg(nid, position, view);
			}
		});
		xListView.setAdapter(adapter);
	}
	
	private void getData(){
		// Only a first-page load that is not a pull-to-refresh shows the full loading view.
		if(pi == 1){
			if(!refresh){
				loadingView.setShowLoading(true);
			}
		}
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("pi", ""+pi);
		map.put("ps", ""+ps);
		WebAPI.getInstance(activity).requestPost(Constant.MESSAGE_LIST, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				loadingView.setVisibility(View.GONE);
				Common.println("========== message list: "+res);
				 try {
					JSONObject jsonObject = new JSONObject(res);
					int m = CheckCallback.checkHttpResult(activity, jsonObject);
					if(m == 1){
						nc = jsonObject.optInt("nc");
						header.setRightHeaderText(nc);
						JSONArray arr = jsonObject.getJSONArray("d");
						// Page 1 or a refresh replaces the list; later pages append, so pi 2 adds
						// its 10 rows after the first 10.
						if(refresh || pi == 1){
							refresh = false;
							mMessageItems.removeAll(mMessageItems);
						}
						if(arr != null && arr.length() > 0){
							for(int i=0; i<arr.length(); i++){
								MessageItem mi = new MessageItem();
								mi.jsonObject = arr.getJSONObject(i);
								mi.jsonObject.put("isEdit", isEdit);
								mMessageItems.add(mi);
 							}
							header.setRightVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
							onLoad();
						}else{
							// An empty first page shows the no-data state and hides the edit
							// button; an empty later page only shows a toast.
							if(pi == 1){
								adapter.notifyDataSetChanged();
								loadingView.setNoData("暂无消息");
								header.setRightVisibility(View.GONE);
							}else{
								Toast.makeText(activity, "没有更多数据啦！", Toast.LENGTH_SHORT).show();
							}
							onLoad();
						}
					}else{
						// The server reported a failure: its message is shown in the loading view,
						// and editing is hidden.
						loadingView.setMessage(CheckCallback.getMessage(activity, jsonObject));
						header.setRightVisibility(View.GONE);
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				loadingView.setShowLoading(false);
				onLoad();
				// the page that failed is asked for again
				if(pi > 1){
					pi--;
				}
				if(err != null){
					Common.println("err: "+err.getMessage());
				}
			}
		});
	}
	
	private void deleteMsg(final String nids,final int position,final View view){
		// Position -1 marks a batch delete from edit mode; any other value is a single swiped row.
		Common.println("DEL MSG ============== "+(position == -1 ? "编辑状态  =========== 消息列表: " : "非编辑状态  =========== 消息列表: ")+nids);
		LoadingDialog delDialog = new LoadingDialog();
		delDialog.alertDialog(activity, "确定删除已选消息？", "取消", "确定", new LoadingDialog.CallbackListener() {
			
			@Override
			public void callback(int type) {
				// Only callback type 2 goes on to delete; any other type leaves the list
				// unchanged.
				if(type == 2){
					delete(nids,position,view);
				}
			}
		});
	}
	
	private void delete(final String nids,final int position,final View view){
		final LoadingDialog deleteDialog = new LoadingDialog();
		// The progress dialog can be cancelled; cancelling also drops pending requests under the
		// DELETE_MESSAGE tag.
		deleteDialog.progressDialogShowIsCancelable(activity, "请稍候", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.progressDialogDismiss();
				WebAPI.getInstance(activity).cancelAllByTag(Constant.DELETE_MESSAGE);
			}
		});
		
		Map<String,String> map = new HashMap<String, String>();
		map.put("nids",nids);
		WebAPI.getInstance(activity).requestPost(Constant.DELETE_MESSAGE, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				Common.println("============ delete message nids: "+nids+", res: "+res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					int m = CheckCallback.checkHttpResult(activity, jsonObject);
					if(m == 1){
						isMsgChanged = true;
						
						deleteDialog.progressDialogDismiss();
						Common.println("before delete ---> mMessageItems.size(): "+mMessageItems.size());
						
						// A batch delete reloads page 1, which rebuilds the list and nc from the
						// server. A single delete removes the row locally.
						if(isEdit){
							pi = 1;
							getData();
						}else{
							deleteAnimation(position,view);
							
							// readStatus must be read before remove(position); after the removal
							// that index points at the next message.
							if(mMessageItems.get(position).jsonObject.optInt("readStatus") == 0){
								nc--;
							}
							mMessageItems.remove(position);
						}
						
						Common.println("after delete ---> mMessageItems.size(): "+mMessageItems.size());
						
						header.setRightHeaderText(nc);
						adapter.notifyDataSetChanged();
					}else{
						deleteDialog.progressDialogDismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				if(err != null){
					Common.println("err: "+err.getMessage());
				}
				deleteDialog.progressDialogDismiss();
				LoadingDialog loadingDialog = new LoadingDialog();
				// Retry (type 1) goes back through deleteMsg, so the confirmation dialog is shown
				// again.
				loadingDialog.alertDialogCallback(activity, "请求失败", "网络有问题", "重试", "取消", new LoadingDialog.CallbackListener() {
					
					@Override
					public void callback(int type) {
						if(type == 1){
							deleteMsg(nids, position, view);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Starts the shared push_out animation on the swiped row. The listener callbacks are empty,
	 * and delete removes the row from the list straight after starting it, not at animation end.
	 */
	private void deleteAnimation(final int position,final View view){
		view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
	
	private void readMsg(final String nids){
		final LoadingDialog readDialog = new LoadingDialog();
		readDialog.progressDialogShowIsCancelable(activity, "请稍候", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readDialog.progressDialogDismiss();
				WebAPI.getInstance(activity).cancelAllByTag(Constant.READ_MESSAGE);
			}
		});
		
		Map<String,String> map = new HashMap<String, String>();
		map.put("nids",nids);
		WebAPI.getInstance(activity).requestPost(Constant.READ_MESSAGE, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				Common.println("readMsg ============= 消息列表："+nids+", res: "+res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					int m = CheckCallback.checkHttpResult(activity, jsonObject);
					if(m == 1){
						isMsgChanged = true;
						readDialog.progressDialogDismiss();
						// Only selected rows still at readStatus 0 lower nc, so already read rows
						// are not counted twice. With nc 5 and three selected rows, one of them
						// already read, nc becomes 3.
						for(int i=0; i<mMessageItems.size(); i++){
							boolean isSelected = mMessageItems.get(i).jsonObject.optBoolean("isSelected");
							if(isSelected){
								if(mMessageItems.get(i).jsonObject.optInt("readStatus") == 0){
									mMessageItems.get(i).jsonObject.put("readStatus", 1);
									nc--;
								}
							}
						}
						header.setRightHeaderText(nc);
						adapter.notifyDataSetChanged();
					}else{
						readDialog.progressDialogDismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				if(err != null){
					Common.println("err: "+err.getMessage());
				}
				readDialog.progressDialogDismiss();
				LoadingDialog loadingDialog = new LoadingDialog();
				loadingDialog.alertDialogCallback(activity, "请求失败", "网络有问题", "重试", "取消", new LoadingDialog.CallbackListener() {
					
					@Override
					public void callback(int type) {
						if(type == 1){
							// Unlike delete, a retry here calls readMsg directly, with no
							// confirmation.
							readMsg(nids);
						}
					}
				});
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
		// the list has a header row, so item positions are shifted by one
		final JSONObject jsonObject = mMessageItems.get(position-1).jsonObject;
		if(isEdit){
			try {
				boolean isSelected = jsonObject.optBoolean("isSelected");
				jsonObject.put("isSelected", !isSelected);
				adapter.notifyDataSetChanged();
				Common.println("isEdit: "+isEdit+", position: "+(position-1)+", isSelected: "+jsonObject.optBoolean("isSelected"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Opens the message first; the read report runs separately and only updates the row if
			// it succeeds.
			new MessageUtil(activity).startActivity(jsonObject);
			new MessageUtil(activity).redMessage(jsonObject.optString("nid"),new MessageUtil.IRedMessage() {
				
				@Override
				public void redMessageComplete(boolean isRedOk) {
					if(isRedOk){
						try {
							// Checked before the put, so nc drops only when this tap changes
							// readStatus from 0 to 1.
							boolean wasUnread = jsonObject.optInt("readStatus") == 0;
							jsonObject.put("readStatus", 1);
							adapter.notifyDataSetChanged();
							if(wasUnread){
								nc--;
							}
							header.setRightHeaderText(nc);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Stops both the refresh and load-more indicators, whichever one started the request.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		refresh = true;
		// The list itself is cleared only when the response arrives, because refresh is true.
		nc = 0;
		pi = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// pi advances before the request; the error handler steps it back if the page fails.
		pi++;
		Common.println("================== PI: "+pi);
		getData();
	}
	
	boolean isLastRow = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount
        		&& totalItemCount > 0) {
            	isLastRow = true;
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling comes to rest at the bottom. The flag is reset on
		// every state change, so each stop triggers at most once.
		if(isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			onLoadMore();
		}
		isLastRow = false;
	}

	@Override
	public void onXScrolling(View view) {
		
	}
	
	/**
	 * Callback through which the adapter asks for one row to be deleted; setAdapter passes an
	 * implementation that confirms and then deletes.
	 */
	public interface OnDeleteItem{
		public void onDeleteItem(View view,int position);
	}
}
