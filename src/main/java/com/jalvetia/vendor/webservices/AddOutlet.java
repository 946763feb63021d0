/*
 * Sends an outlet's details to the vendor API by copying every field of an OutletInfo, plus a
 * token, into a request object, then reads ErrorCode and Message out of the JSON reply. The
 * OutletInfo and token are fixed at construction. Results are left in public fields for the caller
 * to read once the response has arrived.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.data.OutletInfo;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOutlet extends SimpleWebServiceMethod {
	/**
	 * Stays "0", and errorMessage stays empty, unless the reply is parsed and carries these keys.
	 */
	public String errorCode = "0";
	public String errorMessage = "";
	private OutletInfo objOutlet;
	public String token;
	public boolean isExecuteSuccess = false;

	public JSONObject outputJSON;

	/**
	 * _objOutlet is dereferenced only when the parameters are built. A null there throws on the
	 * first put, inside a try that catches any Exception, so an empty object is returned.
	 */
	public AddOutlet(String methodname, OutletInfo _objOutlet, String _token) {
		super("http://vendorapi.example/api/", methodname);
		objOutlet = _objOutlet;
		token = _token;
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	/**
	 * device_type is always the string "1", and the Facebook page field is sent under the key
	 * fb_key.
	 */
	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		try {
			params.put("vendor_id", objOutlet.vendor_id);
			params.put("outlet_id", objOutlet.outlet_id);
			params.put("outlet_name", objOutlet.outlet_name);
			params.put("deviceid", objOutlet.deviceid);
			params.put("device_type", "1");
			params.put("token", token);
			params.put("outlet_type", objOutlet.outlet_type);
			params.put("outlet_address", objOutlet.outlet_address);
			params.put("outlet_city", objOutlet.outlet_city);
			params.put("outlet_state", objOutlet.outlet_state);
			params.put("outlet_zip", objOutlet.outlet_zip);
			params.put("outlet_latitude", objOutlet.outlet_latitude);
			params.put("outlet_longitude", objOutlet.outlet_longitude);
			params.put("outlet_contact_name", objOutlet.outlet_contact_name);
			params.put("outlet_contact_phone", objOutlet.outlet_contact_phone);
			params.put("outlet_contact_email", objOutlet.outlet_contact_email);
			params.put("outlet_comments", objOutlet.outlet_comments);
			params.put("status", objOutlet.status);
			params.put("outlet_image", objOutlet.outlet_image);
			params.put("fb_key", objOutlet.outlet_facebookPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * ErrorCode is read before Message. A reply with ErrorCode but no Message updates errorCode
	 * and leaves errorMessage at its old value, and a missing ErrorCode leaves both unchanged.
	 * isExecuteSuccess is true either way.
	 */
	@Override
	public void onResponseReceived(String response) {
		isExecuteSuccess = true;
		AppLog.logString(response);
		try {
			outputJSON = new JSONObject(response);
			errorCode = outputJSON.getString("ErrorCode");
			errorMessage = outputJSON.getString("Message");
			AppLog.logString("ErrorCode:" + outputJSON.getString("ErrorCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
