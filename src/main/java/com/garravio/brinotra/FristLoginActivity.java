package com.garravio.brinotra;

import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MallData;

/**
 * 首次启动：设为默认商场，进入首页
 */
public class FristLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MallData.setMid(this, getString(R.string.mid));
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
