/*
 * Lets one button be dragged around inside this layout and notifies a listener when the button is
 * tapped without being moved. setMoveButton makes this layout the button's touch listener. onTouch
 * tracks raw screen coordinates and starts dragging once movement passes the system touch slop. It
 * keeps the button within the layout's bounds.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 可以拖动一个按钮的布局，点按按钮时回调
 */
public class MoveableButtonLayout extends FrameLayout implements View.OnTouchListener {

	public interface OnButtonClickListener {
		void onButtonClick();
	}

	private OnButtonClickListener mListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mMoved;

	public MoveableButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The distance in pixels a finger may travel before a touch counts as a drag rather than a
		// tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMoveButton(ImageView button) {
		button.setOnTouchListener(this);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mDownX;
			float dy = event.getRawY() - mDownY;
			// The first step must exceed the slop on either axis. Once mMoved is set, even tiny
			// steps keep dragging.
			if (mMoved || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
				mMoved = true;
				// The clamp keeps the button fully inside. For example, with a layout 1080 px wide
				// and a button 120 px wide, x stays within 0 to 960.
				v.setX(Math.max(0, Math.min(getWidth() - v.getWidth(), v.getX() + dx)));
				v.setY(Math.max(0, Math.min(getHeight() - v.getHeight(), v.getY() + dy)));
				// Resetting the origin makes the next dx the step since the last move, not since
				// the press.
				mDownX = event.getRawX();
				mDownY = event.getRawY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved && mListener != null) {
				mListener.onButtonClick();
			}
			break;
		default:
			break;
		}
		// Every event is consumed, so the button's own click listener never fires. Taps arrive
		// only through OnButtonClickListener.
		return true;
	}
}
