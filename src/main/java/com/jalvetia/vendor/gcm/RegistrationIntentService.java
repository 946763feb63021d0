/*
 * Runs on the IntentService worker thread, so the blocking GCM register call never runs on the
 * main thread. On success the token goes into AppPreference and the flag is set to true. On an
 * IOException the flag is set to false and no token is stored.
 */
package com.jalvetia.vendor.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.service.GCMRegisterService;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets this install's push token from GCM and stores it for HomeActivity.sendToken. The result is
 * kept in "sentTokenToServer" and announced with a "registrationComplete" broadcast.
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			String token = GoogleCloudMessaging.getInstance(this).register(GCMRegisterService.SENDER_ID);
			AppPreference.setOutletToken(this, token);
			AppLog.logString("Push token stored");
			sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
		} catch (IOException e) {
			e.printStackTrace();
			sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		}
		// The broadcast goes out on both paths, so a receiver must read "sentTokenToServer" to
		// learn the outcome.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}
}
