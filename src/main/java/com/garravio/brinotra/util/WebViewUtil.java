/*
 * Adds the mall id and the current user's id and token as query parameters to whitelisted URLs.
 * Also sorts URLs into plain web pages or in-app links.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garravio.brinotra.data.UserData;

/**
 * 网页地址
 */
public class WebViewUtil {

	/**
	 * 给应用的网页加上商场与用户参数（_mid、_m、_t2，各一次，取当前值），其他网页原样返回
	 */
	public static String getUrl(Context context, String url, boolean encode) {
		if (TextUtils.isEmpty(url) || !Common.getUrlWhiteList(url)) {
			return url;
		}
		Uri uri = Uri.parse(url);
		// Rebuilds the query: every parameter except _m and _t2 is copied back in order, with
		// repeats, and fresh values are then appended. For example ?a=1&_m=old becomes
		// ?a=1&_mid=…&_m=uid&_t2=token, and an existing _mid stays where it was.
		Uri.Builder builder = uri.buildUpon().clearQuery();
		for (String name : uri.getQueryParameterNames()) {
			if (!name.equals("_m") && !name.equals("_t2")) {
				for (String value : uri.getQueryParameters(name)) {
					builder.appendQueryParameter(name, value);
				}
			}
		}
		if (uri.getQueryParameter("_mid") == null) {
			builder.appendQueryParameter("_mid", Common.getMid(context));
		}
		builder.appendQueryParameter("_m", UserData.getUserUID(context));
		builder.appendQueryParameter("_t2", UserData.getUserToken(context));
		return builder.build().toString();
	}

	/**
	 * true: 普通网页，在当前页面打开；false: 应用内链接
	 */
	public static boolean isLoadUrl(Context context, String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	/**
	 * 登录后回到的网页
	 */
	public static String getRedirectUrl(Context context, String redirecturl) {
		return getUrl(context, redirecturl, false);
	}
}
