/*
 * Shows the parking fee for one plate number, lets the user pick discounts and a payment type, and
 * hands the payment to ParkPay. On start it loads the payment-type list and the car's entry
 * details, then requests a price quote at once and again every minute through a handler loop. Each
 * quote request is built from shared discount state: the points amount, the exchange code and the
 * two switch flags. The switch, exchange-code and points-item handlers change that state first and
 * then ask for a new quote. A quote response refreshes price, oid, the discount cap and the bs
 * list behind the points items. Submitting pays price against oid, and a successful payment
 * triggers an order-status refresh that opens the result screen.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.pay.ParkPay;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentListActivityV2;
import com.garravio.brinotra.pay.PaymentUtil;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.webview.BaiduPaymentWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.switchbutton.SwitchButton;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkPaymentActivityForShdyc extends BaseActivity  implements  CompoundButton.OnCheckedChangeListener ,View.OnClickListener {

	private SwitchButton parkTicketCutSwitch;
	private SwitchButton vipCutSwitch;
	private TextView vipCutDown;
	private TextView parkTicketCutDown;
	private TextView exchangeCodeUse;
	private PayWayListView payWayListView;
	private TextView parkCarNumber;
	private Header mHeader;

	/**
	 * Read from the "parkNumber" extra and may be null when the extra is absent; every request
	 * adds it as "cph" only when it is non-empty.
	 */
	private String parkNumber = "";
	private TextView approachTime;
	private TextView parkingTime;
	private TextView parkCarDiscount;
	private TextView parkingCost;
	private TextView totalSale;
	private TextView finalCost;
	/**
	 * Amount to pay, read from "rfee" in the latest quote and passed unchanged to newPayment.
	 */
	private Double price = 0.0;
	/**
	 * Upper limit on the combined discount, read from "dksx"; both excess checks compare against
	 * it.
	 */
	private Double deductionMoneyMAX = 0.0;
	/**
	 * The tcq and hyqy amounts from the latest quote count toward the cap only while their switch
	 * state is true.
	 */
	private Double tcq = 0.0;
	private Double hyqy = 0.0;
	/**
	 * The "jifen" value of the selected points item, sent as "up"; an empty string means no item
	 * is selected.
	 */
	private String pointDeduction = "";
	/**
	 * Stays -1 until a type is picked in the list view or returned from the payment list screen.
	 */
	private int paymentTypeNumber = -1;
	private boolean vipCutState = false;
	private boolean parkTicketCutState = false;
	private RelativeLayout vipCutDownLayout;
	private RelativeLayout parkTicketCutDownLayout;
	private LoadingDialog dialog;
	public LoadingView mLoadingView;
	/**
	 * Order id from the latest successful quote; it stays "-1" until the first one arrives and is
	 * what submit pays against.
	 */
	private String oid="-1";
	private EditText exchangeCodeEdit;
	private String exchangeCode = "";
	/**
	 * True until the first successful quote. It hides the loading dialog on the first request and
	 * allows the one-time automatic enabling of the vip switch.
	 */
	private boolean isFirst = true;
	/**
	 * Points items from the quote. Each item may carry a boolean "status" marking it as selected,
	 * which isCostExcess sums and cleanVipCut resets.
	 */
	private JSONArray bsArray = new JSONArray();
	private Handler handler = new Handler();
	private TextView submit;
	private LinearLayout park_preferential_lin;
	private LinearLayout park_preferential_view;
	/**
	 * Null until getPayList succeeds; until then a tap on the payment-type row does nothing.
	 */
	private JSONArray paymentJsonArray;
	private ParkPay mParkPayment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_parking_payment_shdyc);
		parkNumber= getIntent().getStringExtra("parkNumber");
		// Only a successful payment is acted on: the oid reported by the payment is used to
		// refresh the order status.
		mParkPayment = new ParkPay(this,new PaymentV2.IPaymentResultListener() {
			@Override
			public void paymentResult(int payType, boolean isPayOk, String oid) {
				if(isPayOk){
					refreshStatus(oid);
				}
			}
		});
		// Runs after setContentView because getViews looks up views from this layout.
		init() ;
	}

	/**
	 * getViews also starts loading the entry details. Listeners are attached before the first
	 * quote so that its automatic vip-switch change reaches onCheckedChanged. runnable.run()
	 * quotes immediately and schedules the next quote.
	 */
	private void init() {
		getViews();
		setOnCilckListener();
		getPayList();
		runnable.run();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable ends the one-minute quote loop; without it the handler
		// would keep requesting quotes after the screen is gone.
		handler.removeCallbacks(runnable);
	}

	Runnable runnable= new Runnable() {
		@Override
		public void run() {
			calculationOfPriceByScore();
			// Reposts itself every 60,000 ms, so quoting continues until onDestroy removes it.
			handler.postDelayed(this, 60 * 1000);
		}
	};

	/**
	 * Posts the paid oid. When checkHttpResult returns 1 it opens ParkPaymentFisposalActivity with
	 * request code 200; any other result, parse failure or network error is only logged.
	 */
	private void refreshStatus(final String oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid);
		WebAPI.getInstance(this).requestPost(Constant.REFRESH_PARKORDER_STATUS, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Common.println(arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if (CheckCallback.checkHttpResult(ParkPaymentActivityForShdyc.this, jsonObject) == 1) {
						Intent intent = new Intent(ParkPaymentActivityForShdyc.this, ParkPaymentFisposalActivity.class);
						intent.putExtra("oid",oid);
						intent.putExtra("parkNumber", parkNumber);
						startActivityForResult(intent, 200);
						// Marks this screen's result as 200 for its caller even before it
						// finishes; onActivityResult finishes it once the result screen returns
						// 200.
						setResult(200);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (null != error) {
					Common.println("error: "+error.getMessage());
				}
			}
		});
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("停车缴费");
		mHeader.setLeftClickListener(this);
		parkTicketCutSwitch = (SwitchButton) findViewById(R.id.park_ticket_cut_switch);
		vipCutSwitch = (SwitchButton) findViewById(R.id.vip_cut_switch);
		// Both switches are cleared before setOnCilckListener attaches listeners, so this does not
		// trigger onCheckedChanged or a quote.
		parkTicketCutSwitch.setChecked(false);
		vipCutSwitch.setChecked(false);
		approachTime = (TextView) findViewById(R.id.approach_time);
		parkingTime = (TextView) findViewById(R.id.parking_time);
		parkCarDiscount = (TextView) findViewById(R.id.park_car_discount);
		parkingCost = (TextView) findViewById(R.id.parking_cost);
		totalSale = (TextView) findViewById(R.id.total_sale);
		finalCost = (TextView) findViewById(R.id.final_cost);
		vipCutDown=(TextView)findViewById(R.id.vip_cut_down);
		parkTicketCutDown=(TextView)findViewById(R.id.park_ticket_cut_down);
		exchangeCodeUse=(TextView)findViewById(R.id.exchange_code_use);
		exchangeCodeEdit=(EditText)findViewById(R.id.exchange_code);
		vipCutDownLayout=(RelativeLayout)findViewById(R.id.vip_cut_down_layout);
		parkTicketCutDownLayout=(RelativeLayout)findViewById(R.id.park_ticket_cut_down_layout);
		payWayListView=(PayWayListView)findViewById(R.id.my_sale_details_v2_pay_way_list_view);
		submit=(TextView)findViewById(R.id.submit);
		park_preferential_lin=(LinearLayout)findViewById(R.id.park_preferential_lin);
		park_preferential_view=(LinearLayout)findViewById(R.id.park_preferential_view);
		parkCarNumber = (TextView) findViewById(R.id.park_car_number);
		mLoadingView = (LoadingView) findViewById(R.id.loadingview);
		// On a load failure, tapping the loading view retries the entry-details request.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		getData();
	}

	private void setOnCilckListener() {
		parkTicketCutSwitch.setOnCheckedChangeListener(this);
		vipCutSwitch.setOnCheckedChangeListener(this);
		submit.setOnClickListener(this);
		exchangeCodeUse.setOnClickListener(this);
		findViewById(R.id.payment_type).setOnClickListener(this);
		mHeader.setRightClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			ParkPaymentActivityForShdyc.this.finish();
		}else if(v.getId()==R.id.payment_type){
			// Opens the payment list only after the types have loaded, passing them as a JSON
			// string.
			if(paymentJsonArray!=null) {
				Intent intent = new Intent(this, PaymentListActivityV2.class);
				intent.putExtra("data", paymentJsonArray.toString());
				startActivityForResult(intent, PaymentListActivityV2.RESULT_PAYMENT);
			}
		}else if(v.getId() == R.id.submit){
			// Submission happens only for a logged-in user; otherwise this branch does nothing
			// here.
			if (UserUtil.isLogin(this)) {
				submit();
			}
		}else if(v.getId() == R.id.exchange_code_use){
			// An empty code only shows a toast and leaves the discount state unchanged.
			if(TextUtils.isEmpty(exchangeCodeEdit.getText().toString())){
				Toast.makeText(this, "请输入兑换码", Toast.LENGTH_SHORT).show();
			}else{
				exchangeCode=exchangeCodeEdit.getText().toString();
				// Clears the other discounts before quoting, so the request carries "dhm" with no
				// "up" and with "pcid" and "ds" both "0".
				cleanVipCut();
				calculationOfPriceByScore();
			}
		}
	}

	/**
	 *	使用兑换码 需要将其他优惠全部置为false
	 */
	private void cleanVipCut() {
		// 开关的变化不再请求报价、不清空兑换码
		parkTicketCutSwitch.setOnCheckedChangeListener(null);
		vipCutSwitch.setOnCheckedChangeListener(null);
		parkTicketCutSwitch.setChecked(false);
		vipCutSwitch.setChecked(false);
		parkTicketCutSwitch.setOnCheckedChangeListener(this);
		vipCutSwitch.setOnCheckedChangeListener(this);
		// The listeners were detached while the switches changed, so onCheckedChanged never ran;
		// the matching state fields are reset here by hand.
		pointDeduction = "";
		vipCutState = false;
		parkTicketCutState = false;
		// Marks every points item unselected in place, so isCostExcess stops counting them and the
		// next rebuilt points view shows none selected.
		if(bsArray!= null&&bsArray.length()>0){
			for(int i = 0;i<bsArray.length();i++) {
				try {
					bsArray.optJSONObject(i).put("status", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Requests payment types with fixed "sid" 0 and "pt" 5. On success it keeps the "d" array and
	 * builds the list view, whose selection callback records the chosen type.
	 */
	private void getPayList(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "0");
		map.put("pt", "5");
		WebAPI.getInstance(this).requestPost(Constant.GET_PAYTYPE, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Common.println(arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if (CheckCallback.checkHttpResult(ParkPaymentActivityForShdyc.this, jsonObject) == 1) {
						paymentJsonArray = jsonObject.optJSONArray("d");
						Common.println("paymentJsonArray = "+paymentJsonArray);
						payWayListView.initView(paymentJsonArray, new PayWayListView.PaymentTypeListener() {
							@Override
							public void onPaymentTypeListener(int paymentType) {
								Common.println("paymentType = "+paymentType);
								paymentTypeNumber=paymentType;
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (null != error) {
					Common.println("error: "+error.getMessage());
				}
			}
		});
	}

	private void getData() {
		getDataByParkNumber();
	}

	/**
	 * Shows loading, then hides the loading view when any response arrives. On success it stores
	 * the plate and fills in the plate label, the entry time and the parking duration. The "pt"
	 * value is passed to minuteToHour as minutes.
	 */
	private void getDataByParkNumber() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(parkNumber)) {
			map.put("cph", parkNumber);
		}
		WebAPI.getInstance(this).requestPost(Constant.PARKING_PAYMENT, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Common.println(arg0);
				mLoadingView.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if (CheckCallback.checkHttpResult(ParkPaymentActivityForShdyc.this, jsonObject) == 1) {
						if (!TextUtils.isEmpty(parkNumber)) {
							// The plate is saved to ParkData only after the server accepts it.
							ParkData.setCarNumber(ParkPaymentActivityForShdyc.this, parkNumber);
						}

						JSONObject jo = jsonObject.optJSONObject("d");
						parkCarNumber.setText(jo.optString("ftn")+"："+jo.optString("ftv"));
						approachTime.setText("进场时间：" + Common.formatDateTime(jo.optString("it"), "yyyy-MM-dd  HH:mm"));
						parkingTime.setText("停车时间："+Common.minuteToHour(jo.optInt("pt")));
					} else  {
						// On a rejected request the server's message is put on the loading view.
						mLoadingView.setMessage(CheckCallback.getMessage(ParkPaymentActivityForShdyc.this, jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingView.setShowLoading(false);
			}
		});
	}

	/**
	 * Builds the quote request from the shared state. "pcid" and "ds" are always sent as "1" or
	 * "0", while "up" and "dhm" are sent only when non-empty.
	 */
	private void calculationOfPriceByScore() {
		Map<String, String> map = new HashMap<String, String>();
		if(!TextUtils.isEmpty(parkNumber)){
			map.put("cph", parkNumber);
		}
		if(!TextUtils.isEmpty(pointDeduction)){
			map.put("up",pointDeduction);
		}
		if(!TextUtils.isEmpty(exchangeCode)){
			map.put("dhm",exchangeCode);
		}
		map.put("pcid", parkTicketCutState?"1":"0");
		map.put("ds", vipCutState?"1":"0");

		// The first call, from init, shows no dialog. Later calls show a cancelable progress
		// dialog unless the activity is finishing.
		if(!isFirst && !isFinishing()){
			dialog=new LoadingDialog();
			dialog.progressDialogShowIsCancelable(this);
		}
		WebAPI.getInstance(this).requestPost(Constant.PARK_GET_PAY_INFO, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Common.println("calculationOfPriceByScore"+arg0);
				// The dialog is closed on both the success path and the error path.
				if(dialog != null && !isFinishing()){
					dialog.progressDialogClose();
				}
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// Success is judged by "m" directly; any value other than 1 leaves every field
					// and view as it was.
					int m = jsonObject.optInt("m");
					if (m == 1) {
						jsonObject = jsonObject.optJSONObject("d");
						Double totalPrice = Common.twoDecimal(jsonObject.optDouble("tfee"));
						price = Common.twoDecimal(jsonObject.optDouble("rfee"));
						// A zero total disables submit and greys its background; any other total
						// enables it again.
						if (totalPrice ==0){
							submit.setEnabled(false);
							submit.setBackgroundResource(R.drawable.gray_radius_2);
						} else {
							submit.setEnabled(true);
							submit.setBackgroundResource(R.drawable.red_radius_2);
						}
						deductionMoneyMAX = Common.twoDecimal(jsonObject.optDouble("dksx"));
						parkCarDiscount.setText("在线折扣：减免"+Common.twoDecimal(jsonObject.optDouble("zxzk"))+"元");
						oid=jsonObject.optString("oid");
						parkingTime.setText("停车时间："+Common.minuteToHour(jsonObject.optInt("pt")));
						finalCost.setText(price+"元");
						parkingCost.setText(totalPrice+"元");
						// Shows the saving as tfee minus rfee, for example 20.0 - 15.0 gives
						// "5.0元".
						totalSale.setText((totalPrice-price)+"元");
						tcq = Common.twoDecimal(jsonObject.optDouble("tcq"));
						hyqy = Common.twoDecimal(jsonObject.optDouble("hyqy"));
						vipCutDown.setText("缤纷卡会员减免"+hyqy+"元");
						parkTicketCutDown.setText("停车券抵扣"+tcq+"元");
						// Each discount row is hidden when its amount is zero.
						if (tcq == 0){
							parkTicketCutDownLayout.setVisibility(View.GONE);
						}else {
							parkTicketCutDownLayout.setVisibility(View.VISIBLE);
						}
						if (hyqy == 0){
							vipCutDownLayout.setVisibility(View.GONE);
						}else {
							vipCutDownLayout.setVisibility(View.VISIBLE);
						}

						// The local list is replaced only when it is empty or the server sends an
						// empty list; otherwise the local copy is kept with its "status" flags.
						// For example, three local items with one selected stay as they are when
						// the server again sends three. A missing "bs" resets the list to empty.
						JSONArray array = jsonObject.optJSONArray("bs");
						if(array!=null){
							if(bsArray.length()==0||array.length()==0) {
								bsArray = array;
							}
						}else{
							bsArray=new JSONArray();
						}
						Common.println("bsArray == "+bsArray);
						// On the first successful quote only, the vip switch is turned on when 0 <
						// hyqy <= dksx. Its listener is already attached, so setChecked also runs
						// onCheckedChanged, which checks the cap and requests a new quote with
						// "ds" set to "1".
						if(isFirst){
							isFirst = false;
							if(hyqy<=deductionMoneyMAX&&hyqy>0){
								vipCutState = true;
								vipCutSwitch.setChecked(true);
								// Adds the vip amount to the shown saving; with tfee 20, rfee 15
								// and hyqy 3 it shows "2.0元".
								totalSale.setText((totalPrice-price-hyqy)+"元");
							}
						}

						// The whole discount section is hidden only when there is no ticket
						// amount, no vip amount and no points item.
						if (tcq == 0&& hyqy == 0&& bsArray.length() ==0){
							park_preferential_lin.setVisibility(View.GONE);
						}else{
							park_preferential_lin.setVisibility(View.VISIBLE);
						}

						// The points view is rebuilt from bsArray after every quote, and initView
						// replaces the previous child.
						new ParkPointItemViewForShdyc(ParkPaymentActivityForShdyc.this).getView(bsArray,new ParkPointItemViewForShdyc.IViewInitListener() {
							@Override
							public void initView(View view) {
								park_preferential_view.removeAllViews();
								park_preferential_view.addView(view);
							}
							@Override
							public void selectItem(boolean isSelect, JSONObject jsonObject, JSONArray jsonArray) {
								Common.println("isSelect:"+isSelect +"jsonArray:"+jsonArray);
								bsArray = jsonArray;
								if(isSelect){
									pointDeduction = jsonObject.optString("jifen");
								}else{
									pointDeduction = "";
								}
								exchangeCodeEdit.setText("");
								exchangeCode = "";
								Common.println("pointDeduction:"+pointDeduction);
								calculationOfPriceByScore();
							}

							@Override
							public boolean isCostExcess(Double jine) {
								boolean isDiscountExcess = false;
								if((jine + getVipAndParkTicketCut()) > deductionMoneyMAX){
									isDiscountExcess = true;
									LoadingDialog dialog = new LoadingDialog();
									dialog.alertDialog(ParkPaymentActivityForShdyc.this, "会员停车优惠已经超过上限，上限为"+deductionMoneyMAX+"元","确定");
								}
								return isDiscountExcess;
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(dialog != null && !isFinishing()){
					dialog.progressDialogClose();
				}
			}
		});
	}

	/**获取缤纷卡会员减免金额和停车券抵扣金额之和
	 */
	private Double getVipAndParkTicketCut(){
		Double cut = 0.0;
		if(vipCutState){
			cut += hyqy ;
		}
		if(parkTicketCutState){
			cut += tcq;
		}
		return cut;
	}
	
	/**
	 * 判断缤纷卡会员泊车优惠会员折扣或者停车券是否超过最大抵扣
	 * @return  true超过最大抵扣 ，false 没有超过最大抵扣
	 */
	private boolean isCostExcess() {
		boolean isDiscountExcess = false;
		Double allDiscount = getVipAndParkTicketCut();
		if(bsArray!= null && bsArray.length()>0){
			for(int i = 0;i<bsArray.length();i++){
				if(bsArray.optJSONObject(i).has("status")){
					boolean status = bsArray.optJSONObject(i).optBoolean("status");
					if(status){
						Double jine =  Common.twoDecimal(bsArray.optJSONObject(i).optDouble("jine"));
						allDiscount += jine;
					}
				}
			}
		}
		if (allDiscount > deductionMoneyMAX) {
			isDiscountExcess = true;
			LoadingDialog dialog = new LoadingDialog();
			dialog.alertDialog(ParkPaymentActivityForShdyc.this, "会员停车优惠已经超过上限，上限为" + deductionMoneyMAX + "元", "确定");
		}
		return isDiscountExcess;
	}
	private void submit(){
		// Records the user action, then pays with the latest price, oid and type. Before the first
		// successful quote these are 0.0 and "-1".
		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkPay, getLocalClassName());
		mParkPayment.newPayment(price, oid, paymentTypeNumber);
	}
	
	/* act return
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Common.println("resultCode:"+resultCode);
		 // The result screen returned 200, so this screen passes that result on and closes.
		 if(resultCode== 200){
			setResult(200);
			ParkPaymentActivityForShdyc.this.finish();
		}else if(resultCode== PaymentListActivityV2.RESULT_PAYMENT){
			Common.println("onActivityResult:"+resultCode+":data:"+data);
			// The type is read as "pt" from PaymentUtil's current selection over paymentJsonArray;
			// the returned intent itself is not read.
			paymentTypeNumber = PaymentUtil.getSelectPayment(this,paymentJsonArray).optInt("pt");
		}else if(resultCode == BaiduPaymentWebViewActivity.BAI_DU_PAYMENT){
			// The payment web view's result is forwarded only when it carries data.
			if(data != null){
				mParkPayment.baiduPayResult(data);
			}
		}else{
			// Any other result code that carries data goes to mParkPayment's remaining result
			// handler.
			if(data != null){
				mParkPayment.unionPayResult(data);
			}
		}
	}

	/* switch button listener
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checkState) {
		Common.println("checkState:"+checkState);
		// Any switch change discards the exchange code, because a code and the other discounts are
		// not used together. It goes before the new quote.
		exchangeCodeEdit.setText("");
		exchangeCode = "";
		// The state is set to the new value first so that isCostExcess counts it. If the cap is
		// exceeded, setChecked(false) runs this method again with false, and that call takes the
		// quote branch.
		if (arg0.getId() == R.id.vip_cut_switch) {
			vipCutState = checkState;
			if(vipCutState && isCostExcess()){
				vipCutState = false;
				vipCutSwitch.setChecked(false);
			}else{
				calculationOfPriceByScore();	
			}
		}
		
		// The ticket switch follows the same rule as the vip switch; each call matches at most one
		// of the two ids.
		if (arg0.getId() == R.id.park_ticket_cut_switch) {
			parkTicketCutState = checkState;
			if(parkTicketCutState && isCostExcess()){
				parkTicketCutState = false;
				parkTicketCutSwitch.setChecked(false);
			}else{
				calculationOfPriceByScore();	
			}
		}
	}
}
