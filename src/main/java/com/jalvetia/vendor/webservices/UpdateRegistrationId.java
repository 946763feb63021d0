/*
 * Posts a registration id, device id and outlet id, with type fixed at "1", and keeps the parsed
 * reply. The public fields default to "", so any not set before execution are still sent as empty
 * strings.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRegistrationId extends SimpleWebServiceMethod{

	public String deviceId = "";
	public String regId = "";
	public String outlet_id = "";


	public JSONObject objOutPutJSON;
	public boolean isExecuteSuccess = false;

	public UpdateRegistrationId(String methodname) {
		super("http://vendor-api.example/api/", methodname);
	}

	@Override
	public JSONObject getMethodParameters() {
		JSONObject jsonobject = new JSONObject();
		try    
		{
			jsonobject.put("registrationID", regId);
			jsonobject.put("deviceid", deviceId);
			jsonobject.put("type", "1");
			jsonobject.put("outlet_id", outlet_id);

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	@Override
	public void onResponseReceived(String response)
	{
		// Set before parsing, so it means a reply arrived, not that the reply was valid JSON.
		isExecuteSuccess = true;
		AppLog.logString("Response Received:" + response);
		try
		{
			objOutPutJSON = new JSONObject(response);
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
