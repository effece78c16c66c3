/*
 * Shows the ssid extra and, when the button is tapped, starts a check through a new WifiAuthUtil
 * with this activity as listener. onShowAuth then picks one of three outcomes.
 */
package com.garravio.brinotra.internet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;

/**
 * 商场免费WIFI上网认证，成功时返回结果码 WifiAuthUtil.WIFI_AUTH_SUCCESS
 */
public class WifiAuthActivityV2 extends BaseActivity implements WifiAuthUtil.IShowAuthViewListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_auth);
		setHeader("免费WIFI");
		((TextView) findViewById(R.id.wifi_auth_ssid)).setText(getIntent().getStringExtra("ssid"));
		findViewById(R.id.wifi_auth_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new WifiAuthUtil(WifiAuthActivityV2.this).getSSID(WifiAuthActivityV2.this);
			}
		});
	}

	@Override
	public void onShowAuth(boolean showAuth, boolean wifi, String ssid) {
		// No wifi is checked first; with wifi, showAuth true means the check failed, and only wifi
		// with showAuth false sets the success result and closes.
		if (!wifi) {
			Toast.makeText(this, "请先在设置中连接" + getIntent().getStringExtra("ssid"), Toast.LENGTH_LONG).show();
		} else if (showAuth) {
			Toast.makeText(this, "认证失败，请重试", Toast.LENGTH_LONG).show();
		} else {
			setResult(WifiAuthUtil.WIFI_AUTH_SUCCESS);
			finish();
		}
	}
}
