/*
 * Turns scanned QR text into navigation. resolveResult splits a link's query into a map.
 * checkOther sends http or https text to the web page through openWeb and any other text to
 * QRCodeActivity. Every screen is started from the Context given at construction.
 */
package com.garravio.brinotra.qr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.garravio.brinotra.webview.NewWebViewActivity;

import java.util.HashMap;

/**
 * 二维码内容的解析与打开
 */
public class QRCodeUtil {

	private final Context context;

	public QRCodeUtil(Context context) {
		this.context = context;
	}

	/**
	 * 链接的参数
	 */
	public HashMap<String, String> resolveResult(String url) {
		// When a name appears more than once, only its first value is kept, because
		// getQueryParameter returns the first one: ?a=1&a=2 gives a=1. A link with no query gives
		// an empty map.
		HashMap<String, String> params = new HashMap<String, String>();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			params.put(name, uri.getQueryParameter(name));
		}
		return params;
	}

	/**
	 * 网址打开网页，其他内容在二维码页显示
	 */
	public void checkOther(String text) {
		if (text.startsWith("http://") || text.startsWith("https://")) {
			openWeb(text);
		} else {
			Intent intent = new Intent(context, QRCodeActivity.class);
			intent.putExtra("str", text);
			intent.putExtra("isUrl", Patterns.WEB_URL.matcher(text).matches());
			context.startActivity(intent);
		}
	}

	public void openWeb(String url) {
		Intent intent = new Intent(context, NewWebViewActivity.class);
		intent.putExtra("url", url);
		// preActivity is the class name of whatever context this helper was built with.
		intent.putExtra("preActivity", context.getClass().getName());
		context.startActivity(intent);
	}
}
