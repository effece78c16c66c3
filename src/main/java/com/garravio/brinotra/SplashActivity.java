/*
 * Splash screen that hands all of its launch logic to StartUtils.start as soon as it is created.
 */
package com.garravio.brinotra;

import android.os.Bundle;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.StartUtils;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StartUtils().start(this);
	}
}
