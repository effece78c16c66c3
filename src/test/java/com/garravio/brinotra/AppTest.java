package com.garravio.brinotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.brinotra.beacons.Beacons;
import com.garravio.brinotra.data.SharedPreferencesData;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.util.WebAPI;
import com.garvotro.lib.config.AppContext;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MallServer;

/**
 * The app under Robolectric, with the stand-in server serving a fresh data folder for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected BrinotraApplication app;
	protected File data;

	@Before
	public void serve() throws Exception {
		data = Files.createTempDirectory("data").toFile();
		MallServer.serve(data);
		app = (BrinotraApplication) RuntimeEnvironment.getApplication();
	}

	/** A phone starts the app once; here every test does, so the singletons that keep a Context go. */
	@After
	public void forgetSingletons() throws Exception {
		// Answers still on their way go to no screen of the next test.
		RequestQueue queue = queue();
		if (queue != null) {
			queue.cancelAll(request -> true);
			queue.stop();
		}
		clear(WebAPI.class, "api");
		clear(Beacons.class, "beacons");
		BluetoothPushManager.getInstance(app).stopBltLocThread();
		clear(BluetoothPushManager.class, "mInstance");
		clear(BaiduLocationAPI.class, "single");
		clear(SharedPreferencesData.class, "mInstance");
		// the indoor location device keeps no position for the next test
		AppContext.getInstance().getLocationService().setLocation(null);
	}

	/** WebAPI's request queue, or null before the app's first request. */
	private static RequestQueue queue() throws ReflectiveOperationException {
		Field api = WebAPI.class.getDeclaredField("api");
		api.setAccessible(true);
		if (api.get(null) == null) {
			return null;
		}
		Field queue = WebAPI.class.getDeclaredField("requestQueue");
		queue.setAccessible(true);
		return (RequestQueue) queue.get(api.get(null));
	}

	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The server answers a request for name with json. */
	protected void answer(String name, String json) {
		try {
			Files.write(new File(data, name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The mall's settings (beside haveMapRoute) as MainActivity saves them when it starts. */
	protected void configured(String settings) {
		answered();
		answer("GetMallConfig", "{\"m\":1,\"d\":{\"haveMapRoute\":true," + settings + "}}");
		MainActivityTest.main(new Intent());
		answered();
	}

	/** Every request the server got, one line each. */
	protected String requests() {
		File log = new File(data, "requests.log");
		try {
			return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first view of the type under root, or null. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the TextView with the id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The first TextView under root showing text, or null. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper for 300 ms, its clock going with the real one. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 300;
		await(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper, its clock standing still, until every request sent through WebAPI is answered. */
	protected static void answered() {
		until(() -> inFlight() == 0, () -> shadowOf(Looper.getMainLooper()).idle());
	}

	private static int inFlight() {
		try {
			RequestQueue queue = queue();
			if (queue == null) {
				return 0;
			}
			Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			Set<?> requests = (Set<?>) current.get(queue);
			synchronized (requests) {
				return requests.size();
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper, its clock going with the real one, until done holds. */
	protected static void await(BooleanSupplier done) {
		until(done, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)));
	}

	/** Takes step every 10 ms until done holds; fails after 10 s. */
	private static void until(BooleanSupplier done, Runnable step) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			step.run();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
