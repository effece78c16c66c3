/*
 * Base class for every page. setHeader fills the header title and makes the new_back view finish
 * the page, so it may only be called once a layout that contains both the text and new_back views
 * is set.
 */
package com.garravio.brinotra.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 布局中 header 的标题，返回键关闭页面
	 */
	protected void setHeader(String title) {
		((TextView) findViewById(R.id.text)).setText(title);
		findViewById(R.id.new_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
