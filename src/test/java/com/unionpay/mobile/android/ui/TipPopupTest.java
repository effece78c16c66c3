/*
 * Checks the tip popup class a under Robolectric. The test expects b() to be false until a(view,
 * text) shows the tip over an anchor, true after that, and false again after a tap on the panel's
 * image or a call to a().
 */
package com.unionpay.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TipPopupTest extends AppTest {

	@Test
	public void tipShowsOverAViewTakesNewTextAndClosesByItsIconOrByA() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(screen);
		// The anchor is the activity's content, so the tip has a window to appear over.
		screen.setContentView(anchor);
		a tip = new a(screen, "请输入银行卡号");
		assertFalse(tip.b());

		tip.a(anchor, "请输入银行卡号");
		assertTrue(tip.b());
		// The panel is read once and checked again after the second show, so the test expects the
		// same view to carry the new text.
		View panel = tip.popup.a().getContentView();
		assertEquals("请输入银行卡号", find(panel, TextView.class).getText().toString());

		find(panel, ImageView.class).performClick();
		assertFalse(tip.b());

		tip.a(anchor, "请输入手机号");
		assertTrue(tip.b());
		assertEquals("请输入手机号", find(panel, TextView.class).getText().toString());
		tip.a();
		assertFalse(tip.b());
	}
}
