/*
 * Stand-in for the UnionPay payment library's tip popup window, library code that cannot be had. It builds
 * its content once, from the factory it is given, and shows it over a view.
 */
package com.unionpay.mobile.android.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public final class d {

	private final PopupWindow window;

	/**
	 * The window wraps its content, so the text height is not needed here.
	 */
	public d(int textHeight, a factory) {
		this.window = new PopupWindow(factory.a(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public final PopupWindow a() {
		return this.window;
	}

	/**
	 * Shows the popup at the top left corner of the view, over it.
	 */
	public final void a(View parent) {
		if (!this.window.isShowing()) {
			int[] location = new int[2];
			parent.getLocationInWindow(location);
			this.window.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
		}
	}

	/**
	 * Builds the popup's content view.
	 */
	public interface a {
		View a();
	}
}
