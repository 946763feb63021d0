/*
 * Sends the current position and address of one outlet to the method named by the caller and keeps
 * the parsed JSON reply in objOutputJSON. Callers fill the public fields first, because they are
 * read only when the parameters are built.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class TruckLocationUpdate extends SimpleWebServiceMethod {
	/**
	 * Latitude and longitude are kept as strings and sent unchanged, so their format is whatever
	 * the caller supplies. Any field left unset goes out as an empty string.
	 */
	public String mOutletId = "", mOutletLatitude = "", mOutletLongitude = "",
			mOutletAddress = "", mOutletState = "", mOutletCity = "",
			mOutletZip = "";

	public JSONObject objOutputJSON;
	public boolean isExecuteSuccess = false;

	public TruckLocationUpdate(String methodname) {
		super("http://vendorapi.example/api/", methodname);
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	/**
	 * The catch takes any Exception, so a failure returns an object with only the keys put before
	 * it.
	 */
	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		try {
			params.put("outlet_id", mOutletId);
			params.put("outlet_latitude", mOutletLatitude);
			params.put("outlet_longitude", mOutletLongitude);
			params.put("outlet_address", mOutletAddress);
			params.put("outlet_state", mOutletState);
			params.put("outlet_city", mOutletCity);
			params.put("outlet_zip", mOutletZip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * isExecuteSuccess is set before parsing, so a non-JSON reply leaves objOutputJSON null with
	 * the flag already true.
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
