/*
 * Robolectric tests drive the park payment flow against stubbed server replies: the pay screen's
 * quote, switches, points and exchange code, paying through to the result screens, the order
 * details, the instructions screen's scan and saving a parking spot. Each test registers replies
 * with answer, builds activities, then checks their views and the request log that requests
 * returns, waiting with await or settle where replies arrive later. The @Before method stubs the
 * record, the pay types and a default quote, and a test that needs another reply registers it
 * before building or refreshing the screen it affects. Screens that start one another are linked
 * by hand: the started intent is taken from the shadow, built into the next activity, and results
 * are fed back with receiveResult.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.park.CarParkDetailsActivityV3;
import com.garravio.brinotra.park.ParkPaymentActivityForShdyc;
import com.garravio.brinotra.park.ParkPaymentDetailsActivity;
import com.garravio.brinotra.park.ParkPaymentFisposalActivity;
import com.garravio.brinotra.park.ParkPaymentInstructionsActivity;
import com.garravio.brinotra.park.ParkPaymentResultActivity;
import com.garravio.brinotra.park.ParkSaveCarOutdoorActivity;
import com.garravio.brinotra.park.ParkSaveCarOutdoorActivityV2;
import com.garravio.brinotra.pay.PaymentListActivityV2;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.user.park.MyParkInvoiceActivity;
import com.garravio.brinotra.user.park.MyParkListActivityV3;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ParkPaymentTest extends AppTest {

	/**
	 * Builds a GetParkPayInfo reply with tfee and rfee as given, dksx 10 (the 10.0 the cap message
	 * shows), zxzk 2 (the 2.0 online discount), pt 135 and two points tiers of 100 and 500. The
	 * order id is "o-" plus rfee as Java prints a double, so quote(20, 15, 0, 3) yields "o-15.0",
	 * the oid the pay test later expects in its ParkPay request.
	 */
	private static String quote(double tfee, double rfee, double tcq, double hyqy) {
		return "{\"m\":1,\"d\":{\"tfee\":" + tfee + ",\"rfee\":" + rfee + ",\"dksx\":10,\"zxzk\":2,\"oid\":\"o-" + rfee
				+ "\",\"pt\":135,\"tcq\":" + tcq + ",\"hyqy\":" + hyqy + ",\"bs\":[{\"jifen\":\"100\",\"jine\":1},{\"jifen\":\"500\",\"jine\":5}]}}";
	}

	/**
	 * Runs before each test, so any pay screen built finds a record, two pay types and a quote of
	 * 20 total with 15 to pay; the record's pt of 135 is what the first test reads as 2 hours 15
	 * minutes.
	 */
	@Before
	public void park() {
		answer("GetParkingPayment", "{\"m\":1,\"d\":{\"ftn\":\"车牌\",\"ftv\":\"沪A12345\",\"it\":\"2026-12-16 08:00:00\",\"pt\":135}}");
		answer("GetPayType", "{\"m\":1,\"d\":[{\"pt\":1,\"n\":\"微信支付\"},{\"pt\":2,\"n\":\"支付宝\"}]}");
		answer("GetParkPayInfo", quote(20, 15, 0, 3));
	}

	/**
	 * Puts the stubbed pay result back to the status the tests treat as not paid, so a test that
	 * set the success status cannot carry it into the next test.
	 */
	@After
	public void unpaid() {
		PayTask.setResultStatus("6001");
	}

	/**
	 * Builds the pay screen for the plate through setup, so it is created and resumed before the
	 * startup requests go out.
	 */
	private ParkPaymentActivityForShdyc payment() {
		ParkPaymentActivityForShdyc pay = Robolectric.buildActivity(ParkPaymentActivityForShdyc.class,
				new Intent(app, ParkPaymentActivityForShdyc.class).putExtra("parkNumber", "沪A12345")).setup().get();
		// the record, the quote and the pay types are asked for at once and may come in any order
		answered();
		return pay;
	}

	/**
	 * Counts the quote requests in the log: with limit -1 split keeps trailing empty pieces, so a
	 * match at the very end still counts, and n matches give n + 1 pieces, hence the minus one.
	 */
	private int quotes() {
		return requests().split("GetParkPayInfo", -1).length - 1;
	}

	/** The last quote request's form. */
	private String lastQuote() {
		// Walks the log lines from the end, so each check sees the newest quote; the empty string
		// on no match makes later contains checks fail instead of throwing.
		String[] lines = requests().split("\n");
		for (int i = lines.length - 1; i >= 0; i--) {
			if (lines[i].contains("GetParkPayInfo")) {
				return lines[i];
			}
		}
		return "";
	}

	/**
	 * Dismisses every dialog shown so far, so none raised while the screen loaded stays open
	 * before the switches are used.
	 */
	private static void closeDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
	}

	@Test
	public void payScreenShowsTheRecordThePayTypesAndTheQuoteAgainEachMinute() {
		ParkPaymentActivityForShdyc pay = payment();
		assertEquals("车牌：沪A12345", text(pay, R.id.park_car_number));
		// The record's pt of 135 minutes is shown as 2 hours 15 minutes.
		assertEquals("停车时间：2小时15分钟", text(pay, R.id.parking_time));
		assertEquals("在线折扣：减免2.0元", text(pay, R.id.park_car_discount));
		assertEquals("15.0元", text(pay, R.id.final_cost));
		// The ticket row stays hidden because this quote's tcq is 0, while the VIP row shows for
		// hyqy 3.
		assertEquals(View.GONE, pay.findViewById(R.id.park_ticket_cut_down_layout).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.vip_cut_down_layout).getVisibility());
		// One row per entry of the GetPayType reply, two here.
		assertEquals(2, ((ViewGroup) pay.findViewById(R.id.my_sale_details_v2_pay_way_list_view)).getChildCount());
		assertTrue(((CompoundButton) pay.findViewById(R.id.vip_cut_switch)).isChecked());
		// ds=1 goes with the VIP switch being on; waiting for it ensures the quote the switch
		// triggers has been sent.
		await(() -> lastQuote().contains("ds=1"));
		// The plate travels URL-encoded as UTF-8, its first character as three escaped bytes and
		// the rest unchanged.
		assertTrue(lastQuote().contains("cph=%E6%B2%AAA12345"));

		int before = quotes();
		// 61 seconds is just past a one-minute interval, enough for one timed requote.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		await(() -> quotes() > before);
	}

	/**
	 * With tcq 8 and hyqy 3 both on, turning on the ticket is refused and names the cap of 10.0;
	 * once the VIP switch is off, the ticket is accepted and sent as pcid=1.
	 */
	@Test
	public void switchesRequoteAndTheCapBlocksAnExcess() {
		answer("GetParkPayInfo", quote(20, 15, 8, 3));
		ParkPaymentActivityForShdyc pay = payment();
		await(() -> lastQuote().contains("ds=1"));
		closeDialogs();
		CompoundButton ticket = (CompoundButton) pay.findViewById(R.id.park_ticket_cut_switch);
		ticket.setChecked(true);
		// The screen turns the switch back off itself and explains why in an alert.
		assertFalse(ticket.isChecked());
		assertEquals("会员停车优惠已经超过上限，上限为10.0元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((CompoundButton) pay.findViewById(R.id.vip_cut_switch)).setChecked(false);
		await(() -> lastQuote().contains("ds=0"));
		ticket.setChecked(true);
		await(() -> lastQuote().contains("pcid=1"));
	}

	/**
	 * The first points row selects the 100-point tier, a second click clears it, an empty code
	 * only warns, and a code sends one quote that drops the points and the VIP flag until VIP is
	 * turned on again.
	 */
	@Test
	public void pointsAndTheExchangeCodeRequoteAndTheCodeClearsThePoints() {
		ParkPaymentActivityForShdyc pay = payment();
		await(() -> lastQuote().contains("ds=1") && text(pay, R.id.final_cost).equals("15.0元"));
		closeDialogs();
		ViewGroup points = (ViewGroup) pay.findViewById(R.id.park_referential_tickets_lin);
		// Row 0 of the points list is the first bs tier, so selecting it sends up=100.
		View radio = points.getChildAt(0).findViewById(R.id.point_deduction_radio);
		radio.performClick();
		await(() -> lastQuote().contains("up=100"));
		radio.performClick();
		await(() -> !lastQuote().contains("up=100"));

		pay.findViewById(R.id.exchange_code_use).performClick();
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		// The points list is looked up again rather than reused, since the requotes may have
		// rebuilt its rows.
		ViewGroup fresh = (ViewGroup) pay.findViewById(R.id.park_referential_tickets_lin);
		fresh.getChildAt(0).findViewById(R.id.point_deduction_radio).performClick();
		await(() -> lastQuote().contains("up=100"));
		int before = quotes();
		((EditText) pay.findViewById(R.id.exchange_code)).setText("FREE1");
		pay.findViewById(R.id.exchange_code_use).performClick();
		// Waiting for the count to grow, then settling and checking it grew by exactly one, proves
		// the code triggers a single quote and no follow-up one.
		await(() -> quotes() > before);
		settle();
		assertEquals(before + 1, quotes());
		assertTrue(lastQuote().contains("dhm=FREE1"));
		// Using the code also sends the VIP flag as off and drops the points, while the code stays
		// in its field.
		assertTrue(lastQuote().contains("ds=0"));
		assertFalse(lastQuote().contains("up="));
		assertEquals("FREE1", text(pay, R.id.exchange_code));

		// Turning VIP back on requotes without the code and empties the code field.
		int coded = quotes();
		((CompoundButton) pay.findViewById(R.id.vip_cut_switch)).setChecked(true);
		await(() -> quotes() > coded);
		assertTrue(lastQuote().contains("ds=1"));
		assertFalse(lastQuote().contains("dhm="));
		assertEquals("", text(pay, R.id.exchange_code));
	}

	/**
	 * A quote with no fee leaves pay disabled; after the reply is swapped, the next timed quote,
	 * one minute on, enables it.
	 */
	@Test
	public void aZeroFeeDisablesPayUntilAQuoteHasAFee() {
		answer("GetParkPayInfo", quote(0, 0, 0, 0));
		// Built without the plate extra: the wait only needs the quote to come back.
		ParkPaymentActivityForShdyc pay = Robolectric.buildActivity(ParkPaymentActivityForShdyc.class).setup().get();
		await(() -> text(pay, R.id.parking_cost).equals("0.0元"));
		assertFalse(pay.findViewById(R.id.submit).isEnabled());
		answer("GetParkPayInfo", quote(20, 15, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		await(() -> pay.findViewById(R.id.submit).isEnabled());
	}

	/**
	 * Walks the whole pay path: choose a pay type, submit with the status not yet success and see
	 * no status refresh, then submit as paid and follow the fisposal, result and details screens,
	 * passing result 200 back up to the pay screen.
	 */
	@Test
	public void payGoesToThePaymentServiceAndAPaidOrderWalksTheResultScreens() {
		UserData.setUserUID(app, "u-park");
		answer("ParkPay", "{\"m\":1,\"oid\":\"o-15.0\",\"d\":{\"orderInfo\":\"fee=15\"}}");
		ParkPaymentActivityForShdyc pay = payment();
		pay.findViewById(R.id.payment_type).performClick();
		Intent chooser = shadowOf(pay).getNextStartedActivity();
		assertEquals(PaymentListActivityV2.class.getName(), chooser.getComponent().getClassName());
		// The pay type list is built from the chooser intent and the second type is picked by its
		// label, which should end with RESULT_PAYMENT.
		Activity list = Robolectric.buildActivity(PaymentListActivityV2.class, chooser).setup().get();
		withText(list.getWindow().getDecorView(), "支付宝").performClick();
		assertEquals(PaymentListActivityV2.RESULT_PAYMENT, shadowOf(list).getResultCode());
		shadowOf(pay).receiveResult(chooser, PaymentListActivityV2.RESULT_PAYMENT, null);

		pay.findViewById(R.id.submit).performClick();
		// oid comes from the quote, pt=2 from the chosen pay type and fee=15.0 from the quote's
		// rfee.
		await(() -> requests().contains("/Api/ParkPay?oid=o-15.0&pt=2&fee=15.0"));
		settle();
		// While the pay status is not the success one, no RefreshParkOrderStatus request follows
		// the ParkPay request.
		assertFalse(requests().contains("RefreshParkOrderStatus"));

		PayTask.setResultStatus("9000");
		answer("RefreshParkOrderStatus", "{\"m\":1}");
		pay.findViewById(R.id.submit).performClick();
		await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// The oid of the paid order is handed on to the fisposal screen.
		Intent paying = shadowOf(pay).getNextStartedActivity();
		assertEquals(ParkPaymentFisposalActivity.class.getName(), paying.getComponent().getClassName());
		assertEquals("o-15.0", paying.getStringExtra("oid"));

		// With ispay 0 and fail 0 the fisposal screen goes on to the result screen, which then
		// reads as paid.
		answer("GetParkFeePayResult", "{\"m\":1,\"d\":{\"pn\":\"星光停车场\",\"tfee\":\"20\",\"cfee\":\"0\",\"bfee\":\"\",\"fee\":\"15\","
				+ "\"payt\":\"2026-12-16 10:15:00\",\"ispay\":0,\"fail\":0,\"msg\":\"请15分钟内离场\"}}");
		Activity fisposal = Robolectric.buildActivity(ParkPaymentFisposalActivity.class, paying).setup().get();
		await(() -> shadowOf(fisposal).peekNextStartedActivity() != null);
		Intent resultIntent = shadowOf(fisposal).getNextStartedActivity();
		Activity result = Robolectric.buildActivity(ParkPaymentResultActivity.class, resultIntent).setup().get();
		await(() -> "支付成功".equals(text(result, R.id.pay_status)));
		result.findViewById(R.id.payment_details).performClick();
		Intent details = shadowOf(result).getNextStartedActivity();
		assertEquals(ParkPaymentDetailsActivity.class.getName(), details.getComponent().getClassName());

		// Each screen ends with the 200 its child returned, so the chain closes back to the pay
		// screen, which finishes.
		shadowOf(result).receiveResult(details, 200, null);
		assertEquals(200, shadowOf(result).getResultCode());
		shadowOf(fisposal).receiveResult(resultIntent, 200, null);
		assertEquals(200, shadowOf(fisposal).getResultCode());
		shadowOf(pay).receiveResult(paying, 200, null);
		assertEquals(200, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());

		// The same result intent shows a failure once the reply carries fail 1.
		answer("GetParkFeePayResult", "{\"m\":1,\"d\":{\"pn\":\"星光停车场\",\"tfee\":\"20\",\"fail\":1,\"rn\":\"余额不足\"}}");
		Activity failed = Robolectric.buildActivity(ParkPaymentResultActivity.class, resultIntent).setup().get();
		await(() -> "支付失败".equals(text(failed, R.id.pay_status)));
	}

	/**
	 * Stubs the pay result with d, builds the details screen for order o-1 and clicks the status
	 * button, returning once a status text has shown.
	 */
	private ParkPaymentDetailsActivity details(String d) {
		answer("GetParkFeePayResult", "{\"m\":1,\"d\":" + d + "}");
		ParkPaymentDetailsActivity details = Robolectric.buildActivity(ParkPaymentDetailsActivity.class,
				new Intent(app, ParkPaymentDetailsActivity.class).putExtra("oid", "o-1").putExtra("parkNumber", "沪A12345")).setup().get();
		details.findViewById(R.id.btn_status).performClick();
		await(() -> !text(details, R.id.payment_status).isEmpty());
		return details;
	}

	/**
	 * A paying order offers a refresh and shows the paid time only after the refresh reports it; a
	 * failed order hides the button; with invoices on, a paid order asks, a cancelled dialog
	 * starts nothing and the next click opens the invoice screen.
	 */
	@Test
	public void detailsRefreshAPayingOrderShowAFailureAndAskTheInvoice() {
		// ispay 1 marks the order as still paying, so the button offers a refresh and no paid time
		// shows.
		ParkPaymentDetailsActivity paying = details("{\"pn\":\"星光停车场\",\"ispay\":1}");
		assertEquals("刷新支付结果", text(paying, R.id.btn_status));
		assertEquals(View.GONE, paying.findViewById(R.id.payment_time).getVisibility());
		answer("GetParkFeePayResult", "{\"m\":1,\"d\":{\"pn\":\"星光停车场\",\"payt\":\"2026-12-16 10:15:00\"}}");
		paying.findViewById(R.id.btn_status).performClick();
		await(() -> "支付成功".equals(text(paying, R.id.title_payment_status)));
		assertEquals(View.VISIBLE, paying.findViewById(R.id.payment_time).getVisibility());
		// The paid time is shown to the minute, with the seconds of payt dropped.
		assertEquals("付款时间：2026-12-16 10:15", text(paying, R.id.payment_time));

		ParkPaymentDetailsActivity failed = details("{\"pn\":\"星光停车场\",\"fail\":1,\"rn\":\"余额不足\"}");
		assertEquals("支付失败", text(failed, R.id.title_payment_status));
		assertEquals(View.GONE, failed.findViewById(R.id.btn_status).getVisibility());

		// iv "1" turns invoices on; plid 0 means none has been asked for yet, so the button offers
		// one.
		configured("\"park\":{\"iv\":\"1\"}");
		answer("GetParkInvoice", "{\"m\":1,\"plid\":7}");
		ParkPaymentDetailsActivity paid = details("{\"pn\":\"星光停车场\",\"fee\":\"15\",\"plid\":0}");
		assertEquals("申请发票", text(paid, R.id.btn_status));
		paid.findViewById(R.id.btn_status).performClick();
		Dialog asking = ShadowDialog.getLatestDialog();
		// Cancelling the dialog must start nothing.
		shadowOf(asking).getOnCancelListener().onCancel(asking);
		settle();
		assertNull(shadowOf(paid).getNextStartedActivity());

		paid.findViewById(R.id.btn_status).performClick();
		await(() -> shadowOf(paid).peekNextStartedActivity() != null);
		Intent invoice = shadowOf(paid).getNextStartedActivity();
		assertEquals(MyParkInvoiceActivity.class.getName(), invoice.getComponent().getClassName());
		// The invoice screen receives the plid 7 from the GetParkInvoice reply, and the button
		// then reads as already asked.
		assertEquals(7, invoice.getIntExtra("plid", 0));
		assertEquals("已申请发票", text(paid, R.id.btn_status));
	}

	/**
	 * With tt "1" the instructions screen shows the bar code marker instead of the QR one, and a
	 * scanned text carrying a plate opens the pay screen for that plate.
	 */
	@Test
	public void instructionsShowTheTicketKindAndTheScanOpensThePayment() throws Exception {
		configured("\"park\":{\"tt\":\"1\",\"ppd\":\"{server}/banner.png\"}");
		// Copies the banner into data, so the image the ppd address names can load and the wait
		// below can end.
		Files.copy(new File("stubs/server/data/banner.png").toPath(), new File(data, "banner.png").toPath());
		Activity instructions = Robolectric.buildActivity(ParkPaymentInstructionsActivity.class).setup().get();
		await(() -> ((ImageView) instructions.findViewById(R.id.info)).getDrawable() != null);
		assertEquals(View.GONE, instructions.findViewById(R.id.qr_code).getVisibility());
		assertEquals(View.VISIBLE, instructions.findViewById(R.id.bar_code).getVisibility());
		instructions.findViewById(R.id.park_qr).performClick();
		Intent scan = shadowOf(instructions).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanned text carries the plate URL-encoded under plateNumber; the pay screen must
		// receive it decoded.
		shadowOf(instructions).receiveResult(scan, CaptureActivity.RESULT_QR,
				new Intent().putExtra("str", "http://m.example/qr?m=2006&plateNumber=%E6%B2%AAB54321"));
		Intent pay = shadowOf(instructions).getNextStartedActivity();
		assertEquals(ParkPaymentActivityForShdyc.class.getName(), pay.getComponent().getClassName());
		assertEquals("沪B54321", pay.getStringExtra("parkNumber"));
		// The pay screen's 200 is passed on as the instructions screen's own result.
		shadowOf(instructions).receiveResult(pay, 200, null);
		assertEquals(200, shadowOf(instructions).getResultCode());
	}

	/** Takes the photo as the camera would: a picture at the EXTRA_OUTPUT file, then RESULT_OK. */
	private static void photo(Activity form) throws Exception {
		// External storage is reported as mounted before the click, so the camera request is made
		// under that state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		form.findViewById(R.id.park_takephoto_v2).performClick();
		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written to the very file the form asked the camera to fill.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A small real JPEG, 40 by 30 at quality 80, so the form gets a decodable image.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * Saves the form and checks it sent ParkLogAdd, finished with result 200 and opened the
	 * parking list.
	 */
	private void saves(Activity form) {
		form.findViewById(R.id.new_share).performClick();
		await(() -> requests().contains("ParkLogAdd"));
		await(() -> form.isFinishing());
		assertEquals(200, shadowOf(form).getResultCode());
		assertEquals(MyParkListActivityV3.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Saves a spot from the car park screen's V2 form, checking the description length gate, the
	 * upload and the fields sent; then the older form, which flags an empty description; then a V2
	 * form with no car park, which is refused.
	 */
	@Test
	public void carParkSavesASpotWithPhotoAndDescriptionInBothForms() throws Exception {
		UserData.setUserUID(app, "u-park");
		answer("ParkLogAdd", "{\"m\":1}");
		Activity carPark = Robolectric.buildActivity(CarParkDetailsActivityV3.class,
				new Intent(app, CarParkDetailsActivityV3.class).putExtra("pid", 3).putExtra("carPark", 1)).setup().get();
		carPark.findViewById(R.id.car_park_save).performClick();
		Intent open = shadowOf(carPark).getNextStartedActivity();
		assertEquals(ParkSaveCarOutdoorActivityV2.class.getName(), open.getComponent().getClassName());

		ParkSaveCarOutdoorActivityV2 form = Robolectric.buildActivity(ParkSaveCarOutdoorActivityV2.class, open).setup().get();
		EditText desc = (EditText) form.findViewById(R.id.park_txtdesc_v2);
		// A one-character description leaves save disabled; "B2-108" enables it.
		desc.setText("B");
		assertFalse(form.findViewById(R.id.new_share).isEnabled());
		desc.setText("B2-108");
		assertTrue(form.findViewById(R.id.new_share).isEnabled());
		photo(form);
		saves(form);
		// The photo is uploaded to folder mc as parkImg.jpg before the log entry is added.
		assertTrue(requests().contains("uploadimages?fileFolder=mc&filename=parkImg.jpg"));
		// pno and pid may come in either order, so both orders are tried; \b keeps pid=3 from
		// matching pid=30.
		assertTrue(requests().matches("(?s).*ParkLogAdd [^\\n]*\\bpno=B2-108\\b[^\\n]*\\bpid=3\\b.*")
				|| requests().matches("(?s).*ParkLogAdd [^\\n]*\\bpid=3\\b[^\\n]*\\bpno=B2-108\\b.*"));
		// p is the uploaded folder and name with the slash URL-encoded.
		assertTrue(requests().matches("(?s).*ParkLogAdd [^\\n]*\\bp=mc%2FparkImg\\.jpg\\b.*"));

		// The older form is opened with the same pid and a pt of 1.
		ParkSaveCarOutdoorActivity old = Robolectric.buildActivity(ParkSaveCarOutdoorActivity.class,
				new Intent(app, ParkSaveCarOutdoorActivity.class).putExtra("pid", 3).putExtra("pt", 1)).setup().get();
		old.findViewById(R.id.new_share).performClick();
		assertEquals("请输入位置信息", ((EditText) old.findViewById(R.id.park_txtdesc_v2)).getError().toString());
		((EditText) old.findViewById(R.id.park_txtdesc_v2)).setText("B2-108");
		photo(old);
		saves(old);

		// Built with no extras, so there is no car park id and saving only shows the error toast.
		ParkSaveCarOutdoorActivityV2 noPark = Robolectric.buildActivity(ParkSaveCarOutdoorActivityV2.class).setup().get();
		((EditText) noPark.findViewById(R.id.park_txtdesc_v2)).setText("B2-108");
		noPark.findViewById(R.id.new_share).performClick();
		assertEquals("车场数据错误", ShadowToast.getTextOfLatestToast());
	}
}
