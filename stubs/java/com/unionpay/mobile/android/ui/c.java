/*
 * Stand-in for the UnionPay payment library's close click of the tip popup, library code that cannot be had:
 * it dismisses the popup.
 */
package com.unionpay.mobile.android.ui;

import android.view.View;

final class c implements View.OnClickListener {

	private final a owner;

	c(a owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.a();
	}
}
