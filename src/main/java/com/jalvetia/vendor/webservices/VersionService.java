/*
 * Calls a service method that takes no input and keeps its parsed JSON reply.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionService extends SimpleWebServiceMethod{

	public JSONObject objOutputJSON;
	public boolean isExecuteSuccess = false;

	public VersionService(String methodname) {
		super("http://vendor-api.example/api/", methodname);	
	}

	@Override
	public JSONObject getMethodParameters() {
		// An empty object is still non-null, so the base class sends a POST with body "{}" rather
		// than a GET.
		JSONObject jsonobject = new JSONObject();
		return jsonobject;
	}

	@Override
	public void onResponseReceived(String response) {
		
		isExecuteSuccess = true;
		try
		{
			objOutputJSON = new JSONObject(response);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Logs after the parse attempt, so the raw body appears even when parsing failed.
		AppLog.logString("Response validation service :" + response);

	}
	
	@Override
	public String getMethodParams() {
		return null;
	}
}
