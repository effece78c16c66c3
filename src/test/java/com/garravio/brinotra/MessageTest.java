/*
 * Drives the message list screens through Robolectric against canned server answers, then checks
 * views, started intents and the logged requests. page builds a GetMessageList answer from message
 * ids, and each test sets it before the action that should fetch it. Two screens are covered: the
 * older list in the main activity's second tab, and MessageActivity. Adapter counts run two above
 * the number of rows because the list has an extra header and footer, so 10 rows read as 12.
 */
package com.garravio.brinotra;

import static com.garravio.brinotra.MainActivityTest.main;
import static com.garravio.brinotra.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.SlideView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen: every row of a page and the list's footer are laid out. */
@Config(qualifiers = "w360dp-h1600dp")
public class MessageTest extends AppTest {

	/**
	 * Builds one message as JSON text. readStatus is written unquoted as a number while nid stays
	 * a quoted string, and url ends in the nid so a test can tell which row was opened.
	 */
	private static String message(int nid, int readStatus) {
		return "{\"nid\":\"" + nid + "\",\"title\":\"消息" + nid + "\",\"content\":\"内容\",\"time\":\"12-16\",\"readStatus\":"
				+ readStatus + ",\"url\":\"http://m.example/msg/" + nid + "\"}";
	}

	/**
	 * nc goes into the answer beside the rows, and the tests expect the unread badge to show it:
	 * page(3, …) gives "3". Each row's readStatus is nid % 2, so even ids come as 0 and show the
	 * unread dot, and odd ids come as 1. With no ids, d is an empty array, which gives an empty
	 * list.
	 */
	private void page(int nc, int... nids) {
		StringBuilder d = new StringBuilder();
		for (int nid : nids) {
			// The comma goes only between items, because the builder is still empty before the
			// first one.
			d.append(d.length() == 0 ? "" : ",").append(message(nid, nid % 2));
		}
		answer("GetMessageList", "{\"m\":1,\"nc\":" + nc + ",\"d\":[" + d + "]}");
	}

	/**
	 * Sends a finger path as four events sharing one down time: down, a move to the midpoint, a
	 * move to the end, and up, each 50 ms apart. A vertical drag from y 5 to 500 pulls the list
	 * down to refresh, and a horizontal one from x 300 to 50 swipes a row open. It is
	 * package-visible so other tests can reuse it.
	 */
	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/**
	 * Presses the newest dialog's negative button, which is the one that goes ahead with a delete
	 * in these tests. It then runs the main looper so the work posted by the click is done before
	 * the test continues.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MessageActivity messages() {
		return Robolectric.buildActivity(MessageActivity.class).setup().get();
	}

	private static ListView list(MessageActivity activity) {
		return (ListView) activity.findViewById(R.id.message_fragment_xlistview);
	}

	/**
	 * A hidden badge reads as "", so a test can assert that no unread count is shown.
	 */
	private static String badge(MessageActivity activity) {
		TextView badge = (TextView) activity.findViewById(R.id.line);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	@Test
	public void oldListShowsTheMessagesAndATapOpensAndReadsOne() throws Exception {
		MallData.setMid(app, "52");
		page(1, 12, 11);
		answer("ReadMessage", "{\"m\":1}");
		MainActivity main = main(new Intent());
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
		View tab = shown(main).getView();
		// More than two children means at least one message row is laid out between the header and
		// the footer.
		await(() -> find(tab, ListView.class).getChildCount() > 2);
		ListView list = find(tab, ListView.class);
		// Child 0 is the header, so child 1 is message 12, the first of the page. Because 12 is
		// even, its readStatus is 0 and the unread dot shows.
		View first = list.getChildAt(1);
		assertEquals(View.VISIBLE, first.findViewById(R.id.message_item_dot).getVisibility());
		list.performItemClick(first, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://m.example/msg/12", open.getStringExtra("url"));
		// Opening the row also posts a ReadMessage request for its nid. Once that is answered, the
		// row's dot turns INVISIBLE rather than GONE.
		await(() -> requests().contains("/Api/ReadMessage"));
		assertTrue(requests().contains("nids=12"));
		await(() -> list.getChildAt(1).findViewById(R.id.message_item_dot).getVisibility() == View.INVISIBLE);

		// Loading more asks for page 2, and each request line for it is checked by assertSigned
		// against the list endpoint.
		withText(tab, "加载更多").performClick();
		await(() -> requests().contains("pi=2"));
		for (String line : requests().split("\n")) {
			if (line.contains("pi=2")) {
				WebAPITest.assertSigned(line, "/Api/GetMessageList");
			}
		}
	}

	@Test
	public void oldListShowsItsTextWhenEmpty() {
		MallData.setMid(app, "52");
		// No ids give an empty list, for which the tab shows its empty text.
		page(0);
		MainActivity main = main(new Intent());
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
		View tab = shown(main).getView();
		await(() -> withText(tab, "您暂时没有收到任何消息哦") != null && withText(tab, "您暂时没有收到任何消息哦").getVisibility() == View.VISIBLE);
	}

	@Test
	public void newListPagesRefreshesAndCountsUnread() {
		// Ten messages fill a page, so the count waits for 12. The first request asks for page 1
		// with size 10.
		page(3, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		MessageActivity activity = messages();
		await(() -> list(activity).getAdapter().getCount() == 12);
		assertEquals("3", badge(activity));
		assertTrue(requests().contains("pi=1") && requests().contains("ps=10"));

		// Two more rows are appended to the ten: 12 + 2 = 14.
		page(3, 21, 22);
		withText(activity.getWindow().getDecorView(), "加载更多").performClick();
		await(() -> list(activity).getAdapter().getCount() == 14);
		assertTrue(requests().contains("pi=2"));

		// An empty page ends paging with a toast instead of new rows.
		page(3);
		withText(activity.getWindow().getDecorView(), "加载更多").performClick();
		await(() -> "没有更多数据啦！".equals(ShadowToast.getTextOfLatestToast()));

		// The pull-down refresh replaces the rows, so one message gives a count of 3, and the
		// badge follows the new nc of 1.
		page(1, 31);
		drag(list(activity), 100, 5, 100, 500);
		await(() -> list(activity).getAdapter().getCount() == 3);
		assertEquals("1", badge(activity));

		// With no messages, the empty text shows and the edit button is hidden.
		page(0);
		drag(list(activity), 100, 5, 100, 500);
		await(() -> withText(activity.getWindow().getDecorView(), "暂无消息") != null);
		assertEquals(View.GONE, activity.findViewById(R.id.new_share).getVisibility());

		// messages again: the edit button is back
		page(1, 41);
		drag(list(activity), 100, 5, 100, 500);
		await(() -> list(activity).getCount() == 3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.new_share).getVisibility());
	}

	@Test
	public void aFailedLoadEndsItsIndicatorAndTheRetryStartsAgain() {
		page(3, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		MessageActivity activity = messages();
		View root = activity.getWindow().getDecorView();
		await(() -> list(activity).getAdapter().getCount() == 12);

		// An empty body makes the load fail. The footer then shows its retry text, while the
		// load-more text is still in the layout.
		answer("GetMessageList", "");
		withText(root, "加载更多").performClick();
		await(() -> withText(root, "加载失败，点击重试") != null);
		assertNotNull(withText(root, "加载更多"));

		// the retry asks for the first page again, not for the one after the failed page
		page(3, 21, 22);
		withText(root, "加载失败，点击重试").performClick();
		// A count of 4 is two rows plus the header and footer, so the list was replaced rather
		// than grown from 12 to 14.
		await(() -> list(activity).getAdapter().getCount() == 4);
	}

	@Test
	public void aTapOpensTheMessageAndCountsItRead() {
		page(2, 12, 13);
		answer("ReadMessage", "{\"m\":1}");
		MessageActivity activity = messages();
		await(() -> list(activity).getAdapter().getCount() == 4);

		// Position 1 is message 12. With no view passed, the click still opens its url, and the
		// badge drops from 2 to 1 once that message counts as read.
		list(activity).performItemClick(null, 1, 0);
		assertEquals("http://m.example/msg/12", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		await(() -> "1".equals(badge(activity)));
	}

	@Test
	public void editModeMarksReadAndDeletesTheSelectedRows() {
		// Ids 2 and 4 come with readStatus 0, id 5 comes with 1, and nc is 2.
		page(2, 2, 4, 5);
		answer("ReadMessage", "{\"m\":1}");
		answer("DeleteMessage", "{\"m\":1}");
		MessageActivity activity = messages();
		await(() -> list(activity).getAdapter().getCount() == 5);

		// The edit button switches to edit mode: the right text changes and the footer with the
		// read and delete buttons shows.
		activity.findViewById(R.id.new_share).performClick();
		assertEquals("完成", ((TextView) activity.findViewById(R.id.right_text)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.message_fragment_footer_rel).getVisibility());
		// In edit mode a tap selects a row instead of opening it. Positions 1 and 2 are ids 2 and
		// 4.
		list(activity).performItemClick(null, 1, 0);
		list(activity).performItemClick(null, 2, 0);
		activity.findViewById(R.id.message_fragment_footer_tag_read_btn).performClick();
		// The selected ids go as one form-encoded value, "2, 4", with the comma as %2C and the
		// space as +. Marking both as read takes the unread count from 2 to 0, which hides the
		// badge.
		await(() -> requests().contains("nids=2%2C+4"));
		await(() -> "".equals(badge(activity)));

		// The list answer for after the delete has one row, so the count becomes 3.
		page(1, 5);
		activity.findViewById(R.id.message_fragment_footer_delete_btn).performClick();
		confirm();
		await(() -> requests().contains("/Api/DeleteMessage"));
		await(() -> list(activity).getAdapter().getCount() == 3);
	}

	@Test
	public void swipeDeleteRemovesOneRow() {
		page(2, 2, 4, 5);
		answer("DeleteMessage", "{\"m\":1}");
		MessageActivity activity = messages();
		ListView list = list(activity);
		// The rows must be laid out as well as counted, because the first row's position on screen
		// is read below.
		await(() -> list.getAdapter().getCount() == 5 && list.getChildCount() > 2);

		View row = list.getChildAt(1);
		assertTrue(row instanceof SlideView);
		// A leftward drag across the first row, from x 300 to 50 and 10 px below its top, scrolls
		// the SlideView left to reveal its delete button.
		drag(list, 300, row.getTop() + 10, 50, row.getTop() + 10);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.message_item_delete).performClick();
		confirm();
		// After confirming, one row goes (5 to 4), the request names id 2, and the row of message
		// 4 remains.
		await(() -> list.getAdapter().getCount() == 4);
		assertTrue(requests().contains("nids=2"));
		assertNotNull(withText(activity.getWindow().getDecorView(), "消息4"));
	}

	@Test
	public void aServerErrorShowsItsMessage() {
		// An m of -2 comes with a msg, which the screen shows, and the edit button stays hidden.
		answer("GetMessageList", "{\"m\":-2,\"msg\":\"登录已过期\"}");
		MessageActivity activity = messages();
		await(() -> withText(activity.getWindow().getDecorView(), "登录已过期") != null);
		assertEquals(View.GONE, activity.findViewById(R.id.new_share).getVisibility());
	}

	@Test
	public void backClosesWithResult100() {
		// Both the header's back button and the back key finish the activity with result code 100.
		MessageActivity activity = messages();
		activity.findViewById(R.id.new_back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(100, shadowOf(activity).getResultCode());

		MessageActivity byKey = messages();
		byKey.onBackPressed();
		assertEquals(100, shadowOf(byKey).getResultCode());
		assertTrue(byKey.isFinishing());
	}
}
