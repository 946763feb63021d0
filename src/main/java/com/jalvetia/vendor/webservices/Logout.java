/*
 * Sends the outlet id in mOutletId to the method named by the caller and keeps the parsed JSON
 * reply in objOutputJSON.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends SimpleWebServiceMethod {
	/**
	 * Empty by default, so an unset id is sent as an empty outlet_id value.
	 */
	public String mOutletId = "";

	public JSONObject objOutputJSON;
	public boolean isExecuteSuccess = false;

	public Logout(String methodname) {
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
			params.put("outlet_id", mOutletId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * isExecuteSuccess is set before parsing, so a reply that is not JSON leaves objOutputJSON
	 * null.
	 */
	@Override
	public void onResponseReceived(String response) {
		isExecuteSuccess = true;
		AppLog.logString("Response Received:" + response);
		try {

			objOutputJSON = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
