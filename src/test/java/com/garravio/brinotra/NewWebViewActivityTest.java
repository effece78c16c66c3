/*
 * Tests the web page activity by calling its WebViewClient and WebChromeClient by hand, as the
 * browser engine would, and then reading what the WebView shadow recorded as loaded. Links in the
 * app's own URL scheme act as commands. They set the header title and its right buttons, hand text
 * to the system share, or show a chat button whose target depends on login.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.garravio.brinotra.chat.ChatActivity;
import com.garravio.brinotra.chat.ChatLoginHelper;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewWebViewActivityTest extends AppTest {

	/**
	 * Runs the activity through its full setup with url, title and preActivity extras. A null
	 * title leaves the header to the page's own title.
	 */
	static NewWebViewActivity open(String url, String title) {
		Intent intent = new Intent().putExtra("url", url).putExtra("title", title).putExtra("preActivity", "MainActivity");
		return Robolectric.buildActivity(NewWebViewActivity.class, intent).setup().get();
	}

	static WebView webView(NewWebViewActivity page) {
		return (WebView) page.findViewById(R.id.webView);
	}

	/** The page navigates to url. */
	static void go(NewWebViewActivity page, String url) {
		shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), url);
	}

	/**
	 * Returns the URL of the latest load, including the javascript: calls made by header buttons.
	 */
	static String loaded(NewWebViewActivity page) {
		return shadowOf(webView(page)).getLastLoadedUrl();
	}

	private static String title(NewWebViewActivity page) {
		return ((TextView) page.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void opensTheUrlWithTheGivenTitleElseThePagesTitle() {
		String url = System.getProperty("brinotra.server") + "/h5/event.html";
		NewWebViewActivity page = open(url, "周年庆");
		// The page loads with the mall id from R.string.mid added as the _mid query parameter.
		assertTrue(loaded(page).startsWith(url + "?_mid=" + app.getString(R.string.mid)));
		assertEquals("周年庆", title(page));

		NewWebViewActivity untitled = open(url, null);
		shadowOf(webView(untitled)).getWebChromeClient().onReceivedTitle(webView(untitled), "会员日");
		assertEquals("会员日", title(untitled));
	}

	@Test
	public void backGoesBackInThePageHistoryThenCloses() {
		String server = System.getProperty("brinotra.server");
		NewWebViewActivity page = open(server + "/h5/list.html", "列表");
		// go stands in for a link click, which loads the new url in the same WebView.
		go(page, server + "/h5/detail.html");
		assertTrue(loaded(page).startsWith(server + "/h5/detail.html"));
		// the browser engine's history of the two pages
		shadowOf(webView(page)).pushEntryToHistory(server + "/h5/list.html");
		shadowOf(webView(page)).pushEntryToHistory(loaded(page));

		// With history to go back through, the first back press calls goBack and keeps the
		// activity open. The second press finishes it.
		page.onBackPressed();
		assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
		assertTrue(!page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void initHeaderSetsTitleAndRightButtonsWhoseClicksCallThePage() {
		NewWebViewActivity page = open(System.getProperty("brinotra.server") + "/h5/orders.html", null);
		// The title and button texts are percent-encoded UTF-8, and the asserts expect them
		// decoded. Each callback name is run as a JavaScript function with no arguments when its
		// button is clicked.
		go(page, "mallcooapp://webview/initHeader?title=%E6%88%91%E7%9A%84%E8%AE%A2%E5%8D%95&rightBtnTxt=%E7%AD%9B%E9%80%89"
				+ "&rightBtnCallback=onFilter&rightBtn2Txt=%E5%B8%AE%E5%8A%A9&rightBtn2Callback=onHelp&haveLine=0");

		assertEquals("我的订单", title(page));
		assertEquals("筛选", page.rightText.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.red_line).getVisibility());
		page.findViewById(R.id.new_share).performClick();
		assertEquals("javascript:onFilter()", loaded(page));
		page.findViewById(R.id.new_share_two).performClick();
		assertEquals("javascript:onHelp()", loaded(page));
	}

	@Test
	public void shareHandsTheTextAndLinkToTheSystemShare() {
		NewWebViewActivity page = open(System.getProperty("brinotra.server") + "/h5/event.html", "活动");
		// wr and wu are joined with one space into the shared text, which is sent inside a chooser
		// intent.
		go(page, "mallcooapp://webview/share?wr=%E5%91%A8%E5%B9%B4%E5%BA%86&wu=http%3A%2F%2Fm.example%2Fe");

		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("周年庆 http://m.example/e", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Sends a raw press and release at (5, 5), 50 ms apart, inside the view's bounds.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void serviceCommandShowsTheChatButtonWhichOpensChatForALoggedInUser() {
		NewWebViewActivity page = open(System.getProperty("brinotra.server") + "/h5/shop.html", "店铺");
		// The service command makes the chat button visible, and its im value later becomes the
		// chat's userId.
		go(page, "mallcooapp://easemob/service?haveHXService=0&im=kefu-12");
		View button = page.findViewById(R.id.bt);
		assertEquals(View.VISIBLE, button.getVisibility());

		// Without a logged-in user, the tap goes to the login screen.
		tap(button);
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Once the user id is stored and the chat login has finished, the same tap opens the chat
		// with the im value.
		UserData.setUserUID(app, "u-chat");
		ChatLoginHelper.login("u-chat");
		await(() -> EMChatManager.getInstance().getCurrentUser() != null);
		tap(button);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("kefu-12", chat.getStringExtra("userId"));
	}
}
