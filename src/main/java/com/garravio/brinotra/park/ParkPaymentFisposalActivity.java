/*
 * Shows a parking payment that is still being processed, for the "parkNumber" and "oid" extras, by
 * polling the same pay-result endpoint as the details page on first load and on each tap of
 * refresh. Once a reply reports "ispay" 0, it pauses for a second and opens
 * ParkPaymentResultActivity for a result, passing both values on. A result code of 200 from that
 * page is passed back with setResult(200), and this page finishes.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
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
 * 支付处理中
 */
public class ParkPaymentFisposalActivity extends BaseActivity implements
		View.OnClickListener {
	private Header mHeader;
	private TextView refreshText, nameText, priceText;
	private String parkNumber = "";
	private String oid = "";
	private LoadingDialog dialog;
	public LoadingView mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_payment_fisposal);
		getView();
		setOnClickListener();
	}

	private void getView() {
		// The extras are read here, inside getView, so they are set before getView calls getData
		// to post them.
		parkNumber = getIntent().getStringExtra("parkNumber");
		oid = getIntent().getStringExtra("oid");
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("支付处理中");
		refreshText = (TextView) findViewById(R.id.refresh);
		nameText = (TextView) findViewById(R.id.name);
		priceText = (TextView) findViewById(R.id.price);
		
		mLoadingView = (LoadingView) findViewById(R.id.loadingview);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getData(false);
			}
		});
		getData(false);
	}

	private void setOnClickListener() {
		refreshText.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.refresh) {
			getData(true);
		}else if(v.getId() == R.id.new_back){
			finish();
		}
	}

	/**
	 * If isRefresh is false, the full-screen loading view is used. If it is true, a cancelable
	 * dialog is used, and cancelling it asks WebAPI to cancel requests by the pay-result constant.
	 */
	private void getData(final boolean isRefresh) {
		if (!isRefresh) {
			mLoadingView.setShowLoading(true);
		} else {
			dialog = new LoadingDialog();
			dialog.progressDialogShowIsCancelable(this, "刷新中...",
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							WebAPI.getInstance(ParkPaymentFisposalActivity.this)
									.cancelAllByTag(
											Constant.GET_PARK_FEE_PAY_RESULT);
							dialog.progressDialogDismiss();
						}
					});
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("cph", parkNumber);
		map.put("oid", oid);
		WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_PAY_RESULT,
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						if (!isRefresh) {
							mLoadingView.setVisibility(View.GONE);
						} else {
							dialog.progressDialogDismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							int result = CheckCallback.checkHttpResult(
									ParkPaymentFisposalActivity.this,
									jsonObject);
							// Only result 1 updates the page. Any "ispay" other than 0 leaves it
							// in place until the user taps refresh again.
							if (result == 1) {
								jsonObject=jsonObject.optJSONObject("d");
								nameText.setText("收款方："+jsonObject.optString("pn"));
								// Unlike the details page, the total is shown here without a
								// currency unit.
								priceText.setText("总价："+jsonObject.optString("tfee"));
								if (jsonObject.optInt("ispay") == 0) {
									try {
										// The one-second pause runs inside the response callback,
										// before the result page is opened.
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Intent intent = new Intent(
											ParkPaymentFisposalActivity.this,
											ParkPaymentResultActivity.class);
									intent.putExtra("parkNumber", parkNumber);
									intent.putExtra("oid", oid);
									// Request code 200 is passed here, but onActivityResult checks
									// only resultCode.
									startActivityForResult(intent, 200);
								}
								
							} else {
								if (!isRefresh) {
									mLoadingView.setMessage(CheckCallback
											.getMessage(
													ParkPaymentFisposalActivity.this,
													jsonObject));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (!isRefresh) {
							mLoadingView.setShowLoading(false);
						} else {
							dialog.progressDialogDismiss();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Common.println("resultCode:"+resultCode);
		// Any other result code, including the one from a back press, leaves this page open.
		if (resultCode == 200) {
			setResult(200);
			finish();
		}
	}
}
