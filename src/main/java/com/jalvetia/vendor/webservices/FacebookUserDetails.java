/*
 * Fetches details for one username from the address formed by appending it to
 * Constant.FACEBOOK_WEBSERVICE__PATH, with an empty method name, and parses the reply into
 * outputJSON.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUserDetails extends SimpleWebServiceMethod {
	
	public JSONObject outputJSON;
	public boolean isExecuteSuccess = false;

	public FacebookUserDetails(String username) {
		super(Constant.FACEBOOK_WEBSERVICE__PATH+username, "");
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	/**
	 * Returns null instead of a JSON object, unlike the other requests here, so no parameters are
	 * supplied.
	 */
	@Override
	public JSONObject getMethodParameters() {
		return null;
	}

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
