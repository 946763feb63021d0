/*
 * Robolectric tests of how the vendor app turns device positions and typed addresses into outlet
 * coordinates and addresses that reach a local BackendServer. Each test starts a fresh server,
 * reseeds DeviceGeocoder with three places, and stores one of the server's outlets in the app's
 * preferences. It then drives OutletProfileActivity, HomeActivity, TruckLocationUpdateService or
 * the boot broadcast through the shadow LocationManager, and checks what the server's store, the
 * preferences or the screen hold afterwards. Because @Config installs DeviceGeocoder for the whole
 * class, every Geocoder look-up the app makes, by coordinates or by name, resolves only against
 * the seeded places.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.service.TruckLocationUpdateService;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.MapLoaderDialog;
import com.jalvetia.vendor.ui.OutletProfileActivity;
import com.jalvetia.vendor.util.Utility;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.DeviceGeocoder.class)
public class LocationTest {

	/**
	 * The device's geocoder knowing a few places. Robolectric's ShadowGeocoder keeps its addresses per
	 * Geocoder object, and the app makes a new one for each look-up, so the places are kept here.
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * start() replaces this list before every test, so only the three seeded places exist and
		 * nothing added in one test is seen by the next.
		 */
		static List<Address> places = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			List<Address> found = new ArrayList<>();
			for (Address place : places) {
				// For example, a query at 45.5311, -122.6701 matches 700 Pier Street exactly,
				// while 12 Harbour Road is off by 0.0080 + 0.0064 = 0.0144 and is left out.
				if (Math.abs(place.getLatitude() - latitude) + Math.abs(place.getLongitude() - longitude) < 0.001) {
					found.add(place);
				}
			}
			return found;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			List<Address> found = new ArrayList<>();
			for (Address place : places) {
				if (name.contains(place.getAddressLine(0)) && name.contains(place.getPostalCode())) {
					found.add(place);
				}
			}
			return found;
		}
	}

	private BackendServer server;
	/**
	 * JUnit builds a new test instance for each test, so these fields are read again against the
	 * application Robolectric sets up for that test; provider states and last locations set on
	 * device therefore do not carry over.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLocationManager device = shadowOf(app.getSystemService(LocationManager.class));

	@Before
	public void start() throws Exception {
		// The server starts before the places are seeded; stop() shuts it down after every test,
		// whether the test passed or failed.
		server = BackendServer.start();
		DeviceGeocoder.places = new ArrayList<>();
		place("12 Harbour Road", "Portland", "OR", "97201", 45.5231, -122.6765);
		place("700 Pier Street", "Portland", "OR", "97209", 45.5311, -122.6701);
		place("4 Market Street", "Salem", "OR", "97301", 44.9429, -123.0351);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aPointPickedOnTheMapFillsTheAddressAndIsSavedWithGpsOff() throws Exception {
		// Outlet 3 is copied from the server's store into the preferences, so the profile screen
		// opens on that outlet.
		Utility.addToPreference(app, server.store.outlet("3"), true);
		// With GPS off, the only position available is the network fix at 45.5311, -122.6701.
		// DeviceGeocoder maps that fix to 700 Pier Street, 97209, which the address assertions
		// below depend on.
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(45.5311, -122.6701, 0));
		ActivityController<OutletProfileActivity> controller = Robolectric.buildActivity(OutletProfileActivity.class)
				.setup();
		OutletProfileActivity profile = controller.get();
		profile.findViewById(R.id.shop_register_imageview_locate).performClick();
		MapLoaderDialog map = Wait.forScreen(MapLoaderDialog.class);
		// Clicking the map fragment's view stands in for the vendor tapping a point on the map.
		map.getFragmentManager().findFragmentById(R.id.show_outlet_map).getView().performClick();
		map.findViewById(R.id.btn_setlocation).performClick();
		assertTrue(map.isFinishing());
		// The fields are checked only after the profile is paused and resumed, as happens when it
		// comes back to the front once the map closes.
		controller.pause().resume();
		assertEquals("700 Pier Street", text(profile, R.id.shop_register_editText_Address));
		assertEquals("Portland", text(profile, R.id.shop_register_edittext_city));
		assertEquals("OR", text(profile, R.id.shop_register_edittext_state));
		assertEquals("97209", text(profile, R.id.shop_register_edittext_zip));

		type(profile, R.id.outlet_profile_editText_Name, "Pier Scoops");
		type(profile, R.id.shop_register_editText_ContName, "Nina New");
		type(profile, R.id.shop_register_editText_Phone, "(503) 555-0303");
		type(profile, R.id.shop_register_editText_Email, "nina@new.example");
		profile.findViewById(R.id.outlet_profile_button_RegProfile).performClick();
		// Saving while GPS is off shows the app's GPS prompt; tapping its second button lets the
		// save go on.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(profile.getString(R.string.gps_tracker_dialog_text), text(prompt, R.id.custom_alert_textView));
		prompt.findViewById(R.id.custom_alert_button2).performClick();
		JSONObject outlet = server.store.outlet("3");
		Wait.until("the outlet saved", () -> outlet.optBoolean("profile"));
		// The four stored fields are joined into one string, so a failure shows them all together.
		assertEquals("45.5311 -122.6701 700 Pier Street 97209", outlet.getString("latitude") + " "
				+ outlet.getString("longitude") + " " + outlet.getString("address") + " " + outlet.getString("zip"));
	}

	@Test
	public void theMapKeepsTheAddressLocationWhenSavedWithoutAPick() throws Exception {
		Utility.addToPreference(app, server.store.outlet("3"), true);
		// GPS is on but no fix is given, so the map can only place the outlet from the typed
		// address, which DeviceGeocoder resolves by name to 44.9429, -123.0351.
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		OutletProfileActivity profile = Robolectric.buildActivity(OutletProfileActivity.class).setup().get();
		type(profile, R.id.shop_register_editText_Address, "4 Market Street");
		type(profile, R.id.shop_register_edittext_city, "Salem");
		type(profile, R.id.shop_register_edittext_state, "OR");
		type(profile, R.id.shop_register_edittext_zip, "97301");
		profile.findViewById(R.id.shop_register_imageview_locate).performClick();
		MapLoaderDialog map = Wait.forScreen(MapLoaderDialog.class);
		// Two seconds of main-looper time pass before the button is tapped, so the map has run its
		// work for the typed address. No point is picked before saving.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		map.findViewById(R.id.btn_setlocation).performClick();
		assertTrue(map.isFinishing());
		// A delta of 0 demands exactly the Salem latitude on the application object.
		assertEquals(44.9429, ((JalveTiaVendorApplication) app).lattitude, 0);
	}

	@Test
	public void makingTheTruckAShopSendsItsGeocodedAddressAndStopsTracking() throws Exception {
		// Outlet 1 is stored here and is the one sent as a truck in these tests.
		Utility.addToPreference(app, server.store.outlet("1"), false);
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		OutletProfileActivity profile = Robolectric.buildActivity(OutletProfileActivity.class,
				new Intent().putExtra("isFromEdit", true)).setup().get();
		// The Shop button switches the outlet from truck to shop before its address is typed.
		profile.findViewById(R.id.outlet_profile_button_Shop).performClick();
		type(profile, R.id.shop_register_editText_Address, "4 Market Street");
		type(profile, R.id.shop_register_edittext_city, "Salem");
		type(profile, R.id.shop_register_edittext_state, "OR");
		type(profile, R.id.shop_register_edittext_zip, "97301");
		profile.findViewById(R.id.outlet_profile_button_RegProfile).performClick();
		Wait.forScreen(HomeActivity.class);
		JSONObject outlet = server.store.outlet("1");
		// The stored coordinates must equal the Salem place's, which DeviceGeocoder only returns
		// for a name holding both "4 Market Street" and "97301".
		assertEquals("shop 44.9429 -123.0351", outlet.getString("type") + " " + outlet.getString("latitude") + " "
				+ outlet.getString("longitude"));
		assertEquals(TruckLocationUpdateService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void anOpenTruckSendsEachPositionWithItsAddressUntilItCloses() throws Exception {
		Utility.addToPreference(app, server.store.outlet("1"), false);
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Robolectric does not run started services itself, so the test builds the service from
		// the start Home requested, or from a null intent if there was none, and delivers one
		// start command.
		Robolectric.buildService(TruckLocationUpdateService.class, startedTracking()).create().startCommand(0, 1);
		home.findViewById(R.id.layout_profile_tab).performClick();
		Wait.until("the profile page", () -> home.findViewById(R.id.textViewOutletAddress) != null);
		// The first fix is stamped at minute 0; DeviceGeocoder maps it to 700 Pier Street, 97209,
		// and the zip is what marks its arrival on the server.
		device.simulateLocation(location(45.5311, -122.6701, 0));
		JSONObject outlet = server.store.outlet("1");
		Wait.until("the first position", () -> outlet.optString("zip").equals("97209"));
		assertEquals("45.5311 -122.6701 700 Pier Street", outlet.getString("latitude") + " "
				+ outlet.getString("longitude") + " " + outlet.getString("address"));
		Wait.until("the new address shown", () -> text(home, R.id.textViewOutletAddress).equals("700 Pier Street"));
		// This fix is stamped 60 minutes later (3,600,000,000,000 ns), so it is strictly newer
		// than the first, and it resolves to the Salem place.
		device.simulateLocation(location(44.9429, -123.0351, 60));
		Wait.until("the second position", () -> outlet.optString("zip").equals("97301"));
		Wait.until("the new address shown", () -> text(home, R.id.textViewOutletAddress).equals("4 Market Street"));
		assertEquals("44.9429 Salem", AppPreference.getLatitude(app) + " " + AppPreference.getCity(app));

		// Tapping the status toggle closes the truck; the test then expects tracking to stop and
		// the stored open status to become "0".
		home.findViewById(R.id.toggleButtonStatus).performClick();
		// A one-slot array lets the wait condition keep the stopped intent, since a lambda cannot
		// assign a local variable.
		Intent[] stopped = new Intent[1];
		Wait.until("tracking stopped", () -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
		assertEquals(TruckLocationUpdateService.class.getName(), stopped[0].getComponent().getClassName());
		assertEquals("0", outlet.getString("Outlet_openStatus"));
	}

	@Test
	public void bootStartsTrackingOnlyForAnOpenActiveTruck() throws Exception {
		Utility.addToPreference(app, server.store.outlet("1"), false);
		// The first boot runs with outlet 1 as stored and must start tracking. The second boot
		// runs after its open status is set to "0" and must start nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(TruckLocationUpdateService.class.getName(), startedTracking().getComponent().getClassName());
		AppPreference.setOutletOpenStatus(app, "0");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(startedTracking());
	}

	/** The next start of the tracking service, as Android would be asked; null if none. */
	private Intent startedTracking() {
		// Idling the main looper first lets pending broadcasts and posted work run, so starts they
		// request are queued before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Queued starts are consumed as they are read; starts of other services and intents
		// without a component are skipped, and reading stops at the first tracking start, leaving
		// any later ones queued.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (started.getComponent() != null
					&& started.getComponent().getClassName().equals(TruckLocationUpdateService.class.getName())) {
				return started;
			}
		}
		return null;
	}

	private static void place(String line, String city, String state, String zip, double latitude, double longitude) {
		Address address = new Address(Locale.US);
		address.setAddressLine(0, line);
		address.setLocality(city);
		address.setAdminArea(state);
		address.setPostalCode(zip);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		DeviceGeocoder.places.add(address);
	}

	/**
	 * minutes is turned into nanoseconds of elapsed realtime; for example, 60 gives 60 ×
	 * 60,000,000,000 = 3,600,000,000,000.
	 */
	private static Location location(double latitude, double longitude, long minutes) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setElapsedRealtimeNanos(minutes * 60000000000L);
		return location;
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Works for the EditText fields too, since EditText extends TextView.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
