package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 页面标题栏：左边返回（new_back），中间标题，右边按钮（new_share）
 */
public class Header extends FrameLayout {

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.header, this, true);
	}

	public void setHeaderText(String text) {
		((TextView) findViewById(R.id.text)).setText(text);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		findViewById(R.id.new_back).setOnClickListener(listener);
	}
}
