/*
 * Robolectric tests cover the offers tab and the screens it leads to: category tabs with their
 * filter chips, the offer list with its expired section, an offer's details and the shops list of
 * an offer. Each test stubs replies with answer, opens the tab through MainActivity or builds a
 * screen directly, waits for the ListView inside promotion_fra, then checks rows, selections and
 * started intents, and reads request parameters from the log with regular expressions that stay on
 * one log line. The helpers list, row, tabs and chips find the same views whether the root is the
 * tab fragment's view or a list screen's decor view.
 */
package com.garravio.brinotra;

import static com.garravio.brinotra.MainActivityTest.main;
import static com.garravio.brinotra.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.preferential.PreferentialBigAdapterV4;
import com.garravio.brinotra.preferential.PreferentialListActivityV5;
import com.garravio.brinotra.preferential.PreferentialShopListActivity;
import com.garravio.brinotra.shop.ShopDetailsActivityV5;
import com.garravio.brinotra.webview.NewWebViewActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A tall screen: every row of a page is laid out. */
@Config(qualifiers = "w360dp-h1600dp")
public class PreferentialTest extends AppTest {

	/**
	 * Two categories, each with an "all" chip of scid 0 and one specific chip; cid ties each chip
	 * to its category, so each category has two chips.
	 */
	private static final String TABS = "{\"l\":[{\"val\":\"美食\",\"cid\":1,\"type\":1},{\"val\":\"服饰\",\"cid\":2,\"type\":2}],"
			+ "\"sl\":[{\"val\":\"全部\",\"scid\":0,\"stype\":1,\"cid\":1},{\"val\":\"中餐\",\"scid\":11,\"stype\":1,\"cid\":1},"
			+ "{\"val\":\"全部\",\"scid\":0,\"stype\":2,\"cid\":2},{\"val\":\"女装\",\"scid\":21,\"stype\":2,\"cid\":2}]}";

	/**
	 * The first shop has st 2, a type and a building; the second has st 1 and an empty type and
	 * building, so the shop list test can check both the shown and the hidden cases.
	 */
	private static final String SHOPS = "[{\"st\":2,\"sn\":\"海底捞\",\"cuct\":\"火锅\",\"bn\":\"A座\",\"fn\":\"2F\",\"dno\":\"201\",\"p\":\"\",\"sid\":201,\"fid\":\"2\"},"
			+ "{\"st\":1,\"sn\":\"西贝\",\"cuct\":\"\",\"bn\":\"\",\"fn\":\"2F\",\"dno\":\"202\",\"p\":\"\",\"sid\":202,\"fid\":\"2\"}]";

	/**
	 * Offer 5 is current; offer 6 has ended and has a url, so the list shows offer 5, an expired
	 * title row, then offer 6.
	 */
	@Before
	public void offers() {
		answer("GetMallPromotionList", "{\"m\":1,\"d\":["
				+ "{\"id\":5,\"url\":\"\",\"p\":\"\",\"n\":\"满100减20\",\"sn\":\"海底捞\",\"st\":\"2026-12-01 00:00:00\",\"et\":\"2099-12-31 00:00:00\",\"pre\":0},"
				+ "{\"id\":6,\"url\":\"http://m.example/p/6\",\"p\":\"\",\"n\":\"旧优惠\",\"sn\":\"西贝\",\"st\":\"2020-01-01\",\"et\":\"2020-02-01\",\"pre\":1}]}");
	}

	/**
	 * Returns null until the fragment has put its ListView in place, which is why every wait
	 * checks for null first.
	 */
	private static ListView list(View root) {
		return find(root.findViewById(R.id.promotion_fra), ListView.class);
	}

	/**
	 * getChildAt counts only laid-out children, headers included, so adding the header count maps
	 * an adapter position to its view while the list is scrolled to the top.
	 */
	private static View row(ListView list, int position) {
		return list.getChildAt(position + list.getHeaderViewsCount());
	}

	private static ViewGroup tabs(View root) {
		return (ViewGroup) root.findViewById(R.id.tab_header_tabs);
	}

	private static ViewGroup chips(View root) {
		return (ViewGroup) ((ViewGroup) root.findViewById(R.id.filter)).getChildAt(0);
	}

	/**
	 * Opens the main screen and clicks its fifth tab, the offers tab.
	 */
	private MainActivity offersTab() {
		MainActivity main = main(new Intent());
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
		return main;
	}

	/**
	 * Loads the first category's first page, checks its chips and the current and expired rows,
	 * then switches to the second category, which gets a new list with the big adapter, and picks
	 * its specific chip.
	 */
	@Test
	public void offersTabShowsTheCategoriesAndTheirListsWithTheExpiredRow() {
		answer("GetCategoryTabList", TABS);
		View tab = shown(offersTab()).getView();
		// Three children: the current offer, the expired title and the expired offer.
		await(() -> list(tab) != null && list(tab).getChildCount() >= 3);
		// t=2 is the parameter sent with the tab request.
		assertTrue(requests().matches("(?s).*GetCategoryTabList [^\\n]*\\bt=2\\b.*"));
		assertTrue(requests().matches("(?s).*GetMallPromotionList [^\\n]*\\bcid=1\\b.*"));
		assertTrue(requests().matches("(?s).*GetMallPromotionList [^\\n]*\\bpi=1\\b.*"));
		// Two chips for category 1: its "all" chip and its specific one.
		assertEquals(2, chips(tab).getChildCount());
		ListView list = list(tab);
		assertTrue(((TextView) row(list, 0).findViewById(R.id.img_time)).getText().toString().startsWith("剩余"));
		assertEquals("满100减20", ((TextView) row(list, 0).findViewById(R.id.info)).getText().toString());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.expired_title_text).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.expired_icon).getVisibility());

		tabs(tab).getChildAt(1).performClick();
		// Switching category replaces the ListView, so the wait needs an instance other than the
		// old one.
		await(() -> list(tab) != list && list(tab) != null && list(tab).getChildCount() >= 3);
		assertTrue(requests().matches("(?s).*GetMallPromotionList [^\\n]*\\bcid=2\\b.*"));
		// The list has headers, so its adapter is wrapped and the big adapter is reached through
		// getWrappedAdapter.
		assertTrue(((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter() instanceof PreferentialBigAdapterV4);
		chips(tab).getChildAt(1).performClick();
		await(() -> requests().matches("(?s).*GetMallPromotionList [^\\n]*\\bscid=21\\b.*"));
	}

	/** A phone's screen: both big rows' texts show, the second row on it too. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void bigRowsShowTheirTextsUnderThePicture() {
		// A method-level Config overrides the class's tall screen, so only the rows that fit are
		// laid out.
		answer("GetCategoryTabList", TABS);
		View tab = shown(offersTab()).getView();
		await(() -> list(tab) != null && list(tab).getChildCount() >= 3);
		tabs(tab).getChildAt(1).performClick();
		await(() -> list(tab) != null && ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter() instanceof PreferentialBigAdapterV4
				&& list(tab).getChildCount() >= 3);
		// Waits for every reply so the rows checked below are final.
		answered();
		// a list lays out only the rows on screen: the second offer's is row 2, after the expired title
		ListView list = list(tab);
		for (int position : new int[] { 0, 2 }) {
			for (int id : new int[] { R.id.info, R.id.shop_name, R.id.time }) {
				View text = row(list, position).findViewById(id);
				// A positive width and height show the text really got space in the layout, not
				// only a value.
				assertTrue(((TextView) text).getText().length() > 0 && text.getWidth() > 0 && text.getHeight() > 0);
			}
		}
	}

	@Test
	public void withoutTabsTheWholeListShowsAndANetworkErrorOffersTheRetry() {
		// An empty reply to the tab request fails the load and shows the retry text.
		answer("GetCategoryTabList", "");
		View tab = shown(offersTab()).getView();
		await(() -> withText(tab, "加载失败，点击重试") != null);
		// Empty category lists on retry make the tab load the whole list with cid=0 and hide the
		// loading page.
		answer("GetCategoryTabList", "{\"l\":[],\"sl\":[]}");
		withText(tab, "加载失败，点击重试").performClick();
		await(() -> list(tab) != null && list(tab).getChildCount() >= 3);
		assertTrue(requests().matches("(?s).*GetMallPromotionList [^\\n]*\\bcid=0\\b.*"));
		assertEquals(View.GONE, tab.findViewById(R.id.loadingpage).getVisibility());
	}

	/**
	 * The expired title row starts nothing, the expired offer with a url opens it in the web view,
	 * the current offer without a url opens its details, whose shops button opens the shop list
	 * with both shops.
	 */
	@Test
	public void rowsOpenTheirPageOrTheOfferWhoseShopsButtonOpensItsShops() throws Exception {
		answer("GetCategoryTabList", "{\"l\":[],\"sl\":[]}");
		MainActivity main = offersTab();
		View tab = shown(main).getView();
		await(() -> list(tab) != null && list(tab).getChildCount() >= 3);
		ListView list = list(tab);
		// performItemClick takes the adapter position, which includes the headers.
		list.performItemClick(row(list, 1), 1 + list.getHeaderViewsCount(), 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(row(list, 2), 2 + list.getHeaderViewsCount(), 0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.example/p/6", page.getStringExtra("url"));
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Intent offer = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivitiesDetailsActivityV4.class.getName(), offer.getComponent().getClassName());
		assertEquals(5, offer.getIntExtra("pid", 0));

		// The details reply carries the two shops, which later go to the shop list as slArray.
		answer("GetPromotionDetails", "{\"m\":1,\"d\":{\"n\":\"满100减20\",\"p\":\"\",\"st\":\"2026-12-01 00:00:00\",\"et\":\"2026-12-31 00:00:00\",\"sl\":" + SHOPS + "}}");
		Activity details = Robolectric.buildActivity(ActivitiesDetailsActivityV4.class, offer).setup().get();
		await(() -> withText(details.getWindow().getDecorView(), "满100减20") != null);
		assertTrue(requests().matches("(?s).*GetPromotionDetails [^\\n]*\\bpid=5\\b.*"));
		// The start and end show as day dates with dots, joined by a tilde.
		assertTrue(withText(details.getWindow().getDecorView(), "2026.12.01~2026.12.31") != null);
		details.findViewById(R.id.activities_details_shops).performClick();
		Intent shops = shadowOf(details).getNextStartedActivity();
		assertEquals(PreferentialShopListActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals(2, new JSONArray(shops.getStringExtra("slArray")).length());
	}

	@Test
	public void listScreenPreselectsItsCategoryAndBackCloses() {
		answer("GetCategoryTabList", TABS);
		Activity offers = Robolectric.buildActivity(PreferentialListActivityV5.class,
				new Intent(app, PreferentialListActivityV5.class).putExtra("cid", 2).putExtra("scid", 21)).setup().get();
		View root = offers.getWindow().getDecorView();
		await(() -> list(root) != null);
		assertTrue(tabs(root).getChildAt(1).isSelected());
		assertTrue(chips(root).getChildAt(1).isSelected());
		await(() -> requests().matches("(?s).*GetMallPromotionList [^\\n]*\\bscid=21\\b.*"));
		root.findViewById(R.id.tab_header_back).performClick();
		assertTrue(offers.isFinishing());
	}

	@Test
	public void aListScreenTheSystemRecreatedKeepsItsFragmentAndShowsItsList() {
		answer("GetCategoryTabList", TABS);
		ActivityController<PreferentialListActivityV5> screen = Robolectric.buildActivity(PreferentialListActivityV5.class,
				new Intent(app, PreferentialListActivityV5.class)).setup();
		await(() -> list(screen.get().getWindow().getDecorView()) != null);
		// Waiting for every reply first keeps the count from including a request still on its way.
		answered();
		// Split pieces are one more than matches; only the difference is compared, so that offset
		// cancels out.
		int asked = requests().split("GetCategoryTabList", -1).length;

		screen.recreate();
		View root = screen.get().getWindow().getDecorView();
		await(() -> list(root) != null && list(root).getChildCount() >= 3);
		answered();
		assertEquals(asked + 1, requests().split("GetCategoryTabList", -1).length);
	}

	@Test
	public void shopsOfAnOfferShowTheirRowsAndOpenTheShopOrTheMap() {
		// Turns on indoorMap in the configuration before the map button of a row is used below.
		configured("\"indoorMap\":true");
		Activity shops = Robolectric.buildActivity(PreferentialShopListActivity.class,
				new Intent(app, PreferentialShopListActivity.class).putExtra("slArray", SHOPS)).setup().get();
		// The count comes from the two entries of slArray.
		assertEquals("全部2家商户", ((TextView) shops.findViewById(R.id.shoplist_number)).getText().toString());
		LinearLayout rows = (LinearLayout) shops.findViewById(R.id.lin);
		// st 2 shows the VIP badge and st 1 hides it; the empty type of the second shop hides its
		// type view.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.shop_vip_img).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.shop_vip_img).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.shop_type).getVisibility());
		// The floor text joins building, floor and door with no separators.
		assertEquals("A座2F201", ((TextView) rows.getChildAt(0).findViewById(R.id.shop_floor)).getText().toString());

		rows.getChildAt(0).findViewById(R.id.rel).performClick();
		Intent shop = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShopDetailsActivityV5.class.getName(), shop.getComponent().getClassName());
		assertEquals(201, shop.getIntExtra("sid", 0));
		// The map gets the shop id as an int and its fid as the floor string.
		rows.getChildAt(1).findViewById(R.id.shop_map).performClick();
		Intent map = shadowOf(shops).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(202, map.getIntExtra("sid", 0));
		assertEquals("2", map.getStringExtra("floor"));
	}
}
