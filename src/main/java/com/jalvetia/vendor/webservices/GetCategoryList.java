/*
 * Calls the vendor API method named by the caller with no parameters and keeps the parsed JSON
 * reply in outputJSON.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoryList extends SimpleWebServiceMethod {
	public JSONObject outputJSON;
	public boolean isExecuteSuccess = false;

	public GetCategoryList(String methodname) {
		super("http://vendorapi.example/api/", methodname);
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	/**
	 * Returns an empty object, not null as FacebookUserDetails does.
	 */
	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		return params;
	}

	/**
	 * Logs under the prefix "Login response". isExecuteSuccess is set before parsing, so
	 * outputJSON may still be null.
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
