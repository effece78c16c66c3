/*
 * Robolectric tests drive the user centre tab of MainActivity and the feedback screen against
 * canned server replies. They check which rows show, which screen each row starts and which
 * requests go out. Each test queues replies with answer and stores login or mall state first, then
 * builds a fresh MainActivity through userTab so the page reads that state. Replies arrive
 * asynchronously, so checks on their effects go through await. Mall id 52 gives a page with
 * different rows, so several tests repeat their steps for mall 46 and mall 52. The feedback tests
 * build MallQAActivity directly and cover paging, posting, picture upload and their failures.
 */
package com.garravio.brinotra;

import static com.garravio.brinotra.MainActivityTest.main;
import static com.garravio.brinotra.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.mall.MallListActivityV2;
import com.garravio.brinotra.mall.MallQAActivity;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.more.MoreActivity;
import com.garravio.brinotra.park.ParkGetCarMapActivityV3;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.user.UserCoverActivity;
import com.garravio.brinotra.user.checkin.MySignActivity;
import com.garravio.brinotra.vipcard.MallVipCardQRActivity;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.wfj.MallVipWfjPointsQureyListActivityV2;
import com.garravio.brinotra.webview.NewWebViewActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A tall screen: every row of the user centre is laid out. */
@Config(qualifiers = "w360dp-h2400dp")
public class UserTest extends AppTest {

	/** MainActivity on its last tab, the user centre. */
	static MainActivity userTab() {
		MainActivity main = main(new Intent());
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
		// The user centre is the last child of main_tabs, so clicking it selects that tab whatever
		// the tab count.
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		return main;
	}

	private static String started(Activity host) {
		// getNextStartedActivity removes the intent it returns, so consecutive clicks each check
		// only their own start; null means no activity was started since the last call.
		Intent next = shadowOf(host).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private void loggedIn() {
		// A non-empty uid and token make the page treat the user as logged in; the three replies
		// feed the name, the counters and the badges.
		UserData.setUserUID(app, "u-1");
		UserData.setUserToken(app, "t-1");
		answer("GetUserInfoAll", "{\"m\":1,\"nn\":\"小明\",\"a\":\"\"}");
		// Worked values: unc 3 becomes the message badge "3" and p 120 becomes the score "120", as
		// later tests assert.
		answer("GetV3Count", "{\"unc\":3,\"fc\":2,\"cc\":5,\"p\":120,\"g\":\"金卡\"}");
		// gcc 2 is the groupon count that the logged-in test waits for as "2".
		answer("GetMyPageAllCounts", "{\"gcc\":2,\"pc\":1,\"loc\":1}");
	}

	@Test
	public void loggedOutEachTabShowsTheMallsRowsAndAsksForLogin() {
		MainActivity main = userTab();
		View v5 = shown(main).getView();
		assertEquals("请登录", text(v5, R.id.my_name_v2));
		assertEquals("积分查询", text(v5, R.id.my_point_query_text));
		assertEquals(View.VISIBLE, v5.findViewById(R.id.my_point_query_layout_v3).getVisibility());
		assertEquals("我的会员卡", text(v5, R.id.my_mall_vipcard_text));
		assertEquals(View.GONE, v5.findViewById(R.id.my_movie_layout_v2).getVisibility());
		assertEquals(View.GONE, v5.findViewById(R.id.my_order_layout).getVisibility());
		assertEquals(View.VISIBLE, v5.findViewById(R.id.vip_rel).getVisibility());
		// Without a login the message row starts LoginActivity instead of MessageActivity.
		v5.findViewById(R.id.my_msg_layout).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));

		// Setting mid 52 before building a new MainActivity gives the second layout, in which the
		// follow and order rows are hidden.
		MallData.setMid(app, "52");
		MainActivity other = userTab();
		View v6 = shown(other).getView();
		assertEquals("我的", text(v6, R.id.text));
		assertEquals(View.GONE, v6.findViewById(R.id.my_follow_layout).getVisibility());
		assertEquals(View.VISIBLE, v6.findViewById(R.id.feedback_layout_v3).getVisibility());
		assertEquals(View.VISIBLE, v6.findViewById(R.id.myticketpackage).getVisibility());
		assertEquals(View.GONE, v6.findViewById(R.id.my_order_layout).getVisibility());
		v6.findViewById(R.id.feedback_layout_v3).performClick();
		assertEquals(LoginActivity.class.getName(), started(other));
		// The more row opens MoreActivity even when logged out, unlike the feedback row just
		// above.
		assertEquals(View.VISIBLE, v6.findViewById(R.id.my_more_v2).getVisibility());
		v6.findViewById(R.id.my_more_v2).performClick();
		assertEquals(MoreActivity.class.getName(), started(other));
	}

	@Test
	public void loggedInShowsTheUserItsCountersAndTodaysSignState() {
		loggedIn();
		// c of 0 in the check-in record reply is what makes the sign text show the
		// not-signed-today state.
		answer("GetCheckinRecordList", "{\"m\":1,\"c\":0}");
		MainActivity main = userTab();
		View v5 = shown(main).getView();
		// The name, score, sign text and groupon count come from separate replies, so the test
		// waits for all four together.
		await(() -> "小明".equals(text(v5, R.id.my_name_v2)) && "120".equals(text(v5, R.id.my_score_number))
				&& "今日未签到".equals(text(v5, R.id.sign_text)) && "2".equals(text(v5, R.id.my_groupon_count_v2)));
		assertEquals("3", text(v5, R.id.my_msg_number));
		// The date is formatted with Locale.CHINA and pattern yyyy-MM-dd, so it can match the st
		// parameter of the check-in query, which must ask about today.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		assertTrue(requests().matches("(?s).*GetCheckinRecordList [^\\n]*\\bst=" + today + "\\b.*"));
	}

	@Test
	public void memberCardFaceShowsTheCardAndItsQrButtonOpensTheQr() {
		MallData.setMid(app, "52");
		loggedIn();
		// cn and qrc are both 8801, so the card number text and the QR extra can both be checked
		// against that value.
		answer("GetMallVipCard", "{\"m\":1,\"d\":{\"mn\":\"星光广场\",\"mc\":{\"g\":\"金卡\",\"p\":100,\"cn\":\"8801\",\"bgc\":\"#C8A063\",\"bgi\":\"\",\"qrc\":\"8801\"}}}");
		MainActivity main = userTab();
		View v6 = shown(main).getView();
		await(() -> "会员卡号：8801".equals(text(v6, R.id.my_card_number)));
		assertEquals("星光广场", text(v6, R.id.card_mall_name_text));
		v6.findViewById(R.id.qr_img_show).performClick();
		Intent qr = shadowOf(main).getNextStartedActivity();
		assertEquals(MallVipCardQRActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals("8801", qr.getStringExtra("cardNumber"));
	}

	@Test
	public void rowsOpenTheirScreens() {
		loggedIn();
		// promotionWait set to true makes the promotion row open LookingForwardActivity.
		configured("\"promotionWait\":true");
		answer("GetLotteryOrderList", "{\"m\":1,\"d\":{\"olUrl\":\"http://m.example/lottery\"}}");
		MainActivity main = userTab();
		View v5 = shown(main).getView();
		v5.findViewById(R.id.my_msg_layout).performClick();
		assertEquals(MessageActivity.class.getName(), started(main));
		v5.findViewById(R.id.feedback_layout_v3).performClick();
		assertEquals(MallQAActivity.class.getName(), started(main));
		v5.findViewById(R.id.my_promotion_layout_v2).performClick();
		assertEquals(LookingForwardActivity.class.getName(), started(main));
		v5.findViewById(R.id.my_park_find_car_layout_v2).performClick();
		assertEquals(ParkGetCarMapActivityV3.class.getName(), started(main));
		// The lottery row first fetches GetLotteryOrderList and starts the web view only when the
		// reply comes, hence the wait before the intent is taken.
		v5.findViewById(R.id.my_lottery_ticket_layout_v3).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent lottery = shadowOf(main).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), lottery.getComponent().getClassName());
		// The web view gets olUrl from the reply as its url and a fixed title.
		assertEquals("http://m.example/lottery", lottery.getStringExtra("url"));
		assertEquals("我的彩票", lottery.getStringExtra("title"));
	}

	@Test
	public void signInOpensTheWebListOrSignsInTheApp() {
		loggedIn();
		// checkInType 1 opens the check-in list as a web page; the mall id is 46 when none is set,
		// and m is the stored uid.
		configured("\"checkInType\":1");
		MainActivity web = userTab();
		shown(web).getView().findViewById(R.id.my_sign_layout).performClick();
		Intent list = shadowOf(web).getNextStartedActivity();
		assertTrue(list.getStringExtra("url").contains("user/checkinlist?mid=46&m=u-1"));

		configured("\"checkInType\":2");
		// checkInType 2 signs in through UserCheckin and shows MySignActivity with the reply's
		// data.
		answer("UserCheckin", "{\"m\":1,\"ischeckin\":1,\"title\":\"签到成功\",\"msg\":\"+5积分\"}");
		MainActivity main = userTab();
		// split with limit -1 keeps trailing empty parts, so the length is the number of
		// GetV3Count occurrences plus one; for example, two earlier calls give 3.
		int counts = requests().split("GetV3Count", -1).length;
		shown(main).getView().findViewById(R.id.my_sign_layout).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent sign = shadowOf(main).getNextStartedActivity();
		assertEquals(MySignActivity.class.getName(), sign.getComponent().getClassName());
		assertTrue(sign.getStringExtra("data").contains("+5积分"));
		// A successful sign-in requests GetV3Count again, so the counters refresh after the points
		// change.
		await(() -> requests().split("GetV3Count", -1).length > counts);
	}

	@Test
	public void loginFromTheTabShowsTheLoggedInPageOnBothTabs() {
		answer("Login", "{\"m\":1,\"uid\":\"u-1\",\"token\":\"t-1\"}");
		answer("GetUserInfoAll", "{\"m\":1,\"nn\":\"小明\",\"a\":\"\"}");
		answer("GetMallVipCard", "{\"m\":1,\"d\":{\"mn\":\"星光广场\",\"mc\":{\"g\":\"金卡\",\"p\":100,\"cn\":\"8801\",\"bgc\":\"#C8A063\",\"bgi\":\"\",\"qrc\":\"8801\"}}}");
		MainActivity main = null;
		// The loop logs in once from each mall's layout; exitLogin at the start of each round
		// makes the tab show its logged-out state again.
		for (String mid : new String[] { "46", "52" }) {
			UserData.exitLogin(app);
			MallData.setMid(app, mid);
			main = userTab();
			View tab = shown(main).getView();
			tab.findViewById(R.id.my_msg_layout).performClick();
			Intent login = shadowOf(main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			// The login screen is built from the intent the tab started, so it gets whatever
			// extras the tab passed.
			LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
			((EditText) page.findViewById(R.id.login_phone)).setText("13800000000");
			page.findViewById(R.id.login_btn).performClick();
			// The same tab view gets the name once the login screen finishes, which shows the tab
			// refreshes without being created again.
			await(() -> page.isFinishing() && "小明".equals(text(tab, R.id.my_name_v2)));
			assertEquals(View.VISIBLE, tab.findViewById(R.id.exit_login).getVisibility());
		}
		// After the loop main is the mall 52 page, whose card face loads once the user is logged
		// in.
		View v6 = shown(main).getView();
		await(() -> "会员卡号：8801".equals(text(v6, R.id.my_card_number)));
	}

	@Test
	public void pointsOpenTheScreenOfTheMallsGroupAfterTheFirstStart() {
		loggedIn();
		answer("GetMallList", "{\"m\":1,\"d\":[{\"id\":\"46\",\"n\":\"星光广场\",\"gid\":1},{\"id\":\"52\",\"n\":\"东方广场\",\"gid\":0}]}");
		// FristLoginActivity reads GetMallList; waiting for its next start makes sure it has
		// finished its work before the tab is built.
		Activity frist = Robolectric.buildActivity(FristLoginActivity.class).setup().get();
		await(() -> shadowOf(frist).peekNextStartedActivity() != null);
		MainActivity main = userTab();
		shown(main).getView().findViewById(R.id.my_score_layout).performClick();
		// For mall 46, whose gid is 1, both the score row and the points query row open the Wfj
		// points list.
		assertEquals(MallVipWfjPointsQureyListActivityV2.class.getName(), started(main));
		shown(main).getView().findViewById(R.id.my_point_query_layout_v3).performClick();
		assertEquals(MallVipWfjPointsQureyListActivityV2.class.getName(), started(main));

		Activity list = Robolectric.buildActivity(MallListActivityV2.class).setup().get();
		ListView malls = (ListView) list.findViewById(R.id.mall_list);
		await(() -> malls.getAdapter().getCount() == 2);
		// Item 1 is mall 52 with gid 0; choosing it in the mall list makes the score row open the
		// other points list.
		shadowOf(malls).performItemClick(1);
		MainActivity other = userTab();
		shown(other).getView().findViewById(R.id.my_score_layout).performClick();
		assertEquals(MallVipPointsQureyListActivityV2.class.getName(), started(other));
	}

	@Test
	public void pointsRowScansAndTheCodeReachesTheQrHandlerFromBothTabs() {
		loggedIn();
		answer("QRCode", "{\"m\":1,\"msg\":\"积分成功\"}");
		for (String mid : new String[] { "46", "52" }) {
			MallData.setMid(app, mid);
			MainActivity main = userTab();
			View row = shown(main).getView().findViewById(R.id.my_point_register_layout_v3);
			assertEquals(View.VISIBLE, row.getVisibility());
			row.performClick();
			Intent scan = shadowOf(main).getNextStartedActivity();
			assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
			// The scanner answers with RESULT_QR and the scanned text in str; the d parameter of
			// that text must reach the QRCode request.
			shadowOf(main).receiveResult(scan, CaptureActivity.RESULT_QR, new Intent().putExtra("str", "http://m.example/qr?m=2001&d=pt-" + mid));
			await(() -> requests().matches("(?s).*QRCode [^\\n]*\\bd=pt-" + mid + "\\b.*"));

			row.performClick();
			scan = shadowOf(main).getNextStartedActivity();
			// A code without d sends nothing and shows the wrong-code toast.
			shadowOf(main).receiveResult(scan, CaptureActivity.RESULT_QR, new Intent().putExtra("str", "http://m.example/qr?m=2001"));
			assertEquals("请扫描正确的二维码！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void logoutClearsThePage() {
		loggedIn();
		MainActivity main = userTab();
		View v5 = shown(main).getView();
		await(() -> "小明".equals(text(v5, R.id.my_name_v2)));
		v5.findViewById(R.id.exit_login).performClick();
		assertEquals("请登录", text(v5, R.id.my_name_v2));
		// Logout clears the stored token to an empty string and hides the logout row.
		assertEquals("", UserData.getUserToken(app));
		assertEquals(View.GONE, v5.findViewById(R.id.exit_login).getVisibility());

		MallData.setMid(app, "52");
		loggedIn();
		answer("GetMallVipCard", "{\"m\":1,\"d\":{\"mn\":\"星光广场\",\"mc\":{\"g\":\"金卡\",\"p\":100,\"cn\":\"8801\",\"bgc\":\"#C8A063\",\"bgi\":\"\",\"qrc\":\"8801\"}}}");
		MainActivity other = userTab();
		View v6 = shown(other).getView();
		await(() -> "120".equals(text(v6, R.id.my_score_number)));
		v6.findViewById(R.id.exit_login).performClick();
		// The mall 52 layout shows "-" for the score once logged out.
		assertEquals("-", text(v6, R.id.my_score_number));
		assertEquals("请登录", text(v6, R.id.my_name_v2));
	}

	@Test
	public void coverPickerShowsTheChosenPicture() {
		loggedIn();
		MainActivity main = userTab();
		Fragment tab = shown(main);
		tab.getView().findViewById(R.id.my_img_bg).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(UserCoverActivity.class.getName(), pick.getComponent().getClassName());
		Activity covers = Robolectric.buildActivity(UserCoverActivity.class, pick).setup().get();
		// The cover list is the first child of the content view; the click below picks the second
		// child of its first row.
		ViewGroup list = (ViewGroup) ((ViewGroup) covers.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(UserCoverActivity.COVER, shadowOf(covers).getResultCode());
		// The result is delivered with null data, so the tab must set its cover from the result
		// code alone.
		shadowOf(main).receiveResult(pick, UserCoverActivity.COVER, null);
		assertNotNull(((ImageView) tab.getView().findViewById(R.id.my_img_bg)).getDrawable());
	}

	@Test
	public void feedbackPagesAsksAndUploadsAPicture() throws Exception {
		answer("GetMallQA", "{\"m\":1,\"c\":7,\"mp\":\"\",\"up\":\"\",\"d\":[" + fiveQuestions() + "]}");
		MallQAActivity qa = Robolectric.buildActivity(MallQAActivity.class).setup().get();
		ListView list = find(qa.getWindow().getDecorView(), ListView.class);
		// The reply holds five questions; the wait is for at least six adapter items, and the
		// request must ask for pages of five through ps.
		await(() -> list.getAdapter().getCount() >= 6);
		assertTrue(requests().matches("(?s).*GetMallQA [^\\n]*\\bps=5\\b.*"));

		answer("GetMallQA", "{\"m\":1,\"c\":7,\"mp\":\"\",\"up\":\"\",\"d\":[{\"a\":\"旧问题\",\"at\":\"2026-11-01\",\"mt\":1,\"plist\":[]}]}");
		// Dragging down from the top of the list loads the next older page, asked for as pi=2.
		MessageTest.drag(list, 100, 5, 100, 500);
		await(() -> requests().matches("(?s).*GetMallQA [^\\n]*\\bpi=2\\b.*") && withText(list, "旧问题") != null);

		int sent = requests().split("PostMallQA", -1).length;
		EditText edit = (EditText) qa.findViewById(R.id.qa_edit);
		// Pressing GO on an empty edit posts nothing, which the unchanged PostMallQA count shows
		// after settle.
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
		settle();
		assertEquals(sent, requests().split("PostMallQA", -1).length);
		// The reply's plist entry has an image URL, width and height.
		answer("PostMallQA", "{\"m\":1,\"plist\":[{\"Url\":\"{server}/item.png\",\"Width\":40,\"Height\":30}]}");
		edit.setText("停车场在哪");
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
		await(() -> withText(list, "停车场在哪") != null);
		assertTrue(requests().matches("(?s).*PostMallQA [^\\n]*\\bc=%E5%81%9C.*"));

		// The picture path needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pick(qa, jpeg());
		// A picked picture is uploaded first, then posted as the p parameter of PostMallQA.
		await(() -> requests().contains("uploadimages") && requests().matches("(?s).*PostMallQA [^\\n]*\\bp=%5B%7B.*"));
		await(() -> list.getAdapter().getCount() >= 9);

		qa.findViewById(R.id.new_back).performClick();
		assertTrue(qa.isFinishing());
		// The default "x" makes this assert fail if img_url1 was never written; the back button
		// must leave it as an empty string.
		assertEquals("", app.getSharedPreferences("camera_data", 0).getString("img_url1", "x"));
	}

	@Test
	public void feedbackListFailuresOfferTheRetryAndAskForTheSamePageAgain() {
		// An empty reply counts as a failed load and shows the retry row.
		answer("GetMallQA", "");
		MallQAActivity qa = Robolectric.buildActivity(MallQAActivity.class).setup().get();
		View root = qa.getWindow().getDecorView();
		await(() -> withText(root, "加载失败，点击重试") != null);
		answer("GetMallQA", "{\"m\":1,\"c\":7,\"mp\":\"\",\"up\":\"\",\"d\":[" + fiveQuestions() + "]}");
		withText(root, "加载失败，点击重试").performClick();
		ListView list = find(root, ListView.class);
		await(() -> list.getAdapter().getCount() >= 6);

		answer("GetMallQA", "");
		MessageTest.drag(list, 100, 5, 100, 500);
		// The failed second page was asked for as pi=2.
		await(() -> requests().matches("(?s).*GetMallQA [^\\n]*\\bpi=2\\b.*"));
		answered();
		answer("GetMallQA", "{\"m\":1,\"c\":7,\"mp\":\"\",\"up\":\"\",\"d\":[{\"a\":\"旧问题\",\"at\":\"2026-11-01\",\"mt\":1,\"plist\":[]}]}");
		MessageTest.drag(list, 100, 5, 100, 500);
		await(() -> withText(list, "旧问题") != null);
		// The next drag asks for pi=2 again rather than pi=3, so a failed page is not skipped.
		assertFalse(requests().matches("(?s).*GetMallQA [^\\n]*\\bpi=3\\b.*"));
	}

	/** Five questions of the feedback list, as the server's "d". */
	private static String fiveQuestions() {
		// i goes into the question text and into the last digit of at, so the five entries all
		// differ; all but the first are preceded by a comma, giving a valid JSON list body.
		StringBuilder page = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			page.append(i == 1 ? "" : ",").append("{\"a\":\"问题").append(i).append("\",\"at\":\"2026-12-1").append(i).append("\",\"mt\":1,\"plist\":[]}");
		}
		return page.toString();
	}

	private static byte[] jpeg() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 40 by 30 bitmap compressed as JPEG at quality 90 gives bytes that really decode as a
		// picture.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/** The album, opened from the feedback screen, hands back a picked file. */
	private static void pick(MallQAActivity qa, byte[] file) {
		qa.findViewById(R.id.qa_picture_choose).performClick();
		Intent album = shadowOf(qa).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The URI ends in the file length, so the two files used in these tests get different
		// URIs.
		Uri picture = Uri.parse("content://media/external/images/media/" + file.length);
		// Registering the stream lets the activity read the bytes through its content resolver
		// when it handles the result.
		shadowOf(qa.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(file));
		shadowOf(qa).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** Native graphics: a file that is no picture decodes to nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void feedbackPicturesThatCannotBeTakenReadOrSavedAreNotPosted() throws Exception {
		answer("GetMallQA", "{\"m\":1,\"c\":0,\"d\":[]}");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MallQAActivity qa = Robolectric.buildActivity(MallQAActivity.class).setup().get();
		answered();
		File folder = new File(Environment.getExternalStorageDirectory(), "Brinotra/mallqa");
		// Cancelling the camera sends nothing; the second take-photo click shows that the app's
		// picture folder exists under external storage.
		qa.findViewById(R.id.qa_take_photo).performClick();
		Intent camera = shadowOf(qa).getNextStartedActivity();
		shadowOf(qa).receiveResult(camera, Activity.RESULT_CANCELED, null);
		qa.findViewById(R.id.qa_take_photo).performClick();
		assertTrue(folder.isDirectory());
		// This drains the camera intent so that pick reads the album intent as the next one.
		shadowOf(qa).getNextStartedActivity();

		// With native graphics these bytes do not decode as a picture, so the upload fails with a
		// toast and nothing is posted.
		pick(qa, "no picture".getBytes("UTF-8"));
		await(() -> "上传失败。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(requests().contains("PostMallQA"));

		ShadowToast.reset();
		new File(folder, "upload.jpg").delete();
		// Putting a directory where upload.jpg goes makes saving the picture fail, so the toast
		// appears before any request and nothing is posted.
		assertTrue(new File(folder, "upload.jpg").mkdir());
		pick(qa, jpeg());
		assertEquals("上传失败。", ShadowToast.getTextOfLatestToast());
		assertFalse(requests().contains("PostMallQA"));
	}
}
