/*
 * Lets an outlet change its password. A click on the change button validates the three fields, and
 * only a clean result sends the trimmed current and new passwords, with the stored outlet id,
 * through a WebserviceTask. The task calls back onDisplayMessage for its progress text and
 * onTaskCompleted with the finished request, which reads ErrorCode from the reply JSON. Success
 * replies and code "2" replies use this class's own one-button dialog, while other replies and
 * parse failures go through Utility.notifyMsg. The close button runs onBackPressed.
 */
package com.jalvetia.vendor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.ChangePassword;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import org.json.JSONException;

/**
 * Serves as listener for both the web task and the close button; the change button has its own
 * anonymous listener.
 */
public class ChangePasswordActivity extends Activity implements WebserviceTask.WebServiceTaskListener, View.OnClickListener {
	
	/** DATA */
	private Dialog dialog;
	private EditText mEditTextCurrentPass, mEditTextConfirmpass, mEditTextNewPass;
	private TextView mBtnChangePass;
	/**
	 * Task id passed to WebserviceTask and checked again in onTaskCompleted; a reply carrying any
	 * other id is ignored.
	 */
	private static final int CHANGE_PASSWORD =101;
	/**
	 * Dialog types for notifyMsg: MSG_SUCCESS finishes the activity when OK is pressed, while
	 * MSG_ERROR only dismisses the alert.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_ERROR = 2;
	
	/** Life cycle method*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		bindControls();		
	}

	/* binding controlls from xml*/
	private void bindControls() {
		mEditTextCurrentPass = (EditText) findViewById(R.id.editText_current_pass);
		mEditTextConfirmpass = (EditText) findViewById(R.id.editText_confirm_pass);
		mEditTextNewPass = (EditText) findViewById(R.id.editText_new_pass);
		mBtnChangePass = (TextView) findViewById(R.id.btn_profileview_change_pass);
		findViewById(R.id.btn_change_pass_close).setOnClickListener(this);
		
		mBtnChangePass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each nonzero code maps to one message. For example, a new password "abc" with
				// confirm "abc" yields 4 before the match test, because both are shorter than 5
				// characters, so the user sees the minimum-length message.
				switch(validatePassword()){
				
				case 1: Utility.notifyMsg(ChangePasswordActivity.this, getString(R.string.empty_msg_pwd_cur), null, null); break;
				
				case 11: Utility.notifyMsg(ChangePasswordActivity.this, getString(R.string.empty_msg_pwd_new), null, null); break;
				
				case 111: Utility.notifyMsg(ChangePasswordActivity.this, getString(R.string.empty_msg_pwd_confirm), null, null); break;
				
				// Only code 0 reaches the network; any code not listed falls to default and does
				// nothing.
				case 0: executeChangePassword(); break;
				
				case 2: Utility.notifyMsg(ChangePasswordActivity.this, getString(R.string.not_matching_pass), null, null);break;
				
				case 3: Utility.notifyMsg(ChangePasswordActivity.this, getString(R.string.matching_pass), null, null);break;
				
				case 4: Utility.notifyMsg(ChangePasswordActivity.this, getString(R.string.msg_pass_min_ln), null, null);break;

				default: break;
				
				}
			}
		});
		
	}
	
	/* Returns 0 when valid, otherwise a code for the message to show */
	private int validatePassword() {
		
			// The checks run in this order and the first failure wins, with every field trimmed.
			// First any empty field, then new or confirm shorter than 5 characters (4), then new
			// differing from confirm (2), then new equal to current (3). Passwords are compared
			// with their case, so "abc12" and "ABC12" do not match.
			return mEditTextCurrentPass.getText().toString().trim().equals("")? 1 : mEditTextNewPass.getText().toString().trim().equals("")? 11:
					 mEditTextConfirmpass.getText().toString().trim().equals("")? 111 : 
					(mEditTextNewPass.getText().toString().trim().length()< 5 || 
						mEditTextConfirmpass.getText().toString().trim().length()< 5)? 4:
					(!mEditTextNewPass.getText().toString().trim().equals(mEditTextConfirmpass.getText().toString().trim()))? 2: 
					(mEditTextNewPass.getText().toString().trim().equals(mEditTextCurrentPass.getText().toString().trim()))? 3: 0;
					
				
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	/*Change Password Webservice implementation*/
	private void executeChangePassword() {
	
			// Without a network the request is never built, and the network error alert is shown
			// instead.
			if(Utility.isNetworkAvailbale(this)){
				ChangePassword changePassword = new ChangePassword("changepassword");
				// Values are trimmed here just as in validatePassword, so what was validated is
				// exactly what is sent.
				changePassword.mNewPass = mEditTextNewPass.getText().toString().trim();
				changePassword.mOldPass = mEditTextCurrentPass.getText().toString().trim();
				changePassword.mOutletId = AppPreference.getOutlet_ID(this);

				WebserviceClientImplementation appClient = new WebserviceClientImplementation();
				WebserviceTask task = new WebserviceTask(ChangePasswordActivity.this, appClient, CHANGE_PASSWORD,ChangePasswordActivity.this);
				task.execute(changePassword);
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
			// Each call builds a new dialog into the shared field, replacing the reference to any
			// earlier one.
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
			// Not cancelable, so the back key and outside touches cannot close it. Only the OK
			// button acts, and the second button is hidden.
			dialog.setCancelable(false);
			tvbutton2.setVisibility(View.GONE);
			tvbutton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (type == MSG_ERROR) {
						cancelDialog();
					} else if (type == MSG_SUCCESS) {
						finish();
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
		case CHANGE_PASSWORD: 
		
			ChangePassword changePasswordTask = (ChangePassword) method ;
			// When the request itself did not execute successfully, no alert is shown.
			if (changePasswordTask.isExecuteSuccess) {
				try{
					// ErrorCode is compared as text. "0" shows the fixed success string and
					// finishes the activity on OK, while "2" shows the server's Message in an
					// error dialog that keeps this screen open.
					if (changePasswordTask.outputJSON.getString("ErrorCode").equalsIgnoreCase("0")) {

							String message = getResources().getString(R.string.password_changed_manually);
							notifyMsg(MSG_SUCCESS, message);
							
						}
					
					else if(changePasswordTask.outputJSON.getString("ErrorCode").equalsIgnoreCase("2")){
						String message = changePasswordTask.outputJSON.getString("Message");
						notifyMsg(MSG_ERROR, message);
						
					}else{
						
						String message = changePasswordTask.outputJSON.getString("Message");
						// A Message that is blank after trimming, such as three spaces, is
						// replaced by the generic JSON error string.
						if(message.toString().trim().length() == 0) {
							message = getResources().getString(R.string.network_json_error);
						}
						
						Utility.notifyMsg(this, message, null, null);	
					}
				
				} catch (JSONException e) {
					// Reached when the reply lacks ErrorCode or Message, in which case the generic
					// error string is shown.
					Utility.notifyMsg(this, getResources().getString(R.string.network_json_error), null, null);	
					e.printStackTrace();
				}
			}
			
			break;

		default:
			break;
		}
		
		
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener, and it behaves like the system
		// back key.
		switch (v.getId()) {
		case R.id.btn_change_pass_close:
			onBackPressed();
			break;

		default:
			break;
		}
		
	}

}
