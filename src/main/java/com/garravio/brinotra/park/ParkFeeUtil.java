/*
 * Starts the QR scanner for a parking ticket and passes the scanned text to MultiQRUtil. The
 * owning activity must forward the scan result to onActivityResult.
 */
package com.garravio.brinotra.park;

import android.app.Activity;
import android.content.Intent;

import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;

/**
 * 停车缴费：扫停车票上的二维码（CaptureActivity，1234），扫到的车牌链接由 MultiQRUtil 打开缴费页面
 */
public class ParkFeeUtil {

	private final Activity mActivity;

	public ParkFeeUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * pt：车场的缴费方式
	 */
	public void parkFeeV3(int pt) {
		mActivity.startActivityForResult(new Intent(mActivity, CaptureActivity.class), CaptureActivity.RESULT_QR);
	}

	/**
	 * 扫码的结果（str）
	 */
	public void onActivityResult(Intent data) {
		// data must not be null; the scanned text is read from the str extra.
		new MultiQRUtil(mActivity).checkQR(data.getStringExtra("str"), null, null);
	}
}
