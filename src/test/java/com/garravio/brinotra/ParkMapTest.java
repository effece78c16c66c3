/*
 * Tests the parking map, the find-car screens, the spot form, beacon pushes and the beacon scan
 * thread, all on top of map data set before each test. iBeacon advertisements are built byte by
 * byte and handed to every LE scan callback the app has registered, so the app's own parsing and
 * requests run on them. Server requests are checked with one regex shape: (?s) lets .* cross
 * lines, [^\n]* keeps the parameter on the endpoint's own line, and \b makes pid=3 fail to match
 * pid=31. Activities are built from the intents the app starts, so extras chosen on one screen
 * reach the next.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.brinotra.beacons.Beacons;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.map.MapGotoActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.park.CarParkDetailsActivityV3;
import com.garravio.brinotra.park.ParkByBeaconsActivity;
import com.garravio.brinotra.park.ParkGetCarMapActivityV3;
import com.garravio.brinotra.park.ParkPaymentActivityForShdyc;
import com.garravio.brinotra.park.ParkPaymentInstructionsActivity;
import com.garravio.brinotra.park.ParkSaveCarNoNavigationActivity;
import com.garravio.brinotra.user.park.MyParkListActivityV3;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garvotro.lib.config.AppContext;
import com.garvotro.lib.map.MapView;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.StateCode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ParkMapTest extends AppTest {

	/**
	 * This one beacon UUID is used for the whole file: the advertisements carry it and the mall's
	 * beacon info answers with it.
	 */
	private static final String UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";

	/**
	 * Runs before each test. The map data has floor 1 with one merchant POI, floor 5 (B1) with
	 * spots 501 and 502, and floor 6 (B2) with spot 601. POI boxes are x, y, w, h: 502 spans x 50
	 * to 90 and y 0 to 60, so map point (70, 30) picks B1-019, and 601 spans 0 to 40 by 0 to 60,
	 * so (20, 30) picks B2-001.
	 */
	@Before
	public void parking() {
		answer("MallFloorPOI", "{\"fid\":\"1\",\"floors\":[{\"id\":\"1\",\"name\":\"1F\",\"pois\":["
				+ "{\"id\":\"101\",\"n\":\"星巴克\",\"t\":\"merchant\",\"x\":0,\"y\":0,\"w\":100,\"h\":80}]},"
				+ "{\"id\":\"5\",\"name\":\"B1\",\"pois\":[{\"id\":\"501\",\"n\":\"B1-018\",\"t\":\"parking\",\"x\":0,\"y\":0,\"w\":40,\"h\":60},"
				+ "{\"id\":\"502\",\"n\":\"B1-019\",\"t\":\"parking\",\"x\":50,\"y\":0,\"w\":40,\"h\":60}]},"
				+ "{\"id\":\"6\",\"name\":\"B2\",\"pois\":[{\"id\":\"601\",\"n\":\"B2-001\",\"t\":\"parking\",\"x\":0,\"y\":0,\"w\":40,\"h\":60}]}]}");
		// The floor list marks floors 5 and 6 as having parking, and the parking screens are
		// expected to open on floor 5.
		answer("GetMallFloorList", "{\"m\":1,\"fid\":\"1\",\"d\":[{\"ID\":1,\"Name\":\"1F\",\"IsHavePark\":false},"
				+ "{\"ID\":5,\"Name\":\"B1\",\"IsHavePark\":true},{\"ID\":6,\"Name\":\"B2\",\"IsHavePark\":true}]}");
	}

	/** An iBeacon advertisement: flags, then Apple's manufacturer data with the UUID, major and minor. */
	static byte[] advertisement(String uuid, int major, int minor) {
		// The record is 30 bytes: the 9-byte head, 16 UUID bytes at offsets 9 to 24, major at 25
		// and 26, minor at 27 and 28, and one last byte at 29.
		byte[] record = new byte[30];
		byte[] head = { 0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15 };
		System.arraycopy(head, 0, record, 0, head.length);
		// The 32 hex digits left after removing the dashes give 16 bytes, with byte i taken from
		// digits 2i and 2i+1. For example, "fd" becomes 0xfd, which is stored as -3.
		String hex = uuid.replace("-", "");
		for (int i = 0; i < 16; i++) {
			record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// The values are big-endian: 10001 gives 39 then 17 (39 × 256 + 17 = 10001), and 258 gives
		// 1 then 2. The casts keep only the low 8 bits, so values above 65535 lose their top bits.
		record[25] = (byte) (major >> 8);
		record[26] = (byte) major;
		record[27] = (byte) (minor >> 8);
		record[28] = (byte) minor;
		record[29] = (byte) 0xc5;
		return record;
	}

	/** A beacon in range: the scan that the app has running hears it. */
	private static void beaconInRange(int major, int minor) {
		// Waits until the app has registered a scan callback, because the loop below would
		// otherwise run over an empty list. Every callback then hears the same device at RSSI -60.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, advertisement(UUID, major, minor));
		}
	}

	private static String minutesAgo(int minutes) {
		// Formats a time the given number of minutes before now, in the pattern the park log
		// answers use. 60000L makes the product a long, so large minute counts don't overflow int.
		// For example, 65 gives a park time shown as 01:05.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	@Test
	public void iBeaconAdvertisementsAreReadAndOtherFramesOrUuidsAreNot() {
		// The filter list is in upper case while getProximityUuid returns the lower-case form, so
		// the match must ignore case. Major 10001 and minor 258 come back from their two-byte
		// fields.
		IBeacon beacon = IBeacon.fromScanData(advertisement(UUID, 10001, 258), -61, null, new String[] { UUID.toUpperCase() }, null);
		assertEquals(UUID, beacon.getProximityUuid());
		assertEquals(10001, beacon.getMajor());
		assertEquals(258, beacon.getMinor());
		assertEquals(-61, beacon.getRssi());
		// Three frames are rejected: one whose UUID is not in the filter, one with a changed head
		// byte at offset 5, and one read with a non-null int array as the last argument.
		assertNull(IBeacon.fromScanData(advertisement(UUID, 1, 2), -61, null, new String[] { "00000000-0000-0000-0000-000000000000" }, null));
		byte[] eddystone = advertisement(UUID, 1, 2);
		eddystone[5] = (byte) 0xaa;
		assertNull(IBeacon.fromScanData(eddystone, -61, null, null, null));
		assertNull(IBeacon.fromScanData(advertisement(UUID, 1, 2), -61, null, null, new int[] { 7 }));
	}

	@Test
	public void parkingMapRecordsTheSpotOfABeaconAndClearsIt() throws Exception {
		UserData.setUserUID(app, "u-park");
		// ft is expected back as the parking fee text.
		configured("\"park\":{\"ft\":\"5元/小时\"}");
		ParkData.setCarNumber(app, "沪A12345");
		answer("GetMallBeaconsDeviceInfo", "{\"m\":1,\"d\":{\"uuid\":\"" + UUID + "\"}}");
		answer("GetParkLotInfo", "{\"m\":1,\"d\":{\"fid\":\"5\",\"fn\":\"B1\",\"pid\":\"501\",\"pn\":\"B1-018\"}}");
		answer("ParkLogAdd", "{\"m\":1,\"plid\":77}");
		answer("ParkLogDetails", "{\"m\":1,\"d\":{\"f\":\"5\",\"fn\":\"B1\",\"pno\":\"B1-018\",\"pid\":\"501\",\"pt\":\"" + minutesAgo(65) + "\"}}");
		answer("ParkLogDelete", "{\"m\":1}");
		// A plain activity starts the park page through StartActivityUtil from JSON. That way pid
		// 3 reaches ParkByBeaconsActivity in the intent the util built.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new StartActivityUtil(home).startActivity(new JSONObject("{\"page\":\"park.ParkByBeaconsActivity\",\"pid\":3}"), null);
		ParkByBeaconsActivity park = Robolectric.buildActivity(ParkByBeaconsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		MapView map = (MapView) park.findViewById(R.id.park_save_car_map_v3_mapView);
		// The map must be ready and on floor 5 before the record button is pressed.
		await(() -> map.isMapReady() && "5".equals(map.getCurFloor().getId()));
		answered();

		// Pressing the record button starts listening. The beacon then makes the page ask
		// GetParkLotInfo with the upper-cased UUID and major, and record spot 501 from that answer
		// through ParkLogAdd.
		park.findViewById(R.id.park_save_car_map_v3_handle_parking_lot_btn).performClick();
		beaconInRange(10001, 258);
		// ParkLogDetails gives a park time 65 minutes back, which is shown as hours and minutes:
		// 01:05.
		await(() -> "01:05".equals(text(park, R.id.park_save_car_map_v3_park_time_text)));
		assertTrue(requests().matches("(?s).*GetParkLotInfo [^\\n]*\\buuid=" + UUID.toUpperCase() + "\\b.*"));
		assertTrue(requests().matches("(?s).*GetParkLotInfo [^\\n]*\\bmaj=10001\\b.*"));
		assertTrue(requests().matches("(?s).*ParkLogAdd [^\\n]*\\bppid=501\\b.*"));
		assertTrue(requests().matches("(?s).*ParkLogAdd [^\\n]*\\bpid=3\\b.*"));
		assertEquals("B1", text(park, R.id.park_save_car_map_v3_floor_text));
		assertEquals("B1-018", text(park, R.id.park_save_car_map_v3_parking_lot_text));
		assertEquals("5元/小时", text(park, R.id.park_save_car_map_v3_park_cost_text));
		// After recording, the button text changes and the record id 77 from ParkLogAdd is stored.
		assertEquals("纠正车位", text(park, R.id.park_save_car_map_v3_handle_parking_lot_btn));
		assertEquals("77", ParkData.getParkingRecord(app));
		// The right header text uses red_text and differs from the header bar's color.
		assertEquals(app.getResources().getColor(R.color.red_text), ((TextView) park.findViewById(R.id.right_text)).getCurrentTextColor());
		assertNotEquals(((ColorDrawable) park.findViewById(R.id.header_bar).getBackground()).getColor(),
				((TextView) park.findViewById(R.id.right_text)).getCurrentTextColor());
		// Point (70, 30) lies in spot 502's box on floor 5, so navigation targets B1-019.
		map.setClickPoiOnScreen(map.mapPointToScreen(new android.graphics.PointF(70, 30)));
		park.findViewById(R.id.park_save_car_map_v3_nav_btn).performClick();
		MapPoint spot = new MapPoint(shadowOf(park).getNextStartedActivity().getStringExtra("map_choosed_point"));
		assertEquals("B1-019|5", spot.getName() + "|" + spot.getFid());

		((TextView) park.findViewById(R.id.park_save_car_map_v3_park_time_text)).setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(text(park, R.id.park_save_car_map_v3_park_time_text).matches("01:0[56]"));

		// Payment gets the stored car number as parkNumber.
		park.findViewById(R.id.park_save_car_map_v3_pay_btn).performClick();
		Intent pay = shadowOf(park).getNextStartedActivity();
		assertEquals(ParkPaymentActivityForShdyc.class.getName(), pay.getComponent().getClassName());
		assertEquals("沪A12345", pay.getStringExtra("parkNumber"));
		// The header button opens the car park details, whose save button passes pid 3 on.
		park.findViewById(R.id.new_share).performClick();
		Intent carPark = shadowOf(park).getNextStartedActivity();
		assertEquals(CarParkDetailsActivityV3.class.getName(), carPark.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(CarParkDetailsActivityV3.class, carPark).setup().get();
		details.findViewById(R.id.car_park_save).performClick();
		assertEquals(3, shadowOf(details).getNextStartedActivity().getIntExtra("pid", 0));

		// Clearing deletes record 77 on the server and brings back the record button's first text.
		park.findViewById(R.id.park_save_car_map_v3_clear_record_btn).performClick();
		await(() -> requests().contains("ParkLogDelete"));
		assertTrue(requests().matches("(?s).*ParkLogDelete [^\\n]*\\bplid=77\\b.*"));
		await(() -> "记录车位".equals(text(park, R.id.park_save_car_map_v3_handle_parking_lot_btn)));

		// The back key finishes with result 200 and plid 77 in the result intent, even after the
		// record was cleared.
		park.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(200, shadowOf(park).getResultCode());
		assertEquals(77, shadowOf(park).getResultIntent().getIntExtra("plid", 0));
	}

	@Test
	public void parkingMapRoutesToTheTappedSpotOfThePickedFloor() {
		// The route runs from floor 1 to floor 6. After it arrives, the map shows floor 1, where
		// the route begins.
		answer("GetRouteData", "{\"m\":1,\"gs\":[{\"FloorID\":\"1\",\"X\":50,\"Y\":40},{\"FloorID\":\"6\",\"X\":20,\"Y\":30}]}");
		// No user, config or car number is set here, and the page still opens on floor 5.
		ParkByBeaconsActivity park = Robolectric.buildActivity(ParkByBeaconsActivity.class).setup().get();
		MapView map = (MapView) park.findViewById(R.id.park_save_car_map_v3_mapView);
		// The test also waits for the map to be laid out, because a map point is turned into a
		// screen point below.
		await(() -> map.isMapReady() && "5".equals(map.getCurFloor().getId()) && map.getWidth() > 0);
		// The title opens the floor picker. The second entry of its first row switches to floor 6
		// and hides the picker.
		park.findViewById(R.id.text).performClick();
		ViewGroup floors = (ViewGroup) ((ViewGroup) park.findViewById(R.id.floorcon)).getChildAt(0);
		((ViewGroup) floors.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(View.GONE, park.findViewById(R.id.floorcon).getVisibility());
		await(() -> "6".equals(map.getCurFloor().getId()));
		// Point (20, 30) lies in spot 601's box, so B2-001 on floor 6 becomes the target, together
		// with its floor name.
		map.setClickPoiOnScreen(map.mapPointToScreen(new android.graphics.PointF(20, 30)));

		park.findViewById(R.id.park_save_car_map_v3_nav_btn).performClick();
		Intent go = shadowOf(park).getNextStartedActivity();
		assertEquals(MapGotoActivity.class.getName(), go.getComponent().getClassName());
		assertEquals(2, go.getIntExtra("request_type", 0));
		MapPoint spot = new MapPoint(go.getStringExtra("map_choosed_point"));
		assertEquals("B2-001|6|B2", spot.getName() + "|" + spot.getFid() + "|" + spot.getFloorName());

		MapPoint start = new MapPoint();
		start.setName("星巴克");
		start.setFid("1");
		start.setX(50);
		start.setY(40);
		// Hands back start and stop points as MapGotoActivity would. The page then asks for a
		// route with tpfid=6, the stop's floor.
		shadowOf(park).receiveResult(go, MapGotoActivity.RESULT_POINTS, new Intent()
				.putExtra("start_point", start.asSaveString()).putExtra("stop_point", spot.asSaveString()));
		await(() -> requests().contains("GetRouteData") && "1".equals(map.getCurFloor().getId()));
		assertTrue(requests().matches("(?s).*GetRouteData [^\\n]*\\btpfid=6\\b.*"));
	}

	@Test
	public void findCarRowOpensTheCarsFloorWithTheCarAndTheRouteToIt() throws Exception {
		UserData.setUserUID(app, "u-park");
		configured("\"park\":{}");
		// Record 77 is stored, so the find-car row opens the map for that record.
		ParkData.setParkingRecord(app, "77");
		// pt 08:00 to lt 09:15 is 75 minutes parked.
		answer("ParkLogDetails", "{\"m\":1,\"d\":{\"f\":\"5\",\"fn\":\"B1\",\"pno\":\"B1-018\",\"x\":20,\"y\":30,\"n\":\"星光停车场\","
				+ "\"pt\":\"2026-12-16 08:00:00\",\"lt\":\"2026-12-16 09:15:00\"}}");
		// Opens the user tab from UserTest. Its find-car row starts the car map, which is built
		// from that started intent.
		MainActivity main = UserTest.userTab();
		MainActivityTest.shown(main).getView().findViewById(R.id.my_park_find_car_layout_v2).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		ParkGetCarMapActivityV3 car = Robolectric.buildActivity(ParkGetCarMapActivityV3.class, shadowOf(main).getNextStartedActivity()).setup().get();
		MapView map = (MapView) car.findViewById(R.id.mapView);
		// The title is fn followed by fixed text, and the map opens on the record's floor f, which
		// is 5.
		await(() -> map.isMapReady() && "B1停车场".equals(text(car, R.id.text)));
		answered();
		assertEquals("5", map.getCurFloor().getId());
		assertTrue(text(car, R.id.info).contains("B1-018"));
		// The car marker is checked through MapView's private mIcons map, which must hold the
		// ic_my_park_log drawable.
		Field icons = MapView.class.getDeclaredField("mIcons");
		icons.setAccessible(true);
		assertTrue(((Map<?, ?>) icons.get(map)).containsKey(R.drawable.ic_my_park_log));

		// The route button targets the car's spot with the record's x and y, which come back as
		// floats.
		car.findViewById(R.id.path_lin).performClick();
		MapPoint to = new MapPoint(shadowOf(car).getNextStartedActivity().getStringExtra("map_choosed_point"));
		assertEquals("B1-018|5|20.0|30.0", to.getName() + "|" + to.getFid() + "|" + to.getX() + "|" + to.getY());
	}

	@Test
	public void findMyCarShowsTheRecordOrThePlateAndFollowsAndPays() {
		configured("\"park\":{\"pt\":\"1\",\"sp\":\"1\"}");
		ParkData.setParkingRecord(app, "77");
		answer("ParkLogDetails", "{\"m\":1,\"d\":{\"x\":20,\"y\":30,\"n\":\"星光停车场\",\"fn\":\"B1\",\"pno\":\"B1-018\","
				+ "\"pt\":\"2026-12-16 08:00:00\",\"lt\":\"2026-12-16 09:15:00\"}}");
		MapPoint spot = new MapPoint();
		spot.setName("B1-018");
		spot.setFid("5");
		spot.setFloorName("B1");
		spot.setX(20);
		spot.setY(30);
		// The stop point comes in the intent as a saved MapPoint string, and only create() runs at
		// first.
		ActivityController<ParkGetCarMapActivityV3> opening = Robolectric.buildActivity(ParkGetCarMapActivityV3.class,
				new Intent(app, ParkGetCarMapActivityV3.class).putExtra("stop_point", spot.asSaveString())).create();
		ParkGetCarMapActivityV3 car = opening.get();
		MapView map = (MapView) car.findViewById(R.id.mapView);
		// the record and the map's own label both write the info line, in the order their answers come;
		// the watcher is there before any answer
		final List<String> info = new ArrayList<String>();
		((TextView) car.findViewById(R.id.info)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text the info line gets is kept, because a later write may replace the one
				// the test looks for.
				info.add(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		opening.start().postCreate(null).resume().visible();
		// The line joins the park name with fn and pno ("B1-B1-018"), plus the 08:00 to 09:15 span
		// shown as 1 hour 15 minutes. With this config the payment button shows.
		await(() -> info.contains("星光停车场 B1-B1-018\n停车计时：1小时15分钟"));
		assertEquals(View.VISIBLE, car.findViewById(R.id.payment).getVisibility());
		await(() -> map.isMapReady() && "B1停车场".equals(text(car, R.id.text)));

		car.findViewById(R.id.payment).performClick();
		assertEquals(ParkPaymentInstructionsActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());

		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		car.findViewById(R.id.follow_text).performClick();
		assertEquals("跟随", text(car, R.id.follow_text));
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		car.findViewById(R.id.follow_text).performClick();
		assertEquals("停止", text(car, R.id.follow_text));
		car.findViewById(R.id.follow_text).performClick();
		assertEquals("跟随", text(car, R.id.follow_text));

		answer("GetRouteData", "{\"m\":1,\"gs\":[{\"FloorID\":\"1\",\"X\":50,\"Y\":40},{\"FloorID\":\"5\",\"X\":20,\"Y\":30}]}");
		car.findViewById(R.id.path_lin).performClick();
		Intent go = shadowOf(car).getNextStartedActivity();
		MapPoint start = new MapPoint();
		start.setName("星巴克");
		start.setFid("1");
		// A route to the car hides the function row and shows the cancel button. Cancelling brings
		// the row back.
		shadowOf(car).receiveResult(go, MapGotoActivity.RESULT_POINTS, new Intent()
				.putExtra("start_point", start.asSaveString()).putExtra("stop_point", spot.asSaveString()));
		await(() -> car.findViewById(R.id.cancel_navigation).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, car.findViewById(R.id.function_lin).getVisibility());
		car.findViewById(R.id.cancel_navigation).performClick();
		assertEquals(View.VISIBLE, car.findViewById(R.id.function_lin).getVisibility());

		// The first entry of the picker's first row returns the map to floor 5.
		car.findViewById(R.id.text).performClick();
		ViewGroup floors = (ViewGroup) ((ViewGroup) car.findViewById(R.id.floorcon)).getChildAt(0);
		((ViewGroup) floors.getChildAt(0)).getChildAt(0).performClick();
		await(() -> "5".equals(map.getCurFloor().getId()));

		// With a new config and a stored plate, a fresh map asks ParkLogPlateGetCar. Its pt of 75
		// minutes reads as 1 hour 15 minutes, f and cwh give B1-018, and the payment button stays
		// hidden.
		configured("\"park\":{\"cpt\":\"2\",\"pt\":\"-1\"}");
		ParkData.setCarNumber(app, "沪A12345");
		answer("ParkLogPlateGetCar", "{\"m\":1,\"d\":{\"pt\":75,\"pn\":\"星光停车场\",\"f\":\"B1\",\"cwh\":\"018\"}}");
		ParkGetCarMapActivityV3 plate = Robolectric.buildActivity(ParkGetCarMapActivityV3.class).setup().get();
		await(() -> text(plate, R.id.info).contains("停车计时"));
		assertEquals("星光停车场 B1-018\n停车计时：1小时15分钟", text(plate, R.id.info));
		assertEquals(View.GONE, plate.findViewById(R.id.payment).getVisibility());

		// With the plate cleared, the info block is hidden.
		ParkData.setCarNumber(app, "");
		ParkGetCarMapActivityV3 none = Robolectric.buildActivity(ParkGetCarMapActivityV3.class).setup().get();
		await(() -> ((MapView) none.findViewById(R.id.mapView)).isMapReady());
		assertEquals(View.GONE, none.findViewById(R.id.my_park_info).getVisibility());
	}

	@Test
	public void spotFormSavesAFreeSpotAndShowsWhyATakenOneIsNot() {
		MallData.setMid(app, "52");
		answer("ParkLogAdd", "{\"m\":1}");
		ParkSaveCarNoNavigationActivity form = Robolectric.buildActivity(ParkSaveCarNoNavigationActivity.class,
				new Intent(app, ParkSaveCarNoNavigationActivity.class).putExtra("pid", 3)).setup().get();
		answered();
		// The floor dialog lists floor names. Picking B1 fills the field, and its id 5 is sent
		// later as fid.
		form.findViewById(R.id.floor).performClick();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "B1").performClick();
		assertEquals("B1", text(form, R.id.floor));
		((EditText) form.findViewById(R.id.name)).setText("018");

		// An m of 0 blocks saving: its msg shows as a toast and no ParkLogAdd request goes out.
		answer("IsExistsParkingNo", "{\"m\":0,\"msg\":\"该车位已被占用\"}");
		form.findViewById(R.id.new_share).performClick();
		await(() -> "该车位已被占用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(requests().contains("ParkLogAdd"));

		// An m of 1 lets the form save, finish with result 200 and open the park list.
		answer("IsExistsParkingNo", "{\"m\":1}");
		form.findViewById(R.id.new_share).performClick();
		await(form::isFinishing);
		assertTrue(requests().matches("(?s).*ParkLogAdd [^\\n]*\\bfid=5\\b.*"));
		assertTrue(requests().matches("(?s).*ParkLogAdd [^\\n]*\\bpno=018\\b.*"));
		assertEquals(200, shadowOf(form).getResultCode());
		assertEquals(MyParkListActivityV3.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void beaconPushesReachTheAppAsADialogOrANotification() {
		configured("\"useBeacons\":true,\"bluetooth\":true,\"indoorLocation\":true");
		answer("GetActivityByInnerLoc", "{\"m\":1,\"title\":\"星巴克\",\"content\":\"第二杯半价\"}");
		// Sets a fixed indoor position, and the request it triggers carries fid=1.
		AppContext.getInstance().getLocationService().setLocation(new Coordinate(StateCode.LOCATION_OK, 50, 40, "46", "1"));
		MainActivity main = MainActivityTest.main(new Intent());
		// While the app is in front, the push shows as an alert whose message is the answer's
		// content.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& "第二杯半价".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertTrue(requests().matches("(?s).*GetActivityByInnerLoc [^\\n]*\\bfid=1\\b.*"));

		// Listing the app's only process as background makes the next push arrive as a
		// notification instead of a dialog.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
		answer("GetShopActivityId", "{\"m\":1,\"sid\":\"101\"}");
		// The beacon's UUID goes to GetShopActivityId in its lower-case form, and the sid from
		// that answer is then sent to GetActivityByInnerLoc.
		beaconInRange(10001, 258);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		assertTrue(requests().matches("(?s).*GetShopActivityId [^\\n]*\\buuid=" + UUID + "\\b.*"));
		assertTrue(requests().matches("(?s).*GetActivityByInnerLoc [^\\n]*\\bsid=101\\b.*"));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("星巴克", shadowOf(notification).getContentTitle().toString());
		// a later push replaces the notification; one click still opens the app once
		Beacons.getInstance(app).createBeaconNotification("{\"title\":\"星巴克\",\"content\":\"第二杯半价\"}");
		notification = shadowOf(notifications).getAllNotifications().get(0);
		// PendingIntent.send declares a checked exception, which is rethrown unchecked because the
		// test method declares none.
		try {
			notification.contentIntent.send();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Idling runs the start. Exactly one MainActivity start follows, flagged isBeacons and
		// carrying the push data.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertNotNull(open);
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("isBeacons", false));
		assertTrue(open.getStringExtra("data").contains("第二杯半价"));
		assertNull(shadowOf(app).getNextStartedActivity());
		main.finish();
	}

	private static long scanThreads() {
		// Counts the live threads named "Blt push thread", the name the scan loop's thread is
		// expected to carry.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals("Blt push thread")).count();
	}

	@Test
	public void theBeaconScanStopsWithItsThreadAndARestartRunsOneLoop() {
		BluetoothPushManager scanner = BluetoothPushManager.getInstance(app);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		scanner.startBltLocThread();
		await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		// Stopping removes the scan callback before it returns, without any waiting.
		scanner.stopBltLocThread();
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

		// After a restart, exactly one loop thread must be alive, so the first thread has ended.
		scanner.startBltLocThread();
		await(() -> scanThreads() == 1);
	}
}
