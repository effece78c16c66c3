/*
 * Shows the message fragment, with its back option, in this screen and reports a fixed result code
 * when the user goes back.
 */
package com.garravio.brinotra.message;

import android.os.Bundle;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的消息：带返回的消息中心，返回时结果码 100
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.message_container, new MessageFragmentV2(true)).commit();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(100);
		super.onBackPressed();
	}
}
