/*
 * Walks the sub screens of the user area against scripted server answers. It covers the food queue
 * list, details and cancel; the two parking payment lists and details with their invoice flow; the
 * coupon list, details and password check; and the raffle, preferential and point reward ticket
 * lists. open builds each screen from an intent aimed at that class. list, row and tap reach
 * ListView rows past the header views. Several checks match requests() against patterns to show
 * which parameters a screen sent.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.garravio.brinotra.user.food.MyFoodQueueDetailsActivityV3;
import com.garravio.brinotra.user.food.MyFoodQueueListActivityV3;
import com.garravio.brinotra.user.park.MyParkInvoiceActivity;
import com.garravio.brinotra.user.park.MyParkPaymentDetailsActivity;
import com.garravio.brinotra.user.park.MyParkPaymentDetailsActivityV2;
import com.garravio.brinotra.user.park.MyParkPaymentListActivity;
import com.garravio.brinotra.user.park.MyParkPaymentListActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.garravio.brinotra.user.tickets.MyCashTicketsDetailsActivity;
import com.garravio.brinotra.user.tickets.MyRaffleTicketsAdapter;
import com.garravio.brinotra.user.tickets.MyRaffleTicketsListActivity;
import com.garravio.brinotra.user.tickets.PointRewardTicketListActivity;
import com.garravio.brinotra.user.tickets.WfjbhPreferentialListActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A tall screen: every row of a page is laid out. */
@Config(qualifiers = "w360dp-h1600dp")
public class UserSubTest extends AppTest {

	/**
	 * Sets the intent's component to the screen class, so an intent taken from another activity's
	 * started queue can be replayed on its target.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras.setClassName("com.garravio.brinotra", screen.getName())).setup().get();
	}

	private static ListView list(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Child indices include header views, so data row 0 is child getHeaderViewsCount(); with one
	 * header it is child 1. Only rows that are currently laid out can be reached.
	 */
	private static View row(ListView list, int position) {
		return list.getChildAt(position + list.getHeaderViewsCount());
	}

	/**
	 * Passes the position the list itself would report, headers included, so item click listeners
	 * receive what a real tap gives them.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position + list.getHeaderViewsCount(), 0);
	}

	@Test
	public void foodQueueListsTicketsShowsOneAndCancelsIt() {
		answer("GetMyQueueListV2", "{\"m\":1,\"d\":[{\"sid\":7,\"tid\":\"t1\",\"sn\":\"海底捞\",\"td\":\"A012\",\"gt\":\"2026-12-16 11:00:00\"},"
				+ "{\"sid\":8,\"tid\":\"t2\",\"sn\":\"西贝\",\"td\":\"B003\",\"gt\":\"2026-12-16 11:05:00\"}]}");
		MyFoodQueueListActivityV3 queue = open(MyFoodQueueListActivityV3.class, new Intent());
		// The child count also includes views that are not data rows, and waiting for it is how
		// the test knows the answer has been bound.
		await(() -> list(queue).getChildCount() >= 3);
		assertEquals("海底捞", text(row(list(queue), 0), R.id.json_list_item_title));
		tap(list(queue), 0);
		Intent detailsIntent = shadowOf(queue).getNextStartedActivity();
		assertEquals("t1", detailsIntent.getStringExtra("tid"));
		// The sid of the row travels as an int extra and its tid as a string.
		assertEquals(7, detailsIntent.getIntExtra("sid", 0));

		// ts 1 is expected to give the waiting status, and wc 3 appears as the count in the
		// waiting sentence.
		answer("GetMyQueueDetailsV2", "{\"m\":1,\"d\":{\"sn\":\"海底捞\",\"bn\":\"A座\",\"f\":\"3F\",\"dn\":\"301\",\"n\":\"张\",\"b\":\"先生\",\"st\":\"小桌\","
				+ "\"gt\":\"2026-12-16 11:00:00\",\"stel\":\"021-12345678\",\"td\":\"A012\",\"ts\":1,\"wc\":3}}");
		answer("CancelMyQueueV2", "{\"m\":1}");
		MyFoodQueueDetailsActivityV3 details = open(MyFoodQueueDetailsActivityV3.class, detailsIntent);
		await(() -> "A012".equals(text(details, R.id.number)));
		assertEquals("等位中", text(details, R.id.number_info));
		assertEquals("前面还有3位，请耐心等待。。。", text(details, R.id.wait_number_text));
		assertEquals("021-12345678", text(details, R.id.shop_phone));
		assertEquals("海底捞", text(details, R.id.shop_name));
		details.findViewById(R.id.cancel).performClick();
		// In this dialog the negative button confirms the cancel, and the screen then finishes
		// with QUEUE_DETAILS.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(details::isFinishing);
		assertEquals(MyFoodQueueDetailsActivityV3.QUEUE_DETAILS, shadowOf(details).getResultCode());

		// Feeding that result back to the list drops the cancelled ticket, so the wrapped adapter
		// goes from 2 rows to 1.
		shadowOf(queue).receiveResult(detailsIntent, MyFoodQueueDetailsActivityV3.QUEUE_DETAILS, shadowOf(details).getResultIntent());
		assertEquals(1, ((HeaderViewListAdapter) list(queue).getAdapter()).getWrappedAdapter().getCount());

		answer("GetMyQueueListV2", "{\"m\":1,\"d\":[]}");
		// An empty list must show the no-data text, visible.
		MyFoodQueueListActivityV3 none = open(MyFoodQueueListActivityV3.class, new Intent());
		await(() -> withText(none.getWindow().getDecorView(), "暂无数据") != null
				&& withText(none.getWindow().getDecorView(), "暂无数据").getVisibility() == View.VISIBLE);
	}

	@Test
	public void parkingPaymentsListAndOpenTheirDetailsAndInvoices() {
		answer("GetParkPaymentList", "{\"m\":1,\"d\":[{\"oid\":31,\"pid\":3,\"bn\":\"星光\",\"pn\":\"停车场\",\"pr\":\"15\",\"pt\":95,"
				+ "\"payt\":\"2026-12-16 10:00:00\",\"pay\":0,\"st\":2}]}");
		MyParkPaymentListActivity old = open(MyParkPaymentListActivity.class, new Intent());
		await(() -> list(old).getChildCount() >= 3);
		// pt is in minutes: 95 = 60 + 35 is shown as 1 hour 35 minutes, and pr 15 is shown as the
		// fee in yuan.
		assertEquals("费用:15 元", text(row(list(old), 0), R.id.park_rich_price));
		assertEquals("停车时长:1小时35分钟", text(row(list(old), 0), R.id.park_time_length));
		tap(list(old), 0);
		Intent oldDetails = shadowOf(old).getNextStartedActivity();
		assertEquals(31, oldDetails.getIntExtra("oid", 0));

		// plid 0 together with btn and bts 1 shows the invoice button with the btn text.
		answer("GetParkPaymentDetails", "{\"m\":1,\"d\":{\"plid\":0,\"bn\":\"星光\",\"pn\":\"停车场\",\"pt\":95,\"pr\":\"15\",\"st\":2,\"btn\":\"申请发票\",\"bts\":1}}");
		answer("GetParkInvoice", "{\"m\":1,\"plid\":9}");
		MyParkPaymentDetailsActivity details = open(MyParkPaymentDetailsActivity.class, oldDetails);
		await(() -> "申请发票".equals(text(details, R.id.invoice)));
		details.findViewById(R.id.invoice).performClick();
		// Cancelling the dialog from the first invoice tap must start nothing, and settle lets
		// pending work finish before that check. A second tap, not cancelled, opens
		// MyParkInvoiceActivity.
		Dialog asking = ShadowDialog.getLatestDialog();
		shadowOf(asking).getOnCancelListener().onCancel(asking);
		settle();
		assertNull(shadowOf(details).getNextStartedActivity());
		details.findViewById(R.id.invoice).performClick();
		await(() -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals(MyParkInvoiceActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		// In the V2 list oid is a string. Tapping the row waits on GetParkDetails, and its iv is
		// passed on alongside oid, giving o-32|1.
		answer("GetParkPaymentList", "{\"m\":1,\"d\":[{\"oid\":\"o-32\",\"pid\":3,\"bn\":\"星光\",\"pn\":\"停车场\",\"pr\":\"15\",\"pt\":95,\"pay\":1,\"st\":1}]}");
		answer("GetParkDetails", "{\"m\":1,\"d\":{\"iv\":\"1\"}}");
		MyParkPaymentListActivityV2 list = open(MyParkPaymentListActivityV2.class, new Intent());
		await(() -> list(list).getChildCount() >= 3);
		assertEquals("支付中", text(row(list(list), 0), R.id.park_payment_text));
		tap(list(list), 0);
		await(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent v2 = shadowOf(list).getNextStartedActivity();
		assertEquals(MyParkPaymentDetailsActivityV2.class.getName(), v2.getComponent().getClassName());
		assertEquals("o-32|1", v2.getStringExtra("oid") + "|" + v2.getStringExtra("iv"));

		// ispay 1 shows the refresh button and hides the payment time. A later answer with payt
		// and plid 0 turns the button into the invoice button and shows the time.
		answer("GetParkFeePayResult", "{\"m\":1,\"d\":{\"pn\":\"星光停车场\",\"ispay\":1,\"tfee\":\"20\"}}");
		MyParkPaymentDetailsActivityV2 paying = open(MyParkPaymentDetailsActivityV2.class, v2);
		await(() -> "刷新支付结果".equals(text(paying, R.id.btn_status)));
		assertEquals(View.GONE, paying.findViewById(R.id.payment_time).getVisibility());
		answer("GetParkFeePayResult", "{\"m\":1,\"d\":{\"pn\":\"星光停车场\",\"tfee\":\"20\",\"payt\":\"2026-12-16 10:00:00\",\"plid\":0}}");
		paying.findViewById(R.id.btn_status).performClick();
		await(() -> "申请发票".equals(text(paying, R.id.btn_status)));
		assertEquals(View.VISIBLE, paying.findViewById(R.id.payment_time).getVisibility());
		answer("GetParkInvoice", "{\"m\":1,\"plid\":10}");
		paying.findViewById(R.id.btn_status).performClick();
		// As in the first version, cancelling the invoice dialog must start nothing.
		Dialog invoice = ShadowDialog.getLatestDialog();
		shadowOf(invoice).getOnCancelListener().onCancel(invoice);
		settle();
		assertNull(shadowOf(paying).getNextStartedActivity());
	}

	@Test
	public void myCouponsOpenTheCouponWhosePasswordCheckOffStampsIt() {
		answer("GetMyPromotionList", "{\"m\":1,\"d\":[{\"cid\":41,\"csn\":\"海底捞\",\"n\":\"代金券\",\"et\":\"2026-12-31 00:00:00\"}]}");
		// The ct of the opening intent is forwarded both as the ct parameter of the list request
		// and as the ct extra given to the details screen.
		MyPreferentialActivityV3 coupons = open(MyPreferentialActivityV3.class, new Intent().putExtra("ct", 2));
		await(() -> list(coupons).getChildCount() >= 3);
		// The pattern finds a GetMyPromotionList line in the request log that holds ct=2 as a
		// whole parameter. (?s) lets .* cross lines, and [^\n]* keeps the match on that one line.
		assertTrue(requests().matches("(?s).*GetMyPromotionList [^\\n]*\\bct=2\\b.*"));
		tap(list(coupons), 0);
		Intent open = shadowOf(coupons).getNextStartedActivity();
		assertEquals(MyPreferentialDetailsActivityV3.class.getName(), open.getComponent().getClassName());
		assertEquals("41|2", open.getIntExtra("cid", 0) + "|" + open.getIntExtra("ct", 0));

		// cst 1 with an ih true answer makes the password check button visible. v is shown as the
		// code, et is shown without its time part, and qrc is drawn into the QR image.
		answer("GetPromotionCouponDetail", "{\"m\":1,\"d\":{\"cst\":1,\"pid\":5,\"v\":\"8866\",\"spd\":1,\"csn\":\"海底捞\",\"n\":\"代金券\","
				+ "\"et\":\"2026-12-31 00:00:00\",\"d\":\"满100可用\",\"qrc\":\"coupon-41\"}}");
		answer("PromotionIsSupportVertify", "{\"m\":1,\"d\":{\"ih\":true}}");
		MyPreferentialDetailsActivityV3 coupon = open(MyPreferentialDetailsActivityV3.class, open);
		await(() -> coupon.findViewById(R.id.user_my_coupon_details_password_vertify_btn).getVisibility() == View.VISIBLE);
		// The support check must be sent with type=1.
		assertTrue(requests().matches("(?s).*PromotionIsSupportVertify [^\\n]*\\btype=1\\b.*"));
		assertEquals("8866", text(coupon, R.id.ticket_code));
		assertEquals("有效期至：2026-12-31", text(coupon, R.id.ticket_validity));
		assertEquals(View.GONE, coupon.findViewById(R.id.ticket_stamp).getVisibility());
		assertNotNull(((BitmapDrawable) ((ImageView) coupon.findViewById(R.id.ticket_qr)).getDrawable()).getBitmap());

		// m 0 shows the _e message in a new alert. The request carries vcode equal to the coupon
		// code v, 8866, not the typed 1234.
		answer("PromotionPwdVertify", "{\"m\":0,\"_e\":\"口令错误\"}");
		coupon.findViewById(R.id.user_my_coupon_details_password_vertify_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		find(ask.getWindow().getDecorView(), EditText.class).setText("1234");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != ask && withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "口令错误") != null);
		assertTrue(requests().matches("(?s).*PromotionPwdVertify [^\\n]*\\bvcode=8866\\b.*"));

		answer("PromotionPwdVertify", "{\"m\":1}");
		// The retry types into the alert shown after the failure. On success the stamp appears and
		// the check button hides.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		find(again.getWindow().getDecorView(), EditText.class).setText("5678");
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> coupon.findViewById(R.id.ticket_stamp).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, coupon.findViewById(R.id.user_my_coupon_details_password_vertify_btn).getVisibility());

		// An empty details answer leaves the screen showing the retry text.
		answer("GetPromotionCouponDetail", "");
		MyPreferentialDetailsActivityV3 failed = open(MyPreferentialDetailsActivityV3.class, open);
		await(() -> withText(failed.getWindow().getDecorView(), "加载失败，点击重试") != null);
	}

	/**
	 * Formats a time that is daysFromNow days away in the pattern the ticket answers use. The long
	 * multiplier avoids int overflow; -3, for example, is 259200000 ms back.
	 */
	private static String date(int daysFromNow) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + daysFromNow * 86400000L));
	}

	@Test
	public void ticketListsShowTheirRows() throws Exception {
		// Copies the logo into the data directory, so the {server}/item.png entry serves a real
		// image.
		Files.copy(new File("stubs/server/data/item.png").toPath(), new File(data, "item.png").toPath());
		answer("GetMemberCoupon", "{\"m\":1,\"d\":[{\"mn\":\"海底捞\",\"zpn\":\"Z1\",\"inf\":\"抽奖券\",\"ed\":\"2026-12-31\",\"img\":\"{server}/item.png\"},"
				+ "{\"mn\":\"西贝\",\"zpn\":\"Z2\",\"inf\":\"抽奖券\",\"ed\":\"2026-12-31\",\"img\":\"\"}]}");
		MyRaffleTicketsListActivity raffle = open(MyRaffleTicketsListActivity.class, new Intent());
		await(() -> list(raffle).getChildCount() >= 2);
		assertTrue(requests().matches("(?s).*GetMemberCoupon [^\\n]*\\bt=1\\b.*"));
		// The ed of the ticket is reformatted into the year, month, day form of the label.
		assertEquals("有效期至:2026年12月31日", text(row(list(raffle), 0), R.id.user_ticket_time));
		// The logo loads asynchronously, so the test waits until the row has a drawable.
		await(() -> ((ImageView) row(list(raffle), 0).findViewById(R.id.user_ticket_logo)).getDrawable() != null);
		// the same row view bound to the ticket without a logo shows none
		View recycled = list(raffle).getAdapter().getView(2, row(list(raffle), 0), list(raffle));
		ImageView logo = (ImageView) recycled.findViewById(R.id.user_ticket_logo);
		assertTrue(logo.getDrawable() == null || ((BitmapDrawable) logo.getDrawable()).getBitmap() == null);
		// a logo still on its way when the row is bound again is not shown on it
		List<JSONObject> tickets = new ArrayList<JSONObject>();
		// The ?late suffix gives a distinct URL, so this request can be picked out in requests().
		tickets.add(new JSONObject("{\"mn\":\"海底捞\",\"zpn\":\"Z1\",\"img\":\"" + System.getProperty("brinotra.server") + "/item.png?late\"}"));
		tickets.add(new JSONObject("{\"mn\":\"西贝\",\"zpn\":\"Z2\",\"img\":\"\"}"));
		MyRaffleTicketsAdapter adapter = new MyRaffleTicketsAdapter(raffle, tickets);
		// The view of row 0 is rebound to row 1 before the image of row 0 returns. After that
		// request is seen and settled, its image must not appear on the rebound view.
		View reused = adapter.getView(1, adapter.getView(0, null, list(raffle)), list(raffle));
		await(() -> requests().contains("item.png?late"));
		settle();
		ImageView late = (ImageView) reused.findViewById(R.id.user_ticket_logo);
		assertTrue(late.getDrawable() == null || ((BitmapDrawable) late.getDrawable()).getBitmap() == null);
		tap(list(raffle), 0);
		Intent ticket = shadowOf(raffle).getNextStartedActivity();
		assertEquals(MyCashTicketsDetailsActivity.class.getName(), ticket.getComponent().getClassName());
		// The tapped ticket is passed whole as a JSON string extra.
		assertTrue(ticket.getStringExtra("json").contains("Z1"));

		// The first coupon runs from 3 days ago to 5 days ahead, so it shows its validity line and
		// the warning text. s 2 on the second coupon shows the used state.
		answer("GetVipPreferentialTickets", "{\"m\":1,\"d\":[{\"n\":\"满减券\",\"id\":\"v1\",\"s\":1,\"st\":\"" + date(-3) + "\",\"et\":\"" + date(5)
				+ "\",\"desc\":\"说明\"},{\"n\":\"折扣券\",\"id\":\"v2\",\"s\":2,\"desc\":\"说明\"}]}");
		WfjbhPreferentialListActivity coupons = open(WfjbhPreferentialListActivity.class, new Intent());
		await(() -> list(coupons).getChildCount() >= 3);
		View first = row(list(coupons), 0);
		assertTrue(text(first, R.id.wfjbh_preferential_list_item_state).startsWith("有效期："));
		assertEquals(View.VISIBLE, first.findViewById(R.id.wfjbh_preferential_list_item_warning_text).getVisibility());
		assertEquals("已使用", text(row(list(coupons), 1), R.id.wfjbh_preferential_list_item_state));
		first.findViewById(R.id.wfjbh_preferential_list_item_extends_btn).performClick();
		// getAdapter includes header views, so with one header, item 1 is data row 0, the row
		// whose expand button was clicked.
		assertTrue(((org.json.JSONObject) list(coupons).getAdapter().getItem(1)).optBoolean("isClicked"));

		// Given no new answer, the reward list is expected to show the first name from the
		// GetVipPreferentialTickets answer above.
		PointRewardTicketListActivity rewards = open(PointRewardTicketListActivity.class, new Intent());
		await(() -> list(rewards).getChildCount() >= 3);
		assertEquals("满减券", text(row(list(rewards), 0), R.id.json_list_item_title));
	}
}
