// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability: the
// same answers as the GooglePlayServicesUtil stand-in (services available).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	}

	/**
	 * This gives false for every code, while the library reports missing or outdated services as
	 * resolvable.
	 */
	public boolean isUserResolvableError(int errorCode) {
		return GooglePlayServicesUtil.isUserRecoverableError(errorCode);
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
	}
}
