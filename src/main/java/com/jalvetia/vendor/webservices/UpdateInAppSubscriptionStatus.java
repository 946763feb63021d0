/*
 * Sends a purchase receipt with a device type and outlet id as one JSON POST, then keeps the
 * parsed reply for the caller. Callers set mToken and mOutletId before the task runs. The base
 * class calls getMethodParameters when it builds the request and onResponseReceived with the reply
 * body.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInAppSubscriptionStatus extends SimpleWebServiceMethod{
	
	public String mToken , mDevicetype="1";
	public JSONObject objOutputJSON;
	public boolean isExecuteSuccess = false;
	public String mOutletId;

	public UpdateInAppSubscriptionStatus(String methodname) {
		super("http://vendor-api.example/api/", methodname);	
		
	}

	@Override
	public JSONObject getMethodParameters() {
		JSONObject jsonobject = new JSONObject();
		try{
			jsonobject.put("receipt", mToken);
			jsonobject.put("devicetype", mDevicetype);
			jsonobject.put("outlet_id", mOutletId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	@Override
	public void onResponseReceived(String response) {
		
		// Set before parsing, so it means only that a body arrived; a body that isn't JSON leaves
		// objOutputJSON null.
		isExecuteSuccess = true;
		AppLog.logString("Response Received:" + response);
		try{
			objOutputJSON = new JSONObject(response);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getMethodParams() {
		return null;
	}
}
