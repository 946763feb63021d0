/*
 * Maps sku to Purchase. addPurchase is package-private, so only IabHelper fills the map, and a
 * second purchase of the same sku replaces the first.
 */
package com.jalvetia.vendor.inapppurchase;

import java.util.HashMap;

/**
 * The items the user owns, by product id.
 */
public class Inventory {

	private HashMap<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
