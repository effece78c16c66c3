/*
 * Wraps one WebView that WebViewAchieve loads with the url and callbacks; HomeModule adds the view
 * to its container, sets its visibility and calls reload.
 */
package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.webkit.WebView;

import com.garravio.brinotra.webview.WebViewAchieve;

/**
 * 首页H5模板：一个网页
 */
public class TemplateFour {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(int newProgress);

		void onHXServiceLinstener(String haveHXService, String im);
	}

	public interface ITitleChangedLinstener {
		void onTitleChanged(String title);
	}

	private final WebView webView;

	/**
	 * @param titleListener may be null: the page's title is then not used
	 */
	TemplateFour(Activity activity, String url, HomeWidgetUtil.IClickListener clickListener,
			IDataLoadCompletedLinstener loadListener, ITitleChangedLinstener titleListener) {
		webView = new WebView(activity);
		new WebViewAchieve(activity, webView, url, clickListener, loadListener,
				titleListener != null ? titleListener : new ITitleChangedLinstener() {
					@Override
					public void onTitleChanged(String title) {
					}
				}, new WebViewAchieve.IShareListener() {
					@Override
					public void onShare(String sinaText, String weixinText, String weixinUrl, String auUrl) {
					}
				});
	}

	WebView getView() {
		return webView;
	}

	void reload() {
		webView.reload();
	}
}
