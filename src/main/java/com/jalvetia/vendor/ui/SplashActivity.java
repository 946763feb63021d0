/*
 * Runs the launch screen: it opens the database through ChatAccess, starts push registration when
 * Google Play services is available, shows the installed version name, and after
 * Constant.SPLASH_DISPLAY_TIME runs a task that sends a loadinitialdata request with the stored
 * background-login credentials. onTaskCompleted branches on the reply's ErrorCode, keeps the
 * auth_details, version_info and payment_info objects in fields, saves the payment settings and
 * opens the login or home screen. When versionCheck shows an update dialog, the chosen screen is
 * stored in mNextScreenIntent instead, and only the dialog's decline button on a non-critical
 * update starts it.
 */
package com.jalvetia.vendor.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.common.BaseActivity;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.data.OutletInfo;
import com.jalvetia.vendor.db.access.ChatAccess;
import com.jalvetia.vendor.gcm.RegistrationIntentService;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.LoadInitialData;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements WebserviceTask.WebServiceTaskListener {
	private static final String TAG = "SplashActivity";
	private static final int INITIAL_DATA = 101;
	final int TASK_ID = 200;
	/**
	 * Static, so one Handler is shared by every instance of this activity; startNextScreenTimer
	 * builds a new one only when this is null.
	 */
	private static Handler handler = new Handler();
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	JalveTiaVendorApplication application;
	JalveTiaVendorApplication jalveTiaVendorApp;
	private JSONObject objDataVersion;
	private JSONObject objPaymentInfo;
	private Intent mNextScreenIntent;
	/**
	 * Posted by startNextScreenTimer; without a network it shows the network error through
	 * Utility.notifyMsg, passing this activity and SplashActivity.class, and sends no request.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (Utility.isNetworkAvailbale(SplashActivity.this)) {
				startLogin();
			} else {
				Utility.notifyMsg(SplashActivity.this, getResources().getString(R.string.network_error),
						SplashActivity.this, SplashActivity.class);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ChatAccess.openDatabase(getApplicationContext());
		TextView txtVersion = (TextView) findViewById(R.id.txtversion);

		// Only logs whether the "sentTokenToServer" preference is true; it is registered in
		// onResume and unregistered in onPause, so it hears broadcasts only while this screen is
		// in the foreground.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
				if (sentToken) {
					Log.i(TAG, getString(R.string.gcm_send_message));
				} else {
					Log.i(TAG, getString(R.string.token_error_message));
				}
			}
		};
		// When checkPlayServices returns false, no registration service starts, but the splash
		// timer below is still started.
		if (checkPlayServices()) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			txtVersion.setText("Version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package info cannot be read, the version label is hidden rather than left
			// blank.
			txtVersion.setVisibility(View.GONE);
		}
		jalveTiaVendorApp = ((JalveTiaVendorApplication) getApplicationContext());
		startNextScreenTimer();
	}

	/**
	 * Holds the auth_details object from the last reply; null after a code "0" reply means there
	 * is no session and the login screen opens.
	 */
	private JSONObject objData = null;

	private void startLogin() {
		LoadInitialData initialData = new LoadInitialData("loadinitialdata");
		initialData.username = AppPreference.getUserNameForBgLogin(SplashActivity.this);
		initialData.password = AppPreference.getPasswordBgLogin(SplashActivity.this);
		AppPreference.setOutlet_ID(SplashActivity.this, "");

		WebserviceClientImplementation client = new WebserviceClientImplementation();
		// The reply comes back through onTaskCompleted tagged with INITIAL_DATA.
		WebserviceTask task = new WebserviceTask(SplashActivity.this, client, INITIAL_DATA, SplashActivity.this);
		task.execute(initialData);

	}

	@Override
	public String onDisplayMessage(int taskid) {
		String message = null;
		switch (taskid) {
		case INITIAL_DATA:
			break;
		default:
			break;
		}
		return message;

	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod webserviceMethodList) {
		switch (taskid) {
		case INITIAL_DATA:
			// Reset on every reply; only the ErrorCode "4" branch sets it back to true.
			jalveTiaVendorApp.isAccountExpired = false;
			LoadInitialData objLogin = (LoadInitialData) webserviceMethodList;
			if (objLogin.isExecuteSuccess) {
				try {
					// ErrorCode "0" continues with or without a session, "2" and "3" open login,
					// "4" opens home with the server's message, and any other code shows the JSON
					// error and stays here. A reply with no ErrorCode throws JSONException,
					// handled by the catch below.
					if (objLogin.outputJSON.getString("ErrorCode").equalsIgnoreCase("0")) {
						boolean isAlertShowing = false;
						try {
							// If Data is absent, the NullPointerException from the chained call is
							// swallowed and objData keeps whatever value it already had.
							objData = objLogin.outputJSON.optJSONObject("Data").optJSONObject("auth_details");
						} catch (Exception e) {
						}

						objDataVersion = objLogin.outputJSON.optJSONObject("Data").optJSONObject("version_info");
						objPaymentInfo = objLogin.outputJSON.optJSONObject("Data").optJSONObject("payment_info");

						AppLog.logString("Authentication" + objLogin.outputJSON.optJSONObject("Data").optJSONObject("auth_details"));
						AppLog.logString("version" + objLogin.outputJSON.optJSONObject("Data").optJSONObject("version_info"));

						// Must run before the navigation below: its result decides whether to open
						// the next screen now or store it for the update dialog.
						isAlertShowing = versionCheck();
						savePamentInfo();

						if (objData == null) {
							if (isAlertShowing) {
								mNextScreenIntent = new Intent(SplashActivity.this, LoginActivity.class);
							} else
								moveToActivity(LoginActivity.class);
						} else {

							AppLog.logString(objData.toString());
							// auth_details is written to preferences first, then the same object
							// fills currentVendor with the local UUID and a fixed "1".
							Utility.addToPreference(this, objData, false);
							// The outlet as LoginActivity keeps it: the profile page's delivery checkbox sends it.
							jalveTiaVendorApp.currentVendor = new OutletInfo(objData.optString("vendor_id"),
									objData.optString("outlet_id"), objData.optString("name"), Utility.getUUID(this),
									objData.optString("type"), objData.optString("address"), objData.optString("city"),
									objData.optString("zip"), objData.optString("state"), objData.optString("contact_name"),
									objData.optString("latitude"), objData.optString("longitude"),
									objData.optString("contact_phone"), objData.optString("contact_email"),
									objData.optString("comments"), "1", objData.optString("outlet_image"),
									objData.optString("fb_key"), objData.optString("support_delivery"));
							if (isAlertShowing) {
								mNextScreenIntent = new Intent(SplashActivity.this, HomeActivity.class);
							} else
								moveToActivity(HomeActivity.class);

						}

					} else if (objLogin.outputJSON.getString("ErrorCode").equalsIgnoreCase("2")) {
						objLogin.outputJSON.getString("Message");
						// Code "2" opens login at once, with no version check and no payment
						// settings saved.
						moveToActivity(LoginActivity.class);
					} else if (objLogin.outputJSON.getString("ErrorCode").equalsIgnoreCase("3")) {
						// Code "3" keeps the reply objects in fields but skips versionCheck and
						// savePamentInfo before opening login.
						try {
							objData = objLogin.outputJSON.optJSONObject("Data").optJSONObject("auth_details");
						} catch (Exception e) {
						}

						objDataVersion = objLogin.outputJSON.optJSONObject("Data").optJSONObject("version_info");
						objPaymentInfo = objLogin.outputJSON.optJSONObject("Data").optJSONObject("payment_info");

						moveToActivity(LoginActivity.class);
					} else if (objLogin.outputJSON.getString("ErrorCode").equalsIgnoreCase("4")) {
						jalveTiaVendorApp.isAccountExpired = true;
						boolean isAlertShowing = false;

						try {
							objData = objLogin.outputJSON.optJSONObject("Data").optJSONObject("auth_details");
						} catch (Exception e) {
						}

						objDataVersion = objLogin.outputJSON.optJSONObject("Data").optJSONObject("version_info");
						objPaymentInfo = objLogin.outputJSON.optJSONObject("Data").optJSONObject("payment_info");

						isAlertShowing = versionCheck();
						savePamentInfo();

						AppLog.logString("Data" + objLogin.outputJSON.getJSONObject("Data"));
						// Unlike code "0", auth_details goes to preferences with no null check and
						// currentVendor is not rebuilt; HomeActivity gets the server's Message as
						// the "message" extra.
						Utility.addToPreference(this, objData, false);
						String errorMessage = (objLogin.outputJSON.getString("Message"));
						Intent intent = new Intent(getContext(), HomeActivity.class);
						intent.putExtra("message", errorMessage);
						if (isAlertShowing) {
							mNextScreenIntent = intent;
						} else {
							startActivity(intent);
							finish();
						}

					} else {
						Utility.notifyMsg(this, getResources().getString(R.string.network_json_error), null, null);
					}
				} catch (JSONException e) {
					Utility.notifyMsg(this, getResources().getString(R.string.network_json_error), null, null);
					e.printStackTrace();
				}
			} else {
				// isExecuteSuccess is false when the request itself did not complete, so the same
				// JSON error message is shown.
				Utility.notifyMsg(this, getResources().getString(R.string.network_json_error), null, null);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Returns true whenever the server's version_code is above the installed versionCode and it
	 * gives an update URL. For example, 12 against 11 shows the update prompt. A non-numeric code,
	 * a missing key or a reply without version_info returns false.
	 */
	public boolean versionCheck() {
		boolean isDialogShown = false;
		if (objDataVersion == null) {
			return isDialogShown;
		}
		try {
			AppLog.logString("Validating Version Response");
			int iVersionCode = Integer.parseInt(objDataVersion.getString("version_code"));
			objDataVersion.getString("version_name");
			String url = objDataVersion.getString("url");
			String isCritical = objDataVersion.getString("is_critical");

			// An empty is_critical leaves 0, a non-critical update; "1" makes it critical and any
			// other number is treated as non-critical by showUpdate.
			int iIsCritical = 0;
			if (isCritical != null && isCritical.length() > 0) {
				iIsCritical = Integer.parseInt(isCritical);
			}

			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// versionCode is the installed build's integer code, compared with the server's parsed
			// version_code.
			int CurrentVersionCode = pInfo.versionCode;
			// showUpdate shows no dialog without a URL, so the next screen then opens at once.
			if (iVersionCode > CurrentVersionCode && url.length() > 0) {
				isDialogShown = true;
				showUpdate(url, iIsCritical);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isDialogShown;
	}

	/**
	 * Each field is read and stored in its own try, so one missing or wrongly typed key skips only
	 * that field. The integer fields are saved as strings, for example amount 499 becomes "499".
	 * Nothing is stored when payment_info was absent.
	 */
	public void savePamentInfo() {
		try {
			if (objPaymentInfo != null) {

				try {
					AppPreference.setProductId(this, objPaymentInfo.getString("product_id"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					AppPreference.setdisplayName(this, objPaymentInfo.getString("displayName"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					AppPreference.setAmount(this, "" + objPaymentInfo.getInt("amount"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					AppPreference.setRenewalPeriod(this, "" + objPaymentInfo.getInt("renewalPeriod"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					AppPreference.setPaymentPeriod(this, "" + objPaymentInfo.getInt("paymentPeriod"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					AppPreference.setPaymentType(this, objPaymentInfo.getString("paymentType"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isCriticalInt 1 the buttons read exit and download with the must-update text; any other
	 * value gives no and yes with the optional-update text. A null or empty URL shows nothing.
	 */
	public void showUpdate(final String updateUrl, final int isCriticalInt) {
		if (updateUrl != null && updateUrl.length() > 0) {
			try {
				final Dialog dialog = new Dialog(this, R.style.ThemeDialogActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_alert_layout);
				// Touches outside the dialog do not close it, so a choice has to be made through
				// the buttons.
				dialog.setCanceledOnTouchOutside(false);

				String text1 = null;
				String text2 = null;
				String text3 = null;
				if (isCriticalInt == 1) {
					text1 = getResources().getString(R.string.exit);
					text2 = getResources().getString(R.string.dowload);
					text3 = getResources().getString(R.string.must_update_message);
				} else {
					text1 = getResources().getString(R.string.no);
					text2 = getResources().getString(R.string.yes);
					text3 = getResources().getString(R.string.update_message);
				}

				// Button1 opens the update link and button2 declines.
				TextView buttonUpdate = (TextView) dialog.findViewById(R.id.custom_alert_button1);
				TextView buttonDecline = (TextView) dialog.findViewById(R.id.custom_alert_button2);
				TextView customAlertTextView = (TextView) dialog.findViewById(R.id.custom_alert_textView);

				buttonDecline.setText(text1);
				buttonUpdate.setText(text2);

				customAlertTextView.setText(text3);
				buttonDecline.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						// A non-critical "no" continues to the screen stored by onTaskCompleted and
						// closes this activity; a critical "exit" closes this activity.
						if (isCriticalInt != 1) {
							startActivity(mNextScreenIntent);
							finish();
						} else {
							dialog.dismiss();
							finish();
						}
					}

				});

				buttonUpdate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Removes every backslash, so an escaped slash written as \/ in the
							// URL becomes /.
							String url = updateUrl.replace("\\", "");
							AppLog.logString(url);
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						dialog.dismiss();
						// This activity finishes even when no app could open the link, because the
						// exception above is only printed.
						finish();
					}
				});
				dialog.show();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Removing a pending post of this runnable first means a second call restarts the delay
	 * instead of starting login twice.
	 */
	public void startNextScreenTimer() {
		if (handler != null)
			handler.removeCallbacks(runnable);
		else
			handler = new Handler();
		handler.postDelayed(runnable, Constant.SPLASH_DISPLAY_TIME);
	}

	public void cancelDialog() {
		SplashActivity.this.finish();
	}

	// for google push Id
	private boolean checkPlayServices() {
		// Returns true only on ConnectionResult.SUCCESS; a user-resolvable error shows Google's
		// dialog with request code 9000, and any other error finishes this activity.
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens for the local "registrationComplete" broadcast only while resumed; onPause
		// removes it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}
}
