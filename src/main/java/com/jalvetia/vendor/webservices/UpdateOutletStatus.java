/*
 * Posts an outlet id with its open status and keeps the parsed reply. Callers set outlet_id and
 * status before running it; unset fields are sent as their defaults, "" and "1".
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOutletStatus extends SimpleWebServiceMethod{

	public String outlet_id = "";
	public String status = "1";
	public JSONObject outputJSON;
	public boolean isExecuteSuccess = false;

	public UpdateOutletStatus(String methodname) {
		super("http://vendor-api.example/api/", methodname);
	}

	@Override
	public JSONObject getMethodParameters() {
		JSONObject jsonobject = new JSONObject();
		try    
		{
			jsonobject.put("outlet_id", outlet_id);
			jsonobject.put("Outlet_openStatus", status);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	@Override
	public void onResponseReceived(String response)
	{
		AppLog.logString(response);
		// Raised whether or not the body parses as JSON; outputJSON stays null when it doesn't.
		isExecuteSuccess = true;
		try
		{
			outputJSON = new JSONObject(response);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public String getMethodParams() {
		return null;
	}
}
