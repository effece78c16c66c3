/*
 * Shows the outcome of one parking-fee payment, identified by the "parkNumber" and "oid" intent
 * extras. It lets the user refresh a pending payment or request an invoice for a finished one.
 * onCreate reads the extras, and getView binds the views and starts the first load through
 * getData, which posts both values to the pay-result endpoint and fills the rows from the reply's
 * "d" object. Each reply sets a string tag on the status button ("0", "1" or "-1"), and onClick
 * branches on that tag. The field plid is shared by getData, getInvoice and onClick: a value above
 * zero makes the button open MyParkInvoiceActivity directly.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.park.MyParkInvoiceActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费详情
 */
public class ParkPaymentDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private Header mHeader;
	/**
	 * Starts empty but is overwritten in onCreate with the "parkNumber" extra, which is null when
	 * the extra is absent.
	 */
	private String parkNumber = "";
	private TextView parkNameText, parkNumberText, paymentStatusText,
			enteredTimeText, paymentTimeText, parkTimeText, ticketsText,
			scoreText, actualPriceText, totalPriceText,
			titlePaymentStatusText;
	/**
	 * Overwritten in onCreate with the "oid" extra; sent by both getData and getInvoice.
	 */
	private String oid = "";
	/**
	 * Progress dialog for the invoice request; getInvoice creates a new one on each call.
	 */
	private LoadingDialog dialog;
	public LoadingView mLoadingView;
	private TextView btnStatusText;
	private TextView messageText;
	/**
	 * Set from "plid" in a successful pay-result reply or an invoice reply; stays 0 until one of
	 * them supplies a positive value.
	 */
	int plid=0;
	/**
	 * Shown only while a refresh load runs; the first load and retries use mLoadingView instead.
	 */
	private LoadingDialog refreshDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_payment_details);
		// Both extras are read before getView, because getView starts the request that sends them.
		parkNumber = getIntent().getStringExtra("parkNumber");
		oid = getIntent().getStringExtra("oid");
		getView();
	}

	private void getView() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("缴费详情");
		messageText = (TextView) findViewById(R.id.message);
		parkNameText = (TextView) findViewById(R.id.park_name);
		parkNumberText = (TextView) findViewById(R.id.park_number);
		titlePaymentStatusText=(TextView)findViewById(R.id.title_payment_status);
		enteredTimeText = (TextView) findViewById(R.id.entered_time);
		paymentTimeText = (TextView) findViewById(R.id.payment_time);
		parkTimeText = (TextView) findViewById(R.id.park_time);
		totalPriceText = (TextView) findViewById(R.id.total_price);
		paymentStatusText = (TextView) findViewById(R.id.payment_status);
		ticketsText = (TextView) findViewById(R.id.tickets);
		scoreText = (TextView) findViewById(R.id.score);
		actualPriceText = (TextView) findViewById(R.id.actual_price);
		btnStatusText = (TextView) findViewById(R.id.btn_status);
		mLoadingView = (LoadingView) findViewById(R.id.loadingview);
		// A retry after a failed first load goes through the full-screen loading view, not the
		// refresh dialog.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getData(false);
			}
		});
		getData(false);
		setOnClickListener();
	}

	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);
		btnStatusText.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.new_back) {
			this.finish();
		} else if (arg0.getId() == R.id.btn_status) {
			// Tag "1" is set only for a successful payment, and "0" for one still in progress; the
			// failed tag "-1" matches neither branch, and the button is hidden in that case
			// anyway.
			if (arg0.getTag().toString().equals("1")) {
				// If an invoice is already recorded (plid > 0), its page opens at once; otherwise
				// getInvoice requests one first.
				if(plid>0){
					Intent Intent = new Intent(ParkPaymentDetailsActivity.this,
							MyParkInvoiceActivity.class);
					Intent.putExtra("plid", plid);
					startActivity(Intent);
				}else{
					getInvoice();
				}
				
			} else if (arg0.getTag().toString().equals("0")) {
				getData(true);
			}
		}
	}

	/**
	 * isRefresh selects the progress UI: true shows a cancelable "刷新中" dialog, false shows the
	 * full-screen loading view. Every successful reply rebinds all rows, so one method serves the
	 * first load, retries and refreshes.
	 */
	private void getData(final boolean isRefresh) {
		if (isRefresh) {
			refreshDialog = new LoadingDialog();
			refreshDialog.progressDialogShowIsCancelable(this, "刷新中", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Only closes the dialog; the posted request keeps running, and its reply
					// still rebinds the page when it arrives.
					refreshDialog.progressDialogClose();
				}
			});
		} else {
			mLoadingView.setShowLoading(true);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("cph", parkNumber);
		map.put("oid", oid);
		WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_PAY_RESULT,
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// The progress UI this call showed is hidden before parsing, so it is
						// hidden even if the reply fails to parse.
						if (isRefresh) {
							refreshDialog.progressDialogClose();
						} else {
							mLoadingView.setVisibility(View.GONE);
						}
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// A result of 1 is success. Any other value leaves the rows unchanged
							// and, on a first load only, puts CheckCallback's message into the
							// loading view.
							int result = CheckCallback.checkHttpResult(
									ParkPaymentDetailsActivity.this,
									jsonObject);
							if (result == 1) {
								// From here on, every field is read from the nested "d" object,
								// not from the top-level reply.
								jsonObject = jsonObject.optJSONObject("d");
								parkNameText
										.setText(jsonObject.optString("pn"));
								parkNumberText
										.setText("车牌号码："
												+ jsonObject.optString("cph"));
								// optString returns an empty string for a missing key, so an
								// absent field hides its row; a field that arrives with a refresh
								// shows it again.
								if (!TextUtils.isEmpty(jsonObject
										.optString("it"))) {
									enteredTimeText.setVisibility(View.VISIBLE);
									enteredTimeText
											.setText("进场时间："
													+ Common
															.formatDateTime(
																	jsonObject
																			.optString("it"),
																	"yyyy-MM-dd HH:mm"));
								} else {
									enteredTimeText.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(jsonObject
										.optString("payt"))) {
									paymentTimeText.setVisibility(View.VISIBLE);
									paymentTimeText
											.setText("付款时间："
													+ Common
															.formatDateTime(
																	jsonObject
																			.optString("payt"),
																	"yyyy-MM-dd HH:mm"));
								} else {
									paymentTimeText.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(jsonObject
										.optString("pt"))) {
									// Presence is tested on the string form, but the value is read
									// with optInt for Common.minuteToHour; a non-numeric "pt"
									// therefore passes the check yet yields 0.
									parkTimeText.setVisibility(View.VISIBLE);
									parkTimeText
											.setText("停车时间："
													+ Common.minuteToHour(jsonObject
															.optInt("pt")));
								} else {
									parkTimeText.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(jsonObject
										.optString("tfee"))) {
									totalPriceText.setVisibility(View.VISIBLE);
									totalPriceText
											.setText("总价："
													+ jsonObject
															.optString("tfee")
													+ "元");
								} else {
									totalPriceText.setVisibility(View.GONE);
								}

								// An "ispay" of 1 means in progress, and the button becomes a
								// refresh with tag "0". Otherwise a "fail" of 1 marks a failure,
								// with the button hidden, tag "-1" and the reason taken from "rn".
								// Any other combination is shown as a success.
								if (jsonObject.optInt("ispay") == 1) {
									btnStatusText.setTag("0");
									btnStatusText.setText("刷新支付结果");
									paymentStatusText.setText("支付状态：支付中");
									messageText.setText("温馨提示：" + jsonObject.optString("msg"));
								} else {
									if (jsonObject.optInt("fail") == 1) {
										btnStatusText.setVisibility(View.GONE);
										btnStatusText.setTag("-1");
										messageText.setText("失败原因："+ jsonObject
												.optString("rn")+"如有疑问请您咨询车场或商场服务台");
										paymentStatusText.setText("支付状态：支付失败");
										titlePaymentStatusText.setText("支付失败");
									} else {
										btnStatusText.setTag("1");
										messageText.setText("温馨提示：" + jsonObject.optString("msg"));
										paymentStatusText.setText("支付状态：支付成功");
										titlePaymentStatusText.setText("支付成功");
										// Kept for onClick, which skips the invoice request when
										// this is positive.
										plid=jsonObject.optInt("plid");
										// The button is visible only when ParkData.getParkingIv
										// returns "1"; the tag is still "1" when it is hidden.
										if(ParkData.getParkingIv(ParkPaymentDetailsActivity.this).equals("1")){
											btnStatusText.setVisibility(View.VISIBLE);
										}else{
											btnStatusText.setVisibility(View.GONE);
										}
										// A positive plid greys the button and labels it as
										// already applied; taps still reach onClick, which then
										// opens the existing invoice.
										if(plid>0){
											btnStatusText.setText("已申请发票");
											btnStatusText.setBackgroundResource(R.drawable.gray_radius_2);
										}else{
											btnStatusText.setText("申请发票");
										}
										
									}

								}
								// The deduction and paid-amount rows follow the status block and
								// use the same rule: an empty or missing value hides the row.
								if (!TextUtils.isEmpty(jsonObject
										.optString("cfee"))) {
									ticketsText.setVisibility(View.VISIBLE);
									ticketsText
											.setText("停车券抵扣："
													+ jsonObject
															.optString("cfee")
													+ "元");
								} else {
									ticketsText.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(jsonObject
										.optString("bfee"))) {
									scoreText.setVisibility(View.VISIBLE);
									scoreText
											.setText("积分抵扣："
													+ jsonObject
															.optString("bfee")
													+ "元");
								} else {
									scoreText.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(jsonObject
										.optString("fee"))) {
									actualPriceText.setVisibility(View.VISIBLE);
									actualPriceText
											.setText("实际支付："
													+ jsonObject
															.optString("fee")
													+ "元");
								} else {
									actualPriceText.setVisibility(View.GONE);
								}
							} else {
								if (!isRefresh) {
									mLoadingView.setMessage(CheckCallback
											.getMessage(
													ParkPaymentDetailsActivity.this,
													jsonObject));
								}
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged; the progress UI is
							// already hidden and the rows stay as they were.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error only the progress UI changes; the rows keep their
						// previous content.
						if (isRefresh) {
							refreshDialog.progressDialogClose();
						} else {
							mLoadingView.setShowLoading(false);
						}
					}
				});

	}

	/**
	 * Requests an invoice for oid and records a user-action event. On success with a positive
	 * "plid", it opens MyParkInvoiceActivity and greys the button the same way getData does.
	 */
	private void getInvoice(){
		dialog = new LoadingDialog();
		
		dialog.progressDialogShowIsCancelable(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Cancelling the dialog asks WebAPI to cancel requests by the invoice
						// endpoint constant before dismissing it.
						WebAPI.getInstance(ParkPaymentDetailsActivity.this)
								.cancelAllByTag(
										Constant.PARK_GET_INVOICE);
						dialog.progressDialogDismiss();
					}
				});
		Map<String, String> map = new HashMap<String, String>();
		// Concatenation turns a null oid into the text "null" rather than leaving the value out.
		map.put("oid", ""+oid);
		Common.uploadBehavior(this.getApplicationContext(), UserActions.UserActionEnum.ParkOrderBill, this.getLocalClassName());
		WebAPI.getInstance(this).requestPost(Constant.PARK_GET_INVOICE,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						dialog.progressDialogDismiss();
						Common.println(result);
						JSONObject jsonobject;
						try {
							jsonobject = new JSONObject(result);
							int pResult = CheckCallback.checkHttpResult(
									ParkPaymentDetailsActivity.this,
									jsonobject);
							if(pResult==1){
								// Here "plid" is read from the top-level reply, not from a nested
								// "d" object as in getData.
								plid=jsonobject.optInt("plid");
								// A zero or missing "plid" only dismisses the dialog; the button
								// keeps its label and the next tap requests again.
								if(plid>0){
									Intent Intent = new Intent(ParkPaymentDetailsActivity.this,
											MyParkInvoiceActivity.class);
									Intent.putExtra("plid", plid);
									ParkPaymentDetailsActivity.this.startActivity(Intent);
									btnStatusText.setText("已申请发票");
									btnStatusText.setBackgroundResource(R.drawable.gray_radius_2);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.progressDialogDismiss();
					}
				});
	}
}
