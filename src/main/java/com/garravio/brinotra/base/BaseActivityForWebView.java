/*
 * Base class for web pages. Subclasses record visited URLs in mUrlList and override goBack, and
 * back pops that list while it holds more than one entry. share sends text and a link through the
 * system chooser.
 */
package com.garravio.brinotra.base;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 网页页面的基类：记录在页面内打开过的网页，返回键先回到上一个网页；分享
 */
public class BaseActivityForWebView extends BaseActivity {

	protected ArrayList<String> mUrlList = new ArrayList<String>();
	protected String preActivityName;

	@Override
	public void onBackPressed() {
		// With one entry or none left, the activity closes. The last URL is removed before goBack
		// runs, so goBack sees a list that ends at the page to return to.
		if (mUrlList.size() > 1) {
			mUrlList.remove(mUrlList.size() - 1);
			goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 回到上一个网页
	 */
	public void goBack() {
	}

	/**
	 * 用系统的分享打开分享文字与链接
	 *
	 * @param sinaText 微博文字
	 * @param weixinText 微信文字
	 * @param weixinUrl 分享的链接
	 * @param auUrl 图片地址
	 */
	public void share(String sinaText, String weixinText, String weixinUrl, String auUrl, int imageRes,
			String title, String imagePath, Object callback) {
		// WeChat text is preferred over Weibo text. For example, an empty weixinText with a link
		// sends sinaText, a space, then the link.
		String text = TextUtils.isEmpty(weixinText) ? sinaText : weixinText;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(weixinUrl) ? text : text + " " + weixinUrl);
		startActivity(Intent.createChooser(intent, "分享"));
	}
}
