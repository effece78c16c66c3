/*
 * A list row with content as wide as the screen and an 80 dp button to its right. Scrolling the
 * row left by up to the button width reveals the button. XListView drives it: slideBy while the
 * finger moves, release when it lifts. Each change reports a status to the listener.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.util.Common;

/**
 * 可以左滑露出右边按钮（如删除）的条目。XListView 把横向滑动交给它
 */
public class SlideView extends LinearLayout {

	/**
	 * Status codes passed to OnSlideListener.onSlide.
	 */
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private final int buttonWidth;
	private OnSlideListener listener;

	/**
	 * content 占满一行，button 在它右边，滑开后露出
	 */
	public SlideView(Context context, View content, View button) {
		super(context);
		buttonWidth = Common.dip2px(context, 80);
		// Content takes the full display width, which keeps the button off screen until the row
		// scrolls.
		addView(content, new LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
				LayoutParams.WRAP_CONTENT));
		addView(button, new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
	}

	public void setOnSlideListener(OnSlideListener listener) {
		this.listener = listener;
	}

	/**
	 * 跟着手指横向移动 dx（向左为负）
	 */
	void slideBy(float dx) {
		// dx is negative when moving left, so subtracting it grows the scroll. With buttonWidth
		// 160, scrollX 100 and dx -80, the result 180 is clamped to 160.
		scrollTo((int) Math.max(0, Math.min(buttonWidth, getScrollX() - dx)), 0);
		if (listener != null) {
			listener.onSlide(this, SLIDE_STATUS_START_SCROLL);
		}
	}

	/**
	 * 松手：过半则滑开，否则收回
	 */
	void release() {
		// With buttonWidth 160, a scrollX of 81 opens the row and 80 closes it.
		if (getScrollX() > buttonWidth / 2) {
			scrollTo(buttonWidth, 0);
			if (listener != null) {
				listener.onSlide(this, SLIDE_STATUS_ON);
			}
		} else {
			shrink();
		}
	}

	/**
	 * Public, so callers can close an open row directly. It always reports SLIDE_STATUS_OFF.
	 */
	public void shrink() {
		scrollTo(0, 0);
		if (listener != null) {
			listener.onSlide(this, SLIDE_STATUS_OFF);
		}
	}
}
