/*
 * Submits a full outlet record as one JSON POST and reads back the server's error code and
 * message. The constructor captures the outlet, token and delivery flag. getMethodParameters
 * flattens them into the body when the base class builds the request. onResponseReceived then
 * fills errorCode and errorMessage, which the caller checks once the call returns.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.data.OutletInfo;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOutlet extends SimpleWebServiceMethod {

	private OutletInfo objOutlet;
	public JSONObject outputJSON;
	public boolean isExecuteSuccess = false;
	/**
	 * Stays "0" unless the reply carries an ErrorCode key.
	 */
	public String errorCode = "0";
	public String errorMessage = "";
	public String token;
	private String support_delivery;
	
	public UpdateOutlet(String methodname,OutletInfo _objOutlet ,String _token,String support_delivery) {
		super("http://vendor-api.example/api/", methodname);
		objOutlet = _objOutlet;
		token= _token;
		this.support_delivery=support_delivery;
	}

	@Override
	public JSONObject getMethodParameters() {
		// If objOutlet is null, the first put throws and the catch below swallows it, so an empty
		// object is returned and the request still goes out with body "{}".
		JSONObject jsonobject = new JSONObject();
		try     {
			jsonobject.put("vendor_id", objOutlet.vendor_id);
			jsonobject.put("outlet_id", objOutlet.outlet_id);
			jsonobject.put("outlet_name", objOutlet.outlet_name);
			jsonobject.put("deviceid", objOutlet.deviceid);
			jsonobject.put("device_type", "1");
			jsonobject.put("token", token);
			jsonobject.put("outlet_type", objOutlet.outlet_type);
			jsonobject.put("outlet_address", objOutlet.outlet_address);
			jsonobject.put("outlet_city", objOutlet.outlet_city);
			jsonobject.put("outlet_state", objOutlet.outlet_state);
			jsonobject.put("outlet_zip", objOutlet.outlet_zip);
			jsonobject.put("outlet_latitude", objOutlet.outlet_latitude);
			jsonobject.put("outlet_longitude", objOutlet.outlet_longitude);
			jsonobject.put("outlet_contact_name", objOutlet.outlet_contact_name);
			jsonobject.put("outlet_contact_phone", objOutlet.outlet_contact_phone);
			jsonobject.put("outlet_contact_email", objOutlet.outlet_contact_email);
			jsonobject.put("outlet_comments", objOutlet.outlet_comments);
			jsonobject.put("status", objOutlet.status);
			jsonobject.put("outlet_image", objOutlet.outlet_image);
			jsonobject.put("fb_key", objOutlet.outlet_facebookPage);
			jsonobject.put("support_delivery", support_delivery);
			
			

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	@Override
	public void onResponseReceived(String response) {
		
		isExecuteSuccess = true;
		AppLog.logString(response);
		try {
			outputJSON = new JSONObject(response);
			// getString throws when a key is missing. A reply with ErrorCode but no Message
			// therefore updates errorCode, leaves errorMessage as "" and skips the log line below.
			errorCode = outputJSON.getString("ErrorCode");
			errorMessage = outputJSON.getString("Message");
			AppLog.logString("ErrorCode:" + outputJSON.getString("ErrorCode"));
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
