/*
 * Drives MainActivity and the mall list under Robolectric, checking which tabs appear for a mall,
 * which fragment is visible, how push and beacon extras are handled, when user and home requests
 * go out, and where the header buttons lead. Each test builds a fresh activity with main and then
 * reads the view tree, the started intents, the latest dialog or the request log from requests().
 * The mid stored through MallData carries over between builds. A test sets it before calling main,
 * and the next activity then builds its tabs for that mall.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.home.HomeFragment;
import com.garravio.brinotra.mall.MallListActivityV2;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.QRCodeActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.webview.ServiceWebViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

	/**
	 * setup runs the whole start-up sequence through resume, so the returned activity already has
	 * its views and first fragment in place.
	 */
	static MainActivity main(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Returns the first fragment in the manager's list whose hidden flag is off, or null when
	 * there are none or all are hidden.
	 */
	static Fragment shown(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Joins the text of each tab bar child with single spaces. Every child is cast to TextView.
	 */
	private static String tabs(MainActivity main) {
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tabs);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < bar.getChildCount(); i++) {
			names.append(((TextView) bar.getChildAt(i)).getText()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void tabsOfTheMallFromTabJsonAndSwitching() {
		MainActivity main = main(new Intent());
		// The default mall gives six tabs and sets the static isTabMore flag.
		assertEquals("首页 消息 服务 地图 优惠 我的", tabs(main));
		assertTrue(MainActivity.isTabMore);
		assertTrue(shown(main) instanceof HomeFragment);

		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
		assertTrue(shown(main) instanceof ServiceWebViewFragment);
		assertTrue(((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).isSelected());

		// Mall 52 yields only three tabs and clears isTabMore, while 999 brings back all six.
		MallData.setMid(app, "52");
		assertEquals("首页 消息 我的", tabs(main(new Intent())));
		assertFalse(MainActivity.isTabMore);
		MallData.setMid(app, "999");
		assertEquals("首页 消息 服务 地图 优惠 我的", tabs(main(new Intent())));
	}

	@Test
	public void pushOpensItsPageAndMallAndBeaconsShowTheirMessage() {
		// Building from push extras both starts a NewWebViewActivity for the url and stores 52 as
		// the current mall.
		Intent push = new Intent().putExtra("isPush", true).putExtra("mid", "52").putExtra("url", "http://m.example/p/1");
		MainActivity main = main(push);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.example/p/1", page.getStringExtra("url"));
		assertEquals("52", MallData.getMid(app));

		// A beacon intent carries its message as JSON in data; title and content become the title
		// and body of the latest alert dialog.
		main(new Intent().putExtra("isBeacons", true).putExtra("data", "{\"title\":\"附近优惠\",\"content\":\"一楼咖啡买一送一\"}"));
		assertEquals("附近优惠", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("一楼咖啡买一送一", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void userStateReloadAndRebuildOfTheHome() {
		MainActivity main = main(new Intent());
		await(() -> requests().contains("GetHomeConfig"));
		// Without a stored token these calls send no GetUserInfo request, even after pending work
		// settles.
		main.getMyState();
		main.favoriteFragmentReload();
		settle();
		assertFalse(requests().contains("GetUserInfo"));

		UserData.setUserToken(app, "t-1");
		main.getMyState();
		await(() -> requests().contains("GetUserInfo"));

		// The split yields three pieces when GetHomeConfig appears twice with text after it: the
		// first load and this refresh.
		answer("GetHomeConfig", "{\"m\":1,\"d\":[{\"t\":4,\"s\":1}]}");
		main.refreshHome();
		await(() -> requests().split("GetHomeConfig").length == 3);
		await(() -> find(shown(main).getView(), WebView.class) != null);
		WebView page = find(shown(main).getView(), WebView.class);
		// Once the rebuilt home holds a WebView, favoriteFragmentReload reloads it exactly once.
		main.favoriteFragmentReload();
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}

	@Test
	public void headerButtonsOpenTheScannerAndTheMallList() throws Exception {
		new MallInfoDB(app).insertMallInfo(new JSONObject("{\"id\":\"46\",\"n\":\"星光广场\",\"gid\":1}"));
		MallData.setMid(app, "46");
		MainActivity main = main(new Intent());

		// The new_share view opens the scanner. A RESULT_QR result with a str extra then starts
		// QRCodeActivity.
		main.findViewById(R.id.new_share).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(main).receiveResult(scan, CaptureActivity.RESULT_QR, new Intent().putExtra("str", "会员卡 8801"));
		assertEquals(QRCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The new_back view opens the mall list with the app's localCity as the city extra.
		main.findViewById(R.id.new_back).performClick();
		Intent malls = shadowOf(main).getNextStartedActivity();
		assertEquals(MallListActivityV2.class.getName(), malls.getComponent().getClassName());
		assertEquals(app.localCity, malls.getStringExtra("city"));
	}

	@Test
	public void mallListSwitchesTheMall() throws Exception {
		answer("GetMallList", "{\"m\":1,\"d\":[{\"id\":\"61\",\"n\":\"东方广场\",\"gid\":0}]}");
		Activity list = Robolectric.buildActivity(MallListActivityV2.class, new Intent().putExtra("city", "北京")).setup().get();
		android.widget.ListView malls = (android.widget.ListView) list.findViewById(R.id.mall_list);
		await(() -> malls.getAdapter().getCount() == 1);
		// The city 北京 appears in the logged request as UTF-8 percent escapes.
		assertTrue(requests().contains("city=%E5%8C%97%E4%BA%AC"));

		// Tapping the only row makes 61 the current mall, stores its name in MallInfoDB and starts
		// MainActivity.
		shadowOf(malls).performItemClick(0);
		assertEquals("61", MallData.getMid(app));
		assertEquals("东方广场", new MallInfoDB(app).getMallInfo().getName());
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
