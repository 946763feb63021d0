/*
 * Robolectric tests of LoginActivity against a local BackendServer that is started before and
 * stopped after each test. A good password opens HomeActivity, and with remember-me the next login
 * screen comes up with both fields filled. A wrong password shows the server's message, empty
 * fields are rejected before any request, and a vendor without a profile lands on
 * OutletProfileActivity. logIn fills and submits the form and returns the activity, leaving each
 * test to wait for the screen or alert that follows.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import backend.BackendServer;

import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.LoginActivity;
import com.jalvetia.vendor.ui.OutletProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
	 * The checkbox is clicked only when rememberMe is true; otherwise it keeps the state the
	 * screen gives it.
	 */
	private static LoginActivity logIn(String username, String password, boolean rememberMe) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_EditText_userName)).setText(username);
		((EditText) login.findViewById(R.id.login_EditText_Password)).setText(password);
		if (rememberMe) {
			login.findViewById(R.id.login_checkbox_rememberme).performClick();
		}
		login.findViewById(R.id.login_buttonGo).performClick();
		return login;
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void goodPasswordOpensHomeAndRememberMeFillsTheFieldsNextTime() {
		logIn("frostytruck", "truck123", true);
		Wait.forScreen(HomeActivity.class);
		// The server must have received the typed user name in its login request.
		assertEquals("frostytruck", backend.store.lastRequest("outletlogin").optString("username"));
		// A second, fresh login screen shows what remember-me stored from the first login.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("frostytruck", text(next, R.id.login_EditText_userName));
		assertEquals("truck123", text(next, R.id.login_EditText_Password));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = logIn("frostytruck", "wrong", false);
		Wait.until("the server's message", () -> "Invalid username or password".equals(Alert.text()));
		// After a refused login the login screen stays open.
		assertTrue(!login.isFinishing());
	}

	@Test
	public void emptyFieldsShowTheirValidationMessages() {
		LoginActivity login = logIn("", "truck123", false);
		assertEquals(login.getString(R.string.validate_username), Alert.text());
		login = logIn("frostytruck", "", false);
		assertEquals(login.getString(R.string.validate_password), Alert.text());
		// A null last request shows that neither empty-field attempt reached the server.
		assertEquals(null, backend.store.lastRequest("outletlogin"));
	}

	@Test
	public void vendorWithoutProfileGoesToOutletProfile() {
		logIn("newvendor", "new123", false);
		Wait.forScreen(OutletProfileActivity.class);
	}
}
