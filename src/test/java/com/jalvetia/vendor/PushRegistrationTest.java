/*
 * Follows push registration through the app's start: SplashActivity, RegistrationIntentService,
 * HomeActivity, then GCMRegisterService. Under Robolectric a started service only queues its
 * intent. runService therefore takes the queued intent of the wanted class, builds and runs the
 * service itself, and waits until it stops itself. The setup stores a background login so the
 * splash goes on to Home. Tests compare the token, registration id and app version kept in the
 * BFVENDOR preferences with the server's outlet and its last updateregistrationid request.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import backend.BackendServer;

import com.jalvetia.vendor.gcm.RegistrationIntentService;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.service.GCMRegisterService;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
	private BackendServer backend;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
		AppPreference.setUserNameForBgLogin(app, "frostytruck");
		AppPreference.setPasswordForBgLogin(app, "truck123");
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the next started service of the given class as Android would, on its own thread. */
	private void runService(Class<? extends IntentService> service) {
		// A one-element array lets the lambda keep the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		Wait.until(service.getSimpleName(), () -> {
			// Each poll takes one intent off the queue, so queued intents for other services are
			// dropped; polling stops once a match is kept.
			Intent started = shadowOf(app).getNextStartedService();
			if (started != null && started.getComponent() != null
					&& started.getComponent().getClassName().equals(service.getName())) {
				next[0] = started;
			}
			return next[0] != null;
		});
		// create then startCommand hand the intent to the service as the system would; the work
		// ends on the service's own thread, so the next wait polls for stopSelf.
		IntentService running = Robolectric.buildIntentService(service, next[0]).create().startCommand(0, 1).get();
		Wait.until(service.getSimpleName() + " done", () -> shadowOf(running).isStoppedBySelf());
	}

	/** The app's start with the stored login, through Splash to Home. */
	private void openHome() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		runService(RegistrationIntentService.class);
		Wait.forScreen(HomeActivity.class);
	}

	/** The app's start, with Home's push registration. */
	private void start() {
		openHome();
		runService(GCMRegisterService.class);
	}

	@Test
	public void startRegistersThePushTokenAndTheRegistrationId() {
		// A one-element array lets the anonymous receiver record that the registrationComplete
		// broadcast arrived.
		boolean[] completed = new boolean[1];
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				completed[0] = true;
			}
		}, new IntentFilter("registrationComplete"));
		start();
		String token = AppPreference.getOutletToken(app);
		// A non-empty token and a fired receiver show that registration finished by the time start
		// returned.
		assertNotEquals("", token);
		assertTrue(completed[0]);
		JSONObject outlet = backend.store.outlet("1");
		// The token reaches the server in its own request, so the test polls the store's outlet
		// object until it matches.
		Wait.until("the token sent", () -> token.equals(outlet.optString("token")));
		Wait.until("the push flag", () -> AppPreference.getPushUpdateStatus(app));
		SharedPreferences gcm = app.getSharedPreferences("BFVENDOR", Context.MODE_PRIVATE);
		assertEquals(gcm.getString(GCMRegisterService.PROPERTY_REG_ID, null), outlet.optString("registration_id"));
		// The stored appVersion is the package's version code at registration time, 1 here; the
		// second test raises it to 2.
		assertEquals(1, gcm.getInt("appVersion", 0));
	}

	@Test
	public void aSecondStartSendsNothingAndANewVersionRegistersAgainAndSendsOnceItCan() {
		start();
		Wait.until("the push flag", () -> AppPreference.getPushUpdateStatus(app));
		JSONObject sent = backend.store.lastRequest("updateregistrationid");
		start();
		// Waits a fixed 1.5 seconds so a late request would have time to arrive; the same object
		// still being the last request shows nothing was sent.
		long end = System.currentTimeMillis() + 1500;
		Wait.until("a quiet while", () -> System.currentTimeMillis() > end);
		assertSame(sent, backend.store.lastRequest("updateregistrationid"));

		// Raising the installed version code to 2 makes the stored appVersion of 1 out of date.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// The new version registers while the network is gone, so its ID goes out on the next start.
		openHome();
		// The active network is saved and then cleared after Home opens but before its service
		// runs, so the new registration is stored locally without reaching the server.
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		runService(GCMRegisterService.class);
		Wait.until("the new version stored",
				() -> app.getSharedPreferences("BFVENDOR", Context.MODE_PRIVATE).getInt("appVersion", 0) == 2);
		assertSame(sent, backend.store.lastRequest("updateregistrationid"));
		// Restoring the saved network and starting again sends the stored id; the wait compares by
		// identity, so any new request object ends it.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		start();
		Wait.until("a new registration", () -> backend.store.lastRequest("updateregistrationid") != sent);
		assertEquals(app.getSharedPreferences("BFVENDOR", Context.MODE_PRIVATE).getString(GCMRegisterService.PROPERTY_REG_ID, null),
				backend.store.lastRequest("updateregistrationid").optString("registrationID"));
	}
}
