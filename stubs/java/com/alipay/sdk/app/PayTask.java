/*
 * Stand-in for the Alipay SDK's PayTask, a payment service that cannot be had. A payment is not paid:
 * the answer is resultStatus 6001 (the user left the payment), unless a test has set another status
 * with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** Only for tests: the status the next payments answer. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
