package com.garravio.brinotra;

import static com.garravio.brinotra.NewWebViewActivityTest.go;
import static com.garravio.brinotra.NewWebViewActivityTest.loaded;
import static com.garravio.brinotra.NewWebViewActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.webview.WebViewAchieve;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garvotro.lib.config.AppContext;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.StateCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

public class WebViewAchieveTest extends AppTest {

	/**
	 * Base URL of the test server, read again before each test; if the property is unset, every
	 * URL built from it starts with "null".
	 */
	private String server;

	@Before
	public void server() {
		server = System.getProperty("brinotra.server");
	}

	private NewWebViewActivity page() {
		return open(server + "/h5/page.html", "页面");
	}

	/**
	 * Lets a whole URL travel as one query parameter: ":", "/", "?" and "&" are percent-encoded,
	 * so they cannot split the outer link.
	 */
	private static String enc(String s) {
		return Uri.encode(s);
	}

	@Test
	public void payRedirectsThePageOnlyWhenPaid() throws Exception {
		answer("AliPay", "{\"m\":1,\"oid\":\"o-1\",\"d\":{\"orderInfo\":\"amount=10\"}}");
		NewWebViewActivity page = page();
		String before = loaded(page);
		String pay = "mallcooapp://pay/alipay?payurl=" + enc(server + "/Api/AliPay") + "&_url=" + enc(server + "/h5/paid.html");

		go(page, pay);
		answered();
		assertEquals(before, loaded(page));

		// 9000 is the status the page treats as paid; the finally block puts back 6001 because the
		// status is static and would leak into other tests.
		PayTask.setResultStatus("9000");
		try {
			go(page, pay);
			// The redirect follows the asynchronous payment request, so the test polls for it.
			await(() -> loaded(page).startsWith(server + "/h5/paid.html"));
		} finally {
			PayTask.setResultStatus("6001");
		}
	}

	@Test
	public void shakeCallsThePageWithSoundAndVibration() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The shake command needs an accelerometer to listen to.
		shadowOf(sensors).addSensor(accelerometer);
		// Gives every sound source a 200 ms length and no preparation delay, so the shake sound
		// can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		NewWebViewActivity page = page();

		go(page, "mallcooapp://device/shake?readycallback=onReady&shakecallback=onShake");
		assertEquals("javascript:onReady()", loaded(page));
		// An event of 9, 25 and 9.8 on the three axes must count as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {9f, 25f, 9.8f}).build());

		assertEquals("javascript:onShake()", loaded(page));
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// Two seconds of main-looper time later the vibration has ended, so the pulse is shorter
		// than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(!shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// the page asks again: one listener, not two
		go(page, "mallcooapp://device/shake?readycallback=onReady&shakecallback=onShake");
		// A second shake request must not register a second listener.
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void aCallbackThatIsNoFunctionNameIsNotRun() {
		NewWebViewActivity page = page();
		String before = loaded(page);
		// A callback name containing a space is rejected for both commands; idling the looper
		// gives any posted load the chance to show up.
		go(page, "mallcooapp://device/shake?readycallback=" + enc("on ready") + "&shakecallback=onShake");
		go(page, "mallcooapp://device/wifilocation?callback=" + enc("on loc"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, loaded(page));

		// A dotted name is accepted, and the result is passed to it as a single-quoted string.
		go(page, "mallcooapp://device/wifilocation?callback=app.onLoc");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loaded(page).startsWith("javascript:app.onLoc('"));
	}

	@Test
	public void wifiLocationGivesThePageTheIndoorFixOrTheFailure() {
		NewWebViewActivity page = page();
		go(page, "mallcooapp://device/wifilocation?callback=onLoc");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onLoc('{\"success\":0,\"error\":\"定位失败\"}')", loaded(page));

		// The coordinate's "46" does not reach the page: the building id is taken from the app's
		// mid string, and the floor id from the coordinate. The float 30 is written as 30 in the
		// JSON.
		AppContext.getInstance().getLocationService().setLocation(new Coordinate(StateCode.LOCATION_OK, 12.5f, 30f, "46", "3"));
		try {
			go(page, "mallcooapp://device/wifilocation?callback=onLoc");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("javascript:onLoc('{\"success\":1,\"data\":{\"buildingId\":\"" + app.getString(R.string.mid)
					+ "\",\"floorId\":\"3\",\"x\":12.5,\"y\":30}}')", loaded(page));
		} finally {
			AppContext.getInstance().getLocationService().setLocation(null);
		}
	}

	@Test
	public void callDialsAndApkLinksOpenOutside() {
		NewWebViewActivity page = page();
		// The call command opens the dialer with a tel: URI rather than placing the call.
		go(page, "mallcooapp://device/call?number=4008001234");
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		// A link ending in .apk is handed to an outside viewer instead of being loaded in the
		// page.
		go(page, "http://dl.example/mall.apk");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://dl.example/mall.apk", view.getDataString());
	}

	@Test
	public void cameraAndAlbumPicturesGoBackToThePageAsBase64() {
		NewWebViewActivity page = page();
		go(page, "mallcooapp://device/opendcamera?APPUpLoad=onPhoto");
		Intent camera = shadowOf(page).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns its picture as the bitmap in the "data" extra; the page receives it
		// as a PNG data URL.
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertTrue(loaded(page).startsWith("javascript:onPhoto('data:image/png;base64,"));

		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Registers PNG bytes for the content URI, so the picked image can be read through the
		// content resolver.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		go(page, "mallcooapp://device/openalbum?APPUpLoad=onAlbum");
		Intent album = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(loaded(page).startsWith("javascript:onAlbum('data:image/png;base64,"));
	}

	@Test
	public void loginRedirectsThePageAfterLogin() throws Exception {
		answer("Login", "{\"m\":1,\"uid\":\"u-9\",\"token\":\"t-9\"}");
		NewWebViewActivity page = page();
		go(page, "mallcooapp://user/login?_url=" + enc(server + "/h5/mine.html"));
		Intent toLogin = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		// Builds the login screen from the very intent the page sent, so the page can match the
		// result it gets back.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_password)).setText("secret");
		login.findViewById(R.id.login_btn).performClick();
		await(login::isFinishing);
		// The phone number travels as the mb field of the login request.
		assertTrue(requests().contains("mb=13800000000"));
		assertEquals(1000, shadowOf(login).getResultCode());

		// Hands the login screen's result code and intent back to the page as its activity result.
		shadowOf(page).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(loaded(page).startsWith(server + "/h5/mine.html"));
		// The page adds the uid from the login reply to the target URL as the _m parameter.
		assertTrue(loaded(page).contains("_m=u-9"));
	}

	@Test
	public void otherCommandsGoToTheItemClickListener() throws Exception {
		Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = new WebView(host);
		final List<JSONObject> clicked = new ArrayList<JSONObject>();
		// clicked::add records what the host forwards; the data listener ignores its calls.
		new WebViewAchieve(host, webView, server + "/h5/home.html", clicked::add, new TemplateFour.IDataLoadCompletedLinstener() {
			@Override
			public void onDataLoadCompleted(int newProgress) {
			}

			@Override
			public void onHXServiceLinstener(String haveHXService, String im) {
			}
		}, null, null);

		// Calls the client directly, so the command is handled without any network load.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mallcooapp://shop/detail?sid=5");
		assertEquals(1, clicked.size());
		assertEquals(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, clicked.get(0).getInt("location"));
		// The link's host and path come first, followed by its own query parameters.
		assertEquals("host=shop&path=/detail&sid=5", clicked.get(0).getString("parameters"));

		// a page without a header: the command is taken, nothing else happens
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mallcooapp://webview/initHeader?title=x");
		assertEquals(1, clicked.size());
	}
}
