/*
 * Shows the details of one promotion. onCreate posts the pid from the intent to the
 * promotion-details endpoint. When CheckCallback returns 1, the d object goes to show, which fills
 * in the title, date range and image and wires the shops button to PreferentialShopListActivity.
 */
package com.garravio.brinotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.preferential.PreferentialShopListActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠详情（pid）：标题、图片、时间；“适用商户”打开这个优惠的商户
 */
public class ActivitiesDetailsActivityV4 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_details);
		setHeader("优惠详情");
		Map<String, String> params = new HashMap<String, String>();
		// An intent without a pid extra sends 0.
		params.put("pid", String.valueOf(getIntent().getIntExtra("pid", 0)));
		WebAPI.getInstance(this).requestPost(Constant.GET_PROMOTION_DETAILS, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Any other result code leaves the screen unfilled, and no error listener is
					// set, so a failed request also leaves it unfilled.
					if (CheckCallback.checkHttpResult(ActivitiesDetailsActivityV4.this, json) == 1) {
						show(json.getJSONObject("d"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	/**
	 * st and et are each formatted as yyyy.MM.dd and joined with a tilde into one start~end
	 * string.
	 */
	private void show(final JSONObject offer) {
		((TextView) findViewById(R.id.activities_details_title)).setText(offer.optString("n"));
		((TextView) findViewById(R.id.activities_details_time)).setText(Common.formatDateTime(offer.optString("st"),
				"yyyy.MM.dd") + "~" + Common.formatDateTime(offer.optString("et"), "yyyy.MM.dd"));
		// Passes 0 for both trailing size arguments of batchDownloadImg.
		DownImage.getInstance(this).batchDownloadImg(DownImage.getInstance(this).getImageLoader(),
				(NetworkImageView) findViewById(R.id.activities_details_img), offer.optString("p"), 0, 0);
		findViewById(R.id.activities_details_shops).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivitiesDetailsActivityV4.this, PreferentialShopListActivity.class);
				// The shop list receives the sl array serialized as JSON text under slArray.
				intent.putExtra("slArray", offer.optJSONArray("sl").toString());
				startActivity(intent);
			}
		});
	}
}
