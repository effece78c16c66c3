/*
 * While the content is scrolled to the top, a downward drag makes the header image taller and
 * slides moveView down by the same amount; release or cancel puts both back. The height at gesture
 * start is kept in imageHeight and the start point in downY, with -1 meaning no gesture is in
 * progress.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部图片可下拉拉伸的 ScrollView：在顶部下拉时图片变高，moveView 随之下移，松开后还原
 */
public class CustomerScrollView extends ScrollView {

	private ImageView imageView;
	private View moveView;
	private View baseLine;
	private int imageHeight;
	private float downY = -1;

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setMoveView(View moveView) {
		this.moveView = moveView;
	}

	/**
	 * 拉伸的最大位置
	 */
	public void setBaseLine(View baseLine) {
		this.baseLine = baseLine;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (imageView != null && getScrollY() == 0) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// downY < 0 also catches a drag that reaches the top mid-gesture, when ACTION_DOWN was
			// missed.
			if (ev.getAction() == MotionEvent.ACTION_DOWN || downY < 0) {
				downY = ev.getY();
				imageHeight = imageView.getHeight();
			}
			// Half the finger travel, so a 200 px drag stretches 100 px; upward movement gives 0,
			// and a positive baseLine top caps the stretch.
			int stretch = (int) Math.max(0, ev.getY() - downY) / 2;
			if (baseLine != null && baseLine.getTop() > 0) {
				stretch = Math.min(stretch, baseLine.getTop());
			}
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				stretch = 0;
				downY = -1;
			}
			params.height = imageHeight + stretch;
			imageView.setLayoutParams(params);
			if (moveView != null) {
				moveView.setTranslationY(stretch);
			}
		}
		return super.onTouchEvent(ev);
	}
}
