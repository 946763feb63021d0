/*
 * Signs an outlet account in: the screen reads a user name and password, checks both are
 * non-empty, and sends an OutletLogin request through WebserviceTask, which reports back through
 * onTaskCompleted with the task id it was given. The ErrorCode in the server reply picks the next
 * screen and decides what is written to AppPreference and to the shared JalveTiaVendorApplication
 * instance. A remember-me checkbox keeps the entered credentials in preferences and fills them
 * back in on the next start. bindControls must run before anything touches the view fields, since
 * they stay null until then.
 */
package com.jalvetia.vendor.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.common.BaseActivity;
import com.jalvetia.vendor.data.OutletInfo;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.ForgotPassword;
import com.jalvetia.vendor.webservices.OutletLogin;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		WebserviceTask.WebServiceTaskListener {

	private EditText mEditTextUserName, mEditTextPassword;
	private TextView mButtonGo, mButtonSignUp, mTextViewForgotPassword;
	private CheckBox mCheckboxRememberMe;
	/**
	 * Task ids handed to WebserviceTask; onTaskCompleted switches on them to tell which request a
	 * result belongs to, so each must be distinct.
	 */
	final int OUTLET_LOGIN = 101;
	final int FORGOT_PASSWORD = 102;
	/**
	 * Data and payment_info objects from the last login reply; savePamentInfo reads
	 * objPaymentInfo, so it must be assigned before that call.
	 */
	private JSONObject objData;
	private JSONObject objPaymentInfo;
	private TextView mTextView;
	JalveTiaVendorApplication jalveTiaVendorApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Shared application object: a login reply writes the current vendor and the
		// account-expired flag into it, and the stored latitude and longitude are read back from
		// it.
		jalveTiaVendorApp = (JalveTiaVendorApplication) getApplicationContext();
		// Must come before the remember-me block below, which uses the bound views.
		bindControls();
		Utility.setUpUIForHideKeyboard(findViewById(R.id.login_parent_layout),
				this);

		// Check account preferneces for remember me
		if (AppPreference.isLogin(getApplicationContext())) {
			// 1.set check beox check
			mCheckboxRememberMe.setChecked(true);
			// 2.set username
			mEditTextUserName.setText(AppPreference.getUserName(this));
			// 3. set password
			mEditTextPassword.setText(AppPreference.getPassword(this));
		}

		// Clicking the box stores the fields as typed at that moment when it becomes checked, and
		// blanks the stored user name and password when it is cleared; executeLoginService stores
		// them again on each attempt, so later edits are kept too.
		mCheckboxRememberMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckboxRememberMe.isChecked()) {

					AppPreference.setUserName(LoginActivity.this,
							mEditTextUserName.getText().toString().trim());
					AppPreference.setPassword(LoginActivity.this,
							mEditTextPassword.getText().toString().trim());

				} else {
					AppPreference.setUserName(LoginActivity.this, "");
					AppPreference.setPassword(LoginActivity.this, "");

				}
			}
		});

	}

	private void bindControls() {
		mEditTextUserName = (EditText) findViewById(R.id.login_EditText_userName);
		mEditTextPassword = (EditText) findViewById(R.id.login_EditText_Password);
		mButtonGo = (TextView) findViewById(R.id.login_buttonGo);
		mButtonSignUp = (TextView) findViewById(R.id.login_button_signUp);
		mCheckboxRememberMe = (CheckBox) findViewById(R.id.login_checkbox_rememberme);
		// Every change of the check state, including the setChecked(true) in onCreate, writes the
		// logged-in flag that onCreate reads on the next start to decide whether to prefill the
		// fields.
		mCheckboxRememberMe
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						AppPreference.setLoggedIn(getApplicationContext(),
								isChecked);
					}
				});
		mTextViewForgotPassword = (TextView) findViewById(R.id.login_textViewForgotPassword);
		mTextViewForgotPassword.setOnClickListener(onClick);
		mButtonSignUp.setOnClickListener(onClick);
		mButtonGo.setOnClickListener(onClick);
		mEditTextPassword.setTypeface(Typeface.SANS_SERIF);
		mEditTextPassword
				.setTransformationMethod(new PasswordTransformationMethod());

		// Underlined text link; clicking it opens a store listing through the shared onClick
		// handler.
		mTextView = (TextView) findViewById(R.id.home_googlePlay);
		mTextView.setPaintFlags(mTextView.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		mTextView.setOnClickListener(onClick);
	}

	/**
	 * One click handler shared by all the buttons and dispatched by view id; Go starts the request
	 * only when checkValid passes.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_buttonGo:
				if (checkValid()) {
					executeLoginService();
				}
				break;
			case R.id.login_button_signUp:
				moveToActivity(VendorRegistrationActivity.class);
				break;
			case R.id.login_textViewForgotPassword:
				moveToActivity(ForgotPasswordActivity.class);
				break;
			case R.id.home_googlePlay:
				String url = "https://play.google.com/store/apps/details?id=com.jalvetia.customer&hl=en";
				// startActivity throws when no app can handle the view intent; the exception is
				// caught, so the screen stays open.
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	/**
	 * Checks the user name before the password and stops at the first empty one: with both blank,
	 * only the user name message appears and focus goes to that field. Whitespace-only input
	 * counts as empty because of trim.
	 */
	private boolean checkValid() {
		boolean flag = false;
		if (mEditTextUserName.getText().toString().trim()
				.equalsIgnoreCase("")) {
			Utility.notifyMsg(this, getResources()
					.getString(R.string.validate_username), null, null);
			mEditTextUserName.requestFocus();
		} else if (mEditTextPassword.getText().toString().trim()
				.equalsIgnoreCase("")) {
			Utility.notifyMsg(this, getResources()
					.getString(R.string.validate_password), null, null);
			mEditTextPassword.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds the request from the trimmed field values plus the device UUID and runs it
	 * asynchronously; the result arrives in onTaskCompleted under OUTLET_LOGIN. Without a network
	 * only a message is shown.
	 */
	private void executeLoginService() {
		if (Utility.isNetworkAvailbale(this)) {
			OutletLogin objLogin = new OutletLogin("outletlogin");
			objLogin.username = mEditTextUserName.getText().toString().trim();
			objLogin.password = mEditTextPassword.getText().toString().trim();
			objLogin.device_id = Utility.getUUID(this);

			WebserviceClientImplementation clientImp = new WebserviceClientImplementation();
			WebserviceTask webservicetask = new WebserviceTask(this, clientImp,
					OUTLET_LOGIN, LoginActivity.this);
			webservicetask.execute(objLogin);
		} else {
			Utility.notifyMsg(this, getString(R.string.network_error), null,
					null);
		}

		// Runs whether or not a request was sent, so checked credentials are stored even when
		// offline.
		if (mCheckboxRememberMe.isChecked()) {

			AppPreference.setUserName(LoginActivity.this, mEditTextUserName
					.getText().toString().trim());
			AppPreference.setPassword(LoginActivity.this, mEditTextPassword
					.getText().toString().trim());

		}

	}

	/**
	 * Sends a ForgotPassword request for the typed user name; its reply is handled under
	 * FORGOT_PASSWORD in onTaskCompleted.
	 */
	private void executeForgotPassword() {
		if (Utility.isNetworkAvailbale(this)) {
			ForgotPassword objForgotPassword = new ForgotPassword("forgotpassword");
			objForgotPassword.userName = mEditTextUserName.getText().toString().trim();
			WebserviceClientImplementation clientImp = new WebserviceClientImplementation();
			WebserviceTask webservicetask = new WebserviceTask(this, clientImp,
					FORGOT_PASSWORD, LoginActivity.this);
			webservicetask.execute(objForgotPassword);
		} else {
			Utility.notifyMsg(this, getString(R.string.network_error), null,
					null);
		}
	}

	@Override
	public String onDisplayMessage(int taskid) {
		// The same loading text is returned for every task id.
		return "Loading...";
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod result) {

		switch (taskid) {
		case OUTLET_LOGIN:
			// Reset on every login reply so an expired flag from an earlier attempt does not carry
			// over; only the ErrorCode 4 branch sets it again.
			jalveTiaVendorApp.isAccountExpired = false;
			OutletLogin objLogin = (OutletLogin) result;
			// isExecuteSuccess false means the call itself failed; the generic JSON error text is
			// shown then.
			if (objLogin.isExecuteSuccess) {
				try {
					// ErrorCode 0: builds the current vendor from Data, stores payment info,
					// background-login credentials and the Data preferences, then opens
					// HomeActivity.
					if (objLogin.outputJSON.getString("ErrorCode")
							.equalsIgnoreCase("0")) {
						// A missing key or a null Data makes the whole OutletInfo construction
						// throw; the exception is caught and ignored, and currentVendor keeps its
						// earlier value.
						try {
							// get the outlet data
							objData = objLogin.outputJSON
									.optJSONObject("Data");
							// Latitude and longitude come from the application object, not from
							// the reply, and the device id is the local UUID.
							jalveTiaVendorApp.currentVendor = new OutletInfo(
									objData.getString("vendor_id"), objData
											.getString("outlet_id"), objData
											.getString("name"), Utility
											.getUUID(LoginActivity.this),
									objData.getString("type"), objData
											.getString("address"), objData
											.getString("city"), objData
											.getString("zip"), objData
											.getString("state"), objData
											.getString("contact_name"),
									String.valueOf(jalveTiaVendorApp.lattitude),
									String.valueOf(jalveTiaVendorApp.longitude),

									objData.getString("contact_phone"),
									objData.getString("contact_email"),
									objData.getString("comments"), "1",
									objData.getString("outlet_image"),
									objData.getString("fb_key"),
									objData.getString("support_delivery"));

						} catch (Exception e) {
						}

						// Payment info
						objPaymentInfo = objLogin.outputJSON.optJSONObject(
								"Data").optJSONObject("payment_info");

						AppLog.logString("Data"	+ objLogin.outputJSON.getJSONObject("Data"));
						
						// Must follow the objPaymentInfo assignment above, which it reads.
						savePamentInfo();

						// DONT REMOVE THIS BELOW LINE
						AppPreference.setUserNameForBgLogin(this, mEditTextUserName.getText().toString().trim());
						AppPreference.setPasswordForBgLogin(this, mEditTextPassword.getText().toString().trim());

						Utility.addToPreference(this, objData, false);

						moveToActivity(HomeActivity.class);
						break;
					} else if (objLogin.outputJSON.getString("ErrorCode")
							.equalsIgnoreCase("2")) {
						// ErrorCode 2: shows the server's Message, passing this activity and
						// LoginActivity.class on to notifyMsg.
						String strMessage = objLogin.outputJSON
								.getString("Message");
						Utility.notifyMsg(this, strMessage, this,
								LoginActivity.class);

					} else if (objLogin.outputJSON.getString("ErrorCode")
							.equalsIgnoreCase("3")) {
						// ErrorCode 3: stores Data with the flag true and opens
						// OutletProfileActivity instead of the home screen; payment info is not
						// saved on this path.
						objData = objLogin.outputJSON.optJSONObject("Data");

						Utility.addToPreference(this, objData, true);

						// DONT REMOVE THIS BELOW LINE
						AppPreference.setUserNameForBgLogin(this, mEditTextUserName.getText().toString().trim());
						AppPreference.setPasswordForBgLogin(this, mEditTextPassword.getText().toString().trim());
						moveToActivity(OutletProfileActivity.class);

					} else if (objLogin.outputJSON.getString("ErrorCode")
							.equalsIgnoreCase("4")) {
						// ErrorCode 4: the account is marked expired, payment info and Data are
						// still saved, and HomeActivity opens with the server Message in the
						// "message" extra before this screen finishes.
						jalveTiaVendorApp.isAccountExpired = true;

						try {
							// get the outlet data
							objData = objLogin.outputJSON.optJSONObject("Data");
						} catch (Exception e) {
						}

						objPaymentInfo = objLogin.outputJSON.optJSONObject(
								"Data").optJSONObject("payment_info");

						savePamentInfo();

						Utility.addToPreference(this, objData, false);

						// DONT REMOVE THIS BELOW LINE
						AppPreference.setUserNameForBgLogin(this, mEditTextUserName.getText().toString().trim());
						AppPreference.setPasswordForBgLogin(this, mEditTextPassword.getText().toString().trim());

						String message = objLogin.outputJSON
								.getString("Message");

						Intent i = new Intent(getContext(), HomeActivity.class);
						i.putExtra("message", message);
						startActivity(i);
						finish();

					} else {
						// Something went wrong
						Utility.notifyMsg(this, getResources().getString(
								R.string.network_json_error), null, null);
					}
				} catch (JSONException e) {
					// Reached when ErrorCode or Message is missing from the reply or has the wrong
					// type.
					Utility.notifyMsg(this,
							getResources()
									.getString(R.string.network_json_error),
							null, null);
					e.printStackTrace();
				}
			} else {
				// Something went wrong
				Utility.notifyMsg(this, getResources().getString(
						R.string.network_json_error), null, null);
			}
			break;

		case FORGOT_PASSWORD:
			ForgotPassword objForgotPassword = (ForgotPassword) result;
			// When the call itself fails, this case shows nothing.
			if (objForgotPassword.isExecuteSuccess) {
				try {
					if (objForgotPassword.outputJSON.getString("ErrorCode")
							.equalsIgnoreCase("0")) {
						// email sent
						Utility.notifyMsg(this,
								"Please check your registered eMail.", null,
								null);
					} else {
						String errorMsg = objForgotPassword.outputJSON
								.getString("Message");
						// An empty or whitespace-only server Message is replaced by the generic
						// error text.
						if (errorMsg.toString().trim().length() == 0) {
							errorMsg = getResources().getString(
									R.string.network_json_error);
						}
						Utility.notifyMsg(this, errorMsg, null, null);
					}
				} catch (JSONException e) {
					Utility.notifyMsg(this,
							getResources()
									.getString(R.string.network_json_error),
							null, null);
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Copies each payment_info field into AppPreference in its own try block, so one missing or
	 * wrongly typed key skips only that field. Numbers are read as int and stored as strings, e.g.
	 * amount 150 becomes "150"; a non-numeric amount throws and that preference is left unchanged.
	 * Does nothing while objPaymentInfo is null.
	 */
	public void savePamentInfo() {
		try {
			if (objPaymentInfo != null) {
				try {
					AppPreference.setProductId(this,
							objPaymentInfo.getString("product_id"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					AppPreference.setdisplayName(this,
							objPaymentInfo.getString("displayName"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					AppPreference.setAmount(this,
							objPaymentInfo.getInt("amount") + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					AppPreference.setRenewalPeriod(this,
							objPaymentInfo.getInt("renewalPeriod") + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					AppPreference.setPaymentType(this,
							objPaymentInfo.getString("paymentType"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					AppPreference.setPaymentPeriod(this,
							objPaymentInfo.getInt("paymentPeriod") + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the password field; the user name stays.
	 */
	public void cancelDialog() {
		mEditTextPassword.setText("");
	}
}
