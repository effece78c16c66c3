/*
 * Exercises the indoor map: the map tab of MainActivity through MapFragmentV2, MapActivity in its
 * plain, shop and point-choosing modes, ContinuousLocation and HttpTaskExecuter. BUILDING and
 * building register a two-floor mall with its floor list and one shop card, and MapSearchTest
 * reuses building, map and card. Most tests open the tab with mapTab and tap map coordinates that
 * tap turns into screen pixels. They then read the floor label, the current floor and the first
 * gallery card, or pass search and route results straight into onActivityResult.
 */
package com.garravio.brinotra;

import static com.garravio.brinotra.MainActivityTest.main;
import static com.garravio.brinotra.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.location.ContinuousLocation;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.map.MapFragmentV2;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.map.MapSearchActivity;
import com.garravio.brinotra.map.StartPathPlanningActivity;
import com.garravio.brinotra.shop.ShopDetailsActivityV5;
import com.garvotro.lib.bean.Poi;
import com.garvotro.lib.config.AppContext;
import com.garvotro.lib.httpBase.HttpTaskCallback;
import com.garvotro.lib.httpBase.HttpTaskExecuter;
import com.garvotro.lib.httpBase.HttpTaskRequest;
import com.garvotro.lib.httpBase.HttpTaskResponse;
import com.garvotro.lib.map.MapView;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.StateCode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTest {

	/**
	 * Reading x, y, w and h as a box: 星巴克 spans 0–100 by 0–80 and 卫生间 200–260 by 100–140 on floor
	 * 1, 空铺 has an empty id at 300,0, and 海底捞 fills 160 by 140 on floor 2. The taps below are
	 * chosen against these boxes: 50,40 hits 星巴克, 230,120 the toilet, 150,30 nothing and 330,20
	 * 空铺.
	 */
	private static final String BUILDING = "{\"fid\":\"1\",\"floors\":["
			+ "{\"id\":\"1\",\"name\":\"1F\",\"pois\":[{\"id\":\"101\",\"n\":\"星巴克\",\"t\":\"merchant\",\"x\":0,\"y\":0,\"w\":100,\"h\":80},"
			+ "{\"id\":\"151\",\"n\":\"卫生间\",\"t\":\"toilet\",\"x\":200,\"y\":100,\"w\":60,\"h\":40},"
			+ "{\"id\":\"\",\"n\":\"空铺\",\"t\":\"merchant\",\"x\":300,\"y\":0,\"w\":60,\"h\":40}]},"
			+ "{\"id\":\"2\",\"name\":\"2F\",\"pois\":[{\"id\":\"201\",\"n\":\"海底捞\",\"t\":\"merchant\",\"x\":0,\"y\":0,\"w\":160,\"h\":140}]}]}";

	@Before
	public void mall() {
		building(this);
	}

	/** The mall's building, floors and shop cards on the server. */
	static void building(AppTest test) {
		test.answer("MallFloorPOI", BUILDING);
		test.answer("GetMallFloorList", "{\"m\":1,\"fid\":\"1\",\"d\":[{\"ID\":1,\"Name\":\"1F\",\"Tag\":\"购物\"},{\"ID\":2,\"Name\":\"2F\",\"Tag\":\"餐饮\"}]}");
		// Every shop card request gets this one reply, so a card reads 星巴克|1F A区 from f and dn.
		test.answer("GetShopBaseInfoV2", "{\"m\":1,\"d\":{\"id\":101,\"n\":\"星巴克\",\"logo\":\"\",\"bn\":\"\",\"f\":\"1F\",\"dn\":\"A区\",\"hp\":1,\"hg\":0,\"dx\":\"50\",\"dy\":\"40\"}}");
	}

	/** MainActivity on its map tab, the map loaded. */
	private MainActivity mapTab() {
		// Index 3 is the map tab in the default six.
		MainActivity main = main(new Intent());
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
		View tab = shown(main).getView();
		// The wait ends only once the map is ready and the floor label is filled, so later taps
		// land on a drawn floor.
		await(() -> map(tab).isMapReady() && !floorText(tab).isEmpty());
		return main;
	}

	static MapView map(View root) {
		return find(root, MapView.class);
	}

	private static String floorText(View root) {
		return ((TextView) root.findViewById(R.id.map_floor_text)).getText().toString();
	}

	private static Gallery gallery(View root) {
		return (Gallery) root.findViewById(R.id.gallery);
	}

	static String card(View root) {
		Gallery gallery = gallery(root);
		// Returns null when the gallery is hidden or empty. Otherwise it joins the first card's
		// name and address with a bar.
		if (gallery.getVisibility() != View.VISIBLE || gallery.getChildCount() == 0) {
			return null;
		}
		View card = gallery.getChildAt(0);
		return ((TextView) card.findViewById(R.id.shop_info_name)).getText() + "|"
				+ ((TextView) card.findViewById(R.id.shop_info_addr)).getText();
	}

	/** A finger's tap on the map at the map point. */
	private static void tap(View root, float x, float y) {
		// Converts through the map's own transform, so the tap follows the current zoom and
		// offset, then sends a down and an up 50 ms apart at the same pixel.
		MapView map = map(root);
		Point pt = map.mapPointToScreen(new PointF(x, y));
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pt.x, pt.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pt.x, pt.y, 0));
	}

	@Test
	public void mapTabShowsTheDefaultFloorAndThePickerSwitchesFloor() {
		View tab = shown(mapTab()).getView();
		assertEquals("1F", floorText(tab));
		assertEquals("1", map(tab).getCurFloor().getId());
		// The first floor load asks MallFloorPOI for mall 46, and the default floor is 1F.
		assertTrue(requests().contains("/Services/MallFloorPOI?mallid=46"));

		// The floor label opens a picker. Item 1 is 2F, which switches both the map and the label.
		tab.findViewById(R.id.map_floor_layout).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(1);
		await(() -> "2".equals(map(tab).getCurFloor().getId()));
		assertEquals("2F", floorText(tab));
	}

	@Test
	public void tapsShowTheShopsCardAFacilitysCardOrNone() {
		MainActivity main = mapTab();
		View tab = shown(main).getView();
		// The 星巴克 tap loads its card through GetShopBaseInfoV2 with sid 101. The card's base
		// layout opens ShopDetailsActivityV5 with sid as an int.
		tap(tab, 50, 40);
		await(() -> card(tab) != null);
		assertEquals("星巴克|1F A区", card(tab));
		assertTrue(requests().matches("(?s).*GetShopBaseInfoV2 [^\\n]*\\bsid=101\\b.*"));
		gallery(tab).getChildAt(0).findViewById(R.id.shop_info_base_layout).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailsActivityV5.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("sid", 0));

		// The toilet's card title starts with 厕所, not with the POI name 卫生间.
		tap(tab, 230, 120);
		await(() -> card(tab) != null && card(tab).startsWith("厕所"));

		// A tap outside every box hides the gallery.
		tap(tab, 150, 30);
		assertEquals(View.GONE, gallery(tab).getVisibility());
		// a shop without an id: no card
		tap(tab, 330, 20);
		assertEquals(View.GONE, gallery(tab).getVisibility());
	}

	@Test
	public void aFailedFloorListIsAskedForAgainFromThePicker() {
		// An empty floor list reply leaves the tab without floors.
		answer("GetMallFloorList", "");
		MainActivity main = main(new Intent());
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
		View failed = shown(main).getView();
		answered();
		building(this);
		// With floors still missing, the picker only toasts. After that toast, 1F appears once the
		// answers are valid again, and only then does the picker open a dialog.
		failed.findViewById(R.id.map_floor_layout).performClick();
		assertEquals("楼层数据读取中，请稍后再试。", ShadowToast.getTextOfLatestToast());
		answered();
		await(() -> "1F".equals(floorText(failed)));
		failed.findViewById(R.id.map_floor_layout).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void searchResultsMarkAShopPromotionsOrAFacilityAndClearEndsThem() throws Exception {
		MapFragmentV2 fragment = (MapFragmentV2) shown(mapTab());
		View tab = fragment.getView();
		tap(tab, 50, 40);
		await(() -> card(tab) != null);
		Intent shop = new Intent().putExtra("isShop", true).putExtra("name", "海底捞").putExtra("sid", "201")
				.putExtra("fid", "2").putExtra("x", "80").putExtra("y", "70");
		answer("GetShopBaseInfoV2", "{\"m\":1,\"d\":{\"id\":201,\"n\":\"海底捞\",\"f\":\"2F\",\"dn\":\"\",\"dx\":\"80\",\"dy\":\"70\"}}");
		// A shop result moves to the shop's floor 2, shows its card and writes its name into the
		// search box. The address is 2F followed by a space because dn is empty.
		fragment.onActivityResult(MapSearchActivity.MAP_SEARCH, MapSearchActivity.MAP_SEARCH, shop);
		await(() -> "2".equals(map(tab).getCurFloor().getId()) && card(tab) != null);
		answered();
		assertEquals("海底捞|2F ", card(tab));
		assertEquals("海底捞", ((TextView) tab.findViewById(R.id.map_search_edit)).getText().toString());
		// the shop tapped before is neither asked for again nor marked
		assertEquals(1, requests().split("GetShopBaseInfoV2 [^\\n]*\\bsid=101\\b", -1).length - 1);
		// mPops is read by reflection. Its keys hold only 201, the searched shop.
		Field pops = MapView.class.getDeclaredField("mPops");
		pops.setAccessible(true);
		assertEquals("[201]", ((Map<?, ?>) pops.get(map(tab))).keySet().toString());

		// A promotions result asks GetFloorPromotions for the current floor 2 and shows both shops
		// in the gallery. An empty sp list instead toasts that the floor has none.
		answer("GetFloorPromotions", "{\"m\":1,\"sp\":[{\"sid\":201,\"sn\":\"海底捞\",\"sl\":\"\",\"fn\":\"2F\",\"hp\":true,\"hg\":false,\"dx\":80,\"dy\":70},"
				+ "{\"sid\":202,\"sn\":\"西贝\",\"sl\":\"\",\"fn\":\"2F\",\"hp\":false,\"hg\":true,\"dx\":220,\"dy\":50}]}");
		fragment.onActivityResult(MapSearchActivity.MAP_SEARCH, MapSearchActivity.MAP_SEARCH,
				new Intent().putExtra("isPromotion", true).putExtra("name", "有优惠、团购的商铺"));
		await(() -> gallery(tab).getAdapter() != null && gallery(tab).getAdapter().getCount() == 2);
		assertTrue(requests().matches("(?s).*GetFloorPromotions [^\\n]*\\bfid=2\\b.*"));

		answer("GetFloorPromotions", "{\"m\":1,\"sp\":[]}");
		fragment.onActivityResult(MapSearchActivity.MAP_SEARCH, MapSearchActivity.MAP_SEARCH,
				new Intent().putExtra("isPromotion", true).putExtra("name", "有优惠、团购的商铺"));
		await(() -> "当前楼层暂无商家优惠".equals(ShadowToast.getTextOfLatestToast()));

		// A facility type result writes its name into the search box.
		fragment.onActivityResult(MapSearchActivity.MAP_SEARCH, MapSearchActivity.MAP_SEARCH,
				new Intent().putExtra("type", Poi.TPoiType.toilet).putExtra("name", "卫生间"));
		assertEquals("卫生间", ((TextView) tab.findViewById(R.id.map_search_edit)).getText().toString());

		// Delete empties the box and hides the gallery.
		tab.findViewById(R.id.map_search_delete).performClick();
		assertEquals("", ((TextView) tab.findViewById(R.id.map_search_edit)).getText().toString());
		assertEquals(View.GONE, gallery(tab).getVisibility());
	}

	@Test
	public void goThereWithoutIndoorLocationPlansTheRouteAndItsFloorStrip() {
		configured("\"indoorLocation\":false");
		MainActivity main = mapTab();
		MapFragmentV2 fragment = (MapFragmentV2) shown(main);
		View tab = fragment.getView();
		tap(tab, 50, 40);
		await(() -> card(tab) != null);
		// Go there on the card opens the route form with 星巴克 as the chosen point.
		gallery(tab).getChildAt(0).findViewById(R.id.shop_info_go_there_layout).performClick();
		Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(StartPathPlanningActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("星巴克", new MapPoint(form.getStringExtra("map_choosed_point")).getName());

		// The route runs along 2F and then 1F. After the route result the map starts on floor 2,
		// and the strip shows three children: 2F first, then one that moves to floor 1, then one
		// that hides the strip.
		answer("GetRouteData", "{\"m\":1,\"gs\":[{\"FloorID\":\"2\",\"X\":80,\"Y\":70},{\"FloorID\":\"2\",\"X\":230,\"Y\":180},"
				+ "{\"FloorID\":\"1\",\"X\":230,\"Y\":180},{\"FloorID\":\"1\",\"X\":50,\"Y\":40}]}");
		MapPoint start = new MapPoint();
		start.setName("海底捞");
		start.setFid("2");
		start.setX(80);
		start.setY(70);
		fragment.onActivityResult(StartPathPlanningActivity.PLANNING_CODE, StartPathPlanningActivity.PLANNING_CODE,
				new Intent().putExtra("start_point", start.asSaveString()).putExtra("end_point", form.getStringExtra("map_choosed_point")));
		ViewGroup strip = (ViewGroup) tab.findViewById(R.id.floor_switch);
		await(() -> strip.getVisibility() == View.VISIBLE && strip.getChildCount() == 3 && "2".equals(map(tab).getCurFloor().getId()));
		// The request carries the start floor 2 as fpfid and rm=3 while indoor location is off.
		assertTrue(requests().matches("(?s).*GetRouteData [^\\n]*\\bfpfid=2\\b.*"));
		assertTrue(requests().matches("(?s).*GetRouteData [^\\n]*\\brm=3\\b.*"));
		assertEquals("2F", ((TextView) strip.getChildAt(0)).getText().toString());

		strip.getChildAt(1).performClick();
		await(() -> "1".equals(map(tab).getCurFloor().getId()));
		strip.getChildAt(2).performClick();
		assertEquals(View.GONE, strip.getVisibility());
	}

	@Test
	public void myLocationTakesTheIndoorFixOrSaysItFailed() {
		configured("\"indoorLocation\":true");
		ImageView button = (ImageView) shown(mapTab()).getView().findViewById(R.id.map_my_location);
		// With indoor location on, the my-location button is shown.
		assertEquals(View.VISIBLE, button.getVisibility());

		AppContext.getInstance().getLocationService().setLocation(null);
		// With no fix a tap toasts failure. With a fix the button's drawable becomes
		// ic_map_location_my.
		button.performClick();
		await(() -> "抱歉，定位失败".equals(ShadowToast.getTextOfLatestToast()));

		AppContext.getInstance().getLocationService().setLocation(new Coordinate(StateCode.LOCATION_OK, 230, 120, "46", "1"));
		button.performClick();
		await(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.ic_map_location_my);
	}

	@Test
	public void continuousLocationStartsEachRequestAfreshAndStops() {
		final List<String> got = new ArrayList<String>();
		ContinuousLocation location = ContinuousLocation.getInstance(app);
		AppContext.getInstance().getLocationService().setLocation(new Coordinate(StateCode.LOCATION_OK, 230, 120, "46", "1"));
		// The listener receives the indoor flag and the location. A fix at x 230 is reported as
		// true 230.0.
		location.requestLocation((isIndoor, loc) -> got.add(isIndoor + " " + loc.getX()));
		await(() -> got.contains("true 230.0"));

		// the position is gone: the earlier fix is no answer to the next request
		AppContext.getInstance().getLocationService().setLocation(null);
		got.clear();
		location.requestLocation((isIndoor, loc) -> got.add(isIndoor + ""));
		// With no fix, 1.5 s of looper time brings no true report for the new request, so the
		// earlier fix is not reused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(got.contains("true"));
		// Once stopped, ten more seconds on the main looper add no reports.
		location.stopLocation();
		int reports = got.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(reports, got.size());
	}

	@Test
	public void mapActivityShowsTheShopChoosesAPointAndBackHidesTheCardFirst() {
		Activity plain = Robolectric.buildActivity(MapActivity.class).setup().get();
		await(() -> map(plain.getWindow().getDecorView()).isMapReady());
		// A plain MapActivity with no card consumes back and finishes at once.
		assertTrue(plain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(plain.isFinishing());

		Intent open = new Intent(app, MapActivity.class).putExtra("sid", 101).putExtra("floor", "1");
		Activity shop = Robolectric.buildActivity(MapActivity.class, open).setup().get();
		View root = shop.getWindow().getDecorView();
		await(() -> card(root) != null);
		assertEquals("星巴克|1F A区", card(root));
		// With sid 101 and floor 1 the shop's card opens. The first back returns false and only
		// hides the card, and the second finishes.
		assertFalse(shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, gallery(root).getVisibility());
		assertFalse(shop.isFinishing());
		assertTrue(shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shop.isFinishing());

		Activity choose = Robolectric.buildActivity(MapActivity.class,
				new Intent(app, MapActivity.class).putExtra("choosePoint", true)).setup().get();
		View chooseRoot = choose.getWindow().getDecorView();
		// The width check waits for layout, so mapPointToScreen gives real pixels for the tap.
		await(() -> map(chooseRoot).isMapReady() && map(chooseRoot).getWidth() > 0);
		tap(chooseRoot, 50, 40);
		await(() -> card(chooseRoot) != null);
		// In choosePoint mode the go-there button reads 确定. Tapping it finishes with MAP_SEARCH
		// and the point as choosedPointStr, named 星巴克 at x 50.
		TextView ok = (TextView) gallery(chooseRoot).getChildAt(0).findViewById(R.id.shop_info_go_there_text);
		assertEquals("确定", ok.getText().toString());
		gallery(chooseRoot).getChildAt(0).findViewById(R.id.shop_info_go_there_layout).performClick();
		assertEquals(MapSearchActivity.MAP_SEARCH, shadowOf(choose).getResultCode());
		MapPoint chosen = new MapPoint(shadowOf(choose).getResultIntent().getStringExtra("choosedPointStr"));
		assertEquals("星巴克", chosen.getName());
		assertEquals(50f, chosen.getX(), 0.01);
		assertTrue(choose.isFinishing());
	}

	@Test
	public void httpTaskExecuterRunsOneTaskPerCodeAndAborts() {
		final List<String> got = new ArrayList<String>();
		HttpTaskCallback callback = new HttpTaskCallback() {
			@Override
			public void onHttpTaskPre(int what) {
				got.add("pre " + what);
			}

			@Override
			public void onHttpTaskResponseInBackground(int what, HttpTaskResponse response) {
			}

			@Override
			public void onHttpTaskSuccess(int what, HttpTaskResponse response) {
				got.add("ok " + what + " " + response.getBody());
			}

			@Override
			public void onHttpTaskFailed(int what, int errorCode) {
				got.add("failed " + what);
			}

			@Override
			public void onHttpTaskAborted(int what) {
				got.add("aborted " + what);
			}
		};
		HttpTaskExecuter executer = new HttpTaskExecuter(app);
		// The server base comes from the brinotra.server system property.
		String url = System.getProperty("brinotra.server") + "/Services/MallFloorPOI?mallid=46";
		// A second task under a code that is still running is refused with false. A different code
		// starts alongside it.
		assertTrue(executer.executeHttpTask(1, new HttpTaskRequest(url), new HttpTaskResponse(), callback));
		assertFalse(executer.executeHttpTask(1, new HttpTaskRequest(url), new HttpTaskResponse(), callback));
		assertTrue(executer.executeHttpTask(2, new HttpTaskRequest(url), new HttpTaskResponse(), callback));
		// Aborting task 2 reports aborted 2 after its pre and brings no success for it, while task
		// 1 still ends with the BUILDING body.
		executer.abortHttpTask(2);
		await(() -> got.contains("ok 1 " + BUILDING));
		settle();
		// The exact list fixes the order: both pre calls first, then the abort, then task 1's
		// success.
		assertEquals("[pre 1, pre 2, aborted 2, ok 1 " + BUILDING + "]", got.toString());
		// Once task 1 has finished, code 1 is free and accepted again.
		assertFalse(executer.isHttpTaskRunning(1));
		assertTrue(executer.executeHttpTask(1, new HttpTaskRequest(url), new HttpTaskResponse(), callback));
	}
}
