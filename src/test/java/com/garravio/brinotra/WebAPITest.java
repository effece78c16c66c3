/*
 * Tests WebAPI's request and upload helpers and the chat login helpers against canned replies and
 * a local server. form splits the last field of a recorded request line into its decoded
 * parameters, and assertSigned uses it to rebuild the _sg signature from the other parameters and
 * the lower-cased URL. Other tests cover a closed port reaching the error listener, getUserInfo
 * saving the user and logging into chat, a chat login that registers only once, upload names and
 * the booking URL.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.garravio.brinotra.chat.ChatLoginHelper;
import com.garravio.brinotra.chat.ChatRegisterHelper;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ThirdUrlUtil;
import com.garravio.brinotra.util.WebAPI;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class WebAPITest extends AppTest {

	private static Map<String, String> form(String line) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		// The form body is the text after the last space of the request line; a pair without "="
		// maps to an empty value, and LinkedHashMap keeps the order in which they were sent.
		for (String pair : line.substring(line.lastIndexOf(' ') + 1).trim().split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		return form;
	}

	@Test
	public void requestPostSendsTheParamsAndTheSignatureAndHandsOnTheAnswer() throws Exception {
		answer("GetShops", "{\"m\":1,\"d\":[\"一楼\"]}");
		final AtomicReference<String> got = new AtomicReference<String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("fid", "3");

		WebAPI.getInstance(app).requestPost(System.getProperty("brinotra.server") + "/Api/GetShops", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						got.set(response);
					}
				}, null);
		await(() -> got.get() != null);

		assertEquals("{\"m\":1,\"d\":[\"一楼\"]}", got.get());
		Map<String, String> sent = form(requests().trim());
		assertEquals("3", sent.get("fid"));
		// Besides the caller's fid, every post carries the mall id from resources and _s of 1.
		assertEquals(app.getString(R.string.mid), sent.get("mid"));
		assertEquals("1", sent.get("_s"));
		assertSigned(requests().trim(), "/Api/GetShops");
	}

	/** The request line's _sg signs its other parameters, in the order of the caller's HashMap before _sg was added. */
	static void assertSigned(String line, String path) throws Exception {
		Map<String, String> sent = form(line);
		// The other parameters go back into a HashMap, so the join below follows HashMap iteration
		// order, the order the client signs in.
		Map<String, String> unsigned = new HashMap<String, String>();
		for (Map.Entry<String, String> e : sent.entrySet()) {
			if (!e.getKey().equals("_sg")) unsigned.put(e.getKey(), e.getValue());
		}
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : unsigned.entrySet()) {
			signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		// The URL part of the signature is the full server URL in lower case, appended after the
		// joined parameters.
		String url = (System.getProperty("brinotra.server") + path).toLowerCase();
		assertEquals(Common.md5shot(signed + url), sent.get("_sg"));
	}

	@Test
	public void anUnreachableServerReachesTheErrorListener() throws Exception {
		// Binding port 0 gets a free port; closing it leaves nothing listening, so the connection
		// is refused and the error listener must be called.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();

		WebAPI.getInstance(app).requestPost("http://127.0.0.1:" + port + "/Api/GetShops", new HashMap<String, String>(),
				null, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						error.set(e);
					}
				});

		await(() -> error.get() != null);
	}

	@Test
	public void getUserInfoStoresTheUserAndLogsIntoChat() throws Exception {
		app.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().putString("uid", "u-info").commit();
		answer("GetUserInfo", "{\"m\":1,\"n\":\"王芳\",\"mb\":\"13800000000\",\"g\":\"女\"}");

		WebAPI.getInstance(app).getUserInfo();
		// getUserInfo uses the stored uid both to save the reply's fields and as the chat user
		// name.
		await(() -> "u-info".equals(EMChatManager.getInstance().getCurrentUser()));
		await(() -> "王芳".equals(app.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("name", null)));

		assertEquals("13800000000", app.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("phone", null));
		assertEquals("u-info", app.getHXUserName());
		// the user's id and token stay in the app's own files
		File userinfo = new File(app.getFilesDir(), "beacons/userinfo");
		await(userinfo::exists);
		// The first line of beacons/userinfo must be the uid.
		assertEquals("u-info", Files.readAllLines(userinfo.toPath()).get(0));
	}

	@Test
	public void chatLoginOfAnAccountWithAnotherPasswordStopsAfterOneRegistration() throws Exception {
		// The account already exists with another password, so the helper's login fails and it
		// tries to register.
		EMChatManager.getInstance().createAccountOnServer("u-taken", "other");
		ChatLoginHelper.login("u-taken");
		await(() -> ShadowLog.getLogsForTag("brinotra").stream().anyMatch(log -> log.msg.equals("用户已存在！")));
		// This waits until no thread runs code of ChatRegisterHelper, so any repeated registration
		// would have logged by then and been counted below.
		await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(ChatRegisterHelper.class.getName()))));
		assertEquals(1, ShadowLog.getLogsForTag("brinotra").stream().filter(log -> log.msg.equals("用户已存在！")).count());
	}

	@Test
	public void uploadsAnswerTheStoredNameOrNothing() throws Exception {
		File photo = new File(data, "my photo.jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

		// The space in the file name is dropped: "my photo.jpg" is stored as "mc/myphoto.jpg", and
		// a copy lands under uploads.
		assertEquals("mc/myphoto.jpg", WebAPI.getInstance(app).uploadFile(photo.getPath(), "mc"));
		assertEquals("mc/shot.jpg", WebAPI.getInstance(app).uploadBitmap("/x/shot.jpg", "mc", bitmap, 90));
		assertTrue(Files.exists(new File(data, "uploads/myphoto.jpg").toPath()));
		// A missing file gives an empty name instead of an exception.
		assertEquals("", WebAPI.getInstance(app).uploadFile(new File(data, "missing.jpg").getPath(), "mc"));
	}

	@Test
	public void bookingUrlIsTheLiveOneOfTheCurrentMall() {
		// The booking URL is built from the mall id resource.
		assertEquals("http://h5game.shop.example/weclouds/" + app.getString(R.string.mid) + "/reserve/index.php/my",
				ThirdUrlUtil.getHXbookingOrderUrl(app));
	}
}
