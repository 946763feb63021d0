package com.jalvetia.vendor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.UpdateRegistrationId;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONException;

/**
 * Gets a GCM registration ID once Play Services is available and reports it to the backend. The
 * backend reply arrives in onTaskCompleted.
 */
public class GCMRegisterService extends IntentService implements WebserviceTask.WebServiceTaskListener{

	/*DATA*/
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Saved next to the ID so that a versionCode change makes getRegistrationId return "" and
	 * forces a new registration.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Task id for the backend call. onTaskCompleted ignores it and casts every result to
	 * UpdateRegistrationId; any other type ends in the outer catch.
	 */
	private final static int UPDATE_PUSH_KEY = 101;

	GoogleCloudMessaging gcm;
	String regid;
	private static final String PROPERTY_APP_PREFNAME = "BFVENDOR";
	
	/*GCM sender ID: the project number from the Google Developer Console*/
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/*AppContext*/
	public static Context appContext = null;

	/*CONSTRUCTOR*/
	public GCMRegisterService(){
		super("GCMRegisterService");
	}

	/**
	 * A missing package turns into a RuntimeException, so callers never see a bad versionCode.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Registers with GCM if needed, otherwise sends a not yet updated
	 * registration ID to the backend.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Nothing happens without Play Services. Recoverable errors return false without being
		// logged.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			// appContext is static and must already be set, because all later preference and
			// network calls use it.
			regid = getRegistrationId(appContext);

			// "" means there is no stored ID or the app version changed, so register again.
			// Otherwise the stored ID is resent only while the push-update flag is unset.
			if (regid.isEmpty()) {
				registerInBackground();
			}else if(!AppPreference.getPushUpdateStatus(appContext)){
				sendRegistrationIdToBackend(regid);	
			}
		}		
	}
	
	/**
	 * Gets the current registration ID for application on GCM service.
	 *
	 * @return registration ID, or empty string if there is no existing
	 *         registration.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			AppLog.logString("Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			AppLog.logString("App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 * Logs when the device is not supported.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				AppLog.logString("This device is not supported.");
			}
			return false;
		}
		return true;
	}
	
	private SharedPreferences getGcmPreferences(Context context) {
		// The registration data is kept in this service's private "BFVENDOR" file.
		return getSharedPreferences(PROPERTY_APP_PREFNAME, Context.MODE_PRIVATE);
	}
	
	private void registerInBackground() {
		// gcm.register blocks, so it runs on an AsyncTask, and onHandleIntent returns before
		// registration finishes.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					AppLog.logString("Registration Id is before "+ (regid == null || regid.isEmpty() ? "empty" : "set"));
					if (gcm == null) { gcm = GoogleCloudMessaging.getInstance(appContext); }
					regid = gcm.register(SENDER_ID);					
					msg = "Device registered, registration ID=" + regid;
					AppLog.logString("Registration Id is "+ (regid == null || regid.isEmpty() ? "empty" : "set"));
					// The ID is sent before it is stored, and it is stored even if the send fails.
					// The flag of an earlier ID is cleared first, so the next run then takes the
					// resend branch until this send succeeds.
					AppPreference.setPushUpdateStatus(appContext, false);
					sendRegistrationIdToBackend(regid);					
					storeRegistrationId(appContext, regid);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

			}
		}.execute(null, null, null);
	}
	
	/**
	 * Sends the registration ID to BackEnd.
	 */
	private void sendRegistrationIdToBackend(String regid) {
	
			// Without a network connection the key is only logged and the flag stays unset, so a
			// later onHandleIntent tries again.
			if(Utility.isNetworkAvailbale(appContext)){
				try {
					UpdateRegistrationId updatePushKey = new UpdateRegistrationId("updateregistrationid");
					updatePushKey.deviceId = Utility.getUUID(appContext);
					updatePushKey.regId=regid;
					updatePushKey.outlet_id = AppPreference.getOutlet_ID(appContext);
					WebserviceClientImplementation appClient = new WebserviceClientImplementation();
					WebserviceTask task = new WebserviceTask(appContext, appClient, UPDATE_PUSH_KEY,GCMRegisterService.this);
					task.execute(updatePushKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
		
			}else {
				AppLog.logString("Push key not updated due to n/w error ");
			}

	}
	
	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context : application's context.
	 * @param regId : registration ID Push key
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		AppLog.logString("Saving regId on app version "+ appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	@Override
	public String onDisplayMessage(int taskid) {
		return null;
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod method) {

		try {
			UpdateRegistrationId pushKeyUpdate  = (UpdateRegistrationId)method;

			// The push-update flag is set only for ErrorCode "0". A failed request, another code
			// or a JSON error leaves it unset, so the ID is sent again later.
			if(pushKeyUpdate.isExecuteSuccess){
				try {
					if(pushKeyUpdate.objOutPutJSON.getString("ErrorCode").equalsIgnoreCase("0")){
						AppPreference.setPushUpdateStatus(
								appContext, true);
						AppLog.logString("Push key updated to server success");
					}else{
						AppLog.logString("Push key updated to server failed");	
					}

				} catch (JSONException e) {
					AppLog.logString("Push key updated to server failed");
					e.printStackTrace();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
