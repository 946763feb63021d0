/*
 * One shared store object serves every caller. getBuyIntent adds a sale to mOwned keyed by sku,
 * getPurchases lists the keys and the JSON in insertion order, and consumePurchase drops the entry
 * whose purchaseToken matches.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service (the interface the device's Play app serves
 * to apps that bind "com.android.vending.billing.InAppBillingService.BIND"), which is not served
 * for this use. It is a plain store in this process that keeps the items bought with it.
 * It sells nothing: a purchase is answered as cancelled (RESPONSE_CODE 1). Only a test may make
 * it sell, with Stub.setSelling(true); then a purchase records the item as owned and the buy
 * intent carries the result the purchase screen returns: RESPONSE_CODE 0 and
 * INAPP_PURCHASE_DATA, the purchase's JSON.
 */
public interface IInAppBillingService {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static class Stub implements IInAppBillingService {

		private static final Stub sService = new Stub();
		private static boolean sSelling = false;

		/** Owned purchases by product id, as their JSON */
		private final LinkedHashMap<String, String> mOwned = new LinkedHashMap<String, String>();
		private int mOrderCount = 0;

		/**
		 * The Play app's service runs in this process, so whatever the bind gave (Robolectric
		 * connects with no binder) the store answers.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			// The binder is ignored and the one shared store is returned, where the library's Stub
			// wraps the binder in a proxy to the Play app.
			return sService;
		}

		/**
		 * For tests only: makes the store sell (true) or answer every purchase as cancelled; false
		 * also forgets what it sold, so the next test starts with nothing owned.
		 */
		public static void setSelling(boolean selling) {
			sSelling = selling;
			if (!selling) {
				synchronized (sService) {
					sService.mOwned.clear();
				}
			}
		}

		@Override
		public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
				String type, String developerPayload) throws RemoteException {
			Bundle bundle = new Bundle();
			if (!sSelling) {
				bundle.putInt("RESPONSE_CODE", 1);
				return bundle;
			}
			if (mOwned.containsKey(sku)) {
				bundle.putInt("RESPONSE_CODE", 7);
				return bundle;
			}
			JSONObject purchase = new JSONObject();
			try {
				purchase.put("orderId", "order." + (++mOrderCount));
				purchase.put("packageName", packageName);
				purchase.put("productId", sku);
				purchase.put("purchaseTime", System.currentTimeMillis());
				purchase.put("purchaseState", 0);
				purchase.put("developerPayload", developerPayload);
				purchase.put("purchaseToken", UUID.randomUUID().toString());
			} catch (JSONException e) {
				throw new RemoteException(e.getMessage());
			}
			mOwned.put(sku, purchase.toString());

			Intent result = new Intent("com.android.vending.billing.PURCHASE");
			result.putExtra("RESPONSE_CODE", 0);
			result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
			bundle.putInt("RESPONSE_CODE", 0);
			// This is a plain Intent, whereas Play's billing service puts a PendingIntent under
			// BUY_INTENT.
			bundle.putParcelable("BUY_INTENT", result);
			return bundle;
		}

		@Override
		public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) throws RemoteException {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(mOwned.keySet()));
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwned.values()));
			return bundle;
		}

		@Override
		public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
				throws RemoteException {
			for (String sku : mOwned.keySet()) {
				try {
					if (new JSONObject(mOwned.get(sku)).getString("purchaseToken").equals(purchaseToken)) {
						mOwned.remove(sku);
						return 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return 8;
		}
	}
}
