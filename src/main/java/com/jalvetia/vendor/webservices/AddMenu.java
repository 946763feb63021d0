/*
 * Sends the fields of one menu item for an outlet and vendor to the vendor API. Callers fill the
 * public fields, getMethodParameters copies them into a JSON object, and onResponseReceived parses
 * the reply into objOutputJSON. The fields are read only when the parameters are built, so they
 * must be set before that.
 */
package com.jalvetia.vendor.webservices;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservicetask.SimpleWebServiceMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMenu extends SimpleWebServiceMethod {
	/**
	 * All start as empty strings, so an unset field is sent as an empty value rather than left
	 * out; mMenuId goes out as menu_id alongside the item data.
	 */
	public String mOutletId = "",mVendorId = "", mMenuId = "", mItemName = "",
			mItemType = "", mItemCategory = "", mItemSize = "",
			mItemPrice = "", mItemSubTitle = "", mItemDescription = "",
			mImageData = "";

	public JSONObject objOutputJSON = null;
	public boolean isExecuteSuccess = false;

	public AddMenu(String methodname) {
		super("http://vendorapi.example/api/", methodname);
	}

	@Override
	public String getMethodParams() {
		return null;
	}

	/**
	 * Only the description passes through Utility.encodeString; every other field is sent as it
	 * stands. The catch takes any Exception, so a failure part way returns an object holding just
	 * the keys put before it.
	 */
	@Override
	public JSONObject getMethodParameters() {
		JSONObject params = new JSONObject();
		try {
			params.put("outlet_id", mOutletId);
			params.put("vendor_id", mVendorId);
			params.put("name", mItemName);
			params.put("type", mItemType);
			params.put("category", mItemCategory);
			params.put("size", mItemSize);
			params.put("price", mItemPrice);
			params.put("description", Utility.encodeString(mItemDescription));
			
			params.put("subtitle", mItemSubTitle);
			params.put("image", mImageData);
			params.put("menu_id", mMenuId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * isExecuteSuccess is set before parsing, so it is true even when the reply is not valid JSON
	 * and objOutputJSON stays null.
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
