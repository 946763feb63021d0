/*
 * Walks a new vendor from the login screen through account creation, the outlet profile form and
 * the Home profile page, then edits the profile once more. A local BackendServer is started for
 * each test, and the class installs LocationTest's DeviceGeocoder shadow. The helpers type into
 * and read screens by view id, and save presses the profile's save button and returns the
 * HomeActivity that follows. The test checks the UI at each step and the server's vendor, outlet
 * and image records after sign-up.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import backend.BackendServer;

import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.LoginActivity;
import com.jalvetia.vendor.ui.OutletProfileActivity;
import com.jalvetia.vendor.ui.VendorRegistrationActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.DeviceGeocoder.class)
public class SignUpTest {
	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Returns the text as a String so assertEquals compares content rather than CharSequence
	 * objects.
	 */
	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the HomeActivity that Wait.forScreen finds after the save click, so callers read the
	 * refreshed profile from it.
	 */
	private static HomeActivity save(OutletProfileActivity profile) {
		profile.findViewById(R.id.outlet_profile_button_RegProfile).performClick();
		return Wait.forScreen(HomeActivity.class);
	}

	@Test
	public void signUpSavesTheProfileWithPhotoShownOnHomeAndEditsIt() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_button_signUp).performClick();
		VendorRegistrationActivity registration = Wait.forScreen(VendorRegistrationActivity.class);
		type(registration, R.id.vendor_reg_edittext_name, "Gina Gelato");
		type(registration, R.id.vendor_reg_edittext_username, "ginagelato");
		type(registration, R.id.vendor_reg_edittext_email, "gina@gelato.example");
		type(registration, R.id.vendor_reg_edittext_password, "gelato1");
		// The confirm password differs on purpose, so the first click must stop at the
		// password-match alert, which is read without waiting.
		type(registration, R.id.vendor_reg_edittext_Confirm_password, "gelato2");
		registration.findViewById(R.id.vendor_reg_button_createAcc).performClick();
		assertEquals(registration.getString(R.string.validate_PasswordMatch), Alert.text());
		type(registration, R.id.vendor_reg_edittext_Confirm_password, "gelato1");
		registration.findViewById(R.id.vendor_reg_button_createAcc).performClick();

		OutletProfileActivity profile = Wait.forScreen(OutletProfileActivity.class);
		// The vendor is looked up by the username just typed, which shows the server created the
		// account.
		JSONObject vendor = backend.store.vendor("ginagelato");
		assertEquals("gina@gelato.example", vendor.optString("email"));
		// The contact name comes prefilled from the name given at registration.
		assertEquals("Gina Gelato", shown(profile, R.id.shop_register_editText_ContName));
		type(profile, R.id.outlet_profile_editText_Name, "Gina's Gelato");
		type(profile, R.id.shop_register_editText_Address, "7 Pier Street");
		type(profile, R.id.shop_register_edittext_city, "Eugene");
		type(profile, R.id.shop_register_edittext_state, "OR");
		type(profile, R.id.shop_register_edittext_zip, "97401");
		type(profile, R.id.shop_register_editText_Phone, "(541) 555-0123");
		type(profile, R.id.shop_register_editText_Comments, "Italian gelato daily");
		// A real 40 by 30 PNG is written to the cache directory so the picked file can be opened
		// and decoded like a photo.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gelato.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		profile.findViewById(R.id.imageViewProfile).performClick();
		// The photo dialog's library button starts a document picker; Robolectric only records
		// that intent, so the test answers it with the file's Uri.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonFromLibrary).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		HomeActivity home = save(profile);

		// The new outlet has id 4 in the store and must belong to the new vendor's id.
		JSONObject outlet = backend.store.outlet("4");
		assertEquals(vendor.optString("vendor_id"), outlet.optString("vendor_id"));
		// After the first save Home shows pager page 5, the profile page.
		assertEquals(5, HomeActivity.mViewPager.getCurrentItem());
		assertEquals("Gina's Gelato", shown(home, R.id.textViewOutletName));
		assertEquals("7 Pier Street", shown(home, R.id.textViewOutletAddress));
		assertEquals("Gina Gelato", shown(home, R.id.profileview_textView_contactname));
		assertEquals("(541) 555-0123", shown(home, R.id.profileview_textView_contactnumber));
		assertEquals("Italian gelato daily", shown(home, R.id.profileview_textview_comments));
		// The uploaded photo is kept under outlet/ followed by the outlet's image name.
		assertNotNull(backend.store.image("outlet/" + outlet.optString("outlet_image")));

		home.findViewById(R.id.profileview_button_profileEdit).performClick();
		OutletProfileActivity edit = Wait.forScreen(OutletProfileActivity.class);
		// The edit screen is filled from the saved outlet, so changing one field is enough to test
		// an update.
		assertEquals("Eugene", shown(edit, R.id.shop_register_edittext_city));
		type(edit, R.id.outlet_profile_editText_Name, "Gina's Gelato Bar");
		home = save(edit);
		assertEquals("Gina's Gelato Bar", shown(home, R.id.textViewOutletName));
		// outlet is the store's own object read earlier, so the rename is visible without a new
		// lookup.
		assertEquals("Gina's Gelato Bar", outlet.optString("name"));
	}
}
