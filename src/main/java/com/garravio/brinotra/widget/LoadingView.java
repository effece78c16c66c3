/*
 * A full-page overlay that shows a spinner with loading text, a failure text that retries when
 * tapped, or a plain message. Each state-setting method makes the view visible. Nothing here hides
 * it again, so callers do that themselves. The retry listener is read when setShowLoading(false)
 * runs, so register it before that call.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 整页的加载中、加载失败、无数据提示
 */
public class LoadingView extends FrameLayout {

	private final ProgressBar progress;
	private final TextView text;
	private View.OnClickListener loadFailListener;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getResources().getColor(R.color.page_bg));
		// Being clickable, the overlay consumes taps instead of letting them reach the page
		// underneath.
		setClickable(true);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		progress = new ProgressBar(context);
		text = new TextView(context);
		text.setTextColor(getResources().getColor(R.color.text_hint));
		box.addView(progress);
		box.addView(text);
		addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * true: 加载中；false: 加载失败，点击重试
	 */
	public void setShowLoading(boolean show) {
		setVisibility(View.VISIBLE);
		progress.setVisibility(show ? View.VISIBLE : View.GONE);
		text.setText(show ? "加载中..." : "加载失败，点击重试");
		// The retry listener is attached only in the failure state. Loading removes it, so taps
		// during loading do nothing.
		text.setOnClickListener(show ? null : loadFailListener);
	}

	public void setOnLoadFailClickListener(View.OnClickListener listener) {
		loadFailListener = listener;
	}

	/**
	 * Behaves exactly like setMessage: no spinner and no retry on tap.
	 */
	public void setNoData(String message) {
		setMessage(message);
	}

	/**
	 * 显示一句提示（无数据、出错）
	 */
	public void setMessage(String message) {
		setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		text.setText(message);
		// Clears any retry listener left from a failure state, so the message is not tappable.
		text.setOnClickListener(null);
	}
}
