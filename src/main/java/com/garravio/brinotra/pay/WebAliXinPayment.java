/*
 * Alipay flow. Once PaymentV2 has fetched the order data, pay runs the Alipay SDK with orderInfo
 * and reports success when the answer carries the success status.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

/**
 * 网页发起的支付宝支付
 */
public class WebAliXinPayment extends PaymentV2 {

	public WebAliXinPayment(Activity activity, IPaymentResultListener listener) {
		super(activity, listener, PAY_ALI);
	}

	public void getAliPayData(String payurl) {
		requestPayData(payurl);
	}

	@Override
	protected void pay(final String oid, final JSONObject data) {
		// PayTask.pay blocks until the user is done, so it runs on a new thread and the result is
		// posted back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// resultStatus 9000 为支付成功
				final String answer = new PayTask(mActivity).pay(data.optString("orderInfo"), true);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						result(answer.contains("resultStatus={9000}"), oid);
					}
				});
			}
		}).start();
	}
}
