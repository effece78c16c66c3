/*
 * Hosts the indoor map fragment with a back button and turns the launching intent's extras into
 * its arguments. sid defaults to 0, floor becomes fid, choosePoint defaults to false, and mid
 * comes from Common.
 */
package com.garravio.brinotra.map;

import android.os.Bundle;
import android.view.KeyEvent;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;

/**
 * 室内地图（带返回）：sid 商铺，floor 楼层，choosePoint 选点
 */
public class MapActivity extends BaseActivity {

	protected MapFragmentV2 fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		Bundle args = new Bundle();
		args.putInt("sid", getIntent().getIntExtra("sid", 0));
		args.putString("mid", Common.getMid(this));
		args.putString("fid", getIntent().getStringExtra("floor"));
		args.putBoolean("choosePoint", getIntent().getBooleanExtra("choosePoint", false));
		args.putBoolean("isShowBack", true);
		fragment = new MapFragmentV2();
		fragment.setArguments(args);
		// commitNow attaches the fragment before onCreate returns, so subclasses can use fragment
		// right after calling super.onCreate.
		getSupportFragmentManager().beginTransaction().replace(R.id.map_frame, fragment).commitNow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The fragment handles back on its own, and its return value decides whether the key
			// is consumed.
			return fragment.onBackDown();
		}
		return super.onKeyDown(keyCode, event);
	}
}
