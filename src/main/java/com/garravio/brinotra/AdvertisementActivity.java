package com.garravio.brinotra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Splash ad that falls through to MainActivity after 5 s unless an image loads. A loaded image
 * stays up until 4 s after the screen opened, or until tapped.
 */
public class AdvertisementActivity extends BaseActivity implements
		View.OnClickListener {
	private static int ADVERTI = 12345;
	private NetworkImageView advertisementImage;
	private TextView advertisementSkip;
	private String url = "";
	private String imgUrl = "";
	private boolean isShow = false;
	private boolean isClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement);
		url = getIntent().getStringExtra("url");
		imgUrl = getIntent().getStringExtra("imgUrl");

		advertisementImage = (NetworkImageView) findViewById(R.id.advertisement_image);
		advertisementSkip = (TextView) findViewById(R.id.advertisement_skip);

		advertisementImage.setOnClickListener(this);
		advertisementSkip.setOnClickListener(this);

		setAdverIMG();
	}

	private void setAdverIMG() {

		// Taken before the download so the later delay can subtract time already spent.
		final long startTime = System.currentTimeMillis();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Fallback timer. If neither download callback has set isShow within 5 s, or
					// imgUrl is empty so no download runs, the app moves on from here.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isShow) {
					startMain();
				}
			}
		}).start();
		if (!TextUtils.isEmpty(imgUrl)) {
			DownImage.getInstance(AdvertisementActivity.this)
					.singleDownloadImg(imgUrl, Common.getWidth(this),
							Common.getHeight(this), new ImageLoader.ImageListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// Set before leaving so the 5 s timer does not start
									// MainActivity a second time (startMain leaves only once).
									isShow = true;
									startMain();
								}

								@Override
								public void onResponse(
										ImageLoader.ImageContainer response,
										boolean isImmediate) {
									if (response.getBitmap() != null) {
										advertisementSkip
												.setVisibility(View.VISIBLE);
										Bitmap bitmap = response.getBitmap();
										// NetworkImageView shows its default image on each layout when it has no URL
										advertisementImage.setDefaultImageBitmap(bitmap);
										advertisementImage
												.setImageBitmap(bitmap);
										isShow = true;
										final long endTime = System
												.currentTimeMillis();
										final long value = endTime - startTime;
										// Example: the image arrives after 1500 ms, so the post
										// waits 2500 ms, for 4000 ms in total. If 4000 ms or more
										// have already passed, the screen leaves at once (isShow
										// keeps the 5 s timer idle).
										if (value < 4000) {
											new Handler()
													.postDelayed(
															new Runnable() {
																@Override
																public void run() {
																	// A tap on the image or skip has already navigated,
																	// so the timed exit must not fire too.
																	if (!isClicked) {
																		startMain();
																	}
																}
															}, 4000 - value);
										} else if (!isClicked) {
											startMain();
										}
									}
								}
							});
		}
	}

	private void startMain() {
		// The timer, a late download answer and the timed exit may each get here: the first one leaves.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.advertisement_image) {
			isClicked = true;
			Intent intent = new Intent(this, NewWebViewActivity.class);
			intent.putExtra("preActivity", getLocalClassName());
			intent.putExtra("url", url);
			startActivityForResult(intent, ADVERTI);
		}else if (v.getId() == R.id.advertisement_skip) {
			isClicked = true;
			startMain();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the ad's web page, for any result code, continues to the main screen.
		if(requestCode == ADVERTI){
			startMain();
		}
	}

}
