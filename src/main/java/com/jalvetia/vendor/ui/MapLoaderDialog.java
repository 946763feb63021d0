/*
 * Shows a map on which the user picks a location and saves it into the shared
 * JalveTiaVendorApplication as latitude, longitude and isLocationSet. onCreate first checks Google
 * Play services; only when they are available does connectToMap fetch the map and centre it on the
 * device's last known position through getLocation, and only then are the map, save and cancel
 * listeners attached. A position passed in the "latitude" and "longitude" intent extras is marked
 * after a delay. getLocation registers this activity for location updates, which recentre the
 * camera, and onDestroy unregisters it.
 */
package com.jalvetia.vendor.ui;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.common.BaseActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapLoaderDialog extends BaseActivity implements LocationListener {

	private ImageView ImageViewHeaderLeft, ImageViewHeaderRight;
	private TextView textViewHeader, mBtnCancelLocation;
	TextView mBtnSaveLocation;
	GoogleMap mMap;

	Location location;
	/**
	 * -1 marks that no point has been chosen yet; the save button writes nothing while either
	 * value is still -1.
	 */
	double latitude = -1;
	double longitude = -1;

	/**
	 * Updates arrive only after the device moves at least 10 meters, and at most once per
	 * MIN_TIME_BW_UPDATES (1000 * 60 * 1 = 60000 ms).
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	LatLng myLocation;

	/**
	 * Static, so every instance shares it; onCreate sets it before any listener can read it.
	 */
	public static JalveTiaVendorApplication jalveTiaVendorApplication;

	// Declaring a Location Manager
	protected LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_loader_dialog);
		bindControls();
		jalveTiaVendorApplication = (JalveTiaVendorApplication) getApplication();
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

		// Anything other than SUCCESS shows the services error dialog and skips connectToMap,
		// leaving mMap null, so none of the listeners below get attached.
		if (isAvailable != ConnectionResult.SUCCESS) {
			Dialog error = GooglePlayServicesUtil.getErrorDialog(isAvailable, this, 10);
			error.show();

		} else {
			connectToMap();
		}

		ImageViewHeaderLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		if (mMap != null) {
			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng point) {
					// The marker is added, then clear() removes every marker including it, and it
					// is added again, so exactly one marker, at the tapped point, remains. The
					// tapped coordinates become the values the save button stores.
					MarkerOptions mo = new MarkerOptions();
					mo.position(point).draggable(true);
					mo.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_shop_pop)));
					mMap.addMarker(mo);
					AppLog.logString("Click postion" + point.latitude + " : " + point.longitude);

					latitude = point.latitude;
					longitude = point.longitude;

					// remove any existing markers on map
					mMap.clear();

					// animate camera to the picked location
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(point);
					mMap.animateCamera(cameraUpdate);

					mMap.addMarker(mo);
				}
			});

			// Locate the textview
			mBtnSaveLocation = (TextView) findViewById(R.id.btn_setlocation);

			// Capture button clicks
			mBtnSaveLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saving works only after a tap or addMarker has set both coordinates;
					// otherwise the click does nothing and the screen stays open.
					if (latitude != -1 && longitude != -1) {
						jalveTiaVendorApplication.lattitude = latitude;
						jalveTiaVendorApplication.longitude = longitude;

						jalveTiaVendorApplication.isLocationSet = true;
						finish();
					}

				}
			});

			// Cancel save location
			mBtnCancelLocation = (TextView) findViewById(R.id.btn_cancelMap);

			// Capture button clicks
			mBtnCancelLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// close activity end return back to previous screen.
					finish();
				}
			});

			try {

				// A missing or non-numeric extra makes parseDouble throw; the exception is caught
				// below and no initial marker is placed.
				final double latitudeTemp = Double.parseDouble(getIntent().getStringExtra("latitude"));
				final double longitudeTemp = Double.parseDouble(getIntent().getStringExtra("longitude"));

				// The marker is placed 2000 ms later rather than at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						addMarker(latitudeTemp, longitudeTemp);
					}
				}, 2000);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Marks the given point the same way a map tap does and makes it the value to save; e.g.
	 * extras "12.5" and "77.1" set latitude 12.5 and longitude 77.1, which enables the save
	 * button. Called only from inside the mMap != null block.
	 */
	public void addMarker(double latitudeTemp, double longitudeTemp) {
		mMap.setMyLocationEnabled(true);
		MarkerOptions mo = new MarkerOptions();
		LatLng pointLatLng = new LatLng(latitudeTemp, longitudeTemp);
		mo.position(pointLatLng).draggable(true);
		mo.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_shop_pop)));
		mMap.addMarker(mo);
		AppLog.logString("Click postion" + pointLatLng.latitude + " : " + pointLatLng.longitude);

		latitude = pointLatLng.latitude;
		longitude = pointLatLng.longitude;

		// remove any existing markers on map
		mMap.clear();

		// animate camera to the marker location
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(pointLatLng);
		mMap.animateCamera(cameraUpdate);

		mMap.addMarker(mo);
	}

	public void bindControls() {

		ImageViewHeaderRight = (ImageView) findViewById(R.id.header_imageview_right);
		ImageViewHeaderLeft = (ImageView) findViewById(R.id.header_imageview_left);
		textViewHeader = (TextView) findViewById(R.id.header_textview_heading);
		textViewHeader.setText("Map");
		ImageViewHeaderRight.setVisibility(View.INVISIBLE);

		ImageViewHeaderLeft.setVisibility(View.INVISIBLE);
	}

	public void connectToMap() {
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.show_outlet_map)).getMap();
		mMap.setMyLocationEnabled(true);

		getLocation();

		if (location != null) {

			myLocation = new LatLng(location.getLatitude(), location.getLongitude());

			// Zooms to level 15 on the last known position; when no fix is found the map keeps its
			// default view.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLocation, 15);
			mMap.animateCamera(cameraUpdate);
			onLocationChanged(location);
		}

	}

	/**
	 * Tries GPS first, then the network provider only if GPS gave no cached fix, then the best
	 * enabled provider for an empty Criteria. Each of the first two that it tries is also
	 * registered for updates. Returns null when no provider is enabled or none has a cached fix.
	 */
	public Location getLocation() {
		try {
			locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSEnabled && !isNetworkEnabled) {
				// no network provider is enabled
			} else {
				// First get location from GPS Provider
				if (isGPSEnabled) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Log.d("GPS Enabled", "GPS Enabled");
					if (locationManager != null) {
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
				}
				// Then fall back to the Network Provider
				if (isNetworkEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						Log.d("Network", "Network");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
					}
				}
				// Still nothing: use the best available provider
				if (isGPSEnabled || isNetworkEnabled) {
					if (location == null) {

						// Getting location Via Criteria
						LocationManager locationManager = (LocationManager) this
								.getSystemService(LOCATION_SERVICE);
						// Creating a criteria object to retrieve provider
						Criteria criteria = new Criteria();
						// Getting the name of the best provider
						String provider = locationManager.getBestProvider(criteria, true);
						// Getting Current Location
						location = locationManager.getLastKnownLocation(provider);

					}
				}
			}

		} catch (Exception e) {
			// Any exception leaves location as it was, and that value is returned.
			e.printStackTrace();
		}

		return location;
	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			// These locals shadow the fields, so live location updates only move the camera and
			// never change the coordinates the save button stores.
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			LatLng latLng = new LatLng(latitude, longitude);

			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
			mMap.animateCamera(cameraUpdate);
		} catch (Exception e) {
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

	@Override
	protected void onDestroy() {
		// getLocation registered this screen for location updates.
		if (locationManager != null) {
			// After this, the manager no longer calls back into this activity once it is
			// destroyed.
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are added; returning true still lets the menu be shown.
		return true;
	}

}
