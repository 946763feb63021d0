/*
 * Lets a user request a password reset by username. The send button checks that the field is not
 * blank and then, when a network is available, posts the trimmed name through a WebserviceTask.
 * onTaskCompleted hides the input area, reads ErrorCode from the reply and shows this class's
 * one-button dialog. Its OK button returns to LoginActivity on success, or dismisses the alert and
 * restores the input on any error. The header back image and the back key both lead to
 * LoginActivity.
 */
package com.jalvetia.vendor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.common.BaseActivity;
import com.jalvetia.vendor.customcontrols.CustomTextView;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.ForgotPassword;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import org.json.JSONException;

public class ForgotPasswordActivity extends BaseActivity implements WebserviceTask.WebServiceTaskListener{
	/** DATA */
	private EditText mEditTextUserName;
	private CustomTextView mTextViewHeader;
	private ImageView mImageViewBack;
	private TextView mButtonSend;
	/**
	 * Holds the last alert built by notifyMsg; the back image checks it so that navigation is
	 * blocked while an alert is showing.
	 */
	Dialog dialog;
	
	final int OUTLET_LOGIN =101;
	/**
	 * Task id passed to WebserviceTask and matched in onTaskCompleted.
	 */
	final int FORGOT_PASSWORD =102;
	
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_ERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		bindControls();
		// Set up touch listener for non-text box views to hide keyboard.
		Utility.setUpUIForHideKeyboard(findViewById(R.id.forgotpw_parent_layout), this);
	}

	private void bindControls() {
		mTextViewHeader = (CustomTextView) findViewById(R.id.header_textview_heading);
		mEditTextUserName = (EditText) findViewById(R.id.edittext_username);
		mImageViewBack = (ImageView) findViewById(R.id.header_imageview_left);
		mButtonSend = (TextView) findViewById(R.id.btn_forgot_pass_send);
		mTextViewHeader.setText("Brain Freeze");
		mButtonSend.setOnClickListener(mOnClick);
		// layoutInput must be bound here before any reply arrives, since onTaskCompleted and the
		// error OK handler toggle its visibility.
		layoutInput = (LinearLayout) findViewById(R.id.layout_input);
		findViewById(R.id.header_imageview_right).setVisibility(View.INVISIBLE);
		
		
		
		mImageViewBack.setOnClickListener(mOnClick);
	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.header_imageview_left:
				// Ignore back while an alert is showing
				if (dialog == null || !dialog.isShowing()) {
					moveToActivity(LoginActivity.class);
				}
				break;
			case R.id.btn_forgot_pass_send:
				// A name made only of whitespace counts as empty, so "   " shows the validation
				// alert and sends nothing.
				if(mEditTextUserName.getText().toString().trim().equalsIgnoreCase(""))
				{
					Utility.notifyMsg(ForgotPasswordActivity.this,
							getResources().getString(R.string.validate_username), null, null);
							
				}else{
					executeForgotPassword();
				}
				break;

			default:
				break;
			}
		}

	};
	private LinearLayout layoutInput;


	/*To check userName is valid or not*/
	private boolean checkValid() {
		// Returns false and focuses the field when the trimmed name is empty, after showing the
		// same alert as the send handler.
		boolean isCheckValid = true;

		if (mEditTextUserName.getText().toString().trim().equalsIgnoreCase("")) {
			isCheckValid = false;
			/*Show the alert message to the view*/
			Utility.notifyMsg(this,getResources().getString(R.string.validate_username), null, null);
			
			mEditTextUserName.requestFocus();
		}
		return isCheckValid;
	}

	/*Forgot Password Webservice implementation*/
	private void executeForgotPassword() {
	
			// Without a network no request is built and Utility.notifyMsg shows the error; the
			// input stays visible because it was never hidden.
			if(Utility.isNetworkAvailbale(this)){
				ForgotPassword forgotPassword = new ForgotPassword("forgotpassword");
				forgotPassword.userName = mEditTextUserName.getText().toString().trim();

				WebserviceClientImplementation appClient = new WebserviceClientImplementation();
				WebserviceTask task = new WebserviceTask(ForgotPasswordActivity.this, appClient, FORGOT_PASSWORD, ForgotPasswordActivity.this);
				task.execute(forgotPassword);
			}else {
	
				Utility.notifyMsg(this, getString(R.string.network_error), null, null);
				
			}
	}
	
	/*Web service call back method*/
	@Override
	public String onDisplayMessage(int taskid) {
		return "Loading...";
	}
	
	public void notifyMsg(final int type, String msg) {
		try {
			String butttonText1 = "OK";
			// Each call builds a fresh dialog into the shared field, so dialog always refers to
			// the latest alert, which the back-image check relies on.
			dialog = new Dialog(this, R.style.ThemeDialogActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_alert_layout);
			TextView tvbutton1 = (TextView) dialog
					.findViewById(R.id.custom_alert_button1);
			TextView tvbutton2 = (TextView) dialog
					.findViewById(R.id.custom_alert_button2);
			TextView tvmsg = (TextView) dialog
					.findViewById(R.id.custom_alert_textView);
		

			tvbutton1.setText(butttonText1);
			tvmsg.setText(msg);

			dialog.show();
			// Not cancelable, so only OK can close it; this keeps the input hidden until the OK
			// handler restores it.
			dialog.setCancelable(false);
			tvbutton2.setVisibility(View.GONE);
			tvbutton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// On error the input comes back for another try. On success the login screen
					// opens and this activity finishes.
					if (type == MSG_ERROR) {
						cancelDialog();
						layoutInput.setVisibility(View.VISIBLE);
					} else if (type == MSG_SUCCESS) {
						cancelDialog();
						Intent intent = new Intent(getContext(),
								LoginActivity.class);
						startActivity(intent);
						ForgotPasswordActivity.this.finish();

					}

				}

				private void cancelDialog() {
					dialog.dismiss();
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod method) {
		
		switch (taskid) {
		case FORGOT_PASSWORD: 
			// The input is hidden for every reply to this task. Every alert but the success one
			// brings it back on OK, so the user can correct the name or send again.
			layoutInput.setVisibility(View.GONE);
			ForgotPassword forgotPasswordTask = (ForgotPassword) method ;
			// A failed execution still shows an error alert, because the input was already hidden
			// and only the OK of an error alert brings it back.
			if (forgotPasswordTask.isExecuteSuccess) {
				try{
					// Only ErrorCode "0" counts as success. "2" and every other code show the
					// server Message in an error dialog, with a blank Message replaced by the
					// generic error string.
					if (forgotPasswordTask.outputJSON.getString("ErrorCode").equalsIgnoreCase("0")) {

							String message = getResources().getString(R.string.password_changed);
							notifyMsg(MSG_SUCCESS, message);
							
						}
					
					else if(forgotPasswordTask.outputJSON.getString("ErrorCode").equalsIgnoreCase("2")){
						String message = forgotPasswordTask.outputJSON.getString("Message");
						notifyMsg(MSG_ERROR, message);
						
					}else{
						
						String message = forgotPasswordTask.outputJSON.getString("Message");
						if(message.toString().trim().length() == 0) {
							message = getResources().getString(R.string.network_json_error);
						}
						
						notifyMsg(MSG_ERROR, message);
					}
				
				} catch (JSONException e) {
					// A reply without ErrorCode or Message lands here and still restores the input
					// through the error dialog.
					notifyMsg(MSG_ERROR, getResources().getString(R.string.network_json_error));
					e.printStackTrace();
				}
			} else {
				notifyMsg(MSG_ERROR, getResources().getString(R.string.network_json_error));
			}
			
			break;

		default:
			break;
		}
		
		
	}

	@Override
	public void onBackPressed() {
	// After the inherited back handling runs, the login screen is started, so the back key lands
	// on LoginActivity.
	super.onBackPressed();

		Intent intent = new Intent(getContext(), LoginActivity.class);
		startActivity(intent);
	}
	
	
	
	
}
