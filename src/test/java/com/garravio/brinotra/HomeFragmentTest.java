/*
 * Exercises the home page inside MainActivity: the mall header, the modules built from
 * GetHomeConfig, a recreated activity, pull-to-refresh, the cached mall introduction, and the mall
 * Wi-Fi banner with its sign-in and exit. modules() and onMallWifi() write the server's answers
 * before main() starts the activity, because requests go out while it starts. Tests then run the
 * main looper with await until views appear or requests show up in the log, which requests()
 * returns as text, one request per line.
 */
package com.garravio.brinotra;

import static com.garravio.brinotra.MainActivityTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.internet.WifiAuthActivityV2;
import com.garravio.brinotra.internet.WifiAuthUtil;
import com.garravio.brinotra.lifehouse.SuperLifeHouseActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.webview.NewWebViewActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class HomeFragmentTest extends AppTest {

	/**
	 * Four module types, each with s 1. Promotions and group deals each give a URL; of the two
	 * template items, one gives a page instead of a URL.
	 */
	private void modules() {
		answer("GetHomeConfig", "{\"m\":1,\"d\":[{\"t\":1,\"s\":1},{\"t\":2,\"s\":1},{\"t\":3,\"s\":1},{\"t\":4,\"s\":1}]}");
		answer("GetHomePromotions", "{\"m\":1,\"d\":[{\"n\":\"冬季新品\",\"url\":\"http://m.example/winter\",\"tabId\":\"7\"}]}");
		answer("GetHomeTemplate", "{\"m\":1,\"d\":[{\"n\":\"超级生活馆\",\"page\":\"lifehouse.SuperLifeHouseActivity\"},"
				+ "{\"n\":\"美食\",\"url\":\"http://m.example/food\"}]}");
		answer("GetGrouponAndSale", "{\"m\":1,\"d\":[{\"n\":\"双人套餐\",\"url\":\"http://m.example/g\"}]}");
	}

	private static int count(View view, String text) {
		// Counts this view and every view under it whose text equals text.
		int n = view instanceof TextView && ((TextView) view).getText().toString().equals(text) ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += count(((ViewGroup) view).getChildAt(i), text);
			}
		}
		return n;
	}

	/**
	 * The root view of the home fragment that main shows.
	 */
	private static View home(MainActivity main) {
		return MainActivityTest.shown(main).getView();
	}

	@Test
	public void headerShowsTheMallFromMallInfoDB() throws Exception {
		// The header's mall name comes from the saved mall info, and the back control stays
		// disabled on the home page.
		new MallInfoDB(app).insertMallInfo(new JSONObject("{\"id\":\"46\",\"n\":\"星光广场\",\"gid\":0}"));
		MainActivity main = main(new Intent());
		assertEquals("星光广场", ((TextView) main.findViewById(R.id.left_text)).getText().toString());
		assertFalse(main.findViewById(R.id.new_back).isEnabled());
	}

	@Test
	public void modulesComeFromTheServersConfigAndOpenTheirScreens() {
		modules();
		MainActivity main = main(new Intent());
		// Waits until the group deal, a template item and the promotion header text have all been
		// drawn.
		await(() -> withText(home(main), "双人套餐") != null && withText(home(main), "美食") != null
				&& withText(home(main), "精选 · 更多 >") != null);
		// The template request must carry s=1 as a whole parameter, so a value such as s=10 does
		// not match.
		assertTrue(requests().matches("(?s).*GetHomeTemplate [^\\n]*\\bs=1\\b.*"));

		WebView h5 = find(home(main), WebView.class);
		// The H5 module loads the template address with _mid and exactly one _m= parameter; _mid=
		// does not contain _m=, so it is not counted.
		assertTrue(shadowOf(h5).getLastLoadedUrl().startsWith(Constant.APP_TEMPLATE + "?_mid="));
		assertEquals(1, shadowOf(h5).getLastLoadedUrl().split("_m=", -1).length - 1);

		((View) withText(home(main), "美食").getParent()).performClick();
		// A tap on the row holding the text opens the web screen with that item's url.
		Intent food = shadowOf(main).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), food.getComponent().getClassName());
		assertEquals("http://m.example/food", food.getStringExtra("url"));
		((View) withText(home(main), "超级生活馆").getParent()).performClick();
		// An item that gives a page opens that activity, named by its path under the app's
		// package.
		assertEquals(SuperLifeHouseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aHomeTheSystemRecreatedOpensItsItemsThroughMain() {
		modules();
		// Requests are answered both before and after recreate, so the home fragment comes back
		// from saved state.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		answered();
		controller.recreate();
		answered();
		MainActivity main = controller.get();
		// After recreate, the first fragment in the manager is the restored home; its taps must
		// still start screens through the new main.
		View restored = main.getSupportFragmentManager().getFragments().get(0).getView();
		await(() -> withText(restored, "美食") != null);
		((View) withText(restored, "美食").getParent()).performClick();
		assertEquals(NewWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullToRefreshRebuildsTheModules() {
		modules();
		MainActivity main = main(new Intent());
		await(() -> withText(home(main), "美食") != null);
		View scroll = main.findViewById(R.id.scrollview);
		long now = SystemClock.uptimeMillis();
		// A drag from y 10 to y 400 on the scroll view is a pull-down that triggers a refresh.
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));

		// Three pieces mean GetHomeConfig was requested twice: once at start and once by the
		// refresh.
		await(() -> requests().split("GetHomeConfig").length == 3);
		await(() -> withText(home(main), "美食") != null);
		// The rebuilt modules replace the old ones instead of adding a second copy.
		assertEquals(1, count(home(main), "美食"));
	}

	@Test
	public void mallIntroductionIsCached() {
		answer("GetMallIntroduction", "{\"m\":1,\"d\":{\"n\":\"星光广场\"}}");
		main(new Intent());
		// The introduction answer is stored in the mall_introduction_data preferences under the
		// key data.
		await(() -> app.getSharedPreferences("mall_introduction_data", 0).getString("data", "").contains("星光广场"));
	}

	/** The phone is on the mall Wi-Fi, whose portal asks for a sign-in; answer is the sign-in's. */
	private void onMallWifi(String signIn) {
		// The connected SSID matches the one the server gives for the mall, so the app goes on to
		// the online check, the index page and the sign-in.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Mall-Free");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		answer("GetMallSSID", "{\"m\":1,\"ssid\":\"Mall-Free\"}");
		answer("ifOnline", "{\"msg\":0,\"result\":{\"marketId\":\"mk-1\",\"endUserMac\":\"aa:bb\",\"userurl\":\"u\",\"userip\":\"10.0.0.8\"}}");
		// The index page links to the sign-in path; the app follows the link, as the check for
		// /portal/login?id=3 shows.
		answer("index", "<html><a href=\"{server}/portal/login?id=3\">login</a></html>");
		answer("login", signIn);
	}

	@Test
	public void mallWifiShowsTheBannerAndItsCloseDialog() {
		onMallWifi("{\"msg\":0,\"result\":{\"marketId\":\"mk-1\",\"endUserMac\":\"aa:bb\"}}");
		MainActivity main = main(new Intent());
		View banner = main.findViewById(R.id.wifi_rel);
		await(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("点此加入Mall-Free免费WIFI", ((TextView) main.findViewById(R.id.wifi_message)).getText().toString());
		assertTrue(requests().contains("/portal/login?id=3"));

		main.findViewById(R.id.wifi_close).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the close dialog hides the banner once the looper runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void signInThroughTheWifiScreenShowsTheSuccess() {
		onMallWifi("{\"msg\":0,\"result\":{\"marketId\":\"mk-1\",\"endUserMac\":\"aa:bb\"}}");
		MainActivity main = main(new Intent());
		View banner = main.findViewById(R.id.wifi_rel);
		await(() -> banner.getVisibility() == View.VISIBLE);

		main.findViewById(R.id.wifi_message).performClick();
		Intent auth = shadowOf(main).getNextStartedActivity();
		assertEquals(WifiAuthActivityV2.class.getName(), auth.getComponent().getClassName());
		assertTrue(auth.getBooleanExtra("isAuth", false));

		// Sign-in now answers msg 1, so the screen finishes with WIFI_AUTH_SUCCESS.
		answer("login", "{\"msg\":1,\"result\":{\"marketId\":\"mk-1\",\"endUserMac\":\"aa:bb\"}}");
		Activity screen = Robolectric.buildActivity(WifiAuthActivityV2.class, auth).setup().get();
		screen.findViewById(R.id.wifi_auth_btn).performClick();
		await(screen::isFinishing);
		assertEquals(WifiAuthUtil.WIFI_AUTH_SUCCESS, shadowOf(screen).getResultCode());

		// The result is passed to main; after three seconds the success text is set and the banner
		// is hidden.
		shadowOf(main).receiveResult(auth, shadowOf(screen).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("已成功加入商场免费WIFI", ((TextView) main.findViewById(R.id.wifi_message)).getText().toString());
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void leavingWithinThreeSecondsOfTheWifiSuccess() {
		// Main gets a success result and is destroyed before three seconds pass; the test passes
		// if the delayed work then runs without throwing.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivityTest.shown(controller.get()).onActivityResult(1048, WifiAuthUtil.WIFI_AUTH_SUCCESS, null);
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void offTheMallWifiThereIsNoBannerAndThePageShows() {
		// Only the H5 module is configured; no Wi-Fi connection is set, so the phone is not on the
		// SSID the server names.
		answer("GetHomeConfig", "{\"m\":1,\"d\":[{\"t\":4,\"s\":1}]}");
		answer("GetMallSSID", "{\"m\":1,\"ssid\":\"Mall-Free\"}");
		MainActivity main = main(new Intent());
		// Waiting for the LogSystemError request and the web view means the Wi-Fi check has run;
		// settle then gives a late banner time to show.
		await(() -> requests().contains("LogSystemError"));
		await(() -> find(home(main), WebView.class) != null);
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.wifi_rel).getVisibility());
		assertEquals(View.VISIBLE, find(home(main), WebView.class).getVisibility());
		// Off the mall network, the online check is never requested.
		assertFalse(requests().contains("ifOnline"));
	}

	@Test
	public void wifiExitAndLogGoToThePortal() {
		onMallWifi("{\"msg\":0,\"result\":{\"marketId\":\"mk-1\",\"endUserMac\":\"aa:bb\"}}");
		MainActivity main = main(new Intent());
		await(() -> main.findViewById(R.id.wifi_rel).getVisibility() == View.VISIBLE);
		// The sign-out's answer; the app shows it in a toast after 返回数据:.
		answer("appOffLine", "{\"msg\":\"bye\"}");

		new WifiAuthUtil(main).exit();
		await(() -> "返回数据:{\"msg\":\"bye\"}".equals(ShadowToast.getTextOfLatestToast()));
		// The MAC address from the online check goes out URL-encoded, with each colon sent as %3A.
		assertTrue(requests().contains("endUserMac=aa%3Abb"));
		// Exiting also sends a LogSystemError request to the portal.
		assertTrue(requests().contains("/app/LogSystemError"));
	}
}
