/*
 * Stand-in for the UnionPay payment library's layout constants, library code that cannot be had: only the
 * margin in pixels that the tip popup uses.
 */
package com.unionpay.mobile.android.global;

public final class a {

	public static int c = 10;
}
