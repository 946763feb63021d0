/*
 * Posts one order id, given at construction, to the vendor API method named by the caller and
 * keeps the parsed JSON reply in objOutputJSON.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteOrder extends SimpleWebServiceMethod {
	private String orderId;
	public JSONObject objOutputJSON = null;
	public boolean isExecuteSuccess = false;

	public CompleteOrder(String methodName, String orderId) {
		super("http://vendorapi.example/api/", methodName);
		this.orderId = orderId;
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	/**
	 * The order id goes out under the plain key id; a null orderId makes put drop the key rather
	 * than throw.
	 */
	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		try {
			params.put("id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * isExecuteSuccess is set before parsing, so it shows only that a reply arrived, not that it
	 * was valid JSON.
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
