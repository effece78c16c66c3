/*
 * Base for app payments. requestPayData posts to the given URL, and a reply whose m is 1 passes
 * its order id and d object to pay, which subclasses override to start the payment app. Any other
 * outcome, including a network error or a malformed reply, reports failure with an empty order id
 * through result.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.util.WebAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付：从服务器取支付数据（{m, oid, d}），交给支付应用，结果交给 IPaymentResultListener
 */
public class PaymentV2 {

	public static final int PAY_WEIXIN = 1;
	public static final int PAY_ALI = 2;

	public interface IPaymentResultListener {
		void paymentResult(int payType, boolean isPayOk, String oid);
	}

	protected final Activity mActivity;
	protected final IPaymentResultListener mListener;
	private final int mPayType;

	protected PaymentV2(Activity activity, IPaymentResultListener listener, int payType) {
		mActivity = activity;
		mListener = listener;
		mPayType = payType;
	}

	protected void requestPayData(String payurl) {
		WebAPI.getInstance(mActivity).requestPost(payurl, new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					if (jo.optInt("m") == 1) {
						// getJSONObject throws when d is missing or isn't an object, which falls
						// through to the failure report below.
						pay(jo.optString("oid"), jo.getJSONObject("d"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result(false, "");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				result(false, "");
			}
		});
	}

	/**
	 * 把支付数据交给支付应用
	 */
	protected void pay(String oid, JSONObject data) {
	}

	/**
	 * Each result carries the pay type given to the constructor.
	 */
	protected void result(boolean isPayOk, String oid) {
		mListener.paymentResult(mPayType, isPayOk, oid);
	}
}
