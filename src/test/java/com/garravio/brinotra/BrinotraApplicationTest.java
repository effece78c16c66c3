/*
 * Checks the application's start-up under Robolectric. The app turns a GPS fix into a city through
 * a shadowed Geocoder, and start-up installs the crash handler, the request queue and image
 * caches, and the chat helper. Without a network connection the location fields keep their
 * defaults. The crash test replaces the default uncaught-exception handler and restores it in
 * finally, so the handler it installs does not carry over to later tests.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.cache.ImageCacheManager;
import com.android.volley.cache.RequestManager;
import com.garravio.brinotra.chat.ChatHXSDKHelper;
import com.garravio.brinotra.util.CrashHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Puts CityGeocoder in place of Android's Geocoder for every test in this class.
 */
@Config(shadows = BrinotraApplicationTest.CityGeocoder.class)
public class BrinotraApplicationTest extends AppTest {

	/** Android's Geocoder, answering the address a test gives. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Static, so it outlives a single test; giveFix sets it before the app asks, and while it
		 * is null getFromLocation answers null.
		 */
		static List<Address> found;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return found;
		}
	}

	/**
	 * Grants fine location and makes the given point, stamped with the current time, the GPS
	 * provider's last known location. The geocoder then answers with one address whose locality is
	 * city and whose first line is the city followed by a street.
	 */
	private void giveFix(double lat, double lng, String city) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setAddressLine(0, city + "南京路1号");
		CityGeocoder.found = Collections.singletonList(address);
	}

	@Test
	public void startTakesTheFixAndSetsUpCrashHandlerCachesAndChat() {
		giveFix(31.23, 121.47, "上海市");
		shadowOf(Looper.getMainLooper()).idle();

		// The geocoder's locality 上海市 is expected back as 上海, without its last character.
		assertTrue(app.isLoction);
		assertEquals("上海", app.localCity);
		assertEquals(31.23, app.localLat, 1e-9);
		assertEquals(121.47, app.localLng, 1e-9);

		// The app's crash handler becomes the process-wide default uncaught-exception handler.
		assertSame(app.crashHandler, Thread.getDefaultUncaughtExceptionHandler());
		assertNotNull(RequestManager.getRequestQueue());
		assertNotNull(ImageCacheManager.getInstance().getImageLoader());

		// The name set through setHXUserName must still come back after onInit runs on the chat
		// helper.
		assertSame(BrinotraApplication.hxSDKHelper, ChatHXSDKHelper.getInstance());
		app.setHXUserName("u-start");
		BrinotraApplication.hxSDKHelper.onInit(app);
		assertEquals("u-start", app.getHXUserName());
	}

	@Test
	public void withoutConnectionTheDefaultsStay() {
		// The looper idles before the fix exists, so only the explicit call below can see it. With
		// no active network that call leaves isLoction false, the city at 北京 and the latitude at
		// 0.
		shadowOf(Looper.getMainLooper()).idle();
		giveFix(31.23, 121.47, "上海市");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		app.getMyLocationByBaidu();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(app.isLoction);
		assertEquals("北京", app.localCity);
		assertEquals(0, app.localLat, 0);
	}

	@Test
	public void crashIsKeptInTheLogAndHandedOn() throws Exception {
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Records what the crash handler passes on instead of letting the test thread die.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			// Because handedOn gets the crash, init must keep the handler that was the default
			// before it and call it after logging.
			CrashHandler.getInstance().init(app);
			RuntimeException crash = new RuntimeException("boom at checkout");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			assertEquals(Collections.singletonList(crash), handedOn);
			// The crash message is written to crash.log in the app's files directory.
			String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), "UTF-8");
			assertTrue(log.contains("boom at checkout"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
