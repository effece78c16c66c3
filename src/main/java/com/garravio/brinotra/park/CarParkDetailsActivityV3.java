/*
 * Shows a car park's details. Its save button opens the screen that records where the car is
 * parked, passing the park's pid and type.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;

/**
 * 车场信息（pid 车场，carPark 车场类型）：记住我的车位
 */
public class CarParkDetailsActivityV3 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_park_details);
		setHeader("车场信息");
		final int pid = getIntent().getIntExtra("pid", -1);
		// When the extras are missing, pid falls back to -1 and carPark to 1.
		final int carPark = getIntent().getIntExtra("carPark", 1);
		findViewById(R.id.car_park_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Old-style parks get the first screen with the type in the extra pt; the rest get
				// the V2 screen with it in carPark.
				if (ReleaseConfig.isOldPark(CarParkDetailsActivityV3.this)) {
					intent = new Intent(CarParkDetailsActivityV3.this, ParkSaveCarOutdoorActivity.class);
					intent.putExtra("pt", carPark);
				} else {
					intent = new Intent(CarParkDetailsActivityV3.this, ParkSaveCarOutdoorActivityV2.class);
					intent.putExtra("carPark", carPark);
				}
				intent.putExtra("pid", pid);
				startActivityForResult(intent, 200);
			}
		});
	}
}
