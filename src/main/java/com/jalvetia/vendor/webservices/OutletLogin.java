/*
 * Sends a username, password and device id with a fixed device type to the method named by the
 * caller and parses the JSON reply into outputJSON.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class OutletLogin extends SimpleWebServiceMethod {
	// User Name
	public String username = "";
	// User Password
	public String password = "";

	/**
	 * Defaults to empty, so a login built without setting it sends an empty device_id.
	 */
	public String device_id = "";

	public JSONObject outputJSON;
	public boolean isExecuteSuccess = false;

	public OutletLogin(String methodname) {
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
			params.put("username", username);
			params.put("password", password);
			params.put("device_id", device_id);
			params.put("device_type", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * The whole reply is written to the log before parsing. isExecuteSuccess is set even when the
	 * reply fails to parse and outputJSON stays null.
	 */
	@Override
	public void onResponseReceived(String response) {
		AppLog.logString("Login response " + response);
		isExecuteSuccess = true;
		try {
			outputJSON = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
