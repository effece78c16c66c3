/*
 * Exercises the map search screen and the screens around it: suggestions and history in
 * MapSearchActivity, the shortcut buttons, picking my location or a map point, the route form
 * StartPathPlanningActivity, MapGotoActivity and the companion screen MapPeerActivity. Before each
 * test, MapTest.building registers the shared mall answers. Results travel as intent extras. The
 * search screen finishes with MAP_SEARCH and name, sid, fid, x and y strings. The form finishes
 * with PLANNING_CODE and two saved MapPoint strings, and MapGotoActivity passes those on. The
 * search history is kept in MapSearchDB as JSON with a d array of entries.
 */
package com.garravio.brinotra;

import static com.garravio.brinotra.MapTest.building;
import static com.garravio.brinotra.MapTest.card;
import static com.garravio.brinotra.MapTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.db.MapSearchDB;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.map.MapGotoActivity;
import com.garravio.brinotra.map.MapPeerActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.map.MapSearchActivity;
import com.garravio.brinotra.map.StartPathPlanningActivity;
import com.garvotro.lib.bean.Poi;
import com.garvotro.lib.config.AppContext;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.StateCode;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MapSearchTest extends AppTest {

	@Before
	public void mall() {
		building(this);
	}

	private static MapSearchActivity search(Intent extras) {
		return Robolectric.buildActivity(MapSearchActivity.class, extras).setup().get();
	}

	/**
	 * Parses the string coordinates as floats and returns asSaveString. That form is what the
	 * choosedPointStr, map_choosed_point, start_point and end_point extras carry, and what new
	 * MapPoint(String) reads back. A coordinate that is not a number throws NumberFormatException.
	 */
	private static String point(String name, String fid, String x, String y) {
		MapPoint point = new MapPoint();
		point.setName(name);
		point.setFid(fid);
		point.setX(Float.parseFloat(x));
		point.setY(Float.parseFloat(y));
		return point.asSaveString();
	}

	/**
	 * Lists the n names of the stored d array in order, separated by spaces. A null record gives
	 * an empty string.
	 */
	private String history() {
		JSONObject json = new MapSearchDB(app).getMapSearch();
		StringBuilder names = new StringBuilder();
		for (int i = 0; json != null && i < json.optJSONArray("d").length(); i++) {
			names.append(json.optJSONArray("d").optJSONObject(i).optString("n")).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void typingSuggestsShopsAndATapReturnsOneAndKeepsTenInTheHistory() throws Exception {
		// Ten old entries, 店1 to 店10, fill the history before the screen opens.
		JSONArray old = new JSONArray();
		for (int i = 1; i <= 10; i++) {
			old.put(new JSONObject().put("id", "" + i).put("n", "店" + i).put("fid", "1").put("x", "1").put("y", "2"));
		}
		new MapSearchDB(app).insertMapSearchInfo(new JSONObject().put("d", old).toString());
		answer("ShopSuggest", "{\"m\":1,\"d\":[{\"id\":\"201\",\"n\":\"海底捞\",\"fid\":\"2\",\"x\":\"80\",\"y\":\"70\"}]}");
		MapSearchActivity search = search(new Intent());
		EditText edit = (EditText) search.findViewById(R.id.map_search_edit);
		// Typing one character sends ShopSuggest with that character, percent-encoded, as n, and
		// the reply fills the suggestion list.
		edit.setText("海");
		ListView list = find(search.findViewById(R.id.shop_search_layout), ListView.class);
		await(() -> withText(list, "海底捞") != null);
		assertTrue(requests().matches("(?s).*ShopSuggest [^\\n]*\\bn=%E6%B5%B7.*"));
		// The suggestion is taken at list position 1. The screen finishes with MAP_SEARCH, isShop
		// and the shop's sid, fid, x and y.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(MapSearchActivity.MAP_SEARCH, shadowOf(search).getResultCode());
		Intent shop = shadowOf(search).getResultIntent();
		assertTrue(shop.getBooleanExtra("isShop", false));
		assertEquals("201|2|80|70", shop.getStringExtra("sid") + "|" + shop.getStringExtra("fid") + "|"
				+ shop.getStringExtra("x") + "|" + shop.getStringExtra("y"));
		// Adding 海底捞 to a history of ten drops the oldest, 店1, and appends the new entry last, so
		// ten remain.
		assertEquals("店2 店3 店4 店5 店6 店7 店8 店9 店10 海底捞", history());

		// The delete button empties the box and shows the default layout again.
		search.findViewById(R.id.map_search_delete).performClick();
		assertEquals("", edit.getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.default_search_layout).getVisibility());

		MapSearchActivity again = search(new Intent());
		ViewGroup chips = (ViewGroup) again.findViewById(R.id.map_search_history);
		// A history chip returns its entry's id and moves that entry to the end. 店5 leaves its
		// place between 店4 and 店6 and becomes last, and the count stays at ten.
		withText(chips, "店5").performClick();
		assertEquals("5", shadowOf(again).getResultIntent().getStringExtra("sid"));
		assertEquals("店2 店3 店4 店6 店7 店8 店9 店10 海底捞 店5", history());
	}

	@Test
	public void shortcutsReturnAFacilityTypeOrThePromotions() {
		MapSearchActivity search = search(new Intent());
		// The toilet shortcut returns TPoiType.toilet as type, with the name 卫生间. The promotion
		// shortcut returns only the isPromotion flag.
		search.findViewById(R.id.map_toilet_search).performClick();
		assertEquals(Poi.TPoiType.toilet, shadowOf(search).getResultIntent().getSerializableExtra("type"));
		assertEquals("卫生间", shadowOf(search).getResultIntent().getStringExtra("name"));

		MapSearchActivity promotions = search(new Intent());
		promotions.findViewById(R.id.promotion_shop_search).performClick();
		assertTrue(shadowOf(promotions).getResultIntent().getBooleanExtra("isPromotion", false));

		MapSearchActivity atm = search(new Intent());
		// The ATM shortcut leaves the screen open.
		atm.findViewById(R.id.map_atm_search).performClick();
		assertFalse(atm.isFinishing());
	}

	@Test
	public void myLocationComesBackAsTextAndAMapPickIsRelayed() {
		configured("\"indoorLocation\":true");
		// With no location set, using my location shows a toast and keeps the screen open.
		AppContext.getInstance().getLocationService().setLocation(null);
		MapSearchActivity failed = search(new Intent().putExtra("choosePoint", true).putExtra("isStart", true));
		failed.findViewById(R.id.use_my_location).performClick();
		await(() -> "未取得当前位置信息，请选择地图选点或者搜索附近商铺 ".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(failed.isFinishing());

		// A successful fix at 230, 120 comes back as 我的位置 with fid 1 and coordinates printed as
		// floats, 230.0 and 120.0. The isStart flag of the request is echoed.
		AppContext.getInstance().getLocationService().setLocation(new Coordinate(StateCode.LOCATION_OK, 230, 120, "46", "1"));
		MapSearchActivity mine = search(new Intent().putExtra("choosePoint", true).putExtra("isStart", true));
		mine.findViewById(R.id.use_my_location).performClick();
		await(mine::isFinishing);
		Intent here = shadowOf(mine).getResultIntent();
		assertEquals("我的位置|1|230.0|120.0", here.getStringExtra("name") + "|" + here.getStringExtra("fid") + "|"
				+ here.getStringExtra("x") + "|" + here.getStringExtra("y"));
		assertTrue(here.getBooleanExtra("isStart", false));

		MapSearchActivity pick = search(new Intent().putExtra("choosePoint", true).putExtra("isEnd", true));
		// Map picking starts MapActivity in choosePoint mode. Its MAP_SEARCH result with
		// choosedPointStr becomes name, fid, x and y extras with an empty sid, as the double bar
		// in 星巴克||1 shows, and isEnd is kept.
		pick.findViewById(R.id.use_choose_location).performClick();
		Intent map = shadowOf(pick).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getBooleanExtra("choosePoint", false));
		shadowOf(pick).receiveResult(map, MapSearchActivity.MAP_SEARCH,
				new Intent().putExtra("choosedPointStr", point("星巴克", "1", "50", "40")));
		Intent picked = shadowOf(pick).getResultIntent();
		assertEquals("星巴克||1|50.0|40.0", picked.getStringExtra("name") + "|" + picked.getStringExtra("sid") + "|"
				+ picked.getStringExtra("fid") + "|" + picked.getStringExtra("x") + "|" + picked.getStringExtra("y"));
		assertTrue(picked.getBooleanExtra("isEnd", false));
	}

	@Test
	public void routeFormNeedsBothPointsSwapsAndReturnsThem() {
		StartPathPlanningActivity form = Robolectric.buildActivity(StartPathPlanningActivity.class).setup().get();
		TextView start = (TextView) form.findViewById(R.id.start_btn_start_path_planning_activity);
		// Without a start the button only toasts. After the start is filled, it toasts again for
		// the missing end.
		start.performClick();
		assertEquals("请输入我的位置", ShadowToast.getTextOfLatestToast());

		// The start field opens the search in choosePoint mode with isStart set. A result carrying
		// isStart fills the start.
		form.findViewById(R.id.input_start_point_edit_start_path_planning_activity).performClick();
		Intent searchStart = shadowOf(form).getNextStartedActivity();
		assertTrue(searchStart.getBooleanExtra("choosePoint", false) && searchStart.getBooleanExtra("isStart", false));
		shadowOf(form).receiveResult(searchStart, MapSearchActivity.MAP_SEARCH, new Intent().putExtra("name", "海底捞")
				.putExtra("fid", "2").putExtra("x", "80").putExtra("y", "70").putExtra("isStart", true));
		start.performClick();
		assertEquals("请输入目的位置", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.input_end_point_edit_start_path_planning_activity).performClick();
		Intent searchEnd = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(searchEnd, MapSearchActivity.MAP_SEARCH, new Intent().putExtra("name", "星巴克")
				.putExtra("fid", "1").putExtra("x", "50").putExtra("y", "40").putExtra("isEnd", true));
		// Exchange swaps the two points, so 星巴克 becomes the start and 海底捞, at x 80, the end.
		form.findViewById(R.id.exchange_start_end_btn_start_path_planning_activity).performClick();
		assertEquals("星巴克", ((TextView) form.findViewById(R.id.input_start_point_edit_start_path_planning_activity)).getText().toString());
		// With both points set, the form finishes with PLANNING_CODE and both points as saved
		// strings.
		start.performClick();
		assertEquals(StartPathPlanningActivity.PLANNING_CODE, shadowOf(form).getResultCode());
		assertEquals("星巴克", new MapPoint(shadowOf(form).getResultIntent().getStringExtra("start_point")).getName());
		assertEquals(80f, new MapPoint(shadowOf(form).getResultIntent().getStringExtra("end_point")).getX(), 0.01);
	}

	@Test
	public void mapGotoReturnsBothPointsOrShowsTheRouteToTheDesk() {
		String desk = point("服务台", "1", "150", "120");
		// With request_type 2 the route form opens at once for the given point. The form's result
		// is passed back as RESULT_POINTS, with the end renamed stop_point, and the screen
		// finishes.
		Activity park = Robolectric.buildActivity(MapGotoActivity.class, new Intent(app, MapGotoActivity.class)
				.putExtra("request_type", 2).putExtra("map_choosed_point", desk)).setup().get();
		Intent form = shadowOf(park).getNextStartedActivity();
		assertEquals(StartPathPlanningActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("服务台", new MapPoint(form.getStringExtra("map_choosed_point")).getName());
		shadowOf(park).receiveResult(form, StartPathPlanningActivity.PLANNING_CODE, new Intent()
				.putExtra("start_point", point("海底捞", "2", "80", "70")).putExtra("end_point", desk));
		assertEquals(MapGotoActivity.RESULT_POINTS, shadowOf(park).getResultCode());
		assertEquals("海底捞", new MapPoint(shadowOf(park).getResultIntent().getStringExtra("start_point")).getName());
		assertEquals("服务台", new MapPoint(shadowOf(park).getResultIntent().getStringExtra("stop_point")).getName());
		assertTrue(park.isFinishing());

		// With request_type 3 the screen stays open. It asks GetRouteData with the end x as tpx
		// and, once the route is drawn, shows the floor strip and moves to the route's first
		// floor, 2.
		answer("GetRouteData", "{\"m\":1,\"gs\":[{\"FloorID\":\"2\",\"X\":80,\"Y\":70},{\"FloorID\":\"1\",\"X\":150,\"Y\":120}]}");
		Activity info = Robolectric.buildActivity(MapGotoActivity.class, new Intent(app, MapGotoActivity.class)
				.putExtra("name", "服务台").putExtra("request_type", 3).putExtra("map_choosed_point", desk)).setup().get();
		View root = info.getWindow().getDecorView();
		await(() -> map(root).isMapReady());
		Intent deskForm = shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(deskForm, StartPathPlanningActivity.PLANNING_CODE, new Intent()
				.putExtra("start_point", point("海底捞", "2", "80", "70")).putExtra("end_point", desk));
		await(() -> info.findViewById(R.id.floor_switch).getVisibility() == View.VISIBLE && "2".equals(map(root).getCurFloor().getId()));
		assertTrue(requests().matches("(?s).*GetRouteData [^\\n]*\\btpx=150\\.0\\b.*"));
		assertFalse(info.isFinishing());
	}

	/** The companions' points that the screen draws. */
	private static int peers() {
		// Reads the static truePoints array by reflection and counts its non-null slots, so points
		// left over from an earlier poll would raise the count. Reflection failures are rethrown
		// as RuntimeException.
		try {
			Field field = MapPeerActivity.class.getDeclaredField("truePoints");
			field.setAccessible(true);
			int n = 0;
			for (Object point : (Object[]) field.get(null)) {
				n += point == null ? 0 : 1;
			}
			return n;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void companionsAreDrawnEachPollWithNoStaleOnesAndBackCloses() throws Exception {
		AppContext.getInstance().getLocationService().setLocation(new Coordinate(StateCode.LOCATION_OK, 230, 120, "46", "2"));
		answer("GetPeerLocList", "{\"m\":1,\"d\":[{\"x\":10,\"y\":10},{\"x\":20,\"y\":20},{\"x\":30,\"y\":30}]}");
		MapPeerActivity peer = Robolectric.buildActivity(MapPeerActivity.class).setup().get();
		View root = peer.getWindow().getDecorView();
		// The map must be ready on the fix's floor 2 and must have asked GetPeerLocList before the
		// three points are counted.
		await(() -> map(root).isMapReady() && "2".equals(map(root).getCurFloor().getId()) && requests().contains("GetPeerLocList"));
		await(() -> peers() == 3);

		answer("GetPeerLocList", "{\"m\":1,\"d\":[{\"x\":40,\"y\":40}]}");
		// Sending empty message 1234 to the private mHandle makes the screen fetch again. A
		// one-peer reply brings the count from 3 to 1.
		Field handler = MapPeerActivity.class.getDeclaredField("mHandle");
		handler.setAccessible(true);
		((Handler) handler.get(peer)).sendEmptyMessage(1234);
		await(() -> peers() == 1);

		// A reply with m 0 only toasts the failure.
		answer("GetPeerLocList", "{\"m\":0}");
		((Handler) handler.get(peer)).sendEmptyMessage(1234);
		await(() -> "获取同行人失败...".equals(ShadowToast.getTextOfLatestToast()));

		// Back is consumed, returning true, and finishes the screen.
		assertTrue(peer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(peer.isFinishing());
	}
}
