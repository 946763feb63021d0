// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: the
// stand-ins in this folder are always there, so the availability check says SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	/**
	 * SUCCESS is returned without looking at the device; the library checks the installed Play
	 * services.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * Nothing can be installed or updated for a stand-in, so no error is recoverable.
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
