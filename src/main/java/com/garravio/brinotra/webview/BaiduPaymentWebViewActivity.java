package com.garravio.brinotra.webview;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 百度钱包网页支付
 */
public class BaiduPaymentWebViewActivity extends BaseActivity {

	/**
	 * 支付结果的结果码
	 */
	public static final int BAI_DU_PAYMENT = 3333;
}
