/*
 * Holds the billing binder in mService. startSetup fills it once the service connects.
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync need it, and each reports
 * BILLING_UNAVAILABLE without it. Queries and consumes run on new threads and post their answers
 * through mHandler. A purchase is split into two calls: launchPurchaseFlow remembers the request
 * code and the listener, and handleActivityResult later answers once and clears the listener.
 * dispose unbinds the service and clears this shared state.
 */
package com.jalvetia.vendor.inapppurchase;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.jalvetia.vendor.app.AppLog;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing for one screen: binds the store app's billing service, lists the items the user
 * owns, buys and consumes them. Every answer reaches its listener on the main thread. A purchase
 * returns through the activity's onActivityResult, which must hand it to handleActivityResult.
 */
public class IabHelper {

	/**
	 * Response codes of the billing API used here. IabResult treats only 0 as success.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/**
	 * Version 3 is sent on every call. "inapp" limits queries, purchases and consumes to one-time
	 * products.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private Context mContext;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Tied to the main looper, so results produced on worker threads reach their listeners on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set by launchPurchaseFlow and read by handleActivityResult. Only one purchase is tracked at
	 * a time, so a second launch overwrites the first.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The purchases are not checked against base64PublicKey here; the backend checks the
	 * receipt of a subscription.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		mContext = context;
	}

	/* Binds the billing service; the listener hears when it is connected or can not be */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A new connection is made for each setup. onServiceConnected ignores the callback once
		// mServiceConn has been cleared by a failed bind or by dispose.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Until the service reconnects, later calls report it as not connected.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mServiceConn == null) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		};
		// Setting the package makes the intent explicit, which bindService requires on newer
		// Android versions, and limits the bind to the store app's service.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false, the listener is called at once, inside startSetup
		// itself.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/* Lists the owned items on a background thread */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// The binder is copied before the thread starts, so the worker uses the one that was
		// current when the call was made.
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				Inventory inventory = null;
				try {
					if (service == null) {
						result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected.");
					} else {
						// The continuation token is null, so only the first page of owned items is
						// read.
						Bundle ownedItems = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
						int response = ownedItems.getInt("RESPONSE_CODE");
						if (response == BILLING_RESPONSE_RESULT_OK) {
							inventory = new Inventory();
							ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							// If any entry fails to parse, the JSONException branch below drops
							// the whole inventory.
							for (String purchaseData : purchaseDataList) {
								inventory.addPurchase(new Purchase(purchaseData));
							}
							result = new IabResult(response, "Inventory refresh successful.");
						} else {
							result = new IabResult(response, "Error refreshing inventory.");
						}
					}
				} catch (RemoteException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					inventory = null;
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data in inventory.");
				}
				final IabResult finalResult = result;
				final Inventory finalInventory = inventory;
				// The listener gets a null inventory on every failure.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Opens the store's purchase screen for sku; its result comes back to the activity with
	 * requestCode. A purchase the store refuses is answered at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// With no bound service, the listener answers synchronously and no screen is started.
		if (mService == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service not connected."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				AppLog.logString("Unable to buy " + sku + ", response " + response);
				// Code 1 is reported as a cancellation and any other code as a failure. In both
				// cases the store's code stays in the result.
				listener.onIabPurchaseFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_USER_CANCELED
						? "Purchase cancelled." : "Unable to buy item."), null);
				return;
			}
			Intent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only after the buy screen is actually launched, so handleActivityResult
			// matches only a launched request.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startActivityForResult(buyIntent, requestCode);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Takes the result of the purchase screen; returns false when it is not the result of this
	 * helper's purchase.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and results that arrive after the listener was used, are handed
		// back to the caller as false.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener is called, so each purchase is answered at most once.
		mPurchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Null data in purchase result."), null);
			return true;
		}
		// A missing RESPONSE_CODE reads as 0. Success then depends on resultCode and on the
		// purchase data.
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		// RESULT_OK with code 0 and data gives a Purchase, and RESULT_CANCELED reads as user
		// cancelled. Anything else is a failure, and code 0 becomes 6 so it never looks like
		// success. For example, RESULT_OK with no purchase data gives 6.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
			try {
				listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(purchaseData));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase cancelled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
					? BILLING_RESPONSE_RESULT_ERROR : response, "Purchase failed."), null);
		}
		return true;
	}

	/* Consumes a bought item on a background thread, so it can be bought again */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Copied before the thread starts, as in queryInventoryAsync.
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					if (service == null) {
						result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected.");
					} else {
						// The consume is keyed by the purchase token. The sku only goes into the
						// message.
						int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
								? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
					}
				} catch (RemoteException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while consuming.");
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The same Purchase is passed back, so the caller can tell which consume
						// finished.
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/* Unbinds the billing service; the helper is not used after this */
	public void dispose() {
		// Unbinds only if a bind succeeded. A second dispose does nothing more than clear fields
		// that are already null.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		// Once the listener is dropped, a late activity result makes handleActivityResult return
		// false.
		mPurchaseListener = null;
	}
}
