/*
 * Pairs a response code with a message. Success depends only on the code being IabHelper's 0, and
 * isFailure is its exact negation.
 */
package com.jalvetia.vendor.inapppurchase;

/**
 * Outcome of a billing call: the billing response code (0 is success) and a text for logs and
 * alerts.
 */
public class IabResult {

	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
