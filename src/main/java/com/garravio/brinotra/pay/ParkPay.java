/*
 * Requests payment data for a parking order and sends it to the WeChat or Alipay flow. The type
 * and order are kept so that later results from other payment pages go to the same listener.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.garravio.brinotra.util.Constant;

/**
 * 停车缴费：按支付方式向服务器取订单 oid 的支付数据，交给微信或支付宝，结果交给 listener。
 * 其他支付方式（银联、百度钱包）的结果由它们的页面返回。
 */
public class ParkPay {

	private final Activity mActivity;
	private final PaymentV2.IPaymentResultListener mListener;
	private int mPayType = -1;
	private String mOid;

	public ParkPay(Activity activity, PaymentV2.IPaymentResultListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/**
	 * 支付 price 元；payType 为 -1 时提示选择支付方式
	 */
	public void newPayment(Double price, String oid, int payType) {
		if (payType == -1) {
			Toast.makeText(mActivity, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		mPayType = payType;
		mOid = oid;
		// Builds the request as a query string. For oid A1, payType 1 and price 5.0 this gives
		// PARK_PAY followed by ?oid=A1&pt=1&fee=5.0.
		String payurl = Constant.PARK_PAY + "?oid=" + oid + "&pt=" + payType + "&fee=" + price;
		if (payType == PaymentV2.PAY_WEIXIN) {
			new WebWeiXinPayment(mActivity, mListener).getWeixinPayData(payurl);
		} else if (payType == PaymentV2.PAY_ALI) {
			new WebAliXinPayment(mActivity, mListener).getAliPayData(payurl);
		} else {
			// Any other type is reported at once as not paid.
			mListener.paymentResult(payType, false, oid);
		}
	}

	/**
	 * 百度钱包网页支付返回的结果（pay_result）
	 */
	public void baiduPayResult(Intent data) {
		unionPayResult(data);
	}

	/**
	 * 银联返回的结果：pay_result 为 success 时已支付
	 */
	public void unionPayResult(Intent data) {
		// Uses the type and order stored by the last newPayment call, and the success match
		// ignores case.
		mListener.paymentResult(mPayType, "success".equalsIgnoreCase(data.getStringExtra("pay_result")), mOid);
	}
}
