/*
 * Sends a token for one outlet, both fixed at construction, to the method named by the caller and
 * keeps the parsed JSON reply in objOutputJSON.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class SendToken extends SimpleWebServiceMethod {
	private String outletId;
	private String token;
	public JSONObject objOutputJSON = null;
	public boolean isExecuteSuccess = false;

	/**
	 * The token comes before the outlet id here, the reverse of the order in SendNotification.
	 * Both are Strings, so a swap still compiles.
	 */
	public SendToken(String methodName, String token, String outletId) {
		super("http://vendorapi.example/api/", methodName);
		this.token = token;
		this.outletId = outletId;
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	/**
	 * The outlet id goes out under the key vendor_id. device_type is the number 1, not the string
	 * "1" that AddOutlet, LoadInitialData and OutletLogin send.
	 */
	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		try {
			params.put("token", token);
			params.put("vendor_id", outletId);
			params.put("device_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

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
