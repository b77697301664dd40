/*
 * Stand-in for the in-app billing client's Inventory (see IabHelper): the owned purchases; no store
 * listing here, so no SkuDetails.
 */
package com.rennenia.applib.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
