/*
 * The constructor makes the only location read, once, and keeps the result for getGeocoderAddress
 * to fall back on. The application's isLocationSet flag decides which source wins. When the flag
 * is set, its lattitude and longitude take priority over the device fix. Geocoder failures are
 * logged and become null instead of being thrown.
 */
package com.jalvetia.vendor.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * Reads the device's last known location and geocodes addresses. Where no location was chosen
 * on the map yet, the device's location becomes the application's location.
 */
public class GPSTracker {

	/**
	 * The last known fix when the object was built. It is null when both providers are off,
	 * neither has a fix, or the lookup threw.
	 */
	Location location;

	public GPSTracker(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// First the GPS provider, then the network provider
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JalveTiaVendorApplication app = JalveTiaVendorApplication.getApp();
		// Fills the application's coordinates only while isLocationSet is false, so a location
		// picked on the map is never overwritten here.
		if (location != null && app != null && !app.isLocationSet) {
			app.lattitude = location.getLatitude();
			app.longitude = location.getLongitude();
		}
	}

	/**
	 * Addresses of the location chosen on the map, or else of the device's location; null when
	 * there is no location or the geocoder fails.
	 */
	public List<Address> getGeocoderAddress(Context context) {
		JalveTiaVendorApplication app = JalveTiaVendorApplication.getApp();
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			if (app != null && app.isLocationSet) {
				// At most one address is requested, and the returned list may be empty.
				return geocoder.getFromLocation(app.lattitude, app.longitude, 1);
			} else if (location != null) {
				return geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			}
		} catch (Exception e) {
			AppLog.logString("Geocoder failed " + e);
		}
		return null;
	}

	/**
	 * The position of the first match of the address, or null when nothing is found.
	 */
	public LatLng getGeocoderLocationByName(Context context, String locationName) {
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			// Only the first match is used. An empty or null result falls through to return null.
			List<Address> addresses = geocoder.getFromLocationName(locationName, 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				return new LatLng(address.getLatitude(), address.getLongitude());
			}
		} catch (Exception e) {
			AppLog.logString("Geocoder failed " + e);
		}
		return null;
	}
}
