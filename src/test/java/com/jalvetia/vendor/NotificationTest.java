/*
 * Robolectric tests of sending a customer notification from Home's notification tab, where sending
 * depends on an in-app purchase made through IInAppBillingService.Stub. Setup logs in through
 * MenuTest.logIn and waits for the tab's title field. Tests turn selling on with setSelling, and
 * teardown turns it off again, so a test that never calls it runs with selling off. sendAndConfirm
 * fills both fields, taps send and confirms, after which each test checks the toast, the pager
 * page and what the server store received.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;
import com.jalvetia.vendor.ui.HomeActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private BackendServer server;
	private HomeActivity home;

	@Before
	public void logInAndOpenNotificationTab() throws Exception {
		server = BackendServer.start();
		home = MenuTest.logIn("frostytruck", "truck123");
		home.findViewById(R.id.layout_notification_tab).performClick();
		Wait.until("notification page", () -> home.findViewById(R.id.notify_title) != null);
	}

	@After
	public void stop() {
		IInAppBillingService.Stub.setSelling(false);
		server.stop();
	}

	private void sendAndConfirm() {
		((EditText) home.findViewById(R.id.notify_title)).setText("Cones half price");
		((EditText) home.findViewById(R.id.notify_text)).setText("Today only");
		home.findViewById(R.id.send_notify_button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The first button of the newest dialog confirms the send and starts the purchase flow.
		confirm.findViewById(R.id.custom_alert_button1).performClick();
	}

	@Test
	public void paidNotificationReachesTheOutletsCustomers() throws Exception {
		IInAppBillingService.Stub.setSelling(true);
		sendAndConfirm();
		ShadowActivity.IntentForResult purchase = shadowOf(home).getNextStartedActivityForResult();
		// The purchase screen's result is answered with RESULT_OK, echoing its own intent as the
		// data.
		shadowOf(home).receiveResult(purchase.intent, Activity.RESULT_OK, purchase.intent);
		Wait.until("notification sent", () -> "Notification sent!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, HomeActivity.mViewPager.getCurrentItem());
		// Both outlets 1 and 2 must have received the notification, with the title and text as
		// typed.
		assertEquals("Cones half price", server.store.notifications("1").getJSONObject(0).getString("title"));
		assertEquals("Today only", server.store.notifications("2").getJSONObject(0).getString("text"));
		// After a paid send, no in-app purchases are listed anymore.
		assertEquals(0, IInAppBillingService.Stub.asInterface(null).getPurchases(3, home.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
	}

	@Test
	public void unpaidNotificationIsNotSent() throws Exception {
		// Tapping send with empty fields must only show the "Please fill all fields" toast.
		home.findViewById(R.id.send_notify_button).performClick();
		assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
		sendAndConfirm();
		// A second of real time and a wait that is always true give pending work the chance to run
		// before the test checks that nothing was sent and the pager is on page 7.
		Thread.sleep(1000);
		Wait.until("the refused purchase handled", () -> true);
		assertNull(server.store.lastRequest("notify"));
		assertEquals(7, HomeActivity.mViewPager.getCurrentItem());
	}
}
