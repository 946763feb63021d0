/*
 * Covers what SplashActivity does at launch against a local BackendServer started for each test.
 * With no stored login it opens LoginActivity, and with a stored background login it logs in and
 * opens HomeActivity. A higher server version_code brings up an update dialog, unless the server
 * gives no update url. Tests change the server's JSON store or AppPreference before building the
 * splash, because the splash acts on them as it starts. The last test follows an expired outlet
 * into Home, where the subscription screen opens and the menu, chat and menu-detail controls are
 * disabled.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.InAppPurchaseActivity;
import com.jalvetia.vendor.ui.LoginActivity;
import com.jalvetia.vendor.ui.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private BackendServer backend;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void withoutStoredLoginSplashOpensLogin() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Wait.forScreen(LoginActivity.class);
	}

	@Test
	public void storedBackgroundLoginOpensHome() {
		AppPreference.setUserNameForBgLogin(app, "frostytruck");
		AppPreference.setPasswordForBgLogin(app, "truck123");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Wait.forScreen(HomeActivity.class);
		// The background login goes through loadinitialdata with the stored username, and the
		// outlet name from its reply is saved in preferences.
		assertEquals("frostytruck", backend.store.lastRequest("loadinitialdata").optString("username"));
		assertEquals("Frosty Wheels", AppPreference.getOutlet_Name(app));
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		// A server version_code of 2 counts as newer here, so the splash shows the update dialog
		// instead of moving on.
		backend.store.data.getJSONObject("version_info").put("version_code", "2");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Wait.until("update dialog", () -> ShadowDialog.getLatestDialog() != null);
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_textView);
		assertEquals(app.getString(R.string.update_message), text.getText().toString());
		// Clicking the dialog's second button leads on to login, and the splash must be finishing
		// afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_button2).performClick();
		Wait.forScreen(LoginActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerVersionWithoutAnUpdateUrlGoesOn() throws Exception {
		// The same newer version with an empty url shows no dialog and goes straight on to login.
		backend.store.data.getJSONObject("version_info").put("version_code", "2").put("url", "");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Wait.forScreen(LoginActivity.class);
	}

	@Test
	public void expiredOutletReachesHomeWithTheMessageAndMenuChangesDisabled() throws Exception {
		// An extra menu item for outlet 2 is added before the login, so the menu list has rows to
		// click later.
		backend.store.data.getJSONArray("menus").put(new JSONObject("{id: '9', outlet_id: '2', name: 'Mint Cup', type: "
				+ "'General', category: '2', size: 'Small', price: '3.00', subtitle: '', description: '', image: ''}"));
		AppPreference.setUserNameForBgLogin(app, "conecorner");
		AppPreference.setPasswordForBgLogin(app, "shop123");
		Robolectric.buildActivity(SplashActivity.class).setup();
		HomeActivity home = Wait.forScreen(HomeActivity.class);
		// Home opens first and then starts the subscription screen with the expiry message.
		InAppPurchaseActivity purchase = Wait.forScreen(InAppPurchaseActivity.class);
		assertEquals("Your subscription has expired. Please renew it to continue.",
				((TextView) purchase.findViewById(R.id.textview_inapp_message)).getText().toString());
		assertFalse(HomeActivity.mMenuListFragment.getView().findViewById(R.id.header_imageview_right).isEnabled());
		assertFalse(home.findViewById(R.id.layout_chat_tab).isEnabled());
		((ViewGroup) HomeActivity.mMenuListFragment.getView().findViewById(R.id.listviewmenulsit)).getChildAt(1).performClick();
		Wait.until("menu details", () -> HomeActivity.mViewPager.getCurrentItem() == 1);
		assertFalse(home.findViewById(R.id.btn_menu_edit).isEnabled());
		assertFalse(home.findViewById(R.id.btn_menu_delete).isEnabled());
	}
}
