/*
 * Requests rating data for the outlet given at construction and keeps the parsed JSON reply in
 * objOutPutJSON. That name has a capital P, unlike the objOutputJSON used by the other request
 * classes.
 */
package com.jalvetia.vendor.webservices;

import android.content.Context;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOutletRating extends SimpleWebServiceMethod {
	private String outletId;
	public JSONObject objOutPutJSON = null;
	public boolean isExecuteSuccess = false;
	private Context mcontext = null;

	/**
	 * outletId is sent as outlet_id; a null there drops the key from the request.
	 */
	public GetOutletRating(String methodname, String outletId, Context context) {
		super("http://vendorapi.example/api/", methodname);
		this.outletId = outletId;
		mcontext = context;
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		try {
			params.put("outlet_id", outletId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * isExecuteSuccess is set before parsing, so it is true even when objOutPutJSON stays null.
	 */
	@Override
	public void onResponseReceived(String response) {
		isExecuteSuccess = true;
		AppLog.logString("Response Received:" + response);
		try {
			objOutPutJSON = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
