/*
 * Updates from the GPS and network providers arrive in onLocationChanged. Each fix that has an
 * address starts a WebserviceTask, and the reply comes back through onTaskCompleted. The
 * coordinates and address reach AppPreference only after ErrorCode "0", so the stored values match
 * what the backend accepted. START_STICKY asks the system to recreate the service after it is
 * killed. onDestroy removes the listener that onCreate registered.
 */
package com.jalvetia.vendor.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.webservices.TruckLocationUpdate;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import org.json.JSONException;

import java.util.List;
import java.util.Locale;

/**
 * Runs while a truck outlet is open: each location update is reverse-geocoded and sent to the
 * backend. Once the backend has it, the position and address are stored and the address is
 * broadcast to the profile page.
 */
public class TruckLocationUpdateService extends Service implements LocationListener,
		WebserviceTask.WebServiceTaskListener {

	/**
	 * Action and extra read by the profile page's receiver. The extra carries only the first
	 * address line.
	 */
	public static final String ACTION_ADDRESS_BROADCAST = "com.jalvetia.vendor.ACTION_ADDRESS_BROADCAST";
	public static final String EXTRA_ADDRESS = "extra_address";
	/**
	 * Task id given to WebserviceTask and handed back to onTaskCompleted.
	 */
	private static final int TRUCK_LOCATION_UPDATE = 301;

	private LocationManager locationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// Both providers can be registered at once, so fixes from either one can trigger a
			// request.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						Constant.MIN_TIME_BW_UPDATES, Constant.MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			}
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						Constant.MIN_TIME_BW_UPDATES, Constant.MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			}
		} catch (Exception e) {
			// A failure here, such as a missing permission, leaves the service running without
			// updates.
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		try {
			// Unregisters this listener from every provider it was registered with.
			locationManager.removeUpdates(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		Address address = null;
		try {
			List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				// Only the first address is used. A geocoder exception is treated the same as
				// having no address.
				address = addresses.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without an address nothing is sent, so the stored address is not blanked.
		if (address == null) {
			AppLog.logString("No address for truck location");
			return;
		}
		TruckLocationUpdate update = new TruckLocationUpdate("updatetrucklocation");
		update.mOutletId = AppPreference.getOutlet_ID(this);
		update.mOutletLatitude = String.valueOf(location.getLatitude());
		update.mOutletLongitude = String.valueOf(location.getLongitude());
		// A part the geocoder lacks is sent as "", so every request carries all four fields.
		update.mOutletAddress = address.getAddressLine(0) == null ? "" : address.getAddressLine(0);
		update.mOutletCity = address.getLocality() == null ? "" : address.getLocality();
		update.mOutletState = address.getAdminArea() == null ? "" : address.getAdminArea();
		update.mOutletZip = address.getPostalCode() == null ? "" : address.getPostalCode();
		WebserviceClientImplementation client = new WebserviceClientImplementation();
		// The service is both the context and the listener, and the reply returns with
		// TRUCK_LOCATION_UPDATE.
		WebserviceTask task = new WebserviceTask(this, client, TRUCK_LOCATION_UPDATE, this);
		task.execute(update);
	}

	@Override
	public String onDisplayMessage(int taskid) {
		return null;
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod method) {
		// Only onLocationChanged starts tasks with this listener, each with a TruckLocationUpdate,
		// so the cast holds.
		TruckLocationUpdate update = (TruckLocationUpdate) method;
		try {
			// Values are stored from the request, not from the reply. A failed call, missing JSON
			// or any other ErrorCode keeps the earlier position. A reply without ErrorCode throws
			// JSONException, which is only printed.
			if (update.isExecuteSuccess && update.objOutputJSON != null
					&& update.objOutputJSON.getString("ErrorCode").equalsIgnoreCase("0")) {
				AppPreference.setLatitude(this, update.mOutletLatitude);
				AppPreference.setLongitude(this, update.mOutletLongitude);
				AppPreference.setAddress(this, update.mOutletAddress);
				AppPreference.setCity(this, update.mOutletCity);
				AppPreference.setState(this, update.mOutletState);
				AppPreference.setZip(this, update.mOutletZip);

				// Local broadcast, so only receivers in this process see it.
				Intent intent = new Intent(ACTION_ADDRESS_BROADCAST);
				intent.putExtra(EXTRA_ADDRESS, update.mOutletAddress);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			} else {
				AppLog.logString("Truck location not updated");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
