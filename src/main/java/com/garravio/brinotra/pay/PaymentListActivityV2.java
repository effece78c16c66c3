/*
 * Lists the payment types from the data extra. Tapping one stores it through PaymentUtil, sets the
 * result code and closes the screen.
 */
package com.garravio.brinotra.pay;

import android.os.Bundle;

import com.garravio.brinotra.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择支付方式（data：支付方式的 json 数组），保存选择并返回 2222
 */
public class PaymentListActivityV2 extends BaseActivity {

	public static final int RESULT_PAYMENT = 2222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayWayListView list = new PayWayListView(this, null);
		setContentView(list);
		try {
			list.initView(new JSONArray(getIntent().getStringExtra("data")), new PayWayListView.PaymentTypeListener() {
				@Override
				public void onPaymentTypeListener(int paymentType) {
					PaymentUtil.setSelectPayment(PaymentListActivityV2.this, paymentType);
					setResult(RESULT_PAYMENT);
					finish();
				}
			});
		} catch (JSONException e) {
			// If data isn't a valid JSON array, the list stays empty and nothing is stored.
			e.printStackTrace();
		}
	}
}
