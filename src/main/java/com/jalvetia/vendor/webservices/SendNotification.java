/*
 * Sends a title and text for one outlet, all fixed at construction, to the method named by the
 * caller and keeps the parsed JSON reply in objOutputJSON.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNotification extends SimpleWebServiceMethod {
	private String outletId;
	private String title;
	private String text;
	public JSONObject objOutputJSON = null;
	public boolean isExecuteSuccess = false;

	/**
	 * Arguments come in the order outletId, title, text. All are Strings, so swapping two still
	 * compiles and sends them under the wrong keys.
	 */
	public SendNotification(String methodName, String outletId, String title,
			String text) {
		super("http://vendorapi.example/api/", methodName);
		this.outletId = outletId;
		this.title = title;
		this.text = text;
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	/**
	 * A null title or text makes put drop that key instead of throwing.
	 */
	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		try {
			params.put("outlet_id", outletId);
			params.put("text", text);
			params.put("title", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * isExecuteSuccess is set before parsing, so it is true even when objOutputJSON stays null.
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
