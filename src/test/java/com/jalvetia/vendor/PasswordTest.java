/*
 * Checks the forgot-password and change-password flows against a local BackendServer that is
 * started fresh for each test, so a changed password never carries into the next one. Each test
 * types into fields by view id, presses the send or change button, and waits for the custom alert
 * text, which it compares with string resources. The store's vendor record then shows whether the
 * server's password changed. The alert's first button closes the dialog and lets the screen move
 * on.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;

import com.jalvetia.vendor.ui.ChangePasswordActivity;
import com.jalvetia.vendor.ui.ForgotPasswordActivity;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/**
	 * Sets the text straight on the view found by id; EditText passes the cast because it is a
	 * TextView, and any other widget id would throw.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void forgotPasswordSendsANewOneAndReturnsToLogin() {
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_textViewForgotPassword)
				.performClick();
		ForgotPasswordActivity forgot = Wait.forScreen(ForgotPasswordActivity.class);
		type(forgot, R.id.edittext_username, "frostytruck");
		forgot.findViewById(R.id.btn_forgot_pass_send).performClick();
		// The request runs in the background, so the test polls until the alert shows the success
		// string instead of asserting at once.
		Wait.until("the reply", () -> forgot.getString(R.string.password_changed).equals(Alert.text()));
		// Only checks that the stored password has changed, because the test does not know the new
		// value.
		assertNotEquals("truck123", backend.store.vendor("frostytruck").optString("password"));
		// The alert's single button is custom_alert_button1; clicking it is what leads back to the
		// login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_button1).performClick();
		Wait.forScreen(LoginActivity.class);
	}

	@Test
	public void forgotPasswordWithTheServerDownSaysSoAndKeepsTheForm() {
		// Stopping the server before the form is built makes the send fail with the network error
		// string.
		backend.stop();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		type(forgot, R.id.edittext_username, "frostytruck");
		forgot.findViewById(R.id.btn_forgot_pass_send).performClick();
		Wait.until("the alert", () -> forgot.getString(R.string.network_json_error).equals(Alert.text()));
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_button1).performClick();
		// The send button still showing proves the form stayed open after the error alert was
		// dismissed.
		assertTrue(forgot.findViewById(R.id.btn_forgot_pass_send).isShown());
	}

	@Test
	public void changePasswordFromTheProfilePageChecksTheFieldsAndSavesTheNewOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_EditText_userName, "frostytruck");
		type(login, R.id.login_EditText_Password, "truck123");
		login.findViewById(R.id.login_buttonGo).performClick();
		HomeActivity home = Wait.forScreen(HomeActivity.class);
		home.findViewById(R.id.layout_profile_tab).performClick();
		home.findViewById(R.id.profileview_button_reset_pass).performClick();
		ChangePasswordActivity change = Wait.forScreen(ChangePasswordActivity.class);
		type(change, R.id.editText_current_pass, "truck123");
		// A three-letter password is rejected by the minimum-length check, and the assertion reads
		// the alert with no wait, so that check answers without a server call.
		type(change, R.id.editText_new_pass, "ice");
		type(change, R.id.editText_confirm_pass, "ice");
		change.findViewById(R.id.btn_profileview_change_pass).performClick();
		assertEquals(change.getString(R.string.msg_pass_min_ln), Alert.text());
		// With an eight-letter value the request reaches the server, which stores exactly the
		// typed password.
		type(change, R.id.editText_new_pass, "frosty99");
		type(change, R.id.editText_confirm_pass, "frosty99");
		change.findViewById(R.id.btn_profileview_change_pass).performClick();
		Wait.until("the reply", () -> change.getString(R.string.password_changed_manually).equals(Alert.text()));
		assertEquals("frosty99", backend.store.vendor("frostytruck").optString("password"));
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_button1).performClick();
		// Dismissing the success alert finishes the change-password screen.
		assertTrue(change.isFinishing());
	}
}
