/*
 * Collects a new vendor's name, username, email and password, checks them locally, and sends a
 * vendorregistration request through WebserviceTask with empty card fields. On ErrorCode "0" the
 * returned vendor_id and outlet_id go to AppPreference and the outlet profile screen opens in
 * create mode; any other code shows the server's Message. The back arrow returns to the login
 * screen.
 */
package com.jalvetia.vendor.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.common.BaseActivity;
import com.jalvetia.vendor.customcontrols.CustomTextView;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.VendorRegistration;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import org.json.JSONException;

public class VendorRegistrationActivity extends BaseActivity implements WebserviceTask.WebServiceTaskListener {

	private CustomTextView mTextViewHeader;
	private EditText mEditTextName;
	private EditText mEditTextUserName;
	private EditText mEditTextEmail;
	private EditText mEditTextPassword;
	private EditText mEditTextConfirmPassword;
	private TextView mButtonCreateAccount;
	private ImageView mImageViewHelp;
	private ImageView mImageViewBack;

	/**
	 * Task id that onTaskCompleted matches to recognise the registration reply.
	 */
	private final int REGISTER_VENDOR = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vendor_registration);
		bindControls();
		Utility.setUpUIForHideKeyboard(findViewById(R.id.scrollView1), VendorRegistrationActivity.this);
		Utility.setUpUIForHideKeyboard(findViewById(R.id.layoutHeader), VendorRegistrationActivity.this);
	}

	private void bindControls() {

		mTextViewHeader = (CustomTextView) findViewById(R.id.header_textview_heading);
		mEditTextName = (EditText) findViewById(R.id.vendor_reg_edittext_name);
		mEditTextUserName = (EditText) findViewById(R.id.vendor_reg_edittext_username);
		mEditTextEmail = (EditText) findViewById(R.id.vendor_reg_edittext_email);
		mEditTextPassword = (EditText) findViewById(R.id.vendor_reg_edittext_password);
		mEditTextConfirmPassword = (EditText) findViewById(R.id.vendor_reg_edittext_Confirm_password);
		mButtonCreateAccount = (TextView) findViewById(R.id.vendor_reg_button_createAcc);
		mImageViewHelp = (ImageView) findViewById(R.id.header_imageview_right);
		// The right header icon is hidden and no click listener is attached to it here.
		mImageViewHelp.setVisibility(View.INVISIBLE);
		mImageViewBack = (ImageView) findViewById(R.id.header_imageview_left);

		mEditTextPassword.setTypeface(Typeface.SERIF);
		mEditTextPassword.setTransformationMethod(new PasswordTransformationMethod());

		mEditTextConfirmPassword.setTypeface(Typeface.SERIF);
		mEditTextConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());

		mButtonCreateAccount.setOnClickListener(onClick);
		mImageViewBack.setOnClickListener(onClick);
		mTextViewHeader.setText("Brain Freeze");
	}

	/**
	 * Checks fields in order and stops at the first failure, showing that field's message.
	 * Username and password need at least 5 characters after trimming, so "abcd" fails and "abcde"
	 * passes; focus moves only for the name, username and email checks.
	 */
	private boolean checkValid() {
		boolean isValid = false;

		if (mEditTextName.getText().toString().trim().length() == 0) {
			Utility.notifyMsg(this, getResources().getString(R.string.validate_name), null, null);
			mEditTextName.requestFocus();
		} else if (mEditTextUserName.getText().toString().trim().length() < 5) {
			Utility.notifyMsg(this, getResources().getString(R.string.validate_username), null, null);
			mEditTextUserName.requestFocus();
		} else if (mEditTextEmail.getText().toString().trim().length() == 0) {
			Utility.notifyMsg(this, getResources().getString(R.string.validate_email_null), null, null);
			mEditTextEmail.requestFocus();
		} else if (!Utility.ValidateEmail((mEditTextEmail.getText().toString().trim()))) {
			Utility.notifyMsg(this, getResources().getString(R.string.validate_email), null, null);
			mEditTextEmail.requestFocus();
		} else if (mEditTextPassword.getText().toString().trim().length() < 5) {
			Utility.notifyMsg(this, getResources().getString(R.string.password_text_validation), null, null);
		} else if (!mEditTextPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {
			Utility.notifyMsg(this, getResources().getString(R.string.validate_PasswordMatch), null, null);
		} else {
			isValid = true;
		}

		return isValid;
	}

	@Override
	public String onDisplayMessage(int taskid) {
		// Same progress text for every task id.
		return "Registering...";
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod webserviceMethodList) {
		switch (taskid) {
		case REGISTER_VENDOR:
			VendorRegistration objRegister = (VendorRegistration) webserviceMethodList;
			if (objRegister.isExecuteSuccess) {
				try {
					if (objRegister.outputJSON.getString("ErrorCode").equalsIgnoreCase("0")) {
						AppLog.logString("Vendor_id : " + objRegister.outputJSON.getString("Data"));
						// Data must be an object holding vendor_id and outlet_id; a missing key
						// throws JSONException and shows the JSON error instead of moving on.
						AppPreference.setVendorID(this, objRegister.outputJSON.getJSONObject("Data").getString("vendor_id"));
						AppPreference.setOutlet_ID(this, objRegister.outputJSON.getJSONObject("Data").getString("outlet_id"));
						MovetoOutletProfile();
					} else {
						Utility.notifyMsg(this, objRegister.outputJSON.getString("Message"), null, null);
					}
				} catch (JSONException e) {
					Utility.notifyMsg(this, getResources().getString(R.string.network_json_error), null, null);
					e.printStackTrace();
				}
			} else {
				Utility.notifyMsg(this, getResources().getString(R.string.network_json_error), null, null);
			}

			break;
		}

	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the create-account button and the back arrow get this listener in bindControls.
			switch (v.getId()) {

			case R.id.vendor_reg_button_createAcc:
				// The request is sent only after every field passes checkValid.
				if (checkValid()) {
					registerVendor();
				}
				break;
			case R.id.header_imageview_left:
				moveToActivity(LoginActivity.class);
				break;
			case R.id.header_imageview_right:
				Utility.notifyMsg(VendorRegistrationActivity.this, getResources().getString(R.string.not_implemented), null, null);
				break;
			case R.id.vendor_reg_textView_Terms:
				Utility.notifyMsg(VendorRegistrationActivity.this, getResources().getString(R.string.not_implemented), null, null);
				break;
			}
		}
	};

	private void registerVendor() {

		if (Utility.isNetworkAvailbale(this)) {
			VendorRegistration registerVendor = new VendorRegistration("vendorregistration");
			registerVendor.name = mEditTextName.getText().toString();
			registerVendor.userName = mEditTextUserName.getText().toString();
			registerVendor.password = mEditTextPassword.getText().toString();
			registerVendor.eMail = mEditTextEmail.getText().toString();

			registerVendor.cardType = "";
			registerVendor.cardNumber = "";
			registerVendor.securityNumber = "";
			registerVendor.expiryYear = "";
			registerVendor.expiryMonth = "";

			WebserviceClientImplementation client = new WebserviceClientImplementation();
			WebserviceTask task = new WebserviceTask(this, client, REGISTER_VENDOR, this);
			task.execute(registerVendor);

			// Saved right after the request starts, before any reply, so these values are stored
			// even when registration later fails.
			AppPreference.setContactEmail(this, registerVendor.eMail);
			AppPreference.setContactName(this, registerVendor.name);
		} else {
			Utility.notifyMsg(this, getString(R.string.network_error), null, null);
		}

	}

	/**
	 * isFromEdit false opens the profile screen for a new outlet, and finishing here keeps back
	 * from returning to this form.
	 */
	private void MovetoOutletProfile() {
		Intent intent = new Intent(VendorRegistrationActivity.this, OutletProfileActivity.class);
		intent.putExtra("isFromEdit", false);
		startActivity(intent);
		VendorRegistrationActivity.this.finish();

	}

}
