/*
 * Drives the Umeng push handlers of the app through Robolectric and checks what each kind of push
 * produces. A custom message becomes a toast, a notification picks its layout by builder_id, a
 * notification click starts MainActivity with the push extras, and each of the register and
 * unregister callbacks sends one broadcast. Each test fetches the handlers from
 * PushAgent.getInstance(app), so the tests rely on the application under test having installed
 * them. Where a handler may post work to the main thread, the test idles the main looper before it
 * asserts.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTest {

	/**
	 * Wraps JSON text in a UMessage. org.json accepts the unquoted keys and single-quoted strings
	 * used in these tests, so the literals can stay short.
	 */
	private static UMessage message(String json) throws Exception {
		return new UMessage(new JSONObject(json));
	}

	@Test
	public void customMessageShowsItsTextInAToast() throws Exception {
		PushAgent.getInstance(app).getMessageHandler()
				.dealWithCustomMessage(app, message("{body:{custom:'周末满200减50'}}"));
		// Idling runs anything the handler posted to the main looper. Without it, the toast may
		// not exist yet when the assertion reads the latest one.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("周末满200减50", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void builderOneGetsTheNotificationView() throws Exception {
		Notification notification = PushAgent.getInstance(app).getMessageHandler()
				.getNotification(app, message("{body:{title:'新品上架',text:'三楼女装',builder_id:1}}"));

		// builder_id 1 selects the custom RemoteViews layout. Applying it to a throwaway
		// FrameLayout inflates it, so the test can read back the title and text the handler filled
		// in.
		assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());
		View view = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("新品上架", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("三楼女装", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
	}

	@Test
	public void otherBuildersGetThePlainNotification() throws Exception {
		// builder_id 0 gets the default notification, so the title is read from the standard
		// EXTRA_TITLE extra instead of a custom view.
		Notification notification = PushAgent.getInstance(app).getMessageHandler()
				.getNotification(app, message("{body:{title:'新品上架',text:'三楼女装',builder_id:0}}"));

		assertEquals("新品上架", notification.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void notificationClickStartsMainWithTheExtras() throws Exception {
		// The extra block carries mid, url and an empty DetailID. mid and url must be copied onto
		// the intent, the empty DetailID must not reach it, and isPush must be set to true.
		PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app,
				message("{body:{title:'t'},extra:{mid:'12',url:'http://m.example/a',DetailID:''}}"));
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("12", started.getStringExtra("mid"));
		assertEquals("http://m.example/a", started.getStringExtra("url"));
		assertFalse(started.hasExtra("DetailID"));
		assertTrue(started.getBooleanExtra("isPush", false));
	}

	@Test
	public void registerAndUnregisterBroadcastTheCallbackAction() {
		// The callbacks are static fields on BrinotraApplication and are invoked directly. Each
		// call is expected to send exactly one broadcast with CALLBACK_RECEIVER_ACTION, so two
		// calls give two intents, checked in order.
		BrinotraApplication.mRegisterCallback.onRegistered("device-1");
		BrinotraApplication.mUnregisterCallback.onUnregistered("device-1");

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(2, sent.size());
		assertEquals(BrinotraApplication.CALLBACK_RECEIVER_ACTION, sent.get(0).getAction());
		assertEquals(BrinotraApplication.CALLBACK_RECEIVER_ACTION, sent.get(1).getAction());
	}
}
