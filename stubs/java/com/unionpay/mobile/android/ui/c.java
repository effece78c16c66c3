/*
 * Stand-in for the UnionPay payment library's close click of the tip popup, library code that cannot be had:
 * it dismisses the popup.
 */
package com.unionpay.mobile.android.ui;

import android.view.View;

final class c implements View.OnClickListener {

	private final a a;

	c(a owner) {
		this.a = owner;
	}

	@Override
	public final void onClick(View v) {
		this.a.a();
	}
}
