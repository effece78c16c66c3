/*
 * Vertical header bar built from the tab_header layout; callers set a title text or a row of tabs,
 * then show, hide or wire the back control and the bottom line, each looked up by id.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.TabWidget;

/**
 * 带 tab 的标题栏：返回（tab_header_back）、标题或一排 tab、底部分隔线
 */
public class TabHeader extends LinearLayout {

	public TabHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflates with attachToRoot true, so the layout's views become children of this
		// LinearLayout and each later findViewById call finds them here.
		LayoutInflater.from(context).inflate(R.layout.tab_header, this, true);
	}

	public void initText(String text) {
		((TextView) findViewById(R.id.tab_header_text)).setText(text);
	}

	public void initTab(int selectedIndex, String[] names, TabWidget.IOnItemClickListener listener) {
		((TabWidget) findViewById(R.id.tab_header_tabs)).init(selectedIndex, names, listener);
	}

	public void setLineVisible(int visibility) {
		findViewById(R.id.tab_header_line).setVisibility(visibility);
	}

	public void setLeftVisibility(int visibility) {
		findViewById(R.id.tab_header_back).setVisibility(visibility);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		findViewById(R.id.tab_header_back).setOnClickListener(listener);
	}
}
