/*
 * Stand-in for the Volley add-on's RequestManager (com.android.volley.cache), which is not in Volley
 * itself: it keeps the app's one RequestQueue, made with the real Volley.
 */
package com.android.volley.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("RequestManager not initialized");
		}
		return mRequestQueue;
	}
}
