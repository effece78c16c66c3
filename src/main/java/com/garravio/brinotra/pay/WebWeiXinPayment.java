/*
 * WeChat flow. pay copies the fields of the fetched d object into a PayReq and sends it through
 * the WeChat SDK; a successful send reports nothing here.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 网页发起的微信支付
 */
public class WebWeiXinPayment extends PaymentV2 {

	public WebWeiXinPayment(Activity activity, IPaymentResultListener listener) {
		super(activity, listener, PAY_WEIXIN);
	}

	public void getWeixinPayData(String payurl) {
		requestPayData(payurl);
	}

	@Override
	protected void pay(String oid, JSONObject data) {
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, data.optString("appid"));
		PayReq req = new PayReq();
		req.appId = data.optString("appid");
		req.partnerId = data.optString("partnerid");
		req.prepayId = data.optString("prepayid");
		req.nonceStr = data.optString("noncestr");
		req.timeStamp = data.optString("timestamp");
		req.packageValue = data.optString("package");
		req.sign = data.optString("sign");
		// 支付结果由微信回调，没有发出请求时支付未完成
		if (!api.isWXAppInstalled() || !api.registerApp(req.appId) || !api.sendReq(req)) {
			Toast.makeText(mActivity, "请先安装微信", Toast.LENGTH_SHORT).show();
			result(false, oid);
		}
	}
}
