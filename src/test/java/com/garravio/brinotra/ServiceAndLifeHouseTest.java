/*
 * Exercises the service tab of MainActivity and the SuperLifeHouseActivity screen. The service tab
 * hosts a WebView whose JavaScript interface, registered as server, is invoked through reflection
 * with string arguments. Its back handling is checked through MainActivity.onBackPressed. The life
 * house test answers two home endpoints, then checks the module list, the template page, and that
 * leaving the screen sets the mall id to 135.
 */
package com.garravio.brinotra;

import static com.garravio.brinotra.MainActivityTest.main;
import static com.garravio.brinotra.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.lifehouse.SuperLifeHouseActivity;
import com.garravio.brinotra.map.MapGotoActivity;
import com.garravio.brinotra.util.Constant;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ServiceAndLifeHouseTest extends AppTest {

	/**
	 * Clicks the child at index 2 of main_tabs, the tab these tests treat as the service tab.
	 */
	private MainActivity serviceTab() {
		MainActivity main = main(new Intent());
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
		return main;
	}

	/**
	 * Looks up a private method by name with one String parameter per argument, so the arity of
	 * args selects the overload, and invokes it.
	 */
	private static void call(Object target, String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method method = target.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		method.invoke(target, (Object[]) args);
	}

	@Test
	public void serviceTabLoadsTheMallsLivePageUntilItsProgressEnds() {
		MainActivity main = serviceTab();
		WebView page = find(shown(main).getView(), WebView.class);
		assertEquals("http://m.shop.example/service/index?mid=46", shadowOf(page).getLastLoadedUrl());
		// The progress dialog shows while the page loads and must be dismissed once
		// onProgressChanged reports 100.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
	}

	@Test
	public void pageBridgeOpensTheInformationDeskAndDials() throws Exception {
		MainActivity main = serviceTab();
		Object server = shadowOf(find(shown(main).getView(), WebView.class)).getJavascriptInterface("server");

		// Arguments are a floor id and two coordinates as strings. The test expects
		// MapGotoActivity with request_type 3, and the point as JSON with fid "3" and x parsed to
		// 12.5.
		call(server, "startInformationDesk", "3", "12.5", "30");
		shadowOf(Looper.getMainLooper()).idle();
		Intent desk = shadowOf(main).getNextStartedActivity();
		assertEquals(MapGotoActivity.class.getName(), desk.getComponent().getClassName());
		assertEquals("服务台", desk.getStringExtra("name"));
		assertEquals(3, desk.getIntExtra("request_type", 0));
		JSONObject point = new JSONObject(desk.getStringExtra("map_choosed_point"));
		assertEquals("3", point.getString("fid"));
		assertEquals(12.5, point.getDouble("x"), 1e-6);

		// An empty coordinate must start nothing.
		call(server, "startInformationDesk", "3", "", "30");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// startCalling must start an intent whose data is tel: followed by the number.
		call(server, "startCalling", "4008001234");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:4008001234", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void backKeyGoesBackInTheServicePageFirst() {
		MainActivity main = serviceTab();
		WebView page = find(shown(main).getView(), WebView.class);
		// While the page can go back, back navigates the page once and keeps the activity. Only
		// when the page cannot go back does back finish the activity.
		shadowOf(page).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(main.isFinishing());

		shadowOf(page).setCanGoBack(false);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void lifeHouseBuildsItsModulesAndPageAndBackSetsMall135() {
		// GetHomeConfig lists two modules, and GetHomeTemplate supplies the entry whose name must
		// appear on screen and the page loaded from APP_TEMPLATE.
		answer("GetHomeConfig", "{\"m\":1,\"d\":[{\"t\":2,\"s\":2},{\"t\":4,\"s\":1}]}");
		answer("GetHomeTemplate", "{\"m\":1,\"d\":[{\"n\":\"生鲜\",\"url\":\"http://m.example/fresh\"}]}");
		SuperLifeHouseActivity house = Robolectric.buildActivity(SuperLifeHouseActivity.class).setup().get();
		await(() -> withText(house.getWindow().getDecorView(), "生鲜") != null);
		assertEquals("超级生活馆", ((android.widget.TextView) house.findViewById(R.id.text)).getText().toString());
		await(() -> find(house.getWindow().getDecorView(), WebView.class) != null);
		assertTrue(shadowOf(find(house.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().startsWith(Constant.APP_TEMPLATE));

		// The back key and the new_back button must each leave the mall id at 135. The id is set
		// back to 46 between the two, so the second check proves the button sets it again.
		house.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("135", MallData.getMid(app));
		MallData.setMid(app, "46");
		house.findViewById(R.id.new_back).performClick();
		assertEquals("135", MallData.getMid(app));
		assertTrue(house.isFinishing());
	}
}
