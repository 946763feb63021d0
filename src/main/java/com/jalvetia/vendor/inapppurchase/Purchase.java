/*
 * The constructor parses the JSON once. productId and purchaseToken must both be present, or it
 * throws JSONException and no Purchase is made. getOriginalJson returns the string unparsed.
 */
package com.jalvetia.vendor.inapppurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service returns it. The original JSON is the receipt sent to the
 * backend.
 */
public class Purchase {

	private String mOriginalJson;
	private String mSku;
	private String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject purchase = new JSONObject(jsonPurchaseInfo);
		mSku = purchase.getString("productId");
		mToken = purchase.getString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}
}
