/*
 * Fetches the menu of one outlet. The id passed to the constructor is copied into mOutlet_id and
 * sent as outlet_id, and the reply is parsed into objOutputJSON.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuListing extends SimpleWebServiceMethod {
	/**
	 * Public, so it can be changed after construction; whatever value it holds when the parameters
	 * are built is the one sent.
	 */
	public String mOutlet_id = "";
	public JSONObject objOutputJSON;
	public boolean isExecuteSuccess = false;

	public MenuListing(String methodname, String outlet_id) {
		super("http://vendorapi.example/api/", methodname);
		mOutlet_id = outlet_id;
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		try {
			params.put("outlet_id", mOutlet_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * isExecuteSuccess turns true before parsing, so a non-JSON reply still counts as received
	 * while objOutputJSON stays null.
	 */
	@Override
	public void onResponseReceived(String response) {
		isExecuteSuccess =true;
		AppLog.logString("Response Received:"+response);
		try {
			objOutputJSON = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
