/*
 * Checks subscription renewal for an expired shop. Before each test the shop logs in, and the
 * InAppPurchaseActivity that opens for it is kept. The static selling flag on
 * IInAppBillingService.Stub decides whether a purchase goes through, and it is reset after each
 * test. buy turns selling on, taps subscribe and answers the started purchase activity with
 * RESULT_OK. Tests then read the outlet's expiry from the server store and whether Home's profile
 * edit button is enabled.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.InAppPurchaseActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	private BackendServer server;
	private HomeActivity home;
	private InAppPurchaseActivity subscription;

	/** The expired shop logs in; its menu page opens the subscription screen. */
	@Before
	public void logInExpired() throws Exception {
		server = BackendServer.start();
		home = MenuTest.logIn("conecorner", "shop123");
		subscription = Wait.forScreen(InAppPurchaseActivity.class);
	}

	@After
	public void stop() {
		// Selling is a static flag, so it is switched off here to keep one test's purchase from
		// reaching the next.
		IInAppBillingService.Stub.setSelling(false);
		server.stop();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The purchase activity is never run; its own request intent is handed back as the result
	 * data.
	 */
	private void buy() {
		IInAppBillingService.Stub.setSelling(true);
		subscription.findViewById(R.id.btn_inapp_subscribe).performClick();
		ShadowActivity.IntentForResult purchase = shadowOf(subscription).getNextStartedActivityForResult();
		shadowOf(subscription).receiveResult(purchase.intent, Activity.RESULT_OK, purchase.intent);
	}

	@Test
	public void paidSubscriptionRenewsTheExpiredAccount() {
		assertEquals("Your subscription has expired. Please renew it to continue.",
				text(subscription, R.id.textview_inapp_message));
		// Name, amount and renewal period are joined with spaces, so a single assertion checks all
		// three fields.
		assertEquals("Monthly subscription 499 30", text(subscription, R.id.textview_inapp_name) + " "
				+ text(subscription, R.id.textview_inapp_amount) + " " + text(subscription, R.id.textview_inapp_renewal_period));
		buy();
		Wait.until("renewal", () -> "Subscription renewed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(subscription.isFinishing());
		// A renewal gives the outlet an expiry of 30, the same as the renewal period shown on the
		// screen.
		assertEquals(30, server.store.expiry(server.store.outlet("2")));
		home.findViewById(R.id.layout_profile_tab).performClick();
		assertTrue(home.findViewById(R.id.profileview_button_profileEdit).isEnabled());
	}

	@Test
	public void unpaidSubscriptionLeavesTheAccountExpired() {
		subscription.findViewById(R.id.btn_inapp_close).performClick();
		home.findViewById(R.id.layout_profile_tab).performClick();
		// Closing without paying leaves the profile's validity showing Subscribe, and tapping it
		// reopens the subscription screen.
		assertEquals("Subscribe", text(home, R.id.profileview_validity));
		home.findViewById(R.id.profileview_validity).performClick();
		subscription = Wait.forScreen(InAppPurchaseActivity.class);
		// Selling is still off here, so subscribing ends in the cancelled alert and no status
		// update is sent.
		subscription.findViewById(R.id.btn_inapp_subscribe).performClick();
		assertEquals("Purchase cancelled.", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.custom_alert_textView)).getText().toString());
		assertNull(server.store.lastRequest("updatesubscriptionstatus"));
		// An expiry of zero or less means the outlet is still expired, and the edit button stays
		// disabled.
		assertTrue(server.store.expiry(server.store.outlet("2")) <= 0);
		assertFalse(home.findViewById(R.id.profileview_button_profileEdit).isEnabled());
	}

	@Test
	public void failedUpdateIsSentAgainOnTheNextMenuLoad() throws Exception {
		// With the server down the purchase completes but its status update fails, which leaves a
		// pending flag in preferences.
		server.stop();
		buy();
		Wait.until("pending update", () -> AppPreference.getPendingSubscriptionStatusUpdate(home));
		// The field is replaced with the new server so that @After stops this instance.
		server = BackendServer.start();
		// Cleared so the final check sees only activities started after the retry.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Leaving and returning to the menu tab reloads the menu, which resends the pending update
		// and clears the flag.
		home.findViewById(R.id.layout_profile_tab).performClick();
		home.findViewById(R.id.layout_menu_tab).performClick();
		Wait.until("update sent again", () -> !AppPreference.getPendingSubscriptionStatusUpdate(home));
		assertEquals(30, server.store.expiry(server.store.outlet("2")));
		// Nothing starts during the retry, so the renewed outlet does not open the subscription
		// screen again.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
