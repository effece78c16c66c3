/*
 * Tests the launch path from SplashActivity. A first start leads through FristLoginActivity to
 * MainActivity, and a later start with an ad listed shows AdvertisementActivity. The ad screen is
 * followed through skip, its timer, a tap on the ad and the return, an image that arrives late, an
 * image that fails, and a cached ad. The ad answer carries a {server} placeholder, and the tests
 * expect the intents to hold the brinotra.server property in its place.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.AdvertisementDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.webview.NewWebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: the ad image is a real PNG that Volley decodes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	/**
	 * An ad list with one entry whose image and page both sit on the test server.
	 */
	private static final String AD = "{\"m\":1,\"d\":[{\"adp\":\"{server}/img/ad.png\",\"url\":\"{server}/h5/ad.html\"}]}";

	/** The launcher, run until the ad list's answer is in and its 2 s have passed; the screen it opens. */
	private Intent launch() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The 2 s idle comes only after answered(), so the timer of the splash fires with the ad
		// list already in and the splash finishing.
		answered();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * Writes a 36x64 PNG into the data directory as ad.png, so the /img/ad.png request gets an
	 * image that can be decoded.
	 */
	private void adImage() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(data, "ad.png"))) {
			Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private AdvertisementActivity showAd(Intent intent) {
		AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
		// The tests wait until the skip view becomes visible before they use the ad screen.
		await(() -> ad.findViewById(R.id.advertisement_skip).getVisibility() == View.VISIBLE);
		return ad;
	}

	@Test
	public void firstStartGoesThroughFristLoginToMain() throws Exception {
		Intent first = launch();
		assertEquals(FristLoginActivity.class.getName(), first.getComponent().getClassName());

		answer("GetMallList", "{\"m\":1,\"d\":[{\"id\":\"61\",\"n\":\"东方广场\"},{\"id\":\"46\",\"n\":\"星光广场\",\"gid\":0}]}");
		Activity frist = Robolectric.buildActivity(FristLoginActivity.class, first).setup().get();
		// peek leaves the intent queued, so getNextStartedActivity can still take it on the next
		// line.
		await(() -> shadowOf(frist).peekNextStartedActivity() != null);
		Intent next = shadowOf(frist).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The mid in MallData is still the default from resources, and MainActivity shows the name
		// of the matching list entry in its title.
		assertEquals(app.getString(R.string.mid), MallData.getMid(app));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("星光广场", text(main, R.id.left_text));
	}

	@Test
	public void withoutTheMallsListTheFirstStartStillGoesToMain() throws Exception {
		// With no GetMallList answer, the screen still moves on to MainActivity and stores no mall
		// info.
		Activity frist = Robolectric.buildActivity(FristLoginActivity.class).setup().get();
		await(() -> shadowOf(frist).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(frist).getNextStartedActivity().getComponent().getClassName());
		assertNull(new MallInfoDB(app).getMallInfo());
	}

	@Test
	public void laterStartShowsTheAdAndItsSkipAndTimerGoToMain() throws Exception {
		// setFrist false marks a start after the first one, which sends the splash to the ad
		// branch.
		MallData.setFrist(app, "false");
		answer("GetAdList", AD);
		adImage();

		Intent intent = launch();
		assertEquals(AdvertisementActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(System.getProperty("brinotra.server") + "/img/ad.png", intent.getStringExtra("imgUrl"));

		AdvertisementActivity ad = showAd(intent);
		assertNotNull(((android.widget.ImageView) ad.findViewById(R.id.advertisement_image)).getDrawable());
		ad.findViewById(R.id.advertisement_skip).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

		// A second ad screen left alone starts nothing at first and starts MainActivity after 4 s
		// of looper time.
		AdvertisementActivity waited = showAd(intent);
		assertNull(shadowOf(waited).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(MainActivity.class.getName(), shadowOf(waited).getNextStartedActivity().getComponent().getClassName());
	}

	/** An ad screen whose image answer is let in only after millis of real time. */
	private AdvertisementActivity adAnsweredAfter(long millis) throws Exception {
		// Builds the ad screen directly, sleeps for real time so the image request can complete or
		// fail, then drains the main looper for 200 ms.
		Intent intent = new Intent().putExtra("imgUrl", System.getProperty("brinotra.server") + "/img/ad.png");
		AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return ad;
	}

	@Test
	public void anImageArrivingAfterFourSecondsLeavesAtOnce() throws Exception {
		adImage();
		// 4300 ms is past the 4 s timer. The image still shows, since skip is visible, and the
		// screen moves on to MainActivity at once.
		AdvertisementActivity ad = adAnsweredAfter(4300);
		await(() -> shadowOf(ad).peekNextStartedActivity() != null);
		assertEquals(View.VISIBLE, ad.findViewById(R.id.advertisement_skip).getVisibility());
		assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedImageAfterTheTimerStartsMainOnce() throws Exception {
		// No ad.png is written, so the image fails after the timer has run. MainActivity must
		// start exactly once, so a second read finds nothing.
		AdvertisementActivity ad = adAnsweredAfter(5300);
		assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void aTapOnTheAdOpensItsPageAndComingBackGoesToMain() throws Exception {
		MallData.setFrist(app, "false");
		answer("GetAdList", AD);
		adImage();
		AdvertisementActivity ad = showAd(launch());

		ad.findViewById(R.id.advertisement_image).performClick();
		Intent page = shadowOf(ad).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(System.getProperty("brinotra.server") + "/h5/ad.html", page.getStringExtra("url"));

		// While the ad page is open, the 4 s timer must not start main. Main starts only once the
		// page returns its result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(ad).getNextStartedActivity());
		shadowOf(ad).receiveResult(page, Activity.RESULT_CANCELED, null);
		assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAnAdTheStartGoesToMainAndForgetsTheCachedAd() throws Exception {
		MallData.setFrist(app, "false");
		// A cached ad is stored first. An empty list must then both skip the ad and clear the
		// cache.
		new AdvertisementDB(app).insertAdvertisementInfo("{\"adp\":\"x\",\"url\":\"y\",\"istest\":false}");
		answer("GetAdList", "{\"m\":1,\"d\":[]}");

		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		assertNull(new AdvertisementDB(app).getAdvertisement());
	}

	@Test
	public void whenTheServerGivesNoListTheCachedAdShows() throws Exception {
		MallData.setFrist(app, "false");
		answer("GetAdList", AD);
		launch();
		// The first launch caches the ad. With the answer file deleted, the second launch has no
		// list and falls back to the url of the cached ad.
		new File(data, "GetAdList.json").delete();

		Intent intent = launch();
		assertEquals(AdvertisementActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(System.getProperty("brinotra.server") + "/h5/ad.html", intent.getStringExtra("url"));
	}
}
