/*
 * Opens the route form for a chosen destination on top of the map, then either hands both points
 * back to its caller or lets the map fragment take the form's result.
 */
package com.garravio.brinotra.map;

import android.content.Intent;
import android.os.Bundle;

/**
 * 到这里去：目的地 map_choosed_point，起点在路线表单里选。request_type 2 把两点交回
 * （1003：start_point、stop_point），3 在地图上显示路线。
 */
public class MapGotoActivity extends MapActivity {

	public static final int RESULT_POINTS = 1003;

	private boolean returnPoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		returnPoints = getIntent().getIntExtra("request_type", 0) == 2;
		Intent form = new Intent(this, StartPathPlanningActivity.class);
		form.putExtra("map_choosed_point", getIntent().getStringExtra("map_choosed_point"));
		if (returnPoints) {
			// The activity starts the form itself when it must return the points, so the result
			// arrives in onActivityResult below; otherwise the fragment starts the form and gets
			// its result.
			startActivityForResult(form, StartPathPlanningActivity.PLANNING_CODE);
		} else {
			fragment.startActivityForResult(form, StartPathPlanningActivity.PLANNING_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (returnPoints) {
			// The form's end_point is passed on as stop_point. The activity finishes whatever the
			// result code, so closing the form also closes the map.
			if (resultCode == StartPathPlanningActivity.PLANNING_CODE) {
				Intent points = new Intent();
				points.putExtra("start_point", data.getStringExtra("start_point"));
				points.putExtra("stop_point", data.getStringExtra("end_point"));
				setResult(RESULT_POINTS, points);
			}
			finish();
		}
	}
}
