/*
 * Explains how to pay parking fees and lets the user start a scan. Which code image is shown
 * depends on ParkData.getParkingTt: "0" shows the QR image, any other non-empty value shows the
 * bar-code image, and an empty value leaves both as the layout sets them. If
 * ParkData.getParkingPpd is non-empty, that image is loaded at screen width into info. Tapping
 * park_qr opens CaptureActivity, and ParkFeeUtil handles the scan result.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 停车缴费说明
 */
public class ParkPaymentInstructionsActivity extends BaseActivity implements
		View.OnClickListener {

	private Header mHeader;
	private TextView parkQr;
	private ParkFeeUtil feeUtil;
	
	private ImageView qrCode,barCode,info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_payment_instructions);
		// Created before any scan can return, because onActivityResult hands the returned data to
		// this instance.
		feeUtil = new ParkFeeUtil(this);
		getView();
		setOnClickListener();
	}

	private void getView() {
		parkQr = (TextView) findViewById(R.id.park_qr);
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("停车缴费说明");
		qrCode=(ImageView)findViewById(R.id.qr_code);
		barCode=(ImageView)findViewById(R.id.bar_code);
		info=(ImageView)findViewById(R.id.info);
		// The empty check comes first so that a missing setting leaves both images at their layout
		// visibility.
		if(!TextUtils.isEmpty(ParkData.getParkingTt(this))){
			if(ParkData.getParkingTt(this).equals("0")){
				qrCode.setVisibility(View.VISIBLE);
				barCode.setVisibility(View.GONE);
			}else{
				qrCode.setVisibility(View.GONE);
				barCode.setVisibility(View.VISIBLE);
			}
		}
		if(!TextUtils.isEmpty(ParkData.getParkingPpd(this))){
			Common.println(":::::::::::"+ParkData.getParkingPpd(this));
			// The image is requested through DownImage at Common.getWidth. Errors are ignored, and
			// a null bitmap leaves info unchanged.
			DownImage.getInstance(this).singleDownloadImgFullByWidth(
					ParkData.getParkingPpd(this), Common
							.getWidth(this),new ImageLoader.ImageListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
						}
						
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
							if(response.getBitmap()!=null){
								info.setImageBitmap(response.getBitmap());
							}
						}
					});
		}
	}

	private void setOnClickListener() {
		parkQr.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() ==R.id.park_qr) {
			Intent intent = new Intent(
					ParkPaymentInstructionsActivity.this,
					CaptureActivity.class);
			// CaptureActivity.RESULT_QR serves as the request code; onActivityResult compares the
			// same constant against resultCode.
			startActivityForResult(intent, CaptureActivity.RESULT_QR);
		}else if(v.getId()==R.id.new_back){
			this.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. 200 closes this page and passes 200 on; a scan result
		// hands the returned data to ParkFeeUtil.
		if(resultCode==200){
			setResult(200);
			finish();
		}else if (resultCode == CaptureActivity.RESULT_QR) {
			feeUtil.onActivityResult(data);
		}

	}

}
