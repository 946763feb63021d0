/*
 * Sends an old and a new password for one outlet to the vendor API and parses the JSON reply into
 * outputJSON; the three public fields must be set before the parameters are built.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends SimpleWebServiceMethod {
	public String mNewPass = "", mOldPass = "",
			mOutletId = "";

	public JSONObject outputJSON;
	public boolean isExecuteSuccess = false;

	public ChangePassword(String methodname) {
		super("http://vendorapi.example/api/", methodname);
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		try {
			params.put("new_password", mNewPass);
			params.put("old_password", mOldPass);
			params.put("outlet_id", mOutletId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * The raw response is logged before parsing, and isExecuteSuccess becomes true even if parsing
	 * fails, leaving outputJSON null.
	 */
	@Override
	public void onResponseReceived(String response) {
		AppLog.logString(response);
		isExecuteSuccess = true;
		try {
			outputJSON = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
