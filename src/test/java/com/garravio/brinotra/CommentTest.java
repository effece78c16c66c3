/*
 * Drives the comment screens: the list opened from a home module, the details screen with its
 * pictures, score and two buttons, and how details close on bad data. Each test first saves the
 * mall settings through MallConfigDB and writes the server answers it needs, then builds the
 * activity. It then runs the main looper until the list or the pictures fill. showShopScore and
 * showShopComment in the settings decide whether the score and the details' buttons show.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.comment.CommentActivityV2;
import com.garravio.brinotra.comment.CommentDetailsActivity;
import com.garravio.brinotra.comment.CommentInfo;
import com.garravio.brinotra.comment.CommentListActivity;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.plalib.XFallListView;
import com.garravio.brinotra.shop.ShopDetailsActivityV5;
import com.garravio.brinotra.util.StartActivityUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A 360 by 1600 dp screen; the overlap check reads the on-screen bounds of all three cells, so
 * they must be laid out.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class CommentTest extends AppTest {

	/**
	 * One comment with id 31 for shop 7, score 4.5 and two picture paths. It is the list's first
	 * item, and it is passed as the details screen's extra; with its cid removed it serves as bad
	 * data.
	 */
	private static final String COMMENT = "{\"cid\":\"31\",\"sid\":\"7\",\"sn\":\"海底捞\",\"author\":\"小王\",\"time\":\"2026-12-15\","
			+ "\"score\":\"4.5\",\"msg\":\"好吃\",\"p\":\"{server}/img/a.jpg,{server}/img/b.jpg\"}";

	/**
	 * Saves the JSON as the mall's settings, which the screens read when they are built.
	 */
	private void settings(String json) throws Exception {
		new MallConfigDB(app).insertMallConfig(new JSONObject(json));
	}

	/** The i-th comment's cell: two to a row. */
	private static View cell(XFallListView fall, int i) {
		// Cells fill rows of two in order: comment 1 is row 0, column 1, and comment 2 is row 1,
		// column 0.
		return ((ViewGroup) fall.getChildAt(i / 2)).getChildAt(i % 2);
	}

	private static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	/**
	 * Opens the details screen on comment, passed as a parcelled CommentInfo. With movieTag -1 the
	 * comment button sends sid and tag 1; with 2 it sends fid and tag 2, as the second test
	 * checks.
	 */
	private CommentDetailsActivity details(String comment, int movieTag) throws Exception {
		Intent intent = new Intent().setClassName("com.garravio.brinotra", CommentDetailsActivity.class.getName());
		intent.putExtra(CommentDetailsActivity.PAR_KEY, new CommentInfo(new JSONObject(comment)));
		intent.putExtra("movie_tag", movieTag);
		return Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void homeModuleOpensTheCommentsByTheMallsSettingsAndATapOpensTheDetails() throws Exception {
		settings("{\"showShopScore\":true}");
		answer("GetCommentList", "{\"m\":1,\"d\":[" + COMMENT + ",{\"cid\":\"32\",\"sid\":\"8\",\"sn\":\"西贝\",\"author\":\"小李\","
				+ "\"time\":\"2026-12-14\",\"score\":\"0\",\"msg\":\"一般\"},{\"cid\":\"33\",\"sn\":\"外婆家\",\"author\":\"小张\",\"score\":\"3\"}]}");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// The module names its page by its path under the app's package. startActivity only
		// records the intent, which is then built into a real activity.
		new StartActivityUtil(home).startActivity(new JSONObject("{\"page\":\"comment.CommentListActivity\"}"), null);
		Activity list = Robolectric.buildActivity(CommentListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		XFallListView fall = find(list.getWindow().getDecorView(), XFallListView.class);
		// Three comments make two rows, so two children mean the answer has been laid out.
		await(() -> fall.getChildCount() == 2);

		View first = cell(fall, 0);
		assertEquals("海底捞", text(first, R.id.fall_comments_title));
		assertEquals("小王", text(first, R.id.fall_comments_author));
		assertEquals("2026-12-15", text(first, R.id.fall_comments_time));
		// The score gets the 分 suffix and shows because showShopScore is true.
		assertEquals("4.5分", text(first, R.id.fall_comments_score));
		assertEquals(View.VISIBLE, shown(first, R.id.fall_comments_score));
		assertEquals(View.VISIBLE, shown(first, R.id.fall_comments_pic));
		// the mall shows no comment texts; a score of 0 and a comment without pictures show neither
		assertEquals(View.GONE, shown(first, R.id.fall_comments_msg));
		View second = cell(fall, 1);
		assertEquals(View.GONE, shown(second, R.id.fall_comments_score));
		assertEquals(View.GONE, shown(second, R.id.fall_comments_pic));

		// Each cell's screen rectangle must miss every earlier one, so no two of the three
		// comments overlap.
		Rect[] bounds = new Rect[3];
		for (int i = 0; i < 3; i++) {
			int[] at = new int[2];
			cell(fall, i).getLocationOnScreen(at);
			bounds[i] = new Rect(at[0], at[1], at[0] + cell(fall, i).getWidth(), at[1] + cell(fall, i).getHeight());
			for (int j = 0; j < i; j++) {
				assertFalse(bounds[i] + " over " + bounds[j], Rect.intersects(bounds[i], bounds[j]));
			}
		}

		// A tap opens the details screen with the tapped comment's CommentInfo, checked by its id.
		first.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(CommentDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("31", ((CommentInfo) open.getParcelableExtra(CommentDetailsActivity.PAR_KEY)).getCommentId());
	}

	@Test
	public void detailsShowPicturesAndScoreAndOpenTheShopOrItsCommentForm() throws Exception {
		settings("{\"showShopScore\":true,\"showShopComment\":true}");
		// The picture list has an empty entry between two paths; only two image views appear, so
		// the empty entry is skipped.
		answer("GetCommentListDetails", "{\"m\":1,\"d\":{\"p\":\"{server}/img/a.jpg,,{server}/img/b.jpg\",\"avatar\":\"{server}/img/u.jpg\"}}");
		CommentDetailsActivity shop = details(COMMENT, -1);
		LinearLayout pictures = shop.findViewById(R.id.comments_details_img_container);
		await(() -> pictures.getChildCount() == 2);
		// The details request must carry the comment's id; the request log is also the failure
		// message, so it shows what was sent.
		assertTrue(requests(), requests().contains("GetCommentListDetails") && requests().contains("cid=31"));
		View page = shop.getWindow().getDecorView();
		assertEquals("小王", text(page, R.id.comments_details_name));
		assertEquals("4.5分", text(page, R.id.comments_details_score));
		assertEquals("好吃", text(page, R.id.comments_details_msg));
		// The loading page is hidden once the answer is shown.
		assertEquals(View.GONE, shown(page, R.id.comments_details_loadingpage));

		shop.findViewById(R.id.comments_details_check_shop).performClick();
		Intent shopPage = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopDetailsActivityV5.class.getName(), shopPage.getComponent().getClassName());
		// The shop id "7" goes out as an int extra named sid.
		assertEquals(7, shopPage.getIntExtra("sid", -1));
		shop.findViewById(R.id.comments_details_comment).performClick();
		Intent form = shadowOf(shop).getNextStartedActivity();
		assertEquals(CommentActivityV2.class.getName(), form.getComponent().getClassName());
		assertEquals(7, form.getIntExtra("sid", -1));
		assertEquals(1, form.getIntExtra("tag", -1));

		settings("{\"showShopComment\":false}");
		// With showShopComment now off and movie tag 2, the go-to-shop row, score and message are
		// hidden, and the button asks the user to rate.
		CommentDetailsActivity film = details(COMMENT, 2);
		assertEquals(View.GONE, film.findViewById(R.id.comments_details_goto_layout).getVisibility());
		assertEquals(View.GONE, film.findViewById(R.id.comments_details_score).getVisibility());
		assertEquals(View.GONE, film.findViewById(R.id.comments_details_msg).getVisibility());
		TextView comment = film.findViewById(R.id.comments_details_comment);
		assertEquals("我也来评分", comment.getText().toString());
		comment.performClick();
		form = shadowOf(film).getNextStartedActivity();
		// For this kind of comment the id goes out as fid instead of sid, with tag 2.
		assertEquals(7, form.getIntExtra("fid", -1));
		assertEquals(2, form.getIntExtra("tag", -1));
	}

	@Test
	public void detailsCloseOnAnErrorAnswerAndOnAMissingCommentId() throws Exception {
		settings("{}");
		// An answer with m 0 counts as an error: the screen shows a toast and finishes once the
		// answer arrives.
		answer("GetCommentListDetails", "{\"m\":0}");
		CommentDetailsActivity error = details(COMMENT, -1);
		await(error::isFinishing);
		assertEquals("获取评论详情出错。", ShadowToast.getTextOfLatestToast());

		// Without cid the screen finishes during setup, before any request is sent.
		CommentDetailsActivity missing = details(COMMENT.replace("\"cid\":\"31\",", ""), -1);
		assertTrue(missing.isFinishing());
		assertEquals("评论数据出错。", ShadowToast.getTextOfLatestToast());
		// settle gives any late request time to arrive; the log must still hold exactly one
		// details request, the first screen's.
		settle();
		// split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts the occurrences.
		assertEquals(requests(), 1, requests().split("GetCommentListDetails", -1).length - 1);
	}
}
