/*
 * Exercises the outlet profile page, which is page 5 of HomeActivity's pager, against a local
 * BackendServer started for each test. profilePage logs in, taps the profile tab and returns that
 * page, keeping the HomeActivity in home for later preference reads. Tests set up each case by
 * editing the server's JSON store directly, act on the page's toggle, delivery checkbox, rating
 * area or logout button, and then compare the store and AppPreference with the expected values.
 * After a screen change the views are looked up again on the new page.
 */
package com.jalvetia.vendor;

import static com.jalvetia.vendor.MenuTest.answer;
import static com.jalvetia.vendor.MenuTest.page;
import static com.jalvetia.vendor.MenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.BackendServer;

import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.LoginActivity;
import com.jalvetia.vendor.ui.OutletProfileActivity;
import com.jalvetia.vendor.ui.RatingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {
	BackendServer backend;
	HomeActivity home;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * Each call logs in again, so a test that calls it twice leaves home pointing at the second
	 * login's activity.
	 */
	View profilePage(String user, String password) {
		home = MenuTest.logIn(user, password);
		home.findViewById(R.id.layout_profile_tab).performClick();
		return page(5);
	}

	@Test
	public void toggleSetsTheChosenOpenStatusOnTheServer() throws Exception {
		ToggleButton toggle = profilePage("frostytruck", "truck123").findViewById(R.id.toggleButtonStatus);
		assertTrue(toggle.isChecked());
		// Closed meanwhile from elsewhere: closing here must still close, not flip it open.
		backend.store.outlet("1").put("Outlet_openStatus", "0");
		// The click must send closed, the state the toggle moves to, even though the server
		// already says 0; the wait watches the stored preference because the request runs in the
		// background.
		toggle.performClick();
		Wait.until("closed", () -> "0".equals(AppPreference.getOutletOpenStatus(home)));
		assertEquals("0", backend.store.outlet("1").getString("Outlet_openStatus"));
		// A second click opens the outlet again, covering the other direction of the toggle.
		toggle.performClick();
		Wait.until("open", () -> "1".equals(AppPreference.getOutletOpenStatus(home)));
		assertEquals("1", backend.store.outlet("1").getString("Outlet_openStatus"));
	}

	@Test
	public void deliveryCheckboxUpdatesTheOutletAlsoAfterAProfileEdit() throws Exception {
		View profile = profilePage("frostytruck", "truck123");
		CheckBox delivery = profile.findViewById(R.id.delivery_checkbox);
		assertTrue(delivery.isChecked());
		delivery.performClick();
		// This is the store's own JSONObject, so the waits below see the server's updates on it
		// without a new lookup.
		JSONObject outlet = backend.store.outlet("1");
		Wait.until("delivery off", () -> outlet.optString("support_delivery").equals("0"));
		// Turning delivery off must leave the other location and profile fields unchanged; address
		// joins them into one string for a single comparison.
		assertEquals("Portland OR 97201 45.5231 frosty.png U29mdCBzZXJ2ZSBvbiB3aGVlbHM=", address(outlet));

		profile.findViewById(R.id.profileview_button_profileEdit).performClick();
		OutletProfileActivity edit = Wait.forScreen(OutletProfileActivity.class);
		// The GPS provider is switched on before the edit screen saves, so the save runs with
		// location available.
		shadowOf((LocationManager) edit.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		edit.findViewById(R.id.outlet_profile_button_RegProfile).performClick();
		// Saving opens a new HomeActivity, so home and the checkbox are looked up again on its
		// page 5.
		home = Wait.forScreen(HomeActivity.class);
		delivery = page(5).findViewById(R.id.delivery_checkbox);
		// The unchecked state survives the edit, and flipping it back on must again keep the
		// joined fields intact.
		assertFalse(delivery.isChecked());
		delivery.performClick();
		Wait.until("delivery on", () -> outlet.optString("support_delivery").equals("1"));
		assertEquals("Portland OR 97201 45.5231 frosty.png U29mdCBzZXJ2ZSBvbiB3aGVlbHM=", address(outlet));
	}

	/**
	 * Joins city, state, zip, latitude, image name and comments with single spaces; optString
	 * gives an empty string for a missing key, so a dropped field shows as a gap rather than an
	 * exception.
	 */
	static String address(JSONObject outlet) {
		return outlet.optString("city") + " " + outlet.optString("state") + " " + outlet.optString("zip") + " "
				+ outlet.optString("latitude") + " " + outlet.optString("outlet_image") + " " + outlet.optString("comments");
	}

	@Test
	public void ratingsShowOnThePageAndInTheRatingScreen() {
		// The added rating is 3, and the later counts show one rating each of 3, 4 and 5 stars, so
		// the average is (3+4+5)/3 = 4.
		backend.store.addRating("1", "1", 3);
		View profile = profilePage("frostytruck", "truck123");
		RatingBar stars = profile.findViewById(R.id.ratingbar_outlet_rating);
		// The rating bar is filled from a server reply, so the test polls until it shows 4.
		Wait.until("the rating", () -> stars.getRating() == 4f);
		profile.findViewById(R.id.layout_ratingDetails).performClick();
		RatingActivity ratings = Wait.forScreen(RatingActivity.class);
		// counts holds the texts of textView_count_1 to textView_count_5 in order, so the joined
		// string reads from one star up.
		String[] counts = new String[5];
		int[] ids = { R.id.textView_count_1, R.id.textView_count_2, R.id.textView_count_3, R.id.textView_count_4,
				R.id.textView_count_5 };
		for (int i = 0; i < 5; i++) {
			counts[i] = ((TextView) ratings.findViewById(ids[i])).getText().toString();
		}
		assertEquals("0 0 1 1 1", String.join(" ", counts));
		assertEquals("4.0", ((TextView) ratings.findViewById(R.id.textView_rating)).getText().toString());
		// The total text ends with a space, and the assertion includes it.
		assertEquals("3 total ", ((TextView) ratings.findViewById(R.id.textview_total_count)).getText().toString());
	}

	@Test
	public void daysLeftOrSubscribeShowAsTheExpirySays() throws Exception {
		// Changed before the login so the page reads the new value; expiry then computes the days
		// for the outlet from the same store, and the page must show exactly that number.
		backend.store.data.getJSONObject("payment_info").put("paymentPeriod", 0);
		long days = backend.store.expiry(backend.store.outlet("1"));
		assertNotNull(shown(profilePage("frostytruck", "truck123"), days + " Day(s)\nRemaining"));
		// The second login, as the other shop, must show Subscribe instead of a day count.
		assertNotNull(shown(profilePage("conecorner", "shop123"), "Subscribe"));
	}

	@Test
	public void logoutClearsTheLoginAndOpensLogin() throws Exception {
		View profile = profilePage("frostytruck", "truck123");
		// The right header image on the profile page starts logout, and answer confirms the
		// question with Yes.
		profile.findViewById(R.id.header_imageview_right).performClick();
		answer("Do you want to log out?", "Yes");
		Wait.forScreen(LoginActivity.class);
		assertTrue(home.isFinishing());
		// Logout empties the stored background login and the outlet id and sets the server's open
		// status for the outlet to 0.
		assertEquals("", AppPreference.getUserNameForBgLogin(RuntimeEnvironment.getApplication()));
		assertEquals("", AppPreference.getOutlet_ID(RuntimeEnvironment.getApplication()));
		assertEquals("0", backend.store.outlet("1").getString("Outlet_openStatus"));
	}
}
