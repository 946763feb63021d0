/*
 * Sends the id held in mMenu_id to the method named by the caller and parses the reply into
 * objOutputJSON. Set mMenu_id before the parameters are built, or its empty default is sent.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMenu extends SimpleWebServiceMethod {
	public JSONObject objOutputJSON = null;
	public String mMenu_id ="";
	public boolean isExecuteSuccess = false;

	public DeleteMenu(String methodname) {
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
			params.put("menu_id", mMenu_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * A reply that is not valid JSON is only printed, leaving objOutputJSON null while
	 * isExecuteSuccess is already true.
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
