/*
 * Subclasses implement getResult and send messages through the shared handler field; each message
 * is delivered on the main looper in queue order.
 */
package com.garravio.brinotra.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 页面的 handler：从其他线程发来的消息在主线程交给 getResult
 */
public abstract class HandlerActivity extends BaseActivity {

	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			getResult(msg);
		}
	};

	public abstract void getResult(Message msg);
}
