/*
 * Checks how scanned text is routed by MultiQRUtil.checkQR and by the screens around it. Each test
 * hosts the util in a MainActivity built by Robolectric, feeds it a string, and reads the next
 * started activity, toast or alert dialog. The m query parameter picks the branch, and some
 * branches query the server before they act. Text without a recognised code opens a web page or
 * the plain text screen. The last tests cover the link handling of QRCodeActivity, the error
 * screen, and CaptureActivity decoding a camera frame built from an encoded code.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.park.ParkPaymentActivityForShdyc;
import com.garravio.brinotra.park.ParkSaveCarMapActivityV2;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.QRCodeActivity;
import com.garravio.brinotra.qr.QRCodeErrorActivity;
import com.garravio.brinotra.shop.ShopDetailsActivityV5;
import com.garravio.brinotra.vipcard.MallVipPointsPicturesActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QRTest extends AppTest {

	private Activity host() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns the class name of the next started activity, or its action when the intent has no
	 * component, or null when nothing was started. Reading it also removes that intent from the
	 * queue of the shadow.
	 */
	private static String started(Activity host) {
		Intent next = shadowOf(host).getNextStartedActivity();
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
	}

	@Test
	public void qrLinksOpenTheScreenTheirCodeNames() {
		Activity host = host();
		MultiQRUtil qr = new MultiQRUtil(host);

		// m=2002 opens the shop details screen, with sid parsed from the query into an int extra.
		qr.checkQR("http://m.example/qr?m=2002&sid=15&mid=46", null, null);
		Intent shop = shadowOf(host).getNextStartedActivity();
		assertEquals(ShopDetailsActivityV5.class.getName(), shop.getComponent().getClassName());
		assertEquals(15, shop.getIntExtra("sid", 0));

		// m=2003 passes the whole scanned string on as the url extra, query included.
		qr.checkQR("http://m.example/qr?m=2003&x=1", null, null);
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.example/qr?m=2003&x=1", web.getStringExtra("url"));

		// m=2005 opens the parking map. parkId becomes the int extra pid, and isQRPark marks the
		// QR origin.
		qr.checkQR("http://m.example/qr?m=2005&parkId=3&floorId=f1&parkPlace=B-12&parkPlaceId=p12&parkName=B2", null, null);
		Intent park = shadowOf(host).getNextStartedActivity();
		assertEquals(ParkSaveCarMapActivityV2.class.getName(), park.getComponent().getClassName());
		assertEquals(3, park.getIntExtra("pid", 0));
		assertTrue(park.getBooleanExtra("isQRPark", false));

		// The plate number arrives percent-encoded and is expected URL-decoded in the parkNumber
		// extra.
		qr.checkQR("http://m.example/qr?m=2006&plateNumber=%E6%B2%AAA12345", null, null);
		Intent pay = shadowOf(host).getNextStartedActivity();
		assertEquals(ParkPaymentActivityForShdyc.class.getName(), pay.getComponent().getClassName());
		assertEquals("沪A12345", pay.getStringExtra("parkNumber"));

		// An m value that no branch handles shows the error toast and starts nothing, so
		// started(host) returns null.
		qr.checkQR("http://m.example/qr?m=2009", null, null);
		assertEquals("请扫描正确的二维码！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(host));
	}

	/**
	 * Returns the text of the newest alert dialog, or null before any has been shown, so an await
	 * condition can poll it before the dialog exists.
	 */
	private static String dialogMessage() {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		return latest == null ? null : shadowOf(latest).getMessage().toString();
	}

	@Test
	public void pointsCodeShowsTheServersAnswerOrOffersAPhoto() {
		UserData.setUserUID(app, "u-points");
		Activity host = host();
		// With m 1, the msg of the server is shown as is in the points dialog. The request must
		// carry the d value taken from the code.
		answer("QRCode", "{\"m\":1,\"msg\":\"积分成功\"}");
		new MultiQRUtil(host).checkQR("http://m.example/qr?m=2001&d=ticket-1", null, null);
		await(() -> "积分成功".equals(dialogMessage()));
		assertEquals("自助积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(requests().contains("d=ticket-1"));

		// With m 0, the dialog shows its own prefixed text instead of the msg. Its positive button
		// starts MallVipPointsPicturesActivity once the looper runs.
		answer("QRCode", "{\"m\":0,\"msg\":\"已使用\"}");
		new MultiQRUtil(host).checkQR("http://m.example/qr?m=2001&d=ticket-1", null, null);
		await(() -> dialogMessage().startsWith("啊哦"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MallVipPointsPicturesActivity.class.getName(), started(host));
	}

	@Test
	public void eventCodeHandsTheServersEventToTheCallback() {
		// m=2004 queries the event endpoint and passes url, name, the peid value and the sid value
		// to the callback. Here peid=9 and sid=7, so the joined result is url|name|9|7.
		answer("GetIntegrationActivities", "{\"m\":1,\"url\":\"http://m.example/e/9\",\"msg\":\"参加成功\",\"n\":\"圣诞活动\"}");
		final List<String> got = new ArrayList<String>();
		new MultiQRUtil(host()).checkQR("http://m.example/qr?m=2004&sid=7&peid=9&st=1&et=2",
				(url, message, name, eventId, eventSid) -> got.add(url + "|" + name + "|" + eventId + "|" + eventSid), null);
		await(() -> !got.isEmpty());
		assertEquals("http://m.example/e/9|圣诞活动|9|7", got.get(0));

		// A 2004 code missing either sid or peid is rejected with the error toast.
		new MultiQRUtil(host()).checkQR("http://m.example/qr?m=2004&peid=9", null, null);
		assertEquals("请扫描正确的二维码！", ShadowToast.getTextOfLatestToast());

		// The toast is reset so that the next assertion proves a new toast was shown for the
		// missing peid case, not the one left from before.
		ShadowToast.reset();
		new MultiQRUtil(host()).checkQR("http://m.example/qr?m=2004&sid=7", null, null);
		assertEquals("请扫描正确的二维码！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void otherTextOpensTheWebPageOrTheTextScreen() {
		Activity host = host();
		// Other http or https text opens the web view.
		new MultiQRUtil(host).checkQR("https://shop.example/item/3", null, null);
		assertEquals(NewWebViewActivity.class.getName(), started(host));

		// Text that is not a link opens QRCodeActivity with the text as str and isUrl false.
		// getBooleanExtra defaults to true here, so a missing extra fails the check.
		new MultiQRUtil(host).checkQR("会员卡号 8801", null, null);
		Intent text = shadowOf(host).getNextStartedActivity();
		assertEquals(QRCodeActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("会员卡号 8801", text.getStringExtra("str"));
		assertFalse(text.getBooleanExtra("isUrl", true));
	}

	/**
	 * Builds QRCodeActivity for a link, taps its text, and returns the url the tap opens.
	 */
	private static String opened(String link) {
		Intent intent = new Intent().putExtra("str", link).putExtra("isUrl", true);
		QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
		screen.findViewById(R.id.info).performClick();
		return shadowOf(screen).getNextStartedActivity().getStringExtra("url");
	}

	@Test
	public void textScreenShowsTheTextAndALinkOpensWithTheVipCardOnlyOnTheMallsSite() {
		// The stored VIP card number cn is the value that gets appended as login_id.
		app.getSharedPreferences("user_vip_card", 0).edit().putString("cn", "VIP77").commit();
		Intent intent = new Intent().putExtra("str", "www.shop.example/a").putExtra("isUrl", true);
		QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
		TextView info = (TextView) screen.findViewById(R.id.info);
		assertEquals("www.shop.example/a", info.getText().toString());
		// A link is shown in blue and opens on a tap.
		assertEquals(Color.BLUE, info.getCurrentTextColor());

		info.performClick();
		// A host other than the mall server opens unchanged, without login_id.
		assertEquals("www.shop.example/a", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
		String mall = System.getProperty("brinotra.server").substring("http://".length());
		assertEquals(mall + "/vip?login_id=VIP77", opened(mall + "/vip"));
		assertEquals(mall + "/vip?x=1&login_id=VIP77", opened(mall + "/vip?x=1"));
		screen.findViewById(R.id.new_back).performClick();
		assertTrue(screen.isFinishing());

		QRCodeErrorActivity error = Robolectric.buildActivity(QRCodeErrorActivity.class).setup().get();
		assertEquals("扫码失败", ((TextView) error.findViewById(R.id.text)).getText().toString());
		error.findViewById(R.id.new_back).performClick();
		assertTrue(error.isFinishing());
	}

	@Test
	public void scannerReturnsTheCodesText() throws Exception {
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// camera is a private field, so reflection reaches it to push a preview frame into the
		// scanner.
		java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is encoded as a square whose side is the preview height, so it fits in the left
		// part of a frame that is at least as wide.
		BitMatrix code = new QRCodeWriter().encode("http://m.example/qr?m=2002&sid=1&mid=46", BarcodeFormat.QR_CODE, size.height, size.height);
		// Sized as an NV21 frame: a width*height luminance plane followed by half as many chroma
		// bytes. A 4x2 preview, for example, gives 8 + 4 = 12 bytes. Only the luminance plane is
		// filled, and the chroma bytes stay 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Columns past the square stay white (255), and the dark modules are written as
				// luminance 0.
				boolean dark = x < size.height && code.get(x, y);
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);

		assertTrue(scanner.isFinishing());
		assertEquals(CaptureActivity.RESULT_QR, shadowOf(scanner).getResultCode());
		assertEquals("http://m.example/qr?m=2002&sid=1&mid=46", shadowOf(scanner).getResultIntent().getStringExtra("str"));
	}
}
