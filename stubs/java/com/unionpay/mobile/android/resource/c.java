/*
 * Stand-in for the UnionPay payment library's drawable loader, library code that cannot be had. The library's
 * own images are not bundled here, so it has no drawable for any id and callers use their fallback.
 */
package com.unionpay.mobile.android.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class c {

	private c() {
	}

	public static c a(Context context) {
		return new c();
	}

	public final Drawable a(int id) {
		return null;
	}
}
