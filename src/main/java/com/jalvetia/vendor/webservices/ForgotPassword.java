/*
 * Sends the username held in userName to the method named by the caller and parses the JSON reply
 * into outputJSON; set userName before the parameters are built.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends SimpleWebServiceMethod {
	public String userName = "";

	public JSONObject outputJSON;
	public boolean isExecuteSuccess = false;

	public ForgotPassword(String methodname) {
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
			params.put("username", userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Logs the raw reply first. isExecuteSuccess turns true before parsing, so check outputJSON
	 * for null to tell whether the reply was JSON.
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
