/*
 * Sends a new vendor's account and card details as a single JSON POST and stores the parsed reply
 * in outputJSON. The caller fills the public fields first; each defaults to "", so every key is
 * always present in the body even when unset. getMethodParameters runs when the base class builds
 * the request, and onResponseReceived runs once the client has the body.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorRegistration extends SimpleWebServiceMethod {

	public String name = "";
	public String userName = "";
	public String eMail = "";
	public String password = "";
	public String cardType = "";
	public String cardNumber = "";
	public String securityNumber = "";
	public String expiryYear = "";
	public String expiryMonth = "";
	public JSONObject outputJSON;
	public boolean isExecuteSuccess = false;

	public VendorRegistration(String methodname) {
		super("http://vendor-api.example/api/", methodname);
	}

	@Override
	public JSONObject getMethodParameters() {
		
		JSONObject jsonobject = new JSONObject();
		try     {
			jsonobject.put("name", name);
			jsonobject.put("username", userName);
			jsonobject.put("email", eMail);
			jsonobject.put("password", password);
			jsonobject.put("card_type", cardType);
			jsonobject.put("card_number", cardNumber);
			jsonobject.put("security_number", securityNumber);
			jsonobject.put("expiry_year", expiryYear);
			jsonobject.put("expiry_month", expiryMonth);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	@Override
	public void onResponseReceived(String response) {
		
		// Raised before parsing; a reply that isn't JSON leaves outputJSON null.
		isExecuteSuccess = true;
		AppLog.logString(response);
		try {
			outputJSON = new JSONObject(response);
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
