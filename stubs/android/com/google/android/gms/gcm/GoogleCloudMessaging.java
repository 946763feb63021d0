// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (Google's
// push service is not to be had here): register gives a token made for this install, from an
// id kept in the app's SharedPreferences, so it stays the same across calls and restarts.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final String PREF_NAME = "gcm_standin";
	private static final String INSTALL_ID = "install_id";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * No network call is made here, unlike the library's blocking request to Google's servers;
	 * only an empty sender id fails.
	 */
	public synchronized String register(String senderId) throws IOException {
		if (senderId == null || senderId.length() == 0) {
			throw new IOException("INVALID_SENDER");
		}
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String installId = prefs.getString(INSTALL_ID, null);
		if (installId == null) {
			installId = UUID.randomUUID().toString();
			prefs.edit().putString(INSTALL_ID, installId).commit();
		}
		return senderId + ":" + installId;
	}
}
