/*
 * Shows one queue ticket fetched from the server and lets the user cancel it, open the shop, call
 * the shop, or start taking a new number. onCreate reads the tid and sid extras, binds the views,
 * wires the clicks and calls getData. The getData response fills the views and caches the phone
 * number and the hq, it, qlt and qdt values, which the requeque click checks later. Cancelling
 * goes through a confirm dialog into cancel(), which posts the same sid and tid pair and, on
 * success, finishes with result code QUEUE_DETAILS carrying the tid. Back navigation also returns
 * QUEUE_DETAILS, without a tid, once refreshList is set, so the caller can tell a single removal
 * from a full reload.
 */
package com.garravio.brinotra.user.food;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.food.FoodCollarNumberActivityV2;
import com.garravio.brinotra.shop.ShopDetailsActivityV5;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.RichTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFoodQueueDetailsActivityV3 extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Used as the result code by both cancel() and the back paths; the list screen also passes it
	 * as its request code.
	 */
	public static final int QUEUE_DETAILS = 800;
	private Header mHeader;
	private LoadingDialog dialog;

	private TextView shopName;
	private TextView address;
	private TextView name;
	private TextView sit;
	private TextView time;
	private TextView cancel;
	private TextView number;
	private View shopNameLayout;
	private ImageView stateImg;
	private RichTextView waitNumberText;
	private TextView stateText;
	private TextView numberInfo;

	private TextView shopPhone;
	/**
	 * Raw stel value from the details response; null or empty means no number, and both the label
	 * text and the call click check for that.
	 */
	private String shopPhoneNumber;
	private LoadingView mLoadingView;
	
	private TextView requeque;

	/**
	 * tid and sid come only from the launching intent; sid stays -1 when the extra is absent, and
	 * -1 disables the shop and requeque clicks.
	 */
	private String tid;
	private int sid = -1;
	/**
	 * Set by any cancel response, success or not, so leaving via back afterwards asks the caller
	 * to reload.
	 */
	private boolean refreshList = false;
	
	/**
	 * Filled from hq, it, qlt and qdt in getData; the -1 and empty defaults remain until a
	 * successful response, so a requeque click before then takes the hq branch because -1 is not
	 * 1.
	 */
	int hasQueueFeature = -1;
	int inQueueTime = -1;
	String queueLunchTime = "";
	String queueDinnerTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_food_queue_details_v3);
		tid = getIntent().getStringExtra("tid");
		sid = getIntent().getIntExtra("sid", -1);
		getViews();
		setOnClickListener();
		getData();
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("排号单详情");
		shopName = (TextView) findViewById(R.id.shop_name);
		address = (TextView) findViewById(R.id.address);
		name = (TextView) findViewById(R.id.name);
		sit = (TextView) findViewById(R.id.sit);
		time = (TextView) findViewById(R.id.time);
		cancel = (TextView) findViewById(R.id.cancel);
		shopNameLayout = findViewById(R.id.shop_name_layout);
		waitNumberText = (RichTextView) findViewById(R.id.wait_number_text);
		stateText = (TextView) findViewById(R.id.state_text);
		number = (TextView) findViewById(R.id.number);
		numberInfo = (TextView) findViewById(R.id.number_info);
		requeque = (TextView) findViewById(R.id.requeque);
		// Hidden at start; every ts branch in getData also sets it to GONE.
		requeque.setVisibility(View.GONE);
		stateImg = (ImageView) findViewById(R.id.state_img);

		shopPhone = (TextView) findViewById(R.id.shop_phone);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// Tapping the failed-load view retries the whole details request.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});

	}

	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);
		cancel.setOnClickListener(this);
		shopName.setOnClickListener(this);
		shopNameLayout.setOnClickListener(this);
		shopPhone.setOnClickListener(this);
		requeque.setOnClickListener(this);
	}

	private void cancel() {
		Map<String, String> map = new HashMap<String, String>();
		// Both ids are sent as strings; a missing tid extra becomes the text "null" through string
		// concatenation.
		map.put("sid", sid + "");
		map.put("tid", tid + "");
		dialog = new LoadingDialog();
		// The dialog is cancelable; dismissing it cancels WebAPI requests tagged
		// CANCEL_MY_QUEUE_V2.
		dialog.progressDialogShowIsCancelable(this, "处理中",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.progressDialogDismiss();
						WebAPI.getInstance(MyFoodQueueDetailsActivityV3.this)
								.cancelAllByTag(Constant.CANCEL_MY_QUEUE_V2);

					}

				});
		// Records the cancel action before the request is sent, so it is logged even if the
		// request then fails.
		Common.uploadBehavior(getApplicationContext(),
				UserActions.UserActionEnum.MyFoodLineUpCancel, getLocalClassName());
		WebAPI.getInstance(this).requestPost(Constant.CANCEL_MY_QUEUE_V2, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.progressDialogDismiss();
						Common.println("response:" + response);
						// Set before the result is checked, so a rejected cancel still triggers a
						// reload on back.
						refreshList = true;

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);

							int m = CheckCallback.checkHttpResult(
									MyFoodQueueDetailsActivityV3.this,
									jsonObject);
							// Only result 1 counts as success; the tid extra lets the list drop
							// that single row instead of reloading everything.
							if (m == 1) {
								Intent intent = new Intent();
								intent.putExtra("tid", tid);
								setResult(QUEUE_DETAILS, intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// networkResponse is null for errors with no HTTP reply, so the status
						// code is logged only when present.
						if (error.networkResponse != null) {
							Common.println("statusCode:"
									+ error.networkResponse.statusCode);
						}
						Toast.makeText(MyFoodQueueDetailsActivityV3.this,
								"网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
						dialog.progressDialogDismiss();
					}
				});

	}

	private void getData() {
		// The loading view is hidden on success and switched off on error, where a tap on it calls
		// getData again.
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid + "");
		map.put("tid", tid + "");
		WebAPI.getInstance(this).requestPost(
				Constant.GET_MY_QUEUE_DETAILS_V2, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingView.setVisibility(View.GONE);
						Common.println("response:" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							int m = CheckCallback.checkHttpResult(
									MyFoodQueueDetailsActivityV3.this,
									jsonObject);
							if (m == 1) {
								// The ticket fields sit under "d"; missing fields read as 0 or
								// empty through optInt and optString.
								jsonObject = jsonObject.optJSONObject("d");
								
								hasQueueFeature = jsonObject.optInt("hq");
								inQueueTime = jsonObject.optInt("it");
								queueLunchTime = jsonObject.optString("qlt");
								queueDinnerTime = jsonObject.optString("qdt");
								
								shopName.setText(jsonObject.optString("sn"));
								// The fallback text appears only when bn, f and dn are all empty;
								// otherwise they are joined as bn+f, a space, then dn, so bn "A",
								// f "3F", dn "B" gives "A3F B".
								if (TextUtils
										.isEmpty(jsonObject.optString("bn"))
										&& TextUtils.isEmpty(jsonObject
												.optString("f"))
										&& TextUtils.isEmpty(jsonObject
												.optString("dn"))) {
									address.setText("暂无地址");
								} else {
									address.setText(jsonObject.optString("bn")
											+ jsonObject.optString("f") + " "
											+ jsonObject.optString("dn"));
								}
								name.setText(jsonObject.optString("n") + "  "
										+ jsonObject.optString("b"));
								sit.setText(jsonObject.optString("st"));

								// gt must match this pattern; a ParseException skips every update
								// after this point, so phone, number and state keep their previous
								// contents.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date date = sdf.parse(jsonObject
										.optString("gt"));
								String dayOfWeek = Common
										.displayDayOfWeekNew(date);
								// Built from three pieces: the date as "yyyy.MM.dd " with a
								// trailing space, the weekday text from displayDayOfWeekNew, then
								// " HH:mm" with a leading space.
								time.setText(Common.formatDateTime(
										jsonObject.optString("gt"),
										"yyyy.MM.dd ")
										+ dayOfWeek
										+ Common.formatDateTime(
												jsonObject.optString("gt"),
												" HH:mm"));

								shopPhoneNumber = jsonObject
										.optString("stel");
								number.setText(jsonObject.optString("td")
										.toString());

								if (shopPhoneNumber == null
										|| shopPhoneNumber.equals("")) {
									shopPhone.setText("暂无号码");
								} else {
									shopPhone.setText(shopPhoneNumber);
								}

								// ts selects the icon, status label and cancel visibility; a value
								// outside 0 to 4 matches no branch, so those views keep their
								// layout defaults.
								int ts = jsonObject.optInt("ts");
								int wc = jsonObject.optInt("wc");
								String tips = jsonObject.optString("tsdesc");
								// An empty tsdesc leaves stateText as it was.
								if (!TextUtils.isEmpty(tips)) {
									stateText.setText(tips);
								}
								if (ts == 0) {
									stateImg.setImageResource(R.drawable.ic_food_passed);
									numberInfo.setText("已过号");
									requeque.setVisibility(View.GONE);
									cancel.setVisibility(View.GONE);
								} else if (ts == 1) {
									stateImg.setImageResource(R.drawable.ic_food_wait);
									waitNumberText.setVisibility(View.VISIBLE);
									// The wc value is passed as a string in the middle position
									// with red_text, between two fixed phrases coloured
									// text_333333, all at size_12.
									waitNumberText
											.setText(
													R.dimen.size_12,
													new String[] { "前面还有",
															jsonObject.optString("wc"),
															"位，请耐心等待。。。" },
													new int[] {
															R.color.text_333333,
															R.color.red_text,
															R.color.text_333333 });
									numberInfo.setText("等位中");
									cancel.setVisibility(View.VISIBLE);
									requeque.setVisibility(View.GONE);
								} else if (ts == 2) {
									stateImg.setImageResource(R.drawable.ic_food_arrived);
									numberInfo.setText("已入座");
									cancel.setVisibility(View.GONE);
									requeque.setVisibility(View.GONE);
								} else if (ts == 3){//领号状态
									// In this state the number field shows placeholder text
									// instead of td, and the status line is hidden.
									number.setText("领号中...");
									numberInfo.setVisibility(View.GONE);
									stateImg.setImageResource(R.drawable.ic_food_wait);
									cancel.setVisibility(View.VISIBLE);
									requeque.setVisibility(View.GONE);
								} else if (ts == 4){//开饭啦
									// ts 4 uses the same icon as ts 2 but keeps cancel available.
									numberInfo.setText("开饭啦");
									stateImg.setImageResource(R.drawable.ic_food_arrived);
									cancel.setVisibility(View.VISIBLE);
									requeque.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error.networkResponse != null) {
							Common.println("statusCode:"
									+ error.networkResponse.statusCode);
						}
						mLoadingView.setShowLoading(false);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes here, with the refresh result when refreshList is set; other keys fall
		// through to the superclass.
		boolean quit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (refreshList) {
				Intent intent = new Intent();
				setResult(QUEUE_DETAILS, intent);
			}
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return quit;
	}

	@Override
	public void onClick(View v) {
		// Header's left button; it follows the same result logic as the hardware back key.
		if (v.getId() == R.id.new_back) {
			if (refreshList) {
				Intent intent = new Intent();
				setResult(QUEUE_DETAILS, intent);
			}
			finish();
		} else if (v.getId() == R.id.cancel) {
			LoadingDialog mDialog = new LoadingDialog();
			mDialog.alertDialogCallback(MyFoodQueueDetailsActivityV3.this,
					"提示", "取消排号后，商家不再为您保留座位，真的要取消吗？", "返回", "取消排号",
					new LoadingDialog.CallbackListener() {

						@Override
						public void callback(int type) {
							// Only type 2 runs cancel(); type 0 and any other value close the
							// dialog without action.
							switch (type) {
							case 0:
								break;
							case 2:
								cancel();
								break;
							}
						}
					});
		} else if (v.getId() == R.id.shop_name
				|| v.getId() == R.id.shop_name_layout) {
			// sid -1 means no shop id arrived, so nothing opens.
			if (sid != -1) {
				Intent mIntent = new Intent(this, ShopDetailsActivityV5.class);
				mIntent.putExtra("sid", sid);
				startActivity(mIntent);
			}
		} else if (v.getId() == R.id.shop_phone) {
			// Same null or empty rule as the phone label; the tap is logged before dialing.
			if (shopPhoneNumber != null && !shopPhoneNumber.equals("")) {
				Common.uploadBehavior(getApplicationContext(),
						UserActions.UserActionEnum.PhoneCall, getLocalClassName());
				Common.callPhone(shopPhoneNumber, this);
			}
		} else if (v.getId() == R.id.requeque) {
			if (sid != -1) {
				Common.println("========== hq: " + hasQueueFeature + ", it: " + inQueueTime);
				// The checks run in order: hq must be 1, then it must be 1, and only then does
				// FoodCollarNumberActivityV2 open with the sid; the second dialog embeds qlt and
				// qdt as received.
				if (hasQueueFeature != 1) {
					new LoadingDialog().alertDialogCallback(
							MyFoodQueueDetailsActivityV3.this, "提示", "当前商户未开通领号功能", "好的",
							new LoadingDialog.CallbackListener() {
								@Override
								public void callback(int type) {
								}
							});	
				} else {
					if (inQueueTime != 1) {//不在领号时段
						new LoadingDialog().alertDialogCallback(
								MyFoodQueueDetailsActivityV3.this, "提示", "当前不是领号时间，请在" + queueLunchTime + "或者" + queueDinnerTime + "使用领号功能", "好的",
								new LoadingDialog.CallbackListener() {
									@Override
									public void callback(int type) {
									}
								});
					} else {
						Intent mIntent = new Intent(this, FoodCollarNumberActivityV2.class);
						mIntent.putExtra("sid", sid);
						startActivity(mIntent);
					}
				}
			}
		}
	}

}
